/*
 * Callback pair delivering weather data and PM data as untyped objects.
 */
package com.syralio.ling.home.listener;

public interface WeatherListener {

	void getWeather(Object obj);
	
	void getPM(Object obj);
}
