/*
 * Builds a popup dialog holding a wrapped, centred message above one button; the button plays the
 * click sound, opens actionUrl and hides the dialog. Width is 40% of game height. Height adds the
 * inherited minimum height, the label, the button and two spacings, and the children are placed
 * bottom-up starting from the button.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;

import app.game.SoundEffect;

public final class ActionDialog extends PopupDialog {
    public ActionDialog(String message, String action, final String actionUrl) {
        super();
        float dialogWidth = GameCore.accessor.getCurrent().getGameHeight() * 0.4F;
        Label messageLabel = new Label(message, GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        float innerWidth = dialogWidth * 0.86F;
        messageLabel.setWidth(innerWidth);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        // Height is read after the width and wrap are set, so the preferred height counts the
        // wrapped lines.
        messageLabel.setHeight(messageLabel.getPrefHeight());
        float buttonHeight = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474F;
        TextButton actionButton = new TextButton(action, GameCore.accessor.getCurrent().getAssets().getSkin());
        actionButton.setSize(innerWidth, buttonHeight);
        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                GameCore.accessor.getCurrent().openUrl(actionUrl);
                ActionDialog.this.hide();
            }
        });
        float spacing = GameCore.accessor.getCurrent().getGameHeight() * 0.02F;
        // The two spacings are one below the button and one between the button and the message.
        this.setSize(dialogWidth, this.getMinHeight() + messageLabel.getHeight() + actionButton.getHeight() + spacing * 2.0F);
        actionButton.setPosition(dialogWidth / 2.0F - actionButton.getWidth() / 2.0F, GameCore.accessor.getCurrent().getGameHeight() * 0.02F);
        // With a game height of 1000 the button top is 20 + 105.13, so the message starts at y
        // 145.13.
        messageLabel.setPosition(dialogWidth / 2.0F - messageLabel.getWidth() / 2.0F, actionButton.getTop() + spacing);
        this.getContent().addActor(messageLabel);
        this.getContent().addActor(actionButton);
    }
}
