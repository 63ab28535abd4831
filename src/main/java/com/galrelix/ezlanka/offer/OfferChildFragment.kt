/*
 * Shows one page of offers by parsing the offer JSON array from its arguments, keeping the entries
 * that pass the page's filter, and binding them to the offer_rv list through OfferAdapter. Pages
 * whose arguments carry a TYPE int array filter by each entry's type number. Pages without it
 * filter by the VALIDITY text. The sheet must be attached before a row is clicked, because the
 * row's click listener dismisses it.
 */
package com.galrelix.ezlanka.offer

import com.galrelix.ezlanka.network.requireView
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galrelix.ezlanka.R
import org.json.JSONArray
import java.util.ArrayList

class OfferChildFragment : Fragment() {
    /**
     * Rebuilt each time the view is created, and left unset when the fragment has no arguments.
     */
    private lateinit var offers: ArrayList<Offer>
    /**
     * Set through attachSheet before any row is clicked: by the pager adapters, or in
     * onViewCreated from the parent dialog for a page the fragment manager restored.
     */
    lateinit var sheet: DialogFragment
    /**
     * Lowercase to match validity text, which loadOffers also lowers. The "other" page tests all
     * four labels together, so their order does not matter there.
     */
    private val validityLabels = arrayOf("1 month", "3 month", "6 month", "12 month")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offer_child, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored page (e.g. after a rotation) is not made by the pager adapters' getItem.
        if (!this::sheet.isInitialized) attachSheet(parentFragment as DialogFragment)
        val bundle = arguments
        if (bundle != null) {
            // A TYPE key marks a page built by TypePagerAdapter. Without it, the page came from
            // ValidityPagerAdapter and filters by validity text.
            if (bundle.containsKey("TYPE")) {
                // Once TYPE is present, the offer key is also required, and a missing one throws
                // here.
                val offer = bundle.getString("offer")!!
                val type = bundle.getIntArray("TYPE")!!
                Log.w("ARRAY", type.toList().toString())
                offers = ArrayList()
                val offerArr = JSONArray(offer)
                // The range runs from 0 to length−1, so an empty array gives an empty range and an
                // empty list.
                for (j in 0..(offerArr.length() - 1)) {
                    val tmp = offerArr.optJSONObject(j)
                    // optInt reads a missing type as 0, and none of TypePagerAdapter's arrays
                    // lists 0, so such entries are dropped. For example, TYPE [5,6] keeps entries
                    // of type 5 and type 6.
                    if (type.contains(tmp.optInt("type")))
                        offers.add(
                            Offer(
                                tmp.optString("description"),
                                tmp.optString("description_1"),
                                tmp.optInt("amount"),
                                tmp.optString("validity"),
                                tmp.optInt("type")
                            )
                        )
                }
                // Without a context, no adapter is made and the list is left empty.
                val adapter = context?.let { OfferAdapter(offers, it, this) }
                requireView().findViewById<RecyclerView>(R.id.offer_rv).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.offer_rv).adapter = adapter
            } else {
                val offer = bundle.getString("offer")!!
                // Lowered so that, for example, "3 MONTH" becomes "3 month" and can match
                // validityLabels and the lowered entry text.
                val validity = bundle.getString("VALIDITY")!!.toLowerCase()
                loadOffers(offer, validity)
            }
        }

    }

    fun attachSheet(frag: DialogFragment) {
        sheet = frag
    }

    private fun loadOffers(offer: String, type: String) {
        offers = ArrayList()
        val offerArr = JSONArray(offer)
        for (i in 0..(offerArr.length() - 1)) {
            val tmp = offerArr.optJSONObject(i)
            // "other" is the lowered OTHER label sent by ValidityPagerAdapter. For example, a
            // validity of "30 Days" contains no month label and lands here.
            if (type == "other") {
                // Keep offers whose validity matches none of the month labels
                if (!tmp.optString("validity").toLowerCase().contains(validityLabels[0]) &&
                    !tmp.optString("validity").toLowerCase().contains(validityLabels[1]) &&
                    !tmp.optString("validity").toLowerCase().contains(validityLabels[2]) &&
                    !tmp.optString("validity").toLowerCase().contains(validityLabels[3])
                ) {
                    offers.add(
                        Offer(
                            tmp.optString("description"),
                            tmp.optString("description_1"),
                            tmp.optInt("amount"),
                            tmp.optString("validity"),
                            tmp.optInt("type")
                        )
                    )
                }

            } else {
                // This is a substring match: a validity of "3 Month Pack" lowers to text
                // containing "3 month" and lands on that page.
                if (tmp.optString("validity").toLowerCase().contains(type)) {
                    offers.add(
                        Offer(
                            tmp.optString("description"),
                            tmp.optString("description_1"),
                            tmp.optInt("amount"),
                            tmp.optString("validity"),
                            tmp.optInt("type")
                        )
                    )
                }
            }
        }
        val adapter = context?.let { OfferAdapter(offers, it, this) }
        requireView().findViewById<RecyclerView>(R.id.offer_rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.offer_rv).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
