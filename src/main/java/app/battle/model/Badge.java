package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One data row parsed from tab-separated text, plus a saved phase and a one-shot ready flag.
 */
public final class Badge extends Record {

	/** Pairs of values read from the data row */
	public int[][] ranges = new int[6][2];
	
	/*-[ Internal Vars ]----------------------------------------------------*/
	
	private static AppData state;
	private static BattleBoard player;
	private String extra;
	
	/** Active status/flag */
	private boolean justStarted;
	
	/*-[ Internal Vars (Runtime) ]------------------------------------------*/
	
	public final static int[] breakpoints = new int[]{ 8, 92, 100 };
	public static int lastIndex = 0;
	public static int[][] thresholdTable = new int[3][6];
	public static int[][] weightTable = new int[3][6];
	public static int[][] rateTable = new int[3][6];
	
	/** Slot IDs */
	public static int[] slots = new int[3];
	
	public static int counter = 0;
	
	/** Phase (status) */
	public int phase;
	
	/*-[ Public Interface ]-------------------------------------------------*/
	
	public int cost;
	
	public int rank;
	
	public int limit;
	
	public int depth;
	
	/** Display Label */
	public String label;
	
	/*-[ Class Initialization ]---------------------------------------------*/
	
	public Badge() {
		this.state = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
	}

	/*-[ Deserialize ]-------------------------------------------------------*/
	
	/** Load data */
	public Badge( String in ) {
		this.state	 = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
		
		this.phase = 0;
		this.justStarted = false;
		
		String[] part = StringUtil.split( in, "\t", true, false );
		int i = 0;
		// Column order is id, label, cost, rank, six value pairs, limit, depth, extra, then flags.
		// That is 20 columns.
		this.id        = Integer.parseInt( part[i++] );
		this.label     = part[i++];
		this.cost	   = Integer.parseInt( part[i++] );
		this.rank	   = Integer.parseInt( part[i++] );
		for (int ii=0; ii<this.ranges.length; ii++) {
			this.ranges[ii][0] = Integer.parseInt( part[i++] );
			this.ranges[ii][1] = Integer.parseInt( part[i++] );
		}
			this.limit = Integer.parseInt( part[i++] );
			this.depth = Integer.parseInt( part[i++] );
			this.extra = part[i++];
			this.flags = Integer.parseInt( part[i++] );
	}
	
	/*-[ Processing and Calculation ]---------------------------------------*/
	
	/** Tier of a value: up to 5 is 1, up to 10 is 2, else 3 */
	public static int tierOf ( int type ) {
		// For example, 5 gives 1, 6 gives 2 and 11 gives 3. Zero and negatives give 1.
		return ( type <= 5 ) ? 1 : ( type <= 10 ) ? 2 : 3;
	}
		
	/** Reset all slots */
	public static void resetSlots () {
		// -1 marks a slot as empty.
		for (int i=0; i<slots.length; i++) slots[i] = -1;
	}
	
	/** Scan for any active slots */
	public static boolean anyReady () {
		AppData state = AppData.getInstance ();
		for (int i=0; i<state.badges.length; i++) {
			Badge b = state.badges[i];
			if (b.isReady()) return true;
		}
		return false;
	}
	
	/** Clear all active flags */
	public static void clearAllReady () {
		AppData state = AppData.getInstance ();
		for (int i=0; i<state.badges.length; i++) {
			Badge b = state.badges[i];
			b.justStarted = false;
		}
	}
	
	/*-[ Serialize ]---------------------------------------------------*/
	
	public final void readFrom( InputStream is ) {
		// Order must match writeTo: phase as a short, then the ready flag.
		this.phase = SaveCodec.readShort( is );
		this.justStarted = SaveCodec.readBoolean( is );
	}
	
	public final void writeTo( OutputStream os ) throws IOException {
		SaveCodec.writeShort( os, (short) this.phase );
		SaveCodec.writeBoolean( os, this.justStarted );
	}
	
	/*-[ Status Changing ]---------------------------------------------*/
	
	/** Reset badge state */
	public final void reset () {
		this.phase = 0;
		// With flag bit 1, the badge restarts at once, but its ready flag is cleared so the
		// restart is not reported. Without that bit, the ready flag keeps its value.
		if (BitFlags.has( this.flags, 1 ) ) {
			this.start();
			this.justStarted = false;
		}
	}
	
	/** Set active badge status */
	public final void start() {
		// Ready is raised only on the move out of phase 0. Calling start again while in phase 1
		// does not raise it. It is cleared only by clearAllReady or reset.
		if (this.phase == 0) this.justStarted = true;
		this.phase = 1;
	}
	
	/** Query active badge */
	public final boolean isReady() {
		return this.justStarted;
	}
}
