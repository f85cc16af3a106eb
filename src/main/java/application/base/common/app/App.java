/*
 * Holds one static BaseApplication reference, set by init and read by getContext, null before
 * init.
 */
package application.base.common.app;

public class App {

    private static BaseApplication instance;

    public static BaseApplication getContext() {
        return instance;
    }

    public static void init(BaseApplication instance) {
        App.instance = instance;
    }
}
