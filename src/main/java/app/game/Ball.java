/*
 * Simulates one ball that a Soldier (target) either carries or that moves by its own velocity and
 * spin, and draws it as cell sprites. attachTo binds it to a carrier, and handOff releases it with
 * a cooldown. launch and aimAtNext give it a new velocity and call simulateTrajectory. update2
 * advances one frame: damping, a bounce at y = 0 and a clamp against the frame on type 3 courses,
 * then it refreshes the tile and screen cells that draw() reads. save and load keep one field
 * order, and dampSpinOnFloor must run after load to restore the soldier links.
 */
package app.game;

import app.battle.model.Player;
import app.data.AppData;
import app.form.GameForm;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;

public final class Ball extends BallController {
    /**
     * Static, so every Ball shares these buffers and each draw() overwrites them.
     */
    private static int[] scratchA = new int[2];
    private static int[] scratchB = new int[2];
    /**
     * Building indices read by load(), with -1 for none, until dampSpinOnFloor() turns them into
     * references.
     */
    private int startIndex;
    private int endIndex;
    private Soldier lastTarget;
    /**
     * Read by update2() only while no soldier carries the ball, so it must be set before a free
     * ball is updated.
     */
    public Stage course;
    public Soldier target;
    /**
     * Aim point chosen by launch(); estimateFrames() measures the z distance to it.
     */
    public Vector3 position = new Vector3();
    /**
     * Holds ballPos as it was at the start of the current update2() frame.
     */
    private Vector3 previousPosition = new Vector3();
    public int kind = 0;
    /**
     * phase and spinRate are only read and written by load() and save() here.
     */
    private int phase;
    private int spinRate;

    public Ball(int kind) {
        this.kind = kind;
    }

    @Override // app.game.BallController
    public final int estimateFrames(Unit frame) {
        // A ball with no z velocity never reaches the aim point, so -1 marks no estimate.
        if (this.ballVel.z == 0.0f) {
            return -1;
        }
        // Truncated frame count to the aim point, for example (100 - 40) / 6 = 10. It is negative
        // when the ball moves away in z.
        return (int) ((this.position.z - this.ballPos.z) / this.ballVel.z);
    }

    // Resolves the soldier indices read by load() into soldier references
    public final void dampSpinOnFloor() {
        // An index of -1 leaves the link as load() left it, which is null.
        if (this.startIndex != -1) {
            this.target = BattleBoard.getInstance().buildings[this.startIndex];
        }
        if (this.endIndex != -1) {
            this.lastTarget = BattleBoard.getInstance().buildings[this.endIndex];
        }
    }

    public final void attachTo(Soldier subject) {
        // Vertical spin is kept; only the horizontal parts are cleared.
        this.ballSpin.x = 0.0f;
        this.ballSpin.z = 0.0f;
        subject.stateFlags = BitFlags.set(subject.stateFlags, 4);
        subject.animTick = 0;
        subject.idleTick = 0;
        this.flags = BitFlags.set(this.flags, 4);
        this.target = subject;
        this.ballPos.copyFrom(this.target.position);
        this.cooldownFrames = 0;
        this.flags = BitFlags.set(this.flags, 8);
        this.bounceCount = 0;
        // 112 is 16 | 32 | 64, so this clears the bits that launch() sets (48) and the in-flight
        // bit that update2() tests.
        this.flags = BitFlags.clear(this.flags, 112);
        // A cooldown of 0 becomes -1 on the next update2(), which sets flag 8 once more and then
        // stops the countdown.
        this.lastHitIndex = -1;
    }

