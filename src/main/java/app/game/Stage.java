/*
 * Manages one strip of a shared battle area. It sizes the strip from the shared settings and
 * places soldiers and cells in it. State changes queue actions on those soldiers, and advance
 * ticks the state each frame. layoutCells must run before buildCorners, because the corners and
 * anchors are built from origin, cellWidth and cellHeight; drawOverlay then reads the anchors that
 * buildCorners made. After load, bindLists must run before anything else reads spawned, actors or
 * cells, since load only restores ids.
 */
package app.game;

import app.data.AppData;
import app.form.GameForm;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;

public final class Stage
{
  /**
   * State codes; the constructor starts in STATE_FORM_RANKS, setState queues work on entering the
   * other four, and advance only moves from STATE_CONFIRM_FORMATION to STATE_ENGAGE.
   */
  public static final int STATE_FORM_RANKS = 10;
  public static final int STATE_CONFIRM_FORMATION = 11;
  public static final int STATE_ENGAGE = 12;
  public static final int STATE_RETREAT = 13;
  public static final int STATE_SCATTER = 14;

  /**
   * Layout codes matched against settings.type in every method to pick the strip size, action
   * queue and cell rule; note that TEMPLATE_LINE is 3 and TEMPLATE_CASCADE is 4.
   */
  public static final int TEMPLATE_RANKS = 0;
  public static final int TEMPLATE_WEDGE = 1;
  public static final int TEMPLATE_QUEUE= 2;
  public static final int TEMPLATE_LINE = 3;
  public static final int TEMPLATE_CASCADE = 4;

  /**
   * Scratch output for worldToScreenPoint in drawOverlay, shared by every instance: screen x lands
   * in [0] and screen y in [1].
   */
  private static int[] tmpPos = new int[2];

  /**
   * Supplies type, variant, width, height and center for layout; load replaces it.
   */
  public Stage2 settings;

  /**
   * Only buildCorners creates this: 4 points for TEMPLATE_QUEUE and 3 for TEMPLATE_LINE, and it
   * stays null for the other templates.
   */
  public Vector3 [] anchors;
  /**
   * Filled only by buildCorners for TEMPLATE_LINE, as a rectangle next to the last anchor.
   */
  public Vector3 [] arrows = new Vector3[4];
  private int [][] slotRanges = new int[4][2];
  private int [] slotUsed = new int[4];
  private int [] slotCount = new int[4];
  private int [][] slotLimits = new int[4][2];


  public float cellWidth;
  public float cellHeight;
  /**
   * Counts down by one per advance while engaged, only for TEMPLATE_QUEUE and TEMPLATE_LINE, and
   * never drops below zero; it is saved and loaded.
   */
  public int cooldown;

  //layout
  private Vector3 [] corners = new Vector3[4];
  /**
   * Centre of this strip in world x/z, set by layoutCells.
   */
  public Vector3 origin;

  private AppData renderer;
  private BattleBoard assets;

  //runtime
  public Vector spawned;
  /**
   * Rebuilt by bindLists from saved ids; save writes actors and spawned as args[0] and cells as
   * kind.
   */
  public Vector actors;
  public Vector cells;

  /**
   * Position of this strip within the settings rectangle; layoutCells shifts origin by index whole
   * cells.
   */
  private int index;
  /**
   * Frame counter, reset to 0 by every setState call.
   */
  private int tick;
  public int state;
  /**
   * Round-robin cursor into cells used by pickCell for TEMPLATE_LINE.
   */
  private int nextIndex;

  /**
   * Filled by load and consumed by bindLists.
   */
  private int [] actorIdsA;
  private int [] actorIdsB;
  private int [] cellIds;

  /**
   * Starts in STATE_FORM_RANKS with empty lists; origin stays at its default until layoutCells,
   * and the id arrays stay unset until load.
   */
  public Stage(int index, Stage2 espec)
  {
    renderer= AppData.getInstance();
    assets= BattleBoard.getInstance();
    actors= new Vector();
    cells= new Vector();
    this.index= index;
    this.settings= espec;
    spawned= new Vector();
  //layout
    origin= new Vector3();
  //runtime
    actors= new Vector();
    cells= new Vector();
    state= STATE_FORM_RANKS;
  }

