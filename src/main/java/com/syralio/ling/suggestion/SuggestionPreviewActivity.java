/*
 * Builds a complaint form: it loads service types from the server, lets the user pick one, attach
 * up to six images and up to six voice recordings, and posts the whole form as JSON. onCreate
 * starts the type request, and its listener fills servicId, servicPhone and mlist, which the type
 * dialog and the submit check read later. Images come back from PhotoMultipleActivity through
 * onActivityResult. Recordings go through showRecordDialog, stopRecord's worker thread and the
 * handler, which uploads the MP3 and stores its path and id once the upload dialog closes. Paths
 * and ids are kept in parallel lists, and the shared type, index2 and index3 fields tell MyDialog
 * which list and entry to act on.
 */
package com.syralio.ling.suggestion;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that touching the scroll view can turn off the delete badges in
 * both grids.
 */
public class SuggestionPreviewActivity extends VolleyBaseActivity implements View.OnTouchListener{
    ImageView img_back, img_camera,img_record,img_phone;
    RadioAdapter rdAdapter;
    MyAdapter ImgAdapter;
    ArrayAdapter<String> adapter;
    ScrollViewIncludeListView2 gv,gv_radio;
    /**
     * Either "img" or "radio". Each grid click sets it, and MyDialog's buttons read it to choose
     * the image list or the audio list.
     */
    String type="img";
    /**
     * img_list holds the image paths the grid shows, and imgIdList holds the ids that sendSuggest
     * posts. MyDialog's delete removes the same index from both, so their entries must stay
     * aligned.
     */
    List<String> img_list = new ArrayList<>();
    List<String> imgIdList = new ArrayList<>();
    /**
     * Audio counterpart of the image lists: radio_list holds playable paths and radioIdList holds
     * uploaded ids, both appended together in the handler.
     */
    List<String> radio_list = new ArrayList<>();
    List<String> radioIdList = new ArrayList<>();
    /**
     * One map per entry of the server's "list" array, with every value stored as a string. The
     * type dialog shows "costName" and stores "costId".
     */
    List<Map<String,String>> mlist = new ArrayList<Map<String, String>>();
    /**
     * When true, the matching adapter draws a delete badge on each filled cell. onTouch and
     * onKeyDown reset both flags.
     */
    private boolean isShowDelete;
    private boolean isShowImageDelete;
    /**
     * tokephote starts the picker with this code, and onActivityResult matches it.
     */
    public static final int REQUEST_ADD_PHOTO = 1;
    private static final int REQUEST_TAKE_PHOTO = 0;
    private static final int REQUEST_UPLOAD_PHOTO = 17;
    private Uri mPhotoUri;
    private String imageId = "";
    private String samllPath = "";
    Button btn_submit,btn_review;
    TextView type_spinner;
    EditText et_tsjy;
    /**
     * Position of the last image cell clicked (index2) and of the last audio cell clicked
     * (index3). MyDialog reads them.
     */
    int index2 = 0,index3= 0;
    /**
     * All three start empty. servicId and servicPhone come from the type response and costId from
     * the type dialog. The submit check treats an empty value as not yet set.
     */
    String servicId ="";
    String servicPhone ="";
    String costId ="";
    int index = -1;
    Tools tools;
    private AlertDialog.Builder builder_audio_recording;
    private AlertDialog.Builder builder_showtips_record;
    private Dialog dialog_audio_recording;
    /**
     * Full path of the MP3 being recorded. It is set only when a new util is created, and the
     * handler checks it after conversion.
     */
    private String NewAudioName = "";
    /**
     * Seconds recorded so far. The timer task adds one per tick and stops the recording at 60.
     */
    private int counter = 0;
    private Timer timer;
    /**
     * Stays false until the first recording starts, so cached leftovers are cleaned only before
     * later recordings.
     */
    private boolean canClean = false;
    private ProgressDialog tipsdialog;
    private AudioRecorder2Mp3Util util = null;
    private Thread thread_record;
    /**
     * Timestamp text used as the MP3 file name.
     */
    private String s = "";
    private View layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_priview);
        mContext=SuggestionPreviewActivity.this;
        // The type request is sent before the views are bound. Its listener later writes
        // type_spinner, which initView assigns.
        initTypeData();
        initView();
    }

    private void initView() {
        // Created once and reused by every type dialog. It reads mlist live, so types that arrive
        // later show up the next time the dialog opens.
        sAdapter = new suggestAdapter();
        img_back = (ImageView)findViewById(R.id.tv_top_location);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_phone = (ImageView)findViewById(R.id.img_top_right);
        img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // servicPhone is filled only when the type response has a non-empty contactPhone.
                // Otherwise a toast reports that there is no service number.
                if(servicPhone!=null&&!"".equals(servicPhone)){
                    try{
                        // ACTION_DIAL only opens the dialer with the number filled in. Any
                        // exception while starting it falls into the catch and shows a toast
                        // instead.
                        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+servicPhone));
                        enterAtivityNotFinish(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext, "暂无服务电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_view = (ScrollView)findViewById(R.id.buses_list_layout);
        // Every touch on the scrolling form goes through onTouch, which clears delete mode on
        // ACTION_DOWN.
        ll_view.setOnTouchListener(this);
        type_spinner = (TextView)findViewById(R.id.suggest_spinner);
        // Placeholder label until a type is picked. The type response replaces it if the server
        // returns no serviceId.
        type_spinner.setText("请选择服务类型");
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ButtonSingle reports a quick repeat click, so a double tap
                // cannot post the form twice.
                if (ButtonSingle.isFastDoubleClick()) {
                    return;
                }
                // To submit, a serviceId from the server and a non-empty costId are needed, plus
                // either non-blank text or at least one recording.
                if (servicId.length()>=1&&costId.length()>=1&&(et_tsjy.getText().toString().trim().length()>0||radio_list.size()>0)) {
                    // filterAlphabet strips every character outside its allowed class, so any
                    // difference means the text held a character that is not allowed. For example
                    // "好!" passes unchanged, while "好😀" becomes "好" and is rejected. Line breaks
                    // are outside the class as well.
                    if(filterAlphabet(et_tsjy.getText().toString()).equals(et_tsjy.getText().toString())){
                        sendSuggestData();
                    }else{
                        Toast.makeText(mContext, "不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    }
                }else if(servicId.length()>=1&&costId.length()>=1){
                    if(et_tsjy.getText().toString().trim().length()<1){
                        Toast.makeText(mContext, "请填写您的投诉意见或者录制语音", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(mContext, "请选择服务类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        type_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Opens the type list. CommonUtils throttles repeated taps on the label first.
                showTypeDialog();
            }
        });

        type_spinner.setSelected(false);
        et_tsjy = (EditText)findViewById(R.id.et_tsjy);
        gv = (ScrollViewIncludeListView2)findViewById(R.id.gv_img);
        gv_radio = (ScrollViewIncludeListView2)findViewById(R.id.gv_radio);

        ImgAdapter = new MyAdapter();
        rdAdapter = new RadioAdapter();
        gv_radio.setAdapter(rdAdapter);
        gv.setAdapter(ImgAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index2 = position;
                type="img";
                final int count = ImgAdapter.getCount();
                // The last cell is the add cell only while fewer than six images exist. With two
                // images, count is 3, so position 2 opens the picker and positions 0 and 1 fall
                // through. With six images, size<6 fails and every cell is an image.
                if(img_list.size()<6 && position <= 5 && position+1 == count){
                    tokephote();
                    isShowImageDelete = false;
                }else{
                    // In delete mode a tap removes the entry at that position and leaves delete
                    // mode.
                    if (isShowImageDelete) {
                        img_list.remove(position);
                        isShowImageDelete = false;
                    } else {
                        // Stores the dialog in the shared field. Its buttons act on img_list at
                        // index2 because type was set to "img" above.
                        dialog=new MyDialog(mContext,R.style.SelectDialog,"查看大图","删除");
                        dialog.show();
                    }
                }
            }
        });

        gv_radio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type="radio";
                index3 = position;
                final int count = rdAdapter.getCount();
                // Same add-cell rule for audio. With no recordings, count is 1 and position 0
                // opens the recording prompt.
                if(position+1==count && count<=6 && radio_list.size()<6){
                    showSoundRecordDialog();
                    isShowDelete = false;
                    rdAdapter.notifyDataSetChanged();
                }else{
                    if (isShowDelete) {
                        radio_list.remove(position);
                        rdAdapter.notifyDataSetChanged();
                        isShowDelete = false;
                    } else {
                        // Same dialog with play and delete labels. type is now "radio", so its
                        // buttons use radio_list at index3.
                        dialog=new MyDialog(mContext,R.style.SelectDialog,"播放","删除");
                        dialog.show();
                    }
                }
                rdAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Changes the audio delete-badge flag and redraws the audio grid so the badges appear or
     * disappear.
     */
    public void setIsShowDelete(boolean value) {
        this.isShowDelete = value;
        rdAdapter.notifyDataSetChanged();
    }
    /**
     * Image counterpart: changes the image badge flag and redraws the image grid.
     */
    public void setIsShowImageDelete(boolean value) {
        this.isShowImageDelete = value;
        ImgAdapter.notifyDataSetChanged();
    }

    public static String filterAlphabet(String str) {
        return str.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]", "");
    }
    /**
     * Button labels shared with MyDialog. Its constructor writes them, and its onCreate reads them
     * when the dialog is shown.
     */
    String str_chakan = "";
    String str_shanchu ="";
    String str_quxiao ="";
    /**
     * One action dialog for both grids. Inside it, dialog refers to the activity's field, which
     * the grid listener assigned to this instance before show, so dismiss() closes this dialog.
     */
    public class MyDialog extends Dialog {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 指定布局
            this.setContentView(R.layout.dialog_sugesstion);
            btn_show = (TextView)findViewById(R.id.show);
            btn_show.setText(str_chakan);
            btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies every image path into an array for the viewer and marks the tapped
                    // one as the current image.
                    if(type.equals("img")){
                        Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
                        String[] imgurls = new String[img_list.size()];
                        int count = img_list.size();
                        for (int j = 0; j < count; j++) {
                            imgurls[j] = img_list.get(j);
                        }
                        intent.putExtra("urls", imgurls);
                        intent.putExtra("nowImage", img_list.get(index2));
                        dialog.dismiss();
                        startActivity(intent);
                    }else{
                        // This local variable named dialog hides the activity field, so the next
                        // lines reach the field through SuggestionPreviewActivity.this.
                        NetworkAudioPlayerDialog dialog=new NetworkAudioPlayerDialog(mContext, radio_list.get(index3));
                        Log.i("1111111",radio_list.get(index3));
                        dialog.setCancelable(false);
                        SuggestionPreviewActivity.this.dialog.dismiss();
                        dialog.show();
                    }

                }
            });

            btn_delet = (TextView)findViewById(R.id.delet);
            btn_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type.equals("img")){
                        // Removes the same index from the path list and the id list so later ids
                        // still match their images.
                        img_list.remove(index2);
                        imgIdList.remove(index2);
                        ImgAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }else{
                        // Audio entries are removed from both lists in the same way, keeping
                        // radioIdList aligned with radio_list.
                        radio_list.remove(index3);
                        radioIdList.remove(index3);
                        rdAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            });
            btn_delet.setText(str_shanchu);
            btn_cancle = (TextView)findViewById(R.id.cancle);
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        TextView btn_show,btn_delet,btn_cancle;
        /**
         * The labels go into the outer fields rather than into this instance, so the most recently
         * constructed MyDialog sets the text.
         */
        public MyDialog(Context context, int theme,String s,String s2) {
            super(context,theme);
            str_chakan = s;
            str_shanchu =s2;
        }
    }

    /**
     * Backs the audio grid with one cell per recording plus a trailing add cell while there are
     * fewer than six. Every getView call inflates a new row. getItem and getItemId return
     * placeholders because the click listeners work from the position alone.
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
            }else{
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
            View item_radio_view = inflater.inflate(R.layout.item_radioview, null);

            ImageView img = (ImageView)item_radio_view.findViewById(R.id.img);
            FrameLayout layout= (FrameLayout)item_radio_view.findViewById(R.id.layout);
            ImageView img_delet= (ImageView)item_radio_view.findViewById(R.id.img_delete);
            LinearLayout mll_add = (LinearLayout)item_radio_view.findViewById(R.id.ll_add);
            TextView mtx_add = (TextView)item_radio_view.findViewById(R.id.tx_addradio);
            ImageView img_add = (ImageView)item_radio_view.findViewById(R.id.img_addradio);
            // position != radio_list.size() skips the trailing add cell, which keeps the layout's
            // default add text and icon. Filled cells hide those, show the audio icon and show the
            // delete badge according to isShowDelete.
            if (radio_list.size() >= 1 && position != radio_list.size()) {
                mll_add.setBackgroundResource(R.drawable.roundedrectangle);
                mtx_add.setVisibility(View.GONE);
                img_add.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                if(position<=radio_list.size()-1){
                    img_delet.setVisibility(isShowDelete?View.VISIBLE:View.GONE);
                }else if(position==6){
                    item_radio_view.setVisibility(View.GONE);
                }
            }
            return item_radio_view;
        }
    }

    /**
     * Image grid adapter that uses the same count rule as RadioAdapter: one cell per image plus an
     * add cell while there are fewer than six.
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
            View item_imag_view = inflater.inflate(R.layout.item_imgview, null);
            ImageView imgview = (ImageView)item_imag_view.findViewById(R.id.img_pic);
            LinearLayout layout = (LinearLayout)item_imag_view.findViewById(R.id.layout);

            LinearLayout ll_pic = (LinearLayout)item_imag_view.findViewById(R.id.ll_picparent);
            ImageView img = (ImageView)item_imag_view.findViewById(R.id.img_delete);
            // Cells that hold an image hide the add placeholder, load the picture as a square and
            // show the badge according to isShowImageDelete. The add cell keeps the inflated
            // defaults.
            if (img_list.size() >= 1) {
                if (position <= img_list.size()-1) {
                    ll_pic.setVisibility(View.GONE);
                    imgview.setVisibility(View.VISIBLE);
                    PictureHelper.showPictureWithSquare(mContext,imgview,img_list.get(position));
                    img.setVisibility(isShowImageDelete?View.VISIBLE:View.GONE);
                } else if(position == 6){
                    layout.setVisibility(View.GONE);
                }
            }

            return item_imag_view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request is handled. With no data intent, both lists stay unchanged.
        if(requestCode==REQUEST_ADD_PHOTO){
            if(data!=null){
                // The picker returns two serializable lists: "samllPath" holds display paths and
                // "imageId" holds the ids used on submit.
                List<String> spath = (List<String>) data.getExtras().getSerializable("samllPath");
                for(int k=0;k<spath.size();k++){
                    String str = spath.get(k);
                    if(str!=null){
                        img_list.add(str);
                    }
                }

                imgIdList.addAll((List<String>)data.getExtras().getSerializable("imageId"));
                ImgAdapter.notifyDataSetChanged();
            }

        }
    }
    /**
     * Sends the current image count under both "type" and "size". The picked images come back
     * through onActivityResult with REQUEST_ADD_PHOTO.
     */
    public void tokephote(){
        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
        intent.putExtra("type",img_list.size());
        intent.putExtra("size", img_list.size());
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    /**
     * Shows mlist in a list dialog. A tap copies that entry's costName to the label and its costId
     * to costId, then closes the dialog.
     */
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择服务类型");
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View v = layoutInflater.inflate(R.layout.dialog_item, null);
        ListView lv = (ListView) v.findViewById(R.id.dialoglist);
        lv.setAdapter(sAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type_spinner.setText(mlist.get(position).get("costName"));
                costId = mlist.get(position).get("costId");
                dialog.dismiss();
            }
        });
        builder.setView(v);
        // The AlertDialog goes into the shared dialog field so that the item listener above
        // dismisses this dialog.
        dialog = builder.create();
        dialog.show();
    }

    public void initTypeData(){
        StringBuffer sb = new StringBuffer();
        // The URL is built as server URL, ":", port, then the costList path. sendSuggestData
        // builds its URL the same way.
        sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort()).append("/mobileInterface/service/complain/costList");
        String url = sb.toString();
        Log.i("111111", "URL=" + url);
        // POSTs the roomCode body from getSuggestType. Success goes to SuggestTypeListener and
        // errors go to the inherited errorListener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getSuggestType(), SuggestTypeListener(), errorListener());
        executeRequest(request);
    }

    /**
     * Fills servicId, servicPhone and mlist from the type response. Everything runs in one try, so
     * an exception, such as a missing "list" array, stops the parsing and keeps whatever entries
     * were already added.
     */
    private Response.Listener<JSONObject> SuggestTypeListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("1111122222",response+"");
                try{
                    // Without a non-empty serviceId, servicId stays empty. The submit check then
                    // shows the choose-type prompt however the type list turns out.
                    if(response.has("serviceId")&&response.getString("serviceId").length()>0){
                        servicId = response.getString("serviceId");
                    }else{
                        Toast.makeText(mContext, "暂无服务类型", Toast.LENGTH_SHORT).show();
                        type_spinner.setText("暂无服务类型");
                    }
                    if(response.has("contactPhone")&&response.getString("contactPhone").length()>0){
                        servicPhone = response.getString("contactPhone");
                    }
                    JSONArray jsonArray = response.getJSONArray("list");
                    // Every key of every array object is copied with getString, so numeric values
                    // arrive as text. mlist is appended to and never cleared, and initTypeData
                    // runs only from onCreate.
                    for(int i=0;i<jsonArray.length();i++){
                        Map<String,String> map = new HashMap<>();
                        JSONObject jsonObject2=jsonArray.getJSONObject(i);
                        Iterator it=jsonObject2.keys();
                        while(it.hasNext()){
                            String key = (String) it.next();
                            String value = jsonObject2.getString(key);
                            map.put(key,value);
                        }

                        mlist.add(map);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Body with a single roomCode value read from the "nearbySetting" store. If an exception is
     * thrown it returns null instead.
     */
    public JSONObject getSuggestType() {
        JSONObjectUtil rego = new JSONObjectUtil();
        Tools tools = new Tools(mContext, "nearbySetting");
        try {
            rego.put("roomCode",tools.getValue("newRoomCode"));
            return rego;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 发送投诉建议
    public void sendSuggestData() {
        // Sends the body built by sendSuggest to the complaint add path. sendSuggestListener
        // handles the reply.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort()).append("/mobileInterface/service/complain/add");
        String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, sendSuggest(), sendSuggestListener(), errorListener());
        executeRequest(request);
    }
    /**
     * A "result" of "0" counts as success: it shows a toast and closes the screen. Any other value
     * shows the server's "message". A reply missing these keys throws, and the exception is only
     * printed.
     */
    private Response.Listener<JSONObject> sendSuggestListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("result").toString().equals("0")){
                        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(mContext, response.getString("message").toString() + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds the submit body from stored ids, the chosen type and the raw text. With image ids "a"
     * and "b", picList becomes [{"pictrueId":"a"},{"pictrueId":"b"}]. Both arrays are always put,
     * so an empty list is sent as [].
     */
    public JSONObject sendSuggest() {
        JSONObjectUtil rego = new JSONObjectUtil();
        Tools tools = new Tools(mContext, "nearbySetting");
        try {
            rego.put("userId", tools.getValue("userId"));
            rego.put("serviceId", servicId);
            rego.put("roomCode",tools.getValue("newRoomCode"));
            rego.put("costId",costId);
            rego.put("content",et_tsjy.getText().toString());
            JSONArray jsonArray = new JSONArray();
            if(imgIdList.size()>=1){
                for(int i=0;i<imgIdList.size();i++){
                    JSONObjectUtil jo = new JSONObjectUtil();
                    jo.put("pictrueId",imgIdList.get(i));
                    jsonArray.put(i,jo);
                }
            }
            rego.put("picList", jsonArray);
            JSONArray jsonArray2 = new JSONArray();
            if(radioIdList.size()>=1){
                for(int i=0;i<radioIdList.size();i++){
                    JSONObjectUtil jo = new JSONObjectUtil();
                    jo.put("audioId",radioIdList.get(i));
                    jsonArray2.put(i,jo);
                }
            }
            rego.put("audioList", jsonArray2);
            return rego;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Row adapter for the type dialog: one row per mlist entry showing its costName, inflated
     * fresh on each call.
     */
    public class suggestAdapter extends BaseAdapter{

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
            View view =LayoutInflater.from(mContext).inflate(R.layout.list_item,null);
            TextView tv =(TextView)view.findViewById(R.id.listtext);
            tv.setText(mlist.get(position).get("costName"));
            return view;
        }
    }
    /**
     * Shared by the type dialog and MyDialog, so dismiss() closes whichever dialog was assigned
     * last.
     */
    Dialog dialog;
    ScrollView ll_view;
    suggestAdapter sAdapter;

//===========音频录制===========================================================
    private void showSoundRecordDialog() {
        // Confirmation step before recording. Yes opens showRecordDialog and No only closes the
        // prompt.
        builder_showtips_record = new AlertDialog.Builder(mContext);
        builder_showtips_record.setTitle(getString(R.string.recording_sound));
        builder_showtips_record.setMessage(getString(R.string.record_sound_tips));
        builder_showtips_record.setPositiveButton(R.string.str_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showRecordDialog();
                    }
                });
        builder_showtips_record.setNegativeButton(R.string.str_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder_showtips_record.show();
    }

    private void showRecordDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();

        // The layout is kept in a field because the progress bar is looked up from it after the
        // dialog is shown.
        layout = layoutInflater.inflate(R.layout.audio_record_layout, null);

        builder_audio_recording = new AlertDialog.Builder(mContext);
        builder_audio_recording.setView(layout);

        // The dialog cannot be cancelled, so it ends only through its buttons or the 60-second
        // limit, and each of these calls stopRecord.
        builder_audio_recording.setCancelable(false);
        builder_audio_recording.setPositiveButton(getString(R.string.record_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Flag 1 tells the handler to keep and upload the file, and flag 2 tells it to
                // delete the file. Cancelling the timer stops later ticks from calling stopRecord
                // a second time.
                stopRecord(1);
                timer.cancel();
                dialog_audio_recording.dismiss();
            }
        });
        builder_audio_recording.setNegativeButton(getString(R.string.record_cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopRecord(2);
                timer.cancel();
                dialog_audio_recording.dismiss();
            }
        });
        dialog_audio_recording = builder_audio_recording.show();

        final NumberProgressBar bnp = (NumberProgressBar) layout.findViewById(R.id.numberbar_record);
        // The bar's maximum of 60 matches the tick limit below, so it fills as the time limit is
        // reached.
        bnp.setMax(60);

        counter = 0;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's own thread, so the bar update and the stop are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bnp.incrementProgressBy(1);
                        counter = counter + 1;
                        // The first tick comes after 1000 ms and the rest follow every 1000 ms, so
                        // counter reaches 60 after about 60 seconds. The recording then stops as
                        // if OK had been pressed.
                        if (counter == 60) {
                            stopRecord(1);
                            timer.cancel();
                            dialog_audio_recording.dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);

        SimpleDateFormat AudioNameFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
        // The timestamp names the MP3 in the cache folder as yyyyMMdd_hhmmss.mp3.
        s = AudioNameFormat.format(new Date(System.currentTimeMillis()));

        // stopRecord sets util to null after each conversion, so every new recording gets a new
        // util together with a new file name.
        if (util == null) {
            util = new AudioRecorder2Mp3Util(null, getSDPath() + "/record_cache.raw", getSDPath() + "/" + s + ".mp3");
            NewAudioName = getSDPath() + "/" + s + ".mp3";
        }

        /**
         * 清除之前录音残留下来的缓存文件.
         */
        if (canClean) {
            // Runs only from the second recording onward, after canClean has been set.
            util.cleanFile(3);
        }
        util.startRecording();
        canClean = true;
    }

    /**
     * Runs on the thread that created the activity, which is where stopRecord's worker posts its
     * result. Both branches close the conversion dialog and clear thread_record.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                if (tipsdialog != null) {
                    tipsdialog.dismiss();
                }

                thread_record = null;
                File tempfile = new File(NewAudioName);
                if (tempfile.exists()) {
                    // Passes the MP3 to the inherited upload step through audioPath and
                    // startUploadAudio.
                    audioPath = NewAudioName;

                    startUploadAudio();

                    // When the inherited upload progress dialog is dismissed, a stored path longer
                    // than one character means the upload produced a result. That path and its id
                    // are appended together.
                    getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (getmAudioPath() != null && getmAudioPath().length() > 1){
                                if(radio_list.size()<=6){
                                    radio_list.add(getmAudioPath());
                                    // Clearing the inherited path and id stops a later dismissal
                                    // from adding the same recording again.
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
                if (tipsdialog != null) {
                    tipsdialog.dismiss();
                }
                thread_record = null;
                File tempfile = new File(NewAudioName);
                // Flag 2 means the recording was cancelled, so the converted MP3 is deleted if it
                // exists.
                if (tempfile.exists()) {
                    tempfile.delete();
                }
            }

        }
    };

    /**
     * Conversion runs on a worker thread while a progress dialog is showing. The finally block
     * always posts the flag, so the handler runs and closes the dialog even if conversion throws.
     */
    private void stopRecord(final int flag) {
        tipsdialog = ProgressDialog.show(mContext, "正在转换数据..", "请稍后..", true, true);
        tipsdialog.show();

        thread_record = new Thread(new Runnable() {
            public void run() {
                Message msg;
                try {
                    util.stopRecordingAndConvertFile();

                    /**
                     * 清除缓存文件
                     */
                    util.cleanFile(1);

                    util.close();
                    // Setting util to null marks that no recording is active. showRecordDialog and
                    // onDestroy both depend on this.
                    util = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    msg = new Message();
                    msg.what = flag;
                    handler.sendMessage(msg);
                }

            }
        });
        thread_record.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null util means a recording was started and not yet stopped. It is stopped,
        // converted and released on the main thread before the screen goes away.
        if (util != null) {
            util.stopRecordingAndConvertFile();
            util.cleanFile(1);
            util.close();
            util = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        // Only ACTION_DOWN exits delete mode. Returning false lets the scroll view keep handling
        // the touch.
        if (action == MotionEvent.ACTION_DOWN) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a delete mode is on, any key only exits it. Skipping super keeps the key from
        // Activity's default handling, so Back, for example, does not close the screen.
        if (isShowImageDelete||isShowDelete){
            isShowImageDelete = false;
            isShowDelete = false;
            rdAdapter.notifyDataSetChanged();
            ImgAdapter.notifyDataSetChanged();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    protected File getSDPath() {
        File sdDir = null;
        // Returns the cache directory under external storage only when storage is mounted, and
        // null otherwise. The directory is not created here.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = new File(Environment.getExternalStorageDirectory() + "/vicityCache/");// SD卡缓存目录
        }
        return sdDir;
    }

    /**
     * Sums file lengths recursively and returns whole mebibytes, cut off by integer division. For
     * example, 3,670,016 bytes (3.5 MiB) returns 3.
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

        return size / (1024 * 1024);
    }
}
