/*
 * Lists the phone contacts held by ContactBean as tappable rows, with an autocomplete box that
 * searches them by name. Picking a contact either way opens SendContactAnthorizationActivity with
 * that contact's name and phone number. The "type", "list_room_code" and "list_room_name" extras
 * this screen was started with are passed on unchanged. When the contact list is null, a
 * permission toast is shown and no rows are built.
 */
package com.syralio.ling.abaccredit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.contact.bean.ContactBean;
import com.syralio.ling.invitation.activity.SendContactAnthorizationActivity;
import com.syralio.ling.invitation.adapter.ContactArrayAdapter;
import com.syralio.ling.util.NewHeaderBar;

import java.util.List;
import java.util.Map;

public class AnthorizationContactActivity extends VolleyBaseActivity implements View.OnClickListener{
    private LayoutInflater inflater;
    private List<Map<String, Object>> list_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_invitation_contact);
        NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);

        showprocessdialog();
        inflater = this.getLayoutInflater();
        // Null is treated as refused contact permission; an empty list still goes through
        // showcontact and simply builds no rows.
        list_person=ContactBean.getInstance().getList_contact();
        NewHeaderBar.createCommomBack(this,"授权通讯录好友",this);

        if(list_person!=null){
            showcontact();
        }else{
            ToastUtils.showToast(this,"您拒绝了联系人权限，无法获取到联系人.");
            dismissdialog();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    private void showcontact() {
        // Names in list_person order, used as the autocomplete source.
        String[] contact = new String[list_person.size()];
        LinearLayout ll_contact = (LinearLayout) this.findViewById(R.id.ll_invitatin_contact_parent);
        for (int i = 0; i < list_person.size(); i++) {
            View v = inflater.inflate(R.layout.invitation_contact_whitebg,null);
            TextView name = (TextView) v.findViewById(R.id.tx_invitatin_contact_name);
            name.setText(list_person.get(i).get("name").toString());

            contact[i] = list_person.get(i).get("name").toString();

            // i is copied into a final local so each row's listener keeps its own index.
            final int pos = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SendContactAnthorizationActivity.class);
                    intent.putExtra("name",list_person.get(pos).get("name").toString());
                    intent.putExtra("type",getIntent().getStringExtra("type"));
                    intent.putExtra("phonenum",list_person.get(pos).get("phonenum").toString());
                    intent.putExtra("list_room_code",getIntent().getSerializableExtra("list_room_code"));
                    intent.putExtra("list_room_name",getIntent().getSerializableExtra("list_room_name"));
                    enterAtivityNotFinish(intent);
                }
            });

            ll_contact.addView(v);
        }

        ContactArrayAdapter<String> contactAdapter = new ContactArrayAdapter<String>(mContext,android.R.layout.simple_dropdown_item_1line,contact);
        AutoCompleteTextView act_contact = (AutoCompleteTextView) this.findViewById(R.id.auto_contact);
        act_contact.setAdapter(contactAdapter);
        // Suggestions appear after one typed character.
        act_contact.setThreshold(1);
        act_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The contact is found by the tapped suggestion's text, not by pos, since pos
                // indexes the filtered suggestions; if several contacts share a name, a screen is
                // opened for each one.
                TextView tx_name = (TextView) view;
                for (int i = 0; i < list_person.size(); i++) {
                    if (list_person.get(i).get("name").toString().equals(tx_name.getText().toString())) {
                        Intent intent = new Intent(mContext, SendContactAnthorizationActivity.class);
                        intent.putExtra("name",list_person.get(i).get("name").toString());
                        intent.putExtra("type",getIntent().getStringExtra("type"));
                        intent.putExtra("phonenum",list_person.get(i).get("phonenum").toString());
                        intent.putExtra("list_room_code",getIntent().getSerializableExtra("list_room_code"));
                        intent.putExtra("list_room_name",getIntent().getSerializableExtra("list_room_name"));
                        enterAtivityNotFinish(intent);
                    }
                }
            }
        });

        // Closes the dialog shown in onCreate once every row and the search box are ready.
        dismissdialog();
    }
}
