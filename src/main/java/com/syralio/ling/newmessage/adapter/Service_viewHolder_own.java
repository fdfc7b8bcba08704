/*
 * Caches a row's views from the current user's layout, kept as the row's tag by the adapter.
 */
package com.syralio.ling.newmessage.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class Service_viewHolder_own {
	TextView tx_time;
	TextView tx_message;
	ImageView img_head;
	ImageView img_message;
	ImageView img_audio;
	LinearLayout ll_own;

}
