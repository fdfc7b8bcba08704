/*
 * Builds the form for publishing a rental listing and sends the filled-in values to
 * PublishPreviewActivity. Photos come from PhotoMultipleActivity and are kept in two lists that
 * are edited by position. The area comes either from the session location or from a province, city
 * and district chain of dialogs, each filled by a Volley POST to the server. The province list is
 * requested once from InitView, and each city or district request needs the id picked in the
 * dialog before it. The send button validates every field, then starts the preview with request
 * code 10, and this screen finishes when that preview returns data.
 */
package com.syralio.ling.renthouse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布房源的界面
 */
public class PublishHouseAvtivity extends VolleyBaseActivity {

    /**
     * Request code for the photo picker; onActivityResult tells it apart from request code 10,
     * which belongs to the preview screen.
     */
    public static final int REQUEST_ADD_PHOTO = 1;

    Context mContext;

    ImageView img_back;
    MyAdapter ImgAdapter;

    EditText et_title;
    TextView tv_area;
    EditText tv_detail_location;
    RadioGroup rg1;
    RadioButton tv_type, tv_type2;
    EditText num1, num2, num3;

    /**
     * "0" means the price is per month and "1" means per square metre. The radio listener sets it
     * and also changes the unit label danwei.
     */
    String rentType = "0";

    EditText tv_space;
    EditText tv_rent_price;
    TextView tv_orientations;
    EditText tv_floor;
    EditText tv_describe;
    EditText tv_contacts_name;
    EditText tv_contacts_phone;

    Button btn_send;

    Dialog dialog;
    View view1;
    ListView mlistView;
    CityAdapter cityAdapter;

    TextView danwei;

    MyAdapter2 sexAdapter;

    String[] mItems;

    ScrollViewIncludeListView2 gv;

    /**
     * Position of the grid cell tapped last. MyDialog reads it to pick which photo to show or
     * delete, so it must be set before the dialog is shown.
     */
    int index2 = 0;

    /**
     * Holds "1" to "8", the position in the showFaceDialog list plus one. The default "1" matches
     * the first entry, so the check on send passes even if no direction was chosen.
     */
    String roomFace = "1"; //朝向
    /**
     * Set to "1" only by a district pick in showAreaDialog, and never set back to "0". It tells
     * the preview which set of area extras to use.
     */
    String areaMethod = "0"; //选择地区方法

    /**
     * Both lists are indexed by photo position: a delete removes the same index from each, and
     * img_list feeds the grid while imgIdList decides whether any photo was uploaded.
     */
    List<String> img_list = new ArrayList<String>();
    List<String> imgIdList = new ArrayList<String>();

    /**
     * Rows parsed from the province, city and district responses, each row a map of every key in a
     * JSON object to its string value. The dialogs read "id" and "name".
     */
    List<Map<String, String>> PList;
    List<Map<String, String>> cList;
    List<Map<String, String>> aList;

    String provinceId = "";
    String provinceName = "";

    String CityId = "";
    String cityName = "";

    String city = "";
    String province = "";
    String bdArea = "";

    String AreaName = "";
    String AreaId = "";

    public int page = 0;

    private int totalnum = 0;
    private boolean isFirst = true;

