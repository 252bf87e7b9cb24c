package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.battle.model.Player;
import app.data.AppData;
import app.form.BootForm;
import app.form.GameForm;
import net.pelratra.android.soccer_enL.Main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the match and the training ground rest on, with the shipped tables loaded the way
 * BootForm loads them: ball flight and lines, the half clock, a side's eleven, a squad drill.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest
{
	private BattleBoard board;
	private StageController referee;

	@Before
	public void loadGameData() throws Exception
	{
		// the activity gives the store its files folder and the game its Canvas2; it is not resumed
		Robolectric.buildActivity(Main.class).create();
		BootForm boot = new BootForm();
		Field game = boot.getClass().getSuperclass().getDeclaredField("game");
		game.setAccessible(true);
		game.set(boot, AppData.getInstance());
		Method load = BootForm.class.getDeclaredMethod("loadGameData");
		load.setAccessible(true);
		load.invoke(boot);
		board = BattleBoard.getInstance();
		referee = board.battleState;
	}

	/** Builds both sides and the ball as the match page does, opens play, and frees the ball. */
	private BallController kickOff()
	{
		referee.setSelection(0, 1, 0);
		referee.rebuildPieces(false);
		referee.setPhase(0);
		BallController ball = board.scene;
		if (ball.activePlayer != null) ball.endTurn(ball.activePlayer);
		return ball;
	}

	@Test
	public void shotFliesBouncesAndStopsWhereTheTrailSaid()
	{
		BallController ball = kickOff();
		// the piece that takes the ball is credited with the touch
		Unit taker = board.districts[0].pieces[9];
		int touches = AppData.getInstance().athletes[taker.playerIndex].matchHistory[7];
		ball.startTurn(taker);
		assertEquals(touches + 1, AppData.getInstance().athletes[taker.playerIndex].matchHistory[7]);
		for (int i = 0; i < 2; i++) ball.update();
		ball.endTurn(taker);
		ball.ballVel.set(2, 8, 3);
		ball.ballSpin.y = -0.6f;
		ball.simulateTrajectory(ball.ballPos, ball.ballVel, ball.ballSpin);
		Vector3 landing = new Vector3();
		landing.copyFrom(ball.landingPos);
		int flight = ball.landingIndex;
		float top = 0;
		for (int i = 0; i < flight - 1; i++)
		{
			ball.update();
			top = Math.max(top, ball.ballPos.y);
		}
		assertTrue(top > 40);
		assertEquals(0, ball.bounceCount);
		ball.update();
		assertEquals(1, ball.bounceCount);
		// the trail's drag runs one frame behind update's, so it lands near, not on, the prediction
		assertEquals(landing.x, ball.ballPos.x, 2f);
		assertEquals(landing.z, ball.ballPos.z, 2f);
		for (int i = 0; i < 600 && ball.speed > 0; i++) ball.update();
		assertTrue(ball.bounceCount > 1);
		assertEquals(0, ball.speed, 0f);
		// the last bounce mirrors the height before the ball is stopped, so it rests just above 0
		assertEquals(0, ball.ballPos.y, 1f);
		assertEquals(0, referee.phase);
	}

	@Test
	public void ballOverALineOrUnderTheBarSetsTheRestart()
	{
		BallController ball = kickOff();
		// over the touchline: throw-in
		ball.ballPos.set(440, 0, 100);
		ball.ballVel.set(15, 0, 0);
		for (int i = 0; i < 5; i++) ball.update();
		assertEquals(3, referee.phase);
		assertTrue(ball.outPos.x > 450);

		// over the end line side 0 attacks, last touched by side 0: goal kick; by side 1: corner
		referee.setPhase(0);
		ball.ballPos.set(300, 0, 880);
		ball.ballVel.set(0, 0, 15);
		ball.previousPlayer = board.districts[0].pieces[5];
		for (int i = 0; i < 5; i++) ball.update();
		assertEquals(4, referee.phase);
		referee.setPhase(0);
		ball.ballPos.set(300, 0, 880);
		ball.ballVel.set(0, 0, 15);
		ball.previousPlayer = board.districts[1].pieces[5];
		for (int i = 0; i < 5; i++) ball.update();
		assertEquals(5, referee.phase);

		// into the net under the bar at the +z end: a goal for side 0, which attacks that end
		referee.setPhase(0);
		int[] score = { referee.score[0], referee.score[1] };
		ball.ballPos.set(0, 5, 880);
		ball.ballVel.set(0, 0, 15);
		for (int i = 0; i < 3; i++) ball.update();
		assertEquals(8, referee.phase);
		assertEquals(1, ball.hitSide);
		assertEquals(score[0] + 1, referee.score[0]);
		assertEquals(score[1], referee.score[1]);
	}

	@Test
	public void clockEndsTheHalfAtItsPeriod()
	{
		kickOff();
		int steps = 0;
		while (referee.phase == 0 && steps < 5000)
		{
			referee.updateClock();
			steps++;
		}
		assertEquals(9, referee.phase);
		assertEquals(1200, steps);
		assertEquals(StageController.periodLength, referee.clock, 0f);
	}

	@Test
	public void eachSideBuildsItsElevenFromItsFormation()
	{
		kickOff();
		AppData game = AppData.getInstance();
		for (int s = 0; s < 2; s++)
		{
			Side side = board.districts[s];
			side.reset(false, s, referee.selected[s]);
			assertEquals(11, side.pieces.length);
			int[][] cells = game.formations[game.teams[referee.selected[s]].agility].matrix;
			for (int k = 0; k < 11; k++)
			{
				Unit piece = side.pieces[k];
				// columns 0..8 span x -400..400; row 0 is at the half-way line, row 8 at the own goal
				float x = -400 + 100 * cells[k][0];
				float z = -50 - 100 * cells[k][1];
				assertEquals(s == 0 ? x : -x, piece.position.x, 0.5f);
				assertEquals(s == 0 ? z : -z, piece.position.z, 0.5f);
				// the piece's player takes the role of its row: keeper, defence, midfield, attack
				int role = k == 0 ? 0 : cells[k][1] <= 2 ? 3 : cells[k][1] <= 5 ? 2 : 1;
				if (piece.playerIndex > 0) assertEquals(role, game.athletes[piece.playerIndex].role);
			}
		}
	}

	@Test
	public void squadDrillGathersItsPlayersAndTrainsThem()
	{
		AppData game = AppData.getInstance();
		// the training step GameForm.load sets
		GameForm.stepSize = 10800 / AppData.tileSize / 4 / 3;
		board.resetBattle();
		board.reset();
		// the manager walks to the ground, the drill cells are laid out and the squads gather
		Stage squad = null;
		for (int frames = 0; frames < 3000 && squad == null; frames++)
		{
			board.updateMovement();
			board.stepAll();
			squad = drilling();
		}
		assertTrue(squad != null);
		// every step of the drill puts the coach's bonus on each player of the squad
		int bonus = game.supervisors[board.depth].bonus() + board.trainingBonus * 4;
		for (int i = 0; i < squad.actors.size(); i++) playerOf(squad, i).flushTraining();
		for (int frames = 0; frames < GameForm.stepSize; frames++) board.stepAll();
		assertEquals(Stage.STATE_ENGAGE, squad.state);
		for (int i = 0; i < squad.actors.size(); i++) assertEquals(bonus, playerOf(squad, i).flushTraining());
	}

	private static Player playerOf(Stage squad, int i)
	{
		return AppData.getInstance().athletes[((Soldier)squad.actors.elementAt(i)).type];
	}

	/** The first squad with players that has gathered and is drilling, else null. */
	private Stage drilling()
	{
		if (board.cells == null) return null;
		for (Stage2[] row : board.cells)
			for (Stage2 cell : row)
				for (Stage squad : cell.actors)
					if (squad.state == Stage.STATE_ENGAGE && squad.actors.size() > 0) return squad;
		return null;
	}
}
