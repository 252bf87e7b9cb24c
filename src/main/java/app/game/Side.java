/*
 * Steers one of the two sides in a match of eleven pieces each. reset builds the pieces from a
 * roster or team row and lays them out by formation. update, called each frame, then acts by
 * board.battleState.phase: in phase 0 it moves the pressing stage and the layout rectangle held in
 * positions, rebuilds the influence grids and rates every piece's cell. It then picks which pieces
 * chase the ball and lets playBall pass or shoot before each piece ticks. Each side reads the
 * other through board.districts[1 - side], so both need reset before either updates. The restart
 * helpers place a taker and the ball and set the flags that playBall acts on.
 */
package app.game;

import app.battle.model.Area;
import app.battle.model.Player;
import app.data.AppData;
import java.util.Vector;
import ralrarex.android.util.BitFlags;

/**
 * Side 0 attacks toward z = +900 and side 1 toward -900; most geometry below handles one case and
 * mirrors it for the other with sign flips or reversed ranges.
 */
public final class Side {
    /**
     * Static [y][x] weight grid over the StageMap2 cells that a defending side copies into
     * finalMap while the attacker is not flipped; side 0 reads it rotated half a turn (row H-1-y,
     * column W-1-x) and side 1 reads it as stored.
     */
    public static int[][] baseWeights;
    /**
     * Takes the place of baseWeights near the attacked end: a flipped attacker copies it into
     * scoreMap (side 1 rotated half a turn), and a defender facing a flipped attacker copies it
     * into finalMap (side 0 rotated).
     */
    public static int[][] mirrorWeights;

    private int[] pathX;
    private int[] pathY;
    private int[] lastScores;
    private int[][] moveScores;
    private float[][] moveWeights;
    /**
     * Corners of the layout rectangle: reset fixes x at -450 for entries 0 and 3 and at 450 for 1
     * and 2, and updateLayout sets z of 0 and 1 to the rectangle's +z edge and of 2 and 3 to its
     * -z edge.
     */
    private Vector3[] anchors;
    private int[][] counts;
    /**
     * Ball z at the last resetPhase; targetY is measured from it.
     */
    private float pivotY;
    /**
     * The z line the attack aims for, range ahead of pivotY toward the attacked goal; once this
     * side's active piece reaches it, advanceStage restarts the phase.
     */
    private float targetY;
    /**
     * Pressing stage 0 to 3, raised by advanceStage every tickLimit ticks and cleared by
     * resetPhase; it indexes depthLimits and speedTable and fixes power.
     */
    private int stage;

    /**
     * Kick-off spots for the last piece (entry 0) and the second-last (entry 1); resetPositions
     * negates z for side 1 and negates x of entry 1 depending on which half of the width that
     * piece's formation spot lies in.
     */
    private static Vector3[] kickOffsets = {
        new Vector3(-30.0f, 0.0f, -20.0f),
        new Vector3(-5.0f, 0.0f, -30.0f)
    };

    /**
     * Stage length in ticks (tickLimit) for the roster side; a team side derives its own from the
     * team row in reset.
     */
    public static int spacing = 40;
    /**
     * Only entry 0 is read: the 180 that the roster side's targetY sits ahead of the ball.
     */
    public static int[] angles = {180, 90, 360};
    /**
     * Per stage, how far the row ramp in computeInfluence climbs above its base of 30; stage 2
     * ramps from 30 to 80.
     */
    private static int[] depthLimits = {10, 25, 50, 100};
    /**
     * Per stage, where the attacking layout is centred: updateLayout shifts it (50 - entry) * 9.9
     * from the target line toward the attacked goal, so stage 0 sits 99 behind the line and stage
     * 3 sits 198 past it.
     */
    private static int[] speedTable = {60, 50, 40, 30};


    private static int[][] rangeOffsets0 = {new int[]{0,0}};
    private static int[][] rangeOffsets1 = {{0,-1},{-1,0},{1,0},{0,1}};
    private static int[][] rangeOffsets2 = {{0,-2},{-1,-1},{1,-1},{-2,0},{2,0},{-1,1},{1,1},{0,2}};
    private static int[][] rangeOffsets3 = {{0,-3},{-1,-2},{1,-2},{-2,-1},{2,-1},{-3,0},{3,0},{-2,1},{2,1},{-1,2},{1,2},{0,3}};
    private static int[][] rangeOffsets4 = {{0,-4},{-1,-3},{1,-3},{-2,-2},{2,-2},{-3,-1},{3,-1},{-4,0},{4,0},{-3,1},{3,1},{-2,2},{2,2},{-1,3},{1,3},{0,4}};
    private static int[][] rangeOffsets5 = {{0,-5},{-1,-4},{1,-4},{-2,-3},{2,-3},{-3,-2},{3,-2},{-4,-1},{4,-1},{-5,0},{5,0},{-4,1},{4,1},{-3,2},{3,2},{-2,3},{2,3},{-1,4},{1,4},{0,5}};
    /**
     * Entry k lists every offset at Manhattan distance exactly k, for k from 0 to 5, so ring k
     * holds 4k cells (one cell for k = 0).
     */
    private static int[][][] rangeOffsetTables = {rangeOffsets0,rangeOffsets1,rangeOffsets2,rangeOffsets3,rangeOffsets4,rangeOffsets5};
    private static int[][] pathOffsets0 = {new int[]{0,0}};
    private static int[][] pathOffsets1 = {{-1,-1},{0,-1},{1,-1},{-1,0},{1,0},{-1,1},{0,1},{1,1}};
    private static int[][] pathOffsets2 = {{-2,-2},{-1,-2},{0,-2},{1,-2},{2,-2},{-2,-1},{2,-1},{-2,0},{2,0},{-2,1},{2,1},{-2,2},{-1,2},{0,2},{1,2},{2,2}};
    private static int[][] pathOffsets3 = {{-3,-3},{-2,-3},{-1,-3},{0,-3},{1,-3},{2,-3},{3,-3},{-3,-2},{3,-2},{-3,-1},{3,-1},{-3,0},{3,0},{-3,1},{3,1},{-3,2},{3,2},{-3,3},{-2,3},{-1,3},{0,3},{1,3},{2,3},{3,3}};
    /**
     * Entry k lists the square ring of offsets at Chebyshev distance exactly k, for k from 0 to 3,
     * so ring k holds 8k cells (one for k = 0).
     */
    private static int[][][] pathOffsetTables = {pathOffsets0,pathOffsets1,pathOffsets2,pathOffsets3};
    /**
     * The 3x3 neighbourhood in row order with the centre at index 4; rateTable, scaleTable and
     * decayTable are indexed in step with it, so their entry 4 acts on the centre cell.
     */
    private static int[][] neighborOffsets = {{-1,-1},{0,-1},{1,-1},{-1,0},{0,0},{1,0},{-1,1},{0,1},{1,1}};
    /**
     * z shift of the layout picked by turnIndex; updateLayout adds it as given for side 0 and
     * negated for side 1 (v - 2v * side), so 50 pushes side 0 toward +z and side 1 toward -z.
     */
    public static int[] lateralBias = {0,50,-50};
    /**
     * Extra z shift of a defending layout, applied like lateralBias; since it outweighs every
     * lateralBias entry, side 0 always ends 20 to 120 toward -z and side 1 as far toward +z.
     */
    public static int heightBias = -70;

    public static final String[] labelsA = {};

    /**
     * Static switches shared by both sides, all set to 1 by reset; computeInfluence reads entries
     * 0 and 2 when attacking and 6, 7 and 8 when defending, skipping any layer whose entry is not
     * 1.
     */
    public static int[] ruleFlags = new int[12];
    public static final String[] labelsB = {};
    private static int[] scratch = new int[2];
    /**
     * Weights of rateMove's blend: A for the scramble score, B for distance to the target line, C
     * in place of B when flipped, D for crowding by opponents, E for nearness to this side's
     * active piece.
     */
    private static float weightA = 0.5f;
    private static float weightB = 0.6f;
    private static float weightC = 3.0f;
    private static float weightD = 0.6f;
    private static float weightE = 1.4f;
    /**
     * Static focus point shared by both sides; updateLayout writes it and then reads its z again
     * for the width ratio, so the two sides' layout calls must not interleave.
     */
    private static Vector3 tempPoint = new Vector3();
    /**
     * Indexed [side][dir] by scatterPieces; each row is {x low, x high, z low, z high}, the box a
     * non-scoring piece's random run target is drawn from.
     */
    private static final int[][][] tableEntries = {{{-60,60,60,60},{-30,70,70,70},{-70,30,70,70},{-30,70,30,-70},{-70,30,30,-70}},{{-60,60,60,60},{-30,70,70,70},{-70,30,70,70},{-30,70,70,-30},{-70,30,70,-30}}};

