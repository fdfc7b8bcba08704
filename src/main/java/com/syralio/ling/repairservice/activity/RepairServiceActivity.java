/*
 * Builds a repair-request form. On creation it posts the room code to fetch a service id, contact
 * phone and cost types. The user then picks a cost type and finish time, adds photos and recorded
 * audio clips, and posts everything as a repair request. Photos and clips each keep a list of
 * display paths and a parallel list of server ids; while a list holds fewer than six entries, its
 * grid shows one extra trailing add cell. Recording ticks a one-second timer, converts the file on
 * a worker thread and reports back through the handler, which uploads kept clips.
 */
package com.syralio.ling.repairservice.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.audio.NetworkAudioPlayerDialog;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ButtonSingle;
import com.syralio.ling.view.CommonUtils;
import com.syralio.ling.view.NumberProgressBar;
import com.syralio.ling.view.ScrollViewIncludeListView2;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairServiceActivity extends VolleyBaseActivity implements View.OnTouchListener {
	TextView typeView;
	ImageView img_back;
	Button btnSubmit;
	Button btnReview;
	ScrollViewIncludeListView2 gv;
	ScrollViewIncludeListView2 gv_radio;
	RadioAdapter rdAdapter;
	MyAdapter ImgAdapter;
	EditText et_tsjy, et_name, et_phone;
	ScrollView ll_view;
	TextView timepick;
	/**
	 * Display paths for the photo grid; imgIdList holds the matching server ids sent as picList,
	 * so any removal must hit both lists at the same index to keep them aligned.
	 */
	List<String> imgList = new ArrayList<String>();
	List<String> imgIdList = new ArrayList<String>();
	/**
	 * Audio file paths for the clip grid; radioIdList holds the matching server ids sent as
	 * audioList, kept index-aligned the same way as the photo lists.
	 */
	List<String> radioList = new ArrayList<String>();
	List<String> radioIdList = new ArrayList<String>();
	/**
	 * When true, tapping a clip deletes it at once and the adapter shows delete icons; a
	 * touch-down on the scroll view or a key press clears it, as does the photo flag below.
	 */
	private boolean isShowDelete;
	private boolean isShowImageDelete;
	Dialog dialog;
	ImageView img_camera, img_record, img_phone;
	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	public static final int REQUEST_ADD_PHOTO = 0x01;
	private View layout;
	private Dialog dialog_audio_recording;
	private AlertDialog.Builder builder_audio_recording;
	Tools tools;
	ArrayAdapter<String> adapter;

	suggestAdapter sAdapter;
	/**
	 * Either "img" or "radio"; tells MyDialog which list and which index field to act on.
	 */
	String type = "img";
	/**
	 * Filled from the type-list response; together with costId it must be non-empty before the
	 * submit button sends anything.
	 */
	String servicId = "";
	/**
	 * Holds contactPhone from the type-list response when the server sends a non-empty one.
	 */
	String servicPhone = "";
	String costId = "";

	int index = -1;
	/**
	 * Position of the last tapped photo and clip; MyDialog reads them to view, play or delete that
	 * entry.
	 */
	int index2 = 0;
	int index3 = 0;
	private AlertDialog.Builder builder_showtips_record;
	private PopupWindow mPopupWindow;
	private WheelMain wheelMain;
	/**
	 * Path of the mp3 being recorded; it is set only when a new recorder is created, and the
	 * handler checks it after conversion.
	 */
	private String NewAudioName = "";
	private Timer timer;
	/**
	 * Seconds elapsed in the current recording; reaching 60 stops it.
	 */
	private int counter = 0;
	/**
	 * False until the first recording starts; from the second recording on, cleanFile(3) runs
	 * before recording begins.
	 */
	private boolean canClean = false;
	/**
	 * Recorder for the current clip; stopRecord nulls it, so the next recording builds a new one
	 * with a fresh timestamped file name.
	 */
	private AudioRecorder2Mp3Util util = null;
	private Thread thread_record;
	private ProgressDialog tipsdialog;
	private String s = "";

	/**
	 * Runs on the main thread and receives the status that stopRecord posts once the worker thread
	 * finishes: 1 keeps the clip, 2 discards it.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Keep: if the converted mp3 exists, its path goes to the base class upload. When the
			// upload dialog closes, a returned path longer than one character and its id are
			// appended to the audio lists. The base fields are then reset to empty, so a later
			// dismissal cannot add the same clip twice.
			if (msg.what == 1) {
				if (tipsdialog != null)
					tipsdialog.dismiss();
				thread_record = null;
				File f = new File(NewAudioName);
				if (f.exists()) {
					audioPath = NewAudioName;
					startUploadAudio();
					getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							if (getmAudioPath() != null && getmAudioPath().length() > 1) {
								if (radioList.size() <= 6) {
									radioList.add(getmAudioPath());
									setmAudioPath("");
									radioIdList.add(getmAudioId());
									setmAudioId("");
									rdAdapter.notifyDataSetChanged();
								}
							}
						}
					});
				}

			} else if (msg.what == 2) {
				// Discard: the converted file is deleted, so a cancelled clip does not stay on
				// storage.
				if (tipsdialog != null)
					tipsdialog.dismiss();
				thread_record = null;
				File f = new File(NewAudioName);
				if (f.exists())
					f.delete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. initView must run before
		// initTypeData, because the response listener writes to typeView and mlist, which the
		// views built here display.
		setContentView(R.layout.activity_repairservice_priview);

		initView();
		initTypeData();

	}

	/**
	 * str_chakan holds the label for MyDialog's first button; the MyDialog constructor writes it
	 * and the dialog's onCreate reads it.
	 */
	String str_chakan = "", str_shanchu = "", str_quxiao = "";

	private void initView() {
		sAdapter = new suggestAdapter();
		img_back = (ImageView) findViewById(R.id.tv_top_location);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll_view = (ScrollView) findViewById(R.id.buses_list_layout);
		// Touches on the scroll view go to onTouch, which leaves delete mode for both grids.
		ll_view.setOnTouchListener(this);

		typeView = (TextView) findViewById(R.id.suggest_spinner);
		timepick = (TextView) findViewById(R.id.time);
		timepick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initPopuptWindow();
			}
		});
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name = (EditText) findViewById(R.id.et_name);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Drops a second tap arriving in quick succession, so one press cannot send two
				// requests.
				if (ButtonSingle.isFastDoubleClick()) {
					return;
				}
				// Submitting needs a non-empty service id, a non-empty cost id, and either
				// non-blank text or at least one audio clip.
				if (servicId.length() >= 1 && costId.length() >= 1
						&& (et_tsjy.getText().toString().trim().length() > 0 || radioList.size() > 0)) {
					// filterAlphabet removes every disallowed character, so an unchanged result
					// means the text is clean. For example, "leak!" passes as is, while text
					// containing an emoji comes back shorter and gets the warning toast.
					if (filterAlphabet(et_tsjy.getText().toString()).equals(et_tsjy.getText().toString())) {
						sendRepairService();
					} else {
						Toast.makeText(mContext, "不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Reached when an id is missing or when both text and audio are empty. With
					// both ids present, blank text prompts for content; otherwise the user is
					// asked to pick a service type.
					if (servicId.length() >= 1 && costId.length() >= 1) {
						if (et_tsjy.getText().toString().trim().length() < 1) {
							Toast.makeText(mContext, "请填写维修内容或者录制语音", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "请选择服务类型", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		typeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				showTypeDialog();
			}
		});
		et_tsjy = (EditText) findViewById(R.id.et_tsjy);

		gv = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);
		gv_radio = (ScrollViewIncludeListView2) findViewById(R.id.gv_radio);

		ImgAdapter = new MyAdapter();
		rdAdapter = new RadioAdapter();
		gv_radio.setAdapter(rdAdapter);
		gv.setAdapter(ImgAdapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index2 = position;
				type = "img";
				int size = ImgAdapter.getCount();
				// The last cell is the add cell only while fewer than six photos exist. For
				// example, with 2 photos getCount is 3: tapping position 2 opens the picker, while
				// positions 0 and 1 delete (in delete mode) or open MyDialog.
				if (imgList.size() < 6 && position <= 5 && (position + 1 == size)) {
					// photo
					tokephote();
					isShowImageDelete = false;
				} else {
					if (isShowImageDelete) {
						// Removes from both parallel lists at the same position so ids stay
						// matched to paths.
						imgList.remove(position);
						imgIdList.remove(position);
						isShowImageDelete = false;
						ImgAdapter.notifyDataSetChanged();
					} else {
						// type and index2 were already set above, so the dialog acts on this
						// photo.
						dialog = new MyDialog(mContext, R.style.SelectDialog, "查看大图");
						dialog.show();
					}
				}
			}
		});
		gv_radio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				type = "radio";
				index3 = position;
				int size = rdAdapter.getCount();
				// With 6 clips getCount is 6 and there is no add cell, so every position is a
				// clip; with fewer, the last position starts the record flow.
				if ((position + 1) == size && size <= 6 && radioList.size() < 6) {
					showSoundRecordDialog();
					isShowDelete = false;
					rdAdapter.notifyDataSetChanged();
				} else {
					if (isShowDelete) {
						radioList.remove(position);
						radioIdList.remove(position);
						rdAdapter.notifyDataSetChanged();
						isShowDelete = false;
					} else {
						dialog = new MyDialog(mContext, R.style.SelectDialog, "播放");
						dialog.show();

					}
				}
				// Redraws in every branch so delete-icon visibility follows the flag.
				rdAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Switches clip delete mode and redraws, so each cell's delete icon follows the new value.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		rdAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as above, for the photo grid.
	 */
	public void setIsShowImageDelete(boolean isShowImageDelete) {
		this.isShowImageDelete = isShowImageDelete;
		ImgAdapter.notifyDataSetChanged();
	}

	/**
	 * Lists the cost types from mlist through sAdapter. If mlist is empty, nothing can be chosen,
	 * costId stays empty and submission stays blocked.
	 */
	private void showTypeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("请选择服务类型");
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
		ListView listView = (ListView) view.findViewById(R.id.dialoglist);
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The costName and costId keys come from the maps that SuggestTypeListener builds
				// from each server entry; the dialog is closed through the shared dialog field
				// assigned below.
				typeView.setText(mlist.get(arg2).get("costName"));
				costId = mlist.get(arg2).get("costId");

				dialog.dismiss();
			}
		});

		builder.setView(view);
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Three-button sheet for the tapped grid item: the first button views photos or plays the
	 * clip, the second deletes it, the third closes the sheet. It relies on type and index2 or
	 * index3 being set before show(), and it closes itself through the outer dialog field, which
	 * holds this instance.
	 */
	public class MyDialog extends Dialog {
		TextView btn_show, btn_delet, btn_cancle;

		public MyDialog(Context context, int theme, String str) {
			super(context, theme);
			// The label goes into the outer field so onCreate, which runs later on show(), can
			// read it.
			str_chakan = str;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sugesstion);
			btn_show = (TextView) findViewById(R.id.show);
			btn_show.setText(str_chakan);
			btn_show.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (type.equals("img")) {
						Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
						// All paths are passed so the viewer can page through them; nowImage picks
						// the one to open first.
						String[] strs = new String[imgList.size()];
						for (int i = 0; i < strs.length; i++) {
							strs[i] = imgList.get(i);
						}
						intent.putExtra("urls", strs);
						intent.putExtra("nowImage", imgList.get(index2));
						dialog.dismiss();
						startActivity(intent);
					} else {
						// This local shadows the outer dialog field, so the sheet is closed below
						// through RepairServiceActivity.this.dialog.
						NetworkAudioPlayerDialog dialog = new NetworkAudioPlayerDialog(mContext, radioList.get(index3));

						Log.i("1111111", radioList.get(index3));
						// The player can only be closed by its own controls.
						dialog.setCancelable(false);
						RepairServiceActivity.this.dialog.dismiss();
						dialog.show();
					}
				}
			});
			btn_delet = (TextView) findViewById(R.id.delet);
			btn_delet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (type.equals("img")) {
						// Deletes at the same index in both lists so the remaining ids stay
						// aligned with their paths.
						imgList.remove(index2);
						imgIdList.remove(index2);
						ImgAdapter.notifyDataSetChanged();
						dialog.dismiss();
					} else {
						radioList.remove(index3);
						radioIdList.remove(index3);
						rdAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}
			});
			btn_delet.setText("删除");
			btn_cancle = (TextView) findViewById(R.id.cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

		}
	}

	/**
	 * Opens the multi-photo picker and passes the current photo count under both "type" and
	 * "size"; the result arrives in onActivityResult under REQUEST_ADD_PHOTO.
	 */
	public void tokephote() {

		Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
		intent.putExtra("type", imgList.size());
		intent.putExtra("size", imgList.size());
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and non-null data are checked, not resultCode.
		if (requestCode == REQUEST_ADD_PHOTO && data != null) {
			List<String> image = (List<String>) data.getExtras().getSerializable("samllPath");
			for (int i = 0; i < image.size(); i++) {
				String c = image.get(i);
				if (c != null) {
					imgList.add(c);
				}
			}
			// Unlike imgList, which is appended to, the id list is replaced by the whole "imageId"
			// list the picker returns.
			imgIdList = (List<String>) data.getExtras().getSerializable("imageId");
			ImgAdapter.notifyDataSetChanged();
		}
	}

	public static String filterAlphabet(String str) {
		String regex = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);

		return m.replaceAll("");
	}

	/**
	 * One map per cost type, mapping each JSON key to its string value. SuggestTypeListener
	 * appends to it; sAdapter and the type dialog read it by position.
	 */
	List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();

	/**
	 * Shows each mlist entry's costName as a row. The click handler reads mlist directly, so the
	 * null and zero returns of getItem and getItemId are never used there.
	 */
	public class suggestAdapter extends BaseAdapter {
		public suggestAdapter() {

		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			TextView tv = (TextView) view.findViewById(R.id.listtext);
			tv.setText(mlist.get(i).get("costName"));
			return view;
		}

	}

	/**
	 * The URL is host, a colon, the port, then the repairTypeList path. The body comes from
	 * getSuggestType, and the reply goes to SuggestTypeListener.
	 */
	public void initTypeData() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
				.append("/mobileInterface/service/special/repairTypeList");
		Log.i("111111", "URL=" + url.toString());
		JsonObjectRequest sRequest = new JsonObjectRequest(Method.POST, url.toString(), getSuggestType(),
				SuggestTypeListener(), errorListener());
		executeRequest(sRequest);
	}

	/**
	 * Stores serviceId, or shows the no-service text in typeView when it is missing or empty, plus
	 * an optional contactPhone. It then turns each object in "list" into a string map and appends
	 * it to mlist. Any JSON error, such as a missing "list", is caught and logged, and mlist keeps
	 * whatever was added before the failure.
	 */
	private Response.Listener<JSONObject> SuggestTypeListener() {
		return new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject arg0) {
				try {
					Log.i("11111", "" + arg0);
					if (arg0.has("serviceId") && arg0.getString("serviceId").length() > 0) {
						servicId = arg0.getString("serviceId");
					} else {
						Toast.makeText(mContext, "暂无服务类型", Toast.LENGTH_SHORT).show();
						typeView.setText("暂无服务类型");
					}
					if (arg0.has("contactPhone") && arg0.getString("contactPhone").length() > 0) {
						servicPhone = arg0.getString("contactPhone");
					}
					JSONArray array = arg0.getJSONArray("list");
					Log.i("111111", "" + array);

					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject json = array.getJSONObject(i);
						Iterator<String> it = json.keys();
						while (it.hasNext()) {
							String key = it.next();
							map.put(key, json.getString(key));

						}
						mlist.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The body carries the roomCode saved in the "nearbySetting" Tools store; null is returned if
	 * the put throws.
	 */
	public JSONObject getSuggestType() {
		JSONObjectUtil param = new JSONObjectUtil();
		Tools tools = new Tools(mContext, "nearbySetting");
		try {
			param.put("roomCode", tools.getValue("newRoomCode"));
			return param;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Posts the form built by getSendRepairService to the repairAdd path on the same host and port
	 * as the type request.
	 */
	public void sendRepairService() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
				.append("/mobileInterface/service/special/repairAdd");
		JsonObjectRequest sRequest = new JsonObjectRequest(Method.POST, url.toString(), getSendRepairService(),
				sendRepairServiceListener(), errorListener());
		executeRequest(sRequest);

	}

	private Response.Listener<JSONObject> sendRepairServiceListener() {
		return new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject arg0) {
				try {
					// Result "0" means success: the server message is shown and the screen closes.
					// Any other result shows the message and keeps the form, so the user can
					// retry.
					if (arg0.getString("result").toString().equals("0")) {
						Toast.makeText(mContext, arg0.getString("message").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(mContext, arg0.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Combines the stored user id and room code, the chosen service and cost ids, the content
	 * text, the time label and the contact fields. picList and audioList are arrays of pictrueId
	 * and audioId objects in list order; empty id lists give empty arrays. Null is returned if any
	 * put throws.
	 */
	public JSONObject getSendRepairService() {
		JSONObjectUtil param = new JSONObjectUtil();
		Tools tools = new Tools(mContext, "nearbySetting");
		try {
			param.put("userId", tools.getValue("userId"));
			param.put("serviceId", servicId);
			param.put("roomCode", tools.getValue("newRoomCode"));
			param.put("costId", costId);
			param.put("content", et_tsjy.getText().toString());
			param.put("needFinishedTime", timepick.getText().toString());

			param.put("contactPhone", et_phone.getText().toString());
			param.put("contactName", et_name.getText().toString());
			JSONArray array = new JSONArray();
			if (imgIdList.size() >= 1) {
				for (int i = 0; i < imgIdList.size(); i++) {
					JSONObjectUtil json = new JSONObjectUtil();
					json.put("pictrueId", imgIdList.get(i));
					array.put(i, json);
				}
			}

			param.put("picList", array);

			JSONArray array2 = new JSONArray();
			if (radioIdList.size() >= 1) {
				for (int i = 0; i < radioIdList.size(); i++) {
					JSONObjectUtil json = new JSONObjectUtil();
					json.put("audioId", radioIdList.get(i));
					array2.put(i, json);
				}
			}

			param.put("audioList", array2);
			return param;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Cell count is clips plus one while there are fewer than six clips, otherwise the clip count.
	 * For example, 3 clips give 4 cells, the last being the add cell, and 6 clips give 6 cells.
	 */
	public class RadioAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public RadioAdapter() {
			inflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			if (radioList.size() < 6) {
				return radioList.size() + 1;
			} else {
				return radioList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_radioview, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			FrameLayout fl = (FrameLayout) view.findViewById(R.id.layout);
			ImageView delet = (ImageView) view.findViewById(R.id.img_delete);
			LinearLayout ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
			TextView tv_add = (TextView) view.findViewById(R.id.tx_addradio);
			ImageView imgadd = (ImageView) view.findViewById(R.id.img_addradio);
			// With no clips, every cell keeps the layout's default add appearance.
			if (radioList.size() >= 1) {
				// every item except the trailing "add" cell shows a recorded clip
				if (position != radioList.size()) {
					ll_add.setBackgroundResource(R.drawable.roundedrectangle);
					tv_add.setVisibility(View.GONE);
					imgadd.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					if (position <= radioList.size() - 1) {
						// The delete icon is shown on clip cells only while delete mode is on.
						if (isShowDelete) {
							delet.setVisibility(View.VISIBLE);
						} else {
							delet.setVisibility(View.GONE);
							tv_add.setVisibility(View.GONE);
							imgadd.setVisibility(View.GONE);
						}
					} else if (position == 6) {
						view.setVisibility(View.GONE);
					}
				}
			}

			return view;
		}

	}

	/**
	 * Photo grid adapter with the same count rule as RadioAdapter; photo cells load their picture
	 * as a square thumbnail through PictureHelper.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			if (imgList.size() < 6) {
				return imgList.size() + 1;
			} else {
				return imgList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_imgview, null);
			ImageView img = (ImageView) view.findViewById(R.id.img_pic);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.layout);
			LinearLayout addImg = (LinearLayout) view.findViewById(R.id.ll_picparent);
			ImageView delet = (ImageView) view.findViewById(R.id.img_delete);
			if (imgList.size() >= 1) {
				// Positions below imgList.size() are photos and hide the add area; the position
				// equal to the size stays as the add cell.
				if (position <= imgList.size() - 1) {
					addImg.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					PictureHelper.showPictureWithSquare(RepairServiceActivity.this, img, imgList.get(position));
					if (isShowImageDelete) {
						delet.setVisibility(View.VISIBLE);
					} else {
						delet.setVisibility(View.GONE);
					}
				} else if (position == 6) {
					ll.setVisibility(View.GONE);
				}
			}
			return view;
		}

	}

	/**
	 * Any touch-down on the scroll view leaves delete mode in both grids and redraws them; it
	 * returns false so the scroll view still handles the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isShowImageDelete || isShowDelete) {
				Log.i("111111", "点击了");
				isShowImageDelete = false;
				isShowDelete = false;
				rdAdapter.notifyDataSetChanged();
				ImgAdapter.notifyDataSetChanged();
			}
		}
		return false;
	}

	/**
	 * While either delete mode is on, any key, Back included, only leaves delete mode and returns
	 * false without calling super, so the screen stays open. Otherwise the default handling
	 * applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isShowImageDelete || isShowDelete) {
			isShowImageDelete = false;
			isShowDelete = false;
			rdAdapter.notifyDataSetChanged();
			ImgAdapter.notifyDataSetChanged();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 语音
	private void showSoundRecordDialog() {

		// Asks for confirmation first. Only "yes" builds the recording dialog, which cannot be
		// cancelled: it ends through OK, Cancel or the 60-second limit. Each path calls stopRecord
		// with 1 to keep or 2 to discard and cancels the timer.
		builder_showtips_record = new AlertDialog.Builder(mContext);
		builder_showtips_record.setTitle(getString(R.string.recording_sound));
		builder_showtips_record.setMessage(getString(R.string.record_sound_tips));
		builder_showtips_record.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				LayoutInflater i = getLayoutInflater();
				layout = i.inflate(R.layout.audio_record_layout, null);
				builder_audio_recording = new AlertDialog.Builder(mContext);
				builder_audio_recording.setView(layout);
				builder_audio_recording.setCancelable(false);
				builder_audio_recording.setPositiveButton(getString(R.string.record_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopRecord(1);
						timer.cancel();
						dialog_audio_recording.dismiss();
					}

				});
				builder_audio_recording.setNegativeButton(getString(R.string.record_cancle), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopRecord(2);
						timer.cancel();
						dialog_audio_recording.dismiss();
					}
				});
				dialog_audio_recording = builder_audio_recording.show();
				final NumberProgressBar bnp = (NumberProgressBar) layout.findViewById(R.id.numberbar_record);
				// Max 60 matches the 60 one-second ticks, so a full bar means the limit was
				// reached.
				bnp.setMax(60);
				counter = 0;
				timer = new Timer();
				// recording stops automatically after 60 seconds
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the timer's own thread, so the progress, counter and
						// dialog changes are posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bnp.incrementProgressBy(1);
								counter++;
								if (counter == 60) {
									stopRecord(1);
									timer.cancel();
									dialog_audio_recording.dismiss();
								}
							}
						});
					}
				}, 1000, 1000);

				// The timestamp names the mp3; "hh" is the 12-hour clock field.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
				s = sdf.format(new Date(System.currentTimeMillis()));
				// Both paths are built from getSDPath, and NewAudioName is set only together with
				// a new recorder.
				if (util == null) {
					util = new AudioRecorder2Mp3Util(null, getSDPath() + "/" + "record_cache.raw", getSDPath() + "/" + s + ".mp3");
					NewAudioName = getSDPath() + "/" + s + ".mp3";
				}
				if (canClean) {
					util.cleanFile(3);
				}
				util.startRecording();
				canClean = true;
			}
		});
		builder_showtips_record.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder_showtips_record.show();
	}

	/**
	 * Shows a progress dialog, then on a worker thread stops recording, converts, cleans, closes
	 * and nulls util. The finally block posts the status to h even if conversion throws, so the
	 * dialog is always dismissed and the file kept or deleted.
	 */
	private void stopRecord(final int status) {
		tipsdialog = ProgressDialog.show(mContext, "正在转换数据..", "请稍后..", true, true);
		tipsdialog.show();
		thread_record = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					util.stopRecordingAndConvertFile();
					util.cleanFile(1);
					util.close();
					util = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = status;
					h.sendMessage(msg);
				}
			}
		});
		thread_record.start();
	}

	/**
	 * Stops the tick timer and, if a recorder is still active, stops and converts it on the main
	 * thread and releases it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (util != null) {
			util.stopRecordingAndConvertFile();
			util.cleanFile(1);
			util.close();
			util = null;
		}

	}

	/**
	 * Dims the window to 0.4 alpha and shows a wheel date-time picker, starting at the current
	 * time, in a focusable popup. Alpha is restored to 1 on OK, which also writes
	 * wheelMain.getTime() into timepick, and again by the dismiss listener for any other
	 * dismissal.
	 */
	private void initPopuptWindow() {
		View popview = View.inflate(this, R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(RepairServiceActivity.this);
		wheelMain = new WheelMain(popview, true);
		wheelMain.screenheight = screenInfo.getHeight();

		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// android.text.format.Time months run from 0 to 11; the value is passed unchanged to the
		// picker.
		int month = t.month;
		int day = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		WindowManager.LayoutParams param = getWindow().getAttributes();
		param.alpha = 0.4f;
		getWindow().setAttributes(param);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);

		mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// The popup is centred over the ll_parent view.
		mPopupWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
		View btnOkay = popview.findViewById(R.id.btn_ok);
		btnOkay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timepick.setText(wheelMain.getTime());
				mPopupWindow.dismiss();
				WindowManager.LayoutParams param = getWindow().getAttributes();
				param.alpha = 1f;
				getWindow().setAttributes(param);
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams param = getWindow().getAttributes();
				param.alpha = 1f;
				getWindow().setAttributes(param);
			}
		});

	}

	/**
	 * Returns the vicityCache folder on external storage when it is mounted, otherwise null;
	 * recording file paths are built from this result.
	 */
	protected File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = new File(Environment.getExternalStorageDirectory() + "/vicityCache/");
		}

		return sdDir;
	}

	/**
	 * Recursively sums file lengths under the folder, then converts to whole mebibytes by integer
	 * division; for example, 3,500,000 bytes / 1048576 = 3.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size / 1048576;
	}

}
