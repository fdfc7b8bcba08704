/*
 * Maps room icon codes "r1" to "r10" to pairs of drawables and shows a dialog grid for choosing a
 * room's icon. A lazily created singleton fills the code-keyed map and the position-keyed list
 * once. getRoomIcon uses the map to set a room's images, falling back to the r1 pair. show changes
 * an existing room at once, updating its code and the clicked view, then hands the room to
 * NetWorkManage. showAdd clears the public icon field on each call and only records the chosen
 * code there, for the caller to read later.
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
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import java.util.HashMap;

public class RoomIcon {

	/** 单例实现 */
	private static RoomIcon instance;

	/** key:图标编号 存房间图标状态，value:array[0]未选中状态-array[1]选择状态 */
	private HashMap<String, int[]> map = new HashMap<String, int[]>();

	/** 存图片对应，key:POSITION，value:图片 */
	private SparseIntArray list = new SparseIntArray();
	private GridView gridView;
	private CustomDialog dialog;
	ImageView iconView;
	TextView fill_dialog_title;
	TextView select_ico_title;

	private Room room;

	/**
	 * Code picked in the latest showAdd dialog, or null if the user closed it without choosing.
	 */
	public String icon = null;

	/**
	 * 获取单例实现
	 */
	public static RoomIcon getInstance() {
		if (instance == null) {
			instance = new RoomIcon();
		}
		return instance;
	}

	private RoomIcon() {
		savaImage();
	}

	/**
	 * 存储对应图标
	 * 
	 */
	private void savaImage() {
		// getRoomIcon and both click handlers treat index 0 as the unselected image and index 1 as
		// the selected one. The list key n matches code rn, because a grid click at index i builds
		// "r" + (i + 1).
		int[] imageView_1 = new int[] { R.drawable.scene_default_unchoosed, R.drawable.scene_default_choosed };
		map.put("r1", imageView_1);
		list.put(1, R.drawable.scene_default_choosed);

		int[] imageView_2 = new int[] { R.drawable.room_2_c, R.drawable.room_2_u };
		map.put("r2", imageView_2);
		list.put(2, R.drawable.room_2_u);

		int[] imageView_3 = new int[] { R.drawable.room_3_c, R.drawable.room_3_u };
		map.put("r3", imageView_3);
		list.put(3, R.drawable.room_3_u);

		int[] imageView_4 = new int[] { R.drawable.room_4_c, R.drawable.room_4_u };
		map.put("r4", imageView_4);
		list.put(4, R.drawable.room_4_u);

		int[] imageView_5 = new int[] { R.drawable.r_5_c, R.drawable.r_5_u };
		map.put("r5", imageView_5);
		list.put(5, R.drawable.r_5_u);

		int[] imageView_6 = new int[] { R.drawable.r_6_c, R.drawable.r_6_u };
		map.put("r6", imageView_6);
		list.put(6, R.drawable.r_6_u);

		int[] imageView_7 = new int[] { R.drawable.r_7_c, R.drawable.r_7_u };
		map.put("r7", imageView_7);
		list.put(7, R.drawable.r_7_u);

		int[] imageView_8 = new int[] { R.drawable.r_8_c, R.drawable.r_8_u };
		map.put("r8", imageView_8);
		list.put(8, R.drawable.r_8_u);

		int[] imageView_9 = new int[] { R.drawable.r_9_c, R.drawable.r_9_u };
		map.put("r9", imageView_9);
		list.put(9, R.drawable.r_9_u);

		int[] imageView_10 = new int[] { R.drawable.r_10_c, R.drawable.r_10_u };
		map.put("r10", imageView_10);
		list.put(10, R.drawable.r_10_u);
	}

	/**
	 * 选择房间对应的图片
	 */
	public Room getRoomIcon(Room room) {
		// A code not in the map, including null, gets the same images as r1.
		if (map.get(room.getIcon()) == null) {
			room.setNotSelectedImage(R.drawable.scene_default_unchoosed);
			room.setSelectedImage(R.drawable.scene_default_choosed);
		} else {
			room.setNotSelectedImage(map.get(room.getIcon())[0]);
			room.setSelectedImage(map.get(room.getIcon())[1]);
		}
		return room;
	}

	/**
	 * 获取图片索引值
	 * 
	 * @return SparseIntArray
	 */
	public SparseIntArray getImagelist() {
		// Returns the live list rather than a copy, so changing it also changes the grid shown by
		// later dialogs.
		return this.list;
	}

	/**
	 * 弹出选择房间图标窗口
	 */
	public void show(View view, Room room, final Context context) {

		this.iconView = (ImageView) view;
		this.room = room;

		dialog = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.select_icon, R.style.Theme_dialog);
		dialog.show();

		if (MainActivity.isPort) {
			fill_dialog_title = (TextView) dialog.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			dialog.findViewById(R.id.select_ico_inclu).setVisibility(View.GONE);
			select_ico_title = (TextView) dialog.findViewById(R.id.select_ico_title);
			select_ico_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
		}

		IconImageAdapter adapter = new IconImageAdapter(list, context);
		gridView = (GridView) dialog.findViewById(R.id.gridview_icon);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> art, View v, int index, long lg) {
				dialog.dismiss();

				String st = "r" + (index + 1);
				// Picking the room's current icon only closes the dialog; no update is sent.
				if (st.equals(RoomIcon.this.room.getIcon())) {
					return;
				}
				// The room and the view change before the network call, without waiting for any
				// reply.
				RoomIcon.this.room.setIcon(st);
				iconView.setImageResource(map.get(st)[1]);
				NetWorkManage.netWorkUpdateRoom(RoomIcon.this.room);
				// 网络交互，更改房间信息
			}
		});
	}

	public void showAdd(View view, final Context context) {
		// Cleared first, so closing the dialog without a choice leaves icon null instead of an
		// earlier pick.
		icon = null;
		iconView = (ImageView) view;
		dialog = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.select_icon, R.style.Theme_dialog);
		dialog.show();

		if (MainActivity.isPort) {
			fill_dialog_title = (TextView) dialog.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		} else {
			dialog.findViewById(R.id.select_ico_inclu).setVisibility(View.GONE);
			select_ico_title = (TextView) dialog.findViewById(R.id.select_ico_title);
			select_ico_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
		}

		IconImageAdapter adapter = new IconImageAdapter(list, context);
		gridView = (GridView) dialog.findViewById(R.id.gridview_icon);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> art, View v, int index, long lg) {
				dialog.dismiss();

				// Index i gives code r(i + 1); index 4, for example, gives "r5", and the view
				// shows index 1 of that pair.
				String st = "r" + (index + 1);
				iconView.setImageResource(map.get(st)[1]);
				icon = st;
			}
		});
	}

}
