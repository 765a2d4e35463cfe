/*
 * Builds and drives an overlay of ad controls (title, mute and unmute buttons, skip button,
 * playback progress bar and repeat button) as a ConstraintLayout obtained from Koin. Construction
 * injects dependencies, creates only the views the SxConfiguration flags allow, then constrains
 * them; views not created stay null and the accessors go through safe calls or nullable
 * extensions. Most visibility setters post their view changes onto the main coroutine scope, so
 * reading a getter right after a set may still return the old state. Mute changes flow from the
 * mute toggle observable into configureMuteState, and release must be called to stop that
 * observation.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import kotlin.math.max

import org.koin.core.component.inject

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.zenvotor.smartclientandroid.lib.dto.isInstream
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.dpToPx
import tv.zenvotor.smartclientandroid.lib.utils.ifNull
import tv.zenvotor.smartclientandroid.lib.utils.isVisible
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank
import tv.zenvotor.smartclientandroid.lib.utils.screenHeight
import tv.zenvotor.smartclientandroid.lib.utils.screenWidth
import tv.zenvotor.smartclientandroid.lib.utils.setGone
import tv.zenvotor.smartclientandroid.lib.utils.setVisible
import tv.zenvotor.smartclientandroid.lib.utils.toGone
import tv.zenvotor.smartclientandroid.lib.utils.toInvisible

/**
 * The IKoinDi delegation makes the supplied container's get and inject available inside the class.
 */
