package app.game;

import java.util.Vector;

import app.data.AppData;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.util.BitFlags;

/**
 * An actor on the ground: a match piece of a Side, the preview figure of the lineup menu, and the
 * base of the training-ground Soldier. Actions are int arrays queued in actionQueue and run one
 * after another by runQueue, each starting with its opcode:
 * 1 wait {1, calls, hide}, 2 stun, 3 motion (actionType), 4 facing, 5 set stateFlags, 6 set a flag,
 * 7 clear a flag.
 */
public class Unit
{
	/**
	 * Frame thresholds of the looping motions; the last entry is the length of the cycle.
	 */
	public static int[] ANIM_FRAMES = { 6, 12, 18, 24 };
	public static int[] walkCycle = { 4, 8, 12, 16 };
	public static int[] runCycle = { 10, 20 };
	public static int[] turnCycle = { 6, 12 };
	public static int[] jumpCycle = { 8, 16 };
	public static int[] chargeCycle = { 8, 16 };
	// Ticks each of the four frames of motion 1 is held
	public static int cellSize = 5;
	// Screen offset of the kick effect per side and lane (foot)
	public static int[][][] kickOffsets = { { { -4, -2 }, { 4, -2 } }, { { 4, -2 }, { -4, -2 } } };
	public static Vector3 savedPosition = new Vector3();
	/**
	 * The figure rig, shown and tuned on DebugScreen's preview page: 17 motions, each with a body
	 * offset and a head offset per facing and frame (the 3 frames of computePose), and the body
	 * motion it plays (AppData.bodyTable.motions). effects holds the sprite carried with a figure
	 * (-1 none).
	 */
	public static final String[] motionNames = new String[17];
	public static int[][] bodyOffsets = new int[17][2];
	public static int[][][][] headOffsets = new int[17][4][3][2];
	public static int[] motionBodies = new int[17];
	public static final String[] effectNames = { "none", "sprite 6" };
	public static final int[] effects = { -1, 6 };
	// Shirt colour of each kit, in the order ClubScreen.labels2 names them: green, red, pink,
	// yellow, purple, light blue, blue, black, white
	public static final int[] kitColors = { Color2.rgb(0, 120, 40), Color2.rgb(220, 30, 30),
		Color2.rgb(255, 130, 190), Color2.rgb(250, 220, 0), Color2.rgb(130, 40, 170),
		Color2.rgb(110, 200, 255), Color2.rgb(0, 50, 200), Color2.rgb(0, 0, 0), Color2.rgb(255, 255, 255) };

	static
	{
		for (int i = 0; i < motionNames.length; i++)
		{
			motionNames[i] = "motion " + i;
			motionBodies[i] = i;
		}
	}

	protected AppData renderer;
	protected Canvas2 assets;
	protected BattleBoard battle;

	public int id;
	public int type;
	public int unitIndex;
	public int side;
	public int team;
	public int alive;
	public int frameCount;
	public int facingDir;
	public int actionType;
	public int actionFrame;
	public int cooldown;
	public int maxSpeed;
	public int stateFlags;
	public int flags;
	public int actionPhase;
	public int actionTicks;
	public int actionKind;
	public int label;
	public int spare;
	public int stuckCount;
	public int lockDepth;
	public int hp;
	public int lastHp;
	public int speed;
	public int playerIndex;
	public int playerId;
	public int listIndex;
	public int contactType;
	public int stunTimer;
	public int slot;
	public int lane;
	public int skill;
	public int mode;
	public int timer;
	public int number;
	public int animTick;
	public int idleTick;
	public int movable;
	public int minLevel;
	public int maxLevel;
	public int progress;
	public float jumpVel;
	public float accel;
	public float contactDistance;

	// Ratings filled by Player.applyTo
	public float rangeLow;
	public float rangeHigh;
	public float scaleLow;
	public float scaleHigh;
	public float baseMin;
	public float baseMax;
	public float skillBase;
	public float spreadLow;
	public float spreadHigh;
	public float sway;
	public float stamina;
	public float mood;
	public float morale;
	public int offset;
	public int rowIndex;
	public int hitCount;
	public int poseIndex;
	public int attackRange;
	public int retention;
	public int precision;

	public Vector actionQueue;
	public Vector3 position;
	public Vector3 previous;
	public Vector3 desired;
	public Vector3 velocity;
	public Vector3 step;
	public Vector3 startPoint;
	public Vector3 launchVec;
	public Vector3 targetPoint;
	public Vector3 touchPoint;
	public Vector3 aimB;
	public int[] cell;
	public int[] nextCell;
	public int[] gridPos;
	public int[] hitRects;
	public int[] hitBoxAux;
	public int[] screenPos;
	public int[] sideHistory;
	public int[][] poseTable;
	public int[][] poseOffsets;
	// Offsets of the figure's parts from its foot point; [6] is its depth (DebugScreen)
	public int[] partOffsets = new int[7];

