/*
 * Shows the screen after a subject is guessed right: the subject number, the coin award and the
 * answer come from the map in dataIn, and an analytics event is logged. Two buttons lead on from
 * here. Share captures the visible content view as a bitmap and pushes ShareFragment with it. Next
 * closes this fragment and moves the play activity to the following subject.
 */
package com.alvoria.guessstar.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.activity.CGBaseActivity;
import com.alvoria.guessstar.activity.CGPlayActivity;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CGSuccFragment extends KXFragment 
{
	/**
	 * Set from the hosting context in onCreateView. The share and next listeners use it to push
	 * and pop fragments.
	 */
	CGBaseActivity mActivity;
	private int mSubjectId;
	private String mCurMusic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Assigned before initialize runs, so the click listeners installed there always find the
		// activity.
		mActivity = (CGBaseActivity)getContext();
		initialize((ViewGroup)view);
		fitScreenSize((ViewGroup) view);
		return view;
	}

	private void fitScreenSize(ViewGroup view) {
		TextView titleView = (TextView) view.findViewById(R.id.title_text);
		// Only narrow screens (width of 320 dp or less) get a fixed top margin of 40 design dp on
		// the title. Wider screens keep the layout's own margin.
		if (KXLocalDisplay.SCREEN_WIDTH_DP <= 320) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
			mlp.setMargins(mlp.leftMargin, KXLocalDisplay.getScaledWidthPixelsByDesignDP(40), mlp.rightMargin, mlp.bottomMargin);
			titleView.setLayoutParams(mlp);
		}
	}

	private void initialize(ViewGroup viewGroup) {
		TextView coinView = (TextView) viewGroup.findViewById(R.id.succ_awardcoin_text);
		TextView succView = (TextView) viewGroup.findViewById(R.id.succ_cur_index);
		
		if (dataIn != null && dataIn instanceof HashMap) {
			// "index" must be a numeric String and is zero-based. For example, "4" gives subject
			// 5, which is both displayed and logged. A non-String or non-numeric value throws
			// here.
			mSubjectId = Integer.parseInt((String) ((HashMap)dataIn).get("index")) + 1;
			mCurMusic = String.valueOf(((HashMap)dataIn).get("music"));
			
			String coin = (String) ((HashMap)dataIn).get("coin");
			// Once the whole game is complete, the award is shown as X0 whatever the map's "coin"
			// says.
			if (CGGlobalVars.getInstance().userConfig().GameComplete()) {
				coin = "0";
			}
			coinView.setText("X" + coin);
			succView.setText(String.valueOf(mSubjectId));
			
			TextView answer = (TextView) viewGroup.findViewById(R.id.succ_answer);
			answer.setText(String.valueOf(((HashMap)dataIn).get("answer")));
			
			MobclickAgent.onEvent(getContext(), "event_guess_complete", String.format("%d", mSubjectId));
		}
		
		SimpleButton share = (SimpleButton) viewGroup.findViewById(R.id.btn_succ_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				HashMap<String, Object> data = new HashMap<String, Object>();
				// 由于分享出去的图片需提供封面，所以需进行一次缩放
				Bitmap bitmap = CGBaseActivity.getBitmapOfView(getContext().getWindow().getDecorView().findViewById(android.R.id.content));
				// extractThumbnail scales and centre-crops the capture to 400x400. The thumbnail
				// and the full bitmap travel together in the map, along with the current music id.
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
				data.put("thumb", thumbBitmap);
				data.put("image", bitmap);
				data.put("music", mCurMusic);
				// SHARE_CODE_SHARE is the code ShareFragment's pubTo tests to build an image or
				// music message from this map.
				mActivity.pushFragment(ShareFragment.class, R.id.play_push_stack, data, true, ShareFragment.SHARE_CODE_SHARE);
				MobclickAgent.onEvent(getContext(), "event_guess_share_subject", String.format("%d", mSubjectId));
			}
		});
		
		SimpleButton next = (SimpleButton) viewGroup.findViewById(R.id.btn_succ_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				// Pops this fragment first, then asks the play activity for the next subject. Back
				// does the same through onBackPressed.
				mActivity.popTopFragment();
				CGPlayActivity.INSTANCE.next();
				MobclickAgent.onEvent(getContext(), "event_guess_subject_next");
			}
		});
	}

	/**
	 * Back goes on as Next does, so the answered subject is not shown (and paid) again.
	 */
	@Override
	public boolean onBackPressed() {
		CGPlayActivity.INSTANCE.next();
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.succ_fragment;
	}
}
