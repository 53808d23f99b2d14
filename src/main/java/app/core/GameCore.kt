/*
 * Runs the app's lifecycle and navigation. create() sizes the play area, opens the preferences and
 * counts the launch, builds the shared stage, assets, sound and text bundle, moves old save keys,
 * loads the saves, asks the game services for the cloud snapshot and then picks the first screen.
 * Navigation swaps between a menu screen and a result screen that are built lazily and reused.
 * showMainMenu also drives ads and cloud pushes after the first entry. A cloud snapshot that
 * differs from the local save raises a SaveConflictDialog, which waits in pendingDialog until a
 * screen exists.
 */
package app.core

import app.game.GameMode
import app.game.GameSaves
import com.badlogic.gdx.Application
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.I18NBundle
import java.util.Locale
import kotlin.math.ceil
import achievement.Assets
import achievement.InterstitialTimer
import achievement.ServiceHub
import achievement.SoundPlayer
import app.gamelogic.UpdateChecker
import screens.AgeGateScreen
import screens.LandingScreen
import screens.MainMenuScreen
import screens.ResultScreen
import ui.SaveConflictDialog

/**
 * Fields marked lateinit are assigned in create() and throw if read before it. The platform
 * listener is registered last, after the first screen is set.
 */
class GameCore(
    val platform: GameScreenController,
    val gameServices: GameServices
) : Game(), GameListener {

    /**
     * The play-area size in pixels, set only by updateSize during create. Screens such as
     * LandingScreen lay out against these values, not against the full screen size.
     */
    var gameWidth: Float = 0f
        private set
    var gameHeight: Float = 0f
        private set

    /**
     * This one preferences file holds the launch count, review time, announcement, first-launch
     * marker and migrated save keys. libGDX only persists these writes when flush is called.
     */
    lateinit var prefs: Preferences
        private set
    lateinit var stage: Stage
        private set
    lateinit var assets: Assets
        private set
    lateinit var serviceHub: ServiceHub
        private set
    lateinit var bundle: I18NBundle
        private set
    lateinit var sound: SoundPlayer
        private set

    /**
     * Counts showMainMenu calls. Only the first call skips the ad and the cloud snapshot.
     */
    private var screenEntries = 0
    private var paused = false
    /**
     * Holds a conflict dialog that arrived while no screen was set. Only the latest one is kept,
     * since a new dialog replaces the old.
     */
    private var pendingDialog: SaveConflictDialog? = null

    /**
     * Built at construction from platform, so it exists before create(). showMainMenu asks it for
     * an interstitial.
     */
    val ads = InterstitialTimer(platform)
    /**
     * The local save set: loaded in create, compared against and merged with cloud snapshots, and
     * pushed to the cloud by saveSnapshot.
     */
    val save = GameSaves()

    /**
     * Built on first use and then kept, so applySave can tell which of the two is current by
     * identity.
     */
    private val menuScreen: MainMenuScreen by lazy { MainMenuScreen() }
    private val gameScreen: ResultScreen by lazy { ResultScreen() }

    /**
     * The order matters. updateSize runs before any screen lays out, and the bundle, stage and
     * assets exist before the first screen is built. The migration runs before loadAll, so the
     * save keys are already under their MAIN names when loaded. The snapshot request comes before
     * showStartScreen, so an early answer is held in pendingDialog.
     */
    override fun create() {
        updateSize()
        prefs = Gdx.app.getPreferences("digits.prefs")

        // Incremented once per create. A first launch stores 1 and a fifth stores 5, which is the
        // count checkReviewPrompt needs.
        val launchCount = prefs.getInteger("LAUNCHES", 0)
        prefs.putInteger("LAUNCHES", launchCount + 1)

        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), Locale.getDefault())
        stage = Stage()
        assets = Assets()
        sound = SoundPlayer()
        serviceHub = ServiceHub()

        migrateLegacyPreferences()
        save.loadAll()
        registerSaveListener()
        showStartScreen()

        // With BACK caught, the platform does not act on that key, so screens such as
        // LandingScreen handle it themselves.
        Gdx.input.setCatchKey(Keys.BACK, true)
        platform.setGameListener(this)
    }

    /**
     * Releases what create() built; the lateinit fields throw if this runs before create.
     */
    override fun dispose() {
        serviceHub.clearPool()
        assets.dispose()
        stage.dispose()
    }

    override fun pause() {
        super.pause()
        paused = true
    }

    override fun resume() {
        super.resume()
        paused = false
    }

    // region GameListener

    override fun onAdClosed() {}

    // endregion

    // region Navigation

    fun showMainMenu() {
        // On the first entry (count 1) nothing is shown or saved. From the second entry on, an ad
        // may show and the local save is pushed.
        screenEntries++
        if (screenEntries > 1) {
            ads.showIfNoAdShown()
            gameServices.saveSnapshot(save)
        }
        setScreen(menuScreen)

        // This runs after setScreen, so a dialog queued while screen was null appears over the
        // menu.
        pendingDialog?.let { dialog ->
            dialog.show()
            pendingDialog = null
        }
    }

    /**
     * The mode is set before setScreen because Game.setScreen calls show on the new screen. The
     * same ResultScreen instance serves every game.
     */
    fun startGame(gameMode: GameMode) {
        gameScreen.setGameMode(gameMode)
        setScreen(gameScreen)
    }

    fun exitApp() = Gdx.app.exit()

    /**
     * These pass straight through to the platform or the game services and keep no state here.
     */
    fun openUrl(url: String) = platform.openUrl(url)

    fun setPlayerAge(age: Int) = platform.setPlayerAge(age)

    fun setCloudSaveEnabled(enabled: Boolean) = platform.setCloudSaveEnabled(enabled)

    fun isCloudSaveEnabled(): Boolean = platform.isCloudSaveEnabled()

    fun isCloudSaveAvailable(): Boolean = gameServices.isCloudSaveAvailable()

    fun checkReviewPrompt() {
        // Returns unless platform.isReviewSupported() is true.
        if (!platform.isReviewSupported()) return
        val launches = prefs.getInteger("LAUNCHES", 0)
        val lastPrompt = prefs.getLong("REVIEW_TIME", 0)
        val elapsed = System.currentTimeMillis() - lastPrompt
        // Needs at least 5 launches and more than 2629800000 ms since REVIEW_TIME. With no stored
        // time, elapsed is the whole clock value, so the launch count alone gates the first
        // prompt.
        if (launches >= 5 && elapsed > 2629800000L) {
            platform.requestReview()
            // The stamp is taken after the request, so the next prompt needs the full interval
            // counted from now. The flush also persists the launch count put in create.
            prefs.putLong("REVIEW_TIME", System.currentTimeMillis())
            prefs.flush()
        }
    }

    // endregion

    private fun showStartScreen() {
        // An age of 0 routes through AgeGateScreen, which calls startAds only once the
        // user continues.
        if (platform.getPlayerAge() == 0) {
            val ageScreen = AgeGateScreen()
            ageScreen.setOnContinue { platform.startAds() }
            setScreen(ageScreen)
        } else {
            // Ads start at once when an age is already stored.
            platform.startAds()
            // "fLaunch" is only present after the first launch
            if (prefs.contains("fLaunch")) {
                // Returning users go straight to the menu. This call is the first showMainMenu
                // entry of the session, so no ad shows and no snapshot is pushed here.
                fetchAnnouncement()
                showMainMenu()
            } else {
                // On the first launch the tutorial runs. It calls showMainMenu itself when it
                // leaves, and that call becomes the first menu entry.
                setScreen(LandingScreen())
                // The stored value is never read; contains() alone marks the landing screen as
                // already shown.
                prefs.putBoolean("fLaunch", false)
                prefs.flush()
            }
        }
    }

    // Moves the old save keys under the "MAIN" prefix once (save version 2)
    private fun migrateLegacyPreferences() {
        // "sv" is written only after every key has moved, and the single flush comes last.
        if (prefs.getInteger("sv", 0) >= 2) return

        // The getters return their defaults for missing keys, so a fresh install also gets every
        // MAIN key written and is marked as version 2.
        prefs.putString("MAINpState", prefs.getString("pState"))
        prefs.remove("pState")
        prefs.putString("MAINgState", prefs.getString("gState"))
        prefs.remove("gState")
        prefs.putString("MAINdState", prefs.getString("dState"))
        prefs.remove("dState")
        prefs.putString("MAINeState", prefs.getString("eState"))
        prefs.remove("eState")
        prefs.putInteger("MAINmTile", prefs.getInteger("mTile"))
        prefs.remove("mTile")
        prefs.putInteger("MAINgTime", prefs.getInteger("gTime"))
        prefs.remove("gTime")
        prefs.putInteger("MAINeTime", prefs.getInteger("eTime"))
        prefs.remove("eTime")
        prefs.putInteger("MAINpTime", prefs.getInteger("pTime"))
        prefs.remove("pTime")
        prefs.putInteger("MAINdTime", prefs.getInteger("dTime"))
        prefs.remove("dTime")
        prefs.putInteger("MAINbValue", prefs.getInteger("bValue", 0))
        prefs.remove("bValue")
        prefs.putInteger("sv", 2)
        prefs.flush()
    }

    /**
     * One callback serves the whole session. Its applyDirectly flag lives in that callback object,
     * so the flag carries over from a commit conflict to the next opened snapshot.
     */
    private fun registerSaveListener() {
        gameServices.requestSnapshot(object : ResultCallback {

            private var applyDirectly = false

            override fun onSnapshotOpened(save: GameSaves, device: String, time: String) {
                // Empty saves and saves equal to the local one are ignored without a dialog.
                if (save.isEmpty()) return
                if (this@GameCore.save == save) return

                // This is set when the user chose the cloud copy in a commit conflict. The next
                // opened snapshot is then applied without asking, and the flag is cleared.
                if (applyDirectly) {
                    applyDirectly = false
                    applySave(save)
                } else {
                    // The dialog is given the snapshot's device and time to show beside the
                    // choice.
                    val dialog = SaveConflictDialog(device, time)
                    dialog.setListener(object : SaveConflictDialog.ConflictListener {
                        // Keeping local pushes the local save over the cloud. Taking cloud merges
                        // the snapshot into the local save through applySave.
                        override fun acceptLocal() = gameServices.saveSnapshot(this@GameCore.save)
                        override fun acceptCloud() = applySave(save)
                    })
                    // With no screen yet, the dialog waits in pendingDialog until showMainMenu
                    // runs.
                    if (screen != null) dialog.show() else pendingDialog = dialog
                }
            }

            // A commit met a conflict. The user's answer goes back through resolutionOptions
            // rather than changing the local save here.
            override fun onSnapshotCommitted(resolutionOptions: ConnectionListener, device: String, time: String) {
                val dialog = SaveConflictDialog(device, time)
                dialog.setListener(object : SaveConflictDialog.ConflictListener {
                    // acceptLocal answers keepLocal. acceptCloud answers takeCloud and arms
                    // applyDirectly for the follow-up open.
                    override fun acceptLocal() = resolutionOptions.keepLocal()
                    override fun acceptCloud() {
                        resolutionOptions.takeCloud()
                        applyDirectly = true
                    }
                })
                if (screen != null) dialog.show() else pendingDialog = dialog
            }
        })
    }

    private fun applySave(data: GameSaves) {
        // Merge first, then saveAll, then redraw whichever of the two cached screens is
        // current. Other screens are not refreshed.
        save.merge(data)
        save.saveAll()
        if (screen == gameScreen) gameScreen.reloadSavedGame()
        else if (screen == menuScreen) menuScreen.refreshScoreBoards()
    }

    // Keeps the game area at a width/height ratio of at most 0.51
    private fun updateSize() {
        // Example: 1080x1920 gives 0.5625, so height stays 1920 and width is ceil(979.2) = 980.
        // 720x1600 gives 0.45, so width stays 720 and height is ceil(1411.76) = 1412.
        if (Gdx.graphics.width.toFloat() / Gdx.graphics.height < 0.51f) {
            gameWidth = Gdx.graphics.width.toFloat()
            gameHeight = ceil(gameWidth / 0.51).toFloat()
        } else {
            gameHeight = Gdx.graphics.height.toFloat()
            gameWidth = ceil(gameHeight * 0.51).toFloat()
        }
    }

    private fun fetchAnnouncement() {
        // Only Android and iOS fetch. Other application types return with nothing stored.
        val updateUrl = when (Gdx.app.type) {
            Application.ApplicationType.Android -> System.getProperty("announcement.url", "https://drive.google.com/uc?export=download&id=ANDROID_ANNOUNCEMENT_FILE_ID")
            Application.ApplicationType.iOS -> "https://drive.google.com/uc?export=download&id=IOS_ANNOUNCEMENT_FILE_ID"
            else -> return
        }
        UpdateChecker(updateUrl).checkForUpdate(object : UpdateChecker.UpdateListener {
            override fun onUpdateInfo(
                version: Int,
                message: String,
                action: String,
                actionUrl: String
            ) {
                println("version = [$version], message = [$message], action = [$action], actionUrl = [$actionUrl]")
                // The current locale language is stored with the message, and all five keys are
                // flushed together.
                prefs.putInteger("ann_loaded", version)
                prefs.putString("ann_msg", message)
                prefs.putString("ann_act", action)
                prefs.putString("ann_url", actionUrl)
                prefs.putString("ann_lang", Locale.getDefault().getLanguage())
                prefs.flush()
            }
        })
    }

    class GameAccessor {
        /**
         * Throws ClassCastException if the application listener is not a GameCore.
         */
        val current: GameCore get() = Gdx.app.getApplicationListener() as GameCore
    }

    companion object {
        @JvmField val accessor = GameAccessor()
    }
}
