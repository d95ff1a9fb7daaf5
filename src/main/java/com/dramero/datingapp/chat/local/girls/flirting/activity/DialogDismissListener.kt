/*
 * Closes the given dialog when the view it is attached to is clicked, whichever view that is.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
