/*
 * Runs a singleton camera over an isometric map. Static methods convert between three coordinate
 * kinds: world points (x across -450..450, z across -900..900), the projected map plane, and
 * display pixels inside the viewport that setViewport defines. They also derive tile and cell
 * indices from StageMap2's grid size. Each frame, update picks one branch: follow a driven unit,
 * centre on the ball in a battle phase, free-scroll a target cursor with key ramping and fling
 * glide, snap to the ball, or step toward the ball or a selected piece while stopping at the map
 * edge. The camera and target vectors are static and shared with callers, and save and load handle
 * them in one fixed order.
 */
package app.game;

import app.data.AppData;
import app.effects.GaugeBar;
import app.form.FrameTimer;
import app.form.GameForm;
import app.form.SoccerForm;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;

public final class CameraController
{
  /**
   * The one instance getInstance hands out; reset replaces it.
   */
  private static CameraController instance;
  
  /**
   * Centre of the view in projected map-plane coordinates (x and y). screenToView subtracts it so
   * this point lands at the viewport centre.
   */
  public static Vector3 cameraPos;
  public static Vector3 lastCamPos;
  /**
   * Snapshot written by saveState and read by restoreState; only x and y pass either way.
   */
  public static Vector3 savedCamPos;
  private static Vector3 scratch;
  
  public static Vector3 savedTarget;
  /**
   * Cursor in map-plane x and y, moved by keys and the fling glide in mode 0; hover picking and
   * the marker use it.
   */
  public static Vector3 target;
  /**
   * When false, clampCamera leaves both camera and target unbounded.
   */
  private static boolean clampEnabled = true;
  
  public static int[] targetScreen;
  /**
   * Holds one of three values: the world point under the target (mode 0), the clamped ball
   * position (phase 3), or the world point of the proposed step (mode 2).
   */
  public static Vector3 clampedTarget;
  /**
   * Cell under the target, counted from the world corner in cameraOffset, so for points on the map
   * columns are zero or more and rows zero or less.
   */
  public static int[] cameraGrid;
  
  public static float offsetX;
  
  public static float offsetY;
  
  public static float offsetZ;
  public static float scaleX;
  public static float scaleY;
  public static float scaleZ;
  /**
   * Updates a unit has stayed selected; the selection is dropped at 100. The home screen restarts
   * the count when a touch is released.
   */
  public int stillCounter;
  /**
   * False while a finger is down on the home screen's map, true once it is lifted.
   */
  public boolean touchReleased;
  /**
   * Updates since an arrow key was last held in mode 0, capped at 80; draw shows the marker only
   * below 80.
   */
  public int idleTicks;
  /**
   * First unit found under the hover box; kept until an arrow key is held or stillCounter reaches
   * 100.
   */
  public Soldier selectedUnit;
  /**
   * Set to the board's battleField when the hover box hits it; cleared together with selectedUnit.
   */
  public Soldier selectedTarget;
  /**
   * Last columns2 entry whose 2x2 cell block holds the hovered cell; set back to null on every
   * depth-9 hover.
   */
  public PageQueue selectedObject;
  public Soldier prevUnit;
  public Soldier prevTarget;
  public PageQueue focusObject;
  /**
   * Offsets on the target bounds in clampCamera: index 0 the upper y limit, 1 the lower y limit, 2
   * the lower x limit, 3 the upper x limit.
   */
  private final int[] clampMargins = { 0, 5, 0, -5 };
  
  /**
   * True while keys drive the target; the fling glide clears it, which hides the marker and stops
   * hover picking.
   */
  public boolean followCamera = true;
  
  private int moveSteps = 12;
  
  private Vector3 panStart = new Vector3();
  
  private Vector3 panEnd = new Vector3();
  
  /**
   * The glide a touch fling on the home screen gives the camera, and the part of it not yet moved.
   */
  public Vector3 panVelocity = new Vector3();
  
  /**
   * Fraction of the glide not yet applied to the target, carried from frame to frame.
   */
  public Vector3 panTmp = new Vector3();
  
