/*
 * Drives an in-game editor with three modes, each split into pages. Mode 0 inspects and tunes the
 * match field. Mode 1 edits save values, unlocks, tactic constants, sounds and a test match. Mode
 * 2 browses history and opens other screens. On each call, execute reads key state, cycles the
 * mode on code 1, and either handles mode 0 itself or calls updateParamPage or updateScenePage;
 * draw2 then renders the same mode and page. load must run first, because it fetches the
 * BattleBoard, allocates drawShotMap's buffers and seeds the team and sound fields. Edits write
 * straight into shared game objects and static tables.
 */
package app.form;

import app.battle.model.Player;
import app.battle.model.Badge;
import app.battle.model.Area;
import app.battle.model.Facility2;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.Skill;
import app.data.AppData;
import app.game.BallController;
import app.game.BattleBoard;
import app.game.CameraController;
import app.game.Geometry;
import app.game.Side;
import app.game.StageMap;
import app.game.StageMap2;
import app.game.Unit;
import app.game.Vector3;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.ViewManager;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.StringUtil;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Members used here but not declared, such as game, screen, manager, app and pushScreen, come from
 * BaseForm's hierarchy. Pages share one layout: a header row 0 that switches page, labels at x 20,
 * values at x 120, rows 14 pixels apart from y 10, and a marker at x 5 on the cursor row. On most
 * pages, codes 131072 and 524288 move the cursor, 65536 and 262144 step a value down and up,
 * 1048576 confirms, and AppData.isAvailable(2) closes the screen.
 */
public final class DebugScreen extends BaseForm {
    /**
     * Side (0 or 1) and value kind (0..5) inspected on field page 2. Both are static, so the
     * choice outlives this instance.
     */
    private static int checkTeam;
    private static int checkItem;
    /**
     * sponsorMaxFlag to facilityLvMaxFlag serve rows 10 to 15 of parameter page 1. Any of the
     * three action codes moves each one from 0 to 1, and its loop runs only on the update where
     * the value changes. Nothing in this class sets them back to 0, so once a switch is at 1 its
     * action cannot repeat, even in a new DebugScreen.
     */
    private static int sponsorMaxFlag;
    private static int coachMaxFlag;
    private static int coachLvMaxFlag;
    private static int regionRankMaxFlag;
    private static int satisfactionMaxFlag;
    private static int facilityLvMaxFlag;
    /**
     * Index into board.history shown on scene page 0. It wraps over history.length, and
     * drawScenePage reads values 0 to 8 of the chosen row.
     */
    private static int historyYear;
    /**
     * Selects a game.fanBonuses entry on scene page 4. Confirming builds a test match from that
     * entry's type, level and target.
     */
    private static int fanBonusIndex;
    /**
     * newsIndex, talkIndex, eventTextIndex and popupIndex are the field page 10 selectors over
     * game.newsTitles, AppData.labels2, game.eventMessages and game.events. Each wraps over its
     * own list and is printed one-based, so index 0 shows as 1.
     */
    private static int newsIndex;
    private static int talkIndex;
    private static int eventTextIndex;
    /**
     * Flipped between 0 and 1 on row 7 of field page 10. The bulk unlock there runs only when a
     * flip lands on 1, so every second use changes nothing but the printed label.
     */
    private static int gameOpenFlag;
    private static int popupIndex;
    /**
     * fanMaxFlag, supportMaxFlag and knownMaxFlag are set to 1 on parameter page 1. Their
     * board.cellFlags writes do not depend on a change, so they repeat on each update while a code
     * is held.
     */
    private static int fanMaxFlag;
    private static int supportMaxFlag;
    private static int knownMaxFlag;
    /**
     * allAppearFlag to totalPowerMaxFlag drive rows 7 to 11 of parameter page 0. Each fires its
     * action once, on the update where it changes from 0 to 1.
     */
    private static int allAppearFlag;
    private static int allLvMaxFlag;
    private static int allPMaxFlag;
    private static int allFormationFlag;
    private static int totalPowerMaxFlag;
    /**
     * Code 65536 sets this to 0 and 262144 sets it to 1, on row 12 of parameter page 0. While it
     * is 1 and the cursor stays on that row, addStat(i, 10000) is applied on each update.
     */
    private static int researchMaxFlag;
    /**
     * Shared by row 13 of parameter page 0 and row 1 of field page 10, which run the same setup
     * sequence. Whichever fires first sets it to 1 and disables both rows.
     */
    private static int loadCheckFlag;
    /**
     * Only printed on parameter page 0. Its row sets board flags 1, 2, 4, 8, 16 and 32 on each
     * update while a code is held, whatever this value is.
     */
    private static int menuOpenFlag;
    /**
     * leagueMaxFlag to facilityMaxFlag drive rows 4 to 9 of parameter page 1. Each fires its loop
     * on the update where it first becomes 1.
     */
    private static int leagueMaxFlag;
    private static int cupMaxFlag;
    private static int trainingMaxFlag;
    private static int regionMaxFlag;
    private static int tradeMaxFlag;
    private static int facilityMaxFlag;
    /**
     * Side index, 0 or 1, whose maps drawInfluenceMap and drawShotMap show; the other side is 1 -
     * viewTeam. It only ever changes by 1 - viewTeam, so it stays in that range.
     */
    private static int viewTeam;
    /**
     * Piece 0..10 whose covered cells drawShotMap fills; execute wraps it mod 11.
     */
    private static int pieceIndex;
    /**
     * Chooses one of nine Side maps, 0..8, in drawInfluenceMap, and the matching label in draw2. A
     * mod 9 wrap keeps it in range.
     */
    private static int mapKind;
    /**
     * At 0, grey cell outlines are drawn over the influence map; at 1 they are left off.
     */
    private static int gridMark;
    /**
     * testState indexes SoccerForm.teamIndexes and is static, so the chosen scene survives
     * reopening the screen.
     */
    private static int testState = 0;
    /**
     * Score pair for the match that scene page 4 builds. It is copied into board.battleState.score
     * around the switch to game.matchScene. Being public and static, other classes can reach it.
     */
    public static int[] scores = new int[2];
    /**
     * Collects boxed Integer player ids. Fan bonus type 5 appends the id of roster entry 7 three
     * times. Nothing in this class clears the vector, so repeated use keeps growing it.
     */
    public static Vector results = new Vector<>();
    /**
     * Four world-space corners of a side's area rectangle, rewritten on each drawShotMap call.
     * load allocates them, so drawShotMap depends on load having run.
     */
    private Vector3[] goalLines;
    /**
     * Screen x and y for each goalLines corner: a 4 by 2 int array made in load.
     */
    private int[][] cornerPixels;
    /**
     * Body id 0..99 edited on parameter page 5. The body table is checked at bodyId + 100, and
     * drawUnitPreview also adds 100 for motion 14.
     */
    private int bodyId;
    /**
     * Preview motion 0..16 on parameter page 5. It indexes Unit.bodyOffsets, Unit.headOffsets and
     * Unit.motionBodies.
     */
    private int motion;
    /**
     * Preview frame, kept below the frame count of the current motion's body. It also indexes
     * BallController.FLIP_TABLE and, for motion 14, is copied into playerPainter.team.
     */
    private int frame;
    /**
     * Team 0 or 1 for the preview unit and the ball offset table; toggled with 1 - team.
     */
    private int team;
    /**
     * showBall, effect and showShadow pick which extra layers drawUnitPreview adds. effect wraps
     * over Unit.effects.length, and 0 adds no effect layer.
     */
    private int showBall;
    private int effect;
    private int showShadow;
    /**
     * 0 selects the first offset and sprite tables on field pages 8 and 9, and 1 the second. It
     * changes only by 1 - goalSide, so it stays 0 or 1 and the offset row looked up from it is
     * never left null.
     */
    private int goalSide;
    /**
     * Row of the offset tables edited on field pages 8 and 9. Page 8 wraps it over
     * StageMap2.bumperOffsets; page 9 wraps it over StageMap.neighbourOffsetsA.
     */
    private int goalIndex;
    /**
     * homeTeam through awayFormation, together with awayTeam, hold the test match edited on
     * parameter page 4. They stay local until the confirm code launches the match and writes them
     * into game.teams. syncTeams reloads the power and formation values from game.teams.
     */
    private int homeTeam;
    private int homePower;
    private int homeFormation;
    private int awayPower;
    private int awayFormation;
    /**
     * Indexes game.stadiums for the test match; the stage is loaded from that stadium's
     * description.
     */
    private int stadium;
    /**
     * Index into StageMap2.soilNames. It is stored into StageMap2.selectedStage after the match
     * scene loads.
     */
    private int soil;
    /**
     * First history2 entry shown on scene page 1. It wraps within 0..history2.size() - 13, or
     * stays 0 when there are 13 or fewer entries.
     */
    private int historyScroll;
    /**
     * bgmIndex and seIndex are test indexes into AppData.musicFiles[0] and [1].
     */
    private int bgmIndex;
    private int seIndex;
    /**
     * Volume levels 0..5. load seeds them from game.gameData.values[3] and [4], and they are
     * written back there when changed.
     */
    private int bgmVolume;
    private int seVolume;
    /**
     * tacticType and attackType are 0..2 and pick the Side.lateralBias and Side.angles entries
     * edited on parameter page 2.
     */
    private int tacticType;
    private int attackType;
    /**
     * Index into ClubScreen.labels. It is passed as countdown to the ClubScreen opened from row 2
     * of scene page 3.
     */
    private int sceneIndex;
    /**
     * Shared BattleBoard fetched by load. Most pages read or write it directly, so draw2 and
     * execute depend on load having run.
     */
    private BattleBoard board;
    // 0: match field checks, 1: game parameters, 2: scene tests
    private int mode;
    /**
     * Current page within the mode: mode 0 wraps over 11 pages, mode 1 over 7 and mode 2 over 6.
     * It resets to 0 when the mode changes, and load starts it at 10.
     */
    private int page;
    /**
     * Selected row, wrapped by each page's own row count. On pages that have rows, row 0 switches
     * the page.
     */
    private int cursor;
    /**
     * Counter advanced by execute and kept below Integer.MAX_VALUE by its modulus.
     * drawInfluenceMap uses it to alternate the goal line's colour.
     */
    private int tick;
    /**
     * fieldMode, paramMode and sceneMode hold 0, 1 and 2, the values draw2 and execute compare
     * mode against.
     */
    private final int fieldMode;
    private final int paramMode;
    private final int sceneMode;
    /**
     * Unit that parameter page 5 configures and that drawUnitPreview poses and draws.
     */
    private Unit playerPainter;
    /**
     * Face id, starting at 300. The preview and page 5 use faceId - 300, and cycling skips null
     * face table entries at index 300 and above.
     */
    private int faceId;
    /**
     * Preview direction 0..3, also the middle index into Unit.headOffsets.
     */
    private int direction;
    /**
     * At 1, buildPose gets frame -1 so the pose animates; at 0 the pose is pinned to frame.
     */
    private int animate;
    /**
     * Away team index for the test match. It starts at 1, while homeTeam starts at 0.
     */
    private int awayTeam;
    /**
     * Five kick sound choices, stored as BallController sound ids minus 8. load derives them, and
     * parameter page 3 adds 8 back when writing BallController.
     */
    private int[] kickSounds;
    /**
     * Two shot sound choices, stored as ids minus 15 and wrapped over
     * BallController.ALT_SOUND_IDS.length.
     */
    private int[] shootSounds;
    /**
     * State labels indexed by a switch value. A switch printed with it must stay within 0..2, or
     * the lookup throws.
     */
    private String[] labelsC;
    private String[] labelsD;
    /**
     * Indexed by gridMark to label the grid-outline row on field page 0.
     */
    private String[] labelsMark;
    /**
     * Per-piece text for field page 2, with 11 slots for the rows player 0 to player 10. A slot
     * keeps its last text if computing a new one throws.
     */
    private String[] pieceValues;
    /**
     * Preview layers stored as int[]{kind, depth}, refilled and sorted on each drawUnitPreview
     * call.
     */
    private Vector drawOrder;
    /**
     * Screen anchor 120,160 for the goal sprite pages, reset on each draw.
     */
    private int[] origin;

    /**
     * Passes 5 to BaseForm and sets defaults. board and the arrays that depend on game data are
     * set up in load instead.
     */
    public DebugScreen() {
        super(5);
        fieldMode = 0;
        paramMode = 1;
        sceneMode = 2;
        playerPainter = new Unit(0);
        faceId = 300;
        direction = 1;
        animate = 1;
        awayTeam = 1;
        kickSounds = new int[5];
        shootSounds = new int[2];
        labelsC = new String[]{"off", "on", "on2"};
        labelsD = new String[]{"\u2191", "\u2192", "\u2193", "\u2190"};
        labelsMark = new String[]{"\u25cb", "\u00d7"};
        pieceValues = new String[11];
        drawOrder = new Vector<>();
        origin = new int[2];
    }

