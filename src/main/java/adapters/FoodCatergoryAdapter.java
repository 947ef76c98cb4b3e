/*
 * Builds the ordered list of food-category cards for a RecyclerView and ties each card to its
 * stored favorite flag and usage weight. The constructor picks a country set from the saved
 * location bounds, ranks it by stored weight with a little random jitter, then spreads shuffled
 * fast-food categories through the list. Binding shows each card's star; tapping the star flips
 * and stores the favorite, and tapping a card calls addFoodWeight before posting the category on
 * the application bus. The order is set only in the constructor, so stored changes appear only in
 * an adapter built later.
 */
package adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.finddining.InspirationFoodCategory;
import com.obbemex.finddining.MainApplication;
import com.obbemex.finddining.R;

import database.InspireFoodCategoryDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import misc.GenUtil;

public class FoodCatergoryAdapter extends RecyclerView.Adapter<FoodCatergoryAdapter.FoodCategoryViewHolder> {

    private Context mContext;
    /**
     * Database rows, indexed by id in foodMap so each category can look up its stored favorite
     * flag and weight.
     */
    private List<InspireFoodCategoryDB.Food> foods;
    /**
     * Display order read by getItemCount and onBindViewHolder, built once in the constructor.
     */
    private List<InspirationFoodCategory.CountryInfluence> inspirationFoodCategoryList;
    Map<String, InspireFoodCategoryDB.Food> foodMap;
    /**
     * Gap between fast-food categories placed among the country categories.
     */
    private final int FIXED_ADS_POS = 6;
    /**
     * Taken off a favorite's weight; far above any usage count.
     */
    private final int FAVORITE_WEIGHT = Integer.MAX_VALUE / 2;
    private InspireFoodCategoryDB inspireFoodCategoryDB;

    public class FoodCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        private ImageView favorite;