    /**
     * True while updateLayout treats this side as attacking; phases 4 and 5 take it from turnState
     * instead of possession.
     */
    public boolean active;
    /**
     * Index into lateralBias, from the board or the team row.
     */
    private int turnIndex;
    /**
     * Index into appData.formations, whose matrix gives each piece's 0..8 grid cell.
     */
    private int formation;
    private int[][] cache;
    /**
     * 0 or 1; a turnState equal to it marks this side's turn.
     */
    public int side;
    /**
     * Row of appData.teams that supplies a team side's settings and the kit drawn in prepareDraw.
     */
    public int difficulty;
    /**
     * Eleven pieces indexed by unitIndex. Index 0 gets band 0 from placeLabel, so it is never
     * queued as a chase candidate, and bestMate and launchFromEdge skip it; it takes goal kicks,
     * index 8 takes corners and the last two kick off.
     */
    public Unit[] pieces;
    /**
     * Index of the piece scatterPieces credits; getSelected returns null when it is out of range.
     */
    public int selectedIndex;
    /**
     * Distance from the ball to targetY, set at each resetPhase.
     */
    public int range;
    /**
     * Ticks per stage in advanceStage; with 40, a side that never reaches its target line hits
     * stage 3 after 120 ticks.
     */
    public int tickLimit;
    /**
     * Layout rectangle as {centre x, centre z, width, depth}; reset and resetPositions start it on
     * the side's own half and updateLayout moves it each update.
     */
    public float[] positions;
    /**
     * Percent chance, rolled by playBall on each stage change, that the holder passes; 0, 25, 50
     * or 100 by stage.
     */
    public int power;
    /**
     * Two points at x -450 and 450 sharing the target line's z; rateMove, updateLayout and
     * isFlipped read entry 0.
     */
    public Vector3[] targets;
    /**
     * Tile cells of targets from CameraController.worldToTile; bounds[0][1] is the target row the
     * computeInfluence ramp is placed around.
     */
    public int[][] bounds;
    /**
     * Unit indexes of the last five chosen chasers, newest first; outside the landing case a
     * chaser is sent only when all five match.
     */
    public int[] history;

    public int[][] threatMap;
    public int[][] supportMap;
    public int[][] valueMap;

    public int[][] dangerMap;
    public int[][] mobilityMap;
    public int[][] pressureMap;

    /**
     * Attacking grid rebuilt by computeInfluence and read by rateMove through scoreAt; flagMap
     * gets the same row ramp but keeps it when scoreMap switches to mirrorWeights.
     */
    public int[][] scoreMap;
    public int[][] flagMap;
    /**
     * Defending grid rebuilt by computeInfluence from base or mirror weights, boosted around the
     * opponent's ball and damped around own pieces.
     */
    public int[][] finalMap;

    private float lowRate = 0.2f;
    private float midRate = 0.4f;
    private float highRate = 0.7f;
    /**
     * Damping per neighbour: 0.2 on the centre, 0.4 on edges, 0.7 on corners. applyWeights
     * multiplies by these, while scoreAt divides by them, which makes the centre count five times.
     */
    private float[] rateTable = {highRate,midRate,highRate, midRate,lowRate,midRate, highRate,midRate,highRate};
    /**
     * Each entry is 2 divided by the matching rateTable entry (10 centre, 5 edges, 2.857143
     * corners); computeInfluence multiplies the block around the opponent's ball by it.
     */
    private float[] scaleTable = {2.857143f,5.0f,2.857143f, 5.0f,10.0f,5.0f, 2.857143f,5.0f,2.857143f};
    private float[] decayTable = {1.00f,0.99f,1.00f, 0.99f,0.95f,0.99f, 1.00f,0.99f,1.00f};
    private int[] upperLimits = {50,20,0,0,0,0};
    private int[] lowerLimits = {-50,-20,0,0,0,0};
    /**
     * Ticks into the current stage; playBall reads 0 as the moment a stage began.
     */
    private int stageTimer;
    /**
     * Scratch list of chase candidates, refilled and sorted on each chase update.
     */
    private Vector pendingQueue;
    /**
     * Pieces sent after the ball in this update; playBall copies targetPos into their velocity.
     */
    public Vector selectedPieces;
    /**
     * Blend of distance to the landing spot (self) against distance to the piece's home spot
     * (other) while flag 16 is set; the two add up to 1.
     */
    private float weightSelf;
    private float weightOther;
    private AppData appData;
    /**
     * Screen point scratch for prepareDraw.
     */
    private int[] drawPos = new int[2];
    private BattleBoard board;

    /**
     * Only fetches the singletons; pieces, positions and the grids stay null until reset runs.
     */
    public Side() {
        pendingQueue = new Vector();
        selectedPieces = new Vector();
        weightSelf = 0.5f;
        weightOther = 0.5f;
        appData = AppData.getInstance();
        board = BattleBoard.getInstance();
    }

    // Sums the 3x3 neighbourhood around a cell, dividing by the rate table unless unweighted.
    private int scoreAt(int[][] map, int x, int z, boolean matchG) {
        int total = 0;
        for(int i = 0; i < rateTable.length; ++i) {
            float factor;
            if(matchG) {
                factor = 1.0f;
            } else {
                factor = rateTable[i];
            }
            int cx = neighborOffsets[i][0] + x;
            int cz = neighborOffsets[i][1] + z;
            // Off-grid neighbours add nothing, so edge cells score lower. Worked case on a flat
            // grid of 10: unweighted gives 90; weighted gives 50 for the centre, 25 per edge and
            // 14 per corner (each cell truncated), 206 in all.
            if(cx >= 0 && cx < StageMap2.gridWidth && cz >= 0 && cz < StageMap2.gridHeight) {
                total += (int)(map[cz][cx] / factor);
            }
        }
        return total;
    }

    // Maps the unit's formation cell (0..8 grid) into the current layout area.
    private void placeLabel(Unit unit, Vector3 point) {
        int[][] src = appData.formations[formation].matrix;
        int i = unit.unitIndex;
        if(unit.side == 0) {
            // Columns 0..8 map across the width with half a cell kept clear at each side, so with
            // width 900 centred on 0, column 0 lands at -400 and column 8 at 400. Row 8 lies at
            // side 0's -z edge and row 0 at its +z edge; side 1 swaps both ends on both axes.
            point.x = Geometry.interpolate(src[i][0], 0.0f, 8.0f, positions[0] - positions[2] / 2.0f + (positions[2] / 9.0f) / 2.0f, positions[0] + positions[2] / 2.0f - (positions[2] / 9.0f) / 2.0f, true);
            point.y = 0.0f;
            point.z = Geometry.interpolate(src[i][1], 8.0f, 0.0f, positions[1] - positions[3] / 2.0f + (positions[3] / 9.0f) / 2.0f, positions[1] + positions[3] / 2.0f - (positions[3] / 9.0f) / 2.0f, true);
        } else {
            point.x = Geometry.interpolate(src[i][0], 0.0f, 8.0f, positions[0] + positions[2] / 2.0f - (positions[2] / 9.0f) / 2.0f, positions[0] - positions[2] / 2.0f + (positions[2] / 9.0f) / 2.0f, true);
            point.y = 0.0f;
            point.z = Geometry.interpolate(src[i][1], 8.0f, 0.0f, positions[1] + positions[3] / 2.0f - (positions[3] / 9.0f) / 2.0f, positions[1] - positions[3] / 2.0f + (positions[3] / 9.0f) / 2.0f, true);
        }
        // alive holds the line band from the row: 0 for index 0, 3 for rows 0-2, 2 for rows 3-5, 1
        // for rows 6-8; update only queues pieces with a non-zero band as chasers.
        if(unit.unitIndex == 0) {
            unit.alive = 0;
        } else if(src[i][1] <= 2) {
            unit.alive = 3;
        } else if(src[i][1] <= 5) {
            unit.alive = 2;
        } else if(src[i][1] <= 8) {
            unit.alive = 1;
        }
        // The band is copied into the athlete's role for pieces with a positive type.
        if(unit.type > 0) {
            appData.athletes[unit.type].role = unit.alive;
        }
    }

