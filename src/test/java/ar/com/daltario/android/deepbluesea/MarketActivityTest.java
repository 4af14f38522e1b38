/*
 * Drives the market screen under Robolectric against the billing stub, where a purchase succeeds
 * only after IabHelper.setPaid(true). The @After hook resets that flag because it is static and
 * would carry into later tests. The tests check the coins each buy button adds, that reading the
 * coins clears them, that back is swallowed while the close button finishes, and that debugMemory
 * logs its figures.
 */
package ar.com.daltario.android.deepbluesea;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;

import ar.com.daltario.android.deepbluesea.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly set-up market
	 * activity.
	 */
	private final Activity market = Robolectric.buildActivity(MarketActivity.class).setup().get();

	@After
	public void unpaid() {
		IabHelper.setPaid(false);
	}

	private void buy(int... buttons) {
		for (int id : buttons) {
			market.findViewById(id).performClick();
		}
	}

	@Test
	public void paidCombosAddTheirCoinsUntilTheGameReadsThem() {
		IabHelper.setPaid(true);
		buy(R.id.button_buy1, R.id.button_buy2, R.id.button_buy3, R.id.button_buy4, R.id.button_buy5);
		// The five packs sum to 10659999. The second read gives 0, so readCoins hands the stored
		// total over once and clears it.
		assertEquals(10000 + 50000 + 100000 + 500000 + 9999999, MarketActivity.readCoins(market));
		assertEquals(0, MarketActivity.readCoins(market));
	}

	@Test
	public void anUnpaidPurchaseAddsNothing() {
		buy(R.id.button_buy1);
		assertEquals(0, MarketActivity.readCoins(market));
	}

	@Test
	public void backIsSwallowedAndCloseFinishes() {
		market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(market.isFinishing());
		market.findViewById(R.id.close).performClick();
		assertTrue(market.isFinishing());
	}

	@Test
	public void debugMemoryLogsTheFigures() {
		assertEquals(0, MarketActivity.debugMemory(market));
		String logs = ShadowLog.getLogsForTag("MarketActivity").toString();
		assertTrue(logs.contains("memoryInfo.availMem"));
		assertTrue(logs.contains("Memory: Pss="));
	}
}
