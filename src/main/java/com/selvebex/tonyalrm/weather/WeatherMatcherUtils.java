package com.selvebex.tonyalrm.weather;

import com.selvebex.tonyalarm.data.AlarmData;

import java.util.Locale;

/**
 * Maps the weather text of the weather server to the AlarmData.WEATHER_* ids.
 */
public class WeatherMatcherUtils {

    /**
     * Checked in this order, so a text holding several keywords takes the first: mixed and heavy
     * kinds come before the plain ones they contain ("大雨" before "雨", "雷阵雨" before "雨").
     */
    private static final Object[][] KEYWORDS = {
            { AlarmData.WEATHER_SLEET, new String[] { "雨夹雪", "sleet" } },
            { AlarmData.WEATHER_HAIL, new String[] { "冰雹", "hail" } },
            { AlarmData.WEATHER_THUNDER, new String[] { "雷", "thunder" } },
            { AlarmData.WEATHER_SNOW_HEAVY, new String[] { "大雪", "暴雪", "heavy snow", "blizzard" } },
            { AlarmData.WEATHER_RAINY_HEAVY, new String[] { "大雨", "暴雨", "heavy rain" } },
            { AlarmData.WEATHER_SNOW, new String[] { "雪", "snow" } },
            { AlarmData.WEATHER_RAINY, new String[] { "雨", "rain", "shower", "drizzle" } },
            { AlarmData.WEATHER_FOG, new String[] { "雾", "霾", "fog", "haze", "mist" } },
            { AlarmData.WEATHER_CLOUDY, new String[] { "云", "阴", "cloud", "overcast" } },
            { AlarmData.WEATHER_SUNNY, new String[] { "晴", "sunny", "clear" } },
    };

    /**
     * Returns -1 (AlarmData.WEATHER_UNKONWN) for null or unknown text.
     */
    public static int getWeatherId(String weather) {
        if (weather == null) {
            return AlarmData.WEATHER_UNKONWN;
        }
        // Lowercasing with Locale.US keeps the English keywords matching whatever the device
        // locale is, so "Heavy Rain" finds "heavy rain". The Chinese keywords have no case and are
        // unaffected.
        String text = weather.toLowerCase(Locale.US);
        // The first keyword found decides, so the order of KEYWORDS matters. Empty text contains
        // no keyword and falls through to WEATHER_UNKONWN.
        for (Object[] kind : KEYWORDS) {
            for (String keyword : (String[]) kind[1]) {
                if (text.contains(keyword)) {
                    return (Integer) kind[0];
                }
            }
        }
        return AlarmData.WEATHER_UNKONWN;
    }
}
