/*
 * Caches scenes in a SparseArray keyed by scene id and manages each scene's list of SceneDevice
 * entries. saveScene replaces the cache and marks data as loaded. addScene and updateScene first
 * set the selected and unselected images from SceneIcon, based on the scene's icon. getHomeScenes
 * returns the cached scenes except those whose name starts with the timer-scene text. seleteScene
 * looks up a scene by an id given as text.
 */
package com.syralio.ling.home.manage;

import android.util.SparseArray;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.icon.SceneIcon;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

/**
 * 情景管理类
 */

public class ScenesManage {
	private static ScenesManage instance;
	private boolean isData;
	private SparseArray<Scene> seenes_info = new SparseArray<Scene>();
	/**
	 * getHomeScenes rebuilds this from seenes_info on each call.
	 */
	private SparseArray<Scene> homeScenes = new SparseArray<Scene>();

	private ScenesManage() {
	}

	public boolean isData() {
		return isData;
	}

	public void clear() {
		isData = false;
		seenes_info.clear();
		instance = null;
	}

	public static ScenesManage getInstance() {
		if (instance == null) {
			instance = new ScenesManage();
		}
		return instance;
	}

	public void setData(boolean isData) {
		this.isData = isData;
	}

	/**
	 * 获取情景
	 * 
	 * @param key情景ID
	 * @return
	 */
	public Scene getScene(int key) {
		// Id 0 never returns a scene, even if one is stored under it.
		if (key == 0)
			return null;
		return seenes_info.get(key);
	}

	/**
	 * 添加情景设备
	 * 
	 * @param scene
	 * @param device
	 */
	public void addSceneDevs(Scene scene, SceneDevice device) {
		// The scene must already be cached. A scene with no device list gets a new one holding
		// only this device.
		if (seenes_info.get(scene.getId()).getDevice() != null) {
			seenes_info.get(scene.getId()).getDevice().add(device);
		}else{
			ArrayList<SceneDevice> devices = new ArrayList<SceneDevice>();
			devices.add(device);
			seenes_info.get(scene.getId()).setDevice(devices);
		}

	}

	/**
	 * 获取情景设备列表
	 * 
	 * @param key
	 * @return
	 */
	public ArrayList<SceneDevice> getSceneDevs(int key) {
		return seenes_info.get(key).getDevice();
	}
	
	public void addSceneDevs(Scene scene,ArrayList<SceneDevice> arrayList) {
		// Unlike the single-device overload, this one replaces the scene's whole device list, and
		// it does nothing for a missing scene or a null list.
		if (seenes_info.get(scene.getId()) != null && arrayList !=null) {
			seenes_info.get(scene.getId()).setDevice(arrayList);
		}else{
			System.out.println("添加情景设备失败");
		}
	}
	/**
	 * 获得情景的设备数量
	 * 
	 * @param key
	 * @return
	 */
	public int getSceneDevConut(int key) {
		// Returns 0 both for an unknown scene id and for a scene without a device list.
		if (seenes_info.get(key) == null)
			return 0;
		if (seenes_info.get(key).getDevice() == null)
			return 0;
		return seenes_info.get(key).getDevice().size();
	}

	/**
	 * 删除情景设备
	 * 
	 * @param sceneId
	 * @param sceneDevice
	 */
	public void deleSceneDev(int sceneId, SceneDevice sceneDevice) {
		seenes_info.get(sceneId).getDevice().remove(sceneDevice);
	}
	
	public void deleSceneDev(int sceneId,String deviceId) {
		// The loop stops at the first match, because continuing a for-each over an ArrayList after
		// removing from it throws ConcurrentModificationException.
		for(SceneDevice dev:seenes_info.get(sceneId).getDevice()){
			if(dev.getId().equals(deviceId)){
				seenes_info.get(sceneId).getDevice().remove(dev);
				break;
			}
		}
	}
	public void updateSceneDev(int sceneId, SceneDevice sceneDevice){
		// indexOf uses SceneDevice.equals to find the old entry, and the new one is put back at
		// the same index, so the order of devices is kept.
		int i = seenes_info.get(sceneId).getDevice().indexOf(sceneDevice);
		seenes_info.get(sceneId).getDevice().remove(i);
		seenes_info.get(sceneId).getDevice().add(i,sceneDevice);
	}

	/**
	 * 全部添加
	 * 
	 * @param scenes
	 */
	public void saveScene(Scene[] scenes) {
		// Scenes from an earlier load are discarded before the new ones are added.
		seenes_info.clear();
		for (Scene scene : scenes) {
			addScene(scene);
		}
		isData = true;
	}
	public SparseArray<Scene> getScenes() {
		return seenes_info;
	}
	/**
	 * 取到主界面的情景列表
	 * 需要特殊判断,如果是定时情景，就不显示在主界面
	 * @return
	 */
	public SparseArray<Scene> getHomeScenes() {
		homeScenes.clear();
		int size=seenes_info.size();
		Scene scene=null;
		for(int i=0;i<size;i++){
			scene=seenes_info.valueAt(i);
			String info=scene.getName();
			String tStr=Session.getInstance().getCurrentActivity().getString(R.string.T_TIMER_SCENE);
			//如果该情景是定时情景，就不添加到主界面的情景列表
			if(info.length()<tStr.length()){
				homeScenes.put(scene.getId(), scene);
			}else{
				String tInfo=info.substring(0, tStr.length());
				if(!tInfo.equals(tStr)){
					homeScenes.put(scene.getId(), scene);
				}
			}
		}		
		return homeScenes;
	}
	public void addScene(Scene scene) {
		// icon[0] becomes the selected image and icon[1] the unselected one.
		int[] icon = SceneIcon.getInstance().getSceneIcon(scene.getIcon());
		scene.setSelectedImage(icon[0]);
		scene.setNotSelectedImage(icon[1]);
		seenes_info.put(scene.getId(), scene);
	}

	public void updateScene(Scene scene) {
		seenes_info.remove(scene.getId());
		int[] icon = SceneIcon.getInstance().getSceneIcon(scene.getIcon());
		scene.setSelectedImage(icon[0]);
		scene.setNotSelectedImage(icon[1]);
		seenes_info.put(scene.getId(), scene);
	}

	public void delectScene(int sceneId) {
		seenes_info.remove(sceneId);
	}

	/**
	 * 选中情景
	 * 
	 * @param key
	 * @return
	 */
	public Scene seleteScene(String key) {
		int i = 0;
		try {
			// A key that is not an integer returns null instead of throwing.
			i = Integer.parseInt(key);
		} catch (Exception e) {
			return null;
		}
		return seenes_info.get(i);
	}

}
