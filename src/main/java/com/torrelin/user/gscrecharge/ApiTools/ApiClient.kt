/*
 * Builds a fresh Retrofit client for ApiInterface on every call; nothing is cached between
 * callers.
 */
package com.torrelin.user.gscrecharge.ApiTools

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {

        /**
         * Creates ApiInterface on ApiInfo.BASE_URL; bodies are written and read as JSON by Gson.
         */
        fun getApiInterface(): ApiInterface {
            // Retrofit rejects a base URL whose path does not end in "/", so ApiInfo.BASE_URL must
            // end with one.
            return Retrofit.Builder()
                .baseUrl(ApiInfo.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface::class.java)
        }
    }
}
