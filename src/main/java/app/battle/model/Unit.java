/*
 * Holds one sponsor row, parsed from 15 tab-separated columns, plus a saved state, progress, level
 * and flagged mark. begin and setState move the state. A move from state 0 to 1 marks the row
 * flagged, and anyFlagged and clearFlags find and reset that mark across AppData.sponsors. After a
 * match, adjustProgress raises the progress of each sponsor in state 2 when the left side wins or
 * draws. getProgressRate maps progress onto the row's bounds.
 */
package app.battle.model;

public final class Unit extends Record
{
	private static app.data.AppData gameState;
	private static app.game.BattleBoard session;

	public int state;                    // 2 = progress is adjusted by adjustProgress
	public int progress;                 // 0..100
	public int[] bounds = new int[2];    // output range of getProgressRate
	public int level;

	private boolean flagged;             // set when state goes from 0 to 1

	public String name;
	public int cost;
	public int rank;
	public int tier;
	public int slot;
	public int unitType;
	private int baseValue;
	public int power;
	private int maxLevel;
	public String description;
	public int[][] grid;

	private static final String[] difficultyNames = {
		"\u7c21\u5358", "\u666e\u901a", "\u96e3\u3057\u3044", // 簡単, 普通, 難しい (Easy, Normal, Hard)
	};

	public Unit()
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
	}

	// Constructor: initialize with parameters
	public Unit(String param)
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
		state = 0;
		progress = 0;
		level = 0;
		flagged = false;

		int cursor = 0;
		String[] parts = ralrarex.android.util.StringUtil.split(param, "\t", true, false);

		id = Integer.parseInt(parts[cursor++]);
		name = parts[cursor++];
		cost = Integer.parseInt(parts[cursor++]);
		rank = Integer.parseInt(parts[cursor++]);
		tier = Integer.parseInt(parts[cursor++]);
		slot = Integer.parseInt(parts[cursor++]);
		unitType = Integer.parseInt(parts[cursor++]);
		bounds[0] = Integer.parseInt(parts[cursor++]);
		bounds[1] = Integer.parseInt(parts[cursor++]);
		baseValue = Integer.parseInt(parts[cursor++]);
		power = Integer.parseInt(parts[cursor++]);
		maxLevel = Integer.parseInt(parts[cursor++]);
		description = parts[cursor++];
		grid = Policy2.parseRanges(parts[cursor++]);
		flags = Integer.parseInt(parts[cursor++]);
		// level starts at the row's maximum rather than at 0.
		level = maxLevel;
	}

	/**
	 * The sheet has 12 cells per row: imageId 25 gives column 1, row 2, so the source offset is
	 * 20, 60. The destination is moved 10 left and 30 up, half the cell width and its full height.
	 */
	public static void draw(ralrarex.android.ui.Color2 canvas, int imageId, int x, int y)
	{
		canvas.drawRegion(gameState.fontNormal.images[169], x - 10, y - 30, (imageId % 12) * 20, (imageId / 12) * 30, 20, 30);
	}

	/**
	 * Does nothing unless the left side, selected[0], wins or draws. A win passes the gauge
	 * difference from -50..50 onto the span 1000..333, and a draw passes it onto 333..0, so a win
	 * sits on the higher part of 0..1000.
	 */
	public static void adjustProgress()
	{
		Area left = gameState.teams[session.battleState.selected[0]];
		Area right = gameState.teams[session.battleState.selected[1]];

		int winner = -1;
		int loser = -1;
		if (session.battleState.score[0] > session.battleState.score[1])
		{
			winner = 0;
			loser = 1;
		}
		else
		{
			if (session.battleState.score[0] == session.battleState.score[1])
			{
				winner = 0;
				loser = 0;
			}
			else
			{
				winner = 1;
				loser = 0;
			}
		}
		if (winner != 0)
			return;

		int advantage = left.gauge - right.gauge;

		int slot;
		if (loser != 0)
			slot = app.game.Geometry.interpolate(advantage, -50, 50, 1000, 333, true);
		else
			slot = app.game.Geometry.interpolate(advantage, -50, 50, 333, 0, true);

		for (int i = 0; i < gameState.sponsors.length; i++)
		{
			Unit record = gameState.sponsors[i];
			if (record.state == 2)
			{
				// A higher baseValue shrinks the gain: low runs from 5 down to 1 and high from 20
				// down to 3 as baseValue goes from 0 to 1000. The slot then picks a gain between
				// low and high, which is added to progress and clamped to 0..100.
				int base = record.baseValue;
				int low = app.game.Geometry.interpolate(base, 0, 1000, 5, 1, true);
				int high = app.game.Geometry.interpolate(base, 0, 1000, 20, 3, true);
				record.progress = app.data.AppData.clamp(app.game.Geometry.interpolate(slot, 0, 1000, low, high, true) + record.progress, 0, 100);
			}
		}
	}

	/**
	 * Returns false without scanning while board flag 32 is not set.
	 */
	public static boolean anyFlagged()
	{
		if (!app.game.BattleBoard.getInstance().hasFlag(32))
			return false;
		app.data.AppData data = app.data.AppData.getInstance();

		boolean found = false;
		int i = 0;
		while (i < data.sponsors.length)
		{
			if (data.sponsors[i].isFlagged())
			{
				found = true;
				break;
			}
			i++;
		}
		return found;
	}

	public static void clearFlags()
	{
		app.data.AppData data = app.data.AppData.getInstance();
		int i = 0;
		while (i < data.sponsors.length)
		{
			data.sponsors[i].flagged = false;
			i++;
		}
	}

	// --- initialization ---
	public final void begin()
	{
		// Unlike Facility2.begin, this keeps the flagged mark that setState(1) sets for starting
		// rows.
		state = 0;
		if (ralrarex.android.util.BitFlags.has(flags, 1))
		{
			setState(1);
		}
	}

	// --- state update ---
	public final void setState(int newState)
	{
		if (state == 0 && newState == 1)
		{
			flagged = true;
		}
		state = newState;
	}

	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・
	// save/load
	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・

	public final void readState(java.io.InputStream in)
	{
		// Same order as writeState: short, int, short, boolean.
		state = ralrarex.android.util.SaveCodec.readShort(in);
		progress = ralrarex.android.util.SaveCodec.readInt(in);
		level = ralrarex.android.util.SaveCodec.readShort(in);
		flagged = ralrarex.android.util.SaveCodec.readBoolean(in);
	}

	public final void writeState(java.io.OutputStream out) throws java.io.IOException
	{
		ralrarex.android.util.SaveCodec.writeShort(out, (short) state);
		ralrarex.android.util.SaveCodec.writeInt(out, progress);
		ralrarex.android.util.SaveCodec.writeShort(out, (short) level);
		ralrarex.android.util.SaveCodec.writeBoolean(out, flagged);
	}

	// --- accessors ---
	public final int getProgressRate()
	{
		// Passes progress from 0..100 onto bounds[0]..bounds[1]; with bounds 10 and 50, a progress
		// of 50 lies halfway.
		return app.game.Geometry.interpolate(progress, 0, 100, bounds[0], bounds[1], true);
	}

	public final boolean isFlagged()
	{
		return flagged;
	}
}
