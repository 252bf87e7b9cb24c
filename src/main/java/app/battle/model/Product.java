/*
 * Holds one tab-separated data row as an item record with an id, name, description, level, cost
 * and flags. Both constructors store the shared AppData and BattleBoard instances in static
 * fields.
 */
package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.util.StringUtil;

public final class Product extends Record {

	/*-[ Internal Vars ]----------------------------------------------------*/
	
	private static AppData state;
	private static BattleBoard player;
	
	/*-[ Public Interface ]-------------------------------------------------*/
	
	public int level;

	/** Item cost */
	public int cost;
	
	/** Item name */
	public String name;
	
	/** Description */
	public String description;
	
	/*-[ Class Initialization ]-----------------------------------------*/
	
	public Product(){
		this.state = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
	}

	/*-[ Deserialize ]--------------------------------------------------*/
	
	/**	Loads details */
	public Product( String in ) {
		this.state = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
		
		// Columns are read strictly in the order id, name, description, level, cost, flags; a row
		// with fewer than six fields or a non-numeric number field makes the constructor throw.
		String[] part = StringUtil.split( in, "\t", true, false );
		int i = 0;
		this.id = Integer.parseInt( part[i++] );
		this.name = part[i++];
		this.description = part[i++];
		this.level = Integer.parseInt( part[i++] );
		this.cost = Integer.parseInt( part[i++] );
		this.flags = Integer.parseInt( part[i++] );
	}
}
