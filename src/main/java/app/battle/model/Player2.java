/*
 * Holds one record parsed from a tab-separated definition row, with value pairs from which
 * recalculate derives the current stats for ranks 1 to 5. Static helpers scan AppData's tenants to
 * find which positions carry flag values 4, 8, 16 and 32, and applyEvent, isMaxed and isSpecial
 * compare a record's id against those positions. State goes from 0 to 1 (raising ready) or to 2
 * through endSeason, and tick brings it from 2 back to 1 after 200 calls. save and load persist
 * only state, ticks, rank and ready, and load rebuilds the stats from the restored rank.
 */
package app.battle.model;

import app.data.AppData;
import app.form.ClubScreen;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.PageQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

public final class Player2 extends Record
{
    public String name;
    private int tier;
    public int number;
    public int[] weights;
    public int position;
    private int[] rangeA;
    private int[] rangeB;
    private int[][] rangeC;
    public int[] bonuses;
    public int slot;
    public int age;
    private int[] rangeD;
    public int rank;
    public int[] levels;
    private int[] result;
    public int stat1;
    public int stat2;
    public int stat3;
    public int stat4;
    private int cachedValue;
    public int state;
    public int stateTicks;
    private boolean ready;
    public String nickname;
    /**
     * Positions in AppData.tenants set by updateBestIndices; the code compares them with ids, so
     * they line up only where a tenant's id equals its array position.
     */
    public static int defenseIndex;
    public static int passIndex;
    public static int shootIndex;
    public static int goalkeeperIndex;
    private static AppData gameData;
    private static BattleBoard sessionRef;
    public static final int[] lowDefaults;
    public static final int[] flags;
    public static final String[] levelNames;
    /**
     * Shared by every instance: computeDeltas overwrites and returns this same six-slot array, so
     * callers must copy values before the next call.
     */
    private static int[] deltaBuffer;

    /**
     * Allocates only rangeD, levels and result; rangeA, rangeB, rangeC and bonuses stay null, so
     * recalculate, minValue and computeDeltas need the parsing constructor's arrays.
     */
    public Player2() {
        super();
        this.rangeD = new int[2];
        this.levels = new int[4];
        this.result = new int[2];
        Player2.gameData = AppData.getInstance();
        Player2.sessionRef = BattleBoard.getInstance();
    }

    public Player2(final String s) {
        super();
        this.rangeD = new int[2];
        this.levels = new int[4];
        this.result = new int[2];
        Player2.gameData = AppData.getInstance();
        Player2.sessionRef = BattleBoard.getInstance();
        this.state = 0;
        this.stateTicks = 0;
        this.ready = false;
        this.rank = 1;
        // Tab-separated record; the level ranges column holds '&'-separated pairs
        final String[] split = StringUtil.split(s, "\t", true, false);
        // The row needs 22 columns in this order: id, name, tier, number, four weights, position,
        // two rangeA values, two rangeB values, the rangeC column, two bonuses, slot, age, two
        // rangeD values, nickname and flags. A short row throws ArrayIndexOutOfBoundsException,
        // and a non-numeric field throws NumberFormatException.
        int n = 0;
        this.id = Integer.parseInt(split[n++]);
        this.name = split[n++];
        this.tier = Integer.parseInt(split[n++]);
        this.number = Integer.parseInt(split[n++]);
        this.weights = new int[4];
        for (int i = 0; i < this.weights.length; ++i) {
            this.weights[i] = Integer.parseInt(split[n++]);
        }
        this.position = Integer.parseInt(split[n++]);
        this.rangeA = new int[2];
        this.rangeB = new int[2];
        this.rangeC = new int[4][2];
        this.bonuses = new int[2];
        for (int j = 0; j < this.rangeA.length; ++j) {
            this.rangeA[j] = Integer.parseInt(split[n++]);
        }
        for (int k = 0; k < this.rangeB.length; ++k) {
            this.rangeB[k] = Integer.parseInt(split[n++]);
        }
        // The column needs at least eight values, filled row by row: values v0 to v7 give
        // rangeC[0] = {v0, v1} through rangeC[3] = {v6, v7}.
        final String[] splitValues = StringUtil.split(split[n++], "&", true, false);
        this.rangeC = new int[4][2];
        int n2 = 0;
        for (int l = 0; l < this.rangeC.length; ++l) {
            for (int m = 0; m < this.rangeC[l].length; ++m) {
                this.rangeC[l][m] = Integer.parseInt(splitValues[n2++]);
            }
        }
        for (int i2 = 0; i2 < this.bonuses.length; ++i2) {
            this.bonuses[i2] = Integer.parseInt(split[n++]);
        }
        this.slot = Integer.parseInt(split[n++]);
        this.age = Integer.parseInt(split[n++]);
        for (int n3 = 0; n3 < this.rangeD.length; ++n3) {
            this.rangeD[n3] = Integer.parseInt(split[n++]);
        }
        this.nickname = split[n++];
        super.flags = Integer.parseInt(split[n]);
        // Runs last because it reads every range array; a freshly parsed record starts at rank 1.
        this.recalculate(1);
    }

