/*
 * Keeps one club's league season, lineup editing and board placement state in a single lazily
 * created board, and draws the setup screens from it. Each frame, update reads keys for the
 * current mode2 and moves between modes through setScreenState. setScreenState resets animFrame,
 * so that layoutUnits, draw and drawPanel can slide panels and figures over the next few frames.
 * resetBattle starts a run: it resets the engine's models, restores the carried-over records that
 * saveState merges, and sizes the league tables through initTables; resolveRound, advanceTick and
 * finishTurn then play the round-robin rounds and write final ranks back into the mission.
 * updateMovement walks the manager along queued points and, on arrival, builds the cells and lets
 * distribute place every soldier and ball, while save and load write and read the same fields in
 * the same order on a stream without tags.
 */
package app.game;

import java.util.Vector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;

import app.battle.model.Player;
import app.data.AppData;
import app.form.FrameTimer;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import app.battle.model.Badge;
import app.battle.model.Area;
import app.battle.model.Facility2;
import app.battle.model.Facility;
import app.battle.model.Mission;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.Skill;
import app.battle.model.Training;
import app.effects.GaugeBar;
import app.form.ClubScreen;
import app.form.GameForm;
import app.form.SoccerForm;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.scene.Scene;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.Device;
import ralrarex.android.util.StringUtil;
import ralrarex.android.util.SaveCodec;

/**
 * Board state and static lookup tables. The constructor is private and registers the new board as
 * StageController.match, so that controller holds a reference to it.
 *
 * Lays out the two teams on the board's cells and draws its frames.
 *
 * Holds one battle's board state and draws parts of it. load and save must handle the same fields
 * in the same order, since the stream carries no field tags.
 *
 * バトルアリーナ
 *
 * Draws the board panels, grids, labels, side lists and popup slide for the current mode.
 */
public final class BattleBoard {
	/**
	 * Screen coordinates of each ring rectangle's four corners, indexed [rectangle][corner][x or
	 * y]. initCellCorners fills them once from ringCorners through CameraController.worldToScreen,
	 * so they reflect the camera as it stood when the board was built.
	 */
	public static int[][][] projectedRings;
	/**
	 * World-space corners of each ringRects entry, in the order (minX, maxZ), (maxX, maxZ), (maxX,
	 * minZ), (minX, minZ); fillFrame reads corner 0 as a rectangle's origin.
	 */
	private static Vector3[][] ringCorners;
	/**
	 * The one board returned by getInstance, set on its first call.
	 */
	private static BattleBoard instance;
	/**
	 * Only printed by printValues here.
	 */
	private static int counter;
	private static int[] defaultLimits = { 25, 500, 30 };
	/// Cell types picked while the side still has members with flag 2.
	private static int[] slotIndices = { 0, 1, 2, 3 };
	/// Cell types picked once no such member is left.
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
	/**
	 * Ten names, as many as levelThresholds has entries, so any index findLevelIndex returns (0 to
	 * 9) stays inside this table.
	 */
	public final static String rankNames[] = {
		"\u7d20\u4eba\uff81\uff70\uff91", "\u521d\u7d1a\uff81\uff70\uff91",
		"\u753a\u5185\u4f1a\uff9a\uff8d\uff9e\uff99", "\uff71\uff8f\uff81\uff6d\uff71\uff9a\uff8d\uff9e\uff99",
		"\u5730\u65b9\uff78\uff97\uff8c\uff9e", "\uff8c\uff9f\uff9b\uff9a\uff8d\uff9e\uff99",
		"\u5f37\u8c6a\uff78\uff97\uff8c\uff9e", "\u4e16\u754c\uff9a\uff8d\uff9e\uff99",
		"\u540d\u9580\uff78\uff97\uff8c\uff9e", "\u9280\u6cb3\u7cfb\u8ecd\u56e3"
	};
	/**
	 * Ascending upper bounds searched by findLevelIndex: a value gets the index of the first bound
	 * it is below. For 100 the bounds 25, 55 and 90 are passed and 120 is the first larger one,
	 * giving index 3; 650 to 1009 give 9, and anything from 1010 up also falls back to the last
	 * index, 9.
	 */
	private static int levelThresholds[] = {
		25, 55, 90, 120, 200, 350, 450, 550, 650, 1010
	};
	/**
	 * resetBattle copies entry draws into the club team's count, and entry 8 into any other team
	 * it moves to width 8; the table has ten entries, so draws must stay within 0..9.
	 */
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
	// Debug switches toggled on the debug screen
	public static int showFps;
	/**
	 * 1 shows the players' fatigue figures on the team board (a display switch; 0 hides them).
	 */
	public static int stage;
	public static int salaryMax;
	/**
	 * Interpolation endpoints rollLevel uses when its own value is at least the rival's, over a
	 * difference of 0 to 300. Rows 0 and 1 bound the base roll; row 2 is the halving chance, row 3
	 * the doubling chance, row 4 the +100 chance and row 5 the −100 chance, in percent. At a
	 * difference of 0 the six values are 100, 300, 15, 10, 10, 15; at 300 they are 200, 400, 10,
	 * 25, 25, 10.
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
	 * Endpoints rollLevel uses when its own value is below the rival's, over a difference of −300
	 * to 0, with the same row meanings as lowRanges. At −300 the values are 0, 200, 30, 10, 10,
	 * 30, so the base roll can start at 0 and a halving is twice as likely as the 15 used at
	 * parity.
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
	/**
	 * Scratch space for rollLevel's six interpolated values; being static, it is rewritten on
	 * every call.
	 */
	private static int[] expTotals = new int[6];
	/**
	 * Resting and slid-away positions of the home command buttons. draw interpolates only the y
	 * value: from 41 to −13 over animFrame 0..4 when leaving, and back over 4..8 when returning.
	 */
	private static int[][] iconPositions = {
		{ 16, 41 }, { 16, -13 }
	};
	/**
	 * Same pair for the battle-side opponent and kickoff rows, y 28 to −53.
	 */
	private static int[][] lineupPositions = {
		{ 16, 28 }, { 16, -53 }
	};
	/**
	 * Positions of the candidate grid: modes 11 and 12 slide it from y 36 to −40, and mode 9
	 * slides it back in over animFrame 4..8.
	 */
	private static int[][] ballPositions = {
		{ 26, 36 }, { 26, -40 }
	};
	/**
	 * Positions of the lane list drawn in modes 6, 7, 8, 10 and 13. Mode 10 brings it in from y
	 * −90 to 22 after a four-frame wait; mode 13 sends it back out.
	 */
	private static int[][] numberPositions = {
		{ 14, 22 }, { 14, -90 }
	};
	/**
	 * Battle-side x positions for the top rows: mode 14 parks them at −204, left of the clip, mode
	 * 15 slides them out and mode 16 slides them back to 16.
	 */
	private static int[][] pinPositions = {
		{ 16, 34 }, { -204, 34 }
	};
	/**
	 * Top-left of the own pitch panel. Row 0 (y 90) is the home resting place; row 1 (y 107) is
	 * the lower place used while the candidate or editing grid is open, and on the battle side.
	 * drawPanel and layoutUnits must pick the same row for each mode, since one draws the pitch
	 * and the other places the figures on it.
	 */
	private static int[][] basePos = {
		{ 13, 90 }, { 13, 107 }
	};
	/**
	 * Pitch position while the lane list is shown: y 133 leaves room for the list above it.
	 */
	private static int[][] altPos = {
		{ 13, 90 }, { 13, 133 }
	};
	/**
	 * Own pitch x for the opponent view: −208 moves it out of the clip while modes 14 to 16 show
	 * the opponent panel.
	 */
	private static int[][] scrollPositions = {
		{ 13, 90 }, { -208, 90 }
	};
	/**
	 * Hint bar positions: row 0 at y 197 for the home screen, row 1 at y 208 while the pitch sits
	 * lower and on the battle side.
	 */
	private static int[][] buttonPositions = {
		{ 16, 197 }, { 16, 208 }
	};
	/**
	 * Lowest hint bar position (y 238), used while the lane list is open in modes 10 and 13.
	 */
	private static int[][] commandAltPositions = {
		{ 16, 197 }, { 16, 238 }
	};
	private static int[][] frameTopPositions = {
		{ 16, 197 }, { -204, 197 }
	};
	/**
	 * x and y of the opponent info panel; modes 15 and 16 slide x between 236 and 16.
	 */
	private static int[][] cursorPositions = {
		{ 236, 28 }, { 16, 28 }
	};
	/**
	 * Opponent pitch positions, sliding with the info panel between x 233 and 13.
	 */
	private static int[][] lowerPositions = {
		{ 233, 107 }, { 13, 107 }
	};
	private static int[][] hudPositions = {
		{ 236, 208 }, { 16, 208 }
	};
	private static int[] colorPalette = {
		Color2.rgb(255, 84, 84), Color2.rgb(0, 128, 255), Color2.rgb(191, 255, 127), Color2.rgb(207, 143, 79), Color2.rgb(224, 224, 0)
	};
	/**
	 * Three stance labels indexed by actionArgs[4] and by height; drawn in the mode-5 window and
	 * passed to openScreen when a stance is chosen.
	 */
	private static String[] labelNames = {
		"\u901a\u5e38", "\u653b\u3081\u91cd\u8996", "\u5b88\u308a\u91cd\u8996"
	};
	/**
	 * One offset per radar axis from the chart centre, where drawPanel places a marker sprite
	 * whose frame is the axis number.
	 */
	public final static int[][] markerOffsets = { { -7, -28 }, { 17, -15 }, { 10, 10 }, { -27, 10 }, { -37, -15 } };
	/**
	 * Message patterns with <0> and <1> placeholders, the same form StringUtil.format fills in
	 * drawPanel.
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
	/**
	 * Four levels built by initRandomState: [0] is the start, and each later one adds that stage's
	 * rangeAmounts step, every value capped at 100; getTierValue interpolates between neighbours.
	 */
	public static int[] cumulativeLevels = new int[4];
	private static int[] cumulativeLevels2 = new int[3];
	/**
	 * One flag per stage, set by initRandomState's roll; getSlotInfo reports 2 for a set flag and
	 * 1 otherwise.
	 */
	public static int[] ghostFlags = new int[3];
	/**
	 * Three ascending values, one for each of the first three cumulativeLevels.
	 */
	public static final int[] thresholdBases = {
		15, 50, 85
	};
	/**
	 * Shared result of getSlotInfo, {state, amount}; each call overwrites it, so callers must read
	 * it before calling again.
	 */
	private static int[] pairBuffer = {
		0, 0
	};
	/**
	 * Five labels that getLabelFor picks from the highest band down.
	 */
	private static final String labelNames2[] = {
		"\u6210\u529f!", "\u3042\u3068\u3082\u3046\u5c11\u3057!",
		"\u624b\u3054\u305f\u3048\u3042\u308a", "\u307e\u3060\u307e\u3060",
		"\u304b\u306a\u308a\u53b3\u3057\u3044\u2026\u3002"
	};
	/**
	 * Shared result of getChoiceInfo, {1, dialogue row, dialogue column}.
	 */
	private static int[] choiceBuffer = {
		0, 0, 0
	};
	/**
	 * Three rows of {dialogueLines row, column in that row}, one per band that getChoiceInfo
	 * tests; filled by initRandomState.
	 */
	private static int choiceTable[][];

	static {
		int i[] = {
			3, 2
		};
		choiceTable = new int[ i[0] ][ i[1] ];
	}
	/**
	 * Two rows of three lines each. initRandomState keeps row 0 for the first band and picks a row
	 * at random for the other two.
	 */
	public static final String dialogueLines[][] = {
		{
			"\u304a\u9858\u3044\u3067\u3059!", "\u3044\u304b\u304c\u3067\u3059\u304b", "\u3069\u3046\u3067\u3057\u3087\u3046"
		}, {
			"\u304a\u9858\u3044\u3067\u3059!", "\u3044\u304b\u304c\u3067\u3059\u304b", "\u3069\u3046\u3067\u3057\u3087\u3046"
		}
	};
	/**
	 * Seven {prompt, unit} pairs, one for each row of scoreTable.
	 */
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

	/**
	 * Saved as a short; updateStats weights it by 30 in scoreTable row 1.
	 */
	public int baseX;
	/**
	 * Consecutive wins: applyResult adds one per win and sets it back to 0 after a draw or loss.
	 */
	public int baseY;
	/**
	 * Running total of matchScene.resultCounts[0], added by applyResult; saved as a long and
	 * weighted by 0.01 in updateStats.
	 */
	public long seed;
	/**
	 * Three values that resetBattle resets from defaultCellFlags {25, 500, 30}; carried through
	 * save and load.
	 */
	public int[] cellFlags;
	/**
	 * The manager's Soldier (kind 2), attached to athletes[0]. resetBattle and load each create a
	 * fresh one; stepAll updates it and drawAll draws it.
	 */
	public Soldier battleField;
	/**
	 * One row per side and four columns: created in updateMovement as bufferSize × 4, rebuilt by
	 * load from saved dimensions and emptied by clearState.
	 */
	public Stage2[][] cells;
	/**
	 * One Soldier per buffer entry, created by distribute when it rebuilds and by load.
	 */
	public Soldier[] buildings;
	/**
	 * Every ball of the board; distribute gives each actor group as many as Stage2.tierOf(cell
	 * type) says.
	 */
	public Ball[] blocks;
	public int mode;
	/**
	 * Soldiers waiting for a column: queueJob appends a soldier here when no column is open, and
	 * refreshLists rebuilds the list from order after load.
	 */
	public Vector events;
	/**
	 * Number of sides: resetBattle sets 1, and updateMovement copies it into bufferSize when it
	 * builds the cells.
	 */
	public int phase;
	public int colCount;
	/**
	 * The flag last passed to update. Handlers forward it to setScreenState as keepLabel and to
	 * layoutUnits as alternate, so it also selects the battle-side layout.
	 */
	public boolean confirmHeld;
	public int[] stats;
	public String[] labels;
	public int[] weights;
	/**
	 * StageController singleton; it provides the selected team indices, match scores and
	 * secondHalf used by drawing and results.
	 */
	public StageController battleState;
	/**
	 * Manager's world position; updateMovement moves it 10 units per tick toward destination.
	 */
	private Vector3 origin;
	/**
	 * Last step vector of that walk, also projected to screen to choose facing.
	 */
	private Vector3 pointB;
	/**
	 * Waypoint currently being walked to, copied each tick from the head of pendingEvents.
	 */
	private Vector3 destination;
	/**
	 * Queue of waypoints: reset appends start position 1, and updateMovement removes the head once
	 * the manager's box overlaps it.
	 */
	private Vector pendingEvents;
	/**
	 * Board phase read by getPhase. resetBattle, finishTurn and advanceNode set 2; drawPanel shows
	 * the league rank only when it is 0, and applyResult adds red cards only at 0.
	 */
	private int displayMode;
	/**
	 * Bit set behind setFlag and hasFlag; saved as an int.
	 */
	private int flagBits;
	/**
	 * Running match number: applyResult increments it and stores it as the first value of each
	 * history2 entry.
	 */
	private int frameTime;
	/**
	 * Indexes into engine.athletes, one per soldier; the first half is side 0 and the rest side 1
	 * unless bufferSize is 1.
	 */
	private int[] buffer;
	/**
	 * Side count used by distribute: with 1, every soldier belongs to side 0; otherwise the first
	 * half of buffer is side 0 and the rest side 1.
	 */
	private int bufferSize;
	/**
	 * Cell type per [side][column], chosen by distribute. It is saved, and read back before cells
	 * so that load can set each cell's type.
	 */
	private int[][] cellMap;
	/**
	 * One Unit reused for every figure: setCamera overwrites its fields, then drawUnit draws it,
	 * so each draw must set every field it depends on first.
	 */
	private Unit cameraState;
	private int[] left;
	//画面
	public int mode2;
	/**
	 * Top visible row of the three-column candidate grid, clamped so that the selected row
	 * actionArgs[1] / 3 lies within it and the two rows below. Example: selected index 16 is row
	 * 5; with defenseCount 1, 1 + 3 ≤ 5, so it becomes 5 − 3 + 1 = 3.
	 */
	public int defenseCount;
	/**
	 * Lanes built by groupSlots. Each holds int[] {row, column, formation slot} entries, and slot
	 * −1 marks a lane's empty placeholder. The array holds the bucket Vectors themselves, not
	 * copies.
	 */
	public Vector[] lanes;
	/// Engine that holds the game data and the shared state.
	private AppData engine;
	/**
	 * Canvas2 singleton that answers key queries; update fetches it again every frame.
	 */
	private Canvas2 input;
	//状態
	private FrameTimer host;
	/**
	 * Direction 0 to 3 that updateMovement picks from the screen signs of the last step;
	 * drawCursor passes it as the sprite frame.
	 */
	private int facing;
	/**
	 * Tick counter of the walk; drawCursor uses extraValue % 12 / 6 to alternate frames every six
	 * ticks.
	 */
	private int extraValue;
	/**
	 * Club gauge change of the last match, mapped from −20..20 onto 0..1000: +10 gives 750.
	 */
	private int lastDelta;
	/**
	 * League table rows, one per step: [0] points, [1] wins, [2] draws, [3] losses, [4] goals for,
	 * [5] goals against, [6] goal difference, [7] rank, [8] team id.
	 */
	private int[][] counters;
	/**
	 * Walk state: 0 while updateMovement is still moving the manager, 1 once the last waypoint is
	 * reached and the board is built.
	 */
	private int selectedSlot;
	/**
	 * Per-district pieces read by getUnitSlot.
	 */
	public Side[] districts;
	//アニメーション
	private int animFrame;//アニメーションフレーム
	/**
	 * Frames spent in mode 6 since the last displayMode2 change. drawPanel slides the badge in
	 * over animLimits[0] = 4 steps and stops drawing it after animLimits[1] = 49.
	 */
	private int animStep;
	public BallController scene;
	/**
	 * Returned by getCurrentLevel; saved as a short.
	 */
	public int focus;
	/**
	 * Divisor for getScale and computeBarScale; resetBattle sets 1000.
	 */
	public int flags;
	/**
	 * Index of the league in engine.leagues whose tables this board keeps; init and initTables
	 * size everything from it.
	 */
	public int activeIndex;
	/**
	 * Index into engine.questMatches used by advanceNode; set to −1 when a quest stage is
	 * finished.
	 */
	public int lastIndex;
	public int cursorRow;
	/**
	 * Round number: initTables and startPhase set 0, advanceTick increments it, and resolveRound
	 * passes it to rotateRing as the shift.
	 */
	public int cursorCol;
	/**
	 * Number of league steps (teams), set by initTables; rounds run while cursorCol < count − 1.
	 */
	public int count;
	/**
	 * Index into engine.formations whose matrix groupSlots splits into lanes; chosen in mode 1 and
	 * in mode 5.
	 */
	public int heroIndex;
	/**
	 * Stance 0 to 2 chosen in mode 5. It indexes labelNames and drawPanel's stance words, and
	 * openScreen receives height + 70.
	 */
	public int height;
	/**
	 * Index into engine.supervisors: the manager soldier takes that entry's levels, and a win
	 * raises its seed.
	 */
	public int depth;
	/**
	 * Index into ROUND_TIMES that resetBattle also copies into the club team's height and width;
	 * setCamera takes it as the team of every own figure.
	 */
	public int draws;
	/**
	 * Fill rule used by distribute: 0, 1 and 2 place 50%, 100% and 20% of a side's soldiers into
	 * the typed cells; resetBattle sets 0.
	 */
	public int difficulty;
	/**
	 * Four values kept within 0..999 by addStat and reduceStat; shiftHistory copies them into
	 * history columns 4 to 7.
	 */
	public int[] bonuses;
	/**
	 * Fifteen columns: queueJob adds soldiers to open ones, and resetBattle sets each one up from
	 * the Player2 tables.
	 */
	public PageQueue[] columns2;
	public int slot;
	public int cmd;
	/**
	 * Fixtures of one round from rotateRing, as {step index, step index}; there are count / 2 of
	 * them.
	 */
	public int[][] pairs;
	/**
	 * Scores of each fixture from resolveRound, in the same order as pairs.
	 */
	public int[][] pairResults;
	/**
	 * Set by the match screen: goals the club has scored in all matches, and 1 once the league or
	 * stage was cleared by the last match.
	 */
	public int totalGoals;
	public int clearFlag;
	/**
	 * Training units every avatar's flush adds on top of its pending points (4 points each).
	 */
	public int trainingBonus;
	/**
	 * Rows {team id, points, goal difference} that resolveRound sorts to rank the table;
	 * initTables seeds column 0 from mission.counters.
	 */
	public int[][] cellInfo;
	/**
	 * Up to eleven players per list, filled by collectSideUnits from athlete flags 4 and 8.
	 */
	public Player[][] partyLists;
	/**
	 * Club players in lineup order. applyResult updates the first eleven, and formation slot n
	 * draws roster element n, so swapping roster entries moves players between positions.
	 */
	public Vector roster;
	/**
	 * Fifteen rows of nine stats. Row 0 is the current period, which addStat2 adds to;
	 * shiftHistory moves rows down and drops the last one.
	 */
	public int[][] history;
	/**
	 * Match log of {match number, opponent × 10000 + own score × 100 + other score}; applyResult
	 * keeps at most 49 entries.
	 */
	public Vector history2;
	/**
	 * counts[0] is weighted by 150 in scoreTable row 3.
	 */
	public int[] counts;
	/**
	 * Screen-space scratch for updateMovement's facing test; saved and loaded.
	 */
	private int[] rangeA;
	/**
	 * Screen point of the manager, computed by drawCursor.
	 */
	private int[] laneB;
	/**
	 * Twelve running totals indexed by saveState.values[2]: applyResult adds resultCounts[0] and
	 * clearTotals zeroes them.
	 */
	public int[] cellIndex;
	/**
	 * Twelve × five {attempts, failures} pairs, first index saveState.values[2]; changed by
	 * addAttempts and addFailures.
	 */
	public int[][][] cellTriples;
	/**
	 * Last ten resultCounts[0] values, oldest first, stored as Integer.
	 */
	public Vector idList;
	private Vector reports;
	private Vector offers;
	private Vector notices;
	private Vector alerts;
	/**
	 * Start position that resetBattle gives both to the camera position and to its target.
	 */
	private int[] bounds;
	/**
	 * Ten reusable {x, z, width, depth} rows returned by fillFrame; the next call with the same
	 * index overwrites the row.
	 */
	private int[][] outBuffer;
	/**
	 * Shared result of findFreeSlot.
	 */
	private int[] lineup;
	public int[] scoreBuckets;
	/// Buckets that store the lanes before they are flattened into one list.
	private Vector bucketLow;
	/**
	 * Lanes for column values 3 to 5 (bucketMid), 6 to 8 (bucketHigh), and formation slot 0 on its
	 * own (bucketFirst).
	 */
	private Vector bucketMid;
	private Vector bucketHigh;
	private Vector bucketFirst;
	/// Extra lane split off from a bucket that holds more than four entries.
	private Vector overflow;
	/// Group ids of the lanes, in the order they were added.
	private Vector groupColors;
	/**
	 * Own figures as {x, y, formation slot}, eleven rows, sorted by y after layoutUnits.
	 */
	private int[][] leftSlots;
	/**
	 * Opponent figures in the same form, sorted the same way.
	 */
	private int[][] lowerLayout;
	/**
	 * Badge shown in mode 6: 0 hides it, 1 to 4 select a sprite frame; update cycles it through
	 * 0..4.
	 */
	private int displayMode2;
	/**
	 * {slide length, display length} of the mode-6 badge, in animStep units.
	 */
	private int[] animLimits;
	/**
	 * Three command labels, drawn in a row of three.
	 */
	private String[] labels2;
	/**
	 * Hints for the selected command. The battle side shifts the index down by two, because its
	 * first two rows have their own hints.
	 */
	private String[] confirmMessages;
	/**
	 * Formations offered in the three-column grid; actionArgs[1] indexes it.
	 */
	public Vector candidateList;
	/// Scratch points for the two ends of a ring segment.
	private int[] pointA;
	/**
	 * Second end point of the current ring segment, paired with pointA.
	 */
	private int[] pointB2;
	private final int cellSize;
	private final int rowCount;
	/// Colors the ring segments cycle through.
	private final int[] colors;
	/**
	 * Scratch list of candidate columns that queueJob fills and sorts on each call.
	 */
	private Vector animations;
	private final int maxPlayers;
	/**
	 * Five points of a radius-16 pentagon starting at the top, then the centre at index 5. The
	 * casts truncate toward zero, so the second point is (15, −4).
	 */
	private final int[][] directionVectors;
	/**
	 * One-pixel offsets up, right, down and left; drawRadarChart uses them to thicken its edges.
	 */
	private int[][] neighborOffsets;
	/**
	 * Radar values per axis; copyOffsets fills this and gaugeTo together.
	 */
	public int[] gaugeFrom;
	/**
	 * Radar limits per axis.
	 */
	public int[] gaugeTo;
	/**
	 * Seven rows of {raw value, weighted value}, refilled by updateStats.
	 */
	public long[][] scoreTable;

