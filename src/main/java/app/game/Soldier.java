/*
 * Drives one field unit through a ball drill. Callers fill an action queue with small int arrays
 * whose first entry is an opcode. update advances the frame counters and then runQueue executes
 * actions from the head of the queue until one has to wait for later frames. Most waiting actions
 * steer toward a point and finish once the unit's footprint rectangle overlaps that point's
 * rectangle, often queueing follow-up actions, so each drill keeps renewing itself. Actions share
 * the ball, anchors, waiting line and cooldown of battlefield; save and load stream the same
 * fields in the same order, and drawSprite or drawFrame places the shadow and body from the
 * current position.
 */
package app.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import app.battle.model.Player;
import app.data.AppData;
import app.form.GameForm;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;

/**
 * A Unit whose per-frame behaviour is set by the opcodes its queue holds; several static tables
 * below are shared by every instance.
 */
public final class Soldier extends Unit {
   /**
    * Frame counts for a return in action 22: the row is the target of the previous return (carried
    * in action[1] by pushFacing) and the column is the new target 0 to 2. For example, previous
    * target 0 and new target 1 give 24 frames.
    */
   private static int[][] stepFrames = new int[][]{new int[]{20, 24, 16}, new int[]{24, 20, 16}, new int[]{16, 16, 10}};
   /**
    * Offsets that action 22 aims the ball at for targets 0, 1 and 2. The x of entries 0 and 1 is
    * added to the unit's own x, while y is compared with the ball's height.
    */
   private static Vector3[] targetOffsets = new Vector3[]{new Vector3(-10.0F, 7.0F, 0.0F), new Vector3(10.0F, 7.0F, 0.0F), new Vector3(0.0F, 22.0F, 0.0F)};
   /**
    * Four pairs of offsets from an anchor that action 24 walks through, indexed by pathStep.
    * Within a pair the fatigue value blends from the first point to the second. The angled pairs
    * use cos(pi/4) of about 0.707, so -20 becomes about -14.1 and -40/2 becomes about -14.1.
    */
   private static Vector3[][] pathPoints = new Vector3[][]{
			   new Vector3[]{new Vector3(-20.0F, 0.0F, 0.0F), new Vector3(-20.0F, 0.0F, 0.0F)},
			   new Vector3[]{new Vector3(-20.0F, 0.0F, -40.0F), new Vector3(-20.0F * (float)Math.cos(0.7853981633974483), 0.0F, -40.0F * (float)Math.sin(0.7853981633974483) / 2.0F)},
			   new Vector3[]{new Vector3(0.0F, 0.0F, -40.0F), new Vector3(0.0F, 0.0F, -20.0F)},
			   new Vector3[]{new Vector3(20.0F, 0.0F, -40.0F), new Vector3(20.0F * (float)Math.cos(0.7853981633974483), 0.0F, -40.0F * (float)Math.sin(0.7853981633974483) / 2.0F)},
			   };

   private static int[] tempCounts = new int[5];

   /**
    * Scratch screen coordinates shared by all instances and overwritten on every draw call;
    * screenCoords receives the ground point used for the shadow and depth.
    */
   private static int[] screenCoords = new int[2];
   /**
    * Scratch screen point for the startPoint effect sprite drawn in drawSprite.
    */
   private static int[] screenOffset = new int[2];
   /**
    * Stage holding the ball, anchors, waiting line, cooldown and cell bounds. Most drill actions
    * dereference it directly, so it has to be assigned before they run.
    */
   public Stage battlefield;
   /**
    * Index into battlefield.anchors for the circuit in action 24. It counts 0 to 3 and ends the
    * circuit when it reaches 4. It is saved and loaded.
    */
   private int pathPhase;
   /**
    * Index into pathPoints for the current anchor in action 24. It wraps to 0 after the last pair.
    */
   private int pathStep;
   /**
    * Five parameters: entry 0 is the unit index set in initialize, used to pick sprites and
    * effects and to match a ball's target. Entries 1 to 4 are replaced through pushParams and read
    * by drills, such as entry 4 for the kick position and entry 1 for the swing.
    */
   public int[] args;
   /**
    * The values args 1 to 4 held before the last pushParams; entry 0 is never copied.
    */
   public int[] prevArgs;
   /**
    * Only saved and loaded in this class.
    */
   public int animFrame;
   public int animStep;

   public Soldier(int id) {
      super(id);
   }

   /**
    * Prepares a fresh unit: it binds the singletons, allocates every vector and array the actions
    * use, and zeroes the counters. initialize has to run before load, because load reads
    * this.renderer, which is assigned here.
    */
   public final void initialize(int unitIndex, int type) {
      this.renderer = AppData.getInstance();
      this.assets = Canvas2.getInstance();
      this.battle = BattleBoard.getInstance();
      this.type = type;
      this.args = new int[5];
      this.args[0] = unitIndex;
      this.prevArgs = new int[5];
      this.unitIndex = unitIndex;
      this.alive = 0;
      this.frameCount = 0;
      this.facingDir = 0;
      this.actionType = 0;
      this.cooldown = 0;
      this.maxSpeed = 100;
      this.actionQueue = new Vector();
      this.position = new Vector3();
      this.previous = new Vector3();
      this.desired = new Vector3();
      this.velocity = new Vector3();
      this.step = new Vector3();
      this.hitRects = new int[2];
      this.poseTable = new int[5][2];
      this.poseOffsets = new int[5][2];
      this.cell = new int[2];
      this.nextCell = new int[2];
      this.gridPos = new int[2];
      this.stuckCount = 0;
      this.stateFlags = 0;
      this.actionPhase = 0;
      this.actionTicks = 0;
      this.actionKind = 0;
      this.label = 0;
      this.spare = 0;
      // Mask 2 is set here and again in reset and action 3.
      this.stateFlags = BitFlags.set(this.stateFlags, 2);
      // hp comes from Player.getRangeF for this unit, so it depends on type and the fields set
      // above.
      this.hp = Player.getRangeF(this);
      this.sideHistory = new int[4];
      // alive ends up as the athlete level of this type; the zero written earlier is overwritten.
      this.alive = this.renderer.athletes[this.type].level;
   }

   /**
    * Shifts args 1 to 4 into prevArgs before overwriting them, so one previous set stays
    * available. The argument order differs from the index order: var1 goes to slot 2 and var2 to
    * slot 1.
    */
   public final void pushParams(int var1, int var2, int var3, int var4) {
      this.prevArgs[2] = this.args[2];
      this.prevArgs[1] = this.args[1];
      this.prevArgs[3] = this.args[3];
      this.prevArgs[4] = this.args[4];
      this.args[2] = var1;
      this.args[1] = var2;
      this.args[3] = var3;
      this.args[4] = var4;
   }