  private int[] cameraScreenTmp = new int[2];
  /**
   * Corners of a rectangle at 90% of the field, ordered so that each consecutive pair, wrapping
   * from the last back to the first, forms one edge.
   */
  private static Vector3[] mapCorners = {
    new Vector3(-405.0F, 0.0F, 810.0F), 
    new Vector3(405.0F, 0.0F, 810.0F), 
    new Vector3(405.0F, 0.0F, -810.0F), 
    new Vector3(-405.0F, 0.0F, -810.0F) };
  /**
   * Projection scale terms; recomputeScale sets them from the grid size, and these starting values
   * match gridWidth 8 and gridHeight 16.
   */
  public static int unitXa = 480;
  private static int unitXb = 240;
  private static int unitXSum = unitXa + unitXb;
  public static int unitYa = 240;
  private static int unitYb = 120;
  private static int unitYSum = unitYa + unitYb;
  private static int originX = -unitXSum / 2;
  private static int maxX = originX + unitXSum;
  private static int originY = unitYSum / 2;
  private static int minY = originY - unitYSum;
  /**
   * Map-plane position of the world origin, refreshed by recomputeScale.
   */
  public static int[] centerScreen = new int[2];
  
  /**
   * Map-plane limits: the first pair holds the lower x and the upper y, the second the upper x and
   * the lower y.
   */
  private int[][] cameraBounds = { { 300, 200 }, { 1200, -350 } };
  
  /**
   * Consecutive mode-0 frames with movement; it picks the scroll speed tier and is reset to 0 on a
   * frame with no key.
   */
  private int moveCount = 0;
  
  /**
   * Viewport centre and edges set by setViewport; screenToView and viewToScreen use them.
   */
  private static int viewCenterX = 0;
  private static int viewCenterY = 0;
  public static int viewLeft = 0;
  public static int viewTop = 0;
  public static int viewRight = 0;
  public static int viewBottom = 0;
  private static int stepLimit = 6;
  
  private static int idleFrames = 0;
  
  private AppData levelData = AppData.getInstance();
  private Canvas2 keyInput = Canvas2.getInstance();
  
  private BattleBoard board = BattleBoard.getInstance();
  private static Vector3 scratchVec = new Vector3();
  private static int[] scratchScreen = new int[2];
  
  /**
   * World point that map-plane (0,0) maps back to, the corner x -450, z 900; hover and grid cells
   * are counted from it.
   */
  public static Vector3 cameraOffset = new Vector3();
  
  /**
   * Offset of a world point from cameraOffset, reused by updateHover and update before
   * worldToCell.
   */
  public static Vector3 cameraDelta = new Vector3();
  private static int[] unusedScreen = new int[2];
  
  private static int[] projectedScratch = new int[2];
  
  private static Vector3 scratchVec2 = new Vector3();
  private static int[] scratchScreen2 = new int[2];
  private static int[] scratchScreen3 = new int[2];
  
  private static int[] markerPos = new int[2];
  
  private static int[] hoverScreen = new int[2];
  private static Vector3 hoverWorld = new Vector3();
  private static int[] hoverCell = new int[2];
  
  private Vector3 moveDelta = new Vector3();
  
  private Vector3 unusedVec2 = new Vector3();
  
  /**
   * Map-plane projections of mapCorners, cached in the constructor with the scale current at that
   * time.
   */
  private int[][] mapEdgePoints;
  
  /**
   * Selects update's branch: 0 free scroll, 1 snap to the ball, 2 stepped follow.
   */
  private int cameraMode;
  
  /**
   * Segment ends for the mode-2 edge test, with map-plane x in x and map-plane y in z: [0]-[1] is
   * the camera step, [2]-[3] one map edge.
   */
  private Vector3[] rayPoints;
  
  private CameraController()
  {
    // Each construction replaces these static vectors, so a reference to an older cameraPos or
    // target stops tracking the camera after reset.
    cameraPos = new Vector3();
    lastCamPos = new Vector3();
    savedCamPos = new Vector3();
    savedTarget = new Vector3();
    target = new Vector3();
    targetScreen = new int[2];
    clampedTarget = new Vector3();
    cameraGrid = new int[2];
    scratch = new Vector3();
    
    // The scale must be set before the projections below, since mapEdgePoints and cameraOffset
    // depend on it; StageMap2's grid size must be known before getInstance or reset.
    recomputeScale();
    this.mapEdgePoints = new int[4][2];
    for (int i = 0; i < this.mapEdgePoints.length; i++) {
      worldToScreen(mapCorners[i], this.mapEdgePoints[i]);
    }
    
    cameraPos.set(0.0F, 0.0F, 0.0F);
    this.cameraMode = 0;
    screenToWorld(new int[2], cameraOffset);
    this.rayPoints = new Vector3[4];
    for (int i = 0; i < this.rayPoints.length; i++) {
      this.rayPoints[i] = new Vector3();
    }
  }
  
  private static Vector3 tileWorldPos = new Vector3();
  
