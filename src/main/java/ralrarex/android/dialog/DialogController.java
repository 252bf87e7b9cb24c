/*
 * Collects the title, input and button items for a text-entry dialog, posts a DialogShower to the
 * application handler, and reports the user's choice through onResult. show works in two stages.
 * The first call posts the dialog once, and further calls do nothing while no result is set. After
 * a listener stores the result, the next call passes it to onResult and clears it, so the
 * controller can be shown again.
 */
package ralrarex.android.dialog;

import android.widget.EditText;

import ralrarex.android.ui.IApplication;

public abstract class DialogController {
	ButtonItem negativeButton;
	ButtonItem positiveButton;
	public abstract void onResult(DialogItem result, int result2);
	DialogTitle title;
	EditText editText;
	private boolean posted;
	public final void setItem(DialogItem item) {
		if (item instanceof DialogTitle) {
			title = (DialogTitle) item;
		}
		if (item instanceof InputItem) {
			input = (InputItem) item;
		}
		if (item instanceof ButtonItem) {
			// The first ButtonItem becomes the positive button, and any later one overwrites the
			// negative button.
			if (positiveButton == null) {
				positiveButton = (ButtonItem) item;
			} else {
				negativeButton = (ButtonItem) item;
			}
		}
	}
	InputItem input;
	/**
	 * Written by the dialog listeners and polled by show; volatile so that a write from another
	 * thread is seen.
	 */
	volatile Object[] result;
	public final void show() {
		if (result != null) {
			onResult((DialogItem) result[0], ((Integer) result[1]).intValue());
			result = null;
			posted = false;
		}
		else if (!posted) {
			posted = true;
		    IApplication app = IApplication.getInstance();
		    app.getHandler().post(new DialogShower(this));
		}
	}
}
