/*
 * Shows the user's security devices as an expandable list, one group per security type with that
 * type's devices beneath it, and lets the user view alerts, edit, learn an RF code for, arm or
 * disarm, add and delete those devices. The tree is built by InitData from SecurityManage and kept
 * in the TreeViewAdapter's own node list, which addDev, deleteDev and upDateDev then change in
 * place. Those three are driven by a broadcast receiver, by the transfermsg callback and by server
 * replies. Each server request goes through XlinkAgent.sendTask, and local state changes only
 * after a reply with ret 0. The static adapter, tree and alert adapter let the static methods
 * reach the live list, so initWidgets must run before them.
 */
package com.syralio.ling.home.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.AddSecunityAdapter;
import com.syralio.ling.home.adapter.AlertAdapter;
import com.syralio.ling.home.adapter.SceneListViewAdapter;
import com.syralio.ling.home.adapter.TreeViewAdapter;
import com.syralio.ling.home.adapter.TreeViewAdapter.TreeNode;
import com.syralio.ling.home.entity.AlertInfo;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.Secunrity;
import com.syralio.ling.home.listener.IBtnCallListener;
import com.syralio.ling.home.manage.AlertManage;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Lazily created single instance, handed out by getInstance; the layout is built anew in each
 * onCreateView.
 */
@SuppressLint("ValidFragment")
public class SecurityFragment extends BaseFragment implements OnClickListener,IBtnCallListener{

	private View view;
	/**
	 * The list view, tree and adapter are static so that static NetWorkalertUpdate and
	 * upDateDevConut can redraw the list shown by the instance.
	 */
	private static ExpandableListView expandableListView;
	private static SecurityFragment instance;
	/**
	 * Static so that the security_qd branch of onClick can dismiss the dialog opened by
	 * showDetailsDev.
	 */
	public static CustomDialog detailsDialog;
	private TextView  secu_name;
	public ListView sec_log; 
	static List<TreeNode> treeNode;
	public static TreeViewAdapter adapter;
	private TextView scene_id;
	private ImageView sw;
	private static ArrayList<Secunrity> security;
	private EditText editText;
	private  ImageView security_signal;
	private GridView add_lv;
	private CustomDialog addSeDialog;
	private CustomDialog editSecurity;
	private EditText name_edit;
	private EditText security_edit_content;
	/**
	 * Local on/off state of the switch in the details dialog; it is copied into itemDevsetStatus
	 * on each toggle and is only sent when the confirm button is pressed.
	 */
	private boolean ison;
	private static TextView secu_isstudy;
	/**
	 * Device whose dialog is open or was last acted on; it is set by child click, long click and
	 * transfermsg, and the dialog buttons in onClick all read it.
	 */
	private Device itemDev;
	/**
	 * Set when a device broadcast arrives while getIsRun() is true, so that onResume rebuilds the
	 * whole tree instead of applying that single change.
	 */
	boolean isUpdataUi=false;
	/**
	 * Mirrors whether the receiver is registered: true after registerBoradcastReceiver, false
	 * after onDestroyView.
	 */
	public static boolean isReceiver;
    /**
     * Alert list adapter of the open details dialog; the alert.del reply empties it.
     */
    public static AlertAdapter aadapter;
    
