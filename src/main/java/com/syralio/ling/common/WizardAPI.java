/*
 * Builds and sends requests to the app's backend. Each public static method assembles a JSON body
 * in a JSONObjectUtil from its arguments or from the Session singleton, then passes a URL, the
 * body, an int request code and a RequestListener to IRequest.post, or in one case IRequest.get.
 * The URL comes from API_URLS at the position given by an ACTION_ constant, and that same constant
 * usually serves as the request code. One value therefore picks the endpoint and also labels the
 * reply for a listener that may serve many requests. A few methods read bundled asset JSON and
 * call requestSuccess directly instead. In most methods a JSONException while building the body is
 * printed and nothing is sent.
 */
package com.syralio.ling.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ut.device.UTDevice;
import com.syralio.ling.Session;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.util.FileUtils;
import com.syralio.ling.util.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there is no instance state. The only shared state is the immutable
 * URL table and whatever Session.get returns. Calls need a Context and a listener and can be made
 * in any order.
 */
public class WizardAPI {

	/**
	 * The 300-range and 1000-range codes here, like 81 and 672 to 674 below, lie past API_URLS'
	 * last index, which is 80. They may only be passed as request codes, as getServiceType and
	 * getShopsSearchResult do with caller-supplied URLs. Using one as an index into API_URLS would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static final int ACTION_SEARCH_TYPE2 = 304;
	public static final int ACTION_SEARCH_TYPE = 303;
	public static final int ACTION_SERVICE_TYPE2 = 302;
	public static final int ACTION_SERVICE_TYPE1 = 301;
	public static final int ACTION_UPDATE_REPLY = 1002;
	public static final int ACTION_UPDATE_PRAISE = 1001;
	/**
	 * From this constant through ACTION_SWITCH, each value is also the position of its URL in
	 * API_URLS. Changing a value silently sends that request to a different endpoint. For example,
	 * ACTION_GET_BILL_DATA is 8 and selects the getCostInfoList address.
	 */
	public static final int ACTION_LOGIN = 0;
	public static final int ACTION_OTHER_LOGIN = 1;
	public static final int ACTION_CHECK_NEW_SPLASH = 2;
	public static final int ACTION_CHECK_NEW_VERSION = 3;
	public static final int ACTION_COMMUNITY_SWEEPSTAKES = 4;
	public static final int ACTION_GET_COMMUNITY_PHONE = 5;
	public static final int ACTION_GET_NEW_MESSAGE_COUNT = 6;
	public static final int ACTION_GET_INVESTMENT_PROGJECT = 7;
	public static final int ACTION_GET_BILL_DATA = 8;
	public static final int ACTION_GET_HISTORY_BILL_MONTH = 9;
	public static final int ACTION_GET_HOUSERENT_PROVINCE = 10;
	public static final int ACTION_GET_CITY_FIND_AREA = 11;
	public static final int ACTION_GET_HOUSE_RENT_AREA_PATH = 12;
	public static final int ACTION_GET_HOUSE_RENT_BY_POSITION = 13;
	public static final int ACTION_GET_CONVENIENCE_STORE = 14;
	public static final int ACTION_GET_PROINCE_FIND_CITY = 15;
	public static final int ACTION_GET_CITY_ID_FIND_AREA = 16;
	public static final int ACTION_GET_MONEY_TREE_PROJECTING = 17;
	public static final int ACTION_GET_FINANCIA_RECORDS = 18;
	public static final int ACTION_GET_OUTBOX_RCORDS = 19;
	public static final int ACTION_GET_INBOX_RCORDS = 20;
	public static final int ACTION_CHECK_SOCIALLY = 21;
	public static final int ACTION_GET_SECURITY_CODE = 22;
	public static final int ACTION_SET_PADDWORD = 23;
	public static final int ACTION_GET_CHINESE_ALL_CITY = 24;
	public static final int ACTION_GET_ROOMLIST_DATA = 25;
	public static final int ACTION_GET_AREA_COMMUNITY = 26;
	public static final int ACTION_GET_COMMUNITY_ADS = 27;
	public static final int ACTION_GET_INFO = 28;
	public static final int ACTION_GET_NO_READ_INFO = 29;
	public static final int ACTION_GET_HAS_LAW_ADVICE = 30;
	public static final int ACTION_GET_SHARED_CLASS = 31;
	public static final int ACTION_GET_SHARED_NEW_MESSAGE = 32;
	public static final int ACTION_GET_USER_INFO = 33;
	public static final int ACTION_GET_SHARED_DATA = 34;
	public static final int ACTION_UPDATE_PRAISE_REQUEST = 35;
	public static final int ACTION_GET_TIE_DETAIL = 36;
	public static final int ACTION_DELETE_DISCUSS = 37;
	public static final int ACTION_DELETE_NOTE = 38;
	public static final int ACTION_SET_BACKGROUND_PIC = 39;
	public static final int ACTION_SEARCH_COMMUMITY_NAME = 40;
	public static final int ACTION_FIND_SUMMUNITY_AREA = 41;
	public static final int ACTION_SAVE_SELECT_ROOM = 42;
	public static final int ACTION_GET_NEW_VERSION = 43;
	public static final int ACTION_GET_NEARBY_SHOP = 44;
	public static final int ACTION_GET_FEST_DELIVERY_TYPE = 45;
	public static final int ACTION_CHECK_BIND_WALLET = 46;
	public static final int ACTION_LOAD_CART = 47;
	public static final int ACTION_GET_ALL_ADDRESS = 48;
	public static final int ACTION_REMOVE_ADDRESS = 49;
	public static final int ACTION_ADD_ADDRESS = 50;
	public static final int ACTION_GET_BALANCE = 51;
	public static final int ACTION_GET_SHOPPING_CART_NUM = 52;
	public static final int ACTION_EDIT_MY_INFO = 53;
	public static final int ACTION_CONFIRM_ORDER = 54;
	public static final int ACTION_GET_RECHARGE_ORDER = 55;
	public static final int ACTION_SELECT_MESSAGE = 56;
	public static final int ACTION_MESSAGE_REMOVE = 57;
	public static final int ACTION_GET_RECOMMEND_GOODS = 58;
	public static final int ACTION_GET_RECOMMEND_SHOPS = 59;
	public static final int ACTION_GET_RECOMMEND_LINKS = 60;
	public static final int ACTION_YOUZAN_LOGIN = 61;
	public static final int ACTION_NOTICE_DATA = 62;
	public static final int ACTION_APP_UPDATA = 63;
	public static final int ACTION_CHECK_LOGIN = 64;
	public static final int ACTION_ANTHORIZATION_LIST = 65;
	public static final int ACTION_CONTROL_FUNCTION = 66;
	/**
	 * These are declared in descending order, but values 67 to 80 still map one-to-one onto the
	 * last fourteen API_URLS entries. ACTION_GET_OTHER is 81, one past the end, and works only as
	 * a code: getOtherGroupBuy posts it against ACTION_JOIN_GROUP's URL.
	 */
	public static final int ACTION_GET_OTHER = 81;
	public static final int ACTION_SWITCH = 80;
	public static final int ACTION_JOIN_GROUP = 79;
	public static final int ACTION_INTEGRAL_SUM = 78;
	public static final int ACTION_INTEGRAL_LIST = 77;
	public static final int ACTION_STATUS = 76;
	public static final int ACTION_MAIN_TUIJIAN = 75;
	public static final int ACTION_CHANGE_SHOPCART_NUM = 74;
	public static final int ACTION_GET_ORDERNUM = 73;
	public static final int ACTION_DELTE_CART = 72;
	public static final int ACTION_GET_AREA = 71;
	public static final int ACTION_IN_SHOPCART = 70;
	public static final int ACTION_COMMENT = 69;
	public static final int ACTION_SPXQ = 68;
	public static final int ACTION_DPXQ = 67;
	/**
	 * 672 to 674 are past the end of API_URLS, so they fit only where a method takes its request
	 * code from the caller, as getComm does with its what argument.
	 */
	public static final int ACTION_DPXQ2 = 672;
	public static final int ACTION_DPXQ3 = 673;
	public static final int ACTION_DPXQ4 = 674;

	/**
	 * Appended straight after BASE_URL, so BASE_URL must have no trailing slash. The suffix itself
	 * ends in "/", which is why the paths that follow it, such as "mobileInterface/user/login",
	 * start without one.
	 */
	public static final String JAVA_PORT_NUMBER = ":8080/";
	/**
	 * The second port suffix. It is used with the appInterface.php and interface/pay paths, while
	 * JAVA_PORT_NUMBER prefixes the mobileInterface, psms and bcportal paths.
	 */
	public static final String PHT_PORT_NUMBER = ":80/";

