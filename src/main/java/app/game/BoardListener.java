package app.game;

public abstract class BoardListener {

    public void cancel() {
    }

    /**
     * Decides whether two tile values may merge. The other hooks do nothing by default.
     */
    public abstract boolean canMerge(int tile1, int tile2);

    public void onStart() {
    }
}
