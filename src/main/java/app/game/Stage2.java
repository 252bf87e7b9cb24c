/*
 * Runs one group of squads (the Stage objects in actors) through a short firing sequence.
 * startPhase sets row and variant, which setType uses to size the area from StageMap.gridPoints
 * and to create the squads; prepare, setState, update, advance, load and save all iterate that
 * array, so setType must come first. setState pushes a code to every squad and queues each
 * soldier's walk path; update ticks soldiers and balls and moves to STATEFIRE1 once every
 * soldier's frame overlaps its squad's rectangle; advance draws everything.
 */
package app.game;

import app.data.AppData;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;

public final class Stage2 {

	/**
	 * For the first two phases setState hands squads the code one step earlier: STATESTART when
	 * entering STATEBEGINFIRE1, STATEBEGINFIRE1 when entering STATEFIRE1.
	 */
	private static final int STATESTART = 10;
	private static final int STATEBEGINFIRE1 = 11;
	private static final int STATEFIRE1 = 12;
	private static final int STATEBEGINFIRE2 = 13;
	private static final int STATEFIRE2 = 14;

	// shared result of positionOf
	private static Vector3 scatterPos = new Vector3();

	public Stage[] actors;
	public Vector3 center = new Vector3();
	public int type;
	public int variant;
	/**
	 * Grid row set by startPhase; setType reads it to pick rows of StageMap.gridPoints.
	 */
	private int row;
	public float width; // total width/height of stage
	public float height;

	private int state;
	private int tick;
	private AppData input;
	private BattleBoard viewport;

	public Stage2() {
		tick = 0;
		input = AppData.getInstance();
		viewport = BattleBoard.getInstance();
	}

	// random point around the squad origin, within a fifth of its size
	public static Vector3 positionOf(Stage squad) {
		// A random 0..99 is mapped onto plus or minus cellWidth/5: 0 gives -w/5, 99 gives +w/5, 49
		// about -0.002w. scatterPos is overwritten on each call, so callers must use it before
		// calling again.
		scatterPos.x = Geometry.interpolate(Geometry.randomIndex(100), 0.0f, 99.0f,
				-squad.cellWidth / 5.0f, squad.cellWidth / 5.0f, true) + squad.origin.x;
		scatterPos.y = 0.0f;
		scatterPos.z = Geometry.interpolate(Geometry.randomIndex(100), 0.0f, 99.0f,
				-squad.cellHeight / 5.0f, squad.cellHeight / 5.0f, true) + squad.origin.z;
		return scatterPos;
	}

	/**
	 * Kinds 0 and 1 give 6, 2 gives 10, 3 gives 5, 4 gives 100, any other kind 0.
	 */
	public static int capacityOf(int kind) {
		return kind == 0 ? 6 : kind == 1 ? 6 : kind == 2 ? 10 : kind == 4 ? 100 : kind == 3 ? 5 : 0;
	}

	/**
	 * Kind 0 maps to 1, kind 1 to 2, kinds 2 and 3 to 3, and any other kind to 0.
	 */
	public static int tierOf(int kind) {
		int tier = 3;

		if (kind == 0) {
			tier = 1;
		} else if (kind == 1) {
			tier = 2;
		} else if (kind != 2 && kind != 3) {
			tier = 0;
		}

		return tier;
	}

	public final void prepare() {
		for (int i = 0; i < actors.length; i++) {
			actors[i].bindLists();
		}
	}

	public final void setState(int state) {
		this.state = state;
		// Tick resets for every state, including codes with no branch below.
		tick = 0;

		if (this.state == STATEBEGINFIRE1) {
			for (int i = 0; i < actors.length; i++) {
				actors[i].setState(STATESTART);
			}

			for (int i = 0; i < actors.length; i++) {
				for (int j = 0; j < actors[i].actors.size(); j++) {
					Soldier sodier = (Soldier) actors[i].actors.elementAt(j);

					// determine run side
					int side = (i + j) % 2;

					// Sides alternate with i + j: in squad 0, soldier 0 takes side 0, starting at
					// pathPoints[1] and passing pathPoints[3]; soldier 1 takes side 1, using
					// pathPoints[2] and [4].
					sodier.position.copyFrom(StageMap.pathPoints[side + 1]);
					sodier.stateFlags = BitFlags.set(sodier.stateFlags, 1);
					sodier.queueWalk(viewport.mode);
					sodier.queueMove((int) StageMap.pathPoints[side + 3].x,
							(int) StageMap.pathPoints[side + 3].z);

					// Variant 0 ends at pathPoints[7] and retreats; other variants head to
					// pathPoints[5] on row 0 or [6] on other rows, then to a random spot near the
					// squad's origin.
					if (variant == 0) {
						sodier.queueMove((int) StageMap.pathPoints[7].x,
								(int) StageMap.pathPoints[7].z);
						sodier.retreat();
					} else {
						if (this.row == 0) {
							sodier.queueMove((int) StageMap.pathPoints[5].x,
									(int) StageMap.pathPoints[5].z);
						} else {
							sodier.queueMove((int) StageMap.pathPoints[6].x,
									(int) StageMap.pathPoints[6].z);
						}

						Vector3 pos = positionOf(actors[i]);

						sodier.queueMove((int) pos.x, (int) pos.z);
					}

					// Each side-1 soldier raises viewport.mode by 7, so later soldiers pass a
					// larger value to queueWalk.
					if (side == 1) {
						viewport.mode += 7;
					}
				}
			}
		} else if (this.state == STATEFIRE1) {
			for (int i = 0; i < actors.length; i++) {
				actors[i].setState(STATEBEGINFIRE1);
			}
		} else if (this.state == STATEBEGINFIRE2) {
			for (int i = 0; i < actors.length; i++) {
				actors[i].setState(STATEBEGINFIRE2);
			}
		} else if (this.state == STATEFIRE2) {
			for (int i = 0; i < actors.length; i++) {
				actors[i].setState(STATEFIRE2);
			}
		}
	}

