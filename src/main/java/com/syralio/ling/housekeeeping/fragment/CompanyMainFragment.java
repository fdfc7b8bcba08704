/*
 * Builds a tabbed pager with one CompanyClassListFragment per category in the classList argument,
 * passing each page the category id, the shop id and the search key. Selecting a page records it
 * in currentPager and makes that page reload. updata pushes a new search key to every page but
 * reloads only the current one. currentPager is static, so the selected index is shared by all
 * instances and survives view recreation.
 */
package com.syralio.ling.housekeeeping.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.housekeeeping.activity.view.PagerTab;
import com.syralio.ling.housekeeeping.bean.PersonClassData;

import java.util.ArrayList;
import java.util.List;

public class CompanyMainFragment extends VolleyBaseFragment implements ViewPager.OnPageChangeListener {

    private static int currentPager = 0;
    private View view;
    private LayoutInflater inflater;
    private FragmentManager fm;
    private PagerTab pagerTab;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private ViewPagerAdapter pagerAdapter;
    private List<PersonClassData> classList ;
    private  String shopId ;
    private String searchKey ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pages are managed by this fragment's child FragmentManager.
        fm = getChildFragmentManager();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // classList must be a serializable list of PersonClassData. Its order sets the tab order
        // and its size sets the page count.
        classList = (List<PersonClassData>) bundle.getSerializable("classList");
        shopId = bundle.getString("shopId");
        searchKey = bundle.getString("searchKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hosue_main,null);
        }
        //缓存的view需要判断是否已经被加载过parent,如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null ){
            parent.removeAllViewsInLayout();
        }
        initView();
        return view;
    }

    public void initView(){
        pagerTab = (PagerTab) view.findViewById(R.id.pagertab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_housekeeping);

        // 生成要显示的页面并且传递数据
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // Emptying the list before refilling means a recreated view builds exactly one page per
        // category, instead of adding more.
        fragmentList.removeAll(fragmentList);
        for (int i = 0; i < classList.size(); i++) {
            CompanyClassListFragment classListFragment = new CompanyClassListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catid", classList.get(i).catid);
            bundle.putSerializable("shopId", shopId);
            bundle.putString("searchKey", searchKey);
            classListFragment.setArguments(bundle);
            fragmentList.add(classListFragment);
        }
        pagerAdapter = new ViewPagerAdapter(fm, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(viewPager);
        // Restores the last selected index on both the pager and the tab strip; because the field
        // is static, the index may have been set by another instance.
        viewPager.setCurrentItem(currentPager);
        pagerTab.selectTab(currentPager);
        // Page changes reach onPageSelected through the listener registered on the tab strip.
        pagerTab.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hands out the prebuilt page fragments and titles each page with its category's cat.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may return a fragment restored by the FragmentManager rather
            // than the one in the list. Writing it back keeps fragmentList, which is the same list
            // object, pointing at the instance actually shown, and onPageSelected and updata rely
            // on that.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the same index as the fragments, so classList and fragmentList must stay
            // in the same order.
            return classList.get(position).cat;

            }
        }

    @Override
    public void onPageSelected(int position) {
        // Each selection reloads the page through getData, so switching tabs always replays its
        // cache and sends a network request.
        currentPager = position;
        CompanyClassListFragment fragment = (CompanyClassListFragment) fragmentList.get(position);
        fragment.getData();
    }

    /**
     * Every page gets the new key and will use it on its next load. Only the page at currentPager
     * requests now; the others search when they are next selected.
     */
    public void updata(String searchKey){
        this.searchKey = searchKey ;
        for (int i = 0 ;i < fragmentList.size(); i++){
            ((CompanyClassListFragment) fragmentList.get(i)).setSearchKey(this.searchKey);
            if(i == currentPager){
                ((CompanyClassListFragment) fragmentList.get(i)).getData();
            }
        }
    }
}
