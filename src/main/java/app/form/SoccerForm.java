/*
 * Runs one match screen as a numbered page state machine on top of BaseForm. setPage prepares each
 * page's state and resets pageTimer. execute advances the timers and match logic once per step, or
 * twice on page 0 when game.saveState.values[13] is 1, and draw2 paints whatever page is current.
 * load enters page 7 (or pendingStage), and the pages then chain 7, 8, 6 and 0 for play. After
 * play they run 2, 3, 9, 14, 16, 10, 11, then 12 or 4, then 5, which hands the menu back to
 * game.homeForm. The pitch is drawn into two off-screen surfaces sized for the smallest zoom and
 * stretched onto the screen by the scale percentage, under a cached header strip that drawHud
 * rebuilds and drawScore patches. Touch areas carry key 131072 or 262144 in their upper 16 bits,
 * which getValue and setValue map to subPage and subPageAlt, and the public static fields act as
 * shared switches whose values outlive any one instance.
 */
package app.form;

import app.battle.model.Area;
import app.battle.model.Facility2;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.game.Side;
import app.battle.model.Skill;
import app.battle.model.Stage;
import app.battle.model.Training;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.CameraController;
import app.game.Geometry;
import app.game.StageController;
import app.game.StageMap2;
import app.game.Unit;
import app.game.Vector3;
import java.io.IOException;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.pageflip.InputEvent;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.ClipStack;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.SoundPlayer;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.ui.ViewManager;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.ByteList;

import java.util.Vector;

