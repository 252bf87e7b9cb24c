/*
 * Base for a stacked unit of app flow that SceneManager loads, executes, draws and destroys by
 * reading and writing state. SceneManager sets manager when it inserts the scene. Until then,
 * finish, switchTo and setStatus leave the manager untouched. Subclasses implement the life-cycle
 * hooks and may override the input and hide defaults.
 */
package ralrarex.android.scene;

import java.io.IOException;

import ralrarex.android.pageflip.Move;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;

public abstract class Scene implements Move {
	protected SceneManager manager;
	public Scene(int renderDepth) {
		depth = renderDepth;
	}
	protected int stepCount;
	public int depth;
	public String title = "";
	public String subtitle = "";
	// 0 idle, 1 loaded, 2 executing, 3 executed, 4 finished
	protected int state;
	public abstract boolean load();
	public abstract boolean checkReady();
	public abstract void draw2(Color2 g);
	public abstract boolean execute() throws IOException, InterruptedException;
	public abstract boolean destroy();
	public final boolean finish() {
		if (manager != null) manager.finish(this);
		return true;
	}
	public final boolean switchTo(Scene s) {
		if (manager != null) manager.insertAfter(this, s);
		return true;
	}
	public boolean needsGc() {
		return true;
	}
	public void onPointer(int x, int y) {
	}
	public int handleKey(int keyCode, int action) {
		return 0;
	}
	public int resolveAction(int kind, int targetId) {
		return 0;
	}
	public boolean hide() {
		return true;
	}
	public final void setStatus(String title2, String subtitle2) {
		if (manager == null) return;
		// Finished scenes (state 4) are skipped, so a scene being torn down cannot overwrite the
		// title shown for the new top scene.
		if (!SceneManager.isAlive(this)) return;
		title = title2;
		subtitle = subtitle2;
		Canvas2.getInstance().setTitle(title, subtitle);
	}
}
