package app.game;

import java.util.Vector;

import app.battle.model.Player;
import app.data.AppData;
import app.form.FrameTimer;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;

/**
 * Board state and static lookup tables. The constructor is private and registers the new board as
 * StageController.gameState, so that controller holds a reference to it.
 */
public final class BattleBoard {
	public static int[][][] projectedRings;
	private static Vector3[][] ringCorners;
	private static BattleBoard instance;
	private static int counter;
	private static int[] defaultLimits = { 25, 500, 30 };
	private static int[] slotIndices = { 0, 1, 2, 3 };
	private static int[] altSlotIndices = { 0, 1, 2 };
	public final static String categoryNames[] = {
		"\u8a66\u5408", "\u65bd\u8a2d", "\uff7d\uff8e\uff9f\uff9d\uff7b\uff70", "\u7d66\u6599", "\u305d\u306e\u4ed6"
	};
	// Ground rectangles as { centerX, centerZ, width, depth }
	private static float ringRects[][] = {
		{ -12F, 12F, 24F, 24F }, { -10F, 10F, 20F, 20F }, { -50F, 50F, 100F, 100F }, { -6F, 6F, 12F, 12F }, { -30F, 30F, 60F, 60F }, { -3F, 3F, 6F, 6F }
	};
	private static int groupIndex = 0;
	private static int groupCount = 0;
	public final static String rankNames[] = {
		"\u7d20\u4eba\uff81\uff70\uff91", "\u521d\u7d1a\uff81\uff70\uff91",
		"\u753a\u5185\u4f1a\uff9a\uff8d\uff9e\uff99", "\uff71\uff8f\uff81\uff6d\uff71\uff9a\uff8d\uff9e\uff99",
		"\u5730\u65b9\uff78\uff97\uff8c\uff9e", "\uff8c\uff9f\uff9b\uff9a\uff8d\uff9e\uff99",
		"\u5f37\u8c6a\uff78\uff97\uff8c\uff9e", "\u4e16\u754c\uff9a\uff8d\uff9e\uff99",
		"\u540d\u9580\uff78\uff97\uff8c\uff9e", "\u9280\u6cb3\u7cfb\u8ecd\u56e3"
	};
	/**
	 * Ten strictly ascending values, the same count as rankNames and ROUND_TIMES.
	 */
	private static int levelThresholds[] = {
		25, 55, 90, 120, 200, 350, 450, 550, 650, 1010
	};
	public static final int ROUND_TIMES[] = {
		0, 2, 2, 0, 2, 0, 1, 1, 0, 0
	};
	private static int totalRounds = 0;
	public static int spawnX = 0;
	public static int spawnY = 0;
	private static int tier = 0;
	public static int season = 1;
	public static int turn = 0;
	public static int flags4 = 0;
	/**
	 * Pairs are not ordered low-high: rows 2 and 5 hold { 15, 10 }, so code reading them cannot
	 * assume the first value is the smaller.
	 */
	private static final int lowRanges[][] = {
		{
			100, 200
		}, {
			300, 400
		}, {
			15, 10
		}, {
			10, 25
		}, {
			10, 25
		}, {
			15, 10
		}
	};
	/**
	 * Same six-row shape as lowRanges, and rows 2 and 5 again have the larger value first ({ 30,
	 * 10 }).
	 */
	private static final int bonusRanges[][] = {
		{
			0, 100
		}, {
			200, 300
		}, {
			30, 10
		}, {
			10, 15
		}, {
			10, 15
		}, {
			30, 10
		}
	};
	private static int[] expA = new int[10];
	private static int[] expB = new int[10];
	private static int[] expTotals = new int[6];
	private static int[][] iconPositions = {
		{ 16, 41 }, { 16, -13 }
	};
	private static int[][] lineupPositions = {
		{ 16, 28 }, { 16, -53 }
	};
	private static int[][] ballPositions = {
		{ 26, 36 }, { 26, -40 }
	};
	private static int[][] numberPositions = {
		{ 14, 22 }, { 14, -90 }
	};
	private static int[][] pinPositions = {
		{ 16, 34 }, { -204, 34 }
	};
	private static int[][] basePos = {
		{ 13, 90 }, { 13, 107 }
	};
	private static int[][] altPos = {
		{ 13, 90 }, { 13, 133 }
	};
	private static int[][] scrollPositions = {
		{ 13, 90 }, { -208, 90 }
	};
	private static int[][] buttonPositions = {
		{ 16, 197 }, { 16, 208 }
	};
	private static int[][] commandAltPositions = {
		{ 16, 197 }, { 16, 238 }
	};
	private static int[][] frameTopPositions = {
		{ 16, 197 }, { -204, 197 }
	};
	private static int[][] cursorPositions = {
		{ 236, 28 }, { 16, 28 }
	};
	private static int[][] lowerPositions = {
		{ 233, 107 }, { 13, 107 }
	};
	private static int[][] hudPositions = {
		{ 236, 208 }, { 16, 208 }
	};
	private static int[] colorPalette = {
		Color2.rgb(255, 84, 84), Color2.rgb(0, 128, 255), Color2.rgb(191, 255, 127), Color2.rgb(207, 143, 79), Color2.rgb(224, 224, 0)
	};
	private static String[] labelNames = {
		"\u901a\u5e38", "\u653b\u3081\u91cd\u8996", "\u5b88\u308a\u91cd\u8996"
	};
	public final static int[][] markerOffsets = { { -7, -28 }, { 17, -15 }, { 10, 10 }, { -27, 10 }, { -37, -15 } };
	/**
	 * Entries carry <0> and <1> markers for inserted values, and one wraps <0> in a <co=...></co>
	 * color tag. Two entries hold identical text, so an entry can be told apart only by its index.
	 */
	public static final String messageTemplates[] = {
		"\u7dad\u6301\u8cbb <0>\u652f\u6255\u3044\u307e\u3057\u305f",
		"\u81e8\u6642\u53ce\u5165<0>\uff79\uff9e\uff6f\uff84",
		"\u9078\u624b\u306e\u7372\u5f97\u30ea\u30b9\u30c8\u304c\u8ffd\u52a0!",
		"\u9078\u624b\u306e\u7372\u5f97\u30ea\u30b9\u30c8\u304c\u8ffd\u52a0!",
		"<0>\u9078\u624b\u304c\u52a0\u5165\u3057\u307e\u3057\u305f",
		"<0>\u306b\u53c2\u6226\u53ef\u80fd\u3067\u3059\u3002",
		"\u53c2\u6226\u53ef\u80fd\u306a\uff76\uff6f\uff8c\uff9f\u6226\u304c\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\u7d4c\u9a13\u5024\u304c<0>\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\uff77\uff6f\uff78\u529b\u304c<0>\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\uff7d\uff8b\uff9f\uff70\uff84\uff9e\u304c<0>\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\uff83\uff78\uff86\uff6f\uff78\u304c<0>\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\uff8e\uff9e\uff83\uff9e\uff68\u304c<0>\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\uff77\uff70\uff8a\uff9f\uff70\u529b\u304c<0>\u5897\u52a0!",
		"\u5168\u9078\u624b\u306e\uff75\uff70\uff97\u304c<0>\u5897\u52a0!",
		"\uff8c\uff67\uff9d\u304c<0>\u4eba\u5897\u3048\u307e\u3057\u305f",
		"\uff8c\uff67\uff9d\u304c<0>\u4eba\u6e1b\u308a\u307e\u3057\u305f\u2026",
		"\u5fdc\u63f4\u71b1\u304c<0>\u5897\u52a0!", "\u5fdc\u63f4\u71b1\u304c<0>\u6e1b\u5c11\u2026",
		"\u77e5\u540d\u5ea6\u304c<0>\u4e0a\u304c\u308a\u307e\u3057\u305f",
		"\u77e5\u540d\u5ea6\u304c<0>\u4e0b\u304c\u308a\u307e\u3057\u305f",
		"\uff81\uff70\uff91\u8a55\u4fa1\u304c<0>\u4e0a\u304c\u308a\u307e\u3057\u305f",
		"\uff81\uff70\uff91\u8a55\u4fa1\u304c<0>\u4e0b\u304c\u308a\u307e\u3057\u305f",
		"\u30b9\u30dd\u30f3\u30b5\u30fc\u5019\u88dc\u304c\u8ffd\u52a0!", "\u7279\u8a13 <0>\u304c\u8ffd\u52a0!",
		"<0>\u304c\u5efa\u8a2d\u53ef\u80fd\u3067\u3059\u3002",
		"\u5730\u57df\u6d3b\u52d5 <co=0064FF><0></co>\u3092\u767a\u898b",
		"\u76e3\u7763\u5019\u88dc\u304c\u8ffd\u52a0!", "<0>\u3068\u6b63\u5f0f\u5951\u7d04",
		"<0>\u3055\u3093Lv<1>\u306b\uff71\uff6f\uff8c\uff9f!",
		"\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d <0>\u304c\u8ffd\u52a0",
		"<0>\u304cLv<1>\u306b\uff71\uff6f\uff8c\uff9f!", "<0>\u306e\u5efa\u8a2d\u958b\u59cb!",
		"<0>\u306e\u7814\u7a76\u958b\u59cb!", "<0>\u3092\u5b9f\u884c\u3057\u307e\u3057\u305f!!",
		"<0>\u3092\u5b9f\u884c\u3057\u307e\u3057\u305f!", "<0>\u306e\u6d3b\u52d5\u958b\u59cb!",
		"\u4eca\u5e74\u3082\u3088\u308d\u3057\u304f\u304a\u9858\u3044\u3057\u307e\u3059\u3002",
		"\u7df4\u7fd2\u65b9\u91dd\u3092\u5207\u308a\u66ff\u3048\u307e\u3057\u305f\u3002",
		"\u65bd\u8a2d\u306e\u5f37\u5316 <0>\u304c\u8ffd\u52a0!"
	};
	public static int[] cumulativeLevels = new int[3];
	private static int[] cumulativeLevels2 = new int[3];
	public static int[] ghostFlags = new int[4];
	/**
	 * Three ascending values, the same length as cumulativeLevels.
	 */
	public static final int[] tierLimits = {
		15, 50, 85
	};
	private static int[] pairBuffer = {
		0, 0
	};
	private static final String labelNames2[] = {
		"\u6210\u529f!", "\u3042\u3068\u3082\u3046\u5c11\u3057!",
		"\u624b\u3054\u305f\u3048\u3042\u308a", "\u307e\u3060\u307e\u3060",
		"\u304b\u306a\u308a\u53b3\u3057\u3044\u2026\u3002"
	};
	private static int[] choiceBuffer = {
		0, 0, 0
	};
	/**
	 * Allocated in the static block as 3 rows of 2, all zero, with the sizes taken from the local
	 * array i.
	 */
	private static int choiceTable[][];

