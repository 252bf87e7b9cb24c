/*
 * Runs the soccer ball. Each update() call moves it one frame with drag and gravity, or keeps it
 * on its holder. It also resolves the goal posts, net, crossbar and field edges, and sets battle
 * phases when the ball leaves play. Kicks (aimShot, applyShot, applyRandomShot) fill ballVel with
 * a velocity and ballSpin with a per-frame acceleration, then call simulateTrajectory to predict
 * the path into trail. update advances trailCursor so that findTrailIndex reads the sample for the
 * current frame and the live drag ramp follows the predicted length. Possession moves through
 * tryStartShot/startTurn and endTurn via flags bits and cooldownFrames. reset must run first,
 * because it fetches the shared singletons and allocates every vector and trail entry the other
 * methods use.
 */
package app.game;

import app.battle.model.Player;
import app.data.AppData;
import app.form.SoccerForm;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.util.BitFlags;

// ---------------------------------------------------------------------------
// BallController – owns all physics for the soccer ball.
//
// Responsibilities:
//   • Euler-integration update loop (gravity, drag)
//   • Trajectory prediction (simulateTrajectory fills `trail`)
//   • Ball ↔ wall / net / post collision resolution
//   • Player possession: startTurn / endTurn
//   • Shot methods: aimShot, applyShot, applyRandomShot
//   • Ball rendering (render)
//   • State reset (reset)
// ---------------------------------------------------------------------------
public class BallController {

	// ── Physics animation constants ────────────────────────────────────────
	static public int DEFAULT_REST_TIME = 5;               // cooldown frames after the ball is kicked or released
	/**
	 * Only render reads this. Brackets 0 and 1 are blended by the holder's step length to give one
	 * end of the dribble swing, and brackets 2 and 3 give the other end.
	 */
	static public final float[][][] LANE_OFFSETS = {        // [lane][bracket][0=x 1=y offsets]
		{ {1f,-1f}, {2f,-2f}, {3f,-3f}, {12f,-12f} },       // lane 0
		{ {1f,1f},  {2f,2f},  {3f,3f},  {12f,12f}  },       // lane 1
		{ {-1f,1f}, {-2f,2f}, {-3f,3f}, {-12f,12f}  },       // lane 2
		{ {-1f,-1f},{-2f,-2f},{-3f,-3f},{-12f,-12f} },       // lane 3
	};
	/**
	 * Screen offset indexed by the holder's facingDir. render adds it to the ball only in phase 3
	 * while someone holds the ball, raising the ball 15 pixels.
	 */
	static private int[][] PLAYER_OFFSETS = { {0,-15}, {0,-15}, {-1,-15}, {-1,-15} };
	/**
	 * Indexed [side][flipRow][0=x 1=y]. render adds it to the ball sprite only when the holder's
	 * actionType is 14.
	 */
	static public final int[][][] FLIP_TABLE = {
		{ {-5,-9}, {2,-12}, {7,0} },       // team 0
		{ {-8,-8}, {-1,-12},{7,0} },       // team 1
	};

	// ── Shot sound IDs ────────────────────────────────────────────────────
	static public int[] SHOT_SOUND_IDS = {8,8,10,9,9,8};
	/**
	 * aimShot plays SOUND_SHORT_SHOT for shot type 0 and SOUND_LONG_SHOT for type 1.
	 * SHOT_SOUND_IDS above is indexed by applyShot's shotType 0..5.
	 */
	static public int SOUND_SHORT_SHOT = 15, SOUND_LONG_SHOT = 16;
	/**
	 * Played by applyRandomShot when randomSoundEnabled is not 1.
	 */
	static public int SOUND_DEFAULT = 10;
	static private String[] emptyLabels = new String[0];
	/**
	 * When randomSoundEnabled is 1, applyShot and applyRandomShot play a uniformly chosen entry of
	 * this array instead of their fixed sound.
	 */
	static public final int[] RANDOM_SOUND_IDS = { 8,9,10 };
	static public final int[] ALT_SOUND_IDS = { 15,16 };
	static public int randomSoundEnabled = 1;

	/**
	 * These are static scratch vectors, so every instance shares them. They hold per-call
	 * intermediates inside aimShot only.
	 */
	static private Vector3 tmpDirA = new Vector3();
	static private Vector3 tmpDirB = new Vector3();
	static private Vector3 tmpForward = new Vector3();
	static private Vector3 tmpTarget = new Vector3();

	// ── Position / orientation (rendering) ────────────────────────────────
	public int frameCounter;          // continuous frame counter for animation
	/**
	 * render copies the holder's facingDir here and uses it to index LANE_OFFSETS.
	 */
	public int lane;                  // facing direction of the holder (0-3)

	// ── Physics state ─────────────────────────────────────────────────────
	public Vector3 ballPos;
	/**
	 * update copies only x and z into this, and nothing in this class ever writes its y. It
	 * therefore projects the ball onto the ground, and the shadow is drawn from it.
	 */
	public Vector3 prevBallPos;
	/**
	 * Written by simulateTrajectory only when a predicted sample reaches height 0 or below.
	 * Otherwise it keeps the previous value.
	 */
	public Vector3 landingPos;
	/**
	 * Despite its name, simulateTrajectory sets this to the point where the falling ball first
	 * drops to height 40 in the second half of its flight. If there is no such point, it takes the
	 * landing x/z and keeps its old y.
	 */
	public Vector3 apexPos;
	/**
	 * Position recorded when the ball crosses a field edge while bounceWalls is off. update uses
	 * it to choose between phase 3, 4 and 5.
	 */
	public Vector3 outPos;
	/**
	 * Added to ballPos once per frame in update, after drag has been applied.
	 */
	public Vector3 ballVel;
	/**
	 * Acceleration added to ballVel each frame. y acts as gravity, and x/z act as sideways curve
	 * only on the 0x40 prediction path.
	 */
	public Vector3 ballSpin;

	// ── Grid / screen cell positions ──────────────────────────────────────
	public int[] cellIndex;
	public int[] cellIndexPrev;
	public int[] cellIndexAlt;
	public int[] cellOffset;
	/**
	 * Horizontal speed (x/z only) after the last free-flight step. It is not updated while a
	 * player holds the ball.
	 */
	public float speed;

	// ── Game flags & interaction state ────────────────────────────────────
	public int flags;                 // bit flags (1 = hidden, 4 = held by a player, 64 = trajectory without drag)
	/**
	 * Only reset writes these scores.
	 */
	public int scoreHome;
	public int scoreAway;
	public Unit activePlayer;        // player currently holding the ball
	public Unit previousPlayer;      // player who held the ball last

	// ── Animation helpers ─────────────────────────────────────────────────
	public int animPeriod;
	public int bounceCount;           // bounces since the ball was last taken or released

	// ── Trajectory prediction ─────────────────────────────────────────────
	public Vector3[] trail = new Vector3[300];
	public int trailCursor;           // frames since the trajectory was simulated
	protected int trailLength;        // how many samples are valid
	private Vector3 tmpAccel = new Vector3();   // velocity during simulation
	private Vector3 tmpGravity = new Vector3(); // vertical acceleration during simulation
	/**
	 * Ball position at the start of the current update call. The post, net and crossbar checks
	 * compare it with the new position to detect a plane crossed during this frame.
	 */
	public Vector3 startPos = new Vector3();
	/**
	 * Target chosen by applyShot. It may be pushed past the real target for lofted passes.
	 */
	public Vector3 targetPos = new Vector3();
	/**
	 * Index of the first trail sample at or below the ground. update also uses it as the length of
	 * its air-drag ramp.
	 */
	public int landingIndex;
	public int hitSide;               // goal net the ball is in (0 = negative z, 1 = positive z, 2 = none)
	public int cooldownFrames;        // counts down after a kick or release
	private int[] tmpPair = new int[2];

	// ── Interaction ───────────────────────────────────────────────────────
	public int lastHitIndex;          // index of the intended receiver (-1 = none)

	/**
	 * Read only in debug mode, to move the ball with held keys.
	 */
	private Canvas2 screenInput;

	// ── Field limits for passes in front of the goal ──────────────────────
	private final float boundMinX = -128.57143F;
	private final float boundMaxX = 128.57143F;
	private final float boundFarZ = 846.0F;
	private final float boundNearZ = 720.0F;
	private final float boundNearZNeg = -720.0F;
	private final float boundFarZNeg = -846.0F;
	private float minBounce = -0.2f;

	/**
	 * Screen point of the ball's ground projection, which is where the shadow is drawn.
	 */
	private int[] cellDelta = new int[2];
	/**
	 * Dribble offset applied on the previous render call.
	 */
	private int[] lastCellDelta = new int[2];
	/**
	 * Cumulative weights for aimShot's three-way pick of goal point 0, goal point 1, or x = 0.
	 */
	private int[] angleSlots = new int[3];
	/**
	 * Point aimShot aims at. Its z is always the goal line of the chosen exit set.
	 */
	public Vector3 aimPoint = new Vector3();
	private Vector3 lastAim = new Vector3();
	private int[] pendingSlots = new int[2];
	/**
	 * Shared AppData used for sounds, athlete match records, row effects and sprite drawing.
	 */
	public AppData audio;
	public BattleBoard table;