   /**
    * Reads the fields in exactly the order save writes them, so any change to one method must be
    * mirrored in the other. Fields written as shorts come back through readShort, so values
    * outside the short range do not survive a round trip.
    */
   public final void load(InputStream stream) {
      this.id = SaveCodec.readShort(stream);
      this.type = SaveCodec.readShort(stream);
      this.unitIndex = SaveCodec.readShort(stream);
      this.side = SaveCodec.readShort(stream);
      this.team = SaveCodec.readShort(stream);
      this.alive = SaveCodec.readShort(stream);
      this.frameCount = SaveCodec.readInt(stream);
      this.facingDir = SaveCodec.readShort(stream);
      this.actionType = SaveCodec.readShort(stream);
      this.actionFrame = SaveCodec.readInt(stream);
      this.cooldown = SaveCodec.readShort(stream);
      this.maxSpeed = SaveCodec.readShort(stream);
      // The queue is rebuilt from scratch: a count, then for each action its length followed by
      // that many ints.
      this.actionQueue = new Vector();
      short count = SaveCodec.readShort(stream);

      for(int index = 0; index < count; ++index) {
         short length = SaveCodec.readShort(stream);
         int[] values = new int[length];

         for(int valueIndex = 0; valueIndex < length; ++valueIndex) {
            values[valueIndex] = SaveCodec.readInt(stream);
         }

         this.actionQueue.addElement(values);
      }

      this.position = SaveCodec.readVector(stream);
      this.previous = SaveCodec.readVector(stream);
      this.desired = SaveCodec.readVector(stream);
      this.step = SaveCodec.readVector(stream);
      // cell and gridPos are reallocated before being filled; the other arrays from initialize are
      // kept.
      this.cell = new int[2];
      this.gridPos = new int[2];
      this.cell[0] = SaveCodec.readShort(stream);
      this.cell[1] = SaveCodec.readShort(stream);
      this.gridPos[0] = SaveCodec.readInt(stream);
      this.gridPos[1] = SaveCodec.readInt(stream);
      this.stateFlags = SaveCodec.readInt(stream);
      this.actionPhase = SaveCodec.readShort(stream);
      this.actionTicks = SaveCodec.readInt(stream);
      this.pathPhase = SaveCodec.readShort(stream);
      this.pathStep = SaveCodec.readShort(stream);
      this.startPoint = SaveCodec.readVector(stream);
      this.launchVec = SaveCodec.readVector(stream);
      this.jumpVel = SaveCodec.readFloat(stream);
      // args and prevArgs are always five ints here, matching the fixed-length loops in save.
      this.args = new int[5];
      this.prevArgs = new int[5];

      for(int index = 0; index < this.args.length; ++index) {
         this.args[index] = SaveCodec.readInt(stream);
      }

      for(int index = 0; index < this.prevArgs.length; ++index) {
         this.prevArgs[index] = SaveCodec.readInt(stream);
      }

      this.animFrame = SaveCodec.readInt(stream);
      this.animStep = SaveCodec.readInt(stream);
      // Re-links the unit to its athlete record after loading. This uses renderer, so initialize
      // must have run on this object first.
      this.renderer.athletes[this.type].attach(this);
   }

   /**
    * Mirror of load. Ints and floats keep full width, while the fields cast to short are truncated
    * to 16 bits.
    */
   public final void save(OutputStream stream) throws IOException {
      SaveCodec.writeShort(stream, (short)this.id);
      SaveCodec.writeShort(stream, (short)this.type);
      SaveCodec.writeShort(stream, (short)this.unitIndex);
      SaveCodec.writeShort(stream, (short)this.side);
      SaveCodec.writeShort(stream, (short)this.team);
      SaveCodec.writeShort(stream, (short)this.alive);
      SaveCodec.writeInt(stream, this.frameCount);
      SaveCodec.writeShort(stream, (short)this.facingDir);
      SaveCodec.writeShort(stream, (short)this.actionType);
      SaveCodec.writeInt(stream, this.actionFrame);
      SaveCodec.writeShort(stream, (short)this.cooldown);
      SaveCodec.writeShort(stream, (short)this.maxSpeed);
      // Writes the queue size and then each action's length and values, which is the layout load
      // reads back.
      SaveCodec.writeShort(stream, (short)this.actionQueue.size());

      for(int index = 0; index < this.actionQueue.size(); ++index) {
         int[] values = (int[])this.actionQueue.elementAt(index);
         SaveCodec.writeShort(stream, (short)values.length);

         for(int valueIndex = 0; valueIndex < values.length; ++valueIndex) {
            SaveCodec.writeInt(stream, values[valueIndex]);
         }
      }

      SaveCodec.writeVector(stream, this.position);
      SaveCodec.writeVector(stream, this.previous);
      SaveCodec.writeVector(stream, this.desired);
      SaveCodec.writeVector(stream, this.step);
      SaveCodec.writeShort(stream, (short)this.cell[0]);
      SaveCodec.writeShort(stream, (short)this.cell[1]);
      SaveCodec.writeInt(stream, this.gridPos[0]);
      SaveCodec.writeInt(stream, this.gridPos[1]);
      SaveCodec.writeInt(stream, this.stateFlags);
      SaveCodec.writeShort(stream, (short)this.actionPhase);
      SaveCodec.writeInt(stream, this.actionTicks);
      SaveCodec.writeShort(stream, (short)this.pathPhase);
      SaveCodec.writeShort(stream, (short)this.pathStep);
      SaveCodec.writeVector(stream, this.startPoint);
      SaveCodec.writeVector(stream, this.launchVec);
      SaveCodec.writeFloat(stream, this.jumpVel);

      for(int index = 0; index < this.args.length; ++index) {
         SaveCodec.writeInt(stream, this.args[index]);
      }

      for(int index = 0; index < this.prevArgs.length; ++index) {
         SaveCodec.writeInt(stream, this.prevArgs[index]);
      }

      SaveCodec.writeInt(stream, this.animFrame);
      SaveCodec.writeInt(stream, this.animStep);
   }

   /**
    * Queues opcode 19, which fetches the ball and starts a return-and-wait cycle.
    */
   public final void pickTarget() {
      this.enqueue(new int[]{19});
   }

