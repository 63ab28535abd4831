/*
 * Holds one user record as Gson maps it from the JSON keys named in each SerializedName
 * annotation, with every field kept as a String. Every constructor parameter defaults to an empty
 * string, so Kotlin also emits a no-argument constructor, and keys missing from the JSON leave
 * their field empty rather than null. The class is Serializable and adds two read-only aliases
 * over raw fields.
 */
package com.galrelix.ezlanka.auth.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only status is declared var, so it is the one field that can change after construction; equals,
 * hashCode and copy cover every constructor property.
 */
data class User(

	@field:SerializedName("role")
	val role: String="",

	@field:SerializedName("brand_parent")
	val brandParent: String="",

	@field:SerializedName("created_at")
	val createdAt: String="",

	@field:SerializedName("threshold")
	val threshold: String="",

	@field:SerializedName("password")
	val password: String="",

	@field:SerializedName("activation_key")
	val activationKey: String="",

	@field:SerializedName("pin")
	val pin: String="",

	@field:SerializedName("balance")
	val balance: String="",

	@field:SerializedName("updated_at")
	val updatedAt: String="",

	@field:SerializedName("id")
	val id: String="",

	@field:SerializedName("api")
	val api: String="",

	@field:SerializedName("remember_token")
	val rememberToken: String="",

	@field:SerializedName("brand")
	val brand: String="",

	@field:SerializedName("email")
	val email: String="",

	@field:SerializedName("image")
	val image: String="",

	@field:SerializedName("address")
	val address: String="",

	@field:SerializedName("package")
	val jsonMemberPackage: String="",

	@field:SerializedName("security_pin")
	val securityPin: String="",

	@field:SerializedName("mobile")
	val mobile: String="",

	@field:SerializedName("otp")
	val otp: String="",

	@field:SerializedName("shop_name")
	val shopName: String="",

	@field:SerializedName("created_by")
	val createdBy: String="",

	@field:SerializedName("tocken")
	val tocken: String="",

	@field:SerializedName("social_id")
	val socialId: String="",

	@field:SerializedName("isnewpassword")
	val isnewpassword: String="",

	@field:SerializedName("name")
	val name: String="",

	@field:SerializedName("verification_code")
	val verificationCode: String="",

	@field:SerializedName("username")
	val username: String="",

	@field:SerializedName("status")
	var status: String=""
) : Serializable {
	// Exposes the value read from the JSON key tocken under the name token.
	val token: String get() = tocken
	// Alias for id; both getters read the backing field on each call.
	val userId: String get() = id
}
