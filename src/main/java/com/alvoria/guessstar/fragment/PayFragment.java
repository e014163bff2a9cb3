/*
 * Coin purchase dialog. Six optional buy buttons, each carrying its index, go through a network
 * check and then to PayManager. A market button opens the Dianle offer wall. On channel index 4,
 * every resume asks Dianle for the user's point total and hands it to DianleJifen for conversion
 * to coins. Cancel and Back both call the application's payCheck, with Back doing so only on self
 * channels. The live instance is exposed through the static INSTANCE.
 */
package com.alvoria.guessstar.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dlnetwork.Dianle;
import com.dlnetwork.GetTotalMoneyListener;
import com.dlnetwork.SpendMoneyListener;
import com.alvoria.guessstar.R;
import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.Channel;
import com.alvoria.guessstar.pay.DianleJifen;
import com.alvoria.guessstar.pay.PayManager;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.umeng.analytics.MobclickAgent;

public class PayFragment extends KXFragment implements WebViewFragement.IWebView, GetTotalMoneyListener, SpendMoneyListener
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initialize((ViewGroup)view);
		
		MobclickAgent.onEvent(getContext(), "event_guess_buy_coin");
		// Each new view overwrites the static reference, so INSTANCE points at the most recently
		// created dialog.
		INSTANCE = this;
		
		return view;
	}
	
	@Override
	public void onResume() {
		// Only the channel whose index is 4 queries Dianle points. This happens on every resume,
		// not only the first.
		if (Channel.getInstance().getIndex(CGGlobalVars.getInstance().channel()) == 4) {
			setDianleJf();
		}
		
		super.onResume();
	}

	private void initialize(ViewGroup viewGroup) {
		SimpleButton btn = (SimpleButton) viewGroup.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel calls payCheck whatever the channel, unlike Back, which is limited to
				// self channels.
				CGApplication.INSTANCE.payCheck();
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				getContext().popTopFragment();
			}
		});
		
		btn = (SimpleButton) viewGroup.findViewById(R.id.btn_market);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dianle.showOffers();
			}
		});
		
		// Looks up buy_btn_0 to buy_btn_5 by resource name. Any id that the layout lacks yields a
		// null button and is skipped.
		for (int i=0; i<6; i++) {
			String stringId = String.format("buy_btn_%d", i);
			int ridStringId = getContext().getResources().getIdentifier(stringId, "id", getContext().getPackageName());
			
			btn = (SimpleButton) viewGroup.findViewById(ridStringId);
			if (btn != null) {
				// The index is stored as a string tag and parsed back on click. For example,
				// buy_btn_3 passes 3 to goBuy and to the analytics event.
				btn.setTag(String.format("%d", i));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBuy(Integer.valueOf((String)v.getTag()));
						MobclickAgent.onEvent(getContext(), "event_guess_by_coin_click", Integer.valueOf((String)v.getTag()).intValue());
					}
				});
			}
		}
	}
	
	private void setDianleJf() {
		KXRequestManager.NetworkStatus netStatus = KXRequestManager.getInstance().getNetworkReachableType();
		// With no network the point query is skipped silently. goBuy shows a toast instead.
		if (netStatus == KXRequestManager.NetworkStatus.NotReachable) {
			return;
		}
		
		Dianle.getTotalMoney(this);
	}

	private void goBuy(int btn_index) {
		KXRequestManager.NetworkStatus netStatus = KXRequestManager.getInstance().getNetworkReachableType();
		if (netStatus == KXRequestManager.NetworkStatus.NotReachable) {
			Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
			return;
		}
		
		// btn_index is the 0–5 button index, passed straight to PayManager.
		PayManager.getInstance(getContext()).pay(btn_index);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_buy;
	}

	public static PayFragment INSTANCE;

	@Override
	public boolean shouldOverrideUrl(WebViewFragement fragement, WebView view,
			String url) {
		return false;
	}

	@Override
	public void onBackFailed(KXFragmentActivity.CommunicationPacket protocol) {
		super.onBackFailed(protocol);
		
		// As with onBackPressed, payCheck runs only when the channel is not "goapk".
		if (isSelfChannel()) {
			CGApplication.INSTANCE.payCheck();
		}
	}

	@Override
	public boolean onBackPressed() {
		if (isSelfChannel()) {
			CGApplication.INSTANCE.payCheck();
		}
		return super.onBackPressed();
	}
	
	/**
	 * True for every channel string except "goapk".
	 */
	private Boolean isSelfChannel() {
		return CGGlobalVars.getInstance().channel().equals("goapk") ? false : true;
	}

	@Override
	public void getTotalMoneyFailed(String msg) {
		
	}

	@Override
	public void getTotalMoneySuccessed(String message, long total_amount) {
		// A successful total query converts the whole reported point amount through DianleJifen.
		DianleJifen.getInstance(this).jifenToCoin(total_amount);
	}

	@Override
	public void spendMoneyFailed(String arg0) {
		
	}

	@Override
	public void spendMoneySuccess(long arg0) {
		
	}
}
