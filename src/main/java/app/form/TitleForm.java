package app.form;

import java.io.IOException;

import ralrarex.android.http.ResourceStore;
import ralrarex.android.ui.Color2;

/**
 * The title (AppData.extraForm): opens the title menu (ClubScreen mode 22) and acts on its choice
 * when it is back on top: 0 continue, 1 new team (mode 71), 2 delete the save.
 */
public final class TitleForm extends BaseForm
{
	private ClubScreen child;

	public TitleForm()
	{
		super(6);
	}

	@Override
	public boolean execute() throws IOException, InterruptedException
	{
		super.execute();
		ClubScreen last = this.child;
		this.child = new ClubScreen(22, (byte) 0);
		if (last != null && last.mode == 22)
		{
			// Continue needs a saved game (slot summary not -1); without one the menu shows again.
			if (last.choice == 0 && this.game.gameData.values[6] != -1)
			{
				this.game.loadGame();
				return this.menu.replace(this.game.homeForm);
			}
			else if (last.choice == 1)
			{
				this.child = new ClubScreen(71, (byte) 0);
			}
			else if (last.choice == 2)
			{
				ResourceStore.open(0).set(1, new byte[0]);
				this.game.gameData.values[6] = -1;
				this.game.gameData.texts[2] = "";
				this.game.gameData.texts[4] = "";
				this.game.save();
			}
		}
		return pushScreen(this.child);
	}

	@Override
	public void draw2(Color2 g)
	{
		super.draw2(g);
		g.setColor(0xFF204080);
		g.fillRect(0, 0, 240, 240);
	}
}