    /**
     * Tests flag values in the order 4, 8, 16, 32 and takes only the first that a tenant carries.
     * If several tenants carry the same flag, the last one in the array wins. An index whose flag
     * no tenant carries keeps its earlier value, which is 0 before the first run.
     */
    public static void updateBestIndices() {
        final AppData instance = AppData.getInstance();
        for (int i = 0; i < instance.tenants.length; ++i) {
            final Record player2 = instance.tenants[i];
            if (BitFlags.has(player2.flags, 4)) {
                Player2.defenseIndex = i;
            }
            else if (BitFlags.has(player2.flags, 8)) {
                Player2.passIndex = i;
            }
            else if (BitFlags.has(player2.flags, 16)) {
                Player2.shootIndex = i;
            }
            else {
                if (!BitFlags.has(player2.flags, 32)) {
                    continue;
                }
                Player2.goalkeeperIndex = i;
            }
        }
    }

    /**
     * Only ids that match the goalkeeper, pass or shoot index do anything; each matching branch
     * advances the player one rank and then opens a screen.
     */
    public static void applyEvent(final Player2 player2) {
        final AppData instance = AppData.getInstance();
        final BattleBoard instance2 = BattleBoard.getInstance();
        if (player2.id == Player2.goalkeeperIndex) {
            final Area dropTable = instance.teams[0];
            // Traced: a strength of 1 becomes 0 and opens screen 187, 0 becomes 2 and opens 188,
            // and 2 is left as it is and also opens 188.
            if (dropTable.strength == 1) {
                dropTable.strength = 0;
            }
            else if (dropTable.strength == 0) {
                dropTable.strength = 2;
            }
            player2.advance();
            if (dropTable.strength == 0) {
                instance.openScreen(187, null, null);
            }
            else if (dropTable.strength == 2) {
                instance.openScreen(188, null, null);
            }
        }
        else if (player2.id == Player2.passIndex) {
            // Starting from 0, the first event opens screen 184 and each later one opens 185,
            // because the count stops at 2.
            instance2.colCount = AppData.min(instance2.colCount + 1, 2);
            instance.textManager.reset();
            player2.advance();
            if (instance2.colCount == 1) {
                instance.openScreen(184, null, null);
            }
            else if (instance2.colCount == 2) {
                instance.openScreen(185, null, null);
            }
        }
        else if (player2.id == Player2.shootIndex) {
            // Phase is capped at 2. The ground map is redrawn whole before the text refresh and the
            // rank advance.
            instance2.phase = AppData.min(instance2.phase + 1, 2);
            instance.fieldMap.refresh();
            instance.textManager.reset();
            player2.advance();
            instance.openScreen(186, null, null);
        }
    }

