/*
 * Shows a list of strings in a ListView built in code, in a dialog that closes on an outside touch
 * and passes item taps to the caller's listener. updateContent shortens "prefix:value" entries and
 * installs a new adapter; the constructor calls it, and callers may call it again to refresh.
 */
package cn.jh.doorphonecm;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListDialog extends Dialog {
	private Context mContext;
	private ArrayAdapter<String> mAdapter;
	private ListView mListView;
	
	public ListDialog(Context context,String[] items,AdapterView.OnItemClickListener listener) {
		super(context);
		mContext = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mListView = new ListView(context);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 去掉listView渐隐边缘
		mListView.setFadingEdgeLength(0);
		
		// Must follow the ListView's creation, since updateContent sets the adapter on mListView.
		updateContent(items);
		
		layout.addView(mListView);
		setCanceledOnTouchOutside(true);
		setContentView(layout);
		
		mListView.setOnItemClickListener(listener);
	}
	public void updateContent(String[] items){
		for(int i=0;i<items.length;i++){
			// Rewrites the caller's array in place: "101:Gate" becomes "Gate", while "a:b:c" stays
			// unchanged (three pieces) and so does "a:" (split drops the trailing empty piece,
			// leaving one).
			if(items[i].contains(":")&&items[i].split(":").length==2){
				items[i]=items[i].split(":")[1];
			}
		}
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items);
		mListView.setAdapter(mAdapter);
	}
	
}