	// ── Private helpers ───────────────────────────────────────────────────
	// Limits the downward acceleration of an airborne ball to -0.2.
	private void dampSpinOnFloor() {
		// Only touches an airborne ball whose vertical acceleration is non-zero but weaker than
		// -0.2. For example, -0.1 becomes -0.2, while -0.6 or a ball on the ground is left as it
		// is.
		if (ballSpin.y != 0 && ballPos.y > 0 && ballSpin.y >= -0.2f) {
			ballSpin.y = -0.2f;
		}
	}
	/**
	 * Returns the trail index {@code offset} steps ahead of the cursor if the
	 * ball's height there lies within [height - 5, height], else -1.
	 */
	public final int findTrailIndex(int offset, float height) {
		// The offset is relative to trailCursor, which update advances each frame. For example,
		// with cursor 10, offset 5 and height 30, index 15 is returned when trail[15].y lies
		// between 25 and 30.
		int index = trailCursor + offset;
		if (index >= trailLength) {
			return -1;
		} else if (trail[index].y >= height - 5f && trail[index].y <= height) {
			return index;
		}
		return -1;
	}
	
	public int estimateFrames(Unit player) {
		// A ball with no z velocity never reaches a goal line, so -1 is returned instead of
		// dividing by zero.
		if (ballVel.z==0) {
			return -1;
		}
		// Frames until the ball reaches the z of exit 0 at the current z velocity, truncated
		// toward zero. For example, a goal line at -900, the ball at -500 and a z velocity of -10
		// give 40. A ball moving away gives a negative count.
		if (player.side==0) {
			return (int)((StageMap2.topExits[0].z-ballPos.z)/ballVel.z);
		} else {
			return (int)((StageMap2.bottomExits[0].z-ballPos.z)/ballVel.z);
		}
	}

	// ── Trajectory simulation (fills `trail`) ─────────────────────────────
	/**
	 * Simulates the ball's future trajectory from the given position/velocity/
	 * acceleration state.  Results are stored in `trail[0..N]`; `trailLength`,
	 * `landingPos`, `landingIndex` and `apexPos` are updated.
	 *
	 * @param pos   starting position (x, y height, z)
	 * @param vel   initial velocity
	 * @param spin  acceleration (y = gravity)
	 */
	public final void simulateTrajectory(Vector3 pos, Vector3 vel, Vector3 spin) {
		// Needs reset to have filled trail with Vector3 objects.
		this.trail[0].copyFrom(pos);
		// The simulation works on copies, so the caller's vel is never changed. tmpGravity keeps
		// only the vertical acceleration for the drag branch.
		this.tmpAccel.copyFrom(vel);
		this.tmpGravity.y = spin.y;
		float posY = pos.y;
		float velY = vel.y;
		float gravY = spin.y;
		int simStep;
		// First estimates how many steps the ball stays airborne, using gravity without drag,
		// capped at 300. The drag ramp lengths below come from this count. With no gravity or no
		// vertical velocity, 100 steps are assumed.
		if ((spin.y == 0) || (this.tmpAccel.y == 0)) {
			simStep = 100;
		} else {
			simStep = 0;
			while (simStep < 300) {
				simStep++;
				velY += gravY;
				posY += velY;
				if (posY < 0) break;
			}
		}
		// If the ball is still at 300 or higher after the loop, the rise-and-fall time 2·|vel.y /
		// spin.y| is used instead. For example, vel.y 6 with spin.y -0.25 gives 48.
		if (posY >= 300) {
			simStep = Math.abs((int)(vel.y / spin.y) * 2);
		}
		// Both ramp lengths equal simStep. The fast one is used for gravity -0.25 and -0.35, the
		// slow one for every other gravity.
		int slowSteps = simStep * 100 / 100;
		int fastSteps = simStep * 100 / 100;
		boolean simpleTrajectory = BitFlags.has(
				this.flags, 0x40);
		int stepIdx = 0;
		// Each step derives trail[j] from trail[j-1]. The loop stops at the first sample at or
		// below ground, so trail keeps at most 300 entries.
		for (int j = 1; j < this.trail.length; j++) {
			// The 0x40 path adds the full spin vector to the velocity with no drag, so spin.x and
			// spin.z bend the path sideways. This is how applyShot's lofted type 3 and 4 passes
			// curve.
			if (simpleTrajectory) {
				this.tmpAccel.x += spin.x;
				this.tmpAccel.y += spin.y;
				this.tmpAccel.z += spin.z;
				this.trail[j].x = this.trail[j - 1].x + this.tmpAccel.x;
				this.trail[j].y = this.trail[j - 1].y + this.tmpAccel.y;
				this.trail[j].z = this.trail[j - 1].z + this.tmpAccel.z;
			} else {
				float horizDrag;
				float vertDrag;
				if ((spin.y != 0) && (this.tmpAccel.y != 0)) {
					// In the air, horizontal drag ramps from 0.995 at step 0 toward 0.96 at the
					// end of the estimated flight for gravity -0.25 or -0.35, and toward 0.97
					// otherwise. Vertical velocity always keeps a fixed 0.995.
					if ((spin.y == -0.25f) || (spin.y == -0.35f)) {
						horizDrag = Geometry.interpolate(stepIdx,
								0.0F, fastSteps, 0.995F, 0.96F, true);
						vertDrag = Geometry.interpolate(stepIdx,
								0.0F, fastSteps, 0.995F, 0.96F, true);
					} else {
						horizDrag = Geometry.interpolate(stepIdx,
								0.0F, slowSteps, 0.995F, 0.97F, true);
						vertDrag = Geometry.interpolate(stepIdx,
								0.0F, slowSteps, 0.995F, 0.97F, true);
					}
					this.tmpAccel.x *= horizDrag;
					this.tmpAccel.y *= 0.995F;
					this.tmpAccel.z *= vertDrag;
				} else {
					// A ball without gravity or vertical speed rolls. Its x/z drag ramps from 0.99
					// to 0.93 over 60 steps, indexed by j, and vertical speed is not damped.
					horizDrag = Geometry.interpolate(j,
							0.0F, 60.0F, 0.99F, 0.93F, true);
					vertDrag = Geometry.interpolate(j,
							0.0F, 60.0F, 0.99F, 0.93F, true);
					this.tmpAccel.x *= horizDrag;
					this.tmpAccel.z *= vertDrag;
				}
				// Gravity is added after drag and before the position step. update uses the same
				// order, so its frames line up with the samples here.
				this.tmpAccel.y += this.tmpGravity.y;
				this.trail[j].x = this.trail[j - 1].x + this.tmpAccel.x;
				this.trail[j].y = this.trail[j - 1].y + this.tmpAccel.y;
				this.trail[j].z = this.trail[j - 1].z + this.tmpAccel.z;
			}
			stepIdx++;
			// When no sample reaches the ground, landingPos and landingIndex keep their values
			// from an earlier call.
			if (this.trail[j].y <= 0) {
				this.landingPos.copyFrom(this.trail[j]);
				this.landingIndex = j;
				break;
			}
		}
		this.apexPos.x = this.landingPos.x;
		this.apexPos.z = this.landingPos.z;
		int found = -1;
		// Scans backward from just before landing to half the flight. It finds the start of the
		// final run of samples at or below 40. For example, with landingIndex 20 and heights
		// [16]=45, [17]=38, [18]=25, [19]=10, found is 17.
		for (int j = this.landingIndex - 1; j >= (this.landingIndex / 2); j--) {
			if (this.trail[j].y <= 40.0F) {
				found = j;
			} else if (found != -1) {
				break;
			}
		}
		if (found != -1) {
			this.apexPos.copyFrom(this.trail[found]);
		}
		// The count of steps taken, which is landingIndex when the ball landed. findTrailIndex
		// treats indices from this value upward as invalid.
		this.trailLength = stepIdx;
		// update increments trailCursor once per frame, so after this reset it counts frames since
		// the prediction was made.
		this.trailCursor = 0;
	}

