/*
 * Mouse button codes numbered 1 left, 2 middle, 3 right.
 */
package brabevo.utils;

/* マウス関係の簡易クラス 
 * */
public class Mouse {
	public static final int LEFT_CLICK = 1;
	public static final int MIDDLE_CLICK = 2;
	public static final int RIGHT_CLICK = 3;
}
