package app.game;

import app.data.AppData;
import app.form.GameForm;
import java.lang.reflect.Array;
import java.util.Vector;

import ralrarex.android.util.Flags;
import app.battle.model.DropTable;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Skill;
import app.battle.model.Stage;
import model.Unit;

public final class BattleBoard
{
    private static final int OP_FADE_IN = 0;
    private static final int OP_READY = 1;
    private static final int OP_MOVE = 2;

    public static final int[] ROUND_TIMES;
    public Card2 battleField;
    public int count;
    public int baseY;
    public long seed;
    public int[][][] cellTriples;
    public PlayerSlot[][] cells;
    private Vector idList;
    public Card2[] buildings;
    public int[] cellIndex;
    public Vector events;
    public Card[] blocks;
    public int phase;
    public BattleState battleState;
    public int myTeamId;
    public int mode;
    public int[][] history;
    private AppData engine;
    public int formationIndex;
    private Move origin;
    private Move pointB;
    private Move destination;
    private Vector pendingEvents;
    private int facing;
    private int extraValue;
    private int flagBits;
    private int displayMode;
    private int[] buffer;
    private int bufferSize;
    public Vector history2;
    private int frameTime;
    public int lastIndex;
    public int columns;
    private int lastDelta;
    public Gauge[] columns2;
    public Vector roster;
    public int difficulty;
    private int[][] cellMap;
    private int[] rangeA;
    public int flags;
    public int[] bonuses;
    private int[] laneB;
    public int[][] pairs;
    public int[][] pairResults;
    public int[][] cellInfo;
    private int selectedSlot;
    public int cursorCol;
    private int[][] counters;
    public int depth;

    public final float computeBarScale(int index)
    {
        // ratio is the cost relative to flags: from 1 to 3 the scale maps from 1 to 0.8, and below
        // 1 down to one third it maps from 1 to 0.6.
        float ratio = (float)this.scaleCost(index);
        ratio /= (float)this.flags;
        return (double)ratio >= 1.0D ? MathUtil.interpolate(ratio, 1.0F, 3.0F, 1.0F, 0.8F, true) : MathUtil.interpolate(ratio, 1.0F, 0.33333334F, 1.0F, 0.6F, true);
    }

    public final boolean advanceTick(){
        this.resolveRound();
        ++this.cursorCol;
        boolean finished;
        // The turn finishes once cursorCol reaches count - 1, so resolveRound has run count - 1
        // times by then; finishTurn rechecks the same condition.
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
        // Red cards are cleared for the whole roster, not only the first 11 players updated in
        // applyResult.
        for(int team = 0; team < this.roster.size(); ++team)
        {
            ((Player)this.roster.elementAt(team)).redCards = 0;
        }

        for(int slot = 0; slot < this.engine.mediaSlots.length; ++slot)
        {
            DropTable table = this.engine.mediaSlots[slot];

            for(int i = 0; i < table.counts.length; ++i)
            {
                table.counts[i] = 0;
            }
        }

    }

    public final void setFlag(int flag)
    {
        this.flagBits = Flags.add(this.flagBits, flag);
    }

    public final void addAttempts(int index, int cnt)
    {
        // The first index comes from saveState.indices[2], so counts are kept per that index.
        this.cellTriples[this.engine.saveState.indices[2]][index][0] += cnt;
    }

