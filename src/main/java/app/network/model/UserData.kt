/*
 * Gson maps the server's user record onto these fields. Each field is a nullable string that
 * defaults to null, so a missing key stays null.
 */
package app.network.model

import com.google.gson.annotations.SerializedName

data class UserData(
  @SerializedName("password") val password: String?=null,
  @SerializedName("phone") val phone: String?=null,
  @SerializedName("imageUrl") val imageUrl: String?=null,
  @SerializedName("name") val name: String?=null,
  @SerializedName("id") val id: String?=null,
  @SerializedName("status") val status: String?=null,
  @SerializedName("timestamp") val timestamp: String?=null
)
