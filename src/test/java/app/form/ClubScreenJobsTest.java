/*
 * Drives a full game through GameDriver key presses to check three club-management jobs reached
 * from home's main menu. The settings screen changes and stores sound and display options, the
 * manual screen turns between its two pages, and a facility upgrade takes its cost from the funds.
 * Each test starts a new game with newGameAtHome, moves with openMenu and choose, and presses keys
 * until a condition holds. Each test ends with the driver's stop, so the next test's activity gets
 * a free scene stack.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.model.Player2;
import app.data.AppData;
import app.game.BattleBoard;

/**
 * Club management jobs from the main menu of a started game, through Main.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubScreenJobsTest
{
	/**
	 * One driver per test instance: start, called inside newGameAtHome, sets its controller, and
	 * stop closes it again.
	 */
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	@Test
	public void settingsAreChangedAndSaved() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		driver.openMenu(5, 12);
		driver.choose(1, 14);
		// These values are read before any key is pressed so the changes can be checked as ±1
		// offsets; for example, bgm 3 must read 4 after one right press.
		final int screenMode = game.saveState.values[12];
		final int bgm = game.gameData.values[3];
		final int se = game.gameData.values[4];
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> game.saveState.values[12] != screenMode);
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 2);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> game.gameData.values[3] == bgm + 1);
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 3);
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> game.gameData.values[4] == se - 1);
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 4);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> game.gameData.values[14] == 1);
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> GameDriver.top() == game.homeForm);
		// The screen mode flips between 0 and 1, so 1 - screenMode is the other value (0 becomes
		// 1).
		assertEquals(1 - screenMode, game.saveState.values[12]);
		// the system record is read back from store 0 as the boot reads it
		game.gameData.values[3] = game.gameData.values[4] = game.gameData.values[14] = -9;
		assertTrue(game.isReady());
		assertEquals(bgm + 1, game.gameData.values[3]);
		assertEquals(se - 1, game.gameData.values[4]);
		assertEquals(1, game.gameData.values[14]);
	}

	@Test
	public void howToPlayTurnsTheManualPages() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		driver.openMenu(5, 12);
		driver.choose(2, 15);
		final ClubScreen help = (ClubScreen) GameDriver.top();
		// With two pages the tab index wraps: right from 1 returns to 0, and left from 0 goes to
		// 1.
		assertEquals(2, game.manual.length);
		assertEquals(0, GameDriver.field(help, "tabIndex"));
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> GameDriver.field(help, "tabIndex").equals(1));
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> GameDriver.field(help, "tabIndex").equals(0));
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> GameDriver.field(help, "tabIndex").equals(1));
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> GameDriver.top() == game.homeForm);
	}

	/** Club management (flag 4 opens facilities) → 60 → 63 "invest": its cost leaves the funds. */
	@Test
	public void facilityUpgradeIsPaid() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		driver.runWeeksUntil(() -> BattleBoard.getInstance().hasFlag(4));
		// The funds are written while the game thread sleeps, so no game step runs between the
		// write and the upgrade.
		driver.whileGameWaits(() -> game.saveState.longs[0] = 10000000L);
		driver.openMenu(2, 7);
		driver.choose(GameDriver.row(15), 60);
		final Player2 facility = (Player2) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(0);
		final int cost = facility.stat4;
		assertTrue(cost > 0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(63));
		// the level-up window (64) follows; confirm closes it
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.top() == game.homeForm);
		// The last argument lets the funds differ from 10,000,000 minus cost by up to 100.
		assertEquals(10000000L - cost, game.saveState.longs[0], 100);
	}
}
