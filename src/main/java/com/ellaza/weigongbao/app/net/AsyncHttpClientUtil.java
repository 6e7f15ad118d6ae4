/*
 * Builds the form parameters for each call to a mall web API and sends them asynchronously through
 * one shared loopj AsyncHttpClient. Results go to the DefaultAsyncCallback passed by the caller,
 * and each method returns as soon as the request is queued. getInstance creates the client once,
 * with a persistent cookie store and a 15 second timeout. Every request method then fills a
 * RequestParams, logs it and sends it tagged with the stored Context, so cancelRequests can stop
 * them as a group. Many methods read the current user value from the static MyApp.u or
 * MyApp.userBean at call time instead of taking it as a parameter.
 */
package com.ellaza.weigongbao.app.net;

import android.content.Context;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;

/**
 * Keeps one AsyncHttpClient for the whole process in a static field, so any instance handed out
 * shares its cookies, timeout and pending requests.
 */
public class AsyncHttpClientUtil {
	/** 请求实例 */
	private static AsyncHttpClientUtil instance = null;
	/** 请求客户端实例 */
	private static AsyncHttpClient client;
	/** 请求上下文 */
    private Context mContext;
    /** 加载提示框 */
  	private LoadingDialog mLoadingDialog ;
	
	/** 获取请求实例
	 * @param context 请求环境
	 */
	public static AsyncHttpClientUtil getInstance(Context context){
		// A new wrapper is built only when no instance exists yet or the static client is gone.
		// Once both are set, the context passed in here is ignored and the instance from the first
		// call is returned, still holding the context it stored then.
		if (null == instance || client == null) {
			instance = new AsyncHttpClientUtil(context);
		}
		return instance;
	}
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private AsyncHttpClientUtil(Context context){
		// Client creation and the mContext assignment happen together inside this branch, and only
		// while the static client is still null.
		if(client == null){
			client = new AsyncHttpClient();
			// The loopj PersistentCookieStore keeps cookies in the app's shared preferences. Any
			// session cookie the server sets is sent again on later calls and is still there after
			// a restart.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);  
            // After the store is attached, the timeout is set to 15 * 1000 = 15000 milliseconds,
            // which is 15 seconds.
            client.setCookieStore(myCookieStore); 
			//设置超时时间
			client.setTimeout(15 * 1000);
			// This Context is passed as the first argument of every request below and acts as the
			// tag that cancelRequests matches.
			this.mContext=context;
		}
	}
	
	/**
	 * 取消请求
	 */
	public void cancelRequests(){
		// Cancels only the requests tagged with mContext, which covers every call made through
		// this class. The true flag lets requests that are already running be interrupted, not
		// just queued ones.
		client.cancelRequests(mContext, true);
	}

	/**
	 * 服务条款
	 */
	public void userService(DefaultAsyncCallback handler){
		// No parameters are sent, so the POST carries an empty form body.
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_terms", null, handler);
	}

	/**
	 * 关于我们
	 */
	public void  LoadAboutUs(DefaultAsyncCallback handler){
		// Like the terms call, this sends no parameters and depends only on the endpoint path.
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_aboutus", null, handler);
	}

	
	/**
	 * 同步数据 分类列表
	 * @param isAll 是否全部
	 * @param handler 请求回调
	 */
	public void  LoadTypeList(String isAll,DefaultAsyncCallback handler){
		// isAll is passed through as the caller's string, with no check or conversion.
		RequestParams params = new RequestParams();
		params.put("isAll", isAll);
		// The log line prints the RequestParams text form, e.g. isAll=1 when isAll is "1".
		LogUtil.i("分类列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_typelist", params, handler);
	}
	
	/**
	 * 商品列表
	 * @param u 用户u
	 * @param id 分类ID
	 * @param p pageindex
	 * @param keys  关键字搜索
	 * @param handler 请求回调
	 */
	public void LoadStoreProduct(String u,String id,int p,String keys,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		params.put("tid", id);
		// The int page number is turned into text by concatenation, so p = 2 is sent as "2".
		params.put("pageIndex", p+"");
		// The search keywords go under the key "keywords", while the category id goes under "tid".
		params.put("keywords", keys);
		LogUtil.i("商品列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeProduct_list", params, handler);
	}
	
