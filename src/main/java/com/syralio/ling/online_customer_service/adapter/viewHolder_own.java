/*
 * Caches the views of a row with userType "0", so recycled rows skip lookups.
 */
package com.syralio.ling.online_customer_service.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder_own {
	ImageView img_head;
	TextView tx_time;
	TextView tx_message;
	ImageView img_audio;//音频
	ImageView img_message;
	LinearLayout ll_own;
}
