/*
 * Shows the third tab's products in a grid, with a placeholder when there are none. newInstance
 * stores the list, a shop code and the page total in the arguments, and onCreate reads them and
 * registers on EventBus. onCreateView inflates its layout once, gives it to the pager at index 2
 * when one is set, binds the grid in initView, and posts a FragmentBean holding this instance. A
 * click opens one of two detail activities chosen by product type. loadData replaces the list, and
 * loadFinish alone can show the bottom line.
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

public class TabThreeFragment extends Fragment {

    private ArrayList<CommInfo.ProductListBean> lists = new ArrayList<CommInfo.ProductListBean>();
    private String shopid1;
    private GridViewForScrollView tabxv;
    private TextView bottomLine3;
    private ViewPagerForScrollView pager;
    private View view;
    private MainTjAdapter mainTjAdapter;
    private FrameLayout notData;
    private Activity mContext;


    /**
     * The bundle key for the product list, read back in onCreate.
     */
    public final static String TAB_THREE = "TAB_THREE";

    //总页数
    private int totalPage;

    /**
     * param2 is saved under "tabThree" and is used later as the shop code for detail screens.
     */
    public static TabThreeFragment newInstance(ArrayList<CommInfo.ProductListBean> param1,
                                               String param2, int totalPage) {
        Bundle args = new Bundle();
        args.putInt("totalPage", totalPage);
        args.putParcelableArrayList(TAB_THREE, param1);
        args.putString("tabThree", param2);
        TabThreeFragment fragment = new TabThreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be RefactorMainActivity, or this cast throws on attach.
        mContext = (RefactorMainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless newInstance built the fragment, so these reads need that
        // path.
        shopid1 = getArguments().getString("tabThree");
        lists = getArguments().getParcelableArrayList(TAB_THREE);
        totalPage = getArguments().getInt("totalPage");
        // Registering here lets a ViewPagerBean set the pager before the view is created.
        EventBus.getDefault().register(this);
    }

    /**
     * This must be called before onCreateView so the view can be placed at index 2.
     */
    public void SecurityInfoFragment(ViewPagerForScrollView pager) {
        this.pager = pager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused by later onCreateView calls.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_xv_item3, container, false);
        }
        if (pager != null) {
            // Index 2 is this tab's slot in the pager.
            pager.setObjectForPosition(view, 2);
        }
        initView();
        FragmentBean fragmentBean = new FragmentBean();
        fragmentBean.setTabThreeFragment(this);
        // This runs each time the view is created and hands the current instance to subscribers.
        EventBus.getDefault().post(fragmentBean);
        return view;
    }


    private void initView() {
        bottomLine3 = (TextView) view.findViewById(R.id.bottom_line3);
        notData = (FrameLayout) view.findViewById(R.id.not_data);
        tabxv = (GridViewForScrollView) view.findViewById(R.id.gridView3);
        // A null or empty list hides the grid and shows the placeholder.
        if (lists == null || lists.size() == 0) {
            tabxv.setVisibility(View.GONE);
            notData.setVisibility(View.VISIBLE);
        } else {
            // With a non-empty list the bottom line starts hidden whatever totalPage is, so only
            // loadFinish can make it visible.
            if (totalPage < 2) {
                bottomLine3.setVisibility(View.GONE);
            } else {
                bottomLine3.setVisibility(View.GONE);
            }
        }

        mainTjAdapter = new MainTjAdapter(mContext, lists);
        tabxv.setAdapter(mainTjAdapter);
        mainTjAdapter.setOnItemClickInterface(new MainTjAdapter.OnItemClickInterface() {
            @Override
            public void onClick(int position) {
                // Reading the adapter's list keeps click positions in line with the data it
                // currently shows.
                CommInfo.ProductListBean list = mainTjAdapter.list.get(position);
                String type = list.getPro_type();
                Intent intent = new Intent();
                // A type of "0" goes to SpxqlActivity, and anything else, null included, goes to
                // GroupBuyCommDetailActivity.
                if ("0".equals(type)) {
                    intent.setClass(mContext, SpxqlActivity.class);
                } else {
                    intent.setClass(mContext, GroupBuyCommDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                // Both targets receive the "tabThree" shop code and the product id.
                intent.putExtra("shopCode", shopid1);
                intent.putExtra("pid", list.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void loadData(ArrayList<CommInfo.ProductListBean> lists) {
        this.lists = lists;
        // When the view does not exist yet, only the field is set and initView uses it later.
        if (mainTjAdapter != null) {
            mainTjAdapter.list = lists;
            // Grid and placeholder visibility stay as initView left them, so a tab that started
            // empty keeps its grid hidden after this.
            mainTjAdapter.notifyDataSetChanged();
        }
    }

    public void loadFinish(ArrayList<CommInfo.ProductListBean> lists) {
        // lists must be non-null; a non-empty list shows the bottom line and an empty one hides
        // it.
        if (lists.size() != 0) {
            bottomLine3.setVisibility(View.VISIBLE);
        } else {
            bottomLine3.setVisibility(View.GONE);
        }

    }


    /**
     * eventbus通知傳值
     */
    public void onEvent(ViewPagerBean pager) {
        // The new pager only affects later onCreateView calls.
        this.pager = pager.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
