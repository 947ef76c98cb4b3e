package com.obbemex.finddining;

import java.util.Comparator;

import misc.GenUtil;

import objects.places.Result;

public class RestaurantSorting {


    /**
     * Lowest price level first. Equal price levels compare as 0.
     */
    public static class SortByPriceLow implements Comparator<Result> {
        @Override
        public int compare(Result t1, Result t2) {
            return t1.getPriceLevel() > t2.getPriceLevel() ? 1 : (t1.getPriceLevel() < t2.getPriceLevel() ? -1 : 0);
        }
    }


    /**
     * Highest price level first. Equal price levels compare as 0.
     */
    public static class SortByPriceHigh implements Comparator<Result> {
        @Override
        public int compare(Result t1, Result t2) {
            return t1.getPriceLevel() > t2.getPriceLevel() ? -1 : (t1.getPriceLevel() < t2.getPriceLevel() ? 1 : 0);
        }
    }


    /**
     * Nearest to the current location first. The distance is recomputed on every comparison.
     */
    public static class SortByDistance implements Comparator<Result> {
        @Override
        public int compare(Result t1, Result t2) {
            return GenUtil.distanceCurrentLocationFloat(t1) > GenUtil.distanceCurrentLocationFloat(t2) ? 1 : (GenUtil.distanceCurrentLocationFloat(t1) == GenUtil.distanceCurrentLocationFloat(t2) ? 0 : -1);
        }
    }


    /**
     * Higher rating first. Equal ratings compare as 0.
     */
    public static class SortByRating implements Comparator<Result> {
        @Override
        public int compare(Result t1, Result t2) {
            return t1.getRating() > t2.getRating() ? -1 : (t1.getRating() < t2.getRating() ? 1 : 0);
        }
    }


    /**
     * Compares the whole names, by char code, so upper and lower case letters sort apart.
     */
    public static class SortAlphabetically implements Comparator<Result> {
        @Override
        public int compare(Result t1, Result t2) {
            return t1.getName().compareTo(t2.getName());
        }
    }
}