	static {
		int i[] = {
			3, 2
		};
		choiceTable = new int[ i[0] ][ i[1] ];
	}
	public static final String dialogueLines[][] = {
		{
			"\u304a\u9858\u3044\u3067\u3059!", "\u3044\u304b\u304c\u3067\u3059\u304b", "\u3069\u3046\u3067\u3057\u3087\u3046"
		}, {
			"\u304a\u9858\u3044\u3067\u3059!", "\u3044\u304b\u304c\u3067\u3059\u304b", "\u3069\u3046\u3067\u3057\u3087\u3046"
		}
	};
	public static final String statLabels[][] = {
		{
			"\u7d2f\u8a08\u89b3\u5ba2\u6570\u306f\u2026", "\u4eba"
		}, {
			"\u5168\u5f97\u70b9\u6570\u306f\u2026", "\u70b9"
		}, {
			"\u7372\u5f97\u3057\u305f\u5168\u9078\u624b\u306e\u30ec\u30d9\u30eb", "\uff9a\uff8d\uff9e\uff99"
		}, {
			"\u7d2f\u8a08\u52dd\u5229\u6570\u306f\u2026", "\u52dd"
		}, {
			"\uff81\uff70\uff91\u8a55\u4fa1\u306f\u2026", ""
		}, {
			"\u5168\uff7d\uff8e\uff9f\uff9d\uff7b\uff70\u6e80\u8db3\u5ea6\u306f\u2026", ""
		}, {
			"\u767a\u898b\u3057\u305f\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d\u306f\u2026", "\u500b"
		}
	};

