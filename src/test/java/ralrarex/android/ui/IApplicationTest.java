/*
 * Checks two paths between the activity and its game through a Host whose runGame, when ask is
 * set, shows a MessageBox and places show's result in a one-slot queue. Key events sent to the
 * host only become visible in Canvas2's key bits after nextFrame, which the test calls itself.
 * Dialog answers are clicked on the test thread while it idles the main looper, then read from the
 * queue.
 */
package ralrarex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ralrarex.android.scene.SceneManager;

@RunWith(RobolectricTestRunner.class)
public class IApplicationTest
{
	/**
	 * A host whose game, when asked to, asks one yes/no question and hands on the answer.
	 */
	public static class Host extends IApplication
	{
		/**
		 * One slot: add throws if an earlier answer was never polled, so answer takes each result
		 * before the next dialog.
		 */
		static final BlockingQueue<Integer> answers = new ArrayBlockingQueue<Integer>(1);
		/**
		 * volatile so that runGame sees the value the test sets, whichever thread it runs on.
		 */
		static volatile boolean ask;

		public Host()
		{
			setInstance(this);
		}

		@Override
		protected void runGame()
		{
			// With ask false the game returns at once, so the key test runs with no dialog open.
			if (!ask)
			{
				return;
			}
			final MessageBox box = new MessageBox(3, "t");
			box.setMessage("m");
			answers.add(Integer.valueOf(box.show()));
		}

		@Override
		public void stopGame()
		{
		}

		@Override
		public SceneManager getGameLoop()
		{
			return null;
		}
	}

	@Test
	public void keyEventsReachTheGameAsKeyBitsFrameByFrame() throws Exception
	{
		Host.ask = false;
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		final Canvas2 canvas = Canvas2.getInstance();
		host.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		host.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		// Before the next frame, the key bits still show nothing for the press.
		assertFalse(canvas.isPressed(0x100000));
		// A tap between two frames still counts as pressed and held for one frame.
		canvas.nextFrame();
		assertTrue(canvas.isPressed(0x100000) && canvas.isHeld(0x100000));
		canvas.nextFrame();
		assertFalse(canvas.isHeld(0x100000));
		host.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		canvas.nextFrame();
		// The first frame of a new press counts as both pressed and repeated.
		assertTrue(canvas.isPressed(0x10000) && canvas.isRepeated(0x10000));
		// A held key is pressed once, then repeats only after a delay.
		int frames = 1;
		do
		{
			canvas.nextFrame();
			assertFalse(canvas.isPressed(0x10000));
			assertTrue(canvas.isHeld(0x10000));
			frames++;
		}
		while (!canvas.isRepeated(0x10000));
		// Counting the press frame as 1, a repeat on frame 2 would fail here, so at least one held
		// frame without a repeat must pass first.
		assertTrue(frames > 2);
		// onKeyDown returns true for the pound key, so the host consumes it.
		assertTrue(host.onKeyDown(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND)));
		canvas.nextFrame();
		// Only keys still down remain: left, which is held, plus pound; the released centre key is
		// gone.
		assertEquals(0x10000 | 0x800, canvas.getKeyState());
	}

	@Test
	public void aBlockingMessageBoxAnsweredYesReturnsFourAndNoDoesNot() throws Exception
	{
		Host.ask = true;
		Robolectric.buildActivity(Host.class).setup();
		assertEquals(4, answer(true));
		// A fresh setup runs runGame again, so a second dialog is asked.
		Robolectric.buildActivity(Host.class).setup();
		assertFalse(answer(false) == 4);
	}

	/**
	 * getLatestDialog keeps returning the dialog answered last, so this lets the next call wait
	 * for a newer one.
	 */
	private static AlertDialog last;

	/**
	 * Waits for the game's next dialog, presses yes or no, and returns what show gave the game.
	 */
	private static int answer(final boolean yes) throws InterruptedException
	{
		AlertDialog dialog = last;
		// Up to 500 tries of 10 ms, about five seconds.
		for (int i = 0; i < 500 && dialog == last; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		}
		last = dialog;
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		Integer answer = null;
		for (int i = 0; i < 500 && answer == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// The answer reaches the queue only after the click; each try idles the looper, then
			// waits up to 10 ms.
			answer = Host.answers.poll(10, TimeUnit.MILLISECONDS);
		}
		return answer.intValue();
	}
}
