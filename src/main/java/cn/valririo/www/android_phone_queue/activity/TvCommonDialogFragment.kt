/*
 * Shows a centered confirm dialog with a message from its arguments and OK and Cancel buttons,
 * each of which dismisses it and then notifies dialogCallback. createWithMessage stores the text
 * under "msg", which onCreateDialog reads. OkKeyListener lets Enter trigger OK, and onResume sets
 * the width.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Bundle
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager

import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.utils.DensityUtil
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment

import kotlinx.android.synthetic.main.dialog_tv_common.view.*

class TvCommonDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)

        val attributes = window.attributes
        attributes.y = 0
        window.attributes = attributes
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_tv_common, null)

        // Without arguments, the layout's own message text is kept.
        if (arguments != null) {
            val msg = requireArguments().getString("msg")
            view.tv_msg.text = msg
        }

        view.cancel_btn.setOnClickListener {
            // Dismissal happens before the callback; with a null dialogCallback the dialog just
            // closes.
            dismissAllowingStateLoss()
            dialogCallback?.onCancel()
        }

        view.ok_btn.setOnClickListener {
            dismissAllowingStateLoss()
            dialogCallback?.onConfirm()
        }

        dialog.setContentView(view)
        dialog.setOnKeyListener(OkKeyListener(view))

        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog!!
        val window = dialog.window!!
        // Width comes from the dialog_width_400 dimension and height wraps the content, reapplied
        // on every resume.
        window.setLayout(DensityUtil.getDimen(R.dimen.dialog_width_400), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {

        fun createWithMessage(msg: String): TvCommonDialogFragment {
            val fragment = TvCommonDialogFragment()

            val args = Bundle()
            args.putString("msg", msg)
            fragment.arguments = args
            return fragment
        }
    }
}
