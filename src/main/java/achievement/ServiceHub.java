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

/**
 * Holds a shared TileActor pool and one holder per dialog type. Each getter returns the value of
 * its holder.
 */
public final class ServiceHub
{
    /**
     * Pools.get returns the single pool shared by every caller for TileActor, so clearPool also
     * drops free actors that other callers would reuse.
     */
    private final Pool<TileActor> requestPool = Pools.get(TileActor.class);

    public final void clearPool()
    {
        requestPool.clear();
    }

    private final Lazy<AchievementNotifier> eventStore = LazyKt.lazy(() -> new AchievementNotifier());
    public final AchievementNotifier getAchievementNotifier()
    {
        return eventStore.getValue();
    }

    private final Lazy<GameOverPopup> metricsStore = LazyKt.lazy(() -> new GameOverPopup());
    public final GameOverPopup getGameOverPopup()
    {
        return metricsStore.getValue();
    }

    private final Lazy<LastChanceDialog> configStore = LazyKt.lazy(() -> new LastChanceDialog());
    public final LastChanceDialog getLastChanceDialog()
    {
        return configStore.getValue();
    }

    private final Lazy<NoMovesToast> stateStore = LazyKt.lazy(() -> new NoMovesToast());
    public final NoMovesToast getNoMovesToast()
    {
        return stateStore.getValue();
    }

    private final Lazy<PauseDialog> profileStore = LazyKt.lazy(() -> new PauseDialog());
    public final PauseDialog getPauseDialog()
    {
        return profileStore.getValue();
    }

    /**
     * Type and pool are set on every obtain, because a pooled actor may still carry the type from
     * its previous use.
     */
    public final TileActor createTileActor(int tileType)
    {
        TileActor tile = requestPool.obtain();
        tile.setTileType(tileType);
        tile.setPool(requestPool);
        return tile;
    }

    private final Lazy<WinDialog> cacheStore = LazyKt.lazy(() -> new WinDialog());
    public final WinDialog getWinDialog()
    {
        return cacheStore.getValue();
    }
}
