/*
 * Shares all of RestaurantsAdapter's binding and only swaps the row layout for card_restaurant,
 * which must hold the same view ids.
 */
package adapters;

import android.app.Activity;

import com.obbemex.finddining.R;

import java.util.List;

import objects.places.Result;

public class RestaurantsCardAdapter extends RestaurantsAdapter {

    public RestaurantsCardAdapter(Activity activity, List<Result> restaurantList) {
        super(activity,restaurantList);
    }

    @Override
    protected int layoutToUse() {
        return R.layout.card_restaurant;
    }
}
