/*
 * Acts as the engine's native side: it calls the PlatformUtil, AdUtil and PaymentUtil helpers
 * directly and records what PaymentUtil reports back. The NativeSide shadow replaces
 * PaymentUtil.onPaymentDone, so each result lands in a shared list as "<product> paid" or
 * "<product> unpaid", with " off main" added when it did not arrive on the main looper. Each test
 * starts from a freshly set-up launcher activity. Tests that change the SIM operator call
 * PaymentUtil.init again to choose a new payment. SDK singletons and the cached channel id are
 * shared between tests, so tests that change them set them back, most in finally blocks.
 */
package cn.milatec.game.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import a.a.a.AdManager;
import a.a.a.h;
import cn.milatec.jni.util.AdUtil;
import cn.milatec.jni.util.PaymentForMM;
import cn.milatec.jni.util.PaymentForTC;
import cn.milatec.jni.util.PaymentForUC;
import cn.milatec.jni.util.PaymentUtil;
import cn.milatec.jni.util.PlatformUtil;
import com.unicom.dcLoader.Utils;
import mm.purchasesdk.Purchase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Plays the engine's native side: calls the helpers and records what the game tells it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.milatec.jni.util", shadows = NativeCallsTest.NativeSide.class)
public class NativeCallsTest {

	/**
	 * The class's instrumentedPackages setting lets Robolectric rewrite cn.milatec.jni.util so
	 * this shadow takes the method's place there.
	 */
	@Implements(PaymentUtil.class)
	public static class NativeSide {
		/**
		 * Static and cleared before each test; pay() returns this list itself, so results pile up
		 * within one test.
		 */
		static final List<String> told = new ArrayList<String>();

		@Implementation
		protected static void onPaymentDone(String productId, boolean success) {
			// Expected strings without " off main" thereby prove that the helper reported on the
			// main thread.
			boolean onMain = Looper.myLooper() == Looper.getMainLooper();
			told.add(productId + (success ? " paid" : " unpaid") + (onMain ? "" : " off main"));
		}
	}

	private MainActivity activity;
	/**
	 * Shadowed so tests can set the SIM operator that the helpers read.
	 */
	private TelephonyManager telephony;

	@Before
	public void start() throws Exception {
		NativeSide.told.clear();
		// setup() runs the startup helpers, so a payment is already chosen before each test:
		// PaymentForTC under the default operator.
		activity = (MainActivity) AppTest.launcher().setup().get();
		telephony = activity.getSystemService(TelephonyManager.class);
	}

	private static void idleMain() {
		// Runs whatever has been posted to the main looper; the ad spot only shows once this has
		// run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object payment() {
		return ReflectionHelpers.getStaticField(PaymentUtil.class, "payment");
	}

	private static String payCodes() {
		// Copying into a TreeMap sorts the codes by product id, so the string is stable whatever
		// map the payment holds.
		return new TreeMap<String, String>(
				ReflectionHelpers.<Map<String, String>>getField(payment(), "payCodes")).toString();
	}

	/** Pays through the helper as the native side does, and waits for what it is told. */
	private static List<String> pay(String productId) throws InterruptedException {
		int before = NativeSide.told.size();
		PaymentUtil.doPayment(productId, productId, "");
		// Polls up to 1000 times, 10 ms apart, which is about ten seconds of sleeping, and idles
		// the main looper each round so a result posted there can arrive; it stops as soon as the
		// list grows.
		for (int i = 0; i < 1000 && NativeSide.told.size() == before; i++) {
			Thread.sleep(10);
			idleMain();
		}
		// The whole list comes back, not just the new entry, so the third call in a test shows all
		// three results.
		return NativeSide.told;
	}

