/*
 * Links the game to GoogleGamesService for cloud saves, leaderboards and achievements. Save data
 * and commit results come back through the DataCallback methods and are passed to the
 * ResultCallback registered by requestSnapshot. Results that arrive before a listener exists are
 * queued in pendingQueue and replayed when one registers. Actions that need sign-in go through
 * runWhenReady, and onPause and onResume are forwarded to the service.
 */
package app.core

import android.app.Activity
import app.game.GameMode
import app.game.GameSaves
import io.github.teldenia.g2048.MyApplication
import io.github.teldenia.g2048.R

class SavedGamePlatform(
    private val activity: Activity,
) : DataCallback, LifecycleHandler {
    /**
     * Holds callbacks deferred while listener is null; requestSnapshot drains it with runAll.
     */
    private val pendingQueue: TaskQueue = TaskQueue()
    /**
     * Null until requestSnapshot is called; each later call replaces it.
     */
    private var listener: ResultCallback? = null

    /**
     * The leaderboard ids are passed in the order main, then mode plus, along with this platform
     * so the service can call back into it.
     */
    private var gamesService: GoogleGamesService = GoogleGamesService(
        (listOf(
            activity.getString(R.string.leaderboard_scoreboard), activity.getString(R.string.leaderboard_scoreboard_mode_plus)
        )), activity, this
    )
    /**
     * Maps game keys to achievement ids; unlockAchievement ignores any key not listed here.
     */
    private val achievementIds: Map<String, String> = mapOf(
        "TILE_8" to activity.getString(R.string.achievement_8),
        "TILE_16" to activity.getString(R.string.achievement_16),
        "TILE_32" to activity.getString(R.string.achievement_32),
        "TILE_64" to activity.getString(R.string.achievement_64),
        "TILE_128" to activity.getString(R.string.achievement_128),
        "TILE_256" to activity.getString(R.string.achievement_256),
        "TILE_512" to activity.getString(R.string.achievement_512),
        "TILE_1024" to activity.getString(R.string.achievement_1024),
        "TILE_2048" to activity.getString(R.string.achievement_2048),
        "TILE_4096" to activity.getString(R.string.achievement_4096),
        "TILE_8192" to activity.getString(R.string.achievement_8192),
        "TILE_16384" to activity.getString(R.string.achievement_16384),
        "TILE_32768" to activity.getString(R.string.achievement_32768),
        "TILE_65536" to activity.getString(R.string.achievement_65536),

        "2-TO-16" to activity.getString(R.string.achievement_2_to_16),
        "4-TO-32" to activity.getString(R.string.achievement_4_to_32),
        "8-TO-64" to activity.getString(R.string.achievement_8_to_64),
        "16-TO-128" to activity.getString(R.string.achievement_16_to_128),
        "32-TO-256" to activity.getString(R.string.achievement_32_to_256),
        "64-TO-512" to activity.getString(R.string.achievement_64_to_512),
        "128-TO-1024" to activity.getString(R.string.achievement_128_to_1024),
        "256-TO-2048" to activity.getString(R.string.achievement_256_to_2048),
        "512-TO-4096" to activity.getString(R.string.achievement_512_to_4096),
        "1024-TO-8192" to activity.getString(R.string.achievement_1024_to_8192),
        "better_than_me" to activity.getString(R.string.achievement_better_than_me)
    )

    override fun requestSnapshot(savedGameListener: ResultCallback) {
        // The listener is assigned before runAll because the queued lambdas read listener when
        // they run, not when they were queued.
        listener = savedGameListener
        pendingQueue.runAll()
    }

    override fun saveSnapshot(gameSave: GameSaves) {
        // Needs both the stored cloud-save setting and sign-in; otherwise the save is dropped, not
        // queued.
        if ((activity.application as MyApplication).dataStore.isCloudSaveEnabled&&isGameReady()) {
            gamesService.saveGame(gameSave.toBytes())
        }
    }

    override fun isRecordsEnabled(): Boolean = true
    override fun isSignedIn(): Boolean = true
    override fun isCloudSaveAvailable(): Boolean = true

    fun isGameReady() = gamesService.isSignedIn()

    override fun showRecords() {
        if (isGameReady()) {
            gamesService.showLeaderboards()
        } else {
            // When not signed in, opening the leaderboards is handed to signInThen through
            // runWhenReady.
            runWhenReady { gamesService.showLeaderboards() }
        }
    }

    fun runWhenReady(runnable: Runnable) {
        gamesService.signInThen(runnable)
    }

    override fun showAchievements() {
        if (isGameReady()) {
            gamesService.showAchievements()
        } else {
            runWhenReady { gamesService.showAchievements() }
        }
    }

    override fun unlockAchievement(key: String) {
        // Example: "TILE_8" unlocks its mapped id, while "TILE_2" has no entry and does nothing.
        achievementIds[key]?.let(gamesService::unlockAchievement)
    }

    override fun recordScore(mode: GameMode, score: Int) {
        // Scores below 1 are never submitted, and modes other than MAIN and MODE_PLUS submit
        // nothing.
        if(score<1)return
        // Example: MAIN with score 500 submits 500 to the main scoreboard, while a score of 0
        // returns earlier.
        when (mode) {
            GameMode.MAIN -> activity.getString(R.string.leaderboard_scoreboard)
            GameMode.MODE_PLUS -> activity.getString(R.string.leaderboard_scoreboard_mode_plus)
            else -> null
        } ?.let{
            gamesService.submitScore(it, score)
        }
    }

    override fun onSaveResult(
        resolutionOptions: ConnectionListener,
        device: String,
        time: String
    ) {
        // When listener is null, the call is queued and made later with the same arguments once
        // requestSnapshot runs the queue.
        listener?.onSnapshotCommitted(resolutionOptions, device, time) ?: pendingQueue.enqueue {
            listener?.onSnapshotCommitted(resolutionOptions, device, time)
        }
    }

    override fun onDataLoaded(saveData: ByteArray, device: String, time: String) {
        val gameSave = GameSaves()
        // The bytes are parsed before the listener check, so a queued callback carries the parsed
        // GameSaves.
        gameSave.load(saveData)
        listener?.onSnapshotOpened(gameSave, device, time) ?: pendingQueue.enqueue {
            listener?.onSnapshotOpened(gameSave, device, time)
        }
    }

    override fun onPause() {
        // On pause, the service is told to save its local store.
        gamesService.saveLocalStore()
    }

    override fun onResume() {
        // On resume, the service is asked to refresh sign-in.
        gamesService.refreshSignIn()
    }
}
