package app.form;

import app.battle.model.Badge;
import app.battle.model.Area;
import app.battle.model.Facility2;
import app.battle.model.Facility;
import app.battle.model.Gear;
import app.battle.model.Mission;
import app.battle.model.Player2;
import app.battle.model.Player;
import app.battle.model.Policy;
import app.battle.model.Skill;
import app.battle.model.Stage;
import app.battle.model.Training;
import app.battle.model.Unit;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.CameraController;
import app.game.Geometry;
import app.game.PageQueue;
import app.game.Soldier;
import app.game.StageController;
import app.game.StageMap;
import app.game.Vector3;
import java.lang.reflect.Array;
import java.util.Vector;
import ralrarex.android.core.Settings;
import ralrarex.android.pageflip.InputEvent;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Event;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.TextBox;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.StringUtil;

/**
 * Holds shared layout, color and label tables as statics, and per-screen state as instance fields.
 */
public final class ClubScreen extends BaseForm {
	private static String message;

	private static final int[][] tableSizes = {
		{0, 0}, {0, 2}, {0, 2}, {3, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2},
		{0, 2}, {0, 2}, {0, 2}, {0, 2}, {5, 2}, {0, 0}, {0, 2}, {0, 2},
		{0, 2}, {0, 2}, {0, 2}, {0, 0}, {0, 0}, {0, 2}, {0, 2}, {0, 2},
		{0, 0}, {0, 0}, {0, 2}, {8, 2}, {8, 2}, {8, 2}, {8, 2}, {0, 2},
		{0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 0}, {0, 0}, {0, 2},
		{0, 2}, {0, 0}, {0, 2}, {0, 2}, {0, 0}, {7, 2}, {0, 2}, {0, 2},
		{0, 0}, {0, 0}, {0, 2}, {0, 2}, {0, 0}, {0, 2}, {0, 2}, {0, 0},
		{0, 0}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 2},
		{0, 0}, {10, 2}, {0, 2}, {0, 2}, {0, 2}, {0, 0}, {0, 0}, {0, 2},
		{0, 0}, {0, 0}, {0, 2}, {0, 0}, {0, 0}, {0, 2}, {0, 0}, {0, 0},
		{0, 0}, {0, 2}, {6, 2}
	};
	
	/***************************************************************/
	
	private static final String[] actionLabels = {
		"試合", "特別な練習", "クラブ運営", "チーム編成",
		"情報を見る", "ｼｽﾃﾑを設定", "リーグ戦", "ｴｷｼﾋﾞｼﾞｮﾝﾏｯﾁ",
		"カップ戦", "棄権する", "(test)次の対戦", "作戦を設定",
		"選手の獲得", "監督の情報", "地域の活動", "施設の強化",
		"スポンサー", "チーム情報", "ｸﾗﾌﾞの歴史", "収支情報",
		"セーブ", "設定変更", "遊び方", "ハイスコア",
		"ｹﾞｰﾑ終了", "ﾀｲﾑｱｯﾌﾟ", "続きから", "最初から", "削除する", "ﾀｲﾄﾙへ"
	};
	
	/***************************************************************/
	
	public static final int MENU_TOP = Color2.rgb(247, 253, 247);
	
	public static final int COLOR_GRAY = Color2.rgb(44, 54, 105);
	
	public static final int textColor = Color2.rgb(92, 51, 31);
	
	private static int COLOR_DIM = Color2.rgb(255, 227, 217);
	
	public static final int BORDER_COLOR = Color2.rgb(255, 100, 25);
	
	public static final int COLOR_HIGHLIGHT = Color2.rgb(0, 100, 255);
	
	public static final int COLOR_HIGHLIGHT2 = Color2.rgb(255, 187, 76);
	private static int COLOR_ALERT = Color2.rgb(156, 155, 155);
	
	/** 通貨単位名 */
	private static String[] moneyUnits = {
			"", "銅の", "銀の", "金の", "金のｶｲﾛ"
	};
	
	private static final int[] columnWidths = {
		12, 40, 66, 76
	};
	
	private static final int[] rowWidths = {
		12, 22, 48
	};
	
	private static int[] panelWidths = {12, 16, 24, 40,};
	
	/**
	 * Every entry is derived from panelWidths[3] (40), giving {10, 50, 90, 130, 140}. panelWidths
	 * must stay declared above, since static initializers run in source order.
	 */
	private static int[] panelXs = {
		10, 10 + panelWidths[3], 10 + panelWidths[3] * 2,
		10 + panelWidths[3] * 3, 20 + panelWidths[3] * 3,
	};
	
	/**
	 * Built from panelXs, columnWidths and rowWidths, so all three must stay declared above it.
	 * With the current values this gives {10, 150, 155, 175, 180, 256, 304}.
	 */
	private static int[] panelYs = {
		10, 10 + panelXs[4], 15 + panelXs[4], 35 + panelXs[4],
		40 + panelXs[4], 40 + panelXs[4] + columnWidths[3],
		40 + panelXs[4] + columnWidths[3] + rowWidths[2],
	};
	
	private static int[] barOffsets = {
			0, 0, 10, 60, 70, 130, 170
	};
	private static final int[] barRange = {
		7, 13, 25
	};
	private static final int[] markerOffsets = {
		5, 25
	};
	
	private static int[] boxEdges =
		{5, 130, 145, 150, 170, 175};
	private static int[] progressBounds =
		{5, 109, 119, 131, 141};
	private static int[] cursorOffsets =
		{5, 29, 44, 74, 84, 96};
	private static int[] iconEdges =
		{5, 55, 60, 72};
	private static int[] labelEdges =
		{60, 75, 95, 115};
	/**
	 * Parallel by index to menuChoices, with five rows each.
	 */
	private static String[] menuLabels = {"画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音", "画面回転"
	};
	
	/** 設定画面のボタンラベル */
	private static String[][] menuChoices = {
		{"描画優先", "速度優先"},
		{"高速", "普通"},
		new String[0],
		new String[0],
		{"自動", "固定"}
	};
	
	/**
	 * Holds the same codes as optionCodesB without its index 4 entry. This matches menuLabels,
	 * which lacks the "通貨単位" row of optionIdsB.
	 */
	private static int[] menuValues = {
		393216, 458752, 524288, 589824, 720896
	};
	
	private static boolean[] menuWrapFlags = {
		true, true, false, false, false, false
	};
	
	/**
	 * Rows with an empty choice array (BGM, 効果音) pair with a count of 6, and the others with 2.
	 * Keep this array aligned by index with menuLabels and menuChoices.
	 */
	private static int[] optionCountA = {2, 2, 6, 6, 2};
	
	private static String[] optionIdsB = {
		"画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音", "通貨単位", "画面回転"
	};
	private static String[][] optionChoices = {
		{"描画優先", "速度優先"},
		{"高速", "普通"},
		new String[0],
		new String[0],
		{"円", "ドル"},
		{"自動", "固定"}
	};
	
	private static int[] optionCodesB = {
		393216, 458752, 524288, 589824, 655360, 720896
	};
	
	private static boolean[] optionToggleB = {
		true, true, false, false, false, false
	};
	
	/**
	 * Parallel by index to optionIdsB, optionChoices, optionCodesB and optionToggleB. All five
	 * hold six entries, so a row added to one must be added to all.
	 */
	private static int[] optionCountB = {2, 2, 6, 6, 2, 2};
	private static int defaultPadding = 12;
	private static int[] rankBounds = {3, 6, 9, 12};
	/**
	 * These five tables and labels each hold three entries, so a new entry in one leaves the
	 * others a row short.
	 */
	private static final int[] cardSizes = {60, 60, 90};
	private static final int[] gapSizes = {8, 20, 8};
	private static final int[] rowGaps = {8, 6, 8};
	private static final int[] columnGaps = {12, 35, 8};
	private static final int[] pageCounts = {4, 1, 2};
	public static final String[] labels = {"縦", "横", "斜め"};
	private static final String[] labels2 = {"ｸﾞﾘｰﾝ", "ﾚｯﾄﾞ", "ﾋﾟﾝｸ", "ｲｴﾛｰ", "ﾊﾟｰﾌﾟﾙ", "ﾗｲﾄﾌﾞﾙｰ", "ﾌﾞﾙｰ", "ﾌﾞﾗｯｸ", "ﾎﾜｲﾄ"};
	private static final String[] menuLabels2 = {"…ｼｭｰﾄの成功率・パスの強さ", "…走るときの早さ", "…多くの場面でのﾌﾟﾚｰの精度", "…転倒しにくさ", "…ｺﾞｰﾙｷｰﾊﾟｰの能力"};
	
	/**
	 * Each string closes every <co=...> tag it opens, so no color tag spans two entries.
	 */
	private static final String[] modeLabels = {
		"選手の能力に応じてポジションの適正",
		"が<co=FF1800>FEDCBAのランク</co>で評価されます。",
		"<co=0A44FF>Aランク</co>に近いポジションほど実力が",
		"発揮されやすいです。",
		"<co=0FA5FB>ポジション配置の参考にしましょう。</co>"
	};
	
	/**
	 * This field and the two counters below are static, so every ClubScreen instance shares them
	 * and none is reset per screen.
	 */
	private static int modeIndex = 0;
	
	private static int randomOffsetB = 0;
	
	private static int cursorTick = 0;
	
	public static final int[][] buttonRects = {
		{ -20, -20, 40, 40 }, { -20, -20, 40, 40 }
	};
	
	private static int[] rateTable = {
		1500, 1000, 1000, 1500
	};
	
	private static int[][] weightTable = {
		{105, 85, 42}, {125, 91, 42}};
	/**
	 * These static work buffers are shared by all instances. Their length of 3 matches each row of
	 * weightTable.
	 */
	private static int[] scoreBuffer = new int[3];
	private static int[] countBuffer = new int[3];
	private static int[][] barStates = new int[10][10];
	private static int[] clearPointDurations = {
		75, 75, 45, 45, 65, 45, 65, 9999
	};
	private static int maxLevel = 12;

    public Unit unit;
    public int targetId;
    public int choice = -1;
    private int drawStage;
    private BattleBoard board;
    public int selectedIndex;
    private int cursorRow;
    public int savedRow;
    private int anchor;
    private String headerText;
    private TextBox panel;
    private int[][] entries;
    private String[] cellLabels;
    private int focusIndex2;
    private String footerText;
    private String[] parts;
    private int cursor;
    private Vector entries2;
    private Vector detailItems;
    private Unit currentPlayer;
    private Facility pendingAction;
    private Stage resourceLoader;
    private Mission pendingEntry;
    private int matchCount;
    private int companyId;
    private int cursorSlot;
    private int tabIndex;
    private ClubScreen parentScreen;
    private ClubScreen childScreen;
    private String title2;
    private int baseValue;
    private int[] codes;
    private String[] eventTitles;
    private int scrollOffset;
    private int animFrame;
    private int clearPointTick;
    private int clearPointIndex;
    private long bonusPoints;
    private long accumulatedScore;
    private int[][] gridCells;
    private Vector3[] sprites;
    private int[][] actorInfo;
    private int[] cardWeights;
    private int[] cooldowns;
    private int[][] cardPositions;
    private int[][] penalties;
    private int frameTick;
    public int scale;
    public int focusX = -1;
    public int elapsedFrames;
    public Facility2 currentEvent;
    /**
     * Starts as an empty string rather than null.
     */
    private String caption = "";
    private final int[] focusCoords = new int[] {13, 11, 10, 9, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0,
        1, 1, 2, 3, 3, 2, 2, 1, 1, 0, 0
    };
    private final int[] activeBounds = new int[] {0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7,
        7, 6, 5, 4, 3, 2, 1, 1, 1, 2, 3
    };
    public int kind;
    public int count;
    private final int borderColor = Color2.rgb(30, 30, 30);
    private final int cellHeight = Color2.rgb(204, 220, 228);
    private final int[] gridBounds = new int[] {5, 17};
    // Direction offsets: up, right, down, left
    private int[][] gridStates = new int[][] {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    private int fadeFrames;
    private Vector3 currentSprite = new Vector3();
    private final int fixedWidth = 14;
    private final int fixedHeight = 6;
    private int clearPointStage;
    private boolean active;
    public int mode;
    private int cursorIndex;
    public int countdown;
    private int baseX;
    private int baseY;
    public Player owner;
    private int frameTick2;

   public ClubScreen() {
      super(4);
      this.active = true;
   }

   public ClubScreen(int countdown) {
      super(4);
      this.mode = 33;
      this.cursorIndex = 0;
      this.active = true;
      this.countdown = countdown;
   }

   public ClubScreen(int mode, byte variant) {
      super(4);
      this.mode = mode;
      this.cursorIndex = 0;
      this.active = true;
      this.fadeFrames = 200;
   }

   public ClubScreen(int mode, int baseX, int baseY) {
      super(4);
      this.mode = mode;
      this.baseX = baseX;
      this.baseY = baseY;
      this.cursorIndex = 0;
      this.active = true;
   }

   public static ClubScreen forStage(int scale) {
      // Mode 18 through the byte constructor, which also starts fadeFrames at 200.
      ClubScreen form = new ClubScreen(18, (byte) 0);
      form.scale = scale;
      return form;
   }

   public static ClubScreen fromTable(int dataTableOne, String marquee) {
      BattleBoard boardThread = BattleBoard.getInstance();
      String str = AppData.labels2[dataTableOne];
      if (marquee != null) {
         str = StringUtil.format(str, marquee);
      }

      // The entry is tab separated: kind, targetId, baseValue, then one text page per remaining
      // field. It needs at least four fields, or the first page lookup fails.
      String[] parts = StringUtil.split(str, "\t", true, false);
      int kind = Integer.parseInt(parts[0]);
      int targetId = Integer.parseInt(parts[1]);
      // A targetId of -1 is only resolved for kind 3, where it becomes the board depth. Other
      // kinds keep -1.
      if (targetId == -1) {
         switch (kind) {
            case 3:
               targetId = boardThread.depth;
         }
      }

      ClubScreen form = new ClubScreen();
      form.title2 = marquee;
      form.mode = 0;
      form.baseX = 0;
      form.baseY = 0;
      form.cursorIndex = 0;
      form.kind = kind;
      form.targetId = targetId;
      form.baseValue = Integer.parseInt(parts[2]);
      // The pages are the fields after the three numeric ones. The cursor starts on the first
      // page.
      form.parts = new String[parts.length - 3];
      System.arraycopy(parts, 3, form.parts, 0, parts.length - 3);
      form.cursor = 0;
      form.panel = new TextBox();
      form.panel.setSize(172.0F, 60.0F);
      form.panel.prepare();
      form.panel.setColor(Color2.rgb(37, 35, 54));
      form.panel.setPadding(4);
      form.panel.setText(form.parts[form.cursor]);
      return form;
   }

   public static ClubScreen fromRecords(String marqueeTitle, String dataTableTwo, int which) {
      // Values 49 to 52 index rateTable 0 to 3, so rateTable needs at least four entries.
      if (which == 49 || which == 50 || which == 51 || which == 52) {
         dataTableTwo = StringUtil.format(marqueeTitle, formatCurrency("万円", (long) rateTable[which - 49]));
      } else {
         dataTableTwo = StringUtil.format(marqueeTitle, dataTableTwo);
      }

      String[] parts = StringUtil.split(dataTableTwo, "\t", true, false);
      ClubScreen form = new ClubScreen();
      form.codes = new int[parts.length];
      form.eventTitles = new String[parts.length];

      for (int i = 0; i < parts.length; i++) {
         // Each tab field must contain a code and a title joined by '&'. The code must parse as an
         // int.
         String[] pair = StringUtil.split(parts[i], "&", false, false);
         form.codes[i] = Integer.parseInt(pair[0]);
         form.eventTitles[i] = pair[1];
      }

      form.mode = 13;
      form.baseX = 0;
      form.baseY = 0;
      form.cursorIndex = 0;
      return form;
   }

   private static void computeSlot(int idx, int mode, int match) {
      int rate;
      if (mode == 3) {
         // Mode 3 uses the raw sum of fields 1 and 6. Every other mode passes it through
         // Facility2.adjust first.
         rate = barStates[idx][1] + barStates[idx][6];
      } else {
         rate = Facility2.scaleRate(barStates[idx][1] + barStates[idx][6], mode);
      }

      // Field 9 holds the margin over match. A result below zero means match was not reached.
      barStates[idx][9] = rate - match;
   }

   private static void computeCurve(int startAmp, int period, int f_x, int length) {
      // For a non-negative startAmp, i runs from -period/2 up to length + period/2 - 1. For
      // example, startAmp 50, period 10 and length 20 give 50 % 30 - 5 = 15.
      int i = startAmp % (length + period) - period / 2;
      float k = Geometry.stepOffset(f_x, length / 2);
      float k2 = Geometry.decayFactor(f_x, length / 2);
      // The result goes into the shared countBuffer, not a return value. Index 1 holds the offset
      // and index 0 a flag derived from it.
      countBuffer[1] = (int) ((i + 1) * (k2 * i) / 2.0F + k * i);
      // Positive offsets are clamped to 0, so index 1 is never above zero.
      if (countBuffer[1] > 0) {
         countBuffer[1] = 0;
      }

      // The flag is 3 only while the offset is below zero, and 0 otherwise.
      if (countBuffer[1] < 0) {
         countBuffer[0] = 3;
      } else {
         countBuffer[0] = 0;
      }
   }

   /**
    * Fields 1, 2 and 6 must be stored before field 7, because field 7 is computed from them.
    */
   private static void initSlot(int idx, int first, int base, int level, int bonus) {
      barStates[idx][0] = first;
      barStates[idx][1] = base;
      barStates[idx][2] = level;
      barStates[idx][6] = bonus;
      barStates[idx][5] = 0;
      barStates[idx][7] = AppData.min(barStates[idx][1] + barStates[idx][6], barStates[idx][2]);
   }

   // Draws the dimmed overlay with the bus boarding animation.
   public static void drawHeader(Color2 canvas, int w) {
      GaugeBar menu = GaugeBar.getInstance();
      // As w goes from 0 to 100, the overlay alpha goes from 0 to 180.
      canvas.setColor(Color2.rgba(0, 0, 0, Geometry.interpolate(w, 0, 100, 0, 180, true)));
      // The translation is saved and the origin reset so the fill covers the whole screen. It is
      // then restored for the caller's later draws.
      int xp = canvas.getTranslateX();
      int yp = canvas.getTranslateY();
      canvas.translate(0, 0);
      canvas.fillRect(0.0F, 0.0F, menu.getFillPercent(), menu.getSecondPercent());
      canvas.translate(xp, yp);
      AppData data = AppData.getInstance();
      BattleBoard boardThread = BattleBoard.getInstance();
      data.drawDialogBox(canvas, 190, 106, 7, "\u30d0\u30b9\u306b\u4e57\u308a\u8fbc\u307f\u4e2d", -15);
      data.drawFrame(canvas, 30, 84, 209, 155);
      canvas.setClip(32.0F, 91.0F, 175.0F, 72.0F);

      int y;
      for (y = 0; y < 3; y++) {
         canvas.drawImage(data.fontNormal.images[184], 0 + y * 80, 97.0F);
      }

      canvas.resetClip();
      // Cycles through 0 to 3, advancing every 4 ticks. For example, w = 21 gives 5 / 4 = 1.
      int facex = w % 16 / 4;

      AppData.drawSpriteRow(canvas, 165, 158, data.fontNormal.sprites[46], data.fontNormal.images[50], 1);
      canvas.setClip(32.0F, 74.0F, 179.0F, 126.0F);

      for (y = 0; y < boardThread.roster.size(); y++) {
         Player ratio = (Player) boardThread.roster.elementAt(y);
         // Each player trails the previous one by 15 px, and the line moves 2 px per tick. For
         // example, w = 30 and y = 2 give 55.
         int x = 25 - y * 15 + w * 2;
         // Players outside 25 to 165 are skipped.
         if (x >= 25 && x <= 165) {
            boardThread.setCameraDefault(0, boardThread.draws, ratio.number, facex, 1);
            boardThread.drawUnit(canvas, x, 162);
         }
      }

      canvas.resetClip();
   }

   public static void drawCounter(Color2 canvas, int y, int counter) {
      AppData data = AppData.getInstance();
      canvas.getFont().stringWidth("" + counter);
      data.drawNumberAligned(canvas, 35, counter, 84, y, 0, 1);
      AppData.drawSpriteRow(canvas, 71, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 16);
   }

   public static void drawValue(Color2 canvas, int x, int y, int value) {
      drawNumber(canvas, 35, x, y, value, 4);
   }

   private static void drawNumber(Color2 canvas, int font, int x, int y, int value, int align) {
      AppData data = AppData.getInstance();
      int w0 = canvas.getFont().stringWidth("" + value);
      // Total width is w0 * 8 / 6 + 10. For example, w0 = 12 gives 16 + 8 + 2 = 26.
      int w1 = w0 * 8 / 6 + 8;
      w1 += 2;
      // Align 1 starts at x, align 2 centres on x, and align 4 ends at x. Any other align draws
      // nothing.
      if (align == 1) {
         if (value >= 0) {
            data.drawNumber(canvas, font, (long) value, x + 10, y, 1);
            AppData.drawSpriteRow(canvas, x, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 14);
         } else {
            // Negative values are drawn as their magnitude in font 91, with sprite frame 15 in
            // place of 14.
            data.drawNumber(canvas, 91, (long) -value, x + 10, y, 1);
            AppData.drawSpriteRow(canvas, x, y, data.fontNormal.sprites[91], data.fontNormal.images[109], 15);
         }
      } else if (align == 2) {
         if (value >= 0) {
            data.drawNumber(canvas, font, (long) value, x - w1 / 2 + 10, y, 1);
            AppData.drawSpriteRow(canvas, x - w1 / 2, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 14);
         } else {
            data.drawNumber(canvas, 91, (long) -value, x - w1 / 2 + 10, y, 1);
            AppData.drawSpriteRow(canvas, x - w1 / 2, y, data.fontNormal.sprites[91], data.fontNormal.images[109], 15);
         }
      } else if (align == 4) {
         if (value >= 0) {
            data.drawNumber(canvas, font, (long) value, x, y, 4);
            AppData.drawSpriteRow(canvas, x - w1, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 14);
         } else {
            data.drawNumber(canvas, 91, (long) -value, x, y, 4);
            // The negative sprite sits 7 px further right than the positive one.
            AppData.drawSpriteRow(canvas, x - w1 + 7, y, data.fontNormal.sprites[91], data.fontNormal.images[109], 15);
         }
      }
   }

   public static void drawIcon(Color2 canvas, int imageIndex, int type, int base, int anim, int x, int y) {
      // Type 2 alternates between base + 4 and base + 6 every 6 anim ticks. Unknown types use
      // frame 0 and ignore base.
      int frame = type == 0 ? base + 0 :
            (type == 1 ? base + 2 :
            (type == 2 ? anim % 12 / 6 * 2 + 4 + base :
            0));
      AppData data = AppData.getInstance();
      AppData.drawSpriteRow(canvas, x, y, data.fontNormal.sprites[96], data.fontNormal.images[imageIndex], frame);
   }

   private static void drawLabel(Color2 canvas, String bubbleLabel) {
      int w = canvas.getFont().stringWidth(bubbleLabel);
      AppData data = AppData.getInstance();
      canvas.setColor(COLOR_HIGHLIGHT2);
      // The bubble is the text width plus 16, centred on x = 120. Its tail sprite sits 4 px left
      // of the bubble.
      canvas.fillRect(120 - (w + 16) / 2, 157.0F, w + 16, 16.0F);
      canvas.setColor(textColor);
      canvas.drawString(bubbleLabel, 120.0F, 159.0F, 2);
      data.fontNormal.sprites[60].draw(canvas, 120 - (w + 16) / 2 - 4, 166.0F, data.fontNormal.images);
   }

   private void drawTitledLabel(Color2 canvas, String bubbleLabel, int x, int y, int anim) {
      drawBubble(canvas, bubbleLabel, x, y, anim, textColor);
   }

	private void addEntry(int id) {
		// Each new entry starts as {id, 1}. A null list is treated as empty and grows by one copy
		// per call.
		int[] entry = { id, 1 };
		if (entries == null)
			entries = new int[0][];
		int[][] list = new int[entries.length + 1][];
		if (entries.length > 0)
			System.arraycopy(entries, 0, list, 0, entries.length);
		list[list.length - 1] = entry;
		entries = list;
	}

	public static void drawSmallIcon(Color2 g, int x, int y, int id) {
		AppData data = AppData.getInstance();
		AppData.drawSpriteRow(g, x, y, data.fontNormal.sprites[98],
				data.fontNormal.images[181], (id % 12) / 6);
	}

	private void drawIcon(Color2 g, int index, int y) {
		// The sheet is 10 cells of 16 px per row. Index 23 reads from (48, 32).
		g.drawRegion(game.fontNormal.images[98], 24, y, index % 10 * 16,
				index / 10 * 16, 16, 16);
	}

	private void drawAltIcon(Color2 g, int index, int y) {
		g.drawRegion(game.fontNormal.images[173], 23, y, index % 10 * 16,
				index / 10 * 16, 16, 16);
	}

	private void drawBubble(Color2 g, String label, int x, int y,
			int extraWidth, int style) {
		g.setColor(style);
		// -1 selects the fixed 72 px bubble with an outlined label.
		if (extraWidth == -1) {
			g.drawRegion(game.fontNormal.images[130], x - 36, y - 9,
					0, 0, 72, 18);
			g.drawStringOutlined(label, x, y, 34);
			g.drawRegion(game.fontNormal.images[130], x - 1, y + 7,
					72, 0, 5, 5);
		} else {
			// Side caps are 6 px each. Up to 72 px the middle is one piece of box - 12. Wider
			// boxes reuse the 60 px middle strip twice. For example, extraWidth 100 gives box 112,
			// drawn as a 60 px piece and then a 40 px piece.
			int box = extraWidth + 12;
			if (box < 72) {
				g.drawRegion(game.fontNormal.images[130], x - box / 2 + 6, y - 9,
						6, 0, box - 12, 18);
			} else {
				g.drawRegion(game.fontNormal.images[130], x - box / 2 + 6, y - 9,
						6, 0, 60, 18);
				g.drawRegion(game.fontNormal.images[130], x - box / 2 + 6 + 60, y - 9,
						6, 0, box - 12 - 60, 18);
			}
			g.drawRegion(game.fontNormal.images[130], x - box / 2, y - 9,
					0, 0, 6, 18);
			g.drawRegion(game.fontNormal.images[130], box / 2 + x - 6, y - 9,
					6 + 60, 0, 6, 18);
			g.drawRegion(game.fontNormal.images[130], x - 1, y + 7,
					72, 0, 5, 5);
			g.drawString(label, x, y, 34);
		}
	}

	private static void drawRow(Color2 g, int x, int y, int damage) {
		// The sign picks frame 14 or frame 15. The icon count is |damage|, spaced 9 px apart. Zero
		// draws nothing.
		if (damage == 0)
			return;
		final AppData data = AppData.getInstance();
		if (damage >= 0)
			for (int i = 0; i < damage; i++) {
				AppData.drawSpriteRow(g, x + i * 9, y, data.fontNormal.sprites[35],
						data.fontNormal.images[103], 14);
			}
		else {
			damage = -damage;
			for (int i = 0; i < damage; i++) {
				AppData.drawSpriteRow(g, x + i * 9, y, data.fontNormal.sprites[35],
						data.fontNormal.images[103], 15);
			}
		}
	}

	// Fills countBuffer with the pose values for the given frame and motion kind.
	private static void rollStats(int roll, int kind) {
		// Only writes into countBuffer, so it must be allocated first. out[0] is a motion group,
		// out[1] a vertical offset (never positive) and out[2] a frame index. The default case
		// resets only out[1].
		final int[] out = countBuffer;
		switch (kind) {
		case 0:
			out[0] = 1;
			int phase = roll
					% Soldier.walkCycle[Soldier.walkCycle.length - 1];
			if (phase < Soldier.walkCycle[0])
				out[2] = 0;
			else if (phase < Soldier.walkCycle[1])
				out[2] = 1;
			else if (phase < Soldier.walkCycle[2])
				out[2] = 2;
			out[1] = 0;
			break;
		case 1:
			out[0] = 10;
			// Gives frame 0 to 3, each held for cellSize ticks. For example, with cellSize 5 and
			// roll 17: 17 % 20 = 17, and 17 / 5 = 3.
			out[2] = roll % (Soldier.cellSize * 4)
					/ Soldier.cellSize;
			out[1] = 0;
			break;
		case 3:
			out[0] = 4;
			// Alternates frames 0 and 1 every 6 ticks, the same rule as drawSmallIcon.
			out[2] = (roll
					% 12) / 6;
			out[1] = 0;
			break;
		case 2:
			// eye runs from -3 to 16 over a 20-tick loop.
			int eye = roll % 20 -
					3;
			float acceleration = Geometry.stepOffset(-10, 7);
			float peak = Geometry.decayFactor(-10, 7);
			// Linear term plus an arithmetic-series term, a * n + p * n(n+1)/2, giving the offset
			// after n steps.
			out[1] = (int) (acceleration
					* eye
					+ peak * eye
					* (eye + 1) / 2.0f);
			// Clamped so the offset never goes positive. Only a strictly negative offset selects
			// group 2.
			if (out[1] > 0)
				out[1] = 0;
			if (out[1] < 0) {
				out[0] = 2;
			} else {
				out[0] = 0;
			}
			out[2] = 0;
			if (out[0] == 2) {
				if (eye >= 7)
					out[2] = 1;
			}
			break;
		default:
			out[1] = 0;
		}
	}

	/**
	 * リソースと文字列からダイアログ画面を生成し返す
	 */
	public static ClubScreen createFromSlot(int resource, String key) {
		AppData data = AppData.getInstance();
		// A null key falls back to the first saved name.
		if (key == null)
			key = data.saveState.texts[0];
		String text = StringUtil.format(data.newsBodies[resource], key);
		ClubScreen screen = new ClubScreen();
		screen.mode = 17;
		screen.baseX = 0;
		screen.baseY = 0;
		screen.cursorIndex = 0;
		screen.headerText = data.newsTitles[resource];
		screen.footerText = text;
		TextBox d = screen.panel = new TextBox();
		d.setSize(159.0f, 106.0f);
		d.setColor(Color2.rgb(37, 35, 54));
		d.setPadding(6);
		d.setText(text);
		d.layout();
		screen.tabIndex = 0;
		// Converts text height into 18 px lines, then rounds up to pages of 6 lines. For example,
		// height 200 gives 206 / 18 = 11 lines, and (11 + 5) / 6 = 2. This must follow layout().
		screen.cursorSlot = ((d.getHeight() + 6) / 18 + 5) / 6;
		return screen;
	}

	public static ClubScreen createWithText(String text, String title) {
		ClubScreen screen = new ClubScreen();
		screen.mode = 1;
		screen.setContent(text, title);
		return screen;
	}

	public static ClubScreen createWithTitle(String title) {
		return createWithText(title, "");
	}

	public static ClubScreen createFromTabbed(String text) {
		AppData.getInstance();
		ClubScreen screen = new ClubScreen();
		screen.title2 = null;
		screen.mode = 0;
		screen.baseX = 0;
		screen.baseY = 0;
		screen.cursorIndex = 0;
		screen.targetId = 0;
		screen.baseValue = -1;
		// The panel still receives the whole text, tabs included. parts holds the tab-separated
		// pieces.
		screen.parts = StringUtil.split(text, "\t", true, false);
		screen.cursor = 0;
		int width = 172,
				height = 60;
		TextBox panel = screen.panel = new TextBox();
		panel.setSize(width, height);
		panel.setCentered();
		panel.setColor(Color2.rgb(7, 7, 7));
		panel.setPadding(4);
		panel.setText(text);
		return screen;
	}

	public static void drawBackdrop(Color2 g) {
		final GaugeBar scan = GaugeBar.getInstance();
		// Fills in screen coordinates, then puts the caller's origin back.
		int x = g.getTranslateX(), y = g.getTranslateY();
		g.translate(0, 0);
		g.setColor(Color2.rgba(0, 0, 0, 180));
		g.fillRect(0, 0, scan.getFillPercent(), scan.getSecondPercent());
		g.translate(x, y);
	}

	public static void drawPanel(Color2 g, int progress) {
		final GaugeBar scan = GaugeBar.getInstance();
		int x = g.getTranslateX(), y = g.getTranslateY();
		g.translate(0, 0);
		g.setColor(Color2.rgba(0, 0, 0, 180));
		g.fillRect(0, 0, scan.getFillPercent(),
				scan.getSecondPercent());
		g.translate(x, y);
		final AppData data = AppData.getInstance();
		final BattleBoard board = BattleBoard.getInstance();
		Area p1 = data.teams[board.battleState.selected[0]], p2 = data.teams[board.battleState.selected[1]];
		int phase = board.getPhase();
		// Only phases 0 and 1 draw a title. In other phases the status rows show gauge instead of
		// league rank.
		if (phase == 0) {
			data.textManager.drawTitle(g,
					25, 120);
		} else if (phase == 1) {
			Stage m = data.questMatches[board.lastIndex];
			StageController.drawGauge(g, 9, 1, 120);
			g.setColor(Color2.rgb(0xFF, 0xFF, 0xFF));
			// The tab-joined pair feeds <0> and <1>. The round shown is columns + 1.
			String topText = m.title + "\t"
					+ (board.columns + 1);
			topText = localizeArgs("<0>  <1>回戦", topText);
			g.drawString(topText, 120, 12, 2);
			data.textManager.drawTitle(g, 32, 120);
		}
		g.setColor(Color2.rgb(0x00, 0xa2, 0x23));
		g.fillRect(4, 61, 232, 17);
		g.setColor(Color2.rgb(0x03, 0x3b, 0x3f));
		g.drawLine(3, 61, 3, 77);
		g.drawLine(236, 61, 236, 77);
		g.drawLine(3, 60, 236, 60);
		AppData.drawSpriteRow(g, 7, 65, data.fontNormal.sprites[28],
				data.fontNormal.images[33], p1.width);
		AppData.drawSpriteRow(g, 221,
				65, data.fontNormal.sprites[28], data.fontNormal.images[33], p2.width);
		g.setColor(Color2.rgb(0xFF, 0xFF, 0xFF));
		g.drawString(p1.name, 65, 64, 2);
		g.drawString(p2.name, 177, 64, 2);
		g.drawImage(data.fontNormal.images[58], 112, 65);
		int first = board.battleState.matchMode == 1 ? 1 : 0;
		AppData.drawSpriteRow(g, 2, 51, data.fontNormal.sprites[51],
				data.fontNormal.images[60], first);
		AppData.drawSpriteRow(g, 215, 51,
				data.fontNormal.sprites[51], data.fontNormal.images[60], 1 - first);
		for (int i = 0; i < 3; i++) {
			g.drawImage(data.fontNormal.images[184], i * 80, 93);
		}
		int cId, strength;
		if (board.battleState.matchMode == 0) {
			strength = p1.strength;
			cId = 57;
		} else {
			strength = p2.strength;
			cId = 183;
		}
		AppData.drawSpriteRow(g, cId, 147,
				data.fontNormal.sprites[101 + strength],
				data.fontNormal.images[185 + strength], 0);
		// Toggles between pose 0 and pose 4 every 5 progress ticks.
		boolean flag = ((progress % 10) / 5) == 0;
		for (int i = 0; i < 3; i++) {
			if (flag)
				board.setCameraDefault(0, p1.height,
						p1.bonuses[i], 0, 1);
			else
				board.setCameraDefault(4, p1.height,
						p1.bonuses[i], 0, 1);
			board.drawUnit(g, i * 20 + 37,
					156);
		}
		for (int i = 0; i < 3; i++) {
			if (flag)
				board.setCameraDefault(0, p2.height,
						p2.bonuses[i], 0, 2);
			else
				board.setCameraDefault(4, p2.height,
						p2.bonuses[i], 0, 2);
			board.drawUnit(g, i * 20 + 163, 156);
		}
		// status panel bg
		for (int i = 0; i < 2; i++) {
			int u = i == 1 ? 129 : 4, y2 = 174;
			Area p = i == 0 ? p1 : i == 1 ? p2 : null;
			g.setColor(Color2.rgb(0x00, 0x7c, 0x1b));
			g.fillRect(u, y2, 107, 18 - 1);
			g.setColor(Color2.rgb(0x00, 0xa2, 0x23));
			g.fillRect(u, y2 + 17, 107, 18 - 1);
			g.setColor(Color2.rgb(0x00, 0x7c, 0x1b));
			g.fillRect(u, y2 + 34, 107, 18 - 1);
			g.setColor(Color2.rgb(0x03, 0x3b, 0x3f));
			g.drawLine(u - 1, y2, u - 1, y2 + 51);
			g.drawLine(u + 107, y2, u + 107, y2 + 51);
			g.drawLine(u - 1, y2 + 51, u + 107, y2 + 51);
			if (phase == 0) {
				int b3 = p.id;
				int[] info = board.findSlotRow(b3);
				if (ArrayUtil.isDefaultLayout()) {
					g.setColor(Color2.rgb(0xFF, 0xFF, 0xFF));
					g.drawString("ﾘｰｸﾞ", u + 19, 177);
					data.drawNumber(g, 30, info[7], u + 77, 177, 4);
					g.setColor(Color2.rgb(0xFF, 0xFF, 0x00));
					g.drawString("位", u + 79, 177);
				}else{
					g.setColor(Color2.rgb(0xFF, 0xFF, 0xFF));
					g.drawString("ﾘｰｸﾞ", u + 9, 177);
					g.setColor(Color2.rgb(0xFF, 0xFF, 0x00));
					saveState(g, 10);
					g.drawString("位", u + 77 - 30 + 6, 179);
					restoreState(g);
					data.drawNumber(g, 30, info[7], u + 77 + 9
							+ 3, 177, 2);
				}
			} else {
				int score = p.gauge;
				g.setColor(Color2.rgb(0xFF, 0xFF, 0xFF));
				saveState(g, 10);
				if(ArrayUtil.isDefaultLayout()){
					g.drawString("ﾁｰﾑ評価", u + 19, 177);
				}else{
					g.drawString("ﾁｰﾑ評価", u + 19 - 6, 178);
				}
				restoreState(g);
				if(ArrayUtil.isDefaultLayout()){
					data.drawNumber(g, 30, score, u
							+ 77 + 2, 177, 2);
				}else{
					data.drawNumber(g, 30, score, u
							+ 77 + 2 + 1, 177, 2);
				}
			}
			g.drawImage(data.fontNormal.images[57], u + 37, 195);
			int rank = BattleBoard.findLevelIndex(p.gauge);
			data.drawNumber(g, 35, rank + 1, u + 53 + 2, 196, 1);
			g.setColor(Color2.rgb(0xFF, 0xFF, 0xFF));
			g.drawString(BattleBoard.rankNames[rank], u + 53, 211, 2);
		}
	}

	private static void drawCaption(Color2 g, String text, int x, int y,
			boolean doHighlight, boolean doIcon) {
		final int width = g.getFont().stringWidth(text);
		AppData data = AppData.getInstance();
		if (doHighlight) {
			g.setColor(COLOR_HIGHLIGHT2);
			// The highlight pads the text by 8 px on each side. The icon sits 4 px left of that
			// box.
			g.fillRect(x - (width + 16) / 2, y, width + 16, 16);
		}
		g.setColor(textColor);
		g.drawString(text, x, y + 2, 2);
		if (doIcon) {
			final Event part = data.fontNormal.sprites[60];
			part.draw(g, x - (width + 16) / 2 - 4, y + 9,
					data.fontNormal.images);
		}
	}

	public static void restoreState(Color2 g) {
		if (ArrayUtil.isFontScalable()) {
			g.getFont().setSize(maxLevel);
		}
	}

	/**
	 * Only one size is kept in maxLevel. Each saveState must be matched by restoreState before the
	 * next saveState, or the earlier size is lost. Both do nothing unless the font is scalable.
	 */
	public static void saveState(Color2 g, int size) {
		if (ArrayUtil.isFontScalable()) {
			maxLevel = g.getFont().getSize();
			g.getFont().setSize(size);
		}
	}

	private static void resetSlot(int start) {
		computeCurve(start, 6, -10, 14);
	}

    /**
     * Draws the screen for the current mode: 30 is player details, 32 the two explanation pages,
     * 33 the standings and scorer tabs, 34 the league overview and 35 the entry confirmation. Mode
     * 36 draws nothing here, and every other mode falls through to drawMode.
     */
    private void drawScreen(Color2 graphics) {

        if (mode == 30) { // player details
            this.game.drawTitleWindow(graphics, 228, 176, "選手情報");
            this.game.drawFrame(graphics, 12, 69, 227, 190);
            Player player = owner;
            String s = (new StringBuilder()).append(player.name).append(" ").append(player.kana).toString();
            graphics.setColor(textColor);
            graphics.drawString(s, 120F, 65F, 2);
            // The name string is centred at x=120, so its left edge is 120 minus half its width.
            // The level sprite row sits 27 pixels further left than that edge.
            AppData.drawSpriteRow(graphics, 120 - graphics.getFont().stringWidth(s) / 2 - 27, 65, this.game.fontNormal.sprites[47], this.game.fontNormal.images[51], player.level);
            graphics.drawRegion(this.game.fontNormal.images[162], 16F, 85F, 0, 16, 122, 64);
            graphics.setColor(Color2.rgb(144, 165, 163));
            graphics.drawRect(16F, 85F, 121F, 63F);
            // Only players in the first 11 roster slots get this overlay image. indexOf returns -1
            // for a player not in the roster, which also passes this test.
            if (board.roster.indexOf(player) < 11) {
                graphics.drawImage(this.game.fontNormal.images[124], 16F, 83F);
            }
            // frame cycles 0 to 3 and holds each value for 4 ticks. For example, tick 13 gives 13
            // % 16 / 4 = 3.
            int frame = frameTick % 16 / 4;
            board.setCameraDefault(0, board.draws, player.number, frame, 1);
            board.drawUnit(graphics, 77, 125);
            graphics.setColor(Color2.rgb(29, 108, 1));
            graphics.drawLine(86F, 124F, 86F, 108F); // left edge of the gauge
            graphics.drawLine(89F, 124F, 89F, 108F); // right edge of the gauge
            // morale2 is mapped from 0..10000 onto 0..17 pixels, the height of the bar between the
            // two edge lines, which run from y=108 to y=124. For example, 5000 lands near the
            // middle.
            int gauge = Geometry.interpolate(player.morale2, 0, 10000, 0, 17, true);
            graphics.setColor(Color2.rgb(244, 216, 93)); // gauge fill
            // The fill grows upward from y=124: it spans rows 125-gauge through 124. The
            // background at 65 covers 108 through 124-gauge, so the two always tile the 17 rows
            // exactly. With gauge 0 the fill has height 0 and the background covers everything.
            graphics.fillRect(87F, 124 - (gauge - 1), 2.0F, gauge);
            graphics.setColor(Color2.rgb(60, 42, 16)); // gauge background
            graphics.fillRect(87F, 108F, 2.0F, 17 - gauge);
                if(ArrayUtil.isWideScreen()){
                    drawCell(graphics, player.age, 149, 85);
                    graphics.setColor(textColor);
                    graphics.drawString(Player.tagNames[player.age], 221F, 87F, 4);
                }
                else{
                    drawCell(graphics, player.age, 146, 85);
                    graphics.setColor(textColor);
                    saveState(graphics, 10);
                    graphics.drawString(Player.tagNames[player.age], 162F, 88F, 1);
                    restoreState(graphics);
                }

                graphics.setColor(COLOR_HIGHLIGHT);
                // Each saveState is paired with restoreState, so the state changed for these
                // labels does not carry into later drawing.
                saveState(graphics, 10);
                graphics.drawString("給料", 143F, 105F);
                restoreState(graphics);
                graphics.setColor(textColor);
                graphics.drawString(formatCurrency("万", player.effectiveLevel()), 221F, 105F, 4);

                graphics.setColor(COLOR_HIGHLIGHT);
                saveState(graphics, 10);
                graphics.drawString("人気", 143F, 123F);
                restoreState(graphics);
                graphics.setColor(textColor);
                if(ArrayUtil.isCompact()) {
                    graphics.drawString((new StringBuilder()).append(player.fitness).toString(), 221F, 123F, 4);
                } else {
                    graphics.drawString((new StringBuilder()).append(player.fitness).toString(), 209F, 123F, 4);
                }
            graphics.setColor(Color2.rgb(221, 251, 219));
            graphics.fillRect(16F, 155F, 124F, 23F);
            graphics.drawImage(this.game.fontNormal.images[126], 31F, 160F);
            this.game.drawNumber(graphics, 79, player.fatigue, 59, 157, 2);
            graphics.drawRegion(this.game.fontNormal.images[118], 22F, 172F, 1, 0, 52, 5);
            int maxRest = Player.experienceCost(player.fatigue);
            int restBar = Geometry.interpolate(player.rest, 0, maxRest, 0, 50, true);
            graphics.drawRegion(this.game.fontNormal.images[118], 23F, 173F, 2, 5, restBar, 3);
            if(ArrayUtil.isCompact()) {
                graphics.drawImage(this.game.fontNormal.images[115], 107F, 157F);
            } else {
                graphics.drawImage(this.game.fontNormal.images[115], 103F, 157F);
            }
            AppData.drawSpriteRow(graphics, 85, 157, this.game.fontNormal.sprites[76], this.game.fontNormal.images[117], 0);
            this.game.drawNumber(graphics, 78, maxRest - player.rest, 126, 166, 4);

        // The four position cells are 31 pixels apart from x=15. The label is inset 4 pixels and
        // the rating sprites 23 pixels.
        for (int pos = 0; pos < 4; pos++) {
            graphics.drawImage(this.game.fontNormal.images[123], pos * 31 + 15, 180F);
            graphics.setColor(textColor);
            saveState(graphics, 8);
                if(ArrayUtil.isCompact()) {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 15 + 4, 186F);
                } else {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 15 + 4, 184F);
                }
            restoreState(graphics);
            int rating = Player.rating(pos, player);
            AppData.drawSpriteRow(graphics, pos * 31 + 15 + 23, 195, this.game.fontNormal.sprites[65], this.game.fontNormal.images[75], rating);
        }
        graphics.setColor(Color2.rgb(214, 236, 244));
        graphics.drawRect(141F, 140F, 83F, 56F);
        int iconOffsets[] = {
            8, 11, 13, 9, 11 };
        // iconOffsets holds five entries indexed by style, and the colour chain below covers
        // styles 0 to 4. More than five styles would overflow iconOffsets.
        for (int style = 0; style < Player.styleNames.length; style++) {
            // Rows start 11 pixels apart but are 12 high, so adjacent outlines share a line. The
            // last row is 13 high so that, with five styles, its outline ends at y=196, where the
            // outer frame at 126 ends (140+56).
            int rowY = style * 11 + 140;
            int rowHeight = 12;
            if (style == Player.styleNames.length - 1) {
                rowHeight = 13;
            }
            graphics.setColor(Color2.rgb(214, 236, 244));
            graphics.drawRect(141F, rowY, 30F, rowHeight - 1);
            graphics.setColor(Color2.rgb(255, 255, 223));
            graphics.fillRect(142F, rowY + 1, 29F, rowHeight - 2);
            AppData.drawSpriteRow(graphics, 156 - iconOffsets[style], rowY - 1, this.game.fontNormal.sprites[75], this.game.fontNormal.images[122], style);
            graphics.setColor(Color2.rgb(108, 94, 86));
            graphics.drawRect(172F, rowY + 1, 51F, 10F);
            graphics.setColor(Color2.rgb(57, 57, 70));
            graphics.fillRect(173F, rowY + 1 + 1, 50F, 9F);
            // The result is used as a pixel width, matching the 50-pixel fill area that starts at
            // x=173.
            int barWidth = Player.scaleRecovery(player.fatigueLevels[style], 50);
            if (style == 0) {
                graphics.setColor(Color2.rgb(252, 54, 0));
            } else if (style == 1) {
                graphics.setColor(Color2.rgb(84, 188, 255));
            } else if (style == 2) {
                graphics.setColor(Color2.rgb(103, 255, 121));
            } else if (style == 3) {
                graphics.setColor(Color2.rgb(248, 248, 248));
            } else if (style == 4) {
                graphics.setColor(Color2.rgb(255, 251, 0));
            }
            graphics.fillRect(173F, rowY + 2, barWidth, 9F);
        }

        graphics.setColor(textColor);
        graphics.drawString(localizeWithInt("出場　<0>試合", player.injuryDays), 120F, 204F, 2);
        GaugeBar.newStatusBar();
        } else 
        if (mode == 32) {
            // cursorIndex is the zero-based page, shown as 1 or 2 of 2.
            this.game.drawTitleWindow(graphics, 228, 176, localizeWithInt("説明 <0>/2", cursorIndex+1));
            this.game.drawFrame(graphics, 12, 69, 227, 190);
            // frameTick % 20 / 5 runs 0 to 3. The left arrow moves left as the right arrow moves
            // right, so the pair pulses outward symmetrically.
            GaugeBar.placeItemAt(graphics, 44 - frameTick % 20 / 5, 51, this.game.fontNormal.sprites[24], 0, 16);
            GaugeBar.placeItemAt(graphics, frameTick % 20 / 5 + 193, 51, this.game.fontNormal.sprites[24], 1, 18);
            graphics.setColor(textColor);
            if (cursorIndex == 0) {
                graphics.drawString("選手のパラメータについて", 120F, 64F, 2);
                
            } else
            if (cursorIndex == 1) {
                graphics.drawString("ポジション評価について", 120F, 64F, 2);
                
            }
            if (cursorIndex == 0) {
                for (int row = 0; row < menuLabels2.length; row++) {
                    int rowY = row * 24 + 84;
                    AppData.drawSpriteRow(graphics, 16, rowY, this.game.fontNormal.sprites[74], this.game.fontNormal.images[121], row);
                    AppData.drawSpriteRow(graphics, 32, rowY, this.game.fontNormal.sprites[75], this.game.fontNormal.images[122], row);
                    graphics.setColor(textColor);
                    saveState(graphics, 10);
                if (ArrayUtil.isCompact()) {
                    graphics.drawString(menuLabels2[row], 66F, rowY + 2 + 1);
                } else {
                    graphics.drawString(menuLabels2[row], 66F, rowY + 2);
                }
                    restoreState(graphics);
                    
                    // separator below every row but the last
                    if (row != menuLabels2.length - 1 )
                    {
                        graphics.setColor(Color2.rgb(222, 234, 225));
                        graphics.drawLine(13F, rowY + 20, 213F, rowY + 20);
                    }

                }
            } else { // second part of the explanation
                // ratings[3] is never assigned and keeps Java's default 0. The four sample ratings
                // shown are 9, 4, 1 and 0.
                int ratings[] = new int[4];
                
                ratings[0] = 9;
                ratings[1] = 4;
                ratings[2] = 1;

                for (int pos = 0; pos < 4; pos++) {
                    graphics.drawImage(this.game.fontNormal.images[123], pos * 31 + 57, 88F);
                    graphics.setColor(textColor);
                    saveState(graphics, 8);
                if (ArrayUtil.isCompact()) {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 57 + 4, 94F);
                } else {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 57 + 4, 92F);
                }
                    restoreState(graphics);
                    int rating = ratings[pos];
                    AppData.drawSpriteRow(graphics, pos * 31 + 57 + 23, 103, this.game.fontNormal.sprites[65], this.game.fontNormal.images[75], rating);
                }
                for(int cntr=0; cntr < 5; cntr++){
                    int yPosition = cntr*16+114;
                    graphics.setColor(textColor);
                    // Layouts that are neither wide-screen nor compact draw none of the five
                    // modeLabels lines.
                    if(ArrayUtil.isWideScreen()) {
                        graphics.drawString(modeLabels[cntr], 19F, yPosition);
                    } else {
                        if(ArrayUtil.isCompact()) {
                            graphics.drawString(modeLabels[cntr], 120F, yPosition , 18);
                        }
                    }
                }
            }
            graphics.setColor(COLOR_HIGHLIGHT2);
            graphics.fillRect(96F, 202F, 48F, 16F);
            graphics.setColor(textColor);
            graphics.drawString("閉じる", 120F, 204F, 2);
            this.game.fontNormal.sprites[60].draw(graphics, 92F, 211F, this.game.fontNormal.images);
            GaugeBar.newSprite(graphics, 2, 86, 194, 68, 36, 0x20000);
        } else if (mode == 33){
            Mission mission = this.game.leagues[board.activeIndex];
            // round counts from 0, so round+1 is the number shown. When round+1 equals
            // mission.steps.length, the label reads as the final round instead of a number.
            int round = board.cursorCol + countdown;
            if(tabIndex == 0 || tabIndex == 1) {
                // localizeArgs takes its arguments as one tab-separated string: the summary fills
                // <0> and the 1-based page number fills <1>.
                this.game.drawTitleWindow(graphics, 228, 204, localizeArgs("<0> <1>/3", ArrayUtil.localize(mission.summary) + "\t" + (tabIndex+1)));
            }
            else{
                this.game.drawTitleWindow(graphics, 228, 204, localizeWithInt("得点ﾗﾝｷﾝｸﾞ <0>/3", tabIndex + 1));
            }
            this.game.drawFrame(graphics, 15, 55, 225, 201);
            GaugeBar.placeItemAt(graphics, 44 - frameTick % 20 / 5, 37, this.game.fontNormal.sprites[24], 0, 16);
            GaugeBar.placeItemAt(graphics, frameTick % 20 / 5 + 193, 37, this.game.fontNormal.sprites[24], 1, 18);
            if(tabIndex == 0  ) {
                graphics.setColor(Color2.rgb(152, 152, 152));
                if (round + 1 == mission.steps.length) {
                    graphics.drawString("終節", 29F, 52F);
                } else {
                    graphics.drawString(localizeWithInt("<0>試合目", round + 1), 29F, 52F);
                }
                AppData.drawSpriteRow(graphics, 142, 51, this.game.fontNormal.sprites[36], this.game.fontNormal.images[38], 6);
                AppData.drawSpriteRow(graphics, 182, 51, this.game.fontNormal.sprites[36], this.game.fontNormal.images[38], 0);
                AppData.drawSpriteRow(graphics, 194, 51, this.game.fontNormal.sprites[36], this.game.fontNormal.images[38], 2);
                AppData.drawSpriteRow(graphics, 206, 51, this.game.fontNormal.sprites[36], this.game.fontNormal.images[38], 1);
            }
            else if(tabIndex == 1  ) { // goals for, goals against, difference
                graphics.setColor(Color2.rgb(152, 152, 152));
                if (round + 1 == mission.steps.length) {
                    graphics.drawString("終節", 29F, 52F);
                } else {
                    graphics.drawString(localizeWithInt("<0>試合目", round + 1), 29F, 52F);
                }
                saveState(graphics, 6);
                graphics.setColor(textColor);
                if(ArrayUtil.isCompact()) {
                    graphics.drawString("得点", 137F, 56F, 1);
                    graphics.drawString("失点", 172F, 56F, 1);
                    graphics.drawString("差", 205F, 56F, 1);
                }
                else{
                    graphics.drawString("得点", 139F, 51F, 1);
                    graphics.drawString("失点", 170F, 51F, 1);
                    graphics.drawString("差", 205F, 51F, 1);
                }
                restoreState(graphics);
            }
            else if(tabIndex == 2 ){ // scorer ranking
                saveState(graphics, 8);
                graphics.setColor(textColor);
                
                if(ArrayUtil.isCompact()) {
                    graphics.drawString("得点者", 68F, 53F);
                    graphics.drawString("ﾁｰﾑ名", 127F, 53F);
                    graphics.drawString("得点", 181F, 53F);
                }
                else{
                    graphics.drawString("得点者", 68F, 51F);
                    graphics.drawString("ﾁｰﾑ名", 127F, 51F);
                    graphics.drawString("得点", 190F, 51F);
                }
                restoreState(graphics);
            }

            // The rest is common
            graphics.setClip(20F, 68F, 201F, 141F);
            if(tabIndex == 0 || tabIndex == 1) {
                for (int rank = scrollOffset; rank < board.cellInfo.length; rank++) {
                    int row = rank - scrollOffset;
                    // Rows are 23 pixels high from y=69, so row 6 starts at y=207. The clip ends
                    // at 209, so that row is cut almost entirely. At most seven rows are drawn per
                    // scroll position.
                    if (row > 6) {
                        break;
                    }
                    // standingOf returns an array read at fixed positions: [0] drawn in tab 0, [1]
                    // to [3] joined with dashes, [4] to [6] in tab 1, and [8] indexing
                    // game.teams.
                    int standing[] = board.findSlotRow(board.cellInfo[rank][0]);
                    Area team = this.game.teams[standing[8]];
                    int rowY = row * 23 + 69;
                    graphics.setColor(Color2.rgb(199, 223, 148));
                    graphics.drawRect(20F, rowY, 200F, 23F);
                    // The own club (team id 0) gets a light fill here, and its name is drawn in
                    // blue or brown below.
                    if (team.id == 0) {
                        graphics.setColor(Color2.rgb(210, 255, 158));
                        graphics.fillRect(22F, rowY + 3, 197F, 18F);
                    }
                if(ArrayUtil.isWideScreen()) {
                        graphics.setColor(Color2.rgb(139, 139, 139));
                    // In round 0 a fixed sprite frame replaces the rank number for every row.
                    if (round == 0) {
                        AppData.drawSpriteRow(graphics, 31, rowY + 7, this.game.fontNormal.sprites[78],
                                this.game.fontNormal.images[105], 15);
                    } else {
                        // First place uses number style 35, and all other ranks use style 78.
                        if (rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 39, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 39, rowY + 7, 4);
                        }
                    }
                    saveState(graphics, 8);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString("位", 41F, rowY + 6 + 2);
                    } else {
                        graphics.drawString("位", 41F, rowY + 6);
                    }
                    restoreState(graphics);
                    if (team.id == 0) {
                        graphics.setColor(Color2.rgb(67, 72, 255));
                    } else {
                        graphics.setColor(textColor);
                    }
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(ArrayUtil.localize(team.description), 62F, rowY + 6);
                    } else {
                        graphics.drawString(ArrayUtil.localize(team.description), 59F, rowY + 6);
                    }
                } else {
                    graphics.setColor(Color2.rgb(139, 139, 139));
                    saveState(graphics, 8);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString("位", 25F, rowY + 6 + 2);
                    } else {
                        graphics.drawString("位", 25F, rowY + 6);
                    }
                    restoreState(graphics);
                    if (round == 0) {
                        AppData.drawSpriteRow(graphics, 52, rowY + 7, this.game.fontNormal.sprites[78],
                                this.game.fontNormal.images[105], 15);
                    } else {
                        if (rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 60, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 60, rowY + 7, 4);
                        }
                    }
                    if (team.id == 0) {
                        graphics.setColor(Color2.rgb(67, 72, 255));
                    } else {
                        graphics.setColor(textColor);
                    }
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(ArrayUtil.localize(team.description), 67F, rowY + 6);
                    } else {
                        graphics.drawString(ArrayUtil.localize(team.description), 59F, rowY + 6);
                    }
                }


                    graphics.setColor(textColor);
                if (tabIndex == 0) {
                    this.game.drawNumber(graphics, 35, standing[0], 153, rowY + 7, 2);
                    if (team.id == 0) {
                        graphics.setColor(Color2.rgb(67, 72, 255));
                    } else {
                        graphics.setColor(textColor);
                    }
                    // The three counts are joined with dashes. For example, 5, 2 and 1 gives
                    // "5-2-1", right-aligned at x=216.
                    graphics.drawString((new StringBuilder()).append(standing[1]).append("-").append(standing[2]).append("-").append(standing[3]).toString(), 216F, rowY + 6, 4);
                } else {
                    graphics.drawString((new StringBuilder()).append("").append(standing[4]).toString(), 155F, rowY + 6, 4);
                    graphics.drawString((new StringBuilder()).append("").append(standing[5]).toString(), 185F, rowY + 6, 4);
                    graphics.drawString((new StringBuilder()).append("").append(standing[6]).toString(), 215F, rowY + 6, 4);
                }
            }
            } else if(tabIndex == 2 ){ // scorer ranking
                // entries2 and detailItems are parallel lists in this tab. detailItems needs at
                // least as many elements as entries2. Each int[] holds the goal count at [0] and
                // the index into game.teams at [1].
                for(int rank = scrollOffset; rank < entries2.size(); rank++) {
                    int row;
                    // at most 7 rows are visible
                    if ((row = rank - scrollOffset) > 6) {
                        break;
                    }
                    String  scorer = ((String ) entries2.elementAt(rank));
                    int scoreInfo[] = (int[])(detailItems.elementAt(rank));
                    Area team = this.game.teams[scoreInfo[1]];
                    int rowY = row * 23 + 69;
                    // Paint the background
                    graphics.setColor(Color2.rgb(199, 223, 148));
                    graphics.drawRect(20F, rowY, 200F, 23F);
                    if (team.id == 0) {
                        graphics.setColor(Color2.rgb(210, 255, 158));
                        graphics.fillRect(22F, rowY + 3, 197F, 18F);
                    }
                    graphics.setColor(textColor);
                    if(ArrayUtil.isWideScreen()) {
                        if (rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 39, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 39, rowY + 7, 4);
                        }
                        graphics.setColor(Color2.rgb(139, 139, 139));
                        saveState(graphics, 8);
                        if (ArrayUtil.isCompact()) {
                            graphics.drawString("位", 41F, rowY + 6 + 2);
                        } else {
                            graphics.drawString("位", 41F, rowY + 6);
                        }
                        restoreState(graphics);
                    } else {
                        graphics.setColor(Color2.rgb(139, 139, 139));
                        saveState(graphics, 8);
                        if(ArrayUtil.isCompact()) {
                            graphics.drawString("位", 25F, rowY + 6 + 2);
                        } else {
                            graphics.drawString("位", 25F, rowY + 6);
                        }
                        restoreState(graphics);
                        if(rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 63, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 63, rowY + 7, 4);
                        }
                    }
                    if(team.id == 0) {
                        graphics.setColor(Color2.rgb(92, 51, 31));
                    } else {
                        graphics.setColor(Color2.rgb(146, 146, 146));
                    }
                    // Character name of the scorer
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(scorer, 68F, rowY + 6);
                    } else {
                        graphics.drawString(scorer, 71F, rowY + 6);
                    }
                    if(team.id == 0) {
                        graphics.setColor(Color2.rgb(92, 51, 31));
                    } else {
                        graphics.setColor(Color2.rgb(146, 146, 146));
                    }
                    saveState(graphics, 10);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(team.description, 128F, rowY + 6 + 1);
                    } else {
                        graphics.drawString(team.description, 128F, rowY + 6);
                    }
                    restoreState(graphics);
                    graphics.setColor(COLOR_HIGHLIGHT);
                    graphics.drawString(localizeWithInt("<0>点", scoreInfo[0]), 215F, rowY + 6, 4);
                }
            }




            // The footer at y=215 lies outside the list clip (68 to 209). The clip must be reset
            // before it, or the footer would not appear.
            graphics.resetClip();

            // A countdown of 0 shows the next opponent or the season-end label. Any other value
            // shows the "次へ" button instead, highlighted only while cursorIndex is 0.
            if (countdown == 0) {
                // next opponent, or the end of the season
                int nextMatch[] = board.findFreeSlot(board.cursorCol);
                if (nextMatch != null) {
                    AppData.drawSpriteRow(graphics, 24, 226, this.game.fontNormal.sprites[0], this.game.fontNormal.images[2], 0);
                    graphics.setColor(Color2.rgb(68, 58, 234));
                    graphics.drawString("次の対戦チーム", 34F, 215F);
                    graphics.setColor(textColor);
                    graphics.drawString(this.game.teams[mission.steps[nextMatch[0]]].description, 176F, 215F, 2);
                } else {
                    AppData.drawSpriteRow(graphics, 93, 226, this.game.fontNormal.sprites[0], this.game.fontNormal.images[2], 0);
                    AppData.drawSpriteRow(graphics, 147, 226, this.game.fontNormal.sprites[0], this.game.fontNormal.images[2], 0);
                    graphics.setColor(textColor);
                    graphics.drawString("終節", 120F, 215F, 2);
                }
            } else
            {
                if (cursorIndex == 0) {
                    graphics.setColor(COLOR_HIGHLIGHT2);
                    graphics.fillRect(100F, 213F, 40F, 16F);
                }
                graphics.setColor(textColor);
                graphics.drawString("次へ", 120F, 215F, 2);
                this.game.fontNormal.sprites[60].draw(graphics, 96F, 222F, this.game.fontNormal.images);
            }
            if(tabIndex == 0  || tabIndex == 1) {
                AppData.drawBarPanel(graphics, 227, 66, 146, board.cellInfo.length - 1, 6);
            } else {
                AppData.drawBarPanel(graphics, 227, 66, 146, entries2.size() - 1, 6);
            }
            GaugeBar.newGauge(SpriteSource.get(2));
        }else
        if (mode == 34) { // league overview
            // The arrows and the page count appear only when there is more than one league to page
            // through.
            if(entries2.size() > 1) {
                this.game.drawTitleWindow(graphics, 228, 204, localizeArgs("リーグ戦 <0>/<1>", (tabIndex + 1) + "\t" + entries2.size()));
            }
            else
            {
                this.game.drawTitleWindow(graphics, 228, 204, "リーグ戦");
            }
            this.game.drawFrame(graphics, 15, 55, 225, 201);
            // Arrow
            if(entries2.size() > 1) {
                GaugeBar.placeItemAt(graphics, 44 - frameTick % 20 / 5, 37, this.game.fontNormal.sprites[24], 0, 16);
                GaugeBar.placeItemAt(graphics, frameTick % 20 / 5 + 193, 37, this.game.fontNormal.sprites[24], 1, 18);
            }

            // In this mode entries2 holds Mission objects, while tab 2 of mode 33 reads it as
            // Strings. The cast therefore depends on mode, and tabIndex must stay below
            // entries2.size().
            Mission mission = ((Mission) entries2.elementAt(tabIndex));

            if (scrollOffset == 0) {
                AppData.drawSpriteRow(graphics, 20, 47, this.game.fontNormal.sprites[95], this.game.fontNormal.images[97],
                        mission.bestScore);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString(mission.summary, 40F, 51F);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("前回", 164F, 51F);
                graphics.setColor(textColor);
                // An attempts value of -1 means there is no previous placing, shown as "--位"
                // instead of a rank.
                if (mission.attempts == -1) {
                    graphics.drawString("--位", 222F, 51F, 4);
                } else {
                    graphics.drawString(localizeWithInt("<0>位", mission.attempts), 222F, 51F, 4);
                }
            }
            else
            {
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("参戦チーム一覧", 120F, 51F, 2);
            }
            // A scrollOffset of 0 is the league detail page, and any other value shows the
            // participating-team list. The bar panel at 670 is drawn with a range of 1 for these
            // two pages.
            if(scrollOffset == 0) {
                // league details
                this.game.drawFrame(graphics, 20, 138, 221, 180);
                int m_x = 0;
                if(ArrayUtil.isCompact()) {
                    m_x = 57 - 10;
                } else {
                    m_x = 57;
                }
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("優勝賞金", m_x, 82F);
                if (ArrayUtil.isWideScreen()) {
                    this.game.drawMoney(graphics, mission.reward);
                    AppData.drawSpriteRow(graphics, 181, 83, this.game.fontNormal.sprites[35], this.game.fontNormal.images[103], 12);
                } else if(ArrayUtil.isCompact()) {
                    this.game.drawNumber(graphics, 35, mission.reward, 194, 83);
                }

                String labels[] = {
                        "難度", "費用", "対戦", "日程" };
                for (int cell = 0; cell < 4; cell++) {
                    // The four info cells form a 2x2 grid filled column by column: cell/2 picks
                    // the column, 97 pixels apart, and cell%2 picks the row, 19 pixels apart. For
                    // example, cell 2 sits at x=121, y=108.
                    int cellX = cell / 2 * 97 + 24;
                    int cellY = cell % 2 * 19 + 108;
                    graphics.setColor(Color2.rgb(222, 234, 225));
                    graphics.drawRect(cellX, cellY, 96F, 19F);
                    graphics.setColor(Color2.rgb(151, 151, 151));
                    saveState(graphics, 10);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(labels[cell], (cellX + 8) - 4, (cellY + 5) + 1);
                    } else {
                        graphics.drawString(labels[cell], cellX + 8, cellY + 5);
                    }
                    restoreState(graphics);
                    if (cell == 0) {
                        if(ArrayUtil.isCompact()) {
                            AppData.drawSpriteRow(graphics, cellX + 72 + 3, cellY + 17, this.game.fontNormal.sprites[65], this.game.fontNormal.images[75], mission.difficulty);
                        } else {
                            AppData.drawSpriteRow(graphics, cellX + 62, cellY + 17, this.game.fontNormal.sprites[65], this.game.fontNormal.images[75], mission.difficulty);
                        }
                    } else
                    if (cell == 1) {
                        graphics.setColor(textColor);
                        String cost = formatCurrency("万", mission.timeLimit);
                        graphics.drawString(cost, cellX + 93, cellY + 5, 4);
                    } else
                    if (cell == 2) {
                        saveState(graphics, 6);
                        graphics.setColor(textColor);
                        if(ArrayUtil.isCompact()) {
                            graphics.drawString("全", cellX + 38 - 5, cellY + 4 + 6);
                        } else {
                            graphics.drawString("全", cellX + 38, cellY + 4);
                            graphics.drawString("試合", cellX + 66, cellY + 4);
                        }
                        restoreState(graphics);
                        if(ArrayUtil.isCompact()) {
                            // The match count shown is steps.length - 1, one less than the number
                            // of entries in steps.
                            this.game.drawNumber(graphics, 35, mission.steps.length - 1, cellX + 64 - 5 + 28, cellY + 5, 4);
                        } else {
                            this.game.drawNumber(graphics, 35, mission.steps.length - 1, cellX + 64, cellY + 5, 4);
                        }
                    } else if (cell == 3) {
                        saveState(graphics, 10);
                        graphics.setColor(textColor);
                        if (ArrayUtil.isCompact()) {
                            graphics.drawString("週後", cellX + 68 - 12 - 6, cellY + 5 + 6 - 4);
                            this.game.drawNumber(graphics, 35, mission.stage, cellX + 66 + 6, cellY + 6, 4);
                        }
                        else{
                            graphics.drawString("週後", cellX + 68, cellY + 5);
                            this.game.drawNumber(graphics, 35, mission.stage, cellX + 66, cellY + 6, 4);
                        }
                        restoreState(graphics);
                    }
                }
                if(ArrayUtil.isCompact()) {
                    // Compact layouts re-lay out the text panel before every draw.
                    panel.layout();
                }
                panel.draw(graphics, 24F, 155F, 0);
                drawIcon(graphics, 172, 0, 0, frameTick, 32, 209);
                drawIcon(graphics, 171, 0, 1, frameTick, 209, 209);
                // bestScore 4 marks the league as conquered. The same value picks the sprite frame
                // drawn at 523.
                if (mission.bestScore == 4) {
                    graphics.setColor(COLOR_HIGHLIGHT);
                    graphics.drawString("リーグ制覇済み", 120F, 195F, 2);
                } else {
                    graphics.setColor(COLOR_ALERT);
                    graphics.drawString("リーグ未制覇", 120F, 195F, 2);
                }


            } else{
                // Next are the participating teams
                int cntr = 0;
                // Sixteen slots form 2 columns of 8 rows. cntr walks mission.steps separately from
                // slot and skips a single entry equal to 0. For example, steps {0,3,5} fills slot
                // 0 with table 3 and slot 1 with table 5, and leaves slot 2 empty.
                for(int slot = 0; slot < 16; slot++) {
                    int cellX = slot % 2 * 101 + 19;
                    int cellY = slot / 2 * 16 + 74;
                    graphics.setColor(Color2.rgb(199, 223, 148));
                    graphics.drawRect(cellX, cellY, 74F, 16F); // name
                    graphics.drawRect(cellX + 75, cellY, 26F, 16F); // level
                    if(slot < mission.steps.length) {
                        Area team = null;
                        // Are there still teams to draw?
                        if (cntr < mission.steps.length ) {
                            // Only one zero is skipped per slot. A second consecutive zero would
                            // be drawn as table 0.
                            if (mission.steps[cntr] == 0) {
                                cntr += 1;
                            }
                            if (cntr < mission.steps.length) {
                                team = this.game.teams[mission.steps[cntr]];
                            }
                            cntr += 1;
                        } else {
                            team = null;
                        }
                        if(team != null) {
                            graphics.setColor(textColor);
                            graphics.drawString(ArrayUtil.localize(team.description), cellX + 8, cellY + 3);
                            // level
                            this.game.drawNumber(graphics, 35, BattleBoard.findLevelIndex(team.gauge) + 1, cellX + 89, cellY + 4, 2);
                        }
                    }
                }
                graphics.drawImage(this.game.fontNormal.images[57], 100F, 65F);
                graphics.drawImage(this.game.fontNormal.images[57], 201F, 65F);
            }

            graphics.setColor(COLOR_HIGHLIGHT2);
            graphics.fillRect(90F, 214F, 60F, 16F);
            graphics.setColor(textColor);
            graphics.drawString("参加する", 120F, 216F, 2);
            this.game.fontNormal.sprites[60].draw(graphics, 86F, 223F, this.game.fontNormal.images);
            AppData.drawBarPanel(graphics, 228, 66, 147, 1, 1);
            GaugeBar.newGauge(SpriteSource.get(2));
        }else
        if (mode == 35) { // league entry confirmation
            this.game.drawTitleWindow(graphics, 228, 176, "リーグ戦");
            this.game.drawFrame(graphics, 12, 136, 227, 205);
            Mission entry = this.pendingEntry;
            graphics.drawImage(this.game.fontNormal.images[162], 30F, 64F);
            // The first three roster entries are drawn side by side, 20 pixels apart. The roster
            // must hold at least three players.
            for (int i = 0; i < 3; i++) {
                Player player1 = (Player) board.roster.elementAt(i);
                board.setCameraDefault(0, board.draws, player1.number, frameTick % 20 / 5, 1);
                board.drawUnit(graphics, i * 20 + 100, 129);
            }

            drawIcon(graphics, 172, 0, 0, frameTick, 44, 140);
            drawIcon(graphics, 171, 0, 1, frameTick, 196, 140);
            graphics.setColor(textColor);
            graphics.drawString(localizeArgs("<0>に参戦しますか", entry.summary), 120F, 164F, 2);
            // cursorIndex 0 highlights the join caption and 1 highlights the reconsider caption.
            // Any other value highlights neither.
            if (cursorIndex == 0) {
                drawCaption(graphics, "参戦する", 80, 195, true, true);
                drawCaption(graphics, "考え直す", 160, 195, false, false);
            } else if (cursorIndex == 1) {
                drawCaption(graphics, "参戦する", 80, 195, false, false);
                drawCaption(graphics, "考え直す", 160, 195, true, true);
            }
            for (int i = 0; i < 2; i++) {
                // The two hit areas sit at x=46 and x=136, each 58 by 16, shifted by buttonRects.
                // The low bits of the last argument carry the button index i.
                GaugeBar.newSprite(graphics, 3, buttonRects[i][0] +
                        (i * 90 + 46), buttonRects[i][1] + 193,
                        buttonRects[i][2] + 58, buttonRects[i][3] + 16, 0x20000 | i);
            }
        } else
        if (mode != 36) {
            drawMode(graphics);
        }
    }

    private static void updateStat(int i, int op) {
        // Only the growth between steps i-1 and i is added, so calling this for each i in turn
        // sums to the full interpolated value.
        int diff = Geometry.interpolate(i - 1, 0, barStates[op][0], 0, barStates[op][6], true);
        int next = Geometry.interpolate(i, 0, barStates[op][0], 0, barStates[op][6], true);
        barStates[op][1] += next - diff;

        // index 5: 1 carries the value over into index 3, 0 passes it through AppData.limit
        if (barStates[op][5] == 1) {
            // At most one carry per call; the carry stops once index 3 reaches the cap in index 4.
            if (barStates[op][1] >= barStates[op][2] && barStates[op][3] < barStates[op][4]) {
                barStates[op][1] -= barStates[op][2];
                barStates[op][3]++;
            }
        } else if (barStates[op][5] == 0) {
            barStates[op][1] = AppData.min(barStates[op][1], barStates[op][2]);
        }
    }

    private static int[] getStats(int op) {
        return barStates[op];
    }

    public static ClubScreen ofSelected(String btn1, String btn2) {
        ClubScreen cs = createWithText(btn1, btn2);
        // Starts with the second row (index 1) highlighted instead of the first.
        cs.cursorIndex = 1;
        return cs;
    }

    private void drawRows(Color2 g, int op) {
        // Each row is 29 pixels tall plus 5 extra, so 3 items give a height of 92.
        int h = entries.length * 29 + 5;
        // Widths are reloaded from the table row that matches Settings.isNeko() on every draw; op
        // must be 0 to 2 to index scoreBuffer and pad.
        for (int i = 0; i < scoreBuffer.length; i++) {
            if (Settings.isNeko()) {
                scoreBuffer[i] = weightTable[0][i];
            } else {
                scoreBuffer[i] = weightTable[1][i];
            }
        }

        int[] pad = {20, 6, 0};
        int w = scoreBuffer[op];
        int padding = pad[op];
        if (Settings.isNeko()) {
            padding = 0;
        }

        // shift the menu so it stays inside the screen
        GaugeBar gb = GaugeBar.getInstance();
        int ox = 0;
        // A negative offset pulls the menu back so its right edge meets the gauge width;
        // translateX 200, w 150, width 320 gives ox -30.
        if (g.getTranslateX() + w > gb.getFillPercent()) {
            ox = gb.getFillPercent() - w - g.getTranslateX();
        }
        int oy = 0;
        if (g.getTranslateY() + h > gb.getSecondPercent()) {
            oy = gb.getSecondPercent() - h - g.getTranslateY();
        }

        for (int i = 0; i < entries.length; i++) {
            int[] item = entries[i];
            // frameTick 2 gives fx 666; labels and badges appear only once frameTick reaches 3.
            int fx = frameTick * 1000 / 3;
            int fy = op * 2 + 1;
            // The cursor row uses the frame just below this op's normal frame, op*2 instead of
            // op*2+1.
            if (i == cursorIndex) {
                fy--;
            }

            if (Settings.isNeko()) {
                AppData.drawFrame(g, ox + 1, oy + 1 + i * 29, game.fontNormal.sprites[22], game.fontNormal.images, fy, fx, fx);
            } else {
                int x = ox + 1;
                int y = oy + 1 + i * 29;
                int srcY = (i != cursorIndex) ? 30 : 0;
                if (op == 0) {
                    // The caps and fixed part plus the stretched middle add up to w exactly: 24 +
                    // 72 + (w - 106) + 10 = w.
                    int mid = w - 34 - 72;
                    g.drawRegion(game.fontNormal.images[25], x + 0, y, 0, srcY, 24, 30);
                    g.drawRegion(game.fontNormal.images[25], x + 24, y, 24, srcY, 72, 30);
                    g.drawRegion(game.fontNormal.images[25], x + 24 + 72, y, 24, srcY, mid, 30);
                    g.drawRegion(game.fontNormal.images[25], x + 24 + 72 + mid, y, 96, srcY, 10, 30);
                } else {
                    // Same sum for this layout: 4 + 70 + (w - 85) + 11 = w.
                    int mid = w - 15 - 70;
                    g.drawRegion(game.fontNormal.images[25], x + 0, y, 106, srcY, 4, 30);
                    g.drawRegion(game.fontNormal.images[25], x + 4, y, 110, srcY, 70, 30);
                    g.drawRegion(game.fontNormal.images[25], x + 4 + 70, y, 110, srcY, mid, 30);
                    g.drawRegion(game.fontNormal.images[25], x + 4 + 70 + mid, y, 180, srcY, 11, 30);
                }
            }

            int tx = ox + 10;
            if (op == 0) {
                tx += 10;
            }
            int ty = oy + 7 + i * 29;
            int labelX;

            if (mode == 3) {
                // Item ids 2 and 3 map to icons 3 and 2 (swapped); any id not listed keeps icon 0.
                int ico = 0;
                if (item[0] == 0) ico = 0;
                if (item[0] == 1) ico = 1;
                if (item[0] == 3) ico = 2;
                if (item[0] == 2) ico = 3;
                if (item[0] == 4) ico = 4;
                if (item[0] == 5) ico = 5;

                int iconX = tx - 17;
                int iconY = ty - 2;
                game.fontNormal.drawIcon(g, iconX, iconY, 93, ico);
                labelX = tx + (padding / 2 + 42);
                // The row index is ORed into the low bits of the 0x20000 tag, so each row gets its
                // own tag.
                GaugeBar.newSprite(g, 8, ox, oy + i * 29, w, 29, 0x20000 | i);
            } else if (mode == 4) {
                int ico = 0;
                if (item[0] == 21) ico = 4;
                if (item[0] == 22) ico = 5;

                game.fontNormal.drawIcon(g, tx - 17, ty - 2, 93, ico);
                labelX = tx + (padding / 2 + 42);
                GaugeBar.newSprite(g, 8, ox, oy + i * 29, w, 29, 0x20000 | i);
            } else {
                labelX = tx + (padding / 2 + 34);
                GaugeBar.newSprite(g, 9, ox, oy + i * 29, w, 29, 0x20000 | i);
            }

            if (i == cursorIndex) {
                g.setColor(MENU_TOP);
            } else {
                g.setColor(COLOR_GRAY);
            }

            if (frameTick >= 3) {
                g.drawString(actionLabels[item[0]], labelX, ty + 2, 2);
            }

            if (frameTick >= 3) {
                if (mode == 3) {
                    if (item[0] == 0) {
                        if (Mission.anyStarted() || Stage.anyChanged()) {
                            drawSmallIcon(g, tx - 18, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 1) {
                        if (Badge.anyReady()) {
                            drawSmallIcon(g, tx - 18, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 2) {
                        // This badge joins the four checks that mode 7 shows one by one on items
                        // 12, 14, 15 and 16; item 0 above likewise joins the mode 5 checks for
                        // items 6 and 8.
                        if (Facility.anyFacilityOn() || Facility2.anyActive() || Player2.anyReady() || Unit.anyFlagged()) {
                            drawSmallIcon(g, tx - 18, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 3) {
                        if (Policy.anyUnlocked() || Player.anyActive()) {
                            drawSmallIcon(g, tx - 18, ty - 5, frameTick2);
                        }
                    }
                } else if (mode == 5) {
                    if (item[0] == 6) {
                        if (Mission.anyStarted()) {
                            drawSmallIcon(g, tx - 7 - 12, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 8) {
                        if (Stage.anyChanged()) {
                            drawSmallIcon(g, tx - 7 - 12, ty - 5, frameTick2);
                        }
                    }
                } else if (mode == 7) {
                    if (item[0] == 12) {
                        if (Facility.anyFacilityOn()) {
                            drawSmallIcon(g, tx - 7 - 12, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 14) {
                        if (Facility2.anyActive()) {
                            drawSmallIcon(g, tx - 7 - 12, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 15) {
                        if (Player2.anyReady()) {
                            drawSmallIcon(g, tx - 7 - 12, ty - 5, frameTick2);
                        }
                    } else if (item[0] == 16) {
                        if (Unit.anyFlagged()) {
                            drawSmallIcon(g, tx - 7 - 12, ty - 5, frameTick2);
                        }
                    }
                }

                // The arrow appears only on the cursor row, and only while this screen is the top
                // scene.
                if (i == cursorIndex && AppData.isTopScene(this)) {
                    int arrowX = 0;
                    if (op == 2) {
                        arrowX = 3;
                    }

                    int btnX = arrowX + ox + w + 2;
                    int btnY = oy + 5 + i * 29;
                    // With ox below 120 the arrow goes right of the menu; otherwise it goes at the
                    // left edge.
                    if (ox < 120) {
                        game.fontNormal.sprites[61].draw(g, btnX, btnY + 8, game.fontNormal.images);
                    } else {
                        game.fontNormal.sprites[60].draw(g, ox - 2, btnY + 8, game.fontNormal.images);
                    }
                }
            }
        }
    }

    private void drawCell(Color2 g, int col, int x, int y) {
        // The sheet has 9 cells of 14 pixels per row; col 20 reads the source cell at (28, 28).
        int idx = col % 9;
        int row = col / 9;
        g.drawRegion(game.fontNormal.images[116], x, y, idx * 14, row * 14, 14, 14);
    }

	/**
	 * Draws one frame of the screen picked by mode (37 to 43); any other mode goes to drawScreen2.
	 * Drawing also advances state: fadeFrames counts down here, and resetSlot and computeCurve
	 * refill countBuffer.
	 */
	private void drawMode(Color2 g) {
		if (mode == 37) {
			// match result
			drawBackdrop(g);
			Mission mi = game.leagues[board.activeIndex];
			g.setColor(Color2.rgba(0xA2, 0xCC, 0x99, 128));
			g.fillRect(5, 34, 231, 199);
			g.setColor(Color2.rgba(0x6A, 0x81, 0x4E, 128));
			g.drawRect(7, 36, 226, 194);
			g.setColor(Color2.rgba(0x6C, 0x9E, 0x6B, 128));
			g.fillRect(8, 37, 225, 193);
			g.setColor(Color2.rgba(0xB2, 0xEC, 0xB3, 128));
			g.fillRect(10, 94, 220, 80);
			for (int i = 0; i < 3; i++) {
				StageController.drawGauge(g, i * 17 + 40, i % 2, 120);
			}
			for (int i = 0; i < 3; i++) {
				StageController.drawGauge(g, i * 17 + 176, 1 - (i % 2), 120);
			}
			int result;
			Area bossLocFirst = game.teams[board.battleState.selected[0]];
			Area bossLocSecond = game.teams[board.battleState.selected[1]];
			if (board.battleState.score[0] > board.battleState.score[1]) {
				// human wins
				result = 0;
			} else if (board.battleState.score[0] < board.battleState.score[1]) {
				// CPU wins
				result = 1;
			} else {
				// 引き分け
				result = 2;
			}
			g.setColor(Color2.rgb(255, 255, 255));
			g.drawString("結果", 240 / 2, 43, 2);
			g.drawString(bossLocFirst.name, 240 / 4, 60, 2);
			g.drawString(bossLocSecond.name, 240 * 3 / 4, 60, 2);
			game.drawNumber(g, 30, (long) board.battleState.score[0], 240 / 4, 77, 2);
			game.drawNumber(g, 30, (long) board.battleState.score[1], 240 * 3 / 4, 77, 2);
			AppData.drawSpriteRow(g, 116, 77, game.fontNormal.sprites[35], game.fontNormal.images[103], 15);
			int cnt = game.matchScene.computeBonus();
			if (result == 0) {
				resetSlot(frameTick - gridBounds[0]);
			}
			AppData.drawSpriteRow(g, 68, 77 + 20, game.fontNormal.sprites[36], game.fontNormal.images[38], 7);
			if (isWideScreen()) {
				AppData.drawSpriteRow(g, 28 + 116, 77 + 20, game.fontNormal.sprites[36], game.fontNormal.images[38], 8);
			}
			if (result == 0) {
				if (frameTick >= gridBounds[0]) {
					resetSlot(AppData.min(frameTick - gridBounds[0], 17));
					if (!isCompact()) {
						game.drawNumberAligned(g, 35, cnt, 142, countBuffer[1] + 98, 0, 4);
						AppData.drawSpriteRow(g, 28 + 116, 77 + 20, game.fontNormal.sprites[36], game.fontNormal.images[38], 8);
					} else {
						game.drawNumber(g, 35, (long) cnt, 24 + 144, countBuffer[1] + 98);
					}
				}
			} else {
				// slide the count in from above
				g.setClip(0, 78 + 20, 240, 12);
				// The number moves from -12 to 0 between gridBounds[0] and gridBounds[1]. The 12
				// px clip matches that travel, so the count appears to drop in from above.
				int deltaY = Geometry.interpolate(frameTick, gridBounds[0], gridBounds[1], -12, 0, true);
				if (!isCompact()) {
					game.drawNumberAligned(g, 35, cnt, 142, deltaY + 98, 0, 4);
					AppData.drawSpriteRow(g, 28 + 116, 77 + 20, game.fontNormal.sprites[36], game.fontNormal.images[38], 8);
				} else {
					game.drawNumber(g, 35, (long) cnt, 24 + 144, deltaY + 98);
				}
				g.resetClip();
			}
			for (int t = 0; t < 6; t++) {
				int team = (t / 3);
				int num = 0;
				int rankId, fatg;
				if (frameTick >= gridBounds[1]) {
					// result uses the same values as the team indices, so result == team picks the
					// winning side; a draw (2) matches neither team.
					if (result == team) {
						resetSlot(frameTick - gridBounds[1]);
						// countBuffer is read straight after resetSlot, so that call has to stay
						// before these reads.
						rankId = countBuffer[0];
						fatg = countBuffer[1];
					} else if (result == (1 - team)) {
						// The losing side uses rank 11 and sits 1 px higher (num = -1 gives 162
						// instead of 163).
						rankId = 11;
						fatg = 0;
						num = -1;
					} else {
						rankId = 0;
						fatg = 0;
					}
				} else {
					rankId = 0;
					fatg = 0;
				}
				if (0 == team) {
					num += 163;
					AppData.drawSpriteRow(g, 44 + t * 18 - 1, num, game.fontNormal.sprites[0], game.fontNormal.images[2], 4);
					// Here t is 0..2.
					board.setCameraDefault(rankId, bossLocFirst.height, bossLocFirst.bonuses[t], 0, 1);
					board.drawUnit(g, 44 + t * 18, fatg + 162);
				} else {
					num += 163;
					AppData.drawSpriteRow(g, 162 + (t - 3) * 18, num, game.fontNormal.sprites[0], game.fontNormal.images[2], 4);
					// Here t is 3..5, so bonuses is read at indices 3..5 for the second table.
					board.setCameraDefault(rankId, bossLocSecond.height, bossLocSecond.bonuses[t], 0, 2);
					board.drawUnit(g, 162 + (t - 3) * 18, fatg + 162);
				}
			}
			saveState(g, 10);
			if (board.getPhase() == 0) {
				int[] tempInfo = board.findFreeSlot(board.cursorCol);
				int[] infA = board.findSlotRow(0);
				int[] infB = board.findSlotRow(mi.steps[tempInfo[0]]);
				// If either lookup returns null, the draw ends here and nothing below is drawn
				// this frame.
				if (infA == null || infB == null) {
					return;
				}
				if (isWideScreen()) {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 18, 179);
					game.drawNumber(g, 30, (long) infA[7], 89, 179, 4);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 18 + 76, 179);
				} else {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 18 + 3, 180);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 18 + 3 + 41, 180);
					game.drawNumber(g, 30, (long) infA[7], 99, 179, 2);
				}
				if (isWideScreen()) {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 136, 179);
					game.drawNumber(g, 30, (long) infB[7], 130 + 7 + 60 + 10, 179, 4);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 212, 179);
				} else {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 142 - 3, 180);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 142 + 38, 180);
					game.drawNumber(g, 30, (long) infB[7], 217, 179, 2);
				}
			} else {
				if (isWideScreen()) {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 18, 179);
					game.drawNumber(g, 30, (long) bossLocFirst.gauge, 101 - 4, 179, 4);
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 136, 179);
					game.drawNumber(g, 30, (long) bossLocSecond.gauge, 207, 179, 4);
				} else {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 18, 179 + 2);
					game.drawNumber(g, 30, (long) bossLocFirst.gauge, 103, 179, 4);
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 136, 179 + 2);
					game.drawNumber(g, 30, (long) bossLocSecond.gauge, 219, 179, 4);
				}
			}
			int myHeight;
			if (isCompact()) {
				myHeight = 70 + 40;
			} else {
				myHeight = 70 + 36;
			}
			// audience of the first team
			g.setColor(Color2.rgb(255, 255, 255));
			// The label goes at anchor - 90 and the number is right-aligned at anchor - 14. For
			// example, a compact anchor of 110 puts the label at x 20 and the number at 96.
			g.drawString("観客", myHeight - 80 - 10, 193 + 3);
			game.drawNumberAligned(g, 35, game.matchScene.resultCounts[0], myHeight - 12 - 2, 197, 0, 4);
			g.setColor(Color2.rgb(255, 255, 0));
			if (isWideScreen()) {
				g.drawString("人", myHeight - 12, 196);
			}
			// audience of the second team
			if (isCompact()) {
				myHeight = 228;
			} else {
				myHeight = 224;
			}
			g.setColor(Color2.rgb(255, 255, 255));
			g.drawString("観客", myHeight - 80 - 10, 193 + 3);
			game.drawNumberAligned(g, 35, game.matchScene.resultCounts[1], myHeight - 12 - 2, 197, 0, 4);
			g.setColor(Color2.rgb(255, 255, 0));
			if (isWideScreen()) {
				g.drawString("人", myHeight - 12, 196);
			}
			restoreState(g);
			g.drawRegion(game.fontNormal.images[172], 21, 206, 0, 0, 16, 21);
			if (frameTick >= gridBounds[1]) {
				g.setColor(Color2.rgb(255, 255, 255));
				if (result == 0) {
					g.drawRichString("我々の勝利です!!", 120, 213, 2);
				} else if (result == 1) {
					g.drawRichString("惜しくも負けてしまいました", 120, 213, 2);
				} else {
					g.drawRichString("引き分けでした", 120, 213, 2);
				}
			}
			GaugeBar.newStatusBar();
		} else if (mode == 38) {
			g.translate(0, 0);
			GaugeBar bd_li = GaugeBar.getInstance();
			int t = bd_li.getFillPercent(); // width
			int rawY = bd_li.getSecondPercent();// height
			// The scene starts 3 * labelEdges[0] px lower and rises to 0 by frame labelEdges[0].
			int yOffset = Geometry.interpolate(frameTick, 0, labelEdges[0], 3 * labelEdges[0], 0, true);
			// backdrop gradient
			g.setColor(Color2.rgb(0x17, 0x20, 0x3A));
			g.fillRect(0, 0, t, rawY);
			// Rows are filled 2 px at a time. The colour ramps over y 0..140, and the loop stops
			// 100 px above rawY.
			for (int y = 0; y < rawY - 100; y += 2) {
				g.setColor(Color2.rgb(Geometry.interpolate(y, 0, 140, 0x17, 0x4B, true), Geometry.interpolate(y, 0, 140, 0x20, 0x7B, true), Geometry.interpolate(y, 0, 140, 0x3A, 0xA8, true)));
				g.fillRect(0, yOffset + y, t, 2);
			}

			// add some side column to match the screen width
			if (t > 240) {
				g.drawImage(game.fontNormal.images[84], 0, rawY - 130 + yOffset);
				g.drawImage(game.fontNormal.images[84], t - 240, rawY - 130 + yOffset);
			}

			g.drawImage(game.fontNormal.images[84], t / 2 - 120, rawY - 130 + yOffset);
			g.drawImage(game.fontNormal.images[192], t / 2 - 120 - 40, rawY - 44 + yOffset);
			g.drawImage(game.fontNormal.images[192], t / 2 + 120 - 40, rawY - 44 + yOffset);
			g.drawImage(game.fontNormal.images[191], t / 2 - 96, rawY - 31 + yOffset);
			int layX = t / 2 - 120;
			int layY = rawY - 240;
			for (int i = 0; i < gridCells.length; i++) {
				// gridCells[i][0] indexes both sprites and actorInfo, so every value in it must be
				// a valid index into both arrays.
				int unitCount = gridCells[i][0];
				int x = (int) sprites[unitCount].x + layX;
				int y_off = (int) sprites[unitCount].z + yOffset + layY;
				int reverse;
				int drawY;
				if (frameTick >= labelEdges[2]) {
					// Each actor jumps on a 24-frame cycle, shifted by its own actorInfo[...][1].
					// The first 5 frames of each cycle give negative values, which means the actor
					// stays on the ground. If the offset is larger than the elapsed time, Java's %
					// stays negative, so the actor stays grounded. For example, 30 elapsed frames
					// with offset 0 gives 30 % 24 - 5 = 1, which is jump step 1; with offset 3 it
					// gives -2.
					int jumpCount = (frameTick - labelEdges[2] - actorInfo[unitCount][1]) % 24 - 5;
					if (jumpCount >= 0) {
						// bouncing: position = v * t + a * t * (t + 1) / 2
						float velocity = Geometry.stepOffset(-6.0F, 7);
						float accel = Geometry.decayFactor(-6.0F, 7);
						float base = velocity * jumpCount + y_off;
						float accelTerm = accel * jumpCount;
						// Incrementing before the multiply gives the t * (t + 1) / 2 term in the
						// formula above.
						jumpCount++;
						drawY = (int) (base + jumpCount * accelTerm / 2.0F);
						// Screen y grows downward, so the clamp stops the bounce from dipping
						// below the resting position.
						if (drawY > y_off) {
							drawY = y_off;
						}
						// reverse is 1 only while the actor is in the air.
						if (drawY < y_off) {
							reverse = 1;
						} else {
							reverse = 0;
						}
					} else {
						reverse = 0;
						drawY = y_off;
					}
				} else {
					reverse = 0;
					drawY = y_off;
				}
				AppData.drawSpriteRow(g, x, y_off, game.fontNormal.sprites[0], game.fontNormal.images[2], 4);
				Player bs_pi = game.athletes[actorInfo[unitCount][0]];
				board.setCameraDefault(15, board.draws, bs_pi.number, reverse, 1);
				board.drawUnit(g, x, drawY);
			}
			int minusOffset;
			if (frameTick >= labelEdges[2]) {
				// This centres a 360 px wide set of columns on wide screens; at t of 360 or less
				// it is 0. For example, t = 400 gives 20.
				minusOffset = AppData.max((t - (120 * 3)) / 2, 0);
				// The frame alternates between 0 and 1 every 10 ticks.
				int subId = frameTick % 20 / 10;
				AppData.drawSpriteRow(g, minusOffset, 0 + yOffset, game.fontNormal.sprites[72], game.fontNormal.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset + 240 * 3 / 4, 0 + yOffset, game.fontNormal.sprites[72], game.fontNormal.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset, 0 + 40 + yOffset, game.fontNormal.sprites[72], game.fontNormal.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset + 240 * 3 / 4, 0 + 40 + yOffset, game.fontNormal.sprites[72], game.fontNormal.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset, 0 + 80 + yOffset, game.fontNormal.sprites[72], game.fontNormal.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset + 240 * 3 / 4, 0 + 80 + yOffset, game.fontNormal.sprites[72], game.fontNormal.images[88], subId);
			}
			if (frameTick >= labelEdges[2]) {
				// Pairs each index with its cooldown so the sort can reorder both together.
				for (int i = 0; i < penalties.length; i++) {
					penalties[i][0] = i;
					penalties[i][1] = cooldowns[i];
				}
				// sort by value, descending
				for (int i0 = 0; i0 < (penalties.length - 1); i0++) {
					for (int i1 = (penalties.length - 1); i1 > i0; i1--) {
						if (penalties[i0][1] < penalties[i1][1]) {
							int ecd_color = penalties[i1][1];
							penalties[i1][1] = penalties[i0][1];
							penalties[i0][1] = ecd_color;
							ecd_color = penalties[i1][0];
							penalties[i1][0] = penalties[i0][0];
							penalties[i0][0] = ecd_color;
						}
					}
				}
				minusOffset = layX;
				// The blend set here is undone right after the loop. Anything drawn between the
				// two calls inherits it.
				g.setBlend(1, 255, 255);
				for (int i = 0; i < penalties.length; i++) {
					if (penalties[i][1] == 0) {
						continue;
					}
					int d_x = penalties[i][0];
					int pt = rankBounds[3] - cooldowns[d_x];
					// The thresholds are checked in order, so rankBounds[0..2] must ascend for all
					// four frames to be reachable. For example, with rankBounds[3] = 40 and a
					// cooldown of 25, pt is 15; bounds of 10 and 20 would then pick frame 1.
					int fontColor = (pt < rankBounds[0]) ? 0 : ((pt < rankBounds[1]) ? 1 : ((pt < rankBounds[2]) ? 2 : 3));
					AppData.drawSpriteRow(g, minusOffset + cardPositions[d_x][0], yOffset + cardPositions[d_x][1], game.fontNormal.sprites[69], game.fontNormal.images[82], fontColor);
				}
				g.setBlend(0, 255, 0);
			}
			if (frameTick >= labelEdges[1]) {
				// header & footer
				if (isCompact()) {
					g.drawImage(game.fontNormal.images[85], t / 2 - 109, rawY - 169 + 10 + yOffset);
				} else {
					g.drawImage(game.fontNormal.images[85], t / 2 - 109, rawY - 169 + yOffset);// bar
				}
				Area a_li_0 = game.teams[0];
				g.setColor(COLOR_DIM);
				if (isCompact()) {
					g.drawString(a_li_0.name, t / 2, rawY - 169 + 10 + 7 + yOffset, 2);
				} else {
					g.drawString(a_li_0.name, t / 2, rawY - 169 + 7 + yOffset, 2);
				}
				if (isWideScreen()) {
					g.drawImage(game.fontNormal.images[87], t / 2 - 48, rawY - 223 + yOffset);
				} else {
					if (isCompact()) {
						g.drawImage(game.fontNormal.images[87], t / 2 - 94, rawY - 223 - 7 + yOffset);
					}
				}
				// height for footer
				int y = rawY - 25;
				g.setColor(textColor);
				int phse = board.getPhase();
				if (phse == 0) {
					g.drawString(game.leagues[board.activeIndex].title, t / 2, y, 2);
				} else if (phse == 1) {
					g.drawString(game.questMatches[board.lastIndex].title, t / 2, y, 2);
				}
			}
			GaugeBar.newStatusBar();

		} else if (mode == 39) {
			// activity list
			game.drawTitleWindow(g, 240 - 12, 176 + 28, "地域の活動");
			g.setColor(COLOR_HIGHLIGHT);
			g.drawString("活動の内容", 25, 49);
			g.drawString("\uff97\uff9d\uff78", 131, 49);
			g.drawString("費用", 187, 49);
			game.drawFrame(g, 12 + 3, 48 + 5, 213 + 11, 134 + 11);
			g.setColor(textColor);
			// At most 5 rows are shown, starting at scrollOffset, each 17 px apart. For example,
			// the third visible row gets y2 = 2 * 17 + 68 = 102.
			for (int i = scrollOffset; i < entries2.size(); i++) {
				int y = (i - scrollOffset);
				if (y >= 5) {
					break;
				}
				Facility2 cm = (Facility2) entries2
						.elementAt(i);
				int y2 = y * 17 + 55 + 13;
				if (i == cursorIndex) {
					g.setColor(COLOR_HIGHLIGHT2);
					g.fillRect(12 + 13, y2, 182 + 12, 16);
				}
				// The low bits carry the row index, which keeps touch ids distinct per row. Modes
				// 40 and 43 use 0x20000 and 0x20001 for their two buttons, and each mode registers
				// only its own set.
				int sourceUid = 0x20000 | i;
				GaugeBar.newSprite(g, 11, 12 + 13, y2, 182 + 12, 16, sourceUid, SpriteSource.get(16).setMargins(30, 0, 0, 0));
				g.setColor(textColor);
				g.drawString(cm.name, 27, y2 + 2);
				if (cm.phase == 2) {
					int xOffset = 0;
					if (isCompact()) {
						xOffset = 3;
					}

					// in progress: percentage done
					g.setColor(textColor);
					saveState(g, 8);
					if (isCompact()) {
						g.drawString("活動中", 127 + 12 - xOffset, y2 + 2 + 2);
					} else {
						g.drawString("活動中", 127 + 12 - xOffset, y2 + 2);
					}
					restoreState(g);

					// Maps ticks 0..200 onto 0..100 percent, so 100 ticks shows 50.
					int value2 = Geometry.interpolate(cm.ticks, 0, 200, 0, 100, true);
					game.drawNumber(g, 35, (long) value2, 187 + 12 + xOffset, y2 + 3, 4);
					// "%"
					AppData.drawSpriteRow(g, 188 + 12 + xOffset, y2 + 3, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
				} else {
					// A zero cost uses sprite frame 9 instead of the state frame.
					if (cm.cost == 0) {
						AppData.drawSpriteRow(g, 128 + 12, y2 + 14, game.fontNormal.sprites[65], game.fontNormal.images[75], 9);
					} else {
						AppData.drawSpriteRow(g, 128 + 12, y2 + 14, game.fontNormal.sprites[65], game.fontNormal.images[75], cm.state);
					}
				}
				if (cm.phase != 2) {
					// cost
					int rank = Geometry.interpolate(cm.state, 0, 6, cm.levels[0], cm.levels[1], true);
					AppData.drawSpriteRow(g, 162 + 12, y2 + 1, game.fontNormal.sprites[83], game.fontNormal.images[94], cm.kind);
					// Font 35 is used when hasStatAtLeast holds for this cost, and font 91 when it
					// does not.
					if (board.hasStatAtLeast(cm.kind, rank)) {
						game.drawNumber(g, 35, (long) rank, 204 + 12, y2 + 3, 4);
					} else {
						game.drawNumber(g, 91, (long) rank, 204 + 12, y2 + 3, 4);
					}
				}
				if (cm.isActive()) {
					drawSmallIcon(g, 91 + 12, y2 + 2, frameTick);
				}
				if (i == cursorIndex) {
					game.fontNormal.sprites[60].draw(g, 12 + 6, y2 + 9, game.fontNormal.images);
				}
			}
			AppData.drawBarPanel(g, 226, 64, 67 + 26, entries2.size() - 1, 5);
			// description part
			Facility2 cm = (Facility2) entries2.elementAt(cursorIndex);
			game.drawFrame(g, 15, 151, 224, 214);
			drawTile(g, cm.rank, 18, 166);

			for (int i = 0; i < 3; i++) {
				int offset_y = 156 + 9 + i * 20;
				g.setColor(Color2.rgb(0xCF, 0xF5, 0xE5));
				g.fillRect(59, offset_y, 106, 18);

				g.setColor(Color2.rgb(0xE8, 0xF9, 0xE3));
				g.fillRect(166, offset_y, 54, 18);
				// title
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(Facility2.labels[i], 59 + 6, offset_y + 4 + 1);
				} else {
					g.drawString(Facility2.labels[i], 59 + 6, offset_y + 4);
				}
				restoreState(g);

				// value
				int locValue0 = Facility2.getFunds(i);
				int locValue1 = Facility2.scaleFunding(locValue0, i);
				if (i == 0) {
					game.drawNumberAligned(g, 78, locValue1, 89 + 58, offset_y + 5, 0, 4);
					AppData.drawSpriteRow(g, 91 + 58, offset_y + 5 + 1, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
				} else if (i == 1) {
					// value out of 100 shown as a bar
					int xLen = Geometry.interpolate(locValue1, 0, 100, 0, 50, true);
					g.drawRegion(game.fontNormal.images[129], 49 + 58, offset_y + 3 + 1, 0, 0, 52, 10);
					g.drawRegion(game.fontNormal.images[129], 50 + 58, offset_y + 4 + 1, 1, 10, xLen, 8);
				} else if (i == 2) {
					game.drawNumber(g, 78, (long) locValue1, 89 + 58, offset_y + 5, 4);
				}
				int rank = Geometry.interpolate(cm.state, 0, 6, cm.ratios[i][0], cm.ratios[i][1], true);
				drawRow(g, 181, offset_y + 3 + 1, Facility2.tierOf(rank, i));
			}
			// This counts down once per draw call. While it is non-zero the moving arrows are
			// placed; at zero the static ones are registered instead.
			if (fadeFrames > 0) {
				fadeFrames--;
			}
			if (fadeFrames == 0) {
				GaugeBar.newSprite(g, 2, 90, 9 + 11, 70, 30, 1376456, SpriteSource.get(2));
				GaugeBar.newSprite(g, 2, 90, 9 + 11 + 147, 70, 30, 1376456, SpriteSource.get(2));
			} else {
				SpriteSource px1 = SpriteSource.get(2);
				SpriteSource px2 = SpriteSource.get(2);
				GaugeBar.placeItem(g, 24, 120, 7 + 50, game.fontNormal.sprites[24], 0, 17, px1.setMargins(40, 40, 45, 0));
				GaugeBar.placeItem(g, 24, 120, 7 + 137, game.fontNormal.sprites[24], 1, 19, px2.setMargins(40, 40, -15, 60));
			}
		} else if (mode == 40) {
			// activity confirmation
			game.drawTitleWindow(g, 228, 176, "地域の活動");
			game.drawFrame(g, 83, 52, 227, 134);
			game.drawFrame(g, 12, 136, 227, 205);
			Facility2 cm = currentEvent;
			drawTile(g, cm.rank, 47 - 17, 68 + 6 + 0);
			if (cm.cost == 0) {
				g.setColor(textColor);
				g.drawString(cm.name, 155, 71, 2);
			} else {
				AppData.drawSpriteRow(g, 128 - 12, 83, game.fontNormal.sprites[65], game.fontNormal.images[75], cm.state);
				g.setColor(textColor);
				g.drawString(cm.name, 132, 71);
			}
			panel.draw(g, 95, 88, 0);
			for (int i = 0; i < 3; i++) {
				int offset_y = 150;
				int offset_x = 15 + i * 70;
				g.setColor(Color2.rgb(0xCF, 0xF5, 0xE5));
				g.fillRect(offset_x, offset_y, 42, 17);

				g.setColor(Color2.rgb(0xE8, 0xF9, 0xE3));
				g.fillRect(offset_x + 42, offset_y, 28, 17);
				// title
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(Facility2.labels[i], offset_x + 3, offset_y + 3);
				} else {
					g.drawString(Facility2.labels[i], offset_x + 3, offset_y + 2);
				}
				restoreState(g);

				int rank = Geometry.interpolate(cm.state, 0, 6, cm.ratios[i][0], cm.ratios[i][1], true);
				drawRow(g, offset_x + 42 + 1, offset_y + 3, Facility2.tierOf(rank, i));
			}
			g.setColor(textColor);
			g.drawRichString("<co=4B8FFF>費用</co>", 80, 175, 1);
			int rank = Geometry.interpolate(cm.state, 0, 6, cm.levels[0], cm.levels[1], true);
			AppData.drawSpriteRow(g, 125, 166 + 7, game.fontNormal.sprites[83], game.fontNormal.images[94], cm.kind);
			if (board.hasStatAtLeast(cm.kind, rank)) {
				game.drawNumber(g, 35, (long) rank, 144, 176, 1);
			} else {
				game.drawNumber(g, 91, (long) rank, 144, 176, 1);
			}
			if (cursorIndex == 0) {
				drawCaption(g, "いざ実行", 80, 185 + 7, true, true);
				drawCaption(g, "考え直す", 160, 185 + 7, false, false);
			} else if (cursorIndex == 1) {
				drawCaption(g, "いざ実行", 80, 185 + 7, false, false);
				drawCaption(g, "考え直す", 160, 185 + 7, true, true);
			}
			for (int i = 0; i < 2; i++) {
				int sourceUid = 0x20000 | i;
				// Button i is placed at buttonRects[i] plus a fixed offset: x + 46 + 90 * i, y +
				// 171, width + 58, height + 16.
				GaugeBar.newSprite(g, 3, buttonRects[i][0] + (i * 90 + 46), buttonRects[i][1] + 171, buttonRects[i][2] + 58, buttonRects[i][3] + 16, sourceUid);
			}
		} else if (mode == 41) {
			// activity result
			game.drawTitleWindow(g, 228, 176, "地域の活動");
			game.drawFrame(g, 12, 136, 227, 205);
			Facility2 cm = currentEvent;
			g.drawImage(game.fontMenu.images[10], 30, 64);
			g.drawImage(game.fontMenu.images[8], 69 + 16, 70);
			drawTile(g, cm.rank, 100, 78);
			for (int i = 0; i < 6; i++) {
				// In this mode entries2 must hold at least six Player objects. Modes 39 and 42
				// store Facility2 and Unit in the same Vector, so the mode and the contents must
				// agree or the cast fails.
				Player bs_pi = (Player) entries2
						.elementAt(i);
				// The first three actors sit at x 41, 58, 75 and the next three at 165, 182, 199.
				int position = (i / 3 == 1) ? ((i % 3) * 17 + 165) : ((i % 3) * 17 + 41);
				board.setCameraDefault(0, board.draws, bs_pi.number, 0, (i / 3) + 1);
				board.drawUnit(g, position, 142);
			}
			// Before barOffsets[3] the completion text is shown; from then on the stat rows
			// replace it.
			if (frameTick >= barOffsets[3]) {
				for (int i = 0; i < Facility2.stats.length; i++) {
					int ty = 148 + i * 16;
					int id = Facility2.stats[i];
					int[] grad = getStats(i);
					g.setColor(COLOR_HIGHLIGHT);
					saveState(g, 10);
					if (isCompact()) {
						g.drawString(Facility2.labels[id], 13 + 10 + 1, ty + 4 + 1);
					} else {
						g.drawString(Facility2.labels[id], 13 + 10 + 4, ty + 4);
					}
					restoreState(g);
					Facility2.getFunds(id);
					int locValue1 = Facility2.scaleFunding(grad[1], id);

					if (id == 3) {
						AppData.drawSpriteRow(g, 172, ty + 16, game.fontNormal.sprites[65], game.fontNormal.images[75], grad[3]);
						// A bar 64 px long, driven by 0..100, inside a 65 px frame. The rest of
						// the bar is painted black. When grad[3] is 6 the bar is forced empty.
						int xLen = Geometry.interpolate(grad[1], 0, 100, 0, 64, true);
						if (grad[3] == 6) {
							xLen = 0;
						}
						g.setColor(Color2.rgb(0xA0, 0xA0, 0xA0));
						g.drawRect(98, ty + 5, 65, 9);
						g.setColor(Color2.rgb(0x00, 0xFE, 0x00));
						g.fillRect(98 + 1, ty + 5 + 1, xLen, 8);
						g.setColor(Color2.rgb(0x00, 0x00, 0x00));
						g.fillRect(98 + xLen + 1, ty + 5 + 1, 64 - xLen, 8);
					} else if (id == 0) {
						game.drawNumberAligned(g, 78, locValue1, 152, ty + 5, 0, 4);
						AppData.drawSpriteRow(g, 154, ty + 5 + 1, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
					} else if (id == 1) {
						// value out of 100 shown as a bar
						int xLen = Geometry.interpolate(locValue1, 0, 100, 0, 50, true);
						g.drawRegion(game.fontNormal.images[129], 101, ty + 3 + 1, 0, 0, 52, 10);
						g.drawRegion(game.fontNormal.images[129], 102, ty + 4 + 1, 1, 10, xLen, 8);
						game.drawNumberAligned(g, 78, locValue1, 154, ty + 3 + 1, 0, 1);
					} else if (id == 2) {
						game.drawNumber(g, 78, (long) locValue1, 152, ty + 5, 4);
					}
				}
				for (int i = 0; i < Facility2.stats.length; i++) {
					int ty = 148 + i * 16 + 5;
					int[] grad = getStats(i);
					// Each stat starts 6 frames after the previous one. The step is capped at 12
					// so the curve holds its last position.
					int grd = frameTick - barOffsets[4] - i * 6;
					if (grd >= 0) {
						grd = AppData.min(grd, 6 * 2);
						computeCurve(grd, 0, -6, 12);
						// the increment
						int value = grad[9];
						// countBuffer[1] comes from the computeCurve call just above, so that call
						// must stay first.
						drawValue(g, 214, ty + countBuffer[1], value);
					}
				}
			} else {
				g.setColor(textColor);
				g.drawString(localizeArgs("<0> の", cm.name), 120, 163, 2);
				// reveal the completion text line by line
				g.setClip(0, 173 + 13, 240, Geometry.interpolate(frameTick, barOffsets[2], barOffsets[3] - 30, 0, 12, true));
				g.setColor(Color2.rgb(0x00, 0x54, 0xFF));
				g.drawString("活動完了！", 120, 173 + 13, 2);
				g.resetClip();
			}
			GaugeBar.newStatusBar();
		} else if (mode == 42) {
			// sponsor list
			game.drawTitleWindow(g, 228, 185, "スポンサー");
			saveState(g, 10);
			g.setColor(COLOR_HIGHLIGHT);
			if (isCompact()) {
				g.drawString("契約できる会社", 25, 59);
				g.drawString("満足", 134, 59);
				g.drawString("費用", 197, 59);
			} else {
				g.drawString("契約できる会社", 25, 59);
				g.drawString("満足", 141, 59);
				g.drawString("費用", 187, 59);
			}
			restoreState(g);
			game.drawFrame(g, 12 + 3, 48 + 14, 214 + 10, 171);
			g.setColor(textColor);
			// Same scrolling window as the activity list, but 6 rows are visible here.
			for (int i = scrollOffset; i < entries2.size(); i++) {
				int y = (i - scrollOffset);
				if (y >= 6) {
					break;
				}
				Unit cm = (Unit) entries2.elementAt(i);
				int y2 = y * 17 + 77;
				if (i == cursorIndex) {
					g.setColor(COLOR_HIGHLIGHT2);
					g.fillRect(24, y2, 170 + 25, 16);
				}
				int sourceUid = 0x20000 | i;
				GaugeBar.newSprite(g, 11, 24, y2, 170 + 25, 16, sourceUid, SpriteSource.get(16).setMargins(30, 0, 0, 0));
				if (cm.state == 2) {
					g.drawImage(game.fontNormal.images[178], 12 + 9, y2);
				}
				if (cm.isFlagged()) {
					drawSmallIcon(g, 16, y2 + 2, frameTick);
				}
				// name
				if (cm.state == 2) {
					g.setColor(Color2.rgb(0xB7, 0xA5, 0x9C));
				} else {
					g.setColor(textColor);
				}
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(cm.name, 39 + 0, y2 + 2 + 1);
				} else {
					g.drawString(cm.name, 39 + 0, y2 + 2);
				}
				restoreState(g);

				if (cm.state == 2) {
					game.drawNumber(g, 78, (long) cm.progress, 156, y2 + 3, 4);
					// "%"
					AppData.drawSpriteRow(g, 118 + 38 + 1, y2 + 3, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
				}

				if (cm.state == 2) {
					saveState(g, 8);
					g.setColor(Color2.rgb(0xB7, 0xA5, 0x9C));
					if (isCompact()) {
						g.drawString("契約中", 173, y2 + 2 + 2 + 1);
					} else {
						g.drawString("契約中", 117 + 38 + 22, y2 + 2);
					}
					restoreState(g);
				} else {
					AppData.drawSpriteRow(g, 136 + 38, y2 + 1, game.fontNormal.sprites[83], game.fontNormal.images[94], cm.slot);
					int rank = cm.unitType;
					if (board.hasStatAtLeast(cm.slot, cm.unitType)) {
						game.drawNumber(g, 35, (long) rank, 216, y2 + 3, 4);
					} else {
						game.drawNumber(g, 91, (long) rank, 216, y2 + 3, 4);
					}
				}
				if (i == cursorIndex) {
					game.fontNormal.sprites[60].draw(g, 12 + 6, y2 + 9, game.fontNormal.images);
				}
			}
			AppData.drawBarPanel(g, 230 - 4, 56 + 14, 89 + 20, entries2.size() - 1, 6);

			// description part
			int offsetcn = isCompact() ? (33 - 4) : 33;
			game.drawFrame(g, 15, 161 + 13, 214 + 10, 223 - 12);
			Unit cm = (Unit) entries2.elementAt(cursorIndex);
			g.setColor(COLOR_HIGHLIGHT);
			if (isCompact()) {
				g.drawString("特典", offsetcn + 15 - 5, 189);
			} else {
				g.drawString("特典", offsetcn + 15, 189);
			}
			g.setColor(textColor);
			if (isCompact()) {
				g.drawString("毎試合", offsetcn + 38 + 20, 189, 1);
				g.drawString(Facility2.labels[cm.rank], offsetcn + 38 + 20, 188 + 17, 1);
			} else {
				g.drawString("毎試合", 26 + 38 + 47, 189, 2);
				g.drawString(Facility2.labels[cm.rank], 26 + 38 + 47, 188 + 17, 2);
			}
			g.setColor(textColor);
			int value = cm.getProgressRate();
			if (isCompact()) {
				g.drawString("+" + formatCurrency("万円", (long) value), offsetcn + 151 + 10 + 10, 189, 4);
			} else {
				g.drawString("+" + formatCurrency("万円", (long) value), offsetcn + 184, 189, 4);
			}

			int scaledCm = Facility2.tierOf(cm.tier, cm.rank);
			if (isCompact()) {
				drawRow(g, offsetcn + 115 + 20, 188 + 17, scaledCm);
			} else {
				drawRow(g, offsetcn + 148, 188 + 17, scaledCm);
			}

			if (fadeFrames > 0) {
				fadeFrames--;
			}
			if (fadeFrames == 0) {
				GaugeBar.newSprite(g, 2, 90, 9 + 20, 70, 30, 1376456, SpriteSource.get(2));
				GaugeBar.newSprite(g, 2, 90, 193, 70, 30, 1376456, SpriteSource.get(2));
			} else {
				SpriteSource px1 = SpriteSource.get(2);
				SpriteSource px2 = SpriteSource.get(2);
				GaugeBar.placeItem(g, 24, 120, 7 + 59, game.fontNormal.sprites[24], 0, 17, px1.setMargins(40, 40, 45, 0));
				GaugeBar.placeItem(g, 24, 120, 170, game.fontNormal.sprites[24], 1, 19, px2.setMargins(40, 40, -15, 60));
			}
		} else if (mode == 43) {
			// sponsor negotiation
			game.drawTitleWindow(g, 228, 176, "スポンサー");
			game.drawFrame(g, 83, 52, 227, 134);
			game.drawFrame(g, 12, 136, 227, 205);
			Unit cm = currentPlayer;
			g.drawImage(game.fontMenu.images[8], 11, 73);
			Unit.draw(g, cm.cost, 47, 136);
			if (isWideScreen()) {
				drawTitledLabel(g, "", 45, 64 + 31, -1);
				AppData.drawSpriteRow(g, 17, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
				AppData.drawSpriteRow(g, 64, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
				int value = cm.level;
				game.drawNumber(g, 78, (long) value, 62, 90, 4);
			} else if (isCompact()) {
				drawTitledLabel(g, "", 45, 64 + 31, 70);
				AppData.drawSpriteRow(g, 9, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
				AppData.drawSpriteRow(g, 72, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
				int value = cm.level;
				game.drawNumber(g, 78, (long) value, 70, 90, 4);
			}
			g.setColor(textColor);
			g.drawString(cm.name, 155, 71, 2);
			panel.draw(g, 95, 88, 0);
			// TEXT at the center
			g.setColor(textColor);
			saveState(g, 10);
			if (isCompact()) {
				g.drawString(localizeArgs("<0>と交渉に向かいます", cm.name), 120, 157 + 1, 2);
			} else {
				g.drawString(localizeArgs("<0>と交渉に向かいます", cm.name), 120, 157, 2);
			}
			restoreState(g);
			// COST
			g.setColor(COLOR_HIGHLIGHT);
			g.drawString("費用", 14 + 23, 170 + 7);
			AppData.drawSpriteRow(g, 69, 175, game.fontNormal.sprites[83], game.fontNormal.images[94], cm.slot);
			int rank = cm.unitType;
			if (board.hasStatAtLeast(cm.slot, cm.unitType)) {
				game.drawNumber(g, 35, (long) rank, 192 - 93, 178, 2);
			} else {
				game.drawNumber(g, 91, (long) rank, 192 - 93, 178, 2);
			}

			// text: difficulty
			g.setColor(textColor);
			String[] limitString = new String[] { "簡単", "普通", "難しい", };
			int newAbility = cm.power;
			// A power below 50 is index 0, below 100 is index 1, and anything else is index 2. For
			// example, 75 picks index 1.
			int difficulty = (newAbility < 50) ? 0 : (newAbility < 100 ? 1 : 2);
			g.drawRichString(localizeArgs("<co=4B8FFF>難度</co>  <0>", localize(limitString[difficulty])), 170, 177, 2);

			if (cursorIndex == 0) {
				drawCaption(g, "いざ出陣", 80, 185 + 8, true, true);
				drawCaption(g, "考え直す", 160, 185 + 8, false, false);
			} else if (cursorIndex == 1) {
				drawCaption(g, "いざ出陣", 80, 185 + 8, false, false);
				drawCaption(g, "考え直す", 160, 185 + 8, true, true);
			}
			for (int i = 0; i < 2; i++) {
				int sourceUid = 0x20000 | i;
				GaugeBar.newSprite(g, 3, buttonRects[i][0] + (i * 90 + 46), buttonRects[i][1] + 193, buttonRects[i][2] + 58, buttonRects[i][3] + 16, sourceUid);
			}

			// mover
			g.setClip(0, 194, 240, 20);
			drawIcon(g, 172, 0, 0, frameTick, 20 + 6, 222);
			drawIcon(g, 171, 0, 1, frameTick, 212, 222);
			g.resetClip();
		} else {
			drawScreen2(g);
		}
	}

	/**
	 * The tile sheet has 3 columns of 40x55 cells. For example, val 4 reads the cell at (40, 55).
	 */
	private void drawTile(Color2 g, int val, int x, int y) {
		g.drawRegion(game.fontNormal.images[174], x, y, (val % 3) * 40, (val / 3) * 55, 40, 55);
	}

	/**
	 * Installs new footer text and labels and resets the position and cursor, so the new content
	 * starts at its first label.
	 */
	private void setContent(String itemTitle, String url) {
		baseX = 0;
		baseY = 0;
		cursorIndex = 0;
		footerText = itemTitle;
		// labels are separated by tabs; an empty string gives a single default label
		cellLabels = StringUtil.split((url.length() == 0) ? "了解" : url, "\t", true, false);
	}

/**
 * This screen draws the club management sub-screens, choosing between them with the public mode
 * field. Modes 44 to 53 are drawn here, and every other mode falls through to paintContent.
 */
    /**
     * This draws the sub-screen for the current mode. Most layouts switch coordinates on isCompact
     * or isWideScreen. Animation is driven by frameTick or focusIndex2 against the stored bounds arrays.
     */
    private void drawScreen2(Color2 graphics) {
        int i;
        int imageIndex;
        // In the sponsor negotiation view, every timeline below is measured from progressBounds[0]
        // over the span up to progressBounds[1].
        if(this.mode == 44) {
            game.drawTitleWindow(graphics,228,176,"スポンサー交渉");
            game.drawFrame(graphics,12,136,227,205);
            Unit partner = this.currentPlayer;
            graphics.drawImage(game.fontMenu.images[7],30,64);
            graphics.drawImage(game.fontMenu.images[8],16,70);
            this.drawIcon(graphics,172,0,0,this.frameTick,42,133);
            this.drawIcon(graphics,171,0,0,this.frameTick,60,133);
            int[] choiceInfo = BattleBoard.getChoiceInfo(this.frameTick - progressBounds[0],progressBounds[1] - progressBounds[0]);
            if(choiceInfo[0] == 1) {
                String line = BattleBoard.dialogueLines[choiceInfo[1]][choiceInfo[2]];
                saveState(graphics,10);
                drawBubble(graphics,line,49,94,graphics.getFont().stringWidth(line),COLOR_HIGHLIGHT);
                restoreState(graphics);
            }

            graphics.drawImage(game.fontMenu.images[8],155,70);
            Unit.draw(graphics,partner.cost,190,133);
            int tierValue = BattleBoard.getTierValue(this.frameTick - progressBounds[0],progressBounds[1] - progressBounds[0]);
            if(isWideScreen()) {
                this.drawTitledLabel(graphics,"",189,94,-1);
                AppData.drawSpriteRow(graphics,159,89,game.fontNormal.sprites[90],game.fontNormal.images[131],0);
                AppData.drawSpriteRow(graphics,210,89,game.fontNormal.sprites[90],game.fontNormal.images[131],1);
                game.drawNumber(graphics,78,tierValue,208,89,4);
            }
            else if(isCompact()) {
                this.drawTitledLabel(graphics,"",189,94,70);
                AppData.drawSpriteRow(graphics,153,89,game.fontNormal.sprites[90],game.fontNormal.images[131],0);
                AppData.drawSpriteRow(graphics,216,89,game.fontNormal.sprites[90],game.fontNormal.images[131],1);
                game.drawNumber(graphics,78,tierValue,214,89,4);
            }

            int[] slotInfo = BattleBoard.getSlotInfo(this.frameTick - progressBounds[0],progressBounds[1] - progressBounds[0]);
            if(slotInfo[0] > 0) {
                int font = 78;
                int offsetY = 0;
                if(slotInfo[0] == 2) {
                    // During a bounce the label alternates between 0 and -2 px every four frames.
                    // For example, frame 5 gives 5 % 8 / 4 = 1, so -2.
                    offsetY = this.frameTick % 8 / 4 * -2;
                    font = 35;
                    imageIndex = 103;
                }
                else {
                    imageIndex = 105;
                }
                // The label sprite sits left of the right-aligned digits at x 208. With a 12 px
                // text width this gives 2 + (12 * 8 / 6 + 8) = 26, so the sprite is drawn at x
                // 182.
                int labelWidth = 2 + (graphics.getFont().stringWidth("" + slotInfo[1]) * 8 / 6 + 8);
                game.drawNumber(graphics,font,slotInfo[1],208,70 + offsetY,4);
                AppData.drawSpriteRow(graphics,208 - labelWidth,70 + offsetY,game.fontNormal.sprites[font],game.fontNormal.images[imageIndex],14);
            }

            // The "negotiating with" line stays on screen until the progress bar completes.
            if(this.frameTick < progressBounds[1]) {
                graphics.setColor(textColor);
                graphics.drawString(this.localizeArgs("<0>と交渉中",partner.name),120.0f,153.0f,2);
            }
            else {
                // The clip height grows from 0 to 12 between progressBounds[2] and
                // progressBounds[3], uncovering the result label from the top down once
                // negotiation ends.
                graphics.setClip(0.0f,153.0f,240.0f,(float)Geometry.interpolate(this.frameTick,progressBounds[2],progressBounds[3],0,12,true));
                String label = BattleBoard.getLabelFor(BattleBoard.cumulativeLevels[3]);
                // Levels below 100 use the normal text colour. Levels of 100 or more are
                // highlighted.
                if(BattleBoard.cumulativeLevels[3] < 100) {
                    graphics.setColor(textColor);
                }
                else {
                    graphics.setColor(COLOR_HIGHLIGHT);
                }
                graphics.drawString(label,120.0f,153.0f,2);
                graphics.resetClip();
            }

            // The fill grows from 0 at progressBounds[0] to 156 px at progressBounds[1]. It starts
            // at x 42 inside the 158-wide black box at 41, leaving a one-pixel gap to the border
            // on each side.
            int barWidth = Geometry.interpolate(this.frameTick,progressBounds[0],progressBounds[1],0,156,true);
            graphics.setColor(Color2.rgb(0,0,0));
            graphics.fillRect(41.0f,170.0f,158.0f,10.0f);
            graphics.setColor(Color2.rgb(115,175,188));
            graphics.drawRect(41.0f,170.0f,157.0f,9.0f);
            graphics.setColor(Color2.rgb(0,254,0));
            graphics.fillRect(42.0f,171.0f,(float)barWidth,8.0f);
            graphics.setClip(0.0f,186.0f,240.0f,20.0f);
            int index = 0;
            i=70;
            while(index < BattleBoard.ghostFlags.length) {
                int flag = BattleBoard.ghostFlags[index];
                // Each marker starts its drop five frames before the bar reaches its threshold
                // percentage. With bounds 0 and 200 and a base of 50, start is 0 + 200 * 50 / 100
                // - 5 = 95. Over the next ten frames the marker moves from y 186 to 206. The clip
                // set just above it hides the marker until it enters the 186–206 band.
                int start = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[index] / 100 - 5;
                AppData.drawSpriteRow(graphics,i,206 + Geometry.interpolate(this.frameTick - start,0,10,-20,0,true),game.fontNormal.sprites[97],game.fontNormal.images[175],flag);
                ++index;
                i += 50;
            }

            graphics.resetClip();
            GaugeBar.newStatusBar();
            return;
        }

        if(this.mode == 45) {
            int titleHeight = 191;
            game.drawTitleWindow(graphics,228,titleHeight,"特別な練習");
            game.drawFrame(graphics,12,129,227,titleHeight+22);
            graphics.drawImage(game.fontMenu.images[11],30,57);
            for(i=0; i<Badge.slots.length; ++i) {
                int slotX = 66+ 54 * i;
                int rowY = 126;
                // A slot value of -1 marks an empty slot. It draws the empty frame and, further
                // down, "---" instead of a name.
                if(Badge.slots[i] == -1) {
                    AppData.drawSpriteRow(graphics,slotX,rowY,game.fontNormal.sprites[92],game.fontNormal.images[167],1);
                }
                else {
                    Player player = game.athletes[Badge.slots[i]];
                    AppData.drawSpriteRow(graphics,slotX,rowY,game.fontNormal.sprites[92],game.fontNormal.images[167],0);
                    // The pose cycles through frames 0–3, changing every five frames.
                    int pose = this.frameTick %  20 / 5;
                    this.board.setCameraDefault(0,this.board.draws,player.number,pose,1);
                    this.board.drawUnit(graphics,slotX,121 + 1);
                    // Players with a roster index below 11 show their level badge. Others get
                    // badge 4.
                    boolean inRoster = this.board.roster.indexOf(player) < 11 ? true : false;
                    if(inRoster) {
                        AppData.drawSpriteRow(graphics,slotX-10,125,game.fontNormal.sprites[47],game.fontNormal.images[51],player.level);
                    }
                    else {
                        AppData.drawSpriteRow(graphics,slotX-10,125,game.fontNormal.sprites[47],game.fontNormal.images[51],4);
                    }
                }

                if(this.cursorIndex == i) {
                    this.board.drawPanelDefault(graphics,slotX-16,94,this.frameTick,31,31);
                }

                // Touch area ids carry 0x20000 plus the slot index.
                GaugeBar.newSprite(graphics,3,slotX-16-30,79,92,31*2,0x20000 | i);
            }

            graphics.setColor(Color2.rgb(222,234,225));
            graphics.drawLine(14.0f,170.0f,224.0f,170.0f);
            graphics.drawLine(14.0f,195.0f,224.0f,195.0f);
            for(i = 0; i < Badge.slots.length; ++i) {
                int slotX = 66 + 54 * i;
                if(this.cursorIndex == i) {
                    graphics.setColor(COLOR_HIGHLIGHT2);
                    graphics.fillRect(slotX - 20,148.0f,40.0f,17.0f);
                    AppData.drawSpriteRow(graphics,slotX - 20-5,156,game.fontNormal.sprites[24],game.fontNormal.images[27],0);
                    AppData.drawSpriteRow(graphics,20 + slotX+5,156,game.fontNormal.sprites[24],game.fontNormal.images[27],1);
                }

                GaugeBar.newSprite(graphics,3,slotX - 20-25,145,90,23,131072 + i);
                graphics.setColor(textColor);
                if(Badge.slots[i] == -1) {
                    graphics.drawString("---",slotX,150.0f,2);
                }
                else {
                    Player player = game.athletes[Badge.slots[i]];
                    this.saveState(graphics,10);
                    if(this.isCompact()) {
                        graphics.drawString(player.name,slotX,151.0f,2);
                    }
                    else {
                        graphics.drawString(player.name,slotX,150.0f,2);
                    }

                    this.restoreState(graphics);
                }
            }

            if(this.cursorIndex == 3) {
                graphics.setColor(COLOR_HIGHLIGHT2);
                if(this.isCompact()) {
                    graphics.fillRect(63.0f,175.0f,93.0f,16.0f);
                }
                else {
                    graphics.fillRect(63.0f,175.0f,85.0f,16.0f);
                }
            }

            GaugeBar.newSprite(graphics,2,40,175,160,16,131075);
            Badge badge = game.badges[Badge.counter];
            graphics.setColor(COLOR_HIGHLIGHT);
            this.saveState(graphics,10);
            graphics.drawString("ﾄﾚｰﾆﾝｸﾞ",20.0f,177.0f);
            this.restoreState(graphics);
            graphics.setColor(textColor);

            if(this.isCompact()) {
                graphics.drawString(badge.label,110.0f,177.0f,2);
            }
            else {
                graphics.drawString(badge.label,106.0f,177.0f,2);
            }

            int costX =(this.isCompact() ? 152+7 : 152);
            AppData.drawSpriteRow(graphics,costX,175,game.fontNormal.sprites[83],game.fontNormal.images[94],badge.limit);
            // The cost digits use sheet 35 when the board has at least badge.depth of stat
            // badge.limit, and sheet 91 when it does not.
            if(this.board.hasStatAtLeast(badge.limit,badge.depth)) {
                game.drawNumber(graphics,35,badge.depth,41+costX,178,4);
            }
            else {
                game.drawNumber(graphics,91,badge.depth,41+costX,178,4);
            }

            graphics.setColor(Color2.rgb(151,151,152));
            this.saveState(graphics,10);
            if(this.isCompact()) {
                int labelX = costX+43;
                graphics.drawString("消費",labelX,179.0f);
            }
            else {
                int labelX = costX+43;
                graphics.drawString("消費",labelX,177.0f);
            }

            this.restoreState(graphics);

            if(this.cursorIndex == 4) {
                graphics.setColor(COLOR_HIGHLIGHT2);
                graphics.fillRect(90.0f,200.0f,60.0f,16.0f);
            }

            GaugeBar.newSprite(graphics,2,40,200,160,16,131076);
            graphics.setColor(textColor);
            graphics.drawString("実行する",120.0f,202.0f,2);
            if(this.cursorIndex == 4) {
                game.fontNormal.sprites[60].draw(graphics,86.0f,209.0f,game.fontNormal.images);
            }

            return;
        }

        if(this.mode == 46) {
            // The page count is (size - 1) / 5 + 1, so 12 entries give 3 pages and exactly 5 give
            // 1. The arrows below appear only when a previous or next page exists.
            game.drawTitleWindow(graphics,223,182,this.localize("練習リスト")+" "+(this.tabIndex+1)+"/"+((this.entries2.size()-1)/5+1));
            if(this.tabIndex > 0) {
                GaugeBar.placeItemAt(graphics,44-this.frameTick%20/5,47,game.fontNormal.sprites[24],0,16);
            }

            if(this.tabIndex < (this.entries2.size()-1)/5) {
                GaugeBar.placeItemAt(graphics,this.frameTick%20/5+193,47,game.fontNormal.sprites[24],1,18);
            }

            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("名前",52.0f,60.0f);
            graphics.drawString("消費ﾎﾟｲﾝﾄ",208.0f,60.0f,4);
            game.drawFrame(graphics,14,63,222,155);
            graphics.setColor(textColor);
            int entry = this.tabIndex*5;
            while(entry < this.entries2.size()) {
                int row = entry-this.tabIndex*5;
                if(row >= 5) {
                    break;
                }

                Badge badge = (Badge)this.entries2.elementAt(entry);
                int rowY = 78+row*17;
                this.drawAltIcon(graphics,badge.cost,rowY);
                if(entry == this.cursorIndex+this.tabIndex*5) {
                    graphics.setColor(Color2.rgb(247,203,125));
                    graphics.fillRect(41.0f,rowY,176.0f,16.0f);
                }

                // In this list the touch id carries the visible row (0–4) on the 0x20000 base, not
                // the entry index. The handler must add tabIndex * 5 itself.
                GaugeBar.newSprite(graphics,11,23,rowY,192,16,row | 131072,SpriteSource.get(16).setMargins(30,0,0,0));
                graphics.setColor(textColor);
                graphics.drawString(badge.label,41.0f,rowY+2);
                AppData.drawSpriteRow(graphics,161,rowY+1,game.fontNormal.sprites[83],game.fontNormal.images[94],badge.limit);
                if(this.board.hasStatAtLeast(badge.limit,badge.depth)) {
                    game.drawNumber(graphics,35,badge.depth,41+166,rowY+3+1,4);
                }
                else {
                    game.drawNumber(graphics,91,badge.depth,41+166,rowY+3+1,4);
                }

                if(badge.isReady()) {
                    drawSmallIcon(graphics,18,rowY+2,this.frameTick);
                }

                if(entry == this.cursorIndex+this.tabIndex*5) {
                    game.fontNormal.sprites[60].draw(graphics,17.0f,rowY+9,game.fontNormal.images);
                }

                ++entry;
            }

            game.drawFrame(graphics,14,159,222,204);
            // cursorIndex + tabIndex * 5 must name an existing entry, so entries2 must hold at least
            // one Badge while this mode is shown.
            Badge selected = (Badge)this.entries2.elementAt(this.cursorIndex+this.tabIndex*5);
            int stat = 0;
            while(stat < 5) {
                // The five stat cells form a two-row grid filled column by column. stat 3 sits at
                // x 116, y 194, and stat 4 at x 183, y 173.
                int cellX = 49+67*(stat/2);
                int cellY = 173+21*(stat%2);
                graphics.setColor(Color2.rgb(197,255,183));
                graphics.fillRect(cellX,cellY,34.0f,18.0f);
                // The tier marker uses the midpoint of the stat's range, for example (20 + 40) / 2
                // = 30. A midpoint of zero or below leaves the cell empty.
                int average = (selected.ranges[stat][0]+selected.ranges[stat][1])/2;
                if(average > 0) {
                    this.drawRow(graphics, cellX+4, cellY+5, Badge.tierOf(average));
                }

                AppData.drawSpriteRow(graphics,cellX-28,cellY+3,game.fontNormal.sprites[75],game.fontNormal.images[122],stat);
                ++stat;
            }

            return;

        }

        if(this.mode == 48) {
            // Nothing is drawn in this mode.
            return;
        }

        if(this.mode == 49) {
            game.drawTitleWindow(graphics,228,176, "特別な練習");
            game.drawFrame(graphics,12,136,227,205);
            Badge selected = game.badges[Badge.counter];
            // These are per-stat offsets that centre each stat icon in its 30 px cell. They are
            // indexed by stat, so they cover at most five styles.
            int[] iconOffsets = new int[]{8, 11, 13, 9, 11};
            graphics.drawImage(game.fontMenu.images[11], 30, 64);
            for (i = 0; i < Badge.slots.length; i++) {
                int slotX = 66+ i * 54;

                if (Badge.slots[i] != -1) {
                    int value = 0;
                    int pose = 0;
                    int liftY = 0;
                    Player player = game.athletes[Badge.slots[i]];
                    // rollStats fills countBuffer only while focusIndex2 is below boxEdges[2]. From
                    // that point on, value, pose and lift fall back to 0 and the player stands
                    // still. Index 0 is the pose value, 1 the vertical lift and 2 the pose frame.
                    if (this.focusIndex2 < boxEdges[2]) {
                        this.rollStats(this.focusIndex2, selected.rank);
                        value = countBuffer[0];
                        pose = countBuffer[2];
                        liftY = countBuffer[1];
                    }

                    AppData.drawSpriteRow(graphics, slotX, 130, game.fontNormal.sprites[0], game.fontNormal.images[2], 4);
                    this.board.setCameraDefault(value, this.board.draws, player.number, pose, 1);
                    this.board.drawUnit(graphics, slotX, 129 + liftY);
                    if (this.focusIndex2 >= boxEdges[0] && this.focusIndex2 < boxEdges[1]) {
                        // Each stat gets a 25-frame segment between boxEdges[0] and
                        // boxEdges[1]. With step 60, statIndex is 2 and the local step is 10.
                        // The icon box appears once the local step passes markerOffsets[0], and
                        // the value rises from 12 px below into place over barRange.
                        int step = this.focusIndex2 - boxEdges[0];
                        int statIndex = step / 25;
                        step = step % 25;
                        // The value popup is drawn 13 px left of the slot's centre.
                        slotX -= 13;
                        if (step >= markerOffsets[0]) {
                            graphics.setColor(Color2.rgb(214, 236, 244));
                            graphics.drawRect(slotX,87.0f,30.0f,12.0f);
                            graphics.setColor(Color2.rgb(255, 255, 223));
                            graphics.fillRect(slotX+1,88.0f,29.0f,11.0f);
                            AppData.drawSpriteRow(graphics,slotX+15 - iconOffsets[statIndex],86,game.fontNormal.sprites[75],game.fontNormal.images[122],statIndex);
                        }

                        value = Badge.rateTable[i][statIndex];
                        step = Geometry.interpolate(step,barRange[0],barRange[1],12,0,true);
                        graphics.setClip(slotX,102.0f,51.0f,12.0f);
                        if(value < 10) {
                            this.drawNumber(graphics,78,slotX+6,102+step,value,1);
                        }
                        else {
                            this.drawNumber(graphics,35,slotX+6,102+step,value,1);
                        }
                        graphics.resetClip();
                    }
                }
            }

            // The 0–50 fill spans the same boxEdges[0]–[1] window as the per-stat popups, so
            // the bar is full exactly when the last stat has been shown.
            int fill = Geometry.interpolate(this.focusIndex2, boxEdges[0], boxEdges[1], 0, 50, true);
            graphics.setColor(Color2.rgb(0,0,0));
            graphics.fillRect(94.0f,133.0f,52.0f,10.0f);
            graphics.setColor(Color2.rgb(115,175,188));
            graphics.drawRect(94.0f,133.0f,51.0f,9.0f);
            graphics.setColor(Color2.rgb(0,254,0));

            graphics.fillRect(95.0f,134.0f,fill,8.0f);
            // The completion image replaces nothing and simply overlays the full bar once the stat
            // window has passed.
            if(this.focusIndex2 >= boxEdges[1]) {
                if(this.isCompact()) {
                    graphics.drawImage(game.fontNormal.images[188], 101, 131);
                }
                else {
                    graphics.drawImage(game.fontNormal.images[188], 107, 131);
                }
            }

            graphics.setColor(Color2.rgb(214,236,244));
            graphics.drawRect(20, 149, 30, 56);
            for (int d = 0; d < Player.styleNames.length; ++d) {
                int rowY = 149 + d * 13;
                int depected = 12;
                // Rows are 13 px apart. The last row is one pixel taller so the table's bottom
                // border meets the outer frame drawn at height 56.
                if (d == Player.styleNames.length-1) depected = 13;
                graphics.setColor(Color2.rgb(214,236,244));
                graphics.drawRect(20,rowY,30,depected-1);
                graphics.drawLine(20.0f,rowY + depected, 205.0f, rowY + depected);

                graphics.setColor(Color2.rgb(255,255,223));
                graphics.fillRect(21,rowY+1,29,depected-2);
                AppData.drawSpriteRow(graphics,35 - iconOffsets[d],rowY - 1,game.fontNormal.sprites[75],game.fontNormal.images[122],d);
                for (int j = 0; j < Badge.slots.length; ++j) {
                    int cellX = j*52+50;
                    graphics.setColor(Color2.rgb(214,236,244));
                    graphics.drawRect(cellX,rowY,51,depected-1);
                    if (Badge.slots[j] != -1) {
                        Player curP = game.athletes[Badge.slots[j]];
                        // The fatigue value animates from the player's current level to
                        // Badge.thresholdTable[j][d] while focusIndex2 runs from boxEdges[3] to
                        // boxEdges[4]. The digits switch to sheet 104 as soon as the shown
                        // value differs from the current level, so changed stats stand out.
                        int fatigue2 = Geometry.interpolate(this.focusIndex2, boxEdges[3], boxEdges[4], curP.fatigueLevels[d], Badge.thresholdTable[j][d], true);
                        int num = (curP.fatigueLevels[d] != fatigue2) ? 104 : 89;
                        graphics.setColor(Color2.rgb(57, 57, 70));
                        graphics.fillRect(cellX + 1, rowY + 1, 50, depected - 2);
                        int barLength = Player.scaleRecovery(fatigue2,50);
                        if (d == 0) {
                            graphics.setColor(Color2.rgb(252, 54, 0));
                        } else if (d == 1) {
                            graphics.setColor(Color2.rgb(84, 188, 255));
                        } else if (d == 2) {
                            graphics.setColor(Color2.rgb(103, 255, 121));
                        } else if (d == 3) {
                            graphics.setColor(Color2.rgb(248, 248, 248));
                        } else if (d == 4) {
                            graphics.setColor(Color2.rgb(255, 251, 0));
                        }

                        graphics.fillRect(cellX + 1, rowY + 1, barLength, depected - 2);
                        game.drawNumber(graphics, num, fatigue2, cellX + 26, rowY + 2, 2);
                    }
                }
            }

            GaugeBar.newGauge(SpriteSource.get(2));
            return;
        }


        // Modes 50 and 51 share the coach detail layout. Only the header, the bottom box and the
        // footer differ.
        if(this.mode == 50 || this.mode == 51) {
            if(this.mode == 50) {
                game.drawTitleWindow(graphics,228,204,"監督");
            }
            else if(this.mode == 51) {
                game.drawTitleWindow(graphics,228,204,this.localizeArgs("監督 <0>/<1>",(this.cursorIndex+1)+"\t"+this.entries2.size()));
                GaugeBar.placeItemAt(graphics,44-this.frameTick%20/5,37,game.fontNormal.sprites[24],0,16);
                GaugeBar.placeItemAt(graphics,this.frameTick%20/5+193,37,game.fontNormal.sprites[24],1,18);
            }

            game.drawFrame(graphics,18,44,223,203);
            Training coach = null;
            if(this.mode == 50) {
                // Mode 50 shows the coach now hired, picked by board.depth. Mode 51 browses the
                // candidate Training entries held in entries2 at cursorIndex.
                coach = game.supervisors[this.board.depth];
            }
            else if(this.mode == 51) {
                coach = (Training)this.entries2.elementAt(this.cursorIndex);
            }

            graphics.drawImage(game.fontNormal.images[125],23.0f,62.0f);
            i = this.frameTick % 16 / 4;
            this.board.setCameraDefault(0,coach.maxLevel,coach.minLevel,i,1);
            this.board.drawUnit(graphics,40,89);
            graphics.setColor(textColor);
            graphics.drawString(this.localizeArgs("<0> <1>",coach.title+"\t"+coach.prefix),59.0f,65.0f);
            graphics.drawImage(game.fontNormal.images[126],71.0f,83.0f);
            game.drawNumber(graphics,79,coach.level,101,80,2);
            i = 0;
            while(i < 4) {
                int statX = 138+i%2*38;
                int statY = 63+i/2*18;
                AppData.drawSpriteRow(graphics,statX,statY,game.fontNormal.sprites[83],game.fontNormal.images[94],i);
                game.drawNumber(graphics,35,coach.gains[i],statX+32,statY+3,4);
                ++i;
            }

            game.drawFrame(graphics,25,88,119,172);
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("指導",41.0f,105.0f);
            AppData.drawSpriteRow(graphics,94,116,game.fontNormal.sprites[65],game.fontNormal.images[75],coach.average);
            graphics.setColor(Color2.rgb(204,224,255));
            graphics.drawLine(29.0f,118.0f,116.0f,118.0f);
            this.board.drawRadarChart(graphics,71,151,this.board.gaugeFrom,this.board.gaugeTo);
            i = 0;
            while(i < BattleBoard.markerOffsets.length) {
                AppData.drawSpriteRow(graphics,BattleBoard.markerOffsets[i][0]+71,BattleBoard.markerOffsets[i][1]+151,game.fontNormal.sprites[75],game.fontNormal.images[122],i);
                ++i;
            }

            game.drawFrame(graphics,123,88,217,172);
            Policy policy = game.formations[coach.index];
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("ﾌｫｰﾒｰｼｮﾝ",143.0f,104.0f);
            graphics.setColor(textColor);
            graphics.drawString(policy.name,170.0f,126.0f,2);
            graphics.setColor(Color2.rgb(204,224,255));
            graphics.drawLine(125.0f,118.0f,214.0f,118.0f);
            graphics.setColor(Color2.rgb(179,255,77));
            graphics.fillRect(133.0f,142.0f,75.0f,34.0f);
            graphics.setColor(Color2.rgb(142,215,45));
            graphics.drawRect(133.0f,142.0f,74.0f,33.0f);
            i = 0;
            while(i < policy.matrix.length) {
                // The formation grid maps column 0–8 to x 198 down to 143, mirrored, and row 0–8
                // to y 144–173. The first point is pinned at x 136 and drawn green to mark it
                // apart from the rest.
                int dotX = Geometry.interpolate(policy.matrix[i][1],0,8,198,143,true);
                int dotY = Geometry.interpolate(policy.matrix[i][0],0,8,144,173,true);
                if(i == 0) {
                    dotX = 20+116;
                    graphics.setColor(Color2.rgb(18,211,86));
                }
                else {
                    graphics.setColor(Color2.rgb(6,166,254));
                }
                graphics.fillRect(dotX-1,dotY-1,3.0f,3.0f);
                ++i;
            }

            if(policy.level == 1) {
                graphics.drawImage(game.fontNormal.images[179],150.0f,171.0f);
            }

            game.drawFrame(graphics,24,176,217,198);
            if(this.mode == 50) {
                graphics.setColor(COLOR_HIGHLIGHT);
                this.saveState(graphics,10);
                if(!this.isCompact()) {
                    graphics.drawString("方針",36.0f,193.0f);
                }
                else {
                    graphics.drawString("方針",36.0f,192.0f);
                }

                this.restoreState(graphics);
                int centerX = 140;
                int boxWidth = 124;
                if(this.isCompact()) {
                    centerX += 6;
                    boxWidth -= 16;
                }

                graphics.setColor(COLOR_HIGHLIGHT2);
                graphics.fillRect(((float)(centerX-boxWidth/2+3)),190.0f,((float)(boxWidth-2)),16.0f);
                GaugeBar.placeItem(graphics, 18, centerX - boxWidth/2-5, 198, game.fontNormal.sprites[24], 0, 16, SpriteSource.get().setMargins(60, 5, 20, 20));
                GaugeBar.placeItem(graphics,18,centerX + boxWidth/2+5, 198,game.fontNormal.sprites[24],1,18,SpriteSource.get().setMargins(5,50,20,20));
                // The policy selector's touch id is 0x20000 plus the current label index.
                // cursorIndex also picks Training.labels below, so it must stay within that array.
                GaugeBar.newSprite(graphics,2,centerX-boxWidth/2+20,180,boxWidth-40,36,131072+this.cursorIndex);
                graphics.setColor(textColor);
                graphics.drawString(Training.labels[this.cursorIndex],centerX,192.0f,2);
            }
            else if(this.mode == 51) {
                // The clip keeps only the head of the coach figure inside the 20 × 19 box beside
                // the label.
                graphics.setClip(25.0f,188.0f,20.0f,19.0f);
                this.board.setCameraDefault(0,coach.maxLevel,coach.minLevel,0,1);
                this.board.drawUnit(graphics,36,211);
                graphics.resetClip();
                graphics.setColor(textColor);
                graphics.drawRichString(coach.label,49.0f,193.0f);
            }

            if(this.mode == 50) {
                this.saveState(graphics,10);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("月給",28.0f,218.0f);
                if(this.isCompact()) {
                    graphics.drawString("就任",116.0f,218.0f);
                }
                else {
                    graphics.drawString("就任",133.0f,218.0f);
                }
                graphics.setColor(textColor);
                graphics.drawString(formatCurrency("万",coach.bonus()),105.0f,218.0f,4);
                if(this.isCompact()) {
                    graphics.drawString(this.localizeArgs("<0>ヵ月",AppData.formatNumber(coach.counter)),214.0f,218.0f,4);
                }
                else {
                    graphics.drawString(this.localizeArgs("<0>ヵ月",AppData.formatNumber(coach.counter)),212.0f,218.0f,4);
                }

                this.restoreState(graphics);
            }
            else if(this.mode == 51) {
                this.saveState(graphics,10);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("月給",28.0f,218.0f);
                graphics.setColor(textColor);
                graphics.drawString(formatCurrency("万",coach.bonus()),105.0f,218.0f,4);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("タッチで決定",139.0f,218.0f);
                this.restoreState(graphics);
            }

            if(this.mode == 51) {
                GaugeBar.newGauge(SpriteSource.get(2));
            }
            return;
        }
        else if(this.mode == 52) {
            game.drawTitleWindow(graphics,228,176,"監督");
            game.drawFrame(graphics, 12, 53, 227, 134);
            game.drawFrame(graphics,12,136,227,205);
            Training coach = game.supervisors[this.board.depth];
            graphics.drawImage(game.fontNormal.images[125],25.0f,77.0f);
            int pose = this.frameTick % 16 / 4;
            this.board.setCameraDefault(0,coach.maxLevel,coach.minLevel,pose,1);
            this.board.drawUnit(graphics,42,98+6);
            graphics.setColor(textColor);
            graphics.drawString(this.localizeArgs("<0> <1>",coach.title+"\t"+coach.prefix),61.0f,80.0f);
            graphics.drawImage(game.fontNormal.images[126],73.0f,98.0f);
            game.drawNumber(graphics,79,coach.level,103,95,2);
            graphics.setColor(Color2.rgb(221,251,219));
            graphics.fillRect(140.0f,68.0f,80.0f,52.0f);
            graphics.drawImage(game.fontNormal.images[176],152,71);
            i = 0;
            while(i < 4) {
                int x = 143+i%2*38;
                int y = 83+i/2*18;
                AppData.drawSpriteRow(graphics,x,y,game.fontNormal.sprites[83],game.fontNormal.images[94],i);
                game.drawNumber(graphics,35,coach.gains[i],x+32,y+3,4);
                ++i;
            }

            graphics.setColor(Color2.rgb(199,223,148));
            graphics.drawLine(14.0f,123.0f,224.0f,123.0f);
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("指導",28.0f,128.0f);
            AppData.drawSpriteRow(graphics,81,140,game.fontNormal.sprites[65],game.fontNormal.images[75],coach.average);
            Policy policy = game.formations[coach.index];
            graphics.setColor(COLOR_HIGHLIGHT);
            this.saveState(graphics,10);
            if(!this.isCompact()) {
                graphics.drawString("ﾌｫｰﾒｰｼｮﾝ",115.0f,127.0f);
            }
            else {
                graphics.drawString("ﾌｫｰﾒｰｼｮﾝ",115.0f,128.0f);
            }

            this.restoreState(graphics);
            graphics.setColor(textColor);
            graphics.drawString(policy.name,195.0f,127.0f,2);
            graphics.setColor(textColor);
            graphics.drawString(this.localizeArgs("<0>さんと契約延長しますか",coach.title),120.0f,157.0f,2);
            graphics.drawRichString(this.localizeArgs("<co=4B8FFF>月給</co> <0>",formatCurrency("万",coach.bonus())),120.0f,177.0f,2);
            // cursorIndex 0 highlights the swap choice and 1 the extend choice. Their touch areas
            // use ids 0x20000 and 0x20001, in the same order.
            if(this.cursorIndex == 0) {
                this.drawCaption(graphics,"入替え",80,193,true,true);
                this.drawCaption(graphics,"延長する",160,193,false,false);
            }
            else if(this.cursorIndex == 1) {
                this.drawCaption(graphics,"入替え",80,193,false,false);
                this.drawCaption(graphics,"延長する",160,193,true,true);
            }


            GaugeBar.newSprite(graphics,3,-4,113,168,176,131072);
            GaugeBar.newSprite(graphics,3,86,113,168,176,131073);
            return;
        }
        else if(this.mode == 53) {
            game.drawTitleWindow(graphics,228,204,"選手の獲得");
            int headerY;
            if(this.isWideScreen()) {
                headerY = 50;
            }
            else {
                headerY = 51;
            }

            this.saveState(graphics,10);
            graphics.setColor(textColor);
            graphics.drawString("名前",44.0f,((float)headerY));
            if(this.isCompact()) {
                graphics.drawString("交渉費用",142,((float)headerY));
            }
            else {
                graphics.drawString("交渉費用",162,((float)headerY));
            }
            this.restoreState(graphics);
            game.drawFrame(graphics,16,53,223,148);
            graphics.setColor(textColor);
            int entry = this.scrollOffset;
            while(entry < this.entries2.size()) {
                int row = entry-this.scrollOffset;
                if(row >= 5) {
                    break;
                }

                Facility facility = (Facility)this.entries2.elementAt(entry);
                // facility.capacity is used as the index into game.athletes.
                Player player = game.athletes[facility.capacity];
                int rowY = 69+row*17;
                graphics.setColor(Color2.rgb(196,236,169));
                graphics.fillRect(26.0f,rowY,16.0f,16.0f);
                graphics.setColor(Color2.rgb(204,204,204));
                graphics.drawRect(26.0f,rowY,15.0f,15.0f);
                if(entry == this.cursorIndex) {
                    graphics.setColor(COLOR_HIGHLIGHT2);
                    graphics.fillRect(42.0f,rowY,175.0f,16.0f);
                }
                // Unlike the training list, this touch id carries the absolute entry index,
                // because the list scrolls by scrollOffset rather than by whole pages.
                GaugeBar.newSprite(graphics,11,26,rowY,191,16,entry | 131072,SpriteSource.get(16).setMargins(30,0,0,0));
                graphics.setClip(26.0f,rowY,13.0f,16.0f);
                this.board.setCameraDefault(0,this.board.draws,player.number,0,1);
                this.board.drawUnit(graphics,34,rowY+16+5);
                graphics.resetClip();
                graphics.setColor(textColor);
                graphics.drawString(this.localizeArgs("<0> <1>",player.name+"\t"+player.kana),44.0f,rowY+2);
                // The cost is drawn in BORDER_COLOR when the player cannot afford it.
                if(game.hasMinScore(facility.bonus)) {
                    graphics.setColor(textColor);
                }
                else {
                    graphics.setColor(BORDER_COLOR);
                }

                graphics.drawString(formatCurrency("万",facility.bonus),214.0f,rowY+2,4);
                int x = 142;
                if(this.isCompact()) {
                    x -= 10;
                }

                int y = rowY+1;
                int position = Player.bestPosition(player.fatigueLevels);
                AppData.drawSpriteRow(graphics,x,y+1,game.fontNormal.sprites[47],game.fontNormal.images[51],position);

                if(facility.isEnabled()) {
                    drawSmallIcon(graphics, 6, 71 + row * 17, this.frameTick);
                }

                if(entry == this.cursorIndex) {
                    game.fontNormal.sprites[60].draw(graphics,18.0f,69+row*17+9,game.fontNormal.images);
                }

                ++entry;
            }

            AppData.drawBarPanel(graphics, 225, 64, 96, entries2.size()-1, 5);
            game.drawFrame(graphics, 16, 152, 223, 218);
            // cursorIndex must be a valid index into entries2. The detail panel below always reads
            // the selected Facility, even when the list is empty.
            Facility selected = (Facility)this.entries2.elementAt(this.cursorIndex);
            Player candidate = game.athletes[selected.capacity];
            graphics.setColor(Color2.rgb(223,248,200));
            graphics.fillRect(20.0f,170.0f,111.0f,16.0f);
            graphics.drawImage(game.fontNormal.images[126],27.0f,174.0f);
            game.drawNumber(graphics,79,candidate.fatigue,54,172,2);
            int labelX = 80;
            if(this.isCompact()) {
                labelX = 72;
            }

            graphics.setColor(COLOR_HIGHLIGHT);
            this.saveState(graphics,10);
            if(this.isCompact()) {
                graphics.drawString("人気",labelX,174.0f);
            }
            else {
                graphics.drawString("人気",labelX,173.0f);
            }

            this.restoreState(graphics);
            graphics.setColor(textColor);
            if(this.isCompact()) {
                graphics.drawString(candidate.fitness+"",labelX+57,173.0f,4);
            }
            else {
                graphics.drawString(candidate.fitness+"",labelX+45,173.0f,4);
            }

            int moodX = 39;
            if(this.isCompact()) {
                moodX = 33;
            }

            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("気持",((float)moodX),190.0f);
            labelX = 89;
            if(this.isCompact()) {
                labelX = 106;
            }

            int benefit = selected.benefit;
            // A mood of exactly 100 is drawn with sheet 35. Any other value uses sheet 78.
            if(benefit == 100) {
                game.drawNumber(graphics,35,benefit,labelX,191,4);
            }
            else {
                game.drawNumber(graphics,78,benefit,labelX,191,4);
            }

            AppData.drawSpriteRow(graphics,labelX+2,191,game.fontNormal.sprites[90],game.fontNormal.images[131],1);
            graphics.setColor(Color2.rgb(223,248,200));
            graphics.fillRect(20.0f,206.0f,111.0f,16.0f);
            labelX = 38;
            if(this.isCompact()) {
                labelX = 32;
            }

            this.drawCell(graphics,candidate.age,labelX,207);
            int tagX = labelX+20;
            graphics.setColor(textColor);
            int tagY = 209;
            graphics.drawString(Player.tagNames[candidate.age],((float)tagX),((float)tagY));
            graphics.setColor(Color2.rgb(214,236,244));
            graphics.drawRect(134.0f,168.0f,83.0f,56.0f);
            int[] iconOffsets = new int[]{8, 11, 13, 9, 11};
            for (int j=0; j<Player.styleNames.length; j++) {
                // Rows are 11 px apart but 12 px tall, so neighbouring borders overlap by one
                // pixel. The last row is 13 px tall to close the 56 px frame.
                int rowTop = 168+j*11;
                int rowHeight = 12;
                if (j == Player.styleNames.length-1) rowHeight = 13;
                graphics.setColor(Color2.rgb(214,236,244));
                graphics.drawRect(134,rowTop,30,rowHeight-1);
                graphics.setColor(Color2.rgb(255,255,223));
                graphics.fillRect(135,rowTop+1,29,rowHeight-2);
                AppData.drawSpriteRow(graphics,149 - iconOffsets[j],rowTop-1,game.fontNormal.sprites[75],game.fontNormal.images[122],j);

                graphics.setColor(Color2.rgb(108,94,86));
                graphics.drawRect(165, rowTop + 1, 51, 10);
                graphics.setColor(Color2.rgb(57,57,70));
                graphics.fillRect(165+1, rowTop+1+1, 50, 10-1);
                // The value stored in color is the bar width in pixels, scaled to at most the 50
                // px cell.
                int color = Player.scaleRecovery(candidate.fatigueLevels[j], 50);
                if (j == 0) {
                    graphics.setColor(Color2.rgb(252, 54, 0));
                } else if (j == 1) {
                    graphics.setColor(Color2.rgb(84, 188, 255));
                } else if (j == 2) {
                    graphics.setColor(Color2.rgb(103, 255, 121));
                } else if (j == 3) {
                    graphics.setColor(Color2.rgb(248, 248, 248));
                } else if (j == 4) {
                    graphics.setColor(Color2.rgb(255, 251, 0));
                }

                graphics.fillRect(165+1, rowTop+1+1, color, 10-1);
            }

            // fadeFrames counts down once per drawn frame. While it is above zero the animated
            // arrows are shown. At zero they give way to two fixed touch areas.
            if((this.fadeFrames > 0)) {
                this.fadeFrames--;
            }
            if(this.fadeFrames == 0) {
                GaugeBar.newSprite(graphics,2,90,20,70,30,1376456,SpriteSource.get(2));
                GaugeBar.newSprite(graphics,2,90,170,70,30,1376456,SpriteSource.get(2));
            }
            else {
                SpriteSource upSource = SpriteSource.get(2);
                SpriteSource downSource = SpriteSource.get(2);
                GaugeBar.placeItem(graphics, 24, 120, 57, game.fontNormal.sprites[24], 0, 17, upSource.setMargins(40, 40, 45, 0));
                GaugeBar.placeItem(graphics, 24, 120, 147, game.fontNormal.sprites[24], 1, 19, downSource.setMargins(40, 40, -15, 60));
            }
            return;
        }

        this.paintContent(graphics);
    }

// Paint code of the club screen: one drawing branch per mode, plus the static check for the
// compact layout.
    /**
     * Paints the club dialogs for modes 54 to 63, one branch per mode or mode pair, and hands any
     * other mode to drawScreen3. It also counts fadeFrames down while a facility list is shown.
     */
    private void paintContent(Color2 canvas) {
        final AppData game = this.game;
        final TextMetrics font = canvas.getFont();
        if (mode == 54) {
            game.drawTitleWindow(canvas, 228, 176, "選手の獲得");
            game.drawFrame(canvas, 12, 136, 227, 205);
            
            final Facility action = pendingAction;
            // action.capacity is used as an index into teamSlots and must be in range. The same
            // holds in modes 55 and 56.
            final Player player = game.athletes[action.capacity];
            canvas.drawImage(game.fontMenu.images[8], 19, 73);
            board.setCameraDefault(0, 0, player.number, 0, 1);
            board.drawUnit(canvas, 55, 128);
            
            int shift;
            if (isCompact()) {
                shift = 6;
            }
            else {
                shift = 0;
            }
            if (isCompact()) {
    			drawTitledLabel(canvas, "", 53, 95, 70);
    		}
    		else {
    			drawTitledLabel(canvas, "", 53, 95, -1);
    		}
            AppData.drawSpriteRow(canvas, 25 - shift, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
            AppData.drawSpriteRow(canvas, 72 + shift, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
            final int benefit = action.benefit;
            // A benefit of exactly 100 is drawn in number font 35, and any other value in font 78.
            if (benefit == 100) {
                game.drawNumber(canvas, 35, benefit, 70 + shift, 90, 4);
            }
            else {
                game.drawNumber(canvas, 78, benefit, 70 + shift, 90, 4);
            }
            canvas.drawImage(game.fontNormal.images[126], 31, 133);
            game.drawNumber(canvas, 79, player.fatigue, 59, 131, 2);
            canvas.setColor(Color2.rgb(197, 220, 224));
            canvas.drawRect(10 + 1, 65 + 1, 85 - 2, 18 - 2);
            canvas.setColor(Color2.rgb(253, 255, 255));
            canvas.fillRect(12, 67, 82, 15);
            canvas.setColor(COLOR_HIGHLIGHT);
            // Each saveState is matched by a restoreState right after the text it wraps. Keep them
            // paired throughout this method.
            saveState(canvas, 10);
            if (isCompact()) {
    			canvas.drawString("給料", 15, 70);
    		}
    		else {
    			canvas.drawString("給料", 15, 70 - 1);
    		}
            restoreState(canvas);
            canvas.setColor(ClubScreen.textColor);
            canvas.drawString(formatCurrency("万", player.effectiveLevel()), 91, 70 - 1, 4);
            for (int i = 0; i < 4; ++i) {
                canvas.drawImage(game.fontNormal.images[123], i * 31 + 100, 66);
                canvas.setColor(ClubScreen.textColor);
                saveState(canvas, 8);
                if (isCompact()) {
    				canvas.drawString(Player.positionNames[i], i * 31 + 100 + 4, 72);
    			}
    			else {
    				canvas.drawString(Player.positionNames[i], i * 31 + 100 + 4, 70);
    			}
                restoreState(canvas);
                final int rating = Player.rating(i, player);
                AppData.drawSpriteRow(canvas, i * 31 + 100 + 23, 66 + 15, game.fontNormal.sprites[65], game.fontNormal.images[75], rating);
            }
            canvas.setColor(Color2.rgb(214, 236, 244));
            canvas.drawRect(120, 85, 83, 56);
            // There is one offset per style name, and the colour chain below covers indexes 0 to
            // 4, so Player.styleNames must not grow past five entries.
            final int[] labelOffsets = { 8, 11, 13, 9, 11 };
            for (int i = 0; i < Player.styleNames.length; ++i) {
                final int rowY = 85 + i * 11;
                int rowHeight = 12;
                // The last row is one pixel taller so its frame closes on the outer box. Rows
                // start at 85 + i * 11, so with five styles the fifth spans 129 to 141, the bottom
                // edge of the 120,85,83,56 box.
                if (i == Player.styleNames.length - 1) {
                    rowHeight = 13;
                }
                canvas.setColor(Color2.rgb(214, 236, 244));
                canvas.drawRect(120, rowY, 30, rowHeight - 1);
                canvas.setColor(Color2.rgb(255, 255, 223));
                canvas.fillRect(121, rowY + 1, 29, rowHeight - 2);
                AppData.drawSpriteRow(canvas, 135 - labelOffsets[i], rowY - 1, game.fontNormal.sprites[75], game.fontNormal.images[122], i);
                canvas.setColor(Color2.rgb(108, 94, 86));
                canvas.drawRect(151, rowY + 1, 51, 10);
                canvas.setColor(Color2.rgb(57, 57, 70));
                canvas.fillRect(152, rowY + 1 + 1, 50, 9);
                // The recovery value is scaled to 50, the inner width of the track drawn just
                // above.
                final int barWidth = Player.scaleRecovery(player.fatigueLevels[i], 50);
                // Any index past 4 leaves the dark track colour set, making its bar invisible.
                if (i == 0x0) {
                    canvas.setColor(Color2.rgb(252, 54, 0));
                }
                else if (i == 0x1) {
                    canvas.setColor(Color2.rgb(84, 188, 255));
                }
                else if (i == 0x2) {
                    canvas.setColor(Color2.rgb(103, 255, 121));
                }
                else if (i == 0x3) {
                    canvas.setColor(Color2.rgb(248, 248, 248));
                }
                else if (i == 0x4) {
                    canvas.setColor(Color2.rgb(255, 251, 0));
                }
                canvas.fillRect(152, rowY + 2, barWidth, 9);
            }
            canvas.setColor(ClubScreen.textColor);
            if (ArrayUtil.isDefaultLayout()) {
                // The standard layout separates name and kana with a tab alone, and the other
                // layout adds a space after the tab.
                canvas.drawString(localizeArgs("<0><1>さんの交渉に向かいます", player.name + "\t" + player.kana), 120, 157,
                        2);
            }
            else {
                canvas.drawString(localizeArgs("<0><1>さんの交渉に向かいます", player.name + "\t" + " " + player.kana),
                        120, 157, 2);
            }
            final String formatCurrency = formatCurrency("万", action.bonus);
            // The cost is shown plain when hasMinScore accepts it and wrapped in a colour tag
            // otherwise.
            canvas.drawRichString(localizeArgs("<co=4B8FFF>費用</co> <0>", game.hasMinScore(action.bonus) ? formatCurrency
                    : "<co=FF6419>" + formatCurrency + "</co>"), 120, 177, 2);
            // Only cursorIndex 0 or 1 draws the two captions. Any other value draws neither.
            if (cursorIndex == 0) {
                drawCaption(canvas, "いざ出陣", 80, 193, true, true);
                drawCaption(canvas, "考え直す", 160, 193, false, false);
            }
            else if (cursorIndex == 1) {
                drawCaption(canvas, "いざ出陣", 80, 193, false, false);
                drawCaption(canvas, "考え直す", 160, 193, true, true);
            }
            for (int i = 0; i < 2; ++i) {
                // Button i sits at x 46 + i * 90 plus its buttonRects offset, and i is OR-ed into
                // the tag so the two buttons get distinct values.
                GaugeBar.newSprite(canvas, 3, ClubScreen.buttonRects[i][0] + (46 + i * 90), ClubScreen.buttonRects[i][1] + 193,
                        ClubScreen.buttonRects[i][2] + 58, ClubScreen.buttonRects[i][3] + 16, 131072 | i);
            }
        }
        else if (mode == 55) {
            game.drawTitleWindow(canvas, 228, 176, "選手獲得交渉");
            game.drawFrame(canvas, 12, 136, 227, 205);
            
            final Facility action = pendingAction;
            final Player player = game.athletes[action.capacity];
            canvas.drawImage(game.fontMenu.images[7], 30, 64);
            canvas.drawImage(game.fontMenu.images[8], 16, 64 + 6);
            this.drawIcon(canvas, 172, 0, 0, frameTick, 42, 133);
            this.drawIcon(canvas, 171, 0, 0, frameTick, 60, 133);
            
            // These three BattleBoard queries must get the same elapsed and span arguments,
            // elapsed ticks since progressBounds[0] and the length up to progressBounds[1], or the
            // bubble, tier value and slot number fall out of step.
            final int[] choiceInfo = BattleBoard.getChoiceInfo(frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]);
            if (choiceInfo[0] == 1) {
                final String line = BattleBoard.dialogueLines[choiceInfo[1]][choiceInfo[2]];
                saveState(canvas, 10);
                drawBubble(canvas, line, 49, 94, canvas.getFont().stringWidth(line), ClubScreen.COLOR_HIGHLIGHT);
                restoreState(canvas);
            }
            canvas.drawImage(game.fontMenu.images[8], 155, 70);
            board.setCameraDefault(0, 0, player.number, 0, 2);
            board.drawUnit(canvas, 190, 133);
            
            final int tierValue = BattleBoard.getTierValue(frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]);
            if (ArrayUtil.isDefaultLayout()) {
                drawTitledLabel(canvas, "", 189, 94, -1);
                AppData.drawSpriteRow(canvas, 159, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
                AppData.drawSpriteRow(canvas, 210, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
                game.drawNumber(canvas, 78, tierValue, 208, 89, 4);
            }
            else if (isCompact()) {
    			drawTitledLabel(canvas, "", 189, 94, 70);
    			AppData.drawSpriteRow(canvas, 153, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
    			AppData.drawSpriteRow(canvas, 216, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
    			game.drawNumber(canvas, 78, tierValue, 214, 89, 4);
    		}
            
            final int[] slotInfo = BattleBoard.getSlotInfo(frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]);
            if (slotInfo[0] > 0) {
                int numberFont = 78;
                int bob;
                int iconIndex;
                if (slotInfo[0] == 2) {
                    // The number bobs 2 pixels every 4 ticks. frameTick % 8 is 0..7, dividing by 4
                    // gives 0 or 1, and times -2 gives 0 or -2, so tick 5 gives -2 and tick 2
                    // gives 0.
                    bob = frameTick % 8 / 4 * -2;
                	numberFont = 35;
                    iconIndex = 103;
                }
                else {
                    bob = 0;
                    iconIndex = 105;
                }
                // The width is scaled before adding padding, and it is multiplied before dividing
                // to keep integer precision. A 12-pixel string gives 12 * 8 / 6 + 10 = 26, so the
                // icon row starts at 182.
                final int textWidth = canvas.getFont().stringWidth("" + slotInfo[1]) * 8 / 6 + 8 + 2;
                game.drawNumber(canvas, numberFont, slotInfo[1], 208, bob + 70, 4);
                AppData.drawSpriteRow(canvas, 208 - textWidth, bob + 70, game.fontNormal.sprites[numberFont], game.fontNormal.images[iconIndex], 14);
            }
            
            // Until progressBounds[1] the in-progress line shows. After that, the result label is
            // uncovered by a clip whose height grows from 0 to 12 between progressBounds[2] and
            // progressBounds[3]. resetClip must follow, or the clip spills into the bar below.
            if (frameTick < progressBounds[1]) {
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString(localizeArgs("<0>と交渉中", player.name), 120, 153, 2);
            }
            else {
                canvas.setClip(0, 153, 240, Geometry.interpolate(frameTick, progressBounds[2], progressBounds[3], 0, 12, true));
                final String labelFor = BattleBoard.getLabelFor(BattleBoard.cumulativeLevels[3]);
                // Totals below 100 use the normal text colour, and 100 or more use the highlight
                // colour.
                if (BattleBoard.cumulativeLevels[3] < 100) {
                    canvas.setColor(ClubScreen.textColor);
                }
                else {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                }
                canvas.drawString(labelFor, 120, 153, 2);
                canvas.resetClip();
            }
            
            // The fill width runs from 0 to 156, the inner width of the 158-pixel box drawn next,
            // starting one pixel inside at x 42.
            final int interpolate = Geometry.interpolate(frameTick, progressBounds[0], progressBounds[1], 0, 156, true);
            canvas.setColor(Color2.rgb(0, 0, 0));
            canvas.fillRect(41, 170, 158, 10);
            canvas.setColor(Color2.rgb(115, 175, 188));
            canvas.drawRect(41, 170, 157, 9);
            canvas.setColor(Color2.rgb(0, 254, 0));
            canvas.fillRect(42, 171, interpolate, 8);
            
            // The clip keeps the flag sprites inside the 20-pixel strip starting at 186, so a flag
            // above its resting place stays hidden until it slides down.
            canvas.setClip(0, 186, 240, 20);
            for (int i = 0; i < BattleBoard.ghostFlags.length; ++i) {
                final int flag = BattleBoard.ghostFlags[i];
                // Each flag starts its drop 5 ticks before its share of the negotiation span. With
                // bounds 20 and 120 and a base of 50, the threshold is 100 * 50 / 100 + 20 - 5 =
                // 65, and the vertical offset moves from -20 to 0 over the next 10 ticks.
                final int threshold = (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[i] / 100 + progressBounds[0] - 5;
                AppData.drawSpriteRow(canvas, 70 + i * 50, 206 + Geometry.interpolate(frameTick - threshold, 0, 10, -20, 0, true), game.fontNormal.sprites[97], game.fontNormal.images[175], flag);
            }
            canvas.resetClip();
            
            GaugeBar.newStatusBar();
        }
        else if (mode == 56) {
            game.drawTitleWindow(canvas, 228, 176, "イベント");
            game.drawFrame(canvas, 12, 136, 227, 205);
            
            final Facility action = pendingAction;
            Player player = game.athletes[action.capacity];
            canvas.drawImage(game.fontMenu.images[9], 30, 64);
            board.setCameraDefault(15, board.draws, player.number, 0, 1);
            board.drawUnit(canvas, 120, 123);
            canvas.drawRegion(game.fontMenu.images[9], 111, 120, 81, 56, 20, 7);
            
            // The clip height grows from 0 to 50 over the first 50 ticks, revealing the two
            // announcement lines from y 157 downward.
            canvas.setClip(0, 157, 240, Geometry.interpolate(frameTick, 0, 50, 0, 50, true));
            canvas.setColor(Color2.rgb(0, 114, 255));
            
            if (ArrayUtil.isDefaultLayout()) {
                canvas.drawString(localizeArgs("<0><1>さんの獲得を発表!!", player.name + "\t" + player.kana), 120, 166,
                        2);
            }
            else {
                canvas.drawString(localizeArgs("<0><1>さんの獲得を発表!!", player.name + "\t" + " " + player.kana), 120,
                        166, 2);
            }
            
            canvas.setColor(ClubScreen.textColor);
            canvas.drawString(localizeWithInt("知名度が<0>\uff71\uff6f\uff8c\uff9fしました!", action.duration), 120, 187, 2);
            canvas.resetClip();
            
            GaugeBar.newStatusBar();
        }
        else if (mode == 57) {
            canvas.setColor(Color2.rgb(0, 0, 0));
            canvas.fillRect(90, 24, 60, 192);
            canvas.setColor(Color2.rgb(255, 255, 255));
            
            // board.actionArgs[1] selects the scout slot, and each point is printed as an "x, y"
            // pair, 17 pixels apart.
            final int[][] points = game.formations[board.actionArgs[1]].matrix;
            for (int i = 0; i < points.length; ++i) {
                canvas.drawString(points[i][0] + ", " + points[i][1], 120, 29 + i * 17, 2);
            }
        }
        else if (mode == 58) {
            game.drawTitleWindow(canvas, 228, 204, "カップ戦");
            game.drawFrame(canvas, 12 + 3, 55, 227 - 2, 206 - 5);
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.drawString("大会の名前", 36, 51);
            
            if (isCompact()) {
    			canvas.drawString("\uff97\uff9d\uff78", 135, 51);
    			canvas.drawString("費用", 187, 51);
    		}
    		else {
    			canvas.drawString("\uff97\uff9d\uff78", 133, 51);
    			canvas.drawString("費用", 183, 51);
    		}
            
            // Rows are drawn from scrollOffset and stop after six, 23 pixels apart, so y runs from
            // 69 to 184. cursorIndex is compared against the list index j, not the visible row.
            for (int j = scrollOffset; j < entries2.size(); ++j) {
                final int row = j - scrollOffset;
                if (row >= 6) {
                    break;
                }
                final Stage stage = (Stage)entries2.elementAt(j);
                final int y = 69 + row * 23;
                final int progress = stage.progress;
                AppData.drawSpriteRow(canvas, 17, y + 3, game.fontNormal.sprites[95], game.fontNormal.images[97], progress);
                
                if (j == cursorIndex) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                    canvas.fillRect(34, y + 4, 188, 16);
                    game.fontNormal.sprites[60].draw(canvas, 13, y + 4 + 9, game.fontNormal.images);
                }
                GaugeBar.newSprite(canvas, 11, 10, y + 4, 236, 16, 131072 | j);
                canvas.setColor(ClubScreen.textColor);
                saveState(canvas, 10);
                canvas.drawString(stage.title, 36, y + 6);
                restoreState(canvas);
                if (isCompact()) {
    				AppData.drawSpriteRow(canvas, 146, y + 18, game.fontNormal.sprites[65], game.fontNormal.images[75], stage.bonus);
    			}
    			else {
    				AppData.drawSpriteRow(canvas, 142, y + 18, game.fontNormal.sprites[65], game.fontNormal.images[75], stage.bonus);
    			}
                
                // A goal of 0 is drawn in the normal number font even when hasMinScore fails for
                // it.
                if (game.hasMinScore(stage.goal) || stage.goal == 0) {
                    if (ArrayUtil.isDefaultLayout()) {
                        game.drawNumberAligned(canvas, 78, stage.goal, 198, y + 7, 0, 4);
                        AppData.drawSpriteRow(canvas, 199, y + 7, game.fontNormal.sprites[78], game.fontNormal.images[105], 13);
                    }
                    else {
                        game.drawNumber(canvas, 78, stage.goal, 218, y + 7);
                    }
                }
                else if (ArrayUtil.isDefaultLayout()) {
                    game.drawNumberAligned(canvas, 91, stage.goal, 198, y + 7, 0, 4);
                    AppData.drawSpriteRow(canvas, 199, y + 7, game.fontNormal.sprites[91], game.fontNormal.images[109], 13);
                }
                else {
                    game.drawNumber(canvas, 91, stage.goal, 218, y + 7);
                }
            }
            
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.drawString("参加する大会を選んでください", 120, 216, 2);
            
            AppData.drawBarPanel(canvas, 226 + 1, 65 + 1, 146, entries2.size() - 1, 6);
        }
        else if (mode == 59) {
            game.drawTitleWindow(canvas, 228, 204, "カップ戦");
            game.drawFrame(canvas, 12 + 3, 55, 227 - 2, 206 - 5);
            
            final Stage resourceLoader = this.resourceLoader;
            // In this mode scrollOffset selects the page rather than a scroll position. Zero draws
            // the cup summary with its cost and schedule grid, and any other value draws the
            // entrant list, here and in the block below.
            if (scrollOffset == 0) {
                if (ArrayUtil.isDefaultLayout()) {
                    AppData.drawSpriteRow(canvas, 60, 47, game.fontNormal.sprites[95], game.fontNormal.images[97], resourceLoader.progress);
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawString(resourceLoader.title, 120, 51, 2);
                    AppData.drawSpriteRow(canvas, 172, 63, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
                }
                else {
                    // The title is padded by 41 pixels so the progress icon sits left of it and
                    // the bonus row right of it. An 80-pixel title gives 121, placing the icons at
                    // 60 and 170.
                    final int titleWidth = font.stringWidth(resourceLoader.title) + 26 + 5 + 10;
                    AppData.drawSpriteRow(canvas, 120 - titleWidth / 2, 47, game.fontNormal.sprites[95], game.fontNormal.images[97], resourceLoader.progress);
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawString(resourceLoader.title, 120, 51, 2);
                    AppData.drawSpriteRow(canvas, 120 + titleWidth / 2 - 10, 63, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
                }
            }
            else {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                canvas.drawString("参戦チーム一覧", 120, 51, 2);
            }
            
            if (scrollOffset == 0) {
                game.drawFrame(canvas, 15 + 5, 138, 221, 180);
                int prizeX = 60 - 3;
                // The compact layout moves the prize label 10 pixels left, to 47.
                if (isCompact()) {
    				prizeX -= 10;
    			}
    			canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                canvas.drawString("優勝賞金", prizeX, 82);
                if (ArrayUtil.isDefaultLayout()) {
                    game.drawNumberAligned(canvas, 35, resourceLoader.sortKey, 172, 83, 0, 4);
                    AppData.drawSpriteRow(canvas, 173, 83, game.fontNormal.sprites[35], game.fontNormal.images[103], 13);
                }
                else {
                    game.drawNumber(canvas, 35, resourceLoader.sortKey, 194, 83);
                }
                final String[] captions = { "難度", "費用", "対戦", "日程" };
                for (int i = 0; i < 4; ++i) {
                    // This is a 2x2 grid filled column by column. i = 0..3 gives cells at
                    // (24,108), (24,127), (121,108) and (121,127), matching the caption order.
                    final int cellX = 25 + i / 2 * 97 - 1;
                    final int cellY = 108 + i % 2 * 19;
                    canvas.setColor(Color2.rgb(222, 234, 225));
                    canvas.drawRect(cellX, cellY, 96, 19);
                    canvas.setColor(Color2.rgb(151, 151, 151));
                    saveState(canvas, 10);
                    if (isCompact()) {
    					canvas.drawString(captions[i], cellX + 8 - 4, cellY + 5 + 1);
    				}
    				else {
    					canvas.drawString(captions[i], cellX + 8, cellY + 5);
    				}
                    restoreState(canvas);
                    if (i == 0) {
                        if (isCompact()) {
        					AppData.drawSpriteRow(canvas, cellX + 75, cellY + 17, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
        				}
        				else {
        					AppData.drawSpriteRow(canvas, cellX + 62, cellY + 17, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
        				}
                    }
                    else if (i == 1) {
                        canvas.setColor(ClubScreen.textColor);
                        final String cost = formatCurrency("万", resourceLoader.goal);
                        canvas.drawString(cost, cellX + 93, cellY + 5, 4);
                    }
                    else if (i == 2) {
                        saveState(canvas, 2 | 0x4);
                        canvas.setColor(ClubScreen.textColor);
                        if (isCompact()) {
        					canvas.drawString("全", cellX + 38 - 5, cellY + 4 + 6);
        				}
        				else {
        					canvas.drawString("全", cellX + 38, cellY + 4);
        					canvas.drawString("試合", cellX + 66, cellY + 4);
        				}
                        restoreState(canvas);
                        if (isCompact()) {
        					game.drawNumber(canvas, 35, resourceLoader.requirements.length,
        							cellX + 64 - 5 + 28, cellY + 5, 4);
        				}
        				else {
        					game.drawNumber(canvas, 35, resourceLoader.requirements.length,
        							cellX + 64, cellY + 5, 4);
        				}
                    }
                    else if (i == 3) {
                        saveState(canvas, 2 | 0x8);
                        canvas.setColor(ClubScreen.textColor);
                        if (isCompact()) {
        					canvas.drawString("週後", cellX + 68 - 12 - 6, cellY + 5 + 6 - 4);
        					game.drawNumber(canvas, 35, resourceLoader.speed,
        							cellX + 66 + 6, cellY + 6, 4);
        				}
        				else {
        					canvas.drawString("週後", cellX + 68, cellY + 5);
        					game.drawNumber(canvas, 35, resourceLoader.speed,
        							cellX + 66, cellY + 6, 4);
        				}
                        restoreState(canvas);
                    }
                }
                panel.draw(canvas, 23 + 1, 154 + 1, 0);
                this.drawIcon(canvas, 172, 0, 0, frameTick, 32, 209);
                this.drawIcon(canvas, 171, 0, 1, frameTick, 209, 209);
                // Only progress 4 counts as conquered, and every other value shows the
                // not-yet-conquered line in the alert colour.
                if (resourceLoader.progress == 4) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawString("制覇済み", 120, 195, 2);
                }
                else {
                    canvas.setColor(ClubScreen.COLOR_ALERT);
                    canvas.drawString("未制覇", 120, 195, 2);
                }
            }
            else {
                // The entrant page always draws 16 frames in two columns, x 19 or 120 and y 74 to
                // 186. Only the first requirements.length cells get a name and level.
                for (int i = 0; i < 16; ++i) {
                    final int cellX = 19 + i % 2 * 101;
                    final int cellY = 74 + i / 2 * 16;
                    canvas.setColor(Color2.rgb(199, 223, 148));
                    canvas.drawRect(cellX, cellY, 74, 16);
                    canvas.drawRect(cellX + 75, cellY, 26, 16);
                    if (i < resourceLoader.requirements.length) {
                        final Area table = game.teams[resourceLoader.requirements[i]];
                        canvas.setColor(ClubScreen.textColor);
                        saveState(canvas, 2 | 0x8 | 0x1);
                        if (ArrayUtil.isDefaultLayout()) {
                            canvas.drawString(localize(table.description), cellX + 8, cellY + 3);
                        }
                        else {
                            canvas.drawString(localize(table.description), cellX + 8 - 1, cellY + 3);
                        }
                        restoreState(canvas);
                        // The level index is shown one-based.
                        game.drawNumber(canvas, 35, BattleBoard.findLevelIndex(table.gauge) + 1, cellX + 89, cellY + 4, 2);
                    }
                }
                canvas.drawImage(game.fontNormal.images[57], 100, 65);
                canvas.drawImage(game.fontNormal.images[57], 201, 65);
            }
            
            // This dialog tracks its button choice in tabIndex, while the other confirmation
            // dialogs use cursorIndex.
            if (tabIndex == 0) {
                drawCaption(canvas, "参戦する", 80, 214, true, true);
                drawCaption(canvas, "考え直す", 160, 214, false, false);
            }
            else if (tabIndex == 1) {
                drawCaption(canvas, "参戦する", 80, 214, false, false);
                drawCaption(canvas, "考え直す", 160, 214, true, true);
            }
            for (int i = 0; i < 2; ++i) {
                GaugeBar.newSprite(canvas, 3, ClubScreen.buttonRects[i][0] + (46 + i * 90), ClubScreen.buttonRects[i][1] + 214,
                        ClubScreen.buttonRects[i][2] + 58, ClubScreen.buttonRects[i][3] + 16, 1310720 | i);
            }
            
            AppData.drawBarPanel(canvas, 228, 66, 147, 1, 1);
        }
        else if (mode == 60 || mode == 61) {
            if (mode == 60) {
                game.drawTitleWindow(canvas, 228, 204, "施設の強化");
            }
            else {
                game.drawTitleWindow(canvas, 228, 204, "施設の建設");
            }
            // headerY is one pixel lower in the compact layout and is bumped again after the
            // header text, so the level icon sits at 51 or 52.
            int headerY = 50;
            if (isCompact()) {
				headerY = 50 + 1;
			}
            saveState(canvas, 10);
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.drawString("建設できる建物", 21, headerY);
            if (mode == 60) {
                canvas.drawString("強化費用", 220, headerY, 4);
            }
            else {
                canvas.drawString("建設費用", 220, headerY, 4);
            }
            restoreState(canvas);
            final Gauge levelIcon = game.fontNormal.images[126];
            headerY++;
            canvas.drawImage(levelIcon, 131, headerY);
            game.drawFrame(canvas, 15, 53, 224, 162);
            canvas.setColor(ClubScreen.textColor);
            // This list has the same six-row window as the cup list, at 17-pixel spacing, with
            // rowY running from 68 to 153.
            for (int i = scrollOffset; i < entries2.size(); ++i) {
                final int row = i - scrollOffset;
                if (row >= 6) {
                    break;
                }
                final int rowY = row * 17 + 68;
                final Player2 player2 = (Player2)entries2.elementAt(i);
                this.drawIcon(canvas, player2.number, rowY);
                if (i == cursorIndex) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                    canvas.fillRect(41, rowY, 179, 16);
                }
                
                GaugeBar.newSprite(canvas, 11, 25, rowY, 196, 16, 131072 | i, SpriteSource.get(16).setMargins(30, 0, 0, 0));
                if (player2.isFlagged()) {
                    this.drawSmallIcon(canvas, 17, rowY + 2, this.frameTick);
                }
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString(player2.name, 42, rowY + 2);
                if (mode == 60) {
                    // State 2 shows progress instead of rank and cost. stateTicks from 0 to 200
                    // map to 0 to 100 percent, so 150 ticks show 75.
                    if (player2.state == 2) {
                        canvas.setColor(ClubScreen.textColor);
                        saveState(canvas, 10);
                        if (isCompact()) {
        					canvas.drawString("強化中", 139, rowY + 2 + 1);
        				}
        				else {
        					canvas.drawString("強化中", 139, rowY + 2);
        				}
                        restoreState(canvas);
                        final int percent = Geometry.interpolate(player2.stateTicks, 0, 200, 0, 100, true);
                        if (isCompact()) {
        					game.drawNumber(canvas, 35, percent, 207, rowY + 3, 4);
                            AppData.drawSpriteRow(canvas, 208, rowY + 3, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
        				}
        				else {
        					game.drawNumber(canvas, 35, percent, 199, rowY + 3, 4);
                            AppData.drawSpriteRow(canvas, 200, rowY + 3, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
        				}
                    }
                    else {
                        game.drawNumber(canvas, 79, player2.rank, 139, rowY + 4 - 2, 2);
                        // A maxed facility shows its rank only, with no upgrade cost.
                        if (!player2.isMaxed()) {
                            if (game.hasMinScore(player2.stat4)) {
                                if (ArrayUtil.isDefaultLayout()) {
                                    game.drawNumberAligned(canvas, 78, player2.stat4, 206, rowY + 3, 0, 4);
                                    AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                            game.fontNormal.sprites[78], game.fontNormal.images[105], 0x11);
                                }
                                else {
                                    game.drawNumber(canvas, 78, player2.stat4, 216, rowY + 3);
                                }
                            }
                            else if (ArrayUtil.isDefaultLayout()) {
                                game.drawNumberAligned(canvas, 91, player2.stat4, 206, rowY + 3, 0, 4);
                                AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                        game.fontNormal.sprites[91], game.fontNormal.images[109], 0x11);
                            }
                            else {
                                game.drawNumber(canvas, 91, player2.stat4, 216, rowY + 3);
                            }
                        }
                    }
                }
                else {
                    game.drawNumber(canvas, 79, player2.rank, 139, rowY + 4 - 2, 2);
                    if (game.hasMinScore(player2.age)) {
                        if (ArrayUtil.isDefaultLayout()) {
                            game.drawNumberAligned(canvas, 78, player2.age, 206, rowY + 3, 0, 4);
                            AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                    game.fontNormal.sprites[78], game.fontNormal.images[105], 0x11);
                        }
                        else {
                            game.drawNumber(canvas, 78, player2.age, 216, rowY + 3);
                        }
                    }
                    else if (ArrayUtil.isDefaultLayout()) {
                        game.drawNumberAligned(canvas, 91, player2.age, 206, rowY + 3, 0, 4);
                        AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                game.fontNormal.sprites[91], game.fontNormal.images[109], 0x11);
                    }
                    else {
                        game.drawNumber(canvas, 91, player2.age, 216, rowY + 3);
                    }
                }
                if (i == cursorIndex) {
                    game.fontNormal.sprites[60].draw(canvas, 18, rowY + 9, game.fontNormal.images);
                }
            }
            AppData.drawBarPanel(canvas, 226, 64, 110, entries2.size() - 1, 6);
            game.drawFrame(canvas, 15, 168, 224, 214);
            // This reads the entry at cursorIndex after the loop, so cursorIndex must be a valid
            // index into entries2. An empty list throws here.
            final Player2 player2 = (Player2)entries2.elementAt(cursorIndex);
            if (!player2.isSpecial()) {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                saveState(canvas, 10);
                if (isCompact()) {
					canvas.drawString("選手への影響", 16 + 8, 155 + 36);
					canvas.drawString("一回の使用料", 16 + 8, 155 + 52);
				}
				else {
					canvas.drawString("選手への影響", 16 + 8, 155 - 1 + 36);
					canvas.drawString("一回の使用料", 16 + 8, 155 - 1 + 52);
				}
                restoreState(canvas);
                canvas.setColor(ClubScreen.textColor);
                // The tier from bonuses[1] indexes Player2.levelNames, so it must stay within that
                // array.
                final int level = Player2.toTier(player2.bonuses[1]);
                if (isCompact()) {
					canvas.drawString(Player2.levelNames[level], 136, 155 - 1 + 36, 4);
					canvas.drawString(formatCurrency("万", player2.stat1), 136, 155 - 1 + 52, 4);
				}
				else {
					canvas.drawString(Player2.levelNames[level], 120, 190, 2);
					canvas.drawString(formatCurrency("万", player2.stat1), 120 + 8 + 4, 155 - 1 + 52, 4);
				}

                canvas.setColor(Color2.rgb(255, 229, 149));
                canvas.drawRect(141, 182, 79, 39);
                canvas.setColor(Color2.rgb(253, 252, 202));
                canvas.fillRect(142, 183, 78, 38);
                canvas.drawImage(game.fontNormal.images[170], 153, 174);
                for (int i = 0; i < 4; ++i) {
                    // The four stats sit in two columns at x 146 and 183, on rows y 186 and 204.
                    final int cellX = 146 + i / 2 * 37;
                    final int cellY = 183 + 3 + i % 2 * 18;
                    AppData.drawSpriteRow(canvas, cellX, cellY, game.fontNormal.sprites[83], game.fontNormal.images[94], i);
                    game.drawNumber(canvas, 78, player2.levels[i], cellX + 20 + 6, cellY + 3, 2);
                }
            }
            else {
                panel.draw(canvas, 23 + 2, 182 + 3, 0);
            }
            // fadeFrames counts down once per paint of modes 60 and 61, and the static hit areas
            // take over in the same paint where it reaches zero. Starting from 3, the animated
            // arrows show on two paints and the static sprites from the third.
            if (fadeFrames > 0) {
                --fadeFrames;
            }
            if (fadeFrames == 0) {
                GaugeBar.newSprite(canvas, 2, 120 - 30, 20, 70, 30, 1376456, SpriteSource.get(2));
                GaugeBar.newSprite(canvas, 2, 120 - 30, 184, 70, 30, 1376456, SpriteSource.get(2));
            }
            else {
                final SpriteSource upArrow = SpriteSource.get(2);
                final SpriteSource downArrow = SpriteSource.get(2);
                GaugeBar.placeItem(canvas, 24, 120, 57, game.fontNormal.sprites[24], 0, 17, upArrow.setMargins(40, 40, 45, 0));
                GaugeBar.placeItem(canvas, 24, 120, 160 - 3 + 4, game.fontNormal.sprites[24], 1, 19, downArrow.setMargins(40, 40, -15, 60));
            }
        }
        else if (mode == 62 || mode == 63) {
            game.drawTitleWindow(canvas, 228, 176, "確認");
            game.drawFrame(canvas, 12, 69, 230, 188);
            final Player2 player2 = game.tenants[selectedIndex];
            canvas.drawImage(game.fontNormal.images[126], 17, 66);
            game.drawNumber(canvas, 79, player2.rank, 32 + 9, 61 + 3, 2);
            canvas.setColor(ClubScreen.textColor);
            canvas.drawString(player2.name, 52, 65);
            if (!player2.isSpecial()) {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                saveState(canvas, 10);
                if (isCompact()) {
					canvas.drawString("維持費", 120 + 29, 66);
				}
				else {
					canvas.drawString("維持費", 120 + 29, 65);
				}
                restoreState(canvas);
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString(formatCurrency("万", player2.stat2), 225, 65, 4);
            }
            canvas.setColor(Color2.rgb(181, 219, 166));
            canvas.drawRect(59, 83, 121, 75);
            canvas.setColor(Color2.rgb(219, 249, 207));
            canvas.fillRect(60, 84, 120, 74);
            // The clip matches the green box just drawn, so gear and picture art stays inside it
            // until resetClip below.
            canvas.setClip(59, 83, 122, 76);
            if (!player2.isSpecial()) {
                for (int i = 0; i < 4; ++i) {
                    // The four gears form a diamond. i = 0..3 gives (90,99), (60,114), (120,114)
                    // and (90,129).
                    final int gearX = 90 + i / 2 * 30 - i % 2 * 30;
                    final int rowBase = 99 + i / 2 * 15;
                    final int gearY = rowBase + i % 2 * 15;
                    Gear gearModel;
                    // The branch is chosen per gear slot, and each of the four slots reads its
                    // model through player2.weights.
                    if (player2 != null) {
                        gearModel = game.mainChips[player2.weights[i]];
                    }
                    else {
                        gearModel = game.mainChips[StageMap.goalSprite.id + i];
                    }
                    AppData.drawSpriteRow(canvas, gearX, gearY, game.fontNumber.sprites[gearModel.amount], game.fontNumber.images[gearModel.level], 0);
                }
            }
            else if (player2.id == Player2.goalkeeperIndex) {
                // The sprite is picked before 185 is added, so strength 1 gives sprite 101 with
                // image 185, and any other strength gives sprite 103 with image 187.
                int variant;
                if (game.teams[0].strength == 1) {
                    variant = 0;
                }
                else {
                    variant = 2;
                }
                final Event sprite = game.fontNormal.sprites[variant + 101];
                final Gauge[] images = game.fontNormal.images;
                variant += 185;
                AppData.drawSpriteRow(canvas, 120, 50 + 90, sprite, images[variant], 0);
            }
            else if (player2.id == Player2.passIndex || player2.id == Player2.shootIndex) {
                canvas.drawRegion(game.fontNormal.images[162], 56 + 3, 86 + 3, 0, 16, 116 + 6, 60 + 4);
                canvas.setColor(Color2.rgb(144, 165, 163));
                canvas.drawRect(56 + 3, 86 + 3, 116 + 5, 60 + 3);
            }
            canvas.resetClip();
            if (mode == 62) {
                // This counts how many columns on the board already hold this facility, which
                // picks the message below.
                int builtCount = 0;
                for (int i = 0; i < board.columns2.length; ++i) {
                    if (board.columns2[i].pageIndex == player2.id) {
                        ++builtCount;
                    }
                }
                if (builtCount == 0) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawString("敷地内にまだありません", 120, 170 - 6, 2);
                }
                else {
                    canvas.setColor(ClubScreen.COLOR_ALERT);
                    canvas.drawString(localizeWithInt("敷地内に<0>軒建設済み", builtCount), 120, 170 - 6, 2);
                }
                canvas.setColor(ClubScreen.textColor);
                // The build confirmation shows the cost from age and the invest confirmation uses
                // stat4, the same fields the build and upgrade lists show in modes 61 and 60.
                final String cost = formatCurrency("万円", player2.age);
                canvas.drawRichString(
                        localizeArgs("<co=4B8FFF>費用</co>  <0>",
                                game.hasMinScore(player2.age) ? cost : (
                                        "<co=FF6419>" + cost + "</co>")),
                        120, 188 - 6, 2);
            }
            else if (!player2.isMaxed()) {
                canvas.drawImage(game.fontNormal.images[126], 71, 171 - 6);
                game.drawNumber(canvas, 79, player2.rank, 89 + 6, 169 - 6, 2);
                AppData.drawSpriteRow(canvas, 116 - 6, 175 - 6, game.fontNormal.sprites[24], game.fontNormal.images[27], 1);
                AppData.drawSpriteRow(canvas, 125 - 6, 175 - 6, game.fontNormal.sprites[24], game.fontNormal.images[27], 1);
                AppData.drawSpriteRow(canvas, 134 - 6, 175 - 6, game.fontNormal.sprites[24], game.fontNormal.images[27], 1);
                canvas.drawImage(game.fontNormal.images[126], 144 - 6, 171 - 6);
                // The level after upgrading is shown as rank + 1 beside the current rank.
                game.drawNumber(canvas, 79, player2.rank + 1, 168 - 6, 169 - 6, 2);
                canvas.setColor(ClubScreen.textColor);
                final String cost = formatCurrency("万円", player2.stat4);
                canvas.drawRichString(
                        localizeArgs("<co=4B8FFF>費用</co>  <0>",
                                game.hasMinScore(player2.stat4) ? cost : (
                                        "<co=FF6419>" + cost + "</co>")),
                        120, 188 - 6, 2);
            }
            else {
                canvas.drawImage(game.fontNormal.images[126], 105, 171 - 6);
                game.drawNumber(canvas, 79, player2.rank, 135 - 6, 169 - 6, 2);
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                canvas.drawString("最大LVです", 120, 188 - 6, 2);
            }
            // Only a level that is not maxed gets the two-choice buttons. A maxed one gets a
            // single acknowledgement and no per-button sprites.
            if (!player2.isMaxed()) {
                String confirmLabel;
                if (mode == 62) {
                    confirmLabel = "建設する";
                }
                else {
                    confirmLabel = "投資する";
                }
                if (cursorIndex == 0) {
                    drawCaption(canvas, confirmLabel, 80, 207 - 6, true, true);
                    drawCaption(canvas, "やめておく", 160, 207 - 6, false, false);
                }
                else if (cursorIndex == 1) {
                    drawCaption(canvas, confirmLabel, 80, 207 - 6, false, false);
                    drawCaption(canvas, "やめておく", 160, 207 - 6, true, true);
                }
                for (int i = 0; i < 2; ++i) {
                    // Buttons are placed as in the other dialogs but 6 pixels higher, at 201 plus
                    // the buttonRects offset.
                    final int buttonX = 46 + i * 90 + ClubScreen.buttonRects[i][0];
                    final int buttonY = 207 - 6 + ClubScreen.buttonRects[i][1];
                    GaugeBar.newSprite(canvas, 3, buttonX, buttonY, ClubScreen.buttonRects[i][2] + 58,
                            ClubScreen.buttonRects[i][3] + 16, 131072 | i);
                }
            }
            else {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                canvas.fillRect(100, 207 - 6, 40, 16);
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString("了解", 120, 207 - 6 + 2, 2);
                game.fontNormal.sprites[60].draw(canvas, 50 + 46, 210, game.fontNormal.images);
                GaugeBar.newStatusBar();
            }
        }
        else {
            // Modes outside 54 to 63 are painted by drawScreen3.
            this.drawScreen3(canvas);
        }
    }
    
    // Whether the alternate layout offsets are in use.
    public static boolean isCompact() {
        // The compact layout choice comes entirely from ArrayUtil, so every layout branch in this
        // class follows that single flag.
        return ArrayUtil.isCompactLayout();
    }

/**
 * A form that draws one of several club-management panels, picked by mode.
 */
	/**
	 * Draws the panel for the current mode; modes other than 64..79 draw nothing. frameTick drives
	 * all the motion here, and this method only reads it.
	 */
	private void drawScreen3(Color2 g) {
		TextMetrics f = g.getFont();
		if (this.mode == 64) {
			game.drawTitleWindow(g, 228, 176, "施設のLVUP");
			game.drawFrame(g, 12, 136, 227, 205);
			Player2 owner2 = game.tenants[this.selectedIndex];
			g.setColor(Color2.rgb(181, 219, 166));
			g.drawRect(60.0f, 66.0f, 121.0f, 75.0f);
			g.setColor(Color2.rgb(219, 249, 207));
			g.fillRect(61.0f, 67.0f, 120.0f, 74.0f);
			// The clip keeps gear sprites inside the bordered box; resetClip must follow the loop
			// or later drawing is cut off.
			g.setClip(60.0f, 66.0f, 122.0f, 76.0f);
			for (int i = 0; i < 4; i++) {
				// The four gears sit on a diamond: i=0 at (91,82), 1 at (61,97), 2 at (121,97) and
				// 3 at (91,112).
				int n3 = (i / 2 * 30) + 91;
				int n4 = i % 2 * 30;
				Gear ag;
				// With no facility, the four gears come from goalSprite.firstGear onward.
				if (owner2 != null) {
					ag = game.mainChips[owner2.weights[i]];
				} else {
					ag = game.mainChips[StageMap.goalSprite.id + i];
				}
				int n5 = n3 - n4;
				int n6 = i / 2 * 15 + 82;
				int n7 = i % 2 * 15;
				AppData.drawSpriteRow(g, n5, n6 + n7, game.fontNumber.sprites[ag.amount], game.fontNumber.images[ag.level], 0);
			}
			g.resetClip();
			if (this.tabIndex == 0) {
				// The clip height grows from 0 to 12 px while frameTick moves from
				// cursorOffsets[0] to cursorOffsets[1], so the message line is revealed from the
				// top down.
				g.setClip(0.0f, 156.0f, 240.0f, Geometry.interpolate(frameTick, cursorOffsets[0], cursorOffsets[1], 0, 12, true));
				g.setColor(textColor);
				// Template arguments are passed as one tab-joined string, filling <0> then <1>.
				g.drawString(localizeArgs("<0>のレベルが<1>になった!", new StringBuilder(String.valueOf(owner2.name)).append("\t").append(owner2.rank + 1).toString()), 120.0f, 156.0f, 2);
				g.resetClip();
				int n8;
				int n9;
				// The compact layout moves the labels 10 px left and the change values 10 px
				// right.
				if (isCompact()) {
					n8 = -10;
					n9 = 10;
				} else {
					n8 = 0;
					n9 = 0;
				}
				g.setColor(COLOR_HIGHLIGHT);
				g.drawString("商品価格", n8 + 53, 178.0f);
				g.drawString("維持費/月", n8 + 53, 194.0f);
				int[] stats = this.getStats(0);
				int[] list2 = this.getStats(1);
				int n10 = stats[1];
				int n11 = list2[1];
				g.setColor(textColor);
				g.drawString(formatCurrency("万", (long) n10), 158.0f, 178.0f, 4);
				g.drawString(formatCurrency("万", (long) n11), 158.0f, 194.0f, 4);
				for (int j = 0; j < 2; j++) {
					int n12 = 178 + j * 16;
					// Each row starts 6 frames after the one above it, counted from
					// cursorOffsets[2].
					int n13 = frameTick - cursorOffsets[2] - j * 6;
					if (n13 >= 0) {
						// The row's age is clamped to 12 frames, so the value rests at its final
						// offset once the motion ends. The y offset is read from countBuffer[1]
						// right after this call, so computeCurve must stay before drawValue.
						computeCurve(AppData.min(n13, 12), 0, -6, 12);
						int n14 = j == 0 ? stats[6] : list2[6];
						int n15 = n9 + 188;
						drawValue(g, n15, n12 + countBuffer[1], n14);
					}
				}
				// This sprite appears only from frame cursorOffsets[5] and then blinks. It shows
				// while frameTick % 40 is 21..39, which is 19 of every 40 frames.
				if (frameTick >= cursorOffsets[5] && frameTick % 40 > 20) {
					AppData.drawSpriteRow(g, 215, 207, game.fontNormal.sprites[63], game.fontNormal.images[72], 0);
				}
			} else {
				g.setColor(textColor);
				g.drawString("入手可能ﾎﾟｲﾝﾄ", 120.0f, 156.0f, 2);
				for (int k = 0; k < 4; k++) {
					// This is a 2x2 grid with x at 45 or 136 and y at 175 or 193. Stats for k come
					// from getStats(k + 2), after the two sets used for the price rows.
					int n16 = k / 2 * 91 + 45;
					int n17 = 175 + k % 2 * 18;
					int[] stats2 = getStats(k + 2);
					int n18 = stats2[1];
					AppData.drawSpriteRow(g, n16, n17, game.fontNormal.sprites[83], game.fontNormal.images[94], k);
					game.drawNumber(g, 78, (long) n18, n16 + 26, n17 + 3, 2);
					int n19 = n16 + 58;
					int n20 = n17 + 3;
					int n21 = frameTick - iconEdges[0] - k * 6;
					if (n21 >= 0) {
						computeCurve(AppData.min(n21, 12), 0, -6, 12);
						int n22 = stats2[6];
						drawValue(g, n19, n20 + countBuffer[1], n22);
					}
				}
				if (frameTick >= iconEdges[3] && frameTick % 40 > 20) {
					AppData.drawSpriteRow(g, 215, 207, game.fontNormal.sprites[63], game.fontNormal.images[72], 0);
				}
			}
			GaugeBar.newStatusBar();
		} else {
			if (this.mode == 65) {
				drawPanel(g, 228, 176, "施設情報", 5, 20, 20, 12);
				Player2 owner3 = selectedIndex != -1 ? game.tenants[this.selectedIndex] : null;
				g.drawImage(game.fontNormal.images[126], 66.0f, 66.0f);
				game.drawNumber(g, 79, (long) owner3.rank, 86, 64, 1);
				g.setColor(textColor);
				g.drawString(owner3.name, 121.0f, 64.0f);
				g.setColor(COLOR_HIGHLIGHT);
				// Each saveState(g, 10) is closed by a restoreState before the next block; keep
				// the pairs balanced. Compact layouts move the text down by 1 px.
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("商品価格", 21.0f, 165.0f);
				} else {
					g.drawString("商品価格", 21.0f, 164.0f);
				}
				restoreState(g);
				g.setColor(textColor);
				if (isCompact()) {
					g.drawString(formatCurrency("万", (long) owner3.stat1), 130.0f, 164.0f, 4);
				} else {
					g.drawString(formatCurrency("万", (long) owner3.stat1), 127.0f, 164.0f, 4);
				}
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("維持費/月", 21.0f, 181.0f);
				} else {
					g.drawString("維持費/月", 21.0f, 180.0f);
				}
				restoreState(g);
				g.setColor(textColor);
				if (isCompact()) {
					g.drawString(formatCurrency("万", (long) owner3.stat2), 130.0f, 180.0f, 4);
				} else {
					g.drawString(formatCurrency("万", (long) owner3.stat2), 127.0f, 180.0f, 4);
				}
				g.setColor(Color2.rgb(181, 219, 166));
				g.drawRect(14.0f, 83.0f, 121.0f, 75.0f);
				g.setColor(Color2.rgb(219, 249, 207));
				g.fillRect(15.0f, 84.0f, 120.0f, 74.0f);
				g.setClip(14.0f, 83.0f, 122.0f, 76.0f);
				for (int l = 0; l < 4; l++) {
					int n23 = (l / 2 * 30) + 45;
					int n24 = l % 2 * 30;
					Gear ag2;
					if (owner3 != null) {
						ag2 = game.mainChips[owner3.weights[l]];
					} else {
						ag2 = game.mainChips[StageMap.goalSprite.id + l];
					}
					int n25 = n23 - n24;
					int n26 = l / 2 * 15 + 99;
					int n27 = l % 2 * 15;
					AppData.drawSpriteRow(g, n25, n26 + n27, game.fontNumber.sprites[ag2.amount], game.fontNumber.images[ag2.level], 0);
				}
				g.resetClip();
				g.setColor(Color2.rgb(255, 229, 149));
				g.drawRect(138.0f, 83.0f, 86.0f, 47.0f);
				g.setColor(Color2.rgb(253, 252, 202));
				g.fillRect(139.0f, 84.0f, 85.0f, 46.0f);
				g.setColor(textColor);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("選手への影響", 182.0f, 89.0f, 2);
				} else {
					g.drawString("選手への影響", 182.0f, 88.0f, 2);
				}
				restoreState(g);
				g.setColor(COLOR_HIGHLIGHT);
				int tier = Player2.toTier(owner3.stat3);
				g.drawString(Player2.levelNames[tier], 183.0f, 103.0f, 2);
				// A stat3 of 0..10 maps to a fill of 0..80 px inside the 82 px frame drawn from
				// the top of image 132, so 5 fills 40 px. The fill is taken from y 10 of the same
				// image and is inset by 1 px.
				int barWidth = Geometry.interpolate(owner3.stat3, 0, 10, 0, 80, true);
				g.drawRegion(game.fontNormal.images[132], 141.0f, 118.0f, 0, 0, 82, 10);
				g.drawRegion(game.fontNormal.images[132], 142.0f, 119.0f, 1, 10, barWidth, 8);
				g.setColor(Color2.rgb(255, 229, 149));
				g.drawRect(138.0f, 132.0f, 86.0f, 61.0f);
				g.setColor(Color2.rgb(253, 252, 202));
				g.fillRect(139.0f, 133.0f, 85.0f, 60.0f);
				g.setColor(textColor);
				g.drawString("入手可能ﾎﾟｲﾝﾄ", 142.0f, 138.0f);
				for (int n28 = 0; n28 < 4; ++n28) {
					// This is a 2x2 grid of point icons with x at 145 or 182 and y at 156 or 174.
					int n29 = (n28 / 2 * 37) + 145;
					int n30 = n28 % 2 * 18;
					AppData.drawSpriteRow(g, n29, 156 + n30, game.fontNormal.sprites[83], game.fontNormal.images[94], n28);
					game.drawNumber(g, 78, (long) owner3.levels[n28], n29 + 26, 156 + n30 + 3, 2);
				}
				int n32 = isCompact() ? 203 : 208;
				g.setColor(textColor);
				g.drawMultiline(owner3.nickname, 120.0f, n32, 2);
			} else if (this.mode == 66) {
				drawPanel(g, 228, 176, "施設情報", 5, 20, 20, 12);
				Player2 owner4 = selectedIndex != -1 ? game.tenants[this.selectedIndex] : null;
				g.drawImage(game.fontNormal.images[126], 17.0f, 66.0f);
				game.drawNumber(g, 79, (long) owner4.rank, 36, 64, 1);
				g.setColor(textColor);
				g.drawString(owner4.name, 52.0f, 65.0f);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("維持費", 149.0f, 66.0f);
					g.setColor(textColor);
					g.drawString(formatCurrency("万", (long) owner4.stat2), 225.0f, 66.0f, 4);
				} else {
					g.drawString("維持費", 149.0f, 65.0f);
					g.setColor(textColor);
					g.drawString(formatCurrency("万", (long) owner4.stat2), 225.0f, 65.0f, 4);
				}
				restoreState(g);
				g.setColor(Color2.rgb(181, 219, 166));
				g.drawRect(59.0f, 83.0f, 121.0f, 75.0f);
				g.setColor(Color2.rgb(219, 249, 207));
				g.fillRect(60.0f, 84.0f, 120.0f, 74.0f);
				g.setClip(59.0f, 83.0f, 122.0f, 76.0f);
				for (int n33 = 0; n33 < 4; n33++) {
					int n34 = n33 / 2 * 30 + 90;
					int n35 = n33 % 2 * 30;
					Gear ag3;
					if (owner4 != null) {
						ag3 = game.mainChips[owner4.weights[n33]];
					} else {
						ag3 = game.mainChips[n33 + StageMap.goalSprite.id];
					}
					int n36 = n34 - n35;
					int n37 = 99 + n33 / 2 * 15;
					int n38 = n33 % 2 * 15;
					AppData.drawSpriteRow(g, n36, n37 + n38, game.fontNumber.sprites[ag3.amount], game.fontNumber.images[ag3.level], 0);
				}
				g.resetClip();
				g.setColor(textColor);
				g.drawString(localizeArgs("<0>を撤去しますか", owner4.name), 120.0f, 172.0f, 2);
				// Only cursorIndex 0 and 1 draw the two buttons; any other value leaves them
				// undrawn.
				if (cursorIndex == 0) {
					this.drawCaption(g, "撤去する", 80, 200, true, true);
					this.drawCaption(g, "やめておく", 160, 200, false, false);
				} else if (cursorIndex == 1) {
					this.drawCaption(g, "撤去する", 80, 200, false, false);
					this.drawCaption(g, "やめておく", 160, 200, true, true);
				}
				// Touch ids are 131072 plus the choice index, in cursor order.
				GaugeBar.newSprite(g, 2, 46, 200, 68, 16, 131072);
				GaugeBar.newSprite(g, 2, 136, 200, 68, 16, 131073);
			} else if (this.mode == 67) {
				Area dropTable = game.teams[0];
				game.drawTitleWindow(g, 231, 185, dropTable.name);
				game.drawFrame(g, 12, 64, 230, 192);
				int[] findSlotRow = this.board.findSlotRow(0);
				g.drawImage(game.fontNormal.images[57], 31.0f, 60.0f);
				int currentLevel = BattleBoard.getCurrentLevel();
				if (isWideScreen()) {
					game.drawNumber(g, 35, (long) (currentLevel + 1), 47, 60, 1);
				} else {
					game.drawNumber(g, 35, (long) (currentLevel + 1), 50, 60, 1);
				}
				g.setColor(textColor);
				g.drawString(BattleBoard.rankNames[currentLevel], 120.0f, 60.0f, 2);
				// date[1] is zero-based, so 0 shows as year 1.
				g.drawString(localizeWithInt("<0>年目", game.saveState.values[1] + 1), 210.0f, 60.0f, 4);
				Training training = game.supervisors[this.board.depth];
				g.setColor(Color2.rgb(255, 251, 207));
				g.fillRect(16.0f, 79.0f, 99.0f, 42.0f);
				g.setColor(Color2.rgb(228, 255, 207));
				g.fillRect(16.0f, 151.0f, 99.0f, 47.0f);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				g.drawString("監督", 19.0f, 84.0f);
				g.drawString("選手数", 19.0f, 103.0f);
				g.setColor(textColor);
				if (isWideScreen()) {
					// The wide layout fills a two-slot template; the narrow one localizes title
					// and prefix separately and joins them with a space.
					g.drawString(localizeArgs("<0><1>", new StringBuilder(String.valueOf(training.title)).append("\t").append(training.prefix).toString()), 115.0f, 84.0f, 4);
				} else {
					String a = new StringBuilder(String.valueOf("")).append(localize(training.title)).toString();
					String string = new StringBuilder(String.valueOf(a)).append(" ").toString();
					g.drawString(new StringBuilder(String.valueOf(string)).append(localize(training.prefix)).toString(), 108.0f, 84.0f, 4);
				}
				game.drawNumber(g, 35, (long) this.board.roster.size(), 98, 105, 4);
				if (isWideScreen()) {
					g.drawString("人", 112.0f, 105.0f, 4);
				}
				restoreState(g);
				saveState(g, 10);
				g.setColor(COLOR_HIGHLIGHT);
				g.drawString("ｽﾎﾟﾝｻｰ", 20.0f, 123.0f);
				if (isWideScreen()) {
					g.drawString(localizeWithInt("<0>社", companyId), 65.0f, 123.0f);
				} else {
					g.drawString(localizeWithInt("<0>社", companyId), 111.0f, 123.0f, 4);
				}
				if (isWideScreen()) {
					game.drawNumberAligned(g, 35, this.matchCount, 71, 138, 0, 4);
					AppData.drawSpriteRow(g, 72, 138, game.fontNormal.sprites[35], game.fontNormal.images[103], 17);
				} else {
					game.drawNumber(g, 35, (long) this.matchCount, 71, 138);
				}
				g.drawString("/試合", 82.0f, 137.0f);
				restoreState(g);
				// Facility rows are drawn in label order 2, 0, 1 at y 153, 169 and 185. The label
				// index, not the row, decides whether a number or a bar is shown.
				int[] array = new int[3];
				array[0] = 2;
				array[2] = 1;
				for (int index2 = 0; index2 < array.length; index2++) {
					int n39 = array[index2];
					int n40 = 153 + index2 * 16;
					g.setColor(COLOR_HIGHLIGHT);
					saveState(g, 10);
					g.drawString(Facility2.labels[n39], 19.0f, n40);
					restoreState(g);
					int scaleFunding = Facility2.scaleFunding(Facility2.getFunds(n39), n39);
					if (n39 == 0) {
						game.drawNumberAligned(g, 35, scaleFunding, 98, n40 + 2, 0, 4);
						g.setColor(textColor);
						if (isWideScreen()) {
							g.drawString("人", 112.0f, n40 - 2 + 4, 4);
						}
					} else if (n39 == 1) {
						// Funding of 0..100 maps to 0..44 px inside the 52 px frame, so 50 gives
						// 22 px.
						int interpolate = Geometry.interpolate(scaleFunding, 0, 100, 0, 44, true);
						g.drawRegion(game.fontNormal.images[129], 60.0f, n40 + 1, 0, 0, 52, 10);
						g.drawRegion(game.fontNormal.images[129], 61.0f, n40 + 2, 1, 10, interpolate, 8);
					} else if (n39 == 2) {
						game.drawNumber(g, 35, (long) scaleFunding, 98, n40 + 1, 4);
					}
				}
				int phase = this.board.getPhase();
				if (phase == 0) {
					Mission mission = game.leagues[this.board.activeIndex];
					g.setColor(COLOR_HIGHLIGHT);
					if (isWideScreen()) {
						g.drawString("所属", 123.0f, 84.0f);
						g.drawString("リーグ", 123.0f, 103.0f);
					} else {
						g.drawString("所属", 120.0f, 84.0f);
						g.drawString("リーグ", 120.0f, 103.0f);
					}
					g.setColor(textColor);
					saveState(g, 10);
					if (isWideScreen()) {
						g.drawString(mission.title, 193.0f, 84.0f, 2);
					} else {
						g.drawString(mission.title, 187.0f, 85.0f, 2);
					}
					restoreState(g);
					if (isWideScreen()) {
						// The rank width is 8 px per digit plus 14. Rank 12 gives 30, so the
						// number's anchor is at 194 and 位 starts at 196, keeping the pair around x
						// 193.
						int n41 = new StringBuilder(String.valueOf(findSlotRow[7])).toString().length() * 8 + 14;
						game.drawNumberAligned(g, 35, findSlotRow[7], n41 / 2 + 193 - 14, 104, 0, 4);
						g.setColor(textColor);
						g.drawString("位", n41 / 2 + 193 - 12, 103.0f);
					} else {
						// Here 位 is drawn first at x 172. The number's anchor follows it by the
						// glyph width plus 8 px per digit plus 4.
						int n42 = new StringBuilder(String.valueOf(findSlotRow[7])).toString().length() * 8 + 4;
						int n43 = f.stringWidth("位") + n42;
						g.setColor(textColor);
						g.drawString("位", 172.0f, 103.0f);
						game.drawNumberAligned(g, 35, findSlotRow[7], n43 + 172, 104, 0, 4);
					}
				} else if (phase == 1) {
					Stage stage = game.questMatches[this.board.lastIndex];
					g.setColor(COLOR_HIGHLIGHT);
					if (isWideScreen()) {
						g.setColor(textColor);
						g.drawString("回戦", 164.0f, 103.0f);
						game.drawNumberAligned(g, 35, this.board.columns + 1, 162, 104, 0, 4);
					} else {
						g.setColor(textColor);
						g.drawString("回戦", 141.0f, 103.0f);
						game.drawNumberAligned(g, 35, this.board.columns + 1, 203, 104, 0, 4);
					}
					saveState(g, 10);
					if (isWideScreen()) {
						g.drawString(stage.title, 171.0f, 84.0f, 2);
					} else {
						g.drawString(stage.title, 171.0f, 85.0f, 2);
					}
					restoreState(g);
				}
				g.setColor(Color2.rgb(255, 251, 207));
				g.fillRect(119.0f, 125.0f, 107.0f, 54.0f);
				this.board.drawRadarChart(g, 174, 154, this.board.gaugeFrom, this.board.gaugeTo);
				for (int k = 0; k < BattleBoard.markerOffsets.length; k++) {
					AppData.drawSpriteRow(g, 174 + BattleBoard.markerOffsets[k][0], 154 + BattleBoard.markerOffsets[k][1], game.fontNormal.sprites[75], game.fontNormal.images[122], k);
				}
				g.setColor(Color2.rgb(255, 251, 207));
				g.fillRect(119.0f, 181.0f, 107.0f, 20.0f);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isWideScreen()) {
					g.drawString("ﾁｰﾑ評価", 133.0f, 185.0f);
				} else {
					g.drawString("ﾁｰﾑ評価", 129.0f, 186.0f);
				}
				restoreState(g);
				if (isWideScreen()) {
					game.drawNumber(g, 30, (long) dropTable.gauge, 212, 185, 4);
				} else {
					game.drawNumber(g, 30, (long) dropTable.gauge, 214, 185, 4);
				}
				// The 戦 total is the sum of all three counts. counts[0] is shown with 勝, counts[1]
				// with 分 and counts[2] with 敗, drawn in 勝, 敗, 分 order.
				int n44 = this.board.counts[0] + this.board.counts[1] + this.board.counts[2];
				g.setColor(textColor);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(localizeWithInt("<0>戦", n44), 76.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>勝", this.board.counts[0]), 123.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>敗", this.board.counts[2]), 174.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>分", this.board.counts[1]), 217.0f, 208.0f, 4);
				} else {
					g.drawString(localizeWithInt("<0>戦", n44), 91.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>勝", this.board.counts[0]), 123.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>敗", this.board.counts[2]), 155.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>分", this.board.counts[1]), 187.0f, 208.0f, 4);
				}
				restoreState(g);
				GaugeBar.newStatusBar();
			} else if (this.mode == 68) {
				drawPanel(g, 188, 110, "ﾁｹｯﾄ代の変更", 5, 5, 20);
				if (isCompact()) {
					// The compact layout shows the price divided by 100, so 2500 shows as 25.
					game.drawNumber(g, 35, this.board.flags / 100, 120, 103, 2);
				} else {
					game.drawNumberAligned(g, 31, this.board.flags, 145, 101, 4, 4);
					AppData.drawSpriteRow(g, 147, 103, game.fontNormal.sprites[35], game.fontNormal.images[103], 12);
				}
				// This is the highest price the increase arrow allows: 3000 plus 2000 per focus,
				// capped at 20000 and rounded down to a multiple of 1000. Focus 2 gives 7000;
				// focus 9 gives 21000, which is capped to 20000.
				int n45 = AppData.min(3000 + 2000 * this.board.focus, 20000);
				int n46 = n45 - n45 % 1000;
				// The increase arrow shows only below that ceiling, and the decrease arrow only
				// above 1000.
				if (this.board.flags < n46) {
					GaugeBar.placeItem(g, 18, 75, 107, game.fontNormal.sprites[24], 0, 16, ralrarex.android.pageflip.SpriteSource.get().setMargins(60, 5, 30, 30));
				}
				if (this.board.flags > 1000) {
					GaugeBar.placeItem(g, 18, 167, 107, game.fontNormal.sprites[24], 1, 18, ralrarex.android.pageflip.SpriteSource.get().setMargins(5, 60, 30, 30));
				}
				game.drawFrame(g, 37, 117, 204, 139);
				g.drawRegion(game.fontNormal.images[172], 37.0f, 128.0f, 0, 0, 16, 21);
				g.setColor(textColor);
				saveState(g, 10);
				if (isCompact()) {
					g.drawMultiline(message, 60.0f, 135.0f);
				} else {
					g.drawMultiline(message, 60.0f, 134.0f);
				}
				restoreState(g);
				this.drawLabel(g, "決定");
				GaugeBar.newSprite(g, 2, 95, 155, 50, 16, 131072);
			} else if (this.mode == 69) {
				GaugeBar newInstance = GaugeBar.getInstance();
				// These two values serve below as the screen width and height, both for the wipe
				// tiles and for the fade fill.
				int fillPercent = newInstance.getFillPercent();
				int secondPercent = newInstance.getSecondPercent();
				int h = g.getTranslateX();
				int i = g.getTranslateY();
				// Translation is cleared so the wipe covers the whole screen from the origin,
				// whatever offset the form draws at. The saved offset is put back at the end of
				// this mode; without that, every later draw would shift.
				g.translate(0, 0);
				if (this.countdown == 0) {
					int n47 = fillPercent / ClubScreen.gapSizes[0];
					for (int n48 = 0; n48 < ClubScreen.rowGaps[0]; ++n48) {
						int n49 = 0 + n48 * secondPercent / ClubScreen.rowGaps[0];
						// Each row of tiles starts pageCounts[0] frames after the row above it. It
						// grows to its full height (secondPercent / rowGaps[0]) over columnGaps[0]
						// frames, so the wipe runs top to bottom.
						int interpolate2 = Geometry.interpolate(frameTick - ClubScreen.pageCounts[0] * n48, 0, ClubScreen.columnGaps[0], 0, secondPercent / ClubScreen.rowGaps[0], true);
						for (int n50 = 0; n50 < ClubScreen.gapSizes[0]; ++n50) {
							int n51 = 0 + n50 * fillPercent / ClubScreen.gapSizes[0];
							g.drawRegion(game.fontNormal.images[89], n51, n49, n51 % 120, 0, n47, interpolate2);
						}
					}
				}
				if (this.countdown == 1) {
					// Strips are 40 px tall, and one more than height / 40 are drawn. With a
					// height of 320 that is 9 strips, and min clamps the last one to 0 px, so the
					// extra strip only shows when the height is not a multiple of 40.
					int n52 = 1 + secondPercent / 40;
					for (int n53 = 0; n53 < n52; ++n53) {
						int n54 = n53 * 40;
						int min = AppData.min(40, secondPercent - n54);
						for (int n55 = 0; n55 < ClubScreen.gapSizes[1]; ++n55) {
							int n56 = 0 + n55 * fillPercent / ClubScreen.gapSizes[1];
							int interpolate3 = Geometry.interpolate(frameTick - ClubScreen.pageCounts[1] * n55, 0, ClubScreen.columnGaps[1], 0, fillPercent / ClubScreen.gapSizes[1], true);
							g.drawRegion(game.fontNormal.images[89], n56, n54, n56 % 120, 0, interpolate3, min);
						}
					}
				}
				if (this.countdown == 2) {
					int n57 = 1 + newInstance.getFillPercent() / 20;
					int n58 = 1 + newInstance.getSecondPercent() / 20;
					for (int n59 = 0; n59 < n58; ++n59) {
						int n60 = n59 * 20;
						for (int n61 = 0; n61 < n57; ++n61) {
							int n62 = n61 * 20;
							// Tiles are 20 px, and the delay grows with row plus column. Tiles on
							// the same anti-diagonal therefore open together, and the wipe sweeps
							// from the top-left corner. Width and height get the same interpolated
							// size, so each tile grows as a square.
							int interpolate4 = Geometry.interpolate(frameTick - (ClubScreen.pageCounts[2] * n59 + ClubScreen.pageCounts[2] * n61), 0, ClubScreen.columnGaps[2], 0, 20, true);
							int interpolate5 = Geometry.interpolate(frameTick - (ClubScreen.pageCounts[2] * n59 + ClubScreen.pageCounts[2] * n61), 0, ClubScreen.columnGaps[2], 0, 20, true);
							// Source offsets wrap at 120 and 40, so the same patch of image 89
							// repeats across the screen.
							g.drawRegion(game.fontNormal.images[89], n62, n60, n62 % 120, n60 % 40, interpolate4, interpolate5);
						}
					}
				}
				g.translate(h, i);
			} else {
				if (this.mode == 71) {
					game.drawTitleWindow(g, 228, 176, "新チーム情報登録");
					game.drawFrame(g, 12, 52, 227, 185);
					Area dropTable2 = game.teams[0];
					g.setColor(COLOR_HIGHLIGHT);
					g.drawString("チームの名前", 22.0f, 73.0f);
					g.drawString("短縮名(4文字)", 22.0f, 93.0f);
					g.drawString("ﾕﾆﾌｫｰﾑｶﾗｰ", 22.0f, 113.0f);
					g.setColor(COLOR_HIGHLIGHT2);
					// cursorIndex 0..2 selects the three fields and 3 the submit button. The arrow
					// at x 131 serves the fields only; the button has its own at (74,209).
					if (cursorIndex == 0) {
						g.fillRect(135.0f, 72.0f, 76.0f, 16.0f);
					} else if (cursorIndex == 1) {
						g.fillRect(135.0f, 92.0f, 76.0f, 16.0f);
					} else if (cursorIndex == 2) {
						g.fillRect(135.0f, 112.0f, 76.0f, 16.0f);
					}
					GaugeBar.newSprite(g, 11, 125, 72, 96, 16, 131072);
					GaugeBar.newSprite(g, 11, 125, 92, 96, 16, 131073);
					GaugeBar.newSprite(g, 11, 125, 112, 96, 16, 131074);
					GaugeBar.placeItem(g, 18, 124, 119, game.fontNormal.sprites[24], 0, 16, ralrarex.android.pageflip.SpriteSource.get().setMargins(30, 5, 20, 20));
					GaugeBar.placeItem(g, 18, 216, 119, game.fontNormal.sprites[24], 1, 18, ralrarex.android.pageflip.SpriteSource.get().setMargins(5, 20, 20, 20));
					if (cursorIndex != 3) {
						game.fontNormal.sprites[60].draw(g, 131.0f, 82 + cursorIndex * 20, game.fontNormal.images);
					}
					g.setColor(textColor);
					g.drawString(dropTable2.name, 169.0f, 73.0f, 2);
					g.drawString(dropTable2.description, 169.0f, 93.0f, 2);
					// The colour label and its 15 px swatch are centred as one unit on x 169.
					int n63 = g.getFont().stringWidth(labels2[board.draws]) + 15;
					AppData.drawSpriteRow(g, 169 - n63 / 2, 114, game.fontNormal.sprites[28], game.fontNormal.images[33], board.draws);
					g.drawString(labels2[board.draws], 169 - n63 / 2 + 15, 113.0f);
					g.setClip(14.0f, 134.0f, 211.0f, 60.0f);
					AppData.drawSpriteRow(g, 0, 134, game.fontNormal.sprites[32], game.fontNormal.images[34], 0);
					AppData.drawSpriteRow(g, 120, 134, game.fontNormal.sprites[32], game.fontNormal.images[34], 0);
					AppData.drawSpriteRow(g, 0, 161, game.fontNormal.sprites[33], game.fontNormal.images[35], 0);
					AppData.drawSpriteRow(g, 120, 161, game.fontNormal.sprites[33], game.fontNormal.images[35], 0);
					g.resetClip();
					g.setColor(Color2.rgb(213, 232, 220));
					g.drawRect(14.0f, 134.0f, 210.0f, 59.0f);
					g.drawRect(15.0f, 135.0f, 208.0f, 57.0f);
					for (int n64 = 0; n64 < 5; ++n64) {
						int n65 = n64 * 19 + 82;
						// Players 22..26 stand 19 px apart, starting at x 82.
						Player player = game.athletes[n64 + 22];
						AppData.drawSpriteRow(g, n65 - 1, 185, game.fontNormal.sprites[0], game.fontNormal.images[2], 4);
						if (n64 == 0) {
							// frameTick % 20 / 5 steps through 0..3, one step every 5 frames, so
							// all five players animate in step.
							board.setCamera(0, this.board.draws, player.number, this.frameTick % 20 / 5, 1, 0, -1);
						} else {
							board.setCameraDefault(0, this.board.draws, player.number, this.frameTick % 20 / 5, 1);
						}
						board.drawUnit(g, n65, 184);
					}
					if (cursorIndex == 3) {
						g.setColor(COLOR_HIGHLIGHT2);
						g.fillRect(78.0f, 200.0f, 84.0f, 16.0f);
					}
					GaugeBar.newSprite(g, 11, 68, 200, 104, 16, 131075);
					g.setColor(COLOR_HIGHLIGHT);
					g.drawString("加盟申請する", 120.0f, 202.0f, 2);
					if (cursorIndex == 3) {
						game.fontNormal.sprites[60].draw(g, 74.0f, 209.0f, game.fontNormal.images);
					}
					g.setClip(0.0f, 198.0f, 240.0f, 20.0f);
					drawIcon(g, 172, 0, 0, frameTick, 26, 226);
					drawIcon(g, 171, 0, 1, frameTick, 212, 226);
					g.resetClip();
					return;
				}
				if (this.mode == 72) {
					game.drawTitleWindow(g, 210, 110, "選手の解雇");
					game.drawFrame(g, 26, 90, 213, 148);
					g.setColor(textColor);
					g.drawString("選手を解雇しますか", 120.0f, 116.0f, 2);
					g.drawString(localizeWithInt("現在  <0> /30名", board.roster.size()), 120.0f, 132.0f, 2);
					// cursorIndex 0 highlights はい; any other value highlights いいえ.
					if (cursorIndex == 0) {
						g.setColor(COLOR_HIGHLIGHT2);
						g.fillRect(54.0f, 162.0f, 58.0f, 16.0f);
						game.fontNormal.sprites[60].draw(g, 50.0f, 171.0f, game.fontNormal.images);
					} else {
						g.setColor(COLOR_HIGHLIGHT2);
						g.fillRect(127.0f, 162.0f, 58.0f, 16.0f);
						game.fontNormal.sprites[60].draw(g, 123.0f, 171.0f, game.fontNormal.images);
					}
					g.setColor(textColor);
					g.drawString("はい", 71.0f, 164.0f);
					g.setColor(textColor);
					g.drawString("いいえ", 138.0f, 164.0f);
					GaugeBar.newSprite(g, 3, -4, 82, 168, 176, 131072);
					GaugeBar.newSprite(g, 3, 86, 82, 168, 176, 131073);
					return;
				}
				if (this.mode == 74) {
					game.drawTitleWindow(g, 228, 176, localizeWithInt("収支情報 <0>/2", this.tabIndex + 1));
					game.drawFrame(g, 12, 69, 227, 190);
					GaugeBar.placeItemAt(g, 44 - frameTick % 20 / 5, 51, game.fontNormal.sprites[24], 0, 16);
					GaugeBar.placeItemAt(g, frameTick % 20 / 5 + 193, 51, game.fontNormal.sprites[24], 1, 18);
					g.setColor(textColor);
					if (tabIndex == 0) {
						g.drawString("月間", 28.0f, 65.0f);
					} else {
						g.drawString("年間", 28.0f, 65.0f);
					}
					g.setColor(COLOR_ALERT);
					if (isCompact()) {
						g.drawString("収入", 102.0f, 65.0f);
						g.drawString("支出", 168.0f, 65.0f);
					} else {
						g.drawString("収入", 121.0f, 65.0f);
						g.drawString("支出", 194.0f, 65.0f);
					}
					int n66 = 0;
					for (int n68 = 0; n68 < BattleBoard.categoryNames.length; ++n68) {
						int n67;
						int n69;
						int n70;
						int n71 = 90 + n68 * 18;
						g.setColor(textColor);
						g.drawString(BattleBoard.categoryNames[n68], 22.0f, n71);
						// Row 4 sits at y 162, so its separator would land at 176, just above the
						// total line at 180; that row gets none.
						if (n68 != 4) {
							g.setColor(Color2.rgb(199, 223, 148));
							g.drawLine(22.0f, 12 + (n71 + 2), 220.0f, 12 + (n71 + 2));
						}
						g.setColor(COLOR_HIGHLIGHT);
						if (this.tabIndex != 0) {
							n67 = 0;
							for (n70 = 0; n70 < 12; ++n70) {
								n67 += board.cellTriples[n70][n68][0];
							}
						} else {
							// The monthly tab uses the date[2] row; the yearly tab sums all 12
							// rows. Index 0 of each triple is shown under 収入 and index 1 under 支出.
							n67 = this.board.cellTriples[game.saveState.values[2]][n68][0];
						}
						g.drawString(formatCurrency("万", (long) n67), 143.0f, n71, 4);
						g.setColor(ClubScreen.BORDER_COLOR);
						if (this.tabIndex != 0) {
							n69 = 0;
							for (n70 = 0; n70 < 12; ++n70) {
								n69 += this.board.cellTriples[n70][n68][1];
							}
						} else {
							n69 = this.board.cellTriples[game.saveState.values[2]][n68][1];
						}
						g.drawString(formatCurrency("万", (long) n69), 216.0f, n71, 4);
						// Profit adds income minus expense over every category. A negative total
						// is drawn in BORDER_COLOR instead of COLOR_HIGHLIGHT.
						n66 += n67 - n69;
					}
					g.setColor(Color2.rgb(146, 184, 247));
					g.drawLine(22.0f, 180.0f, 220.0f, 180.0f);
					g.setColor(textColor);
					g.drawString("利益", 22.0f, 184.0f);
					if (n66 >= 0) {
						g.setColor(COLOR_HIGHLIGHT);
					} else {
						g.setColor(ClubScreen.BORDER_COLOR);
					}
					g.drawString(formatCurrency("万", (long) n66), 216.0f, 184.0f, 4);
					g.setClip(0.0f, 201.0f, 240.0f, 17.0f);
					drawIcon(g, 172, 0, 0, frameTick, 30, 229);
					drawIcon(g, 171, 0, 1, frameTick, 209, 229);
					g.resetClip();
					g.setColor(COLOR_HIGHLIGHT);
					g.drawString("観客数", 55.0f, 204.0f);
					int n73;
					// Monthly attendance reads the current month's cellIndex entry; the yearly tab
					// sums the whole array.
					if (tabIndex == 0) {
						n73 = board.cellIndex[game.saveState.values[2]];
					} else {
						n73 = 0;
						for (int n72 = 0; n72 < board.cellIndex.length; n72++) {
							n73 += board.cellIndex[n72];
						}
					}
					game.drawNumberAligned(g, 78, n73, 179, 205, 0, 4);
					AppData.drawSpriteRow(g, 181, 206, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
					GaugeBar.newGauge(ralrarex.android.pageflip.SpriteSource.get(2));
					return;
				}
				if (this.mode != 75 && this.mode != 76) {
					if (this.mode == 77) {
						game.drawTitleWindow(g, 228, 176, "クラブの歴史");
						game.drawFrame(g, 12, 51, 227, 205);
						// At most 9 rows of 16 px are drawn, starting at scrollOffset. The scroll
						// bar is given the last index and the same 9 visible rows.
						for (int i2 = this.scrollOffset; i2 < this.entries2.size(); ++i2) {
							int n74 = i2 - this.scrollOffset;
							if (n74 >= 9) {
								break;
							}
							int n75 = 67 + n74 * 16;
							Skill skill = (Skill) this.entries2.elementAt(i2);
							g.setColor(Color2.rgb(222, 234, 225));
							g.drawLine(14.0f, n75, 224.0f, n75);
							g.drawLine(14.0f, n75 + 16, 224.0f, n75 + 16);
							if (i2 == this.cursorIndex) {
								g.setColor(COLOR_HIGHLIGHT2);
								g.fillRect(15.0f, n75 + 1, 209.0f, 15.0f);
							}
							// Row ids are 131072 | i2, so each touch area carries its absolute
							// list index, not its visible row.
							GaugeBar.newSprite(g, 11, 14, n75, 209, 15, 131072 | i2, ralrarex.android.pageflip.SpriteSource.get(16).setMargins(30, 0, 0, 0));
							if (skill.status == 1) {
								g.drawImage(game.fontNormal.images[178], 16.0f, n75 + 1);
								String s3;
								if (isWideScreen()) {
									// Stored date parts are zero-based and shown plus one. The
									// wide layout puts the year number before 年; the other puts 年
									// first.
									s3 = new StringBuilder(String.valueOf(skill.stats[0] + 1)).append(localize("年")).append(skill.stats[1] + 1).append("/").append(skill.stats[2] + 1).toString();
								} else {
									s3 = new StringBuilder(String.valueOf(localize("年"))).append(skill.stats[0] + 1).append("/").append(skill.stats[1] + 1).append("/").append(skill.stats[2] + 1).toString();
								}
								g.setColor(COLOR_HIGHLIGHT);
								g.drawString(s3, 85.0f, n75 + 3, 4);
								g.setColor(textColor);
								saveState(g, 10);
								if (isCompact()) {
									g.drawString(skill.iconName, 94.0f, n75 + 3 + 1);
								} else {
									g.drawString(skill.iconName, 94.0f, n75 + 3);
								}
								restoreState(g);
								if (isWideScreen()) {
									g.setColor(COLOR_HIGHLIGHT);
									g.drawString("達成", 204.0f, n75 + 3, 2);
								}
							} else {
								g.setColor(COLOR_ALERT);
								g.drawString("--年--/-", 85.0f, n75 + 3, 4);
								g.drawString("？？？？", 98.0f, n75 + 3);
								saveState(g, 10);
								if (!isCompact()) {
									g.drawString("未達成", 202.0f, n75 + 3, 2);
								}
								restoreState(g);
							}
							if (i2 == this.cursorIndex) {
								game.fontNormal.sprites[60].draw(g, 15.0f, n75 + 9, game.fontNormal.images);
							}
						}
						g.setColor(Color2.rgb(222, 234, 225));
						g.drawLine(90.0f, 68.0f, 90.0f, 210.0f);
						AppData.drawBarPanel(g, 228, 62, 154, this.entries2.size() - 1, 9);
					} else if (this.mode == 78) {
						drawHeader(g, this.frameTick);
						GaugeBar.newStatusBar();
					} else if (this.mode == 79) {
						drawPanel(g, this.frameTick);
						GaugeBar.newStatusBar();
					}
				} else {
					// modes 75 and 76 fade the screen to and from black
					int n76 = 0;
					if (this.mode == 75) {
						// Both fades run over defaultPadding frames: 75 raises alpha from 0 to
						// 255, and 76 lowers it from 255 to 0.
						n76 = Geometry.interpolate(frameTick, 0, ClubScreen.defaultPadding, 0, 255, true);
					} else if (this.mode == 76) {
						n76 = Geometry.interpolate(frameTick, 0, ClubScreen.defaultPadding, 255, 0, true);
					}
					// At alpha 0 the fill is skipped. Afterwards the colour is reset to opaque
					// black so later drawing is not translucent.
					if (n76 > 0) {
						GaugeBar instance2 = GaugeBar.getInstance();
						g.setColor(Color2.rgba(0, 0, 0, n76));
						g.fillRect(0.0f, 0.0f, instance2.getFillPercent(), instance2.getSecondPercent());
						g.setColor(Color2.rgb(0, 0, 0));
					}
				}
			}
		}
	}

/**
 * Draws the clear-point tally sequence and two settings panels. The menu arrays are indexed by
 * row, so each must hold at least as many entries as the loops that read it.
 */
    /**
     * Draws one frame of the tally. clearPointStage picks the message and clearPointTick counts
     * frames within that stage. Stages 0, 1, 2, 3, 5 and 6 show nothing until tick 15.
     */
    private void drawResult(Color2 graphics)
    {
        TextMetrics metrics = graphics.getFont();
        game.drawTitleWindow(graphics, 222, 155, "ｸﾘｱﾎﾟｲﾝﾄ発表");
        game.drawFrame(graphics, 17, 81, 224, 177);
        graphics.drawImage(game.fontMenu.images[11], 30.0F, 105.0F);
        game.drawFrame(graphics, 21, 85, 218, 137);

        // Stage 4 swaps both icons to variant 2; every other stage uses variant 0.
        if (clearPointStage == 4)
        {
            drawIcon(graphics, 171, 2, 1, frameTick, 190, 181);
            drawIcon(graphics, 172, 2, 0, frameTick, 51, 181);
        }
        else
        {
            drawIcon(graphics, 171, 0, 1, frameTick, 190, 181);
            drawIcon(graphics, 172, 0, 0, frameTick, 51, 181);
        }

        if (clearPointStage == 0)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("それではさっそく", 120.0F, 105.0F, 2);

                // The second line appears halfway between tick 15 and the stage duration. For
                // example, a duration of 45 gives (45+15)/2 = 30.
                if (clearPointTick >= (clearPointDurations[clearPointStage] + 15) / 2)
                {
                    graphics.drawString("ｸﾘｱﾎﾟｲﾝﾄの計算に入ります。", 120.0F, 127.0F, 2);
                }
            }

            // The prompt sprite appears only once the tick has reached the duration exactly. It is
            // visible on frames 21 to 39 of each 40-frame cycle, so it blinks.
            if (clearPointTick == clearPointDurations[clearPointStage] && frameTick % 40 > 20)
            {
                AppData.drawSpriteRow(graphics, 213, 179, game.fontNormal.sprites[63], game.fontNormal.images[72], 0);
            }
        }
        else if (clearPointStage == 1)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString(BattleBoard.statLabels[clearPointIndex][0], 120.0F, 105.0F, 2);

                // The number and its suffix from statLabels are joined with a tab and passed as a
                // single argument to localizeArgs.
                if (clearPointTick >= (clearPointDurations[clearPointStage] + 15) / 2)
                {
                    graphics.drawString(localizeArgs("<0><1>",
                                                     new StringBuilder(String.valueOf(AppData.formatNumber(board.scoreTable[clearPointIndex][0]))).append("\t").append(ArrayUtil.localize(BattleBoard.statLabels[clearPointIndex][1])).toString()),
                                        120.0F, 127.0F, 2);
                }
            }
        }
        else if (clearPointStage == 2)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("ｸﾘｱﾎﾟｲﾝﾄに…", 120.0F, 117.0F, 2);
            }
        }
        else if (clearPointStage == 3)
        {
            if (clearPointTick >= 15)
            {
                String s = AppData.formatNumber(board.scoreTable[clearPointIndex][1]);
                // Centre the number and its suffix together as one line
                int startX = 120 - (metrics.stringWidth(s) + metrics.stringWidth("点追加!!")) / 2;
                // For example, widths 30 and 60 give startX = 120 - 45 = 75, and the suffix is
                // then drawn at 105.
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString(s, startX, 117.0F);
                startX = metrics.stringWidth(s) + startX;
                graphics.setColor(textColor);
                graphics.drawString("点追加!!", startX, 117.0F);
            }

            if (clearPointTick == clearPointDurations[clearPointStage] && frameTick % 40 > 20)
            {
                AppData.drawSpriteRow(graphics, 213, 179, game.fontNormal.sprites[63], game.fontNormal.images[72], 0);
            }
        }
        else if (clearPointStage == 4)
        {
            // Unlike the other stages, stage 4 has no tick-15 delay and shows from its first
            // frame.
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("ハイスコア更新！", 120.0F, 117.0F, 2);
        }
        else if (clearPointStage == 5)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("つづきまして…", 120.0F, 117.0F, 2);
            }
        }
        else if (clearPointStage == 6)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("ｸﾘｱﾎﾟｲﾝﾄの計算は", 120.0F, 105.0F, 2);

                if (clearPointTick >= (clearPointDurations[clearPointStage] + 15) / 2)
                {
                    graphics.drawString("以上となります。", 120.0F, 127.0F, 2);
                }
            }

            if (clearPointTick == clearPointDurations[clearPointStage] && frameTick % 40 > 20)
            {
                // Stage 6 draws the prompt at y 167, not 179 as in stages 0 and 3.
                AppData.drawSpriteRow(graphics, 213, 167, game.fontNormal.sprites[63], game.fontNormal.images[72], 0);
            }
        }

        graphics.setColor(textColor);

        // The localized layout moves the label to x 33 and changes its anchor. The value at x 213
        // stays where it is.
        if (!ArrayUtil.isLocalized())
        {
            graphics.drawString("現在ﾎﾟｲﾝﾄ:", 93.0F, 78.0F, 4);
        }
        else
        {
            graphics.drawString("現在ﾎﾟｲﾝﾄ:", 33.0F, 78.0F, 1);
        }

        graphics.drawString(localizeArgs("<0>点", AppData.formatNumber(accumulatedScore)), 213.0F, 78.0F, 4);
        graphics.setColor(COLOR_HIGHLIGHT);
        // The high-score row shows bonusPoints, not accumulatedScore.
        graphics.drawString("ﾊｲｽｺｱ  :", 93.0F, 192.0F, 4);
        graphics.drawString(localizeArgs("<0>点", AppData.formatNumber(bonusPoints)), 213.0F, 192.0F, 4);
    }

    /**
     * Draws the five-row settings panel. It uses the menu* arrays and hides the row 1 first choice
     * until progress flag 9 is set.
     */
    private void drawGameSettings(Color2 graphics)
    {
        // drawPanel's result is used here as follows: [7] is the left x, [4] the top y, [5] the
        // right x and [6] the y for the hint lines.
        int[] outer = drawPanel(graphics, 210, 186, "設定", 4, 4, 39);
        int labelX = outer[7] + 10;
        int rowTop = outer[4] + 10;
        int itemLeft = labelX + 65;
        int itemRight = outer[5] - 15;

        for (int i = 0; i < menuLabels.length; i++)
        {
            int highlightWidth = 36;

            if (i == 2 || i == 3)
            {
                highlightWidth = 54;
            }
            else if (i == 4)
            {
                highlightWidth = 48;
            }

            if (cursorIndex == i)
            {
                graphics.setColor(159, 189, 255);

                // highlightWidth only matters in the native layout. Otherwise every label gets a
                // fixed 56-wide highlight. The +2 and -1 pad the box by one pixel on each side.
                if (!ArrayUtil.isNativeLayout())
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, 56.0F, 14.0F);
                }
                else
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, highlightWidth + 2, 14.0F);
                }
            }

            // This row-wide sprite starts at x -120, so it reaches from past the left edge to
            // labelX+30. Its tag holds the row index in the low bits.
            GaugeBar.newSprite(graphics, 6, -120, rowTop - 6, labelX + 30 + 120, 24, 0x20000 | i);
            graphics.setColor(30, 30, 30);
            graphics.drawString(menuLabels[i], labelX, rowTop);
            int choiceValue = getValue(menuValues[i], 0);

            // For wrap-flagged rows the displayed index is the stored value flipped: 0 becomes 1,
            // 1 becomes 0, and -1 becomes 0. The default values below are flipped the same way, so
            // writing a choice back gives the stored encoding.
            if (menuWrapFlags[i])
            {
                choiceValue = ((choiceValue + 1) % 2);
            }

            // Rows 2 and 3 are volume sliders, the others are choice lists
            if (i == 2 || i == 3)
            {
                graphics.setColor(Color2.rgb(30, 30, 30));
                graphics.drawNumber((long) (choiceValue), (float)(itemLeft - 12), (float) rowTop);
                GaugeBar.newSprite(graphics, 21, labelX + 30, rowTop - 6, itemLeft + 20 - (labelX + 30), 24, 0x20000 | i, new SpriteSource().withTag(65552));
                GaugeBar.newSprite(graphics, 20, itemRight - 20, rowTop - 6, 240, 24, 0x20000 | i, new SpriteSource().withTag(65554));
                // The bar is drawn from the raw menuValues entry, not the flipped choiceValue. Its
                // track is inset 25 from both itemLeft and itemRight.
                int barValue = menuValues[i];
                SpriteSource src = SpriteSource.ofRange(itemLeft + 25, itemRight - itemLeft - 50);
                src.kind = 4;
                GaugeBar.newSprite(graphics, 19, itemLeft + 25, rowTop - 6, itemRight - itemLeft - 50, 24, barValue, src.withTag(0x20000 | i));
            }
            else
            {
                for (int j = 0; j < menuChoices[i].length; j++)
                {
                    int[] cell = game.columnBounds(itemLeft, itemRight, j);
                    boolean selected = false;

                    // Row 4 tests for -1 after the wrap flip. A wrap flag on this row would turn
                    // -1 into 0, and neither choice would be highlighted.
                    if (i == 4)
                    {
                        if (j == 0 && choiceValue == -1)
                        {
                            selected = true;
                        }

                        if (j == 1 && choiceValue != -1)
                        {
                            selected = true;
                        }
                    }
                    else if (choiceValue == j)
                    {
                        selected = true;
                    }

                    if (selected)
                    {
                        graphics.setColor(159, 189, 255);
                        // This is a 54-wide box centred on the cell. It starts 27 left of the
                        // midpoint.
                        graphics.fillRect((cell[1] - cell[0]) / 2 + cell[0] - 26 - 1, rowTop - 1, 54.0F, 14.0F);
                    }

                    graphics.setColor(30, 30, 30);

                    // While progress flag 9 is 0, the first speed choice is grey and gets no
                    // sprite below, so it cannot be chosen.
                    if (i == 1 && j == 0 && game.gameData.values[9] == 0)
                    {
                        graphics.setColor(128, 128, 128);
                    }

                    graphics.drawString(menuChoices[i][j], cell[0] + (cell[1] - cell[0]) / 2, rowTop, 2);

                    if (i != 1 || j != 0 || game.gameData.values[9] != 0)
                    {
                        int defaultChoice;

                        if (i == 4)
                        {
                            if (j == 0)
                            {
                                defaultChoice = -1;
                            }
                            else
                            {
                                // Choosing the second orientation option stores the current
                                // orientation. Any value other than -1 then shows that option as
                                // selected.
                                defaultChoice = app.getOrientation();
                            }
                        }
                        else if (menuWrapFlags[i])
                        {
                            defaultChoice = ((j + 1) % 2);
                        }
                        else
                        {
                            defaultChoice = j;
                        }

                        if (j == 0)
                        {
                            // The first choice's sprite starts at labelX+30, so it also covers the
                            // gap between the label and the first cell.
                            GaugeBar.newSprite(graphics, 6, labelX + 30, rowTop - 6, cell[1] + 2 - (labelX + 30), 24, packShorts(menuValues[i], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | i));
                        }
                        else
                        {
                            // Later choices start 2 left of their cell and are 240 wide, reaching
                            // past the right edge.
                            GaugeBar.newSprite(graphics, 6, cell[0] - 2, rowTop - 6, 240, 24, packShorts(menuValues[i], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | i));
                        }
                    }
                }
            }

            // Rows are 24 apart, matching the 24-high sprites that start 6 above each row.
            rowTop += 24;
        }

        // The two hint lines are 18 apart. The locked-speed warning in red is drawn without an
        // anchor argument.
        int hintTop = outer[6] + 4;

        if (cursorIndex == 0)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("速度優先にすると一部の演出や", outer[7] + 15, hintTop, 17);
            graphics.drawString("表示が削除されます", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 1)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("ゲームの動作速度を変更します", outer[7] + 15, hintTop, 17);
            graphics.setColor(Color2.rgb(200, 0, 0));
            graphics.drawString("ｹﾞｰﾑをｸﾘｱすると変更できます", (float)(outer[7] + 15), (float)(hintTop + 18));
        }
        else if (cursorIndex == 2 || cursorIndex == 3)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("ゲーム中のボリュームを", outer[7] + 15, hintTop, 17);
            graphics.drawString("設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 4)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("本体の向きに合わせて", outer[7] + 15, hintTop, 17);
            graphics.drawString("画面を回転するか設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
    }

    /**
     * Same layout as drawGameSettings, but driven by the option*B arrays. It adds a money-display
     * row, which moves orientation to row 5.
     */
    private void drawConfigSettings(Color2 graphics)
    {
        int[] outer = drawPanel(graphics, 210, 210, ArrayUtil.localize("設定"), 4, 4, 39);
        int labelX = outer[7] + 10;
        int rowTop = outer[4] + 10;
        int itemLeft = labelX + 65;
        int itemRight = outer[5] - 15;

        // The row count is fixed at 6, not taken from an array length. optionIdsB, optionCodesB,
        // optionToggleB and optionChoices must each hold at least six entries.
        for (int rowIndex = 0; rowIndex < 6; rowIndex++)
        {
            int highlightWidth = 36;

            if (rowIndex == 2 || rowIndex == 3)
            {
                highlightWidth = 54;
            }
            else if (rowIndex == 4 || rowIndex == 5)
            {
                highlightWidth = 48;
            }

            if (cursorIndex == rowIndex)
            {
                graphics.setColor(159, 189, 255);

                if (!ArrayUtil.isNativeLayout())
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, 56.0F, 14.0F);
                }
                else
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, highlightWidth + 2, 14.0F);
                }
            }

            GaugeBar.newSprite(graphics, 6, -120, rowTop - 6, labelX + 30 + 120, 24, 0x20000 | rowIndex);
            graphics.setColor(30, 30, 30);
            graphics.drawString(optionIdsB[rowIndex], labelX, rowTop);
            int choiceValue = getValue(optionCodesB[rowIndex], 0);

            if (optionToggleB[rowIndex])
            {
                choiceValue = ((choiceValue + 1) % 2);
            }

            // Rows 2 and 3 are volume sliders, the others are choice lists
            if (rowIndex == 2 || rowIndex == 3)
            {
                graphics.setColor(Color2.rgb(30, 30, 30));
                graphics.drawNumber((long) (choiceValue), (float)(itemLeft - 12), (float) rowTop);
                GaugeBar.newSprite(graphics, 21, labelX + 30, rowTop - 6, itemLeft + 20 - (labelX + 30), 24, 0x20000 | rowIndex, new SpriteSource().withTag(65552));
                GaugeBar.newSprite(graphics, 20, itemRight - 20, rowTop - 6, 240, 24, 0x20000 | rowIndex, new SpriteSource().withTag(65554));
                int barValue = menuValues[rowIndex];
                SpriteSource src = SpriteSource.ofRange(itemLeft + 25, itemRight - itemLeft - 50);
                src.kind = 4;
                GaugeBar.newSprite(graphics, 19, itemLeft + 25, rowTop - 6, itemRight - itemLeft - 50, 24, barValue, src.withTag(0x20000 | rowIndex));
            }
            else
            {
                for (int choiceIndex = 0; choiceIndex < optionChoices[rowIndex].length; choiceIndex++)
                {
                    int[] cell = game.columnBounds(itemLeft, itemRight, choiceIndex);
                    boolean selected = false;

                    // The orientation row is row 5 in this panel. As in drawGameSettings, it must
                    // not have a toggle flag, or -1 would be flipped to 0 before this test.
                    if (rowIndex == 5)
                    {
                        if (choiceIndex == 0 && choiceValue == -1)
                        {
                            selected = true;
                        }

                        if (choiceIndex == 1 && choiceValue != -1)
                        {
                            selected = true;
                        }
                    }
                    else if (choiceValue == choiceIndex)
                    {
                        selected = true;
                    }

                    if (selected)
                    {
                        graphics.setColor(159, 189, 255);
                        graphics.fillRect((cell[1] - cell[0]) / 2 + cell[0] - 26 - 1, rowTop - 1, 54.0F, 14.0F);
                    }

                    graphics.setColor(30, 30, 30);

                    if (rowIndex == 1 && choiceIndex == 0 && game.gameData.values[9] == 0)
                    {
                        graphics.setColor(128, 128, 128);
                    }

                    graphics.drawString(optionChoices[rowIndex][choiceIndex], cell[0] + (cell[1] - cell[0]) / 2, rowTop, 2);

                    // This is the same lock as the grey text above: the speed row's first choice
                    // gets no sprite until flag 9 is set.
                    if (rowIndex != 1 || choiceIndex != 0 || game.gameData.values[9] != 0)
                    {
                        int defaultChoice;

                        if (rowIndex == 5)
                        {
                            if (choiceIndex == 0)
                            {
                                defaultChoice = -1;
                            }
                            else
                            {
                                defaultChoice = app.getOrientation();
                            }
                        }
                        else if (optionToggleB[rowIndex])
                        {
                            defaultChoice = ((choiceIndex + 1) % 2);
                        }
                        else
                        {
                            defaultChoice = choiceIndex;
                        }

                        if (choiceIndex == 0)
                        {
                            GaugeBar.newSprite(graphics, 6, labelX + 30, rowTop - 6, cell[1] + 2 - (labelX + 30), 24, packShorts(optionCodesB[rowIndex], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | rowIndex));
                        }
                        else
                        {
                            GaugeBar.newSprite(graphics, 6, cell[0] - 2, rowTop - 6, 240, 24, packShorts(optionCodesB[rowIndex], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | rowIndex));
                        }
                    }
                }
            }

            rowTop += 24;
        }

        int hintTop = outer[6] + 4;

        if (cursorIndex == 0)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("速度優先にすると一部の演出や", outer[7] + 15, hintTop, 17);
            graphics.drawString("表示が削除されます", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 1)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("ゲームの動作速度を変更します", outer[7] + 15, hintTop, 17);
            graphics.setColor(Color2.rgb(200, 0, 0));
            graphics.drawString("ｹﾞｰﾑをｸﾘｱすると変更できます", (float)(outer[7] + 15), (float)(hintTop + 18));
        }
        else if (cursorIndex == 2 || cursorIndex == 3)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("ゲーム中のボリュームを", outer[7] + 15, hintTop, 17);
            graphics.drawString("設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 4)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("お金の表記を変更できます", outer[7] + 15, hintTop, 17);
            graphics.drawString("\\100 = $1というレートです", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 5)
        {
            graphics.setColor(Color2.rgb(30, 30, 30));
            graphics.drawString("本体の向きに合わせて", outer[7] + 15, hintTop, 17);
            graphics.drawString("画面を回転するか設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
    }

    /**
     * Prepares the lists, cursor and tables for the current mode. It returns finish()'s result
     * when the step ends early, and true otherwise.
     */
    private boolean handleMode() {
        if (mode == 0x2d) {
            // Clear slots whose player is no longer on the roster
            for (int i = 0; i < Badge.slots.length; i++) {
                // Stale ids are cleared before the fill below, so the freed slots can be refilled
                // in the same pass.
                if (Badge.slots[i] != -1) {
                    int rosterIndex = 0;
                    boolean found = false;
                    while (rosterIndex < board.roster.size()) {
                        Player p = (Player) board.roster.elementAt(rosterIndex);
                        if (Badge.slots[i] == p.id) {
                            found = true;
                            break;
                        }
                        rosterIndex++;
                    }
                    if (!found)
                        Badge.slots[i] = -1;
                }
            }

            // Fill each empty slot with the first roster player not yet placed
            for (int i = 0; i < Badge.slots.length; i++) {
                if (Badge.slots[i] != -1)
                    continue;
                int rosterIdx = 0;
                while (rosterIdx < board.roster.size()) {
                    Player p = (Player) board.roster.elementAt(rosterIdx);
                    boolean already = false;
                    for (int i1 = 0; i1 < Badge.slots.length; i1++) {
                        if (p.id == Badge.slots[i1]) {
                            already = true;
                            break;
                        }
                    }
                    if (!already) {
                        Badge.slots[i] = p.id;
                        break;
                    }
                    rosterIdx++;
                }
            }

        } else if (mode == 0x2e) {
            // Badges in phase 1, laid out five per row
            entries2 = new Vector();
            for (int i = 0; i < game.badges.length; i++) {
                if (game.badges[i].phase != 1)
                    continue;
                entries2.addElement(game.badges[i]);
            }

            if (Badge.counter != -1) {
                int idx = entries2.indexOf(game.badges[Badge.counter]);
                // Five badges per row: list position 7 gives column 2, row 1. If the badge is not
                // in the list, indexOf gives -1, so the column becomes -1 and the row 0.
                cursorIndex = idx % 5;
                tabIndex = idx / 5;
            }

            return true;
        } else if (mode == 0x2f) {
            // Roster players not already placed in another slot
            entries2 = new Vector();

            for (int i = 0; i < board.roster.size(); i++)
                entries2.addElement(board.roster.elementAt(i));

            for (int i = 0; i < Badge.slots.length; i++) {
                // The slot being edited is skipped so its current player stays selectable.
                if (Badge.slots[i] == -1 || countdown == i)
                    continue;
                // Slots hold player ids, which are used directly as indices into game.athletes.
                Player p = (Player) game.athletes[Badge.slots[i]];
                entries2.removeElement(p);
            }

            if (Badge.slots[countdown] != -1) {
                Player p = (Player) game.athletes[Badge.slots[countdown]];
                cursorIndex = entries2.indexOf(p);
                // The placed player may have been removed from the list; the cursor then falls
                // back to the top.
                if (cursorIndex == -1)
                    cursorIndex = 0;
                if (scrollOffset > cursorIndex)
                    scrollOffset = cursorIndex;
                // This keeps the cursor inside an 8-row window. With the cursor at 10 and the
                // offset at 0, the offset becomes 3, which shows rows 3 to 10.
                if (scrollOffset + 8 <= cursorIndex)
                    scrollOffset = (cursorIndex - 8) + 1;
            }

            return true;
        } else if (mode == 0x30 || mode == 0x31) {
            // Pick a breakpoint index at random, then compute the tables for every filled slot
            int randRange = Badge.breakpoints[Badge.breakpoints.length - 1];
            randRange = Geometry.randomIndex(randRange);

            for (int i = 0; i < Badge.breakpoints.length; i++) {
                // Breakpoints are read as running totals: with {10, 30, 60} a draw of 25 picks
                // index 1. If the draw is not below any breakpoint, Badge.lastIndex keeps its
                // previous value.
                if (randRange < Badge.breakpoints[i]) {
                    Badge.lastIndex = i;
                    break;
                }
            }

            Badge badge = game.badges[Badge.counter];

            for (int i = 0; i < Badge.slots.length; i++) {
                if (Badge.slots[i] == -1)
                    continue;
                Player p = (Player) game.athletes[Badge.slots[i]];
                for (int i1 = 0; i1 < badge.ranges.length; i1++) {
                    Badge.weightTable[i][i1] = Geometry.interpolate(p.sideStats[1],
                            200, 700,
                            badge.ranges[i1][0],
                            badge.ranges[i1][1], true);
                }
                // Fatigue is recalculated before the stats are computed from it, so the tables use
                // current fatigue levels.
                p.recalcFatigue();
                p.computeStatsInto(Badge.weightTable[i], Badge.thresholdTable[i]);

                for (int i1 = 0; i1 < p.fatigueLevels.length; i1++) {
                    // This reads thresholdTable, so it has to follow computeStatsInto for the same
                    // slot.
                    Badge.rateTable[i][i1] = Badge.thresholdTable[i][i1] - p.fatigueLevels[i1];
                }
            }

            return true;
        } else if (mode == 0x32) {
            Training training = (Training) game.supervisors[board.depth];
            board.copyOffsets(training.scores, training.scores);
            cursorIndex = board.difficulty;
        } else if (mode == 0x33) {
            entries2 = new Vector();

            for (int i = 0; i < game.supervisors.length; i++) {
                if (game.supervisors[i].status != 1)
                    continue;
                entries2.addElement(game.supervisors[i]);
            }

            // firstElement throws if no training has status 1.
            Training training = (Training) entries2.firstElement();
            board.copyOffsets(training.scores, training.scores);

            return true;
        } else if (mode == 0x35) {
            // Level-1 facilities; those whose player is on the roster move to level 2 instead
            entries2 = new Vector();

            for (int i = 0; i < game.tradePlayers.length; i++) {
                Facility facility = (Facility) game.tradePlayers[i];
                if (facility.level != 1)
                    continue;
                Player p = (Player) game.athletes[facility.capacity];
                if (board.roster.indexOf(p) != -1) {
                    // The level changes while the list is being built, so these facilities drop
                    // out of this list and out of any later level-1 scan.
                    facility.setLevel(2);
                    continue;
                }
                entries2.addElement(facility);
            }

            // With nothing to list, the screen sends its event and ends the step instead of
            // showing an empty list.
            if (entries2.size() == 0) {
                game.openScreen(0x7c, null, null);
                return finish();
            }
            return true;
        } else if (mode == 0x37) {
            Facility facility = pendingAction;
            BattleBoard.initRandomState(facility.benefit, facility.cost);
            game.homeForm.setMode(4);
        } else if (mode != 0x38 && mode != 0x39) {
            if (mode == 0x3a) {
                int phase = board.getPhase();
                // Phases 0 and 1 only send an event and end the step; any other phase rebuilds the
                // stage requirements.
                if (phase == 0) {
                    Mission mission = game.leagues[board.activeIndex];
                    game.openScreen(0x12, mission.title, null);
                    return finish();
                } else if (phase == 1) {
                    Stage stage = (Stage) game.questMatches[board.lastIndex];
                    game.openScreen(0x13, stage.title, null);
                    return finish();
                } else {
                    Vector tempTables = new Vector();
                    Vector qualifyingTables = new Vector();

                    for (int i = 0; i < game.teams.length; i++) {
                        // Table 0 is left out; its gauge is the base that the tier windows are
                        // measured from.
                        if (i != 0)
                            tempTables.addElement(game.teams[i]);
                    }

                    // Sort by gauge, highest first
                    for (int i = 0; i < tempTables.size() - 1; i++) {
                        for (int j = tempTables.size() - 1; j > i; j--) {
                            Area t1 = (Area) tempTables.elementAt(i);
                            Area t2 = (Area) tempTables.elementAt(j);
                            if (t2.gauge > t1.gauge) {
                                tempTables.setElementAt(t2, i);
                                tempTables.setElementAt(t1, j);
                            }
                        }
                    }

                    // Gauge range per stage tier, relative to the gauge of table 0
                    int[][] f = new int[][] {
                            { -0x14, 0x5 }, { -0x78, 0x14 }, { 0, 0xc8 }
                    };
                    int fallbackTableId;

                    int baseGauge = game.teams[0].gauge;
                    for (int i = 0; i < f.length; i++) {
                        for (int j = 0; j < game.questMatches.length; j++) {
                            Stage stage = (Stage) game.questMatches[j];
                            if (stage.tier != i)
                                continue;
                            // The same vector is reused for every stage, so it is emptied before
                            // each stage's scan.
                            if (qualifyingTables.size() > 0)
                                qualifyingTables.removeAllElements();
                            for (int k = 0; k < game.teams.length; k++) {
                                if (k == 0)
                                    continue;
                                Area table = (Area) game.teams[k];
                                // Tier windows relative to table 0's gauge: tier 0 keeps
                                // base-20..base+5, tier 1 base-120..base+20, tier 2
                                // base..base+200; with a base of 300, tier 1 accepts gauges 180 to
                                // 320 inclusive.
                                if (table.gauge < baseGauge + f[i][0] || table.gauge > baseGauge + f[i][1])
                                    continue;
                                qualifyingTables.addElement(table);
                            }
                            for (int k = 0; k < qualifyingTables.size() - 1; k++) {
                                for (int i1 = qualifyingTables.size() - 1; i1 > i; i1--) {
                                    Area t1 = (Area) qualifyingTables.elementAt(k);
                                    Area t2 = (Area) qualifyingTables.elementAt(i1);
                                    if (t2.gauge > t1.gauge) {
                                        qualifyingTables.setElementAt(t2, k);
                                        qualifyingTables.setElementAt(t1, i1);
                                    }
                                }
                            }

                            // A tier-0 stage with no progress always gets requirement 1, whatever
                            // tables qualify.
                            if (i == 0 && stage.progress == 0) {
                                stage.requirements = new int[1];
                                stage.requirements[0] = 1;
                            } else if (qualifyingTables.size() == 0) {
                                // No table in range: take the highest table below the base gauge
                                stage.requirements = new int[1];
                                fallbackTableId = -1;
                                // tempTables is sorted by gauge, highest first, so the first table
                                // under the base gauge is the highest one below it; if none exists
                                // the requirement falls back to 1.
                                for (int k = 0; k < tempTables.size(); k++) {
                                    Area table = (Area) tempTables.elementAt(k);
                                    if (table.gauge >= baseGauge)
                                        continue;
                                    fallbackTableId = table.id;
                                    break;
                                }
                                if (fallbackTableId != -1) {
                                    stage.requirements[0] = fallbackTableId;
                                    continue;
                                }
                                stage.requirements[0] = 1;
                            } else {
                                stage.requirements = new int[1];
                                stage.requirements[0] = ((Area) qualifyingTables
                                        .elementAt(Geometry.randomIndex(qualifyingTables.size()))).id;
                            }
                        }
                    }

                    entries2 = new Vector();

                    for (int i = 0; i < game.questMatches.length; i++) {
                        Stage stage = (Stage) game.questMatches[i];
                        if (stage.selection == 0)
                            continue;
                        entries2.addElement(stage);
                    }

                    // When no stage is selectable, a message screen is opened and the step ends.
                    if (entries2.size() == 0) {
                        ClubScreen screen = createWithTitle("カップ戦が存在しません");
                        pushScreen(screen);
                        return finish();
                    }
                    return true;
                }
            } else if (mode == 0x3b) {
                entries2 = new Vector();

                for (int i = 0; i < resourceLoader.requirements.length; i++)
                    entries2.addElement(game.teams[resourceLoader.requirements[i]]);

                Stage stage = resourceLoader;
                panel = new TextBox();

                // The panel style is applied only when ArrayUtil.isEnabled() reports true.
                if (ArrayUtil.isEnabled())
                    panel.prepare();

                panel.setPosition((float) 0xc2, (float) 0x20);
                panel.setColor(textColor);
                panel.setAlign(5);
                panel.setText(stage.icon);
                panel.layout();
                return true;
            } else if (mode == 0x41) {
                // 撤去 (the remove choice) is offered only while bit 2 of the member's flags is set.
                if (!BitFlags.has(((app.battle.model.Record) game.tenants[selectedIndex]).flags, 2))
                    setStatus(AppData.choiceLabels[0], AppData.choiceLabels[2]);
            } else if (mode != 0x42) {
                if (mode == 0x43) {
                    // Averages of players 1..10, except entry 4 which comes from player 0
                    Area clubData = game.teams[0];
                    // Each share index also indexes fatigueLevels, so shares must not be longer
                    // than it.
                    for (int i = 0; i < (int) clubData.shares.length; i++) {
                        if (i != 4) {
                            int avg = 0;
                            // This reads roster entries 1 to 10, so the roster needs at least 11
                            // players. The sum is divided by 10 with truncation: 655 gives 65.
                            for (int j = 1; j < 0xb; j++) {
                                Player p = (Player) board.roster.elementAt(j);
                                avg += p.fatigueLevels[i];
                            }
                            clubData.shares[i] = avg / 10;
                        } else {
                            Player p = (Player) board.roster.elementAt(0);
                            clubData.shares[i] = p.fatigueLevels[i];
                        }
                    }

                    board.copyOffsets(clubData.shares, clubData.shares);

                    matchCount = game.matchScene.computeBonusCount();
                    companyId = game.matchScene.computeRevenue();

                    return true;
                } else if (mode == 0x44) {
                    message = "左右ｷｰで設定します。";
                    countdown = board.flags;
                } else if (mode != 0x45 && mode != 0x47 && mode != 0x48 && mode != 0x4a) {
                    if (mode == 0x4d) {
                        entries2 = new Vector();

                        for (int i = 0; i < game.fanBonuses.length; i++) {
                            // Only records with bit 4 set are listed.
                            if (BitFlags.has(game.fanBonuses[i].flags, 4) == false)
                                continue;
                            entries2.addElement(game.fanBonuses[i]);
                        }
                    }
                }
            }
        }

        return true;
    }

/**
 * A sub-form whose keys, timing and results all depend on mode. Parent and child screens exchange
 * results through choice, countdown, selectedIndex and savedRow.
 */
	// Handles the keys for the sub-menu selected by mode; returns false when the form should stop.
	private boolean handleInput() {
		if (this.mode == 42) {
			int count = this.entries2.size();
			if (screen.isRepeated(131072)) {
				// Adding count before the modulo keeps the index non-negative when wrapping from 0
				// to the last row. An empty entries2 makes count zero, and the modulo throws
				// ArithmeticException.
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}
			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}
			// These two checks keep the cursor inside a six-row window. Moving to row 7 with
			// scrollOffset 0 sets scrollOffset to 2, showing rows 2..7.
			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 6 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 6 + 1;
			}

			if (screen.isPressed(1048576)) {
				Unit.clearFlags();
				Unit player = (Unit) this.entries2.elementAt(this.cursorIndex);
				if (player.state != 2) {
					ClubScreen childScreen = new ClubScreen(43, (byte) 0);
					childScreen.currentPlayer = player;
					return this.pushScreen(childScreen);
				}

				int star = player.getProgressRate();
				this.game.openScreen(144, player.name + "\t" + formatCurrency("万", (long) star) + "\t" + player.progress, (String) null);
			} else if (AppData.isAvailable(2)) {
				Unit.clearFlags();
				return this.finish();
			}
		} else if (this.mode == 43) {
			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				Unit player = this.currentPlayer;
				if (this.cursorIndex != 0) {
					return this.finish();
				}

				if (this.board.hasStatAtLeast(player.slot, player.unitType)) {
					this.board.reduceStat(player.slot, player.unitType);
					ClubScreen childScreen = new ClubScreen(44, (byte) 0);
					childScreen.currentPlayer = this.currentPlayer;
					this.pushScreen(childScreen);
				} else {
					this.game.openScreen(13, (String) null, (String) null);
				}

				this.finish();
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 44) {
			for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
				int level = BattleBoard.ghostFlags[slot];
				// Each slot's cue tick sits thresholdBases[slot] percent into the
				// progressBounds[0]..[1] span, minus 5, using integer division. With bounds 100
				// and 300 and base 50: 100+200*50/100-5=195. The sound plays on tick 196, and only
				// for slots whose ghostFlags entry is 1.
				int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
				if (level == 1 && this.frameTick - threshold == 1) {
					this.game.playSound(26);
				}
			}

			if (screen.isPressed(1048576)) {
				// Pressing while the tier value is at least 100 skips frameTick ahead to the next
				// unreached cue tick. Past the last cue it jumps to progressBounds[3]; it never
				// moves backwards.
				if (BattleBoard.getTierValue(this.frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]) >= 100) {
					for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
						int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
						if (this.frameTick < threshold) {
							this.frameTick = threshold;
							break;
						}

						if (slot == BattleBoard.ghostFlags.length - 1 && this.frameTick < progressBounds[3]) {
							this.frameTick = progressBounds[3];
						}
					}
				}

				// Nothing is applied until frameTick reaches progressBounds[4]. Before that, a
				// press only fast-forwards.
				if (this.frameTick >= progressBounds[4]) {
					Unit player = this.currentPlayer;
					player.level = BattleBoard.cumulativeLevels[3];
					if (player.level >= 100) {
						Area club = this.game.teams[0];
						this.game.runEventsFrom(player.grid, ArrayUtil.localize(club.name) + "\t" + formatCurrency("万円", (long) player.bounds[0]), (String) null, 0, 0, -1);
						player.setState(2);
						this.game.postEvent(27, player.name);
					} else {
						this.game.openScreen(92, (String) null, (String) null).targetId = player.id;
					}

					this.finish();
					this.game.homeForm.setMode(0);
				}
			}
			return true;
		} else if (this.mode == 45) {
			// Keys 131072 and 524288 cycle through three stops: the three-slot row 0..2, item 3
			// and item 4. Leaving 3 or 4 toward the row returns to the column remembered in
			// tabIndex.
			if (screen.isRepeated(131072)) {
				if (this.cursorIndex <= 2) {
					this.cursorIndex = 4;
				} else if (this.cursorIndex == 3) {
					this.cursorIndex = this.tabIndex;
				} else if (this.cursorIndex == 4) {
					this.cursorIndex = 3;
				}
			} else if (screen.isRepeated(524288)) {
				if (this.cursorIndex <= 2) {
					this.cursorIndex = 3;
				} else if (this.cursorIndex == 3) {
					this.cursorIndex = 4;
				} else if (this.cursorIndex == 4) {
					this.cursorIndex = this.tabIndex;
				}
			} else if (screen.isRepeated(65536)) {
				if (this.cursorIndex == 0) {
					this.cursorIndex = 2;
				} else if (this.cursorIndex == 1 || this.cursorIndex == 2) {
					--this.cursorIndex;
				}
			} else if (screen.isRepeated(262144)) {
				if (this.cursorIndex == 2) {
					this.cursorIndex = 0;
				} else if (this.cursorIndex == 0 || this.cursorIndex == 1) {
					++this.cursorIndex;
				}
			}

			// tabIndex records the last column used in the three-slot row, so the vertical cycle
			// can return to it.
			if (this.cursorIndex < 3) {
				this.tabIndex = this.cursorIndex;
			}

			if (screen.isPressed(1048576)) {
				if (this.cursorIndex <= 2) {
					ClubScreen childScreen = new ClubScreen(47, (byte) 0);
					// countdown is reused here as the badge slot index that mode 47 writes into.
					childScreen.countdown = this.cursorIndex;
					return this.pushScreen(childScreen);
				}

				if (this.cursorIndex == 3) {
					// The cursor is set to 4 before mode 46 is pushed, so this screen resumes on
					// item 4.
					this.cursorIndex = 4;
					if (!this.game.hasFlag(159)) {
						this.game.openScreen(159, (String) null, (String) null);
					}

					return this.pushScreen(new ClubScreen(46, (byte) 0));
				}

				// at least one badge slot must be filled before training starts
				boolean assigned = false;
				for (int slot = 0; slot < Badge.slots.length; ++slot) {
					if (Badge.slots[slot] != -1) {
						assigned = true;
						break;
					}
				}

				if (assigned) {
					// Badge.counter is the id chosen in mode 46. The stat is checked and then
					// deducted before mode 49 starts.
					Badge badge = this.game.badges[Badge.counter];
					if (this.board.hasStatAtLeast(badge.limit, badge.depth)) {
						this.board.reduceStat(badge.limit, badge.depth);
						return this.pushScreen(new ClubScreen(49, (byte) 0));
					}

					this.game.openScreen(12, (String) null, (String) null);
					return true;
				}

				this.game.openScreen(10, (String) null, (String) null);
				return true;
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			} else if (AppData.isAvailable(7) && this.cursorIndex <= 2) {
				// Key 7 empties the slot under the cursor, but only while the cursor is in the
				// three-slot row.
				Badge.slots[this.cursorIndex] = -1;
			}
		} else if (this.mode == 46) {
			// Rows on the current page of five, from the previous frame's tabIndex. With 12
			// entries, page 0 gives min(5,12)-1=4, 4%5+1=5 rows, and page 2 gives min(15,12)-1=11,
			// 11%5+1=2 rows.
			int count = (AppData.min((this.tabIndex + 1) * 5, this.entries2.size()) - 1) % 5 + 1;
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			int lastPage = (this.entries2.size() - 1) / 5;
			if (screen.isRepeated(65536)) {
				this.tabIndex = AppData.max(this.tabIndex - 1, 0);
			}

			if (screen.isRepeated(262144)) {
				this.tabIndex = AppData.min(this.tabIndex + 1, lastPage);
			}

			if (this.cursorIndex + this.tabIndex * count >= this.entries2.size()) {
				this.cursorIndex = (this.entries2.size() - 1) % count;
			}

			if (screen.isPressed(1048576)) {
				Badge.clearAllReady();
				// The flat index uses pages of five, matching lastPage.
				Badge badge = (Badge) this.entries2.elementAt(this.cursorIndex + this.tabIndex * 5);
				if (this.board.hasStatAtLeast(badge.limit, badge.depth)) {
					Badge.counter = badge.id;
					return this.finish();
				}

				this.game.openScreen(12, (String) null, (String) null);
			} else if (AppData.isAvailable(2)) {
				Badge.clearAllReady();
				return this.finish();
			}
		} else if (this.mode == 47) {
			int count = this.entries2.size();
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 8 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 8 + 1;
			}

			if (screen.isPressed(1048576)) {
				Player player = (Player) this.entries2.elementAt(this.cursorIndex);
				// This writes the chosen player id into the slot that mode 45 passed through
				// countdown.
				Badge.slots[this.countdown] = player.id;
				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 49) {
			++this.focusIndex2;
			// Between boxEdges[0] and boxEdges[1], a tick sound plays every 25 ticks at offset
			// barRange[0].
			if (this.focusIndex2 >= boxEdges[0] && this.focusIndex2 < boxEdges[1] && (this.focusIndex2 - boxEdges[0]) % 25 == barRange[0]) {
				this.game.playSound(26);
			}

			if (this.focusIndex2 == boxEdges[3] + 1) {
				this.game.playSound(22);
			}

			if (screen.isPressed(1048576)) {
				if (this.focusIndex2 >= boxEdges[0] && this.focusIndex2 < boxEdges[1]) {
					// snap forward to the next beat of 25 ticks
					int elapsed = this.focusIndex2 - boxEdges[0];
					int beat = elapsed / 25;
					// Example with boxEdges[0]=100 and barRange[1]=10: at 105 the elapsed 5 is
					// below 10, so it lands on 110. At 137 the elapsed 37 gives beat 1 and
					// remainder 12, so it lands on 2*25+10+100=160.
					if (elapsed % 25 < barRange[1]) {
						this.focusIndex2 = beat * 25 + barRange[1] + boxEdges[0];
					} else {
						this.focusIndex2 = (beat + 1) * 25 + barRange[1] + boxEdges[0];
					}

					// Snapping never goes past the end of the beat region.
					if (this.focusIndex2 >= boxEdges[1]) {
						this.focusIndex2 = boxEdges[1];
					}
				}

				// Training is applied only once the last edge is reached, and each filled slot
				// uses its own weightTable entry.
				if (this.focusIndex2 >= boxEdges[boxEdges.length - 1]) {
					for (int slot = 0; slot < Badge.slots.length; ++slot) {
						if (Badge.slots[slot] != -1) {
							Player player = this.game.athletes[Badge.slots[slot]];
							player.addStats(Badge.weightTable[slot]);
							// At most one fatigue notice per player is shown, for the first style
							// at or above 1000, and only while flag 189 is unset.
							if (!this.game.hasFlag(189)) {
								for (int style = 0; style < player.fatigueLevels.length; ++style) {
									if (player.fatigueLevels[style] >= 1000) {
										this.game.openScreen(189, player.name + "\t" + ArrayUtil.localize(Player.styleNames[style]), (String) null);
										break;
									}
								}
							}
						}
					}

					return this.finish();
				}
			}
		} else if (this.mode == 50) {
			int count = Training.labels.length;
			int previous = this.cursorIndex;
			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (previous != this.cursorIndex) {
				if (this.cursorIndex != this.board.difficulty) {
					this.setStatus(AppData.choiceLabels[0], AppData.choiceLabels[13]);
				} else {
					this.setStatus(AppData.choiceLabels[0], AppData.choiceLabels[2]);
				}
			}

			if (screen.isPressed(1048576) || AppData.isAvailable(13)) {
				// Confirming the difficulty already in force just closes, without a notice, unit
				// lock or event.
				if (this.cursorIndex != this.board.difficulty) {
					this.board.difficulty = this.cursorIndex;
					ClubScreen notice;
					if (this.board.difficulty == 0) {
						notice = this.game.openScreen(149, (String) null, (String) null);
					} else if (this.board.difficulty == 1) {
						notice = this.game.openScreen(150, (String) null, (String) null);
					} else if (this.board.difficulty == 2) {
						notice = this.game.openScreen(151, (String) null, (String) null);
					} else {
						// Difficulties above 2 get no notice screen, so notice stays null.
						notice = null;
					}

					if (notice != null) {
						notice.targetId = this.board.depth;
					}

					this.board.lockUnits();
					this.game.postEvent(37, (String) null);
					System.out.println("■SubForm.java update2() UserData.POPUPMEM_ID_CHANGE_POLICY = 37");
				}

				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 51) {
			int previous = this.cursorIndex;
			int count = this.entries2.size();
			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (previous != this.cursorIndex) {
				Training training = (Training) this.entries2.elementAt(this.cursorIndex);
				this.board.copyOffsets(training.scores, training.scores);
			}

			if (screen.isPressed(1048576)) {
				int current = this.board.depth;
				Training training = (Training) this.entries2.elementAt(this.cursorIndex);
				// The second argument to finishTraining is true only when the picked training is
				// the current one at board.depth.
				if (current != training.id) {
					Training.finishTraining(training.id, false, true);
					ClubScreen notice = this.game.openScreen(113, (String) null, (String) null);
					notice.kind = 3;
					notice.targetId = training.id;
				} else {
					Training.finishTraining(training.id, true, true);
					ClubScreen notice = this.game.openScreen(114, (String) null, (String) null);
					notice.kind = 3;
					notice.targetId = training.id;
				}

				// choice 1 tells mode 52 that a training was picked, and mode 52 then closes as
				// well. Cancel sets 0, and mode 52 stays open.
				this.choice = 1;
				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				this.choice = 0;
				return this.finish();
			}
		} else if (this.mode == 52) {
			// The child's result is read on the first tick after it closes. Clearing childScreen
			// makes sure it is read only once.
			if (this.childScreen != null) {
				if (this.childScreen.choice == 1) {
					this.childScreen = null;
					return this.finish();
				}

				this.childScreen = null;
			}

			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				Training training = this.game.supervisors[this.board.depth];
				if (this.cursorIndex == 0) {
					this.game.openScreen(112, (String) null, (String) null);
					this.childScreen = new ClubScreen(51, (byte) 0);
					return this.pushScreen(this.childScreen);
				}

				Training.finishTraining(training.id, true, true);
				ClubScreen notice = this.game.openScreen(114, (String) null, (String) null);
				notice.kind = 3;
				notice.targetId = training.id;
				return this.finish();
			}
		} else if (this.mode == 53) {
			if (this.childScreen != null) {
				// Chain 53→54→55: mode 55 sets choice 0 on success, mode 54 passes its child's
				// choice up, and choice 0 closes this list.
				if (this.childScreen.choice == 0) {
					this.childScreen = null;
					return this.finish();
				}

				this.childScreen = null;
			}

			int count = this.entries2.size();
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 5 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 5 + 1;
			}

			if (screen.isPressed(1048576)) {
				Facility.clearFacilityFlags();
				Facility facility = (Facility) this.entries2.elementAt(this.cursorIndex);
				Player person = this.game.athletes[facility.capacity];
				this.game.openScreen(person.level + 73, (String) null, (String) null);
				this.childScreen = new ClubScreen(54, (byte) 0);
				this.childScreen.pendingAction = facility;
				return this.pushScreen(this.childScreen);
			}

			if (AppData.isAvailable(2)) {
				Facility.clearFacilityFlags();
				return this.finish();
			}

			// Key 8 opens the same person screen as confirm, but without starting the purchase
			// chain.
			if (AppData.isAvailable(8)) {
				Facility.clearFacilityFlags();
				Facility facility = (Facility) this.entries2.elementAt(this.cursorIndex);
				Player person = this.game.athletes[facility.capacity];
				this.game.openScreen(person.level + 73, (String) null, (String) null);
			}
		} else if (this.mode == 54) {
			if (this.childScreen != null) {
				this.choice = this.childScreen.choice;
				this.childScreen = null;
				return this.finish();
			}

			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					return this.finish();
				}

				Facility facility = this.pendingAction;
				// The cost is spent before the mode 55 sequence runs. The failure branch there
				// returns nothing to the funds.
				if (this.game.hasMinScore(facility.bonus)) {
					this.game.spend(facility.bonus, 4);
					this.childScreen = new ClubScreen(55, (byte) 0);
					this.childScreen.pendingAction = this.pendingAction;
					// Pushed directly instead of through pushScreen, and there is no return, so
					// this path ends at the final return true.
					this.menu.push(this.childScreen);
				} else {
					this.game.openScreen(14, (String) null, (String) null);
					this.choice = 1;
					this.finish();
				}
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 55) {
			for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
				int level = BattleBoard.ghostFlags[slot];
				int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
				if (level == 1 && this.frameTick - threshold == 1) {
					this.game.playSound(26);
				}
			}

			if (screen.isPressed(1048576)) {
				if (BattleBoard.getTierValue(this.frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]) >= 100) {
					for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
						int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
						if (this.frameTick < threshold) {
							this.frameTick = threshold;
							break;
						}

						if (slot == BattleBoard.ghostFlags.length - 1 && this.frameTick < progressBounds[3]) {
							this.frameTick = progressBounds[3];
						}
					}
				}

				if (this.frameTick >= progressBounds[4]) {
					Facility facility = this.pendingAction;
					facility.benefit = BattleBoard.cumulativeLevels[3];
					if (facility.benefit >= 100) {
						this.game.openScreen(145, (String) null, (String) null);
						ClubScreen result = new ClubScreen(56, (byte) 0);
						result.pendingAction = this.pendingAction;
						this.pushScreen(result);
						this.choice = 0;
					} else {
						this.game.openScreen(122, (String) null, (String) null);
						this.choice = 1;
					}

					this.finish();
					this.game.homeForm.setMode(0);
				}
			}
			return true;
		} else if (this.mode == 56) {
			this.menu.markDirty();
			// The music starts once, on tick 1, and presses are ignored until tick 50.
			if (this.frameTick == 1) {
				this.game.playSound(17);
			}

			if (this.frameTick >= 50 && screen.isPressed(1048576)) {
				Facility facility = this.pendingAction;
				Player player = this.game.athletes[facility.capacity];
				Facility2.addFunds(Facility2.scaleRate(facility.duration, 2), 2);
				Player.activate(player.id);
				this.game.runEventsFrom(facility.bonusTable, (String) null, (String) null, 0, 1, player.id);
				this.game.openScreen(146, (String) null, (String) null);
				this.game.openScreen(147, (String) null, (String) null);
				if (!this.game.hasFlag(173)) {
					this.game.openScreen(173, (String) null, (String) null);
				}

				return this.finish();
			}
		} else if (this.mode == 57) {
			if (screen.isPressed(1048576)) {
				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 58) {
			int count = this.entries2.size();
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 6 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 6 + 1;
			}

			if (screen.isPressed(1048576)) {
				ClubScreen detail = new ClubScreen(59, (byte) 0);
				detail.resourceLoader = (Stage) this.entries2.elementAt(this.cursorIndex);
				Stage.clearChanged();
				return this.pushScreen(detail);
			}

			if (AppData.isAvailable(2)) {
				Stage.clearChanged();
				return this.finish();
			}
		} else if (this.mode == 59) {
			if (screen.isRepeated(131072)) {
				this.scrollOffset = AppData.max(this.scrollOffset - 1, 0);
			}

			if (screen.isRepeated(524288)) {
				// In mode 59 the scroll takes only the values 0 and 1.
				this.scrollOffset = AppData.min(this.scrollOffset + 1, 1);
			}

			if (screen.isRepeated(65536)) {
				this.tabIndex = (this.tabIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.tabIndex = (this.tabIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				if (this.tabIndex != 0) {
					return this.finish();
				}

				Stage stage = this.resourceLoader;
				// A stage whose goal is 0 can be entered even if canPay rejects it.
				if (this.game.hasMinScore(stage.goal) || stage.goal == 0) {
					this.game.spend(stage.goal, 4);
					int stageId = this.resourceLoader.id;
					BattleBoard battle = BattleBoard.getInstance();
					battle.setState(1);
					battle.lastIndex = stageId;
					battle.columns = 0;
					battle.gridY = 0;
					this.menu.replace(this.game.homeForm);
					this.game.openScreen(132, stage.title + "\t" + stage.speed, (String) null);
				} else {
					this.game.openScreen(14, (String) null, (String) null);
				}
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 60 || this.mode == 61) {
			int previous = this.cursorIndex;
			int count = this.entries2.size();
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 6 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 6 + 1;
			}

			// The description panel is rebuilt only when the cursor moves onto a special entry.
			// Otherwise the previous panel is kept.
			if (previous != this.cursorIndex) {
				Player2 staff = (Player2) this.entries2.elementAt(this.cursorIndex);
				if (staff.isSpecial()) {
					this.panel = new TextBox();
					this.panel.setSize(192.0F, 33.0F);
					this.panel.setColor(textColor);
					this.panel.setPadding(5);
					this.panel.setText(staff.nickname);
					this.panel.layout();
				}
			}

			if (screen.isPressed(1048576)) {
				Player2.clearReady();
				Player2 staff = (Player2) this.entries2.elementAt(this.cursorIndex);
				if (this.mode == 60) {
					if (staff.state == 2) {
						this.game.openScreen(126, staff.name, (String) null);
						return true;
					}

					ClubScreen next = new ClubScreen(63, (byte) 0);
					next.savedRow = this.savedRow;
					next.selectedIndex = staff.id;
					return this.pushScreen(next);
				}

				if (this.mode == 61) {
					// Affordability is checked here and again in mode 62 before spending.
					if (this.game.hasMinScore(staff.age)) {
						ClubScreen next = new ClubScreen(62, (byte) 0);
						next.savedRow = this.savedRow;
						next.selectedIndex = staff.id;
						return this.pushScreen(next);
					}

					this.game.openScreen(14, (String) null, (String) null);
				}
			} else if (AppData.isAvailable(2)) {
				Player2.clearReady();
				return this.finish();
			}
		} else if (this.mode == 62) {
			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					return this.finish();
				}

				PageQueue column = this.board.columns2[this.savedRow];
				Player2 staff = this.game.tenants[this.selectedIndex];
				if (!this.game.hasMinScore(staff.age)) {
					this.game.openScreen(14, (String) null, (String) null);
					return this.finish();
				}

				this.game.spend(staff.age, 1);
				column.beginPlacement(staff.id);
				this.menu.markDirty();
				this.menu.replace(this.game.homeForm);
				this.game.postEvent(31, staff.name);
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 63) {
			Player2 staff = this.game.tenants[this.selectedIndex];
			// At rank 5 or above, the cursor cannot leave its current row.
			if (staff.rank < 5) {
				if (screen.isRepeated(65536)) {
					this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
				}

				if (screen.isRepeated(262144)) {
					this.cursorIndex = (this.cursorIndex + 1) % 2;
				}
			}

			if (screen.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					return this.finish();
				}

				if (!staff.isNotFinished()) {
					return this.finish();
				}

				if (!this.game.hasMinScore(staff.stat4)) {
					this.game.openScreen(14, (String) null, (String) null);
					return this.finish();
				}

				this.game.spend(staff.stat4, 1);
				if (!staff.isSpecial()) {
					staff.endSeason();
					this.menu.replace(this.game.homeForm);
					this.game.postEvent(32, staff.name);
				} else {
					if (!staff.isNotFinished()) {
						return this.finish();
					}

					this.menu.replace(this.game.homeForm);
					Player2.applyEvent(staff);
					if (staff.id == Player2.goalkeeperIndex) {
						this.game.postEvent(34, staff.name);
					} else {
						this.game.postEvent(33, staff.name);
					}
				}
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 64) {
			if (this.frameTick == 3 && this.tabIndex == 0) {
				this.game.playSound(25);
			}

			if (this.tabIndex == 0) {
				// Phase 0 animates stats 0..1 across cursorOffsets[4]..[5]. Phase 1 animates stats
				// 2..5 across iconEdges[2]..[3].
				if (this.frameTick >= cursorOffsets[4] && this.frameTick <= cursorOffsets[5]) {
					for (int i = 0; i < 2; ++i) {
						this.updateStat(this.frameTick - cursorOffsets[4], i);
					}
				}
			} else if (this.frameTick >= iconEdges[2] && this.frameTick <= iconEdges[3]) {
				for (int i = 0; i < 4; ++i) {
					this.updateStat(this.frameTick - iconEdges[2], i + 2);
				}
			}

			if (screen.isPressed(1048576)) {
				if (this.tabIndex == 0) {
					if (this.frameTick >= cursorOffsets[5]) {
						// Confirming after phase 0 ends switches to phase 1 and restarts the tick
						// count at 0.
						this.tabIndex = 1;
						this.frameTick = 0;
					}
				} else if (this.frameTick >= iconEdges[3]) {
					Player2 staff = this.game.tenants[this.selectedIndex];
					staff.advance();
					this.game.postEvent(30, staff.name + "\t" + staff.rank);
					return this.finish();
				}
			}
		} else if (this.mode == 65) {
			if (screen.isPressed(1048576)) {
				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				return this.finish();
			}

			// Key 10 closes this screen and opens the mode 66 confirmation with the same column
			// and row.
			if (AppData.isAvailable(10)) {
				this.finish();
				ClubScreen confirm = new ClubScreen(66, (byte) 0);
				confirm.selectedIndex = this.selectedIndex;
				confirm.savedRow = this.savedRow;
				return this.menu.push(confirm);
			}
		} else if (this.mode == 66) {
			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				this.finish();
				// A savedRow of -1 means there is no column, so nothing is cancelled.
				if (this.cursorIndex == 0 && this.savedRow != -1) {
					this.board.columns2[this.savedRow].cancel();
				}
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 67) {
			if (screen.isPressed(1048576)) {
				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 68) {
			if (this.parentScreen != null) {
				// This reads the yes/no dialog created on confirm below. Choice 0 is the first
				// option.
				if (this.parentScreen.choice == 0) {
					this.parentScreen = null;
					int cost = Geometry.interpolate(this.currentEvent.state, 0, 6, this.currentEvent.levels[0], this.currentEvent.levels[1], true);
					this.board.reduceStat(this.currentEvent.kind, cost);
					this.game.openScreen(141, (String) null, (String) null);
					return this.finish();
				}

				this.parentScreen = null;
			}

			int fairPrice = BattleBoard.scaleCost(this.game.matchScene.computeProgress(false));
			// The price cap grows by 2000 per level from 3000 and stops at 20000. Level 4 gives
			// 11000, and level 9 gives 20000.
			int cap = AppData.min(this.board.focus * 2000 + 3000, 20000);
			int maxPrice = cap - cap % 1000;
			int oldPrice = this.board.flags;
			// Key 65536 raises the price and 262144 lowers it, in steps of 1000 within
			// 1000..maxPrice.
			if (screen.isRepeated(65536)) {
				this.board.flags = AppData.min(this.board.flags + 1000, maxPrice);
			}

			if (screen.isRepeated(262144)) {
				this.board.flags = AppData.max(this.board.flags - 1000, 1000);
			}

			if (oldPrice != this.board.flags) {
				// The message is picked by how far the price falls below the fair price, in bands
				// of 800 and 2400 on either side. With fair 5000 and price 3000, the difference of
				// 2000 falls in the second band.
				int diff = fairPrice - this.board.flags;
				if (diff >= 2400) {
					message = "安すぎないでしょうか。";
				} else if (diff >= 800) {
					message = "お買い得な値段ですね。";
				} else if (diff >= -800) {
					message = "適正価格だと思います。";
				} else if (diff >= -2400) {
					message = "少し高い気がします…。";
				} else {
					message = "高すぎです！";
				}
			}

			if (screen.isPressed(1048576)) {
				this.parentScreen = createWithText(localizeArgs("チケットの価格は\n<0>でよろしいですか", formatCurrency("円", (long) this.board.flags)), "はい\tいいえ");
				return this.pushScreen(this.parentScreen);
			}

			if (AppData.isAvailable(2)) {
				// Cancel restores board.flags from countdown, so countdown must hold the price to
				// return to.
				this.board.flags = this.countdown;
				return this.finish();
			}
		} else if (this.mode == 69) {
			// Mode 69 closes after cardSizes[countdown] ticks.
			if (this.frameTick >= cardSizes[this.countdown]) {
				this.game.homeForm.setMode(3);
				return this.finish();
			}
		} else if (this.mode == 70) {
			this.game.homeForm.setMode(0);
			this.game.homeForm.requestRedraw();
			return this.finish();
		} else if (this.mode == 71) {
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + 4) % 4;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % 4;
			}

			if (screen.isRepeated(65536)) {
				// Changing draws wraps it through 0..7 and moves the cursor to row 2.
				this.board.draws = (this.board.draws - 1 + 8) % 8;
				this.cursorIndex = 2;
			}

			if (screen.isRepeated(262144)) {
				this.board.draws = (this.board.draws + 1) % 8;
				this.cursorIndex = 2;
			}

			if (screen.isPressed(1048576)) {
				Area club = this.game.teams[0];
				if (this.cursorIndex == 0) {
					String input = this.game.profile.inputText("チーム名(全角７文字)", club.name, 14);
					if (input != null) {
						club.name = new String(input);
						this.game.profile.teamName = new String(input);
						// short name: the leading characters that fit in a width of 8 (full-width counts 2)
						String shortName = "";
						int width = 0;

						for (int k = 0; k < input.length(); ++k) {
							char ch = input.charAt(k);
							String letter = new String(new char[]{ch});
							// The wave dash and any character encoded as more than one byte count
							// as width 2. For example, "ABCDEFGHIJ" shortens to "ABCDEFGH", and
							// five full-width characters shorten to four.
							if (!letter.equals("\u301c") && letter.getBytes().length == 1) {
								++width;
							} else {
								width += 2;
							}

							if (width > 8) {
								break;
							}

							shortName = shortName + letter;
						}

						club.description = shortName;
					}

					this.menu.markDirty();
				} else if (this.cursorIndex == 1) {
					String input = this.game.profile.inputText("短縮名(全角４文字)", club.description, 8);
					if (input != null) {
						club.description = new String(input);
					}

					this.menu.markDirty();
				} else if (this.cursorIndex != 2 && this.cursorIndex == 3) {
					try {
						this.game.startGame(this.game.profile.coachName, this.game.profile.teamName);
						this.board.resetBattle();
						this.menu.replace(this.game.homeForm);
					} catch (Exception e) {
						this.game.pendingLoad = null;
						this.game.pendingLoad = null;
						this.pushScreen(createWithTitle("ゲーム開始に失敗しました"));
					}
				}
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 72) {
			this.menu.markDirty();
			if (screen.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					this.game.openScreen(116, (String) null, (String) null);
					return this.finish();
				}

				// A roster larger than 11 must be trimmed in mode 31 before going on.
				if (this.board.roster.size() > 11) {
					this.game.openScreen(117, (String) null, (String) null);
					return this.pushScreen(new ClubScreen(31, (byte) 0));
				}

				this.game.openScreen(121, (String) null, (String) null);
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 73) {
			this.board.clearState();
			this.board.reset();
			return this.finish();
		} else if (this.mode == 74) {
			if (screen.isRepeated(65536)) {
				this.tabIndex = (this.tabIndex - 1 + 2) % 2;
			}

			if (screen.isRepeated(262144)) {
				this.tabIndex = (this.tabIndex + 1) % 2;
			}

			if (screen.isPressed(1048576)) {
				return this.finish();
			}

			if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 75 || this.mode == 76) {
			if (this.frameTick >= defaultPadding) {
				return this.finish();
			}
		} else if (this.mode == 77) {
			int count = this.entries2.size();
			if (screen.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (screen.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 9 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 9 + 1;
			}

			if (screen.isPressed(1048576)) {
				Skill skill = (Skill) this.entries2.elementAt(this.cursorIndex);
				if (skill.status != 0) {
					return this.finish();
				}

				this.game.openScreen(190, (String) null, (String) null);
			} else if (AppData.isAvailable(2)) {
				return this.finish();
			}
		} else if (this.mode == 78) {
			this.menu.markDirty();
			this.game.fontNormal.sprites[60].update();
			// The screen auto-advances after roster.size()*12+20 ticks, which is 152 for 11
			// players, or sooner on confirm.
			if (this.frameTick >= this.board.roster.size() * 12 + 20 || screen.isPressed(1048576)) {
				this.game.homeForm.selectNextTarget();
				if (this.board.getPhase() == 0 && !this.game.hasFlag(176)) {
					this.game.openScreen(176, (String) null, (String) null);
				}

				this.pushScreen(new ClubScreen(79, (byte) 0));
				this.finish();
			}
		} else if (this.mode == 79) {
			this.menu.markDirty();
			if (screen.isPressed(1048576) && this.frameTick >= 5) {
				CameraController.saveState();
				this.menu.replace(this.game.matchScene);
			}
		} else if (this.mode == 80) {
			this.game.homeForm.setMode(this.countdown);
			this.finish();
		}

		return true;
	}

	// Moves through the choice rows; returns the chosen row, or null while nothing is chosen.
	private int[] pickChoice() {
		++this.frameTick;
		// frameTick stops at 3.
		if (this.frameTick > 3) {
			this.frameTick = 3;
		}

		this.menu.markDirty();
		if (screen.isRepeated(131072)) {
			// entries must be non-empty, or the modulo throws.
			this.cursorIndex = (this.cursorIndex + this.entries.length - 1) % this.entries.length;
		}

		if (screen.isRepeated(524288)) {
			this.cursorIndex = (this.cursorIndex + 1) % this.entries.length;
		}

		int[] result;
		// Modes 3..12 also accept 262144 as confirm and 65536 as cancel. Other modes use only
		// 1048576 and isAvailable(2).
		if (!screen.isPressed(1048576) && (this.mode != 3 && this.mode != 4 && this.mode != 5 && this.mode != 6 && this.mode != 7 && this.mode != 12 && this.mode != 11 && this.mode != 9 && this.mode != 10 && this.mode != 8 || !screen.isPressed(262144))) {
			if (AppData.isAvailable(2) || (this.mode == 3 || this.mode == 4 || this.mode == 5 || this.mode == 6 || this.mode == 7 || this.mode == 12 || this.mode == 11 || this.mode == 9 || this.mode == 10 || this.mode == 8) && screen.isPressed(65536)) {
				// On cancel, choice is -1 and null is returned, the same as when nothing is chosen
				// yet.
				this.choice = -1;
				this.menu.pop();
			}
			result = null;
		} else {
			this.frameTick = 3;
			this.menu.markDirty();
			result = this.entries[this.cursorIndex];
		}

		return result;
	}

	@Override
	public final int getValue(int key, int extra) {
		// Only the upper 16 bits select the value and the low 16 bits are ignored, so 131072+5
		// still returns cursorIndex. The masked key, not the original, is passed to super.
		switch (key & -65536) {
			case 131072:
				return this.cursorIndex;
			case 262144:
				return this.mode == 26 ? this.board.defenseCount : this.scrollOffset;
			// Keys 786432 through 1179648 step by 65536 and map in order onto actionArgs[0]..[6].
			case 786432:
				return this.board.actionArgs[0];
			case 851968:
				return this.board.actionArgs[1];
			case 917504:
				return this.board.actionArgs[2];
			case 983040:
				return this.board.actionArgs[3];
			case 1048576:
				return this.board.actionArgs[4];
			case 1114112:
				return this.board.actionArgs[5];
			case 1179648:
				return this.board.actionArgs[6];
			case 1310720:
				return this.tabIndex;
			default:
				return super.getValue(key & -65536, extra);
		}
	}

	@Override
	public final void draw2(Color2 g) {
		int i = baseX;
		int j = baseY;
		// The layout is a fixed 240x240 area. On a larger screen it is centered, so a 320x480
		// screen shifts it by 40 and 120. Root scene types 9 and 2 in selection mode keep the
		// uncentered position.
		if (GaugeBar.getInstance().getFillPercent() > 240 || GaugeBar.getInstance().getSecondPercent() > 240) {
			int n2 = menu.sceneAt(0).depth;
			if ((n2 != 9 || !isSelectionMode()) && (n2 != 2 || !isSelectionMode())) {
				i += (GaugeBar.getInstance().getFillPercent() - 240) / 2;
				j += (GaugeBar.getInstance().getSecondPercent() - 240) / 2;
			}
		}
		g.translate(i, j);
		try {
			caption = "_draw()";
			// While active is set or scale is positive, nothing is drawn, but the finally block
			// still runs.
			if (active || scale > 0) {
				return;
			}
			TextMetrics nes_image = g.getFont();
			// Modes 26 and 69 always draw. Other modes draw only if this form is on top or in
			// selection mode. A selection-mode form under a non-selection top of depth 4 stays
			// hidden.
			boolean flag = mode == 26 || mode == 69;
			if (!flag) {
				if (isSelectionMode() || AppData.isTopScene(this)) {
					if (isSelectionMode() && !AppData.isTopScene(this)) {
						Scene top = menu.top();
						// A top scene of depth 4 is assumed to be a ClubScreen; the cast fails
						// otherwise.
						if (top.depth == 4 && !((ClubScreen) top).isSelectionMode()) {
							return;
						}
					}
				} else {
					return;
				}
			}
			if (mode == 1 || mode == 16 || mode == 21) {
				drawStage = 205;
				game.drawTitleWindow(g, 210, 110, "メッセージ");
				game.drawFrame(g, 26, 90, 213, 148);
				if (footerText != null) {
					TextBox.drawWrapped(g, footerText, 26.0F, 115.0F, 187.0F, 32.0F, textColor, 34);
				}
				drawStage = 206;
				if (mode != 16 || anchor == 2 && cellLabels != null && nes_image != null) {
					drawStage = 2061;
					// widest label decides the width of every button
					float maxWidth = 0.0F;
					for (int k1 = 0; k1 < cellLabels.length; k1++) {
						if (cellLabels[k1] != null) {
							float labelWidth = nes_image.stringWidth(cellLabels[k1]);
							if (maxWidth < labelWidth) {
								maxWidth = labelWidth;
							}
						}
					}

					float boxWidth = maxWidth + 2.0F;
					drawStage = 2062;
					for (int i1 = 0; i1 < cellLabels.length; i1++) {
						if (cellLabels[i1] != null) {
							// Buttons are 72 px apart and centered on x 120. Three labels give x
							// 48, 120 and 192; two give 84 and 156.
							int l1 = 120 - (cellLabels.length - 1) * 72 / 2 + 72 * i1;
							if (i1 == cursorIndex) {
								g.setColor(COLOR_HIGHLIGHT2);
								g.fillRect(l1 - boxWidth / 2.0F - 5.0F, 164.0F, 10.0F + boxWidth, 17.0F);
							}
							g.setColor(textColor);
							g.drawString(cellLabels[i1], l1, 167.0F, 2);
							// The touch area reaches 100 px past each side of the drawn box and
							// covers y 64 to 281. The id carries the label index in its low bits.
							GaugeBar.newSprite(g, 3, (int) (l1 - boxWidth / 2.0F - 5.0F - 100.0F), 64,
									(int) (10.0F + boxWidth + 200.0F), 217, 0x20000 | i1);
						}
					}
				}

				drawStage = 207;
			} else if (mode == 3) {
				Area club = game.teams[0];
				GaugeBar bar = GaugeBar.getInstance();
				int phase = board.getPhase();
				if (phase != 2) {
					int n6 = bar.getBonusPercent() + 1;
					int n5 = bar.getSecondPercent() - 43 - 25;
					g.setColor(Color2.rgb(46, 209, 80));
					g.drawRect(n6, n5, 111.0F, 41.0F);
					g.setColor(Color2.rgb(34, 154, 59));
					g.drawRect(n6 + 1, n5 + 1, 109.0F, 19.0F);
					g.drawRect(n6 + 1, n5 + 1 + 20, 109.0F, 19.0F);
					g.setColor(Color2.rgb(22, 96, 37));
					g.fillRect(n6 + 2, n5 + 2, 108.0F, 18.0F);
					g.fillRect(n6 + 2, n5 + 2 + 20, 108.0F, 18.0F);
					saveState(g, 10);
					int offset;
					if (phase == 0) {
						Mission mission = game.leagues[board.activeIndex];
						g.setColor(Color2.rgb(255, 236, 238));
						g.drawString(mission.title, n6 + 5, n5 + 5);
						g.drawString(localizeWithInt("<0>位", board.findSlotRow(0)[7]), n6 + 105, n5 + 5, 4);
						offset = mission.stage - board.cursorRow;
					} else if (phase == 1) {
						Stage nes_course = game.questMatches[board.lastIndex];
						g.setColor(Color2.rgb(255, 236, 238));
						g.drawString(nes_course.title, n6 + 5, n5 + 5);
						offset = nes_course.speed - board.cursorRow;
					} else {
						offset = 0;
					}

					g.drawString("次の試合", n6 + 5, n5 + 5 + 20);
					// The month and week are offset weeks ahead of the calendar, four weeks to a
					// month. With values[2]=10, values[3]=2 and offset 5: month (10 + 7/4) % 12 +
					// 1 = 12, week (5 + 2) % 4 + 1 = 4.
					int n7 = (game.saveState.values[2] + (game.saveState.values[3] + offset) / 4) % 12 + 1;
					int n8 = (offset + game.saveState.values[3]) % 4 + 1;
					// Both numbers go to localizeArgs as one tab-joined string, filling <0> and
					// <1>.
					String s5 = localizeArgs("<0>月<1>週", new StringBuilder(String.valueOf(n7)).append("\t")
							.append(n8).toString());
					g.drawString(s5, n6 + 105, n5 + 5 + 20, 4);
					restoreState(g);
				}

				g.drawImage(game.fontNormal.images[134], bar.getFillPercent() - 123 - bar.getBonusPercent(),
						bar.getSecondPercent() - 106);
				int rankX = bar.getFillPercent() - 91 - bar.getBonusPercent();
				int rankY = bar.getSecondPercent() - 99;
				int level = BattleBoard.getCurrentLevel();
				if (ArrayUtil.isFullLayout()) {
					game.drawNumber(g, 35, (long) (level + 1), rankX + 6, rankY, 2);
				} else {
					game.drawNumber(g, 35, (long) (level + 1), rankX, rankY, 2);
				}

				g.setColor(textColor);
				saveState(g, 10);
				if (ArrayUtil.isFullLayout()) {
					g.drawString(BattleBoard.rankNames[level], rankX + 51, rankY, 2);
				} else {
					g.drawString(BattleBoard.rankNames[level], rankX + 51, rankY - 2, 2);
				}

				restoreState(g);
				int facilityIndex = bar.getFillPercent() - 2 - bar.getBonusPercent();
				int title = bar.getSecondPercent() - 84;
				game.drawNumberAligned(g, 78, club.gauge, facilityIndex - 14, title, 0, 4);
				int n10 = bar.getSecondPercent() - 70;

				for (int i4 = 0; i4 < 3; i4++) {
					int n11 = bar.getFillPercent() - 2 - bar.getBonusPercent();
					int n12 = n10 + i4 * 14;
					int fundsValue = Facility2.getFunds(i4);
					int scaledFunds = Facility2.scaleFunding(fundsValue, i4);
					if (i4 == 0) {
						game.drawNumberAligned(g, 78, scaledFunds, n11 - 14, n12, 0, 4);
					} else if (i4 == 1) {
						// Maps the scaled funds from 0..100 onto a bar 0..50 px wide, so 60 draws
						// 30 px.
						int i6 = Geometry.interpolate(scaledFunds, 0, 100, 0, 50, true);
						g.drawRegion(game.fontNormal.images[129], n11 - 52 + 1 - 13, n12 + 2, 1, 10, i6, 8);
					} else if (i4 == 2) {
						game.drawNumber(g, 78, (long) scaledFunds, n11 - 14, n12 + 1, 4);
					}
				}

				drawRows(g, 0);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 4) {
				drawRows(g, 0);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 8) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 5) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 7) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 6) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 9) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 10) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 11) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 12) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 22) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 0) {
				game.drawTitleWindow(g, 202, 122, "会話ウィンドウ");
				game.drawFrame(g, 27, 82, 214, 159);
				g.setColor(textColor);
				panel.draw(g, 37.0F, 100.0F);
				if (kind == 0) {
					drawIcon(g, 172, 0, 1, frameTick, 193, 189);
					g.setColor(textColor);
					g.drawString("姫川チア子", 84.0F, 174.0F);
				} else if (kind == 1) {
					if (targetId != -1) {
						Player player = game.athletes[targetId];
						board.setCameraDefault(0, board.draws, player.number, 0, 2);
						board.drawUnit(g, 193, 189);
						g.setColor(textColor);
						if (ArrayUtil.isCompactLayout()) {
							g.drawString(player.name + player.kana, 84.0F, 174.0F);
						} else {
							g.drawString(player.name + " " + player.kana, 84.0F, 174.0F);
						}
					}
				} else if (kind == 2) {
					if (targetId != -1) {
						Unit unit = game.sponsors[targetId];
						Unit.draw(g, unit.cost, 193, 189);
						g.setColor(textColor);
						g.drawString(String.valueOf(unit.name), 84.0F, 174.0F);
					}
				} else if (kind == 3) {
					if (targetId != -1) {
						Training training = game.supervisors[targetId];
						g.setColor(textColor);
						String s = ArrayUtil.localize(training.title);
						String s2 = ArrayUtil.localize(training.prefix);
						String s3 = ArrayUtil.localize("監督");
						if (ArrayUtil.isCompactLayout()) {
							g.drawString(s + s2 + s3, 60.0F, 174.0F);
						} else {
							g.drawString(s + " " + s2 + s3, 60.0F, 174.0F);
						}

						board.setCameraDefault(0, training.maxLevel, training.minLevel, 0, 2);
						board.drawUnit(g, 193, 189);
					}
				} else if (kind == 4) {
					if (targetId != -1) {
						Unit.draw(g, board.weights[targetId], 193, 189);
						g.setColor(textColor);
						g.drawString(String.valueOf(board.labels[targetId]), 84.0F, 174.0F);
					}
				}

				GaugeBar.newStatusBar();
			} else if (mode == 13) {
				// The event kind for this page picks the header image and the animation below: 0
				// is the jumping row, anything else the two-frame sway.
				int i3 = codes[tabIndex];
				game.drawTitleWindow(g, 222, 170, "イベント");
				game.drawFrame(g, 15, 139, 224, 202);
				if (i3 == 0) {
					g.drawImage(game.fontMenu.images[0], 30.0F, 67.0F);
				} else {
					g.drawImage(game.fontMenu.images[1], 30.0F, 67.0F);
				}

				g.drawImage(game.fontMenu.images[2], 30.0F, 93.0F);
				// The clip grows from 0 to 48 px between ticks 5 and 60, revealing the text
				// gradually.
				g.setClip(0.0F, 159.0F, 240.0F, Geometry.interpolate(frameTick, 5, 60, 0, 48, true));
				if (ArrayUtil.isCompactLayout()) {
					TextBox.drawWrapped(g, eventTitles[tabIndex], 28.0F, 159.0F, 182.0F, 49.0F, textColor, 2);
				} else {
					TextBox.drawWrapped(g, eventTitles[tabIndex], 28.0F, 159.0F, 182.0F, 46.0F, textColor, 34);
				}

				g.resetClip();
				float f2 = Geometry.stepOffset(-6.0F, 15);
				float f3 = Geometry.decayFactor(-6.0F, 15);
				g.setClip(30.0F, 67.0F, 180.0F, 58.0F);
				// An 80-tick loop. Sprite k starts its jump at tick 16 + 6k and stays airborne for
				// 30 ticks, resting at y 129 otherwise.
				int n208 = frameTick % 80;

				for (int i10 = 0; i10 < 4; i10++) {
					int i7 = 56 + i10 * 42;
					if (i3 == 0) {
						int n17 = n208 - (16 + i10 * 6);
						int n15;
						int n16;
						if (n17 >= 0 && n17 < 30) {
							// jump arc: velocity term plus accumulated gravity
							float rise = n17 * f2;
							float fall = n17 * f3;
							n17++;
							n15 = AppData.min((int) (n17 * fall / 2.0F + rise) + 129, 129);
							n16 = 1;
						} else {
							n16 = 0;
							n15 = 129;
						}

						AppData.drawSpriteRow(g, i7, n15, game.fontMenu.sprites[2], game.fontMenu.images[5], n16);
					} else {
						// Toggles between frame 0 and 1 every 22 ticks and moves the sprite 1 px
						// with the frame.
						int n17 = frameTick % 44 / 22;
						AppData.drawSpriteRow(g, i7 + n17, 125, game.fontMenu.sprites[3], game.fontMenu.images[6], n17);
					}
				}

				g.resetClip();
				g.setClip(0.0F, 67.0F, 240.0F, 79.0F);
				int n209 = frameTick / 2;
				int n16;
				int n17;
				if (i3 == 0) {
					// Advances one table entry every 2 ticks, then holds the last entry so the
					// sprites stay at their final height.
					n16 = n209 > focusCoords.length - 1 ? focusCoords.length - 1 : n209;
					n17 = focusCoords[n16] + 148;
					AppData.drawSpriteRow(g, 95, n17, game.fontMenu.sprites[0], game.fontMenu.images[3], 0);
					AppData.drawSpriteRow(g, 143, n17, game.fontMenu.sprites[0], game.fontMenu.images[3], 1);
				} else if (i3 == 1) {
					n16 = n209 > activeBounds.length - 1 ? activeBounds.length - 1 : n209;
					n17 = activeBounds[n16] + 148 - 3;
					AppData.drawSpriteRow(g, 95, n17, game.fontMenu.sprites[1], game.fontMenu.images[4], 0);
					AppData.drawSpriteRow(g, 142, n17, game.fontMenu.sprites[1], game.fontMenu.images[4], 1);
				}

				g.resetClip();
				GaugeBar.newStatusBar();
			} else if (mode == 14) {
				// Languages other than Japanese and English draw nothing in this mode.
				if (ArrayUtil.isCompactLayout()) {
					drawGameSettings(g);
				} else if (ArrayUtil.isFullLayout()) {
					drawConfigSettings(g);
				}
			} else if (mode == 15) {
				// Outside Japanese the help window is 40 px wider, extending 20 px further on each
				// side.
				int n16 = !ArrayUtil.isCompactLayout() ? 40 : 0;
				if (ArrayUtil.isCompactLayout()) {
					game.drawTitleWindow(g, n16 + 180, 166,
							"遊び方 " + (tabIndex + 1) + "/" + game.manual.length);
				} else if (ArrayUtil.isFullLayout()) {
					game.drawTitleWindow(g, n16 + 180, 166,
							new StringBuilder(String.valueOf(ArrayUtil.localize("遊び方"))).append(" ")
									.append(tabIndex + 1).append("/").append(game.manual.length).toString());
				}

				// The arrows bob 0..3 px, one step every 5 ticks.
				GaugeBar.placeItemAt(g, 44 - frameTick % 20 / 5 - n16 / 2, 56, game.fontNormal.sprites[24], 0, 16);
				GaugeBar.placeItemAt(g, n16 / 2 + frameTick % 20 / 5 + 193, 56, game.fontNormal.sprites[24], 1, 18);
				game.drawFrame(g, 37 - n16 / 2, 60, n16 / 2 + 203, 197);
				// The last help page is the about screen, not a text page.
				if (tabIndex == game.manual.length - 1) {
					g.setColor(Color2.rgb(30, 30, 30));
					g.drawString("このゲームについて", 120.0F, 80.0F, 2);
					g.drawString("サッカークラブ物語", 120.0F, 166.0F, 2);
					g.drawString("for サンプルポータル", 120.0F, 182.0F, 2);
					g.drawRegion(game.fontNormal.images[162], 43.0F, 101.0F, 13, 18, 154, 56);
					g.setColor(Color2.rgb(43, 116, 190));
					g.drawRect(43.0F, 101.0F, 153.0F, 55.0F);
					g.setClip(43.0F, 101.0F, 154.0F, 56.0F);
					// A 56-tick cycle. The ball runs from x 80 at tick 0 to 161 at tick 28 and
					// back. Each player uses its second pose for 6 ticks as the ball reaches it:
					// ticks 0..5 and 28..33.
					int l3 = cursorTick % 56;
					Player player10 = game.athletes[111];
					Player player2 = game.athletes[112];
					int n5 = 0;
					boolean hasWord = false;
					if (l3 < 6) {
						n5 = 1;
						hasWord = true;
					}

					board.setCameraDefault(hasWord ? 1 : 0, 2, player2.number, n5, 1);
					board.drawUnit(g, 73, 146);
					n5 = 0;
					hasWord = false;
					if (l3 >= 28 && l3 < 34) {
						n5 = 1;
						hasWord = true;
					}

					board.setCameraDefault(hasWord ? 1 : 0, 1, player10.number, n5, 2);
					board.drawUnit(g, 168, 146);
					int x = Geometry.interpolate(Math.abs(l3 - 28), 28, 0, 80, 161, true);
					int y = 146;
					if (modeIndex == 1) {
						float v138 = Geometry.stepOffset(randomOffsetB, 14);
						float v139 = Geometry.decayFactor(randomOffsetB, 14);
						int n17 = Math.abs(l3 - 28);
						y = (int) (v138 * n17 + v139 * n17 * (n17 + 1) / 2.0F) + 146;
						if (y > 146) {
							y = 146;
						}
					}

					// Frame 0..3 repeats every 12 ticks within each half. It runs backwards on the
					// outward half so the spin reverses with direction.
					int n24 = l3 % 28 % 12 / 3;
					int n25 = l3 < 28 ? 3 - n24 : n24;

					AppData.drawSpriteRow(g, x, y, game.fontNormal.sprites[0], game.fontNormal.images[2], n25);
					g.resetClip();
				} else {
					panel.draw(g, 48 - n16 / 2, 80.0F);
				}

				GaugeBar.newGauge(SpriteSource.get(2));
			} else if (mode == 17) {
				if (ArrayUtil.isCompactLayout()) {
					game.drawTitleWindow(g, 194, 186,
							"開幕ｷｯｸ通信 " + (tabIndex + 1) + "/" + cursorSlot);
				} else if (ArrayUtil.isFullLayout()) {
					game.drawTitleWindow(g, 194, 186,
							new StringBuilder(String.valueOf(ArrayUtil.localize("開幕ｷｯｸ通信 ")))
									.append(" ").append(tabIndex + 1).append("/").append(cursorSlot).toString());
				}

				g.drawImage(game.fontNormal.images[133], 29.0F, 62.0F);
				g.setColor(COLOR_HIGHLIGHT);
				g.drawString(headerText, 120.0F, 69.0F, 2);
				if (cursorSlot > 1) {
					GaugeBar.placeItemAt(g, 44 - frameTick % 20 / 5, 46, game.fontNormal.sprites[24], 0, 16);
					GaugeBar.placeItemAt(g, frameTick % 20 / 5 + 193, 46, game.fontNormal.sprites[24], 1, 18);
				}

				game.drawFrame(g, 31, 82, 210, 209);
				// Each page starts tabIndex * 108 px into the text, six 18 px lines, so page 3
				// starts at 216.
				panel.draw(g, 41.0F, 106.0F, tabIndex * 18 * 6);
				GaugeBar.newGauge(SpriteSource.get(2));
			} else if (mode == 19) {
				drawResult(g);
				GaugeBar.newGauge(SpriteSource.get(2));
			} else if (mode == 23) {
				// The window widens from 6 to 232 px over ticks 1..3. Its height fits the text
				// plus 15 px, but is never under 59.
				int n16 = Geometry.interpolate(frameTick, 1, 3, 6, 232, true);
				int n5 = panel.getHeight() + 7 + 8;
				if (n5 < 59) {
					n5 = 59;
				}

				// Centered on (120, 120); the text and blinking marker appear only once fully
				// open.
				int n26 = 120 - n5 / 2;
				int n17 = 120 - n16 / 2;
				g.setColor(Color2.rgb(43, 37, 32));
				g.drawRect(n17, n26, n16 - 1, n5 - 1);
				g.drawLine(n17, n26 + n5 - 2, n17 + n16 - 1, n26 + n5 - 2);
				g.setColor(Color2.rgb(199, 184, 175));
				g.drawRect(n17 + 1, n26 + 1, n16 - 3, n5 - 4);
				g.setColor(Color2.rgb(163, 150, 141));
				g.drawRect(n17 + 2, n26 + 2, n16 - 5, n5 - 6);
				g.setColor(Color2.rgb(72, 61, 55));
				g.fillRect(n17 + 3, n26 + 3, n16 - 6, n5 - 7);
				if (frameTick >= 3) {
					g.setColor(Color2.rgb(241, 241, 241));
					g.setColor(COLOR_DIM);
					panel.draw(g, 120.0F, 120 - panel.getHeight() / 2);
					if (frameTick % 50 < 30) {
						AppData.drawSpriteRow(g, 223, n5 / 2 + 120 - 8, game.fontNormal.sprites[63],
								game.fontNormal.images[72], 0);
					}
				}
			} else if (mode == 24 || mode == 25) {
				if (mode == 24) {
					// Mode 24 fades white in over defaultPadding ticks and mode 25 fades it out.
					// At alpha 0 the blend is skipped.
					int n16 = Geometry.interpolate(frameTick, 0, defaultPadding, 0, 255, true);
					if (n16 > 0) {
						g.setBlend(2, n16, 255);
						g.setColor(Color2.rgb(255, 255, 255));
						g.fillRect(0.0F, 0.0F, 240.0F, 240.0F);
						g.setBlend(0, 255, 0);
					}
				} else if (mode == 25) {
					int n16 = Geometry.interpolate(frameTick, 0, defaultPadding, 255, 0, true);
					if (n16 > 0) {
						g.setBlend(2, n16, 255);
						g.setColor(Color2.rgb(255, 255, 255));
						g.fillRect(0.0F, 0.0F, 240.0F, 240.0F);
						g.setBlend(0, 255, 0);
					}
				}
			} else if (mode == 26) {
				board.draw(g, false);
				board.drawPanel(g, false);
			} else if (mode == 27 || mode == 28 || mode == 47 || mode == 31) {
				if (mode == 47) {
					game.drawTitleWindow(g, 230, 200, "選手選択");
				} else if (mode == 31) {
					game.drawTitleWindow(g, 230, 200, "選手解雇");
				} else {
					game.drawTitleWindow(g, 230, 200, "選手情報");
				}

				// Shows at most 8 rows, 18 px apart from y 67, starting at scrollOffset.
				for (int n20 = scrollOffset; n20 < entries2.size(); n20++) {
					int n22 = n20 - scrollOffset;
					if (n22 >= 8) {
						break;
					}

					Player person21 = (Player) entries2.elementAt(n20);
					int n23 = 0;
					// The first 11 roster places count as starters: yellow row and level sprite.
					// Others use grey and frame 4. A player missing from roster gives -1 and is
					// treated the same as a starter.
					if (board.roster.indexOf(person21) < 11) {
						n23 = 1;
					}

					int n10 = n22 * 18 + 67;
					if (n23 != 0) {
						g.setColor(Color2.rgb(255, 230, 81));
					} else {
						g.setColor(Color2.rgb(197, 197, 197));
					}

					g.fillRect(11.0F, n10, 63.0F, 18.0F);
					g.setColor(Color2.rgb(180, 221, 210));
					g.drawRect(11.0F, n10, 62.0F, 17.0F);
					// The button id holds the absolute list index, not the visible row.
					GaugeBar.newSprite(g, 11, 11, n10, 63, 18, 0x20000 | n20,
							SpriteSource.get(16).setMargins(30, 0, 0, 0));
					g.setColor(Color2.rgb(212, 255, 243));
					g.fillRect(12.0F, n10 + 1, 20.0F, 16.0F);
					g.setColor(Color2.rgb(180, 221, 210));
					g.drawLine(32.0F, n10, 32.0F, n10 + 18 - 1);
					g.setColor(textColor);
					if (n23 != 0) {
						AppData.drawSpriteRow(g, 12, n10 + 3, game.fontNormal.sprites[47], game.fontNormal.images[51],
								person21.level);
					} else {
						AppData.drawSpriteRow(g, 12, n10 + 3, game.fontNormal.sprites[47], game.fontNormal.images[51], 4);
					}

					g.setColor(textColor);
					saveState(g, 9);
					if (ArrayUtil.isCompactLayout()) {
						g.drawString(person21.name, 52.0F, n10 + 4, 2);
					} else {
						g.drawString(person21.name, 53.0F, n10 + 4, 2);
					}

					restoreState(g);
					if (person21.isActive()) {
						drawSmallIcon(g, 11, n10 + 3, frameTick);
					}

					if (n20 == cursorIndex) {
						game.fontNormal.sprites[60].draw(g, 12.0F, n10 + 9, game.fontNormal.images);
					}
				}

				SpriteSource org3 = SpriteSource.get(2);
				SpriteSource org4 = SpriteSource.get(2);
				GaugeBar.placeItem(g, 24, 42, 54, game.fontNormal.sprites[24], 0, 17, org3.setMargins(30, 30, 60, 5));
				GaugeBar.placeItem(g, 24, 42, 206, game.fontNormal.sprites[24], 1, 19,
						org4.setMargins(30, 30, 5, 60));
				AppData.drawBarPanel(g, 77, 67, 145, entries2.size() - 1, 8);
				// cursorIndex indexes entries2 directly, so it must be in range. An empty list
				// throws here.
				Player player5 = (Player) entries2.elementAt(cursorIndex);
				int n23 = board.roster.indexOf(player5) < 11 ? 1 : 0;

				game.drawFrame(g, 81, 47, 229, 108);
				g.drawImage(game.fontNormal.images[125], 94.0F, 61.0F);
				if (player5.isActive()) {
					drawSmallIcon(g, 98, 52, frameTick);
				} else if (n23 != 0) {
					g.drawImage(game.fontNormal.images[124], 95.0F, 52.0F);
				}

				int n8 = frameTick % 16 / 4;
				board.setCameraDefault(0, board.draws, player5.number, n8, 1);
				board.drawUnit(g, 111, 88);
				g.setColor(Color2.rgb(29, 108, 1));
				g.drawLine(120.0F, 90.0F, 120.0F, 74.0F);
				g.drawLine(123.0F, 90.0F, 123.0F, 74.0F);
				// morale2 0..10000 becomes a 0..17 px bar filling upward from y 90. The dark part
				// covers the rest of the 17 px.
				int n29 = Geometry.interpolate(player5.morale2, 0, 10000, 0, 17, true);
				g.setColor(Color2.rgb(244, 216, 93));
				g.fillRect(121.0F, 90 - (n29 - 1), 2.0F, n29);
				g.setColor(Color2.rgb(60, 42, 16));
				g.fillRect(121.0F, 74.0F, 2.0F, 17 - n29);
				int n28 = nes_image.stringWidth(player5.name + " " + player5.kana) + 6;
				g.setColor(COLOR_HIGHLIGHT2);
				g.fillRect(135.0F, 64.0F, n28, 14.0F);
				GaugeBar.newButton(GaugeBar.getInstance().getFillPercent() / 2 + 18 - 20, GaugeBar.getInstance().getSecondPercent() / 2 - 55 - 10,
						SpriteSource.get(2));
				g.setColor(textColor);
				g.drawString(player5.name + " " + player5.kana, 138.0F, 65.0F);
				if (ArrayUtil.isCompactLayout()) {
					drawCell(g, player5.age, 142, 79);
					g.setColor(textColor);
					g.drawString(Player.tagNames[player5.age], 162.0F, 81.0F);
				} else {
					drawCell(g, player5.age, 138, 79);
					g.setColor(textColor);
					saveState(g, 10);
					g.drawString(Player.tagNames[player5.age], 156.0F, 82.0F);
					restoreState(g);
				}

				g.setColor(Color2.rgb(221, 251, 219));
				g.fillRect(85.0F, 96.0F, 54.0F, 21.0F);
				g.drawImage(game.fontNormal.images[126], 95.0F, 99.0F);
				game.drawNumber(g, 79, (long) player5.fatigue, 123, 97, 2);
				g.drawRegion(game.fontNormal.images[118], 86.0F, 110.0F, 1, 0, 52, 5);
				int n32 = Player.experienceCost(player5.fatigue);
				// rest is shown against Player.experienceCost(fatigue) as a 0..50 px bar.
				int n33 = Geometry.interpolate(player5.rest, 0, n32, 0, 50, true);
				g.drawRegion(game.fontNormal.images[118], 87.0F, 111.0F, 2, 5, n33, 3);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 8);
				if (ArrayUtil.isCompactLayout()) {
					g.drawString("給料", 146.0F, 101.0F);
				} else {
					g.drawString("給料", 141.0F, 104.0F);
				}

				restoreState(g);
				if (ArrayUtil.isCompactLayout()) {
					game.drawNumberAligned(g, 35, player5.effectiveLevel(), 212, 102, 0, 4);
					AppData.drawSpriteRow(g, 213, 102, game.fontNormal.sprites[35], game.fontNormal.images[103], 17);
				} else {
					game.drawNumber(g, 35, (long) player5.effectiveLevel(), 223, 102);
				}

				game.drawFrame(g, 81, 110, 229, 214);

				for (int n5 = 0; n5 < 4; n5++) {
					g.drawImage(game.fontNormal.images[123], n5 * 31 + 92, 125.0F);
					g.setColor(textColor);
					saveState(g, 8);
					if (ArrayUtil.isFullLayout()) {
						g.drawString(Player.positionNames[n5], n5 * 31 + 92 + 4, 131.0F);
					} else {
						g.drawString(Player.positionNames[n5], n5 * 31 + 92 + 4, 129.0F);
					}

					restoreState(g);
					int rating = Player.rating(n5, player5);
					AppData.drawSpriteRow(g, n5 * 31 + 81 + 31 + 2, 140, game.fontNormal.sprites[65],
							game.fontNormal.images[75], rating);
				}

				for (int n5 = 0; n5 < Player.styleNames.length; n5++) {
					int n35 = n5 * 15 + 146;
					AppData.drawSpriteRow(g, 92, n35, game.fontNormal.sprites[74], game.fontNormal.images[121], n5);
					AppData.drawSpriteRow(g, 108, n35, game.fontNormal.sprites[75], game.fontNormal.images[122], n5);
					g.drawRegion(game.fontNormal.images[120], 135.0F, n35, 0, 0, 82, 15);
					int n36 = Player.scaleRecovery(player5.fatigueLevels[n5], 80);
					g.drawRegion(game.fontNormal.images[120], 136.0F, n35 + 3, 1, n5 * 10 + 16, n36, 9);
					if (BattleBoard.stage == 1) {
						game.drawNumber(g, 89, (long) player5.fatigueLevels[n5], 222, n35 + 5, 4);
					}
				}
			} else if (mode != 2 && mode != 18 && mode != 20 && mode != 29) {
				drawScreen(g);
			}
		} catch (Exception exception1) {
			System.out.println("■SubForm.java draw()でエラー発生 type_ = " + mode
					+ ", toString() = " + toString());
			throw exception1;
		} finally {
			g.translate(0, 0);
		}
	}

    @Override
    public final boolean load() {
        super.load();
        this.caption = "init()";
        this.board = BattleBoard.getInstance();
        this.animFrame = -1;
        this.frameTick = 0;
        // Each mode's row gives the two indices into choiceLabels used for this screen's labels.
        final int labelA = tableSizes[this.mode][0];
        final int labelB = tableSizes[this.mode][1];
        setStatus(AppData.choiceLabels[labelA], AppData.choiceLabels[labelB]);
        if (this.mode == 3) {
            // Only modes 3 and 4 clear earlier entries before adding their own.
            this.entries = null;
            addEntry(0);
            addEntry(1);
            addEntry(2);
            addEntry(3);
            addEntry(4);
            addEntry(5);
        } else if (this.mode == 4) {
            this.entries = null;
            addEntry(21);
            addEntry(22);
        } else if (this.mode == 5) {
            final int phase = board.getPhase();
            if (board.hasFlag(1)) {
                addEntry(6);
            }
            if (board.hasFlag(8)) {
                addEntry(8);
            }
            if (phase != 2) {
                addEntry(9);
            }
        } else if (this.mode == 6) {
        } else if (this.mode == 7) {
            if (board.hasFlag(16)) {
                addEntry(12);
            }
            if (board.hasFlag(2)) {
                addEntry(14);
            }
            if (board.hasFlag(4)) {
                addEntry(15);
            }
            if (board.hasFlag(32)) {
                addEntry(16);
            }
        } else if (this.mode == 11) {
            addEntry(17);
            addEntry(13);
            addEntry(18);
            addEntry(19);
        } else if (this.mode == 12) {
            addEntry(20);
            addEntry(21);
            addEntry(22);
            addEntry(23);
            addEntry(24);
        } else if (this.mode == 15) {
            panel = new TextBox();
            // The compact layout is narrower, shows 6 lines and has no margin.
            if (ArrayUtil.isCompact()) {
                panel.setSize(146.0F, 124.0F);
                panel.setLineCount(6);
            } else {
                panel.setSize(186.0F, 124.0F);
                panel.setLineCount(8);
                panel.setPadding(10);
            }
            panel.setColor(Color2.rgb(30, 30, 30));
            panel.setText(game.manual[this.tabIndex]);
            panel.layout();
        } else if (this.mode == 16) {
            setContent("ゲームセーブ中", "");
        } else if (this.mode == 17) {
        } else if (this.mode == 19) {
            game.homeForm.setMode(4);
            this.bonusPoints = game.getBestPoints();
            board.updateStats();
        } else if (this.mode == 13) {
        } else if (this.mode == 14) {
            countdown = game.saveState.values[12];
        } else if (this.mode == 22) {
            addEntry(26);
            addEntry(27);
            addEntry(28);
        } else if (this.mode == 23) {
        } else if (this.mode == 24) {
        } else if (this.mode == 25) {
        } else if (this.mode == 26) {
            // The active list is rebuilt from scratch, keeping only policies with status 1.
            if (board.candidateList.size() > 0) {
                board.candidateList.removeAllElements();
            }
            for (int i = 0; i < game.formations.length; i++) {
                if (game.formations[i].level == 1) {
                    board.candidateList.addElement(game.formations[i]);
                }
            }
            // The cursor moves to the current policy only when it is active. Otherwise cursors[1]
            // keeps its earlier value.
            final Policy policy = game.formations[board.heroIndex];
            final int i = board.candidateList.indexOf(policy);
            if (i != -1) {
                board.actionArgs[1] = i;
            }
            board.layoutUnits(false);
        } else if (this.mode == 27 || this.mode == 28 || this.mode == 29 || this.mode == 31) {
            this.entries2 = new Vector();
            for (int i = 0; i < board.roster.size(); i++) {
                final Player player = (Player) board.roster.elementAt(i);
                this.entries2.addElement(player);
            }
            if (this.mode == 28) {
                // Mode 28 needs an owner to filter by, and without one the step ends before any
                // listing.
                if (this.owner == null) {
                    return finish();
                }
                final int field = this.owner.id;
                // Only indices 0..10 are checked against the owner's category. Fewer than 11
                // players makes elementAt throw.
                for (int i = 0; i < 11; i++) {
                    final Player player = (Player) board.roster.elementAt(i);
                    if (player.id != field) {
                        this.entries2.removeElement(player);
                    }
                }
                // If nobody shares the owner's category, event 11 fires instead of showing an
                // empty list.
                if (this.entries2.size() == 0) {
                    game.openScreen(11, null, null);
                    return finish();
                }
            }
        } else if (this.mode == 30) {
        } else if (this.mode == 32) {
        } else if (this.mode == 33) {
            final int phase = board.getPhase();
            if (phase == 1) {
                final Stage stage = game.questMatches[board.lastIndex];
                game.openScreen(19, stage.title, null);
                return finish();
            }
            // In phase 2, or on a mission's last step, the flow goes straight to the league list
            // (mode 34) instead of showing drops.
            if (phase == 2) {
                pushScreen(new ClubScreen(34, (byte) 0));
                return finish();
            }
            final Mission mission = game.leagues[board.activeIndex];
            if (board.cursorCol == mission.steps.length - 1) {
                pushScreen(new ClubScreen(34, (byte) 0));
                return finish();
            }
            this.entries2 = new Vector();
            this.detailItems = new Vector();
            Area.mergeDrops(mission, this.entries2, this.detailItems);
        } else if (this.mode == 34) {
            this.entries2 = new Vector();
            // The walk runs backwards, so higher-indexed missions are listed first. The panel at
            // the end renders that first one.
            for (int i = game.leagues.length - 1; i >= 0; i--) {
                final Mission mission = game.leagues[i];
                if (mission.status == 1) {
                    this.entries2.addElement(mission);
                }
            }
            if (this.entries2.size() == 0) {
                pushScreen(createWithTitle("リーグが存在しません"));
                return finish();
            }
            for (int i = 0; i < this.entries2.size(); i++) {
                final Mission mission = (Mission) this.entries2.elementAt(i);
                // Each tier's event fires at most once, guarded by hasEventOccurred. Tiers outside
                // 1-4 fire nothing.
                if (mission.difficulty == 1) {
                    if (!game.hasFlag(167)) {
                        game.openScreen(167, null, null);
                    }
                } else if (mission.difficulty == 2) {
                    if (!game.hasFlag(168)) {
                        game.openScreen(168, null, null);
                    }
                } else if (mission.difficulty == 3) {
                    if (!game.hasFlag(169)) {
                        game.openScreen(169, null, null);
                    }
                } else if (mission.difficulty == 4) {
                    if (!game.hasFlag(170)) {
                        game.openScreen(170, null, null);
                    }
                }
            }
            final Mission mission = (Mission) this.entries2.elementAt(0);
            panel = new TextBox();
            mission.render(panel);
        } else if (this.mode == 35) {
        } else if (this.mode == 36) {
            final int phase = board.getPhase();
            // In phase 0 the session state is set only when the mission is not on its last step.
            // Phase 1 always sets it. Any other phase asks the player to choose first.
            if (phase == 0) {
                final Mission mission = game.leagues[board.activeIndex];
                if (board.cursorCol != mission.steps.length - 1) {
                    game.homeForm.setMode(2);
                }
                return finish();
            }
            if (phase == 1) {
                game.homeForm.setMode(2);
                return finish();
            }
            pushScreen(createWithTitle("種目を決定してください"));
            return finish();
        } else if (this.mode == 37) {
        } else if (this.mode == 38) {
            final int[] gridDims = new int[2];
            gridDims[0] = board.roster.size();
            gridDims[1] = 2;
            // This is equivalent to new int[players][2]: one index and one depth per sprite.
            this.gridCells = (int[][]) Array.newInstance(Integer.TYPE, gridDims);
            this.sprites = new Vector3[board.roster.size()];
            final int[] infoDims = new int[2];
            infoDims[0] = board.roster.size();
            infoDims[1] = 2;
            this.actorInfo = (int[][]) Array.newInstance(Integer.TYPE, infoDims);
            for (int i = 0; i < this.sprites.length; i++) {
                // Players are laid out on a 3x3 grid that wraps every 9 entries. For i = 4, the
                // column is 1 and the row is 1, so the cell starts at x = 93 and z = 197. Entry 13
                // lands in the same cell.
                final int cellX = i % 9 % 3 * 53 + 40;
                final int cellZ = 210 - i % 9 / 3 * 13;
                this.sprites[i] = new Vector3();
                // The random 0..99 roll is mapped onto the cell's 53-unit width. Z is mapped the
                // same way onto the cell's 13-unit depth, going downward from the row's base.
                this.sprites[i].x = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, cellX, cellX + 53, true);
                this.sprites[i].z = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, cellZ, cellZ - 13, true);
                final Player player = (Player) board.roster.elementAt(i);
                this.actorInfo[i][0] = player.id;
                this.actorInfo[i][1] = Geometry.randomIndex(20) + 5;
            }
            for (int i = 0; i < this.sprites.length; i++) {
                this.gridCells[i][0] = i;
                this.gridCells[i][1] = (int) this.sprites[i].z;
            }
            // sort by depth so nearer sprites come later
            for (int i = 0; i < this.gridCells.length - 1; i++) {
                for (int j = this.gridCells.length - 1; j > i; j--) {
                    // This orders entries by ascending z. Each swap moves both columns together so
                    // that a sprite index stays paired with its own depth.
                    if (this.gridCells[i][1] > this.gridCells[j][1]) {
                        final int swap = this.gridCells[j][1];
                        this.gridCells[j][1] = this.gridCells[i][1];
                        this.gridCells[i][1] = swap;
                        final int swap2 = this.gridCells[j][0];
                        this.gridCells[j][0] = this.gridCells[i][0];
                        this.gridCells[i][0] = swap2;
                    }
                }
            }
            // Only cards 1-3 get weight 200. Cards 0 and 4 stay at 0, and count matches the
            // 5-entry arrays.
            this.cardWeights = new int[5];
            this.cardWeights[1] = 200;
            this.cardWeights[2] = 200;
            this.cardWeights[3] = 200;
            final int[] cooldownValues = new int[5];
            this.cooldowns = cooldownValues;
            final int[] array = new int[2];
            array[0] = 5;
            array[1] = 2;
            this.cardPositions = (int[][]) Array.newInstance(Integer.TYPE, array);
            final int[] array2 = new int[2];
            array2[0] = 5;
            array2[1] = 2;
            this.penalties = (int[][]) Array.newInstance(Integer.TYPE, array2);
            this.count = 5;
        } else if (this.mode == 39) {
            this.entries2 = new Vector();
            for (int i = 0; i < game.fanActs.length; i++) {
                final Facility2 facility = game.fanActs[i];
                // Only events with a non-zero phase are listed. An empty list opens a notice and
                // ends the step.
                if (facility.phase != 0) {
                    this.entries2.addElement(facility);
                }
            }
            if (this.entries2.size() == 0) {
                pushScreen(createWithTitle("項目がありません。"));
                return finish();
            }
        } else if (this.mode == 40) {
            final Facility2 facility2 = this.currentEvent;
            panel = new TextBox();
            panel.setSize(124.0F, 47.0F);
            panel.setColor(textColor);
            panel.setLineCount(5);
            panel.setText(facility2.code);
            panel.layout();
        } else if (this.mode == 41) {
            final Facility2 facility2 = this.currentEvent;
            // The limits are read as ascending cumulative thresholds, so total becomes the first k
            // whose limit exceeds the roll. If none does, total keeps its previous value.
            final int roll = Geometry.randomIndex(Facility2.limits[Facility2.limits.length - 1]);
            for (int k = 0; k < Facility2.limits.length; k++) {
                if (roll < Facility2.limits[k]) {
                    Facility2.total = k;
                    break;
                }
            }

            // Slot j shows stat stats[j], so stat 3 (the bar) always takes slot 0 and the others
            // follow in order 0, 1, 2.
            Facility2.stats[0] = 3;
            Facility2.stats[1] = 0;
            Facility2.stats[2] = 1;
            Facility2.stats[3] = 2;
            // Funds are interpolated across levels 0..6, from funds[0] at level 0 to funds[1] at
            // level 6. The result bounds every capped stat below.
            final int k = Geometry.interpolate(facility2.state, 0, 6, facility2.funds[0], facility2.funds[1], true);
            for (int j = 0; j < Facility2.stats.length; j++) {
                final int n = Facility2.stats[j];
                if (n == 3) {
                    int n2 = facility2.power;
                    // At the top level (6) the bar gets no further gain.
                    if (facility2.state == 6) {
                        n2 = 0;
                    }
                    // Bar layout: [0] width, [1] current progress, [2] 100 per level, [3] level,
                    // [4] max level 6, [5] carry flag, [6] gain, [7] new progress, [8] new level.
                    final int n3 = barOffsets[6] - barOffsets[5];
                    final int n4 = facility2.progress;
                    final int n5 = facility2.state;
                    barStates[j][0] = n3;
                    barStates[j][1] = n4;
                    barStates[j][2] = 100;
                    barStates[j][3] = n5;
                    barStates[j][4] = 6;
                    barStates[j][6] = n2;
                    barStates[j][5] = 1;
                    barStates[j][7] = barStates[j][1] + barStates[j][6];
                    barStates[j][8] = barStates[j][3];
                    // carry an overflowing bar into the next level
                    if (barStates[j][7] >= barStates[j][2] && barStates[j][3] < barStates[j][4] && barStates[j][5] == 1) {
                        barStates[j][7] -= barStates[j][2];
                        barStates[j][8]++;
                    }
                    computeSlot(j, n, facility2.progress);
                } else {
                    final int funds = Facility2.getFunds(Facility2.stats[j]);
                    int n4 = Geometry.interpolate(facility2.state, 0, 6, facility2.ratios[n][0], facility2.ratios[n][1], true);
                    // Stat 1 is the only one left uncapped.
                    if (Facility2.stats[j] != 1) {
                        n4 = Facility2.capOverflow(Facility2.stats[j], funds, n4, k);
                    }
                    initSlot(j, barOffsets[6] - barOffsets[5], funds, 10000, n4);
                    computeSlot(j, n, Facility2.scaleFunding(funds, n));
                }
            }
            this.entries2 = new Vector();
            // This copies exactly the first 11 players, so board.players must hold at least 11 or
            // elementAt throws.
            for (int j = 0; j < 11; ++j) {
                this.entries2.addElement(board.roster.elementAt(j));
            }
            // shuffle the listed players
            for (int j = 0; j < this.entries2.size(); ++j) {
                final Player player2 = (Player) this.entries2.elementAt(j);
                // Every position is swapped with a random index drawn over the whole list.
                final int n9 = Geometry.randomIndex(this.entries2.size());
                if (n9 != j) {
                    this.entries2.setElementAt(this.entries2.elementAt(n9), j);
                    this.entries2.setElementAt(player2, n9);
                }
            }
        } else if (this.mode == 42) {
            // Two passes put every state-1 unit ahead of every state-2 unit. Units in any other
            // state are left out.
            this.entries2 = new Vector();
            for (int i = 0; i < game.sponsors.length; i++) {
                final Unit unit = game.sponsors[i];
                if (unit.state != 0) {
                    if (unit.state == 1) {
                        this.entries2.addElement(game.sponsors[i]);
                    }
                }
            }
            for (int i = 0; i < game.sponsors.length; i++) {
                final Unit unit = game.sponsors[i];
                if (unit.state != 0) {
                    if (unit.state == 2) {
                        this.entries2.addElement(game.sponsors[i]);
                    }
                }
            }
        } else if (this.mode == 43) {
            final Unit unit = this.currentPlayer;
            panel = new TextBox();
            panel.setSize(124.0F, 47.0F);
            panel.setColor(textColor);
            panel.setLineCount(5);
            panel.setText(unit.description);
            panel.layout();
        } else if (this.mode == 44) {
            final Unit unit = this.currentPlayer;
            // The random state is seeded from the unit's level and power before the scene
            // switches.
            BattleBoard.initRandomState(unit.level, unit.power);
            game.homeForm.setMode(4);
        } else if (this.mode == 60 || this.mode == 61) {
            this.entries2 = new Vector();
            for (int i = 0; i < game.tenants.length; i++) {
                final Player2 tactic = game.tenants[i];
                // Mode 61 also hides the goalkeeper, pass and shoot types. Both modes skip entries
                // whose state is 0.
                if (this.mode == 61) {
                    if (tactic.id == Player2.goalkeeperIndex) {
                        continue;
                    }
                    if (tactic.id == Player2.passIndex) {
                        continue;
                    }
                    if (tactic.id == Player2.shootIndex) {
                        continue;
                    }
                }
                if (tactic.state != 0) {
                    this.entries2.addElement(tactic);
                }
            }
            if (this.entries2.size() == 0) {
                pushScreen(createWithTitle("施設がありません。"));
                return finish();
            }
            // The description panel is built only for the first listed entry, and only when it is
            // a special one (as on a cursor move).
            final Player2 tactic2 = (Player2) this.entries2.elementAt(0);
            if (tactic2.isSpecial()) {
                panel = new TextBox();
                panel.setSize(192.0F, 33.0F);
                panel.setColor(textColor);
                panel.setLineCount(5);
                panel.setText(tactic2.nickname);
                panel.layout();
            }
        } else if (this.mode == 62 || this.mode == 63) {
        } else if (this.mode == 64) {
            final Player2 tactic3 = game.tenants[this.selectedIndex];
            // computeDeltas returns levels.length + 2 values. Slots 0 and 1 use the cursor width,
            // and the levels use the icon width starting at slot 2.
            final int[] i = tactic3.computeDeltas();
            // Integer.MAX_VALUE as the maximum leaves these slots effectively uncapped.
            initSlot(0, cursorOffsets[5] - cursorOffsets[4], tactic3.stat1, Integer.MAX_VALUE, i[0]);
            initSlot(1, cursorOffsets[5] - cursorOffsets[4], tactic3.stat2, Integer.MAX_VALUE, i[1]);
            for (int j = 0; j < tactic3.levels.length; j++) {
                initSlot(j + 2, iconEdges[3] - iconEdges[2], tactic3.levels[j], Integer.MAX_VALUE, i[j + 2]);
            }
        } else if (!handleMode()) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean canProceed(final InputEvent flip) {
        return true;
    }

    @Override
    public final void setValue(final int n, final int n2) {
        // Only the upper 16 bits of n pick the option, and just n2 is stored. For example, 0x20000
        // (131072) is the cursor, 0x40000 the scroll and 0x140000 the tab. The low 16 bits are
        // dropped, and unknown keys reach the superclass in masked form.
        final int key = n & 0xFFFF0000;
        switch (key) {
        case 131072:
            this.cursorIndex = n2;
            break;
        case 262144:
            this.scrollOffset = n2;
            board.scrollRow = n2;
            break;
        case 1310720:
            this.tabIndex = n2;
            break;
        case 1376256:
            this.fadeFrames = n2;
            break;
        default:
            super.setValue(key, n2);
            break;
        }
    }

/**
 * One form class whose behaviour is picked by mode; execute() runs once per frame and branches on
 * mode, and modes without a branch of their own fall through to handleInput().
 */
    @Override
    public final boolean execute() {
        caption = "update()";
        // The remainder keeps the counter non-negative: at Integer.MAX_VALUE - 1, adding 1 gives
        // Integer.MAX_VALUE, which wraps to 0.
        frameTick = (frameTick + 1) % Integer.MAX_VALUE;
        frameTick2 = (frameTick2 + 1) % Integer.MAX_VALUE;
        FrameTimer frameTimer = FrameTimer.getInstance();
        active = false;
        // While scale is above 0 only menu.markDirty() runs; input is handled again from the frame
        // where it reaches 0.
        if (scale > 0) {
            menu.markDirty();
            scale--;
            if (scale > 0) {
                return true;
            }
        }
        int zeroKeyPresses = 0;
        if (screen.isHeld(131072)) {
            zeroKeyPresses = 0 + 1;
        }
        if (screen.isHeld(524288)) {
            zeroKeyPresses++;
        }
        if (screen.isHeld(65536)) {
            zeroKeyPresses++;
        }
        if (screen.isHeld(262144)) {
            zeroKeyPresses++;
        }
        // more than one direction key held at once: drop the key state
        if (zeroKeyPresses > 1) {
            screen.clearKeys();
        }
        elapsedFrames = (elapsedFrames + 1) % Integer.MAX_VALUE;
        // animFrame is a one-shot sound request: it plays on the next frame and is then cleared to
        // -1.
        if (animFrame != -1) {
            game.playSound(animFrame);
        }
        animFrame = -1;
        game.fontNormal.sprites[61].update();
        game.fontNormal.sprites[60].update();
        game.fontNormal.sprites[62].update();
        if (mode == 1 || mode == 21 || mode == 2) {
            if (screen.isRepeated(262144)) {
                // The cursor wraps both ways over cellLabels.
                cursorIndex = (cursorIndex + 1) % cellLabels.length;
            } else if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + cellLabels.length) % cellLabels.length;
            } else if (screen.isPressed(1048576)) {
                choice = cursorIndex;
                frameTimer.pop();
                // In mode 21 choice 0 ends the application.
                if (mode == 21 && choice == 0) {
                    Canvas2.exit(AppData.lastMessage);
                }
            } else if (AppData.isAvailable(2)) {
                frameTimer.pop();
            }
            return true;
        }
        if (mode == 3) {
            if (title == AppData.choiceLabels[3]) {
                setStatus(AppData.choiceLabels[5], AppData.choiceLabels[2]);
            }
            // parentScreen holds a child opened earlier; its choice is read once and cleared, and
            // -1 closes every temporary scene.
            if (parentScreen != null) {
                int result = parentScreen.choice;
                parentScreen = null;
                if (result == -1) {
                    return AppData.closeTemporaryScenes();
                }
            }
            // Child menus open to the right of this one and one row of 29 pixels lower for each
            // cursor step, so a cursor of 2 puts them at baseY + 58.
            int offsetX = ralrarex.android.util.ArrayUtil.isCompactLayout() ? 104 : 124;
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 0) {
                    if (board.hasFlag(8) || board.hasFlag(8)) {
                        return pushScreen(new ClubScreen(5, offsetX + baseX, baseY + cursorIndex * 29));
                    }
                    game.openScreen(152, null, null);
                } else if (index == 1) {
                    if (!game.hasFlag(158)) {
                        game.openScreen(158, null, null);
                    }
                    pushScreen(new ClubScreen(45, (byte) 0));
                } else if (index == 2) {
                    // This entry needs at least one of flags 2, 16, 4 or 32; otherwise message 175
                    // is shown.
                    if (board.hasFlag(2) || board.hasFlag(16) || board.hasFlag(4) || board.hasFlag(32)) {
                        return pushScreen(new ClubScreen(7, offsetX + baseX, baseY + cursorIndex * 29));
                    }
                    game.openScreen(175, null, null);
                } else if (index == 3) {
                    pushScreen(new ClubScreen(26, (byte) 0));
                } else if (index == 4) {
                    return pushScreen(new ClubScreen(11, offsetX + baseX, baseY + cursorIndex * 29));
                } else if (index == 5) {
                    return pushScreen(new ClubScreen(12, offsetX + baseX, baseY + cursorIndex * 29));
                }
                return AppData.closeTemporaryScenes();
            } else if (AppData.isAvailable(3)) {
                frameTimer.pop();
                return pushScreen(new ClubScreen(16, (byte) 0));
            } else if (AppData.isAvailable(5)) {
                return pushScreen(new LineupForm());
            }
        } else if (mode == 4) {
            // Together with the step at the top of execute, frameTick2 advances twice per frame in
            // this mode.
            frameTick2 = (frameTick2 + 1) % Integer.MAX_VALUE;
            if (parentScreen != null) {
                int result = parentScreen.choice;
                parentScreen = null;
                if (result == -1) {
                    return AppData.closeTemporaryScenes();
                }
            }
            int[] choice = pickChoice();
            if (choice != null) {
                int selected = choice[0];
                if (selected == 21) {
                    pushScreen(new ClubScreen(14, (byte) 0));
                } else if (selected == 22) {
                    pushScreen(new ClubScreen(15, (byte) 0));
                } else if (selected == 25) {
                    board.battleState.clock = StageController.periodLength;
                    board.battleState.secondHalf = true;
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 8) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    frameTimer.pop();
                }
                parentScreen = null;
                return false;
            }
            int[] choice = pickChoice();
            if (choice != null) {
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 5) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    parentScreen = null;
                    // With phase 0 the phase is started and the active entrant's status set before
                    // the board moves to state 2.
                    if (board.getPhase() == 0) {
                        board.startPhase();
                        game.leagues[board.activeIndex].markStarted();
                    }
                    board.setState(2);
                    return finish();
                }
                parentScreen = null;
            }
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 6) {
                    pushScreen(new ClubScreen(0));
                } else if (index == 7) {
                    // this entry only closes the menu
                } else if (index == 8) {
                    pushScreen(new ClubScreen(58, (byte) 0));
                } else if (index == 9) {
                    // The confirmation is stored in parentScreen so its answer is read on a later
                    // frame.
                    parentScreen = ofSelected("参加中の大会を棄権します", "はい\tいいえ");
                    return pushScreen(parentScreen);
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 6) {
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 11) {
                    pushScreen(new ClubScreen(26, (byte) 0));
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 7) {
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 14) {
                    if (!game.hasFlag(165)) {
                        game.openScreen(165, null, null);
                    }
                    pushScreen(new ClubScreen(39, (byte) 0));
                } else if (index == 12) {
                    // The roster is capped at 30; only trade offers at level 1 are counted as
                    // available.
                    if (board.roster.size() >= 30) {
                        game.openScreen(143, null, null);
                        return true;
                    }
                    if (!game.hasFlag(154)) {
                        game.openScreen(154, null, null);
                    }
                    int ableCount = 0;
                    for (int p_i = 0; p_i < game.tradePlayers.length; p_i++) {
                        if (game.tradePlayers[p_i].level == 1) {
                            ableCount++;
                        }
                    }
                    if (ableCount == 0) {
                        game.openScreen(124, null, null);
                        return finish();
                    }
                    game.openScreen(123, "" + ableCount, null);
                    pushScreen(new ClubScreen(53, (byte) 0));
                } else if (index == 15) {
                    if (!game.hasFlag(164)) {
                        game.openScreen(164, null, null);
                    }
                    pushScreen(new ClubScreen(60, (byte) 0));
                } else if (index == 16) {
                    if (!game.hasFlag(155)) {
                        game.openScreen(155, null, null);
                    }
                    pushScreen(new ClubScreen(42, (byte) 0));
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 11) {
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 17) {
                    pushScreen(new ClubScreen(67, (byte) 0));
                } else if (index == 13) {
                    pushScreen(new ClubScreen(50, (byte) 0));
                } else if (index == 18) {
                    pushScreen(new ClubScreen(77, (byte) 0));
                } else if (index == 19) {
                    pushScreen(new ClubScreen(74, (byte) 0));
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 12) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    // With a yes answer, focusX 99 ends the application; any other value quits
                    // through the menu.
                    if (parentScreen.focusX != 99) {
                        menu.requestQuit();
                        return true;
                    }
                    parentScreen = null;
                    Canvas2.exit(AppData.lastMessage);
                }
                parentScreen = null;
            }
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 20) {
                    pushScreen(new ClubScreen(16, (byte) 0));
                } else if (index == 21) {
                    pushScreen(new ClubScreen(14, (byte) 0));
                } else if (index == 22) {
                    pushScreen(new ClubScreen(15, (byte) 0));
                } else if (index == 23) {
                    return pushScreen(createFromTabbed(ralrarex.android.util.ArrayUtil.localize("ハイスコアは<br>正式版でご利用頂けます!!")));
                } else if (index == 24) {
                    parentScreen = ofSelected("ゲームを終了します", "はい\tいいえ");
                    return pushScreen(parentScreen);
                } else if (index == 29) {
                    return menu.replace(game.extraForm);
                }
                return AppData.closeTemporaryScenes();
            } else if (AppData.isAvailable(5)) {
                return pushScreen(new LineupForm());
            }
        } else if (mode == 22) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    return finish();
                }
                parentScreen = null;
            }
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 26) {
                    // choice records which option was taken before the confirmation opens, so the
                    // screen that opened this one can read it after finish.
                    choice = 0;
                    return finish();
                } else if (index == 27) {
                    choice = 1;
                    parentScreen = ofSelected("今のセーブデータに\n上書きされます", "はい\tいいえ");
                    return pushScreen(parentScreen);
                } else if (index == 28) {
                    choice = 2;
                    parentScreen = ofSelected("今のセーブデータは\n消えてしまいます", "はい\tいいえ");
                    return pushScreen(parentScreen);
                }
            } else if (screen.isPressed(1)) {
                // Key 0, the debug screen's own mode key, opens it from the title.
                return pushScreen(new DebugScreen());
            }
        } else if (mode == 0) {
            menu.markDirty();
            panel.tick();
            if (screen.isPressed(1048576)) {
                // The first press only finishes the page being typed out; a press on a finished
                // page moves on.
                if (panel.isComplete()) {
                    cursor++;
                    if (cursor < parts.length) {
                        panel.setText(parts[cursor]);
                    } else if (baseValue == -1) {
                        return frameTimer.pop();
                    } else {
                        String source = AppData.labels2[baseValue];
                        // title2 is filled into the label before splitting, so the filled-in text
                        // can hold tabs of its own.
                        source = (title2 != null) ? ralrarex.android.util.StringUtil.format(source, title2) : source;
                        String[] fields = ralrarex.android.util.StringUtil.split(source, "\t");
                        // A label is tab-separated: field 1 is the next label index, or -1 to
                        // close after the last page, and fields 2 onward are the pages; field 0 is
                        // not read. For example "x\t-1\tA\tB" shows A then B and then closes.
                        baseValue = Integer.parseInt(fields[1]);
                        // The label needs at least three fields, since parts[0] is shown straight
                        // away.
                        parts = new String[fields.length - 2];
                        System.arraycopy(fields, 2, parts, 0, fields.length - 2);
                        cursor = 0;
                        panel.setText(parts[cursor]);
                    }
                } else {
                    panel.showAll();
                }
            }
        } else if (mode == 13) {
            int selected = codes[tabIndex];
            // The sound is chosen once, on the first frame, by codes[tabIndex]: 0 plays 17 and 1
            // plays 21.
            if (frameTick == 1) {
                if (selected == 0) {
                    game.playSound(17);
                } else if (selected == 1) {
                    game.playSound(21);
                }
            }
            if (screen.isPressed(1048576)) {
                // The first press skips ahead to frame 60, and only a press from frame 60 on
                // closes.
                if (frameTick < 60) {
                    frameTick = 60;
                } else if (frameTick >= 60) {
                    frameTimer.pop();
                }
            } else if (AppData.isAvailable(2)) {
                frameTimer.pop();
            }
        } else if (mode == 14) {
            frameTick = (frameTick + 1) % 20;
            if (ralrarex.android.util.ArrayUtil.isCompactLayout()) {
                if (screen.isRepeated(131072)) {
                    cursorIndex = (cursorIndex - 1 + menuLabels.length) % menuLabels.length;
                }
                if (screen.isRepeated(524288)) {
                    cursorIndex = (cursorIndex + 1) % menuLabels.length;
                }
                // Options marked in menuWrapFlags are shown inverted, so a stored 0 appears as 1
                // and the reverse.
                int defaultValue = getValue(menuValues[cursorIndex], 0);
                if (menuWrapFlags[cursorIndex]) {
                    defaultValue++;
                    defaultValue %= 2;
                }
                // Option 4 is shown as a two-way choice: a stored -1 appears as 0 and any other
                // value as 1; choosing 1 writes device.defaultLevel() and choosing 0 writes -1.
                if (cursorIndex == 4) {
                    if (defaultValue == -1) {
                        defaultValue = 0;
                    } else {
                        defaultValue = 1;
                    }
                }
                int value = defaultValue;
                // Option 1 cannot be changed while record.values[9] is 0.
                if (!(cursorIndex == 1 && game.gameData.values[9] == 0)) {
                    if (screen.isRepeated(65536)) {
                        value = (value - 1 + optionCountA[cursorIndex]) % optionCountA[cursorIndex];
                    }
                    if (screen.isRepeated(262144)) {
                        value++;
                        value %= optionCountA[cursorIndex];
                    }
                }
                // The setting is written only when the shown value changed, and the inversion and
                // the -1 mapping are undone first so the stored form stays consistent.
                if (defaultValue != value) {
                    if (menuWrapFlags[cursorIndex]) {
                        value = (value + 1) % 2;
                    }
                    if (cursorIndex == 4) {
                        if (value == 0) {
                            value = -1;
                        } else {
                            value = app.getDefaultScreenMode();
                        }
                    }
                    setValue(menuValues[cursorIndex], value);
                }
                // Leaving saves the record; a failed save is ignored and the screen still closes.
                if (AppData.isAvailable(2)) {
                    try {
                        game.save();
                    } catch (Exception ignore) {
                    }
                    return finish();
                }
            } else if (ralrarex.android.util.ArrayUtil.isFullLayout()) {
                if (screen.isRepeated(131072)) {
                    cursorIndex = (cursorIndex - 1 + optionIdsB.length) % optionIdsB.length;
                }
                if (screen.isRepeated(524288)) {
                    cursorIndex = (cursorIndex + 1) % optionIdsB.length;
                }
                int defaultValue = getValue(optionCodesB[cursorIndex], 0);
                if (optionToggleB[cursorIndex]) {
                    defaultValue++;
                    defaultValue %= 2;
                }
                // Here the -1 mapping is on option 5, and option 4 reapplies the home screen
                // settings as soon as it changes.
                if (cursorIndex == 5) {
                    if (defaultValue == -1) {
                        defaultValue = 0;
                    } else {
                        defaultValue = 1;
                    }
                }
                int value = defaultValue;
                if (!(cursorIndex == 1 && game.gameData.values[9] == 0)) {
                    if (screen.isRepeated(65536)) {
                        value = (value - 1 + optionCountB[cursorIndex]) % optionCountB[cursorIndex];
                    }
                    if (screen.isRepeated(262144)) {
                        value++;
                        value %= optionCountB[cursorIndex];
                    }
                }
                if (defaultValue != value) {
                    if (optionToggleB[cursorIndex]) {
                        value = (value + 1) % 2;
                    }
                    if (cursorIndex == 5) {
                        if (value == 0) {
                            value = -1;
                        } else {
                            value = app.getDefaultScreenMode();
                        }
                    }
                    setValue(optionCodesB[cursorIndex], value);
                    if (cursorIndex == 4) {
                        game.homeForm.setValue(720896, game.gameData.values[13]);
                    }
                }
                if (AppData.isAvailable(2)) {
                    try {
                        game.save();
                        game.homeForm.setValue(720896, game.gameData.values[13]);
                    } catch (Exception ignore) {
                    }
                    return finish();
                }
            }
        } else if (mode == 15) {
            frameTick = (frameTick + 1) % Integer.MAX_VALUE;
            int prevTab = tabIndex;
            // Pages wrap both ways here, unlike mode 17, where a press on the last page closes.
            if (screen.isPressed(1048576) || screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1) % game.manual.length;
            }
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + game.manual.length) % game.manual.length;
            }
            if (prevTab != tabIndex) {
                panel.setText(game.manual[tabIndex]);
                panel.showAll();
            }
            // This runs only while the last help page is shown.
            if (tabIndex == game.manual.length - 1) {
                cursorTick = (cursorTick + 1) % Integer.MAX_VALUE;
                // (cursorTick % 56) % 28 is 0 every 28 ticks, so the values are drawn again at
                // ticks 28, 56, 84 and so on; tick 0 is skipped.
                if ((cursorTick % 56) % 28 == 0) {
                    if (cursorTick != 0) {
                        modeIndex = Geometry.randomIndex(2);
                        randomOffsetB = -(Geometry.randomIndex(25) + 5);
                    }
                }
            }
            if (AppData.checkAvailable(2, 1048576)) {
                return frameTimer.pop();
            }
        } else if (mode == 16) {
            // the first frame only draws; the save runs on the next one
            if (anchor == 0) {
                anchor = 1;
            } else if (anchor == 1) {
                try {
                    game.saveGame();
                    footerText = "ゲームセーブ完了";
                } catch (Exception e) {
                    // The failure is added to the log kept in record.texts[10], which keeps only
                    // its last 1024 characters: a 1500-character log drops its first 476.
                    footerText = localizeArgs("セーブに失敗しました【<0>】", game.saveErrorArgs) + e;
                    String[] texts = game.gameData.texts;
                    String label = texts[10];
                    texts[10] = label + e.toString() + ":" + footerText;
                    if (game.gameData.texts[10].length() > 1024) {
                        game.gameData.texts[10] = game.gameData.texts[10].substring(game.gameData.texts[10].length() - 1024);
                    }
                    // A failure saving that log is ignored, so the save result is still shown.
                    try {
                        game.save();
                    } catch (Exception ignore) {
                    }
                }
                anchor = 2;
            } else if (anchor == 2) {
                if (AppData.checkAvailable(2, 1048576)) {
                    return frameTimer.pop();
                }
            }
        } else if (mode == 17) {
            frameTick = (frameTick + 1) % 20;
            if (screen.isRepeated(65536)) {
                // cursorSlot is the page count and must be above 0; the arrows wrap, but a press
                // on the last page closes instead.
                tabIndex = (tabIndex - 1 + cursorSlot) % cursorSlot;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1 + cursorSlot) % cursorSlot;
            }
            if (screen.isPressed(1048576)) {
                tabIndex++;
                if (tabIndex >= cursorSlot) {
                    return frameTimer.pop();
                }
            }
            if (AppData.isAvailable(2)) {
                return frameTimer.pop();
            }
        } else if (mode == 18) {
            // countdown drops by one each frame and the screen closes once it reaches 0 or below.
            countdown--;
            if (countdown <= 0) {
                return frameTimer.pop();
            }
        } else if (mode == 19) {
            frameTick = (frameTick + 1) % Integer.MAX_VALUE;
            // clearPointDurations is indexed by clearPointStage every frame, so it needs an entry
            // for every stage from 0 to 7.
            if (clearPointTick < clearPointDurations[clearPointStage]) {
                clearPointTick++;
                // The row's score is added only on the frame that stage 3 finishes counting, so
                // each row adds once however long the press is held off.
                if (clearPointTick == clearPointDurations[clearPointStage] && clearPointStage == 3) {
                    accumulatedScore += board.scoreTable[clearPointIndex][1];
                }
            }
            if (clearPointTick >= clearPointDurations[clearPointStage]) {
                if (clearPointStage == 0) {
                    if (screen.isPressed(1048576)) {
                        clearPointTick = 0;
                        clearPointStage = 1;
                    }
                } else if (clearPointStage == 1) {
                    clearPointTick = 0;
                    clearPointStage = 2;
                } else if (clearPointStage == 2) {
                    clearPointTick = 0;
                    clearPointStage = 3;
                } else if (clearPointStage == 3) {
                    // Seven rows, indices 0 to 6: after the seventh press the run goes to stage 4
                    // when the total beats bonusPoints, otherwise straight to stage 6; earlier
                    // presses go through stage 5 back to stage 1 for the next row.
                    if (screen.isPressed(1048576)) {
                        clearPointTick = 0;
                        clearPointIndex++;
                        clearPointStage = 5;
                        if (clearPointIndex >= 7) {
                            if (accumulatedScore > bonusPoints) {
                                clearPointStage = 4;
                            } else {
                                clearPointStage = 6;
                            }
                        } else {
                            clearPointStage = 5;
                        }
                        // Stage 6 settles the result and moves to stage 7, which has no branch, so
                        // once done this screen stays idle until something else replaces it.
                        System.out.println("■SubForm.java update_clearPoint() clearPoint_index = " + clearPointIndex + ", clearPoint_mode = " + clearPointStage);
                    }
                } else if (clearPointStage == 4) {
                    clearPointTick = 0;
                    clearPointStage = 6;
                } else if (clearPointStage == 5) {
                    clearPointTick = 0;
                    clearPointStage = 1;
                } else if (clearPointStage == 6) {
                    menu.clear();
                    menu.replace(game.extraForm);
                    game.openScreen(6, null, null);
                    // The rank written to record.values[10] is 4 from 100000 up, 3 from 75000, 2
                    // from 50000 and 1 below that, so 80000 gives 3; it also indexes moneyUnits,
                    // which therefore needs at least five entries.
                    if (accumulatedScore > bonusPoints) {
                        if (accumulatedScore >= 100000L) {
                            game.gameData.values[10] = 4;
                        } else if (accumulatedScore >= 75000L) {
                            game.gameData.values[10] = 3;
                        } else if (accumulatedScore >= 50000L) {
                            game.gameData.values[10] = 2;
                        } else {
                            game.gameData.values[10] = 1;
                        }
                        game.openScreen(4, AppData.formatNumber(accumulatedScore) + "\t" + ralrarex.android.util.ArrayUtil.localize(moneyUnits[game.gameData.values[10]]), null);
                        game.gameData.longs[0] = accumulatedScore;
                        game.gameData.texts[0] = game.saveState.texts[0];
                    } else {
                        game.openScreen(5, AppData.formatNumber(accumulatedScore), null);
                    }
                    clearPointTick = 0;
                    clearPointStage = 7;
                    try {
                        game.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mode == 23) {
            frameTick++;
            menu.markDirty();
            if (frameTick > 3) {
                if (screen.isPressed(1048576)) {
                    frameTimer.pop();
                } else if (AppData.isAvailable(2)) {
                    frameTimer.pop();
                }
            }
        } else if (mode == 24 || mode == 25) {
            frameTick++;
            menu.markDirty();
            // These modes close by themselves once frameTick reaches defaultPadding.
            if (frameTick >= defaultPadding) {
                finish();
            }
        } else if (mode == 26) {
            if (frameTick == 1) {
                if (!game.hasFlag(160)) {
                    game.openScreen(160, null, null);
                }
            }
            // The board runs one step per frame here, and the screen closes when update returns
            // true.
            if (board.update(false)) {
                return finish();
            }
        } else if (mode == 27 || mode == 28 || mode == 31) {
            if (parentScreen != null) {
                // A confirmation answer of 0 goes ahead with removing the player; any other answer
                // only drops the confirmation and stays on the list.
                if (parentScreen.choice == 0) {
                    Player selected = (Player) entries2.elementAt(cursorIndex);
                    Player.deactivate(selected.id);
                    parentScreen = null;
                    // The message screen returned here carries kind 1 and the removed player's id,
                    // so it can act on that player after the message closes.
                    ClubScreen wait = game.openScreen(118 + Geometry.randomIndex(3), null, null);
                    wait.kind = 1;
                    wait.targetId = selected.id;
                    return finish();
                } else {
                    parentScreen = null;
                    return true;
                }
            }
            // entries2 must not be empty here, because the wrap below takes the remainder by its
            // size.
            int size = entries2.size();
            if (screen.isRepeated(131072)) {
                cursorIndex = (cursorIndex - 1 + size) % size;
            }
            if (screen.isRepeated(524288)) {
                cursorIndex = (cursorIndex + 1) % size;
            }
            // Eight rows are visible, so scrollOffset keeps the cursor between scrollOffset and
            // scrollOffset + 7; for example a cursor of 10 sets scrollOffset to 3.
            if (scrollOffset > cursorIndex) {
                scrollOffset = cursorIndex;
            }
            if (scrollOffset + 8 <= cursorIndex) {
                scrollOffset = cursorIndex - 8 + 1;
            }
            if (screen.isPressed(1048576)) {
                Player selected = (Player) entries2.elementAt(cursorIndex);
                Player.resetAllActive();
                if (mode == 27) {
                    ClubScreen playerStats = new ClubScreen(30, (byte) 0);
                    playerStats.owner = selected;
                    return pushScreen(playerStats);
                } else if (mode == 31) {
                    if (ralrarex.android.util.ArrayUtil.isCompactLayout()) {
                        parentScreen = ofSelected(ralrarex.android.util.ArrayUtil.localize(selected.name) + ralrarex.android.util.ArrayUtil.localize("選手を解雇しますか"), "はい\tいいえ");
                    } else {
                        parentScreen = ofSelected(ralrarex.android.util.ArrayUtil.localize("選手を解雇しますか"), "はい\tいいえ");
                    }
                    return pushScreen(parentScreen);
                } else if (mode == 28) {
                    // swap the chosen player with the one in the selected lane slot
                    int player1 = ((int[]) board.lanes[board.actionArgs[5] / 10].elementAt(board.actionArgs[5] % 10))[2];
                    Player player2 = (Player) board.roster.elementAt(player1);
                    int player2i = board.roster.indexOf(selected);
                    // The two roster positions are exchanged; when the chosen player is already in
                    // that slot both writes put the same player back.
                    board.roster.setElementAt(selected, player1);
                    board.roster.setElementAt(player2, player2i);
                    finish();
                    board.setScreenState(6, false);
                    return true;
                }
            } else if (AppData.isAvailable(2)) {
                Player.resetAllActive();
                return finish();
            } else if (AppData.isAvailable(8)) {
                return pushScreen(new ClubScreen(32, (byte) 0));
            }
        } else if (mode == 29) {
            int size = entries2.size();
            if (screen.isRepeated(131072)) {
                cursorIndex = (cursorIndex - 1 + size) % size;
            }
            if (screen.isRepeated(524288)) {
                cursorIndex = (cursorIndex + 1) % size;
            }
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + 3) % 3;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1) % 3;
            }
            if (scrollOffset > cursorIndex) {
                scrollOffset = cursorIndex;
            }
            // This list shows nine rows, so a cursor of 12 sets scrollOffset to 4.
            if (scrollOffset + 9 <= cursorIndex) {
                scrollOffset = cursorIndex - 9 + 1;
            }
            if (screen.isPressed(1048576)) {
                if (mode == 29) {
                    return finish();
                }
            } else if (AppData.isAvailable(2)) {
                return finish();
            }
        } else if (mode == 30) {
            if (screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(32, (byte) 0));
            } else if (AppData.isAvailable(2)) {
                return finish();
            } else if (AppData.isAvailable(8)) {
                return pushScreen(new ClubScreen(32, (byte) 0));
            }
        } else if (mode == 32) {
            if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            }
            if (screen.isRepeated(262144)) {
                cursorIndex = (cursorIndex + 1) % 2;
            }
            if (screen.isPressed(1048576)) {
                return finish();
            } else if (AppData.isAvailable(2)) {
                return finish();
            }
        } else if (mode == 33) {
            menu.markDirty();
            int prevTab = tabIndex;
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + 3) % 3;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1 + 3) % 3;
            }
            if (prevTab != tabIndex) {
                // Tabs 0 and 1 scroll the same board.cellInfo list while tab 2 scrolls entries2,
                // so the offset is reset only when moving between those two lists.
                if ((prevTab == 0 || prevTab == 1) && tabIndex == 2) {
                    scrollOffset = 0;
                }
                if ((tabIndex == 0 || tabIndex == 1) && prevTab == 2) {
                    scrollOffset = 0;
                }
            }
            if (tabIndex == 0 || tabIndex == 1) {
                // Six rows are visible, so there are length - 5 start positions that wrap round;
                // 10 cells give offsets 0 to 4, and five or fewer cells leave scrolling off.
                int height = board.cellInfo.length - 6 + 1;
                if (height > 0) {
                    if (screen.isRepeated(131072)) {
                        scrollOffset = (scrollOffset - 1 + height) % height;
                    }
                    if (screen.isRepeated(524288)) {
                        scrollOffset = (scrollOffset + 1) % height;
                    }
                }
            } else if (tabIndex == 2) {
                int height = entries2.size() - 6 + 1;
                if (height > 0) {
                    if (screen.isRepeated(131072)) {
                        scrollOffset = (scrollOffset - 1 + height) % height;
                    }
                    if (screen.isRepeated(524288)) {
                        scrollOffset = (scrollOffset + 1) % height;
                    }
                }
            }
            if (AppData.isAvailable(2)) {
                return finish();
            } else if (screen.isPressed(1048576)) {
                return finish();
            } else if (AppData.isAvailable(2)) {
                return finish();
            }
        } else if (mode == 34) {
            if (screen.isRepeated(131072)) {
                // The offset here is held between 0 and 1 instead of wrapping.
                scrollOffset = AppData.max(scrollOffset - 1, 0);
            }
            if (screen.isRepeated(524288)) {
                scrollOffset = AppData.min(scrollOffset + 1, 1);
            }
            int prevTab = tabIndex;
            int size = entries2.size();
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + size) % size;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1) % size;
            }
            // The panel is redrawn only when the selected mission changes.
            if (prevTab != tabIndex) {
                ((Mission) entries2.elementAt(tabIndex)).render(panel);
            }
            if (screen.isPressed(1048576)) {
                ClubScreen confirm = new ClubScreen(35, (byte) 0);
                confirm.pendingEntry = (Mission) entries2.elementAt(tabIndex);
                Mission.clearStarted();
                return pushScreen(confirm);
            } else if (AppData.isAvailable(2)) {
                Mission.clearStarted();
                return finish();
            }
        } else if (mode == 35) {
            if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            }
            if (screen.isRepeated(262144)) {
                cursorIndex = (cursorIndex + 1) % 2;
            }
            if (screen.isPressed(1048576)) {
                if (cursorIndex != 0) {
                    return finish();
                } else {
                    // Confirm is cursor position 0; the entry's timeLimit is both the check and
                    // the amount paid.
                    Mission entry = pendingEntry;
                    if (game.hasMinScore(entry.timeLimit)) {
                        game.spend(entry.timeLimit, 4);
                        int tt = pendingEntry.id;
                        BattleBoard board2 = BattleBoard.getInstance();
                        board2.setState(0);
                        board2.activeIndex = tt;
                        board2.initTables();
                        board2.gridY = 0;
                        menu.replace(game.homeForm);
                        game.openScreen(128, entry.title + "\t" + entry.stage, null);
                        if (entry.id == 0) {
                            if (!game.hasFlag(174)) {
                                game.openScreen(174, null, null);
                            }
                        }
                    } else {
                        game.openScreen(14, null, null);
                    }
                }
            } else if (AppData.isAvailable(2)) {
                return finish();
            }
        } else if (mode == 36) {
            if (screen.isPressed(1048576)) {
                menu.markDirty();
                return finish();
            } else if (AppData.isAvailable(2)) {
                return finish();
            }
        } else if (mode == 37) {
            menu.markDirty();
            // Input is ignored until frameTick reaches gridBounds[1].
            if (frameTick >= gridBounds[1]) {
                if (screen.isPressed(1048576)) {
                    return finish();
                }
            }
        } else if (mode == 38) {
            if (frameTick == 1) {
                game.playSound(20);
            }
            // Cards only start to spawn once frameTick reaches labelEdges[2], and leaving needs
            // frameTick at labelEdges[3].
            if (frameTick >= labelEdges[2]) {
                for (int p_i = 0; p_i < cooldowns.length; p_i++) {
                    if (cooldowns[p_i] > 0) {
                        cooldowns[p_i]--;
                    }
                }
                if (count > 0) {
                    count--;
                }
                if (count <= 0) {
                    // weighted pick of the next card, then place it in a free slot
                    int totalWeight = 0;
                    for (int p_i = 0; p_i < cardWeights.length; p_i++) {
                        totalWeight += cardWeights[p_i];
                    }
                    int pick = Geometry.randomIndex(totalWeight);
                    for (int p_i = 0; p_i < cardWeights.length; p_i++) {
                        if (pick < cardWeights[p_i]) {
                            pick = p_i;
                            break;
                        }
                        pick -= cardWeights[p_i];
                    }
                    int slot = 0;
                    // The loop walks the timers twice round and counts free slots in slot,
                    // stopping when it reaches the picked one.
                    for (int p_j = 0; p_j < cooldowns.length * 2; p_j++) {
                        if (cooldowns[p_j % cooldowns.length] <= 0) {
                            if (slot == pick) {
                                cooldowns[slot] = rankBounds[3];
                                // The horizontal range for a card comes from its position among
                                // cooldowns, between x 24 and 216 with a width of 192 /
                                // cooldowns.length; the vertical position lies between 28 and 91.
                                int left = Geometry.interpolate(p_j % cooldowns.length, 0, cooldowns.length - 1, 24,
                                        216 - 192 / cooldowns.length, true);
                                int right = Geometry.interpolate(p_j % cooldowns.length, 0, cooldowns.length - 1,
                                        192 / cooldowns.length + 24, 216, true);
                                cardPositions[slot][0] = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, left, right, true);
                                cardPositions[slot][1] = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, 28, 91, true);
                                break;
                            }
                            slot++;
                        }
                    }
                    // After a placement the next one waits randomIndex(30) plus 5 frames, and the
                    // entry at slot drops to weight 0 while every other one gains 100, so a
                    // just-chosen entry is less likely to come up again soon.
                    count = Geometry.randomIndex(30) + 5;
                    for (int p_i = 0; p_i < cardWeights.length; p_i++) {
                        if (p_i == slot) {
                            cardWeights[p_i] = 0;
                        } else {
                            cardWeights[p_i] += 100;
                        }
                    }
                }
            }
            if (screen.isPressed(1048576) && frameTick >= labelEdges[3]) {
                return finish();
            }
        } else if (mode == 39) {
            int size = entries2.size();
            if (screen.isRepeated(131072)) {
                cursorIndex = (cursorIndex - 1 + size) % size;
            }
            if (screen.isRepeated(524288)) {
                cursorIndex = (cursorIndex + 1) % size;
            }
            if (scrollOffset > cursorIndex) {
                scrollOffset = cursorIndex;
            }
            // This list shows five rows, so a cursor of 7 sets scrollOffset to 3.
            if (scrollOffset + 5 <= cursorIndex) {
                scrollOffset = cursorIndex - 5 + 1;
            }
            if (screen.isPressed(1048576)) {
                Facility2.clearActive();
                Facility2 event = (Facility2) entries2.elementAt(cursorIndex);
                if (event.phase == 2) {
                    game.openScreen(127, event.name, null);
                    return true;
                } else {
                    ClubScreen confirm = new ClubScreen(40, (byte) 0);
                    confirm.currentEvent = event;
                    return pushScreen(confirm);
                }
            } else if (AppData.isAvailable(2)) {
                Facility2.clearActive();
                return finish();
            }
        } else if (mode == 40) {
            if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            }
            if (screen.isRepeated(262144)) {
                cursorIndex = (cursorIndex + 1) % 2;
            }
            if (screen.isPressed(1048576)) {
                Facility2 current = currentEvent;
                if (cursorIndex != 0) {
                    return finish();
                }
                // The required amount is read from the event's state on a 0 to 6 scale between
                // levels[0] and levels[1].
                int statIndex = Geometry.interpolate(current.state, 0, 6, current.levels[0], current.levels[1], true);
                if (board.hasStatAtLeast(current.kind, statIndex)) {
                    // A cost of 0 opens the details screen without reducing the stat; costs 1 to 6
                    // reduce it, set the event to state 2 and show messages 178 to 183 in order.
                    if (current.cost == 0) {
                        ClubScreen details = new ClubScreen(68, (byte) 0);
                        details.currentEvent = current;
                        pushScreen(details);
                    } else {
                        board.reduceStat(current.kind, statIndex);
                        current.setState(2);
                        menu.replace(game.homeForm);
                        game.postEvent(35, current.name);
                        if (current.cost == 1) {
                            game.openScreen(178, null, null);
                        } else if (current.cost == 2) {
                            game.openScreen(179, null, null);
                        } else if (current.cost == 3) {
                            game.openScreen(180, null, null);
                        } else if (current.cost == 4) {
                            game.openScreen(181, null, null);
                        } else if (current.cost == 5) {
                            game.openScreen(182, null, null);
                        } else if (current.cost == 6) {
                            game.openScreen(183, null, null);
                        }
                    }
                } else {
                    game.openScreen(13, null, null);
                }
                finish();
            } else if (AppData.isAvailable(2)) {
                return finish();
            }
        } else if (mode == 41) {
            // The reward animation follows barOffsets as a timeline: the jingle plays one frame
            // after barOffsets[2], the bars animate from barOffsets[5] through barOffsets[6], and
            // the final values are copied in at barOffsets[6].
            if (frameTick == barOffsets[2] + 1) {
                game.playSound(25);
            }
            if (frameTick >= barOffsets[5]) {
                if (frameTick <= barOffsets[6]) {
                    for (int p_i = 0; p_i < 4; p_i++) {
                        updateStat(frameTick - barOffsets[5], p_i);
                    }
                }
            }
            if (frameTick == barOffsets[6]) {
                for (int p_i = 0; p_i < 4; p_i++) {
                    // At the last frame each bar snaps to its target in slot 7, and slot 3 takes
                    // slot 8 only for bars whose slot 5 is 1.
                    barStates[p_i][1] = barStates[p_i][7];
                    if (barStates[p_i][5] == 1) {
                        barStates[p_i][3] = barStates[p_i][8];
                    }
                }
            }
            if (screen.isPressed(1048576)) {
                Facility2 orig = currentEvent;
                // A press before barOffsets[4] jumps to it; a press between barOffsets[4] and
                // barOffsets[6] sets barOffsets[6] - 1, so the increment at the top of the next
                // execute lands exactly on barOffsets[6] and the final copy still runs.
                if (frameTick < barOffsets[4]) {
                    frameTick = barOffsets[4];
                } else if (frameTick >= barOffsets[6]) {
                    // newState holds the state from before the payouts, so the message only shows
                    // if a payout below changed orig.state; the message id comes from
                    // grids[state - 1].
                    int newState = orig.state;
                    for (int p_i = 0; p_i < 4; p_i++) {
                        int[] states = barStates[p_i];
                        int stat = Facility2.stats[p_i];
                        // Slot 6 of each bar is the amount paid out: stat type 3 goes to the
                        // event's progress, every other type to the funds of that stat.
                        if (stat == 3) {
                            Facility2.addProgress(states[6], orig);
                        } else {
                            Facility2.addFunds(states[6], stat);
                        }
                    }
                    if (orig.state != newState) {
                        game.runEventsFrom(orig.grids[orig.state - 1], null, null, 0, 0, -1);
                    }
                    return finish();
                } else {
                    frameTick = barOffsets[6] - 1;
                }
            }
        } else {
            return handleInput();
        }
        return true;
    }

    @Override
    public final boolean checkReady() {
        return true;
    }

    @Override
    public final boolean destroy() {
        // A garbage collection is requested each time this screen is destroyed.
        System.gc();
        return true;
    }

    @Override
    public final boolean needsGc() {
        return false;
    }

    /**
     * Modes in this list are menus that pick an entry through pickChoice().
     */
    public final boolean isSelectionMode() {
        return mode == 3 || mode == 4 || mode == 5 || mode == 6 || mode == 7 || mode == 12 || mode == 22 || mode == 11 || mode == 8
                || mode == 9 || mode == 10;
    }

    @Override
    public final String toString() {
        // The format is "SubForm:" followed by mode, caption and drawStage, separated by commas.
        return "SubForm:" + mode + "," + caption + "," + drawStage;
    }
}
