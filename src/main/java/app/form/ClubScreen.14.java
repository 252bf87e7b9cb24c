package app.form;

import app.battle.model.Facility2;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.DropTable;
import app.battle.model.Stage;
import app.battle.model.Unit;
import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.Vector3;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.pageflip.PageFlip;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.TextBox;

import java.lang.reflect.Array;
import java.util.Vector;

public final class ClubScreen extends BaseForm {
    public static final int MENU_TOP;
    public static final int COLOR_GRAY;
    public static final int textColor;
    public static final int BORDER_COLOR;
    private static final int[][] modeTable;
    private static int[] barOffsets;
    private static int cursorOffset;
    private int scrollOffset;
    private static int[] cursorOffsets;
    private BattleBoard board;
    private static int[] iconEdges;
    private static int[][] barStates;
    private int frameTick;
    private int animFrame;
    private int[] offsets;
    private String caption = "";
    private int[][] entries;
    private Vector detailItems;
    private Vector entries2;
    private int cursorIndex;
    private final int[] focusCoords;
    private ClubScreen childScreen;
    private final int borderColor;
    private int fadeFrames;
    public int mode;
    private Unit currentPlayer;
    public Player owner;
    public int selectedIndex;
    private int tabIndex;
    private TextBox panel;
    private String title2;
    private int selectedRow;
    private long bonusPoints;
    public int countdown;
    public Facility2 currentEvent;
    private int[][] gridCells;
    private Vector3[] sprites;
    private int[][] actorInfo;
    private int[] cardWeights;
    private int[] cooldowns;
    private int[][] cardPositions;
    private int[][] penalties;
    private int count;

