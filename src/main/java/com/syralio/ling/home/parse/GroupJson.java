/*
 * Parses a JSON array string into a Room array of the same length, copying icon, id and name from
 * each element; a missing key or non-array text throws JSONException and no partial array is
 * returned.
 */
package com.syralio.ling.home.parse;

import com.syralio.ling.home.entity.Room;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJson
{
	
	public static Room[] getRoomList(String jsm) throws JSONException  {
		JSONArray groupArray = new JSONArray(jsm);
		Room[] iGroups = new Room[groupArray.length()];
		for(int i = 0; i < groupArray.length(); i ++)
		{
			JSONObject jsonobj=groupArray.getJSONObject(i);
			Room group = new Room();
			group.setIcon(jsonobj.getString("icon"));
			group.setId(jsonobj.getInt("id"));
			group.setName(jsonobj.getString("name"));
			iGroups[i] = group;
			
		}
		return iGroups;
	}
}
