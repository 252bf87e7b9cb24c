package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.model.Facility;
import app.battle.model.Facility2;
import app.battle.model.Player;
import app.data.AppData;
import app.game.BattleBoard;

/**
 * Team organisation, player list/release and player acquisition (issue 10) from the main menu of
 * a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	/** Team organisation (26) → move → pick a starter → action 11 → 28 → a bench player takes the slot. */
	@Test
	public void laneSwapPutsABenchPlayerInTheLineup() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		final Player bench = game.athletes[game.tradePlayers[0].capacity];
		driver.onGameThread(() -> Player.activate(bench.id));
		driver.openMenu(3, 26);
		closeTalk(26);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> board.actionArgs[0] == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 != 0);
		closeTalk(26);
		GameDriver.waitFor(() -> board.mode2 == 6);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 == 7);
		final int slot = ((int[]) board.lanes[board.actionArgs[5] / 10].elementAt(board.actionArgs[5] % 10))[2];
		final Object starter = board.roster.elementAt(slot);
		driver.press(KeyEvent.KEYCODE_SOFT_LEFT, () -> GameDriver.isMode(28));
		// 28 lists the picked starter and the bench
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(26));
		assertSame(bench, board.roster.elementAt(slot));
		assertSame(starter, board.roster.elementAt(11));
		GameDriver.waitFor(() -> board.mode2 == 6);
	}

	/**
	 * Team organisation → 27 list → 30 details of the row → 32 explanation; then 72 "release a
	 * player?" (its event, in the third month) with 12 players → 31 list
	 * → yes: the roster loses the chosen player.
	 */
	@Test
	public void playerDetailsAndRelease() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		driver.openMenu(3, 26);
		closeTalk(26);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> board.actionArgs[0] == 2);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(27));
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 2);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(30));
		assertSame(board.roster.elementAt(2), GameDriver.field(GameDriver.top(), "owner"));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(32));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(30));
		final Player signed = game.athletes[game.tradePlayers[0].capacity];
		driver.onGameThread(() -> Player.activate(signed.id));
		driver.backHome();
		driver.runWeeksUntil(() -> GameDriver.isMode(72));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(31));
		driver.press(KeyEvent.KEYCODE_DPAD_UP, () -> GameDriver.cursor() == 11);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(1));
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> GameDriver.cursor() == 0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(1));
		GameDriver.waitFor(() -> board.roster.size() == 11);
		assertEquals(-1, board.roster.indexOf(signed));
	}

	/**
	 * Club management (flag 16) → 53 offers → 54 pays the fee → 55 timing bar (a start level of
	 * 100 makes it succeed) → 56 signing: the player joins the roster and the club gains fame.
	 */
	@Test
	public void acquisitionPaysAndSignsThePlayer() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		driver.runWeeksUntil(() -> board.hasFlag(16));
		driver.onGameThread(() -> game.saveState.longs[0] = 10000000L);
		driver.openMenu(2, 7);
		driver.choose(GameDriver.row(12), 53);
		final Facility offer = (Facility) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(0);
		final Player player = game.athletes[offer.capacity];
		// the bar's start level: 100 makes it succeed whatever the random steps
		offer.benefit = 100;
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(54));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(55));
		assertEquals(10000000L - offer.bonus, game.saveState.longs[0]);
		// confirm counts from tick 141 of the bar
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(56));
		final int fame = board.cellFlags[2];
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(56));
		assertEquals(12, board.roster.size());
		assertSame(player, board.roster.lastElement());
		assertEquals(Math.min(fame + Facility2.scaleRate(offer.duration, 2), 10000), board.cellFlags[2]);
	}

	/** Closes the talk windows (mode 0) standing above the screen of mode. */
	private void closeTalk(final int mode) throws InterruptedException
	{
		GameDriver.idle(500);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(0));
		GameDriver.waitFor(() -> GameDriver.isMode(mode));
	}
}
