package objects.place_details;

/**
 * Gson model of one opening period: when the place opens and when it closes again.
 */
public class Period {
    /**
     * Either of the two is null when the answer lacks it.
     */
    private DayTime open;
    private DayTime close;

    public DayTime getOpen() {
        return open;
    }

    public DayTime getClose() {
        return close;
    }

    /**
     * A point in the week: the day (0 is Sunday to 6 Saturday) and the time as "HHMM", e.g. "0930".
     */
    public static class DayTime {
        private int day;
        /**
         * Kept as text so the leading zero in "0930" survives. Parse it before doing arithmetic.
         */
        private String time;

        public int getDay() {
            return day;
        }

        public String getTime() {
            return time;
        }
    }
}
