/*
 * Binds a list of places into RecyclerView rows that show name, rating, address, distance, opening
 * state and an image with an optional logo. layoutToUse picks the row layout, so subclasses change
 * only the layout and share all the binding. onCreateViewHolder captures the context and the
 * host's FragmentViewSwap, which onBindViewHolder uses for colors, strings and the row tap; the
 * tap posts the place as a sticky bus event and swaps in RestaurantDetails. The image is a local
 * logo plus a static map, the place's first photo, or a static map with a type logo when there is
 * no photo or it fails.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbemex.finddining.MainApplication;
import com.obbemex.finddining.R;
import com.obbemex.finddining.RestaurantDetails;
import com.obbemex.finddining.RestaurantLogoPicker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import interfaces.FragmentViewSwap;

import java.util.List;

import misc.Constants;
import misc.GenUtil;
import misc.TypeLogoPicker;

import objects.UserLocationData;
import objects.places.Result;

public class RestaurantsAdapter extends RecyclerView.Adapter<RestaurantsAdapter.RestaurantViewHolder>{

    private List<Result> restaurantList;
    private FragmentViewSwap mSwapView;
    private Context mContext;
    private Activity activity;

    /**
     * Wraps one row: the root view of each layout from layoutToUse must be a CardView holding
     * every id looked up here, or the cast fails or a field is left null.
     */
    public static class RestaurantViewHolder extends RecyclerView.ViewHolder {

        private CardView container;
        private TextView name;
        private TextView address;
        private TextView distance;
        private TextView operation;
        private RatingBar ratings;
        private ImageView image;
        private ImageView logo;

        public RestaurantViewHolder(View v) {
            super(v);
            container = (CardView) v;
            name = (TextView) v.findViewById(R.id.name);
            address = (TextView) v.findViewById(R.id.address);
            distance = (TextView) v.findViewById(R.id.distance);
            operation = (TextView) v.findViewById(R.id.operation);
            ratings = (RatingBar) v.findViewById(R.id.ratings);
            image = (ImageView) v.findViewById(R.id.image);
            logo = (ImageView) v.findViewById(R.id.logo);
        }
    }

    /**
     * Called for every new view holder; subclasses override it to use a card layout.
     */
    protected int layoutToUse(){
        return R.layout.list_restaurant;
    }

    public RestaurantsAdapter(Activity activity , List<Result> restaurantList) {
        this.activity = activity;
        this.restaurantList = restaurantList;
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // mSwapView and mContext are set here rather than in the constructor, so they stay null
        // until the first holder is created; RecyclerView creates a holder before binding it, and
        // the activity must implement FragmentViewSwap.
        mSwapView = (FragmentViewSwap) activity;

        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(mContext).inflate(layoutToUse(), viewGroup, false);
        return new RestaurantViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RestaurantViewHolder restaurantViewHolder, int i) {

        final Result restaurant = restaurantList.get(i);
        restaurantViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainApplication.getBus().postSticky(restaurant);
                mSwapView.ChangeView(RestaurantDetails.getInstance());
            }
        });

        restaurantViewHolder.name.setText(restaurant.getName());
        restaurantViewHolder.ratings.setRating(restaurant.getRating());

        if(restaurant.getVicinity() != null)
            restaurantViewHolder.address.setText(restaurant.getVicinity());
        else
            restaurantViewHolder.address.setText(restaurant.getFormatted_address());

        // Holders are reused, so the background is reset to transparent first; only when the
        // user's location is known does the row get distance text and the colored background.
        restaurantViewHolder.distance.setBackgroundColor(ContextCompat.getColor(mContext,android.R.color.transparent));
        if(UserLocationData.getLatLng() != null) {
            restaurantViewHolder.distance.setText(GenUtil.distanceCurrentLocation(activity, restaurant));
            restaurantViewHolder.distance.setBackgroundColor(ContextCompat.getColor(mContext,R.color.background_2));
        }

        // Opening state is hidden when there are no opening hours or when favorites are shown;
        // otherwise it reads open in green or closed in red.
        if(restaurant.getOpeningHours() != null && !UserLocationData.isFavorite()) {
            restaurantViewHolder.operation.setVisibility(View.VISIBLE);

            if(restaurant.getOpeningHours().isOpenNow()) {
                restaurantViewHolder.operation.setText(mContext.getString(R.string.places_open));
                restaurantViewHolder.operation.setTextColor(ContextCompat.getColor(mContext,R.color.green));
            }
            else {
                restaurantViewHolder.operation.setText(mContext.getString(R.string.places_close));
                restaurantViewHolder.operation.setTextColor(ContextCompat.getColor(mContext,R.color.red));
            }
        }
        else
            restaurantViewHolder.operation.setVisibility(View.GONE);

        // A rebound row may still spin for a photo load that its new place replaces.
        restaurantViewHolder.image.clearAnimation();
        // getLogo returns -1 for names without a local logo; those rows hide the logo and try the
        // place's first photo instead.
        int localLogo = RestaurantLogoPicker.getInstance().getLogo(restaurant.getName());

        if(localLogo != -1) {
            restaurantViewHolder.logo.setVisibility(View.VISIBLE);
            // Static map URLs are centered on the place at 180x180, zoom 17 and scale 2, with no
            // marker.
            String httpImage = Constants.MAPS_API_BASE + "/staticmap?size=180x180&zoom=17&scale=2&center=" + restaurant.getGeometry().getLocation().getLat() + "," + restaurant.getGeometry().getLocation().getLng();
            GenUtil.picassoHelper(mContext,localLogo,R.drawable.ic_loading_two, restaurantViewHolder.logo);
            GenUtil.picassoStaticMapHelper(mContext, httpImage,-1, restaurantViewHolder.image);
        }
        else {

            restaurantViewHolder.logo.setVisibility(View.GONE);
            final String httpMapImageUrl = Constants.MAPS_API_BASE + "/staticmap?size=180x180&zoom=17&scale=2&center=" + restaurant.getGeometry().getLocation().getLat() + "," + restaurant.getGeometry().getLocation().getLng();

            // getPhotos must not be null here. The first photo is requested at maxwidth 300; if it
            // loads the logo stays hidden, and if it fails the static map and a type logo replace
            // it.
            if(restaurant.getPhotos().size() > 0) {
                String restaurantPicUrl = String.format(Constants.MAPS_API_BASE + "/place/photo?maxwidth=%1$s&photoreference=%2$s&key=%3$s", 300, restaurant.getPhotos().get(0).getPhotoReference(), Constants.GOOGLE_MAP_KEY());

                restaurantViewHolder.image.startAnimation(GenUtil.initRotationSettings());

                Picasso.with(mContext).load(restaurantPicUrl).placeholder(R.drawable.ic_loading_two).fit().centerCrop().noFade().into(restaurantViewHolder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        restaurantViewHolder.image.clearAnimation();
                    }

                    @Override
                    public void onError() {
                        restaurantViewHolder.image.clearAnimation();
                        drawStaticMap(httpMapImageUrl, restaurantViewHolder, restaurant);
                    }
                });
            }
            else {
                drawStaticMap(httpMapImageUrl,restaurantViewHolder, restaurant);
            }
        }
    }

    /**
     * Loads the static map into the row image and shows the logo of the first type that
     * TypeLogoPicker maps to anything but ic_loading_two, which the loop treats as no icon; with
     * types [a, b] where only b has an icon, b's logo is shown. If no type matches, the logo stays
     * hidden as onBindViewHolder left it.
     */
    public void drawStaticMap(String httpMapImageUrl, RestaurantViewHolder restaurantViewHolder, Result restaurant){

        GenUtil.picassoStaticMapHelper(mContext,httpMapImageUrl,R.drawable.ic_loading_two, restaurantViewHolder.image);

        // Show the logo of the first place type that has a dedicated icon
        for(int y =0;y<restaurant.getTypes().size();y++) {

            int drawableID = TypeLogoPicker.getInstance().getLogoByType(restaurant.getTypes().get(y));

            if(drawableID != R.drawable.ic_loading_two) {
                GenUtil.picassoHelper(mContext,drawableID,-1, restaurantViewHolder.logo);
                restaurantViewHolder.logo.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    @Override
    public int getItemCount() {
        return restaurantList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
