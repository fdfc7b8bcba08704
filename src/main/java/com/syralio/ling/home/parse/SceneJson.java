/*
 * Parses a JSON array string into a Scene array of the same length, copying each element's id,
 * name and icon; any missing key throws JSONException for the whole array.
 */
package com.syralio.ling.home.parse;

import com.syralio.ling.home.entity.Scene;

import org.json.JSONArray;
import org.json.JSONException;

public class SceneJson
{
	
	public static Scene[] getScenes(String jsm) throws JSONException 
	{
		JSONArray groupArray = new JSONArray(jsm);
		Scene[] iScene = new Scene[groupArray.length()];
		for(int i = 0; i < groupArray.length(); i ++)
		{
			Scene scene = new Scene();
			
			int id = groupArray.getJSONObject(i).getInt("id");
			String name = groupArray.getJSONObject(i).getString("name");
			String icon = groupArray.getJSONObject(i).getString("icon");
			
			scene.setId(id);
			scene.setName(name);
			scene.setIcon(icon);
			iScene[i] = scene;
			
		}
		return iScene;
	}
}
