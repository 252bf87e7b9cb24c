package ralrarex.android.dialog;

import ralrarex.android.util.ArrayUtil;

/**
 * The first button passed to setItem becomes positive and the second negative.
 */
public final class ButtonItem extends DialogItem {
	public ButtonItem(String label) {
		this.label = ArrayUtil.normalize(label);
		this.label = ArrayUtil.convert(label);
	}
	public String label;
}