open class SxAdOverlayContainer(
    koinDi: IKoinDi
) : IKoinDi by koinDi {

    /**
     * Each dependency is resolved lazily through Koin's inject delegate on first access.
     */
    private val context: Context by inject()
    private val config: SxConfiguration by inject()
    internal val mainScope: MainCoroutineScope by inject()
    private val muteToggle: IMuteToggle by inject()
    internal val facade: SmartCoreFacade by inject()
    internal val adSlotDelegate: SxAdSlotDelegate by inject()
    private val clickThroughHandler: IClickThroughHandler by inject()
    internal val outstreamStateMachine: OutstreamStateMachine by inject()

    /**
     * Assigned once in init from create, and never null afterwards.
     */
    val root: ConstraintLayout

    /**
     * Each view stays null unless its configuration flag caused it to be created in setupViews.
     */
    private var progressBar: ProgressBar? = null
    private var title: TextView? = null
    private var muteButton: ImageView? = null
    private var unMuteButton: ImageView? = null
    private var skipButton: Button? = null
    private var repeatButton: ImageView? = null

    /**
     * Property initializers run before init, so this subscription is live before root and the
     * buttons exist; configureMuteState tolerates the buttons still being null. The returned
     * function unsubscribes and is invoked by release.
     */
    private val muteUnObserve =
        muteToggle.muteObservable.observe { mute ->
            if (config.showMuteToggleButton) {
                configureMuteState(mute)
            }
        }

    init {
        root = create(context, config)
        // Reading the property inside a main-scope coroutine makes the lazy injection resolve the
        // click-through handler on the main scope, and only for instream configurations.
        if (config.isInstream) {
            mainScope.launchEx {
                // Touches the click-through handler so it gets created.
                clickThroughHandler
            }
        }
    }

    private var muteButtonVisible: Boolean
        get() = muteButton.isVisible
        set(value) {
            // Enabled state follows visibility, so a hidden button does not take clicks.
            mainScope.launchEx {
                muteButton.setVisible(value)
                muteButton?.isEnabled = value
            }.asUnit()
        }
    private var unMuteButtonVisible: Boolean
        get() = unMuteButton.isVisible
        set(value) {
            mainScope.launchEx {
                unMuteButton.setVisible(value)
                unMuteButton?.isEnabled = value
            }.asUnit()
        }
    private var hideMuteButton: Boolean
        get() = muteButtonVisible || unMuteButtonVisible
        set(value) {
            if (value) {
                muteButtonVisible = false
                unMuteButtonVisible = false
            } else {
                configureMuteState(muted = muteToggle.mute)
            }
        }

    /**
     * Delegates to the progress bar's controller; reads false when there is no bar or no
     * controller. Unlike the other setters, this one applies immediately rather than through
     * mainScope.
     */
    var progressVisible: Boolean
        get() = progressBar?.let {
            it.controller?.progressVisible
        } ?: false
        set(value) {
            progressBar?.let {
                it.controller?.progressVisible = value
            }
        }
    var repeatButtonVisible: Boolean
        get() = repeatButton.isVisible
        set(value) {
            // Showing the repeat button also hides both mute buttons; hiding it brings back
            // whichever one matches the current mute state.
            mainScope.launchEx {
                repeatButton.setVisible(value)
                hideMuteButton = value
            }.asUnit()
        }

    var skipVisible: Boolean
        get() = skipButton.isVisible
        set(value) {
            mainScope.launchEx {
                skipButton?.isEnabled = value
                skipButton?.setVisible(value)
            }.asUnit()
        }

    var isVisible: Boolean
        get() = root.isVisible
        set(value) {
            // The whole overlay is GONE when hidden, and hiding also turns off the progress bar;
            // showing it again does not turn the progress bar back on.
            mainScope.launchEx {
                root.setGone(!value)
                if (!value) {
                    progressBar?.let {
                        it.controller?.progressVisible = false
                    }
                }
            }.asUnit()
        }

    /**
     * Example: muted = true hides the mute button and shows the unmute button. Without
     * showMuteToggleButton nothing changes, so buttons made invisible in setupLayout stay
     * invisible.
     */
    private fun configureMuteState(muted: Boolean) = mainScope.launchEx {
        if (config.showMuteToggleButton) {
            muteButtonVisible = !muted
            unMuteButtonVisible = muted
        }
    }

    private fun create(context: Context, config: SxConfiguration): ConstraintLayout {
        // The layout starts GONE until isVisible is set to true.
        val layout: ConstraintLayout = getKoin().get()
        layout.toGone()

        // Views must be created first, because setupLayout refers to their generated ids.
        setupViews(layout, context, config)
        setupLayout(layout, config)
        return layout
    }

    /**
     * toggleMute returns the new mute state, which then selects the visible button.
     */
    internal fun onToggleMute() = configureMuteState(muteToggle.toggleMute())

    private fun setupLayout(
        layout: ConstraintLayout,
        config: SxConfiguration
    ) {
        // The overlay fills its parent FrameLayout.
        layout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Constraints are added only for views that exist, then applied to the layout in one step.
        ConstraintSet().also { set ->
            title?.let {
                with(it) {
                    set.constrainWidth(this.id, ConstraintSet.WRAP_CONTENT)
                    set.constrainHeight(this.id, ConstraintSet.WRAP_CONTENT)
                    set.connect(this.id, TOP, PARENT_ID, TOP)
                    set.connect(this.id, START, PARENT_ID, START)
                }
            }

            muteButton?.let {
                with(it) {
                    set.constrainWidth(this.id, ConstraintSet.WRAP_CONTENT)
                    set.constrainHeight(this.id, ConstraintSet.WRAP_CONTENT)
                    // Both mute buttons share the bottom-end corner; configureMuteState shows only
                    // one of them at a time.
                    set.connect(this.id, BOTTOM, PARENT_ID, BOTTOM)
                    set.connect(this.id, END, PARENT_ID, END)
                }
            }

            unMuteButton?.let {
                with(it) {
                    set.constrainWidth(this.id, ConstraintSet.WRAP_CONTENT)
                    set.constrainHeight(this.id, ConstraintSet.WRAP_CONTENT)
                    set.connect(this.id, BOTTOM, PARENT_ID, BOTTOM)
                    set.connect(this.id, END, PARENT_ID, END)
                }
            }

            skipButton?.let {
                with(it) {
                    set.constrainWidth(this.id, ConstraintSet.WRAP_CONTENT)
                    set.constrainHeight(this.id, ConstraintSet.WRAP_CONTENT)
                    set.connect(this.id, END, PARENT_ID, END)
                    // dpToPx converts density-independent units, so the margins keep the same
                    // physical size across screen densities.
                    set.setMargin(this.id, END, this@SxAdOverlayContainer.context.dpToPx(25f).toInt())
                    set.setMargin(this.id, BOTTOM, this@SxAdOverlayContainer.context.dpToPx(10f).toInt())
                    // When there is a mute button, the skip button sits just above it; otherwise
                    // only its end edge is connected.
                    muteButton?.let { mb ->
                        set.connect(this.id, BOTTOM, mb.id, TOP)
                    }
                }
            }

            progressBar?.let {
                with(it) {
                    set.constrainWidth(this.id, ConstraintLayout.LayoutParams.MATCH_PARENT)
                    set.constrainHeight(this.id, ConstraintSet.WRAP_CONTENT)
                    set.connect(this.id, BOTTOM, PARENT_ID, BOTTOM)
                    // The maximum is the longer screen side, e.g. 1920 on a 1080x1920 screen in
                    // either orientation.
                    it.setMax(
                        max(
                            this.context.screenWidth(),
                            this.context.screenHeight()
                        )
                    )
                    // Starts hidden until progressVisible is set.
                    it.setVisible(false)
                }
            }

            repeatButton?.let {
                // The repeat button is sized to match its parent so it covers the overlay.
                set.constrainWidth(it.id, ConstraintLayout.LayoutParams.MATCH_PARENT)
                set.constrainHeight(it.id, ConstraintLayout.LayoutParams.MATCH_PARENT)
            }
        }.applyTo(layout)

        // Both setters post their work to mainScope, so these initial states take effect
        // asynchronously.
        skipVisible = false
        repeatButtonVisible = false
        if (!config.showMuteToggleButton) {
            // Made invisible rather than gone, so they keep their place in the layout.
            muteButton.toInvisible()
            unMuteButton.toInvisible()
        }
        // Applies the configured initial mute state to the buttons.
        configureMuteState(config.initialMuted)
    }

    private fun setupViews(
        layout: ConstraintLayout,
        context: Context,
        config: SxConfiguration
    ) {
        // Generated ids let the ConstraintSet in setupLayout address each view.
        layout.id = View.generateViewId()
        // ContextThemeWrapper applies the configured style resource to the view, with no style
        // attribute passed.
        TextView(ContextThemeWrapper(context, config.titleStyle), null, 0).apply {
            this.id = View.generateViewId()
            // A non-blank debug title wins; otherwise a nonzero title resource is used, and 0
            // leaves the text empty.
            IDebugSettings.debugSettings?.adTitle?.nullIfBlank()?.also {
                this.text = it
            } ifNull {
                if (config.title != 0) {
                    this.setText(config.title)
                }
            }
            this.isClickable = false
            layout.addView(this)
        }.also {
            title = it
        }

        // Both icon styles must be nonzero; otherwise neither button exists and the mute setters
        // act on nothing.
        if (config.muteIconStyle != 0 && config.unmuteIconStyle != 0) {
            ImageButton(ContextThemeWrapper(context, config.muteIconStyle), null, 0).apply {
                this.id = View.generateViewId()
                setOnClickListener { onToggleMute() }
                layout.addView(this)
            }.also {
                muteButton = it
            }

            ImageButton(ContextThemeWrapper(context, config.unmuteIconStyle), null, 0).apply {
                this.id = View.generateViewId()
                setOnClickListener { onToggleMute() }
                layout.addView(this)
            }.also {
                unMuteButton = it
            }
        }

        // A skip button needs both the skipping flag and a nonzero text resource.
        if (config.allowAdSkipping && config.skipButtonText != 0) {
            Button(
                ContextThemeWrapper(context, config.skipButtonStyle),
                null,
                0
            ).apply {
                this.id = View.generateViewId()
                this.toGone()
                this.setText(config.skipButtonText)

                setOnClickListener {
                    mainScope.launchEx {
                        // The button is hidden before the skip request, so it is not shown for the
                        // skipped ad.
                        skipVisible = false
                        facade.skipCurrentAd()
                    }
                }
                layout.addView(this)
            }.also {
                skipButton = it
            }
        }

        if (config.showPlaybackProgress) {
            // The bar is built by ProgressBarController from the layout and this container.
            progressBar = ProgressBarController.create(layout, this)
        }

        if (config.onEndBehaviour == SxOnEndBehaviour.REPEAT_BUTTON) {
            ImageButton(ContextThemeWrapper(context, config.repeatButtonStyle), null, 0).apply {
                this.id = View.generateViewId()
                this.toGone()
                // Tapping only hides the button, which in turn restores the mute buttons.
                setOnClickListener { repeatButtonVisible = false }
                layout.addView(this)
            }.also {
                repeatButton = it
            }
        }
    }

    /**
     * Ends the mute subscription started at construction; the views and root are left as they are.
     */
    fun release() {
        muteUnObserve.invoke()
    }
}
