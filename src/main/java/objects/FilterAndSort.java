/*
 * Carries two independent flags, both false until set, marking whether only the distance toggle or
 * only sorting applies.
 */
package objects;

public class FilterAndSort {
    private boolean kmToggleOnly, sortOnly;

    public boolean isKmToggleOnly() {
        return kmToggleOnly;
    }

    public void setKmToggleOnly(boolean kmToggleOnly) {
        this.kmToggleOnly = kmToggleOnly;
    }

    public boolean isSortOnly() {
        return sortOnly;
    }

    public void setSortOnly(boolean sortOnly) {
        this.sortOnly = sortOnly;
    }
}