    /**
     * Draws one side's area and pieces on a 10-pixel grid. It outlines each cell, fills the area
     * rectangle in translucent red, fills in green the block of cells covered by the piece
     * numbered piece, then dots every piece. World x -450..450 and z 900..-900 are mapped onto the
     * grid's pixel box, so larger z appears higher on screen. Needs goalLines and cornerPixels
     * from load.
     */
    private void drawShotMap(Color2 g, int side, int piece) {
        Side d = board.districts[side];
        // Left edge that centres the grid on x 120. With gridWidth 18, ox = 120 - 9*10 = 30 and
        // the grid spans 30..210. Integer division shifts odd widths 5 pixels right: width 17
        // gives ox = 40 and a span of 40..210.
        int ox = 120 - StageMap2.gridWidth / 2 * 10;
        g.setColor(Color2.rgb(255, 255, 255));
        // Rows are iterated from the top index down, but each is drawn at r*10 + 60, so the loop
        // order does not change the outline image.
        for (int r = StageMap2.gridHeight - 1; r >= 0; r--) {
            for (int c = 0; c < StageMap2.gridWidth; c++) {
                g.drawRect(c * 10 + ox, r * 10 + 60, 10.0F, 10.0F);
            }
        }
        // Treats positions[0..3] as centre x, centre z, width and depth. Corner 0 is (x - w/2, z +
        // d/2), and the rest follow clockwise on screen. Example: centre (0, 300) with size 200 by
        // 100 gives (-100,350), (100,350), (100,250) and (-100,250).
        goalLines[0].x = d.positions[0] - d.positions[2] / 2.0F;
        goalLines[0].z = d.positions[1] + d.positions[3] / 2.0F;
        goalLines[1].x = d.positions[0] + d.positions[2] / 2.0F;
        goalLines[1].z = d.positions[1] + d.positions[3] / 2.0F;
        goalLines[2].x = d.positions[0] + d.positions[2] / 2.0F;
        goalLines[2].z = d.positions[1] - d.positions[3] / 2.0F;
        goalLines[3].x = d.positions[0] - d.positions[2] / 2.0F;
        goalLines[3].z = d.positions[1] - d.positions[3] / 2.0F;
        for (int i = 0; i < goalLines.length; i++) {
            // Maps world x -450..450 onto ox..ox + gridWidth*10, and z 900..-900 onto 60..60 +
            // gridHeight*10, so larger z is drawn higher. With ox 30 and width 18, x = 0 lands
            // near 120.
            cornerPixels[i][0] = (int) Geometry.interpolate(goalLines[i].x, -450.0F, 450.0F, ox, StageMap2.gridWidth * 10 + ox, true);
            cornerPixels[i][1] = (int) Geometry.interpolate(goalLines[i].z, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
        }
        g.setColor(Color2.rgba(255, 0, 0, 128));
        // Uses corner 0 as the top-left, takes the width from corner 1's x and the height from
        // corner 2's y. The fill relies on the mapping keeping corner 0 left of and above those
        // corners.
        g.fillRect(cornerPixels[0][0], cornerPixels[0][1], cornerPixels[1][0] - cornerPixels[0][0], cornerPixels[2][1] - cornerPixels[0][1]);
        for (int p = 0; p < d.pieces.length; p++) {
            Unit e = d.pieces[p];
            // Only the selected piece gets its block of covered cells filled, in translucent
            // green.
            if (p == piece) {
                g.setColor(Color2.rgba(0, 255, 0, 220));
                // poseOffsets rows are numbered bottom-up, with [0][1] the highest and [3][1] the
                // lowest row, while screen rows count top-down; hence gridHeight - r2 - 1.
                for (int r2 = e.poseOffsets[0][1]; r2 >= e.poseOffsets[3][1]; r2--) {
                    // Columns run from poseOffsets[0][0] to poseOffsets[1][0] inclusive.
                    for (int c2 = e.poseOffsets[0][0]; c2 <= e.poseOffsets[1][0]; c2++) {
                        g.fillRect(c2 * 10 + ox, (StageMap2.gridHeight - r2 - 1) * 10 + 60, 10.0F, 10.0F);
                    }
                }
            }
        }
        // A second pass draws each piece's position after the fills, so the dots sit on top of the
        // green block.
        for (int p2 = 0; p2 < d.pieces.length; p2++) {
            Unit e2 = d.pieces[p2];
            int x = (int) Geometry.interpolate(e2.position.x, -450.0F, 450.0F, ox, StageMap2.gridWidth * 10 + ox, true);
            int y = (int) Geometry.interpolate(e2.position.z, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
            // Pieces with state bit 4 first get a 10-pixel magenta disk shifted up-left by 2, so
            // the 6-pixel yellow dot drawn next stays inside its ring.
            if (BitFlags.has(e2.stateFlags, 4)) {
                g.setColor(Color2.rgb(255, 0, 255));
                g.fillOval(x - 2, y - 2, 10.0F, 10.0F);
            }
            g.setColor(Color2.rgb(255, 255, 0));
            g.fillOval(x, y, 6.0F, 6.0F);
        }
    }

    /**
     * Renders parameter page 0..6 on a cleared 240 by 240 area. Each branch builds a label/value
     * table whose row count matches the cursor modulus the same page uses in updateParamPage: 16
     * on pages 0, 1 and 5, 11 on page 2, 13 on pages 3 and 4, and 3 on page 6.
     */
    private void drawParamPage(Color2 g) {
        g.setColor(Color2.rgb(0, 0, 0));
        g.fillRect(0.0F, 0.0F, 240.0F, 240.0F);
        if (page == 0) {
            // Counts unlocked formations for the last row; this is the same count that row 15 of
            // updateParamPage steps.
            int formationCount = 0;
            for (int i = 0; i < game.formations.length; i++) {
                if (game.formations[i].unlocked) {
                    formationCount++;
                }
            }
            // Save values 1, 2 and 3 are stored zero-based and printed plus one. Money is longs[0]
            // passed through AppData.formatNumber, followed by a unit suffix.
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "    0:window"},
                    {"\u5e74", "\u3000\u3000" + (game.saveState.values[1] + 1)}, {"\u6708", "\u3000\u3000" + (game.saveState.values[2] + 1)},
                    {"\u9031", "\u3000\u3000" + (game.saveState.values[3] + 1)},
                    {"\u304a\u91d1(\u6c7a\u5b9a+)", "\u3000\u3000" + AppData.formatNumber(game.saveState.longs[0]) + "\u4e07"},
                    {"\u8a66\u5408\u6642\u9593_STOP", "\u3000\u3000" + labelsC[SoccerForm.autoAdvance]},
                    {"\u8a66\u5408\u901f\u5ea6_5KEY", "\u3000\u3000" + labelsC[SoccerForm.fastMode]},
                    {"f_\u9078\u624b\u5168\u54e1\u51fa\u73fe", "\u3000\u3000\u3000\u3000" + labelsC[allAppearFlag]},
                    {"f_\u9078\u624b\u5168\u54e1LVMAX", "\u3000\u3000\u3000\u3000" + labelsC[allLvMaxFlag]},
                    {"f_\u9078\u624b\u5168\u54e1\uff84\uff9a\uff70\uff86\uff9d\uff78\uff9eP_MAX",
                    "\u3000\u3000\u3000\u3000" + labelsC[allPMaxFlag]},
                    {"f_\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9dMAX", "\u3000\u3000\u3000\u3000" + labelsC[allFormationFlag]},
                    {"f_\u7dcf\u5408\u529bMAX", "\u3000\u3000\u3000\u3000" + labelsC[totalPowerMaxFlag]},
                    {"\u7814\u7a76\uff8e\uff9f\uff72\uff9d\uff84MAX", "\u3000\u3000\u3000\u3000" + labelsC[researchMaxFlag]},
                    {"\u8ca0\u8377\uff81\uff6a\uff6f\uff78\uff93\uff70\uff84\uff9e",
                    "\u3000\u3000\u3000\u3000" + labelsC[loadCheckFlag]},
                    {"\uff92\uff86\uff6d\uff70\u5168\u90e8open", "\u3000\u3000\u3000\u3000" + labelsC[menuOpenFlag]},
                    {"\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d\u6570", "\u3000\u3000\u3000\u3000" + formationCount}};
            // Row i sits at y = i*14 + 10, so this page's 16 rows run from y 10 to y 220 within
            // the 240-pixel screen.
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 1) {
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "    0:window"},
                    {"max_\u30d5\u30a1\u30f3", "\u3000\u3000\u3000" + labelsC[fanMaxFlag]},
                    {"max_\u5fdc\u63f4", "\u3000\u3000\u3000" + labelsC[supportMaxFlag]},
                    {"max_\u77e5\u540d\u5ea6", "\u3000\u3000\u3000" + labelsC[knownMaxFlag]},
                    {"f_\uff98\uff70\uff78\uff9e\u6226MAX", "\u3000\u3000\u3000" + labelsC[leagueMaxFlag]},
                    {"f_\uff76\uff6f\uff8c\uff9f\u6226MAX", "\u3000\u3000\u3000" + labelsC[cupMaxFlag]},
                    {"f_\uff84\uff9a\uff70\uff86\uff9d\uff78\uff9eMAX", "\u3000\u3000\u3000" + labelsC[trainingMaxFlag]},
                    {"f_\u5730\u57df\u6d3b\u52d5MAX", "\u3000\u3000\u3000" + labelsC[regionMaxFlag]},
                    {"f_\uff84\uff9a\uff70\uff84\uff9eMAX", "\u3000\u3000\u3000" + labelsC[tradeMaxFlag]},
                    {"f_\u65bd\u8a2dMAX", "\u3000\u3000\u3000" + labelsC[facilityMaxFlag]},
                    {"f_\uff7d\uff8e\uff9f\uff9d\uff7b\uff70MAX", "\u3000\u3000\u3000" + labelsC[sponsorMaxFlag]},
                    {"f_\u76e3\u7763MAX", "\u3000\u3000\u3000" + labelsC[coachMaxFlag]},
                    {"\u76e3\u7763LV_MAX", "\u3000\u3000\u3000" + labelsC[coachLvMaxFlag]},
                    {"\u5730\u57df\u6d3b\u52d5RANK_MAX", "\u3000\u3000\u3000" + labelsC[regionRankMaxFlag]},
                    {"\uff7d\uff8e\uff9f\uff9d\uff7b\uff70\u6e80\u8db3\u5ea6_MAX", "\u3000\u3000\u3000" + labelsC[satisfactionMaxFlag]},
                    {"\u65bd\u8a2dLV_MAX", "\u3000\u3000\u3000" + labelsC[facilityLvMaxFlag]}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 2) {
            // Three names each, indexed by tacticType and attackType, which updateParamPage keeps
            // in 0..2.
            String[] tacticNames = {"\u901a\u5e38", "\u653b\u3081\u91cd\u8996", "\u5b88\u308a\u91cd\u8996"};
            String[] attackNames = {"\u901a\u5e38", "\uff84\uff9e\uff98\uff8c\uff9e\uff99\u4e3b\u4f53",
                    "\uff9b\uff9d\uff78\uff9e\uff8a\uff9f\uff7d\u4e3b\u4f53"};
            // Counts badges in phase 1, the quantity that row 9 of page 2 raises or lowers.
            int trainingCount = 0;
            for (int i = 0; i < game.badges.length; i++) {
                if (game.badges[i].phase == 1) {
                    trainingCount++;
                }
            }
            // Rows 3, 4, 6 and 7 print the live static Side values that updateParamPage edits, so
            // a change shows on the next draw.
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\u30aa\u30fc\u30e9MAX", ""},
                    {"\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d\uff80\uff72\uff8c\uff9f", "" + tacticNames[tacticType]},
                    {"\uff80\uff72\uff8c\uff9f\u5225\u306e\u88dc\u6b63\u5024", "" + Side.lateralBias[tacticType]},
                    {"\u5b88\u5099\u306e\u88dc\u6b63", "" + Side.heightBias},
                    {"\u653b\u3081\u306e\uff80\uff72\uff8c\uff9f", "\u3000\u3000\u3000\u3000" + attackNames[attackType]},
                    {"\u653b\u3081:\u8ddd\u96e2test", "\u3000\u3000\u3000\u3000" + Side.angles[attackType]},
                    {"\u653b\u3081:TIMEtest", "\u3000\u3000\u3000\u3000" + Side.spacing},
                    {"\u30c1\u30fc\u30e0\u306e\u6b74\u53f2", "\u3000\u3000\u3000\u3000"},
                    {"\uff84\uff9a\uff70\uff86\uff9d\uff78\uff9e\u6570", "\u3000\u3000\u3000\u3000" + trainingCount},
                    {"\u901a\u8ca8\u5358\u4f4d\u306e\u5207\u308a\u66ff\u3048",
                    "\u3000\u3000\u3000\u3000" + game.gameData.values[14]}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 3) {
            // Kick and shot rows turn a stored choice back into a combined sound id (choice + 8 or
            // choice + 15), then subtract the BGM count to index the SE list. With n BGM files,
            // kick choice 0 is id 8 and SE entry 8 - n.
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"BGM_\u30c6\u30b9\u30c8", "" + AppData.musicFiles[0][bgmIndex]},
                    {"SE_\u30c6\u30b9\u30c8", "" + AppData.musicFiles[1][seIndex]}, {"BGM\u97f3\u91cf", "" + bgmVolume},
                    {"SE\u97f3\u91cf", "" + seVolume},
                    {"\uff77\uff6f\uff78\u97f3\uff97\uff9d\uff80\uff9e\uff91", "" + labelsC[BallController.randomSoundEnabled]},
                    {"\uff8a\uff9f\uff7d", "" + AppData.musicFiles[1][kickSounds[0] + 8 - AppData.musicFiles[0].length]},
                    {"\uff78\uff98\uff71\uff70", "" + AppData.musicFiles[1][kickSounds[1] + 8 - AppData.musicFiles[0].length]},
                    {"\uff7e\uff9d\uff80\uff98\uff9d\uff78\uff9e",
                    "" + AppData.musicFiles[1][kickSounds[2] + 8 - AppData.musicFiles[0].length]},
                    {"\uff7d\uff9b\uff70\uff72\uff9d", "" + AppData.musicFiles[1][kickSounds[3] + 8 - AppData.musicFiles[0].length]},
                    {"\uff8d\uff83\uff9e\uff68\uff9d\uff78\uff9e",
                    "" + AppData.musicFiles[1][kickSounds[4] + 8 - AppData.musicFiles[0].length]},
                    {"\uff7c\uff6d\uff70\uff84_kick", "" + AppData.musicFiles[1][shootSounds[0] + 15 - AppData.musicFiles[0].length]},
                    {"\uff7c\uff6d\uff70\uff84_head", "" + AppData.musicFiles[1][shootSounds[1] + 15 - AppData.musicFiles[0].length]}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 4) {
            // Shows the pending test match. Team and formation names come from the local indexes,
            // not from game.teams' current settings.
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\u8a66\u5408\u30b9\u30bf\u30fc\u30c8", "\u3000\u3000\u3000"},
                    {"\uff30\uff11\u30c1\u30fc\u30e0", "\u3000\u3000\u3000" + game.teams[homeTeam].name},
                    {"\uff30\uff11\u6226\u529b\u5024", "\u3000\u3000\u3000" + homePower},
                    {"\uff30\uff11\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d",
                    "\u3000\u3000\u3000" + game.formations[homeFormation].name},
                    {"\uff30\uff12\u30c1\u30fc\u30e0", "\u3000\u3000\u3000" + game.teams[awayTeam].name},
                    {"\uff30\uff12\u6226\u529b\u5024", "\u3000\u3000\u3000" + awayPower},
                    {"\uff30\uff12\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d",
                    "\u3000\u3000\u3000" + game.formations[awayFormation].name},
                    {"\u30b9\u30bf\u30b8\u30a2\u30e0", "\u3000\u3000\u3000" + game.stadiums[stadium].name},
                    {"\u30b9\u30bf\u30b8\u30a2\u30e0\u306e\u571f", "\u3000\u3000\u3000" + StageMap2.soilNames[soil]},
                    {"test_state", "\u3000\u3000\u3000"},
                    {"\u4e21\u30c1\u30fc\u30e0\u6226\u529b500(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u4e21\u30c1\u30fc\u30e0\u6226\u529b1000(\u6c7a\u5b9a)", "\u3000\u3000\u3000"}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 5) {
            // off and head are the same arrays that rows 7 to 10 edit in place, so the printed
            // offsets are the live table values.
            int[] off = Unit.bodyOffsets[motion];
            int[] head = Unit.headOffsets[motion][direction][frame];
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ",
                    "\u3000\u3000\u3000\u3000"}, {"face", "" + (faceId - 300)}, {"body", "" + bodyId},
                    {"seb", "" + Unit.motionNames[motion]}, {"direct", "" + direction}, {"frame", "" + frame}, {"anime", "" + labelsC[animate]},
                    {"body_ox", "" + off[0]}, {"body_oy", "" + off[1]}, {"head_ox", "" + head[0]},
                    {"head_oy", "" + head[1]}, {"head_f", ""}, {"team", "" + team}, {"ball", "" + labelsC[showBall]},
                    {"eff", "" + Unit.effectNames[effect]}, {"shadow", "" + labelsC[showShadow]}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
            // The preview is drawn after the text rows, so it appears over any text inside its
            // box.
            drawUnitPreview(g);
        } else if (page == 6) {
            // Shows board.colCount and board.phase, which page 6 of updateParamPage keeps within
            // 0..2 and 1..2.
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ",
                    "\u3000\u3000\u3000\u3000"},
                    {"\u30e1\u30a4\u30f3\u753b\u9762_\u7df4\u7fd2\u74b0\u5883Lv", "\u3000\u3000\u3000" + board.colCount},
                    {"\u30e1\u30a4\u30f3\u753b\u9762_\u30b3\u30fc\u30c8\u6570", "\u3000\u3000\u3000" + board.phase}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        }
    }

    /**
     * Renders scene page 0..5 on a cleared screen. Row counts match updateScenePage's cursor
     * moduli: 2 on pages 0 and 4, 15 on page 2, 11 on page 3 and 1 on page 5. Page 1 has no cursor
     * marker and scrolls instead.
     */
    private void drawScenePage(Color2 g) {
        g.setColor(Color2.rgb(0, 0, 0));
        g.fillRect(0.0F, 0.0F, 240.0F, 240.0F);
        if (page == 0) {
            // historyYear picks a row of history, and the first nine values of that row are
            // shown.
            int[] stats = board.history[historyYear];
            // The rows read stats[0] to stats[8], so each history row needs at least nine values.
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\u30c1\u30a7\u30c3\u30af\u5e74\u6570", "\u3000\u3000\u3000" + historyYear + "\u5e74\u524d"},
                    {"t_\u8cc7\u91d1", "\u3000\u3000\u3000" + stats[0]}, {"t_\u52dd\u3061", "\u3000\u3000\u3000" + stats[1]},
                    {"t_\u5f15\u5206", "\u3000\u3000\u3000" + stats[2]}, {"t_\u8ca0\u3051", "\u3000\u3000\u3000" + stats[3]},
                    {"t_\u7814\u7a76_\uff8c\uff67\uff9d", "\u3000\u3000\u3000" + stats[4]},
                    {"t_\u7814\u7a76_\uff71\uff72\uff83\uff9e\uff71", "\u3000\u3000\u3000" + stats[5]},
                    {"t_\u7814\u7a76_\uff8c\uff68\uff7c\uff9e\uff76\uff99", "\u3000\u3000\u3000" + stats[6]},
                    {"t_\u7814\u7a76_\u6226\u8853", "\u3000\u3000\u3000" + stats[7]},
                    {"t_\uff81\uff70\uff91\u8a55\u4fa1", "\u3000\u3000\u3000" + stats[8]}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 1) {
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\u8a66\u5408No  \u5bfe\u6226\u76f8\u624b      \u30b9\u30b3\u30a2  \u7d50\u679c",
                    "\u3000\u3000\u3000\u3000"}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
            }
            // Shows at most 13 entries, starting at historyScroll, at y = i*14 + 38 below the two
            // header rows; the 13th entry is at y 206.
            for (int j = historyScroll; j < board.history2.size(); j++) {
                int i = j - historyScroll;
                if (i >= 13) {
                    break;
                }
                // l[1] packs a team index and two numbers as team*10000 + p1*100 + p2, so 30205
                // gives team 3 and the pair 2-5. l[0] is printed in the first column.
                int[] l = (int[]) board.history2.elementAt(j);
                int idx1 = l[1] / 10000;
                int p1 = l[1] / 100 % 100;
                int p2 = l[1] % 100;
                int y = i * 14 + 38;
                g.setColor(Color2.rgb(255, 255, 255));
                g.drawString(String.valueOf(l[0]), 47.0F, y, 4);
                g.setColor(Color2.rgb(255, 255, 255));
                g.drawString(game.teams[idx1].name, 66.0F, y);
                g.setColor(Color2.rgb(255, 255, 255));
                g.drawString(p1 + "-" + p2, 166.0F, y, 2);
                String mark;
                // The mark and colour follow the comparison of p1 with p2. Greater uses
                // ClubScreen.COLOR_HIGHLIGHT, equal uses white, and smaller uses
                // ClubScreen.BORDER_COLOR.
                if (p1 > p2) {
                    g.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    mark = "\u25cb";
                } else if (p1 == p2) {
                    g.setColor(Color2.rgb(255, 255, 255));
                    mark = "\u25b3";
                } else {
                    g.setColor(ClubScreen.BORDER_COLOR);
                    mark = "\u00d7";
                }
                g.drawString(mark, 206.0F, y);
            }
            // Passes the last history2 index and the 13-row window to AppData.drawBarPanel at x
            // 226, y 38.
            AppData.drawBarPanel(g, 226, 38, 181, board.history2.size() - 1, 13);
        } else if (page == 2) {
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\u8a66\u5408\u306e\u753b\u9762\u9077\u79fb\u30c6\u30b9\u30c8(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u65b0\u7de8\u96c6\u753b\u9762\u30c6\u30b9\u30c8(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u30e1\u30a4\u30f3\u753b\u9762\u30c6\u30b9\u30c8(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u30bf\u30a4\u30c8\u30eb(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u4ed6\u306e\u8a66\u5408\u7d50\u679c(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u8a66\u5408\u7d42\u4e86(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u30d5\u30a1\u30f3\u6d3b\u52d5(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\u76e3\u7763(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\uff84\uff9a\uff70\uff84\uff9e\uff98\uff7d\uff84(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\uff92\uff9d\uff8a\uff9e\uff70\u4e00\u89a7(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                    {"\uff8e\uff9e\uff70\uff85\uff7d\u753b\u9762\u306e\uff81\uff6a\uff6f\uff78(\u6c7a\u5b9a)_\u9078\u624b",
                    "\u3000\u3000\u3000"},
                    {"\uff8e\uff9e\uff70\uff85\uff7d\u753b\u9762\u306e\uff81\uff6a\uff6f\uff78(\u6c7a\u5b9a)_\uff8c\uff67\uff9d",
                    "\u3000\u3000\u3000"},
                    {"\uff8e\uff9e\uff70\uff85\uff7d\u753b\u9762\u306e\uff81\uff6a\uff6f\uff78(\u6c7a\u5b9a)_\u53ce\u652f\u60c5\u5831",
                    "\u3000\u3000\u3000"},
                    {"\uff8e\uff9e\uff70\uff85\uff7d\u753b\u9762\u306e\uff81\uff6a\uff6f\uff78(\u6c7a\u5b9a)_\u9078\u624bnew[",
                    "\u3000\u3000\u3000"}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 3) {
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\u512a\u52dd\u30b7\u30fc\u30f3", "\u3000\u3000\u3000"},
                    {"\u30b7\u30fc\u30f3\u5207\u308a\u66ff\u3048", "\u3000\u3000\u3000" + ClubScreen.labels[sceneIndex]},
                    {"\u30a4\u30d9\u30f3\u30c8_\u559c\u3073", "\u3000\u3000\u3000"},
                    {"\u30a4\u30d9\u30f3\u30c8_\u60b2\u3057\u307f", "\u3000\u3000\u3000"},
                    {"\u30b2\u30fc\u30e0\u30b9\u30bf\u30fc\u30c8", "\u3000\u3000\u3000"},
                    {"\u5e74\u672b\u4eba\u4e8b_\u76e3\u7763", "\u3000\u3000\u3000"},
                    {"\u5e74\u672b\u4eba\u4e8b_\u9078\u624b", "\u3000\u3000\u3000"},
                    {"\u5e74\u672b\u4eba\u4e8b", "\u3000\u3000\u3000"},
                    {"\u65bd\u8a2d\u306eLVUP", "\u3000\u3000\u3000"},
                    {"\u53ce\u652f\u5831\u544a", "\u3000\u3000\u3000"}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 4) {
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                    {"\uff8c\uff67\uff9d\uff8e\uff9e\uff70\uff85\uff7d\u306e\uff81\uff6a\uff6f\uff78",
                    "\u3000\u3000\u3000" + game.fanBonuses[fanBonusIndex].label}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
        } else if (page == 5) {
            String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"}};
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < text.length; i++) {
                g.drawString(text[i][0], 20.0F, i * 14 + 10);
                g.drawString(text[i][1], 120.0F, i * 14 + 10);
                if (cursor == i) {
                    g.drawString("\u25cb", 5.0F, i * 14 + 10);
                }
            }
            // Page 5 shows game.gameData.texts[11] split on newlines, one line per 14 pixels from
            // y 24, below the header.
            String[] lines = StringUtil.split(game.gameData.texts[11], "\n");
            g.setColor(Color2.rgb(255, 255, 255));
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 20.0F, i * 14 + 10 + 14);
            }
        }
    }

    /**
     * Colours one of the viewed side's nine cell maps over the grid, then, while the ball has a
     * holder, overlays both sides' bands, the goal line and every piece.
     */
    private void drawInfluenceMap(Color2 g) {
        // execute keeps mapKind in 0..8. Outside that range field stays null and field[r][c] below
        // throws, which draw2's surrounding try swallows.
        int[][] field = null;
        Side home = board.districts[viewTeam];
        Side away = board.districts[1 - viewTeam];
        if (mapKind == 0) {
            field = home.scoreMap;
        }
        if (mapKind == 1) {
            field = home.finalMap;
        }
        if (mapKind == 2) {
            field = home.flagMap;
        }
        if (mapKind == 3) {
            field = home.mobilityMap;
        }
        if (mapKind == 4) {
            field = home.pressureMap;
        }
        if (mapKind == 5) {
            field = home.valueMap;
        }
        if (mapKind == 6) {
            field = home.dangerMap;
        }
        if (mapKind == 7) {
            field = home.threatMap;
        }
        if (mapKind == 8) {
            field = home.supportMap;
        }
        // Same horizontal centring as drawShotMap: ox = 120 - (gridWidth/2)*10.
        int ox = 120 - StageMap2.gridWidth / 2 * 10;
        int rInd = 0;
        // rInd counts up while r counts down, so map row gridHeight - 1 is painted at the top (y
        // 60) and row 0 at the bottom.
        for (int r = StageMap2.gridHeight - 1; r >= 0; r--) {
            for (int c = 0; c < StageMap2.gridWidth; c++) {
                // Values fall into five bands of 20: below 20 blue, 20..39 cyan, 40..59 green,
                // 60..79 yellow, and 80 or more red. A value of 45 is green; a negative value is
                // blue.
                int n = field[r][c];
                if (n < 20) {
                    g.setColor(Color2.rgb(0, 0, 255));
                } else if (n < 40) {
                    g.setColor(Color2.rgb(0, 255, 255));
                } else if (n < 60) {
                    g.setColor(Color2.rgb(0, 255, 0));
                } else if (n < 80) {
                    g.setColor(Color2.rgb(255, 255, 0));
                } else {
                    g.setColor(Color2.rgb(255, 0, 0));
                }
                g.fillRect(c * 10 + ox, rInd * 10 + 60, 10.0F, 10.0F);
            }
            rInd++;
        }
        // With gridMark 0, grey outlines are added after the fills so they stay visible.
        if (gridMark == 0) {
            g.setColor(Color2.rgb(128, 128, 128));
            for (int r2 = StageMap2.gridHeight - 1; r2 >= 0; r2--) {
                for (int c2 = 0; c2 < StageMap2.gridWidth; c2++) {
                    g.drawRect(c2 * 10 + ox, r2 * 10 + 60, 10.0F, 10.0F);
                }
            }
        }
        // Outlines the active piece's cell in black, looking on the viewed side first and then the
        // other side. If neither side has an active piece, no outline is drawn.
        Unit piece = home.findActivePiece();
        if (piece == null) {
            piece = away.findActivePiece();
        }
        g.setColor(Color2.rgb(0, 0, 0));
        if (piece != null) {
            // cell[1] counts rows bottom-up, so it is flipped: with gridHeight 18, cell row 0 is
            // drawn at y = 17*10 + 60 = 230.
            g.drawRect(piece.cell[0] * 10 + ox, (StageMap2.gridHeight - 1 - piece.cell[1]) * 10 + 60, 10.0F, 10.0F);
        }
        // The overlay below is drawn only while the ball has a current or last holder. The current
        // holder is checked before the last one.
        int owner;
        if (board.scene.activePlayer != null) {
            owner = board.scene.activePlayer.team;
        } else if (board.scene.previousPlayer != null) {
            owner = board.scene.previousPlayer.team;
        } else {
            owner = -1;
        }
        if (owner != -1) {
            Side sideBlue = board.districts[0];
            Side sideRed = board.districts[1];
            // x3 is the grid's right edge. The districts[1] band is widened by 2 pixels on each
            // side (x4, x5) and outlined twice, the second rectangle inset by 1, giving a 2-pixel
            // border. Its top and bottom come from z = positions[1] ± positions[3]/2.
            int x3 = ox + StageMap2.gridWidth * 10;
            int y1 = (int) Geometry.interpolate(sideRed.positions[1] + sideRed.positions[3] / 2.0F, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
            int y2 = (int) Geometry.interpolate(sideRed.positions[1] - sideRed.positions[3] / 2.0F, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
            int x4 = ox - 2;
            int x5 = x3 + 2;
            g.setColor(Color2.rgb(255, 168, 255));
            g.drawRect(x4, y1, x5 - x4, y2 - y1);
            g.drawRect(x4 + 1, y1 + 1, x5 - x4 - 2, y2 - y1 - 2);
            int x6 = ox + StageMap2.gridWidth * 10;
            // The districts[0] band spans exactly the grid width, so it sits inside the wider
            // districts[1] band where they overlap.
            int y3 = (int) Geometry.interpolate(sideBlue.positions[1] + sideBlue.positions[3] / 2.0F, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
            int y4 = (int) Geometry.interpolate(sideBlue.positions[1] - sideBlue.positions[3] / 2.0F, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
            g.setColor(Color2.rgb(255, 206, 16));
            g.drawRect(ox, y3, x6 - ox, y4 - y3);
            g.drawRect(ox + 1, y3 + 1, x6 - ox - 2, y4 - y3 - 2);
            int x7 = ox + StageMap2.gridWidth * 10;
            // The viewed side's targets[0].z is drawn as a 2-pixel horizontal line.
            int yGoal = (int) Geometry.interpolate(home.targets[0].z, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
            // tick % 4 < 2 alternates the colour every two ticks: ticks 0 and 1 use the first
            // colour, ticks 2 and 3 the second. Side 0 uses the yellow pair and other sides the
            // blue pair.
            if (tick % 4 < 2) {
                if (home.side == 0) {
                    g.setColor(Color2.rgb(255, 255, 0));
                } else {
                    g.setColor(Color2.rgb(0, 0, 255));
                }
            } else if (home.side == 0) {
                g.setColor(Color2.rgb(200, 255, 100));
            } else {
                g.setColor(Color2.rgb(100, 100, 255));
            }
            if (owner != -1) {
                g.drawLine(ox, yGoal, x7, yGoal);
                g.drawLine(ox, yGoal + 1, x7, yGoal + 1);
            }
            // The district loop counts down, so district 0's pieces are drawn last and cover
            // district 1's where they overlap.
            for (int t = board.districts.length - 1; t >= 0; t--) {
                for (int p2 = 0; p2 < board.districts[t].pieces.length; p2++) {
                    Unit pl = board.districts[t].pieces[p2];
                    int x8 = (int) Geometry.interpolate(pl.position.x, -450.0F, 450.0F, ox, StageMap2.gridWidth * 10 + ox, true);
                    int y5 = (int) Geometry.interpolate(pl.position.z, 900.0F, -900.0F, 60.0F, StageMap2.gridHeight * 10 + 60, true);
                    // District 1 pieces are teal and the rest orange, each with a black outline.
                    // Pieces with state bit 4 get a magenta disk drawn over the dot.
                    if (t == 1) {
                        g.setColor(Color2.rgb(0, 128, 128));
                    } else {
                        g.setColor(Color2.rgb(255, 122, 0));
                    }
                    g.fillOval(x8, y5, 6.0F, 6.0F);
                    g.setColor(Color2.rgb(0, 0, 0));
                    g.drawArc(x8, y5, 5.0F, 5.0F, 359.0F);
                    if (BitFlags.has(pl.stateFlags, 4)) {
                        g.setColor(Color2.rgb(255, 0, 255));
                        g.fillOval(x8 - 2, y5 - 2, 10.0F, 10.0F);
                    }
                }
            }
        }
    }

    /**
     * Draws parameter page 5's preview in a 50 by 50 grey box at 169,33, whose centre 194,58
     * anchors each layer. It configures playerPainter from the page fields and builds the pose. It
     * then collects unit, ball, shadow and effect layers with depths, sorts them by ascending
     * depth and draws them in that order.
     */
    private void drawUnitPreview(Color2 g) {
        int motionIndex = motion;
        int dir = direction;
        // The face id is passed and shown relative to 300, so faceId 300 is face 0.
        int si = faceId - 300;
        int fi = bodyId;
        // Motion 14 takes bodies from the block starting at 100, the same block updateParamPage
        // checks with bodyId + 100.
        if (motionIndex == 14) {
            fi += 100;
        }
        playerPainter.facingDir = dir;
        // (x + 1) % Integer.MAX_VALUE wraps to 0 when x reaches MAX_VALUE - 1, so the counter
        // never overflows to a negative value.
        playerPainter.frameCount = (playerPainter.frameCount + 1) % Integer.MAX_VALUE;
        // State bit 2 is set while animating and cleared otherwise, before buildPose reads the
        // painter's state.
        if (animate == 1) {
            playerPainter.stateFlags = BitFlags.set(playerPainter.stateFlags, 2);
        } else {
            playerPainter.stateFlags = BitFlags.clear(playerPainter.stateFlags, 2);
        }
        playerPainter.team = team;
        playerPainter.cooldown = 3;
        // Frame -1 is passed while animating, otherwise the fixed frame; the returned value is
        // handed to draw unchanged.
        int num = animate == 1 ? playerPainter.buildPose(si, fi, motionIndex, -1) : playerPainter.buildPose(si, fi, motionIndex, frame);
        g.setColor(Color2.rgb(200, 200, 200));
        g.fillRect(169.0F, 33.0F, 50.0F, 50.0F);
        // drawOrder is reused between calls, so it is emptied first.
        if (drawOrder.size() > 0) {
            drawOrder.removeAllElements();
        }
        // The unit's depth is partOffsets[6] plus the anchor y 58. The ball sits at depth 58, the
        // shadow at -1000 and the effect at 1000000, so those two sort before and after any unit
        // depth between them.
        int unitDepth = playerPainter.partOffsets[6] + 58;
        drawOrder.addElement(new int[]{0, unitDepth});
        int bx = 0;
        int by = 0;
        if (showBall == 1) {
            // The ball offset comes from BallController.FLIP_TABLE for the preview team and frame.
            bx = BallController.FLIP_TABLE[team][frame][0];
            by = BallController.FLIP_TABLE[team][frame][1];
            drawOrder.addElement(new int[]{1, 58});
        }
        int wx = 0;
        int wy = 0;
        if (showShadow == 1) {
            // Shadow and effect offsets are read from BattleBoard.funds and BattleBoard.reputation
            // after the three static BattleBoard calls, which run again for each layer that needs
            // them.
            BattleBoard.adjustByKeys();
            BattleBoard.adjustZoom();
            BattleBoard.printValues();
            wx = BattleBoard.funds;
            wy = BattleBoard.reputation;
            drawOrder.addElement(new int[]{2, -1000});
        }
        int ex = 0;
        int ey = 0;
        if (effect != 0) {
            BattleBoard.adjustByKeys();
            BattleBoard.adjustZoom();
            BattleBoard.printValues();
            ex = BattleBoard.funds;
            ey = BattleBoard.reputation;
            drawOrder.addElement(new int[]{3, 1000000});
        }
        // sort the layers by depth so they are drawn back to front
        for (int i = 0; i < drawOrder.size() - 1; i++) {
            for (int j = drawOrder.size() - 1; j > i; j--) {
                int[] d0 = (int[]) drawOrder.elementAt(i);
                int[] d1 = (int[]) drawOrder.elementAt(j);
                // Swaps when a later entry is shallower, which moves the smallest remaining depth
                // into slot i. Example: unit depth 60 and ball depth 58 end as ball then unit, so
                // the ball is drawn first.
                if (d1[1] < d0[1]) {
                    drawOrder.setElementAt(d1, i);
                    drawOrder.setElementAt(d0, j);
                }
            }
        }
        // Kinds 0 to 3 are the unit, ball, shadow and effect layers added above. Sprites and
        // images from game.fontNormal are placed relative to the 194,58 anchor.
        for (int i = 0; i < drawOrder.size(); i++) {
            int[] d0 = (int[]) drawOrder.elementAt(i);
            if (d0[0] == 0) {
                playerPainter.draw(g, 194, 58, num, false);
            } else if (d0[0] == 1) {
                AppData.drawSpriteRow(g, bx + 194, by + 58, game.fontNormal.sprites[0], game.fontNormal.images[2], 0);
            } else if (d0[0] == 2) {
                AppData.drawSpriteRow(g, wx + 194, wy + 58, game.fontNormal.sprites[0], game.fontNormal.images[2], 4);
            } else if (d0[0] == 3) {
                AppData.drawSpriteRow(g, ex + 194, ey + 58, game.fontNormal.sprites[6], game.fontNormal.images[9], 0);
            }
        }
    }

    /**
     * Shows the StageMap2 goal sprites. For goalSide 0 it queues one cell sprite per bumperOffsets
     * entry, and for goalSide 1 one per sideOffsets entry, around the anchor 120,160. It outlines
     * the goalIndex sprite in yellow, and game.drawField renders the queue.
     */
    private void drawGoalOffsets(Color2 g) {
        // The order is refreshScene, then addCellSprite for each entry, then drawField after both
        // loops.
        game.refreshScene();
        origin[0] = 120;
        origin[1] = 160;
        if (goalSide == 0) {
            for (int p = 0; p < StageMap2.bumperOffsets.length; p++) {
                // Side 0 entries sit at anchor + offset + (-13, 17). Their base depth equals that
                // y, and the sprite table's third value is added to it. For offset (10, 20): px
                // 117, py 197, depth 197 + topSprites[p][2].
                int px = origin[0] + StageMap2.bumperOffsets[p][0] - 13;
                int py = origin[1] + StageMap2.bumperOffsets[p][1] + 17;
                int depth = origin[1] + StageMap2.bumperOffsets[p][1] + 17;
                int d = StageMap2.topSprites[p][2] + depth;
                game.addCellSprite(8, 0, d, StageMap2.topSprites[p][0], StageMap2.topSprites[p][1], 0, px, py, 0);
                // The outline is anchored at the image's bottom centre: a 20 by 30 image at px
                // 130, py 180 gives a 20 by 30 rectangle starting at x 120, y 150.
                if (p == goalIndex) {
                    Gauge image = game.fontNormal.images[StageMap2.topSprites[p][0]];
                    g.setColor(Color2.rgb(255, 255, 0));
                    g.drawRect(px - image.getWidth() / 2, py - image.getHeight(), image.getWidth(), image.getHeight());
                }
            }
        }
        if (goalSide == 1) {
            for (int p = 0; p < StageMap2.sideOffsets.length; p++) {
                // Side 1 uses the shift (+12, +1) instead of (-13, +17).
                int px = origin[0] + StageMap2.sideOffsets[p][0] + 12;
                int py = origin[1] + StageMap2.sideOffsets[p][1] + 1;
                int depth = origin[1] + StageMap2.sideOffsets[p][1] + 1;
                int d = StageMap2.sideSprites[p][2] + depth;
                game.addCellSprite(8, 0, d, StageMap2.sideSprites[p][0], StageMap2.sideSprites[p][1], 0, px, py, 0);
                if (p == goalIndex) {
                    Gauge image = game.fontNormal.images[StageMap2.sideSprites[p][0]];
                    g.setColor(Color2.rgb(255, 255, 0));
                    g.drawRect(px - image.getWidth() / 2, py - image.getHeight(), image.getWidth(), image.getHeight());
                }
            }
        }
        game.drawField(g);
    }

    /**
     * Same layout as drawGoalOffsets, but using StageMap's marker offset and sprite tables, which
     * page 9 of field mode edits.
     */
    private void drawStageGoals(Color2 g) {
        // goalIndex must be a valid row of neighbourOffsetsA, neighbourOffsetsB and both move
        // tables. The page 9 code resets it against neighbourOffsetsA before calling here.
        game.refreshScene();
        origin[0] = 120;
        origin[1] = 160;
        if (goalSide == 0) {
            for (int p = 0; p < StageMap.neighbourOffsetsA.length; p++) {
                int px = origin[0] + StageMap.neighbourOffsetsA[p][0] - 13;
                int py = origin[1] + StageMap.neighbourOffsetsA[p][1] + 17;
                int depth = origin[1] + StageMap.neighbourOffsetsA[p][1] + 17;
                int d = StageMap.moveTableA[p][2] + depth;
                game.addCellSprite(8, 0, d, StageMap.moveTableA[p][0], StageMap.moveTableA[p][1], 0, px, py, 0);
                if (p == goalIndex) {
                    Gauge image = game.fontNormal.images[StageMap.moveTableA[p][0]];
                    g.setColor(Color2.rgb(255, 255, 0));
                    g.drawRect(px - image.getWidth() / 2, py - image.getHeight(), image.getWidth(), image.getHeight());
                }
            }
        }
        if (goalSide == 1) {
            for (int p = 0; p < StageMap.neighbourOffsetsB.length; p++) {
                int px = origin[0] + StageMap.neighbourOffsetsB[p][0] + 12;
                int py = origin[1] + StageMap.neighbourOffsetsB[p][1] + 1;
                int depth = origin[1] + StageMap.neighbourOffsetsB[p][1] + 1;
                int d = StageMap.moveTableB[p][2] + depth;
                game.addCellSprite(8, 0, d, StageMap.moveTableB[p][0], StageMap.moveTableB[p][1], 0, px, py, 0);
                if (p == goalIndex) {
                    Gauge image = game.fontNormal.images[StageMap.moveTableB[p][0]];
                    g.setColor(Color2.rgb(255, 255, 0));
                    g.drawRect(px - image.getWidth() / 2, py - image.getHeight(), image.getWidth(), image.getHeight());
                }
            }
        }
        game.drawField(g);
    }

    /**
     * Returns manager.pop()'s result when the screen closes and true otherwise.
     */
    private boolean updateParamPage() {
        // Page 0 handles save values and one-shot unlocks; it has 16 rows, matching drawParamPage.
        if (page == 0) {
            // The cursor wraps: from row 0, code 131072 gives (0 - 1 + 16) % 16 = 15, and from row
            // 15, code 524288 gives 0.
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 16) % 16;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 16) % 16;
            }
            // Row 0 moves pages mod 7. Code 65536 goes back, and 262144 or a 1048576 press goes
            // forward; going back from page 0 wraps to 6.
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            // Save value 1 is clamped to 0..100.
            if (cursor == 1) {
                if (screen.isHeld(65536)) {
                    game.saveState.values[1] = AppData.max(game.saveState.values[1] - 1, 0);
                }
                if (screen.isHeld(262144)) {
                    game.saveState.values[1] = AppData.min(game.saveState.values[1] + 1, 100);
                }
            }
            // Save value 2 wraps over 0..11 and save value 3 over 0..3; both are printed plus one.
            if (cursor == 2) {
                if (screen.isHeld(65536)) {
                    game.saveState.values[2] = (game.saveState.values[2] - 1 + 12) % 12;
                }
                if (screen.isHeld(262144)) {
                    game.saveState.values[2] = (game.saveState.values[2] + 1 + 12) % 12;
                }
            }
            if (cursor == 3) {
                if (screen.isHeld(65536)) {
                    game.saveState.values[3] = (game.saveState.values[3] - 1 + 4) % 4;
                }
                if (screen.isHeld(262144)) {
                    game.saveState.values[3] = (game.saveState.values[3] + 1 + 4) % 4;
                }
            }
            // longs[0] changes by 10000 on each update while a code is held, or by 1000000 with
            // 1048576, passing through AppData.clampNegative and clampMax.
            if (cursor == 4) {
                if (screen.isHeld(65536)) {
                    game.saveState.longs[0] = AppData.clampNegative(game.saveState.longs[0] - 10000L);
                }
                if (screen.isHeld(262144)) {
                    game.saveState.longs[0] = AppData.clampMax(game.saveState.longs[0] + 10000L);
                }
                if (screen.isHeld(1048576)) {
                    game.saveState.longs[0] = AppData.clampMax(game.saveState.longs[0] + 1000000L);
                }
            }
            // Rows 5 and 6 only set the SoccerForm switches to 1; nothing on this page sets them
            // back.
            if (cursor == 5 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                SoccerForm.autoAdvance = 1;
            }
            if (cursor == 6 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                SoccerForm.fastMode = 1;
            }
            // old detects the 0 to 1 change, so the activation loop runs once per process.
            if (cursor == 7) {
                int old = allAppearFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    allAppearFlag = 1;
                }
                if (old != allAppearFlag) {
                    // Activates athletes from the last index down, skipping those with flag bit
                    // 12, and stops once board.roster reaches 30 entries.
                    for (int i = game.athletes.length - 1; i >= 0 && board.roster.size() < 30; i--) {
                        if (!BitFlags.has(game.athletes[i].flags, 12)) {
                            Player.activate(i);
                        }
                    }
                }
            }
            // On its first change, sets fatigue 30 on each athlete without flag 12.
            if (cursor == 8) {
                int old = allLvMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    allLvMaxFlag = 1;
                }
                if (old != allLvMaxFlag) {
                    for (int i = 0; i < game.athletes.length; i++) {
                        Player p = game.athletes[i];
                        if (!BitFlags.has(p.flags, 12)) {
                            p.setFatigue(30);
                        }
                    }
                }
            }
            // Builds five stat increments of 1000 and adds them once to each athlete without flag
            // 12.
            if (cursor == 9) {
                int old = allPMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    allPMaxFlag = 1;
                }
                if (old != allPMaxFlag) {
                    int[] param = new int[5];
                    for (int i = 0; i < param.length; i++) {
                        param[i] = 1000;
                    }
                    for (int i = 0; i < game.athletes.length; i++) {
                        Player p = game.athletes[i];
                        if (!BitFlags.has(p.flags, 12)) {
                            p.addStats(param);
                        }
                    }
                }
            }
            // Unlocks every formation, once.
            if (cursor == 10) {
                int old = allFormationFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    allFormationFlag = 1;
                }
                if (old != allFormationFlag) {
                    for (int i = 0; i < game.formations.length; i++) {
                        game.formations[i].unlocked = true;
                    }
                }
            }
            // Adds 1000 to team 0's gauge, once.
            if (cursor == 11) {
                int old = totalPowerMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    totalPowerMaxFlag = 1;
                }
                if (old != totalPowerMaxFlag) {
                    game.teams[0].addGauge(1000);
                }
            }
            // Unlike its neighbours, this switch can go back to 0. Its addStat loop runs on each
            // update while it is 1 and the cursor is here, adding 10000 to each bonus per update.
            if (cursor == 12) {
                if (screen.isHeld(65536)) {
                    researchMaxFlag = 0;
                }
                if (screen.isHeld(262144)) {
                    researchMaxFlag = 1;
                }
                if (researchMaxFlag == 1) {
                    for (int i = 0; i < board.bonuses.length; i++) {
                        board.addStat(i, 10000);
                    }
                }
            }
            // Runs one setup sequence. It configures each columns2 entry from Player2.flags and
            // sets its page to 6 and state to 1. It activates athletes from index 0 until the
            // roster holds 30, adds 10000 to each bonus and sets team 0's strength to 2. It raises
            // phase and colCount by one, up to 2, then refreshes fieldMap and homeForm.
            if (cursor == 13) {
                int old = loadCheckFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    loadCheckFlag = 1;
                }
                if (old != loadCheckFlag) {
                    for (int i = 0; i < board.columns2.length; i++) {
                        board.columns2[i].setup(Player2.flags[i]);
                        board.columns2[i].pageIndex = 6;
                        board.columns2[i].setState(1);
                    }
                    for (int i = 0; i < game.athletes.length && board.roster.size() < 30; i++) {
                        if (!BitFlags.has(game.athletes[i].flags, 12)) {
                            Player.activate(i);
                        }
                    }
                    for (int i = 0; i < board.bonuses.length; i++) {
                        board.addStat(i, 10000);
                    }
                    game.teams[0].strength = 2;
                    board.phase = AppData.min(board.phase + 1, 2);
                    game.fieldMap.refresh();
                    board.colCount = AppData.min(board.colCount + 1, 2);
                    game.homeForm.requestRedraw();
                }
            }
            // Sets board flags 1 << 0 to 1 << 5 on each update while a code is held.
            if (cursor == 14 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                menuOpenFlag = 1;
                for (int i = 0; i < 6; i++) {
                    board.setFlag(1 << i);
                }
            }
            // Steps the count of unlocked formations rather than toggling single ones. Holding
            // both 65536 and 262144 gives max(n - 1, 0) + 1, which equals n when n > 0, so nothing
            // changes.
            if (cursor == 15) {
                int max = game.formations.length;
                int sel2 = 0;
                for (int i = 0; i < game.formations.length; i++) {
                    if (game.formations[i].unlocked) {
                        sel2++;
                    }
                }
                int selectedCount;
                if (screen.isHeld(65536)) {
                    selectedCount = AppData.max(sel2 - 1, 0);
                } else {
                    selectedCount = sel2;
                }
                if (screen.isHeld(262144)) {
                    selectedCount++;
                    selectedCount = AppData.min(selectedCount, max);
                }
                // Rebuilds the unlocks as a prefix. With formations 0, 2 and 5 of 8 unlocked (n =
                // 3), code 262144 gives 4 and leaves exactly formations 0 to 3 unlocked.
                if (sel2 != selectedCount) {
                    for (int i = 0; i < game.formations.length; i++) {
                        Policy policy = game.formations[i];
                        policy.unlocked = false;
                        if (i < selectedCount) {
                            policy.unlocked = true;
                        }
                    }
                }
            }
            // Closing returns manager.pop()'s value; execute discards it.
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 1) {
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 16) % 16;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 16) % 16;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            // Rows 1 to 3 write fixed values into board.cellFlags 0, 1 and 2 on each update while
            // a code is held.
            if (cursor == 1 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                fanMaxFlag = 1;
                board.cellFlags[0] = 10000;
            }
            if (cursor == 2 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                supportMaxFlag = 1;
                board.cellFlags[1] = 1000;
            }
            if (cursor == 3 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                knownMaxFlag = 1;
                board.cellFlags[2] = 10000;
            }
            // On its first change, marks every league started and sets board flag 1. Row 5 does
            // the same for questMatches using setSelection(2).
            if (cursor == 4) {
                int old = leagueMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    leagueMaxFlag = 1;
                }
                if (old != leagueMaxFlag) {
                    for (int i = 0; i < game.leagues.length; i++) {
                        game.leagues[i].markStarted();
                    }
                    board.setFlag(1);
                }
            }
            if (cursor == 5) {
                int old = cupMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    cupMaxFlag = 1;
                }
                if (old != cupMaxFlag) {
                    for (int i = 0; i < game.questMatches.length; i++) {
                        game.questMatches[i].setSelection(2);
                    }
                    board.setFlag(1);
                }
            }
            // Rows 6 to 11 each run one loop over a game list on their first change. Badges are
            // started; fanActs, tenants and sponsors get state 1; tradePlayers get level 1;
            // supervisors are marked active.
            if (cursor == 6) {
                int old = trainingMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    trainingMaxFlag = 1;
                }
                if (old != trainingMaxFlag) {
                    for (int i = 0; i < game.badges.length; i++) {
                        game.badges[i].start();
                    }
                }
            }
            if (cursor == 7) {
                int old = regionMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    regionMaxFlag = 1;
                }
                if (old != regionMaxFlag) {
                    for (int i = 0; i < game.fanActs.length; i++) {
                        game.fanActs[i].setState(1);
                    }
                }
            }
            if (cursor == 8) {
                int old = tradeMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    tradeMaxFlag = 1;
                }
                if (old != tradeMaxFlag) {
                    for (int i = 0; i < game.tradePlayers.length; i++) {
                        game.tradePlayers[i].setLevel(1);
                    }
                }
            }
            if (cursor == 9) {
                int old = facilityMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    facilityMaxFlag = 1;
                }
                if (old != facilityMaxFlag) {
                    for (int i = 0; i < game.tenants.length; i++) {
                        game.tenants[i].setState(1);
                    }
                }
            }
            if (cursor == 10) {
                int old = sponsorMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    sponsorMaxFlag = 1;
                }
                if (old != sponsorMaxFlag) {
                    for (int i = 0; i < game.sponsors.length; i++) {
                        game.sponsors[i].setState(1);
                    }
                }
            }
            if (cursor == 11) {
                int old = coachMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    coachMaxFlag = 1;
                }
                if (old != coachMaxFlag) {
                    for (int i = 0; i < game.supervisors.length; i++) {
                        game.supervisors[i].markActive();
                    }
                }
            }
            // Sets every supervisor to level 9, once.
            if (cursor == 12) {
                int old = coachLvMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    coachLvMaxFlag = 1;
                }
                if (old != coachLvMaxFlag) {
                    for (int i = 0; i < game.supervisors.length; i++) {
                        game.supervisors[i].setLevel(9);
                    }
                }
            }
            // Applies Facility2.levelUp six times to each fan activity, once.
            if (cursor == 13) {
                int old = regionRankMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    regionRankMaxFlag = 1;
                }
                if (old != regionRankMaxFlag) {
                    for (int i = 0; i < game.fanActs.length; i++) {
                        Facility2 fac = game.fanActs[i];
                        for (int t = 0; t < 6; t++) {
                            Facility2.levelUp(fac);
                        }
                    }
                }
            }
            // Sets progress to 100 on each sponsor; row 15 calls recalculate(5) on each tenant.
            // Each runs once.
            if (cursor == 14) {
                int old = satisfactionMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    satisfactionMaxFlag = 1;
                }
                if (old != satisfactionMaxFlag) {
                    for (int i = 0; i < game.sponsors.length; i++) {
                        game.sponsors[i].progress = 100;
                    }
                }
            }
            if (cursor == 15) {
                int old = facilityLvMaxFlag;
                if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                    facilityLvMaxFlag = 1;
                }
                if (old != facilityLvMaxFlag) {
                    for (int i = 0; i < game.tenants.length; i++) {
                        game.tenants[i].recalculate(5);
                    }
                }
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 2) {
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 11) % 11;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 11) % 11;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            // Sets morale2 to 10000 on every roster entry, each of which must be a Player, and
            // leaves the screen in the same frame.
            if (cursor == 1 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isPressed(1048576))) {
                for (int i = 0; i < board.roster.size(); i++) {
                    ((Player) board.roster.elementAt(i)).morale2 = 10000;
                }
                return manager.pop();
            }
            // Selects which Side.lateralBias entry row 3 edits, wrapping over 0..2.
            if (cursor == 2) {
                if (screen.isHeld(65536)) {
                    tacticType = (tacticType - 1 + 3) % 3;
                }
                if (screen.isHeld(262144)) {
                    tacticType = (tacticType + 1 + 3) % 3;
                }
            }
            // Steps by 10 within -1000..1000, writing the static table directly.
            if (cursor == 3) {
                if (screen.isHeld(65536)) {
                    Side.lateralBias[tacticType] = AppData.max(Side.lateralBias[tacticType] - 10, -1000);
                }
                if (screen.isHeld(262144)) {
                    Side.lateralBias[tacticType] = AppData.min(Side.lateralBias[tacticType] + 10, 1000);
                }
            }
            // Side.heightBias uses the same step and range.
            if (cursor == 4) {
                if (screen.isHeld(65536)) {
                    Side.heightBias = AppData.max(Side.heightBias - 10, -1000);
                }
                if (screen.isHeld(262144)) {
                    Side.heightBias = AppData.min(Side.heightBias + 10, 1000);
                }
            }
            // Selects the Side.angles entry that row 6 edits.
            if (cursor == 5) {
                if (screen.isHeld(65536)) {
                    attackType = (attackType - 1 + 3) % 3;
                }
                if (screen.isHeld(262144)) {
                    attackType = (attackType + 1 + 3) % 3;
                }
            }
            if (cursor == 6) {
                // old is read before the edit, so nothing is patched when a value already at a
                // limit does not move.
                int old = Side.angles[attackType];
                if (screen.isHeld(65536)) {
                    Side.angles[attackType] = AppData.max(Side.angles[attackType] - 10, -1000);
                }
                if (screen.isHeld(262144)) {
                    Side.angles[attackType] = AppData.min(Side.angles[attackType] + 10, 1000);
                }
                // The running match is patched only when a board exists and the edited attack type
                // is the one the match scene uses. District 0 is written unless
                // battleState.secondHalf is set, in which case district 1 is written.
                if (old != Side.angles[attackType] && board.districts != null && attackType == game.matchScene.tacticIndex) {
                    System.out.println("\u25a0DebugForm.java update_gameParam() \u30c7\u30fc\u30bf\u4fee\u6b63\u51e6\u7406");
                    if (!board.battleState.secondHalf) {
                        board.districts[0].range = Side.angles[attackType];
                    } else {
                        board.districts[1].range = Side.angles[attackType];
                    }
                }
            }
            // Side.spacing steps by 10 within 0..1000. A change is written to the active
            // district's tickLimit, without the attack-type check that row 6 uses.
            if (cursor == 7) {
                int old = Side.spacing;
                if (screen.isHeld(65536)) {
                    Side.spacing = AppData.max(Side.spacing - 10, 0);
                }
                if (screen.isHeld(262144)) {
                    Side.spacing = AppData.min(Side.spacing + 10, 1000);
                }
                if (old != Side.spacing && board.districts != null) {
                    if (!board.battleState.secondHalf) {
                        board.districts[0].tickLimit = Side.spacing;
                    } else {
                        board.districts[1].tickLimit = Side.spacing;
                    }
                }
            }
            // Calls markDone on each fan bonus on every update while a code is held.
            if (cursor == 8 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                for (int i = 0; i < game.fanBonuses.length; i++) {
                    game.fanBonuses[i].markDone();
                }
            }
            // Same prefix scheme as row 15 of parameter page 0, applied to badges in phase 1.
            if (cursor == 9) {
                int max = game.badges.length;
                int sel2 = 0;
                for (int i = 0; i < game.badges.length; i++) {
                    if (game.badges[i].phase == 1) {
                        sel2++;
                    }
                }
                int selectedCount;
                if (screen.isHeld(65536)) {
                    selectedCount = AppData.max(sel2 - 1, 0);
                } else {
                    selectedCount = sel2;
                }
                if (screen.isHeld(262144)) {
                    selectedCount++;
                    selectedCount = AppData.min(selectedCount, max);
                }
                if (sel2 != selectedCount) {
                    for (int i = 0; i < game.badges.length; i++) {
                        Badge piece = game.badges[i];
                        piece.phase = 0;
                        if (i < selectedCount) {
                            piece.phase = 1;
                        }
                    }
                }
            }
            // Flips game.gameData.values[14] between 0 and 1.
            if (cursor == 10 && (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576))) {
                game.gameData.values[14] = 1 - game.gameData.values[14];
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 3) {
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 13) % 13;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 13) % 13;
            }
            // Channel 0 receives the BGM volume and channel 1 the SE volume, below.
            ViewManager player = ViewManager.getInstance();
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            // bgmIndex wraps over AppData.musicFiles[0]; a 1048576 press plays it with
            // game.playBgm.
            if (cursor == 1) {
                if (screen.isHeld(65536)) {
                    bgmIndex = (bgmIndex - 1 + AppData.musicFiles[0].length) % AppData.musicFiles[0].length;
                }
                if (screen.isHeld(262144)) {
                    bgmIndex = (bgmIndex + 1 + AppData.musicFiles[0].length) % AppData.musicFiles[0].length;
                }
                if (screen.isPressed(1048576)) {
                    game.playBgm(bgmIndex);
                }
            }
            if (cursor == 2) {
                if (screen.isHeld(65536)) {
                    seIndex = (seIndex - 1 + AppData.musicFiles[1].length) % AppData.musicFiles[1].length;
                }
                if (screen.isHeld(262144)) {
                    seIndex = (seIndex + 1 + AppData.musicFiles[1].length) % AppData.musicFiles[1].length;
                }
                // Sound ids number the BGM list first, so SE entry i is played as id i +
                // musicFiles[0].length.
                if (screen.isPressed(1048576)) {
                    game.playSound(seIndex + AppData.musicFiles[0].length);
                }
            }
            // Volume wraps over 0..5, so stepping up from 5 gives 0. A change is stored in
            // gameData.values[3] and sent as level*51, so level 5 maps to 255, and level 0 also
            // mutes the channel.
            if (cursor == 3) {
                int old = bgmVolume;
                if (screen.isHeld(65536)) {
                    bgmVolume = (bgmVolume - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    bgmVolume = (bgmVolume + 1 + 6) % 6;
                }
                if (old != bgmVolume) {
                    game.gameData.values[3] = bgmVolume;
                    player.setVolume(0, game.gameData.values[3] * 51);
                    player.setMute(0, game.gameData.values[3] == 0);
                    player.apply();
                }
            }
            if (cursor == 4) {
                int old = seVolume;
                if (screen.isHeld(65536)) {
                    seVolume = (seVolume - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    seVolume = (seVolume + 1 + 6) % 6;
                }
                // The same steps for the SE volume, using gameData.values[4] and channel 1.
                if (old != seVolume) {
                    game.gameData.values[4] = seVolume;
                    player.setVolume(1, game.gameData.values[4] * 51);
                    player.setMute(1, game.gameData.values[4] == 0);
                    player.apply();
                    // After each change, sound effect 5 (id 11) is played at the new level.
                    game.playSound(AppData.musicFiles[0].length + 5);
                }
            }
            // Holding both codes in one update toggles twice and leaves the value unchanged; the
            // same holds for the other 1 - x toggles.
            if (cursor == 5) {
                if (screen.isHeld(65536)) {
                    BallController.randomSoundEnabled = 1 - BallController.randomSoundEnabled;
                }
                if (screen.isHeld(262144)) {
                    BallController.randomSoundEnabled = 1 - BallController.randomSoundEnabled;
                }
            }
            // Rows 6 to 10 wrap the kick choices over BallController.RANDOM_SOUND_IDS.length; rows
            // 11 and 12 wrap the shot choices over ALT_SOUND_IDS.length. BallController itself is
            // written only by the block below.
            if (cursor == 6) {
                if (screen.isHeld(65536)) {
                    kickSounds[0] = (kickSounds[0] - 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    kickSounds[0] = (kickSounds[0] + 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
            }
            if (cursor == 7) {
                if (screen.isHeld(65536)) {
                    kickSounds[1] = (kickSounds[1] - 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    kickSounds[1] = (kickSounds[1] + 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
            }
            if (cursor == 8) {
                if (screen.isHeld(65536)) {
                    kickSounds[2] = (kickSounds[2] - 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    kickSounds[2] = (kickSounds[2] + 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
            }
            if (cursor == 9) {
                if (screen.isHeld(65536)) {
                    kickSounds[3] = (kickSounds[3] - 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    kickSounds[3] = (kickSounds[3] + 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
            }
            if (cursor == 10) {
                if (screen.isHeld(65536)) {
                    kickSounds[4] = (kickSounds[4] - 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    kickSounds[4] = (kickSounds[4] + 1 + BallController.RANDOM_SOUND_IDS.length) % BallController.RANDOM_SOUND_IDS.length;
                }
            }
            if (cursor == 11) {
                if (screen.isHeld(65536)) {
                    shootSounds[0] = (shootSounds[0] - 1 + BallController.ALT_SOUND_IDS.length) % BallController.ALT_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    shootSounds[0] = (shootSounds[0] + 1 + BallController.ALT_SOUND_IDS.length) % BallController.ALT_SOUND_IDS.length;
                }
            }
            if (cursor == 12) {
                if (screen.isHeld(65536)) {
                    shootSounds[1] = (shootSounds[1] - 1 + BallController.ALT_SOUND_IDS.length) % BallController.ALT_SOUND_IDS.length;
                }
                if (screen.isHeld(262144)) {
                    shootSounds[1] = (shootSounds[1] + 1 + BallController.ALT_SOUND_IDS.length) % BallController.ALT_SOUND_IDS.length;
                }
            }
            // On any row of this page, an update with 65536 or 262144 held writes all choices
            // back. Kick choice 0 feeds SHOT_SOUND_IDS 0 and 1, and choice 2 feeds 3 and 4; adding
            // 8 and 15 undoes the offsets load subtracted. load reads SHOT_SOUND_IDS 0, 2, 3 and
            // 5, so both sides must keep matching slots.
            if (screen.isHeld(65536) || screen.isHeld(262144)) {
                BallController.SHOT_SOUND_IDS[0] = kickSounds[0] + 8;
                BallController.SHOT_SOUND_IDS[1] = kickSounds[0] + 8;
                BallController.SHOT_SOUND_IDS[2] = kickSounds[1] + 8;
                BallController.SHOT_SOUND_IDS[3] = kickSounds[2] + 8;
                BallController.SHOT_SOUND_IDS[4] = kickSounds[2] + 8;
                BallController.SHOT_SOUND_IDS[5] = kickSounds[3] + 8;
                BallController.SOUND_DEFAULT = kickSounds[4] + 8;
                BallController.SOUND_SHORT_SHOT = shootSounds[0] + 15;
                BallController.SOUND_LONG_SHOT = shootSounds[1] + 15;
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 4) {
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 13) % 13;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 13) % 13;
            }
            // Codes 2 and 4 set both powers to 30 or 1000, whatever the cursor row.
            if (screen.isHeld(2)) {
                homePower = 30;
                awayPower = 30;
            }
            if (screen.isHeld(4)) {
                homePower = 1000;
                awayPower = 1000;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            // Team rows wrap over game.teams.length.
            if (cursor == 2) {
                int max = game.teams.length;
                int old = homeTeam;
                if (screen.isHeld(65536)) {
                    homeTeam = (homeTeam - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    homeTeam = (homeTeam + 1 + max) % max;
                }
                // syncTeams reloads power and formation for both sides from game.teams, so changing
                // either team discards edits to both sides' power and formation rows.
                if (old != homeTeam) {
                    syncTeams();
                }
            }
            // Power steps by 10 within 0..1000, changing only the local field.
            if (cursor == 3) {
                if (screen.isHeld(65536)) {
                    homePower = AppData.max(homePower - 10, 0);
                }
                if (screen.isHeld(262144)) {
                    homePower = AppData.min(homePower + 10, 1000);
                }
            }
            // Formation rows wrap over game.formations.length.
            if (cursor == 4) {
                int max = game.formations.length;
                if (screen.isHeld(65536)) {
                    homeFormation = (homeFormation - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    homeFormation = (homeFormation + 1 + max) % max;
                }
            }
            if (cursor == 5) {
                int max = game.teams.length;
                int old = awayTeam;
                if (screen.isHeld(65536)) {
                    awayTeam = (awayTeam - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    awayTeam = (awayTeam + 1 + max) % max;
                }
                if (old != awayTeam) {
                    syncTeams();
                }
            }
            if (cursor == 6) {
                if (screen.isHeld(65536)) {
                    awayPower = AppData.max(awayPower - 10, 0);
                }
                if (screen.isHeld(262144)) {
                    awayPower = AppData.min(awayPower + 10, 1000);
                }
            }
            if (cursor == 7) {
                int max = game.formations.length;
                if (screen.isHeld(65536)) {
                    awayFormation = (awayFormation - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    awayFormation = (awayFormation + 1 + max) % max;
                }
            }
            if (cursor == 8) {
                int max = game.stadiums.length;
                if (screen.isHeld(65536)) {
                    stadium = (stadium - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    stadium = (stadium + 1 + max) % max;
                }
            }
            // Soil wraps over StageMap2.soilNames.length.
            if (cursor == 9) {
                int max = StageMap2.soilNames.length;
                if (screen.isHeld(65536)) {
                    soil = (soil - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    soil = (soil + 1 + max) % max;
                }
            }
            // testState wraps over SoccerForm.teamIndexes.length.
            if (cursor == 10) {
                if (screen.isHeld(65536)) {
                    testState = (testState - 1 + SoccerForm.teamIndexes.length) % SoccerForm.teamIndexes.length;
                }
                if (screen.isHeld(262144)) {
                    testState = (testState + 1 + SoccerForm.teamIndexes.length) % SoccerForm.teamIndexes.length;
                }
            }
            // Rows 11 and 12 set both powers to 500 or 1000 on a press. The launch below reacts to
            // the same press, so these presets reach the match started on that update.
            if (cursor == 11 && screen.isPressed(1048576)) {
                homePower = 500;
                awayPower = 500;
            }
            if (cursor == 12 && screen.isPressed(1048576)) {
                homePower = 1000;
                awayPower = 1000;
            }
            // A 1048576 press on any row launches the match. The local setup goes into both teams'
            // gauge and agility, SoccerForm.pendingRow and pendingCol take the team indexes, and
            // board.heroIndex takes the home formation. computeShares runs on both teams before
            // the scene switch.
            if (screen.isPressed(1048576)) {
                Area dl1 = game.teams[homeTeam];
                Area dl2 = game.teams[awayTeam];
                dl1.gauge = homePower;
                dl2.gauge = awayPower;
                dl1.agility = homeFormation;
                dl2.agility = awayFormation;
                SoccerForm.pendingRow = homeTeam;
                SoccerForm.pendingCol = awayTeam;
                board.heroIndex = homeFormation;
                dl1.computeShares();
                dl2.computeShares();
                // After replace, the scene receives the pending stage, the board and app, and
                // setPage with the same teamIndexes entry.
                manager.replace(game.matchScene);
                SoccerForm.pendingStage = SoccerForm.teamIndexes[testState];
                game.matchScene.gameState = board;
                game.matchScene.app = app;
                game.matchScene.setPage(SoccerForm.teamIndexes[testState]);
                // A failure in loadStage or markDirty is swallowed and load() still runs. The soil
                // index is set only after load().
                try {
                    StageMap2.loadStage(stadium, game.stadiums[stadium].description);
                    game.matchScene.markDirty();
                } catch (Exception ex) {}
                game.matchScene.load();
                StageMap2.selectedStage = soil;
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 5) {
            // For motion 14, the painter's team is set from frame before any input is read.
            if (motion == 14) {
                playerPainter.team = frame;
            }
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 16) % 16;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 16) % 16;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            // Cycles to the next non-null face table entry, wrapping between 300 and
            // entries.length - 1. There must be at least one non-null entry at 300 or above, or
            // the do-while keeps looping.
            if (cursor == 1) {
                if (screen.isHeld(65536)) {
                    do {
                        faceId--;
                        if (faceId < 300) {
                            faceId = game.faceTable.entries.length - 1;
                        }
                    } while (game.faceTable.entries[faceId] == null);
                }
                if (screen.isHeld(262144)) {
                    do {
                        faceId++;
                        if (faceId >= game.faceTable.entries.length) {
                            faceId = 300;
                        }
                    } while (game.faceTable.entries[faceId] == null);
                }
            }
            // Body ids wrap over 0..99 and skip ids whose entry at bodyId + 100 is null; at least
            // one of those entries must be non-null.
            if (cursor == 2) {
                if (screen.isHeld(65536)) {
                    do {
                        bodyId--;
                        if (bodyId < 0) {
                            bodyId = 99;
                        }
                    } while (game.bodyTable.entries[bodyId + 100] == null);
                }
                if (screen.isHeld(262144)) {
                    do {
                        bodyId++;
                        if (bodyId >= 100) {
                            bodyId = 0;
                        }
                    } while (game.bodyTable.entries[bodyId + 100] == null);
                }
            }
            // Motion wraps over 17 values and direction over 4.
            if (cursor == 3) {
                if (screen.isHeld(65536)) {
                    motion = (motion - 1 + 17) % 17;
                }
                if (screen.isHeld(262144)) {
                    motion = (motion + 1 + 17) % 17;
                }
            }
            if (cursor == 4) {
                if (screen.isHeld(65536)) {
                    direction = (direction - 1 + 4) % 4;
                }
                if (screen.isHeld(262144)) {
                    direction = (direction + 1 + 4) % 4;
                }
            }
            // frame moves within 0..frameCount - 1 of the motion's body.
            if (cursor == 5) {
                int bodyIndex = Unit.motionBodies[motion];
                int frameCount = game.bodyTable.motions[bodyIndex].frameCount();
                if (screen.isHeld(65536)) {
                    frame = AppData.max(frame - 1, 0);
                }
                if (screen.isHeld(262144)) {
                    frame = AppData.min(frame + 1, frameCount - 1);
                }
            }
            if (cursor == 6) {
                if (screen.isHeld(65536)) {
                    animate = 1 - animate;
                }
                if (screen.isHeld(262144)) {
                    animate = 1 - animate;
                }
            }
            // Rows 7 to 10 edit Unit.bodyOffsets and Unit.headOffsets in place within -100..100.
            // These are static tables, so a change affects each unit drawn with them.
            if (cursor == 7) {
                int[] t = Unit.bodyOffsets[motion];
                if (screen.isHeld(65536)) {
                    t[0] = AppData.max(t[0] - 1, -100);
                }
                if (screen.isHeld(262144)) {
                    t[0] = AppData.min(t[0] + 1, 100);
                }
            }
            if (cursor == 8) {
                int[] t = Unit.bodyOffsets[motion];
                if (screen.isHeld(65536)) {
                    t[1] = AppData.max(t[1] - 1, -100);
                }
                if (screen.isHeld(262144)) {
                    t[1] = AppData.min(t[1] + 1, 100);
                }
            }
            // Head offsets are stored per motion, direction and frame, so each frame is tuned on
            // its own.
            if (cursor == 9) {
                int[] t = Unit.headOffsets[motion][direction][frame];
                if (screen.isHeld(65536)) {
                    t[0] = AppData.max(t[0] - 1, -100);
                }
                if (screen.isHeld(262144)) {
                    t[0] = AppData.min(t[0] + 1, 100);
                }
            }
            if (cursor == 10) {
                int[] t = Unit.headOffsets[motion][direction][frame];
                if (screen.isHeld(65536)) {
                    t[1] = AppData.max(t[1] - 1, -100);
                }
                if (screen.isHeld(262144)) {
                    t[1] = AppData.min(t[1] + 1, 100);
                }
            }
            // Rows 12, 13 and 15 flip a 0/1 field; row 14 wraps effect over Unit.effects.length.
            if (cursor == 12) {
                if (screen.isHeld(65536)) {
                    team = 1 - team;
                }
                if (screen.isHeld(262144)) {
                    team = 1 - team;
                }
            }
            if (cursor == 13) {
                if (screen.isHeld(65536)) {
                    showBall = 1 - showBall;
                }
                if (screen.isHeld(262144)) {
                    showBall = 1 - showBall;
                }
            }
            if (cursor == 14) {
                if (screen.isHeld(65536)) {
                    effect = (effect - 1 + Unit.effects.length) % Unit.effects.length;
                }
                if (screen.isHeld(262144)) {
                    effect = (effect + 1 + Unit.effects.length) % Unit.effects.length;
                }
            }
            if (cursor == 15) {
                if (screen.isHeld(65536)) {
                    showShadow = 1 - showShadow;
                }
                if (screen.isHeld(262144)) {
                    showShadow = 1 - showShadow;
                }
            }
            // Clamps frame after a motion change: at frame 7, switching to a body with 4 frames
            // sets frame to 3.
            int bodyIndex = Unit.motionBodies[motion];
            if (frame >= game.bodyTable.motions[bodyIndex].frameCount()) {
                frame = game.bodyTable.motions[bodyIndex].frameCount() - 1;
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 6) {
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 3) % 3;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 3) % 3;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 7) % 7;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 7;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 7;
                }
            }
            if (cursor == 1) {
                int old = board.colCount;
                if (screen.isHeld(65536)) {
                    board.colCount = AppData.max(board.colCount - 1, 0);
                }
                if (screen.isHeld(262144)) {
                    board.colCount = AppData.min(board.colCount + 1, 2);
                }
                if (old != board.colCount) {
                    game.homeForm.requestRedraw();
                }
            }
            // A phase change also refreshes game.fieldMap before the redraw.
            if (cursor == 2) {
                int old = board.phase;
                if (screen.isHeld(65536)) {
                    board.phase = AppData.max(board.phase - 1, 1);
                }
                if (screen.isHeld(262144)) {
                    board.phase = AppData.min(board.phase + 1, 2);
                }
                if (old != board.phase) {
                    game.fieldMap.refresh();
                    game.homeForm.requestRedraw();
                }
            }
            // On this page, a 1048576 press on any row closes the screen.
            if (screen.isPressed(1048576)) {
                return manager.pop();
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        }
        // Returning true keeps the screen open when no close branch ran.
        return true;
    }

    /**
     * Handles input for scene pages 0..5, wrapping pages mod 6. Most rows act on a 1048576 press
     * by popping this screen, replacing it or pushing a ClubScreen, and return that call's value
     * where they return at all. Other paths end by returning true.
     */
    private boolean updateScenePage() {
        if (page == 0) {
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 2) % 2;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 2) % 2;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 6;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 6;
                }
            }
            if (cursor == 1) {
                // historyYear wraps over the rows of history.
                int max = board.history.length;
                if (screen.isHeld(65536)) {
                    historyYear = (historyYear - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    historyYear = (historyYear + 1 + max) % max;
                }
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 1) {
            // Page 1 has no cursor: 65536 and 262144 switch pages, and 131072 and 524288 scroll.
            if (screen.isHeld(65536)) {
                page = (page - 1 + 6) % 6;
            }
            if (screen.isHeld(262144)) {
                page = (page + 1) % 6;
            }
            if (screen.isPressed(1048576)) {
                page = (page + 1) % 6;
            }
            // max is the number of scroll positions. With 20 entries, 20 - 13 + 1 = 8, so
            // historyScroll wraps over 0..7 and the last position shows entries 7..19. With 13 or
            // fewer entries, max is 1, which holds the scroll at 0.
            int max = AppData.max(board.history2.size() - 13 + 1, 1);
            if (screen.isHeld(131072)) {
                historyScroll = (historyScroll - 1 + max) % max;
            }
            if (screen.isHeld(524288)) {
                historyScroll = (historyScroll + 1) % max;
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 2) {
            // Page 2 opens screens; it has 15 rows.
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 15) % 15;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 15) % 15;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 6;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 6;
                }
            }
            // Row 1 closes the screen. Rows 2 and 7 to 10 push a ClubScreen built from a fixed
            // number and return its result.
            if (cursor == 1 && screen.isPressed(1048576)) {
                return manager.pop();
            }
            if (cursor == 2 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(26, (byte) 0));
            }
            // Row 3 moves CameraController.cameraPos to StageMap.startPosition, sets camera mode 0
            // and replaces this screen with game.homeForm. No return follows, so the remaining row
            // checks still run on this update.
            if (cursor == 3 && screen.isPressed(1048576)) {
                CameraController.cameraPos.x = StageMap.startPosition[0];
                CameraController.cameraPos.y = StageMap.startPosition[1];
                CameraController.getInstance().setCameraMode(0);
                manager.replace(game.homeForm);
            }
            if (cursor == 4 && screen.isPressed(1048576)) {
                manager.replace(game.extraForm);
            }
            if (cursor == 5) {
                screen.isPressed(1048576);
            }
            // Row 6 pops this screen before pushing, so the new ClubScreen takes its place on the
            // stack.
            if (cursor == 6 && screen.isPressed(1048576)) {
                manager.pop();
                return pushScreen(new ClubScreen(37, (byte) 0));
            }
            if (cursor == 7 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(39, (byte) 0));
            }
            if (cursor == 8 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(50, (byte) 0));
            }
            if (cursor == 9 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(53, (byte) 0));
            }
            if (cursor == 10 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(29, (byte) 0));
            }
            // Rows 11 to 14 replace this screen with game.matchScene. Rows 12 to 14 also set
            // SoccerForm.pendingStage to 9, 10 or 14, and call setPage only when the scene's app
            // is set.
            if (cursor == 11 && screen.isPressed(1048576)) {
                manager.replace(game.matchScene);
            }
            if (cursor == 12 && screen.isPressed(1048576)) {
                manager.replace(game.matchScene);
                SoccerForm.pendingStage = 9;
                if (game.matchScene.app != null) {
                    game.matchScene.setPage(9);
                }
            }
            if (cursor == 13 && screen.isPressed(1048576)) {
                manager.replace(game.matchScene);
                SoccerForm.pendingStage = 10;
                if (game.matchScene.app != null) {
                    game.matchScene.setPage(10);
                }
            }
            if (cursor == 14 && screen.isPressed(1048576)) {
                manager.replace(game.matchScene);
                SoccerForm.pendingStage = 14;
                if (game.matchScene.app != null) {
                    game.matchScene.setPage(14);
                }
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 3) {
            // Page 3 opens scenes; it has 11 rows.
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 11) % 11;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 11) % 11;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 6;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 6;
                }
            }
            if (cursor == 1 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(38, (byte) 0));
            }
            if (cursor == 2) {
                int max = ClubScreen.labels.length;
                if (screen.isHeld(65536)) {
                    sceneIndex = (sceneIndex - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    sceneIndex = (sceneIndex + 1) % max;
                }
                // The local variable named screen, declared inside this block, hides the inherited
                // screen field until the block ends; through it only the new ClubScreen is
                // touched. Its countdown gets sceneIndex, and this screen is popped first.
                if (screen.isPressed(1048576)) {
                    manager.pop();
                    ClubScreen screen = new ClubScreen(69, (byte) 0);
                    screen.countdown = sceneIndex;
                    return pushScreen(screen);
                }
            }
            // Rows 3 and 4 pop this screen, then call game.openScreen with 1 or 2.
            if (cursor == 3 && screen.isPressed(1048576)) {
                manager.pop();
                game.openScreen(1, null, null);
            }
            if (cursor == 4 && screen.isPressed(1048576)) {
                manager.pop();
                game.openScreen(2, null, null);
            }
            if (cursor == 5 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(71, (byte) 0));
            }
            if (cursor == 6 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(52, (byte) 0));
            }
            if (cursor == 7 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(72, (byte) 0));
            }
            // Row 8 opens screen 110 with one string made of team 0's name, a tab and the roster
            // size, then calls game.resetState(0). This screen is not popped.
            if (cursor == 8 && screen.isPressed(1048576)) {
                Area my = game.teams[0];
                game.openScreen(110, String.valueOf(my.name) + "\t" + board.roster.size(), null);
                game.resetState(0);
            }
            // Again a local named screen hides the field inside this block; its selectedIndex is
            // set to 5 before the push.
            if (cursor == 9 && screen.isPressed(1048576)) {
                ClubScreen screen = new ClubScreen(64, (byte) 0);
                screen.selectedIndex = 5;
                return pushScreen(screen);
            }
            if (cursor == 10 && screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(74, (byte) 0));
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 4) {
            // Page 4 builds a match from a fan bonus; it has 2 rows.
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 2) % 2;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 2) % 2;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 6;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 6;
                }
            }
            if (cursor == 1) {
                int max = game.fanBonuses.length;
                if (screen.isHeld(65536)) {
                    fanBonusIndex = (fanBonusIndex - 1 + max) % max;
                }
                if (screen.isHeld(262144)) {
                    fanBonusIndex = (fanBonusIndex + 1) % max;
                }
                // Confirming resets state first, selects teams 0 and 1 as the two sides, then
                // applies the setup chosen by st.type. Types without a score branch keep whatever
                // scores the static array already holds.
                if (screen.isPressed(1048576)) {
                    game.resetState(0);
                    Skill st = game.fanBonuses[fanBonusIndex];
                    board.battleState.selected[0] = 0;
                    board.battleState.selected[1] = 1;
                    Area my = game.teams[board.battleState.selected[0]];
                    Area en = game.teams[board.battleState.selected[1]];
                    // Type 0 gives 5-0, with team 0's gauge at 0 and team 1's at level*100 + 50
                    // (250 at level 2). Type 1 mirrors this.
                    if (st.type == 0) {
                        scores[0] = 5;
                        scores[1] = 0;
                        my.gauge = 0;
                        en.gauge = st.level * 100 + 50;
                    }
                    // Type 13 sets 1-1 and gives gauge 150 to team 1 at level 0, or to team 0 at
                    // level 1.
                    if (st.type == 13 && st.level == 0) {
                        scores[0] = 1;
                        scores[1] = 1;
                        my.gauge = 0;
                        en.gauge = 150;
                    }
                    if (st.type == 13 && st.level == 1) {
                        scores[0] = 1;
                        scores[1] = 1;
                        my.gauge = 150;
                        en.gauge = 0;
                    }
                    if (st.type == 1) {
                        scores[0] = 0;
                        scores[1] = 5;
                        my.gauge = st.level * 100 + 50;
                        en.gauge = 0;
                    }
                    // Types 2, 15 and 4 set 5-0, 5-0 and 5-5; type 2 also stores st.target as
                    // board.baseY.
                    if (st.type == 2) {
                        scores[0] = 5;
                        scores[1] = 0;
                        board.baseY = st.target;
                    }
                    if (st.type == 15) {
                        scores[0] = 5;
                        scores[1] = 0;
                    }
                    if (st.type == 4) {
                        scores[0] = 5;
                        scores[1] = 5;
                    }
                    // Types 5 to 8 use roster entry 7, so the roster needs at least eight entries,
                    // each of them a Player. Type 5 appends that player's id three times to
                    // results.
                    if (st.type == 5) {
                        Player pl = (Player) board.roster.elementAt(7);
                        results.addElement(new Integer(pl.id));
                        results.addElement(new Integer(pl.id));
                        results.addElement(new Integer(pl.id));
                    }
                    if (st.type == 6) {
                        ((Player) board.roster.elementAt(7)).condition = st.target;
                    }
                    if (st.type == 7) {
                        ((Player) board.roster.elementAt(7)).assists = st.target;
                    }
                    if (st.type == 8) {
                        ((Player) board.roster.elementAt(7)).yellowCards = st.target;
                    }
                    // Type 11 indexes supervisors by board.depth, and type 12 sets board.seed.
                    if (st.type == 11) {
                        game.supervisors[board.depth].level = st.target;
                    }
                    if (st.type == 12) {
                        board.seed = st.target;
                    }
                    // The score is written both before and after setPage(9), so the prepared score
                    // holds even if that call changes board.battleState.score.
                    manager.replace(game.matchScene);
                    board.battleState.score[0] = scores[0];
                    board.battleState.score[1] = scores[1];
                    SoccerForm.pendingStage = 9;
                    if (game.matchScene.app != null) {
                        game.matchScene.setPage(9);
                    }
                    board.battleState.score[0] = scores[0];
                    board.battleState.score[1] = scores[1];
                }
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        } else if (page == 5) {
            // Page 5 has one row, so both cursor updates yield 0, since any value mod 1 is 0.
            if (screen.isHeld(131072)) {
                cursor = (cursor - 1 + 1) % 1;
            }
            if (screen.isHeld(524288)) {
                cursor = (cursor + 1 + 1) % 1;
            }
            if (cursor == 0) {
                if (screen.isHeld(65536)) {
                    page = (page - 1 + 6) % 6;
                }
                if (screen.isHeld(262144)) {
                    page = (page + 1) % 6;
                }
                if (screen.isPressed(1048576)) {
                    page = (page + 1) % 6;
                }
            }
            if (AppData.isAvailable(2)) {
                return manager.pop();
            }
        }
        return true;
    }

    /**
     * Copies both selected teams' gauge into homePower and awayPower, and their agility into the
     * formation indexes. The launch on parameter page 4 writes the same fields back the other way.
     */
    private void syncTeams() {
        Area dl1 = game.teams[homeTeam];
        Area dl2 = game.teams[awayTeam];
        homePower = dl1.gauge;
        awayPower = dl2.gauge;
        homeFormation = dl1.agility;
        awayFormation = dl2.agility;
    }

    /**
     * Ignores the coordinates and returns 0; this screen reads its input from screen in execute.
     */
    @Override
    public final int handleKey(int x, int y) {
        return 0;
    }

    /**
     * Draws the current mode and page. Mode 0 pages 0 to 10 are drawn here, and modes 1 and 2 are
     * passed to drawParamPage and drawScenePage. For mode 0, each page's row count matches the
     * cursor modulus execute uses for it.
     */
    @Override
    public final void draw2(Color2 g) {
        g.setColor(Color2.rgb(0, 0, 0));
        g.fillRect(0.0F, 0.0F, 240.0F, 240.0F);
        if (mode == 0) {
            g.setColor(Color2.rgb(0, 0, 0));
            g.fillRect(0.0F, 0.0F, 240.0F, 240.0F);
            if (page == 0) {
                // Nine labels, one per mapKind value.
                String[] texts = {"new_offence", "new_deffence", "new_offence_Pass", "passer2", "freerun2",
                        "\u5b88\u5099\u7528", "\u30eb\u30fc\u30ba\u30dc\u30fc\u30eb\u7528",
                        "\u30d1\u30c3\u30b5\u30fc\u7528", "\u5473\u65b9\u30d5\u30ea\u30fc\u30e9\u30f3\u7528"};
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"\u30c1\u30fc\u30e0", "" + viewTeam}, {"\u7a2e\u985e", "" + texts[mapKind]}, {"\u67a0" + labelsMark[gridMark], ""}};
                // Exceptions from drawInfluenceMap are swallowed, so the text rows still draw over
                // whatever it managed to paint.
                try {
                    drawInfluenceMap(g);
                } catch (Exception e) {}
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 1) {
                // One row per Side.ruleFlags entry, plus the header, labelled from Side.labelsA,
                // which must be at least as long.
                String[][] text = new String[Side.ruleFlags.length + 1][];
                text[0] = new String[2];
                text[0][0] = "<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ";
                text[0][1] = "\u3000\u3000\u3000\u3000";
                for (int i = 0; i < Side.ruleFlags.length; i++) {
                    text[i + 1] = new String[2];
                    text[i + 1][0] = Side.labelsA[i];
                    text[i + 1][1] = "\u3000\u3000\u3000\u3000" + Side.ruleFlags[i];
                }
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 2) {
                // For each piece of district checkTeam, checkItem picks what to print: 0 lastHp, 1
                // speed, 2 cell, 3 world x and z truncated to int, 4 state bits, 5 label. An
                // exception for one piece leaves its previous text.
                for (int i = 0; i < board.districts[checkTeam].pieces.length; i++) {
                    try {
                        Unit p = board.districts[checkTeam].pieces[i];
                        if (checkItem == 0) {
                            pieceValues[i] = "" + p.lastHp;
                        }
                        if (checkItem == 1) {
                            pieceValues[i] = "" + p.speed;
                        }
                        if (checkItem == 2) {
                            pieceValues[i] = p.cell[0] + ", " + p.cell[1];
                        }
                        if (checkItem == 3) {
                            pieceValues[i] = (int) p.position.x + ", " + (int) p.position.z;
                        }
                        // Bits 0 to 19 are written lowest first: stateFlags 5 gives 1010 followed
                        // by sixteen zeros.
                        if (checkItem == 4) {
                            pieceValues[i] = "";
                            for (int j = 0; j < 20; j++) {
                                if (BitFlags.has(p.stateFlags, 1 << j)) {
                                    pieceValues[i] = pieceValues[i] + "1";
                                } else {
                                    pieceValues[i] = pieceValues[i] + "0";
                                }
                            }
                        }
                        if (checkItem == 5) {
                            pieceValues[i] = "" + p.label;
                        }
                    } catch (Exception e) {}
                }
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"\u30c1\u30fc\u30e0", "\u3000\u3000\u3000" + checkTeam},
                        {"\u30c1\u30a7\u30c3\u30af\u9805\u76ee", "\u3000\u3000\u3000" + Side.labelsB[checkItem]},
                        {"player : 0", "\u3000\u3000\u3000"}, {"player : 1", "\u3000\u3000\u3000"},
                        {"player : 2", "\u3000\u3000\u3000"}, {"player : 3", "\u3000\u3000\u3000"},
                        {"player : 4", "\u3000\u3000\u3000"}, {"player : 5", "\u3000\u3000\u3000"},
                        {"player : 6", "\u3000\u3000\u3000"}, {"player : 7", "\u3000\u3000\u3000"},
                        {"player : 8", "\u3000\u3000\u3000"}, {"player : 9", "\u3000\u3000\u3000"},
                        {"player :10", "\u3000\u3000\u3000"}};
                // Rows 3 to 13 take pieceValues 0 to 10. A slot that was never filled is still
                // null and prints as the text null.
                for (int i = 0; i < 11; i++) {
                    int row = i + 3;
                    try {
                        text[row][1] = "\u3000\u3000\u3000" + pieceValues[i];
                    } catch (Exception e) {}
                }
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 3) {
                // Shows the grid size, three camera rows that execute acts on, and
                // game.fieldMap.speed; 7 rows.
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"\u6a2a\u30de\u30c3\u30d7\u30c1\u30c3\u30d7\u6570", "\u3000\u3000\u3000" + StageMap2.gridWidth},
                        {"\u7e26\u30de\u30c3\u30d7\u30c1\u30c3\u30d7\u6570", "\u3000\u3000\u3000" + StageMap2.gridHeight},
                        {"\uff76\uff92\uff97\uff93\uff70\uff84\uff9e:\u624b\u52d5(\uff83\uff9e\uff8c\uff6b\uff99\uff84)",
                        "\u3000\u3000\u3000\u6c7a\u5b9a"},
                        {"\uff76\uff92\uff97\uff93\uff70\uff84\uff9e:\u30dc\u30fc\u30eb\u4e2d\u5fc3",
                        "\u3000\u3000\u3000\u6c7a\u5b9a"},
                        {"\uff76\uff92\uff97\uff93\uff70\uff84\uff9e:\u81ea\u52d5\u79fb\u52d5",
                        "\u3000\u3000\u3000\u6c7a\u5b9a"},
                        {"\u30b4\u30fc\u30eb\u30d0\u30c3\u30af\u30cd\u30c3\u30c8\u6570", "\u3000\u3000\u3000" + game.fieldMap.speed}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 4) {
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"\u30c1\u30fc\u30e0", "" + viewTeam}, {"p_id", "" + pieceIndex}};
                // The shot map is drawn before the text, so the rows are painted over it.
                drawShotMap(g, viewTeam, pieceIndex);
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 5) {
                // board.cursorCol is shown plus one.
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"\u30ea\u30fc\u30b0\u66f4\u65b0", "\u3000\u3000\u3000\u7b2c" + (board.cursorCol + 1) + "\u7bc0"},
                        {"\u30c1\u30fc\u30e0\u6570", "\u3000\u3000\u3000" + board.count}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 6) {
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"team0_tearnCharge", "\u3000\u3000\u3000" + board.districts[0].active},
                        {"team1_tearnCharge", "\u3000\u3000\u3000" + board.districts[1].active}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 7) {
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ", "\u3000\u3000\u3000\u3000"},
                        {"\u8a66\u5408\u30b7\u30fc\u30f3(\u6c7a\u5b9a)", "\u3000\u3000\u3000"},
                        {"\u6226\u529b\u5024_\u5473\u65b9", "\u3000\u3000\u3000" + board.battleState.power[0]},
                        {"\u6226\u529b\u5024_\u6575", "\u3000\u3000\u3000" + board.battleState.power[1]},
                        {"\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d_\u5473\u65b9", "\u3000\u3000\u3000"},
                        {"\uff8c\uff6b\uff70\uff92\uff70\uff7c\uff6e\uff9d_\u6575", "\u3000\u3000\u3000"}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            } else if (page == 8) {
                // Reads the row of StageMap2's offset and sprite tables chosen by goalSide and
                // goalIndex. The depth shown is the sprite table's third value, which
                // drawGoalOffsets adds to each sprite's base depth.
                int[] arrn = null;
                if (goalSide == 0) {
                    arrn = StageMap2.bumperOffsets[goalIndex];
                }
                if (goalSide == 1) {
                    arrn = StageMap2.sideOffsets[goalIndex];
                }
                int topDepth = goalSide == 0 ? StageMap2.topSprites[goalIndex][2] : 0;
                int depth = goalSide == 1 ? StageMap2.sideSprites[goalIndex][2] : topDepth;
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ",
                        "\u3000\u3000\u3000\u3000"}, {"GOAL", "\u3000\u3000\u3000" + goalSide},
                        {"GOAL_INDEX", "\u3000\u3000\u3000" + StageMap2.tileNames[goalIndex]}, {"OX", "\u3000\u3000\u3000" + arrn[0]},
                        {"OY", "\u3000\u3000\u3000" + arrn[1]}, {"depth", "\u3000\u3000\u3000" + depth}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
                drawGoalOffsets(g);
            } else if (page == 9) {
                // draw2 resets goalIndex itself, since page 8 may have left it beyond this page's
                // table before execute's check runs.
                if (goalIndex >= StageMap.neighbourOffsetsA.length) {
                    goalIndex = 0;
                }
                int[] arrn = null;
                if (goalSide == 0) {
                    arrn = StageMap.neighbourOffsetsA[goalIndex];
                }
                if (goalSide == 1) {
                    arrn = StageMap.neighbourOffsetsB[goalIndex];
                }
                int leftDepth = goalSide == 0 ? StageMap.moveTableA[goalIndex][2] : 0;
                int depth = goalSide == 1 ? StageMap.moveTableB[goalIndex][2] : leftDepth;
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ",
                        "\u3000\u3000\u3000\u3000"}, {"GOAL", "\u3000\u3000\u3000" + goalSide},
                        {"GOAL_INDEX", "\u3000\u3000\u3000" + StageMap.goalCenters[goalIndex]}, {"OX", "\u3000\u3000\u3000" + arrn[0]},
                        {"OY", "\u3000\u3000\u3000" + arrn[1]}, {"depth", "\u3000\u3000\u3000" + depth}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
                drawStageGoals(g);
            } else if (page == 10) {
                // Prints only the text before the first tab of the chosen AppData.labels2 entry.
                String mes = StringUtil.split(AppData.labels2[talkIndex], "\t")[0];
                String[][] text = {{"<< \u6b21\u306e\u30da\u30fc\u30b8\u3078" + page + " >> ",
                        "\u3000\u3000\u3000\u3000"},
                        {"\u8ca0\u8377\u30c1\u30a7\u30c3\u30af", "\u3000\u3000\u3000" + labelsC[loadCheckFlag]},
                        {"\uff26\uff30\uff33\u8868\u793a", "\u3000\u3000\u3000" + labelsC[BattleBoard.showFps]},
                        {"\u65b0\u805e\u30c1\u30a7\u30c3\u30af", "\u3000\u3000" + (newsIndex + 1) + ":" + game.newsTitles[newsIndex]},
                        {"\u4f1a\u8a71\u6587\u30c1\u30a7\u30c3\u30af", "\u3000\u3000" + (talkIndex + 1) + ":" + mes},
                        {"\uff72\uff8d\uff9e\uff9d\uff84\uff92\uff6f\uff7e\uff70\uff7c\uff9e\uff81\uff6a\uff6f\uff78",
                        "\u3000\u3000" + (eventTextIndex + 1) + ":" + game.eventMessages[eventTextIndex]},
                        {"\uff8e\uff9f\uff6f\uff8c\uff9f\uff71\uff6f\uff8c\uff9f\uff81\uff6a\uff6f\uff78",
                        "\u3000\u3000" + (popupIndex + 1) + ":" + game.events[popupIndex].name},
                        {"\u30b2\u30fc\u30e0\u8981\u7d20open", "\u3000\u3000" + labelsC[gameOpenFlag]},
                        {"\u7d66\u6599MAX", "\u3000\u3000" + labelsC[BattleBoard.salaryMax]}};
                g.setColor(Color2.rgb(255, 255, 255));
                for (int i = 0; i < text.length; i++) {
                    g.drawString(text[i][0], 20.0F, i * 14 + 10);
                    g.drawString(text[i][1], 120.0F, i * 14 + 10);
                    if (cursor == i) {
                        g.drawString("\u25cb", 5.0F, i * 14 + 10);
                    }
                }
            }
        } else if (mode == 1) {
            drawParamPage(g);
        } else if (mode == 2) {
            drawScenePage(g);
        }
    }

    /**
     * Prepares the screen. It fetches the shared BattleBoard, sets the status labels, and starts
     * in mode 0 on page 10. It allocates drawShotMap's corner buffers, loads the test-match fields
     * from game.teams, and reads volumes and sound choices from game data, so parameter page 3
     * starts from the current settings.
     */
    @Override
    public final boolean load() {
        super.load();
        board = BattleBoard.getInstance();
        setStatus(AppData.choiceLabels[0], AppData.choiceLabels[2]);
        mode = 0;
        goalLines = new Vector3[4];
        for (int i = 0; i < goalLines.length; i++) {
            goalLines[i] = new Vector3();
        }
        int[] dimensions = {4, 2};
        // Array.newInstance with dimensions {4, 2} builds the same int[4][2] as new int[4][2].
        cornerPixels = (int[][]) Array.newInstance(int.class, dimensions);
        syncTeams();
        bgmVolume = game.gameData.values[3];
        seVolume = game.gameData.values[4];
        // Subtracting 8 and 15 gives the choices that parameter page 3 adds back. Slots 1 and 4
        // are not read; page 3 fills them from the same choices as slots 0 and 3.
        kickSounds[0] = BallController.SHOT_SOUND_IDS[0] - 8;
        kickSounds[1] = BallController.SHOT_SOUND_IDS[2] - 8;
        kickSounds[2] = BallController.SHOT_SOUND_IDS[3] - 8;
        kickSounds[3] = BallController.SHOT_SOUND_IDS[5] - 8;
        kickSounds[4] = BallController.SOUND_DEFAULT - 8;
        shootSounds[0] = BallController.SOUND_SHORT_SHOT - 15;
        shootSounds[1] = BallController.SOUND_LONG_SHOT - 15;
        // Opens on field page 10, not page 0; the cursor is not reset here.
        page = 10;
        return true;
    }

    @Override
    public final void onPointer(int x, int y) {}

    /**
     * Advances tick, cycles the mode on a code 1 press, and either handles mode 0 pages here or
     * delegates to updateParamPage or updateScenePage. It returns true in each case, so a
     * manager.pop() result from the helpers or from mode 0 is not passed on.
     */
    @Override
    public final boolean execute() {
        tick = (tick + 1) % Integer.MAX_VALUE;
        // The mode cycles 0, 1, 2, 0, and each switch starts at page 0, row 0.
        if (screen.isPressed(1)) {
            mode = (mode + 1) % 3;
            page = 0;
            cursor = 0;
        }
        if (mode == 0) {
            // Field page 0 sets the side, map kind and grid outline for the influence map; it has
            // 4 rows.
            if (page == 0) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 4) % 4;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 4) % 4;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1) {
                    if (screen.isHeld(65536)) {
                        viewTeam = 1 - viewTeam;
                    }
                    if (screen.isHeld(262144)) {
                        viewTeam = 1 - viewTeam;
                    }
                }
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        mapKind = (mapKind - 1 + 9) % 9;
                    }
                    if (screen.isHeld(262144)) {
                        mapKind = (mapKind + 1 + 9) % 9;
                    }
                }
                if (cursor == 3) {
                    if (screen.isHeld(65536)) {
                        gridMark = 1 - gridMark;
                    }
                    if (screen.isHeld(262144)) {
                        gridMark = 1 - gridMark;
                    }
                }
                // Closing pops the screen, but execute still reaches its final return.
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 1) {
                // Field page 1 has one row per Side.ruleFlags entry after the header, so the
                // cursor wraps over length + 1.
                int max = Side.ruleFlags.length + 1;
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + max) % max;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + max) % max;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                // Row i + 1 flips ruleFlags[i]; holding both codes flips it twice and leaves it
                // unchanged.
                for (int i = 0; i < Side.ruleFlags.length; i++) {
                    if (cursor == i + 1) {
                        if (screen.isHeld(65536)) {
                            Side.ruleFlags[i] = 1 - Side.ruleFlags[i];
                        }
                        if (screen.isHeld(262144)) {
                            Side.ruleFlags[i] = 1 - Side.ruleFlags[i];
                        }
                    }
                }
                // An update with either code held, even on the header row, recomputes both
                // districts' influence, provided board.districts is not null.
                if ((screen.isHeld(65536) || screen.isHeld(262144)) && board.districts != null) {
                    board.districts[0].computeInfluence();
                    board.districts[1].computeInfluence();
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
                // Returns here and skips the shared return at the end; the result is the same.
                return true;
            } else if (page == 2) {
                // Field page 2 chooses the district and value kind; it has 3 rows.
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 3) % 3;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 3) % 3;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1) {
                    if (screen.isHeld(65536)) {
                        checkTeam = 1 - checkTeam;
                    }
                    if (screen.isHeld(262144)) {
                        checkTeam = 1 - checkTeam;
                    }
                }
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        checkItem = (checkItem - 1 + 6) % 6;
                    }
                    if (screen.isHeld(262144)) {
                        checkItem = (checkItem + 1 + 6) % 6;
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 3) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 7) % 7;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 7) % 7;
                }
                int mw = StageMap2.gridWidth;
                int mh = StageMap2.gridHeight;
                int sc = game.fieldMap != null ? game.fieldMap.speed : 0;
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1) {
                    if (screen.isHeld(65536)) {
                        // Grid width and height each stay within 1..100.
                        StageMap2.gridWidth = AppData.max(StageMap2.gridWidth - 1, 1);
                    }
                    if (screen.isHeld(262144)) {
                        StageMap2.gridWidth = AppData.min(StageMap2.gridWidth + 1, 100);
                    }
                }
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        StageMap2.gridHeight = AppData.max(StageMap2.gridHeight - 1, 1);
                    }
                    if (screen.isHeld(262144)) {
                        StageMap2.gridHeight = AppData.min(StageMap2.gridHeight + 1, 100);
                    }
                }
                // Rows 3 to 5 set camera mode 0, 1 or 2 on a press, then pop. On that update the
                // rebuild and close check in the else branch are skipped.
                if (cursor == 3 && screen.isPressed(1048576)) {
                    CameraController.getInstance().setCameraMode(0);
                    manager.pop();
                } else if (cursor == 4 && screen.isPressed(1048576)) {
                    CameraController.getInstance().setCameraMode(1);
                    manager.pop();
                } else if (cursor == 5 && screen.isPressed(1048576)) {
                    CameraController.getInstance().setCameraMode(2);
                    manager.pop();
                } else {
                    if (cursor == 6) {
                        // fieldMap.speed stays within 2..3.
                        if (screen.isHeld(65536)) {
                            game.fieldMap.speed = AppData.max(game.fieldMap.speed - 1, 2);
                        }
                        if (screen.isHeld(262144)) {
                            game.fieldMap.speed = AppData.min(game.fieldMap.speed + 1, 3);
                        }
                    }
                    // A changed size or speed triggers CameraController.recomputeScale, then
                    // fieldMap.buildGrid, then allocateGrids on each district, in that order.
                    if (game.fieldMap != null && (mw != StageMap2.gridWidth || mh != StageMap2.gridHeight || sc != game.fieldMap.speed)) {
                        CameraController.recomputeScale();
                        game.fieldMap.buildGrid();
                        for (int i = 0; i < board.districts.length; i++) {
                            board.districts[i].allocateGrids();
                        }
                    }
                    if (AppData.isAvailable(2)) {
                        manager.pop();
                    }
                }
            } else if (page == 4) {
                // Field page 4 picks the district and piece for drawShotMap; it has 3 rows, and
                // the piece wraps over 11.
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 3) % 3;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 3) % 3;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1) {
                    if (screen.isHeld(65536)) {
                        viewTeam = 1 - viewTeam;
                    }
                    if (screen.isHeld(262144)) {
                        viewTeam = 1 - viewTeam;
                    }
                }
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        pieceIndex = (pieceIndex - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        pieceIndex = (pieceIndex + 1 + 11) % 11;
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 5) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 3) % 3;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 3) % 3;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1 && screen.isPressed(1048576)) {
                    board.advanceTick();
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 6) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 2) % 2;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 2) % 2;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 7) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 6) % 6;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 6) % 6;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1 && screen.isPressed(1048576)) {
                    manager.replace(game.matchScene);
                }
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        board.battleState.power[0] = AppData.max(board.battleState.power[0] - 100, 0);
                    }
                    if (screen.isHeld(262144)) {
                        board.battleState.power[0] = AppData.min(board.battleState.power[0] + 100, 1000);
                    }
                }
                if (cursor == 3) {
                    if (screen.isHeld(65536)) {
                        board.battleState.power[1] = AppData.max(board.battleState.power[1] - 100, 0);
                    }
                    if (screen.isHeld(262144)) {
                        board.battleState.power[1] = AppData.min(board.battleState.power[1] + 100, 1000);
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 8) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 6) % 6;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 6) % 6;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1) {
                    if (screen.isHeld(65536)) {
                        goalSide = 1 - goalSide;
                    }
                    if (screen.isHeld(262144)) {
                        goalSide = 1 - goalSide;
                    }
                }
                // goalIndex wraps over bumperOffsets.length and also indexes sideOffsets,
                // topSprites, sideSprites and tileNames, so those tables need at least as many
                // rows.
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        goalIndex = (goalIndex - 1 + StageMap2.bumperOffsets.length) % StageMap2.bumperOffsets.length;
                    }
                    if (screen.isHeld(262144)) {
                        goalIndex = (goalIndex + 1 + StageMap2.bumperOffsets.length) % StageMap2.bumperOffsets.length;
                    }
                }
                // arrn is the live table row, so edits within -1000..1000 change StageMap2 itself.
                if (cursor == 3) {
                    int[] arrn = null;
                    if (goalSide == 0) {
                        arrn = StageMap2.bumperOffsets[goalIndex];
                    }
                    if (goalSide == 1) {
                        arrn = StageMap2.sideOffsets[goalIndex];
                    }
                    if (screen.isHeld(65536)) {
                        arrn[0] = AppData.max(arrn[0] - 1, -1000);
                    }
                    if (screen.isHeld(262144)) {
                        arrn[0] = AppData.min(arrn[0] + 1, 1000);
                    }
                }
                if (cursor == 4) {
                    int[] arrn = null;
                    if (goalSide == 0) {
                        arrn = StageMap2.bumperOffsets[goalIndex];
                    }
                    if (goalSide == 1) {
                        arrn = StageMap2.sideOffsets[goalIndex];
                    }
                    if (screen.isHeld(65536)) {
                        arrn[1] = AppData.max(arrn[1] - 1, -1000);
                    }
                    if (screen.isHeld(262144)) {
                        arrn[1] = AppData.min(arrn[1] + 1, 1000);
                    }
                }
                // Reads the depth from the sprite row for the current side, steps it by 1 within
                // -1000..1000, and writes it back to that same table.
                if (cursor == 5) {
                    int depth;
                    if (goalSide == 0) {
                        depth = StageMap2.topSprites[goalIndex][2];
                    } else {
                        depth = 0;
                    }
                    if (goalSide == 1) {
                        depth = StageMap2.sideSprites[goalIndex][2];
                    }
                    if (screen.isHeld(65536)) {
                        depth = AppData.max(depth - 1, -1000);
                    }
                    if (screen.isHeld(262144)) {
                        depth++;
                        depth = AppData.min(depth, 1000);
                    }
                    if (goalSide == 0) {
                        StageMap2.topSprites[goalIndex][2] = depth;
                    }
                    if (goalSide == 1) {
                        StageMap2.sideSprites[goalIndex][2] = depth;
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 9) {
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 6) % 6;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 6) % 6;
                }
                // goalIndex is shared with page 8, whose table can be longer, so it is reset to 0
                // whenever it falls outside neighbourOffsetsA.
                if (goalIndex >= StageMap.neighbourOffsetsA.length) {
                    goalIndex = 0;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                if (cursor == 1) {
                    if (screen.isHeld(65536)) {
                        goalSide = 1 - goalSide;
                    }
                    if (screen.isHeld(262144)) {
                        goalSide = 1 - goalSide;
                    }
                }
                // goalIndex wraps over neighbourOffsetsA.length and also indexes
                // neighbourOffsetsB, moveTableA and moveTableB.
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        goalIndex = (goalIndex - 1 + StageMap.neighbourOffsetsA.length) % StageMap.neighbourOffsetsA.length;
                    }
                    if (screen.isHeld(262144)) {
                        goalIndex = (goalIndex + 1 + StageMap.neighbourOffsetsA.length) % StageMap.neighbourOffsetsA.length;
                    }
                }
                if (cursor == 3) {
                    int[] arrn = null;
                    if (goalSide == 0) {
                        arrn = StageMap.neighbourOffsetsA[goalIndex];
                    }
                    if (goalSide == 1) {
                        arrn = StageMap.neighbourOffsetsB[goalIndex];
                    }
                    if (screen.isHeld(65536)) {
                        arrn[0] = AppData.max(arrn[0] - 1, -1000);
                    }
                    if (screen.isHeld(262144)) {
                        arrn[0] = AppData.min(arrn[0] + 1, 1000);
                    }
                }
                if (cursor == 4) {
                    int[] arrn = null;
                    if (goalSide == 0) {
                        arrn = StageMap.neighbourOffsetsA[goalIndex];
                    }
                    if (goalSide == 1) {
                        arrn = StageMap.neighbourOffsetsB[goalIndex];
                    }
                    if (screen.isHeld(65536)) {
                        arrn[1] = AppData.max(arrn[1] - 1, -1000);
                    }
                    if (screen.isHeld(262144)) {
                        arrn[1] = AppData.min(arrn[1] + 1, 1000);
                    }
                }
                if (cursor == 5) {
                    int depth;
                    if (goalSide == 0) {
                        depth = StageMap.moveTableA[goalIndex][2];
                    } else {
                        depth = 0;
                    }
                    if (goalSide == 1) {
                        depth = StageMap.moveTableB[goalIndex][2];
                    }
                    if (screen.isHeld(65536)) {
                        depth = AppData.max(depth - 1, -1000);
                    }
                    if (screen.isHeld(262144)) {
                        depth++;
                        depth = AppData.min(depth, 1000);
                    }
                    if (goalSide == 0) {
                        StageMap.moveTableA[goalIndex][2] = depth;
                    }
                    if (goalSide == 1) {
                        StageMap.moveTableB[goalIndex][2] = depth;
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            } else if (page == 10) {
                // Field page 10 holds switches, text previews and popups; it has 9 rows.
                if (screen.isHeld(131072)) {
                    cursor = (cursor - 1 + 9) % 9;
                }
                if (screen.isHeld(524288)) {
                    cursor = (cursor + 1 + 9) % 9;
                }
                if (cursor == 0) {
                    if (screen.isHeld(65536)) {
                        page = (page - 1 + 11) % 11;
                    }
                    if (screen.isHeld(262144)) {
                        page = (page + 1) % 11;
                    }
                    if (screen.isPressed(1048576)) {
                        page = (page + 1) % 11;
                    }
                }
                // Same sequence and same flag as row 13 of parameter page 0.
                if (cursor == 1) {
                    int old = loadCheckFlag;
                    if (screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) {
                        loadCheckFlag = 1;
                    }
                    if (old != loadCheckFlag) {
                        for (int i = 0; i < board.columns2.length; i++) {
                            board.columns2[i].setup(Player2.flags[i]);
                            board.columns2[i].pageIndex = 6;
                            board.columns2[i].setState(1);
                        }
                        for (int i = 0; i < game.athletes.length && board.roster.size() < 30; i++) {
                            if (!BitFlags.has(game.athletes[i].flags, 12)) {
                                Player.activate(i);
                            }
                        }
                        for (int i = 0; i < board.bonuses.length; i++) {
                            board.addStat(i, 10000);
                        }
                        game.teams[0].strength = 2;
                        board.phase = AppData.min(board.phase + 1, 2);
                        game.fieldMap.refresh();
                        board.colCount = AppData.min(board.colCount + 1, 2);
                        game.homeForm.requestRedraw();
                    }
                }
                // BattleBoard.showFps flips between 0 and 1: 65536 subtracts one, while 262144 or
                // a 1048576 press adds one. Any two of these on one update leave it unchanged.
                if (cursor == 2) {
                    if (screen.isHeld(65536)) {
                        BattleBoard.showFps = (BattleBoard.showFps - 1 + 2) % 2;
                    }
                    if (screen.isHeld(262144)) {
                        BattleBoard.showFps = (BattleBoard.showFps + 1 + 2) % 2;
                    }
                    if (screen.isPressed(1048576)) {
                        BattleBoard.showFps = (BattleBoard.showFps + 1 + 2) % 2;
                    }
                }
                // Rows 3 to 5 wrap over their lists. News pushes createFromSlot(newsIndex, null),
                // talk pushes fromTable with the text <x>, and event pushes fromRecords with the
                // chosen message.
                if (cursor == 3) {
                    int max = game.newsTitles.length;
                    if (screen.isHeld(65536)) {
                        newsIndex = (newsIndex - 1 + max) % max;
                    }
                    if (screen.isHeld(262144)) {
                        newsIndex = (newsIndex + 1 + max) % max;
                    }
                    if (screen.isHeld(1048576)) {
                        pushScreen(ClubScreen.createFromSlot(newsIndex, null));
                    }
                }
                if (cursor == 4) {
                    int max = AppData.labels2.length;
                    if (screen.isHeld(65536)) {
                        talkIndex = (talkIndex - 1 + max) % max;
                    }
                    if (screen.isHeld(262144)) {
                        talkIndex = (talkIndex + 1 + max) % max;
                    }
                    if (screen.isPressed(1048576)) {
                        pushScreen(ClubScreen.fromTable(talkIndex, "<x>"));
                    }
                }
                if (cursor == 5) {
                    int max = game.eventMessages.length;
                    if (screen.isHeld(65536)) {
                        eventTextIndex = (eventTextIndex - 1 + max) % max;
                    }
                    if (screen.isHeld(262144)) {
                        eventTextIndex = (eventTextIndex + 1 + max) % max;
                    }
                    // Event previews are pushed only for index 3 and above.
                    if (screen.isPressed(1048576) && eventTextIndex >= 3) {
                        pushScreen(ClubScreen.fromRecords(game.eventMessages[eventTextIndex], "<x>", eventTextIndex));
                    }
                }
                if (cursor == 6) {
                    int max = game.events.length;
                    if (screen.isHeld(65536)) {
                        popupIndex = (popupIndex - 1 + max) % max;
                    }
                    if (screen.isHeld(262144)) {
                        popupIndex = (popupIndex + 1 + max) % max;
                    }
                    // Posts the chosen event with the text <x>, then calls game.resetState(0).
                    if (screen.isPressed(1048576)) {
                        game.postEvent(popupIndex, "<x>");
                        game.resetState(0);
                    }
                }
                if (cursor == 7) {
                    // The flip is the right operand of &&, so it happens only when a code is held,
                    // and the unlocks run when it yields 1. They set board flags 1 to 32, add
                    // 1000000 to save value 0, and boost bonuses. They also update formations,
                    // leagues, questMatches, badges, fan acts, trades, tenants, sponsors,
                    // supervisors and fan bonuses, without setting the per-row switches.
                    if ((screen.isHeld(65536) || screen.isHeld(262144) || screen.isHeld(1048576)) && (gameOpenFlag = 1 - gameOpenFlag) == 1) {
                        for (int i = 0; i < 6; i++) {
                            board.setFlag(1 << i);
                        }
                        game.saveState.values[0] += 1000000;
                        for (int i = 0; i < board.bonuses.length; i++) {
                            board.addStat(i, 10000);
                        }
                        for (int i = 0; i < game.formations.length; i++) {
                            game.formations[i].unlocked = true;
                        }
                        for (int i = 0; i < game.leagues.length; i++) {
                            game.leagues[i].markStarted();
                        }
                        board.setFlag(1);
                        for (int i = 0; i < game.questMatches.length; i++) {
                            game.questMatches[i].setSelection(2);
                        }
                        board.setFlag(1);
                        for (int i = 0; i < game.badges.length; i++) {
                            game.badges[i].start();
                        }
                        for (int i = 0; i < game.fanActs.length; i++) {
                            game.fanActs[i].setState(1);
                        }
                        for (int i = 0; i < game.tradePlayers.length; i++) {
                            game.tradePlayers[i].setLevel(1);
                        }
                        for (int i = 0; i < game.tenants.length; i++) {
                            game.tenants[i].setState(1);
                        }
                        for (int i = 0; i < game.sponsors.length; i++) {
                            game.sponsors[i].setState(1);
                        }
                        for (int i = 0; i < game.supervisors.length; i++) {
                            game.supervisors[i].markActive();
                        }
                        for (int i = 0; i < game.supervisors.length; i++) {
                            game.supervisors[i].setLevel(9);
                        }
                        for (int i = 0; i < game.fanBonuses.length; i++) {
                            game.fanBonuses[i].markDone();
                        }
                    }
                } else if (cursor == 8) {
                    if (screen.isHeld(65536)) {
                        BattleBoard.salaryMax = (BattleBoard.salaryMax - 1 + 2) % 2;
                    }
                    if (screen.isHeld(262144)) {
                        BattleBoard.salaryMax = (BattleBoard.salaryMax + 1 + 2) % 2;
                    }
                    if (screen.isPressed(1048576)) {
                        BattleBoard.salaryMax = (BattleBoard.salaryMax + 1 + 2) % 2;
                    }
                }
                if (AppData.isAvailable(2)) {
                    manager.pop();
                }
            }
        } else if (mode == 1) {
            // The mode 1 and mode 2 helpers return manager.pop()'s result when closing; that value
            // is ignored here.
            updateParamPage();
        } else if (mode == 2) {
            updateScenePage();
        }
        return true;
    }

    @Override
    public final boolean checkReady() {
        return true;
    }

    @Override
    public final boolean destroy() {
        return true;
    }
}
