/*
 * Holds one payment request record as Gson reads it from JSON, mapping snake_case keys onto Kotlin
 * properties.
 */
package com.galrelix.ezlanka.listeners

import com.google.gson.annotations.SerializedName

data class PaymentRequest
(

        @field:SerializedName("mode")
        val mode: Int? = null,

        @field:SerializedName("date")
        val date: String? = null,

        @field:SerializedName("ref_id")
        val refId: String? = null,

        @field:SerializedName("amount")
        val amount: String? = null,

        @field:SerializedName("updated_at")
        val updatedAt: String? = null,

        @field:SerializedName("user_name")
        val userName: String? = null,

        @field:SerializedName("created_at")
        val createdAt: String? = null,

        @field:SerializedName("id")
        val id: Int? = null,

        @field:SerializedName("message")
        val message: String? = null,

        @field:SerializedName("user")
        val user: Int? = null,

        @field:SerializedName("brand")
        val brand: Int? = null,

        @field:SerializedName("status")
        val status: Int? = null
)
