/*
 * Holds one tab-separated data row as a labelled minimum and maximum pair with an id and flags.
 * Both constructors store the shared AppData and BattleBoard instances in static fields, so each
 * construction rebinds them for every instance.
 */
package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.util.StringUtil;

public final class Quota extends Record {

	/*-[ Internal Vars ]----------------------------------------------------*/
	
	private static AppData state;
	private static BattleBoard player;
	
	/*-[ Public Interface ]-------------------------------------------------*/

	public int minValue;
	
	public int maxValue;
	
	/** Display label */
	public String label;
	
	/*-[ Class Initialization ]---------------------------------------------*/
	
	public Quota() {
		this.state = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
	}

	/*-[ Deserialize ]-------------------------------------------------------*/
	
	/**	Parse string to class */
	public Quota( String in ) {
		this.state = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
		
		// Five columns are read in order: id, label, minValue, maxValue, flags; a short row or a
		// non-numeric number field throws.
		String[] s = StringUtil.split(in, "\t", true, false);
		int i=0;
		this.id	          = Integer.parseInt( s[i++] );
		this.label	      = s[i++];
		this.minValue	  = Integer.parseInt( s[i++] );
		this.maxValue	  = Integer.parseInt( s[i++] );
		this.flags  	  = Integer.parseInt( s[i++] );
	}
}
