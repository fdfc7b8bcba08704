/*
 * Dialog that shows one open group and lets the user join it. The caller builds it with the group
 * bean and calls setProductId and setTimes before it is shown, because initWidget reads times when
 * the view is created and onClick reads both. initWidget adds one PintuanMember per member, then
 * grey placeholders up to the group size, starts the countdown and writes the remaining-slot
 * count. onStart sizes the window, and the join button either reports expiry or opens
 * OrderDetailActivity.
 */
package com.syralio.ling.groupbuy.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syralio.ling.R;
import com.syralio.ling.find.activitys.OrderDetailActivity;
import com.syralio.ling.groupbuy.PintuanMember;
import com.syralio.ling.groupbuy.model.GroupJoinBean;
import com.syralio.ling.groupbuy.view.countdownview.CountdownView;

import java.util.List;

/**
 * The constructor takes the group bean directly, so the bean is not kept in fragment arguments;
 * the annotation silences the lint check that flags such constructors.
 */
@SuppressLint("ValidFragment")
public class JoinGroupFragment extends DialogFragment {
    private static String TAG = "== JoinGroup =";
    @BindView(R.id.tz)
    TextView tz;
    @BindView(R.id.time)
    CountdownView time;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.join)
    Button join;
    @BindView(R.id.only)
    TextView only;
    Unbinder unbinder;
    private GroupJoinBean.GroupBean bean;
    /**
     * Remaining time passed to the countdown; while it stays 0 or below, join only shows the
     * expiry toast.
     */
    private long times = 0;
    private String productId;
    /**
     * Set from the members in initWidget; after the loop it holds the group_num of the last member
     * in the list, and it is sent with the order.
     */
    private String groupNum;

    public JoinGroupFragment(GroupJoinBean.GroupBean bean) {

        this.bean = bean;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_join_group, container, false);
        // Removes the dialog's title area so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);


        // Runs after binding, because it writes into the bound views tz, container, time and only.
        initWidget();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Reads the screen size so the dialog width can be set from it.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 90% of the screen, for example 1080 px gives 972; the height wraps the
            // content, and the transparent background lets the layout's own edges show.
            dialog.getWindow().setLayout((int) (dm.widthPixels*0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }

    private void initWidget() {
        List<GroupJoinBean.GroupBean.ListBean> list = bean.getList();
        // num is the group's total size as a string, parsed as an int below.
        String num = bean.getNum();
        for (int i = 0; i < list.size(); i++) {

            // The local bean shadows the field; inside the loop it refers to one member.
            GroupJoinBean.GroupBean.ListBean bean = list.get(i);

            String is_head = bean.getIs_head();
            String logo = bean.getLogo();
            String user = bean.getUser();
            groupNum = bean.getGroup_num();

            PintuanMember pintuanMember = new PintuanMember(getActivity());

            //团长
            if (!TextUtils.isEmpty(is_head) && "1".equals(is_head)) {
                tz.setText(user);
                pintuanMember.setLeader(true);
            } else {
                pintuanMember.setLink(R.drawable.lianjie_liang);
            }
            pintuanMember.setHeader(logo);
            pintuanMember.setName(user);
            container.addView(pintuanMember);

        }


        //剩余位置数
        int size = Integer.parseInt(num) - list.size();
        for (int i = 0; i < size; i++) {
            PintuanMember pintuanMember = new PintuanMember(getActivity());
            pintuanMember.setLink(R.drawable.lianjie_an);
            // The no-argument setHeader is used for empty slots, which have no logo.
            pintuanMember.setHeader();
            pintuanMember.setName("暂无");
            container.addView(pintuanMember);

        }


        //设置时间
        time.start(times);


        //设置仅剩n个名额
        only.setText("仅剩 "+(Integer.parseInt(num) - list.size())+" 个名额");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.join)
    public void onClick() {
        // The check uses times as it was passed in, not what the countdown currently shows.
        if(times <= 0 ){
            Toast.makeText(getActivity(),"团购时间已到期",Toast.LENGTH_SHORT).show();
        }else{
            Intent orderDetail = new Intent(getActivity(),OrderDetailActivity.class);
            // OrderDetailActivity gets the tag 2, the product id from setProductId, and the group
            // number taken in initWidget.
            orderDetail.putExtra("tag",2);
            orderDetail.putExtra("pid",productId);
            orderDetail.putExtra("group_num",groupNum);
            Log.e(TAG, "onClick:  ==== "+groupNum );
            startActivity(orderDetail);

            // The dialog closes only after the order screen has been started; when time has run
            // out it stays open.
            dismiss();
        }
    }
}
