/*
 * Shows the add-payment form and sends it to the server. Once the view exists, the date field
 * opens a picker and the proceed button runs validation. The validator assigns the progress dialog
 * and then calls submitRequest, and the reply handler dismisses that dialog and shows the result.
 */
package com.galrelix.ezlanka.listeners

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder
import kotlinx.android.synthetic.main.fragment_add_payment.*

class PaymentRequestFragment: Fragment()
{
    // The submit listener assigns this before each request and the reply handler dismisses it.
    // Reading it before the first assignment throws.
    lateinit var progress: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_add_payment, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<TextInputEditText>(R.id.request_date)
                .setOnClickListener(DatePickerClickListener(this))

        view.findViewById<Button>(R.id.request_proceed)
                .setOnClickListener(SubmitClickListener(view, this))
    }


    fun submitRequest()
    {
        // Keys pair with the values below by index, so both lists must keep the same order and
        // length.
        val attributeKeys =
                arrayListOf("amount", "bank", "mode", "txn_id", "date", "description")

        // The mode is sent as the spinner's selected index, not its text. Fields are read through
        // synthetic view lookups, so the view must still exist.
        val attributeValues =
                arrayListOf(
                        "${request_amount.text}",
                        "${request_bank.text}",
                        "${request_mode.selectedItemPosition}",
                        "${request_reference.text}",
                        "${request_date.text}",
                        "${request_desc.text}"
                )

        // The reply goes to AddPaymentCallback under the tag "add", the only tag it acts on.
        AndroidNetworking
                .post("https://backend.example/api/fund/request/add")
                .addBodyParameter(ParamsBuilder.buildParams(attributeKeys, attributeValues))
                .setPriority(Priority.HIGH)
                .addHeaders("token", Auth.companion.getUser()?.token)
                .build()
                .getAsJSONObject(
                        AddPaymentCallback(this, "add")
                )
    }

    companion object
}
