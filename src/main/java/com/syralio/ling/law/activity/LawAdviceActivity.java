/*
 * Shows the legal-advice message thread for the current user and lets them send text, a photo or a
 * voice recording into it. initdata posts a paged request, and lawmessageResponseListener either
 * rebuilds the list from page 1 or puts an older page in front of it. reply posts a new message
 * and, on success, resets paging and reloads page 1. A one-second timer forces that same page-1
 * reload every 30 seconds through handler_refresh. Recording runs from showSoundRecordDialog to
 * stopRecord on a worker thread, then to handler, which uploads the mp3 and calls reply with the
 * returned audio id.
 */
package com.syralio.ling.law.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.activity.PhotoSingleActivity;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.newmessage.adapter.LawMessageDetailAdapter;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.NumberProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@description:法律咨询
 */
public class LawAdviceActivity extends VolleyBaseActivity {
	private PullToRefreshListView mListView;// 下拉刷新
	private LawMessageDetailAdapter myadapter;// 适配器
	/**
	 * Rows are kept oldest first after each load. When paging resets, the list is replaced with a
	 * new one rather than cleared.
	 */
	private List<Map<String, Object>> list;// 数据

	private static final int REQUEST_ADD_PHOTO = 1;// 发送图片
	private LayoutInflater inflater;// 布局转载器
	private Dialog dialog_audio_recording;
	/**
	 * Created only when null and set back to null by stopRecord's worker thread, so each recording
	 * after a stop gets a new instance and a new timestamped mp3 name.
	 */
	private AudioRecorder2Mp3Util util = null;
	/**
	 * Holds the mp3 path chosen when util was last created; handler reads it to find the file to
	 * upload or delete.
	 */
	private String NewAudioName = "";
	private AlertDialog.Builder builder_showtips_record;// 点击录音后，开始录音、取消录音对话框
	private View layout;// 录音弹出动画窗口
	private ProgressDialog tipsdialog;// 正在转换数据对话框
	private AlertDialog.Builder builder_audio_recording;
	private ImageButton img_law_camera;
	private ImageButton img_law_audio;
	private EditText et_law;
	private ImageButton btn_law_commit;
	private ImageView iv_right;
	private int totalnum = 0;// 总数量
	/**
	 * One-based page sent as pageIndex. The page*10 comparisons treat every page as ten rows.
	 */
	private int page = 1;
	/**
	 * Seconds elapsed in the current recording; reaching 60 stops it automatically.
	 */
	private int counter = 0;
	/**
	 * Seconds since the last automatic reload, advanced on the timer thread.
	 */
	private int secound = 0;
	private Timer timer;
	private Timer timer_refresh;
	/**
	 * True means the next successful response rebuilds the list and adapter. False means it puts
	 * an older page in front of the existing rows.
	 */
	private boolean isFirst = true;// 第一次进入时刷新 
	/**
	 * Stays false until the first recording has started, so cleanFile(3) is skipped before that
	 * first start.
	 */
	private boolean canClean = false;

	String kefuPhone = "";

