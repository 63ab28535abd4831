// Stand-in for the "awesome" dialog helpers (com.awesome.dialog), not served by any registry: the
// progress dialog. A real android.app.Dialog, not cancelable, with a spinning ProgressBar beside
// the title (in the given colour) and message; show() shows it and returns it for the caller to
// dismiss.
package com.awesome.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class ProgressDialog(private val context: Context) {

    private var color: Int? = null
    private var title: String? = null
    private var message: String? = null

    /** Title colour. */
    fun setColor(color: Int) = apply { this.color = color }

    /** Title. */
    fun setTitle(title: String?) = apply { this.title = title }

    /** Message. */
    fun setMessage(message: String?) = apply { this.message = message }

    /** Builds and shows the dialog. */
    fun show(): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.addView(ProgressBar(context).apply { isIndeterminate = true; setPadding(0, 0, pad, 0) })
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.addView(TextView(context).apply { text = title; textSize = 18f; this@ProgressDialog.color?.let { setTextColor(it) } })
        if (message != null) texts.addView(TextView(context).apply { text = message })
        root.addView(texts)
        dialog.setContentView(root)
        dialog.show()
        return dialog
    }
}
