package objects;

/**
 * Event for a cuisine picked in the toolbar dropdown: its label and its position in the cuisine
 * list (0 is the nearby search).
 */
public class CuisineSearch {
    /**
     * Both fields stay null and 0 until set, and position 0 then reads as the nearby search.
     */
    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