	/**
	 * Read once, when the class initialises. Every API_URLS entry is concatenated at that moment,
	 * so setting the "ling.server" system property afterwards changes none of the URLs. Without
	 * the property, the built-in default host is used.
	 */
	static final String BASE_URL = System.getProperty("ling.server", "http://203.0.113.10");

	/**
	 * Order is the contract: the entry at index n serves the ACTION_ constant whose value is n, so
	 * API_URLS[ACTION_LOGIN] is entry 0. The table holds 81 entries, indices 0 to 80. Inserting or
	 * removing one shifts every later request to the wrong endpoint, so a new URL belongs at the
	 * end with a constant equal to its index. Slots that hold only the base address still keep
	 * later positions aligned, and several endpoints appear at more than one index.
	 */
	static final String[] API_URLS = {
			// 登录
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/login",
			// H5页面
			BASE_URL + "",
			// 检测最新广告
			BASE_URL + PHT_PORT_NUMBER + "bjzhjl/advResponse.php",
			// 检测最新版本
			BASE_URL + JAVA_PORT_NUMBER + "bcportal/phone/getVersion.html?appType=01&versionType=android",
			// 微信支付
			BASE_URL + "",
			// 获取小区电话号码
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/communityInfo/getphonenumber",
			// 社区有奖
			BASE_URL + "",
			// 获取交流圈新消息
			BASE_URL + "",
			// 缴费
			BASE_URL + JAVA_PORT_NUMBER + "psms/phone/costInfo/getCostInfoList",
			// 获取缴费历史月份
			BASE_URL + JAVA_PORT_NUMBER + "psms/phone/costInfo/getHistoryMonthList",
			// 获取省列表
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/service/houserent/provinceList",
			// 根据当前或者选择的城市获取对应的区域信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/service/houserent/findTownList",
			// 根据贴片看房和找房获取房源列表
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/service/houserent/getHouseRentByAreaPath",
			// 根据定位城市获取房源列表信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/service/houserent/getHouseRentByPosition",
			// 便利店详情
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=product&s=fast_cat&version=3.0",
			// 看房和找房-获取用于访问房租的城市id
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/service/houserent/cityList",
			// 看房和找房-获取用于访问房租的区域id
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/service/houserent/townshipList",
			// 余额
			BASE_URL + "",
			// 产品列表
			BASE_URL + "",
			BASE_URL + "",
			BASE_URL + "",
			// =========================================论坛start===================================================================
			// 用于获取论坛是否开启
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/forum/forumSwitch/findForumIsUse",
			// 向用户发送验证码
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/login/sendSms",
			// 忘记密码修改
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/info/updatePwd",
			// 忘记密码-获取省级信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/info/acquireCity",
			// 获取小区的所有楼栋号、单元号和户号
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/myRoom/list",
			// 便通社区设置信息接口
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/info/smaillCommunitySwitch",
			// 公用接口
			BASE_URL + "/advResponse.php",
			// 查询新消息数量
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/newMessage/list",
			// 用于获取首页新消息数量
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/newMessage/statistical",
			// 首页用于判断律师帮类型属于诚信调解、法律顾问或未选择
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/law/lawConsultInfo/findExistLawOffice",
			// 用于获取交流圈论坛帖子列表
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/forumNoteTypeByHome",
			// 用于获取用户新消息数量
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/newMessagesNum",
			// 用于获取用户信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/userInfo",
			// 用于获取论坛具体信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/forumNoteList",
			// 用于修改点赞状态
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/updatePraiseStatu",
			// 每个帖子中的回复内容
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/forumNoteView",
			// 删除评论
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/deleteDiscuss",
			// 删除帖子
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/deleteNote",
			// 编辑交流圈用户信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/saveUserInfo",
			// 社区列表
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/communityInfo/list",
			// 全部社区
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/communityInfo/findArea",
			// 保存用户选择的房间
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/regist/saveRoom",
			// 检查最新版本
			BASE_URL + JAVA_PORT_NUMBER + "bcportal/phone/getVersion.html?appType=01&versionType=android",
			// 附近店铺
			BASE_URL + PHT_PORT_NUMBER
					+ "appInterface.php?m=shop&s=nearby_shop&version=3.0",
			// 获取优惠券
			BASE_URL + PHT_PORT_NUMBER + "/appInterface.php?m=product&s=fast_product&version=3.0",
			// 身份校验
			BASE_URL + JAVA_PORT_NUMBER + "/mobileInterface/shop/identity/check",

			// 购物车
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=product&s=cart&version=3.0",
			// 加载我的地址数据
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=user&s=getMyAddress&version=3.0",
			// 城市列表
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=user&s=getMyAddress&version=3.0",
			// 添加地址
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=user&s=add_udp_Address&version=3.0",
			// 获取余额
			BASE_URL + PHT_PORT_NUMBER + "interface/pay/?m=payment&s=cash",
			// 获取购物车数量
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=product&s=cart_number&version=3.0",
			// 修改个人信息
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/info/update",
						// 确认订单接口
			BASE_URL + PHT_PORT_NUMBER + "appInterface.php?m=order&s=confirm_order&version=3.0",
			// 充值
			BASE_URL + PHT_PORT_NUMBER + "interface/pay/?m=payment&s=add_cash&type=wechat",
			// 我的消息关注、提醒列表查询
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/selectMessages",
			// 新增单条提醒信息接口
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/donuts/messagesRemove",
			// 商品详情
			BASE_URL + "/appInterface.php?m=good&s=good_product&version=3.0",
			// 店铺详情
			BASE_URL + "/appInterface.php?m=good&s=good_shop&version=3.0",
			// 推荐列表
			BASE_URL + "/appInterface.php?m=good&s=friends&version=3.0",
			//有赞登录接口 sendFlag
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/youzanlogin",
			//问卷调查
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/msgSoft/home",
			// 查询APP版本号
			BASE_URL + JAVA_PORT_NUMBER + "bcportal/phone/getVersion.html?",
			// 检测登录
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/login/checkLogin",
			// 授权管理列表
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/user/authorize/list",
			// 获取小区控制功能
			BASE_URL + JAVA_PORT_NUMBER + "mobileInterface/common/smallCommunitySetting/getSetting",
			//附近店铺的商品
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=product&s=nearby_shop_product&version=3.0",
			//商品详情  
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=product&s=nearby_product_detail&version=3.0",
			//商品评论
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=product&s=getAllComment&version=3.0",
			//加入购物车
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=product&s=add_cart&version=3.0",	
			//添加地址
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=user&s=add_udp_Address&version=3.0",
			//快速购买
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=product&s=cart&version=3.0",
			//提交订单
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=order&s=confirm_order&version=3.0",
			//加入购物车
			BASE_URL + PHT_PORT_NUMBER+"/appInterface.php?m=product&s=cart&version=3.0",
			//获取推荐商品
			BASE_URL + "/appInterface.php?m=good&s=friends&version=3.0",
			//订单支付状态
			BASE_URL + "/appInterface.php?m=product&s=cart_number&st=stu&version=3.0",
			//获取积分列表
			BASE_URL + "/appInterface.php?m=points&s=points_record&version=3.0",
			//获取全部积分条目
			BASE_URL + "/appInterface.php?m=points&s=points&version=3.0",
			//拼团
			BASE_URL + "/appInterface.php?m=product&s=person_list&version=3.0",
			//开关
			BASE_URL + "/appInterface.php?m=good&s=switch&version=3.0",

	};
	/**
	 * 使用指定的手机号和密码登录
	 * 
	 * @param handler
	 * @param mobile
	 * @param password
	 */
	public static void login(Context mContext, RequestListener<JSONObject> handler, String mobile,
			String password, String sessionToken, String loginType) {
		// Body building and posting share one try. A JSONException from any put skips
		// IRequest.post, so the listener gets neither success nor failure; only the stack trace is
		// printed.
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("mobile", mobile);
			// The device identifier comes from UTDevice.getUtdid. checkLogin fills its deviceId
			// field from the same call, so both requests report the identifier the same way.
			jsonObjectUtil.put("deviceId", // 获取设备唯一标识
					UTDevice.getUtdid(mContext));
			jsonObjectUtil.put("password", password);
			// The sessionToken argument travels under the key "code", the same key setUserPassword
			// uses for its verification code.
			jsonObjectUtil.put("code", sessionToken);
			jsonObjectUtil.put("loginType", loginType);

			// ACTION_LOGIN is 0, so it selects the first table entry and is also the code passed
			// with the request.
			IRequest.post(mContext, API_URLS[ACTION_LOGIN], jsonObjectUtil, ACTION_LOGIN, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测广告更新
	 * 
	 * @param context
	 * @param handler
	 */
	public static void checkNewSplash(final Context context, RequestListener<JSONObject> handler) {

		// The no-arg constructor sits outside the try, which compiles only because it declares no
		// checked exception. Only the put and the post are guarded.
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			// The position goes out as the string "3", whereas getCommunityAds passes its position
			// as an int.
			jsonObjectUtil.put("position", "3");
			// ACTION_CHECK_NEW_SPLASH is 2, which selects the advResponse.php address on the PHT
			// port.
			IRequest.post(context, API_URLS[ACTION_CHECK_NEW_SPLASH], jsonObjectUtil,
					ACTION_CHECK_NEW_SPLASH, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检測版本更新
	 * 
	 * @param mContext
	 * @param handler
	 */
	public static void checkUpdate(Context mContext, RequestListener<JSONObject> handler) {
		// This is the only GET in the class. No body is built, so every parameter must already be
		// in the URL, and entry 3 carries appType and versionType as a query string. getVersionurl
		// hands out this same address.
		IRequest.get(mContext, API_URLS[ACTION_CHECK_NEW_VERSION], ACTION_CHECK_NEW_VERSION,
				handler);
	}

	/**
	 * 获取小区电话
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public static void getCommunityPhoneNumber(Context context, String smallCommunityCode,
			String userId, RequestListener<JSONObject> handler) {
		// This constructor receives the userId, and the same id is also put under "userId"
		// explicitly below.
		JSONObjectUtil util = new JSONObjectUtil(userId);
		try {
			// The key here is all lower case, while most other requests use smallCommunityCode.
			// JSON keys are case-sensitive, so these are two distinct keys.
			util.put("smallcommunitycode", smallCommunityCode);
			util.put("userId", userId);
			// ACTION_GET_COMMUNITY_PHONE is 5, the getphonenumber entry on the Java port.
			IRequest.post(context, API_URLS[ACTION_GET_COMMUNITY_PHONE], util,
					ACTION_GET_COMMUNITY_PHONE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 投资项目
	 * 
	 * @param handler
	 */
	public static void getInvestmentProgject(final Context context,
			final RequestListener<JSONObject> handler) {
		// The asset is read on a new thread so file access stays off the caller's thread. As a
		// consequence, requestSuccess also runs on that worker thread, and a listener that updates
		// views must switch back to the UI thread itself.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A null result ends the thread with no callback at all. The listener gets neither
				// a success nor any failure signal, so a caller waiting on it must not block.
				JSONObject obj = FileUtils.readAssetsInputStream(context, "yqs.json");
				if (obj != null) {
					try {
						// requestSuccess declares JSONException, so an exception from the
						// listener's own parsing lands here and is only printed.
						handler.requestSuccess(obj, ACTION_GET_INVESTMENT_PROGJECT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * 获取缴费单
	 * @param context
	 * @param isCurrentMonth
	 * @param date
	 * @param handler
	 */
	public static void getBillData(Context context, boolean isCurrentMonth, String date,
			RequestListener<JSONObject> handler) {
		try {
			// The Context constructor is used here, unlike the userId constructor in
			// getHistoryBillMonth, which posts to the neighbouring endpoint.
			JSONObjectUtil util = new JSONObjectUtil(context);
			// userId is read from Session rather than taken as a parameter, so the request always
			// uses whichever id the Session holds at call time.
			util.put("userId", Session.get(context).getUserId());
			// String.valueOf turns the flag into text. For example, isCurrentMonth=true is sent as
			// "true", not as a JSON boolean.
			util.put("isCurrentMonth", String.valueOf(isCurrentMonth));
			util.put("date", date);
			IRequest.post(context, API_URLS[ACTION_GET_BILL_DATA], util, ACTION_GET_BILL_DATA,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缴费历史月份
	 * @param context
	 * @param handler
	 */
	public static void getHistoryBillMonth(Context context, RequestListener<JSONObject> handler) {
		Session session = Session.get(context);
		JSONObjectUtil jsonObject = new JSONObjectUtil(session.getUserId());
		// Unlike its neighbours, only the put is guarded here. If it throws, the trace is printed
		// and the post below still goes out with whatever the body holds.
		try {
			jsonObject.put("userId", session.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// ACTION_GET_HISTORY_BILL_MONTH is 9, the getHistoryMonthList entry.
		IRequest.post(context, API_URLS[ACTION_GET_HISTORY_BILL_MONTH], jsonObject,
				ACTION_GET_HISTORY_BILL_MONTH, handler);
	}

	/**
	 * 获取省级列表
	 * @param context
	 * @param handler
	 */
	public static void getHouserentProvince(Context context, RequestListener<JSONObject> handler) {
		// No field is added. The body holds only what JSONObjectUtil's Context constructor puts
		// into it.
		IRequest.post(context, API_URLS[ACTION_GET_HOUSERENT_PROVINCE], new JSONObjectUtil(context),
				ACTION_GET_HOUSERENT_PROVINCE, handler);
	}

	/**
	 * 获取当前城市的区域信息
	 * @param context
	 * @param cityName
	 * @param handler
	 */
	public static void getCityFindArea(Context context, String cityName,
			RequestListener<JSONObject> handler) {
		Session session = Session.get(context);
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(session.getUserId());
		try {
			// An empty or null cityName falls back to the city stored in Session. Passing "" sends
			// session.getCity(); passing a non-empty name sends that name unchanged.
			jsonObjectUtil.put("cityName",
					TextUtils.isEmpty(cityName) ? session.getCity() : cityName);
			IRequest.post(context, API_URLS[ACTION_GET_CITY_FIND_AREA], jsonObjectUtil,
					ACTION_GET_CITY_FIND_AREA, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取房源列表信息
	 * @param context
	 * @param pageIndex
	 * @param areaPath
	 * @param room
	 * @param price
	 * @param handler
	 */
	public static void getHouseRentByAreaPath(Context context, String areaPath, int pageIndex,
			String room, String price, String searchKey, String createSource,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(context);
			// serviceCode is a constant shared with getHouseRentByPosition, so both rent-list
			// requests send the same value.
			jsonObjectUtil.put("serviceCode", "0030");

			jsonObjectUtil.put("areaPath", areaPath);
			// The int pageIndex is concatenated with "" to become text. Page 2 is sent as "2",
			// matching the string page field getHouseRentByPosition sends.
			jsonObjectUtil.put("pageIndex", pageIndex + "");
			// room, price, searchKey and createSource are passed through exactly as given, with no
			// empty check, unlike the optional fields in getSharedData.
			jsonObjectUtil.put("room", room);
			jsonObjectUtil.put("price", price);
			jsonObjectUtil.put("searchKey", searchKey);
			jsonObjectUtil.put("createSource", createSource);

			IRequest.post(context, API_URLS[ACTION_GET_HOUSE_RENT_AREA_PATH], jsonObjectUtil,
					ACTION_GET_HOUSE_RENT_AREA_PATH, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询定位信息
	 * @param context
	 * @param page
	 * @param room
	 * @param price
	 * @param searchKey
	 * @param handler
	 */
	public static void getHouseRentByPosition(Context context, String page, String room,
			String price, String searchKey, RequestListener<JSONObject> handler) {
		try {
			// All location data comes from Session, not from parameters, so the list follows
			// whatever location the Session currently holds.
			Session session = Session.get(context);
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(session.getUserId());
			String province = session.getProvince();
			String city = session.getCity();
			String town = session.getDistrict();

			jsonObjectUtil.put("serviceCode", "0030");

			// The three location names are sent only when a city is known. With an empty city no
			// location keys appear at all. With a non-empty city, province and township go along
			// even if they themselves are empty.
			if (!TextUtils.isEmpty(city)) {
				jsonObjectUtil.put("provinceName", province);
				jsonObjectUtil.put("cityName", city);
				jsonObjectUtil.put("townshipName", town);
			}

			jsonObjectUtil.put("pageIndex", page);
			jsonObjectUtil.put("room", room);
			jsonObjectUtil.put("price", price);
			jsonObjectUtil.put("searchKey", searchKey);
			// createSource receives the searchKey value here, whereas getHouseRentByAreaPath takes
			// createSource as its own argument.
			jsonObjectUtil.put("createSource", searchKey);
			// Page size is constant at "10"; the caller controls only which page is fetched.
			jsonObjectUtil.put("pageSize", "10");
			// The whole body, including the location names from Session, is written to the log
			// before posting.
			LogUtils.e("json : " + jsonObjectUtil);
			IRequest.post(context, API_URLS[ACTION_GET_HOUSE_RENT_BY_POSITION], jsonObjectUtil,
					ACTION_GET_HOUSE_RENT_BY_POSITION, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取便利店列表
	 * @param context
	 * @param handler
	 */
	public static void getConvenienceStore(Context context, RequestListener<JSONObject> handler) {
		try {
			Session session = Session.get(context);
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(session.getUserId());
			// The community code gets an "F" prefix: code "1024" is sent as "F1024". A null code
			// becomes "Fnull", because string concatenation renders null as that text.
			jsonObjectUtil.put("user", "F" + session.getSmallCommunityCode());
			// type is a constant "0" for this request.
			jsonObjectUtil.put("type", "0");
			IRequest.post(context, API_URLS[ACTION_GET_CONVENIENCE_STORE], jsonObjectUtil,
					ACTION_GET_CONVENIENCE_STORE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取省对应的城市
	 * @param context
	 * @param provineId
	 * @param handler
	 */
	public static void getProinceIdFindCity(Context context, String provineId,
			RequestListener<JSONObject> handler) {
		try {

			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(context);
			// provineId goes out under "provinceId". ACTION_GET_PROINCE_FIND_CITY is 15, the
			// houserent cityList entry.
			jsonObjectUtil.put("provinceId", provineId);
			IRequest.post(context, API_URLS[ACTION_GET_PROINCE_FIND_CITY], jsonObjectUtil,
					ACTION_GET_PROINCE_FIND_CITY, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取区域信息
	 * @param context
	 * @param cityId
	 * @param handler
	 */
	public static void getCityIdFindArea(Context context, String cityId,
			RequestListener<JSONObject> handler) {
		try {

			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(context);
			// ACTION_GET_CITY_ID_FIND_AREA is 16, the houserent townshipList entry, so the city id
			// narrows the list to its townships.
			jsonObjectUtil.put("cityId", cityId);
			IRequest.post(context, API_URLS[ACTION_GET_CITY_ID_FIND_AREA], jsonObjectUtil,
					ACTION_GET_CITY_ID_FIND_AREA, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取投资项目
	 * @param context
	 * @param handler
	 */
	public static void getMoneyTreeProjecting(final Context context,
			final RequestListener<JSONObject> handler) {
		// This behaves like getInvestmentProgject: it reads yqs.json on a new worker thread and
		// calls the listener from that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = FileUtils.readAssetsInputStream(context, "yqs.json");
				if (obj != null) {
					try {
						// The result is tagged ACTION_GET_INVESTMENT_PROGJECT (7), not
						// ACTION_GET_MONEY_TREE_PROJECTING (17), so a listener handles it exactly
						// as it handles getInvestmentProgject's result.
						handler.requestSuccess(obj, ACTION_GET_INVESTMENT_PROGJECT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 获取投资理财的交易记录
	 * @param context
	 * @param handler
	 */
	public static void getFinanciaRecords(Context context, RequestListener<JSONObject> handler) {
		// This runs on the caller's thread, unlike the two yqs.json readers, so the callback
		// finishes before this method returns. A JSONException from the listener is dropped
		// without even a printed trace.
		try {
			JSONObject obj = FileUtils.readAssetsInputStream(context, "fr.json");
			if (obj != null) {
				handler.requestSuccess(obj, ACTION_GET_FINANCIA_RECORDS);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取发件箱记录
	 * @param context
	 * @param handler
	 */
	public static void getOutBoxRecords(Context context, RequestListener<JSONObject> handler) {
		try {
			// This read also happens synchronously, and a null asset result means no callback.
			JSONObject obj = FileUtils.readAssetsInputStream(context, "outbox.json");
			if (obj != null) {
				handler.requestSuccess(obj, ACTION_GET_OUTBOX_RCORDS);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取收件箱记录
	 * @param context
	 * @param handler
	 */
	public static void getInBoxRecords(Context context, RequestListener<JSONObject> handler) {
		try {
			// Reads the same outbox.json asset as getOutBoxRecords. Only the request code,
			// ACTION_GET_INBOX_RCORDS, tells the two results apart for a listener.
			JSONObject obj = FileUtils.readAssetsInputStream(context, "outbox.json");
			if (obj != null) {
				handler.requestSuccess(obj, ACTION_GET_INBOX_RCORDS);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 检测活动更新
	 * @param context 
	 * @param handler
	 */
	public static void checkSocially(Context context, RequestListener<JSONObject> handler) {
		try {
			Session session = Session.get(context);
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil(session.getUserId());
			// The community code comes from Session. versionType is a constant "1" and the request
			// goes to entry 21 of API_URLS.
			jsonObjectUtil.put("smallCommunityCode", session.getSmallCommunityCode());
			jsonObjectUtil.put("versionType", "1");
			IRequest.post(context, API_URLS[ACTION_CHECK_SOCIALLY], jsonObjectUtil,
					ACTION_CHECK_SOCIALLY, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码现在修改密码
	 * @param context
	 * @param mobile
	 * @param handler
	 */
	public static void getSecurityCode(Context context, String mobile,
			RequestListener<JSONObject> handler) {
		// Logs only the method name, not the mobile number, before the body is built.
		LogUtils.d("getSecurityCode");
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("mobile", mobile);
			// ACTION_GET_SECURITY_CODE is 22, the sendSms entry. The request carries nothing but
			// the mobile number.
			IRequest.post(context, API_URLS[ACTION_GET_SECURITY_CODE], jsonObjectUtil,
					ACTION_GET_SECURITY_CODE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 忘记密码后提交修改密码
	 * @param context
	 * @param mobile
	 * @param password
	 * @param verifyCode
	 * @param handler
	 */
	public static void setUserPassword(Context context, String mobile, String password,
			String verifyCode, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("mobile", mobile);
			jsonObjectUtil.put("password", password);
			// The verification code goes under "code", the key login uses for its session token.
			jsonObjectUtil.put("code", verifyCode);
			IRequest.post(context, API_URLS[ACTION_SET_PADDWORD], jsonObjectUtil,
					ACTION_SET_PADDWORD, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取省份内所有城市
	 * 
	 * @param provinceId
	 * @param handler
	 */
	public static void getChineseAllCity(Context context, String provinceId,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// provinceId is sent under the key "areaId".
			jsonObjectUtil.put("areaId", provinceId);
			IRequest.post(context, API_URLS[ACTION_GET_CHINESE_ALL_CITY], jsonObjectUtil,
					ACTION_GET_CHINESE_ALL_CITY, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取房间所有楼栋 单uan
	 * 
	 * @param userId
	 * @param handler
	 */
	public static void getPropertyData(Context context, String userId,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("userId", userId);
			// ACTION_GET_ROOMLIST_DATA is 25, the myRoom/list entry. userId is the only field
			// sent.
			IRequest.post(context, API_URLS[ACTION_GET_ROOMLIST_DATA], jsonObjectUtil,
					ACTION_GET_ROOMLIST_DATA, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 * @param provinceName 作为areaName上传
	 * @param cityName		作为areaId上传
	 * @param areaName		作为communityName上传
	 * @param handler		监听
	 */
	public static void getAreaCommunity(Context context, String provinceName, String cityName,
			String areaName, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// Each argument lands under a differently named key, so swapping argument order at a
			// call site changes which key receives which value.
			jsonObjectUtil.put("areaId", cityName);
			jsonObjectUtil.put("areaName", provinceName);
			jsonObjectUtil.put("communityName", areaName);
			IRequest.post(context, API_URLS[ACTION_GET_AREA_COMMUNITY], jsonObjectUtil,
					ACTION_GET_AREA_COMMUNITY, handler);
		} catch (Exception e) {
			// This catches every Exception, not just JSONException, so any runtime error while
			// building or posting is printed and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * 获取广告位信息
	 * 
	 * @param context
	 * @param smallCommunityCode
	 * @param handler
	 * @param position 广告的位置，1.首页2.发起折名片3.物业4.啤酒包月5.本地服务6.投资理财7.我的小区
	 */
	public static void getCommunityAds(Context context, String smallCommunityCode,
			RequestListener<JSONObject> handler, int position) {
		// The no-arg body is created before the try; only the puts and the post are guarded.
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			// With a String argument, String.valueOf resolves to the Object overload. A null code
			// is therefore sent as the text "null" rather than being left out.
			util.put("smallCommunityCode", String.valueOf(smallCommunityCode));
			// position is passed as an int, unlike the text position "3" that checkNewSplash
			// sends.
			util.put("position", position);
			IRequest.post(context, API_URLS[ACTION_GET_COMMUNITY_ADS], util,
					ACTION_GET_COMMUNITY_ADS, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 店铺推荐列表
	 * @param context
	 * @param handler
	 */
	public static void getMainTjShop(Context context,JSONObjectUtil util, RequestListener<JSONObject> handler){
		// The caller builds the whole body. This method only picks entry 75 and the code
		// ACTION_MAIN_TUIJIAN.
		IRequest.post(context, API_URLS[ACTION_MAIN_TUIJIAN], util, ACTION_MAIN_TUIJIAN, handler);
	}

	/**
	 * 获取用户信息
	 * @param context
	 * @param userId
	 * @param smallCommunityCode 未使用
	 * @param serviceCode 小区code
	 * @param pageIndex 上次查询的最后一条信息id，如果是第一次查询传0
	 * @param handler
	 */
	public static void getPersonInfo(Context context, String userId, String smallCommunityCode,
			String serviceCode, String pageIndex, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil util = new JSONObjectUtil();
			util.put("userId", userId);
			util.put("serviceCode", serviceCode);
			util.put("pageIndex", pageIndex);
			// ACTION_GET_INFO is 28, the newMessage/list slot. Only userId, serviceCode and
			// pageIndex reach the body.
			IRequest.post(context, API_URLS[ACTION_GET_INFO], util, ACTION_GET_INFO, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取未读信息
	 * @param context
	 * @param userId
	 * @param smallCommunityCode
	 * @param handler
	 */
	public static void getNoReadInfo(Context context, String userId, String smallCommunityCode,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil util = new JSONObjectUtil();
			util.put("userId", userId);
			util.put("smallCommunityCode", smallCommunityCode);
			// ACTION_GET_NO_READ_INFO is 29, the newMessage/statistical entry.
			IRequest.post(context, API_URLS[ACTION_GET_NO_READ_INFO], util,
					ACTION_GET_NO_READ_INFO, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测律师帮
	 * @param smallCommunityCode
	 * @param handler
	 */
	public static void gethasLawAdvice(Context context, String smallCommunityCode,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil util = new JSONObjectUtil();
			util.put("smallCommunityCode", smallCommunityCode);
			// ACTION_GET_HAS_LAW_ADVICE is 30, the findExistLawOffice entry.
			IRequest.post(context, API_URLS[ACTION_GET_HAS_LAW_ADVICE], util,
					ACTION_GET_HAS_LAW_ADVICE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 交流圈顶部标签
	 * @param context
	 * @param handler
	 */
	public static void getSharedClass(Context context, RequestListener<JSONObject> handler) {
		// The body is sent with no fields, so only the endpoint at entry 31 determines the reply.
		JSONObjectUtil util = new JSONObjectUtil();
		IRequest.post(context, API_URLS[ACTION_GET_SHARED_CLASS], util, ACTION_GET_SHARED_CLASS,
				handler);
	}

	/**
	 * 交流圈新消息
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public static void getSharedNewMessage(Context context, String userId,
			RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("userId", userId);
			IRequest.post(context, API_URLS[ACTION_GET_SHARED_NEW_MESSAGE], util,
					ACTION_GET_SHARED_NEW_MESSAGE, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 交流圈获取用户信息
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public static void getUserInfo(Context context, String userId, RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("userId", userId);
			// ACTION_GET_USER_INFO is 33, the donuts/userInfo entry.
			IRequest.post(context, API_URLS[ACTION_GET_USER_INFO], util, ACTION_GET_USER_INFO,
					handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取交流圈数据
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param labelTypeId
	 * @param smallCommunityCode
	 * @param userId
	 * @param handler
	 */
	public static void getSharedData(Context context, String pageIndex, String pageSize,
			String labelTypeId, String smallCommunityCode, String userId,
			RequestListener<JSONObject> handler) {
		// Delegates with key set to null, so this form never sends a search key and always follows
		// the userId branch of the full overload.
		getSharedData(context, pageIndex, pageSize, labelTypeId, smallCommunityCode, userId, null,
				handler);
	}

	/**
	 * 交流圈获取帖子列表 key==null表示无搜索关键词，
	 */
	public static void getSharedData(Context context, String pageIndex, String pageSize,
			String labelTypeId, String smallCommunityCode, String userId, String key,
			RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("pageIndex", pageIndex);
			util.put("pageSize", pageSize);
			// labelTypeId is left out when null or empty, so an empty label means no label filter
			// in the body.
			if (!TextUtils.isEmpty(labelTypeId)) {
				util.put("labelTypeId", labelTypeId);
			}
			util.put("smallCommunityCode", smallCommunityCode);
			// 有搜索关键词时userId传空，否则有userId时传入userId
			if (!TextUtils.isEmpty(key)) {
				util.put("userId", "");
			} else {
				// Worked cases: key "pets" with userId "u1" sends userId "" plus key "pets". Key
				// null with userId "u1" sends userId "u1" and no key. Key null with userId ""
				// sends neither field.
				if (!TextUtils.isEmpty(userId)) {
					util.put("userId", userId);
				}
			}
			// The same emptiness test as above is repeated here, so the key is sent in exactly the
			// case that blanked userId.
			if (!TextUtils.isEmpty(key)) {
				util.put("key", key);
			}
			// ACTION_GET_SHARED_DATA is 34, the forumNoteList entry.
			IRequest.post(context, API_URLS[ACTION_GET_SHARED_DATA], util, ACTION_GET_SHARED_DATA,
					handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 交流圈点赞
	 * @param context
	 * @param forumNoteId
	 * @param userId
	 * @param handler
	 */
	public static void updatePraise(Context context, String forumNoteId, String userId,
			RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("forumNoteId", forumNoteId);
			util.put("userId", userId);
			// Uses ACTION_UPDATE_PRAISE_REQUEST (35) as both index and code. ACTION_UPDATE_PRAISE
			// (1001) is a separate value that could not index the table.
			IRequest.post(context, API_URLS[ACTION_UPDATE_PRAISE_REQUEST], util,
					ACTION_UPDATE_PRAISE_REQUEST, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 交流圈点击帖子查看详情
	 * @param context 
	 * @param forumNoteId
	 * @param noteSource 
	 * @param handler
	 */
	public static void getTieDetail(Context context, String forumNoteId, 
			String noteSource,int what,RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("forumNoteId", forumNoteId);
			util.put("noteSource", noteSource);
			// A negative what falls back to ACTION_GET_TIE_DETAIL: -1 becomes 36. 0 stays 0, the
			// same value as ACTION_LOGIN. The URL is always entry 36 whatever code is used.
			if(what<0){
				what=ACTION_GET_TIE_DETAIL;
			}
			IRequest.post(context, API_URLS[ACTION_GET_TIE_DETAIL], util, what, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除帖子评论
	 * @param context
	 * @param discussId
	 * @param userId
	 * @param handler
	 */
	public static void deleteDiscuss(Context context, String discussId, String userId,
			RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("discussId", discussId);
			util.put("userId", userId);
			// ACTION_DELETE_DISCUSS is 37. The body names the comment and the requesting user.
			IRequest.post(context, API_URLS[ACTION_DELETE_DISCUSS], util, ACTION_DELETE_DISCUSS,
					handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除帖子
	 * @param context
	 * @param forumNoteId
	 * @param userId
	 * @param handler
	 */
	public static void deleteNote(Context context, String forumNoteId, String userId,
			RequestListener<JSONObject> handler) {
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("forumNoteId", forumNoteId);
			util.put("userId", userId);
			// ACTION_DELETE_NOTE is 38, right after the comment-deletion entry.
			IRequest.post(context, API_URLS[ACTION_DELETE_NOTE], util, ACTION_DELETE_NOTE, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置背景图片
	 * @param context
	 * @param userId
	 * @param backgroundPictureId
	 * @param handler
	 */
	public static void setBackgroundPic(Context context, String userId,
			String backgroundPictureId, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil util = new JSONObjectUtil();
			util.put("userId", userId);
			util.put("backgroundPictureId", backgroundPictureId);
			// ACTION_SET_BACKGROUND_PIC is 39, the saveUserInfo slot, so this request goes to the
			// same endpoint family as editing forum user info.
			IRequest.post(context, API_URLS[ACTION_SET_BACKGROUND_PIC], util,
					ACTION_SET_BACKGROUND_PIC, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索社区
	 * @param context
	 * @param communityName
	 * @param handler
	 */
	public static void searchCommumityName(final Context context, final String communityName,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("communityName", communityName);
			// ACTION_SEARCH_COMMUMITY_NAME is 40, the communityInfo/list entry.
			IRequest.post(context, API_URLS[ACTION_SEARCH_COMMUMITY_NAME], jsonObjectUtil,
					ACTION_SEARCH_COMMUMITY_NAME, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询当前社区所在的区
	 * @param context
	 * @param smallCommunityName
	 * @param handler
	 */
	public static void findCummunityArea(final Context context, final String smallCommunityName,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("smallCommunityName", smallCommunityName);
			// ACTION_FIND_SUMMUNITY_AREA is 41, the communityInfo/findArea entry.
			IRequest.post(context, API_URLS[ACTION_FIND_SUMMUNITY_AREA], jsonObjectUtil,
					ACTION_FIND_SUMMUNITY_AREA, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户选取房间
	 * @param context
	 * @param mobile
	 * @param smallCommunityCode
	 * @param roomCode
	 * @param userType
	 * @param handler
	 */
	public static void saveSelectRoom(final Context context, final String mobile,
			final String smallCommunityCode, final String roomCode, final String userType,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("mobile", mobile);
			jsonObjectUtil.put("smallCommunityCode", smallCommunityCode);
			jsonObjectUtil.put("roomCode", roomCode);
			jsonObjectUtil.put("userType", userType);
			// All four values are put as given. ACTION_SAVE_SELECT_ROOM is 42, the regist/saveRoom
			// entry.
			IRequest.post(context, API_URLS[ACTION_SAVE_SELECT_ROOM], jsonObjectUtil,
					ACTION_SAVE_SELECT_ROOM, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取新版本地址
	 * @return
	 */
	public static String getVersionurl() {
		// Returns the same entry 3 URL that checkUpdate fetches with GET, query string included.
		return API_URLS[ACTION_CHECK_NEW_VERSION];
	}

	/**
	 * 附近店铺
	 * @param context
	 * @param smallUnitCode
	 *            楼盘ID
	 * @param category
	 *            分类
	 * @param page
	 *            页码
	 * @param sort
	 *            升序/降序
	 * @param searchType
	 *            搜索类型，店铺搜索、商品搜索
	 * @param keywords
	 *            关键字
	 * @param handler
	 *            回调接口
	 */
	public static void getNearbyShop(final Context context, final String smallUnitCode,
			final String category, final String page, final String sort, final String searchType,
			final String keywords, final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("smallUnitCode", smallUnitCode);
			jsonObjectUtil.put("category", category);
			jsonObjectUtil.put("page", page);
			jsonObjectUtil.put("sort", sort);
			// searchType is sent under "seach_type", exactly as spelled. getShopsSearchResult uses
			// "search_type", so the two requests use different keys.
			jsonObjectUtil.put("seach_type", searchType);
			jsonObjectUtil.put("keywords", keywords);
			// The full body is logged at error level before posting.
			Log.e("---- 店铺 - ", "getNearbyShop: " + jsonObjectUtil.toString());
			IRequest.post(context, API_URLS[ACTION_GET_NEARBY_SHOP], jsonObjectUtil,
					ACTION_GET_NEARBY_SHOP, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 商品评论
	 * @param context
	 * @param jsonObjectUtil
	 * @param what
	 * @param handler
	 */
	public static void getComm(Context context, JSONObjectUtil jsonObjectUtil,int what,
			RequestListener<JSONObject> handler){
		// The URL is always entry 67, but the code comes from the caller. Codes such as
		// ACTION_DPXQ2 let one listener separate several responses from this same endpoint.
		IRequest.post(context, API_URLS[ACTION_DPXQ], jsonObjectUtil, what, handler);
	}
	/**
	 * 商品详情
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void getSpxq(Context context, JSONObjectUtil jsonObjectUtil,
			RequestListener<JSONObject> handler){
		
		// The caller builds the body. ACTION_SPXQ is 68, the nearby_product_detail entry.
		IRequest.post(context, API_URLS[ACTION_SPXQ], jsonObjectUtil, ACTION_SPXQ, handler);
	}
	public static void confirmOrder(final Context context, final String addrId, final String isOnePrice, final String goodId,
			final String amount, final String points, final String code, final String couponNumber,final RequestListener<JSONObject> handler) {
		
	}
	
	public static void postOrder(final Context context, JSONObjectUtil jsonObjectUtil, final RequestListener<JSONObject> handler) {
		// The caller builds the body. ACTION_CONFIRM_ORDER is 54, the confirm_order entry.
		IRequest.post(context, API_URLS[ACTION_CONFIRM_ORDER], jsonObjectUtil, ACTION_CONFIRM_ORDER, handler);
	}
	
	public static void getOrderNum(Context context, JSONObjectUtil jsonObjectUtil, final RequestListener<JSONObject> handler){
		// The caller builds the body. ACTION_GET_ORDERNUM is 73, which also points at the
		// confirm_order interface.
		IRequest.post(context, API_URLS[ACTION_GET_ORDERNUM], jsonObjectUtil, ACTION_GET_ORDERNUM, handler);
	}
	

	public static void getHomeAdvertising(final Context context, final RequestListener<JSONObject> handler) {
		
	}

	/**
	 * 修改购物车数量
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void changeShopCartNum(Context context ,JSONObjectUtil jsonObjectUtil,RequestListener<JSONObject> handler){
		// The caller builds the body. ACTION_CHANGE_SHOPCART_NUM is 74, a cart entry.
		IRequest.post(context, API_URLS[ACTION_CHANGE_SHOPCART_NUM], jsonObjectUtil, ACTION_CHANGE_SHOPCART_NUM, handler);
	}
	/**
	 * 评论
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void getComment(Context context,JSONObjectUtil jsonObjectUtil,RequestListener<JSONObject> handler){
		// The caller builds the body. ACTION_COMMENT is 69, the getAllComment entry.
		IRequest.post(context, API_URLS[ACTION_COMMENT], jsonObjectUtil, ACTION_COMMENT, handler);
	}
	
	/**
	 * 添加到购物车
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void addShopCart(Context context,JSONObjectUtil jsonObjectUtil,RequestListener<JSONObject> handler){
		// The caller builds the body. ACTION_IN_SHOPCART is 70, the add_cart entry.
		IRequest.post(context, API_URLS[ACTION_IN_SHOPCART], jsonObjectUtil, ACTION_IN_SHOPCART, handler);
	}
	
	/**
	 * 韭菜快递盒子等
	 * 
	 */
	public static void getFestDeliveryType(final Context context, final String loginuser, final String user, final String classId,
			final String page, final String sort, final String type, final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("loginuser", loginuser);
			jsonObjectUtil.put("user", user);
			// classId goes under "class_id"; all six values are put as given.
			jsonObjectUtil.put("class_id", classId);
			jsonObjectUtil.put("page", page);
			jsonObjectUtil.put("sort", sort);
			jsonObjectUtil.put("type", type);
			// ACTION_GET_FEST_DELIVERY_TYPE is 45, the fast_product entry.
			IRequest.post(context, API_URLS[ACTION_GET_FEST_DELIVERY_TYPE], jsonObjectUtil,
					ACTION_GET_FEST_DELIVERY_TYPE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查是否绑定钱包.
	 * 
	 * @param context
	 * @param handler
	 */
	public static void checkBindWallet(final Context context, final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// mobileNum is the registered mobile read from Session, not a parameter, so it follows
			// whatever Session holds at call time.
			jsonObjectUtil.put("mobileNum", Session.get(context).getRegisterMobile());
			IRequest.post(context, API_URLS[ACTION_CHECK_BIND_WALLET], jsonObjectUtil,
					ACTION_CHECK_BIND_WALLET, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取购物车列表
	 * @param context
	 * @param handler
	 */
	public static void loadCart(final Context context, final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// controll and act are constants naming the cart list operation. Only the phone, read
			// from Session, varies per user.
			jsonObjectUtil.put("controll", "nearby");
			jsonObjectUtil.put("act", "list");
			jsonObjectUtil.put("phone", Session.get(context).getRegisterMobile());
			IRequest.post(context, API_URLS[ACTION_LOAD_CART], jsonObjectUtil, ACTION_LOAD_CART,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除购物车
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void deleteCart(Context context ,JSONObjectUtil jsonObjectUtil,RequestListener<JSONObject> handler){
		// The caller builds the body. ACTION_DELTE_CART is 72.
		IRequest.post(context, API_URLS[ACTION_DELTE_CART], jsonObjectUtil, ACTION_DELTE_CART, handler);
	}
	
	/**
	 * 获取所有地址
	 * @param context
	 * @param cellId
	 * @param handler
	 */
	public static void getAllAddress(final Context context, final String cellId,String uname,String page,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("uname", uname);
			jsonObjectUtil.put("cell_id", cellId);
			jsonObjectUtil.put("page", page);
			// Both the URL and the full request body are written to the debug log before posting.
			LogUtils.d("url is " + API_URLS[ACTION_GET_ALL_ADDRESS]);
			LogUtils.d("request json  is " + jsonObjectUtil);
			IRequest.post(context, API_URLS[ACTION_GET_ALL_ADDRESS], jsonObjectUtil,
					ACTION_GET_ALL_ADDRESS, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定地址
	 * @param context
	 * @param id 地址id
	 * @param handler
	 */
	public static void removeAddress(final Context context, final String id, final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// Only the address id is sent, as the string passed in.
			jsonObjectUtil.put("id", id);
			IRequest.post(context, API_URLS[ACTION_REMOVE_ADDRESS], jsonObjectUtil,
					ACTION_REMOVE_ADDRESS, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加地址
	 * @param context
	 * @param cellId
	 * @param handler
	 */
	public static void addAddress(final Context context, final String cellId, final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// flag is a constant "get". addAddress2 posts to the same URL with the same code but
			// with a body the caller builds.
			jsonObjectUtil.put("flag", "get");
			jsonObjectUtil.put("cell_id", cellId);
			IRequest.post(context, API_URLS[ACTION_ADD_ADDRESS], jsonObjectUtil, ACTION_ADD_ADDRESS,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取商圈列表
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void getShArea(Context context ,JSONObjectUtil jsonObjectUtil,RequestListener<JSONObject> handler){
		// The caller builds the body. ACTION_GET_AREA is 71.
		IRequest.post(context, API_URLS[ACTION_GET_AREA], jsonObjectUtil, ACTION_GET_AREA, handler);
	}
	
	public static void addAddress2(Context context ,JSONObjectUtil jsonObjectUtil,RequestListener<JSONObject> handler){
		// Shares URL and code with addAddress, so a listener cannot tell which of the two sent a
		// given reply.
		IRequest.post(context, API_URLS[ACTION_ADD_ADDRESS], jsonObjectUtil, ACTION_ADD_ADDRESS, handler);
	}

	/**
	 * 获取余额
	 * @param context
	 * @param user
	 * @param handler
	 */
	public static void getBalance(Context context, String user,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("user", user);
			// controll is a constant "balance" here, whereas getRechargeOrder takes it from the
			// caller.
			jsonObjectUtil.put("controll", "balance");
			// Any exception is caught below and dropped without a trace, so a failure leaves the
			// listener with no callback.
			IRequest.post(context, API_URLS[ACTION_GET_BALANCE], jsonObjectUtil,
					ACTION_GET_BALANCE, handler);
		} catch (Exception e) {
		}
	}

	/**
	 * 购物车的数量
	 * @param context
	 * @param phone
	 * @param handler
	 */
	public static void getShoppingCartNumber(final Context context, String phone,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("phone", phone);
			// controll is a constant "cart_number". As in getBalance, exceptions are swallowed
			// silently.
			jsonObjectUtil.put("controll", "cart_number");
			IRequest.post(context, API_URLS[ACTION_GET_SHOPPING_CART_NUM], jsonObjectUtil,
					ACTION_GET_SHOPPING_CART_NUM, handler);
		} catch (Exception e) {
		}
	}

	/**
	 * 保存修改信息
	 * @param context
	 * @param userId
	 * @param account
	 * @param nickName
	 * @param sex
	 * @param profession
	 * @param hobby
	 * @param sign
	 * @param note
	 * @param affective
	 * @param age
	 * @param pictureId
	 * @param headPicPath
	 * @param handler
	 */
	public static void updateMyInfo(final Context context, final String userId,
			final String account, final String nickName, final String sex, final String profession,
			final String hobby, final String sign, final String note, final String affective,
			final String age, final String pictureId, final String headPicPath,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// All twelve fields are put as given. Null or empty values are handed to
			// JSONObjectUtil.put unchanged, with no filtering.
			jsonObjectUtil.put("userId", userId);
			jsonObjectUtil.put("account", account);
			jsonObjectUtil.put("nickName", nickName);
			jsonObjectUtil.put("sex", sex);
			jsonObjectUtil.put("profession", profession);
			jsonObjectUtil.put("hobby", hobby);
			jsonObjectUtil.put("sign", sign);
			jsonObjectUtil.put("note", note);
			jsonObjectUtil.put("affective", affective);
			jsonObjectUtil.put("age", age);
			jsonObjectUtil.put("pictureId", pictureId);
			jsonObjectUtil.put("headPicPath", headPicPath);
			// ACTION_EDIT_MY_INFO is 53, the user/info/update entry on the Java port.
			IRequest.post(context, API_URLS[ACTION_EDIT_MY_INFO], jsonObjectUtil,
					ACTION_EDIT_MY_INFO, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 充值
	 * @param context
	 * @param controll
	 * @param user
	 * @param amount
	 * @param type
	 * @param handler
	 */
	public static void getRechargeOrder(Context context, String controll, String user,
			String amount, String type, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// controll is supplied by the caller here, unlike getBalance and
			// getShoppingCartNumber, which hard-code it.
			jsonObjectUtil.put("controll", controll);
			jsonObjectUtil.put("user", user);
			jsonObjectUtil.put("amount", amount);
			jsonObjectUtil.put("type", type);
			IRequest.post(context, API_URLS[ACTION_GET_RECHARGE_ORDER], jsonObjectUtil,
					ACTION_GET_RECHARGE_ORDER, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询提醒消息
	 * @param context
	 * @param status
	 * @param pageIndex
	 * @param userId
	 * @param key
	 * @param handler
	 */
	public static void selectMessage(Context context, String status, String pageIndex,
			String userId, String key, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("status", status);
			jsonObjectUtil.put("pageIndex", pageIndex);
			jsonObjectUtil.put("userId", userId);
			// key is sent only when non-empty, so a blank search leaves the key out entirely.
			if(!TextUtils.isEmpty(key)){
				jsonObjectUtil.put("key", key);
			}
			// Logs the request body together with the target URL.
			LogUtils.d("search request data " + jsonObjectUtil + " url : "
					+ API_URLS[ACTION_SELECT_MESSAGE]);
			IRequest.post(context, API_URLS[ACTION_SELECT_MESSAGE], jsonObjectUtil,
					ACTION_SELECT_MESSAGE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记消息已读
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public static void messagesRemove(final Context context, String userId,
			final RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("userId", userId);
			// ACTION_MESSAGE_REMOVE is 57. Only userId is sent, and every Exception is caught.
			IRequest.post(context, API_URLS[ACTION_MESSAGE_REMOVE], jsonObjectUtil,
					ACTION_MESSAGE_REMOVE, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取推荐商品
	 * @param context
	 * @param smallCommunityCode
	 * @param sortOder
	 * @param page
	 * @param handler
	 */
	public static void getRecommendGoods(Context context, String smallCommunityCode,
			String sortOder, String page, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("smallCommunityCode", smallCommunityCode);
			// sortKey is a constant "priority"; the caller chooses only the direction through
			// sortOder.
			jsonObjectUtil.put("sortKey", "priority");
			jsonObjectUtil.put("sortOder", sortOder);
			jsonObjectUtil.put("page", page);
			IRequest.post(context, API_URLS[ACTION_GET_RECOMMEND_GOODS], jsonObjectUtil,
					ACTION_GET_RECOMMEND_GOODS, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取推荐店铺
	 * @param context
	 * @param smallCommunityCode
	 * @param sortOder
	 * @param page
	 * @param handler
	 */
	public static void getRecommendShops(Context context, String smallCommunityCode,
			String sortOder, String page, RequestListener<JSONObject> handler) {
		try {

			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("smallCommunityCode", smallCommunityCode);
			jsonObjectUtil.put("sortKey", "priority");
			jsonObjectUtil.put("sortOder", sortOder);
			jsonObjectUtil.put("page", page);
			// Builds the same body as getRecommendGoods but posts to entry 59.
			IRequest.post(context, API_URLS[ACTION_GET_RECOMMEND_SHOPS], jsonObjectUtil,
					ACTION_GET_RECOMMEND_SHOPS, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取明星推荐、小编推荐 、好友推荐
	 * @param context
	 * @param page
	 * @param type
	 * @param smallUnitCode
	 * @param handler
	 */
	public static void getRecommendLinks(Context context, String page, int type,
			String smallUnitCode, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// page is already a String, so + "" leaves it unchanged except that null becomes
			// "null". type becomes its decimal text, so 2 is sent as "2".
			jsonObjectUtil.put("page", page + "");
			jsonObjectUtil.put("type", type + "");
			jsonObjectUtil.put("smallUnitCode", smallUnitCode);
			// The request code is type itself, not ACTION_GET_RECOMMEND_LINKS. Type 2 arrives as
			// code 2, the same value as ACTION_CHECK_NEW_SPLASH, so a listener shared with other
			// requests must keep these values apart.
			IRequest.post(context, API_URLS[ACTION_GET_RECOMMEND_LINKS], jsonObjectUtil, type,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 到有赞登录数据
	 * @param context
	 * @param userId
	 * @param telephone
	 * @param nickName
	 * @param gender
	 * @param avatar
	 * @param extra
	 * @param deviceId
	 * @param handler
	 */
	public static void getYouZanLogin(Context context, String userId, String telephone,
			String nickName, String gender, String avatar, String extra, String deviceId,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("userId", userId);
			jsonObjectUtil.put("telephone", telephone);
			// The keys here are snake_case (nick_name, device_id), unlike the camel-case parameter
			// names.
			jsonObjectUtil.put("nick_name", nickName);
			jsonObjectUtil.put("gender", gender);
			jsonObjectUtil.put("avatar", avatar);
			jsonObjectUtil.put("extra", extra);
			jsonObjectUtil.put("device_id", deviceId);
			// Every parameter, including telephone and deviceId, is written to the log at error
			// level.
			Log.e("= 有赞登录  = ", "参数 = "+jsonObjectUtil);
			IRequest.post(context, API_URLS[ACTION_YOUZAN_LOGIN], jsonObjectUtil,
					ACTION_YOUZAN_LOGIN, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 便通社区最新公告信息
	 * @param context
	 * @param smallCommunityCode
	 * @param roomCode
	 * @param handler
	 */
	public static void getNoticeData(Context context, String smallCommunityCode, String roomCode,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("smallCommunityCode", smallCommunityCode);
			// The room code goes under the all-lower-case key "roomcode".
			jsonObjectUtil.put("roomcode", roomCode);
			IRequest.post(context, API_URLS[ACTION_NOTICE_DATA], jsonObjectUtil, ACTION_NOTICE_DATA,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取新版本信息
	 * @param context
	 * @param handler
	 */
	public static void getAppUpdate(Context context, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("appType", "01");
			// Both values are constants "01" and travel in the body, while entry 63's URL ends
			// with a bare "?".
			jsonObjectUtil.put("versionType", "01");
			IRequest.post(context, API_URLS[ACTION_APP_UPDATA], jsonObjectUtil, ACTION_APP_UPDATA,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测用户是否登录 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public static void checkLogin(Context context, String userId, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("userId", userId);
			// Fills deviceId from the same UTDevice call login uses.
			jsonObjectUtil.put("deviceId", // 获取设备唯一标识
					UTDevice.getUtdid(context));
			IRequest.post(context, API_URLS[ACTION_CHECK_LOGIN], jsonObjectUtil, ACTION_CHECK_LOGIN,
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取授权列表
	 * @param context
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param handler
	 */
	public static void getAnthorizationList(Context context, String userId, String pageIndex,
			String pageSize, RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("userId", userId);
			// pageIndex and pageSize are passed through as text without range checks.
			jsonObjectUtil.put("pageIndex", pageIndex);
			jsonObjectUtil.put("pageSize", pageSize);
			IRequest.post(context, API_URLS[ACTION_ANTHORIZATION_LIST], jsonObjectUtil,
					ACTION_ANTHORIZATION_LIST, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取小区控制功能列表
	 * @param context
	 * @param smallCommunityCode
	 * @param handler
	 */
	public static void getControlFunction(Context context, String smallCommunityCode,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("smallCommunityCode", smallCommunityCode);
			// tableName is a constant string sent alongside the community code.
			jsonObjectUtil.put("tableName", "psms.small_community_setting");
			IRequest.post(context, API_URLS[ACTION_CONTROL_FUNCTION], jsonObjectUtil,
					ACTION_CONTROL_FUNCTION, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 房屋租赁授权二级页面的物业代缴服务跳转
	 * @param url
	 * @param roomCode
	 * @param handler
	 */
	public static void getPropertyServiceType(Context context,String url,
			String roomCode,RequestListener<JSONObject> handler){
			try {
				JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
				jsonObjectUtil.put("roomCode", roomCode);
				// The URL comes from the caller, not API_URLS. The code ACTION_SERVICE_TYPE1 (301)
				// only labels the reply.
				IRequest.post(context, url, jsonObjectUtil, ACTION_SERVICE_TYPE1, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 物业代缴服务的费用类型 ,水费电费等等
	 * @param url 
	 * @param roomCode
	 * @param handler
	 */
	public static void getServiceType(Context context,String url,
			String roomCode,RequestListener<JSONObject> handler){
			try {
				JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
				jsonObjectUtil.put("roomCode", roomCode);
				// Same body as getPropertyServiceType, but labelled ACTION_SERVICE_TYPE2 (302) so
				// one listener can distinguish the two.
				IRequest.post(context, url, jsonObjectUtil, ACTION_SERVICE_TYPE2, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 店铺的搜索结果
	 * @param url 
	 * @param keywords
	 * @param page
	 * @param handler
	 */
	public static void getShopsSearchResult(Context context, String url, String keywords, int page,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// search_type "1" marks a shop search. The int page is sent as its decimal text, so 3
			// becomes "3".
			jsonObjectUtil.put("search_type", "1");
			jsonObjectUtil.put("keywords", keywords);
			jsonObjectUtil.put("page", String.valueOf(page));
			IRequest.post(context, url, jsonObjectUtil, ACTION_SEARCH_TYPE, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 商品的搜索结果
	 * @param url 
	 * @param keywords
	 * @param page
	 * @param handler
	 */
	public static void getGoodsSearchResult(Context context, String url, String keywords, int page,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			// search_type "2" marks a goods search, labelled ACTION_SEARCH_TYPE2 (304) rather than
			// the shop search's 303.
			jsonObjectUtil.put("search_type", "2");
			jsonObjectUtil.put("keywords", keywords);
			jsonObjectUtil.put("page", String.valueOf(page));
			IRequest.post(context, url, jsonObjectUtil, ACTION_SEARCH_TYPE2, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转到第三方支付后，查询该订单的支付状态 
	 * @param context
	 * @param orderId
	 * @param handler
	 */
	public static void sendOrderId(Context context, String orderId,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("order_id", orderId);
			// ACTION_STATUS is 76, the cart_number entry carrying st=stu.
			IRequest.post(context, API_URLS[ACTION_STATUS], jsonObjectUtil, ACTION_STATUS, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询积分明细
	 * @param context
	 * @param uname
	 * @param page
	 * @param handler
	 */
	public static void getIntegralList(Context context, String uname,String page,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("uname", uname);
			jsonObjectUtil.put("page", page);
			// ACTION_INTEGRAL_LIST is 77, the points_record entry.
			IRequest.post(context, API_URLS[ACTION_INTEGRAL_LIST], jsonObjectUtil, ACTION_INTEGRAL_LIST, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询总积分条目
	 * @param context
	 * @param uname
	 * @param page
	 * @param severCell
	 * @param handler
	 */
	public static void getIntegralSum(Context context, String uname,String page,String severCell,
			RequestListener<JSONObject> handler) {
		try {
			JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
			jsonObjectUtil.put("uname", uname);
			jsonObjectUtil.put("page", page);
			// severCell is sent under the key "service_cell".
			jsonObjectUtil.put("service_cell", severCell);
			IRequest.post(context, API_URLS[ACTION_INTEGRAL_SUM], jsonObjectUtil, ACTION_INTEGRAL_SUM, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 点击拼团按钮后的状态
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void joinGroup(Context context, JSONObjectUtil jsonObjectUtil,
			RequestListener<JSONObject> handler) {
		// The caller builds the body. ACTION_JOIN_GROUP is 79, the person_list entry.
		IRequest.post(context, API_URLS[ACTION_JOIN_GROUP], jsonObjectUtil, ACTION_JOIN_GROUP, handler);
	}
	public static void getOtherGroupBuy(Context context, JSONObjectUtil jsonObjectUtil,
			RequestListener<JSONObject> handler){
		// Posts to joinGroup's endpoint but labels the reply ACTION_GET_OTHER (81), so one
		// listener can tell the two apart. 81 itself lies past the table's end.
		IRequest.post(context, API_URLS[ACTION_JOIN_GROUP], jsonObjectUtil, ACTION_GET_OTHER, handler);
	}
	
	/**
	 * 获取开关
	 * @param context
	 * @param jsonObjectUtil
	 * @param handler
	 */
	public static void getMainSwitch(Context context, JSONObjectUtil jsonObjectUtil,
			RequestListener<JSONObject> handler) {
		// The caller builds the body. ACTION_SWITCH is 80, the last entry in API_URLS.
		IRequest.post(context, API_URLS[ACTION_SWITCH], jsonObjectUtil, ACTION_SWITCH, handler);
	}
	
	/**
	 * 获取游戏地址
	 * @param context
	 * @param handler
	 */
	public static void checkHaveGame(final Context context, final RequestListener<String> handler) {

	}

	/**
	 * 获取最新消息
	 * @param context
	 * @param handler
	 */
	public static void getNewMesageStatus(final Context context,
			final RequestListener<String> handler) {
	}

	/**
	 * 单点登录
	 * @param context
	 * @param handler
	 */
	public static void loginPart(final Context context, final RequestListener<String> handler) {

	}

}
