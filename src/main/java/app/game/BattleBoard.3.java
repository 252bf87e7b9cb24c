package app.game;

import app.data.AppData;
import app.form.FrameTimer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.util.SaveCodec;
import app.battle.model.DropTable;
import app.battle.model.Facility;
import app.battle.model.Facility2;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.Training;

public final class BattleBoard
{
    private AppData engine;
    private FrameTimer host;

    public int[] cellIndex;
    private Frame cameraState;

    public Card2[] buildings;
    public Slot[] districts;

    public int count;
    public int defenseCount;

    public long seed; public int baseX;
    public int mode2;
    public int heroIndex;

    private int animFrame;
    private int animStep;

    private int displayMode2;

    public static int reputation;

    public int difficulty;

    public int[] counts;

    public Vector candidateList;
    public int[][] history;
    public long[][] scoreTable;

    public int[][] pairs;
    public int[] actionArgs;
    private int[][] counters;

    public Vector roster;

    public Gauge[] columns2;

    public static final String[][] dialogueLines;

    private static final String[] labelNames2;

    private static final int[][] lowRanges;

    public static final int[] thresholdBases;

    private static int[][] choiceTable;

    private static int[] choiceBuffer;
    private static int[] pairBuffer;

    private static int[] rangeAmounts;
    public static int[] ghostFlags;
    private static int maxReached;
    private static int[] levelThresholds;

    private static final int[][] bonusRanges;

    private static int[] expTotals;

    public static int[] cumulativeLevels;

