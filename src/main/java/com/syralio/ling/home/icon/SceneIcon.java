/*
 * Maps scene icon keys "s1" to "s8" onto pairs of drawables and lets the user pick one from a grid
 * dialog. The singleton fills both tables once, and a tapped grid position p becomes key
 * "s"+(p+1). show edits an existing scene and applies the pick only after the server's
 * "scene.update" reply reports success. showadd only updates the ImageView and leaves the key in
 * icon for the caller to read.
 */
package com.syralio.ling.home.icon;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.IconImageAdapter;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

import org.json.JSONException;

public class SceneIcon {

	private static SceneIcon instance;
	/**
	 * Key to a two-element array: index 0 is the selected drawable and index 1 the unselected one,
	 * and callers index it directly.
	 */
	private HashMap<String, int[]> map = new HashMap<String, int[]>();
	/**
	 * Keys 1 to 8 to the unselected drawable of key "s"+n; this feeds the grid, so key n here must
	 * match "s"+n in map.
	 */
	private SparseIntArray list = new SparseIntArray();
	/**
	 * Scene being edited by show; the reply callback reads it later, so it holds whatever the
	 * latest show call stored.
	 */
	private Scene scene;

	private SceneIcon() {
		savaImage();
	}

	public static SceneIcon getInstance() {
		if (instance == null) {
			instance = new SceneIcon();
		}
		return instance;
	}

	/**
	 * Both tables are filled in step, so a new icon needs its pair in map and its unselected image
	 * under the next integer in list.
	 */
	private void savaImage() {
		
		map.put("s1", new int[] { R.drawable.scene_default_choosed,
				R.drawable.scene_default_unchoosed });
		list.put(1, R.drawable.scene_default_unchoosed);
		
		map.put("s2",
				new int[] { R.drawable.scene_2_c, R.drawable.scene_2_u });
		list.put(2, R.drawable.scene_2_u);
		map.put("s3",
				new int[] { R.drawable.scene_3_c, R.drawable.scene_3_u });
		list.put(3, R.drawable.scene_3_u);
		map.put("s4",
				new int[] { R.drawable.scene_4_c, R.drawable.scene_4_u });
		list.put(4, R.drawable.scene_4_u);
		map.put("s5", new int[] { R.drawable.s5_c, R.drawable.s5_u });
		list.put(5, R.drawable.s5_u);
		map.put("s6", new int[] { R.drawable.s6_c, R.drawable.s6_u });
		list.put(6, R.drawable.s6_u);
		map.put("s7", new int[] { R.drawable.s7_c, R.drawable.s7_u });
		list.put(7, R.drawable.s7_u);
		map.put("s8", new int[] { R.drawable.s8_c, R.drawable.s8_u });
		list.put(8, R.drawable.s8_u);
	}

	/**
	 * Null, empty and unknown keys all fall back to "s1", so the result is a pair whenever "s1" is
	 * present; for example "s9" returns the default images.
	 */
	public int[] getSceneIcon(String str) {
		if (str == null || str.equals("")) {
			return map.get("s1");
		} else {
			if (map.get(str) != null) {
				return map.get(str);
			} else {
				return map.get("s1");
			}

		}

	}

	public SparseIntArray getImagelist() {
		return list;
	}

	CustomDialog dialog;
	TextView select_ico_title, fill_dialog_title;
	private GridView gridView;
	ImageView imv;
	/**
	 * Key picked in the showadd dialog; it is reset to null each time that dialog opens and stays
	 * null if no icon is tapped.
	 */
	public String icon = null;

	public void show(View v, Scene s, Context mContext) {
		imv = (ImageView) v;

		scene = s;

		dialog = new CustomDialog(mContext, Constant.sw1, Constant.sh1,
				R.layout.select_icon, R.style.Theme_dialog);
		dialog.show();
		// Portrait uses the fill_dialog title bar, whose back button dismisses; landscape hides
		// select_ico_inclu and titles select_ico_title instead.
		if (MainActivity.isPort) {
			fill_dialog_title = (TextView) dialog
					.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity()
					.getString(R.string.T_CHOOSE_ICON));
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		} else {
			dialog.findViewById(R.id.select_ico_inclu).setVisibility(View.GONE);
			select_ico_title = (TextView) dialog.findViewById(R.id.select_ico_title);
			select_ico_title.setText(Session.getInstance().getCurrentActivity()
					.getString(R.string.T_CHOOSE_ICON));
		}
		IconImageAdapter adapter = new IconImageAdapter(list, mContext);
		gridView = (GridView) dialog.findViewById(R.id.gridview_icon);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dialog.dismiss();
				// Converts the zero-based grid position into the 1-based key, e.g. position 2
				// becomes "s3".
				int i = arg2 + 1;
				netWorkUpdateScene(i);

			}
		});

	}

	public void showadd(View v, Context mContext) {
			icon = null;
			imv = (ImageView) v;
			dialog = new CustomDialog(mContext, Constant.sw1, Constant.sh1,
					R.layout.select_icon, R.style.Theme_dialog);
			if (MainActivity.isPort) {
				fill_dialog_title = (TextView) dialog
						.findViewById(R.id.fill_dialog_title);
				fill_dialog_title.setText(Session.getInstance()
						.getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
				dialog.findViewById(R.id.fill_dialog_back)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
			} else {
				dialog.findViewById(R.id.select_ico_inclu).setVisibility(
						View.GONE);
				select_ico_title = (TextView) dialog
						.findViewById(R.id.select_ico_title);
				select_ico_title.setText(Session.getInstance()
						.getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
			}
			dialog.show();
			IconImageAdapter adapter = new IconImageAdapter(list, mContext);
			gridView = (GridView) dialog.findViewById(R.id.gridview_icon);
			gridView.setAdapter(adapter);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					dialog.dismiss();
					int i = arg2 + 1;
					icon = "s" + i;
					imv.setImageResource(map.get("s" + i)[1]);
				}
			});
	}

	/**
	 * Builds {type: "scene.update", id, value: {icon: "s"+i}} and hands it to XlinkAgent; the
	 * reply arrives later in the listener.
	 */
	private void netWorkUpdateScene(final int i) {
		// This local map shadows the icon table field, which is why the callback reaches the table
		// as SceneIcon.this.map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, String> map2 = new HashMap<String, String>();
		String type = "scene.update";
		map.put("type", type);
		map.put("id", scene.getId());
		map2.put("icon", "s" + i);
		map.put("value", JsonPut.getObject(map2));
		SendTask task = new SendTask(map, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				ToastUtil.make("编辑情景超时");
			}

			@Override
			public void onReceive(String response) {
				try {
					PacketParse packet = new PacketParse(response);// 收到响应后
					// Ret 0 counts as success; any other code leaves the scene, the image and
					// ScenesManage unchanged without a message.
					if (packet.getRet() == 0) {
						imv.setImageResource(SceneIcon.this.map.get("s" + i)[1]);
						ToastUtil.make("编辑情景成功！");
						scene.setIcon("s" + i);
						scene.setSelectedImage(SceneIcon.this.map.get("s" + i)[0]);
						scene.setNotSelectedImage(SceneIcon.this.map.get("s" + i)[1]);
						ScenesManage.getInstance().updateScene(scene);
						// Runs the scene listener on a new HomeFramgent with null arguments, after
						// ScenesManage already holds the updated scene.
						new HomeFramgent().sceneListener(null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		XlinkAgent.sendTask(task);
	}
}