        public FoodCategoryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.text);
            favorite = (ImageView) itemView.findViewById(R.id.favorite);
        }
    }

    /**
     * constructor - initialize food catergory inspiration
     * @param context context of display
     * @param inspireFoodCategoryDB food inspiration database
     */
    public FoodCatergoryAdapter(Context context, InspireFoodCategoryDB inspireFoodCategoryDB) {
        this.mContext = context;
        // Saved bounds take precedence over the default from GenUtil; the sixth comma-separated
        // field picks the country set.
        SharedPreferences settings = context.getSharedPreferences("user_filter_preference", Context.MODE_PRIVATE);
        String userCountryBound = settings.getString("user_country_bounds", GenUtil.getCountryBounds(context));
        String[] bounds = userCountryBound.split(",");
        foods = inspireFoodCategoryDB.getFoods();
        foodMap = new HashMap<String, InspireFoodCategoryDB.Food>();
        for (InspireFoodCategoryDB.Food f : foods) {
            foodMap.put(f.getId(), f);
        }
        inspirationFoodCategoryList = new ArrayList<>();
        try {
            // Both sides are upper-cased, so the match ignores case.
            if (bounds[5].toUpperCase().equals(InspirationFoodCategory.Locale.SINGAPORE.getCode().toUpperCase())) {
                inspirationFoodCategoryList.addAll(Arrays.asList(InspirationFoodCategory.SingaporeInfluence.values()));
            } else {
                inspirationFoodCategoryList.addAll(Arrays.asList(InspirationFoodCategory.UnitedStatesInfluence.values()));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            inspirationFoodCategoryList.addAll(Arrays.asList(InspirationFoodCategory.UnitedStatesInfluence.values()));

        }

        if (foods != null) {
            for (InspirationFoodCategory.CountryInfluence inspirationFoodCategory : inspirationFoodCategoryList) {
                // Jitter from 0 to 6, so lightly used categories trade places between adapter
                // builds.
                int additionalWeight = new Random().nextInt(7);
                if (foodMap.get(inspirationFoodCategory.getID()) != null) {
                    inspirationFoodCategory.setFavorite(foodMap.get(inspirationFoodCategory.getID()).isFavorite());
                    // The stored weight is negated so more use sorts earlier: stored 3 with jitter
                    // 2 gives -1, ahead of every category with no stored row (0 to 6), while
                    // stored 1 with jitter 5 gives 4 and may land among them.
                    inspirationFoodCategory.setWeight(foodMap.get(inspirationFoodCategory.getID()).getWeight() * -1 + additionalWeight);
                    if (inspirationFoodCategory.isFavorite()) {
                        // A favorite takes the same value less FAVORITE_WEIGHT, so it sorts before
                        // every other category and favorites keep the more-used-first order.
                        inspirationFoodCategory.setWeight(foodMap.get(inspirationFoodCategory.getID()).getWeight() * -1 + additionalWeight - FAVORITE_WEIGHT);
                    }
                } else {
                    // A category with no stored row gets only the jitter.
                    inspirationFoodCategory.setWeight(additionalWeight);
                }
            }
            // Shuffling first lets the stable Collections.sort leave equal weights in random
            // order.
            Collections.shuffle(inspirationFoodCategoryList, new Random());
            Collections.sort(inspirationFoodCategoryList, new SortByWeight());

            List<InspirationFoodCategory.FastFoodInfluence> fastFoodList = Arrays.asList(InspirationFoodCategory.FastFoodInfluence.values());
            Collections.shuffle(fastFoodList, new Random());
            int inspirationFoodCategorySize = inspirationFoodCategoryList.size();
            // A non-favorite goes at (i + 1) * FIXED_ADS_POS plus the number already inserted:
            // with 20 country categories, the first goes to index 6 and the second to 12 + 1 = 13;
            // once that index is not before the last element it is appended.
            for (int i = 0; i < fastFoodList.size(); i++) {
                InspirationFoodCategory.FastFoodInfluence fastFood = fastFoodList.get(i);
                if (foodMap.get(fastFood.getID()) != null) {
                    fastFood.setFavorite(foodMap.get(fastFood.getID()).isFavorite());
                }
                // A favorite fast-food category goes to the very top, ahead of the favorite
                // country categories, and still counts toward the insertion offset.
                if (fastFood.isFavorite()) {
                    inspirationFoodCategoryList.add(0, fastFood);
                } else if (inspirationFoodCategoryList.size()-1 >
                        (i + 1) * FIXED_ADS_POS +
                                (inspirationFoodCategoryList.size() - inspirationFoodCategorySize)) {
                    inspirationFoodCategoryList.add((i + 1) * FIXED_ADS_POS +
                            (inspirationFoodCategoryList.size() - inspirationFoodCategorySize), fastFood);
                } else {
                    inspirationFoodCategoryList.add(fastFood);
                }
            }
        }
        this.inspireFoodCategoryDB = inspireFoodCategoryDB;
    }

    @Override
    public FoodCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_food_category,
                parent, false);
        return new FoodCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FoodCategoryViewHolder holder, int position) {
        final InspirationFoodCategory.CountryInfluence foodInfluenceByCountry = inspirationFoodCategoryList.get(position);
        holder.image.setImageDrawable(
                ContextCompat.getDrawable(mContext, foodInfluenceByCountry.getImageResource()));
        holder.title.setText(mContext.getResources().getString(foodInfluenceByCountry.getResNameID()));

        // Each branch sets one icon, so a recycled holder does not keep the previous row's star.
        if (foodInfluenceByCountry.isFavorite() &&
                holder.favorite.getDrawable() != ContextCompat.getDrawable(mContext, R.drawable.ic_star_full_white)) {
            holder.favorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_star_full_white));
        } else if (holder.favorite.getDrawable() != ContextCompat.getDrawable(mContext, R.drawable.ic_star_empty_white)) {
            holder.favorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_star_empty_white));
        }

        // Listeners are replaced on every bind because holders are reused; each one captures the
        // item now at this position.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes on the listed object itself, so a later rebind shows the new
                // star, and it is then written to the database.
                foodInfluenceByCountry.setFavorite(!foodInfluenceByCountry.isFavorite());
                if (foodInfluenceByCountry.isFavorite()) {
                    ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_star_full_white));
                } else {
                    ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_star_empty_white));
                }
                inspireFoodCategoryDB.setFoodFavorite(foodInfluenceByCountry.getID(), foodInfluenceByCountry.isFavorite());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The usage weight is stored before the post; the constructor reads it, so it
                // changes the order only of adapters built afterwards.
                inspireFoodCategoryDB.addFoodWeight(foodInfluenceByCountry.getID());
                MainApplication.getBus().post(foodInfluenceByCountry);
            }
        });
    }



    @Override
    public int getItemCount() {
        return inspirationFoodCategoryList.size();
    }

    /**
     * This class sort the food catergory based on weight
     */
    public static class SortByWeight implements Comparator<InspirationFoodCategory.CountryInfluence> {
        @Override
        public int compare(InspirationFoodCategory.CountryInfluence l, InspirationFoodCategory.CountryInfluence r) {
            // Ascending order: the lowest weight comes first, so favorites (most negative) lead,
            // then the most used categories, then the rest.
            return l.getWeight() > r.getWeight() ? 1 : (l.getWeight() == r.getWeight() ? 0 : -1);
        }
    }
}
