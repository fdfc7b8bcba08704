/*
 * Shows the details of one repair service order. onCreate binds the views in initView, then
 * initData posts the order's formCode, taken from the launching intent, to the detailedInfo
 * endpoint. The response listener fills the text views, turns the numeric status into a label and
 * colour, and appends picture URLs and audio entries to img_list and radio_list. MyAdapter draws
 * img_list into the picture grid, and tapping a picture opens a viewer over all of them. When
 * audio entries exist, tapping the audio row opens a read-only dialog listing radio_list, with
 * deleteRadioHandler as the adapter's removal callback.
 */
package com.syralio.ling.repairservice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.propertyservices.adapter.VoiceAdapterAdapter;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairServiceDetailActivity extends VolleyBaseActivity {
    ImageView img_back, img_phone, img_camera, img_record;
    ArrayAdapter<String> adapter;
    Button btn_review;
    ScrollViewIncludeListView2 gv;
    MyAdapter ImgAdapter;
    TextView et_name, tv_orderNumber, tv_creatTime, et_tsjy, tv_orderStadios, et_phone;
    private LinearLayout ll_radio;
    Tools tools;
    TextView timepick;
    ScrollView ll_view;
    /**
     * Picture URLs from the response's pictures array; the grid adapter, the viewer launch and
     * getView all read this list directly.
     */
    List<String> img_list = new ArrayList<String>();
    List<String> imgIdList = new ArrayList<String>();
    /**
     * Audio entries from audioList; the dialog's VoiceAdapterAdapter displays this same list, so
     * changes here show up in the dialog.
     */
    List<String> radio_list = new ArrayList<String>();
    List<String> radioIdList = new ArrayList<String>();
    List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
    List<Map<String, String>> mlist_rd = new ArrayList<Map<String, String>>();
    private VoiceAdapterAdapter voiceAdapter;
    String costName = "";
    String content = "";
    /**
     * kefuPhone holds contactPhone from the response and is the number the top-right phone icon
     * dials; servicPhone holds linkPhone and is only displayed.
     */
    String servicPhone = "";
    String kefuPhone = "";
    String contactName = "";
    String needFinishedTime = "";
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairservice_detail);
        // Views must be bound before initData runs, because the response listener writes straight
        // into them.
        initView();
        initData();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.tv_top_location);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        img_phone = (ImageView) findViewById(R.id.img_top_right);
        img_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // kefuPhone stays empty until the detail response supplies contactPhone, so a tap
                // before then, or on an order without one, only shows the no-service-phone toast.
                if (kefuPhone != null && !"".equals(kefuPhone)) {
                    try {
                        //调用拨打电话api
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + kefuPhone));
                        // ACTION_DIAL opens the dialer with the number filled in but places no
                        // call; if launching it throws, a toast says the device cannot make calls.
                        enterAtivityNotFinish(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "暂无服务电话", Toast.LENGTH_SHORT).show();
                }

            }
        });
        timepick = (TextView) findViewById(R.id.time);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_name = (TextView) findViewById(R.id.et_name);
        tv_creatTime = (TextView) findViewById(R.id.creat_time);
        tv_orderNumber = (TextView) findViewById(R.id.order_number);
        tv_orderStadios = (TextView) findViewById(R.id.order_statios);
        et_tsjy = (TextView) findViewById(R.id.et_tsjy);
        gv = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);
        ll_radio = (LinearLayout) findViewById(R.id.ll_radio);
        // The adapter reads img_list directly, so the grid starts empty and fills in as the
        // response appends pictures.
        ImgAdapter = new MyAdapter(mContext);
        gv.setAdapter(ImgAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, ShowNetWorkImageActivity.class);
                // Copies every URL into an array so the viewer can page through all pictures, and
                // passes the tapped one as nowImage so it opens on that picture.
                String[] urls = new String[img_list.size()];
                int count = img_list.size();
                for (int a = 0; a < count; a++) {
                    urls[a] = img_list.get(a);
                }
                i.putExtra("urls", urls);
                i.putExtra("nowImage", img_list.get(position));
                startActivity(i);
            }
        });
    }

    /**
     * Builds a fresh dialog on each call from layout_voice: the list shows radio_list through a
     * new VoiceAdapterAdapter with delete mode off, and the add-voice row is hidden, so the dialog
     * only plays back what the order already has.
     */
    public void showPropertyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_voice, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.voice_listView);
        voiceAdapter = new VoiceAdapterAdapter(mContext, radio_list, deleteRadioHandler);
        voiceAdapter.setDelete(false);
        listView.setAdapter(voiceAdapter);
        RelativeLayout add_voice_rl = (RelativeLayout) dialogView.findViewById(R.id.add_voice_rl);
        add_voice_rl.setVisibility(View.GONE);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Takes removal requests from VoiceAdapterAdapter, with msg.what as the index into radio_list;
     * an index at or past the end is ignored and the adapter is refreshed either way. Example:
     * with three entries, what=1 removes the second and what=3 removes nothing.
     */
    Handler deleteRadioHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            if (i < radio_list.size()) {
                radio_list.remove(i);
            }
            voiceAdapter.notifyDataSetChanged();
        }
    };

    public void initData() {
        // The address is built as the server URL, a colon, the port, then the detailedInfo path.
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getBcpServerUrl());
        url.append(":");
        url.append(UrlConstants.getBcpServerPort());
        url.append("/mobileInterface/service/special/detailedInfo");

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url.toString(),
                getRepairServiceDetai(),
                RepairServiceDetailListener(),
                errorListener());
        // The reply goes to RepairServiceDetailListener, and failures go to the base class's
        // errorListener.
        executeRequest(request);

    }

    private Response.Listener<JSONObject> RepairServiceDetailListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("1111111999", response + "");
                try {
                    // Everything below runs only when result is "0"; any other result leaves the
                    // views as inflated.
                    if ("0".equals(response.getString("result"))) {
                        // Each scalar field is applied only when it is present and non-empty, so a
                        // missing value leaves its view unchanged.
                        if (response.has("costName") && response.getString("costName").length() > 0) {
                            costName = response.getString("costName");
                        }
                        if (response.has("serviceContent") && response.getString("serviceContent").length() > 0) {
                            content = response.getString("serviceContent");
                            et_tsjy.setText(content);

                        }
                        if (response.has("linkPhone") && response.getString("linkPhone").length() > 0) {
                            servicPhone = response.getString("linkPhone");
                            et_phone.setText(servicPhone);
                        }
                        if (response.has("needFinishedTime") && response.getString("needFinishedTime").length() > 0) {
                            needFinishedTime = response.getString("needFinishedTime");

                            timepick.setText(needFinishedTime);
                        }
                        // contactPhone fills kefuPhone, the number the phone icon dials; it is not
                        // put on screen.
                        if (response.has("contactPhone") && response.getString("contactPhone").length() > 0) {
                            kefuPhone = response.getString("contactPhone");
                        }
                        if (response.has("contactName") && response.getString("contactName").length() > 0) {
                            contactName = response.getString("contactName");
                            et_name.setText(contactName);
                        }
                        if (response.has("formCode") && response.getString("formCode").length() > 0) {
                            tv_orderNumber.setText(response.getString("formCode"));
                        }
                        if (response.has("serviceStatus") && response.getString("serviceStatus").length() > 0) {
                            // The raw status is shown first and then replaced for known codes: 0
                            // reads unprocessed, 1 in progress, 2, 3 and 4 processed, and 6
                            // cancelled, each with its own colour. Any other code, such as 5,
                            // stays as the bare digit in the default colour.
                            tv_orderStadios.setText(response.getString("serviceStatus"));
                            if ("0".equals(response.getString("serviceStatus").toString())) {
                                tv_orderStadios.setText("未处理");
                                tv_orderStadios.setTextColor(getResources().getColor(R.color.color_f78071));
                            } else if ("1".equals(response.getString("serviceStatus").toString())) {
                                tv_orderStadios.setText("处理中");
                                tv_orderStadios.setTextColor(getResources().getColor(R.color.color_fca764));
                            } else if ("2".equals(response.getString("serviceStatus").toString())) {
                                tv_orderStadios.setText("已处理");
                                tv_orderStadios.setTextColor(getResources().getColor(R.color.color_1d80f3));
                            } else if ("3".equals(response.getString("serviceStatus").toString())) {
                                tv_orderStadios.setText("已处理");
                                tv_orderStadios.setTextColor(getResources().getColor(R.color.color_1d80f3));
                            } else if ("4".equals(response.getString("serviceStatus").toString())) {
                                tv_orderStadios.setText("已处理");
                                tv_orderStadios.setTextColor(getResources().getColor(R.color.color_1d80f3));
                            } else if ("6".equals(response.getString("serviceStatus").toString())) {
                                tv_orderStadios.setText("已取消");
                                tv_orderStadios.setTextColor(getResources().getColor(R.color.color_8fd16e));
                            }
                        }
                        if (response.has("receiveTime") && response.getString("receiveTime").length() > 0) {
                            tv_creatTime.setText(response.getString("receiveTime"));
                        }
                        // getJSONArray throws if pictures is absent, and the catch below then
                        // skips the audio section too. Pictures are appended to img_list rather
                        // than replacing it, and the grid is refreshed after each one.
                        JSONArray img = response.getJSONArray("pictures");
                        for (int i = 0; i < img.length(); i++) {
                            img_list.add(img.getString(i));
                            ImgAdapter.notifyDataSetChanged();
                        }
                        JSONArray radio = response.getJSONArray("audioList");
                        for (int j = 0; j < radio.length(); j++) {
                            radio_list.add(radio.getString(j));
                        }
                        // The audio row is shown and made clickable only when at least one entry
                        // arrived; otherwise it is hidden.
                        if (radio_list.size() > 0) {
                            ll_radio.setVisibility(View.VISIBLE);
                            ll_radio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPropertyDialog();
                                }
                            });
                        } else {
                            ll_radio.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // A JSON error stops processing at that step, and views already set keep their
                    // values.
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * Builds the request body holding only the formCode extra, which RepairServiceListActivity
     * puts on the intent; returns null if put throws.
     */
    public JSONObject getRepairServiceDetai() {

        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("formCode", getIntent().getStringExtra("formCode"));
            Log.i("22222", jsonObjectUtil + "");
            return jsonObjectUtil;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grid adapter over img_list; item ids are simply the positions.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return img_list.size();
        }

        @Override
        public Object getItem(int position) {
            return img_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new item view is inflated on every call and convertView is not reused, so each
            // cell starts from the layout's defaults.
            convertView = inflater.inflate(R.layout.item_imgview, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_pic);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
            LinearLayout ll_picparent = (LinearLayout) convertView.findViewById(R.id.ll_picparent);
            ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

            // Hides the ll_picparent section and shows the image, which
            // PictureHelper.showPictureWithSquare loads from the URL at this position.
            ll_picparent.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (img_list.size() >= 1) {
                PictureHelper.showPictureWithSquare(RepairServiceDetailActivity.this, imageView, img_list.get(position));
            }
            return convertView;
        }
    }

}
