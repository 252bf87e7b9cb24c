package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.data.AppData;
import app.game.BattleBoard;
import app.game.StageController;
import net.pelratra.android.soccer_enL.Main;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Color2;

/**
 * A league match (issue 11): from match day (ClubScreen 78, 79) through live play to the result
 * pages and back home, through Main as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest
{
	private ActivityController<Main> controller;

	@After
	public void stop() throws InterruptedException
	{
		controller.pause().stop().destroy();
		idle(300);
	}

	@Test
	public void leagueMatchPlaysToTheResultPagesAndHome() throws InterruptedException
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		final AppData game = AppData.getInstance();
		final BattleBoard board = BattleBoard.getInstance();
		waitFor(() -> top() instanceof ClubScreen && ((ClubScreen) top()).mode == 22, 20000);
		final boolean[] done = new boolean[1];
		// on the game thread: a new game as ClubScreen 71 starts it, league 0 entered as ClubScreen
		// 35 does, fast play (setting 13), then match day as GameForm announces it
		FrameTimer.getInstance().push(new Scene(7)
		{
			public boolean load() { return true; }
			public boolean checkReady() { return true; }
			public void draw2(Color2 g) { }
			public boolean destroy() { return true; }
			public int getValue(int key, int value) { return value; }
			public void setValue(int key, int value) { }
			public boolean execute()
			{
				game.startGame("Coach", "Lions");
				board.resetBattle();
				manager.replace(game.homeForm);
				board.setState(0);
				board.activeIndex = 0;
				board.initTables();
				board.gridY = 0;
				game.saveState.values[13] = 1;
				manager.push(new ClubScreen(78, (byte) 0));
				done[0] = true;
				return true;
			}
		});
		waitFor(() -> done[0], 5000);
		final long funds = game.saveState.longs[0];
		// confirm moves on through match day, the intro, the editor, talk windows and result pages;
		// the match itself plays without keys
		final long end = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < end && !(top() == game.homeForm && board.cursorCol == 1))
		{
			if (!(top() == game.matchScene && game.matchScene.pageIndex == 0))
			{
				key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			idle(200);
		}
		assertSame(game.homeForm, top());
		// played to full time: the second half ran out
		assertTrue(board.battleState.secondHalf);
		assertEquals(StageController.periodLength, board.battleState.clock, 0.0f);
		final int own = board.battleState.score[0];
		final int other = board.battleState.score[1];
		final int result = own > other ? 0 : own == other ? 1 : 2;
		assertEquals(1, board.counts[result]);
		assertEquals(1, board.counts[0] + board.counts[1] + board.counts[2]);
		// the league standings: points, the result and the goals of the one match played
		final int[] row = board.findSlotRow(0);
		assertEquals(1, row[1 + result]);
		assertEquals(1, row[1] + row[2] + row[3]);
		assertEquals(new int[] { 3, 1, 0 }[result], row[0]);
		assertEquals(own, row[4]);
		assertEquals(other, row[5]);
		// the revenue page booked the match's income and costs
		assertTrue(game.saveState.longs[0] != funds);
	}

	private static Scene top()
	{
		return FrameTimer.getInstance().top();
	}

	private static void waitFor(final java.util.function.BooleanSupplier condition, final long millis) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; idle(50))
		{
		}
		assertTrue("reached, top " + top(), condition.getAsBoolean());
	}

	private void key(final int code) throws InterruptedException
	{
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(100);
	}

	/** Lets the game thread run for real time while the main looper serves what it posts. */
	private static void idle(final long millis) throws InterruptedException
	{
		final long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}
}
