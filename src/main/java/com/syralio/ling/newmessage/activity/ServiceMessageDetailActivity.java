/*
 * Shows a customer-service consultation with its reply thread, and lets the user answer with text,
 * a picked image or a recorded voice clip. onCreate shows a progress dialog, and initview then
 * requests the consultation body (only when the consultingType extra is "0") and the first page of
 * replies. The reply list is paged ten items at a time by pulling from the top, and each older
 * page is put in front of the rows already shown. Every kind of answer ends in reply, with
 * replyType 0 for text, 1 for an image id returned by PhotoSingleActivity or 2 for an uploaded
 * audio id. A successful reply resets the paging fields and reloads page 1. Voice answers go
 * through a recording dialog driven by a one-second Timer, a background conversion thread in
 * stopRecord, and the handler, which uploads or discards the clip depending on the message code.
 */
package com.syralio.ling.newmessage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.activity.PhotoSingleActivity;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.audio.NetworkAudioPlayerDialog;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.online_customer_service.adapter.ServiceMessageDetailAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**客服消息进入留言列表
 */
public class ServiceMessageDetailActivity extends VolleyBaseActivity {
	/**
	 * Progress dialog that stopRecord shows while the recorder converts; the handler dismisses it
	 * once the conversion thread reports back.
	 */
	private ProgressDialog tipsdialog;
	/**
	 * Request code for PhotoSingleActivity in onActivityResult. It is also the handler message
	 * code 1, which means "recording finished, upload it"; code 2 means discard.
	 */
	private static final int REQUEST_ADD_PHOTO = 1;


	private LayoutInflater inflater;
	private PullToRefreshListView mListView;

	private TextView tx_message_detail_title;
	private TextView tx_message_detail_content;
	private ImageView img_head;
	private Button btn_message_commit;
	private EditText et_message;
	private ImageButton img_message_audio;
	private ImageButton img_message_camera;
	/**
	 * Reply rows currently shown, each a map of one JSON item's keys to string values, with JSON
	 * null stored as "". The list is replaced rather than cleared after a successful reply or when
	 * an older page is prepended, so the adapter has to be given the new list.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Adapter over list. It is recreated on every first-page load, updated in place with setlist
	 * for older pages, and released in onDestroy.
	 */
	private ServiceMessageDetailAdapter myadapter;
	/**
	 * Total reply count from the last replyInfo response; it is compared against page*10 to decide
	 * whether pulling down can load more.
	 */
	private int totalnum =0;
	/**
	 * 1-based index of the oldest page loaded so far. It only grows on pull-down and is reset to 1
	 * after a successful reply.
	 */
	private int page = 1;
	/**
	 * Seconds elapsed in the current recording, reset to 0 each time the recording dialog opens;
	 * reaching 60 stops the recording automatically.
	 */
	private int counter=0;
	/**
	 * While true, the next replyInfo response rebuilds the list and adapter from scratch; while
	 * false, the response prepends an older page instead.
	 */
	private boolean isFirst = true;

	//录音
	private AlertDialog.Builder builder_audio_recording;
	/**
	 * Path of the mp3 the recorder writes to. It is set only when a new recorder is created, and
	 * the handler reads it to upload or delete the file.
	 */
	private String NewAudioName = "";
	/**
	 * Background thread that stops the recording and converts it; the handler clears it once the
	 * thread has posted its message.
	 */
	private Thread thread_record;
	/**
	 * Recording dialog, kept so the OK and cancel buttons, the timer and onDestroy can close it.
	 */
	private Dialog dialog_audio_recording;
	private AlertDialog.Builder builder_showtips_record;
	/**
	 * Ticks once per second during a recording to advance the progress bar. It is cancelled on OK,
	 * on cancel, on the automatic stop at 60 seconds and in onDestroy.
	 */
	private Timer timer;
	/**
	 * Recorder for the current clip. It is null between recordings because stopRecord nulls it
	 * after converting, so the next recording creates a fresh instance with a new file name.
	 */
	private AudioRecorder2Mp3Util util = null;
	/**
	 * False until the first recording starts in this activity; from then on, each new recording
	 * calls cleanFile(3) before it starts.
	 */
	private boolean canClean =false;
	/**
	 * Timestamp string used as the mp3 file name.
	 */
	private String recordTime = "";

