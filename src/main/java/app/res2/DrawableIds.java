/*
 * Unlike the other id holders, these are int literals rather than R references, so no build step
 * checks them.
 */
package app.res2;

/**
 * Fixed resource ids that must stay in step with the built resource table.
 */
public final class DrawableIds {
    public static final int numberBackground = 2131165449;
    public static final int audioPlaying = 2131165452;
    public static final int audioNormal  = 2131165453;
}
