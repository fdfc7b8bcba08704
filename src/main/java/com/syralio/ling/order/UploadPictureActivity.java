package com.syralio.ling.order;

import com.syralio.ling.activity.PhotoMultipleActivity;

/**
 * 退款申请（旧页面 ApplyRefundMoneyActivity）选图：与 PhotoMultipleActivity 同一选图页，
 * extra "size" 为已选张数，选好的图片路径以 "samllPath" 返回。
 */
public class UploadPictureActivity extends PhotoMultipleActivity {
}
