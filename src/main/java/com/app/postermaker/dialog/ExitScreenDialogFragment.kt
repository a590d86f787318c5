/*
 * Asks the user to confirm leaving, with a Yes/No alert titled with the app name and showing the
 * exit message. Clicks on Yes and No are passed to the listener given to
 * setOnActionDialogListener. With no listener set, either button only closes the dialog.
 */
package com.app.postermaker.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.app.postermaker.R

class ExitScreenDialogFragment : DialogFragment() {

    private var actionDialogListener: ActionDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(requireActivity(), R.style.ExitScreenDialogTheme).apply {
                setTitle(resources.getString(R.string.app_name))
                setMessage(resources.getString(R.string.label_exit_msg))
                setPositiveButton(resources.getString(R.string.label_yes)) { dialog, which ->
                    actionDialogListener?.onClickYes()
                }
                setNegativeButton(resources.getString(R.string.label_no)) { dialog, which ->
                    actionDialogListener?.onClickNo()
                }
            }
        // This dialog stays cancelable, so the back key closes it without calling either listener
        // method.
        return builder.create()
    }

    fun setOnActionDialogListener(actionDialogListener: ActionDialogListener) {
        this.actionDialogListener = actionDialogListener
    }

    interface ActionDialogListener {
        fun onClickYes()
        fun onClickNo()
    }

    companion object {
        const val TAG = "ExitScreenDialogFragment"

        fun newInstance(): ExitScreenDialogFragment {
            return ExitScreenDialogFragment()
        }
    }

}
