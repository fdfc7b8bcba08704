/*
 * Holds a lazily created singleton list of DeviceSort groups. The constructor seeds two groups:
 * zid "64" with classify ids "2", "1", "3", and zid "69" with "1" and "2". Each classify carries
 * two drawables and a label from the current activity's strings. Callers share the same list and
 * may add groups or remove them by index.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Classify;
import com.syralio.ling.home.entity.DeviceSort;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class DeviceSortManage {

	private static DeviceSortManage instance;

	private ArrayList<DeviceSort> sorts = new ArrayList<DeviceSort>();



	/**
	 * Seeding reads string resources through Session, so the first getInstance needs a current
	 * activity. Labels keep the language in effect at that moment.
	 */
	private DeviceSortManage() {
		initData();
	}

	public static DeviceSortManage getInstance() {
		if (instance == null) {
			instance = new DeviceSortManage();
		}
		return instance;
	}

	private void initData() {

		DeviceSort sort;
		ArrayList<Classify> arrayList;
		Classify classify;

		sort = new DeviceSort();
		sort.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_INFRARED_ELE));
		// The zid and classify ids line up with the ptype/ctype pairs for which
		// DeviceManage.defaultIcon picks the same drawables.
		sort.setZid("64");

		arrayList = new ArrayList<Classify>();
		classify = new Classify();
		classify.setId("2");
		classify.setSelectlectimage(R.drawable.ac_on);
		classify.setNotImage(R.drawable.ac_off);
		classify.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_AC));
		arrayList.add(classify);

		classify = new Classify();
		classify.setId("1");
		classify.setSelectlectimage(R.drawable.add_dev_tv_c);
		classify.setNotImage(R.drawable.add_dev_tv_u);
		classify.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_TV));
		arrayList.add(classify);

		classify = new Classify();
		classify.setId("3");
		classify.setSelectlectimage(R.drawable.add_dev_tvhz_c);
		classify.setNotImage(R.drawable.add_dev_tvhz_u);
		classify.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_TVBOX));
		arrayList.add(classify);

		sort.setArrayList(arrayList);
		sort.setArrayList(arrayList);
		sorts.add(sort);

		sort = new DeviceSort();
		sort.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_RF_ELE));
		sort.setZid("69");

		arrayList = new ArrayList<Classify>();
		classify = new Classify();
		classify.setId("1");
		classify.setSelectlectimage(R.drawable.rf_on);
		classify.setNotImage(R.drawable.rf_off);
		classify.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_RF_SWITCH));

		Classify classify2 = new Classify();
		classify2.setId("2");
		classify2.setSelectlectimage(R.drawable.music_on);
		classify2.setNotImage(R.drawable.music_off);
		classify2.setName(Session.getInstance().getCurrentActivity().getString(R.string.DSM_MUSIC_PLAYER));

		// Both classifies are added after being built, so the order stays "1" then "2".
		arrayList.add(classify);
		arrayList.add(classify2);

		sort.setArrayList(arrayList);
		sorts.add(sort);

	}

	public ArrayList<DeviceSort> getDeviceSortList() {
		// Returns the live list, so changes by any caller are seen by all.
		return sorts;
	}

	public void addSort(DeviceSort sort) {
		sorts.add(sort);
	}

	public void delectSort(int position) {
		// position must be a valid index; later groups shift down by one.
		sorts.remove(position);
	}

}
