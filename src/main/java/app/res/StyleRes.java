package app.res;

/**
 * 主题类资源
 */
public final class StyleRes {
    /**
     * A single integer constant named for the app's theme style.
     */
    public static final int appTheme = 2131951618;
}
