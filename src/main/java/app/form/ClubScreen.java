package app.form;

import app.battle.model.Facility;
import app.battle.model.Facility2;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Stage;
import app.battle.model.Unit;
import app.game.BattleBoard;
import app.game.Vector3;
import java.util.Vector;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Widget;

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
    public int choice;
    private int drawStage;
    private BattleBoard board;
    private int selectedIndex;
    private int cursorRow;
    private int savedRow;
    private int anchor;
    private String headerText;
    private Widget panel;
    private int[][] entries;
    private String[] cellLabels;
    private int focusIndex2;
    private String footerText;
    private String[] parts;
    private int cursor;
    private Vector entries2;
    private Vector detailItems;
    private Player currentPlayer;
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
    public int focusX;
    public int elapsedFrames;
    public Facility2 currentEvent;
    /**
     * Starts as an empty string rather than null.
     */
    private String caption = "";
    private final int[] focusCoords;
    private final int[] activeBounds;
    public int kind;
    public int count;
    private final int borderColor;
    private final int cellHeight;
    private final int[] gridBounds;
    private int[][] gridStates;
    private int fadeFrames;
    private Vector3 currentSprite;
    private final int fixedWidth;
    private final int fixedHeight;
    private int clearPointStage;
    private boolean active;
    public int mode;
    private int cursorIndex;
    public int countdown;
    private int baseX;
    private int baseY;
}
