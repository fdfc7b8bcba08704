/*
 * Collects a legal-advice request: on creation it posts the community code to the cost-list
 * service, and the reply supplies the service id, the contact phone and the cost types shown in
 * the type dialog. The user can also attach up to six pictures from a picker activity and up to
 * six voice recordings made with AudioRecorder2Mp3Util. The submit button posts the text, the
 * picture ids and the audio ids. Each display list and its id list are meant to stay
 * index-aligned, and type, index2 and index3 tell the shared action dialog which item to act on.
 * Recording runs from the record dialog to stopRecord, then a pool thread converts the file and
 * posts a message to the handler, which uploads or deletes it.
 */
package com.syralio.ling.law.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.audio.NetworkAudioPlayerDialog;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.ThreadPoolUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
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

/**
 * The activity is the touch listener of the scroll view, so a tap anywhere in the form can leave
 * delete mode.
 */
public class LawAdvicePreviewActivity extends VolleyBaseActivity implements View.OnTouchListener{


	/**
	 * Picture paths shown in the grid; imgIdList holds the ids for the same positions, and only
	 * the ids are sent on submit.
	 */
	List<String> img_list = new ArrayList<String>();
	List<String> imgIdList = new ArrayList<String>();
	/**
	 * Recorded audio paths used for playback; radioIdList holds the uploaded ids at the same
	 * positions and is what gets submitted.
	 */
	List<String> radio_list = new ArrayList<String>();
	List<String> radioIdList = new ArrayList<String>();
	/**
	 * One map per entry of the server's "list" array, with every value stored as a string; the
	 * code reads the keys "costName" and "costId".
	 */
	List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
	ImageView img_back, img_camera, img_phone, img_record;

	MyAdapter ImgAdapter;

	RadioAdapter rdAdapter;

	suggestAdapter sAdapter;

	ArrayAdapter<String> adapter;

	private final static int REQUEST_TAKE_PHOTO = 0;
	public final static int REQUEST_ADD_PHOTO = 1;
	private static final int REQUEST_UPLOAD_PHOTO = 17;
	private Uri mPhotoUri;

	ScrollViewIncludeListView2 gv, gv_radio;

	private String imageId = "";
	private String samllPath = "";

