/*
 * Gson model of a registration reply; any field the JSON omits stays null, so callers must check
 * each one before use.
 */
package app.model.registration

import com.google.gson.annotations.SerializedName

data class RegistrationResponse(
  @SerializedName("status") val status: Boolean?=null,
  @SerializedName("exist") val exist: Boolean?=null,
  @SerializedName("userId") val userId: Int?=null,
  @SerializedName("message") val message: String?=null
)
