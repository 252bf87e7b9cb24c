/*
 * Holds one tab-separated data row plus its saved progress, along with static helpers over three
 * shared pools kept in BattleBoard.cellFlags[0..2]. The constructor fills the row fields. begin
 * and setState drive the phase, and tickCounter counts ticks in phase 2 until it pushes a screen.
 * Levels come from addProgress, which spends 100 progress points per state step through levelUp.
 * The pool helpers convert between stored amounts and display scales, cap additions and grade
 * amounts into tiers. anyActive and clearActive scan and reset the active mark across every
 * AppData.fanActs record.
 */
package app.battle.model;

public final class Facility2 extends Record
{
	private static app.data.AppData gameState;
	private static app.game.BattleBoard session;

	public int state;                      // 0..6, raised by levelUp
	public int progress;                   // 100 points per level
	public int phase;                      // 0 = not active yet, 2 = counting ticks
	/**
	 * Counts tickCounter calls while phase is 2; every setState call resets it to 0.
	 */
	public int ticks;

	/**
	 * begin clears it again for rows that start in phase 1, so only later moves set it; anyActive
	 * reports it and clearActive resets it.
	 */
	private boolean active;                // set when phase goes from 0 to 1

	public int[] funds = new int[2];

	public String name;
	public int cost;
	public int rank;
	public int[][] ratios = new int[4][2];
	public int kind;
	public int[] levels = new int[2];
	private int[] pending = new int[2];
	public int power;
	/**
	 * Six range tables, one per column, each parsed by Policy2.parseRanges.
	 */
	public int[][][] grids = new int[6][][];
	public String code;

	private static int[] amounts = new int[4];
	private static int[] caps = new int[4];
	private static int[] weights = new int[4];
	public static int[] stats = new int[4];
	private static int counter = 0;
	private static boolean enabled = false;
	public static int total = 0;

	private static int[] buffer = new int[4];
	public static final int[] limits  = {10, 100, 100};
	public static final String[] labels = {"\u30d5\u30a1\u30f3", "\u5fdc\u63f4\u71b1", "\u77e5\u540d\u5ea6", "\u6b21\u306e\uff97\uff9d\uff78\u307e\u3067"}; // ファン, 応援熱, 知名度, 次のﾗﾝｸまで (Fans, Support, Fame, To next rank)
	public static final String[] tierNames = {"\u30d5\u30a1\u30f3", "\u5fdc\u63f4\u71b1", "\u77e5\u540d\u5ea6"}; // ファン, 応援熱, 知名度 (Fans, Support, Fame)

