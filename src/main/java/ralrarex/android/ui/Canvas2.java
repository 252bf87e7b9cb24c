package ralrarex.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import ralrarex.android.pageflip.PageFlipper;

/**
 * The game's view: the frame the game thread draws between beginFrame and endFrame is shown by
 * onDraw, and the key state is kept per frame. Key bits: 1 << 0..9 digits, 1 << 10 '*', 1 << 11
 * '#', 0x10000 left, 0x20000 up, 0x40000 right, 0x80000 down, 0x100000 confirm.
 */
public class Canvas2 extends View
{
	/**
	 * A held key repeats after this many frames, then every REPEAT_STEP frames.
	 */
	private static final int REPEAT_DELAY = 8;
	private static final int REPEAT_STEP = 2;

	private static Canvas2 instance;

	private IApplication application;
	private PageFlipper flipper;
	private final Object lock = new Object();
	private Bitmap frame;
	private Bitmap shown;
	private Color2 frameGraphics;
	private int depth;
	private boolean compact;
	private boolean resized;
	private int flags;
	private int down;
	private int hits;
	private int held;
	private int pressed;
	private int repeated;
	private final int[] heldFrames = new int[32];

	public Canvas2(final IApplication application)
	{
		super(application);
		this.application = application;
		instance = this;
		setFocusable(true);
	}

	public static Canvas2 getInstance()
	{
		return instance;
	}

	public final void setApplication(final IApplication application)
	{
		this.application = application;
	}

	public final void setScreen(final PageFlipper flipper)
	{
		this.flipper = flipper;
	}

	public final PageFlipper getPageFlipper()
	{
		return flipper;
	}

	@Override
	public void setBackgroundColor(final int color)
	{
		ui(new Runnable()
		{
			@Override
			public void run()
			{
				Canvas2.super.setBackgroundColor(color);
			}
		});
	}

	private void ui(final Runnable action)
	{
		application.getHandler().post(action);
	}

	/**
	 * Returns the context of the frame to draw, or null while the view has no size. Calls nest;
	 * the frame is shown when the outermost endFrame comes.
	 */
	public final Color2 beginFrame()
	{
		final int width = getWidth();
		final int height = getHeight();
		if (width <= 0 || height <= 0)
		{
			return null;
		}
		if (depth++ == 0)
		{
			resized = frame == null || frame.getWidth() != width || frame.getHeight() != height;
			if (resized)
			{
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				frameGraphics = new Color2(frame);
			}
			frameGraphics.reset();
		}
		return frameGraphics;
	}

	public final void endFrame()
	{
		if (depth == 0 || --depth > 0)
		{
			return;
		}
		synchronized (lock)
		{
			if (shown == null || shown.getWidth() != frame.getWidth() || shown.getHeight() != frame.getHeight())
			{
				shown = frame.copy(Bitmap.Config.ARGB_8888, true);
			}
			else
			{
				new Canvas(shown).drawBitmap(frame, 0, 0, null);
			}
		}
		postInvalidate();
	}

	/**
	 * Readies the context of an off-screen image for a drawing pass.
	 */
	public final Color2 beginTarget(final Color2 target)
	{
		target.reset();
		return target;
	}

	public final void endTarget(final Color2 target)
	{
		target.flush();
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		synchronized (lock)
		{
			if (shown != null)
			{
				canvas.drawBitmap(shown, 0, 0, null);
			}
		}
	}

	/**
	 * Whether the view's size changed since the last frame, true from beginFrame on.
	 */
	public final boolean isResized()
	{
		return resized;
	}

	public static int getFrameWidth()
	{
		return instance.getWidth();
	}

	public static int getFrameHeight()
	{
		return instance.getHeight();
	}

	public static int getViewWidth()
	{
		return instance.getWidth();
	}

	public static int getViewHeight()
	{
		return instance.getHeight();
	}

	/**
	 * Room between the page's panels; the panels here sit edge to edge.
	 */
	public final int getSpacing()
	{
		return 0;
	}

	/**
	 * The view's left edge on the page; the view fills the window.
	 */
	public final int getOffsetX()
	{
		return 0;
	}

	public final boolean isCompact()
	{
		return compact;
	}

	public final void setCompact(final boolean compact)
	{
		this.compact = compact;
	}

