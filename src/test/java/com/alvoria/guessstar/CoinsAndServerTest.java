/*
 * Drives coin purchases end to end against GameServerStub. The start screen fetches an account
 * uid, the play screen's coin button opens PayFragment, and a buy button loads the gateway page in
 * WebViewFragement. A pay check request then credits coins once the server has marked the purchase
 * paid and the page or the fragment closes. Channel-specific buy paths are chosen by rewriting the
 * UMENG_CHANNEL meta-data and restarting. An observer registered for "CGDataPayCheck" counts
 * finished checks, whether they succeed or fail, so tests can wait for them.
 */
package com.alvoria.guessstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvoria.guessstar.activity.CGPlayActivity;
import com.alvoria.guessstar.activity.CGStartActivity;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.DataRequester;
import com.alvoria.guessstar.fragment.PayFragment;
import com.alvoria.guessstar.fragment.WebViewFragement;
import com.alvoria.guessstar.pay.PayManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.anzhi.pay.utils.AnzhiPayments;
import com.dlnetwork.Dianle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class CoinsAndServerTest extends GameTestBase {
	/**
	 * Counts pay check responses of either outcome; JUnit builds a new test instance per method,
	 * so it starts at 0.
	 */
	private int checks;

	@Test
	public void startScreenAccountSetsUserAndIsCachedForNextStart() throws Exception {
		String uid = account();
		// The test expects verify() to be "v" followed by the uid.
		assertEquals("v" + uid, CGGlobalVars.getInstance().verify());

		restartApp();
		// After the restart the uid is gone from memory until initUserWithCache restores it from
		// the saved account.
		assertNull(CGGlobalVars.getInstance().uid());
		assertEquals(uid, CGGlobalVars.getInstance().initUserWithCache().getStringForKey("uid"));
		assertEquals(uid, CGGlobalVars.getInstance().uid());
		assertEquals("v" + uid, CGGlobalVars.getInstance().verify());
	}

	@Test
	public void paidSidBecomesCoinsOnlyAfterTheGatewayPageClosesAndPayCheckRuns() throws Exception {
		final CGPlayActivity play = play();
		click(play.findViewById(R.id.btn_coin));
		// The same PayFragment view is kept across the test, so its buttons can be clicked again
		// after the web page closes.
		View pay = top(play).getView();
		// 没有uid也没有缓存: 提示失败, 并去取账户
		click(pay.findViewById(R.id.buy_btn_2));
		assertEquals(play.getString(R.string.buy_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(top(play) instanceof PayFragment);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CGGlobalVars.getInstance().uid() != null;
			}
		});
		String uid = CGGlobalVars.getInstance().uid();

		click(pay.findViewById(R.id.buy_btn_2));
		WebViewFragement web = (WebViewFragement) top(play);
		Uri url = Uri.parse(shadowOf(webView(web)).getLastLoadedUrl());
		// Compares only scheme, authority and path, so query order does not matter; each parameter
		// is checked below.
		assertEquals(server.baseUrl + "/iap/gateway/", url.getScheme() + "://" + url.getAuthority() + url.getPath());
		// buy_btn_2 maps to sid "2", the button's index.
		assertEquals("2", url.getQueryParameter("sid"));
		assertEquals(uid, url.getQueryParameter("uid"));
		assertEquals("android", url.getQueryParameter("os"));
		assertEquals("1.0.0", url.getQueryParameter("ver"));

		server.markPaid(uid, 2);
		// Marking the purchase paid adds nothing by itself: coins stay at 200 until the page
		// closes and a pay check runs.
		assertEquals(200, coins(play));
		click(web.getView().findViewById(R.id.btn_back));
		assertTrue(top(play) instanceof PayFragment);
		// pay_got_array holds the coins each button grants; index 2 matches sid 2.
		final int[] gots = app.getResources().getIntArray(R.array.pay_got_array);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return coins(play) == 200 + gots[2];
			}
		});

		// 取消也检查一次, 已到账的不再给
		click(pay.findViewById(R.id.btn_cancel));
		assertNull(top(play));
		// Cancel pops PayFragment and runs a second check; waiting for 2 checks and then seeing
		// the same total shows the credited sid is not paid twice.
		waitForChecks(2);
		assertEquals(200 + gots[2], coins(play));

		// Read by reflection to confirm that price i maps to pay_got_array[i] for every button.
		HashMap<Integer, Integer> coinMap = (HashMap<Integer, Integer>) field(PayManager.getInstance(play), "mCoinMap");
		ArrayList<Integer> prices = (ArrayList<Integer>) field(PayManager.getInstance(play), "mPrices");
		assertEquals(prices.size(), gots.length);
		for (int i = 0; i < gots.length; i++) {
			assertEquals(coinMap.get(prices.get(i)).intValue(), gots[i]);
		}
	}

	@Test
	public void gatewayPageBackWalksHistoryBeforeClosing() throws Exception {
		account();
		CGPlayActivity play = play();
		click(play.findViewById(R.id.btn_coin));
		click(top(play).getView().findViewById(R.id.buy_btn_0));
		WebViewFragement web = (WebViewFragement) top(play);
		ShadowWebView page = shadowOf(webView(web));
		String gateway = page.getLastLoadedUrl();
		// Three history entries put the WebView at step=3. btn_back and each back press go back
		// one entry, and only a back press on the first entry pops to PayFragment.
		page.pushEntryToHistory(gateway);
		page.pushEntryToHistory(gateway + "&step=2");
		page.pushEntryToHistory(gateway + "&step=3");

		click(web.getView().findViewById(R.id.btn_back));
		assertEquals(gateway + "&step=2", webView(web).getUrl());
		play.onBackPressed();
		assertEquals(gateway, webView(web).getUrl());
		assertSame(web, top(play));
		play.onBackPressed();
		assertTrue(top(play) instanceof PayFragment);
	}

	@Test
	public void offlineBuyOnlyToastsAndFailedPayCheckCreditsNothing() throws Exception {
		// sid 1 is already paid for this uid, so a total still at 200 after the failing check
		// shows a failed check credits nothing.
		server.markPaid(account(), 1);
		CGPlayActivity play = play();
		click(play.findViewById(R.id.btn_coin));
		View pay = top(play).getView();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the buy path only toasts network_error and stays on PayFragment.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(pay.findViewById(R.id.buy_btn_1));
		assertEquals(play.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(top(play) instanceof PayFragment);

		// 服务端不可达(404)
		KXRequestManager.getInstance().initialize(server.baseUrl + "/down", app);
		click(pay.findViewById(R.id.btn_cancel));
		waitForChecks(1);
		assertEquals(200, coins(play));
	}

	@Test
	public void m360GoesOnOnlyWithQihooUserAndUnpaidGivesNoCoins() throws Exception {
		setChannel("m360");
		CGPlayActivity play = play();
		click(play.findViewById(R.id.btn_coin));
		View pay = top(play).getView();
		click(pay.findViewById(R.id.buy_btn_0));
		// Without stored qihoo_* preferences the m360 buy shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("qihoo_token", "t")
				.putString("qihoo_uid", "q1").putString("qihoo_name", "n").commit();
		// Once the three qihoo_* values are stored, the same button gets as far as the toast
		// asserted below, and no coins are added.
		click(pay.findViewById(R.id.buy_btn_0));
		assertEquals("360支付不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(top(play) instanceof PayFragment);
		assertEquals(200, coins(play));
	}

	@Test
	public void gfanTurnsDianlePointsIntoCoinsOnResumeAndUnpaidGivesNone() throws Exception {
		setChannel("gfan");
		Dianle.setTotalMoney(5);
		ActivityController<CGPlayActivity> controller = Robolectric.buildActivity(CGPlayActivity.class).setup();
		CGPlayActivity play = controller.get();
		click(play.findViewById(R.id.btn_coin));
		// By the first look at the coin label the 5 points have become 20 extra coins (200 to
		// 220); a further pause and resume leaves 220, so the points are not counted twice.
		assertEquals(220, coins(play));
		controller.pause().resume();
		assertEquals(220, coins(play));

		click(top(play).getView().findViewById(R.id.buy_btn_0));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(top(play) instanceof PayFragment);
		assertEquals(220, coins(play));
	}

	@Test
	public void goapkBuysThroughAnzhiAndLogsThePaidPrice() throws Exception {
		setChannel("goapk");
		String uid = account();
		CGPlayActivity play = play();
		click(play.findViewById(R.id.btn_coin));
		View pay = top(play).getView();
		click(pay.findViewById(R.id.buy_btn_2));
		// GameTestBase set AnzhiPayments unpaid, so the first buy fails with pay_fail; after
		// setPaid(true) the credit is immediate, and the price log reaches the server
		// asynchronously.
		assertEquals(play.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(top(play) instanceof PayFragment);
		assertEquals(200, coins(play));

		AnzhiPayments.setPaid(true);
		final int logs = server.payLogs.size();
		click(pay.findViewById(R.id.buy_btn_2));
		int price = ((ArrayList<Integer>) field(PayManager.getInstance(play), "mPrices")).get(2);
		int got = ((HashMap<Integer, Integer>) field(PayManager.getInstance(play), "mCoinMap")).get(price);
		assertEquals(200 + got, coins(play));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reads the list under server's lock while the log request may still be in flight.
				synchronized (server) {
					return server.payLogs.size() == logs + 1;
				}
			}
		});
		assertEquals(uid, server.payLogs.get(logs).get("uid"));
		assertEquals(String.valueOf(price), server.payLogs.get(logs).get("price"));
	}

	// 开始页请求账户, 等到uid
	private String account() throws Exception {
		// Setting up the start screen sends the account request; the uid arrives asynchronously,
		// hence waitFor.
		Robolectric.buildActivity(CGStartActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CGGlobalVars.getInstance().uid() != null;
			}
		});
		return CGGlobalVars.getInstance().uid();
	}

	private CGPlayActivity play() {
		// Registered for "CGDataPayCheck"; success and failure both increment checks, so
		// waitForChecks counts finished checks whatever their result.
		KXRequestManager.getInstance().registerRequestObserver(new DataRequester() {
			@Override
			public void requestSuccessForTask(KXDataTask task) {
				checks++;
			}

			@Override
			public void requestFailedForTask(KXDataTask task, Throwable e) {
				checks++;
			}
		}, "CGDataPayCheck");
		return Robolectric.buildActivity(CGPlayActivity.class).setup().get();
	}

	private void setChannel(String channel) throws Exception {
		// Edits the installed package's meta-data in place, then restarts the app so the new
		// channel takes effect.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
		restartApp();
	}

	private void waitForChecks(final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact match, so if more than n checks complete, the wait runs until the
				// timeout.
				return checks == n;
			}
		});
	}

	private static void click(View v) {
		v.performClick();
		// Idling runs whatever the click posted to the main looper before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment top(Activity a) {
		// The fragment currently in play_push_stack, or null when the stack container is empty.
		return a.getFragmentManager().findFragmentById(R.id.play_push_stack);
	}

	private static WebView webView(Fragment f) {
		return (WebView) f.getView().findViewById(R.id.webView);
	}

	private static int coins(Activity a) {
		// Parses the btn_coin label, so it throws if the label is not a plain integer.
		return Integer.parseInt(((TextView) a.findViewById(R.id.btn_coin)).getText().toString());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
