/*
 * Animation style resource ids, used as enter animations by the two popup windows.
 */
package app.res2;

/** @noinspection ALL*/
public final class AnimIds  {
    public static final int animBottomIn = 2131821348;
    public static final int animTopIn = 2131821367;
}
