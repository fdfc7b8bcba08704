/*
 * Runs a repair-request form: on each resume it fetches the repair categories and a default
 * address, and lets the user attach photos from a picker activity, record voice clips that are
 * converted to MP3 and uploaded, and pick an appointment time from a wheel popup, then validates
 * the form and POSTs it as one JSON body. Fields carry the shared state: imgList/imgIdList and
 * radioList/radioIdList are parallel lists changed at the same index, costId and servicTypeId come
 * from the category response, and orderTime comes from the popup. A recording runs a
 * once-per-second Timer for progress, and stopRecord finishes conversion on a worker thread, then
 * posts a code to handler, which uploads the file on 1 and deletes it on 2. Submitting goes from
 * the time check in onClick, through submitContactProperty validation, to sendComplainServiceData.
 */
package com.syralio.ling.propertyservices.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.audio.NetworkAudioPlayerDialog;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.propertyservices.adapter.ContactPropertyAdapter;
import com.syralio.ling.propertyservices.adapter.ImageAdapter;
import com.syralio.ling.propertyservices.adapter.VoiceAdapterAdapter;
import com.syralio.ling.propertyservices.adapter.VoiceManagerDialog;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AbViewUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ButtonSingle;
import com.syralio.ling.view.CommonUtils;
import com.syralio.ling.view.NumberProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 物业报修
 */
public class RepairServiceFragment extends VolleyBaseFragment implements View.OnClickListener {
	/**
	 * Request code that tokephote passes to the picker and that onActivityResult matches before it
	 * reads the returned paths and ids.
	 */
	public static final int REQUEST_ADD_PHOTO = 0x1;

	/**
	 * Root view cached across onCreateView calls, so initView runs only the first time and the
	 * typed form contents survive the fragment's view being rebuilt.
	 */
	private View view;
	private TextView selectPropertyView;
	private TextView addImgView;
	private ImageView addImgImageView;
	private EditText contentEdit;
	private EditText contactEdit;
	private EditText phoneEdit;
	private EditText addressEdit;//地址edittext
	private TextView orderTimeView;//预约时间
	private Button submitBtn;
	private AlertDialog.Builder builderShowtipsRecord,builderAudioRecording;//录音按钮前提示内容
	private Dialog dialogAudioRecording;
	private View layout;
	private LayoutInflater inflater;

	private ContactPropertyAdapter contactPropertyAdapter;
	/**
	 * ViewImgDialog branches on this: "img" makes its view and delete buttons act on imgList at
	 * index2, any other value makes them act on radioList at index3.
	 */
	private String type = "img";
	/**
	 * Local image paths shown by the grid; imgIdList holds the matching picker ids that are sent
	 * as picList, and both lists are removed from at the same position, so they must stay
	 * index-aligned.
	 */
	private List<String> imgList = new ArrayList<String>();
	private List<String> imgIdList = new ArrayList<String>();
	/**
	 * Recorded audio paths and their uploaded ids (sent as audioList), appended together in
	 * handler's upload-dismiss callback and removed together by deleteRadioHandler.
	 */
	private List<String> radioList = new ArrayList<String>();
	private List<String> radioIdList = new ArrayList<String>();
	/**
	 * One map per category returned by the server, holding every key of the JSON item as a string;
	 * the code reads "costName" for the label and "costId" for submission.
	 */
	private List<Map<String, String>> mProperyList = new ArrayList<Map<String, String>>();
	private ImageAdapter imgAdapter;
	private VoiceAdapterAdapter voiceAdapter;
	VoiceManagerDialog voiceManagerDialog;
	/**
	 * When true, the next grid tap removes the tapped image at once instead of opening
	 * ViewImgDialog, and then the flag resets to false.
	 */
	private boolean isShowImageDelete;//是否显示照片列表删除标志
	private GridView imageGridView;
	/**
	 * Position of the last tapped image; index3 is the audio position ViewImgDialog uses when type
	 * is not "img".
	 */
	private int index2=0;
	private int index3=0;
	int index = -1;
	/**
	 * Path of the MP3 being recorded; it is set only when a new recorder is created, and handler
	 * reads it to upload (code 1) or delete (code 2) the file.
	 */
	private String NewAudioName="";

	private Dialog dialog;
	private ProgressDialog tipsdialog;
	private TextView radioNumView;//已录音个数
	private Button radioBtn;//录音与停止按钮
	private NumberProgressBar radioProgressBar;//录音进度
	private Timer timer;//录音定时器
	/**
	 * Seconds elapsed in the current recording; both timers stop the recording when it reaches 60.
	 */
	private int counter=0;
	private boolean radioingFlag=false;
	/**
	 * Stays false until the first recording starts; from then on every new start first calls
	 * cleanFile(3) on the recorder.
	 */
	private boolean canClean = false;
	private Thread threadRecord;
	/**
	 * Null when no recording is active; startRadio and the recording dialog create it lazily, and
	 * stopRecord's worker thread closes it and sets it back to null.
	 */
	private AudioRecorder2Mp3Util util = null;
	private String s = "";
	private String servicTypeId;
	private String orderTime;
	private String costId;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.inflater=inflater;
		// The layout is inflated and wired only once; later calls reuse the cached view, so
		// listeners and adapters are not registered twice.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_repair_service, null);

