/*
 * Pushes screens straight onto the FrameTimer scene stack or reaches them by key presses through
 * GameDriver, then checks what each leaves behind: a view intent from the catalogue, the best
 * score and medal saved at the end of a game, a high-score view that redraws from the stored best,
 * and debug edits to the save state and board flags. Each test runs between driver.start and
 * driver.stop, and idle pauses let the game thread and the main looper catch up between steps.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.scene.Scene;
import ralrarex.android.scene.SceneManager;
import ralrarex.android.ui.Color2;

/**
 * The lineup catalogue, the end of game, the high-score view and the debug screen,
 * each from the title that Main reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest
{
	private final GameDriver driver = new GameDriver();
	/**
	 * Shared singleton holding the scene stack, so top() always reads whatever screen is currently
	 * in front.
	 */
	private final FrameTimer menu = FrameTimer.getInstance();

	@Before
	public void start() throws InterruptedException
	{
		driver.start();
		// Gives the title time to settle before the first key arrives.
		idle(800);
	}

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	@Test
	public void systemMenuCatalogueOpensLinkOfEntry() throws InterruptedException
	{
		// Pushed directly rather than reached through menus; waitFor(12) then waits until mode 12
		// is showing.
		menu.push(new ClubScreen(12, 124, 0));
		waitFor(12);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(menu.top() instanceof LineupForm);
		idle(800);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent intent = null;
		// The activity starts after the click, not during it, so this polls every 50 ms for up to
		// 5 s; if nothing starts, intent stays null and the next line fails.
		for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; idle(50))
		{
			intent = Shadows.shadowOf(driver.controller.get()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/app?pid=57", intent.getDataString());
	}

	@Test
	public void endOfGameSavesNewBestWithMedal() throws InterruptedException
	{
		final AppData game = AppData.getInstance();
		final BattleBoard board = BattleBoard.getInstance();
		// a new game, as ClubScreen 71 starts it; then what GameForm does in year 8, month 4
		game.startGame("Coach", "Lions");
		board.resetBattle();
		menu.replace(game.homeForm);
		idle(1500);
		// updateStats fills scoreTable from this baseX; the expected best is the sum of column 1
		// over rows 0 to 6.
		board.baseX = 2000;
		board.updateStats();
		long total = 0;
		for (int i = 0; i < 7; i++)
		{
			total += board.scoreTable[i][1];
		}
		final ClubScreen end = new ClubScreen(19, (byte) 0);
		// At 200 fps the ending screens pass quickly; center is pressed until the scene dies or 30
		// s pass, and the rate then goes back to 20.
		menu.setTargetFps(200);
		menu.push(end);
		for (long stop = System.currentTimeMillis() + 30000; SceneManager.isAlive(end) && System.currentTimeMillis() < stop;)
		{
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		menu.setTargetFps(20);
		assertFalse(GameDriver.describe(), SceneManager.isAlive(end));
		// read back once the game thread, which saves it, holds still
		driver.whileGameWaits(() ->
		{
			// Clearing the in-memory best first means the check only passes if isReady brings back
			// the value that was saved.
			game.gameData.longs[0] = 0;
			game.isReady();
		});
		assertEquals(total, game.getBestPoints());
		// The medal is 3 at a total of 75000 or more, otherwise 2; for example, a total of 80000
		// gives 3.
		assertEquals(total >= 75000 ? 3 : 2, game.gameData.values[10]);
	}

	@Test
	public void highScoreShowsSavedBestAndToggles() throws Exception
	{
		final AppData game = AppData.getInstance();
		game.gameData.longs[0] = 1234;
		game.save();
		game.gameData.longs[0] = 0;
		// Saves 1234, clears it in memory, and lets isReady read it back, so the form starts from
		// the stored best.
		game.isReady();
		final RankForm rank = new RankForm();
		menu.push(rank);
		idle(800);
		// choice is private, so it is read by reflection: right moves it to 1, and left returns it
		// to 0.
		final java.lang.reflect.Field choice = RankForm.class.getDeclaredField("choice");
		choice.setAccessible(true);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, choice.getInt(rank));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, choice.getInt(rank));
		driver.controller.pause();
		idle(300);
		// Drawn offscreen after the pause; the second draw differs only in longs[0], so a changed
		// bitmap shows the form reads the best at draw time.
		final Bitmap saved = draw(rank);
		game.gameData.longs[0] = 98765;
		assertFalse(saved.sameAs(draw(rank)));
	}

	@Test
	public void titleKeyOpensDebugScreenWhosePagesEdit() throws InterruptedException
	{
		final AppData game = AppData.getInstance();
		// On the title, key 0 opens DebugScreen.
		key(KeyEvent.KEYCODE_0);
		idle(500);
		assertTrue(menu.top() instanceof DebugScreen);
		// key 0 turns to the parameters; the second row is the year
		key(KeyEvent.KEYCODE_0);
		final int year = game.saveState.values[1];
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(game.saveState.values[1] > year);
		// row 14 opens every menu (the board's flags 1..32), and the new game that follows keeps them
		driver.press(KeyEvent.KEYCODE_DPAD_DOWN, () -> GameDriver.field(menu.top(), "cursor").equals(14));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		// Waits for mode 22 after leaving the debug screen, before a new game checks that flags 1
		// and 32 survived.
		waitFor(22);
		driver.newGame();
		assertTrue(BattleBoard.getInstance().hasFlag(1) && BattleBoard.getInstance().hasFlag(32));
	}

	/**
	 * Renders into a fresh ARGB bitmap the size of Canvas2, independent of what is on screen.
	 */
	private static Bitmap draw(final Scene scene)
	{
		final ralrarex.android.ui.Canvas2 screen = ralrarex.android.ui.Canvas2.getInstance();
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		scene.draw2(new Color2(bitmap));
		return bitmap;
	}

	private void waitFor(final int mode) throws InterruptedException
	{
		GameDriver.waitFor(() -> GameDriver.isMode(mode));
		idle(800);
	}

	private void key(final int code) throws InterruptedException
	{
		driver.key(code);
	}

	private static void idle(final long millis) throws InterruptedException
	{
		GameDriver.idle(millis);
	}
}
