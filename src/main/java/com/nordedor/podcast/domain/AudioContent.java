/*
 * Gson fills each field from the JSON key of the same name: App carries the feature flags and
 * Resources the radio and podcast lists.
 */
package com.nordedor.podcast.domain;

import java.util.List;

/**
 * The body of the radio service's apps/{id}, as Gson reads it.
 */
public class AudioContent {

    private App app;
    private Resources resources;

    public App getApp() {
        return app;
    }

    public Resources getResources() {
        return resources;
    }

    public static class App {
        /**
         * Flags are strings, "1" or "0" in the tests, and a key missing from the JSON leaves null.
         */
        private String flag_discover;
        private String flag_radio;

        public String getFlag_discover() {
            return flag_discover;
        }

        public String getFlag_radio() {
            return flag_radio;
        }
    }

    public static class Resources {
        /**
         * A list absent from the JSON stays null, not empty.
         */
        private List<Radio> radios;
        private List<Podcast> podcasts;

        public List<Radio> getRadios() {
            return radios;
        }

        public List<Podcast> getPodcasts() {
            return podcasts;
        }
    }
}
