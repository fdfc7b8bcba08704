/*
 * Shows one page of a product grid from the product list, shop id and page count passed as
 * arguments, with a placeholder when the list is empty. It registers with EventBus in onCreate and
 * unregisters in onDestroy. Each time its view is created it posts a FragmentBean holding itself,
 * and it takes the pager from ViewPagerBean events or from SecurityInfoFragment. Tapping an item
 * opens one of two detail screens, chosen by product type, and the host can later swap items with
 * loadData or toggle the bottom line with loadFinish.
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

public class TabFourFragment extends Fragment {

    public static final String TAB_FOUR = "TAB_FOUR";
    private GridViewForScrollView tabxv;
    private MainTjAdapter mainTjAdapter;
    private Activity mContext;
    private String shopid1;
    private FrameLayout notData;
    private TextView bottomLine4;
    private int totalPage;
    private View view;
    private ViewPagerForScrollView pager;
    private ArrayList<CommInfo.ProductListBean> lists = new ArrayList<>();

    /**
     * Stores the shop id under "tabFour", the page count under "totalPage" and the list under
     * TAB_FOUR; onCreate reads them back with the same keys.
     */
    public static TabFourFragment newInstance(ArrayList<CommInfo.ProductListBean> lists, String shopid, int totalPage) {
        Bundle args = new Bundle();
        args.putString("tabFour", shopid);
        args.putInt("totalPage", totalPage);
        args.putParcelableArrayList(TAB_FOUR,lists);
        TabFourFragment fragment = new TabFourFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * fragment与activity产生关联时
     * @param activity
     */
    @Override
    public void onAttach (Context activity){
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than RefactorMainActivity.
        mContext = (RefactorMainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopid1 = getArguments().getString("tabFour");
        totalPage = getArguments().getInt("totalPage");
        lists = getArguments().getParcelableArrayList(TAB_FOUR);
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the pager so that the next onCreateView can hand it the view.
     */
    public void SecurityInfoFragment(ViewPagerForScrollView pager){
        this.pager = pager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field and reused when the view is recreated; initView still
        // rebinds its children each time.
        if (view == null) {        //复用已创建的视图
            view = inflater.inflate(R.layout.tab_xv_item4, container, false);
        }
        if (pager != null) {
            // Hands the view to the pager for position 2 whenever a pager has been set.
            pager.setObjectForPosition(view, 2);
        }
        initView();
        //接收pager
        FragmentBean fragmentBean = new FragmentBean();
        fragmentBean.setTabFourFragment(this);
        EventBus.getDefault().post(fragmentBean);

        return view;
    }

    private void initView() {
        bottomLine4 = (TextView) view.findViewById(R.id.bottom_line4);
        notData = (FrameLayout) view.findViewById(R.id.not_data);
        tabxv = (GridViewForScrollView) view.findViewById(R.id.gridView4);
        // An empty or null list hides the grid and shows the placeholder. Otherwise the bottom
        // line shows only with fewer than two pages: a totalPage of 1 shows it and 3 hides it.
        if (lists == null || lists.size() == 0) {
            tabxv.setVisibility(View.GONE);
            notData.setVisibility(View.VISIBLE);
        } else {
            if (totalPage < 2) {
                bottomLine4.setVisibility(View.VISIBLE);
            } else {
                bottomLine4.setVisibility(View.GONE);
            }
        }
        mainTjAdapter = new MainTjAdapter(mContext,lists);
        tabxv.setAdapter(mainTjAdapter);

        mainTjAdapter.setOnItemClickInterface(new MainTjAdapter.OnItemClickInterface() {
            @Override
            public void onClick(int position) {
                // Reads from the adapter's list, so items swapped in by loadData are the ones
                // opened.
                CommInfo.ProductListBean childBean = mainTjAdapter.list.get(position);
                String pro_type = childBean.getPro_type();
                Intent intent = new Intent();
                // A pro_type of "0" opens SpxqlActivity; any other value, null included, opens
                // GroupBuyCommDetailActivity.
                if ("0".equals(pro_type)) {
                    intent.setClass(mContext, SpxqlActivity.class);
                } else {
                    intent.setClass(mContext, GroupBuyCommDetailActivity.class);
                }

                Bundle bundle = new Bundle();
                intent.putExtra("shopCode",shopid1);
                intent.putExtra("pid",childBean.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Called before the view exists, this only stores the list, which initView later uses; after
     * that it swaps the adapter's list and toggles the grid and the placeholder.
     */
    public void loadData(ArrayList<CommInfo.ProductListBean> lists) {
        this.lists = lists;
        if (null != mainTjAdapter){
            mainTjAdapter.list = lists;
            boolean empty = lists == null || lists.size() == 0;
            tabxv.setVisibility(empty ? View.GONE : View.VISIBLE);
            notData.setVisibility(empty ? View.VISIBLE : View.GONE);
            mainTjAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty list shows the bottom line and an empty one hides it.
     */
    public void loadFinish(ArrayList<CommInfo.ProductListBean> lists) {
        if (lists.size() != 0) {
            bottomLine4.setVisibility(View.VISIBLE);
        } else {
            bottomLine4.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this by its onEvent name for each ViewPagerBean; the pager stored here is
     * used on the next onCreateView.
     */
    public void onEvent (ViewPagerBean viewPagerBean) {
        pager = viewPagerBean.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