	/**
	 * Runs on the main thread, so the timer thread never touches list or the request queue
	 * directly. It performs the same reset as a pull-up or a successful reply.
	 */
	Handler handler_refresh = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			totalnum = 0;
			page = 1;
			isFirst = true;
			list = new ArrayList<Map<String, Object>>();
			initdata(page);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_lawadvice);
		inflater = getLayoutInflater();
		list = new ArrayList<Map<String, Object>>();
		// The progress dialog shown here is dismissed inside lawmessageResponseListener once the
		// first response arrives.
		showprocessdialog();
		initview();
		initdata(page);
		
		// Ticks once per second after a one-second delay. It is cancelled in onStop and only
		// created in onCreate.
		timer_refresh = new Timer();
		timer_refresh.schedule(new TimerTask() {
			@Override
			public void run() {
				secound ++;
				// At tick 30, secound returns to 0 and one refresh message is sent, giving one
				// reload roughly every 30 seconds.
				if(secound%30 == 0){
					secound = 0;
					handler_refresh.sendEmptyMessage(0);
				}
			}
		}, 1000l, 1000l);
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initview() {
		HeaderBar
		.createCommomBack(this, "法律消息", getString(R.string.back), R.drawable.img_renthosu_call, this);
		mListView = (PullToRefreshListView) findViewById(R.id.list_law_advive);
		// Only pull-down is allowed until the first response arrives. That response switches the
		// mode to BOTH or narrows it.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setItemClickAble(false);
		
		img_law_camera = (ImageButton) findViewById(R.id.img_law_camera);//拍照
		img_law_camera.setOnClickListener(this);
		img_law_audio = (ImageButton) findViewById(R.id.img_law_audio);//录音
		img_law_audio.setOnClickListener(this);
		et_law = (EditText) findViewById(R.id.et_law);
		btn_law_commit = (ImageButton) findViewById(R.id.btn_law_commit);//提交
		btn_law_commit.setOnClickListener(this);
	}
	
	/**
	 * 上传数据
	 * 
	 */
	private void reply(String param, String type) {
		// Builds the publish URL from the configured server host and port, then posts the
		// parameters produced for the given type.
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl())
		.append(":")
		.append(UrlConstants.getBcpServerPort())
		.append(
				"/mobileInterface/law/lawConsultInfo/publishLaw");
		executeRequest(new JsonObjectRequest(Method.POST, sb.toString(),
				getReplyParams(param, type), ReplyResponseListener(), errorListener()));
	}

	/**
	 * 回复参数
	 */
	private JSONObject getReplyParams(String param, String type) {
		// Identity values come from the "nearbySetting" store. The type decides which single key
		// carries param ("content", "pictureId" or "audioId"). An unknown type sends only the
		// identity fields, and an exception yields null.
		JSONObjectUtil jsonparams = new JSONObjectUtil();
		Tools userinfo = new Tools(this.mContext, "nearbySetting");
		try {
			jsonparams.put("smallCommunityCode", userinfo.getValue("smallCommunityCode"));
			jsonparams.put("userId", userinfo.getValue("userId"));
			if("text".equals(type)){//发送文本
				jsonparams.put("content", param);
			}else if("picture".equals(type)){//发送图片
				jsonparams.put("pictureId", param);
			}else if("audio".equals(type)){//发送音频
				jsonparams.put("audioId", param);
			}
			return jsonparams;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *回复结果
	 */
	private Response.Listener<JSONObject> ReplyResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// An empty body counts as a failure, the same as a parse error.
				if (jsonObject.toString().trim().length() > 0) {
					try {
						int result = jsonObject.getInt("result");
						if (result == 0) {//回复成功
							et_law.setText("");
							totalnum = 0;
							page = 1;
							isFirst = true;
							list = new ArrayList<Map<String, Object>>();
							// Sending succeeded, so the input is cleared and the thread reloads
							// from page 1 to include the new message.
							initdata(page);
						}
						else {
							Toast.makeText(mContext,
									jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						showErrortoast();
						e.printStackTrace();
					}
				} else {
					showErrortoast();
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both timers are stopped so no refresh or recording tick fires while the activity is not
		// visible.
		if(timer_refresh != null){
			timer_refresh.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
	}

	/**
	 *请求数据
	 */
	private void initdata(int index) {
		// Requests one page of replies; lawmessageResponseListener handles every result.
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl())
		.append(":")
		.append(UrlConstants.getBcpServerPort())
		.append(
				"/mobileInterface/law/lawConsultingReplay/findReplyList");
		executeRequest(new JsonObjectRequest(Method.POST, sb.toString(),
				getlawMessageParams(index), lawmessageResponseListener(), errorListener()));
	}

	/**
	 *获取参数
	 */
	private JSONObject getlawMessageParams(int index) {
		JSONObjectUtil jsonparams = new JSONObjectUtil();
		Tools userinfo = new Tools(this.mContext, "nearbySetting");
		try {
			jsonparams.put("smallCommunityCode", userinfo.getValue("smallCommunityCode"));
			jsonparams.put("userId", userinfo.getValue("userId"));
			// The page number is sent as a string, for example "2" for the second page.
			jsonparams.put("pageIndex", String.valueOf(index));
			return jsonparams;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回json数据
	 */
	private Response.Listener<JSONObject> lawmessageResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					mListView.onRefreshComplete();
					// The mode is reset to BOTH on every response, then narrowed below when no
					// older page remains.
					mListView.setMode(Mode.BOTH);
					// The right header icon becomes a dial button only when the server supplies a
					// non-empty contactPhone; otherwise it is hidden.
					if(jsonObject.has("contactPhone") && jsonObject.getString("contactPhone").length() > 0){//客服电话
						kefuPhone = jsonObject.getString("contactPhone");

						iv_right = (ImageView) findViewById(R.id.iv_right);
						iv_right.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(kefuPhone!= null && !"".equals(kefuPhone)){
									try{
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+kefuPhone));
										enterAtivityNotFinish(intent);
									}catch(Exception ex){
										ex.printStackTrace();
										Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(mContext, "暂无服务电话", Toast.LENGTH_SHORT).show();
								}
							}
						});

					}else{
						iv_right = (ImageView) findViewById(R.id.iv_right);
						iv_right.setVisibility(View.GONE);
					}
					
					// Dismissed before result is checked, so the dialog closes on both success and
					// failure responses.
					dismissdialog();
					int result = jsonObject.getInt("result");
					if (result == 0) {
						if(isFirst){
							mListView.setVisibility(View.VISIBLE);
							list = new ArrayList<Map<String, Object>>();
							((TextView)findViewById(R.id.tx_message)).setVisibility(View.GONE);
							// Example: totalNum 25 at page 1 gives 25 > 10, so pull-down stays on.
							// At page 3, 25 <= 30, so only pull-up (reload) remains.
							totalnum = Integer.parseInt(jsonObject.get("totalNum").toString());
							if(totalnum <= page*10){
								mListView.setMode(Mode.PULL_FROM_END);
							}
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonobj = jsonArray.getJSONObject(i);
								Iterator<String> sIterator = jsonobj.keys();
								while (sIterator.hasNext()) {
									String key = sIterator.next();
									String value;
									// A JSON null sendTime is stored as an empty string instead of
									// being read with getString.
									if("sendTime".equals(key)){
										if(jsonobj.isNull("sendTime")){//空反馈
											value = "";
										}else{
											value = jsonobj.getString(key);
										}
									}
									else{
										value = jsonobj.getString(key);
									}
									map.put(key, value);
								}
								list.add(map);
							}
							// Rows are reversed so the oldest appears at the top and the newest at
							// the bottom.
							Collections.reverse(list);
							// The previous adapter is released before a new one replaces it.
							if (myadapter != null)
								myadapter.release();
							myadapter = new LawMessageDetailAdapter(mContext,list);
							
							mListView.setAdapter(myadapter);
							// Scrolls to the newest message at the bottom.
							mListView.showTheLastItem(myadapter.getCount()-1);
							mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
								@Override
								public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
									// A further page is requested only when totalnum exceeds
									// page*10. Otherwise the pull ends with no request.
									if(totalnum > page*10){//第几页
										page++;
										initdata(page);
									}
								}

								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
									// Pull-up discards all loaded pages and reloads page 1, the
									// same reset that handler_refresh performs.
									totalnum = 0;
									page = 1;
									isFirst = true;
									list = new ArrayList<Map<String, Object>>();
									initdata(page);
								}
							});
							// Later responses are treated as older pages until something sets
							// isFirst back to true.
							isFirst = false;
						}else{
							// Builds the older page separately so it can be reversed on its own
							// and placed in front of the rows already shown.
							List<Map<String, Object>> plist = new ArrayList<Map<String, Object>>();
							mListView.setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.tx_message)).setVisibility(View.GONE);
							totalnum = Integer.parseInt(jsonObject.get("totalNum").toString());
							if(totalnum <= page*10){
								mListView.setMode(Mode.PULL_FROM_END);
							}
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonobj = jsonArray.getJSONObject(i);
								Iterator<String> sIterator = jsonobj.keys();
								while (sIterator.hasNext()) {
									String key = sIterator.next();
									String value;
									if("sendTime".equals(key)){
										if(jsonobj.isNull("sendTime")){//空反馈
											value = "";
										}else{
											value = jsonobj.getString(key);
										}
									}
									else{
										value = jsonobj.getString(key);
									}
									map.put(key, value);
								}
								plist.add(map);
							}
							Collections.reverse(plist);
							// Example: with rows 11–20 shown, page 2 brings rows 1–10, giving the
							// order 1–20. The adapter keeps its instance and only receives the new
							// list.
							plist.addAll(list);
							list = plist;
							myadapter.setlist(list);
							myadapter.notifyDataSetChanged();
							// The listeners are reattached with the same logic as in the
							// first-page branch.
							mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
								@Override
								public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
									if(totalnum > page*10){//第几页
										page++;
										initdata(page);
									}
								}

								@Override
								public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
									totalnum = 0;
									page = 1;
									isFirst = true;
									list = new ArrayList<Map<String, Object>>();
									initdata(page);
								}
							});
						}

					} else {
						((TextView)findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						// On a non-zero result, pulling is disabled when no further page is
						// expected and an empty-state message is shown instead of the list.
						if(totalnum <= page*10){
							mListView.setMode(Mode.DISABLED);
						}
						if(jsonObject.has("message")) Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						dismissdialog();
					}
				} catch (Exception e) {
					showErrortoast();
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.img_law_camera:
			tokephote();
			break;
		case R.id.img_law_audio:
			showSoundRecordDialog();
			break;
		case R.id.btn_law_commit:
			// The text is accepted only if filtering removed nothing. For example, "abc" plus an
			// emoji filters to "abc", which differs from the input, so the warning toast is shown.
			if(filterAlphabet(et_law.getText().toString()).equals(et_law.getText().toString())){
				if(et_law.getText().toString() == null || et_law.getText().toString().equals("")){
					Toast.makeText(mContext, "请输入内容后提交", Toast.LENGTH_SHORT).show();
					break;
				}else if(et_law.getText().toString().length() > 200){
					Toast.makeText(mContext, "最多可以输入200个字", Toast.LENGTH_SHORT).show();
					break;
				}else{
					reply(et_law.getText().toString(), "text");
				}
			}else{
				Toast.makeText(mContext, "不能输入表情和特殊符号，请检查内容后提交", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_back:
			exitActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the photo picker started in tokephote are handled, and only when it
		// returned an "imageId" extra.
		if (requestCode == REQUEST_ADD_PHOTO && data != null) {
			String imageId = data.getStringExtra("imageId");
			if (imageId != null)
				reply(imageId, "picture");
		}
	}
	

	/**
	 * 拍照或者相册
	 */
	public void tokephote() {
		Intent intent = new Intent(mContext, PhotoSingleActivity.class);
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}
	
	/**
	 * 去除字符串中不允许的字符
	 */
	public static String filterAlphabet(String strChars) { 
		// The class is negated, so every character not listed in it, such as most emoji and
		// symbols, is replaced with nothing.
		String regEx="[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]";
		
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strChars); 
		return m.replaceAll(""); 
	}    

	/**
	 * 录音
	 */
	private void showSoundRecordDialog() {
		// First asks for confirmation. Recording starts only from the positive button, which
		// builds a second, non-cancelable dialog with a progress bar.
		builder_showtips_record = new Builder(mContext);
		builder_showtips_record.setTitle(getString(R.string.recording_sound));
		builder_showtips_record.setMessage(getString(R.string.record_sound_tips));
		builder_showtips_record.setPositiveButton(R.string.str_yes,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LayoutInflater layoutInflater = getLayoutInflater();
						layout = layoutInflater.inflate(R.layout.audio_record_layout, null);
						builder_audio_recording = new Builder(mContext);
						builder_audio_recording.setView(layout);
						builder_audio_recording.setCancelable(false);
						builder_audio_recording.setPositiveButton(getString(R.string.record_ok),
								new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Status 1 tells handler to upload the converted file; the
								// negative button passes 2 to discard it.
								stopRecord(1);
								timer.cancel();
								dialog_audio_recording.dismiss();
							}
						});
						builder_audio_recording.setNegativeButton(getString(R.string.record_cancle),
								new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopRecord(2);
								timer.cancel();
								dialog_audio_recording.dismiss();
							}
						});
						dialog_audio_recording = builder_audio_recording.show();
						// The bar's maximum of 60 matches the 60-tick limit checked below, so it
						// fills exactly when recording stops automatically.
						final NumberProgressBar bnp = (NumberProgressBar) layout.findViewById(R.id.numberbar_record);
						bnp.setMax(60);
						counter = 0;
						timer = new Timer();
						// Ticks are moved to the UI thread so the bar, counter and dialog are only
						// touched there.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bnp.incrementProgressBy(1);
										counter++;
										// After 60 one-second ticks, recording stops as if
										// confirmed, so the maximum length is about one minute.
										if(counter == 60){
											stopRecord(1);
											timer.cancel();
											dialog_audio_recording.dismiss();
										}
									}
								});
							}
						}, 1000l, 1000l);
						
						String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis()));
						// A new mp3 name is chosen only when util is null. After a stop, the
						// worker thread has cleared util, so the next recording gets a fresh name.
						if(util == null){
							util = new AudioRecorder2Mp3Util(null, getSDPath()+"/record_cache.raw", getSDPath()+"/"+timeStamp+".mp3");
							NewAudioName = getSDPath()+"/"+timeStamp+".mp3";
						}
						// From the second recording onward, cleanFile(3) is called before
						// startRecording.
						if(canClean) {
							util.cleanFile(3);
						}
						util.startRecording();
						// Set after startRecording, so the first recording never calls
						// cleanFile(3).
						canClean = true;
						
					}
				});
		builder_showtips_record.setNegativeButton(R.string.str_no,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder_showtips_record.show();
	}
	 
	private Thread thread_record;

	private void stopRecord(final int status_type){
		// The conversion dialog stays up until handler receives the status message.
		tipsdialog = ProgressDialog.show(mContext, "正在转换数据..", "请稍后..", true, true);
		tipsdialog.show();
		thread_record = new Thread(new Runnable() {
			public void run() {
				try {
					util.stopRecordingAndConvertFile();
					util.cleanFile(1);
					util.close();
					util = null;
					
		        } catch (Exception e) {
		            e.printStackTrace();
		        }finally {
		        	// Posted in finally, so handler still runs, closes the dialog and clears
		        	// thread_record even if stopping or converting throws.
		        	Message msg1 = new Message();
		        	msg1.what = status_type;
		        	handler.sendMessage(msg1);
		        }
			}
		});

		thread_record.start();
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Status 1: the mp3 path is passed to the inherited upload through audioPath and
			// startUploadAudio.
			if (msg.what == 1){
				if(tipsdialog!=null){
					tipsdialog.dismiss();
				}
				thread_record = null;
				final File file = new File(NewAudioName);
				
				if(file.exists() ) {
					audioPath = NewAudioName;
					startUploadAudio();
					// The audio message is sent only after the upload progress dialog closes.
					// getmAudioId is null if no id was obtained, and in that case nothing is sent
					// and the file is kept.
					getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(getmAudioId() != null){
								reply(getmAudioId(), "audio");
								file.delete();
							}
						}
					});
				}
			}
			else if (msg.what == 2){
				// Status 2 (cancelled): the dialog closes and any mp3 produced by the conversion
				// is deleted.
				if(tipsdialog!=null){
					tipsdialog.dismiss();
				}
				thread_record = null;
				File file = new File(NewAudioName);
				if(file.exists())
					file.delete();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myadapter != null)
			myadapter.release();
		// A recording still in progress when the activity is destroyed is stopped, converted and
		// closed here on the main thread.
		if(util != null) {
			util.stopRecordingAndConvertFile();
			util.cleanFile(1);
			util.close();
			util = null;
			
		}
	}
	
	protected File getSDPath() {
		File sdDir = null;
		// Returns the vicityCache folder on external storage only when that storage is mounted,
		// and null otherwise.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = new File(Environment.getExternalStorageDirectory() + "/vicityCache");
			return sdDir;
		} else {
			return null;
		}
	}
	
	 /** 
     * 利用递归计算文件占用空间（单位MB）
     */  
    public static long getFolderSize(File f) throws Exception{  
        // Adds the byte lengths of all files, recursing into subdirectories.
        long size = 0;  
        File flist[] = f.listFiles();  
        for (int i = 0; i < flist.length; i++)  
        {  
            if (flist[i].isDirectory())  
            {  
                size = size + getFolderSize(flist[i]);  
            }  
            else{  
                size = size + flist[i].length();  
            }  
        }  
        // Integer division rounds down to whole megabytes; for example, 3,000,000 bytes gives 2.
        return size/(1024*1024);  
    }  
}
