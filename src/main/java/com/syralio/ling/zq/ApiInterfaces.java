package com.syralio.ling.zq;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 维修服务接口（物业服务器），参数由 ParamForNet.put 生成
 */
public interface ApiInterfaces {

    /** 我的维修列表：userId, type（1 进行中，2 已结束，3 已退单） */
    @POST("mobileInterface/service/special/serviceList")
    Call<ResponseBody> serviceList(@Body RequestBody body);

    /** 维修详情：formCode */
    @POST("mobileInterface/service/special/serviceDetail")
    Call<ResponseBody> serviceDetail(@Body RequestBody body);

    /** 退单：formCode, cancelExplain */
    @POST("mobileInterface/service/special/chargeBack")
    Call<ResponseBody> chargeBack(@Body RequestBody body);

    /** 完成情况：serviceId, serviceCode */
    @POST("mobileInterface/service/special/finishDetail")
    Call<ResponseBody> finishDetail(@Body RequestBody body);
}
