/*
 * Registers the device with a POST to "devices" under the base URL, and the reply body is ignored.
 */
package com.nordedor.podcast.service;

import com.nordedor.podcast.service.request.DeviceRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceService {
    @POST("devices")
    Call<Void> storeDevice(@Body DeviceRequest request);
}
