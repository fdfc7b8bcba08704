/*
 * Feeds a two-level expandable list in which each TreeNode pairs one Secunrity group with its
 * Device children. Group rows show the group name and an expand arrow. Their background depends on
 * whether the row is first, last or in the middle, and their signal image depends on the state
 * that SecurityManage computes from the children. Child rows show the device name, a right or
 * wrong mark from the device status, and a count badge from AlertManage. Both kinds of row also
 * store their group and child positions under two resource-id keys; group rows store -1 as the
 * child position.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Secunrity;
import com.syralio.ling.home.manage.AlertManage;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防treeView的数据适配器
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
	public static final int ItemHeight = 48;
	/**
	 * One group and its children; the childs list starts empty, so a new node has no children
	 * until some are added.
	 */
	public static class TreeNode {
		public ArrayList<Device> childs = new ArrayList<Device>();
		public Secunrity parent;
	}

	public class GViewHolder {
		public TextView group_title;
		public ImageView group_signal;
		public ImageView garrow_signal;
		public RelativeLayout se_group_item_rl;
	}

	public class CViewHolder {
		public TextView child_title;
		public ImageView child_signal;
		public TextView security_tip;// 消息提示
	}

	/**
	 * getTreeNode returns this live list, so a caller's changes to it show at the next redraw.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	Context parentContext;

	public TreeViewAdapter(Context pContext) {
		parentContext = pContext;
	}

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	/**
	 * Keeps the caller's list itself, so a later removeAll clears that same list.
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	public void removeAll() {
		treeNodes.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its index within its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CViewHolder child_ViewHolder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parentContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.security_child_item, null);
			child_ViewHolder = new CViewHolder();
			child_ViewHolder.child_title = (TextView) convertView
					.findViewById(R.id.csecurity_txt);
			child_ViewHolder.child_signal = (ImageView) convertView
					.findViewById(R.id.csecurity_signal);
			child_ViewHolder.security_tip = (TextView) convertView
					.findViewById(R.id.security_tip);

			convertView.setTag(child_ViewHolder);

		} else {
			child_ViewHolder = (CViewHolder) convertView.getTag();
		}

		// These keyed tags sit beside the holder set with setTag(Object) and do not replace it, so
		// click code can read the row's group and child positions.
		convertView.setTag(R.id.csecurity_txt, Integer.valueOf(groupPosition));
		convertView.setTag(R.id.csecurity_signal,
				Integer.valueOf(childPosition));

		Device secunrity = (Device) getChild(groupPosition, childPosition);
		// Only the status "1" shows the green mark; any other status shows red.
		if (secunrity.getStatus().equals("1")) {
			child_ViewHolder.child_signal
					.setImageResource(R.drawable.security_cgreen_right);
		} else {
			child_ViewHolder.child_signal
					.setImageResource(R.drawable.security_cred_wrong);
		}
		// The left padding is set on every bind, whether the row is new or reused.
		child_ViewHolder.child_signal.setPadding(80, 0, 0, 0);
		child_ViewHolder.child_title.setText(secunrity.getName());
		
		// Alert count for this device id: a positive count shows the badge with the number, and
		// zero or less hides the badge with GONE so it takes no space.
		int devCount = AlertManage.getInstance().getDevCount(secunrity.getId());
		if(devCount>0){
			child_ViewHolder.security_tip.setVisibility(View.VISIBLE);
			child_ViewHolder.security_tip.setText(devCount+"");
		}else{
			child_ViewHolder.security_tip.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Secunrity getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GViewHolder group_ViewHolder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parentContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.security_group_item, null);
			group_ViewHolder = new GViewHolder();
			group_ViewHolder.group_title = (TextView) convertView
					.findViewById(R.id.gsecurity_txt);
			group_ViewHolder.garrow_signal = (ImageView) convertView
					.findViewById(R.id.garrow_signal);
			group_ViewHolder.group_signal = (ImageView) convertView
					.findViewById(R.id.gsecurity_signal);
			group_ViewHolder.se_group_item_rl = (RelativeLayout) convertView
					.findViewById(R.id.se_group_item_rl);

			convertView.setTag(group_ViewHolder);
		} else {
			group_ViewHolder = (GViewHolder) convertView.getTag();
		}

		convertView.setTag(R.id.csecurity_txt, Integer.valueOf(groupPosition));
		// A child position of -1 marks a group row; child rows always store an index of 0 or more.
		convertView.setTag(R.id.csecurity_signal, Integer.valueOf(-1));

		ArrayList<Device> childList = treeNodes.get(groupPosition).childs;
		// State 0 shows red, 1 green and 2 yellow; any other value also shows red.
		int state = SecurityManage.getInstance().getState(childList);

		// Position picks the background and the signal variant (tright, bwrong or mright). With a
		// single group, position 0 takes this first branch, so that group gets the first-item
		// look.
		if (groupPosition == 0) {
			group_ViewHolder.se_group_item_rl
					.setBackgroundResource(R.drawable.security_first_item_bg);
			if (state == 0) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_gred_tright);
			} else if (state == 1) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_ggreen_tright);
			} else if (state == 2) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_gyellow_tright);
			}else{
				group_ViewHolder.group_signal
				.setBackgroundResource(R.drawable.security_gred_tright);
			}
		} else if (groupPosition == treeNodes.size() - 1) {
			group_ViewHolder.se_group_item_rl
					.setBackgroundResource(R.drawable.security_last_item_bg);

			if (state == 0) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_gred_bwrong);
			} else if (state == 1) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_ggreen_bwrong);
			} else if (state == 2) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_gyellow_bwrong);
			}else{
				group_ViewHolder.group_signal
				.setBackgroundResource(R.drawable.security_gred_bwrong);
			}
		} else {
			group_ViewHolder.se_group_item_rl
					.setBackgroundResource(R.drawable.security_middle_item2);

			if (state == 0) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_gred_mright);
			} else if (state == 1) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_ggreen_mright);
			} else if (state == 2) {
				group_ViewHolder.group_signal
						.setBackgroundResource(R.drawable.security_gyellow_mright);
			}else{
				group_ViewHolder.group_signal
				.setBackgroundResource(R.drawable.security_gred_mright);
			}
		}

		// A group with children shows a down arrow when expanded and a right arrow when collapsed;
		// a group without children always shows the separate right_arrow1 image.
		if (getChildrenCount(groupPosition) > 0) {
			if (isExpanded) {
				group_ViewHolder.garrow_signal
						.setBackgroundResource(R.drawable.security_below_arrow);
			} else {
				group_ViewHolder.garrow_signal
						.setBackgroundResource(R.drawable.security_right_arrow);
			}
		} else {
			group_ViewHolder.garrow_signal
					.setBackgroundResource(R.drawable.security_right_arrow1);
		}

		Secunrity secunrity = getGroup(groupPosition);
		group_ViewHolder.group_title.setText(secunrity.getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Reports stable ids, while both group and child ids are positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