   /**
    * Queues opcode 18, which moves to the given x and z and finishes once the footprint overlaps
    * that point.
    */
   public final void queueMove(int var1, int var2) {
      this.enqueue(new int[]{18, var1, var2});
   }

   /**
    * Queues opcode 20, which waits for the ball to become available and to reach the unit.
    */
   public final void queueIdle() {
      this.enqueue(new int[]{20});
   }

   /**
    * Queues opcode 35, which hides the unit with mask 1 and hands it to the battle job queue.
    */
   public final void retreat() {
      this.enqueue(new int[]{35});
   }

   /**
    * Queues opcode 36, which wanders between two fixed stage points and then requeues itself.
    */
   public final void scoreSafety() {
      this.enqueue(new int[]{36});
   }

   /**
    * Queues opcode 25, which walks to the unit's place in the waiting line at anchors[0].
    */
   public final void queueAdvance() {
      this.enqueue(new int[]{25});
   }

   /**
    * Queues opcode 26, which appends this unit to battlefield.spawned.
    */
   public final void queueJoin() {
      this.enqueue(new int[]{26});
   }

   /**
    * Queues opcode 28, which lines up along x behind anchors[0] for the next throw.
    */
   public final void queueFallBack() {
      this.enqueue(new int[]{28});
   }

   /**
    * Queues opcode 29, which appends this unit to battlefield.spawned, the same effect as 26.
    */
   public final void queueRejoin() {
      this.enqueue(new int[]{29});
   }

   /**
    * Queues opcode 34, which flushes the athlete's training gain and shows effects.
    */
   private void queueRefresh() {
      this.enqueue(new int[]{34});
   }

   /**
    * Queues opcode 30, which waits near anchors[2] for a ball it can dive for.
    */
   public final void queueSeekTarget() {
      this.enqueue(new int[]{30});
   }

   /**
    * Queues opcode 33, which walks to corner var1 of the cell rectangle and then to the next
    * corner.
    */
   private void queueSlotMove(int var1) {
      this.enqueue(new int[]{33, var1});
   }

   /**
    * Queues opcode 32, which walks onto the cell border and then starts the corner circuit.
    */
   public final void queueToEdge() {
      this.enqueue(new int[]{32});
   }

   /**
    * Queues opcode 17, a move toward the current desired point without changing it.
    */
   public final void queueStrike() {
      this.enqueue(new int[]{17});
   }

   /**
    * Queues opcode 22 carrying the return target; the next 22 reads it as the stepFrames row.
    */
   public final void pushFacing(int var1) {
      this.enqueue(new int[]{22, var1});
   }

