/*
 * Main screen that swaps five tab fragments in one container, keeping each built fragment in tabs
 * so switching only hides and shows. Tab changes flow from the RadioGroup listener into selectTab,
 * which builds a fragment through newTab and shows it with showTab; the open-door tab instead
 * waits for a room-list request and is built in requestSuccess. currentTab and current describe
 * the visible tab, and the bar is checked back to currentTab when a switch cannot happen. The
 * screen also runs the Bluetooth lock opening for the open-door fragment, shows the update prompt
 * from UpdateAppService messages, and handles back presses.
 */
package com.syralio.ling.abrefactor;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.ZHJLApplication;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.bean.RoomBean;
import com.syralio.ling.abrefactor.fragment.OpenDoorFragment1;
import com.syralio.ling.abrefactor.fragment.FindFragmentNew;
import com.syralio.ling.abrefactor.fragment.NewMainFragment;
import com.syralio.ling.abrefactor.fragment.NewMineFragment;
import com.syralio.ling.abrefactor.fragment.SweetCicleFragment;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.ble.BluetoothVo;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.online_customer_service.activity.OnlineCustomerServiceActivity;
import com.syralio.ling.update.ApkDownLoad;
import com.syralio.ling.update.UpdateAppService;
import com.syralio.ling.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：承载首页、发现、开门、邻里圈、我的五个标签。启动时检查新版本并定一次位；开门标签先取房屋列表；
 * 返回键先交给能后退的标签页（back），再按两次退出。
 * 各标签页随其功能编进来时在 newTab 与 newOpenDoor 里挂上（见 README）。
 */
public class RefactorMainActivity extends VolleyBaseActivity implements OpenDoorFragment1.OnParentListener {

    /** 标签页里能后退的网页 */
    public interface back {
        /**
         * True when the tab's page has history to go back in.
         */
        boolean canback();

        /**
         * Performs one step back inside the tab.
         */
        void backcab();
    }

    /** UpdateAppService 的消息：有新版本、没有新版本、必须更新的新版本 */
    private static final int HAS_NEW = 5;
    /**
     * Compared against msg.what in handler; any value other than NO_NEW is treated as an update
     * offer.
     */
    private static final int NO_NEW = 6;
    private static final int MUST_UPDATE = 7;