  public static int frameDelay(int variant)
  {
    // Unknown templates give 0. For example TEMPLATE_CASCADE gives 100, TEMPLATE_QUEUE and
    // TEMPLATE_LINE give 5, and the other two give 2.
    final int loc= variant == TEMPLATE_RANKS ? 2 :
                   variant == TEMPLATE_WEDGE ? 2 :
                   variant == TEMPLATE_QUEUE ? 5 :
                   variant == TEMPLATE_CASCADE ? 100 :
                   variant == TEMPLATE_LINE ? 5 : 0;
    return loc;
  }

  // Returns null when no matching cell is found
  public Ball pickCell(Soldier soldier)
  {
    // TEMPLATE_RANKS always gets cell 0, TEMPLATE_WEDGE indexes cells by the soldier's args[4],
    // and TEMPLATE_CASCADE returns null.
    Ball loc= null;
    if(settings.type == TEMPLATE_RANKS) {
      loc= (Ball)cells.elementAt(0);
    } else
    if(settings.type == TEMPLATE_WEDGE) {
      loc= (Ball)cells.elementAt(soldier.args[4]);
    } else if(settings.type == TEMPLATE_QUEUE) {
      // Without state flag 4 the soldier gets the first cell lacking flag 4. With the flag it gets
      // the cell whose target has the same args[0] as the soldier.
      if(!BitFlags.has(soldier.stateFlags, 4)) {
        for(int i= 0; i < cells.size(); ++i) {
          loc= (Ball)cells.elementAt(i);
          if(!BitFlags.has(loc.flags, 4)) return loc;

        }
      } else {
        for(int i= 0; i < cells.size(); ++i) {
          loc= (Ball)cells.elementAt(i);
          if(loc.target != null) {
            if(loc.target.args[0] == soldier.args[0]) return loc;

          }

        }

      }
      // Reached only when neither loop returned; clears loc, which still holds the last cell
      // scanned.
      loc= null;

    } else if(settings.type == TEMPLATE_CASCADE) {} else if(settings.type == TEMPLATE_LINE)
      if(!BitFlags.has(soldier.stateFlags, 4)) {
        // Hands out cells in turn; with 3 cells and nextIndex 2 the cursor becomes (2 + 1 + 3) % 3
        // = 0.
        loc= (Ball)cells.elementAt(nextIndex);
        nextIndex= (nextIndex + 1 + cells.size()) % cells.size();
      } else {
        for(int i= 0; i < cells.size(); ++i) {
          loc= (Ball)cells.elementAt(i);
          if(loc.target != null) {
            if(loc.target.args[0] == soldier.args[0]) return loc;

          }

        }
        // No cell targets this soldier, so drop the last cell the loop looked at.
        loc= null;

      }

    return loc;
  }

  public void bindLists()
  {
    // Turns saved ids back into objects by indexing the board's buildings and blocks arrays, so it
    // must follow load. Actors and cells get a back-reference to this stage; spawned soldiers do
    // not.
    final BattleBoard assets= BattleBoard.getInstance();

    spawned= new Vector();
    actors= new Vector();
    cells= new Vector();

    for(int i= 0; i < actorIdsA.length; ++i) {
      Soldier soldier= assets.buildings[actorIdsA[i]];
      spawned.addElement(soldier);
    }

    for(int i= 0; i < actorIdsB.length; ++i) {
      Soldier soldier= assets.buildings[actorIdsB[i]];
      actors.addElement(soldier);
      soldier.battlefield= this;
    }

    for(int i= 0; i < cellIds.length; ++i) {
      Ball ball= assets.blocks[cellIds[i]];
      cells.addElement(ball);
      ball.course= this;
    }

  }

