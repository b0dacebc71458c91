/*
 * Robolectric tests for ShareActivity, which shows CommonClass.FinalBitmap and shares
 * CommonClass.ShareUri. open() fills both statics before setup. The tests cover per-app
 * ACTION_SEND intents and a chooser, home and back both finishing into MainActivity, a target app
 * that is not installed, the ad containers, and a grid of apps. That grid lists rows
 * SettingService synced from the BackendServer into Common.commonAllAppsArrayList, and it is
 * filled one second after setup.
 */
package com.torveno.pastephoto.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.exit.services.Common;
import com.torveno.pastephoto.exit.services.SettingService;
import com.torveno.pastephoto.exit.services.WithBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The tests only compare this as a parsed Uri carried in the share intents.
     */
    static final String URI = "file:///sdcard/BackgroundEraser/Shape/saved.jpg";

    ShareActivity open() {
        CommonClass.FinalBitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // A fixed opaque colour lets sameAs at 334 compare real pixels.
        CommonClass.FinalBitmap.eraseColor(0xFF336699);
        CommonClass.ShareUri = URI;
        return Robolectric.setupActivity(ShareActivity.class);
    }

    static void assertOpensHome(ShareActivity a) {
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsImageSharesToEachAppOrChooserAndGoesHome() {
        ShareActivity a = open();
        ShadowActivity s = shadowOf(a);
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.iv_shareimg))
                .getDrawable()).getBitmap();
        assertTrue(shown.sameAs(CommonClass.FinalBitmap));

        // These two arrays are parallel: the button at index i must send to the package at index
        // i.
        int[] ids = {R.id.ll_facebook, R.id.ll_whatsapp, R.id.ll_insta, R.id.ll_hike};
        String[] pkgs = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", "com.bsb.hike"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent sent = s.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(pkgs[i], sent.getPackage());
            assertEquals(Uri.parse(URI), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        a.findViewById(R.id.ll_more).performClick();
        Intent chooser = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        // No package is set, so the chooser may offer every app that accepts ACTION_SEND.
        assertNull(inner.getPackage());
        assertEquals(Uri.parse(URI), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.ic_home).performClick();
        assertOpensHome(a);
        // A new activity is used for back, since a has already finished.
        ShareActivity b = open();
        b.onBackPressed();
        assertOpensHome(b);
    }

    @Test
    public void shareToAppNotInstalledIsOnlyLogged() {
        ShareActivity a = open();
        // With checks on, starting an intent that no installed activity resolves throws. The
        // activity must catch it, so nothing is recorded and the activity stays open.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.ll_hike).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void nativeAdReplacesPlaceholderAndBannerFillsItsContainer() {
        ShareActivity a = open();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup nativeBox = a.findViewById(R.id.BannerContainer);
        // After the queued work runs, the placeholder is hidden and the container holds a second,
        // visible child.
        assertEquals(View.GONE, a.findViewById(R.id.imgAdd).getVisibility());
        assertEquals(2, nativeBox.getChildCount());
        assertEquals(View.VISIBLE, nativeBox.getChildAt(1).getVisibility());
        ViewGroup bannerBox = a.findViewById(R.id.adViewContainer);
        assertEquals(1, bannerBox.getChildCount());
        assertTrue(bannerBox.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void gridShowsSyncedAppsAfterOneSecondAndTileOpensStorePage() throws Exception {
        BackendServer server = BackendServer.start();
        Common.commonAllAppsArrayList.clear();
        Robolectric.buildService(SettingService.class).create();
        // Polls up to 200 times 50 ms, about 10 s, and stops early once the sync has filled the
        // static list.
        for (int i = 0; i < 200 && Common.commonAllAppsArrayList.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertFalse(Common.commonAllAppsArrayList.isEmpty());

        ShareActivity a = open();
        RecyclerView grid = a.findViewById(R.id.AppAddRecyclerView);
        // Right after setup the grid has no adapter; advancing the looper clock by one second
        // attaches one.
        assertNull(grid.getAdapter());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int n = Common.commonAllAppsArrayList.size();
        assertEquals(n, grid.getAdapter().getItemCount());
        // A 1000x4000 layout is needed for the RecyclerView to create tile views, and it must be
        // large enough to hold all n tiles for 403.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        assertEquals(n, grid.getChildCount());
        WithBanner first = Common.commonAllAppsArrayList.get(0);
        View tile = grid.getChildAt(0);
        assertEquals(first.getAppName(), ((TextView) tile.findViewById(R.id.txtAppName)).getText().toString());
        tile.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + first.getPackageName()), store.getData());
    }

    @Test
    public void gridStaysEmptyWhenNoAppsWereSynced() {
        // The list is static and may hold rows from another test, so it is emptied. An empty list
        // means the grid never gets an adapter.
        Common.commonAllAppsArrayList.clear();
        ShareActivity a = open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(((RecyclerView) a.findViewById(R.id.AppAddRecyclerView)).getAdapter());
    }
}
