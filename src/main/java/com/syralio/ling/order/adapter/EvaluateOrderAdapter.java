/*
 * Binds a JSON array of products to list rows where the user picks a rating and types an
 * evaluation for each product. Each row shows the product's picture and name, and holds a radio
 * group and a text field. Views are reused through a holder kept in the row's tag. Because a
 * recycled view can serve another position, the listeners are detached before a row's saved choice
 * and text are restored from per-position maps, and then new listeners are attached. The last
 * rating picked in any row is also kept in `sellerpoints`, and the last text typed in any row is
 * kept in `evaluateDetail`.
 */
package com.syralio.ling.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.util.AbStrUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateOrderAdapter extends BaseAdapter {
    // 填充数据的list
    private JSONArray jsonarr;
    private LayoutInflater layoutInflater;
    private ImageView goodsPicImg;
    private TextView nameTv;
    private RadioGroup evaluateRg;
    private EditText evaluateContent;
    /**
     * Rating code from the most recent radio change in any row: "1", "0" or "-1". It is shared
     * across rows, so row 0 set to good gives "1", and then row 1 set to bad overwrites it with
     * "-1".
     */
    private String sellerpoints = "";
    /**
     * Text of the most recent edit in any row; per-row text lives in `contents`.
     */
    private String evaluateDetail = "";
    Map<String,String> map = new HashMap<>();
    /**
     * Radio button id checked for each list position, so the choice survives view recycling.
     */
    private final Map<Integer,Integer> checkedIds = new HashMap<>();
    /**
     * Evaluation text for each list position, restored when a row is bound again.
     */
    private final Map<Integer,String> contents = new HashMap<>();
    private Context mContext;

    public EvaluateOrderAdapter(Context mContext, JSONArray jsonarr) {
        layoutInflater = LayoutInflater.from(mContext);
        this.jsonarr = jsonarr;
        this.mContext = mContext;
    }
    /**
     * Returns `null` when external storage is not mounted; otherwise it returns the `vicityCache`
     * directory under the storage root, without creating it.
     */
    protected File getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = new File(Environment.getExternalStorageDirectory() + "/" + "vicityCache");
        }
        return sdDir;
    }

    @Override
    public int getCount() {
        // A `null` array counts as zero rows.
        return jsonarr == null ? 0 : jsonarr.length();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed; rows read the JSON directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view, and its views go into the tag
        // holder so that reuse skips `findViewById`.
        if (convertView == null) {
            //获得listview的必要组件
            convertView = layoutInflater.inflate(R.layout.evaluateproductdetaildata,null);
            //图片
            goodsPicImg = convertView.findViewById(R.id.iv_goods_picture);
            //商品名
            nameTv = convertView.findViewById(R.id.tv_goods_title);
            evaluateRg = convertView.findViewById(R.id.rg_evaluate);
            //评价内容
            evaluateContent = convertView.findViewById(R.id.edt_evaluate_content);

            convertView.setTag(new ObjectClass(goodsPicImg,nameTv,evaluateRg,evaluateContent));
        }else {
            ObjectClass objectClass =(ObjectClass)convertView.getTag();
            goodsPicImg = objectClass.goodsPicImg;
            nameTv = objectClass.nameTv;
            evaluateRg = objectClass.evaluateRg;
            evaluateContent = objectClass.evaluateContent;
        }

        JSONObject jsonObject = jsonarr.optJSONObject(position);
        if (!AbStrUtil.isEmpty(jsonObject.optString("pic"))){
            PictureHelper.showPictureWithRectangular(mContext,goodsPicImg,jsonObject.optString("pic"));
        }
        if (!AbStrUtil.isEmpty(jsonObject.optString("name"))){
            nameTv.setText(jsonObject.optString("name"));
        }

        // The old listener is removed first, because calling `check()` or `clearCheck()` on a
        // recycled row would otherwise fire the previous position's listener and store this
        // position's state under that old position.
        evaluateRg.setOnCheckedChangeListener(null);
        Integer savedCheckedId = checkedIds.get(position);
        if (savedCheckedId != null) {
            evaluateRg.check(savedCheckedId);
        } else {
            evaluateRg.clearCheck();
        }
        // The listener captures this binding's `position`, so each change is recorded for the row
        // it is currently showing.
        evaluateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedIds.put(position, checkedId);
                // Looks the button up through the Activity's view hierarchy by id, so `mContext`
                // must be an Activity.
                RadioButton radioButton = (RadioButton)((Activity)mContext).findViewById(group.getCheckedRadioButtonId());
                // The button label is matched against the three rating strings: good gives "1",
                // middle gives "0" and bad gives "-1". Any other label leaves `sellerpoints`
                // unchanged.
                if (mContext.getResources().getString(R.string.good_reputation).equals(radioButton.getText())) {
                    sellerpoints = "1";
                } else if (mContext.getResources().getString(R.string.middle_reputation).equals(radioButton.getText())) {
                    sellerpoints = "0";
                } else if (mContext.getResources().getString(R.string.bad_reputation).equals(radioButton.getText())) {
                    sellerpoints = "-1";
                }
            }
        });

        // The tag holds the watcher from the previous binding of this view, and it is removed so
        // that the `setText` below does not store text under the old position.
        if (evaluateContent.getTag() instanceof TextWatcher) {
            evaluateContent.removeTextChangedListener((TextWatcher) evaluateContent.getTag());
        }
        String savedContent = contents.get(position);
        // Restoring the text before the new watcher is attached keeps the restore from being
        // recorded as a user edit.
        evaluateContent.setText(savedContent == null ? "" : savedContent);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                evaluateDetail = editable.toString();
                contents.put(position, evaluateDetail);
            }
        };
        evaluateContent.addTextChangedListener(watcher);
        // The watcher is kept in the tag so that the next binding of this view can detach it.
        evaluateContent.setTag(watcher);

        return convertView;
    }

    /**
     * View holder stored as the row tag, with the four views each row uses.
     */
    private final class ObjectClass {
        ImageView goodsPicImg;
        TextView nameTv;
        RadioGroup evaluateRg;
        EditText evaluateContent;

        public ObjectClass( ImageView goodsPicImg,TextView nameTv,RadioGroup evaluateRg, EditText evaluateContent) {
            this.goodsPicImg = goodsPicImg;
            this.nameTv = nameTv;
            this.evaluateRg = evaluateRg;
            this.evaluateContent = evaluateContent;
        }
    }
}
