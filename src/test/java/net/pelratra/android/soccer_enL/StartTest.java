package net.pelratra.android.soccer_enL;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.AppData;
import app.form.GameDriver;

/**
 * The start and the title's new game, through Main as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private final GameDriver driver = new GameDriver();

	@After
	public void stop() throws InterruptedException
	{
		driver.stop();
	}

	@Test
	public void startReachesTitleMenu() throws InterruptedException
	{
		driver.start();
	}

	/** Title "new" → yes → ClubScreen 71: the team name from the text dialog, row 3 starts the game. */
	@Test
	public void newGameReachesHomeWithTheClub() throws InterruptedException
	{
		final AppData game = driver.newGameAtHome();
		assertEquals("Lions", game.teams[0].name);
		assertEquals("Lions", game.saveState.texts[0]);
		assertEquals(0, game.saveState.values[1]);
	}
}
