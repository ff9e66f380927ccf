/*
 * Fetches current weather for the stored city over HTTP and turns the JSON reply into a
 * WeatherData. Only fields that are present and in range are kept, and only from a report no older
 * than WEATHER_VALID_PERIOD.
 */
package com.selvebex.tonyalrm.weather;

import android.content.Context;
import android.text.TextUtils;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.utils.HttpUtils;

import org.json.JSONObject;

public class AddingWeatherServerUtil {
    
    public static final String TAG = "WeatherDotComUtil";
    
    /**
     * Three hours in milliseconds (3 × 60 × 60 × 1000).
     */
    public static final long WEATHER_VALID_PERIOD = 10800000L;

    public static final String WEATHER_URL = "http://weather-api.example/runclock/get_weather?locationId=";

    public static WeatherData getWeatherByCity(String cityId, Context context) {

        // The id sent is the one stored in UiConfig, and null is returned when none is stored.
        String id = UiConfig.getCurrentCityId();
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
        	JSONObject weatherInfo = HttpUtils.httpGet(WEATHER_URL + id, context);
        	return getWeatherDataFromJson(weatherInfo);
        }
        
    }
    
	private static WeatherData getWeatherDataFromJson(JSONObject weatherInfo) {
    	WeatherData data = new WeatherData();
    	try {
    		// getTime is in seconds and is scaled to milliseconds; a report older than three hours
    		// leaves every field of the result unset.
    		long time = weatherInfo.getLong("getTime") * 1000;
    		if ((System.currentTimeMillis() - time) <= WEATHER_VALID_PERIOD) {
	    		
	    		String weather = weatherInfo.getString("weather");
	    		// The literal string "null", in any letter case, marks a missing value and leaves
	    		// that field unset.
	    		if (!weather.equalsIgnoreCase("null")) {
	    			data.setWeather(WeatherMatcherUtils.getWeatherId(weather));
	    		}
	    		
	    		String temperatureStr = weatherInfo.getString("temperature");
	    		if (!temperatureStr.equalsIgnoreCase("null")) {
	    			float temp = Float.valueOf(temperatureStr);
	    			// Temperature must lie strictly between -255 and 255, wind and humidity in [0,
	    			// 255), and PM2.5 must be positive.
	    			if (temp > -255 && temp < 255) {
		    			data.setTemperature(temp);
	    			}
	    		}
	    		
	    		String wind = weatherInfo.getString("windLevel");
	    		if (!wind.equalsIgnoreCase("null")) {
	    			float tWind = Float.valueOf(wind);
	    			if (tWind >= 0 && tWind < 255) {
		    			data.setWind(tWind);
	    			}
	    		}
	    		
	    		String wet = weatherInfo.getString("humidity");
	    		if (!wet.equalsIgnoreCase("null")) {
	    			float tWet = Float.valueOf(wet);
	    			if (tWet >= 0 && tWet < 255) {
		    			data.setWet(tWet);
	    			}
	    		}
	    		
	    		String pm = weatherInfo.getString("airPm2dot5");
	    		if (!pm.equalsIgnoreCase("null")) {
	    			float airPm = Float.valueOf(pm);
	    			if (airPm > 0) {
		    			data.setAirPM(airPm);
	    			}
	    		}
    		}
		} catch (Exception e) {
			
		}
    	
		// Never null. Any exception, such as a null reply, a missing key or a non-numeric value,
		// stops parsing, and the fields set before it stay set.
		return data;
    }

}
