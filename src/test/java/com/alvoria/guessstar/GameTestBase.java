/*
 * Shared Robolectric base for the game tests. The static server is started on the first test only,
 * and its URL is written into CGEnvironment.API_PREFIX before the app is created. The payment and
 * points flags are reset before each test. restartApp clears each listed singleton's mInstance
 * field by reflection and runs CGApplication.onCreate again, so preferences survive but in-memory
 * state does not. Subclasses call restartApp in the middle of a test to act as a relaunch, and
 * call waitFor to poll state that background request threads change.
 */
package com.alvoria.guessstar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.guessstar.activity.CGPlayActivity;
import com.alvoria.guessstar.common.CGEnvironment;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.CGTokenInfo;
import com.alvoria.guessstar.pay.DianleJifen;
import com.alvoria.guessstar.pay.Pay360;
import com.alvoria.guessstar.pay.PayManager;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXRequestManager;
import com.anzhi.pay.utils.AnzhiPayments;
import com.dlnetwork.Dianle;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gameserver.GameServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts as a new process would: the app's singletons dropped and CGApplication created
 * again, its server the stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected static GameServerStub server;
	protected CGApplication app;

	@Before
	public void startApp() throws Exception {
		// Static, so one server and its address outlive single tests.
		if (server == null) {
			server = new GameServerStub();
			CGEnvironment.API_PREFIX = server.start();
		}
		Dianle.setTotalMoney(0);
		AnzhiPayments.setPaid(false);
		restartApp();
	}

	protected void restartApp() throws Exception {
		Class[] singletons = {CGGlobalVars.class, CGSubjectManager.class, KXDataManager.class,
				KXRequestManager.class, PayManager.class, Pay360.class, DianleJifen.class, CGTokenInfo.class};
		for (Class c : singletons) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// A separate static reference on CGPlayActivity, cleared too so an activity from the
		// previous run is not reused.
		CGPlayActivity.INSTANCE = null;
		app = (CGApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
	}

	/** Runs the main looper until done holds: requests answer from another thread. */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms for up to 10 s. The main looper is idled before each check so
		// callbacks posted by request threads run, and a timeout throws AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
