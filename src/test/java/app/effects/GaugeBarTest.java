/*
 * Checks GaugeBar's touch handling under Robolectric. A stub scene places touch zones through
 * GaugeBar.newSprite each time it is drawn. The test converts layout points to screen coordinates,
 * feeds MotionEvents to the Canvas2 view and runs one frame per touch. It then reads posted keys
 * from view.isPressed, row values from the stub and effects from EffectManager. setUp must run
 * first, because it builds the host activity, binds the shared PageFlipper and makes the
 * off-screen image that frames draw on.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.form.FrameTimer;
import ralrarex.android.pageflip.PageFlipper;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.IApplicationTest;

@RunWith(RobolectricTestRunner.class)
public class GaugeBarTest
{
	/**
	 * The top scene: it places its touch zones {type, x, y, width, height, id} when drawn and keeps
	 * the values that touches set.
	 */
	static final class Form extends Scene
	{
		final int[][] zones;
		final int[] values = new int[64];

		Form(final int[]... zones)
		{
			super(0);
			this.zones = zones;
		}

		/**
		 * Puts the form on top of the scene stack, loaded.
		 */
		Form show()
		{
			FrameTimer.getInstance().push(this);
			state = 1;
			return this;
		}

		@Override
		public boolean load()
		{
			return true;
		}

		@Override
		public boolean checkReady()
		{
			return true;
		}

		@Override
		public boolean execute()
		{
			return true;
		}

		@Override
		public boolean destroy()
		{
			return true;
		}

		@Override
		public void draw2(final Color2 g)
		{
			for (final int[] z : zones)
			{
				// Zones are placed anew on every draw, which is why each test runs frame() once
				// after show() before its first touch.
				GaugeBar.newSprite(g, z[0], z[1], z[2], z[3], z[4], z[5]);
			}
		}

		@Override
		public int getValue(final int key, final int defaultValue)
		{
			// Values are indexed by key >>> 16, so key 0x20000 lands in values[2]; the 64 slots
			// hold keys up to 0x3F0000, and defaultValue is never returned.
			return values[key >>> 16];
		}

		@Override
		public void setValue(final int key, final int value)
		{
			values[key >>> 16] = value;
		}
	}

	/**
	 * The field is static so the flipper survives across test methods: computeBounds and
	 * getPageFlipper run only in the first setUp, and later ones hand the same flipper to the new
	 * view.
	 */
	private static PageFlipper flipper;
	private Canvas2 view;
	private GaugeBar bar;
	private Color2 screen;

	@Before
	public void setUp()
	{
		Robolectric.buildActivity(IApplicationTest.Host.class).setup();
		view = Canvas2.getInstance();
		if (flipper == null)
		{
			GameScreen.computeBounds();
			flipper = view.getPageFlipper();
		}
		view.setScreen(flipper);
		bar = GaugeBar.getInstance();
		// Frames render into an off-screen image the size of the view, not onto a real screen.
		screen = Gauge.create(view.getWidth(), view.getHeight()).getGraphics();
	}

	/**
	 * One frame as the scene stack runs it: the touches are handed on, then the zones are placed
	 * again by drawing (here on an image).
	 */
	private void frame()
	{
		flipper.sync();
		flipper.updateLayers();
		flipper.recycleLayers();
		flipper.prepareFrame();
		flipper.renderWithTiming(screen);
		flipper.drawLayers(screen);
		view.nextFrame();
	}

	/**
	 * A touch at a point of the 240-unit layout, then a frame.
	 */
	private void touch(final int action, final int x, final int y)
	{
		// Worked example: with zoom z, layout point (110, 30) maps to (bar.getX() + 110·z,
		// bar.getY() + 30·z). The down and up events each get their own frame, so each one is
		// handed on separately.
		final float zoom = bar.getMax() / 100f;
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, bar.getX() + x * zoom, bar.getY() + y * zoom, 0));
		frame();
	}

	@Test
	public void tapsOnZonesPostTheKeyAndSetTheRow()
	{
		// (110, 30) lies in the first zone (x 100–140, y 20–50), which posts key 0x100000. (60,
		// 125) lies in the second zone (x 20–170, y 120–136), whose id 0x20000|3 stores 3 under
		// key 0x20000, that is values[2].
		final Form form = new Form(new int[] { 4, 100, 20, 40, 30, 20 }, new int[] { 11, 20, 120, 150, 16, 0x20000 | 3 }).show();
		frame();

		touch(MotionEvent.ACTION_DOWN, 110, 30);
		// The key is posted on release, not on press.
		assertFalse(view.isPressed(0x100000));
		touch(MotionEvent.ACTION_UP, 110, 30);
		assertTrue(view.isPressed(0x100000));

		touch(MotionEvent.ACTION_DOWN, 60, 125);
		touch(MotionEvent.ACTION_UP, 60, 125);
		assertEquals(3, form.values[2]);
		assertTrue(view.isPressed(0x100000));

		// a release away from the pressed zone posts nothing
		touch(MotionEvent.ACTION_DOWN, 110, 30);
		// (200, 200) lies outside both zones.
		touch(MotionEvent.ACTION_UP, 200, 200);
		assertFalse(view.isPressed(0x100000));
	}

	@Test
	public void arrowTapRunsItsEffectToTheEnd() throws InterruptedException
	{
		new Form(new int[] { 18, 20, 100, 30, 30, 16 }).show();
		frame();
		final EffectManager effects = EffectManager.getInstance();
		touch(MotionEvent.ACTION_DOWN, 30, 110);
		touch(MotionEvent.ACTION_UP, 30, 110);
		assertTrue(view.isPressed(0x10000));
		assertEquals(1, effects.items.size());
		final Particle effect = (Particle) effects.items.elementAt(0);
		final float x = effect.posX;

		final long start = System.currentTimeMillis();
		// Frames run about every 20 ms for up to 2 s until the effect leaves the list. The 350 ms
		// lower bound shows it lasted over many frames, and the smaller posX shows it moved left.
		while (!effects.items.isEmpty() && System.currentTimeMillis() - start < 2000)
		{
			Thread.sleep(20);
			frame();
		}
		assertTrue(effects.items.isEmpty());
		assertTrue(System.currentTimeMillis() - start >= 350);
		assertTrue(effect.posX < x);
	}
}
