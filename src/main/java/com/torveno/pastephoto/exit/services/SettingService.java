/*
 * Runs as a started service that, once created, has the adapter create the database and delete all
 * records, then posts the device id and a package name as JSON and loads the reply into SQLite.
 * The response listener saves three arrays from the payload in fields and starts the first decode
 * task. Each task's onPostExecute starts the next, so the categories are written one after another
 * on a worker thread. After the last one, the rows the adapter returns go into a shared list and
 * the service stops itself. Failed requests and malformed payloads also call stopSelf.
 */
package com.torveno.pastephoto.exit.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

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

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingService extends Service {
    String TodayTrandingSuccess, AppDataSuccess;
    public String CurveMastersuccess = "1";

    public static String name = "";
    public static String email = "";
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Set on the request so the queue can cancel it by tag.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    AsyncTask<Void, Void, Void> mRegisterTask;
    JSONObject responseAppData;

    JsonObjectRequest jsonObjRequest;

    /**
     * Each decode task opens this handle and closes it in its finally block. Because tasks are
     * chained, only one holds it at a time.
     */
    SQLiteDatabase myDatabase;
    SettingDatabaseAdapter adapter;
    /**
     * Set in getData before the request is queued and read by getBody when Volley sends it. It
     * stays null if building the JSON fails.
     */
    String requestBody;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");

        mVolleyQueue = Volley.newRequestQueue(this);
        // Order matters here: the database must exist and old rows must be gone before getData
        // queues the request whose reply writes new rows.
        adapter = new SettingDatabaseAdapter(this);
        adapter.createDatabase();
        adapter.deleteAllRecords();
        getData();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        mVolleyQueue.stop();
        stopSelf();
    }

    /**
     * Filled by the response listener and read later, one by one, by the chained decode tasks.
     */
    JSONArray jsonAllApp, jsonWithBanner, jsonWithoutBanner, jsonGifData;


    private void getData() {
        String url = "https://apps.example/appAdmin/index.php/api/getappdata";
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("devid", Common.deviceId);
            jsonBody.put("packname", "com.threedphotoframes.photoeditor");


            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The null request object leaves the body to the getBody override below, which sends
        // requestBody.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing key throws here. No decode task then starts, so the catch
                            // stops the service itself.
                            JSONObject payload = response.getJSONObject("payload");
                            jsonAllApp = payload.getJSONArray("AllApp");
                            jsonWithBanner = payload.getJSONArray("WithBanner");
                            jsonWithoutBanner = payload.getJSONArray("WithoutBanner");


                            // Only WithBanner starts here. The other categories start in turn from
                            // onPostExecute.
                            new DecodeLatestData(jsonWithBanner, "WithBanner").execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, as on a timeout or lost
                // connection, so it is checked before its body is read.
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        // Decodes the error body with the charset named in its Content-Type
                        // header.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }

                if (error instanceof NetworkError) {
                    error.printStackTrace();
                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {
                }
                // No data came, so no decode task will stop the service.
                stopSelf();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Makes the server read the body as UTF-8 JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null body sends the POST with no content.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // The first try waits 30 seconds. With Volley's defaults of one retry and a backoff
        // multiplier of 1, the retry waits 30 + 30 × 1 = 60 seconds.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    // Decodes one category of the response; categories run in turn: WithBanner, AllApp, WithoutBanner.
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr, jsonArraySticker, jsonArrayABC;
        /**
         * Picks the insert branch and which task onPostExecute starts next.
         */
        String type;

        public DecodeLatestData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("LongLogTag")
        @Override
        protected String doInBackground(Object... unused) {
            try {
                // Each task opens the adapter's database file by name, and the finally block
                // closes it on every path.
                myDatabase = openOrCreateDatabase(SettingDatabaseAdapter.DATABASE_NAME,
                        MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("AllApp")) {
                    try {
                        String insertAppQuery = "INSERT INTO "
                                + "CommonAllAppsMaster"

                                + "(Id, AppName,PackageName,PromoBanner, Logo, Icon, ShortDesc)"

                                + " VALUES (?,?,?,?,?,?,?);";

                        // Compiled once and rebound for each row, so the SQL is parsed only once
                        // per task.
                        SQLiteStatement insertAppStatement = myDatabase.compileStatement(insertAppQuery);
                        // One transaction covers every insert of this task and is committed after
                        // the branch. If a row fails, the inner catch handles it and the rows
                        // already executed are still committed.
                        myDatabase.beginTransaction();

                        // Walks the array from last to first, so rows go in reverse of server
                        // order; with three elements the indexes are 2, 1, 0.
                        for (int i = jsonArr.length() - 1; i >= 0; i--) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            insertAppStatement.bindString(1, jsonObject.getString("Id"));
                            insertAppStatement.bindString(2, jsonObject.getString("AppName"));
                            insertAppStatement.bindString(3, jsonObject.getString("PackageName"));
                            insertAppStatement.bindString(4, jsonObject.getString("PromoBanner"));
                            insertAppStatement.bindString(5, jsonObject.getString("Logo"));
                            insertAppStatement.bindString(6, jsonObject.getString("Icon"));
                            // The JSON key ShortDiscription fills the ShortDesc column.
                            insertAppStatement.bindString(7, jsonObject.getString("ShortDiscription"));
                            insertAppStatement.execute();

                        }
                        insertAppStatement.close();


                        // With an empty array this asks for index -1 and throws. The inner catch
                        // logs it, and the empty transaction is still committed below.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("AllApp ", " :: " + jObj.getString("Id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (type.equalsIgnoreCase("WithBanner")) {
                    try {
                        String insertAppQuery = "INSERT INTO "
                                + "CommonAllAppsMaster"

                                + "(Id, AppName,PackageName,PromoBanner, Logo, Icon, ShortDesc)"

                                + " VALUES (?,?,?,?,?,?,?);";

                        SQLiteStatement insertAppStatement = myDatabase.compileStatement(insertAppQuery);
                        myDatabase.beginTransaction();

                        // Walks the array in server order, unlike AllApp, and also appends each
                        // element to the shared list.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            insertAppStatement.bindString(1, jsonObject.getString("Id"));
                            insertAppStatement.bindString(2, jsonObject.getString("AppName"));
                            insertAppStatement.bindString(3, jsonObject.getString("PackageName"));
                            insertAppStatement.bindString(4, jsonObject.getString("PromoBanner"));
                            insertAppStatement.bindString(5, jsonObject.getString("Logo"));
                            insertAppStatement.bindString(6, jsonObject.getString("Icon"));
                            insertAppStatement.bindString(7, jsonObject.getString("ShortDiscription"));
                            insertAppStatement.execute();


                            // Also reads AcName, Views and Downloads, which the insert does not
                            // store. If one is missing, the row is already in the table but not in
                            // the list, and the loop ends there.
                            Common.withBannersArrayList.add(new WithBanner(jsonObject.getString("Id"),
                                    jsonObject.getString("AcName"),
                                    jsonObject.getString("AppName"),
                                    jsonObject.getString("PackageName"),
                                    jsonObject.getString("ShortDiscription"),
                                    jsonObject.getString("Logo"),
                                    jsonObject.getString("Icon"),
                                    jsonObject.getString("PromoBanner"),
                                    jsonObject.getString("Views"),
                                    jsonObject.getString("Downloads")));
                        }
                        insertAppStatement.close();


                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("WithBanner ", " :: " + jObj.getString("Id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equals("WithoutBanner")) {
                    try {
                        // Nothing is inserted, but the commit below needs an open transaction.
                        myDatabase.beginTransaction();

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("WithoutBanner ", " :: " + jObj.getString("Id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Also reached after an inner catch, so an error inside a branch still commits and
                // does not break the chain.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
                System.gc();
                return null;
            } finally {
                Log.e("Insert ", "Data Success");
                // The next task in the chain reopens the database.
                myDatabase.close();
            }
            return null;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Each finished task starts the next one with an array the response listener saved. A
            // failure in doInBackground still reaches this point, because onPostExecute runs
            // whatever it returns.
            if (type.equalsIgnoreCase("WithBanner")) {
                new DecodeLatestData(jsonAllApp, "AllApp").execute();
            } else if (type.equalsIgnoreCase("AllApp")) {
                new DecodeLatestData(jsonWithoutBanner, "WithoutBanner").execute();
            } else if (type.equalsIgnoreCase("WithoutBanner")) {
                // Runs only after the last task has committed, so every insert from this run is in
                // the database by then.
                Common.commonAllAppsArrayList.addAll(adapter.getAllData());
                stopSelf();
            } else {
                // An unknown type ends the chain here.
                stopSelf();
            }


        }
    }
}
