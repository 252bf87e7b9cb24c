package ralrarex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import ralrarex.android.scene.SceneManager;

/**
 * The game's activity. It shows a Canvas2, runs runGame on a thread of its own from the first
 * resume on, and hands key events to the Canvas2 as key bits.
 */
public abstract class IApplication extends Activity
{
	private static IApplication instance;

	private Handler handler;
	private Thread gameThread;
	private volatile boolean active;
	private volatile boolean terminated;

	public static void setInstance(final IApplication application)
	{
		instance = application;
	}

	public static IApplication getInstance()
	{
		return instance;
	}

	public static Context getContext()
	{
		return instance;
	}

	protected abstract void runGame();

	public abstract void stopGame();

	public abstract SceneManager getGameLoop();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
		setContentView(new Canvas2(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		active = true;
		start();
	}

	@Override
	protected void onPause()
	{
		active = false;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		terminated = true;
		stopGame();
		// The game thread ends before another activity can take over the shared instance.
		final Thread thread = gameThread;
		if (thread != null)
		{
			try
			{
				thread.join(1000);
			}
			catch (final InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		super.onDestroy();
	}

	/**
	 * Starts the game thread unless it has already been started.
	 */
	public final synchronized void start()
	{
		if (gameThread == null)
		{
			gameThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					runGame();
				}
			}, "game");
			gameThread.start();
		}
	}

	/**
	 * Ends the game: the activity finishes and isTerminated turns true.
	 */
	public final void exitApp()
	{
		terminated = true;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		});
	}

	public final boolean isActive()
	{
		return active;
	}

	public final boolean isTerminated()
	{
		return terminated;
	}

	/**
	 * Sleeps the calling thread; an interrupt ends the current frame by a GameInterruptedException.
	 */
	public static void sleep(final int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (final InterruptedException e)
		{
			throw new GameInterruptedException();
		}
	}

	public final Handler getHandler()
	{
		return handler;
	}

	/**
	 * The size of the game's view, or of the display while the view has none yet.
	 */
	public final int getDisplayWidth()
	{
		final Canvas2 view = Canvas2.getInstance();
		return view != null && view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	public final int getDisplayHeight()
	{
		final Canvas2 view = Canvas2.getInstance();
		return view != null && view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The display's rotation, 0 to 3 quarter turns.
	 */
	@SuppressWarnings("deprecation")
	public final int getRotation()
	{
		return getWindowManager().getDefaultDisplay().getRotation();
	}

	public final boolean isRotated()
	{
		return getRotation() % 2 == 1;
	}

	/**
	 * The percentage at which the 240-unit layout fills the shorter side of the display.
	 */
	public final int getScale()
	{
		return Math.min(getDisplayWidth(), getDisplayHeight()) * 100 / 240;
	}

	/**
	 * The current orientation as a screen mode.
	 */
	public final int getOrientation()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * The fixed screen mode: the device's own orientation, with the sensor ignored.
	 */
	public final int getDefaultScreenMode()
	{
		return ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
	}

	/**
	 * Sets the requested orientation; -1 follows the sensor.
	 */
	public final void setScreenMode(final int mode)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				setRequestedOrientation(mode);
			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		final int bits = keyBits(keyCode);
		if (bits == 0)
		{
			return super.onKeyDown(keyCode, event);
		}
		Canvas2.getInstance().keyDown(bits);
		return true;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		final int bits = keyBits(keyCode);
		if (bits == 0)
		{
			return super.onKeyUp(keyCode, event);
		}
		Canvas2.getInstance().keyUp(bits);
		return true;
	}

	/**
	 * The game's key bit for an Android key code, 0 for keys the game does not use.
	 */
	static int keyBits(final int keyCode)
	{
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
		{
			return 1 << (keyCode - KeyEvent.KEYCODE_0);
		}
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_STAR:
			return 1 << 10;
		case KeyEvent.KEYCODE_POUND:
			return 1 << 11;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 0x10000;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 0x20000;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 0x40000;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 0x80000;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return 0x100000;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return 0x200000;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return 0x400000;
		default:
			return 0;
		}
	}
}
