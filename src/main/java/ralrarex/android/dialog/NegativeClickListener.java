/*
 * Runs when the negative button is clicked: it copies the edit box text into the controller's
 * input item and stores the negative button with code 1 as the result, which DialogController.show
 * then delivers.
 */
package ralrarex.android.dialog;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	NegativeClickListener(DialogShower parent) {
		dialog = parent;
	}
	private DialogShower dialog;
	@Override
	public final void onClick(DialogInterface dialog2, int whichButton) {
		((DialogController) dialog.controller).input.text = ((DialogController) dialog.controller).editText
				.getText().toString();
		((DialogController) dialog.controller).result = (new Object[] {
				((DialogController) dialog.controller).negativeButton,
				Integer.valueOf(whichButton = 1) });
	}
}
