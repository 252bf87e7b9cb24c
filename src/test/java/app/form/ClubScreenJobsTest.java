package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.battle.model.Player2;
import app.data.AppData;
import app.game.BattleBoard;
import net.pelratra.android.soccer_enL.Main;
import ralrarex.android.scene.Scene;

/**
 * Club management jobs (issue 10) from the main menu of a started game, through Main.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubScreenJobsTest
{
	private ActivityController<Main> controller;
	private AppData game;

	/** Starts Main and a new game from the title (mode 71), and waits for the home scene. */
	@Before
	public void startGame() throws InterruptedException
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		waitForMode(22);
		game = AppData.getInstance();
		// with a save in store 0 the overwrite question comes first; it starts on "no"
		if (choose(1, 1, 71) == 1)
		{
			chooseBy(KeyEvent.KEYCODE_DPAD_LEFT, 0, 71);
		}
		// row 3 starts the game with the default names
		final Scene entry = FrameTimer.getInstance().top();
		for (int attempt = 0; attempt < 3 && FrameTimer.getInstance().top() == entry; attempt++)
		{
			for (int i = 0; i < 4 && cursor(entry) != 3; i++)
			{
				key(KeyEvent.KEYCODE_DPAD_UP);
			}
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			idle(500);
		}
		// the first talk windows stand above home
		waitForHome();
	}

	@After
	public void stop()
	{
		controller.pause().stop().destroy();
	}

	/**
	 * The jobs run one after another in one started game: the program keeps its state in statics
	 * (one game a process), so a second game in the same test JVM does not start cleanly.
	 */
	@Test
	public void jobsFromTheMainMenu() throws InterruptedException
	{
		settingsAreChangedAndSaved();
		howToPlayTurnsTheManualPages();
		mainMenuEntriesOpenTheirScreens();
		facilityUpgradeIsPaid();
	}

	private void settingsAreChangedAndSaved() throws InterruptedException
	{
		openMenu(5, 12);
		choose(1, 14);
		final int screenMode = game.saveState.values[12];
		final int bgm = game.gameData.values[3];
		final int se = game.gameData.values[4];
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		waitForHome();
		assertEquals(1 - screenMode, game.saveState.values[12]);
		// the system record is read back from store 0 as the boot reads it
		game.gameData.values[3] = game.gameData.values[4] = game.gameData.values[14] = -9;
		assertTrue(game.isReady());
		assertEquals(bgm + 1, game.gameData.values[3]);
		assertEquals(se - 1, game.gameData.values[4]);
		assertEquals(1, game.gameData.values[14]);
	}

	private void howToPlayTurnsTheManualPages() throws InterruptedException
	{
		openMenu(5, 12);
		choose(2, 15);
		final ClubScreen help = (ClubScreen) FrameTimer.getInstance().top();
		assertEquals(2, game.manual.length);
		assertEquals(0, page(help));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, page(help));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, page(help));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, page(help));
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		waitForHome();
	}

	private void mainMenuEntriesOpenTheirScreens() throws InterruptedException
	{
		openMenu(1, 45);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		waitForHome();
		openMenu(3, 26);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		waitForHome();
		openMenu(4, 11);
		choose(0, 67);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		waitForHome();
	}

	private static int page(final ClubScreen screen)
	{
		return (Integer) field(screen, "tabIndex");
	}

	private static Object field(final Object screen, final String name)
	{
		try
		{
			final Field field = ClubScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(screen);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Club management (flag 4 opens facilities) → 60 → 63 "invest": its cost leaves the funds. */
	private void facilityUpgradeIsPaid() throws InterruptedException
	{
		BattleBoard.getInstance().setFlag(4);
		game.saveState.longs[0] = 10000000L;
		openMenu(2, 7);
		choose(0, 60);
		final Player2 facility = (Player2) ((Vector<?>) field(FrameTimer.getInstance().top(), "entries2")).elementAt(0);
		final int cost = facility.stat4;
		assertTrue(cost > 0);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForMode(63);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForHome();
		assertEquals(10000000L - cost, game.saveState.longs[0]);
	}

	/** Opens the main menu from home, picks its entry and waits for the screen of mode. */
	private void openMenu(final int entry, final int mode) throws InterruptedException
	{
		for (int attempt = 0; attempt < 3 && waitForModeWithin(0, 3) == -1; attempt++)
		{
			key(KeyEvent.KEYCODE_SOFT_RIGHT);
			waitForModeWithin(3000, 3);
		}
		waitForMode(3);
		choose(entry, mode);
	}

	/** Moves the top menu's cursor to row, confirms and waits for one of modes (sent again if a key was lost). */
	private int choose(final int row, final int... modes) throws InterruptedException
	{
		return chooseBy(KeyEvent.KEYCODE_DPAD_DOWN, row, modes);
	}

	private int chooseBy(final int move, final int row, final int... modes) throws InterruptedException
	{
		for (int attempt = 0; attempt < 3; attempt++)
		{
			final Scene menu = FrameTimer.getInstance().top();
			for (int i = 0; i < 10 && cursor(menu) != row; i++)
			{
				key(move);
			}
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			final int found = waitForModeWithin(3000, modes);
			if (found != -1)
			{
				return found;
			}
		}
		return waitForMode(modes);
	}

	private static int cursor(final Scene menu)
	{
		return (Integer) field(menu, "cursorIndex");
	}

	private static int waitForMode(final int... modes) throws InterruptedException
	{
		final int found = waitForModeWithin(20000, modes);
		if (found == -1)
		{
			throw new AssertionError("ClubScreen mode " + modes[0] + " on top, found " + describe(FrameTimer.getInstance().top()));
		}
		return found;
	}

	private static int waitForModeWithin(final long millis, final int... modes) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; idle(50))
		{
			final Scene top = FrameTimer.getInstance().top();
			for (int i = 0; i < modes.length; i++)
			{
				if (top instanceof ClubScreen && ((ClubScreen) top).mode == modes[i])
				{
					// lets it load (which clears the keys) before keys are sent
					idle(800);
					return modes[i];
				}
			}
		}
		return -1;
	}

	/** Waits until home stays on top; confirm closes the talk windows standing above it. */
	private void waitForHome() throws InterruptedException
	{
		long quiet = 0;
		for (long end = System.currentTimeMillis() + 30000; quiet < 2000 && System.currentTimeMillis() < end;)
		{
			final Scene top = FrameTimer.getInstance().top();
			if (top == game.homeForm)
			{
				idle(100);
				quiet += 100;
			}
			else
			{
				quiet = 0;
				idle(100);
				if (top instanceof ClubScreen && ((ClubScreen) top).mode == 0)
				{
					key(KeyEvent.KEYCODE_DPAD_CENTER);
				}
			}
		}
		assertSame(game.gameData.texts[10] + describe(FrameTimer.getInstance().top()), game.homeForm, FrameTimer.getInstance().top());
	}

	private static String describe(final Scene scene)
	{
		return (scene instanceof ClubScreen) ? "mode " + ((ClubScreen) scene).mode : String.valueOf(scene);
	}

	private void key(final int code) throws InterruptedException
	{
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(2);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(3);
	}

	/** Lets the game run at least count frames (and 100 ms). */
	private static void frames(final int count) throws InterruptedException
	{
		final int start = FrameTimer.getInstance().startFrame();
		idle(100);
		for (long end = System.currentTimeMillis() + 3000; FrameTimer.getInstance().startFrame() - start < count && System.currentTimeMillis() < end;)
		{
			idle(20);
		}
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