    /**
     * Returns the first index whose threshold exceeds value, and the last index for values at or
     * above every threshold, so thresholds must ascend.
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

    public static void adjustZoom()
    {
        // Both keys can register in one call and cancel out; reputation has no bound here.
        if (Canvas2.getInstance().isPressed(128))
            reputation--;

        if (Canvas2.getInstance().isPressed(256))
            reputation++;

    }

    public static int scaleCost(int value)
    {
        // Two linear pieces meet at 3000 for 700: 350 gives 2000 and 850 gives 4500.
        if (value < 700) {
            return MathUtil.lerp(value, 0, 700, 1000, 3000, true);
        }
        return MathUtil.lerp(value, 700, 1000, 3000, 6000, true);
    }

    public static void initRandomState(int start, int offset)
    {
        // The rank weighs four times the gauge; gauge 100 and rank 200 give (20 + 160) / 10 = 18
        // before offset is subtracted.
        int i = (int) ((AppData.getInstance().mediaSlots[0].gauge * 0.2F + Facility2.getRank(2) * 0.8F) / 1.0F) / 10 - offset;
        int j;
        // j is the percent chance that a step is flagged: 60 to 90 over i 0..20, and 11 to 60 over
        // i -20..0. Flagged steps get the larger amount k (30..45) instead of m (10..20).
        if (i >= 0)
            j = MathUtil.lerp(i, 0, 20, 60, 90, true);
        else
            j = MathUtil.lerp(i, -20, 0, 11, 60, true);

        int k = MathUtil.lerp(i, -20, 20, 30, 45, true);
        int m = MathUtil.lerp(i, -20, 20, 10, 20, true);
        for (int n = 0; n < ghostFlags.length; n++)
            if (MathUtil.random(100) < j)
            {
                ghostFlags[n] = 1;
                rangeAmounts[n] = k;
            }
            else
            {
                ghostFlags[n] = 0;
                rangeAmounts[n] = m;
            }

        // Levels accumulate from start by the first three amounts, and each is capped at 100.
        cumulativeLevels[0] = start;
        cumulativeLevels[1] = cumulativeLevels[0] + rangeAmounts[0];
        cumulativeLevels[2] = cumulativeLevels[1] + rangeAmounts[1];
        cumulativeLevels[3] = cumulativeLevels[2] + rangeAmounts[2];
        for (int n = 0; n < cumulativeLevels.length; n++)
            cumulativeLevels[n] = AppData.min(cumulativeLevels[n], 100);

        // maxReached is only ever set to 1 here, never cleared.
        if (cumulativeLevels[3] >= 100)
            maxReached = 1;

        // Row 0 always draws from dialogueLines[0]; later rows pick row 0 or 1, so dialogueLines
        // needs at least two rows.
        for (int n = 0; n < choiceTable.length; n++)
        {
            if (n == 0)
                choiceTable[n][0] = 0;
            else
                choiceTable[n][0] = MathUtil.random(2);

            choiceTable[n][1] = MathUtil.random(dialogueLines[choiceTable[n][0]].length);
        }
    }

    public static int getTierValue(int value, int scale)
    {
        // Each tier ramps over 12 units (360 / 30), starting 4 past its scaled threshold. A value
        // between two ramps goes to the next branch, below that branch's start. A threshold scaled
        // to 50 gives a ramp from 54 to 66 between cumulativeLevels[0] and [1].
        int i = thresholdBases[0] * scale / 100 + 4;
        int j = thresholdBases[1] * scale / 100 + 4;
        int k = thresholdBases[2] * scale / 100 + 4;
        if (value < i + 360 / 30) {
            return MathUtil.lerp(value, i, i + 360 / 30, cumulativeLevels[0], cumulativeLevels[1], true);
        }
        if (value < j + 360 / 30) {
            return MathUtil.lerp(value, j, j + 360 / 30, cumulativeLevels[1], cumulativeLevels[2], true);
        }
        if (value < k + 360 / 30) {
            return MathUtil.lerp(value, k, k + 360 / 30, cumulativeLevels[2], cumulativeLevels[3], true);
        }
        return cumulativeLevels[3];
    }

    public static int scaleIncome(int value)
    {
        // The pieces meet at 12000 for 700; 850 gives 31000.
        if (value < 700) {
            return MathUtil.lerp(value, 0, 700, 65, 12000, true);
        }
        return MathUtil.lerp(value, 700, 1000, 12000, 50000, true);
    }

    public static int[] getSlotInfo(int value, int scale)
    {
        // Windows here span 20 units (360 / 18), starting 1 before each scaled threshold.
        // pairBuffer[0] is 0 before the threshold, 2 for a flagged step and 1 otherwise;
        // pairBuffer[1] carries that step's amount.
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
            // Past the last window only pairBuffer[0] is reset, and pairBuffer[1] keeps the
            // previous call's amount. The same static array is returned every call, so callers
            // must read it before the next call.
            pairBuffer[0] = 0;
        }return pairBuffer;
    }

    public static int[] getChoiceInfo(int value, int scale)
    {
        // With scale 100 the breaks fall at 10 and 60, so values below 30 use choice row 0, values
        // below 80 use row 1, and the rest use row 2. choiceBuffer is a shared static array like
        // pairBuffer, and its first entry is always 1.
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

    public static String getLabelFor(int value)
    {
        // Uses 25-point bands from the top; anything below 25, including negatives, gets the last
        // label.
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
        // Column 0 gains 3 for result 0 and 1 for result 1; columns 1 to 3 count results 0, 1 and
        // 2. Any other result changes nothing.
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
        // Each chance is interpolated from lowRanges over a lead of 0..300, or from bonusRanges
        // over a deficit of -300..0. expTotals needs at least six entries.
        int i = own - rival;
        for (int j = 0; j < expTotals.length; j++)
            if (i >= 0)
                expTotals[j] = MathUtil.lerp(i, 0, 300, lowRanges[j][0], lowRanges[j][1], true);
            else
                expTotals[j] = MathUtil.lerp(i, -300, 0, bonusRanges[j][0], bonusRanges[j][1], true);

        // k is drawn between expTotals[0] and expTotals[1]. The halve, double and +100 rolls then
        // apply in that order, so one call can both halve and double.
        int k = MathUtil.random(expTotals[1] - expTotals[0]) + expTotals[0];
        if (MathUtil.random(100) < expTotals[2])
            k /= 2;

        if (MathUtil.random(100) < expTotals[3])
            k *= 2;

        if (MathUtil.random(100) < expTotals[4])
            k += 100;

        // The -100 roll lowers only the returned level, not k. Dividing by 100 and flooring at 0
        // gives a level in 0..7, so k = 350 gives 3, or 2 when the -100 roll hits.
        int j = k;
        if (MathUtil.random(100) < expTotals[5])
            j -= 100;

        j = AppData.max(j / 100, 0);
        if (j >= 8)
            j = 7;

        return j;
    }

    private void rotateRing(int shift)
    {
        // Pairs start as i against count - 1 - i; with three pairs and count 6 that is (0,5),
        // (1,4), (2,3).
        for (int i = 0; i < pairs.length; i++)
        {
            pairs[i][0] = i;
            pairs[i][1] = (count - 1 - i);
        }

        // Every entry except pairs[0][0] moves down by shift, and values at or below 0 wrap by
        // count - 1, so index 0 stays put while the rest cycle through 1..count-1. With count 6
        // and shift 1 the pairs become (0,4), (5,3), (1,2). The wrap is applied once, so results
        // stay in 1..count-1 only for shift from 0 to count - 1.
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

    private void addStat2(int index, int amount)
    {
        history[0][index] += amount;
    }

    public static int getCurrentLevel()
    {
        return getInstance().focus;
    }

    public final void updateStats()
    {
        // Each row holds a raw count in column 0 and its weighted score in column 1. Casting
        // truncates, so a seed of 250 scores 2.
        scoreTable[0][0] = seed;
        scoreTable[0][1] = (long)(scoreTable[0][0] * 0.01F);

        scoreTable[1][0] = baseX;
        scoreTable[1][1] = (long)(scoreTable[1][0] * 30.0F);

        int i = 0;
        for (int j = 0; j < engine.teamSlots.length; j++)
        {
            Player player = engine.teamSlots[j];
            // Only players with a nonzero benchCount add their fatigue.
            if (player.benchCount != 0)
                i += player.fatigue;

        }

        scoreTable[2][0] = i;
        scoreTable[2][1] = (long)(scoreTable[2][0] * 15.0F);

        scoreTable[3][0] = counts[0];
        scoreTable[3][1] = (long)(scoreTable[3][0] * 150.0F);

        DropTable drop = engine.mediaSlots[0];
        scoreTable[4][0] = drop.gauge;

        scoreTable[4][1] = (long)(scoreTable[4][0] * 15.0F);

        int j = 0;
        for (int k = 0; k < engine.clubSlots.length; k++)
            if (engine.clubSlots[k].rank == 2)
                j += engine.clubSlots[k].levels;

        scoreTable[5][0] = j;

        scoreTable[5][1] = (long)(scoreTable[5][0] * 5.0F);

        int n = 0;
        for (int k = 0; k < engine.scoutSlots.length; k++)
            if (engine.scoutSlots[k].level != 0)
                n++;

        scoreTable[6][0] = n;

        scoreTable[6][1] = (long)(scoreTable[6][0] * 100.0F);
    }

    // Each record is merged with the previously saved one, keeping the higher value or any set flag.
    public final void saveState() throws IOException
    {
        // Each record is read back in the order it was written. Record 0 holds, per team slot,
        // fatigue followed by every pendingStats entry, so changing slot counts or stat lengths
        // misaligns the read. An empty record counts as no earlier save, and the current values
        // are written unmerged.
        int[] savedFatigue = null;
        int[][] savedStats = null;
        if (engine.gameData.records[0].length > 0)
        {
            savedFatigue = new int[engine.teamSlots.length];
            savedStats = new int[engine.teamSlots.length][engine.teamSlots[0].pendingStats.length];
            ByteArrayInputStream in = null;
            try
            {
                in = new ByteArrayInputStream(engine.gameData.records[0]);
                for (int j = 0; j < engine.teamSlots.length; j++)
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
            for (int j = 0; j < engine.teamSlots.length; j++)
            {
                Player player = engine.teamSlots[j];
                if (savedFatigue == null)
                {
                    SaveCodec.writeInt(playerOut, player.fatigue);
                    for (int k = 0; k < player.pendingStats.length; k++)
                        SaveCodec.writeInt(playerOut, player.pendingStats[k]);

                }
                else
                {
                    SaveCodec.writeInt(playerOut, player.fatigue > savedFatigue[j] ? player.fatigue : savedFatigue[j]);
                    for (int k = 0; k < player.pendingStats.length; k++)
                        SaveCodec.writeInt(playerOut, player.pendingStats[k] > savedStats[j][k] ? player.pendingStats[k] : savedStats[j][k]);

                }

            }

            engine.gameData.records[0] = playerOut.toByteArray();
        }
        finally
        {
            if (playerOut != null)
                playerOut.close();
        }

        boolean[] savedScouts = null;
        if (engine.gameData.records[1].length > 0)
        {
            ByteArrayInputStream scoutIn = null;
            try
            {
                scoutIn = new ByteArrayInputStream(engine.gameData.records[1]);
                savedScouts = new boolean[engine.scoutSlots.length];
                for (int k = 0; k < engine.scoutSlots.length; k++)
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
            for (int k = 0; k < engine.scoutSlots.length; k++)
            {
                Policy policy = engine.scoutSlots[k];
                if (savedScouts == null)
                {
                    // A scout is stored as set only when its level is exactly 1.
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

        int[] savedRanks = null;
        if (engine.gameData.records[2].length > 0)
        {
            ByteArrayInputStream trophyIn = null;
            try
            {
                trophyIn = new ByteArrayInputStream(engine.gameData.records[2]);
                savedRanks = new int[engine.trophySlots.length];
                for (int k = 0; k < engine.trophySlots.length; k++)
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
            for (int k = 0; k < engine.trophySlots.length; k++)
            {
                Player2 trophy = engine.trophySlots[k];
                // Trophies at the pass, shoot and goalkeeper positions are always stored as rank 1
                // and never merged with the saved rank.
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

        int[] savedLevels = null;
        if (engine.gameData.records[3].length > 0)
        {
            ByteArrayInputStream trainingIn = null;
            try
            {
                trainingIn = new ByteArrayInputStream(engine.gameData.records[3]);
                savedLevels = new int[engine.trainingSlots.length];
                for (int k = 0; k < engine.trainingSlots.length; k++)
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
            for (int k = 0; k < engine.trainingSlots.length; k++)
            {
                Training training = engine.trainingSlots[k];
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

        boolean[] savedItems = null;
        if (engine.gameData.records[4].length > 0)
        {
            ByteArrayInputStream itemIn = null;
            try
            {
                itemIn = new ByteArrayInputStream(engine.gameData.records[4]);
                savedItems = new boolean[engine.playerItemSlots.length];
                for (int k = 0; k < engine.playerItemSlots.length; k++)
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
            for (int k = 0; k < engine.playerItemSlots.length; k++)
            {
                Facility facility = engine.playerItemSlots[k];
                if (savedItems == null)
                {
                    // An item is stored as set whenever its level is anything but 0.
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

        // Persisting happens only after all five records are rebuilt. If a stream throws earlier,
        // records already replaced stay replaced in memory, but nothing is written.
        engine.writeSaveData();
    }

    public final Card2 getBuilding(int index)
    {
        return buildings[index];
    }

    public final Frame getUnitSlot(int district, int piece)
    {
        return districts[district].pieces[piece];
    }

    public final void setCameraDefault(int x, int y, int width, int height, int color)
    {
        // The default camera uses style 3 and no flags.
        setCamera(x, y, width, height, color, 3, 0);
    }

    public final void setCamera(int x, int y, int width, int height, int color, int style, int flags)
    {
        cameraState.x = x;
        cameraState.y = y;

        cameraState.width = width;
        cameraState.height = height;

        cameraState.color = color;

        cameraState.style = style;
        cameraState.flags = flags;
    }

    public final void setScreenState(int mode, boolean keepLabel)
    {
        mode2 = mode;
        animFrame = 0;

        if (mode2 == 10)
        {
            groupSlots();
            displayMode2 = 0;
        }

        if (mode2 == 0)
        {
            Policy.applyTiers();
            if (!keepLabel)
                host.getSoftKeys().setLabels(AppData.choiceLabels[0], AppData.choiceLabels[2]);
            else
                host.getSoftKeys().setLabels(AppData.choiceLabels[0], AppData.choiceLabels[0]);

        }
        else if (mode2 == 6) {
            host.getSoftKeys().setLabels(AppData.choiceLabels[6], AppData.choiceLabels[2]);
            animStep = 0;
        } else if (mode2 == 7) {
            host.getSoftKeys().setLabels(AppData.choiceLabels[11], AppData.choiceLabels[2]);
        } else if (mode2 == 1) {
            host.getSoftKeys().setLabels(AppData.choiceLabels[0], AppData.choiceLabels[2]);
        }
        Policy policy;
        int i;
        if (mode2 == 0)
        {
            policy = engine.scoutSlots[heroIndex];
            i = candidateList.indexOf(policy);
            if (i != -1)
            {
                actionArgs[1] = i;
                // Keeps the selected row (index / 3) inside a three-row window starting at
                // defenseCount. Index 10 is row 3: defenseCount 5 drops to 3, and defenseCount 0
                // rises to 1. If the hero's policy is not listed, selection and scroll stay as
                // they were.
                if (defenseCount > actionArgs[1] / 3)
                    defenseCount = (actionArgs[1] / 3); 
                if (defenseCount + 3 <= actionArgs[1] / 3)
                    defenseCount = (actionArgs[1] / 3 - 3 + 1);
            }
        }
        else if (mode2 == 9)
        {
            policy = engine.scoutSlots[heroIndex];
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
        // The mode 1 labels set above are replaced here when the selection is in range, chosen by
        // bit 2 of the selected policy's flags.
        if ((mode2 == 1) && (actionArgs[1] < candidateList.size()))
            if (ralrarex.android.util.BitFlags.has(((Policy)candidateList.elementAt(actionArgs[1])).flags, 2))
                host.getSoftKeys().setLabels(AppData.choiceLabels[12], AppData.choiceLabels[2]);
            else
                host.getSoftKeys().setLabels(AppData.choiceLabels[13], AppData.choiceLabels[2]);
    }
}