    /** 蓝牙门锁：开门服务和其中的命令特征（写入开门命令，再读出门锁的应答） */
    private static final UUID LOCK_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Scans filter on LOCK_SERVICE, and the command is written to this characteristic within it.
     */
    private static final UUID LOCK_COMMAND = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private RadioGroup tabBar;
    /**
     * Keyed by radio button id; holds each fragment once built, until roomChoiceChange2 drops home
     * or open door.
     */
    private final Map<Integer, Fragment> tabs = new HashMap<>();
    private Fragment current;
    /**
     * 0 until the first tab is shown, so the initial check of rb_home always counts as a change.
     */
    private int currentTab;
    /**
     * Time of the last first back press, in milliseconds.
     */
    private long exitTime;
    /**
     * The scan now running, kept so it can be stopped before a new scan and in onDestroy.
     */
    private BluetoothAdapter.LeScanCallback lockScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refactor_main);
        tabBar = (RadioGroup) findViewById(R.id.rg_main_tab);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reverting the check to currentTab fires this listener again; the comparison
                // turns that echo into a no-op.
                if (checkedId != currentTab) {
                    selectTab(checkedId);
                }
            }
        });
        // Triggers the listener, which builds and shows the home tab before onCreate returns.
        tabBar.check(R.id.rb_home);
        UpdateAppService.startSevice(this);
        ((ZHJLApplication) getApplication()).locationService.start();
        // Runs after home is shown, so a shortcut launch starts the open-door flow with home
        // already built behind it.
        openDoorByShortcut(getIntent());
    }

    /** 桌面“开门”快捷方式（com.syralio.ling.SHORTCUT，shortcut=opendoor）：打开开门页 */
    private boolean openDoorByShortcut(Intent intent) {
        // Returns whether the intent was a shortcut, so onNewIntent can skip the reload.
        if ("opendoor".equals(intent.getStringExtra("shortcut"))) {
            tabBar.check(R.id.rb_open_door);
            return true;
        }
        return false;
    }

    /** 换了小区（城市、小区选择页回到这里）：首页重新加载，开门页下次重取房屋 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A shortcut intent only switches tabs and leaves the loaded tabs alone.
        if (openDoorByShortcut(intent)) {
            return;
        }
        // Showing home first matters: if home was not current it becomes current, so
        // roomChoiceChange2 then removes and rebuilds it; if it already was, the check does
        // nothing and the rebuild still happens.
        tabBar.check(R.id.rb_home);
        roomChoiceChange2();
    }

    private void selectTab(int id) {
        // The open-door tab needs the room list before it can exist, so its first selection never
        // shows anything directly.
        if (id == R.id.rb_open_door && !tabs.containsKey(id)) {
            if (!isLogin()) {
                // Puts the bar back on the previous tab and sends the user to login instead.
                tabBar.check(currentTab);
                ToastUtils.showToast(mContext, R.string.tips_please_login);
                Intent intent = new Intent(mContext, UserLoginActivity.class);
                intent.putExtra("Visitor", "visitor");
                startActivity(intent);
                return;
            }
            // The bar stays on the old tab until the rooms arrive; requestSuccess then checks
            // rb_open_door through showTab.
            tabBar.check(currentTab);
            showprocessdialog();
            WizardAPI.getPropertyData(mContext, mSession.getUserId(), this);
            return;
        }
        Fragment fragment = tabs.get(id);
        if (fragment == null) {
            fragment = newTab(id);
        }
        // newTab gave null for a tab not built in: the bar is put back, unless nothing is shown
        // yet.
        if (fragment == null) {
            if (current != null) {
                tabBar.check(currentTab);
            }
            return;
        }
        // Cached so the next selection reuses the same fragment and its state.
        tabs.put(id, fragment);
        showTab(id, fragment);
    }

    /** 标签页；还没编进来的标签返回 null，停在原标签 */
    private Fragment newTab(int id) {
        if (id == R.id.rb_home) {
            return new NewMainFragment();
        }
        if (id == R.id.rb_mine) {
            return new NewMineFragment();
        }
        if (id == R.id.rb_find) {
            return new FindFragmentNew();
        }
        if (id == R.id.rb_circle) {
            return new SweetCicleFragment();
        }
        return null;
    }

    /** 开门页（房屋列表已取到） */
    private Fragment newOpenDoor(ArrayList<RoomBean> rooms) {
        return OpenDoorFragment1.newInstance(rooms);
    }

    private void showTab(int id, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding instead of replacing keeps every built tab alive with its views.
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        // Allows the switch even after state is saved, for example when a reply arrives while the
        // screen is in the background; such a switch may be lost if state is later restored.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions(); // isAdded() is true before the next call
        current = fragment;
        // currentTab is updated before the check below, so the listener sees no change and does
        // not call selectTab again.
        currentTab = id;
        // Needed when the switch starts from requestSuccess or roomChoiceChange2 rather than from
        // a tap.
        if (tabBar.getCheckedRadioButtonId() != id) {
            tabBar.check(id);
        }
    }

    /** 房屋列表到了：建开门页 */
    @Override
    public void requestSuccess(JSONObject jsonObject, int tag) throws JSONException {
        // super closes the progress dialog opened in selectTab.
        super.requestSuccess(jsonObject, tag);
        if (tag != WizardAPI.ACTION_GET_ROOMLIST_DATA) {
            return;
        }
        // getString throws JSONException if result or message is missing, and requestSuccess
        // passes it on to its caller.
        if ("0".equals(jsonObject.getString("result"))) {
            ArrayList<RoomBean> rooms = new ArrayList<>();
            // A list of two rooms, for example, becomes a two-element list handed to
            // OpenDoorFragment1.newInstance.
            rooms.addAll(GsonUtil.getArrayList(jsonObject.getJSONArray("list").toString(), RoomBean.class));
            Fragment openDoor = newOpenDoor(rooms);
            if (openDoor != null) {
                tabs.put(R.id.rb_open_door, openDoor);
                showTab(R.id.rb_open_door, openDoor);
            }
        } else {
            ToastUtils.showToast(mContext, jsonObject.getString("message"));
        }
    }

    @Override
    public void requestError(VolleyError error, int tag) {
        super.requestError(error, tag);
        // Every failed request, whatever its tag, ends with the generic network toast.
        showErrortoast();
    }

    /** 换了房屋或小区：首页重建，按新小区加载；开门页（不在显示时）下次重取房屋 */
    public void roomChoiceChange2() {
        // Removed from the map first, so selectTab finds nothing and builds a new one.
        Fragment home = tabs.remove(R.id.rb_home);
        if (home != null) {
            getSupportFragmentManager().beginTransaction().remove(home).commitAllowingStateLoss();
            if (home == current) {
                // Cleared so showTab does not try to hide the removed fragment.
                current = null;
                selectTab(R.id.rb_home);
            }
        }
        Fragment openDoor = tabs.get(R.id.rb_open_door);
        // A visible open-door page is kept; a hidden one is dropped so the next selection fetches
        // rooms again.
        if (openDoor != null && openDoor != current) {
            getSupportFragmentManager().beginTransaction().remove(openDoor).commitAllowingStateLoss();
            tabs.remove(R.id.rb_open_door);
        }
    }

    /**
     * 蓝牙开门（开门页的开门键）：蓝牙没开时先请用户打开；还没有开门命令（开门键上记的、与开门二维码相同）时
     * 请用户选房间；否则找门锁，开门页先显示未连接，扫到的门锁记进开门页的设备表，开门页显示已连接；
     * 连上门锁写入开门命令，门锁的应答提示给用户
     */
    @Override
    public void bleOpenDoor() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The command is whatever the open-door fragment stored as the tag of its km_contact view;
        // null means no room has been chosen.
        final String command = (String) findViewById(R.id.km_contact).getTag();
        if (adapter == null) {
            ToastUtils.showToast(mContext, "本机不支持蓝牙");
        } else if (!adapter.isEnabled()) {
            // Only asks to enable Bluetooth; the user must press the button again afterward.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else if (command == null) {
            ToastUtils.showToast(mContext, "请选择开门房间");
        } else {
            // The fragment exists here because the button calling this lives in it.
            final OpenDoorFragment1 door = (OpenDoorFragment1) tabs.get(R.id.rb_open_door);
            door.stuteChance2();
            // Stops a scan still running from an earlier press, so only one callback is active.
            if (lockScan != null) {
                adapter.stopLeScan(lockScan);
            }
            lockScan = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Stops at the first lock reported; that device is used whatever its signal
                    // strength.
                    adapter.stopLeScan(this);
                    final BluetoothVo lock = new BluetoothVo(device, rssi);
                    // Scan callbacks may arrive off the main thread, so the fragment's list and
                    // view are updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!door.devices.contains(lock)) {
                                door.devices.add(lock);
                            }
                            door.stuteChance();
                        }
                    });
                    // Connects from the scan callback itself without waiting for the UI update.
                    openLock(device, command);
                }
            };
            // Only devices advertising LOCK_SERVICE are reported.
            adapter.startLeScan(new UUID[]{LOCK_SERVICE}, lockScan);
        }
    }

    @Override
    protected void onDestroy() {
        if (lockScan != null) {
            // A scan left running would keep calling back into a destroyed screen.
            BluetoothAdapter.getDefaultAdapter().stopLeScan(lockScan);
            lockScan = null;
        }
        super.onDestroy();
    }

    private void openLock(BluetoothDevice lock, final String command) {
        lock.connectGatt(mContext, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Services must be discovered before the lock's characteristic can be looked
                    // up.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Closing on disconnect releases the GATT client when the link drops before
                    // the exchange ends.
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                BluetoothGattCharacteristic characteristic = gatt.getService(LOCK_SERVICE).getCharacteristic(LOCK_COMMAND);
                // setValue with a String stores its bytes as the value to write.
                characteristic.setValue(command);
                gatt.writeCharacteristic(characteristic);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Reads back from the same characteristic to get the lock's answer.
                gatt.readCharacteristic(characteristic);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // The exchange ends after one read, so the connection is closed before the answer
                // is shown.
                gatt.close();
                // Reads the value as a string from offset 0.
                final String answer = getString(R.string.DM_LOCK) + "：" + characteristic.getStringValue(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, answer);
                    }
                });
            }
        });
    }

    /** 客服弹框：在线客服或拨打客服热线 */
    public void showCustomerPopWindow() {
        View popView = View.inflate(mContext, R.layout.ab_popwindow_customer, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popView.findViewById(R.id.tv_customer_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_phone))));
            }
        });
        popView.findViewById(R.id.tv_customer_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(mContext, OnlineCustomerServiceActivity.class));
            }
        });
        popView.findViewById(R.id.tv_customer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Anchored at the bottom of the window that holds the tab bar.
        popupWindow.showAtLocation(tabBar, Gravity.BOTTOM, 0, 0);
    }

    public Handler getHandler() {
        // Lets the update check post its result; the handler runs on the main thread because it is
        // created with the screen.
        return handler;
    }

    /** 版本检查的结果：有新版本时弹框，必须更新时不能取消 */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other value is an update offer, with MUST_UPDATE making it forced.
            if (msg.what == NO_NEW) {
                stopService(new Intent(mContext, UpdateAppService.class));
                return;
            }
            Bundle bundle = (Bundle) msg.obj;
            // The payload is a Bundle holding the version info map and a detail map under fixed
            // keys.
            final Map<String, Object> updateInfo = (Map<String, Object>) bundle.getSerializable("map_updateinfo");
            Map<String, Object> detail = (Map<String, Object>) bundle.getSerializable("map_detail");
            showUpdateDialog(updateInfo, detail, msg.what == MUST_UPDATE);
        }
    };

    private void showUpdateDialog(final Map<String, Object> updateInfo, Map<String, Object> detail, final boolean force) {
        View layout = View.inflate(mContext, R.layout.layout_custom_update_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(layout).create();
        // Back and outside touches never close it; only the buttons do.
        dialog.setCancelable(false);
        ((TextView) layout.findViewById(R.id.tx_versionnum)).setText("检测到新版本:V" + updateInfo.get("versionNo") + ".");
        StringBuilder desc = new StringBuilder();
        // Detail entries are read by keys "0" up to size - 1: with {"0":"Fix A","1":"Fix B"} the
        // text becomes "Fix A\nFix B" once the trailing newline is trimmed.
        for (int i = 0; i < detail.size(); i++) {
            desc.append(detail.get(String.valueOf(i))).append('\n');
        }
        ((TextView) layout.findViewById(R.id.tx_desc)).setText(desc.toString().trim());
        layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update leaves the dialog up, so the user cannot continue without
                // updating.
                if (!force) {
                    dialog.dismiss();
                }
                ToastUtils.showToast(mContext, "开始下载新版本");
                // The object is not kept; the download is handed to ApkDownLoad with the address,
                // the app name and "V" plus versionNo.
                new ApkDownLoad(mContext, String.valueOf(updateInfo.get("downLoadUrl")), getString(R.string.app_name),
                        "V" + updateInfo.get("versionNo"));
            }
        });
        View cancel = layout.findViewById(R.id.btn_cancle);
        // Forced updates hide cancel as well, so OK is the only button.
        if (force) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stops UpdateAppService, as NO_NEW does.
                stopService(new Intent(mContext, UpdateAppService.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 返回：能后退的标签页先后退；否则两秒内再按一次退出 */
    @Override
    public void onBackPressed() {
        // Tabs implementing back get first claim on the key while they have history.
        if (current instanceof back && ((back) current).canback()) {
            ((back) current).backcab();
            return;
        }
        // Example: a first press at 10000 ms with exitTime 0 shows the toast and sets exitTime to
        // 10000; a press at 11500 is within 2000 ms and exits, while one at 12500 shows the toast
        // again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showToast(mContext, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Finishes every registered screen, this one included, not just this activity.
            finishAll();
        }
    }
}