   // Runs queued actions until one has to wait for further frames
   @Override
   public final boolean runQueue() {
      // Each iteration looks at the head action. An action that finishes removes itself and
      // usually continues to the next one in the same frame; one that must wait breaks out and
      // stays at the head. The method returns true only when action 25 finds no ball; otherwise it
      // returns false.
      while(this.actionQueue.size() > 0) {
         // lockDepth is 1 while an action runs, and the finally block sets it to -1 on every exit
         // path, including continue, break and return.
         this.lockDepth = 1;

         try {
            int[] action = this.peekAction();
            // Opcode 1 is a countdown held in action[1]. Each frame takes one off, and the action
            // is removed when it reaches zero. If action[2] is 1, mask 1 is set, which makes both
            // draw methods skip the unit.
            if (action[0] == 1) {
               if (action[2] == 1) {
                  this.stateFlags = BitFlags.set(this.stateFlags, 1);
               }

               --action[1];
               if (action[1] <= 0) {
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               break;
            } else if (action[0] == 2) {
               this.setStun(action[1]);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 3) {
               this.actionType = action[1];
               this.actionFrame = 0;
               this.frameCount = 0;
               this.stateFlags = BitFlags.set(this.stateFlags, 2);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 4) {
               this.facingDir = action[1];
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 5) {
               this.stateFlags = action[1];
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 6) {
               this.stateFlags = BitFlags.set(this.stateFlags, action[1]);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 7) {
               this.stateFlags = BitFlags.clear(this.stateFlags, action[1]);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 9) {
               if (this.actionFrame < this.runCycle[0]) {
                  this.position.x = this.startPoint.x + this.launchVec.x * this.actionFrame;
                  this.position.z = this.startPoint.z + this.launchVec.z * this.actionFrame;
                  this.position.y = this.launchVec.y * this.actionFrame + this.jumpVel * this.actionFrame * (this.actionFrame + 1) / 2.0F;
               } else {
                  // Past runCycle[0], horizontal drift drops to a third of the launch speed. For
                  // example, launchVec.x 6, runCycle[0] 10 and frame 13 give start + 60 + 2 x 3 =
                  // start + 66. Height is clamped so the unit never goes below ground.
                  this.position.x = this.startPoint.x + this.launchVec.x * this.runCycle[0] + this.launchVec.x / 3.0F * (this.actionFrame - this.runCycle[0]);
                  this.position.z = this.startPoint.z + this.launchVec.z * this.runCycle[0] + this.launchVec.z / 3.0F * (this.actionFrame - this.runCycle[0]);
                  this.position.y = this.launchVec.y * this.actionFrame + this.jumpVel * this.actionFrame * (this.actionFrame + 1) / 2.0F;
                  if (this.position.y < 0.0F) {
                     this.position.y = 0.0F;
                  }
               }

               // The jump ends at the last runCycle entry, which clears mask 8.
               if (this.actionFrame >= this.runCycle[this.runCycle.length - 1]) {
                  this.stateFlags = BitFlags.clear(this.stateFlags, 8);
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               break;
            } else if (action[0] == 10) {
               if (this.actionFrame < this.turnCycle[0]) {
                  this.position.x += this.launchVec.x;
                  this.position.z += this.launchVec.z;
               }

               if (this.actionFrame >= this.turnCycle[this.turnCycle.length - 1]) {
                  this.stateFlags = BitFlags.clear(this.stateFlags, 48);
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               break;
            } else if (action[0] == 11) {
               this.position.y = this.launchVec.y * this.actionFrame + this.jumpVel * this.actionFrame * (this.actionFrame + 1) / 2.0F;
               if (this.actionFrame >= this.jumpCycle[this.jumpCycle.length - 1]) {
                  this.stateFlags = BitFlags.clear(this.stateFlags, 64);
                  if (this.position.y < 0.0F) {
                     this.position.y = 0.0F;
                  }

                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               break;
            } else if (action[0] == 12) {
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 13) {
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 14) {
               int cycleFrame = this.actionFrame % this.chargeCycle[1];
               float offset = Geometry.stepOffset(8.0F, this.chargeCycle[0] / 2);
               float decay = Geometry.decayFactor(8.0F, this.chargeCycle[0] / 2);
               this.position.y = cycleFrame * offset + (cycleFrame + 1) * (decay * cycleFrame) / 2.0F;
               if (this.position.y < 0.0F) {
                  this.position.y = 0.0F;
               }

               break;
            } else if (action[0] == 15) {
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 17) {
               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               // Speed is 50 unless a battlefield is set and its state is not 12; then it is 60
               // with the fast flag.
               int speed = 50;
               boolean fast = false;
               if (this.battlefield != null && this.battlefield.state != 12) {
                  speed = 60;
                  fast = true;
               }

               this.moveToward(this.desired, -1, speed, fast);
               break;
            } else if (action[0] == 18) {
               this.desired.x = action[1];
               this.desired.z = action[2];
               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               int speed = 50;
               boolean fast = false;
               if (this.battlefield != null && this.battlefield.state != 12) {
                  speed = 60;
                  fast = true;
               }

               this.moveToward(this.desired, -1, speed, fast);
               break;
            } else if (action[0] == 19) {
               Ball ball = this.battlefield.pickCell(this);
               ball.attachTo(this);
               ball.handOff(this);
               this.queueTurn(1);
               if (Geometry.randomIndex(100) < 8) {
                  this.queueRefresh();
               }

               this.queueWalk(this.walkCycle[this.walkCycle.length - 1]);
               this.queueTurn(0);
               this.queueIdle();
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 20) {
               Ball ball = this.battlefield.pickCell(this);
               if (BitFlags.has(ball.flags, 8)) {
                  int[] ownFrame = this.battle.fillFrame(0, 0);
                  int[] ballFrame = this.battle.fillFrame(1, 1);
                  if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], ball.ballPos.x + ballFrame[0], ball.ballPos.z + ballFrame[1], ballFrame[2], ballFrame[3])) {
                     ball.attachTo(this);
                     // A roll below 10 of 100 sends the ball off instead: speed 7 at a random yaw
                     // and a pitch of 10 to 29 degrees, split into a vertical part and a
                     // horizontal part along the yaw, with the ball's own speed doubled.
                     if (Geometry.randomIndex(100) < 10) {
                        ball.handOff(this);
                        ball.speed *= 2;
                        int yaw = Geometry.randomIndex(360);
                        int pitch = Geometry.randomIndex(20) + 10;
                        float velocityY = 7.0F * Geometry.sinDeg(pitch);
                        float velocityX = 7.0F * Geometry.cosDeg(pitch) * Geometry.cosDeg(yaw);
                        float horizontal = Geometry.cosDeg(pitch) * 7.0F;
                        float velocityZ = Geometry.sinDeg(yaw) * horizontal;
                        ball.ballVel.set(velocityX, velocityY, velocityZ);
                        ball.ballSpin.set(0.0F, -0.45F, 0.0F);
                        this.queueWalk(14);
                        this.enqueue(new int[]{21});
                        // Chases the ball (21), then walks to a point across the cell width.
                        // args[4] 0 maps 10 and args[4] 1 maps 90 on the 0 to 99 scale, so the
                        // point is near the left or the right edge. It then swings 1 or 3.
                        this.queueMove((int)Geometry.interpolate(this.args[4] * 80 + 10, 0.0F, 99.0F, this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F, this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F, true), (int)this.battlefield.origin.z);
                        this.queueSwing(this.args[4] * 2 + 1);
                     }

                     // Both outcomes end with a wait of 4 to 13 frames and opcode 19, which
                     // restarts the cycle.
                     this.queueWalk(Geometry.randomIndex(10) + 4);
                     this.pickTarget();
                     this.actionQueue.removeElementAt(0);
                     continue;
                  }
               }

               break;
            } else if (action[0] == 21) {
               Ball ball = this.battlefield.pickCell(this);
               int[] ownFrame = this.battle.fillFrame(0, 0);
               int[] ballFrame = this.battle.fillFrame(1, 1);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], ball.ballPos.x + ballFrame[0], ball.ballPos.z + ballFrame[1], ballFrame[2], ballFrame[3])) {
                  if (BitFlags.has(ball.flags, 8)) {
                     ball.attachTo(this);
                     this.actionQueue.removeElementAt(0);
                     continue;
                  }

                  break;
               }

               this.moveTo(ball.ballPos, -1);
               break;
            } else if (action[0] == 22) {
               Ball ball = this.battlefield.pickCell(this);
               int target = Geometry.randomIndex(3);
               if (Geometry.randomIndex(100) < 10) {
                  target = -1;
               } else if (Geometry.randomIndex(100) < 8) {
                  this.queueRefresh();
               }

               int frames = 10;
               if (target != -1) {
                  frames = stepFrames[action[1]][target];
                  // Vertical start speed for the ball to reach the target height in frames steps,
                  // each 0.45 lower than the last. For example, from 0 to 22 in 10 frames gives
                  // 2.2 + 0.45 x 11 / 2 = 4.675, and 10 x 4.675 - 0.45 x 55 = 22.
                  float velocityY = (targetOffsets[target].y - ball.ballPos.y) / frames - -0.45F * (frames + 1) / 2.0F;
                  // Horizontal speed that closes the gap to the unit's x plus the target offset in
                  // exactly frames steps; z speed is zero.
                  float velocityX = (this.position.x + targetOffsets[target].x - ball.ballPos.x) / frames;
                  ball.ballVel.set(velocityX, velocityY, 0.0F);
                  ball.ballSpin.set(0.0F, -0.45F, 0.0F);
               } else {
                  // Wild shot: speed 7 at a random yaw and a pitch of -45 to 14 degrees, split as
                  // in action 20.
                  int yaw = Geometry.randomIndex(360);
                  int pitch = Geometry.randomIndex(60) - 45;
                  float velocityY = 7.0F * Geometry.sinDeg(pitch);
                  float velocityX = 7.0F * Geometry.cosDeg(pitch) * Geometry.cosDeg(yaw);
                  float horizontal = Geometry.cosDeg(pitch) * 7.0F;
                  float velocityZ = Geometry.sinDeg(yaw) * horizontal;
                  ball.ballVel.set(velocityX, velocityY, velocityZ);
                  ball.ballSpin.set(0.0F, -0.45F, 0.0F);
               }

               // Targets 0 and 1 wait until the ball is one walk cycle short of arrival, swing 2
               // or 1, and then play a turn. Each branch pushes the target, so the next return
               // reads that stepFrames row.
               if (target == 0) {
                  this.queueWalk(frames - (this.walkCycle[this.walkCycle.length - 1] - 1));
                  this.queueSwing(2);
                  this.queueWalk(5);
                  this.queueTurn(1);
                  this.queueWalk(this.walkCycle[this.walkCycle.length - 1] - 1);
                  this.queueTurn(0);
                  this.pushFacing(target);
               } else if (target == 1) {
                  this.queueWalk(frames - (this.walkCycle[this.walkCycle.length - 1] - 1));
                  this.queueSwing(1);
                  this.queueWalk(5);
                  this.queueTurn(1);
                  this.queueWalk(this.walkCycle[this.walkCycle.length - 1] - 1);
                  this.queueTurn(0);
                  this.pushFacing(target);
               } else if (target == 2) {
                  // Target 2 waits frames - 9 frames, takes stance 2, waits 14 more and charges.
                  // For example, 16 frames give a wait of 7.
                  this.queueWalk(frames - 14 + 5);
                  this.queueStance(2);
                  this.queueWalk(14);
                  this.queueCharge(2);
                  this.pushFacing(target);
               } else if (target == -1) {
                  // The wild shot clears mask 131072, releases the ball at double speed, and
                  // queues a chase (23) and a move to 30 or 70 on the cell-width scale for args[4]
                  // 0 or 1. It resets the facing row to 0.
                  this.stateFlags = BitFlags.clear(this.stateFlags, 131072);
                  ball.handOff(this);
                  ball.speed *= 2;
                  this.queueWalk(14);
                  this.enqueue(new int[]{23});
                  this.queueMove((int)Geometry.interpolate(this.args[4] * 40 + 30, 0.0F, 99.0F, this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F, this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F, true), (int)this.battlefield.origin.z);
                  this.queueCharge(131072);
                  this.queueSwing(2);
                  this.pushFacing(0);
               }

               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 23) {
               Ball ball = this.battlefield.pickCell(this);
               int[] ownFrame = this.battle.fillFrame(0, 0);
               int[] ballFrame = this.battle.fillFrame(1, 1);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], ball.ballPos.x + ballFrame[0], ball.ballPos.z + ballFrame[1], ballFrame[2], ballFrame[3])) {
                  if (BitFlags.has(ball.flags, 8)) {
                     ball.attachTo(this);
                     this.actionQueue.removeElementAt(0);
                     continue;
                  }

                  break;
               }

               this.moveTo(ball.ballPos, -1);
               break;
            } else if (action[0] == 24) {
               int progress = this.renderer.athletes[this.type].fatigueLevels[2];
               float offsetX = Geometry.interpolate(progress, 0.0F, 1000.0F, pathPoints[this.pathStep][0].x, pathPoints[this.pathStep][1].x, true);
               float offsetZ = Geometry.interpolate(progress, 0.0F, 1000.0F, pathPoints[this.pathStep][0].z, pathPoints[this.pathStep][1].z, true);
               this.desired.copyFrom(this.battlefield.anchors[this.pathPhase]);
               this.desired.x += offsetX;
               if (this.pathPhase % 2 == 0) {
                  this.desired.z += offsetZ;
               } else {
                  this.desired.z += -offsetZ;
               }

               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  // Reaching a point advances pathStep. After the fourth pair it wraps and moves
                  // to the next anchor.
                  ++this.pathStep;
                  if (this.pathStep == pathPoints.length) {
                     this.pathStep = 0;
                     ++this.pathPhase;
                     // After anchor 3, the unit releases the ball and sets ball mask 1. It then
                     // queues a refresh, rejoins the line, walks past the last anchor and back
                     // along a row 80 units beyond anchors[0], and lines up again with 25.
                     if (this.pathPhase == 4) {
                        Ball ball = this.battlefield.pickCell(this);
                        ball.handOff(this);
                        ball.flags = BitFlags.set(ball.flags, 1);
                        this.queueRefresh();
                        this.queueJoin();
                        this.queueMove((int)(this.battlefield.anchors[this.battlefield.anchors.length - 1].x + 20.0F), (int)(this.battlefield.anchors[0].z + 80.0F));
                        this.queueMove((int)(this.battlefield.anchors[0].x - 20.0F), (int)(this.battlefield.anchors[0].z + 80.0F));
                        this.queueAdvance();
                        this.actionQueue.removeElementAt(0);
                        continue;
                     }
                  }

                  break;
               }

               this.moveTo(this.desired, -1);
               break;
            } else if (action[0] == 25) {
               int slot = this.battlefield.spawned.indexOf(this);
               this.desired.copyFrom(this.battlefield.anchors[0]);
               this.desired.x -= 20.0F;
               this.desired.z += slot * 20.0F;
               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  this.facingDir = 2;
                  if (slot == 0 && this.battlefield.cooldown <= 0) {
                     Ball ball = this.battlefield.pickCell(this);
                     // With no ball available, runQueue returns true and the action stays at the
                     // head for the next frame.
                     if (ball == null) {
                        return true;
                     }

                     ball.attachTo(this);
                     // The first unit takes the ball, clears ball mask 1, leaves the line and
                     // blocks the next start for 40 frames. It then begins the anchor circuit from
                     // its first point with 24.
                     ball.flags = BitFlags.clear(ball.flags, 1);
                     this.battlefield.spawned.removeElementAt(slot);
                     this.battlefield.cooldown = 40;
                     this.pathPhase = 0;
                     this.pathStep = 0;
                     this.enqueue(new int[]{24});
                     this.actionQueue.removeElementAt(0);
                     continue;
                  }

                  break;
               }

               this.moveTo(this.desired, -1);
               break;
            } else if (action[0] == 26) {
               // Vector allows the same unit to be added more than once; nothing here checks for
               // that.
               this.battlefield.spawned.addElement(this);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 27) {
               Ball ball = this.battlefield.pickCell(this);
               ball.launch(this, this.battlefield.anchors[2]);
               ball.handOff(this);
               this.queueTurn(1);
               this.queueWalk(this.walkCycle[this.walkCycle.length - 1]);
               this.queueTurn(0);
               this.queueWalk(6);
               this.queueRefresh();
               this.queueRejoin();
               this.queueFallBack();
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 28) {
               int slot = this.battlefield.spawned.indexOf(this);
               this.desired.copyFrom(this.battlefield.anchors[0]);
               this.desired.x -= slot * 20.0F;
               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  this.facingDir = 1;
                  if (slot == 0) {
                     if (this.battlefield.anchors[1].z > this.battlefield.anchors[0].z) {
                        this.facingDir = 0;
                     } else {
                        this.facingDir = 2;
                     }
                  }

                  // The first unit with the cooldown expired takes the ball, leaves the line and
                  // blocks the next start for 50 frames. It moves to anchors[1], swings 2 when
                  // args[1] is odd and 0 otherwise, waits 12 frames and throws with 27.
                  if (slot == 0 && this.battlefield.cooldown <= 0) {
                     Ball ball = this.battlefield.pickCell(this);
                     ball.attachTo(this);
                     ball.flags = BitFlags.clear(ball.flags, 1);
                     this.battlefield.spawned.removeElementAt(slot);
                     this.battlefield.cooldown = 50;
                     int swing = 0;
                     if (this.args[1] % 2 == 1) {
                        swing = 2;
                     }

                     this.queueMove((int)this.battlefield.anchors[1].x, (int)this.battlefield.anchors[1].z);
                     this.queueSwing(swing);
                     this.queueWalk(12);
                     this.enqueue(new int[]{27});
                     this.actionQueue.removeElementAt(0);
                     continue;
                  }

                  break;
               }

               this.moveTo(this.desired, -1);
               break;
            } else if (action[0] == 29) {
               this.battlefield.spawned.addElement(this);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 30) {
               for(int index = 0; index < this.battlefield.cells.size(); ++index) {
                  Ball ball = (Ball)this.battlefield.cells.elementAt(index);
                  if (ball.hasCrossed(this)) {
                     int frames = ball.estimateFrames((Unit)this);
                     if (frames > 0 && frames < this.runCycle[0] * 5 / 10) {
                        this.stateFlags = BitFlags.set(this.stateFlags, 8);
                        this.queueTurn(14);
                        this.enqueue(new int[]{31});
                        this.startPoint.copyFrom(this.position);
                        // The dive rises to height 10 over half the run cycle, and its horizontal
                        // speed closes the x gap to the ball in that half cycle.
                        this.launchVec.y = Geometry.stepOffset(10.0F, this.runCycle[0] / 2);
                        this.jumpVel = Geometry.decayFactor(10.0F, this.runCycle[0] / 2);
                        this.launchVec.x = (ball.position.x - this.position.x) / (this.runCycle[0] / 2);
                        this.launchVec.z = 0.0F;
                        float speed = (float)Math.sqrt(this.launchVec.x * this.launchVec.x + this.launchVec.z * this.launchVec.z);
                        float limit = Player.getRangeG(this) / 2.0F;
                        // Caps horizontal speed at half of Player.getRangeG. For example, a speed
                        // of 8 with a cap of 5 scales x to 5 and keeps the direction.
                        if (speed > limit) {
                           this.launchVec.x = this.launchVec.x * limit / speed;
                           this.launchVec.z = limit * this.launchVec.z / speed;
                        }

                        // Dives slower than 1.5 face straight ahead, with the direction set by the
                        // stage variant; otherwise the unit faces left (3) or right (1) by the
                        // sign of x.
                        if (speed < 1.5F) {
                           if (this.battlefield.settings.variant == 2) {
                              this.facingDir = 2;
                           } else {
                              this.facingDir = 0;
                           }
                        } else if (this.launchVec.x < 0.0F) {
                           this.facingDir = 3;
                        } else {
                           this.facingDir = 1;
                        }

                        // Removing the head and breaking the scan leaves mask 8 set, so the
                        // waiting branch below is skipped and the outer break ends this frame. The
                        // next frame runs 31 from the queue.
                        this.actionQueue.removeElementAt(0);
                        break;
                     }
                  }
               }

               // With no dive, the unit waits 30 in z in front of anchors[2], on the side set by
               // the variant, and faces forward once it is there.
               if (!BitFlags.has(this.stateFlags, 8)) {
                  int[] ownFrame = this.battle.fillFrame(0, 5);
                  int[] targetFrame = this.battle.fillFrame(1, 5);
                  this.desired.copyFrom(this.battlefield.anchors[2]);
                  if (this.battlefield.settings.variant == 2) {
                     this.desired.z += -30.0F;
                  } else {
                     this.desired.z += 30.0F;
                  }

                  if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                     if (this.battlefield.settings.variant == 2) {
                        this.facingDir = 2;
                        break;
                     }

                     this.facingDir = 0;
                     break;
                  }

                  this.moveTo(this.desired, -1);
               }

               break;
            } else if (action[0] == 31) {
               if (BitFlags.has(this.stateFlags, 8) && !BitFlags.has(this.stateFlags, 4)) {
                  for(int index = 0; index < this.battlefield.cells.size(); ++index) {
                     Ball ball = (Ball)this.battlefield.cells.elementAt(index);
                     if (ball.hasCrossed(this)) {
                        int[] ownFrame = this.battle.fillFrame(0, 0);
                        int[] ballFrame = this.battle.fillFrame(1, 1);
                        if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], ball.ballPos.x + ballFrame[0], ball.ballPos.z + ballFrame[1], ballFrame[2], ballFrame[3]) && BitFlags.has(this.stateFlags, 8)) {
                           int outcome = Geometry.randomIndex(3);
                           // Outcome 2 stops the ball and keeps it on the unit.
                           if (outcome == 2) {
                              ball.ballVel.set(0.0F, 0.0F, 0.0F);
                              ball.attachTo(this);
                           } else if (outcome == 1) {
                              // Outcome 1 hits the ball at 5 to 10 speed toward 0 to 179 degrees
                              // for side 0, or 180 to 359 for side 1. The same roll sets both the
                              // lob height (5 to 20) and the frame count (5 to 10), so higher lobs
                              // also take longer.
                              int angle = Geometry.randomIndex(180) + this.side * 180;
                              float speed = Geometry.interpolate(Geometry.randomIndex(100), 0.0F, 99.0F, 5.0F, 10.0F, true);
                              int roll = Geometry.randomIndex(100);
                              float height = Geometry.interpolate(roll, 0, 99, 5, 20, true);
                              int frames = Geometry.interpolate(roll, 0, 99, 5, 10, true);
                              ball.attachTo(this);
                              ball.handOff(this);
                              ball.ballVel.set(Geometry.cosDeg(angle) * speed, 0.0F, Geometry.sinDeg(angle) * speed);
                              ball.ballVel.y = Geometry.stepOffset(height, frames);
                              ball.ballSpin.y = Geometry.decayFactor(height, frames);
                           } else {
                              // The remaining outcome deflects the ball weakly, at 2.5 to 5 speed
                              // and 2 to 10 high, toward 45 to 134 degrees plus 180 when the side
                              // is 0.
                              int angle = Geometry.randomIndex(90) + 45 + (1 - this.side) * 180;
                              float speed = Geometry.interpolate(Geometry.randomIndex(100), 0.0F, 99.0F, 2.5F, 5.0F, true);
                              int roll = Geometry.randomIndex(100);
                              float height = Geometry.interpolate(roll, 0, 99, 2, 10, true);
                              int frames = Geometry.interpolate(roll, 0, 99, 5, 10, true);
                              ball.attachTo(this);
                              ball.handOff(this);
                              ball.ballVel.set(Geometry.cosDeg(angle) * speed, 0.0F, Geometry.sinDeg(angle) * speed);
                              ball.ballVel.y = Geometry.stepOffset(height, frames);
                              ball.ballSpin.y = Geometry.decayFactor(height, frames);
                           }
                        }
                     }
                  }
               }

               // Same jump path as opcode 9, starting at the startPoint and launchVec set when the
               // dive began.
               if (this.actionFrame < this.runCycle[0]) {
                  this.position.x = this.startPoint.x + this.launchVec.x * this.actionFrame;
                  this.position.z = this.startPoint.z + this.launchVec.z * this.actionFrame;
                  this.position.y = this.launchVec.y * this.actionFrame + this.jumpVel * this.actionFrame * (this.actionFrame + 1) / 2.0F;
               } else {
                  this.position.x = this.startPoint.x + this.launchVec.x * this.runCycle[0] + this.launchVec.x / 3.0F * (this.actionFrame - this.runCycle[0]);
                  this.position.z = this.startPoint.z + this.launchVec.z * this.runCycle[0] + this.launchVec.z / 3.0F * (this.actionFrame - this.runCycle[0]);
                  this.position.y = this.launchVec.y * this.actionFrame + this.jumpVel * this.actionFrame * (this.actionFrame + 1) / 2.0F;
                  if (this.position.y < 0.0F) {
                     this.position.y = 0.0F;
                  }
               }

               // While mask 4 is set, finds the ball whose target has the same unit index as
               // args[0].
               Ball carried = null;
               if (BitFlags.has(this.stateFlags, 4)) {
                  for(int index = 0; index < this.battlefield.cells.size(); ++index) {
                     Ball candidate = (Ball)this.battlefield.cells.elementAt(index);
                     if (candidate.target != null && candidate.target.args[0] == this.args[0]) {
                        carried = candidate;
                        break;
                     }
                  }
               }

               // When the run cycle ends, the unit refreshes, hands off any ball it carries,
               // clears mask 8, turns back and waits for the next ball with 30.
               if (this.actionFrame >= this.runCycle[this.runCycle.length - 1]) {
                  this.queueRefresh();
                  if (carried != null) {
                     carried.handOff(this);
                  }

                  this.stateFlags = BitFlags.clear(this.stateFlags, 8);
                  this.queueTurn(0);
                  this.queueSeekTarget();
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               break;
            } else if (action[0] == 32) {
               this.actionType = 10;

               // Column and row of the current position relative to the cell bounds
               int column;
               // Column runs 0 to 2 with x. Row 0 is the larger z, so row runs against z.
               if (this.position.x >= this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F) {
                  column = 2;
               } else if (this.position.x > this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F) {
                  column = 1;
               } else {
                  column = 0;
               }

               int row;
               if (this.position.z >= this.battlefield.origin.z + this.battlefield.cellHeight / 2.0F) {
                  row = 0;
               } else if (this.position.z > this.battlefield.origin.z - this.battlefield.cellHeight / 2.0F) {
                  row = 1;
               } else {
                  row = 2;
               }

               if (column == 0) {
                  this.desired.x = this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F;
               } else if (column == 1) {
                  this.desired.x = this.position.x;
               } else {
                  this.desired.x = this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F;
               }

               if (row == 0) {
                  this.desired.z = this.battlefield.origin.z + this.battlefield.cellHeight / 2.0F;
               } else if (row == 1) {
                  this.desired.z = this.position.z;
               } else {
                  this.desired.z = this.battlefield.origin.z - this.battlefield.cellHeight / 2.0F;
               }

               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  // Zone is row x 3 + column. Zones 1 and 2 take the top edge (0), 0 and 3 the
                  // left (3), 6 and 7 the bottom (2), 5 and 8 the right (1), and the centre (4)
                  // picks at random. For example, column 2 and row 1 give zone 5, so the unit
                  // walks straight right.
                  int zone = row * 3 + column;

                  int edge;
                  if (zone == 1 || zone == 2) {
                     edge = 0;
                  } else if (zone == 0 || zone == 3) {
                     edge = 3;
                  } else if (zone == 6 || zone == 7) {
                     edge = 2;
                  } else if (zone == 8 || zone == 5) {
                     edge = 1;
                  } else {
                     edge = Geometry.randomIndex(4);
                  }

                  if (edge == 0) {
                     this.queueMove((int)this.position.x, (int)(this.battlefield.origin.z + this.battlefield.cellHeight / 2.0F));
                  } else if (edge == 1) {
                     this.queueMove((int)(this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F), (int)this.position.z);
                  } else if (edge == 2) {
                     this.queueMove((int)this.position.x, (int)(this.battlefield.origin.z - this.battlefield.cellHeight / 2.0F));
                  } else if (edge == 3) {
                     this.queueMove((int)(this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F), (int)this.position.z);
                  }

                  // After stepping onto that edge, the unit starts the corner circuit at the
                  // corner with the same number.
                  this.queueSlotMove(edge);
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               this.moveTo(this.desired, -1);
               break;
            } else if (action[0] == 33) {
               if (action[1] == 0) {
                  this.desired.x = this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F;
                  this.desired.z = this.battlefield.origin.z + this.battlefield.cellHeight / 2.0F;
               } else if (action[1] == 1) {
                  this.desired.x = this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F;
                  this.desired.z = this.battlefield.origin.z + this.battlefield.cellHeight / 2.0F;
               } else if (action[1] == 2) {
                  this.desired.x = this.battlefield.origin.x + this.battlefield.cellWidth / 2.0F;
                  this.desired.z = this.battlefield.origin.z - this.battlefield.cellHeight / 2.0F;
               } else if (action[1] == 3) {
                  this.desired.x = this.battlefield.origin.x - this.battlefield.cellWidth / 2.0F;
                  this.desired.z = this.battlefield.origin.z - this.battlefield.cellHeight / 2.0F;
               }

               int[] ownFrame = this.battle.fillFrame(0, 5);
               int[] targetFrame = this.battle.fillFrame(1, 5);
               if (Geometry.rectsOverlap(this.position.x + ownFrame[0], this.position.z + ownFrame[1], ownFrame[2], ownFrame[3], this.desired.x + targetFrame[0], this.desired.z + targetFrame[1], targetFrame[2], targetFrame[3])) {
                  // The next corner is one lower, wrapping 0 to 3, so the circuit runs 0, 3, 2, 1,
                  // 0 with a refresh at each corner, indefinitely.
                  int nextSlot = (action[1] - 1 + 4) % 4;
                  this.queueRefresh();
                  this.queueSlotMove(nextSlot);
                  this.actionQueue.removeElementAt(0);
                  continue;
               }

               this.moveTo(this.desired, -1);
               break;
            } else if (action[0] == 34) {
               Player player = this.renderer.athletes[this.type];
               int fatigue = player.fatigue;
               int gained = player.flushTraining();
               if (gained > 0) {
                  this.renderer.addSlideEffect(this.args[0], gained);
               }

               if (fatigue != player.fatigue) {
                  this.renderer.addDelayEffect(AppData.type4Lifetimes[1], this.args[0]);
               }

               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 35) {
               // Mask 1 hides the unit from both draw methods before the battle takes it as a job.
               this.stateFlags = BitFlags.set(this.stateFlags, 1);
               this.battle.queueJob(this);
               this.actionQueue.removeElementAt(0);
            } else if (action[0] == 36) {
               int roll = Geometry.randomIndex(100);
               this.queueMove((int)Geometry.interpolate(roll, 0.0F, 99.0F, StageMap.pathPoints[8].x, StageMap.pathPoints[9].x, true), (int)Geometry.interpolate(roll, 0.0F, 99.0F, StageMap.pathPoints[8].z, StageMap.pathPoints[9].z, true));
               this.queueWalk(Geometry.randomIndex(30) + 25);
               if (Geometry.randomIndex(100) < 30) {
                  this.queueSwing(Geometry.randomIndex(4));
                  this.queueWalk(Geometry.randomIndex(10) + 20);
               }

               this.scoreSafety();
               this.actionQueue.removeElementAt(0);
            } else {
               // An unknown opcode is left at the head and ends processing for this frame.
               break;
            }
         } finally {
            this.lockDepth = -1;
         }
      }

      return false;
   }

   /**
    * One tick: advance both counters, run the queue, then project the final position into gridPos.
    * Taking each sum modulo Integer.MAX_VALUE turns MAX_VALUE - 1 + 1 into 0, so the counters
    * never turn negative.
    */
   public final void update() {
      this.frameCount = (this.frameCount + 1) % Integer.MAX_VALUE;
      this.actionFrame = (this.actionFrame + 1) % Integer.MAX_VALUE;
      this.runQueue();
      CameraController.worldToScreen(this.position, this.gridPos);
   }

   /**
    * Skipped while mask 1 is set. hitBoxAux gets the body point from the full position. previous
    * takes only x and z and keeps its own y, so screenCoords is the ground point that places the
    * shadow and sets the depth.
    */
   public final void drawSprite() {
      if (!BitFlags.has(this.stateFlags, 1)) {
         CameraController.worldToScreenPoint(this.position, this.hitBoxAux);
         this.previous.x = this.position.x;
         this.previous.z = this.position.z;
         CameraController.worldToScreenPoint(this.previous, screenCoords);
         // The body box is 14 wide and 20 tall, centred on x and rising above the feet; units
         // outside the view are not drawn.
         if (Geometry.rectsOverlapInt(this.hitBoxAux[0] - 7, this.hitBoxAux[1] - 20, 14, 20, GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
            int depth = screenCoords[1] + 1;
            int shadowOffset;
            // Action type 11 draws the shadow at the ground row; others draw it one pixel lower.
            if (this.actionType == 11) {
               shadowOffset = 0;
            } else {
               shadowOffset = 1;
            }

            this.renderer.addCellSprite(8, 0, depth, 2, 0, 4, screenCoords[0], screenCoords[1] + shadowOffset, 0);

            // For action type 5, an effect at startPoint steps through frames 0 to 2, each held
            // for 3 ticks, so it shows for actionFrame 0 to 8.
            if (this.actionType == 5) {
                int effectFrame = this.actionFrame / 3;
                if (effectFrame <= 2) {
                   CameraController.worldToScreenPoint(this.startPoint, screenOffset);
                   this.renderer.addCellSprite(8, 0, depth, 10, 7, effectFrame, screenOffset[0], screenOffset[1] + shadowOffset, 0);
                }
            }

            int pose = this.poseFor(this.actionType);
            this.renderer.addCellSprite(2, this.args[0], depth, 0, 0, 0, this.hitBoxAux[0], this.hitBoxAux[1], pose);
         }
      }
   }

   /**
    * Same culling and shadow as drawSprite, but the body pose comes from computePose with cooldown
    * and maxSpeed, and is drawn in sprite group 3 rather than 2.
    */
   public final void drawFrame() {
      if (!BitFlags.has(this.stateFlags, 1)) {
         CameraController.worldToScreenPoint(this.position, this.hitBoxAux);
         this.previous.x = this.position.x;
         this.previous.z = this.position.z;
         CameraController.worldToScreenPoint(this.previous, screenCoords);
         if (Geometry.rectsOverlapInt(this.hitBoxAux[0] - 7, this.hitBoxAux[1] - 20, 14, 20, GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
            int depth = screenCoords[1] + 1;
            this.renderer.addCellSprite(8, 0, depth, 2, 0, 4, screenCoords[0], screenCoords[1] + 1, 0);
            int pose = this.computePose(this.cooldown, this.maxSpeed, this.actionType, -1);
            this.renderer.addCellSprite(3, this.args[0], depth, 0, 0, 0, this.hitBoxAux[0], this.hitBoxAux[1], pose);
         }
      }
   }

   /**
    * Returns to the idle state: clears masks 4 and 8, sets mask 2, drops the unit to ground level
    * and cancels the queue, so any drill in progress stops.
    */
   public final void reset() {
      this.actionType = 0;
      this.stateFlags = BitFlags.clear(this.stateFlags, 12);
      this.stateFlags = BitFlags.set(this.stateFlags, 2);
      if (this.position.y > 0.0F) {
         this.position.y = 0.0F;
      }

      this.cancelQueue();
   }
}
