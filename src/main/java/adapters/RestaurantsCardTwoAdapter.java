/*
 * Shares all of RestaurantsAdapter's binding and only swaps the row layout for
 * card_two_restaurant, which needs the same ids and a CardView root.
 */
package adapters;

import android.app.Activity;

import com.obbemex.finddining.R;

import java.util.List;

import objects.places.Result;

public class RestaurantsCardTwoAdapter extends RestaurantsAdapter {

    public RestaurantsCardTwoAdapter(Activity activity, List<Result> restaurantList) {
        super(activity, restaurantList);
    }

    @Override
    protected int layoutToUse() {
        return R.layout.card_two_restaurant;
    }
}
