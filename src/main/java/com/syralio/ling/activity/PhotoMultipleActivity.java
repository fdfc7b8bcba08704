/*
 * Lets the user pick images in a content chooser, then copies each one to a cache file and posts
 * it to the upload endpoint on a worker thread. It returns the server picture ids and the picked
 * URIs. onCreate computes the limit and opens the chooser. onActivityResult checks the picks and
 * starts the upload. result builds the reply only when every image succeeded. Subclasses switch to
 * single mode by overriding single().
 */
package com.syralio.ling.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HttpUtil;
import com.syralio.ling.util.UrlConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选图：打开手机相册选图片（最多 photonums - size 张），逐张上传，
 * 返回 "imageId"（图片编号）与 "samllPath"（图片地址）两个列表
 */
public class PhotoMultipleActivity extends VolleyBaseActivity {

    private static final int PICK = 1;
    /**
     * Filled on the worker thread in pick order and read on the UI thread only after the loop
     * ends. samllPath gets the picked URI string at the same index.
     */
    private final ArrayList<String> imageId = new ArrayList<>();
    private final ArrayList<String> samllPath = new ArrayList<>();
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remaining slots: with photonums 6 and size 2, max is 4. Single mode is always 1. max
        // goes negative if size exceeds photonums.
        max = single() ? 1 : getIntent().getIntExtra("photonums", 6) - getIntent().getIntExtra("size", 0);
        // Runs only on first creation, so a recreated activity does not open a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single());
            startActivityForResult(Intent.createChooser(pick, "选择图片"), PICK);
        }
    }

    /** 只选一张（PhotoSingleActivity） */
    protected boolean single() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick closes the page without setting a result.
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Multiple selections arrive in ClipData. A single pick only sets getData, which is the
        // fallback when no clip items were read.
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.size() > max) {
            // Math.max keeps the message from showing a negative count.
            ToastUtils.showToast(this, "最多还能选择" + Math.max(max, 0) + "张图片");
            finish();
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(this, "图片上传", "图片上传中..", true, false);
        // Uploads run one after another, and the first failure stops the loop. Fewer ids than URIs
        // therefore means failure, and no result is set.
        new Thread() {
            @Override
            public void run() {
                for (Uri uri : uris) {
                    String id = upload(uri);
                    if (id == null) {
                        break;
                    }
                    imageId.add(id);
                    samllPath.add(uri.toString());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (imageId.size() < uris.size()) {
                            ToastUtils.showToast(mContext, "图片上传失败");
                        } else {
                            setResult(RESULT_OK, result());
                        }
                        finish();
                    }
                });
            }
        }.start();
    }

    private Intent result() {
        Intent data = new Intent();
        if (single()) {
            data.putExtra("imageId", imageId.get(0));
            data.putExtra("samllPath", samllPath.get(0));
        } else {
            data.putExtra("imageId", imageId);
            data.putExtra("samllPath", samllPath);
        }
        return data;
    }

    /** 上传一张图片（子线程），返回图片编号，失败时返回 null */
    private String upload(Uri uri) {
        try {
            File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/common/uploadPicture";
            // Sent with a 60-second timeout; the temp file is deleted after the post returns.
            String response = new HttpUtil(url, 60 * 1000).executeShopAudioPost(null, file);
            file.delete();
            JSONObject json = new JSONObject(response);
            // Success needs result "0". Any other value, and any exception while copying, posting
            // or parsing, yields null.
            return "0".equals(json.optString("result")) ? json.optString("pictureId") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