	/**
	 * 商品详情
	 * @param u 用户u
	 * @param id 商品ID
	 * @param ss 规格ID
	 * @param handler 请求回调
	 */
	public void LoadProductView(String u,String id,String ss,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		params.put("pid", id);
		// The spec id is sent as "specId" beside the product id "pid".
		params.put("specId", ss);
		LogUtil.i("商品详情:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeProduct_view", params, handler);
	}
	
	/**
	 * 规格列表
	 * @param id 商品ID
	 * @param handler 请求回调
	 */
	public void LoadProductItem(String id,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// Only the product id is needed to list its specs.
		params.put("pid", id);
		LogUtil.i("规格列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeProduct_speclist", params, handler);
	}
	
	/**
	 * 转发
	 * @param u 用户u
	 * @param pid 商品ID
	 * @param handler 请求回调
	 */
	public void LoadForward(String u,String pid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		// The forward is recorded for the given user value and product id.
		params.put("pid", pid);
		LogUtil.i("转发:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeProduct_saveForward", params, handler);
	}

	/**
	 * 保存发布商品
	 */
	public void LoadSaveProduct(String u,String pid,String tid,String content,String imgs,String specitems,DefaultAsyncCallback handler){
		// All six fields are strings the caller has already prepared, including imgs and
		// specitems; none is encoded or split here.
		RequestParams params = new RequestParams();
		params.put("u",u);
		params.put("pid",pid);
		params.put("tid",tid);
		params.put("content",content);
		params.put("imgs",imgs);
		params.put("specitems",specitems);
		LogUtil.i("保存发布商品:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_saveProduct", params, handler);
	}

	/**
	 * 我的发布商品
	 */
	public void LoadPublishList(String u,String pageIndex,String keywords,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",u);
		params.put("pageIndex",pageIndex);
		params.put("keywords",keywords);
		// sort is always sent as an empty string, so the caller cannot choose an order.
		params.put("sort","");
		LogUtil.i("我的发布商品列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_productlist", params, handler);
	}

	/**
	 * 删除商品
	 */
	public void LoadDeleteProduct(String u,String pids,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",u);
		// The key is the plural "pids", so a single string from the caller carries every id to
		// delete.
		params.put("pids",pids);
		LogUtil.i("删除商品:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_deleteProduct", params, handler);
	}
	/**
	 * 删除商品规格
	 */
	public void LoadDeleteSpec(String u,String infoId,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",u);
		// The spec entry is named by infoId, not by a product id.
		params.put("infoId",infoId);
		LogUtil.i("删除商品规格:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_deleteSpecifications", params, handler);
	}

	/**
	 * 刷新商品
	 */
	public void LoadRefreshProduct(String u,String pid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",u);
		// Refreshing needs only the user value and one product id.
		params.put("pid",pid);
		LogUtil.i("刷新商品:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_freshenProduct", params, handler);
	}
	/**
	 *商品修改
	 */
	public void LoadEditProduct(String u,String pid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",u);
		// This call sends the same two fields as the refresh call; only the endpoint differs.
		params.put("pid",pid);
		LogUtil.i("商品修改:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_editProduct", params, handler);
	}

	/**
	 *商品上架下架
	 */
	public void LoadupDownProduct(String pids,String upOrdown,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// The user value comes from MyApp.u as it is at call time, not from a parameter.
		params.put("u", MyApp.u);
		params.put("pids",pids);
		// upOrdown is sent exactly as passed; the values the server accepts are not fixed here.
		params.put("upOrdown",upOrdown);
		LogUtil.i("商品修改:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/shop_upDownProduct", params, handler);
	}


