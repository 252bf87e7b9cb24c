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
import app.game.CameraController;
import app.game.PageQueue;
import ralrarex.android.util.StringUtil;

/**
 * Coach, information, facility build/remove and the talk windows of a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachInfoTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	/** Info (11) → coach (50): right picks the next policy, confirm sets it, tells it and fires event 37. */
	@Test
	public void coachPolicySetsTheDifficulty() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		settle(game);
		driver.openMenu(4, 11);
		driver.choose(1, 50);
		final int policy = (board.difficulty + 1) % 3;
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> GameDriver.cursor() == policy);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(0));
		assertEquals(policy, board.difficulty);
		assertTalk(149 + policy);
		// the posted event 37 opens its window at the next step at home
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> game.hasFlag(37));
		GameDriver.waitFor(() -> GameDriver.isMode(0));
		assertTalk(37);
	}

	/**
	 * The coach's contract 52 (its event, in the third month) → "change" tells 112 above the coach
	 * list 51 → right, confirm: the other coach is hired and 113 tells it.
	 */
	@Test
	public void coachIsReplacedFromTheList() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		settle(game);
		final int coach = board.depth;
		driver.runWeeksUntil(() -> GameDriver.isMode(52));
		GameDriver.idle(300);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(0));
		assertTalk(112);
		driver.runHomeUntil(() -> GameDriver.isMode(51));
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> GameDriver.cursor() == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.depth != coach);
		assertEquals(game.supervisors[1 - coach].id, board.depth);
		driver.waitFor(() -> GameDriver.isMode(0));
		assertTalk(113);
		driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
	}

	/**
	 * A free lot picked at home → 61: a shop dearer than the funds is refused (14); → 62 "build": the
	 * cost leaves the funds and the lot starts building.
	 */
	@Test
	public void buildingOnAFreeLotIsPaid() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		settle(game);
		final PageQueue lot = BattleBoard.getInstance().columns2[0];
		driver.whileGameWaits(() ->
		{
			game.saveState.longs[0] = 0L;
			// as a tap on the lot leaves it (GameForm.canProceed): picked, the camera not following keys
			CameraController.getInstance().followCamera = false;
			CameraController.getInstance().selectedObject = lot;
		});
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !(GameDriver.top() instanceof GameForm));
		driver.runHomeUntil(() -> GameDriver.isMode(61));
		final Player2 shop = (Player2) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(0);
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> game.hasFlag(14));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(61));
		driver.press(KeyEvent.KEYCODE_DPAD_UP, () -> GameDriver.cursor() == 0);
		driver.whileGameWaits(() -> game.saveState.longs[0] = 10000000L);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(62));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.top() == game.homeForm);
		assertEquals(10000000L - shop.age, game.saveState.longs[0], 100);
		// building (2), or already built (1)
		assertTrue(lot.state == 2 || lot.state == 1);
		assertEquals(shop.id, lot.pageIndex);
		// the finance page (74) shows the month's facility spending booked by the build
		assertEquals(shop.age, BattleBoard.getInstance().cellTriples[game.saveState.values[2]][1][1]);
		settle(game);
		driver.openMenu(4, 11);
		driver.choose(3, 74);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> (Integer) GameDriver.field(GameDriver.top(), "tabIndex") == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.top() == game.homeForm);
	}

	/** Info (11) → club history (77) lists the flag-4 bonuses; a key down moves to the next row. */
	@Test
	public void historyListsItsRowsAndScrolls() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		settle(game);
		driver.openMenu(4, 11);
		driver.choose(2, 77);
		assertEquals(2, ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).size());
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 1);
	}

	/** A building picked at home → info 65 (its tenant has flag 2) → action 10 → 66 "remove": the lot is cleared. */
	@Test
	public void buildingIsRemoved() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		settle(game);
		PageQueue built = null;
		for (final PageQueue lot : BattleBoard.getInstance().columns2)
		{
			built = (lot.state == 1) ? lot : built;
		}
		final PageQueue lot = built;
		driver.whileGameWaits(() ->
		{
			CameraController.getInstance().followCamera = false;
			CameraController.getInstance().selectedObject = lot;
		});
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(65));
		GameDriver.idle(300);
		driver.press(KeyEvent.KEYCODE_SOFT_LEFT, () -> GameDriver.isMode(66));
		GameDriver.idle(300);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.top() == game.homeForm);
		assertEquals(-1, lot.pageIndex);
		assertTrue(lot.state == 3 || lot.state == 0);
	}

	/** Lets home run until no talk window comes up for a while. */
	private void settle(final AppData game) throws InterruptedException
	{
		do
		{
			driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
			GameDriver.idle(2000);
		}
		while (GameDriver.top() != game.homeForm);
	}

	/** The talk window on top shows the first page of message id. */
	private static void assertTalk(final int id)
	{
		assertTrue(GameDriver.isMode(0));
		final String[] pages = (String[]) GameDriver.field(GameDriver.top(), "parts");
		assertEquals(StringUtil.split(AppData.labels2[id], "\t", true, false)[3], pages[0]);
	}
}
