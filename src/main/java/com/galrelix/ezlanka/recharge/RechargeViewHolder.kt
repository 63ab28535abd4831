/*
 * Row holder for a recharge entry, plus a lookup that turns an operator id and service code into a
 * display name and category. resolveOperator picks an operator JSON array from Auth by service
 * code. It scans that array for an entry whose "id" equals optr and returns the operator name and
 * a fixed label. Service "8" returns DMR for both parts. Any other unmatched code or id gives two
 * empty strings.
 */
package com.galrelix.ezlanka.recharge

import android.support.v7.widget.RecyclerView
import android.view.View

import com.galrelix.ezlanka.auth.Auth

class RechargeViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {
        companion object {
            /**
             * Example: with service "1" and optr "5", and a prepaid entry
             * {"id":"5","operator":"X"}, the result is ["X","PREPAID"]. The match is exact string
             * equality, so "05" does not match "5".
             */
            fun resolveOperator(optr: String, service: String): Array<String> {
                when(service) {
                    "1" -> {
                        // The range is empty when the array is empty, so the loop is skipped and
                        // the call falls through to the empty result. If an element is not a JSON
                        // object, optJSONObject returns null and the optString call below throws.
                        for (i in 0..(Auth.companion.getPrepaidOperators().length() - 1)) {
                            val entry = Auth.companion.getPrepaidOperators().optJSONObject(i)

                            // The first matching entry wins, so any later duplicate id is ignored.
                            if (entry.optString("id") == optr)
                                return arrayOf(entry.optString("operator").toString(), "PREPAID")
                        }
                    }

                    "2" -> {
                        for (i in 0..(Auth.companion.getPostpaidOperators().length() - 1)) {
                            val entry = Auth.companion.getPostpaidOperators().optJSONObject(i)

                            if (entry.optString("id") == optr)
                                return arrayOf(entry.optString("operator").toString(), "POSTPAID")
                        }
                    }

                    "4" -> {
                        for (i in 0..(Auth.companion.getDthOperators().length() - 1)) {
                            val entry = Auth.companion.getDthOperators().optJSONObject(i)

                            if (entry.optString("id") == optr)
                                return arrayOf(entry.optString("operator").toString(), "DTH")
                        }
                    }

                    "9" -> {
                        for (i in 0..(Auth.companion.getPrepaidLkOperators().length() - 1)) {
                            val entry = Auth.companion.getPrepaidLkOperators().optJSONObject(i)

                            if (entry.optString("id") == optr)
                                return arrayOf(entry.optString("operator").toString(), "PREPAID LK")
                        }
                    }

                    "10" -> {
                        for (i in 0..(Auth.companion.getPostpaidLkOperators().length() - 1)) {
                            val entry = Auth.companion.getPostpaidLkOperators().optJSONObject(i)

                            if (entry.optString("id") == optr)
                                return arrayOf(entry.optString("operator").toString(), "POSTPAID LK")
                        }
                    }

                    "11" -> {
                        for (i in 0..(Auth.companion.getDthLkOperators().length() - 1)) {
                            val entry = Auth.companion.getDthLkOperators().optJSONObject(i)

                            if (entry.optString("id") == optr)
                                // Service "11" searches the DthLk list but labels the match
                                // UTILITY LK.
                                return arrayOf(entry.optString("operator").toString(), "UTILITY LK")
                        }
                    }

                    "8" -> {
                        return arrayOf("DMR", "DMR")
                    }
                }
                // Reached for unlisted service codes and for ids that match no entry.
                return arrayOf("", "")
            }
        }
    }