  public static Vector3 tileCornerToWorld(int tileX, int tileY)
  {
    // Corner of a tile: with gridWidth 10, tileX 3 gives 3*90 - 450 = -180. The one shared vector
    // is returned and overwritten by the next call.
    tileWorldPos.x = (tileX * 900.0F / StageMap2.gridWidth + -450.0F);
    tileWorldPos.y = 0.0F;
    tileWorldPos.z = (tileY * 1800.0F / StageMap2.gridHeight + -900.0F);
    return tileWorldPos;
  }
  
  public static CameraController getInstance()
  {
    if (instance == null) {
      instance = new CameraController();
    }
    return instance;
  }
  
  // Puts the camera back to its starting state (after a match or on leaving a screen)
  public static void reset()
  {
    // The new instance rebuilds every static vector and recomputes the scale from StageMap2's
    // current grid.
    instance = new CameraController();
  }
  
  public static void setViewport(int left, int top, int right, int bottom)
  {
    // Integer centre, so left 0 and right 481 give 240.
    viewCenterX = (left + right) / 2;
    viewCenterY = (top + bottom) / 2;
    viewLeft = left;
    viewTop = top;
    viewRight = right;
    viewBottom = bottom;
  }
  
  public static void gridCellToWorld(int col, int row, Vector3 out)
  {
    // Centre of a cell: with gridWidth 10, col 3 gives 270 + 45 - 450 = -135.
    out.x = (col * (900.0F / StageMap2.gridWidth) + 
      900.0F / StageMap2.gridWidth / 2.0F + -450.0F);
    out.y = 0.0F;
    out.z = (row * (1800.0F / StageMap2.gridHeight) + 1800.0F / StageMap2.gridHeight / 2.0F + -900.0F);
  }
  
  public static void viewToScreen(int viewX, int viewY, int[] out)
  {
    // Shifts so that cameraPos lands on the viewport centre, then mirrors y inside the viewport
    // because map y grows upward.
    int screenX = viewCenterX + viewX - (int)cameraPos.x;
    int screenY = viewCenterY + viewY - (int)cameraPos.y;
    screenY = viewTop + viewBottom - screenY;
    out[0] = screenX;
    out[1] = screenY;
  }
  
  /** Isometric projection of a world point onto the map's screen plane. */
  public static void worldToScreen(Vector3 world, int[] out)
  {
    // With X = x+450 and Z = z-900, sx = X*unitXb/900 + Z*unitXa/1800 and sy = Z*unitYa/1800 -
    // X*unitYb/900 + y. So corner (-450, 900) lands at (0,0) and corner (450, 900) at (unitXb,
    // -unitYb), while height y adds straight onto sy.
    float sx = 
      (world.x - -450.0F) * unitXb / 900.0F + 
      (world.z - 900.0F) * -unitXa / (900.0F * -2.0F);
    float sy = 
      (world.z - 900.0F) * -unitYa / (900.0F * -2.0F) + 
      (world.x - -450.0F) * -unitYb / 900.0F + 
      world.y;
    // The casts truncate toward zero.
    out[0] = (int)sx;
    out[1] = (int)sy;
  }
  
  public static void load(InputStream stream)
  {
    // Reads in the order save writes; each field takes the vector readVector returns.
    cameraPos = SaveCodec.readVector(stream);
    lastCamPos = SaveCodec.readVector(stream);
    savedCamPos = SaveCodec.readVector(stream);
    savedTarget = SaveCodec.readVector(stream);
    target = SaveCodec.readVector(stream);
  }
  
  public static void save(OutputStream stream)
    throws IOException
  {
    // This order must match load.
    SaveCodec.writeVector(stream, cameraPos);
    SaveCodec.writeVector(stream, lastCamPos);
    SaveCodec.writeVector(stream, savedCamPos);
    SaveCodec.writeVector(stream, savedTarget);
    SaveCodec.writeVector(stream, target);
  }
  
  /** Inverse of worldToScreen on the ground plane (y is left unchanged). */
  public static void screenToWorld(int[] screen, Vector3 world)
  {
    // Coefficients of the 2x2 linear map that worldToScreen applies to X = x+450 and Z = z-900,
    // with height ignored.
    float a11 = unitXb / 900.0F;
    float a12 = -unitXa / (900.0F * -2.0F);
    float a21 = -unitYa / (900.0F * -2.0F);
    float a22 = -unitYb / 900.0F;
    
    // Cramer's rule gives Z = (a11*sy - a22*sx)/det, then X comes from the sx equation; screen
    // (0,0) yields world (-450, 900).
    float invDet = 1.0F / (a21 * a11 - a12 * a22);
    
    float temp = -a22 * invDet * screen[0];
    
    float zOffset = a11 * invDet * screen[1] + temp;
    
    float xOffset = screen[0] / a11 - a12 * zOffset / a11;
    
    world.z = (zOffset + 900.0F);
    world.x = (xOffset + -450.0F);
  }
  
