/*
 * Drives the "more" menu screen: it shows the stored user name and a column of menu rows, and each
 * row swaps in a sub-screen. In portrait, sub-screens are handed to MainActivity.replaceFragment.
 * In landscape, they go into the right-hand pane through this fragment's child fragment manager.
 * Sub-screen instances sit in static fields, so each is built once and reused by every
 * MoreFramgment instance, and Current_moreFramgent keeps the last chosen row so onResume can show
 * it again. onCreate also sends two one-shot xlink property reads (alert status and alert user
 * list), guarded by flags on UserManage.
 */
package com.syralio.ling.home.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFramgment extends BaseFragment implements View.OnClickListener {
    TextView tv;
    LinearLayout more$EquipmentManage_ll, more$AlertSetting_ll, more$PurviewSetting_ll, more$PersonMsg_ll, more$MachineMsg_ll, more$About_ll, more$Setting_ll;
    /**
     * Static sub-screen instances are shared by all MoreFramgment instances and are only created
     * lazily when null, so state inside them survives this fragment being rebuilt.
     */
    public static PersonnelMsg pm;
    public static boolean isMoreChildFg;
    public static EquipmentManage em;
    /**
     * Stays true until the first landscape onResume for a user whose role is not "0", which shows
     * the equipment screen and then clears it.
     */
    public boolean isfirstCreate = true;
    public static About af;
    public static PurviewSetting ps;
    public static AlertSetting as;
    public static LocalHostMsg lm;
    public static SkinThemeSetting ss;
    public static boolean isMoreFg;
    /**
     * Last row passed to onClick; the next click uses it to clear the old highlight.
     */
    private View itemview;
    public FragmentManager fm;
    private View view;
    /**
     * View id of the row last handled by initMoreFragment; -1 means none, and then onResume's
     * restore chain matches nothing and shows no sub-screen.
     */
    public static int Current_moreFramgent = -1;
    public static boolean ismenu = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; view must be set before intWidgets runs, because intWidgets
        // looks every row up through it.
        view = inflater.inflate(R.layout.more_middle, null);
        tv = (TextView) view.findViewById(R.id.text_user);
        tv.setText(SharedPreferencesUtil.queryValue("user_name"));
        intWidgets();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMoreFg = true;

        getUserAllinfo();
        getPush();
    }

    /**
     * Sends the request only while UserManage.isData() is false. The flag is set at the start of
     * onReceive, before any parsing, so even an unparseable reply stops further requests; a
     * timeout leaves it false, so the next call sends again.
     */
    public static void getUserAllinfo() {
        //读取用户属性
        if(!UserManage.getInstance().isData()){
            // Only role "1" also triggers NetWorkManage.NetWorkgetUserInfo; the property read
            // below goes out for every role.
            if (SharedPreferencesUtil.queryValue("user_role").equals("1")) {
                NetWorkManage.NetWorkgetUserInfo();
            }
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("type", "app.props.get");
            hashMap.put("uid", "0");
            // The key is a one-element JSON array; the reply value is read back as an array whose
            // first object carries prop_value.
            hashMap.put("key", new JSONArray().put("alert.status"));
            XlinkAgent.sendTask(new SendTask(hashMap, new XlinkPacketListener() {
                @Override
                public void onReceive(String jsonString) {
                    UserManage.getInstance().setData(true);
                    JSONArray jsonArray = null;
                    PacketParse parser = null;
                    try {
                        parser = new PacketParse(jsonString);
                        Log.d("...", "读取用户属性:" + parser.getInfo());
                        // Only a reply with ret 0 is parsed; any other ret value is dropped after
                        // the flag was already set.
                        if (parser.getRet() == 0) {
                            try {
                                jsonArray = new JSONArray(parser.getValue());
                                JSONObject temp = jsonArray.getJSONObject(0);

                                UserManage.getInstance().isallAlert = temp.getString("prop_value");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("MoreActivity", "读取用户属性json解析异常" + parser.getInfo());
                            }
                            // Runs for every ret 0 reply, even when the inner JSON parse failed
                            // and isallAlert kept its old value.
                            SecurityFragment.getInstance().transfermsg(null, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Nothing is done on timeout, which is what lets a later call retry.
                @Override
                public void onTimeout() {
                }
            }));
        }

    }

    /**
     * Follows the same pattern as getUserAllinfo, but guarded by ispushdata. That flag is set
     * inside the try before PacketParse runs, so a malformed reply still counts as done and is
     * never re-requested.
     */
    private void getPush() {
        if(!UserManage.getInstance().ispushdata){
            //读取用户推送报警
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("type", "app.props.get");
            hashMap.put("uid", "0");
            hashMap.put("key", new JSONArray().put("alert.user.list"));
            XlinkAgent.sendTask(new SendTask(hashMap, new XlinkPacketListener() {
                @Override
                public void onReceive(String jsonString) {
                    JSONArray jsonArray = null;
                    PacketParse parser = null;
                    try {
                        UserManage.getInstance().ispushdata = true;
                        parser = new PacketParse(jsonString);
                        if (parser.getRet() == 0) {
                            try {
                                jsonArray = new JSONArray(parser.getValue());
                                JSONObject temp = jsonArray.getJSONObject(0);

                                // The raw prop_value string goes straight to savePush.
                                UserManage.getInstance().savePush(temp.getString("prop_value"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTimeout() {

                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait shows no sub-screen here (sub-screens open only on click) and only hides the
        // three admin rows for role "0".
        if (MainActivity.isPort) {
            if (SharedPreferencesUtil.queryValue("user_role").equals("0")) {
                more$PurviewSetting_ll.setVisibility(View.GONE);
                more$AlertSetting_ll.setVisibility(View.GONE);
                more$EquipmentManage_ll.setVisibility(View.GONE);
            }
        } else {
            // Landscape with role "0" hides the admin rows and always shows the personal info
            // screen, whatever row was chosen before.
            if (SharedPreferencesUtil.queryValue("user_role").equals("0")) {
                more$PurviewSetting_ll.setVisibility(View.GONE);
                more$AlertSetting_ll.setVisibility(View.GONE);
                more$EquipmentManage_ll.setVisibility(View.GONE);

                if (pm == null) {
                    pm = new PersonnelMsg();
                }
                changeFragment(pm, false, "pm");
                more$PersonMsg_ll.setSelected(true);
            } else {
                // On first resume the equipment screen is shown; after that the row saved in
                // Current_moreFramgent is restored.
                if (isfirstCreate) {
                    //初始化设备管理界面
                    if (em == null) {
                        em = new EquipmentManage();
                    }
                    changeFragment(em, true, "em");
                    isfirstCreate = false;
                    more$EquipmentManage_ll.setSelected(true);
                } else {
                    if (Current_moreFramgent == R.id.more$EquipmentManage_ll) {
                        more$EquipmentManage_ll.setSelected(true);
                        if (em == null) {
                            em = new EquipmentManage();
                        }
                        changeFragment(em, true, "em");
                    } else if (Current_moreFramgent == R.id.more$AlertSetting_ll) {
                        more$AlertSetting_ll.setSelected(true);
                        if (as == null) {
                            as = new AlertSetting();
                        }
                        changeFragment(as, false, "as");
                    } else if (Current_moreFramgent == R.id.more$PurviewSetting_ll) {
                        more$PurviewSetting_ll.setSelected(true);
                        if (ps == null) {
                            ps = new PurviewSetting();
                        }
                        changeFragment(ps, false, "ps");
                    } else if (Current_moreFramgent == R.id.more$PersonMsg_ll) {
                        more$PersonMsg_ll.setSelected(true);
                        if (pm == null) {
                            pm = new PersonnelMsg();
                        }
                        changeFragment(pm, true, "pm");
                    } else if (Current_moreFramgent == R.id.more$MachineMsg_ll) {
                        more$MachineMsg_ll.setSelected(true);
                        if (lm == null) {
                            lm = new LocalHostMsg();
                        }
                        changeFragment(lm, true, "lm");
                    } else if (Current_moreFramgent == R.id.more$About_ll) {
                        more$About_ll.setSelected(true);
                        if (af == null) {
                            af = new About();
                        }
                        changeFragment(af, true, "af");
                    } else if(Current_moreFramgent == R.id.more$settings){
                        more$Setting_ll.setSelected(true);
                    }
                }

                // Rows are made visible explicitly for any role other than "0".
                more$PurviewSetting_ll.setVisibility(View.VISIBLE);
                more$AlertSetting_ll.setVisibility(View.VISIBLE);
                more$EquipmentManage_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every row shares this fragment as its click listener, so onClick and initMoreFragment tell
     * rows apart by view id.
     */
    private void intWidgets() {
        more$EquipmentManage_ll = (LinearLayout) view.findViewById(R.id.more$EquipmentManage_ll);
        more$AlertSetting_ll = (LinearLayout) view.findViewById(R.id.more$AlertSetting_ll);
        more$PurviewSetting_ll = (LinearLayout) view.findViewById(R.id.more$PurviewSetting_ll);
        more$PersonMsg_ll = (LinearLayout) view.findViewById(R.id.more$PersonMsg_ll);
        more$MachineMsg_ll = (LinearLayout) view.findViewById(R.id.more$MachineMsg_ll);
        more$About_ll = (LinearLayout) view.findViewById(R.id.more$About_ll);
        // Unlike the other rows, this one's id is more$settings, and the id checks elsewhere use
        // that name.
        more$Setting_ll = (LinearLayout) view.findViewById(R.id.more$settings);
        more$EquipmentManage_ll.setOnClickListener(this);
        more$AlertSetting_ll.setOnClickListener(this);
        more$PurviewSetting_ll.setOnClickListener(this);
        more$PersonMsg_ll.setOnClickListener(this);
        more$MachineMsg_ll.setOnClickListener(this);
        more$About_ll.setOnClickListener(this);
        more$Setting_ll.setOnClickListener(this);
    }

    /**
     * Chooses where a sub-screen goes from MainActivity.isPort: portrait goes through the
     * activity's replaceFragment, landscape goes through a child transaction.
     */
    public void changeFragment(Fragment subContents, boolean b, String tag) {
        if (MainActivity.isPort) {
            // getActivity() is null once this fragment is detached; the fallback takes Session's
            // current activity and casts it to MainActivity.
            if ((MainActivity) getActivity() != null) {
                ((MainActivity) getActivity()).replaceFragment(subContents, false, tag);
            } else {
                ((MainActivity) Session.getInstance().getCurrentActivity()).replaceFragment(subContents, false, tag);
            }
        } else {
            //子Fragment的管理器
            FragmentManager fragmentManager = getChildFragmentManager();
            // replace drops whatever sits in layout_rightcontent; commit is asynchronous, so the
            // new screen appears on a later frame.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //往右侧内容布局中放入Fragment
            transaction.replace(R.id.layout_rightcontent, subContents);
            transaction.commit();
        }
    }

    /**
     * Uses reflection to set the support Fragment's private mChildFragmentManager to null after
     * detach, so a later attach builds a new child manager instead of reusing one tied to the old
     * host. If the field is not found or not accessible, the exception is only printed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the highlight on the first selected row in a fixed order and on the previous row.
     * Only landscape then highlights the clicked row.
     */
    @Override
    public void onClick(View v) {
        if (itemview != null) {
            if (more$EquipmentManage_ll.isSelected()) {
                more$EquipmentManage_ll.setSelected(false);
            } else if (more$PersonMsg_ll.isSelected()) {
                more$PersonMsg_ll.setSelected(false);
            } else if (more$About_ll.isSelected()) {
                more$About_ll.setSelected(false);
            } else if(more$Setting_ll.isSelected()){
                more$Setting_ll.setSelected(false);
            }else if (more$MachineMsg_ll.isSelected()) {
                more$MachineMsg_ll.setSelected(false);
            } else if (more$AlertSetting_ll.isSelected()) {
                more$AlertSetting_ll.setSelected(false);
            } else if (more$PurviewSetting_ll.isSelected()) {
                more$PurviewSetting_ll.setSelected(false);
            }
            itemview.setSelected(false);
        }
        itemview = v;
        if(!MainActivity.isPort){
            v.setSelected(true);
        }
        // The equipment row can be highlighted by onResume without ever being stored in itemview
        // (for example on the first click), so it is cleared here whenever another row is clicked.
        if (v != more$EquipmentManage_ll) {
            more$EquipmentManage_ll.setSelected(false);
        }

        initMoreFragment(v.getId());

    }

    /**
     * The id is stored before dispatch, so the settings row is remembered too and onResume
     * highlights it again after returning from system settings.
     */
    public void initMoreFragment(int id) {
        Current_moreFramgent = id;
        if (id == R.id.more$EquipmentManage_ll) {
            //初始化设备管理界面
            if (em == null) {
                em = new EquipmentManage();
            }

            changeFragment(em, false, "em");
        } else if (id == R.id.more$AlertSetting_ll) {
            //创建提醒设置界面
            if (as == null) {
                as = new AlertSetting();
            }
            changeFragment(as, false, "as");
        } else if (id == R.id.more$PurviewSetting_ll) {
            //初始化权限设置界面
            if (ps == null) {
                ps = new PurviewSetting();
            }
            changeFragment(ps, false, "ps");
        } else if (id == R.id.more$PersonMsg_ll) {
            //初始化个人信息界面
            if (pm == null) {
                pm = new PersonnelMsg();
            }
            changeFragment(pm, true, "pm");
        } else if (id == R.id.more$MachineMsg_ll) {
            if (lm == null) {
                lm = new LocalHostMsg();
            }
            changeFragment(lm, true, "lm");
        } else if (id == R.id.more$About_ll) {
            if (af == null) {
                af = new About();
            }
            changeFragment(af, true, "af");
        }else if (id == R.id.more$settings) {
            //打开系统设置
            Intent intent;
            // On SDK levels above 10, the general settings screen is opened by action; older
            // levels target the wireless settings component directly with a VIEW action.
            if (Build.VERSION.SDK_INT > 10) {
                 intent = new Intent(Settings.ACTION_SETTINGS);
            }else{
                 intent = new Intent();
                ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                 intent.setComponent(comp);
                 intent.setAction("android.intent.action.VIEW");
            }
            startActivity(intent);
        }
    }
}
