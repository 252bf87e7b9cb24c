/*
 * Drives one static SceneManager, which the host hands out as its game loop, by calling update
 * directly instead of through a game thread. Every Step scene appends "name.callback " to a shared
 * log, so each test checks the order of load, execute, draw, ready and destroy calls as one
 * string. Before each test the stack is cleared and stepped until empty and the log wiped, because
 * the manager and log outlive every test. Each update here performs one phase: a load, an execute
 * or a draw.
 */
package ralrarex.android.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ralrarex.android.pageflip.Card2;
import ralrarex.android.pageflip.PageFlipper;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.IApplication;

/**
 * The scene stack's life cycle, stepped by update as the game loop does, drawn through a page
 * whose one layer draws the stack.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest
{
	static final SceneManager manager = new SceneManager()
	{
	};
	static final StringBuilder log = new StringBuilder();

	/**
	 * The activity without a game: the test steps the stack itself.
	 */
	public static final class Host extends IApplication
	{
		public Host()
		{
			setInstance(this);
		}

		@Override
		protected void runGame()
		{
		}

		@Override
		public void stopGame()
		{
		}

		@Override
		public SceneManager getGameLoop()
		{
			return manager;
		}
	}

	static final class Page extends PageFlipper
	{
		@Override
		public void prepareFrame()
		{
		}
	}

	static final class Layer extends Card2
	{
		@Override
		public void render(Color2 g)
		{
			manager.drawAll(g);
		}
	}

	static final class Step extends Scene
	{
		final String name;
		/**
		 * With loads false, load reports failure and the manager calls it again on a later update.
		 */
		boolean loads = true;
		/**
		 * With ready false, checkReady holds a paused scene back from executing.
		 */
		boolean ready = true;

		Step(String name)
		{
			super(0);
			this.name = name;
		}

		/**
		 * Logs the call, then returns result unchanged, so each override both records itself and
		 * gives its answer.
		 */
		private boolean note(String what, boolean result)
		{
			log.append(name).append('.').append(what).append(' ');
			return result;
		}

		@Override
		public boolean load()
		{
			return note("load", loads);
		}

		@Override
		public boolean checkReady()
		{
			return note("ready", ready);
		}

		@Override
		public void draw2(Color2 g)
		{
			note("draw", true);
		}

		@Override
		public boolean execute()
		{
			return note("execute", true);
		}

		@Override
		public boolean destroy()
		{
			return note("destroy", true);
		}

		@Override
		public int getValue(int key, int defaultValue)
		{
			return defaultValue;
		}

		@Override
		public void setValue(int key, int value)
		{
		}
	}

	private ActivityController<Host> controller;

	@Before
	public void start()
	{
		controller = Robolectric.buildActivity(Host.class).setup();
		controller.windowFocusChanged(true);
		Page page = new Page();
		page.getLayers().add(new Layer());
		Canvas2.getInstance().setScreen(page);
		// clear destroys only one scene per update, so the loop keeps stepping until the stack is
		// empty, and the log is wiped afterwards so those destroys do not show in the next test.
		manager.clear();
		while (manager.size() > 0)
		{
			step();
		}
		log.setLength(0);
	}

	@After
	public void stop()
	{
		controller.pause().stop().destroy();
	}

	private static boolean step()
	{
		try
		{
			return manager.update();
		}
		catch (Exception e)
		{
			// update throws checked exceptions; wrapping them lets step serve as a Runnable for
			// the game thread in the quit test and still fail the test.
			throw new AssertionError(e);
		}
	}

	private static void steps(int n)
	{
		for (int i = 0; i < n; i++)
		{
			step();
		}
	}

	@Test
	public void aSceneIsLoadedExecutedDrawnAndDestroyed()
	{
		Step a = new Step("a");
		manager.push(a);
		// One phase per update: load, then execute, then draw, and only the drawing update returns
		// true.
		assertFalse(step());
		assertFalse(step());
		assertTrue(step());
		a.finish();
		// finish marks the scene; the next update destroys it and empties the stack.
		assertFalse(step());
		assertEquals(0, manager.size());
		assertEquals("a.load a.execute a.draw a.destroy ", log.toString());
	}

	@Test
	public void onlyTheTopRunsAndTheSceneBelowComesBackWhenItFinishes()
	{
		Step a = new Step("a");
		Step b = new Step("b");
		manager.push(a);
		manager.push(b);
		steps(3);
		// Both scenes are loaded in push order, but only the top one, b, executes.
		assertEquals("a.load b.load b.execute ", log.toString());
		log.setLength(0);
		// The lower scene is drawn only after a change of the stack.
		steps(3);
		assertEquals("a.draw b.draw b.execute b.draw ", log.toString());
		log.setLength(0);
		manager.pop();
		steps(3);
		// Popping destroys b on one update; a then resumes with execute and draw without a fresh
		// load.
		assertEquals("b.destroy a.execute a.draw ", log.toString());
		assertEquals(1, manager.size());
		assertEquals(a, manager.top());
	}

	@Test
	public void aFailedLoadIsRetriedAndAPauseWaitsForReady()
	{
		Step a = new Step("a");
		a.loads = false;
		manager.push(a);
		steps(2);
		a.loads = true;
		step();
		// Two failed loads and one that succeeds give three load calls, one per update.
		assertEquals("a.load a.load a.load ", log.toString());
		log.setLength(0);
		manager.pause();
		a.ready = false;
		steps(2);
		a.ready = true;
		steps(2);
		// While paused, each update asks checkReady: two false answers, then true, and only the
		// update after that executes.
		assertEquals("a.ready a.ready a.ready a.execute ", log.toString());
	}

	@Test
	public void clearDestroysOneSceneAnUpdateFromTheTop()
	{
		manager.push(new Step("a"));
		manager.push(new Step("b"));
		steps(2);
		log.setLength(0);
		manager.clear();
		step();
		assertEquals(1, manager.size());
		step();
		assertEquals(0, manager.size());
		assertEquals("b.destroy a.destroy ", log.toString());
	}

	@Test
	public void aConfirmedQuitFinishesEveryScene() throws Exception
	{
		manager.push(new Step("a"));
		step();
		manager.requestQuit();
		// update shows the quit dialog and must run off the test thread, so the test can pump the
		// main looper and press yes.
		Thread game = new Thread(SceneManagerTest::step);
		game.start();
		AlertDialog box = null;
		while (box == null)
		{
			Thread.sleep(10);
			// Idling the main looper lets the dialog posted by the game thread appear.
			ShadowLooper.idleMainLooper();
			box = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		}
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Bounded so that a dialog that never releases the thread cannot hang the test.
		game.join(5000);
		assertFalse(manager.isQuitRequested());
		step();
		assertEquals(0, manager.size());
		// No execute follows the load: the confirmed quit destroys the scene instead.
		assertEquals("a.load a.destroy ", log.toString());
	}
}
