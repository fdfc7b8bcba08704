/*
 * Lets a user file a service request: it loads the service types from the server, lets the user
 * pick one, write text, attach photos and recorded voice clips, then posts everything to the
 * server. onCreateView starts the type-list request, and only its reply wires the controls through
 * initView, so buttons and grids do nothing until that reply arrives. Photos and clips are each
 * held in a pair of lists (local paths and server ids) kept in step by index, and shown in two
 * grids whose last cell adds a new item while fewer than six are held. The type and index fields
 * record which grid was tapped last, so the shared view/play/delete dialog acts on the right list.
 * Recording is capped at 60 seconds by a timer, converts on a background thread, and reports back
 * through a Handler that uploads the clip.
 */
package com.syralio.ling.online_customer_service.fragment;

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
import com.syralio.ling.abcommon.VolleyBaseFragment;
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

/**
 * Also listens for touches on the scroll view so that any press there leaves delete mode.
 */
public class PropertyServiceFragment extends VolleyBaseFragment implements View.OnTouchListener
{

    private View view;
    private LayoutInflater inflater;
    ArrayAdapter<String> adapter;
    Button btn_submit;
    TextView type_spinner;
    Button btn_review;
    EditText et_tsjy;
    ScrollView ll_view;
    ImageView img_camera, img_record;
    Dialog dialog;
    /**
     * The adapters are static so the static onKeyDown can refresh them. Each initView call
     * replaces them with adapters bound to this fragment's lists.
     */
    static RadioAdapter rdAdapter;
    static MyAdapter ImgAdapter;
    ScrollViewIncludeListView2 gv, gv_radio;
    suggestAdapter sAdapter;
    /**
     * Holds one map per service type from the server. Each map holds every field of that JSON
     * object as a string. The type-list reply fills it, and the picker adapter and dialog read it.
     */
    List<Map<String, String>> mlist;
    Tools tools;
    public static final int REQUEST_ADD_PHOTO = 1;
    String type = "img";
    /**
     * img_list is paired with imgIdList: entry i of each describes the same photo, and every
     * removal takes the same index from both.
     */
    List<String> img_list = new ArrayList<String>();
    List<String> imgIdList = new ArrayList<String>();
    /**
     * radio_list is paired with radioIdList the same way: local clip path at i, server audio id at
     * i.
     */
    List<String> radio_list = new ArrayList<String>();
    List<String> radioIdList = new ArrayList<String>();
    /**
     * index2 and index3 are the last tapped positions in the photo and clip grids. MyDialog reads
     * them to know which entry to show or delete.
     */
    int index2 = 0;
    int index3 = 0;
    /**
     * serviceId, serviceCode and costId are set only by picking a type. They stay empty until
     * then, which the submit button's length checks rely on.
     */
    String serviceId = "";
    String serviceCode = "";

    int index = -1;
    private String costId = "";

