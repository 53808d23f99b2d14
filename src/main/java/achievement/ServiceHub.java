/*
 * Holds one shared instance of each dialog, popup and notifier, plus the pool that tile actors
 * come from. Each UI object sits in a Kotlin Lazy, so it is built the first time its getter runs
 * and the same instance is returned afterwards. createTileActor takes actors from the pool and
 * gives each one its type and a reference to the pool.
 */
package achievement;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import app.game.LastChanceDialog;
import app.game.NoMovesToast;
import app.game.TileActor;

import ui.GameOverPopup;
import ui.PauseDialog;
import ui.WinDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ServiceHub
{
    /**
     * Pools.get returns the library's shared pool for TileActor, so any other caller of
     * Pools.get(TileActor.class) uses this same pool.
     */
    private final Pool<TileActor> tileActorPool = Pools.get(TileActor.class);

    public final void clearPool()
    {
        // Discards only the idle actors held by the pool; actors already handed out are not
        // affected.
        tileActorPool.clear();
    }

    /**
     * LazyKt.lazy with no mode argument is synchronized, so the notifier is built only once even
     * when called from several threads.
     */
    private final Lazy<AchievementNotifier> achievementNotifier = LazyKt.lazy(() -> new AchievementNotifier());
    public final AchievementNotifier getAchievementNotifier()
    {
        return achievementNotifier.getValue();
    }

    private final Lazy<GameOverPopup> gameOverPopup = LazyKt.lazy(() -> new GameOverPopup());
    public final GameOverPopup getGameOverPopup()
    {
        return gameOverPopup.getValue();
    }

    private final Lazy<LastChanceDialog> lastChanceDialog = LazyKt.lazy(() -> new LastChanceDialog());
    public final LastChanceDialog getLastChanceDialog()
    {
        return lastChanceDialog.getValue();
    }

    private final Lazy<NoMovesToast> noMovesToast = LazyKt.lazy(() -> new NoMovesToast());
    public final NoMovesToast getNoMovesToast()
    {
        return noMovesToast.getValue();
    }

    private final Lazy<PauseDialog> pauseDialog = LazyKt.lazy(() -> new PauseDialog());
    public final PauseDialog getPauseDialog()
    {
        return pauseDialog.getValue();
    }

    /**
     * obtain reuses an idle actor when there is one, so the tile type must be set again on every
     * call.
     */
    public final TileActor createTileActor(int tileType)
    {
        TileActor tile = tileActorPool.obtain();
        tile.setTileType(tileType);
        tile.setPool(tileActorPool);
        return tile;
    }

    private final Lazy<WinDialog> winDialog = LazyKt.lazy(() -> new WinDialog());
    public final WinDialog getWinDialog()
    {
        return winDialog.getValue();
    }
}
