package app.res2;

/**
 * Fixed resource ids that must stay in step with the built resource table.
 */
public final class DimenIds {
    public static final int dimenMargin = 2131165449;
    public static final int dimenPadding = 2131165452;
    public static final int dimenRadius  = 2131165453;
}