  public static void screenToView(int[] screen, int[] view)
  {
    // Same transform as viewToScreen. Example: viewport 0,0,480,320 and camera (100,-50) send map
    // point (100,-40) to x 240 and y 320-170 = 150, ten pixels above the centre.
    int viewX = screen[0] + viewCenterX - (int)cameraPos.x;
    int screenY = screen[1] + viewCenterY - (int)cameraPos.y;
    screenY = viewTop + viewBottom - screenY;
    view[0] = viewX;
    view[1] = screenY;
  }
  
  public static void restoreState()
  {
    // Only x and y are restored; the z parts keep their current values.
    cameraPos.x = savedCamPos.x;
    cameraPos.y = savedCamPos.y;
    
    target.x = savedTarget.x;
    target.y = savedTarget.y;
    
    lastCamPos.copyFrom(cameraPos);
  }
  
  public static void worldToScreenPoint(Vector3 world, int[] out)
  {
    // World point to the map plane, then to display pixels through the viewport and camera.
    worldToScreen(world, projectedScratch);
    screenToView(projectedScratch, out);
  }
  
  public static void saveState()
  {
    // Only x and y go into the snapshot.
    savedCamPos.x = cameraPos.x;
    savedCamPos.y = cameraPos.y;
    
    savedTarget.x = target.x;
    savedTarget.y = target.y;
  }
  
  public static void worldToTile(Vector3 world, int[] out)
  {
    // The -1 keeps the far edge in the last tile: with gridWidth 10, x 450 gives 899/90 = 9.
    // Truncation toward zero also maps x -450 to 0.
    out[0] = ((int)((world.x - 1.0F + 450.0F) / (900.0F / StageMap2.gridWidth)));
    out[1] = ((int)((world.z - 1.0F + 900.0F) / (1800.0F / StageMap2.gridHeight)));
  }
  
  public static void recomputeScale()
  {
    // Rows and columns each add 30 to the x extent and 15 to the y extent, a 2:1 isometric slope.
    unitXa = StageMap2.gridHeight * 30;
    unitXb = StageMap2.gridWidth * 30;
    unitXSum = unitXa + unitXb;
    unitYa = StageMap2.gridHeight * 15;
    unitYb = StageMap2.gridWidth * 15;
    unitYSum = unitYa + unitYb;
    originX = -unitXSum / 2;
    maxX = originX + unitXSum;
    originY = unitYSum / 2;
    minY = originY - unitYSum;
    // centerScreen must be redone here because the scale just changed.
    worldToScreen(new Vector3(), centerScreen);
  }
  
  public static void worldToCell(Vector3 world, int[] out)
  {
    // No field offset is applied: callers pass a point already taken relative to cameraOffset.
    out[0] = (int)(world.x / (900.0F / StageMap2.gridWidth));
    out[1] = (int)(world.z / (1800.0F / StageMap2.gridHeight));
  }
  
  public final void setCameraMode(int mode)
  {
    this.cameraMode = mode;
  }
  
  public final void draw(Color2 canvas)
  {
    // The marker shows only while keys drive the camera and fewer than 80 updates have passed
    // since the last arrow key.
    if ((this.followCamera) && (this.idleTicks < 80))
    {
      GaugeBar.getInstance();
      int percent = this.levelData.textManager.blendPercent;
      
      // The marker sits blendPercent of the way from camera to target: 50 with camera x 100 and
      // target x 140 gives 120.
      markerPos[0] = ((int)(cameraPos.x + (target.x - cameraPos.x) * percent / 100.0F));
      markerPos[1] = ((int)(cameraPos.y + percent * (target.y - cameraPos.y) / 100.0F));
      screenToView(markerPos, this.cameraScreenTmp);
      canvas.drawImage(this.levelData.fontNormal.images[80], this.cameraScreenTmp[0], this.cameraScreenTmp[1]);
    }
  }
  
