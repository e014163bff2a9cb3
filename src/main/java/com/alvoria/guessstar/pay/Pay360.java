/*
 * Runs a 360 SDK payment. pay reads the logged-in 360 user from QiHooToken and fills a
 * QihooPayInfo with amount, product and user fields. It copies those fields into a Bundle on an
 * Intent for ContainerActivity and starts it through Matrix with a shared callback. The price is
 * kept in mPayPrice so the callback can hand it to the handler set by setPaySuccHandler, or show
 * the SDK's error message otherwise. One instance is created lazily and keeps the first context it
 * was given.
 */
package com.alvoria.guessstar.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.sns.QiHooToken;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 360支付
public class Pay360 {

    private static Pay360 mInstance = null;
	// 游戏方与360开放平台商定的比例，必须为整数。例如1:"6个充值币（points）兑换一个道具"。
    private static String PAY_EXCHANGE_RATE = "1";
    private static String ITEM_NAME_SUFFIX = "金币";

    public static String QIHU_SERVER_NOTIFY_URI = "http://api.payhost.example/iap/payresult/?c_ver=1.0.0"; // 360服务回调通知地址

    private Context mCtx = null;
    private HashMap<String,String> mUserInfo;
    private List<String> mPayTypeList = new ArrayList<String>();
    private PaySuccHandler mPaySucc = null;
    private int mPayPrice;
    
    /**
     * Expects JSON with error_code and error_msg. Code 0 with a handler set reports the stored
     * price. Every other case, including a missing handler, toasts error_msg. Malformed JSON only
     * prints the stack trace.
     */
    private IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
        	try {
		        JSONObject jsonRes = new JSONObject(data);
		        int errorCode = jsonRes.getInt("error_code"); // 返回码
		        String errorMsg = jsonRes.getString("error_msg"); // 返回信息
		        if (mPaySucc != null && errorCode == 0) {
		        	mPaySucc.onSucc(mPayPrice);
		        } else {
                    Toast toast = Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.BOTTOM, 0, 0);
	                toast.show();
		        }
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }
    };

	private Pay360(Context context) {
		mCtx = context;
		// Alipay is the only pay type ever added, so pay passes a one-element type array.
		mPayTypeList.add("zfb"); // 支付宝支付
	}
	
	public synchronized static Pay360 getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Pay360(context);
		}
		return mInstance;
	}

	public void setPaySuccHandler(PaySuccHandler succ) {
		mPaySucc = succ;
	}
	
	/**
	 * Does nothing when no 360 login info is cached, so a user who has not signed in gets no
	 * payment screen and no message from here.
	 */
	public void pay(int price, int total) {
		mUserInfo = QiHooToken.getInstance(mCtx).userInfo();
		if (mUserInfo != null) {
			// Stored before launch because the callback reports this field, so a second pay before
			// the first finishes overwrites it.
			mPayPrice = price;
	        QihooPayInfo pay = getQihooPay(price, total, mUserInfo);
	        int iLen = mPayTypeList.size();
	        if (iLen > 0) {
	            String[] type = mPayTypeList.toArray(new String[iLen]);
	            pay.setPayTypes(type);
	        }
    	    Intent intent = getPayIntent(pay);
            Matrix.invokeActivity(mCtx, intent, mPayCallback);
		}
	}
	
	private QihooPayInfo getQihooPay(int price, int total, HashMap<String,String> mUserInfo) {
	        String accessToken = mUserInfo.get("token"); // 登录后由360SDK服务端返回, 用于360SDK服务端辨识用户
	        String qihooUserId = mUserInfo.get("uid"); // 登录后由360SDK服务端返回, 用于360SDK服务端辨识用户
	        String userName = mUserInfo.get("name");
	        // The game's own uid wins; if it is empty, the 360 user id prefixed with qh is used,
	        // so uid 12345 becomes qh12345.
	        String appuid = CGGlobalVars.getInstance().uid();
	        if (TextUtils.isEmpty(appuid)) {
	        	appuid = "qh" + qihooUserId;
	        }
	        QihooPayInfo qihooPay = new QihooPayInfo();
	        qihooPay.setAccessToken(accessToken); // 登录后由360SDK服务端返回, 用于360SDK服务端辨识用户
	        qihooPay.setQihooUserId(qihooUserId); // 登录后由360SDK服务端返回, 360用户ID
	        qihooPay.setMoneyAmount(String.valueOf(price*100)); // 游戏充值额度，以分为单位。例如6元为600
	        qihooPay.setExchangeRate(PAY_EXCHANGE_RATE); // 游戏方与360开放平台商定的比例
	        // With total 1000 the product name is 1000 followed by the coin suffix, and the
	        // product id below is the price as text, such as 6.
	        qihooPay.setProductName(String.format("%d%s", total, ITEM_NAME_SUFFIX)); // 购买项的名称
	        qihooPay.setProductId(String.valueOf(price)); // 购买项的ID，用以标识购买的内容
	        qihooPay.setNotifyUri(QIHU_SERVER_NOTIFY_URI); // 360回调服务端地址
	        qihooPay.setAppName(mCtx.getString(R.string.app_name)); // 游戏/软件名称
	        qihooPay.setAppUserName(userName); // 游戏/软件内的用户名
	        qihooPay.setAppUserId(appuid); // 游戏/软件内的用户ID
	        qihooPay.setAppOrderId(orderKey()); // 游戏/软件订单号
	        return qihooPay;	                
	}
	
	private Intent getPayIntent(QihooPayInfo qihooPay) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false); // 横屏竖屏显示
        bundle.putString("access_token", qihooPay.getAccessToken());
        bundle.putString("qihoo_user_id", qihooPay.getQihooUserId());
        bundle.putString("amount", qihooPay.getMoneyAmount());
        bundle.putString("rate", qihooPay.getExchangeRate());
        bundle.putString("product_name", qihooPay.getProductName());
        bundle.putString("product_id", qihooPay.getProductId());
        bundle.putString("notify_uri", qihooPay.getNotifyUri());
        bundle.putString("app_name", qihooPay.getAppName());
        bundle.putString("app_user_name", qihooPay.getAppUserName());
        bundle.putString("app_user_id", qihooPay.getAppUserId());
        // The two extension fields are not set by getQihooPay, so the getters' default values are
        // passed.
        bundle.putString("app_ext_1", qihooPay.getAppExt1());
        bundle.putString("app_ext_2", qihooPay.getAppExt2());
        bundle.putString("app_order_id", qihooPay.getAppOrderId());
        bundle.putStringArray("pay_type_definition", qihooPay.getPayTypes());
        bundle.putString("pay_type_default", "支付宝");
        bundle.putInt("function_code", 2);
        Intent intent = new Intent(mCtx, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
	}
	
	// 订单号：前缀加当前时间戳
	private String orderKey() {
		// Two orders made in the same millisecond get the same key.
		return "KXGuessStar" + System.currentTimeMillis();
	}
}
