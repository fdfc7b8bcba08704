/*
 * Fills each row of a rental or sale listing from a map of that listing's fields, reusing row
 * views through ViewHolder. getView sets the price, area, layout, direction and floor, title, type
 * and publish time, then loads a square thumbnail. Tapping the phone icon opens the dialler, and
 * tapping the row opens HouseListDetail with the whole list and the row's position, so the detail
 * screen reads the same map the row was built from.
 */
package com.syralio.ling.renthouse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>标题：HouseRentListAdapter</p>
 * <p>功能：房屋租赁列表查看购买<p>
 */
public class HouseRentListAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;

	private Context context;

	private LayoutInflater layoutInflater;

	private String type;

	public HouseRentListAdapter(Context ct, List<Map<String, Object>> list) {
		this.context = ct;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	/**
	 * Replaces the backing list only; the adapter does not tell its view, so the caller has to
	 * notify the data change for rows to redraw.
	 */
	public void setlist(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Row views are inflated and their children looked up only once; a recycled view brings
		// back its ViewHolder from the tag, and every field is set again below so no old row's
		// values are left.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_noworderlist_list, null);
			holder.tv_descraption = (TextView) convertView.findViewById(R.id.tv_descraption);
			holder.tv_setmeal_space = (TextView) convertView.findViewById(R.id.tv_setmeal_space);
			holder.tv_setmeal_roomtype = (TextView) convertView.findViewById(R.id.tv_setmeal_roomtype);
			holder.tv_setmeal_floor = (TextView) convertView.findViewById(R.id.tv_setmeal_floor);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_publishtime = (TextView) convertView.findViewById(R.id.tv_publishtime);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.img_tel = (ImageView) convertView.findViewById(R.id.img_tel);
			holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_price.setText(list.get(position).get("price").toString());
		holder.tv_setmeal_space.setText(list.get(position).get("roomArea").toString() + "㎡");
		holder.tv_setmeal_roomtype.setText(list.get(position).get("room").toString() + "室" + list.get(position).get("hall").toString() + "厅" + list.get(position).get("toilet").toString() + "卫");
		String direction = "";
		// roomFace must be present because toString is called on it; its last character 1 to 8
		// gives one of eight compass directions, and other values leave the direction empty.
		String roomFace = list.get(position).get("roomFace").toString();

		if (roomFace.endsWith("1")) {
		    direction = "东";
		} else if (roomFace.endsWith("2")) {
		    direction = "西";
		} else if (roomFace.endsWith("3")) {
		    direction = "南";
		} else if (roomFace.endsWith("4")) {
		    direction = "北";
		} else if (roomFace.endsWith("5")) {
		    direction = "东南";
		} else if (roomFace.endsWith("6")) {
		    direction = "东北";
		} else if (roomFace.endsWith("7")) {
		    direction = "西北";
		} else if (roomFace.endsWith("8")) {
		    direction = "西南";
		} 

		
        // Example: roomFace "3" with floor "5" shows facing south and floor 5; with no floor it
        // shows only the direction; with neither the text is cleared.
        if (list.get(position).get("floor") != null && !list.get(position).get("floor").equals("0")) {
            holder.tv_setmeal_floor.setText("朝" + direction + "  " + list.get(position).get("floor").toString() + "层");
        } else if(!direction.equals("")){
            holder.tv_setmeal_floor.setText("朝" + direction );
        }else{
            holder.tv_setmeal_floor.setText("");
        }
		holder.tv_descraption.setText(list.get(position).get("infoTitle").toString());
		holder.tv_type.setText(list.get(position).get("rentType").toString());
		// Listings whose type is the sale label are coloured green, every other type red.
		if (list.get(position).get("rentType").toString().equals("出售")) {
			holder.tv_type.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			holder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
		}
		holder.tv_publishtime.setText("发布时间：" + list.get(position).get("releaseTime").toString());
		// The phone is read once per row and captured by the listener, so the handler dials the
		// number of the row it was bound with.
		final String phone = list.get(position).get("phone").toString();
		holder.img_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty phone shows a no-service-phone toast instead of opening the dialler.
				if (phone != null && !"".equals(phone)) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "暂无服务电话", Toast.LENGTH_SHORT).show();
				}

			}
		});
		holder.ll_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HouseListDetail.class);
				// The whole list is sent together with the position, and the list object must be
				// Serializable for this cast to work.
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("position", position);
				intent.getExtras();
				context.startActivity(intent);
			}
		});
		
        PictureHelper.showPictureWithSquare(context, holder.img, list.get(position).get("smallPicturePath").toString());
		return convertView;
	}

	class ViewHolder {
		TextView tv_descraption;
		TextView tv_setmeal_space;
		TextView tv_setmeal_roomtype;
		TextView tv_setmeal_floor;
		TextView tv_price;
		TextView tv_publishtime;
		TextView tv_type;
		ImageView img_tel;
		ImageView img;
		LinearLayout ll_parent;
	}

}
