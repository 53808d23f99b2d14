/*
 * Shows the max tile and best score of one game mode inside a bracket frame, with each title above
 * its value. The values start as "0" and only change when refresh reads them from the current save
 * for this mode, with TileNames turning the max tile into text. sizeChanged gives every label the
 * same box, so their alignments alone place them in the corners.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;

public final class ScoreBoard extends Group {
    private final Image brackets;
    private final Label maxTileTitle;
    private final Label bestTitle;
    private final Label maxTileValue;
    private final Label bestValue;
    private final GameMode gameMode;

    public ScoreBoard(GameMode gameMode) {
        super();
        this.gameMode = gameMode;
        this.brackets = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("brackets"));
        this.maxTileTitle = new Label(GameCore.accessor.getCurrent().getBundle().get("max_tile"), GameCore.accessor.getCurrent().getAssets().getSkin(), "extra_small");
        this.bestTitle = new Label(GameCore.accessor.getCurrent().getBundle().get("best"), GameCore.accessor.getCurrent().getAssets().getSkin(), "extra_small");
        this.maxTileValue = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        this.bestValue = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        this.brackets.setFillParent(true);
        // All four labels share one box and are aligned to its corners.
        this.maxTileTitle.setAlignment(Align.topLeft);
        this.maxTileValue.setAlignment(Align.bottomLeft);
        this.bestTitle.setAlignment(Align.topRight);
        this.bestValue.setAlignment(Align.bottomRight);
        addActor(this.brackets);
        addActor(this.maxTileTitle);
        addActor(this.maxTileValue);
        addActor(this.bestTitle);
        addActor(this.bestValue);
    }

    public final void refresh() {
        // Each call reads the save afresh, so it must run again after the best score or max tile
        // changes for the labels to follow.
        this.maxTileValue.setText(TileNames.INSTANCE.getLabel(GameCore.accessor.getCurrent().getSave().getSave(this.gameMode).getMaxTile()));
        this.bestValue.setText(GameCore.accessor.getCurrent().getSave().getSave(this.gameMode).getBestScore());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Example: a board 200 by 60 gives every label a 184 by 54 box at (8, 1.8). That leaves a
        // 4% margin on each side, 3% below and 7% above.
        this.maxTileTitle.setSize(getWidth() * 0.92f, getHeight() * 0.9f);
        this.maxTileValue.setSize(getWidth() * 0.92f, getHeight() * 0.9f);
        this.bestTitle.setSize(getWidth() * 0.92f, getHeight() * 0.9f);
        this.bestValue.setSize(getWidth() * 0.92f, getHeight() * 0.9f);
        this.maxTileTitle.setPosition(getWidth() * 0.04f, getHeight() * 0.03f);
        this.maxTileValue.setPosition(getWidth() * 0.04f, getHeight() * 0.03f);
        this.bestTitle.setPosition(getWidth() * 0.04f, getHeight() * 0.03f);
        this.bestValue.setPosition(getWidth() * 0.04f, getHeight() * 0.03f);
    }
}