	public Unit(int id)
	{
		this.id = id;
		// battle is left to Soldier.initialize: BattleBoard builds a Unit while it is being made.
		renderer = AppData.getInstance();
		assets = Canvas2.getInstance();
		maxSpeed = 100;
		actionQueue = new Vector();
		position = new Vector3();
		previous = new Vector3();
		desired = new Vector3();
		velocity = new Vector3();
		step = new Vector3();
		startPoint = new Vector3();
		launchVec = new Vector3();
		targetPoint = new Vector3();
		touchPoint = new Vector3();
		aimB = new Vector3();
		cell = new int[2];
		nextCell = new int[2];
		gridPos = new int[2];
		hitRects = new int[2];
		hitBoxAux = new int[2];
		screenPos = new int[2];
		sideHistory = new int[4];
		poseTable = new int[5][2];
		poseOffsets = new int[5][2];
	}

	/**
	 * Makes this a fresh match piece: player typeId (index into the game's players), place k in
	 * the eleven, side and the difficulty of its team.
	 */
	public final void reset(int typeId, int k, int side, int difficulty)
	{
		this.playerIndex = typeId;
		this.playerId = typeId;
		this.type = typeId;
		this.unitIndex = k;
		this.listIndex = k;
		this.slot = k;
		this.side = side;
		this.team = side;
		this.skill = difficulty;
		this.facingDir = side == 0 ? 0 : 2;
		clearAll();
	}

	// Stops every action and puts the piece back into its idle pose
	public final void clearAll()
	{
		cancelQueue();
		actionType = 0;
		actionFrame = 0;
		stunTimer = 0;
		flags = 0;
		stateFlags = 0;
		position.y = 0.0F;
		velocity.set(0.0F, 0.0F, 0.0F);
	}

	public final void enqueue(int[] action)
	{
		actionQueue.addElement(action);
	}

	public final int[] peekAction()
	{
		return (int[]) actionQueue.firstElement();
	}

	public final void cancelQueue()
	{
		if (actionQueue.size() > 0)
		{
			actionQueue.removeAllElements();
		}
	}

	// Drops the running action; the piece is being tackled
	public final void cancelPerformAction()
	{
		cancelQueue();
		actionType = 0;
		actionFrame = 0;
	}

	public final void setStun(int frames)
	{
		stunTimer = frames;
	}

	// Waits the given number of updates
	public final void queueWalk(int frames)
	{
		enqueue(new int[] { 1, frames, 0 });
	}

	// Starts the given motion
	public final void queueTurn(int motion)
	{
		enqueue(new int[] { 3, motion });
	}

	// Turns to the given facing
	public final void queueSwing(int facing)
	{
		enqueue(new int[] { 4, facing });
	}

	public final void queueCharge(int flag)
	{
		enqueue(new int[] { 6, flag });
	}

	public final void queueStance(int flag)
	{
		enqueue(new int[] { 7, flag });
	}

	/**
	 * Runs queued actions until one has to wait for further updates. Returns false, as Soldier's
	 * version does.
	 */
	public boolean runQueue()
	{
		while (actionQueue.size() > 0)
		{
			int[] action = peekAction();
			if (action[0] == 1)
			{
				if (action.length > 2 && action[2] == 1)
				{
					stateFlags = BitFlags.set(stateFlags, 1);
				}
				--action[1];
				if (action[1] <= 0)
				{
					actionQueue.removeElementAt(0);
					continue;
				}
				break;
			}
			if (action[0] == 2)
			{
				setStun(action[1]);
			}
			else if (action[0] == 3)
			{
				actionType = action[1];
				actionFrame = 0;
				frameCount = 0;
			}
			else if (action[0] == 4)
			{
				facingDir = action[1];
			}
			else if (action[0] == 5)
			{
				stateFlags = action[1];
			}
			else if (action[0] == 6)
			{
				stateFlags = BitFlags.set(stateFlags, action[1]);
			}
			else if (action[0] == 7)
			{
				stateFlags = BitFlags.clear(stateFlags, action[1]);
			}
			actionQueue.removeElementAt(0);
		}
		return false;
	}

	/**
	 * One match update: counters, the stun count-down, the action queue, then a step of at most
	 * maxSpeed / 25 units (none while stunned), and the cell and screen point of the new position.
	 */
	public final void tick()
	{
		frameCount = (frameCount + 1) % Integer.MAX_VALUE;
		actionFrame = (actionFrame + 1) % Integer.MAX_VALUE;
		timer = (timer + 1) % Integer.MAX_VALUE;
		animTick = (animTick + 1) % Integer.MAX_VALUE;
		if (stunTimer > 0)
		{
			stunTimer--;
		}
		else
		{
			runQueue();
			// A collision snaps the piece back to touchPoint, where it stood before this step
			touchPoint.copyFrom(position);
			// Flag 4096 (Side.scatterPieces) sends the piece to targetPoint; otherwise it keeps to
			// its formation point, which Side writes into velocity.
			moveToward(BitFlags.has(stateFlags, 4096) ? targetPoint : velocity, -1, maxSpeed, false);
		}
		CameraController.worldToTile(position, cell);
		CameraController.worldToScreenPoint(position, screenPos);
	}

