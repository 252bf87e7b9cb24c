/*
 * Holds the dialog's input text, with "\b" characters replaced by an empty string through
 * StringUtil.replace.
 */
package ralrarex.android.dialog;

import ralrarex.android.util.StringUtil;

public final class InputItem extends DialogItem {
	public String text;
	private int maxLength;
	public InputItem(String title) {
		text = StringUtil.replace(title, "\b", "");
		maxLength = 20;
	}
}