    /**
     * Up to 3 gives tier 0, 4 to 7 gives tier 1 and anything above 7 gives tier 2. For example, 5
     * gives 1, and negatives fall in tier 0.
     */
    public static int toTier(final int n) {
        return (n <= 3) ? 0 : ((n <= 7) ? 1 : 2);
    }

    /**
     * True only when the board has flag 4 and at least one tenant has its ready field set.
     */
    public static boolean anyReady() {
        if (BattleBoard.getInstance().hasFlag(4)) {
            final AppData instance = AppData.getInstance();
            for (int i = 0; i < instance.tenants.length; ++i) {
                if (instance.tenants[i].isFlagged()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearReady() {
        final AppData instance = AppData.getInstance();
        for (int i = 0; i < instance.tenants.length; ++i) {
            instance.tenants[i].ready = false;
        }
    }

    /**
     * Ready is raised only on the move from 0 to 1; going from 2 back to 1, as tick does, leaves
     * it unchanged. Every call restarts stateTicks, even when the state stays the same.
     */
    public final void setState(final int state) {
        if (this.state == 0 && state == 1) {
            this.ready = true;
        }
        this.state = state;
        this.stateTicks = 0;
    }

    @Override
    public final void load(final InputStream inputStream) {
        // Must read in exactly the order save writes, or every later value in the stream is
        // misaligned. Levels and stats are not saved, so recalculate rebuilds them from the rank.
        this.state = SaveCodec.readShort(inputStream);
        this.stateTicks = SaveCodec.readInt(inputStream);
        this.rank = SaveCodec.readShort(inputStream);
        this.ready = SaveCodec.readBoolean(inputStream);
        this.recalculate(this.rank);
    }

    @Override
    public final void save(final OutputStream outputStream) throws IOException {
        SaveCodec.writeShort(outputStream, (short)this.state);
        SaveCodec.writeInt(outputStream, this.stateTicks);
        SaveCodec.writeShort(outputStream, (short)this.rank);
        SaveCodec.writeBoolean(outputStream, this.ready);
    }

    /**
     * With flag value 1, setState(1) follows a state of 0 and therefore also raises ready. Without
     * it, stateTicks keeps whatever it held.
     */
    public final void reset() {
        this.state = 0;
        if (BitFlags.has(super.flags, 1)) {
            this.setState(1);
        }
    }

    /**
     * Each stat is Geometry.interpolate over ranks 1 to 5 on its own pair: rangeC rows for levels,
     * rangeA for stat1, rangeB for stat2, bonuses for stat3 and cachedValue, and rangeD for stat4.
     */
    public final void recalculate(final int rank) {
        this.rank = rank;
        for (int i = 0; i < this.levels.length; ++i) {
            this.levels[i] = Geometry.interpolate(this.rank, 1, 5, this.rangeC[i][0], this.rangeC[i][1], true);
        }
        this.stat1 = Geometry.interpolate(this.rank, 1, 5, this.rangeA[0], this.rangeA[1], true);
        this.stat2 = Geometry.interpolate(this.rank, 1, 5, this.rangeB[0], this.rangeB[1], true);
        this.stat3 = Geometry.interpolate(this.rank, 1, 5, this.bonuses[0], this.bonuses[1], true);
        this.stat4 = Geometry.interpolate(this.rank, 1, 5, this.rangeD[0], this.rangeD[1], true);
        this.cachedValue = Geometry.interpolate(this.rank, 1, 5, this.bonuses[0], this.bonuses[1], true);
    }

    /**
     * At rank 5 nothing is recomputed.
     */
    public final void advance() {
        if (this.rank != 5) {
            this.recalculate(this.rank + 1);
        }
    }

    public final int minValue() {
        return Geometry.interpolate(this.rank, 1, 5, this.rangeA[0], this.rangeA[1], true);
    }

    /**
     * Uses levels as weights. It draws Geometry.randomIndex of their sum and subtracts each weight
     * until the draw falls inside one. Traced with levels {2, 3, 0, 5} and a draw of 4: 4 is not
     * below 2, leaving 2, which is below 3, so it returns index 1 with weight 3. A zero weight is
     * never picked, and the returned array is the result field, which the next call overwrites.
     */
    public final int[] pickWeighted() {
        int n = 0;
        for (int i = 0; i < this.levels.length; ++i) {
            n += this.levels[i];
        }
        for (int n2 = Geometry.randomIndex(n), j = 0; j < this.levels.length; ++j) {
            if (n2 < this.levels[j]) {
                this.result[0] = j;
                this.result[1] = this.levels[j];
                return this.result;
            }
            n2 -= this.levels[j];
        }
        this.result[0] = 0;
        this.result[1] = this.levels[0];
        return this.result;
    }

    public final float randomScore() {
        return Geometry.interpolate(this.rank, 1, 5, 100, 500, true);
    }

    /**
     * Below rank 5, completes each active page queue (state not 0) whose pageIndex is this id,
     * then enters state 2.
     */
    public final void endSeason() {
        if (this.rank != 5) {
            for (int i = 0; i < Player2.sessionRef.columns2.length; ++i) {
                final PageQueue pageQueue = Player2.sessionRef.columns2[i];
                if (pageQueue.state != 0 && pageQueue.pageIndex == super.id) {
                    pageQueue.complete();
                }
            }
            this.setState(2);
        }
    }

    /**
     * Call once per update. In state 2 it counts calls, and on the 200th it pushes screen 64 with
     * this id selected and moves to state 1, which resets the count.
     */
    public final void tick() {
        if (this.state == 2) {
            ++this.stateTicks;
            if (this.stateTicks >= 200) {
                final ClubScreen urlCode = new ClubScreen(64, (byte)0);
                urlCode.selectedIndex = super.id;
                AppData.pushScreen(urlCode);
                this.setState(1);
            }
        }
    }

    /**
     * Gain the next rank would bring, each being the value at rank + 1 minus the current one: slot
     * 0 for stat1, slot 1 for stat2, and slots 2 to 5 for the four levels.
     */
    public final int[] computeDeltas() {
        Player2.deltaBuffer[0] = Geometry.interpolate(this.rank + 1, 1, 5, this.rangeA[0], this.rangeA[1], true) - this.stat1;
        Player2.deltaBuffer[1] = Geometry.interpolate(this.rank + 1, 1, 5, this.rangeB[0], this.rangeB[1], true) - this.stat2;
        for (int i = 0; i < this.levels.length; ++i) {
            Player2.deltaBuffer[i + 2] = Geometry.interpolate(this.rank + 1, 1, 5, this.rangeC[i][0], this.rangeC[i][1], true) - this.levels[i];
        }
        return Player2.deltaBuffer;
    }

    public final boolean isNotFinished() {
        return !this.isMaxed();
    }

    /**
     * The rank cap depends on the matched index: the goalkeeper and pass indices stop at 3, the
     * shoot index at 2, and any other id at 5. An id matching several indices takes the first
     * branch in this order.
     */
    public final boolean isMaxed() {
        if (super.id == Player2.goalkeeperIndex) {
            if (this.rank >= 3) {
                return true;
            }
        }
        else if (super.id == Player2.passIndex) {
            if (this.rank >= 3) {
                return true;
            }
        }
        else if (super.id == Player2.shootIndex) {
            if (this.rank >= 2) {
                return true;
            }
        }
        else if (this.rank >= 5) {
            return true;
        }
        return false;
    }

    public final boolean isSpecial() {
        return super.id == Player2.goalkeeperIndex || super.id == Player2.passIndex || super.id == Player2.shootIndex;
    }

    public final boolean isFlagged() {
        return this.ready;
    }

    static {
        lowDefaults = new int[] { -1, -1, -1, -1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1 };
        flags = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1 };
        levelNames = new String[] { "\u4f4e\u3044", "\u666e\u901a", "\u9ad8\u3044" };
        Player2.deltaBuffer = new int[6];
    }
}
