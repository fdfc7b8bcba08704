/*
 * Runs the same picker in single mode: one image, returned as plain strings instead of lists.
 */
package com.syralio.ling.activity;

/**
 * 选一张图：打开手机相册，上传后返回字符串 "imageId" 与 "samllPath"
 */
public class PhotoSingleActivity extends PhotoMultipleActivity {

    @Override
    protected boolean single() {
        return true;
    }
}
