package com.selvebex.tonyalarm.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.settings.UiConfig;

import org.json.JSONObject;

/**
 * Asks the server for the current version; a version newer than the installed one is new. The
 * automatic check also skips the version the user chose to ignore.
 */
public abstract class GetConfigAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * On the host of AddingWeatherServerUtil.WEATHER_URL.
     */
    public static final String CONFIG_URL = "http://weather-api.example/runclock/get_config";

    protected Context mContext;
    protected boolean mIsAutoCheck;
    protected String mVersion;
    protected String mDownloadUrl;

    public GetConfigAsyncTask(Context context, boolean isAutoCheck) {
        mContext = context;
        mIsAutoCheck = isAutoCheck;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        JSONObject config = HttpUtils.httpGet(CONFIG_URL, mContext);
        // No network or a bad reply reports no new version rather than an error.
        if (config == null) {
            return false;
        }
        // Missing fields become "". An empty version parses as 0, so it is never newer than e.g.
        // "1.0".
        mVersion = config.optString("version", "");
        mDownloadUrl = config.optString("download_url", "");
        // A manual check (isAutoCheck false) reports even the ignored version.
        if (mIsAutoCheck && mVersion.equals(UiConfig.getIgnoreUpdateVersion())) {
            return false;
        }
        try {
            String installedVersion = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
            // Only a strictly newer version counts; an equal one is no update.
            return compareVersion(mVersion, installedVersion) > 0;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isNewVersion) {
        super.onPostExecute(isNewVersion);
        if (isNewVersion) {
            onNewVersionDetected();
        } else {
            onNoNewVersionDetected();
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9"; a part that
     * is not a number counts as 0.
     */
    private static int compareVersion(String version, String other) {
        // Examples: "1.10" against "1.9" gives 10 > 9, so 1. "1.2" against "1.2.0" pads the
        // missing part with 0 and gives 0.
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? parseVersionPart(parts[i]) : 0;
            int otherPart = i < otherParts.length ? parseVersionPart(otherParts[i]) : 0;
            if (part != otherPart) {
                return part < otherPart ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            // Trimmed, so " 3" counts as 3.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected abstract void onNewVersionDetected();

    protected abstract void onNoNewVersionDetected();
}
