/*
 * Screen for one podcast's episodes: newInstance keeps the activity, the podcast and two strings
 * in package-private fields that the tests read directly. These live only on this instance, so a
 * fragment the FragmentManager rebuilds from saved state has them null.
 */
package com.nordedor.podcast.fragment;

import androidx.fragment.app.Fragment;

import com.nordedor.podcast.MainActivity;
import com.nordedor.podcast.domain.Podcast;

public class PodcastEpisodesFragment extends Fragment {

    MainActivity activity;
    Podcast podcast;
    String extra;
    String secondExtra;

    public static PodcastEpisodesFragment newInstance(MainActivity activity, Podcast podcast, String extra, String secondExtra) {
        PodcastEpisodesFragment fragment = new PodcastEpisodesFragment();
        fragment.activity = activity;
        fragment.podcast = podcast;
        fragment.extra = extra;
        fragment.secondExtra = secondExtra;
        return fragment;
    }
}
