package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.model.Badge;
import app.battle.model.Facility2;
import app.battle.model.Player;
import app.battle.model.Unit;
import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.ui.Canvas2;

/**
 * Sponsors, community activities, ticket price and special training from the main menu
 * of a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubActivitiesTest
{
	private final GameDriver driver = new GameDriver();
	private AppData game;
	private BattleBoard board;

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	/**
	 * A new game with every stat at 50 (home's shops raise them as it runs: tests read them once a menu is
	 * open and home stands), once the events have opened the board flag (the flags open menu entries),
	 * and then setUp run while the game holds still.
	 */
	private void startWith(final int flag, final Runnable setUp) throws InterruptedException
	{
		game = driver.newGameAtHome();
		board = BattleBoard.getInstance();
		driver.runWeeksUntil(() -> board.hasFlag(flag));
		driver.whileGameWaits(() ->
		{
			Arrays.fill(board.bonuses, 50);
			setUp.run();
		});
	}

	/** Club management → 42 → 43 pays the stat → 44: below 100 message 92, at 100 the sponsor signs (state 2). */
	@Test
	public void sponsorNegotiationSignsOnlyAtFullLevel() throws InterruptedException
	{
		startWith(32, () ->
		{
			final Unit sponsor = game.sponsors[0];
			sponsor.unitType = 5;
			sponsor.level = 1;
			sponsor.power = 1000;
		});
		final Unit sponsor = game.sponsors[0];
		driver.openMenu(2, 7);
		final int stat = board.bonuses[sponsor.slot];
		driver.choose(GameDriver.row(16), 42);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(43));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(44));
		assertEquals(stat - 5, board.bonuses[sponsor.slot]);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(0));
		assertEquals(sponsor.id, ((ClubScreen) GameDriver.top()).targetId);
		assertEquals(1, sponsor.state);
		// at level 100 the negotiation cannot fail (the level is read when 44 loads)
		sponsor.level = 100;
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(42));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(43));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(44));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(44));
		assertEquals(2, sponsor.state);
		assertEquals(stat - 10, board.bonuses[sponsor.slot]);
	}

	/** 39 → 40 runs the second activity, which has a cost (stat paid, phase 2); 200 home ticks later 41 pays progress and fan stats. */
	@Test
	public void communityActivityPaysOutAfter200Ticks() throws InterruptedException
	{
		startWith(2, () -> { });
		final Facility2 act = game.fanActs[1];
		final int[] before = board.cellFlags.clone();
		driver.openMenu(2, 7);
		final int stat = board.bonuses[act.kind];
		driver.choose(GameDriver.row(14), 39);
		driver.choose(1, 40);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(40));
		assertEquals(2, act.phase);
		assertEquals(stat - act.levels[0], board.bonuses[act.kind]);
		driver.runHomeUntil(() -> GameDriver.isMode(41));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> !GameDriver.isMode(41));
		assertEquals(1, act.phase);
		assertEquals(act.power, act.progress);
		for (int i = 0; i < before.length; i++)
		{
			assertEquals(before[i] + act.ratios[i][0], board.cellFlags[i]);
		}
	}

	/** The cost-0 activity opens 68: left raises the price by 1000 up to the cap, cancel restores, yes saves. */
	@Test
	public void ticketPriceIsCappedRestoredOrSaved() throws InterruptedException
	{
		// level 0 caps the price at 3000
		startWith(2, () -> board.focus = 0);
		final int price = board.flags;
		assertEquals(1000, price);
		driver.openMenu(2, 7);
		final int stat = board.bonuses[game.fanActs[0].kind];
		driver.choose(GameDriver.row(14), 39);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(40));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(68));
		tap(0x10000, () -> board.flags == 2000);
		tap(0x10000, () -> board.flags == 3000);
		Canvas2.getInstance().postKey(0x10000);
		GameDriver.idle(500);
		assertEquals(3000, board.flags);
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> GameDriver.isMode(39));
		assertEquals(price, board.flags);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(40));
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(68));
		tap(0x10000, () -> board.flags == 2000);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(1));
		// yes: 68 takes the stat and opens message 141
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> game.hasFlag(141));
		assertEquals(2000, board.flags);
		final Facility2 act = game.fanActs[0];
		assertEquals(stat - act.levels[0], board.bonuses[act.kind]);
	}

	/** One tap of the key bits, as the touch arrows give it (a held key would repeat), until done. */
	private void tap(final int bits, final BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++)
		{
			Canvas2.getInstance().postKey(bits);
			for (int j = 0; j < 30 && !done.getAsBoolean(); j++, GameDriver.idle(50))
			{
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** 45: action 7 clears a slot, 47 fills it, 46 picks the second drill, the run pays its stat and 49 trains each slotted player. */
	@Test
	public void specialTrainingRaisesTheSlottedPlayers() throws InterruptedException
	{
		startWith(8, () -> { });
		final Badge drill = game.badges[1];
		driver.openMenu(1, 45);
		final int stat = board.bonuses[drill.limit];
		// action 7 is the left soft key of this screen
		driver.press(KeyEvent.KEYCODE_SOFT_LEFT, () -> Badge.slots[0] == -1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(47));
		final Player picked = (Player) ((Vector<?>) GameDriver.field(GameDriver.top(), "entries2")).elementAt(1);
		tap(0x80000, () -> GameDriver.cursor() == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(45));
		assertEquals(picked.id, Badge.slots[0]);
		tap(0x80000, () -> GameDriver.cursor() == 3);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(46));
		driver.choose(1, 45);
		assertEquals(drill.id, Badge.counter);
		final int[] pending = picked.pendingStats.clone();
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(49));
		assertEquals(stat - 5, board.bonuses[drill.limit]);
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(45));
		for (int i = 0; i < pending.length; i++)
		{
			assertTrue(Badge.weightTable[0][i] > 0);
			assertEquals(pending[i] + Badge.weightTable[0][i], picked.pendingStats[i]);
		}
	}
}
