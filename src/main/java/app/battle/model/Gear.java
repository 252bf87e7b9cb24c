package app.battle.model;

/**
 * Tab-separated record of six columns: id, label, level, amount, duration, flags. It has no saved
 * state.
 */
public final class Gear extends Record
{
	private static app.data.AppData gameState;
	private static app.game.BattleBoard session;

	private String label;
	public int level;
	public int amount;
	public int duration;

	public Gear()
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();
	}

	// Constructor: initialize with parameters
	public Gear(String param)
	{
		gameState = app.data.AppData.getInstance();
		session = app.game.BattleBoard.getInstance();

		int cursor = 0;
		String[] parts = ralrarex.android.util.StringUtil.split(param, "\t", true, false);

		id = Integer.parseInt(parts[cursor++]);
		label = parts[cursor++];
		level = Integer.parseInt(parts[cursor++]);
		amount = Integer.parseInt(parts[cursor++]);
		duration = Integer.parseInt(parts[cursor++]);
		flags = Integer.parseInt(parts[cursor++]);
	}
}
