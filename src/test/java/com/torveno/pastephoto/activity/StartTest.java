/*
 * Starts the app through SplashActivity with the in-process BackendServer on, and checks where it
 * leads. Online, the splash opens DefaultActivity, whose start button leads to MainActivity, and
 * reports one download to setdownload across repeated launches. Offline, it opens MainActivity and
 * reports nothing.
 */
package com.torveno.pastephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torveno.pastephoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Starts the app as a user does: SplashActivity, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;
    private int before;

    @Before
    public void up() throws Exception {
        server = BackendServer.start();
        // start() may return a server another test left running, so counts are compared against
        // this baseline.
        before = server.downloads();
    }

    @After
    public void down() {
        server.stop();
    }

    /** Runs the main looper until the condition holds or about five seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes 100 rounds of 50 ms, about five seconds, and returns quietly on timeout; callers
        // assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static Intent startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 500 ms and runs what falls due, so the splash has
        // started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void onlineFirstRunReportsOnceAndOpensDefaultWhichLeadsToMain() throws Exception {
        Intent next = startApp();
        assertEquals(DefaultActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> server.downloads() > before);
        assertEquals(before + 1, server.downloads());

        startApp();
        // Real time passes so a second report, sent off the main thread, would have reached the
        // server.
        Thread.sleep(1000);
        assertEquals(before + 1, server.downloads());

        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class, next).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineStartOpensMainAndSendsNoReport() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the splash is made to see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
        Thread.sleep(1000);
        assertEquals(before, server.downloads());
    }
}
