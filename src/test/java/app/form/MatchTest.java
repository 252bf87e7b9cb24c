package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battle.model.Area;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.Side;
import app.game.StageController;
import app.game.Unit;
import ralrarex.android.ui.Canvas2;

/**
 * A league match: home's week countdown brings match day (ClubScreen 78, 79), live play
 * with the tactic keys and the in-match menu, full time, the result pages and back home; the next
 * match day comes at the date the main menu shows, and its editor's rows open what they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	@Test
	public void matchDayFromHomePlaysToTheResultPages() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		final BattleBoard board = BattleBoard.getInstance();
		final SoccerForm match = game.matchScene;
		final Mission league = game.leagues[0];
		final int[] opponent = new int[1];
		// the results booked before (a rerun in the same JVM finds the first run's)
		final int[] counts = board.counts.clone();
		// league 0 entered as ClubScreen 35 does, one week before its match day, the week nearly
		// over; a cleared game (record 9) lets the speed setting change
		driver.whileGameWaits(() ->
		{
			board.setState(0);
			board.activeIndex = 0;
			board.initTables();
			board.gridY = 0;
			board.cursorRow = league.stage - 1;
			game.saveState.values[4] = 10800 - 150;
			game.gameData.values[9] = 1;
			opponent[0] = league.steps[board.findFreeSlot(0)[0]];
		});
		driver.runHomeUntil(() -> GameDriver.isMode(78));
		assertEquals(league.stage, board.cursorRow);
		final int firstDay = week(game);
		// 78 → 79 shows the round's fixture → the match: intro pages 7, 8, the editor 6, live play 0
		advanceUntil(() -> GameDriver.top() == match && match.pageIndex == 6);
		advanceUntil(() -> GameDriver.top() == match && match.pageIndex == 0);
		assertEquals(0, board.battleState.selected[0]);
		assertEquals(opponent[0], board.battleState.selected[1]);
		assertTrue(opponent[0] != 0);
		// both sides on the pitch, each in its kit: the club's from registration, the rival's its own
		final int rivalKit = game.teams[opponent[0]].height;
		assertTrue(rivalKit != board.draws);
		live(() -> shirtPixels(board.draws) > 0 && shirtPixels(rivalKit) > 0);

		// left cycles the tactic once the panel is open (one frame's press, as a tap on its arrow)
		live(() -> GameDriver.top() == match);
		driver.whileGameWaits(() -> Canvas2.getInstance().postKey(0x10000));
		live(() -> GameDriver.top() == match && match.tacticTimer > 0);
		final int tactic = match.tacticIndex;
		driver.whileGameWaits(() -> Canvas2.getInstance().postKey(0x10000));
		live(() -> GameDriver.top() == match && match.tacticIndex == (tactic + 2) % 3);
		assertEquals(Side.angles[match.tacticIndex], board.districts[0].range);

		// the in-match menu on its soft key → settings: speed "fast" runs two steps a frame
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> GameDriver.isMode(4));
		driver.choose(0, 14);
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.cursor() == 1);
		driver.press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> game.saveState.values[13] == 1);
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> GameDriver.top() == match);
		final int[] steps = new int[4];
		driver.whileGameWaits(() -> sampleSteps(match, steps, 0));
		GameDriver.idle(1000);
		driver.whileGameWaits(() -> sampleSteps(match, steps, 2));
		assertTrue(steps[3] > steps[1]);
		assertEquals(2 * (steps[3] - steps[1]), steps[2] - steps[0]);

		// experience before the match is booked
		final int[] experience = new int[11];
		for (int i = 0; i < 11; i++)
		{
			experience[i] = experience((Player) board.roster.elementAt(i));
		}
		final long[] funds = { 0, Long.MIN_VALUE };
		final int[][] revenue = new int[6][];
		final int[] attendance = new int[1];
		final long end = System.currentTimeMillis() + 240000;
		boolean back = false;
		while (System.currentTimeMillis() < end && !(back = GameDriver.top() == game.homeForm && board.cursorCol == 1))
		{
			final Object top = GameDriver.top();
			final boolean page = top == match;
			if (page && match.pageIndex == 10 && revenue[0] == null)
			{
				// the revenue page books its rows when it runs out: read them before
				driver.whileGameWaits(() ->
				{
					funds[0] = game.saveState.longs[0];
					final int[][] rows = (int[][]) GameDriver.field(match, "statValues");
					for (int i = 0; i < rows.length; i++)
					{
						revenue[i] = rows[i].clone();
					}
					attendance[0] = match.resultCounts[0];
				});
			}
			else if (page && match.pageIndex == 11 && revenue[0] != null && funds[1] == Long.MIN_VALUE)
			{
				driver.whileGameWaits(() -> funds[1] = game.saveState.longs[0]);
			}
			if (top != null && !(page && (match.pageIndex == 0 || match.pageIndex == 10)))
			{
				driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			GameDriver.idle(100);
		}
		// home on top (an event may open on it the next moment)
		assertTrue(back);
		// played to full time
		assertTrue(board.battleState.secondHalf);
		assertEquals(StageController.periodLength, board.battleState.clock, 0.0f);
		final int own = board.battleState.score[0];
		final int other = board.battleState.score[1];
		final int result = own > other ? 0 : own == other ? 1 : 2;
		assertEquals(counts[result] + 1, board.counts[result]);
		assertEquals(counts[0] + counts[1] + counts[2] + 1, board.counts[0] + board.counts[1] + board.counts[2]);

		// revenue: tickets are price × attendance / 10000, wages the eleven's pay; funds change by
		// every row's income less its expense
		assertNotNull(revenue[0]);
		assertEquals(board.flags * attendance[0] / 10000, revenue[0][0]);
		int wages = 0;
		for (int i = 0; i < 11; i++)
		{
			wages += ((Player) board.roster.elementAt(i)).effectiveLevel();
		}
		assertEquals(wages, revenue[4][1]);
		long booked = 0;
		for (final int[] row : revenue)
		{
			booked += row[0] - row[1];
		}
		assertEquals(funds[0] + booked, funds[1]);

		// experience: each of the eleven gains the step the opponent's strength gives, halved on a
		// draw, quartered on a loss
		final Area rival = game.teams[opponent[0]];
		int gain = AppData.clamp(Geometry.interpolate(rival.gauge, 50, 700, 150, 2200, false), 150, 5000);
		gain = result == 0 ? gain : result == 1 ? gain / 2 : gain / 4;
		for (int i = 0; i < 11; i++)
		{
			assertEquals(experience[i] + gain, experience((Player) board.roster.elementAt(i)));
		}

		// the league round: every side played once, the points follow the results, the ranks are
		// 1..n, and the own row holds this match
		final int[] row = board.findSlotRow(0);
		assertEquals(new int[] { 3, 1, 0 }[result], row[0]);
		assertEquals(1, row[1 + result]);
		assertEquals(own, row[4]);
		assertEquals(other, row[5]);
		int scored = 0;
		int conceded = 0;
		int ranks = 0;
		final int[][] table = (int[][]) GameDriver.field(board, "counters");
		for (final int[] side : table)
		{
			assertEquals(1, side[1] + side[2] + side[3]);
			assertEquals(3 * side[1] + side[2], side[0]);
			scored += side[4];
			conceded += side[5];
			ranks |= 1 << side[7];
		}
		assertEquals(scored, conceded);
		assertEquals((1 << table.length + 1) - 2, ranks);
		assertEquals(1, board.cursorCol);

		// the main menu's 次の試合 (weeks from now: the schedule less the weeks counted) is list 34's
		// 日程 after the first match day, and the next match day comes then
		final int shown = week(game) + league.stage - board.cursorRow;
		assertEquals(firstDay + league.stage, shown);
		driver.runWeeksUntil(() -> GameDriver.isMode(78));
		assertEquals(shown, week(game));
		driver.whileGameWaits(() -> opponent[0] = league.steps[board.findFreeSlot(1)[0]]);
		advanceUntil(() -> GameDriver.top() == match && match.pageIndex == 6);
		// the editor's rows: 2 the formations, 3 the players' places, 4 the player list, right of
		// OK the rival's formation; OK kicks off against the second round's rival
		edit(KeyEvent.KEYCODE_DPAD_DOWN, () -> board.actionArgs[0] == 2);
		edit(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 == 1 && board.candidateList.size() > 0);
		edit(KeyEvent.KEYCODE_SOFT_RIGHT, () -> board.mode2 == 0);
		edit(KeyEvent.KEYCODE_DPAD_RIGHT, () -> board.actionArgs[0] == 3);
		edit(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 == 6);
		edit(KeyEvent.KEYCODE_SOFT_RIGHT, () -> board.mode2 == 0);
		edit(KeyEvent.KEYCODE_DPAD_RIGHT, () -> board.actionArgs[0] == 4);
		edit(KeyEvent.KEYCODE_DPAD_CENTER, () -> GameDriver.isMode(27));
		edit(KeyEvent.KEYCODE_SOFT_RIGHT, () -> GameDriver.top() == match);
		edit(KeyEvent.KEYCODE_DPAD_UP, () -> board.actionArgs[0] == 1);
		edit(KeyEvent.KEYCODE_DPAD_RIGHT, () -> board.mode2 == 14);
		// the rival's eleven stand in the lower board (13, 107, 214 × 94), where its figures are drawn
		for (final int[] place : (int[][]) GameDriver.field(board, "lowerLayout"))
		{
			assertTrue(place[0] > 13 && place[0] < 13 + 214 && place[1] > 107 - 5 && place[1] < 107 + 94);
		}
		edit(KeyEvent.KEYCODE_DPAD_CENTER, () -> board.mode2 == 0);
		edit(KeyEvent.KEYCODE_DPAD_CENTER, () -> match.pageIndex == 0);
		assertEquals(opponent[0], board.battleState.selected[1]);
		live(() -> board.battleState.clock > 0);
	}

	/** The week of the year the calendar shows. */
	private static int week(final AppData game)
	{
		return game.saveState.values[2] * 4 + game.saveState.values[3];
	}

	/** One key in the match editor, then the match runs until done. */
	private void edit(final int code, final BooleanSupplier done) throws InterruptedException
	{
		driver.key(code);
		live(done);
	}

	/** Presses confirm, except during live play and while no scene stands loaded on top, until done. */
	private void advanceUntil(final BooleanSupplier done) throws InterruptedException
	{
		final SoccerForm match = AppData.getInstance().matchScene;
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++, GameDriver.idle(100))
		{
			final Object top = GameDriver.top();
			if (top != null && !(top == match && match.pageIndex == 0))
			{
				// one confirm per page: the next only once this one had its effect (or did nothing)
				final int page = match.pageIndex;
				driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
				for (int j = 0; j < 30 && !done.getAsBoolean() && match.pageIndex == page && GameDriver.top() == top; j++, GameDriver.idle(50))
				{
				}
			}
		}
		assertTrue("not reached, page " + match.pageIndex + ", top " + GameDriver.describe(), done.getAsBoolean());
	}

	/** Lets the match run until done, closing the talk windows (ClubScreen mode 0) it opens. */
	private void live(final BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++, GameDriver.idle(100))
		{
			if (GameDriver.isMode(0))
			{
				driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
		}
		assertTrue("not reached, top " + GameDriver.describe(), done.getAsBoolean());
	}

	/** Steps (pageTimer) and frames (tickCounter) of the match so far, into at and at + 1. */
	private static void sampleSteps(final SoccerForm match, final int[] into, final int at)
	{
		into[at] = (Integer) GameDriver.field(match, "pageTimer");
		into[at + 1] = (Integer) GameDriver.field(match, "tickCounter");
	}

	/** Pixels on the screen in the shirt colour of the given kit. */
	private static int shirtPixels(final int kit)
	{
		final Canvas2 view = Canvas2.getInstance();
		final Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		final int[] pixels = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		int count = 0;
		for (final int pixel : pixels)
		{
			count += pixel == Unit.kitColors[kit] ? 1 : 0;
		}
		return count;
	}

	/** All experience earned: the cost of every level reached plus the rest. */
	private static int experience(final Player player)
	{
		int total = player.rest;
		for (int level = 0; level < player.fatigue; level++)
		{
			total += Player.experienceCost(level);
		}
		return total;
	}
}