	// ── Shot execution ────────────────────────────────────────────────────
	/**
	 * Kicks the ball toward a point of the opponent's goal.
	 *
	 * @param shooter    the shooting frame
	 * @param shotType   0 = short shot, 1 = long shot
	 */
	public final void aimShot(Unit shooter, int shotType) {
		// Any shotType other than 0 or 1 leaves the velocity at zero but still sets the flags and
		// runs a prediction, and plays no sound.
		ballVel.set(0, 0, 0);
		ballSpin.set(0, 0, 0);
		Vector3[] targetPoints;
		// Side 0 shoots at bottomExits and side 1 at topExits. Entries 0 and 1 of each set give
		// the two aim points; both share the goal line z of entry 0.
		if (shooter.side == 0) {
			targetPoints = StageMap2.bottomExits;
		} else {
			targetPoints = StageMap2.topExits;
		}
		// Builds four x/z vectors from the ball: to each goal point, straight ahead to the goal
		// line keeping the ball's x, and to piece 0 of the other district. Only their horizontal
		// lengths are compared.
		Vector3.subtractInto(targetPoints[0], this.ballPos, tmpDirA);
		Vector3.subtractInto(targetPoints[1], this.ballPos, tmpDirB);
		tmpForward.x = this.ballPos.x;
		tmpForward.z = targetPoints[0].z;
		Vector3.subtractInto(tmpForward, this.ballPos, tmpForward);
		Vector3.subtractInto(this.table.districts[1 - shooter.side].pieces[0].position,
				this.ballPos, tmpTarget);
		float lenA =
				(float)Math.sqrt((tmpDirA.x * tmpDirA.x)
						+ (tmpDirA.z * tmpDirA.z));
		float lenB = (float)Math.sqrt((tmpDirB.x * tmpDirB.x)
						+ (tmpDirB.z * tmpDirB.z));
		float forwardLen = (float)Math.sqrt((tmpForward.x * tmpForward.x)
				+ (tmpForward.z * tmpForward.z));
		float keeperLen = (float)Math.sqrt(
				(tmpTarget.x * tmpTarget.x) + (tmpTarget.z * tmpTarget.z));

		// Used when piece 0 of the other side is nearer than the goal line straight ahead. Each
		// goal point is weighted by the cosine of its angle from straight ahead. For example,
		// cosines 0.8 and 0.9 give slots 80, 170 and 200. A roll above 170 picks x = 0, above 80
		// picks point 1, and otherwise point 0.
		if (forwardLen > keeperLen) {
			float cosA = (lenA * forwardLen != 0.0F)
					? (tmpDirA.x * tmpForward.x
							+ tmpDirA.z * tmpForward.z)
						/ (lenA * forwardLen)
					: 0.0F;
			float cosB = (lenB * forwardLen != 0.0F)
					? (tmpDirB.x * tmpForward.x
							+ tmpDirB.z * tmpForward.z)
						/ (lenB * forwardLen)
					: 0.0F;
			angleSlots[0] = (int)(cosA * 100.0F);
			angleSlots[1] = (int)(cosB * 100.0F) + angleSlots[0];
			angleSlots[2] = angleSlots[1] + 30;
			int diceA = Geometry.randomIndex(angleSlots[2]);
			int candidateB;
			if (diceA > angleSlots[1]) {
				candidateB = 2;
			} else if (diceA > angleSlots[0]) {
				candidateB = 1;
			} else {
				candidateB = 0;
			}
			float errorA = 0.0F;
			if (0 == candidateB) {
				errorA = targetPoints[0].x;
			} else if (1 == candidateB) {
				errorA = targetPoints[1].x;
			}
			// Adds scatter. A random x between the two goal points, driven by a roll from -30 to
			// 99, is blended 30% with 70% of the picked x.
			float errorB = Geometry.interpolate(Geometry.randomIndex(130) - 30,
					0.0F, 100.0F, targetPoints[0].x, targetPoints[1].x, false);
			aimPoint.x = (errorB * 0.3F + 0.7F * errorA) / 1.0F;
			aimPoint.z = targetPoints[0].z;
		} else {
			// Otherwise the aim follows the ball's x. A ball between the posts maps to a shift of
			// up to a quarter of the goal width each way, and the aim is random between the
			// midpoints of post0–shift and shift–post1. For example, posts at -50 and 50 with the
			// ball at x = 50 give a shift of 25 and an aim between -12.5 and 37.5.
			float vecLength = targetPoints[1].x - targetPoints[0].x;
			float aimShift = Geometry.interpolate(
					ballPos.x, targetPoints[0].x, targetPoints[1].x,
					0.0F - vecLength / 4.0F, 0.0F + vecLength / 4.0F, true);
			aimPoint.x = Geometry.interpolate(Geometry.randomIndex(100),
					0.0F, 99.0F,
					(targetPoints[0].x + aimShift) / 2.0F,
					(aimShift + targetPoints[1].x) / 2.0F, true);
			aimPoint.z = targetPoints[0].z;
		}
		// Short shot: horizontal speed comes from the shooter's skill and is spread over the unit
		// x/z direction to the aim. Lift comes from lerpY, with light gravity of -0.1.
		if (shotType == 0) {
			int shotSkill = Player.computeSkill(shooter, 10);
			float lerped = Player.lerpW(shooter, shotSkill);
			float shotSpeed = Player.scaleByFactor(shooter, lerped, 0);
			float aimDistance = (float)Math.sqrt(
					(aimPoint.x - this.ballPos.x)
							* (aimPoint.x - this.ballPos.x)
							+ (aimPoint.z - this.ballPos.z)
							* (aimPoint.z - this.ballPos.z));
			ballVel.x = (this.aimPoint.x - this.ballPos.x)
					* shotSpeed / aimDistance;
			ballVel.z = shotSpeed
					* (this.aimPoint.z - this.ballPos.z) / aimDistance;
			float lerpedH = Player.lerpY(shooter, shotSkill);
			ballVel.y = lerpedH;
			ballSpin.y = -0.1F;
		} else if (1 == shotType) {
			float shotSpeed = Player.scaleByFactor(
					shooter, Player.lerpW(shooter, 50) * 80.0F / 100.0F, 0);
			float aimDistance = (float)Math.sqrt(
					(aimPoint.x - this.ballPos.x)
							* (aimPoint.x - this.ballPos.x)
							+ (aimPoint.z - this.ballPos.z)
							* (aimPoint.z - this.ballPos.z));
			ballVel.x = (this.aimPoint.x - this.ballPos.x)
					* shotSpeed / aimDistance;
			ballVel.z = shotSpeed
					* (this.aimPoint.z - this.ballPos.z) / aimDistance;
			float lerpedH = Player.lerpY(shooter, 50);
			int rangeD = Player.getRangeD(shooter);
			int diceY = Geometry.randomIndex(100)
					+ (int)Geometry.interpolate(
							(float)Math.sqrt(
									(aimPoint.z - this.ballPos.z)
											* (aimPoint.z - this.ballPos.z)),
							200.0F, 60.0F, -20.0F, -70.0F, true);
			float yAdjust = Geometry.interpolate(diceY, 0.0F, 99.0F,
					-lerpedH * 350.0F / 100.0F,
					lerpedH * rangeD / 100.0F, true);
			this.ballVel.y = yAdjust;
			ballSpin.y = -0.6F;
		}
		this.lastAim.copyFrom(this.aimPoint);
		// Sets 0x10 and 0x20. 0x10 lets update keep the ball in play beyond the outer limits until
		// it bounces.
		this.flags = BitFlags.set(this.flags, 0x30);
		this.simulateTrajectory(this.ballPos, this.ballVel, this.ballSpin);
		if (shotType == 0) {
			this.audio.playSound(SOUND_SHORT_SHOT);
		} else if (1 == shotType) {
			this.audio.playSound(SOUND_LONG_SHOT);
		}
	}