    /**
     * Puts in out the hitbox-grid cell with the highest value inside the piece's zone: rows
     * poseOffsets[0][1] down to poseOffsets[3][1], columns poseOffsets[0][0] to poseOffsets[1][0].
     * Off-grid cells are skipped, ties keep the first found in the downward scan, and if no cell
     * exceeds 0 the answer is (0, 0). An exception is printed and leaves out unchanged.
     */
    public static void findPeak(Unit unit, int[] out) {
        int bestX = 0;
        int[][] grid = unit.currentHitBoxes();
        try {
            int xStart = unit.poseOffsets[0][0];
            int xEnd = unit.poseOffsets[1][0];
            int bestY = 0;
            int bestScore = 0;
            for(int y = unit.poseOffsets[0][1]; y >= unit.poseOffsets[3][1]; --y) {
                for(int x = xStart; x <= xEnd; ++x) {
                    if(y >= 0 && y < grid.length && x >= 0 && x < grid[0].length) {
                        int v = grid[y][x];
                        if(bestScore < v) {
                            bestScore = v;
                            bestY = y;
                            bestX = x;
                        }
                    }
                }
            }
            out[0] = bestX;
            out[1] = bestY;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies the 3x3 block around (x, z) in place by weights in neighborOffsets order,
     * truncating each product and skipping off-grid cells. Calls for nearby pieces compound: a
     * cell between two opponents two columns apart takes 0.4 from each under rateTable, keeping
     * 0.16 of its value.
     */
    private static void applyWeights(int[][] map, int x, int z, float[] weights) {
        for(int i = 0; i < neighborOffsets.length; ++i) {
            int tx = neighborOffsets[i][0] + x;
            int tz = neighborOffsets[i][1] + z;
            if(tx >= 0 && tx < StageMap2.gridWidth && tz >= 0 && tz < StageMap2.gridHeight) {
                map[tz][tx] = (int)((float)map[tz][tx] * weights[i]);
            }
        }
    }

    /**
     * evaluateCell with unweighted neighbours; update stores the result in lastHp.
     */
    private int scoreCell(Unit unit, int x, int y) {
        return evaluateCell(unit, x, y, true);
    }

    /**
     * Runs only while this side holds the ball or last touched a ball nobody holds. If the active
     * piece has reached targetY, resetPhase restarts the phase; otherwise each call counts a tick,
     * and every tickLimit ticks the stage rises, capped at 3, with power 25, 50 or 100. Only
     * resetPhase brings the stage back to 0.
     */
    private void advanceStage() {
        if(board.scene.previousPlayer != null && (board.scene.activePlayer == null ? board.scene.previousPlayer.side == side : board.scene.activePlayer.side == side)) {
            Unit active = findActivePiece();
            if(active != null) {
                if(side == 0 && active.position.z >= targetY || side != 0 && active.position.z <= targetY) {
                    resetPhase();
                    return;
                }
            }
            ++stageTimer;
            if(stageTimer >= tickLimit) {
                // On a stage change in phase 0 with the ball at or past exitLeft[1].z (side 0) or
                // at or below spawnLeft[1].z (side 1), screen 7 opens unless flag 7 is already
                // set.
                if(board.battleState.phase == 0 && (side == 0 && board.scene.ballPos.z >= StageMap2.exitLeft[1].z || side == 1 && board.scene.ballPos.z <= StageMap2.spawnLeft[1].z)) {
                    if (!appData.hasFlag(7)) appData.openScreen(7, null, null);
                }
                stageTimer = 0;
                stage = AppData.min(stage + 1, 3);
                power = 0;
                if(stage == 1) {
                    power = 25;
                } else if(stage == 2) {
                    power = 50;
                } else if(stage == 3) {
                    power = 100;
                }
            }
        }
    }

    private void updateLayout() {
        active = true;
        // active follows the possession rule of isPlayerTurn, but phases 4 and 5 decide by
        // turnState.
        if(board.scene.previousPlayer == null) {
            active = false;
        } else if(board.scene.activePlayer == null) {
            if(board.scene.previousPlayer.side != side) {
                active = false;
            }
        } else if(board.scene.activePlayer.side != side) {
            active = false;
        }
        if(board.battleState.phase == 4 || board.battleState.phase == 5) {
            if(board.battleState.turnState == side) {
                active = true;
            } else {
                active = false;
            }
        }
        if(active) {
            Unit active = findActivePiece();
            // Attacking: the window is centred near the target line, offset by stage through
            // speedTable, and is 990 deep. Phase 4, or an active piece of index 0, pins the centre
            // at -180 (side 0) or 180 (side 1), and flag 16 centres it on the landing spot. Worked
            // case: side 0, target line at 0, stage 0 gives centre -99 with ends at -594 and 396.
            tempPoint.x = board.scene.ballPos.x;
            float zMin;
            float zMax;
            if(side == 0) {
                tempPoint.z = targets[0].z + (float)(50 - speedTable[stage]) * 990.0f / 100.0f;
                if(board.battleState.phase == 4 || (active != null && active.unitIndex == 0)) {
                    tempPoint.z = -180.0f;
                }
                if(BitFlags.has(board.scene.flags, 16)) {
                    tempPoint.x = board.scene.landingPos.x;
                    tempPoint.z = board.scene.landingPos.z;
                }
                zMin = tempPoint.z + 495.0f;
                zMax = tempPoint.z - 495.0f;
            } else {
                tempPoint.z = targets[0].z + (float)(speedTable[stage] - 50) * 990.0f / 100.0f;
                if(board.battleState.phase == 4 || (active != null && active.unitIndex == 0)) {
                    tempPoint.z = 180.0f;
                }
                if(BitFlags.has(board.scene.flags, 16)) {
                    tempPoint.x = board.scene.landingPos.x;
                    tempPoint.z = board.scene.landingPos.z;
                }
                zMin = tempPoint.z - 495.0f;
                zMax = tempPoint.z + 495.0f;
            }
            // Both ends shift by lateralBias, sign-flipped for side 1, and each end is then
            // clamped to ±900, which can shrink the depth.
            zMin += (float)(lateralBias[turnIndex] - lateralBias[turnIndex] * 2 * side);
            zMax += (float)(lateralBias[turnIndex] - lateralBias[turnIndex] * 2 * side);
            if(zMin < -900.0f) {
                zMin = -900.0f;
            }
            if(zMax < -900.0f) {
                zMax = -900.0f;
            }
            if(zMin > 900.0f) {
                zMin = 900.0f;
            }
            if(zMax > 900.0f) {
                zMax = 900.0f;
            }
            // zMin lies above zMax for side 0, so the depth takes the absolute difference.
            positions[3] = Math.abs(zMin - zMax);
            positions[1] = (zMax + zMin) / 2.0f;
        } else {
            // Defending: the window follows the ball (or the landing z under flag 16), shifted by
            // heightBias plus lateralBias, and is pinned at -180 or 180 in phase 4 or when the
            // opponent's active piece has index 0.
            Unit other = board.districts[1 - side].findActivePiece();
            tempPoint.x = board.scene.ballPos.x;
            tempPoint.z = board.scene.ballPos.z;
            if(BitFlags.has(board.scene.flags, 16)) {
                tempPoint.z = board.scene.landingPos.z;
            }
            tempPoint.z += (float)(heightBias + lateralBias[turnIndex] - (heightBias + lateralBias[turnIndex]) * 2 * side);
            if(board.battleState.phase == 4 || (other != null && other.unitIndex == 0)) {
                if(side == 0) {
                    tempPoint.z = -180.0f;
                } else {
                    tempPoint.z = 180.0f;
                }
            }
            float zMin;
            float zMax;
            // The window spans 450 each way. Once the focus lies below spawnLeft[1].z (side 0) or
            // above exitLeft[1].z (side 1), both ends are pulled halfway to the focus, halving the
            // depth; the end toward the side's own goal is clamped to the pitch first.
            if(side == 0) {
                if(tempPoint.z < StageMap2.spawnLeft[1].z) {
                    zMin = tempPoint.z - 450.0f;
                    if(zMin < -900.0f) {
                        zMin = -900.0f;
                    }
                    zMax = tempPoint.z + 450.0f;
                    zMin = (zMin + tempPoint.z) / 2.0f;
                    zMax = (zMax + tempPoint.z) / 2.0f;
                } else {
                    zMin = tempPoint.z - 450.0f;
                    if(zMin < -900.0f) {
                        zMin = -900.0f;
                    }
                    zMax = tempPoint.z + 450.0f;
                }
            } else {
                if(tempPoint.z > StageMap2.exitLeft[1].z) {
                    float topOver = tempPoint.z + 450.0f;
                    if(topOver > 900.0f) {
                        topOver = 900.0f;
                    }
                    zMax = tempPoint.z - 450.0f;
                    zMin = (topOver + tempPoint.z) / 2.0f;
                    zMax = (zMax + tempPoint.z) / 2.0f;
                } else {
                    zMin = tempPoint.z + 450.0f;
                    if(zMin > 900.0f) {
                        zMin = 900.0f;
                    }
                    zMax = tempPoint.z - 450.0f;
                }
            }
            // The end toward the side's own goal is pushed back at least as far as the opponent's
            // rectangle reaches: side 0's low end no higher than the opponent's -z edge, side 1's
            // high end no lower than its +z edge. The opponent's positions are those of its latest
            // updateLayout.
            Side otherDist = board.districts[1 - side];
            if(side == 0) {
                float topEdge = otherDist.positions[1] - otherDist.positions[3] / 2.0f;
                if(zMin > topEdge) {
                    zMin = topEdge;
                }
            } else {
                float bottomEdge = otherDist.positions[1] + otherDist.positions[3] / 2.0f;
                if(zMin < bottomEdge) {
                    zMin = bottomEdge;
                }
            }
            positions[3] = Math.abs(zMax - zMin);
            positions[1] = (zMin + zMax) / 2.0f;
        }
        // Shifts the centre, not the depth, to keep the rectangle inside ±900, keeping 30 more
        // clear at +900 for side 0 and at -900 for side 1.
        if(side == 0) {
            if(positions[1] - positions[3] / 2.0f < -900.0f) {
                positions[1] = -900.0f + positions[3] / 2.0f;
            }
            if(positions[1] + positions[3] / 2.0f + 30.0f > 900.0f) {
                positions[1] = 900.0f - positions[3] / 2.0f - 30.0f;
            }
        } else {
            if(positions[1] - positions[3] / 2.0f - 30.0f < -900.0f) {
                positions[1] = -900.0f + positions[3] / 2.0f + 30.0f;
            }
            if(positions[1] + positions[3] / 2.0f > 900.0f) {
                positions[1] = 900.0f - positions[3] / 2.0f;
            }
        }
        // The width follows how far up the pitch the focus is: full 900 in the middle band,
        // narrowing to fixedExtent (90% of the spawnLeft x span, or 120% when attacking) from
        // ratio 30 down to 5 and from 70 up to 95.
        float ballRatio = Geometry.interpolate(tempPoint.z, -900.0f, 900.0f, 0.0f, 100.0f, true);
        float fixedExtent = Math.abs(StageMap2.spawnLeft[1].x - StageMap2.spawnLeft[0].x) * 90.0f / 100.0f;
        if(isPlayerTurn()) {
            fixedExtent = Math.abs(StageMap2.spawnLeft[1].x - StageMap2.spawnLeft[0].x) * 120.0f / 100.0f;
        }
        float extent;
        if(ballRatio < 50.0f) {
            extent = Geometry.interpolate(ballRatio, 5.0f, 30.0f, fixedExtent, 900.0f, true);
        } else {
            extent = Geometry.interpolate(ballRatio, 70.0f, 95.0f, 900.0f, fixedExtent, true);
        }
        positions[0] = 0.0f;
        positions[2] = extent;
        // Home spots go into velocity, the destination field; playBall overwrites it for chasers
        // and takers later in the same update, so this has to run before playBall.
        for(int i = 0; i < pieces.length; ++i) {
            placeLabel(pieces[i], pieces[i].velocity);
        }
        anchors[0].z = positions[1] + positions[3] / 2.0f;
        anchors[1].z = positions[1] + positions[3] / 2.0f;
        anchors[2].z = positions[1] - positions[3] / 2.0f;
        anchors[3].z = positions[1] - positions[3] / 2.0f;
    }

    public final int rateMove(Unit unit, int cx, int cy) {
        // Scramble score: the unweighted 3x3 sum of scoreMap around the cell, 0..270 mapped to
        // 0..100, so nine cells at 30 give 100.
        int scrambleScore = Geometry.interpolate(scoreAt(scoreMap, cx, cy, true), 0, 270, 0, 100, true);
        // Leaves the cell's world point in unit.aimB as a side effect.
        CameraController.gridCellToWorld(cx, cy, unit.aimB);
        // The distance score is normally how close the cell is to the target line, 0 at 270 short
        // of it and 100 at or past it. When flipped it is instead the piece's own distance to the
        // goal it attacks at (0, ±900), 900 giving 0, weighted by weightC; it uses position, not
        // the cell, so it is the same for every cell rated for one piece.
        float target = targets[0].z - unit.aimB.z;
        float distWeightPart = weightB;
        int distScore;
        if(side == 0) {
            if(!isFlipped()) {
                distScore = (int)Geometry.interpolate(target, 270.0f, 0.0f, 0.0f, 100.0f, true);
            } else {
                float centerDist = (float)Math.sqrt(unit.position.x * unit.position.x + (900.0f - unit.position.z) * (900.0f - unit.position.z));
                distScore = (int)Geometry.interpolate(centerDist, 900.0f, 0.0f, 0.0f, 100.0f, true);
                distWeightPart = weightC;
            }
        } else if(!isFlipped()) {
            distScore = (int)Geometry.interpolate(target, -270.0f, 0.0f, 0.0f, 100.0f, true);
        } else {
            float centerDist = (float)Math.sqrt(unit.position.x * unit.position.x + (-900.0f - unit.position.z) * (-900.0f - unit.position.z));
            distScore = (int)Geometry.interpolate(centerDist, 900.0f, 0.0f, 0.0f, 100.0f, true);
            distWeightPart = weightC;
        }
        // Crowding counts opponents within one cell of the piece's own cell, not the rated one:
        // none gives 100, four or more give 0.
        int adjacent = 0;
        for(int i = 0; i < board.districts[1 - side].pieces.length; ++i) {
            Unit other = board.districts[1 - side].pieces[i];
            if(Math.abs(unit.cell[0] - other.cell[0]) <= 1 && Math.abs(unit.cell[1] - other.cell[1]) <= 1) {
                ++adjacent;
            }
        }
        int crowd = Geometry.interpolate(adjacent, 4, 0, 0, 100, true);
        Unit active = findActivePiece();
        int rating;
        // Without an active piece of its own the result is the weighted mean of the three scores;
        // with one, the cell's nearness to it (900 away gives 0) joins with weightE. Worked case,
        // no active piece, not flipped: scramble 50, distance 100, crowd 100 give (25 + 60 + 60) /
        // 1.7 = 85.
        if(active == null) {
            rating = (int)((weightA * (float)scrambleScore + (float)distScore * distWeightPart + weightD * (float)crowd) / (weightA + distWeightPart + weightD));
        } else {
            float dx = (active.position.x - unit.aimB.x) * (active.position.x - unit.aimB.x);
            float dz = active.position.z - unit.aimB.z;
            float distToBall = (float)Math.sqrt(dx + (active.position.z - unit.aimB.z) * dz);
            int ballProximity = (int)Geometry.interpolate(distToBall, 900.0f, 0.0f, 0.0f, 100.0f, true);
            float quality = weightA * (float)scrambleScore + (float)distScore * distWeightPart + weightD * (float)crowd;
            rating = (int)((quality + (float)ballProximity * weightE) / (weightA + distWeightPart + weightD + weightE));
        }
        return rating;
    }

    public final int evaluateCell(Unit unit, int x, int y, boolean matchG) {
        int[][] grid = unit.currentHitBoxes();
        // Sums the piece's hitbox grid around the cell (weighted unless matchG), maps 0..700 to
        // 0..100 and blends it 70/30 with how far the tile corner lies toward the attacked goal.
        // Worked case: a sum of 350 at z 0 gives 0.7 * 50 + 0.3 * 50 = 50.
        int neighborScore = scoreAt(grid, x, y, matchG);
        int neighborMain = Geometry.interpolate(neighborScore, 0, 700, 0, 100, true);
        Vector3 pt = CameraController.tileCornerToWorld(x, y);
        int clockVal;
        if(side == 0) {
            clockVal = (int)Geometry.interpolate(pt.z, -900.0f, 900.0f, 0.0f, 100.0f, true);
        } else {
            clockVal = (int)Geometry.interpolate(pt.z, 900.0f, -900.0f, 0.0f, 100.0f, true);
        }
        return (int)(((float)clockVal * 0.3f + 0.7f * (float)neighborMain) / 1.0f);
    }

    public final void update() {
        // Open play: stage and layout, then influence and per-piece ratings, then the choice of
        // chasers, then playBall and the ticks.
        if(board.battleState.phase == 0) {
            if(selectedPieces.size() > 0) {
                selectedPieces.removeAllElements();
            }
            advanceStage();
            updateLayout();
            computeInfluence();
            for(int i = 0; i < pieces.length; ++i) {
                // lastHp gets the cell score and speed the cell rating that bestMate compares;
                // Player.scaleByFactor rescales speed here but not in phases 3 to 5.
                pieces[i].lastHp = scoreCell(pieces[i], pieces[i].cell[0], pieces[i].cell[1]);
                pieces[i].speed = rateMove(pieces[i], pieces[i].cell[0], pieces[i].cell[1]);
                Unit p = pieces[i];
                pieces[i].speed = (int)Player.scaleByFactor(p, p.speed, 8);
            }
            // With turnState 2 this side picks which pieces run for the ball.
            if(board.battleState.turnState == 2) {
                if(!BitFlags.has(board.scene.flags, 16)) {
                    if(pendingQueue.size() > 0) {
                        pendingQueue.removeAllElements();
                    }
                    BallController bc = board.scene;
                    // Aims 2.5 ticks of velocity ahead of the ball: the two halves reduce to
                    // ballPos + 2.5 * ballVel, so x 100 moving 4 per tick gives 110.
                    bc.targetPos.x = (bc.ballPos.x * 0.5f + (bc.ballPos.x + bc.ballVel.x * 5.0f) * 0.5f) / 1.0f;
                    bc.targetPos.z = (bc.ballPos.z * 0.5f + (bc.ballPos.z + bc.ballVel.z * 5.0f) * 0.5f) / 1.0f;
                    for(int i = 0; i < pieces.length; ++i) {
                        if(pieces[i].alive != 0) {
                            Unit p = pieces[i];
                            // Candidates exclude band-0 pieces and pieces in action 12; accel is
                            // reused to hold the straight-line distance to the aim point.
                            if(p.actionType != 12) {
                                p.accel = (float)Math.sqrt((bc.targetPos.x - p.position.x) * (bc.targetPos.x - p.position.x) + (bc.targetPos.z - p.position.z) * (bc.targetPos.z - p.position.z));
                                pendingQueue.addElement(p);
                            }
                        }
                    }
                    // Pairwise swaps leave the queue in ascending distance, nearest first.
                    for(int i = 0; i < pendingQueue.size() - 1; ++i) {
                        for(int j = pendingQueue.size() - 1; j > i; --j) {
                            Unit pi = (Unit)pendingQueue.elementAt(i);
                            Unit pj = (Unit)pendingQueue.elementAt(j);
                            if(pj.accel < pi.accel) {
                                pendingQueue.setElementAt(pj, i);
                                pendingQueue.setElementAt(pi, j);
                            }
                        }
                    }
                    Unit chosen;
                    // A side that last touched the ball keeps its last hitter as chaser; otherwise
                    // the nearest candidate is chosen.
                    if(board.scene.previousPlayer != null && board.scene.previousPlayer.side == side && board.scene.lastHitIndex != -1) {
                        chosen = pieces[board.scene.lastHitIndex];
                    } else {
                        chosen = (Unit)pendingQueue.firstElement();
                    }
                    // The choice is pushed into history, and the piece is sent only if it fills
                    // all five entries, that is, if it was chosen on five updates in a row; i
                    // reaches 4 only while every earlier entry matched.
                    for(int i = history.length - 1; i > 0; --i) {
                        history[i] = history[i - 1];
                    }
                    history[0] = chosen.unitIndex;
                    int cur = chosen.unitIndex;
                    for(int i = 1; i < history.length && cur == history[i]; ++i) {
                        if(i == history.length - 1) {
                            selectedPieces.addElement(chosen);
                        }
                    }
                } else {
                    if(pendingQueue.size() > 0) {
                        pendingQueue.removeAllElements();
                    }
                    BallController bc = board.scene;
                    // Ball heading for a known landing spot: weightSelf grows from 0.7 to 1.0 as
                    // trailCursor advances toward landingIndex, so late in the flight the landing
                    // distance outweighs the pull back to the home spot held in velocity.
                    bc.targetPos.copyFrom(bc.landingPos);
                    weightSelf = Geometry.interpolate(bc.trailCursor * 100 / bc.landingIndex, 0.0f, 100.0f, 0.7f, 1.0f, true);
                    weightOther = 1.0f - weightSelf;
                    for(int i = 0; i < pieces.length; ++i) {
                        if(pieces[i].alive != 0) {
                            Unit p = pieces[i];
                            if(p.actionType != 12) {
                                float dSelf = (float)Math.sqrt((bc.targetPos.x - p.position.x) * (bc.targetPos.x - p.position.x) + (bc.targetPos.z - p.position.z) * (bc.targetPos.z - p.position.z));
                                float dOther = (float)Math.sqrt((p.velocity.x - p.position.x) * (p.velocity.x - p.position.x) + (p.velocity.z - p.position.z) * (p.velocity.z - p.position.z));
                                p.accel = (dSelf * weightSelf + dOther * weightOther) / (weightSelf + weightOther);
                                // The blended distance becomes a closeness score, 225 or more away
                                // giving 0 and 0 giving 100; at weightSelf 0.85 with 100 to the
                                // landing and 50 to home, the blend is 92.5, about 59.
                                p.accel = Geometry.interpolate(p.accel, 225.0f, 0.0f, 0.0f, 100.0f, true);
                                pendingQueue.addElement(p);
                            }
                        }
                    }
                    // Sorted highest closeness first.
                    for(int i = 0; i < pendingQueue.size() - 1; ++i) {
                        for(int j = pendingQueue.size() - 1; j > i; --j) {
                            Unit pi = (Unit)pendingQueue.elementAt(i);
                            Unit pj = (Unit)pendingQueue.elementAt(j);
                            if(pj.accel > pi.accel) {
                                pendingQueue.setElementAt(pj, i);
                                pendingQueue.setElementAt(pi, j);
                            }
                        }
                    }
                    if(board.scene.previousPlayer != null && board.scene.previousPlayer.side == side && board.scene.lastHitIndex != -1) {
                        Unit chosen = pieces[board.scene.lastHitIndex];
                        selectedPieces.addElement(chosen);
                    } else {
                        // Without a last hitter, the closest piece is sent along with pieces
                        // scoring above its truncated score minus 2, until the list holds three
                        // entries.
                        Unit p0 = (Unit)pendingQueue.firstElement();
                        int threshold = (int)p0.accel;
                        selectedPieces.addElement(p0);
                        for(int i = 0; i < pendingQueue.size(); ++i) {
                            Unit other = (Unit)pendingQueue.elementAt(i);
                            if(other.accel > threshold - 2) {
                                selectedPieces.addElement(other);
                                if(selectedPieces.size() >= 3) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            playBall();
            for(int i = 0; i < pieces.length; ++i) {
                pieces[i].tick();
            }
            return;
        }
        // Phases 1 and 2 only advance the pieces.
        if(board.battleState.phase == 2 || board.battleState.phase == 1) {
            for(int i = 0; i < pieces.length; ++i) {
                pieces[i].tick();
            }
            return;
        }
        // Phases 3 to 5 rate cells before advanceStage and updateLayout, so computeInfluence uses
        // the stage and bounds left by the previous update; no chasers are picked, but playBall
        // still runs restart takers.
        if(board.battleState.phase == 3 || board.battleState.phase == 4 || board.battleState.phase == 5) {
            if(selectedPieces.size() > 0) {
                selectedPieces.removeAllElements();
            }
            computeInfluence();
            for(int i = 0; i < pieces.length; ++i) {
                pieces[i].lastHp = scoreCell(pieces[i], pieces[i].cell[0], pieces[i].cell[1]);
                pieces[i].speed = rateMove(pieces[i], pieces[i].cell[0], pieces[i].cell[1]);
            }
            advanceStage();
            updateLayout();
            playBall();
            for(int i = 0; i < pieces.length; ++i) {
                pieces[i].tick();
            }
            return;
        }
        // Only phase 8 falls through to tick the pieces; every other phase returns here.
        if(board.battleState.phase == 7 || board.battleState.phase == 6 || board.battleState.phase != 8) {
            return;
        }
        for(int i = 0; i < pieces.length; ++i) {
            pieces[i].tick();
        }
    }

    public final void reset(boolean roster, int side, int difficulty) {
        this.side = side;
        this.difficulty = difficulty;
        Area table = appData.teams[difficulty];
        // The roster side takes its squad and settings from the board; otherwise the row
        // appData.teams[difficulty] supplies them.
        if(roster) {
            turnIndex = board.height;
        } else {
            turnIndex = table.range;
        }
        // The club's chosen formation for the roster side, else the team row's (as layoutUnits).
        formation = roster ? board.heroIndex : table.agility;
        // positions has to exist before placeLabel reads it; the starting rectangle is the side's
        // own half, centre z -450 for side 0 and 450 for side 1, 900 by 900.
        positions = new float[4];
        allocateGrids();
        positions[0] = 0.0f;
        positions[1] = (int)(-450.0f + (float)(900 * side));
        positions[2] = 900.0f;
        positions[3] = 900.0f;
        // Eleven type ids are read, so the roster or party list needs at least eleven entries.
        int[] typeIds = new int[11];
        if(roster) {
            for(int k = 0; k < typeIds.length; ++k) {
                typeIds[k] = ((Player)board.roster.elementAt(k)).id;
            }
        } else {
            for(int k = 0; k < typeIds.length; ++k) {
                typeIds[k] = board.partyLists[side][k].id;
            }
        }
        pieces = new Unit[11];
        for(int k = 0; k < pieces.length; ++k) {
            pieces[k] = new Unit(0);
            pieces[k].reset(typeIds[k], k, this.side, this.difficulty);
        }
        // Each piece is placed at its formation spot, and hitRects records that spot in percent of
        // the rectangle, mirrored for side 1 so that 0..100 reads from the side's own left and own
        // end.
        for(int k = 0; k < pieces.length; ++k) {
            placeLabel(pieces[k], pieces[k].position);
            Unit pu = pieces[k];
            if(pu.side == 0) {
                pu.hitRects[0] = (int)Geometry.interpolate(pu.position.x, positions[0] - positions[2] / 2.0f, positions[0] + positions[2] / 2.0f, 0.0f, 100.0f, true);
                pu.hitRects[1] = (int)Geometry.interpolate(pu.position.z, positions[1] - positions[3] / 2.0f, positions[1] + positions[3] / 2.0f, 0.0f, 100.0f, true);
            } else {
                pu.hitRects[0] = (int)Geometry.interpolate(pu.position.x, positions[0] + positions[2] / 2.0f, positions[0] - positions[2] / 2.0f, 0.0f, 100.0f, true);
                pu.hitRects[1] = (int)Geometry.interpolate(pu.position.z, positions[1] + positions[3] / 2.0f, positions[1] - positions[3] / 2.0f, 0.0f, 100.0f, true);
            }
            if(side == 1) {
                pieces[k].facingDir = 2;
            }
        }
        // Half the gap to the nearest neighbour in each direction bounds each piece's zone.
        for(int k = 0; k < pieces.length; ++k) {
            Unit owner = pieces[k];
            // Gaps count only neighbours more than 3 points away and, for left and right, within
            // 10 points on the other axis; with no such neighbour the gap runs unhalved to the
            // rectangle edge. Worked case: a piece at row 40 whose nearest higher piece is at 60
            // gets topGap 10, and with none lower keeps bottomGap 40.
            int topGap = 100 - owner.hitRects[1];
            int j;
            Unit pl;
            int d;
            for(j = 0; j < pieces.length; ++j) {
                if(j != k) {
                    pl = pieces[j];
                    d = pl.hitRects[1] - owner.hitRects[1];
                    if(topGap > d && d > 3) {
                        topGap = d;
                    }
                }
            }
            if(topGap != 100 - owner.hitRects[1]) {
                topGap /= 2;
            }
            int bottomGap = owner.hitRects[1] + 0;
            for(j = 0; j < pieces.length; ++j) {
                if(j != k) {
                    pl = pieces[j];
                    d = owner.hitRects[1] - pl.hitRects[1];
                    if(bottomGap > d && d > 3) {
                        bottomGap = d;
                    }
                }
            }
            if(bottomGap != owner.hitRects[1] + 0) {
                bottomGap /= 2;
            }
            int leftGap = owner.hitRects[0] + 0;
            for(j = 0; j < pieces.length; ++j) {
                if(j != k) {
                    pl = pieces[j];
                    d = owner.hitRects[0] - pl.hitRects[0];
                    if(leftGap > d && d > 3 && Math.abs(owner.hitRects[1] - pl.hitRects[1]) < 10) {
                        leftGap = d;
                    }
                }
            }
            if(leftGap != owner.hitRects[0] + 0) {
                leftGap /= 2;
            }
            int rightGap = 100 - owner.hitRects[0];
            for(j = 0; j < pieces.length; ++j) {
                if(j != k) {
                    pl = pieces[j];
                    d = pl.hitRects[0] - owner.hitRects[0];
                    if(rightGap > d && d > 3 && Math.abs(owner.hitRects[1] - pl.hitRects[1]) < 10) {
                        rightGap = d;
                    }
                }
            }
            if(rightGap != 100 - owner.hitRects[0]) {
                rightGap /= 2;
            }
            // poseTable gets the zone's corners and its centre at entry 4: for side 0 in the order
            // (left, high), (right, high), (right, low), (left, low) of the percent frame; for
            // side 1 each entry holds the opposite corner.
            if(this.side == 0) {
                owner.poseTable[0][0] = owner.hitRects[0] - leftGap;
                owner.poseTable[0][1] = owner.hitRects[1] + topGap;
                owner.poseTable[1][0] = owner.hitRects[0] + rightGap;
                owner.poseTable[1][1] = topGap + owner.hitRects[1];
                owner.poseTable[2][0] = rightGap + owner.hitRects[0];
                owner.poseTable[2][1] = owner.hitRects[1] - bottomGap;
                owner.poseTable[3][0] = owner.hitRects[0] - leftGap;
                owner.poseTable[3][1] = owner.hitRects[1] - bottomGap;
                owner.poseTable[4][0] = owner.hitRects[0];
                owner.poseTable[4][1] = owner.hitRects[1];
            } else {
                owner.poseTable[0][0] = owner.hitRects[0] + rightGap;
                owner.poseTable[0][1] = owner.hitRects[1] - bottomGap;
                owner.poseTable[1][0] = owner.hitRects[0] - leftGap;
                owner.poseTable[1][1] = owner.hitRects[1] - bottomGap;
                owner.poseTable[2][0] = owner.hitRects[0] - leftGap;
                owner.poseTable[2][1] = owner.hitRects[1] + topGap;
                owner.poseTable[3][0] = rightGap + owner.hitRects[0];
                owner.poseTable[3][1] = topGap + owner.hitRects[1];
                owner.poseTable[4][0] = owner.hitRects[0];
                owner.poseTable[4][1] = owner.hitRects[1];
            }
        }
        pathX = new int[4];
        pathY = new int[4];
        lastScores = new int[4];
        moveScores = new int[4][2];
        moveWeights = new float[4][2];
        anchors = new Vector3[4];
        for(int k = 0; k < anchors.length; ++k) {
            anchors[k] = new Vector3();
            if(k != 1 && k != 2) {
                anchors[k].x = -450.0f;
            } else {
                anchors[k].x = 450.0f;
            }
        }
        counts = new int[4][2];
        targets = new Vector3[2];
        for(int k = 0; k < targets.length; ++k) {
            targets[k] = new Vector3();
        }
        targets[0].x = -450.0f;
        targets[1].x = 450.0f;
        cache = new int[2][2];
        bounds = new int[2][2];
        history = new int[5];
        // The roster side aims 180 ahead of the ball and changes stage every 40 ticks; a team side
        // takes its range from the row and turns shares[2] from 0..1000 into 50 down to 10 ticks,
        // so a higher share presses faster.
        if(roster) {
            range = angles[0];
            tickLimit = spacing;
        } else {
            range = table.speed;
            tickLimit = Geometry.interpolate(table.shares[2], 0, 1000, 50, 10, true);
        }
        // ruleFlags is static, so resetting either side re-enables every layer for both.
        for(int k = 0; k < ruleFlags.length; ++k) {
            ruleFlags[k] = 1;
        }
    }

    /**
     * Hands each piece its index in pieces through drawMark.
     */
    public final void refreshIndices() {
        for(int k = 0; k < pieces.length; ++k) {
            pieces[k].drawMark(k);
        }
    }

    /**
     * Searches the piece's zone, rows poseOffsets[0][1] down to poseOffsets[3][1] and columns
     * clamped to 1..gridWidth-2, for the cell rateMove rates highest. Ties keep the first found
     * and an all-zero zone gives (0, 0); each rateMove call overwrites unit.aimB.
     */
    public final void findBestCell(Unit unit, int[] out) {
        int leftX = unit.poseOffsets[0][0];
        int rightX = unit.poseOffsets[1][0];
        leftX = AppData.clamp(leftX, 1, StageMap2.gridWidth - 2);
        rightX = AppData.clamp(rightX, 1, StageMap2.gridWidth - 2);
        int bestY = 0;
        int bestX = 0;
        int bestScore = 0;
        for(int y = unit.poseOffsets[0][1]; y >= unit.poseOffsets[3][1]; --y) {
            for(int x = leftX; x <= rightX; ++x) {
                int v = rateMove(unit, x, y);
                if(bestScore < v) {
                    bestScore = v;
                    bestY = y;
                    bestX = x;
                }
            }
        }
        out[0] = bestX;
        out[1] = bestY;
    }

    /**
     * Sized [gridHeight][gridWidth] from StageMap2 at call time; all map indexing in this class is
     * [row][column].
     */
    public final void allocateGrids() {
        threatMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        supportMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        valueMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        dangerMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        mobilityMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        pressureMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        scoreMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        finalMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
        flagMap = new int[StageMap2.gridHeight][StageMap2.gridWidth];
    }

    public final void computeInfluence() {
        float rowValue;
        // An attacking side rebuilds scoreMap and flagMap, a defending side only finalMap; the
        // grid of the other role keeps its last values.
        if(isPlayerTurn()) {
            for(int y = 0; y < StageMap2.gridHeight; ++y) {
                for(int x = 0; x < StageMap2.gridWidth; ++x) {
                    scoreMap[y][x] = 0;
                    flagMap[y][x] = 0;
                }
            }
            if(ruleFlags[0] == 1) {
                if(side == 0) {
                    for(int y = 0; y < StageMap2.gridHeight; ++y) {
                        // Row ramp: for side 0, rows from 4 below the target row to 1 above it
                        // climb from 30 to 30 + depthLimits[stage], capped at 100; stage 2 with
                        // target row 10 gives 30 at row 6 and 80 at row 11. Side 1 runs the ramp
                        // the other way.
                        rowValue = Geometry.interpolate(y, bounds[0][1] - 4, bounds[0][1] + 1, 0, depthLimits[stage], true) + 30.0f;
                        rowValue = AppData.min((int)rowValue, 100);
                        for(int x = 0; x < StageMap2.gridWidth; ++x) {
                            scoreMap[y][x] = (int)rowValue;
                            flagMap[y][x] = (int)rowValue;
                        }
                    }
                    // Once flipped, scoreMap takes the mirror weights in place of the ramp while
                    // flagMap keeps the ramp.
                    if(isFlipped()) {
                        for(int y = 0; y < StageMap2.gridHeight; ++y) {
                            for(int x = 0; x < StageMap2.gridWidth; ++x) {
                                scoreMap[y][x] = mirrorWeights[y][x];
                            }
                        }
                    }
                } else {
                    for(int y = 0; y < StageMap2.gridHeight; ++y) {
                        rowValue = Geometry.interpolate(y, bounds[0][1] + 4, bounds[0][1] - 1, 0, depthLimits[stage], true) + 30.0f;
                        rowValue = AppData.min((int)rowValue, 100);
                        for(int x = 0; x < StageMap2.gridWidth; ++x) {
                            scoreMap[y][x] = (int)rowValue;
                            flagMap[y][x] = (int)rowValue;
                        }
                    }
                    if(isFlipped()) {
                        for(int y = 0; y < StageMap2.gridHeight; ++y) {
                            for(int x = 0; x < StageMap2.gridWidth; ++x) {
                                scoreMap[y][x] = mirrorWeights[StageMap2.gridHeight - 1 - y][StageMap2.gridWidth - 1 - x];
                            }
                        }
                    }
                }
            }
            // Each opponent damps the 3x3 block around its cell by rateTable, keeping 20% on its
            // own cell.
            if(ruleFlags[2] == 1) {
                Side other = board.districts[1 - side];
                float[] wf = rateTable;
                for(int i = 0; i < other.pieces.length; ++i) {
                    Unit p = other.pieces[i];
                    applyWeights(scoreMap, p.cell[0], p.cell[1], wf);
                    applyWeights(flagMap, p.cell[0], p.cell[1], wf);
                }
            }
        } else {
            for(int y = 0; y < StageMap2.gridHeight; ++y) {
                for(int x = 0; x < StageMap2.gridWidth; ++x) {
                    finalMap[y][x] = 0;
                }
            }
            // The defender's base grid is baseWeights or mirrorWeights by whether the opponent is
            // flipped, rotated half a turn for side 0.
            if(ruleFlags[6] == 1) {
                Side other = board.districts[1 - side];
                if(side == 0) {
                    if(!other.isFlipped()) {
                        for(int y = 0; y < StageMap2.gridHeight; ++y) {
                            for(int x = 0; x < StageMap2.gridWidth; ++x) {
                                finalMap[y][x] = baseWeights[StageMap2.gridHeight - 1 - y][StageMap2.gridWidth - 1 - x];
                            }
                        }
                    } else {
                        for(int y = 0; y < StageMap2.gridHeight; ++y) {
                            for(int x = 0; x < StageMap2.gridWidth; ++x) {
                                finalMap[y][x] = mirrorWeights[StageMap2.gridHeight - 1 - y][StageMap2.gridWidth - 1 - x];
                            }
                        }
                    }
                } else {
                    if(!other.isFlipped()) {
                        for(int y = 0; y < StageMap2.gridHeight; ++y) {
                            for(int x = 0; x < StageMap2.gridWidth; ++x) {
                                finalMap[y][x] = baseWeights[y][x];
                            }
                        }
                    } else {
                        for(int y = 0; y < StageMap2.gridHeight; ++y) {
                            for(int x = 0; x < StageMap2.gridWidth; ++x) {
                                finalMap[y][x] = mirrorWeights[y][x];
                            }
                        }
                    }
                }
            }
            // The block around the opponent's active piece, or around the ball's cell when it has
            // none, is boosted by scaleTable, ten times at the centre, except in phase 5.
            if(ruleFlags[7] == 1) {
                Unit active = board.districts[1 - side].findActivePiece();
                int cx;
                int cy;
                if(active != null) {
                    cx = active.cell[0];
                    cy = active.cell[1];
                } else {
                    cx = board.scene.cellIndex[0];
                    cy = board.scene.cellIndex[1];
                }
                if(board.battleState.phase != 5) {
                    applyWeights(finalMap, cx, cy, scaleTable);
                }
            }
            // Own pieces damp the blocks around themselves, so open cells away from teammates rank
            // higher.
            if(ruleFlags[8] == 1) {
                for(int i = 0; i < pieces.length; ++i) {
                    Unit p = pieces[i];
                    applyWeights(finalMap, p.cell[0], p.cell[1], rateTable);
                }
            }
        }
    }

    /**
     * Queues every piece's shadow and figure for the pitch view at its projected position, the
     * same pair a drill soldier queues, the figure in its team's kit; both are ordered by the
     * shadow's screen y plus one.
     */
    public final void prepareDraw() {
        for (int i = 0; i < pieces.length; i++) {
            Unit unit = pieces[i];
            CameraController.worldToScreenPoint(unit.position, drawPos);
            appData.addCellSprite(8, 0, drawPos[1] + 1, 2, 0, 4, drawPos[0], drawPos[1] + 1, 0);
            appData.addCellSprite(5, unit.playerIndex, drawPos[1] + 1, appData.teams[difficulty].height, 0, 0, drawPos[0], drawPos[1], unit.poseFor(unit.actionType));
        }
    }

    /**
     * The first piece with state bit 4 set, scanning from index 0, or null when none has it.
     */
    public final Unit findActivePiece() {
        for(int i = 0; i < pieces.length; ++i) {
            if(BitFlags.has(pieces[i].stateFlags, 4)) {
                return pieces[i];
            }
        }
        return null;
    }

    public final Unit getSelected() {
        return selectedIndex >= 0 && selectedIndex < pieces.length ? pieces[selectedIndex] : null;
    }

    public final void resetPhase() {
        // Starts a new attacking phase from the ball: targetY lies range ahead toward the attacked
        // goal, so a ball at 100 with range 180 gives 280 for side 0 and -80 for side 1. Stage,
        // timer and power drop to 0, so the pass roll compares against 0 until the next stage
        // change.
        pivotY = board.scene.ballPos.z;
        if(side == 0) {
            targetY = pivotY + range;
        } else {
            targetY = pivotY - range;
        }
        targets[0].z = targetY;
        targets[1].z = targetY;
        // bounds records the target line's tile, which computeInfluence's ramp is placed around.
        CameraController.worldToTile(targets[0], bounds[0]);
        CameraController.worldToTile(targets[1], bounds[1]);
        stage = 0;
        stageTimer = 0;
        power = 0;
        // Screen 7 opens when the new target is already flipped and this side has an active piece,
        // unless flag 7 is set.
        if(isFlipped() && findActivePiece() != null) {
            if (!appData.hasFlag(7)) appData.openScreen(7, null, null);
        }
    }

    public final void resetPositions() {
        // Lines this side up for a kick-off: own half, 720 deep, pieces at their formation spots
        // facing forward, and the ball stopped at the centre with flag 1 cleared and the camera on
        // it.
        positions[0] = 0.0f;
        positions[1] = (int)(-450.0f + (float)(side * 900));
        positions[2] = 900.0f;
        positions[3] = 720.0f;
        for(int k = 0; k < pieces.length; ++k) {
            pieces[k].clearAll();
            placeLabel(pieces[k], pieces[k].position);
            if(side == 0) {
                pieces[k].facingDir = 0;
            } else {
                pieces[k].facingDir = 2;
            }
        }
        board.scene.stopBall();
        board.scene.ballPos.set(0.0f, 0.0f, 0.0f);
        board.scene.flags = BitFlags.clear(board.scene.flags, 1);
        CameraController.worldToScreen(board.scene.ballPos, board.scene.cellIndexPrev);
        CameraController.cameraPos.x = board.scene.cellIndexPrev[0];
        CameraController.cameraPos.y = board.scene.cellIndexPrev[1];
        // The kicking side puts its last piece on the ball and its second-last beside it; side 0's
        // last piece goes to (-30, -20). startTurn hands the ball to the last piece, which
        // playBall passes to the second-last while phaseTimer is 0.
        if(board.battleState.turnState == side) {
            if(side == 0) {
                pieces[pieces.length - 1].position.set(kickOffsets[0].x, 0.0f, kickOffsets[0].z);
                if(pieces[pieces.length - 2].hitRects[0] >= 50) {
                    pieces[pieces.length - 2].position.set(kickOffsets[1].x, 0.0f, kickOffsets[1].z);
                } else {
                    pieces[pieces.length - 2].position.set(-kickOffsets[1].x, 0.0f, kickOffsets[1].z);
                }
            } else {
                pieces[pieces.length - 1].position.set(kickOffsets[0].x, 0.0f, -kickOffsets[0].z);
                if(pieces[pieces.length - 2].hitRects[0] <= 50) {
                    pieces[pieces.length - 2].position.set(kickOffsets[1].x, 0.0f, -kickOffsets[1].z);
                } else {
                    pieces[pieces.length - 2].position.set(-kickOffsets[1].x, 0.0f, -kickOffsets[1].z);
                }
            }
            board.scene.startTurn(pieces[pieces.length - 1]);
        }
        // Until open play lays them out again, the pieces keep the spots they were put on
        for(int k = 0; k < pieces.length; ++k) {
            pieces[k].velocity.copyFrom(pieces[k].position);
        }
    }

    /**
     * The side's play with the ball, before its pieces move. The pieces sent for a loose ball run
     * to where it is aimed. A restart's taker (flag 256 throw-in, 512 goal kick, 1024 corner) goes
     * to the ball and plays it: the throw to the mate rated best, the goal kick to a spot past the
     * centre line, the corner to the mate nearest the goal. In open play the kick-off taker plays it
     * at once to the partner placed beside it; a holder shoots within 360 of the goal it attacks,
     * and else passes to the mate rated best with power percent each time its stage runs out.
     */
    private void playBall() {
        BallController ball = board.scene;
        for(int i = 0; i < selectedPieces.size(); ++i) {
            ((Unit)selectedPieces.elementAt(i)).velocity.copyFrom(ball.targetPos);
        }
        for(int i = 0; i < pieces.length; ++i) {
            Unit p = pieces[i];
            // 1792 is 256 | 512 | 1024, any restart flag. A taker not yet holding the ball walks
            // to it, and playBall stops here until the taker's frame box overlaps the ball's; then
            // tryStartShot gives it the ball.
            if(BitFlags.has(p.stateFlags, 1792)) {
                if(ball.activePlayer != p) {
                    p.velocity.copyFrom(ball.ballPos);
                    int[] own = board.fillFrame(0, 0);
                    int[] box = board.fillFrame(1, 1);
                    if(!Geometry.rectsOverlap(p.position.x + own[0], p.position.z + own[1], own[2], own[3], ball.ballPos.x + box[0], ball.ballPos.z + box[1], box[2], box[3])) {
                        return;
                    }
                    ball.tryStartShot(p, true);
                }
                ball.endTurn(p);
                if(BitFlags.has(p.stateFlags, 256)) {
                    ball.applyShot(p, 5, bestMate(p), 0, true);
                } else if(BitFlags.has(p.stateFlags, 512)) {
                    ball.applyShot(p, 2, 0, 0, true);
                } else {
                    ball.applyShot(p, 3, 0, 0, true);
                }
                // Clearing the flags ends the restart; only the first taker found acts in one
                // update.
                p.stateFlags = BitFlags.clear(p.stateFlags, 1792);
                return;
            }
        }
        Unit holder = ball.activePlayer;
        if(board.battleState.phase != 0 || holder == null || holder.side != side) {
            return;
        }
        float dx = holder.position.x;
        float dz = (side == 0 ? 900.0f : -900.0f) - holder.position.z;
        // phaseTimer 0 with the last piece holding marks the kick-off set up by resetPositions.
        if(board.battleState.phaseTimer == 0 && holder == pieces[pieces.length - 1]) {
            ball.endTurn(holder);
            ball.applyShot(holder, 5, pieces.length - 2, 0, false);
        } else if((float)Math.sqrt(dx * dx + dz * dz) < 360.0f) {
            ball.endTurn(holder);
            ball.aimShot(holder, 0);
        } else if(stageTimer == 0 && Geometry.randomIndex(100) < power) {
            ball.endTurn(holder);
            ball.applyShot(holder, 0, bestMate(holder), 0, false);
        }
    }

    // The outfield mate of the piece whose spot rates best (speed, from rateMove)
    private int bestMate(Unit unit) {
        // The start is an outfield index other than the piece itself; index 0 is never chosen and
        // ties keep the lower index. For passer 1 with speed 40 at index 2 and 55 at index 7, the
        // result is 7.
        int best = unit.unitIndex == 1 ? 2 : 1;
        for(int i = 1; i < pieces.length; ++i) {
            if(i != unit.unitIndex && pieces[i].speed > pieces[best].speed) {
                best = i;
            }
        }
        return best;
    }

    public final void launchFromEdge() {
        if(board.battleState.turnState == side) {
            // Throw-in: the exit point is put into the side's percent frame, sx 0 or 100 by
            // touchline and sy by depth, mirrored for side 1, and the outfield piece nearest it in
            // hitRects by squared distance becomes the taker. Side 0 with the ball out at x -470,
            // z 0 gives (0, 50).
            int sx;
            int sy;
            if(side == 0) {
                if(board.scene.outPos.x < 0.0f) {
                    sx = 0;
                } else {
                    sx = 100;
                }
                sy = (int)Geometry.interpolate(board.scene.outPos.z, -900.0f, 900.0f, 0.0f, 100.0f, true);
            } else {
                if(board.scene.outPos.x > 0.0f) {
                    sx = 0;
                } else {
                    sx = 100;
                }
                sy = (int)Geometry.interpolate(board.scene.outPos.z, 900.0f, -900.0f, 0.0f, 100.0f, true);
            }
            int best = 1;
            int bestDist = Integer.MAX_VALUE;
            for(int i = 1; i < pieces.length; ++i) {
                Unit pu = pieces[i];
                int dx = (sx - pu.hitRects[0]) * (sx - pu.hitRects[0]);
                int dy = sy - pu.hitRects[1];
                int dist = dx + (sy - pu.hitRects[1]) * dy;
                if(bestDist > dist) {
                    bestDist = dist;
                    best = i;
                }
            }
            // Flag 256 makes playBall take a throw; the taker stands at x -470 or 470 at the exit
            // z, facing 1 or 3 by the side of the pitch.
            pieces[best].stateFlags = BitFlags.set(pieces[best].stateFlags, 256);
            if(board.scene.outPos.x < 0.0f) {
                pieces[best].position.set(-470.0f, 0.0f, board.scene.outPos.z);
            } else {
                pieces[best].position.set(470.0f, 0.0f, board.scene.outPos.z);
            }
            board.scene.flags = BitFlags.clear(board.scene.flags, 1);
            if(board.scene.outPos.x > 0.0f) {
                pieces[best].facingDir = 3;
            } else {
                pieces[best].facingDir = 1;
            }
            board.scene.tryStartShot(pieces[best], true);
            board.scene.stopBall();
        }
    }

    public final void placeDefault() {
        if(board.battleState.turnState == side) {
            // Goal kick: piece 0 gets flag 512 and stands at spawnRight[0] (side 0) or
            // exitRight[0] (side 1), with the ball at that point's x and the z of entry 1.
            pieces[0].stateFlags = BitFlags.set(pieces[0].stateFlags, 512);
            if(side == 0) {
                pieces[0].position.copyFrom(StageMap2.spawnRight[0]);
            } else {
                pieces[0].position.copyFrom(StageMap2.exitRight[0]);
            }
            if(side == 0) {
                pieces[0].facingDir = 0;
            } else {
                pieces[0].facingDir = 2;
            }
            board.scene.stopBall();
            if(side == 0) {
                board.scene.ballPos.set(StageMap2.spawnRight[0].x, 0.0f, StageMap2.spawnRight[1].z);
            } else {
                board.scene.ballPos.set(StageMap2.exitRight[0].x, 0.0f, StageMap2.exitRight[1].z);
            }
            board.scene.flags = BitFlags.clear(board.scene.flags, 1);
        }
    }

    public final void dropFromTop() {
        if(board.battleState.turnState == side) {
            // Corner at the end the side attacks: piece 8 gets flag 1024 and stands at x -480 or
            // 480 by the sign of outPos.x, z 930 or -930, with the ball at ±450, ±900; facing is 1
            // for the -x corner and 3 for +x on both sides.
            pieces[8].stateFlags = BitFlags.set(pieces[8].stateFlags, 1024);
            if(side == 0) {
                if(board.scene.outPos.x < 0.0f) {
                    pieces[8].position.set(-480.0f, 0.0f, 930.0f);
                } else {
                    pieces[8].position.set(480.0f, 0.0f, 930.0f);
                }
            } else {
                if(board.scene.outPos.x < 0.0f) {
                    pieces[8].position.set(-480.0f, 0.0f, -930.0f);
                } else {
                    pieces[8].position.set(480.0f, 0.0f, -930.0f);
                }
            }
            if(side == 0) {
                if(board.scene.outPos.x < 0.0f) {
                    pieces[8].facingDir = 1;
                } else {
                    pieces[8].facingDir = 3;
                }
            } else {
                if(board.scene.outPos.x < 0.0f) {
                    pieces[8].facingDir = 1;
                } else {
                    pieces[8].facingDir = 3;
                }
            }
            board.scene.stopBall();
            if(side == 0) {
                if(board.scene.outPos.x < 0.0f) {
                    board.scene.ballPos.set(-450.0f, 0.0f, 900.0f);
                } else {
                    board.scene.ballPos.set(450.0f, 0.0f, 900.0f);
                }
            } else {
                if(board.scene.outPos.x < 0.0f) {
                    board.scene.ballPos.set(-450.0f, 0.0f, -900.0f);
                } else {
                    board.scene.ballPos.set(450.0f, 0.0f, -900.0f);
                }
            }
            board.scene.flags = BitFlags.clear(board.scene.flags, 1);
            // resetPhase runs after the ball is placed, so targetY is measured from the corner.
            resetPhase();
        }
    }

    public final void scatterPieces() {
        // When the turn goes to the other side, this side is credited with a point; otherwise this
        // side has conceded and takes the else branch.
        if(board.battleState.turnState == 1 - side) {
            // The scorer's type is recorded only for side 0 in the first half and for side 1 in
            // the second.
            if(!board.battleState.secondHalf && side == 0 || board.battleState.secondHalf && side == 1) {
                board.battleState.scoreHistory.addElement(new Integer(pieces[selectedIndex].type));
                appData.athletes[pieces[selectedIndex].type].addMatchResult(5);
            }
            // score is indexed by the first-half slot, so in the second half the point goes to 1 -
            // side.
            if(!board.battleState.secondHalf) {
                int[] arr = board.battleState.score;
                arr[side] += 1;
            } else {
                int[] arr = board.battleState.score;
                int idx = 1 - side;
                arr[idx] += 1;
            }
            // dir picks the scorer's run and the tableEntries row for the rest: 1 and 2 run
            // sideways to x -450 or 450 at the same z, 3 and 4 to x -450 or 450 at the end the
            // side attacks (900 - 1800 * side).
            int dir = Geometry.randomIndex(4) + 1;
            for(int k = 0; k < pieces.length; ++k) {
                Unit pu = pieces[k];
                if(k == selectedIndex) {
                    pu.stateFlags = BitFlags.set(pu.stateFlags, 2048);
                    if(dir != 0) {
                        if(dir == 1) {
                            pu.targetPoint.x = -450.0f;
                            pu.targetPoint.z = pu.position.z;
                        } else if(dir == 2) {
                            pu.targetPoint.x = 450.0f;
                            pu.targetPoint.z = pu.position.z;
                        } else if(dir == 3) {
                            pu.targetPoint.x = -450.0f;
                            pu.targetPoint.z = 900.0f - 1800.0f * (float)side;
                        } else if(dir == 4) {
                            pu.targetPoint.x = 450.0f;
                            pu.targetPoint.z = 900.0f - 1800.0f * (float)side;
                        }
                    }
                } else {
                    pu.stateFlags = BitFlags.set(pu.stateFlags, 4096);
                    // Every other piece runs to a random point in its tableEntries box.
                    pu.targetPoint.x = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, tableEntries[side][dir][0], tableEntries[side][dir][1], true);
                    pu.targetPoint.z = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, tableEntries[side][dir][2], tableEntries[side][dir][3], true);
                }
            }
        } else {
            // Each piece of the conceding side gets flag 8192 and queues action 12.
            for(int k = 0; k < pieces.length; ++k) {
                Unit pu = pieces[k];
                pu.stateFlags = BitFlags.set(pu.stateFlags, 8192);
                pu.queueTurn(12);
            }
        }
    }

    public final boolean isPlayerTurn() {
        boolean result;
        // True while this side holds the ball, or when nobody does and this side touched it last;
        // phase 4 decides by turnState alone, and unlike updateLayout, phase 5 keeps the
        // possession rule.
        if(board.scene.previousPlayer == null) {
            result = false;
        } else if(board.scene.activePlayer == null) {
            if(board.scene.previousPlayer.side != side) {
                result = false;
            } else {
                result = true;
            }
        } else if(board.scene.activePlayer.side != side) {
            result = false;
        } else {
            result = true;
        }
        if(board.battleState.phase == 4) {
            result = board.battleState.turnState == side;
        }
        return result;
    }

    public final boolean isFlipped() {
        // True once the target line reaches exitLeft[1].z or beyond for side 0, or spawnLeft[1].z
        // or below for side 1; rateMove and computeInfluence then switch to goal-distance scoring
        // and mirrorWeights.
        if(side == 0) {
            if(targets[0].z >= StageMap2.exitLeft[1].z) {
                return true;
            }
            return false;
        }
        if(targets[0].z <= StageMap2.spawnLeft[1].z) {
            return true;
        }
        return false;
    }
}
