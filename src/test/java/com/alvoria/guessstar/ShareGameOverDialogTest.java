/*
 * Checks the share messages built for the chat SDK, the game-over reset, token expiry and the
 * dialog helpers. Sends are observed through the sent list of app.api cast to WXAPIImpl: sent(n)
 * asserts the number of sends so far and returns the latest one. Screens are driven by clicking
 * views by id, and a view that is no longer found means its dialog has closed.
 */
package com.alvoria.guessstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.guessstar.activity.CGGameOverActivity;
import com.alvoria.guessstar.activity.CGPlayActivity;
import com.alvoria.guessstar.activity.CGStartActivity;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.CGTokenInfo;
import com.alvoria.guessstar.dialog.CGFancyDialog;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.guessstar.utils.CGDialogUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIImpl;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareGameOverDialogTest extends GameTestBase {

	@Test
	public void inviteSendsWebPageAndOfflineSendsNothing() throws Exception {
		CGStartActivity start = Robolectric.buildActivity(CGStartActivity.class).setup().get();
		start.findViewById(R.id.btn_start_invite).performClick();
		start.findViewById(R.id.share_btn_weixin).performClick();
		// share_btn_weixin sends scene 0; the invite is a web page message with a thumbnail.
		SendMessageToWX.Req req = sent(1);
		assertEquals(0, req.scene);
		assertEquals(start.getString(R.string.share_invite_title), req.message.title);
		assertEquals(start.getString(R.string.share_invite_detail), req.message.description);
		assertEquals(start.getString(R.string.share_invite_url), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);

		// Offline, the circle button toasts network_error and closes the dialog without sending,
		// and cancel closes a reopened dialog; sent(1) confirms the count is still one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start.findViewById(R.id.share_btn_circle).performClick();
		assertEquals(start.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertNull(start.findViewById(R.id.share_btn_circle));
		start.findViewById(R.id.btn_start_invite).performClick();
		start.findViewById(R.id.share_btn_cancel).performClick();
		assertNull(start.findViewById(R.id.share_btn_cancel));
		sent(1);
	}

	@Test
	public void hintAndSuccessScreenShareTheClip() throws Exception {
		CGPlayActivity play = Robolectric.buildActivity(CGPlayActivity.class).setup().get();
		// Built without an intent, so the play screen shows subject 0, whose music value forms the
		// clip URL.
		String clip = "http://video.media.example/i3/guessstar/" + CGSubjectManager.getInstance().subject(0).get("music") + ".mp3";
		play.findViewById(R.id.btn_tishi).performClick();
		play.findViewById(R.id.tip_friend_btn).performClick();
		// The circle button sends scene 1, a music message carrying the subject's clip, and closes
		// the dialog.
		play.findViewById(R.id.share_btn_circle).performClick();
		assertNull(play.findViewById(R.id.share_btn_circle));
		SendMessageToWX.Req req = sent(1);
		assertEquals(1, req.scene);
		assertEquals(play.getString(R.string.share_invite_title), req.message.title);
		assertEquals(play.getString(R.string.share_help_detail), req.message.description);
		assertEquals(clip, ((WXMusicObject) req.message.mediaObject).musicDataUrl);

		answer(play, "程雨桐");
		// Sharing from the success panel sends the same clip as the second message, with scene 0.
		play.findViewById(R.id.btn_succ_share).performClick();
		play.findViewById(R.id.share_btn_weixin).performClick();
		req = sent(2);
		assertEquals(0, req.scene);
		assertEquals(clip, ((WXMusicObject) req.message.mediaObject).musicDataUrl);
	}

	@Test
	public void gameOverResetsSharesImageAndRestartsWithoutCoins() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Stored progress at index 3, with tips and deletes on subject 0, is loaded by restartApp;
		// opening game over resets the index to 0, sets GAME_COMPLETED and clears that answer
		// info.
		prefs.edit().putInt(CGConsts.PREFERENCE_ANS_INDEX, 3)
				.putString(CGConsts.PREFERENCE_ANS_INFO, "{\"subject_0\":{\"tips\":1,\"deletes\":1}}").commit();
		restartApp();
		CGGameOverActivity over = Robolectric.buildActivity(CGGameOverActivity.class).setup().get();
		assertEquals(0, CGSubjectManager.getInstance().currentIndex());
		assertEquals(0, prefs.getInt(CGConsts.PREFERENCE_ANS_INDEX, -1));
		assertTrue(prefs.getBoolean(CGConsts.GAME_COMPLETED, false));
		assertTrue(CGGlobalVars.getInstance().userConfig().fetchAnswerInfo(0).isEmpty());

		over.findViewById(R.id.gameover_btn_share).performClick();
		over.findViewById(R.id.share_btn_weixin).performClick();
		// Sharing from game over sends an image message that carries a bitmap.
		assertNotNull(((WXImageObject) sent(1).message.mediaObject).bitmap);

		over.findViewById(R.id.gameover_btn_restart).performClick();
		CGPlayActivity play = Robolectric.buildActivity(CGPlayActivity.class, shadowOf(over).getNextStartedActivity()).setup().get();
		assertEquals(String.format(play.getString(R.string.cur_question_tip), 1), text(play.findViewById(R.id.center_text)));
		// Coins before the replayed answer; its award of X0 leaves them unchanged, so a replay
		// earns nothing.
		int coin = CGGlobalVars.getInstance().userConfig().coin;
		answer(play, "程雨桐");
		assertEquals("X0", text(play.findViewById(R.id.succ_awardcoin_text)));
		assertEquals(coin, CGGlobalVars.getInstance().userConfig().coin);
	}

	@Test
	public void savedSinaTokenKeepsItsExpiryAcrossRestarts() throws Exception {
		// With "1" as the second argument, the token is still read back after an immediate restart
		// but not after sleeping 1.1 s, so the expiry survives restarts.
		CGTokenInfo.getInstance().save("token", "1");
		restartApp();
		assertNotNull(CGTokenInfo.getInstance().getToken());
		Thread.sleep(1100);
		restartApp();
		assertNull(CGTokenInfo.getInstance().getToken());
	}

	@Test
	public void dialogsShowTheirWordsAndAnswer() throws Exception {
		CGStartActivity a = Robolectric.buildActivity(CGStartActivity.class).setup().get();
		final ArrayList<Integer> heard = new ArrayList<Integer>();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				heard.add(which);
			}
		};
		// Button labels expected on the dialogs: the given text goes on confirm, and the cancel
		// button shows dialog_btn_cancel.
		String yes = a.getString(R.string.dialog_btn_confirm);
		String no = a.getString(R.string.dialog_btn_cancel);

		Dialog d = CGDialogUtil.showAlertDialog(a, "alert", R.string.dialog_btn_confirm, R.string.dialog_btn_cancel, listener, listener);
		assertEquals("alert", text(d.findViewById(R.id.dialog_content)));
		assertEquals(yes, text(d.findViewById(R.id.confirm_btn)));
		d.findViewById(R.id.cancel_btn).performClick();
		assertFalse(d.isShowing());

		d = CGDialogUtil.showTipDialog(a, "tip", R.string.dialog_btn_confirm, listener);
		assertEquals("tip", text(d.findViewById(R.id.dialog_content)));
		assertEquals(no, text(d.findViewById(R.id.cancel_btn)));
		d.findViewById(R.id.confirm_btn).performClick();
		assertFalse(d.isShowing());

		d = CGDialogUtil.showTipDialogWithConfirm(a, "sure", listener);
		assertEquals(View.GONE, d.findViewById(R.id.cancel_btn).getVisibility());
		d.findViewById(R.id.confirm_btn).performClick();
		assertFalse(d.isShowing());

		d = CGDialogUtil.showSelectListDlg(a, new String[] {"A", "B"}, listener, 1);
		assertTrue(withText(d, "A").isShown());
		assertEquals(no, text(d.findViewById(R.id.cancel_btn)));
		withText(d, "B").performClick();
		assertFalse(d.isShowing());
		// In call order: alert cancel gives NEGATIVE, tip confirm gives POSITIVE, confirm-only
		// confirm gives POSITIVE, and list item B gives its index 1.
		assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) heard.get(0));
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) heard.get(1));
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) heard.get(2));
		assertEquals(1, (int) heard.get(3));
		assertEquals(4, heard.size());

		d = new CGFancyDialog.Builder(a).setTitle(R.string.share_invite_title).create();
		assertEquals(a.getString(R.string.share_invite_title), text(d.findViewById(R.id.title)));

		// A null listener is accepted, and dismissDialog closes the dialog.
		d = CGDialogUtil.showTipDialogWithConfirm(a, "x", null);
		CGDialogUtil.dismissDialog(d);
		assertFalse(d.isShowing());
	}

	private SendMessageToWX.Req sent(int count) {
		// Each entry is one request passed to the API's send, kept in order.
		ArrayList<SendMessageToWX.Req> sent = ((WXAPIImpl) app.api).sent;
		assertEquals(count, sent.size());
		// Returns the newest request, at position count - 1.
		return sent.get(count - 1);
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private View withText(Dialog d, String s) {
		// List items are TextView siblings of dialog_content in the same parent; returns null if
		// none has the text.
		ViewGroup root = (ViewGroup) d.findViewById(R.id.dialog_content).getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof TextView && s.equals(text(root.getChildAt(i)))) {
				return root.getChildAt(i);
			}
		}
		return null;
	}

	/** Clicks the visible keys that spell the answer. */
	private void answer(Activity play, String answer) {
		ViewGroup grid = (ViewGroup) play.findViewById(R.id.answer_select_grid);
		for (int c = 0; c < answer.length(); c++) {
			// No bound: a character with no visible key ends in NullPointerException from the null
			// lookup.
			for (int i = 0; ; i++) {
				View key = grid.findViewWithTag("key_" + i);
				if (key.getVisibility() == View.VISIBLE && text(key).equals(answer.substring(c, c + 1))) {
					key.performClick();
					break;
				}
			}
		}
	}
}
