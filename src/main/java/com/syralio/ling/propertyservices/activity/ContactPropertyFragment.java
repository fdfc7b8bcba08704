/*
 * Runs a form for filing a property-service complaint or suggestion: a service type picked from a
 * server-supplied list, text fields, up to six photos and a set of recorded audio clips, which are
 * posted to the server as one JSON request. On first creation it fetches the type list and
 * preselects the first entry. Photos arrive from a picker activity as parallel lists of paths and
 * server ids, and audio goes through a voice dialog and the base class upload helpers, which
 * report back through two Handlers. The path and id lists must stay aligned by index, because
 * removals hit both at the same position and submission sends only the ids. A successful submit
 * clears the form and requires a new type choice.
 */
package com.syralio.ling.propertyservices.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.audio.NetworkAudioPlayerDialog;
import com.syralio.ling.base.PhotoNumsBean;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.propertyservices.adapter.ContactPropertyAdapter;
import com.syralio.ling.propertyservices.adapter.ImageAdapter;
import com.syralio.ling.propertyservices.adapter.VoiceAdapterAdapter;
import com.syralio.ling.propertyservices.adapter.VoiceManagerDialog;
import com.syralio.ling.util.AbViewUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ButtonSingle;
import com.syralio.ling.view.CommonUtils;
import com.syralio.ling.view.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物业服务-投诉、建议 页面
 *
 */

@SuppressLint("InflateParams")
public class ContactPropertyFragment extends VolleyBaseFragment {
	/**
	 * Root view inflated once and reused across onCreateView calls, so widget setup and the type
	 * request run only on first creation.
	 */
	private View view;
	// 物业服务类型数据列表
	private List<Map<String, String>> mProperyList = new ArrayList();
	/**
	 * Adapter over mProperyList, used by the list inside the type-picker dialog.
	 */
	private ContactPropertyAdapter contactPropertyAdapter;
	private ProgressDialog tipsdialog;

	private GridView imageGridView;
	private ImageAdapter imgAdapter;
	private VoiceAdapterAdapter voiceAdapter;
	/**
	 * Chooses what ViewImgDialog acts on: "img" targets imgList at index2, anything else targets
	 * radioList at index3.
	 */
	private String type = "img";
	/**
	 * One-shot flag: when true, the next grid tap deletes that photo directly instead of opening
	 * ViewImgDialog, then the flag resets to false.
	 */
	private boolean isShowImageDelete;
	/**
	 * Local photo paths shown in the grid, kept index-aligned with imgIdList.
	 */
	private List<String> imgList = new ArrayList<String>();
	public static final int REQUEST_ADD_PHOTO = 1;
	private TextView addImgView;
	private ImageView addImgImageView;

	/**
	 * Shows the chosen service type's name, or a prompt or notice when none is chosen.
	 */
	private TextView selectPropertyView;
	private TextView radioNumView;
	private EditText contentEdit;
	private EditText contactEdit;
	private EditText phoneEdit;
	private Button radioBtn;
	private NumberProgressBar radioProgressBar;
	private Button submitBtn;
	/**
	 * Holds whichever dialog was shown last, either ViewImgDialog or the type picker; their click
	 * handlers close it through this field.
	 */
	private Dialog dialog;
	private LayoutInflater inflater;
	/**
	 * Server id of the chosen service type. Submission is refused while it is null or empty.
	 */
	private String costId;
	/**
	 * Service id taken from the type-list response and sent with each submission.
	 */
	private String servicTypeId;

	/**
	 * Server ids of uploaded photos, sent as picList, in the same order as imgList.
	 */
	private List<String> imgIdList = new ArrayList<String>();
	/**
	 * Audio paths and their server ids (radioIdList), kept as parallel lists like the photo lists.
	 */
	private List<String> radioList = new ArrayList<String>();
	private List<String> radioIdList = new ArrayList<String>();

	private boolean radioingFlag;
	private int index2 = 0;
	private int index3 = 0;
	int index = -1;
	private Timer timer;
	private String NewAudioName = "";
	private Thread threadRecord;
	private int counter = 0;
	private boolean canClean = false;
	private AudioRecorder2Mp3Util util = null;

