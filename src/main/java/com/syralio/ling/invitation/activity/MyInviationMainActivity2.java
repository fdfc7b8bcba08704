/*
 * Entry screen for invitations that also preloads the phone's contacts into the shared ContactBean
 * singleton. Each onResume, while that singleton holds no list and the user has not cancelled, a
 * progress dialog is shown and readcontact runs on a pool thread: it reads name and number rows,
 * normalises numbers and stores the list. Back on the UI thread, if the singleton still holds no
 * list, a non-cancelable dialog offers the app's settings page; returning from there resumes the
 * activity and retries the read. The buttons open the authorization property chooser with a user
 * type, and the header text opens the list of existing authorizations.
 */
package com.syralio.ling.invitation.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abaccredit.AnthorizationChoicePropertyActivity;
import com.syralio.ling.abaccredit.MyAuthorizeActivity;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.contact.bean.ContactBean;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInviationMainActivity2 extends VolleyBaseActivity {

    Button btn_Invite_family, btn_Invite_tenant;
    private View iv_back;
    private TextView tv_right;
    private List<Map<String, Object>> list_contact;
    /**
     * Set once the user taps cancel in the permission dialog; from then on onResume never queries
     * contacts again for this instance.
     */
    private boolean isCancel=false;
    /**
     * Guards against showing the permission dialog a second time while it is already open.
     */
    private boolean isShow=false;
    AlertDialog.Builder builder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inviation_main2);
        btn_Invite_family = (Button) findViewById(R.id.btn_Invite_family);
        btn_Invite_tenant = (Button) findViewById(R.id.btn_Invite_tenant);
        // The onClick below overrides the base activity's handler, which is why this activity can
        // be passed as the listener.
        btn_Invite_family.setOnClickListener(this);
        btn_Invite_tenant.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.inviation_back);
        tv_right = (TextView) findViewById(R.id.my_inviation);
        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        builder=new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons, each of which
        // updates the flags.
        builder.setCancelable(false);
        builder.setMessage("拒绝了联系人权限");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                isCancel=true;
                isShow=false;
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                isShow=false;
                // Coming back from settings calls onResume, which reads contacts again because the
                // singleton is still empty.
                startActivity(getAppDetailSettingIntent());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //只要联系人为空，就一直去查询
        if(ContactBean.getInstance().getList_contact()==null&&!isCancel) {
            // Dismissed by the UI-thread runnable at the end of readcontact.
            showprocessdialog();
            ThreadPoolUtil.getInstant().execute(new Runnable() {
                @Override
                public void run() {
                    readcontact();
                }
            });
        }
    }

    /*得到手机通讯录联系人信息*/
    private void readcontact() {

        // A fresh list on each read, so a retry never appends to an earlier partial result.
        list_contact=new ArrayList<>();
        ContentResolver resolver = getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION,null,null,"display_name COLLATE LOCALIZED ASC");

        if (phoneCursor != null) {
            LogUtils.e("phoneCursor != null");
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(1);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (AbStrUtil.isEmpty(phoneNumber))
                    continue;

                //特殊字符补净
                if(phoneNumber.startsWith("+86")){
                    // Removes every "+86", e.g. "+86138-1234-5678" becomes "138-1234-5678" and
                    // then "13812345678" after the dash removal below; inner spaces are not
                    // removed, only the ends are trimmed.
                    phoneNumber= phoneNumber.replaceAll("\\+86","");
                }else if (phoneNumber.startsWith("86")){
                    // A bare 86 prefix is cut, e.g. "8613812345678" becomes "13812345678".
                    phoneNumber=phoneNumber.substring(2,phoneNumber.length());
                }
                phoneNumber=phoneNumber.replaceAll("-","");
                phoneNumber=phoneNumber.trim();
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                Map<String,Object> contact=new HashMap<>();
                contact.put("name",contactName);
                contact.put("phonenum",phoneNumber);

                list_contact.add(contact);
                LogUtils.e("contact size "+list_contact.size());
                /*存入通讯录*/
                ContactBean.getInstance().setList_contact(list_contact);
            }
            phoneCursor.close();
            LogUtils.e(" phoneCursor.close");
        }
        /*手机通讯录读完*/
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissdialog();
                /*如果没有得到联系人，提示去设置权限*/
                if(ContactBean.getInstance().getList_contact()==null&&builder!=null&&!isShow){
                    builder.show();
                    isShow=true;
                }


            }
        });
    }
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
    // 查询的列：联系人名称、电话号码
    private static final String[] PHONES_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_inviation:
                startActivity(new Intent(this, MyAuthorizeActivity.class));
                break;
            case R.id.inviation_back:
                finish();
                break;
            case R.id.btn_Invite_family:
                Intent intent=new Intent(this, AnthorizationChoicePropertyActivity.class);
                // User type "2" is sent for a family invitation and "3" for a tenant invitation.
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.btn_Invite_tenant:
                Intent intent2=new Intent(this, AnthorizationChoicePropertyActivity.class);
                intent2.putExtra("type","3");
                startActivity(intent2);
                break;
        }

    }

    //跳转到应用程序信息界面的设置界面
    private Intent getAppDetailSettingIntent( ) {
        Intent localIntent = new Intent();
        // Needed because this intent may be started from a non-activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the application-details settings for this package via a "package:"
        // URI; older versions start the settings app's component directly, passing the package
        // name as an extra.
        if(Build.VERSION.SDK_INT >= 9){
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }

        return localIntent;

    }

}