	/**
	 * Kicks the ball toward a chosen target.
	 *
	 * @param actor       the frame taking the action
	 * @param shotType    0/5 = to the teammate {@code targetIndex}, 1 = to a tile,
	 *                    2 = to a random spot, 3 = to the teammate nearest the goal,
	 *                    4 = to a random point of an area
	 * @param targetIndex teammate index, or tile column for type 1
	 * @param zoneType    tile row for type 1
	 * @param hasRange    whether the ball is lofted
	 */
	public final void applyShot(Unit actor, int shotType,
			int targetIndex, int zoneType, boolean hasRange) {
		ballVel.set(0, 0, 0);
		ballSpin.set(0, 0, 0);
		// Types 0 and 5 aim at the teammate's current position, including its height.
		if ((0 == shotType) || (5 == shotType)) {
			Unit receiver = this.table.districts[actor.side]
					.pieces[targetIndex];
			this.targetPos.copyFrom(receiver.position);
		} else if (1 == shotType) {
			this.targetPos
					.copyFrom(CameraController.tileCornerToWorld(targetIndex, zoneType));
			// Moves from the tile's corner to its centre, using a 900 by 1800 field divided into
			// gridWidth by gridHeight tiles.
			this.targetPos.x += 900.0F / StageMap2.gridWidth * 1.0F / 2.0F;
			this.targetPos.z += 1800.0F / StageMap2.gridHeight * 1.0F / 2.0F;
		} else if (2 == shotType) {
			this.targetPos.x = Geometry.interpolate(
					Geometry.randomIndex(100), 0.0F, 99.0F,
					-337.5F, 337.5F, true);
			this.targetPos.y = 0.0F;
			if (actor.side == 0) {
				this.targetPos.z = Geometry.interpolate(
						Geometry.randomIndex(100), 0.0F, 99.0F,
						0.0F, 300.0F, true);
			} else {
				this.targetPos.z = Geometry.interpolate(
						Geometry.randomIndex(100), 0.0F, 99.0F,
						0.0F, -300.0F, true);
			}
		} else if (3 == shotType) {
			// Picks the teammate, other than the actor, who is nearest the goal at z = 900 (side
			// 0) or -900. Piece 0 is not scanned and stays the fallback when no other piece is
			// picked.
			targetIndex = 0;
			float bestDist = 2.1474836E09F;
			for (int i = 1; i < table.districts[actor.side].pieces.length; i++) {
				if (i != actor.unitIndex) {
					Unit mate = this.table.districts[actor.side].pieces[i];
					float compareDist;
					if (mate.side == 0) {
						compareDist = ((mate.position.x * mate.position.x)
								+ ((mate.position.z - 900.0F) * (mate.position.z - 900.0F)));
					} else {
						compareDist = ((mate.position.x * mate.position.x)
								+ ((mate.position.z - -900.0F) * (mate.position.z - -900.0F)));
					}
					if (mate.position.x * actor.position.x > 0.0F) {
						bestDist += 180.0F;
					}
					if (compareDist < bestDist) {
						targetIndex = i;
						bestDist = compareDist;
					}
				}
			}
			Unit receiver = this.table.districts[actor.side]
					.pieces[targetIndex];
			// The receiver's spot is clamped into the small box in front of the attacked goal, so
			// the pass lands near the goal even when the receiver is far away.
			this.targetPos.x = receiver.position.x;
			if (targetPos.x < boundMinX) {
				targetPos.x = boundMinX;
			}
			if (targetPos.x > boundMaxX) {
				targetPos.x = boundMaxX;
			}
			this.targetPos.z = receiver.position.z;
			if (actor.side == 0) {
				if (targetPos.z < boundNearZ) {
					targetPos.z = boundNearZ;
				}
				if (targetPos.z > boundFarZ) {
					targetPos.z = boundFarZ;
				}
			} else {
				if (targetPos.z < boundFarZNeg) {
					targetPos.z = boundFarZNeg;
				}
				if (targetPos.z > boundNearZNeg) {
					targetPos.z = boundNearZNeg;
				}
			}
		} else if (4 == shotType) {
			// A random point inside the box spanned by the two corners of spawnLeft (side 0) or
			// exitLeft (side 1).
			this.targetPos.y = 0.0F;
			if (0 == actor.side) {
				this.targetPos.x = Geometry.interpolate(
						Geometry.randomIndex(100), 0.0F, 99.0F,
						StageMap2.spawnLeft[0].x,
						StageMap2.spawnLeft[1].x, true);
				this.targetPos.z = Geometry.interpolate(
						Geometry.randomIndex(100), 0.0F, 99.0F,
						StageMap2.spawnLeft[0].z,
						StageMap2.spawnLeft[1].z, true);
			} else {
				this.targetPos.x = Geometry.interpolate(
						Geometry.randomIndex(100), 0.0F, 99.0F,
						StageMap2.exitLeft[0].x,
						StageMap2.exitLeft[1].x, true);
				this.targetPos.z = Geometry.interpolate(
						Geometry.randomIndex(100), 0.0F, 99.0F,
						StageMap2.exitLeft[0].z,
						StageMap2.exitLeft[1].z, true);
			}
		} else {
			// 0 and 5 are handled above
		}
		float distToTarget = (float)Math.sqrt(
				((targetPos.x - ballPos.x) * (targetPos.x - ballPos.x))
				+ ((targetPos.z - ballPos.z) * (targetPos.z - ballPos.z)));
		// When the target is under 0.001 away, the method returns with the ball stopped. Flags,
		// sound and prediction are all left untouched.
		if (distToTarget < 1.0E-003f) {
			return;
		}
		if (5 == shotType) {
			// Type 5: the flight time n is 8 steps at 100 units, rising to 30 at 400. vy = -20/n -
			// g(n+1)/2 makes the ball end n frames later 20 below its start height. For example, n
			// = 10 and g = -0.48 give vy = 0.64. Beyond 400, dividing by scale limits horizontal
			// travel to 400 units over those steps.
			float scale = distToTarget / 400.0F;
			int steps = (int)Geometry.interpolate(distToTarget, 100.0F, 400.0F,
					8.0F, 30.0F, true);
			ballSpin.y = -0.48000002F;
			ballVel.y = (-20.0F / steps
					- ballSpin.y * (steps + 1) / 2.0F);
			ballVel.x = (targetPos.x - ballPos.x) / steps;
			ballVel.z = (targetPos.z - ballPos.z) / steps;
			if (scale >= 1.0F) {
				ballVel.x /= scale;
				ballVel.z /= scale;
			}
		} else {
			float shotSpeedBase;
			float spinY;
			// Picks the base speed and gravity. Types 0, 1, 2 and 5 beyond 594 units use the skill
			// base with -0.35. A close type 1 uses the maximum base and a close type 0/2 the
			// minimum, both with -0.6. Types 3 and 4 always use the skill base with -0.25.
			if (shotType != 3 && shotType != 4) {
				if (distToTarget > 594.0F) {
					shotSpeedBase = Player.getSkillBase(actor);
					spinY = -0.35f;
				} else if (1 == shotType) {
					shotSpeedBase = Player.getBaseMax(actor);
					spinY = -0.6f;
				} else {
					shotSpeedBase = Player.getBaseMin(actor);
					spinY = -0.6f;
				}
			} else {
				shotSpeedBase = Player.getSkillBase(actor);
				spinY = -0.25f;
			}
			float shotSpeed = Player.scaleByFactor(actor, shotSpeedBase, 1);
			int flightSteps;
			float distOnGround;
			int angleDeg;
			// Flight steps are twice the rise time |sin·speed/g|, and the ground reach is
			// cos·speed·steps. Angle table A serves gravity -0.6 and table D serves -0.25/-0.35.
			// For example, if sin·speed is 6 with g = -0.6, the ball flies 20 steps.
			if ((spinY != -0.25f) && (spinY != -0.35f)) {
				flightSteps = (int)Math.abs(Geometry.sinA
						* shotSpeed / spinY) * 2;
				distOnGround = Geometry.cosA * shotSpeed * flightSteps;
				angleDeg = Geometry.angleA;
			} else {
				flightSteps = (int)Math.abs(Geometry.sinD * shotSpeed
						/ spinY) * 2;
				distOnGround = Geometry.cosD * shotSpeed * flightSteps;
				angleDeg = Geometry.angleD;
			}
			if (distOnGround < 1.0E-003f) {
				distOnGround = 1.0E-003f;
			}
			// A flight shorter than 5 steps is played as a flat ground pass instead.
			if (flightSteps < 5) {
				hasRange = false;
			}
			if (hasRange) {
				if ((3 != shotType) && (4 != shotType)) {
					// Lofted passes push the target out by 27% or 12%. distToTarget is not
					// recomputed, so the direction terms below grow by the same factor, and so
					// does the horizontal velocity.
					if ((-0.25f == spinY) || (-0.35f == spinY)) {
						targetPos.x = ballPos.x
								+ (targetPos.x - ballPos.x) * 1.27F;
						targetPos.z = ballPos.z
								+ (targetPos.z - ballPos.z) * 1.27F;
					} else if (spinY == -0.6f) {
						targetPos.x = ballPos.x
								+ (targetPos.x - ballPos.x) * 1.12F;
						targetPos.z = ballPos.z
								+ (targetPos.z - ballPos.z) * 1.12F;
					}
					// When the reach is at least the distance, the angle is lowered as the target
					// gets nearer. A distance/reach ratio of 0.1 gives 12°, rising to the table
					// angle at 1. For example, a ratio of 0.5 with a table angle of 45 gives about
					// 26.
					if (!(distOnGround < distToTarget)) {
						angleDeg = (int)Geometry.interpolate(
								distToTarget / distOnGround, 0.1F, 1.0F, 12.0F,
								angleDeg, true);
					}
					ballVel.x = (Geometry.cosDeg(angleDeg) * shotSpeed
							* (targetPos.x - ballPos.x) / distToTarget);
					ballVel.z = (Geometry.cosDeg(angleDeg) * shotSpeed
							* (targetPos.z - ballPos.z) / distToTarget);
					ballVel.y = (Geometry.sinDeg(angleDeg) * shotSpeed);
					ballSpin.y = (spinY);
				} else {
					// Lofted type 3 and 4 passes take their values from Geometry helpers with the
					// fixed 68 and 18, not from shotSpeed. They set spin.x and spin.z, which only
					// the 0x40 simulation branch follows.
					ballVel.y = (Geometry.stepOffset(68.0F, 18));
					ballSpin.y = (Geometry.decayFactor(68.0F, 18));
					ballVel.x = Geometry.normalize(
							targetPos.x - ballPos.x);
					ballSpin.x = Geometry.tiltFactor(
							targetPos.x - ballPos.x);
					ballVel.z = Geometry.normalize(
							targetPos.z - ballPos.z);
					ballSpin.z = Geometry.tiltFactor(
							targetPos.z - ballPos.z);
				}
			} else {
				// Ground pass: horizontal speed along the unit direction with zero lift and zero
				// gravity, so update's rolling drag applies.
				ballVel.x = ((targetPos.x - ballPos.x) * shotSpeed / distToTarget);
				ballVel.y = 0.0F;
				ballVel.z = ((targetPos.z - ballPos.z) * shotSpeed / distToTarget);
			}
		}
		this.cooldownFrames = DEFAULT_REST_TIME;
		// Only lofted kicks set 0x10, the out-of-bounds exemption.
		if (hasRange) {
			this.flags = BitFlags.set(this.flags, 0x10);
		}
		// Type 1 marks the actor itself as receiver, and types 0, 3 and 5 mark the chosen
		// teammate. Types 2 and 4 leave lastHitIndex and history unchanged. Every history entry
		// gets the same index.
		if ((0 != shotType) && (5 != shotType)) {
			if (1 == shotType) {
				int receiver = this.lastHitIndex = actor.unitIndex;
				for (int i = 0; i < this.table.districts[actor.side].history.length;
						i++) {
					this.table.districts[actor.side].history[i] = receiver;
				}
			} else if (3 == shotType) {
				// Types 3 and 4 set 0x40, so the prediction follows their spin.x/spin.z curve.
				this.flags = BitFlags.set(this.flags, 0x40);
				this.lastHitIndex = targetIndex;
				for (int i = 0; i < this.table.districts[actor.side].history.length;
						i++) {
					this.table.districts[actor.side].history[i] = targetIndex;
				}
			} else if (4 == shotType) {
				this.flags = BitFlags.set(this.flags, 0x40);
			}
		} else {
			this.lastHitIndex = targetIndex;
			for (int i = 0; i < this.table.districts[actor.side].history.length;
					i++) {
				this.table.districts[actor.side].history[i] = targetIndex;
			}
		}
		// Types 0..5 index SHOT_SOUND_IDS, which has 6 entries, when random sounds are off.
		simulateTrajectory(ballPos, ballVel, ballSpin);
		if (1 == randomSoundEnabled) {
			int pick = Geometry.randomIndex(RANDOM_SOUND_IDS.length);
			this.audio.playSound(RANDOM_SOUND_IDS[pick]);
		} else {
			this.audio.playSound(SHOT_SOUND_IDS[shotType]);
		}
	}

