/*
 * Common base type for the title, input and button items passed to DialogController.setItem.
 */
package ralrarex.android.dialog;

public class DialogItem {
}
