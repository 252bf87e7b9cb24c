/*
 * Shows a two-page high-score screen: page 0 gives the best points and page 1 the best funds, and
 * left/right key presses switch between them. load clears entries, collects the athletes whose
 * flags have bit 1 set, shuffles them, keeps the first five and sets status labels for stage 0.
 * execute counts frames and reads keys, while draw2 uses choice and frameTicks to pick the page's
 * title, value and animation frame. The screen finishes when AppData.isAvailable(2) reports true.
 */
package app.form;

import java.util.Vector;

import app.battle.model.Player;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Overlay;
import ralrarex.android.ui.TextMetrics;

public final class RankForm extends BaseForm
{

	// Label index pairs per stage
private	static final	int[][]		slots				= { { 0, 2 } };

	private	int					frameTicks;
	private Vector				entries				= new Vector();
	private	Overlay				overlay;

	private	int					choice;
	private	int					stage;

	public RankForm () {
		super(3);
	}

	@Override	public final	int 		handleKey 			(int keyCode, int keyAction)	{
		int result = 0;
		return result;
	}
	
	@Override	public final	void 	draw2 			(Color2 g) {
		// Shifts the origin by half of each GaugeBar value minus 240, plus 13 down, so all
		// coordinates below are relative to it.
		g.translate((GaugeBar.getInstance().getFillPercent()-240)/2+0, (GaugeBar.getInstance().getSecondPercent()-240)/2+13);

		try {
			TextMetrics metrics = g.getFont();

			long money = game.getBestPoints();
			if(choice==1)
				money = game.getBestFunds();

			if(stage==0)	{
				if(ArrayUtil.isEnabled())
					game.drawDialogBox(g,200,170,0,ArrayUtil.localize("ハイスコア ")+" "+(choice+1)+"/"+2,-12);
				else
					game.drawDialogBox(g,200,170,0,"ハイスコア "+(choice+1)+"/2",-12);

				// (frameTicks%20)/5 cycles 0 to 3, so the left arrow moves from x 44 to 41 and the
				// right one from 193 to 196.
				GaugeBar.placeItemAt(g,44-(frameTicks%20)/5,42,game.fontNormal.sprites[24],0,16);
				GaugeBar.placeItemAt(g,(frameTicks%20)/5+160+33,42,game.fontNormal.sprites[24],1,18);

				String title = "最高クリアポイント";
				if(choice==1)
					title = localizeWithInt("<0>年までの最高資金",8);

				g.setColor(Color2.rgb(0x3C,0x64,0xC8));
				g.drawString(title, 120.0F-metrics.stringWidth(title)/2.0F, 59);
				g.drawString(game.gameData.texts[11],29,78);

				// Picks texts[0] on the points page and texts[1] on the funds page.
				String s1 = game.gameData.texts[choice+0];

				BattleBoard board = BattleBoard.getInstance();

				for(int i=0;i<entries.size();i++)	{
					Player ch = (Player)entries.elementAt(i);
					// Units share the arrows' frame counter and sit 26 apart, so five land at x
					// 68, 94, 120, 146 and 172.
					board.setCameraDefault(0,board.draws,ch.number,(frameTicks%20)/5,1);
					board.drawUnit(g,68+i*26,147);
				}
				g.setColor(Color2.rgb(0x00,0x00,0x3C));
				g.drawString(s1, 120.0F-metrics.stringWidth(s1)/2.0F, 166);

				g.setColor(Color2.rgb(0x3C,0x64,0xC8));
				g.drawString("ﾊｲｽｺｱ", 58,186);

				String s2 = "";
				if(choice==0)
					s2 = formatAmount("P", money);
				else if(choice==1)
					s2 = formatCurrency("円", money);
				g.setColor(Color2.rgb(0xC8,0x64,0x3C));
				// Right-aligns the value so it ends at x 186.
				g.drawString(s2, 186-metrics.stringWidth(s2),186);
			}
		}
		finally	{
			g.translate(0x00, 0x00);
		}
	}
	
	@Override	public final	boolean checkReady()	{
		return true;
	}
	
	@Override	public final	boolean 	load		()	{
		super.load();
		// Clears entries so a repeated load still holds only five players.
		if(entries.size()>0)
			entries.removeAllElements();

		Vector v = new Vector();
		for(int i=0;i<game.athletes.length;i++)
			if(BitFlags.has(game.athletes[i].flags,1))
				v.addElement(game.athletes[i]);
		// Shuffle the eligible players, then keep the first five
		int a,b;
		Object tmp;
		// Swaps each position with a random index, so any eligible player can end up among the
		// first five.
		for(a=0;a<v.size();a++)	{
			b = Geometry.randomIndex(v.size());
			if(b == a)
				continue;
			tmp = v.elementAt(b);
			v.setElementAt(v.elementAt(a),b);
			v.setElementAt(tmp,a);
		}
		for(int i=0;i<5;i++)
			entries.addElement(v.elementAt(i));

		stage = 0;
		int[] tmp1 = slots[stage];
		if(tmp1!=null)	{
			a = tmp1[0];
			b = tmp1[1];
			setStatus(AppData.choiceLabels[a], AppData.choiceLabels[b]);
		}
		return true;
	}

	@Override	public final	void 	onPointer (int x, int y) 		{}
	
	@Override	public final	boolean 	execute	()	{
		boolean result = true;

		// Wraps to 0 instead of overflowing.
		frameTicks = (frameTicks+1)%Integer.MAX_VALUE;
	
		if(stage==0)	{
			if(screen.isPressed(65536)) {
				// Adding 2 keeps the value non-negative: from 0 it gives (0-1+2)%2 = 1.
				choice = (choice - 1 + 2) % 2;
			} else if (screen.isPressed(262144)) {
				choice = (choice + 1) % 2;
	        } else if (AppData.isAvailable(2)) {
	        	result = finish();
	        }
		}

		return result;
	}

	@Override	public final	boolean 	destroy		()				{
		if(overlay!=null)	{
			overlay.release();
		}
		overlay = null;
	
		return true;
	}

	@Override
	public final String toString ()	{
		return "RankForm:"+stage; 
	}
	

}
