/*
 * Shows the second tab's products in a grid, with a placeholder for an empty list and a bottom
 * line tied to the page count. newInstance packs the list, a shop code and the page total into the
 * arguments, and onCreate reads them and registers on EventBus. onCreateView inflates the layout
 * once, hands it to the pager at index 1 when one is set, binds the grid in initView, and posts a
 * FragmentBean holding this instance. From outside, loadData swaps the list and resets visibility,
 * and loadFinish toggles the bottom line.
 */
package com.syralio.ling.abrefactor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abrefactor.adapter.MainTjAdapter;
import com.syralio.ling.abrefactor.bean.FragmentBean;
import com.syralio.ling.abrefactor.bean.ViewPagerBean;
import com.syralio.ling.abrefactor.view.GridViewForScrollView;
import com.syralio.ling.abrefactor.view.ViewPagerForScrollView;
import com.syralio.ling.find.activitys.SpxqlActivity;
import com.syralio.ling.find.model.CommInfo;
import com.syralio.ling.groupbuy.GroupBuyCommDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TabTwoFragment extends Fragment {

    private ArrayList<CommInfo.ProductListBean> lists = new ArrayList<CommInfo.ProductListBean>();
    private String shopid1;
    private GridViewForScrollView tabxv;
    private View view;
    private MainTjAdapter mainTjAdapter;
    private FrameLayout notData;
    private Activity mContext;


    private TextView bottomLine2;
    private ViewPagerForScrollView pager;

    /**
     * The bundle key for the product list, shared by newInstance and onCreate.
     */
    public final static String TAB_TWO = "TAB_TWO";
    //总页数
    private int totalPage;

    /**
     * param2 is stored under "tabTwo" and later sent as the shop code on item clicks.
     */
    public static TabTwoFragment newInstance(ArrayList<CommInfo.ProductListBean> param1,
                                             String param2, int totalPage) {
        Bundle args = new Bundle();
        args.putInt("totalPage", totalPage);
        args.putParcelableArrayList(TAB_TWO, param1);
        args.putString("tabTwo", param2);
        TabTwoFragment fragment = new TabTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This only matters if called before onCreateView, where the pager receives the view at index
     * 1.
     */
    public void SecurityInfoFragment(ViewPagerForScrollView pager) {
        this.pager = pager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be RefactorMainActivity, or this cast throws when the fragment attaches.
        mContext = (RefactorMainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must come from newInstance, because otherwise getArguments() is null and
        // this throws.
        lists = getArguments().getParcelableArrayList(TAB_TWO);
        shopid1 = getArguments().getString("tabTwo");
        totalPage = getArguments().getInt("totalPage");
        // Registering early lets onEvent set the pager before the view is built.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later view creations.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_xv_item2, container, false);
        }
        if (pager != null) {
            // Index 1 is this tab's pager slot.
            pager.setObjectForPosition(view, 1);
        }
        initView();
        FragmentBean fragmentBean = new FragmentBean();
        fragmentBean.setTabTwoFragment(this);
        // The instance is posted on every view creation.
        EventBus.getDefault().post(fragmentBean);
        return view;

    }

    private void initView() {
        notData = (FrameLayout) view.findViewById(R.id.not_data);
        bottomLine2 = (TextView) view.findViewById(R.id.bottom_line2);
        tabxv = (GridViewForScrollView) view.findViewById(R.id.gridView2);
        // A null or empty list hides the grid and shows the placeholder, and the bottom line is
        // left unchanged.
        if (lists == null || lists.size() == 0) {
            tabxv.setVisibility(View.GONE);
            notData.setVisibility(View.VISIBLE);
        } else {
            // For example, totalPage 1 shows the bottom line and totalPage 2 or more hides it.
            if (totalPage < 2) {
                bottomLine2.setVisibility(View.VISIBLE);
            } else {
                bottomLine2.setVisibility(View.GONE);
            }
        }

        // The adapter is created even with a null list, so loadData can fill it later.
        mainTjAdapter = new MainTjAdapter(mContext, lists);
        tabxv.setAdapter(mainTjAdapter);
        mainTjAdapter.setOnItemClickInterface(new MainTjAdapter.OnItemClickInterface() {
            @Override
            public void onClick(int position) {
                // The adapter's list is used so positions match what loadData last set.
                CommInfo.ProductListBean list = mainTjAdapter.list.get(position);
                String type = list.getPro_type();
                Intent intent = new Intent();
                // pro_type "0" opens SpxqlActivity; any other value opens
                // GroupBuyCommDetailActivity.
                if ("0".equals(type)) {
                    intent.setClass(mContext, SpxqlActivity.class);
                } else {
                    intent.setClass(mContext, GroupBuyCommDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                // The shop code from "tabTwo" and the product id go to either target.
                intent.putExtra("shopCode", shopid1);
                intent.putExtra("pid", list.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void loadData(ArrayList<CommInfo.ProductListBean> lists) {
        this.lists = lists;
        // Before initView runs, only the field changes.
        if (mainTjAdapter != null) {
            mainTjAdapter.list = lists;
            // Setting visibility both ways lets a tab that was empty show its grid again.
            boolean empty = lists == null || lists.size() == 0;
            tabxv.setVisibility(empty ? View.GONE : View.VISIBLE);
            notData.setVisibility(empty ? View.VISIBLE : View.GONE);
            mainTjAdapter.notifyDataSetChanged();
        }
    }

    public void loadFinish(ArrayList<CommInfo.ProductListBean> lists) {
        // lists must not be null; a non-empty list shows the bottom line and an empty one hides
        // it.
        if (lists.size() != 0) {
            bottomLine2.setVisibility(View.VISIBLE);
        } else {
            bottomLine2.setVisibility(View.GONE);
        }
    }
    /**
     * eventbus通知傳值
     */
    public void onEvent(ViewPagerBean pager) {
        // The new pager only takes effect on the next onCreateView.
        this.pager = pager.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
