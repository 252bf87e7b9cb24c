package app.game;

import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.data.AppData;
import app.form.ClubScreen;
import app.form.ScreenHost;
import java.util.Vector;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.util.BitFlags;

/**
 * バトルアリーナ
 *
 */
public final class BattleBoard
{
	/**
	 * Indexed by the chosen slot, 0 to 2.
	 */
	static private String[] labelNames;

	
	
	//状態
	private ScreenHost host;
	private AppData engine;
	private Canvas2 input;
	public Vector events;
	public boolean confirmHeld;
	//画面
	public int mode2;
	private static final int MODE_MAIN=0;
	private static final int MODE_SELECT_ENEMY=1;
	private static final int MODE_SET_MINE=2;
	private static final int MODE_SET_ENEMY=3;
	private static final int MODE_OVERWRITE=4;
	private static final int MODE_SELECT_UNIT=5;
	private static final int MODE_REPLACE=6;
	private static final int MODE_FORMATION=7;
	private static final int MODE_CHANGE=8;
	private static final int MODE_SYSTEM=9;
	private static final int MODE_MOVE=10;
	private static final int MODE_PEBBLE=11;
	private static final int MODE_STONE=12;
	private static final int MODE_DECK=13;
	private static final int MODE_BATTLE_INIT=14;
	private static final int MODE_BATTLE_NEXT=15;
	private static final int MODE_BATTLE_FINISH=16;
	private int displayMode2;
	public int defenseCount;
	public Vector[] lanes;
	public int heroIndex;
	public int height;
	public Gauge[] columns2;
	public Vector roster;
	public int[] positions;
	private String[] labels2;
	
	//アニメーション
	private int animFrame;//アニメーションフレーム
	private int animStep;
	public int[] gaugeFrom;
	public int[] gaugeTo;
	
	/**
	 * 2つの配列を写す
	 */
	public final void copyOffsets(int[] s, int[] d)
	{
		// Both source arrays must be at least as long as gaugeFrom, and gaugeTo no shorter.
		for(int i=0;i<gaugeFrom.length;i++)
		{
			gaugeFrom[i] = s[i];
			gaugeTo[i] = d[i];
		}
	}
	
	private Vector animations;
	
	//設定項目
	public int[] actionArgs;

	public Vector candidateList;
	