	/**
	 * Gives the ball to {@code actor} when the ball and the player are inside the
	 * field, or unconditionally when {@code force} is set outside normal play.
	 *
	 * @param actor  the player taking the ball
	 * @param force  take the ball even out of bounds while play is stopped
	 */
	public final void tryStartShot(Unit actor, boolean force) {
		// Taking the ball needs both ball and actor strictly inside x ±450 and z ±900. A forced
		// take bypasses that test, but only while the battle phase is not 0.
		if (((this.table.battleState.phase != 0) && force)
				|| (!(ballPos.z >= 900.0F) && !(ballPos.z <= -900.0F)
						&& !(ballPos.x <= -450.0F) && !(this.ballPos.x >= 450.0F)
						&& !(actor.position.z >= 900.0F) && !(actor.position.z <= -900.0F)
						&& !(actor.position.x <= -450.0F) && !(actor.position.x >= 450.0F))) {
			// Clearing 0x1 makes the ball visible again. x/z spin is dropped so no curve carries
			// over.
			this.flags = BitFlags.clear(this.flags, 0x1);
			this.ballSpin.x = 0.0F;
			this.ballSpin.z = 0.0F;
			actor.stateFlags = BitFlags.set(actor.stateFlags,
					0x4);
			actor.animTick = 0;
			actor.idleTick = 0;
			this.flags = BitFlags.set(this.flags,
					0x4);
			this.activePlayer = actor;
			// Athlete records are updated only for a type of 0 or more: result 6 for a previous
			// holder on the same side, and 7 for the new holder.
			if ((this.previousPlayer != null)
					&& (this.previousPlayer.side == this.activePlayer.side)
					&& (this.previousPlayer.type >= 0)) {
				this.audio.athletes[this.previousPlayer.type].addMatchResult(6);
			}
			if (actor.type >= 0) {
				this.audio.athletes
						[actor.type].addMatchResult(7);
			}
			// 0x8 is set at once and the cooldown zeroed. The shot bits 0x10, 0x20 and 0x40 are
			// cleared, along with the intended receiver.
			this.cooldownFrames = 0;
			this.flags = BitFlags.set(this.flags,
							0x8);
			this.bounceCount = 0;
			this.flags = BitFlags.clear(this.flags, 0x70);
			this.lastHitIndex = -1;
			this.table.battleState.applyTurnResult(actor.side);
			// The district's phase resets on the first possession or when possession changes side,
			// but not on a pass between teammates.
			if (this.previousPlayer == null) {
				this.table.districts[actor.side].resetPhase();
			} else if (this.activePlayer.side != this.previousPlayer.side) {
				this.table.districts[actor.side].resetPhase();
			}
		}
	}

	/**
	 * Transfers ball possession to {@code player}.  Ball follows them until
	 * {@link #endTurn(Unit)} is called.
	 */
	public final void startTurn(Unit player) {
		this.tryStartShot(player, false);
	}
	/**
	 * Releases ball possession from {@code player}.
	 */
	public final void endTurn(Unit player) {
		// Does nothing unless the ball is held (0x4).
		if (BitFlags.has(this.flags,
				0x4)) {
			player.stateFlags = BitFlags.clear(
					player.stateFlags, 0x4);
			player.animTick = 0;
			this.flags = BitFlags.clear(
					this.flags, 0x4);
			this.previousPlayer = this.activePlayer;
			this.activePlayer = null;
			// 0x8 is cleared now, and update sets it again once cooldownFrames counts down from
			// DEFAULT_REST_TIME to zero.
			this.cooldownFrames = DEFAULT_REST_TIME;
			this.flags = BitFlags.clear(
					this.flags, 0x8);
			this.bounceCount = 0;
			this.table.districts[player.side].selectedIndex = player.unitIndex;
			// -1 reports that no side holds the ball.
			this.table.battleState.applyTurnResult(-1);
		}
	}

	/**
	 * The piece takes hold of the ball: the ball stops where the piece stands.
	 */
	public final void holdBy(Unit player) {
		// The ball's height is left unchanged; only x/z follow the piece.
		this.ballPos.x = player.position.x;
		this.ballPos.z = player.position.z;
		this.ballVel.set(0, 0, 0);
		this.ballSpin.set(0, 0, 0);
	}

	// ── Reset ──────────────────────────────────────────────────────────────
	/**
	 * Resets all ball state to defaults.
	 */
	public final void reset() {
		// The singletons are fetched here, so audio, table and screenInput stay null until reset
		// runs.
		this.audio = AppData.getInstance();
		this.table = BattleBoard.getInstance();
		this.screenInput = Canvas2.getInstance();
		this.frameCounter = 0;
		this.lane = 0;
		// Fresh vectors replace the old ones. References to the previous ballPos or ballVel held
		// elsewhere no longer track the ball.
		this.ballPos = new Vector3();
		this.prevBallPos = new Vector3();
		this.landingPos = new Vector3();
		this.apexPos = new Vector3();
		this.outPos = new Vector3();
		this.ballVel = new Vector3();
		this.ballSpin = new Vector3();
		this.cellIndex = new int[2];
		this.cellIndexPrev = new int[2];
		this.cellIndexAlt = new int[2];
		this.cellOffset = new int[2];
		// After clearing, only 0x2 and 0x8 are set. The ball starts visible and not held.
		this.flags = 0;
		this.scoreHome = 0;
		this.scoreAway = 0;
		this.activePlayer = null;
		this.previousPlayer = null;
		this.flags = BitFlags.set(
				this.flags, 0x2);
		this.flags = BitFlags.set(
				this.flags, 0x8);
		this.animPeriod = 0;
		this.bounceCount = 0;
		// Every trail entry gets its own Vector3, because simulateTrajectory writes into existing
		// entries with copyFrom and field assignment.
		this.trail = new Vector3[300];
		for (int i = 0; i < this.trail.length; i++) {
			this.trail[i] = new Vector3();
		}
		this.tmpAccel = new Vector3();
		this.tmpGravity = new Vector3();
		this.trailCursor = 0;
		this.lastHitIndex = -1;
	}

