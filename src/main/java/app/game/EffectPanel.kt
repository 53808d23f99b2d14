/*
 * Drives a row of three bonus buttons (divide, pickup, remove) that charge as the player makes
 * moves and can then be selected for use. onMoveCountChanged advances a counter and a BonusBar for
 * each effect that is not yet active. When a counter reaches its GameMode threshold, animateEffect
 * reveals that button, marks it active and removes its bar. Clicks reach handleEffectClick through
 * one shared listener, which keeps at most one selectedEffect and shows a pulsing frame around it,
 * while deactivateEffect hides a button and puts its bar back. Counters and active flags move out
 * and back through saveState/restoreState and writeSave/restoreFromSave, and gameMode must be
 * assigned before any method reads a threshold.
 */
package app.game

import app.core.GameCore
import app.gamelogic.SoundActionFactory
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class EffectPanel : Group() {
    /**
     * Moves already counted. Only an incoming move count above this value advances the counters,
     * and saves and snapshots restore it.
     */
    private var moves = 0
    /**
     * Moves counted toward the divide threshold since it last fired. It holds its value while
     * divideActive is true, and animateEffect sets it to 0. The pickup and remove counters follow
     * the same rule.
     */
    private var divideCount = 0
    private var pickupCount = 0
    private var removeCount = 0
    /**
     * The active button currently chosen for use, or null. Only activateEffect sets it;
     * clearSelection and deactivateEffect clear it.
     */
    var selectedEffect: IconGroup? = null
        private set
    /**
     * True while the divide button is charged and usable. While true, its counter stops advancing
     * and its bar is detached. The two flags below work the same way.
     */
    private var divideActive = false
    private var pickupActive = false
    private var removeActive = false

    private val background: Image = Image(GameCore.accessor.current.assets.getRegion("gf_bg"))

    private val divideEffect: DivideButton = DivideButton()
    private val pickupEffect: PickIndicator = PickIndicator()
    private val removeEffect: RemoveButton = RemoveButton()

    private val divideIcon: Image = Image(GameCore.accessor.current.assets.getDrawable("divide_inactive"))
    private val pickupIcon: Image = Image(GameCore.accessor.current.assets.getDrawable("pickup_inactive"))
    private val removeIcon: Image = Image(GameCore.accessor.current.assets.getDrawable("remove_inactive"))

    private val divideBar: BonusBar = BonusBar()
    private val pickupBar: BonusBar = BonusBar()
    private val removeBar: BonusBar = BonusBar()

    lateinit var gameMode: GameMode

    /**
     * Shared by all three buttons. listenerActor is the button the listener was added to, so the
     * cast holds while it is attached only to IconGroup buttons.
     */
    private val effectClickListener = object : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            val actor = event.listenerActor
            actor as IconGroup
            handleEffectClick(actor)
        }
    }

    /**
     * Adds children in drawing order: background first, then the inactive icons, then the buttons
     * over them, then the bars on top.
     */
    init {
        divideEffect.addListener(effectClickListener)
        pickupEffect.addListener(effectClickListener)
        removeEffect.addListener(effectClickListener)

        addActor(background)
        addActor(divideIcon)
        addActor(pickupIcon)
        addActor(removeIcon)

        addActor(divideEffect)
        addActor(pickupEffect)
        addActor(removeEffect)
        
        divideBar.progress = 0f
        pickupBar.progress = 0f
        removeBar.progress = 0f
        
        addActor(divideBar)
        addActor(pickupBar)
        addActor(removeBar)
    }

    /**
     * Frames are created here but only showFrame adds them to the panel, and the action set by
     * hideFrame removes them again.
     */
    private var divideFrame: Image = Image(GameCore.accessor.current.assets.getRegion("white_frame"))
    private var pickupFrame: Image = Image(GameCore.accessor.current.assets.getRegion("white_frame"))
    private var removeFrame: Image = Image(GameCore.accessor.current.assets.getRegion("white_frame"))

    init {
        // Hex literals above 0x7FFFFFFF are Long in Kotlin and need toInt() for the Color(Int)
        // constructor. The pickup value fits in Int and needs no conversion.
        divideFrame.color = Color(0xd271a2ff.toInt())
        pickupFrame.color = Color(0x7588d1ff)
        removeFrame.color = Color(0xf67474ff.toInt())
    }

    /**
     * Plays the exit of the button's frame: it grows to 1.5x while fading out over half a second,
     * then removeActor detaches it from the panel. Clearing first stops the endless pulse started
     * by showFrame.
     */
    private fun hideFrame(group: IconGroup) {
        val frame = when (group) {
            is DivideButton -> divideFrame
            is PickIndicator -> pickupFrame
            is RemoveButton-> removeFrame
            else -> throw NoWhenBranchMatchedException()
        }
        frame.clearActions()
        frame.addAction(Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(1.5f,1.5f, 0.5f,Interpolation.sineOut),
                Actions.alpha(0f, 0.5f)
            ),
            Actions.removeActor()
        ))
    }

    /**
     * Selects the button only when its effect is active; an inactive button returns before any
     * sound or state change. Otherwise it plays the click sound, records selectedEffect, plays a
     * grow-and-settle bounce and attaches the pulsing frame.
     */
    private fun activateEffect(group: IconGroup) {
        when (group) {
            is DivideButton -> if (!divideActive) return
            is PickIndicator -> if (!pickupActive) return
            is RemoveButton -> if (!removeActive) return
            else -> throw NoWhenBranchMatchedException()
        }
        GameCore.accessor.current.sound.play(SoundEffect.BONUS_CLICK)
        selectedEffect = group
        group.clearActions()
        group.addAction(Actions.sequence(
            Actions.sequence(
                Actions.scaleTo(1.2f,1.2f, 0.3f, Interpolation.swingIn),
                Actions.scaleTo(1f,1f, 0.2f, Interpolation.swingOut)
            )
        ))
        showFrame(group)
    }

    /**
     * Clicking the selected button again only deselects it. Clicking another one deselects the old
     * one first, so at most one button is selected; if the new one is inactive, nothing ends up
     * selected.
     */
    private fun handleEffectClick(group: IconGroup) {
        if (group == selectedEffect) {
            clearSelection()
        } else {
            clearSelection()
            activateEffect(group)
        }
    }

    /**
     * Sizes the matching frame to 80% of the panel height, centres it on the button and raises it
     * by 6% of the height. With height 100 and a 100-wide button at (0,0), the frame is 80x80 at
     * (10,16).
     */
    private fun showFrame(group: IconGroup) {
        val frame = when (group) {
            is DivideButton -> divideFrame
            is PickIndicator -> pickupFrame
            is RemoveButton-> removeFrame
            else -> throw NoWhenBranchMatchedException()
        }
        frame.setSize(height * 0.8f, height * 0.8f)
        frame.setOrigin(Align.center)
        frame.setPosition(
            group.x + group.width / 2f - frame.width / 2f,
            group.y + group.height / 2f - frame.height / 2f + (height * 0.06f)
        )
        frame.clearActions()
        // Each loop snaps back to full size and opacity, then grows to 1.6x while fading out over
        // one second. It repeats until hideFrame or another showFrame clears it.
        frame.addAction(Actions.forever(Actions.sequence(
            Actions.scaleTo(1f,1f),
            Actions.alpha(1f),
            Actions.parallel(
                Actions.scaleTo(1.6f,1.6f, 1f, Interpolation.sineOut),
                Actions.alpha(0f, 1f)
            )
        )))
        // toFront keeps the button drawn over its frame.
        addActor(frame)
        group.toFront()
    }

    /**
     * Reveals a charged button: fades it in, hops it up by 14% of its height and lets it bounce
     * back, with the bonus sound when animateText is true. Targets come from group.x and group.y
     * at call time, so it lands where it started. It then marks the effect active, zeroes its
     * counter and detaches its bar.
     */
    private fun animateEffect(group: IconGroup, animateText: Boolean) {
        group.clearActions()
        group.toFront()
        if (animateText) {
            group.addAction(Actions.sequence(
                Actions.alpha(1f, 0.2f),
                SoundActionFactory.INSTANCE.createPlaySoundAction(SoundEffect.BONUS),
                Actions.moveTo(group.x, group.y + group.height * 0.14f, 0.1f),
                Actions.moveTo(group.x, group.y, 0.5f, Interpolation.bounceOut)
            ))
        } else {
            group.addAction(Actions.sequence(
                Actions.alpha(1f, 0.2f),
                Actions.moveTo(group.x, group.y + group.height * 0.14f, 0.1f),
                Actions.moveTo(group.x, group.y, 0.5f, Interpolation.bounceOut)
            ))
        }

        when (group) {
            is DivideButton -> {
                divideCount = 0
                divideActive = true
                divideBar.remove()
            }
            is PickIndicator -> {
                pickupCount = 0
                pickupActive = true
                pickupBar.remove()
            }
            is RemoveButton-> {
                removeCount = 0
                removeActive = true
                removeBar.remove()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Each call advances the counters by one step at most, and only when moveCount exceeds moves.
     * A jump of several moves still counts as one step.
     */
    fun onMoveCountChanged(moveCount: Int) {
        // Example with divideThreshold 5 and divideCount 4: the counter becomes 5, the bar shows
        // (5 % 5) / 5 = 0, and the check calls animateEffect, which resets the counter to 0 and
        // makes the effect active. A threshold of 0 makes the Int remainder throw
        // ArithmeticException, and reading gameMode before it is assigned throws for the lateinit
        // property.
        if (moveCount > moves) {
            moves++
            if (!divideActive) {
                divideCount++
                divideBar.progress = (divideCount % gameMode.divideThreshold).toFloat() / gameMode.divideThreshold.toFloat()
                if (divideCount % gameMode.divideThreshold == 0) {
                    animateEffect(divideEffect, true)
                }
            }
            if (!pickupActive) {
                pickupCount++
                pickupBar.progress = (pickupCount % gameMode.pickupThreshold).toFloat() / gameMode.pickupThreshold.toFloat()
                if (pickupCount % gameMode.pickupThreshold == 0) {
                    animateEffect(pickupEffect, true)
                }
            }
            if (!removeActive) {
                removeCount++
                removeBar.progress = (removeCount % gameMode.removeThreshold).toFloat() / gameMode.removeThreshold.toFloat()
                if (removeCount % gameMode.removeThreshold == 0) {
                    animateEffect(removeEffect, true)
                }
            }
        }
    }

    /**
     * Plays a small shrink-and-return on the selected button, fades out its frame, then drops the
     * selection. With nothing selected, every safe-call step is skipped.
     */
    fun clearSelection() {
        val interpolation = Interpolation.sine
        selectedEffect?.clearActions()
        selectedEffect?.let { hideFrame(it) }
        selectedEffect?.clearActions()
        selectedEffect?.addAction(Actions.sequence(
            Actions.sequence(
                Actions.scaleTo(0.9f,0.9f, 0.2f, interpolation),
                Actions.scaleTo(1f,1f, 0.2f, interpolation)
            )
        ))
        selectedEffect = null
    }

    /**
     * Fades the button to transparent and resets any scale left by the selection bounce. It also
     * fades out its frame and clears the selection if this button was selected. Its bar returns at
     * zero progress while the counter is left as is, so charging resumes from the counter's
     * current value.
     */
    fun deactivateEffect(group: IconGroup) {
        group.clearActions()
        group.addAction(Actions.parallel(
            Actions.alpha(0f, 0.3f),
            Actions.scaleTo(1f,1f, 0.3f)
        ))
        hideFrame(group)
        if (group == selectedEffect) selectedEffect = null
        when (group) {
            is DivideButton -> {
                divideActive = false
                divideBar.progress = 0f
                addActor(divideBar)
            }
            is PickIndicator -> {
                pickupActive = false
                pickupBar.progress = 0f
                addActor(pickupBar)
            }
            is RemoveButton-> {
                removeActive = false
                removeBar.progress = 0f
                addActor(removeBar)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Plays the reveal on all three buttons and marks every effect active. Only the divide reveal
     * carries the bonus sound, so the sound plays once.
     */
    fun initEffects() {
        animateEffect(divideEffect, true)
        animateEffect(pickupEffect, false)
        animateEffect(removeEffect, false)
    }

    /**
     * Returns to the uncharged start: all counters at zero, buttons transparent and bars re-added
     * at empty progress. clearSelection runs first, so a selected button's frame fades out.
     */
    fun reset() {
        clearSelection()
        // Release all effects
        moves = 0
        divideCount = 0
        pickupCount = 0
        removeCount = 0
        divideActive = false
        pickupActive = false
        removeActive = false
        divideEffect.color.a = 0f
        pickupEffect.color.a = 0f
        removeEffect.color.a = 0f
        divideBar.progress = 0f
        pickupBar.progress = 0f
        removeBar.progress = 0f
        addActor(divideBar)
        addActor(pickupBar)
        addActor(removeBar)
    }

    /**
     * Gives each effect a square button whose side equals the panel height, placed at the left
     * edge, the centre and the right edge. The background is wider and taller than the panel by
     * 13% of its height and centred horizontally, so it overhangs both sides and the top.
     */
    override fun sizeChanged() {
        super.sizeChanged()

        background.setSize(width + (height * 0.13f), height * (1.0f + 0.13f))
        background.x = width / 2f - background.width / 2f
        background.y = 0f

        divideIcon.setSize(height, height)
        pickupIcon.setSize(height, height)
        removeIcon.setSize(height, height)

        divideEffect.setSize(height, height)
        pickupEffect.setSize(height, height)
        removeEffect.setSize(height, height)

        divideIcon.x = 0f
        pickupIcon.x = width / 2f - pickupIcon.width / 2f
        removeIcon.x = width - removeIcon.width

        divideEffect.x = divideIcon.x
        pickupEffect.x = pickupIcon.x
        removeEffect.x = removeIcon.x

        // Each bar spans 71.875% of its button's width and 8.59375% of its height, is centred
        // horizontally and sits 20.3125% of the height above the button's bottom. At height 128,
        // that is a 92x11 bar placed 26 units up.
        divideBar.setSize(divideEffect.width * 0.71875f, divideEffect.height * 0.0859375f)
        divideBar.setPosition(
            divideEffect.x + divideEffect.width / 2f - divideBar.width / 2f,
            divideEffect.y + divideEffect.height * 0.203125f
        )
        pickupBar.setSize(pickupEffect.width * 0.71875f, pickupEffect.height * 0.0859375f)
        pickupBar.setPosition(
            pickupEffect.x + pickupEffect.width / 2f - pickupBar.width / 2f,
            pickupEffect.y + pickupEffect.height * 0.203125f
        )
        removeBar.setSize(removeEffect.width * 0.71875f, removeEffect.height * 0.0859375f)
        removeBar.setPosition(
            removeEffect.x + removeEffect.width / 2f - removeBar.width / 2f,
            removeEffect.y + removeEffect.height * 0.203125f
        )
    }

    /**
     * JvmName lets Java callers use hasActiveEffect() instead of getHasActiveEffect(). True when
     * at least one of the three effects is charged.
     */
    @get:JvmName("hasActiveEffect") val hasActiveEffect: Boolean
        get() = divideActive || pickupActive || removeActive

    /**
     * Turns the buttons into a one-time picker: all three show at full opacity, and a one-shot
     * listener replaces the normal one. The first click fades all buttons, restores the normal
     * listener, charges and selects the clicked button, then calls afterSelect.
     */
    fun setAfterSelectCallback(afterSelect: () -> Unit) {
        divideEffect.color.a = 1f
        pickupEffect.color.a = 1f
        removeEffect.color.a = 1f
        divideEffect.toFront()
        pickupEffect.toFront()
        removeEffect.toFront()
        divideEffect.removeListener(effectClickListener)
        pickupEffect.removeListener(effectClickListener)
        removeEffect.removeListener(effectClickListener)

        val effectAfterSelectClickListener = object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                val actor = event.listenerActor
                actor as IconGroup
                divideEffect.addAction(Actions.alpha(0f, 0.1f))
                pickupEffect.addAction(Actions.alpha(0f, 0.1f))
                removeEffect.addAction(Actions.alpha(0f, 0.1f))

                divideEffect.removeListener(this)
                pickupEffect.removeListener(this)
                removeEffect.removeListener(this)

                divideEffect.addListener(effectClickListener)
                pickupEffect.addListener(effectClickListener)
                removeEffect.addListener(effectClickListener)
                // animateEffect must come first: it sets the active flag that activateEffect
                // checks, otherwise no selection would happen.
                animateEffect(actor, true)
                activateEffect(actor)
                afterSelect()
            }
        }

        divideEffect.addListener(effectAfterSelectClickListener)
        pickupEffect.addListener(effectAfterSelectClickListener)
        removeEffect.addListener(effectAfterSelectClickListener)
    }

    /**
     * Parses the seven comma-separated fields in the order writeSave writes them: moves, three
     * counters, three active flags. toBoolean reads any text other than "true", ignoring case, as
     * false. A shorter list or a non-numeric count throws.
     */
    fun restoreFromSave(save: GameModeSave) {
        val spl = save.effectDispenserState.split(",")
        moves = spl[0].toInt()
        divideCount = spl[1].toInt()
        pickupCount = spl[2].toInt()
        removeCount = spl[3].toInt()
        divideActive = spl[4].toBoolean()
        pickupActive = spl[5].toBoolean()
        removeActive = spl[6].toBoolean()

        clearSelection()
        // An active effect is revealed without sound, and animateEffect then zeroes the counter
        // just read. An inactive one is hidden and its bar re-added.
        if (divideActive) animateEffect(divideEffect, false) else deactivateEffect(divideEffect)
        divideBar.progress =
            (divideCount % gameMode.divideThreshold).toFloat() / gameMode.divideThreshold.toFloat()
        if (pickupActive) animateEffect(pickupEffect, false) else deactivateEffect(pickupEffect)
        pickupBar.progress =
            (pickupCount % gameMode.pickupThreshold).toFloat() / gameMode.pickupThreshold.toFloat()
        if (removeActive) animateEffect(removeEffect, false) else deactivateEffect(removeEffect)
        removeBar.progress =
            (removeCount % gameMode.removeThreshold).toFloat() / gameMode.removeThreshold.toFloat()
    }

    /**
     * Only effects whose active flag differs from the snapshot are animated or hidden; unchanged
     * ones keep their current look. Each flag is assigned after its comparison, because the
     * comparison needs the old value.
     */
    fun restoreState(state: GameState) {
        clearSelection()

        moves = state.moves
        divideCount = state.divideCount
        pickupCount = state.pickupCount
        removeCount = state.removeCount

        if (divideActive != state.divideActive) {
            if (state.divideActive) animateEffect(divideEffect, false) else deactivateEffect(divideEffect)
        }
        divideBar.progress =
            (divideCount % gameMode.divideThreshold).toFloat() / gameMode.divideThreshold.toFloat()
        divideActive = state.divideActive
        if (pickupActive != state.pickupActive) {
            if (state.pickupActive) animateEffect(pickupEffect, false) else deactivateEffect(pickupEffect)
        }
        pickupBar.progress =
            (pickupCount % gameMode.pickupThreshold).toFloat() / gameMode.pickupThreshold.toFloat()
        pickupActive = state.pickupActive
        if (removeActive != state.removeActive) {
            if (state.removeActive) animateEffect(removeEffect, false) else deactivateEffect(removeEffect)
        }
        removeBar.progress =
            (removeCount % gameMode.removeThreshold).toFloat() / gameMode.removeThreshold.toFloat()
        removeActive = state.removeActive
        // saveState sets effectsSaved to true and this sets it back to false.
        state.isEffectsSaved = false
    }

    /**
     * Copies the counters and flags into the in-memory snapshot that restoreState reads back.
     */
    fun saveState(state: GameState) {
        state.moves = moves
        state.divideCount = divideCount
        state.pickupCount = pickupCount
        state.removeCount = removeCount
        state.divideActive = divideActive
        state.pickupActive = pickupActive
        state.removeActive = removeActive
        state.isEffectsSaved = true
    }

    fun writeSave(save: GameModeSave) {
        // Example: "12,2,0,3,false,true,false" means 12 moves, counters 2, 0 and 3, and only
        // pickup active.
        save.effectDispenserState = "$moves,$divideCount,$pickupCount,$removeCount,$divideActive,$pickupActive,$removeActive"
    }
}
