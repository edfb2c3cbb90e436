/*
 * The JSON body of the devices POST, with Gson naming its keys after these two fields.
 */
package com.nordedor.podcast.service.request;

public class DeviceRequest {

    private String advertisingId;
    private String radioId;

    public DeviceRequest(String advertisingId, String radioId) {
        this.advertisingId = advertisingId;
        this.radioId = radioId;
    }
}
