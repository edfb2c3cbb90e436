/*
 * Gson reads the {"ip": ...} reply into ip, which is null when the key is missing.
 */
package com.nordedor.podcast.domain;

public class Ip {

    private String ip;

    public String getIp() {
        return ip;
    }
}
