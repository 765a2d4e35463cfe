/*
 * Shows a yes/no dialog whose texts come from resource ids in an SxConfiguration, and reports the
 * answer to a Boolean callback. newInstance sets the context, config and listener. show attaches
 * the fragment under TAG, and onCreateDialog then builds the AlertDialog. The positive button
 * reports true, while the negative button or a cancel reports false.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

internal class ClickThroughDialog : DialogFragment() {

    /**
     * These three are set only by newInstance. An instance the fragment manager rebuilds, for
     * example after rotation, has none of them and is dismissed in onCreate.
     */
    private lateinit var buildContext: Context
    private lateinit var config: SxConfiguration
    private lateinit var listener: (Boolean) -> Unit

    /**
     * Each config value is a string resource id, and 0 means unset, so that button, title or
     * message is left out. With both answer ids at 0 the dialog has no buttons, and only a cancel
     * reaches the listener.
     */
    private fun buildDialog(context: Context, onClickThrough: (Boolean) -> Unit): AlertDialog {
        return AlertDialog.Builder(context).apply {
            if (config.clickThroughDialogPositiveAnswer != 0) {
                setPositiveButton(config.clickThroughDialogPositiveAnswer) { _, _ -> onClickThrough(true) }
            }
            if (config.clickThroughDialogNegativeAnswer != 0) {
                setNegativeButton(config.clickThroughDialogNegativeAnswer) { _, _ -> onClickThrough(false) }
            }
            if (config.clickThroughDialogTitle != 0) {
                setTitle(config.clickThroughDialogTitle)
            }
            if (config.clickThroughDialogMessage != 0) {
                setMessage(config.clickThroughDialogMessage)
            }
        }.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel, such as a back press or a touch outside the dialog, is reported as a decline.
        listener(false)
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::listener.isInitialized) {
            // With showsDialog off, onCreateDialog is not called, so the uninitialized
            // buildContext and listener are never read before dismiss removes the fragment.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return buildDialog(buildContext, listener)
    }

    companion object {
        const val TAG = "CLICK_THROUGH_DIALOG"

        fun newInstance(
            buildContext: Context,
            config: SxConfiguration,
            listener: (Boolean) -> Unit
        ): ClickThroughDialog {
            return ClickThroughDialog().also {
                it.buildContext = buildContext
                it.config = config
                it.listener = listener
            }
        }
    }
}
