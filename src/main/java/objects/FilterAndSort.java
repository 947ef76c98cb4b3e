package objects;

/**
 * Both flags default to false.
 */
public class FilterAndSort {
    private boolean KmToggleOnly, sortOnly;

    public boolean isKmToggleOnly() {
        return KmToggleOnly;
    }

    public void setKmToggleOnly(boolean kmToggleOnly) {
        KmToggleOnly = kmToggleOnly;
    }

    public boolean isSortOnly() {
        return sortOnly;
    }

    public void setSortOnly(boolean sortOnly) {
        this.sortOnly = sortOnly;
    }
}
