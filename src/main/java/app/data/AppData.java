package app.data;

import app.battle.model.Area;
import app.battle.model.Badge;
import app.battle.model.Facility;
import app.battle.model.Facility2;
import app.battle.model.Gear;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.Policy2;
import app.battle.model.Product;
import app.battle.model.Quota;
import app.battle.model.Record;
import app.battle.model.Skill;
import app.battle.model.Stage;
import app.battle.model.Training;
import app.battle.model.Unit;
import app.form.BaseForm;
import app.form.ClubScreen;
import app.form.FrameTimer;
import app.game.BattleBoard;
import app.game.CameraController;
import app.game.SaveSlot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Vector;
import java.util.Vector;

import ralrarex.android.dialog.ButtonItem;
import ralrarex.android.dialog.DialogController;
import ralrarex.android.dialog.DialogItem;
import ralrarex.android.dialog.DialogTitle;
import ralrarex.android.dialog.InputItem;
import ralrarex.android.http.HttpExchange;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.GameInterruptedException;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.Event;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.FontCache;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.SpriteSheet;
import ralrarex.android.util.SaveCodec;
import ralrarex.common.config.ServerConfig;

/**
 * The game state, one instance.
 */
public class AppData
{
	private static AppData instance;

	/**
	 * Frame timings in milliseconds.
	 */
	public static final class Stats
	{
		public long executeTime;
		public long renderTime;
		public long updateTime;
	}

	public final Stats stats = new Stats();

	/**
	 * A saved record: int, long and String slots and byte blocks, kept in one block of store 0.
	 */
	public static final class SaveRecord
	{
		public int[] values;
		public long[] longs;
		public String[] texts;
		public byte[][] records;

		SaveRecord(int intCount, int longCount, int textCount, int recordCount)
		{
			values = new int[intCount];
			longs = new long[longCount];
			texts = new String[textCount];
			Arrays.fill(texts, "");
			records = new byte[recordCount][0];
		}

		final void read(byte[] data)
		{
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			values = new int[SaveCodec.readInt(in)];
			for (int i = 0; i < values.length; i++) values[i] = SaveCodec.readInt(in);
			longs = new long[SaveCodec.readInt(in)];
			for (int i = 0; i < longs.length; i++) longs[i] = SaveCodec.readLong(in);
			texts = new String[SaveCodec.readInt(in)];
			for (int i = 0; i < texts.length; i++) texts[i] = SaveCodec.readString(in);
			records = new byte[SaveCodec.readInt(in)][];
			for (int i = 0; i < records.length; i++) records[i] = SaveCodec.readBytes(in);
		}

