package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.model.Mission;
import app.battle.model.Stage;
import app.data.AppData;
import app.game.BattleBoard;

/**
 * The match entry of the main menu: league entry, cup entry and withdrawal, from a
 * started game.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueCupTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	/** Match → league (flag 1): no league runs, so the open leagues come up (34); entry pays the fee. */
	@Test
	public void leagueEntryPaysTheFeeAndSetsTheLeague() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		driver.runWeeksUntil(() -> board.hasFlag(1));
		driver.whileGameWaits(() -> game.saveState.longs[0] = 10000000L);
		driver.openMenu(0, 5);
		driver.choose(GameDriver.row(6), 34);
		final Mission league = (Mission) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(35));
		final long funds = game.saveState.longs[0];
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.getPhase() == 0);
		assertEquals(funds - league.timeLimit, game.saveState.longs[0]);
		assertEquals(league.id, board.activeIndex);
		driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
		assertTrue(game.hasFlag(128));
		// in a league the same entry shows its standings (33), whose tabs turn
		driver.openMenu(0, 5);
		driver.choose(GameDriver.row(6), 33);
		final Object standings = GameDriver.top();
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> GameDriver.field(standings, "tabIndex").equals(1));
	}

	/** Match → cup (flag 8) → 58 list → 59 detail: entry pays the stage's goal, starts the cup (phase 1) and names it. */
	@Test
	public void cupEntryPaysTheGoalAndStartsTheCup() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		driver.runWeeksUntil(() -> board.hasFlag(8));
		driver.whileGameWaits(() -> game.saveState.longs[0] = 10000000L);
		driver.openMenu(0, 5);
		driver.choose(GameDriver.row(8), 58);
		final Stage cup = (Stage) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(59));
		final long funds = game.saveState.longs[0];
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.getPhase() == 1);
		assertEquals(funds - cup.goal, game.saveState.longs[0]);
		assertEquals(cup.id, board.lastIndex);
		// its talk window (132) names the cup
		driver.waitFor(() -> GameDriver.isMode(0));
		assertTrue(((String[]) GameDriver.field(GameDriver.top(), "parts"))[0].contains(cup.title));
		driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
		assertTrue(game.hasFlag(132));
	}

	/** Match → withdraw while a league runs → yes: the club leaves the competition (phase 2). */
	@Test
	public void withdrawLeavesTheLeague() throws InterruptedException
	{
		driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		driver.runWeeksUntil(() -> board.hasFlag(8));
		driver.whileGameWaits(() ->
		{
			board.setState(0);
			board.initTables();
			// one round played
			board.cursorCol = 1;
		});
		driver.openMenu(0, 5);
		// the question starts on "no"
		driver.choose(GameDriver.row(9), 1);
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> GameDriver.cursor() == 0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.getPhase() == 2);
		// the league's rounds start over
		assertEquals(0, board.cursorCol);
	}
}
