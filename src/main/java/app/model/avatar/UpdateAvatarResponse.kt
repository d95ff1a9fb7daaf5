/*
 * Gson model of a reply holding only a status flag, which stays null when the field is absent.
 */
package app.model.avatar

import com.google.gson.annotations.SerializedName

data class UpdateAvatarResponse(
  @SerializedName("status") val status: Boolean?=null
)
