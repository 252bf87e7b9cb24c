/*
 * Holds one facility row parsed from a tab-separated line, plus static helpers that scan
 * AppData.tradePlayers. Player.activate and Player.deactivate drive each entry's level, and the
 * level in turn decides whether the facility is enabled.
 */
package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.util.StringUtil;

public final class Facility extends Record {
	public static AppData world;
	private static BattleBoard team;
	
	public int cost;
	private int baseCost;
	public int duration;
	public int capacity;
	public int[][] bonusTable;
	public int bonus;
	public int level;
	public boolean enabled;
	public int benefit;
	public int slot;
	
	public Facility() {
		world = AppData.getInstance();
		team = BattleBoard.getInstance();
	}
	/**
	 * Columns in order: id, an ignored column, cost, baseCost, duration, capacity, a range list
	 * for Policy2.parseRanges, bonus, slot and flags. benefit starts at baseCost, and
	 * Player.activate halves it later.
	 */
	public Facility(String line) {
		world = AppData.getInstance();
		team = BattleBoard.getInstance();
		level = 0;
		benefit = 0;
		enabled = false;
		String[] fields = StringUtil.split(line, "\t", true, false);
		int index = 0;
		id = Integer.parseInt(fields[index++]);
		index++; // column 1 is not read
		cost = Integer.parseInt(fields[index++]);
		baseCost = Integer.parseInt(fields[index++]);
		duration = Integer.parseInt(fields[index++]);
		capacity = Integer.parseInt(fields[index++]);
		bonusTable = Policy2.parseRanges(fields[index++]);
		bonus = Integer.parseInt(fields[index++]);
		slot = Integer.parseInt(fields[index++]);
		flags = Integer.parseInt(fields[index++]);
		benefit = baseCost;
	}
	
	/**
	 * Returns true only when BattleBoard has flag 0x10 and at least one tradePlayers entry is
	 * enabled. Without that flag the entries are not checked.
	 */
	public static boolean anyFacilityOn() {
		if(BattleBoard.getInstance().hasFlag(0x10)){
			AppData app = AppData.getInstance();
			for (int index = 0; index < app.tradePlayers.length; index++) {
				if (app.tradePlayers[index].isEnabled())
					return true;
			}
		}
		return false;
	}
	public static void clearFacilityFlags() {
		AppData app = AppData.getInstance();
		for (int index = 0; index < app.tradePlayers.length; index++) {
			app.tradePlayers[index].enabled = false;
		}
	}
	/**
	 * enabled turns on only on the step from level 0 to 1, and nothing here turns it off. A later
	 * setLevel(1) after setLevel(2) therefore leaves enabled as it was.
	 */
	public final void setLevel(int value) {
		if (level == 0 && value == 1)
			enabled = true;
		level = value;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}		
	
}
