// Stand-in for the "awesome" dialog helpers (com.awesome.dialog), not served by any registry: the
// message dialog, a real android.app.Dialog built from plain views: a header (colour, icon,
// title), the message, and a row with the negative and positive Buttons. A button click dismisses
// the dialog, then calls its listener with the Button.
package com.awesome.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class MessageDialog(private val context: Context) {

    private var color: Int? = null
    private var icon = 0
    private var title: String? = null
    private var message: String? = null
    private var positive: Pair<String?, View.OnClickListener>? = null
    private var negative: Pair<String?, View.OnClickListener>? = null

    /** Header colour. */
    fun setColor(color: Int) = apply { this.color = color }

    /** Header icon. */
    fun setIcon(icon: Int) = apply { this.icon = icon }

    /** Title. */
    fun setTitle(title: String?) = apply { this.title = title }

    /** Message (a later call replaces it). */
    fun setMessage(message: String?) = apply { this.message = message }

    /** Positive button. */
    fun setPositiveButton(label: String?, listener: View.OnClickListener) = apply { positive = label to listener }

    /** Negative button. */
    fun setNegativeButton(label: String?, listener: View.OnClickListener) = apply { negative = label to listener }

    /** Builds and shows the dialog. */
    fun show(): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL

        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        header.setPadding(pad, pad, pad, pad)
        color?.let { header.setBackgroundColor(it) }
        if (icon != 0) header.addView(ImageView(context).apply { setImageResource(icon); setPadding(0, 0, pad, 0) })
        header.addView(TextView(context).apply { text = title; textSize = 18f })
        root.addView(header)

        root.addView(TextView(context).apply { text = message; setPadding(pad, pad, pad, pad) })

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.END
        for (button in listOf(negative, positive)) {
            if (button == null) continue
            buttons.addView(Button(context).apply {
                text = button.first
                setOnClickListener {
                    dialog.dismiss()
                    button.second.onClick(it)
                }
            })
        }
        root.addView(buttons)

        dialog.setContentView(root)
        dialog.show()
        return dialog
    }
}