  public final void updateHover(int mouseX, int mouseY)
  {
    hoverScreen[0] = mouseX;
    hoverScreen[1] = mouseY;
    // mouseX and mouseY are map-plane coordinates here (update passes the target), not display
    // pixels.
    screenToWorld(hoverScreen, hoverWorld);
    
    this.cameraDelta.set(hoverWorld.x - this.cameraOffset.x, 0.0F, 
      hoverWorld.z - this.cameraOffset.z);
    worldToCell(this.cameraDelta, hoverCell);
    int col;
    // Picking runs only when the top FrameTimer entry has depth 9.
    if (FrameTimer.getInstance().top().depth == 9)
    {
      boolean found = false;
      // found ends every loop level, so the first unit hit in scan order wins; the break alone
      // leaves only the innermost loop.
      for (int row = 0; (row < this.board.cells.length) && (!found); row++) {
        for (col = 0; (col < this.board.cells[row].length) && (!found); col++)
        {
          Stage2 slot = this.board.cells[row][col];
          for (int subRow = 0; (subRow < slot.actors.length) && (!found); subRow++)
          {
            Stage stage = slot.actors[subRow];
            for (int k = 0; k < stage.actors.size(); k++)
            {
              Soldier unit = (Soldier)stage.actors.elementAt(k);
              // Units with flag 1 set are skipped; an 8x8 box around the point is tested against a
              // 14x28 box anchored at the unit's map-plane position.
              if ((!BitFlags.has(unit.flags, 1)) && 
                (Geometry.rectsOverlapInt(mouseX - 4, mouseY + 4, 8, 
                8, unit.gridPos[0] - 7, 
                unit.gridPos[1] + 28, 
                14, 28, true))) {
                found = true;
                this.selectedUnit = unit;
                break;
              }
            }
          }
        }
        // Tested after each row that found no unit, so a hit on the battle field stops later rows
        // from being scanned.
        if ((!found) && (
          (Geometry.rectsOverlapInt(mouseX - 4, mouseY + 4, 8, 8, this.board.battleField.gridPos[0] - 7, this.board.battleField.gridPos[1] + 28, 14, 28, true)))) {
          found = true;
          this.selectedTarget = this.board.battleField;
        }
      }
      this.selectedObject = null;
      for (int i = 0; i < this.board.columns2.length; i++)
      {
        PageQueue obj = this.board.columns2[i];
        // An entry is skipped only when its mode and the board phase both equal 1.
        if ((obj.mode != 1) || (this.board.phase != 1)) {
          // Matches a 2x2 block of columns position[0] and +1 and rows position[1] and -1; for
          // position (3,-5) that is columns 3-4, rows -5 and -6. The last match in columns2 wins.
          if (((hoverCell[0] == obj.position[0]) || 
            (hoverCell[0] == obj.position[0] + 1)) && 
            ((hoverCell[1] == obj.position[1]) || 
            (hoverCell[1] == obj.position[1] - 1))) {
            this.selectedObject = obj;
          }
        }
      }
    }
  }
  
