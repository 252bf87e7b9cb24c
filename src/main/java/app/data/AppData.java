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
import app.form.FrameTimer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import ralrarex.android.http.HttpExchange;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Color2;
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
	 * The scene BootForm hands over to once the data is loaded.
	 */
	public Scene transitionStep;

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

		public void reset()
		{
			lastX = lastY = lastZ = lastIndex = -1;
			lastTime = -1L;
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
		g.setColor(Color2.rgb(44, 54, 105));
		g.fillRect(x1, y1, x2 - x1, y2 - y1);
		g.setColor(Color2.rgb(247, 253, 247));
		g.drawRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * A width x height window centred on the 240x240 layout and moved down by offset + 12, with
	 * the title in its 16-pixel top bar.
	 */
	public void drawDialogBox(Color2 g, int width, int height, int kind, String title, int offset)
	{
		int left = 120 - width / 2;
		int top = 120 - height / 2 + offset + 12;
		drawFrame(g, left, top, left + width, top + height);
		g.fillRect(left, top, width, 16);
		g.setColor(Color2.rgb(44, 54, 105));
		g.drawString(title, 120, top + 2, 2);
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
	 * Saved events (app.game.SaveSlot) waiting to fire on the home screen: each counts its stars
	 * down once per step.
	 */
	public final Vector pendingSlots = new Vector();

	public static AppData getInstance()
	{
		if (instance == null)
		{
			instance = new AppData();
		}
		return instance;
	}
}