	public int baseX;
	public int baseY;
	public long seed;
	public int[] cellFlags;
	public Soldier battleField;
	public Stage2[][] cells;
	public Soldier[] buildings;
	public Ball[] blocks;
	public int mode;
	public Vector events;
	public int phase;
	public int colCount;
	public boolean confirmHeld;
	public int[] stats;
	public String[] labels;
	public int[] weights;
	public StageController battleState;
	private Vector3 origin;
	private Vector3 pointB;
	private Vector3 destination;
	private Vector pendingEvents;
	private int displayMode;
	private int flagBits;
	private int frameTime;
	private int[] buffer;
	private int bufferSize;
	private int[][] cellMap;
	private Unit cameraState;
	private int[] left;
	public int mode2;
	public int defenseCount;
	public Vector[] lanes;
	private AppData engine;
	private Canvas2 input;
	private FrameTimer host;
	private int facing;
	private int extraValue;
	private int lastDelta;
	private int[][] counters;
	private int selectedSlot;
	public Side[] districts;
	private int animFrame;
	private int animStep;
	public BallController scene;
	public int focus;
	public int flags;
	public int activeIndex;
	public int lastIndex;
	public int cursorRow;
	public int cursorCol;
	public int count;
	public int heroIndex;
	public int height;
	public int depth;
	public int draws;
	public int difficulty;
	public int[] bonuses;
	public PageQueue[] columns2;
	public int slot;
	public int cmd;
	public int[][] pairs;
	public int[][] pairResults;
	public int[][] cellInfo;
	public Player[][] partyLists;
	public Vector roster;
	public int[][] history;
	public Vector history2;
	public int[] counts;
	private int[] rangeA;
	private int[] laneB;
	public int[] cellIndex;
	public int[][][] cellTriples;
	private Vector idList;
	private Vector reports;
	private Vector offers;
	private Vector notices;
	private Vector alerts;
	private int[] bounds;
	private int[][] outBuffer;
	private int[] lineup;
	public int[] scoreBuckets;
	private Vector bucketLow;
	private Vector bucketMid;
	private Vector bucketHigh;
	private Vector bucketFirst;
	private Vector overflow;
	private Vector groupColors;
	private int[][] leftSlots;
	private int[][] lowerLayout;
	private int displayMode2;
	private int[] animLimits;
	private String[] labels2;
	private String[] confirmMessages;
	public Vector candidateList;
	private int[] pointA;
	private int[] pointB2;
	private final int cellSize;
	private final int rowCount;
	private final int[] colors;
	private Vector animations;
	private final int maxPlayers;
	private final int[][] directionVectors;
	private int[][] neighborOffsets;
	public int[] gaugeFrom;
	public int[] gaugeTo;
	public long[][] scoreTable;