public final class SoccerForm
  extends BaseForm
{
  /**
   * Tactic panel timing: a key press sets tacticTimer to the second value, 30, and draw2 maps 30 -
   * tacticTimer over 20..30 onto a 0..110 slide, so the panel stays still for 10 ticks and then
   * slides right by 110 pixels over the last 10.
   */
  public static final int[] SCORE_DELAYS = { 20, 30 };
  /**
   * Indexed by tacticIndex, which wraps over 0 to 2. It has to stay the same length as that modulo
   * and Side.angles.
   */
  private static String[] labelNames = { "\u901a\u5e38", "\uff84\uff9e\uff98\uff8c\uff9e\uff99\u4e2d\u5fc3", "\uff9b\uff9d\uff78\uff9e\uff8a\uff9f\uff7d\u4e2d\u5fc3" };
  private static int[] labelColors = { 
    Color2.rgb(0, 0, 0), Color2.rgb(255, 255, 84), Color2.rgb(31, 143, 255) 
  };
  /**
   * Indexed by page number in setPage. Each pair picks two AppData.choiceLabels entries. There
   * are rows for pages 0 to 21, and any other page throws.
   */
  private static int[][] transitionPairs = {
    { 0, 4 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
    { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 6, 0 }, { 6, 0 },
    { 6, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }
  };
  private static int bottomMargin = 0;
  public static int screenX = 0;
  /**
   * screenY is 21 because the header strip occupies rows 0 to 20, so screenHeight starts as 240 -
   * 21 - 0 = 219; draw2 overwrites screenWidth and screenHeight from the GaugeBar size each frame,
   * and the drawing code swaps in unscaled sizes temporarily and restores them afterwards.
   */
  public static int screenY = 21;
  public static int screenWidth = 240;
  public static int screenHeight = 240 - screenY - bottomMargin;
  private static int[] barWidths1 = { 20, 50, 70, 95 };
  /**
   * Tick marks for one page 9 entry, counted by phaseTick: the figures walk in until 30, stand
   * until 42, play their animation until 102, stand until 114 and walk out until 144, where the
   * next entry starts.
   */
  private static int[] phaseTimes = { 30, 42, 102, 114, 144 };
  /**
   * Offsets from phaseTimes[0] on page 9: a changed value pops up and lands by 30 + 25 = 55, and
   * each facility row counts from its old to its new value between ticks 30 + 40 = 70 and 30 + 55
   * = 85.
   */
  private static int[] phaseSteps = { 25, 40, 55, 60 };
  /**
   * End ticks of the page 10 count-up, one per row: row 0 counts over 0 to 22 and row i over
   * revenueSteps[i - 1] to revenueSteps[i], so the five rows finish at 110 and the page ends at
   * 130.
   */
  private static int[] revenueSteps = { 22, 44, 66, 88, 110, 130 };
  /**
   * Page 7 camera schedule: the camera stays on the first point of cameraPaths until pageTimer 20,
   * pans to the second point by 185, and the page switches to 8 at 205.
   */
  private static int[] cameraTimes = { 20, 185, 205 };
  /**
   * Two camera points per stadiumId, the start and end of the page 7 pan; with three rows,
   * stadiumId must be 0, 1 or 2 when page 7 runs.
   */
  private static Vector3[][] cameraPaths = { { new Vector3(-480.0F, -171.0F, 0.0F), new Vector3(0.0F, 69.0F, 0.0F) }, { new Vector3(-480.0F, -210.0F, 0.0F), new Vector3(0.0F, 30.0F, 0.0F) }, { new Vector3(-480.0F, -143.0F, 0.0F), new Vector3(0.0F, 97.0F, 0.0F) } };
  /**
   * scoutCount thresholds for the page 7 and 8 panel: below 20 the numbers are placeholders, until
   * 65 they show random digits, and from 65 the real counts and the animated figures appear. The
   * bar grows between 95 and 115, and key 1048576 can end page 7 only once pageTimer reaches
   * stageThresholds[1].
   */
  private static int[] stageThresholds = { 20, 65, 95, 115 };
  /**
   * Page 14 schedule in pageTimer ticks: the header number counts from 0 to bonusStep over 0 to
   * 40, experience bars fill between 55 and 95, and at 95 the real training is applied and the two
   * buttons become active.
   */
  private static int[] timeBreaks = { 0, 40, 55, 95 };
  /**
   * Page 15 schedule: the bonus value drops into place between 10 and 22 and stays until 47, and
   * each player's number then counts from fitness to fitness + bonusStep2 by 77.
   */
  private static int[] popularityBreaks = { 10, 22, 47, 77 };
  /**
   * Page 16 reveal timing: player i starts at 10 + 16 * i, shows dots for 42 ticks and slides its
   * result in by tick 62 of its own count. The last player, i = 10, starts at 170 and finishes at
   * 170 + 62 = 232, which is why skipping jumps pageTimer to 232.
   */
  private static int[] researchOffsets = { 10, 232 };
  private static int[] researchLimits = { 42, 62 };
  /**
   * With 1, a moved camera scrolls the previous background and repaints only the uncovered edges;
   * with 0, any camera movement forces a full redraw in drawBackground.
   */
  private static int scrollMode = 1;
  private static int pauseMode = 0;
  private static int cheerMode = 1;
  private static int replayMode = 0;
  private static int soundMode = 1;
  public static int debugMode = 0;
  /**
   * Match switches read by the app.game classes: team 1 freezes the clock, team or opponent 1
   * starts play without a kickoff, autoAdvance 1 stops the clock from advancing, saveState 1 lets
   * the arrow keys move unit (0, 0), and bounceWalls 1 bounces the ball off the pitch edges.
   */
  public static int team = 0;
  public static int opponent = 0;
  public static int autoAdvance = 0;
  public static int saveState = 0;
  public static int bounceWalls = 0;
  public static int extraScore = 0;
  public static int extraTime = 0;
  private static int skipMode = 0;
  public static int extraFouls = 0;
  public static int fastMode = 0;
  private static int demoMode = 0;
  public static int extraCards = 0;
  private static int hudMode = 1;
  public static int extraShots = 0;
  public static int extraSaves = 0;
  private static int radarMode = 1;
  private static int nameMode = 1;
  private static int logMode = 0;
  /**
   * Set by other screens before load. When pendingRow or pendingCol is not -1, load passes them to
   * battleState.setSelection and page 0 rebuilds pieces with false. A pendingStage other than -1
   * makes load start on that page instead of 7, after which it is reset to -1.
   */
  public static int pendingStage = -1;
  public static int pendingRow = -1;
  public static int pendingCol = -1;
  public static int scoreOffset = 0;
  public static int timeOffset = 0;
  public static final int[] teamIndexes = { 0, 6, 7 };
  /**
   * Used by drawSegments and computeX: for header piece type t, tileFrames[t] is the source x in
   * fontNormal.images[32] and tileSizes[t] is the tile width. At a header width of 240, pieces 1
   * to 5 are 14, 85, 42, 85 and 14 wide, which sums to 240.
   */
  private static int[] tileFrames = { 99, 0, 14, 99, 141, 226, 1 };
  private static int[] tileSizes = { 17, 14, 85, 42, 85, 14, 12 };

  private static final int POPUP_W = 225;

  private int stadiumId;
  /**
   * Unit whose panel is shown at the bottom left of page 0. execute keeps a found unit for 5 ticks
   * through focusDelay, so the choice is searched again only on every sixth step at most.
   */
  private Unit focusUnit;
  private int focusDelay;
  /**
   * Ticks since the last setPage; it is reset to 0 there and incremented at the start of each
   * execute step, so the first step of a page sees 1.
   */
  private int pageTimer;
  /**
   * Menu screen pushed from page 0 when AppData.isAvailable(4); it is created once in load and
   * reused for every push.
   */
  private ClubScreen autoMove;
  private int tickCounter;
  private long updateMillis;
  private long renderMillis;
  /**
   * Zoom as a percentage: the pitch is drawn at calcScaleX by calcScaleY and stretched to the
   * viewport, so 120 shows 100/120 of the area enlarged. updateScale keeps it between
   * getScreenOffset() and 200, and targetScale is the pinch target that canProceed accumulates.
   */
  private int scale;
  private int targetScale;
  /**
   * backSurface keeps the pitch background between frames so drawBackground can scroll it, and
   * bufferSurface receives that background plus the scene each frame. Both are created together,
   * sized for the smallest zoom, and disposed together when the size changes.
   */
  private Gauge backSurface;
  private int bonusStep;
  private int bonusStep2;
  private int revenueLimit;
  private int scoutCount;
  private boolean started;
  private Color2 backGraphics;
  private Gauge bufferSurface;
  private Color2 bufferGraphics;
  /**
   * Queue of int[] events whose element 0 is the type; execute consumes them from the head on each
   * step.
   */
  private Vector eventQueue;
  /**
   * Page 9 progress: phaseTick counts within one entry of Skill.pendingEntries and phaseIndex
   * picks the entry. phaseBaseA to C hold the funding before the entry, and phaseStepA to C hold
   * its deltas, for facility ranks 0, 1 and 2.
   */
  private int phaseTick;
  private int phaseIndex;
  private int phaseBaseA;
  private int phaseBaseB;
  private int phaseBaseC;
  private int phaseStepA;
  private int phaseStepB;
  private int phaseStepC;
  /**
   * Page 10 count-up clock, measured against revenueSteps; revenueDone counts completions, and its
   * first increment triggers the move to page 11 and the booking of statValues.
   */
  private int revenueTimer;
  private int revenueDone;
  /**
   * Flipped on pages 14, 15 and 16 when AppData.isAvailable(6): 0 shows each player's portrait and
   * level sprite, and 1 shows the name instead.
   */
  private int pageToggle;
  /**
   * Number of sponsors in state 2, from computeRevenue, appended to the fourth revenue row label.
   */
  private int sponsorCount;
  /**
   * Forces the next drawBackground into a full redraw; it is set by markDirty and cleared when
   * consumed.
   */
  private boolean viewDirty;
  private boolean dragging;
  private boolean pinching;
  public BattleBoard gameState;
  public int cursorIndex;
  public int tacticIndex;
  public int tacticTimer;
  public int pageIndex;
  public int subPage;
  public int subPageAlt;
  private int[] countsA = new int[7];
  private int[] countsB = new int[7];
  private Vector history = new Vector();
  /**
   * Revenue rows for page 10, each {income, expense}. Row 0 comes from flags and resultCounts[0],
   * row 1 from computeBonus, row 2 from a tenant's randomScore, row 3 from computeBonusCount, and
   * row 4 holds as expense the sum of effectiveLevel. Row 5 is never set here but is still booked.
   */
  private int[][] statValues = new int[6][2];
  private boolean bufferDrawn = false;
  private int selectedId = -1;
  private String pendingText = "";
  private long lastTime = 0L;
  private String defaultText = "0";
  /**
   * Strip widths uncovered by a scroll, in the order top, right, bottom, left; drawBackground
   * fills them and passes them to fieldMap.drawOverlay.
   */
  private int[] edgeSizes = new int[4];
  private int panelWidth = 131;
  private int panelMargin = 10;
  /**
   * Home and away counts from computeAttendance, rounded down to tens and capped by stadium; page
   * 10 scales statValues rows 0 and 2 by resultCounts[0].
   */
  public int resultCounts[] = new int[2];
  private final float gainA = 0.5F;
  private final float gainB = 0.15F;
  private final float gainC = 0.05F;
  private final float gainD = 0.1F;
  private final float gainE = 0.05F;
  private final float gainF = 0.1F;
  /**
   * Drag offset that canProceed builds from the first queued touch point; posB is zeroed alongside
   * it.
   */
  private Vector3 posA = new Vector3();
  private Vector3 posB = new Vector3();
  private ByteList touchQueue = new ByteList();
  /**
   * Reused as {min, max} by every updateScale call.
   */
  private int[] scaleBounds = new int[2];

  public SoccerForm()
  {
    super(2);
  }
  
  /**
   * Paints one header piece into gfx from fontNormal.images[32], always screenY - 1 rows tall
   * starting at y 0. Types 0, 2, 4 and 6 are tiled, while types 1, 3 and 5 are drawn in one call.
   * Types 1 and 5 also add a 3-pixel cap from the next source column, at the left edge (x - 1) for
   * 1 and at the right edge (x - 1 + width) for 5.
   */
  private void drawSegments(Color2 gfx, int type, int x, int width)
  {
    int y = screenY - 1;
    if (type == 0)
    {
      if (width <= tileSizes[type])
      {
        gfx.drawRegion(game.fontNormal.images[32], x, 0.0F, tileFrames[type], 0, width, y);
      }
      else
      {
        // A width wider than one tile is drawn as full tiles and a last partial tile from the same
        // source column: type 2 at width 115 with tile 85 becomes 85 then 30.
        int offset = 0;
        int segment;
        while (width > 0)
        {
          segment = AppData.clamp(width, 1, tileSizes[type]);
          gfx.drawRegion(game.fontNormal.images[32], x + offset, 0.0F, tileFrames[type], 0, segment, y);
          offset += segment;
          width -= segment;
        }
      }
    }
    else if ((type == 1) || (type == 5) || (type == 3))
    {
      gfx.drawRegion(game.fontNormal.images[32], x, 0.0F, tileFrames[type], 0, width, y);
      if (type == 1) {
        gfx.drawRegion(game.fontNormal.images[32], x - 1, 0.0F, tileFrames[type] + 1, 0, 3, y);
      } else if (type == 5) {
        gfx.drawRegion(game.fontNormal.images[32], x - 1 + width, 0.0F, tileFrames[type] + 1, 0, 3, y);
      }
    }
    else if ((type == 2) || (type == 4))
    {
      if (width <= tileSizes[type])
      {
        gfx.drawRegion(game.fontNormal.images[32], x, 0.0F, tileFrames[type], 0, width, y);
      }
      else
      {
        int offset = 0;
        int segment;
        while (width > 0)
        {
          segment = AppData.clamp(width, 1, tileSizes[type]);
          gfx.drawRegion(game.fontNormal.images[32], x + offset, 0.0F, tileFrames[type], 0, segment, y);
          offset += segment;
          width -= segment;
        }
      }
    }
    else if (type == 6) {
      if (width <= tileSizes[type])
      {
        gfx.drawRegion(game.fontNormal.images[32], x, 0.0F, tileFrames[type], 0, width, y);
      }
      else
      {
        int offset = 0;
        int segment;
        while (width > 0)
        {
          segment = AppData.clamp(width, 1, tileSizes[type]);
          gfx.drawRegion(game.fontNormal.images[32], x + offset, 0.0F, tileFrames[type], 0, segment, y);
          offset += segment;
          width -= segment;
        }
      }
    }
  }
  
  /**
   * Returns the x where drawHud writes a team name (types 2 and 4) or starts header piece 1 or 5,
   * repeating drawHud's layout; b is the side margin left when the header is wider than 240 + 2 *
   * extraWidth(). At width 240, a and b are 0, so type 2 gives 14 + 43 = 57 and type 4 gives 14 +
   * 85 + 42 + 43 = 184, the same points drawHud uses for the names.
   */
  private int computeX(int type)
  {
    int a = extraWidth();
    int b = AppData.max((GaugeBar.getInstance().getFillPercent() - (a * 2 + 240)) / 2, 0);
    if (type != 1) {
      b += tileSizes[1];
      if (type == 2) {
        b += a / 2 + 43;
      } else {
        b += a + tileSizes[2] + tileSizes[3];
        if (type == 4) {
          b += a / 2 + 43;
        } else {
          b += a + tileSizes[4];
        }
      }
    }
    return b;
  }

  /**
   * Draws page 0 and the pitch behind the summary pages. It paints the header strip, then renders
   * the scene into bufferSurface at unscaled size and stretches it onto gfx, then adds the focus
   * panel, the battleState overlay and the clock. The time taken is stored in renderMillis.
   */
  private void drawMatchView(Color2 gfx)
  {
    long startTime = System.currentTimeMillis();
    // The buffers are sized for a 60 percent zoom, the smallest getScreenOffset allows: a 240 by
    // 240 screen gives 240 * 100 / 60 + 1 = 401 pixels each way, which covers every calcScaleX and
    // calcScaleY result at 60 or above.
    int bufW = GaugeBar.getInstance().getFillPercent() * 100 / 60 + 1;
    int bufH = GaugeBar.getInstance().getSecondPercent() * 100 / 60 + 1;
    if ((bufferSurface == null) || (bufferSurface.getWidth() != bufW) || (bufferSurface.getHeight() != bufH))
    {
      // Old surfaces and their graphics are disposed before new ones replace them. New surfaces
      // start black, and markDirty makes the next background pass a full redraw, because
      // backSurface no longer holds the previous frame.
      if (bufferSurface != null)
      {
        bufferGraphics.dispose();
        bufferSurface.dispose();
        backGraphics.dispose();
        backSurface.dispose();
      }
      bufferSurface = Gauge.create(bufW, bufH, false);
      bufferGraphics = bufferSurface.getGraphics();
      bufferGraphics.setColor(0, 0, 0);
      bufferGraphics.fillRect(0.0F, 0.0F, bufW, bufH);
      backSurface = Gauge.create(bufW, bufH, false);
      backGraphics = backSurface.getGraphics();
      backGraphics.setColor(0, 0, 0);
      backGraphics.fillRect(0.0F, 0.0F, bufW, bufH);
      markDirty();
    }
    // The header image is rebuilt whenever the GaugeBar width differs from its width.
    if (GaugeBar.getInstance().getFillPercent() != game.headerImage.getWidth()) {
      drawHud();
    }
    drawScore();
    gfx.drawRegion(game.headerImage, 0.0F, 0.0F, 0, 0, game.headerImage.getWidth(), screenY);
    // setPage(0) clears started, so the scoreboard names are painted once per entry to page 0
    // rather than every frame.
    if (!started)
    {
      started = true;
      drawScoreboard(gfx);
    }
    // Inside the try, screenWidth and screenHeight hold the unscaled sizes, so CameraController
    // and the drawing calls work in buffer pixels. The finally block restores them and the
    // viewport even if drawing throws, then stretches calcScaleX by calcScaleY buffer pixels onto
    // the viewport: at scale 120 on a 240-wide screen, 200 buffer pixels fill 240.
    int oldWidth = screenWidth;
    int oldHeight = screenHeight;
    Color2 target = gfx;
    try
    {
      target = screen.beginTarget(bufferGraphics);
      screenWidth = calcScaleX();
      screenHeight = calcScaleY();
      CameraController.setViewport(screenX, screenY, screenWidth, screenHeight);
      drawBackground();
      // The background is copied from backSurface first; the scene and players are then drawn over
      // it under a clip that matches the viewport, pushed on ClipStack and popped afterwards.
      target.copyImage(backSurface, screenX, screenY, screenX, screenY, screenWidth, screenHeight);
      target.setClip((float)screenX, (float)screenY, (float)screenWidth, (float)screenHeight);
      ClipStack.push(screenX, screenY, screenWidth, screenHeight);
      game.refreshScene();
      // The background pass may have set full redraw on fieldMap, and this resets it before the
      // scene pass.
      game.fieldMap.setFullRedraw(false);
      for (int i = 0; i < gameState.districts.length; i++) {
        gameState.districts[i].prepareDraw();
      }
      gameState.scene.render();
      game.drawField(target);
      game.drawPlayers(target);
      ClipStack.pop();
      target.resetClip();
    }
    finally
    {
      // always hand the off-screen buffer back and show what was drawn
      screen.endTarget(target);
      screenWidth = oldWidth;
      screenHeight = oldHeight;
      CameraController.setViewport(screenX, screenY, screenWidth, screenHeight);
      gfx.drawImage(bufferSurface, screenX, screenY, screenWidth, screenHeight, screenX, screenY, calcScaleX(), calcScaleY());
    }
    // When game.saveState.values[12] is 1, fieldMap also renders itself over the finished frame.
    if (game.saveState.values[12] == 1) {
      game.fieldMap.render(gfx);
    }
    // Focus panel at the bottom left: on wide screens the panel image is drawn whole, otherwise as
    // two slices (source x 0 to 80 and 65 to 102) placed side by side, and the portrait is clipped
    // to 20 by 19 pixels.
    if (focusUnit != null)
    {
      int left = screen.getOffsetX();
      Player player = game.athletes[focusUnit.playerId];
      if (ArrayUtil.isWideScreen())
      {
        gfx.drawImage(game.fontNormal.images[56], left + 0, screenY + screenHeight - 20);
      }
      else
      {
        gfx.drawRegion(game.fontNormal.images[56], left + 0, screenY + screenHeight - 20, 0, 0, 80, 20);
        gfx.drawRegion(game.fontNormal.images[56], left + 0 + 80, screenY + screenHeight - 20, 65, 0, 37, 20);
      }
      gfx.clipRect(left + 0, screenY + screenHeight - 20, 20.0F, 19.0F);
      gameState.setCameraDefault(0, gameState.draws, player.number, 0, 1);
      gameState.drawUnit(gfx, left + 10, screenY + screenHeight + 3);
      gfx.restoreClip();
      // The morale bar is up to 17 pixels tall and filled from the bottom: morale2 over 0..10000
      // maps onto 0..17, so 10000 gives the full 17, and the source row starts at 17 - barH.
      int barH = Geometry.interpolate(player.morale2, 0, 10000, 0, 17, true);
      gfx.drawRegion(game.fontNormal.images[54], left + 18, screenY + screenHeight - 1 - barH, 0, 17 - barH, 2, barH);
      AppData.drawSpriteRow(gfx, left + 23, screenY + screenHeight - 15, game.fontNormal.sprites[47], game.fontNormal.images[51], focusUnit.number);
      Player named = game.athletes[focusUnit.playerId];
      gfx.setColor(Color2.rgb(246, 255, 225));
      gfx.drawString(named.name, left + 47, screenY + screenHeight - 15);
    }
    gameState.battleState.render(gfx);
    gfx.drawRegion(game.fontNormal.images[32], 0.0F, 21.0F, 0, 20, 81, 13);
    // The half indicator uses sprite frame 0 until secondHalf is set and frame 1 after.
    if (!gameState.battleState.secondHalf) {
      AppData.drawSpriteRow(gfx, 4, 21, game.fontNormal.sprites[48], game.fontNormal.images[52], 0);
    } else {
      AppData.drawSpriteRow(gfx, 4, 21, game.fontNormal.sprites[48], game.fontNormal.images[52], 1);
    }
    // Clock digits from the integer clock: 125 gives 125 / 60 = 2, then 125 % 60 / 10 = 0 and 125
    // % 60 % 10 = 5, drawn as 2, a separator sprite, 0 and 5.
    int clock = (int)gameState.battleState.clock;
    game.drawNumber(gfx, 29, (long)(clock / 60), 41, 22, 4);
    AppData.drawSpriteRow(gfx, 41, 22, game.fontNormal.sprites[29], game.fontNormal.images[101], 10);
    game.drawNumber(gfx, 29, (long)(clock % 60 / 10), 54, 22, 4);
    game.drawNumber(gfx, 29, (long)(clock % 60 % 10), 62, 22, 4);
    renderMillis = System.currentTimeMillis() - startTime;
  }
  
  /**
   * Clamps a requested zoom to getScreenOffset()..200 and applies it only when it differs from
   * scale, marking the view dirty so the background is redrawn at the new size. On a 240-wide
   * screen a request of 40 becomes 60, and a request of 250 becomes 200.
   */
  private void updateScale(int newScale)
  {
    scaleBounds[0] = getScreenOffset();
    scaleBounds[1] = 200;
    int[] bounds = scaleBounds;
    int clamped = AppData.clamp(newScale, bounds[0], bounds[1]);
    if (clamped != scale)
    {
      calcScaleX();
      calcScaleY();
      scale = clamped;
      markDirty();
    }
  }

  /**
   * Writes both team names into the header image at the computeX positions and copies the header
   * onto gfx. On pages 0, 1, 7 and 8 both names are bright. On other pages, gameState.mode 14 or
   * 15 greys out team 1 and any other mode greys out team 2; drawScore runs before the copy so the
   * digits are current.
   */
  private void drawScoreboard(Color2 gfx)
  {
    Area team1Data = game.teams[gameState.battleState.selected[0]];
    Area team2Data = game.teams[gameState.battleState.selected[1]];
    int x1 = computeX(2);
    int x2 = computeX(4);
    Color2 gfxHud = game.headerGraphics;
    if ((pageIndex == 0) || (pageIndex == 1) || (pageIndex == 7) || (pageIndex == 8))
    {
      gfxHud.setColor(Color2.rgb(214, 241, 255));
      gfxHud.drawString(team1Data.name, x1, 4.0F, 2);
      gfxHud.drawString(team2Data.name, x2, 4.0F, 2);
    }
    else
    {
      if ((gameState.mode == 14) || (gameState.mode == 15))
      {
        gfxHud.setColor(Color2.rgb(128, 128, 128));
        gfxHud.drawString(team1Data.name, x1, 4.0F, 2);
        gfxHud.setColor(Color2.rgb(214, 241, 255));
        gfxHud.drawString(team2Data.name, x2, 4.0F, 2);
      }
      else
      {
        gfxHud.setColor(Color2.rgb(214, 241, 255));
        gfxHud.drawString(team1Data.name, x1, 4.0F, 2);
        gfxHud.setColor(Color2.rgb(128, 128, 128));
        gfxHud.drawString(team2Data.name, x2, 4.0F, 2);
      }
    }
    drawScore();
    gfx.drawRegion(game.headerImage, 0.0F, 0.0F, 0, 0, game.headerImage.getWidth(), screenY);
  }
  
  /**
   * Lists every pair in gameState.pairs for the round at cursorCol, one row per pair, 20 pixels
   * apart from y 72. When findFreeSlot finds nothing, it prints only the closing label and returns
   * before the status bar is renewed.
   */
  private void drawResultPage(Color2 gfx)
  {
    game.drawTitleWindow(gfx, 228, 204, "\u8a66\u5408\u7d50\u679c");
    game.drawFrame(gfx, 15, 55, POPUP_W, 201);
    if (gameState.findFreeSlot(gameState.cursorCol) == null)
    {
      gfx.setColor(ClubScreen.textColor);
      gfx.drawString("\u7d42\u7bc0", 51.0F, 50.0F, 2);
      return;
    }

    gfx.setColor(ClubScreen.textColor);
    gfx.drawString(localizeWithInt("\u7b2c<0>\u7bc0", gameState.cursorCol + 1), 120.0F, 51.0F, 2);
    for (int i = 0; i < gameState.pairs.length; i++)
    {
      // winnerA and winnerB are 1 only for a strict win, so a 1-1 draw leaves both at 0, with both
      // names grey and both scores in font 78.
      int winnerA = gameState.pairResults[i][0] > 
        gameState.pairResults[i][1] ? 1 : 0;
      int winnerB = gameState.pairResults[i][0] < 
        gameState.pairResults[i][1] ? 1 : 0;
      int y = 72 + i * 20;
      Mission mission = game.leagues[gameState.activeIndex];
      int starIdx1 = gameState.pairs[i][0];
      int starIdx2 = gameState.pairs[i][1];
      int teamIdx1 = mission.steps[starIdx1];
      // Pair entries are indexes into the league's steps, which give the team indexes; team index
      // 0 gets a highlight box and its own text colour in either column.
      int teamIdx2 = mission.steps[starIdx2];
      Area h1 = game.teams[teamIdx1];
      Area h2 = game.teams[teamIdx2];
      AppData.drawSpriteRow(gfx, 20, y, game.fontNormal.sprites[28], game.fontNormal.images[33], h1.height);
      AppData.drawSpriteRow(gfx, 209, y, game.fontNormal.sprites[28], game.fontNormal.images[33], h2.height);
      if (teamIdx1 == 0)
      {
        gfx.setColor(Color2.rgb(210, 255, 158));
        gfx.fillRect(32.0F, y - 2, 60.0F, 16.0F);
        gfx.setColor(Color2.rgb(67, 72, 255));
      }
      else if (winnerA != 0)
      {
        gfx.setColor(Color2.rgb(92, 51, 31));
      }
      else
      {
        gfx.setColor(Color2.rgb(144, 144, 144));
      }
      gfx.drawString(h1.description, 62.0F, y, 2);
      if (teamIdx2 == 0)
      {
        gfx.setColor(Color2.rgb(210, 255, 158));
        gfx.fillRect(148.0F, y - 2, 60.0F, 16.0F);
        gfx.setColor(Color2.rgb(67, 72, 255));
      }
      else if (winnerB != 0)
      {
        gfx.setColor(Color2.rgb(92, 51, 31));
      }
      else
      {
        gfx.setColor(Color2.rgb(144, 144, 144));
      }
      gfx.drawString(h2.description, 178.0F, y, 2);
      if (winnerA != 0) {
        game.drawNumber(gfx, 35, (long)gameState.pairResults[i][0], 106, y + 2, 2);
      } else {
        game.drawNumber(gfx, 78, (long)gameState.pairResults[i][0], 106, y + 2, 2);
      }
      if (winnerB != 0) {
        game.drawNumber(gfx, 35, (long)gameState.pairResults[i][1], 135, y + 2, 2);
      } else {
        game.drawNumber(gfx, 78, (long)gameState.pairResults[i][1], 135, y + 2, 2);
      }
      // The separator sprite between the two scores sits 2 pixels lower than the row.
      y += 2;
      AppData.drawSpriteRow(gfx, 116, y, game.fontNormal.sprites[78], game.fontNormal.images[103], 15);
    }
    // subPage 0 is the only button on this page; its highlight and cursor sprite appear only while
    // it is selected.
    if (subPage == 0)
    {
      gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
      gfx.fillRect(100.0F, 214.0F, 40.0F, 16.0F);
    }
    // As on the other summary pages, recycle and newStatusBar replace the page's touch areas with
    // the status bar.
    GaugeBar.getInstance().recycle();
    GaugeBar.newStatusBar();
    gfx.setColor(ClubScreen.textColor);
    gfx.drawString("\u6b21\u3078", 120.0F, 216.0F, 2);
    if (subPage == 0) {
      game.fontNormal.sprites[60].draw(gfx, 96.0F, 223.0F, game.fontNormal.images);
    }
  }
  
  /**
   * Draws page 14: the awarded amount counting up, then a grid of the 11 starters with level and
   * experience (subPage 0) or points (subPage 1). Players 0 to 5 fill the left column and 6 to 10
   * the right: player 7 sits at x 7 / 6 * 100 + 19 = 119 and y 7 % 6 * 23 + 70 = 93.
   */
  private void drawBonusPage(Color2 gfx)
  {
    game.drawTitleWindow(gfx, 228, 204, "\u30dc\u30fc\u30ca\u30b9");
    game.drawFrame(gfx, 15, 55, POPUP_W, 201);
    gfx.setColor(ClubScreen.textColor);
    AppData.drawSpriteRow(gfx, 81, 53, game.fontNormal.sprites[76], game.fontNormal.images[117], 0);
    gfx.drawString("\u7372\u5f97", 140.0F, 51.0F);
    // scoreVal maps pageTimer over timeBreaks 0..40 onto 0..bonusStep, so the header total
    // finishes counting at tick 40.
    int scoreVal = Geometry.interpolate(
      pageTimer, 
      timeBreaks[0], timeBreaks[1], 0, 
      bonusStep, 
      true);
    game.drawLabeledNumber(gfx, 35, "", scoreVal, "", 120, 52, 2);
    for (int i = 0; i < 11; i++)
    {
      int bx = i / 6 * 100 + 19;
      int by = i % 6 * 23 + 70;
      Player c = (Player)gameState.roster.elementAt(i);
      gfx.setColor(Color2.rgb(199, 223, 148));
      gfx.drawRect(bx, by, 100.0F, 23.0F);
      // pageToggle 0 shows the portrait and level sprite, and 1 shows the name in a saved text
      // state; compact layouts shift the name left and down.
      if (pageToggle == 0)
      {
        gfx.setColor(Color2.rgb(192, 212, 153));
        gfx.fillRect(bx + 5, by + 4, 16.0F, 16.0F);
        gfx.setColor(Color2.rgb(233, 240, 219));
        gfx.drawRect(bx + 5, by + 4, 15.0F, 15.0F);
        gfx.clipRect(bx + 5, by + 4, 13.0F, 15.0F);
        gameState.setCameraDefault(0, gameState.draws, c.number, 0, 1);
        gameState.drawUnit(gfx, bx + 13, by + 25);
        gfx.restoreClip();
        AppData.drawSpriteRow(gfx, 21 + bx, 6 + by, game.fontNormal.sprites[47], game.fontNormal.images[51], c.level);
      }
      else
      {
        gfx.setColor(ClubScreen.textColor);
        ClubScreen.saveState(gfx, 10);
        if (!ArrayUtil.isCompact()) {
          gfx.drawString(c.name, 5 + bx + 1, 5 + by + 1);
        } else {
          gfx.drawString(c.name, 5 + bx + 1 - 2, 5 + by + 1 + 1);
        }
        ClubScreen.restoreState(gfx);
      }
      if (subPage == 0)
      {
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString("Lv:", 50 + bx, 4 + by);
        // A level-up rolls the new number in from 12 pixels above: dy maps levelUpTimer 12..0 onto
        // -12..0. At a multiple of 10 both digits changed, so the whole 20-pixel number is clipped
        // and rolled; otherwise the tens digit stays fixed and only the 10-pixel ones digit rolls,
        // so 19 to 20 rolls both and 14 to 15 rolls only the 5.
        if (c.levelUpTimer > 0)
        {
          int dy = Geometry.interpolate(c.levelUpTimer, 12, 0, -12, 0, true);
          if (c.shownLevel % 10 == 0)
          {
            gfx.clipRect(89 + bx - 20, by + 4, 20.0F, 12.0F);
            game.drawLabeledNumber(gfx, 79, "", 
                                 c.shownLevel, "", 89 + bx, 4 + by + dy, 4);
            gfx.restoreClip();
          }
          else
          {
            if (c.shownLevel / 10 > 0) {
              game.drawLabeledNumber(gfx, 79, "", 
                                   c.shownLevel / 10, "", 89 + bx - 10, 4 + by, 4);
            }
            gfx.clipRect(89 + bx - 10, by + 4, 10.0F, 12.0F);
            game.drawLabeledNumber(gfx, 79, "", 
                                 c.shownLevel, "", 89 + bx, 4 + by + dy, 4);
            gfx.restoreClip();
          }
        }
        else
        {
          game.drawLabeledNumber(gfx, 79, "", c.shownLevel, "", 89 + bx, 4 + by, 4);
        }
        // The green bar is shownExp as a share of experienceCost(shownLevel), up to 42 pixels, so
        // half the cost gives 21.
        int maxExp = Player.experienceCost(c.shownLevel);
        int barW = Geometry.interpolate(c.shownExp, 0, 
          maxExp, 0, 42, true);
        gfx.setColor(Color2.rgb(0, 0, 0));
        gfx.fillRect(50 + bx, 15 + by + 2, 44.0F, 4.0F);
        gfx.setColor(Color2.rgb(10, 149, 46));
        gfx.drawRect(50 + bx, 15 + by + 2, 43.0F, 3.0F);
        gfx.setColor(Color2.rgb(92, 255, 7));
        gfx.fillRect(50 + bx + 1, 15 + by + 1 + 2, barW, 2.0F);
      }
      else
      {
        gfx.setColor(ClubScreen.textColor);
        if (!ArrayUtil.isCompact())
        {
          game.drawLabeledNumber(gfx, 79, "", c.points, "", 
                               62 + bx + 2 + 16, by + 6, 4);
          gfx.drawString("\u70b9", 62 + bx + 2 + 16 + 2, by + 6);
        }
        else
        {
          game.drawLabeledNumber(gfx, 79, "", c.points, "", 
                               62 + bx + 2 + 16 - 2, by + 6, 4);
          gfx.drawString("\u70b9", 62 + bx + 2 + 16 + 2 - 2, by + 6);
        }
      }
      // blink the level-up mark
      if ((c.levelUp) && (pageTimer % 20 / 10 == 0))
      {
        // pageTimer % 20 / 10 is 0 for ticks 0 to 9 of every 20, so the mark shows for 10 ticks
        // and hides for 10.
        game.fontNormal.drawIcon(gfx, 23 + bx, 25 + by - 1, 94, 0);
      }
    }
    if (subPage == 0)
    {
      gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
      gfx.fillRect(60.0F, 214.0F, 40.0F, 16.0F);
    }
    gfx.setColor(ClubScreen.textColor);
    gfx.drawString("\u6b21\u3078", 80.0F, 216.0F, 2);
    if ((subPage == 0) && (pageTimer >= timeBreaks[3])) {
      game.fontNormal.sprites[60].draw(gfx, 56.0F, 223.0F, game.fontNormal.images);
    }
    // Two buttons: subPage 0 at the centre left and subPage 1 to its right, at a position that
    // differs on compact layouts; their cursor sprites appear only after timeBreaks[3].
    int cursorX;
    if (!ArrayUtil.isCompact())
    {
      cursorX = 160;
      if (subPage == 1)
      {
        gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
        gfx.fillRect(140.0F, 214.0F, 40.0F, 16.0F);
      }
      gfx.setColor(ClubScreen.textColor);
      gfx.drawString("\u63a1\u70b9", 160.0F, 216.0F, 2);
    }
    else
    {
      cursorX = 170;
      if (subPage == 1)
      {
        gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
        gfx.fillRect(145.0F, 214.0F, 50.0F, 16.0F);
      }
      gfx.setColor(ClubScreen.textColor);
      gfx.drawString("\u63a1\u70b9", 170.0F, 216.0F, 2);
    }
    if ((subPage == 1) && (pageTimer >= timeBreaks[3])) {
      game.fontNormal.sprites[60].draw(gfx, cursorX - 20 - 4, 223.0F, game.fontNormal.images);
    }
    // After the count-up, the two buttons become touch sprites whose id carries key 131072 with
    // the button index i in the low bits, the key that getValue and setValue map to subPage.
    if (pageTimer >= timeBreaks[3])
    {
      for (int i = 0; i < 2; i++) {
        GaugeBar.newSprite(gfx, 3, ClubScreen.buttonRects[i][0] + (i * 80 + 55), ClubScreen.buttonRects[i][1] + 214, ClubScreen.buttonRects[i][2] + 50, 
          ClubScreen.buttonRects[i][3] + 16, 131072 | i);
      }
      GaugeBar.newGauge(SpriteSource.get(2));
      return;
    }
    // Until the count-up ends the touch areas give way to one screen-wide confirm, so nothing can
    // be chosen early.
    GaugeBar.getInstance().recycle();
    GaugeBar.newStatusBar();
  }
  
  /**
   * Draws page 15 with the same 11-player grid as drawBonusPage. In subPage 0 the value bonusStep2
   * drops into each cell from 12 pixels above between ticks 10 and 22 and holds until 47, then the
   * cell counts from the player's fitness to fitness + bonusStep2 by 77; before tick 10 the cell
   * is empty. subPage 1 shows points.
   */
  private void drawPopularityPage(Color2 gfx)
  {
    game.drawTitleWindow(gfx, 228, 204, "\u30dc\u30fc\u30ca\u30b9");
    game.drawFrame(gfx, 15, 55, POPUP_W, 201);
    gfx.setColor(ClubScreen.textColor);
    gfx.drawString("\u4eba\u6c17UP", 120.0F, 51.0F, 2);
    for (int i = 0; i < 11; i++)
    {
      int bx = i / 6 * 100 + 19;
      int by = i % 6 * 23 + 70;
      Player c = (Player)gameState.roster.elementAt(i);
      gfx.setColor(Color2.rgb(199, 223, 148));
      gfx.drawRect(bx, by, 100.0F, 23.0F);
      if (pageToggle == 0)
      {
        gfx.setColor(Color2.rgb(192, 212, 153));
        gfx.fillRect(bx + 5, by + 4, 16.0F, 16.0F);
        gfx.setColor(Color2.rgb(233, 240, 219));
        gfx.drawRect(bx + 5, by + 4, 15.0F, 15.0F);
        gfx.clipRect(bx + 5, by + 4, 13.0F, 15.0F);
        gameState.setCameraDefault(0, gameState.draws, c.number, 0, 1);
        gameState.drawUnit(gfx, bx + 13, by + 25);
        gfx.restoreClip();
        AppData.drawSpriteRow(gfx, 21 + bx, 6 + by, game.fontNormal.sprites[47], game.fontNormal.images[51], c.level);
      }
      else
      {
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString(c.name, 5 + bx + 1, 5 + by + 1);
      }
      if (subPage == 0)
      {
        if (pageTimer >= popularityBreaks[0])
        {
          if ((pageTimer >= 
            popularityBreaks[0]) && 
            (pageTimer < 
            popularityBreaks[2]))
          {
            int dy = Geometry.interpolate(
              pageTimer, 
              popularityBreaks[0], 
              popularityBreaks[1], 
              -12, 
              0, 
              true);
            gfx.clipRect(bx + 52, by + 5, 40.0F, 16.0F);
            ClubScreen.drawValue(gfx, 89 + bx, dy + (by + 7), bonusStep2);
            gfx.restoreClip();
          }
          else
          {
            // Example: fitness 40 with bonusStep2 6 shows 40 at tick 47, 43 at tick 62 and 46 from
            // tick 77 on.
            int shown = Geometry.interpolate(
              pageTimer, 
              popularityBreaks[2], 
              popularityBreaks[3], 
              c.fitness, 
              c.fitness + bonusStep2, 
              true);
            game.drawLabeledNumber(gfx, 35, "", shown, "", 89 + bx, by + 7, 4);
          }
        }
      }
      else
      {
        game.drawLabeledNumber(gfx, 30, "", c.points, "", 62 + bx + 2 + 16, by + 6, 4);
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString("\u70b9", 62 + bx + 2 + 16 + 2, by + 6);
      }
    }
    if (subPage == 0)
    {
      gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
      gfx.fillRect(100.0F, 214.0F, 40.0F, 16.0F);
    }
    gfx.setColor(ClubScreen.textColor);
    gfx.drawString("\u6b21\u3078", 120.0F, 216.0F, 2);
    if (subPage == 0) {
      game.fontNormal.sprites[60].draw(gfx, 96.0F, 223.0F, game.fontNormal.images);
    }
  }
  
  /**
   * Draws page 16: the recentResults of each of the 11 starters, revealed in turn on the
   * researchOffsets and researchLimits schedule, with points in subPage 1. A recentResults[0] of
   * -1 means no result, which appears as a single image after the dots.
   */
  private void drawResearchPage(Color2 gfx)
  {
    game.drawTitleWindow(gfx, 228, 204, "\u30dc\u30fc\u30ca\u30b9");
    game.drawFrame(gfx, 15, 55, POPUP_W, 201);
    gfx.setColor(ClubScreen.textColor);
    gfx.drawString("\u7814\u7a76\uff8e\uff9f\uff72\uff9d\uff84\u306e\u7372\u5f97", 120.0F, 51.0F, 2);
    for (int i = 0; i < 11; i++)
    {
      int bx = i / 6 * 100 + 19;
      int by = i % 6 * 23 + 70;
      Player c = (Player)gameState.roster.elementAt(i);
      gfx.setColor(Color2.rgb(199, 223, 148));
      gfx.drawRect(bx, by, 100.0F, 23.0F);
      if (pageToggle == 0)
      {
        gfx.setColor(Color2.rgb(192, 212, 153));
        gfx.fillRect(bx + 5, by + 4, 16.0F, 16.0F);
        gfx.setColor(Color2.rgb(233, 240, 219));
        gfx.drawRect(bx + 5, by + 4, 15.0F, 15.0F);
        gfx.clipRect(bx + 5, by + 4, 13.0F, 15.0F);
        gameState.setCameraDefault(0, gameState.draws, c.number, 0, 1);
        gameState.drawUnit(gfx, bx + 13, by + 25);
        gfx.restoreClip();
        AppData.drawSpriteRow(gfx, 21 + bx, 6 + by, game.fontNormal.sprites[47], game.fontNormal.images[51], c.level);
      }
      else
      {
        gfx.setColor(ClubScreen.textColor);
        ClubScreen.saveState(gfx, 9);
        if (!ArrayUtil.isCompact()) {
          gfx.drawString(c.name, 5 + bx + 1, 5 + by + 1);
        } else {
          gfx.drawString(c.name, 5 + bx + 1 - 4, 5 + by + 1 + 1);
        }
        ClubScreen.restoreState(gfx);
      }
      if (subPage == 0)
      {
        gfx.drawImage(game.fontNormal.images[165], 43 + bx, 2 + by);
        // each player's result is revealed 16 frames after the previous one
        int directions = pageTimer - 
          researchOffsets[0] - i * 16;
        // directions is this player's own clock: for player 2 it is pageTimer - 10 - 32, so
        // nothing shows before tick 42.
        if (directions >= 0) {
          if (directions < researchLimits[0])
          {
            // The dots grow with that clock, as n maps 0..42 onto 0..4 and is capped at 3, so at
            // most three dots appear before the result.
            int n = Geometry.interpolate(directions, 0, 
              researchLimits[0], 0, 4, true);
            if (n >= 4) {
              n = 3;
            }
            gfx.setColor(ClubScreen.textColor);
            for (int j = 0; j < n; j++) {
              gfx.drawString("\u30fb", 56 + bx + j * 12, 7 + by);
            }
          }
          else if (c.recentResults[0] != -1)
          {
            // The result sprite and number slide down from 20 pixels above over directions 42..62
            // inside a clip box, and the underline image is drawn outside the clip.
            int dy = Geometry.interpolate(directions, 
              researchLimits[0], 
              researchLimits[1], 
              -20, 
              0, true);
            gfx.clipRect(43 + bx, 2 + by, 56.0F, 20.0F);
            AppData.drawSpriteRow(gfx, 52 + bx, 4 + by + dy, game.fontNormal.sprites[83], game.fontNormal.images[94], c.recentResults[0]);
            game.drawNumber(gfx, 78, (long)c.recentResults[1], 82 + bx, 7 + by + dy, 2);
            gfx.restoreClip();
            gfx.drawImage(game.fontNormal.images[163], 62 + bx, 16 + by);
          }
          else
          {
            gfx.drawImage(game.fontNormal.images[164], 47 + bx, 6 + by);
          }
        }
      }
      else
      {
        game.drawLabeledNumber(gfx, 79, "", c.points, "", 62 + bx + 2 + 16, by + 6, 4);
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString("\u70b9", 62 + bx + 2 + 16 + 2, by + 6);
      }
    }
    if (subPage == 0)
    {
      gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
      gfx.fillRect(100.0F, 214.0F, 40.0F, 16.0F);
    }
    gfx.setColor(ClubScreen.textColor);
    gfx.drawString("\u6b21\u3078", 120.0F, 216.0F, 2);
    if (subPage == 0) {
      game.fontNormal.sprites[60].draw(gfx, 96.0F, 223.0F, game.fontNormal.images);
    }
    GaugeBar.getInstance().recycle();
    GaugeBar.newStatusBar();
  }
  
  /**
   * Recreates the header strip at the current GaugeBar width and redraws its static parts: side
   * fillers when there is a margin, pieces 1 to 5 left to right, two emblems and both team names.
   * Every game.cached field is reset to -1 (or the smallest int, as a long, for cachedFrame), so a
   * comparison with any non-negative live value differs and that part is repainted.
   */
  private void drawHud()
  {
    if (game.headerGraphics != null) {
      game.headerGraphics.dispose();
    }
    game.headerGraphics = null;
    if (game.headerImage != null) {
      game.headerImage.dispose();
    }
    game.headerImage = null;
    game.headerImage = Gauge.createDefault(GaugeBar.getInstance().getFillPercent(), screenY);
    game.headerGraphics = game.headerImage.getGraphics();
    game.cachedClockMin = -1;
    game.cachedClockTen = -1;
    game.cachedClockOne = -1;
    game.cachedLeftEmblem = -1;
    game.cachedRightEmblem = -1;
    game.cachedTactic = -1;
    game.cachedFrame = -2147483648L;
    game.cachedScoreLeft = -1;
    game.cachedScoreRight = -1;
    Color2 gfx = game.headerGraphics;
    gfx.setColor(Color2.rgb(0, 255, 0));
    gfx.fillRect(screenX, screenY, screenWidth, screenHeight);
    Area team1Data = game.teams[gameState.battleState.selected[0]];
    Area team2Data = game.teams[gameState.battleState.selected[1]];
    GaugeBar hud = GaugeBar.getInstance();
    int a = extraWidth();
    int b = AppData.max((hud.getFillPercent() - (a * 2 + 240)) / 2, 0);
    // Layout example at width 360: a = 30 and b = (360 - 300) / 2 = 30. Filler piece 6 covers
    // 0..30 and 330..360, piece 1 starts at 30, piece 2 at 44 with width 115, piece 3 at 159,
    // piece 4 at 201 with width 115, and piece 5 at 316, ending at 330.
    if (b > 0)
    {
      drawSegments(gfx, 6, 0, b);
      drawSegments(gfx, 6, hud.getFillPercent() - b, b);
    }
    drawSegments(gfx, 1, b, tileSizes[1]);
    int type2X = b + tileSizes[1];
    drawSegments(gfx, 2, type2X, tileSizes[2] + a);
    int type3X = tileSizes[2] + a + type2X;
    drawSegments(gfx, 3, type3X, tileSizes[3]);
    int type4X = type3X + tileSizes[3];
    drawSegments(gfx, 4, type4X, tileSizes[4] + a);
    int type5X = type4X + (tileSizes[4] + a);
    drawSegments(gfx, 5, type5X, tileSizes[5]);
    // The left emblem takes its sprite frame from gameState.draws and the right one from
    // team2Data.height.
    AppData.drawSpriteRow(gfx, b + 1, 4, game.fontNormal.sprites[28], game.fontNormal.images[33], gameState.draws);
    AppData.drawSpriteRow(gfx, type5X + 1, 4, game.fontNormal.sprites[28], game.fontNormal.images[33], team2Data.height);
    gfx.setColor(Color2.rgb(214, 241, 255));
    gfx.drawString(team1Data.name, a / 2 + type2X + 43, 4.0F, 2);
    gfx.drawString(team2Data.name, a / 2 + type4X + 43, 4.0F, 2);
  }

  /**
   * Widens header pieces 2 and 4 by 30 pixels each once the GaugeBar width exceeds 240; at 240 or
   * less they keep their tile widths.
   */
  private static int extraWidth()
  {
    return GaugeBar.getInstance().getFillPercent() > 240 ? 30 : 0;
  }

  /**
   * Repaints the score digits in the header image only when they differ from game.cachedScoreLeft
   * and cachedScoreRight, drawing through screen.beginTarget and releasing it with endTarget. The
   * left digit is repainted when either score changes, so its font can switch between 31 while
   * ahead and 30 otherwise: at 2-1 it uses 31, and at 1-2 it is back to 30. The right digit is
   * repainted only when it changes.
   */
  private void drawScore()
  {
    Color2 gfx = screen.beginTarget(game.headerGraphics);
    // While pageTimer is 1 on page 0, the team names are also rewritten at the computeX positions.
    if ((pageIndex == 0) && (pageTimer == 1))
    {
      Area team1Data = game.teams[gameState.battleState.selected[0]];
      Area team2Data = game.teams[gameState.battleState.selected[1]];
      Color2 gfxHud = game.headerGraphics;
      if ((pageIndex == 0) || (pageIndex == 1))
      {
        gfxHud.setColor(Color2.rgb(214, 241, 255));
        int x1 = computeX(2);
        gfxHud.drawString(team1Data.name, x1, 4.0F, 2);
        int x2 = computeX(4);
        gfxHud.drawString(team2Data.name, x2, 4.0F, 2);
      }
    }
    int[] scores = gameState.battleState.score;
    if ((game.cachedScoreLeft != scores[0]) || (game.cachedScoreRight != scores[1]))
    {
      game.cachedScoreLeft = scores[0];
      // Each digit's area is first restored from image 32, so the previous digits are covered
      // before the new number is drawn.
      int x = GaugeBar.getInstance().getFillPercent() / 2 - 13;
      gfx.drawRegion(game.fontNormal.images[32], GaugeBar.getInstance().getFillPercent() / 2 - 21, 3.0F, 99, 3, 17, 16);
      if (scores[0] > scores[1]) {
        game.drawNumber(gfx, 31, (long)scores[0], x, 4, 2);
      } else {
        game.drawNumber(gfx, 30, (long)scores[0], x, 4, 2);
      }
    }
    if (game.cachedScoreRight != scores[1])
    {
      game.cachedScoreRight = scores[1];
      int x = GaugeBar.getInstance().getFillPercent() / 2 + 13;
      gfx.drawRegion(game.fontNormal.images[32], GaugeBar.getInstance().getFillPercent() / 2 + 4, 3.0F, 124, 3, 17, 16);
      game.drawNumber(gfx, 30, (long)scores[1], x, 4, 2);
    }
    screen.endTarget(gfx);
  }

  /**
   * Updates backSurface for the current camera. Mode 0 (camera unchanged) and mode 1 (moved) shift
   * the old image and repaint only the uncovered strips. Mode 2 clears the view and asks fieldMap
   * for a full redraw; it is chosen when viewDirty is set, or when the camera moved and scrollMode
   * is 0. It works in unscaled buffer sizes and puts screenWidth and screenHeight back before
   * returning.
   */
  private void drawBackground()
  {
    int mode = 0;
    if ((CameraController.lastCamPos.x == CameraController.cameraPos.x) && (CameraController.lastCamPos.y == CameraController.cameraPos.y))
    {
      mode = 0;
    }
    else
    {
      mode = 1;
      if (scrollMode == 0) {
        mode = 2;
      }
    }
    if (viewDirty)
    {
      viewDirty = false;
      mode = 2;
    }
    Color2 gfx = screen.beginTarget(backGraphics);
    int oldW = screenWidth;
    int oldH = screenHeight;
    screenWidth = calcScaleX();
    screenHeight = calcScaleY();
    CameraController.setViewport(screenX, screenY, screenWidth, screenHeight);
    gfx.clipRect((float)screenX, (float)screenY, (float)screenWidth, (float)screenHeight);
    ClipStack.push(screenX, screenY, screenWidth, screenHeight);
    game.refreshScene();
    if (mode != 2)
    {
      // shift the previous frame by the camera movement and redraw only the uncovered edges
      gfx.setColor(Color2.rgb(0, 0, 255));
      // Scroll example: if cameraPos.x grows by 5 and y by 3, then dx = -5 and dy = 3, the image
      // shifts 5 left and 3 down, edgeSizes becomes {3, 5, 0, 0}, and the top 3 rows and rightmost
      // 5 columns are repainted. lastCamPos is updated before the copy, so the same movement is
      // not applied again next frame.
      int dx = -((int)CameraController.cameraPos.x - (int)CameraController.lastCamPos.x);
      int dy = (int)CameraController.cameraPos.y - (int)CameraController.lastCamPos.y;
      CameraController.lastCamPos.x = CameraController.cameraPos.x;
      CameraController.lastCamPos.y = CameraController.cameraPos.y;
      gfx.copyArea(screenX, screenY, screenWidth, screenHeight, dx, dy);
      // The strips are zeroed first so that only this frame's movement is repainted; an axis with
      // no movement sets its opposite strip to 0.
      for (int i = 0; i < edgeSizes.length; i++) {
        edgeSizes[i] = 0;
      }
      if (dx > 0) {
        edgeSizes[3] = dx;
      } else {
        edgeSizes[1] = -dx;
      }
      if (dy > 0) {
        edgeSizes[0] = dy;
      } else {
        edgeSizes[2] = -dy;
      }
      int fillColor = Color2.rgb(128, 210, 255);
      if (edgeSizes[0] > 0)
      {
        gfx.setColor(fillColor);
        gfx.fillRect(0.0F, screenY, 240.0F, edgeSizes[0]);
      }
      if (edgeSizes[1] > 0)
      {
        gfx.setColor(fillColor);
        gfx.fillRect(screenWidth - edgeSizes[1], screenY, edgeSizes[1], screenHeight);
      }
      if (edgeSizes[2] > 0)
      {
        gfx.setColor(fillColor);
        gfx.fillRect(0.0F, screenY + screenHeight - edgeSizes[2], 240.0F, edgeSizes[2]);
      }
      if (edgeSizes[3] > 0)
      {
        gfx.setColor(fillColor);
        gfx.fillRect(screenX, screenY, edgeSizes[3], screenHeight);
      }
      // The strips are filled with a flat colour and their widths are passed to
      // fieldMap.drawOverlay in top, right, bottom, left order before the field is drawn over
      // everything.
      game.fieldMap.drawOverlay(edgeSizes);
    }
    else
    {
      gfx.setColor(Color2.rgb(0, 0, 255));
      gfx.fillRect(screenX, screenY, screenWidth, screenHeight);
      game.fieldMap.setFullRedraw(true);
      CameraController.lastCamPos.x = CameraController.cameraPos.x;
      CameraController.lastCamPos.y = CameraController.cameraPos.y;
    }
    game.drawField(gfx);
    ClipStack.pop();
    gfx.restoreClip();
    screen.endTarget(gfx);
    screenWidth = oldW;
    screenHeight = oldH;
  }
  
  /**
   * Smallest allowed zoom: 75 percent when the GaugeBar width exceeds 240, else 60; drawMatchView
   * sizes its buffers for 60, the smaller of the two.
   */
  private int getScreenOffset()
  {
    int w = GaugeBar.getInstance().getFillPercent();
    if (w > 240) {
      return 75;
    }
    return 60;
  }
  
  /**
   * Buffer width that fills the viewport at the current zoom: (width - screenX) * 100 / scale, for
   * example (240 - 0) * 100 / 120 = 200.
   */
  private int calcScaleX()
  {
    return (GaugeBar.getInstance().getFillPercent() - screenX) * 100 / scale;
  }
  
  /**
   * The same for height: a height of 240 gives (240 - 21) * 100 / 120 = 182 after integer
   * division.
   */
  private int calcScaleY()
  {
    return (GaugeBar.getInstance().getSecondPercent() - screenY) * 100 / scale;
  }
  
  /**
   * Only the upper 16 bits of key select the value: 131072 returns subPage, and 262144 returns
   * gameState.defenseCount on page 6 and subPageAlt elsewhere. Any other key goes to BaseForm with
   * the masked key.
   */
  @Override
  public final int getValue(int key, int val)
  {
    key &= 0xFFFF0000;
    switch (key)
    {
    case 131072: 
      return subPage;
    case 262144: 
      if (pageIndex == 6) {
        return gameState.defenseCount;
      }
      return subPageAlt;
    }
    return super.getValue(key, val);
  }
  
  /**
   * Returns a weighted score from the facility ranks, the away team's gauge and the starters'
   * average fitness. It fetches BattleBoard and AppData itself when they are null, so it can be
   * called before load has set them.
   */
  public final int computeProgress(boolean isHome)
  {
    int none = 0;
    if (gameState == null) {
      gameState = BattleBoard.getInstance();
    }
    if (game == null) {
      game = AppData.getInstance();
    }
    Area team2Data = game.teams[gameState.battleState.selected[1]];
    int playerTotalRating = 0;
    // reqRatio is the average fitness of roster entries 0 to 10, so the roster must hold at least
    // 11 players.
    for (int i = 0; i < 11; i++) {
      playerTotalRating = ((Player)gameState.roster.elementAt(i)).fitness + playerTotalRating;
    }
    int fundRate = Facility2.getRank(0);
    int scoutRate = Facility2.getRank(1);
    int trainRate = Facility2.getRank(2);
    int reqRatio = playerTotalRating / 11;
    
    // The away gauge counts only when isHome is true; otherwise that term is 0.
    int gainB = isHome ? team2Data.gauge : none;
    
    int loss = 0;
    // The fund rank is scaled by a factor that scoutRate raises over 0..1000, from 0.75 to 1.0 at
    // home with matchMode 0 and from 0.5 to 1.0 otherwise; at fund 100 and scout 0 that gives 75
    // or 50.
    if ((isHome) && (gameState.battleState.matchMode == 0)) {
      loss = (int)(Geometry.interpolate(scoutRate, 0.0F, 1000.0F, 0.75F, 1.0F, true) * fundRate);
    } else {
      loss = (int)(Geometry.interpolate(scoutRate, 0.0F, 1000.0F, 0.5F, 1.0F, true) * fundRate);
    }
    // The divisor is the float sum of the four weights (0.5 + 0.1 + 0.05 + 0.1), so the result is
    // their weighted average. Example: loss 75, train 50, gauge 200 and average fitness 60 give
    // (37.5 + 5 + 10 + 6) / 0.75 = 78.
    float progress = 
      loss * 0.5F + trainRate * 0.1F + 0.05F * gainB + reqRatio * 0.1F;
    return (int)(progress / 0.75000006F);
  }
  
  /**
   * Switches to a page and prepares it. It sets the status labels from transitionPairs, so the
   * page must be 0 to 21, resets pageTimer and runs that page's setup. Page 9 with no entries
   * calls setPage(14) and ends up there.
   */
  public final void setPage(int page)
  {
    if (transitionPairs[page] != null)
    {
      int[] pair = transitionPairs[page];
      setStatus(
        AppData.choiceLabels[pair[0]], 
        AppData.choiceLabels[pair[1]]);
    }
    pageIndex = page;
    pageTimer = 0;
    // Entering page 0 rebuilds the pieces (true only when no pending row or column was given),
    // marks the view dirty and starts the music. mode ends up 2 or 3: it is 2 when phase 0 reports
    // Mission.isFinal(), or when phase 1's quest match has flag bit 2 and Stage.canAdvance();
    // otherwise it is 3.
    if (this.pageIndex == 0)
    {
      if ((pendingRow == -1) && (pendingCol == -1))
      {
        gameState.battleState.rebuildPieces(true);
      }
      else
      {
        gameState.battleState.rebuildPieces(false);
      }
      markDirty();
      
      int state = gameState.getPhase();
      int mode = 1;
      if (state == 0)
      {
        if (Mission.isFinal()) {
          mode = 2;
        } else {
          mode = 3;
        }
      }
      else if ((state == 1) && 
        (BitFlags.has(game.questMatches[gameState.lastIndex].flags, 2)) && 
        (Stage.canAdvance())) {
        mode = 2;
      }
      else {
        mode = 3;
      }
      game.playBgm(mode);
      
      started = false;
    }
    else if (this.pageIndex == 6)
    {
      // Page 6 lists every formation at level 1 as a candidate and preselects the heroIndex
      // formation when it is among them. It then clears countsA and sets up gameState's screen
      // state and action arguments before play.
      if (gameState.candidateList.size() > 0) {
        gameState.candidateList.removeAllElements();
      }
      for (int i = 0; i < game.formations.length; i++) {
        if (game.formations[i].level == 1) {
          gameState.candidateList.addElement(game.formations[i]);
        }
      }
      Policy as = game.formations[gameState.heroIndex];
      int idx = gameState.candidateList.indexOf(as);
      if (idx != -1) {
        gameState.actionArgs[1] = idx;
      }
      for (int i = 0; i < countsA.length; i++) {
        countsA[i] = 0;
      }
      gameState.setScreenState(0, true);
      gameState.actionArgs[0] = 1;
      game.playBgm(1);
      
      Area h = game.teams[gameState.battleState.selected[1]];
      gameState.copyOffsets(h.shares, h.shares);
      
      setStatus(AppData.choiceLabels[0], AppData.choiceLabels[0]);
    }
    else if (this.pageIndex == 7)
    {
      // Page 7 restarts scoutCount, the clock for the panel thresholds, and forces a full redraw
      // for the camera pan.
      scoutCount = 0;
      markDirty();
    }
    else if (this.pageIndex == 9)
    {
      // Page 9 rebuilds Skill.pendingEntries and goes straight to page 14 when there are none.
      // Otherwise the current funding of ranks 0, 1 and 2 becomes the base, and values[0..2] of
      // the first entry become the first deltas.
      if (Skill.pendingEntries.size() > 0) {
        Skill.pendingEntries.removeAllElements();
      }
      phaseTick = 0;
      phaseIndex = 0;
      Skill.refreshEntries();
      if (Skill.pendingEntries.size() == 0)
      {
        setPage(14);
      }
      else
      {
        phaseBaseA = Facility2.getFunds(0);
        phaseBaseB = Facility2.getFunds(1);
        phaseBaseC = Facility2.getFunds(2);
        Object[] b = (Object[])Skill.pendingEntries.elementAt(0);
        int[] c = (int[])b[2];
        phaseStepA = c[0];
        phaseStepB = c[1];
        phaseStepC = c[2];
      }
    }
    else if (this.pageIndex == 10)
    {
      // Row 0 is flags * resultCounts[0] / 10000: flags 500 with a count of 20000 gives 1000.
      statValues[0][0] = (gameState.flags * 
        resultCounts[0] / 10000);
      statValues[0][1] = 0;
      statValues[1][0] = computeBonus();
      statValues[1][1] = 0;
      // Row 2 earns income only if some gameState.columns2 entry has a pageIndex equal to
      // Player2.defenseIndex. The loop stops at the first match and leaves hasGoods 0 when the
      // array ends, and the income is randomScore scaled by resultCounts[0] / 10000.
      int[] arrayOfInt1 = statValues[2];
      int i = 0;
      int hasGoods;
      while (true)
      {
        if (i >= gameState.columns2.length)
        {
          hasGoods = 0;
          break;
        }
        if (gameState.columns2[i].pageIndex == Player2.defenseIndex)
        {
          hasGoods = 1;
          break;
        }
        i++;
      }
      arrayOfInt1[0] = (hasGoods == 0 ? 0 : 
        (int)(
        game.tenants[Player2.defenseIndex]
        .randomScore() * 
        resultCounts[0] / 10000.0F));
      statValues[2][1] = 0;
      statValues[3][0] = computeBonusCount();
      statValues[3][1] = 0;
      statValues[4][0] = 0;
      int[] arrayOfInt2 = statValues[4];
      // Row 4 is an expense: the sum of effectiveLevel over the first 11 roster players.
      int payWage = 0;
      for (int j = 0; j < 11; j++) {
        payWage += ((Player)gameState.roster.elementAt(j)).effectiveLevel();
      }
      arrayOfInt2[1] = payWage;
      
      // The count-up restarts, and sponsorCount is taken now for the row 3 label.
      revenueTimer = 0;
      revenueDone = 0;
      pageToggle = 0;
      sponsorCount = computeRevenue();
    }
    else if (this.pageIndex == 14)
    {
      // Page 14 copies each roster player's fatigue and rest into shownLevel and shownExp. The
      // page animates these copies, and addTraining changes the real values at timeBreaks[3].
      for (int i = 0; i < gameState.roster.size(); i++)
      {
        Player player = (Player)gameState.roster.elementAt(i);
        player.shownLevel = player.fatigue;
        player.shownExp = player.rest;
        player.levelUpTimer = 0;
        player.levelUp = false;
      }
      Area h1 = game.teams[gameState.battleState.selected[0]];
      Area h2 = game.teams[gameState.battleState.selected[1]];
      // bonusStep maps the away gauge over 50..700 onto 150..2200 without clamping, then is
      // clamped to 150..5000. A draw halves it and a loss quarters it, so gauge 375 gives 1175, or
      // 587 for a draw and 293 for a loss.
      bonusStep = 
        Geometry.interpolate(h2.gauge, 
        50, 
        700, 
        150, 
        2200, 
        false);
      bonusStep = AppData.clamp(bonusStep, 150, 5000);
      if (gameState.battleState.score[0] == gameState.battleState.score[1]) {
        bonusStep /= 2;
      } else if (gameState.battleState.score[0] < gameState.battleState.score[1]) {
        bonusStep /= 4;
      }
      // bonusStep2 (0..15) and revenueLimit (5..15) use the same unclamped gauge mapping; gauge
      // 375 gives about 7 or 8, and 10.
      bonusStep2 = 
        Geometry.interpolate(h2.gauge, 
        50, 
        700, 
        0, 15, 
        false);
      revenueLimit = 
        Geometry.interpolate(h2.gauge, 
        50, 700, 5, 15, 
        false);
      
      // min and max are the lowest and highest matchCount over the whole roster, and they bound
      // the points mapping below.
      int max = 0;
      int min = 2147483647;
      for (int i = 0; i < gameState.roster.size(); i++)
      {
        Player player = (Player)gameState.roster.elementAt(i);
        if (min > player.matchCount) {
          min = player.matchCount;
        }
        if (max < player.matchCount) {
          max = player.matchCount;
        }
      }
      gameState.roster.size();
      // base starts at 100 for a win, 80 for a draw and 60 for a loss, and offset maps team 1's
      // gauge minus team 2's from +100 to -100 onto 80..120, so a higher team 1 gauge lowers it.
      // The two are averaged and Geometry.randomIndex(10) - 5 is added: a win between equal gauges
      // gives 50 + 50 plus that term.
      int base = 100 - (
        gameState.battleState.score[0] > 
        gameState.battleState.score[1] ? 0 : gameState.battleState.score[0] == 
        gameState.battleState.score[1] ? 1 : 2) * 20;
      int offset = Geometry.interpolate(
        h1.gauge - h2.gauge, 
        100, 
        -100, 
        80, 
        120, true);
      base = base / 2 + offset / 2 + 
        Geometry.randomIndex(10) - 5;
      
      // Each player's points map matchCount from min..max onto rangeSize..hi. With base 100, hi is
      // 100 and rangeSize is 30, so the player with the fewest matches gets 30 and the one with
      // the most gets 100.
      int hi = Geometry.interpolate(base, 0, 100, 0, 
        100, true);
      int rangeSize = Geometry.interpolate(base, 0, 100, 
        0, 30, true);
      for (int i = 0; i < gameState.roster.size(); i++)
      {
        Player player = (Player)gameState.roster.elementAt(i);
        player.points = Geometry.interpolate(
          player.matchCount, 
          min, 
          max, 
          rangeSize, 
          hi, true);
      }
    }
    else if (this.pageIndex == 16)
    {
      // Page 16 has the training entry at gameState.depth pick an outcome for each of the 11
      // starters.
      Training ts = game.supervisors[gameState.depth];
      for (int i = 0; i < 11; i++)
      {
        ts.pickOutcome((Player)gameState.roster.elementAt(i));
      }
    }
  }

  /**
   * Draws one frame. It refreshes the viewport from the GaugeBar size, pulls scale back into range
   * and draws the match view for pages other than 4 to 8, then the current page's own layer. Pages
   * 9 to 16 are drawn in a 240 by 240 frame centred by translating gfx, and the translation is
   * undone at the end.
   */
  @Override
  public final void draw2(Color2 gfx)
  {
    screenWidth = GaugeBar.getInstance().getFillPercent() - screenX;
    screenHeight = GaugeBar.getInstance().getSecondPercent() - screenY;
    // A change of screen width can leave scale below the new minimum: at 60 with a width over 240
    // it is raised to 75.
    int clamped = AppData.clamp(scale, getScreenOffset(), 240);
    if (clamped != scale) {
      updateScale(clamped);
    }
    GaugeBar hud = GaugeBar.getInstance();
    CameraController.setViewport(screenX, screenY, screenWidth, screenHeight);
    // Pages 6, 7 and 8 draw their own pitch variants below, and pages 4 and 5 draw no pitch at
    // all.
    if ((pageIndex != 7) && (pageIndex != 8) && (pageIndex != 6) && (pageIndex != 4) && (pageIndex != 5)) {
      drawMatchView(gfx);
    }
    int savedX = gfx.getTranslateX();
    int savedY = gfx.getTranslateY();
    if ((pageIndex == 9) || (pageIndex == 10) || (pageIndex == 11) || (pageIndex == 12) || (pageIndex == 13) || (pageIndex == 14) || (pageIndex == 15) || (pageIndex == 16))
    {
      // Centring offset for the 240 by 240 layout: on a 320 by 240 screen gfx moves 40 right and 0
      // down.
      gfx.translate((hud.getFillPercent() - 240) / 2, (hud.getSecondPercent() - 240) / 2);
      ClubScreen.drawBackdrop(gfx);
    }
    if (pageIndex == 0)
    {
      // The pitch touch area has type 17. While hud.isFocused(17, 0) it becomes a 2000-pixel
      // square around the origin with source size 40; otherwise it matches the viewport.
      if (hud.isFocused(17, 0))
      {
        SpriteSource source = SpriteSource.get();
        source.size = 40;
        GaugeBar.newSprite(gfx, 17, -1000, -1000, 2000, 2000, 0, source);
      }
      else
      {
        GaugeBar.newSprite(gfx, 17, screenX, screenY, screenWidth, screenHeight, 0, SpriteSource.get());
      }
      // While tacticTimer runs, the tactic panel with labelNames[tacticIndex] slides by the
      // SCORE_DELAYS mapping; otherwise a touch sprite covers the top-right 120 by 60 corner.
      if (tacticTimer > 0)
      {
        int slide = Geometry.interpolate(SCORE_DELAYS[1] - tacticTimer, SCORE_DELAYS[0], SCORE_DELAYS[1], 0, 110, true);
        gfx.drawImage(game.fontNormal.images[91], hud.getFillPercent() - 103 + slide, 22.0F);
        GaugeBar.placeItemAt(gfx, hud.getFillPercent() - 99 + slide, 33, game.fontNormal.sprites[24], 0, 16);
        GaugeBar.placeItemAt(gfx, hud.getFillPercent() - 9 + slide, 33, game.fontNormal.sprites[24], 1, 18);
        gfx.setColor(Color2.rgb(245, 255, 139));
        gfx.drawString(labelNames[tacticIndex], hud.getFillPercent() - 52 + slide, 27.0F, 2);
      }
      else
      {
        GaugeBar.newSprite(gfx, 2, hud.getFillPercent() - 120, 0, 120, 60, 65554);
      }
      if (focusUnit != null)
      {
        int left = screen.getOffsetX();
        // Full morale (10000) in phase 0 shows a prompt that moves by one pixel every 5 ticks of
        // focusUnit.timer, and the lower half of the screen becomes a touch area with key 131072.
        if ((game.athletes[focusUnit.playerId].morale2 == 10000) && (gameState.battleState.phase == 0))
        {
          gfx.drawImage(game.fontNormal.images[55], left + 2, screenY + screenHeight - 29 - focusUnit.timer % 10 / 5);
          AppData.drawSpriteRow(gfx, left + 87, screenY + screenHeight - 23, game.fontNormal.sprites[49], game.fontNormal.images[53], 0);
          if (focusUnit.timer % 10 / 5 == 1) {
            AppData.drawSpriteRow(gfx, left + 94, screenY + screenHeight - 17, game.fontNormal.sprites[49], game.fontNormal.images[53], 1);
          }
          GaugeBar.newSprite(gfx, 2, 0, hud.getSecondPercent() / 2, hud.getFillPercent(), hud.getSecondPercent() / 2, 131072);
        }
      }
      // For the first 50 ticks of page 0 a banner is shown, using frame 0 or 1 depending on
      // secondHalf.
      if (pageTimer < 50)
      {
        if (!gameState.battleState.secondHalf) {
          AppData.drawSpriteRow(gfx, 77, 21, game.fontNormal.sprites[105], game.fontNormal.images[189], 0);
        } else {
          AppData.drawSpriteRow(gfx, 77, 21, game.fontNormal.sprites[105], game.fontNormal.images[189], 1);
        }
      }
      // In phase 8 the touch areas are replaced by the status bar.
      if (gameState.battleState.phase == 8) {
        GaugeBar.getInstance().recycle();
        GaugeBar.newStatusBar();
      }
    }
    else if (pageIndex == 1)
    {
      drawScoreboard(gfx);
    }
    else if (pageIndex == 6)
    {
      // Page 6 repeats drawMatchView's buffer, header and pitch steps without the districts,
      // players or focus panel, then draws gameState's own layer and panel in the centred frame.
      // Its clock sits one pixel higher than on page 0.
      int bufW = hud.getFillPercent() * 100 / 60 + 1;
      int bufH = hud.getSecondPercent() * 100 / 60 + 1;
      if ((bufferSurface == null) || (bufferSurface.getWidth() != bufW) || (bufferSurface.getHeight() != bufH))
      {
        if (bufferSurface != null)
        {
          bufferGraphics.dispose();
          bufferSurface.dispose();
          backGraphics.dispose();
          backSurface.dispose();
        }
        bufferSurface = Gauge.create(bufW, bufH, false);
        bufferGraphics = bufferSurface.getGraphics();
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.fillRect(0.0F, 0.0F, bufW, bufH);
        backSurface = Gauge.create(bufW, bufH, false);
        backGraphics = backSurface.getGraphics();
        backGraphics.setColor(0, 0, 0);
        backGraphics.fillRect(0.0F, 0.0F, bufW, bufH);
        markDirty();
      }
      if (hud.getFillPercent() != game.headerImage.getWidth()) {
        drawHud();
      }
      drawScore();
      gfx.drawRegion(game.headerImage, 0.0F, 0.0F, 0, 0, game.headerImage.getWidth(), screenY);
      // Unlike pages 0, 7 and 8, this page draws the scoreboard every frame.
      started = true;
      drawScoreboard(gfx);
      int oldWidth = screenWidth;
      int oldHeight = screenHeight;
      Color2 target = gfx;
      try
      {
        target = screen.beginTarget(bufferGraphics);
        screenWidth = calcScaleX();
        screenHeight = calcScaleY();
        drawBackground();
        target.copyImage(backSurface, screenX, screenY, screenX, screenY, screenWidth, screenHeight);
        target.setClip((float)screenX, (float)screenY, (float)screenWidth, (float)screenHeight);
        ClipStack.push(screenX, screenY, screenWidth, screenHeight);
        game.refreshScene();
        game.fieldMap.setFullRedraw(false);
        game.drawField(target);
        ClipStack.pop();
        target.resetClip();
      }
      finally
      {
        screen.endTarget(target);
        screenWidth = oldWidth;
        screenHeight = oldHeight;
        CameraController.setViewport(screenX, screenY, screenWidth, screenHeight);
        gfx.drawImage(bufferSurface, screenX, screenY, screenWidth, screenHeight, screenX, screenY, calcScaleX(), calcScaleY());
      }
      gfx.drawRegion(game.fontNormal.images[32], 0.0F, 20.0F, 0, 20, 81, 13);
      if (!gameState.battleState.secondHalf) {
        AppData.drawSpriteRow(gfx, 4, 20, game.fontNormal.sprites[48], game.fontNormal.images[52], 0);
      } else {
        AppData.drawSpriteRow(gfx, 4, 20, game.fontNormal.sprites[48], game.fontNormal.images[52], 1);
      }
      int clock = (int)gameState.battleState.clock;
      game.drawNumber(gfx, 29, (long)(clock / 60), 41, 21, 4);
      AppData.drawSpriteRow(gfx, 41, 21, game.fontNormal.sprites[29], game.fontNormal.images[101], 10);
      game.drawNumber(gfx, 29, (long)(clock % 60 / 10), 54, 21, 4);
      game.drawNumber(gfx, 29, (long)(clock % 60 % 10), 62, 21, 4);
      gfx.translate((hud.getFillPercent() - 240) / 2, (hud.getSecondPercent() - 240) / 2);
      gameState.draw(gfx, true);
      gameState.drawPanel(gfx, true);
      gfx.translate(savedX, savedY);
    }
    else if ((pageIndex == 7) || (pageIndex == 8))
    {
      // Pages 7 and 8 draw the pitch as page 6 does, then a 174 by 72 panel at the bottom centre
      // comparing resultCounts[0] and resultCounts[1], staged by scoutCount against
      // stageThresholds.
      int bufW = hud.getFillPercent() * 100 / 60 + 1;
      int bufH = hud.getSecondPercent() * 100 / 60 + 1;
      if ((bufferSurface == null) || (bufferSurface.getWidth() != bufW) || (bufferSurface.getHeight() != bufH))
      {
        if (bufferSurface != null)
        {
          bufferGraphics.dispose();
          bufferSurface.dispose();
          backGraphics.dispose();
          backSurface.dispose();
        }
        bufferSurface = Gauge.create(bufW, bufH, false);
        bufferGraphics = bufferSurface.getGraphics();
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.fillRect(0.0F, 0.0F, bufW, bufH);
        backSurface = Gauge.create(bufW, bufH, false);
        backGraphics = backSurface.getGraphics();
        backGraphics.setColor(0, 0, 0);
        backGraphics.fillRect(0.0F, 0.0F, bufW, bufH);
        markDirty();
      }
      if (hud.getFillPercent() != game.headerImage.getWidth()) {
        drawHud();
      }
      drawScore();
      gfx.drawRegion(game.headerImage, 0.0F, 0.0F, 0, 0, game.headerImage.getWidth(), screenY);
      if (!started)
      {
        started = true;
        drawScoreboard(gfx);
      }
      int oldWidth = screenWidth;
      int oldHeight = screenHeight;
      Color2 target = gfx;
      try
      {
        target = screen.beginTarget(bufferGraphics);
        screenWidth = calcScaleX();
        screenHeight = calcScaleY();
        drawBackground();
        target.copyImage(backSurface, screenX, screenY, screenX, screenY, screenWidth, screenHeight);
        target.setClip((float)screenX, (float)screenY, (float)screenWidth, (float)screenHeight);
        ClipStack.push(screenX, screenY, screenWidth, screenHeight);
        game.refreshScene();
        game.fieldMap.setFullRedraw(false);
        game.drawField(target);
        ClipStack.pop();
        target.resetClip();
      }
      finally
      {
        screen.endTarget(target);
        screenWidth = oldWidth;
        screenHeight = oldHeight;
        CameraController.setViewport(screenX, screenY, screenWidth, screenHeight);
        gfx.drawImage(bufferSurface, screenX, screenY, screenWidth, screenHeight, screenX, screenY, calcScaleX(), calcScaleY());
      }
      gfx.drawRegion(game.fontNormal.images[32], 0.0F, 20.0F, 0, 20, 81, 13);
      if (!gameState.battleState.secondHalf) {
        AppData.drawSpriteRow(gfx, 4, 20, game.fontNormal.sprites[48], game.fontNormal.images[52], 0);
      } else {
        AppData.drawSpriteRow(gfx, 4, 20, game.fontNormal.sprites[48], game.fontNormal.images[52], 1);
      }
      int clock = (int)gameState.battleState.clock;
      game.drawNumber(gfx, 29, (long)(clock / 60), 41, 21, 4);
      AppData.drawSpriteRow(gfx, 41, 21, game.fontNormal.sprites[29], game.fontNormal.images[101], 10);
      game.drawNumber(gfx, 29, (long)(clock % 60 / 10), 54, 21, 4);
      game.drawNumber(gfx, 29, (long)(clock % 60 % 10), 62, 21, 4);
      GaugeBar panel = GaugeBar.getInstance();
      int panelX = panel.getFillPercent() / 2 - 87;
      int panelY = panel.getSecondPercent() - 78;
      gfx.setColor(Color2.rgb(46, 168, 59));
      gfx.fillRect(panelX, panelY, 174.0F, 72.0F);
      Area team1Data = game.teams[gameState.battleState.selected[0]];
      Area team2Data = game.teams[gameState.battleState.selected[1]];
      game.homeForm.drawOption(gfx, 39, panel.getFillPercent() / 2);
      gfx.drawRegion(game.fontNormal.images[159], panelX + 5 - 1, panelY + 3 - 1, 0, 0, 166, 12);
      if (scoutCount < stageThresholds[2])
      {
        gfx.drawRegion(game.fontNormal.images[159], panelX + 5, panelY + 3, 1, 12, 82, 10);
      }
      else
      {
        // From scoutCount 95 the bar grows from its halfway 82 pixels to the home share of 164:
        // 30000 against 10000 gives a share of 123, reached at scoutCount 115.
        int share = Geometry.interpolate(resultCounts[0], 0, resultCounts[0] + resultCounts[1], 0, 164, true);
        int barW = Geometry.interpolate(scoutCount, stageThresholds[2], stageThresholds[3], 82, share, true);
        gfx.drawRegion(game.fontNormal.images[159], panelX + 5, panelY + 3, 1, 12, barW, 10);
      }
      gfx.setColor(Color2.rgb(251, 251, 97));
      gfx.drawStringOutlined("\u89b3\u5ba2\u6570", panel.getFillPercent() / 2, panelY + 17, 2);
      gfx.drawImage(game.fontNormal.images[161], panel.getFillPercent() / 2 + 50, panelY + 15);
      // The home figures animate with pageTimer and the away figures with scoutCount, switching
      // frame every 5 ticks. They animate only from stageThresholds[1] on, and only for a side
      // with at least as many as the other, so a tie animates both.
      int homeFrame = pageTimer % 10 / 5;
      if ((scoutCount < stageThresholds[1]) || (resultCounts[0] < resultCounts[1])) {
        homeFrame = 0;
      }
      for (int i = 0; i < 2; i++)
      {
        if (homeFrame == 0) {
          gameState.setCameraDefault(0, team1Data.height, team1Data.bonuses[i], homeFrame, 1);
        } else {
          gameState.setCameraDefault(4, team1Data.height, team1Data.bonuses[i], 0, 1);
        }
        gameState.drawUnit(gfx, panel.getFillPercent() / 2 - 54 + i * 20, panelY + 52);
      }
      int awayFrame = scoutCount % 10 / 5;
      if ((scoutCount < stageThresholds[1]) || (resultCounts[1] < resultCounts[0])) {
        awayFrame = 0;
      }
      for (int i = 0; i < 2; i++)
      {
        if (awayFrame == 0) {
          gameState.setCameraDefault(0, team2Data.height, team2Data.bonuses[i], awayFrame, 2);
        } else {
          gameState.setCameraDefault(4, team2Data.height, team2Data.bonuses[i], 0, 2);
        }
        gameState.drawUnit(gfx, panel.getFillPercent() / 2 + 23 + i * 20, panelY + 52);
      }
      if ((scoutCount >= stageThresholds[1]) && (resultCounts[0] >= resultCounts[1])) {
        gfx.drawImage(game.fontNormal.images[160], panel.getFillPercent() / 2 - 66, panelY + 20);
      }
      int numberY = panelY + 58;
      // Below 20 both sides show a placeholder sprite, from 20 to 65 random numbers up to a
      // million, and after that the real counts, each followed by a unit sprite from 20 on.
      if (scoutCount < stageThresholds[0])
      {
        AppData.drawSpriteRow(gfx, panel.getFillPercent() / 2 - 45, numberY, game.fontNormal.sprites[78], game.fontNormal.images[105], 15);
        AppData.drawSpriteRow(gfx, panel.getFillPercent() / 2 + 41, numberY, game.fontNormal.sprites[78], game.fontNormal.images[105], 15);
      }
      else if (scoutCount < stageThresholds[1])
      {
        // spinning digits before the real attendance is shown
        int homeRoll = Geometry.randomIndex(1000000);
        int homeX = panel.getFillPercent() / 2 - 8;
        game.drawNumberAligned(gfx, 78, homeRoll, homeX - 12, numberY, 0, 4);
        int awayRoll = Geometry.randomIndex(1000000);
        int awayX = panel.getFillPercent() / 2 + 74;
        game.drawNumberAligned(gfx, 78, awayRoll, awayX - 12, numberY, 0, 4);
      }
      else
      {
        int homeX = panel.getFillPercent() / 2 - 8;
        game.drawNumberAligned(gfx, 78, resultCounts[0], homeX - 12, numberY, 0, 4);
        int awayX = panel.getFillPercent() / 2 + 74;
        game.drawNumberAligned(gfx, 78, resultCounts[1], awayX - 12, numberY, 0, 4);
      }
      if (scoutCount >= stageThresholds[0])
      {
        int homeX = panel.getFillPercent() / 2 - 8;
        gfx.setColor(ClubScreen.textColor);
        AppData.drawSpriteRow(gfx, homeX - 11, numberY, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
        int awayX = panel.getFillPercent() / 2 + 74;
        gfx.setColor(ClubScreen.textColor);
        AppData.drawSpriteRow(gfx, awayX - 11, numberY, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
      }
      // Page 8 darkens the area below the header as alpha maps pageTimer 0..17 onto 0..255, so the
      // area is fully dark from tick 17 until page 6 takes over at 25.
      if (pageIndex == 8)
      {
        int timer = pageTimer;
        int alpha = Geometry.interpolate(pageTimer, 0, 17, 0, 255, true);
        if ((alpha >= 0) && (timer >= 0))
        {
          int top = screenY - 3;
          gfx.setColor(Color2.rgba(0, 0, 0, alpha));
          gfx.fillRect(0.0F, top, hud.getFillPercent(), hud.getSecondPercent() - top);
          gfx.setColor(Color2.rgb(0, 0, 0));
        }
      }
      GaugeBar.newGauge(SpriteSource.get(2));
    }
    else if (pageIndex == 9)
    {
      // Page 9 shows the current entry of Skill.pendingEntries. An entry is an Object[6]: title,
      // title width, int[] values, kind, int[] ids and flag. values[0..2] are the funding deltas,
      // values[3] the figure count and values[4] the animation.
      if (phaseIndex < Skill.pendingEntries.size())
      {
        Object[] entry = (Object[])Skill.pendingEntries.elementAt(phaseIndex);
        String title = (String)entry[0];
        int titleWidth = (Integer)entry[1];
        int[] values = (int[])entry[2];
        int kind = (Integer)entry[3];
        int[] ids = (int[])entry[4];
        int flag = (Integer)entry[5];
        gfx.setColor(Color2.rgba(162, 204, 153, 128));
        gfx.fillRect(5.0F, 34.0F, 231.0F, 199.0F);
        gfx.setColor(Color2.rgba(106, 129, 78, 128));
        gfx.drawRect(7.0F, 36.0F, 226.0F, 194.0F);
        gfx.setColor(Color2.rgba(108, 158, 107, 128));
        gfx.fillRect(8.0F, 37.0F, 225.0F, 193.0F);
        gfx.setColor(Color2.rgba(178, 236, 179, 128));
        gfx.fillRect(10.0F, 94.0F, 220.0F, 80.0F);
        gfx.setColor(Color2.rgb(0, 0, 0));
        for (int i = 0; i < 3; i++) {
          StageController.drawGauge(gfx, i * 17 + 40, i % 2, 120);
        }
        for (int i = 0; i < 3; i++) {
          StageController.drawGauge(gfx, i * 17 + 176, 1 - i % 2, 120);
        }
        Area team1Data = game.teams[gameState.battleState.selected[0]];
        Area team2Data = game.teams[gameState.battleState.selected[1]];
        gfx.setColor(Color2.rgb(255, 255, 255));
        gfx.drawString("\u8a66\u5408\u30dc\u30fc\u30ca\u30b9", 120.0F, 43.0F, 2);
        gfx.drawString(team1Data.name, 60.0F, 60.0F, 2);
        gfx.drawString(team2Data.name, 180.0F, 60.0F, 2);
        game.drawNumber(gfx, 30, (long)gameState.battleState.score[0], 60, 77, 2);
        game.drawNumber(gfx, 30, (long)gameState.battleState.score[1], 180, 77, 2);
        AppData.drawSpriteRow(gfx, 116, 77, game.fontNormal.sprites[35], game.fontNormal.images[103], 15);
        gfx.setColor(Color2.rgb(223, 223, 220));
        gfx.drawRect(120 - titleWidth / 2, 97.0F, titleWidth - 1, 19.0F);
        gfx.setColor(Color2.rgb(153, 152, 145));
        gfx.drawRect(120 - titleWidth / 2 + 1, 98.0F, titleWidth - 1 - 2, 17.0F);
        gfx.setColor(Color2.rgb(224, 255, 255));
        gfx.fillRect(120 - titleWidth / 2 + 2, 99.0F, titleWidth - 1 - 3, 16.0F);
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString(title, 120.0F, 101.0F, 2);
        if (flag == 1) {
          gfx.drawImage(game.fontNormal.images[177], 88.0F, 119.0F);
        }
        gfx.clipRect(14.0F, 84.0F, 211.0F, 94.0F);
        int count = values[3];
        // Figures are 14 pixels wide, with a gap that shrinks from 5 at 3 figures to 1 at 7, so 3
        // figures span 3 * 14 + 2 * 5 = 52 pixels.
        int gap = Geometry.interpolate(count, 3, 7, 5, 1, true);
        int rowWidth = count * 14 + (count - 1) * gap;
        int offsetY;
        int frame;
        int motion;
        int spriteY;
        int centerX;
        if (phaseTick < phaseTimes[0])
        {
          // Walking in, the row's centre moves from 7 - rowWidth / 2, left of the frame, to 120
          // over the first 30 ticks, cycling 4 frames every 4 ticks; walking out, it moves to
          // rowWidth / 2 + 232.
          centerX = Geometry.interpolate(phaseTick, 0, phaseTimes[0], 7 - rowWidth / 2, 120, true);
          frame = phaseTick % 16 / 4;
          offsetY = 0;
          motion = 10;
          spriteY = 163;
        }
        else if (phaseTick < phaseTimes[1])
        {
          offsetY = 0;
          frame = 0;
          motion = 0;
          spriteY = 163;
          centerX = 120;
        }
        else if (phaseTick < phaseTimes[2])
        {
          int anim = values[4];
          if (anim == 0)
          {
            int t = (phaseTick - phaseTimes[1]) % 20 - 3;
            float velocity = Geometry.stepOffset(-10.0F, 7);
            spriteY = (int)((t + 1) * (Geometry.decayFactor(-10.0F, 7) * t) / 2.0F + (velocity * t + 163.0F));
            if (spriteY > 163) {
              spriteY = 163;
            }
            offsetY = 0;
            frame = 0;
            motion = spriteY < 163 ? 3 : 0;
            centerX = 120;
          }
          else if (anim == 1)
          {
            offsetY = -1;
            centerX = 120;
            frame = 0;
            motion = 11;
            spriteY = 163;
          }
          else if (anim == 2)
          {
            // Animation 2 cycles frames 0, 1 and 2 by the Unit.ANIM_FRAMES thresholds, modulo the
            // last threshold.
            int t = (phaseTick - phaseTimes[1]) % Unit.ANIM_FRAMES[Unit.ANIM_FRAMES.length - 1];
            if (t < Unit.ANIM_FRAMES[0])
            {
              offsetY = 0;
              frame = 0;
              motion = 1;
              spriteY = 163;
              centerX = 120;
            }
            else if (t < Unit.ANIM_FRAMES[1])
            {
              offsetY = 0;
              frame = 1;
              motion = 1;
              spriteY = 163;
              centerX = 120;
            }
            else if (t < Unit.ANIM_FRAMES[2])
            {
              offsetY = 0;
              frame = 2;
              motion = 1;
              spriteY = 163;
              centerX = 120;
            }
            else
            {
              offsetY = 0;
              frame = 0;
              motion = 1;
              spriteY = 163;
              centerX = 120;
            }
          }
          else
          {
            offsetY = 0;
            frame = 0;
            centerX = 120;
            spriteY = 0;
            motion = 0;
          }
        }
        else if (phaseTick < phaseTimes[3])
        {
          offsetY = 0;
          frame = 0;
          motion = 0;
          spriteY = 163;
          centerX = 120;
        }
        else if (phaseTick < phaseTimes[4])
        {
          centerX = Geometry.interpolate(phaseTick, phaseTimes[3], phaseTimes[4], 120, rowWidth / 2 + 232, true);
          frame = phaseTick % 16 / 4;
          offsetY = 0;
          motion = 10;
          spriteY = 163;
        }
        else
        {
          offsetY = 0;
          frame = 0;
          centerX = 0;
          spriteY = 0;
          motion = 0;
        }
        int face = 0;
        int palette = 0;
        // Kinds 0 and 1 draw the athletes listed in ids with gameState.draws as palette. Kind 2
        // draws every figure with the supervisor's minLevel and maxLevel as face and palette,
        // mapping motion 10 to pose 0 and 3 to 16. Other kinds use face and palette 0.
        for (int i = 0; i < count; i++)
        {
          int pose;
          if ((kind != 0) && (kind != 1))
          {
            if (kind == 2)
            {
              Training training = game.supervisors[gameState.depth];
              face = training.minLevel;
              palette = training.maxLevel;
              if (motion == 10) {
                pose = 0;
              } else if (motion == 3) {
                pose = 16;
              } else {
                pose = motion;
              }
            }
            else
            {
              pose = motion;
            }
          }
          else
          {
            face = game.athletes[ids[i]].number;
            palette = gameState.draws;
            pose = motion;
          }
          AppData.drawSpriteRow(gfx, centerX - rowWidth / 2 + 7 + (gap + 14) * i - 1, offsetY + 164, game.fontNormal.sprites[0], game.fontNormal.images[2], 
            4);
          gameState.setCameraDefault(pose, palette, face, frame, 1);
          gameState.drawUnit(gfx, centerX - rowWidth / 2 + 7 + (gap + 14) * i, spriteY);
        }
        gfx.restoreClip();
        gfx.setColor(ClubScreen.textColor);
        for (int i = 0; i < Facility2.tierNames.length; i++)
        {
          int rowY = i * 17 + 178;
          gfx.setColor(Color2.rgb(255, 255, 255));
          if (!ArrayUtil.isCompact()) {
            gfx.drawString(Facility2.labels[i], 36.0F, rowY + 2);
          } else {
            gfx.drawString(Facility2.labels[i], 24.0F, rowY + 2);
          }
          gfx.setColor(Color2.rgb(37, 193, 173));
          gfx.fillRect(82.0F, rowY, 87.0F, 14.0F);
          // Each tier shows its scaled value before the entry until tick 70, counts to the value
          // after it between 70 and 85, then holds that value: with before 40 and after 50, tick
          // 77 shows about 45.
          int after;
          int before;
          if (i == 0)
          {
            before = Facility2.scaleFunding(phaseBaseA, 0);
            after = Facility2.scaleFunding(phaseBaseA + phaseStepA, 0);
            int shown;
            if (phaseTick < phaseTimes[0] + phaseSteps[1]) {
              shown = before;
            } else if ((phaseTick >= phaseTimes[0] + phaseSteps[1]) && (phaseTick < phaseTimes[0] + phaseSteps[2])) {
              shown = Geometry.interpolate(phaseTick - phaseTimes[0], phaseSteps[1], phaseSteps[2], before, after, true);
            } else {
              shown = after;
            }
            if (ArrayUtil.isPrimaryLayout())
            {
              game.drawNumberAligned(gfx, 78, shown, 153, rowY + 2, 0, 4);
              AppData.drawSpriteRow(gfx, 156, rowY + 3, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
            }
            else
            {
              game.drawNumberAligned(gfx, 78, shown, 163, rowY + 2, 0, 4);
              AppData.drawSpriteRow(gfx, 166, rowY + 3, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
            }
          }
          else if (i == 1)
          {
            before = Facility2.scaleFunding(phaseBaseB, 1);
            after = Facility2.scaleFunding(phaseBaseB + phaseStepB, 1);
            int shown;
            if (phaseTick < phaseTimes[0] + phaseSteps[1]) {
              shown = before;
            } else if ((phaseTick >= phaseTimes[0] + phaseSteps[1]) && (phaseTick < phaseTimes[0] + phaseSteps[2])) {
              shown = Geometry.interpolate(phaseTick - phaseTimes[0], phaseSteps[1], phaseSteps[2], before, after, true);
            } else {
              shown = after;
            }
            game.drawNumber(gfx, 78, (long)shown, 163, rowY + 2, 4);
            // Tier 1 also gets a bar in which its value over 0..100 maps onto 0..50 pixels.
            int barW = Geometry.interpolate(shown, 0, 100, 0, 50, true);
            gfx.drawRegion(game.fontNormal.images[129], 88.0F, rowY + 4 - 2, 0, 0, 52, 10);
            gfx.drawRegion(game.fontNormal.images[129], 89.0F, rowY + 5 - 2, 1, 10, barW, 8);
          }
          else if (i == 2)
          {
            before = Facility2.scaleFunding(phaseBaseC, 2);
            after = Facility2.scaleFunding(phaseBaseC + phaseStepC, 2);
            int shown;
            if (phaseTick < phaseTimes[0] + phaseSteps[1]) {
              shown = before;
            } else if ((phaseTick >= phaseTimes[0] + phaseSteps[1]) && (phaseTick < phaseTimes[0] + phaseSteps[2])) {
              shown = Geometry.interpolate(phaseTick - phaseTimes[0], phaseSteps[1], phaseSteps[2], before, after, true);
            } else {
              shown = after;
            }
            if (ArrayUtil.isPrimaryLayout()) {
              game.drawNumber(gfx, 78, (long)shown, 123, rowY + 2, 2);
            } else {
              game.drawNumber(gfx, 78, (long)shown, 163, rowY + 2, 4);
            }
          }
          else
          {
            before = 0;
            after = 0;
          }
          // Row i's change starts at tick 30 + 3 + 5 * i (33, 38 and 43), rises with the velocity
          // from stepOffset(-6, 6) and is clamped at the row baseline; from tick 55 it is drawn in
          // place.
          if (phaseTick >= phaseTimes[0])
          {
            int diff = after - before;
            if (diff != 0)
            {
              if (phaseTick < phaseTimes[0] + phaseSteps[0])
              {
                // the change pops up and falls back onto its row, one row after another
                int t = phaseTick - phaseTimes[0] - (phaseSteps[0] - (10 - i * 5) - 12);
                if (t >= 0)
                {
                  float velocity = Geometry.stepOffset(-6.0F, 6);
                  float gravity = Geometry.decayFactor(-6.0F, 6);
                  float start = velocity * t + (rowY + 2);
                  float accel = gravity * t;
                  t++;
                  int popY = (int)(t * accel / 2.0F + start);
                  if (popY >= rowY + 2) {
                    popY = rowY + 2;
                  }
                  ClubScreen.drawValue(gfx, 219, popY, diff);
                }
              }
              else
              {
                ClubScreen.drawValue(gfx, 219, rowY + 2, diff);
              }
            }
          }
        }
        // The touch areas are replaced by the status bar while an entry is shown.
        GaugeBar.getInstance().recycle();
        GaugeBar.newStatusBar();
      }
    }
    else if ((pageIndex == 10) || (pageIndex == 11))
    {
      // Pages 10 and 11 draw the revenue table: a centred header with resultCounts[0], five rows
      // counted up by revenueTimer against revenueSteps, and a running total. Row 4 is the only
      // expense row and uses BORDER_COLOR, and page 11 adds the single button.
      game.drawTitleWindow(gfx, 228, 204, "\u53ce\u652f\u60c5\u5831");
      game.drawFrame(gfx, 15, 55, POPUP_W, 201);
      TextMetrics font = gfx.getFont();
      String countText = "" + resultCounts[0];
      // The header is centred on an estimated width: label width + 10 + 8 pixels per digit + 10 +
      // 8, less 18 on compact layouts, so a count of 20000 gives label width + 68.
      int totalWidth = font.stringWidth("\u89b3\u5ba2\u6570") + 10 + countText.length() * 8 + 10 + 8;
      if (ArrayUtil.isCompactLayout()) {
        totalWidth -= 18;
      }
      gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
      gfx.drawString("\u89b3\u5ba2\u6570", 120 - totalWidth / 2, 51.0F);
      game.drawNumberAligned(gfx, 78, resultCounts[0], 120 - totalWidth / 2 + (font.stringWidth("\u89b3\u5ba2\u6570") + 10), 52, 0, 1);
      int numberX = 120 - totalWidth / 2 + 46;
      AppData.drawSpriteRow(gfx, countText.length() * 8 + 10 + numberX, 53, game.fontNormal.sprites[78], game.fontNormal.images[105], 18);
      gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
      gfx.drawString("\u9805\u76ee\u4e00\u89a7", 42.0F, 72.0F);
      gfx.drawString("\u53ce\u652f", 191.0F, 72.0F, 2);
      gfx.setColor(Color2.rgb(146, 184, 247));
      gfx.drawLine(20.0F, 86.0F, 218.0F, 86.0F);
      String[] labels = { "\u30c1\u30b1\u30c3\u30c8", "\u8cde\u91d1", 
        "\uff78\uff9e\uff6f\uff7d\uff9e\u8ca9\u58f2", 
        "\uff7d\uff8e\uff9f\uff9d\uff7b\uff70", "\u9078\u624b\u7d66\u6599" };
      for (int i = 0; i < 5; i++)
      {
        int rowY = i * 18 + 95;
        String label = localize(labels[i]);
        if (i == 3) {
          label = label + localizeWithInt("(<0>\u793e)", sponsorCount);
        }
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString(label, 20.0F, rowY);
        if (i == 0)
        {
          if (!ArrayUtil.isCompactLayout())
          {
            // Row 0 also shows gameState.flags: as a counter followed by a sprite on normal
            // layouts, or as flags / 100 after a sprite on compact ones.
            ClubScreen.drawCounter(gfx, rowY + 1, gameState.flags);
            AppData.drawSpriteRow(gfx, font.stringWidth("" + gameState.flags) * 8 / 6 + 8 + 5 + 71, rowY + 1, game.fontNormal.sprites[35], 
              game.fontNormal.images[103], 12);
          }
          else
          {
            AppData.drawSpriteRow(gfx, 71, rowY + 1, game.fontNormal.sprites[35], game.fontNormal.images[103], 16);
            game.drawNumberAligned(gfx, 35, gameState.flags / 100, 85, rowY + 1, 0, 1);
          }
        }
        if (i != 4)
        {
          gfx.setColor(Color2.rgb(199, 223, 148));
          gfx.drawLine(20.0F, rowY + 12 + 2, 218.0F, rowY + 12 + 2);
        }
        gfx.setColor(ClubScreen.textColor);
        if (i == 0)
        {
          // Row 0 counts up from 0 over ticks 0..22. Row i shows 0 before revenueSteps[i - 1],
          // counts during its own step, then holds its final value, so with statValues[2][0] at
          // 600, tick 55 shows about 300.
          if (revenueTimer < revenueSteps[i])
          {
            int shown = Geometry.interpolate(revenueTimer, 0, revenueSteps[i], 0, statValues[i][0], true);
            gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
            gfx.drawString(formatCurrency("\u4e07", (long)shown), 216.0F, rowY, 4);
          }
          else
          {
            gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
            gfx.drawString(formatCurrency("\u4e07", (long)statValues[i][0]), 216.0F, rowY, 4);
          }
        }
        else if (revenueTimer < revenueSteps[i - 1])
        {
          if (i == 4) {
            gfx.setColor(ClubScreen.BORDER_COLOR);
          } else {
            gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
          }
          gfx.drawString(formatCurrency("\u4e07", 0L), 216.0F, rowY, 4);
        }
        else if ((revenueTimer >= revenueSteps[i - 1]) && (revenueTimer < revenueSteps[i]))
        {
          int income = Geometry.interpolate(revenueTimer, revenueSteps[i - 1], revenueSteps[i], 0, statValues[i][0], true);
          int expense = Geometry.interpolate(revenueTimer, revenueSteps[i - 1], revenueSteps[i], 0, statValues[i][1], true);
          if (i == 4)
          {
            gfx.setColor(ClubScreen.BORDER_COLOR);
            gfx.drawString(formatCurrency("\u4e07", (long)expense), 216.0F, rowY, 4);
          }
          else
          {
            gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
            gfx.drawString(formatCurrency("\u4e07", (long)income), 216.0F, rowY, 4);
          }
        }
        else if (i == 4)
        {
          gfx.setColor(ClubScreen.BORDER_COLOR);
          gfx.drawString(formatCurrency("\u4e07", (long)statValues[i][1]), 216.0F, rowY, 4);
        }
        else
        {
          gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
          gfx.drawString(formatCurrency("\u4e07", (long)statValues[i][0]), 216.0F, rowY, 4);
        }
      }
      gfx.setColor(Color2.rgb(146, 184, 247));
      gfx.drawLine(20.0F, 185.0F, 218.0F, 185.0F);
      gfx.setColor(ClubScreen.textColor);
      gfx.drawString("\u5408\u8a08", 20.0F, 189.0F);
      // The total sums only finished rows: shownRows is the first i with revenueTimer below
      // revenueSteps[i], or the last index. At timer 50 that is 2, so rows 0 and 1 are summed
      // while row 2 is still counting, and from 110 on all five rows count.
      int shownRows = 0;
      for (int i = 0; i < revenueSteps.length; i++) {
        if ((revenueTimer < revenueSteps[i]) || (i == revenueSteps.length - 1))
        {
          shownRows = i;
          break;
        }
      }
      int total = 0;
      for (int i = 0; (i < shownRows) && (shownRows < statValues.length); i++) {
        total = total + statValues[i][0] - statValues[i][1];
      }
      // A negative total is drawn in BORDER_COLOR.
      if (total >= 0) {
        gfx.setColor(ClubScreen.COLOR_HIGHLIGHT);
      } else {
        gfx.setColor(ClubScreen.BORDER_COLOR);
      }
      gfx.drawString(formatCurrency("\u4e07", (long)total), 216.0F, 189.0F, 4);
      if (pageIndex == 11)
      {
        if (subPage == 0)
        {
          gfx.setColor(ClubScreen.COLOR_HIGHLIGHT2);
          gfx.fillRect(100.0F, 214.0F, 40.0F, 16.0F);
        }
        gfx.setColor(ClubScreen.textColor);
        gfx.drawString("\u6b21\u3078", 120.0F, 216.0F, 2);
        if ((subPage == 0) && (pageIndex == 11)) {
          game.fontNormal.sprites[60].draw(gfx, 96.0F, 223.0F, game.fontNormal.images);
        }
      }
      GaugeBar.getInstance().recycle();
      GaugeBar.newStatusBar();
    }
    else if (pageIndex == 12)
    {
      drawResultPage(gfx);
    }
    else if (pageIndex != 13)
    {
      if (pageIndex == 14) {
        drawBonusPage(gfx);
      } else if (pageIndex == 15) {
        drawPopularityPage(gfx);
      } else if (pageIndex == 16) {
        drawResearchPage(gfx);
      }
    }
    // This undoes the centring translation applied near the start for the same pages.
    if ((pageIndex == 9) || (pageIndex == 10) || (pageIndex == 11) || (pageIndex == 12) || (pageIndex == 13) || (pageIndex == 14) || (pageIndex == 15) || (pageIndex == 16)) {
      gfx.translate(savedX, savedY);
    }
  }

  /**
   * Prepares the match. It fetches BattleBoard, applies any pending selection, resets battleState
   * and its score history, and opens page 7 or pendingStage. It then reloads both sound players,
   * loads the stadium, computes the counts for the panel and sets the zoom. The order matters:
   * computeAttendance reads stadiumId for its capacity, and drawHud builds the header image whose
   * width the first frame compares.
   */
  @Override
  public final boolean load()
  {
    super.load();
    gameState = BattleBoard.getInstance();
    autoMove = new ClubScreen(4, 1, 24);
    eventQueue = new Vector();
    // A pending selection also needs element 1 of the free slot found at cursorCol.
    if ((pendingRow != -1) || (pendingCol != -1))
    {
      int[] fixture = gameState.findFreeSlot(gameState.cursorCol);
      gameState.battleState.setSelection(pendingRow, pendingCol, fixture[1]);
    }
    CameraController.getInstance().setCameraMode(2);
    gameState.battleState.reset();
    if (gameState.battleState.scoreHistory.size() > 0) {
      gameState.battleState.scoreHistory.removeAllElements();
    }
    // A pending stage restores the scores and history from DebugScreen before setPage, so the page
    // setup sees them; pendingStage is cleared afterwards.
    if (pendingStage != -1)
    {
      gameState.battleState.score[0] = DebugScreen.scores[0];
      gameState.battleState.score[1] = DebugScreen.scores[1];
      for (int i = 0; i < DebugScreen.results.size(); i++)
      {
        Integer value = (Integer)DebugScreen.results.elementAt(i);
        gameState.battleState.scoreHistory.addElement(value);
      }
      setPage(pendingStage);
      pendingStage = -1;
    }
    else
    {
      setPage(7);
    }
    if (game.bgm != null) {
      game.bgm.release();
    }
    game.bgm = new SoundPlayer();
    game.bgm.load(ResourceStore.read(1, 4));
    if (game.ambience != null) {
      game.ambience.release();
    }
    game.ambience = new SoundPlayer();
    game.ambience.load(ResourceStore.read(1, 5));
    try
    {
      // stadiumId is the home entry's cost in matchMode 0 and the away entry's otherwise; a
      // failure to load the stage is printed and loading continues.
      stadiumId = (gameState.battleState.matchMode == 0 ? game.teams[gameState.battleState.selected[0]] : game.teams[gameState.battleState.selected[1]]).cost;
      StageMap2.loadStage(stadiumId, game.stadiums[stadiumId].description);
      markDirty();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    computeAttendance();
    // Play starts at 100 percent, with targetScale 120 as the base that pinch adjustments add to.
    scale = 100;
    targetScale = 120;
    drawHud();
    // The volume setting values[4] is multiplied by 51, so 5 gives 255.
    ViewManager.getInstance().setVolume(1, game.gameData.values[4] * 51);
    return true;
  }

  /**
   * Handles touch on the pitch area (sprite type 17) and returns false for it; every other sprite
   * returns true. Coordinates are divided by the zoom first, so x 120 at scale 120 becomes 100.
   */
  @Override
  public final boolean canProceed(InputEvent event)
  {
    boolean handled;
    if (event.sprite.type == 17)
    {
      int action = event.action;
      float x = event.x * 100 / scale;
      float y = event.y * 100 / scale;
      switch (action)
      {
      // Action 1, when dragging with a stored first point, sets posA to the offset from that point
      // on the x-z plane.
      case 1: 
        if ((touchQueue.size() > 0) && (dragging))
        {
          int[] origin = (int[])touchQueue.first();
          posA.set((int)x - origin[0], 0.0F, (int)y - origin[1]);
          posB.set(0.0F, 0.0F, 0.0F);
        }
        break;
      // Action 12 adds event.scale to targetScale, kept within getScreenOffset()..240, and applies
      // 40 less when the result is above 100, but never below 100: a target of 180 applies 140,
      // 120 applies 100, and 90 applies 90.
      case 12: 
        pinching = false;
        targetScale = AppData.clamp(targetScale + event.scale, getScreenOffset(), 240);
        int target = targetScale;
        updateScale(target > 100 ? AppData.max(target - 40, 100) : target);
        dragging = false;
        break;
      default: 
        break;
      }
      handled = false;
    }
    else
    {
      handled = true;
    }
    return handled;
  }
  
  /**
   * Counterpart of getValue: key 131072 stores subPage, 262144 stores subPageAlt, and any other
   * key goes to BaseForm with the masked key.
   */
  @Override
  public final void setValue(int key, int val)
  {
    key &= 0xFFFF0000;
    switch (key)
    {
    case 131072: 
      subPage = val;
      break;
    case 262144: 
      subPageAlt = val;
      break;
    default: 
      super.setValue(key, val);
    }
  }

  /**
   * Advances one frame. The camera updates once, then the page logic runs for steps steps, which
   * is 2 on page 0 when saveState.values[13] is 1 and 1 otherwise. The time taken is stored in
   * updateMillis.
   */
  @Override
  public final boolean execute() throws IOException, InterruptedException
  {
    long startTime = System.currentTimeMillis();
    // tickCounter wraps to 0 at Integer.MAX_VALUE instead of going negative.
    tickCounter = (tickCounter + 1) % Integer.MAX_VALUE;
    int speed = game.saveState.values[13] == 1 ? 2 : 1;
    int steps = pageIndex != 0 ? 1 : speed;
    if (pageIndex == 0) {
      CameraController.getInstance().update();
    }
    for (int step = 0; step < steps; step++)
    {
      pageTimer = (pageTimer + 1) % Integer.MAX_VALUE;
      // Events run in order from the head of the queue. Types 2 and 5 are consumed and the loop
      // moves on to the next event. Types 0, 1 and 3 are consumed and end event handling for this
      // step, and type 1 also pushes a move. A type 4 cue stays at the head, blocking later
      // events, until its counter reaches the last StageController.playerInteractFrames entry. The scene is then
      // set back to state 0.
      while (eventQueue.size() > 0)
      {
        int[] ev;
        if (eventQueue.size() == 0) {
          ev = null;
        } else {
          ev = (int[])eventQueue.firstElement();
        }
        int type = ev[0];
        if (type == 1)
        {
          pushScreen(ClubScreen.fromTable(ev[1], null));
          eventQueue.removeElementAt(0);
          break;
        }
        if (type == 0)
        {
          eventQueue.removeElementAt(0);
          break;
        }
        if (type == 2)
        {
          eventQueue.removeElementAt(0);
          continue;
        }
        if (type == 3)
        {
          eventQueue.removeElementAt(0);
          break;
        }
        if (type == 4)
        {
          // On its first step, when ev[1] is 0, a type 4 event switches battleState to phase 10
          // with ev[2] to ev[4] as result kind, focus side and focus unit, and
          // Geometry.randomIndex(4) as reaction type.
          if (ev[1] == 0)
          {
            gameState.battleState.setPhase(10);
            gameState.battleState.resultKind = ev[2];
            gameState.battleState.focusSide = ev[3];
            gameState.battleState.focusUnit = ev[4];
            gameState.battleState.reactionType = Geometry.randomIndex(4);
          }
          ev[1]++;
          if (ev[1] >= StageController.playerInteractFrames[StageController.playerInteractFrames.length - 1])
          {
            gameState.battleState.setPhase(0);
            eventQueue.removeElementAt(0);
            continue;
          }
        }
        else if (type == 5)
        {
          gameState.battleState.setPhase(ev[1]);
          eventQueue.removeElementAt(0);
          continue;
        }
        break;
      }
      game.update();
      boolean stop;
      if (pageIndex == 0)
      {
        gameState.scene.update();
        for (int i = 0; i < gameState.districts.length; i++) {
          gameState.districts[i].update();
        }
        gameState.battleState.update();
        gameState.battleState.updateClock();
        if (focusDelay > 0)
        {
          focusDelay--;
        }
        else
        {
          // Once focusDelay has run out, the focus is searched again from scratch.
          focusUnit = null;
          // In phase 8 the focus is the selected piece of district 0 in the first half when
          // turnState is 1, or of district 1 in the second half when turnState is 0.
          if (gameState.battleState.phase == 8)
          {
            if ((!gameState.battleState.secondHalf) && (gameState.battleState.turnState == 1)) {
              focusUnit = gameState.districts[0].pieces[gameState.districts[0].selectedIndex];
            } else if ((gameState.battleState.secondHalf) && (gameState.battleState.turnState == 0)) {
              focusUnit = gameState.districts[1].pieces[gameState.districts[1].selectedIndex];
            }
          }
          else
          {
            // Outside phase 8, the first half uses district 0: turnState 0 takes findActivePiece,
            // 1 takes the first piece with actionType 2, and other values take the first selected
            // piece. The second half uses district 1 with the roles of 0 and 1 swapped.
            if (!gameState.battleState.secondHalf)
            {
              if (gameState.battleState.turnState == 0)
              {
                focusUnit = gameState.districts[0].findActivePiece();
              }
              else if (gameState.battleState.turnState == 1)
              {
                for (int i = 0; i < gameState.districts[0].pieces.length; i++) {
                  if (gameState.districts[0].pieces[i].actionType == 2)
                  {
                    focusUnit = gameState.districts[0].pieces[i];
                    break;
                  }
                }
              }
              else if (gameState.districts[0].selectedPieces.size() > 0)
              {
                focusUnit = (Unit)gameState.districts[0].selectedPieces.firstElement();
              }
            }
            else if (gameState.battleState.turnState == 0)
            {
              for (int i = 0; i < gameState.districts[1].pieces.length; i++) {
                if (gameState.districts[1].pieces[i].actionType == 2)
                {
                  focusUnit = gameState.districts[1].pieces[i];
                  break;
                }
              }
            }
            else if (gameState.battleState.turnState == 1)
            {
              focusUnit = gameState.districts[1].findActivePiece();
            }
            else if (gameState.districts[1].selectedPieces.size() > 0)
            {
              focusUnit = (Unit)gameState.districts[1].selectedPieces.firstElement();
            }
            if (focusUnit != null) {
              focusDelay = 5;
            }
            if (focusUnit != null)
            {
              int playerId = focusUnit.playerId;
              // Units whose playerId is below 22 or beyond game.athletes get no panel.
              if ((playerId < 22) || (playerId >= game.athletes.length)) {
                focusUnit = null;
              }
            }
          }
        }
        // Holding key 1048576 calls applyRest on the focused player only with full morale, in
        // phase 0, and with bit 262144 clear in the unit's flags.
        if ((focusUnit != null) && (screen.isHeld(1048576)))
        {
          Player player = game.athletes[focusUnit.playerId];
          if ((player.morale2 == 10000) && (!BitFlags.has(focusUnit.flags, 262144)) && (gameState.battleState.phase == 0)) {
            player.applyRest(focusUnit);
          }
        }
        // Every piece of district 0 ticks its athlete's cooldown on each step.
        for (int i = 0; i < gameState.districts[0].pieces.length; i++)
        {
          Unit unit = gameState.districts[0].pieces[i];
          game.athletes[unit.playerId].tickCooldown();
        }
        // The tactic timer does not run down during phase 1.
        if ((gameState.battleState.phase != 1) && (tacticTimer > 0)) {
          tacticTimer--;
        }
        int previousTactic = this.tacticIndex;
        // With the panel closed, the first press of key 65536 or 262144 only opens it; while it is
        // open they step tacticIndex down or up with wrap-around, so 0 - 1 gives 2.
        if (tacticTimer == 0)
        {
          if ((screen.isHeld(65536)) || (screen.isHeld(262144))) {
            tacticTimer = SCORE_DELAYS[1];
          }
        }
        else
        {
          if (screen.isHeld(65536)) {
            this.tacticIndex = ((this.tacticIndex - 1 + 3) % 3);
          }
          if (screen.isHeld(262144)) {
            this.tacticIndex = ((this.tacticIndex + 1 + 3) % 3);
          }
        }
        // A new tactic sets Side.angles[tacticIndex] as the range of district 0 in the first half
        // or district 1 in the second, and keeps the panel open for another 30 ticks. Tactics 2
        // and 1 also open screen 139 or 140 unless game.hasFlag reports that number.
        if (previousTactic != this.tacticIndex)
        {
          if (!gameState.battleState.secondHalf) {
            gameState.districts[0].range = Side.angles[this.tacticIndex];
          } else {
            gameState.districts[1].range = Side.angles[this.tacticIndex];
          }
          tacticTimer = SCORE_DELAYS[1];
          if (this.tacticIndex == 2)
          {
            if (!game.hasFlag(139)) {
              game.openScreen(139, null, null);
            }
          }
          else if ((this.tacticIndex == 1) && (!game.hasFlag(140))) {
            game.openScreen(140, null, null);
          }
        }
        // Soft action 4 (the right soft key on page 0) opens the in-match menu. If push returns
        // true, the remaining speed steps of this frame are skipped.
        if (AppData.isAvailable(4)) {
          stop = pushScreen(autoMove);
        } else {
          stop = false;
        }
      }
      else
      {
        if (pageIndex == 1)
        {
          // Page 1 lasts two steps, and play then starts on page 0.
          if (pageTimer >= 2) {
            setPage(0);
          }
        }
        else if (pageIndex == 2)
        {
          // Page 2 records the result in gameState.counts (0 for a win, 1 for a draw, 2 for a
          // loss), adds the score to totalGoals and applies the result. It then moves to page 3
          // and pushes screens, where 75 and 38 are pushed only when the league is cleared or the
          // quest stage can advance.
          if (gameState.battleState.score[0] > gameState.battleState.score[1]) {
            gameState.counts[0] += 1;
          } else if (gameState.battleState.score[0] < gameState.battleState.score[1]) {
            gameState.counts[2] += 1;
          } else {
            gameState.counts[1] += 1;
          }
          gameState.totalGoals += gameState.battleState.score[0];
          int state = gameState.getPhase();
          if (state == 0) {
            gameState.resolveRound();
          }
          gameState.applyResult();
          setPage(3);
          if (state == 0)
          {
            if (Mission.isCleared())
            {
              pushScreen(new ClubScreen(75, (byte)0));
              pushScreen(new ClubScreen(38, (byte)0));
            }
          }
          else if ((state == 1) && 
            (BitFlags.has(game.questMatches[gameState.lastIndex].flags, 2)) && 
            (Stage.canAdvance()))
          {
            pushScreen(new ClubScreen(75, (byte)0));
            pushScreen(new ClubScreen(38, (byte)0));
          }
          pushScreen(new ClubScreen(37, (byte)0));
        }
        else if (pageIndex == 3)
        {
          // Page 3 lasts one step.
          setPage(9);
        }
        else if (pageIndex == 4)
        {
          // Page 4 resets the board and camera. In phase 0 it moves cursorCol on and calls
          // finishTurn; otherwise it advances the quest node. clearFlag is set first when
          // Mission.isCleared() or Stage.canAdvance() holds.
          gameState.cursorRow = 0;
          gameState.reset();
          CameraController.reset();
          if (gameState.getPhase() == 0)
          {
            if (Mission.isCleared()) {
              gameState.clearFlag = 1;
            }
            gameState.cursorCol += 1;
            gameState.finishTurn();
          }
          else
          {
            if (Stage.canAdvance()) {
              gameState.clearFlag = 1;
            }
            gameState.advanceNode();
          }
          setPage(5);
        }
        else if (pageIndex == 5)
        {
          // Page 5 hands the menu back to game.homeForm in mode 0.
          menu.replace(game.homeForm);
          game.homeForm.setMode(0);
        }
        else if (pageIndex == 6)
        {
          game.fontNormal.sprites[61].update();
          game.fontNormal.sprites[60].update();
          game.fontNormal.sprites[62].update();
          // Page 6 runs until gameState.update(true) returns true.
          if (gameState.update(true)) {
            setPage(0);
          }
        }
        else if (pageIndex == 7)
        {
          // Page 7 steps scoutCount and moves the camera along cameraPaths[stadiumId]. Pressing
          // key 1048576 from tick 65 jumps pageTimer to 205, which moves to page 8 in the same
          // step.
          scoutCount++;
          markDirty();
          if (pageTimer < cameraTimes[0])
          {
            CameraController.cameraPos.copyFrom(cameraPaths[stadiumId][0]);
          }
          else if (pageTimer < cameraTimes[1])
          {
            CameraController.cameraPos.x = Geometry.interpolate(pageTimer, cameraTimes[0], cameraTimes[1], cameraPaths[stadiumId][0].x, cameraPaths[stadiumId][1].x, true);
            CameraController.cameraPos.y = Geometry.interpolate(pageTimer, cameraTimes[0], cameraTimes[1], cameraPaths[stadiumId][0].y, cameraPaths[stadiumId][1].y, true);
          }
          else
          {
            CameraController.cameraPos.copyFrom(cameraPaths[stadiumId][1]);
          }
          if ((screen.isPressed(1048576)) && (pageTimer >= stageThresholds[1])) {
            pageTimer = cameraTimes[2];
          }
          if (pageTimer >= cameraTimes[2]) {
            setPage(8);
          }
        }
        else if (pageIndex == 8)
        {
          // Page 8 ends at tick 25, and the camera is then placed at the screen position of the
          // world origin for page 6.
          if (pageTimer >= 25)
          {
            setPage(6);
            Vector3 origin = new Vector3();
            int[] dst = new int[2];
            CameraController.worldToScreen(origin, dst);
            CameraController.cameraPos.x = dst[0];
            CameraController.cameraPos.y = dst[1];
          }
        }
        else if (pageIndex == 9)
        {
          // Key 1048576 first jumps to tick 67 (phaseTimes[1] + phaseSteps[0]), and a later press
          // skips to 144. The increment then reaches 145, so the entry ends on this step.
          if (screen.isPressed(1048576))
          {
            if (phaseTick < phaseTimes[1] + phaseSteps[0]) {
              phaseTick = phaseTimes[1] + phaseSteps[0];
            } else {
              phaseTick = phaseTimes[phaseTimes.length - 1];
            }
          }
          phaseTick++;
          // At the end of an entry the bases absorb the deltas, so the next entry's values before
          // equal this entry's values after.
          if (phaseTick >= phaseTimes[phaseTimes.length - 1])
          {
            phaseTick = 0;
            phaseIndex++;
            if (phaseIndex < Skill.pendingEntries.size())
            {
              phaseBaseA += phaseStepA;
              phaseBaseB += phaseStepB;
              phaseBaseC += phaseStepC;
              int[] values = (int[])((Object[])Skill.pendingEntries.elementAt(phaseIndex))[2];
              phaseStepA = values[0];
              phaseStepB = values[1];
              phaseStepC = values[2];
            }
            if (phaseIndex >= Skill.pendingEntries.size())
            {
              // While the entries play, the funds change only on screen; once all entries are done
              // they are added here, together with fitness gains when flag is 1 (1 per listed
              // athlete for kind 0, 3 for kind 1).
              setPage(14);
              for (int i = 0; i < Skill.pendingEntries.size(); i++)
              {
                Object[] entry = (Object[])Skill.pendingEntries.elementAt(i);
                int[] values = (int[])entry[2];
                int kind = (Integer)entry[3];
                int[] ids = (int[])entry[4];
                int flag = (Integer)entry[5];
                Facility2.addFunds(values[0], 0);
                Facility2.addFunds(values[1], 1);
                Facility2.addFunds(values[2], 2);
                Facility2.getFunds(0);
                if (flag == 1)
                {
                  if (kind == 0)
                  {
                    for (int j = 0; j < ids.length; j++) {
                      game.athletes[ids[j]].addFitness(1);
                    }
                    continue;
                  }
                  if (kind == 1) {
                    for (int j = 0; j < ids.length; j++) {
                      game.athletes[ids[j]].addFitness(3);
                    }
                  }
                }
              }
            }
          }
        }
        else if (pageIndex == 10)
        {
          // Key 1048576 jumps straight to the end at 130.
          if (screen.isPressed(1048576)) {
            revenueTimer = revenueSteps[revenueSteps.length - 1];
          }
          // rows without any income or expense are skipped
          int row = 0;
          // The loop finds the first unfinished row; if both its income and its expense are 0, the
          // timer jumps to that row's end, so one empty row is skipped per step.
          while (row < revenueSteps.length)
          {
            if (revenueTimer >= revenueSteps[row])
            {
              row++;
              continue;
            }
            if ((statValues[row][0] == 0) && (statValues[row][1] == 0)) {
              revenueTimer = revenueSteps[row];
            }
            break;
          }
          revenueTimer++;
          // When the count-up ends, the page moves to 11 and every row is booked, income with
          // addIncome and expense with spend. Rows 0 to 2 go under category 0, row 3 under 2, row
          // 4 under 3 and row 5 under 4.
          if (revenueTimer >= revenueSteps[revenueSteps.length - 1])
          {
            revenueDone++;
            if (revenueDone > 0)
            {
              setPage(11);
              for (int i = 0; i < statValues.length; i++) {
                if ((i != 0) && (i != 1) && (i != 2))
                {
                  if (i == 3)
                  {
                    game.addIncome(statValues[i][0], 2);
                    game.spend(statValues[i][1], 2);
                  }
                  else if (i == 4)
                  {
                    game.addIncome(statValues[i][0], 3);
                    game.spend(statValues[i][1], 3);
                  }
                  else
                  {
                    game.addIncome(statValues[i][0], 4);
                    game.spend(statValues[i][1], 4);
                  }
                }
                else
                {
                  game.addIncome(statValues[i][0], 0);
                  game.spend(statValues[i][1], 0);
                }
              }
            }
          }
        }
        else if (pageIndex == 11)
        {
          game.fontNormal.sprites[60].update();
          // Page 11 waits for key 1048576 with subPage 0; then phase 0 goes on to page 12 and any
          // other phase to page 4.
          if ((screen.isPressed(1048576)) && (this.subPage == 0))
          {
            setPage(12);
            if (gameState.getPhase() == 0) {
              setPage(12);
            } else {
              setPage(4);
            }
          }
        }
        else if (pageIndex == 12)
        {
          game.fontNormal.sprites[60].update();
          // Page 12 then goes to page 4 and pushes ClubScreen(1).
          if ((screen.isPressed(1048576)) && (this.subPage == 0))
          {
            setPage(4);
            pushScreen(new ClubScreen(1));
          }
        }
        else if (pageIndex == 14)
        {
          game.fontNormal.sprites[60].update();
          // levelUpTimer counts down the roll-in animation in drawBonusPage.
          for (int i = 0; i < gameState.roster.size(); i++)
          {
            Player c = (Player)gameState.roster.elementAt(i);
            if (c.levelUpTimer > 0) {
              c.levelUpTimer -= 1;
            }
          }
          // Between ticks 55 and 94 each player gains the difference between this tick's and the
          // previous tick's share of bonusStep, so the gains telescope: with 1200 the shown
          // experience has grown by 1170 at tick 94. Whenever shownExp exceeds experienceCost, the
          // excess carries into the next level (at most 30) and the roll-in starts.
          if ((pageTimer >= timeBreaks[2]) && (pageTimer < timeBreaks[3])) {
            for (int i = 0; i < gameState.roster.size(); i++)
            {
              Player c = (Player)gameState.roster.elementAt(i);
              int previous = Geometry.interpolate(pageTimer - 1, timeBreaks[2], timeBreaks[3], 0, bonusStep, true);
              c.shownExp = Geometry.interpolate(pageTimer, timeBreaks[2], timeBreaks[3], 0, bonusStep, true) - previous + c.shownExp;
              int needed = Player.experienceCost(c.shownLevel);
              if (c.shownExp > needed)
              {
                c.shownExp -= needed;
                c.shownLevel = AppData.min(c.shownLevel + 1, 30);
                c.levelUp = true;
                c.levelUpTimer = 12;
              }
            }
          }
          if (pageTimer >= timeBreaks[3])
          {
            // From tick 95, keys 65536 and 262144 toggle subPage between 0 and 1.
            if (screen.isHeld(65536)) {
              this.subPage = ((this.subPage - 1 + 2) % 2);
            }
            if (screen.isHeld(262144)) {
              this.subPage = ((this.subPage + 1) % 2);
            }
          }
          // At tick 95, addTraining applies bonusStep to the real values, and the shown values
          // snap to the resulting fatigue and rest.
          if (pageTimer == timeBreaks[3]) {
            for (int i = 0; i < 11; i++)
            {
              Player c = (Player)gameState.roster.elementAt(i);
              c.addTraining(bonusStep, false);
              c.shownExp = c.rest;
              if (c.shownLevel != c.fatigue) {
                c.levelUp = true;
              }
              c.shownLevel = c.fatigue;
            }
          }
          if (screen.isPressed(1048576))
          {
            // Skipping sets pageTimer to 94 rather than 95 because the next step increments first
            // and then reaches the tick 95 training.
            if (pageTimer < timeBreaks[3]) {
              pageTimer = timeBreaks[3] - 1;
            } else if ((pageTimer >= timeBreaks[3]) && (this.subPage == 0)) {
              setPage(16);
            }
          }
          else if (AppData.isAvailable(6)) {
            pageToggle = 1 - pageToggle;
          }
        }
        else if (pageIndex == 15)
        {
          game.fontNormal.sprites[60].update();
          // Page 15 skips to 76 for the same reason as page 14; leaving with subPage 0 adds
          // bonusStep2 fitness to every roster player before page 16.
          if (screen.isPressed(1048576))
          {
            if (pageTimer < popularityBreaks[3])
            {
              pageTimer = popularityBreaks[3] - 1;
            }
            else if (this.subPage == 0)
            {
              for (int i = 0; i < gameState.roster.size(); i++) {
                ((Player)gameState.roster.elementAt(i)).addFitness(bonusStep2);
              }
              setPage(16);
            }
          }
          else if (AppData.isAvailable(6)) {
            pageToggle = 1 - pageToggle;
          }
        }
        else if (pageIndex == 16)
        {
          game.fontNormal.sprites[60].update();
          // Page 16 skips to 232, where every reveal has finished; leaving with subPage 0 records
          // each available result with gameState.addStat and opens page 10.
          if (screen.isPressed(1048576))
          {
            if (pageTimer < researchOffsets[1])
            {
              pageTimer = researchOffsets[1];
            }
            else if (this.subPage == 0)
            {
              for (int i = 0; i < 11; i++)
              {
                Player c = (Player)gameState.roster.elementAt(i);
                if (c.recentResults[0] != -1) {
                  gameState.addStat(c.recentResults[0], c.recentResults[1]);
                }
              }
              setPage(10);
            }
          }
          else if (AppData.isAvailable(6)) {
            pageToggle = 1 - pageToggle;
          }
        }
        stop = false;
      }
      // Only the page 0 menu push can set stop, and it ends the remaining steps of this frame.
      if (stop) {
        break;
      }
    }
    updateMillis = System.currentTimeMillis() - startTime;
    return true;
  }

  @Override
  public final boolean checkReady()
  {
    return true;
  }

  /**
   * Releases both sound players and the header graphics and drops the field map and the districts.
   * draw2 and execute read these, so neither should run on this form after destroy.
   */
  @Override
  public final boolean destroy()
  {
    if (game.bgm != null) {
      game.bgm.release();
    }
    game.bgm = null;
    if (game.ambience != null) {
      game.ambience.release();
    }
    game.ambience = null;
    if (game.headerGraphics != null) {
      game.headerGraphics.dispose();
    }
    game.headerGraphics = null;
    game.fieldMap = null;
    gameState.districts = null;
    System.gc();
    return true;
  }

  /**
   * Requests a full background redraw and copies cameraPos into lastCamPos, so the next
   * drawBackground sees no scroll delta from before the change.
   */
  public final void markDirty()
  {
    viewDirty = true;
    CameraController.lastCamPos.copyFrom(CameraController.cameraPos);
  }

  /**
   * Computes resultCounts. The home count comes from computeProgress(true) through
   * BattleBoard.scaleIncome and getScale, divided by gameState.flags, which must not be 0. The
   * away count maps the away radius 0..1000 onto 0..100000. Both are varied, capped by stadium and
   * rounded down to tens, so 23457 becomes 23450.
   */
  public final void computeAttendance()
  {
    int progress = computeProgress(true);
    int factor = BattleBoard.scaleIncome(progress);
    long count = (int)(gameState.getScale(progress) * factor) * 10000L / gameState.flags;
    resultCounts[0] = (int)count;
    Area team2Data = game.teams[gameState.battleState.selected[1]];
    resultCounts[1] = Geometry.interpolate(team2Data.radius, 0, 1000, 0, 100000, true);
    // vary each count between -10% and +10%
    resultCounts[0] = resultCounts[0] - resultCounts[0] * 10 / 100 + resultCounts[0] * Geometry.randomIndex(20) / 100;
    // With a count of 30000, this gives 27000 plus 300 for each unit of Geometry.randomIndex(20).
    resultCounts[1] = resultCounts[1] - resultCounts[1] * 10 / 100 + resultCounts[1] * Geometry.randomIndex(20) / 100;
    int capacity;
    if (stadiumId == 0) {
      capacity = 40000;
    } else if (stadiumId == 1) {
      capacity = 20000;
    } else {
      capacity = Integer.MAX_VALUE;
    }
    resultCounts[0] = AppData.min(resultCounts[0], capacity);
    resultCounts[1] = AppData.min(resultCounts[1], capacity);
    resultCounts[0] -= resultCounts[0] % 10;
    resultCounts[1] -= resultCounts[1] % 10;
  }

  /**
   * Match bonus for statValues row 1. In phase 0 it is the league's winBonus on a strict win plus
   * its reward when Mission.isCleared(). In phase 1 it is the stage's winBonus on a win plus its
   * sortKey when Stage.canAdvance(). It is 0 in any other phase, and a draw earns no winBonus.
   */
  public final int computeBonus()
  {
    int state = gameState.getPhase();
    int bonus;
    if (state == 0)
    {
      Mission mission = game.leagues[gameState.activeIndex];
      if (gameState.battleState.score[0] > gameState.battleState.score[1]) {
        bonus = mission.winBonus + 0;
      } else {
        bonus = 0;
      }
      if (Mission.isCleared()) {
        bonus = mission.reward + bonus;
      }
    }
    else if (state == 1)
    {
      Stage stage = game.questMatches[gameState.lastIndex];
      if (gameState.battleState.score[0] > gameState.battleState.score[1]) {
        bonus = stage.winBonus + 0;
      } else {
        bonus = 0;
      }
      if (Stage.canAdvance()) {
        bonus = stage.sortKey + bonus;
      }
    }
    else
    {
      bonus = 0;
    }
    return bonus;
  }

  /**
   * Sums getProgressRate over sponsors in state 2 for statValues row 3; like computeProgress, it
   * fetches AppData when game is null.
   */
  public final int computeBonusCount()
  {
    int total = 0;
    if (game == null) {
      game = AppData.getInstance();
    }
    for (int i = 0; i < game.sponsors.length; i++)
    {
      app.battle.model.Unit sponsor = game.sponsors[i];
      if (sponsor.state == 2) {
        total += sponsor.getProgressRate();
      }
    }
    return total;
  }

  /**
   * Counts sponsors in state 2. setPage(10) stores this as sponsorCount for the row 3 label, so
   * the label counts the same sponsors that computeBonusCount sums.
   */
  public final int computeRevenue()
  {
    int count = 0;
    for (int i = 0; i < game.sponsors.length; i++) {
      if (game.sponsors[i].state == 2) {
        count++;
      }
    }
    return count;
  }

  @Override
  public final String toString()
  {
    return "SoccerForm:" + pageIndex;
  }
}
