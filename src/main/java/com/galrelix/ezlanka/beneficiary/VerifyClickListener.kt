package com.galrelix.ezlanka.beneficiary

import android.support.v4.content.ContextCompat
import android.view.View

import com.awesome.dialog.j
import com.galrelix.ezlanka.R

/**
 * Asks for confirmation before verifying. The amount field is not checked here;
 * VerifyRequestListener reads it when Ok is pressed.
 */
internal class VerifyClickListener(private val activity: RemitDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val msg = "to verify this beneficiary"
        // If the fragment has no context, nothing is shown.
        activity.context?.let { context ->
            j(context)
                .c(
                    ContextCompat.getColor(
                        context,
                        R.color.color_light_blue
                    )
                )
                .b(R.drawable.ic_warning)
                .b("Are You Sure...?")
                .a("Ok", VerifyRequestListener(context, activity, msg))
                .b("Cancel", EmptyClickListener())
                .a(msg)
                .k()
        }
    }
}
