/*
 * Lets the signed-in user view and edit profile fields. Setup wires the views and two spinners,
 * fills them from the session through refreshUserUI, then requests the profile from the server
 * and, on success, stores it in the session and refills the views. Tapping the avatar opens
 * PhotoSingleActivity, whose returned image id and path are kept for the next save. Save runs
 * onClick, which rejects any text field that filterAlphabet would change and any bad age, then
 * posts the update; on success postListener copies the submitted values into the session and
 * closes the screen.
 */
package com.syralio.ling.absystemsetting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.activity.PhotoSingleActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.Focusedtrue4TV;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息：个人资料编辑
 */
public class MyEditorActivity extends VolleyBaseActivity implements AdapterView.OnItemClickListener {

    TextView et_userId;//账号
    EditText nickName;//昵称
    EditText et_age;//年龄
    EditText et_proffition;//职业
    EditText et_intrests;//爱好
    TextView et_emotion;//情感
    EditText et_mark;//个性签名
    EditText et_specialInstruction;//特别说明
    Focusedtrue4TV roomName;//房间号
    TextView userId;//注册手机号
    Button tv_submit;


    Spinner et_sex;
    Spinner my_emotion;
    Dialog dialog;
    List<String> mlist;
    /**
     * Selected sex spinner position as text, such as "1"; it is set only by the spinner listener
     * and sent unchanged by postMyEditor.
     */
    String sex;
    /**
     * Community name joined with room number, or a placeholder text when either is missing;
     * rebuilt on each refreshUserUI.
     */
    String adress = "";

    private ImageView ownerphoto;

    public static final int REQUEST_ADD_PHOTO = 1;
    /**
     * Image id returned by PhotoSingleActivity; it stays empty until a picture is picked, and
     * postMyEditor adds pictureId only when it is non-empty.
     */
    private String imageId = "";
    /**
     * Path returned with the picked image; the code treats a trimmed length above 1 as a new
     * picture being present, so the empty default means no head-picture change.
     */
    public String samllPath = "";

    /**
     * Values captured from the views in onClick; postMyEditor builds the body from them and
     * postListener copies them into the session, so they must be assigned before updateMyEditor
     * runs.
     */
    String mNickName = "";
    String mUserId = "";
    String age = "";
    String proffition = "";
    String intrests = "";
    String mark = "";
    String specialInstruction = "";