    /**
     * Together these skip InitView when onCreate runs within 600 ms of the stored time. Because
     * firstMillis starts at 0, any uptime above 600 ms lets InitView run.
     */
    private long firstMillis = 0;
    private long timeLong = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishhouse);
        mContext = this;
        // SystemClock.uptimeMillis does not count deep sleep and does not jump when the wall clock
        // is changed, so it suits a short interval check.
        long curll = SystemClock.uptimeMillis();
        if (curll - firstMillis > timeLong) {
            firstMillis = curll;
            InitView();
        }
    }


    public void InitView() {
        HeaderBar.createCommomBack(this, "发布房源", getString(R.string.back), this);

        // These session values are the defaults sent with areaMethod "0". They stay in use unless
        // the user picks a district.
        city = mSession.getCity();

        province = mSession.getProvince();
        bdArea = mSession.getDistrict();

        // Starts the province request right away, so PList is usually filled before the user first
        // opens the area dialog.
        initProvince();

        ImgAdapter = new MyAdapter();

        et_title = (EditText) findViewById(R.id.et_title);

        tv_area = (TextView) findViewById(R.id.tv_area);
        // The session may report the city as null, empty (no lookup stored) or as the literal text
        // "null". In each case tv_area shows a failure message instead of the location.
        if (!TextUtils.isEmpty(mSession.getCity()) && !mSession.getCity().equals("null")) {
            city = mSession.getCity();
            province = mSession.getProvince();
            bdArea = mSession.getDistrict();
            tv_area.setText(province + city + bdArea);
        } else {
            tv_area.setText("获取位置信息失败");
        }
        tv_area.setOnClickListener(this);
        tv_detail_location = (EditText) findViewById(R.id.tv_detail_location);
        rg1 = (RadioGroup) findViewById(R.id.rg_1);
        tv_type = (RadioButton) findViewById(R.id.tv_type);
        // The first button is checked before the change listener is set, so no callback runs here:
        // rentType stays "0" and danwei keeps its layout text.
        tv_type.setChecked(true);
        tv_type2 = (RadioButton) findViewById(R.id.tv_type2);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The ids are the two radio buttons of rg_1. Any other id changes nothing.
                switch (i) {
                    case R.id.tv_type:
                        danwei.setText("元/月");
                        rentType = "0";
                        break;
                    case R.id.tv_type2:
                        danwei.setText("元/㎡");
                        rentType = "1";
                        break;
                }
            }
        });

        num1 = (EditText) findViewById(R.id.num1);
        num2 = (EditText) findViewById(R.id.num2);
        num3 = (EditText) findViewById(R.id.num3);

        tv_space = (EditText) findViewById(R.id.tv_space);

        tv_rent_price = (EditText) findViewById(R.id.tv_rent_price);

        tv_orientations = (TextView) findViewById(R.id.tv_orientations);
        tv_orientations.setOnClickListener(this);

        tv_floor = (EditText) findViewById(R.id.tv_floor);

        tv_describe = (EditText) findViewById(R.id.tv_describe);

        tv_contacts_name = (EditText) findViewById(R.id.tv_contacts_name);
        tv_contacts_phone = (EditText) findViewById(R.id.tv_contacts_phone);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        danwei = (TextView) findViewById(R.id.danwei);

        sexAdapter = new MyAdapter2();
        mItems = getResources().getStringArray(R.array.spinnerRentType);

        gv = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);

        gv.setAdapter(ImgAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                index2 = position;
                int count = ImgAdapter.getCount();
                // A tap opens the picker only on the last cell when fewer than 6 photos exist.
                // With 2 photos getCount is 3, so tapping position 2 adds a photo and tapping 0 or
                // 1 opens the photo dialog. With no photos getCount is 2, and position 1 is the
                // add cell.
                if (img_list.size() < 6 && position <= 5 && position + 1 == count) {
                    tokephote();
                } else {
                    // The new dialog is stored in the shared dialog field, which its buttons use
                    // to dismiss it.
                    dialog = new MyDialog(mContext, R.style.SelectDialog);
                    dialog.show();
                }
            }
        });
    }


    /*
   * 点击拍照
   */
    public void tokephote() {
        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);

        // Both extras carry the number of photos already chosen.
        intent.putExtra("type", img_list.size());
        intent.putExtra("size", img_list.size());
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked. Any result for these request codes that carries an
        // Intent is handled here.
        if (requestCode == REQUEST_ADD_PHOTO && data != null) {

            // Paths arrive under "samllPath". Null entries are dropped before they reach img_list,
            // so the grid never binds a null path.
            List<String> slist = (List<String>) data.getExtras().getSerializable("samllPath");
            for (int j = 0; j < slist.size(); j++) {
                String str = slist.get(j);
                if (str != null) {
                    img_list.add(str);
                }
            }
            // Every returned id is appended, in the order given, to match the paths added above.
            imgIdList.addAll((List<String>) data.getExtras().getSerializable("imageId"));

            ImgAdapter.notifyDataSetChanged();
        } else if (requestCode == 10 && data != null) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_area:
                showPropertyDialog();//房源地区
                break;
            case R.id.tv_orientations:
                showFaceDialog();//朝向
                break;
            case R.id.btn_send:
                // Image ids are checked first, then the area. The && chain then stops at the first
                // invalid field, so only one toast appears per tap.
                if (imgIdList.size() < 1) {
                    ToastUtils.showToast(mContext, "请上传图片");
                } else if ("0".equals(areaMethod) && (TextUtils.isEmpty(city) || city.equals("null"))) {
                    // The session location failed and no area was picked: there is no area to send.
                    ToastUtils.showToast(mContext, "请选择房源地区");
                } else if (checkIsEmperty(et_title.getText().toString(), "标题")
                        && checkIsEmperty(tv_detail_location.getText().toString(), "详细位置")
                        && checkIsEmperty(rentType, "类型")
                        && checkIsEmperty(tv_rent_price.getText().toString(), "价格")
                        && checkIsEmperty(tv_space.getText().toString(), "面积")
                        && checkIsEmperty(num1.getText().toString(), "室")
                        && checkIsEmperty(num2.getText().toString(), "厅")
                        && checkIsEmperty(num3.getText().toString(), "卫")
                        && checkIsEmperty(roomFace, "朝向")
                        && checkIsEmperty(tv_describe.getText().toString(), "描述")
                        && checkIsEmperty(tv_contacts_name.getText().toString(), "联系人")
                        && checkIsEmperty(tv_contacts_phone.getText().toString(), "联系方式")) {
                    // trim means leading and trailing spaces do not count toward the 8 characters,
                    // so "  abcdefg " (7 after trim) is rejected.
                    if (tv_describe.getText().toString().trim().length() < 8) {
                        ToastUtils.showToast(mContext, "描述的长度最少为8个字");
                    } else {
                        // Every text is sent as typed, untrimmed, and tv_floor is sent even though
                        // it was not checked.
                        Intent it = new Intent(mContext, PublishPreviewActivity.class);
                        it.putExtra("price", tv_rent_price.getText().toString());
                        it.putExtra("content", tv_describe.getText().toString());
                        it.putExtra("rentType", rentType);
                        it.putExtra("address", tv_detail_location.getText().toString());
                        it.putExtra("owner", tv_contacts_name.getText().toString());
                        it.putExtra("phone", tv_contacts_phone.getText().toString());
                        it.putExtra("infoTitle", et_title.getText().toString());

                        it.putExtra("roomArea", tv_space.getText().toString());
                        it.putExtra("room", num1.getText().toString());
                        it.putExtra("hall", num2.getText().toString());
                        it.putExtra("toilet", num3.getText().toString());
                        it.putExtra("floor", tv_floor.getText().toString());

                        it.putExtra("roomFace", roomFace);

                        it.putExtra("imgList", (Serializable) img_list);
                        it.putExtra("imgIdList", (Serializable) imgIdList);

                        // Both the picked district (AreaId, and names joined as provinceName +
                        // cityName + AreaName) and the session location are sent. When areaMethod
                        // is "0" and nothing was picked, the joined AreaName is empty.
                        it.putExtra("areaMethod", areaMethod);
                        it.putExtra("AreaName", provinceName + cityName + AreaName);
                        it.putExtra("province", province);
                        it.putExtra("city", city);
                        it.putExtra("bdArea", bdArea);
                        it.putExtra("AreaId", AreaId);

                        // Request code 10 links the result to the finish branch in
                        // onActivityResult.
                        startActivityForResult(it, 10);
                    }
                }
                break;
        }
    }

    /**
     * Adapter for the photo grid: one cell per photo, plus a trailing add cell while there is
     * room.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            // With 1 to 5 photos it adds one cell, with none it returns 2, and with 6 or more it
            // returns the photo count. For example, 3 photos give 4 cells and 6 photos give 6.
            if (img_list.size() < 6 && img_list.size() > 0) {
                return img_list.size() + 1;
            } else if (img_list.size() <= 0) {
                return img_list.size() + 2;
            } else {
                return img_list.size();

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
            // A new view is inflated on every call and convertView is ignored, so every cell
            // starts from the layout's default state.
            convertView = inflater.inflate(R.layout.item_imgview2, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_pic);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
            LinearLayout ll_picparent = (LinearLayout) convertView.findViewById(R.id.ll_picparent);
            ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

            android.view.ViewGroup.LayoutParams layoutParams = img.getLayoutParams();

            // Cells are square with side (width − 62 dp) / 3. For example, a session width of 1080
            // and density 3.0 give (1080 − 186) / 3 = 298 px.
            layoutParams.height = (mSession.getWidth() - Dp2Px(mContext, 62)) / 3;
            layoutParams.width = (mSession.getWidth() - Dp2Px(mContext, 62)) / 3;

            img.setLayoutParams(layoutParams);

            // Positions below the photo count show the picture and hide ll_picparent. The
            // remaining cell keeps the layout default, which serves as the add cell.
            if (img_list.size() >= 1) {
                convertView.setVisibility(View.VISIBLE);
                if (position <= (img_list.size() - 1)) {
                    ll_picparent.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    PictureHelper.showPictureWithSquare(PublishHouseAvtivity.this, img, img_list.get(position));
                } else if (position == 6) {
                    layout.setVisibility(View.GONE);
                }
            } else {
                // With no photos, position 0 is hidden and position 1 is visible, so a single add
                // cell shows.
                if (position == 0) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Multiplies by the display density and casts to int, which truncates. At density 2.75, 62
         * dp gives 170.5 and becomes 170.
         */
        public int Dp2Px(Context context, int px) {

            final float scale = context.getResources().getDisplayMetrics().density;

            return (int) (px * scale + 0.0f);

        }
    }

    /**
     * Menu for a tapped photo with view, delete and cancel. Each button acts on index2 and closes
     * itself through the activity's dialog field.
     */
    public class MyDialog extends Dialog {
        public MyDialog(Context context, int theme) {
            super(context, theme);
        }

        TextView btn_show, btn_cancle, btn_delet;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_sugesstion);
            btn_show = (TextView) findViewById(R.id.show);
            btn_show.setText("查看大图");
            btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
                    // Every path is copied into an array so the viewer gets the full set, plus the
                    // tapped path as the starting image.
                    String[] images = new String[img_list.size()];
                    for (int i = 0, length = img_list.size(); i < length; i++) {
                        images[i] = img_list.get(i);
                    }
                    intent.putExtra("urls", images);
                    intent.putExtra("nowImage", img_list.get(index2));
                    dialog.dismiss();
                    startActivity(intent);

                }
            });
            btn_delet = (TextView) findViewById(R.id.delet);
            btn_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index is removed from both lists to keep paths and ids paired. The
                    // grid is then redrawn, which can bring back the add cell.
                    img_list.remove(index2);
                    imgIdList.remove(index2);
                    ImgAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            btn_delet.setText("删除");
            btn_cancle = (TextView) findViewById(R.id.cancle);
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Lists the strings of R.array.spinnerRentType. A null mItems gives zero rows.
     */
    public class MyAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.length;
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
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.list_item, null);
            TextView tv = (TextView) view.findViewById(R.id.listtext);

            tv.setText(mItems[position]);
            return view;
        }

    }

    /**
     * Shared by the province, city and district dialogs. Each row shows the map's "name" value.
     * The list reference is kept as given, so later additions show after notifyDataSetChanged.
     */
    public class CityAdapter extends BaseAdapter {

        List<Map<String, String>> list;

        public CityAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.list_item, null);
            TextView tv = (TextView) view.findViewById(R.id.listtext);

            // A row without a "name" key shows as empty text.
            tv.setText(list.get(position).get("name"));
            return view;
        }

    }

    /**
     * 朝向
     */
    public void showFaceDialog() {
        // Rebuilt on each call, in a fixed order, because the tapped position is what becomes
        // roomFace.
        final List<String> FList = new ArrayList<>();
        FList.add("东");
        FList.add("西");
        FList.add("南");
        FList.add("北");
        FList.add("东南");
        FList.add("东北");
        FList.add("西北");
        FList.add("西南");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择朝向");
        view1 = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        mlistView = (ListView) view1.findViewById(R.id.dialoglist);
        mlistView.setAdapter(new FaceAdapter(FList));
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position plus one, as text: position 0 (东) gives "1", and position 7 (西南) gives
                // "8".
                roomFace = position + 1 + "";
                tv_orientations.setText(FList.get(position));
                dialog.dismiss();
            }
        });
        builder.setView(view1);
        // The AlertDialog is stored in dialog so the item click above can dismiss it.
        dialog = builder.create();
        dialog.show();
    }
    public class FaceAdapter extends BaseAdapter {

        List<String> list;

        public FaceAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.list_item, null);
            TextView tv = (TextView) view.findViewById(R.id.listtext);

            tv.setText(list.get(position));
            return view;
        }

    }


    /**
     * 房源地区
     */
    public void showPropertyDialog() {

        // First step of the area chain. It shows PList as it is, so it opens empty if the province
        // response has not arrived yet.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择省份");
        view1 = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        mlistView = (ListView) view1.findViewById(R.id.dialoglist);
        mlistView.setAdapter(new CityAdapter(PList));
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is kept for the city request that showCityDialog starts next.
                provinceId = PList.get(position).get("id");
                provinceName = PList.get(position).get("name");
                dialog.dismiss();
                showCityDialog();

            }
        });
        builder.setView(view1);
        dialog = builder.create();
        dialog.show();
    }

    public void showCityDialog() {

        // A new list and adapter are made before the request, so the response listener fills the
        // list this dialog shows. The dialog opens empty and fills in when the reply arrives.
        cList = new ArrayList<Map<String,String>>();
        cityAdapter = new CityAdapter(cList);
        // The request body uses provinceId, which must already hold the picked province.
        initCity();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择城市");
        view1 = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        mlistView = (ListView) view1.findViewById(R.id.dialoglist);
        mlistView.setAdapter(cityAdapter);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the city for the district request, then opens the last step.
                CityId = cList.get(position).get("id");
                cityName = cList.get(position).get("name");
                dialog.dismiss();
                showAreaDialog();

            }
        });
        builder.setView(view1);
        dialog = builder.create();
        dialog.show();
    }

    public void showAreaDialog() {

        // Same pattern as the city step: a new aList and adapter, then a request keyed by CityId.
        aList = new ArrayList<Map<String,String>>();
        cityAdapter = new CityAdapter(aList);
        initArea();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择区");
        view1 = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        mlistView = (ListView) view1.findViewById(R.id.dialoglist);
        mlistView.setAdapter(cityAdapter);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaId = aList.get(position).get("id");
                AreaName = aList.get(position).get("name");
                // The label shows the picked names even when the session location was shown
                // before.
                tv_area.setText(provinceName + cityName + AreaName);
                // From here on the send check no longer needs a session city.
                areaMethod = "1";
                dialog.dismiss();
            }
        });
        builder.setView(view1);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 选取的房源地区的省份
     */
    private void initProvince() {
        // Creates a new PList, so any rows from an earlier call are discarded.
        PList = new ArrayList<Map<String,String>>();

        // Address is server URL, ":", port, then the service path. The same pattern is used for
        // the city and district lists.
        StringBuffer sb =
                new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":")
                        .append(UrlConstants.getBcpServerPort()).append("/mobileInterface/service/houserent/provinceList");
        executeRequest(new JsonObjectRequest(Request.Method.POST,
                sb.toString(), getTtqcheckinfo(), TtqcheckinfoResponseListener(), errorListener()));
    }

    private JSONObjectUtil getTtqcheckinfo() {
        return new JSONObjectUtil();
    }

    private Response.Listener<JSONObject> TtqcheckinfoResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    Map<String, String> map;
                    // Without a "list" key nothing is added. If an entry fails to parse, the rows
                    // added before it stay.
                    if (response.has("list")) {
                        JSONArray JA = response.getJSONArray("list");

                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject j = JA.getJSONObject(i);
                            Iterator<String> iter = j.keys();
                            map = new HashMap<String, String>();

                            while (iter.hasNext()) {
                                String key = iter.next();
                                map.put(key, j.getString(key));
                            }
                            PList.add(map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Refreshes the open dialog only when its adapter is backed by PList itself,
                // checked by reference, so a city or district list is never refreshed with
                // province data.
                if (mlistView != null && mlistView.getAdapter() instanceof CityAdapter
                        && ((CityAdapter) mlistView.getAdapter()).list == PList) {
                    ((CityAdapter) mlistView.getAdapter()).notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 选取的房源地区的城市
     */
    private void initCity() {

        StringBuffer sb =
                new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":")
                        .append(UrlConstants.getBcpServerPort()).append("/mobileInterface/service/houserent/cityList");
        executeRequest(new JsonObjectRequest(Request.Method.POST,
                sb.toString(), getCityInfo(), CityInfoResponseListener(), errorListener()));
    }

    /**
     * Body is {"provinceId": provinceId}. It is logged before it is sent.
     */
    private JSONObjectUtil getCityInfo() {

        JSONObjectUtil params = new JSONObjectUtil();
        try {
            params.put("provinceId", provinceId);
            Log.i("1111111", "" + params);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the body fails, null is passed as the request body.
            return null;
        }
        return params;
    }

    private Response.Listener<JSONObject> CityInfoResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    Map<String, String> map;
                    if (response.has("list")) {
                        JSONArray JA = response.getJSONArray("list");

                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject j = JA.getJSONObject(i);
                            Iterator<String> iter = j.keys();
                            map = new HashMap<String, String>();

                            while (iter.hasNext()) {
                                String key = iter.next();
                                map.put(key, j.getString(key));
                            }
                            cList.add(map);
                        }
                        // Notifies the adapter currently in cityAdapter. This happens only when
                        // "list" is present, so a reply without rows leaves the dialog as it is.
                        cityAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 选取的房源地区的区
     */
    private void initArea() {

        StringBuffer sb =
                new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":")
                        .append(UrlConstants.getBcpServerPort()).append("/mobileInterface/service/houserent/townshipList");
        executeRequest(new JsonObjectRequest(Request.Method.POST,
                sb.toString(), getAreaInfo(), AreaInfoResponseListener(), errorListener()));
    }

    /**
     * Body is {"cityId": CityId}, taken from the city picked last.
     */
    private JSONObjectUtil getAreaInfo() {

        JSONObjectUtil params = new JSONObjectUtil();
        try {
            params.put("cityId", CityId);
            Log.i("1111111", "" + params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    private Response.Listener<JSONObject> AreaInfoResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Map<String, String> map;
                    if (response.has("list")) {
                        JSONArray JA = response.getJSONArray("list");

                        for (int i = 0; i < JA.length(); i++) {
                            JSONObject j = JA.getJSONObject(i);
                            Iterator<String> iter = j.keys();
                            map = new HashMap<String, String>();

                            while (iter.hasNext()) {
                                String key = iter.next();
                                map.put(key, j.getString(key));
                            }
                            aList.add(map);
                        }
                        // cityAdapter was replaced in showAreaDialog, so this notifies the
                        // district dialog's adapter.
                        cityAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns true only if the text is non-empty and filterAlphabet removes nothing. Each failure
     * shows its own toast naming the field. rentType and roomFace always hold digits, so they
     * always pass.
     */
    public boolean checkIsEmperty(String str, String name) {
        boolean flag = true;
        if (str != null && str.equals("")) {
            Toast.makeText(mContext, name + "不能为空", Toast.LENGTH_SHORT).show();
            flag = false;
        } else {
            // Any character the filter removes makes the text differ from the original. For
            // example, "Room_3" filters to "Room3", so it is reported as invalid.
            if (!str.equals(filterAlphabet(str))) {
                Toast.makeText(mContext, name + "输入不合法", Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }


    public static String filterAlphabet(String page) {
        String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!…… + - * / ? ？ @ # ＃ $ ＄ % ％  & ﹢ = 《 》 〈 〉 ﹛ ﹜ ﹫ ﹖ ﹠ （ ） ( ) \\ )]";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(page);
        // An input made only of allowed characters comes back unchanged, which is what
        // checkIsEmperty tests for.
        return mat.replaceAll("");
    }

}
