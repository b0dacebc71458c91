/*
 * Shows the finished image held in CommonClass and lets the user send it to one fixed app or
 * through a system chooser, while the rest of the screen holds ads and an app grid. onCreate binds
 * the views and copies CommonClass.FinalBitmap into the preview. It then starts a native ad, whose
 * load callback swaps out the imgAdd placeholder, and requests a banner that falls back to a
 * Google banner on error. It also posts the grid fill for one second later. Every share path sends
 * the URI parsed from CommonClass.ShareUri, which onResume reads again, and back and home both
 * finish this screen and open MainActivity.
 */
package com.torveno.pastephoto.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.Utils.AddOptimization;
import com.torveno.pastephoto.Utils.CommonUtilities;
import com.torveno.pastephoto.exit.adapter.AllAppsAdapter1;
import com.torveno.pastephoto.exit.services.Common;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener,com.facebook.ads.AdListener
{
    private ImageView iv_shareimg,ic_home;
    private LinearLayout ll_facebook, ll_whatsapp, ll_insta, ll_hike,ll_more;
    /**
     * shareBitmap and ImageUri are read again from CommonClass in onCreate and in every onResume,
     * so they follow any change made there while this screen was hidden.
     */
    Bitmap shareBitmap;
    Uri ImageUri;
    /**
     * Static, so the native ad outlives this instance; onAdLoaded renders this field rather than
     * the Ad argument it receives.
     */
    public static NativeAd nativeAd;
    ImageView imgAdd;
    FrameLayout nativeAdFrame;
    RecyclerView AppAddRecyclerView;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Renders only the ad whose placement matches BG_Native_KEY. The native view replaces the
        // imgAdd placeholder inside nativeAdFrame.
        if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY))
        {
            View adView = NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");

            // Hiding the placeholder before adding the rendered view leaves only the ad visible in
            // the frame.
            imgAdd.setVisibility(View.GONE);

            nativeAdFrame.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
    /**
     * Errors are ignored, so a failed native ad leaves imgAdd shown and nativeAdFrame without an
     * ad.
     */
    @Override
    public void onError(Ad ad, AdError adError)
    {

    }
    /**
     * Fills the app grid from the shared Common.commonAllAppsArrayList, which must be non-null
     * here. It runs once, one second after onCreate, and if the list is empty at that moment the
     * grid keeps no adapter because nothing calls this again.
     */
    private void fillAppGrid()
    {
        if (Common.commonAllAppsArrayList.size()>0)
        {
            // Four columns, so a list of 10 apps lays out as rows of 4, 4 and 2.
            int numberOfColumns = 4;
            AllAppsAdapter1 horizontalAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList,this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfColumns);
            AppAddRecyclerView.setLayoutManager(layoutManager);
            AppAddRecyclerView.setAdapter(horizontalAdapter);
        }

    }


    /**
     * Requests a 50 dp Audience Network banner for the BG_BANNER_ON_HOME placement and adds it to
     * adViewContainer when it loads. On an error for that placement it builds a Google Mobile Ads
     * smart banner instead. Any exception during setup is swallowed, and the container is left as
     * it was.
     */
    private void loadBannerAd()
    {
        try {
            final  RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError)
                {
                    // Only errors from this placement start the fallback.
                    if (ad.getPlacementId().equals(CommonUtilities.BG_BANNER_ON_HOME))
                    {
                        try {
                            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ShareActivity.this);
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

                            // The request names TestDeviceID, so that device receives test ads.
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(CommonUtilities.TestDeviceID)
                                    .build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded()
                                {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing first makes the fallback banner the container's
                                        // only child.
                                        bannerContainer.removeAllViews();
                                        bannerContainer.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (Exception e) {

                        }
                    }


                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    // Added without clearing the container first.
                    bannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad)
                {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            adView.loadAd();
        } catch (Exception e) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // A VmPolicy built with no detections replaces whatever VM policy was in force, so none of
        // its checks apply afterwards in this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Must run before the preview is set, because iv_shareimg is assigned there.
        bindView();

        // CommonClass.FinalBitmap must already be set; copy with isMutable false gives an
        // immutable ARGB_8888 bitmap for the preview.
        shareBitmap = CommonClass.FinalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ImageUri = Uri.parse(CommonClass.ShareUri);
        iv_shareimg.setImageBitmap(shareBitmap);



        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Marks this device for Audience Network test ads.
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        new AddOptimization(this);
        AddOptimization.loadAudienceAd();


        AppAddRecyclerView=findViewById(R.id.AppAddRecyclerView);

        try {
            // imgAdd and nativeAdFrame are assigned before loadAd so that onAdLoaded can use them.
            imgAdd=findViewById(R.id.imgAdd);
            nativeAdFrame=findViewById(R.id.BannerContainer);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    fillAppGrid();
                }
            }, 1000);

            // This activity is the listener, so the load result arrives in onAdLoaded or onError
            // above.
            nativeAd = new NativeAd(this, CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
            loadBannerAd();


        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Repeats the reads from onCreate, so returning from a share target shows the current
     * CommonClass image and URI; on first launch they run twice.
     */
    @Override
    protected void onResume() {
        super.onResume();

        shareBitmap = CommonClass.FinalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ImageUri = Uri.parse(CommonClass.ShareUri);
        iv_shareimg.setImageBitmap(shareBitmap);
    }

    private void bindView() {
        ic_home = (ImageView) findViewById(R.id.ic_home);
        ic_home.setOnClickListener(new HomeClickListener());
        iv_shareimg = (ImageView) findViewById(R.id.iv_shareimg);
        ll_facebook = (LinearLayout) findViewById(R.id.ll_facebook);
        ll_whatsapp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        ll_insta = (LinearLayout) findViewById(R.id.ll_insta);
        ll_hike = (LinearLayout) findViewById(R.id.ll_hike);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_facebook.setOnClickListener(this);
        ll_whatsapp.setOnClickListener(this);
        ll_insta.setOnClickListener(this);
        ll_hike.setOnClickListener(this);
        ll_more.setOnClickListener(this);
    }

    /**
     * Finishes and opens MainActivity rather than returning to whatever screen started this one.
     */
    @Override
    public void onBackPressed() {
        Intent i =new Intent(ShareActivity.this,MainActivity.class);
        finish();
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the five share buttons match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_facebook:
                shareImage("com.facebook.katana");
                break;
            case R.id.ll_whatsapp:
                shareImage("com.whatsapp");
                break;
            case R.id.ll_insta:
                shareImage("com.instagram.android");
                break;
            case R.id.ll_hike:
                shareImage("com.bsb.hike");
                break;
            case R.id.ll_more:
                shareImage();
                break;
        }
    }

    /**
     * Sends the image to the app with the given package name. If that app is not installed,
     * startActivity throws ActivityNotFoundException, which is only logged, so the tap has no
     * visible effect.
     */
    void shareImage(String pkg) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setPackage(pkg);
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Create Image Like This On ==> https://play.google.com/store/apps/details?id="+ getPackageName());
        // The stream is ImageUri as last read from CommonClass, and the read grant lets the target
        // app open it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, ImageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            Log.e("print",""+ex);

        }
    }
    private void shareImage() {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_TEXT,"Download App From here : https://play.google.com/store/apps/details?id="+ getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, ImageUri);
            startActivity(Intent.createChooser(share, "Share Image!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same navigation as onBackPressed, used by the ic_home button.
     */
    class HomeClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            ShareActivity.this.finish();
            ShareActivity.this.startActivity(new Intent(ShareActivity.this, MainActivity.class));
        }
    }

}
