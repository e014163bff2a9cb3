/*
 * Credits coins for a points balance, then spends those points through the Dianle SDK, using the
 * PayFragment held by the lazily created singleton.
 */
package com.alvoria.guessstar.pay;

import com.dlnetwork.Dianle;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.fragment.PayFragment;

public class DianleJifen {
	private static DianleJifen mInstance = null;
	private PayFragment mCtx = null;
	private int rate = 4;
	public DianleJifen(PayFragment context) {
		mCtx = context;
	}
	
	public synchronized static DianleJifen getInstance(PayFragment context) {
		if (mInstance == null) {
			mInstance = new DianleJifen(context);
		}
		return mInstance;
	}
	
	public void jifenToCoin(long total) {
		if (total != 0) {
			// The cast binds to total before the multiply by rate, so 25 points give 100 coins.
			int coin = (int)total * rate;
			CGGlobalVars.getInstance().userConfig().operateCoin(coin);
			spendJifen(total);
		}
	}
	
	public void spendJifen(long jifen) {
		Dianle.spendMoney((int) jifen, mCtx);
	}
}
