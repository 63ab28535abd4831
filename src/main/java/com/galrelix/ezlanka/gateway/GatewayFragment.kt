/*
 * Shows a card for each enabled payment gateway named in a JSON array passed as the json argument.
 * onCreate parses the array once; onViewCreated walks it, reveals the matching cards, then binds
 * the two choose buttons to listener classes that get this fragment back.
 */
package com.galrelix.ezlanka.gateway

import com.galrelix.ezlanka.network.requireView
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.galrelix.ezlanka.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 *
 */
class GatewayFragment : Fragment() {

    companion object {

    }

    /**
     * Holds the item being inspected in the loop; after the loop it holds the last array entry, or
     * null if there was none.
     */
    private var currentItem: JSONObject? = null
    private lateinit var items: JSONArray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Without arguments items stays uninitialised, and onViewCreated skips the loop.
            items = JSONArray(bundle.getString("json"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.fragment_gateway, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (this::items.isInitialized) {
            val length = items!!.length()
            // An empty array gives the range 0..-1, so no card is revealed.
            for (i in 0..length - 1) {
                currentItem = items!!.getJSONObject(i)

                // Only enabled gateways are shown
                if (currentItem!!.optString("status") == "1") {
                    // Cards are only made visible here, never hidden, and an unknown slug is
                    // ignored.
                    if (currentItem!!.optString("slug") == "yapay") {
                        requireView().findViewById<CardView>(R.id.gateway1).visibility = View.VISIBLE
                    }

                    if (currentItem!!.optString("slug") == "golden_pay") {
                        requireView().findViewById<CardView>(R.id.gateway2).visibility = View.VISIBLE
                    }
                }
            }
        }


        // Buttons are bound whether or not their card was revealed.
        requireView().findViewById<Button>(R.id.choose1)
            .setOnClickListener(YapayClickListener(this));

        requireView().findViewById<Button>(R.id.choose2)
            .setOnClickListener(GoldenPayClickListener(this));
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
