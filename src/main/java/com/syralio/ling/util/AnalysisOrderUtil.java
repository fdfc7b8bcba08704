/*
 * Turns order-related server JSON into value objects: order lists with their goods, logistics
 * tracking steps, a single order's detail, after-sale (refund) lists and one refund's detail.
 * Fields are read with optString, so a missing key becomes an empty string rather than an error.
 * analysisAfterSale also writes its rows to the FinalDb table for AfterSaleVo, first deleting
 * cached rows of the same status category. analysisAfterSaleFromCache later reads every row back
 * from that table, so the table keeps one batch per status category.
 */
package com.syralio.ling.util;

import com.syralio.ling.housekeeeping.activity.view.UIUtils;
import com.syralio.ling.order.Vo.AfterSaleVo;
import com.syralio.ling.order.Vo.LogisticsDetailVo;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.Vo.ProductVo;
import com.syralio.ling.order.Vo.RefundDetailVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisOrderUtil {
    /**
     * Walks the response's "list" array, building one OrderVo per entry and one ProductVo for each
     * element of that entry's "goods_info" array, in the server's order. A missing or empty "list"
     * yields an empty list, never null.
     */
    public static ArrayList<OrderVo> analysisOrder(JSONObject jsonObject,String startstatus){
        ArrayList<OrderVo> list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("list");
        if (array != null && !"[]".equals(array) && array.length()>0){
            for (int i=0;i<array.length();i++){
                OrderVo orderVo = new OrderVo();
                JSONObject object = array.optJSONObject(i);
                JSONArray goods_info = object.optJSONArray("goods_info");
                ArrayList<ProductVo> productVoList = new ArrayList<>();
                for (int j=0;j<goods_info.length();j++){
                    ProductVo productVo = new ProductVo();
                    JSONObject goods = goods_info.optJSONObject(j);
                    productVo.setProductNum(goods.optString("product_num"));
                    productVo.setPrice(goods.optString("price"));
                    productVo.setProductName(goods.optString("product_name"));
                    productVo.setSetmeal(goods.optString("setmeal"));
                    productVo.setPic(goods.optString("pic"));
                    productVo.setSetmealName(goods.optString("setmeal_name"));
                    productVo.setCatName(goods.optString("cat_name"));
                    productVo.setPcatid(goods.optString("pcatid"));
                    productVoList.add(productVo);
                }
                orderVo.setProductVo(productVoList);
                orderVo.setGoodsNum(object.optString("goods_num"));
                orderVo.setStatus(object.optString("status"));
                orderVo.setProductPrice(object.optString("product_price"));
                orderVo.setState(object.optString("state"));
                orderVo.setUserId(object.optString("userid"));
                orderVo.setActualPay(object.optString("actual_pay"));
                orderVo.setOrderLogistics(object.optString("order_logistics"));
                orderVo.setOrderId(object.optString("order_id"));
                orderVo.setLogisticsPrice(object.optString("logistics_price"));
                orderVo.setShopName(object.optString("shop_name"));
                orderVo.setLogisticsLowercase(object.optString("logistics_lowercase"));
                orderVo.setStatusName(object.optString("status_name"));
                orderVo.setBuyerComment(object.optString("buyer_comment"));
                orderVo.setInvoiceNo(object.optString("invoice_no")); // 物流单号
                orderVo.setOrderLogidticsCode(object.optString("order_logistics_code")); // 物流公司CODE码
                orderVo.setLogisticsName(object.optString("logistics_name")); // 物流公司名称
                orderVo.setLogisticsLogo(object.optString("logistics_logo")); // 物流logo
                orderVo.setOrderType(object.optString("order_type")); // 订单类型
                orderVo.setPaymentType(object.optString("payment_type")); // 支付方式

                list.add(orderVo);
            }
        }
        return list;
    }

    /**
     * Maps each element of "logistics" to a LogisticsDetailVo holding its context and time text,
     * keeping the array order. The result is an empty list when the key is absent.
     */
    public static ArrayList<LogisticsDetailVo> analysisLogisticsDetail(JSONObject jsonObject){
        ArrayList<LogisticsDetailVo> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("logistics");
        if (jsonArray!=null && jsonArray.length()>0){
            for (int i=0;i<jsonArray.length();i++){
                JSONObject obj = jsonArray.optJSONObject(i);
                LogisticsDetailVo vo = new LogisticsDetailVo();
                vo.setContext(obj.optString("context"));
                vo.setTime(obj.optString("time"));
                list.add(vo);
            }
        }
        return list;
    }

    /**
     * Always returns a non-null OrderDetailVo, and leaves every field unset when "detail" is
     * missing or empty. A JSONException is logged rather than thrown. It comes from a missing
     * "goods_detail" or a non-object element in it, and the vo is returned with its header fields
     * set but no product list.
     */
    public static OrderDetailVo analysisJsonForOrderDetail(JSONObject jsonObject){
        OrderDetailVo vo = new OrderDetailVo();
        try {
            JSONObject data_details = jsonObject.optJSONObject("detail");

            if (data_details != null && !"[]".equals(data_details)&&data_details.length()>0){

                vo.setConsignee(data_details.optString("consignee"));
                vo.setTel(data_details.optString("tel"));
                vo.setUserId(data_details.optString("userid"));
                vo.setIdentityConfirm(data_details.optString("identity_confirm"));
                vo.setOperateModes(data_details.optString("operate_modes"));
                vo.setUserId(data_details.optString("userid"));
                vo.setIsPromote(data_details.optString("is_promote"));
                // isNull is true both for a missing key and for an explicit JSON null. The check
                // matters because optString on a JSON null yields the text "null", so
                // {"audioPath":null} would otherwise store "null" instead of "".
                String audioPath = !data_details.isNull("audioPath") ? data_details.optString("audioPath"): "";
                vo.setAudioPath(audioPath);

                vo.setOrderId(data_details.optString("order_id"));
                vo.setOrderPrice(data_details.optString("order_price"));
                vo.setConsigneeMobile(data_details.optString("consignee_mobile")); // 收货人电话
                vo.setLogisticsPrice(data_details.optString("logistics_price")); // 运费
                vo.setPayStatus(data_details.optString("pay_status")); // 0 待付款  1已付款
                vo.setLogisticsLowercase(data_details.optString("logistics_lowercase")); // 物流名称小写  WULIU
                vo.setStatusName(data_details.optString("status_name")); // 待发货  / 已发货 / 已退货
                vo.setLogisticsName(data_details.optString("logistics_name")); // 物流公司名称
                vo.setPaymentText(data_details.optString("payment_text")); // 支付方式说明
                vo.setPhpqrcode(data_details.optString("phpqrcode")); // 二维码图片
                vo.setStatus(data_details.optString("status"));   // 订单状态
                vo.setProductPrice(data_details.optString("product_price")); // 产品价格
                vo.setUpTime(data_details.optString("uptime"));
                vo.setActualPay(data_details.optString("actual_pay"));    // 实付金额
                vo.setBuyerMsg(data_details.optString("buyerMsg"));       // 备注
                vo.setShopName(data_details.optString("shop_name"));
                vo.setPaymentName(data_details.optString("payment_name")); // 支付方式说明
                vo.setCreateTime(data_details.optString("create_time")) ;  // 生成时间
                vo.setConsigneeAddress(data_details.optString("consignee_address")); // 地址
                vo.setSellerId(data_details.optString("seller_id"));
                vo.setDeliverTime(data_details.optString("deliver_time")); // 发货时间
                vo.setInvoiceNo(data_details.optString("invoice_no")); // 物流单号
                vo.setPaymentType(data_details.optString("payment_type")); // 支付方式
                vo.setGoodsNum(data_details.optString("goods_num"));
                vo.setInvoiceTitle(data_details.optString("invoice_title"));
                vo.setInvoiceCon(data_details.optString("invoice_con"));
                vo.setCanReturn(data_details.optString("can_return")); // can_return 1 退换货  0 不可退或不可换可查看退/换货单进度
                vo.setOrderType(data_details.optString("order_type")); // 判断是否有退/换货 1 有

                // The return reasons arrive as an object of key/value pairs and are copied into a
                // map, e.g. {"1":"a","2":"b"} becomes a two-entry map. When the object is absent,
                // the vo's reason map is not set at all.
                JSONObject returnAllResonList = data_details.optJSONObject("return_all_reason");
                Map<String,String> hashMapOrderResonList = new HashMap<>();
                if (returnAllResonList != null) {
                    Iterator<String> it = returnAllResonList.keys();
                    while (it.hasNext()) {
                        String  key = it.next();
                        String value = returnAllResonList.optString(key);
                        hashMapOrderResonList.put(key, value);
                    }
                    vo.setReturnOrderResonlist(hashMapOrderResonList);
                }

                ArrayList<ProductVo> voList = new ArrayList<>();
                // Unlike the opt calls above, getJSONArray throws when "goods_detail" is missing.
                // Control then jumps to the catch below and the product list stays unset.
                JSONArray jsonArray = data_details.getJSONArray("goods_detail");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ProductVo productVo = new ProductVo();
                        productVo.setProductAllPrice(jsonObject1.optString("product_all_price"));
                        productVo.setRefundId(jsonObject1.optString("refund_id")); // 退款单号
                        productVo.setApplyTime(jsonObject1.optString("apply_time")); // 退款申请时间
                        productVo.setProductNum(jsonObject1.optString("product_num"));
                        productVo.setPrice(jsonObject1.optString("price"));
                        productVo.setPropertyValueId(jsonObject1.optString("property_value_id"));
                        productVo.setProductName(jsonObject1.optString("product_name"));
                        productVo.setSetmeal(jsonObject1.optString("setmeal")); // 套餐价格
                        productVo.setProId(jsonObject1.optString("pro_id"));   // 订单门店ID
                        productVo.setPic(jsonObject1.optString("pic"));            // 商品图片
                        productVo.setSetmealName(jsonObject1.optString("setmeal_name"));
                        productVo.setCatName(jsonObject1.optString("cat_name"));
                        productVo.setPcatid(jsonObject1.optString("pcatid")); // 商品规格ID
                        productVo.setReStatus(jsonObject1.optString("re_status")); // re_status字段，0是有售后无退换货 1是有退换货；
                        // These two flags come from the order detail, not from the goods entry, so
                        // every product in the order gets the same values.
                        productVo.setOverSevenDay(data_details.optString("over_seven_day"));
                        productVo.setOverTenDay(data_details.optString("over_ten_day"));
                        voList.add(productVo);
                    }
                }
                vo.setProductVo(voList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * Parses one after-sale status category and replaces its cache. Rows stored earlier under
     * returnstatus are deleted from FinalDb first. Each parsed entry is then tagged with
     * returnstatus and the logged-in phone number, added to the result and saved. Rows of other
     * categories stay in the database.
     */
    public static ArrayList<AfterSaleVo> analysisAfterSale(JSONObject jsonObject, String returnstatus){
        ArrayList<AfterSaleVo> list = new ArrayList<>();
        try {
            Tools updateShared = new Tools(UIUtils.getContext(), "nearbySetting");
            // Read from the "nearbySetting" shared settings; every row saved below carries this
            // number.
            String phone = updateShared.getValue("registerMobile"); // 登录账号对应的手机号码
            FinalDb fdb = FinalDb.create(UIUtils.getContext());
            List<AfterSaleVo> vo_Refund = fdb.findAll(AfterSaleVo.class);
            for (int i=0;i<vo_Refund.size();i++){
                // Rows whose stored status is null never match here, so they survive every
                // refresh.
                if (vo_Refund.get(i).getOrderStatus() != null && vo_Refund.get(i).getOrderStatus().equals(returnstatus)){
                    fdb.delete(vo_Refund.get(i));
                }
            }

            // getJSONArray throws when "list" is missing, and the catch then returns an empty
            // list. The deletion above has already run by then, so that category's cached rows are
            // gone.
            JSONArray array = jsonObject.getJSONArray("list");
            if (array != null && !"[]".equals(array) && array.length()>0){
                for (int i=0;i<array.length();i++){
                    JSONObject object = array.optJSONObject(i);
                    AfterSaleVo afterSaleVo = new AfterSaleVo();
                    afterSaleVo.setReLogisticsNo(object.optString("re_logistics_no"));
                    afterSaleVo.setRefundId(object.optString("refund_id"));
                    afterSaleVo.setUserId(object.optString("userid"));
                    afterSaleVo.setRefundPrice(object.optString("refund_price"));
                    afterSaleVo.setActualPay(object.optString("actual_pay"));
                    afterSaleVo.setPic(object.optString("pic"));
                    afterSaleVo.setSetmealName(object.optString("setmeal_name"));
                    afterSaleVo.setOrderId(object.optString("order_id"));
                    afterSaleVo.setLogisticsPrice(object.optString("logistics_price"));
                    afterSaleVo.setCatName(object.optString("cat_name"));
                    afterSaleVo.setShopName(object.optString("shop_name"));
                    afterSaleVo.setNum(object.optString("num"));
                    afterSaleVo.setPrice(object.optString("price"));
                    afterSaleVo.setIsRecieveProduct(object.optString("is_recieve_product"));
                    afterSaleVo.setRefundStatusText(object.optString("refund_status_text"));
                    afterSaleVo.setPropertyValueId(object.optString("property_value_id"));
                    afterSaleVo.setName(object.optString("name"));
                    afterSaleVo.setSetmeal(object.optString("setmeal"));
                    afterSaleVo.setRefundStatus(object.optString("refund_status"));
                    afterSaleVo.setPcatid(object.optString("pcatid")); // 商品规格ID
                    afterSaleVo.setOrderType(object.optString("order_type")); // 订单类型
                    afterSaleVo.setUserPhone(phone); // 存登录账号手机号
                    afterSaleVo.setOrderStatus(returnstatus); // 退款订单分类

                    list.add(afterSaleVo);
                    // The same object goes into the returned list and into the database, so both
                    // hold matching data for this category.
                    fdb.save(afterSaleVo);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns every cached AfterSaleVo row from FinalDb, across all status categories and phone
     * numbers, with no filtering. It reads back what analysisAfterSale last saved for each
     * category.
     */
    public static ArrayList<AfterSaleVo> analysisAfterSaleFromCache(){
        FinalDb fdb = FinalDb.create(UIUtils.getContext());
        ArrayList<AfterSaleVo> arrayList = new ArrayList<>();
        List<AfterSaleVo> vo_Refund_All = fdb.findAll(AfterSaleVo.class);
        return (ArrayList<AfterSaleVo>) vo_Refund_All;
    }

    /**
     * Builds a RefundDetailVo from "refund_info", which holds "auto_finish_time" and two nested
     * objects. "detail" describes the refund request and "other" the return and shipping side.
     * When "refund_info" is missing or empty, the vo comes back with nothing set.
     */
    public static RefundDetailVo analysisRefundDetail(JSONObject jsonObject){
        RefundDetailVo vo = new RefundDetailVo();
        JSONObject refound_info = jsonObject.optJSONObject("refund_info");
        if (refound_info != null && !"[]".equals(refound_info)&&refound_info.length()>0){
            vo.setAutoFinishTime(refound_info.optString("auto_finish_time")); // 自动完成时间
            JSONObject detail = refound_info.optJSONObject("detail");
            vo.setReturnStatusText(detail.optString("return_status_text"));
            vo.setRefundId(detail.optString("refund_id"));
            vo.setApplyTime(detail.optString("apply_time"));
            vo.setReturnStatusReason(detail.optString("return_status_reason"));
            vo.setUserId(detail.optString("userid"));
            vo.setUpTime(detail.optString("uptime"));
            vo.setRefundPrice(detail.optString("refund_price"));
            vo.setRefundReason(detail.optString("refund_reason"));
            vo.setPayPrice(detail.optString("pay_price"));  // 已退款金额
            JSONArray refund_pic = detail.optJSONArray("refund_pic");
            ArrayList<String> array = new ArrayList<>();
            // A missing "refund_pic" leaves an empty list. Otherwise each element is read as a
            // string, e.g. ["a.jpg","b.jpg"] gives two entries.
            for (int i=0;refund_pic != null && i<refund_pic.length();i++){
                array.add(refund_pic.optString(i));
            }
            vo.setRefundPic(array);
            vo.setReturnType(detail.optString("return_type")); // 退款类型
            vo.setReturnStatus(detail.optString("return_status"));
            JSONObject other = refound_info.optJSONObject("other");
            vo.setReturnName(other.optString("re_logistics_no"));
            vo.setReturnName(other.optString("return_name"));
            vo.setReturnMobile(other.optString("return_mobile"));
            vo.setReturnAddress(other.optString("return_address"));
            vo.setReturnAdderTime(other.optString("return_adder_time"));
            vo.setOrderId(other.optString("order_id"));
            vo.setSellerId(other.optString("seller_id"));
            vo.setProId(other.optString("pro_id"));
            vo.setStatus(other.optString("status"));
            vo.setIsRecieveProduct(other.optString("is_recieve_product"));
            vo.setReLogisticsName(other.optString("re_logistics_name"));
            vo.setReLogisticsNo(other.optString("re_logistics_no")); // 退货物流单号
            vo.setReLogisticsTime(other.optString("re_logistics_time"));
            vo.setType(other.optString("type")); // type   服务类型 1 仅退款 2 换货 3 退货
            vo.setGoodsStatus(other.optString("goods_status")); // goods_status 货物状态 0未收到 1已收到
            vo.setReturnOrderReason(other.optString("return_order_reason")); // return_order_reason 退换货原因
            vo.setRefuseReason(other.optString("refuse_reason")); // refuse_reason 商家拒绝原因
            vo.setProductAllPrice(other.optString("product_all_price")); // 商品支付总价
            vo.setOriginalOrderstatus(other.optString("original_orderstatus")); // original_orderstatus原商品订单状态 3原状态为已发货

            // Unlike the other fields, the reason map is read from the top-level response rather
            // than from refund_info. It is still only read when refund_info is present.
            JSONObject refundAllResonList = jsonObject.optJSONObject("return_all_reason");
            Map<String,String> hashMapOrderResonList = new HashMap<>();
            if (refundAllResonList != null) {
                Iterator<String> it = refundAllResonList.keys();
                while (it.hasNext()) {
                    String  key = it.next();
                    String value = refundAllResonList.optString(key);
                    hashMapOrderResonList.put(key, value);
                }
                vo.setReturnOrderResonlist(hashMapOrderResonList);
            }

        }
        return vo;
    }
}