	public Facility2()
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
	}

	// Constructor: initialize with parameters
	public Facility2(String param)
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
		state = 0;
		progress = 0;
		phase = 0;
		ticks = 0;
		active = false;

		int cursor = 0;
		// Columns are read in turn through cursor, so the row must hold them in exactly this
		// order; a missing column throws on the array index and a non-numeric one throws from
		// parseInt.
		String[] parts = ralrarex.android.util.StringUtil.split(param, "\t", true, false);

		id = Integer.parseInt(parts[cursor++]);
		name = parts[cursor++];
		cost = Integer.parseInt(parts[cursor++]);
		rank = Integer.parseInt(parts[cursor++]);

		// The columns after rank are 2 funds, 8 ratios read row by row, kind, 2 levels, 2 pending,
		// power, 6 grids, code, then flags: 28 columns in all.
		for (int i = 0; i < funds.length; i++)
		{
			funds[i] = Integer.parseInt(parts[cursor++]);
		}
		for (int i = 0; i < ratios.length; i++)
		{
			for (int j = 0; j < ratios[i].length; j++)
			{
				ratios[i][j] = Integer.parseInt(parts[cursor++]);
			}
		}

		kind = Integer.parseInt(parts[cursor++]);
		for (int i = 0; i < levels.length; i++)
		{
			levels[i] = Integer.parseInt(parts[cursor++]);
		}
		for (int i = 0; i < pending.length; i++)
		{
			pending[i] = Integer.parseInt(parts[cursor++]);
		}

		power = Integer.parseInt(parts[cursor++]);
		for (int i = 0; i < grids.length; i++)
		{
			grids[i] = Policy2.parseRanges(parts[cursor++]);
		}
		code = parts[cursor++];
		flags = Integer.parseInt(parts[cursor++]);
	}

	/**
	 * Pool 0 passes the span 0..10000 onto 0..100000, pool 1 passes 0..1000 onto 0..100, and pool
	 * 2 passes 0..10000 onto 0..1000, each with true. scaleRate passes the same spans reversed.
	 * Any other type gives 0.
	 */
	public static int scaleFunding(int param, int type)
	{
		if (type == 0)
			return app.game.Geometry.interpolate(param, 0, 10000, 0, 100000, true);
		if (type == 1)
			return app.game.Geometry.interpolate(param, 0, 1000, 0, 100, true);
		if (type == 2)
			return app.game.Geometry.interpolate(param, 0, 10000, 0, 1000, true);
		return 0;
	}

	/**
	 * Trims remaining so that current plus remaining stays within limit percent of the pool
	 * maximum: 10000, 1000 and 10000, the same maxima addFunds clamps to. For type 0 with limit 50
	 * the cap is 5000; current 4800 and remaining 500 overshoot by 300, so 200 is returned. Other
	 * types return remaining unchanged.
	 */
	public static int capOverflow(int type, int current, int remaining, int limit)
	{
		int total = current + remaining;
		if (type == 0)
		{
			if (total > limit * 10000 / 100)
			{
				remaining = app.data.AppData.max(remaining - (total - limit * 10000 / 100), 0);
			}
		}
		else if (type == 1)
		{
			if (total > limit * 1000 / 100)
			{
				remaining = app.data.AppData.max(remaining - (total - limit * 1000 / 100), 0);
			}
		}
		else if (type == 2)
		{
			if (total > limit * 10000 / 100)
			{
				remaining = app.data.AppData.max(remaining - (total - limit * 10000 / 100), 0);
			}
		}
		return remaining;
	}

	/**
	 * Raises state by at most one per call: from progress 90, adding 250 gives 340, one level is
	 * taken and 240 is left. At state 6 nothing is subtracted, so progress keeps growing past 100.
	 */
	public static void addProgress(int remaining, Facility2 record)
	{
		record.progress += remaining;
		if (record.progress >= 100)
		{
			if (record.state >= 6)
				return;
			record.progress -= 100;
			levelUp(record);
		}
	}

	public static void levelUp(Facility2 record)
	{
		if (record.state >= 6)
			return;
		record.state++;
	}

	/**
	 * Returns the raw amount of the pool from cellFlags, or 0 for any type other than 0..2.
	 */
	public static int getFunds(int type)
	{
		app.game.BattleBoard board = app.game.BattleBoard.getInstance();

		int amount = 0;
		if (type == 0)
			amount = board.cellFlags[0];
		else if (type == 1)
			amount = board.cellFlags[1];
		else if (type == 2)
			amount = board.cellFlags[2];
		return amount;
	}

	public static int scaleRate(int param, int type)
	{
		if (type == 0)
			return app.game.Geometry.interpolate(param, 0, 100000, 0, 10000, true);
		if (type == 1)
			return app.game.Geometry.interpolate(param, 0, 100, 0, 1000, true);
		if (type == 2)
			return app.game.Geometry.interpolate(param, 0, 1000, 0, 10000, true);
		return 0;
	}

	/**
	 * Passes each pool onto a common 0..1000 span: pools 0 and 2 from 0..10000, pool 1 from
	 * 0..1000. It reads the static session, so a Facility2 must have been constructed first.
	 */
	public static int getRank(int type)
	{
		int amount = 0;
		if (type == 0)
			amount = app.game.Geometry.interpolate(session.cellFlags[0], 0, 10000, 0, 1000, true);
		else if (type == 1)
			amount = app.game.Geometry.interpolate(session.cellFlags[1], 0, 1000, 0, 1000, true);
		else if (type == 2)
			amount = app.game.Geometry.interpolate(session.cellFlags[2], 0, 10000, 0, 1000, true);
		return amount;
	}

	/**
	 * Grades an amount into tier 0..3, and an amount of 0 is tier 0. For type 0, 60 or less is
	 * tier 1, 61 to 199 is tier 2 and 200 up is tier 3. Type 1 uses the bounds 200 and 800, and
	 * type 2 uses 60 and 120. Other types give 0.
	 */
	public static int tierOf(int param, int type)
	{
		int ret = 0;
		if (param != 0)
		{
			if (type == 0)
			{
				ret = param <= 60 ? 1 : (param < 200 ? 2 : 3);
			}
			else if (type == 1)
			{
				ret = param < 200 ? 1 : (param < 800 ? 2 : 3);
			}
			else if (type == 2)
			{
				ret = param <= 60 ? 1 : (param < 120 ? 2 : 3);
			}
		}
		return ret;
	}

	/**
	 * Returns false without scanning while board flag 2 is not set; otherwise it returns true at
	 * the first fanActs record whose active mark is set.
	 */
	public static boolean anyActive()
	{
		if (!app.game.BattleBoard.getInstance().hasFlag(2))
			return false;
		app.data.AppData data = app.data.AppData.getInstance();

		boolean found = false;
		int i = 0;
		while (i < data.fanActs.length)
		{
			if (data.fanActs[i].isActive())
			{
				found = true;
				break;
			}
			i++;
		}
		return found;
	}

	public static void clearActive()
	{
		app.data.AppData data = app.data.AppData.getInstance();
		int i = 0;
		while (i < data.fanActs.length)
		{
			data.fanActs[i].active = false;
			i++;
		}
	}

	/**
	 * Adds to the pool and clamps the sum to 10000, 1000 or 10000; other types are ignored.
	 * capOverflow can be applied first to hold the sum under a lower percentage.
	 */
	public static void addFunds(int remaining, int type)
	{
		app.game.BattleBoard board = app.game.BattleBoard.getInstance();
		if (type == 0)
			board.cellFlags[0] = app.data.AppData.min(board.cellFlags[0] + remaining, 10000);
		else if (type == 1)
			board.cellFlags[1] = app.data.AppData.min(board.cellFlags[1] + remaining, 1000);
		else if (type == 2)
			board.cellFlags[2] = app.data.AppData.min(board.cellFlags[2] + remaining, 10000);
	}

	// --- initialization ---
	public final void begin()
	{
		// Rows whose flags pass the test with 1 go straight to phase 1. setState marks them active
		// for the move from 0, and the next line drops that mark, so starting rows are not
		// reported by anyActive.
		phase = 0;
		if (ralrarex.android.util.BitFlags.has(flags, 1))
		{
			setState(1);
			active = false;
		}
	}

	// --- state update ---
	public final void setState(int newState)
	{
		// The mark is set only on a move from phase 0 to 1; a move from 2 back to 1 does not set
		// it.
		if (phase == 0 && newState == 1)
		{
			active = true;
		}
		phase = newState;
		ticks = 0;
	}

	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・
	// save/load
	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・

	public final void readState(java.io.InputStream in)
	{
		// Reads in the same order and widths that writeState writes: short, int, short, int,
		// boolean. Changing one side alone misaligns every field read after it.
		state = ralrarex.android.util.SaveCodec.readShort(in);
		progress = ralrarex.android.util.SaveCodec.readInt(in);
		phase = ralrarex.android.util.SaveCodec.readShort(in);
		ticks = ralrarex.android.util.SaveCodec.readInt(in);
		active = ralrarex.android.util.SaveCodec.readBoolean(in);
	}

	public final void writeState(java.io.OutputStream out) throws java.io.IOException
	{
		ralrarex.android.util.SaveCodec.writeShort(out, (short) state);
		ralrarex.android.util.SaveCodec.writeInt(out, progress);
		ralrarex.android.util.SaveCodec.writeShort(out, (short) phase);
		ralrarex.android.util.SaveCodec.writeInt(out, ticks);
		ralrarex.android.util.SaveCodec.writeBoolean(out, active);
	}

	// --- screen transition ---
	// after 200 ticks in phase 2, opens screen 41 for this record and returns to phase 1
	public final void tickCounter()
	{
		if (phase != 2)
			return;

		// The setState call that entered phase 2 reset ticks to 0, so the screen opens on the
		// 200th call after that. setState(1) then leaves phase 2, so it does not open again until
		// phase is set to 2 once more.
		ticks++;
		if (ticks >= 200)
		{
			app.form.ClubScreen screen = new app.form.ClubScreen(41, (byte) 0);
			screen.currentEvent = this;
			app.data.AppData.pushScreen(screen);
			setState(1);
		}
	}

	// --- accessors ---
	public final boolean isActive()
	{
		return active;
	}
}