	/**
	 * 上传文件
	 */
	public void LoadUpFile(InputStream is, DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// MyApp.userBean must be set before this call, or getUid throws NullPointerException.
		params.put("uid", MyApp.userBean.getUid());
		// The file part is named "head" and its file name is the current time in milliseconds plus
		// ".jpg", so a clock reading of 1234 gives "1234.jpg". The stream is handed to the request
		// here and is not read by this method.
		params.put("head", is,System.currentTimeMillis()+".jpg");
		LogUtil.i("上传图片:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_upfile", params, handler);

	}
	/**
	 * Overload that posts to the same upload endpoint but adds an "index" field. The caller can
	 * use it to tell which of several images a response belongs to.
	 */
	public void LoadUpFile(String index,InputStream is, DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("index", index);
		params.put("uid",MyApp.userBean.getUid());
		params.put("head", is,System.currentTimeMillis()+".jpg");
		LogUtil.i("上传图片:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_upfile", params, handler);

	}
	/**
	 *发送短信
	 */
	public void LoadSmsSend(String mobile,String type,String chkCode,DefaultAsyncCallback handler){
		// mobile, type and chkCode all go to the SMS endpoint unchanged.
		RequestParams params = new RequestParams();
		params.put("mobile",mobile);
		params.put("type",type);
		params.put("chkCode",chkCode);
		LogUtil.i("发送短信:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/sms_send", params, handler);
	}

	/**
	 * 用户注册
	 */
	public void LoadUserReg(String loginName,String password,String repassword,String inpcode,String token,String userName,DefaultAsyncCallback handler){
		// Registration sends six fields, and the token field's value is taken from MyApp.TOKEN.
		RequestParams params = new RequestParams();
		params.put("loginName",loginName);
		params.put("password",password);
		params.put("repassword",repassword);
		params.put("userName",userName);
		params.put("inpcode",inpcode);
		params.put("token", MyApp.TOKEN);
		// Only the login name is logged here, not the parameter set with the passwords.
		LogUtil.i("用户注册:"+loginName);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_reg", params, handler);
	}

	/**
	 * 用户登录
	 */
	public void LoadUserLogin(String loginName,String password,String token,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("loginName",loginName);
		params.put("password",password);
		// machineType is fixed to "2" on every login.
		params.put("machineType","2");
		// As in registration, the token field is filled from MyApp.TOKEN.
		params.put("token", MyApp.TOKEN);
		LogUtil.i("用户登录:"+loginName);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_login", params, handler);
	}
	/**
	 * 用户注销
	 */
	public void logout(String loginName,String password,DefaultAsyncCallback handler){
		// Logout posts the login name and password together.
		RequestParams params = new RequestParams();
		params.put("loginName",loginName);
		params.put("password",password);
		LogUtil.i("用户注销:"+loginName);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_logout", params, handler);
	}
	/**
	 * 找回密码
	 */
	public void LoadFindPw(String loginName,String inpcode,String password,DefaultAsyncCallback handler){
		// The code in inpcode is sent with the new password in one request.
		RequestParams params = new RequestParams();
		params.put("loginName",loginName);
		params.put("inpcode",inpcode);
		params.put("password",password);
		LogUtil.i("找回密码:"+loginName);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_retrievePwd", params, handler);
	}
	
