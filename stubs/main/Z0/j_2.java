// Stand-in for Play Games v2's PlayGames (R8 name Z0.j_2), which no registry serves: it hands out
// the clients, which keep the local player's state on the device.
package Z0;

import android.app.Activity;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;

public final class j_2 {
    private static Activity initialized(Activity activity) {
        if (!k_2.initialized) throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        return activity;
    }

    /** getAchievementsClient */
    public static AchievementsClient a(Activity activity) {
        return new AchievementsClient(initialized(activity));
    }

    /** getGamesSignInClient */
    public static GamesSignInClient b(Activity activity) {
        return new GamesSignInClient(initialized(activity));
    }

    /** getLeaderboardsClient */
    public static LeaderboardsClient c(Activity activity) {
        return new LeaderboardsClient(initialized(activity));
    }

    /** getSnapshotsClient */
    public static SnapshotsClient d(Activity activity) {
        return new SnapshotsClient(initialized(activity));
    }
}
