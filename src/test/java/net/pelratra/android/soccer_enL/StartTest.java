package net.pelratra.android.soccer_enL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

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
import app.form.ClubScreen;
import app.form.FrameTimer;
import ralrarex.android.scene.Scene;

/**
 * The start (issue 8) and the title's new game (issue 9), through Main as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private ActivityController<Main> controller;

	@After
	public void stop() throws InterruptedException
	{
		controller.pause().stop().destroy();
		// the game thread ends once its scene stack is empty
		for (long end = System.currentTimeMillis() + 5000; FrameTimer.getInstance().size() > 0 && System.currentTimeMillis() < end; idle(50))
		{
		}
		idle(200);
	}

	@Test
	public void startReachesTitleMenu() throws InterruptedException
	{
		start();
	}

	@Test
	public void newGameReachesHomeWithTheClub() throws InterruptedException
	{
		start();
		final AppData game = AppData.getInstance();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// the overwrite question starts on "no": left moves to "yes"
		waitForMode(1);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForMode(71);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		AlertDialog dialog = null;
		for (long end = System.currentTimeMillis() + 5000; dialog == null && System.currentTimeMillis() < end; idle(50))
		{
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		((EditText) Shadows.shadowOf(dialog).getView()).setText("Lions");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(300);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// home is the bottom scene; the first talk window may stand above it
		for (long end = System.currentTimeMillis() + 10000; FrameTimer.getInstance().sceneAt(0) != game.homeForm && System.currentTimeMillis() < end; idle(50))
		{
		}
		assertSame(game.homeForm, FrameTimer.getInstance().sceneAt(0));
		assertEquals("Lions", game.teams[0].name);
		assertEquals("Lions", game.saveState.texts[0]);
		assertEquals(0, game.saveState.values[1]);
	}

	/** Starts Main and waits for the title menu (ClubScreen mode 22) on top. */
	private void start() throws InterruptedException
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		waitForMode(22);
	}

	private static void waitForMode(final int mode) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; idle(50))
		{
			final Scene top = FrameTimer.getInstance().top();
			// loading clears the keys, and a loaded menu shows its soft-key label
			if (top instanceof ClubScreen && ((ClubScreen) top).mode == mode && top.subtitle.length() > 0)
			{
				idle(200);
				return;
			}
		}
		assertTrue("ClubScreen mode " + mode + " on top, found " + FrameTimer.getInstance().top(), false);
	}

	private void key(final int code) throws InterruptedException
	{
		// a tap: a press is kept until the next frame, and holding it would auto-repeat
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(200);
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
