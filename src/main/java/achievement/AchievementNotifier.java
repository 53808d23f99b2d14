/*
 * Turns merge results, tile values and scores into local achievement unlocks and game-service
 * unlock calls, and shows a scene2d popup for achievements unlocked locally for the first time.
 * onMergeCompleted, onTileReached and checkBetterThanMe each map their input to an Achievement
 * constant, unlock it if it is still locked, and pass it to showAchievement. showAchievement
 * builds an AchievementPopup only while game services report not signed in. It uses lastPopupTime
 * to stagger popups so each starts after the previous animation ends. Each popup adds itself to
 * the current stage and removes itself when its action sequence finishes.
 */
package achievement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.GameCore.GameAccessor;
import app.core.ThemeColors;
import app.game.Achievement;
import app.game.GameMode;

/**
 * Shows the animated achievement popup when an achievement unlocks and
 * forwards milestone events to the game services.
 */
public final class AchievementNotifier {

    /**
     * Read once at construction from the "btm" preference; while it is true, checkBetterThanMe
     * returns before doing anything, and nothing in this class changes it afterwards.
     */
    private boolean betterThanMeDismissed =
            GameCore.accessor.getCurrent().getPrefs().getBoolean("btm", false);
    /**
     * Start time in milliseconds of the most recently scheduled popup; zero means no popup has
     * been shown yet, so the next one plays at once.
     */
    private long lastPopupTime;

    // --------------------------------------------------------
    // Merge notifications.
    // --------------------------------------------------------
    public final void onMergeCompleted(int before, int after) {
        // Only merges whose value grows by a factor of eight count, and the ratio uses integer
        // division. Example: before=16, after=128 gives 8 and reaches the switch.
        if (after / before != 8) return;
        Achievement a;
        // Only before values from 2 to 1024 map to an achievement; any other value returns without
        // contacting game services.
        switch (before) {
            case 2:    a = Achievement.FROM2TO32;     break;
            case 4:    a = Achievement.FROM4TO64;     break;
            case 8:    a = Achievement.FROM8TO128;    break;
            case 16:   a = Achievement.FROM16TO256;   break;
            case 32:   a = Achievement.FROM32TO512;   break;
            case 64:   a = Achievement.FROM64TO1024;  break;
            case 128:  a = Achievement.FROM128TO2048; break;
            case 256:  a = Achievement.FROM256TO4096; break;
            case 512:  a = Achievement.FROM512TO8192; break;
            case 1024: a = Achievement.FROM1024TO16K; break;
            default:   return;
        }
        // The popup appears only on the first local unlock; an achievement that is already
        // unlocked is not shown again.
        if (!a.isUnlocked()) { a.unlock(); showAchievement(a); }
        // Sent on every qualifying merge, even when the achievement is already unlocked locally.
        // Example: before=16, after=128 sends "16-TO-128".
        GameCore.accessor.getCurrent().getGameServices().unlockAchievement(before + "-TO-" + after);
    }

    public final void checkBetterThanMe(
            GameMode mode, int score) {

        // Three guards run in order: only MAIN mode counts, the stored flag must be false, and the
        // score must be strictly above 138780, so exactly 138780 returns.
        if (mode != GameMode.MAIN) return;
        if (betterThanMeDismissed) return;
        if (score <= 138780) return;

        // Sent on every qualifying call, before and regardless of the local unlock check below.
        GameCore.accessor.getCurrent().getGameServices()
                .unlockAchievement("better_than_me");
        Achievement a = Achievement.BETTER_THAN_ME;
        if (!a.isUnlocked()) { a.unlock(); showAchievement(a); }
    }

    // --------------------------------------------------------
    // Tile milestone notifications.
    // --------------------------------------------------------
    public final void onTileReached(int tileValue) {
        Achievement a;
        // Only the exact powers of two from 8 to 65536 map to a tile achievement; other values,
        // including 2 and 4, return early.
        switch (tileValue) {
            case 8:     a = Achievement.TILE8;     break;
            case 16:    a = Achievement.TILE16;    break;
            case 32:    a = Achievement.TILE32;    break;
            case 64:    a = Achievement.TILE64;    break;
            case 128:   a = Achievement.TILE128;   break;
            case 256:   a = Achievement.TILE256;   break;
            case 512:   a = Achievement.TILE512;   break;
            case 1024:  a = Achievement.TILE1024;  break;
            case 2048:  a = Achievement.TILE2048;  break;
            case 4096:  a = Achievement.TILE4096;  break;
            case 8192:  a = Achievement.TILE8192;  break;
            case 16384: a = Achievement.TILE16K;   break;
            case 32768: a = Achievement.TILE32K;   break;
            case 65536: a = Achievement.TILE64K;   break;
            default:    return;
        }
        if (!a.isUnlocked()) { a.unlock(); showAchievement(a); }
        // Reported every time the value is reached. Example: 2048 sends "TILE_2048".
        GameCore.accessor.getCurrent().getGameServices().unlockAchievement("TILE_" + tileValue);
    }

