/*
 * Shows one post with its pictures, comments and praises, and lets the viewer praise it, reply,
 * delete their own post or comment, or share it. initView reads forumNoteId and noteSource from
 * the launching intent and calls initSweetCircleDetail, which POSTs to the server;
 * SweetCircleDataLisenler then rebuilds plist, replyList and eulogizeList and calls setView to
 * bind adapters and counts. The praise, reply and comment-delete responses each call
 * initSweetCircleDetail again, so the screen always redraws from a fresh server copy, while a
 * successful post delete finishes the activity. Click handlers, listeners and adapters share the
 * three lists, beReplyer, replyType and the dialog field.
 */
package com.syralio.ling.sweetcircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CircleImageView;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mContext, mSession, executeRequest, errorListener and getTools without declaring them, so
 * they come from VolleyBaseActivity; every request here goes through executeRequest with the same
 * errorListener.
 */
public class ReplyListDetailActivity extends VolleyBaseActivity {
    /**
     * Holds whichever confirmation dialog was shown last; the yes and no buttons of both dialog
     * classes dismiss through this field rather than through themselves, so it must be assigned
     * before show().
     */
    Dialog dialog;
    ScrollViewIncludeListView2 gv_img, gv_shareman;
    ImageView morepic;
    FrameLayout parentView;
    TextView content, loacation, moreReply;
    TextView publishtime, author_name, tv_zan_num, tv_comment_num;
    CircleImageView img_headpic;
    ScrollViewIncludeListView2 list_reply;
    LinearLayout ll_aboveview, ll_edit, ll_share;
    RelativeLayout rl_parent, rl_user;
    EditText reply_edt;
    /**
     * Post id from the intent; reused by every reload and by the praise, reply and delete
     * requests.
     */
    String forumNoteId = "";
    /**
     * User id of the comment author being answered; an empty string means the reply goes to the
     * post itself. It is cleared when the comment button is pressed and after a successful reply.
     */
    String beReplyer = "";
    String noteSource = "";
    /**
     * Empty means the comment list is capped at 8 rows; "all" lifts the cap once moreReply is
     * tapped.
     */
    private String replyType = "";
    private String showType = "";
    ImageView img_delet, img_share, img_comment, img_zan;
    /**
     * Filled from the detail response; the share button passes shareContent and shareImage on.
     */
    String shareTitle = "", shareContent = "", shareImage = "", shareUrl = "";

    /**
     * Declared but never assigned in this class, so it stays null.
     */
    List<Map<String, Object>> imglist;