    /**
     * Label for the first MyDialog button, written by the MyDialog constructor and read in its
     * onCreate.
     */
    String str_chakan = "";
    String str_shanchu = "";
    String str_quxiao = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater is kept for showTypeDialog and MyAdapter.getView, which run after this
        // method returns.
        this.inflater = inflater;
        // The layout is inflated once and the same view is returned on later calls.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_property_service, null);
        }

        // A reused view may still be attached to its previous container. Android refuses to add a
        // view that already has a parent, so that container's children are cleared first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeAllViewsInLayout();
        }
        // The type list is requested on every creation, and its reply is what calls initView.
        initTypeData();
        return view;
    }

    /**
     * 初始化界面控件及图片、语音列表
     */
    public void initView()
    {
        sAdapter = new suggestAdapter();
        ll_view = (ScrollView) view.findViewById(R.id.buses_list_layout);
        ll_view.setOnTouchListener(this);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (ButtonSingle.isFastDoubleClick())
                {
                    return;
                }
                else if (serviceId.length() >= 1 && costId.length() >= 1
                        && (et_tsjy.getText().toString().trim().length() > 0 || radio_list.size() > 0))
                {
                    // filterAlphabet returns only the allowed characters, so equality means
                    // nothing was stripped. "abc 123" passes, while text containing an emoji comes
                    // back shorter and is refused.
                    if (filterAlphabet(et_tsjy.getText().toString()).equals(et_tsjy.getText().toString()))
                    {
                        sendServiceData();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (serviceId.length() >= 1 && serviceCode.length() >= 1)
                {
                    if (et_tsjy.getText().toString().trim().length() < 1)
                    {
                        Toast.makeText(getActivity(), "请填写您的投诉意见或者录制语音", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(getActivity(), "请选择服务类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // type_spinner was looked up in the type-list reply before initView ran, so it is non-null
        // here.
        type_spinner.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (CommonUtils.isFastDoubleClick())
                {
                    return;
                }
                showTypeDialog();

            }
        });
        type_spinner.setSelected(false);
        // et_tsjy is assigned after the submit listener is created. That is fine because the
        // listener reads the field only when tapped.
        et_tsjy = (EditText) view.findViewById(R.id.et_tsjy);
        gv = (ScrollViewIncludeListView2) view.findViewById(R.id.gv_img);
        gv_radio = (ScrollViewIncludeListView2) view.findViewById(R.id.gv_radio);
        ImgAdapter = new MyAdapter();
        rdAdapter = new RadioAdapter();
        gv_radio.setAdapter(rdAdapter);
        gv.setAdapter(ImgAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // index2 and type are set before any dialog opens, so MyDialog acts on this photo.
                index2 = arg2;
                type = "img";
                int count = ImgAdapter.getCount();
                // The add cell exists only while fewer than six photos are held, and it is the
                // last position. Example: with 2 photos the count is 3, so tapping position 2
                // opens the picker, while positions 0 and 1 go to view or delete.
                if ((img_list.size() < 6 && arg2 <= 5) && arg2 + 1 == count)
                {
                    tokephote();
                    clearImageDeleteState();
                }
                else
                {
                    // Outside delete mode a tap opens the view/delete dialog. In delete mode the
                    // tap removes the photo from both paired lists at once and leaves delete mode.
                    if (!isShowImageDelete)
                    {
                        dialog = new MyDialog(getActivity(), R.style.SelectDialog, "查看大图");
                        dialog.show();
                    }
                    else
                    {
                        img_list.remove(arg2);
                        imgIdList.remove(arg2);
                        clearImageDeleteState();
                        ImgAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        gv_radio.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                type = "radio";
                index3 = arg2;
                int count = rdAdapter.getCount();

                // Uses the same add-cell test as the photo grid. Example: with 1 clip the count is
                // 2, so tapping position 1 starts a recording.
                if (arg2 + 1 == count && count <= 6 && radio_list.size() < 6)
                {
                    showSoundRecordDialog();
                    clearRadioDeleteState();
                    rdAdapter.notifyDataSetChanged();
                }
                else
                {
                    if (!isShowDelete)
                    {
                        dialog = new MyDialog(getActivity(), R.style.SelectDialog, "播放");
                        dialog.show();
                    }
                    else
                    {
                        radio_list.remove(arg2);
                        radioIdList.remove(arg2);
                        rdAdapter.notifyDataSetChanged();
                        clearRadioDeleteState();
                    }

                }
                rdAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Turns the clip grid's delete badges on or off. The flag is static, so every instance of this
     * fragment and onKeyDown share it.
     */
    public void setIsShowDelete(boolean isShowDelete)
    {
        PropertyServiceFragment.isShowDelete = isShowDelete;
        rdAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the photo grid's delete badges on or off via the shared static flag, then redraws the
     * grid.
     */
    public void setIsShowImageDelete(boolean isShowImageDelete)
    {
        PropertyServiceFragment.isShowImageDelete = isShowImageDelete;
        ImgAdapter.notifyDataSetChanged();
    }

    /**
     * Returns str with every character outside the bracket class removed. The leading ^ negates
     * the class, and inside brackets the parentheses and spaces are literal allowed characters,
     * not grouping. The pattern is compiled anew on each call.
     */
    public static String filterAlphabet(String str)
    {
        String regEx = "[^(a-zA-Z0-9\u4E00-\u9FA5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]";
        // 去除允许范围以外的字符（如表情符号）
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Shows the types from mlist in a list dialog. The picked row's serviceName goes to the label,
     * and its serviceId, serviceCode and costId become the values the submit button checks and
     * sendServiceParams posts.
     */
    private void showTypeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择服务类型");
        View v = inflater.inflate(R.layout.dialog_item, null);
        ListView listview = (ListView) v.findViewById(R.id.dialoglist);
        listview.setAdapter(sAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
            {
                type_spinner.setText(mlist.get(index).get("serviceName"));
                serviceId = mlist.get(index).get("serviceId");
                serviceCode = mlist.get(index).get("serviceCode");
                costId = mlist.get(index).get("costId");
                // dialog holds this AlertDialog because it was assigned before show. MyDialog
                // reuses the same field, so whichever dialog was shown last is the one dismissed.
                dialog.dismiss();
            }
        });
        builder.setView(v);
        dialog = builder.create();

        dialog.show();
    }

    /**
     * Opens the multi-photo picker, passing the current photo count under both "type" and "size".
     * REQUEST_ADD_PHOTO lets onActivityResult recognise the reply.
     */
    public void tokephote()
    {

        Intent intent = new Intent(getActivity(), PhotoMultipleActivity.class);
        intent.putExtra("type", img_list.size());
        intent.putExtra("size", img_list.size());
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PHOTO && data != null)
        {
            // The picker returns local paths under "samllPath" and server ids under "imageId".
            // Null paths are skipped, while all ids are appended as they come.
            List<String> samllPaths = (List<String>) data.getExtras().getSerializable("samllPath");

            for (int i = 0; i < samllPaths.size(); i++)
            {
                String str = samllPaths.get(i);
                if (str != null)
                {
                    img_list.add(str);
                }
            }
            imgIdList.addAll((List<String>) data.getExtras().getSerializable("imageId"));
            ImgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the user and community codes to the typeList endpoint. The URL is built from the
     * server address, port and /mobileInterface prefix from UrlConstants, the same base
     * sendServiceData uses.
     */
    public void initTypeData()
    {

        StringBuffer buffer = new StringBuffer();
        buffer.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface");

        buffer.append("/customer/typeList");
        executeRequest(new JsonObjectRequest(Request.Method.POST, buffer.toString(), getSuggestType(),
                SuggestTypeListener(), errorListener()));
    }

    private Response.Listener<JSONObject> SuggestTypeListener()
    {

        return new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject arg0)
            {

                try
                {
                    // mlist is replaced on each reply, so loading again does not duplicate types.
                    mlist = new ArrayList<Map<String, String>>();
                    Log.i("1111122222", arg0 + "");
                    JSONArray array = arg0.getJSONArray("list");
                    type_spinner = (TextView) view.findViewById(R.id.suggest_spinner);
                    if (array.length() == 0)
                    {
                        type_spinner.setText("暂无服务类型");
                    }
                    else
                    {
                        type_spinner.setText("请选择服务类型");
                    }
                    // Each type object is copied key by key into a string map, so fields this code
                    // never reads are kept as well.
                    for (int i = 0; i < array.length(); i++)
                    {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject obj = array.getJSONObject(i);
                        Iterator it = obj.keys();
                        while (it.hasNext())
                        {
                            String key = (String) it.next();
                            String value = obj.getString(key);
                            map.put(key, value);
                        }
                        mlist.add(map);

                    }
                    // Controls are wired only after the types load. If the reply has no "list"
                    // array, the exception is caught here and initView is not called.
                    initView();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Builds the typeList body from the "nearbySetting" store: userId and smallCommunityCode.
     * Returns null if building fails.
     */
    public JSONObject getSuggestType()
    {

        JSONObjectUtil json = new JSONObjectUtil();
        Tools tools = new Tools(getActivity(), "nearbySetting");
        try
        {
            json.put("userId", tools.getValue("userId"));
            json.put("smallCommunityCode", tools.getValue("smallCommunityCode"));
            return json;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public void sendServiceData()
    {

        StringBuffer buffer = new StringBuffer();
        buffer.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface");

        // Same base URL as initTypeData, with the add endpoint. The body comes from
        // sendServiceParams.
        buffer.append("/customer/add");
        executeRequest(new JsonObjectRequest(Request.Method.POST, buffer.toString(), sendServiceParams(),
                sendServiceListener(), errorListener()));
    }

    private Response.Listener<JSONObject> sendServiceListener()
    {

        return new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject arg0)
            {
                try
                {
                    // A result of "0" means success; any other result shows the server's message.
                    // Either way the host activity is finished, unless reading the reply throws
                    // first.
                    String result = arg0.getString("result").toString();
                    if (result.equals("0"))
                    {
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String msg = arg0.getString("message").toString();
                        Toast.makeText(getActivity(), msg + "", Toast.LENGTH_SHORT).show();
                    }
                    getActivity().finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Checks the text with filterAlphabet again before building the body, then adds the user,
     * chosen type, room code, text and costId.
     */
    public JSONObject sendServiceParams()
    {

        JSONObjectUtil json = new JSONObjectUtil();
        Tools tools = new Tools(getActivity(), "nearbySetting");
        try
        {

            if (filterAlphabet(et_tsjy.getText().toString()).equals(et_tsjy.getText().toString()))
            {
                json.put("userId", tools.getValue("userId"));
                json.put("serviceId", serviceId);
                json.put("serviceCode", serviceCode);
                json.put("roomCode", tools.getValue("newRoomCode"));
                json.put("consultingContent", et_tsjy.getText().toString());
                json.put("costId", costId);

                // Photo and clip ids go out as arrays of objects keyed "pictrueId" and "audioId",
                // in list order. With none, the arrays are empty rather than absent. The method
                // returns null when the text fails the check or building throws.
                JSONArray jsonImgArray = new JSONArray();
                if (imgIdList.size() >= 1)
                {
                    for (int i = 0; i < imgIdList.size(); i++)
                    {
                        JSONObject jsonImgs = new JSONObject();
                        jsonImgs.put("pictrueId", imgIdList.get(i));
                        jsonImgArray.put(i, jsonImgs);
                    }
                }
                json.put("picList", jsonImgArray);

                JSONArray jsonRadioArray = new JSONArray();
                if (radioIdList.size() >= 1)
                {
                    for (int i = 0; i < radioIdList.size(); i++)
                    {
                        JSONObject jsonRadios = new JSONObject();
                        jsonRadios.put("audioId", radioIdList.get(i));
                        jsonRadioArray.put(i, jsonRadios);
                    }
                }
                json.put("audioList", jsonRadioArray);
                return json;
            }
            else
            {
                Toast.makeText(getActivity(), "不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                return null;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Rows for the type picker. The count follows mlist, and each row is inflated fresh and shows
     * only serviceName.
     */
    public class suggestAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {

            return mlist.size();
        }

        @Override
        public Object getItem(int position)
        {

            return null;
        }

        @Override
        public long getItemId(int position)
        {

            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2)
        {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item, null);
            TextView tvText = (TextView) view.findViewById(R.id.listtext);
            tvText.setText(mlist.get(position).get("serviceName"));
            return view;
        }

    }

    /**
     * Three-button dialog for a tapped photo or clip: the first button views or plays, the second
     * deletes, the third closes. It acts on the list that type names, at index2 or index3, so
     * those must be set before it is shown.
     */
    public class MyDialog extends Dialog
    {

        TextView btn_show;
        TextView btn_cancle;
        TextView btn_delet;

        public MyDialog(Context context, int theme, String str_chakan)
        {
            super(context);
            PropertyServiceFragment.this.str_chakan = str_chakan;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_sugesstion);

            btn_show = (TextView) findViewById(R.id.show);
            btn_show.setText(str_chakan);
            btn_show.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The image viewer receives every photo path as an array, plus the tapped
                    // photo's path under "nowImage".
                    if (type.equals("img"))
                    {
                        Intent mIntent = new Intent(getActivity(), ShowNetWorkImageActivity.class);
                        String[] pstr = new String[img_list.size()];
                        for (int i = 0, len = img_list.size(); i < len; i++)
                        {
                            pstr[i] = img_list.get(i);// 图片的地址
                        }
                        mIntent.putExtra("urls", pstr);
                        mIntent.putExtra("nowImage", img_list.get(index2));
                        dialog.dismiss();
                        startActivity(mIntent);
                    }
                    else
                    {
                        // The clip at index3 plays in a player dialog that cannot be cancelled.
                        NetworkAudioPlayerDialog asp = new NetworkAudioPlayerDialog(getActivity(),
                                radio_list.get(index3));
                        Log.i("1111111", radio_list.get(index3));
                        asp.setCancelable(false);
                        dialog.dismiss();
                        asp.show();
                    }
                }
            });
            btn_delet = (TextView) findViewById(R.id.delet);
            btn_delet.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Deletion removes the same index from the path list and the id list, keeping
                    // the pairs aligned.
                    if (type.equals("img"))
                    {
                        img_list.remove(index2);
                        imgIdList.remove(index2);
                        ImgAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                    else
                    {
                        radio_list.remove(index3);
                        radioIdList.remove(index3);
                        rdAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            });
            btn_delet.setText("删除");
            btn_cancle = (TextView) findViewById(R.id.cancle);
            btn_cancle.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // dialog refers to this MyDialog, because the grid click handlers assign it
                    // before show.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Clip grid with one trailing add cell while fewer than six clips are held. Example: 3 clips
     * give 4 cells, 6 clips give 6 cells.
     */
    public class RadioAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;

        public RadioAdapter()
        {
            // This adapter keeps its own inflater from the activity, while MyAdapter uses the
            // fragment's.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount()
        {
            if (radio_list.size() < 6)
            {
                return radio_list.size() + 1;
            }
            else
            {
                return radio_list.size();
            }
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup)
        {

            View view = inflater.inflate(R.layout.item_radioview, null);
            ImageView image = (ImageView) view.findViewById(R.id.img);
            FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout);
            ImageView btn_delet = (ImageView) view.findViewById(R.id.img_delete);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_add);
            TextView add_text = (TextView) view.findViewById(R.id.tx_addradio);
            ImageView add_image = (ImageView) view.findViewById(R.id.img_addradio);
            // An empty list, or the position just past the last clip, keeps the layout's default
            // add look. Every other position is restyled as a clip, with its delete badge
            // following isShowDelete.
            if (radio_list.size() < 1 || position == radio_list.size())
            {

            }
            else
            {
                ll.setBackgroundResource(R.drawable.roundedrectangle);
                add_text.setVisibility(View.GONE);
                add_image.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                if (position <= radio_list.size() - 1)
                {
                    btn_delet.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
                }
                else if (position == 6)
                {
                    view.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    /**
     * Delete-mode flags, static and so shared by all instances. Only the public setters turn them
     * on. Taps, touches and onKeyDown turn them off.
     */
    private static boolean isShowImageDelete = false;
    private static boolean isShowDelete = false;

    /**
     * Photo grid with one trailing add cell while fewer than six photos are held. It inflates with
     * the fragment's inflater field.
     */
    public class MyAdapter extends BaseAdapter
    {

        public MyAdapter()
        {
        }

        @Override
        public int getCount()
        {
            // 未满 6 张时多出一项用于添加图片
            if (img_list.size() < 6)
            {
                return img_list.size() + 1;
            }
            else
            {
                return img_list.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            View view = inflater.inflate(R.layout.item_imgview, null);
            ImageView image = (ImageView) view.findViewById(R.id.img_pic);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            LinearLayout ll_add = (LinearLayout) view.findViewById(R.id.ll_picparent);
            ImageView btn_delet = (ImageView) view.findViewById(R.id.img_delete);
            // With no photos every cell keeps the default add look. Otherwise each position
            // holding a photo hides the add layout, loads the image square via PictureHelper, and
            // shows its delete badge when isShowImageDelete is on.
            if (img_list.size() < 1)
            {

            }
            else if (position <= img_list.size() - 1)
            {
                ll_add.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                PictureHelper.showPictureWithSquare(getActivity(), image, img_list.get(position));
                btn_delet.setVisibility(isShowImageDelete ? View.VISIBLE : View.GONE);
            }
            else if (position == 6)
            {
                layout.setVisibility(View.GONE);
            }
            return view;
        }
    }

    // 录制语音

    /** 录音 相关 */
    private String s = "";
    /**
     * Seconds elapsed in the current recording, counted by the timer up to 60.
     */
    private int counter = 0;
    private ProgressDialog tipsdialog;
    private Timer timer;
    private AlertDialog.Builder builder_showtips_record;
    private Dialog dialog_audio_recording;
    private AlertDialog.Builder builder_audio_recording;
    /**
     * canClean stays false until the first recording starts. After that, each new recording first
     * calls cleanFile(3).
     */
    private boolean canClean = false;
    /**
     * The recorder. stopRecord sets it back to null after each recording.
     */
    private AudioRecorder2Mp3Util util = null;
    private Thread thread_record;
    /**
     * Path of the mp3 being produced. It is set when a recorder is created and checked by the
     * handler.
     */
    private String NewAudioName = "";
    private View layout;

    /**
     * Asks for confirmation, then shows a non-cancelable recording dialog with a progress bar and
     * starts recording. OK stops with action 1 to keep and upload; cancel stops with action 2 to
     * discard.
     */
    private void showSoundRecordDialog()
    {

        builder_showtips_record = new AlertDialog.Builder(getActivity());
        builder_showtips_record.setTitle(getString(R.string.recording_sound));
        builder_showtips_record.setMessage(getString(R.string.record_sound_tips));
        builder_showtips_record.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                arg0.dismiss();
                LayoutInflater factory = getActivity().getLayoutInflater();
                layout = factory.inflate(R.layout.audio_record_layout, null);
                builder_audio_recording = new AlertDialog.Builder(getActivity());
                builder_audio_recording.setView(layout);
                builder_audio_recording.setCancelable(false);
                builder_audio_recording.setPositiveButton(getString(R.string.record_ok),
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                stopRecord(1);
                                timer.cancel();
                                dialog_audio_recording.dismiss();
                            }
                        });
                builder_audio_recording.setNegativeButton(getString(R.string.record_cancle),
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                stopRecord(2);
                                timer.cancel();
                                dialog_audio_recording.dismiss();
                            }
                        });

                dialog_audio_recording = builder_audio_recording.show();
                final NumberProgressBar bnp = (NumberProgressBar) layout.findViewById(R.id.numberbar_record);
                // A maximum of 60 with one tick per second makes the bar track a minute. The timer
                // first fires after 1 s, then every 1 s.
                bnp.setMax(60);

                counter = 0;
                timer = new Timer();
                timer.schedule(new TimerTask()
                {

                    @Override
                    public void run()
                    {
                        // TimerTask runs on the Timer's own thread, so the bar and counter are
                        // updated on the UI thread.
                        getActivity().runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                bnp.incrementProgressBy(1);
                                counter++;
                                // At 60 ticks the recording stops as if OK were pressed, so a clip
                                // lasts at most about a minute.
                                if (counter == 60)
                                {
                                    stopRecord(1);
                                    timer.cancel();
                                    dialog_audio_recording.dismiss();
                                }
                            }
                        });
                    }
                }, 1000, 1000);

                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
                s = sDateFormat.format(new Date(System.currentTimeMillis()));

                // A recorder and a new mp3 name are made only when none exists. stopRecord clears
                // util after each recording, so each recording normally gets its own file.
                if (util == null)
                {
                    util = new AudioRecorder2Mp3Util(null, getSDPath() + "/record_cache.raw", getSDPath() + "/" + s
                            + ".mp3");
                    NewAudioName = getSDPath() + "/" + s + ".mp3";
                }
                if (canClean)
                {
                    util.cleanFile(3);
                }

                util.startRecording();
                canClean = true;
            }
        });
        builder_showtips_record.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                arg0.dismiss();
            }
        });
        builder_showtips_record.show();
    }

    /**
     * Receives stopRecord's finish message, whose what equals the action passed to stopRecord.
     */
    Handler handler = new Handler()
    {

        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            // Action 1 keeps the clip: the mp3 is uploaded through the inherited audio-upload
            // members.
            if (msg.what == 1)
            {
                if (tipsdialog != null)
                {
                    tipsdialog.dismiss();
                }
                thread_record = null;
                File f = new File(NewAudioName);

                if (f.exists())
                {
                    audioPath = NewAudioName;
                    startUploadAudio();
                    getUploadProcessdialog().setOnDismissListener(new DialogInterface.OnDismissListener()
                    {

                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            // When the upload progress dialog closes, a path longer than one
                            // character and its id are appended as a pair while the list holds at
                            // most six clips. Both values are then cleared, so a later dismissal
                            // adds nothing unless new ones are set.
                            if (getmAudioPath() != null && getmAudioPath().length() > 1 && radio_list.size() <= 6)
                            {
                                radio_list.add(getmAudioPath());
                                setmAudioPath("");
                                radioIdList.add(getmAudioId());
                                setmAudioId("");
                                rdAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            else if (msg.what == 2)
            {
                if (tipsdialog != null)
                {
                    tipsdialog.dismiss();
                }
                thread_record = null;
                File f = new File(NewAudioName);

                if (f.exists())
                {
                    f.delete();
                }
            }

        }

        ;
    };

    /**
     * Returns a cache folder on external storage, or null when that storage is not mounted.
     */
    private static File getSDPath()
    {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vicityCache");
        }
        return sdDir;
    }

    /**
     * Shows a cancelable progress dialog, then stops, converts and closes the recorder on a
     * background thread. The finally block sends action to the handler even when conversion
     * throws, so the dialog is dismissed and the file is kept or deleted.
     */
    private void stopRecord(final int action)
    {
        tipsdialog = ProgressDialog.show(getActivity(), "正在转换数据..", "请稍后..", true, true);
        tipsdialog.show();
        thread_record = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    util.stopRecordingAndConvertFile();
                    util.cleanFile(1);
                    util.close();
                    // Clearing util makes the next recording create a fresh recorder and file
                    // name.
                    util = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    Message msg = new Message();
                    msg.what = action;
                    handler.sendMessage(msg);
                }
            }
        });
        thread_record.start();
    }

    /**
     * A press anywhere on the scroll view leaves both delete modes. Returning false lets the
     * scroll view still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN && (isShowImageDelete || isShowDelete))
        {
            clearImageDeleteState();
            clearRadioDeleteState();
            ImgAdapter.notifyDataSetChanged();
            rdAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * If either delete mode is on, clears both and refreshes the static adapters. Returns true for
     * every key and event.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (isShowImageDelete || isShowDelete)
        {
            // 清空状态
            clearImageDeleteState();
            clearRadioDeleteState();
            // 状态修改完之后想通知一下Adapter
            ImgAdapter.notifyDataSetChanged();
            rdAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Only resets the flag; callers refresh the adapters themselves.
     */
    private static void clearImageDeleteState()
    {
        isShowImageDelete = false;
    }

    /**
     * Only resets the flag; callers refresh the adapters themselves.
     */
    private static void clearRadioDeleteState()
    {
        isShowDelete = false;
    }

}
