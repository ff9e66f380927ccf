package com.selvebex.tonyalrm.weather;

/**
 * Current weather of the user's city. A field counts as valid only once its setter has run, so
 * values the server did not send are left out of the alarm checks and the share picture.
 */
public class WeatherData {
    /**
     * Reads -1 until setWeather runs. Check isWeatherValid rather than this value.
     */
    private int mWeather = -1;
    /**
     * The float fields read 0 while unset, and 0 is also a real value, so only the flags tell them
     * apart.
     */
    private float mTemperature;
    private float mWind;
    private float mWet;
    private float mAirPM;

    private boolean mIsWeatherValid = false;
    private boolean mIsTemperatureValid = false;
    private boolean mIsWindValid = false;
    private boolean mIsWetValid = false;
    private boolean mIsAirPMValid = false;

    public int getWeather() {
        return mWeather;
    }

    public void setWeather(int weather) {
        mWeather = weather;
        // Any value, -1 included, marks the weather valid.
        mIsWeatherValid = true;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
        mIsTemperatureValid = true;
    }

    public float getWind() {
        return mWind;
    }

    public void setWind(float wind) {
        mWind = wind;
        mIsWindValid = true;
    }

    public float getWet() {
        return mWet;
    }

    public void setWet(float wet) {
        mWet = wet;
        mIsWetValid = true;
    }

    public float getAirPM() {
        return mAirPM;
    }

    public void setAirPM(float airPM) {
        mAirPM = airPM;
        mIsAirPMValid = true;
    }

    public boolean isWeatherValid() {
        return mIsWeatherValid;
    }

    public boolean isTemperatureValid() {
        return mIsTemperatureValid;
    }

    public boolean isWindValid() {
        return mIsWindValid;
    }

    public boolean isWetValid() {
        return mIsWetValid;
    }

    public boolean isAirPMValid() {
        return mIsAirPMValid;
    }
}