  public final void update()
  {
    // Read once for the unit-drive branch and for the selection reset further down.
    boolean up = this.keyInput.isHeld(131072);
    boolean down = this.keyInput.isHeld(524288);
    boolean left = this.keyInput.isHeld(65536);
    boolean right = this.keyInput.isHeld(262144);
    if (SoccerForm.saveState == 1)
    {
      // Unit-drive mode moves slot (0,0) 35 world units per frame on each held axis, and the
      // camera centres on its projection.
      Unit unit = this.board.getUnitSlot(0, 0);
      unit.step.set(0.0F, 0.0F, 0.0F);
      // Later checks override earlier ones: down beats up, right beats left, and facingDir keeps
      // the last one, so up plus right gives step (35, 0, 35) and facing 1.
      if (up)
      {
        unit.step.z = 35.0F;
        unit.facingDir = 0;
      }
      if (down)
      {
        unit.step.z = -35.0F;
        unit.facingDir = 2;
      }
      if (left)
      {
        unit.step.x = -35.0F;
        unit.facingDir = 3;
      }
      if (right)
      {
        unit.step.x = 35.0F;
        unit.facingDir = 1;
      }
      unit.position.x += unit.step.x;
      unit.position.z += unit.step.z;
      
      worldToScreen(unit.position, unit.gridPos);
      cameraPos.x = unit.gridPos[0];
      cameraPos.y = unit.gridPos[1];
    }
    else if ((this.board.battleState.phase == 3) && 
      ((
      (this.board.battleState.phaseTimer >= StageController.introFrames[0]) || 
      (this.board.battleState.phaseTimer >= StageController.resultFrames[0]) || 
      (this.board.battleState.phaseTimer >= StageController.outroFrames[0]))))
    {
      // The timer must reach the smallest of the three first frame counts. The ball's previous
      // position is truncated and clamped into mapCorners' rectangle, so (500, -900) becomes (405,
      // -810).
      this.clampedTarget.x = ((int)this.board.scene.prevBallPos.x);
      this.clampedTarget.z = ((int)this.board.scene.prevBallPos.z);
      if (this.clampedTarget.x > mapCorners[1].x) {
        this.clampedTarget.x = mapCorners[1].x;
      }
      if (this.clampedTarget.x < mapCorners[0].x) {
        this.clampedTarget.x = mapCorners[0].x;
      }
      if (this.clampedTarget.z > mapCorners[0].z) {
        this.clampedTarget.z = mapCorners[0].z;
      }
      if (this.clampedTarget.z < mapCorners[2].z) {
        this.clampedTarget.z = mapCorners[2].z;
      }
      worldToScreen(this.clampedTarget, this.targetScreen);
      
      cameraPos.x = this.targetScreen[0];
      cameraPos.y = this.targetScreen[1];
    }
    else if (this.cameraMode == 0)
    {
      this.moveDelta.set(0.0F, 0.0F, 0.0F);
      // Scroll speed ramps up while a direction key stays held; dx starts as the straight speed.
      int diagStep;
      int dx;
      int dz;
      // Tiers: up to 6 frames the speed is 3 straight and 4 diagonal, up to 20 frames 6 and 8,
      // beyond that 8 and 10.
      if (this.moveCount <= 6)
      {
        diagStep = 4;
        dx = 3;
      }
      else if (this.moveCount <= 20)
      {
        dx = 6;
        diagStep = 8;
      }
      else
      {
        dx = 8;
        diagStep = 10;
      }
      boolean upKey = this.keyInput.isHeld(131072);
      boolean downKey = this.keyInput.isHeld(524288);
      boolean leftKey = this.keyInput.isHeld(65536);
      boolean rightKey = this.keyInput.isHeld(262144);
      // Diagonals halve the vertical part, so the top tier gives (10, 5). Opposite keys alone fall
      // to the first single key in the order up, down, right, left.
      if ((rightKey) && (upKey))
      {
        dx = diagStep / 1;
        dz = diagStep / 2;
      }
      else if ((rightKey) && (downKey))
      {
        dx = diagStep / 1;
        dz = -diagStep / 2;
      }
      else if ((leftKey) && (upKey))
      {
        dx = -diagStep / 1;
        dz = diagStep / 2;
      }
      else if ((leftKey) && (downKey))
      {
        dx = -diagStep / 1;
        dz = -diagStep / 2;
      }
      else if (upKey)
      {
        dz = dx;
        dx = 0;
      }
      else if (downKey)
      {
        dz = -dx;
        dx = 0;
      }
      else if (rightKey)
      {
        dz = 0;
      }
      else if (leftKey)
      {
        dx = -dx;
        dz = 0;
      }
      else
      {
        dz = 0;
        dx = 0;
      }
      // dz goes into y, because the target and camera live in map-plane x and y.
      this.moveDelta.set(dx, dz, 0.0F);
      target.addVector(this.moveDelta);
      // With no key held, the stored pan velocity glides the target and is divided by 1.75 each
      // frame. A component below 0.5 snaps to 0, so 7 runs 4, 2.29, 1.31, 0.75, then 0. Only whole
      // units move the target; the fraction stays in panTmp. The velocity's z is applied as
      // negative screen y.
      if ((dx == 0) && (dz == 0))
      {
        this.moveCount = 0;
        Vector3 vel = this.panVelocity;
        Vector3 tmp = this.panTmp;
        if ((vel.x != 0.0F) || (vel.z != 0.0F))
        {
          tmp.addVector(vel);
          vel.set(vel.x / 1.75F, vel.y / 1.75F, vel.z / 1.75F);
          if (Math.abs(vel.x) < 0.5F) {
            vel.x = 0.0F;
          }
          if (Math.abs(vel.z) < 0.5F) {
            vel.z = 0.0F;
          }
          // Whole units leave panTmp: a total of 2.6 moves 2 and keeps 0.6, and -2.6 moves -2 and
          // keeps -0.6.
          int ix = (int)tmp.x;
          int iz = (int)tmp.z;
          tmp.translate(-ix, 0.0F, -iz);
          target.translate(ix, -iz, 0.0F);
          
          this.moveCount += 1;
          this.followCamera = false;
          // The camera matches the target during both glide and key movement, and clampCamera then
          // pulls it back in.
          cameraPos.copyFrom(target);
        }
      }
      else
      {
        this.moveCount += 1;
        this.followCamera = true;
        cameraPos.copyFrom(target);
      }
      // The camera is limited first, then the target is held inside a gauge-sized panel around the
      // camera and inside the bounds.
      clampCamera();
      
      this.targetScreen[0] = ((int)target.x);
      this.targetScreen[1] = ((int)target.y);
      // The map-plane target goes back to a world point, then to a cell relative to cameraOffset
      // for cameraGrid.
      screenToWorld(this.targetScreen, this.clampedTarget);
      this.cameraDelta.set(this.clampedTarget.x - this.cameraOffset.x, 0.0F, 
        this.clampedTarget.z - this.cameraOffset.z);
      worldToCell(this.cameraDelta, this.cameraGrid);
      if (this.idleTicks < 80) {
        this.idleTicks += 1;
      }
      // Any arrow key drops the hover selection and restarts the marker timer.
      if ((up) || (down) || (left) || (right))
      {
        this.selectedUnit = null;
        this.selectedTarget = null;
        this.idleTicks = 0;
      }
      if ((this.stillCounter < 100) && (this.selectedUnit != null)) {
        this.stillCounter += 1;
      }
      if (this.stillCounter >= 100)
      {
        this.stillCounter = 0;
        this.selectedUnit = null;
        this.selectedTarget = null;
      }
      // Hover picking tracks the target only while keys drive it, not during the glide.
      if (this.followCamera) {
        updateHover((int)target.x, (int)target.y);
      }
    }
    else if (this.cameraMode == 1)
    {
      // Mode 1 snaps straight to the ball's cellIndexAlt, with no clamp.
      cameraPos.x = this.board.scene.cellIndexAlt[0];
      cameraPos.y = this.board.scene.cellIndexAlt[1];
    }
    else if (this.cameraMode == 2)
    {
      int offX;
      int offZ;
      // Mode 2 holds the camera still while the effect manager is in state 8.
      if (this.levelData.effectManager.state == 8) {
        return;
      }
      // Once the turn phase passes ruleFrames[0], the camera steers toward the opposing side's
      // selected piece instead of the ball. hitSide 2 or selectedIndex -1 leaves it still. The
      // offset sign is flipped so each axis steps toward the piece.
      if ((this.board.battleState.phase == 8) && 
        (this.board.battleState.phaseTimer >= StageController.ruleFrames[0]))
      {
        if (this.board.scene.hitSide == 2)
        {
          offX = 0;
          offZ = 0;
        }
        else
        {
          Side side = this.board.districts[(1 - this.board.scene.hitSide)];
          if (side.selectedIndex == -1)
          {
            offX = 0;
            offZ = 0;
          }
          else
          {
            Unit unit = side.pieces[side.selectedIndex];
            int dxAbs = (int)Math.abs(unit.gridPos[0] - cameraPos.x);
            int dyAbs = (int)Math.abs(unit.gridPos[1] - cameraPos.y);
            offX = Geometry.interpolate(dxAbs, 20, 90, 0, 10, true);
            if (unit.gridPos[0] < cameraPos.x) {
              offX *= -1;
            }
            offZ = Geometry.interpolate(dyAbs, 20, 90, 0, 10, true);
            if (unit.gridPos[1] < cameraPos.y) {
              offZ *= -1;
            }
          }
        }
      }
      else
      {
        BallController ball = this.board.scene;
        if (ball == null)
        {
          offX = 0;
          offZ = 0;
        }
        else
        {
          // Geometry.interpolate turns each axis distance into a step size with the arguments 20,
          // 90, 0 and 13 (10 for a piece); the sign then points the step at the ball.
          int dxAbs = (int)Math.abs(ball.cellIndexAlt[0] - cameraPos.x);
          int dyAbs = (int)Math.abs(ball.cellIndexAlt[1] - cameraPos.y);
          offX = Geometry.interpolate(dxAbs, 20, 90, 0, 13, true);
          if (ball.cellIndexAlt[0] < cameraPos.x) {
            offX *= -1;
          }
          offZ = Geometry.interpolate(dyAbs, 20, 90, 0, 13, true);
          if (ball.cellIndexAlt[1] < cameraPos.y) {
            offZ *= -1;
          }
        }
      }
      if ((this.board.battleState.phase != 8) || 
        (this.board.battleState.phaseTimer < StageController.ruleFrames[0]))
      {
        // Stop the camera on the map edge if this step would cross it.
        this.rayPoints[0].x = cameraPos.x;
        this.rayPoints[0].z = cameraPos.y;
        this.rayPoints[1].x = (cameraPos.x + offX);
        this.rayPoints[1].z = (cameraPos.y + offZ);
        this.targetScreen[0] = ((int)cameraPos.x + offX);
        this.targetScreen[1] = ((int)cameraPos.y + offZ);
        screenToWorld(this.targetScreen, this.clampedTarget);
        boolean found = false;
        for (int i = 0; (i < 4) && (!found); i++)
        {
          // Each pass tests one edge of the inner rectangle, pairing corner i with corner i+1 and
          // wrapping 3 back to 0.
          this.rayPoints[2].x = this.mapEdgePoints[i][0];
          this.rayPoints[2].z = this.mapEdgePoints[i][1];
          this.rayPoints[3].x = this.mapEdgePoints[((i + 1) % 4)][0];
          this.rayPoints[3].z = this.mapEdgePoints[((i + 1) % 4)][1];
          if (Geometry.segmentsCross(this.rayPoints[0], this.rayPoints[1], this.rayPoints[2], 
            this.rayPoints[3]))
          {
            found = true;
            // The camera lands on the edge point nearest the proposed position instead of crossing
            // the edge.
            Vector3 hit = Geometry.closestPointOnSegment(this.rayPoints[2], this.rayPoints[3], this.rayPoints[1]);
            cameraPos.x = hit.x;
            cameraPos.y = hit.z;
            break;
          }
        }
        if (!found)
        {
          // No edge was crossed, so the whole step applies.
          Vector3 camX = cameraPos;
          camX.x += offX;
          
          camX = cameraPos;
          camX.y += offZ;
        }
      }
      else
      {
        // While steering toward a piece the edge test is skipped and the step applies freely.
        Vector3 camX = cameraPos;
        camX.x += offX;
        
        camX = cameraPos;
        camX.y += offZ;
      }
    }
  }
  
