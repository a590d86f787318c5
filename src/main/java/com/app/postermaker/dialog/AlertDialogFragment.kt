/*
 * Shows a non-cancelable alert titled with the app name, with a caller-supplied message and one OK
 * button. newInstance stores the message in the arguments, onCreate reads it back, and
 * onCreateDialog builds the dialog from it.
 */
package com.app.postermaker.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.app.postermaker.R

class AlertDialogFragment : DialogFragment() {

    interface DialogListener {
        fun onClickYes()
        fun onClickNo()
    }

    /**
     * Nullable, so with no listener set, OK only closes the dialog.
     */
    private var dialogListener: DialogListener? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Stays null when newInstance got something other than a String, because no KEY entry
            // was written.
            message = arguments.getString(KEY)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(requireActivity(), R.style.ExitScreenDialogTheme).apply {
                setTitle(resources.getString(R.string.app_name))
                setMessage(message)
                setPositiveButton(resources.getString(R.string.label_ok)) { _, _ ->
                    dialogListener?.onClickYes()
                }
            }
        // Blocks dismissal by the back key, so the user has to press OK.
        isCancelable = false
        return builder.create()
    }

    fun setOnDialogListener(dialogListener: DialogListener) {
        this.dialogListener = dialogListener
    }

    companion object {
        const val TAG = "ExitScreenDialogFragment"
        private const val KEY = "KEY"
        fun newInstance(`object`: Any?): AlertDialogFragment {
            val alertDialogFragment = AlertDialogFragment()
            val args = Bundle()
            // Null or any non-String leaves the bundle empty, so the dialog shows no message.
            if (`object` is String) {
                args.putString(KEY, `object`)
            }
            alertDialogFragment.arguments = args
            return alertDialogFragment
        }
    }

}
