/*
 * Caches timing entries in a SparseArray keyed by integer tid, inside a lazily created single
 * instance. saveTiming bulk-loads entries and sets ifData, while addTiming, updateTiming and
 * deleteTiming edit one entry each. getDate formats a comma-separated list of weekday codes for
 * display.
 */
package com.syralio.ling.home.manage;

import android.util.SparseArray;

import com.syralio.ling.home.entity.TimingInfo;

/**
 * 定时管理代理类
 * 
 */
public class TimingManage {

	private SparseArray<TimingInfo> hashMap;
	
	public boolean isIfData() {
		return ifData;
	}

	private boolean ifData;

	public void clear(){
		hashMap.clear();
		ifData=false;
		instance=null;
	}

	private TimingManage() {
		ifData=false;
		hashMap = new SparseArray<TimingInfo>();
	}

	private static TimingManage instance;

	public static TimingManage getInstance() {
		if (instance == null)
			instance = new TimingManage();
		return instance;
	}

	public SparseArray<TimingInfo> getHashMap() {
		return hashMap;
	}
	/**
	 * For "1,3,0", appends the labels for 1, 3 and 0, each followed by a separator, then deletes
	 * the last character to drop the trailing separator. Codes other than 0 to 6 are skipped, and
	 * null or empty input gives "".
	 */
	public String getDate(String date){
		if(date==null||date.equals(""))
			return "";
		String[] s = date.split(",");
		StringBuffer s1 = new StringBuffer();
		for(String ww : s){
			if(ww.equals("1")){
				s1.append("周一、");
			}else if(ww.equals("2")){
				s1.append("周二、");
			}else if(ww.equals("3")){
				s1.append("周三、");
			}else if(ww.equals("4")){
				s1.append("周四、");
			}else if(ww.equals("5")){
				s1.append("周五、");
			}else if(ww.equals("6")){
				s1.append("周六、");
			}else if(ww.equals("0")){
				s1.append("周日、");
			}
		}
		if(s1.length()!=0){
			s1.delete(s1.length()-1, s1.length());
		}
		return s1.toString();
		
	}
	
	public void saveTiming(TimingInfo[] timing){
		for(TimingInfo info : timing){	
			hashMap.put(info.getTid(), info);
		}
		// Only this bulk load sets ifData; single additions do not.
		ifData=true;
	}
	
	public void addTiming(TimingInfo timing){
		hashMap.put(timing.getTid(), timing);
	}
	
	public void deleteTiming(int tid){
		hashMap.remove(tid);
	}
	
	public void updateTiming(TimingInfo timing){
		hashMap.remove(timing.getTid());
		hashMap.put(timing.getTid(), timing);
	}
	
}
