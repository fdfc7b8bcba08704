/*
 * Keeps a list of host id and alias pairs, stored as a JSON array under the "host-list" property
 * of XlinkAgent. The constructor loads the list. add, updata, delete and clear each write the
 * whole list back through save after a change. Hosts are compared only by id, so contains and
 * remove match any Host with the same id.
 */
package com.syralio.ling.home.manage;

import io.xlink.net.XlinkAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主机管理类
 */
public class HostManage {

	private static HostManage instance;
	
	ArrayList<Host> hostList = new ArrayList<HostManage.Host>();

	public static final String PREPS_KEY = "host-list";

	public static HostManage getInstance() {
		if (instance == null) {
			instance = new HostManage();
		}
		return instance;
	}

	public HostManage() {
		load();
	}

	private void load() {
		String string = XlinkAgent.getProperty(PREPS_KEY);
		if (string != null) {
			try {
				JSONArray array = new JSONArray(string);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Host host = new Host();
					host.alias = jsonObject.getString("alias");
					host.id = jsonObject.getString("id");
					// Entries with an empty id are dropped. A parse error stops loading and keeps
					// the hosts read before it.
					if(!host.id.equals("")){
						hostList.add(host);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void add(Host host) {
		if (host == null)
			return;
		if (host.id == null)
			return;
		if (host.id.equals(""))
			return;
		if (hostList.contains(host))
			return;
		// 多余则删除第一个
		if (hostList.size() > 21)
			hostList.remove(0);
		hostList.add(host);
		save();
	}

	public void updata(Host host) {
		if (host == null)
			return;
		if (host.id == null)
			return;
		if (host.id.equals(""))
			return;
		if (hostList.contains(host)) {
			// 移除主机列表
			hostList.remove(host);
		}
		// Removing the host first lets add accept it again, which moves it to the end with its new
		// alias and saves the list.
		add(host);
	}

	public ArrayList<Host> getHostList() {
		return hostList;
	}

	public void delete(Host host) {
		if (hostList.contains(host)) {
			hostList.remove(host);
			save();
		}
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		int listSizes=hostList.size();
		if(listSizes!=0){
			hostList.clear();
			save();
		}

	}

	private void save() {
		JSONArray array = new JSONArray();
		for (Host host : hostList) {
			array.put(host.toJSON());
		}
		XlinkAgent.setProperty(PREPS_KEY, array.toString());
	}

	public static class Host {
		public String id = "";
		public String alias = "";

		@Override
		public boolean equals(Object o) {
			if (o instanceof Host) {
				Host host = (Host) o;
				// hashCode uses the same id, so equal hosts also hash alike.
				return this.id.equals(host.id);
			}
			return super.equals(o);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}

		public JSONObject toJSON() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", id);
				jsonObject.put("alias", alias);
			} catch (JSONException e) {
			}
			return jsonObject;
		}
	}

}
