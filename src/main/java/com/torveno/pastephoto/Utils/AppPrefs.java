/*
 * Wraps one private preferences file that holds a single string flag for first-time loading. The
 * getter returns an empty string while the flag has never been set, and the setter writes through
 * apply, which does not block.
 */
package com.torveno.pastephoto.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs
{
    private static final String IS_FIRST_TIME_LOADING = "is_first_time_loading";
    private final SharedPreferences prefs;

    public AppPrefs(Context context)
    {
        prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public String getIsFirstTimeLoading()
    {
        return prefs.getString(IS_FIRST_TIME_LOADING, "");
    }

    public void setIsFirstTimeLoading(String value)
    {
        prefs.edit().putString(IS_FIRST_TIME_LOADING, value).apply();
    }
}
