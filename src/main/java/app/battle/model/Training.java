/*
 * Holds one training definition parsed from a tab-separated row. From its level over 1 to 9 it
 * derives five scores, an index for their mean, and four outcome weights. finishTraining links a
 * definition to the formation its index names, unlocks that formation and may raise the level,
 * while pickOutcome combines the weights with the current battle score to write a result into a
 * Player. Only seed, status, level and counter are saved, and load calls setLevel to rebuild the
 * rest.
 */
package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

public final class Training extends Record
{
    /**
     * Set only by the constructors, so the static finishTraining relies on a Training having been
     * built first.
     */
    private static AppData game;
    private static BattleBoard session;
    public int seed;
    public int status;
    public int level;
    public int counter;
    public int[] scores = new int[5];
    public int[] gains = new int[4];
    public int average;
    private int storedLevel;
    private int[][] ranges;
    private int[][] altRanges;
    public String title;
    public String prefix;
    public String label;
    public int minLevel;
    public int maxLevel;
    public int index;
    public static final String[] labels = { "\u9078\u624b\u306b\u4efb\u305b\u308b", "\u5168\u54e1\u3067\u7df4\u7fd2", "\u65bd\u8a2d\u5229\u7528\u3092\u30e1\u30a4\u30f3" };
    private int[] bounds;

    public Training() {
        super();
        Training.game = AppData.getInstance();
        Training.session = BattleBoard.getInstance();
    }

    public Training(final String s) {
        super();
        Training.game = AppData.getInstance();
        Training.session = BattleBoard.getInstance();
        this.seed = 0;
        this.status = 0;
        // storedLevel is still 0 here; setLevel at the end of the constructor sets the real level.
        this.level = this.storedLevel;
        this.counter = 0;
        this.scores = new int[5];
        this.gains = new int[4];
        this.average = 0;
        // Tab-separated record; range columns hold '&'-separated pairs
        final String[] split = StringUtil.split(s, "\t", true, false);
        // Needs 13 columns: id, title, prefix, label, minLevel, maxLevel, storedLevel, ten
        // score-range values, eight gain-range values, the formation index, two bounds and flags.
        this.id = Integer.parseInt(split[0]);
        this.title = split[1];
        this.prefix = split[2];
        if (ArrayUtil.needsPadding()) {
            this.prefix = " " + this.prefix;
        }
        this.label = split[3];
        this.minLevel = Integer.parseInt(split[4]);
        this.maxLevel = Integer.parseInt(split[5]);
        this.storedLevel = Integer.parseInt(split[6]);
        final String[] splitValues = StringUtil.split(split[7], "&");
        this.ranges = new int[5][2];
        int n = 0;
        for (int i = 0; i < this.ranges.length; ++i) {
            for (int j = 0; j < this.ranges[i].length; ++j) {
                this.ranges[i][j] = Integer.parseInt(splitValues[n++]);
            }
        }
        final String[] splitValues2 = StringUtil.split(split[8], "&");
        this.altRanges = new int[4][2];
        int n2 = 0;
        for (int k = 0; k < this.altRanges.length; ++k) {
            for (int l = 0; l < this.altRanges[k].length; ++l) {
                this.altRanges[k][l] = Integer.parseInt(splitValues2[n2++]);
            }
        }
        this.index = Integer.parseInt(split[9]);
        (this.bounds = new int[2])[0] = Integer.parseInt(split[10]);
        this.bounds[1] = Integer.parseInt(split[11]);
        super.flags = Integer.parseInt(split[12]);
        this.setLevel(this.storedLevel);
    }

    /**
     * Event 29 carries the formation's name and is posted only when b2 is set and the formation's
     * level, read before unlock runs, is 0. With b set, a level below 9 goes up by one and screen
     * 142 opens. For example, level 4 becomes 5, while level 9 stays and no screen opens.
     */
    public static void finishTraining(final int depth, final boolean b, final boolean b2) {
        final BattleBoard instance = BattleBoard.getInstance();
        instance.depth = depth;
        final Training training = Training.game.supervisors[depth];
        final Policy slot = Training.game.formations[training.index];
        if (slot.level == 0 && b2) {
            Training.game.postEvent(29, slot.name);
        }
        slot.unlock();
        if (b) {
            boolean b3;
            if (training.level == 9) {
                b3 = false;
            }
            else {
                training.setLevel(training.level + 1);
                b3 = true;
            }
            if (b3) {
                Training.game.openScreen(142, null, null);
            }
        }
        // When a battle field exists, it takes this definition's level limits.
        if (instance.battleField != null) {
            instance.battleField.minLevel = training.minLevel;
            instance.battleField.maxLevel = training.maxLevel;
        }
    }

