/*
 * Holds one mission row, with its step plan, range tables and reward values, plus a saved status,
 * best score, attempt count and a per-step counter copy. isFinal, isCleared and isBehind read the
 * current BattleBoard position and the mission at activeIndex in AppData.leagues. isCleared and
 * isBehind use the static gameState and session, which any Mission constructor sets, so one must
 * exist first. markStarted, anyStarted and clearStarted set, find and reset a one-time mark across
 * all leagues.
 */
package app.battle.model;

public final class Mission extends Record
{
	private static app.data.AppData gameState;
	private static app.game.BattleBoard session;

	public int status;
	public int bestScore;
	public int attempts;
	private boolean done;

	public String title;
	public String summary;
	public int[] steps;
	public int[][] routes;
	public int[][] events;
	public int[][] triggers;
	public int reward;
	public int penalty;
	public int timeLimit;
	public int stage;
	public int difficulty;
	private String text;
	// Paid for each won match (SoccerForm.computeBonus); no column of the row sets it
	public int winBonus;

	public int[] counters;

	public Mission()
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
	}

	// Constructor: initialize with parameters
	public Mission(String param)
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
		status = 0;
		bestScore = 0;
		attempts = 0;
		done = false;

		int cursor = 0;
		String[] parts = ralrarex.android.util.StringUtil.split(param, "\t", true, false);

		id = Integer.parseInt(parts[cursor++]);
		title = parts[cursor++];
		summary = parts[cursor++];
		// steps is a comma list of ints, and its length fixes how many step values and counters
		// are saved and loaded.
		steps = ralrarex.android.util.StringUtil.splitInts(parts[cursor++], ",");
		routes = Policy2.parseRanges(parts[cursor++]);
		events = Policy2.parseRanges(parts[cursor++]);
		triggers = Policy2.parseRanges(parts[cursor++]);
		reward = Integer.parseInt(parts[cursor++]);
		penalty = Integer.parseInt(parts[cursor++]);
		timeLimit = Integer.parseInt(parts[cursor++]);
		stage = Integer.parseInt(parts[cursor++]);
		difficulty = Integer.parseInt(parts[cursor++]);
		text = parts[cursor++];
		flags = Integer.parseInt(parts[cursor++]);

		// copy step plan
		counters = new int[steps.length];
		for (int i = 0; i < steps.length; i++)
		{
			counters[i] = steps[i];
		}
	}

	/**
	 * True only in board phase 0 when cursorCol has reached the second-to-last step index; with 6
	 * steps that is cursorCol 4.
	 */
	public static boolean isFinal()
	{
		app.game.BattleBoard board = app.game.BattleBoard.getInstance();
		Mission current = app.data.AppData.getInstance().leagues[board.activeIndex];

		boolean flag = false;
		if (board.getPhase() == 0)
		{
			flag = board.cursorCol == current.steps.length - 2;
		}
		return flag;
	}

	/**
	 * Needs phase 0, a gridY other than 1, and column 7 of slot row 0 equal to 1. The allowance is
	 * 3 for each step still ahead. With 6 steps and cursorCol 1, advance is 2 and the threshold is
	 * (6 - 1 - 2) * 3 = 9, so a column-0 value of 20 against the hero row's 10 clears. An equal
	 * column 0 clears only at the second-to-last step, and only when column 6 is at least the hero
	 * row's.
	 */
	public static boolean isCleared()
	{
		boolean flag = false;
		if (session.getPhase() == 0)
		{
			if (session.gridY == 1)
				return false;

			int[] current = session.findSlotRow(0);
			if (current[7] == 1)
			{
				Mission mission = gameState.leagues[session.activeIndex];
				int[] hero = session.findSlotRow(session.cellInfo[1][0]);

				int advance = session.cursorCol + 1;
				int threshold = (mission.steps.length - 1 - advance) * 3;

				if (current[0] > threshold + hero[0])
				{
					flag = true;
				}
				else if (current[0] == hero[0])
				{
					if (session.cursorCol == mission.steps.length - 2)
					{
						if (current[6] >= hero[6])
						{
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

	public static boolean isBehind()
	{
		boolean flag = false;
		if (session.getPhase() == 0)
		{
			int[] current = session.findSlotRow(0);
			if (current[7] == 1)
			{
				if (session.gridY == 0)
				{
					Mission mission = gameState.leagues[session.activeIndex];
					int[] hero = session.findSlotRow(session.cellInfo[1][0]);

					int advance = session.cursorCol + 1;
					int remaining = (mission.steps.length - 1 - advance) * 3;

					// Same allowance as isCleared, less 3. With 6 steps and cursorCol 1, the
					// difference must exceed 6.
					if (current[0] - hero[0] > remaining - 3)
					{
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	public static boolean anyStarted()
	{
		app.data.AppData data = app.data.AppData.getInstance();

		boolean found = false;
		int i = 0;
		while (i < data.leagues.length)
		{
			if (data.leagues[i].done)
			{
				found = true;
				break;
			}
			i++;
		}
		return found;
	}

	public static void clearStarted()
	{
		app.data.AppData data = app.data.AppData.getInstance();
		int i = 0;
		while (i < data.leagues.length)
		{
			data.leagues[i].done = false;
			i++;
		}
	}

	/**
	 * done is set only on the move out of status 0, so a later call after clearStarted does not
	 * set it again.
	 */
	public final void markStarted()
	{
		if (status == 0)
		{
			done = true;
		}
		status = 1;
	}

	/**
	 * Keeps the larger of bestScore and the given value.
	 */
	public final void updateBest(int remaining)
	{
		if (bestScore < remaining)
		{
			bestScore = remaining;
		}
	}

	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・
	// save/load
	// ・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・・

	public final void readState(java.io.InputStream in)
	{
		// Reads into steps and counters in place, so their lengths must match the saved ones; both
		// lengths come from the row parsed in the constructor.
		status = ralrarex.android.util.SaveCodec.readShort(in);
		bestScore = ralrarex.android.util.SaveCodec.readShort(in);
		attempts = ralrarex.android.util.SaveCodec.readShort(in);
		done = ralrarex.android.util.SaveCodec.readBoolean(in);

		for (int i = 0; i < steps.length; i++)
		{
			steps[i] = ralrarex.android.util.SaveCodec.readShort(in);
		}
		for (int i = 0; i < counters.length; i++)
		{
			counters[i] = ralrarex.android.util.SaveCodec.readShort(in);
		}
	}

	public final void writeState(java.io.OutputStream out) throws java.io.IOException
	{
		ralrarex.android.util.SaveCodec.writeShort(out, (short) status);
		ralrarex.android.util.SaveCodec.writeShort(out, (short) bestScore);
		ralrarex.android.util.SaveCodec.writeShort(out, (short) attempts);
		ralrarex.android.util.SaveCodec.writeBoolean(out, done);

		for (int i = 0; i < steps.length; i++)
		{
			ralrarex.android.util.SaveCodec.writeShort(out, (short) steps[i]);
		}
		for (int i = 0; i < counters.length; i++)
		{
			ralrarex.android.util.SaveCodec.writeShort(out, (short) counters[i]);
		}
	}

	/**
	 * Lays out the row's text column at 194, 32 in the screen text colour with alignment 5.
	 */
	public final void render(ralrarex.android.ui.TextBox canvas)
	{
		canvas.prepare();
		canvas.setPosition(194.0f, 32.0f);
		canvas.setColor(app.form.ClubScreen.textColor);
		canvas.setAlign(5);
		canvas.setText(text);
		canvas.layout();
	}
}