	/**
	 * カード移動
	 */
	public final boolean queueJob(Card2 c)
	{
		// The card's used count is reset before it joins any column or the waiting list.
		c.used = 0;

		// The candidate list is reused between calls, so it must be emptied first.
		if(animations.size()>0)
		{
			animations.removeAllElements();
		}
		
		//カードが3枚以下の戦場を候補に
		for(int i=0;i<columns2.length;i++)
		{
			if(columns2[i].status==1)
			{
				if(columns2[i].cards.size()<=3)
				{
					animations.addElement(columns2[i]);
				}
			}
		}
		//なければすべての戦場を候補に
		if(animations.size()==0)
		{
			for(int i=0;i<columns2.length;i++)
			{
				if(columns2[i].status==1)
				{
					animations.addElement(columns2[i]);
				}
			}
			// With no live column at all the card is parked in events, at most once, and false
			// tells the caller it was not placed.
			if(animations.size()==0)
			{
				if(events.indexOf(c)==-1)
				{
					events.addElement(c);
				}
				return false;
			}
		}
		
		
		//重み付け抽出
		for(int k=0;k<this.animations.size()-1;k++)
		{
			for(int n=this.animations.size()-1;n>k;n--)
			{
				Gauge a = (Gauge)this.animations.elementAt(k);
				Gauge b = (Gauge)this.animations.elementAt(n);
				Player2 s = engine.trophySlots[a.position];
				Player2 s2 = engine.trophySlots[b.position];
				
				if(s2.position>s.position)
				{
					animations.setElementAt(b, k);
					animations.setElementAt(a, n);
				}
			}
		}
		int tmp = 0;
		int[] weight = new int[this.animations.size()];
		// Cumulative weights, e.g. weights 3, 2, 1 give 3, 5, 6, so a draw below 3 picks the first
		// column and 5 picks the third.
		for(int i=0;i<this.animations.size();i++)
		{
			Gauge start = (Gauge)this.animations.elementAt(i);
			Player2 a = engine.trophySlots[start.position];
			tmp += a.position;
			weight[i]=tmp;
		}
		int target = MathUtil.randomIndex(tmp);
		for(int i=0;i<this.animations.size();i++)
		{
			Gauge start = (Gauge)this.animations.elementAt(i);
			if(target < weight[i])
			{
				start.cards.addElement(c);
				return true;
			}
		}
		return true;
	}
	

	
	/**
	 * フレーム毎の入力処理
	 */
	public final boolean update(boolean k)
	{
		confirmHeld = k;
		
		//アニメーション
		this.animFrame=(this.animFrame+1)%Integer.MAX_VALUE;
		
		
		/**
		 * メイン
		 */
		if(mode2==MODE_MAIN)
		{
			if(!k)
			{
				// The menu is a grid three wide: at the first column of a row this jumps two ahead
				// to the row's end, elsewhere it steps back one with wrap over labels2.
				if(input.isRepeated(65536))
				{
					if(this.actionArgs[0]%3==0)
					{
						this.actionArgs[0]+=2;
					}
					else
					{
						this.actionArgs[0]=(this.actionArgs[0]-1+labels2.length)%labels2.length;
					}
				}
				if(input.isRepeated(262144))
				{
					// Mirror of the step above: the last column of a row jumps back to the row's
					// start.
					if(this.actionArgs[0]%3==2)
					{
						this.actionArgs[0]-=2;
					}
					else
					{
						this.actionArgs[0]=(this.actionArgs[0]+1+labels2.length)%labels2.length;
					}
				}
				
				if(input.isPressed(1048576))
				{
					if(this.actionArgs[0]==4)
					{
						// Paths that switch scenes return false at once so no further state is
						// touched this frame.
						host.top().switchTo(new ClubScreen(53,(byte)0));
						return false;
					}
					else if(this.actionArgs[0]==2)
					{
						// Each event runs only until its stage is recorded as cleared.
						if(!engine.isStageCleared(163))
						{
							engine.runEvent(163,null,null);
						}
						AppData.openClubScreen(new ClubScreen(27,(byte)0));
						return false;
					}
					else if(this.actionArgs[0]==0)
					{
						if(!engine.isStageCleared(161))
						{
							engine.runEvent(161,null,null);
						}
						setScreenState(MODE_SYSTEM,k);
					}
					else if(this.actionArgs[0]==1)
					{
						if(!engine.isStageCleared(162))
						{
							engine.runEvent(162,null,null);
						}
						setScreenState(MODE_MOVE,k);
					}
					else if(this.actionArgs[0]==3)
					{
						host.top().switchTo(new ClubScreen(50,(byte)0));
						return false;
					}
				}
				else
				{
					// Together with the held-key branch, this is the only way update returns true.
					if(AppData.isAvailable(2))
					{
						Policy.clearUnlocked();
						return true;
					}
				}
			}
			else
			{
				// While the key passed in is held, index 0 is moved to 1 before any input is read.
				if(this.actionArgs[0]==0)
				{
					this.actionArgs[0]=1;
				}
				if(input.isRepeated(131072) && this.actionArgs[0]>=2)
				{
					this.actionArgs[0]=1;
				}
				if(input.isRepeated(524288))
				{
					if(this.actionArgs[0]==0)
					{
						this.actionArgs[0]=1;
					}
					else if(this.actionArgs[0]==1)
					{
						this.actionArgs[0]=2;
					}
				}
				if(input.isRepeated(65536) && this.actionArgs[0]>=3)
				{
					this.actionArgs[0]--;
				}
				if(input.isRepeated(262144))
				{
					if(this.actionArgs[0]==1)
					{
						setScreenState(MODE_BATTLE_NEXT,k);
					}
					else if(this.actionArgs[0]==2 || this.actionArgs[0]==3)
					{
						this.actionArgs[0]++;
					}
				}
				
				/**
				 * 実行
				 */
				if(input.isPressed(1048576))
				{
					if(this.actionArgs[0]==0)
					{
						setScreenState(MODE_BATTLE_NEXT,k);
					}
					else if(this.actionArgs[0]==1)
					{
						Policy.clearUnlocked();
						return true;
					}
					else if(this.actionArgs[0]==2)
					{
						setScreenState(MODE_SYSTEM,k);
					}
					else if(this.actionArgs[0]==3)
					{
						setScreenState(MODE_MOVE,k);
					}
					else if(this.actionArgs[0]==4)
					{
						host.top().switchTo(new ClubScreen(27,(byte)0));
						return false;
					}
				}
			}
		}
		/**
		 * 対戦相手
		 */
		else if(mode2 == MODE_SELECT_ENEMY)
		{
			final int ln =candidateList.size();
			// The cursor is saved before input so the status text is refreshed only when it
			// actually moves.
			final int t= actionArgs[1];
			if(input.isRepeated(131072))
			{
				if(actionArgs[1]/3 > 0)
				{
					actionArgs[1]-=3;
				}
			}
			if(input.isRepeated(524288))
			{
				// Moves one row of three forward, clamped to the last candidate; if clamping
				// leaves the cursor in its old row it is restored. With 5 candidates, 3 becomes 6,
				// clamps to 4, still row 1, so it stays 3.
				final int c = actionArgs[1]/3;
				final int base = actionArgs[1];
				actionArgs[1]+= 3;
				if(actionArgs[1] >= ln)
				{
					actionArgs[1] = ln-1;
				}
				if(actionArgs[1]/3 == c)
				{
					actionArgs[1]=base;
				}
			}
			if(input.isRepeated(65536))
			{
				if(actionArgs[1]%3 != 0)
				{
					actionArgs[1]--;
				}
			}
			if(input.isRepeated(262144))
			{
				actionArgs[1]++;
				if(actionArgs[1] >= ln)
				{
					actionArgs[1] = ln-1;
				}
			}
			// defenseCount is the first visible row and keeps the cursor's row inside a three-row
			// window, e.g. top 0 with cursor row 3 gives top 1.
			if(this.defenseCount > this.actionArgs[1]/3)
			{
				this.defenseCount = actionArgs[1]/3;
			}
			if(this.defenseCount+3 <= this.actionArgs[1]/3)
			{
				this.defenseCount = this.actionArgs[1]/3-3+1;
			}
			
			/**
			 * 実行
			 */
			if(t != actionArgs[1])
			{
				arrangeSlots(k);
				final Policy tmp = (Policy)candidateList.elementAt(actionArgs[1]);
				if(BitFlags.has(tmp.flagBits,2))
				{
					host.top().setStatus(AppData.choiceLabels[12], AppData.choiceLabels[2]);
				}
				else
				{
					host.top().setStatus(AppData.choiceLabels[13], AppData.choiceLabels[2]);
				}
			}
			if(input.isPressed(1048576) || AppData.isAvailable(13) )
			{
				setScreenState(MODE_SELECT_UNIT,k);
			}
			else if(AppData.isAvailable(2))
			{
				setScreenState(MODE_PEBBLE,k);
			}
			else if(AppData.isAvailable(12))
			{
				final Policy a = (Policy) candidateList.elementAt(actionArgs[1]);
				this.heroIndex = a.slotIndex;
				setScreenState(MODE_SET_MINE,k);
			}
		}
		/**
		 * 配置画面
		 */
		else if(mode2 == MODE_SET_MINE)
		{
			// The cursor is encoded as row*10+column with both in 0..8, e.g. 34 is row 3, column
			// 4; candidate matrix entries compare against the two digits.
			if(input.isRepeated(131072) && this.actionArgs[2]/10>0)
			{
				this.actionArgs[2]-=10;
			}
			if(input.isRepeated(524288) && this.actionArgs[2]+10 < 90)
			{
				this.actionArgs[2]+=10;
			}
			if(input.isRepeated(65536) && this.actionArgs[2]%10 != 8)
			{
				this.actionArgs[2]++;
			}
			if(input.isRepeated(262144) && this.actionArgs[2]%10 != 0)
			{
				this.actionArgs[2]--;
			}
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				// The end point starts where the start point is.
				this.actionArgs[3] = this.actionArgs[2];
				setScreenState(MODE_SET_ENEMY,k);
			}
			else if(AppData.isAvailable(2))
			{
				//前に戻る
				setScreenState(MODE_SELECT_ENEMY,k);
			}
		}
		/**
		 * 配置画面（終点）
		 */
		else if(mode2 == MODE_SET_ENEMY)
		{
			if(input.isRepeated(131072) && this.actionArgs[3]/10>0)
			{
				this.actionArgs[3]-=10;
			}
			if(input.isRepeated(524288) && this.actionArgs[3]+10 < 90)
			{
				this.actionArgs[3]+=10;
			}
			if(input.isRepeated(65536) && this.actionArgs[3]%10 != 8)
			{
				this.actionArgs[3]++;
			}
			if(input.isRepeated(262144) && this.actionArgs[3]%10 != 0)
			{
				this.actionArgs[3]--;
			}
			
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				final Policy tmp = (Policy)candidateList.elementAt(actionArgs[1]);
				int[][] mms = tmp.matrix;
				int[] enemy1=null;
				int[] enemy2=null;
				// Entry 0 of the matrix is not a position and is skipped; enemy2 is the entry at
				// the start point, enemy1 the one at the end point.
				for(int i=1;i<mms.length;i++)
				{
					if(mms[i][0]==actionArgs[2]/10 && mms[i][1]==actionArgs[2]%10)
					{
						enemy2=mms[i];
					}
					if(mms[i][0]==actionArgs[3]/10 && mms[i][1]==actionArgs[3]%10)
					{
						enemy1=mms[i];
					}
				}
				if(enemy2!=null || enemy1!=null)
				{
					setScreenState(MODE_OVERWRITE,k);
				}
				else
				{
					// Neither point is occupied, so nothing moves; the end point becomes the next
					// start point.
					actionArgs[2] = actionArgs[3];
					setScreenState(MODE_SET_MINE,k);
				}
			}
			else if(AppData.isAvailable(2))
			{
				actionArgs[2] = actionArgs[3];
				setScreenState(MODE_SET_MINE,k);
			}
		}	
		/**
		 * 起点と終点の入れ替え
		 */
		else if(mode2 == MODE_OVERWRITE)
		{
			//ずらす
			this.arrangeSlots(k);
			if(animFrame>=6)
			{
				// The lookup is repeated here because the entries are changed in place inside the
				// policy's matrix.
				final Policy tmp = (Policy)candidateList.elementAt(actionArgs[1]);
				int[][] mms = tmp.matrix;
				int[] enemy1=null;
				int[] enemy2=null;
				for(int i=1;i<mms.length;i++)
				{
					if(mms[i][0]==actionArgs[2]/10 && mms[i][1]==actionArgs[2]%10)
					{
						enemy2=mms[i];
					}
					if(mms[i][0]==actionArgs[3]/10 && mms[i][1]==actionArgs[3]%10)
					{
						enemy1=mms[i];
					}
				}
				//完全入れ替え
				if(enemy2!=null && enemy1!=null)
				{
					final int tmpx=enemy2[0];
					enemy2[0]=enemy1[0];
					enemy1[0]=tmpx;
					final int tmpy=enemy2[1];
					enemy2[1]=enemy1[1];
					enemy1[1]=tmpy;
				}
				//上書き
				else if(enemy2!=null)
				{
					enemy2[0]=actionArgs[3]/10;
					enemy2[1]=actionArgs[3]%10;
				}
				else if(enemy1!=null)
				{
					enemy1[0]=actionArgs[2]/10;
					enemy1[1]=actionArgs[2]%10;
				}
				actionArgs[2] = actionArgs[3];
				setScreenState(MODE_SET_MINE,k);
			}
		}
		/**
		 * スロット選択
		 */
		else if(mode2 == MODE_SELECT_UNIT)
		{
			/**
			 * スロット指定
			 */
			if(input.isRepeated(131072))
			{
				// Adding 3 keeps the value non-negative before the modulo, so the slot cycles 0,
				// 1, 2.
				this.actionArgs[4]=(this.actionArgs[4]-1+3)%3;
			}
			if(input.isRepeated(524288))
			{
				this.actionArgs[4]=(this.actionArgs[4]+1+3)%3;
			}
			/**
			 * 実行
			 */
			if(input.isPressed(1048576) || AppData.isAvailable(13) )
			{
				final Policy a = (Policy) candidateList.elementAt(this.actionArgs[1]);
				this.heroIndex = a.slotIndex;
				this.height = this.actionArgs[4];
				arrangeSlots(k);
				setScreenState(MODE_STONE,k);
				// The event id is 70 plus the slot and its text is the name and label joined by a
				// tab, so labelNames needs at least three entries.
				engine.runEvent(height+70,a.name+"\t"+labelNames[height],null);
			}
			//戻る
			else if(AppData.isAvailable(2))
			{
				//前に戻る
				setScreenState(MODE_SELECT_ENEMY,k);
			}
		}
		/**
		 * 連結画面
		 * 
		 */
		else if(this.mode2 == MODE_REPLACE)
		{
			this.animStep++;

			final Scene s = host.top();
			if(s.title == "\u30d9\u30f3\u30c1")
			{
				s.setStatus(AppData.choiceLabels[6], AppData.choiceLabels[2]);
			}
			//位置を補正
			int row = actionArgs[5]/10;
			if(row >= this.lanes.length)
			{
				row = this.lanes.length-1;
			}
			actionArgs[5] = row*10 + actionArgs[5]%10;
			if(actionArgs[5]%10 >= this.lanes[actionArgs[5]/10].size())
			{
				int t = this.lanes[actionArgs[5]/10].size()-1;
				actionArgs[5] = t+actionArgs[5]/10*10;
			}
			
			/**
			 * 選択
			 */
			if(input.isRepeated(131072))
			{
				int r = actionArgs[5]/10;
				actionArgs[5] = actionArgs[5]%10;
				actionArgs[5] = (actionArgs[5]-1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[5] = r*10+actionArgs[5];
			}
			if(input.isRepeated(524288))
			{
				int r = actionArgs[5]/10;
				actionArgs[5] = actionArgs[5]%10;
				actionArgs[5] = (actionArgs[5]+1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[5] = r*10+actionArgs[5];
			}
			// Changing lane keeps the index but pulls it back to the new lane's last entry if that
			// lane is shorter.
			if(input.isRepeated(65536))
			{
				int l = actionArgs[5]%10;
				actionArgs[5] = actionArgs[5]/10;
				actionArgs[5] = (actionArgs[5]-1+this.lanes.length)%this.lanes.length;
				actionArgs[5] = actionArgs[5]*10;
				if(l>=this.lanes[actionArgs[5]/10].size())
				{
					l=this.lanes[actionArgs[5]/10].size()-1;
				}
				actionArgs[5] = l+actionArgs[5];
			}
			if(input.isRepeated(262144))
			{
				int l = actionArgs[5]%10;
				actionArgs[5] = actionArgs[5]/10;
				actionArgs[5] = (actionArgs[5]+1+this.lanes.length)%this.lanes.length;
				actionArgs[5] = actionArgs[5]*10;
				if(l>=this.lanes[actionArgs[5]/10].size())
				{
					l=this.lanes[actionArgs[5]/10].size()-1;
				}
				actionArgs[5] = l+actionArgs[5];
			}
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				//空以外を選択
				if(((int[])this.lanes[actionArgs[5]/10].elementAt(actionArgs[5]%10))[2] != -1)
				{
					setScreenState(MODE_FORMATION,k);
					// The target cursor starts on the picked entry.
					this.actionArgs[6]= actionArgs[5];
				}
			}
			else if(AppData.isAvailable(2))
			{
				setScreenState(MODE_DECK,k);
			}
			else if(AppData.isAvailable(6))
			{
				// Cycles through five display modes and restarts their step counter.
				this.displayMode2 =(this.displayMode2+1)%5;
				this.animStep = 0;
			}
		}
		/**
		 * 入れ替え先の選択
		 */
		else if(this.mode2 == MODE_FORMATION)
		{
			/**
			 * 選択
			 */
			if(input.isRepeated(131072))
			{
				int r = actionArgs[6]/10;
				actionArgs[6] = actionArgs[6]%10;
				actionArgs[6] = (actionArgs[6]-1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[6] = r*10+actionArgs[6];
			}
			if(input.isRepeated(524288))
			{
				int r = actionArgs[6]/10;
				actionArgs[6] = actionArgs[6]%10;
				actionArgs[6] = (actionArgs[6]+1+this.lanes[r].size())%this.lanes[r].size();
				actionArgs[6] = r*10+actionArgs[6];
			}
			if(input.isRepeated(65536))
			{
				int l = actionArgs[6]%10;
				actionArgs[6] = actionArgs[6]/10;
				actionArgs[6] = (actionArgs[6]-1+this.lanes.length)%this.lanes.length;
				actionArgs[6] = actionArgs[6]*10;
				if(l>=this.lanes[actionArgs[6]/10].size())
				{
					l=this.lanes[actionArgs[6]/10].size()-1;
				}
				actionArgs[6] = l+actionArgs[6];
			}
			if(input.isRepeated(262144))
			{
				int l = actionArgs[6]%10;
				actionArgs[6] = actionArgs[6]/10;
				actionArgs[6] = (actionArgs[6]+1+this.lanes.length)%this.lanes.length;
				actionArgs[6] = actionArgs[6]*10;
				if(l>=this.lanes[actionArgs[6]/10].size())
				{
					l=this.lanes[actionArgs[6]/10].size()-1;
				}
				actionArgs[6] = l+actionArgs[6];
			}
			
			/**
			 * 実行
			 */
			if(input.isPressed(1048576))
			{
				//空以外を選択
				if(((int[])this.lanes[actionArgs[6]/10].elementAt(actionArgs[6]%10))[2] != -1)
				{
					setScreenState(MODE_CHANGE,k);
				}
			}
			//戻る
			else if(AppData.isAvailable(2))
			{
				setScreenState(MODE_REPLACE,k);
			}
			else if(AppData.isAvailable(11))
			{								
				final Scene s = host.top();
				final ClubScreen t = new ClubScreen(28,(byte)0);
				// The detail screen shows the unit under the first cursor, not the target cursor;
				// an empty entry leaves owner unset.
				final int row = actionArgs[5]/10;
				final int r = actionArgs[5]%10;
				final int[] i = (int[])this.lanes[row].elementAt(r);
				if(i[2] != -1)
				{
					final int key = i[2];
					t.owner = (Player)roster.elementAt(key);
				}
				s.switchTo(t);
						
			}
		}
		/**
		 * 入れ替えアニメーション
		 */
		else if(this.mode2 == MODE_CHANGE)
		{
			/**
			 * ずらす
			 */
			this.arrangeSlots(k);
			if(this.animFrame>=6)
			{
				if(((int[])this.lanes[actionArgs[6]/10].elementAt(actionArgs[6]%10))[2] != -1)
				{
					int item2afterImage = ((int[])this.lanes[actionArgs[6]/10].elementAt(actionArgs[6]%10))[2];
					// The third value of an entry is an index into roster; the two units swap
					// there, then the slots are regrouped and the cursor follows the moved unit.
					int item1afterImage = ((int[])this.lanes[actionArgs[5]/10].elementAt(actionArgs[5]%10))[2]; 
					Player p = (Player)roster.elementAt(item1afterImage);
					roster.setElementAt(roster.elementAt(item2afterImage), item1afterImage);
					roster.setElementAt(p, item2afterImage);
					this.groupSlots();
					setScreenState(MODE_REPLACE,k);
					this.arrangeSlots(k);
					this.actionArgs[5] = this.actionArgs[6];
				}
			}
		}
		else if(mode2 == MODE_BATTLE_INIT)
		{
			if(input.isRepeated(65536))
			{
				setScreenState(MODE_BATTLE_FINISH,k);
			}
			if(input.isPressed(1048576))
			{
				setScreenState(MODE_BATTLE_FINISH,k);
			}
		}
		//遷移用の画面は一定フレーム後に次の画面へ
		if(mode2 == MODE_SYSTEM || mode2 == MODE_MOVE || mode2 == MODE_PEBBLE
		|| mode2 == MODE_STONE || mode2 == MODE_DECK
		|| mode2 == MODE_BATTLE_NEXT
		|| mode2 == MODE_BATTLE_FINISH
		)
		{
			//ずらす
			this.arrangeSlots(k);
			if(this.animFrame > 8)
			{
				if(mode2 == MODE_SYSTEM)
				{
					setScreenState(MODE_SELECT_ENEMY,k);
				}
				if(mode2 == MODE_MOVE)
				{
					setScreenState(MODE_REPLACE,k);
				}
				if(mode2 == MODE_PEBBLE)
				{
					setScreenState(MODE_MAIN,k);
				}
				if(mode2 == MODE_STONE)
				{
					setScreenState(MODE_MAIN,k);
				}
				if(mode2 == MODE_DECK)
				{
					setScreenState(MODE_MAIN,k);
				}
				if(mode2 == MODE_BATTLE_NEXT)
				{
					setScreenState(MODE_BATTLE_INIT,k);
				}
				if(mode2 == MODE_BATTLE_FINISH)
				{
					setScreenState(MODE_MAIN,k);
				}
			}
		}
		return false;
	}
}
