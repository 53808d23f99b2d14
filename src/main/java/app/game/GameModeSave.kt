/*
 * Holds one game mode's stored progress: board, previous board, tile and effect dispenser strings,
 * best score, largest tile and the last-chance flag. It moves these to and from the preferences
 * store. save writes each string as Base64 beside the hashCode of its plain text, under keys
 * prefixed by the mode's name. load accepts the strings only while each stored hash matches, and
 * clears the whole object at the first mismatch.
 */
package app.game

import app.core.GameCore
import app.gamelogic.Base64
import app.gamelogic.CrcSaltVerifier

class GameModeSave(private val gameMode: GameMode) {
    /**
     * bestScore reads and writes go through this object's storedValue rather than a plain field.
     */
    private val signedBestScore = CrcSaltVerifier()

    var bestScore: Int
        get() = signedBestScore.storedValue
        set(value) {
            signedBestScore.storedValue = value
        }

    var gameFieldState: String = ""
    var previousState: String = ""
    var tileDispenserState: String = ""
    var effectDispenserState: String = ""
    var maxTile = 0
    @get:JvmName("isLastChanceAvailable") var lastChanceAvailable = true

    /**
     * Returns every field to its start value; lastChanceAvailable goes back to true.
     */
    fun clear() {
        signedBestScore.storedValue = 0
        gameFieldState = ""
        previousState = ""
        tileDispenserState = ""
        effectDispenserState = ""
        lastChanceAvailable = true
        maxTile = 0
    }

    /**
     * Only the board string decides emptiness; other fields may still hold values.
     */
    fun isEmpty(): Boolean {
        return gameFieldState.isEmpty()
    }

    /**
     * Copies every field, bestScore included, so two saves of the same mode compare equal
     * afterwards.
     */
    fun copyFrom(from: GameModeSave) {
        signedBestScore.storedValue = from.bestScore
        gameFieldState = from.gameFieldState
        previousState = from.previousState
        tileDispenserState = from.tileDispenserState
        effectDispenserState = from.effectDispenserState
        maxTile = from.maxTile
        lastChanceAvailable = from.lastChanceAvailable
    }

    fun load() {
        // Every key is the mode name plus a suffix, so each mode keeps separate entries.
        val keyPrefix = gameMode.name

        val prefs = GameCore.accessor.current.prefs

        // The strings are read in the order g, p, d, e. A failure part-way still clears fields
        // that were already filled. Text that is not Base64 reads as empty, and its hash check
        // then decides.
        val text = String(Base64.decode(prefs.getString(keyPrefix + "gState", "")) ?: ByteArray(0), Charsets.UTF_8)
        if (text.hashCode() != prefs.getInteger(keyPrefix + "gTime")) {
            clear()
            return

        }
        gameFieldState = text

        val text2 = String(Base64.decode(prefs.getString(keyPrefix + "pState", "")) ?: ByteArray(0), Charsets.UTF_8)
        if (text2.hashCode() != prefs.getInteger(keyPrefix + "pTime")) {
            clear()
            return

        }
        previousState = text2


        val text3 = String(Base64.decode(prefs.getString(keyPrefix + "dState", "")) ?: ByteArray(0), Charsets.UTF_8)
        if (text3.hashCode() != prefs.getInteger(keyPrefix + "dTime")) {
            clear()
            return
        }
        tileDispenserState = text3

        val text4 = String(Base64.decode(prefs.getString(keyPrefix + "eState", "")) ?: ByteArray(0), Charsets.UTF_8)
        if (text4.hashCode() != prefs.getInteger(keyPrefix + "eTime")) {
            clear()
            return
        }
        effectDispenserState = text4

        // Reached only after all four strings pass their checks. A missing score or tile reads as
        // 0 and a missing flag as true.
        bestScore = prefs.getInteger(keyPrefix + "bValue", 0)

        maxTile = prefs.getInteger(keyPrefix + "mTile", 0)
        lastChanceAvailable = prefs.getBoolean(keyPrefix + "lch", true)
    }

    /**
     * Each string is stored with its hash so load can reject text that no longer matches. The
     * write order differs from load's read order, but the keys tie each pair together. flush
     * commits the batch to storage.
     */
    fun save() {
        val keyPrefix = gameMode.name

        val prefs = GameCore.accessor.current.prefs

        prefs.putString(keyPrefix + "gState", Base64.encodeToString(gameFieldState.toByteArray(Charsets.UTF_8), false))
        prefs.putInteger(keyPrefix + "gTime", gameFieldState.hashCode())

        prefs.putString(keyPrefix + "dState", Base64.encodeToString(tileDispenserState.toByteArray(Charsets.UTF_8), false))
        prefs.putInteger(keyPrefix + "dTime", tileDispenserState.hashCode())

        prefs.putString(keyPrefix + "eState", Base64.encodeToString(effectDispenserState.toByteArray(Charsets.UTF_8), false))
        prefs.putInteger(keyPrefix + "eTime", effectDispenserState.hashCode())

        prefs.putString(keyPrefix + "pState", Base64.encodeToString(previousState.toByteArray(Charsets.UTF_8), false))
        prefs.putInteger(keyPrefix + "pTime", previousState.hashCode())

        prefs.putInteger(keyPrefix + "mTile", maxTile)
        prefs.putInteger(keyPrefix + "bValue", bestScore)
        prefs.putBoolean(keyPrefix + "lch", lastChanceAvailable)

        prefs.flush()
    }

    /**
     * Compares the mode, the four state strings and the last-chance flag; bestScore and maxTile
     * are not compared. hashCode uses the same fields, so equal saves hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GameModeSave

        if (gameMode != other.gameMode) return false
        if (gameFieldState != other.gameFieldState) return false
        if (previousState != other.previousState) return false
        if (tileDispenserState != other.tileDispenserState) return false
        if (effectDispenserState != other.effectDispenserState) return false
        if (lastChanceAvailable != other.lastChanceAvailable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gameMode.hashCode()
        result = 31 * result + gameFieldState.hashCode()
        result = 31 * result + previousState.hashCode()
        result = 31 * result + tileDispenserState.hashCode()
        result = 31 * result + effectDispenserState.hashCode()
        result = 31 * result + lastChanceAvailable.hashCode()
        return result
    }

    override fun toString(): String {
        // The returned text ends with a newline.
        return "GameModeSave(mode=$gameMode, bestScore=$bestScore, gameFieldState='$gameFieldState', " +
                "previousState='$previousState', tileDispenserState='$tileDispenserState', " +
                "effectDispenserState='$effectDispenserState', maxTile=$maxTile, " +
                "lastChanceAvailable=$lastChanceAvailable)\n"
    }
}
