/*
 * Builds a Retrofit instance on construction, pointed at the address Utils.getUrlApi("", true)
 * returns, with Gson converting bodies and an OkHttp client carrying one interceptor.
 * getApiService turns that instance into an ApiService implementation.
 */
package com.oblemex.interactvtymobile.oblemex.retrofit

import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("unused")
class ApiClient {

    var retrofit: Retrofit

    init {
        val okHttpClient = OkHttpClient.Builder()
            // Rebuilds each request with its own method and body before sending it on
            .addInterceptor { chain ->
                val original = chain.request()
                val request =
                    original.newBuilder().method(original.method, original.body).build()
                chain.proceed(request)
            }
            .build()

        // The base URL is read once here, so later changes to it do not reach an existing
        // ApiClient; Retrofit throws if it is not a valid URL or its path lacks a trailing slash.
        retrofit = Retrofit.Builder()
            .baseUrl(Utils.getUrlApi("", true))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    fun getApiService(): ApiService {
        // Each call creates a new proxy over the same Retrofit instance.
        return retrofit.create(ApiService::class.java)
    }
}