    /**
     * Creates the instance on the first call and returns the same object on later calls.
     */
    public static  SecurityFragment getInstance() {
		if(instance==null) {
			Log.e("", "SecurityFragment getInstance ");
			instance = new SecurityFragment();
		} 
		return instance;
	}
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initWidgets builds the tree before the receiver is registered, so a device broadcast
		// always finds an existing tree to change.
		View	view = inflater.inflate(R.layout.security_main, null);
		initWidgets(view);
		registerBoradcastReceiver();
		return view;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// While getIsRun() is true the change is not applied now; it is only noted, and
			// onResume later rebuilds the full tree from SecurityManage.
			if(getIsRun()) {
				isUpdataUi =true;
				return;
			}
			if (action.equals("io.xlink.home.receiver.device")) {
				String type=intent.getStringExtra("type");
				String content = intent.getStringExtra("content");
				// The broadcast content is a device id; an id that SecurityManage does not know is
				// ignored for every type.
				Device dev=SecurityManage.getInstance().inquireIDgetDevice(content);
				if(dev==null) {
					return;
				}
				if(type.equals("device.add")) {
					addDev(dev);
				}else if(type.equals("device.del")) {
					deleteDev(dev);
				}else if(type.equals("device.update")) {
					upDateDev(dev);
				}
			}
		}
	};

	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("io.xlink.home.receiver.device");
		// From Android 13 on, a receiver must be registered with an export flag, and NOT_EXPORTED
		// limits it to broadcasts from this app; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, myIntentFilter);
		}
		isReceiver=true;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView, so each view lifetime has exactly one
		// registration.
		getActivity().unregisterReceiver(receiver);
		isReceiver=false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded in onCreate, which runs before onCreateView, so InitData inside initWidgets
		// already has the type list to build groups from.
		security=SecurityManage.getInstance().getSecurity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds only when a broadcast was deferred while getIsRun() was true.
		if(isUpdataUi) {
			InitData();
		}
	}

	private void initWidgets(View view) {
		this.view=view;
		expandableListView=(ExpandableListView)view.findViewById(R.id.expandablelistview);
		security_signal=(ImageView)view.findViewById(R.id.security_signal);
		security_signal.setOnClickListener(this);
		adapter=new TreeViewAdapter(getActivity());
		// Only role "1" gets a working add button; for any other role the button is removed from
		// the layout.
		if(SharedPreferencesUtil.queryValue("user_role").equals("1")) {
			view.findViewById(R.id.security_add).setOnClickListener(this);	
		}else {
			view.findViewById(R.id.security_add).setVisibility(View.GONE);
		}
		InitData();
		// InitData already hands treeNode to the adapter once per group; this call also covers an
		// empty type list, where the loop never runs.
		adapter.updateTreeNode(treeNode);
		expandableListView.setAdapter(adapter);
		Listener();
	}

	TextView fill_dialog_title;
	TextView add_security_title;
	TextView fill_dialog_title1;
	TextView security_edit1_title;
	/**
	 * Scene picked in the edit dialog; 0 means none, and the security_ok branch then keeps the
	 * device's F1 unchanged.
	 */
	int sceneid;
	private String itemDevsetStatus="";
	/**
	 * Opens the edit dialog for itemDev, filled from its name and F2, with a learned or
	 * not-learned label from F3 and a scene grid; security_ok saves it and security_study starts
	 * RF learning.
	 */
	private void showEditSecurity() {
		sceneid=0;
		editSecurity = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1,
				R.layout.security_edit1, R.style.Theme_dialog);
		editSecurity.show();
		// Portrait layouts carry a shared title bar whose include closes the dialog; landscape
		// hides that include and uses the dialog's own title view.
		if (MainActivity.isPort) {
			fill_dialog_title1 = (TextView) editSecurity.findViewById(R.id.fill_dialog_title);
			fill_dialog_title1.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_EDIT));
			editSecurity.findViewById(R.id.security_edit1_inclu).setOnClickListener(new android.view.View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					editSecurity.dismiss();	
				}
			});
		}else {
			security_edit1_title = (TextView) editSecurity.findViewById(R.id.security_edit1_title);
			security_edit1_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_EDIT));
			editSecurity.findViewById(R.id.security_edit1_inclu).setVisibility(View.GONE);
		}
		security_edit_content=(EditText) editSecurity.findViewById(R.id.security_edit_content);
		security_edit_content.setText(""+itemDev.getF2());
		name_edit=(EditText) editSecurity.findViewById(R.id.security_edit);
		name_edit.setText(itemDev.getName());
		editSecurity.findViewById(R.id.security_ok).setOnClickListener(this);
		editSecurity.findViewById(R.id.security_study).setOnClickListener(this);
		secu_isstudy=(TextView) editSecurity.findViewById(R.id.secu_isstudy);
		if(itemDev.getF3()==null||itemDev.getF3().equals("")) {
			secu_isstudy.setText(Session.getInstance().getCurrentActivity().getString(R.string.LOCK_NOT_LEARNED));
		}else {
			 secu_isstudy.setText(Session.getInstance().getCurrentActivity().getString(R.string.LOCK_HAS_LEARNED));
		}
		
		GridView view=(GridView) editSecurity.findViewById(R.id.scene_gridview);
		final SparseArray<Scene> scenes=ScenesManage.getInstance().getScenes();
		final SceneListViewAdapter adapter=new SceneListViewAdapter(getActivity(), scenes, 1);
		// F1 holds the bound scene id as text; for example F1 "5" gives sceneid 5 and selects the
		// grid position scenes.indexOfKey(5), which is negative when scene 5 is no longer in the
		// map, so nothing is selected.
		if(itemDev.getF1()==null||itemDev.getF1().equals("")) {
			adapter.setSelectedPosition(-1);;
		}else {
			sceneid=Integer.parseInt(itemDev.getF1());
			adapter.setSelectedPosition(scenes.indexOfKey(sceneid));
		}
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Grid positions are SparseArray indexes, so valueAt(position) gives the scene in
				// the tapped cell.
				Scene scene = scenes.valueAt(position);
				sceneid =scene.getId();
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
			}
		});
	}
	
	/**
	 * Sends alert.update for the device when its details are opened; on success the device's alert
	 * count is taken off the total and its map entry dropped, then the list is redrawn.
	 */
	public static void NetWorkalertUpdate(final Device de) {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("type", "alert.update");
		reqMap.put("deviceid", de.getId());
		XlinkAgent.sendTask(new SendTask(reqMap, new XlinkPacketListener() {
			@Override
			public void onTimeout() {
			}
			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					if(pp.getRet() == 0) {
						// For example a total of 7 with 3 for this device leaves 4; the count is
						// read before deletealertMap removes the entry.
						AlertManage.getInstance().setAll(AlertManage.getInstance().getAll()-AlertManage.getInstance().getDevCount(de.getId()));
						AlertManage.getInstance().deletealertMap(de.getId());
						upDateDevConut();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}));
	}
	
	/**
	 * Builds the details dialog from the alert list already held for itemDev: alert log, bound
	 * scene name, an on/off switch and buttons for delete alerts, edit and confirm.
	 */
	private void showDetailsDev(ArrayList<AlertInfo> list) {
		detailsDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1,
				R.layout.security_details, R.style.Theme_dialog);
		detailsDialog.show();
		if (MainActivity.isPort) {
			detailsDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detailsDialog.dismiss();	
				}
			});
			secu_name=(TextView)detailsDialog.findViewById(R.id.fill_dialog_title);
		}else {
			detailsDialog.findViewById(R.id.security_details_inclu).setVisibility(View.GONE);
			secu_name=(TextView)detailsDialog.findViewById(R.id.security_details_title);
		}
		// Opening the details also tells the server the device's alerts were viewed, through the
		// reply handling of NetWorkalertUpdate.
		NetWorkalertUpdate(itemDev);
		detailsDialog.findViewById(R.id.security_delete).setOnClickListener(this);
		sec_log=(ListView) detailsDialog.findViewById(R.id.sec_log);
		aadapter=new AlertAdapter(getActivity(), list);
		sec_log.setAdapter(aadapter);
			
		if(SharedPreferencesUtil.queryValue("user_role").equals("1")) {
			 detailsDialog.findViewById(R.id.details_edit).setOnClickListener(this);
		}else {
			detailsDialog.findViewById(R.id.details_edit).setVisibility(View.GONE);
		}
		detailsDialog.findViewById(R.id.security_qd).setOnClickListener(this);
		// The confirm button is shown only for role "1", so other roles can toggle the switch but
		// never send the status.
		if(!SharedPreferencesUtil.queryValue("user_role").equals("1")) {
			detailsDialog.findViewById(R.id.security_qd).setVisibility(View.GONE);
		}else {
			detailsDialog.findViewById(R.id.security_qd).setVisibility(View.VISIBLE);
		}
		secu_name.setText(""+itemDev.getName());
		scene_id=(TextView) detailsDialog.findViewById(R.id.scene_id);
		// With F1 set, a scene that cannot be found shows T_NOT_TEMP; an empty F1 shows
		// T_NOT_BIND_SCENE.
		if(itemDev.getF1()!=null&&!itemDev.getF1().equals("")) {
			Scene scene=ScenesManage.getInstance().seleteScene(itemDev.getF1());
			if(scene!=null) {
				scene_id.setText(scene.getName());
			}else {
				scene_id.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_NOT_TEMP));
			}
		}else {
			scene_id.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_NOT_BIND_SCENE));
		}
	
		sw=(ImageView) detailsDialog.findViewById(R.id.security_switch);
		// start from this device's own status, not the previously shown one
		ison=false;
		// Starting itemDevsetStatus from the current status means confirming without a toggle
		// sends the same status back.
		itemDevsetStatus=itemDev.getStatus();
		// Only status "1" sets the on image; any other status keeps the image the layout starts
		// with.
		if(itemDev.getStatus().equals("1")) {
			ison=true;
			sw.setImageResource( R.drawable.camera_on);
		}
		sw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ison=!ison;
				if(ison) {
					itemDevsetStatus="1";
					sw.setImageResource( R.drawable.camera_on);
				}else {
					itemDevsetStatus="0";
					sw.setImageResource( R.drawable.camera_off);
				}
			}
		});
	
	}

	/**
	 * Fetches the device's alert list with alert.get, caches it in AlertManage and then opens the
	 * details dialog from that cache; a timeout only shows a toast.
	 */
	private void NetWorkgetAlertInfo(final Device dev) {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("type", "alert.get");
		reqMap.put("deviceid", dev.getId());
		XlinkAgent.sendTask(new SendTask(reqMap, new XlinkPacketListener() {
			@Override
			public void onTimeout() { 
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.SF_GET_ALERT_OVERTIME));	
			}

			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					if(pp.getRet() == 0) {
						try {
							AlertManage.getInstance().addDevAlert(dev.getId(), pp.getValue());
							showDetailsDev(AlertManage.getInstance().getDevAlert(dev.getId()));
						} catch (JSONException e) {
							Log.e("AlertSetting", "获取警告list JSON异常"+pp.getValue());
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}

		}));
	}
	
	/**
	 * Hands the adapter its own node list again and invalidates it, so every row is drawn anew;
	 * this needs initWidgets to have set adapter.
	 */
	public static void upDateDevConut() {
		treeNode=adapter.getTreeNode();
		adapter.updateTreeNode(treeNode);      
		adapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Opens the add dialog: the grid lists the security types, and tapping one adds a device of
	 * that type with the name typed in the edit field.
	 */
	private void addSecurityDevice() {
		addSeDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1,
				R.layout.add_security, R.style.Theme_dialog);
		addSeDialog.show();
		if (MainActivity.isPort) {
			fill_dialog_title = (TextView) addSeDialog.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ADD_SECDEV));
			addSeDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addSeDialog.dismiss();
				}
			});
		}else {
			addSeDialog.findViewById(R.id.add_security_inclu).setVisibility(View.GONE);	
			add_security_title=(TextView)addSeDialog.findViewById(R.id.add_security_title);
			add_security_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ADD_SECDEV));
		}
		 add_lv=(GridView) addSeDialog.findViewById(R.id.add_secu_listview);
		AddSecunityAdapter add=new AddSecunityAdapter(security, getActivity());
		editText=(EditText)addSeDialog.findViewById(R.id.add_secu_edit);
		add_lv.setAdapter(add);
		add_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String devicename=editText.getText().toString().trim();
				// An empty or all-blank name stops the add with a toast, so no request is sent.
				if(devicename==null||devicename.equals("")) {
					ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.SF_DEVICE_NAME_NOT_NULL));
					return;
				}
				// Grid position maps straight to the type list, because the grid's adapter was
				// built from the same security list.
				int type=security.get(position).getCtype();
				addSecurityDevs(devicename,type); 
			}
		});
	}
	
	/**
	 * Builds the device.add request with the tapped type's ctype, group 0, an empty mac and status
	 * "1"; NetWorkManage sends it and gets the dialog.
	 */
	private void addSecurityDevs(String  devicename,int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "device.add");
		map.put("name", devicename);
		map.put("ptype", "65");
		map.put("ctype", ""+type);
		map.put("groupid", 0);
		map.put("mac", "");
		map.put("status", "1");
		NetWorkManage.NetWorkaddDevice(map, addSeDialog, 1);
	}
		

	private void Listener() {
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group and child positions index the adapter's tree, the same list InitData
				// builds.
				itemDev=adapter.getTreeNode().get(groupPosition).childs.get(childPosition);
				// An empty F3 means no RF code has been learned, so role "1" gets the edit dialog
				// to learn one and other roles only see a tip.
				if(itemDev.getF3()==null||itemDev.getF3().equals("")) {
					if(SharedPreferencesUtil.queryValue("user_role").equals("1")) {
						showEditSecurity();
					} else {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SF_DEVICE_NOT_STUDY));
					}
				}else {
					// The cached list is used only when it exists and the device's count in
					// AlertManage is 0; otherwise the list is fetched again, and showDetailsDev
					// runs from the reply.
					if(AlertManage.getInstance().getDevAlert(itemDev.getId())!=null&&
							AlertManage.getInstance().getDevCount(itemDev.getId())==0) {
						showDetailsDev(AlertManage.getInstance().getDevAlert(itemDev.getId()));
					}else {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.SF_GETING_ALERT));
						NetWorkgetAlertInfo(itemDev);
					}
				}
				return false;
			}
		});

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				expandableListView.isGroupExpanded(groupPosition);
				// Returning false lets the list expand or collapse the group itself.
				return false;
			}
		});
		expandableListView.setOnItemLongClickListener(new OnLongChildClickListener());
	}
	
	/**
	 * True while an RF learn request is waiting for its reply; Devicestudy refuses to start a
	 * second one.
	 */
	boolean isStudy=false;
	/**
	 * Sends device.del; on success the device is removed from SecurityManage and from the tree,
	 * and NetWorkManage.DeviceReceiver is called with the deleted id.
	 */
	private void NetDeleteDev(final Device device) {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("type", "device.del");
		reqMap.put("id", device.getId());
		XlinkAgent.sendTask(new SendTask(reqMap, new XlinkPacketListener() {
			@Override
			public void onTimeout() { 
			}

			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					if (pp.getRet() == 0) {
						SecurityManage.getInstance().delete(device.getId());
						deleteDev(device);
						NetWorkManage.DeviceReceiver("device.del",device.getId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}


	/**
	 * Long press deletes a device after confirmation; only role "1" may do it, and the event is
	 * consumed for all other roles so nothing else reacts.
	 */
	private class OnLongChildClickListener implements  AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")) {
				return true;
			}
			// Group and child positions come from tags the adapter stores on each row view; a
			// child position of -1 marks a group row, which is not handled here.
			Object group=view.getTag(R.id.csecurity_txt);
			Object child=view.getTag(R.id.csecurity_signal);
			int groupPostion = (Integer) view.getTag(R.id.csecurity_txt);  
			int childPosition = (Integer) child;
			if (childPosition == -1) {
				return false;
			}
			itemDev = adapter.getTreeNode().get(groupPostion).childs.get(childPosition);
			showDialog(itemDev);
			return true;
		}
	}

	/**
	 * Rebuilds the adapter's node list in place: it is cleared, then one node per security type is
	 * added, holding every device SecurityManage returns for that ctype.
	 */
	private  void InitData() {
		treeNode= adapter.getTreeNode();
		 treeNode.clear();
		for (int i = 0; i < security.size(); i++) {
			TreeNode treeNode1 = new TreeNode();
			treeNode1.parent = security.get(i);
			// For example, types A and B with 2 and 0 devices give two groups, the second with no
			// children.
			for (int j = 0; j < SecurityManage.getInstance().getSecurityDes(security.get(i).getCtype()).size(); j++) {
			  treeNode1.childs.add(SecurityManage.getInstance().getSecurityDes(security.get(i).getCtype()).get(j));
			}
			treeNode.add(treeNode1);
			adapter.updateTreeNode(treeNode);
			adapter.notifyDataSetInvalidated();	
		}
		// The signal icon depends on the same device data, so it is refreshed after every rebuild.
		security_signal_init();
	}
	
	/**
	 * Sets the big security icon: red when alerts are globally off, otherwise picked by
	 * SecurityManage's total state (0 red, 1 normal, anything else yellow).
	 */
	private void security_signal_init() {
		// transfermsg and NetWorkUpdateAlert can call this before initWidgets has found the icon.
		if(security_signal==null) {
			return;
		}
		if(UserManage.getInstance().isallAlert.equals("0")) {
			security_signal.setImageResource(R.drawable.security_middle_redico);
		}else {
			int state=SecurityManage.getInstance().getTotalState();
			if(state==0) {
				security_signal.setImageResource(R.drawable.security_middle_redico);
			}else if(state==1) {
				security_signal.setImageResource(R.drawable.security_middle_ico);
			}else {
				security_signal.setImageResource(R.drawable.security_middle_yellowico);
			}
		}
		// With no devices at all, the normal icon wins over whatever was chosen above.
		if(SecurityManage.getInstance().getDevMap().size()==0) {
			security_signal.setImageResource(R.drawable.security_middle_ico);
		}
	}
	
    /**
     * Appends the device to the first group whose type ctype equals the device's ctype read as an
     * int; with no such group the device is not shown.
     */
    private void addDev(Device device) {
    	treeNode= adapter.getTreeNode(); 
    	int type=Integer.parseInt(device.getCtype());
    	for(TreeNode node:treeNode) {
			if(node.parent.getCtype()==type) {
				node.childs.add(device);
				break;
			}
		}
		adapter.updateTreeNode(treeNode);
		adapter.notifyDataSetInvalidated();
	}
	
    /**
     * Removes the device from its type group with List.remove, which matches by equals, then drops
     * it from SecurityManage by id.
     */
    private void deleteDev(Device device) {
    	treeNode= adapter.getTreeNode(); 
    	int type=Integer.parseInt(device.getCtype());
    	for(TreeNode node:treeNode) {
			if(node.parent.getCtype()==type) {
				node.childs.remove(device);
				break;
			}
		}
		adapter.updateTreeNode(treeNode);
		adapter.notifyDataSetInvalidated();
		SecurityManage.getInstance().delete(device.getId());
    }

    /**
     * Finds the entry with the same id in any group and replaces it with the new object, which
     * moves it to the end of that group; the break ends the inner loop right after the list is
     * changed.
     */
    private void upDateDev(Device device) {
    	treeNode= adapter.getTreeNode();
    	for(TreeNode node:treeNode) {
    		List<Device> childs=node.childs;
    		for(Device dev:childs) {
    			if(dev.getId().equals(device.getId())) {
    				node.childs.remove(dev);
    				node.childs.add(device);
    				break;
    			}
    		}
    	}
		adapter.updateTreeNode(treeNode);
    }

	/**
	 * Asks the RF device to learn a code for itemDev; on a new, non-empty code the code goes into
	 * F3 and the RF device's id into mac, and the device is saved.
	 */
	private void Devicestudy() {
		final Device rf = DeviceManage.getInstance().getRFdevice();
		if(rf == null) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_NOTFOUND));
			return;
		}
		String id=rf.getId();
		String point = null;
		// Learning needs the RF device's endpoint for ("4", "2"); without it no request is sent
		// and the flag is reset below.
		Endpoint ep = rf.getDevicePoint("4", "2");
		if (ep != null) {
			point = ep.getPoint();
		}
		// Only one learn request may be waiting; isStudy is reset on timeout, on any reply and
		// when the endpoint is missing.
		if(isStudy) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
			return;
		}else {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_START_LEARNING));
		}
		isStudy=true;
		if(point!=null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "dev.rf.sty");
			map.put("id", id);
			map.put("point", point);
			// The device and label are captured now, so the reply updates the device whose dialog
			// started the learning even if itemDev or secu_isstudy change meanwhile.
			final Device target = itemDev;
			final TextView studyText = secu_isstudy;
			XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
				@Override
				public void onTimeout() {
					isStudy=false;
					ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING_OVERTIME));
				}

				@Override
				public void onReceive(String result) {
					isStudy=false;
						try {
							PacketParse pp = new PacketParse(result);
							if(pp.getRet() == 0 ) {
								if(pp.getValue().equals("")) {
									ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARN_FAILED_RF_NULL));
									return;
								}
								// A code that SecurityManage already has on a device is refused,
								// so one RF code never gets bound to two devices.
								if(SecurityManage.getInstance().getRFCodeIsExist(pp.getValue())) {
									ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_BIND_OTHER));
									return;
								}
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARN_SUCCESSED));
								studyText.setText(Session.getInstance().getCurrentActivity().getString(R.string.LOCK_HAS_LEARNED));
								target.setMac(rf.getId());
								target.setF3(pp.getValue());
								NetWorkManage.NetWorkUpdataDevice(null,target, null,1,null);
							} else {
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARN_FAILED_RF_NULL));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}));
		}else {
			isStudy=false;
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_POINT_CANT_NULL));
		}
	}
	
	
	/**
	 * Central handler for the fragment's own buttons and for those in the add, edit and details
	 * dialogs; which one fired is told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.security_add) {
			// The add button is already hidden for other roles; this check also blocks the call
			// when the role changes after the view was set up.
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")) {
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SUBACCOUNT_CANT_ADD));
				return;
			}else {
				addSecurityDevice();	
			}
		}else if(v.getId()==R.id.security_ok) {
				if(editSecurity!=null) {
					editSecurity.dismiss();
				}
				String name=name_edit.getText().toString().trim();
				String content=security_edit_content.getText().toString().trim(); 
				itemDev.setName(name);
				// When sceneid is 0 no scene was picked, so F1 keeps its old value.
				if(sceneid!=0) {
					itemDev.setF1(""+sceneid);
				}
				itemDev.setF2(content); 
				// Device fields are changed locally before the save request, so they stay changed
				// even if the save fails.
				NetWorkManage.NetWorkUpdataDevice(editSecurity,itemDev, null,1,null);
				
		}else if(v.getId()==R.id.security_study) {
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")) {
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SUBACCOUNT_CANT_EDIT));
			    return;
			}else {
		    	Devicestudy();
			}
		}else if(v.getId()==R.id.security_trigger) {   // nothing to do
		}else if(v.getId()==R.id.security_qd) {
			detailsDialog.dismiss();
			// The status is set on the local device now, but SecurityManage and the tree are only
			// updated after a reply with ret 0.
			itemDev.setStatus(itemDevsetStatus);
			HashMap<String, Object> map=new HashMap<String, Object>();
			HashMap<String, Object> content=new HashMap<String, Object>();
			content.put("status", itemDevsetStatus);
			map.put("type", "device.update");
			map.put("id", itemDev.getId());
			// The change is sent as a JSON object holding only the status, for example
			// {"status":"0"} after switching off.
			map.put("value", JsonPut.getObject(content));
			XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
				@Override
				public void onTimeout() {

				}

				@Override
				public void onReceive(String result) {
					try {
						PacketParse pp = new PacketParse(result);
						if(pp.getRet() == 0) {
							SecurityManage.getInstance().upDateDevice(itemDev);
							InitData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}));
			
		}else if(v.getId()==R.id.details_edit) {
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")) {
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SUBACCOUNT_CANT_EDIT));
				return;
			}else {
				showEditSecurity();
			}
		}else if(v.getId()==R.id.security_signal) {
			// Only when Session.isRole() allows it, a tap flips the global alert setting: "1"
			// sends 0, any other value sends 1.
			if(Session.isRole()) {
				if(UserManage.getInstance().isallAlert.equals("1")) {
					NetWorkUpdateAlert(0);
				}else {
					NetWorkUpdateAlert(1);
				}
			}
		}else if(v.getId()==R.id.security_delete) {
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")) {
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SF_SUBACCOUNT_CANT_DEL));
				return;
			}
			// With no cached alerts for the device there is nothing to delete, so no request is
			// sent.
			if(AlertManage.getInstance().getDevAlert(itemDev.getId())==null||AlertManage.getInstance().getDevAlert(itemDev.getId()).size()==0) {
				return;
			}
			HashMap<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("type", "alert.del");
			reqMap.put("deviceid", itemDev.getId());
			XlinkAgent.sendTask(new SendTask(reqMap, new XlinkPacketListener() {
				@Override
				public void onTimeout() { 
				}

				@Override
				public void onReceive(String result) {
					try {
						PacketParse pp = new PacketParse(result);
						if(pp.getRet() == 0) {
							ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_DELET_SUCCESSED));
							AlertManage.getInstance().deleteDevAlert(itemDev.getId());
							// After the server deletes the alerts, the cache entry is dropped and
							// the open list is emptied in place.
							aadapter.setDate(new ArrayList<AlertInfo>());
							aadapter.notifyDataSetChanged();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}));	
		}
	}
	

	/**
	 * Saves the global alert status as the app property alert.status; isallAlert and the icon
	 * change only after a reply with ret 0.
	 */
	private void NetWorkUpdateAlert(final int i) {		
		HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("type", "app.props.set");
			map.put("uid","0");
			map.put("key", "alert.status");
			map.put("value",""+i);  //0 alerts off, 1 alerts on
		XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
			@Override
			public void onTimeout() {
			}

			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					if(pp.getRet() == 0) {
						UserManage.getInstance().isallAlert=""+i;
						if(UserManage.getInstance().isallAlert.equals("1")) {
							ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.SF_DEF_SUCCEED));
						}else {
							ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.SF_UNDEF_SUCCEED));
						}
						security_signal_init();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	
	/**
	 * Asks for confirmation and deletes the device through NetDeleteDev only when the user
	 * confirms; a null device shows no dialog.
	 */
	private void showDialog(final Device device) {
		if(device==null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(Session.getInstance().getCurrentActivity().getString(R.string.CONFIRM_DEL_DEVICE));
		builder.setTitle(Session.getInstance().getCurrentActivity().getString(R.string.TIPS));
		builder.setPositiveButton(Session.getInstance().getCurrentActivity().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NetDeleteDev(device);
			}
		});
		builder.setNegativeButton(Session.getInstance().getCurrentActivity().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Callback from other screens: "1" adds the device and opens its edit dialog at once, "2"
	 * replaces it, "3" removes it; a null message or object only refreshes the icon.
	 */
	@Override
	public void transfermsg(String msg, Object obj) {
		if(msg==null||obj==null) {
			security_signal_init();
			return;
		}else {
			try {
				itemDev=(Device) obj;
				if(msg.equals("1")) {
					addDev(itemDev);
					showEditSecurity();
				}else if(msg.equals("2")) {
					upDateDev(itemDev);
				}else if(msg.equals("3")) {
					deleteDev((Device) obj);
				}
				security_signal_init();
			}catch(Exception e) {
				e.printStackTrace();
			}
			 
		}
	}
}
