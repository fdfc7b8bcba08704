package com.syralio.ling.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片：列出手机相册（DCIM、Pictures 目录）里的图片，点选后按“完成”返回。
 * extra：photonums 最多共几张（默认 3），size 已选几张；返回 samllPath（图片路径）与 imageId（图片文件名）。
 */
public class PhotoMultipleActivity extends VolleyBaseActivity {

	private final List<String> photos = new ArrayList<String>();
	private final ArrayList<String> chosen = new ArrayList<String>();
	private int canChoose;
	private HeaderBar headerBar;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_multiple);
		canChoose = getIntent().getIntExtra("photonums", 3) - getIntent().getIntExtra("size", 0);
		headerBar = HeaderBar.createCommomBack(this, getString(R.string.photo_choose_title), "", "", this);
		for (String dir : new String[] { Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES }) {
			addPhotos(Environment.getExternalStoragePublicDirectory(dir));
		}
		findViewById(R.id.tv_no_photo).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.gv_photos);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() >= canChoose) {
					ToastUtils.showToast(mContext, getString(R.string.photo_choose_max, Math.max(canChoose, 0)));
					return;
				} else {
					chosen.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		showCount();
	}

	private void addPhotos(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				addPhotos(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(f.getAbsolutePath());
			}
		}
	}

	private void showCount() {
		headerBar.getTextViewRight().setText(getString(R.string.photo_choose_done, chosen.size(), Math.max(canChoose, 0)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_right) {
			ArrayList<String> ids = new ArrayList<String>();
			for (String path : chosen) {
				ids.add(new File(path).getName());
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("samllPath", chosen);
			bundle.putSerializable("imageId", ids);
			setResult(RESULT_OK, new Intent().putExtras(bundle));
			finish();
		} else {
			super.onClick(v);
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo_choose, parent, false);
			}
			PictureHelper.showPictureWithSquare(mContext, (ImageView) convertView.findViewById(R.id.iv_photo), photos.get(position));
			((TextView) convertView.findViewById(R.id.tv_check)).setVisibility(chosen.contains(photos.get(position)) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
