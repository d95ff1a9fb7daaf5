/*
 * Wraps one Dialog built from the dialog_loading layout; the two public show methods set its
 * message and show it, and dismiss hides it again.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.dramero.datingapp.chat.local.girls.flirting.R

/**
 * A modal progress dialog; one instance is shown and dismissed again by its screen.
 */
class LoadingDialog(context: Context) {

    private val dialog = Dialog(context)

    init {
        dialog.setContentView(R.layout.dialog_loading)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps cannot close it, so dismiss is the only way out.
        dialog.setCancelable(false)
    }

    fun showLoading() = show("Loading...")

    fun showDeleteLoading() = show("Deleting account...")

    private fun show(message: String) {
        dialog.findViewById<TextView>(R.id.txtLoading).text = message
        // The text is updated even while the dialog is showing; the isShowing guards make repeated
        // show or dismiss calls harmless.
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
