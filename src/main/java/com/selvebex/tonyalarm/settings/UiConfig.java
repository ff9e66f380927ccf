/*
 * Caches a handful of UI and update preferences in static fields, loaded from the Settings
 * singleton by init and written back through it by each setter. Getters return only the cached
 * copy, so a value changed through Settings directly is not seen until init runs again. init must
 * come before any setter, because mSettings stays null until then.
 */
package com.selvebex.tonyalarm.settings;

import android.content.Context;

public class UiConfig {

    private static final String TAG = "UiConfig";
    private final static boolean DEBUG = false;

    /**
     * Set by init; every setter dereferences it.
     */
    private static Settings mSettings = null;
    private static Context mContext;
    
    /**
     * Whether need show firstly entry app tips
     */
    private static boolean mIsFirstEntryApp = true;

    /**
     * Whether need show firstly entry alarm list tips
     */
    private static boolean mIsFirstEntryAlarmList = true;

    /**
     * These initial values apply only before init, which overwrites every field.
     */
    private static boolean mIsFirstEntryShare = true;

    private static boolean mNeedShowPowerConnectAdvice = true;

	/***
	 * The value of current city code key word.
	 */
	private static String mCurrentCityId = "";

    /**
     * The value for last update city configuration table.
     */
    private static long mLastCheckUpdateTime = 0;

    /**
     * The value for current update period.
     */
    private static long mUpdateConfigPeriod = 0;


    /**
     * The value for ignore update version
     */
    private static String mIgnoreUpdateVersion;


    /**
     * Needs a non-null context: Settings.getInstance returns null for a null context, and the
     * reads that follow would then throw.
     */
    public synchronized static void init(Context context) {
        init(context, null);
    }


    /**
     * The public init always passes null here, so the Settings singleton is used.
     */
    private static void init(Context context, Settings settings) {
        mContext = context;
        if (settings == null) {
            mSettings = Settings.getInstance(mContext);
        } else {
            mSettings = settings;
        }

        mIsFirstEntryApp = mSettings.getBoolean(Settings.KEY_FIST_ENTRY_APP, true);
        mIsFirstEntryAlarmList = mSettings.getBoolean(Settings.KEY_FIST_ENTRY_LIST, true);
        mIsFirstEntryShare = mSettings.getBoolean(Settings.KEY_FIST_ENTRY_SHARE, true);
        mCurrentCityId = mSettings.getString(Settings.KEY_CURRENT_CITY_ID, "");
        mLastCheckUpdateTime = mSettings.getLong(Settings.KEY_LAST_UPDATE_TIME, 0);
        // Each fallback applies only when its key is absent from preferences, e.g. 720000 for the
        // update period if the defaults XML did not set it.
        mUpdateConfigPeriod = mSettings.getLong(Settings.KEY_UPDATE_CONFIG_PERIOD, 720000L);
        mIgnoreUpdateVersion = mSettings.getString(Settings.KEY_IGNORE_UPDATE_VERSION, "1.0");
        mNeedShowPowerConnectAdvice = mSettings.getBoolean(Settings.KEY_NEED_SHOW_POWER_CONNECT_ADVICE, true);
    }

    public static boolean isFirstEntryApp() {
        return mIsFirstEntryApp;
    }

    /**
     * Updates the cache first, then persists through Settings.putBoolean, which applies
     * asynchronously.
     */
    public static void setFirstEntryApp(boolean firstEntryApp) {
        UiConfig.mIsFirstEntryApp = firstEntryApp;
        mSettings.putBoolean(Settings.KEY_FIST_ENTRY_APP, firstEntryApp);
    }

    public static boolean isFirstEntryAlarmList() {
        return mIsFirstEntryAlarmList;
    }

    /**
     * The parameter shadows the static field, which is why the assignment names UiConfig
     * explicitly.
     */
    public static void setFirstEntryAlarmList(boolean mIsFirstEntryAlarmList) {
        UiConfig.mIsFirstEntryAlarmList = mIsFirstEntryAlarmList;
        mSettings.putBoolean(Settings.KEY_FIST_ENTRY_LIST, mIsFirstEntryAlarmList);
    }

    public static boolean isFirstEntryShare() {
        return mIsFirstEntryShare;
    }


    public static void setNeedShowPowerConnectAdvice(boolean value) {
        UiConfig.mNeedShowPowerConnectAdvice = value;
        mSettings.putBoolean(Settings.KEY_NEED_SHOW_POWER_CONNECT_ADVICE, value);
    }


    public static boolean isNeedShowPowerConnectAdvice() {
        return mNeedShowPowerConnectAdvice;
    }

    public static void setFirstEntryShare(boolean firstEntryShare) {
        UiConfig.mIsFirstEntryShare = firstEntryShare;
        mSettings.putBoolean(Settings.KEY_FIST_ENTRY_SHARE, firstEntryShare);
    }


    public static String getCurrentCityId() {
        return UiConfig.mCurrentCityId;
    }

    public static void setCurrentCityId(String mCurrentCityId) {
        UiConfig.mCurrentCityId = mCurrentCityId;
        mSettings.putString(Settings.KEY_CURRENT_CITY_ID, mCurrentCityId);
    }


    public static long getLastCheckUpdateTime() {
        return UiConfig.mLastCheckUpdateTime;
    }

    /**
     * Same cache-then-persist pattern as the other setters.
     */
    public static void setLastCheckUpdateTime(long configUdpdateTime) {
        UiConfig.mLastCheckUpdateTime = configUdpdateTime;
        mSettings.putLong(Settings.KEY_LAST_UPDATE_TIME, configUdpdateTime);
    }


    public static long getUpdateConfigPeriod() {
        return UiConfig.mUpdateConfigPeriod;
    }

    public static void setUpdateConfigPeriod(long mUpdatePeriod) {
        UiConfig.mUpdateConfigPeriod = mUpdatePeriod;
        mSettings.putLong(Settings.KEY_UPDATE_CONFIG_PERIOD, mUpdatePeriod);
    }

    public static String getIgnoreUpdateVersion() {
        return mIgnoreUpdateVersion;
    }

    /**
     * The parameter shadows the field, so the class-qualified name is needed to update the cache.
     */
    public static void setIgnoreUpdateVersion(String mIgnoreUpdateVersion) {
        UiConfig.mIgnoreUpdateVersion = mIgnoreUpdateVersion;
        mSettings.putString(Settings.KEY_IGNORE_UPDATE_VERSION, mIgnoreUpdateVersion);
    }

}
