package app.game;

public enum GameMode {
    /**
     * Arguments are columns, rows, bonusEnabled, neighbourMerge, then the number of moves that
     * charge the divide, pickup and remove powers. TUTORIAL repeats MAIN's settings exactly.
     * MODE_PLUS is the only mode that merges neighbours and the only one without the bonus.
     */
    MAIN(4, 5, true, false, 159, 169, 149),
    MODE_PLUS(4, 5, false, true, 149, 129, 139),
    TUTORIAL(4, 5, true, false, 159, 169, 149);

    private final int removeThreshold;
    private final boolean bonusEnabled;
    private final int columns;
    private final int divideThreshold;
    private final int rows;
    private final int pickupThreshold;
    private final boolean neighbourMerge;

    GameMode(int columns, int rows, boolean bonusEnabled, boolean neighbourMerge, int divideThreshold, int pickupThreshold, int removeThreshold) {
        this.columns = columns;
        this.rows = rows;
        this.bonusEnabled = bonusEnabled;
        this.neighbourMerge = neighbourMerge;
        this.divideThreshold = divideThreshold;
        this.pickupThreshold = pickupThreshold;
        this.removeThreshold = removeThreshold;
    }

    public final int getRemoveThreshold() {
        return this.removeThreshold;
    }

    public final boolean isBonusEnabled() {
        return this.bonusEnabled;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getDivideThreshold() {
        return this.divideThreshold;
    }

    public final int getRows() {
        return this.rows;
    }

    public final int getPickupThreshold() {
        return this.pickupThreshold;
    }

    public final boolean isNeighbourMerge() {
        return this.neighbourMerge;
    }
}
