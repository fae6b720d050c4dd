/*
 * Forwards the Enter key to a dialog's OK button: on key-down of KEYCODE_ENTER it clicks ok_btn
 * inside the given view.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import kotlinx.android.synthetic.main.dialog_tv_common.view.*

internal class OkKeyListener(private val view: View) : DialogInterface.OnKeyListener {

    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_ENTER) {
                view.ok_btn.performClick()
            }
        }
        // Always returns false, so the dialog still handles the key itself.
        return false
    }
}
