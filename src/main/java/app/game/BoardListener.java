package app.game;

public abstract class BoardListener {

    public void onTilePlaced() {
    }

    /**
     * Decides whether a tap on the cell is handled. The other hooks do nothing by default.
     */
    public abstract boolean canTap(int row, int col);

    public void onTilePicked() {
    }
}
