/*
 * Builds a Retrofit instance on construction over an OkHttp client with one interceptor and Gson
 * conversion. Its base URL is whatever PreferencesManager.serverUrl returns for the given address.
 * getAuthService creates an AuthService implementation from it.
 */
package com.oblemex.interactvtymobile.oblemex.retrofit

import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("unused")
class AuthClient {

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

        // Resolved once at construction; Retrofit requires the result to be a valid URL whose path
        // ends in a slash.
        retrofit = Retrofit.Builder()
            .baseUrl(PreferencesManager.serverUrl("https://api.platform.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    fun getAuthService() : AuthService {
        // Each call creates a new proxy; because the retrofit field is a public var, replacing it
        // changes what later calls build on.
        return retrofit.create(AuthService::class.java)
    }
}
