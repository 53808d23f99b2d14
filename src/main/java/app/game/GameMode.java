package app.game;

public enum GameMode {
    /**
     * Arguments are columns, rows, bonusEnabled, timed, then primary, secondary and accent colour
     * values. TUTORIAL repeats MAIN's settings exactly. MODE_PLUS is the only timed mode and the
     * only one without the bonus.
     */
    MAIN(4, 5, true, false, 159, 169, 149),
    MODE_PLUS(4, 5, false, true, 149, 129, 139),
    TUTORIAL(4, 5, true, false, 159, 169, 149);

    private static final kotlin.enums.EnumEntries VALUES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final int accentColor;
    private final boolean bonusEnabled;
    private final int columns;
    private final int primaryColor;
    private final int rows;
    private final int secondaryColor;
    private final boolean timed;

    GameMode(int columns, int rows, boolean bonusEnabled, boolean timed, int primaryColor, int secondaryColor, int accentColor) {
        this.columns = columns;
        this.rows = rows;
        this.bonusEnabled = bonusEnabled;
        this.timed = timed;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.accentColor = accentColor;
    }

    public final int getAccentColor() {
        return this.accentColor;
    }

    public final boolean isBonusEnabled() {
        return this.bonusEnabled;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final int getRows() {
        return this.rows;
    }

    public final int getSecondaryColor() {
        return this.secondaryColor;
    }

    public final boolean isTimed() {
        return this.timed;
    }
}
