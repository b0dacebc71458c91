/*
 * Checks SettingService's sync against the BackendServer. SplashActivity is built so that it
 * starts the service. The test then creates the service from that recorded intent; the service
 * fills the static Common.withBannersArrayList and Common.commonAllAppsArrayList from getappdata
 * and stops itself. packages() turns each list into space-separated short package names for exact
 * order checks.
 */
package com.torveno.pastephoto.exit.services;

import static com.torveno.pastephoto.activity.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torveno.pastephoto.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingServiceTest {

    /** Starts the app, then runs the SettingService it started. */
    private static SettingService startService() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Robolectric.buildService(SettingService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get();
    }

    private static String packages(ArrayList<WithBanner> list) {
        StringBuilder s = new StringBuilder();
        for (WithBanner w : list) {
            // For example, com.example.bannerone becomes bannerone.
            s.append(w.getPackageName().replace("com.example.", "")).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void syncStoresBannerThenAllAppRowsAndStops() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // Two runs against the same static lists prove that a sync replaces rows rather than
            // appending them.
            for (int run = 0; run < 2; run++) { // a second sync replaces the rows, not adds to them
                SettingService service = startService();
                waitFor(() -> shadowOf(service).isStoppedBySelf());
                assertTrue(shadowOf(service).isStoppedBySelf());
                assertEquals("bannerone bannertwo", packages(Common.withBannersArrayList));
                // WithBanner rows first to last, then AllApp rows last to first; WithoutBanner is not stored
                assertEquals("bannerone bannertwo allthree alltwo allone", packages(Common.commonAllAppsArrayList));
                // Index 2 is the first AllApp row after the two banner rows, allthree, as the
                // reversed order places it.
                assertEquals("All App Three", Common.commonAllAppsArrayList.get(2).getAppName());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableBackendLeavesListsEmptyAndStops() throws Exception {
        // This leaves no server on the port, so the service's request fails.
        BackendServer.start().stop(); // none left running by another test
        SettingService service = startService();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A failed fetch must leave both lists empty while the service still stops itself.
        assertEquals(0, Common.withBannersArrayList.size());
        assertEquals(0, Common.commonAllAppsArrayList.size());
    }
}
