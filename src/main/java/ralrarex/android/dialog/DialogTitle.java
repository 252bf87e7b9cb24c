/*
 * Holds a dialog title, which is empty by default or passed through ArrayUtil.localize.
 */
package ralrarex.android.dialog;

import ralrarex.android.util.ArrayUtil;

public final class DialogTitle extends DialogItem {
	public String title;
	public DialogTitle() {
		title = "";
	}
	public DialogTitle(String title) {
		this.title = ArrayUtil.localize(title);
	}
}
