/*
 * Gson maps a login reply's message, user record and numeric success flag.
 */
package app.network.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
  @SerializedName("MSG") val message: String?=null,
  @SerializedName("UserData") val userData: UserData?=null,
  @SerializedName("success") val success: Int?=null
)
