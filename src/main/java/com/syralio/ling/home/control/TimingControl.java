/*
 * Drives the timer screens: a list dialog of saved timers, an edit dialog with hour and minute
 * wheels, a scene picker and a weekday picker, plus the network requests that fetch, add, update
 * and delete timers. show either opens the list from TimingManage's cached data, or first sends a
 * timer.get request and opens the list from the reply. Tapping a row, the edit action or an add
 * button leads to addTimingDialog, which loads one TimingInfo into addnewtim. The pickers write
 * into scene_adapgetId and dateInfo, and the confirm button copies those, plus hour and minute,
 * into addnewtim before sending timer.add or timer.update. All requests go through
 * XlinkAgent.sendTask, and the timer requests update TimingManage and the shown list only on a
 * reply whose ret is 0.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.NumericWheelAdapter;
import com.syralio.ling.home.adapter.SceneSwipeAdapter;
import com.syralio.ling.home.adapter.SelectDateRepeatAdapter;
import com.syralio.ling.home.adapter.SelectSceneAdapter;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.TimingInfo;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.listener.OnWheelChangedListener;
import com.syralio.ling.home.listener.OnWheelScrollListener;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.manage.TimingManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JSONScene;
import com.syralio.ling.home.parse.JSonTiming;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.SmarttimeSwipeAdapter;
import com.syralio.ling.home.view.SwipeListView;
import com.syralio.ling.home.view.WheelView;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Implements OnClickListener so one onClick can dispatch the add, repeat, confirm and scene
 * buttons of all its dialogs by view id.
 */
public class TimingControl implements OnClickListener{
	/**
	 * chooseRepeatDate holds whichever picker was opened last, the weekday picker or the scene
	 * picker, because both methods assign it.
	 */
	private CustomDialog indexDialog,addTimDialog,chooseRepeatDate;//弹出一个Dialog
	SceneSwipeAdapter sceneSwipeAdapter;
	/**
	 * Read by NetWorkgetSceneDev, so it must be set before that request is built.
	 */
	public static Scene itemScene;
	private Context con;
	private  TextView select_midtitle,hint,week_text,addsmarttime_title,select_scene,fill_dialog_title1,fill_dialog_title2,fill_dialog_title3;
	private ImageView fill_dialog_back1,timing_back;
	private SwipeListView sceneSwipListView;
	ListView repeatListView;
	SelectSceneAdapter scene_adap;
	private boolean timeChanged = false;
	/**
	 * timeScrolled is true while a wheel is being flung, so per-step changes are ignored and the
	 * final values are read when scrolling finishes.
	 */
	private boolean timeScrolled = false;
	/**
	 * Chooses between timer.add and timer.update when the edit dialog is confirmed; set by
	 * addTimingDialog.
	 */
	private boolean isAddingNew = false;
	/**
	 * scene_adapgetId holds the chosen scene id as a string, and "-1" means none chosen, which
	 * blocks confirmation; dateInfo holds the chosen weekday codes joined by commas, or null for a
	 * one-shot timer.
	 */
	private String scene_adapgetId = "-1",dateInfo = null;
	/**
	 * Current wheel values, hour 0 to 23 and minute 0 to 59, used to build runtime on confirm and
	 * in getTimDate.
	 */
	private int hour, minute;
	/**
	 * The last row acted on through a swipe menu; deleteView is closed once a delete succeeds.
	 */
	private View deleteView;
	private int selectedPosition;
	/**
	 * Timers shown by the list dialog; list positions index it through valueAt.
	 */
	private SparseArray<TimingInfo> tims;
	private SparseArray<Scene> sceneArray;
	SelectDateRepeatAdapter se_userAdapter;
	SmarttimeSwipeAdapter mAdapter;
	private SwipeListView sListView;
	RelativeLayout stitle_rl;
	/**
	 * The timer being added or edited; for an edit it is the same object held in tims, so its
	 * setters change the listed entry directly.
	 */
	private TimingInfo addnewtim;
	ImageView fill_dialog_back, fill_dialog_add;
	TextView fill_dialog_title;
	/**
	 * One shared instance, so the fields above carry state between the dialogs and across calls to
	 * show.
	 */
	public static TimingControl getInstance() {
		if(instance == null) {
			instance = new TimingControl();
		}
		return instance;
	}
	private static TimingControl instance = null;
	private TimingControl(){
	}
	/**
	 * The Context is kept for building every later dialog. With cached data the list opens at
	 * once; otherwise it opens only after the timer.get reply arrives.
	 */
	public void show(Context con){
		this.con = con;
		if(TimingManage.getInstance().isIfData()){
			index();
		}else{
			getTimingList();
		}
	}
	