    @Override
    public final boolean load() {
        super.load();
        this.caption = "init()";
        this.board = BattleBoard.getInstance();
        this.animFrame = -1;
        this.frameTick = 0;
        // Each mode's row gives the two indices into choiceLabels used for this screen's labels.
        final int labelA = modeTable[this.mode][0];
        final int labelB = modeTable[this.mode][1];
        setLabels(AppData.choiceLabels[labelA], AppData.choiceLabels[labelB]);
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
                panel.setMargin(10);
            }
            panel.setColor(Color2.rgb(30, 30, 30));
            panel.setText(Game.helpTexts[this.tabIndex]);
            panel.layout();
        } else if (this.mode == 16) {
            setContent("ゲームセーブ中", "");
        } else if (this.mode == 17) {
        } else if (this.mode == 19) {
            Game.setScene(4);
            this.bonusPoints = Game.getBonusPoints();
            board.refresh();
        } else if (this.mode == 13) {
        } else if (this.mode == 14) {
            countdown = Game.profile.values[12];
        } else if (this.mode == 22) {
            addEntry(26);
            addEntry(27);
            addEntry(28);
        } else if (this.mode == 23) {
        } else if (this.mode == 24) {
        } else if (this.mode == 25) {
        } else if (this.mode == 26) {
            // The active list is rebuilt from scratch, keeping only policies with status 1.
            if (board.activePolicies.size() > 0) {
                board.activePolicies.removeAllElements();
            }
            for (int i = 0; i < Game.policies.length; i++) {
                if (Game.policies[i].status == 1) {
                    board.activePolicies.addElement(Game.policies[i]);
                }
            }
            // The cursor moves to the current policy only when it is active. Otherwise cursors[1]
            // keeps its earlier value.
            final Policy policy = Game.policies[board.policyIndex];
            final int i = board.activePolicies.indexOf(policy);
            if (i != -1) {
                board.cursors[1] = i;
            }
            board.applySelection(false);
        } else if (this.mode == 27 || this.mode == 28 || this.mode == 29 || this.mode == 31) {
            this.entries2 = new Vector();
            for (int i = 0; i < board.players.size(); i++) {
                final Player player = (Player) board.players.elementAt(i);
                this.entries2.addElement(player);
            }
            if (this.mode == 28) {
                // Mode 28 needs an owner to filter by, and without one the step ends before any
                // listing.
                if (this.owner == null) {
                    return finishStep();
                }
                final int field = this.owner.category;
                // Only indices 0..10 are checked against the owner's category. Fewer than 11
                // players makes elementAt throw.
                for (int i = 0; i < 11; i++) {
                    final Player player = (Player) board.players.elementAt(i);
                    if (player.category != field) {
                        this.entries2.removeElement(player);
                    }
                }
                // If nobody shares the owner's category, event 11 fires instead of showing an
                // empty list.
                if (this.entries2.size() == 0) {
                    Game.triggerEvent(11, null, null);
                    return finishStep();
                }
            }
        } else if (this.mode == 30) {
        } else if (this.mode == 32) {
        } else if (this.mode == 33) {
            final int phase = board.getPhase();
            if (phase == 1) {
                final Stage stage = Game.stages[board.stageIndex];
                Game.triggerEvent(19, stage.title, null);
                return finishStep();
            }
            // In phase 2, or on a mission's last step, the flow goes straight to the league list
            // (mode 34) instead of showing drops.
            if (phase == 2) {
                FormStack.push(new ClubScreen(34, (byte) 0));
                return finishStep();
            }
            final Mission mission = Game.missions[board.missionIndex];
            if (board.stepIndex == mission.steps.length - 1) {
                FormStack.push(new ClubScreen(34, (byte) 0));
                return finishStep();
            }
            this.entries2 = new Vector();
            this.detailItems = new Vector();
            DropTable.mergeDrops(mission, this.entries2, this.detailItems);
        } else if (this.mode == 34) {
            this.entries2 = new Vector();
            // The walk runs backwards, so higher-indexed missions are listed first. The panel at
            // the end renders that first one.
            for (int i = Game.missions.length - 1; i >= 0; i--) {
                final Mission mission = Game.missions[i];
                if (mission.status == 1) {
                    this.entries2.addElement(mission);
                }
            }
            if (this.entries2.size() == 0) {
                openChild(createWithTitle("リーグが存在しません"));
                return finishStep();
            }
            for (int i = 0; i < this.entries2.size(); i++) {
                final Mission mission = (Mission) this.entries2.elementAt(i);
                // Each tier's event fires at most once, guarded by hasEventOccurred. Tiers outside
                // 1-4 fire nothing.
                if (mission.tier == 1) {
                    if (!Game.hasEventOccurred(167)) {
                        Game.triggerEvent(167, null, null);
                    }
                } else if (mission.tier == 2) {
                    if (!Game.hasEventOccurred(168)) {
                        Game.triggerEvent(168, null, null);
                    }
                } else if (mission.tier == 3) {
                    if (!Game.hasEventOccurred(169)) {
                        Game.triggerEvent(169, null, null);
                    }
                } else if (mission.tier == 4) {
                    if (!Game.hasEventOccurred(170)) {
                        Game.triggerEvent(170, null, null);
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
                final Mission mission = Game.missions[board.missionIndex];
                if (board.stepIndex != mission.steps.length - 1) {
                    Game.session.state = 2;
                    Game.session.apply();
                }
                return finishStep();
            }
            if (phase == 1) {
                Game.session.state = 2;
                Game.session.apply();
                return finishStep();
            }
            FormStack.push(createWithTitle("種目を決定してください"));
            return finishStep();
        } else if (this.mode == 37) {
        } else if (this.mode == 38) {
            final int[] gridDims = new int[2];
            gridDims[0] = board.players.size();
            gridDims[1] = 2;
            // This is equivalent to new int[players][2]: one index and one depth per sprite.
            this.gridCells = (int[][]) Array.newInstance(Integer.TYPE, gridDims);
            this.sprites = new Vector3[board.players.size()];
            final int[] infoDims = new int[2];
            infoDims[0] = board.players.size();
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
                final Player player = (Player) board.players.elementAt(i);
                this.actorInfo[i][0] = player.category;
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
            for (int i = 0; i < Game.events.length; i++) {
                final Facility2 facility = Game.events[i];
                // Only events with a non-zero phase are listed. An empty list opens a notice and
                // ends the step.
                if (facility.phase != 0) {
                    this.entries2.addElement(facility);
                }
            }
            if (this.entries2.size() == 0) {
                openChild(createWithTitle("項目がありません。"));
                return finishStep();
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
                    setSlot(j, barOffsets[6] - barOffsets[5], funds, 10000, n4);
                    computeSlot(j, n, Facility2.scaleFunding(funds, n));
                }
            }
            this.entries2 = new Vector();
            // This copies exactly the first 11 players, so board.players must hold at least 11 or
            // elementAt throws.
            for (int j = 0; j < 11; ++j) {
                this.entries2.addElement(board.players.elementAt(j));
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
            for (int i = 0; i < Game.units.length; i++) {
                final Unit unit = Game.units[i];
                if (unit.state != 0) {
                    if (unit.state == 1) {
                        this.entries2.addElement(Game.units[i]);
                    }
                }
            }
            for (int i = 0; i < Game.units.length; i++) {
                final Unit unit = Game.units[i];
                if (unit.state != 0) {
                    if (unit.state == 2) {
                        this.entries2.addElement(Game.units[i]);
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
            Game.setScene(4);
        } else if (this.mode == 60 || this.mode == 61) {
            this.entries2 = new Vector();
            for (int i = 0; i < Game.facilities.length; i++) {
                final Player2 tactic = Game.facilities[i];
                // Mode 61 also hides the goalkeeper, pass and shoot types. Both modes skip entries
                // whose count is 0.
                if (this.mode == 61) {
                    if (tactic.type == Player2.goalkeeperIndex) {
                        continue;
                    }
                    if (tactic.type == Player2.passIndex) {
                        continue;
                    }
                    if (tactic.type == Player2.shootIndex) {
                        continue;
                    }
                }
                if (tactic.count != 0) {
                    this.entries2.addElement(tactic);
                }
            }
            if (this.entries2.size() == 0) {
                openChild(createWithTitle("施設がありません。"));
                return finishStep();
            }
            // The description panel is built only for the first listed entry, and only when it has
            // text.
            final Player2 tactic2 = (Player2) this.entries2.elementAt(0);
            if (tactic2.hasText()) {
                panel = new TextBox();
                panel.setSize(192.0F, 33.0F);
                panel.setColor(textColor);
                panel.setLineCount(5);
                panel.setText(tactic2.text);
                panel.layout();
            }
        } else if (this.mode == 62 || this.mode == 63) {
        } else if (this.mode == 64) {
            final Player2 tactic3 = Game.facilities[this.selectedIndex];
            // getValues must return at least extraStats.length + 2 values. Slots 0 and 1 use the
            // cursor width, and the extra stats use the icon width starting at slot 2.
            final int[] i = tactic3.getValues();
            // Integer.MAX_VALUE as the maximum leaves these slots effectively uncapped.
            setSlot(0, cursorOffsets[5] - cursorOffsets[4], tactic3.primaryStat, Integer.MAX_VALUE, i[0]);
            setSlot(1, cursorOffsets[5] - cursorOffsets[4], tactic3.secondaryStat, Integer.MAX_VALUE, i[1]);
            for (int j = 0; j < tactic3.extraStats.length; j++) {
                setSlot(j + 2, iconEdges[3] - iconEdges[2], tactic3.extraStats[j], Integer.MAX_VALUE, i[j + 2]);
            }
        } else if (!handleMode()) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean canProceed(final PageFlip flip) {
        return true;
    }

    @Override
    public final void setOption(final int n, final int n2) {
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
            board.listOffset = n2;
            break;
        case 1310720:
            this.tabIndex = n2;
            break;
        case 1376256:
            this.fadeFrames = n2;
            break;
        default:
            super.setOption(key, n2);
            break;
        }
    }
}