	/**
	 * Fixed-size buffers are created first; initialize runs last because it fetches the engine and
	 * creates columns2, which its clearState then empties.
	 */
	private BattleBoard() {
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
		rangeB = new int[2];
		actionArgs = new int[7];
		lowerLayout = new int[11][3];
		displayMode2 = 0;
		// The mode-6 badge slides in over 4 steps and is hidden after 0x31 = 49.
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
		maxPlayers = 5;
		// Points on a circle of radius 16, one step of 72 degrees apart, plus the center
		directionVectors = new int[][] {
			{ 0, -16 },
			{ (int) (Math.cos(0.31415926535897931D) * 16D), -(int) (Math.sin(0.31415926535897931D) * 16D) },
			{ (int) (Math.cos(-0.9424777960769379D) * 16D), -(int) (Math.sin(-0.9424777960769379D) * 16D) },
			{ (int) (Math.cos(-2.199114857512855D) * 16D), -(int) (Math.sin(-2.199114857512855D) * 16D) },
			{ (int) (Math.cos(-3.455751918948773D) * 16D), -(int) (Math.sin(-3.455751918948773D) * 16D) }, { 0, 0 } };
		// Up, right, down, left.
		neighborOffsets = new int[][] { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		gaugeFrom = new int[5];
		gaugeTo = new int[5];
		scoreTable = new long[7][2];
		initialize();
	}

	/**
	 * Fetches the shared singletons, registers this board with StageController, creates the
	 * fifteen columns and projects the ring corners; clearState then leaves every board array
	 * empty.
	 */
	private void initialize() {
		engine = AppData.getInstance();
		input = Canvas2.getInstance();
		host = FrameTimer.getInstance();
		battleState = StageController.getInstance();
		StageController.match = this;
		cameraState = new Unit(0);
		bonuses = new int[4];
		columns2 = new PageQueue[15];
		for(int i = 0; i < columns2.length; i++)
			columns2[i] = new PageQueue(i);

		origin = new Vector3();
		pointB = new Vector3();
		destination = new Vector3();
		pendingEvents = new Vector();
		new Geometry();
		// Uses the camera as it is now; this class does not refresh the projections later.
		initCellCorners();
		// Empty arrays rather than null, so loops over cells, buildings, blocks and buffer run
		// zero times until updateMovement or load builds them.
		clearState();
	}

	// Builds the four corners of each ground rectangle and projects them to screen coordinates
	private static void initCellCorners() {
		// Example for ringRects[0] = {−12, 12, 24, 24}: half sizes of 12 give corners (−24, 24),
		// (0, 24), (0, 0) and (−24, 0) on the ground plane y = 0.
		ringCorners = new Vector3[ringRects.length][];
		projectedRings = new int[ringRects.length][][];
		for(int i = 0; i < ringRects.length; i++) {
			ringCorners[i] = new Vector3[] {
				new Vector3(ringRects[i][0] - ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] + ringRects[i][3] / 2.0F),
				new Vector3(ringRects[i][0] + ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] + ringRects[i][3] / 2.0F), new Vector3(ringRects[i][0] + ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] - ringRects[i][3] / 2.0F),
				new Vector3(ringRects[i][0] - ringRects[i][2] / 2.0F, 0.0F, ringRects[i][1] - ringRects[i][3] / 2.0F)
			};
			projectedRings[i] = new int[4][2];
			for(int j = 0; j < projectedRings[i].length; j++)
				CameraController.worldToScreen(ringCorners[i][j], projectedRings[i][j]);

		}

	}


    /**
     * Debug values: adjustByKeys changes funds, adjustZoom changes reputation, and printValues
     * prints both.
     */
    public static int funds;
    public static int reputation;
    public int[] values;

    /// Splits the slot entries into lanes by their row:
    /// 6~8, 3~5 and 0~2.
    private void groupSlots() {
        // The buckets are reused between calls and the previous lanes array refers to them, so
        // clearing them here also empties the old lanes.
        if (bucketLow.size() > 0)
            bucketLow.removeAllElements();
        if (bucketMid.size() > 0)
            bucketMid.removeAllElements();
        if (bucketHigh.size() > 0)
            bucketHigh.removeAllElements();
        if (bucketFirst.size() > 0) {
            bucketFirst.removeAllElements();
        }
        if (overflow.size() > 0) {
            overflow.removeAllElements();
        }
        if (groupColors.size() > 0) {
            groupColors.removeAllElements();
        }
        // Each matrix row is {row, column} on the 9 × 9 editing grid, and the row's index j is the
        // formation slot; the column decides the bucket.
        int[][] fmt = this.engine.formations[this.heroIndex].matrix;
        // Slot 0 gets a lane of its own whatever its position.
        this.bucketFirst.addElement(new int[] { fmt[0][0], fmt[0][1], 0 });
        /// Entry 0 has its own lane; the rest are split by row.
        for (int j = 1; j < fmt.length; ++j) {
            if (fmt[j][1] >= 6 && fmt[j][1] <= 8) {
                this.bucketHigh.addElement(new int[] { fmt[j][0], fmt[j][1], j });
            }
            if (fmt[j][1] >= 3 && fmt[j][1] <= 5) {
                this.bucketMid.addElement(new int[] { fmt[j][0], fmt[j][1], j });
            }
            if (fmt[j][1] >= 0 && fmt[j][1] <= 2) {
                this.bucketLow.addElement(new int[] { fmt[j][0], fmt[j][1], j });
            }
        }
        // An empty bucket gets a {0, 0, −1} placeholder, so every lane has at least one entry:
        // draw leaves it blank and modes 6 and 7 refuse to select it.
        if (this.bucketHigh.size() == 0) {
            this.bucketHigh.addElement(new int[] { 0, 0, -1 });
        }
        if (this.bucketMid.size() == 0) {
            this.bucketMid.addElement(new int[] { 0, 0, -1 });
        }
        if (this.bucketLow.size() == 0) {
            this.bucketLow.addElement(new int[] { 0, 0, -1 });
        }
        int i, k;
        int[] a, b;
        // The three sorts are the same exchange sort. With up to four entries they order by row,
        // then column; with more they order by column, then row, so the split below can take whole
        // columns from the end. Example: {2, 7}, {0, 6}, {0, 8} becomes {0, 6}, {0, 8}, {2, 7}.
        for (i = 0; i < this.bucketHigh.size() - 1; ++i) {
            for (k = this.bucketHigh.size() - 1; k > i; --k) {
                a = (int[]) this.bucketHigh.elementAt(i);
                b = (int[]) this.bucketHigh.elementAt(k);
                if (this.bucketHigh.size() <= 4) {
                    if (b[0] < a[0] || (b[0] == a[0] && b[1] < a[1])) {
                        this.bucketHigh.setElementAt(b, i);
                        this.bucketHigh.setElementAt(a, k);
                    }
                } else if (b[1] < a[1] || (b[1] == a[1] && b[0] < a[0])) {
                    this.bucketHigh.setElementAt(b, i);
                    this.bucketHigh.setElementAt(a, k);
                }
            }
        }
        for (i = 0; i < this.bucketMid.size() - 1; ++i) {
            for (k = this.bucketMid.size() - 1; k > i; --k) {
                a = (int[]) this.bucketMid.elementAt(i);
                b = (int[]) this.bucketMid.elementAt(k);
                if (this.bucketMid.size() <= 4) {
                    if (b[0] < a[0] || (b[0] == a[0] && b[1] < a[1])) {
                        this.bucketMid.setElementAt(b, i);
                        this.bucketMid.setElementAt(a, k);
                    }
                } else if (b[1] < a[1] || (b[1] == a[1] && b[0] < a[0])) {
                    this.bucketMid.setElementAt(b, i);
                    this.bucketMid.setElementAt(a, k);
                }
            }
        }
        for (i = 0; i < this.bucketLow.size() - 1; ++i) {
            for (k = this.bucketLow.size() - 1; k > i; --k) {
                a = (int[]) this.bucketLow.elementAt(i);
                b = (int[]) this.bucketLow.elementAt(k);
                if (this.bucketLow.size() <= 4) {
                    if (b[0] < a[0] || (b[0] == a[0] && b[1] < a[1])) {
                        this.bucketLow.setElementAt(b, i);
                        this.bucketLow.setElementAt(a, k);
                    }
                } else if (b[1] < a[1] || (b[1] == a[1] && b[0] < a[0])) {
                    this.bucketLow.setElementAt(b, i);
                    this.bucketLow.setElementAt(a, k);
                }
            }
        }
        // Four lanes when no bucket holds more than four entries; otherwise a fifth lane is
        // reserved for one overflow split.
        boolean z = false;
        boolean z2 = (this.bucketHigh.size() <= 4 && this.bucketMid.size() <= 4 && this.bucketLow
                .size() <= 4);
        if (z2)
            z = true;
        else
            z = false;
        final int k2 = z ? 4 : 5;
        this.lanes = new Vector[k2];
        int p = 0;
        // groupColors gets one group id per lane, which draw uses as the lane header frame and as
        // the position name index.
        this.groupColors.addElement(new Integer(0));
        this.lanes[p++] = this.bucketFirst;

        this.groupColors.addElement(new Integer(1));
        // Only the first bucket with more than four entries is split, because z becomes true after
        // it. Walking from the end, entries in column 8, then 7, then 6 move to the front of
        // overflow, stopping at five moved or one left. The split ends once something moved and at
        // most five remain. Example: six entries, two of them in column 8, give an overflow lane
        // of two followed by a lane of four.
        if (this.bucketHigh.size() > 4 && !z) {
            for (int pass = 0; pass < 3; ++pass) {
                for (i = this.bucketHigh.size() - 1; i >= 0; --i) {
                    a = (int[]) this.bucketHigh.elementAt(i);
                    if (a[1] == 8 - pass) {
                        this.overflow.insertElementAt(this.bucketHigh.elementAt(i), 0);
                        this.bucketHigh.removeElementAt(i);
                    }
                    if (this.overflow.size() == 5 || this.bucketHigh.size() == 1) {
                        break;
                    }
                }
                if (this.overflow.size() == 5 || (this.overflow.size() > 0 && this.bucketHigh.size() <= 5)) {
                    break;
                }
            }
            // The overflow lane shares the bucket's group id and is placed in front of it.
            this.groupColors.addElement(new Integer(1));
            if (this.overflow.size() > 0) {
                this.lanes[p++] = this.overflow;
            }
            this.lanes[p++] = this.bucketHigh;
            z = true;
        } else {
            this.lanes[p++] = this.bucketHigh;
        }

        this.groupColors.addElement(new Integer(2));
        int num;
        // Same split for columns 5, 4 and 3.
        if (this.bucketMid.size() > 4 && !z) {
            for (int pass = 0; pass < 3; ++pass) {
                for (i = this.bucketMid.size() - 1; i >= 0; --i) {
                    num = ((int[]) this.bucketMid.elementAt(i))[1];
                    if (num == 5 - pass) {
                        this.overflow.insertElementAt(this.bucketMid.elementAt(i), 0);
                        this.bucketMid.removeElementAt(i);
                    }
                    if (this.overflow.size() == 5 || this.bucketMid.size() == 1) {
                        break;
                    }
                }
                if (this.overflow.size() == 5 || (this.overflow.size() > 0 && this.bucketMid.size() <= 5)) {
                    break;
                }
            }
            this.groupColors.addElement(new Integer(2));
            if (this.overflow.size() > 0) {
                this.lanes[p++] = this.overflow;
            }
            this.lanes[p++] = this.bucketMid;
            z = true;
        } else {
            this.lanes[p++] = this.bucketMid;
        }

        this.groupColors.addElement(new Integer(3));
        // Same split for columns 2, 1 and 0; nothing follows it, so z is not set.
        if (this.bucketLow.size() > 4 && !z) {
            for (int pass = 0; pass < 3; ++pass) {
                for (i = this.bucketLow.size() - 1; i >= 0; --i) {
                    num = ((int[]) this.bucketLow.elementAt(i))[1];
                    if (num == 2 - pass) {
                        this.overflow.insertElementAt(this.bucketLow.elementAt(i), 0);
                        this.bucketLow.removeElementAt(i);
                    }
                    if (this.overflow.size() == 5 || this.bucketLow.size() == 1) {
                        break;
                    }
                }
                if (this.overflow.size() == 5 || (this.overflow.size() > 0 && this.bucketLow.size() <= 5)) {
                    break;
                }
            }
            this.groupColors.addElement(new Integer(3));
            if (this.overflow.size() > 0) {
                this.lanes[p++] = this.overflow;
            }
            this.lanes[p++] = this.bucketLow;

        } else {
            this.lanes[p++] = this.bucketLow;
        }
    }

    /**
     * Creates the board on first use; the constructor also registers it with StageController.
     */
    public static BattleBoard getInstance() {
        if (BattleBoard.instance == null) {
            BattleBoard.instance = new BattleBoard();
        }
        return BattleBoard.instance;
    }

    /// Maps a distance along the border of a rectangle to a point on that border,
    /// walking clockwise from the top left corner, shifted by 4.
    private static void perimeterPoint(final int ox, final int oy, int idx, final int[] out, final int w,
            final int h) {
        // Walks the top edge rightwards, the right edge downwards, the bottom edge leftwards, then
        // the left edge upwards. Example w = 20, h = 10: the perimeter is 60, and distance 26
        // becomes 30, which is past the top (20) and right (30) edges, so the point is (ox + 20,
        // oy + 10), the bottom-right corner.
        idx = (idx + 4) % (w * 2 + h * 2);
        if (idx < w) {
            out[0] = idx + ox;
            out[1] = oy;
        } else if (idx < w + h) {
            out[0] = ox + w;
            out[1] = idx + oy - w;
        } else if (idx < w * 2 + h) {
            out[0] = ox + w - (idx - (w + h));
            out[1] = oy + h;
        } else {
            out[0] = ox;
            out[1] = oy + h - (idx - (w * 2 + h));
        }
    }

    /// Draws the moving colored ring around a frame.
    /// phase shifts the start of the ring. speedX100 scales the positions in percent.
    /// Each segment is drawn twice, one pixel apart, to make it two pixels wide.
    private void drawRing(final Color2 g, final int ox, final int oy, final int phase, final int w, final int h,
            final int speedX100) {
        // Segments are 4 units long in groups of four, so each group covers 16 units, and
        // perimeter / 16 + 1 groups reach past the full loop. Example 14 × 8: perimeter 44, three
        // groups, twelve segments.
        final int ringIndex = (w * 2 + h * 2) / 16 + 1;
        // The black outline goes first so the coloured segments cover it.
        g.setColor(Color2.rgb(0, 0, 0));
        g.drawRect(ox, oy, w, h);
        for (int k = 0; k < ringIndex; ++k) {
            for (int j = k * 4; j < k * 4 + 4; ++j) {
                // Distances are scaled by speedX100 / 100 before wrapping, so 200 doubles each
                // segment's length and spacing. Increasing phase each frame moves every colour
                // along the border.
                perimeterPoint(ox, oy, (j * 4 + phase) * speedX100 / 100, this.pointA, w, h);
                perimeterPoint(ox, oy, ((j + 1) * 4 + phase) * speedX100 / 100, this.pointB2, w, h);
                g.setColor(this.colors[j % 4]);
                // Both coordinates differ only when a segment wraps a corner; it is then drawn as
                // two lines that meet at the corner.
                if (this.pointA[0] != this.pointB2[0] && this.pointA[1] != this.pointB2[1]) {
                    // pointB2 lies on a side edge, so pointA is on the top or bottom: a horizontal
                    // line then a vertical one, each doubled one pixel toward the inside.
                    if (this.pointB2[1] != oy && this.pointB2[1] != oy + h) {
                        g.drawLine(this.pointA[0], this.pointA[1], this.pointB2[0], this.pointA[1]);
                        g.drawLine(this.pointB2[0], this.pointB2[1], this.pointB2[0], this.pointA[1]);
                        if (this.pointA[1] == oy) {
                            g.drawLine(this.pointB2[0] - 1, this.pointA[1], this.pointB2[0] - 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointA[1] + 1, this.pointB2[0],
                                    this.pointA[1] + 1);
                        } else {
                            g.drawLine(this.pointB2[0] + 1, this.pointA[1], this.pointB2[0] + 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointA[1] - 1, this.pointB2[0],
                                    this.pointA[1] - 1);
                        }
                    } else {
                        // pointB2 lies on the top or bottom, so pointA is on a side: vertical
                        // first, then horizontal.
                        g.drawLine(this.pointA[0], this.pointA[1], this.pointA[0], this.pointB2[1]);
                        g.drawLine(this.pointB2[0], this.pointB2[1], this.pointA[0], this.pointB2[1]);
                        if (this.pointB2[1] == oy) {
                            g.drawLine(this.pointA[0] + 1, this.pointA[1], this.pointA[0] + 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointB2[1] + 1, this.pointB2[0],
                                    this.pointB2[1] + 1);
                        } else {
                            g.drawLine(this.pointA[0] - 1, this.pointA[1], this.pointA[0] - 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointB2[1] - 1, this.pointB2[0],
                                    this.pointB2[1] - 1);
                        }
                    }
                } else {
                    // Straight segment on one edge; the second line sits one pixel inside, +1 from
                    // the left or top edge and −1 from the right or bottom edge.
                    g.drawLine(this.pointA[0], this.pointA[1], this.pointB2[0], this.pointB2[1]);
                    if (this.pointA[0] == this.pointB2[0]) {
                        if (this.pointA[0] == ox) {
                            g.drawLine(this.pointA[0] + 1, this.pointA[1], this.pointB2[0] + 1,
                                    this.pointB2[1]);
                        } else {
                            g.drawLine(this.pointA[0] - 1, this.pointA[1], this.pointB2[0] - 1,
                                    this.pointB2[1]);
                        }
                    } else if (this.pointA[1] == this.pointB2[1]) {
                        if (this.pointA[1] == oy) {
                            g.drawLine(this.pointA[0], this.pointA[1] + 1, this.pointB2[0],
                                    this.pointB2[1] + 1);
                        } else {
                            g.drawLine(this.pointA[0], this.pointA[1] - 1, this.pointB2[0],
                                    this.pointB2[1] - 1);
                        }
                    }
                }
            }
        }
    }

    /// Draws a framed box; draw_txt picks the second image row, update_once adds
    /// a gauge sprite whose style comes from Number.
    private void drawFrame(final Color2 g, final int x, final int y, final int blockW, final int blockH, final boolean draw_txt, final int Number,
            final int flipPart, final boolean update_once, final boolean once2) {
        // Light outer border, then a darker inner border one pixel in.
        g.setColor(Color2.rgb(223, 223, 220));
        g.drawRect(x, y, blockW - 1, blockH - 1);
        g.setColor(Color2.rgb(153, 152, 145));
        g.drawRect(x + 1, y + 1, blockW - 2 - 1, blockH - 2 - 1);

        // Image 61 holds rows 19 pixels tall, and draw_txt takes the second row. The source y
        // centres a shorter box: a 20-high box has a 16-high inside, so it starts 1 pixel down, or
        // at 20 for the second row.
        if (draw_txt) {
            g.drawRegion(this.engine.fontNormal.images[61], x + 2, y + 2, 0, (19 - (blockH - 4)) / 2 + 19, blockW - 4,
                    blockH - 4);
        } else {
            g.drawRegion(this.engine.fontNormal.images[61], x + 2, y + 2, 0, (19 - (blockH - 4)) / 2, blockW - 4,
                    blockH - 4);
        }

        // Number 0 to 6 selects codes 0x0c0000 to 0x120000; any other value keeps 0x0c0000.
        // flipPart is ORed into the low bits, so it must stay below 0x10000: Number 5 with
        // flipPart 23 gives 0x110017.
        if (update_once) {
            int colour = 0x0c0000;
            if (Number == 0) {
                colour = 0x0c0000;
            } else if (Number == 1) {
                colour = 0x0d0000;
            } else if (Number == 2) {
                colour = 0x0e0000;
            } else if (Number == 3) {
                colour = 0x0f0000;
            } else if (Number == 4) {
                colour = 0x100000;
            } else if (Number == 5) {
                colour = 0x110000;
            } else if (Number == 6) {
                colour = 0x120000;
            }
            // once2 passes SpriteSource.get(16) instead of a new SpriteSource; both use 5-pixel
            // margins.
            if (once2) {
                GaugeBar.newSprite(
                        g,
                        23,
                        x,
                        y,
                        blockW,
                        blockH,
                        colour | flipPart,
                        SpriteSource
                                .get(16).setMargins(5, 5, 5, 5));
            } else {
                GaugeBar.newSprite(g, 23, x, y, blockW, blockH,
                        colour | flipPart, new SpriteSource().setMargins(5, 5, 5, 5));
            }
        }
    }

    /**
     * Prints the two debug values and counter to standard output.
     */
    public static void printValues() {
        System.out.println("VALUE1=" + BattleBoard.funds + ", VALUE2=" + BattleBoard.reputation
                + ", VALUE3 = " + BattleBoard.counter);
    }

    /// Lowers or raises the first debug value with keys 16 and 32.
    public static void adjustByKeys() {
        if (Canvas2.getInstance().isPressed(16)) {
            --BattleBoard.funds;
        }
        if (Canvas2.getInstance().isPressed(32)) {
            ++BattleBoard.funds;
        }
    }

    /// Places the soldiers of both sides in the cells and creates the balls for them.
    /// When rebuild is true, the soldiers are created again first.
    private void distribute(final boolean rebuild) {
        // Column queues still hold soldiers from the previous placement, so they are emptied
        // before any soldier is placed again.
        for (int j = 0; j < this.columns2.length; ++j) {
            if (this.columns2[j].items.size() > 0) {
                this.columns2[j].items.removeAllElements();
            }
        }
        if (rebuild) {
            // Fresh soldiers replace the old array. The first eleven roster members draw animStep
            // from randomIndex(40) and the rest from randomIndex(100), so after the ascending sort
            // below the starters tend to be placed first. A player missing from roster also gets
            // 40, since indexOf returns −1.
            this.buildings = new Soldier[this.buffer.length];
            for (int i = 0; i < this.buildings.length; ++i) {
                final Player player = this.engine.athletes[this.buffer[i]];
                this.buildings[i] = new Soldier(1);
                this.buildings[i].initialize(i, player.id);
                if (this.roster.indexOf(player) < 11) {
                    this.buildings[i].animStep = Geometry.randomIndex(40);
                } else {
                    this.buildings[i].animStep = Geometry.randomIndex(100);
                }
                player.attach(this.buildings[i]);
                // Side 0 marks a flag-2 player, the kind that type-3 cells take; every other
                // player gets 3.
                if (BitFlags.has(player.flags, 2)) {
                    this.buildings[i].side = 0;
                } else {
                    this.buildings[i].side = 3;
                }
            }
            // The old soldiers are gone, so any that were waiting are dropped too.
            if (this.events.size() > 0) {
                this.events.removeAllElements();
            }
        }
        // Counts flag-2 players per side with the same split as below: a buffer of 22 with
        // bufferSize 2 puts indices 11 to 21 on side 1.
        int team0man = 0, team1man = 0;
        for (int i = 0; i < this.buffer.length; ++i) {
            if (BitFlags.has(this.engine.athletes[this.buffer[i]].flags, 2)) {
                if (i >= this.buffer.length / 2 && this.bufferSize != 1) {
                    ++team1man;
                } else {
                    ++team0man;
                }
            }
        }
        // Columns 1 and 0 are fixed at types 4 and 5, which the fill below skips; the other
        // columns get random types.
        for (int j = 0; j < this.cellMap.length; ++j) {
            for (int ii = 0; ii < this.cellMap[j].length; ++ii) {
                if (ii == 1)
                    this.cellMap[j][ii] = 4;
                else if (ii == 0)
                    this.cellMap[j][ii] = 5;
                else if (j == 1 ? (team1man > 0) : (team0man > 0)) {
                    final int ii2 = Geometry.randomIndex(BattleBoard.slotIndices.length);
                    this.cellMap[j][ii] = BattleBoard.slotIndices[ii2];
                    // Each type-3 cell uses up one flag-2 member of its side, so picks from
                    // slotIndices stop once the type-3 cells match that count.
                    if (this.cellMap[j][ii] == 3) {
                        if (j == 0)
                            --team0man;
                        else
                            --team1man;
                    }
                } else {
                    final int ii2 = Geometry.randomIndex(BattleBoard.altSlotIndices.length);
                    this.cellMap[j][ii] = BattleBoard.altSlotIndices[ii2];
                }
            }
        }
        // Types are set before anyone is placed, so the capacity and group-size checks below see
        // the right type.
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                this.cells[j][ii].setType(this.cellMap[j][ii]);
            }
        }
        // Splits the soldiers into their two sides the same way as the count above.
        final Vector[] enemy = { new Vector(), new Vector() };
        final int[] enemy_max = new int[2];
        for (int i = 0; i < this.buildings.length; ++i) {
            final Soldier jj = this.buildings[i];
            if (i >= this.buildings.length / 2 && this.bufferSize != 1) {
                enemy[1].addElement(jj);
            } else {
                enemy[0].addElement(jj);
            }
        }
        enemy_max[0] = enemy[0].size();
        enemy_max[1] = enemy[1].size();

        // Each type-3 cell takes one side-0 soldier, the last one found in that side's list, into
        // its first group.
        for (int j = 0; j < this.cellMap.length; ++j) {
            for (int ii = 0; ii < this.cellMap[j].length; ++ii) {
                if (this.cellMap[j][ii] == 3) {
                    for (int i = enemy[j].size() - 1; i >= 0; --i) {
                        final Soldier jj = (Soldier) enemy[j].elementAt(i);
                        if (jj.side == 0) {
                            this.cells[j][ii].actors[0].actors.addElement(jj);
                            enemy[j].removeElementAt(i);
                            break;
                        }
                    }
                }
            }
        }
        // Exchange sort by animStep, ascending, so the fill takes the lowest values first.
        for (int j = 0; j < enemy.length; ++j) {
            for (int i = 0; i < enemy[j].size() - 1; ++i) {
                for (int jj = enemy[j].size() - 1; jj > i; --jj) {
                    final Soldier kk = (Soldier) enemy[j].elementAt(i);
                    final Soldier nn = (Soldier) enemy[j].elementAt(jj);
                    if (nn.animStep < kk.animStep) {
                        enemy[j].setElementAt(nn, i);
                        enemy[j].setElementAt(kk, jj);
                    }
                }
            }
        }
        // The limit per side comes from difficulty and is counted from the soldiers still
        // unplaced: 0 gives half, 1 all and 2 a fifth, so 10 soldiers at difficulty 0 allow 5. Any
        // other difficulty gives 0, and since the limit is checked after each attempt, one soldier
        // is still placed.
        for (int j = 0; j < this.cellMap.length; ++j) {
            int max_1 = 0;
            if (this.difficulty == 0)
                max_1 = enemy[j].size() * 50 / 100;
            else if (this.difficulty == 1) {
                max_1 = enemy[j].size() * 100 / 100;
            } else if (this.difficulty == 2) {
                max_1 = enemy[j].size() * 20 / 100;
            }
            int kk = 0;
            for (int i = 0; i < this.cellMap[j].length; ++i) {
                if (this.cellMap[j][i] == 4 || this.cellMap[j][i] == 5)
                    continue;
                // Up to capacityOf(type) attempts per cell. Each attempt puts the head of the list
                // into the first group holding fewer than frameDelay(type) soldiers; an attempt
                // that finds no room places nobody but still counts.
                final int dist = Stage2.capacityOf(this.cellMap[j][i]);
                for (int n = 0; n < dist && enemy[j].size() > 0; ++n) {
                    final int o = Stage.frameDelay(this.cellMap[j][i]);
                    for (int ii = 0; ii < this.cells[j][i].actors.length; ++ii) {
                        if (this.cells[j][i].actors[ii].actors.size() < o) {
                            this.cells[j][i].actors[ii].actors
                                    .addElement(enemy[j].firstElement());
                            enemy[j].removeElementAt(0);
                            ++kk;
                            break;
                        }
                    }
                    if (kk >= max_1) {
                        break;
                    }
                }
                if (kk >= max_1) {
                    break;
                }
            }
        }

        // Evens out the groups. In type 0 and 1 cells, a group with an odd count returns its first
        // soldier; a type-3 group left with one soldier returns it. Those groups end with zero
        // soldiers or at least two.
        for (int j = 0; j < this.cellMap.length; ++j) {
            for (int i = 0; i < this.cellMap[j].length; ++i) {
                for (int ii = 0; ii < this.cells[j][i].actors.length; ++ii) {
                    if (this.cellMap[j][i] == 0 || this.cellMap[j][i] == 1) {
                        if (this.cells[j][i].actors[ii].actors.size() % 2 == 1) {
                            final Soldier jj = (Soldier) this.cells[j][i].actors[ii].actors
                                    .firstElement();
                            this.cells[j][i].actors[ii].actors.removeElementAt(0);
                            enemy[j].addElement(jj);
                        }
                    }
                    if (this.cellMap[j][i] == 3) {
                        if (this.cells[j][i].actors[ii].actors.size() == 1) {
                            final Soldier jj = (Soldier) this.cells[j][i].actors[ii].actors
                                    .firstElement();
                            this.cells[j][i].actors[ii].actors.removeElementAt(0);
                            enemy[j].addElement(jj);
                        }
                    }
                }
            }
        }

        // Leftovers go to group 0 of column 0 or 1. With a positive max_1 (half the side's
        // starting count at difficulty 0, 80% at 2) all of them go to column 0; with 0, each picks
        // a column at random. Difficulty 1 gives 0, as does difficulty 0 with a side of one
        // soldier, since 1 × 50 / 100 = 0.
        for (int j = 0; j < enemy.length; ++j) {
            int max_1 = 0;
            if (this.difficulty == 0) {
                max_1 = enemy_max[j] * 5 / 10;
            } else if (this.difficulty == 2) {
                max_1 = enemy_max[j] * 8 / 10;
            }
            if (this.difficulty == 0) {
                max_1 = enemy_max[j] * 50 / 100;
            } else if (this.difficulty == 1) {
                max_1 = enemy_max[j] * 0 / 100;
            } else if (this.difficulty == 2) {
                max_1 = enemy_max[j] * 80 / 100;
            }
            for (int i = enemy[j].size() - 1; i >= 0; --i) {
                final Soldier jj = (Soldier) enemy[j].elementAt(i);
                int ii;
                if (max_1 > 0)
                    ii = 0;
                else
                    ii = Geometry.randomIndex(2);
                if (ii == 0) {
                    this.cells[j][0].actors[0].actors.addElement(jj);
                } else if (ii == 1) {
                    this.cells[j][1].actors[0].actors.addElement(jj);
                }
                enemy[j].removeElementAt(i);
            }
        }
        // Each soldier records {side, column, group, index} and its group; soldiers in cells whose
        // variant is 3 cannot move.
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                for (int n = 0; n < this.cells[j][ii].actors.length; ++n) {
                    this.cells[j][ii].actors[n].actors.size();
                    for (int jj = 0; jj < this.cells[j][ii].actors[n].actors.size(); ++jj) {
                        final Soldier ob = (Soldier) this.cells[j][ii].actors[n].actors
                                .elementAt(jj);
                        ob.pushParams(j, ii, n, jj);
                        ob.battlefield = this.cells[j][ii].actors[n];
                        ob.movable = 1;
                        if (this.cells[j][ii].variant == 3) {
                            ob.movable = 0;
                        }
                    }
                }
            }
        }
        int ballCount = 0;
        // The count and the fill below walk the cells in the same order with the same
        // tierOf(type), so nn ends exactly at blocks.length; both loops must change together.
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                for (int n = 0; n < this.cells[j][ii].actors.length; ++n) {
                    ballCount += Stage2
                            .tierOf(this.cells[j][ii].type);
                }
            }
        }
        // Balls are recreated each time and reset before being linked.
        this.blocks = new Ball[ballCount];
        for (int i = 0; i < this.blocks.length; ++i) {
            this.blocks[i] = new Ball(i);
            this.blocks[i].reset();
        }
        int nn = 0;
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                for (int n = 0; n < this.cells[j][ii].actors.length; ++n) {
                    int m = Stage2
                            .tierOf(this.cells[j][ii].type);
                    for (int o = 0; o < m; ++o) {
                        this.cells[j][ii].actors[n].cells
                                .addElement(this.blocks[nn]);
                        // Links both ways: the group lists its balls, and each ball knows its
                        // group.
                        this.blocks[nn].course = this.cells[j][ii].actors[n];
                        ++nn;
                    }
                }
            }
        }
    }

    //設定項目
    public int[] actionArgs;


    /**
     * Step added per stage by initRandomState, also reported by getSlotInfo; three of the four
     * slots are used here.
     */
    private static int[] rangeAmounts = new int[4];
    /**
     * Set to 1 once the last cumulative level reaches 100; nothing in this class clears it.
     */
    private static int maxReached;

    /**
     * Linear search of levelThresholds; that table's comment traces a value through it.
     */
    public static int findLevelIndex(int value)
    {
        int i = 0;
        while (i < levelThresholds.length)
        {
            if (value < levelThresholds[i])
                return i;
            i++;
        }

        return levelThresholds.length - 1;
    }

    /**
     * Debug keys 128 and 256 lower or raise reputation.
     */
    public static void adjustZoom()
    {
        if (Canvas2.getInstance().isPressed(128))
            reputation--;

        if (Canvas2.getInstance().isPressed(256))
            reputation++;

    }

    /**
     * Piecewise linear: 0..700 maps onto 1000..3000 and 700..1000 onto 3000..6000, so 350 gives
     * 2000 and 700 gives 3000.
     */
    public static int scaleCost(int value)
    {
        if (value < 700) {
            return Geometry.interpolate(value, 0, 700, 1000, 3000, true);
        }
        return Geometry.interpolate(value, 700, 1000, 3000, 6000, true);
    }

    public static void initRandomState(int start, int offset)
    {
        // Base i mixes 20% of the club gauge with 80% of Facility2 rank 2, divides by 10 and
        // subtracts offset. Example: gauge 100 and rank 50 give (20 + 40) / 10 = 6, so offset 0
        // leaves 6.
        int i = (int) ((AppData.getInstance().teams[0].gauge * 0.2F + Facility2.getRank(2) * 0.8F) / 1.0F) / 10 - offset;
        // Success chance in percent: 60 at i = 0, rising to 90 at 20 and falling to 11 at −20.
        int j;
        if (i >= 0)
            j = Geometry.interpolate(i, 0, 20, 60, 90, true);
        else
            j = Geometry.interpolate(i, -20, 0, 11, 60, true);

        // Step on success (30 to 45) and on failure (10 to 20) over i from −20 to 20; at i = 0
        // these are about 37 and 15.
        int k = Geometry.interpolate(i, -20, 20, 30, 45, true);
        int m = Geometry.interpolate(i, -20, 20, 10, 20, true);
        // Each of the three stages rolls on its own.
        for (int n = 0; n < ghostFlags.length; n++)
            if (Geometry.randomIndex(100) < j)
            {
                ghostFlags[n] = 1;
                rangeAmounts[n] = k;
            }
            else
            {
                ghostFlags[n] = 0;
                rangeAmounts[n] = m;
            }

        // Levels build up from start and are capped at 100: start 40 with steps 37, 15 and 37
        // gives 40, 77, 92 and 100 (129 capped).
        cumulativeLevels[0] = start;
        cumulativeLevels[1] = cumulativeLevels[0] + rangeAmounts[0];
        cumulativeLevels[2] = cumulativeLevels[1] + rangeAmounts[1];
        cumulativeLevels[3] = cumulativeLevels[2] + rangeAmounts[2];
        for (int n = 0; n < cumulativeLevels.length; n++)
            cumulativeLevels[n] = AppData.min(cumulativeLevels[n], 100);

        if (cumulativeLevels[3] >= 100)
            maxReached = 1;

        // The first band keeps dialogue row 0; the others take row 0 or 1 at random, then a column
        // within that row.
        for (int n = 0; n < choiceTable.length; n++)
        {
            if (n == 0)
                choiceTable[n][0] = 0;
            else
                choiceTable[n][0] = Geometry.randomIndex(2);

            choiceTable[n][1] = Geometry.randomIndex(dialogueLines[choiceTable[n][0]].length);
        }
    }

    /**
     * Three ramps, each 12 wide (360 / 30), starting at thresholdBases × scale / 100 + 4. At scale
     * 100 they span 19..31, 54..66 and 89..101, and value 25 sits halfway up the first, between
     * cumulativeLevels[0] and [1]. Past the last ramp the result is cumulativeLevels[3].
     */
    public static int getTierValue(int value, int scale)
    {
        int i = thresholdBases[0] * scale / 100 + 4;
        int j = thresholdBases[1] * scale / 100 + 4;
        int k = thresholdBases[2] * scale / 100 + 4;
        if (value < i + 360 / 30) {
            return Geometry.interpolate(value, i, i + 360 / 30, cumulativeLevels[0], cumulativeLevels[1], true);
        }
        if (value < j + 360 / 30) {
            return Geometry.interpolate(value, j, j + 360 / 30, cumulativeLevels[1], cumulativeLevels[2], true);
        }
        if (value < k + 360 / 30) {
            return Geometry.interpolate(value, k, k + 360 / 30, cumulativeLevels[2], cumulativeLevels[3], true);
        }
        return cumulativeLevels[3];
    }

    /**
     * Piecewise linear: 0..700 maps onto 65..12000 and 700..1000 onto 12000..50000.
     */
    public static int scaleIncome(int value)
    {
        if (value < 700) {
            return Geometry.interpolate(value, 0, 700, 65, 12000, true);
        }
        return Geometry.interpolate(value, 700, 1000, 12000, 50000, true);
    }

    /**
     * Three windows 20 wide (360 / 18) starting at thresholdBases × scale / 100 − 1; at scale 100
     * they are 14..33, 49..68 and 84..103. Inside a window the state is 1, or 2 if that stage's
     * ghost flag is set, together with that stage's step; below the window start it is 0. Past the
     * last window only the state is set to 0, and the amount keeps the previous call's value.
     */
    public static int[] getSlotInfo(int value, int scale)
    {
        int i = thresholdBases[0] * scale / 100 - 1;
        int j = thresholdBases[1] * scale / 100 - 1;
        int k = thresholdBases[2] * scale / 100 - 1;
        if (value < i + 360 / 18)
        {
            if (value < i)
                pairBuffer[0] = 0;
            else if (ghostFlags[0] == 1)
                pairBuffer[0] = 2;
            else {
                pairBuffer[0] = 1;
            }
            pairBuffer[1] = rangeAmounts[0];
        }
        else if (value < j + 360 / 18)
        {
            if (value < j)
                pairBuffer[0] = 0;
            else if (ghostFlags[1] == 1)
                pairBuffer[0] = 2;
            else {
                pairBuffer[0] = 1;
            }
            pairBuffer[1] = rangeAmounts[1];
        }
        else if (value < k + 360 / 18)
        {
            if (value < k)
                pairBuffer[0] = 0;
            else if (ghostFlags[2] == 1)
                pairBuffer[0] = 2;
            else {
                pairBuffer[0] = 1;
            }
            pairBuffer[1] = rangeAmounts[2];
        }
        else {
            pairBuffer[0] = 0;
        }return pairBuffer;
    }

    /**
     * Bands end at scale × 20 / 100 + 10 and scale × 70 / 100 + 10. At scale 100, values below 30
     * use row 0, values below 80 row 1, and the rest row 2; the first value is 1 in every case.
     */
    public static int[] getChoiceInfo(int value, int scale)
    {
        int i = scale * 20 / 100 - 10;
        int j = scale * 70 / 100 - 10;
        if (value < i + 360 / 18)
        {
            choiceBuffer[0] = 1;
            choiceBuffer[1] = choiceTable[0][0];
            choiceBuffer[2] = choiceTable[0][1];
        }
        else if (value < j + 360 / 18)
        {
            choiceBuffer[0] = 1;
            choiceBuffer[1] = choiceTable[1][0];
            choiceBuffer[2] = choiceTable[1][1];
        }
        else
        {
            choiceBuffer[0] = 1;
            choiceBuffer[1] = choiceTable[2][0];
            choiceBuffer[2] = choiceTable[2][1];
        }
        return choiceBuffer;
    }

    /**
     * Example: 74 is below 75 but at least 50, so it gets the third label.
     */
    public static String getLabelFor(int value)
    {
        if (value >= 100)
            return labelNames2[0];
        if (value >= 75)
            return labelNames2[1];
        if (value >= 50)
            return labelNames2[2];
        if (value >= 25)
            return labelNames2[3];
        return labelNames2[4];
    }

    private void bumpCounter(int result, int index)
    {
        // Win: 3 points and a win. Draw: 1 point and a draw. Loss: a loss. Other results change
        // nothing.
        if (result == 0)
        {
            counters[index][0] += 3;
            counters[index][1] += 1;
        }
        else if (result == 1)
        {
            counters[index][0] += 1;
            counters[index][2] += 1;
        }
        else if (result == 2)
        {
            counters[index][3] += 1;
        }
    }

    private static int rollLevel(int own, int rival)
    {
        // The sign of the difference picks lowRanges or bonusRanges, interpolated into expTotals.
        int i = own - rival;
        for (int j = 0; j < expTotals.length; j++)
            if (i >= 0)
                expTotals[j] = Geometry.interpolate(i, 0, 300, lowRanges[j][0], lowRanges[j][1], true);
            else
                expTotals[j] = Geometry.interpolate(i, -300, 0, bonusRanges[j][0], bonusRanges[j][1], true);

        // The base roll starts at expTotals[0] and adds randomIndex of the gap to expTotals[1]; it
        // then has independent chances to halve, double, add 100 and subtract 100. The hundreds,
        // floored at 0 and capped at 7, are the result. Example at parity: a base of 250 with no
        // modifier gives 2; the largest case, 399 doubled plus 100, gives 8, capped to 7.
        int k = Geometry.randomIndex(expTotals[1] - expTotals[0]) + expTotals[0];
        if (Geometry.randomIndex(100) < expTotals[2])
            k /= 2;

        if (Geometry.randomIndex(100) < expTotals[3])
            k *= 2;

        if (Geometry.randomIndex(100) < expTotals[4])
            k += 100;

        int j = k;
        if (Geometry.randomIndex(100) < expTotals[5])
            j -= 100;

        j = AppData.max(j / 100, 0);
        if (j >= 8)
            j = 7;

        return j;
    }

    /**
     * Round-robin circle: step 0 stays put and every other entry moves back by shift, wrapping
     * into 1..count − 1. Example count 6, shift 1: (0, 5), (1, 4), (2, 3) become (0, 4), (5, 3),
     * (1, 2). One wrap is enough because resolveRound passes cursorCol, which stays within
     * 0..count − 2.
     */
    private void rotateRing(int shift)
    {
        for (int i = 0; i < pairs.length; i++)
        {
            pairs[i][0] = i;
            pairs[i][1] = (count - 1 - i);
        }

        for (int i = 0; i < pairs.length; i++)
        {
            if (i != 0)
            {
                int j = pairs[i][0] - shift;
                if (j <= 0)
                    j += count - 1;

                pairs[i][0] = j;
            }
            int k = pairs[i][1] - shift;
            if (k <= 0)
                k += count - 1;

            pairs[i][1] = k;
        }
    }

    /**
     * Adds to the current period's row.
     */
    private void addStat2(int index, int amount)
    {
        history[0][index] += amount;
    }

    /**
     * Focus of the single board.
     */
    public static int getCurrentLevel()
    {
        return getInstance().focus;
    }

    public final void updateStats()
    {
        // Each row is {raw, raw × weight}, with weights 0.01, 30, 15, 150, 15, 5 and 100. The
        // product is a float cast to long, so seed 12345 gives 123.
        scoreTable[0][0] = seed;
        scoreTable[0][1] = (long)(scoreTable[0][0] * 0.01F);

        scoreTable[1][0] = baseX;
        scoreTable[1][1] = (long)(scoreTable[1][0] * 30.0F);

        // Fatigue is summed only over players whose benchCount is not zero.
        int i = 0;
        for (int j = 0; j < engine.athletes.length; j++)
        {
            Player player = engine.athletes[j];
            if (player.benchCount != 0)
                i += player.fatigue;

        }

        scoreTable[2][0] = i;
        scoreTable[2][1] = (long)(scoreTable[2][0] * 15.0F);

        scoreTable[3][0] = counts[0];
        scoreTable[3][1] = (long)(scoreTable[3][0] * 150.0F);

        Area drop = engine.teams[0];
        scoreTable[4][0] = drop.gauge;

        scoreTable[4][1] = (long)(scoreTable[4][0] * 15.0F);

        int j = 0;
        // Adds up the levels of sponsors at rank 2.
        for (int k = 0; k < engine.sponsors.length; k++)
            if (engine.sponsors[k].rank == 2)
                j += engine.sponsors[k].level;

        scoreTable[5][0] = j;

        scoreTable[5][1] = (long)(scoreTable[5][0] * 5.0F);

        int n = 0;
        // Counts formations whose level is not zero.
        for (int k = 0; k < engine.formations.length; k++)
            if (engine.formations[k].level != 0)
                n++;

        scoreTable[6][0] = n;

        scoreTable[6][1] = (long)(scoreTable[6][0] * 100.0F);
    }

    // Each record is merged with the previously saved one, keeping the higher value or any set flag.
    public final void saveState() throws IOException
    {
        int[] savedFatigue = null;
        int[][] savedStats = null;
        // Record 0 holds, per athlete, fatigue and then each pending stat as ints. It is read only
        // when present, and must have been written with the current athlete count and stat length.
        if (engine.gameData.records[0].length > 0)
        {
            savedFatigue = new int[engine.athletes.length];
            savedStats = new int[engine.athletes.length][engine.athletes[0].pendingStats.length];
            ByteArrayInputStream in = null;
            try
            {
                in = new ByteArrayInputStream(engine.gameData.records[0]);
                for (int j = 0; j < engine.athletes.length; j++)
                {
                    savedFatigue[j] = SaveCodec.readInt(in);
                    for (int m = 0; m < savedStats[j].length; m++)
                        savedStats[j][m] = SaveCodec.readInt(in);

                }

            }
            finally
            {
                if (in != null)
                    in.close();
            }
        }

        ByteArrayOutputStream playerOut = null;
        try
        {
            playerOut = new ByteArrayOutputStream();
            for (int j = 0; j < engine.athletes.length; j++)
            {
                Player player = engine.athletes[j];
                if (savedFatigue == null)
                {
                    SaveCodec.writeInt(playerOut, player.fatigue);
                    for (int k = 0; k < player.pendingStats.length; k++)
                        SaveCodec.writeInt(playerOut, player.pendingStats[k]);

                }
                else
                {
                    // Keeps the larger of the current and stored value per field: stored fatigue
                    // 30 against current 25 writes 30.
                    SaveCodec.writeInt(playerOut, player.fatigue > savedFatigue[j] ? player.fatigue : savedFatigue[j]);
                    for (int k = 0; k < player.pendingStats.length; k++)
                        SaveCodec.writeInt(playerOut, player.pendingStats[k] > savedStats[j][k] ? player.pendingStats[k] : savedStats[j][k]);

                }

            }

            // The record is replaced only after every player is written.
            engine.gameData.records[0] = playerOut.toByteArray();
        }
        finally
        {
            if (playerOut != null)
                playerOut.close();
        }

        // Record 1 holds one boolean per formation: true if the formation is at level exactly 1
        // now or was true before.
        boolean[] savedScouts = null;
        if (engine.gameData.records[1].length > 0)
        {
            ByteArrayInputStream scoutIn = null;
            try
            {
                scoutIn = new ByteArrayInputStream(engine.gameData.records[1]);
                savedScouts = new boolean[engine.formations.length];
                for (int k = 0; k < engine.formations.length; k++)
                    savedScouts[k] = SaveCodec.readBoolean(scoutIn);

            }
            finally
            {
                if (scoutIn != null)
                    scoutIn.close();
            }
        }

        ByteArrayOutputStream scoutOut = null;
        try
        {
            scoutOut = new ByteArrayOutputStream();
            for (int k = 0; k < engine.formations.length; k++)
            {
                Policy policy = engine.formations[k];
                if (savedScouts == null)
                {
                    if (policy.level == 1)
                        SaveCodec.writeBoolean(scoutOut, true);
                    else
                        SaveCodec.writeBoolean(scoutOut, false);
                }
                else if ((policy.level == 1) || savedScouts[k])
                    SaveCodec.writeBoolean(scoutOut, true);
                else {
                    SaveCodec.writeBoolean(scoutOut, false);
                }
            }
            engine.gameData.records[1] = scoutOut.toByteArray();
        }
        finally
        {
            if (scoutOut != null)
                scoutOut.close();
        }

        // Record 2 holds one rank per tenant, the larger of current and stored; tenants at the
        // pass, shoot or goalkeeper position index write 1.
        int[] savedRanks = null;
        if (engine.gameData.records[2].length > 0)
        {
            ByteArrayInputStream trophyIn = null;
            try
            {
                trophyIn = new ByteArrayInputStream(engine.gameData.records[2]);
                savedRanks = new int[engine.tenants.length];
                for (int k = 0; k < engine.tenants.length; k++)
                    savedRanks[k] = SaveCodec.readInt(trophyIn);

            }
            finally
            {
                if (trophyIn != null)
                    trophyIn.close();
            }
        }

        ByteArrayOutputStream trophyOut = null;
        try
        {
            trophyOut = new ByteArrayOutputStream();
            for (int k = 0; k < engine.tenants.length; k++)
            {
                Player2 trophy = engine.tenants[k];
                if ((trophy.position != Player2.passIndex) && (trophy.position != Player2.shootIndex) && (trophy.position != Player2.goalkeeperIndex))
                {
                    if (savedRanks == null)
                        SaveCodec.writeInt(trophyOut, trophy.rank);
                    else
                        SaveCodec.writeInt(trophyOut, trophy.rank > savedRanks[k] ? trophy.rank : savedRanks[k]);
                }
                else SaveCodec.writeInt(trophyOut, 1);

            }

            engine.gameData.records[2] = trophyOut.toByteArray();
        }
        finally
        {
            if (trophyOut != null)
                trophyOut.close();
        }

        // Record 3 holds one level per supervisor, the larger of current and stored.
        int[] savedLevels = null;
        if (engine.gameData.records[3].length > 0)
        {
            ByteArrayInputStream trainingIn = null;
            try
            {
                trainingIn = new ByteArrayInputStream(engine.gameData.records[3]);
                savedLevels = new int[engine.supervisors.length];
                for (int k = 0; k < engine.supervisors.length; k++)
                    savedLevels[k] = SaveCodec.readInt(trainingIn);

            }
            finally
            {
                if (trainingIn != null)
                    trainingIn.close();
            }
        }

        ByteArrayOutputStream trainingOut = null;
        try
        {
            trainingOut = new ByteArrayOutputStream();
            for (int k = 0; k < engine.supervisors.length; k++)
            {
                Training training = engine.supervisors[k];
                if (savedLevels == null)
                    SaveCodec.writeInt(trainingOut, training.level);
                else
                    SaveCodec.writeInt(trainingOut, training.level > savedLevels[k] ? training.level : savedLevels[k]);
            }

            engine.gameData.records[3] = trainingOut.toByteArray();
        }
        finally
        {
            if (trainingOut != null)
                trainingOut.close();
        }

        // Record 4 holds one boolean per facility: true if its level is not 0 now or was true
        // before.
        boolean[] savedItems = null;
        if (engine.gameData.records[4].length > 0)
        {
            ByteArrayInputStream itemIn = null;
            try
            {
                itemIn = new ByteArrayInputStream(engine.gameData.records[4]);
                savedItems = new boolean[engine.tradePlayers.length];
                for (int k = 0; k < engine.tradePlayers.length; k++)
                    savedItems[k] = SaveCodec.readBoolean(itemIn);

            }
            finally
            {
                if (itemIn != null)
                    itemIn.close();
            }
        }

        ByteArrayOutputStream itemOut = null;
        try
        {
            itemOut = new ByteArrayOutputStream();
            for (int k = 0; k < engine.tradePlayers.length; k++)
            {
                Facility facility = engine.tradePlayers[k];
                if (savedItems == null)
                {
                    if (facility.level != 0)
                        SaveCodec.writeBoolean(itemOut, true);
                    else
                        SaveCodec.writeBoolean(itemOut, false);
                }
                else if ((facility.level != 0) || savedItems[k])
                    SaveCodec.writeBoolean(itemOut, true);
                else {
                    SaveCodec.writeBoolean(itemOut, false);
                }
            }
            engine.gameData.records[4] = itemOut.toByteArray();
        }
        finally
        {
            if (itemOut != null)
                itemOut.close();
        }

        // Persists the records once all five are rebuilt.
        engine.save();
    }

    public final Soldier getBuilding(int index)
    {
        return buildings[index];
    }

    public final Unit getUnitSlot(int district, int piece)
    {
        return districts[district].pieces[piece];
    }

    /**
     * Style 3 and no flags.
     */
    public final void setCameraDefault(int x, int y, int width, int height, int color)
    {
        setCamera(x, y, width, height, color, 3, 0);
    }

    /**
     * Parameters land in fields with other names: x in actionType, y in team, width in number,
     * height in frameCount, color in facingDir, style in cooldown and flags in stateFlags.
     * drawUnit then reads cooldown, actionType and frameCount.
     */
    public final void setCamera(int x, int y, int width, int height, int color, int style, int flags)
    {
        // The preview unit takes the motion, kit, model, frame, facing, pose delay and flags.
        cameraState.actionType = x;
        cameraState.team = y;

        cameraState.number = width;
        cameraState.frameCount = height;

        cameraState.facingDir = color;

        cameraState.cooldown = style;
        cameraState.stateFlags = flags;
    }

    public final void setScreenState(int mode, boolean keepLabel)
    {
        // animFrame restarts so that the new mode's slides and timers begin at frame 0.
        mode2 = mode;
        animFrame = 0;

        // Mode 10 opens the lane list, so lanes are rebuilt from the current formation and the
        // badge is hidden.
        if (mode2 == 10)
        {
            groupSlots();
            displayMode2 = 0;
        }

        // Sets the status line for the mode; with keepLabel the main mode shows choiceLabels[0] on
        // both sides.
        if (mode2 == 0)
        {
            Policy.applyTiers();
            if (!keepLabel)
                host.top().setStatus(AppData.choiceLabels[0], AppData.choiceLabels[2]);
            else
                host.top().setStatus(AppData.choiceLabels[0], AppData.choiceLabels[0]);

        }
        else if (mode2 == 6) {
            host.top().setStatus(AppData.choiceLabels[6], AppData.choiceLabels[2]);
            animStep = 0;
        } else if (mode2 == 7) {
            host.top().setStatus(AppData.choiceLabels[11], AppData.choiceLabels[2]);
        } else if (mode2 == 1) {
            host.top().setStatus(AppData.choiceLabels[0], AppData.choiceLabels[2]);
        }
        Policy policy;
        int i;
        // Modes 0 and 9 select the current formation in the grid and scroll so its row is visible.
        // Example: the formation is candidate 10, in row 3; with defenseCount 0, 0 + 3 ≤ 3, so
        // defenseCount becomes 1. If the formation is not in candidateList, the selection stays as
        // it was.
        if (mode2 == 0)
        {
            policy = engine.formations[heroIndex];
            i = candidateList.indexOf(policy);
            if (i != -1)
            {
                actionArgs[1] = i;
                if (defenseCount > actionArgs[1] / 3)
                    defenseCount = (actionArgs[1] / 3); 
                if (defenseCount + 3 <= actionArgs[1] / 3)
                    defenseCount = (actionArgs[1] / 3 - 3 + 1);
            }
        }
        else if (mode2 == 9)
        {
            policy = engine.formations[heroIndex];
            i = candidateList.indexOf(policy);
            if (i != -1)
            {
                actionArgs[1] = i;
                if (defenseCount > actionArgs[1] / 3)
                    defenseCount = (actionArgs[1] / 3); 
                if (defenseCount + 3 <= actionArgs[1] / 3)
                    defenseCount = (actionArgs[1] / 3 - 3 + 1);
            }
        }
        // Mode 1's status depends on flag 2 of the selected formation, the same test update
        // repeats when the selection moves.
        if ((mode2 == 1) && (actionArgs[1] < candidateList.size()))
            if (ralrarex.android.util.BitFlags.has(((Policy)candidateList.elementAt(actionArgs[1])).flags, 2))
                host.top().setStatus(AppData.choiceLabels[12], AppData.choiceLabels[2]);
            else
                host.top().setStatus(AppData.choiceLabels[13], AppData.choiceLabels[2]);
    }

   /**
    * Only carried through save and load here.
    */
   private int rangeMode;
   // Empty until a saved game is loaded, so refreshLists also runs in a game started new.
   private int[] order = new int[0];
   /**
    * Only carried through save and load here.
    */
   public int gridY;
   /**
    * Quest matches played in the current stage; advanceNode compares it with the stage's
    * requirement count.
    */
   public int columns;
   /**
    * Second pair carried through save and load.
    */
   private int[] rangeB;

   // Reads the board state from a save stream.
   public final void load(InputStream stream) {
      // Every read mirrors a write in save, in the same order. Fields saved as shorts come back
      // through a short, so values outside −32768..32767 do not survive.
      this.focus = SaveCodec.readShort(stream);
      this.flags = SaveCodec.readInt(stream);
      this.gridY = SaveCodec.readShort(stream);
      this.cursorCol = SaveCodec.readShort(stream);
      this.cursorRow = SaveCodec.readShort(stream);
      this.draws = SaveCodec.readShort(stream);
      this.baseX = SaveCodec.readShort(stream);
      this.activeIndex = SaveCodec.readShort(stream);
      this.lastIndex = SaveCodec.readShort(stream);
      this.columns = SaveCodec.readShort(stream);
      this.displayMode = SaveCodec.readShort(stream);
      this.flagBits = SaveCodec.readInt(stream);

      int i;
      // Static state of Badge travels in this stream, so Badge.slots must have the same length
      // when saving and loading.
      for(i = 0; i < Badge.slots.length; ++i) {
         Badge.slots[i] = SaveCodec.readShort(stream);
      }

      Badge.counter = SaveCodec.readShort(stream);

      for(i = 0; i < this.bonuses.length; ++i) {
         this.bonuses[i] = SaveCodec.readShort(stream);
      }

      // The roster is rebuilt from athletes indexed by the saved ids, so a player's id must equal
      // its index in engine.athletes.
      this.roster = new Vector();
      short rosterSize = SaveCodec.readShort(stream);

      for(int k = 0; k < rosterSize; ++k) {
         // The roster is stored as slot indices, so loaded entries are the Player objects already
         // held in engine.athletes.
         Player player = this.engine.athletes[SaveCodec.readShort(stream)];
         this.roster.addElement(player);
      }

      int j;
      for(i = 0; i < this.history.length; ++i) {
         for(j = 0; j < this.history[i].length; ++j) {
            this.history[i][j] = SaveCodec.readInt(stream);
         }
      }

      this.frameTime = SaveCodec.readInt(stream);
      this.history2 = new Vector();
      int historySize = SaveCodec.readInt(stream);

      for(i = 0; i < historySize; ++i) {
         int[] pair = new int[]{SaveCodec.readInt(stream), SaveCodec.readInt(stream)};
         this.history2.addElement(pair);
      }

      // init sizes pairs and pairResults from the league at the activeIndex just read. Neither
      // array is saved, so both hold zeros until rotateRing runs.
      this.init();
      this.depth = SaveCodec.readShort(stream);
      this.difficulty = SaveCodec.readShort(stream);
      this.baseY = SaveCodec.readShort(stream);
      this.count = SaveCodec.readShort(stream);
      short counterRows = SaveCodec.readShort(stream);
      // Both dimensions come from the stream, rows first, matching save.
      this.counters = new int[counterRows][SaveCodec.readShort(stream)];

      for(i = 0; i < this.counters.length; ++i) {
         for(j = 0; j < this.counters[i].length; ++j) {
            this.counters[i][j] = SaveCodec.readInt(stream);
         }
      }

      // One triple per counter row.
      this.cellInfo = new int[counterRows][3];

      for(i = 0; i < this.cellInfo.length; ++i) {
         for(j = 0; j < this.cellInfo[i].length; ++j) {
            this.cellInfo[i][j] = SaveCodec.readInt(stream);
         }
      }

      for(i = 0; i < this.counts.length; ++i) {
         this.counts[i] = SaveCodec.readInt(stream);
      }

      this.facing = SaveCodec.readInt(stream);
      this.extraValue = SaveCodec.readInt(stream);
      this.origin = SaveCodec.readVector(stream);
      this.pointB = SaveCodec.readVector(stream);
      this.destination = SaveCodec.readVector(stream);
      this.pendingEvents = new Vector();
      short pendingSize = SaveCodec.readShort(stream);

      for(i = 0; i < pendingSize; ++i) {
         Vector3 event = SaveCodec.readVector(stream);
         this.pendingEvents.addElement(event);
      }

      this.selectedSlot = SaveCodec.readShort(stream);
      this.rangeA[0] = SaveCodec.readInt(stream);
      this.rangeA[1] = SaveCodec.readInt(stream);
      this.rangeB[0] = SaveCodec.readInt(stream);
      this.rangeB[1] = SaveCodec.readInt(stream);
      this.rangeMode = SaveCodec.readInt(stream);
      this.cellFlags = new int[3];

      for(i = 0; i < this.cellFlags.length; ++i) {
         this.cellFlags[i] = SaveCodec.readInt(stream);
      }

      this.height = SaveCodec.readInt(stream);
      this.seed = SaveCodec.readLong(stream);

      for(i = 0; i < this.cellIndex.length; ++i) {
         this.cellIndex[i] = SaveCodec.readInt(stream);
      }

      // A fresh manager soldier loads its own state and is attached to athletes[0], as in
      // resetBattle.
      this.battleField = new Soldier(2);
      this.battleField.initialize(0, 0);
      this.battleField.load(stream);
      this.engine.athletes[0].attach(this.battleField);

      for(i = 0; i < this.cellTriples.length; ++i) {
         for(j = 0; j < this.cellTriples[i].length; ++j) {
            this.cellTriples[i][j][0] = SaveCodec.readInt(stream);
            this.cellTriples[i][j][1] = SaveCodec.readInt(stream);
         }
      }

      int idCount = SaveCodec.readInt(stream);
      this.idList = new Vector();

      for(i = 0; i < idCount; ++i) {
         j = SaveCodec.readInt(stream);
         this.idList.addElement(new Integer(j));
      }

      this.phase = SaveCodec.readShort(stream);
      this.colCount = SaveCodec.readShort(stream);
      // Java evaluates the two reads left to right, so rows come before columns, as save writes
      // them.
      this.cellMap = new int[SaveCodec.readInt(stream)][SaveCodec.readInt(stream)];

      for(i = 0; i < this.cellMap.length; ++i) {
         for(j = 0; j < this.cellMap[i].length; ++j) {
            this.cellMap[i][j] = SaveCodec.readInt(stream);
         }
      }

      // Each cell gets its position and type from cellMap before its own load, so cellMap has to
      // be read first.
      this.cells = new Stage2[SaveCodec.readInt(stream)][SaveCodec.readInt(stream)];

      for(i = 0; i < this.cells.length; ++i) {
         for(j = 0; j < this.cells[i].length; ++j) {
            this.cells[i][j] = new Stage2();
            this.cells[i][j].startPhase(i, j);
            this.cells[i][j].setType(this.cellMap[i][j]);
         }
      }

      for(i = 0; i < this.cells.length; ++i) {
         for(j = 0; j < this.cells[i].length; ++j) {
            this.cells[i][j].load(stream);
         }
      }

      // Soldiers start from placeholder values and take their state from the stream; unlike in
      // distribute, they are not attached to players here.
      this.buildings = new Soldier[SaveCodec.readInt(stream)];

      for(i = 0; i < this.buildings.length; ++i) {
         this.buildings[i] = new Soldier(1);
         this.buildings[i].initialize(0, 0);
         this.buildings[i].load(stream);
      }

      this.blocks = new Ball[SaveCodec.readInt(stream)];

      for(i = 0; i < this.blocks.length; ++i) {
         this.blocks[i] = new Ball(i);
         this.blocks[i].reset();
         this.blocks[i].load(stream);
      }

      this.buffer = new int[SaveCodec.readInt(stream)];

      for(i = 0; i < this.buffer.length; ++i) {
         this.buffer[i] = SaveCodec.readInt(stream);
      }

      this.bufferSize = SaveCodec.readInt(stream);
      this.mode = SaveCodec.readInt(stream);
      // save writes events as each soldier's args[0]. Those values come back here as order, which
      // refreshLists uses to index buildings when it rebuilds events.
      this.order = new int[SaveCodec.readInt(stream)];

      for(i = 0; i < this.order.length; ++i) {
         this.order[i] = SaveCodec.readInt(stream);
      }

      this.engine.fieldMap.refresh();
   }

   // Writes the board state to a save stream.
   public final void save(OutputStream stream) throws IOException {
      // Writes in the same order load reads. Int fields saved as shorts are cast, so they wrap
      // outside −32768..32767.
      SaveCodec.writeShort(stream, (short)this.focus);
      SaveCodec.writeInt(stream, this.flags);
      SaveCodec.writeShort(stream, (short)this.gridY);
      SaveCodec.writeShort(stream, (short)this.cursorCol);
      SaveCodec.writeShort(stream, (short)this.cursorRow);
      SaveCodec.writeShort(stream, (short)this.draws);
      SaveCodec.writeShort(stream, (short)this.baseX);
      SaveCodec.writeShort(stream, (short)this.activeIndex);
      SaveCodec.writeShort(stream, (short)this.lastIndex);
      SaveCodec.writeShort(stream, (short)this.columns);
      SaveCodec.writeShort(stream, (short)this.displayMode);
      SaveCodec.writeInt(stream, this.flagBits);

      int i;
      for(i = 0; i < Badge.slots.length; ++i) {
         SaveCodec.writeShort(stream, (short)Badge.slots[i]);
      }

      SaveCodec.writeShort(stream, (short)Badge.counter);

      for(i = 0; i < this.bonuses.length; ++i) {
         SaveCodec.writeShort(stream, (short)this.bonuses[i]);
      }

      SaveCodec.writeShort(stream, (short)this.roster.size());

      for(i = 0; i < this.roster.size(); ++i) {
         SaveCodec.writeShort(stream, (short)((Player)this.roster.elementAt(i)).id);
      }

      for(i = 0; i < this.history.length; ++i) {
         for(int j = 0; j < this.history[i].length; ++j) {
            SaveCodec.writeInt(stream, this.history[i][j]);
         }
      }

      SaveCodec.writeInt(stream, this.frameTime);
      SaveCodec.writeInt(stream, this.history2.size());

      for(i = 0; i < this.history2.size(); ++i) {
         int[] pair = (int[])this.history2.elementAt(i);
         SaveCodec.writeInt(stream, pair[0]);
         SaveCodec.writeInt(stream, pair[1]);
      }

      SaveCodec.writeShort(stream, (short)this.depth);
      SaveCodec.writeShort(stream, (short)this.difficulty);
      SaveCodec.writeShort(stream, (short)this.baseY);
      SaveCodec.writeShort(stream, (short)this.count);
      // The column count comes from counters[0], so counters needs at least one row here.
      SaveCodec.writeShort(stream, (short)this.counters.length);
      SaveCodec.writeShort(stream, (short)this.counters[0].length);

      for(i = 0; i < this.counters.length; ++i) {
         for(int j = 0; j < this.counters[i].length; ++j) {
            SaveCodec.writeInt(stream, this.counters[i][j]);
         }
      }

      for(i = 0; i < this.cellInfo.length; ++i) {
         for(int j = 0; j < this.cellInfo[i].length; ++j) {
            SaveCodec.writeInt(stream, this.cellInfo[i][j]);
         }
      }

      for(i = 0; i < this.counts.length; ++i) {
         SaveCodec.writeInt(stream, this.counts[i]);
      }

      SaveCodec.writeInt(stream, this.facing);
      SaveCodec.writeInt(stream, this.extraValue);
      SaveCodec.writeVector(stream, this.origin);
      SaveCodec.writeVector(stream, this.pointB);
      SaveCodec.writeVector(stream, this.destination);
      SaveCodec.writeShort(stream, (short)this.pendingEvents.size());

      for(i = 0; i < this.pendingEvents.size(); ++i) {
         SaveCodec.writeVector(stream, (Vector3)this.pendingEvents.elementAt(i));
      }

      SaveCodec.writeShort(stream, (short)this.selectedSlot);
      SaveCodec.writeInt(stream, this.rangeA[0]);
      SaveCodec.writeInt(stream, this.rangeA[1]);
      SaveCodec.writeInt(stream, this.rangeB[0]);
      SaveCodec.writeInt(stream, this.rangeB[1]);
      SaveCodec.writeInt(stream, this.rangeMode);

      for(i = 0; i < this.cellFlags.length; ++i) {
         SaveCodec.writeInt(stream, this.cellFlags[i]);
      }

      SaveCodec.writeInt(stream, this.height);
      SaveCodec.writeLong(stream, this.seed);

      for(i = 0; i < this.cellIndex.length; ++i) {
         SaveCodec.writeInt(stream, this.cellIndex[i]);
      }

      this.battleField.save(stream);

      for(i = 0; i < this.cellTriples.length; ++i) {
         for(int j = 0; j < this.cellTriples[i].length; ++j) {
            SaveCodec.writeInt(stream, this.cellTriples[i][j][0]);
            SaveCodec.writeInt(stream, this.cellTriples[i][j][1]);
         }
      }

      SaveCodec.writeInt(stream, this.idList.size());

      for(i = 0; i < this.idList.size(); ++i) {
         SaveCodec.writeInt(stream, ((Integer)this.idList.elementAt(i)).intValue());
      }

      SaveCodec.writeShort(stream, (short)this.phase);
      SaveCodec.writeShort(stream, (short)this.colCount);
      // Dimensions come first, with 0 columns for an empty map.
      SaveCodec.writeInt(stream, this.cellMap.length);
      if(this.cellMap.length > 0) {
         SaveCodec.writeInt(stream, this.cellMap[0].length);
      } else {
         SaveCodec.writeInt(stream, 0);
      }

      for(i = 0; i < this.cellMap.length; ++i) {
         for(int j = 0; j < this.cellMap[i].length; ++j) {
            SaveCodec.writeInt(stream, this.cellMap[i][j]);
         }
      }

      SaveCodec.writeInt(stream, this.cells.length);
      // The column count of cells is guarded by cellMap's length; updateMovement and clearState
      // create both arrays with the same size.
      if(this.cellMap.length > 0) {
         SaveCodec.writeInt(stream, this.cells[0].length);
      } else {
         SaveCodec.writeInt(stream, 0);
      }

      for(i = 0; i < this.cells.length; ++i) {
         for(int j = 0; j < this.cells[i].length; ++j) {
            this.cells[i][j].save(stream);
         }
      }

      SaveCodec.writeInt(stream, this.buildings.length);

      for(i = 0; i < this.buildings.length; ++i) {
         this.buildings[i].save(stream);
      }

      SaveCodec.writeInt(stream, this.blocks.length);

      for(i = 0; i < this.blocks.length; ++i) {
         this.blocks[i].save(stream);
      }

      SaveCodec.writeInt(stream, this.buffer.length);

      for(i = 0; i < this.buffer.length; ++i) {
         SaveCodec.writeInt(stream, this.buffer[i]);
      }

      SaveCodec.writeInt(stream, this.bufferSize);
      SaveCodec.writeInt(stream, this.mode);
      // Only args[0] of each waiting soldier is kept; load reads these values into order.
      SaveCodec.writeInt(stream, this.events.size());

      for(i = 0; i < this.events.size(); ++i) {
         SaveCodec.writeInt(stream, ((Soldier)this.events.elementAt(i)).args[0]);
      }

   }

   public final void drawUnit(Color2 g, int x, int y) {
      // Frame from the unit's stored cooldown, speed, action and frame count, as set last by
      // setCamera.
      int frame = this.cameraState.computeFrame(this.cameraState.cooldown, this.cameraState.maxSpeed, this.cameraState.actionType, this.cameraState.frameCount);
      this.cameraState.draw(g, x, y, frame, false);
   }

   public final void drawPanelDefault(Color2 g, int x, int y, int phase, int w, int h) {
      // Speed 200 doubles each segment's length.
      this.drawRing(g, x, y, phase, w, h, 200);
   }

   // Draws a five-axis chart around (x, y): grey spokes and outline, then the value polygon with a layered edge.
   public final void drawRadarChart(Color2 g, int x, int y, int[] values, int[] limits) {
      g.setColor(Color2.rgb(214, 214, 214));

      int axis;
      for(axis = 0; axis < 5; ++axis) {
         g.drawLine(this.directionVectors[5][0] + x, this.directionVectors[5][1] + y, this.directionVectors[axis][0] + x, this.directionVectors[axis][1] + y);
      }

      g.setColor(Color2.rgb(160, 160, 160));

      for(axis = 0; axis < 5; ++axis) {
         g.drawLine(this.directionVectors[axis][0] + x, this.directionVectors[axis][1] + y, this.directionVectors[(axis + 1) % 5][0] + x, this.directionVectors[(axis + 1) % 5][1] + y);
      }

      for(axis = 0; axis < 5; ++axis) {
         // Each axis point is placed between a fifth of its spoke and the full spoke by a 0..1000
         // ratio: on the top spoke (0, −16), a ratio of 500 puts y about halfway between −3 and
         // −16.
         int ratio = Geometry.interpolate(100, 0, 25, values[axis], limits[axis], true);
         int nextRatio = Geometry.interpolate(100, 0, 25, values[(axis + 1) % 5], limits[(axis + 1) % 5], true);
         int x1 = x + Geometry.interpolate(ratio, 0, 1000, this.directionVectors[axis][0] / 5, this.directionVectors[axis][0], true);
         int y1 = y + Geometry.interpolate(ratio, 0, 1000, this.directionVectors[axis][1] / 5, this.directionVectors[axis][1], true);
         int x2 = x + Geometry.interpolate(nextRatio, 0, 1000, this.directionVectors[(axis + 1) % 5][0] / 5, this.directionVectors[(axis + 1) % 5][0], true);
         int y2 = Geometry.interpolate(nextRatio, 0, 1000, this.directionVectors[(axis + 1) % 5][1] / 5, this.directionVectors[(axis + 1) % 5][1], true) + y;

         // The first four passes shift both ends by accumulated neighbour offsets, (−1, 0), (−1,
         // +1), (0, +1) and back to (0, 0), in the light colour. The last pass draws the dark line
         // at the base position over them.
         for(int layer = 4; layer >= 0; --layer) {
            if(layer > 0) {
               x1 += this.neighborOffsets[layer - 1][0];
               y1 += this.neighborOffsets[layer - 1][1];
               x2 += this.neighborOffsets[layer - 1][0];
               y2 += this.neighborOffsets[layer - 1][1];
            }

            if(layer == 0) {
               g.setColor(Color2.rgb(199, 0, 46));
            } else {
               g.setColor(Color2.rgb(255, 128, 100));
            }

            g.drawLine(x1, y1, x2, y2);
         }
      }

   }

	/**
	 * First candidate row that draw shows; two more rows follow it.
	 */
	public int scrollRow;
	public Vector historyList;
	/**
	 * Lane cell content in draw: 0 name, 1 figure with four fatigue bars (one for slot 0), 2
	 * figure with position and rating, 3 figure with level, 4 effective level.
	 */
	private int PlayerStatusType;

	/**
	 * Draws the board panels for the current mode.
	 *
	 * @param c graphics target
	 * @param battleSide battle side
	 */
	public final void draw(Color2 c, boolean battleSide) {
		final int mode = mode2;
		// The club's team, from the first selected index.
		Area baseHalf = engine.teams[battleState.selected[0]];
		int baseY;
		if (battleSide) {
			baseY = SoccerForm.screenY;
			engine.drawBottomBar(c, baseY);
		} else {
			baseY = GameForm.originY;
			engine.drawBottomBar(c, baseY);
		}
		// Clips to x 4..236 and from baseY down to y 236.
		c.clipRect(4, baseY, 232, 240 - 4 - baseY);

		// Command area. On the home screen it holds the three command buttons; on the battle side,
		// the opponent row, the kickoff row and three commands below them.
		if (mode == 0 || mode == 9 || mode == 10 || mode == 11 || mode == 12 || mode == 13 ||mode == 14 || mode == 15 || mode == 16) {
			if (!battleSide) {
				int x = iconPositions[0][0];
				int y = iconPositions[0][1];

				// Leaving modes slide over animFrame 0..4; returning modes wait until 4 and are in
				// place by 8.
				if (mode == 9 || mode == 10) {
					y = Geometry.interpolate(animFrame, 0, 4, iconPositions[0][1], iconPositions[1][1], true);
				} else if (mode == 11 || mode == 12 || mode == 13) {
					y = Geometry.interpolate(animFrame, 4, 8, iconPositions[1][1], iconPositions[0][1], true);
				}

				for (int i = 0; i < labels2.length; i++) {
					int tx = x + (i % 3) * 72;
					int ty = y + (i / 3) * 22;

					// The selected button uses the second image row and gets the pointer sprite.
					if (i == actionArgs[0])	{
						drawFrame(c, tx, ty, 64, 20, true, 0, i, true, false);
					} else {
						drawFrame(c, tx, ty, 64, 20, false, 0, i, true, false);
					}

					c.setColor(ClubScreen.textColor);
					ClubScreen.saveState(c, 10);
					// Device.needsTextShift moves text one pixel down.
					if (Device.needsTextShift()) {
						c.drawString(labels2[i], tx + 32, ty + 4 + 1, 2);
					} else {
						c.drawString(labels2[i], tx + 32, ty + 4, 2);
					}
					ClubScreen.restoreState(c);

					if (i == 0 && Policy.anyUnlocked()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					} else if (i == 2 && Player.anyActive()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					}

					if (i == actionArgs[0]) {
						engine.fontNormal.sprites[60].draw(c, tx - 1, ty + 10, engine.fontNormal.images);
					}
				}
			} else {
				int x = lineupPositions[0][0];
				int y = lineupPositions[0][1];

				if (mode == 9 || mode == 10) {
					y = Geometry.interpolate(animFrame, 0, 4, lineupPositions[0][1], lineupPositions[1][1], true);
				} else if (mode == 11 || mode == 12 || mode == 13) {
					y = Geometry.interpolate(animFrame, 4, 8, lineupPositions[1][1], lineupPositions[0][1], true);
				} else if (mode == 14) {
					// Mode 14 parks the rows at x −204, left of the clip.
					x = pinPositions[1][0];
				} else if (mode == 15) {
					x = Geometry.interpolate(animFrame, 0, 4, pinPositions[0][0], pinPositions[1][0], true);
				} else if (mode == 16) {
					x = Geometry.interpolate(animFrame, 0, 4, pinPositions[1][0], pinPositions[0][0], true);
				}

				int tx0 = x + 26;

				// actionArgs[0] of 0 highlights the opponent row.
				if (actionArgs[0] == 0) {
					c.setColor(ClubScreen.COLOR_HIGHLIGHT2);
					c.fillRect(tx0, y + 2, 164, 17);
					engine.fontNormal.sprites[60].draw(c, tx0 - 1, y + 10, engine.fontNormal.images);
				}

				c.setColor(ClubScreen.textColor);
				c.drawString(baseHalf.name, tx0 + 81, y + 4, 2);

				if (mode == 0) {
					if (actionArgs[0] == 1) {
						tx0 += 155 + 16;
						// animFrame % 16 / 8 × 4 shifts the arrow by 0 or 4 pixels, switching
						// every eight frames.
						GaugeBar.placeItemAt(c, animFrame % 16 / 8 * 4 + tx0, y + 10 + 26, engine.fontNormal.sprites[24], 1, 18);
					} else {
						tx0 += 155 + 16;
						GaugeBar.placeItem(c, 26, animFrame % 16 / 8 * 4 + tx0, y + 10 + 26, engine.fontNormal.sprites[24], 1, 786433, SpriteSource.get(65554));
					}
				}

				y += 26;

				if (1 == actionArgs[0]) {
					drawFrame(c, x + 26, y, 164, 21, true, 0, 1, true, false);
					engine.fontNormal.sprites[60].draw(c, x + 26 - 1, y + 10, engine.fontNormal.images);
				} else {
					drawFrame(c, x + 26, y, 164, 21, false, 0, 1, true, false);
				}

				c.setColor(Color2.rgb(0, 60, 183));
				// The kickoff label follows battleState.secondHalf.
				if (!battleState.secondHalf) {
					c.drawString("前半キックオフ", x + 26 + 81, y + 4, 2);
				} else {
					c.drawString("後半キックオフ", x + 26 + 81, y + 4, 2);
				}
				AppData.drawSpriteRow(c, x + 26 - 7, y + 10 + 6, engine.fontNormal.sprites[0], engine.fontNormal.images[2], 0);
				AppData.drawSpriteRow(c, x + 26 + 144, y + 10 + 6, engine.fontNormal.sprites[0], engine.fontNormal.images[2], 0);

				y += 26;

				// The battle-side commands reuse labels2, but their selection value is i + 2,
				// after the opponent and kickoff rows.
				for (int i = 0; i < 3; i++) {
					int tx = x + (i % 3) * 72;
					int ty = y;

					if ((i + 2) == actionArgs[0]) {
						drawFrame(c, tx, ty, 64, 20, true, 0, i + 2, true, false);
					} else {
						drawFrame(c, tx, ty, 64, 20, false, 0, i + 2, true, false);
					}

					c.setColor(ClubScreen.textColor);
					ClubScreen.saveState(c, 10);
					if (Device.needsTextShift()) {
						c.drawString(labels2[i], tx + 32, ty + 4 + 1, 2);
					} else {
						c.drawString(labels2[i], tx + 32, ty + 4, 2);
					}
					ClubScreen.restoreState(c);

					if (i == 0 && Policy.anyUnlocked()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					} else if (i == 2 && Player.anyActive()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					}

					if ((i + 2) == actionArgs[0]) {
						engine.fontNormal.sprites[60].draw(c, tx - 1, ty + 10, engine.fontNormal.images);
					}
				}
			}

			// Only mode 14 calls GaugeBar.newGauge.
			if (mode == 14) {
				GaugeBar.newGauge(SpriteSource.get(2));
			}
		}


		// Hint bar; its position follows the same slides as the panels above.
		if (mode == 0 || mode == 1 || mode == 9 || mode == 10 || mode == 11 || mode == 12 || mode == 13 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 14 || mode == 16 || mode == 15) {
			int ix, iy;

			if (!battleSide) {
				ix = buttonPositions[0][0];
				iy = buttonPositions[0][1];

				// Modes 1 to 5 put the bar at the lower position.
				if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5) {
					ix = buttonPositions[1][0];
					iy = buttonPositions[1][1];
				} else if (mode == 9) {
					iy = Geometry.interpolate(animFrame, 0, 4, buttonPositions[0][1], buttonPositions[1][1], true);
				} else if (mode == 11 || mode == 12) {
					iy = Geometry.interpolate(animFrame, 0, 4, buttonPositions[1][1], buttonPositions[0][1], true);

				} else if (mode == 10) {
					iy = Geometry.interpolate(animFrame, 0, 4, commandAltPositions[0][1], commandAltPositions[1][1], true);
				} else if (mode == 13) {
					iy = Geometry.interpolate(animFrame, 0, 4, commandAltPositions[1][1], commandAltPositions[0][1], true);
				}
			} else {
				ix = buttonPositions[1][0];
				iy = buttonPositions[1][1];

				if (mode == 10) {
					iy = Geometry.interpolate(animFrame, 0, 4, buttonPositions[1][1], commandAltPositions[1][1], true);
				} else if (mode == 13) {
					iy = Geometry.interpolate(animFrame, 0, 4, commandAltPositions[1][1], buttonPositions[1][1], true);
				}
			}

			engine.drawFrame(c, ix - 2, iy - 11, ix - 2 + 213, iy - 11 + 22);
			c.drawRegion(engine.fontNormal.images[172], ix + 5, iy, 0, 0, 16, 21);
			c.setColor(ClubScreen.textColor);

			// Modes 5 and 12 describe the stance in actionArgs[4]. Mode 1 shows the formation's
			// hint, or an edit prompt for a flag-2 formation. Mode 2 and modes 3 and 4 each show a
			// fixed prompt.
			if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 12) {
				if (mode == 5 || mode == 12) {
					String message;
					if (actionArgs[4] == 0) {
						message = "ﾊﾞﾗﾝｽ重視で試合に臨みます。";
					} else if (actionArgs[4] == 1) {
						message = "攻める意識がやや高くなります。";
					} else {
						message = "下がり目でﾃﾞｨﾌｪﾝｽします。";
					}
					c.drawString(message, ix + 28, iy + 6);
				} else if (mode == 1) {
					Policy h = (Policy) candidateList.elementAt(actionArgs[1]);
					if (BitFlags.has(h.flags, 2)) {
						c.drawString("左ｿﾌﾄｷｰで編集できます。", ix + 28, iy + 6);
					} else {
						c.drawString(h.hint, ix + 28, iy + 6);
					}
				} else if (mode == 2) {
					c.drawString("移動元を選択してください。", ix + 28, iy + 6);
				} else {
					c.drawString("移動先を選択してください。", ix + 28, iy + 6);
				}
			} else {
				// Elsewhere the hint follows the command. The battle side subtracts two, so
				// actionArgs[0] of 3 shows confirmMessages[1]; modes 14 to 16 keep the opponent
				// hint.
				if (!battleSide) {
					c.drawString(confirmMessages[actionArgs[0]], ix + 28, iy + 6);
				} else {
					String message;
					if (mode == 14 || mode == 16 || mode == 15) {
						message = "相手ﾁｰﾑの情報です。";
					} else {
						if (actionArgs[0] == 0) {
							message = "相手ﾁｰﾑの情報です。";
						} else if (actionArgs[0] == 1) {
							if (!battleState.secondHalf) {
								message = "試合開始です!";
							} else {
								message = "後半キックオフです!";
							}
						} else {
							message = confirmMessages[actionArgs[0] - 2];
						}
					}
					c.drawString(message, ix + 28, iy + 6);
				}
			}
		}

		// Up to three rows of three candidates, starting at scrollRow × 3: with scrollRow 1,
		// candidate 5 is local index 2, column 2 of the first row.
		if (mode == 1 || mode == 9 || mode == 11 || mode == 12 || mode == 2 || mode == 3 || mode == 4 || mode == 5) {
			int x = ballPositions[0][0];
			int y = ballPositions[0][1];

			if (mode == 9) {
				y = Geometry.interpolate(animFrame, 4, 8, ballPositions[1][1], ballPositions[0][1], true);
			} else if (mode == 11 || mode == 12) {
				y = Geometry.interpolate(animFrame, 0, 4, ballPositions[0][1], ballPositions[1][1], true);
			}

			for (int i = scrollRow * 3; i < candidateList.size(); i++) {
				boolean g = false;

				// Only mode 1 passes the box to GaugeBar.
				if (mode == 1) {
					g = true;
				}

				int k = i - scrollRow * 3;

				if (k / 3 >= 3) {
					break;
				}

				Policy h = (Policy) candidateList.elementAt(i);
				int tx = x + (k % 3) * 64;
				int ty = y + (k / 3) * 20;

				if (i == actionArgs[1])	{
					drawFrame(c, tx, ty, 60, 18, true, 1, i, g, true);
				} else {
					drawFrame(c, tx, ty, 60, 18, false, 1, i, g, true);
				}

				c.setColor(ClubScreen.textColor);
				c.drawString(h.name, tx + 60 / 2, ty + 4, 2);

				if (h.isUnlocked()) {
					ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
				}

				if (i == actionArgs[1]) {
					// カーソルを左脇に描く
					if (mode == 2 || mode == 3 || mode == 4 || mode == 5) {
						// Editing modes draw the cursor with sprite image 70 instead of the plain
						// pointer.
						AppData.drawSpriteRow(c, tx - 4, ty + 9, engine.fontNormal.sprites[60], engine.fontNormal.images[70], 0);
					} else {
						engine.fontNormal.sprites[60].draw(c, tx - 4, ty + 9, engine.fontNormal.images);
					}
				}
			}

			if (mode == 1) {
				// (size + 2) / 3 rounds up, so seven candidates make three rows.
				AppData.drawSmallPanel(c, y, (candidateList.size() + 2) / 3);
			}
		}

		// Lane list: one column per lane, headed by a group sprite, with one 18-pixel row per
		// entry.
		if (mode == 6 || mode == 7 || mode == 8 || mode == 10 || mode == 13) {
			int x = numberPositions[0][0];
			int y = numberPositions[0][1];

			if (mode == 10) {
				y = Geometry.interpolate(animFrame, 4, 8, numberPositions[1][1], numberPositions[0][1], true);
			} else if (mode == 13) {
				y = Geometry.interpolate(animFrame, 0, 4, numberPositions[0][1], numberPositions[1][1], true);
			}

			for (int i = 0; i < lanes.length; i++) {
				// Lane centres spread over 212 pixels: four lanes put them from x + 26 to x + 186.
				// Each cell is 212 / lanes − 2 wide, 51 for four lanes and 40 for five, the same
				// widths the image 127 regions use.
				int cx = Geometry.interpolate(i, 0, lanes.length - 1, x + 212 / lanes.length / 2, x + 212 - 212 / lanes.length / 2, true);
				Vector v = lanes[i];

				int groupIndex = ((Integer) groupColors.elementAt(i)).intValue();

				AppData.drawSpriteRow(c, cx - 12, y + 3, engine.fontNormal.sprites[47], engine.fontNormal.images[51], groupIndex);

				int h = 212 / lanes.length - 2;

				for (int j = 0; j < v.size(); j++) {
					int slot[] = (int[]) v.elementAt(j);

					int sx = cx - h / 2;
					int sy = (j + 1) * 18 + y - 2;
					int pi = slot[2];

					// slot[2]が-1の場合は空のゾーン

					if (slot[2] != -1) {
						// During the mode-8 swap, each of the two chosen entries shows the other's
						// player. Cursors are encoded as lane × 10 + entry.
						if (mode == 8) {
							int[] src = (int[]) lanes[actionArgs[5] / 10].elementAt(actionArgs[5] % 10);
							int[] dst = (int[]) lanes[actionArgs[6] / 10].elementAt(actionArgs[6] % 10);

							if (pi == src[2]) {
								pi = dst[2];
							} else if (pi == dst[2]) {
								pi = src[2];
							}
						}

						// Formation slot n draws roster element n.
						Player pl = (Player) roster.elementAt(pi);

						if (PlayerStatusType == 0) {
							if (mode == 6 && i == actionArgs[5] / 10 && j == actionArgs[5] % 10) {
								drawFrame(c, sx, sy, h, 18, true, 5, i * 10 + j, true, false);
							} else if (mode == 7 && i == actionArgs[6] / 10 && j == actionArgs[6] % 10)	{
								drawFrame(c, sx, sy, h, 18, true, 6, i * 10 + j, true, false);
							} else {
								drawFrame(c, sx, sy, h, 18, false, mode == 7 ? 6 : 5, i * 10 + j, true, false);
							}

							c.setColor(ClubScreen.textColor);
							if (Device.usesSystemFont()) {
								c.drawString(pl.name, sx + h / 2, sy + 3, 2);
							} else {
								if (lanes.length == 4) {
									ClubScreen.saveState(c, 10);
									c.drawString(pl.name, sx + h / 2, sy + 3 + 1, 2);
								} else {
									ClubScreen.saveState(c, 8);
									c.drawString(pl.name, sx + h / 2, sy + 3 + 1 + 1, 2);
								}
								ClubScreen.restoreState(c);
							}
						} else if (PlayerStatusType == 1) {
							if (lanes.length == 4) {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 0, 0, 51, 18);
							} else {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 51, 0, 40, 18);
							}
							// The clip keeps the figure inside the 13 × 17 icon area; restore
							// drops it again.
							c.clipRect(sx, sy, 13, 17);
							setCamera(0, draws, pl.number, 0, 1, pl.level, 0);
							drawUnit(c, sx + 7, sy + 16 + 5);
							c.restore();

							if (pi == 0) {
								// Slot 0 gets one bar from fatigueLevels[4]; other slots get four
								// bars from fatigueLevels 0 to 3.
								int w = Player.scaleRecovery(pl.fatigueLevels[4], h - 11);

								if (lanes.length == 4) {
									c.drawRegion(engine.fontNormal.images[127], sx + 13, sy + 1 + 5, 13, 52, w, 6);
								} else {
									c.drawRegion(engine.fontNormal.images[127], sx + 13, sy + 1 + 5, 64, 52, w, 6);
								}
							} else {
								for (int k = 0; k < 4; k++) {
									int w = Player.scaleRecovery(pl.fatigueLevels[k], h - 11);
									if (lanes.length == 4) {
										c.drawRegion(engine.fontNormal.images[127], sx + 13, sy + 1 + k * 4, 13, k * 4 + 36, w, 4);
									} else {
										c.drawRegion(engine.fontNormal.images[127], sx + 13, sy + 1 + k * 4, 64, k * 4 + 36, w, 4);
									}
								}
							}
						} else if (PlayerStatusType == 2) {
							if (lanes.length == 4) {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 0, 18, 51, 18);
							} else if (Device.needsTextShift()) {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 51, 18, 40, 18);
							} else {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 51, 18, 51, 18);
							}
							c.clipRect(sx, sy, 13, 17);
							setCamera(0, draws, pl.number, 0, 1, pl.level, 0);
							drawUnit(c, sx + 7, sy + 16 + 5);
							c.restore();
							c.setColor(Color2.rgb(208, 237, 246));
							ClubScreen.saveState(c, 8);
							if (Device.needsTextShift()) {
								c.drawString(Player.positionNames[groupIndex], sx + 13 + 2, sy + 3 + 2);
							} else {
								c.drawString(Player.positionNames[groupIndex], sx + 13 + 2, sy + 3);
							}
							ClubScreen.restoreState(c);
							int w = Player.rating(groupIndex, pl);

							if (lanes.length == 4) {
								AppData.drawSpriteRow(c, sx + h - 8 - 6, sy + 15, engine.fontNormal.sprites[65], engine.fontNormal.images[75], w);
							} else {
								AppData.drawSpriteRow(c, sx + h - 8, sy + 15, engine.fontNormal.sprites[65], engine.fontNormal.images[75], w);
							}
						} else if (PlayerStatusType == 3) {
							if (lanes.length == 4) {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 0, 18, 51, 18);
							} else if (Device.needsTextShift()) {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 51, 18, 40, 18);
							} else {
								c.drawRegion(engine.fontNormal.images[127], sx, sy, 51, 18, 51, 18);
							}

							c.clipRect(sx, sy, 13, 17);
							setCamera(0, draws, pl.number, 0, 1, pl.level, 0);
							drawUnit(c, sx + 7, sy + 16 + 5);
							c.restore();
							c.setColor(Color2.rgb(208, 237, 246));

							if (lanes.length == 4) {
								c.drawString("Lv", sx + 13 + 2 + 2, sy + 3);
								c.drawString(pl.level + "", sx + h - 1 - 3, sy + 3, 4);
							} else {
								if (Device.needsTextShift()) {
									c.drawString("Lv", sx + 13 + 2 - 2, sy + 3);
								} else {
									c.drawString("Lv", sx + 13 + 2, sy + 3);
								}
								c.drawString("" + pl.level, sx + h - 1, sy + 3, 4);
							}
						} else if (PlayerStatusType == 4) {
							drawFrame(c, sx, sy, h, 18, false, 0, j, false, false);

							int l = pl.effectiveLevel();

							if (lanes.length == 4) {
								if (Device.usesSystemFont()) {
									engine.drawNumber(c, 78, l, sx + h - 2 - 9 - 2, sy + 4, 4);
									AppData.drawSpriteRow(c, sx + h - 2 - 9 + 1 - 2, sy + 4, engine.fontNormal.sprites[78], engine.fontNormal.images[105], 17);
								} else {
									// gameData.values[14] equal to 1 selects the other number
									// layout.
									boolean n = AppData.getInstance().gameData.values[14] == 1;
									int g = 1;
									if (n) {
										g = 0;
									}
									if (l >= 1000 && !n) {
										engine.drawNumberInt(c, l, sx + h - 2 - 9 - 2 + 5 + 5 + g, sy + 4);
									} else {
										engine.drawNumber(c, 78, l, sx + h - 2 - 9 - 2 + 5 + 5 + g, sy + 4);
									}
								}
							} else {
								if (Device.usesSystemFont()) {
									engine.drawNumber(c, 78, l, sx + h - 2 - 2, sy + 4, 4);
								} else {
									boolean n = AppData.getInstance().gameData.values[14] == 1;

									if (n) {
										engine.drawNumberInt(c, l, sx + h - 2 - 2 + 2, sy + 4);
									} else {
										if (l >= 1000) {
											engine.drawNumberInt(c, l, sx + h - 2 - 2 - 8 + 5, sy + 4);
										} else {
											engine.drawNumberInt(c, l, sx + h - 2 - 2 - 8 + 3, sy + 4);
										}
									}
								}
							}
						}


						if (PlayerStatusType == 1 || PlayerStatusType == 2 || PlayerStatusType == 3 || PlayerStatusType == 4) {
							// 0x110000 and 0x120000 are the codes drawFrame uses for Number 5 and
							// 6, here with lane × 10 + entry in the low bits.
							int f = 1114112;

							if (mode == 7) {
								f = 1179648;
							}
							GaugeBar.newSprite(c, 11, sx, sy, h, 18, i * 10 + j | f);
						}
					}
					// 交代候補の項目だけ点滅表示
					if (mode == 7 && i == actionArgs[5] / 10 && j == actionArgs[5] % 10) {
						drawRing(c, sx, sy, animFrame, h - 1, 17, 100);
					}

					if (mode == 6 && i == actionArgs[5] / 10 && j == actionArgs[5] % 10) {
						engine.fontNormal.sprites[60].draw(c, sx - 3, sy + 9, engine.fontNormal.images);
					} else if (mode == 7 && i == actionArgs[6] / 10 && j == actionArgs[6] % 10) {
						engine.fontNormal.sprites[60].draw(c, sx - 3, sy + 9, engine.fontNormal.images);
					}
				}
			}
		}

		// Undoes the clip set at the start.
		c.restore();
	}

	/**
	 * Values of mode2; draw and drawPanel test the same numbers as literals. Modes 9 to 13, 15 and
	 * 16 are timed transitions that update advances once animFrame passes 8.
	 */
	private static final int MODE_MAIN=0;
	private static final int MODE_SELECT_ENEMY=1;
	private static final int MODE_SET_MINE=2;
	private static final int MODE_SET_ENEMY=3;
	private static final int MODE_OVERWRITE=4;
	private static final int MODE_SELECT_UNIT=5;
	private static final int MODE_REPLACE=6;
	private static final int MODE_FORMATION=7;
	private static final int MODE_CHANGE=8;
	private static final int MODE_SYSTEM=9;
	private static final int MODE_MOVE=10;
	private static final int MODE_PEBBLE=11;
	private static final int MODE_STONE=12;
	private static final int MODE_DECK=13;
	private static final int MODE_BATTLE_INIT=14;
	private static final int MODE_BATTLE_NEXT=15;
	private static final int MODE_BATTLE_FINISH=16;
	public int[] positions;
	
	/**
	 * 2つの配列を写す
	 */
	public final void copyOffsets(int[] s, int[] d)
	{
		// Copies the first five values, so both arrays need at least five. layoutUnits passes the
		// same array twice, so the radar values and limits match.
		for(int i=0;i<gaugeFrom.length;i++)
		{
			gaugeFrom[i] = s[i];
			gaugeTo[i] = d[i];
		}
	}
	
	/**
	 * カード移動
	 */
	public final boolean queueJob(Soldier c)
	{
		// The card's progress count is reset before it joins any column or the waiting list.
		c.progress = 0;

		// Reused scratch list, emptied on each call.
		if(animations.size()>0)
		{
			animations.removeAllElements();
		}
		
		//カードが3枚以下の戦場を候補に
		for(int i=0;i<columns2.length;i++)
		{
			// Open columns (state 1) holding at most three soldiers are the candidates. If there
			// are none, any open column qualifies; if none at all, the soldier waits in events,
			// added only once, and false is returned.
			if(columns2[i].state==1)
			{
				if(columns2[i].items.size()<=3)
				{
					animations.addElement(columns2[i]);
				}
			}
		}
		//なければすべての戦場を候補に
		if(animations.size()==0)
		{
			for(int i=0;i<columns2.length;i++)
			{
				if(columns2[i].state==1)
				{
					animations.addElement(columns2[i]);
				}
			}
			if(animations.size()==0)
			{
				if(events.indexOf(c)==-1)
				{
					events.addElement(c);
				}
				return false;
			}
		}
		
		
		//重み付け抽出
		for(int k=0;k<this.animations.size()-1;k++)
		{
			for(int n=this.animations.size()-1;n>k;n--)
			{
				PageQueue a = (PageQueue)this.animations.elementAt(k);
				PageQueue b = (PageQueue)this.animations.elementAt(n);
				Player2 s = engine.tenants[a.pageIndex];
				Player2 s2 = engine.tenants[b.pageIndex];
				
				if(s2.position>s.position)
				{
					animations.setElementAt(b, k);
					animations.setElementAt(a, n);
				}
			}
		}
		// Weighted pick by running sums: positions 5, 3 and 2 give sums 5, 8 and 10, so a target
		// of 6 picks the second column.
		int tmp = 0;
		int[] weight = new int[this.animations.size()];
		for(int i=0;i<this.animations.size();i++)
		{
			PageQueue start = (PageQueue)this.animations.elementAt(i);
			Player2 a = engine.tenants[start.pageIndex];
			tmp += a.position;
			weight[i]=tmp;
		}
		int target = Geometry.randomIndex(tmp);
		for(int i=0;i<this.animations.size();i++)
		{
			PageQueue start = (PageQueue)this.animations.elementAt(i);
			if(target < weight[i])
			{
				start.items.addElement(c);
				return true;
			}
		}
		return true;
	}
	

	
	/**
	 * フレーム毎の入力処理
	 */
	public final boolean update(boolean k)
	{
		// Stored for this frame; handlers forward it to setScreenState and layoutUnits.
		confirmHeld = k;
		// The board outlives its activity: keys come from the view of the running one.
		input = Canvas2.getInstance();
		
		//アニメーション
		this.animFrame=(this.animFrame+1)%Integer.MAX_VALUE;
		
		
		/**
		 * メイン
		 */
		if(mode2==MODE_MAIN)
		{
			if(!k)
			{
				// Home row: key 65536 steps back and key 262144 steps forward, wrapping within
				// each group of three. From 0 the first key goes to 2; from 2 the second key goes
				// to 0.
				if(input.isRepeated(65536))
				{
					if(this.actionArgs[0]%3==0)
					{
						this.actionArgs[0]+=2;
					}
					else
					{
						this.actionArgs[0]=(this.actionArgs[0]-1+labels2.length)%labels2.length;
					}
				}
				if(input.isRepeated(262144))
				{
					if(this.actionArgs[0]%3==2)
					{
						this.actionArgs[0]-=2;
					}
					else
					{
						this.actionArgs[0]=(this.actionArgs[0]+1+labels2.length)%labels2.length;
					}
				}
				
				// Commands 4 and 3 switch the scene to ClubScreen 53 or 50, and command 2 pushes
				// ClubScreen 27; each returns false at once. Commands 0 and 1 start the timed
				// modes 9 and 10. Screens 161, 162 and 163 open only while their engine flag is
				// unset.
				if(input.isPressed(1048576))
				{
					if(this.actionArgs[0]==4)
					{
						host.top().switchTo(new ClubScreen(53,(byte)0));
						return false;
					}
					else if(this.actionArgs[0]==2)
					{
						if(!engine.hasFlag(163))
						{
							engine.openScreen(163,null,null);
						}
						FrameTimer.getInstance().push(new ClubScreen(27,(byte)0));
						return false;
					}
					else if(this.actionArgs[0]==0)
					{
						if(!engine.hasFlag(161))
						{
							engine.openScreen(161,null,null);
						}
						setScreenState(MODE_SYSTEM,k);
					}
					else if(this.actionArgs[0]==1)
					{
						if(!engine.hasFlag(162))
						{
							engine.openScreen(162,null,null);
						}
						setScreenState(MODE_MOVE,k);
					}
					else if(this.actionArgs[0]==3)
					{
						host.top().switchTo(new ClubScreen(50,(byte)0));
						return false;
					}
				}
				else
				{
					// isAvailable(2) clears the unlocked marks and returns true to the caller.
					if(AppData.isAvailable(2))
					{
						Policy.clearUnlocked();
						return true;
					}
				}
			}
			else
			{
				// Battle side: a value of 0 is not kept in the main mode, because it becomes 1 at
				// the start of the frame. Key 131072 goes from a command back to the kickoff row,
				// key 524288 from kickoff to the first command, and keys 65536 and 262144 move
				// along the commands.
				if(this.actionArgs[0]==0)
				{
					this.actionArgs[0]=1;
				}
				if(input.isRepeated(131072) && this.actionArgs[0]>=2)
				{
					this.actionArgs[0]=1;
				}
				if(input.isRepeated(524288))
				{
					if(this.actionArgs[0]==0)
					{
						this.actionArgs[0]=1;
					}
					else if(this.actionArgs[0]==1)
					{
						this.actionArgs[0]=2;
					}
				}
				if(input.isRepeated(65536) && this.actionArgs[0]>=3)
				{
					this.actionArgs[0]--;
				}
				if(input.isRepeated(262144))
				{
					// Key 262144 on the kickoff row opens the opponent view through mode 15.
					if(this.actionArgs[0]==1)
					{
						setScreenState(MODE_BATTLE_NEXT,k);
					}
					else if(this.actionArgs[0]==2 || this.actionArgs[0]==3)
					{
						this.actionArgs[0]++;
					}
				}
				
				/**
				 * 実行
				 */
				if(input.isPressed(1048576))
				{
					// Confirm: 1 returns true to the caller, 2 and 3 open the formation grid and
					// the lane list, 4 switches to ClubScreen 27.
					if(this.actionArgs[0]==0)
					{
						setScreenState(MODE_BATTLE_NEXT,k);
					}
					else if(this.actionArgs[0]==1)
					{
						Policy.clearUnlocked();
						return true;
					}
					else if(this.actionArgs[0]==2)
					{
						setScreenState(MODE_SYSTEM,k);
					}
					else if(this.actionArgs[0]==3)
					{
						setScreenState(MODE_MOVE,k);
					}
					else if(this.actionArgs[0]==4)
					{
						host.top().switchTo(new ClubScreen(27,(byte)0));
						return false;
					}
				}
			}
		}
		/**
		 * 対戦相手
		 */
		else if(mode2 == MODE_SELECT_ENEMY)
		{
			// Grid of three columns: key 131072 goes up a row, 524288 down a row, and 65536 and
			// 262144 move left and right within the list.
			final int ln =candidateList.size();
			final int t= actionArgs[1];
			if(input.isRepeated(131072))
			{
				if(actionArgs[1]/3 > 0)
				{
					actionArgs[1]-=3;
				}
			}
			if(input.isRepeated(524288))
			{
				// Moving down clamps to the last candidate, but undoes the move when that stays in
				// the same row: with seven candidates, 4 goes to 6, while 6 stays 6.
				final int c = actionArgs[1]/3;
				final int base = actionArgs[1];
				actionArgs[1]+= 3;
				if(actionArgs[1] >= ln)
				{
					actionArgs[1] = ln-1;
				}
				if(actionArgs[1]/3 == c)
				{
					actionArgs[1]=base;
				}
			}
			if(input.isRepeated(65536))
			{
				if(actionArgs[1]%3 != 0)
				{
					actionArgs[1]--;
				}
			}
			if(input.isRepeated(262144))
			{
				actionArgs[1]++;
				if(actionArgs[1] >= ln)
				{
					actionArgs[1] = ln-1;
				}
			}
			// Keeps the selected row visible; defenseCount's comment traces an example.
			if(this.defenseCount > this.actionArgs[1]/3)
			{
				this.defenseCount = actionArgs[1]/3;
			}
			if(this.defenseCount+3 <= this.actionArgs[1]/3)
			{
				this.defenseCount = this.actionArgs[1]/3-3+1;
			}
			
			/**
			 * 実行
			 */
			if(t != actionArgs[1])
			{
				// A new selection re-lays the figures and updates the status line.
				layoutUnits(k);
				final Policy tmp = (Policy)candidateList.elementAt(actionArgs[1]);
				if(BitFlags.has(tmp.flags,2))
				{
					host.top().setStatus(AppData.choiceLabels[12], AppData.choiceLabels[2]);
				}
				else
				{
					host.top().setStatus(AppData.choiceLabels[13], AppData.choiceLabels[2]);
				}
			}
			// Confirm or isAvailable(13) opens the stance choice (mode 5). isAvailable(2) returns
			// through mode 11, and isAvailable(12) edits the selected formation in mode 2.
			if(input.isPressed(1048576) || AppData.isAvailable(13) )
			{
				setScreenState(MODE_SELECT_UNIT,k);
			}
			else if(AppData.isAvailable(2))
			{
				setScreenState(MODE_PEBBLE,k);
			}
			else if(AppData.isAvailable(12))
			{
				final Policy a = (Policy) candidateList.elementAt(actionArgs[1]);
				this.heroIndex = a.id;
				setScreenState(MODE_SET_MINE,k);
			}
		}
		/**
		 * 配置画面
		 */
		else if(mode2 == MODE_SET_MINE)
		{
			// Cursor actionArgs[2] is row × 10 + column, both 0..8. Key 65536 raises the column,
			// which drawPanel draws further left, since column 0 is at the right edge.
			if(input.isRepeated(131072) && this.actionArgs[2]/10>0)
			{
				this.actionArgs[2]-=10;
			}
			if(input.isRepeated(524288) && this.actionArgs[2]+10 < 90)
			{
				this.actionArgs[2]+=10;
			}
			if(input.isRepeated(65536) && this.actionArgs[2]%10 != 8)
			{
				this.actionArgs[2]++;
			}
			if(input.isRepeated(262144) && this.actionArgs[2]%10 != 0)
			{
				this.actionArgs[2]--;
			}
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				// The second cursor starts where the first one is.
				this.actionArgs[3] = this.actionArgs[2];
				setScreenState(MODE_SET_ENEMY,k);
			}
			else if(AppData.isAvailable(2))
			{
				//前に戻る
				setScreenState(MODE_SELECT_ENEMY,k);
			}
		}
		/**
		 * 配置画面（終点）
		 */
		else if(mode2 == MODE_SET_ENEMY)
		{
			// Same movement for the destination cursor.
			if(input.isRepeated(131072) && this.actionArgs[3]/10>0)
			{
				this.actionArgs[3]-=10;
			}
			if(input.isRepeated(524288) && this.actionArgs[3]+10 < 90)
			{
				this.actionArgs[3]+=10;
			}
			if(input.isRepeated(65536) && this.actionArgs[3]%10 != 8)
			{
				this.actionArgs[3]++;
			}
			if(input.isRepeated(262144) && this.actionArgs[3]%10 != 0)
			{
				this.actionArgs[3]--;
			}
			
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				// Looks for formation slots (slot 0 excluded) standing on the source and
				// destination cells. With neither cell occupied nothing moves, and the source
				// cursor takes the destination.
				final Policy tmp = (Policy)candidateList.elementAt(actionArgs[1]);
				int[][] mms = tmp.matrix;
				int[] enemy1=null;
				int[] enemy2=null;
				for(int i=1;i<mms.length;i++)
				{
					if(mms[i][0]==actionArgs[2]/10 && mms[i][1]==actionArgs[2]%10)
					{
						enemy2=mms[i];
					}
					if(mms[i][0]==actionArgs[3]/10 && mms[i][1]==actionArgs[3]%10)
					{
						enemy1=mms[i];
					}
				}
				if(enemy2!=null || enemy1!=null)
				{
					setScreenState(MODE_OVERWRITE,k);
				}
				else
				{
					actionArgs[2] = actionArgs[3];
					setScreenState(MODE_SET_MINE,k);
				}
			}
			else if(AppData.isAvailable(2))
			{
				actionArgs[2] = actionArgs[3];
				setScreenState(MODE_SET_MINE,k);
			}
		}	
		/**
		 * 起点と終点の入れ替え
		 */
		else if(mode2 == MODE_OVERWRITE)
		{
			//ずらす
			this.layoutUnits(k);
			// Figures slide for six frames before the matrix changes.
			if(animFrame>=6)
			{
				final Policy tmp = (Policy)candidateList.elementAt(actionArgs[1]);
				int[][] mms = tmp.matrix;
				int[] enemy1=null;
				int[] enemy2=null;
				for(int i=1;i<mms.length;i++)
				{
					if(mms[i][0]==actionArgs[2]/10 && mms[i][1]==actionArgs[2]%10)
					{
						enemy2=mms[i];
					}
					if(mms[i][0]==actionArgs[3]/10 && mms[i][1]==actionArgs[3]%10)
					{
						enemy1=mms[i];
					}
				}
				//完全入れ替え
				if(enemy2!=null && enemy1!=null)
				{
					// Both cells occupied: the two slots exchange cells. One occupied: that slot
					// moves onto the other cell. The matrix belongs to the Policy, so the
					// formation itself changes.
					final int tmpx=enemy2[0];
					enemy2[0]=enemy1[0];
					enemy1[0]=tmpx;
					final int tmpy=enemy2[1];
					enemy2[1]=enemy1[1];
					enemy1[1]=tmpy;
				}
				//上書き
				else if(enemy2!=null)
				{
					enemy2[0]=actionArgs[3]/10;
					enemy2[1]=actionArgs[3]%10;
				}
				else if(enemy1!=null)
				{
					enemy1[0]=actionArgs[2]/10;
					enemy1[1]=actionArgs[2]%10;
				}
				// The source cursor follows the moved cell.
				actionArgs[2] = actionArgs[3];
				setScreenState(MODE_SET_MINE,k);
			}
		}
		/**
		 * スロット選択
		 */
		else if(mode2 == MODE_SELECT_UNIT)
		{
			/**
			 * スロット指定
			 */
			if(input.isRepeated(131072))
			{
				// The stance cycles 0, 1, 2 in both directions.
				this.actionArgs[4]=(this.actionArgs[4]-1+3)%3;
			}
			if(input.isRepeated(524288))
			{
				this.actionArgs[4]=(this.actionArgs[4]+1+3)%3;
			}
			/**
			 * 実行
			 */
			if(input.isPressed(1048576) || AppData.isAvailable(13) )
			{
				// Commits formation and stance, re-lays the figures, and opens screen height + 70
				// with the formation name and the stance label.
				final Policy a = (Policy) candidateList.elementAt(this.actionArgs[1]);
				this.heroIndex = a.id;
				this.height = this.actionArgs[4];
				layoutUnits(k);
				setScreenState(MODE_STONE,k);
				engine.openScreen(height+70,a.name+"\t"+labelNames[height],null);
			}
			//戻る
			else if(AppData.isAvailable(2))
			{
				//前に戻る
				setScreenState(MODE_SELECT_ENEMY,k);
			}
		}
		/**
		 * 連結画面
		 * 
		 */
		else if(this.mode2 == MODE_REPLACE)
		{
			this.animStep++;

			final Scene s = host.top();
			if(s.title == "\u30d9\u30f3\u30c1")
			{
				s.setStatus(AppData.choiceLabels[6], AppData.choiceLabels[2]);
			}
			//位置を補正
			int row = actionArgs[5]/10;
			// Lanes may have changed, so the cursor is clamped. With four lanes, 43 first becomes
			// 33, then 31 if lane 3 has two entries.
			if(row >= this.lanes.length)
			{
				row = this.lanes.length-1;
			}
			actionArgs[5] = row*10 + actionArgs[5]%10;
			if(actionArgs[5]%10 >= this.lanes[actionArgs[5]/10].size())
			{
				int t = this.lanes[actionArgs[5]/10].size()-1;
				actionArgs[5] = t+actionArgs[5]/10*10;
			}
			
			/**
			 * 選択
			 */
			if(input.isRepeated(131072))
			{
				// Keys 131072 and 524288 cycle within the lane; 65536 and 262144 cycle through the
				// lanes, keeping the entry index within the new lane.
				int r = actionArgs[5]/10;
				actionArgs[5] = actionArgs[5]%10;
				actionArgs[5] = (actionArgs[5]-1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[5] = r*10+actionArgs[5];
			}
			if(input.isRepeated(524288))
			{
				int r = actionArgs[5]/10;
				actionArgs[5] = actionArgs[5]%10;
				actionArgs[5] = (actionArgs[5]+1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[5] = r*10+actionArgs[5];
			}
			if(input.isRepeated(65536))
			{
				int l = actionArgs[5]%10;
				actionArgs[5] = actionArgs[5]/10;
				actionArgs[5] = (actionArgs[5]-1+this.lanes.length)%this.lanes.length;
				actionArgs[5] = actionArgs[5]*10;
				if(l>=this.lanes[actionArgs[5]/10].size())
				{
					l=this.lanes[actionArgs[5]/10].size()-1;
				}
				actionArgs[5] = l+actionArgs[5];
			}
			if(input.isRepeated(262144))
			{
				int l = actionArgs[5]%10;
				actionArgs[5] = actionArgs[5]/10;
				actionArgs[5] = (actionArgs[5]+1+this.lanes.length)%this.lanes.length;
				actionArgs[5] = actionArgs[5]*10;
				if(l>=this.lanes[actionArgs[5]/10].size())
				{
					l=this.lanes[actionArgs[5]/10].size()-1;
				}
				actionArgs[5] = l+actionArgs[5];
			}
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				//空以外を選択
				if(((int[])this.lanes[actionArgs[5]/10].elementAt(actionArgs[5]%10))[2] != -1)
				{
					// Only a real slot can be picked, and the target cursor starts on the source.
					setScreenState(MODE_FORMATION,k);
					this.actionArgs[6]= actionArgs[5];
				}
			}
			else if(AppData.isAvailable(2))
			{
				setScreenState(MODE_DECK,k);
			}
			else if(AppData.isAvailable(6))
			{
				// isAvailable(6) cycles the badge and restarts its slide.
				this.displayMode2 =(this.displayMode2+1)%5;
				this.animStep = 0;
			}
		}
		/**
		 * 入れ替え先の選択
		 */
		else if(this.mode2 == MODE_FORMATION)
		{
			/**
			 * 選択
			 */
			if(input.isRepeated(131072))
			{
				int r = actionArgs[6]/10;
				actionArgs[6] = actionArgs[6]%10;
				actionArgs[6] = (actionArgs[6]-1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[6] = r*10+actionArgs[6];
			}
			if(input.isRepeated(524288))
			{
				int r = actionArgs[6]/10;
				actionArgs[6] = actionArgs[6]%10;
				actionArgs[6] = (actionArgs[6]+1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[6] = r*10+actionArgs[6];
			}
			if(input.isRepeated(65536))
			{
				int l = actionArgs[6]%10;
				actionArgs[6] = actionArgs[6]/10;
				actionArgs[6] = (actionArgs[6]-1+this.lanes.length)%this.lanes.length;
				actionArgs[6] = actionArgs[6]*10;
				if(l>=this.lanes[actionArgs[6]/10].size())
				{
					l=this.lanes[actionArgs[6]/10].size()-1;
				}
				actionArgs[6] = l+actionArgs[6];
			}
			if(input.isRepeated(262144))
			{
				int l = actionArgs[6]%10;
				actionArgs[6] = actionArgs[6]/10;
				actionArgs[6] = (actionArgs[6]+1+this.lanes.length)%this.lanes.length;
				actionArgs[6] = actionArgs[6]*10;
				if(l>=this.lanes[actionArgs[6]/10].size())
				{
					l=this.lanes[actionArgs[6]/10].size()-1;
				}
				actionArgs[6] = l+actionArgs[6];
			}
			
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				//空以外を選択
				if(((int[])this.lanes[actionArgs[6]/10].elementAt(actionArgs[6]%10))[2] != -1)
				{
					setScreenState(MODE_CHANGE,k);
				}
			}
			//戻る
			else if(AppData.isAvailable(2))
			{
				setScreenState(MODE_REPLACE,k);
			}
			else if(AppData.isAvailable(11))
			{								
				// Opens ClubScreen 28 for the source entry's player; the owner is set only when
				// the entry is a real slot.
				final Scene s = host.top();
				final ClubScreen t = new ClubScreen(28,(byte)0);
				final int row = actionArgs[5]/10;
				final int r = actionArgs[5]%10;
				final int[] i = (int[])this.lanes[row].elementAt(r);
				if(i[2] != -1)
				{
					final int key = i[2];
					t.owner = (Player)roster.elementAt(key);
				}
				s.switchTo(t);
						
			}
		}
		/**
		 * 入れ替えアニメーション
		 */
		else if(this.mode2 == MODE_CHANGE)
		{
			/**
			 * ずらす
			 */
			this.layoutUnits(k);
			// Swaps after six frames, when the slide has finished.
			if(this.animFrame>=6)
			{
				if(((int[])this.lanes[actionArgs[6]/10].elementAt(actionArgs[6]%10))[2] != -1)
				{
					int item2afterImage = ((int[])this.lanes[actionArgs[6]/10].elementAt(actionArgs[6]%10))[2];
					int item1afterImage = ((int[])this.lanes[actionArgs[5]/10].elementAt(actionArgs[5]%10))[2]; 
					// Lanes hold slot indices, so exchanging roster entries is what moves the two
					// players.
					Player p = (Player)roster.elementAt(item1afterImage);
					roster.setElementAt(roster.elementAt(item2afterImage), item1afterImage);
					roster.setElementAt(p, item2afterImage);
					// Lanes are rebuilt, mode 6 is set and the figures are laid out again before
					// the cursor moves onto the target.
					this.groupSlots();
					setScreenState(MODE_REPLACE,k);
					this.layoutUnits(k);
					this.actionArgs[5] = this.actionArgs[6];
				}
			}
		}
		else if(mode2 == MODE_BATTLE_INIT)
		{
			// Either key 65536 or confirm leaves the opponent view.
			if(input.isRepeated(65536))
			{
				setScreenState(MODE_BATTLE_FINISH,k);
			}
			if(input.isPressed(1048576))
			{
				setScreenState(MODE_BATTLE_FINISH,k);
			}
		}
		//遷移用の画面は一定フレーム後に次の画面へ
		if(mode2 == MODE_SYSTEM || mode2 == MODE_MOVE || mode2 == MODE_PEBBLE
		|| mode2 == MODE_STONE || mode2 == MODE_DECK
		|| mode2 == MODE_BATTLE_NEXT
		|| mode2 == MODE_BATTLE_FINISH
		)
		{
			//ずらす
			this.layoutUnits(k);
			// Nine frames after entry: mode 9 opens the grid (1), 10 the lane list (6), 11, 12, 13
			// and 16 return to main, and 15 shows the opponent view (14). A mode set earlier in
			// this same call also passes here with animFrame 0, so its layout starts at once.
			if(this.animFrame > 8)
			{
				if(mode2 == MODE_SYSTEM)
				{
					setScreenState(MODE_SELECT_ENEMY,k);
				}
				if(mode2 == MODE_MOVE)
				{
					setScreenState(MODE_REPLACE,k);
				}
				if(mode2 == MODE_PEBBLE)
				{
					setScreenState(MODE_MAIN,k);
				}
				if(mode2 == MODE_STONE)
				{
					setScreenState(MODE_MAIN,k);
				}
				if(mode2 == MODE_DECK)
				{
					setScreenState(MODE_MAIN,k);
				}
				if(mode2 == MODE_BATTLE_NEXT)
				{
					setScreenState(MODE_BATTLE_INIT,k);
				}
				if(mode2 == MODE_BATTLE_FINISH)
				{
					setScreenState(MODE_MAIN,k);
				}
			}
		}
		return false;
	}


    /**
     * Draws the own pitch with its figures and, in modes 14 to 16, the opponent info panel and
     * pitch.
     */
    public final void drawPanel(Color2 canvas, boolean swapped) {
        int f;
        if (swapped)
            f = SoccerForm.screenY;
        else
            f = GameForm.originY;
        // Clips to x 13..234 and from f down to y 236.
        canvas.setClip(13F, f, 221F, 236 - f);
        if (mode2 == 0 || mode2 == 1 || mode2 == 9 || mode2 == 11 || mode2 == 12 || mode2 == 6 || mode2 == 10 || mode2 == 13 || mode2 == 7 || mode2 == 8 || mode2 == 2 || mode2 == 3 || mode2 == 4 || mode2 == 5 || mode2 == 14 || mode2 == 16 || mode2 == 15) {
            int cmx;
            int cmy;
            // Home layout; the per-mode choices match layoutUnits so the figures sit on the pitch.
            if (swapped == false) {
                cmx = basePos[0][0];
                cmy = basePos[0][1];
                if (mode2 == 1)
                    cmy = basePos[1][1];
                else
                if (mode2 == 9)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[0][1], basePos[1][1], true);
                else
                if (mode2 == 11)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
                else
                if (mode2 == 12)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
                else
                if (mode2 == 2)
                    cmy = basePos[1][1];
                else
                if (mode2 == 3)
                    cmy = basePos[1][1];
                else
                if (mode2 == 4)
                    cmy = basePos[1][1];
                else
                if (mode2 == 5)
                    cmy = basePos[1][1];
                else
                if (mode2 == 6)
                    cmy = altPos[1][1];
                else
                if (mode2 == 7)
                    cmy = altPos[1][1];
                else
                if (mode2 == 8)
                    cmy = altPos[1][1];
                else
                if (mode2 == 10)
                    cmy = Geometry.interpolate(animFrame, 0, 4, altPos[0][1], altPos[1][1], true);
                else
                if (mode2 == 13)
                    cmy = Geometry.interpolate(animFrame, 0, 4, altPos[1][1], altPos[0][1], true);
            } else {
                // Battle layout: the pitch stays at the lower place, moves further down for the
                // lane list, and slides out in modes 14 to 16.
                cmx = basePos[1][0];
                cmy = basePos[1][1];
                if (mode2 == 6)
                    cmy = altPos[1][1];
                else
                if (mode2 == 7)
                    cmy = altPos[1][1];
                else
                if (mode2 == 8)
                    cmy = altPos[1][1];
                else
                if (mode2 == 14)
                    cmx = scrollPositions[1][0];
                else
                if (mode2 == 10)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[1][1], altPos[1][1], true);
                else
                if (mode2 == 13)
                    cmy = Geometry.interpolate(animFrame, 0, 4, altPos[1][1], basePos[1][1], true);
                else
                if (mode2 == 15)
                    cmx = Geometry.interpolate(animFrame, 0, 4, basePos[1][0], scrollPositions[1][0], true);
                else
                if (mode2 == 16)
                    cmx = Geometry.interpolate(animFrame, 0, 4, scrollPositions[1][0], basePos[1][0], true);
            }
            // Six 33-pixel turf tiles plus an end tile, then the centre circle, halfway line and
            // two boxes at each end.
            for (int i = 0; i < 6; i++)
                AppData.drawSpriteRow(canvas, cmx + i * 33, cmy, engine.fontNormal.sprites[45], engine.fontNormal.images[49], 0);

            AppData.drawSpriteRow(canvas, cmx + 198, cmy, engine.fontNormal.sprites[45], engine.fontNormal.images[49], 1);
            canvas.setColor(Color2.rgb(255, 255, 255));
            canvas.drawArc((cmx + 107) - 1 - 8 - 1, (cmy + 47) - 8 - 1, 18F, 18F, 360F);
            canvas.drawLine(cmx + 107 - 1, cmy, cmx + 107 - 1, cmy + 94 - 1);
            canvas.setColor(Color2.rgb(255, 255, 255));
            canvas.drawRect(cmx, (cmy + 47) - 32, 35F, 65F);
            canvas.drawRect(cmx, (cmy + 47) - 16, 17F, 32F);
            canvas.drawRect((cmx + 214) - 35, (cmy + 47) - 32, 34F, 65F);
            canvas.drawRect((cmx + 214) - 17, (cmy + 47) - 16, 16F, 32F);
            // Editing modes add three coloured bands 48 wide and a 9 × 9 grid; every third inner
            // column line is a thick cyan bar.
            if (mode2 == 2 || mode2 == 3 || mode2 == 4) {
                canvas.setColor(Color2.rgb(219, 255, 109));
                canvas.fillRect(cmx + 35 + 0, cmy + 2, 48F, 90F);
                canvas.setColor(Color2.rgb(255, 156, 40));
                canvas.fillRect(cmx + 35 + 48, cmy + 2, 48F, 90F);
                canvas.setColor(Color2.rgb(255, 56, 49));
                canvas.fillRect(cmx + 35 + 96, cmy + 2, 48F, 90F);
                canvas.setColor(Color2.rgb(85, 85, 85));
                for (int i = 0; i <= 9; i++) {
                    int y1 = Geometry.interpolate(i, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                    canvas.drawLine(cmx + 35, y1, ((cmx + 214) - 1) - 35, y1);
                }

                for (int i = 0; i <= 9; i++) {
                    int ll = Geometry.interpolate(i, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                    if (i % 3 == 0 && i != 0 && i != 9) {
                        canvas.setColor(Color2.rgb(59, 228, 255));
                        canvas.fillRect((ll + cmx - 13) - 1, cmy + 2, 3F, 90F);
                    } else {
                        canvas.setColor(Color2.rgb(85, 85, 85));
                        canvas.drawLine(ll + cmx - 13, cmy + 2, ll, (cmy + 94) - 1 - 2);
                    }
                }

            }
            canvas.setColor(Color2.rgb(255, 255, 255));
            canvas.drawRect(cmx, cmy, 213F, 93F);
            int hlDef[] = null;
            int hlAtk[] = null;
            if (mode2 == 6 && actionArgs[5] / 10 < lanes.length && actionArgs[5] % 10 < lanes[actionArgs[5] / 10].size())
                hlDef = (int[])lanes[actionArgs[5] / 10].elementAt(actionArgs[5] % 10);
            if (mode2 == 7) {
                if (actionArgs[5] / 10 < lanes.length && actionArgs[5] % 10 < lanes[actionArgs[5] / 10].size())
                    hlAtk = (int[])lanes[actionArgs[5] / 10].elementAt(actionArgs[5] % 10);
                if (actionArgs[6] / 10 < lanes.length && actionArgs[6] % 10 < lanes[actionArgs[6] / 10].size())
                    hlDef = (int[])lanes[actionArgs[6] / 10].elementAt(actionArgs[6] % 10);
            } else
                hlAtk = null;
            if (mode2 == 2 || mode2 == 3) {
                int ll = Geometry.interpolate(actionArgs[2] % 10, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                int ll2 = Geometry.interpolate(actionArgs[2] / 10, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                ll += cmx - 13;
                if (mode2 == 3)
                    drawRing(canvas, ll - 15, ll2, animFrame, 14, 8, 100);
                else {
                    canvas.setColor(Color2.rgb(154, 234, 255));
                    canvas.fillRect(ll - 15, ll2 + 1, 15F, 9F);
                }
                if (mode2 == 3 && actionArgs[2] != actionArgs[3]) {
                    ll = Geometry.interpolate(actionArgs[3] % 10, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                    ll2 = Geometry.interpolate(actionArgs[3] / 10, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                    canvas.setColor(Color2.rgb(154, 234, 255));
                    canvas.fillRect(ll - 15, ll2 + 1, 15F, 9F);
                }
                for (int z = 0; z < 9; z++) {
                    for (int k = 0; k < 9; k++) {
                        ll = Geometry.interpolate(z, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                        ll2 = Geometry.interpolate(k, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                        ll += cmx - 13;
                        ll -= 15;
                        ll2++;
                        if (mode2 == 2) {
                            GaugeBar.newSprite(canvas, 23, ll, ll2, 15, 9, 0xe0000 | k * 10 + z, (new SpriteSource()).setMargins(5, 5, 5, 5));
                            continue;
                        }
                        GaugeBar.newSprite(canvas, 23, ll, ll2, 15, 9, 0xf0000 | k * 10 + z, (new SpriteSource()).setMargins(5, 5, 5, 5));
                    }

                }

            }
            if (mode2 != 2 && mode2 != 3 && mode2 != 4 && mode2 != 14) {
                int rc = cmx + 161;
                int cbout = cmy + 84;
                canvas.drawImage(engine.fontNormal.images[128], rc, cbout - 2);
                String buffConds[] = {
                    "\u901a\u5e38", "\u653b\u3081", "\u5b88\u308a"
                };
                canvas.setColor(ClubScreen.textColor);
                ClubScreen.saveState(canvas, 10);
                canvas.drawString((new StringBuilder(String.valueOf(ArrayUtil.localize("\uff80\uff72\uff8c\uff9f"))))
                    .append(ArrayUtil.localize(buffConds[height])).toString(), rc + 5 + 24, cbout + 2, 2);
                ClubScreen.restoreState(canvas);
            }
            for (int c = 0; c < leftSlots.length; c++) {
                Player player = (Player)roster.elementAt(leftSlots[c][2]);
                int cmx2 = leftSlots[c][0];
                int cmy2 = leftSlots[c][1];
                cmx2 += cmx - 13;
                int midx = (animFrame % 16) / 4;
                setCamera(0, draws, player.number, midx, 1, player.level, 0);
                drawUnit(canvas, cmx2, cmy2 + 2);
                if (hlDef != null && hlDef[2] == leftSlots[c][2])
                    AppData.drawSpriteRow(canvas, cmx2, cmy2 - 24, engine.fontNormal.sprites[62], engine.fontNormal.images[71], 0);
                if (hlAtk != null && hlAtk[2] == leftSlots[c][2])
                    drawRing(canvas, cmx2 - 8, cmy2 - 21 + 2, animFrame, 15, 20, 100);
            }

            if (mode2 == 5) {
                engine.drawTitleWindow(canvas, 140, 100, "\uff80\uff72\uff8c\uff9f\u9078\u629e");
                engine.drawFrame(canvas, 60, 94, 180, 165);
                for (int i = 0; i < labelNames.length; i++) {
                    int hgt = i * 18 + 115;
                    if (i == actionArgs[4]) {
                        canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                        canvas.fillRect(60 + 10, (hgt - 2) + 16 - 16, 120 - 9 - 11, 17F);
                        engine.fontNormal.sprites[60].draw(canvas, 70F, hgt + 8, engine.fontNormal.images);
                    }
                    GaugeBar.newSprite(canvas, 11, 60, hgt - 2, 120, 17, 0x100000 | i);
                    canvas.setColor(ClubScreen.textColor);
                    canvas.drawString(labelNames[i], 120F, hgt, 2);
                }

            }
            if (mode2 == 14 || mode2 == 15 || mode2 == 16) {
                Area slot = engine.teams[battleState.selected[1]];
                int hh[] = null;
                if (displayMode == 0)
                    hh = findSlotRow(slot.id);
                // In modes 15 and 16 the panel x slides between cursorPositions[0] and [1] over
                // animFrame 0..4. Otherwise it rests at [1].
                int mwt = cursorPositions[1][0];
                int mwl = cursorPositions[1][1];
                if (mode2 == 15)
                    mwt = Geometry.interpolate(animFrame, 0, 4, cursorPositions[0][0], cursorPositions[1][0], true);
                else
                if (mode2 == 16)
                    mwt = Geometry.interpolate(animFrame, 0, 4, cursorPositions[1][0], cursorPositions[0][0], true);
                engine.drawFrame(canvas, mwt - 2, mwl - 13, (mwt - 2) + 213, (mwl - 13) + 74);
                engine.drawFrame(canvas, mwt + 2, mwl - 9, (mwt + 2) + 204, (mwl - 9) + 66);
                canvas.setColor(Color2.rgb(246, 249, 187));
                canvas.fillRect(mwt + 6, mwl + 5, 90F, 60F);
                int cx2 = mwt + 49;
                int cy2 = mwl + 36;
                drawRadarChart(canvas, cx2, cy2, gaugeFrom, gaugeTo);
                for (int z = 0; z < markerOffsets.length; z++)
                    AppData.drawSpriteRow(canvas, cx2 + markerOffsets[z][0], cy2 + markerOffsets[z][1], engine.fontNormal.sprites[75], engine.fontNormal.images[122], z);

                int rtw = mwt + 108;
                mwl += 12;
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                if (displayMode == 0)
                    canvas.drawString("\u30ea\u30fc\u30b0", rtw - 1, mwl + 7);
                else
                    canvas.drawString("\uff81\uff70\uff91\u8a55\u4fa1", rtw - 1, mwl + 7);
                canvas.drawString("\u89b3\u5ba2\u6570", rtw - 1, mwl + 3 + 26);
                if (displayMode == 0) {
                    if (ArrayUtil.isJapanese()) {
                        engine.drawNumberAligned(canvas, 35, hh[7], rtw + 75, mwl + 1 + 7, 0, 4);
                        canvas.setColor(ClubScreen.textColor);
                        canvas.drawString("\u4f4d", rtw + 75 + 2, mwl + 7);
                    } else {
                        canvas.setColor(ClubScreen.textColor);
                        canvas.drawString("\u4f4d", (rtw + 78) - 30, mwl + 7);
                        engine.drawNumberAligned(canvas, 35, hh[7], rtw + 78 + 9, mwl + 7 + 1, 0, 2);
                    }
                } else
                if (!ClubScreen.isCompact())
                    engine.drawNumberAligned(canvas, 35, slot.gauge, rtw + 75, mwl + 1 + 7, 0, 4);
                else
                    engine.drawNumberAligned(canvas, 35, slot.gauge, rtw + 75 + 14, mwl + 1 + 7, 0, 4);
                if (ArrayUtil.isJapanese())
                    canvas.drawString(StringUtil.format("<0>\u4eba", AppData.formatNumber((long)engine.matchScene.resultCounts[1])), rtw + 76 + 14, mwl + 3 + 26, 4);
                else
                    canvas.drawString(StringUtil.format("<0>", AppData.formatNumber((long)engine.matchScene.resultCounts[1])), rtw + 76 + 14 - 2, mwl + 3 + 26, 4);
            }
            if (mode2 == 14 || mode2 == 16 || mode2 == 15) {
                Area slot = engine.teams[battleState.selected[1]];
                int cmx2 = lowerPositions[1][0];
                int cmy2 = lowerPositions[1][1];
                if (mode2 == 15)
                    cmx2 = Geometry.interpolate(animFrame, 0, 4, lowerPositions[0][0], lowerPositions[1][0], true);
                else
                if (mode2 == 16)
                    cmx2 = Geometry.interpolate(animFrame, 0, 4, lowerPositions[1][0], lowerPositions[0][0], true);
                for (int i = 0; i < 6; i++)
                    AppData.drawSpriteRow(canvas, cmx2 + i * 33, cmy2, engine.fontNormal.sprites[45], engine.fontNormal.images[49], 0);

                AppData.drawSpriteRow(canvas, cmx2 + 198, cmy2, engine.fontNormal.sprites[45], engine.fontNormal.images[49], 1);
                canvas.setColor(Color2.rgb(255, 255, 255));
                canvas.drawArc((cmx2 + 107) - 1 - 8 - 1, (cmy2 + 47) - 8 - 1, 18F, 18F, 360F);
                canvas.drawLine(cmx2 + 107 - 1, cmy2, cmx2 + 107 - 1, cmy2 + 94 - 1);
                canvas.setColor(Color2.rgb(255, 255, 255));
                canvas.drawRect(cmx2, (cmy2 + 47) - 32, 35F, 65F);
                canvas.drawRect(cmx2, (cmy2 + 47) - 16, 17F, 32F);
                canvas.drawRect((cmx2 + 214) - 35, (cmy2 + 47) - 32, 34F, 65F);
                canvas.drawRect((cmx2 + 214) - 17, (cmy2 + 47) - 16, 16F, 32F);
                if (mode2 == 2 || mode2 == 3 || mode2 == 4) {
                    canvas.setColor(Color2.rgb(219, 255, 109));
                    canvas.fillRect(cmx2 + 35 + 0, cmy2 + 2, 48F, 90F);
                    canvas.setColor(Color2.rgb(255, 156, 40));
                    canvas.fillRect(cmx2 + 35 + 48, cmy2 + 2, 48F, 90F);
                    canvas.setColor(Color2.rgb(255, 56, 49));
                    canvas.fillRect(cmx2 + 35 + 96, cmy2 + 2, 48F, 90F);
                    canvas.setColor(Color2.rgb(85, 85, 85));
                    for (int i = 0; i <= 9; i++) {
                        int y1 = Geometry.interpolate(i, 0, 9, cmy2 + 2, (cmy2 + 94) - 1 - 2, true);
                        canvas.drawLine(cmx2 + 35, y1, ((cmx2 + 214) - 1) - 35, y1);
                    }

                    for (int i = 0; i <= 9; i++) {
                        int ll = Geometry.interpolate(i, 0, 9, ((cmx2 + 214) - 1) - 35, cmx2 + 35, true);
                        if (i % 3 == 0 && i != 0 && i != 9) {
                            canvas.setColor(Color2.rgb(59, 228, 255));
                            canvas.fillRect((ll + cmx2 - 13) - 1, cmy2 + 2, 3F, 90F);
                        } else {
                            canvas.setColor(Color2.rgb(85, 85, 85));
                            canvas.drawLine(ll + cmx2 - 13, cmy2 + 2, ll, (cmy2 + 94) - 1 - 2);
                        }
                    }

                }
                canvas.setColor(Color2.rgb(255, 255, 255));
                canvas.drawRect(cmx2, cmy2, 213F, 93F);
                int rc = cmx2 + 161;
                int cbout = cmy2 + 84;
                canvas.drawImage(engine.fontNormal.images[128], rc, cbout - 2);
                String buffConds[] = {
                    "\u901a\u5e38", "\u653b\u3081", "\u5b88\u308a"
                };
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString((new StringBuilder(String.valueOf(ArrayUtil.localize("\uff80\uff72\uff8c\uff9f"))))
                    .append(ArrayUtil.localize(buffConds[slot.range])).toString(), rc + 5 + 24, cbout + 2, 2);
                rc = cmx2 + 1;
                cbout = cmy2 + 84;
                // slot.agility (the team's formation) must be a valid index into formations.
                Policy scout = engine.formations[slot.agility];
                canvas.drawImage(engine.fontNormal.images[128], rc, cbout - 2);
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString(scout.name, rc + 36, cbout + 2, 2);
                for (int c = 0; c < lowerLayout.length; c++) {
                    int px = lowerLayout[c][0];
                    int py = lowerLayout[c][1];
                    px += cmx2 - 13;
                    int midx = (animFrame % 16) / 4;
                    if (lowerLayout[c][2] == 0)
                        setCamera(0, slot.height, slot.bonuses[lowerLayout[c][2]], midx, 2, 0, slot.id);
                    else
                        setCamera(0, slot.height, slot.bonuses[lowerLayout[c][2]], midx, 2, 3, slot.id);
                    drawUnit(canvas, px, py + 2);
                }

            }
        }
        canvas.resetClip();
        if (mode2 == 7) {
            int cmx = Geometry.interpolate(animFrame, 0, 3, 19, 0, true);
            canvas.clipRect(2F, 220F, 126F, 19F);
            ClubScreen.drawIcon(canvas, 172, 0, 0, 0, 11, 247 + cmx);
            canvas.drawImage(engine.fontNormal.images[180], 17F, 223 + cmx);
            canvas.resetClip();
        } else
        if (mode2 == 6) {
            if (displayMode2 != 0) {
                if (animStep < animLimits[1]) {
                    int midx = displayMode2 - 1;
                    int monw = 56;
                    int monh = 16;
                    int monx = Geometry.interpolate(animStep, 0, animLimits[0], -60, 0, true) - 1;
                    int mony = 121;
                    canvas.setColor(Color2.rgb(11, 192, 245));
                    canvas.drawRect(monx, mony, monw, monh);
                    canvas.setColor(Color2.rgb(15, 154, 255));
                    canvas.fillRect(monx + 1, mony + 1, monw - 1, monh - 1);
                    AppData.drawSpriteRow(canvas, monx + 1 + 1, mony + 1 + 1, engine.fontNormal.sprites[99], engine.fontNormal.images[182], midx);
                }
            }
        }
    }

   private static int[] defaultCellFlags = {25, 500, 30};
   public boolean alternateLayout;
   public int status;
   public int altFormationIndex;

   public final void layoutUnits(boolean alternate) {
      this.alternateLayout = alternate;
      Area table = this.engine.teams[this.battleState.selected[1]];
      // Precondition: actionArgs[1] indexes candidateList, and leftSlots and lowerLayout have at
      // least as many rows of 3 as the formations have positions.
      int[][] ownPositions = ((Policy) this.candidateList.elementAt(this.actionArgs[1])).matrix;
      int[][] enemyPositions = this.engine.formations[table.agility].matrix;
      if (this.mode2 == 11 || this.mode2 == 12) {
         ownPositions = this.engine.formations[this.altFormationIndex].matrix;
      }

      int enemyY = 0;
      if (this.mode2 == 14 || this.mode2 == 15 || this.mode2 == 16) {
         this.copyOffsets(table.shares, table.shares);
      }

      int ownY;
      int ownX;
      int enemyX = 0;
      if (!alternate) {
         ownX = basePos[0][0];
         ownY = basePos[0][1];
         if (this.mode2 == 1) {
            ownY = basePos[1][1];
         }
         if (this.mode2 == 9) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, basePos[0][1], basePos[1][1], true);
         }
         if (this.mode2 == 11) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
         }
         if (this.mode2 == 12) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
         }
         if (this.mode2 == 4) {
            ownY = basePos[1][1];
         }
         if (this.mode2 == 6) {
            ownY = altPos[1][1];
         }
         if (this.mode2 == 7) {
            ownY = altPos[1][1];
         }
         if (this.mode2 == 8) {
            ownY = altPos[1][1];
         }
         if (this.mode2 == 10) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, altPos[0][1], altPos[1][1], true);
         }
         if (this.mode2 == 13) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, altPos[1][1], altPos[0][1], true);
         }
      } else {
         ownX = basePos[1][0];
         ownY = basePos[1][1];
         enemyY = basePos[1][1];
         if (this.mode2 == 6) {
            ownY = altPos[1][1];
         } else if (this.mode2 == 7) {
            ownY = altPos[1][1];
         } else if (this.mode2 == 8) {
            ownY = altPos[1][1];
         } else if (this.mode2 == 10) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, basePos[1][1], altPos[1][1], true);
         } else if (this.mode2 == 13) {
            ownY = Geometry.interpolate(this.animFrame, 0, 4, altPos[1][1], basePos[1][1], true);
         }

         if (this.mode2 == 14) {
            ownX = scrollPositions[1][0];
            ownY = scrollPositions[1][1];
            enemyX = lowerPositions[1][0];
            enemyY = lowerPositions[1][1];
         } else if (this.mode2 == 15) {
            ownX = Geometry.interpolate(this.animFrame, 0, 4, scrollPositions[0][0], scrollPositions[1][0], true);
            enemyX = Geometry.interpolate(this.animFrame, 0, 4, lowerPositions[0][0], lowerPositions[1][0], true);
         } else if (this.mode2 == 16) {
            ownX = Geometry.interpolate(this.animFrame, 0, 4, scrollPositions[1][0], scrollPositions[0][0], true);
            enemyX = Geometry.interpolate(this.animFrame, 0, 4, lowerPositions[1][0], lowerPositions[0][0], true);
         } else {
            enemyX = 0;
         }
      }

      // Slot 0 is the leader; the others sit on a 10 x 10 grid inside a 214 x 94 area.
      for (int index = 0; index < ownPositions.length; index++) {
         if (index == 0) {
            this.leftSlots[index][0] = -1;
            this.leftSlots[index][1] = -1;
            this.leftSlots[index][2] = index;
         } else {
            this.leftSlots[index][0] = ownPositions[index][0];
            this.leftSlots[index][1] = ownPositions[index][1];
            this.leftSlots[index][2] = index;
         }

         int x;
         int y;
         if (index == 0) {
            x = ownX + 8;
            y = ownY + 47;
         } else {
            int column = Geometry.interpolate(this.leftSlots[index][1], 0, 9, ownX + 214 - 1 - 35, ownX + 35, true);
            int row = Geometry.interpolate(this.leftSlots[index][0], 0, 9, ownY + 2, ownY + 94 - 1 - 2, true);
            x = column - 8;
            y = row + 5;
         }
         this.leftSlots[index][0] = x;
         this.leftSlots[index][1] = y;
      }

      for (int index = 0; index < enemyPositions.length; index++) {
         if (index == 0) {
            this.lowerLayout[index][0] = -1;
            this.lowerLayout[index][1] = -1;
            this.lowerLayout[index][2] = index;
         } else {
            this.lowerLayout[index][0] = enemyPositions[index][0];
            this.lowerLayout[index][1] = enemyPositions[index][1];
            this.lowerLayout[index][2] = index;
         }

         int x;
         int y;
         if (index == 0) {
            x = enemyX + 214 - 8;
            y = enemyY + 47;
         } else {
            int column = Geometry.interpolate(this.lowerLayout[index][1], 0, 9, enemyX + 35, enemyX + 214 - 1 - 35, true);
            int row = Geometry.interpolate(this.lowerLayout[index][0], 0, 9, enemyY + 94 - 1 - 2, enemyY + 2, true);
            x = column + 8;
            y = row - 5;
         }
         this.lowerLayout[index][0] = x;
         this.lowerLayout[index][1] = y;
      }

      if (this.mode2 == 8) {
         // Two units trade places.
         int[] first = (int[]) this.lanes[this.actionArgs[5] / 10].elementAt(this.actionArgs[5] % 10);
         int[] second = (int[]) this.lanes[this.actionArgs[6] / 10].elementAt(this.actionArgs[6] % 10);
         int firstIndex = first[2];
         int secondIndex = second[2];
         int firstX = this.leftSlots[firstIndex][0];
         int secondX = this.leftSlots[secondIndex][0];
         int firstY = this.leftSlots[firstIndex][1];
         int secondY = this.leftSlots[secondIndex][1];
         this.leftSlots[firstIndex][0] = Geometry.interpolate(this.animFrame, 0, 6, firstX, secondX, true);
         this.leftSlots[firstIndex][1] = Geometry.interpolate(this.animFrame, 0, 6, firstY, secondY, true);
         this.leftSlots[secondIndex][0] = Geometry.interpolate(this.animFrame, 0, 6, secondX, firstX, true);
         this.leftSlots[secondIndex][1] = Geometry.interpolate(this.animFrame, 0, 6, secondY, firstY, true);
      } else if (this.mode2 == 4) {
         // Units standing on the two given grid cells move toward each other's cell.
         int first = -1;
         int second = -1;
         for (int index = 1; index < ownPositions.length; index++) {
            first = ownPositions[index][0] == this.actionArgs[2] / 10 && ownPositions[index][1] == this.actionArgs[2] % 10 ? index : first;
            second = ownPositions[index][0] == this.actionArgs[3] / 10 && ownPositions[index][1] == this.actionArgs[3] % 10 ? index : second;
         }

         int firstX;
         int firstY;
         if (first != -1) {
            firstX = this.leftSlots[first][0];
            firstY = this.leftSlots[first][1];
         } else {
            int column = Geometry.interpolate(this.actionArgs[2] % 10, 0, 9, ownX + 214 - 1 - 35, ownX + 35, true);
            int row = Geometry.interpolate(this.actionArgs[2] / 10, 0, 9, ownY + 2, ownY + 94 - 1 - 2, true);
            firstX = column - 8;
            firstY = row + 5;
         }

         int secondY;
         int secondX;
         if (second != -1) {
            secondX = this.leftSlots[second][0];
            secondY = this.leftSlots[second][1];
         } else {
            int column = Geometry.interpolate(this.actionArgs[3] % 10, 0, 9, ownX + 214 - 1 - 35, ownX + 35, true);
            secondY = Geometry.interpolate(this.actionArgs[3] / 10, 0, 9, ownY + 2, ownY + 94 - 1 - 2, true) + 5;
            secondX = column - 8;
         }

         if (first != -1) {
            this.leftSlots[first][0] = Geometry.interpolate(this.animFrame, 0, 6, firstX, secondX, true);
            this.leftSlots[first][1] = Geometry.interpolate(this.animFrame, 0, 6, firstY, secondY, true);
         }
         if (second != -1) {
            this.leftSlots[second][0] = Geometry.interpolate(this.animFrame, 0, 6, secondX, firstX, true);
            this.leftSlots[second][1] = Geometry.interpolate(this.animFrame, 0, 6, secondY, firstY, true);
         }
      }

      // Sort both sides by y so that nearer units are drawn last.
      for (int outer = 0; outer < this.leftSlots.length - 1; outer++) {
         for (int inner = this.leftSlots.length - 1; inner > outer; inner--) {
            if (this.leftSlots[outer][1] > this.leftSlots[inner][1]) {
               int swapX = this.leftSlots[inner][0];
               this.leftSlots[inner][0] = this.leftSlots[outer][0];
               this.leftSlots[outer][0] = swapX;
               int swapY = this.leftSlots[inner][1];
               this.leftSlots[inner][1] = this.leftSlots[outer][1];
               this.leftSlots[outer][1] = swapY;
               int swapIndex = this.leftSlots[inner][2];
               this.leftSlots[inner][2] = this.leftSlots[outer][2];
               this.leftSlots[outer][2] = swapIndex;
            }
         }
      }

      for (int outer = 0; outer < this.lowerLayout.length - 1; outer++) {
         for (int inner = this.lowerLayout.length - 1; inner > outer; inner--) {
            if (this.lowerLayout[outer][1] > this.lowerLayout[inner][1]) {
               int swapX = this.lowerLayout[inner][0];
               this.lowerLayout[inner][0] = this.lowerLayout[outer][0];
               this.lowerLayout[outer][0] = swapX;
               int swapY = this.lowerLayout[inner][1];
               this.lowerLayout[inner][1] = this.lowerLayout[outer][1];
               this.lowerLayout[outer][1] = swapY;
               int swapIndex = this.lowerLayout[inner][2];
               this.lowerLayout[inner][2] = this.lowerLayout[outer][2];
               this.lowerLayout[outer][2] = swapIndex;
            }
         }
      }
   }

   public final int[] findFreeSlot(int var1) {
      if (var1 != this.count - 1) {
         Mission mission = this.engine.leagues[this.activeIndex];
         this.rotateRing(var1);

         for (int index = 0; index < this.pairs.length; index++) {
            if (mission.steps[this.pairs[index][0]] == 0) {
               this.lineup[0] = this.pairs[index][1];
               this.lineup[1] = 0;
               return this.lineup;
            }
            if (mission.steps[this.pairs[index][1]] == 0) {
               this.lineup[0] = this.pairs[index][0];
               this.lineup[1] = 1;
               return this.lineup;
            }
         }
         return null;
      }
      return null;
   }

   public final int[] fillFrame(int var1, int var2) {
      this.outBuffer[var1][0] = (int)ringCorners[var2][0].x;
      this.outBuffer[var1][1] = (int)ringCorners[var2][0].z;
      this.outBuffer[var1][2] = (int)ringRects[var2][2];
      this.outBuffer[var1][3] = (int)ringRects[var2][3];
      return this.outBuffer[var1];
   }

   public final void addStat(int var1, int var2) {
      this.bonuses[var1] = AppData.clamp(this.bonuses[var1] + var2, 0, 999);
   }

   public final int[] findSlotRow(int var1) {
      Mission var2 = this.engine.leagues[this.activeIndex];

      for(int var3 = 0; var3 < var2.steps.length; ++var3) {
         if (var2.steps[var3] == var1) {
            return this.counters[var3];
         }
      }

      return null;
   }

   public final void reduceStat(int var1, int var2) {
      this.bonuses[var1] = AppData.clamp(this.bonuses[var1] - var2, 0, 999);
   }

   public final void refreshLists() {
      if (this.events.size() > 0) {
         this.events.removeAllElements();
      }

      for (int index = 0; index < this.order.length; index++) {
         Soldier building = this.buildings[this.order[index]];
         this.events.addElement(building);
      }

      for (int row = 0; row < this.cells.length; row++) {
         for (int column = 0; column < this.cells[row].length; column++) {
            this.cells[row][column].prepare();
         }
      }

      for (int index = 0; index < this.blocks.length; index++) {
         this.blocks[index].dampSpinOnFloor();
      }
   }

   /**
    * Starts the league run of the active entrant from its first step.
    */
   public final void startPhase() {
      this.cursorCol = 0;
   }

   public final void setState(int var1) {
      this.displayMode = var1;
   }

   public final boolean hasStatAtLeast(int var1, int var2) {
      return this.bonuses[var1] >= var2;
   }

   public final void resetBattle() {
      if (this.roster.size() > 0) {
         this.roster.removeAllElements();
      }

      for (int index = 0; index < this.engine.athletes.length; index++) {
         Player player = this.engine.athletes[index];
         if (BitFlags.has(player.flags, 1)) {
            Player.activate(player.id);
            player.starter = false;
         }
      }

      this.engine.teams[0].addGauge(0);
      this.flags = 1000;
      this.difficulty = 0;
      this.engine.teams[0].height = this.draws;
      this.engine.teams[0].count = ROUND_TIMES[this.draws];
      this.engine.teams[0].width = this.draws;

      for (int index = 0; index < this.engine.teams.length; index++) {
         if (index != 0) {
            Area table = this.engine.teams[index];
            if (table.width == this.draws) {
               table.height = 8;
               table.count = ROUND_TIMES[8];
               table.width = 8;
            }
         }
      }

      this.displayMode = 2;
      this.activeIndex = 0;
      for (int index = 0; index < this.engine.leagues.length; index++) {
         if (BitFlags.has(this.engine.leagues[index].flags, 1)) {
            this.activeIndex = index;
            break;
         }
      }

      this.initTables();
      this.cellFlags = new int[3];

      for (int index = 0; index < this.cellFlags.length; index++) {
         this.cellFlags[index] = defaultCellFlags[index];
      }

      for (int index = 0; index < this.bonuses.length; index++) {
         this.addStat(index, 10);
      }

      this.phase = 1;
      this.colCount = 0;
      this.lastIndex = -1;
      this.columns = 0;

      for (int index = 0; index < this.columns2.length; index++) {
         this.columns2[index].setup(Player2.flags[index]);
         this.columns2[index].position = (int[]) StageMap.lotCells[index].clone();
         if (Player2.lowDefaults[index] != -1) {
            this.columns2[index].pageIndex = Player2.lowDefaults[index];
            this.columns2[index].setState(1);
         }
      }

      for (int index = 0; index < this.engine.formations.length; index++) {
         Policy policy = this.engine.formations[index];
         policy.level = 0;
         if (BitFlags.has(policy.flags, 1)) {
            policy.level = 1;
         }
      }

      for (int index = 0; index < this.engine.tradePlayers.length; index++) {
         Facility facility = this.engine.tradePlayers[index];
         if (facility.level != 2) {
            facility.level = 0;
            if (BitFlags.has(facility.flags, 1)) {
               facility.level = 1;
            }
         }
      }

      for (int index = 0; index < this.engine.sponsors.length; index++) {
         this.engine.sponsors[index].begin();
      }

      for (int index = 0; index < this.engine.supervisors.length; index++) {
         this.engine.supervisors[index].refreshStatus();
      }

      for (int index = 0; index < this.engine.questMatches.length; index++) {
         app.battle.model.Stage stage = this.engine.questMatches[index];
         stage.selection = 0;
         stage.progress = 0;
         if (BitFlags.has(stage.flags, 1)) {
            stage.setSelection(1);
         }
      }

      for (int index = 0; index < this.engine.badges.length; index++) {
         this.engine.badges[index].reset();
      }

      for (int index = 0; index < this.engine.fanActs.length; index++) {
         this.engine.fanActs[index].begin();
      }

      for (int index = 0; index < this.engine.fanBonuses.length; index++) {
         this.engine.fanBonuses[index].reset();
      }

      for (int index = 0; index < this.engine.tenants.length; index++) {
         this.engine.tenants[index].reset();
      }

      for (int index = 0; index < this.engine.leagues.length; index++) {
         Mission mission = this.engine.leagues[index];
         mission.status = 0;
         if (BitFlags.has(mission.flags, 1)) {
            mission.markStarted();
         }
         mission.attempts = -1;
      }

      // Restore the saved state blocks, one per kind of slot.
      try {
         if (this.engine.gameData.records[0].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.records[0]);
               for (int index = 0; index < this.engine.athletes.length; index++) {
                  Player player = this.engine.athletes[index];
                  player.fatigue = SaveCodec.readInt(stream);
                  for (int stat = 0; stat < player.pendingStats.length; stat++) {
                     player.pendingStats[stat] = SaveCodec.readInt(stream);
                  }
                  player.setFatigue(player.fatigue);
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.records[1].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.records[1]);
               for (int index = 0; index < this.engine.formations.length; index++) {
                  Policy policy = this.engine.formations[index];
                  if (SaveCodec.readBoolean(stream)) {
                     policy.unlock();
                     policy.unlocked = false;
                  }
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.records[2].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.records[2]);
               for (int index = 0; index < this.engine.tenants.length; index++) {
                  this.engine.tenants[index].recalculate(SaveCodec.readInt(stream));
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.records[3].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.records[3]);
               for (int index = 0; index < this.engine.supervisors.length; index++) {
                  this.engine.supervisors[index].setLevel(SaveCodec.readInt(stream));
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.records[4].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.records[4]);
               for (int index = 0; index < this.engine.tradePlayers.length; index++) {
                  Facility facility = this.engine.tradePlayers[index];
                  if (SaveCodec.readBoolean(stream)) {
                     Player owner = Facility.world.athletes[facility.capacity];
                     if (getInstance().roster.indexOf(owner) != -1) {
                        facility.setLevel(2);
                        facility.enabled = false;
                     } else {
                        facility.setLevel(1);
                        facility.enabled = false;
                     }
                  }
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      Policy.applyTiers();
      this.engine.textManager.reset();
      reset();
      this.engine.fieldMap.refresh();
      // The camera and its target start at the ground's start position.
      this.bounds[0] = (int) StageMap.startPosition[0];
      this.bounds[1] = (int) StageMap.startPosition[1];
      CameraController.cameraPos.x = this.bounds[0];
      CameraController.cameraPos.y = this.bounds[1];
      CameraController.target.x = this.bounds[0];
      CameraController.target.y = this.bounds[1];
      CameraController.lastCamPos.copyFrom(CameraController.cameraPos);
      Training var24 = this.engine.supervisors[this.depth];
      this.battleField = new Soldier(2);
      this.battleField.initialize(0, 0);
      this.battleField.minLevel = var24.minLevel;
      this.battleField.maxLevel = var24.maxLevel;
      this.battleField.actionFrame = 0;
      // The manager stands idle at the first point on the ground.
      this.battleField.position.copyFrom(StageMap.startPositions[1]);
      this.battleField.reset();
      this.engine.athletes[0].attach(this.battleField);
   }

   public final float getScale(int var1) {
      float var2 = (float)scaleCost(var1) / this.flags;
      return var2 >= 1.0F ? Geometry.interpolate(var2, 1.0F, 3.0F, 1.0F, 1.5F, true) : Geometry.interpolate(var2, 1.0F, 0.33333334F, 1.0F, 0.2F, true);
   }

   public final void collectSideUnits() {
      int lowerCount = 0;
      int upperCount = 0;

      for (int index = 0; index < this.engine.athletes.length; index++) {
         Player player = this.engine.athletes[index];
         if (BitFlags.has(player.flags, 4)) {
            this.partyLists[0][upperCount] = player;
            upperCount++;
         } else if (BitFlags.has(player.flags, 8)) {
            this.partyLists[1][lowerCount] = player;
            lowerCount++;
         }
      }
   }

   /**
    * Tables are sized from the active mission's steps. pairs holds count / 2 entries, so with an
    * odd count the last step has no pair. The mission's counters must be at least as long as its
    * steps.
    */
   // Sizes the round pairs for the league at activeIndex; load stores neither pairs nor
   // pairResults, and reads count, counters and cellInfo after this runs.
   private void init() {
      Mission league = this.engine.leagues[this.activeIndex];
      this.pairs = new int[league.steps.length / 2][2];
      this.pairResults = new int[league.steps.length / 2][2];
   }

   public final void initTables() {
      Mission var5 = this.engine.leagues[this.activeIndex];
      this.cursorRow = 0;
      this.cursorCol = 0;
      this.count = var5.steps.length;
      this.pairs = (int[][])Array.newInstance(Integer.TYPE, this.count / 2, 2);
      this.pairResults = (int[][])Array.newInstance(Integer.TYPE, this.count / 2, 2);
      this.counters = (int[][])Array.newInstance(Integer.TYPE, this.count, 9);
      this.cellInfo = (int[][])Array.newInstance(Integer.TYPE, this.count, 3);

      int var2;
      for(var2 = 0; var2 < this.cellInfo.length; ++var2) {
         this.cellInfo[var2][0] = var5.counters[var2];
      }

      for(var2 = 0; var2 < this.counters.length; ++var2) {
         this.counters[var2][8] = var5.steps[var2];
         this.counters[var2][7] = var2 + 1;
      }

      this.rotateRing(this.cursorCol);
   }

    private static final int OP_FADE_IN = 0;
    private static final int OP_READY = 1;
    private static final int OP_MOVE = 2;
    public int myTeamId;
    public int formationIndex;

    public final float computeBarScale(int index)
    {
        float ratio = (float)this.scaleCost(index);
        ratio /= (float)this.flags;
        return (double)ratio >= 1.0D ? Geometry.interpolate(ratio, 1.0F, 3.0F, 1.0F, 0.8F, true) : Geometry.interpolate(ratio, 1.0F, 0.33333334F, 1.0F, 0.6F, true);
    }

    public final boolean advanceTick(){
        this.resolveRound();
        ++this.cursorCol;
        boolean finished;
        if(this.cursorCol == this.count - 1)
        {
            this.finishTurn();
            finished = true;
        }
        else
        {
            finished = false;
        }

        return finished;
    }

    public final void resetCounters()
    {
        for(int team = 0; team < this.roster.size(); ++team)
        {
            ((Player)this.roster.elementAt(team)).redCards = 0;
        }

        for(int slot = 0; slot < this.engine.teams.length; ++slot)
        {
            Area table = this.engine.teams[slot];

            for(int i = 0; i < table.counts.length; ++i)
            {
                table.counts[i] = 0;
            }
        }

    }

    public final void setFlag(int flag)
    {
        this.flagBits = BitFlags.set(this.flagBits, flag);
    }

    public final void addAttempts(int index, int cnt)
    {
        this.cellTriples[this.engine.saveState.values[2]][index][0] += cnt;
    }

    public final void finishTurn()
    {
        Mission mission = this.engine.leagues[this.activeIndex];
        if(this.cursorCol == this.count - 1)
        {
            this.resetCounters();
            int[] row = findSlotRow(0);
            if ( row[7] == 1) {
                if ( mission.bestScore != 4) {
                    engine.runEventsFrom(mission.routes, null, null, 0, 0, -1);
                } else {
                    engine.runEventsFrom(mission.events, null, null, 0, 0, -1);
                }
                Skill slot = null;
                // A mission.difficulty outside 0..4 leaves no reward slot, and a slot whose status
                // is no longer 0 keeps the indices recorded at its first completion.
                if ( mission.difficulty == 0) {
                    slot = engine.fanBonuses[Skill.slotFlag8];
                } else if ( mission.difficulty == 1) {
                    slot = engine.fanBonuses[Skill.slotFlag16];
                } else if ( mission.difficulty == 2) {
                    slot = engine.fanBonuses[Skill.slotFlag32];
                } else if ( mission.difficulty == 3) {
                    slot = engine.fanBonuses[Skill.slotFlag64];
                } else if ( mission.difficulty == 4) {
                    slot = engine.fanBonuses[Skill.slotFlag128];
                }
                if ( slot != null && slot.status == 0) {
                    slot.markDone();
                    slot.stats[0] = engine.saveState.values[1];
                    slot.stats[1] = engine.saveState.values[2];
                    slot.stats[2] = engine.saveState.values[3];
                }
            } else {
                engine.runEventsFrom(mission.triggers, new StringBuilder().append(row[7]).toString(), null, 0, 0, -1);
            }
            mission.updateBest(1);
            if ( row[7] > 0 && row[7] <= 3) {
                if ( row[7] == 1) {
                    mission.updateBest(4);
                } else if ( row[7] == 2) {
                    mission.updateBest(3);
                } else if ( row[7] == 3) {
                    mission.updateBest(2);
                }
            }
            mission.attempts = row[7];
            for(int i = 0; i < this.counters.length; ++i)
            {
                int value = this.counters[i][8];
                int rank = this.counters[i][7];
                mission.counters[rank - 1] = value;
            }
            this.displayMode = 2;
        }
    }

    public final void addFailures(int index, int cnt)
    {
        this.cellTriples[this.engine.saveState.values[2]][index][1] += cnt;
    }

    public final boolean hasFlag(int flag)
    {
        return BitFlags.has(this.flagBits, flag);
    }

    public final void advanceNode() {
        columns++;
        app.battle.model.Stage stage = this.engine.questMatches[lastIndex];
        stage.raiseProgress( 1);
        if (battleState.score[0] > battleState.score[1]) {
            if ( columns == stage.requirements.length) {
                lastIndex = -1;
                engine.textManager.reset();
                if (battleState.score[0] > battleState.score[1]) {
                    if ( stage.progress != 4) {
                        engine.runEventsFrom(stage.rewardTable, null, null, 0, 0, -1);
                    } else {
                        engine.runEventsFrom(stage.bonusTable, null, null, 0, 0, -1);
                    }
                    stage.raiseProgress( 4);
                }
                displayMode = 2;
            } else {
                engine.openScreen( 134, stage.title, null);
            }
        } else {
            if ( battleState.score[0] == battleState.score[1]) {
                engine.openScreen( 135, null, null);
            } else if ( !engine.hasFlag( 136)) {
                engine.openScreen( 136, null, null);
            } else {
                engine.openScreen( 137, null, null);
            }

            displayMode = OP_MOVE;
        }
    }

    public final void resolveRound()
    {
        Mission stadium = this.engine.leagues[this.activeIndex];
        this.rotateRing(this.cursorCol);
        int pair = 0;

        while(pair < this.pairs.length)
        {
            int first = this.pairs[pair][0];
            int second = this.pairs[pair][1];
            int firstId = stadium.steps[first];
            int secondId = stadium.steps[second];
            Area firstTable = this.engine.teams[firstId];
            Area secondTable = this.engine.teams[secondId];
            int firstScore = rollLevel(firstTable.duration, secondTable.delay);
            int secondScore = rollLevel(secondTable.duration, firstTable.delay);
            if(stadium.steps[first] == 0 || stadium.steps[second] == 0)
            {
                if(stadium.steps[first] == 0)
                {
                    firstScore = this.battleState.score[0];
                    secondScore = this.battleState.score[1];
                }
                else
                {
                    firstScore = this.battleState.score[1];
                    secondScore = this.battleState.score[0];
                }
            }

            this.pairResults[pair][0] = firstScore;
            this.pairResults[pair][1] = secondScore;
            this.counters[first][4] += firstScore;
            this.counters[first][5] += secondScore;
            this.counters[first][6] = this.counters[first][4] - this.counters[first][5];
            this.counters[second][4] += secondScore;
            this.counters[second][5] += firstScore;
            this.counters[second][6] = this.counters[second][4] - this.counters[second][5];
            if(firstScore > secondScore)
            {
                this.bumpCounter(0, first);
                this.bumpCounter(2, second);
            }
            else if(firstScore == secondScore)
            {
                this.bumpCounter(1, first);
                this.bumpCounter(1, second);
            }
            else
            {
                this.bumpCounter(0, second);
                this.bumpCounter(2, first);
            }

            if(firstId == 0)
            {
                firstTable.roll(firstScore, true);
            }
            else
            {
                firstTable.roll(firstScore, false);
            }

            if(secondId == 0)
            {
                secondTable.roll(secondScore, true);
            }
            else
            {
                secondTable.roll(secondScore, false);
            }

            ++pair;
        }

        for(int row = 0; row < this.cellInfo.length; ++row)
        {
            this.cellInfo[row][0] = stadium.steps[row];
            this.cellInfo[row][1] = this.counters[row][0];
            this.cellInfo[row][2] = this.counters[row][6];
        }

        int i = 0;

        // Sort by points, then by goal difference, and store each rank.
        while(true)
        {
            if(i >= this.cellInfo.length - 1)
            {
                for(int rank = 0; rank < this.cellInfo.length; ++rank)
                {
                    this.findSlotRow(this.cellInfo[rank][0])[7] = rank + 1;
                }

                return;
            }

            for(int j = this.cellInfo.length - 1; j > i; --j)
            {
                if(this.cellInfo[j][1] > this.cellInfo[i][1] || this.cellInfo[j][1] == this.cellInfo[i][1] && this.cellInfo[j][2] > this.cellInfo[i][2])
                {
                    int swapId = this.cellInfo[i][0];
                    this.cellInfo[i][0] = this.cellInfo[j][0];
                    this.cellInfo[j][0] = swapId;
                    int swapPoints = this.cellInfo[i][1];
                    this.cellInfo[i][1] = this.cellInfo[j][1];
                    this.cellInfo[j][1] = swapPoints;
                    int swapDiff = this.cellInfo[i][2];
                    this.cellInfo[i][2] = this.cellInfo[j][2];
                    this.cellInfo[j][2] = swapDiff;
                }
            }

            ++i;
        }
    }

    public final void applyResult()
    {
        Area slot8 = engine.teams[battleState.selected[0]];
        Area slot9 = engine.teams[battleState.selected[1]];
        int score0 = battleState.score[0];
        int score1 = battleState.score[1];
        boolean home = score0 > score1;
        boolean spun = score0 == score1;
        int stadiumMode = displayMode;
        int diff = slot8.gauge - slot9.gauge;
        int prev = slot8.gauge;
        slot8.addGauge(home?(diff >= 0 ? Geometry.interpolate( diff, 0, 50, 5, 1, true) + 0 :
                Geometry.interpolate( diff, 0, -50, 5, 30, true) + 0) :
                (spun?Geometry.interpolate( diff, -50, 50, 6, -3, true) + 0:
                        Geometry.interpolate( diff, -50, 50, 0, -6, true) + 0));
        lastDelta = Geometry.interpolate( slot8.gauge - prev, -20, 20, 0, 1000, true);
        if (home) {
            baseY++;
        } else {
            baseY = 0;
        }
        seed += (long) engine.matchScene.resultCounts[OP_FADE_IN];
        cellIndex[engine.saveState.values[2]] += engine.matchScene.resultCounts[0];

        for(int slot = 0; slot < 11; ++slot)
        {
            Player members = (Player)this.roster.elementAt(slot);
            members.injuryDays += 1;
            int count = 0;

            for(int j = 0; j < this.battleState.scoreHistory.size(); ++j)
            {
                count = ((Integer)this.battleState.scoreHistory.elementAt(j)).intValue() == members.id ? count + 1 : count;
            }

            if(count > 0)
            {
                members.assists += 1;
            }
            else
            {
                members.assists = 0;
            }

            if(stadiumMode == 0)
            {
                members.redCards += count;
            }

            members.yellowCards += count;
        }

        if(home)
        {
            this.engine.supervisors[this.depth].seed += 1;
        }

        app.battle.model.Unit.adjustProgress();
        if(home)
        {
            this.addStat2(OP_READY, 1);
        }
        else if(spun)
        {
            this.addStat2(2, 1);
        }
        else
        {
            this.addStat2(3, 1);
        }

        // Each entry holds a running number and opponent * 10000 + own score * 100 + opponent score.
        int[] entry = new int[2];
        int opponent = this.battleState.selected[1];
        int ownScore = this.battleState.score[0];
        int otherScore = this.battleState.score[1];
        ++this.frameTime;
        entry[OP_FADE_IN] = this.frameTime;
        entry[OP_READY] = opponent * 10000 + ownScore * 100 + otherScore;
        this.history2.addElement(entry);
        if(this.history2.size() >= 50)
        {
            this.history2.removeElementAt(0);
        }

        int points = this.engine.matchScene.resultCounts[0];
        this.idList.addElement(new Integer(points));
        if(this.idList.size() > 10)
        {
            this.idList.removeElementAt(0);
        }

    }

    public final void lockUnits()
    {
        int row;
        for(row = 0; row < this.cells.length; ++row)
        {
            for(int col = 0; col < this.cells[row].length; ++col)
            {
                this.cells[row][col].setState(13);
            }
        }

        int index;
        for(index = 0; index < this.buildings.length; ++index)
        {
            Soldier animation = this.buildings[index];
            animation.flags = BitFlags.clear(animation.flags, 131072);
        }

        this.distribute(false);

        for(row = 0; row < this.cells.length; ++row)
        {
            for(index = 0; index < this.cells[row].length; ++index)
            {
                this.cells[row][index].setState(14);
            }
        }

    }

    public final void stepAll()
    {
        int i,j;
        for( i = 0; i < this.cells.length; ++i)
        {
            for(j = 0; j < this.cells[i].length; ++j)
            {
                this.cells[i][j].update();
            }
        }

        this.battleField.update();
    }

    public final void drawAll()
    {
        int i,j;
        for( i = 0; i < this.cells.length; ++i)
        {
            for(j = 0; j < this.cells[i].length; ++j)
            {
                this.cells[i][j].advance();
            }
        }

        this.battleField.drawSprite();
    }

    public final void reset()
    {
        this.origin.copyFrom(StageMap.startPositions[0]);
        this.selectedSlot = 0;
        this.pendingEvents.addElement(StageMap.startPositions[1]);
        this.extraValue = 0;
        GameForm.ticks = 0;
    }

    public final void updateMovement()
    {
        if(this.selectedSlot == OP_FADE_IN)
        {
            ++this.extraValue;
            this.extraValue %= Integer.MAX_VALUE;
            int[] originBox = this.fillFrame(OP_FADE_IN, 5);
            int[] targetBox = this.fillFrame(OP_READY, 5);
            this.destination.copyFrom((Vector3)this.pendingEvents.firstElement());
            if(Geometry.rectsOverlap(this.origin.x + originBox[OP_FADE_IN], this.origin.z + originBox[OP_READY], originBox[2], originBox[3], this.destination.x + targetBox[OP_FADE_IN], this.destination.z + targetBox[OP_READY], targetBox[2], targetBox[3]))
            {
                this.pendingEvents.removeElementAt(OP_FADE_IN);
                if(this.pendingEvents.size() == 0)
                {
                    this.selectedSlot = OP_READY;
                    this.buffer = new int[this.roster.size()];

                    for(int i = 0; i < this.buffer.length; ++i)
                    {
                        Player player = (Player)this.roster.elementAt(i);
                        this.buffer[i] = player.id;
                    }

                    this.bufferSize = this.phase;
                    int[] dims = new int[] { this.bufferSize, 4 };
                    this.cells = (Stage2[][])Array.newInstance(Stage2.class, dims);
                    dims = new int[] { this.bufferSize, 4 };
                    this.cellMap = (int[][])Array.newInstance(Integer.TYPE, dims);

                    int row;
                    int col;
                    for(row = 0; row < this.cells.length; ++row)
                    {
                        for(col = 0; col < this.cells[row].length; ++col)
                        {
                            this.cells[row][col] = new Stage2();
                            this.cells[row][col].startPhase(row, col);
                        }
                    }

                    this.distribute(true);

                    this.mode = OP_FADE_IN;

                    for(row = 0; row < this.cells.length; ++row)
                    {
                        for(col = 0; col < this.cells[row].length; ++col)
                        {
                            this.cells[row][col].setState(11);
                        }
                    }

                    return;
                }
            }
            else
            {
                float distance = (float)Math.sqrt((double)((this.destination.x - this.origin.x) * (this.destination.x - this.origin.x) + (this.destination.z - this.origin.z) * (this.destination.z - this.origin.z)));
                this.pointB.x = (this.destination.x - this.origin.x) * 10.0F / distance;
                this.pointB.z = (this.destination.z - this.origin.z) * 10.0F / distance;
                this.origin.x += this.pointB.x;
                this.origin.z += this.pointB.z;
                CameraController.worldToScreen(this.pointB, this.rangeA);
                this.rangeA[OP_FADE_IN] -= CameraController.centerScreen[OP_FADE_IN];
                this.rangeA[OP_READY] -= CameraController.centerScreen[OP_READY];
                if(this.rangeA[OP_FADE_IN] > 0)
                {
                    if(this.rangeA[OP_READY] > 0)
                    {
                        this.facing = OP_FADE_IN;
                    }
                    else
                    {
                        this.facing = OP_READY;
                    }
                }
                else if(this.rangeA[OP_READY] > 0)
                {
                    this.facing = 3;
                }
                else
                {
                    this.facing = 2;
                }
            }
        }
    }

    public final void drawCursor()
    {
        CameraController.worldToScreenPoint(this.origin, this.laneB);
        this.engine.addCellSprite(8, OP_FADE_IN, this.laneB[OP_READY] + 10, 42, 38, this.facing, this.laneB[OP_FADE_IN], this.laneB[OP_READY], OP_FADE_IN);
        int frame = this.extraValue % 12 / 6;
        if(frame == OP_READY)
        {
            if(this.facing == 0 || this.facing == 1)
            {
                frame = 5;
            }
            else {
                frame = 4;
            }

            this.engine.addCellSprite(8, OP_FADE_IN, this.laneB[OP_READY] + 10 + 1, 42, 38, frame, this.laneB[OP_FADE_IN], this.laneB[OP_READY], OP_FADE_IN);
        }

    }

    public final void clearState()
    {
        for(int i = 0; i < this.columns2.length; ++i)
        {
            if(this.columns2[i].items.size() > 0)
            {
                this.columns2[i].items.removeAllElements();
            }
        }

        this.cells = (Stage2[][])Array.newInstance(Stage2.class, new int[] { 0, 0 });
        this.buildings = new Soldier[0];
        this.blocks = new Ball[0];
        this.buffer = new int[0];
        this.cellMap = (int[][])Array.newInstance(Integer.TYPE, new int[] { 0, 0 });
        this.events = new Vector();
        this.engine.clearEffects();
    }

    /**
     * The home screen closes: the effects it queued over the grounds are dropped; the board's own
     * state stays for its return.
     */
    public final void release()
    {
        this.engine.clearEffects();
    }

    public final int getPhase()
    {
        return this.displayMode;
    }

    public final void shiftHistory()
    {
        int stat;
        for(stat = 0; stat < 9; ++stat)
        {
            if(stat == 0)
            {
                this.addStat2(stat, (int)this.engine.saveState.longs[OP_FADE_IN]);
            }
            else if(stat != 1 && stat != 2 && stat != 3)
            {
                if(stat >= 4 && stat <= 7)
                {
                    this.addStat2(stat, this.bonuses[stat - 4]);
                }
                else if(stat == 8)
                {
                    this.addStat2(stat, this.engine.teams[OP_FADE_IN].gauge);
                }
            }
        }

        for(stat = this.history.length - 1; stat > 0; --stat)
        {
            for(int col = 0; col < this.history[stat].length; ++col)
            {
                this.history[stat][col] = this.history[stat - 1][col];
            }
        }

        for(stat = 0; stat < this.history[OP_FADE_IN].length; ++stat)
        {
            this.history[OP_FADE_IN][stat] = 0;
        }

    }

    public final void clearCounters()
    {
        for(int i = 0; i < this.cellTriples.length; ++i)
        {
            for(int j = 0; j < this.cellTriples[i].length; ++j)
            {
                this.cellTriples[i][j][OP_FADE_IN] = 0;
                this.cellTriples[i][j][OP_READY] = 0;
            }
        }

    }

    public final void clearTotals()
    {
        for(int i = 0; i < this.cellIndex.length; ++i)
        {
            this.cellIndex[i] = 0;
        }

    }
}
