/*
 * Screen for one radio's songs: newInstance keeps the activity, the radio and a string in
 * package-private fields that the tests read, and a fragment rebuilt from saved state lacks them.
 */
package com.nordedor.podcast.fragment;

import androidx.fragment.app.Fragment;

import com.nordedor.podcast.MainActivity;
import com.nordedor.podcast.domain.Radio;

public class RadioSongsFragment extends Fragment {

    MainActivity activity;
    Radio radio;
    String extra;

    public static RadioSongsFragment newInstance(MainActivity activity, Radio radio, String extra) {
        RadioSongsFragment fragment = new RadioSongsFragment();
        fragment.activity = activity;
        fragment.radio = radio;
        fragment.extra = extra;
        return fragment;
    }
}
