/*
 * An empty screen, and newInstance just calls the no-argument constructor.
 */
package com.nordedor.podcast.fragment;

import androidx.fragment.app.Fragment;

public class PodcastFragment extends Fragment {

    public static PodcastFragment newInstance() {
        return new PodcastFragment();
    }
}
