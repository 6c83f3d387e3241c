/*
 * Shows and hides one blocking spinner kept in ApiInfo.dialog: showing stores the dialog there,
 * and hiding dismisses whatever is stored, doing nothing while it is null.
 */
package com.torrelin.user.gscrecharge.ApiTools

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

class PopupTools {
    companion object {

        /**
         * Shows a spinner that only hideProgreesDialog closes, and keeps it in ApiInfo.dialog.
         */
        fun showProgressDialog(activity: Activity) {
            val dialog = Dialog(activity)
            dialog.setContentView(ProgressBar(activity))
            dialog.setCancelable(false)
            dialog.show()
            ApiInfo.dialog = dialog
        }

        fun hideProgreesDialog(activity: Activity) {
            ApiInfo.dialog?.dismiss()
        }
    }
}