	/**
	 * Uploads a new avatar image for the current user with uid, login name and the image stream.
	 * MyApp.userBean must be non-null, since both fields are read from it.
	 */
	public void FixHeadImg(InputStream is,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.userBean.getUid());
		params.put("loginName", MyApp.userBean.getLoginName());
		// The file name uses the same milliseconds-plus-".jpg" scheme as the general upload.
		params.put("head", is,System.currentTimeMillis()+".jpg");
		LogUtil.i("头像上传："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_head", params, handler);
	}
	/**
	 * 保存公司介绍及logo
	 */
	public void SaveInfo(String companyContent,String logo,DefaultAsyncCallback handler){
		// companyContent and logo are sent as given; logo is a string, so any image must already
		// be uploaded.
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("companyContent",companyContent);
		params.put("logo",logo);
		LogUtil.i("保存信息："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_save", params, handler);
	}
	/**
	 * 保存店铺设置
	 */
	public void saveShopInfo(String companyName,String logo,String companyContent,String freightPrices,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("companyName",companyName);
		// The logo goes under the key "shoplogo" here, while SaveInfo uses "logo".
		params.put("shoplogo",logo);
		params.put("companyContent",companyContent);
		params.put("freightPrices",freightPrices);
		LogUtil.i("保存店铺信息："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_saveShopInfo", params, handler);
	}
	/**
	 * 我的清单列表
	 */

	public void MyCarList(int pageIndex,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// The int page number is sent as text, so page 1 is sent as "1".
		params.put("pageIndex",pageIndex+"");
		LogUtil.i("我的清单："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_orderMegerlist", params, handler);
	}
	/**
	 * 我的清单规格数量+-
	 */
	public void MyCarListNumberChange(long ompId,int number,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// The long id and int quantity become decimal strings, e.g. ompId 42 and number 3 are sent
		// as "42" and "3".
		params.put("ompId",ompId+"");
		params.put("num",number+"");
		LogUtil.i(" 我的清单规格数量+-："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_saveStock", params, handler);
	}
	/**
	 * 提交清单
	 */
	public void submitCarlist(long omid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// The user is named by uid from MyApp.userBean here, not by MyApp.u as in the other list
		// calls.
		params.put("uid", MyApp.userBean.getUid());
		params.put("omid",omid+"");
		LogUtil.i("提交清单："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_submitlist", params, handler);
	}
	/**
	 * 清单结算
	 */
	public void settleAccount(long omid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// omid is a long and is sent as its decimal text.
		params.put("u", MyApp.u);
		params.put("omid",omid+"");
		LogUtil.i("清单结算："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_settleAccount", params, handler);
	}
	/**
	 * 删除规格
	 */
	public void deleteCarlist(String pitems,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// pitems is one string from the caller that names the spec entries to remove.
		params.put("pitems",pitems);
		LogUtil.i("删除规格："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_deleteOrderMeger", params, handler);
	}


	/**
	 * 版本更新
	 * */
	public void checkVersion(String ver,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// type is fixed to "2", and ver is the version string the caller supplies for comparison.
		params.put("type", "2");
		params.put("ver",ver);
		LogUtil.i("版本更新："+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_checkVer",params, handler);

	}
	/**
	 * 加入清单
	 */
	public void LoadAddOrder(String uid,String pid,String said,String raid, String pitems,DefaultAsyncCallback handler){
		// Every id here comes from the caller, including uid, so this call does not read MyApp.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("said", said);
		params.put("raid", raid);
		params.put("pitems", pitems);
		LogUtil.i("加入清单:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_addlist", params, handler);
	}

	/**
	 * 清单详情
	 */

	public void MyCarListDetail(String  omid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// omid is already a String here, whereas submitCarlist and settleAccount take a long.
		params.put("omid", omid);
		params.put("u", MyApp.u);
		LogUtil.i("清单详情:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_orderMegerView", params, handler);

	}
	/**
	 * 清单详情保存修改
	 */
	public void saveCarListDetail(String omid,String said,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// The id key is spelled "omId" with a capital I, while the detail view sends "omid".
		params.put("omId", omid);
		params.put("u", MyApp.u);
		params.put("said", said);
		LogUtil.i("清单详情修改保存:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_saveOrderMeger", params, handler);

	}
	/**
	 * 立即下单
	 */
	public void LoadSubmitCart(String uid,String sid,String pitems,DefaultAsyncCallback handler){
		// Sends the caller's uid, sid and pitems straight to the cart submit endpoint.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("sid", sid);
		params.put("pitems", pitems);
		LogUtil.i("立即下单:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_submitCart", params, handler);

	}
	/**
	 * 提交订单
	 */
	public void LoadOrderSubmit(String u,String aid,String said,String payType,String pitems,String remarks,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		params.put("aid", aid);
		params.put("said", said);
		params.put("payType", payType);
		// type is fixed to "2", the same constant PayAgain sends.
		params.put("type", "2");
		params.put("pitems", pitems);
		params.put("remarks", remarks);
		LogUtil.i("提交订单:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_submit", params, handler);
	}
	/**
	 * 响应支付回调
	 */
	public void LoadPayResult(String type,String key,int status,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("type", type);
		params.put("key", key);
		// The int status becomes text, so status 0 is sent as "0".
		params.put("status", status+"");
		LogUtil.i("订单同步回调:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_pay", params, handler);
	}
	/**
	 * Requests one page of the user's forwarded products; p is converted to text the same way as
	 * in the product list.
	 */
	public void Forward(int p,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("pageIndex", p+"");
		LogUtil.i("已转发:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeProduct_forwardlist", params, handler);
	}
	/**
	 *  订单列表
	 */
	public void loadOrderInfo(String dealType,int p,String classfy,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("dealType", dealType);
		// The caller's classfy argument is sent under the key "status".
		params.put("status", classfy);
		params.put("pageIndex", p+"");
		LogUtil.i("订单列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_list",params, handler);
	}

	/* 订单详情
	 */
	public void loadOrderDetailInfo(String oid,String dealType,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		// dealType goes with oid, so the same order id can be viewed from different deal types.
		params.put("dealType", dealType);
		LogUtil.i("订单详情:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_view",params, handler);
	}
	/**
	 * 关闭交易
	 */

	public void closeOrder(int oid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// The int order id is sent as text, e.g. 7 as "7".
		params.put("oid", oid+"");
		LogUtil.i("关闭交易:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_closeOrder",params, handler);

	}

	/* 改价
	 */
	public void changePriceOrder(int oid, String price,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",MyApp.u);
		params.put("oid", oid + "");
		// price is sent exactly as the caller's string, with no number formatting or range check.
		params.put("price", price);
		LogUtil.i("改价:" + params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_updatePrice", params, handler);

	}
	/**
	 *  确认收货
	 */
	public void getGoods(int oid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",MyApp.u);
		// Confirming receipt needs only the user value and the order id.
		params.put("oid", oid + "");
		LogUtil.i("确认收货:" + params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_accept", params, handler);
	}
	/**
	 *  确认发货
	 */
	public void sendGoods(int oid,String expressName,String expressNo,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",MyApp.u);
		params.put("oid", oid + "");
		params.put("expressName", expressName);
		// The courier name and tracking number are passed through unchanged.
		params.put("expressNo", expressNo);
		LogUtil.i("确认发货:" + params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_send", params, handler);
	}

	/**
	 *  付款 再次交易付款
	 */
	public void PayAgain(String oid,String payType,String remarks,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u",MyApp.u);
		params.put("oid",oid);
		params.put("payType", payType);
		// type is fixed to "2", matching LoadOrderSubmit.
		params.put("type", "2");
		params.put("remarks", remarks);
		LogUtil.i("付款 再次交易付款:" + params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_againPay", params, handler);
	}


	/**
	 * 供应商列表
	 */
	public void  LoadCollectList( String u,String pageIndex,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		// pageIndex is already a String here, so the caller does any conversion.
		params.put("pageIndex", pageIndex);
		LogUtil.i("供应商列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/collect_list", params, handler);
	}

	/**
	 * 供应商商品列表
	 */
	public void  LoadProductList( String u, String itemId, String pageIndex,String keywords,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		// type is fixed to "1" for supplier product lists.
		params.put("type", "1");
		params.put("itemId", itemId);
		params.put("pageIndex", pageIndex);
		params.put("keywords", keywords);
		LogUtil.i("供应商商品列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/collect_productList", params, handler);
	}

	/**
	 * 扫码
	 * */
	public void scanCode(String key,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// key is the scanned content, sent as is.
		params.put("key", key);
		LogUtil.i("扫码:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/collect_scanCode", params, handler);
	}

	/**
	 * 供应商关注
	 */
	public void LoadCollectColl( String u, int itemId,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		// Following also sends type "1", and itemId is an int converted to text.
		params.put("type", "1");
		params.put("itemId", itemId+"");
		LogUtil.i("关注:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/collect_coll", params, handler);
	}

	/**
	 * 供应商取消关注
	 */
	public void LoadCollectDel( String u, String collectId,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", u);
		// Unfollowing names the record by collectId, not by the supplier's itemId.
		params.put("collectId", collectId);
		LogUtil.i("取消关注:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/collect_del", params, handler);
	}

	/**
	 * 地址列表
	 */
	public void LoadListAdd( String uid, String isDef,String type,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// isDef and type are strings from the caller and filter which addresses come back.
		params.put("isDef", isDef);
		params.put("type", type);
		LogUtil.i("我的地址:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/address_list", params, handler);
	}

	/**
	 * 新增地址
	 */
	public void LoadSaveAdd( String uid, String aid,String userName,String cellPhone,String address,String isDef,String type,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// The save call sends the same seven fields as the edit call, aid included; only the
		// endpoint differs.
		params.put("aid", aid);
		params.put("userName", userName);
		params.put("cellPhone", cellPhone);
		params.put("address", address);
		params.put("isDef", isDef);
		params.put("type", type);
		LogUtil.i("保存地址:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/address_save", params, handler);
	}
	/**
	 * 编辑地址
	 */
	public void LoadEditAdd( String uid,String aid,String userName,String cellPhone,String address,String isDef,String type,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("aid", aid);
		params.put("userName", userName);
		params.put("cellPhone", cellPhone);
		params.put("address", address);
		params.put("isDef", isDef);
		params.put("type", type);
		LogUtil.i("编辑地址:"+params);
		// Full edit posts every address field to address_edit.
		client.post(mContext, "http://api.shop-demo.example/mall/api/address_edit", params, handler);
	}

	/**
	 * 删除地址
	 */
	public void LoadDeleteAdd( String uid,String aid,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("aid", aid);
		LogUtil.i("删除地址:"+params);
		// Deleting needs the uid and the address id aid.
		client.post(mContext, "http://api.shop-demo.example/mall/api/address_del", params, handler);
	}

	/**
	 * 编辑地址
	 */
	public void LoadEditAdd( String uid,String aid,DefaultAsyncCallback handler){
		// Overload of LoadEditAdd that posts only uid and aid to the same edit endpoint.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("aid", aid);
		LogUtil.i("编辑地址:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/address_edit", params, handler);
	}
	/**
	 * 获取环信用户信息
	 */
	public void getHXUserInfo(String names ,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// String.valueOf turns a null names into the four-letter text "null" instead of leaving
		// the value out.
		params.put("names", String.valueOf(names));
		LogUtil.e("------------信息"+params);
		// The only GET in this class, so the parameters go in the URL query string instead of a
		// form body.
		client.get(mContext, "http://api.shop-demo.example/mall/api/user_msgList", params, handler);
	}
	/**
	 * 修改密码
	 */
	public void changePass(String old,String new1,String new2 ,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oldpassword", old);
		params.put("newpassword", new1);
		params.put("repassword", new2);
		// Only a fixed label is logged, not the parameters that hold the passwords.
		LogUtil.i("修改密码");
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_changePwd", params, handler);
	}




	/**
	 * 默认绑定账号
	 */
	public void LoadBasebindBank( DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// Sends only the current user value.
		params.put("u", MyApp.u);
		LogUtil.i("默认绑定账号:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_bindBank", params, handler);
	}

	/**
	 * 绑定账号
	 */
	public void LoadbindSubmit( String bankId,String bankName,String bindAccount,String bindName,String bindId,  DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// All five account fields are strings from the caller, sent unchanged.
		params.put("bankId", bankId);
		params.put("bankName", bankName);
		params.put("bindAccount", bindAccount);
		params.put("bindName", bindName);
		params.put("bindId", bindId);
		LogUtil.i("*绑定账号:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_bindSubmit", params, handler);
	}

	/**
	 * 绑定账号列表
	 */
	public void LoadbindList( DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		LogUtil.i("绑定账号列表:"+params);
		// Lists the accounts bound to the user in MyApp.u.
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_bindList", params, handler);
	}

	/**
	 * 绑定账号删除
	 */
	public void LoadbindDel( String bindId, DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// bindId names the binding to remove.
		params.put("bindId", bindId);
		LogUtil.i("绑定账号删除:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_bindDel", params, handler);
	}

	/**
	 * 提现保存
	 */
	public void Loadcashsubmit( String bindId,String cashMoney,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("bindId", bindId);
		// cashMoney is sent as the caller's string, with no parsing or rounding.
		params.put("cashMoney", cashMoney);
		LogUtil.i("提现保存:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_submit", params, handler);
	}
	/**
	 * 提现记录列表
	 */
	public void Loadcashlist( String pageIndex,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		// The page of withdrawal records is chosen by the caller's pageIndex string.
		params.put("pageIndex", pageIndex);
		LogUtil.i("提现记录列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_list", params, handler);
	}
	/**
	 * 统计金额
	 */
	public void LoadaccountMoney( DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		LogUtil.i("统计金额:"+params);
		// Sends only the current user value and returns totals computed on the server.
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_accountMoney", params, handler);
	}
	/**
	 * 银行卡列表
	 */
	public void LoadbankList( DefaultAsyncCallback handler){
		// No fields are added, so the log shows an empty parameter set and the POST carries an
		// empty body.
		RequestParams params = new RequestParams();
		LogUtil.i("银行卡列表:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/cash_bankList", params, handler);
	}

	/**
	 * 我的二维码
	 */
	public void loadmyQR(DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// The QR code request is keyed only by MyApp.u.
		params.put("u", MyApp.u);
		LogUtil.i("我的二维码:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_QRCode", params, handler);
	}
	/**
	 *获取用户头像和昵称
	 */
	public void LoadGetUserMsg(String name,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("name", name);
		LogUtil.i("获取用户头像和昵称:"+params);
		// This endpoint lies under app/home/, unlike the flat paths of the other calls.
		client.post(mContext, "http://api.shop-demo.example/mall/api/app/home/get_usermsg", params, handler);
	}
	/**
	 * 退款申请 退货
	 */
	public void LoadApplyRefund(String oid,String reason,String userName,String phone,String imgs ,DefaultAsyncCallback handler){
		// imgs is one string from the caller, so any images must already be uploaded.
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		params.put("reason", reason);
		params.put("userName", userName);
		params.put("phone", phone);
		params.put("imgs", imgs);
		LogUtil.i("退款申请:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_applyRefund", params, handler);
	}
	/**
	 * 退款详情
	 */
	public void LoadRefundDetail(String oid ,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		LogUtil.i("退款详情:"+params);
		// The refund detail is looked up by order id for the current user.
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_refundView", params, handler);
	}
	/**
	 * 是否同意退款  退货
	 */
	public void LoadRefundAgree(String oid,String reason,String status ,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("oid", oid);
		params.put("reason", reason);
		// status is a string from the caller, sent with the reason text.
		params.put("status", status);
		LogUtil.i("是否同意退款:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/storeOrder_refund", params, handler);
	}
	/**
	 * 可能认识的人
	 */
	public void LoadKnowFriend(DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		LogUtil.i("--可能认识的人:"+params);
		// Sends only the current user value.
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_knowFriend", params, handler);
	}

	/**
	 * 搜索好友
	 * */
	public void LoadSearchFriend(String user,String p,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		params.put("u", MyApp.u);
		params.put("user", user);
		// Here the page number is a String, unlike Forward, which converts an int.
		params.put("pageIndex", p);
		LogUtil.i("搜索好友:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/user_searchFriend", params, handler);
	}

	/**
	 * 意见反馈
	 * */
	public void LoadAdviceFeedBack(String content,DefaultAsyncCallback handler){
		RequestParams params = new RequestParams();
		// Like the uploads, this reads the uid from MyApp.userBean, which must be non-null.
		params.put("uid", MyApp.userBean.getUid());
		params.put("content", content);
		LogUtil.i("意见反馈:"+params);
		client.post(mContext, "http://api.shop-demo.example/mall/api/baseData_feedback", params, handler);
	}


}
