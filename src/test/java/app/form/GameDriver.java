package app.form;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.AppData;
import app.game.BattleBoard;
import net.pelratra.android.soccer_enL.Main;
import ralrarex.android.scene.Scene;
import ralrarex.android.scene.SceneManager;
import ralrarex.android.ui.IApplication;

/**
 * Test helper: starts Main as the launcher does and drives the game with keys, waiting in real
 * time while the game thread runs.
 */
public class GameDriver
{
	public ActivityController<Main> controller;

	/** Starts Main and waits for the title menu (ClubScreen 22). */
	public void start() throws InterruptedException
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		waitFor(() -> isMode(22));
	}

	/** Closes the activity and waits for its game thread to end: the next one shares the scene stack. */
	public void stop() throws InterruptedException
	{
		controller.pause().stop().destroy();
		for (final Thread thread : Thread.getAllStackTraces().keySet())
		{
			for (int i = 0; i < 100 && thread.getName().equals("game") && thread.isAlive(); i++, idle(50))
			{
			}
		}
	}

	/**
	 * Starts Main, registers the new team "Lions" from the title and waits for home on top, loaded.
	 * A new game keeps the board's flags (the debug screen's switches): the test's game starts with
	 * the menus closed, as a first game does, and its events open them.
	 */
	public AppData newGameAtHome() throws InterruptedException
	{
		start();
		whileGameWaits(() ->
		{
			try
			{
				final Field flags = BattleBoard.class.getDeclaredField("flagBits");
				flags.setAccessible(true);
				flags.setInt(BattleBoard.getInstance(), 0);
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		});
		return newGame();
	}

	/** From the title, registers the new team "Lions" and waits for home on top, loaded. */
	public AppData newGame() throws InterruptedException
	{
		press(KeyEvent.KEYCODE_DPAD_DOWN, () -> cursor() == 1);
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> isMode(1) || isMode(71));
		if (isMode(1))
		{
			// the overwrite question starts on "no": left moves to "yes"
			press(KeyEvent.KEYCODE_DPAD_LEFT, () -> cursor() == 0);
			press(KeyEvent.KEYCODE_DPAD_CENTER, () -> isMode(71));
		}
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("Lions");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		press(KeyEvent.KEYCODE_DPAD_UP, () -> cursor() == 3);
		final AppData game = AppData.getInstance();
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> FrameTimer.getInstance().sceneAt(0) == game.homeForm);
		// loaded (top()): tests may change what its load reads
		runHomeUntil(() -> top() == game.homeForm);
		return game;
	}

	/** Opens the main menu from home with its soft key, moves to entry and waits for the screen of mode. */
	public void openMenu(final int entry, final int mode) throws InterruptedException
	{
		// a talk window (mode 0) may open above home at any step: confirm closes it
		for (int i = 0; i < 40 && !isMode(3); i++)
		{
			key(isMode(0) ? KeyEvent.KEYCODE_DPAD_CENTER : KeyEvent.KEYCODE_SOFT_RIGHT);
			for (int j = 0; j < 30 && !isMode(3) && !isMode(0); j++, idle(50))
			{
			}
		}
		assertTrue("no main menu, top " + describe(), isMode(3));
		choose(entry, mode);
	}

	/** Moves the cursor of the ClubScreen on top to row and confirms until the screen of mode is on top. */
	public void choose(final int row, final int mode) throws InterruptedException
	{
		press(KeyEvent.KEYCODE_DPAD_DOWN, () -> cursor() == row);
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> isMode(mode));
		idle(300);
	}

	/** Presses the key until done holds: a key pressed while a scene loads is dropped. */
	public void press(final int code, final BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++)
		{
			key(code);
			for (int j = 0; j < 30 && !done.getAsBoolean(); j++, idle(50))
			{
			}
		}
		assertTrue("key " + code + " in vain, top " + describe(), done.getAsBoolean());
	}

	/** One press: down and up within a frame (the press is kept until the next frame; holding would repeat). */
	public void key(final int code) throws InterruptedException
	{
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(200);
	}

	/**
	 * Closes the screen on top if an event opens such: confirm closes a talk window (mode 0) or event
	 * card (13), the right soft key a news bulletin (17); the coach's contract (52) and the release
	 * question (72) have no back key and take their second answer.
	 */
	private boolean closeEventScreen() throws InterruptedException
	{
		if (isMode(0) || isMode(13) || ((isMode(52) || isMode(72)) && cursor() == 1))
		{
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		else if (isMode(52) || isMode(72))
		{
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		else if (isMode(17))
		{
			key(KeyEvent.KEYCODE_SOFT_RIGHT);
		}
		else
		{
			return false;
		}
		return true;
	}

	/** Lets home run until done, closing what events open on it. */
	public void runHomeUntil(final BooleanSupplier done) throws InterruptedException
	{
		boolean there = done.getAsBoolean();
		for (int i = 0; i < 600 && !there; i++, there = done.getAsBoolean())
		{
			closeEventScreen();
			idle(100);
		}
		assertTrue("home did not get there, top " + describe(), there);
	}

	/**
	 * Lets home's clock run until done, each game week's ticks but its last 150 skipped; closes what
	 * opens on the way (event screens as closeEventScreen does, the right soft key any other).
	 */
	public void runWeeksUntil(final BooleanSupplier done) throws InterruptedException
	{
		final AppData game = AppData.getInstance();
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			if (top() == game.homeForm && game.saveState.values[4] < 10800 - 150)
			{
				// checked again while the game holds still: an event may have come in between
				whileGameWaits(() ->
				{
					if (top() == game.homeForm && !done.getAsBoolean())
					{
						game.saveState.values[4] = Math.max(game.saveState.values[4], 10800 - 150);
					}
				});
			}
			else if (!done.getAsBoolean() && !closeEventScreen())
			{
				key(KeyEvent.KEYCODE_SOFT_RIGHT);
			}
			idle(300);
		}
		assertTrue("weeks ran in vain, top " + describe(), done.getAsBoolean());
	}

	/** Goes back to home: confirm closes a message window (mode 0), the right soft key any other screen. */
	public void backHome() throws InterruptedException
	{
		final Scene home = AppData.getInstance().homeForm;
		for (int i = 0; i < 40 && top() != home; i++)
		{
			key(isMode(0) ? KeyEvent.KEYCODE_DPAD_CENTER : KeyEvent.KEYCODE_SOFT_RIGHT);
			idle(500);
		}
		runHomeUntil(() -> top() == home);
	}

	/**
	 * Runs code between two steps of the game thread: without window focus the scene manager only
	 * sleeps (SceneManager.update), so the game holds still until the focus is back.
	 */
	public void whileGameWaits(final Runnable code) throws InterruptedException
	{
		controller.windowFocusChanged(false);
		final StringBuilder where = new StringBuilder();
		// counted in polls, not by the clock: a machine that stalls both threads must not end the wait
		for (int i = 0; i < 1200 && !gameSleeps(where); i++, idle(50))
		{
		}
		assertTrue("the game thread did not hold still, top " + describe()
				+ (where.length() == 0 ? " no game thread" : where), gameSleeps(where));
		code.run();
		controller.windowFocusChanged(true);
	}

	/** Whether the game thread sleeps in SceneManager.update; else where holds the game threads' stacks. */
	private static boolean gameSleeps(final StringBuilder where)
	{
		where.setLength(0);
		for (final Thread thread : Thread.getAllStackTraces().keySet())
		{
			final StackTraceElement[] stack = thread.getName().equals("game") ? thread.getStackTrace() : new StackTraceElement[0];
			for (int i = 0; i + 1 < stack.length; i++)
			{
				if (stack[i].getMethodName().equals("sleep") && stack[i].getClassName().equals(IApplication.class.getName())
						&& stack[i + 1].getClassName().equals(SceneManager.class.getName()))
				{
					return true;
				}
			}
			if (stack.length > 0)
			{
				where.append("\ngame thread ").append(thread.getState()).append(Arrays.toString(stack));
			}
		}
		return false;
	}

	/** The row of menu entry id in the ClubScreen on top. */
	public static int row(final int id)
	{
		final int[][] entries = (int[][]) GameDriver.field(GameDriver.top(), "entries");
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i][0] == id)
			{
				return i;
			}
		}
		throw new AssertionError("no entry " + id);
	}

	/** The scene on top once it has loaded and until it finishes (states 0 and 4), else null. */
	public static Scene top()
	{
		final Scene top;
		try
		{
			top = FrameTimer.getInstance().top();
		}
		catch (IndexOutOfBoundsException e)
		{
			// the game thread took a scene off the stack as this read it
			return null;
		}
		final Object state = top == null ? null : field(top, "state");
		return state == null || state.equals(0) || state.equals(4) ? null : top;
	}

	public static boolean isMode(final int mode)
	{
		final Scene top = top();
		return top instanceof ClubScreen && ((ClubScreen) top).mode == mode;
	}

	/** The cursor row of the ClubScreen on top. */
	public static int cursor()
	{
		final Scene top = top();
		return top instanceof ClubScreen ? top.getValue(0x20000, 0) : -1;
	}

	/** The scene on top, its state, an open dialog and the game's error log (written when the game thread fails). */
	public static String describe()
	{
		final Scene scene = FrameTimer.getInstance().top();
		final AppData game = AppData.getInstance();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((scene instanceof ClubScreen) ? "ClubScreen mode " + ((ClubScreen) scene).mode : String.valueOf(scene))
				+ (scene == null ? "" : " state " + field(scene, "state"))
				+ (dialog == null || !dialog.isShowing() ? "" : " dialog " + Shadows.shadowOf(dialog).getTitle() + " / " + Shadows.shadowOf(dialog).getMessage())
				+ (game.gameData == null ? "" : " log " + game.gameData.texts[10]);
	}

	/** A private field of a ClubScreen (or of the given class). */
	public static Object field(final Object owner, final String name)
	{
		try
		{
			Class<?> type = owner.getClass();
			while (type.getSuperclass() != null && !hasField(type, name))
			{
				type = type.getSuperclass();
			}
			final Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static boolean hasField(final Class<?> type, final String name)
	{
		for (final Field field : type.getDeclaredFields())
		{
			if (field.getName().equals(name))
			{
				return true;
			}
		}
		return false;
	}

	public static void waitFor(final BooleanSupplier done) throws InterruptedException
	{
		waitFor(done, 20000);
	}

	public static void waitFor(final BooleanSupplier done, final long millis) throws InterruptedException
	{
		for (long i = 0; i < millis / 50 && !done.getAsBoolean(); i++, idle(50))
		{
		}
		assertTrue("waited in vain, top " + describe(), done.getAsBoolean());
	}

	/** Lets the game thread run for real time while the main looper serves what it posts. */
	public static void idle(final long millis) throws InterruptedException
	{
		final long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}
}