	/**
	 * Sets state directly, unlike setState: tick is kept and squads are not told.
	 */
	public final void startPhase(int row_index, int player_side) {
		row = row_index; // set stage row
		variant = player_side;
		state = STATESTART;
	}

	/**
	 * The count short written by save is read and dropped; the squad count comes from the current
	 * actors array, so setType must rebuild the same layout before loading.
	 */
	public final void load(InputStream in) {
		state = SaveCodec.readShort(in);
		tick = SaveCodec.readInt(in);
		SaveCodec.readShort(in);

		for (int i = 0; i < actors.length; i++) {
			actors[i].load(in, this);
		}
	}

	public final void save(OutputStream out) throws IOException {
		SaveCodec.writeShort(out, (short) state);
		SaveCodec.writeInt(out, tick);
		SaveCodec.writeShort(out, (short) actors.length);

		for (int i = 0; i < actors.length; i++) {
			actors[i].save(out);
		}
	}

	public final void update() {
		// Wraps to 0 after Integer.MAX_VALUE - 1 instead of overflowing to a negative value.
		tick = (tick + 1) % Integer.MAX_VALUE;

		if (this.state == STATEBEGINFIRE1) {
			int notic_state = 1;

			for (int i = 0; i < actors.length; i++) {
				for (int j = 0; j < actors[i].actors.size(); j++) {
					Soldier cur = (Soldier) actors[i].actors.elementAt(j);
					cur.update();
				}
			}

			// Arrival check: each soldier's frame, its position offset by fillFrame's first two
			// values and sized by the last two, must overlap its squad's rectangle centred on
			// origin; rectsOverlap takes y as the top edge, hence origin.z + cellHeight/2. The
			// first soldier outside ends the check.
			for (int i = 0; i < actors.length; i++) {
				if (notic_state == 0) {
					break;
				}

				for (int j = 0; j < actors[i].actors.size(); j++) {
					Soldier cur = (Soldier) actors[i].actors.elementAt(j);
					int[] axis = viewport.fillFrame(0, 0);

					if (!Geometry.rectsOverlap(
							cur.position.x + axis[0],
							cur.position.z + axis[1],
							axis[2],
							axis[3],
							actors[i].origin.x - (actors[i].cellWidth / 2.0f),
							actors[i].origin.z + (actors[i].cellHeight / 2.0f),
							actors[i].cellWidth, actors[i].cellHeight)) {
						notic_state = 0;
						break;
					}
				}
			}

			// Only when every soldier has arrived does the group move to STATEFIRE1.
			if (notic_state == 1) {
				this.setState(STATEFIRE1);
			}

			return;
		} else if (this.state == STATEFIRE1) {
			// All squads' soldiers and balls update before any squad's advance runs.
			for (int i = 0; i < actors.length; i++) {
				for (int j = 0; j < actors[i].actors.size(); j++) {
					Soldier cur = (Soldier) actors[i].actors.elementAt(j);
					cur.update();
				}

				for (int j = 0; j < actors[i].cells.size(); j++) {
					Ball cur = (Ball) actors[i].cells.elementAt(j);
					cur.update2();
				}
			}

			for (int i = 0; i < actors.length; i++) {
				actors[i].advance();
			}

			return;
		} else if (this.state == STATEFIRE2) {
			// Same unit updates as STATEFIRE1, but instead of advancing squads it repeats the
			// arrival check and goes to STATEFIRE1 when all soldiers are inside. STATESTART and
			// STATEBEGINFIRE2 only advance tick.
			int notic_state = 1;

			for (int i = 0; i < actors.length; i++) {
				for (int j = 0; j < actors[i].actors.size(); j++) {
					Soldier cur = (Soldier) actors[i].actors.elementAt(j);
					cur.update();
				}

				for (int j = 0; j < actors[i].cells.size(); j++) {
					Ball cur = (Ball) actors[i].cells.elementAt(j);
					cur.update2();
				}
			}

			for (int i = 0; i < actors.length; i++) {
				if (notic_state == 0) {
					break;
				}

				for (int j = 0; j < actors[i].actors.size(); j++) {
					Soldier cur = (Soldier) actors[i].actors.elementAt(j);
					int[] axis = viewport.fillFrame(0, 0);

					if (!Geometry.rectsOverlap(
							cur.position.x + axis[0],
							cur.position.z + axis[1],
							axis[2],
							axis[3],
							actors[i].origin.x - (actors[i].cellWidth / 2.0f),
							actors[i].origin.z + (actors[i].cellHeight / 2.0f),
							actors[i].cellWidth, actors[i].cellHeight)) {
						notic_state = 0;
						break;
					}
				}
			}

			if (notic_state == 1) {
				this.setState(STATEFIRE1);
			}
		}
	}