	/**
	 * Builds and shows the timer list dialog and wires row, swipe-menu and toggle actions; tims is
	 * reread from TimingManage on each call.
	 */
	private void index(){
		tims = TimingManage.getInstance().getHashMap();
		
		indexDialog = new CustomDialog(con, Constant.sw1, Constant.sh1, R.layout.dialog_smarttime,R.style.Theme_dialog);
		sListView = (SwipeListView) indexDialog.findViewById(R.id.smarttime_lv);
		hint=(TextView) indexDialog.findViewById(R.id.hint);
		stitle_rl = (RelativeLayout) indexDialog.findViewById(R.id.smarttime_title_rl);
		fill_dialog_back = (ImageView) indexDialog.findViewById(R.id.fill_dialog_back);
		fill_dialog_add = (ImageView) indexDialog.findViewById(R.id.fill_dialog_add);
		fill_dialog_title = (TextView) indexDialog.findViewById(R.id.fill_dialog_title);
		// Portrait shows the included title bar with its own back and add buttons; landscape keeps
		// the built-in title row instead.
		if (MainActivity.isPort){
			stitle_rl.setVisibility(View.GONE);
			indexDialog.findViewById(R.id.smarttime_title_inclu).setVisibility(View.VISIBLE);
			fill_dialog_add.setVisibility(View.VISIBLE);
			fill_dialog_add.setOnClickListener(this);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_TIMMER));
			fill_dialog_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					indexDialog.dismiss();
				}
			});
		}else{
			stitle_rl.setVisibility(View.VISIBLE);
			indexDialog.findViewById(R.id.smarttime_title_inclu).setVisibility(View.GONE);
		}
		
		// With no timers the list is hidden and the hint text is shown in its place.
		if(tims==null||tims.size()==0){
			
			sListView.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
		}else{
			sListView.setVisibility(View.VISIBLE);
			hint.setVisibility(View.GONE);
		}
		
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				
				// The row position is used directly as a valueAt index, so rows must line up
				// one-to-one with tims.
				addTimingDialog(tims.valueAt(i));
			}
		});
		
		indexDialog.show();
		// This add button and fill_dialog_add both reach addTimingDialog(null) through onClick,
		// and only when at least one scene exists.
		indexDialog.findViewById(R.id.smart_add).setOnClickListener(this);
		
		// 初始化Adapter
		mAdapter = new SmarttimeSwipeAdapter(con,  tims,
				sListView.getRightViewWidth());
		mAdapter.setOnRightItemClickListener(new SmarttimeSwipeAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				selectedPosition = position;
				deleteView = v;
				if(v.getId() == R.id.item_right_delete) {
					// Delete sends the timer's tid; the row and the tims entry are removed only
					// once the server confirms.
					deleteTimingNetWork(tims.valueAt(position).getTid());
				} else if(v.getId() == R.id.item_right_edit) {
					addTimingDialog(tims.valueAt(position));
				}
				
			}
		});
		mAdapter.setOnImageItemClickListenerClickListener(new SmarttimeSwipeAdapter.onImageItemClickListener() {
			@Override
			public void onImageItemClick(View v, int position) {
				// Flips f1 between "1" and "0" on the listed object and sends it through
				// UpdateTiming, e.g. a timer with f1 "1" is sent with f1 "0".
				if(tims.valueAt(position).getF1().equals("1")){
					addnewtim = tims.valueAt(position);
					addnewtim.setF1("0");
					UpdateTiming();
				}else{
					addnewtim = tims.valueAt(position);
					addnewtim.setF1("1");
					UpdateTiming();
				}
				
			}
		});
		sListView.setAdapter(mAdapter);
	}
	/**
	 * Opens the add or edit dialog, where null means a new timer. The list dialog is dismissed
	 * first and is shown again by either back button or after a successful request.
	 */
	private void addTimingDialog(TimingInfo addnewData){
		indexDialog.dismiss();
		// A new timer starts with trigger "-1" and total 1, and scene_adapgetId and dateInfo are
		// cleared so choices from an earlier edit do not carry over.
		if(addnewData == null){
			scene_adapgetId = "-1";
			dateInfo = null;
			this.addnewtim = new TimingInfo();
			this.addnewtim.setTrigger("-1");
			this.addnewtim.setTotal(1);
			isAddingNew = true;
		}else{
			this.addnewtim = addnewData;
			String trigger = this.addnewtim.getTrigger();
			// An empty or missing trigger is treated as no scene.
			scene_adapgetId = (trigger == null || trigger.equals("")) ? "-1" : trigger;
			dateInfo = this.addnewtim.getTimecycle();
			isAddingNew = false;
		}
		
		addTimDialog = new CustomDialog(con, Constant.sw1, Constant.sh1, R.layout.dialog_addsmarttime,R.style.Theme_dialog);
		select_scene = (TextView) addTimDialog.findViewById(R.id.scene_text);
		addTimDialog.show();
		addTimDialog.findViewById(R.id.smarttime_sure).setOnClickListener(this);
		addsmarttime_title = (TextView) addTimDialog.findViewById(R.id.addsmarttime_title);
		fill_dialog_title1 = (TextView) addTimDialog.findViewById(R.id.fill_dialog_title);
		fill_dialog_back1 = (ImageView) addTimDialog.findViewById(R.id.fill_dialog_back);
		timing_back = (ImageView) addTimDialog.findViewById(R.id.timing_back);
		// In portrait the landscape title and timing_back are hidden, so only fill_dialog_back1
		// returns to the list.
		if(MainActivity.isPort){
			addsmarttime_title.setVisibility(View.GONE);
			timing_back.setVisibility(View.GONE);
			fill_dialog_title1.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ADD_TIMMER));
			fill_dialog_back1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(!indexDialog.isShowing()){
						indexDialog.show();
						}
						addTimDialog.dismiss();
				}
			});
		}else{
			addTimDialog.findViewById(R.id.addsmarttime_title_inclu).setVisibility(View.GONE);
		}
		timing_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!indexDialog.isShowing()){
					indexDialog.show();
					}
					addTimDialog.dismiss();
			}
		});
		week_text = (TextView) addTimDialog.findViewById(R.id.week_text);
		// Shows the stored cycle text, or a not-chosen label when the timer has no cycle.
		if(this.addnewtim.getTimecycle()!= null&&!this.addnewtim.getTimecycle().equals("")){
			week_text.setText(this.addnewtim.getStringTimecycle());
		}else{
			week_text.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_TEMP_NO_CHOOSE));
			}
		String sceneName = "";
		// Looks the trigger up in ScenesManage, and an unknown id falls back to the first scene's
		// name. That fallback only fills the label: scene_adapgetId keeps its value, so a new
		// timer still needs a scene picked before confirm succeeds.
		if(this.addnewtim.getTrigger()!=null&&!this.addnewtim.getTrigger().equals("")&&
				ScenesManage.getInstance().seleteScene(this.addnewtim.getTrigger())!=null){
			sceneName = ScenesManage.getInstance().seleteScene(this.addnewtim.getTrigger()).getName();
		}else{
			// Any exception from this lookup is dropped and the label stays empty.
			try {
				sceneName=ScenesManage.getInstance().getScenes().valueAt(0).getName();//show the first scene name when adding
			} catch (Exception e) {
			}
		}
		select_scene.setText(sceneName);
		addTimDialog.findViewById(R.id.scene_rl).setOnClickListener(this);
		
		final WheelView hours = (WheelView) addTimDialog.findViewById(R.id.hour);
		// Hours run 0 to 23 and minutes 0 to 59, padded to two digits; only the minute wheel wraps
		// around.
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(Session.getInstance().getCurrentActivity().getString(R.string.T_HOUR));
		final WheelView mins = (WheelView) addTimDialog.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(Session.getInstance().getCurrentActivity().getString(R.string.T_MIN));
		mins.setCyclic(true);
		
		Calendar calendar = Calendar.getInstance();
		// Runtimes built by smarttime_sureOnClick end in HH:mm:ss, after a date for one-shot
		// timers and alone for repeating ones, so the last eight characters minus the seconds give
		// the time. For example "07:05:00" yields "07:05", hour 7 and minute 5. A shorter or
		// unparsable value falls back to the current time.
		if(this.addnewtim.getRuntime() != null&&this.addnewtim.getRuntime().length() >= 8){
			try {
			String str = this.addnewtim.getRuntime().substring(this.addnewtim.getRuntime().length()-8,this.addnewtim.getRuntime().length()-3).trim();
			String[] strs = str.split(":");
			hour = Integer.parseInt(strs[0]);
			minute = Integer.parseInt(strs[1]);
			hours.setCurrentItem(Integer.parseInt(strs[0]));
			mins.setCurrentItem(Integer.parseInt(strs[1]));
			}catch (Exception e) {
				e.printStackTrace();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(java.util.Calendar.MINUTE);
				
				hours.setCurrentItem(hour);
				mins.setCurrentItem(minute);
			}
		}else{
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(java.util.Calendar.MINUTE);
			
			hours.setCurrentItem(hour);
			mins.setCurrentItem(minute);
		}
		
		// Added after the initial setCurrentItem calls, so setting the start time does not fire
		// it; taps and single steps update hour and minute at once.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					hour = hours.getCurrentItem();
					minute = mins.getCurrentItem();
				}
				timeChanged = false;
			}
		};
		hours.addChangingListener(listener);
		mins.addChangingListener(listener);
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				hour = hours.getCurrentItem();
				minute = mins.getCurrentItem();
				
				timeChanged = false;
				
			}
		};
		hours.addScrollingListener(scrolledListener);
		mins.addScrollingListener(scrolledListener);
		addTimDialog.findViewById(R.id.re_rl).setOnClickListener(this);
	}
	/**
	 * Opens the scene picker over a clone of ScenesManage's scenes, so row positions keep pointing
	 * at the same scenes while the dialog stays open.
	 */
	private void seleScene(){
		final SparseArray<Scene> scenes = ScenesManage.getInstance().getScenes().clone();
		
			chooseRepeatDate = new CustomDialog(con, Constant.sw1, Constant.sh1, R.layout.dialog_swip_list,R.style.Theme_dialog);
			chooseRepeatDate.show();
			sceneSwipListView = (SwipeListView) chooseRepeatDate.findViewById(R.id.add_user_listview);
			chooseRepeatDate.findViewById(R.id.sureadd).setVisibility(View.GONE);
			TextView midTitle=(TextView)chooseRepeatDate.findViewById(R.id.select_midtitle);
			fill_dialog_title3 = (TextView) chooseRepeatDate.findViewById(R.id.fill_dialog_title);
			
			midTitle.setText(Session.getInstance().getCurrentActivity().getString(R.string.TC_MODE));
			if (MainActivity.isPort){
				midTitle.setVisibility(View.GONE);
				fill_dialog_title3.setText(Session.getInstance().getCurrentActivity().getString(R.string.TC_MODE));
				chooseRepeatDate.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseRepeatDate.dismiss();	
					}
				});
			}else{
				chooseRepeatDate.findViewById(R.id.addpushuser_title_inclu).setVisibility(View.GONE);
			}
			sceneSwipeAdapter = new SceneSwipeAdapter(con,  scenes, sceneSwipListView.getRightViewWidth());
			// Marks the current choice; scene_adapgetId must parse as an integer, and -1 is passed
			// when no scene is chosen.
			sceneSwipeAdapter.setSele(Integer.parseInt(scene_adapgetId));
			sceneSwipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Picking a row only updates the label and scene_adapgetId; the timer itself
					// changes on confirm.
					chooseRepeatDate.dismiss();
					
					select_scene.setText(scenes.valueAt(i).getName());
					scene_adapgetId = scenes.valueAt(i).getId()+"";
					
					
				}
			});
			sceneSwipeAdapter.setOnRightItemClickListener(new SceneSwipeAdapter.onRightItemClickListener() {
				@Override
				public void onRightItemClick(View v, int position) {
					selectedPosition = position;
					deleteView = v;
					if(v.getId() == R.id.item_right_delete) {
						// The swipe menu acts on scenes through the home fragment; edit hands the
						// chosen scene over via the static HomeFramgent.itemScene.
						MainActivity.homeFramgent.deleteScene();
					} else if(v.getId() == R.id.item_right_edit) {
						HomeFramgent.itemScene = scenes.valueAt(position);
						MainActivity.homeFramgent.timerEditScene();
					}
				}
			});
			sceneSwipListView.setAdapter(sceneSwipeAdapter);
		
	}
	/**
	 * Opens the weekday picker, whose rows 0 to 6 map to day codes in onClick. A new adapter is
	 * built each time and its checks start from the timer's saved cycle, not from dateInfo.
	 */
	private void chooseRepeatDate(){
		chooseRepeatDate = new CustomDialog(con, Constant.sw1, Constant.sh1, R.layout.dialog_addpushuser,R.style.Theme_dialog);
		chooseRepeatDate.show();
		repeatListView = (ListView) chooseRepeatDate.findViewById(R.id.add_user_listview);
		chooseRepeatDate.findViewById(R.id.sureadd).setOnClickListener(this);
		se_userAdapter = new SelectDateRepeatAdapter(con);
		select_midtitle=(TextView)chooseRepeatDate.findViewById(R.id.select_midtitle);
		fill_dialog_title2 = (TextView) chooseRepeatDate.findViewById(R.id.fill_dialog_title);
		select_midtitle.setText(Session.getInstance().getCurrentActivity().getString(R.string.TC_CYCLE_SELECT));
		if (MainActivity.isPort){
			select_midtitle.setVisibility(View.GONE);
			fill_dialog_title2.setText(Session.getInstance().getCurrentActivity().getString(R.string.TC_CYCLE_SELECT));
			chooseRepeatDate.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseRepeatDate.dismiss();	
				}
			});
		}else{
			chooseRepeatDate.findViewById(R.id.addpushuser_title_inclu).setVisibility(View.GONE);
		}
		se_userAdapter.setWeek(addnewtim.getTimecycle());
		repeatListView.setAdapter(se_userAdapter);
		repeatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// Each click flips the row's checkbox and keeps the adapter list in step; boxing
				// with Integer.valueOf selects remove(Object), so the value i is removed rather
				// than the element at position i.
				SelectDateRepeatAdapter.ViewHolderr holder = (SelectDateRepeatAdapter.ViewHolderr) view.getTag();
				if(holder.selectCb.isChecked()){
					se_userAdapter.getList().remove(Integer.valueOf(i));
				}else{
					se_userAdapter.getList().add(i);
				}
				holder.selectCb.toggle();
			}
		});
	}
	
	
	/**
	 * Sends timer.del for one tid. On ret 0 the timer leaves TimingManage, the swipe row closes,
	 * tims drops the entry whose key is id, and the hint appears once tims is empty; a non-zero
	 * ret changes nothing, and a timeout only shows a toast.
	 */
	private void deleteTimingNetWork(final int id){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("type", "timer.del");
		param.put("id", id);
		SendTask sendTask = new SendTask(param, new XlinkPacketListener() {
			@Override
			public void onReceive(String info) {
				try {
					PacketParse packetParse = new PacketParse(info);
					if(packetParse.getRet() == 0) {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_DELET_SUCCESSED));
						
						// 从本地删除
						TimingManage.getInstance().deleteTiming(id);
						
						// 关闭删除菜单
						sListView.deleteItem(deleteView);
						// 刷新数据
						tims.remove(id);
						mAdapter.notifyDataSetChanged();
						if(tims.size()==0){
							sListView.setVisibility(View.GONE);
							hint.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_DELET_FAILED));
			}
		});
		XlinkAgent.sendTask(sendTask);
	}

	/**
	 * Asks for the user's timers by the stored user_name. On ret 0 the parsed list is saved in
	 * TimingManage and index builds the list from it; a timeout shows a toast and no list opens.
	 */
	private void getTimingList(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("type", "timer.get");
		param.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		SendTask sendTask  = new SendTask(param, new XlinkPacketListener() {
			@Override
			public void onReceive(String info) {
				try {
					PacketParse packetParse = new PacketParse(info);
					if(packetParse.getRet() == 0) {
						try {
							// 将timings本地保存
							TimingManage.getInstance().saveTiming(JSonTiming.toJSongetTimList(packetParse.getValue()));
							
							// Must follow the save, since index reads tims from TimingManage.
							index();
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
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_GET_TIME_OVERTIME));
			}
		});
		XlinkAgent.sendTask(sendTask);
	}
		
	/**
	 * Sends timer.update with the tid at top level and the other fields nested as one JSON object
	 * under value, unlike timer.add, which sends them flat. Called from confirm and from the f1
	 * toggle; on ret 0 the local store and list are refreshed and the list dialog is shown again.
	 */
	private void UpdateTiming(){
		// The edit dialog closes before the reply arrives; the check covers the toggle path when
		// no edit dialog was ever opened.
		if(addTimDialog!= null)
			addTimDialog.dismiss();
		HashMap<String, Object> param = new HashMap<String, Object>();
		HashMap<String, Object> value_param = new HashMap<String, Object>();
		param.put("type", "timer.update");
		param.put("id", addnewtim.getTid());
		
		value_param.put("timertype", addnewtim.getTimertype());
		value_param.put("timersubtype", addnewtim.getTimersubtype());
		value_param.put("trigger", addnewtim.getTrigger());
		value_param.put("total", addnewtim.getTotal());
		value_param.put("runtime", addnewtim.getRuntime());
		value_param.put("timecycle", addnewtim.getTimecycle());
		value_param.put("uid", addnewtim.getUid());
		value_param.put("f1", addnewtim.getF1());
		param.put("value", JsonPut.getObject(value_param));
		SendTask sendTask  = new SendTask(param,new XlinkPacketListener() {
			@Override
			public void onReceive(String info) {
				try {
					PacketParse packetParse = new PacketParse(info);
					if(packetParse.getRet() == 0) {
						// 本地Timing更新数据
						TimingManage.getInstance().updateTiming(addnewtim);
						tims = TimingManage.getInstance().getHashMap();
						mAdapter.setData(tims);
						// setData swaps in the reloaded array before the invalidate, so the list
						// redraws from current data.
						mAdapter.notifyDataSetInvalidated();
						if(!indexDialog.isShowing()){
							indexDialog.show();
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_REFRESH_FAILED));
			}
		});
		XlinkAgent.sendTask(sendTask);
	}
	/**
	 * Stamps the timer with the stored user_name, then sends its fields flat under timer.add.
	 */
	private void addTimingNetWork(){
		addnewtim.setUid(SharedPreferencesUtil.queryValue("user_name"));
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("type", "timer.add");
		param.put("timertype", addnewtim.getTimertype());
		param.put("timersubtype", addnewtim.getTimersubtype());
		param.put("trigger", addnewtim.getTrigger());
		param.put("total", addnewtim.getTotal());
		param.put("runtime", addnewtim.getRuntime());
		param.put("timecycle", addnewtim.getTimecycle());
		param.put("uid", addnewtim.getUid());
		param.put("f1", addnewtim.getF1());
		SendTask sendTask  = new SendTask(param,new XlinkPacketListener() {
			@Override
			public void onReceive(String info) {
				try {
					PacketParse packetParse = new PacketParse(info);
					if(packetParse.getRet() == 0) {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_ADD_TIME_SUCCEED));
						// 将id赋给Timing
						addnewtim.setTid(packetParse.getroomId());
						// 本地Timing添加数据
						TimingManage.getInstance().addTiming(addnewtim);
						tims = TimingManage.getInstance().getHashMap();
						mAdapter.setData(tims);
						mAdapter.notifyDataSetInvalidated();
						addTimDialog.dismiss();
						indexDialog.show();
						// The list is made visible here because it may have been hidden while
						// empty.
						sListView.setVisibility(View.VISIBLE);
						hint.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_ADD_TIME_FAILED));
			}
		});
		XlinkAgent.sendTask(sendTask);
	}
	/**
	 * Formats today plus i days with the chosen hour and minute as yyyy-MM-dd HH:mm:00; Calendar
	 * carries across month and year ends. Calendar.MONTH counts from 0, so month+1 is written, and
	 * hour 9 with minute 5 ends the string with 09:05:00.
	 */
	private String getTimDate(int i){
		Calendar calendar = Calendar.getInstance();
		// 顺延i天，跨月跨年由Calendar进位
		calendar.add(Calendar.DAY_OF_MONTH, i);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-");
		if(month +1 < 10){
			sb.append("0"+(month+1));
		}else{
			sb.append(month+1);
		}
		sb.append("-");
		
		if(day < 10){
			sb.append("0"+day);
		}else{
			sb.append(day);
		}
		sb.append(" ");
		String hourS = hour + "";
		String minS = minute + "";
		// Single digits get a leading zero: 7 becomes "07", while 12 stays "12".
		sb.append(hourS.length()==1?"0"+hour:hour ).append(":");
		sb.append(minS.length()==1?"0"+minute:minute).append(":");
		sb.append("00");
		return sb.toString();
	}
	/**
	 * Fills addnewtim from the dialog state, checks it, then adds or updates. Repeating timers,
	 * with dateInfo set, get timertype 3 and a bare time; one-shot timers get timertype 1 and a
	 * full date and time for the next occurrence of the chosen time.
	 */
	private void smarttime_sureOnClick(){
		addnewtim.setTimecycle(dateInfo);
		// Provisional value; every path that reaches a request overwrites it below.
		addnewtim.setRuntime(hour +":"+ minute);
		addnewtim.setTrigger(scene_adapgetId+"");
		
		// Without a chosen scene nothing is sent, though the trigger, cycle and provisional
		// runtime set just above stay on addnewtim.
		if(scene_adapgetId.equals("-1")){
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_SCENE_CANT_NULL));
			return;
		}
		// New timers get subtype 1 and f1 "1"; edits keep their own values.
		if(isAddingNew){
			addnewtim.setTimersubtype(1);
			addnewtim.setF1("1");
		}
		
		// Example: cycle "1,3" with 7:05 gives timertype 3 and runtime "07:05:00".
		if(addnewtim.getTimecycle()!=null&&!addnewtim.getTimecycle().equals("")){
				addnewtim.setTimertype(3);
				String hourS = hour + "";
				String minS = minute + "";
				String timCycle = (hourS.length()==1?"0"+hour:hour)+ ":"+
						(minS.length()==1?"0"+minute:minute)+":00";
				addnewtim.setRuntime(timCycle);
		}else{
			addnewtim.setTimertype(1);
			// A time already past today goes to tomorrow. At 14:20, choosing 9:15 gives tomorrow,
			// 16:00 gives today, 14:45 gives today, 14:10 gives tomorrow, and 14:20 itself is
			// refused with a toast.
			Calendar calendar = Calendar.getInstance();
			int currerntHour = calendar.get(Calendar.HOUR_OF_DAY);
			int currerntMin= calendar.get(Calendar.MINUTE);
			
			if(currerntHour > hour){
				addnewtim.setRuntime(getTimDate(1));
			}else if(currerntHour < hour){
				addnewtim.setRuntime(getTimDate(0));
			}else if(currerntHour == hour){
				if(currerntMin <= minute){
					if(currerntMin == minute){
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_TIME_CANT_SAME));
						return;
					}else{
						addnewtim.setRuntime(getTimDate(0));
					}
				}else{
					addnewtim.setRuntime(getTimDate(1));
				}
			}
		}
		if(isAddingNew){
			addTimingNetWork();
		}else{
			UpdateTiming();
		}

	}
		
	/**
	 * Dispatches clicks from every dialog by view id; the two add buttons behave the same and
	 * refuse when no scene exists.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.smart_add){
			if(ScenesManage.getInstance().getScenes()==null||ScenesManage.getInstance().getScenes().size()==0){
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_NO_SCENE_CANT_ADD));
			}else{
				addTimingDialog(null);
			}
		}else if(v.getId() == R.id.fill_dialog_add){
			if(ScenesManage.getInstance().getScenes()==null||ScenesManage.getInstance().getScenes().size()==0){
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TC_NO_SCENE_CANT_ADD));
			}else{
				addTimingDialog(null);
			}
		}else if(v.getId() == R.id.re_rl){
			chooseRepeatDate();
		}else if(v.getId() == R.id.sureadd){
			chooseRepeatDate.dismiss();
			StringBuffer sb = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			boolean ifChoose = false;
			for(Integer i : se_userAdapter.getList() ){
				ifChoose = true;
				switch(i.intValue()){
					case 0:
					sb2.append(1);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_MON));
					break;
					case 1:
					sb2.append(2);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_TUE));
					break;
					case 2:
					sb2.append(3);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_WED));
					break;
					case 3:
					sb2.append(4);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_THU));
					break;
					case 4:
					sb2.append(5);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_FRI));
					break;
					case 5:
					sb2.append(6);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_SAT));
					break;
					case 6:
					sb2.append(0);
					sb.append(Session.getInstance().getCurrentActivity().getString(R.string.TC_SUN));
					break;
				}
				sb.append(",");
				sb2.append(",");
			}
			if(ifChoose){
				sb2.delete(sb2.length()-1,sb2.length());
				dateInfo = sb2.toString();
				week_text.setText(sb.toString());
			}else{
				dateInfo = null;
				week_text.setText(Session.getInstance().getCurrentActivity().getString(R.string.TC_NOTSET_TEMP));
				}
			
		}else if(v.getId() == R.id.smarttime_sure){
			smarttime_sureOnClick();
		}else if(v.getId() == R.id.scene_rl){
			seleScene();
		}
		
	}
	/**
	 * Requests the devices of the static itemScene with scenedevice.get. On ret 0 the parsed
	 * devices are set on itemScene and added to ScenesManage, with the reply value parsed once for
	 * each; a JSON error there is logged together with the reply info.
	 */
	private void NetWorkgetSceneDev() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("type", "scenedevice.get");
		param.put("sceneid", itemScene.getId());
		ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.WAIT_SCENE_DEVICES));
		SendTask sendTask = new SendTask(param, new XlinkPacketListener() {
			@Override
			public void onReceive(String info) {
				try {
					PacketParse packetParse = new PacketParse(info);
					System.out.println(Session.getInstance().getCurrentActivity().getString(R.string.GET_SCENE_DEVICES) + packetParse.getInfo());
					if(packetParse.getRet() == 0) {
						try {
							itemScene.setDevice(JSONScene.getScenDevs(packetParse.getValue()));
							// add to local scene
							ScenesManage.getInstance().addSceneDevs(itemScene, JSONScene.getScenDevs(packetParse.getValue()));
						} catch (JSONException e) {
							Log.d("HomeActivity", "获取情景设备JSON 异常：" + packetParse.getInfo());
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.GET_SCENE_DEVICES_OVERTIME));
			}
		});
		XlinkAgent.sendTask(sendTask);
	}
}
