/*
 * Profile editing screen for the signed-in user. On start it fills the form from values cached in
 * mSession, then asks the server for the current profile; that response is written back into the
 * session and the form is refilled from it. Tapping the avatar opens PhotoSingleActivity, which
 * returns a small picture path and image id that are kept for the next save. Save checks each text
 * field with filterAlphabet and an age limit, then posts the form. On success the submitted values
 * are copied into the session and the screen closes.
 */
package com.syralio.ling.systemsetting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RelativeLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the save button and the header back item, which are
 * handled in onClick after the base class has seen the click.
 */
public class MyEditorActivity extends VolleyBaseActivity implements AdapterView.OnItemClickListener {



    TextView userId;
    TextView et_userId;
    Focusedtrue4TV roomName;
    TextView systemsettingsbtn;
    TextView myorderbtn;
    TextView myinvitationbtn;
    TextView mybillsbtn;
    TextView mymessagebtn;
    TextView aboutmypropertybtn;
    EditText nickName;
    Button tv_submit;
    /**
     * Built by refreshUserUI from community name plus room name, or a placeholder when either is
     * missing.
     */
    String user = "";
    String pwd = "";
    String adress = "";


    /**
     * Both spinners use plain adapters over the string arrays below, so a spinner position is the
     * only link between what is shown and the value that is stored.
     */
    MyAdapter2 sexAdapter;
    MyAdapter emotionAdapter;

    /**
     * Loaded from resources in init; the index of the chosen entry becomes the sex or emotion
     * value sent to the server, so reordering these arrays changes the meaning of stored data.
     */
    String[] mItems;
    String[] emotion_mItems;
    Spinner my_emotion;
    Spinner et_sex;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private ImageView ownerphoto;
    TextView et_emotion;
    EditText et_intrests;
    EditText et_mark;
    EditText et_specialInstruction;
    EditText et_age;
    EditText et_proffition;
    RelativeLayout rl_emotion;
    Dialog dialog;
    Bundle bundle;
    List<String> mlist;

    private Uri mPhotoUri;

    /**
     * The only request code that onActivityResult acts on.
     */
    public final static int REQUEST_ADD_PHOTO = 1;
    private final static int REQUEST_TAKE_PHOTO = 0;
    private static final int REQUEST_UPLOAD_PHOTO = 17;



    String path = "";

    /**
     * Empty until a picture is returned from the picker; postMyEditor only sends picture fields
     * when this is non-empty.
     */
    private String imageId = "";

