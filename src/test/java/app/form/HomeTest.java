package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.CameraController;
import ralrarex.android.ui.Canvas2;

/**
 * The home (GameForm) of a new game through Main as the launcher starts it: the clock,
 * the trial end, save and continue, touches on the grounds and the events table.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		AppData.tileSize = 30;
		driver.stop();
	}

	@Test
	public void clockRollsWeekAndMonthInFastMode() throws InterruptedException
	{
		final int[] clock = driver.newGameAtHome().saveState.values;
		clock[13] = 1;
		clock[3] = 3;
		clock[4] = 10800 - 300;
		driver.runHomeUntil(() -> clock[2] == 1);
		assertEquals(0, clock[1]);
		assertEquals(0, clock[3]);
		assertTrue(clock[4] < 300);
	}

	@Test
	public void secondYearEndsTheTrialAtTheStorePage() throws InterruptedException
	{
		final int[] clock = driver.newGameAtHome().saveState.values;
		clock[13] = 1;
		clock[2] = 11;
		clock[3] = 3;
		clock[4] = 10800 - 300;
		final Intent[] store = new Intent[1];
		driver.runHomeUntil(() -> (store[0] = Shadows.shadowOf(driver.controller.get()).getNextStartedActivity()) != null);
		assertEquals("market://details?id=net.pelratra.android.soccer_en", store[0].getDataString());
		assertEquals(1, clock[1]);
		// nothing is left to play on
		GameDriver.idle(1000);
		assertNull(GameDriver.top());
		assertEquals(0, clock[2]);
	}

	@Test
	public void saveThenContinueAfterRestartRestoresTheClub() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		game.saveState.longs[0] = -1234;
		game.saveState.values[2] = 5;
		game.saveState.values[4] = 0;
		// the events of the first months that hold in week 1 come at once
		driver.runHomeUntil(() -> game.hasFlag(23) && GameDriver.top() == game.homeForm);
		// action 3 (left soft key) saves
		driver.press(KeyEvent.KEYCODE_SOFT_LEFT, () -> GameDriver.isMode(16));
		GameDriver.waitFor(() -> game.gameData.values[6] / 100 % 100 == 5);
		final int year = game.saveState.values[1], month = game.saveState.values[2], week = game.saveState.values[3];
		final long funds = game.saveState.longs[0];
		driver.stop();
		driver.start();
		// continue is the first entry
		driver.press(KeyEvent.KEYCODE_DPAD_CENTER, () -> FrameTimer.getInstance().sceneAt(0) == game.homeForm);
		assertEquals("Lions", game.teams[0].name);
		assertEquals("Lions", game.saveState.texts[0]);
		// visitors to the buildings may bring a little income in the first steps at home
		assertEquals(funds, game.saveState.longs[0], 100);
		assertEquals(year, game.saveState.values[1]);
		assertEquals(month, game.saveState.values[2]);
		assertEquals(week, game.saveState.values[3]);
	}

	@Test
	public void dragPansPinchZoomsAndTapsOpenTheBuildingAndTheGroup() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		// the clock stands still, so that no week's messages cover the grounds
		AppData.tileSize = 0;
		driver.runHomeUntil(() -> GameDriver.top() == game.homeForm && game.pendingSlots.isEmpty());
		final float y = CameraController.cameraPos.y;
		// a finger drawn 60 px down (up) the view moves the camera 45 up (down) the ground plane,
		// within its bounds; each gesture is repeated when the view drops it, as it may under load
		final int step = y > -75 ? -20 : 20;
		for (int n = 0; n < 5 && Math.abs(CameraController.cameraPos.y - y) < 30; n++)
		{
			driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
			touch(MotionEvent.ACTION_DOWN, 100, 200);
			for (int i = 1; i <= 3; i++)
			{
				touch(MotionEvent.ACTION_MOVE, 100, 200 + step * i);
			}
			touch(MotionEvent.ACTION_UP, 100, 200 + step * 3);
		}
		assertTrue(step * (CameraController.cameraPos.y - y) >= 30 * 20);
		// two fingers closing from 200 to 80 px apart zoom out to the minimum, 60 %
		for (int n = 0; n < 5 && game.homeForm.zoom != 60; n++)
		{
			driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
			pinch(100, 200, 200, 80);
		}
		assertEquals(60, game.homeForm.zoom);
		// after the pan, a tap on the club's first building (lot 7) where it is drawn, on the centre
		// of the tile of its cell (x + 1, y), picks it and opens its info
		final BattleBoard board = (BattleBoard) GameDriver.field(game.homeForm, "board");
		final int[] lot = board.columns2[7].position;
		final int scale = GaugeBar.getInstance().getScale();
		final float x = (119.5F + (30 * (lot[0] + 1 + lot[1]) + 30 - CameraController.cameraPos.x) * 0.6F) * scale / 100;
		final float down = (131.5F - (15 * (lot[1] - lot[0] - 1) - CameraController.cameraPos.y) * 0.6F) * scale / 100;
		// two fingers lifted there are no tap
		pinch(x, down, 80, 80);
		GameDriver.idle(500);
		assertTrue(GameDriver.top() == game.homeForm);
		tap(x, down, () -> GameDriver.isMode(65));
		assertEquals(7, ((ClubScreen) GameDriver.top()).savedRow);
		assertEquals(board.columns2[7].pageIndex, ((ClubScreen) GameDriver.top()).selectedIndex);
		// a tap just above the group's feet on the ground plane picks it and opens the coach screen,
		// or the player details when one of the club's players walks in front of it
		driver.press(KeyEvent.KEYCODE_SOFT_RIGHT, () -> !GameDriver.isMode(65));
		driver.runHomeUntil(() -> GameDriver.top() == game.homeForm);
		final int[] group = board.battleField.gridPos;
		tap((119.5F + (group[0] - CameraController.cameraPos.x) * 0.6F) * scale / 100, (131.5F - (group[1] + 14 - CameraController.cameraPos.y) * 0.6F) * scale / 100, () -> GameDriver.isMode(50) || GameDriver.isMode(30));
	}

	/** Taps at the view point until the screen it opens is on top. */
	private void tap(final float x, final float y, final BooleanSupplier opened) throws InterruptedException
	{
		for (int n = 0; n < 5 && !opened.getAsBoolean(); n++)
		{
			driver.runHomeUntil(() -> GameDriver.top() == AppData.getInstance().homeForm);
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
			GameDriver.idle(500);
		}
		assertTrue(opened.getAsBoolean());
	}

	/** A first finger at x, y; a second beside it goes down at from px and lifts at to px; then the first lifts. */
	private static void pinch(final float x, final float y, final float from, final float to) throws InterruptedException
	{
		final MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		final MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = x;
		at[1].x = x + from;
		at[0].y = at[1].y = y;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		at[1].x = x + to;
		touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(final int action, final float x, final float y) throws InterruptedException
	{
		final long now = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Hands a touch to the game's view and lets a few frames take it. */
	private static void touch(final MotionEvent event) throws InterruptedException
	{
		Canvas2.getInstance().dispatchTouchEvent(event);
		event.recycle();
		GameDriver.idle(200);
	}
}
