/*
 * Shows a single RecyclerView row that hosts a TabLayout bound to a ViewPager of fragments. On
 * bind it sorts the product list into three lists by the arrive field. It then builds a
 * MyFragmentAdapter over listFragments on the activity's support fragment manager and links the
 * tabs to the pager. updateData swaps the list and rebinds.
 */
package com.syralio.ling.abrefactor.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syralio.ling.R;
import com.syralio.ling.find.model.CommInfo;

import java.util.ArrayList;
import java.util.List;

public class MyRvAdpater extends RecyclerView.Adapter<MyRvAdpater.MyRvHolder> {

    private FragmentActivity context;
    public List<CommInfo.ProductListBean> list;
    private MyFragmentAdapter adapter;
    private ArrayList<CommInfo.ProductListBean> listone = new ArrayList<CommInfo.ProductListBean>();
    private ArrayList<CommInfo.ProductListBean> listtwo = new ArrayList<CommInfo.ProductListBean>();
    private ArrayList<CommInfo.ProductListBean> listthree = new ArrayList<CommInfo.ProductListBean>();
    private List<Fragment> listFragments = new ArrayList<Fragment>();

    public MyRvAdpater(ArrayList<CommInfo.ProductListBean> list, FragmentActivity context) {
        this.list = list;
        this.context = context;
    }

    public class MyRvHolder extends RecyclerView.ViewHolder {
        public final TabLayout tabLayout;
        public final ViewPager viewPager;

        public MyRvHolder(View itemView) {
            super(itemView);
            tabLayout = (TabLayout) itemView.findViewById(R.id.tablayout);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position serves as the view type; with getItemCount fixed at 1, this is always 0.
        return position;
    }

    @Override
    public MyRvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_tab_rv, parent, false);
        return new MyRvHolder(view);
    }

    public void updateData(List<CommInfo.ProductListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyRvHolder holder, int position) {
        // Arrive values "0", "1" and "2" go to listone, listtwo and listthree; any other value is
        // skipped, and a null arrive throws NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            String arrive = list.get(i).getArrive();
            if (arrive.equals("0")) {
                listone.add(list.get(i));
            } else if (arrive.equals("1")) {
                listtwo.add(list.get(i));
            } else if (arrive.equals("2")) {
                listthree.add(list.get(i));
            }
        }
        // The pager adapter takes the activity's fragment manager, so its pages belong to the
        // activity and not to a fragment.
        adapter = new MyFragmentAdapter(context.getSupportFragmentManager(), context, listFragments);
        holder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        holder.viewPager.setAdapter(adapter);
        holder.tabLayout.setupWithViewPager(holder.viewPager);
        holder.tabLayout.setTabsFromPagerAdapter(adapter);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so switching
        // tabs does not rebuild them.
        holder.viewPager.setOffscreenPageLimit(3);
        holder.tabLayout.getTabAt(0).select();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
