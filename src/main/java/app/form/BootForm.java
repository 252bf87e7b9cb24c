/*
 * Runs the boot screen: load() prepares the save store, builds a tiled background and starts this
 * object as a loader thread, while draw2 and execute keep running on the other side. The thread in
 * run() steps through numbered stages held in the volatile state2: 0 checks the save, 1 downloads,
 * 2 parses data and 3 fetches version bytes. It ends in state 5 on success, or in state 4 with
 * errorMessage and loadError set on failure. draw2 reads state2, progress and progressMax to show
 * an animated sprite and a progress bar. execute replaces this form with game.extraForm on state 5
 * and pushes an error screen on state 4.
 */
package app.form;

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
import app.data.AppData;
import app.game.BallController;
import app.game.BattleBoard;
import app.game.CameraController;
import app.game.Geometry;
import app.game.Ball;
import app.game.GameState;
import app.game.SaveSlot;
import app.game.Side;
import app.game.Soldier;
import app.game.Stage2;
import app.game.StageController;
import app.game.StageMap;
import app.game.StageMap2;
import app.game.PageQueue;
import app.game.Vector3;

import java.io.IOException;
import java.io.InputStream;

import ralrarex.android.http.ResourceLoader;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.MessageBox;
import ralrarex.android.ui.SpriteSheet;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.NumberUtil;
import ralrarex.android.util.ResourceStream;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;
import ralrarex.android.core.Settings;

