/*
 * Drives MainActivity's launch chain in Robolectric against a local MockWebServer that answers the
 * content, IP and device-registration requests. Replies are set per path in replies, and two
 * latches hold them back so a test can look at the app before, between or after replies. launch()
 * opens both gates and builds an activity, while screen() and until() pump the main looper, where
 * Retrofit delivers callbacks, until the expected state shows. A path with no reply answers 404,
 * so a test that sets nothing for a step sees that step fail.
 */
package com.nordedor.podcast.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.nordedor.podcast.MainActivity;
import com.nordedor.podcast.R;
import com.nordedor.podcast.RadioApplication;
import com.nordedor.podcast.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class LounchFragmentTest {

    /**
     * flag_radio "1", no flag_discover, two radios and one podcast, which the tests expect to open
     * RadiosFragment.
     */
    private static final String TWO_RADIOS = "{\"app\":{\"flag_radio\":\"1\"},\"resources\":{\"radios\":[{},{}],\"podcasts\":[{}]}}";

    private final MockWebServer server = new MockWebServer();
    /** Replies by path; the server holds every reply until the gate opens. */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Its count is 1, so one countDown opens it for good and later launches in the same test don't
     * wait. JUnit makes a new instance per test method, so every test starts with both gates
     * closed.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Holds only the /ipAddress/ reply, after the general gate, so a test can let the content
     * through and stop activities before the IP answer comes.
     */
    private final CountDownLatch ipGate = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Runs on the server's own thread, so blocking here delays the HTTP reply while
                // the main looper keeps going.
                gate.await();
                if (request.getPath().equals("/ipAddress/")) ipGate.await();
                MockResponse reply = replies.get(request.getPath());
                // Tests that set nothing for /ipAddress/ or /devices get 404 there, and those
                // steps fail.
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // server.url("/") ends in "/", as Retrofit needs of a base URL, and ServiceFactory swaps
        // it in for SERVICE_DOMAIN, so the app's calls land here under paths such as /apps/31.
        System.setProperty("service.domain", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        // Opening both gates first lets any dispatcher thread still waiting return before the
        // server shuts down.
        gate.countDown();
        ipGate.countDown();
        server.shutdown();
        // Cleared so later tests build their services on the unchanged URL.
        System.clearProperty("service.domain");
    }

    @Test
    public void startShowsTheLaunchScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(shown instanceof LounchFragment);
        View view = shown.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading).getVisibility());
        assertTrue(view.findViewById(R.id.retry) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_app_bar).getVisibility());
    }

    @Test
    public void chainRegistersTheDeviceAndOpensTheMainApp() throws Exception {
        replies.put("/ipAddress/", json("{\"ip\":\"ip-of-this-device\"}"));
        // An empty MockResponse answers 200 with no body, which is enough for the Call<Void>
        // registration.
        replies.put("/devices", new MockResponse());
        MainActivity activity = launch(TWO_RADIOS);
        assertTrue(screen(activity) instanceof RadiosFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_app_bar).getVisibility());
        assertEquals("ip-of-this-device", new Preferences(activity).getString(Preferences.DEVICE_IP));

        Set<String> paths = new HashSet<>();
        String device = null;
        // Takes exactly as many requests as were recorded, so takeRequest never blocks. A set is
        // used because the three calls need not arrive in order.
        for (int i = server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = server.takeRequest();
            paths.add(request.getMethod() + " " + request.getPath());
            if (request.getPath().equals("/devices")) device = request.getBody().readUtf8();
        }
        assertEquals(Set.of("GET /apps/31", "GET /ipAddress/", "POST /devices"), paths);
        // 31 is the app id from the /apps/31 path, and the advertising id must match whatever
        // RadioApplication holds at this point.
        assertTrue(device.contains("\"radioId\":\"31\""));
        assertTrue(device.contains("\"advertisingId\":\"" + RadioApplication.getAdvertisingId() + "\""));
    }

    @Test
    public void openMainAppPicksTheScreenByFlagsAndCounts() throws Exception {
        // The gate stays open after this first launch, so each later launch gets its reply at
        // once, while /ipAddress/ and /devices answer 404 throughout. flag_discover "1" wins even
        // with flag_radio "1".
        assertTrue(screen(launch("{\"app\":{\"flag_discover\":\"1\",\"flag_radio\":\"1\"},\"resources\":{\"radios\":[{},{}]}}")) instanceof DiscoverFragment);
        assertTrue(screen(launch(TWO_RADIOS)) instanceof RadiosFragment);

        // flag_discover "0", flag_radio "1" and a single radio open that radio's songs.
        MainActivity activity = launch("{\"app\":{\"flag_discover\":\"0\",\"flag_radio\":\"1\"},\"resources\":{\"radios\":[{}],\"podcasts\":[{},{}]}}");
        RadioSongsFragment songs = (RadioSongsFragment) screen(activity);
        assertSame(activity.getAudioContent().getResources().getRadios().get(0), songs.radio);

        // flag_radio "0" with two podcasts gives the podcast list.
        assertTrue(screen(launch("{\"app\":{\"flag_radio\":\"0\"},\"resources\":{\"radios\":[{},{}],\"podcasts\":[{},{}]}}")) instanceof PodcastFragment);

        // No flags and one podcast open that podcast's episodes, so a missing flag_radio does not
        // lead to the radio screens.
        activity = launch("{\"app\":{},\"resources\":{\"radios\":[{},{}],\"podcasts\":[{}]}}");
        PodcastEpisodesFragment episodes = (PodcastEpisodesFragment) screen(activity);
        assertSame(activity.getAudioContent().getResources().getPodcasts().get(0), episodes.podcast);
    }

    @Test
    public void failedIpAndRegistrationStillOpenTheMainApp() throws Exception {
        // DISCONNECT_AT_START drops the connection before any reply, so these calls fail on I/O
        // rather than with an HTTP status.
        replies.put("/ipAddress/", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        replies.put("/devices", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        MainActivity activity = launch(TWO_RADIOS);
        assertTrue(screen(activity) instanceof RadiosFragment);
        // Nothing is stored, and getString gives null for a key that was never set.
        assertNull(new Preferences(activity).getString(Preferences.DEVICE_IP));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_app_bar).getVisibility());
    }

    @Test
    public void missingContentShowsNoDataAndRetryStartsAgain() throws Exception {
        // First case: the connection for the content drops.
        replies.put("/apps/31", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        View failed = launch(null).getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        until(() -> failed.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());
        replies.remove("/apps/31");

        // Second case: with no reply set, /apps/31 answers 404, which must also end in no data.
        MainActivity activity = launch(null);
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        until(() -> view.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.loading).getVisibility());

        replies.put("/apps/31", json(TWO_RADIOS));
        // Loading shows at once on the click, before the new reply arrives, and that reply then
        // opens the radios.
        view.findViewById(R.id.retry).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading).getVisibility());
        assertTrue(screen(activity) instanceof RadiosFragment);
    }

    @Test
    public void leavingTheAppWhileTheChainRunsDoesNotCrash() throws Exception {
        replies.put("/apps/31", json(TWO_RADIOS));
        replies.put("/ipAddress/", json("{\"ip\":\"ip-of-this-device\"}"));
        replies.put("/devices", new MockResponse());
        // Both activities start while the gate is closed, so their chains begin together.
        ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        gate.countDown();
        // Content has arrived for both, while ipGate still holds back the IP replies.
        until(() -> stopped.get().getAudioContent() != null && left.get().getAudioContent() != null);
        // One activity is stopped with its state saved and the other is destroyed, before the
        // chain's next replies come.
        stopped.pause().saveInstanceState(new Bundle()).stop();
        left.pause().stop().destroy();
        ipGate.countDown();
        assertTrue(screen(stopped.get()) instanceof RadiosFragment);
        // Six requests: content, IP and registration for each of the two activities.
        until(() -> server.getRequestCount() == 6);
        // About 300 ms more of looper idling lets late callbacks reach the destroyed activity, and
        // the test passes if none of them throws.
        long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end);
    }

    /**
     * A null content keeps whatever /apps/31 reply is already set, or none for a 404. Both gates
     * open so replies flow, and setup() takes the activity through create, start and resume.
     */
    private MainActivity launch(String content) {
        if (content != null) replies.put("/apps/31", json(content));
        gate.countDown();
        ipGate.countDown();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the launch screen has been replaced, and gives the screen that replaced it. */
    private static Fragment screen(MainActivity activity) throws InterruptedException {
        until(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof LounchFragment));
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s, each idling the main looper so posted Retrofit
     * callbacks run. The final assert fails the test if the condition never held.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Marks the body as JSON, and the status stays MockResponse's default 200.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
