/*
 * Exposes two SQLite tables, one of alarm rows and one of get-up records, through a
 * ContentProvider. A static UriMatcher routes each URI under one authority to the matching table.
 * Every operation gets its database from the nested SQLiteOpenHelper, which creates both tables on
 * first use from column-name constants and SQL strings built from them. Queries register the
 * request URI for change notifications, and inserts announce the new row's URI. The single-row
 * path alarms/# is served only by query; insert, delete and update act on whole tables filtered by
 * the caller's selection.
 */
package com.selvebex.tonyalarm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.GetUpData;

public class AlarmContentProvider extends ContentProvider {

	private static final String TAG = "AlarmContentProvider";
	
	/**
	 * Maps authority/alarms to ALARM_DATA, alarms/<number> to ALARM_DATA_ID and getup to
	 * GETUP_DATA; any other URI yields NO_MATCH (-1), which each switch below sends to its default
	 * branch.
	 */
	static final private UriMatcher sMatcher;
	
	static final private String AUTHORITY = "com.selvebex.tonyalarm.provider";
	
	static final private String DATABASE_NAME = "alarm.db";
	/**
	 * Raising this number makes the helper call onUpgrade, which discards both tables and all
	 * their rows.
	 */
	static final private int DATABASE_VERSION = 1;
	
	static final private String ALARM_DATA_URI = "alarms";
	static final private int ALARM_DATA = 1;
	static final private String ALARM_DATA_ID_URI = "alarms/#";
	static final private int ALARM_DATA_ID = 2;
	
	static final private String GETUP_DATA_URI = "getup";
	static final private int GETUP_DATA = 3;
	
	static {
		 sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
         sMatcher.addURI(AUTHORITY, ALARM_DATA_URI, ALARM_DATA);
         sMatcher.addURI(AUTHORITY, ALARM_DATA_ID_URI, ALARM_DATA_ID);
         sMatcher.addURI(AUTHORITY, GETUP_DATA_URI, GETUP_DATA);
	}
	
