/*
 * Hosts four tabbed screens (bills, repairs, property contacts and rentals) inside one content
 * container, switched by a radio group. Each fragment is built lazily the first time its tab is
 * chosen, then only hidden and shown again, so its state survives tab changes. onCheckedChanged
 * maps the checked button to an index through rb_id, and showFragment hides every built fragment,
 * shows or adds the chosen one and retitles the header. The header also carries a search mode:
 * onClick enters it, and hideView leaves it, both working on the views fetched from HeaderBar in
 * onCreate.
 */
package com.syralio.ling.renthouse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.custom.fragment.house.BillFragment;
import com.syralio.ling.custom.fragment.house.RentalFragment;
import com.syralio.ling.propertyservices.activity.ContactPropertyFragment;
import com.syralio.ling.propertyservices.activity.RepairServiceFragment;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;

/**
 * <p>标题：HouseListActivity</p>
 * <p>功能：账单/报修/物业联系人的列表展示<p>
 */
public class HouseListActivity extends VolleyBaseActivity implements RadioGroup.OnCheckedChangeListener {
    RadioGroup radio_group_house;

    RadioButton rb_bill, rb_property, rb_repair, rb_rental;
    BillFragment mBillFragment;
    RepairServiceFragment mRepairFragment;
    ContactPropertyFragment mPropertyFragment;
    RentalFragment mRentalFragment;
    private LinearLayout ll_search, ll_right, ll_left;
    private ImageView iv_right;
    private TextView tv_title, tv_right;
    /**
     * These indexes must match the order in which button ids are added to rb_id, because
     * onCheckedChanged turns a button id into one of these values by its position in that list.
     */
    private final static int FRAGMENT_BILL = 0;
    private final static int FRAGMENT_REPAIR = 1;
    private final static int FRAGMENT_PROPERTY = 2;
    private final static int FRAGMENT_RENTAL = 3;
    HeaderBar mHeaderBar;

