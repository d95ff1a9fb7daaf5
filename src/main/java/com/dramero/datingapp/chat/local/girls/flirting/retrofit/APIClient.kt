package com.dramero.datingapp.chat.local.girls.flirting.retrofit

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class APIClient {

    fun createService(): APIInterface {
        // Lenient parsing accepts loosely formed JSON that strict Gson would reject.
        val gson = GsonBuilder()
            .setLenient()
            .create()

        val retrofit = Retrofit.Builder()
            .baseUrl(getBaseURL())
            .addConverterFactory(GsonConverterFactory.create(gson))
            // Callbacks run on the main thread, as Retrofit's Android default does, on any host.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()

        return retrofit.create(APIInterface::class.java)
    }

    /**
     * Native method; usable only after the companion init loads native-lib.
     */
    external fun getBaseURL(): String

    companion object {
        init {
            // Loads the native library that provides getBaseURL.
            System.loadLibrary("native-lib")
        }
    }

}
