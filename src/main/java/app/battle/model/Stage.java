package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One data row parsed from tab-separated text. Selection, progress, the changed flag and
 * requirements are saved.
 */
public final class Stage extends Record {

	/*-[ Internal Vars ]----------------------------------------------------*/
	
	public static AppData gameState;
	public static BattleBoard player;
	
	/** Set when the selection first becomes non-zero */
	private boolean changed;
	public String title;
	public int zone;
	public int[] requirements;
	public int tier;
	public int[][] rewardTable;
	public int[][] bonusTable;
	public int sortKey;
	
	/*-[ Public Interface ]-------------------------------------------------*/
	
	public int timeLimit;
	
	public int goal;
	
	public int speed;
	
	public int bonus;
	
	/** Paid for each won match (SoccerForm.computeBonus); no column of the row sets it */
	public int winBonus;
	
	public String icon;
	
	public int selection;
	
	public int progress;

	
	/*-[ Constructor and Debootstrapping ]-----------------------------------*/
	
	public Stage() {
		this.gameState = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
	}

	/**	Parse string to class */
	public Stage( String in ) {
		this.gameState = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
		
		this.selection = 0;
		this.progress = 0;
		this.changed = false;
		
		// Column order is id, title, zone, comma-separated requirements, tier, two grids, sortKey,
		// timeLimit, goal, speed, bonus, icon, then flags. That is 14 columns.
		String[] s = StringUtil.split( in, "\t", true, false );
		int i = 0;
		this.id				= Integer.parseInt( s[i++] );
		this.title          = s[i++];
		this.zone			= Integer.parseInt( s[i++] );
		this.requirements   = StringUtil.splitInts( s[i++], "," );
		this.tier			= Integer.parseInt( s[i++] );
		this.rewardTable    = Policy2.parseRanges( s[i++] );
		this.bonusTable     = Policy2.parseRanges( s[i++] );
		this.sortKey		= Integer.parseInt( s[i++] );
		this.timeLimit		= Integer.parseInt( s[i++] );
		this.goal			= Integer.parseInt( s[i++] );
		this.speed	 	    = Integer.parseInt( s[i++] );
		this.bonus	 	    = Integer.parseInt( s[i++] );
		this.icon		    = s[i++];
		this.flags   	    = Integer.parseInt( s[i++] );
	}
	
	/*-[ Processing and Calculation ]---------------------------------------*/
	
	/** True in phase 1 on the last requirement of the current stage while leading */
	public static boolean canAdvance () {
		// Reads the static fields set only by the constructors, so a Stage must be constructed
		// before this is called.
		if ( player.getPhase() != 1 ) return false;
		if ( player.gridY == 1 ) return false;
		
		Stage record = (Stage) gameState.questMatches[player.lastIndex];
		if ( player.columns != record.requirements.length - 1 ) return false;
		if ( player.battleState.score[0] <= player.battleState.score[1] ) return false;
		
		return true;
	}

	/** Check whether any stage has its changed flag set */
	public static boolean anyChanged () {
		AppData state = AppData.getInstance ();
		for (int i=0; i<state.questMatches.length; i++) {
			Stage record = (Stage) state.questMatches[i];
			if (record.changed) return true;
		}
		return false;
	}
	
	/** Clear the changed flag of every stage */
	public static void clearChanged () {
		AppData state = AppData.getInstance ();
		for (int i=0; i<state.questMatches.length; i++) {
			Stage record = (Stage) state.questMatches[i];
			record.changed = false;
		}
	}
	
	/*-[ Status Changing ]-----------------------------------------------*/
	
	/** Set selection; flags the change when it leaves zero */
	public final void setSelection (int index) {
		// Only a move from zero to non-zero marks the change. Moves between non-zero values or
		// back to zero do not. clearChanged resets the flag.
		if ( ( this.selection == 0 ) && ( index != 0 ) ) this.changed = true;
		this.selection = index;
	}
	
	/*-[ Serialize ]----------------------------------------------------*/
	
	/**	Loads progress */
	public final void readFrom( InputStream is ) {
		// Order must match writeTo. The saved requirements replace the array parsed from the data
		// row, and each value is limited to a short.
		this.selection 		   = SaveCodec.readShort( is );
		this.progress          = SaveCodec.readShort( is );
		this.changed           = SaveCodec.readBoolean( is );
		int length 			   = SaveCodec.readShort( is );
		this.requirements      = new int[ length ];
		for (int i=0; i<this.requirements.length; i++) this.requirements[i] = SaveCodec.readShort( is );
	}
	
	/**	Saves progress */
	public final void writeTo( OutputStream os ) throws IOException {
		SaveCodec.writeShort( os, (short) this.selection );
		SaveCodec.writeShort( os, (short) this.progress );
		SaveCodec.writeBoolean( os, this.changed );
		SaveCodec.writeShort( os, (short) this.requirements.length );
		for (int i=0; i<this.requirements.length; i++) SaveCodec.writeShort( os, (short) this.requirements[i] );
	}
	
	/*-[ Status Changing ]----------------------------------------------*/
	
	/** Raise progress to the given grade if it is higher */
	public final void raiseProgress (int grade) {
		// Progress never decreases.
		if ( this.progress < grade ) {
			this.progress = grade;
		}
	}
}
