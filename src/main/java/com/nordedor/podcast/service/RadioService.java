package com.nordedor.podcast.service;

import com.nordedor.podcast.domain.AudioContent;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RadioService {
    /**
     * The 31 in this path is the same id as Keys.SharedPreferenceKeys.RADIO_ID.
     */
    @GET("apps/31")
    Call<AudioContent> getAudioContent();
}