	private String s = "";

	VoiceManagerDialog voiceManagerDialog;
	/**
	 * Receives an index in msg.what and removes that entry from both audio lists, checking each
	 * list's bounds separately. The counter badge is then shown with the remaining id count, or
	 * hidden and reset to "0" once no ids remain.
	 */
	Handler deleteRadioHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int index1 = msg.what;
			if(index1 < radioList.size())
				radioList.remove(index1);
			if(index1 < radioIdList.size())
				radioIdList.remove(index1);
			if(radioIdList.size() == 0) {
				
				final int left = 48;
				final int width = dp2Px(getActivity(), left);
				final int heightDP = 38;
				final int height = dp2Px(getActivity(), heightDP);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						width, height);
				p.setMargins(0, 0,
						dp2Px(getActivity(), 2), 0);
				p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				radioNumView.setText("0");
				radioNumView.setVisibility(View.GONE);
			} else {
				final int left = 58;
				final int width = dp2Px(getActivity(), left);
				final int heightDP = 38;
				final int height = dp2Px(getActivity(), heightDP);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						width, height);
				int py = dp2Px(getActivity(), 2);
				p.setMargins(0, 0,
						py, 0);
				p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				p.setMargins(0, 0,
						py, 0);
				radioNumView.setText(radioIdList.size()+"");
				radioNumView.setVisibility(View.VISIBLE);
			}
			voiceAdapter.notifyDataSetChanged();
		};
	};
	/**
	 * Receives messages from the recording and voice dialog side. 1 carries the recorded file path
	 * and starts its upload, 2 discards the recorded file, and 8008 takes over the dialog's
	 * current audio lists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (msg.obj != null) {
					NewAudioName = msg.obj.toString();
				} else {
					NewAudioName = "";
				}
				// A null obj becomes an empty path. No file exists for it, so no upload starts.
				File file = new File(NewAudioName);
				if (file.exists()) {
					audioPath = NewAudioName;
					startUploadAudio();
					// Once the upload dialog closes, the path and id read back through the base
					// class getters are appended to the lists, but only when the path is longer
					// than one character and the list holds six or fewer entries. Both values are
					// then reset to "" so the same clip is not added twice.
					getUploadProcessdialog().setOnDismissListener(
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {
									if (getmAudioPath() != null
											&& getmAudioPath().length() > 1 && radioList.size()<=6) {
										radioList.add(getmAudioPath());
										setmAudioPath("");
										radioIdList.add(getmAudioId());
										setmAudioId("");
										final int left = 58;
										final int width = dp2Px(getActivity(), left);
										final int heightDP = 38;
										final int height = dp2Px(getActivity(), heightDP);
										RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
												width, height);
										p.setMargins(0, 0,
												dp2Px(getActivity(), 2), 0);
										p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										radioNumView.setText(radioIdList.size()+"");
										radioNumView.setVisibility(View.VISIBLE);
										// Pushes the grown lists back into the voice dialog so its
										// list and the counter badge show the same clips.
										voiceManagerDialog.setAudioIdList(radioIdList);
										voiceManagerDialog.refreshVoiceUI(radioList);
									}

								}
							});
				}
			} else if (msg.what == 2) {
				if (tipsdialog != null) {
					tipsdialog.dismiss();
				}
				threadRecord = null;
				// Deletes the file at the last recorded path, if present.
				File file = new File(NewAudioName);
				if (file.exists())
					file.delete();
			}else if(msg.what== 8008){
				// Replaces the fragment's lists with the dialog's, so later submissions and
				// deletions use whatever the dialog now holds.
				radioList = voiceManagerDialog.getAudioList();
				radioIdList = voiceManagerDialog.getAudioIdList();
				int size = radioIdList.size();
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = inflater;
		// First creation only: inflate, wire widgets and request the service types.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_contact_property, null);
			initView();
			initTypeData();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	/**
	 * Finds the form widgets and routes their clicks to onClick. It also binds the photo grid to
	 * imgList, where a tap deletes the photo or opens the view/delete dialog depending on
	 * isShowImageDelete.
	 */
	private void initView() {
		contactPropertyAdapter = new ContactPropertyAdapter(getActivity(),
				mProperyList);

		selectPropertyView = (TextView) view
				.findViewById(R.id.select_property_view);
		addImgImageView = (ImageView) view.findViewById(R.id.add_img_ico);
		addImgView = (TextView) view.findViewById(R.id.add_img_view);
		radioNumView = (TextView) view.findViewById(R.id.radio_num);
		submitBtn = (Button) view.findViewById(R.id.btn_submit);
		contentEdit = (EditText) view.findViewById(R.id.content_edit);
		contactEdit = (EditText) view.findViewById(R.id.contact_edit);
		phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
		selectPropertyView.setOnClickListener(this);

		addImgImageView.setOnClickListener(this);
		addImgView.setOnClickListener(this);

		submitBtn.setOnClickListener(this);

		imageGridView = (GridView) view.findViewById(R.id.gv_img);

		imgAdapter = new ImageAdapter(getActivity(), imgList);
		imageGridView.setAdapter(imgAdapter);
		// 单击图片时显示查看和删除的弹框
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Record the tapped position and mode before the dialog opens, since its buttons
				// read index2 and type.
				index2 = position;
				type = "img";
				if (isShowImageDelete) {
					imgList.remove(position);
					// Removing from both lists at the same position keeps path and id aligned.
					imgIdList.remove(position);
					isShowImageDelete = false;
					imgAdapter.notifyDataSetChanged();
				} else {
					viewImg = getActivity().getString(R.string.view_big_img);
					strDel = getActivity().getString(R.string.delete);
					// Assigned to the shared dialog field before show(), so the dialog's buttons
					// can dismiss it through that field.
					dialog = new ViewImgDialog(getActivity(),
							R.style.SelectDialog, viewImg, strDel);
					dialog.show();
				}
			}
		});
	}

	
	public void setIsShowDelete(boolean isShowDelete) {
		voiceAdapter.notifyDataSetChanged();
	}

	/**
	 * Arms or disarms one-tap photo deletion and redraws the grid so it can reflect the mode.
	 */
	public void setIsShowImageDelete(boolean isShowDelete) {
		this.isShowImageDelete = isShowDelete;
		imgAdapter.notifyDataSetChanged();
	}

	/**
	 * 过滤特殊字符
	 */
	public static String filterAlphabet(String str) {
		// The pattern is a negated character class, so replaceAll deletes every character not
		// listed: ASCII letters, digits and the escaped and literal punctuation inside the
		// brackets. For example "ab<c>" becomes "abc", because the angle brackets are not listed.
		String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,\u3002\uff0c\uff01!\u2026\u2026"
				+ " + - * / ? \uff1f @ # \uff03 $ \uff04 % \uff05  & \ufe62 = \u300a \u300b \u3008 \u3009 \ufe5b \ufe5c \ufe6b \ufe56 \ufe60 \uff08 \uff09 ( ) \\ )]";
		return str.replaceAll(regEx, "");
	};

	/**
	 * Three-button dialog (view, delete, cancel) for the item selected by type and index2 or
	 * index3. The constructor copies its two labels into the fragment's viewImg and strDel fields,
	 * and onCreate reads those back.
	 */
	public class ViewImgDialog extends Dialog {
		TextView btnShow;
		TextView btnDelet;
		TextView btnCancle;

		public ViewImgDialog(Context context, int theme, String viewImg,
				String strDel) {
			super(context, theme);
			ContactPropertyFragment.this.viewImg = viewImg;
			ContactPropertyFragment.this.strDel = strDel;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sugesstion);
			btnShow = (TextView) findViewById(R.id.show);
			btnShow.setText(viewImg);
			btnShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For images, the whole path list is passed as "urls" with the tapped path as
					// "nowImage". With three photos and index2 = 1, the viewer gets all three
					// paths and the second one as the starting image.
					if (type.equals("img")) {
						// 查看大图
						Intent intent = new Intent(getActivity(),
								ShowNetWorkImageActivity.class);
						// 添加之前的图片数据
						String[] urls = new String[imgList.size()];
						int count = imgList.size();
						for (int i = 0; i < count; i++) {
							urls[i] = imgList.get(i);
						}
						intent.putExtra("urls", urls);
						intent.putExtra("nowImage", imgList.get(index2));
						dialog.dismiss();
						startActivity(intent);
					} else {
						// 播放音频
						NetworkAudioPlayerDialog playDialog = new NetworkAudioPlayerDialog(
								getActivity(), radioList.get(index3));
						Log.i("1111111", radioList.get(index3));
						playDialog.setCancelable(false);
						dialog.dismiss();
						playDialog.show();

					}

				}
			});
			btnDelet = (TextView) findViewById(R.id.delet);
			btnDelet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Deletes from both parallel lists at the stored index, then refreshes the
					// matching adapter.
					if (type.equals("img")) {
						imgList.remove(index2);
						imgIdList.remove(index2);
						imgAdapter.notifyDataSetChanged();
						dialog.dismiss();
					} else {
						radioList.remove(index3);
						radioIdList.remove(index3);
						voiceAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}
			});
			btnDelet.setText(strDel);
			btnCancle = (TextView) findViewById(R.id.cancle);
			btnCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}

	String viewImg = "";
	String strDel = "";

	/**
	 * Builds a dialog around a list of mProperyList rows. Choosing a row shows its "costName" and
	 * stores its "costId", the value submission requires.
	 */
	private void showTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.select_services_type));

		View views = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_item, null);

		ListView listview = (ListView) views.findViewById(R.id.dialoglist);

		listview.setAdapter(this.contactPropertyAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPropertyView.setText(mProperyList.get(position).get(
						"costName"));
				costId = mProperyList.get(position).get("costId");
				// dialog refers to this AlertDialog because it is assigned below before show(), so
				// no row can be tapped earlier.
				dialog.dismiss();
			}
		});

		builder.setView(views);
		dialog = builder.create();
		dialog.show();
	}

	// 选择图片
	public void tokephote() {
		if (imgIdList.size() >= 6) {
			String str = getActivity().getResources()
					.getString(R.string.max_pic_num);
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		} else {
			PhotoNumsBean.getInstant().setNumber(6);
			Intent intent = new Intent(getActivity(),
					PhotoMultipleActivity.class);
			intent.putExtra("photonums", 6);
			intent.putExtra("type", imgList.size());
			intent.putExtra("size", imgList.size());
			startActivityForResult(intent, REQUEST_ADD_PHOTO);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_ADD_PHOTO:
			if (data == null) {
				return;
			}
			final List<String> samllPaths = (List<String>) data.getExtras()
					.getSerializable("samllPath");
			for (int i = 0; i < samllPaths.size(); i++) {
				String path = samllPaths.get(i);
				if (path != null) {
					imgList.add(path);
				}
			}
			if (samllPaths.size() > 0) {
				imageGridView.setVisibility(View.VISIBLE);
			}

			imgIdList.addAll((List<String>) data.getExtras().getSerializable(
					"imageId"));
			imgAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	// 获取 服务类型列表
	public void initTypeData() {

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl());
		sb.append(":");
		sb.append(UrlConstants.getBcpServerPort());
		sb.append("/mobileInterface/service/complain/costList");
		String postUrl = sb.toString();

		final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				postUrl, getSuggestType(), propertyTypeListener(),
				errorListener());
		executeRequest(request);
	}

	/**
	 * Parses the type list response. A missing or empty "serviceId" shows a notice both as a toast
	 * and in the type label. Otherwise serviceId is kept for submissions.
	 */
	private Response.Listener<JSONObject> propertyTypeListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (!response.has("serviceId")
							|| response.getString("serviceId").length() <= 0) {
						String str = getActivity().getString(
								R.string.no_property_type);
						Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT)
								.show();
						selectPropertyView.setText(str);

					} else {
						servicTypeId = response.getString("serviceId");
					}

					if (response.has("contactPhone")) {
						String contactPhone = response
								.getString("contactPhone");
					}

					// Each object in "list" is copied into a string map under its own keys, so
					// rows must include "costName" and "costId" for the picker. Rows are appended
					// without clearing, and a parse error leaves whatever was added before it.
					JSONArray jsonList = response.getJSONArray("list");

					for (int i = 0; i < jsonList.length(); i++) {

						Map<String, String> item = new HashMap();

						JSONObject jsonOrder = jsonList.getJSONObject(i);
						Iterator<String> nameItr = jsonOrder.keys();

						String name;
						while (nameItr.hasNext()) {
							name = nameItr.next();
							item.put(name, jsonOrder.getString(name));
						}
						mProperyList.add(item);
					}
					initServiceCat();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Preselects the first type, if any, so a user who never opens the picker still has a costId.
	 */
	protected void initServiceCat() {
		if (mProperyList.size() > 0) {
			selectPropertyView.setText(mProperyList.get(0).get("costName"));
			costId = mProperyList.get(0).get("costId");
		}
	}

	/**
	 * Request body for the type list: only the stored "newRoomCode" from the "nearbySetting"
	 * settings. Returns null if building it throws.
	 */
	public JSONObject getSuggestType() {
		JSONObjectUtil jo = new JSONObjectUtil();
		Tools tools = new Tools(getActivity(), "nearbySetting");
		try {
			jo.put("roomCode", tools.getValue("newRoomCode"));
			return jo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 发送投诉建议数据
	public void sendContactPropertyData() {
		submitBtn.setEnabled(false);
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl());
		sb.append(":");
		sb.append(UrlConstants.getBcpServerPort());
		sb.append("/mobileInterface/service/complain/add");
		String postUrl = sb.toString();

		final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				postUrl, getSendPara(), sendSuggestListener(),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						submitBtn.setEnabled(true);
						showErrortoast();
						dismissdialog();
					}
				});
		executeRequest(request);
	}

	/**
	 * A "result" of "0" means accepted: confirm and clear the form. Any other result shows the
	 * server's "message". The button is re-enabled in both cases before parsing.
	 */
	private Response.Listener<JSONObject> sendSuggestListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				submitBtn.setEnabled(true);
				try {
					if (response.getString("result").toString().equals("0")) {

						String msg = getResources().getString(
								R.string.commit_success);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
								.show();

						clearAll();
					} else {
						Toast.makeText(getActivity(),
								"" + response.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Builds the submit body from stored settings, the chosen ids and the three text fields. Photo
	 * and audio ids become arrays of one-key objects; two photo ids give picList
	 * [{"pictrueId":a},{"pictrueId":b}]. Empty lists still send empty arrays, and any exception
	 * yields null.
	 */
	public JSONObject getSendPara() {
		JSONObjectUtil jo = new JSONObjectUtil();
		Tools tools = new Tools(getActivity(), "nearbySetting");
		try {
			jo.put("userId", tools.getValue("userId"));
			jo.put("serviceId", servicTypeId);
			jo.put("costId", costId);
			jo.put("roomCode", tools.getValue("newRoomCode"));
			jo.put("content", contentEdit.getText().toString());
			jo.put("contactName", contactEdit.getText().toString());
			jo.put("contactPhone", phoneEdit.getText().toString());

			JSONArray lp = new JSONArray();
			// 添加图片ID
			if (imgIdList.size() >= 1) {
				for (int i = 0; i < imgIdList.size(); i++) {
					JSONObjectUtil joImage = new JSONObjectUtil();
					joImage.put("pictrueId", imgIdList.get(i));
					lp.put(i, joImage);
				}
			}
			jo.put("picList", lp);

			JSONArray lpVoice = new JSONArray();
			// 添加音频ID
			if (radioIdList.size() >= 1) {
				for (int i = 0; i < radioIdList.size(); i++) {
					JSONObjectUtil joImage = new JSONObjectUtil();
					joImage.put("audioId", radioIdList.get(i));
					lpVoice.put(i, joImage);
				}
			}
			jo.put("audioList", lpVoice);

			return jo;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 清除所有内容
	private void clearAll() {
		// Resets the form after a successful submit. Blanking costId forces a fresh type choice
		// before the next submit, while servicTypeId is kept.
		contentEdit.setText("");
		contactEdit.setText("");
		phoneEdit.setText("");
		costId = "";
		radioNumView.setText("0");
		radioNumView.setVisibility(View.GONE);

		final int left = 48;
		final int width = dp2Px(getActivity(), left);
		final int heightDP = 38;
		final int height = dp2Px(getActivity(), heightDP);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
				height);
		p.setMargins(0, 0, dp2Px(getActivity(), 2), 0);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		String str = getResources().getString(R.string.select_services_type);
		selectPropertyView.setText(str);

		imgList.clear();
		imgIdList.clear();
		radioList.clear();
		radioIdList.clear();

		imgAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the vicityCache folder on external storage, or null when that storage is not
	 * mounted. The folder is not created here.
	 */
	protected File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {

			sdDir = new File(Environment.getExternalStorageDirectory()
					+ "/vicityCache/");
		}

		return sdDir;
	}

	/**
	 * Sums file lengths through all subfolders, then divides by 1048576 with integer division,
	 * returning whole mebibytes rounded down. Inner calls also return mebibytes, so folders under
	 * 1 MiB add 0; a 3,500,000-byte file alone gives 3. The argument must be a directory, since
	 * listFiles returns null otherwise.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// 如果下面还有文件
			if (fileList[i].isDirectory()) {

				size = size + getFolderSize(fileList[i]);
			} else {

				size = size + fileList[i].length();
			}
		}
		return size / 1048576;
	}

	/**
	 * Checks run in a fixed order: fast double-tap, content, service type, contact name, phone.
	 * The first failure shows its own toast and stops, and only a form passing every check is
	 * sent.
	 */
	private void submitContactProperty() {

		if (ButtonSingle.isFastDoubleClick()) {
			return;
		}

		if ("".equals(contentEdit.getText().toString())) {
			String str = getActivity().getResources().getString(
					R.string.input_error);
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
			return;
		}

		if (costId == null || "".equals(costId)) {
			String str = getActivity().getResources().getString(
					R.string.select_services_type);
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
			return;
		}

		if (null == contactEdit.getText().toString()
				|| "".equals(contactEdit.getText().toString())) {
			String str = getActivity().getResources().getString(
					R.string.input_contact);
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
			return;
		}

		if (null == phoneEdit.getText().toString()
				|| "".equals(phoneEdit.getText().toString())) {
			String str = getActivity().getResources().getString(
					R.string.input_phone);
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
			return;
		}

		sendContactPropertyData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops all photo and audio entries when the fragment is destroyed.
		imgList.clear();
		imgIdList.clear();
		radioList.clear();
		radioIdList.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.select_property_view:
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			showTypeDialog();

			break;
		case R.id.add_img_ico:
			// 添加图片
			tokephote();
			break;
		case R.id.add_img_view:
			// 添加图片
			tokephote();
			break;
		case R.id.add_voice:
			// 添加音频
			AbViewUtil.colseVirtualKeyboard(getActivity());
			// The voice dialog is built once with the fragment's lists and handler, and later
			// clicks reuse it. A new dismiss listener is set on every open.
			if(voiceManagerDialog == null) {
				voiceManagerDialog = new VoiceManagerDialog(getActivity(),radioList,radioIdList,handler,true);
			}

			voiceManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Closing the voice dialog always stops its playback or recording through
					// stopRadio(2).
					voiceManagerDialog.stopRadio(2);
				}
			});
			
			voiceManagerDialog.show();
			break;
		case R.id.btn_submit:
			// 提交投诉和建议
			submitContactProperty();
			break;

		}
	}
}
