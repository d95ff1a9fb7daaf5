/*
 * Holds one profile entry that Gson fills from the JSON keys named in each SerializedName; every
 * field is a nullable String defaulting to null, so absent keys stay null.
 */
package com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Age and timestamp arrive as Strings, so callers must parse them.
 */
data class ProfileListItem (


		@SerializedName("number") val number : String? = null,
		@SerializedName("image") val image : String? = null,
		@SerializedName("name") val name : String? = null,
		@SerializedName("num_status") val numStatus : String? = null,
		@SerializedName("location") val location : String? = null,
		@SerializedName("id") val id : String? = null,
		@SerializedName("age") val age : String? = null,
		@SerializedName("timestamp") val timestamp : String? = null
) : Serializable