	/**
	 * Either "img" or "radio"; MyDialog reads it to decide whether its buttons act on img_list at
	 * index2 or on radio_list at index3.
	 */
	String type = "img";
	int index2 = 0, index3 = 0;
	Tools tools;
	EditText et_tsjy;
	TextView type_spinner;
	Dialog dialog;
	private ProgressDialog tipsdialog;
	Button btn_submit;
	Button btn_review;
	/**
	 * servicId comes from the cost-list reply and costId from the type dialog; submit requires
	 * both to be non-empty.
	 */
	String servicId = "";
	String servicPhone = "";
	String costId = "";
	ScrollView ll_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawadvice_priview);
		initTypeData();
		initView();
	}

	int index = -1;

	/**
	 * Looks up the views, wires every click handler and attaches the three adapters to the shared
	 * lists.
	 */
	private void initView() {
		sAdapter = new suggestAdapter();
		img_back = (ImageView) findViewById(R.id.tv_top_location);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_phone = (ImageView) findViewById(R.id.img_top_right);
		img_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the dialer with the number rather than placing a call; if starting the
				// intent throws, the user gets a toast instead.
				if (servicPhone != null && !"".equals(servicPhone)) {
					Intent callIntent;
					try {
						callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicPhone));
						enterAtivityNotFinish(callIntent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "暂无服务电话", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ll_view = (ScrollView) findViewById(R.id.buses_list_layout);
		ll_view.setOnTouchListener(this);

		type_spinner = (TextView) findViewById(R.id.suggest_spinner);
		type_spinner.setText("请选择服务类型");
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs a service, a chosen cost type, and either non-blank text or at
				// least one recording; pictures alone are not enough. For example, blank text with
				// one recording submits, while blank text with no recording shows the "fill in or
				// record" toast.
				if (servicId.length() >= 1 && costId.length() >= 1
						&& (et_tsjy.getText().toString().trim().length() > 0 || radio_list.size() > 0)) {
					sendLawData();
				} else if (servicId.length() >= 1 && costId.length() >= 1) {
					if (et_tsjy.getText().toString().trim().length() < 1) {
						Toast.makeText(mContext, "请填写您的投诉意见或者录制语音", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请选择服务类型", Toast.LENGTH_SHORT).show();
				}
			}
		});

		type_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Drops rapid repeated taps so that only one type dialog opens.
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				showTypeDialog();
			}
		});

		type_spinner.setSelected(false);
		et_tsjy = (EditText) findViewById(R.id.et_tsjy);
		gv = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);
		gv_radio = (ScrollViewIncludeListView2) findViewById(R.id.gv_radio);
		ImgAdapter = new MyAdapter();
		rdAdapter = new RadioAdapter();
		gv_radio.setAdapter(rdAdapter);
		gv.setAdapter(ImgAdapter);

		// While fewer than six pictures exist, the adapter adds a trailing "add" cell. With two
		// pictures the count is 3, so tapping position 2 opens the picker, and tapping 0 or 1
		// either removes the picture at once in delete mode or opens the view/delete dialog.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index2 = position;
				type = "img";
				int size = ImgAdapter.getCount();
				if (img_list.size() >= 6 || position > 5 || position + 1 != size) {
					if (isShowImageDelete) {
						img_list.remove(position);
						isShowImageDelete = false;
					} else {
						dialog = new MyDialog(mContext, R.style.SelectDialog, "查看大图", "删除");
						dialog.show();
					}
				} else {
					tokephote();
					isShowImageDelete = false;
				}
			}
		});

		// Same layout for recordings. With three recordings the count is 4, so position 3 opens
		// the record prompt; any other cell removes its entry in delete mode or opens the
		// play/delete dialog.
		gv_radio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				type = "radio";
				index3 = position;
				int size = rdAdapter.getCount();
				if (position + 1 == size && size <= 6 && radio_list.size() < 6) {
					showSoundRecordDialog();
					isShowDelete = false;
					rdAdapter.notifyDataSetChanged();
				} else {
					if (isShowDelete) {
						radio_list.remove(position);
						if (position < radioIdList.size()) {
							radioIdList.remove(position);
						}
						rdAdapter.notifyDataSetChanged();
						isShowDelete = false;
					} else {
						dialog = new MyDialog(mContext, R.style.SelectDialog, "播放", "删除");
						dialog.show();
					}
				}
				rdAdapter.notifyDataSetChanged();
			}
		});
		
	}

	/**
	 * Switches the recording badges on or off and redraws the grid so they appear or vanish.
	 */
	public void setIsShowDelete(boolean isdelete){
		isShowDelete = isdelete;
		rdAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Does the same for the picture grid's badges.
	 */
	public void setIsShowImageDelete(boolean isdelete){
		isShowImageDelete=isdelete;
		ImgAdapter.notifyDataSetChanged();
	}
	
	private void showTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择服务类型");
		LayoutInflater inflater = LayoutInflater.from(this);
		View selectView = inflater.inflate(R.layout.dialog_item, null);
		ListView dialoglist = (ListView) selectView.findViewById(R.id.dialoglist);
		dialoglist.setAdapter(sAdapter);
		dialoglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				type_spinner.setText(mlist.get(position).get("costName"));
				costId = mlist.get(position).get("costId");
				dialog.dismiss();
			}
		});
		builder.setView(selectView);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the current picture count under both extras; the picker's reply arrives in
	 * onActivityResult under REQUEST_ADD_PHOTO.
	 */
	public void tokephote() {
		Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
		intent.putExtra("type", img_list.size());
		intent.putExtra("size", img_list.size());
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add-photo request is handled; any other request code leaves the lists
		// unchanged.
		switch (requestCode) {
		case REQUEST_ADD_PHOTO:
			if (data != null) {
				// A null Intent means the picker returned nothing, and both lists stay as they
				// are. Returned paths are appended, skipping nulls. Returned ids are appended
				// too.
				List<String> bitmap = (List<String>) data.getExtras().getSerializable("samllPath");
				for (int i = 0; i < bitmap.size(); i++) {
					String bitmapstr = bitmap.get(i);
					if (bitmapstr != null) {
						img_list.add(bitmapstr);
					}
				}
				imgIdList.addAll((List<String>) data.getExtras().getSerializable("imageId"));
				ImgAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Posts the community code to the cost-list endpoint, and LawTypeListener fills the service
	 * fields and mlist.
	 */
	public void initTypeData() {
		String url = new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":")
				.append(UrlConstants.getBcpServerPort()).append("/mobileInterface/legal/costList").toString();
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, getLawType(), LawTypeListener(),
				errorListener());
		executeRequest(postRequest);
	}

	/**
	 * A missing or empty serviceId shows "no service type" in both a toast and the label, and the
	 * phone is kept only when present. Each list entry is copied key by key into a map of strings.
	 * Any JSON error, such as a missing "list", is caught; entries parsed before it stay in mlist.
	 */
	private Response.Listener<JSONObject> LawTypeListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.has("serviceId") && response.getString("serviceId").length() > 0) {
						servicId = response.getString("serviceId");
					} else {
						Toast.makeText(mContext, "暂无服务类型", Toast.LENGTH_SHORT).show();
						type_spinner.setText("暂无服务类型");
					}
					if (response.has("contactPhone") && response.getString("contactPhone").length() > 0) {
						servicPhone = response.getString("contactPhone");
					}

					JSONArray jsonArray = response.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Iterator<String> it = jsonObject.keys();
						Map<String, String> map = new HashMap<String, String>();
						while (it.hasNext()) {
							String key = String.valueOf(it.next());
							String value = jsonObject.getString(key);
							map.put(key, value);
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
	 * Reads smallCommunityCode from the "nearbySetting" store; returns null if building the object
	 * throws.
	 */
	public JSONObject getLawType() {
		JSONObjectUtil obj = new JSONObjectUtil();
		Tools tools = new Tools(mContext, "nearbySetting");
		try {
			obj.put("smallCommunityCode", tools.getValue("smallCommunityCode"));
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void sendLawData() {
		StringBuffer url = new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":")
				.append(UrlConstants.getBcpServerPort()).append("/mobileInterface/legal/add");
		JSONObject params = sendLawParams();
		// invalid content was already reported to the user
		if (params == null) {
			return;
		}
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), params,
				sendLawListener(), errorListener());
		executeRequest(postRequest);
	}

	/**
	 * A result of "0" counts as success and closes the screen; any other result shows the server's
	 * message field.
	 */
	private Response.Listener<JSONObject> sendLawListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getString("result").toString().equals("0")) {
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(mContext, response.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	/*
	 * 过滤特殊字符串
	 */

	public static String filterAlphabet(String str) {
		// The class is negated, so replaceAll deletes every character outside letters, digits, the
		// CJK range and the listed punctuation and spaces. An emoji such as "ab😀" becomes "ab".
		String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * Rather than stripping characters, the text is rejected outright when filtering would change
	 * it. The label text, which the type dialog set, is sent as costName. Each picture id becomes
	 * {"pictrueId": id} and each audio id {"audioId": id}, and empty lists are sent as empty
	 * arrays.
	 */
	public JSONObject sendLawParams() {
		JSONObjectUtil obj = new JSONObjectUtil();
		Tools tools = new Tools(mContext, "nearbySetting");
		try {
			String str = et_tsjy.getText().toString();
			String sub = filterAlphabet(str);
			if (sub.equals(str)) {
				obj.put("userId", tools.getValue("userId"));
				obj.put("serviceId", servicId);
				obj.put("smallCommunityCode", tools.getValue("smallCommunityCode"));
				obj.put("content", et_tsjy.getText().toString());
				obj.put("costName", type_spinner.getText().toString());
				JSONArray array = new JSONArray();
				if (imgIdList.size() >= 1) {
					for (int i = 0; i < imgIdList.size(); i++) {
						JSONObject js = new JSONObject();
						js.put("pictrueId", imgIdList.get(i));
						array.put(i, js);
					}
				}
				obj.put("picList", array);
				JSONArray array1 = new JSONArray();
				if (radioIdList.size() >= 1) {
					for (int i = 0; i < radioIdList.size(); i++) {
						JSONObject js = new JSONObject();
						js.put("audioId", radioIdList.get(i));
						array1.put(i, js);
					}
				}
				obj.put("audioList", array1);
			} else {
				Toast.makeText(mContext, "不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}

	/**
	 * Feeds the type dialog, one row per mlist entry labelled with its costName; a new row view is
	 * inflated on every call.
	 */
	public class suggestAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			TextView listtext = (TextView) view.findViewById(R.id.listtext);
			listtext.setText(mlist.get(position).get("costName"));
			return view;
		}
	}

	/**
	 * Backs the picture grid. Below six pictures the count is size + 1, and the extra last cell is
	 * the inflated layout left unchanged, which acts as the add cell; at six there is no add cell.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			if (img_list.size() < 6) {
				return img_list.size() + 1;
			} else {
				return img_list.size();
			}
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_imgview, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img_pic);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
			LinearLayout ll_picparent = (LinearLayout) view.findViewById(R.id.ll_picparent);
			ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);

			// Cells at a picture's index hide the add placeholder, load the image square and show
			// the delete badge only in delete mode.
			if (img_list.size() >= 1) {
				if (position <= img_list.size() - 1) {
					ll_picparent.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					PictureHelper.showPictureWithSquare(mContext, iv,
							img_list.get(position));
					if (isShowImageDelete) {
						img_delete.setVisibility(View.VISIBLE);
					} else {
						img_delete.setVisibility(View.GONE);
					}
				} else if (position == 6) {
					layout.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	private boolean isShowImageDelete,isShowDelete;
	/**
	 * Backs the recording grid with the same size + 1 rule, so five recordings give six cells and
	 * six recordings give six.
	 */
	public class RadioAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public RadioAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			if (radio_list.size() < 6) {
				return radio_list.size() + 1;
			} else {
				return radio_list.size();
			}
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_radioview, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img);
			FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout);
			ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
			LinearLayout ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
			TextView tx_add = (TextView) view.findViewById(R.id.tx_addradio);
			ImageView img_add = (ImageView) view.findViewById(R.id.img_addradio);

			// The cell at radio_list.size() stays as inflated and serves as the add button;
			// recording cells drop the add text and icon, switch to the rounded background and
			// show the badge in delete mode.
			if (radio_list.size() >= 1) {
				if (position == radio_list.size()) {

				} else {
					ll_add.setBackgroundResource(R.drawable.roundedrectangle);
					tx_add.setVisibility(View.GONE);
					img_add.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					if (position <= radio_list.size() - 1) {
						img_delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
					} else if (position == 6) {
						view.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}
	}

	/**
	 * Action dialog for a tapped picture or recording; its labels are set per use, such as
	 * view/delete or play/delete.
	 */
	public class MyDialog extends Dialog {
		TextView btn_show, btn_delet;
		TextView btn_cancle;

		public MyDialog(Context context, int theme, String str_chakan, String str_shanchu) {
			super(context, theme);
			// Labels are stored on the activity and read in onCreate, which runs at the first
			// show, after this constructor.
			LawAdvicePreviewActivity.this.str_chakan = str_chakan;
			LawAdvicePreviewActivity.this.str_shanchu = str_shanchu;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sugesstion);
			btn_show = (TextView) findViewById(R.id.show);
			btn_show.setText(str_chakan);
			btn_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// For pictures, the viewer gets every path plus the tapped one so it can open
					// at that image; for recordings, the tapped path is handed to the audio player
					// dialog.
					if (type.equals("img")) {
						Intent i = new Intent(mContext, ShowNetWorkImageActivity.class);
						String[] path = new String[img_list.size()];
						for (int ii = 0, size = img_list.size(); ii < size; ++ii) {
							path[ii] = img_list.get(ii);
						}
						i.putExtra("urls", path);
						i.putExtra("nowImage", img_list.get(index2));
						dialog.dismiss();
						startActivity(i);
					} else {
						NetworkAudioPlayerDialog playerDialog = new NetworkAudioPlayerDialog(mContext,
								radio_list.get(index3));
						Log.i("1111111",radio_list.get(index3));
						playerDialog.setCancelable(false);
						dialog.dismiss();
						playerDialog.show();
					}
				}
			});
			btn_delet = (TextView) findViewById(R.id.delet);
			btn_delet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry from the display list and, when an id exists at that
					// index, from the id list too, so the two stay aligned.
					if (type.equals("img")) {
						img_list.remove(index2);
						if (index2 < imgIdList.size()) {
							imgIdList.remove(index2);
						}
						ImgAdapter.notifyDataSetChanged();
						dialog.dismiss();
					} else {
						radio_list.remove(index3);
						if (index3 < radioIdList.size()) {
							radioIdList.remove(index3);
						}
						rdAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}
			});
			btn_delet.setText(str_shanchu);
			btn_cancle = (TextView) findViewById(R.id.cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	String str_chakan = "";// 查看
	String str_shanchu = "";// 删除
	String str_quxiao = "";// 取消

	/**
	 * 录音提示框
	 * 
	 */
	private AlertDialog.Builder builder_showtips_record;

	// 获取录音对话框
	private void showSoundRecordDialog() {
		// Asks for confirmation first. Confirming opens a non-cancelable dialog with a 60-step
		// progress bar that advances once a second. Its OK button calls stopRecord(1) to keep the
		// recording, and its cancel button calls stopRecord(2) to discard it.
		builder_showtips_record = new AlertDialog.Builder(mContext);
		builder_showtips_record.setTitle(getString(R.string.recording_sound));
		builder_showtips_record.setMessage(getString(R.string.record_sound_tips));
		builder_showtips_record.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				LayoutInflater inflater = getLayoutInflater();
				layout = inflater.inflate(R.layout.audio_record_layout, null);
				builder_audio_recording = new AlertDialog.Builder(mContext);
				builder_audio_recording.setView(layout);
				builder_audio_recording.setCancelable(false);
				builder_audio_recording.setPositiveButton(getString(R.string.record_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								stopRecord(1);

								// 停止计时
								timer.cancel();
								dialog_audio_recording.dismiss();

							}
						});

				builder_audio_recording.setNegativeButton(getString(R.string.record_cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopRecord(2);
								// 停止计时
								timer.cancel();
								dialog_audio_recording.dismiss();

							}
						});
				dialog_audio_recording = builder_audio_recording.show();

				// 启动开始录音方法
				final NumberProgressBar bnp = (NumberProgressBar) layout.findViewById(R.id.numberbar_record);
				bnp.setMax(60);
				counter = 0;

				timer = new Timer();
				// Ticks run on the UI thread because they touch the progress bar and dialog; at
				// the 60th tick, about one minute, the recording stops as if OK were pressed.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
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

				timeStr = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis()));
				// stopRecord sets util to null, so each new recording creates a recorder with a
				// fresh timestamped MP3 name; NewAudioName is set only along with it.
				if (util == null) {
					util = new AudioRecorder2Mp3Util(null, getSDPath() + "/" + "record_cache" + ".raw",
							getSDPath() + "/" + timeStr + ".mp3");
					NewAudioName = getSDPath() + "/" + timeStr + ".mp3";
				}
				// canClean is false only for the first recording, so cleanFile(3) runs before
				// every later start.
				if (canClean)
					util.cleanFile(3);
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

	private AlertDialog.Builder builder_audio_recording;
	private Dialog dialog_audio_recording;

	private View layout;

	private Timer timer;
	private int counter = 0;
	private String NewAudioName = "";
	private boolean canClean = false;
	private AudioRecorder2Mp3Util util = null;
	private String timeStr = "";

	/**
	 * Receives stopRecord's result on the main thread. Code 1 uploads the converted file if it
	 * exists, and code 2 deletes it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				if (tipsdialog != null)
					tipsdialog.dismiss();

				File file = new File(NewAudioName);
				if (!file.exists())
					return;
				audioPath = NewAudioName;
				startUploadAudio();

				// When the upload progress dialog closes, the path and id reported by
				// getmAudioPath and getmAudioId are appended together, then cleared so the next
				// upload starts empty. The path must be longer than one character.
				getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						if (getmAudioPath() != null && getmAudioPath().length() > 1 && radio_list.size() <= 6) {
							radio_list.add(getmAudioPath());
							setmAudioPath("");
							radioIdList.add(getmAudioId());
							setmAudioId("");
							rdAdapter.notifyDataSetChanged();
						}
					}
				});

			} else if (msg.what == 2) {

				if (tipsdialog != null)
					tipsdialog.dismiss();

				File file = new File(NewAudioName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	};

	/**
	 * 终止录音
	 */
	private void stopRecord(final int what) {
		tipsdialog = ProgressDialog.show(mContext, "正在转换数据..", "请稍后..", true, true);

		tipsdialog.show();

		ThreadPoolUtil.getInstant().execute(new Runnable() {
			public void run() {
				try {
					util.stopRecordingAndConvertFile();
					util.cleanFile(1);
					util.close();
					util = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message success = new Message();
					success.what = what;
					handler.sendMessage(success);
				}
			}
		});

	}

	/**
	 * Cancels the timer and stops a recorder that is still running, for example when the screen
	 * closes mid-recording.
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
	 * Returns the cache folder on external storage when it is mounted, otherwise null.
	 */
	protected File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			File MJCacheFloder = new File(Environment.getExternalStorageDirectory() + "/vicityCache/");
			return MJCacheFloder;
		}
		return sdDir;
	}

	/**
	 * A press anywhere in the scroll view leaves both delete modes. Returning false lets the
	 * scroll view still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isShowImageDelete || isShowDelete){
				Log.i("111111","点击了");
				isShowImageDelete=false;
				isShowDelete=false;
				rdAdapter.notifyDataSetChanged();
				ImgAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(isShowImageDelete || isShowDelete){
			isShowImageDelete=false;
			isShowDelete=false;
			rdAdapter.notifyDataSetChanged();
			ImgAdapter.notifyDataSetChanged();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