  public final void clampCamera()
  {
    // Camera limits: x from 420 to 1080 and y from -230 to 80, each 120 inside cameraBounds.
    if (clampEnabled)
    {
      if (cameraPos.x < this.cameraBounds[0][0] + 120) {
        cameraPos.x = (this.cameraBounds[0][0] + 120);
      }
      if (cameraPos.x > this.cameraBounds[1][0] - 120) {
        cameraPos.x = (this.cameraBounds[1][0] - 120);
      }
      if (cameraPos.y < this.cameraBounds[1][1] + 120) {
        cameraPos.y = (this.cameraBounds[1][1] + 120);
      }
      if (cameraPos.y > this.cameraBounds[0][1] - 120) {
        cameraPos.y = (this.cameraBounds[0][1] - 120);
      }
      GaugeBar gauge = GaugeBar.getInstance();
      
      // These values serve as the panel size around the camera that the target may not leave; the
      // panel's upper y limit is lowered by GameForm.originY.
      int panelW = gauge.getFillPercent();
      int panelH = gauge.getSecondPercent();
      if (target.x < cameraPos.x - panelW / 2) {
        target.x = (cameraPos.x - panelW / 2);
      }
      if (target.x > cameraPos.x + panelW / 2) {
        target.x = (cameraPos.x + panelW / 2);
      }
      if (target.y < cameraPos.y - panelH / 2) {
        target.y = (cameraPos.y - panelH / 2);
      }
      if (target.y > cameraPos.y + (panelH / 2 - GameForm.originY)) {
        target.y = (cameraPos.y + (panelH / 2 - GameForm.originY));
      }
      // The target's bounds are wider than the camera's: x 300 to 1195, y from -345 up to 200
      // minus GameForm.originY. A target x of 1300 pulls the camera to 1080, then the target to at
      // most 1080 plus half the panel width, and never past 1195.
      if (target.x < this.cameraBounds[0][0] + this.clampMargins[2]) {
        target.x = (this.cameraBounds[0][0] + this.clampMargins[2]);
      }
      if (target.x > this.cameraBounds[1][0] + this.clampMargins[3]) {
        target.x = (this.cameraBounds[1][0] + this.clampMargins[3]);
      }
      if (target.y < this.cameraBounds[1][1] + this.clampMargins[1]) {
        target.y = (this.cameraBounds[1][1] + this.clampMargins[1]);
      }
      if (target.y > this.cameraBounds[0][1] + this.clampMargins[0] - GameForm.originY) {
        target.y = (this.cameraBounds[0][1] + this.clampMargins[0] - GameForm.originY);
      }
    }
  }
}