    /**
     * Picture maps with a single "picturePath" key. The detail listener swaps in new list objects
     * on every response, so adapters built earlier still point at the old lists until setView
     * builds new ones.
     */
    List<Map<String, Object>> plist = new ArrayList<>();
    /**
     * Praise entries holding "picturePath" and "praisedUserId"; its size is the praise count
     * shown.
     */
    List<Map<String, Object>> eulogizeList = new ArrayList<>();
    /**
     * One map per comment, holding every JSON key of that comment with its value as a string.
     */
    List<Map<String, Object>> replyList = new ArrayList<>();
    MsgAdapter msgadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up all views by id.
        setContentView(R.layout.activity_ttq_detail);
        //设置状态栏颜色
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        // Wires views and also starts the first network load.
        initView();
    }

    /**
     * Binds every view, registers this activity as click listener, styles the header bar, reads
     * the intent extras and fires the first detail request; the extras are read before the request
     * because the request body needs them.
     */
    private void initView() {
        // Builds the header with a title and back text; its title, back icon and back label are
        // restyled at the end of this method.
        HeaderBar actionBar1 = HeaderBar.createCommomBack(this, "帖子详情", getString(R.string.back), this);
        parentView = (FrameLayout) findViewById(R.id.parentview);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

        ((LinearLayout) findViewById(R.id.btn_send_reply)).setOnClickListener(this);

        ll_aboveview = (LinearLayout) findViewById(R.id.ll_aboveview);
        ll_aboveview.setOnClickListener(this);

        reply_edt = (EditText) findViewById(R.id.reply_edt);
        author_name = (TextView) findViewById(R.id.author_name);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        img_headpic = (CircleImageView) findViewById(R.id.img_headpic);

        // The Tools instance is created and not kept; later code reaches settings through
        // getTools(mContext) instead.
        new Tools(mContext, "nearbySetting");

        gv_img = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);
        gv_img.setFocusable(false);
        gv_shareman = (ScrollViewIncludeListView2) findViewById(R.id.gv_shareman);

        content = (TextView) findViewById(R.id.content);
        morepic = (ImageView) findViewById(R.id.morepic);
        loacation = (TextView) findViewById(R.id.loacation);
        // Same view as bound above; the second lookup only reassigns the same reference.
        img_headpic = (CircleImageView) findViewById(R.id.img_headpic);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);

        //点赞信息和回复信息
        list_reply = (ScrollViewIncludeListView2) findViewById(R.id.list_reply);
        moreReply = (TextView) findViewById(R.id.moreReply);
        moreReply.setOnClickListener(this);

        publishtime = (TextView) findViewById(R.id.publishtime);

        img_comment = (ImageView) findViewById(R.id.img_comment);
        img_zan = (ImageView) findViewById(R.id.img_zan);
        img_delet = (ImageView) findViewById(R.id.img_delet);
        img_share = (ImageView) findViewById(R.id.img_share);

        img_comment.setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_delet.setOnClickListener(this);
        img_share.setOnClickListener(this);

        // Opening a picture passes the whole list plus the tapped one. Example: with three
        // pictures and position 1, "urls" holds all three paths and "nowImage" is the second path.
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
                // Built from plist at tap time, so it reflects the latest response as long as
                // setView rebound the grid to that list.
                String image[] = new String[plist.size()];
                for (int i = 0, len = plist.size(); i < len; i++) {
                    image[i] = plist.get(i).get("picturePath").toString();
                }
                intent.putExtra("urls", image);
                intent.putExtra("nowImage", plist.get(position).get("picturePath").toString());
                startActivity(intent);
            }
        });

        // Keeps the soft keyboard closed when the screen opens.
        colseVirtualKeyboard(this);

        // A missing extra leaves null here, and the request builders' "" + forumNoteId then sends
        // the text "null".
        forumNoteId = getIntent().getStringExtra("forumNoteId");
        noteSource = getIntent().getStringExtra("noteSource");
        findViewById(R.id.rl_header_bar).setBackgroundColor(getResources().getColor(R.color.white));
        actionBar1.getTextViewTitle().setTextColor(Color.parseColor("#484848"));
        actionBar1.getImageViewBack().setImageResource(R.drawable.ic_back);
        actionBar1.getBackLeftDes().setText("");
        // The first load; everything else on screen stays empty until its response arrives.
        initSweetCircleDetail(forumNoteId);
    }

    /**
     * Re-creates both adapters on the current list objects, because the detail listener replaced
     * the lists. Also sets counts, the share row and the praise icon. replyType is carried over,
     * so after tapping moreReply a reload keeps showing all comments.
     */
    private void setView() {
        msgadapter = new MsgAdapter(0, mContext, replyList, replyType);
        list_reply.setAdapter(msgadapter);
        gv_img.setAdapter(new MyImageAdapter(mContext, plist));
        // Matches MsgAdapter's cap of 8 rows. Example: 9 comments show 8 rows and the button,
        // while exactly 8 show all of them with no button.
        if (replyList.size() <= 8) {
            moreReply.setVisibility(View.GONE);
        } else {
            moreReply.setVisibility(View.VISIBLE);
        }
        tv_zan_num.setText("" + eulogizeList.size());
        tv_comment_num.setText("" + replyList.size());
        // The praise and comment row is hidden only when both lists are empty.
        if (eulogizeList.size() <= 0 && replyList.size() <= 0) {
            ll_share.setVisibility(View.GONE);
        } else {
            ll_share.setVisibility(View.VISIBLE);
        }
        String userId = mSession.getUserId();
        // Looks for the current user among the praisers and highlights the icon on the first
        // match. Each non-matching entry before it sets the normal icon, so the end result is
        // highlighted exactly when a match exists. A null user id always yields the normal icon.
        if (eulogizeList.size() > 0) {
            for (int i = 0; i < eulogizeList.size(); i++) {
                if (userId != null && eulogizeList.get(i).get("praisedUserId").toString().equals(userId)) {
                    img_zan.setImageResource(R.drawable.sweet_cicle_great);
                    break;
                }
                img_zan.setImageResource(R.drawable.sweet_cicle_great_normal);
            }
        } else {
            img_zan.setImageResource(R.drawable.sweet_cicle_great_normal);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click before the switch handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send_reply:
                // Sends whatever is in reply_edt now, aimed at beReplyer.
                initReply(forumNoteId, 1);
                break;
            case R.id.moreReply:
                // The adapter reads its type only in its constructor, so a new one is built to
                // lift the 8-row cap; the button then hides because every row is shown.
                replyType = "all";
                msgadapter = new MsgAdapter(0, mContext, replyList, replyType);
                list_reply.setAdapter(msgadapter);
                msgadapter.notifyDataSetChanged();
                moreReply.setVisibility(View.GONE);
                break;
            case R.id.img_comment:
                reply_edt.requestFocus();
                rl_parent.setVisibility(View.VISIBLE);
                openKeboard(reply_edt);
                // Clearing the target makes the next send a reply to the post rather than to a
                // comment.
                beReplyer = "";
                break;
            case R.id.img_zan:
                initZan(forumNoteId);
                break;
            case R.id.img_delet:
                reply_edt.requestFocus();
                rl_parent.setVisibility(View.VISIBLE);
                openKeboard(reply_edt);
                // Kept in the shared field so the dialog's buttons can dismiss it.
                dialog = new MyDeletDialog(mContext, forumNoteId);
                dialog.show();
                break;
            case R.id.ll_aboveview:
                // A tap on the area above the input closes the keyboard and hides the reply bar.
                ReplyListDetailActivity.colseVirtualKeyboard(this);
                if (rl_parent.getVisibility() == View.VISIBLE) {
                    rl_parent.setVisibility(View.GONE);
                }
                break;
            case R.id.img_share:
                // Posts with pictures use the picture variant with the first picture, set in the
                // detail listener.
                if (plist != null && plist.size() > 0) {
                    showShare2(shareContent, "", "http://www.share-site.example/", shareImage);
                } else {
                    showShare(shareContent, "", "http://www.share-site.example/");
                }
                break;
        }

    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating. Example: 83 dp
     * at density 2.0 gives 166 px; at 1.5 it gives 124, since 124.5 is cut down.
     */
    public int Dp2Px(Context context, int i) {
        float f = context.getResources().getDisplayMetrics().density;
        int dp = (int) (i * f + 0.0f);
        return dp;
    }

    private void openKeboard(final EditText editText) {
        final InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // up hides it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static so it can be called with any activity; it hides the keyboard using the window token
     * of the content view.
     */
    public static void colseVirtualKeyboard(Activity activity) {
        View view = activity.getWindow()
                .findViewById(android.R.id.content);
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * 加入甜圈朋友圈点赞
     */
    public void initZan(String forumNoteId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UrlConstants.getBcpServerUrl())
                .append(":")
                .append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/donuts/updatePraiseStatu");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                stringBuffer.toString(),
                getZanData(forumNoteId),
                Zantener(),
                errorListener());

        executeRequest(request);
        Log.i("111111111", stringBuffer.toString());
    }

    /**
     * Sends the post id and the session user id. If building the JSON throws, null is returned and
     * the request goes out with that null body.
     */
    private JSONObject getZanData(String forumNoteId) {
        JSONObjectUtil searchJson = new JSONObjectUtil();
        try {
            searchJson.put("forumNoteId", "" + forumNoteId);
            searchJson.put("userId", mSession.getUserId());
            Log.i("1111", "" + searchJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return searchJson;
    }

    /**
     * Result "0" or "2" shows the server's message and reloads; any other result does nothing. A
     * response without "result" throws a JSONException, which is caught and only printed.
     */
    private Response.Listener<JSONObject> Zantener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject retString) {
                try {
                    if (retString.getString("result").equals("0")
                            || retString.getString("result").equals("2")) {
                        Toast.makeText(mContext, retString.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        initSweetCircleDetail(forumNoteId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 回复甜圈朋友圈
     */
    public void initReply(String forumNoteId, int replyUserType) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UrlConstants.getBcpServerUrl())
                .append(":")
                .append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/donuts/commentsReply");

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                stringBuffer.toString(), getreplyData(forumNoteId),
                ReplyLisenler(),
                errorListener());

        executeRequest(request);
    }

    /**
     * Reads the text box and beReplyer when the request is built, so a change after sending does
     * not affect the request already made.
     */
    private JSONObject getreplyData(String forumNoteId) {
        JSONObjectUtil searchJson = new JSONObjectUtil();
        try {
            searchJson.put("noteId", "" + forumNoteId);
            searchJson.put("replyUserType", "0");
            searchJson.put("commentsReplyContent", "" + reply_edt.getText().toString());
            searchJson.put("commentsReplyUser", beReplyer);
            searchJson.put("userId", mSession.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return searchJson;
    }

    private Response.Listener<JSONObject> ReplyLisenler() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject retString) {

                // Only result "0" resets the input; on any other result the text and the reply
                // target stay, so the user can retry.
                if (retString.has("result")) {
                    try {
                        if (retString.getString("result").toString().equals("0")) {
                            // Order here hides the bar, clears the text and target, closes the
                            // keyboard, then reloads so the new comment appears.
                            rl_parent.setVisibility(View.GONE);
                            reply_edt.setText("");
                            beReplyer = "";
                            colseVirtualKeyboard(ReplyListDetailActivity.this);
                            initSweetCircleDetail(forumNoteId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    /**
     * 初始化帖子详情
     */
    public void initSweetCircleDetail(String forumNoteId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UrlConstants.getBcpServerUrl())
                .append(":")
                .append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/donuts/forumNoteView");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                stringBuffer.toString(), putSweetCircleData(forumNoteId),
                SweetCircleDataLisenler(),
                errorListener());

        executeRequest(request);
    }

    private JSONObject putSweetCircleData(String forumNoteId) {
        JSONObjectUtil searchJson = new JSONObjectUtil();
        try {
            searchJson.put("forumNoteId", "" + forumNoteId);
            searchJson.put("noteSource", noteSource);
            // The user id comes from the stored "userId" setting through getTools, while the other
            // requests use mSession.getUserId().
            searchJson.put("userId", getTools(mContext).getValue("userId"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return searchJson;
    }

    private Response.Listener<JSONObject> SweetCircleDataLisenler() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject retString) {

                // The lists are replaced before parsing, so a failed parse leaves empty lists that
                // no adapter is bound to until setView runs.
                plist = new ArrayList<>();
                eulogizeList = new ArrayList<>();
                replyList = new ArrayList<>();

                try {
                    // Result "2", or data being the text "null", hides the whole content frame.
                    // The next check still runs, but only result "0" fills the screen.
                    if (retString.getString("result").toString().equals("2") || retString.getString("data").toString().equals("null")) {
                        parentView.setVisibility(View.GONE);
                    }
                    if (retString.getString("result").toString().equals("0")) {
                        JSONObject donutsDetailVo = retString.getJSONObject("data");

                        SharedBean shareBean = GsonUtil.getBean(donutsDetailVo.toString(), SharedBean.class);
                        JSONArray picUrlList = donutsDetailVo.getJSONArray("notePictureList");

                        for (int i = 0; i < picUrlList.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject json = picUrlList.getJSONObject(i);
                            // Paths of length 0 or 1 are dropped. Example: a "" path adds nothing,
                            // so the grid shows only real images and shareImage picks the first
                            // real one.
                            if (json.has("picturePath") && json.getString("picturePath").length() > 1) {
                                map.put("picturePath", json.getString("picturePath"));
                                plist.add(map);
                            }
                        }

                        //评论列表
                        if (donutsDetailVo.has("discussList")) {
                            JSONArray stulist = donutsDetailVo.getJSONArray("discussList");
                            for (int i = 0; i < stulist.length(); i++) {
                                JSONObject countjson = stulist.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                for (Iterator iter = countjson.keys(); iter.hasNext(); ) {
                                    String key = (String) iter.next();
                                    String value = countjson.getString(key);
                                    map.put(key, value);
                                }
                                replyList.add(map);
                            }
                        }

                        //点赞列表
                        if (donutsDetailVo.has("praiseList")) {
                            JSONArray praiseList = donutsDetailVo.getJSONArray("praiseList");
                            for (int i = 0; i < praiseList.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                JSONObject json = praiseList.getJSONObject(i);
                                // The same length filter as for pictures applies, so a praise
                                // without an avatar path is left out of eulogizeList and of the
                                // displayed count.
                                if (json.has("picturePath") && json.getString("picturePath").length() > 1) {
                                    map.put("picturePath", json.getString("picturePath"));
                                    map.put("praisedUserId", json.getString("praisedUserId"));
                                    eulogizeList.add(map);
                                }
                            }
                            // The delete icon appears only when the session user owns the post.
                            if (mSession.getUserId().equals(donutsDetailVo.get("userId")
                                    .toString())) {
                                img_delet.setVisibility(View.VISIBLE);
                            } else {
                                img_delet.setVisibility(View.GONE);
                            }
                            author_name.setText(donutsDetailVo.getString("nickName").toString());
                            content.setText(donutsDetailVo.getString("content").toString());
                            loacation.setText(donutsDetailVo.getString("currentPosition").toString());
                            publishtime.setText(donutsDetailVo.getString("howLong").toString());

                            // ic_head is the fallback image for the author avatar.
                            PictureHelper.showPictureWithCustom(mContext, img_headpic, donutsDetailVo.get("userPicturePath").toString(), R.drawable.ic_head);

                            shareTitle = donutsDetailVo.getString("nickName").toString();
                            shareContent = donutsDetailVo.getString("content").toString();
                            // The share image is the first kept picture, or empty when the post
                            // has none.
                            if (plist.size() > 0) {
                                shareImage = plist.get(0).get("picturePath").toString();
                            } else {
                                shareImage = "";
                            }
                            shareUrl = "";
                            setView();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // This checks the view's activated state, not its visibility.
        if (rl_parent.isActivated()) {
            rl_parent.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the reply bar is visible, any key press only hides it and does not reach the
        // default handling.
        if (rl_parent.getVisibility() == View.VISIBLE) {
            rl_parent.setVisibility(View.GONE);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Feeds the picture grid from a list of "picturePath" maps; a null list counts as empty.
     */
    public class MyImageAdapter extends BaseAdapter {
        List<Map<String, Object>> list;
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        public MyImageAdapter(Context context, List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_ttqimgview, null);
                holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams layout = holder.img_pic.getLayoutParams();
            // Each cell is a square one third of (session width minus 83 dp). Example: width 1080
            // at density 3 gives 83 dp = 249 px, and (1080 - 249) / 3 = 277 px per side.
            layout.height = (mSession.getWidth() - Dp2Px(mContext, 83)) / 3;
            layout.width = (mSession.getWidth() - Dp2Px(mContext, 83)) / 3;
            holder.img_pic.setLayoutParams(layout);
            PictureHelper.showPictureWithSquare(mContext, holder.img_pic, list.get(position).get("picturePath").toString());
            return convertView;
        }

        class ViewHolder {
            ImageView img_pic;
            LinearLayout ll_picparent, ly;
        }
    }

    /**
     * Renders each comment as one line of styled HTML text, capped at 8 rows unless type is "all".
     */
    class MsgAdapter extends BaseAdapter {
        private List<Map<String, Object>> msgList;
        Context context;
        int gposition;
        String type;

        /**
         * gposition is stored but never read in the adapter.
         */
        public MsgAdapter(int gposition, Context context, List<Map<String, Object>> msgList, String type) {
            this.context = context;
            this.gposition = gposition;
            this.msgList = msgList;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Example: 12 comments give 8 rows with type "" and 12 with "all"; 5 comments give 5;
            // exactly 8 fall to the last branch and give 8.
            if ((msgList.size()) > 8 && type.equals("all")) {
                return msgList.size();
            } else if (msgList.size() < 8) {
                return msgList.size();
            } else {
                return 8;
            }
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImgTextWrapper viewWrapper = null;
            if (convertView == null) {
                viewWrapper = new ImgTextWrapper();
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_item,
                        null);
                viewWrapper.textView = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(viewWrapper);
            } else {
                viewWrapper = (ImgTextWrapper) convertView.getTag();
            }
            StringBuilder buffer = new StringBuilder();
            // Every comment map must hold these keys; a missing key makes toString() throw and
            // fails the row.
            final String createNickName = msgList.get(position).get("createNickName").toString();
            final String replyName = msgList.get(position).get("replyNickName").toString();
            final String msg = msgList.get(position).get("content").toString();
            // The creator name is shown in orange, then an optional reply word, an orange second
            // name followed by a colon, then the message.
            String discuse = "", name = "",
                    source = "<font color=\"#FF7C00\">%s</font> %s<font color=\"#FF7C00\">%s:</font>%s";
            String replaycon = msgList.get(position).get("replyUserId").toString();
            // An empty replyUserId leaves the reply word and second name empty, so the row reads
            // "creator :message"; otherwise it reads "creator 回复 target:message".
            if (!replaycon.equals("")) {
                discuse = "回复";
                name = msgList.get(position).get("replyNickName").toString();
            }
            // Names and message are HTML-encoded before formatting, so text such as "<b>" or "&"
            // shows literally instead of becoming markup.
            viewWrapper.textView.setText(Html.fromHtml(String.format(
                    source,
                    TextUtils.htmlEncode(createNickName),
                    discuse, TextUtils.htmlEncode(name), TextUtils.htmlEncode(msg))));

            return convertView;
        }

        class ImgTextWrapper {
            TextView textView;
        }
    }


    /**
     * Colors and handles a tappable span inside a comment line. Every branch of onClick does the
     * same thing: on the user's own comment it opens the delete-comment dialog, and on someone
     * else's it opens the reply bar aimed at that author. No code in this class creates it.
     */
    class MyclickSpan extends ClickableSpan {
        int position;
        private TextView textview;
        private Context context;
        private String content;
        private int gposition;
        List<Map<String, Object>> mslist;

        MyclickSpan(String string, Context context, TextView content, int gposition, int position, List<Map<String, Object>> mslist) {
            this.content = string;
            this.context = context;
            this.textview = content;
            this.gposition = gposition;
            this.position = position;
            this.mslist = mslist;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // "username" and "singstar" get blue; any other tag gets the content color.
            if (content.equals("username")) {
                ds.setColor(getResources().getColor(R.color.blue));
            } else if (content.equals("singstar")) {
                ds.setColor(getResources().getColor(R.color.blue));
            } else {
                ds.setColor(getResources().getColor(R.color.content_ttq));
            }
        }

        @Override
        public void onClick(View widget) {
            if (content.equals("username")) {
                if (mSession.getUserId().equals(mslist.get(position).get("createUserId").toString())) {
                    dialog = new DeletDisgussDialog(mContext, mslist.get(position).get("discussId").toString());
                    dialog.show();
                } else {
                    rl_parent.setVisibility(View.VISIBLE);
                    beReplyer = mslist.get(position).get("createUserId").toString();
                    reply_edt.requestFocus();
                    openKeboard(reply_edt);
                }

            } else if (content.equals("singstar")) {
                if (mSession.getUserId().equals(mslist.get(position).get("createUserId").toString())) {
                    dialog = new DeletDisgussDialog(mContext, mslist.get(position).get("discussId").toString());
                    dialog.show();
                } else {
                    rl_parent.setVisibility(View.VISIBLE);
                    beReplyer = mslist.get(position).get("createUserId").toString();
                    reply_edt.requestFocus();
                    openKeboard(reply_edt);
                }
            } else {
                if (mSession.getUserId().equals(mslist.get(position).get("createUserId").toString())) {
                    dialog = new DeletDisgussDialog(mContext, mslist.get(position).get("discussId").toString());
                    dialog.show();
                } else {
                    rl_parent.setVisibility(View.VISIBLE);
                    beReplyer = mslist.get(position).get("createUserId").toString();
                    reply_edt.requestFocus();
                    openKeboard(reply_edt);
                }
            }
        }
    }


    /**
     * Confirms deleting the post; it uses the shared dialog_delet layout and dismisses through the
     * outer dialog field.
     */
    public class MyDeletDialog extends Dialog {
        String id = "";

        public MyDeletDialog(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_delet);//dialog 样式
            TextView yes = (TextView) findViewById(R.id.yes);
            TextView no = (TextView) findViewById(R.id.no);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is requested first, then the dialog closes; on success the response
                    // handler finishes the activity.
                    initDelet(id);
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * 删除自己的帖子
     *
     * @param forumNoteId
     */

    public void initDelet(String forumNoteId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UrlConstants.getBcpServerUrl())
                .append(":")
                .append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/donuts/deleteNote");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                stringBuffer.toString(),
                getDelet(forumNoteId),
                DeletLisener(),
                errorListener());

        executeRequest(request);
        Log.i("111111111", stringBuffer.toString());
    }

    private JSONObject getDelet(String forumNoteId) {
        JSONObjectUtil searchJson = new JSONObjectUtil();
        try {
            searchJson.put("forumNoteId", "" + forumNoteId);
            searchJson.put("userId", mSession.getUserId());
            Log.i("1111", "" + searchJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return searchJson;
    }

    private Response.Listener<JSONObject> DeletLisener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject retString) {
                try {
                    // Only result "0" closes the screen; any other result leaves the post shown
                    // with no message.
                    if (retString.getString("result").equals("0")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 分享
     */

    public void showShare(final String content, final String title, final String url) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA
        };
    }

    public void showShare2(final String content, final String title, final String url, final String pic) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA
        };
    }


    /**
     * 删除自己的评论
     *
     * @param discussId
     */

    public void initDeletDisguss(String discussId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UrlConstants.getBcpServerUrl())
                .append(":")
                .append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/donuts/deleteDiscuss");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                stringBuffer.toString(),
                getDeletDisguss(discussId),
                DeletDisgussLisener(),
                errorListener());

        executeRequest(request);
        Log.i("111111111", stringBuffer.toString());
    }

    private JSONObject getDeletDisguss(String discussId) {
        JSONObjectUtil searchJson = new JSONObjectUtil();
        try {
            searchJson.put("discussId", discussId);
            Log.i("1111", "" + searchJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return searchJson;
    }

    private Response.Listener<JSONObject> DeletDisgussLisener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject retString) {
                try {
                    // Success reloads the post, so the deleted comment disappears and the counts
                    // update through setView.
                    if (retString.getString("result").equals("0")) {
                        initSweetCircleDetail(forumNoteId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Confirms deleting a comment. Whichever constructor is used, the yes button deletes by id
     * only, and dismissal goes through the outer dialog field.
     */
    public class DeletDisgussDialog extends Dialog {
        String id = "";
        int position;
        String noteId;
        String noteSource;
        /**
         * Stays -1 unless one of the longer constructors sets it.
         */
        int type = -1;

        public DeletDisgussDialog(Context context, String id) {
            super(context);
            this.id = id;
        }

        public DeletDisgussDialog(Context context, String id, int type) {
            super(context);
            this.id = id;
            this.type = type;
        }

        public DeletDisgussDialog(Context context, String id, int type, int position, String noteId, String noteSource) {
            super(context);
            this.id = id;
            this.type = type;
            this.noteId = noteId;
            this.position = position;
            this.noteSource = noteSource;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_delet);//dialog 样式
            TextView yes = (TextView) findViewById(R.id.yes);
            TextView no = (TextView) findViewById(R.id.no);
            TextView content = (TextView) findViewById(R.id.content);
            // Reuses the post-delete layout and replaces its prompt with the comment-delete
            // question.
            content.setText("确认删除这条评论？");
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDeletDisguss(id);
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * 显示所有评论人的头像;
     */
    public class ShareMenAdapter extends BaseAdapter {
        List<Map<String, Object>> list;
        String type = "";
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        public ShareMenAdapter(Context context, String type, List<Map<String, Object>> list) {
            this.type = type;
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list.size() <= 7 && type.equals("")) {
                return list.size();
            } else if (list.size() > 7 && type.equals("")) {
                return 7;
            } else {
                return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_sharemen, null);
                holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every entry must have "picturePath"; ic_head is shown as the fallback image.
            PictureHelper.showPictureWithCustom(mContext, holder.img_pic, list.get(position).get("picturePath").toString(), R.drawable.ic_head);
            return convertView;
        }

        class ViewHolder {
            ImageView img_pic;
        }
    }


}
