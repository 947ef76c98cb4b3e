/*
 * Keeps process-wide static state with no instance needed: a counter that callers raise by one or
 * reset to zero, and a flag for the main dining screen.
 */
package objects;

public class AdsHandler {
    private static int countDown;
    private static boolean isMainFindDiningScreen;

    public static int getCountDown() {
        return countDown;
    }

    public static void addCountDown() {
        // Reads through the getter and adds one, with no upper bound checked.
        countDown = getCountDown() + 1;
    }

    public static void resetCountDown() {
        countDown = 0;
    }

    public static boolean isMainFindDiningScreen() {
        return isMainFindDiningScreen;
    }

    public static void setBackIsMainFindDiningScreen(boolean setBackIsMainFindDiningScreen) {
        isMainFindDiningScreen = setBackIsMainFindDiningScreen;
    }
}
