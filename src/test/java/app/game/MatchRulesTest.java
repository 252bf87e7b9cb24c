package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.battle.model.Player;
import app.data.AppData;
import app.form.BootForm;
import app.form.GameForm;
import app.form.SoccerForm;
import net.pelratra.android.soccer_enL.Main;
import ralrarex.android.util.BitFlags;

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
		// the match page the referee turns at the break, as its load leaves it
		SoccerForm page = AppData.getInstance().matchScene;
		game.set(page, AppData.getInstance());
		Field state = SoccerForm.class.getDeclaredField("gameState");
		state.setAccessible(true);
		state.set(page, board);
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

	/** One play step as the match page runs it: the ball, both sides, the referee and the clock. */
	private void step()
	{
		board.scene.update();
		board.districts[0].update();
		board.districts[1].update();
		referee.update();
		referee.updateClock();
	}

	/** Drives a loose ball from (x, y, z) at speed (vx, 0, vz), last touched by toucher, until play stops. */
	private BallController driveOut(float x, float y, float z, float vx, float vz, Unit toucher)
	{
		referee.setPhase(0);
		BallController ball = board.scene;
		if (ball.activePlayer != null) ball.endTurn(ball.activePlayer);
		ball.previousPlayer = toucher;
		ball.ballPos.set(x, y, z);
		ball.ballVel.set(vx, 0, vz);
		ball.ballSpin.set(0, 0, 0);
		for (int i = 0; i < 10 && referee.phase == 0; i++) step();
		return ball;
	}

	/** Plays steps until open play resumes. */
	private void untilOpenPlay()
	{
		for (int i = 0; i < 400 && referee.phase != 0; i++) step();
		assertEquals(0, referee.phase);
	}

	@Test
	public void eachRestartIsTakenAndPlayResumes()
	{
		kickOff();
		Side home = board.districts[0];
		Side away = board.districts[1];
		// over the touchline, last touched by side 0: side 1 throws in
		BallController ball = driveOut(440, 0, 100, 15, 0, home.pieces[5]);
		assertEquals(3, referee.phase);
		untilOpenPlay();
		assertTaken(ball, away);
		// over the end line side 0 attacks, last touched by side 0: side 1's keeper takes the goal kick
		driveOut(300, 0, 880, 0, 15, home.pieces[5]);
		assertEquals(4, referee.phase);
		untilOpenPlay();
		assertTaken(ball, away);
		assertEquals(away.pieces[0], ball.previousPlayer);
		// the same line last touched by side 1: side 0 takes the corner
		driveOut(300, 0, 880, 0, 15, away.pieces[5]);
		assertEquals(5, referee.phase);
		untilOpenPlay();
		assertTaken(ball, home);
		assertEquals(home.pieces[8], ball.previousPlayer);
	}

	/** The side's restart taker has played the ball: it is loose and back in the field. */
	private void assertTaken(BallController ball, Side side)
	{
		assertEquals(side.side, ball.previousPlayer.side);
		assertEquals(null, ball.activePlayer);
		for (Unit piece : side.pieces) assertEquals(0, piece.stateFlags & (256 | 512 | 1024));
		assertTrue(Math.abs(ball.ballPos.x) <= 450 && Math.abs(ball.ballPos.z) <= 900);
	}

	@Test
	public void playersPassFromTheKickOffAndShootNearTheGoal()
	{
		referee.setSelection(0, 1, 0);
		referee.rebuildPieces(false);
		BallController ball = board.scene;
		Unit kicker = board.districts[0].pieces[10];
		assertEquals(kicker, ball.activePlayer);
		untilOpenPlay();
		step();
		// the kick-off goes to the partner beside the taker
		assertEquals(kicker, ball.previousPlayer);
		assertEquals(9, ball.lastHitIndex);
		assertTrue(ball.ballVel.x != 0 || ball.ballVel.z != 0);

		// a holder 300 in front of the goal it attacks shoots at once
		Unit forward = board.districts[0].pieces[9];
		if (ball.activePlayer != null) ball.endTurn(ball.activePlayer);
		forward.position.set(0, 0, 600);
		ball.ballPos.set(0, 0, 600);
		ball.startTurn(forward);
		step();
		assertEquals(null, ball.activePlayer);
		assertTrue(BitFlags.has(ball.flags, 0x20));
		assertTrue(ball.ballVel.z > 0);
	}

	@Test
	public void aPieceRunningIntoTheHolderTacklesTheBallAway()
	{
		BallController ball = kickOff();
		Unit holder = board.districts[0].pieces[9];
		Unit tackler = board.districts[1].pieces[9];
		holder.position.set(0, 0, 0);
		ball.ballPos.set(0, 0, 0);
		ball.startTurn(holder);
		tackler.position.set(5, 0, 5);
		referee.planMoves();
		assertEquals(tackler, ball.activePlayer);
		assertEquals(holder, ball.previousPlayer);
		assertTrue(holder.stunTimer > 0);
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
		// after the goal display and the restart banner the side that conceded kicks off
		untilOpenPlay();
		assertEquals(score[0] + 1, referee.score[0]);
		assertTrue(Math.abs(ball.ballPos.x) < 50 && Math.abs(ball.ballPos.z) < 50);
		step();
		assertEquals(board.districts[1].pieces[10], ball.previousPlayer);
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
		// the break after a first half with no goal against credits the club's keeper, then kicks off again
		Player keeper = AppData.getInstance().athletes[board.districts[0].pieces[0].playerIndex];
		int cleanSheets = keeper.matchHistory[16];
		while (referee.phase == 9 && steps++ < 1300) referee.update();
		assertTrue(referee.secondHalf);
		assertEquals(1, referee.phase);
		assertEquals(cleanSheets + 1, keeper.matchHistory[16]);
	}

	@Test
	public void theMatchCameraHaltsOnTheEdgeOfTheGridItWasBuiltFor()
	{
		BallController ball = kickOff();
		int width = StageMap2.gridWidth;
		StageMap2.gridWidth = 8;
		try
		{
			CameraController.reset();
			CameraController camera = CameraController.getInstance();
			camera.setCameraMode(2);
			// the ball far beyond the right touchline, the camera at the centre spot
			CameraController.worldToScreen(new Vector3(1500f, 0f, 0f), ball.cellIndexAlt);
			int[] screen = new int[2];
			CameraController.worldToScreen(new Vector3(), screen);
			CameraController.cameraPos.set(screen[0], screen[1], 0f);
			float moved = 13f;
			for (int i = 0; i < 100 && moved >= 13f; i++)
			{
				float x = CameraController.cameraPos.x;
				camera.update();
				moved = Math.abs(CameraController.cameraPos.x - x);
			}
			screen[0] = (int) CameraController.cameraPos.x;
			screen[1] = (int) CameraController.cameraPos.y;
			Vector3 halt = new Vector3();
			CameraController.screenToWorld(screen, halt);
			assertEquals(405f, halt.x, 8f);
		}
		finally
		{
			StageMap2.gridWidth = width;
			CameraController.reset();
		}
	}

	@Test
	public void theSpecialMoveLastsItsCooldown()
	{
		kickOff();
		Unit piece = board.districts[0].pieces[9];
		Player player = AppData.getInstance().athletes[piece.playerId];
		player.applyRest(piece);
		assertEquals(13f, Player.scaleByFactor(piece, 10f, 0), 0.001f);
		for (int i = 0; i < 160; i++) player.tickCooldown();
		assertEquals(10f, Player.scaleByFactor(piece, 10f, 0), 0f);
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