  public void setState(int value)
  {
    // Every state change restarts the frame count that advance uses for its step timing.
    state= value;
    tick= 0;

    if(state == STATE_CONFIRM_FORMATION) {
      if(settings.type == TEMPLATE_RANKS) {
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          soldier.cancelQueue();
          // Spreads soldiers along the strip's x span by value 10 + i * 80 over the range 0..99,
          // so the first sits at 10 and the second at 90.
          soldier.position.x= Geometry.interpolate(10 + i * 80, 0, 99, origin.x - cellWidth / 2, origin.x + cellWidth / 2, true);
          soldier.position.z= origin.z;
          soldier.queueWalk(Geometry.randomIndex(14));
          soldier.queueStrike();
          soldier.queueSwing(1 + i * 2);
        }

      } else if(settings.type == TEMPLATE_WEDGE) {
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          soldier.cancelQueue();
          // Same spread starting at 30 with a step of 40, so soldiers get 30, 70, 110 and so on.
          soldier.position.x= Geometry.interpolate(30 + i * 40, 0, 99, origin.x - cellWidth / 2, origin.x + cellWidth / 2, true);
          soldier.position.z= origin.z;
          soldier.queueWalk(Geometry.randomIndex(14));
          soldier.queueStrike();
          soldier.queueSwing(2);
          soldier.queueCharge(131072);
        }
      } else if(settings.type == TEMPLATE_QUEUE) {
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          soldier.cancelQueue();
          soldier.queueJoin();
          soldier.queueAdvance();
        }
      } else if(settings.type == TEMPLATE_CASCADE) {
        // Staggers departures: the first soldier waits 15, the next 30, and so on, before heading
        // for the edge.
        int delay= 15;
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          soldier.cancelQueue();
          soldier.queueWalk(delay);
          delay+= 15;
          soldier.queueToEdge();
        }
      } else if(settings.type == TEMPLATE_LINE) {
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          soldier.cancelQueue();
          // Only the first soldier seeks a target; all others rejoin and fall back.
          if(i == 0) {
            soldier.queueSeekTarget();
          } else {
            soldier.queueRejoin();
            soldier.queueFallBack();
          }
        }

      }

    } else if(state == STATE_ENGAGE) {
      if(settings.type == TEMPLATE_RANKS) {
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          // Cell 0 goes to the first soldier only, and the rest stand idle.
          if(i == 0) {
            ((Ball)cells.elementAt(0)).attachTo(soldier);
            soldier.queueWalk(10);
            soldier.pickTarget();
          } else {
            soldier.queueIdle();
          }
        }

      } else if(settings.type == TEMPLATE_WEDGE) {
        for(int i= 0; i < actors.size(); ++i) {
          // Attaches cell i to soldier i, so cells needs at least as many entries as actors.
          Soldier soldier= (Soldier)actors.elementAt(i);
          ((Ball)cells.elementAt(i)).attachTo(soldier);
          soldier.pushFacing(0);
        }
      } else if(settings.type == TEMPLATE_QUEUE) {
      } else if(settings.type == TEMPLATE_CASCADE) {
      } else if(settings.type == TEMPLATE_LINE)
      {
      }
    } else if(state == STATE_RETREAT) {
      for(int i= 0; i < actors.size(); ++i) {
        Soldier soldier= (Soldier)actors.elementAt(i);
        // Clears each soldier and queues a walk of 10.
        soldier.reset();
        soldier.queueWalk(10);
      }

    } else if(state == STATE_SCATTER) {
      // The delay grows by 6 only for soldiers sent out along the path, so those leave one after
      // another.
      int delay= 0;
      for(int i= 0; i < actors.size(); ++i) {
        Soldier soldier= (Soldier)actors.elementAt(i);
        // When prevArgs[1] is 0 and args[1] is 0 the soldier retreats at once. Otherwise it is
        // routed from path point 7 through 3, then 5 or 6 by args[2], to this strip's position.
        if(soldier.prevArgs[1] == 0) {
          if(soldier.args[1] == 0) {
            soldier.retreat();
          } else {
            Vector3 offset= StageMap.pathPoints[7];
            soldier.turnToward(offset);
            soldier.queueWalk(delay);
            soldier.queueStance(1);
            offset= StageMap.pathPoints[3];
            soldier.queueMove((int)offset.x, (int)offset.z);
            if(soldier.args[2] == 0) {
              offset= StageMap.pathPoints[5];
              soldier.queueMove((int)offset.x, (int)offset.z);
            } else {
              offset= StageMap.pathPoints[6];
              soldier.queueMove((int)offset.x, (int)offset.z);
            }

            offset= Stage2.positionOf(this);
            soldier.queueMove((int)offset.x, (int)offset.z);
            delay+= 6;
          }
        } else {
          // When prevArgs[1] is nonzero and args[1] is 0 the soldier takes the same path backwards
          // (5 or 6, then 3, then 7) and retreats. Otherwise it just moves to this strip.
          if(soldier.args[1] == 0) {
            if(soldier.args[2] == 0) {
              Vector3 offset= StageMap.pathPoints[5];
              soldier.queueMove((int)offset.x, (int)offset.z);
            } else {
              Vector3 offset= StageMap.pathPoints[6];
              soldier.queueMove((int)offset.x, (int)offset.z);
            }
            Vector3 offset= StageMap.pathPoints[3];
            soldier.queueMove((int)offset.x, (int)offset.z);
            offset= StageMap.pathPoints[7];
            soldier.queueMove((int)offset.x, (int)offset.z);
            soldier.retreat();
          } else {
            Vector3 offset= Stage2.positionOf(this);
            soldier.queueMove((int)offset.x, (int)offset.z);
          }
        }
      }
    }
  }


  public void load(InputStream strm, Stage2 espec)
  {
    // Reads fields in exactly the order save writes them. The first count is a short and the next
    // two are ints, matching save. Lists and layout are not rebuilt here.
    this.settings= espec;

    state= SaveCodec.readShort(strm);
    tick=  SaveCodec.readInt(strm);

    actorIdsA= new int[SaveCodec.readShort(strm)];
    for(int i= 0; i < actorIdsA.length; ++i) actorIdsA[i]= SaveCodec.readShort(strm);

    nextIndex= SaveCodec.readShort(strm);
    cooldown= SaveCodec.readInt(strm);

    actorIdsB= new int[SaveCodec.readInt(strm)];
    for(int i= 0; i < actorIdsB.length; ++i) actorIdsB[i]= SaveCodec.readShort(strm);

    cellIds= new int[SaveCodec.readInt(strm)];
    for(int i= 0; i < cellIds.length; ++i) cellIds[i]= SaveCodec.readShort(strm);
  }

  public void save(OutputStream strm) throws IOException
  {
    // Ids are cast to short, so values outside the short range will not read back the same.
    SaveCodec.writeShort(strm, (short)state);
    SaveCodec.writeInt(strm, tick);

    SaveCodec.writeShort(strm, (short)spawned.size());
    for(int i= 0; i < spawned.size(); ++i) {
      int v= ((Soldier)spawned.elementAt(i)).args[0];
      SaveCodec.writeShort(strm, (short)v);
    }

    SaveCodec.writeShort(strm, (short)nextIndex);
    SaveCodec.writeInt(strm, cooldown);

    SaveCodec.writeInt(strm, actors.size());
    for(int i= 0; i < actors.size(); ++i) {
      int v= ((Soldier)actors.elementAt(i)).args[0];
      SaveCodec.writeShort(strm, (short)v);
    }

    SaveCodec.writeInt(strm, cells.size());
    for(int i= 0; i < cells.size(); ++i) {
      int v= ((Ball)cells.elementAt(i)).kind;
      SaveCodec.writeShort(strm, (short)v);
    }
  }

  public void advance()
  {
    // The modulo keeps tick non-negative: Integer.MAX_VALUE - 1 plus one becomes MAX_VALUE %
    // MAX_VALUE = 0.
    tick= (1 + tick) % Integer.MAX_VALUE;

    if(state == STATE_CONFIRM_FORMATION) {
      // These two templates wait until every actor's action queue is empty, which means the walks
      // queued in setState have finished; other templates engage on the next advance.
      if(settings.type == TEMPLATE_RANKS ||
         settings.type == TEMPLATE_WEDGE) {
        boolean queuesEmpty= true;

        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          if(soldier.actionQueue.size() > 0) {
            queuesEmpty= false;
            break;
          }
        }

        if(queuesEmpty) setState(STATE_ENGAGE);

      } else {
        setState(STATE_ENGAGE);
      }
    } else if(state == STATE_ENGAGE) {
      if(settings.type == TEMPLATE_QUEUE) {
        if(cooldown > 0) --cooldown;
      }
      if(settings.type == TEMPLATE_LINE) {
        if(cooldown > 0) --cooldown;
      }
      // Once per step, push the current slot value to every actor's team slot
      if(tick % GameForm.stepSize == GameForm.stepSize - 1) {
        // Fires when tick is stepSize - 1, 2 * stepSize - 1 and so on; with stepSize 30 that is
        // ticks 29, 59. Entries are indexed by soldier.type, so actors sharing a type each add the
        // value again.
        int v= renderer.supervisors[assets.depth].bonus();
        for(int i= 0; i < actors.size(); ++i) {
          Soldier soldier= (Soldier)actors.elementAt(i);
          renderer.athletes[soldier.type].addPending(v);
        }
      }
    }
  }


  public void drawOverlay()
  {
    // Draws a sprite at each queue anchor whose 6-by-4 box around the screen point overlaps the
    // view; anchors off screen are skipped.
    if(settings.type == TEMPLATE_QUEUE && state == Stage.STATE_ENGAGE) {
      for(int i= 0; i < anchors.length; ++i) {
        CameraController.worldToScreenPoint(anchors[i], tmpPos);
        if(Geometry.rectsOverlapInt(tmpPos[0] - 3, tmpPos[1] - 4, 6, 4,
                                   GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight,
                                   false))
        {
          renderer.addCellSprite(8, 0,
                                 tmpPos[1], 39, 37,
                                 0, tmpPos[0], tmpPos[1], 0);
        }
      }
    } else
    if(settings.type == TEMPLATE_LINE && state == Stage.STATE_ENGAGE) {
      // Variant 3 uses table set A and other variants use set B. Each entry offsets from the
      // screen point of the last anchor and uses its third column as a depth offset from y.
      if(settings.variant == 3) {
        CameraController.worldToScreenPoint(anchors[2], tmpPos);
        for(int i= 0; i < StageMap.neighbourOffsetsA.length; ++i) {
          int x0= tmpPos[0] + StageMap.neighbourOffsetsA[i][0];
          int y0= tmpPos[1] + StageMap.neighbourOffsetsA[i][1];
          int z0= y0 + StageMap.moveTableA[i][2];
          renderer.addCellSprite(8, 0, z0, StageMap.moveTableA[i][0], StageMap.moveTableA[i][1], 0, x0, y0, 0);
        }

      } else {
        CameraController.worldToScreenPoint(anchors[2], tmpPos);
        for(int i= 0; i < StageMap.neighbourOffsetsB.length; ++i) {
          int x0= tmpPos[0] + StageMap.neighbourOffsetsB[i][0];
          int y0= tmpPos[1] + StageMap.neighbourOffsetsB[i][1];
          int z0= y0 + StageMap.moveTableB[i][2];
          renderer.addCellSprite(8, 0, z0, StageMap.moveTableB[i][0], StageMap.moveTableB[i][1], 0, x0, y0, 0);
        }
      }

    }
  }

  public void layoutCells()
  {
    // Splits the settings rectangle into equal strips counted down from its top z edge. For
    // example, with TEMPLATE_RANKS and height 90, cellHeight is 30; index 0 gives origin.z =
    // center.z + 45 - 15 = center.z + 30, and index 1 gives center.z.
    if(settings.type == TEMPLATE_RANKS) {
      cellWidth= settings.width;
      cellHeight= settings.height / 3.0F;
      origin.x= settings.center.x;
      origin.z= settings.center.z + settings.height / 2.0F + -cellHeight / 2 - cellHeight * index;
    } else if(settings.type == TEMPLATE_WEDGE) {
      cellWidth= settings.width;
      cellHeight= settings.height / 3.0F;
      origin.x= settings.center.x;
      origin.z= settings.center.z + settings.height / 2.0F + -cellHeight / 2 - cellHeight * index;
    } else if(settings.type == TEMPLATE_QUEUE) {
      cellWidth= settings.width;
      cellHeight= settings.height / 2.0F;
      origin.x= settings.center.x;
      origin.z= settings.center.z + settings.height / 2.0F + -cellHeight / 2 - cellHeight * index;
    } else if(settings.type == TEMPLATE_CASCADE) {
      cellWidth= settings.width;
      cellHeight= settings.height / 1.0F;
      origin.x= settings.center.x;
      origin.z= settings.center.z + settings.height / 2.0F + -cellHeight / 2 - cellHeight * index;
    } else if(settings.type == TEMPLATE_LINE) {
      // This template splits along x instead, with one strip the full width, starting from the
      // high-x edge.
      cellWidth= settings.width / 1.0F;
      cellHeight= settings.height;
      origin.x= settings.center.x + settings.width / 2.0F + -cellWidth / 2 - cellWidth * index;
      origin.z= settings.center.z;
    }
  }

  public void buildCorners()
  {
    // Corners run from (-x, +z) through (+x, +z) and (+x, -z) to (-x, -z) around origin, using the
    // sizes from layoutCells.
    if(settings.type == TEMPLATE_RANKS) {
      corners[0]= new Vector3(origin.x - cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[1]= new Vector3(origin.x + cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[2]= new Vector3(origin.x + cellWidth / 2, 0, origin.z - cellHeight / 2);
      corners[3]= new Vector3(origin.x - cellWidth / 2, 0, origin.z - cellHeight / 2);
    } else if(settings.type == TEMPLATE_WEDGE) {
      corners[0]= new Vector3(origin.x - cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[1]= new Vector3(origin.x + cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[2]= new Vector3(origin.x + cellWidth / 2, 0, origin.z - cellHeight / 2);
      corners[3]= new Vector3(origin.x - cellWidth / 2, 0, origin.z - cellHeight / 2);
    } else if(settings.type == TEMPLATE_QUEUE) {
      anchors= new Vector3[4];
      for(int i= 0; i < anchors.length; ++i) {
        anchors[i]= new Vector3();
        // Spreads the four queue anchors across the middle of the strip, between 30% of cellWidth
        // either side of origin.x.
        anchors[i].x= Geometry.interpolate(i, 0, anchors.length - 1,
                                           origin.x - cellWidth * 30 / 100,
                                           origin.x + cellWidth * 30 / 100,
                                           true);
        anchors[i].z= origin.z;
      }

      corners[0]= new Vector3(origin.x - cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[1]= new Vector3(origin.x + cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[2]= new Vector3(origin.x + cellWidth / 2, 0, origin.z - cellHeight / 2);
      corners[3]= new Vector3(origin.x - cellWidth / 2, 0, origin.z - cellHeight / 2);
    } else if(settings.type == TEMPLATE_CASCADE) {
      corners[0]= new Vector3(origin.x - cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[1]= new Vector3(origin.x + cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[2]= new Vector3(origin.x + cellWidth / 2, 0, origin.z - cellHeight / 2);
      corners[3]= new Vector3(origin.x - cellWidth / 2, 0, origin.z - cellHeight / 2);
    } else if(settings.type == TEMPLATE_LINE) {
      anchors= new Vector3[3];
      for(int i= 0; i < anchors.length; ++i) {
        anchors[i]= new Vector3();
        anchors[i].x= origin.x;
        // Anchor depths are percentages from the top edge: 90, 70 and 15. Variant 3 mirrors them
        // to 10, 30 and 85, so the last anchor ends up on the opposite side.
        int k= 90;
        if(i == 1) k= 70;
        else if(i == 2) k= 15;
        if(settings.variant == 3) {
          k= 100 - k;
        }
        anchors[i].z= Geometry.interpolate(k, 0,
                                           100,
                                           origin.z + cellHeight / 2,
                                           origin.z - cellHeight / 2, true);
      }
      corners[0]= new Vector3(origin.x - cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[1]= new Vector3(origin.x + cellWidth / 2, 0, origin.z + cellHeight / 2);
      corners[2]= new Vector3(origin.x + cellWidth / 2, 0, origin.z - cellHeight / 2);
      corners[3]= new Vector3(origin.x - cellWidth / 2, 0, origin.z - cellHeight / 2);

      // Rectangle around the last anchor, extending towards the variant's side
      Vector3 offset= anchors[2];
      // The rectangle is 80 wide and 24 deep, and flips to -24 for variant 3 to match the mirrored
      // anchors.
      float fromZ= 24;
      if(settings.variant == 3) {
        fromZ= -fromZ;
      }
      arrows[0]= new Vector3(offset.x - 40, 0, offset.z);
      arrows[1]= new Vector3(offset.x + 40, 0, offset.z);
      arrows[2]= new Vector3(offset.x + 40, 0, offset.z + fromZ);
      arrows[3]= new Vector3(offset.x - 40, 0, offset.z + fromZ);
    }
  }

}
