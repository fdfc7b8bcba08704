/*
 * Lists the contacts held by ContactBean as tappable rows and offers name autocompletion over the
 * same names. Either choice opens SendContactInvitationActivity with the contact's name and
 * phonenum as extras. onCreate shows the progress dialog, stores the inflater and the list, and
 * wires the back icon. It then calls showcontact, which builds the rows and the autocomplete and
 * dismisses the dialog.
 */
package com.syralio.ling.invitation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.contact.bean.ContactBean;
import com.syralio.ling.invitation.adapter.ContactArrayAdapter;

import java.util.List;
import java.util.Map;

public class InvitationContactActivity extends VolleyBaseActivity implements View.OnClickListener{
	
	
	
	private LayoutInflater inflater;
	/**
	 * Each map needs non-null "name" and "phonenum" entries, since the rows, the dictionary and
	 * the intents all call toString on them.
	 */
	private List<Map<String,Object>> list_person;//联系人信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invitation_contact);
		showprocessdialog();
		inflater = getLayoutInflater();
		list_person = ContactBean.getInstance().getList_contact();
		
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		showcontact();
	}

	@Override
	public void onClick(View v) {	
		if(v.getId()==R.id.img_back){
			exitActivity();
		}
	}


		private void showcontact() {
			// The size comes from the ContactBean list while the rows index list_person, so the
			// two must hold the same entries. dict gets one name per row, in list order.
			int size = ContactBean.getInstance().getList_contact().size();
			
			/** 设置自动补全，显示自动补全内容 **/
			final String[] dict = new String[size];
			LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_invitatin_contact_parent);
			for(int i=0;i<size;i++){
				View view = inflater.inflate(R.layout.invitation_contact_whitebg, null);
				TextView tx_invitatin_contact_name = (TextView) view.findViewById(R.id.tx_invitatin_contact_name);
				tx_invitatin_contact_name.setText(list_person.get(i).get("name").toString());
				
				dict[i]=list_person.get(i).get("name").toString();
				
				// Copied to a final local so each row's listener keeps its own index.
				final int pos = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_person = new Intent(mContext, SendContactInvitationActivity.class);
						intent_person.putExtra("name",  list_person.get(pos).get("name").toString());
						intent_person.putExtra("phonenum", list_person.get(pos).get("phonenum").toString());
						enterAtivityNotFinish(intent_person);
					}

				});
				ll_share.addView(view);
			}
			
		ContactArrayAdapter<String> adapter = new 
				ContactArrayAdapter<String>(mContext,android.R.layout.simple_dropdown_item_1line, dict);

		final AutoCompleteTextView autoContact = (AutoCompleteTextView) findViewById(R.id.auto_contact);
		autoContact.setAdapter(adapter);
		// Suggestions appear after the first typed character.
		autoContact.setThreshold(1);
		//选中搜索结果给出动作  
		autoContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The chosen suggestion is matched back to contacts by its name text, so every
				// contact with that exact name starts an invitation screen, e.g. two contacts
				// named "Wang" open two.
				TextView tv_contact_name = (TextView) itemView;
				for(int j=0;j<list_person.size();j++){
					if(list_person.get(j).get("name").toString().equals(tv_contact_name.getText().toString())){
						Intent intent_person = new Intent(mContext, SendContactInvitationActivity.class);
						intent_person.putExtra("name",  list_person.get(j).get("name").toString());
						intent_person.putExtra("phonenum", list_person.get(j).get("phonenum").toString());
						enterAtivityNotFinish(intent_person);
					}
				}
				
			}
		});
		
		dismissdialog();
	}
}
