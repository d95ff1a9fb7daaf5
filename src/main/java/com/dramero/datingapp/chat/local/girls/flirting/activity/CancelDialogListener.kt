/*
 * Click listener that cancels the dialog it was built with, on any click.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.app.Dialog
import android.view.View

class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
