/*
 * The loop polls R.id.fragment_layout after each main-looper idle and stops at the first outcome,
 * either a new screen or the no-data view. The printout then reads views by id through shown().
 */
package com.nordedor.podcast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.nordedor.podcast.fragment.LounchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app in its host, Robolectric, as Android launches it, lets the launch chain
 * run (30 s at most) and prints what the screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // 300 rounds of a 100 ms sleep make the 30 s limit, and the loop also ends once the launch
        // screen is replaced or shows no data.
        for (int i = 0; i < 300 && screen instanceof LounchFragment && !shown(activity, R.id.no_data); i++) {
            // Runs the callbacks queued on the main looper, where ServiceFactory delivers replies,
            // and without it the chain never moves on.
            shadowOf(getMainLooper()).idle();
            screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
            Thread.sleep(100);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (tag " + screen.getTag() + ")");
        System.out.println("no-data view shown: " + shown(activity, R.id.no_data));
        System.out.println("loading view shown: " + shown(activity, R.id.loading));
        System.out.println("bottom app bar shown: " + shown(activity, R.id.bottom_app_bar));
        System.out.println("advertising id: \"" + RadioApplication.getAdvertisingId() + "\"");
    }

    /**
     * findViewById gives null for an id not in the layout, which reports false; isShown also needs
     * every ancestor to be visible.
     */
    private static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
