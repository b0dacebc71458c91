/*
 * Launch screen that resets the shared app lists, starts SettingService and routes to the next
 * screen after 500 ms. It goes to DefaultActivity when ConnectionDetector reports a connection and
 * to MainActivity otherwise. On the first online launch, as recorded in AppPrefs, it also queues
 * one Volley POST reporting the package name and device id, whose reply is ignored. Both routes
 * finish this activity so it does not stay on the back stack.
 */
package com.torveno.pastephoto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.Utils.AppPrefs;
import com.torveno.pastephoto.Utils.CommonUtilities;
import com.torveno.pastephoto.exit.services.Common;
import com.torveno.pastephoto.exit.services.ConnectionDetector;
import com.torveno.pastephoto.exit.services.SettingService;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
    /**
     * Tag on the report request so it can be cancelled by tag through mVolleyQueue.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    /**
     * JSON text built by sendDownloadReport and read later by getBody when Volley sends the
     * request; it stays null if building it failed on the first call.
     */
    String requestBody;
    AppPrefs objPref;
    ConnectionDetector cd;

    public static String name="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        findViewById(R.id.Progress_status_text).setVisibility(View.VISIBLE);

        objPref = new AppPrefs(this);
        cd = new ConnectionDetector(this);
        mVolleyQueue = Volley.newRequestQueue(this);

        try
        {
            // Each shared list is replaced with a new empty list on every launch, so later screens
            // start without stale entries and commonAllAppsArrayList is non-null when
            // ShareActivity reads it.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

        } catch (Exception e) {
        }

        // Started before routing, in both the online and the offline case.
        Intent intent = new Intent(this, SettingService.class);
        startService(intent);

        try
        {
            // Connectivity chooses the destination: online goes through startOnline to
            // DefaultActivity, and offline goes straight to MainActivity.
            if (cd.isConnectingToInternet())
            {
                startOnline();
            } else
            {
             callMain();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void startOnline()
    {
        // An empty value, a single space or "true" counts as a first run. For example, with an
        // empty stored value the report is queued and the flag becomes "false", so the next launch
        // takes the else branch.
        if (objPref.getIsFirstTimeLoading().equals("") || objPref.getIsFirstTimeLoading().equals(" ") || objPref.getIsFirstTimeLoading().equals("true"))
        {
            sendDownloadReport();
            // The flag is set right after queuing, not on a successful reply, so a failed report
            // is never retried on later launches.
            objPref.setIsFirstTimeLoading("false");
            callHome();
        } else
        {
            Log.e("Service", "Started from splashbg");
            callHome();
        }
    }

    public void callHome()
    {
        // The 500 ms delay keeps the splash layout on screen briefly, and finishing after
        // startActivity removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent localIntent = new Intent(SplashActivity.this, DefaultActivity.class);
                startActivity(localIntent);
                SplashActivity.this.finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500);
    }

    public void callMain()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent localIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(localIntent);
                SplashActivity.this.finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500);
    }



    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void sendDownloadReport()
    {
        String url = "https://ads-backend.example/appAdmin/index.php/api/setdownload";
        try {
            JSONObject jsonBody = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            jsonBody.put("aId", getApplicationContext().getPackageName());
            assert telephonyManager != null;
            // getDeviceId may throw SecurityException without the phone state permission. The
            // catch then leaves requestBody unchanged, null on the first call, so getBody sends no
            // body. Appending "" turns a null id into the text "null".
            jsonBody.put("deviceId", telephonyManager.getDeviceId() + "");
            requestBody = jsonBody.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        // With null as the request object, the body comes only from the getBody override below,
        // and the success response is ignored.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse defaultNetworkResponse = error.networkResponse;
                // A server error body is decoded with the charset from its headers and parsed as
                // JSON, but the result is not used.
                if (error instanceof ServerError && defaultNetworkResponse != null) {
                    try {
                        String res = new String(defaultNetworkResponse.data,
                                HttpHeaderParser.parseCharset(defaultNetworkResponse.headers));
                        JSONObject obj = new JSONObject(res);

                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {

                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody produces a request with no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };

        // 30000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }


}