    public final void finishTurn()
    {
        Mission mission = this.engine.itemSlots[this.formationIndex];
        if(this.cursorCol == this.count - 1)
        {
            this.resetCounters();
            int[] row = findSlotRow(0);
            // Rank 1 runs routes, except once bestScore is 4, when events runs instead; other
            // ranks pass the rank as text to triggers.
            if ( row[7] == 1) {
                if ( mission.bestScore != 4) {
                    engine.runEventsFrom(mission.routes, null, null, 0, 0, -1);
                } else {
                    engine.runEventsFrom(mission.events, null, null, 0, 0, -1);
                }
                Skill slot = null;
                // A mission.slot outside 0..4 leaves no reward slot, and a slot whose status is no
                // longer 0 keeps the indices recorded at its first completion.
                if ( mission.slot == 0) {
                    slot = engine.rewardSlots[Skill.slotFlag8];
                } else if ( mission.slot == 1) {
                    slot = engine.rewardSlots[Skill.slotFlag16];
                } else if ( mission.slot == 2) {
                    slot = engine.rewardSlots[Skill.slotFlag32];
                } else if ( mission.slot == 3) {
                    slot = engine.rewardSlots[Skill.slotFlag64];
                } else if ( mission.slot == 4) {
                    slot = engine.rewardSlots[Skill.slotFlag128];
                }
                if ( slot != null && slot.status == 0) {
                    slot.markDone();
                    slot.stats[0] = engine.saveState.indices[1];
                    slot.stats[1] = engine.saveState.indices[2];
                    slot.stats[2] = engine.saveState.indices[3];
                }
            } else {
                engine.runEventsFrom(mission.triggers, new StringBuilder().append(row[7]).toString(), null, 0, 0, -1);
            }
            mission.updateBest(1);
            // Rank 1, 2 and 3 map to best values 4, 3 and 2; every finish records at least 1.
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
                // Column 7 holds a 1-based rank, so rank - 1 indexes mission.counters; every rank
                // must fall in 1..mission.counters.length.
                mission.counters[rank - 1] = value;
            }
            this.displayMode = 2;
        }
    }

    public final void addFailures(int index, int cnt)
    {
        this.cellTriples[this.engine.saveState.indices[2]][index][1] += cnt;
    }

    public final boolean hasFlag(int flag)
    {
        return Flags.contains(this.flagBits, flag);
    }

    public final void advanceNode() {
        columns++;
        Stage stage = this.engine.staffSlots[lastIndex];
        stage.raiseProgress( 1);
        if (battleState.scores[0] > battleState.scores[1]) {
            // A win on the last requirement clears lastIndex and gives the bonus table, not the
            // reward table, once progress is already 4; an earlier win only runs event 134.
            if ( columns == stage.requirements.length) {
                lastIndex = -1;
                engine.textManager.setState(0);
                if (battleState.scores[0] > battleState.scores[1]) {
                    if ( stage.progress != 4) {
                        engine.runEventsFrom(stage.rewardTable, null, null, 0, 0, -1);
                    } else {
                        engine.runEventsFrom(stage.bonusTable, null, null, 0, 0, -1);
                    }
                    stage.raiseProgress( 4);
                }
                displayMode = 2;
            } else {
                engine.runEvent( 134, stage.title, null);
            }
        } else {
            if ( battleState.scores[0] == battleState.scores[1]) {
                engine.runEvent( 135, null, null);
            } else if ( !engine.isStageCleared( 136)) {
                engine.runEvent( 136, null, null);
            } else {
                engine.runEvent( 137, null, null);
            }

            // OP_MOVE equals 2, so both branches leave displayMode at the same value returned by
            // getPhase.
            displayMode = OP_MOVE;
        }
    }

    public final void resolveRound()
    {
        Mission stadium = this.engine.itemSlots[this.formationIndex];
        this.rotateRing(this.cursorCol);
        int pair = 0;

        while(pair < this.pairs.length)
        {
            int first = this.pairs[pair][0];
            int second = this.pairs[pair][1];
            int firstId = stadium.steps[first];
            int secondId = stadium.steps[second];
            DropTable firstTable = this.engine.mediaSlots[firstId];
            DropTable secondTable = this.engine.mediaSlots[secondId];
            // Both rolls are made even for a pair whose result is then replaced by the fixed match
            // score.
            int firstScore = rollLevel(firstTable.duration, secondTable.delay);
            int secondScore = rollLevel(secondTable.duration, firstTable.delay);
            // Step id 0 takes the fixed match score instead of a roll; scores[0] always goes to
            // the id-0 side, whichever position it holds in the pair.
            if(stadium.steps[first] == 0 || stadium.steps[second] == 0)
            {
                if(stadium.steps[first] == 0)
                {
                    firstScore = this.battleState.scores[0];
                    secondScore = this.battleState.scores[1];
                }
                else
                {
                    firstScore = this.battleState.scores[1];
                    secondScore = this.battleState.scores[0];
                }
            }

            this.pairResults[pair][0] = firstScore;
            this.pairResults[pair][1] = secondScore;
            // Columns 4, 5 and 6 hold scored, conceded and their difference; the difference is
            // recomputed from the totals every round, not accumulated.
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
                firstTable.addGauge(firstScore, true);
            }
            else
            {
                firstTable.addGauge(firstScore, false);
            }

            if(secondId == 0)
            {
                secondTable.addGauge(secondScore, true);
            }
            else
            {
                secondTable.addGauge(secondScore, false);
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
                    // Ranks are 1-based and stored by team id through findSlotRow, since cellInfo
                    // rows no longer match counter rows after sorting.
                    this.findSlotRow(this.cellInfo[rank][0])[7] = rank + 1;
                }

                return;
            }

            for(int j = this.cellInfo.length - 1; j > i; --j)
            {
                // A later row moves ahead on more points, or on equal points with a larger
                // difference; fully tied rows get no defined order.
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
        DropTable slot8 = engine.mediaSlots[battleState.selected[0]];
        DropTable slot9 = engine.mediaSlots[battleState.selected[1]];
        int score0 = battleState.scores[0];
        int score1 = battleState.scores[1];
        boolean home = score0 > score1;
        boolean spun = score0 == score1;
        int stadiumMode = displayMode;
        int diff = slot8.gauge - slot9.gauge;
        int prev = slot8.gauge;
        // Gauge change depends on the result and on the gauge gap: a win over a weaker side (diff
        // 0 to 50) maps to 5 down to 1, a win over a stronger side (diff 0 to -50) to 5 up to 30,
        // a draw maps -50..50 to 6..-3, and a loss maps -50..50 to 0..-6.
        slot8.changeGauge(home?(diff >= 0 ? MathUtil.interpolate( diff, 0, 50, 5, 1, true) + 0 :
                MathUtil.interpolate( diff, 0, -50, 5, 30, true) + 0) :
                (spun?MathUtil.interpolate( diff, -50, 50, 6, -3, true) + 0:
                        MathUtil.interpolate( diff, -50, 50, 0, -6, true) + 0));
        // Measured from the gauge actually stored after changeGauge, not from the requested
        // change, then mapped from -20..20 onto 0..1000.
        lastDelta = MathUtil.interpolate( slot8.gauge - prev, -20, 20, 0, 1000, true);
        if (home) {
            // baseY counts consecutive wins and drops to 0 on a draw or a loss.
            baseY++;
        } else {
            baseY = 0;
        }
        seed += (long) engine.effectManager.points[OP_FADE_IN];
        cellIndex[engine.saveState.indices[2]] += engine.effectManager.points[0];

        // Only the first 11 roster entries are updated, so the roster must hold at least 11
        // players.
        for(int slot = 0; slot < 11; ++slot)
        {
            Player members = (Player)this.roster.elementAt(slot);
            members.injuryDays += 1;
            int count = 0;

            for(int j = 0; j < this.battleState.pending.size(); ++j)
            {
                // count is how many times this player's teamId appears in pending.
                count = ((Integer)this.battleState.pending.elementAt(j)).intValue() == members.teamId ? count + 1 : count;
            }

            // assists counts consecutive results with at least one pending entry for the player; a
            // result with none resets it.
            if(count > 0)
            {
                members.assists += 1;
            }
            else
            {
                members.assists = 0;
            }

            // Red cards grow only while displayMode is 0; yellow cards always grow.
            if(stadiumMode == 0)
            {
                members.redCards += count;
            }

            members.yellowCards += count;
        }

        if(home)
        {
            this.engine.trainingSlots[this.depth].gauge += 1;
        }

        Unit.adjustProgress();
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
        int ownScore = this.battleState.scores[0];
        int otherScore = this.battleState.scores[1];
        ++this.frameTime;
        entry[OP_FADE_IN] = this.frameTime;
        // Packs opponent * 10000 + own * 100 + other, so each score must stay below 100 to decode;
        // opponent 3 with a 2-1 result gives 30201.
        entry[OP_READY] = opponent * 10000 + ownScore * 100 + otherScore;
        this.history2.addElement(entry);
        // The check follows the add, so at most 49 entries remain.
        if(this.history2.size() >= 50)
        {
            this.history2.removeElementAt(0);
        }

        int points = this.engine.effectManager.points[0];
        this.idList.addElement(new Integer(points));
        // Keeps the 10 most recent point values.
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
                this.cells[row][col].setMode(13);
            }
        }

        int index;
        for(index = 0; index < this.buildings.length; ++index)
        {
            Card2 animation = this.buildings[index];
            animation.flags = Flags.remove(animation.flags, 131072);
        }

        // Slots are put in mode 13 before distribute and mode 14 after it; buildings lose flag
        // 131072 first.
        this.distribute(false);

        for(row = 0; row < this.cells.length; ++row)
        {
            for(index = 0; index < this.cells[row].length; ++index)
            {
                this.cells[row][index].setMode(14);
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
                this.cells[i][j].execute();
            }
        }

        this.battleField.pause();
    }

    public final void drawAll()
    {
        int i,j;
        for( i = 0; i < this.cells.length; ++i)
        {
            for(j = 0; j < this.cells[i].length; ++j)
            {
                this.cells[i][j].checkReady();
            }
        }

        this.battleField.resume();
    }

    public final void reset()
    {
        this.origin.copyFrom(Config.startPositions[0]);
        this.selectedSlot = 0;
        this.pendingEvents.addElement(Config.startPositions[1]);
        this.extraValue = 0;
        GameForm.ticks = 0;
    }

    public final void updateMovement()
    {
        if(this.selectedSlot == OP_FADE_IN)
        {
            ++this.extraValue;
            // Wraps to 0 on reaching Integer.MAX_VALUE, so the counter stays non-negative.
            this.extraValue %= Integer.MAX_VALUE;
            int[] originBox = this.fillFrame(OP_FADE_IN, 5);
            int[] targetBox = this.fillFrame(OP_READY, 5);
            this.destination.copyFrom((Move)this.pendingEvents.firstElement());
            // On reaching a waypoint the walker does not move this call; the next waypoint is
            // taken on the following call.
            if(MathUtil.rectsOverlapInt(this.origin.x + originBox[OP_FADE_IN], this.origin.z + originBox[OP_READY], originBox[2], originBox[3], this.destination.x + targetBox[OP_FADE_IN], this.destination.z + targetBox[OP_READY], targetBox[2], targetBox[3]))
            {
                this.pendingEvents.removeElementAt(OP_FADE_IN);
                if(this.pendingEvents.size() == 0)
                {
                    this.selectedSlot = OP_READY;
                    // Snapshots roster team ids before the grid is built; the grid has phase rows
                    // of 4 slots.
                    this.buffer = new int[this.roster.size()];

                    for(int i = 0; i < this.buffer.length; ++i)
                    {
                        Player player = (Player)this.roster.elementAt(i);
                        this.buffer[i] = player.teamId;
                    }

                    this.bufferSize = this.phase;
                    int[] dims = new int[] { this.bufferSize, 4 };
                    this.cells = (PlayerSlot[][])Array.newInstance(PlayerSlot.class, dims);
                    dims = new int[] { this.bufferSize, 4 };
                    this.cellMap = (int[][])Array.newInstance(Integer.TYPE, dims);

                    int row;
                    int col;
                    for(row = 0; row < this.cells.length; ++row)
                    {
                        for(col = 0; col < this.cells[row].length; ++col)
                        {
                            this.cells[row][col] = new PlayerSlot();
                            this.cells[row][col].resolveAction(row, col);
                        }
                    }

                    // Slots must exist and know their row and column before distribute runs; they
                    // are switched to mode 11 only afterwards.
                    this.distribute(true);

                    this.mode = OP_FADE_IN;

                    for(row = 0; row < this.cells.length; ++row)
                    {
                        for(col = 0; col < this.cells[row].length; ++col)
                        {
                            this.cells[row][col].setMode(11);
                        }
                    }

                    return;
                }
            }
            else
            {
                // Moves 10 units per call toward the waypoint along the normalised direction.
                float distance = (float)Math.sqrt((double)((this.destination.x - this.origin.x) * (this.destination.x - this.origin.x) + (this.destination.z - this.origin.z) * (this.destination.z - this.origin.z)));
                this.pointB.x = (this.destination.x - this.origin.x) * 10.0F / distance;
                this.pointB.z = (this.destination.z - this.origin.z) * 10.0F / distance;
                this.origin.x += this.pointB.x;
                this.origin.z += this.pointB.z;
                Board.project(this.pointB, this.rangeA);
                this.rangeA[OP_FADE_IN] -= Board.center[OP_FADE_IN];
                this.rangeA[OP_READY] -= Board.center[OP_READY];
                // Facing is chosen by the signs of the projected step relative to Board.center: 0
                // and 1 for a positive first axis, 3 and 2 for a non-positive one.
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
        Board.projectOffset(this.origin, this.laneB);
        this.engine.addCellSprite(8, OP_FADE_IN, this.laneB[OP_READY] + 10, 42, 38, this.facing, this.laneB[OP_FADE_IN], this.laneB[OP_READY], OP_FADE_IN);
        // Gives 0 for six ticks and 1 for the next six; on 1 an overlay frame is drawn one layer
        // above the base sprite.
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
            if(this.columns2[i].entries.size() > 0)
            {
                this.columns2[i].entries.removeAllElements();
            }
        }

        // Empty arrays rather than null, so the grid and building loops run zero times after
        // clearing.
        this.cells = (PlayerSlot[][])Array.newInstance(PlayerSlot.class, new int[] { 0, 0 });
        this.buildings = new Card2[0];
        this.blocks = new Card[0];
        this.buffer = new int[0];
        this.cellMap = (int[][])Array.newInstance(Integer.TYPE, new int[] { 0, 0 });
        this.events = new Vector();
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
            // Stats 1 to 3 are skipped here because applyResult counts wins, draws and losses into
            // them.
            if(stat == 0)
            {
                this.addStat2(stat, (int)this.engine.saveState.amounts[OP_FADE_IN]);
            }
            else if(stat != 1 && stat != 2 && stat != 3)
            {
                if(stat >= 4 && stat <= 7)
                {
                    this.addStat2(stat, this.bonuses[stat - 4]);
                }
                else if(stat == 8)
                {
                    this.addStat2(stat, this.engine.mediaSlots[OP_FADE_IN].gauge);
                }
            }
        }

        // Each row takes the one before it; the last row is dropped and row 0 is zeroed for the
        // next period.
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
                // Only columns 0 and 1 (attempts and failures) are cleared; column 2 keeps its
                // value.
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
