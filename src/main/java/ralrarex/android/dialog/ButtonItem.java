/*
 * Holds a button label, passed through ArrayUtil.localize, that DialogController assigns to its
 * positive or negative slot.
 */
package ralrarex.android.dialog;

import ralrarex.android.util.ArrayUtil;

public final class ButtonItem extends DialogItem {
	public ButtonItem(String label) {
		this.label = ArrayUtil.localize(label);
		this.label = ArrayUtil.localize(label);
	}
	public String label;
}
