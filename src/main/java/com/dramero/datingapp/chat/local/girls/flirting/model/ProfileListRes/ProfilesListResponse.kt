package com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Any field is null when the response omits it, so check status and profileList first.
 */
data class ProfilesListResponse (

	@SerializedName("MSG") val message : String? = null,
	@SerializedName("STATUS") val status : Boolean? = null,
	@SerializedName("DataCount") val dataCount : Int? = null,
	@SerializedName("ProfileList") val profileList : ArrayList<ProfileListItem>? = null
) : Serializable
