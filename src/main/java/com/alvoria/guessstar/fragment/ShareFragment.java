/*
 * Share sheet with two send buttons and a cancel button. Both send buttons check the network and
 * then build a WeChat send request whose scene is 0 or 1. The content depends on the code the
 * fragment was pushed with. SHARE_CODE_INVITE sends a web page with the app icon. SHARE_CODE_SHARE
 * reads "image" and "music" from dataIn and sends either a music link or the captured image. A
 * "help" key in the data adds an analytics event per scene.
 */
package com.alvoria.guessstar.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.guessstar.activity.CGBaseActivity;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.CGTokenInfo;
import com.alvoria.guessstar.sns.SinaUploadListener;
import com.alvoria.guessstar.sns.SinaWeiBo;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.HashMap;

public class ShareFragment extends KXFragment
{
	/**
	 * Compared with the inherited code field in pubTo to pick invite content or subject-share
	 * content.
	 */
	public static int SHARE_CODE_INVITE = 1;
	public static int SHARE_CODE_SHARE = 2;
	
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_share;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initialize((ViewGroup)view);
		return view;
	}
	
	private void initialize(ViewGroup viewGroup) {
		SimpleButton weixin = (SimpleButton) viewGroup.findViewById(R.id.share_btn_weixin);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				
				// This button leaves the sheet open after sending.
				if (checkNet()) {
					pubTo(0);
				}
			}
		});
		
		SimpleButton sina = (SimpleButton) viewGroup.findViewById(R.id.share_btn_circle);
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				
				if (checkNet()) {
					pubTo(1);
				}
				// This button pops the sheet whether or not the network check passed.
				getContext().popTopFragment();
			}
		});
		
		SimpleButton cancel = (SimpleButton) viewGroup.findViewById(R.id.share_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				getContext().popTopFragment();
			}
		});
	}
	
	public static int WX_SHARE_TYPE_WEIXIN = 1;
	public static int WX_SHARE_TYPE_CIRCLE = 2;
	
	private Boolean checkNet() {
		KXRequestManager.NetworkStatus netStatus = KXRequestManager.getInstance().getNetworkReachableType();
		if (netStatus == KXRequestManager.NetworkStatus.NotReachable) {
			Toast toast = Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            
            return false;
		}
		
		return true;
	}
	
	private void pubTo(int type) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		
		// The current time in milliseconds serves as the transaction tag, so two requests sent
		// within the same millisecond would share it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// The button's type number goes straight into the request's scene: 0 from the first
		// button, 1 from the second.
		req.scene = type;
		WXMediaMessage msg = new WXMediaMessage();
		// For any code other than the two share codes, the message keeps no title and no media
		// object.
		if (code == SHARE_CODE_INVITE) {
			msg.title = getString(R.string.share_invite_title);
			msg.description = getString(R.string.share_invite_detail);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.setThumbImage(thumb);
			
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = getString(R.string.share_invite_url);
			msg.mediaObject = webPage;
		} else if (code == SHARE_CODE_SHARE && dataIn != null && dataIn instanceof HashMap) {
			Bitmap bitmap = (Bitmap) ((HashMap)dataIn).get("image");

			// The thumbnail is always the launcher icon. The 400x400 "thumb" put in the map by
			// CGSuccFragment is not read here.
			Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.setThumbImage(thumbBitmap);
			
			msg.title = getString(R.string.share_invite_title);
			msg.description = getString(R.string.share_help_detail);
			
			WXImageObject imgObj = new WXImageObject(bitmap);
			WXMusicObject musicObj = new WXMusicObject();
			String curMusicId = (String) ((HashMap)dataIn).get("music");
			
			// The audio URL is the music id placed between a fixed prefix and ".mp3".
			String musicUrl = "http://video.media.example/i3/guessstar/" + curMusicId + ".mp3";
			musicObj.musicDataUrl = musicUrl;
			musicObj.musicUrl = "http://mobile.media.example/mobile/guesstar.html";  
			
			// Without "music" (game over) the image is sent.
			if (!TextUtils.isEmpty(curMusicId)) {
				msg.mediaObject = musicObj;
			} else {
				msg.mediaObject = imgObj;
			}
		}
		
		req.message = msg;
		CGApplication.INSTANCE.api.sendReq(req);
		// Analytics fire only for data carrying a "help" key: scene 1 logs the timeline event, and
		// any other scene logs the friend event.
		if (dataIn != null && dataIn instanceof HashMap && ((HashMap)dataIn).containsKey("help")) {
			if (type == 1) {
				MobclickAgent.onEvent(getContext(), "event_guess_share_help_timeline");
			} else {
				MobclickAgent.onEvent(getContext(), "event_guess_share_help_friend");
			}
		}
	}
	
	private void pubToSina() {
		Oauth2AccessToken access_token = CGTokenInfo.getInstance().getToken();
		SinaWeiBo mSina = ((CGBaseActivity)getContext()).mSina;
		if (access_token == null) {
			//弹出授权页面
			mSina.authorize();
			MobclickAgent.onEvent(getContext(), "event_guess_share_authorize_sina");
		} else if (dataIn != null && dataIn instanceof HashMap){ 
			HashMap  dataMap = (HashMap)dataIn;
			Bitmap bitmap = (Bitmap) ((HashMap)dataIn).get("image");
			
			String path = Environment.getExternalStorageDirectory() + "/guessstar/kxguessstar_upload_tmp.jpg";
			ImageCache.saveBitmapToFileWithAbsolutePath(getContext(), bitmap, null, path);
			
			String theContent = getString(R.string.share_invite_detail) + "http://mobile.media.example/mobile/guesstar.html";
			SinaUploadListener upload = new SinaUploadListener(null);
			StatusesAPI status = new StatusesAPI(access_token);
			
			status.upload(theContent, path, "", "", upload);
			
			Toast toast = Toast.makeText(getContext(), R.string.share_sina_complete, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            MobclickAgent.onEvent(getContext(), "event_guess_share_sina_complete");
		}
	}
}
