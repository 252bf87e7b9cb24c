/*
 * Keeps a stack of Scene objects and runs one step of their life cycle per update call, which the
 * caller repeats. Each step first waits out the lock screen, an inactive app or lost focus. It
 * then either destroys one finished scene or loads one idle scene and returns. Otherwise it
 * executes the top scene, or renders a frame through Canvas2 and its PageFlipper once that scene
 * has executed. push, insertAfter, replace, finish and clear only change states; removal and
 * loading happen in later update calls. currentScene is set around each scene callback so that
 * current() can report it.
 */
package ralrarex.android.scene;

import android.app.KeyguardManager;
import android.content.Context;

import java.io.IOException;
import java.util.Vector;

import ralrarex.android.util.ByteList;
import ralrarex.android.pageflip.Card2;
import ralrarex.android.pageflip.PageFlipper;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.MessageBox;
import ralrarex.android.ui.ViewManager;
import app.data.AppData;

@SuppressWarnings("deprecation")
public class SceneManager implements Runnable {
	/**
	 * Scene stack with the bottom at index 0 and the active scene last; entries are cast to Scene
	 * on read.
	 */
	private ByteList stack = new ByteList();
	private boolean paused = false;
	/**
	 * When set, drawAll draws every live scene instead of only the top one. Stack changes set it,
	 * and each drawAll clears it.
	 */
	private boolean dirty = true;
	/**
	 * Checked once per full update step and reset to false after that step.
	 */
	private boolean skipRender = false;
	/**
	 * Scene drawn in a loop by run until this becomes null; update destroys it when no thread is
	 * set and then drops it.
	 */
	private Scene nextScene;
	private Thread thread;
    /**
     * When non-null, drawn over each rendered frame after the PageFlipper layers.
     */
    private Scene overlayScene;
    /**
     * Makes onFrameEnd call Canvas2.refresh only on the first completed frame.
     */
    private boolean firstFrame = true;
    /**
     * Scene whose callback is running, so that current() can report it; null between callbacks.
     */
    private Scene currentScene;
    /**
     * Set by requestQuit. The next full update step shows a confirmation box and then clears it.
     */
    private boolean quitRequested;
    protected SceneManager() {}
    /**
     * Resets translation and clip so the overlay draws in full-screen coordinates whatever earlier
     * drawing left set. Any exception from the overlay is swallowed so the rest of the frame still
     * draws.
     */
    private void drawOverlay(Color2 g2) {
        g2.translate(0, 0);
        g2.resetClip();
        try {
            overlayScene.draw2(g2);
        } catch (Exception e) {
        }
    }
	/**
	 * Only state 4 counts as dead; idle, loaded, executing and executed scenes are all alive.
	 */
	public static boolean isAlive(Scene s) {
		if (s.state == 4) return false;
		return true;
	}
	public final Scene sceneAt(int idx) {
		Scene s = (Scene) stack.get(idx);
		return s;
	}
	/**
	 * Draws from the bottom up. When dirty, every scene is drawn; otherwise only the last one is,
	 * e.g. with three scenes and dirty false only index 2 draws. Idle (0) and finished (4) scenes
	 * are skipped. An exception ends the loop, and dirty is cleared either way.
	 */
	public final void drawAll(Color2 g2) {
        try {
    		for (int i = 0; i < stack.size(); i++) {
    			Scene s = (Scene) stack.get(i);
    			if (dirty || i == stack.size() - 1) {
    			    try {
    			        currentScene = s;
    	    			if (s.state != 0 && s.state != 4) {
    	    				s.draw2(g2);
    	    			}    			    
    			    } finally {
    			        currentScene = null;
    			    }	    			
    			}
    		}
        } catch (Exception e) {
        }
        dirty = false;
	}
	/**
	 * Finishes the top scene; a later update destroys and removes it.
	 */
	public final boolean pop() {
		return finish(null);
	}
	/**
	 * Marks every other scene finished and puts newScene on top. If newScene was already in the
	 * stack, it is taken out first and appended again with its state kept, and only the title is
	 * refreshed. Otherwise insertAfter appends it as a fresh idle scene and sets its manager.
	 */
	public final boolean replace(Scene newScene) {
		int prev = stack.indexOf(newScene);
		if (prev != -1) {
			stack.remove(prev);
		}
		for (int i = 0; i < stack.size(); i++) {
			((Scene) stack.get(i)).state = 4;
		}
		if (prev == -1) {
			insertAfter(null, newScene);
		} else {
			stack.add(newScene);
            Canvas2 c = Canvas2.getInstance();
            c.setTitle(newScene.title, newScene.subtitle);
		}
        return true;
    }
	/**
	 * Moves or adds newScene just above current. It goes on top instead when current is null,
	 * idle, finished or not in the stack. A scene already present is removed first and keeps its
	 * state; a new one is reset to idle so that update loads it. Example: with [A,B,C],
	 * insertAfter(A,D) gives [A,D,C] and insertAfter(null,D) gives [A,B,C,D].
	 */
	public final boolean insertAfter(Scene current, Scene newScene) {
        int ix = stack.indexOf(newScene);
        if (ix != -1) stack.remove(ix);
        int idx1 = -1;
        if (current != null && current.state != 0 && current.state != 4) {
            idx1 = stack.indexOf(current);
        }
        if (ix == -1) {
            newScene.state = 0;
        }
        if (idx1 != -1) {
            stack.insert(newScene, idx1 + 1);
        } else {
            stack.add(newScene);
        }
        dirty = true;
        Scene scene = (Scene) stack.first();
        Canvas2 c = Canvas2.getInstance();
        if (stack.size() == 1 || scene.state == 4) {
            c.setTitle("", "");
        }
        // The title always ends as the top scene's, which is not newScene when it went below the
        // top: [A,D,C] shows C's title.
        scene = top();
        c.setTitle(scene.title, scene.subtitle);
        // The manager is set last, so finish and switchTo on newScene only reach this manager once
        // it is inserted.
        newScene.manager = this;
        return true;
	}
	/**
	 * Returns false when the step stopped after scene work without rendering (paused poll, a
	 * destroy, a load or an execute). It returns true for an empty stack, waiting, termination, a
	 * confirmed quit or a rendered frame.
	 */
	public final boolean update() throws IOException, InterruptedException {
        Canvas2 c = Canvas2.getInstance();
        IApplication app = IApplication.getInstance();
        if (stack.size() == 0) {
            return true;
        }
        // Termination empties the stack, so later calls return at once.
        if (app.isTerminated()) {
            stack.clear();
            return true;
        }
        ViewManager vm = ViewManager.getInstance();
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // While the lock screen is up or the app is inactive, the view is paused and the step
        // sleeps 100 ms instead of running scenes.
        if (km.inKeyguardRestrictedInputMode() || app.isActive() == false) {
            vm.pause();
            IApplication.sleep(100);
            return true;
        }
        // Without window focus the step also sleeps, but the view is not paused.
        if (app.hasWindowFocus() == false) {
            IApplication.sleep(100);
            return true;
        }
        // Reaching here means the app is active, unlocked and focused, so the view is resumed on
        // every such step.
        vm.resume();
        PageFlipper pf = c.getPageFlipper();
        // After pause(), only the top scene's checkReady is polled, once per step, until it
        // returns true; nothing executes or renders meanwhile.
        if (paused) {
            Scene scene = (Scene) stack.last();
            try {
                currentScene = scene;
                if (scene.checkReady()) {
                    paused = false;
                }                
            } finally {
                currentScene = null;
            }
            return false;
        }
        // Scans from the top down and handles only the first finished scene per call. destroy
        // runs, and the scene is removed only if its state is still 4 afterwards, so a scene can
        // stay by changing its own state. Dirty PageFlipper layers are refreshed and the frame
        // reset before returning false.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Scene s = (Scene) stack.get(i);
            if (s.state == 4) {
                try {
                    currentScene = s;
                    s.destroy();
                    if (s.state == 4) {
                        stack.remove(i);
                    }
                    if (s.needsGc()) {
                        System.gc();
                    }                    
                } finally {
                    currentScene = null;
                }                
                if (pf != null) {
                    Vector cards = pf.getLayers();
                    for (int h = 0; h < cards.size(); h++) {
                        Card2 card = (Card2) cards.elementAt(h);
                        if (card.isDirty()) {
                            card.refresh();
                        }
                    }    
                }
                c.resetFrame();
                return false;
            }
        }
        // Loads one idle scene per call, bottom first. The state becomes loaded (1) only if load
        // returns true and left the state at 0, so a scene whose load returned false and kept
        // state 0 is tried again on the next call.
        for (int i = 0; i < stack.size(); i++) {
            Scene s = (Scene) stack.get(i);
            if (s.state == 0) {
                try {
                    currentScene = s;
                    if (s.load()) {
                        if (s.state == 0) {
                            s.state = 1;
                        }                    
                    }
                    if (s.needsGc()) {
                        System.gc();
                    }                    
                } finally {
                    currentScene = null;
                }
                if (pf != null) {
                    Vector cards = pf.getLayers();
                    for (int h = 0; h < cards.size(); h++) {
                        Card2 card = (Card2) cards.elementAt(h);
                        if (card.isDirty()) {
                            card.refresh();
                        }
                    }    
                }
                c.resetFrame();
                return false;
            }
        }
        if (nextScene != null) {
            // A pending nextScene is destroyed only while no run thread is set, and it is then
            // dropped.
            if (thread == null && nextScene != null) {
                try {
                    nextScene.destroy();
                } catch (Exception e) {
                }
            }
            nextScene = null;
            if (nextScene != null) {
                try {
                    nextScene.load();
                } catch (Exception e) {
                }
            }
        }
        if (app.isTerminated()) {
            stack.clear();
            return true;
        }
        // The quit box is shown from this thread, and update continues once show returns. A result
        // of 4 marks every scene finished through clear; any other result just drops the request.
        if (quitRequested) {
            MessageBox mb = new MessageBox(3, "確認");
            mb.setMessage("ゲームを終了します");
            int result = mb.show();
            quitRequested = false;
            if (result == 4) {
                clear();
                return true;
            }
        }
        if (pf != null) {
            pf.sync();
        }
        if (pf != null) {
            pf.updateLayers();
        }
        if (pf != null) {
            pf.sync();
        }
        long startTime = System.currentTimeMillis();
        // Every scene below the top has its step counter reset, so stepCount counts consecutive
        // executes of the current top scene only.
        for (int i = 0; i < stack.size() - 1; i++) {
            Scene s = (Scene) stack.get(i);
            s.stepCount = 0;
        }
        Scene scene = (Scene) stack.last();
        // A loaded top scene starts executing: onEnter runs on each change from state 1 to 2.
        if (scene.state == 1) {
            onEnter();
            scene.state = 2;
        }
        // Each step runs execute once and returns false without rendering. The state becomes 3
        // only if execute returns true and left the state at 2, so a scene that called finish
        // during execute stays at 4.
        if (scene.state == 2) {
            try {
                currentScene = scene;
                if (scene.execute() && scene.state == 2) {
                    scene.state = 3;
                }
            } finally {
                currentScene = null;
            }            
            scene.stepCount++;
            return false;
        }
        // Reached when the top scene did not execute this step, normally because it is at state 3;
        // this step renders a frame.
        AppData.getInstance().stats.executeTime = System.currentTimeMillis() - startTime;
        onFrameEnd();
        if (pf != null) {
            pf.sync();
        }
        if (pf != null) {
            pf.recycleLayers();
        }
        // When rendering, the PageFlipper layers, the overlay scene, the flipper overlays and the
        // borders are drawn in that order.
        if (skipRender == false) {
            if (pf != null) {
                pf.prepareFrame();
            }
            // If beginFrame returns null, the frame is skipped but the state and flags still
            // advance.
            Color2 g = c.beginFrame();
            if (g != null) {
                if (pf != null) {
                    pf.renderWithTiming(g);
                }
                if (pf != null) {
                    pf.drawLayers(g);
                }
                if (overlayScene != null) {
                    drawOverlay(g);
                }
                if (pf != null) {
                    pf.drawOverlays(g);
                }
                if (pf != null) {
                    pf.drawBorders(g);
                }
                c.endFrame();
            }
        }
        // After this step the top scene drops back to loaded (1). The next update therefore runs
        // onEnter and execute again, so execute and rendering alternate: execute, render, execute,
        // render.
        scene = (Scene) stack.last();
        if (scene.state != 0 && scene.state != 4) {
            scene.state = 1;
        }
        skipRender = false;
        if (app.isTerminated()) {
            stack.clear();
        }
        if (pf != null) {
            pf.sync();
        }
        return true;
    }
	/**
	 * Appends the scene as a fresh idle scene on top, or moves an existing one to the top with its
	 * state kept.
	 */
	public final boolean push(Scene scene) {
		return insertAfter(null, scene);
	}
    /**
     * Makes update poll only the top scene's checkReady until it returns true.
     */
    public void pause() {
        paused = true;
    }
	/**
	 * Marks a scene finished (the top scene when null is passed); destroy and removal happen in a
	 * later update. With more than one scene, the highest scene still alive gets the title, and if
	 * it was at state 3 it returns to 1 so it executes again. Example: [A(3),B], finish(B) shows
	 * A's title and sets A to 1.
	 */
	public final boolean finish(Scene scene) {
	    if (stack.size() == 0) return true;
		if (scene == null) {
			scene = (Scene) stack.last();
		}
		scene.state = 4;
		dirty = true;
		if (stack.size() > 1) {			
		    Canvas2 c = Canvas2.getInstance();
			for (int i = stack.size() - 1; i >= 0; i--) {
				Scene s = (Scene) stack.get(i);
				if (s.state != 4) {
				    c.setTitle(s.title, s.subtitle);
					if (s.state == 3) {
						s.state = 1;
					}
					break;
				}
			}
		}
		return true;
	}
	/**
	 * Forces the next drawAll to draw every live scene.
	 */
	public final void markDirty() {
		dirty = true;
	}
	/**
	 * Hook run each time the top scene moves from loaded to executing.
	 */
	protected void onEnter() {
	}
	/**
	 * Called before rendering on steps where the top scene did not execute. It calls
	 * Canvas2.refresh only the first time, then advances Canvas2 to the next frame.
	 */
	protected void onFrameEnd() {
        Canvas2 c = Canvas2.getInstance();
	    if (firstFrame) {
            c.refresh();
        }
        firstFrame = false;
        c.nextFrame();
	}
	public final int size() {
		return stack.size();
	}
	/**
	 * Null on an empty stack.
	 */
	public final Scene top() {
		if (stack.size() == 0) return null;
		return (Scene) stack.last();
	}
	/**
	 * Marks every scene finished; update then destroys and removes them one per call.
	 */
	public final boolean clear() {
		for (int i = 0; i < stack.size(); i++) {
			((Scene) stack.get(i)).state = 4;
		}
		return true;
	}
	/**
	 * Inside a scene callback this is that scene; otherwise it is the top scene, or null when the
	 * stack is empty.
	 */
	public final Scene current() {
		if (currentScene == null) return top();
		return currentScene;
	}
	public final void requestQuit() {
	    quitRequested = true;
	}
	public final boolean isQuitRequested() {
	    return quitRequested;
	}
	/**
	 * True while the app is inactive or without window focus, the states in which update waits.
	 */
	public final boolean isInterrupted() {
	    IApplication app = IApplication.getInstance();
	    return !app.isActive() || !app.hasWindowFocus();
	}
    /**
     * Draws nextScene and the overlay about every 50 ms until nextScene becomes null, swallowing
     * exceptions. The scene is captured at the start so that it is destroyed after the loop even
     * though nextScene is null by then. thread is cleared last.
     */
    @Override
    public void run() {
        Scene s = nextScene;
        while (nextScene != null) {
            try {
                Canvas2 c = Canvas2.getInstance();
                Color2 g2 = c.beginFrame();
                nextScene.draw2(g2);
                if (overlayScene != null) {
                    drawOverlay(g2);
                }
                c.endFrame();
                Thread.sleep(50);
            } catch (Exception e) {
                
            }
        }
        if (s != null) {
            try {
                s.destroy();
            } catch (Exception e) {
            }
        }
        thread = null;
    }	
}
