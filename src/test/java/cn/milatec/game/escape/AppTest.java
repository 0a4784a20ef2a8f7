/*
 * Drives the app's launcher activity under Robolectric and checks what it shows and sets up. Each
 * test builds the activity through launcher(), which resolves the manifest's launch intent, and
 * then moves the controller through its lifecycle. Two tests swap the activity's canvasView field
 * for a RecordingCanvas. Key, pause, resume and destroy calls that the activity passes on then
 * land in a list that is compared as one string. The exit test replaces the JVM's SecurityManager
 * for a single plugin call and removes it again.
 */
package cn.milatec.game.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.milatec.jni.util.PaymentForTC;
import cn.milatec.jni.util.PaymentUtil;
import cn.milatec.jni.util.PlatformUtil;
import cn.milatec.nativecanvas.NativeCanvasView;
import cn.milatec.nativecanvas.plugin.PluginManager;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** Builds the launcher activity that the manifest names, as the launcher does. */
	static ActivityController<? extends Activity> launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the resolved launch intent's component, so the test follows
		// whichever activity the manifest marks as launcher; asSubclass throws ClassCastException
		// if that class is not an Activity.
		Class<? extends Activity> activity =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The controller is returned before any lifecycle step, so each caller chooses when to
		// call setup().
		return Robolectric.buildActivity(activity, launch);
	}

	/** A canvas that records what reaches it. */
	private static class RecordingCanvas extends NativeCanvasView {
		/**
		 * Entries are "key <code>", "pause", "resume" or "destroy", in call order.
		 */
		final List<String> calls = new ArrayList<String>();

		RecordingCanvas(Context context) {
			super(context);
		}

		@Override
		public boolean handleKeyEvent(KeyEvent event) {
			calls.add("key " + event.getKeyCode());
			// The keys test expects dispatchKeyEvent to return true once this canvas is in place.
			return true;
		}

		@Override
		public void onPause() {
			calls.add("pause");
		}

		@Override
		public void onResume() {
			calls.add("resume");
		}

		@Override
		public void onDestroy() {
			calls.add("destroy");
		}
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = (MainActivity) launcher().setup().get();
		System.out.println("Started " + activity.getClass().getName() + " showing "
				+ activity.canvasView.page);

		assertTrue(activity.getApplication() instanceof AdApplication);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.canvasView, content.getChildAt(0));
		// A null page, meaning no page loaded, ends the test with a NullPointerException instead
		// of an assertion failure.
		assertTrue(activity.canvasView.page.contains("<html>"));
		// The startup tasks ran: the helpers answer from the manifest and the ad SDK.
		assertEquals("1.0.0", PlatformUtil.getVersionName());
		assertNotNull(ReflectionHelpers.getStaticField(cn.milatec.jni.util.AdUtil.class, "adManagerClass"));
		// With the SIM operator left unset, set-up is expected to pick PaymentForTC.
		assertTrue(ReflectionHelpers.getStaticField(PaymentUtil.class, "payment") instanceof PaymentForTC);
	}

	@Test
	public void keysPauseAndResumeReachTheCanvas() throws Exception {
		ActivityController<? extends Activity> controller = launcher();
		MainActivity activity = (MainActivity) controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Before setup() the activity has not been created, and the back key is expected not to be
		// consumed.
		assertFalse(activity.dispatchKeyEvent(back));

		controller.setup();
		RecordingCanvas canvas = new RecordingCanvas(activity);
		// Only the field is replaced; the recorder is never added to the view tree, so it sees
		// just what the activity passes on through canvasView.
		activity.canvasView = canvas;
		assertTrue(activity.dispatchKeyEvent(back));
		controller.pause().resume();
		// Key 4 is KEYCODE_BACK; the order shows pause and resume reached the canvas after the
		// key.
		assertEquals("[key 4, pause, resume]", canvas.calls.toString());
	}

	@Test
	public void appExitFinishesAndExits() throws Exception {
		MainActivity activity = (MainActivity) launcher().setup().get();
		RecordingCanvas canvas = new RecordingCanvas(activity);
		activity.canvasView = canvas;

		// Every permission is allowed, but System.exit throws a SecurityException carrying the
		// status, so the exit is observed instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Request id 7 lets the test check below that the plugin answered before exiting.
			PluginManager.callPlugin("app.exit", "exit", 7);
			fail("the process should exit");
		} catch (SecurityException e) {
			// The exit status is expected to be 0, not the request id 7.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager in finally keeps later tests from having System.exit blocked.
			System.setSecurityManager(null);
		}
		// nativeResponse was called with the request id before the exit.
		assertEquals(7, PluginManager.acknowledged);
		// The canvas was destroyed before the exit, and the activity was also set to finish.
		assertEquals("[destroy]", canvas.calls.toString());
		assertTrue(activity.isFinishing());
	}
}
