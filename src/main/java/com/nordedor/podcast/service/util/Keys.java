package com.nordedor.podcast.service.util;

public class Keys {

    public static class SharedPreferenceKeys {

        /**
         * RADIO_ID is the id in RadioService's "apps/{id}" path and in the device request.
         */
        public static final String RADIO_ID = "31";
        public static final String SERVICE_DOMAIN = "https://radio-service.example/";
        public static final String SNKAZURACAST_DOMAIN = "https://stream-status.example/api/nowplaying/";
        public static final String IP_SERVICE_URL = "https://radio-service.example/ipAddress/";
    }

}
