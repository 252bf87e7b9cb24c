/*
 * Holds one squad member: the row parsed from a data line, training progress, save-game state and
 * match counters, plus static helpers that turn a Unit's values into match numbers. Points go
 * through addPending or addTraining into rest, which addTraining spends by experienceCost to raise
 * fatigue, used as a level from 0 to 30. recalcFatigue then rebuilds fatigueLevels from sideStats,
 * fatigue and pendingStats, and rating reads them through positionWeights. Separately,
 * applyRatings folds five ratings into range values that applyTo maps onto a Unit. activate and
 * deactivate keep BattleBoard's roster and the Facility at tradePlayers[id - 22] in step, using
 * the static world that only the constructors set.
 */
package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.Unit;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

public final class Player extends Record {
	private static AppData world;
	private static BattleBoard team;
	/**
	 * Endpoints for applyTo, which maps each 0..1000 range value between a pair of these; where
	 * the first value is larger, a higher range value gives a smaller result. spreadLow runs from
	 * rangeHMin to rangeIMin (3 to 1.5), and spreadHigh from rangeHMax to rangeIMax (1 to 0.5).
	 */
	private static float rangeAMin = 8F, rangeAMax = 9F;
	private static float rangeBMin = 6F, rangeBMax = 12F;
	private static float rangeCMin = 18F, rangeCMax = 23F;
	private static float rangeDMin = 12F, rangeDMax = 17F;
	private static float rangeEMin = 19F, rangeEMax = 24F;
	private static float rangeFMin = 23F, rangeFMax = 48F;
	public static float rangeGMin = 23F, rangeGMax = 48F;
	private static float rangeHMin = 3F, rangeHMax = 1F;
	private static float rangeIMin = 1.5f, rangeIMax = 0.5f;
	/**
	 * Integer endpoints for applyTo: offset runs -10 to -30, rowIndex 4000 to 12000, hitCount 9000
	 * to 40000, and poseIndex limitF to limitG.
	 */
	private static int limitLow = -10, limitLowAlt = -30;
	public static int limitA = 200;
	private static int limitB = 4000, limitC = 12000, limitD = 9000, limitE = 40000;
	public static int limitF = 10000;
	public static int limitG = 50000;
	private static float rangeJMin = 6F, rangeJMax = 18F;
	private static float rangeKMin = 6F, rangeKMax = 10F;
	public static float rangeLBase = 10F;
	private static int capHigh = 980, capLow = 850;
	private static float rangeMMin = 10F, rangeMMax = 20F;
	private static float rangeNMin = 30F, rangeNMax = 40F;
	public static final String[] positionNames = { "GK", "DF", "MF", "FW" };
	private static int[][] defaultStats = { 
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 },
		{ 500, 500 } 
	};
	public static final String[] tagNames = { 
		"平凡",          // 0
		"代表ｸﾗｽ",       // 1
		"ﾜｰﾙﾄﾞｸﾗｽ",      // 2
		"ｽｰﾊﾟｰｽﾀｰ",      // 3
		"ｽﾄﾗｲｶｰ",      // 4
		"ﾎﾞﾃﾞｨﾋﾞﾙ",     // 5
		"なでしこ",       // 6
		"お子様", // 7
		"ﾃｸﾆｼｬﾝ",     // 8
		"ﾌｧﾝﾀｼﾞｽﾀ", // 9
		"自由人",        // 10
		"ｽﾋﾟｰﾄﾞｽﾀｰ", // 11
		"守備職人",      // 12
		"平凡GK",       // 13
		"代表GK",       // 14
		"ｽﾊﾟｲﾀﾞｰ", // 15
		"世界GK", 		 // 16
		"ｽｰﾊﾟｰGK", // 17
		"ｶﾘｽﾏ",          // 18
		"ﾘｰﾀﾞｰ", // 19
		"ご年配",        // 20
		"勉強家",        // 21
		"長距離砲",      // 22
		"熱血漢" 		  // 23
		};
	/**
	 * Added to matchCount by addMatchResult, indexed by the same result code as matchHistory.
	 * Entry 10 subtracts 150.
	 */
	private static int[] pointsPerTraining = new int[] { 200, 60, 150, 250, 2, 500, 150, 150, 10, 30, -150, 30, 100, 200, 100, 200, 300 };
	/**
	 * Indexed by tier in scaleByFactor, and used only while the unit carries state flag 0x40000,
	 * which applyRest sets. computeTier passes tier 7, which gives 1.3.
	 */
	private static float[] factorByTier = { 1.3F, 1.3F, 1.3F, 1.3F, 2F, 0.7692308F, 0.5F, 1.3F, 1.3F, 0.77F };
	public static final String[] styleNames = { "ｷｯｸ", "ｽﾋﾟｰﾄﾞ", "ﾃｸﾆｯｸ", "ﾎﾞﾃﾞｨ", "ｷｰﾊﾟｰ" };
	private static int[][] transitionMask = { 
		{ 1, 1, 1, 0, 0 },
		{ 1, 0, 1, 0, 0 }, 
		{ 0, 1, 1, 1, 0 }, 
		{ 1, 1, 0, 1, 0 },
		{ 1, 0, 1, 0, 0 },
		{ 0, 0, 0, 0, 1 } 
	};
	/**
	 * One row per position in positionNames order, and each row holds a single 1. weightedScore
	 * therefore returns one column: GK reads column 4, DF column 3, MF column 2 and FW column 0.
	 */
	private static float[][] positionWeights = { 
		{ 0F, 0F, 0F, 0F, 1F }, 
		{ 0F, 0F, 0F, 1F, 0F },
		{ 0F, 0F, 1F, 0F, 0F }, 
		{ 1F, 0F, 0F, 0F, 0F }
	};
	/**
	 * One row per range value filled by applyRatings. Each row is divided by its own sum, so rows
	 * 13 and 14, whose weights sum to 0.7, still give an average.
	 */
	private static float[][] statTransitions = { 
		{ 0F, 0.9F, 0.1F, 0F, 0F },
		{ 0.2F, 0F, 0.8F, 0F, 0F }, 
		{ 0.2F, 0F, 0.8F, 0F, 0F }, 
		{ 0.2F, 0F, 0.8F, 0F, 0F },
		{ 0.9F, 0F, 0.1F, 0F, 0F },
		{ 0.7F, 0F, 0.3F, 0F, 0F }, 
		{ 0.7F, 0F, 0.3F, 0F, 0F }, 
		{ 0F, 0F, 0.2F, 0.8F, 0F }, 
		{ 0.2F, 0F, 0.2F, 0.6F, 0F },
		{ 0F, 0F, 0.1F, 0.9F, 0F }, 
		{ 0F, 0F, 0F, 0F, 1F },
		{ 0F, 0F, 0F, 0F, 1F }, 
		{ 0.1F, 0.1F, 0.6F, 0.2F, 0F }, 
		{ 0.1F, 0F, 0.3F, 0.3F, 0F }, 
		{ 0.1F, 0F, 0.3F, 0.3F, 0F }, 
		{ 0F, 0F, 0.5F, 0.5F, 0F }
	};
	/**
	 * indexForThreshold returns the first index whose entry exceeds the value: 120 gives 2, and
	 * both 999 and anything from 1000 up give 6.
	 */
	private static int[] thresholds = { 50, 100, 150, 250, 400, 600, 1000 };
	/**
	 * Scratch array shared by every bestPosition call and overwritten on each call.
	 */
	private static int[] positionScores = new int[4];
	public String name;
	public String kana;
	public int[] fatigueLevels = new int[5];
	public int[] pendingStats = new int[5];
	public int level;
	public int strength;
	public int morale2;
	public int injuryDays;
	public int[] matchHistory = new int[17];
	public int matchCount;
	public int goals;
	public int assists;
	public int yellowCards;
	public int redCards;
	public int age;
	public int speed;
	public int stamina;
	public int condition;
	public int rest;
	public int number;
	private int pendingTraining;
	private int rangeAValue;
	private int rangeBValue;
	private int rangeCValue;
	private int rangeDValue;
	private int rangeEValue;
	private int rangeFValue;
	private int rangeGValue;
	private int rangeHValue;
	private int rangeIValue;
	private int rangeJValue;
	private int rangeKValue;
	private int rangeLValue;
	private int rangeMValue;
	private int rangeNValue;
	private int rangeOValue;
	private int rangeQValue;
	private int rangePValue;
	/**
	 * Training level from 0 to 30: addTraining raises it, experienceCost prices each step, and
	 * recalcFatigue scales stats by it.
	 */
	public int fatigue;
	private int trainingCost;
	public int fitness;
	private int[] teamBonus = new int[2];
	public boolean starter;
	public int[] sideStats = new int[5];
	public int[] recentResults = new int[2];
	public boolean active;
	public int benchCount;
	// Shown by SoccerForm's result pages only: level and experience preview, level-up mark, points.
	public int shownLevel, shownExp, levelUpTimer, points;
	public boolean levelUp;
	private int restCountdown = 0;
	private Unit restUnit;

	public Player() {
		world = AppData.getInstance();
		team = BattleBoard.getInstance();
		init();
	}

	/**
	 * Columns: id, one extra column skipped under a foreign locale, name, kana, age, number, the
	 * starting level (read into trainingCost), side stats joined by '&', the two teamBonus ends,
	 * fitness and flags.
	 */
	public Player(String line) {
		world = AppData.getInstance();
		team = BattleBoard.getInstance();
		init();
		String[] fields = StringUtil.split(line, "\t", true, false);
		int index = 0;
		id = Integer.parseInt(fields[index++]);
		if (ArrayUtil.isForeignLocale())
			index++;
		name = fields[index++];
		kana = fields[index++];
		age = Integer.parseInt(fields[index++]);
		number = Integer.parseInt(fields[index++]);
		trainingCost = Integer.parseInt(fields[index++]);
		String[] statLines = StringUtil.split(fields[index++], "&", true, false);
		// The row sets the length of sideStats. recalcFatigue reads five entries, so a row with
		// fewer than five throws once setFatigue runs.
		sideStats = new int[statLines.length];
		for (int i = 0; i < statLines.length; i++) {
			sideStats[i] = Integer.parseInt(statLines[i]);
		}
		teamBonus[0] = Integer.parseInt(fields[index++]);
		teamBonus[1] = Integer.parseInt(fields[index++]);
		fitness = Integer.parseInt(fields[index++]);
		flags = Integer.parseInt(fields[index++]);
		// This has to follow the sideStats parse because recalcFatigue reads it. level is
		// recomputed because init saw only the zero-filled default, which gives position 0.
		setFatigue(trainingCost);
		rest = 0;
		morale2 = 5000;
		level = bestPosition(sideStats);
	}

	public static float lerpW(Unit unit, int value) {
		return Geometry.interpolate(value, 0F, 100F, unit.rangeLow, unit.rangeHigh, true);
	}

	public static float scaleByFactor(Unit unit, float value, int tier) {
		if (!BitFlags.has(unit.stateFlags, 0x40000))
			return value;
		return factorByTier[tier] * value;
	}

	public static float scaleStat(Unit unit, int value) {
		return Geometry.interpolate(value, 0F, 100F, unit.scaleLow, unit.scaleHigh, true);
	}

	public static int indexForThreshold(int value) {
		int index;
		for (index = 0; index < thresholds.length; index++) {
			if (value < thresholds[index])
				return index;
		}
		return thresholds.length - 1;
	}

	/**
	 * Two pieces: threshold 0..500 maps onto 2%..70% of delta, and 500..1000 onto 70%..100%, with
	 * the ends computed by integer division. For delta 250 the ends are 5, 175 and 250.
	 */
	public static int scaleRecovery(int threshold, int delta) {
		if (threshold < 500) {
			return Geometry.interpolate(threshold, 0, 500, delta * 2 / 100, delta * 70 / 100, true);
		}
		return Geometry.interpolate(threshold, 500, 1000, delta * 70 / 100, delta * 100 / 100, true);
	}

	/**
	 * For position 0, a sideStats[4] under 100 returns 9, which lies above indexForThreshold's
	 * 0..6. Otherwise the position's column of fatigueLevels is graded.
	 */
	public static int rating(int position, Player player) {
		if (position == 0 && player.sideStats[4] < 100)
			return 9;
		return indexForThreshold(weightedScore(position, player.fatigueLevels));
	}

	/**
	 * Weighted average of the five scores by the position's row, truncated to int; scores needs at
	 * least five entries.
	 */
	private static int weightedScore(int position, int[] scores) {
		return (int) ((positionWeights[position][0] * scores[0] + 
				positionWeights[position][1] * scores[1]
				+ positionWeights[position][2] * scores[2] + 
				positionWeights[position][3] * scores[3]
				+ positionWeights[position][4] * scores[4]) / (
				positionWeights[position][0] + 
				positionWeights[position][1]
				+ positionWeights[position][2] + 
				positionWeights[position][3]
				+ positionWeights[position][4]));
	}

	/**
	 * Sums 0.4 of attackRange, half of x mapped from 45..10 onto 0..100, and 10 when flag is set.
	 * The total is multiplied by 1.3 only if the unit has flag 0x40000, then randomIndex(40) - 20
	 * is added. Below 40 gives tier 0, below 70 tier 1, otherwise 2. For example, attackRange 50,
	 * a mapped term of 40 and flag set give 20 + 20 + 10 = 50; a random part of -15 makes 35,
	 * which is tier 0.
	 */
	public static int computeTier(Unit unit, float x, boolean flag) {
		int tier = (int) (scaleByFactor(unit, (int) (
				(0.4F * unit.attackRange + 
				0.5F * (int) Geometry.interpolate(
						x, 45F, 10F, 0F, 100F, true) + (
						flag ? 100 : 0) * 0.1F) / 1.0F), 7))
				+ Geometry.randomIndex(40) - 20;
		return tier < 40 ? 0 : (tier < 70 ? 1 : 2);
	}

	public static int pickValue(Unit unit, boolean flag) {
		return flag ? unit.hitCount : unit.rowIndex;
	}

	public static float getBaseMin(Unit unit) {
		return unit.baseMin;
	}

	/**
	 * Rest points needed to leave a level: 18·level² + 100, so 1 costs 118, 5 costs 550 and 10
	 * costs 1900. Level 0 costs nothing, so the step from 0 is free.
	 */
	public static int experienceCost(int level) {
		return level <= 0 ? 0 : level * 18 * level + level * 0 + 100;
	}

	/**
	 * Ties keep the lower index because the comparison is strict, and all-zero stats give 0.
	 */
	public static int bestPosition(int[] stats) {
		for (int index = 0; index < 4; index++) {
			positionScores[index] = weightedScore(index, stats);
		}
		int best = 0;
		int bestIndex = 0;
		for (int index = 0; index < 4; index++) {
			if (best < positionScores[index]) {
				best = positionScores[index];
				bestIndex = index;
			}
		}
		return bestIndex;
	}

	public static float lerpY(Unit unit, int value) {
		return Geometry.interpolate(value, 0F, 100F, unit.spreadLow, unit.spreadHigh, true);
	}

	public static float getBaseMax(Unit unit) {
		return unit.baseMax;
	}

	public static float getSkillBase(Unit unit) {
		return unit.skillBase;
	}

	/**
	 * 30% of animTick's progress from 0 toward max, plus 70% of hp mapped from poseIndex down to 0
	 * onto 0..100, so the second part grows as hp falls.
	 */
	public static int computeSkill(Unit unit, int max) {
		return (int) (0.3F * Geometry.interpolate(unit.animTick, 0,
				max, 0, 100, true)
				+ 0.7F * Geometry.interpolate(
						unit.hp, unit.poseIndex, 0, 0, 100,
						true) / 1.0F);
	}

	public static int getRangeD(Unit unit) {
		return unit.offset;
	}

	public static boolean anyActive() {
		AppData app = AppData.getInstance();
		for (int index = 0; index < app.athletes.length; index++) {
			if (app.athletes[index].isActive())
				return true;
		}
		return false;
	}

	public static int getRangeF(Unit unit) {
		return unit.poseIndex;
	}

	public static void resetAllActive() {
		AppData app = AppData.getInstance();
		for (int index = 0; index < app.athletes.length; index++) {
			app.athletes[index].active = false;
		}
	}

	public static float getRangeG(Unit unit) {
		return unit.stamina;
	}

	/**
	 * Adds the player to the roster only if absent, marking it active with benchCount 1.
	 */
	public static void activate(int index) {
		BattleBoard team = BattleBoard.getInstance();
		AppData app = AppData.getInstance();
		Player player = app.athletes[index];
		if (team.roster.indexOf(player) == -1) {
			team.roster.addElement(player);
			player.active = true;
			player.benchCount = 1;
		}
		// This part runs on every call, even for a player already listed, so each call halves
		// benefit again. Ids under 22 or past tradePlayers' length have no facility.
		index = player.id - 22;
		if (index >= 0 && index < world.tradePlayers.length) {
			Facility facility = world.tradePlayers[index];
			facility.setLevel(2);
			facility.benefit /= 2;
		}
	}

	public static int getRangeH(Unit unit) {
		return unit.retention;
	}

	/**
	 * Resets counters and progress. During construction sideStats is still the zero-filled
	 * default, so level starts at 0.
	 */
	private void init() {
		pendingStats = new int[5];
		if (sideStats != null) {
			level = bestPosition(sideStats);
		}
		morale2 = 5000;
		injuryDays = 0;
		matchHistory = new int[17];
		matchCount = 0;
		goals = 0;
		assists = 0;
		yellowCards = 0;
		redCards = 0;
		rest = 0;
		pendingTraining = 0;
		fatigue = 0;
		active = false;
		benchCount = 0;
	}

	public static void deactivate(int index) {
		BattleBoard team = BattleBoard.getInstance();
		AppData app = AppData.getInstance();
		Player player = app.athletes[index];
		// index now holds the roster position. Policy.applyTiers runs only for one of the first 11
		// positions, and only when the player owns a facility slot.
		index = team.roster.indexOf(player);
		// A player not on the roster is left untouched. setLevel(1) enables the facility only if
		// its level was still 0.
		if (index != -1) {
			team.roster.removeElementAt(index);
            int facilityIndex = player.id - 22;
            if (facilityIndex >= 0 && facilityIndex < world.tradePlayers.length) {
                Facility facility = world.tradePlayers[facilityIndex];
                facility.setLevel(1);
				if (index < 11) {
					Policy.applyTiers();
				}
            }
		}
	}

	public static float getRangeI(Unit unit) {
		return unit.mood;
	}

	public static float getRangeJ(Unit unit) {
		return unit.morale;
	}

	/**
	 * Per entry: base is fatigue 0..30 mapped onto 0..80% of the side stat. When base plus
	 * pendingStats passes the side stat, only a twentieth of the excess is kept; the result is
	 * capped at 1000. For example, side stat 500 at fatigue 30 gives base 400: pending 200 makes
	 * 505, and pending 50 makes 450.
	 */
	public final void recalcFatigue() {
		for (int index = 0; index < fatigueLevels.length; index++) {
			fatigueLevels[index] = Geometry.interpolate(
					fatigue, 0, 30, 0, sideStats[index] * 80 / 100, true);
			int gain = pendingStats[index]
					+ fatigueLevels[index] - sideStats[index];
			if (gain > 0) {
				fatigueLevels[index] = sideStats[index] + gain / 20;
			} else {
				fatigueLevels[index] += pendingStats[index];
			}
			fatigueLevels[index] = AppData.min(fatigueLevels[index], 1000);
		}
	}

	/**
	 * Each pass spends experienceCost(fatigue) from rest and raises fatigue by one. It stops when
	 * rest runs short, at 30, or after 10 passes. From level 0 with 200 points: 0→1 is free, 1→2
	 * costs 118 leaving 82, and the next step's 172 ends it. At 30, one more cost of 16300 is
	 * still spent if rest covers it.
	 */
	public final void addTraining(int points, boolean flag) {
		rest += points;
		int cost;
		int attempts = 0;
		do {
			cost = experienceCost(fatigue);
			if (rest < cost)
				break;
			rest -= cost;
			if (fatigue != 30) {
				fatigue = AppData.min(fatigue + 1, 30);
				recalcFatigue();
			}
			// Event 28 carries the name, a space under a foreign locale, kana, a tab and the new
			// level.
			if (flag) {
				String message = "" + ArrayUtil.localize(name);
				if (ArrayUtil.isForeignLocale())
					message += " ";
				message += ArrayUtil.localize(kana);
				message += "\t" + fatigue;
				world.postEvent(28, message);
			}
		} while (fatigue != 30 && ++attempts < 10);
	}

	/**
	 * Reads the range values set by applyRatings, which are 0 until it runs. offset takes its
	 * input from 500..1000 instead of 0..1000.
	 */
	public final void applyTo(Unit unit) {
		unit.scaleLow = Geometry.interpolate(
				rangeAValue, 0F, 1000F, rangeAMin, rangeAMax, true);
		unit.scaleHigh = Geometry.interpolate(
				rangeAValue, 0F, 1000F, rangeBMin, rangeBMax, true);
		unit.baseMin = Geometry.interpolate(
				rangeBValue, 0F, 1000F, rangeCMin, rangeCMax, true);
		unit.baseMax = Geometry.interpolate(
				rangeCValue, 0F, 1000F, rangeDMin, rangeDMax, true);
		unit.skillBase = Geometry.interpolate(
				rangeDValue, 0F, 1000F, rangeEMin, rangeEMax, true);
		unit.rangeLow = Geometry.interpolate(
				rangeEValue, 0F, 1000F, rangeFMin, rangeFMax, true);
		unit.rangeHigh = Geometry.interpolate(
				rangeEValue, 0F, 1000F, rangeGMin, rangeGMax, true);
		unit.spreadLow = Geometry.interpolate(
				rangeFValue, 0F, 1000F, rangeHMin, rangeIMin, true);
		unit.spreadHigh = Geometry.interpolate(
				rangeFValue, 0F, 1000F, rangeHMax, rangeIMax, true);
		unit.offset = Geometry.interpolate(
				rangeGValue, 500, 1000, limitLow, limitLowAlt, true);
		unit.rowIndex = Geometry.interpolate(
				rangeHValue, 0, 1000, limitB, limitC, true);
		unit.hitCount = Geometry.interpolate(
				rangeIValue, 0, 1000, limitD, limitE, true);
		unit.poseIndex = Geometry.interpolate(
				rangeJValue, 0, 1000, limitF, limitG, true);
		unit.sway = Geometry.interpolate(
				rangePValue, 0F, 1000F, rangeJMin, rangeJMax, true);
		unit.attackRange = Geometry.interpolate(
				rangeKValue, 0, 1000, 0, 100, true);
		unit.stamina = Geometry.interpolate(
				rangeLValue, 0F, 1000F, rangeKMin, rangeKMax, true);
		unit.retention = Geometry.interpolate(
				rangeMValue, 0, 1000, capHigh, capLow, true);
		unit.mood = Geometry.interpolate(
				rangeNValue, 0F, 1000F, rangeMMin, rangeMMax, true);
		unit.morale = Geometry.interpolate(
				rangeOValue, 0F, 1000F, rangeNMin, rangeNMax, true);
		unit.precision = Geometry.interpolate(
				rangeQValue, 0, 1000, 0, 1000, true);
	}

	/**
	 * Reads in exactly writeTo's order and widths. Row data and matchHistory, matchCount and goals
	 * are not stored and keep their current values.
	 */
	public final void readFrom(InputStream stream) {
		for (int index = 0; index < fatigueLevels.length; index++) {
			fatigueLevels[index] = SaveCodec.readShort(stream);
		}
		for (int index = 0; index < pendingStats.length; index++) {
			pendingStats[index] = SaveCodec.readInt(stream);
		}
		level = SaveCodec.readShort(stream);
		morale2 = SaveCodec.readShort(stream);
		injuryDays = SaveCodec.readInt(stream);
		assists = SaveCodec.readInt(stream);
		yellowCards = SaveCodec.readInt(stream);
		redCards = SaveCodec.readShort(stream);
		rest = SaveCodec.readInt(stream);
		pendingTraining = SaveCodec.readInt(stream);
		fatigue = SaveCodec.readInt(stream);
		active = SaveCodec.readBoolean(stream);
		benchCount = SaveCodec.readShort(stream);
		fitness = SaveCodec.readInt(stream);
	}

	/**
	 * Shorts hold fatigueLevels (capped at 1000), level, morale2, redCards and benchCount, so
	 * values outside the short range would not come back intact.
	 */
	public final void writeTo(OutputStream stream) throws IOException {
		for (int index = 0; index < fatigueLevels.length; index++) {
			SaveCodec.writeShort(stream, (short) fatigueLevels[index]);
		}
		for (int index = 0; index < pendingStats.length; index++) {
			SaveCodec.writeInt(stream, pendingStats[index]);
		}
		SaveCodec.writeShort(stream, (short) level);
		SaveCodec.writeShort(stream, (short) morale2);
		SaveCodec.writeInt(stream, injuryDays);
		SaveCodec.writeInt(stream, assists);
		SaveCodec.writeInt(stream, yellowCards);
		SaveCodec.writeShort(stream, (short) redCards);
		SaveCodec.writeInt(stream, rest);
		SaveCodec.writeInt(stream, pendingTraining);
		SaveCodec.writeInt(stream, fatigue);
		SaveCodec.writeBoolean(stream, active);
		SaveCodec.writeShort(stream, (short) benchCount);
		SaveCodec.writeInt(stream, fitness);
	}

	/**
	 * Raises morale2 by 300..600 from team.cellFlags[1] over 0..100, capped at 10000. Reaching
	 * exactly 10000 with flag set opens screen 172, but only for ids from 22 on and while world
	 * lacks flag 172.
	 */
	public final void applyBonus(boolean flag) {
		morale2 = AppData.min(morale2
				+ Geometry.interpolate(team.cellFlags[1],
						0, 100, 300, 600, true),
				10000);
		if (morale2 == 10000 && flag) {
			if (id >= 22 && !world.hasFlag(172)) {
				world.openScreen(172, name, null);
			}
		}
	}

	/**
	 * ratings needs five entries. Rows 0..15 fill rangeA through rangeO, then rangeQ. For example,
	 * row 10 passes ratings[4] straight into rangeKValue.
	 */
	public final void applyRatings(int[] ratings) {
		for (int index = 0; index < statTransitions.length; index++) {
			float total = 0F;
			for (int axis = 0; axis < statTransitions[index].length; axis++) {
				total += statTransitions[index][axis];
			}
			int balanced = (int) ((ratings[0] * statTransitions[index][0] 
					+ ratings[1] * statTransitions[index][1]
					+ ratings[2] * statTransitions[index][2]
					+ ratings[3] * statTransitions[index][3] 
					+ ratings[4] * statTransitions[index][4])
					/ total);
			if (index == 0) {
				rangeAValue = balanced;
			} else if (index == 1) {
				rangeBValue = balanced;
			} else if (index == 2) {
				rangeCValue = balanced;
			} else if (index == 3) {
				rangeDValue = balanced;
			} else if (index == 4) {
				rangeEValue = balanced;
			} else if (index == 5) {
				rangeFValue = balanced;
			} else if (index == 6) {
				rangeGValue = balanced;
			} else if (index == 7) {
				rangeHValue = balanced;
			} else if (index == 8) {
				rangeIValue = balanced;
			} else if (index == 9) {
				rangeJValue = balanced;
			} else if (index == 10) {
				rangeKValue = balanced;
			} else if (index == 11) {
				rangeLValue = balanced;
			} else if (index == 12) {
				rangeMValue = balanced;
			} else if (index == 13) {
				rangeNValue = balanced;
			} else if (index == 14) {
				rangeOValue = balanced;
			} else if (index == 15) {
				rangeQValue = balanced;
			}
		}
	}

	/**
	 * Same blend as recalcFatigue, with ratings added into the gain, but written into the caller's
	 * stats and leaving fatigueLevels untouched.
	 */
	public final void computeStatsInto(int[] ratings, int[] stats) {
		for (int index = 0; index < sideStats.length; index++) {
			stats[index] = Geometry.interpolate(
					fatigue, 0, 30, 0, sideStats[index] * 80 / 100, true);
			int gain = pendingStats[index] + ratings[index];
			int delta = stats[index] + gain - sideStats[index];
			if (delta > 0) {
				stats[index] = sideStats[index] + delta / 20;
			} else {
				stats[index] += gain;
			}
			stats[index] = AppData.min(stats[index], 1000);
		}
	}

	/**
	 * Adds four points per team.trainingBonus: 30 pending with bonus 5 applies 50. pendingTraining
	 * is then cleared, and the sum is returned.
	 */
	public final int flushTraining() {
		int points = pendingTraining + team.trainingBonus * 4;
		addTraining(points, true);
		pendingTraining = 0;
		return points;
	}

	public final void addStat(int delta, int index) {
		pendingStats[index] += delta;
		recalcFatigue();
	}

	/**
	 * On turn 1 this returns teamBonus[1]. Otherwise injuryDays 0..150 moves the result from
	 * teamBonus[0] to teamBonus[1].
	 */
	public final int effectiveLevel() {
		return BattleBoard.turn == 1 ? teamBonus[1] : Geometry
				.interpolate(injuryDays, 0, 150, teamBonus[0],
						teamBonus[1], true);
	}

	/**
	 * result must be 0..16 because it indexes both matchHistory and pointsPerTraining.
	 */
	public final void addMatchResult(int result) {
		matchHistory[result]++;
		matchCount += pointsPerTraining[result];
	}

	public final void addStats(int[] deltas) {
		for (int index = 0; index < pendingStats.length; index++) {
			pendingStats[index] += deltas[index];
		}
		recalcFatigue();
	}

	public final void tickCooldown() {
		// Clears bit 0x40000 on the rested unit's state flags 160 ticks after applyRest.
		if (restCountdown > 0) {
			restCountdown--;
			if (restCountdown == 0)
				restUnit.stateFlags = BitFlags.clear(restUnit.stateFlags, 0x40000);
		}
	}

	public final void setFatigue(int value) {
		fatigue = value;
		recalcFatigue();
	}

	public final void addPending(int value) {
		pendingTraining += value;
	}

	/**
	 * Capped at 100 above; negative values lower fitness with no floor.
	 */
	public final void addFitness(int value) {
		fitness = AppData.min(fitness + value, 100);
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * The 0x40000 flag makes scaleByFactor apply factorByTier until tickCooldown clears it.
	 */
	public final void applyRest(Unit unit) {
		unit.stateFlags = BitFlags.set(unit.stateFlags, 0x40000);
		morale2 = 0;
		restUnit = unit;
		restCountdown = 160;
	}

	/**
	 * Match values set by app.game: the figure model this player shows on the pitch (from the
	 * team row's bonuses), the penalties of the running match and the position role its piece
	 * plays (0..3, as positionNames).
	 */
	public int bonus;
	public int penalties;
	public int role;
	/**
	 * The avatar that stands for this player on the training ground.
	 */
	public app.game.Soldier avatar;

	public final void attach(app.game.Soldier soldier) {
		avatar = soldier;
	}

	/**
	 * The goal total (yellowCards) at the kickoff of the running match; Skill compares the two to
	 * find the players who passed a goal milestone in it.
	 */
	public int morale;
	/**
	 * Set when the player's piece is knocked down by a tackle in the running match.
	 */
	public boolean down;
	/**
	 * Steps a tackled piece stays down.
	 */
	public static int stunFrames = 25;

	/**
	 * Ignores unit and returns the shared stunFrames, so changing stunFrames changes the stun time
	 * of every piece.
	 */
	public static int stunDuration(Unit unit) {
		return stunFrames;
	}

	public final void setDown(boolean down) {
		this.down = down;
	}
}