			initView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the category list and address are fetched again, and
		// initServiceCat resets the selection to the first category each time a response arrives.
		initTypeData();
	}

	private void initView() {
		// Built over the same mProperyList instance that propertyTypeListener later clears and
		// refills.
		contactPropertyAdapter=new ContactPropertyAdapter(getActivity(), mProperyList);
		// 物业类型
		selectPropertyView = (TextView) view.findViewById(R.id.select_property_view);
		// 添加图片
		addImgImageView = (ImageView) view.findViewById(R.id.add_img_ico);
		// 添加图片
		addImgView = (TextView) view.findViewById(R.id.add_img_view);
		//已录制语音数量
		radioNumView = (TextView)view.findViewById(R.id.radio_num);
		//提交
		submitBtn = (Button) view.findViewById(R.id.btn_submit);
		// 内容edit
		contentEdit = (EditText) view.findViewById(R.id.content_edit);
		// 联系人edit
		contactEdit = (EditText) view.findViewById(R.id.contact_edit);
		// 电话edit
		phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
		orderTimeView = (TextView) view.findViewById(R.id.order_time_view);
		addressEdit = (EditText)view.findViewById(R.id.address_edit);

		

		// These five views route to onClick; radio_btn is wired separately in showPropertyDialog
		// because that button lives in the dialog layout.
		selectPropertyView.setOnClickListener(this);
		addImgImageView.setOnClickListener(this);
		addImgView.setOnClickListener(this);
		orderTimeView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		
		//gridview方法
		imageGridView=(GridView) view.findViewById(R.id.gv_img);
		imgAdapter = new ImageAdapter(getActivity(), imgList);
		imageGridView.setAdapter(imgAdapter);
		// A tap records the position in index2 and sets type to "img", so a later ViewImgDialog
		// action targets this image.
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				index2=arg2;
				type="img";
				// In delete mode the image path and its id are removed at the same position to
				// keep the two lists aligned.
				if(isShowImageDelete){
					imgList.remove(arg2);
					imgIdList.remove(arg2);
					isShowImageDelete=false;
					imgAdapter.notifyDataSetChanged();
				}else{
			    	 String viewImg = getActivity().getString(R.string.view_big_img);
			    	 String strDel = getActivity().getString(R.string.delete);
			    	 dialog= new ViewImgDialog(getActivity(), R.style.SelectDialog, viewImg, strDel);
			    	 dialog.show();
				}
			}

		});

	}
	/**
	 * Dereferences voiceAdapter, which exists only after showPropertyDialog has run.
	 */
	public void setIsShowDelete(boolean show){
		voiceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Switches the grid into or out of the one-tap delete mode that the grid click listener
	 * checks.
	 */
	public void setIsShowImageDelete(boolean show){
		isShowImageDelete=show;
		imgAdapter.notifyDataSetChanged();
	}
	
	//替换特殊字符
	public static String filterAlphabet(String str){
		// Removes every character that does not fall inside the bracketed character class; an
		// empty input returns an empty string.
		return str.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,\u3002\uff0c\uff01!\u2026\u2026 + - * / ? \uff1f @ # \uff03 $ \uff04 % \uff05  & \ufe62 = \u300a \u300b \u3008 \u3009 \ufe5b \ufe5c \ufe6b \ufe56 \ufe60 \uff08 \uff09 ( ) \\ )]",
				"");
	}

	/**
	 * Hides the soft keyboard, then shows a list dialog over contactPropertyAdapter; picking a row
	 * copies its costName to the label and its costId to the field.
	 */
	private void showTypeDialog() {
	    {
			View view = getActivity().getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getString(R.string.select_services_type));
			View layout_dialog=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item, null);
			final ListView serviceList=(ListView) layout_dialog.findViewById(R.id.dialoglist);
			serviceList.setAdapter(contactPropertyAdapter);
			serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					selectPropertyView.setText(mProperyList.get(arg2).get("costName"));
					costId=mProperyList.get(arg2).get("costId");
					dialog.dismiss();
				}
			});
			builder.setView(layout_dialog);
			dialog=builder.create();
			dialog.show();
	}
	}
	

	
	/**
	 * The six-photo limit is checked against imgIdList, and the picker gets the limit as
	 * "photonums" plus the current image count under both "type" and "size".
	 */
	public void tokephote(){
		if(imgIdList.size()>=6){
			String strMaxPic = getActivity().getResources().getString(R.string.max_pic_num);
			Toast.makeText(getActivity(), strMaxPic, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(), PhotoMultipleActivity.class);
		intent.putExtra("photonums", 6);
		intent.putExtra("type", imgList.size());
		intent.putExtra("size", imgList.size());
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any resultCode is accepted as long as data is non-null; null paths are skipped while the
		// id list is appended whole, so alignment relies on the picker returning one non-null path
		// per id.
		if (requestCode == REQUEST_ADD_PHOTO && data != null) {
			List<String> list = (List<String>) data.getExtras().getSerializable("samllPath");
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i);
				if (path != null) {
					imgList.add(path);
				}
			}
		    // The grid is made visible only when at least one path came back.
		    if(list.size()>0){
		    	imageGridView.setVisibility(View.VISIBLE);
		    }
		    imgIdList.addAll((List<String>) data.getExtras().getSerializable("imageId"));
		    imgAdapter.notifyDataSetChanged();
	    }
	}


	/**
	 * Sends two independent POSTs with the same roomCode body; their responses may arrive in
	 * either order, and failures of either go to the inherited errorListener.
	 */
	public void initTypeData() {
		StringBuffer sb = new StringBuffer();
 		// URL = bcp server + ":" + port + path, while the address request below uses a combined
 		// prefix-and-port value instead.
 		sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
 		.append("/mobileInterface/service/special/repairTypeList");
 		executeRequest(new JsonObjectRequest(Method.POST, sb.toString(), getRoomCode(), propertyTypeListener(), errorListener()));
 		
 		StringBuffer address = new StringBuffer();
 		address.append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/mobileInterface/service/special/findAddress");
 		executeRequest(new JsonObjectRequest(Method.POST, address.toString(), getRoomCode(), addressListener(), errorListener()));
 		
	}
		/**
		 * 报修类型集合响应监听
		 * @return
		 */
		private Response.Listener<JSONObject> propertyTypeListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObj) {
					
					try {
					
						/**
						 * 解析返回的JSON
						 */
						
						if(jsonObj.has("serviceId")&&jsonObj.getString("serviceId").length()>0){
							servicTypeId=jsonObj.getString("serviceId");
						}else {
							String strNoProperty = getActivity().getString(R.string.no_property_type);
							Toast.makeText(getActivity(), strNoProperty, Toast.LENGTH_SHORT).show();
							selectPropertyView.setText(strNoProperty);		
						}
						if(jsonObj.has("contactPhone")&&jsonObj.getString("contactPhone").length()>0){
							//联系电话
						}

						// If "list" is absent this throws before the clear, so the catch below
						// leaves the previous categories in place and initServiceCat is skipped.
						JSONArray array = jsonObj.getJSONArray("list");
						mProperyList.clear();
						for(int i = 0; i < array.length(); i++){
							Map<String, String> map = new HashMap<String, String>();
							JSONObject obj = array.getJSONObject(i);
							Iterator<String> itKeys = obj.keys();// 获取Json对象中包含的键的迭代器
							while (itKeys.hasNext()) {// 迭代所有的key
								String key = itKeys.next();
								// getString turns every value into text, so numeric ids arrive as
								// strings in the map.
								map.put(key, obj.getString(key));
							}
							mProperyList.add(map);
							
						}
						
						initServiceCat();
						
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}			
			};
		}	
		/**
		 * Selects the first category as the default; with an empty list, the label and costId are
		 * left unchanged.
		 */
		protected void initServiceCat() {
			if(mProperyList.size()>0){
				selectPropertyView.setText(mProperyList.get(0).get("costName"));
				costId=mProperyList.get(0).get("costId");
			}
			
		}
		/**
		 * 地址响应监听
		 * @return
		 */
		private Response.Listener<JSONObject> addressListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObj) {

					try {
					
						/**
						 * 解析返回的JSON
						 */
						
						String returndata=jsonObj.getString("result");
						// The address is applied only when result is the string "0"; the address
						// text itself arrives in the "message" field.
						if (!"0".equals(returndata)) {
							return;
						}
						String message=jsonObj.getString("message");
						addressEdit.setText(message);
	}catch(Exception e){
			e.printStackTrace();
					}}
			};
			}

	/**
	 * 构建请求物业类型列表获取的参数
	 * @return
	 */
	public JSONObject getRoomCode() {
		// Body is {"roomCode": <value read through Tools under "newRoomCode">}; if building it
		// throws, null is returned and passed as the request body.
		JSONObjectUtil jsonObj = new JSONObjectUtil();
		Tools tools = new Tools(getActivity(), "nearbySetting");
		try {
			jsonObj.put("roomCode", tools.getValue("newRoomCode"));
			return jsonObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	//提交报修内容
	public void sendComplainServiceData() {
			//禁止连点
			submitBtn.setEnabled(false);
			// The button was disabled just above and is re-enabled in both the success listener
			// and this error listener, so each request outcome restores it.
			StringBuffer sb = new StringBuffer();
			sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
			.append("/mobileInterface/service/special/repairAdd");
			executeRequest(new JsonObjectRequest(Method.POST, sb.toString(), getSendPara(), sendComplainLener(), new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					submitBtn.setEnabled(true);
					showErrortoast();
					dismissdialog();
				}
			}));
			
		}
	
	/**
	 * The button is re-enabled before parsing, so even a response that throws during parsing
	 * leaves it usable; result "0" clears the form, anything else shows the server's message.
	 */
	private Response.Listener<JSONObject> sendComplainLener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObj) {
				submitBtn.setEnabled(true);
				
				try {
					if(jsonObj.getString("result").toString().equals("0")){
						String strPropertySuccess=getResources().getString(R.string.commit_success);
						Toast.makeText(getActivity(),strPropertySuccess, Toast.LENGTH_LONG).show();
						//清空所有数据
						clearAll();
						
					}else {
						Toast.makeText(getActivity(),""+jsonObj.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Gathers the form into one object; picList and audioList are always present, as empty arrays
	 * when nothing is attached, e.g. two image ids give [{"pictrueId":id0},{"pictrueId":id1}].
	 */
	public JSONObject getSendPara() {
		JSONObjectUtil jsonObj = new JSONObjectUtil();
		Tools tools = new Tools(getActivity(), "nearbySetting");
		try {
			jsonObj.put("userId", tools.getValue("userId"));
			jsonObj.put("costId", costId);//仅物业报修
			jsonObj.put("serviceId",servicTypeId);
			jsonObj.put("roomCode", tools.getValue("newRoomCode"));
			jsonObj.put("content", contentEdit.getText().toString());
			jsonObj.put("contactName", contactEdit.getText().toString());
			jsonObj.put("contactPhone", phoneEdit.getText().toString());
			jsonObj.put("needFinishedTime", orderTime);
			jsonObj.put("orderAddress", addressEdit.getText().toString());

			JSONArray arrpicList = new JSONArray();
			if (imgIdList.size() >= 1) {
				for (int i = 0; i < imgIdList.size(); i++) {
					JSONObjectUtil jsonPic = new JSONObjectUtil();
					jsonPic.put("pictrueId", imgIdList.get(i));
					arrpicList.put(i, jsonPic);
				}
			}
			jsonObj.put("picList", arrpicList);
			
			JSONArray audorAraay = new JSONArray();
			if (radioIdList.size() >= 1) {
				for (int i = 0; i < radioIdList.size(); i++) {
					JSONObjectUtil audioPic = new JSONObjectUtil();
					audioPic.put("audioId", radioIdList.get(i));
					audorAraay.put(i, audioPic);
				}
			}
			jsonObj.put("audioList", audorAraay);

			return jsonObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * Two-step flow: a yes/no prompt, then on yes a non-cancelable dialog whose OK stops with code
	 * 1 (upload) and whose Cancel stops with code 2 (discard).
	 */
	private  void showSoundRecordDialog()  { 
		
		
		//	   通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
	    builderShowtipsRecord = new AlertDialog.Builder(getActivity());
	    builderShowtipsRecord.setTitle(getString(R.string.recording_sound));     
	    //	      设置Content来显示一个信息
	    builderShowtipsRecord.setMessage(getString(R.string.record_sound_tips));
	  //	      setPositiveButton是设置确定按钮Button，第一个参数指定Button上显示的字，第二个参数是一个DialogInterface.OnClickListener对象用来监听按钮事件
	    builderShowtipsRecord.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        	layout=inflater.inflate(R.layout.audio_record_layout, null);
	        	builderAudioRecording= new AlertDialog.Builder(getActivity());
	        	builderAudioRecording.setView(layout);
	        	builderAudioRecording.setCancelable(false);
	        	builderAudioRecording.setPositiveButton(RepairServiceFragment.this.getString(R.string.record_ok), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						 stopRecord(1);
		                 timer.cancel();
		                 dialogAudioRecording.dismiss();
					}
	        		
	        	});
	        	
	        	builderAudioRecording.setNegativeButton(RepairServiceFragment.this.getString(R.string.record_cancle), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						 stopRecord(2);
	 	                 timer.cancel();
	 	                 dialogAudioRecording.dismiss();
					}
	        		
	        	});
	        	
	        	dialogAudioRecording =builderAudioRecording.show();
	        	final NumberProgressBar  bnp=(NumberProgressBar) layout.findViewById(R.id.numberbar_record);
	            // The progress bar maxes at 60 and the timer ticks every 1000 ms after a 1000 ms
	            // delay, so an untouched recording auto-stops as code 1 after 60 seconds.
	            bnp.setMax(60);
	            counter=0;
	            timer = new Timer();
	            timer.schedule(new TimerTask() {
	              @Override
	              public void run() {
	            	  // TimerTask runs on the timer's own thread, so the progress and counter
	            	  // updates are posted to the UI thread.
	            	  getActivity().runOnUiThread(new Runnable() {
	                      public void run() {
	                             bnp.incrementProgressBy(1);
	                             counter++;
	                             if(counter==60){
	                            	 stopRecord(1);
	                                 timer.cancel();
	                                 dialogAudioRecording.dismiss();
	                             }
	                      }
	                 });
	              }
	            },1000,1000);
	        	
	        	// The file name is the timestamp formatted as yyyyMMdd_hhmmss, where hh is the
	        	// 12-hour clock.
	        	s = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System
	                    .currentTimeMillis()));
	            // A new recorder, and with it a new NewAudioName, is created only when the
	            // previous one was released by stopRecord.
	            if (util == null) {
	                util = new AudioRecorder2Mp3Util(null, getSDPath() + "/" + "record_cache" + ".raw", getSDPath() + "/" + s + ".mp3");
	                NewAudioName=getSDPath() + "/" + s + ".mp3";
	            }
	            if (canClean) {
	                util.cleanFile(3);
	            }
	            util.startRecording();
	            canClean = true;
	        }
	    });                

	    builderShowtipsRecord.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	        }
	    });    
	    builderShowtipsRecord.show();
	}    
	
	
	/**
	 * Shows a progress dialog, then converts and releases the recorder on a worker thread so the
	 * UI thread is not blocked; the finally block always posts conuntStop to handler, even when
	 * conversion throws.
	 */
	private void stopRecord(final int conuntStop) {
		String strConvertingData = getActivity().getString(R.string.converting_data);
    	String strWaitMoment = getActivity().getString(R.string.wait_moment);
		tipsdialog= ProgressDialog.show(getActivity(), strConvertingData, strWaitMoment, true,
                true);
        tipsdialog.show();

        threadRecord = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    util.stopRecordingAndConvertFile();

                    util.cleanFile(1);
                    util.close();
                    // Releasing the recorder makes the next start build a fresh one with a new
                    // timestamped MP3 name.
                    util=null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Message msg = new Message();
                    msg.what = conuntStop;
                    handler.sendMessage(msg);

                }
            }
        });
        threadRecord.start();
	}
	
	// 用来识别SDcard是否存在   
		   protected File getSDPath(){                            
		       File sdDir = null;  
		       boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在    
		       if  (sdCardExist)  {                             
		         sdDir = new File(android.os.Environment.getExternalStorageDirectory() + "/vicityCache/");
		       }
		       return  sdDir;   
		   }   
		   /**
		 	* 递归取得文件夹大小
		 	* @param f
		 	* @return
		  	*/
		   public static long getFolderSize(File f) throws Exception{
		   	// Sums file lengths recursively, but each level integer-divides by 1048576, so a
		   	// subfolder's size is truncated to whole MiB before being added, e.g. two 0.6 MiB
		   	// subfolders contribute 0.
		   	long size = 0;
		    File[] flist = f.listFiles();
		    for (int i = 0; i < flist.length; i++){
		    	if (flist[i].isDirectory()){
		     		size = size + getFolderSize(flist[i]);
		    	}else{
		    		size = size + flist[i].length();
		    	}
		    }
		    return size/1048576;
   }
				 
	// Handler for UI change
			Handler deleteRadioHandler = new Handler() {
				@Override
				public void handleMessage(Message msgDelete) {
					super.handleMessage(msgDelete);

					int index = msgDelete.what;
					if(index<radioList.size())
						radioList.remove(index);
					if(index<radioIdList.size())
						radioIdList.remove(index);
					if (radioIdList.size() == 0) {
						int width = dp2Px(getActivity(), 48);
						int height = dp2Px(getActivity(), 38);
						RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);	
						int padding = dp2Px(getActivity(), 2);
						layoutParams2.setMargins(0, 0, padding, 0);
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						radioNumView.setText(0+"");
						radioNumView.setVisibility(View.GONE);
					} else {
						int width = dp2Px(getActivity(), 58);
						int height = dp2Px(getActivity(), 38);
						RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);	
						int padding = dp2Px(getActivity(), 2);
						layoutParams2.setMargins(0, 0, padding, 0);
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						layoutParams2.setMargins(0, 0, padding, 0);
						radioNumView.setText(radioIdList.size()+"");
						radioNumView.setVisibility(View.VISIBLE);
					}
					voiceAdapter.notifyDataSetChanged();	
				}
			};
		    
		    /**
		     * Message codes: 1 means conversion finished and the clip should be uploaded, 2 means
		     * it should be discarded, 8008 means voiceManagerDialog changed its lists.
		     */
		    Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						// Upload starts only when the recorded file (or the one named by msg.obj) exists on disk.
						NewAudioName= (msg.obj!=null?msg.obj.toString():NewAudioName);

					    	   	// startUploadAudio and the upload progress dialog come from the
					    	   	// base class; the clip is recorded into the lists only when that
					    	   	// dialog is dismissed.
					    	   	File f=new File(NewAudioName);
					    	  boolean  exit= f.exists();	    		
					    	  if(exit){
					    		  
					        	   //文件存在则走上传录音
							    	audioPath=NewAudioName;
							    	startUploadAudio();
							    	
							    	getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface arg0) {
											// The path is added only if the upload left one longer
											// than one character, and the size check runs before
											// adding, so a list holding 6 entries can still grow
											// to 7.
											if(getmAudioPath()!=null&&getmAudioPath().length()>1&&radioList.size()<=6){
												  
												radioList.add(getmAudioPath());
												// The stored path and id are cleared right after
												// being copied, so a later dismiss does not append
												// the same clip twice.
												setmAudioPath("");
												
												  radioIdList.add(getmAudioId());
													setmAudioId("");
													int width = dp2Px(getActivity(), 58);
													int height = dp2Px(getActivity(), 38);
													RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);	
													int padding = dp2Px(getActivity(), 2);
													layoutParams2.setMargins(0, 0, padding, 0);
													layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
													
													radioNumView.setText(radioIdList.size()+"");
													radioNumView.setVisibility(View.VISIBLE);
													// Needs voiceManagerDialog to exist, which happens
													// the first time add_voice is clicked.
													voiceManagerDialog.setAudioIdList(radioIdList);
													voiceManagerDialog.refreshVoiceUI(radioList);
											}
										}
									});
					    	  }
						
					}else if (msg.what == 2) {

						// Discard path: close the conversion dialog, drop the thread reference,
						// and delete the converted MP3 if it exists.
						if (tipsdialog != null) {
							 tipsdialog.dismiss();
						}
						 threadRecord = null;
					     File f=new File(NewAudioName);
					     boolean  exit= f.exists();
						 if(exit){
							 f.delete();
						 }
					} else if (msg.what == 8008) {
						
						// Replaces both lists with the dialog's own lists, so later submissions
						// send whatever the dialog currently holds.
						radioList=voiceManagerDialog.getAudioList();
						radioIdList=voiceManagerDialog.getAudioIdList();
						int audioSize=radioIdList.size();

					}
				}
			};
			
		    /**
		     * Filled by the ViewImgDialog constructor and read back in its onCreate for the button
		     * labels.
		     */
		    String viewImg = "";
		    String strDel = "";
		   

			
			/**
			 * Inner dialog with view, delete and cancel actions that read the outer fragment's
			 * lists and positions, choosing images or audio by type.
			 */
			public class ViewImgDialog extends Dialog{

				TextView btnCancle;
			    TextView btnShow;
			    TextView btnDelet;
				
				public ViewImgDialog(Context context, int defStyle, String view, String delete) {
					super(context, defStyle);
					viewImg = view;
					strDel = delete;
				}
				
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(R.layout.dialog_sugesstion);
					
					btnShow = (TextView)findViewById(R.id.show);
					btnShow.setText(viewImg);
					btnShow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (type.equals("img")){
								 Intent showImageIntent=new Intent(getActivity(),ShowNetWorkImageActivity.class);
								 // Copies imgList into an array for the viewer and passes the
								 // tapped path as "nowImage".
								 String []array=new String[imgList.size()];
									for (int i = 0; i < array.length; i++) {
										array[i]=imgList.get(i);
									}
									showImageIntent.putExtra("urls", array);
									showImageIntent.putExtra("nowImage",imgList.get(index2));
									// dialog here is the outer field, which the grid listener
									// pointed at this ViewImgDialog before showing it.
									dialog.dismiss();
									startActivity(showImageIntent);
							}else {
								 // This local dialog hides the outer field, which is why the next
								 // dismiss names RepairServiceFragment.this.dialog explicitly.
								 NetworkAudioPlayerDialog dialog=new NetworkAudioPlayerDialog(getActivity(), radioList.get(index3));
								 Log.i("1111111",radioList.get(index3));
								 dialog.setCancelable(false);
								 RepairServiceFragment.this.dialog.dismiss();
									  dialog.show(); 
 
							}
							
						}
					});
					btnDelet = (TextView)findViewById(R.id.delet);
					btnDelet.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (type.equals("img")){
								// Path and id are removed at the same position so the parallel
								// lists stay aligned.
								imgList.remove(index2);
								 imgIdList.remove(index2);
								 imgAdapter.notifyDataSetChanged();
								 dialog.dismiss();
								 
							}else {
								radioList.remove(index3);
								radioIdList.remove(index3);
								voiceAdapter.notifyDataSetChanged();
								 dialog.dismiss();

							}
						}
					});
					btnDelet.setText(strDel);
					btnCancle = (TextView)findViewById(R.id.cancle);
					btnCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
				
			}
	
	/**
	 * 清空所有数据
	 */
	private void clearAll() {
		 //内容edit
        contentEdit.setText("");
		// 联系人edit
		contactEdit.setText("");
		// 电话edit
		phoneEdit.setText("");
		// Runs after a successful submit; costId and orderTime are emptied, so a new submit needs
		// a category (refilled on the next resume) and a freshly picked time.
		orderTimeView.setText("");
		//地址
		addressEdit.setText("");
		//costid清空
		costId="";
		orderTime="";
		
		
		// Both parallel list pairs are cleared together so no stale id outlives its path.
		imgList.clear();
		imgIdList.clear();
		radioList.clear();
		radioIdList.clear();
		radioNumView.setText(0+"");
		radioNumView.setVisibility(View.GONE);
		int width = dp2Px(getActivity(), 48);
		int height = dp2Px(getActivity(), 38);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);	
		int padding = dp2Px(getActivity(), 2);
		layoutParams2.setMargins(0, 0, padding, 0);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		String strPropertyType = getResources().getString(R.string.select_services_type);
		selectPropertyView.setText(strPropertyType);
		
		
		imgAdapter.notifyDataSetChanged();
	}
	
