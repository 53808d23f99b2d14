/*
 * Shows a modal purchase dialog over the current stage: a dimmed backdrop, two stacked rounded
 * panels and a content group. The constructor builds every actor once. show calls refreshButtons
 * to pick between the thank-you labels and the purchase buttons, swaps in its own input processor,
 * animates the panels and content in, and adds itself to the stage. hide clears any running
 * animations, plays the exit sequence, and after 0.65 s restores the saved processor and detaches
 * the dialog. positionChanged keeps the dimmer covering the whole screen wherever the dialog sits.
 */
package ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;

import app.core.ThemeColors;

import app.game.SoundEffect;

public final class AdsDisabledDialog extends Group {

    /**
     * Drawn behind the panels at half opacity; positionChanged keeps it pinned to the screen
     * origin rather than to the dialog.
     */
    private final Image dimmer;

    /**
     * Holds the title, close button and whichever labels or buttons refreshButtons adds, so one
     * alpha action fades them all together while the panels scale separately.
     */
    private final Group content = new Group();
    /**
     * panelFront and panelBack share one rounded patch. panelBack is added later, so it draws on
     * top, and the staggered scale timings layer the two.
     */
    private final Image panelFront;
    private final Image panelBack;
    private final InputMultiplexer inputMultiplexer;

    /**
     * Whatever processor was active when show ran; hide puts it back once the exit animation ends.
     */
    private InputProcessor previousProcessor;

    /**
     * Built up front but attached only by refreshButtons, together with thanksLabel, when the
     * platform reports isConnected.
     */
    private final Label adsDisabledLabel = new Label(
            GameCore.accessor.getCurrent().getBundle().get("ads_disabled"),
            GameCore.accessor.getCurrent().getAssets().getSkin(),
            "small"
    );
    private final Label thanksLabel = new Label(
            GameCore.accessor.getCurrent().getBundle().get("thanks"),
            GameCore.accessor.getCurrent().getAssets().getSkin(),
            "small"
    );

    /**
     * Holds the purchase buttons. refreshButtons attaches it only when isConnected is false and
     * detaches it otherwise.
     */
    private final Table buttonTable = new Table();

