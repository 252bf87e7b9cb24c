/*
 * Loads skill rows and, during a battle, decides which skills currently apply, queuing one display
 * entry per match in the shared pendingEntries vector. refreshEntries walks skill types in
 * flagOrder and checks each type's condition against BattleBoard and AppData state. It picks the
 * skill through findByTypeLevel or collectByType and hands it to addEntry, which scales the first
 * three effect values and sets the skill's status to 1. The static state and player fields used by
 * collectByType and addEntry are assigned only in the constructors, so a Skill must be built
 * before refreshEntries runs.
 */
package app.battle.model;

import android.graphics.Paint;

import app.data.AppData;
import app.game.BattleBoard;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class Skill extends Record {

	/*-[ Internal Vars ]----------------------------------------------------*/
	
	private static AppData state;
	private static BattleBoard player;
	
	/**
	 * Five numbers read from the row; addEntry uses them as effect values, scaling the first
	 * three, and category 0 takes element 3 as the count of roster members to target.
	 */
	private int[] levelCosts = new int[5];
	/**
	 * Chooses the targets in addEntry: 0 the first roster members, 1 a given id, 2 the board
	 * depth; any other value leaves targets null.
	 */
	private int category;					// カテゴリ
	
	
	/*-[ Internal Vars (Runtime) ]------------------------------------------*/
	
	/** Status variables */
	public int status;
	
	/**
	 * Three values copied from saveState.values[1] to [3] the first time addEntry queues this
	 * skill, then saved and loaded as shorts.
	 */
	public int[] stats = new int[3];
	
	/*-[ Public Interface ]-------------------------------------------------*/
	
	/** Slot indices for special items */
	public static int slotFlag8;
	public static int slotFlag16;
	public static int slotFlag32;
	public static int slotFlag64;
	public static int slotFlag128;
	/**
	 * Set by indexSpecialItems, where the last matching skill's index wins, but that method always
	 * ends by fixing these two slots to 41 and 42.
	 */
	private static int slotFlag256;
	private static int slotFlag512;
	
	public String label;
	public String iconName;
	/**
	 * type selects the branch in refreshEntries, level picks one skill among those of a type, and
	 * target is compared against a different board or player value per type.
	 */
	public int type;
	public int level;
	public int target;
	
	/*-[ Class Initialization ]-----------------------------------------*/
	
	public Skill() {
		state = AppData.getInstance ();
		player = BattleBoard.getInstance ();
	}

	/*-[ Deserialize ]--------------------------------------------------*/
	
	/**	Load data */
	public Skill( String in ) {
		this.state	 = AppData.getInstance ();
		this.player = BattleBoard.getInstance ();
		
		this.status = 0;
		
		stats = new int[3];
		
		String[] part = StringUtil.split( in, "\t", true, false );
		int i = 0;
		this.id         = Integer.parseInt( part[i++] );
		this.label      = part[i++];
		this.iconName   = part[i++];
		this.type		= Integer.parseInt( part[i++] );
		this.level		= Integer.parseInt( part[i++] );
		this.target		= Integer.parseInt( part[i++] );
		this.category	= Integer.parseInt( part[i++] );
		// Both i and ii advance after each read, so when the loop ends i already points at the
		// flags column; a row therefore has 13 columns: id, label, iconName, type, level, target,
		// category, five level costs, flags.
		for (int ii=0; ii<this.levelCosts.length; i++, ii++) {
			this.levelCosts[ii] = Integer.parseInt( part[i] );
		}
		this.flags = Integer.parseInt( part[i] );
	}
	
	/*-[ Processing and Calculation ]-----------------------------------*/
	
	/** Finds the skill with the given type and level, or null */
	private static Skill findByTypeLevel (int type, int lv) {
		// Returns the first match in slot order, or null. refreshEntries uses the result without a
		// null check, so every type/level pair it asks for must exist in fanBonuses.
		AppData state = AppData.getInstance ();
		for (int i = 0; i < state.fanBonuses.length; i++) {
			Skill s = state.fanBonuses[i];
			if (s.type == type && s.level == lv) {
				return s;
			}
		}
		return null;
	}
	
	/** Collects all skills of the given type into a shared, reused vector */
	private static Vector filterCache = new Vector ();
	private static Vector collectByType (int type) {
		// The same Vector is cleared and refilled on every call, so a caller must finish with one
		// result before asking for another type.
		if (filterCache.size() > 0) filterCache.removeAllElements();
		for (int i=0; i<state.fanBonuses.length; i++) {
			Skill s = state.fanBonuses[i];
			if (s.type == type) {
				filterCache.addElement(s);
			}
		}
		return filterCache;
	}
	
	/** Records the slot index of the skill carrying each special flag bit.
	    The slots for flags 256 and 512 are then fixed to 41 and 42
	    regardless of what the loop found. */
	public static void indexSpecialItems () {
		int lx = 0;
		AppData state = AppData.getInstance ();
		for (int i=0; i<state.fanBonuses.length; i++) {
			Skill s = state.fanBonuses[i];
			// The else-if chain records only the lowest special bit a skill carries, and a later
			// skill with the same bit overwrites an earlier one's index.
			if (BitFlags.has(s.flags, 8))          { lx = i; slotFlag8 = lx; }
			else if (BitFlags.has(s.flags, 16))    { lx = i; slotFlag16 = lx; }
			else if (BitFlags.has(s.flags, 32))    { lx = i; slotFlag32 = lx; }
			else if (BitFlags.has(s.flags, 64))    { lx = i; slotFlag64 = lx; }
			else if (BitFlags.has(s.flags, 128))   { lx = i; slotFlag128 = lx; }
			else if (BitFlags.has(s.flags, 256))   { lx = i; slotFlag256 = lx; }
			else if (BitFlags.has(s.flags, 512))   { lx = i; slotFlag512 = lx; }
		}
		slotFlag256 = 41;	// hardcoded index for skill 256
		slotFlag512 = 42;	// hardcoded index for skill 512
	}
	

	/** Entries built by addEntry: label, width, effects, category, targets, flag */
	public static Vector pendingEntries = new Vector();
	private static void addEntryAuto (Skill s, String label, int[] prices) {
		addEntry( s, label, prices, -1 );
	}
	private static void addEntry (Skill s, String label, int[] prices, int chara) {
		int[] targets = null;
		if ( s.category == 0 ) {
			// targets: the first roster members
			targets = new int[ s.levelCosts[3] ];
			for (int i=0; i<targets.length; i++) {
				Player c = (Player) player.roster.elementAt(i);
				targets[i] = c.id;
			}
		} else if ( s.category == 1 ) {
			// target: the given id
			targets = new int[]{ chara };
		} else if ( s.category == 2) {
			// target: the board's current depth
			targets = new int[]{ player.depth };
		}
		
		// スキル効果
		int[] efx = new int[ prices.length ];
		// Copies prices so the scaling below never changes the skill's own levelCosts.
		for (int i=0; i<efx.length; i++) {
			efx[i] = prices[i];
		}
		// The scale comes from the first team's gauge, and prices must hold at least three
		// elements for the loop below.
		float scale = player.getScale ( state.teams[0].gauge ) ;
		for (int i=0; i<3; i++) {
			// Elements 0 and 2 are always scaled, element 1 only when it is not negative; for
			// example prices 100, -50, 20 with scale 1.5 give 150, -50, 30, the cast dropping any
			// fraction.
			if ( ( i != 1 ) || ( efx[i] >= 0 ) ) {
				efx[i] = (int) ( (float) efx[i] * scale );
			}
		}
		boolean quantity = BitFlags.has( s.flags, 2 );
		
		new Paint();
		TextMetrics m = new TextMetrics();
		pendingEntries.addElement( new Object[]{ label, new Integer( 20+ m.stringWidth(label) ), efx, new Integer(s.category), targets, new Integer(quantity?1:0) } );

		// First time: mark it and record the current values
		if (s.status == 0) {
			// Because status becomes 1 here, type-12 skills already queued are skipped by
			// refreshEntries until reset clears status again.
			s.status = 1;
				s.stats[0] = state.saveState.values[1];
				s.stats[1] = state.saveState.values[2];
				s.stats[2] = state.saveState.values[3];
		}
	}
	
	/** Order in which skill types are checked */
	private static int[] flagOrder = {
		0, 13, 1, 2, 15, 16,
		3, 14, 4, 5, 6, 7,
		8, 9, 10, 11, 12
	};
	
	/** Adds an entry for every skill type whose condition currently holds */
	public static void refreshEntries () {
		AppData state = AppData.getInstance ();
		BattleBoard player = BattleBoard.getInstance ();
		
		// The two teams compared are the ones selected in battleState; points below is team B's
		// gauge minus team A's gauge.
		Area playerA = state.teams[player.battleState.selected[0]];
		Area playerB = state.teams[player.battleState.selected[1]];
		// Entries are appended to pendingEntries in flagOrder order, not in numeric type order.
		for (int i=0; i<flagOrder.length; i++) {
			final int flag = flagOrder[i];
			if ( flag == 0 ) {
				if ( player.battleState.score[0] > player.battleState.score[1] ) {
					int points = playerB.gauge - playerA.gauge;
					// Leading: level 0 below a 100-point difference, level 1 below 200, otherwise
					// level 2; for example points 150 picks level 1.
					if ( points < 100 ) {
						Skill s = (Skill) findByTypeLevel( flag, 0 );
						addEntry( s, s.label, s.levelCosts, -1 );
					} else if ( points < 200 ) {
						Skill s = (Skill) findByTypeLevel( flag, 1 );
						addEntry( s, s.label, s.levelCosts, -1 );
					} else {
						Skill s = (Skill) findByTypeLevel( flag, 2 );
						addEntry( s, s.label, s.levelCosts, -1 );
					}
				}
			} else if ( flag == 13 ) {
				if ( player.battleState.score[0] == player.battleState.score[1] ) {
					int points = playerB.gauge - playerA.gauge;
					// Tied: level 0 when points exceed 100, level 1 when below -100; anything from
					// -100 to 100 adds nothing.
					if ( points > 100 ) {
						Skill s = (Skill) findByTypeLevel( flag, 0 );
						addEntry( s, s.label, s.levelCosts, -1 );
					} else if ( points < -100 ) {
						Skill s = (Skill) findByTypeLevel( flag, 1 );
						addEntry( s, s.label, s.levelCosts, -1 );
					}
				}
			} else if ( flag == 1 ) {
				if ( player.battleState.score[0] < player.battleState.score[1] ) {
					int points = playerB.gauge - playerA.gauge;
					// Trailing: level 0 down to -100, level 1 down to -200, otherwise level 2; for
					// example points -150 picks level 1.
					if ( points >= -100 ) {
						Skill s = (Skill) findByTypeLevel( flag, 0 );
						addEntry( s, s.label, s.levelCosts, -1 );
					} else if ( points >= -200 ) {
						Skill s = (Skill) findByTypeLevel( flag, 1 );
						addEntry( s, s.label, s.levelCosts, -1 );
					} else {
						Skill s = (Skill) findByTypeLevel( flag, 2 );
						addEntry( s, s.label, s.levelCosts, -1 );
					}
				}
			} else if ( flag == 2 ) {
				if ( player.battleState.score[0] > player.battleState.score[1] ) {
					Vector skills = collectByType( flag );
					for (int ii=0; ii<skills.size(); ii++) {
						Skill s = (Skill) skills.elementAt( ii );
						// Only the first type-2 skill whose target equals baseY is queued.
						if ( player.baseY == s.target ) {
							addEntry( s, s.label, s.levelCosts, -1 );
							break;
						}
					}
				}
			} else if ( ( flag == 15 ) || ( flag == 16 ) ) {
				if ( player.battleState.score[0] > player.battleState.score[1] ) {
					if ( player.getPhase() == 1 ) {
						Stage stage = (Stage) state.questMatches[player.lastIndex];
						// Requires being on the stage's last requirement column, zone 2 for type
						// 15 or zone 1 for type 16, and a bonus from 0 to 6, which then serves as
						// the skill level.
						if (	( player.columns == stage.requirements.length - 1 ) &&
								( ( ( stage.zone == 2 ) && ( flag == 15 ) ) || 
								  ( ( stage.zone == 1 ) && ( flag == 16 ) ) ) &&
								( stage.bonus >= 0 ) && ( stage.bonus <= 6 ) ) {
							Skill s = (Skill) findByTypeLevel( flag, stage.bonus );
							addEntry( s, s.label, s.levelCosts, -1 );
						}
					}
				}
			} else if ( flag == 3 ) {
				if ( player.getPhase() == 0 ) {
					if ( Mission.isCleared() ) {
						// The level looked up is the id of the active league, so each such league
						// id needs a type-3 skill.
						Skill s = (Skill) findByTypeLevel( flag, state.leagues[player.activeIndex].id );
						addEntry( s, s.label, s.levelCosts, -1 );
					}
				}
			} else if ( flag == 14 ) {
				if ( Mission.isCleared() ) {
					Mission call = state.leagues[player.activeIndex];
					Vector affected = new Vector();
					Vector dead = new Vector();
					Area.mergeDrops( call, affected, dead );
					// Each element of dead is read as an int array; when element 1 is zero, that
					// athlete's name fills the label and its id becomes the target.
					if ( dead.size() > 0 ) {
						int[] flatten = (int[]) dead.elementAt( 0 );
						// Only the first dead record is examined. Its element 2 indexes athletes.
						if ( flatten[1] == 0 ) {
							Player athlete = state.athletes[flatten[2]];
							Skill s = (Skill) findByTypeLevel( flag, 0 );
							addEntry( s, StringUtil.format( s.label, athlete.name ), s.levelCosts, athlete.id );
						}
					}
				}
			} else if ( flag == 4 ) {
				if ( player.battleState.score[0] >= 3 && player.battleState.score[1] >= 3 ) {
					Skill s = (Skill) findByTypeLevel( flag, 0 );
					addEntryAuto( s, s.label, s.levelCosts );
				}
			} else if ( flag == 5 ) {
				Vector profits = new Vector();
				// Counts how often each scoreHistory value occurs as value and count pairs; each
				// value seen three or more times is used as an athletes index, so history 4, 7, 4,
				// 4 gives counts 3 and 1 and queues athlete 4 only.
				for (int ii=0; ii<player.battleState.scoreHistory.size(); ii++) {
					int mark = ((Integer) player.battleState.scoreHistory.elementAt( ii ) ).intValue();
					boolean ciolEntry = false;
					for (int yy=0; yy<profits.size(); yy++) {
						int[] fragment = (int[]) profits.elementAt( yy );
						if ( fragment[0] == mark ) {
							fragment[1]++;
							ciolEntry = true;
							break;
						}
					}
					if ( !ciolEntry ) {
						profits.addElement( new int[]{ mark, 1 } );
					}
				}
				for (int ii=0; ii<profits.size(); ii++) {
					int[] fragment = (int[]) profits.elementAt( ii );
					if ( fragment[1] >= 3 ) {
						Player athlete = state.athletes[ fragment[0] ];
						Skill s = (Skill) findByTypeLevel( flag, 0 );
						addEntry( s, StringUtil.format( s.label, athlete.name ), s.levelCosts, athlete.id );
					}
				}
			} else if ( flag == 6 ) {
				Vector skills = collectByType( flag );
				for (int ii=0; ii<skills.size(); ii++) {
					Skill s = (Skill) skills.elementAt( ii );
					// Only the first 11 roster members are checked, and every match adds its own
					// entry, so one skill can be queued for several players.
					for (int jj=0; jj<11; jj++) {
						Player c = (Player) player.roster.elementAt( jj );
						if ( c.injuryDays == s.target  ) {
							addEntry( s, StringUtil.format( s.label, c.name + "\t" + c.injuryDays ), s.levelCosts, c.id );
						}
					}
				}
			} else if ( flag == 7 ) {
				Vector skills = collectByType( flag );
				for (int ii=0; ii<skills.size(); ii++) {
					Skill s = (Skill) skills.elementAt( ii );
					for (int jj=0; jj<11; jj++) {
						Player c = (Player) player.roster.elementAt( jj );
						if ( c.assists == s.target ) {
							addEntry( s, StringUtil.format( s.label, c.name+ "\t" + c.assists ), s.levelCosts, c.id );
						}
					}
				}
			} else if ( flag == 8 ) {
				Vector skills = collectByType( flag );
				for (int ii=0; ii<skills.size(); ii++) {
					Skill s = (Skill) skills.elementAt( ii );
					// Unlike types 6 and 7 the whole roster is checked; a player qualifies with
					// yellowCards at least target and morale below it.
					for (int jj=0; jj<player.roster.size(); jj++) {
						Player c = (Player) player.roster.elementAt( jj );
						if ( ( c.yellowCards >= s.target ) && ( c.morale < s.target ) ) {
							addEntry( s, StringUtil.format(  s.label, c.name+ "\t" + c.yellowCards  ), s.levelCosts, c.id );
						}
					}
				}
			} else if ( flag == 9 ) {
				
			} else if ( flag == 10 ) {
				
			} else if ( flag == 11 ) {
				if ( player.battleState.score[0] > player.battleState.score[1] ) {
					// The supervisor is indexed by the board's depth, and only the first type-11
					// skill whose target equals its level is queued.
					Training group = state.supervisors[player.depth];
					Vector skills = collectByType( flag );
					for (int ii=0; ii<skills.size(); ii++) {
						Skill s = (Skill) skills.elementAt( ii );
						if ( group.level == s.target ) {
							addEntry( s, StringUtil.format( s.label, group.label + "\t" + group.level ), s.levelCosts, group.id );
							break;
						}
					}
				}
			} else if ( flag == 12 ) {
				Vector skills = collectByType ( flag );
				for (int ii=0; ii<skills.size(); ii++) {
					Skill s = (Skill) skills.elementAt( ii );
					if ( s.status == 1 ) {
						continue;	// already obtained
					}
					// target counts units of 10000 seed, so target 3 needs seed 30000 or more;
					// only the first such skill not yet queued is added per call.
					if ( player.seed >= s.target * 10000 ) {
						addEntryAuto( s, s.label, s.levelCosts );
						break;
					}
				}
			}
		}
	}
	
	/*-[ Serialize ]----------------------------------------------------*/
	
	public final void readFrom( InputStream is ) {
		// Reads status and then three stats as shorts, the same order writeTo uses, so the two
		// must change together.
		this.status = SaveCodec.readShort( is );
			for (int i=0; i<this.stats.length; i++) this.stats[i] = SaveCodec.readShort( is );
	}
	
	public final void writeTo( OutputStream os ) throws IOException {
		SaveCodec.writeShort( os, (short) this.status );
			for (int i=0; i<this.stats.length; i++) SaveCodec.writeShort(os, (short) this.stats[i] );
	}
	
	/*-[ Status Changing ]-----------------------------------------------*/
	
	public final void reset () {
		// Clearing status lets addEntry record stats again and lets type 12 queue this skill
		// again.
		this.status = 0;
	}
	public final void markDone () {
		this.status = 1;
	}
}
