/*
 * Runs on the application handler to build and show an AlertDialog from the controller's items. It
 * creates an EditText seeded with the input text, then sets the title and the positive and
 * negative buttons, and attaches the cancel and key listeners. Each listener keeps this shower to
 * reach the controller. The title, input and both buttons must be set on the controller
 * beforehand, because run dereferences each of them.
 */
package ralrarex.android.dialog;

import android.app.AlertDialog;
import android.widget.EditText;

import ralrarex.android.ui.IApplication;

final class DialogShower implements Runnable {
	final DialogController controller;
	DialogShower(DialogController controller) {
		this.controller = controller;
	}
	@Override
	public final void run() {
	    IApplication activity = IApplication.getInstance();
		((DialogController) controller).editText = new EditText(activity);
		((DialogController) controller).editText.setText(((DialogController) controller).input.text);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(((DialogController) controller).title.title);
		builder.setView(((DialogController) controller).editText);
		builder.setPositiveButton(
				((DialogController) controller).positiveButton.label,
				new PositiveClickListener(this));
		builder.setNegativeButton(
				((DialogController) controller).negativeButton.label,
				new NegativeClickListener(this));
		builder.setOnCancelListener(new CancelListener(this));
		builder.setOnKeyListener(new VolumeKeyListener(this));
		builder.show();
	}
}
