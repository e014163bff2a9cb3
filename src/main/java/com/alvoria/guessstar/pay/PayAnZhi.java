/*
 * Adapts the AnZhi payment SDK. pay registers this object as the SDK callback and starts a
 * payment, and the begin, success and failure callbacks log Umeng events. On success the price
 * goes to the handler set by setPaySuccHandler and is reported to the server through a queued
 * CGDataPayCheck request. The lazy singleton takes each non-null context passed to getInstance, so
 * toasts and events use the latest one.
 */
package com.alvoria.guessstar.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.anzhi.pay.utils.AnzhiPayments;
import com.anzhi.pay.utils.PaymentsInterface;
import com.alvoria.guessstar.R;
import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.DataIdType;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.umeng.analytics.MobclickAgent;

public class PayAnZhi implements PaymentsInterface {
	private static PayAnZhi mInstance = null;
	private static int PAY_COIN_WHICH = 1;
	private Context mCtx = null;
	private AnzhiPayments mPay = null;
	private PaySuccHandler mPaySucc = null;
	public synchronized static PayAnZhi getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PayAnZhi(context);
		} else {
			mInstance.setContext(context);
		}
		return mInstance;
	}

	private PayAnZhi(Context context) {
		mCtx = context;
	}

	public void setContext(Context context) {
		if (context != null) {
			mCtx = context;
		}
	}
	
	public void setPaySuccHandler(PaySuccHandler succ) {
		mPaySucc = succ;
	}

	public void pay(float price, int total) {
		// Unregisters the previous payment's callback first; if that throws, the error is printed
		// and mPay is replaced anyway below.
		if (mPay != null) {
			try {
				mPay.unregisterPaymentsCallBack();
				mPay = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		mPay = AnzhiPayments.getInstance(mCtx, "", "");
		mPay.registerPaymentsCallBack(this);
        mPay.pay(PAY_COIN_WHICH, price, 
        	"安智提示：\n您准备支付 的金额为" + price + "元，总共可兑换" + total + "个金币",orderKey()); 
	}
	@Override
	public void onPaymentsBegin() {
		MobclickAgent.onEvent(mCtx, "event_pay_anzhi_begin",
                CGGlobalVars.getInstance().UDID());
	}

	@Override
	public void onPaymentsEnd() {
	}

	@Override
	public void onPaymentsSuccess(int which, String resCode, float price) {
		if (mPaySucc != null) {
			// The float price is truncated, so 6.0 becomes 6, the key PayManager looks up to find
			// the coins.
			mPaySucc.onSucc((int)price);
		}
		MobclickAgent.onEvent(mCtx, "event_pay_anzhi_succ",
                String.format("%s:%d", CGGlobalVars.getInstance().UDID(),
                		(int)price));
		payLog((int)price);
	}

	@Override
	public void onPaymentsFail(int which, String resCode, String resMessage) {
		Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.pay_fail),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        MobclickAgent.onEvent(mCtx, "event_pay_anzhi_fail",
                CGGlobalVars.getInstance().UDID());
	}
	
	/**
	 * Registers the application as observer of CGDataPayCheck, then queues a PayLog task carrying
	 * the user id and the integer price.
	 */
	private void payLog(int price) {
		KXRequestManager rm = KXRequestManager.getInstance();
        rm.registerRequestObserver(CGApplication.INSTANCE,
                "CGDataPayCheck");
        KXDataTask task = KXDataTask.createTask("CGDataPayCheck",
        		0, DataIdType.PayLog.getValue());
        task.args.put("uid", CGGlobalVars.getInstance().uid());
        task.args.put("price", String.valueOf(price));
        rm.addTask(task);
	}

	private String orderKey() {
		return "KXGuessStar" + System.currentTimeMillis();
	}
	
	/**
	 * Unregisters the callback but leaves mPay set, so the next pay call unregisters it again.
	 */
	public void destroy() {
		if (mPay != null) {
			mPay.unregisterPaymentsCallBack();
		}
	}
}
