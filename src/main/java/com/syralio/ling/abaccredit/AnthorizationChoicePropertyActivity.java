/*
 * Shows the user's rooms in the session's small community as a checkable list, then opens the
 * authorisation screen for the checked rooms with a grant type of "2" (btn_family) or "3"
 * (btn_renter). onCreate reads the session's invite limit and posts the room-list request, and the
 * response listener filters the rooms, builds the adapter and wires both buttons.
 * justAnthorization collects the checked rows into list_number and list_name, then either
 * continues at once or asks WizardAPI for existing grants, which requestSuccess counts per room
 * before nextActivity. These lists and anthorizationType are fields set by justAnthorization and
 * read later by requestSuccess and nextActivity, so that call order must hold.
 */
package com.syralio.ling.abaccredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnthorizationChoicePropertyActivity extends VolleyBaseActivity {
    private LayoutInflater inflater;
    /**
     * Per-room grant limit, set to 0 when the session's max-invite string is empty;
     * justAnthorization tells "no limit" from "0" by testing that string, not this number.
     */
    private int maxAnthorizationNum;
    /**
     * Room rows from the server, every JSON value held as a String; row i here is row i in the
     * adapter's checked array.
     */
    private List<Map<String,Object>> propertys;
    private ListView list_property;
    private LinearLayout ll_head_left;
    private TextView tv_right;
    private String anthorizationType;
    /**
     * Parallel to list_name: index j in both lists is the same selected room, and both lists are
     * rebuilt on each button press.
     */
    private ArrayList<String> list_number;
    private ArrayList<String> list_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_authorization_family_main);
        NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
        // A non-empty value that is not numeric makes Integer.valueOf throw here, before any view
        // is set up.
        maxAnthorizationNum = mSession.getMaxInvite().isEmpty() ? 0 : Integer.valueOf(mSession.getMaxInvite());
        list_property = (ListView) findViewById(R.id.list_property);
        ll_head_left = (LinearLayout) findViewById(R.id.ll_head_left);
        ll_head_left.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        propertys = new ArrayList<Map<String, Object>>();
        inflater = getLayoutInflater();
        // The response listener closes this dialog.
        showprocessdialog();
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this,MyAuthorizeActivity.class);
                // ArrayList and HashMap are Serializable, so the cast holds; the rows sent are
                // whatever has loaded so far, possibly none.
                intent.putExtra("roomlist", (Serializable) propertys);
                startActivity(intent);
                break;
        }
    }

    /**
     * 数据请求
     */
    private void initdata() {
        StringBuffer sb_url = new StringBuffer();
        // Builds the URL as server URL, ":", port, then the room-list path.
        sb_url.append(UrlConstants.getBcpServerUrl()).append(":")
                .append(UrlConstants.getBcpServerPort()).append("/mobileInterface/user/authorize/roomList");
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST,sb_url.toString(),
                getinvitationlistparams(),invitationResponseListener(),errorListener());
        executeRequest(jor);
    }

    private JSONObject getinvitationlistparams(){
        JSONObjectUtil job = new JSONObjectUtil();
        Tools object = new Tools(mContext,"nearbySetting");
        try {
            // String.valueOf turns a missing userId into the text "null" rather than failing.
            job.put("userId",String.valueOf(object.getValue("userId")));
            return job;
        }catch (Exception e){
            e.printStackTrace();
            // With a null body, Volley's JsonObjectRequest posts no JSON at all.
            return null;
        }
    }

    /**
     * 业主在自己名下，有物业房间 响应侦听器
     * @return
     */
    private Response.Listener<JSONObject> invitationResponseListener(){
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dismissdialog();
                    // An empty response body skips all UI changes.
                    if(response!=null && response.toString().trim().length()>0){
                        if(response.has("list")){
                            JSONArray propertys_jarr = response.getJSONArray("list");
                            for(int i =0;i<propertys_jarr.length();i++){
                                JSONObject jo = propertys_jarr.getJSONObject(i);
                                // Only rooms in the session's current small community are kept; a
                                // row without this field throws, and the outer catch ends the loop
                                // with earlier rows kept.
                                if(jo.getString("smallCommunityName").equals(mSession.getSmallCommunityName())){
                                    Map<String,Object> map = new HashMap<String,Object>();
                                    Iterator<String> keys= jo.keys();
                                    while(keys.hasNext()){
                                        String key=keys.next();
                                        // Every value is read with getString, so numbers become
                                        // their text and later toString calls on the map values
                                        // work.
                                        map.put(key,jo.getString(key));
                                    }
                                    propertys.add(map);
                                }
                            }
                            // The adapter and both button listeners are set up only when at least
                            // one room matched.
                            if(propertys.size()>0){
                                choicePropertyAdapter cpa = new choicePropertyAdapter(mContext,propertys);
                                list_property.setAdapter(cpa);

                                Button btn_family = (Button) findViewById(R.id.btn_family);
                                Button btn_renter = (Button) findViewById(R.id.btn_renter);
                                btn_family.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try{
                                            // The type is stored before the check because
                                            // nextActivity, reached directly or through
                                            // requestSuccess, reads this field.
                                            anthorizationType="2";
                                            justAnthorization(cpa);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                btn_renter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try{
                                            anthorizationType="3";
                                            justAnthorization(cpa);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }else{
                                // No room in this community: show the message view instead of the
                                // list.
                                TextView tx_message = (TextView) findViewById(R.id.tx_message);
                                tx_message.setVisibility(View.VISIBLE);
                                list_property.setVisibility(View.GONE);
                            }
                        }else{
                            TextView tx_message = (TextView) findViewById(R.id.tx_message);
                            tx_message.setVisibility(View.VISIBLE);
                            list_property.setVisibility(View.GONE);
                            // No "list" key: show the server's "message"; if that key is missing
                            // too, getString throws and the catch swallows it.
                            Toast.makeText(mContext,response.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                dismissdialog();
            }
        };
    }

    /**
     * 校验是否可以授权
     * @param cpa 列表对象
     */
    private void justAnthorization(choicePropertyAdapter cpa) {
        list_number = new ArrayList<String>();
        list_name = new ArrayList<String>();
        // The checked array was sized from propertys, so index i addresses the same room in both.
        for (int i = 0; i < cpa.getIsChecked().length; i++) {
            if (cpa.getIsChecked()[i]) {
                list_number.add(propertys.get(i).get("roomCode").toString());
                // Community and room names are joined with no separator, e.g. "Park" and "3-101"
                // give "Park3-101".
                list_name.add(propertys.get(i).get("smallCommunityName").toString() + propertys.get(i).get("roomName").toString());
            }
        }
        if(list_number.size()>0){
            // An empty limit string skips the check entirely; "0" means no permission; any other
            // limit fetches existing grants through WizardAPI with this activity passed along.
            if(!mSession.getMaxInvite().isEmpty()){
                if(maxAnthorizationNum == 0){
                    ToastUtils.showToast(this,"您没有该授权的权限");
                }else{
                    WizardAPI.getAnthorizationList(mContext,mSession.getUserId(),"1","100",this);
                }
            }else{
                nextActivity();
            }
        }else{
            ToastUtils.showToast(mContext,"请选择需要授权的物业。");
        }
    }

    @Override
    public void requestSuccess(JSONObject jobject, int requestCode) throws JSONException {
        super.requestSuccess(jobject, requestCode);
        // Nothing happens when "result" is missing or not "0", so the screen stays put.
        if(jobject.has("result")){
            if("0".equals(jobject.getString("result"))){
                // If the user's total grants are below the limit, no single room can have reached
                // it, so counting is skipped; e.g. limit 3 and totalNumber 2 go straight on.
                if(jobject.getInt("totalNumber") >= maxAnthorizationNum){
                    // total[j] counts the returned grants whose roomCode equals
                    // list_number.get(j); only entries in this reply are counted.
                    int total[] = new int[list_number.size()];
                    JSONArray ja_list = jobject.getJSONArray("list");
                    for (int i = 0; i < ja_list.length(); i++) {
                        JSONObject jo = ja_list.getJSONObject(i);
                        String roomCode = jo.getString("roomCode");
                        for (int j = 0; j < list_number.size(); j++) {
                            if(roomCode.equals(list_number.get(j))){
                                // Example: limit 2, and the list holds two grants for selected
                                // room "A": total for A becomes 2, which is at least 2, so A
                                // blocks the step.
                                total[j]=total[j]+1;
                            }
                        }
                    }
                    boolean canAnthorization = true;
                    for (int j = 0; j < total.length; j++) {
                        if(total[j]>=maxAnthorizationNum){
                            canAnthorization=false;
                            // Only the first selected room at its limit is reported, then the loop
                            // stops.
                            ToastUtils.showToast(mContext,list_name.get(j)+"房间，你已超过了最大授权数"+Integer.valueOf(mSession.getMaxInvite())+"，请修改后重试");
                            break;
                        }
                    }
                    if(canAnthorization){
                        nextActivity();
                    }
                }else{
                    nextActivity();
                }
            }
        }
    }

    /**
     * 跳到授权人界面
     */
    private void nextActivity() {
        Intent intent = new Intent(mContext,AnthorizationPersonActivity.class);
        intent.putExtra("list_room_code",(Serializable) list_number);
        intent.putExtra("list_room_name",(Serializable) list_name);
        // A null type is possible only if no button set it, which cannot happen on these paths
        // since both buttons assign it first.
        intent.putExtra("type",anthorizationType);
        enterAtivityNotFinish(intent);
    }

    /**
     * Row adapter that keeps one checked flag per row in a boolean array sized when it is built;
     * getView draws each row from that array and toggles it on tap.
     */
    class choicePropertyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Map<String, Object>> list;
        private Context context;
        private boolean[] ischecked;

        public choicePropertyAdapter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.list = list;
            this.ischecked = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ischecked[i] = false;
            }
        }

        /**
         * Keeps the checks of indices that still exist and leaves new trailing rows unchecked;
         * e.g. 3 old flags and a new size of 5 give flags 0 to 2 copied and 3 and 4 false. It does
         * not refresh the view itself.
         */
        public void setlist(List<Map<String, Object>> list) {
            this.list = list;
            boolean[] c = ischecked;
            ischecked = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if(i<c.length){
                    ischecked[i]=c[i];// 使用缓存，不然每次增加都会虽无刷新上次打的√
                }else{
                    ischecked[i]=false;
                }
            }
        }

        public boolean[] getIsChecked() {
            return ischecked;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, final View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            View vv = view;
            if (vv == null) {
                holder = new ViewHolder();
                vv = layoutInflater.inflate(R.layout.layout_authorzation_family_itemmodel, null);
                holder.tv_house = (TextView) vv.findViewById(R.id.tv_house);
                holder.check_my_property = (ImageView) vv.findViewById(R.id.check_my_property);
                vv.setTag(holder);
            } else {
                holder = (ViewHolder) vv.getTag();
            }

            holder.tv_house.setText(list.get(position).get("smallCommunityName").toString()+"  "+list.get(position).get("roomName").toString());
            // The icon is redrawn from ischecked on every bind, because a recycled row still shows
            // the state of its previous position.
            if (ischecked[position]) {
                holder.check_my_property.setBackgroundResource(R.drawable.yd_selected);
            } else {
                holder.check_my_property.setBackgroundResource(R.drawable.yd_notselected);
            }
            final ViewHolder finalHolder = holder;
            // The icon and the whole row run the same toggle; both listeners are replaced on every
            // bind, so they always act on the current position.
            holder.check_my_property.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ischecked[position]) {
                        ischecked[position] = false;
                        finalHolder.check_my_property.setBackgroundResource(R.drawable.yd_notselected);
                    } else {
                        ischecked[position] = true;
                        finalHolder.check_my_property.setBackgroundResource(R.drawable.yd_selected);
                    }
                }
            });
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ischecked[position]) {
                        ischecked[position] = false;
                        finalHolder.check_my_property.setBackgroundResource(R.drawable.yd_notselected);
                    } else {
                        ischecked[position] = true;
                        finalHolder.check_my_property.setBackgroundResource(R.drawable.yd_selected);
                    }
                }
            });
            return vv;
        }

        private class ViewHolder {
            TextView tv_house;
            ImageView check_my_property;
        }
    }
}
