/*
 * Shows a help-tip dialog fragment with three buttons: cancel, spend coins on a hint, or ask
 * friends. `show` packs the caller's share data and two click listeners into a map under fixed
 * keys and pushes this fragment with it. `initialize` reads that map back from `dataIn` and wires
 * the buttons. The coin and friend buttons each close the tip before pushing the next fragment.
 */
package com.alvoria.guessstar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.ui.SimpleButton;

import java.util.HashMap;

public class HelpTipFragment extends KXFragment {
	private HashMap<String, Object> tipHashMap;

	/**
	 * The keys put here ("sharedata", "leftlistener", "rightlistener") must match the ones
	 * `initialize` reads, or the casts there yield null listeners.
	 */
	public static void show(KXFragmentActivity context, int container,
			HashMap<String, Object> data, OnClickListener left,
			OnClickListener right) {
		HashMap<String, Object> snapshot = new HashMap<String, Object>();
		snapshot.put("context", context);
		snapshot.put("sharedata", data);
		snapshot.put("leftlistener", left);
		snapshot.put("rightlistener", right);
		context.pushFragment(HelpTipFragment.class, container, snapshot, true,
				0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initialize((ViewGroup) view);
		return view;
	}

	private void initialize(ViewGroup container) {
		// Assumes `dataIn` is the map built by `show`; any other type fails this cast.
		tipHashMap = (HashMap<String, Object>) dataIn;
		SimpleButton exit = (SimpleButton) container
				.findViewById(R.id.tip_cancel_btn);
		// Cancel reuses the caller's right listener directly, so closing the tip is left to that
		// listener.
		exit.setOnClickListener((OnClickListener) tipHashMap
				.get("rightlistener"));

		SimpleButton coin = (SimpleButton) container
				.findViewById(R.id.tip_coin_btn);
		coin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				// Pops the tip first so the pay or confirm fragment replaces it instead of
				// stacking over it; `tipHashMap` is still read afterwards from this instance.
				getContext().popTopFragment();
				// With fewer than 300 coins (e.g. 299) the user is sent to the pay screen, flagged
				// with "help" = 1; at 300 or more a confirm dialog is shown instead.
				if (CGGlobalVars.getInstance().userConfig().coin < 300) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("help", 1);
					getContext().pushFragment(PayFragment.class,
							R.id.play_push_stack, data, true, 0);
				} else {
					// Confirm runs the caller's left listener and cancel the right one.
					DlgFragment.show(getContext(), R.id.play_push_stack,
							R.string.dialog_btn_confirm,
							R.string.dialog_btn_cancel, R.string.play_hint_hint,
							(OnClickListener) tipHashMap.get("leftlistener"),
							(OnClickListener) tipHashMap.get("rightlistener"));
				}
			}
		});

		SimpleButton friend = (SimpleButton) container
				.findViewById(R.id.tip_friend_btn);
		friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				getContext().popTopFragment();
				// Passes the caller's share data through unchanged, with the share request code.
				getContext().pushFragment(ShareFragment.class,
						R.id.play_push_stack,
						tipHashMap.get("sharedata"),
						true, ShareFragment.SHARE_CODE_SHARE);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_help_tip;
	}

}
