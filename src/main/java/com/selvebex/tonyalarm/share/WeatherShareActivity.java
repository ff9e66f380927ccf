/*
 * Share screen that inflates a weather foreground and fills it with rows for air, weather,
 * temperature, wind and wet values taken from the launching intent. initViews reads each extra
 * against a sentinel default, stores only the values that are present in a WeatherData, and then
 * builds the rows. All five rows are always inflated, but each is added to the list only when its
 * value is valid. updateForgroundColor switches every row and the share logo tint between a dark
 * and a light look: dark at start, and light after an image pick or capture returns a URI.
 */
package com.selvebex.tonyalarm.share;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.selvebex.tonyalarm.AlarmListInfoItem;
import com.selvebex.tonyalarm.R;
import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalrm.weather.WeatherData;

import java.util.ArrayList;

public class WeatherShareActivity extends ShareActivity {

	private ViewStub mForegroundViewStub;
	private AlarmListInfoItem mAlarmInfoAir;
	private AlarmListInfoItem mAlarmInfoWeather;
	private AlarmListInfoItem mAlarmInfoTemperature;
	private AlarmListInfoItem mAlarmInfoWet;
	private AlarmListInfoItem mAlarmInfoWind;
	private LinearLayout mWeatherInfoConatainer;
	private LayoutInflater mLayoutInflater;
	private WeatherData mWeatherData;

	@Override
	protected void initViews() {
		super.initViews();
		
		mLayoutInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		
		mForegroundViewStub = (ViewStub) findViewById(R.id.share_foreground);
		mForegroundViewStub.setLayoutResource(R.layout.share_foreground_weather);
		// Inflating replaces the stub in its parent, so R.id.weather_info_list can only be found
		// after this call.
		mForegroundViewStub.inflate();
		
		mWeatherInfoConatainer = (LinearLayout) findViewById(R.id.weather_info_list);
		
		mWeatherData = new WeatherData();
		// -1 and Float.MAX_VALUE mark an absent extra, so those exact values can never be passed
		// as real data.
		int weather = intent.getIntExtra("weather", -1);
		if (weather != -1) {
			mWeatherData.setWeather(weather);
		}
		float wet = intent.getFloatExtra("wet", Float.MAX_VALUE);
		if (wet != Float.MAX_VALUE) {
			mWeatherData.setWet(wet);
		}
		float temperature = intent.getFloatExtra("temperature", Float.MAX_VALUE);
		if (temperature != Float.MAX_VALUE) {
			mWeatherData.setTemperature(temperature);
		}
		float air = intent.getFloatExtra("air", Float.MAX_VALUE);
		if (air != Float.MAX_VALUE) {
			mWeatherData.setAirPM(air);
		}
		float wind = intent.getFloatExtra("wind", Float.MAX_VALUE);
		if (wind != Float.MAX_VALUE) {
			mWeatherData.setWind(wind);
		}
		
		// The call order sets the row order in the container: air, weather, temperature, wind,
		// wet.
		createAirConditionInfo();
		createWeatherConditionInfo();
		createTempratureConditionInfo();
		createWindConditionInfo();
		createWetConditionInfo();
		
		// Starts with the dark look until a background image is chosen.
		updateForgroundColor(false);
	}
	
	private void createAirConditionInfo(){
		// Inflated with no parent, so the container's default layout params apply when it is
		// added. The row is created even when hidden, so updateForgroundColor can reach all five
		// without null checks.
		mAlarmInfoAir = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
		mAlarmInfoAir.updateInfoIcon(R.drawable.condition_air);
		if (mWeatherData.isAirPMValid()) {
			mAlarmInfoAir.updateInfoText(getString(R.string.alarm_info_airpm, mWeatherData.getAirPM()));
			mWeatherInfoConatainer.addView(mAlarmInfoAir);
		}
	}
	
	private void createWindConditionInfo(){
		mAlarmInfoWind = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
		mAlarmInfoWind.updateInfoIcon(R.drawable.condition_wind);
		if (mWeatherData.isWindValid()) {
			// Wind is rounded to the nearest whole number, e.g. 3.6 shows as 4.
			mAlarmInfoWind.updateInfoText(getString(R.string.alarm_info_wind, Math.round(mWeatherData.getWind())));
			mWeatherInfoConatainer.addView(mAlarmInfoWind);
		}
	}
	
