/*
 * Handles the volume up and down keys while the dialog is open. On key release it calls
 * ViewManager.updateVolume and returns true to consume the event. Key presses and all other keys
 * return false, so the dialog handles them as usual.
 */
package ralrarex.android.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import ralrarex.android.ui.ViewManager;

final class VolumeKeyListener implements DialogInterface.OnKeyListener {
	VolumeKeyListener(DialogShower parent) {
		dialog = parent;
	}
	private DialogShower dialog;
	@Override
	public final boolean onKey(DialogInterface dialog2, int keyCode,
			KeyEvent event) {
		if (KeyEvent.ACTION_UP == event.getAction()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				ViewManager instance = ViewManager.getInstance();
				final ViewManager vm = instance;
				vm.updateVolume();
				return true;
			}
		}
		return false;
	}
}