    /**
     * Path of the newly picked small head image; the checks for more than one character after trim
     * decide whether it is sent and stored in the session.
     */
    public String samllPath="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place when the base class
        // runs its own setup.
        setContentView(R.layout.my_editor);
        super.onCreate(savedInstanceState);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        init();
    }




    /**
     * Order matters: the spinner adapters must be set before refreshUserUI calls setSelection, and
     * cached session data is shown first so the form is filled while getMyUserInfo waits for the
     * server, whose answer calls refreshUserUI again.
     */
    private void init() {

        NewHeaderBar.createCommomBack(this,"个人资料",this);

        nickName = (EditText) findViewById(R.id.tv_nicheng);
        tv_submit = (Button) findViewById(R.id.my_save);
        tv_submit.setOnClickListener(this);
        userId = (TextView) findViewById(R.id.tv_user);
        roomName = (Focusedtrue4TV) findViewById(R.id.tv_roomName);

        et_userId = (TextView) findViewById(R.id.my_userid);
        et_sex = (Spinner) findViewById(R.id.my_sex);
        mItems = getResources().getStringArray(R.array.spinnerSex);
        sexAdapter = new MyAdapter2();
        et_sex.setAdapter(sexAdapter);
        et_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The position is kept as a string, so position 0 gives "0" and position 1 gives "1",
            // matching how refreshUserUI maps the stored value back to a position.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 记录选择的性别
                sex = position+"";
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        my_emotion = (Spinner) findViewById(R.id.my_emotion);

        emotion_mItems = getResources().getStringArray(R.array.spinnerEmotion);
        emotionAdapter = new MyAdapter();
        my_emotion.setAdapter(emotionAdapter);
        my_emotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Stored as an int and converted to a string only when posting or saving to the
            // session.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 记录选择的情感状态
                emotion = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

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
        refreshUserUI();
        getMyUserInfo();
    }

    /**
     * Each field is only overwritten when the session value is non-null, so a missing value leaves
     * whatever the view already shows.
     */
    public void refreshUserUI() {
        String userPhone = mSession.getUserId();
        String phone = mSession.getRegisterMobile2();
        String  roomname = mSession.getSmallCommunityName();
        String  roomnum = mSession.getRoomName();
        String sex2 = mSession.getSex();
        String profession2 = mSession.getProfession();
        String affective2 = mSession.getAffective();
        String age2 = mSession.getAge();
        String sign2 = mSession.getSign();
        String note2 = mSession.getNote();
        String hobby2 = mSession.getHobby();


        if (userPhone != null) {
            et_userId.setText(userPhone);
        }

        nickName.setText(mSession.getNick());

        if (phone != null) {
            userId.setText(phone);
        }
        // For example a community "A" and room "101" display as "A101"; if either is null the
        // placeholder text is shown instead.
        if (roomname != null&&roomnum != null) {
            adress = roomname+roomnum;
        }else{
            adress  = "暂无房间";
        }
        roomName.setText(adress);
        // Any non-null value other than "0", including an empty string from optString, selects
        // position 1.
        if (sex2 != null) {
            if (sex2.equals("0")) {
                et_sex.setSelection(0);
            } else {
                et_sex.setSelection(1);
            }
        }
        if (profession2 != null){
            et_proffition.setText(profession2);
        }
        // Only "0" to "3" move the spinner; any other non-null value leaves the current selection,
        // and the selection listener then keeps emotion in step with it.
        if (affective2 != null) {
            if (affective2.equals("0")) {
                my_emotion.setSelection(0);
            }  else if (affective2.equals("1")) {
                my_emotion.setSelection(1);
            } else if (affective2.equals("2")) {
                my_emotion.setSelection(2);
            }  else if (affective2.equals("3")) {
                my_emotion.setSelection(3);
            }
        }else{
            emotion = 0;
        }
        if (age2 != null){
            et_age.setText(age2);
        }
        if (sign2 != null){
            et_mark.setText(sign2);
        }
        if (note2 != null){
            et_specialInstruction.setText(note2);
        }
        if (hobby2 != null){
            et_intrests.setText((hobby2));
        }

        // Shows the cached small head picture, falling back to the default head drawable.
        PictureHelper.showPictureWithCustom(mContext,
                ownerphoto, mSession.getSmallHeadPicPath(), R.drawable.ic_head);
    }

    /**
     * A returned picture is recognised by the presence of the "samllPath" extra rather than by the
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PHOTO) {
            if (data != null) {
                if (data.hasExtra("samllPath")) {
                    samllPath = data.getStringExtra("samllPath");
                    imageId = data.getStringExtra("imageId");
                    Log.i("1111", "" + samllPath);
                    // The preview is only replaced for a non-empty path; imageId and samllPath
                    // stay set for the next save.
                    if (samllPath != null && !samllPath.equals("")) {
                        Glide.with(mContext).load(samllPath).error(R.drawable.ic_head).into(ownerphoto);
                    }
                }
            }
        }
    }
    /**
     * Opens the single-photo picker; its answer arrives in onActivityResult under
     * REQUEST_ADD_PHOTO.
     */
    public void tokephote() {
        startActivityForResult(new Intent(mContext, PhotoSingleActivity.class) , REQUEST_ADD_PHOTO);
    }
    /**
     * super.onClick runs first so the base class can handle its own views before this switch.
     */
    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            default:
                break;

            case R.id.ll_head_left:
                finish();
                break;


            case R.id.my_save:
                // filterAlphabet deletes every character outside its allowed set, so a filtered
                // value that differs from the raw text means the input held a forbidden character.
                // For example "Tom😀" filters to "Tom" and is rejected.
                mNickName = filterAlphabet(nickName.getText().toString());

                // The empty check uses trimmed raw text, so a nickname of only spaces is refused.
                if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
                    Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mNickName.equals(nickName.getText().toString())) {
                    Toast.makeText(mContext, "昵称不允许输入特殊字符和表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The account sent to the server is taken from the displayed user id, not re-read
                // from the session.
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
                // An empty age passes; text that is not a whole number makes parseInt throw and is
                // treated the same as too large. "30" passes, while "200" and "abc" both show the
                // limit message.
                boolean ageTooLarge;
                try {
                    ageTooLarge = !age.trim().equals("") && Integer.parseInt(age)>150;
                } catch (NumberFormatException e) {
                    ageTooLarge = true;
                }
                if(ageTooLarge){
                    Toast.makeText(this, "年龄应在150岁之内", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must run after all fields above are assigned, because postMyEditor reads them to
                // build the request body.
                updateMyEditor();
                break;

        }
    }

    /**
     * Validated form values shared by onClick, postMyEditor and postListener; sex stays null until
     * the sex spinner reports a selection.
     */
    String mNickName = "";
    String mUserId = "";
    String age = "";
    String proffition = "";
    String intrests = "";
    String mark = "";
    String specialInstruction = "";
    int emotion = 0;
    String sex;


    /**
     * Posts the registered mobile number to the profile lookup endpoint; the answer is handled by
     * refreshUserListener.
     */
    public void getMyUserInfo() {
        String getmsgurl = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/user/info/checkUserInfo";
        executeRequest(new JsonObjectRequest(Request.Method.POST, getmsgurl, getMyUserInfoData(), refreshUserListener(), errorListener()));
    }

    /**
     * Returns null if building the body throws, and that null is then passed as the request body.
     */
    public JSONObject getMyUserInfoData() {
        JSONObjectUtil data = new JSONObjectUtil();
        try {
            data.put("mobileNumber", mSession.getRegisterMobile());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A result of "0" counts as success; any missing "message" or "result" key makes getString
     * throw, which is caught and only printed.
     */
    private Response.Listener<JSONObject> refreshUserListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String message = response.getString("message");
                    String result = response.getString("result");
                    if (message != null && result.equals("0")) {
                        mSession.setNick(response.optString("nickName"), false);


                        mSession.setSex(response.optString(
                                "sex"), false);

                        mSession.setAge(response.optString("age"), false);

                        mSession.setProfession(response.optString("profession"), false);

                        mSession.setAffective(response.optString("affective"), false);

                        mSession.setHobby(response.optString("hobby"), false);

                        mSession.setSign(response.optString("sign"), false);

                        mSession.setNote(response.optString("note"), false);
                        // The server picture path is only copied into the session when a new
                        // picture has already been picked on this screen.
                        if (samllPath.trim().length() > 1) {
                            mSession.setSmallHeadPicPath(response.optString("userPicture"));
                        }
                        // Redraws the form from the session values just written.
                        refreshUserUI();
                    } else {
                        // On a non-zero result the server message, if present, is shown to the
                        // user.
                        if (response.has("message")) {
                            Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Uses a server address and port built separately from the lookup URL in getMyUserInfo.
     */
    public void updateMyEditor() {
        String postmyurl = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort()
                + "/mobileInterface/user/info/update";
        executeRequest(new JsonObjectRequest(Request.Method.POST, postmyurl, postMyEditor(), postListener(),
                errorListener()));
    }


    /**
     * 提交修改消息
     */
    private Response.Listener<JSONObject> postListener() {
        // On success the submitted values are written into the session so later screens see them
        // without another lookup, and the activity then finishes.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("nick name is " + response);
                try {
                    String message = response.getString("message");
                    String result = response.getString("result");
                    if (message != null && result.equals("0")) {
                        mSession.setNick(mNickName, false);

                        mSession.setSex(sex, false);

                        mSession.setAge(age, false);

                        mSession.setProfession(proffition, false);

                        mSession.setAffective(emotion+"", false);

                        mSession.setHobby(intrests, false);

                        mSession.setSign(mark, false);

                        mSession.setNote(specialInstruction, false);

                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        // For example a picked path "/x/a.jpg" is stored as the new head picture,
                        // while an empty or one-character path leaves the cached picture
                        // unchanged.
                        if (samllPath.trim().length() > 1) {
                            mSession.setSmallHeadPicPath(samllPath);
                        }
                        finish();
                    } else {
                        if (response.has("message")) {
                            Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Builds the update body from the fields set in onClick; if anything throws, the method
     * returns null.
     */
    public JSONObject postMyEditor() {
        JSONObjectUtil data = new JSONObjectUtil();
        try {
            data.put("userId", mSession.getUserId());
            data.put("account", mUserId);
            data.put("nickName", mNickName);
            data.put("sex", sex);
            data.put("profession", proffition);
            data.put("hobby", intrests);
            data.put("sign", mark);
            data.put("note", specialInstruction);
            data.put("affective", emotion+"");
            data.put("age", age);

            // pictureId is only sent once a picture has been returned, and headPicPath only when
            // its path also has more than one character after trim.
            if (!imageId.equals("")) {
                data.put("pictureId", imageId + "");
                if (samllPath.trim().length() > 1) {
                    data.put("headPicPath", samllPath);
                }
            }

            Log.i("111111",""+data);

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sex spinner adapter; it inflates a new row on every call and returns no item or id, so the
     * spinner works only by position.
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
            View view2 = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
            TextView tv = (TextView) view2.findViewById(R.id.listtext);
            tv.setText(mItems[position]);
            return view2;
        }
    }

    /**
     * Emotion spinner adapter built the same way over emotion_mItems.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emotion_mItems == null ? 0 : emotion_mItems.length;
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
            View view2 = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
            TextView tv = (TextView) view2.findViewById(R.id.listtext);
            tv.setText(emotion_mItems[position]);
            return view2;

        }


    }

    /**
     * Delegates to changeCharset with the charset name "UTF_8".
     */
    public String  toUTF_8(String s)
            throws UnsupportedEncodingException{
        return changeCharset(s, "UTF_8");
    }

    /**
     * Encodes with the platform default charset and decodes the bytes with the named one; null
     * input gives null, and an unknown charset name throws UnsupportedEncodingException to the
     * caller.
     */
    public String changeCharset(String str, String charset) throws UnsupportedEncodingException {
        if (str != null) {
            byte[] bs = str.getBytes();
            return new String(bs, charset);
        }
        return null;
    }


    /**
     * Removes every character not in the negated class, so callers compare the result with the
     * input to detect forbidden characters rather than using it to clean text silently.
     */
    public static String filterAlphabet(String str) {
        String regEx = "[^(a-zA-Z0-9\\u4e00-\\u9fa5\\.,\u3002\uff0c\uff01!\u2026\u2026 + - * / ? \uff1f @ # \uff03 $ \uff04 % \uff05  & \ufe62 = \u300a \u300b \u3008 \u3009 \ufe5b \ufe5c \ufe6b \ufe56 \ufe60 \uff08 \uff09 ( ) \\ )]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Sets the emotion text and value from the clicked list position, then closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        et_emotion.setText(mlist.get(position));
        emotion = position;
        dialog.dismiss();

    }

        /**
         * Passes results straight to the base class without extra handling here.
         */
        @Override
    public void requestSuccess(JSONObject response ,int requestCode) throws JSONException {
        super.requestSuccess(response ,requestCode);

    }



        /**
         * Records the latest text and the nickname field's selection bounds after each change.
         */
        TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;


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
}