		final byte[] toBytes() throws IOException
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			SaveCodec.writeInt(out, values.length);
			for (int i = 0; i < values.length; i++) SaveCodec.writeInt(out, values[i]);
			SaveCodec.writeInt(out, longs.length);
			for (int i = 0; i < longs.length; i++) SaveCodec.writeLong(out, longs[i]);
			SaveCodec.writeInt(out, texts.length);
			for (int i = 0; i < texts.length; i++) SaveCodec.writeString(out, texts[i]);
			SaveCodec.writeInt(out, records.length);
			for (int i = 0; i < records.length; i++) SaveCodec.writeBytes(out, records[i], true);
			return out.toByteArray();
		}
	}

	/**
	 * The system record (store 0, block 0): options, slot summaries, best score and error log.
	 */
	public SaveRecord gameData = newSystemRecord();
	/**
	 * The game record: date, tick, funds and team name of the running game.
	 */
	public SaveRecord saveState = new SaveRecord(16, 1, 1, 0);
	/**
	 * Defaults SaveParser starts from when it reads a game slot: the game record's layout.
	 */
	public static final byte[][] defaultSaveBlocks = {};
	public static final int[] defaultIntValues = new int[16];
	public static final long[] defaultLongValues = new long[1];
	public static final String[] defaultStrings = { "" };
	public static final byte[] defaultBytes = {};
	/**
	 * The device model, sent with save data and error reports.
	 */
	public String deviceName = android.os.Build.MODEL;

	private static SaveRecord newSystemRecord()
	{
		SaveRecord r = new SaveRecord(16, 2, 12, 5);
		// Slot summaries 6, 7, 11 and 12 start empty (-1); BGM and SE start at level 3 of 5.
		r.values[6] = r.values[7] = r.values[11] = r.values[12] = -1;
		r.values[3] = r.values[4] = 3;
		r.values[5] = 30;
		return r;
	}

	/**
	 * Reads the system record when store 0 already holds one, and tells whether it did.
	 */
	public boolean isReady()
	{
		ResourceStore store = ResourceStore.open(0);
		if (store.count() == 0) return false;
		gameData.read(store.get(0));
		return true;
	}

	/**
	 * Puts both records back to their defaults.
	 */
	public void load()
	{
		gameData = newSystemRecord();
		saveState = new SaveRecord(16, 1, 1, 0);
	}

	/**
	 * Writes the system record to block 0 of store 0.
	 */
	public void save()
	{
		try
		{
			ResourceStore.open(0).set(0, gameData.toBytes());
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A game slot waiting to be loaded; dropped when a start fails.
	 */
	public Object pendingLoad;
	/**
	 * The save slot of the failed save, shown in its message.
	 */
	public String saveErrorArgs = "";

	/**
	 * Starts a new game: the game record, event flags and pending events go back to their start
	 * values (date 0, funds 0) and the team name is kept. The tables are reset by the board
	 * (BattleBoard.resetBattle) after this.
	 */
	public void startGame(String coachName, String teamName)
	{
		saveState = new SaveRecord(16, 1, 1, 0);
		saveState.texts[0] = teamName;
		seenFlags.clear();
		pendingSlots.removeAllElements();
	}

	/**
	 * Writes the running game to save slot 1 (store 0, block 1): the game record, with the tables,
	 * board, camera, pending events and event flags in its block 0, then the slot summary in the
	 * system record.
	 */
	public void saveGame() throws IOException
	{
		saveErrorArgs = "1";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < athletes.length; i++) athletes[i].writeTo(out);
		for (int i = 0; i < teams.length; i++) teams[i].writeTo(out);
		for (int i = 0; i < supervisors.length; i++) supervisors[i].save(out);
		for (int i = 0; i < formations.length; i++) formations[i].writeState(out);
		for (int i = 0; i < fanActs.length; i++) fanActs[i].writeState(out);
		for (int i = 0; i < sponsors.length; i++) sponsors[i].writeState(out);
		for (int i = 0; i < fanBonuses.length; i++) fanBonuses[i].writeTo(out);
		for (int i = 0; i < questMatches.length; i++) questMatches[i].writeTo(out);
		for (int i = 0; i < tenants.length; i++) tenants[i].save(out);
		for (int i = 0; i < badges.length; i++) badges[i].writeTo(out);
		for (int i = 0; i < leagues.length; i++) leagues[i].writeState(out);
		BattleBoard board = BattleBoard.getInstance();
		board.save(out);
		for (int i = 0; i < board.columns2.length; i++) board.columns2[i].write(out);
		CameraController.save(out);
		SaveCodec.writeInt(out, pendingSlots.size());
		for (int i = 0; i < pendingSlots.size(); i++) ((SaveSlot) pendingSlots.elementAt(i)).write(out);
		SaveCodec.writeBytes(out, seenFlags.toByteArray(), true);
		saveState.records = new byte[][] { out.toByteArray() };
		ResourceStore.open(0).set(1, saveState.toBytes());
		gameData.values[6] = saveState.values[1] * 10000 + saveState.values[2] * 100 + saveState.values[3];
		gameData.texts[4] = String.valueOf(saveState.longs[0]);
		gameData.texts[2] = saveState.texts[0];
		save();
	}

	/**
	 * Reads save slot 1 back in the order saveGame wrote it.
	 */
	public void loadGame()
	{
		saveState.read(ResourceStore.read(0, 1));
		ByteArrayInputStream in = new ByteArrayInputStream(saveState.records[0]);
		for (int i = 0; i < athletes.length; i++) athletes[i].readFrom(in);
		for (int i = 0; i < teams.length; i++) teams[i].readFrom(in);
		for (int i = 0; i < supervisors.length; i++) supervisors[i].load(in);
		for (int i = 0; i < formations.length; i++) formations[i].readState(in);
		for (int i = 0; i < fanActs.length; i++) fanActs[i].readState(in);
		for (int i = 0; i < sponsors.length; i++) sponsors[i].readState(in);
		for (int i = 0; i < fanBonuses.length; i++) fanBonuses[i].readFrom(in);
		for (int i = 0; i < questMatches.length; i++) questMatches[i].readFrom(in);
		for (int i = 0; i < tenants.length; i++) tenants[i].load(in);
		for (int i = 0; i < badges.length; i++) badges[i].readFrom(in);
		for (int i = 0; i < leagues.length; i++) leagues[i].readState(in);
		BattleBoard board = BattleBoard.getInstance();
		board.load(in);
		for (int i = 0; i < board.columns2.length; i++)
		{
			board.columns2[i].read(in, i);
			board.columns2[i].loadItems();
		}
		CameraController.load(in);
		pendingSlots.removeAllElements();
		for (int n = SaveCodec.readInt(in); n > 0; n--)
		{
			SaveSlot slot = new SaveSlot();
			slot.read(in);
			pendingSlots.addElement(slot);
		}
		seenFlags.clear();
		seenFlags.or(BitSet.valueOf(SaveCodec.readBytes(in)));
	}

	public Player[] athletes;
	public Area[] teams;
	public Training[] supervisors;
	public Policy[] formations;
	public Quota[] matchChips;
	public Gear[] mainChips;
	public Product[] stadiums;
	public Facility2[] fanActs;
	public Unit[] sponsors;
	public Skill[] fanBonuses;
	public Stage[] questMatches;
	public Player2[] tenants;
	public Facility[] tradePlayers;
	public Badge[] badges;
	public Mission[] leagues;
	public Policy2[] events;
	public String[] manual;
	public static String[] labels2;
	public int[] newsIds;
	public String[] newsTitles;
	public String[] newsBodies;
	public String[] eventMessages;

	/**
	 * Sprite sheets of store 1: the main UI sheet (block 1), map chips (block 9), menu headings
	 * (block 10), map-chip icons (block 3) and walkers (block 11).
	 */
	public SpriteSheet fontNormal;
	public SpriteSheet fontLarge;
	public SpriteSheet fontMenu;
	public SpriteSheet fontNumber;
	public SpriteSheet fontTitle;
	/**
	 * Sprites of fontTitle that start at frame 0 and at frame 1.
	 */
	public static final int[] groupIds = {};
	public static final int[] iconIds = {};

	/**
	 * Data files fetched into store 1 before the tables are read; store 1 ships with the app, so
	 * there are none. stageIds[n] is the store 1 entry count once n files are stored.
	 */
	public static final String[] dataFileNames = {};
	public static final int[] stageIds = { 0 };

	public static byte[][] loadDataFile(String name) throws IOException
	{
		return HttpExchange.requestLengthPrefixed(ServerConfig.URL_UPLOAD + "&ver=100&load=" + name, null, true, true);
	}

	public static byte[] getVersionBytes() throws IOException
	{
		return HttpExchange.request(ServerConfig.URL_UPLOAD + "&ver=100", null, true);
	}

	/**
	 * The server's notice when it sent one, else the failed file and status.
	 */
	public static String getConnectionMessage()
	{
		if (HttpExchange.lastNotice != null) return HttpExchange.lastNotice;
		return "通信エラー " + HttpExchange.lastUrl + " (" + HttpExchange.lastStatus + ")";
	}

	/**
	 * Returns a copy of the rows in ascending id order.
	 */
	public static Object[] sortEvents(Record[] rows)
	{
		Record[] sorted = rows.clone();
		Arrays.sort(sorted, new Comparator<Record>()
		{
			public int compare(Record a, Record b)
			{
				return Integer.compare(a.id, b.id);
			}
		});
		return sorted;
	}

	public static boolean isTopScene(Scene scene)
	{
		return FrameTimer.getInstance().top() == scene;
	}

	/**
	 * Handed to FrameTimer at start.
	 */
	public int inputState;

	/**
	 * Values a cached text was last built from; reset makes the next draw build it anew.
	 */
	public static final class TextManager
	{
		public int lastX;
		public int lastY;
		public int lastZ;
		public int lastIndex;
		public long lastTime;
		/**
		 * The home camera's marker sits this percent of the way from the camera to its target.
		 */
		public int blendPercent = 100;

		public void reset()
		{
			lastX = lastY = lastZ = lastIndex = -1;
			lastTime = -1L;
		}

		/**
		 * The match's pairing, home against away, centred on x at y.
		 */
		public void drawTitle(final Color2 g, final int y, final int x)
		{
			final AppData data = getInstance();
			final int[] selected = app.game.BattleBoard.getInstance().battleState.selected;
			g.drawString(data.teams[selected[0]].name + " - " + data.teams[selected[1]].name, x, y, 2);
		}
	}

	public final TextManager textManager = new TextManager();

	/**
	 * Cursor row and scroll offset that touches set through a scene's setValue (0x20000, 0x40000).
	 */
	public static final class EffectState
	{
		public int selectedIndex;
		public int scrollIndex;
		/**
		 * The state of the effect being shown; 8 holds the match camera still.
		 */
		public int state;
	}

	public final EffectState effectManager = new EffectState();

	/**
	 * Soft-key captions by action id: 2 back, 3 save, 4 menu, 5 lineup catalogue, 7 clear, 8
	 * details, 10 remove, 6 and 11 to 13 on the team board.
	 */
	public static final String[] choiceLabels = { "", "決定", "戻る", "セーブ", "メニュー", "カタログ", "入替",
			"クリア", "詳細", "", "撤去", "配置", "選択", "決定" };

	/**
	 * A panel from (x1, y1) to (x2, y2): dark fill inside a light border.
	 */
	public void drawFrame(Color2 g, int x1, int y1, int x2, int y2)
	{
		g.setColor(Color2.rgb(247, 253, 247));
		g.fillRect(x1, y1, x2 - x1, y2 - y1);
		g.setColor(Color2.rgb(44, 54, 105));
		g.drawRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * A width x height window centred on the 240x240 layout and moved down by offset + 12, with
	 * the title in a 16-pixel bar on its top edge: the callers' frames start inside the window.
	 */
	public void drawDialogBox(Color2 g, int width, int height, int kind, String title, int offset)
	{
		int left = 120 - width / 2;
		int top = 120 - height / 2 + offset + 12;
		drawFrame(g, left, top - 16, left + width, top + height);
		g.fillRect(left, top - 16, width, 16);
		g.setColor(Color2.rgb(247, 253, 247));
		g.drawString(title, 120, top - 14, 2);
	}

	/**
	 * The best clear points and the best funds by year 8, kept in the system record's longs 0 and
	 * 1; its texts 0 and 1 hold the team names they were made with.
	 */
	public long getBestPoints()
	{
		return gameData.longs[0];
	}

	public long getBestFunds()
	{
		return gameData.longs[1];
	}

	/**
	 * Puts screen on top of the scene stack.
	 */
	public static void pushScreen(ClubScreen screen)
	{
		FrameTimer.getInstance().push(screen);
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static int max(int a, int b)
	{
		return Math.max(a, b);
	}

	public static int clamp(int value, int low, int high)
	{
		return Math.max(low, Math.min(high, value));
	}

	/**
	 * Bounds of the funds: at most nine digits (999,999,999), never below 0.
	 */
	public static long clampMax(long value)
	{
		return Math.min(value, 999999999L);
	}

	public static long clampNegative(long value)
	{
		return Math.max(value, 0L);
	}

	/**
	 * Names of the sounds: [0] the music of store 1 block 4 (ids 0..5), [1] the sound effects
	 * (ids 6..26, id = index + musicFiles[0].length).
	 */
	public static final String[][] musicFiles = {
			{ "bgm0", "bgm1", "bgm2", "bgm3", "bgm4", "bgm5" },
			{ "se6", "se7", "se8", "se9", "se10", "se11", "se12", "se13", "se14", "se15", "se16",
					"se17", "se18", "se19", "se20", "se21", "se22", "se23", "se24", "se25", "se26" } };

	/**
	 * Game ticks added per step of the home screen's clock; 10800 ticks make a week.
	 */
	public static int tileSize = 30;
	/**
	 * The home screen's top panel (season, date, funds) and the values it last showed, so a field
	 * is repainted only when its value changes.
	 */
	public Gauge boardImage;
	public Color2 boardGraphics;
	public int cachedStage;
	public int cachedYear;
	public int cachedMonth;
	public int cachedWeek;
	public long cachedFunds;
	public int boardRound;
	public int boardRank;
	/**
	 * The home screen's UI sheet (store 1, block 8) and text cache, released when it closes.
	 */
	public FontCache uiLayer;
	public FontCache textCache;
	/**
	 * The scene the home screen goes back to after its result display (mode 2).
	 */
	public Scene returnScene;
	/**
	 * The long-lived scenes that others switch to: the home screen, the title and the match.
	 */
	public app.form.GameForm homeForm;
	public Scene extraForm;
	public app.form.SoccerForm matchScene;
	/**
	 * Saved events (app.game.SaveSlot) waiting to fire on the home screen: each counts its stars
	 * down once per step.
	 */
	public final Vector pendingSlots = new Vector();

	/**
	 * The match screen's header strip (team names, emblems, scores) and the values it last showed,
	 * so a part is repainted only when its value changes.
	 */
	public Gauge headerImage;
	public Color2 headerGraphics;
	public int cachedClockMin;
	public int cachedClockTen;
	public int cachedClockOne;
	public int cachedLeftEmblem;
	public int cachedRightEmblem;
	public int cachedTactic;
	public long cachedFrame;
	public int cachedScoreLeft;
	public int cachedScoreRight;
	/**
	 * The match's music bank (store 1, block 4) and crowd sounds (block 5).
	 */
	public ralrarex.android.ui.SoundPlayer bgm;
	public ralrarex.android.ui.SoundPlayer ambience;
	/**
	 * The pitch of the current match, built by StageMap2.loadStage.
	 */
	public app.game.StageMap2 fieldMap;
	/**
	 * Figure parts of DebugScreen's preview: face model n is faceTable entry 300 + n, body n is
	 * bodyTable entry 100 + n, and the body motions are app.game.Unit's 17 motions of 3 frames.
	 */
	public final PartTable faceTable = new PartTable(300, 100, 0, 0);
	public final PartTable bodyTable = new PartTable(100, 100, 17, 3);

	public void update()
	{
		for (int i = effects.size() - 1; i >= 0; i--)
		{
			int[] e = (int[]) effects.elementAt(i);
			if (--e[1] <= 0) effects.removeElementAt(i);
		}
	}

	public void playBgm(int id)
	{
		if (bgm != null) bgm.play(id);
	}

	/**
	 * Funds (game record long 0) and this month's ledger row of the category: income in column 0,
	 * expense in column 1.
	 */
	public void addIncome(int amount, int category)
	{
		saveState.longs[0] += amount;
		app.game.BattleBoard.getInstance().addAttempts(category, amount);
	}

	public void spend(int amount, int category)
	{
		saveState.longs[0] -= amount;
		app.game.BattleBoard.getInstance().addFailures(category, amount);
	}

	/**
	 * The soft-key action n is pressed this frame: the top scene shows choiceLabels[n] as its left
	 * (title) or right (subtitle) soft-key label, and that soft key's bit is pressed.
	 */
	public static boolean isAvailable(int n)
	{
		Scene top = FrameTimer.getInstance().top();
		if (top == null) return false;
		Canvas2 screen = Canvas2.getInstance();
		return top.title == choiceLabels[n] && screen.isPressed(SOFT_LEFT)
				|| top.subtitle == choiceLabels[n] && screen.isPressed(SOFT_RIGHT);
	}

	/**
	 * Key bits of the left and right soft keys.
	 */
	public static final int SOFT_LEFT = 0x200000;
	public static final int SOFT_RIGHT = 0x400000;

	/**
	 * The soft-key action n or one of the keys in mask is pressed.
	 */
	public static boolean checkAvailable(int n, int mask)
	{
		return isAvailable(n) || Canvas2.getInstance().isPressed(mask);
	}

	/**
	 * Finishes the running ClubScreen and those below it, down to the first other scene; screens
	 * it has just pushed stay.
	 */
	public static boolean closeTemporaryScenes()
	{
		FrameTimer timer = FrameTimer.getInstance();
		int i = timer.size() - 1;
		while (i > 0 && timer.sceneAt(i) != timer.current()) i--;
		for (; i >= 0 && timer.sceneAt(i) instanceof ClubScreen; i--)
		{
			timer.finish(timer.sceneAt(i));
		}
		return true;
	}

	/**
	 * Message shown when the application exits.
	 */
	public static String lastMessage = "";

	/**
	 * The value with a comma every three digits.
	 */
	public static String formatNumber(long value)
	{
		String digits = String.valueOf(Math.abs(value));
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < digits.length(); i++)
		{
			if (i > 0 && (digits.length() - i) % 3 == 0) result.append(',');
			result.append(digits.charAt(i));
		}
		return value < 0 ? "-" + result : result.toString();
	}

	private static final Gauge[] oneImage = new Gauge[256];

	/**
	 * Draws the given frame of sprite with every part cut from image.
	 */
	public static void drawSpriteRow(Color2 g, int x, int y, Event sprite, Gauge image, int frame)
	{
		Arrays.fill(oneImage, image);
		sprite.draw(g, x, y, oneImage, frame);
	}

	/**
	 * The given frame of sprite scaled by scaleX/1000 and scaleY/1000 about (x, y).
	 */
	public static void drawFrame(Color2 g, int x, int y, Event sprite, Gauge[] images, int frame, int scaleX, int scaleY)
	{
		android.graphics.Canvas canvas = g.getNativeCanvas();
		int saved = canvas.save();
		canvas.scale(scaleX / 1000.0F, scaleY / 1000.0F, x, y);
		sprite.draw(g, x, y, images, frame);
		canvas.restoreToCount(saved);
	}

	/**
	 * A vertical scroll bar of height h at (x, y) for a list of rows 0..last of which visible
	 * show at once; the thumb follows the scroll offset of the scene being drawn (getValue 0x40000).
	 */
	public static void drawBarPanel(Color2 g, int x, int y, int h, int last, int visible)
	{
		g.setColor(Color2.rgb(44, 54, 105));
		g.fillRect(x, y, 4, h);
		int rows = last + 1;
		if (rows <= visible) return;
		int pos = ((BaseForm) FrameTimer.getInstance().current()).getValue(0x40000, 0);
		int size = Math.max(4, h * visible / rows);
		g.setColor(Color2.rgb(247, 253, 247));
		g.fillRect(x, y + (h - size) * Math.min(pos, rows - visible) / (rows - visible), 4, size);
	}

	/**
	 * Digits of value drawn with the frames 0 to 9 of main-sheet sprite font, at least digits
	 * long (zero padded); anchor 1 puts the left edge, 2 the centre and 4 the right edge at x.
	 */
	public void drawNumberAligned(Color2 g, int font, long value, int x, int y, int digits, int anchor)
	{
		StringBuilder s = new StringBuilder(String.valueOf(value));
		while (s.length() < digits) s.insert(0, '0');
		Event sprite = fontNormal.sprites[font];
		int width = 0;
		for (int i = 0; i < s.length(); i++)
		{
			short[] r = sprite.getRect(s.charAt(i) - '0');
			width += r[0] + r[2];
		}
		if ((anchor & 2) != 0) x -= width / 2;
		else if ((anchor & 4) != 0) x -= width;
		for (int i = 0; i < s.length(); i++)
		{
			int d = s.charAt(i) - '0';
			sprite.draw(g, x, y, fontNormal.images, d);
			short[] r = sprite.getRect(d);
			x += r[0] + r[2];
		}
	}

	/**
	 * pre, the digits of value and post as one line placed by anchor as in drawNumberAligned; the
	 * texts take the current colour.
	 */
	public void drawLabeledNumber(Color2 g, int font, String pre, long value, String post, int x, int y, int anchor)
	{
		int preWidth = g.getFont().stringWidth(pre);
		int digitsWidth = 0;
		String digits = String.valueOf(value);
		for (int i = 0; i < digits.length(); i++)
		{
			short[] r = fontNormal.sprites[font].getRect(digits.charAt(i) - '0');
			digitsWidth += r[0] + r[2];
		}
		int width = preWidth + digitsWidth + g.getFont().stringWidth(post);
		if ((anchor & 2) != 0) x -= width / 2;
		else if ((anchor & 4) != 0) x -= width;
		g.drawString(pre, x, y);
		drawNumberAligned(g, font, value, x + preWidth, y, 0, 1);
		g.drawString(post, x + preWidth + digitsWidth, y);
	}

	public void drawNumber(Color2 g, int font, long value, int x, int y, int anchor)
	{
		drawNumberAligned(g, font, value, x, y, 0, anchor);
	}

	/**
	 * A number with its right edge at x.
	 */
	public void drawNumber(Color2 g, int font, long value, int x, int y)
	{
		drawNumberAligned(g, font, value, x, y, 0, 4);
	}

	/**
	 * A prize amount on the prize line, its right edge at 180 before the unit.
	 */
	public void drawMoney(Color2 g, long value)
	{
		drawNumberAligned(g, 35, value, 180, 83, 0, 4);
	}

	/**
	 * An amount in 万円 as BaseForm.formatCurrency writes it (yen or dollars, option 14), in the
	 * current colour with its right edge at x.
	 */
	public void drawNumberInt(Color2 g, long value, int x, int y)
	{
		g.drawString(BaseForm.formatCurrency("万", value), x, y, 4);
	}

	/**
	 * The panel behind the board's lineup and tactic menu, from y to the bottom of the layout.
	 */
	public void drawBottomBar(Color2 g, int y)
	{
		drawFrame(g, 0, y, 239, 239);
	}

	/**
	 * The scroll bar right of the board's formation grid (three rows of 20 from y); the thumb
	 * follows the board's scrollRow.
	 */
	public static void drawSmallPanel(Color2 g, int y, int rows)
	{
		g.setColor(Color2.rgb(44, 54, 105));
		g.fillRect(218, y, 4, 58);
		if (rows <= 3) return;
		int pos = Math.min(app.game.BattleBoard.getInstance().scrollRow, rows - 3);
		g.setColor(Color2.rgb(247, 253, 247));
		g.fillRect(218, y + (58 - 58 * 3 / rows) * pos / (rows - 3), 4, 58 * 3 / rows);
	}

	/**
	 * A width x height titled window centred on the layout.
	 */
	public void drawTitleWindow(Color2 g, int width, int height, String title)
	{
		drawDialogBox(g, width, height, 0, title, 0);
	}

	/**
	 * Left and right edge of column j when left..right is split into two columns.
	 */
	public int[] columnBounds(int left, int right, int j)
	{
		return new int[] { left + (right - left) * j / 2, left + (right - left) * (j + 1) / 2 };
	}

	/**
	 * Seen flags of messages and events by id (one id space).
	 */
	public final BitSet seenFlags = new BitSet();

	public boolean hasFlag(int id)
	{
		return seenFlags.get(id);
	}

	/**
	 * Fires event id, marks it seen and returns the screen it opens. Its row in events (none: a
	 * plain message) holds what it does in its pairs {0, flag}: the board gets the flag, which opens
	 * a menu (ClubScreen 3, 5, 7); and what it opens in its kind: 0 talk message id (AppData.labels2)
	 * with text filled in, 1 the news bulletin whose id is id, 2 the event card eventMessages[id],
	 * 3 the coach's contract (ClubScreen 52), 4 the release question (ClubScreen 72).
	 */
	public ClubScreen openScreen(int id, String text, String unused)
	{
		seenFlags.set(id);
		Policy2 event = findEvent(id);
		for (int i = 0; i < event.altRanges.length; i++)
		{
			if (event.altRanges[i][0] == 0) BattleBoard.getInstance().setFlag(event.altRanges[i][1]);
		}
		ClubScreen screen = null;
		for (int i = 0; event.kind == 1 && i < newsIds.length; i++)
		{
			if (newsIds[i] == id) screen = ClubScreen.createFromSlot(i, text);
		}
		if (event.kind == 2) screen = ClubScreen.fromRecords(eventMessages[id], text, id);
		if (event.kind == 3 || event.kind == 4) screen = new ClubScreen(event.kind == 3 ? 52 : 72, (byte) 0);
		if (screen == null) screen = ClubScreen.fromTable(id, text);
		FrameTimer.getInstance().push(screen);
		return screen;
	}

	/**
	 * Queues one event per row {id, delay, ...} of rows, with label and the given score and level.
	 */
	public void runEventsFrom(int[][] rows, String label, String unused, int score, int level, int argument)
	{
		for (int i = 0; i < rows.length; i++)
		{
			pendingSlots.addElement(new SaveSlot(rows[i][0], score, rows[i].length > 1 ? rows[i][1] : 0, level, label, rows[i]));
		}
	}

	/**
	 * Queues message id with text to show at the next game step.
	 */
	public void postEvent(int id, String text)
	{
		pendingSlots.addElement(new SaveSlot(id, 0, 0, saveState.values[9], text, null));
	}

	/**
	 * The funds (game record long 0) cover cost.
	 */
	public boolean hasMinScore(long cost)
	{
		return saveState.longs[0] >= cost;
	}

	/**
	 * Plays sound effect id of the bank loaded with the match (store 1, block 5).
	 */
	public void playSound(int id)
	{
		if (ambience != null) ambience.play(id);
	}

	/**
	 * Sprites queued for the pitch or ground view being drawn: {layer, unit, depth, image, sprite,
	 * frame, x, y, pose}. Layers 4 (map tiles), 7 (walkers) and 8 (decorations and shadows) make
	 * the field; 2 and 3 (figures), 9 (ball) and 10 (queued cards) stand on it. Each part is drawn
	 * lowest depth first and then leaves the queue.
	 */
	private final Vector cellSprites = new Vector();

	public void addCellSprite(int layer, int unit, int depth, int image, int sprite, int frame, int x, int y, int pose)
	{
		cellSprites.addElement(new int[] { layer, unit, depth, image, sprite, frame, x, y, pose });
	}

	public void refreshScene()
	{
		cellSprites.removeAllElements();
	}

	public void drawField(Color2 g)
	{
		if (fieldMap != null && fieldMap.fullRedraw) fieldMap.draw(false);
		drawCellSprites(g, true);
	}

	public void drawPlayers(Color2 g)
	{
		drawCellSprites(g, false);
		drawEffects(g);
	}

	/**
	 * Short-lived marks over the pitch or the training ground, {kind, steps left, lifetime, x, y,
	 * a, b}: update() counts them down, drawPlayers draws them over the figures. Kinds: 0 a flash
	 * at a view point (a save), 1 a flash at a map point (a long shot), 2 a fee a (in 万) earned
	 * over a map point, 3 a gain of b in club stat a over a map point, 4 the b training points and
	 * 5 the fatigue change of the avatar a (BattleBoard.buildings[a]). Map points lie in the plane
	 * of CameraController.worldToScreen, as StageMap2.cellPositions do.
	 */
	private final Vector effects = new Vector();
	/**
	 * Lifetimes in steps of the marks over an avatar: [0] a gain, [1] a fatigue change.
	 */
	public static final int[] type4Lifetimes = { 30, 40 };
	/**
	 * Colours of the four club stats (the tenants' levels and the board's bonuses).
	 */
	private static final int[] statColors = { Color2.rgb(255, 96, 96), Color2.rgb(96, 160, 255),
			Color2.rgb(96, 224, 96), Color2.rgb(255, 200, 64) };
	private final int[] effectPos = new int[2];

	private void addEffect(int kind, int life, int x, int y, int a, int b)
	{
		effects.addElement(new int[] { kind, life, life, x, y, a, b });
	}

	public void spawnEffect(int x, int y)
	{
		addEffect(0, 8, x, y, 0, 0);
	}

	public void addRowEffect(int x, int y)
	{
		addEffect(1, 8, x, y, 0, 0);
	}

	public void addStatBar(int x, int y, int amount)
	{
		addEffect(2, 30, x, y, amount, 0);
	}

	public void addAnimEffect(int x, int y, int stat, int gain)
	{
		addEffect(3, 30, x, y, stat, gain);
	}

	public void addSlideEffect(int avatar, int points)
	{
		addEffect(4, type4Lifetimes[0], 0, 0, avatar, points);
	}

	public void addDelayEffect(int life, int avatar)
	{
		addEffect(5, life, 0, 0, avatar, 0);
	}

	public void clearEffects()
	{
		effects.removeAllElements();
	}

	private void drawEffects(Color2 g)
	{
		for (int i = 0; i < effects.size(); i++)
		{
			int[] e = (int[]) effects.elementAt(i);
			int age = e[2] - e[1];
			effectPos[0] = e[3];
			effectPos[1] = e[4];
			if (e[0] >= 4)
			{
				// Above the avatar's head, which stands about 20 above its map point.
				app.game.CameraController.screenToView(app.game.BattleBoard.getInstance().buildings[e[5]].gridPos, effectPos);
				effectPos[1] -= 24;
			}
			else if (e[0] >= 1)
			{
				app.game.CameraController.screenToView(effectPos, effectPos);
			}
			int x = effectPos[0];
			int y = effectPos[1];
			if (e[0] <= 1)
			{
				// A disc that shrinks as it fades, white for a save, yellow for a long shot.
				g.setColor(e[0] == 0 ? Color2.rgb(255, 255, 255) : Color2.rgb(255, 240, 80));
				g.fillOval(x - e[1], y - e[1], e[1] * 2, e[1] * 2);
			}
			else if (e[0] == 5)
			{
				g.setColor(Color2.rgb(80, 140, 255));
				g.fillOval(x - 3, y - 6 - age / 4, 6, 6);
			}
			else
			{
				// Gains rise from the centre of their 60-wide cell (or the avatar's head).
				if (e[0] == 3) g.setColor(statColors[e[5] % statColors.length]);
				else g.setColor(Color2.rgb(255, 255, 128));
				String text = e[0] == 2 ? BaseForm.formatCurrency("万", e[5]) : formatNumber(e[6]);
				g.drawStringOutlined("+" + text, e[0] == 4 ? x : x + 30, y - age / 2, 2);
			}
		}
	}

	private void drawCellSprites(Color2 g, boolean field)
	{
		Vector part = new Vector();
		for (int i = 0; i < cellSprites.size(); i++)
		{
			int[] s = (int[]) cellSprites.elementAt(i);
			boolean fieldLayer = s[0] == 4 || s[0] == 7 || s[0] == 8;
			if (fieldLayer != field) continue;
			int at = part.size();
			while (at > 0 && ((int[]) part.elementAt(at - 1))[2] > s[2]) at--;
			part.insertElementAt(s, at);
		}
		for (int i = 0; i < part.size(); i++)
		{
			int[] s = (int[]) part.elementAt(i);
			cellSprites.removeElement(s);
			if (s[0] == 4)
			{
				// Tiles stand on the cell: the image bottom is 29 below the cell's top.
				Gauge tile = fontLarge.images[s[3]];
				g.drawImage(tile, s[6], s[7] + 29 - tile.getHeight());
			}
			else if (s[0] == 7)
			{
				g.drawImage(fontTitle.images[s[3]], s[6], s[7]);
			}
			else if (s[0] == 8 || s[0] == 9)
			{
				drawSpriteRow(g, s[6], s[7], fontNormal.sprites[s[4]], fontNormal.images[s[3]], s[5]);
			}
			else
			{
				// A figure: the unit's athlete in the pose, drawn through the board's preview unit;
				// a match piece (5) wears the kit it was queued with, the others the club's.
				app.game.BattleBoard board = app.game.BattleBoard.getInstance();
				board.setCameraDefault(0, s[0] == 5 ? s[3] : board.draws, s[1], s[8], 1);
				board.drawUnit(g, s[6], s[7]);
			}
		}
	}

	/**
	 * Names entered for a new game and the text input that asks for them.
	 */
	public static final class Profile extends DialogController
	{
		public String teamName = "";
		public String coachName = "";
		private final ButtonItem ok = new ButtonItem("OK");
		private InputItem item;
		private String input;
		private volatile boolean answered;

		Profile()
		{
			setItem(ok);
			setItem(new ButtonItem("キャンセル"));
		}

		/**
		 * Asks for a text of at most maxLength in width (a full-width character counts 2, as the
		 * team's short name is counted) in the input dialog, blocking the game thread until it is
		 * answered; null when cancelled.
		 */
		public String inputText(final String title, final String text, final int maxLength)
		{
			setItem(new DialogTitle(title));
			item = new InputItem(text);
			setItem(item);
			answered = false;
			show();
			while (!answered && !IApplication.getInstance().isTerminated())
			{
				IApplication.sleep(50);
				show();
			}
			int width = 0;
			for (int k = 0; input != null && k < input.length(); k++)
			{
				width += input.charAt(k) != '\u301c' && String.valueOf(input.charAt(k)).getBytes().length == 1 ? 1 : 2;
				if (width > maxLength)
				{
					return input.substring(0, k);
				}
			}
			return input;
		}

		@Override
		public void onResult(final DialogItem result, final int code)
		{
			input = result == ok ? item.text : null;
			answered = true;
		}
	}

	public final Profile profile = new Profile();

	/**
	 * The end of a home screen step, before its clock moves. The marks over the grounds already
	 * count down in update() (through tickWorld), so nothing is left to do here.
	 */
	public void endFrame()
	{
	}

	/**
	 * The home screen's layer above its bottom edge y (above the selected player's bar). The marks
	 * over the grounds are drawn with the figures (drawPlayers), so nothing is left to draw here.
	 */
	public void drawHud(Color2 g, int y)
	{
	}

	/**
	 * One step of the home screen's world: the step count moves on and the running community
	 * activities count their ticks.
	 */
	public void tickWorld()
	{
		update();
		for (int i = 0; i < fanActs.length; i++)
		{
			fanActs[i].tickCounter();
		}
	}

	/**
	 * Whether an event's condition holds: each row {i, min} needs the game record's int i (1
	 * year, 2 month, 3 week, all 0-based) to be at least min. No rows always hold.
	 */
	public boolean canTrigger(int[][] condition)
	{
		for (int i = 0; i < condition.length; i++)
		{
			if (saveState.values[condition[i][0]] < condition[i][1]) return false;
		}
		return true;
	}

	/**
	 * The row of events with the given id; a message that has no row gets one holding only its id.
	 */
	public Policy2 findEvent(int id)
	{
		for (int i = 0; i < events.length; i++)
		{
			if (events[i] != null && events[i].id == id) return events[i];
		}
		Policy2 row = new Policy2();
		row.id = id;
		row.altRanges = new int[0][];
		return row;
	}

	/**
	 * Fires a saved event when its delay has run out, as openScreen does, with the saved text.
	 */
	public void triggerSavedEvent(Policy2 event, String text, int[] cells, int argument)
	{
		openScreen(event.id, text, null);
	}

	/**
	 * A week has passed: every player gains morale; notify lets a player who reaches the cap fire
	 * its event.
	 */
	public void refreshCounters(boolean notify)
	{
		for (int i = 0; i < athletes.length; i++)
		{
			athletes[i].applyBonus(notify);
		}
	}

	/**
	 * Adds the points of an effect (one per club stat, as a coach's gains or a facility's levels)
	 * times over to the club's stats.
	 */
	public void applyTraining(int[] effect, int times)
	{
		app.game.BattleBoard board = app.game.BattleBoard.getInstance();
		for (int i = 0; i < effect.length; i++)
		{
			board.addStat(i, effect[i] * times);
		}
	}

	public void resetState(int state)
	{
		effectManager.state = state;
	}

	/**
	 * A one-line message box across the screen with its top left at (x, y).
	 */
	public void drawMessageBox(Color2 g, String text, int x, int y)
	{
		int width = app.effects.GaugeBar.getInstance().getFillPercent() - x * 2;
		drawFrame(g, x, y, x + width - 1, y + 21);
		g.setColor(Color2.rgb(44, 54, 105));
		g.drawString(text, x + 5, y + 5);
	}

	public static AppData getInstance()
	{
		if (instance == null)
		{
			instance = new AppData();
		}
		return instance;
	}
}
