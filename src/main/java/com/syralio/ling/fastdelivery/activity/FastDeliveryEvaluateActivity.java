/*
 * Shows product evaluations in four tabs (all, good, middle and bad), each a fragment page in a
 * ViewPager kept in step with a radio group. initUI binds the views and the radio listener.
 * initData then reads the flag and productId extras into public fields and attaches the pager
 * adapter and the page listener. The radio listener moves the pager and the page listener checks
 * the matching button, while refreshTabNum puts counts into the tab labels.
 */
package com.syralio.ling.fastdelivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.fastdelivery.fragment.EvaluateAllFragment;
import com.syralio.ling.fastdelivery.fragment.EvaluateBadFragment;
import com.syralio.ling.fastdelivery.fragment.EvaluateGoodFragment;
import com.syralio.ling.fastdelivery.fragment.EvaluateMiddleFragment;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class FastDeliveryEvaluateActivity extends VolleyBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key whose value is stored in flag.
     */
    public static final String FLAG_TAG = "flag";
    public static final int REQUEST_EVALUATE_LIST_CODE = 9009;

    public ViewPager wpEvaluate;
    private RadioGroup rgEvaluate;
    public RadioButton rbAll;
    public RadioButton rbGood;
    public RadioButton rbMiddle;
    public RadioButton rbBad;

    private List<Fragment> fragmentList;

    public String flag;
    public String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_delivery_evaluate);

        initUI();
        initData();
    }

    public void initUI() {

        HeaderBar.createCommomBack(this, "评价", getString(R.string.back), this);

        wpEvaluate = (ViewPager) findViewById(R.id.wp_evaluate);
        rgEvaluate = (RadioGroup) findViewById(R.id.rg_evaluate);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbGood = (RadioButton) findViewById(R.id.rb_good);
        rbMiddle = (RadioButton) findViewById(R.id.rb_middle);
        rbBad = (RadioButton) findViewById(R.id.rb_bad);

        // Checked before the listener is attached, so no page change is requested before the
        // adapter exists.
        rbAll.setChecked(true);

        rgEvaluate.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids map to pages 0 to 3, in the order the fragments are added in initData.
        switch (checkedId) {
            case R.id.rb_all:
                wpEvaluate.setCurrentItem(0);
                break;
            case R.id.rb_good:
                wpEvaluate.setCurrentItem(1);
                break;
            case R.id.rb_middle:
                wpEvaluate.setCurrentItem(2);
                break;
            case R.id.rb_bad:
                wpEvaluate.setCurrentItem(3);
                break;
        }
    }

    public void initData() {
        Intent intent = getIntent();
        flag = intent.getStringExtra(FLAG_TAG);
        // productId is read under its own literal key; both fields stay null when their extras are
        // absent.
        productId = intent.getStringExtra("productId");
        fragmentList = new ArrayList<>();
        // The order of these adds fixes the page indexes used by both listeners: all is 0, good 1,
        // middle 2 and bad 3.
        fragmentList.add(EvaluateAllFragment.getInstant());
        fragmentList.add(EvaluateGoodFragment.getInstant());
        fragmentList.add(EvaluateMiddleFragment.getInstant());
        fragmentList.add(EvaluateBadFragment.getInstant());

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        wpEvaluate.setAdapter(adapter);
        wpEvaluate.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping checks the matching button, which fires onCheckedChanged, and that sets
                // the page already shown.
                switch (i) {
                    case 0:
                        ((RadioButton) findViewById(R.id.rb_all)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.rb_good)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.rb_middle)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) findViewById(R.id.rb_bad)).setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Each value is inserted as given, so "12" gives 全部(12), and a null prints as null.
     */
    public void refreshTabNum(String all, String good, String middle, String bad) {
        rbAll.setText(String.format("全部(%s)", all));
        rbGood.setText(String.format("好评(%s)", good));
        rbMiddle.setText(String.format("中评(%s)", middle));
        rbBad.setText(String.format("差评(%s)", bad));
    }


    /**
     * Serves fragments by index from the list handed in; getCount returns 0 for a null list.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            list = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }


    }
}
