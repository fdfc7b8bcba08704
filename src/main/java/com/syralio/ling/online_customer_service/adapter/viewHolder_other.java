/*
 * Caches the views of a row from the other side, so recycled rows skip repeated lookups.
 */
package com.syralio.ling.online_customer_service.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder_other {
	ImageView img_head;
	TextView tx_time;
	TextView tx_message;
	ImageView img_audio;//音频
	ImageView img_message;
	LinearLayout ll_other;
}
