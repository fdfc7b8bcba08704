package com.syralio.ling.online_customer_service.fragment;

/**
 * 零距离客服页：选服务类型，写留言、加图片和语音后提交（与物业客服同一张表单）
 */
public class WizardServiceFragment extends PropertyServiceFragment {
}