    public final void launch(Unit frame, Vector3 side) {
        this.ballVel.set(0.0f, 0.0f, 0.0f);
        this.ballSpin.set(0.0f, 0.0f, 0.0f);
        int spread = Geometry.randomIndex(100);
        // Maps a random value from 0..99 onto side.x - 40 .. side.x + 40: 0 gives side.x - 40 and
        // 99 gives side.x + 40.
        this.position.x = Geometry.interpolate(spread, 0.0f, 99.0f, side.x - 40.0f, side.x + 40.0f, true);
        this.position.z = side.z;
        int skillLevel = Player.computeSkill(frame, 10);
        float arc = Player.lerpW(frame, skillLevel);
        float lateralDistance = (float) Math.sqrt(((this.position.x - this.ballPos.x) * (this.position.x - this.ballPos.x)) + ((this.position.z - this.ballPos.z) * (this.position.z - this.ballPos.z)));
        // Scales the unit direction toward the aim point by arc. With arc 5, dx 30 and dz 40 the
        // distance is 50, so the velocity is x 3 and z 4.
        this.ballVel.x = ((this.position.x - this.ballPos.x) * arc) / lateralDistance;
        this.ballVel.z = (arc * (this.position.z - this.ballPos.z)) / lateralDistance;
        float height = Player.lerpY(frame, skillLevel);
        this.ballVel.y = height;
        // Spin is added to velocity every frame in update2(), so a y of -0.1 pulls the ball down
        // each frame.
        this.ballSpin.y = -0.1f;
        this.previousPosition.copyFrom(this.position);
        this.flags = BitFlags.set(this.flags, 48);
        simulateTrajectory(this.ballPos, this.ballVel, this.ballSpin);
    }

    /**
     * Reads fields in exactly the order save() writes them, so both must change together. Soldier
     * links stay null until dampSpinOnFloor() maps the stored indices through BattleBoard buildings.
     */
    public final void load(InputStream inputStream) {
        this.kind = SaveCodec.readShort(inputStream);
        this.frameCounter = SaveCodec.readInt(inputStream);
        this.lane = SaveCodec.readShort(inputStream);
        this.ballPos = SaveCodec.readVector(inputStream);
        this.prevBallPos = SaveCodec.readVector(inputStream);
        this.ballVel = SaveCodec.readVector(inputStream);
        this.ballSpin = SaveCodec.readVector(inputStream);
        this.cellIndexPrev[0] = SaveCodec.readInt(inputStream);
        this.cellIndexPrev[1] = SaveCodec.readInt(inputStream);
        this.cellIndexAlt[0] = SaveCodec.readInt(inputStream);
        this.cellIndexAlt[1] = SaveCodec.readInt(inputStream);
        this.cellOffset[0] = SaveCodec.readInt(inputStream);
        this.cellOffset[1] = SaveCodec.readInt(inputStream);
        this.speed = SaveCodec.readFloat(inputStream);
        this.flags = SaveCodec.readInt(inputStream);
        this.phase = SaveCodec.readShort(inputStream);
        this.spinRate = SaveCodec.readInt(inputStream);
        this.startIndex = SaveCodec.readShort(inputStream);
        this.endIndex = SaveCodec.readShort(inputStream);
        this.target = null;
        this.lastTarget = null;
    }

    /**
     * Each soldier is written as its args[0] in a short, and -1 means none. The value is later
     * used as an index into BattleBoard buildings.
     */
    public final void save(OutputStream outputStream) throws IOException {
        // kind, lane, phase and the two soldier indices are stored as shorts, so values outside
        // the short range do not survive a round trip.
        SaveCodec.writeShort(outputStream, (short) this.kind);
        SaveCodec.writeInt(outputStream, this.frameCounter);
        SaveCodec.writeShort(outputStream, (short) this.lane);
        SaveCodec.writeVector(outputStream, this.ballPos);
        SaveCodec.writeVector(outputStream, this.prevBallPos);
        SaveCodec.writeVector(outputStream, this.ballVel);
        SaveCodec.writeVector(outputStream, this.ballSpin);
        SaveCodec.writeInt(outputStream, this.cellIndexPrev[0]);
        SaveCodec.writeInt(outputStream, this.cellIndexPrev[1]);
        SaveCodec.writeInt(outputStream, this.cellIndexAlt[0]);
        SaveCodec.writeInt(outputStream, this.cellIndexAlt[1]);
        SaveCodec.writeInt(outputStream, this.cellOffset[0]);
        SaveCodec.writeInt(outputStream, this.cellOffset[1]);
        SaveCodec.writeFloat(outputStream, this.speed);
        SaveCodec.writeInt(outputStream, this.flags);
        SaveCodec.writeShort(outputStream, (short) this.phase);
        SaveCodec.writeInt(outputStream, this.spinRate);
        if (this.target == null) {
            SaveCodec.writeShort(outputStream, (short) -1);
        } else {
            SaveCodec.writeShort(outputStream, (short) this.target.args[0]);
        }
        if (this.lastTarget == null) {
            SaveCodec.writeShort(outputStream, (short) -1);
        } else {
            SaveCodec.writeShort(outputStream, (short) this.lastTarget.args[0]);
        }
    }

