/*
 * Holds one beneficiary record as read from JSON by Gson. Each @SerializedName maps a snake_case
 * key to a camelCase property. Every field is a String that defaults to empty, so a missing key
 * leaves "" rather than null. Serializable allows Java serialization of instances.
 */
package com.galrelix.ezlanka.beneficiary2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Beneficiary(
    @SerializedName("account_number")
    val accountNumber: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("bene_mobile")
    val beneMobile: String = "",
    @SerializedName("bank_name")
    val bankName: String = "",
    @SerializedName("bene_id")
    val beneId: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("bene_date")
    val beneDate: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("cust_mobile")
    val custMobile: String = "",
    @SerializedName("ifsc")
    val ifsc: String = "",
    @SerializedName("bene_name")
    val beneName: String = "",
    @SerializedName("status")
    val status: String = ""): Serializable