    /**
     * Flag value 2 or 1 gives status 1. Flag 1 also runs finishTraining for this id with both
     * options off, so only the unlock and the level-limit copy happen, and afterwards the
     * formation's unlocked field is set false.
     */
    public final void refreshStatus() {
        this.status = 0;
        if (BitFlags.has(super.flags, 2)) {
            this.status = 1;
        }
        if (BitFlags.has(super.flags, 1)) {
            this.status = 1;
            finishTraining(super.id, false, false);
            Training.game.formations[this.index].unlocked = false;
        }
    }

    /**
     * Needs the range tables from the parsing constructor. average comes from
     * Player.indexForThreshold of the integer mean of the five scores; for example, scores summing
     * to 152 pass 30.
     */
    public final void setLevel(final int level) {
        this.level = level;
        int n = 0;
        for (int i = 0; i < this.scores.length; ++i) {
            this.scores[i] = Geometry.interpolate(this.level, 1, 9, this.ranges[i][0], this.ranges[i][1], true);
            n += this.scores[i];
        }
        this.average = Player.indexForThreshold(n / this.scores.length);
        for (int j = 0; j < this.gains.length; ++j) {
            this.gains[j] = Geometry.interpolate(this.level, 1, 9, this.altRanges[j][0], this.altRanges[j][1], true);
        }
    }

    public final void pickOutcome(final Player p) {
        // The chance of no outcome depends on the current score
        final int n = (Training.session.battleState.score[0] > Training.session.battleState.score[1]) ? 10 : ((Training.session.battleState.score[0] == Training.session.battleState.score[1]) ? 30 : 50);
        // A draw below the threshold (10 when ahead, 30 when level, 50 when behind) sets slot 0 to
        // -1 and leaves slot 1 as it was.
        int n2 = Geometry.randomIndex(100);
        if (n2 < n) {
            p.recentResults[0] = -1;
        }
        else {
            // Weighted pick over gains: with gains {5, 3, 0, 2} and a draw of 6, 6 is not below 5,
            // leaving 1, which is below 3, so index 1 is picked. Index 0 is the fallback.
            int i = 0;
            for (int j = 0; j < this.gains.length; ++j) {
                i += this.gains[j];
            }
            n2 = Geometry.randomIndex(i);
            int l = 0;
            while (true) {
                if (l >= this.gains.length) {
                    l = 0;
                    break;
                }
                if (n2 < this.gains[l]) {
                    break;
                }
                n2 -= this.gains[l];
                ++l;
            }
            p.recentResults[0] = l;
            p.recentResults[1] = this.gains[l];
            final int[] recentResults = p.recentResults;
            final int n3 = 1;
            // The weight is nudged by randomIndex(3) minus one, then scaled with integer division.
            // For example, 7 becomes 8 when level (875 / 100) and 10 when behind, and stays
            // unscaled when ahead.
            recentResults[n3] += Geometry.randomIndex(3) - 1;
            if (Training.session.battleState.score[0] == Training.session.battleState.score[1]) {
                p.recentResults[1] = p.recentResults[1] * 125 / 100;
            }
            else if (Training.session.battleState.score[0] < Training.session.battleState.score[1]) {
                p.recentResults[1] = p.recentResults[1] * 150 / 100;
            }
            // Only an exact zero is raised: a weight of 1 nudged to 0 stays 0 through the tie
            // scaling and ends as 1.
            if (p.recentResults[1] == 0) {
                p.recentResults[1] = 1;
            }
        }
    }

    @Override
    public final void load(final InputStream inputStream) {
        // Reads in the order save writes. Scores, average and gains are not saved, so setLevel
        // rebuilds them.
        this.seed = SaveCodec.readInt(inputStream);
        this.status = SaveCodec.readShort(inputStream);
        this.level = SaveCodec.readShort(inputStream);
        this.counter = SaveCodec.readInt(inputStream);
        this.setLevel(this.level);
    }

    @Override
    public final void save(final OutputStream outputStream) throws IOException {
        SaveCodec.writeInt(outputStream, this.seed);
        SaveCodec.writeShort(outputStream, (short)this.status);
        SaveCodec.writeShort(outputStream, (short)this.level);
        SaveCodec.writeInt(outputStream, this.counter);
    }

    public final void markActive() {
        this.status = 1;
    }

    /**
     * Passes the integer mean of the five scores to Geometry.interpolate with bounds 0 to 1000 and
     * 1 to 10.
     */
    public final int rating() {
        int n = 0;
        for (int i = 0; i < this.scores.length; ++i) {
            n += this.scores[i];
        }
        return Geometry.interpolate(n / this.scores.length, 0, 1000, 1, 10, true);
    }

    public final int bonus() {
        return Geometry.interpolate(this.level, 1, 9, this.bounds[0], this.bounds[1], true);
    }
}
