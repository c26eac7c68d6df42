/*
 * Stand-in for the android-rate library's button callback (the served releases lack the static
 * API the app calls).
 */
package hotchemi.android.rate;

public interface OnClickButtonListener {

	void onClickButton(int which);
}
