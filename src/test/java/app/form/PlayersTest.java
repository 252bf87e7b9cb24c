package app.form;

import static org.junit.Assert.assertArrayEquals;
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
import app.battle.model.Policy;
import app.data.AppData;
import app.game.BattleBoard;

/**
 * Team organisation, player list/release and player acquisition from the main menu of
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
		driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		final Object bench = board.roster.elementAt(11);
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
	 * Team organisation → formations → the second, with flag 2, offers 選択 → positions editor: the
	 * forward picked at cell 31 moves to the free cell 21.
	 */
	@Test
	public void positionsEditorMovesAPlayer() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		final Policy formation = game.formations[1];
		driver.openMenu(3, 26);
		closeTalk(26);
		// the board keeps the screen a game before in this JVM left: back to its menu, first entry
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> board.mode2 == 0);
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> board.actionArgs[0] == 0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 != 0);
		closeTalk(26);
		GameDriver.waitFor(() -> board.mode2 == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> board.actionArgs[1] == 1);
		driver.press(KeyEvent.KEYCODE_SOFT_LEFT, () -> board.mode2 == 2);
		for (int cell = 10; cell <= 30; cell += 10)
		{
			final int to = cell;
			driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> board.actionArgs[2] == to);
		}
		// left raises the column digit
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> board.actionArgs[2] == 31);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 == 3);
		driver.press(KeyEvent.KEYCODE_DPAD_UP, () -> board.actionArgs[3] == 21);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 == 2 && board.actionArgs[2] == 21);
		assertArrayEquals(new int[] { 2, 1 }, formation.matrix[9]);
		assertEquals(formation.id, board.heroIndex);
	}

	/**
	 * Team organisation → 27 list → 30 details of the row → 32 explanation; then 72 "release a
	 * player?" (its event, in the third month) with the bench → 31 list
	 * → yes: the roster loses the chosen player.
	 */
	@Test
	public void playerDetailsAndRelease() throws InterruptedException
	{
		driver.newGameAtHome();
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
		final int size = board.roster.size();
		final Object last = board.roster.lastElement();
		driver.backHome();
		driver.runWeeksUntil(() -> GameDriver.isMode(72));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(31));
		driver.press(KeyEvent.KEYCODE_DPAD_UP, () -> GameDriver.cursor() == size - 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(1));
		driver.press(KeyEvent.KEYCODE_DPAD_LEFT, () -> GameDriver.cursor() == 0);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(1));
		GameDriver.waitFor(() -> board.roster.size() == size - 1);
		assertEquals(-1, board.roster.indexOf(last));
	}

	/**
	 * Club management (flag 16) → 53 offers → the second, cheap one → 54 pays the fee → 55 timing
	 * bar (its start level of 100 makes it succeed) → 56 signing: the player joins the roster and
	 * the club gains fame.
	 */
	@Test
	public void acquisitionPaysAndSignsThePlayer() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		driver.runWeeksUntil(() -> board.hasFlag(16));
		driver.whileGameWaits(() -> game.saveState.longs[0] = 10000000L);
		driver.openMenu(2, 7);
		// home's shops earn while it runs; with a menu open it stands
		final long funds = game.saveState.longs[0];
		driver.choose(GameDriver.row(12), 53);
		final Facility offer = (Facility) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(1);
		final Player player = game.athletes[offer.capacity];
		final int size = board.roster.size();
		driver.choose(1, 54);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(55));
		assertEquals(funds - offer.bonus, game.saveState.longs[0]);
		// confirm counts from tick 141 of the bar
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(56));
		final int fame = board.cellFlags[2];
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(56));
		assertEquals(size + 1, board.roster.size());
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