// Boot screen: prepares the save store, loads game data on a background thread and draws a progress bar
public final class BootForm extends BaseForm implements Runnable {
    private SpriteSheet spriteSheet;
    private int frame;
    /**
     * While 0, draw2 appends animated dots to the status text; load() resets it to 0.
     */
    private int animDone;
    /**
     * Progress counters written by the loader thread and read by draw2, which sizes the bar as
     * progress * 60 / progressMax pixels.
     */
    private int progress;
    private int progressMax;
    /**
     * Text shown on the error screen once run() reaches state 4.
     */
    private String errorMessage;
    /**
     * Holds the bytes from AppData.getVersionBytes() after stage 3; load() clears it.
     */
    private byte[] savedData;
    /**
     * One pair per state 0 to 6; setState uses the pair as two indexes into AppData.choiceLabels,
     * so a state outside 0..6 throws.
     */
    private static final int[][] scratch = { new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2] };
    /**
     * shakeMode picks flat or curved motion for the moving sprite, and shakeOffset feeds the
     * curve; drawLoadingScreen draws both again every 20 animation steps.
     */
    private int shakeMode = 0;
    private int shakeOffset = 0;
    private int animStep = 0;
    private final int leftBound = 0x42;
    private final int rightBound = 0xae;
    private final int centerFrame = 0x14;
    private final int shakeLimit = 5;
    private Gauge background;
    /**
     * Current boot state, written by the loader thread through setState and read by draw2 and
     * execute on the other thread, hence volatile: 4 is error, 5 is done, 6 only redraws.
     */
    private volatile int state2;
    /**
     * Limit for the dot loop in draw2, which adds one dot per step of 4 below it; for example, 12
     * gives two dots.
     */
    private int maxDots;
    private int blinkPhase;
    private int ticks;
    /**
     * Error screen pushed on the first state-4 frame when fonts are loaded; once it is non-null,
     * later frames only wait for the key.
     */
    private ClubScreen pendingScreen;
    /**
     * Exception from the failed stage, handed to SaveForm when the key with bit 0x800 is down.
     */
    private Exception loadError;
    /**
     * Set in load() and cleared in the finally block of run() when loading ends.
     */
    private Thread loaderThread;

    public BootForm() {
        super(0);
    }

    /**
     * Updates the status labels from the state's scratch pair, publishes the state to the drawing
     * thread and restarts the blink cycle.
     */
    private void setState(int state) {
        int[] pair = scratch[state];
        setStatus(AppData.choiceLabels[pair[0]], AppData.choiceLabels[pair[1]]);
        state2 = state;
        blinkPhase = 0;
    }

    /**
     * Draws one frame of the loading animation. When total is positive it also draws a five-layer
     * bar of width done * 60 / total, so 15 of 30 gives 30 pixels. A total of 0 skips the bar, and
     * with it the division.
     */
    private void drawLoadingScreen(Color2 g, String text, int done, int total) {
        g.drawImage(spriteSheet.images[0], 43.0f, 90.0f);
        spriteSheet.sprites[0].draw(g, 120.0f, 236.0f, spriteSheet.images, 5);
        // The modulo keeps the counter non-negative; phase runs from 0 to 39 and drives every
        // timing below.
        animStep = (animStep + 1) % Integer.MAX_VALUE;
        int phase = animStep % 40;
        // At phases 0 and 20, except on the very first step, a new motion mode and offset are
        // picked; the offset is the negated random value plus 5.
        if (phase % 20 == 0 && animStep != 0) {
            shakeMode = Geometry.randomIndex(2);
            shakeOffset = -(Geometry.randomIndex(25) + 5);
        }
        // The left sprite shows frame 1 for the first five phases of each cycle and frame 0
        // otherwise.
        if (phase < 5) {
            spriteSheet.sprites[0].draw(g, 58.0f, 91.0f, spriteSheet.images, 1);
        } else {
            spriteSheet.sprites[0].draw(g, 58.0f, 91.0f, spriteSheet.images, 0);
        }
        // The right sprite uses frame 3 during phases 20 to 24, so the two sides change half a
        // cycle apart.
        if (phase >= 20 && phase < 25) {
            spriteSheet.sprites[0].draw(g, 182.0f, 91.0f, spriteSheet.images, 3);
        } else {
            spriteSheet.sprites[0].draw(g, 182.0f, 91.0f, spriteSheet.images, 2);
        }
        // Horizontal position depends on the distance from phase 20, which falls from 20 to 0 and
        // rises back to 19 within one cycle, so the moving sprite goes across and back.
        int x = Geometry.interpolate(Math.abs(phase - 20), 20, 0, 66, 174, true);
        int y = 0x5b;
        // In mode 1 the height follows an arithmetic series: stepA * dist, plus stepB times 1 + 2
        // + ... + dist, added to base 91. It is then capped at 91, so the sprite never goes below
        // the base line; at dist 0 it sits exactly on 91.
        if (shakeMode == 1) {
            float stepA = Geometry.stepOffset(shakeOffset, 10);
            float stepB = Geometry.decayFactor(shakeOffset, 10);
            int dist = Math.abs(phase - 20);
            y = (int) ((stepA * dist) + ((stepB * dist) * (dist + 1)) / 2.0f) + 0x5b;
            if (y > 91) y = 91;
        }
        spriteSheet.sprites[0].draw(g, x, y, spriteSheet.images, 4);
        // A dark 4-pixel base is drawn at y 130 first, then four 1-pixel shades from y 129 to 132
        // over it, all of the same width.
        if (total > 0) {
            g.setColor(Color2.rgb(169, 33, 0));
            g.fillRect(85.0f, 130.0f, (done * 60) / total, 4.0f);
            g.setColor(Color2.rgb(255, 104, 122));
            g.fillRect(85.0f, 129.0f, (done * 60) / total, 1.0f);
            g.setColor(Color2.rgb(255, 25, 51));
            g.fillRect(85.0f, 130.0f, (done * 60) / total, 1.0f);
            g.setColor(Color2.rgb(255, 7, 37));
            g.fillRect(85.0f, 131.0f, (done * 60) / total, 1.0f);
            g.setColor(Color2.rgb(246, 0, 29));
            g.fillRect(85.0f, 132.0f, (done * 60) / total, 1.0f);
        }
        // The shadow is drawn one pixel lower first, then the light text on top of it.
        g.setColor(Color2.rgb(55, 51, 35));
        g.drawString(text, 83.0f, 112.0f);
        g.setColor(Color2.rgb(221, 221, 221));
        g.drawString(text, 83.0f, 111.0f);
    }

    /**
     * Copies the data files into store 1, resuming after the files already counted in values[2].
     */
    private void downloadData() throws IOException, InterruptedException {
        String[] files = AppData.dataFileNames;
        ResourceStore store = ResourceStore.open(1);
        // Calls skip once per record above stageId: with 10 records and stageId 7 it is called
        // three times, and a count at or below stageId calls nothing.
        int stageId = AppData.stageIds[game.gameData.values[2]];
        int skip = store.count() - stageId;
        for (int i = 0; i < skip; i++) {
            store.skip();
        }
        // Each file adds two steps plus one per chunk; the starting value credits two per finished
        // file plus the records already present.
        progressMax = files.length * 2 + 12;
        progress = game.gameData.values[2] * 2 + store.count();
        // values[2] counts the data files already stored
        for (int i = game.gameData.values[2]; i < files.length; i++) {
            byte[][] data = AppData.loadDataFile(files[i]);
            progress++;
            for (int j = 0; j < data.length; j++) {
                store.write(data[j]);
                progress++;
            }
            progress++;
            // Counting and saving after each file means an interrupted run restarts at the next
            // file rather than at the first.
            game.gameData.values[2]++;
            game.save();
        }
        game.gameData.values[1] = NumberUtil.clampedAdd(game.gameData.values[1], 1);
        game.save();
        Thread.sleep(100L);
    }

    /**
     * Parses every game table and font; initStatics runs at the start and again at the end. A
     * failure in the archive part escapes as RuntimeException, so run() moves to state 4, while
     * font failures are only printed.
     */
    private void loadGameData() {
        initStatics();
        progressMax = 30;
        progress = 0;
        if (game.fontNormal != null) game.fontNormal.release();
        progress++;

        ResourceStream archive = null;
        // Any parse or read failure in this block is printed and rethrown, so the loader stops in
        // the error state.
        try {
            // Record 6 of store 1 is one archive holding the text tables. Each readLines result
            // becomes an array with one model object per line, in line order, so array indexes
            // match line positions.
            byte[] archiveBytes = ResourceStore.read(1, 6);
            archive = new ResourceStream(archiveBytes);
            String[] playerLines = StringUtil.readLines(archive, "player.txt");
            game.athletes = new Player[playerLines.length];
            for (int i = 0; i < game.athletes.length; i++) game.athletes[i] = new Player(playerLines[i]);
            progress++;
            String[] teamLines = StringUtil.readLines(archive, "team.txt");
            game.teams = new Area[teamLines.length];
            for (int i = 0; i < game.teams.length; i++) game.teams[i] = new Area(teamLines[i]);
            progress++;
            String[] supervisorLines = StringUtil.readLines(archive, "supervisor.txt");
            game.supervisors = new Training[supervisorLines.length];
            for (int i = 0; i < game.supervisors.length; i++) game.supervisors[i] = new Training(supervisorLines[i]);
            progress++;
            String[] formationLines = StringUtil.readLines(archive, "formation.txt");
            game.formations = new Policy[formationLines.length];
            for (int i = 0; i < game.formations.length; i++) game.formations[i] = new Policy(formationLines[i]);
            progress++;
            String[] matchChipLines = StringUtil.readLines(archive, "mapchip_match.txt");
            game.matchChips = new Quota[matchChipLines.length];
            for (int i = 0; i < game.matchChips.length; i++) game.matchChips[i] = new Quota(matchChipLines[i]);
            progress++;
            String[] mainChipLines = StringUtil.readLines(archive, "mapchip_main.txt");
            game.mainChips = new Gear[mainChipLines.length];
            for (int i = 0; i < game.mainChips.length; i++) game.mainChips[i] = new Gear(mainChipLines[i]);
            progress++;
            String[] stadiumLines = StringUtil.readLines(archive, "stadium.txt");
            game.stadiums = new Product[stadiumLines.length];
            for (int i = 0; i < game.stadiums.length; i++) game.stadiums[i] = new Product(stadiumLines[i]);
            progress++;
            String[] fanActLines = StringUtil.readLines(archive, "fanActData.txt");
            game.fanActs = new Facility2[fanActLines.length];
            for (int i = 0; i < game.fanActs.length; i++) game.fanActs[i] = new Facility2(fanActLines[i]);
            progress++;
            String[] sponsorLines = StringUtil.readLines(archive, "sponsorData.txt");
            game.sponsors = new Unit[sponsorLines.length];
            for (int i = 0; i < game.sponsors.length; i++) game.sponsors[i] = new Unit(sponsorLines[i]);
            progress++;
            String[] fanBonusLines = StringUtil.readLines(archive, "fanBonus.txt");
            game.fanBonuses = new Skill[fanBonusLines.length];
            for (int i = 0; i < game.fanBonuses.length; i++) game.fanBonuses[i] = new Skill(fanBonusLines[i]);
            progress++;
            String[] questLines = StringUtil.readLines(archive, "questMatch.txt");
            game.questMatches = new Stage[questLines.length];
            for (int i = 0; i < game.questMatches.length; i++) game.questMatches[i] = new Stage(questLines[i]);
            progress++;
            String[] tenantLines = StringUtil.readLines(archive, "tenantData.txt");
            game.tenants = new Player2[tenantLines.length];
            for (int i = 0; i < game.tenants.length; i++) game.tenants[i] = new Player2(tenantLines[i]);
            progress++;
            String[] tradeLines = StringUtil.readLines(archive, "tradePlayer.txt");
            game.tradePlayers = new Facility[tradeLines.length];
            for (int i = 0; i < game.tradePlayers.length; i++) game.tradePlayers[i] = new Facility(tradeLines[i]);
            progress++;
            String[] trainingLines = StringUtil.readLines(archive, "trainingData.txt");
            game.badges = new Badge[trainingLines.length];
            for (int i = 0; i < game.badges.length; i++) game.badges[i] = new Badge(trainingLines[i]);
            progress++;
            String[] leagueLines = StringUtil.readLines(archive, "leagueData.txt");
            game.leagues = new Mission[leagueLines.length];
            for (int i = 0; i < game.leagues.length; i++) game.leagues[i] = new Mission(leagueLines[i]);
            progress++;
            // The next four entries are read whole and split rather than read by line; each stream
            // is closed in its own finally even if the split or the parse throws.
            InputStream input = null;
            try {
                input = archive.open("manual.txt");
                byte[] buf = SaveCodec.readAll(input);
                game.manual = StringUtil.split(new String(buf), "|");
            } finally {
                if (input != null) input.close();
            }
            progress++;
            input = null;
            try {
                input = archive.open("talk.txt");
                byte[] buf = SaveCodec.readAll(input);
                AppData.labels2 = StringUtil.split(new String(buf), "|");
            } finally {
                if (input != null) input.close();
            }
            progress++;
            input = null;
            try {
                input = archive.open("news.txt");
                byte[] buf = SaveCodec.readAll(input);
                // Each '|' entry holds an id, a title and a body separated by tabs; an entry with
                // fewer than three fields or a non-numeric id throws and ends the load in state 4.
                String[] raw = StringUtil.split(new String(buf), "|");
                game.newsIds = new int[raw.length];
                game.newsTitles = new String[raw.length];
                game.newsBodies = new String[raw.length];
                for (int i = 0; i < raw.length; i++) {
                    String[] parts = StringUtil.split(raw[i], "\t");
                    game.newsIds[i] = Integer.parseInt(parts[0]);
                    game.newsTitles[i] = parts[1];
                    game.newsBodies[i] = parts[2];
                }
            } finally {
                if (input != null) input.close();
            }
            progress++;
            input = null;
            try {
                input = archive.open("evtmsgs.txt");
                byte[] buf = SaveCodec.readAll(input);
                game.eventMessages = StringUtil.split(new String(buf), "|");
            } finally {
                if (input != null) input.close();
            }
            progress++;
            String[] eventLines = StringUtil.readLines(archive, "events.txt");
            game.events = new Policy2[eventLines.length];
            for (int i = 0; i < eventLines.length; i++) game.events[i] = new Policy2(eventLines[i]);
            // sortEvents returns the sorted table, which is cast back to Policy2[].
            game.events = (Policy2[]) AppData.sortEvents(game.events);
            progress++;
            input = null;
            try {
                input = archive.open("talk_specialChara.txt");
                byte[] buf = SaveCodec.readAll(input);
                // Each line is a tab-separated row of number, label and number, written into the
                // shared BattleBoard arrays, which are sized to the line count.
                String[] lines = StringUtil.split(new String(buf), "\n");
                BattleBoard board = BattleBoard.getInstance();
                board.stats = new int[lines.length];
                board.labels = new String[lines.length];
                board.weights = new int[lines.length];
                for (int i = 0; i < lines.length; i++) {
                    String[] parts = StringUtil.split(lines[i], "\t");
                    board.stats[i] = Integer.parseInt(parts[0]);
                    board.labels[i] = parts[1];
                    board.weights[i] = Integer.parseInt(parts[2]);
                }
            } finally {
                if (input != null) input.close();
            }
            progress++;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            // The archive is closed on both success and failure.
            if (archive != null) archive.close();
        }

        // Font sheets come from records 1, 9, 10, 3 and 11 of store 1; each old sheet is released
        // before it is replaced.
        try {
            if (game.fontNormal != null) game.fontNormal.release();
            game.fontNormal = new SpriteSheet();
            game.fontNormal.load(ResourceStore.read(1, 1));
            progress++;
            if (game.fontLarge != null) game.fontLarge.release();
            game.fontLarge = new SpriteSheet();
            game.fontLarge.load(ResourceStore.read(1, 9));
            progress++;
            if (game.fontMenu != null) game.fontMenu.release();
            game.fontMenu = new SpriteSheet();
            game.fontMenu.load(ResourceStore.read(1, 10));
            progress++;
            if (game.fontNumber != null) game.fontNumber.release();
            game.fontNumber = new SpriteSheet();
            game.fontNumber.load(ResourceStore.read(1, 3));
            progress++;
            if (game.fontTitle != null) game.fontTitle.release();
            game.fontTitle = new SpriteSheet();
            game.fontTitle.load(ResourceStore.read(1, 11));
            // Group sprites start reset at frame 0, while icon sprites show frame 1.
            for (int i = 0; i < AppData.groupIds.length; i++) {
                game.fontTitle.sprites[AppData.groupIds[i]].reset();
                game.fontTitle.sprites[AppData.groupIds[i]].setFrame(0);
            }
            for (int i = 0; i < AppData.iconIds.length; i++) {
                game.fontTitle.sprites[AppData.iconIds[i]].setFrame(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Player2.updateBestIndices();
        Skill.indexSpecialItems();
        StageMap2.initStageTypes();
        StageMap.bindSprites();
        Badge.resetSlots();
        StageMap.loadTestStage();
        BattleBoard.getInstance().collectSideUnits();
        initStatics();
    }

    // Creates one instance of each game class; the home, title and match scenes are the ones kept
    private static void initStatics() {
        new Record();
        new Policy2();
        new Facility2();
        new Skill();
        new Policy();
        new Mission();
        new Gear();
        new Quota();
        new Player();
        new Stage();
        new Unit();
        new Product();
        new Training();
        new Area();
        new Player2();
        new Facility();
        new Badge();
        new BootForm();
        new DebugScreen();
        new FrameTimer();
        AppData.getInstance().homeForm = new GameForm();
        AppData.getInstance().extraForm = new TitleForm();
        new RankForm();
        AppData.getInstance().matchScene = new SoccerForm();
        new ClubScreen();
        new BallController();
        CameraController.getInstance();
        new SaveSlot();
        new StageController();
        new Geometry();
        new StageMap2();
        new StageMap();
        new GameState();
        new app.game.Unit(0);
        new Stage2();
        new Ball(0);
        new Side();
        new PageQueue(0);
        new app.game.Stage(0, null);
        new Soldier(1);
        BattleBoard.getInstance();
        new Vector3();
    }

    /**
     * Keys are read in execute through screen, so this returns 0 for every key.
     */
    @Override
    public final int handleKey(int keycode, int metaState) {
        return 0;
    }

    /**
     * Fills the whole surface, stretches the 240-square background over it, then shifts the origin
     * so the 240-square scene is centred; a width of 480 gives an x offset of 120. Only states 2
     * and 3 draw the loading scene, and state 3 shows no bar.
     */
    @Override
    public final void draw2(Color2 g) {
        g.setColor(Color2.rgb(70, 28, 142));
        g.fillRect(0.0f, 0.0f, listener.getFillPercent(), listener.getSecondPercent());
        g.drawImage(background, 0.0f, 0.0f, listener.getFillPercent(), listener.getSecondPercent(), 0, 0, 240, 240);
        g.translate((listener.getFillPercent() - 240) / 2, (listener.getSecondPercent() - 240) / 2);
        if (state2 != 0) {
            if (state2 == 2) {
                String text = ArrayUtil.localize("ｱﾌﾟﾘ起動中");
                // Adds one dot per step of 4 below maxDots while animDone is 0.
                for (int i = 4; i < maxDots && animDone == 0; i += 4) {
                    text = new StringBuilder(String.valueOf(text)).append(".").toString();
                }
                drawLoadingScreen(g, text, progress, progressMax);
            } else if (state2 == 3) {
                String text = ArrayUtil.localize("認証中");
                for (int i = 4; i < maxDots && animDone == 0; i += 4) {
                    text = new StringBuilder(String.valueOf(text)).append(".").toString();
                }
                drawLoadingScreen(g, text, 0, 0);
            }
        }
        g.translate(0, 0);
    }

    @Override
    public final boolean load() {
        // On the first run only, when the game is not ready, five records are allocated in store 0
        // (one of 8192 bytes and four of 46080), then the game is loaded and saved.
        super.load();
        if (!game.isReady()) {
            ResourceStore store = ResourceStore.open(0);
            store.allocate(8192);
            store.allocate(46080);
            store.allocate(46080);
            store.allocate(46080);
            store.allocate(46080);
            game.load();
            game.save();
        }
        screen.poll();
        screen.reset();
        screen.flush();
        try {
            // A failed load of load.dat is only printed, while the tiling below reads images[1]
            // from this sheet.
            spriteSheet = new SpriteSheet();
            spriteSheet.load(ResourceLoader.open("load.dat"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        frame = 0;
        animDone = 0;
        background = Gauge.create(240, 240);
        Color2 g = background.getGraphics();
        // 48 copies placed 5 pixels apart cover the 240-pixel width.
        for (int i = 0; i < 48; i++) {
            g.drawImage(spriteSheet.images[1], (i * 5) + 0.0f, 0.0f);
        }
        // State 0 is set before the thread starts because run() begins by testing it.
        setState(0);
        errorMessage = null;
        savedData = null;
        // This form is the Runnable: run() loads the data while execute and draw2 keep running.
        loaderThread = new Thread(this);
        loaderThread.start();
        app.start();
        return true;
    }

    @Override
    public final void onPointer(int x, int y) {
    }

    /**
     * Called each frame: toggles mute on key 2, advances the blink and tick counters and acts on
     * state2. It returns the result of the push on the frame the error screen is pushed, and true
     * otherwise.
     */
    @Override
    public final boolean execute() throws InterruptedException {
        if (spriteSheet != null) spriteSheet.sprites[0].reset();
        if (screen.isPressed(2)) Settings.muted = !Settings.muted;
        blinkPhase = (blinkPhase + 1) % 16;
        ticks = (ticks + 1) % Integer.MAX_VALUE;
        boolean ok;
        // On the first error frame with fonts loaded, the titled error screen is pushed. Later
        // frames wait for key bit 0x800 to open SaveForm with the stored exception. Without fonts,
        // a message box is shown on every frame while waiting.
        if (state2 == 4) {
            if (pendingScreen != null) {
                menu.markDirty();
                if ((screen.getKeyState() & 0x800) != 0) menu.push(new SaveForm(loadError));
                ok = true;
            } else if (game.fontNormal != null) {
                pendingScreen = ClubScreen.createWithTitle(errorMessage);
                ok = menu.push(pendingScreen);
            } else {
                MessageBox messageBox = new MessageBox(0, "ｴﾗｰ");
                messageBox.setMessage(errorMessage);
                messageBox.show();
                menu.markDirty();
                if ((screen.getKeyState() & 0x800) != 0) menu.push(new SaveForm(loadError));
                ok = true;
            }
        } else if (state2 == 6) {
            menu.markDirty();
            ok = true;
        } else {
            // State 5 means loading has finished, and the boot form is replaced by game.extraForm;
            // other states only sleep 50 ms so the loader thread gets time.
            if (state2 == 5) menu.replace(game.extraForm);
            Thread.sleep(50L);
            ok = true;
        }
        return ok;
    }

    @Override
    public final boolean checkReady() {
        return true;
    }

    @Override
    public final boolean destroy() {
        if (spriteSheet != null) spriteSheet.release();
        spriteSheet = null;
        if (background != null) background.dispose();
        background = null;
        return true;
    }

    @Override
    public final void run() {
        progressMax = 0;
        progress = 0;
        try {
            if (state2 == 0) {
                System.gc();
                try {
                    // values[0] is raised to 100 and saved only when it is below 100.
                    if (game.gameData.values[0] < 100) {
                        game.gameData.values[0] = 100;
                        game.save();
                    }
                    setState(2);
                } catch (Exception ex) {
                    loadError = ex;
                    StringBuilder sb = new StringBuilder(String.valueOf(ArrayUtil.localize("読み込みに失敗しました。")));
                    sb.append("");
                    errorMessage = sb.toString();
                    setState(4);
                    return;
                }
            }
            if (state2 == 1) {
                try {
                    downloadData();
                    setState(2);
                } catch (Exception ex) {
                    loadError = ex;
                    errorMessage = AppData.getConnectionMessage();
                    setState(4);
                    return;
                }
            }
            if (state2 == 2) {
                try {
                    loadGameData();
                    // The decremented values[5] is what gets saved; the 30 (0x1e) set afterwards
                    // stays in memory until the next save.
                    game.gameData.values[5]--;
                    game.save();
                    game.gameData.values[5] = 0x1e;
                } catch (Exception ex) {
                    loadError = ex;
                    StringBuilder sb = new StringBuilder(String.valueOf(ArrayUtil.localize("読み込みに失敗しました。")));
                    sb.append("");
                    errorMessage = sb.toString();
                    setState(4);
                    return;
                }
            }
            if (state2 == 3) {
                try {
                    // Stage 3 stores the version bytes, saves values[5] as 30 and sets state 2;
                    // the stage-2 test has already run, so the pass goes on to state 5.
                    savedData = AppData.getVersionBytes();
                    game.gameData.values[5] = 0x1e;
                    game.save();
                    setState(2);
                } catch (Exception ex) {
                    loadError = ex;
                    errorMessage = AppData.getConnectionMessage();
                    setState(4);
                    return;
                }
            }
            setState(5);
            return;
        } finally {
            // Cleared on every exit, including the early returns on failure.
            loaderThread = null;
        }
    }

    @Override
    public final String toString() {
        return "BootForm:" + state2;
    }
}
