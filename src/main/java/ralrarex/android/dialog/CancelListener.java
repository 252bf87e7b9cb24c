/*
 * Runs when the dialog is cancelled: it copies the edit box text back into the controller's input
 * item and stores the negative button with code 1 as the result, which a later
 * DialogController.show call delivers.
 */
package ralrarex.android.dialog;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	private DialogShower dialog;
	@Override
	public final void onCancel(DialogInterface dialog2) {
		((DialogController) dialog.controller).input.text = ((DialogController) dialog.controller).editText
				.getText().toString();
		((DialogController) dialog.controller).result = (new Object[] {
				((DialogController) dialog.controller).negativeButton,
				Integer.valueOf(1) });
	}

	CancelListener(DialogShower parent) {
		dialog = parent;
	}
}
