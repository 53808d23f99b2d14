/*
 * Builds the in-game top bar as a scene2d group. The bar holds a stretched background, a small
 * logo at the left, a centred score and a square pause button at the right, plus a crown that can
 * appear beside the score. Assets and the crown size come from the current GameCore instance at
 * construction, and sizeChanged places the parts from the bar's own width and height. setScore and
 * setCrownVisible change the bar afterwards, and a pause tap plays the click sound and then calls
 * onPause.
 */
package app.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;

public final class GameHud extends Group {
    private final Label scoreLabel;
    /**
     * Must be set through setPauseListener before the pause button is tapped, because the click
     * handler invokes it directly.
     */
    public Function0<Unit> onPause;
    /**
     * Tracks whether the crown is currently a child of this group, so showing it again does not
     * restart its fade.
     */
    private boolean crownVisible;

    private final Image background;
    private final Image logo;
    private final Image crown;
    private final ImageButton pauseButton;

    public GameHud() {
        this.background = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("gf_bg"));
        this.logo = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("logo_small"));
        this.crown = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("crown"));
        this.scoreLabel = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "digits");
        this.pauseButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "pause");
        this.pauseButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                getPauseListener().invoke();
            }
        });
        this.background.setFillParent(true);
        this.scoreLabel.setFillParent(true);
        // The score stays centred across the full bar.
        this.scoreLabel.setAlignment(Align.center);
        // The crown is a square sized from the game height, not from the bar, so its size does not
        // follow the bar's height.
        this.crown.setSize(GameCore.accessor.getCurrent().getGameHeight() * 0.034f, GameCore.accessor.getCurrent().getGameHeight() * 0.034f);
        addActor(this.background);
        addActor(this.logo);
        addActor(this.scoreLabel);
        addActor(this.pauseButton);
    }

    public final Function0<Unit> getPauseListener() {
        return this.onPause;
    }

    public final void setPauseListener(Function0<Unit> onPause) {
        this.onPause = onPause;
    }

    public final void setScore(int score) {
        this.scoreLabel.setText(String.valueOf(score));
        this.scoreLabel.layout();
        // The crown sits just right of the centered score; it only moves on a noticeable shift.
        float crownX = getWidth() / 2.0f + this.scoreLabel.getPrefWidth() / 2.0f + getHeight() * 0.06f;
        // Example: a bar 400 wide and 50 high with a score 30 wide gives 200 + 15 + 3 = 218. The
        // crown only jumps there when it is more than 2.5 away, so small width changes between
        // scores leave it where it is.
        if (Math.abs(this.crown.getX() - crownX) > getHeight() * 0.05f) {
            this.crown.setX(crownX);
        }
    }

    public final void setCrownVisible(boolean visible) {
        if (visible) {
            if (!this.crownVisible) {
                // The fade from alpha 0 to 1 over 0.3 s only runs on a change from hidden to
                // shown; hiding removes the crown at once with no fade.
                this.crown.getColor().a = 0.0f;
                this.crown.addAction(Actions.alpha(1.0f, 0.3f));
                addActor(this.crown);
                this.crownVisible = true;
            }
        } else {
            this.crown.remove();
            this.crownVisible = false;
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The pause button and the logo are squares as tall as the bar, with the button flush to
        // the right edge and the logo 2% of the width in. The crown gets its y here and its x in
        // setScore, so both calls are needed to place it.
        this.pauseButton.setSize(getHeight(), getHeight());
        this.pauseButton.setX(getWidth() - this.pauseButton.getWidth());
        this.crown.setY(getHeight() * 0.26f);
        this.logo.setSize(getHeight(), getHeight());
        this.logo.setX(getWidth() * 0.02f);
    }
}