	/**
	 * Inflated content of the recording dialog, kept so the progress bar inside it can be found
	 * after the dialog is shown.
	 */
	private View layout ;

	// 录音转码
	Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created there when the activity is
		// constructed. It receives the message that stopRecord's conversion thread posts in its
		// finally block, so this UI work happens after conversion has ended, whether or not the
		// conversion threw.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Code 1 comes from the OK button or the 60-second limit: if the mp3 exists it is
			// uploaded and then posted as a reply.
			if (msg.what == REQUEST_ADD_PHOTO) {  //停止录音和转码

				if (tipsdialog != null)
					tipsdialog.dismiss();
				// Cleared so that the next stopRecord starts a new thread.
				thread_record = null;

				// If conversion failed and no mp3 was written, nothing is uploaded and no reply is
				// posted.
				final File file = new File(NewAudioName);
				if (file.exists()) {

					// audioPath is an inherited field that startUploadAudio reads, so it has to be
					// set before the call.
					audioPath = NewAudioName;

					startUploadAudio();

					// The reply waits until the upload progress dialog closes, since that is when
					// getmAudioId is checked. If the id is still null, no reply is sent and the
					// mp3 stays on disk.
					getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(getmAudioId() != null) {
								// Type 2 marks an audio reply. The local file is deleted as soon
								// as the reply request is queued, not when the server answers.
								reply(getmAudioId(), 2);
								file.delete();
							}
						}
					});
				}
			} else if (msg.what == 2) {   //放弃发送


				// Code 2 comes from the cancel button: the clip is discarded, and its mp3 is
				// deleted if it was written.
				if (tipsdialog != null)
					tipsdialog.dismiss();
				thread_record = null;

				File d = new File(NewAudioName);
				if (d.exists())
					d.delete();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_service_message_detail);
		inflater = getLayoutInflater();
		list = new ArrayList<>();
		// The progress dialog stays up until the first replyInfo response arrives and calls
		// dismissdialog.
		showprocessdialog();
		initview();
	}


	private void initview() {
		// Builds the header, shows the user's head picture from the nearbySetting store with
		// ic_head as fallback, binds the input views and starts the first network loads.
		HeaderBar.createCommomBack(this,"客服消息",getString(R.string.back),this);

		Tools t = new Tools(mContext,"nearbySetting");
		img_head = (ImageView) findViewById(R.id.img_head);
		PictureHelper.showPictureWithCustom(mContext, img_head, t.getValue("smallHeadPicPath"),R.drawable.ic_head);

		mListView = (PullToRefreshListView) findViewById(R.id.list_message_advive);
		// Only pulling from the top is enabled, which is how older pages are fetched. The response
		// listener may switch this to DISABLED once no pages remain.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setItemClickAble(false);

		img_message_camera = (ImageButton) findViewById(R.id.img_message_camera);
		img_message_camera.setOnClickListener(this);
		img_message_audio = (ImageButton) findViewById(R.id.img_message_audio);
		img_message_audio.setOnClickListener(this);
		et_message = (EditText) findViewById(R.id.et_message);
		btn_message_commit = (Button) findViewById(R.id.btn_message_commit);
		btn_message_commit.setOnClickListener(this);


		// The consultation body (title, text, pictures, audios) is requested only for
		// consultingType "0"; the reply list is requested for every type.
		if ("0".equals(getIntent().getStringExtra("consultingType"))){
			initMessagedata();
		}
		// The first request always uses page 1, the field's starting value.
		initReplyMessagedata(page);
	}
	/*********************************************客服消息回复start****************************************************************/
	/****客服消息回复****/
	private void reply(final String replyContent,final  int replyType) {
		// Posts one answer to /mobileInterface/customer/reply on the configured server and port.
		// replyContent is the text itself for type 0, or an uploaded id for types 1 and 2.
		StringBuffer url  = new StringBuffer();
		url.append(UrlConstants.getBcpServerUrl());
		url.append(":");
		url.append(UrlConstants.getBcpServerPort());
		url.append("/mobileInterface/customer/reply");
		String reply = url.toString();

		// The body and the success listener are built for each call, so the listener is tied to
		// this particular reply; errors go to the inherited errorListener.
		JsonObjectRequest replyRequest = new JsonObjectRequest(Request.Method.POST,reply, getReplyParams(replyContent, replyType), ReplyResponseListener(replyContent, replyType),errorListener());
		executeRequest(replyRequest);
	}

	/****客服消息回复参数****/
	private JSONObject getReplyParams(String replyContent,int replyType) {
		// userId and roomCode come from the nearbySetting store, while consultingType and
		// customerId come from the launching intent. replyType is sent as a string, so 2 becomes
		// "2".
		JSONObjectUtil json = new JSONObjectUtil();
		Tools t = new Tools(mContext,"nearbySetting");
		try {
			json.put("userId", t.getValue("userId"));
			json.put("consultingType", getIntent().getStringExtra("consultingType"));
			json.put("customerId", getIntent().getStringExtra("customerId"));
			json.put("replyContent", replyContent);
			json.put("replyType",String.valueOf(replyType));
			json.put("roomCode",t.getValue("newRoomCode"));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if a put throws; the request is then built with a null body.
		return null;
	}

	/****客服消息回复监听器****/
	private Response.Listener<JSONObject> ReplyResponseListener(final String replyContent,final  int replyType) {
		return new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject object) {
						// An empty response body is ignored without feedback.
						if(object.toString().trim().length()>0){
							try {
								// Only result "0" counts as success. It clears the input and
								// resets totalnum, page, isFirst and list, so page 1 is reloaded
								// and rebuilt, which brings in the reply just sent. Any other
								// result leaves the screen unchanged.
								if("0".equals(object.getString("result"))){
									et_message.setText("");
									totalnum=0;
									page=1;
									isFirst=true;
									// A new list is created instead of calling clear(), because
									// the current adapter still holds the old one until the reload
									// replaces the adapter.
									list = new ArrayList<Map<String,Object>>();
									initReplyMessagedata(page);
								}
							} catch (Exception e) {
								// A response without a "result" key ends up here and shows the
								// inherited error toast.
								showErrortoast();
								e.printStackTrace();
							}
						}
					}

				};
	}
	/*********************************************客服消息回复end****************************************************************/

	/*********************************************客服消息留言start****************************************************************/
	/****客服消息留言****/
	private void initMessagedata() {
		// Loads the consultation itself from /mobileInterface/customer/customerInfo, keyed only by
		// the customerId intent extra.
		StringBuffer url  = new StringBuffer();
		url.append(UrlConstants.getBcpServerUrl());
		url.append(":");
		url.append(UrlConstants.getBcpServerPort());
		url.append("/mobileInterface/customer/customerInfo");
		String url_Login = url.toString();

		JsonObjectRequest mServiceMesaageRequest = new JsonObjectRequest(Request.Method.POST,url_Login, getServiceMessageParams(), ServicemessageResponseListener(),errorListener());
		executeRequest(mServiceMesaageRequest);
	}

	/****客服消息留言参数****/
	private JSONObject getServiceMessageParams() {
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			json.put("customerId", getIntent().getStringExtra("customerId"));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/****客服消息留言监听器****/
	private Response.Listener<JSONObject> ServicemessageResponseListener() {
		// Fills the header area: title and body text first, then up to six pictures and six audio
		// clips in two fixed rows of three slots each.
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject object) {
				try{
					// These views are looked up here rather than in initview, because only
					// consultingType "0" reaches this code.
					tx_message_detail_title = (TextView) findViewById(R.id.tx_message_detail_title);
					tx_message_detail_content = (TextView) findViewById(R.id.tx_message_detail_content);

					tx_message_detail_title.setText(object.getString("serviceName"));
					tx_message_detail_content.setText(object.getString("consultingContent"));

					final LinearLayout imagesLayout1 = (LinearLayout)findViewById(R.id.ll_messageimages_1);
					final LinearLayout imagesLayout2 = (LinearLayout)findViewById(R.id.ll_messageimages_2);

					final LinearLayout radiosLayout1  = (LinearLayout) findViewById(R.id.ll_radios_1);
					final LinearLayout radiosLayout2 = (LinearLayout) findViewById(R.id.ll_radios_2);

					// Pictures are shown only when the key is present and non-null; an empty array
					// leaves both picture rows hidden.
					if(object.has("pictures") && !object.isNull("pictures")){

						JSONArray pictures = object.getJSONArray("pictures");
						// The URLs are copied into a plain array so the click listeners can pass
						// the whole set, plus the tapped URL, to the full-screen viewer.
						final String arr_images[] = new String[pictures.length()];

						ImageView images_simpleRequestImage_1 = (ImageView)findViewById(R.id.img_messageimages_1);
						ImageView images_simpleRequestImage_2 = (ImageView)findViewById(R.id.img_messageimages_2);
						ImageView images_simpleRequestImage_3 = (ImageView)findViewById(R.id.img_messageimages_3);
						ImageView images_simpleRequestImage_4 = (ImageView)findViewById(R.id.img_messageimages_4);
						ImageView images_simpleRequestImage_5 = (ImageView)findViewById(R.id.img_messageimages_5);
						ImageView images_simpleRequestImage_6 = (ImageView)findViewById(R.id.img_messageimages_6);


						for(int i = 0; i < pictures.length(); i++) {
							arr_images[i] = pictures.getString(i);
						}

						// Slots 1 to 3 sit in the first row and slots 4 to 6 in the second, which
						// becomes visible only for four or more pictures. Unused slots in a
						// visible row are set INVISIBLE rather than GONE, so the other images keep
						// their positions. For example, five pictures fill slots 1 to 5 and hide
						// slot 6.
						if(pictures.length()>0){
							imagesLayout1.setVisibility(View.VISIBLE);

							if(pictures.length()==1){
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_1,arr_images[0]);
								images_simpleRequestImage_2.setVisibility(View.INVISIBLE);
								images_simpleRequestImage_3.setVisibility(View.INVISIBLE);
							}else if(pictures.length()==2){
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_1,arr_images[0]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_2,arr_images[1]);
								images_simpleRequestImage_3.setVisibility(View.INVISIBLE);
							}else if(pictures.length()==3){
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_1,arr_images[0]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_2,arr_images[1]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_3,arr_images[2]);
							}else if(pictures.length()==4){

								imagesLayout2.setVisibility(View.VISIBLE);

								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_1,arr_images[0]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_2,arr_images[1]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_3,arr_images[2]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_4,arr_images[3]);
								images_simpleRequestImage_5.setVisibility(View.INVISIBLE);
								images_simpleRequestImage_6.setVisibility(View.INVISIBLE);
							}else if(pictures.length()==5){

								imagesLayout2.setVisibility(View.VISIBLE);

								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_1,arr_images[0]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_2,arr_images[1]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_3,arr_images[2]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_4,arr_images[3]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_5,arr_images[4]);
								images_simpleRequestImage_6.setVisibility(View.INVISIBLE);
							}else if(pictures.length()==6){
								imagesLayout2.setVisibility(View.VISIBLE);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_1,arr_images[0]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_2,arr_images[1]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_3,arr_images[2]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_4,arr_images[3]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_5,arr_images[4]);
								PictureHelper.showPictureWithSquare(mContext,images_simpleRequestImage_6,arr_images[5]);
							}

							// Each slot opens ShowNetWorkImageActivity with all URLs and with the
							// URL at its own index as the starting image. Invisible slots receive
							// no taps, so their index is never read.
							images_simpleRequestImage_1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent2 = new Intent();
									intent2.setClass(mContext, ShowNetWorkImageActivity.class);
									intent2.putExtra("urls", arr_images);
									intent2.putExtra("nowImage", arr_images[0]);
									startActivity(intent2);
								}
							});

							images_simpleRequestImage_2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent2 = new Intent();
									intent2.setClass(mContext, ShowNetWorkImageActivity.class);
									intent2.putExtra("urls", arr_images);
									intent2.putExtra("nowImage", arr_images[1]);
									startActivity(intent2);
								}
							});

							images_simpleRequestImage_3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent2 = new Intent();
									intent2.setClass(mContext, ShowNetWorkImageActivity.class);
									intent2.putExtra("urls", arr_images);
									intent2.putExtra("nowImage", arr_images[2]);
									startActivity(intent2);
								}
							});

							images_simpleRequestImage_4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent2 = new Intent();
									intent2.setClass(mContext, ShowNetWorkImageActivity.class);
									intent2.putExtra("urls", arr_images);
									intent2.putExtra("nowImage", arr_images[3]);
									startActivity(intent2);
								}
							});

							images_simpleRequestImage_5.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent2 = new Intent();
									intent2.setClass(mContext, ShowNetWorkImageActivity.class);
									intent2.putExtra("urls", arr_images);
									intent2.putExtra("nowImage", arr_images[4]);
									startActivity(intent2);
								}
							});

							images_simpleRequestImage_6.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent2 = new Intent();
									intent2.setClass(mContext, ShowNetWorkImageActivity.class);
									intent2.putExtra("urls", arr_images);
									intent2.putExtra("nowImage", arr_images[5]);
									startActivity(intent2);
								}
							});
						}
					}

					// Audio slots follow the same layout as pictures: radio_1 to radio_3 in the
					// first row, radio_4 to radio_6 in the second row, which is shown for four or
					// more clips, and unused slots set INVISIBLE.
					if(object.has("audios") && !object.isNull("audios")){

						// The array is final so each listener reads its URL from it at tap time; a
						// failed read there is only printed.
						final JSONArray arr = object.getJSONArray("audios");

						LinearLayout radio_1 = (LinearLayout) findViewById(R.id.radio_1);
						LinearLayout radio_2 = (LinearLayout) findViewById(R.id.radio_2);
						LinearLayout radio_3 = (LinearLayout) findViewById(R.id.radio_3);
						LinearLayout radio_4 = (LinearLayout) findViewById(R.id.radio_4);
						LinearLayout radio_5 = (LinearLayout) findViewById(R.id.radio_5);
						LinearLayout radio_6 = (LinearLayout) findViewById(R.id.radio_6);

						if(arr.length()>0) {
							radiosLayout1.setVisibility(View.VISIBLE);

							// Each branch attaches listeners only to the slots it shows. For
							// example, two clips wire radio_1 and radio_2 and hide radio_3.
							if (arr.length() == 1) {
								radio_2.setVisibility(View.INVISIBLE);
								radio_3.setVisibility(View.INVISIBLE);

								radio_1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											String url = arr.getString(0);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											// The back key and outside touches do not dismiss the
											// player dialog.
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else if (arr.length() == 2) {

								radio_3.setVisibility(View.INVISIBLE);

								radio_1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											String url = arr.getString(0);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {
											String url = arr.getString(1);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else if (arr.length() == 3) {
								radio_1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(0);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {

											String url = arr.getString(1);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(2);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else if (arr.length() == 4) {
								radiosLayout2.setVisibility(View.VISIBLE);

								radio_5.setVisibility(View.INVISIBLE);
								radio_6.setVisibility(View.INVISIBLE);

								radio_1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(0);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(1);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(2);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								radio_4.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(3);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else if (arr.length() == 5) {

								radiosLayout2.setVisibility(View.VISIBLE);

								radio_6.setVisibility(View.INVISIBLE);

								radio_1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(0);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(1);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {

											String url = arr.getString(2);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								radio_4.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(3);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_5.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(4);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

							} else if (arr.length() == 6) {
								radiosLayout2.setVisibility(View.VISIBLE);

								radio_1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {

											String url = arr.getString(0);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {

											String url = arr.getString(1);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(2);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_4.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(3);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_5.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(4);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

								radio_6.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										try {

											String url = arr.getString(5);
											NetworkAudioPlayerDialog networAudioPlayerDialog = new NetworkAudioPlayerDialog(mContext, url);
											networAudioPlayerDialog.setCancelable(false);
											networAudioPlayerDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					}

				} catch (Exception e) {
					// Any JSON error, such as a missing serviceName, stops the rest of the filling
					// and shows the inherited error toast.
					showErrortoast();
					e.printStackTrace();
				}
			}
		
		};
	}

	/****客服消息留言回复消息****/
	private void initReplyMessagedata(final int pageIndex) {
		// Requests one page of replies from /mobileInterface/customer/replyInfo. The response
		// listener uses isFirst to decide whether the page replaces the list or is put in front of
		// it.
		StringBuffer url  = new StringBuffer();
		url.append(UrlConstants.getBcpServerUrl());
		url.append(":");
		url.append(UrlConstants.getBcpServerPort());
		url.append("/mobileInterface/customer/replyInfo");
		String url_Login = url.toString();

		JsonObjectRequest mReplyMesaageRequest = new JsonObjectRequest(Request.Method.POST,url_Login, getReplyMessageParams(pageIndex), ReplyMessageResponseListener(),errorListener());
		executeRequest(mReplyMesaageRequest);
	}

	/****客服消息留言回复消息参数****/
	private JSONObject getReplyMessageParams(int pageIndex) {
		// Sends the same identifiers as a reply, plus the 1-based page number as a string.
		JSONObjectUtil json = new JSONObjectUtil();
		Tools t = new Tools(mContext,"nearbySetting");
		try {
			json.put("userId", t.getValue("userId"));
			json.put("customerId", getIntent().getStringExtra("customerId"));
			json.put("consultingType", getIntent().getStringExtra("consultingType"));
			json.put("pageIndex", String.valueOf(pageIndex));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/****客服消息留言回复消息监听器****/
	private Response.Listener<JSONObject> ReplyMessageResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// On every response the pull indicator is reset and pulling is re-enabled; the
					// checks below may then disable it again.
					mListView.onRefreshComplete();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					// Closes the progress dialog opened in onCreate.
					dismissdialog();
					// result 0 carries data, 1 adds nothing, and 2 switches to the empty-state
					// text.
					if (response.getInt("result") == 0) {
						if(isFirst){
							mListView.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tx_message)).setVisibility(View.GONE);

							// totalnum is parsed from toString(), so it works whether the server
							// sends a number or a numeric string.
							totalnum = Integer.parseInt(response.get("totalNumber").toString());

							// Pages hold ten items. With totalnum 25, pages 1 and 2 leave pulling
							// on (25 > 10, 25 > 20), and page 3 turns it off (25 <= 30).
							if(totalnum<=page*10){
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用刷新
							}

							JSONArray array = response.getJSONArray("list");

							for (int i = 0; i < array.length(); i++) {
								Map<String, Object> map = new HashMap<String,Object>();

								JSONObject obj = array.getJSONObject(i);
								Iterator<String> it = obj.keys();

								while (it.hasNext()) {
									String key = it.next();
									Object value = obj.isNull(key) ? "" : obj.getString(key);

									map.put(key, value);
								}
								list.add(map);
							}

							// The page is reversed, so a server order of [a, b, c] is shown as c,
							// b, a, and the list is then scrolled to its last row.
							Collections.reverse(list);

							// The old adapter is released before a new one takes its place; this
							// path also runs after each successful reply.
							if (myadapter != null)
								myadapter.release();
							myadapter = new ServiceMessageDetailAdapter(mContext, list);
							mListView.setAdapter(myadapter);

							mListView.showTheLastItem(myadapter.getCount()-1);

							// Pulling down requests the next older page only while more items
							// remain; pulling up does nothing.
							mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
								@Override
								public void onPullDownToRefresh(PullToRefreshBase refreshView) {
									if(totalnum>page*10){
										page++;
										initReplyMessagedata(page);
									}
								}

								@Override
								public void onPullUpToRefresh(PullToRefreshBase refreshView) {

								}
							});

							// Later responses take the prepend path until a successful reply sets
							// isFirst again.
							isFirst=false;
						}else{
							List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
							mListView.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tx_message)).setVisibility(View.GONE);

							totalnum = Integer.parseInt(response.get("totalNumber").toString());

							if(totalnum<=page*10){
								mListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用刷新
							}
							// Older pages are read from the "legalList" key, not "list".
							JSONArray array = response.getJSONArray("legalList");
							for (int i = 0; i < array.length(); i++) {
								Map<String, Object> map = new HashMap<String,Object>();

								JSONObject obj = array.getJSONObject(i);
								Iterator<String> it = obj.keys();
								while (it.hasNext()) {
									String key = it.next();
									Object value = obj.isNull(key) ? "" : obj.getString(key);

									map.put(key, value);
								}
								tempList.add(map);
							}
							// The older page is reversed the same way and put in front of the
							// loaded rows. With c, b, a shown and page 2 returning [d, e], the
							// list becomes e, d, c, b, a.
							Collections.reverse(tempList);

							tempList.addAll(list);

							// The field has to point at the merged list so the next page is
							// prepended to all loaded rows.
							list = tempList;

							myadapter.setlist(tempList);
							myadapter.notifyDataSetChanged();
							mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

								@Override
								public void onPullDownToRefresh(PullToRefreshBase refreshView) {
									if(totalnum>page*10){
										page++;
										initReplyMessagedata(page);
									}
								}

								@Override
								public void onPullUpToRefresh(PullToRefreshBase refreshView) {

								}
							});
						}
					} else if(1 == response.getInt("result")){
						// result 1 adds no rows; pulling is turned off only if the count already
						// shows that all pages are loaded.
						if(totalnum<=page*10){
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用刷新
						}
					}else if(2 == response.getInt("result")){
						((TextView) findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
						// result 2 hides the list and shows the empty-state text instead.
						mListView.setVisibility(View.GONE);
						if(totalnum<=page*10){
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用刷新
						}
					}
				} catch (Exception e) {
					// Any parse error, such as a missing totalNumber or list key, shows this
					// toast. dismissdialog has normally run already before those reads.
					Toast.makeText(mContext, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		};
	}

	/*********************************************客服消息留言end****************************************************************/

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the audio, camera and send views are handled here; every other click stops at
		// super.onClick.
		switch (v.getId()) {
		case R.id.img_message_audio:
			showSoundRecordDialog();
			break;
		case R.id.img_message_camera:
			tokephote();
			break;
		case R.id.btn_message_commit:
			//输入的信息要过滤掉表情符号
			String haha1 = et_message.getText().toString();
			// Text is sent only if filterAlphabet leaves it unchanged. Any removed character, such
			// as an emoji, blocks submission with a toast rather than sending the stripped text.
			String haha2 = filterAlphabet(et_message.getText().toString());
			if(!haha1.equals(haha2)){
				Toast.makeText(mContext, "不能输入表情和特殊符号，请检查内容后提交", Toast.LENGTH_SHORT).show();
			}else{
				// Empty input is refused with a toast; otherwise the raw text goes out as a type-0
				// reply.
				if(et_message.getText().toString() != null && !et_message.getText().toString().equals("")){
					//回复客服消息
					reply(et_message.getText().toString(),0);
				}else{
					Toast.makeText(mContext, "请输入内容后提交", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the image picker's result is handled. Its id arrives under "imageId" and is posted
		// as a type-1 reply; a result with no data or no id does nothing.
		if(requestCode == REQUEST_ADD_PHOTO && data != null){
			String imageId = data.getStringExtra("imageId");
			if (imageId != null ){
				reply(imageId,1);
			}
		}
	}

	/**
	 * Opens the single-photo picker; its result comes back to onActivityResult under
	 * REQUEST_ADD_PHOTO.
	 */
	public void tokephote() {
		Intent intent = new Intent(mContext, PhotoSingleActivity.class);
		startActivityForResult(intent, REQUEST_ADD_PHOTO);
	}
	
	// 过滤掉emjio表情
	public static String filterAlphabet(String str) {
		// The pattern is a single negated character class, so every character outside it is
		// removed. Kept are ASCII letters and digits, CJK ideographs from U+4E00 to U+9FA5,
		// spaces, parentheses and the listed punctuation. For example, "ok 好!" comes back
		// unchanged, while an emoji is stripped, so the caller sees a difference.
		String regex = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & \ufe62 = 《 》 〈 〉 ﹛ ﹜ ﹫ \ufe56 ﹠ （ ） ( ) \\ )]";
		str = str.replaceAll(regex, "");
		return str;
	}

	/********************************************************* 声音录制模块   ********************************************************************************/

	//	显示录音开始提示
	private void showSoundRecordDialog() {

		// Asks for confirmation first; only the yes button opens the recording dialog and starts
		// the recorder.
		builder_showtips_record = new AlertDialog.Builder(mContext);
		builder_showtips_record.setTitle(getString(R.string.recording_sound));
		builder_showtips_record.setMessage(getString(R.string.record_sound_tips));

		builder_showtips_record.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				layout = inflater.inflate(R.layout.audio_record_layout, null);

				builder_audio_recording = new AlertDialog.Builder(mContext);
				builder_audio_recording.setView(layout);
				// The recording dialog cannot be dismissed with back, so it ends through OK,
				// cancel or the 60-second limit, and each of these cancels the timer.
				builder_audio_recording.setCancelable(false);
				builder_audio_recording.setPositiveButton(getString(R.string.record_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK stops with code 1, so the handler uploads the clip and posts it.
						stopRecord(REQUEST_ADD_PHOTO);
						timer.cancel();
						dialog_audio_recording.dismiss();
					}
				});

				builder_audio_recording.setNegativeButton(getString(R.string.record_cancle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel stops with code 2, so the handler deletes the clip.
						stopRecord(2);
						timer.cancel();
						dialog_audio_recording.dismiss();
					}
				});

				dialog_audio_recording = builder_audio_recording.show();

				final NumberProgressBar bnp = (NumberProgressBar)layout.findViewById(R.id.numberbar_record);
				// The maximum of 60 matches the 60-tick limit below, so a full bar means the
				// recording has just been stopped.
				bnp.setMax(60);
				counter = 0;
				timer = new Timer();
				// 每秒推进进度条，满 60 秒自动停止录音
				timer.schedule(new TimerTask() {
					// The TimerTask runs on the Timer's own thread, so the progress update and the
					// stop are posted to the main thread.
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								bnp.incrementProgressBy(1);
								counter++;
								// At 60 seconds the recording ends exactly as if OK had been
								// pressed.
								if (counter == 60) {
									stopRecord(REQUEST_ADD_PHOTO);
									timer.cancel();
									dialog_audio_recording.dismiss();
								}
							}
						});
					}
				}, 1000, 1000);

				// Time-based file name, so separate recordings write to separate mp3 files.
				recordTime = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis()));

				// util is null after every completed stopRecord, so a new recorder is usually made
				// here with the current timestamp's mp3 path; raw audio goes to record_cache.raw
				// in the same folder.
				if (util == null) {
					util = new AudioRecorder2Mp3Util(null, getSDPath() + "/record_cache.raw", getSDPath() + "/" + recordTime + ".mp3");
					NewAudioName = getSDPath() + "/" + recordTime + ".mp3";
				}

				// From the second recording on, cleanFile(3) runs before recording starts.
				if (true == canClean)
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

	//停止录音
	private void stopRecord(final int msgwhat) {
		// Shows a cancelable progress dialog, then stops and converts on a background thread so
		// the main thread is not blocked.
		tipsdialog = ProgressDialog.show(mContext, "正在转换数据..", "请稍后..", true, true);
		tipsdialog.show();

		thread_record = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stop and convert, cleanup and close run in that order; an exception skips
					// the remaining steps, including setting util to null.
					util.stopRecordingAndConvertFile();
					util.cleanFile(1);
					util.close();
					util = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posted in finally so the handler always dismisses the dialog and acts on the
					// clip, even after a failure; msgwhat selects upload (1) or discard (2).
					Message msg = new Message();
					msg.what = msgwhat;
					handler.sendMessage(msg);
				}
			}
		});

		thread_record.start();

	}

	/**
	 * Builds the vicityCache folder path on external storage, or returns null when storage is not
	 * mounted; the folder itself is not created here.
	 */
	private static File getSDPath() {

		File sdDir = null;

		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vicityCache");
		}
		return sdDir;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks from touching the destroyed screen; the adapter
		// is released and the recording dialog closed.
		if (timer != null)
			timer.cancel();
		if (myadapter != null)
			myadapter.release();
		if (dialog_audio_recording != null)
			dialog_audio_recording.dismiss();
		// A recording still in progress is stopped and converted here on the main thread. No
		// handler message is sent, so the file is neither uploaded nor deleted.
		if (null != util) {
			util.stopRecordingAndConvertFile();
			util.cleanFile(1);
			util.close();
			util = null;
		}
	}

	/********************************************************* 声音录制模块   end *****************************************************************************/

}
