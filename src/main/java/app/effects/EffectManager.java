/*
 * Keeps one shared, lazily created list of Particle effects. Callers add to it with addItem, and
 * removeBySprite drops every particle tied to a given sprite.
 */
package app.effects;

import java.util.Vector;
import ralrarex.android.pageflip.Card2;

public final class EffectManager {
    public Vector items = new Vector();

    private static EffectManager instance;

    public final void addItem(Particle sp) {
        items.add(sp);
    }

    public static EffectManager getInstance() {
        EffectManager manager;
        if (instance != null) {
            manager = instance;
        } else {
            manager = new EffectManager();
            instance = manager;
        }
        return manager;
    }

    private EffectManager() {
    }

    public final void removeBySprite(Card2 gc) {
        // Walks backwards so that removing an element does not shift the next unchecked one under
        // the current index.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (((Particle) items.elementAt(i)).sprite == gc) {
                items.removeElementAt(i);
            }
        }
    }
}