    public final void update2() {
        // Wraps to 0 at Integer.MAX_VALUE instead of overflowing to a negative number.
        this.frameCounter = (this.frameCounter + 1) % Integer.MAX_VALUE;
        this.trailCursor = (this.trailCursor + 1) % Integer.MAX_VALUE;
        // Read before any physics step, so the drag choice below uses the state from the start of
        // the frame.
        boolean inFlight = BitFlags.has(this.flags, 64);
        // previousPosition holds the position at the start of the frame; the frame collision tests below
        // use it.
        this.previousPosition.copyFrom(this.ballPos);
        if (this.target != null) {
            // With this carrier state bit set, the ball moves by its own velocity even though it
            // is attached. Otherwise it is pinned to the carrier.
            if (BitFlags.has(this.target.stateFlags, 131072)) {
                this.ballVel.addVector(this.ballSpin);
                this.ballPos.addVector(this.ballVel);
            } else {
                this.ballPos.copyFrom(this.target.position);
            }
        } else {
            // Applies rolling friction when there is no spin, no vertical speed or the ball is at
            // or below ground. The factor eases from 0.99 toward 0.93 as trailCursor goes from 0
            // to 60.
            if (this.ballSpin.y == 0.0f || this.ballVel.y == 0.0f || this.ballPos.y <= 0.0f) {
                float drag = Geometry.interpolate(this.trailCursor, 0.0f, 60.0f, 0.99f, 0.93f, true);
                float scalez = Geometry.interpolate(this.trailCursor, 0.0f, 60.0f, 0.99f, 0.93f, true);
                this.ballVel.x *= drag;
                this.ballVel.z *= scalez;
            } else if (!inFlight) {
                float xs;
                float zs;
                if (this.ballSpin.y == -0.25f) {
                    xs = Geometry.interpolate(this.trailCursor, 0.0f, (this.trailLength * 100) / 100, 0.995f, 0.96f, true);
                    zs = Geometry.interpolate(this.trailCursor, 0.0f, (this.trailLength * 100) / 100, 0.995f, 0.96f, true);
                } else {
                    xs = Geometry.interpolate(this.trailCursor, 0.0f, (this.trailLength * 100) / 100, 0.995f, 0.97f, true);
                    zs = Geometry.interpolate(this.trailCursor, 0.0f, (this.trailLength * 100) / 100, 0.995f, 0.97f, true);
                }
                this.ballVel.x *= xs;
                this.ballVel.y *= 0.995f;
                this.ballVel.z *= zs;
            }
            this.ballVel.addVector(this.ballSpin);
            this.ballPos.addVector(this.ballVel);
            // Speed counts only the x and z parts of the velocity.
            this.speed = (float) Math.sqrt((this.ballVel.x * this.ballVel.x) + (this.ballVel.z * this.ballVel.z));
            boolean crashed = false;
            // On type 3 courses the ball is tested against an 80 by 24 box at a frame face.
            // Variant 2 uses faces[3] and the others use faces[0], and the ball must also be lower
            // than 15 at the start of the frame.
            if (this.course.settings.type == 3) {
                int[] rect = BattleBoard.getInstance().fillFrame(0, 1);
                Vector3[] faces = this.course.arrows;
                if (this.course.settings.variant == 2) {
                    if (Geometry.rectsOverlap(this.previousPosition.x + rect[0], this.previousPosition.z + rect[1], rect[2], rect[3], faces[3].x, faces[3].z, 80.0f, 24.0f) && this.previousPosition.y < 15.0f) {
                        crashed = true;
                    }
                } else if (Geometry.rectsOverlap(this.previousPosition.x + rect[0], this.previousPosition.z + rect[1], rect[2], rect[3], faces[0].x, faces[0].z, 80.0f, 24.0f) && this.previousPosition.y < 15.0f) {
                    crashed = true;
                }
                // Clamp the ball so it cannot slip through the frame sideways, behind or over it
                if (crashed && this.previousPosition.x >= faces[0].x && this.previousPosition.x <= faces[1].x && (this.ballPos.x < faces[0].x || this.ballPos.x > faces[1].x)) {
                    if (this.ballPos.x < faces[0].x) {
                        this.ballPos.x = faces[0].x;
                    }
                    if (this.ballPos.x > faces[1].x) {
                        this.ballPos.x = faces[1].x;
                    }
                }
                // In variant 2 the z stop at faces[3] holds only after a crash and blocks crossing
                // toward +z. Other variants stop any crossing toward -z whether or not the ball
                // crashed.
                if (this.course.settings.variant == 2) {
                    if (crashed && this.previousPosition.z <= faces[3].z && this.ballPos.z > faces[3].z) {
                        this.ballPos.z = faces[3].z;
                    }
                } else if (this.previousPosition.z >= faces[3].z && this.ballPos.z < faces[3].z) {
                    this.ballPos.z = faces[3].z;
                }
                // A crashed ball cannot rise above the frame height of 15.
                if (crashed && this.ballPos.y > 15.0f) {
                    this.ballPos.y = 15.0f;
                }
            }
        }
        // Counts down from DEFAULT_REST_TIME. When it reaches 0, flag 8 is set again. A negative value
        // stops the count.
        if (this.cooldownFrames >= 0) {
            this.cooldownFrames--;
            if (this.cooldownFrames <= 0) {
                this.flags = BitFlags.set(this.flags, 8);
            }
        }
        // Bounce: y is mirrored above the ground, vertical speed is halved and horizontal speed
        // loses 10%. A y velocity of -0.5 gives 0.25 < 0.3, so the ball stops. A y velocity of -2
        // gives 1.0, so the path is simulated again.
        if (this.ballPos.y < 0.0f) {
            this.bounceCount++;
            this.ballPos.y *= -1.0f;
            this.ballVel.y = (-this.ballVel.y) / 2.0f;
            this.ballVel.x *= 0.9f;
            this.ballVel.z *= 0.9f;
            if (this.ballVel.y < 0.3f) {
                stopBall();
            } else {
                simulateTrajectory(this.ballPos, this.ballVel, this.ballSpin);
            }
            this.lastHitIndex = -1;
        }
        // prevBallPos takes only x and z from ballPos, so its y keeps its earlier value, and
        // cellIndexAlt is the screen point of that copy.
        CameraController.worldToTile(this.ballPos, this.cellIndex);
        CameraController.worldToScreen(this.ballPos, this.cellIndexPrev);
        this.prevBallPos.x = this.ballPos.x;
        this.prevBallPos.z = this.ballPos.z;
        CameraController.worldToScreen(this.prevBallPos, this.cellIndexAlt);
    }

