package androidx.lifecycle.z;

/**
 * Set once in the static block; final, so never reassigned afterwards.
 */
public final class a {
    // Generated resource id
    public static final int a;

    static {
        a = 2131297077;
    }
}
