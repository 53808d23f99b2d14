/*
 * Shows a rounded panel with a same-sized green rounded image over it, a title, a message and
 * sometimes a video-ads icon, and animates them in and out. Tapping the green image hides the
 * dialog and then calls onPlayAds. show picks the message, and whether the icon appears, from the
 * platform's connection check, and sizeChanged lays everything out from the dialog's size. hide
 * ends by removing the dialog from its parent, so it must be added to a parent again before show
 * makes it visible.
 */
package app.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;

public final class LastChanceDialog extends Group {
    private final Image panel;
    private final Image button;
    private final Label title;
    private final Label message;
    private final ImageButton videoAdsButton;
    /**
     * Must be set before the green image is tapped, because the click handler invokes it right
     * after hiding.
     */
    public Function0<Unit> onPlayAds;

    public LastChanceDialog() {
        this.panel = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded"));
        this.button = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded"));
        this.title = new Label(GameCore.accessor.getCurrent().getBundle().get("last_chance"), GameCore.accessor.getCurrent().getAssets().getSkin(), "extra_small");
        this.message = new Label(GameCore.accessor.getCurrent().getBundle().get("watch_ads"), GameCore.accessor.getCurrent().getAssets().getSkin(), "extra_small");
        this.videoAdsButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "video_ads");
        this.button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
                getPlayAdsListener().invoke();
            }
        });
        this.panel.setColor(ThemeColors.getPanel());
        this.button.setColor(ThemeColors.getGreen());
        this.title.setAlignment(Align.left);
        // The labels and the icon ignore touches, so taps over them fall through to the green
        // image below, which holds the click listener.
        this.title.setTouchable(Touchable.disabled);
        this.message.setWrap(true);
        this.message.setAlignment(Align.left);
        this.message.setTouchable(Touchable.disabled);
        this.videoAdsButton.setTouchable(Touchable.disabled);
        // The icon size is tied to the game height rather than to the dialog's size.
        this.videoAdsButton.setSize(GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f, GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f);
        addActor(this.panel);
        addActor(this.button);
        addActor(this.title);
        addActor(this.message);
        addActor(this.videoAdsButton);
    }

    public final void setPlayAdsListener(Function0<Unit> onPlayAds) {
        this.onPlayAds = onPlayAds;
    }

    public final Function0<Unit> getPlayAdsListener() {
        return this.onPlayAds;
    }

    public final void hide() {
        // Taps while hiding would request the ads again; show() takes them back.
        setTouchable(Touchable.disabled);
        // Every actor's running actions are dropped first, so a half-finished show animation
        // cannot fight the hide animation.
        clearActions();
        this.panel.clearActions();
        this.button.clearActions();
        this.title.clearActions();
        this.message.clearActions();
        this.videoAdsButton.clearActions();
        this.button.addAction(Actions.sequence(Actions.delay(0.3f), Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.circleOut)));
        this.panel.addAction(Actions.sequence(Actions.delay(0.35f), Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.circleOut)));
        this.title.addAction(Actions.alpha(0.0f, 0.3f));
        this.message.addAction(Actions.alpha(0.0f, 0.3f));
        this.videoAdsButton.addAction(Actions.alpha(0.0f, 0.3f));
        // Timing: the text fades out over 0.3 s, the green image shrinks from 0.3 to 0.6 s and the
        // panel from 0.35 to 0.65 s. The group therefore removes itself at 0.65 s, just as the
        // panel finishes.
        addAction(Actions.sequence(Actions.delay(0.65f), Actions.removeActor()));
    }

    public final void show() {
        // When the platform reports a connection, the granted message is shown and the icon is
        // dropped. Otherwise the watch-ads message comes with the icon.
        if (GameCore.accessor.getCurrent().getPlatform().isConnected()) {
            this.message.setText(GameCore.accessor.getCurrent().getBundle().get("last_chance_granted"));
            this.videoAdsButton.remove();
        } else {
            this.message.setText(GameCore.accessor.getCurrent().getBundle().get("watch_ads"));
            addActor(this.videoAdsButton);
        }
        setTouchable(Touchable.enabled);
        // Clearing the group's actions also cancels a pending removal left by an earlier hide,
        // which would otherwise take the dialog away after it appears.
        clearActions();
        this.panel.clearActions();
        this.button.clearActions();
        this.title.clearActions();
        this.message.clearActions();
        this.videoAdsButton.clearActions();
        this.panel.setScale(0.0f);
        this.button.setScale(0.0f);
        // Entry order: the panel grows over 0.4 s, the green image follows from 0.2 to 0.6 s, and
        // the text and icon fade in from 0.4 to 0.7 s.
        this.panel.addAction(Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.circleOut));
        this.button.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.circleOut)));
        this.title.getColor().a = 0.0f;
        this.title.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1.0f, 0.3f)));
        this.message.getColor().a = 0.0f;
        this.message.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1.0f, 0.3f)));
        this.videoAdsButton.getColor().a = 0.0f;
        this.videoAdsButton.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1.0f, 0.3f)));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Both images overhang the dialog. With width 300 and height 100 they are 313 by 113,
        // placed at x = 150 - 156.5 = -6.5 and y = 0, so they reach 13 above the top.
        this.panel.setSize(getWidth() + getHeight() * 0.13f, getHeight() * 1.13f);
        this.button.setSize(getWidth() + getHeight() * 0.13f, getHeight() * 1.13f);
        this.panel.setPosition(getWidth() / 2.0f - this.panel.getWidth() / 2.0f, 0.0f);
        this.button.setPosition(getWidth() / 2.0f - this.panel.getWidth() / 2.0f, 0.0f);
        // A centred origin makes the scale animations grow and shrink from the middle.
        this.panel.setOrigin(Align.center);
        this.button.setOrigin(Align.center);
        this.title.setWidth(getWidth() * 0.7f);
        this.title.setHeight(getHeight() * 0.2f);
        this.title.setPosition(getWidth() * 0.03f, getHeight() * 0.765f);
        this.message.setWidth(getWidth() * 0.7f);
        this.message.setHeight(getHeight() * 0.7f);
        this.message.setPosition(getWidth() * 0.03f, getHeight() * 0.065f);
        if (GameCore.accessor.getCurrent().getPlatform().isConnected()) {
            // Without the icon at 75% of the width, the message can use 96% of the width instead
            // of 70%.
            this.message.setWidth(getWidth() * 0.96f);
        }
        this.videoAdsButton.setPosition(getWidth() * 0.75f, getHeight() * 0.065f);
    }
}