	// ── Random kick ───────────────────────────────────────────────────────
	/**
	 * Shoots at the goal when the player is within 360 of it, otherwise kicks
	 * the ball away in a random direction.
	 */
	public final void applyRandomShot(Unit player) {
		float distToGoal;
		// Straight-line x/z distance from the player to the centre of the goal at z = 900 (side 0)
		// or -900 (side 1).
		if (player.side == 0) {
			distToGoal = (float)Math.sqrt((player.position.x * player.position.x)
					+ ((player.position.z - 900.0F) * (player.position.z - 900.0F)));
		} else {
			distToGoal = (float)Math.sqrt((player.position.x * player.position.x)
					+ ((player.position.z - -900.0F) * (player.position.z - -900.0F)));
		}
		if (distToGoal < 360.0F) {
			// Shoots a long shot and places a row effect at the midpoint of the player's gridPos
			// and cellIndexPrev.
			this.aimShot(player, 1);
			this.audio.addRowEffect((player.gridPos[0] + this.cellIndexPrev[0]) / 2,
					(player.gridPos[1] + this.cellIndexPrev[1]) / 2);
		} else {
			// Uses the squared velocity over 3 as the new speed, capped at 15. For example, a
			// velocity of (3, 0, 3) gives 6.
			float speed = Math.abs(this.ballVel.x * this.ballVel.x
					+ this.ballVel.y * this.ballVel.y
					+ this.ballVel.z * this.ballVel.z) / 3.0F;
			if (speed > 15.0F) {
				speed = 15.0F;
			}
			this.ballSpin.y = -0.6F;
			// Heading is 50..129° and elevation 10..39°. Side 0 kicks toward +z, since the sine of
			// the heading is positive. Side 1 mirrors the heading to 231..310°, kicking toward -z.
			int h = Geometry.randomIndex(80) + 50;
			int elev = Geometry.randomIndex(30) + 10;
			float velXZ = Geometry.cosDeg(elev) * speed;
			if (player.side == 0) {
				this.ballVel.x = Geometry.cosDeg(h) * velXZ;
				this.ballVel.y = speed * Geometry.sinDeg(elev);
				this.ballVel.z = Geometry.sinDeg(h) * velXZ;
			} else {
				h = -h + 360;
				this.ballVel.x = Geometry.cosDeg(h) * velXZ;
				this.ballVel.y = speed * Geometry.sinDeg(elev);
				this.ballVel.z = Geometry.sinDeg(h) * velXZ;
			}
			this.simulateTrajectory(this.ballPos, this.ballVel, this.ballSpin);
		}
		// Both branches set 0x10, so a clearance that goes far out stays in play until it bounces.
		this.flags = BitFlags.set(this.flags, 0x10);
		if (1 == randomSoundEnabled) {
			int pick = Geometry.randomIndex(RANDOM_SOUND_IDS.length);
			this.audio.playSound(RANDOM_SOUND_IDS[pick]);
		} else {
			this.audio.playSound(SOUND_DEFAULT);
		}
	}

