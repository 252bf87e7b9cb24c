/*
 * Holds one formation row, made of a name, an 11-row matrix of pairs and a hint, plus a saved
 * level and unlock mark. applyTiers reads the matrix of the formation at board.heroIndex in
 * AppData.formations and writes a level into each of the first 11 roster entries. unlock,
 * anyUnlocked and clearUnlocked set, find and reset the unlock mark across all formations. The
 * save holds the matrix too, so a loaded game replaces the parsed values.
 */
package app.battle.model;

public final class Policy extends Record
{
	private static app.data.AppData gameState;
	private static app.game.BattleBoard session;

	public int level;
	public boolean unlocked;

	public String name;
	public int[][] matrix;
	public String hint;

	public Policy()
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
	}

	// Constructor: initialize with parameters
	public Policy(String param)
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
		level = 0;
		unlocked = false;

		int cursor = 0;
		String[] parts = ralrarex.android.util.StringUtil.split(param, "\t", true, false);

		id = Integer.parseInt(parts[cursor++]);
		name = parts[cursor++];

		// The third column must hold at least 22 comma-separated ints, taken in pairs for the 11
		// rows; fewer throws on the array index.
		int[] raw = ralrarex.android.util.StringUtil.splitInts(parts[cursor++], ",");
		matrix = new int[9 + 2][2];
		for (int i = 0; i < matrix.length; i++)
		{
			matrix[i][0] = raw[i * 2 + 0];
			matrix[i][1] = raw[i * 2 + 1];
		}
		hint = parts[cursor++];
		flags = Integer.parseInt(parts[cursor++]);
	}

	public static void applyTiers()
	{
		app.game.BattleBoard board = app.game.BattleBoard.getInstance();
		app.data.AppData data = app.data.AppData.getInstance();
		Policy current = data.formations[board.heroIndex];

		// Entry 0 gets level 0. For the rest, column 1 of the matrix row picks the level: 2 or
		// less gives 3, 3..5 gives 2, 6..8 gives 1, and above 8 leaves the level as it was. A row
		// holding 5 gets level 2.
		for (int i = 0; i < 9 + 2; i++)
		{
			// board.roster must hold at least 11 elements, each a Player.
			Player record = (Player) board.roster.elementAt(i);
			if (i == 0)
			{
				record.level = 0;
			}
			else if (current.matrix[i][1] <= 2)
			{
				record.level = 3;
			}
			else if (current.matrix[i][1] <= 5)
			{
				record.level = 2;
			}
			else if (current.matrix[i][1] <= 8)
			{
				record.level = 1;
			}
		}
	}

	public static boolean anyUnlocked()
	{
		app.data.AppData data = app.data.AppData.getInstance();

		boolean found = false;
		int i = 0;
		while (i < data.formations.length)
		{
			if (data.formations[i].isUnlocked())
			{
				found = true;
				break;
			}
			i++;
		}
		return found;
	}

	public static void clearUnlocked()
	{
		app.data.AppData data = app.data.AppData.getInstance();
		int i = 0;
		while (i < data.formations.length)
		{
			data.formations[i].unlocked = false;
			i++;
		}
	}

	/**
	 * unlocked is set only when level leaves 0, so unlocking again does not raise the mark.
	 */
	public final void unlock()
	{
		if (level == 0)
		{
			unlocked = true;
		}
		level = 1;
	}

	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・
	// save/load
	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・

	public final void readState(java.io.InputStream in)
	{
		// Reads level as a short, then the mark, then the 22 matrix values as shorts, the same
		// order writeState uses.
		level = ralrarex.android.util.SaveCodec.readShort(in);
		unlocked = ralrarex.android.util.SaveCodec.readBoolean(in);

		// read matrix
		for (int i = 0; i < matrix.length; i++)
		{
			for (int j = 0; j < matrix[i].length; j++)
			{
				matrix[i][j] = ralrarex.android.util.SaveCodec.readShort(in);
			}
		}
	}

	public final void writeState(java.io.OutputStream out) throws java.io.IOException
	{
		ralrarex.android.util.SaveCodec.writeShort(out, (short) level);
		ralrarex.android.util.SaveCodec.writeBoolean(out, unlocked);

		// write matrix
		for (int i = 0; i < matrix.length; i++)
		{
			for (int j = 0; j < matrix[i].length; j++)
			{
				ralrarex.android.util.SaveCodec.writeShort(out, (short) matrix[i][j]);
			}
		}
	}

	// --- accessors ---
	public final boolean isUnlocked()
	{
		return unlocked;
	}
}
