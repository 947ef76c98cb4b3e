package misc;

import com.obbemex.finddining.R;

import java.util.HashMap;

/**
 * Singleton that maps the place types the app searches for to a drawable, for places without a
 * chain logo. Callers should go through getInstance().
 */
public class TypeLogoPicker {

    /**
     * Built when the class loads, so getInstance() needs no locking.
     */
    private static TypeLogoPicker typeLogoPicker = new TypeLogoPicker();
    private final HashMap<String, Integer> typeLogosMap;

    private TypeLogoPicker() {
        typeLogosMap = new HashMap<>();
        // Keys are Places type strings and must match exactly, case included. Several types share
        // one drawable, e.g. restaurant and food.
        typeLogosMap.put("restaurant", R.drawable.ic_type_restaurant);
        typeLogosMap.put("food", R.drawable.ic_type_restaurant);
        typeLogosMap.put("cafe", R.drawable.ic_coffee);
        typeLogosMap.put("bar", R.drawable.ic_beer);
        typeLogosMap.put("night_club", R.drawable.ic_cocktails);
        typeLogosMap.put("bakery", R.drawable.ic_cakes);
        typeLogosMap.put("meal_takeaway", R.drawable.ic_burgers);
        typeLogosMap.put("convenience_store", R.drawable.ic_hotdogs);
        typeLogosMap.put("grocery_or_supermarket", R.drawable.ic_salad);
    }

    public static TypeLogoPicker getInstance() {
        return typeLogoPicker;
    }

    /**
     * The drawable for a Places type such as "cafe"; ic_loading_two for a type without one.
     */
    public int getLogoByType(String type) {
        Integer logo = typeLogosMap.get(type);
        // A null or unknown type also gets the fallback, since HashMap allows null lookups.
        return logo != null ? logo : R.drawable.ic_loading_two;
    }
}
