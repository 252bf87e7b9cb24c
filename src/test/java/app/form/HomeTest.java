package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.AppData;
import net.pelratra.android.soccer_enL.Main;
import ralrarex.android.scene.Scene;

/**
 * The home (GameForm) of a new game through Main as the launcher starts it (issue 9): the clock,
 * the trial end, save and continue.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	private ActivityController<Main> controller;

	@After
	public void stop() throws InterruptedException
	{
		restart();
	}

	@Test
	public void clockRollsWeekAndMonthInFastMode() throws InterruptedException
	{
		final int[] clock = newGameAtHome().saveState.values;
		clock[13] = 1;
		clock[3] = 3;
		clock[4] = 10800 - 300;
		runHomeUntil(() -> clock[2] == 1);
		assertEquals(0, clock[1]);
		assertEquals(0, clock[3]);
		assertTrue(clock[4] < 300);
	}

	@Test
	public void secondYearEndsTheTrialAtTheStorePage() throws InterruptedException
	{
		final int[] clock = newGameAtHome().saveState.values;
		clock[13] = 1;
		clock[2] = 11;
		clock[3] = 3;
		clock[4] = 10800 - 300;
		final Intent[] store = new Intent[1];
		runHomeUntil(() -> (store[0] = Shadows.shadowOf(controller.get()).getNextStartedActivity()) != null);
		assertEquals("market://details?id=net.pelratra.android.soccer_en", store[0].getDataString());
		assertEquals(1, clock[1]);
		// nothing is left to play on
		idle(1000);
		assertNull(FrameTimer.getInstance().top());
		assertEquals(0, clock[2]);
	}

	@Test
	public void saveThenContinueAfterRestartRestoresTheClub() throws InterruptedException
	{
		final AppData game = newGameAtHome();
		game.saveState.longs[0] = -1234;
		game.saveState.values[2] = 5;
		game.saveState.values[4] = 0;
		// action 3 (left soft key) saves
		press(KeyEvent.KEYCODE_SOFT_LEFT, () -> isMode(16));
		waitFor(() -> game.gameData.values[6] / 100 % 100 == 5);
		final int year = game.saveState.values[1], month = game.saveState.values[2], week = game.saveState.values[3];
		final long funds = game.saveState.longs[0];
		restart();
		start();
		// continue is the first entry
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> FrameTimer.getInstance().sceneAt(0) == game.homeForm);
		assertEquals("Lions", game.teams[0].name);
		assertEquals("Lions", game.saveState.texts[0]);
		// visitors to the buildings may bring a little income in the first steps at home
		assertEquals(funds, game.saveState.longs[0], 100);
		assertEquals(year, game.saveState.values[1]);
		assertEquals(month, game.saveState.values[2]);
		assertEquals(week, game.saveState.values[3]);
	}

	/** Starts Main, registers the new team "Lions" from the title and waits for home on top. */
	private AppData newGameAtHome() throws InterruptedException
	{
		start();
		press(KeyEvent.KEYCODE_DPAD_DOWN, () -> cursor() == 1);
		// the overwrite question starts on "no": left moves to "yes"
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> isMode(1));
		press(KeyEvent.KEYCODE_DPAD_LEFT, () -> cursor() == 0);
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> isMode(71));
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("Lions");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		press(KeyEvent.KEYCODE_DPAD_UP, () -> cursor() == 3);
		final AppData game = AppData.getInstance();
		press(KeyEvent.KEYCODE_DPAD_CENTER, () -> FrameTimer.getInstance().sceneAt(0) == game.homeForm);
		runHomeUntil(() -> FrameTimer.getInstance().top() == game.homeForm);
		return game;
	}

	/** Presses the key until done holds: a key pressed while a scene loads is dropped. */
	private void press(final int code, final BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++)
		{
			key(code);
			for (long end = System.currentTimeMillis() + 1500; !done.getAsBoolean() && System.currentTimeMillis() < end; idle(50))
			{
			}
		}
		assertTrue("key " + code + " in vain, top " + FrameTimer.getInstance().top(), done.getAsBoolean());
	}

	private static boolean isMode(final int mode)
	{
		final Scene top = FrameTimer.getInstance().top();
		return top instanceof ClubScreen && ((ClubScreen) top).mode == mode;
	}

	/** The cursor of the ClubScreen on top. */
	private static int cursor()
	{
		final Scene top = FrameTimer.getInstance().top();
		return top instanceof ClubScreen ? top.getValue(0x20000, 0) : -1;
	}

	/** Lets home run until done, closing the talk and message windows (ClubScreen mode 0) it opens. */
	private void runHomeUntil(final BooleanSupplier done) throws InterruptedException
	{
		boolean there = done.getAsBoolean();
		for (long end = System.currentTimeMillis() + 20000; !there && System.currentTimeMillis() < end; there = done.getAsBoolean())
		{
			final Scene top = FrameTimer.getInstance().top();
			if (top instanceof ClubScreen && ((ClubScreen) top).mode == 0)
			{
				key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			idle(100);
		}
		assertTrue("home did not get there, top " + FrameTimer.getInstance().top(), there);
	}

	/** Closes the activity and waits for its game thread to end: the next one shares the scene stack. */
	private void restart() throws InterruptedException
	{
		controller.pause().stop().destroy();
		for (final Thread thread : Thread.getAllStackTraces().keySet())
		{
			for (long end = System.currentTimeMillis() + 5000; thread.getName().equals("game") && thread.isAlive() && System.currentTimeMillis() < end; idle(50))
			{
			}
		}
	}

	private void start() throws InterruptedException
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		waitFor(() -> isMode(22));
	}

	private static void waitFor(final BooleanSupplier done) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; idle(50))
		{
		}
		assertTrue("waited in vain, top " + FrameTimer.getInstance().top(), done.getAsBoolean());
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