	// ── Main physics update ───────────────────────────────────────────────
	/**
	 * Main physics step.  Each call advances the ball by one simulation frame.
	 *
	 * @return always {@code false}
	 */
	public final boolean update() {
		// Wraps to 0 at Integer.MAX_VALUE instead of overflowing to a negative value, so the % 12
		// and % 16 used in render stay non-negative.
		this.frameCounter = (this.frameCounter + 1) % Integer.MAX_VALUE;
		this.trailCursor = (this.trailCursor + 1) % Integer.MAX_VALUE;
		// 0x40 is sampled before this frame's bounce handling, which may clear it.
		boolean simpleTrajectory = BitFlags.has(this.flags, 0x40);
		this.startPos.copyFrom(this.ballPos);
		// Debug mode moves the ball by held keys, 10 units in x/z and 3 in height, and zeroes its
		// motion so the keys fully control it.
		if (SoccerForm.debugMode == 1) {
			boolean keyW = this.screenInput.isHeld(0x20000);
			boolean keyS = this.screenInput.isHeld(0x80000);
			boolean keyA = this.screenInput.isHeld(0x10000);
			boolean keyD = this.screenInput.isHeld(0x40000);
			boolean keyQ = this.screenInput.isHeld(0x80);
			boolean keyE = this.screenInput.isHeld(0x100);
			if (keyW) {
				ballPos.z += 10.0f;
			}
			if (keyS) {
				ballPos.z += -10.0f;
			}
			if (keyA) {
				ballPos.x += -10.0f;
			}
			if (keyD) {
				ballPos.x += 10.0f;
			}
			if (keyQ) {
				ballPos.y += 3.0f;
			}
			if (keyE) {
				ballPos.y += -3.0f;
			}
			ballVel.set(0, 0, 0);
			ballSpin.set(0, 0, 0);
		}
		if (activePlayer != null) {
			ballPos.copyFrom(activePlayer.position);
		} else {
			// In flight the drag ramps over landingIndex frames using trailCursor, with the same
			// end factors as simulateTrajectory, so the live ball stays close to the prediction.
			// 0x40 flights get no drag.
			if ((ballSpin.y != 0.0f) && (ballVel.y != 0.0f)
					&& !(ballPos.y <= 0.0f)) {
				if (!simpleTrajectory) {
					float horizDrag;
					float vertDrag;
					if ((ballSpin.y != -0.25f)
							&& (ballSpin.y != -0.35f)) {
						horizDrag = Geometry.interpolate(this.trailCursor, 0.0F,
								this.landingIndex * 100 / 100, 0.995F, 0.97F, true);
						vertDrag = Geometry.interpolate(this.trailCursor, 0.0F,
								this.landingIndex * 100 / 100, 0.995F, 0.97F, true);
					} else {
						horizDrag = Geometry.interpolate(this.trailCursor, 0.0F,
								this.landingIndex * 100 / 100, 0.995F, 0.96F, true);
						vertDrag = Geometry.interpolate(this.trailCursor, 0.0F,
								this.landingIndex * 100 / 100, 0.995F, 0.96F, true);
					}
					ballVel.x = horizDrag * ballVel.x;
					ballVel.y = ballVel.y * 0.995F;
					ballVel.z = vertDrag * ballVel.z;
				}
			} else {
				// A rolling or grounded ball decays its x/z speed from 0.99 to 0.93 over 60 frames
				// since the last prediction. This also applies on the 0x40 path.
				float horizDrag = Geometry.interpolate(this.trailCursor, 0.0F,
						60.0F, 0.99F, 0.93F, true);
				float vertDrag = Geometry.interpolate(this.trailCursor, 0.0F,
						60.0F, 0.99F, 0.93F, true);
				ballVel.x = ballVel.x * horizDrag;
				ballVel.z = vertDrag * ballVel.z;
			}
			// Velocity takes the acceleration first, then moves the position, in the same order as
			// simulateTrajectory.
			this.ballVel.addVector(this.ballSpin);
			this.ballPos.addVector(this.ballVel);
			this.speed = (float)Math.sqrt(
					(this.ballVel.x * this.ballVel.x)
							+ (this.ballVel.z * this.ballVel.z));
		}
		// Counts down while at 0 or above and sets 0x8 on reaching zero. For example, from 5 the
		// flag returns on the fifth call, and the count then rests at -1.
		if (this.cooldownFrames >= 0) {
			this.cooldownFrames--;
			if (this.cooldownFrames <= 0) {
				this.flags = BitFlags.set(
								this.flags, 0x8);
			}
		}
		// Bounce: the height is mirrored, vertical speed is halved and reversed (-4 becomes 2),
		// horizontal speed keeps 90%, and curve is dropped. Below 0.3 of rebound the ball stops;
		// otherwise the path is re-predicted.
		if (this.ballPos.y < 0.0F) {
			this.bounceCount++;
			this.ballPos.y *= -1.0F;
			this.ballVel.y = -this.ballVel.y / 2.0F;
			this.ballVel.x = this.ballVel.x * 0.9F;
			this.ballVel.z = this.ballVel.z * 0.9F;
			this.ballSpin.x = 0.0F;
			this.ballSpin.z = 0.0F;
			if (this.ballVel.y < 0.3F) {
				this.stopBall();
			} else {
				this.simulateTrajectory(this.ballPos,
						this.ballVel, this.ballSpin);
			}
			this.lastHitIndex = -1;
			// A bounce beyond x ±530 or z ±980 hides and freezes the ball, even with 0x10 set.
			if ((this.ballPos.x < -530.0F) || (this.ballPos.x > 530.0F)
					|| (this.ballPos.z > 980.0F) || (this.ballPos.z < -980.0F)) {
				this.flags = BitFlags.set(this.flags,
						0x1);
				this.ballVel.set(0, 0, 0);
				this.ballSpin.set(0, 0, 0);
			}
		}
		// Without 0x10, the ball is hidden and frozen as soon as it passes those limits at any
		// height.
		if (!BitFlags.has(this.flags,
				0x10)
				&& ((this.ballPos.x < -530.0F) || (this.ballPos.x > 530.0F)
						|| (this.ballPos.z > 980.0F) || (this.ballPos.z < -980.0F))) {
			this.flags = BitFlags.set(this.flags,
					0x1);
			this.ballVel.set(0, 0, 0);
			this.ballSpin.set(0, 0, 0);
		}
		boolean reflected;
		boolean hitWall;
		// Reset to 2 each frame and set to 0 or 1 below only while the ball is in a net under the
		// crossbar.
		this.hitSide = 2;
		// Goal-area collisions are only checked once the ball is beyond the goal line z ±900.
		if (!(this.ballPos.z > 900.0F) && !(this.ballPos.z < -900.0F)) {
			hitWall = false;
			reflected = false;
		} else {
			// goal posts, seen from the front
			if (this.ballPos.y < 26.0F) {
				// The product of the signed distances to a post plane at the frame's start and end
				// is 0 or less only when the ball crossed or touched the plane this frame. The
				// ball is then put 1 unit back on its starting side. For example, with the plane
				// at -39, a move from x = -45 to -35 is pushed back to -40.
				if ((StageMap2.topExits[0].x + 11.0F - this.startPos.x)
						* (StageMap2.topExits[0].x + 11.0F - this.ballPos.x) <= 0.0F) {
					if (this.startPos.x < StageMap2.topExits[0].x + 11.0F) {
						this.ballPos.x = StageMap2.topExits[0].x + 11.0F - 1.0F;
					} else {
						this.ballPos.x = StageMap2.topExits[0].x + 11.0F + 1.0F;
					}
					hitWall = true;
				} else {
					hitWall = false;
				}
				if ((StageMap2.topExits[2].x - 11.0F - this.startPos.x)
						* (StageMap2.topExits[2].x - 11.0F - this.ballPos.x) <= 0.0F) {
					if (this.startPos.x > StageMap2.topExits[2].x - 11.0F) {
						this.ballPos.x = StageMap2.topExits[2].x - 11.0F + 1.0F;
					} else {
						this.ballPos.x = StageMap2.topExits[2].x - 11.0F - 1.0F;
					}
					hitWall = true;
				}
			} else {
				hitWall = false;
			}
			// The goal mouth is the x band between the inner faces of the posts (exit x ±11).
			boolean inGoalMouth = (this.ballPos.x >= StageMap2.topExits[0].x + 11.0F)
					&& (this.ballPos.x <= StageMap2.topExits[2].x - 11.0F);
			if (inGoalMouth) {
				// back of the net
				if (this.ballPos.y < 26.0F) {
					// Back-of-net planes at both ends. A crossing below height 26 keeps the ball 1
					// unit inside the net.
					if ((StageMap2.bottomExits[2].z - 11.0F - this.startPos.z)
							* (StageMap2.bottomExits[2].z - 11.0F - this.ballPos.z) <= 0.0F) {
						this.ballPos.z = StageMap2.bottomExits[2].z - 11.0F - 1.0F;
						hitWall = true;
					}
					if ((StageMap2.topExits[2].z + 11.0F - this.startPos.z)
							* (StageMap2.topExits[2].z + 11.0F - this.ballPos.z) <= 0.0F) {
						this.ballPos.z = StageMap2.topExits[2].z + 11.0F + 1.0F;
						hitWall = true;
					}
				}
				// True while the ball lies between a goal line and that goal's back plane.
				boolean inNet = ((this.ballPos.z >= 900.0F)
						&& (this.ballPos.z <= StageMap2.bottomExits[2].z - 11.0F))
						|| ((this.ballPos.z <= -900.0F)
								&& (this.ballPos.z >= StageMap2.topExits[2].z + 11.0F));
				if (inNet) {
					// crossbar
					if ((21.0F - this.startPos.y) * (21.0F - this.ballPos.y) <= 0.0F) {
						if (this.startPos.y > 21.0F) {
							this.ballPos.y = 22.0F;
						} else {
							this.ballPos.y = 20.0F;
						}
					}
					if (this.ballPos.y < 21.0F) {
						if (this.ballPos.z < 0.0F) {
							this.hitSide = 0;
						} else {
							this.hitSide = 1;
						}
					}
					// Under the bar during phase 0 with debug off, the battle moves to phase 8.
					if ((this.table.battleState.phase == 0)
							&& (this.ballPos.y < 21.0F)
							&& SoccerForm.debugMode == 0) {
						this.table.battleState.setPhase(8);
					}
				}
			}
			// goal posts, seen from outside
			if (this.ballPos.y < 21.0F) {
				// The outer post faces (exit x ∓11) are checked only below the bar, 1 unit off as
				// for the inner faces.
				if ((StageMap2.topExits[0].x - 11.0F - this.startPos.x)
						* (StageMap2.topExits[0].x - 11.0F - this.ballPos.x) <= 0.0F) {
					if (this.startPos.x < StageMap2.topExits[0].x - 11.0F) {
						this.ballPos.x = StageMap2.topExits[0].x - 11.0F - 1.0F;
					} else {
						this.ballPos.x = StageMap2.topExits[0].x - 11.0F + 1.0F;
					}
				}
				if ((StageMap2.topExits[2].x + 11.0F - this.startPos.x)
						* (StageMap2.topExits[2].x + 11.0F - this.ballPos.x) <= 0.0F) {
					if (this.startPos.x > StageMap2.topExits[2].x + 11.0F) {
						this.ballPos.x = StageMap2.topExits[2].x + 11.0F + 1.0F;
					} else {
						this.ballPos.x = StageMap2.topExits[2].x + 11.0F - 1.0F;
					}
				}
			}
			boolean outsidePosts = (this.ballPos.x <= StageMap2.topExits[0].x - 11.0F)
					|| (this.ballPos.x >= StageMap2.topExits[2].x + 11.0F);
			// Rebounds during phase 0 when the ball is either between the inner and outer post
			// faces below 21, or in the goal mouth between heights 21 and 32. The ball is mirrored
			// back inside the goal line and clamped to ±899; for example, 910 becomes 890.
			if ((!(this.startPos.z <= 900.0F) && !(this.startPos.z >= -900.0F))
					|| ((inGoalMouth || outsidePosts || !(this.ballPos.y < 21.0F))
							&& (!inGoalMouth || !(this.ballPos.y >= 21.0F) || !(this.ballPos.y < 32.0F)))
					|| this.table.battleState.phase != 0) {
				reflected = false;
			} else {
				if (this.ballPos.z > 0.0F) {
					this.ballPos.z = 900.0F + (900.0F - this.ballPos.z);
					this.ballPos.z = AppData.min((int)this.ballPos.z, 899);
				} else {
					this.ballPos.z = -900.0F + (-900.0F - this.ballPos.z);
					this.ballPos.z = AppData.max((int)this.ballPos.z, -899);
				}
				// Keeps 25% of the horizontal speed, reverses z, and re-predicts the path. The
				// shot bits 0x20 and 0x40 are cleared, while 0x10 stays.
				this.ballVel.x = this.ballVel.x * 25.0F / 100.0F;
				this.ballVel.z = -this.ballVel.z * 25.0F / 100.0F;
				this.dampSpinOnFloor();
				this.simulateTrajectory(this.ballPos, this.ballVel, this.ballSpin);
				this.lastHitIndex = -1;
				this.flags = BitFlags.clear(this.flags, 0x60);
				this.audio.playSound(6);
				reflected = true;
			}
		}
		if (hitWall) {
			// After a post or net hit, vertical speed and gravity keep 90%. Gravity is then held
			// at -0.1 or stronger, so -0.09 or 0 becomes -0.1, while -0.54 is kept.
			this.ballVel.y = this.ballVel.y * 0.9F;
			this.ballSpin.y = this.ballSpin.y * 0.9F;
			if (this.ballSpin.y > -0.1F) {
				this.ballSpin.y = -0.1F;
			}
		}
		// Field edges are x ±450 and z ±900, checked only in phase 0 with debug off.
		if ((this.table.battleState.phase == 0)
				&& (SoccerForm.debugMode == 0)) {
			boolean bounded;
			if (this.ballPos.x < -450.0F) {
				// When bounceWalls is 1, the ball is mirrored back inside and the velocity
				// component is reversed. Otherwise its position is only recorded in outPos.
				if (SoccerForm.bounceWalls == 1) {
					this.ballPos.x = -450.0F + (-450.0F - this.ballPos.x);
					this.ballVel.x *= -1.0F;
				} else {
					this.outPos.copyFrom(this.ballPos);
				}
				bounded = true;
			} else {
				bounded = false;
			}
			if (this.ballPos.x > 450.0F) {
				if (SoccerForm.bounceWalls == 1) {
					this.ballPos.x = 450.0F + (450.0F - this.ballPos.x);
					this.ballVel.x *= -1.0F;
				} else {
					this.outPos.copyFrom(this.ballPos);
				}
				bounded = true;
			}
			if (this.ballPos.z > 900.0F) {
				if (SoccerForm.bounceWalls == 1) {
					this.ballPos.z = 900.0F + (900.0F - this.ballPos.z);
					this.ballVel.z *= -1.0F;
				} else {
					this.outPos.copyFrom(this.ballPos);
				}
				bounded = true;
			}
			if (this.ballPos.z < -900.0F) {
				if (SoccerForm.bounceWalls == 1) {
					this.ballPos.z = -900.0F + (-900.0F - this.ballPos.z);
					this.ballVel.z *= -1.0F;
				} else {
					this.outPos.copyFrom(this.ballPos);
				}
				bounded = true;
			}
			// A rebound handled earlier this frame skips the edge outcome.
			if (bounded && (!reflected) && (SoccerForm.debugMode != 1)) {
				if (SoccerForm.bounceWalls == 1) {
					this.dampSpinOnFloor();
					this.simulateTrajectory(this.ballPos,
							this.ballVel, this.ballSpin);
					this.lastHitIndex = -1;
				} else if (!(this.outPos.z < -900.0F) && !(this.outPos.z > 900.0F)) {
					this.table.battleState.setPhase(3);
				} else if ((this.outPos.z > 900.0F ? 1 : -1)
						* ((this.previousPlayer != null) && (this.previousPlayer.side == 1) ? 1 : -1)
						== -1) {
					this.table.battleState.setPhase(4);
				} else {
					this.table.battleState.setPhase(5);
				}
			}
		}
		CameraController.worldToTile( this.ballPos, this.cellIndex);
		CameraController.worldToScreen(this.ballPos, this.cellIndexPrev);
		this.prevBallPos.x = this.ballPos.x;
		this.prevBallPos.z = this.ballPos.z;
		// The ground projection's screen point goes into cellIndexAlt alongside the ball's own
		// point.
		CameraController.worldToScreen(this.prevBallPos, this.cellIndexAlt);
		// Callers cannot use this result to learn anything about the frame.
		return false;
	}

