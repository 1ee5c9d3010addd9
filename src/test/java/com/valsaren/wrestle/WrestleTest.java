/*
 * Robolectric tests drive the Wrestle activity through its launch, its static entry points and the
 * pay and exit callbacks, then check what happened by reading the log lines that the SDK classes
 * and the native game calls write. Every test gets a new activity from start(), already created,
 * resumed and given window focus. Billing, device-id and dialog work is posted to the main looper,
 * so tests idle it before reading the "cocos2dcpp" log. The billing result is static state shared
 * across tests, so unpaid() puts it back after each one.
 */
package com.valsaren.wrestle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's jobs the way the launcher, the native game and the billing SDKs call them. */
@RunWith(RobolectricTestRunner.class)
public class WrestleTest {

	/**
	 * The exact system UI bitmask the view must carry whenever immersive mode is in force; tests
	 * compare with equality, so one extra or missing flag fails them.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private Intent launchIntent;
	private ActivityController<Wrestle> controller;
	private Wrestle activity;

	/** Starts the launcher activity of the app's package, as a launcher would. */
	@Before
	public void start() {
		// Resolved from the package's manifest, so launch() can check that the launcher entry
		// really names Wrestle.
		launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorleza.jszj");
		// Window focus is given here because the immersive flags are applied on focus; without it
		// the launch check of IMMERSIVE would see 0.
		controller = Robolectric.buildActivity(Wrestle.class, launchIntent).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	@After
	public void unpaid() {
		// GameInterface keeps the billing result in a static field, so a test that set 1 or 3
		// would otherwise leak it into later tests.
		GameInterface.setBillingResult(2);
	}

	/** The messages logged under the tag, in order. */
	private static List<String> logged(String tag) {
		// The order of the list is the order of the Log calls, which the tests rely on to find
		// first and last events.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static String lastGameCall() {
		List<String> calls = logged("cocos2dcpp");
		// Assumes at least one game call was logged; with none, get(-1) throws.
		return calls.get(calls.size() - 1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() {
		assertEquals(Wrestle.class.getName(), launchIntent.getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.glSurfaceView, content.getChildAt(0));
		assertEquals(IMMERSIVE, activity.glSurfaceView.getSystemUiVisibility());
		assertTrue(logged("AI").get(0).startsWith("ID"));
		assertTrue(logged("GameInterface").get(0).startsWith("initializeApp"));
	}

	@Test
	public void purchaseMapsTheCodeAndReportsTheUnpaidAnswer() throws InterruptedException {
		// The pay code 5157181 reaches billing as index "003", and the unpaid answer 2 comes back
		// to the game as failure code 3.
		Wrestle.sendPayMessage("5157181");
		idle();
		assertEquals("doBilling 003 -> 2", logged("GameInterface").get(1));
		assertEquals("payFailed1 3", lastGameCall());

		// Calling from a thread other than the main one must still reach the game, here 5157183
		// giving 5, once the main looper runs.
		Thread game = new Thread(() -> Wrestle.sendPayMessage("5157183"));
		game.start();
		game.join();
		idle();
		assertEquals("payFailed1 5", lastGameCall());
	}

	@Test
	public void purchaseResults() {
		// A code with no billing index is reported straight back as a failure carrying the code
		// itself, 42.
		Wrestle.sendPayMessage("42");
		idle();
		assertEquals("payFailed1 42", lastGameCall());

		// Result 1 maps to paySuccess1 and result 3 to payCancel1, as the next steps show.
		GameInterface.setBillingResult(1);
		Wrestle.sendPayMessage("5157179");
		idle();
		assertEquals("paySuccess1", lastGameCall());

		GameInterface.setBillingResult(3);
		Wrestle.sendPayMessage("5157180");
		idle();
		assertEquals("payCancel1", lastGameCall());
	}

	@Test
	public void egamePayResultsReachTheGame() {
		// These callbacks reach the game without idling the looper, so the three calls appear in
		// order.
		activity.paySuccess(new HashMap<>());
		activity.payFailed(new HashMap<>(), 7);
		activity.payCancel(new HashMap<>());
		assertEquals(List.of("paySuccess1", "payFailed1 7", "payCancel1"), logged("cocos2dcpp"));
	}

	@Test
	public void cancellingExitKeepsTheGameRunning() {
		Wrestle.showExitDialog();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The negative button runs onCancelExit, which shows the toast but must not finish the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deviceIdReachesTheGame() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		Wrestle.getDeviceID();
		idle();
		assertEquals("nativeReturnActivityInfo 860000000000001", lastGameCall());
	}

	@Test
	public void networkCheck() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A missing active network, not only a disconnected one, counts as no connection.
		assertTrue(Wrestle.isNetworkConnected());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		assertFalse(Wrestle.isNetworkConnected());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Wrestle.isNetworkConnected());
	}

	@Test
	public void sdkLevel() {
		assertEquals(35, Wrestle.getSDKVersionNumber());
	}

	@Test
	public void immersiveModeComesBack() {
		activity.glSurfaceView.setSystemUiVisibility(0);
		controller.windowFocusChanged(true);
		assertEquals(IMMERSIVE, activity.glSurfaceView.getSystemUiVisibility());

		activity.glSurfaceView.setSystemUiVisibility(0);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key schedules immersive mode again after 1000 ms: at 999 ms the flags are still
		// 0, one more millisecond restores them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, activity.glSurfaceView.getSystemUiVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(IMMERSIVE, activity.glSurfaceView.getSystemUiVisibility());
	}

	@Test
	public void analyticsFollowsTheSessions() {
		// init and onKill must log the same app id and channel given at start, with onResume and
		// onPause between them.
		controller.pause().stop().destroy();
		List<String> events = logged("TalkingDataGA");
		String started = " appId=YOUR_TALKINGDATA_APP_ID channel=E_GAME";
		assertEquals("init" + started, events.get(0));
		assertTrue(events.get(1).startsWith("onResume"));
		assertTrue(events.get(2).startsWith("onPause"));
		assertEquals("onKill" + started, events.get(3));
	}
}