	/**
	 * Final fields and every array are assigned before initialize() runs at the end, so code
	 * reached from initialize sees them allocated.
	 */
	private BattleBoard() {
		// Two rows of 11 Player slots, all null until filled.
		partyLists = new Player[2][11];
		roster = new Vector();
		history = new int[15][9];
		history2 = new Vector();
		counts = new int[3];
		rangeA = new int[2];
		laneB = new int[2];
		cellIndex = new int[12];
		cellTriples = new int[12][5][2];
		idList = new Vector();
		reports = new Vector();
		offers = new Vector();
		notices = new Vector();
		alerts = new Vector();
		bounds = new int[2];
		outBuffer = new int[10][4];
		lineup = new int[2];
		scoreBuckets = new int[7];
		bucketLow = new Vector();
		bucketMid = new Vector();
		bucketHigh = new Vector();
		bucketFirst = new Vector();
		overflow = new Vector();
		groupColors = new Vector();
		leftSlots = new int[11][3];
		lowerLayout = new int[11][3];
		displayMode2 = 0;
		animLimits = new int[] { 4, 0x31 };
		labels2 = new String[] { "\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d",
			"\u8a66\u5408\uff92\uff9d\uff8a\uff9e\uff70", "\uff92\uff9d\uff8a\uff9e\uff70\u60c5\u5831" };
		confirmMessages = new String[] { "\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d\u3092\u5909\u66f4\u3057\u307e\u3059\u3002",
			"\u8a66\u5408\u306e\uff92\uff9d\uff8a\uff9e\uff70\u3092\u5909\u66f4\u3057\u307e\u3059\u3002",
			"\u9078\u624b\u60c5\u5831\u3067\u3059\u3002", "\u76e3\u7763\u60c5\u5831\u3067\u3059\u3002",
			"\u9078\u624b\u3092\u7372\u5f97\u3057\u307e\u3059\u3002", "" };
		candidateList = new Vector();
		pointA = new int[2];
		pointB2 = new int[2];
		cellSize = 4;
		rowCount = 5;
		colors = new int[] { Color2.rgb(255, 164, 0), Color2.rgb(255, 206, 16), Color2.rgb(255, 248, 64),
			Color2.rgb(255, 206, 16) };
		animations = new Vector();
		// Five, matching the five circle points in directionVectors (the sixth entry is the
		// center) and the length of gaugeFrom and gaugeTo.
		maxPlayers = 5;
		// Points on a circle of radius 16, one step of 72 degrees apart, plus the center
		directionVectors = new int[][] {
			{ 0, -16 },
			{ (int) (Math.cos(0.31415926535897931D) * 16D), -(int) (Math.sin(0.31415926535897931D) * 16D) },
			{ (int) (Math.cos(-0.9424777960769379D) * 16D), -(int) (Math.sin(-0.9424777960769379D) * 16D) },
			{ (int) (Math.cos(-2.199114857512855D) * 16D), -(int) (Math.sin(-2.199114857512855D) * 16D) },
			{ (int) (Math.cos(-3.455751918948773D) * 16D), -(int) (Math.sin(-3.455751918948773D) * 16D) }, { 0, 0 } };
		// Grid steps in the order up, right, down, left, with negative y as up, as in
		// directionVectors.
		neighborOffsets = new int[][] { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		gaugeFrom = new int[5];
		gaugeTo = new int[5];
		scoreTable = new long[7][2];
		initialize();
	}

	/**
	 * Singletons are fetched first, then per-board objects are built. initCellCorners assigns
	 * fresh static arrays, so anything still holding the previous projectedRings arrays keeps the
	 * old projection.
	 */
	private void initialize() {
		engine = AppData.getInstance();
		input = Canvas2.getInstance();
		host = FrameTimer.getInstance();
		battleState = StageController.getInstance();
		// Registered before Geometry, the corner projection and clearState run, so StageController
		// holds this board while the rest of setup is still in progress.
		StageController.gameState = this;
		cameraState = new Unit(0);
		bonuses = new int[4];
		columns2 = new PageQueue[15];
		// Fifteen queues, each built with its own index 0 to 14; history also has 15 rows.
		for(int i = 0; i < columns2.length; i++)
			columns2[i] = new PageQueue(i);

		origin = new Vector3();
		pointB = new Vector3();
		destination = new Vector3();
		pendingEvents = new Vector();
		// The Geometry object is not stored; it is created only for what its constructor does, and
		// before the corners are projected.
		new Geometry();
		initCellCorners();
		clearState();
	}

	// Builds the four corners of each ground rectangle and projects them to screen coordinates
	private static void initCellCorners() {
		// Both arrays are static and rebuilt on every construction, with one entry per ringRects
		// row (six).
		ringCorners = new Vector3[ringRects.length][];
		projectedRings = new int[ringRects.length][][];
		for(int i = 0; i < ringRects.length; i++) {
			// Corners go (x−w/2, z+d/2), (x+w/2, z+d/2), (x+w/2, z−d/2), (x−w/2, z−d/2) on the y =
			// 0 plane. For { -12, 12, 24, 24 } that gives (-24, 24), (0, 24), (0, 0), (-24, 0).
			// Every row in the table has its center at (-w/2, d/2), so each rectangle spans x from
			// -width to 0 and z from 0 to depth.
			ringCorners[i] = new Vector3[] {
				new Vector3(ringRects[i][0] - ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] + ringRects[i][3] / 2.0F),
				new Vector3(ringRects[i][0] + ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] + ringRects[i][3] / 2.0F), new Vector3(ringRects[i][0] + ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] - ringRects[i][3] / 2.0F),
				new Vector3(ringRects[i][0] - ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] - ringRects[i][3] / 2.0F)
			};
			// Four {x, y} int slots per rectangle, matching ringCorners[i] corner by corner. The
			// return value of worldToScreen is not used, so these slots are the only projection
			// output kept.
			projectedRings[i] = new int[4][2];
			for(int j = 0; j < projectedRings[i].length; j++)
				CameraController.worldToScreen(ringCorners[i][j], projectedRings[i][j]);

		}

	}
}
