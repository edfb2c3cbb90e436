/*
 * Pairs a Retrofit service interface with a base URL and builds a new client on every create(),
 * with Gson converting the bodies. The static constants here and in IpServiceFactory are the
 * shared entry points.
 */
package com.nordedor.podcast.service;

import android.os.Handler;
import android.os.Looper;

import com.nordedor.podcast.service.util.Keys;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the typed Retrofit services. The system property "service.domain", when set, replaces
 * Keys.SharedPreferenceKeys.SERVICE_DOMAIN in the service's URL. Callbacks come on the main thread.
 */
public final class ServiceFactory<T> {

    public static final ServiceFactory<RadioService> RADIO_SERVICE = new ServiceFactory<>(RadioService.class, Keys.SharedPreferenceKeys.SERVICE_DOMAIN);
    public static final ServiceFactory<DeviceService> DEVICE_SERVICE = new ServiceFactory<>(DeviceService.class, Keys.SharedPreferenceKeys.SERVICE_DOMAIN);

    private final Class<T> type;
    private final String url;

    public ServiceFactory(Class<T> type, String url) {
        this.type = type;
        this.url = url;
    }

    public T create() {
        // Read at each create(), not when the constants are made, so the tests can set it after
        // the class has loaded.
        String domain = System.getProperty("service.domain");
        // Retrofit refuses a base URL whose path doesn't end in "/", so a replacement domain must
        // keep that slash, and a url not containing SERVICE_DOMAIN is used unchanged. Callbacks
        // are posted to the main looper, which is why the tests idle that looper before a reply
        // shows.
        return new Retrofit.Builder()
                .baseUrl(domain == null ? url : url.replace(Keys.SharedPreferenceKeys.SERVICE_DOMAIN, domain))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(type);
    }
}
