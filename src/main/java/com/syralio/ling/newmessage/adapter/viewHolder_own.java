/*
 * Groups the views of the user's own message row, adding a nickname field that
 * Service_viewHolder_own lacks.
 */
package com.syralio.ling.newmessage.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder_own {
	TextView tx_time;
	TextView tx_nickname;
	TextView tx_message;
	ImageView img_head;
	ImageView img_message;
	ImageView img_audio;
	LinearLayout ll_own;



}