    /**
     * Does nothing unless the ball is attached (flag 4). Flag 8 stays clear until the DEFAULT_REST_TIME
     * cooldown runs out.
     */
    public final void handOff(Soldier subject) {
        if (BitFlags.has(this.flags, 4)) {
            subject.stateFlags = BitFlags.clear(subject.stateFlags, 4);
            subject.animTick = 0;
            this.flags = BitFlags.clear(this.flags, 4);
            // The released carrier is kept as lastTarget, which save() writes as the second
            // soldier index.
            this.lastTarget = this.target;
            this.target = null;
            this.cooldownFrames = DEFAULT_REST_TIME;
            this.flags = BitFlags.clear(this.flags, 8);
            this.bounceCount = 0;
        }
    }

    public final void draw() {
        // Flag 1 hides the ball entirely.
        if (BitFlags.has(this.flags, 1)) {
            return;
        }
        CameraController.worldToScreenPoint(this.ballPos, this.cellOffset);
        CameraController.worldToScreenPoint(this.prevBallPos, scratchA);
        // Skips drawing when the 11 by 11 box above scratchA (x - 5, y - 11) lies outside the view
        // rectangle.
        if (!Geometry.rectsOverlapInt(scratchA[0] - 5, scratchA[1] - 11, 11, 11, GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
            return;
        }
        int y = scratchA[1];
        // Alternates between frame 0 and frame 1 every 6 frames. For example, frameCounter 7 gives
        // 7 % 12 / 6 = 1.
        int frame = (this.frameCounter % 12) / 6;
        if (this.target != null) {
            if (BitFlags.has(this.target.stateFlags, 131072)) {
                y += 3;
            } else if (this.target.actionType == 14) {
                this.ballPos.copyFrom(this.target.position);
                this.lane = this.target.facingDir;
                y += 3;
            } else {
                this.ballPos.copyFrom(this.target.position);
                this.lane = this.target.facingDir;
                // Sway the carried ball by an amount that grows with the carrier's speed
                float targetValue = (float) Math.sqrt((this.target.step.x * this.target.step.x) + (this.target.step.z * this.target.step.z));
                // Maps the carrier's horizontal step length 0..10 onto a ratio 0..100 that picks
                // points between each pair of LANE_OFFSETS endpoints.
                float velocityRatio = Geometry.interpolate(targetValue, 0.0f, 10.0f, 0.0f, 100.0f, true);
                int ix = (int) Geometry.interpolate(velocityRatio, 0.0f, 100.0f, LANE_OFFSETS[this.lane][0][0], LANE_OFFSETS[this.lane][1][0], true);
                int iz = (int) Geometry.interpolate(velocityRatio, 0.0f, 100.0f, LANE_OFFSETS[this.lane][2][0], LANE_OFFSETS[this.lane][3][0], true);
                int jx = (int) Geometry.interpolate(velocityRatio, 0.0f, 100.0f, LANE_OFFSETS[this.lane][0][1], LANE_OFFSETS[this.lane][1][1], true);
                int jz = (int) Geometry.interpolate(velocityRatio, 0.0f, 100.0f, LANE_OFFSETS[this.lane][2][1], LANE_OFFSETS[this.lane][3][1], true);
                // t cycles through 0..15. |t - 8| is 8 at t = 0 and 0 at t = 8, so the offset
                // swings from the ix/jx end to the iz/jz end and back once every 16 frames.
                int t = this.frameCounter % 16;
                int dx = Geometry.interpolate(Math.abs(t - 8), 8, 0, ix, iz, true);
                int dy = Geometry.interpolate(Math.abs(t - 8), 8, 0, jx, jz, true);
                Math.sqrt(((scratchB[0] - dx) * (scratchB[0] - dx)) + ((scratchB[1] - dy) * (scratchB[1] - dy)));
                // Integer division truncates toward zero, so an offset of -5 becomes -3.
                int kx = (dx * 3) / 4;
                int ky = (dy * 3) / 4;
                scratchB[0] = kx;
                scratchB[1] = ky;
                this.cellOffset[0] = this.cellOffset[0] + kx;
                this.cellOffset[1] = this.cellOffset[1] + ky;
                scratchA[0] = scratchA[0] + kx;
                scratchA[1] = scratchA[1] + ky;
                // The period is recomputed only at the start of a sway cycle or when unset. It
                // runs from 8 at rest to 2 at full speed, so the animation never changes rate in
                // mid-cycle.
                if (this.animPeriod == 0 || t == 0) {
                    this.animPeriod = (int) Geometry.interpolate(velocityRatio, 0.0f, 100.0f, 8.0f, 2.0f, true);
                }
                // Gives frames 0..3. With animPeriod 2 and frameCounter 13: 13 % 8 = 5, and 5 / 2
                // = 2.
                frame = (this.frameCounter % (this.animPeriod * 4)) / this.animPeriod;
                y = this.cellOffset[1];
            }
        }
        int mirrorOffsetX = 0;
        int mirrorOffsetY = 0;
        if (this.target != null) {
            // For actionType 14, side and facingDir choose a FLIP_TABLE row. A facingDir with no
            // matching branch keeps row 0.
            if (this.target.actionType == 14) {
                y += this.target.side == 0 ? -1 : 1;
                int indexHeight = 0;
                if (this.target.side == 0) {
                    if (this.target.facingDir == 3) {
                        indexHeight = 0;
                    } else if (this.target.facingDir == 0) {
                        indexHeight = 1;
                    } else if (this.target.facingDir == 1) {
                        indexHeight = 2;
                    }
                } else if (this.target.facingDir == 3) {
                    indexHeight = 0;
                } else if (this.target.facingDir == 2) {
                    indexHeight = 1;
                } else if (this.target.facingDir == 1) {
                    indexHeight = 2;
                }
                mirrorOffsetX = FLIP_TABLE[this.target.side][indexHeight][0];
                mirrorOffsetY = FLIP_TABLE[this.target.side][indexHeight][1];
            } else if (this.target.facingDir == 0 || this.target.facingDir == 3) {
                y--;
            } else {
                y++;
            }
        }
        // Sprite 8 is drawn at scratchA only while no soldier carries the ball.
        if (this.target == null) {
            AppData.getInstance().addCellSprite(8, 0, y, 2, 0, 4, scratchA[0], scratchA[1] + 1, 0);
        }
        AppData.getInstance().addCellSprite(9, 0, y, 2, 0, frame, this.cellOffset[0] + mirrorOffsetX, this.cellOffset[1] + mirrorOffsetY, 0);
    }

    /**
     * Sends the ball flat, with no lift or gravity, toward the actor at 1 - args[4], so args[4]
     * must be 0 or 1. The horizontal speed is Player.getRangeJ.
     */
    public final void aimAtNext(Soldier subject) {
        this.ballVel.set(0.0f, 0.0f, 0.0f);
        this.ballSpin.set(0.0f, 0.0f, 0.0f);
        // The other actor's slot is 1 - args[4], so the actor list must hold both entries.
        Soldier pool = (Soldier) subject.battlefield.actors.elementAt(1 - subject.args[4]);
        Vector3 dest = pool.position;
        this.targetPos.x = dest.x;
        this.targetPos.z = dest.z;
        // Horizontal distance to targetPos, used to turn the offset into a unit direction. With
        // distance 10, arc 4, dx 6 and dz -8, the velocity is x 2.4 and z -3.2.
        float dy = (float) Math.sqrt(((this.targetPos.x - this.ballPos.x) * (this.targetPos.x - this.ballPos.x)) + ((this.targetPos.z - this.ballPos.z) * (this.targetPos.z - this.ballPos.z)));
        float arc = Player.getRangeJ(subject);
        this.ballVel.x = ((this.targetPos.x - this.ballPos.x) * arc) / dy;
        this.ballVel.y = 0.0f;
        this.ballVel.z = (arc * (this.targetPos.z - this.ballPos.z)) / dy;
        simulateTrajectory(this.ballPos, this.ballVel, this.ballSpin);
        // Starts the cooldown but leaves flag 8 as it is, unlike handOff().
        this.cooldownFrames = DEFAULT_REST_TIME;
    }

    public final boolean hasCrossed(Soldier subject) {
        // Needs flag 32, which launch() sets. Variant 2 tests a ball below the subject in z that
        // moves toward +z. Other variants test a ball above the subject in z that moves toward -z.
        if (BitFlags.has(this.flags, 32)) {
            if (subject.battlefield.settings.variant == 2) {
                if (this.ballPos.z < subject.position.z && this.ballVel.z > 0.0f) {
                    return true;
                }
            } else if (this.ballPos.z > subject.position.z && this.ballVel.z < 0.0f) {
                return true;
            }
        }
        return false;
    }
}
