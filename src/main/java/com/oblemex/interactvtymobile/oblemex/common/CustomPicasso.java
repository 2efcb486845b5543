/*
 * Lazily builds one shared Picasso image loader whose downloads go through an OkHttp client that
 * adds a user-agent header to every request, and whose load failures are logged through Utils. The
 * static get() is the entry point: the private constructor does its work by assigning the static
 * field, and the object it creates is thrown away.
 */
package com.oblemex.interactvtymobile.oblemex.common;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CustomPicasso {

    private static Picasso mInstance;

    private CustomPicasso()
    {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder();
                    // The value comes from the "http.agent" system property; requireNonNull throws
                    // NullPointerException at request time if that property is unset.
                    requestBuilder.addHeader("user-agent", Objects.requireNonNull(System.getProperty("http.agent")));

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                })
                .build();

        // Built on the application's base context, so the loader does not hold any activity.
        mInstance = new Picasso.Builder(OblemexApp.getInstance().getBaseContext())
                .downloader(new OkHttp3Downloader(okHttpClient))
                .listener((picasso, uri, exception) -> {
                    //This will invoked when any error occurs
                    Utils.log("Picasso Error",exception);
                })
                .build();
    }

    public static Picasso get() {
        // The constructor fills mInstance as a side effect, so after the first call every later
        // call returns the same loader.
        if(mInstance == null)
            new CustomPicasso();

        return mInstance;
    }
}
