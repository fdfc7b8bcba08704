/*
 * Groups the views of another party's message row, adding a nickname field absent from
 * Service_viewHolder_other.
 */
package com.syralio.ling.newmessage.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder_other {
	TextView tx_time;
	TextView tx_nickname;
	TextView tx_message;
	ImageView img_head;
	ImageView img_message;
	ImageView img_audio;
	LinearLayout ll_other;

}
