/*
 * Runs the multi-image picker with the photo limit set to PictureAdapter.MAX_PIC_NUM when the
 * caller gave none.
 */
package com.syralio.ling.activity;

import android.os.Bundle;

import com.syralio.ling.myactivity.adapter.PictureAdapter;

/**
 * 发起活动的选图：与 PhotoMultipleActivity 相同，一次活动最多 PictureAdapter.MAX_PIC_NUM（4）张图片
 */
public class NewPhotoMultipleActivity extends PhotoMultipleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate because that call reads "photonums" to compute the
        // limit; a value the caller supplied is kept.
        if (!getIntent().hasExtra("photonums")) {
            getIntent().putExtra("photonums", PictureAdapter.MAX_PIC_NUM);
        }
        super.onCreate(savedInstanceState);
    }
}
