package achievement;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import app.game.LastChanceDialog;
import app.game.NoMovesToast;
import app.game.TileActor;

import ui.GameOverPopup;
import ui.PauseDialog;
import ui.WinDialog;

import z2.f_2;
import z2.g_2;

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

    private final f_2<AchievementNotifier> eventStore = g_2.a(() -> new AchievementNotifier());
    public final AchievementNotifier getEventStore()
    {
        return eventStore.getValue();
    }

    private final f_2<GameOverPopup> metricsStore = g_2.a(() -> new GameOverPopup());
    public final GameOverPopup getMetricsStore()
    {
        return metricsStore.getValue();
    }

    private final f_2<LastChanceDialog> configStore = g_2.a(() -> new LastChanceDialog());
    public final LastChanceDialog getConfigStore()
    {
        return configStore.getValue();
    }

    private final f_2<NoMovesToast> stateStore = g_2.a(() -> new NoMovesToast());
    public final NoMovesToast getStateStore()
    {
        return stateStore.getValue();
    }

    private final f_2<PauseDialog> profileStore = g_2.a(() -> new PauseDialog());
    public final PauseDialog getProfileStore()
    {
        return profileStore.getValue();
    }

    /**
     * Type and pool are set on every obtain, because a pooled actor may still carry the type from
     * its previous use.
     */
    public final TileActor obtainRequest(int tileType)
    {
        TileActor tile = requestPool.obtain();
        tile.setTileType(tileType);
        tile.setPool(requestPool);
        return tile;
    }

    private final f_2<WinDialog> cacheStore = g_2.a(() -> new WinDialog());
    public final WinDialog getCacheStore()
    {
        return cacheStore.getValue();
    }
}
