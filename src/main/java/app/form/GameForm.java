/*
 * Runs the home screen of the game. Each frame, execute runs updateState once, or twice at double
 * speed. updateState ticks the board, turns taps into detail screens and advances a calendar held
 * in game.saveState.values: ticks in [4], week in [3], month in [2] and year in [1]. draw2 paints
 * a cached status panel, a map buffer that scrolls with the camera and an overlay buffer on top,
 * then scales them into the view and adds the HUD for the current mode. canProceed turns pointer
 * events of sprite type 17 into panning, taps and pinch zoom. load must run before execute and
 * draw2, because it sets up the board, defaultForm, seasonLimits and the panel image that they
 * read; destroy frees those images again.
 */
package app.form;

import app.battle.model.Facility2;
import app.battle.model.Area;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Stage;
import app.battle.model.Training;

import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.CameraController;
import app.game.Geometry;
import app.game.PageQueue;
import app.game.SaveSlot;
import app.game.Soldier;
import app.game.StageMap;
import app.game.StageController;
import app.game.Vector3;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Vector;

import ralrarex.android.pageflip.InputEvent;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.ClipStack;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.FontCache;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.ByteList;

public final class GameForm
  extends BaseForm
{
  /**
   * Tick thresholds that load builds as {3600, 7200, 10800}, splitting one 10800-tick week into
   * three parts; updateState compares the part index before and after each time advance.
   */
  private static int[] seasonLimits;
  /**
   * Frame counter raised in mode 2; in subState 1 it sets when the sequence moves on to
   * selectNextTarget.
   */
  public static int ticks;
  /**
   * Set in load by integer division, 10800 / AppData.tileSize / 4 / 3; for example, a tileSize of
   * 10 gives 1080, then 270, then 90.
   */
  public static int stepSize;
  /**
   * One pair per mode of indices into AppData.choiceLabels, which setMode passes to setStatus;
   * rows 2 to 4 hold zeros.
   */
  private static final int[][] modeSlots = new int[5][];
  private static int bottomOffset = 0;
  public static int originX = 0;
  /**
   * Height of the status panel strip at the top; rebuildPanel makes the panel image exactly this
   * tall, and the map view starts below it.
   */
  public static int originY = 23;
  public static int viewWidth = 240;
  /**
   * Starts as 240 - 23 - 0 = 217; draw2 recomputes viewWidth and viewHeight from GaugeBar each
   * frame and swaps them for world-unit sizes while it renders the map.
   */
  public static int viewHeight = 240 - originY - bottomOffset;
  /**
   * When 0, any camera move forces a full map redraw instead of shifting the cached map pixels.
   */
  private static int renderMode = 1;
  /**
   * RGBA tint laid over the view while the top scene is a depth-4 ClubScreen in selection mode.
   */
  private static int[] overlayColor = { 97, 217, 223, 128 };
  /**
   * phase is 1 during execute, 2 during draw2 and -1 afterwards; drawStep marks how far draw2 got.
   * toString reports both, so a draw that throws leaves its last position readable.
   */
  private int phase;
  private int drawStep;
  private BattleBoard board;
  private int subState;
  /**
   * Set to the last trial-end screen; execute checks its targetId of 105 on the next frame.
   */
  private ClubScreen pendingForm;
  /**
   * Created in load and switched to when key 4 is available, both in the mode-0 input branch and
   * at the end of updateState.
   */
  private ClubScreen defaultForm;
  private int frameCount2;
  /**
   * Facility whose id mode 1 hands to PageQueue.beginPlacement when a free column is tapped.
   */
  private Player2 selectedPlacement;
  private Vector listeners;
  /**
   * Pinch accumulator, clamped to [getMinZoom(), 240]; the zoom actually applied is derived from
   * it in canProceed case 12.
   */
  private int targetZoom;
  /**
   * mapImage holds the scrolled ground layer; overlayImage gets that layer plus the moving
   * elements. Both are sized for the lowest zoom and drawn through their Color2 canvases.
   */
  private Gauge mapImage;
  private Color2 mapCanvas;
  private Gauge overlayImage;
  private Color2 overlayCanvas;
  private boolean dragging;
  /**
   * Press position in screen pixels; a move within 4 px of it still counts as a tap while
   * tapPending is true.
   */
  private int pressX;
  private int pressY;
  private boolean tapPending;
  private int moveTally;
  private boolean movedFar;
  private int scrollTimer;
  /**
   * Up to five recent drag deltas, newest first; the release case takes the newest one to compute
   * the fling velocity.
   */
  private ByteList touchHistory = new ByteList();
  private boolean panning;
  private boolean zooming;
  private int[] zoomRange = new int[2];
  private static int flagA = 1;
  private static int flagB = 1;
  private static int flagC = 0;
  private static int flagD = 1;
  private static int flagE = 0;
  private static int flagF = 0;
  private static int flagG = 0;
  private static int flagH = 0;
  private boolean flagI = false;
  /**
   * alertTimer is set to 12 when a week passes without reaching the match; updateState counts it
   * down and draw2 uses it to roll the remaining-weeks counter.
   */
  private int alertFrames = 12;
  private int alertTimer = 0;
  private int selectedIndex = -1;
  private String statusText = "";
  private long lastFundsShown = 0L;
  private String fundsText = "0";
  /**
   * Widths of the map strips exposed by a scroll, indexed top, right, bottom, left.
   */
  private int[] edgeScroll = new int[4];
  public long funds;
  public int spareInt;
  public int zoom;
  public Vector3 cameraOffset = new Vector3();
  public Vector3 cameraVelocity = new Vector3();
  /**
   * Placement prompt shown in mode 1; showMessage replaces it for a while, and updateState
   * restores it when messageTimer runs out.
   */
  private String messageText = "\u8a2d\u7f6e\u5834\u6240\u3092\u9078\u629e\u3057\u3066\u4e0b\u3055\u3044\u3002";
  /**
   * Forces a full repaint of the cached map (renderState 2) and of the funds area on the next
   * draw2; it is set after zoom changes, on buffer creation, on mode 1 messages and on entering
   * the screen.
   */
  private boolean redrawNeeded;
  /**
   * Frames left before a temporary mode 1 message reverts to the prompt; 0 means the current text
   * stays.
   */
  private int messageTimer;
  
  public GameForm()
  {
    super(9);
  }
  
  /**
   * Draws one of six horizontal slices of image 26, 24 px tall, at x with width px. The source x
   * values 0, 2, 22, 113, 118 and 238 are the same as segmentOffsets. Only slices 2 and 4 tile: a
   * wider request is drawn in pieces no wider than the slice. Other slices are drawn once at the
   * width given.
   */
  private void drawSegment(Color2 g, int index, int x, int px){
	  if ( index == 0 ){
	      g.drawRegion(game.fontNormal.images[26], x, 0, 0, 0, px, 24);
	  }else if (index == 1){
	      g.drawRegion(game.fontNormal.images[26], x, 0, 2, 0, px, 24);
	  }else if (index == 2){
		      // Example: index 2 with px 200 takes the loop, because 200 exceeds 91, and draws
		      // pieces of 91, 91 and 18 at offsets 0, 91 and 182.
		      if (px <= segmentSizes[index])
		      {
		        g.drawRegion(game.fontNormal.images[26], x, 0, 22, 0, px, 24);
		      }
		      else
		      {
		        // draw in tiles no wider than the source segment
		        int offset = 0;
		        while (px > 0)
		        {
		          // The clamp gives a full slice width while more remains and the leftover width
		          // on the last piece; px never reaches the lower bound of 1 here, because the
		          // loop stops at 0.
		          int m = AppData.clamp(px, 1, segmentSizes[index]);
		          g.drawRegion(game.fontNormal.images[26], x + offset, 0, 22, 0, m, 24);
		          offset += m;
		          px -= m;
		        }
		      }
	  }else if (index == 3){
		      g.drawRegion(game.fontNormal.images[26], x, 0, 113, 0, px, 24);
	  }else if (index == 4){
		      if (px <= segmentSizes[index])
		      {
		        g.drawRegion(game.fontNormal.images[26], x, 0, 118, 0, px, 24);
		      }
		      else
		      {
		        int offset = 0;
		        while (px > 0)
		        {
		          int m = AppData.clamp(px, 1, segmentSizes[index]);
		          g.drawRegion(game.fontNormal.images[26], x + offset, 0, 118, 0, m, 24);
		          offset += m;
		          px -= m;
		        }
		      }
	  }else if (index == 5){
		      g.drawRegion(game.fontNormal.images[26], x, 0, 238, 0, px, 24);
	  }
  }
  
  
  /**
   * Clamps to [getMinZoom(), 200]. Only a real change updates zoom and sets redrawNeeded, because
   * the cached map pixels were drawn at the old scale and cannot be scrolled into the new one.
   */
  private void setZoom(int zoomLevel)
  {
    this.zoomRange[0] = getMinZoom();
    this.zoomRange[1] = 200;
    zoomLevel = AppData.clamp(zoomLevel, this.zoomRange[0], this.zoomRange[1]);
    if (zoomLevel != zoom)
    {
      worldWidth();
      worldHeight();
      zoom = zoomLevel;
      redrawNeeded = true;
    }
  }
  
  /**
   * A duration of 0 keeps the message until the next call; updateState only counts down positive
   * values.
   */
  private void showMessage(String message, int duration)
  {
    this.messageText = message;
    this.messageTimer = duration;
  }
  
  /**
   * Recreates the panel image at the current screen width and originY tall. Every cached panel
   * value is reset to an impossible one, so draw2 repaints every panel field on its next pass. The
   * background is filled magenta and the six slices are laid out left to right. Example at width
   * 240, where the margins are 0: slices 0,1,2,3 fill 0..118, a 2 px filler of slice 2 brings the
   * cursor to 120, slice 4 fills 120..240 and slice 5 is drawn at 238.
   */
  private void rebuildPanel()
  {
    if (game.boardGraphics != null) {
      game.boardGraphics.dispose();
    }
    game.boardGraphics = null;
    if (game.boardImage != null) {
      game.boardImage.dispose();
    }
    game.boardImage = null;
    game.boardImage = Gauge.create(GaugeBar.getInstance().getFillPercent(), originY);
    game.boardGraphics = game.boardImage.getGraphics();
    game.cachedStage = -1;
    game.cachedYear = -1;
    game.cachedMonth = -1;
    game.cachedWeek = -1;
    game.boardRound = -1;
    game.boardRank = -1;
    // Integer.MIN_VALUE widened to long; draw2 treats any mismatch with saveState.longs[0] as a
    // reason to repaint the funds.
    game.cachedFunds = -2147483648L;
    Color2 g = game.boardGraphics;
    g.setColor(Color2.rgb(255, 0, 255));
    g.fillRect(0.0F, 0.0F, game.boardImage.getWidth(), game.boardImage.getHeight());
    int leftMargin = getLeftMargin();
    getTopMargin();
    int rightChrome = getRightMargin();
    
    drawSegment( g, 0, 0, segmentSizes[0]);
    int cursor = segmentSizes[0];
    // Wider screens get a 30 px left margin, filled with tiled slice 2 between slices 0 and 1. At
    // width 320 this puts slice 1 at 32..52 and slice 2 at 52..143.
    if (leftMargin > 0)
    {
    	drawSegment(g, 2, cursor, leftMargin);
      cursor += leftMargin;
    }
    drawSegment( g, 1, cursor, segmentSizes[1]);
    cursor += segmentSizes[1];
    drawSegment( g, 2, cursor, segmentSizes[2]);
    cursor += segmentSizes[2];
    drawSegment( g, 3, cursor, segmentSizes[3]);
    cursor += segmentSizes[3];
    // Slice 4 is pushed as far right as the right margin allows, but never left of the cursor. At
    // width 320 this gives max(320 - 30 - 120, 148) = 170, so a 22 px filler covers 148..170.
    int barStart = AppData.max(GaugeBar.getInstance().getFillPercent() - rightChrome - segmentSizes[4], cursor);
    if (barStart > cursor)
    {
    	drawSegment( g, 2, cursor, barStart - cursor);
      cursor = barStart;
    }
    drawSegment( g, 4, cursor, segmentSizes[4]);
    cursor += segmentSizes[4];
    // With no right margin, slice 5 closes the panel at the right edge. Otherwise the gap left
    // after slice 4 is filled with slice 2; at width 320 that is the 30 px from 290 to 320.
    if (rightChrome == 0)
    {
    	drawSegment( g, 5, GaugeBar.getInstance().getFillPercent() - segmentSizes[5], segmentSizes[5]);
    }
    else
    {
      int fill = GaugeBar.getInstance().getFillPercent() - cursor;
      if (fill > 0)
      {
    	  drawSegment( g, 2, cursor, fill);
      }
    }
    
    // Static frames 10 to 12 of sprite 23, drawn once per rebuild; draw2 only repaints the number
    // areas to their right.
    game.fontNormal.sprites[23].draw(g, leftMargin + 50, 6.0F, game.fontNormal.images, 10);
    game.fontNormal.sprites[23].draw(g, leftMargin + 78, 6.0F, game.fontNormal.images, 11);
    game.fontNormal.sprites[23].draw(g, leftMargin + 100, 6.0F, game.fontNormal.images, 12);
    
  }
  
  /**
   * 30 px margin on screens wider than 240, else 0; the top and right variants below use the same
   * rule.
   */
  private static int getLeftMargin()
  {
    return GaugeBar.getInstance().getFillPercent() > 240 ? 30 : 0;
  }
  
  private static int getTopMargin()
  {
    return GaugeBar.getInstance().getFillPercent() > 240 ? 30 : 0;
  }
  
  private static int getRightMargin()
  {
    return GaugeBar.getInstance().getFillPercent() > 240 ? 30 : 0;
  }
  
  /**
   * Advances one simulation step. It returns the result of switchTo when the form hands over to
   * another screen, and false otherwise. Several branches return early, after opening a single
   * event screen or pending slot, which skips the rest of the step including the calendar advance.
   */
  private boolean updateState()
    throws IOException
  {
    // Wraps modulo Integer.MAX_VALUE so the counter never goes negative; mode 3 and the first-tick
    // redraw rely on it starting from 0 after setMode.
    this.modeTicks = ((this.modeTicks + 1) % Integer.MAX_VALUE);
    game.tickWorld();
    if (this.mode == 0)
    {
      if (this.modeTicks == 1) {
        this.redrawNeeded = true;
      }
      // Opens at most one event per step: the first one whose flag is unset and whose ranges pass
      // canTrigger.
      for (int i = 0; i < game.events.length; i++) {
        if ((game.events[i] != null) && (!game.hasFlag(game.events[i].id)) && (game.canTrigger(game.events[i].ranges)))
        {
          game.openScreen(game.events[i].id, null, null);
          return false;
        }
      }
      // Each step takes one star off every pending slot it reaches. The first slot to run out is
      // removed and fired, with its level stored in saveState.values[9], and the step ends at
      // once, so the index shift from the removal never matters.
      for (int i = 0; i < game.pendingSlots.size(); i++)
      {
        SaveSlot slot = (SaveSlot)game.pendingSlots.elementAt(i);
        slot.stars -= 1;
        if (slot.stars <= 0)
        {
          game.pendingSlots.removeElementAt(i);
          game.saveState.values[9] = slot.level;
          game.triggerSavedEvent(game.findEvent(slot.id), slot.label, slot.cells, slot.bestTime);
          return false;
        }
      }
      if ((Facility2.getFunds(1) == 1000) && (!game.hasFlag(177))) {
        game.openScreen(177, null, null);
      }
    }
    if (this.mode == 0)
    {
      this.board.updateMovement();
      this.board.stepAll();
      for (int i = 0; i < game.athletes.length; i++) {
        game.athletes[i].tickCooldown();
      }
      for (int i = 0; i < game.tenants.length; i++) {
        game.tenants[i].tick();
      }
      for (int i = 0; i < this.board.columns2.length; i++) {
        this.board.columns2[i].update();
      }
      game.fieldMap.update();
      if (this.alertTimer > 0) {
        this.alertTimer -= 1;
      }
      // Key 1048576 is the select press. canProceed case 5 posts it after a tap picks something. A
      // unit wins over a target, and a target wins over an object.
      if (screen.isPressed(1048576))
      {
        ClubScreen next = null;
        if (CameraController.getInstance().selectedUnit != null)
        {
          next = new ClubScreen(30, (byte)0);
          next.owner = game.athletes[CameraController.getInstance().selectedUnit.type];
        }
        else if (CameraController.getInstance().selectedTarget != null)
        {
          next = new ClubScreen(50, (byte)0);
        }
        else if (CameraController.getInstance().selectedObject != null)
        {
          // Object state 0 opens screen 61 with the object's row in columns2 and no selection.
          // State 1 opens screen 65 with its pageIndex. indexOf gives -1 if the object is not
          // among the columns.
          if (CameraController.getInstance().selectedObject.state == 0)
          {
            if (!game.hasFlag(157)) {
              game.openScreen(157, null, null);
            }
            game.openScreen(125, null, null);
            next = new ClubScreen(61, (byte)0);
            next.savedRow = Arrays.asList(this.board.columns2).indexOf(CameraController.getInstance().selectedObject);
            next.selectedIndex = -1;
          }
          else if (CameraController.getInstance().selectedObject.state == 1)
          {
            next = new ClubScreen(65, (byte)0);
            next.savedRow = Arrays.asList(this.board.columns2).indexOf(CameraController.getInstance().selectedObject);
            next.selectedIndex = CameraController.getInstance().selectedObject.pageIndex;
          }
        }
        if (next != null) {
          return switchTo(next);
        }
      }
      else
      {
        // With no press, key 4 returns to defaultForm and key 3 opens screen 16.
        if (AppData.isAvailable(4)) {
          return switchTo(this.defaultForm);
        }
        if (AppData.isAvailable(3)) {
          return switchTo(new ClubScreen(16, (byte)0));
        }
      }
    }
    else if (this.mode == 1)
    {
      // When a temporary message expires, the placement prompt comes back with duration 0 so it
      // stays.
      if (this.messageTimer > 0)
      {
        this.messageTimer -= 1;
        if (this.messageTimer == 0) {
          showMessage("\u8a2d\u7f6e\u5834\u6240\u3092\u9078\u629e\u3057\u3066\u4e0b\u3055\u3044\u3002", 0);
        }
      }
      boolean hit = false;
      int index = 0;
      if (screen.isPressed(1048576))
      {
        for (int i = 0; i < this.board.columns2.length; i++)
        {
          PageQueue col = this.board.columns2[i];
          // Each column covers a 2x2 block of cells extending one to the right and one down in y.
          // A column at (5, 8) is hit by grid cells (5,8), (6,8), (5,7) and (6,7), and the first
          // matching column in array order wins.
          if (((CameraController.cameraGrid[0] == col.position[0]) || (CameraController.cameraGrid[0] == col.position[0] + 1)) && ((CameraController.cameraGrid[1] == col.position[1]) || (CameraController.cameraGrid[1] == col.position[1] - 1)))
          {
            hit = true;
            index = i;
            break;
          }
        }
        if (hit)
        {
          PageQueue col = this.board.columns2[index];
          // State 0 means the column is free: placement starts, the field map is refreshed and the
          // form returns to mode 0. An occupied column shows a 30-frame message instead.
          if (col.state == 0)
          {
            col.beginPlacement(this.selectedPlacement.id);
            game.fieldMap.refresh();
            setMode(0);
          }
          else
          {
            showMessage("\u65e2\u306b\u65bd\u8a2d\u304c\u8a2d\u7f6e\u3057\u3066\u3042\u308a\u307e\u3059\u3002", 30);
            this.redrawNeeded = true;
          }
        }
      }
      else if (AppData.isAvailable(2))
      {
        setMode(0);
      }
    }
    else if (this.mode == 2)
    {
      if (this.subState == 1)
      {
        ticks += 1;
        game.fontNormal.sprites[60].update();
        // The sequence moves on after roster.size() * 12 + 20 frames, for example 80 frames with 5
        // in the roster, or at once on a press.
        if ((ticks >= this.board.roster.size() * 12 + 20) || (screen.isPressed(1048576)))
        {
          selectNextTarget();
          if ((this.board.getPhase() == 0) && (!game.hasFlag(176))) {
            game.openScreen(176, null, null);
          }
        }
      }
      else if (this.subState == 2)
      {
        ticks += 1;
        if (screen.isPressed(1048576))
        {
          // Resets the camera before replacing the menu with game.returnScene, so the next scene
          // starts from a reset camera.
          CameraController.reset();
          menu.replace(game.returnScene);
        }
      }
    }
    else if ((this.mode == 3) && (this.modeTicks >= 10) && (screen.isPressed(1048576)))
    {
      // Presses during the first 10 ticks of mode 3 are ignored, so the tap that opened it cannot
      // close it at once.
      setMode(0);
    }
    game.endFrame();
    // The calendar only runs while key 4 is not available; otherwise the step ends by switching to
    // defaultForm.
    if (!AppData.isAvailable(4))
    {
      int oldSeason = AppData.tileSize;
      // Mode 0 adds AppData.tileSize ticks per step; every other mode adds 0, which freezes the
      // calendar.
      if (this.mode != 0) {
        oldSeason = 0;
      }
      int prevTicks = game.saveState.values[4];
      int prevYear = game.saveState.values[1];
      int prevMonth = game.saveState.values[2];
      int prevWeek = game.saveState.values[3];
      // Part index of the current tick count: the first limit that is at least the tick count, or
      // the last index. Ticks of 5000 give 1, because 7200 is the first limit at least 5000.
      int prevSeason = seasonLimits.length - 1;
      for (int i = 0; i < seasonLimits.length; i++)
      {
        if (prevTicks <= seasonLimits[i])
        {
          prevSeason = i;
          break;
        }
      }
      // Keeps the tick count from before the advance in values[5].
      game.saveState.values[5] = game.saveState.values[4];
      int[] tmp580_578 = game.saveState.values;
      tmp580_578[4] += oldSeason;
      // One week is 10800 ticks, a month 4 weeks and a year 12 months, all counted from 0.
      // Example: ticks of 10795 plus 10 give 10805, so the week goes up by one and the ticks
      // become 5; a week of 3 then wraps to 0 and the month goes up. The loop also handles
      // advances larger than a week.
      while (game.saveState.values[4] >= 10800)
      {
        game.saveState.values[3] += 1;
        game.saveState.values[4] -= 10800;
        if (game.saveState.values[3] >= 4)
        {
          game.saveState.values[3] = 0;
          game.saveState.values[2] += 1;
          if (game.saveState.values[2] >= 12)
          {
            game.saveState.values[2] = 0;
            game.saveState.values[1] += 1;
          }
        }
      }
      // A new year clears the board counters and totals, shifts its history and posts event 36.
      if (prevYear != game.saveState.values[1])
      {
        this.board.clearCounters();
        this.board.clearTotals();
        this.board.shiftHistory();
        game.postEvent(36, null);
      }
      if (prevMonth != game.saveState.values[2])
      {
        System.gc();
        // the trial ends once the second year is reached
        if ((game.saveState.values[1] + 1 >= 2) && (game.saveState.values[2] + 1 > 0))
        {
          switchTo(ClubScreen.createFromTabbed(ArrayUtil.localize("\u304a\u3064\u304b\u308c\u3055\u307e\u3067\u3057\u305f\u3002<br>\u3053\u3053\u3067\u4f53\u9a13\u7248\u306f\u7d42\u4e86\u3068\u306a\u308a\u307e\u3059")));
          switchTo(ClubScreen.createFromTabbed(ArrayUtil.localize("\u306a\u304a\u88fd\u54c1\u7248\u3067\u306f\u5e74\u6570\u5236\u9650\u306a\u304f\u5fc3\u3086\u304f\u307e\u3067\u30b2\u30fc\u30e0\u304c\u904a\u3079\u3001\u7d20\u6575\u306a\u30b5\u30c3\u30ab\u30fc\u30c1\u30fc\u30e0\u3092\u904b\u55b6\u3059\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u3059\u3002")));
          switchTo(ClubScreen.createFromTabbed(ArrayUtil.localize("\u3053\u306e\u3042\u3068\u6b63\u5f0f\u7248\u306e\u30b5\u30a4\u30c8\u306b\u30a2\u30af\u30bb\u30b9\u3059\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u3059\u3002")));
          // This last screen is also kept in pendingForm; execute sees its targetId 105 on the
          // following frame.
          this.pendingForm = ClubScreen.createFromTabbed(ArrayUtil.localize("\u305d\u308c\u3067\u306f\u307e\u305f\u4f1a\u3044\u307e\u3057\u3087\u3046\u3002"));
          this.pendingForm.targetId = 105;
          switchTo(this.pendingForm);
          return false;
        }
        // Indices 7 and 3 are shown as year 8, month 4 in the panel. Reaching them opens screen 3
        // with "7", pushes screen 19, sets two stored flags and updates the board stats.
        if ((game.saveState.values[1] == 7) && (game.saveState.values[2] == 3))
        {
          game.openScreen(3, "7", null);
          pushScreen(new ClubScreen(19, (byte)0));
          game.saveState.values[14] = 1;
          game.gameData.values[9] = 1;
          this.board.updateStats();
        }
        // Monthly training: the supervisor at board.depth counts one more month and applies its
        // gains with 3. Each column in state 1 or 4 with a tenant applies that tenant's levels
        // with 1.
        game.supervisors[this.board.depth].counter += 1;
        Training training = game.supervisors[this.board.depth];
        game.applyTraining(training.gains, 3);
        for (int i = 0; i < this.board.columns2.length; i++)
        {
          PageQueue col = this.board.columns2[i];
          if (((col.state == 1) || (col.state == 4)) && (col.pageIndex != -1))
          {
            Player2 pl = game.tenants[col.pageIndex];
            game.applyTraining(pl.levels, 1);
          }
        }
      }
      if (prevWeek != game.saveState.values[3])
      {
        game.refreshCounters(true);
        // cursorRow counts elapsed weeks unless the board phase is 2. When it reaches the league
        // stage (phase 0) or the quest speed (phase 1), subState becomes 1 and screen 78 is
        // pushed. Otherwise alertTimer restarts the counter roll in draw2.
        int w = this.board.getPhase();
        if (w != 2) {
          BattleBoard tmp2333_2332 = this.board;
          tmp2333_2332.cursorRow = (tmp2333_2332.cursorRow + 1);
        }
        if (w == 0) {
          Mission mi = game.leagues[this.board.activeIndex];
          if (this.board.cursorRow >= mi.stage)
          {
            this.subState = 1;
            if (!game.hasFlag(156)) {
              game.openScreen(156, null, null);
            }
            // Exactly one of screens 131, 130 or 129 opens, depending on the Mission checks; 129
            // gets the 1-based cursorCol as text.
            if (Mission.isBehind()) {
              game.openScreen(131, null, null);
            } else if (Mission.isFinal()) {
              game.openScreen(130, null, null);
            } else {
              game.openScreen(129, new StringBuilder(String.valueOf(this.board.cursorCol + 1)).toString(), null);
            }
            ClubScreen screen = new ClubScreen(78, (byte)0);
            pushScreen(screen);
          }
          else
          {
            this.alertTimer = 12;
          }
        } else if (w == 1) {
          Stage st = game.questMatches[this.board.lastIndex];
          if (this.board.cursorRow >= st.speed)
          {
            this.subState = 1;
            if (!game.hasFlag(156)) {
              game.openScreen(156, null, null);
            }
            // True only in quest phase 1 with gridY not 1, when the current quest has more than
            // one requirement and player.columns points at its last one.
            boolean behindBoss = (Stage.player.getPhase() == 1) && (Stage.player.gridY != 1) && (Stage.gameState.questMatches[Stage.player.lastIndex].requirements.length != 1) && (Stage.player.columns == Stage.gameState.questMatches[Stage.player.lastIndex].requirements.length - 1);
            if (behindBoss) {
              game.openScreen(131, null, null);
            } else {
              game.openScreen(133, st.title, null);
            }
            ClubScreen screen = new ClubScreen(78, (byte)0);
            pushScreen(screen);
          }
          else
          {
            this.alertTimer = 12;
          }
        }
        // Week index 2 of month index 11, shown as week 3 of month 12, opens screen 110 with the
        // first team's name and the roster size, separated by a tab.
        if ((game.saveState.values[3] == 2) && (game.saveState.values[2] == 11))
        {
          Area table = game.teams[0];
          if (!game.hasFlag(166)) {
            game.openScreen(166, null, null);
          }
          game.openScreen(110, new StringBuilder(String.valueOf(table.name)).append("\t").append(this.board.roster.size()).toString(), null);
        }
        // Walks backwards so removing a queued worker does not skip the next element.
        for (int i = this.board.events.size() - 1; i >= 0; i--)
        {
          Soldier worker = (Soldier)this.board.events.elementAt(i);
          if (this.board.queueJob(worker)) {
            this.board.events.removeElementAt(i);
          }
        }
      }
      int ticksValue = game.saveState.values[4];
      int afterSeason = seasonLimits.length - 1;
      for (int i = 0; i < seasonLimits.length; i++)
      {
        if (ticksValue <= seasonLimits[i])
        {
          afterSeason = i;
          break;
        }
      }
      if (prevSeason != afterSeason) {
        for (int i = 0; i < this.board.roster.size(); i++)
        {
          this.board.roster.elementAt(i);
        }
      }
      return false;
    }
    
    return switchTo(this.defaultForm);
  }
  
  /**
   * Screens wider than 240 cannot zoom out below 75 percent; smaller ones go down to 60.
   */
  private int getMinZoom()
  {
    return GaugeBar.getInstance().getFillPercent() > 240 ? 75 : 60;
  }
  
  /**
   * Screen width converted to world units at zoom percent: width 240, originX 0 and zoom 120 give
   * 240 * 100 / 120 = 200.
   */
  private int worldWidth()
  {
    return (GaugeBar.getInstance().getFillPercent() - originX) * 100 / zoom;
  }
  
  /**
   * Same conversion for the height below the panel: a height of 240 at zoom 120 gives 217 * 100 /
   * 120 = 180.
   */
  private int worldHeight()
  {
    return (GaugeBar.getInstance().getSecondPercent() - originY) * 100 / zoom;
  }
  
  @Override
  public final int resolveAction(int kind, int targetId)
  {
    return super.resolveAction(kind, targetId);
  }
  
  /**
   * Every row of modeSlots is non-null, so the status labels are updated on every call. modeTicks
   * restarts at 0, which the mode 3 guard and the first-tick redraw in mode 0 count from. Mode 1
   * restores the prompt with no timeout. Mode 2 drops the unit and target selections, so the
   * mode-0 info box and tap handling do not act on them later.
   */
  public final void setMode(int newMode)
  {
    int[] slot = modeSlots[newMode];
    if (slot != null) {
      setStatus(AppData.choiceLabels[slot[0]], AppData.choiceLabels[slot[1]]);
    }
    this.mode = newMode;
    this.modeTicks = 0;
    if (this.mode != 0)
    {
      if (this.mode == 1)
      {
        showMessage("\u8a2d\u7f6e\u5834\u6240\u3092\u9078\u629e\u3057\u3066\u4e0b\u3055\u3044\u3002", 0);
      }
      else if (this.mode == 2)
      {
        if (CameraController.getInstance().selectedUnit != null) {
          CameraController.getInstance().selectedUnit = null;
        }
        if (CameraController.getInstance().selectedTarget != null) {
          CameraController.getInstance().selectedTarget = null;
        }
      }
    }
  }
  
  /**
   * The panel is repainted only in the parts whose cached value changed. The map buffer is shifted
   * or fully redrawn in world units, the overlay is composed on top, and the result is scaled into
   * the view. Touch areas, the HUD and the mode overlays come last. viewWidth and viewHeight are
   * swapped for world sizes while the buffers are drawn and restored in the finally block, because
   * CameraController and the game drawing read these statics.
   */
  @Override
  public final void draw2(Color2 g)
  {
    viewWidth = GaugeBar.getInstance().getFillPercent() - originX;
    viewHeight = GaugeBar.getInstance().getSecondPercent() - originY;
    this.phase = 2;
    this.drawStep = 0;
    // Zoom may be up to 240 here, but setZoom caps it at 200, so a zoom above 200 is pulled back
    // down on the next frame.
    int zoomLevel = AppData.clamp(zoom, getMinZoom(), 240);
    if (zoomLevel != zoom) {
      setZoom(zoomLevel);
    }
    try
    {
      this.drawStep = 10;
      CameraController.setViewport(originX, originY, viewWidth, viewHeight);
      g.setColor(Color2.rgb(50, 205, 255));
      g.fillRect(originX, originY, viewWidth, viewHeight);
      this.drawStep = 11;
      // Buffers are sized for the lowest zoom of 60, so they can hold the widest world area; a
      // width of 240 gives 240 * 100 / 60 + 1 = 401. They are only recreated when the screen size
      // changes, and new buffers force a full redraw.
      int ow = GaugeBar.getInstance().getFillPercent() * 100 / 60 + 1;
      int oh = GaugeBar.getInstance().getSecondPercent() * 100 / 60 + 1;
      if ((this.overlayImage == null) || (this.overlayImage.getWidth() != ow) || (this.overlayImage.getHeight() != oh))
      {
        if (this.overlayImage != null)
        {
          this.overlayCanvas.dispose();
          this.overlayImage.dispose();
          this.mapCanvas.dispose();
          this.mapImage.dispose();
        }
        this.overlayImage = Gauge.create(ow, oh, false);
        this.overlayCanvas = this.overlayImage.getGraphics();
        this.overlayCanvas.setColor(0, 0, 0);
        this.overlayCanvas.fillRect(0.0F, 0.0F, ow, oh);
        this.mapImage = Gauge.create(ow, oh, false);
        this.mapCanvas = this.mapImage.getGraphics();
        this.mapCanvas.setColor(0, 0, 0);
        this.mapCanvas.fillRect(0.0F, 0.0F, ow, oh);
        this.redrawNeeded = true;
      }
      // A change of screen width makes the whole panel image outdated, so it is rebuilt and its
      // caches reset.
      if (GaugeBar.getInstance().getFillPercent() != game.boardImage.getWidth()) {
        rebuildPanel();
      }
      Color2 panel = screen.beginTarget(game.boardGraphics);
      TextMetrics metrics = panel.getFont();
      GaugeBar gaugeBar = GaugeBar.getInstance();
      int marginLeft = getLeftMargin();
      int marginRight = getRightMargin();
      int marginTop = getTopMargin();
      ArrayUtil.isPrimaryLayout();
      int selStage = game.saveState.values[2];
      
      // Maps the month index to a quarter icon: months 2 to 4 give 0, 5 to 7 give 1, 8 to 10 give
      // 2, and 11, 0 and 1 give 3. Month 6, for example, gives 1.
      if ((selStage < 2) || (selStage >= 5))
      {
        if ((selStage < 5) || (selStage >= 8))
        {
          if ((selStage < 8) || (selStage >= 11)) {
            selStage = 3;
          } else {
            selStage = 2;
          }
        }
        else {
          selStage = 1;
        }
      }
      else {
        selStage = 0;
      }
      if (game.cachedStage != selStage)
      {
        game.cachedStage = selStage;
        panel.drawRegion(game.fontNormal.images[26], 2 + marginLeft, 2.0F, 2, 2, 20, 20);
        AppData.drawSpriteRow(panel, 2 + marginLeft + 1, 3, game.fontNormal.sprites[84], game.fontNormal.images[95], game.cachedStage);
      }
      // Year, month and week are stored 0-based and shown 1-based. Each area is first covered with
      // its own background slice from image 26, then the number is drawn.
      if (game.cachedYear != game.saveState.values[1] + 1)
      {
        game.cachedYear = (game.saveState.values[1] + 1);
        ArrayUtil.isPrimaryLayout();
        panel.drawRegion(game.fontNormal.images[26], 0 + marginLeft + 24, 6.0F, 24, 6, 24, 12);
        game.drawLabeledNumber(panel, 23, "", game.cachedYear, "", 0 + marginLeft + 48, 6, 4);
      }
      if (game.cachedMonth != game.saveState.values[2] + 1)
      {
        game.cachedMonth = (game.saveState.values[2] + 1);
        ArrayUtil.isPrimaryLayout();
        panel.drawRegion(game.fontNormal.images[26], 0 + marginLeft + 62, 6.0F, 62, 6, 16, 12);
        game.drawLabeledNumber(panel, 23, "", game.cachedMonth, "", 0 + marginLeft + 78, 6, 4);
      }
      if (game.cachedWeek != game.saveState.values[3] + 1)
      {
        game.cachedWeek = (game.saveState.values[3] + 1);
        ArrayUtil.isPrimaryLayout();
        panel.drawRegion(game.fontNormal.images[26], 0 + marginLeft + 91, 6.0F, 91, 6, 8, 12);
        game.drawLabeledNumber(panel, 23, "", game.cachedWeek, "", 0 + marginLeft + 99, 6, 4);
      }
      if (this.lastFundsShown != game.saveState.longs[0])
      {
        this.fundsText = AppData.formatNumber(game.saveState.longs[0]);
        this.lastFundsShown = game.saveState.longs[0];
      }
      // Funds are drawn over their background again when the amount changes or a full redraw is
      // pending, in dark text or in red when negative.
      if ((game.cachedFunds != game.saveState.longs[0]) || (this.redrawNeeded))
      {
        game.cachedFunds = game.saveState.longs[0];
        int barNow = AppData.max(gaugeBar.getFillPercent() - marginRight - segmentSizes[4], 0 + 121);
        panel.drawRegion(game.fontNormal.images[26], barNow, 4.0F, 119, 4, 117, 15);
        if (game.saveState.longs[0] >= 0L) {
          panel.setColor(Color2.rgb(20, 29, 49));
        } else {
          panel.setColor(Color2.rgb(255, 0, 0));
        }
        String text = formatCurrency("\u4e07\u5186", game.saveState.longs[0]);
        if (ArrayUtil.isPrimaryLayout()) {
          panel.drawString(text, gaugeBar.getFillPercent() - marginTop - segmentSizes[5] - metrics.stringWidth(text), 6.0F);
        } else {
          panel.drawString(text, gaugeBar.getFillPercent() - marginTop - segmentSizes[5] - metrics.stringWidth(text) - 5, 6.0F);
        }
      }
      screen.endTarget(panel);
      // Copies only the top originY rows of the panel image onto the screen.
      g.drawRegion(game.boardImage, 0.0F, 0.0F, 0, 0, game.boardImage.getWidth(), originY);
      marginLeft = getLeftMargin();
      // Maps the week's tick count from the 0..10800 range onto 0..10 and draws a 3x1 marker at y
      // = 2 * value + 2, next to the week number.
      int dayHour = Geometry.interpolate(game.saveState.values[4], 0, 10800, 0, 10, true);
      g.setColor(Color2.rgb(255, 255, 0));
      g.fillRect(marginLeft + 114, dayHour * 2 + 2, 3.0F, 1.0F);
      this.drawStep = 12;
      int saveViewW = viewWidth;
      int saveViewH = viewHeight;
      Color2 overlayGfx = g;
      try
      {
        this.drawStep = 13;
        overlayGfx = screen.beginTarget(this.overlayCanvas);
        viewWidth = worldWidth();
        viewHeight = worldHeight();
        CameraController.setViewport(originX, originY, viewWidth, viewHeight);
        // 0: unchanged, 1: scroll the cached map, 2: redraw it completely
        int renderState = 0;
        // A camera move since the last frame normally scrolls the cached map (state 1). renderMode
        // 0 or a pending redraw forces a full repaint (state 2).
        if ((CameraController.lastCamPos.x != CameraController.cameraPos.x) || (CameraController.lastCamPos.y != CameraController.cameraPos.y))
        {
          renderState = 1;
          if (renderMode == 0) {
            renderState = 2;
          }
        }
        if (this.redrawNeeded)
        {
          this.redrawNeeded = false;
          renderState = 2;
        }
        Color2 mapGfx = screen.beginTarget(this.mapCanvas);
        int saveMapW = viewWidth;
        int saveMapH = viewHeight;
        viewWidth = worldWidth();
        viewHeight = worldHeight();
        mapGfx.clipRect((float)originX, (float)originY, (float)viewWidth, (float)viewHeight);
        ClipStack.push(originX, originY, viewWidth, viewHeight);
        game.refreshScene();
        int mapColor = Color2.rgb(128, 210, 255);
        if (renderState != 2)
        {
          mapGfx.setColor(Color2.rgb(0, 0, 255));
          // Screen x runs opposite to camera x, so deltaX is negated. Camera y grows upwards while
          // screen y grows downwards, which is why deltaY keeps the sign of the camera change,
          // matching the inverted y in canProceed.
          int deltaX = -(int)(CameraController.cameraPos.x - CameraController.lastCamPos.x);
          int deltaY = (int)(CameraController.cameraPos.y - CameraController.lastCamPos.y);
          // lastCamPos is updated in both paths, so the next frame's delta counts only movement
          // since this draw.
          CameraController.lastCamPos.x = CameraController.cameraPos.x;
          CameraController.lastCamPos.y = CameraController.cameraPos.y;
          mapGfx.copyArea(originX, originY, viewWidth, viewHeight, deltaX, deltaY);
          // edgeScroll holds the exposed strip widths as top, right, bottom, left. A camera move
          // of 5 to the right gives deltaX -5, so edgeScroll[1] is 5 and only a 5 px strip on the
          // right is refilled and redrawn by fieldMap.drawOverlay.
          for (int i = 0; i < this.edgeScroll.length; i++) {
            this.edgeScroll[i] = 0;
          }
          if (deltaX > 0) {
            this.edgeScroll[3] = deltaX;
          } else {
            this.edgeScroll[1] = (-deltaX);
          }
          if (deltaY > 0) {
            this.edgeScroll[0] = deltaY;
          } else {
            this.edgeScroll[2] = (-deltaY);
          }
          // Exposed strips are cleared to the ground colour before drawOverlay repaints them; the
          // pixels copied by copyArea are kept as they are.
          if (this.edgeScroll[0] > 0)
          {
            mapGfx.setColor(mapColor);
            mapGfx.fillRect(0.0F, originY, viewWidth, this.edgeScroll[0]);
          }
          if (this.edgeScroll[1] > 0)
          {
            mapGfx.setColor(mapColor);
            mapGfx.fillRect(viewWidth - this.edgeScroll[1], originY, this.edgeScroll[1], viewHeight);
          }
          if (this.edgeScroll[2] > 0)
          {
            mapGfx.setColor(mapColor);
            mapGfx.fillRect(0.0F, originY + viewHeight - this.edgeScroll[2], viewWidth, this.edgeScroll[2]);
          }
          if (this.edgeScroll[3] > 0)
          {
            mapGfx.setColor(mapColor);
            mapGfx.fillRect(originX, originY, this.edgeScroll[3], viewHeight);
          }
          game.fieldMap.drawOverlay(this.edgeScroll);
        }
        else
        {
          mapGfx.setColor(mapColor);
          mapGfx.fillRect(originX, originY, viewWidth, viewHeight);
          // Tells fieldMap to repaint everything on this pass; the flag is cleared again once the
          // overlay pass starts.
          game.fieldMap.setFullRedraw(true);
          CameraController.lastCamPos.x = CameraController.cameraPos.x;
          CameraController.lastCamPos.y = CameraController.cameraPos.y;
        }
        game.drawField(mapGfx);
        ClipStack.pop();
        mapGfx.restoreClip();
        screen.endTarget(mapGfx);
        viewWidth = saveMapW;
        viewHeight = saveMapH;
        // The overlay starts as a copy of the map layer; the cursor, board, columns, field,
        // players and fieldMap are drawn over it every frame, so moving things never dirty the
        // cached map.
        overlayGfx.drawRegion(this.mapImage, originX, originY, originX, originY, viewWidth, viewHeight);
        overlayGfx.setClip((float)originX, (float)originY, (float)viewWidth, (float)viewHeight);
        ClipStack.push(originX, originY, viewWidth, viewHeight);
        game.refreshScene();
        game.fieldMap.setFullRedraw(false);
        this.board.drawCursor();
        this.board.drawAll();
        for (int i = 0; i < this.board.columns2.length; i++) {
          this.board.columns2[i].draw();
        }
        game.drawField(overlayGfx);
        game.drawPlayers(overlayGfx);
        game.fieldMap.draw(overlayGfx);
        ClipStack.pop();
        overlayGfx.resetClip();
        this.drawStep = 14;
      }
      finally
      {
        screen.endTarget(overlayGfx);
        viewWidth = saveViewW;
        viewHeight = saveViewH;
        CameraController.setViewport(originX, originY, viewWidth, viewHeight);
        // Zoom takes effect here: the overlay's world-sized region is stretched to the view. At
        // zoom 120 on a 240x217 view, a 200x180 source fills 240x217.
        g.drawImage(this.overlayImage, originX, originY, viewWidth, viewHeight, originX, originY, worldWidth(), worldHeight());
      }
      
      this.drawStep = 15;
      // canProceed handles pointer events for sprite type 17. While that area is focused it is
      // enlarged to a 2000 px square starting at -1000; otherwise it matches the view.
      if (GaugeBar.getInstance().isFocused(17, 0))
      {
          SpriteSource ss = SpriteSource.get();
          ss.size = 40;
          GaugeBar.newSprite(g, 17, -1000, -1000, 2000, 2000, 0, ss);
      }
      else
      {
    	  GaugeBar.newSprite(g, 17, originX, originY, viewWidth, viewHeight, 0, SpriteSource.get());
      }
      if (this.mode == 0)
      {
    	  GaugeBar.newSprite(g, 4, originX, -200, viewWidth, originY + 200 + 10, 22, SpriteSource.get(32));
      }
      CameraController.getInstance().draw(g);
      
      this.drawStep = 16;
      int boxY = originY + viewHeight;
      // The unit info box is 25 px tall at the bottom of the view. Image 141 gives a 127 px left
      // cap and a 3 px right cap from source x 237, and the middle is tiled in pieces of up to 110
      // px. A width of 240 leaves 110 px between the caps, which one piece covers.
      if (this.mode == 0)
      {
        this.drawStep = 17;
        if (CameraController.getInstance().selectedUnit != null)
        {
          this.drawStep = 18;
          int winX = getLeftMargin();
          int winW = GaugeBar.getInstance().getFillPercent() - getLeftMargin() * 2;
          Soldier unitSel = CameraController.getInstance().selectedUnit;
          Player subject = game.athletes[unitSel.type];
          g.drawRegion(game.fontNormal.images[141], winX, boxY - 25, 0, 0, 127, 25);
          g.drawRegion(game.fontNormal.images[141], winX + winW - 3, boxY - 25, 237, 0, 3, 25);
          int remaining = winW - 130;
          int x = winX + 127;
          while (remaining > 0)
          {
            int ofs = AppData.clamp(remaining, 1, 110);
            g.drawRegion(game.fontNormal.images[141], x, boxY - 25, 127, 0, ofs, 25);
            remaining -= ofs;
            x += ofs;
          }
          // Clips the unit sprite to a 15x15 portrait so the full-size drawUnit output stays
          // inside the box.
          g.clipRect(winX + 4, boxY - 20, 15.0F, 15.0F);
          this.board.setCameraDefault(0, this.board.draws, subject.number, 0, 1);
          this.board.drawUnit(g, winX + 4 + 8, boxY);
          g.restoreClip();
          g.setColor(Color2.rgb(249, 232, 223));
          g.drawString(new StringBuilder(String.valueOf(subject.name)).append(" ").append(subject.kana).toString(), winX + 27, boxY - 18);
          g.drawImage(game.fontNormal.images[126], winX + 129, boxY - 17);
          game.drawNumber(g, 79, (long)subject.level, winX + 129 + 35 - 4, boxY - 19, 2);
          this.drawStep = 19;
        }
        this.drawStep = 20;
      }
      else if (this.mode == 1)
      {
        int winX = getLeftMargin();
        game.drawMessageBox(g, this.messageText, winX, boxY - 22);
      }
      this.drawStep = 21;
      g.drawImage(game.fontNormal.images[143], GaugeBar.getInstance().getFillPercent() - 178, originY);
      marginLeft = originY;
      // Four bonus values, 44 px apart, starting 136 px from the right edge on top of image 143.
      game.drawNumber(g, 35, this.board.bonuses[0], GaugeBar.getInstance().getFillPercent() - 136 + 0, marginLeft + 3, 4);
      game.drawNumber(g, 35, this.board.bonuses[1], GaugeBar.getInstance().getFillPercent() - 136 + 44, marginLeft + 3, 4);
      game.drawNumber(g, 35, this.board.bonuses[2], GaugeBar.getInstance().getFillPercent() - 136 + 88, marginLeft + 3, 4);
      game.drawNumber(g, 35, this.board.bonuses[3], GaugeBar.getInstance().getFillPercent() - 136 + 132, marginLeft + 3, 4);
      
      this.drawStep = 22;
      int phase = this.board.getPhase();
      if (phase != 2)
      {
    	  g.drawImage(game.fontNormal.images[144], GaugeBar.getInstance().getFillPercent() - 89, 39.0F);
        // Rolls the remaining-weeks counter. At alertTimer 12 the offset is -12: n sits hidden
        // above the 13 px clip and the old count n + 1 shows at y 42. As the timer falls to 0 the
        // old count slides up and out, and n moves into place.
        int offset = Geometry.interpolate(this.alertTimer, 12, 0, -12, 0, true);
        int n;
        if (phase == 0)
        {
          n = game.leagues[this.board.activeIndex].stage - this.board.cursorRow;
        }
        else if (phase == 1)
        {
          n = game.questMatches[this.board.lastIndex].speed - this.board.cursorRow;
        }
        else
        {
          n = 0;
        }
        int nx = GaugeBar.getInstance().getFillPercent() - 25;
        if (ArrayUtil.isCompactLayout()) {
          nx -= 53;
        }
        g.clipRect(nx - 5, 42.0F, 16.0F, 13.0F);
        game.drawNumber(g, 82, n, nx, offset + 42, 1);
        if (offset != 0) {
          game.drawNumber(g, 82, n + 1, nx, offset + 42 + 12, 1);
        }
        g.restoreClip();
      }
      this.drawStep = 23;
      if (this.mode == 2)
      {
        if (this.subState == 1) {
          ClubScreen.drawHeader(g, this.frameCount2);
        } else if (this.subState == 2) {
          ClubScreen.drawPanel(g, this.frameCount2);
        }
      }
      else if (this.mode == 0)
      {
        boxY = originY + viewHeight;
        if (CameraController.getInstance().selectedUnit != null) {
          boxY -= 25;
        }
        this.drawStep = 24;
        game.drawHud(g, boxY);
        this.drawStep = 25;
      }
      else if (this.mode == 3)
      {
        GaugeBar st = GaugeBar.getInstance();
        // Mode 3 tiles image 89 in 120x40 blocks over the whole screen. min cuts the last row and
        // column, so a width of 320 ends with an 80 px block at x 240.
        for (int cy = 0; cy < st.getSecondPercent() / 40 + 1; cy++) {
          for (int cx = 0; cx < st.getFillPercent() / 120 + 1; cx++)
          {
            int x = cx * 120;
            int y = cy * 40;
            int w = AppData.min(120, st.getFillPercent() - x);
            int lh = AppData.min(40, st.getSecondPercent() - y);
            g.drawRegion(game.fontNormal.images[89], x, y, 0, 0, w, lh);
          }
        }
      }
      Scene top = menu.top();
      if ((top.depth == 4) && (((ClubScreen)top).isSelectionMode()))
      {
        g.setColor(Color2.rgba(overlayColor[0], overlayColor[1], overlayColor[2], overlayColor[3]));
        g.fillRect(originX, originY, viewWidth, viewHeight + bottomOffset);
        g.setColor(Color2.rgba(0, 0, 0, 255));
      }
      this.drawStep = 26;
      this.drawStep = 27;
      this.drawStep = 28;
      this.drawStep = 29;
      this.drawStep = 35;
    }
    catch (Exception e)
    {
      // The exception is rethrown after printing; phase stays 2 and drawStep keeps its last value,
      // so toString shows where drawing stopped.
      e.printStackTrace();
      throw e;
    }
    this.phase = -1;
  }
  
  /**
   * Draws one centred row around x = index: an optional price sprite 26 px wide, the label of the
   * current matchMode, a 10 px gap and the chosen team's display name. With a 40 px label and a 60
   * px name the row is 136 px wide and starts at index - 68.
   */
  public final void drawOption(Color2 g, int y, int index)
  {
    Area playerA = game.teams[this.board.battleState.selected[0]];
    Area playerB = game.teams[this.board.battleState.selected[1]];
    String sideToken = null;
    if (this.board.battleState.matchMode == 0) {
      sideToken = playerA.getDisplayName();
    } else {
      sideToken = playerB.getDisplayName();
    }
    int labelWidth = g.getFont().stringWidth(StageController.teamNames[this.board.battleState.matchMode]);
    int priceWidth = g.getFont().stringWidth(sideToken);
    int totalWidth = labelWidth + 26 + 10 + priceWidth;
    boolean compact = false;
    // In compact layout, a side whose price is 0 leaves out the price sprite, and the row shrinks
    // to label + 10 + name.
    if (ArrayUtil.isCompactLayout())
    {
      if (this.board.battleState.matchMode == 0)
      {
        if (playerA.price == 0) {
          compact = true;
        }
      }
      else if (playerB.price == 0) {
        compact = true;
      }
    }
    if (compact) {
      totalWidth = priceWidth + (labelWidth + 10);
    }
    StageController.drawGauge(g, y, 1, index);
    if (!compact) {
      if (this.board.battleState.matchMode == 0) {
        AppData.drawSpriteRow(g, index - totalWidth / 2, y + 2, game.fontNormal.sprites[100], game.fontNormal.images[183], playerA.price);
      } else {
        AppData.drawSpriteRow(g, index - totalWidth / 2, y + 2, game.fontNormal.sprites[100], game.fontNormal.images[183], playerB.price);
      }
    }
    g.setColor(Color2.rgb(255, 255, 255));
    if (!compact) {
      g.drawString(StageController.teamNames[this.board.battleState.matchMode], index - totalWidth / 2 + 26, y + 3);
    } else {
      g.drawString(StageController.teamNames[this.board.battleState.matchMode], index - totalWidth / 2, y + 3);
    }
    if (!compact) {
      g.drawString(sideToken, index - totalWidth / 2 + (labelWidth + 26 + 10), y + 3);
    } else {
      g.drawString(sideToken, index - totalWidth / 2 + (labelWidth + 10), y + 3);
    }
  }
  
  /**
   * Prepares the screen in order: board and camera mode, defaultForm, input reset, the UI font
   * layer from resource (1, 8), and the field map. Then come mode 0 at zoom 100 with a pinch
   * target of 120, the panel, the season limits and the camera constants. rebuildPanel needs
   * game.fontNormal, and draw2 needs the panel image it creates.
   */
  @Override
  public final boolean load()
  {
    super.load();
    this.board = BattleBoard.getInstance();
    CameraController.getInstance().setCameraMode(0);
    this.defaultForm = new ClubScreen(3, 0, 25);
    screen.reset();
    if (game.uiLayer != null) {
      game.uiLayer.dispose();
    }
    game.uiLayer = new FontCache();
    game.uiLayer.load(ResourceStore.read(1, 8));
    // a match drops the grounds map (SoccerForm.destroy): the home loads it again as the boot does
    if (game.fieldMap == null) {
      StageMap.loadTestStage();
    }
    game.fieldMap.update();
    setMode(0);
    this.redrawNeeded = true;
    this.zoom = 100;
    this.targetZoom = 120;
    rebuildPanel();
    this.listeners = new Vector();
    game.resetState(0);
    seasonLimits = new int[3];
    for (int i = 0; i < 3; i++) {
      seasonLimits[i] = ((i + 1) * 10800 / 3);
    }
    stepSize = 10800 / AppData.tileSize / 4 / 3;
    
    game.athletes[0].attach(this.board.battleField);
    // Corners of a 900x900 square on the ground plane at y 0, projected to the screen to calibrate
    // CameraController.
    Vector3[] verts = { new Vector3(0.0F, 0.0F, 0.0F), new Vector3(900.0F, 0.0F, 0.0F), new Vector3(900.0F, 0.0F, 900.0F), new Vector3(0.0F, 0.0F, 900.0F) };
    
    int[] v = { 4, 2 };
    // Array.newInstance with dimensions {4, 2} builds an int[4][2], one screen x/y pair per
    // corner.
    int[][] screenPos = (int[][])Array.newInstance(Integer.TYPE, v);
    int[] v2 = { 4, 2 };
    int[][] relPos = (int[][])Array.newInstance(Integer.TYPE, v2);
    for (int i = 0; i < verts.length; i++) {
      CameraController.worldToScreen(verts[i], screenPos[i]);
    }
    // Positions relative to the first corner. The x and y of corners 1 and 3 go into offsetX,
    // offsetY, offsetZ and scaleX, and the absolute screen position of corner 0 into scaleY and
    // scaleZ.
    for (int i = 0; i < verts.length; i++)
    {
      relPos[i][0] = (screenPos[i][0] - screenPos[0][0]);
      relPos[i][1] = (screenPos[i][1] - screenPos[0][1]);
    }
    CameraController.offsetX = relPos[1][0];
    CameraController.offsetY = relPos[3][0];
    CameraController.offsetZ = relPos[1][1];
    CameraController.scaleX = relPos[3][1];
    CameraController.scaleY = screenPos[0][0];
    CameraController.scaleZ = screenPos[0][1];
    Vector3[] screenPos2 = new Vector3[4];
    for (int i = 0; i < verts.length; i++)
    {
      screenPos2[i] = new Vector3();
      CameraController.screenToWorld(screenPos[i], screenPos2[i]);
    }
    // Passes the stored game value 13, the same one execute checks for double speed, to setValue
    // under key 720896.
    setValue(720896, game.gameData.values[13]);
    this.redrawNeeded = true;
    
    return true;
  }
  
  /**
   * Only sprite type 17 events are handled here, and they return false; every other type returns
   * true. Deltas and positions are converted to world units by 100 / zoom.
   */
  @Override
  public final boolean canProceed(InputEvent event)
  {
    if ((event.sprite.type == 17)) {
        int mode = event.action;
        float dx = event.dx * 100 / zoom;
        float dy = event.dy * 100 / zoom;
        // World point under the pointer: the camera position plus the pointer's offset from the
        // screen centre, with y inverted. At zoom 100 on a 240-wide screen, event.x 150 gives
        // cameraPos.x + 30.
        int mx = (int)(CameraController.cameraPos.x + (event.x - GaugeBar.getInstance().getFillPercent() / 2) * 100 / zoom);
        int my = (int)(CameraController.cameraPos.y - (event.y - GaugeBar.getInstance().getSecondPercent() / 2) * 100 / zoom);
        int localX = event.x * 100 / zoom;
        int localY = (event.y - originY) * 100 / zoom;
        switch (mode)
        {
        // Press: stops any fling and records the press point and drag anchors. It also resolves
        // the touched cell into cameraGrid, which the mode 1 hit test in updateState reads.
        case 0: 
          this.touchHistory.clear();
          CameraController.getInstance().panVelocity.set(0.0F, 0.0F, 0.0F);
          this.panning = true;
          this.zooming = false;
          this.scrollTimer = 40;
          this.pressX = event.x;
          this.pressY = event.y;
          this.dragging = false;
          this.tapPending = true;
          this.moveTally = 0;
          dragStart[0] = localX;
          dragStart[1] = localY;
          dragOrigin[0] = ((int)CameraController.cameraPos.x);
          dragOrigin[1] = ((int)CameraController.cameraPos.y);
          CameraController.target.x = mx;
          CameraController.target.y = my;
          CameraController.getInstance().followCamera = false;
          CameraController.targetScreen[0] = ((int)CameraController.target.x);
          CameraController.targetScreen[1] = ((int)CameraController.target.y);
          CameraController.screenToWorld(CameraController.targetScreen, CameraController.clampedTarget);
          CameraController.cameraDelta.set(CameraController.clampedTarget.x - CameraController.cameraOffset.x, 0.0F, CameraController.clampedTarget.z - CameraController.cameraOffset.z);
          CameraController.worldToCell(CameraController.cameraDelta, CameraController.cameraGrid);
          CameraController.getInstance().touchReleased = false;
          break;
        // Release: the fling velocity is the current delta minus the newest recorded delta.
        // Without recorded drags, or after a pinch has cleared panning, there is no fling.
        case 1: 
          CameraController.getInstance().touchReleased = true;
          CameraController.getInstance().stillCounter = 0;
          if ((this.touchHistory.size() > 0) && (this.panning))
          {
            int[] prev = (int[])this.touchHistory.first();
            CameraController.getInstance().panVelocity.set((int)dx - prev[0], 0.0F, (int)dy - prev[1]);
            CameraController.getInstance().panTmp.set(0.0F, 0.0F, 0.0F);
          }
          break;
        // A tap with no recorded drag saves the previous selection, clears it and hit-tests the
        // world point. If anything was picked, the select key is posted, and updateState then
        // handles it as a press.
        case 5: 
          CameraController.getInstance().touchReleased = true;
          if (this.touchHistory.size() == 0)
          {
            CameraController.getInstance().prevUnit = CameraController.getInstance().selectedUnit;
            CameraController.getInstance().prevTarget = CameraController.getInstance().selectedTarget;
            CameraController.getInstance().focusObject = CameraController.getInstance().selectedObject;
            CameraController.getInstance().selectedUnit = null;
            CameraController.getInstance().selectedTarget = null;
            CameraController.getInstance().selectedObject = null;
            CameraController.getInstance().updateHover(mx, my);
            if ((CameraController.getInstance().selectedUnit != null) || (CameraController.getInstance().selectedTarget != null) || (CameraController.getInstance().selectedObject != null)) {
              screen.postKey(1048576);
            }
          }
          break;
        // Moves stay a tap while within 4 px of the press. After that, panning sets the camera
        // from the drag anchors. Dragging from local x 100 to 130 with an origin of 500 gives 470,
        // so the map follows the finger. movedFar marks a single step over 25 world units, since
        // 625 is 25 squared.
        case 8: 
          if ((!this.tapPending) || (Math.abs(this.pressX - event.x) >= 4) || (Math.abs(this.pressY - event.y) >= 4))
          {
            this.tapPending = false;
            if (this.panning)
            {
              if (dx * dx + dy * dy > 625.0F) {
                this.movedFar = true;
              }
              this.scrollTimer = 0;
              int newX = dragOrigin[0] - (localX - dragStart[0]);
              int newY = dragOrigin[1] + (localY - dragStart[1]);
              CameraController.target.x = newX;
              CameraController.target.y = newY;
              CameraController.cameraPos.copyFrom(CameraController.target);
              CameraController.getInstance().followCamera = false;
              CameraController.targetScreen[0] = (int)CameraController.target.x;
              CameraController.targetScreen[1] = (int)CameraController.target.y;
              CameraController.screenToWorld(CameraController.targetScreen, CameraController.clampedTarget);
              CameraController.cameraDelta.set(CameraController.clampedTarget.x - CameraController.cameraOffset.x, 0.0F, CameraController.clampedTarget.z - CameraController.cameraOffset.z);
              CameraController.worldToCell(CameraController.cameraDelta, CameraController.cameraGrid);
            }
            // keep the last five drag deltas, newest first
            int[] curr;
            if (this.touchHistory.size() < 5) {
              curr = new int[] { (int)dx, (int)dy };
            } else {
              curr = (int[])this.touchHistory.last();
              curr[0] = ((int)dx);
              curr[1] = ((int)dy);
              this.touchHistory.remove(this.touchHistory.size() - 1);
            }
            this.touchHistory.insert(curr, 0);
          }
          break;
        // Pinch: targetZoom takes the scale change within [getMinZoom(), 240]. The applied zoom is
        // 40 lower when above 100 but not below 100: 180 gives 140, 120 gives 100 and 80 stays 80.
        // setZoom then caps it at 200.
        case 12: 
          this.zooming = false;
          this.targetZoom = AppData.clamp(this.targetZoom + event.scale, getMinZoom(), 240);
          int zoomStep = 40;
          int zoom = this.targetZoom;
          zoom = zoom > 100 ? AppData.max(zoom - zoomStep, 100) : zoom;
          setZoom(zoom);
          this.panning = false;
          break;
        default:
          break;
        }
        return false;
      }
    
    return true;
  }
  
  @Override
  public final void onPointer(int what, int field)
  {
    super.onPointer(what, field);
  }
  
  /**
   * A pending trial-end form with targetId 105 clears the menu and opens a store page built from
   * the package name with its last character dropped. Otherwise the pending form is dropped.
   * Double speed (stored value 13 equal to 1) runs two steps, but only in mode 0; the camera
   * updates once before the steps, and a step that switches screens ends the loop early.
   */
  @Override
  public final boolean execute()
    throws IOException
  {
    this.frameCount2 = ((this.frameCount2 + 1) % Integer.MAX_VALUE);
    if (this.pendingForm != null) {
      if (this.pendingForm.targetId == 105)
      {
        // open the store page for the full version
        menu.clear();
        String packageName = IApplication.getContext().getPackageName();
        Canvas2.openUrl("market://details?id=" + packageName.substring(0, packageName.length() - 1));
        return true;
      }
      this.pendingForm = null;
    }
    
    int steps = game.saveState.values[13] == 1 ? 2 : 1;
    if (this.mode != 0) {
      steps = 1;
    }
    this.phase = 1;
    this.drawStep = 0;
    if (this.mode == 0) {
      CameraController.getInstance().update();
    }
    boolean result = false;
    for (int t = 0; t < steps; t++)
    {
      result = updateState();
      if (result) {
        break;
      }
    }
    
    this.phase = -1;
    return true;
  }
  
  @Override
  public final boolean checkReady()
  {
    return true;
  }
  
  /**
   * Frees the UI layer, text cache, panel graphics and both render buffers, releases the board and
   * clears the unit and target selections. load recreates all of these.
   */
  @Override
  public final boolean destroy()
  {
    if (game.uiLayer != null) {
      game.uiLayer.dispose();
    }
    game.uiLayer = null;
    if (game.textCache != null) {
      game.textCache.dispose();
    }
    game.textCache = null;
    if (game.boardGraphics != null) {
      game.boardGraphics.dispose();
    }
    game.boardGraphics = null;
    if (this.overlayImage != null)
    {
      this.overlayCanvas.dispose();
      this.overlayImage.dispose();
      this.mapCanvas.dispose();
      this.mapImage.dispose();
    }
    this.overlayCanvas = null;
    this.overlayImage = null;
    this.mapCanvas = null;
    this.mapImage = null;
    this.board.release();
    if (CameraController.getInstance().selectedUnit != null) {
      CameraController.getInstance().selectedUnit = null;
    }
    if (CameraController.getInstance().selectedTarget != null) {
      CameraController.getInstance().selectedTarget = null;
    }
    System.gc();
    return true;
  }
  
  public final void requestRedraw()
  {
    this.redrawNeeded = true;
  }
  
  /**
   * Phase 0 picks the league step from the free slot found for cursorCol, with the slot's second
   * value. Other phases pick the quest requirement at board.columns, with 1.
   */
  public final void selectNextTarget()
  {
    Mission mi = game.leagues[this.board.activeIndex];
    int phase = this.board.getPhase();
    if (phase == 0)
    {
      int[] sub = this.board.findFreeSlot(this.board.cursorCol);
      this.board.battleState.setSelection(0, mi.steps[sub[0]], sub[1]);
    }
    else
    {
      Stage st = game.questMatches[this.board.lastIndex];
      this.board.battleState.setSelection(0, st.requirements[this.board.columns], 1);
    }
  }
  
  @Override
  public final String toString()
  {
    // Reads as mode, phase and drawStep; for example "GameForm:0,2,13" means draw2 was rendering
    // the map buffers in mode 0.
    return "GameForm:" + this.mode + "," + this.phase + "," + this.drawStep;
  }

  static {
	// Mode 0 shows labels 3 and 4, mode 1 shows 0 and 2, and the other modes show label 0 twice.
	modeSlots[0] = new int[]{3, 4};
	modeSlots[1] = new int[]{0, 2};
	modeSlots[2] = new int[2];
	modeSlots[3] = new int[2];
	modeSlots[4] = new int[2];
	segmentOffsets = new int[] { 0, 2, 22, 113, 118, 238 };
	// Widths add up to 2 + 20 + 91 + 5 + 120 + 2 = 240, so at 240 px the slices fill the panel
	// without margins or fillers.
	segmentSizes = new int[] { 2, 20, 91, 5, 120, 2 };
	unusedBuffer = new int[2];
	// Press-time drag anchors: the local touch position and the camera position, from which
	// canProceed computes the camera target on every move.
	dragStart = new int[2];
	dragOrigin = new int[2];
  }
	private static int[] segmentOffsets;
	private static int[] segmentSizes;
	private static int[] unusedBuffer;
	private static int[] dragStart;
	private static int[] dragOrigin;
	public int scrollX;
	public int scrollY;
	public int spareInt2;
	/**
	 * 0 is normal play, 1 facility placement, 2 a sequence driven by subState, and 3 a screen
	 * dismissed by a press; only setMode changes it.
	 */
	public int mode;
	public int modeTicks;
	public long lastTime;
	public long prevFunds;
	public long prevValue;
}