	/**
	 * Moves position toward target by at most speed / 25 units per call (speed 50 is 2 units).
	 * A facing of -1 turns the unit toward the target; fast doubles the step.
	 */
	public final void moveToward(Vector3 target, int facing, int speed, boolean fast)
	{
		float dx = target.x - position.x;
		float dz = target.z - position.z;
		float distance = (float) Math.sqrt(dx * dx + dz * dz);
		float max = speed / 25.0F;
		if (fast)
		{
			max *= 2.0F;
		}
		if (distance <= 0.0F)
		{
			step.set(0.0F, 0.0F, 0.0F);
			return;
		}
		if (facing == -1)
		{
			turnToward(target);
		}
		else
		{
			facingDir = facing;
		}
		if (distance <= max)
		{
			step.set(dx, 0.0F, dz);
		}
		else
		{
			step.set(dx * max / distance, 0.0F, dz * max / distance);
		}
		position.x += step.x;
		position.z += step.z;
	}

	public final void moveTo(Vector3 target, int facing)
	{
		moveToward(target, facing, maxSpeed, false);
	}

	// Facing 0 is +z, 1 is +x, 2 is -z and 3 is -x
	public final void turnToward(Vector3 target)
	{
		float dx = target.x - position.x;
		float dz = target.z - position.z;
		if (Math.abs(dz) >= Math.abs(dx))
		{
			facingDir = dz >= 0.0F ? 0 : 2;
		}
		else
		{
			facingDir = dx >= 0.0F ? 1 : 3;
		}
	}

	/**
	 * Sprite frame of a motion: the frame index 0..2 of the ANIM_FRAMES cycle for the current
	 * actionFrame, plus three per facing.
	 */
	public final int poseFor(int motion)
	{
		return computePose(cooldown, maxSpeed, motion, actionFrame);
	}

	public final int computePose(int delay, int rate, int motion, int frame)
	{
		int t = frame < 0 ? frameCount : frame;
		int cycle = t % ANIM_FRAMES[ANIM_FRAMES.length - 1];
		int f = 0;
		while (f < ANIM_FRAMES.length - 1 && cycle >= ANIM_FRAMES[f])
		{
			f++;
		}
		if (f > 2)
		{
			f = 0;
		}
		return facingDir * 3 + f;
	}

	public final int computeFrame(int delay, int rate, int motion, int frame)
	{
		return computePose(delay, rate, motion, frame);
	}

	/**
	 * Sets the figure to face model face and motion, as BattleBoard.setCamera does, and gives the
	 * sprite frame to draw (frame -1 follows frameCount). The body has no look of its own.
	 */
	public final int buildPose(int face, int body, int motion, int frame)
	{
		number = face;
		actionType = motion;
		return computeFrame(cooldown, maxSpeed, motion, frame);
	}

	/**
	 * Draws the figure standing on (x, y) as a plain shape: a body in its kit's colour and a
	 * lighter head, shifted by one pixel on odd frames; flip mirrors the shift.
	 */
	public final void draw(Color2 g, int x, int y, int frame, boolean flip)
	{
		int shift = (frame % 2) * (flip ? -1 : 1);
		g.setColor(kitColors[team]);
		g.fillRect(x - 5 + shift, y - 18, 10, 12);
		g.setColor(Color2.rgb(255, 224, 189));
		g.fillOval(x - 4 + shift, y - 26, 8, 8);
		g.setColor(Color2.rgb(32, 32, 32));
		g.fillRect(x - 4, y - 6, 3, 6);
		g.fillRect(x + 1, y - 6, 3, 6);
	}

	// The pitch weight grid this piece rates cells with, mirrored for side 1
	public final int[][] currentHitBoxes()
	{
		return side == 0 ? Side.baseWeights : Side.mirrorWeights;
	}

	// Remembers the piece's place in the eleven as its label
	public final void drawMark(int k)
	{
		label = k;
	}

	/**
	 * A piece may tackle another of the other side that is neither stunned nor in the air, when it
	 * is not stunned itself.
	 */
	public static boolean canTackle(Unit a, Unit b)
	{
		return a.side != b.side && a.stunTimer <= 0 && b.stunTimer <= 0 && b.position.y <= 0.0F;
	}

	/**
	 * The tackler stops on the spot; the tackled piece is pushed back along the line between them
	 * by 10 units, 20 for a hard tackle.
	 */
	public static void applyTackle(Unit tackler, Unit target, boolean hard)
	{
		float dx = target.position.x - tackler.position.x;
		float dz = target.position.z - tackler.position.z;
		float distance = (float) Math.sqrt(dx * dx + dz * dz);
		float push = hard ? 20.0F : 10.0F;
		if (distance > 0.0F)
		{
			target.position.x += dx * push / distance;
			target.position.z += dz * push / distance;
		}
		tackler.step.set(0.0F, 0.0F, 0.0F);
		tackler.targetPoint.copyFrom(tackler.position);
	}
}