	/**
	 * Draws per squad in order: soldiers, then balls, then the squad's overlay on top.
	 */
	public final void advance() {
		for (int i = 0; i < actors.length; i++) {
			for (int j = 0; j < actors[i].actors.size(); j++) {
				Soldier cur = (Soldier) actors[i].actors.elementAt(j);
				cur.drawSprite();
			}

			for (int j = 0; j < actors[i].cells.size(); j++) {
				Ball cur = (Ball) actors[i].cells.elementAt(j);
				cur.draw();
			}

			actors[i].drawOverlay();
		}
	}

	public final void setType(int stageType) {
		this.type = stageType;
		// Each row uses two grid entries and variant 3 takes the second, so row 1 with variant 3
		// gives index 3.
		int gridIndex = this.row * 2; // row with respect to the grid

		if (this.variant == 3) {
			gridIndex++;
		}

		// Type 4 spans two grid rows, taking z from gridPoints[g][0] and gridPoints[g+1][1], and
		// pads width and height by 100. Type 5 leaves center, width and height as they were.
		if (this.type == 4) {
			center.x = (StageMap.gridPoints[gridIndex][0].x + StageMap.gridPoints[gridIndex][1].x) / 2.0f;
			center.y = 0;
			center.z = (StageMap.gridPoints[gridIndex][0].z + StageMap.gridPoints[(gridIndex) + 1][1].z) / 2.0f;
			width = Math.abs(StageMap.gridPoints[gridIndex][0].x - StageMap.gridPoints[gridIndex][1].x) + 100.0f;
			height = Math.abs(StageMap.gridPoints[gridIndex][0].z - StageMap.gridPoints[gridIndex + 1][1].z) + 100.0f;
		} else if (this.type != 5) {
			center.x = (StageMap.gridPoints[gridIndex][0].x + StageMap.gridPoints[gridIndex][1].x) / 2.0f;
			center.y = 0;
			center.z = (StageMap.gridPoints[gridIndex][0].z + StageMap.gridPoints[gridIndex][1].z) / 2.0f;
			width = Math.abs(StageMap.gridPoints[gridIndex][0].x - StageMap.gridPoints[gridIndex][1].x);
			height = Math.abs(StageMap.gridPoints[gridIndex][0].z - StageMap.gridPoints[gridIndex][1].z);
		}

		// Types 0 and 1 build three squads, type 2 two, types 3 and 4 one, each laid out and given
		// corners. Type 5 builds one squad without either step, and any other type keeps the old
		// actors.
		if (this.type == 0) {
			actors = new Stage[3];

			for (int i = 0; i < actors.length; i++) {
				actors[i] = new Stage(i, this);
				actors[i].layoutCells();
				actors[i].buildCorners();
			}
		} else if (this.type == 1) {
			actors = new Stage[3];

			for (int i = 0; i < actors.length; i++) {
				actors[i] = new Stage(i, this);
				actors[i].layoutCells();
				actors[i].buildCorners();
			}
		} else if (this.type == 2) {
			actors = new Stage[2];

			for (int i = 0; i < actors.length; i++) {
				actors[i] = new Stage(i, this);
				actors[i].layoutCells();
				actors[i].buildCorners();
			}
		} else if (this.type == 3) {
			actors = new Stage[1];

			for (int i = 0; i < actors.length; i++) {
				actors[i] = new Stage(i, this);
				actors[i].layoutCells();
				actors[i].buildCorners();
			}
		} else if (this.type == 4) {
			actors = new Stage[1];

			for (int i = 0; i < actors.length; i++) {
				actors[i] = new Stage(i, this);
				actors[i].layoutCells();
				actors[i].buildCorners();
			}
		} else if (this.type == 5) {
			actors = new Stage[1];

			for (int i = 0; i < actors.length; i++) {
				actors[i] = new Stage(i, this);
			}
		}
	}
}
