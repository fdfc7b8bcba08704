/*
 * Shows a grid of theme icons built from the static resIds drawables. onCreate copies them into
 * imgs, and onCreateView hands that list to MyThemeAdapter for the GridView. Only a tap on the
 * last cell reacts, with a toast.
 */
package com.syralio.ling.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syralio.ling.home.adapter.MyThemeAdapter;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

/**
 * 皮肤功能
 */
public class SkinThemeSetting extends BaseFragment {
	// 默认主题图标
	public static final int[] resIds = new int[] { R.drawable.emotion_aini, R.drawable.emotion_aoman, R.drawable.emotion_baiyan, R.drawable.emotion_bishi,
			R.drawable.emotion_bizui

	};

	MyThemeAdapter mtAdapter;

	private ArrayList<Integer> imgs;
	private GridView mythemeGv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// imgs is filled in onCreate, so it already exists when onCreateView builds the adapter.
		imgs = new ArrayList<Integer>();
		for (int i = 0; i < resIds.length; i++) {
			imgs.add(resIds[i]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.skin_theme, null);
		initWidgets(view);
		// The same list goes to the adapter twice, once through the constructor and once through
		// setData.
		mtAdapter = new MyThemeAdapter(imgs, getActivity());
		mtAdapter.setData(imgs);
		mythemeGv.setAdapter(mtAdapter);
		return view;
	}

	/**
	 * 控件初始化
	 * @param view
	 */
	private void initWidgets(View view) {
		mythemeGv = (GridView) view.findViewById(R.id.myTheme_gv);
		mythemeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Only the last position reacts. With the five ids in resIds that is position 4, and
			// tapping it just shows a toast.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一项为自定义主题
				if (position == imgs.size() - 1) {
					ToastUtil.make("------点击添加最后自定义主题-------");
				}
			}
		});
	}
}