@Override
public void onDestroy() {
	super.onDestroy();
	// The lists are fields of the fragment, so clearing them here drops any attachments that were
	// picked but not submitted.
	imgList.clear();
	imgIdList.clear();
	radioList.clear();
	radioIdList.clear();
	
	
}
	private void submitContactProperty() {

        // Drops rapid repeat taps before any validation runs.
        if(ButtonSingle.isFastDoubleClick()){
			return;
		}
        
		// At least one of text, a voice id or an image id is required; for example, empty text
		// with one photo passes.
		if ("".equals(contentEdit.getText().toString()) && radioIdList.size()==0 && imgIdList.size()==0) {
			String strInputPropertyError = getActivity().getResources().getString(R.string.input_property_error);
			Toast.makeText(getActivity(), strInputPropertyError, Toast.LENGTH_SHORT).show();
			return;
		}
		// Checks run in order (category, contact, phone), and only the first failure shows a
		// toast.
		if(costId==null||"".equals(costId)){
			String strSelectServiceType = getActivity().getResources().getString(R.string.select_services_type);
			Toast.makeText(getActivity(), strSelectServiceType, Toast.LENGTH_SHORT).show();
			return;
		}
       String conatenp=contactEdit.getText().toString();
		if(conatenp==null||"".equals(conatenp)){
			String strInputContact = getActivity().getResources().getString(R.string.input_contact);
			Toast.makeText(getActivity(), strInputContact, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String phone=phoneEdit.getText().toString();
		if(phone==null||"".equals(phone)){
			String strInputPhone = getActivity().getResources().getString(R.string.input_phone);
			Toast.makeText(getActivity(), strInputPhone, Toast.LENGTH_SHORT).show();
			return;
		}
		// The analytics event is recorded only after every check has passed, right before the
		// request goes out.
		MobclickAgent.onEvent(getActivity(), "repairService");
		sendComplainServiceData();
	}

	

	/**
	 * 显示录音弹出框
	 */
	public void showPropertyDialog() {
		
		// Builds a voice-recording dialog with the clip list and a record/stop button; dismissing
		// it stops any active recording with code 2, which discards that clip.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		
		LayoutInflater x = LayoutInflater.from(getActivity());
		View view = x.inflate(R.layout.layout_voice, null);
		ListView voice_listView=(ListView)view.findViewById(R.id.voice_listView);
		// The adapter gets deleteRadioHandler, so a row can post its index to be removed from both
		// lists.
		voiceAdapter = new VoiceAdapterAdapter(getActivity(),radioList,deleteRadioHandler);
		voice_listView.setAdapter(voiceAdapter);
		radioBtn = (Button)view.findViewById(R.id.radio_btn);
		radioProgressBar = (NumberProgressBar)view.findViewById(R.id.numberbar_record);
		radioBtn.setOnClickListener(this);
		alertDialog.setView(view);
		// The shared dialog field now points at this voice dialog.
		dialog = alertDialog.create();
		// 当点击屏幕时，使该Dialog消失
		dialog.setCanceledOnTouchOutside(true);
		//对话框关闭时取消录音及定时器
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				stopRadio(2);
			}
		});
		dialog.show();
	}
	
	/**
	 * Stops the timer and resets the button and progress only while recording is active; the flag
	 * is cleared either way, so repeated calls are harmless.
	 */
	private void stopRadio(int state) {
		if (radioingFlag) {
			String stop = getActivity().getResources().getString(R.string.radio);
			stopRecord(state);
			timer.cancel();
			radioBtn.setText(stop);
			radioProgressBar.setProgress(0);
		}
		radioingFlag = false;
	}
	
	private void startRadio() {
		radioingFlag = true;
		String stop = getActivity().getResources().getString(R.string.stop);
		radioBtn.setText(stop);
		radioProgressBar.setMax(60);
		counter = 0;
		// Same 60-tick schedule as the recording dialog, but reaching 60 goes through
		// stopRadio(1), which also resets the button and progress bar.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						radioProgressBar.incrementProgressBy(1);
						counter++;
						if (counter == 60) {
							stopRadio(1);
						}
					}
				});
			}
		}, 1000, 1000);

		s = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis()));
		if (util == null) {
			util = new AudioRecorder2Mp3Util(null, getSDPath() + "/" + "record_cache" + ".raw", getSDPath() + "/" + s
					+ ".mp3");
			NewAudioName = getSDPath() + "/" + s + ".mp3";
		}
		if (canClean) {
			util.cleanFile(3);
		}
		util.startRecording();
		canClean = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_property_view:
			// Guards against opening the category dialog twice from a rapid double tap.
			if(CommonUtils.isFastDoubleClick()) {
				return;
			}
			showTypeDialog();
			break;
		case R.id.add_img_ico:
			//添加图片
			tokephote();
			break;
		case R.id.add_img_view:
			//添加图片
			tokephote();
			break;
		case R.id.add_voice:
			//语音
			AbViewUtil.colseVirtualKeyboard(getActivity());
			// Created once and reused, sharing the list references and handler; the dismiss
			// listener is set again on each open so closing it stops any recording as a discard.
			if(voiceManagerDialog==null){
				voiceManagerDialog=new VoiceManagerDialog(getActivity(), radioList, radioIdList, handler, true);
			}
			voiceManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					voiceManagerDialog.stopRadio(2);
				}
			});
			voiceManagerDialog.show();
			break;
		case R.id.order_time_view:
			//显示时间
			initTimePopuptWindow();
			break;
		case R.id.radio_btn:
			// The record button toggles: while recording it stops with code 1 (upload), otherwise
			// it refuses to start once 4 clips exist.
			if(radioingFlag){
				stopRadio(1);
				break;
			}
			if(radioList!=null && radioList.size()>=4){
				String toMuchRadio = getResources().getString(R.string.the_max_radio);
				Toast.makeText(getActivity(), toMuchRadio, Toast.LENGTH_SHORT).show();
				break;
			}
			startRadio();
			break;
		case R.id.btn_submit:
			/*
			 * 报修提交
			 */
			if (AbStrUtil.isEmpty(orderTimeView.getText().toString())){
				ToastUtils.showToast(getActivity(),"请选择预约的时间");

			}else{

				// The pattern must match the text wheelMain.getTime() puts in the label; a parse
				// failure is caught and nothing is submitted.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
				Date d1 = format.parse(orderTimeView.getText().toString());
				Date d2 = new Date();
				long diff = d1.getTime() - d2.getTime();
				// Integer division by 86,400,000 ms truncates, so a time 30 days 23 hours ahead
				// gives 30 and passes, 31 days gives 31 and is rejected, and past times give zero
				// or negative values and pass.
				long days = diff / (1000 * 60 * 60 * 24);
				if (days>30){
					ToastUtils.showToast(getActivity(),"请输入30天以内");
				}else{
					submitContactProperty();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			break;
		default:
			break;
		}
	}

	/**
	 * Hides the keyboard, dims the window to alpha 0.4, and shows a wheel picker that starts at
	 * the current time; both the OK button and the popup's dismiss listener restore alpha to 1.0.
	 */
	private void initTimePopuptWindow() {
//弹出框封装
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
        View timepicker = View.inflate(getActivity(), R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        final WheelMain wheelMain = new WheelMain(timepicker, true);
        wheelMain.screenheight = screenInfo.getHeight();
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        // android.text.format.Time counts months from 0, and the value is passed to
        // initDateTimePicker unchanged.
        int month = time.month;
        int day = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        wheelMain.initDateTimePicker(year, month, day, hour, minute);
        final PopupWindow mPopupWindow = new PopupWindow(timepicker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Anchored to R.id.ll_parent looked up in the activity's view tree, so the hosting
		// activity's layout must contain that view.
		mPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
        
        timepicker.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field and the label get the same text; the submit check later parses the
				// label, not the field.
				orderTime = wheelMain.getTime().toString();
				orderTimeView.setText(orderTime);
				mPopupWindow.dismiss();
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
				
			}
			});

	}
}
