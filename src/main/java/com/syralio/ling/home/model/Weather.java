/*
 * Process-wide singleton holding one flag, true by default, for whether weather forecasts are
 * collected; getInstance creates the instance on first call.
 */
package com.syralio.ling.home.model;

/**
 * 天气预报采集类
 */
public class Weather {
    private static Weather instance;
    boolean isWeather=true;
	public static Weather getInstance(){
		
		if(instance==null){
			instance=new Weather();
		}
		
		return instance;
	}
	
	private Weather(){
	
	}
	/**
	 * 采集天气预报
	 * @return boolean
	 */
	public boolean isWeather() {
		return isWeather;
	}
	/**
	 * 采集天气预报
	 * @param isWeather boolean
	 */
	public void setWeather(boolean isWeather) {
		this.isWeather = isWeather;
	}
}
