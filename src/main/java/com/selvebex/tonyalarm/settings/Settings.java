/*
 * Keeps app preferences in the default SharedPreferences and seeds them from a bundled XML
 * resource of default settings. getInstance builds a process-wide singleton and calls init. init
 * reads the settings version from the XML and applies its setting entries only when that version
 * differs from the stored one or a master reset is requested. The inner parser first scans to the
 * settings tag for the version, then continues from that position, staging each recognised key in
 * one editor that init commits with a single apply. Typed get and put helpers read and write
 * single keys once init has loaded the preferences.
 */
package com.selvebex.tonyalarm.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.tonyalarm.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Settings {
    private static final String TAG = "Settings";

    /**
     * Shared singleton; getInstance and the static masterReset both fill it under the class lock.
     */
    private static Settings sInstance = null;

    protected Context mContext = null;
    private SharedPreferences mPrefs = null;

    /** The currently saved default settings version. */
    private static final String KEY_DEFAULT_SETTINGS_VERSION = "key_default_settings_version";

    /**
     * Whether need show firstly entry app tips
     */
    public static final String KEY_FIST_ENTRY_APP = "key_first_entry_app";

    /**
     * Whether need show firstly entry alarm list tips
     */
    public static final String KEY_FIST_ENTRY_LIST = "key_first_entry_list";

    public static final String KEY_FIST_ENTRY_SHARE = "key_first_entry_share";
	
	/***
	 * The value of current city code key word.
	 */
	public static final String KEY_CURRENT_CITY_ID = "key_current_city_id";

    /**
     * The key for last update city configuration table.
     *
     */
    public static final String KEY_LAST_UPDATE_TIME = "key_last_update_config_time";

    /**
     * The key for current update period.
     *
     */
    public static final String KEY_UPDATE_CONFIG_PERIOD = "key_update_config_period";

    /**
     * The key for ignore update version
     *
     */
    public static final String KEY_IGNORE_UPDATE_VERSION = "key_ignore_update_version";

    public static final String KEY_NEED_SHOW_POWER_CONNECT_ADVICE = "key_need_show_power_connect_advice";
    
    /** Version indication to enable default settings set in staticfile */
    private static final int NO_VERSION = -1;


    /**
     * Prefers the application context so the long-lived static instance does not hold a
     * shorter-lived context such as an activity; the passed context is used only when that lookup
     * gives null.
     */
    protected Settings(Context context) {
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Creates and initialises the singleton on the first call; later calls ignore their context
     * and return the existing instance. A null context returns null without touching the
     * singleton.
     */
    public synchronized static Settings getInstance(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null");
            return null;
        }
        if (sInstance == null) {
            sInstance = createInstance(context);
            if (sInstance != null) {
                sInstance.init();
            } else {
                Log.i(TAG, "Create instance failed");
            }
        }
        return sInstance;
    }


    /**
     * Creates the singleton without calling init if it is absent, then re-applies every default
     * with runtime protection disabled, so user-changed values for runtime keys are overwritten
     * too.
     */
    public synchronized static void masterReset(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null");
            return;
        }

        if (sInstance == null) {
            sInstance = createInstance(context);
        }

        if (sInstance != null) {
            sInstance.masterReset();
        } else {
            Log.w(TAG, "Can not do master reset for sInstance is null");
        }
    }


    private static Settings createInstance(Context context) {
        return new Settings(context);
    }

    public void init() {
        init(mContext, false);
    }


    public void masterReset() {
        init(mContext, true);
    }

    /**
     * Expects R.xml.default_settings to hold a settings tag with a numeric version attribute,
     * followed by setting elements. Example: stored version -1 (never set) differs from XML
     * version 1, so defaults are applied and 1 is saved; on the next launch 1 equals 1 and nothing
     * is written.
     */
    protected void init(Context context, boolean isMasterReset) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = mPrefs.edit();

        boolean appliedOk = false;
        boolean firstTime = false;
        XmlResourceParser xppDefault = null;

        try {
            xppDefault = getDefaultSettingsParser();
            SettingsParser parser = new SettingsParser(xppDefault, isMasterReset);

            int oldVersion = getSettingsversion(); 
            int newVersion = parser.getVersion();

            if (oldVersion != newVersion || isMasterReset) {
                Log.v(TAG, "Applying default settings");
                parser.apply(mPrefs, editor);
                editor.putInt(KEY_DEFAULT_SETTINGS_VERSION, newVersion);
                appliedOk = true;
                // firstTime can only become true inside this branch, where appliedOk is already
                // true, so the commit below depends on appliedOk alone.
                if (oldVersion == NO_VERSION) {
                    firstTime = true;
                }
            }
        } catch (SettingsException e) {
            appliedOk = false;
            Log.e(TAG, "Applying default settings failed", e);
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, "Settings resource not found", e);
        } finally {
            // The XML parser is released on every path, including failures.
            if (xppDefault != null) {
                xppDefault.close();
            }
        }

        if (appliedOk || firstTime) {
            // apply writes to disk asynchronously, while the in-memory preferences see the new
            // values at once.
            editor.apply();
            Log.v(TAG, "Settings committed");
        }
    }

    /**
     * Returns defaultValue for an empty or null key, when init has not yet loaded mPrefs, or when
     * the stored value has another type and SharedPreferences throws ClassCastException.
     */
    public boolean getBoolean(final String prefKey, boolean defaultValue) {
        boolean ret = defaultValue;
        if (TextUtils.isEmpty(prefKey) || mPrefs == null) {
            return ret;
        }
        try {
            ret = mPrefs.getBoolean(prefKey, defaultValue);
        } catch (ClassCastException e) {
            Log.w(TAG, "It is not a boolean setting item");
        }
        return ret;
    }


    /**
     * Requires init to have run, since mPrefs is used without the null check the getters make; the
     * write is applied asynchronously.
     */
    public void putBoolean(final String prefKey, boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(prefKey, value);
        editor.apply();
    }

    /**
     * Same fallback rules as getBoolean.
     */
    public int getInt(final String prefKey, int defaultValue) {
        int ret = defaultValue;
        if (TextUtils.isEmpty(prefKey) || mPrefs == null) {
            return ret;
        }
        try {
            ret = mPrefs.getInt(prefKey, defaultValue);
        } catch (ClassCastException e) {
            Log.w(TAG, "It is not a int setting item");
        }
        return ret;
    }


    /**
     * Same precondition as putBoolean.
     */
    public void putInt(String prefKey, int value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(prefKey, value);
        editor.apply();
    }

    /**
     * Same fallback rules as getBoolean.
     */
    public long getLong(final String prefKey, long defaultValue) {
        long ret = defaultValue;
        if (TextUtils.isEmpty(prefKey) || mPrefs == null) {
            return ret;
        }
        try {
            ret = mPrefs.getLong(prefKey, defaultValue);
        } catch (ClassCastException e) {
            Log.w(TAG, "It is not a int setting item");
        }
        return ret;
    }


    /**
     * Same precondition as putBoolean.
     */
    public void putLong(String prefKey, long value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(prefKey, value);
        editor.apply();
    }


    /**
     * Same fallback rules as getBoolean.
     */
    public String getString(final String prefKey, String defaultValue) {
        String ret = defaultValue;
        if (TextUtils.isEmpty(prefKey) || mPrefs == null) {
            return ret;
        }
        try {
            ret = mPrefs.getString(prefKey, defaultValue);
        } catch (ClassCastException e) {
            Log.w(TAG, "It is not a string setting item");
        }
        return ret;
    }


    /**
     * Same precondition as putBoolean.
     */
    public void putString(String prefKey, String value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(prefKey, value);
        editor.apply();
    }
    

    /**
     * Returns NO_VERSION when the version key has never been written.
     */
    protected synchronized int getSettingsversion() {
        return mPrefs.getInt(KEY_DEFAULT_SETTINGS_VERSION, NO_VERSION);
    }

    /**
     * Each call returns a new parser over the default-settings XML, and init closes it when done.
     */
    XmlResourceParser getDefaultSettingsParser() {
        return mContext.getResources().getXml(
                R.xml.default_settings);
    }


    /**
     * Wraps every parse failure so that init can handle them in one catch; it carries no cause or
     * message.
     */
    class SettingsException extends Exception {
    }


    /**
     * Reads the defaults XML in two passes over one parser position. The constructor stops at the
     * settings tag to read the version, and apply continues from there through the setting
     * elements. A second apply call finds the parser at the document end and writes nothing.
     */
    private class SettingsParser {
        private static final String TAG_SETTINGS = "settings";
        private static final String TAG_SETTING = "setting";

        private static final String ATTR_KEY = "key";
        private static final String ATTR_VERSION = "version";
        private static final String ATTR_RUNTIME = "runtime";

        private boolean mIsMasterReset = false;
        private SharedPreferences.Editor mEditor;
        private SharedPreferences mPrefs;
        private XmlPullParser mXpp;
        private int mVersion;

        public SettingsParser(XmlPullParser xpp, boolean isMasterReset)
                throws SettingsException {
            mXpp = xpp;
            mVersion = parseVersion();
            mIsMasterReset = isMasterReset;
        }

        /**
         * Returns at the first settings start tag, leaving the parser on it. A missing or
         * non-numeric version attribute makes Integer.parseInt throw, which becomes
         * SettingsException. With no settings tag the version is 0 and the parser is left at
         * END_DOCUMENT, so apply then finds no entries.
         */
        private int parseVersion() throws SettingsException {
            try {
                for (int event = mXpp.getEventType();
                        event != XmlPullParser.END_DOCUMENT;
                        event = mXpp.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = mXpp.getName();
                        if (name.equals(TAG_SETTINGS)) {
                            String value = mXpp.getAttributeValue(null, ATTR_VERSION);
                            return Integer.parseInt(value);
                        }
                    }
                }
            } catch (Exception ex) {
                throw new SettingsException();
            }
            return 0;
        }

        public int getVersion() {
            return mVersion;
        }

        /**
         * Keeps the preferences and editor for the put helpers, which only stage values;
         * committing is left to init.
         */
        public void apply(SharedPreferences prefs, SharedPreferences.Editor editor)
                throws SettingsException {
            mPrefs = prefs;
            mEditor = editor;

            try {
                for (int event = mXpp.getEventType();
                        event != XmlPullParser.END_DOCUMENT;
                        event = mXpp.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = mXpp.getName();
                        if (name.equals(TAG_SETTING)) {
                            String key = mXpp.getAttributeValue(null, ATTR_KEY);
                            // A missing runtime attribute parses as false, because
                            // Boolean.parseBoolean(null) is false, so such a setting always
                            // overwrites the stored value.
                            String attr_value = mXpp.getAttributeValue(null, ATTR_RUNTIME);

                            // Only a text node directly after the start tag counts as the value;
                            // an empty element such as <setting key="k"/> gives END_TAG and is
                            // skipped.
                            if (mXpp.next() != XmlPullParser.TEXT) {
                                continue;
                            }
                            String value = mXpp.getText();
                            if (value == null) {
                                continue;
                            }
                            
                            try {
                                applySetting(key, value, Boolean.parseBoolean(attr_value));
                            } catch (IllegalArgumentException ex) {
                                Log.w(TAG, "Illegal value in cmz: " + key + " = " + value);
                            }
                        }
                    }
                }
            } catch (XmlPullParserException ex) {
                throw new SettingsException();
            } catch (IOException ex) {
                throw new SettingsException();
            } catch (RuntimeException ex) {
                throw new SettingsException();
            }
        }

        /**
         * Ignores keys not listed here; each recognised key is parsed to the type its getter
         * expects, e.g. key_last_update_config_time as a long.
         */
        private void applySetting(String key, String value, boolean runtime)
                throws IllegalArgumentException {
            if (key.equals(KEY_FIST_ENTRY_APP)) {
                putBoolean(KEY_FIST_ENTRY_APP, value, runtime);
            } else if (key.equals(KEY_FIST_ENTRY_LIST)) {
                putBoolean(KEY_FIST_ENTRY_LIST, value, runtime);
            } else if (key.equals(KEY_FIST_ENTRY_SHARE)) {
                putBoolean(KEY_FIST_ENTRY_SHARE, value, runtime);
            } else if (key.equals(KEY_CURRENT_CITY_ID)) {
                putString(KEY_CURRENT_CITY_ID, value, runtime);
            }  else if (key.equals(KEY_LAST_UPDATE_TIME)) {
                putLong(KEY_LAST_UPDATE_TIME, value, runtime);
            } else if (key.equals(KEY_IGNORE_UPDATE_VERSION)) {
                putString(KEY_IGNORE_UPDATE_VERSION, value, runtime);
            } else if (key.equals(KEY_UPDATE_CONFIG_PERIOD)) {
                putLong(KEY_UPDATE_CONFIG_PERIOD, value, runtime);
            } else if (key.equals(KEY_NEED_SHOW_POWER_CONNECT_ADVICE)) {
                putBoolean(KEY_NEED_SHOW_POWER_CONNECT_ADVICE, value, runtime);
            }
        }

        private void putAndCommitString(String prefKey, String value, boolean runtime, 
                SharedPreferences preferences) {
            if (!runtime || !preferences.contains(prefKey) || mIsMasterReset) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(prefKey, value);
                editor.apply();
            }
        }

        /**
         * Writes when the setting is not runtime-protected, when no value is stored yet, or during
         * a master reset. Example: with runtime="true" for key_current_city_id and a city already
         * stored, a version bump keeps the stored city.
         */
        private void putString(String prefKey, String value, boolean runtime) {
            if (!runtime || !mPrefs.contains(prefKey) || mIsMasterReset) {
                mEditor.putString(prefKey, value);
            }
        }

        private void putInt(String prefKey, String value, boolean runtime)
                throws IllegalArgumentException {
            if (!runtime || !mPrefs.contains(prefKey) || mIsMasterReset) {
                mEditor.putInt(prefKey, Integer.parseInt(value));
            }
        }
        
        /**
         * Long.parseLong throws NumberFormatException for a value such as "12h", and apply then
         * logs and skips the entry.
         */
        private void putLong(String prefKey, String value, boolean runtime)
                throws IllegalArgumentException {
            if (!runtime || !mPrefs.contains(prefKey) || mIsMasterReset) {
                mEditor.putLong(prefKey, Long.parseLong(value));
            }
        }
        

        /**
         * Accepts only true or false in any letter case; anything else, e.g. yes, throws so that
         * apply skips the entry.
         */
        private void putBoolean(String prefKey, String value, boolean runtime)
                throws IllegalArgumentException {
            if (!runtime || !mPrefs.contains(prefKey) || mIsMasterReset) {
                boolean parsed;
                if (value.equalsIgnoreCase("true")) {
                    parsed = true;
                } else if (value.equalsIgnoreCase("false")) {
                    parsed = false;
                } else {
                    throw new IllegalArgumentException();
                }
                mEditor.putBoolean(prefKey, parsed);
            }
        }
    }
}