	@Test
	public void platformFacts() {
		// Each pair is a SIM operator and the provider number expected for it; unknown or empty
		// operators give -1.
		String[][] operators = { { "46000", "1" }, { "46002", "1" }, { "46007", "1" },
				{ "46001", "2" }, { "46003", "3" }, { "46020", "-1" }, { "", "-1" } };
		for (String[] operator : operators) {
			shadowOf(telephony).setSimOperator(operator[0]);
			// The operator string is the assertion message, naming the case that failed.
			assertEquals(operator[0], Integer.parseInt(operator[1]), PlatformUtil.getNetworkProvider());
		}

		assertEquals("aos.cn.milatec.game.escape", PlatformUtil.getPackageName());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// The device id is the String.hashCode of the Wi-Fi MAC address text, written in decimal.
		assertEquals(String.valueOf("0a:1b:2c:3d:4e:5f".hashCode()), PlatformUtil.getDeviceId());
		shadowOf(wifi).setMacAddress(null);
		// With no MAC address the id is "0".
		assertEquals("0", PlatformUtil.getDeviceId());
		Calendar now = Calendar.getInstance();
		// today() packs the date as month * 100 + day, shifting Calendar's zero-based month by
		// one: 5 March gives 3 * 100 + 5 = 305.
		assertEquals((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH),
				PlatformUtil.today());
		assertTrue(PlatformUtil.isAudioEnabled());

		PlatformUtil.exitApp();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsFollowTheOnlineConfig() throws Exception {
		// Read from the app's assets and cached in AdUtil's static channelId field, which is why
		// the last part of this test clears that field first.
		assertEquals("1000000001", AdUtil.getChannelId(activity));
		h spot = h.a(activity);
		// The online config is empty, so the ad key answers its default and ads count as off.
		assertFalse(AdUtil.isAdActived());
		AdUtil.showAdSpot();
		idleMain();
		assertFalse(spot.showing);

		Map<String, String> config = AdManager.getInstance(activity).onlineConfig;
		// The key is the channel id followed by "_1_0_0"; the value "open" turns ads on.
		config.put("1000000001_1_0_0", "open");
		try {
			assertTrue(AdUtil.isAdActived());
			AdUtil.showAdSpot();
			// showAdSpot posts its work, so nothing shows until the main looper is idled.
			assertFalse(spot.showing);
			idleMain();
			assertTrue(spot.showing);
			// Hiding and stopping take effect at once, without idling.
			AdUtil.hideAdSpot();
			assertFalse(spot.showing);
			AdUtil.showAdSpot();
			idleMain();
			AdUtil.stopAdSpot();
			assertFalse(spot.showing);
			AdUtil.close();
			// close releases the ad SDK, so the next h.a call builds a new instance.
			assertNotSame(spot, h.a(activity));
		} finally {
			// AdManager is a process-wide singleton, so the key must not outlive this test.
			config.clear();
		}
		assertEquals(0, AdUtil.getPoints());
		// No points are held, so consuming even one fails.
		assertFalse(AdUtil.consumePoints(1));

		// Without mmiap.xml there is no channel.
		ReflectionHelpers.setStaticField(AdUtil.class, "channelId", null);
		// The system's assets lack the app's file, so the lookup finds no channel.
		assertNull(AdUtil.getChannelId(new ContextWrapper(activity) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		}));
	}

	@Test
	public void paymentFollowsTheSim() {
		shadowOf(telephony).setSimOperator("46000");
		PaymentUtil.init(activity);
		assertTrue(payment() instanceof PaymentForMM);

		shadowOf(telephony).setSimOperator("46001");
		PaymentUtil.init(activity);
		// Operator 46001 alone gives PaymentForTC; only channel id 2200003386, present during
		// init, switches it to PaymentForUC.
		assertTrue(payment() instanceof PaymentForTC);
		ReflectionHelpers.setStaticField(AdUtil.class, "channelId", "2200003386");
		try {
			PaymentUtil.init(activity);
			assertTrue(payment() instanceof PaymentForUC);
		} finally {
			ReflectionHelpers.setStaticField(AdUtil.class, "channelId", null);
		}

		shadowOf(telephony).setSimOperator("46003");
		PaymentUtil.init(activity);
		assertTrue(payment() instanceof PaymentForTC);
	}

	@Test
	public void telecomPaymentFailsAfterADialogAndDropsCallsWhileBusy() throws Exception {
		// Started without waiting, so "life" is still in progress when pay("gold") is called.
		PaymentUtil.doPayment("life", "Life", "");
		// "gold" comes while "life" is still busy, and is dropped.
		assertEquals("[life unpaid]", pay("gold").toString());
		// A progress dialog was shown during the attempt, and the failure toast followed it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("抱歉，付费失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chinaMobilePaysOn102And104() throws Exception {
		shadowOf(telephony).setSimOperator("46000");
		PaymentUtil.init(activity);
		assertEquals("{gold=30000000000101, life=30000000000102}", payCodes());

		Purchase purchase = Purchase.getInstance();
		try {
			// billingCode starts at NOT_PAID (401), so this first order is reported unpaid; codes
			// 102 and 104 both count as paid.
			pay("gold");
			purchase.billingCode = 102;
			pay("gold");
			purchase.billingCode = 104;
			assertEquals("[gold unpaid, gold paid, life paid]", pay("life").toString());
		} finally {
			// Purchase is a singleton shared with later tests, so the code goes back to NOT_PAID.
			purchase.billingCode = Purchase.NOT_PAID;
		}

		((PaymentUtil.Payment) payment()).doPayment("coin", "Coin", "",
				(productId, success) -> fail("an unknown product is not answered"));
		// "coin" has no pay code, so its listener is never called and the payment logs an error
		// under its class name instead.
		assertEquals("product id(coin) not exist!", ShadowLog.getLogsForTag("PaymentForMM").get(0).msg);
	}

	@Test
	public void chinaUnicomPaysOnFlags9And15() throws Exception {
		// The channel id must be set during init for PaymentForUC to be chosen, and is cleared
		// right after.
		ReflectionHelpers.setStaticField(AdUtil.class, "channelId", "2200003386");
		shadowOf(telephony).setSimOperator("46001");
		PaymentUtil.init(activity);
		ReflectionHelpers.setStaticField(AdUtil.class, "channelId", null);
		assertEquals("{gold=001, life=002}", payCodes());

		Utils sdk = Utils.getInstances();
		try {
			// payFlag starts at NOT_PAID (2), so this payment is unpaid; flags 9 and 15 both count
			// as paid.
			pay("gold");
			sdk.payFlag = 9;
			pay("gold");
			sdk.payFlag = 15;
			assertEquals("[gold unpaid, gold paid, life paid]", pay("life").toString());
		} finally {
			// Utils is a singleton, so the flag is reset for later tests.
			sdk.payFlag = Utils.NOT_PAID;
		}
	}
}