	// ── AI / interaction helpers ──────────────────────────────────────────
	/**
	 * Returns {@code true} if the ball is in the air and moving toward
	 * {@code player}'s own half.
	 */
	public final boolean isBallApproaching(Unit player) {
		// Side 0 counts a ball moving toward -z; side 1 counts a ball moving toward +z. A ball on
		// the ground never counts.
		if (player.side == 0) {
			if ((this.ballPos.y > 0.0F)
					&& (this.ballVel.z < 0.0F)) {
				return true;
			}
		} else {
			if (this.ballPos.y > 0.0F) {
				if (this.ballVel.z > 0.0F) {
					return true;
				}
			}
		}
		return false;
	}

	// ── Rendering ─────────────────────────────────────────────────────────
	/**
	 * Draws the ball and its shadow.  While a player holds the ball it is
	 * offset along the player's dribbling motion.
	 */
	public final void render() {
		// A hidden ball (0x1) draws neither the ball nor its shadow.
		if (BitFlags.has(this.flags,
				0x1)) {
			return;
		}
		// cellOffset is the ball's screen point and cellDelta the shadow's. spriteY starts as the
		// shadow's screen y.
		CameraController.worldToScreenPoint(
				this.ballPos, this.cellOffset);
		CameraController.worldToScreenPoint(
				this.prevBallPos, this.cellDelta);
		int spriteY = this.cellDelta[1];
		// Without a holder the sprite toggles between frames 0 and 1 every 6 frames.
		int spriteFrame = this.frameCounter % 12 / 6;
		if ((this.activePlayer != null)
				&& (this.table.battleState.phase == 0)) {
			this.ballPos.copyFrom(this.activePlayer.position);
			this.lane = this.activePlayer.facingDir;
			// A step length of 0..10 maps to t = 0..100. Brackets 0/1 give one end of the swing
			// and brackets 2/3 the other.
			float t = Geometry.interpolate((float)Math.sqrt(
					this.activePlayer.step.x * this.activePlayer.step.x
							+ this.activePlayer.step.z * this.activePlayer.step.z),
					0.0F, 10.0F, 0.0F, 100.0F, true);
			int dxA = (int)Geometry.interpolate(t, 0.0F, 100.0F,
					LANE_OFFSETS[this.lane][0][0], LANE_OFFSETS[this.lane][1][0], true);
			int dxB = (int)Geometry.interpolate(t, 0.0F, 100.0F,
					LANE_OFFSETS[this.lane][2][0], LANE_OFFSETS[this.lane][3][0], true);
			int dyA = (int)Geometry.interpolate(t, 0.0F, 100.0F,
					LANE_OFFSETS[this.lane][0][1], LANE_OFFSETS[this.lane][1][1], true);
			int dyB = (int)Geometry.interpolate(t, 0.0F, 100.0F,
					LANE_OFFSETS[this.lane][2][1], LANE_OFFSETS[this.lane][3][1], true);
			// Over 16 idle ticks, |frameIdx - 8| swings the offset between the ends. frameIdx 0
			// gives the bracket 0/1 end and frameIdx 8 the bracket 2/3 end. For example, with lane
			// 0 at t = 0, x swings between 1 and 3.
			int frameIdx = this.activePlayer.idleTick % 16;
			int offX = Geometry.interpolate(Math.abs(frameIdx - 8), 8, 0,
					dxA, dxB, true);
			int offY = Geometry.interpolate(Math.abs(frameIdx - 8), 8, 0,
					dyA, dyB, true);
			Math.sqrt((this.lastCellDelta[0] - offX) * (this.lastCellDelta[0] - offX)
					+ (this.lastCellDelta[1] - offY) * (this.lastCellDelta[1] - offY));
			this.lastCellDelta[0] = offX;
			this.lastCellDelta[1] = offY;
			this.cellOffset[0] += offX;
			this.cellOffset[1] += offY;
			this.cellDelta[0] += offX;
			this.cellDelta[1] += offY;
			// The period is only recomputed at the start of a swing or when unset, so the sprite
			// cycle does not jump in mid-swing.
			if ((this.animPeriod == 0) || (frameIdx == 0)) {
				this.animPeriod = (int)Geometry.interpolate(t, 0.0F, 100.0F,
						8.0F, 2.0F, true);
			}
			// Cycles frames 0..3 with animPeriod frames each. For example, a period of 2 gives
			// frameCounter % 8 / 2.
			spriteFrame = this.frameCounter % (this.animPeriod * 4)
					/ this.animPeriod;
			spriteY = this.cellOffset[1];
		}
		int frame = spriteFrame;
		// In phases 1 to 5 the ball sprite is held on frame 0.
		if (this.table.battleState.phase == 1
				|| this.table.battleState.phase == 2
				|| this.table.battleState.phase == 3
				|| this.table.battleState.phase == 4
				|| this.table.battleState.phase == 5) {
			frame = 0;
		}
		if ((this.table.battleState.phase == 3)
				&& (this.activePlayer != null)) {
			this.cellOffset[0] += PLAYER_OFFSETS[this.activePlayer.facingDir][0];
			this.cellOffset[1] += PLAYER_OFFSETS[this.activePlayer.facingDir][1];
			spriteY += 3;
		}
		int flipX = 0;
		int flipY = 0;
		
		int flipRow;
			if (activePlayer!=null) {
				
				// For actionType 14 the row picks a FLIP_TABLE offset from side and facing.
				// Facings not listed for a side keep row 0.
				if (activePlayer.actionType==14) {
					if (activePlayer.side==0) {
						spriteY--;
					} else {
						spriteY++;
					}
					flipRow = 0;
						if (activePlayer.side==0) {
							if (activePlayer.facingDir==3) {
								flipRow = 0;
							} else if (activePlayer.facingDir==0) {
								flipRow = 1;
							} else if (activePlayer.facingDir==1) {
								flipRow = 2;
							}
						} else {
							if (activePlayer.facingDir==3) {
								flipRow = 0;
							} else if (activePlayer.facingDir==2) {
								flipRow = 1;
							} else if (activePlayer.facingDir==1) {
								flipRow = 2;
							}
						}

						flipX = FLIP_TABLE[activePlayer.side][flipRow][0];
						flipY = FLIP_TABLE[activePlayer.side][flipRow][1];
					
				} else {
					// Otherwise facing 0 or 3 lowers spriteY by 1 and other facings raise it by 1.
					if (activePlayer.facingDir==0 || activePlayer.facingDir==3) {
						spriteY--;
					} else {
						spriteY++;
					}
				}
			}
			// The shadow (sprite 8, frame 4, one pixel lower) is skipped only when a holder exists
			// in phase 3.
			if (table.battleState.phase!=3 || activePlayer==null) {
				this.audio.addCellSprite(8, 0, spriteY, 2, 0, 4, this.cellDelta[0], this.cellDelta[1] + 1, 0);
			}
			// The ball sprite 9 is always drawn once visible, with any FLIP_TABLE offset added.
			this.audio.addCellSprite(9, 0, spriteY, 2, 0, frame, this.cellOffset[0] + flipX, this.cellOffset[1] + flipY, 0);
		
	}

	/**
	 * Immediately stops the ball (zero velocity, no spin) and clears shooting
	 * state flags.
	 */
	public final void stopBall() {
		// Clears the shot bits 0x10, 0x20 and 0x40 and the intended receiver, but keeps the
		// position, possession and cooldown.
		this.ballVel.set(0, 0, 0);
		this.ballSpin.set(0, 0, 0);
		this.flags = BitFlags.clear(this.flags,
				0x70);
		this.lastHitIndex = -1;
	}
	
}