    /**
     * Index of the tab now on screen; it starts at the bill tab and is also the position of its
     * button id in rb_id.
     */
    private int mIndex = 0;
    private ArrayList<Integer> rb_id = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_list);

        // The header's views are fetched once here and kept in fields, because showFragment,
        // onClick and hideView all change them later.
        mHeaderBar = HeaderBar.createCommomBack(this, getText(R.string.bill).toString(), getText(R.string.home).toString(), this);
        mHeaderBar.setRight(true, R.drawable.img_search, getString(R.string.publish), this);

        ll_right = mHeaderBar.getLinearLayoutRight();
        ll_left = mHeaderBar.getHeaderLeft();
        ll_search = mHeaderBar.getLinearLaoutSearch();
        mHeaderBar.getEditSearch().setVisibility(View.VISIBLE);
        iv_right = mHeaderBar.getImageViewRight();
        tv_title = mHeaderBar.getTextViewTitle();
        tv_right = mHeaderBar.getTextViewRight();
        radio_group_house = (RadioGroup)findViewById(R.id.radio_group_house);
        radio_group_house.setOnCheckedChangeListener(this);
        rb_bill = (RadioButton)findViewById(R.id.rb_bill);
        rb_property = (RadioButton)findViewById(R.id.rb_property);
        rb_rental = (RadioButton)findViewById(R.id.rb_rental);
        rb_repair= (RadioButton)findViewById(R.id.rb_repair);
        // The order is bill, repair, property, rental, so rb_id.indexOf(R.id.rb_property) gives 2,
        // which is FRAGMENT_PROPERTY.
        rb_id.add(R.id.rb_bill);
        rb_id.add(R.id.rb_repair);
        rb_id.add(R.id.rb_property);
        rb_id.add(R.id.rb_rental);

        // Shows the bill tab at start-up; the listener was registered above, but nothing is
        // checked in code, so the first fragment comes only from this call.
        showFragment(mIndex);
    }

    @SuppressLint("CommitTransaction")
    public void showFragment(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case FRAGMENT_BILL:
                tv_title.setText(getText(R.string.bill));
                ll_right.setVisibility(View.GONE);
                hideView();
                // A fragment already built is only shown again rather than added a second time,
                // which keeps its views and loaded data.
                if (mBillFragment != null) {
                    fragmentTransaction.show(mBillFragment);
                } else {
                    mBillFragment = new BillFragment();
                    fragmentTransaction.add(R.id.fragment_house_content, mBillFragment);
                }
                boolean added = mBillFragment.isAdded();
                break;
            case FRAGMENT_REPAIR:
                tv_title.setText(getText(R.string.repair));
                ll_right.setVisibility(View.GONE);
                hideView();
                if (mRepairFragment != null) {
                    fragmentTransaction.show(mRepairFragment);
                } else {
                    mRepairFragment = new RepairServiceFragment();

                    fragmentTransaction.add(R.id.fragment_house_content, mRepairFragment);
                }
                break;
            case FRAGMENT_PROPERTY:
                tv_title.setText(getText(R.string.myhome));
                ll_right.setVisibility(View.GONE);
                hideView();
                if (mPropertyFragment != null) {
                    fragmentTransaction.show(mPropertyFragment);
                } else {
                    mPropertyFragment = new ContactPropertyFragment();

                    fragmentTransaction.add(R.id.fragment_house_content, mPropertyFragment);
                }
                break;
            // Only the rental tab keeps the header's right-hand area visible and does not call
            // hideView, so the search and publish controls are offered on this tab alone.
            case FRAGMENT_RENTAL:
                tv_title.setText(getText(R.string.rental));
                ll_right.setVisibility(View.VISIBLE);
                if (mRentalFragment != null) {
                    fragmentTransaction.show(mRentalFragment);
                } else {
                    mRentalFragment = new RentalFragment();

                    fragmentTransaction.add(R.id.fragment_house_content, mRentalFragment);
                }

                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Adds a hide for each fragment built so far; fragments not yet built are null and are
     * skipped.
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mBillFragment != null) {
            fragmentTransaction.hide(mBillFragment);
        }
        if (mRepairFragment != null) {
            fragmentTransaction.hide(mRepairFragment);
        }
        if (mPropertyFragment != null) {
            fragmentTransaction.hide(mPropertyFragment);
        }
        if (mRentalFragment != null) {
            fragmentTransaction.hide(mRentalFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A click on the tab already showing is ignored, so the fragment is not hidden and shown
        // again for nothing.
        if (rb_id.get(mIndex) != checkedId) {
            mIndex = rb_id.indexOf(checkedId);
            showFragment(mIndex);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
		switch (v.getId()) {
		// The same right-hand text switches between publish and cancel: while search mode shows
		// the cancel label, a tap leaves search mode; otherwise it opens the publish screen.
		case R.id.tv_right:
		    if (tv_right.getText().toString().equals(getText(R.string.btn_cancel))) {
		        hideView();
            } else {
                Intent intent = new Intent(HouseListActivity.this, PublishHouseAvtivity.class);
                startActivity(intent);
            }
		    
			break;
		// Enters search mode by hiding the back area, the title and the search icon, showing the
		// search bar and relabelling the right-hand text as cancel.
		case R.id.iv_right:
			ll_left.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.GONE);
			tv_right.setText(R.string.btn_cancel);
			tv_title.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Leaves search mode and restores the normal header; showFragment calls it on the bill, repair
	 * and property tabs so switching to one of them always clears an open search.
	 */
	public void hideView(){
		 tv_right.setText(R.string.publish);
		 ll_search.setVisibility(View.GONE);
	        ll_left.setVisibility(View.VISIBLE);
	        iv_right.setVisibility(View.VISIBLE);
	        tv_title.setVisibility(View.VISIBLE);
	}
}
