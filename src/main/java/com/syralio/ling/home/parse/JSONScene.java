/*
 * Turns scene JSON into SceneDevice objects. Each entry's deviceid picks a base device: the
 * safetyDev or annulDev held by DeviceManage when the id matches, otherwise the result of
 * DeviceToScene's id lookup. The entry's total, runtime, scene id, trigger, delay and point status
 * are then copied in. getDevDescribe parses pointstatus into key=value pairs and sets a describe
 * value chosen by ptype and ctype. The lazily created instance exists so the static methods can
 * call getDevDescribe.
 */
package com.syralio.ling.home.parse;

import android.graphics.Color;

import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.util.DeviceToScene;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONScene {
	private static JSONScene insat;
	
	public static JSONScene getInsat(){
		if(insat==null){
			insat = new JSONScene();
		}
		return insat;
	}
	
	public static SceneDevice getSceneDev(String jsm) throws JSONException{
		JSONObject json = new JSONObject(jsm);
		String id = json.getString("deviceid");
		SceneDevice sceneDevice;
		// The base device is null-checked before any field is copied, so an unresolved id produces
		// null.
		if(DeviceManage.getInstance().safetyDev!=null&&id.equals(DeviceManage.getInstance().safetyDev.getId())){
			sceneDevice = DeviceToScene.devToSc(DeviceManage.getInstance().safetyDev);
		}else if(DeviceManage.getInstance().safetyDev!=null&&id.equals(DeviceManage.getInstance().annulDev.getId())){
			sceneDevice = DeviceToScene.devToSc(DeviceManage.getInstance().annulDev);
		}else{
			sceneDevice = DeviceToScene.devToSc(id);
		}
		if(sceneDevice!=null){
			sceneDevice.setCount(json.getInt("total"));
			sceneDevice.setRuntime(json.getString("runtime"));
			sceneDevice.setSceneid(json.getInt("sceneid"));
			sceneDevice.setTrigger(json.getString("trigger"));
			sceneDevice.setDelay(json.getInt("delay"));
			sceneDevice.setPointstatus(json.getString("pointstatus"));
			// Runs last because it reads the pointstatus set just above.
			sceneDevice = getInsat().getDevDescribe(sceneDevice);
		}
		return sceneDevice;
	}
	
	/**
	 * Unlike getSceneDev, also copies f1 and adds only entries that resolve to a device, so the
	 * list can be shorter than the JSON array.
	 */
	public static ArrayList<SceneDevice> getScenDevs(String jsm) throws JSONException{
		ArrayList<SceneDevice> sceneDeviceList = new ArrayList<SceneDevice>();
		JSONArray jsonarr = new JSONArray(jsm);
		for(int i=0;i < jsonarr.length();i++){
			JSONObject json = jsonarr.getJSONObject(i);
			String id = json.getString("deviceid");
			SceneDevice sceneDevice;
			if(DeviceManage.getInstance().safetyDev!=null&&id.equals(DeviceManage.getInstance().safetyDev.getId())){
				sceneDevice = DeviceToScene.devToSc(DeviceManage.getInstance().safetyDev);
			}else if(DeviceManage.getInstance().safetyDev!=null&&id.equals(DeviceManage.getInstance().annulDev.getId())){
				sceneDevice = DeviceToScene.devToSc(DeviceManage.getInstance().annulDev);
			}else{
				sceneDevice = DeviceToScene.devToSc(id);
			}
			if(sceneDevice!=null){
				sceneDevice.setCount(json.getInt("total"));
				sceneDevice.setRuntime(json.getString("runtime"));
				sceneDevice.setSceneid(json.getInt("sceneid"));
				sceneDevice.setTrigger(json.getString("trigger"));
				sceneDevice.setF1(json.getString("f1"));
				sceneDevice.setDelay(json.getInt("delay"));
				sceneDevice.setPointstatus(json.getString("pointstatus"));
				sceneDevice = getInsat().getDevDescribe(sceneDevice);
				sceneDeviceList.add(sceneDevice);
			}
		}
		return sceneDeviceList;
	}
	
	/**
	 * One parsed key=value pair from pointstatus; the code below reads only the value.
	 */
	class KetVale{
		private String key;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		private String value;
	}
	
	/**
	 * Example: pointstatus "1=0,2=1" yields pairs (1,0) and (2,1); a fragment without "=" throws
	 * on s1[1] and is skipped, so an empty pointstatus leaves no pairs and the fallback describe
	 * at the end applies.
	 */
	public SceneDevice getDevDescribe(SceneDevice sceneDevice){
		ArrayList<KetVale> vale = new ArrayList<KetVale>();
		String des = sceneDevice.getPointstatus();
		String[] strarr = des.split(",");
		for(String s : strarr){
			String[] s1 = s.split("=");
			// A fragment that is only "=" splits into an empty array and is skipped here.
			if(s1.length==0){
				continue;
			}
			KetVale key = new KetVale();
			try{
				key.setKey(s1[0]);
				key.setValue(s1[1]);
				vale.add(key);
			}catch(Exception e){
				continue;
			}
		}
		
		if(vale.size()!=0){
			// For ptype 1 and 8 only the first pair's value picks the text.
			if (sceneDevice.getPtype().equals("1")||sceneDevice.getPtype().equals("8")) {
				if (vale.get(0).getValue().equals("1")) {
					sceneDevice.setDescribe("\ufffd\ufffd");
				}else{
					sceneDevice.setDescribe("\ufffd\ufffd");
				}
			}else if(sceneDevice.getPtype().equals("2")){
				if(sceneDevice.getCtype().equals("1")){
					if (vale.get(0).getValue().equals("0")) {
						sceneDevice.setDescribe("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					}else{
						sceneDevice.setDescribe("\ufffd\u0634\ufffd\ufffd\ufffd");
					}
				}else{
					String describe = "";
					if(vale.get(0).getValue().equals("0")){
						describe = "\ufffd\ufffd";
					}else{
						describe = "\ufffd\ufffd,";
					}
					// A second pair, when present, appends a second part to the text built from
					// the first.
					if(vale.size() > 1 && vale.get(1)!=null){
						if(vale.get(1).getValue().equals("0")){
							describe = describe+",\ufffd\ufffd"; 
						}else{
							describe = describe+",\ufffd\ufffd,";
						}
					}
					sceneDevice.setDescribe(describe);
				}
			}else if(sceneDevice.getPtype().equals("3")){
				// For ctype 4 the value holds four colon-separated hex fields; the fourth is
				// brightness divided by 2.55, so ff (255) gives 100% and 80 (128) gives 50%. A
				// non-hex field throws NumberFormatException out of this method.
				if(sceneDevice.getCtype().equals("4")){
					String rgb[] = vale.get(0).getValue().split(":");
					if(rgb.length ==4){
						sceneDevice.setRgb(Color.rgb(Integer.parseInt(rgb[0],16), Integer.parseInt(rgb[2],16), Integer.parseInt(rgb[1],16)));
						double bright = Integer.parseInt(rgb[3], 16)/2.55;
						String sbirght = " \ufffd\ufffd\ufffd\ufffd"+(int)bright+"%";
						sceneDevice.setDescribe(sbirght);
					}else{
						sceneDevice.setDescribe("\ufffd\ufffd\ufffd\ufffd");
					}
				}else{
					String rgb[] = vale.get(0).getValue().split(":");
					if(rgb.length ==3){
						// Three hex fields become one Color int stored as its decimal text, e.g.
						// "ff:00:00" gives -65536; any other field count leaves describe
						// unchanged.
						sceneDevice.setDescribe(Color.rgb(Integer.parseInt(rgb[0],16), Integer.parseInt(rgb[1],16), Integer.parseInt(rgb[2],16))+"");
					}
				}
			}else if(sceneDevice.getPtype().equals("64")){
				// For ptype 64 with ctype 2 the describe is the list of every pair value in order
				// rather than a string; other ctypes leave it unchanged.
				if(sceneDevice.getCtype().equals("2")){
					ArrayList<String> state = new ArrayList<String>();
					for(KetVale k : vale){
						state.add(k.getValue());
					}
					sceneDevice.setDescribe(state);
				}
			}
		}else{
			sceneDevice.setDescribe("\ufffd\ufffd\ufffd\u07a3\ufffd");
		}
		return sceneDevice;
	}
}
