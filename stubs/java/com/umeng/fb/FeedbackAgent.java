package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK, which no package registry serves: a feedback service is
 * not rebuilt here. It keeps the calls the app makes and logs them; no feedback is sent anywhere.
 */
public class FeedbackAgent {
    private static final String TAG = "FeedbackAgent";

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /**
     * The SDK fetches developer replies here; the stand-in has none to fetch.
     */
    public void sync() {
        Log.i(TAG, "sync: no feedback service in this build");
    }

    /**
     * The SDK opens its own feedback screen here; the stand-in has none to open.
     */
    public void startFeedbackActivity() {
        Log.i(TAG, "startFeedbackActivity: no feedback service in this build, from " + mContext);
    }
}
