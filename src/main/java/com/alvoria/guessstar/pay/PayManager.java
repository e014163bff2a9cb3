/*
 * Turns a purchase index into a channel-specific payment. initPrice fills an index-to-price list
 * and a price-to-coin map. pay picks the channel from the configured channel's index and hands the
 * price and coin count to AnZhi, 360 or Gfan, whose success callbacks credit the mapped coins to
 * the user config. Other channels open a web gateway page instead. The singleton replaces its
 * context on every getInstance call, including with null.
 */
package com.alvoria.guessstar.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGEnvironment;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.Channel;
import com.alvoria.guessstar.fragment.PayFragment;
import com.alvoria.guessstar.fragment.WebViewFragement;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.KXJson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.User;

import java.util.ArrayList;
import java.util.HashMap;

public class PayManager {
	private static PayManager mInstance = null;
	
	private Context mCtx = null;
	private HashMap<Integer, Integer> mCoinMap = null;
	private ArrayList<Integer> mPrices = null;
    private PaySuccHandler mSuccHandler = null;
	public synchronized static PayManager getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new PayManager(context);
		}
        mInstance.setContext(context);
		return mInstance;
	}
	private PayManager(Context context) {
		mCtx = context;
		initPrice();
	}
	
    public void setContext(Context context) {
        mCtx = context;
    }
	/**
	 * Channel index 0 goes to AnZhi, 1 to 360, 4 to Gfan and every other index to the web gateway.
	 * On the SDK paths id must be 0 to 5, or mPrices.get throws.
	 */
	public void pay(int id) {
		// 按渠道选择支付方式
		int key = Channel.getInstance().getIndex(CGGlobalVars.getInstance().channel());
		switch(key) {
		case 0:
			payGoApk(id);
			break;
		case 1:
			payQiHoo(id);
			break;
		case 4:
			payGFan(id);
			break;
		default:
			payCommon(id);
			break;
		}
	}
	
	private void payGoApk(int id) {
        mSuccHandler = new PaySuccHandler() {
            @Override
            public void onSucc(int price) {
                // Only prices present in mCoinMap credit coins, so a reported 6 adds 1000 while an
                // unknown price adds nothing.
                if (mCoinMap.containsKey(price)) {
                    int coin = mCoinMap.get(price);
                    CGGlobalVars.getInstance().userConfig().operateCoin(coin);
                }
            }
        };
        
        PayAnZhi.getInstance(mCtx).setPaySuccHandler(mSuccHandler);
		// For id 2 the price is 25 and the total is 7800; the int price widens to the float AnZhi
		// expects.
		int key = mPrices.get(id);
		int total = mCoinMap.get(key);
		PayAnZhi.getInstance(mCtx).pay(key, total);
	}
	
	private void payQiHoo(int id) {
	    mSuccHandler = new PaySuccHandler() {
            @Override
            public void onSucc(int price) {
                if (mCoinMap.containsKey(price)) {
                    int coin = mCoinMap.get(price);
                    CGGlobalVars.getInstance().userConfig().operateCoin(coin);
                }
            }
        };
        
        Pay360.getInstance(mCtx).setPaySuccHandler(mSuccHandler);
	    int price = mPrices.get(id);
	    int total = mCoinMap.get(price);
	    Pay360.getInstance(mCtx).pay(price,total);
	}
	
	private void payGFan(int id) {
		// Gfan amounts are ten times the price, so 6 becomes 60, and onSuccess divides by ten to
		// get back the mCoinMap key.
		int price = mPrices.get(id) * 10;
		Order order = new Order("coin", "coin", price, ""); 
        GfanPayCallback callback = new GfanPayCallback() {
			@Override
			public void onSuccess(User user, Order order) {
                int price = order.getMoney() / 10;
                if (mCoinMap.containsKey(price)) {
                    int coin = mCoinMap.get(price);
                    CGGlobalVars.getInstance().userConfig().operateCoin(coin);
                }
             }
     
			@Override
			public void onError(User user) {
			}
        };
        // Any exception from starting the Gfan payment is only printed, and onError does nothing,
        // so a failure gives the user no feedback here.
        try {
			GfanPay.getInstance(mCtx).pay(order, callback);
		} catch (Exception e) {
			System.out.print(e);
		}
	}
	
	private void payCommon(int id) {
    	HashMap<String, String> args = new HashMap<String, String>();
    	
    	args.put("sid",String.valueOf(id));
    	String uid = CGGlobalVars.getInstance().uid();
    	// A uid of "0" counts as missing. The cached user's uid is tried next, and without one a
    	// purchase-failed toast ends the call.
    	if (uid != null && !uid.equals("0")) {
            args.put("uid", uid);
    	} else {
    	    KXJson userCache = CGGlobalVars.getInstance().initUserWithCache();
            if (userCache != null && userCache.containsKey("uid")) {
                uid = userCache.getStringForKey("uid");
                args.put("uid", uid);
            } else {
                Toast toast = Toast.makeText(mCtx, R.string.buy_fail,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                return;
            }
        }
    	
    	// The shared request arguments are added before the gateway URL is built, so they travel
    	// in its query string along with sid and uid.
    	KXRequestManager.getInstance().appendPublicArgs(args);
	    RequestParams params = new RequestParams(args);
        String url = AsyncHttpClient.getUrlWithQueryString(
                CGEnvironment.API_PREFIX + "/iap/gateway/", params);
        
        HashMap<String, Object> obj = new HashMap<String, Object>();
        obj.put("url", url);
        obj.put("delegate", PayFragment.INSTANCE);
        
        // The web view is pushed only when the context is a KXFragmentActivity; for any other
        // context the call ends with no page shown.
        if (mCtx instanceof KXFragmentActivity) {
        	KXFragmentActivity ctx = (KXFragmentActivity) mCtx;
        	ctx.pushFragment(WebViewFragement.class, R.id.play_push_stack,
                obj, true, 0);
         }
    }

	/**
	 * Every price in mPrices must be a key in mCoinMap, because the pay paths unbox mCoinMap.get
	 * into an int and a missing key would throw.
	 */
	private void initPrice() {
		mCoinMap = new HashMap<Integer, Integer>();
		mCoinMap.put(6, 1000);
		mCoinMap.put(12, 2500);
		mCoinMap.put(25, 7800);
		mCoinMap.put(68, 22000);
		mCoinMap.put(128, 45000);
		mCoinMap.put(258, 99000);

        mPrices = new ArrayList<Integer>();
        mPrices.add(6);
        mPrices.add(12);
        mPrices.add(25);
        mPrices.add(68);
        mPrices.add(128);
        mPrices.add(258);
	}
}
