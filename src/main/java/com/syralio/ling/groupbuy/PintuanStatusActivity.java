/*
 * Shows the state of one group buy together with a list of other group buys. onCreate sends the
 * other-list request, prepares the list, then reads the "bean" extra and, if it is present,
 * requests that group's member list. Both answers come back through requestSuccess and are told
 * apart by request code. A code-79 answer sets the status header and adds one PintuanMember per
 * joined member, plus placeholders up to the group size. A code-81 answer replaces the adapter's
 * data, and the ButterKnife binding made in onCreate is released in onDestroy.
 */
package com.syralio.ling.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.groupbuy.adapter.OtherGroupBuyAdapter;
import com.syralio.ling.groupbuy.model.GroupJoinBean;
import com.syralio.ling.groupbuy.model.OtherGroupBean;
import com.syralio.ling.groupbuy.model.PintuanBean;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PintuanStatusActivity extends VolleyBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.p_recyclerView)
    RecyclerView pRecyclerView;
    private PintuanBean.GroupBean bean;

    private static String TAG = " 状态 =";
    Unbinder bind;
    private OtherGroupBuyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_status);
        bind = ButterKnife.bind(this);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        getOther();//获取其他人
        // initRecy must have run before any code-81 answer is handled, because that branch writes
        // to adapter.
        initRecy();
        getBundle();//获取传递过来的信息
    }

    private void getBundle() {
        Intent intent = getIntent();
        // bean is null when the extra is missing; no status request is then sent, and the header
        // keeps its layout defaults.
        bean = intent.getParcelableExtra("bean");
        if (bean != null) {
            getStatus(bean);
        }
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    /**
     * 获取拼团状态
     *
     * @param bean
     */
    private void getStatus(PintuanBean.GroupBean bean) {
        JSONObjectUtil json = new JSONObjectUtil();
        new Tools(this, "nearbySetting");
        String group_status = bean.getGroup_status();
        try {
            json.put("group_num", bean.getGroup_num());
            json.put("stu", "group_person_list");
            // The type sent is the passed group's own status string.
            json.put("type", group_status);
            json.put("pid", bean.getPid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WizardAPI.joinGroup(this, json, this);
        // The dialog is dismissed in both the code-79 and the code-81 branches of requestSuccess.
        showprocessdialog();
    }

    /**
     * 获取其他人正在拼团
     */
    private void getOther() {
        JSONObjectUtil json = new JSONObjectUtil();
        Tools t = new Tools(this, "nearbySetting");
        try {
            json.put("stu", "product");
            // The user name sent is the value Tools returns for "registerMobile" under the
            // "nearbySetting" name.
            json.put("uname", t.getValue("registerMobile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WizardAPI.getOtherGroupBuy(this, json, this);
    }

    /**
     * 初始化其他人拼团列表
     */
    private void initRecy() {
        pRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OtherGroupBuyAdapter(this);
        pRecyclerView.setAdapter(adapter);
        adapter.setListener(new OtherGroupBuyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's current data list, which setDatas refreshes in
                // full.
                OtherGroupBean.GroupBean groupBean = adapter.getDatas().get(position);
                Intent intent = new Intent(PintuanStatusActivity.this, GroupBuyCommDetailActivity.class);
                // The item's id is sent as "pid" and its member_id as "shopCode".
                intent.putExtra("pid", groupBean.getId());
                intent.putExtra("shopCode", groupBean.getMember_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 设置状态
     *
     * @param groupBean
     */
    private void setStatusUI(GroupJoinBean.GroupBean groupBean) {
        List<GroupJoinBean.GroupBean.ListBean> listBeen = groupBean.getList();
        String num = groupBean.getNum();
        List<GroupJoinBean.GroupBean.ListBean> beans = groupBean.getList();
        // The list needs at least one entry, because the status shown is read from the first
        // member's record.
        String group_status = beans.get(0).getGroup_status();
        Log.e(TAG, " 拼团状态修改 = " + group_status);
        // "1" means success, "2" in progress and "0" failed; any other value leaves the icon and
        // text from the layout.
        if ("1".equals(group_status)) {
            ivStatus.setImageResource(R.drawable.pintuanchenggong);
            tvStatus.setText("拼团成功");
        } else if ("2".equals(group_status)) {
            ivStatus.setImageResource(R.drawable.jingxingzhong);
            tvStatus.setText("拼团中...");
        } else if ("0".equals(group_status)) {
            ivStatus.setImageResource(R.drawable.pintuanshibai);
            tvStatus.setText("拼团失效");
        }

        for (int i = 0; i < listBeen.size(); i++) {
            GroupJoinBean.GroupBean.ListBean listBean = listBeen.get(i);
            String head_status = listBean.getIs_head();
            String head = listBean.getLogo();
            String name = listBean.getUser();
            PintuanMember member = new PintuanMember(this);
            // A member counts as leader only when is_head is exactly "1". The leader's link is
            // hidden, and every other member gets the bright link image.
            if (!TextUtils.isEmpty(head_status) && "1".equals(head_status)) {
                member.setLeader(true);
            } else {
                member.setLink(R.drawable.lianjie_liang);
            }
            member.setHeader(head);
            member.setName(name);
            container.addView(member);
        }
        // Empty slots are the group size minus the joined members: num "5" with 3 members adds 2
        // placeholders, and a result of zero or less adds none. num must parse as an int, or
        // NumberFormatException is thrown.
        int i = Integer.parseInt(num) - listBeen.size();
        for (int j = 0; j < i; j++) {
            PintuanMember member = new PintuanMember(this);
            member.setLink(R.drawable.lianjie_an);
            member.setHeader();
            member.setName("暂无");
            container.addView(member);
        }

    }

    @Override
    public void requestSuccess(JSONObject jo, int requestCode) throws JSONException {
        super.requestSuccess(jo, requestCode);
        // The UI is updated only when result is "0" and a "group" key exists; every other code-79
        // answer shows a failure toast.
        if (requestCode == 79) {
            dismissdialog();
            Log.e(TAG, "拼团状态 = " + jo.toString());
            GroupJoinBean bean = null;
            String result = jo.getString("result");
            if ("0".equals(result)) {
                if (jo.has("group")) {
                    // The whole response is mapped to GroupJoinBean, whose group holds num and the
                    // member list.
                    bean = GsonUtil.getBean(jo.toString(), GroupJoinBean.class);
                    GroupJoinBean.GroupBean group = bean.getGroup();
                    setStatusUI(group);
                } else {
                    Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 81) {
            dismissdialog();
            // In this branch JSONException is caught here; in the code-79 branch it propagates to
            // the caller through the throws clause.
            try {
                String result = jo.getString("result");
                if ("0".equals(result)) {
                    if (jo.has("group")) {
                        OtherGroupBean groupBean = GsonUtil.getBean(jo.toString(), OtherGroupBean.class);
                        List<OtherGroupBean.GroupBean> group = groupBean.getGroup();
                        adapter.setDatas(group);
                    } else {
                        // A missing "group" key leaves the earlier list on screen, and a result
                        // other than "0" is ignored without notice.
                        Log.e(TAG, "暂无商品");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void requestError(VolleyError error, int requestCode) {
        super.requestError(error, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound view fields and the back listener; calling it a second time
        // throws IllegalStateException.
        bind.unbind();
    }
}
