package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.AppData;
import app.game.BattleBoard;

/**
 * Events (events.txt) fire on their dates and do what their rows hold: the menus open, a news
 * bulletin and an event card appear; from a new game to a league's match day.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	@Test
	public void eventsOpenTheMenusAndALeagueMatchDayComes() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		// before the first event the match entry only talks (152)
		driver.openMenu(0, 0);
		assertTrue(game.hasFlag(152));
		driver.backHome();
		// event 20, the second week: the cup and the club operations, not yet the league
		driver.runWeeksUntil(() -> game.hasFlag(20) && GameDriver.isMode(0));
		assertTrue(board.hasFlag(8) && board.hasFlag(2) && board.hasFlag(4) && board.hasFlag(16) && board.hasFlag(32));
		assertFalse(board.hasFlag(1));
		// event 21, the second month: its news bulletin, and the league opens
		driver.runWeeksUntil(() -> GameDriver.isMode(17));
		assertEquals("News 21", GameDriver.field(GameDriver.top(), "headerText"));
		assertTrue(board.hasFlag(1));
		// event 9, two weeks later: its card
		driver.runWeeksUntil(() -> GameDriver.isMode(13));
		assertEquals("Event 9", ((String[]) GameDriver.field(GameDriver.top(), "eventTitles"))[0]);
		driver.backHome();
		// the shop's income pays the fee of the league listed first
		driver.runHomeUntil(() -> game.saveState.longs[0] >= Math.max(game.leagues[0].timeLimit, game.leagues[1].timeLimit));
		driver.openMenu(0, 5);
		driver.choose(GameDriver.row(6), 34);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(35));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.getPhase() == 0);
		driver.runWeeksUntil(() -> GameDriver.isMode(78));
	}
}
