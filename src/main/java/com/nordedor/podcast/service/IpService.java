/*
 * Asks the IP service for this device's public address and reads the reply back as Ip.
 */
package com.nordedor.podcast.service;

import com.nordedor.podcast.domain.Ip;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IpService {
    /** The base URL is the whole address, Keys.SharedPreferenceKeys.IP_SERVICE_URL. */
    @GET(".")
    Call<Ip> getPublicIp();
}
