/*
 * Holds one saved record (id, score, stars, best time, level, label and an int array) and writes
 * or reads it through SaveCodec in a fixed field order, so read and write must keep the same
 * order.
 */
package app.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ralrarex.android.util.SaveCodec;

public final class SaveSlot {
	public int id;
	public int score;
	public int stars;
	public int bestTime;
	public int level;
	public String label;
	public int[] cells;
	
	/**
	 * Defaults mark an unset slot: id, bestTime and level are -1 and cells stays null.
	 */
	public SaveSlot() {
		id = -1;
		score = 0;
		stars = 0;
		bestTime = -1;
		level = -1;
		
		
		
		label = "";
	}
	
	/**
	 * Copies cells so later changes to the caller's array do not reach this slot; bestTime always
	 * starts at -1.
	 */
	public SaveSlot(int id, int score, int stars, int level, String label, int[] cells) {
		this.id = id;
		this.score = score;
		this.stars = stars;
		this.bestTime = -1;
		this.level = level;
		this.label = label;
		
		this.cells = null;
		if (cells != null) {
			this.cells = new int[cells.length];
			
			System.arraycopy(cells, 0, this.cells, 0, this.cells.length);
		}
	}
	
	public final void read(InputStream in) {
		id = SaveCodec.readInt(in);		
		
		score = SaveCodec.readInt(in);
		stars = SaveCodec.readInt(in);
		
		bestTime = SaveCodec.readInt(in);
		
		level = SaveCodec.readInt(in);
		label = SaveCodec.readString(in);
		
		cells = new int[SaveCodec.readInt(in)];
		
		for (int i = 0; i < cells.length; i++) {
			cells[i] = SaveCodec.readInt(in);
		}
	}
	
	public final void write(OutputStream out) throws IOException {
		SaveCodec.writeInt(out, id);
		SaveCodec.writeInt(out, score);
		SaveCodec.writeInt(out, stars);
		SaveCodec.writeInt(out, bestTime);
		
		SaveCodec.writeInt(out, level);
		// A null label is written as an empty string and null cells as length 0, so reading back
		// yields an empty array rather than null.
		SaveCodec.writeString(out, label == null ? "" : label);
		
		if (cells == null) {
			SaveCodec.writeInt(out, 0);
		} else {
			SaveCodec.writeInt(out, cells.length);
			
			for (int i = 0; i < cells.length; i++) {
				SaveCodec.writeInt(out, cells[i]);
			}
		}
	}
}