    public AdsDisabledDialog() {
        super();

        // The dimmer must exist before setPosition below, because setPosition fires
        // positionChanged, which moves the dimmer.
        dimmer = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));

        // The stage comes first so touches reach the dialog's buttons. Keys the stage does not
        // consume fall through to the adapter, where Back or Escape closes the dialog.
        inputMultiplexer = new InputMultiplexer(GameCore.accessor.getCurrent().getStage(),
                new InputAdapter() {
                    @Override
                    public boolean keyDown(int keycode) {
                        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                            hide();
                            return true;
                        }
                        return false;
                    }
                });


        // The size comes from the game dimensions but the centering uses the screen size. With a
        // 1000x2000 game the dialog is 940x800, and on a 1080x1920 screen it sits at (70, 560).
        setSize(
                GameCore.accessor.getCurrent().getGameWidth() * 0.94f,
                GameCore.accessor.getCurrent().getGameHeight() * 0.4f
        );
        setPosition(
                Gdx.graphics.getWidth() / 2f - getWidth() / 2f,
                Gdx.graphics.getHeight() / 2f - getHeight() / 2f
        );


        dimmer.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dimmer.setColor(Color.BLACK);
        // Alpha is set after setColor because setColor copies all four channels, including the
        // opaque alpha of black.
        dimmer.getColor().a = 0.5f;

        content.setSize(getWidth(), getHeight());

        NinePatch roundedWhitePatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        panelFront = new Image(roundedWhitePatch);
        panelFront.setColor(ThemeColors.getPanel());
        panelFront.setSize(getWidth(), getHeight());
        // A center origin makes the scale actions grow and shrink the panel around its middle
        // instead of its bottom-left corner.
        panelFront.setOrigin(Align.center);

        panelBack = new Image(roundedWhitePatch);
        panelBack.setColor(ThemeColors.getBackground());
        panelBack.setSize(getWidth(), getHeight());
        panelBack.setOrigin(Align.center);

        Actor closeButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "close");
        closeButton.setSize(
                GameCore.accessor.getCurrent().getGameHeight() * 0.07f,
                GameCore.accessor.getCurrent().getGameHeight() * 0.07f
        );
        // This places the square close button flush with the dialog's top-right corner.
        closeButton.setPosition(
                getWidth() - closeButton.getWidth(),
                getHeight() - closeButton.getHeight()
        );
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                hide();
            }
        });

        Label label = new Label(GameCore.accessor.getCurrent().getBundle().get("purchases"), GameCore.accessor.getCurrent().getAssets().getSkin(), "big");
        label.setWrap(true);
        label.setAlignment(Align.top);
        label.setSize(
                getWidth() * 0.9f,
                GameCore.accessor.getCurrent().getGameHeight() * 0.05f
        );
        // The title's bottom edge sits 0.1 game heights below the dialog's top, with a 5% side
        // inset.
        label.setPosition(
                getWidth() * 0.05f,
                getHeight() - GameCore.accessor.getCurrent().getGameHeight() * 0.1f
        );

        adsDisabledLabel.setWrap(true);
        adsDisabledLabel.setAlignment(Align.top);
        adsDisabledLabel.setSize(
                getWidth() * 0.9f,
                GameCore.accessor.getCurrent().getGameHeight() * 0.05f
        );
        adsDisabledLabel.setPosition(
                getWidth() * 0.05f,
                getHeight() * 0.45f
        );

        thanksLabel.setWrap(true);
        thanksLabel.setAlignment(Align.top);
        thanksLabel.setSize(
                getWidth() * 0.9f,
                GameCore.accessor.getCurrent().getGameHeight() * 0.05f
        );
        thanksLabel.setPosition(
                getWidth() * 0.05f,
                getHeight() * 0.2f
        );

        float buttonWidth = getWidth() * 0.8f;
        float buttonHeight = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f;

        Actor disableAdsButton = new TextButton(
                GameCore.accessor.getCurrent().getBundle().get("disable_ads"),
                GameCore.accessor.getCurrent().getAssets().getSkin()
        );
        disableAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                GameCore.accessor.getCurrent().getPlatform().buyRemoveAds(null);
                hide();
            }
        });

        Actor restorePurchasesButton = new TextButton(
                GameCore.accessor.getCurrent().getBundle().get("restore_purchases"),
                GameCore.accessor.getCurrent().getAssets().getSkin()
        );
        restorePurchasesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                GameCore.accessor.getCurrent().getPlatform().restorePurchases();
                hide();
            }
        });

        buttonTable.setWidth(getWidth());
        buttonTable.setHeight(getHeight() * 0.6f);
        buttonTable.setPosition(0f, GameCore.accessor.getCurrent().getGameHeight() * 0.03f);
        // Every cell gets the same fixed button size and expands to share the table's height, so
        // one or two rows spread evenly over 60% of the dialog.
        buttonTable.defaults().size(buttonWidth, buttonHeight).expand();

        buttonTable.add(disableAdsButton).row();

        // Restore Purchases is offered only on iOS. Elsewhere the table has a single row.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            buttonTable.add(restorePurchasesButton).row();
        }

        content.addActor(closeButton);
        content.addActor(label);

        // The order of adding is the draw order: dimmer at the back, then panelFront, panelBack,
        // and content on top.
        addActor(dimmer);
        addActor(panelFront);
        addActor(panelBack);
        addActor(content);
    }

    /**
     * Runs on every show. Group.addActor moves an actor rather than duplicating it, so calling
     * this repeatedly does not stack copies of the labels.
     */
    private void refreshButtons() {
        if (GameCore.accessor.getCurrent().getPlatform().isConnected()) {
            buttonTable.remove();
            content.addActor(adsDisabledLabel);
            content.addActor(thanksLabel);
        } else {
            content.addActor(buttonTable);
        }
    }

    /**
     * Clearing every action first lets hide cut off an unfinished show. Content fades over 0.3 s,
     * panelBack shrinks from 0.30 to 0.60 s and panelFront from 0.35 to 0.65 s, while the dimmer
     * fades over the full 0.65 s.
     */
    public final void hide() {
        clearActions();
        dimmer.clearActions();
        panelFront.clearActions();
        panelBack.clearActions();
        content.clearActions();

        panelBack.addAction(Actions.sequence(
                Actions.delay(0.30f),
                Actions.scaleTo(0f, 0f, 0.30f, Interpolation.circleOut)
        ));
        panelFront.addAction(Actions.sequence(
                Actions.delay(0.35f),
                Actions.scaleTo(0f, 0f, 0.30f, Interpolation.circleOut)
        ));

        content.addAction(Actions.alpha(0f, 0.3f));
        dimmer.addAction(Actions.alpha(0f, 0.65f));
        // Input is handed back and the group detached only at 0.65 s, when the last panel has
        // finished shrinking.
        addAction(Actions.sequence(
                Actions.delay(0.65f),
                Actions.run(() -> Gdx.input.setInputProcessor(previousProcessor)),
                Actions.removeActor()
        ));
    }

    public final void show() {
        refreshButtons();

        previousProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputMultiplexer);

        clearActions();
        dimmer.clearActions();
        panelFront.clearActions();
        panelBack.clearActions();
        // Start values are forced so a reused dialog always animates from hidden: a transparent
        // dimmer, panels at scale 0 and invisible content.
        dimmer.getColor().a = 0f;
        panelFront.setScale(0f);
        panelBack.setScale(0f);
        // panelFront grows over 0 to 0.3 s and panelBack over 0.1 to 0.4 s, then the content fades
        // in over 0.4 to 0.7 s.
        panelFront.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut));
        panelBack.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut)
        ));
        content.getColor().a = 0f;
        content.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1f, 0.3f)));
        dimmer.addAction(Actions.alpha(0.5f, 0.3f));

        // Added to the stage last, so it draws above every actor already there.
        GameCore.accessor.getCurrent().getStage().addActor(this);
    }

    /**
     * Child coordinates are relative to the group, so offsetting the dimmer by the negated group
     * position puts its corner at the screen origin. With the dialog at (70, 560), the dimmer sits
     * at (-70, -560) locally, which is (0, 0) on screen.
     */
    @Override
    protected void positionChanged() {
        super.positionChanged();
        dimmer.setX(-getX());
        dimmer.setY(-getY());
    }
}