	/**
	 * Set in onCreate; every query, insert, delete and update asks it for a database.
	 */
	private DatabaseHelper mDbHelper;
	
	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		
		// A freshly constructed object is never null, so this returns true; the database file is
		// opened lazily on the first getReadableDatabase or getWritableDatabase call.
		return (mDbHelper != null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// The database is opened even for an unmatched URI, which then falls through to return a
		// null cursor.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cur = null;
		
		switch (sMatcher.match(uri)) {
		case ALARM_DATA:
			qb.setTables(DatabaseHelper.ALARM_DATA_TABLE_NAME);
			// selectionArgs are not forwarded, so the selection must carry its values inline
			// rather than as ? placeholders.
			cur = qb.query(db, projection, selection, null, null, null, sortOrder);
			// Ties the cursor to this URI so that later notifyChange calls on it reach whoever
			// holds the cursor.
			cur.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case ALARM_DATA_ID:
			// The matcher only accepts numeric ids here, so the segment is safe to append
			String where = DatabaseHelper.ALARM_ID + " = " + uri.getLastPathSegment();
			qb.setTables(DatabaseHelper.ALARM_DATA_TABLE_NAME);
			// For alarms/7 the clause is _id = 7, and any selection the caller passed is ignored
			// on this path.
			cur = qb.query(db, projection, where, null, null, null, sortOrder);
			cur.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case GETUP_DATA:
			qb.setTables(DatabaseHelper.GETUP_DATA_TABLE_NAME);
			cur = qb.query(db, projection, selection, null, null, null, sortOrder);
			cur.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		default:
			break;
		}
		
		// Null for any URI the matcher does not recognise.
		return cur;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		
		long rowId = 0;
        switch (sMatcher.match(uri))
        {
            case ALARM_DATA:
                // The empty string is the null-column-hack argument SQLite uses when contentvalues
                // is empty; insert returns -1 on failure, which fails the rowId > 0 test.
                rowId = sqlDB.insert(DatabaseHelper.ALARM_DATA_TABLE_NAME, "", contentvalues);
                if(rowId > 0)
                {
                    // The returned URI is built from AlarmData.CONTENT_URI rather than from the
                    // request URI, so row 5 gives that base URI plus /5.
                    uri = ContentUris.appendId(AlarmData.CONTENT_URI.buildUpon(), rowId).build();
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;
            case GETUP_DATA:
                rowId = sqlDB.insert(DatabaseHelper.GETUP_DATA_TABLE_NAME, "", contentvalues);
                if(rowId > 0)
                {
                    uri = ContentUris.appendId(GetUpData.CONTENT_URI.buildUpon(), rowId).build();
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;
            default:
                break;
        }
        
        // Reached for a failed insert and for every URI other than alarms or getup, including
        // alarms/#.
        throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count;
        switch (sMatcher.match(uri))
        {
       	case ALARM_DATA:
       		count = db.delete(DatabaseHelper.ALARM_DATA_TABLE_NAME, selection, selectionArgs);
       		break;
       		
       	case GETUP_DATA:
       		count = db.delete(DatabaseHelper.GETUP_DATA_TABLE_NAME, selection, selectionArgs);
       		break;
       		
            default:
                    // Unlike query and update, an unknown URI raises an exception here; alarms/#
                    // also lands here. No change notification is sent after deleting.
                    throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
        return count;
	}
 
	@Override
	public String getType(Uri uri) {
		// Reports no MIME type for any URI.
		return null;
	}
 
	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int updateCount = 0;
		
		// A null selection updates every row of the chosen table.
		switch (sMatcher.match(uri)) {
		case ALARM_DATA:
			updateCount = db.update(DatabaseHelper.ALARM_DATA_TABLE_NAME, contentvalues, selection, selectionArgs);
			break;
		case GETUP_DATA:
			updateCount = db.update(DatabaseHelper.GETUP_DATA_TABLE_NAME, contentvalues, selection, selectionArgs);
			break;
		default:
			break;
		}
		// Stays 0 for alarms/# and for unknown URIs, since neither is matched in this switch.
		return updateCount;
	}
 
	
    /**
     * Holds the schema as column-name constants and CREATE TABLE strings assembled during static
     * initialisation, plus the create and upgrade hooks.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
    	static final String ALARM_DATA_TABLE_NAME = "alarm_data";
    	
    	static final String ALARM_ID = "_id";
    	static final String ALARM_ENABLED = "alarm_enabled";
    	static final String ALARM_TIME = "alarm_time";
    	static final String WEEKDAY_REPEAT = "weekday_repeat";
		static final String REPEAT_ENABLED = "repeat_enabled";
		static final String AIR_POLLUTION_ENABLED = "air_pollution_enabled";
		static final String AIR_POLLUTION_MAX = "air_pollution_max";
		static final String WEATHER_ENABLED = "weather_enabled";
		static final String WEATHER = "weather";
		static final String TEMPERATURE_ENABLED = "temperature_enabled";
		static final String TEMPERATURE_MIN = "temperature_min";
		static final String TEMPERATURE_MAX = "temperature_max";
		static final String WET_ENABLED = "wet_enabled";
		static final String WET_MIN = "wet_min";
		static final String WET_MAX = "wet_max";
		static final String WIND_ENABLED = "wind_enabled";
		static final String WIND_MIN = "wind_min";
		static final String WIND_MAX = "wind_max";
		static final String ALARM_RING_TONE = "alarm_ring_tone";
		
		/**
		 * The helper method called here reads only String constants initialised from literals,
		 * which are compile-time constants, so every column name is already set when this runs.
		 */
		static final String SQL_CREATE_ALARM_DATA_TABLE = "CREATE TABLE "
				+ ALARM_DATA_TABLE_NAME + " ("
				+ alarm_data_table_parameter() + ")";

    	/**
    	 * SQLite accepts declared types such as STRING and DOUBLE and maps them through its
    	 * type-affinity rules; the trailing space before the closing parenthesis is harmless.
    	 */
    	static private String alarm_data_table_parameter() {
    		String res = ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
    				+ ALARM_ENABLED + " INTEGER, "
    				+ ALARM_TIME + " STRING, "
    				+ WEEKDAY_REPEAT + " INTEGER, "
    				+ REPEAT_ENABLED + " INTEGER, "
    				+ AIR_POLLUTION_ENABLED + " INTEGER, "
    				+ AIR_POLLUTION_MAX + " DOUBLE, "
    				+ WEATHER_ENABLED + " INTEGER, "
    				+ WEATHER + " STRING, "
    				+ TEMPERATURE_ENABLED + " INTEGER, "
    				+ TEMPERATURE_MIN + " DOUBLE, "
    				+ TEMPERATURE_MAX + " DOUBLE, "
    				+ WIND_ENABLED + " INTEGER, "
    				+ WIND_MIN + " DOUBLE, "
    				+ WIND_MAX + " DOUBLE, "
    				+ WET_ENABLED + " INTEGER, "
    				+ WET_MIN + " DOUBLE, "
    				+ WET_MAX + " DOUBLE, "
    				+ ALARM_RING_TONE + " STRING ";
    		
    		return res;
    	}
    	
    	static final String GETUP_DATA_TABLE_NAME = "getup_data";
    	
    	static final String GETUP_ID = "_id";
    	/**
    	 * Uses the column name alarm_time, the same as the alarm table, which does not clash
    	 * because the tables are separate.
    	 */
    	static final String START_ALARM_TIME = "alarm_time";
    	static final String GETUP_TIME = "getup_time";
    	static final String TIME_MILIIS = "time_millis";
    	static final String AIR_POLLUTION = "air_pollution";
    	static final String WEATHER_GETUP = "weather";
    	static final String TEMPERATURE = "temperature";
    	static final String WET = "wet";
    	static final String WIND = "wind";
    	
		static final String SQL_CREATE_GETUP_DATA_TABLE = "CREATE TABLE "
				+ GETUP_DATA_TABLE_NAME + " ("
				+ getup_data_table_parameter() + ")";

		/**
		 * As in the alarm table, _id is AUTOINCREMENT, so row ids returned by insert keep growing
		 * and are not reused after deletes.
		 */
		static private String getup_data_table_parameter() {
			String res = GETUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ START_ALARM_TIME + " STRING, "
					+ GETUP_TIME + " STRING, "
					+ TIME_MILIIS + " LONG,"
					+ AIR_POLLUTION + " DOUBLE, "
					+ WEATHER_GETUP + " INTEGER, "
					+ TEMPERATURE + " DOUBLE, "
					+ WIND + " DOUBLE, "
					+ WET + " DOUBLE ";
			return res;
		}
    	    	
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
 
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs once, when the database file is first created, and builds both tables together.
            db.execSQL(SQL_CREATE_ALARM_DATA_TABLE);
            db.execSQL(SQL_CREATE_GETUP_DATA_TABLE);
        }
 
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Any version change wipes stored alarms and get-up records before onCreate recreates
            // the empty schema.
            db.execSQL("DROP TABLE IF EXISTS " + ALARM_DATA_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + GETUP_DATA_TABLE_NAME);
            onCreate(db);
        }
    }
}
