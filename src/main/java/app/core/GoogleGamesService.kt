/*
 * Connects the activity to the game services for sign-in state, achievements, leaderboard scores
 * and one cloud save file, "g2048.save". When signed in, achievements and scores are sent straight
 * away. Otherwise, or when a call fails, they go into a GameStateCache backed by the "ggs"
 * preferences. That cache is loaded at construction, flushed by submitPendingData after sign-in,
 * and written to disk by saveLocalStore. Snapshot loads and saves open the file, pass conflicts to
 * the DataCallback or resolve them directly, and report results through toasts and dialogs.
 */
package app.core

import Z0.b_2
import Z0.j_2
import Z0.k_2
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.SnapshotsClient
import g1.a_2
import g1.g_2
import io.github.teldenia.g2048.MyApplication
import io.github.teldenia.g2048.R
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import com.google.android.gms.tasks.Task

class GoogleGamesService(
    private val leaderboardsIds: List<String>,
    private val activity: Activity,
    private val savedGamesListener: DataCallback,
) {
  /**
   * Set only by sign-in task listeners. Every remote call checks it and falls back to the cache
   * when it is false.
   */
  private var signedIn = false
  /**
   * Holds a single action. A second signInThen before completion replaces the first. After a
   * failed check the action stays in place until a later success runs it or another signInThen
   * replaces it.
   */
  private var pendingAction: Runnable? = null

  private val preferences: SharedPreferences = activity.getSharedPreferences("ggs", Context.MODE_PRIVATE)
  private var saveStore: GameStateCache = GameStateCache(preferences)

  init {
    // Loaded before the sign-in task starts, so entries from an earlier launch are present when
    // onSignInSuccess checks isDirty.
    saveStore.load(leaderboardsIds)
    k_2.a(activity)
    j_2.b(activity).b().addOnCompleteListener { h ->
      signedIn = h.isSuccessful && h.result.a()
      if (signedIn) {
        onSignInSuccess()
      }
    }
  }

  private fun openSnapshot(filename: String, conflictPolicy: Int): Task<SnapshotsClient.a_2<a_2>> {
    val snapshots = j_2.d(activity)
    return snapshots.c(filename, true, conflictPolicy)
  }

  private fun showErrorDialog(e: Exception, action: String) {
    // Non-ApiException errors are shown with code 0.
    val code = if (e is ApiException) e.statusCode else 0
    val message = activity.getString(R.string.exception_details, action, code, e)
    // Any failure to build or show the dialog is swallowed.
    try {
      AlertDialog.Builder(activity)
          .setMessage(message)
          .setNeutralButton(android.R.string.ok, null)
          .setPositiveButton(R.string.exception_details_play_games) {
              dialogInterface: DialogInterface,
              _: Int ->
            openPlayGames()
            dialogInterface.dismiss()
          }
          .show()
    } catch (_: Throwable) {
      // Ignored
    }
  }

  private fun openPlayGames() {
    try {
      // Launches the Play Games app if it is installed. Otherwise it opens the store page, and
      // shows a toast if nothing can handle that link.
      val launchIntent =
          activity.packageManager.getLaunchIntentForPackage("com.google.android.play.games")
      if (launchIntent != null) {
        activity.startActivity(launchIntent)
      } else {
        try {
          activity.startActivity(
              Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=com.google.android.play.games")))
        } catch (_: ActivityNotFoundException) {
          val text = R.string.undefined_error
          showMessage(activity.getString(text))
        }
      }
    } catch (_: Throwable) {
      // Ignored
    }
  }

  private fun logSnapshotOpenError(e: Exception) {
    Log.e("GoogleGameServices", "Error while opening Snapshot.", e)
  }

  /**
   * Order matters here: cached achievements and scores go first, then the deferred action, then
   * the cloud load if cloud save is enabled.
   */
  private fun onSignInSuccess() {
    // Submit pending achievements and scores.
    if (saveStore.isDirty()) {
      submitPendingData()
    }

    // Run any deferred actions.
    pendingAction?.run()
    pendingAction = null

    if ((activity.application as MyApplication).dataStore.isCloudSaveEnabled) {
      loadSavedGame()
    }
  }

  private fun resolveConflict(b: SnapshotsClient.b_2) {
    val snapshot = b.b()
    // Starts the submit-side resolution with attempt counter 1.
    resolveSubmitConflict(b.a(), snapshot, 1)
  }

  private fun submitPendingData() {
    // Can only store remotely if signed in.
    if (!signedIn || !saveStore.isDirty()) {
      return
    }

    // Submit pending achievements
    val achievements = saveStore.getAchievements()
    // Each id goes through unlockAchievement, which records it again if the unlock fails. The
    // cache is reset as soon as these calls are started, not when they finish, so failed items
    // return through the calls' own listeners.
    for (id in achievements) {
      unlockAchievement(id)
    }

    // Submit pending high scores
    for (id in leaderboardsIds) {
      // Every leaderboard id is sent with whatever score the cache holds for it.
      val score = saveStore.getScore(id)
      submitScore(id, score)
    }

    // Mark as updated.
    saveStore.reset()
  }

  /**
   * Resolves with the chosen snapshot and feeds the new result back into handleSnapshotResult with
   * i + 1, so a fresh conflict is offered to the listener again. For example, the first conflict
   * arrives with d = 1 and its resolution is handled with 2. Once i reaches 7, the
   * unable_to_save_game toast is shown instead.
   */
  private fun resolveLoadConflict(s: String, a: a_2, i: Int) {
    j_2.d(activity).a(s, a).continueWith { h ->
      if (i < 7) {
        val o = h.result
        handleSnapshotResult(o, i + 1)
      } else {
        val text = R.string.unable_to_save_game
        showMessage(activity.getString(text))
      }
      null
    }
  }

  /**
   * If the resolution yields another conflict, it is resolved again under that conflict's a() with
   * the same snapshot a, up to the same limit of 7.
   */
  private fun resolveSubmitConflict(s: String, a: a_2, i: Int) {
    j_2.d(activity).a(s, a).continueWith { h ->
      if (i < 7) {
        val o = h.result
        val b = o.a()
        if (b != null) {
          resolveSubmitConflict(b.a(), a, i + 1)
        }
      } else {
        val text = R.string.unable_to_save_game
        showMessage(activity.getString(text))
      }
      null
    }
  }

  fun loadSavedGame() {
    // Uses the same file name and conflict policy as saveGame.
    val h = openSnapshot("g2048.save", -1)

    h.addOnSuccessListener { o -> handleSnapshotResult(o, 1) }
        .addOnFailureListener { e -> logSnapshotOpenError(e) }
  }

  fun saveLocalStore() {
    // What is still waiting for a sign-in is kept for the next launch.
    saveStore.save()
  }

  fun refreshSignIn() {
    // Only updates the flag. It neither flushes cached data nor runs pendingAction.
    j_2.b(activity).b().addOnCompleteListener { h -> signedIn = h.isSuccessful && h.result.a() }
  }

  private fun startSavedGamesUi(intent: Intent) {
    try {
      // If the activity cannot be started, a dialog is shown instead. Failures of that dialog are
      // ignored.
      activity.startActivityForResult(intent, 9003)
    } catch (_: Throwable) {
      try {
        AlertDialog.Builder(activity)
            .setMessage(R.string.saved_games_app_missing_activity)
            .setNeutralButton(android.R.string.ok, null)
            .show()
      } catch (_: Throwable) {
        // Ignore
      }
    }
  }

  fun showAchievements() {
    // The intent from this task is launched through startSavedGamesUi. On failure, the error
    // dialog names the saved_games string.
    val h = j_2.a(activity).a()
    h.addOnSuccessListener { intent -> startSavedGamesUi(intent as Intent) }
        .addOnFailureListener { e ->
          val text = R.string.saved_games
          onSavedGamesError(e, activity.getString(text))
        }
  }

  private fun onSavedGamesError(e: Exception, string: String) {
    showErrorDialog(e, string)
  }

  private fun startLeaderboardsUi(intent: Intent) {
    try {
      activity.startActivityForResult(intent, 9004)
    } catch (_: Throwable) {
      try {
        AlertDialog.Builder(activity)
            .setMessage(R.string.saved_games_app_missing_activity)
            .setNeutralButton(android.R.string.ok, null)
            .show()
      } catch (_: Throwable) {
        // Ignore
      }
    }
  }

  fun showLeaderboards() {
    // The task's intent is launched with startLeaderboardsUi. On failure, the error dialog is
    // labelled with the leaderboard string.
    val h = j_2.c(activity).a()
    h.addOnSuccessListener { intent -> startLeaderboardsUi(intent as Intent) }
        .addOnFailureListener { e ->
          val text = R.string.leaderboard
          onLeaderboardError(e, activity.getString(text))
        }
  }

  private fun onLeaderboardError(e: Exception, string: String) {
    showErrorDialog(e, string)
  }

  private fun showMessage(s: String) {
    // Posted to the UI thread because callers run inside task listeners.
    activity.runOnUiThread { showToastNow(s) }
  }

  private fun showToastNow(s: String) {
    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show()
  }

  /**
   * Unlike onSignInSuccess, this neither submits cached data nor loads the cloud save.
   */
  private fun onSignInChecked(h: Task<b_2>) {
    signedIn = h.isSuccessful && h.result.a()
    if (signedIn) {
      pendingAction?.run()
      pendingAction = null
    } else {
      // The failure dialog is shown on the UI thread.
      activity.runOnUiThread { showSignInFailure() }
    }
  }

  private fun showSignInFailure() {
    try {
      AlertDialog.Builder(activity)
          .setMessage(R.string.player_sign_in_failed)
          .setNeutralButton(android.R.string.ok, null)
          .show()
    } catch (_: Throwable) {
      // Ignored
    }
  }

  fun signInThen(f: Runnable) {
    // Stored before the task starts, so the completion listener finds it.
    pendingAction = f

    val h = j_2.b(activity).a()
    h.addOnCompleteListener { h3 -> onSignInChecked(h3) }
  }

  fun unlockAchievement(achievementId: String) {
    if (signedIn) {
      // When not signed in, or when the unlock fails, the achievement is recorded via
      // addAchievement, to be sent again after the next sign-in.
      val h = j_2.a(activity).b(achievementId)
      // Bound to the activity, so the listener is dropped when the activity stops. Success removes
      // the cached entry.
      h.addOnCompleteListener(activity) { h4 ->
        if (h4.isSuccessful) {
          saveStore.removeAchievement(achievementId)
        } else {
          saveStore.addAchievement(achievementId)
        }
      }
    } else {
      saveStore.addAchievement(achievementId)
    }
  }

  fun saveGame(saveData: ByteArray) {
    val h = openSnapshot("g2048.save", -1)

    h.addOnSuccessListener { o ->
          if (o.c()) {
            val b = o.a()
            if (b != null) {
              // The new bytes go into the copy that settles the conflict, so they are kept.
              b.b().X0().G0(saveData)
              resolveConflict(b)
            }
          } else {
            val snapshot = o.b() as a_2?
            if (snapshot != null) {
              commitSnapshot(snapshot, saveData, "2048: Drop And Merge Saved Game")
            }
          }
        }
        .addOnFailureListener { e -> logSaveError(e) }
  }

  private fun logSaveError(e: Exception) {
    Log.e("GoogleGameServices", "Error while opening Snapshot.", e)
  }

  /**
   * Writes the bytes into the snapshot, builds the metadata change with statusText as its
   * description, then commits. A toast reports the outcome.
   */
  private fun commitSnapshot(snapshot: a_2, saveData: ByteArray, statusText: String) {
    snapshot.X0().G0(saveData)

    val metadataChange = g_2.a_2()
        .c(statusText)
        .a()

    // Commit the operation
    val snapshots = j_2.d(activity)
    snapshots.b(snapshot, metadataChange).addOnCompleteListener { h -> onSnapshotCommitted(h) }
  }

  private fun onSnapshotCommitted(h: Task<*>) {
      if (h.isSuccessful) {
          val text = R.string.saved_game
          showMessage(activity.getString(text))
      } else {
        val text = R.string.unable_to_save_game
        showMessage(activity.getString(text))
      }
  }

  fun submitScore(leaderboardId: String, i: Int) {
    if (signedIn) {
      // The Int score is widened to Long for the call. Success clears the cached score, and
      // failure stores i so it is sent after the next sign-in.
      val h = j_2.c(activity).b(leaderboardId, i.toLong())
      h.addOnCompleteListener { h3 ->
        if (h3.isSuccessful) {
          saveStore.resetScore(leaderboardId)
        } else {
          saveStore.submitScore(leaderboardId, i)
        }
      }
    } else {
      saveStore.submitScore(leaderboardId, i)
    }
  }

  fun isSignedIn(): Boolean {
    return signedIn
  }

  /**
   * d counts resolution rounds for the load path and starts at 1 from loadSavedGame.
   */
  private fun handleSnapshotResult(result: SnapshotsClient.a_2<a_2>, d: Int) {
      // The conflict is handed to the listener. keepLocal resolves with b.b(), takeCloud
      // with b.c().
      if (result.c()) {
        val b = result.a()
        if (b != null) {
          val snapshot = b.c()
          val a = b.b()
          val dateFormatInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault())
          // x0().i0() is passed to Date as epoch milliseconds and formatted with medium date and
          // time in the default locale.
          val formattedDate = dateFormatInstance.format(Date(snapshot.x0().i0()))
          // Falls back to "unknown" when s() is null.
          val unknown = snapshot.x0().s() ?: "unknown"
          val callback = object: ConnectionListener {
              override fun keepLocal() {
                  resolveLoadConflict(b.a(), a, d)
              }

              override fun takeCloud() {
                  resolveLoadConflict(b.a(), snapshot, d)
              }
          }

          // The listener receives the choice callback plus the name and date. Either choice calls
          // resolveLoadConflict with the unchanged d, which advances it by one.
          savedGamesListener.onSaveResult(callback, unknown, formattedDate)
        }
      } else {
        try {
          val a = result.b() as a_2?
          if (a != null) {
            // The bytes read from the snapshot contents are passed to onDataLoaded together with
            // the name and date.
            val b2 = a.X0().k0()
            val unknown = a.x0().s() ?: "unknown"
            val formattedDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(Date(a.x0().i0()));
            savedGamesListener.onDataLoaded(b2, unknown, formattedDate)
          }
        } catch (e: java.lang.Exception) {
          Log.e("GoogleGameServices", e.message.toString())
        }
      }
  }
}
