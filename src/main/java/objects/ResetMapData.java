/*
 * Carries one flag, false until set, telling receivers whether to reset.
 */
package objects;

public class ResetMapData {
    private boolean reset;

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }
}
