package net.pelratra.android.soccer_enL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ralrarex.android.ui.Canvas2;

/**
 * The launcher: starts Main in its host (Robolectric), gives it window focus, lets the game thread
 * run, delivers the steps it is given and writes the screen to target/play/NN.png, printing beside
 * it the soft-key captions (the activity title) and the open dialog; each Intent the game starts is
 * printed when it starts.
 * Steps (comma-separated, in -Dplay): wait:MS, key:KEY (one press), down:KEY / up:KEY (held across
 * steps) with KEY left|up|right|down|ok|softleft|softright|sharp|star|0..9, tap:X:Y, drag:X1:Y1:X2:Y2
 * (view pixels), pinch:FROM:TO (two fingers' distance in pixels), text:WORDS (types into the open input
 * dialog and answers OK), yes / no (answers the open dialog), restart, shot.
 * Run: mvn test -Dtest=Play -Dplay=wait:3000,shot,key:ok,wait:1000,shot
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	private ActivityController<Main> controller;

	@Test
	public void play() throws Exception
	{
		// the shots of this run only
		final File[] old = new File("target/play").listFiles();
		for (int i = 0; old != null && i < old.length; i++)
		{
			old[i].delete();
		}
		start();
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
				// a short press reaches the game in one frame: down and up together
				final int code = keyCode(p[1]);
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				idle(200);
			}
			else if (p[0].equals("down") || p[0].equals("up"))
			{
				controller.get().dispatchKeyEvent(new KeyEvent(p[0].equals("down") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode(p[1])));
				idle(100);
			}
			else if (p[0].equals("tap"))
			{
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(p[1]), Float.parseFloat(p[2]));
				touch(MotionEvent.ACTION_UP, Float.parseFloat(p[1]), Float.parseFloat(p[2]));
			}
			else if (p[0].equals("drag"))
			{
				final float x = Float.parseFloat(p[1]), y = Float.parseFloat(p[2]), x2 = Float.parseFloat(p[3]), y2 = Float.parseFloat(p[4]);
				touch(MotionEvent.ACTION_DOWN, x, y);
				for (int i = 1; i <= 5; i++)
				{
					touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5);
				}
				touch(MotionEvent.ACTION_UP, x2, y2);
			}
			else if (p[0].equals("pinch"))
			{
				// the first finger rests left of the view's centre, the second one moves from FROM to TO beside it
				final float from = Float.parseFloat(p[1]), to = Float.parseFloat(p[2]);
				final float x = (Canvas2.getInstance().getWidth() - Math.max(from, to)) / 2, y = Canvas2.getInstance().getHeight() / 2;
				touch(MotionEvent.ACTION_DOWN, x, y);
				fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, from);
				for (int i = 1; i < 5; i++)
				{
					fingers(MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 5);
				}
				fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, to);
				touch(MotionEvent.ACTION_UP, x, y);
			}
			else if (p[0].equals("text"))
			{
				final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog == null || !dialog.isShowing() || !(Shadows.shadowOf(dialog).getView() instanceof EditText))
				{
					throw new IllegalArgumentException("no input dialog open for " + step);
				}
				((EditText) Shadows.shadowOf(dialog).getView()).setText(step.trim().substring(5));
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				idle(100);
			}
			else if (p[0].equals("yes") || p[0].equals("no"))
			{
				final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				dialog.getButton(p[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				idle(100);
			}
			else if (p[0].equals("restart"))
			{
				// the activity ends and its game thread with it; the next Main finds the app's files as they were left
				controller.pause().stop().destroy();
				for (final Thread thread : Thread.getAllStackTraces().keySet())
				{
					for (long end = System.currentTimeMillis() + 5000; thread.getName().equals("game") && thread.isAlive() && System.currentTimeMillis() < end; idle(50))
					{
					}
				}
				start();
			}
			else if (p[0].equals("shot"))
			{
				shot(shots++);
			}
			else
			{
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}
		controller.pause();
	}

	private void start()
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
	}

	/** Lets the game thread run for real time while the main looper serves what it posts; prints each Intent started. */
	private void idle(final long millis) throws InterruptedException
	{
		final long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			for (Intent intent; (intent = Shadows.shadowOf(controller.get()).getNextStartedActivity()) != null; )
			{
				System.out.println("play: intent " + intent.getAction() + " " + intent.getDataString());
			}
			Thread.sleep(10);
		}
	}

	private static int keyCode(final String name)
	{
		if (name.equals("left")) return KeyEvent.KEYCODE_DPAD_LEFT;
		if (name.equals("up")) return KeyEvent.KEYCODE_DPAD_UP;
		if (name.equals("right")) return KeyEvent.KEYCODE_DPAD_RIGHT;
		if (name.equals("down")) return KeyEvent.KEYCODE_DPAD_DOWN;
		if (name.equals("ok")) return KeyEvent.KEYCODE_DPAD_CENTER;
		if (name.equals("sharp")) return KeyEvent.KEYCODE_POUND;
		if (name.equals("star")) return KeyEvent.KEYCODE_STAR;
		if (name.equals("softleft")) return KeyEvent.KEYCODE_SOFT_LEFT;
		if (name.equals("softright")) return KeyEvent.KEYCODE_SOFT_RIGHT;
		if (name.matches("[0-9]")) return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
		throw new IllegalArgumentException("unknown key: " + name + " (left, up, right, down, ok, sharp, star, softleft, softright, 0..9)");
	}

	private void touch(final int action, final float x, final float y) throws InterruptedException
	{
		final long now = SystemClock.uptimeMillis();
		dispatch(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A touch of two fingers, the second one apart to the right of the first. */
	private void fingers(final int action, final float x, final float y, final float apart) throws InterruptedException
	{
		final MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		final MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = x;
		at[1].x = x + apart;
		at[0].y = at[1].y = y;
		final long now = SystemClock.uptimeMillis();
		dispatch(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Hands a touch to the game's view and lets a few frames take it. */
	private void dispatch(final MotionEvent event) throws InterruptedException
	{
		Canvas2.getInstance().dispatchTouchEvent(event);
		event.recycle();
		idle(100);
	}

	private void shot(final int index) throws Exception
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
		System.out.println("play: wrote " + file + "  title: " + controller.get().getTitle());
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			final Object input = Shadows.shadowOf(dialog).getView();
			System.out.println("play:   dialog: " + Shadows.shadowOf(dialog).getTitle() + " / " + Shadows.shadowOf(dialog).getMessage()
					+ (input instanceof EditText ? " / input: " + ((EditText) input).getText() : ""));
		}
	}
}
