/*
 * Declares the Retrofit endpoints the app calls. Each one is a form-encoded POST whose fields
 * become the request body, and every call sends app_id alongside its own fields. Methods return an
 * unexecuted Call, which the caller runs with execute or enqueue; the tests call execute and read
 * body(). Several endpoints share reply models rather than each having its own.
 */
package com.dramero.datingapp.chat.local.girls.flirting.retrofit

import app.model.avatar.UpdateAvatarResponse
import app.model.registration.RegistrationResponse
import app.network.model.LoginResponse
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfilesListResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface APIInterface {

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("phone") phone: String, @Field("password") password: String, @Field("app_id") appId: Int): Call<LoginResponse?>

    @FormUrlEncoded
    @POST("register")
    fun register(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("app_id") appId: Int
    ): Call<RegistrationResponse?>

    /**
     * Answers with the same LoginResponse model as login, so a stored user can be refreshed from
     * it.
     */
    @FormUrlEncoded
    @POST("user_status")
    fun getUserStatus(@Field("user_id") userId: Int, @Field("app_id") appId: Int): Call<LoginResponse>

    @FormUrlEncoded
    @POST("profiles")
    fun getProfiles(@Field("app_id") appId: Int): Call<ProfilesListResponse>

    @FormUrlEncoded
    @POST("update_avatar")
    fun updateAvatar(@Field("user_id") userId: Int, @Field("image_url") imageUrl: String, @Field("app_id") appId: Int): Call<UpdateAvatarResponse>

    @FormUrlEncoded
    @POST("delete_account")
    fun deleteAccount(@Field("user_id") userId: Int, @Field("app_id") appId: Int): Call<UpdateAvatarResponse>
}