    // --------------------------------------------------------
    // Popup.
    // --------------------------------------------------------
    private void showAchievement(Achievement a) {
        // Popups are built only when game services report not signed in; when signed in, the
        // achievement stays unlocked locally and nothing is shown here.
        if (!GameCore.accessor.getCurrent().getGameServices().isSignedIn()) {
            AchievementPopup popup = new AchievementPopup();
            popup.setAchievement(a);
            if (lastPopupTime == 0L) {
                popup.show(0f);
                lastPopupTime = System.currentTimeMillis();
            } else {
                // Queue subsequent popups behind any still playing.
                long elapsedMs = System.currentTimeMillis() - lastPopupTime;
                // 3.6 s is the full length of the popup's scale and size sequence (0.3 + 0.1 + 0.5
                // + 2 + 0.5 + 0.2), so the delay is whatever remains of the previous popup.
                // Example: a second popup 1 s after the first waits 3.6 - 1.0 = 2.6 s.
                double delaySec = Math.max(0.0, 3.6 - elapsedMs / 1000.0);
                // Stores this popup's start time rather than the current time, so a call right
                // after sees a negative elapsed time. Continuing the example: a third popup
                // immediately after gives elapsed about -2600 ms and a delay of 3.6 + 2.6 = 6.2 s,
                // behind the second.
                lastPopupTime = (long) (System.currentTimeMillis()
                        + (delaySec * 1000.0));
                popup.show((float) delaySec);
            }
        }
    }

    // --------------------------------------------------------
    // Popup actor.
    // --------------------------------------------------------
    private static final class AchievementPopup extends Group {

        private final Image icon;
        private final Image badge;
        private final Label statusLabel;
        private final Label nameLabel;
        /**
         * Screen-space centre the popup keeps; sizeChanged recomputes the position from it
         * whenever the size animates.
         */
        private final float centerX;
        private final float centerY;

        /**
         * Re-centres on every size change, so the widen and narrow steps in show spread equally to
         * both sides instead of growing from the left edge.
         */
        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            setPosition(centerX - getWidth() / 2f,
                    centerY - getHeight() / 2f);
        }

        public AchievementPopup() {
            GameAccessor accessor = GameCore.accessor;
            icon = new Image(accessor.getCurrent().getAssets().getRegion("white_circle"));
            badge = new Image();
            statusLabel = new Label(
                    accessor.getCurrent().getBundle().get("unlocked"),
                    accessor.getCurrent().getAssets().getSkin(),
                    "extra_small");
            nameLabel = new Label("Title",
                    accessor.getCurrent().getAssets().getSkin(),
                    "small");
            centerX = Gdx.graphics.getWidth() / 2f;
            centerY = Gdx.graphics.getHeight() / 2.5f
                    + accessor.getCurrent().getGameHeight() * 0.53f;
            // Starts as a square side; show later widens the group to 3.55 times this to make room
            // for the labels.
            setSize(accessor.getCurrent().getGameHeight() * 0.105133474f,
                    accessor.getCurrent().getGameHeight() * 0.105133474f);
            // Centred, so the scale animations grow and shrink about the middle.
            setOrigin(Align.center);
            icon.setColor(ThemeColors.getRed());
            icon.setFillParent(true);
            // The labels sit to the right of the square, starting at 1.05 times its height; they
            // start transparent in show and fade in only while the group widens.
            statusLabel.setSize(getHeight() * 2.5f, getHeight() * 0.3f);
            statusLabel.setPosition(getHeight() + getHeight() * 0.05f, getHeight() * 0.56f);
            nameLabel.setSize(getHeight() * 2.5f, getHeight() * 0.6f);
            nameLabel.setPosition(getHeight() + getHeight() * 0.05f, getHeight() * 0.05f);
            nameLabel.setAlignment(Align.left);
            badge.setSize(getHeight(), getHeight());
            // Actors draw in the order added, so the badge is drawn over the red circle and the
            // labels over both.
            addActor(icon);
            addActor(badge);
            addActor(statusLabel);
            addActor(nameLabel);
        }

        public final void setAchievement(Achievement a) {
            // A new drawable is created on each call, using the region found for a.keyFor(true).
            badge.setDrawable(new TextureRegionDrawable(
                    GameCore.accessor.getCurrent().getAssets().findAchievementRegion(a.keyFor(true))));
            nameLabel.setText(a.getTitle());
        }

        public final void show(float already) {
            GameCore.accessor.getCurrent().getStage().addActor(this);
            // Clearing earlier actions and setting scale 0 keeps the popup invisible during the
            // initial delay.
            clearActions();
            setScale(0f);
            // Timeline measured after the delay: scale-in ends at 0.3 s, widening runs 0.4–0.9 s,
            // the popup holds until 2.9 s, narrows until 3.4 s, scales out by 3.6 s, then removes
            // itself. The sizeTo targets use the height read now, which is the square side from
            // the constructor.
            addAction(Actions.sequence(
                    Actions.delay(already),
                    Actions.scaleTo(1f, 1f, 0.3f, Interpolation.pow2Out),
                    Actions.delay(0.1f),
                    Actions.sizeTo(getHeight() * 3.55f, getHeight(), 0.5f, Interpolation.fastSlow),
                    Actions.delay(2f),
                    Actions.sizeTo(getHeight(), getHeight(), 0.5f, Interpolation.fastSlow),
                    Actions.scaleTo(0f, 0f, 0.2f, Interpolation.pow2In),
                    Actions.removeActor()));
            statusLabel.clearActions();
            // Alpha is reset before the delay, so the label stays hidden until its fade-in.
            statusLabel.getColor().a = 0f;
            // The label timing follows the group: the fade-in starts at 0.7 s and ends at 0.9 s as
            // widening finishes, and the fade-out runs 2.9–3.1 s as the group narrows.
            statusLabel.addAction(Actions.sequence(Actions.delay(already + 0.7f),
                    Actions.fadeIn(0.2f), Actions.delay(2f), Actions.fadeOut(0.2f)));
            nameLabel.clearActions();
            nameLabel.getColor().a = 0f;
            nameLabel.addAction(Actions.sequence(Actions.delay(already + 0.7f),
                    Actions.fadeIn(0.2f), Actions.delay(2f),
                    Actions.fadeOut(0.2f)));
        }
    }
}