	public final void setFlags(final int flags)
	{
		this.flags = flags;
	}

	/**
	 * The drawing-priority setting; it reaches the view on the UI thread, and the frames are drawn
	 * the same either way.
	 */
	@Override
	public void setEnabled(final boolean enabled)
	{
		ui(new Runnable()
		{
			@Override
			public void run()
			{
				Canvas2.super.setEnabled(enabled);
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		if (flipper == null)
		{
			return false;
		}
		flipper.touch(event);
		return true;
	}

	public final Canvas2 getCurrentView()
	{
		return this;
	}

	public final void refresh()
	{
		postInvalidate();
	}

	/**
	 * Redraws the view, laying it out again first when asked.
	 */
	public final void refresh(final boolean layout)
	{
		if (layout)
		{
			ui(new Runnable()
			{
				@Override
				public void run()
				{
					requestLayout();
				}
			});
		}
		postInvalidate();
	}

	/**
	 * Shows the soft-key labels as the activity's title.
	 */
	public final void setTitle(final String title, final String subtitle)
	{
		final String text = subtitle.length() == 0 ? title : title + " / " + subtitle;
		ui(new Runnable()
		{
			@Override
			public void run()
			{
				application.setTitle(text);
			}
		});
	}

	public final void showText(final String text)
	{
		final MessageBox box = new MessageBox(0, "");
		box.setMessage(text);
		box.show();
	}

	public static void openUrl(final String url)
	{
		instance.ui(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					instance.application.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (final ActivityNotFoundException e)
				{
				}
			}
		});
	}

	/**
	 * Ends the app, first showing the message when there is one.
	 */
	public static void exit(final String message)
	{
		if (message != null && message.length() > 0)
		{
			instance.showText(message);
		}
		IApplication.getInstance().exitApp();
	}

	final void keyDown(final int bits)
	{
		synchronized (lock)
		{
			down |= bits;
			hits |= bits;
		}
	}

	final void keyUp(final int bits)
	{
		synchronized (lock)
		{
			down &= ~bits;
		}
	}

	/**
	 * A press and release before the next frame, as a tap on a touch button gives.
	 */
	public final void postKey(final int bits)
	{
		synchronized (lock)
		{
			hits |= bits;
		}
	}

	public final void postKeyDown(final int bits)
	{
		keyDown(bits);
	}

	public final void postKeyUp(final int bits)
	{
		keyUp(bits);
	}

	/**
	 * Takes the key events since the last poll into the frame's state: a key pressed since then
	 * counts as pressed and held for this frame even if it is already up.
	 */
	public final void poll()
	{
		synchronized (lock)
		{
			pressed = hits;
			held = down | hits;
			hits = 0;
		}
		repeated = pressed;
		for (int i = 0; i < heldFrames.length; i++)
		{
			if ((held & (1 << i)) == 0)
			{
				heldFrames[i] = 0;
			}
			else if (++heldFrames[i] > REPEAT_DELAY && (heldFrames[i] - REPEAT_DELAY) % REPEAT_STEP == 0)
			{
				repeated |= 1 << i;
			}
		}
	}

	/**
	 * Forgets this frame's key state.
	 */
	public final void reset()
	{
		held = 0;
		pressed = 0;
		repeated = 0;
	}

	/**
	 * Drops key presses not yet polled.
	 */
	public final void flush()
	{
		synchronized (lock)
		{
			hits = 0;
		}
	}

	public final void clearKeys()
	{
		flush();
		pressed = 0;
		repeated = 0;
	}

	/**
	 * Ends a frame: the keys are polled for the next one.
	 */
	public final void nextFrame()
	{
		poll();
	}

	/**
	 * After a scene was loaded or destroyed, presses polled before it do not reach the next scene.
	 */
	public final void resetFrame()
	{
		pressed = 0;
		repeated = 0;
	}

	public final boolean isPressed(final int bits)
	{
		return (pressed & bits) != 0;
	}

	public final boolean isRepeated(final int bits)
	{
		return (repeated & bits) != 0;
	}

	public final boolean isHeld(final int bits)
	{
		return (held & bits) != 0;
	}

	/**
	 * The keys held in this frame or down right now.
	 */
	public final int getKeyState()
	{
		synchronized (lock)
		{
			return held | down;
		}
	}
}