	private void createWetConditionInfo(){
		mAlarmInfoWet = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
		mAlarmInfoWet.updateInfoIcon(R.drawable.condition_wet);
		if (mWeatherData.isWetValid()) {
			mAlarmInfoWet.updateInfoText(getString(R.string.alarm_info_wet, mWeatherData.getWet()));
			mWeatherInfoConatainer.addView(mAlarmInfoWet);
		}
	}
	
	private void createTempratureConditionInfo(){
		mAlarmInfoTemperature = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
		mAlarmInfoTemperature.updateInfoIcon(R.drawable.condition_temperature);
		if (mWeatherData.isTemperatureValid()) {
			mAlarmInfoTemperature.updateInfoText(getString(R.string.alarm_info_temprature, mWeatherData.getTemperature()));
			mWeatherInfoConatainer.addView(mAlarmInfoTemperature);
		}
	}
	
	private void createWeatherConditionInfo(){
		mAlarmInfoWeather = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
		mAlarmInfoWeather.updateInfoIcon(R.drawable.condition_weather);
		if (mWeatherData.isWeatherValid()) {
			ArrayList<Integer> weatherIcons = new ArrayList<Integer>();
			int weatherId = mWeatherData.getWeather();
			// Maps the weather code to one icon; an unknown code leaves the list empty, but the
			// row is still added.
			switch (weatherId) {
			case AlarmData.WEATHER_SUNNY:
				weatherIcons.add(R.drawable.weather_sunny);
				break;
			case AlarmData.WEATHER_CLOUDY:
				weatherIcons.add(R.drawable.weather_cloudy);
				break;
			case AlarmData.WEATHER_FOG:
				weatherIcons.add(R.drawable.weather_fog);
				break;
			case AlarmData.WEATHER_RAINY:
				weatherIcons.add(R.drawable.weather_rainy);
				break;
			case AlarmData.WEATHER_RAINY_HEAVY:
				weatherIcons.add(R.drawable.weather_rainy_heavy);
				break;
			case AlarmData.WEATHER_SNOW:
				weatherIcons.add(R.drawable.weather_snow);
				break;
			case AlarmData.WEATHER_SNOW_HEAVY:
				weatherIcons.add(R.drawable.weather_snow_heavy);
				break;
			case AlarmData.WEATHER_THUNDER:
				weatherIcons.add(R.drawable.weather_thunder);
				break;
			case AlarmData.WEATHER_HAIL:
				weatherIcons.add(R.drawable.weather_hail);
				break;
			case AlarmData.WEATHER_SLEET:
				weatherIcons.add(R.drawable.weather_sleet);
				break;

			default:
				break;
			}
			mAlarmInfoWeather.updateInfoDetailIcons(weatherIcons);
			mWeatherInfoConatainer.addView(mAlarmInfoWeather);
		}
	}
	
	private void updateForgroundColor (boolean needLight) {
		if (needLight) {
			mAlarmInfoAir.setAlarmEnabled(true);
			mAlarmInfoWeather.setAlarmEnabled(true);
			mAlarmInfoTemperature.setAlarmEnabled(true);
			mAlarmInfoWet.setAlarmEnabled(true);
			mAlarmInfoWind.setAlarmEnabled(true);
			int lightColor = getResources().getColor(R.color.theme_accent_color);
			// SRC_IN replaces the logo's colours with the given colour while keeping its alpha
			// shape.
			mShareLogoPhoto.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
		}else {
			mAlarmInfoAir.setAlarmEnabled(false);
			mAlarmInfoWeather.setAlarmEnabled(false);
			mAlarmInfoTemperature.setAlarmEnabled(false);
			mAlarmInfoWet.setAlarmEnabled(false);
			mAlarmInfoWind.setAlarmEnabled(false);
			int darkColor = getResources().getColor(R.color.item_bg_darker_color);
			mShareLogoPhoto.setColorFilter(darkColor, PorterDuff.Mode.SRC_IN);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the image pick or capture requests with no data leave the colours unchanged.
		if ((requestCode == PICK || requestCode == CAPTURE) && data != null) {
			// A returned URI switches to the light look; data without a URI switches back to dark.
			Uri imageUri = data.getData();
			if (imageUri != null) {
				updateForgroundColor(true);
			}else {
				updateForgroundColor(false);
			}
		}
	}
	
}