    String[] mItems;
    MyAdapter2 sexAdapter;
    MyAdapter emotionAdapter;
    String[] emotion_mItems;
    /**
     * Emotion spinner position, 0 by default; sent and stored as its decimal text.
     */
    int emotion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_editor);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        init();
    }

    private void init() {
        // Passes this activity as the click listener, so header clicks reach onClick alongside the
        // save button.
        NewHeaderBar.createCommomBack(this, "个人资料", this);
        nickName = (EditText) findViewById(R.id.tv_nicheng);
        tv_submit = (Button) findViewById(R.id.my_save);
        tv_submit.setOnClickListener(this);
        userId = (TextView) findViewById(R.id.tv_user);
        roomName = (Focusedtrue4TV) findViewById(R.id.tv_roomName);
        et_userId = (TextView) findViewById(R.id.my_userid);
        et_sex = (Spinner) findViewById(R.id.my_sex);
        // The adapter reads mItems in getCount and getView, so the array must be loaded before
        // setAdapter.
        mItems = getResources().getStringArray(R.array.spinnerSex);
        sexAdapter = new MyAdapter2();
        et_sex.setAdapter(sexAdapter);
        et_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Stores the index, not the label; the second entry gives "1".
                sex = position + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        my_emotion = (Spinner) findViewById(R.id.my_emotion);
        emotion_mItems = getResources().getStringArray(R.array.spinnerEmotion);
        emotionAdapter = new MyAdapter();
        my_emotion.setAdapter(emotionAdapter);
        my_emotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                emotion = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        et_age = (EditText) findViewById(R.id.my_age);
        et_proffition = (EditText) findViewById(R.id.my_profession);
        et_intrests = (EditText) findViewById(R.id.my_interest);
        et_mark = (EditText) findViewById(R.id.my_mark);
        et_specialInstruction = (EditText) findViewById(R.id.my_special_instruction);
        ownerphoto = (ImageView) findViewById(R.id.owner_photo);
        ownerphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokephote();
            }
        });
        // Cached session values are shown first; getMyUserInfo then fetches the server copy and
        // calls refreshUserUI again on success.
        refreshUserUI();
        getMyUserInfo();
    }

    public void refreshUserUI() {
        // These locals shadow the userId and sex fields, which is why the mobile number is written
        // through this.userId below.
        String userId = mSession.getUserId();

        String mobile1 = mSession.getRegisterMobile2();
        String communityName = mSession.getSmallCommunityName();
        String roomNo = mSession.getRoomName();
        String sex = mSession.getSex();
        String profession = mSession.getProfession();
        String affective = mSession.getAffective();
        String age = mSession.getAge();
        String sign = mSession.getSign();
        String note = mSession.getNote();
        String hobby = mSession.getHobby();
        if (userId != null) {
            et_userId.setText(userId);
        }
        nickName.setText(mSession.getNick());
        if (mobile1 != null) {
            this.userId.setText(mobile1);
        }

        // Community "A" and room "101" give "A101"; a null in either gives the placeholder.
        if (communityName != null && roomNo != null) {
            adress = communityName + roomNo;
        } else {
            adress = "暂无房间";
        }
        this.roomName.setText(adress);
        // Any non-null value other than "0" selects index 1; null leaves the spinner on its
        // current entry.
        if (sex != null) {
            if (sex.equals("0")) {
                et_sex.setSelection(0);
            } else {
                et_sex.setSelection(1);
            }
        }
        if (profession != null) {
            et_proffition.setText(profession);
        }
        // Only "0" to "3" move the spinner; other non-null values leave it in place. The emotion
        // field follows the spinner listener and is reset to 0 here only when the session has no
        // value.
        if (affective != null) {
            if (affective.equals("0")) {
                my_emotion.setSelection(0);
            } else if (affective.equals("1")) {
                my_emotion.setSelection(1);
            } else if (affective.equals("2")) {
                my_emotion.setSelection(2);
            } else if (affective.equals("3")) {
                my_emotion.setSelection(3);
            }
        } else {
            emotion = 0;
        }
        if (age != null) {
            et_age.setText(age);
        }

        if (sign != null) {
            et_mark.setText(sign);
        }
        if (note != null) {
            et_specialInstruction.setText(note);
        }
        if (hobby != null) {
            et_intrests.setText(hobby);
        }
        // Loads the cached small head picture, with ic_head as the fallback image.
        PictureHelper.showPictureWithCustom(mContext, ownerphoto, mSession.getSmallHeadPicPath(),R.drawable.ic_head);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the request code; an intent without the samllPath extra keeps the earlier
        // picture choice.
        if (requestCode == REQUEST_ADD_PHOTO) {
            if (data != null && data.hasExtra("samllPath")) {
                samllPath = data.getStringExtra("samllPath");
                imageId = data.getStringExtra("imageId");
                Log.i("1111", samllPath + "");
                // The picked image is only previewed here; it reaches the server and session only
                // when the profile is saved.
                if (samllPath != null && !samllPath.equals("")) {
                    Glide.with(mContext).load(samllPath).error(R.drawable.ic_head).into(ownerphoto);
                }
            }
        }
    }

    //跳转头像
    public void tokephote() {
        Intent intent = new Intent(mContext, PhotoSingleActivity.class);
        // The result returns in onActivityResult under the same request code.
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    @Override
    public void onClick(View view) {
        // Runs the base handler first, then handles save and back by view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.my_save:
                // Each filtered value is compared with the raw text; if filterAlphabet removed
                // anything, saving stops with a toast. For example "Tom😀" filters to "Tom", which
                // differs, so it is rejected.
                mNickName = filterAlphabet(nickName.getText().toString());
                // The empty check uses trimmed text, so a nickname made only of spaces is refused.
                if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
                    Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mNickName.equals(nickName.getText().toString())) {
                    Toast.makeText(mContext, "昵称不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Account and age are not filtered; age is only range-checked below.
                mUserId = et_userId.getText().toString();
                age = et_age.getText().toString().trim();
                proffition = filterAlphabet(et_proffition.getText().toString());
                if (!proffition.equals(et_proffition.getText().toString())) {
                    Toast.makeText(mContext, "职业不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                intrests = filterAlphabet(et_intrests.getText().toString());
                if (!intrests.equals(et_intrests.getText().toString())) {
                    Toast.makeText(mContext, "爱好不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                mark = filterAlphabet(et_mark.getText().toString());
                if (!mark.equals(et_mark.getText().toString())) {
                    Toast.makeText(mContext, "签名不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                specialInstruction = filterAlphabet(et_specialInstruction.getText().toString());
                if (!specialInstruction.equals(et_specialInstruction.getText().toString())) {
                    Toast.makeText(mContext, "特殊说明不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean ageTooLarge;
                try {
                    // An empty age passes, "30" passes, "200" exceeds 150 and fails, and "abc"
                    // throws and is treated as too large; "-5" parses and passes.
                    ageTooLarge = !age.trim().equals("") && Integer.parseInt(age) > 150;
                } catch (NumberFormatException e) {
                    ageTooLarge = true;
                }
                if (ageTooLarge) {
                    Toast.makeText(this, "年龄应在150岁之内", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after every check above passed, so the body uses the values just
                // assigned.
                updateMyEditor();
                break;

            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    public void getMyUserInfo() {
        // The profile lookup uses the property server prefix, while updateMyEditor posts to the
        // BCP server and port.
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/user/info/checkUserInfo";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, getMyUserInfoData(),
                refreshUserListener(), errorListener());
        executeRequest(jsonRequest);
    }

    public JSONObject getMyUserInfoData() {
        JSONObjectUtil jsonObj = new JSONObjectUtil();
        try {
            // The lookup is keyed by the registered mobile number; on an exception null is
            // returned and used as the request body.
            jsonObj.put("mobileNumber", mSession.getRegisterMobile());
            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取用户资料后保存到会话，并刷新UI显示
     */
    private Response.Listener<JSONObject> refreshUserListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws when message or result is absent, which lands in the catch
                    // and skips both the update and the toast.
                    String message = response.getString("message");
                    String result = response.getString("result");
                    // A result of "0" marks success; server values replace the session copies and
                    // refreshUserUI redraws from them.
                    if (message != null && result.equals("0")) {
                        mSession.setNick(response.optString("nickName"), false);
                        mSession.setSex(response.optString("sex"), false);
                        mSession.setAge(response.optString("age"), false);
                        mSession.setProfession(response.optString("profession"), false);
                        mSession.setAffective(response.optString("affective"), false);
                        mSession.setHobby(response.optString("hobby"), false);
                        mSession.setSign(response.optString("sign"), false);
                        mSession.setNote(response.optString("note"), false);
                        // The server's userPicture is copied only while a newly picked image path
                        // is held in samllPath.
                        if (samllPath.trim().length() > 1) {
                            mSession.setSmallHeadPicPath(response.optString("userPicture"));
                        }
                        refreshUserUI();
                    } else if (response.has("message")) {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    public void updateMyEditor() {
        // postMyEditor is called while the request is built here, so the body reflects the field
        // values assigned in onClick.
        String url = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort()
                + "/mobileInterface/user/info/update";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, postMyEditor(),
                postListener(), errorListener());
        executeRequest(jsonRequest);
    }


    private Response.Listener<JSONObject> postListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("nick name is " + response);
                try {
                    String message = response.getString("message");
                    String result = response.getString("result");
                    if (message != null && result.equals("0")) {
                        // On success the submitted values, not server echoes, are written to the
                        // session before the screen closes.
                        mSession.setNick(mNickName, false);
                        mSession.setSex(sex, false);
                        mSession.setAge(age, false);
                        mSession.setProfession(proffition, false);
                        mSession.setAffective(emotion + "", false);
                        mSession.setHobby(intrests, false);
                        mSession.setSign(mark, false);
                        mSession.setNote(specialInstruction, false);
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        // The new head picture path is stored only when an image was picked,
                        // meaning samllPath trims to more than one character.
                        if (samllPath.trim().length() > 1) {
                            mSession.setSmallHeadPicPath(samllPath);
                        }
                        finish();
                    } else if (response.has("message")) {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public void requestSuccess(JSONObject jsonObject, int requestCode) throws JSONException {
        // Only delegates to the base class; responses for this screen arrive through the listeners
        // above.
        super.requestSuccess(jsonObject, requestCode);
    }

    public JSONObject postMyEditor() {
        JSONObjectUtil jsonObj = new JSONObjectUtil();
        try {
            jsonObj.put("userId", mSession.getUserId());
            jsonObj.put("account", mUserId);
            jsonObj.put("nickName", mNickName);
            jsonObj.put("sex", sex);
            jsonObj.put("profession", proffition);
            jsonObj.put("hobby", intrests);
            jsonObj.put("sign", mark);
            jsonObj.put("note", specialInstruction);
            // Emotion is sent as the spinner index in text, so 2 becomes "2".
            jsonObj.put("affective", emotion + "");
            jsonObj.put("age", age);
            // After picking an image with id "7" and path "/x/s.jpg", both pictureId and
            // headPicPath are sent; with no pick neither key is added.
            if (!imageId.equals("")) {
                jsonObj.put("pictureId", imageId + "");
                if (samllPath.trim().length() > 1) {
                    jsonObj.put("headPicPath", samllPath);
                }
            }
            Log.i("111111", jsonObj + "");
            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Copies the clicked entry from mlist into et_emotion, keeps its index in emotion and
        // dismisses dialog.
        et_emotion.setText(mlist.get(i));
        emotion = i;
        dialog.dismiss();
    }

    /**
     * Keeps the last changed text and the nickname field's cursor bounds after each edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//变化后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = nickName.getSelectionStart();
            editEnd = nickName.getSelectionEnd();
        }
    };

    /**
     * Removes every character outside a whitelist of ASCII letters and digits, the CJK ideograph
     * block U+4E00 to U+9FA5, spaces and a listed set of punctuation. Because it is a negated
     * character class, the parentheses inside it are literal members. Callers detect disallowed
     * input by comparing the result with the original: "a&b" is unchanged but "a~b" becomes "ab".
     */
    public static String filterAlphabet(String str) {
        String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,。，！!……" +
                " + - * / ? ？ @ # ＃ $ ＄ % ％ " +
                " & \ufe62 = " +
                "《 》 〈 〉 \ufe5b \ufe5c \ufe6b \ufe56 \ufe60 （ ） ( ) \\ )]";
        return str.replaceAll(regEx, "");
    }


    /**
     * 任意转换，默认utf-8
     */
    public String toUTF_8(String old) throws UnsupportedEncodingException {
        // Delegates with the charset name "UTF_8"; a name the platform does not support surfaces
        // as UnsupportedEncodingException.
        return changeCharset(old, "UTF_8");
    }

    /**
     * 任意转换字符集
     */
    public String changeCharset(String old, String newCharset) throws UnsupportedEncodingException {
        if (old != null) {
            // Encodes with the platform default charset, then decodes those bytes with newCharset;
            // null input returns null.
            byte[] bs = old.getBytes();
            return new String(bs, newCharset);
        }
        return null;
    }

    /**
     * Sex spinner adapter backed by mItems; getItem and getItemId return fixed values, so
     * listeners rely on the selected position.
     */
    public class MyAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows while mItems is null.
            int length = mItems == null ? 0 : mItems.length;
            return length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new list_item row on each call without reusing the passed view, and shows
            // the label at index i.
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item,null);
            TextView tv=(TextView) view.findViewById(R.id.listtext);
            tv.setText(mItems[i]);
            return view;
        }
    }

    /**
     * Same pattern for the emotion spinner, backed by emotion_mItems.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int length =emotion_mItems == null ? 0 : emotion_mItems.length;
            return length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item,null);
            TextView tv=(TextView) view.findViewById(R.id.listtext);
            tv.setText(emotion_mItems[i]);
            return view;
        }
    }
}
