package net.pelratra.android.soccer_enL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ralrarex.android.ui.Canvas2;

/**
 * The launcher: starts Main in its host (Robolectric), gives it window focus, lets the game thread
 * run, delivers the steps it is given and writes the screen to target/play/NN.png.
 * Steps (comma-separated, in -Dplay): wait:MS, key:left|up|right|down|ok|sharp|softleft|softright, tap:X:Y (view
 * pixels), yes / no (answers the open dialog), shot.
 * Run: mvn test -Dtest=Play -Dplay=wait:3000,shot,key:ok,wait:1000,shot
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	private Main main;

	@Test
	public void play() throws Exception
	{
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		main = controller.get();
		int shots = 0;
		for (final String step : System.getProperty("play", "wait:3000,shot").split(","))
		{
			final String[] p = step.trim().split(":");
			if (p[0].equals("wait"))
			{
				idle(Long.parseLong(p[1]));
			}
			else if (p[0].equals("key"))
			{
				final int code = keyCode(p[1]);
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				idle(100);
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				idle(100);
			}
			else if (p[0].equals("tap"))
			{
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(p[1]), Float.parseFloat(p[2]));
				idle(100);
				touch(MotionEvent.ACTION_UP, Float.parseFloat(p[1]), Float.parseFloat(p[2]));
				idle(100);
			}
			else if (p[0].equals("yes") || p[0].equals("no"))
			{
				final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				dialog.getButton(p[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				idle(100);
			}
			else if (p[0].equals("shot"))
			{
				shot(shots++);
			}
		}
		controller.pause();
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

	private static int keyCode(final String name)
	{
		if (name.equals("left")) return KeyEvent.KEYCODE_DPAD_LEFT;
		if (name.equals("up")) return KeyEvent.KEYCODE_DPAD_UP;
		if (name.equals("right")) return KeyEvent.KEYCODE_DPAD_RIGHT;
		if (name.equals("down")) return KeyEvent.KEYCODE_DPAD_DOWN;
		if (name.equals("sharp")) return KeyEvent.KEYCODE_POUND;
		if (name.equals("softleft")) return KeyEvent.KEYCODE_SOFT_LEFT;
		if (name.equals("softright")) return KeyEvent.KEYCODE_SOFT_RIGHT;
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	private static void touch(final int action, final float x, final float y)
	{
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		Canvas2.getInstance().dispatchTouchEvent(event);
		event.recycle();
	}

	private static void shot(final int index) throws Exception
	{
		final Canvas2 view = Canvas2.getInstance();
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		final File file = new File(String.format("target/play/%02d.png", index));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("play: wrote " + file);
	}
}
