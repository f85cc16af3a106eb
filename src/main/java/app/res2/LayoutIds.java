/*
 * A layout resource id kept as a plain int constant.
 */
package app.res2;

/** @noinspection ALL*/
public final class LayoutIds {
    public static final int layoutPicker = 2131558513;
}
