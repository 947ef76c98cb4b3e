/*
 * Feeds a RecyclerView with one details card followed by one row per user review of a place. The
 * constructor pulls the detail result and its review list out of a PlaceDetails and records
 * whether the device can place calls. getItemViewType marks position 0 as the details card and
 * every later position as a review, and onBindViewHolder sends each holder either to
 * initRestaurantDetails or to the review binding, offset by one. initRestaurantDetails fills the
 * card and wires its share, call, website, navigate, map and favorite buttons, which start
 * intents, ask the hosting activity to change view, or write to FavoriteDataSource. The isFavorite
 * flag is shared between binds and the favorite button's clicks.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.finddining.MapHandler;
import com.obbemex.finddining.R;
import com.obbemex.finddining.RestaurantLogoPicker;

import database.FavoriteDataSource;

import interfaces.FragmentViewSwap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import misc.Constants;
import misc.GenUtil;

import objects.UserLocationData;
import objects.place_details.Period;
import objects.place_details.Photo;
import objects.place_details.PlaceDetails;
import objects.place_details.Review;
import objects.places.Result;

public class RestaurantDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values only need to differ from each other.
     */
    private final int DETAILS_TYPE = 1;
    private final int REVIEW_TYPE = 2;
    private FavoriteDataSource favoriteDataSource;
    private Activity mActivity;
    private Result placesResult;
    private List<Review> userReviewList;
    private objects.place_details.Result restaurantDetails;
    private FragmentViewSwap mSwapView;
    /**
     * Whether placesResult is stored as a favorite; read on each bind to pick the icon and flipped
     * by each favorite click, so a later rebind shows the current state.
     */
    private boolean isFavorite;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Day of week captured once, when the adapter is built, from the Calendar created with it;
     * currentDayOfWeek reads this value, so opening hours keep matching that day even if the
     * screen stays open past midnight.
     */
    private int day = calendar.get(Calendar.DAY_OF_WEEK);
    /**
     * Set once in the constructor from the telephony feature; the call button uses it to choose
     * between dialing and showing the number in a toast.
     */
    private boolean hasCallAbility = false;

    /**
     * placeDetails must carry a result, and mActivity must implement FragmentViewSwap, because it
     * is cast to that type here and any other activity would throw ClassCastException.
     */
    public RestaurantDetailsAdapter(Activity mActivity, FavoriteDataSource favoriteDataSource, Result placesResult, PlaceDetails placeDetails, boolean isFavorite) {
        super();
        this.mActivity = mActivity;
        this.favoriteDataSource = favoriteDataSource;
        this.placesResult = placesResult;
        this.restaurantDetails = placeDetails.getResult();
        this.isFavorite = isFavorite;
        mSwapView = (FragmentViewSwap) mActivity;
        // The review list is used directly for counting and binding, so its size plus one is the
        // item count.
        userReviewList = placeDetails.getResult().getReviews();
        hasCallAbility = mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        View v = null;
        // Only DETAILS_TYPE gets the details card; REVIEW_TYPE and any other value fall through to
        // the review layout.
        switch (viewType) {
            case DETAILS_TYPE:
                v = LayoutInflater.from(mActivity).inflate(R.layout.card_restaurant_details, parent, false);
                viewHolder = new RestaurantDetailsViewHolder(v);
                break;
            case REVIEW_TYPE:
            default:
                v = LayoutInflater.from(mActivity).inflate(R.layout.list_review, parent, false);
                viewHolder = new UserReviewViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewtype;
        // Position 0 is always the details card and reviews follow it, so position 1 is the first
        // review.
        if (position == 0) {
            viewtype = DETAILS_TYPE;
        } else {
            viewtype = REVIEW_TYPE;
        }
        return viewtype;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == DETAILS_TYPE) {
            RestaurantDetailsViewHolder restaurantDetailsViewHolder = (RestaurantDetailsViewHolder) viewHolder;
            initRestaurantDetails(restaurantDetailsViewHolder);
        } else {
            UserReviewViewHolder userReviewViewHolder = (UserReviewViewHolder) viewHolder;
            Review review;
            // Positions are shifted by one because of the details card: position 1 binds review 0,
            // and position 3 binds review 2.
            review = userReviewList.get(position - 1);

            userReviewViewHolder.userName.setText(review.getAuthorName());
            userReviewViewHolder.userRating.setRating(review.getRating());
            userReviewViewHolder.userPostTime.setText(postDate(review.getTime()));
            // Blank or whitespace-only text hides the text view with GONE so it takes no space,
            // while name, rating and time still show; the other branch makes it visible again
            // because holders are reused across rows.
            if (!review.getText().trim().isEmpty()) {
                userReviewViewHolder.userReview.setVisibility(View.VISIBLE);
                userReviewViewHolder.userReview.setText(review.getText());
            } else {
                userReviewViewHolder.userReview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a review time in seconds since the epoch into a relative label: the age in seconds is
     * divided by 2592000 for months, then by 86400 for days, and anything below one day gives the
     * today string. For an age of 200000 seconds, 200000/2592000 is 0 and 200000/86400 is 2, so
     * the day string is formatted with 2.
     */
    public String postDate(int postTime) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // postTime is widened to long before multiplying by 1000 so the millisecond value cannot
        // overflow int arithmetic.
        long dateDifference = (cal.getTimeInMillis() - ((long) postTime * 1000)) / 1000L;
        String dateStr;

        if (dateDifference / 2592000 > 0) {
            dateStr = String.format(mActivity.getString(R.string.places_post_time_month), dateDifference / 2592000);
        } else if (dateDifference / 86400 > 0) {
            dateStr = String.format(mActivity.getString(R.string.places_post_time_day), dateDifference / 86400);
        } else {
            dateStr = mActivity.getString(R.string.places_post_time_today);
        }

        return dateStr;
    }

    @Override
    public int getItemCount() {
        // One slot for the details card plus one per review, so an empty review list still yields
        // the card alone.
        return userReviewList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Runs on every bind of position 0, rebuilding the opening hours string from scratch each time
     * and replacing each button's click listener.
     */
    public void initRestaurantDetails(RestaurantDetailsViewHolder viewHolder) {
        String resultOpeningHours = "";

        viewHolder.name.setText(restaurantDetails.getName());
        viewHolder.overallRating.setRating(restaurantDetails.getRating());
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, restaurantDetails.getName());
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        String.format(mActivity.getResources().getString(R.string.share_content),
                                restaurantDetails.getName(),
                                restaurantDetails.getFormattedAddress(),
                                restaurantDetails.getWebsite(),
                                "https://store.example/app"
                        ));
                mActivity.startActivity(Intent.createChooser(
                        sendIntent, mActivity.getResources().getString(R.string.share_via))
                );
            }
        });

        // Tracks whether the next matching period is the first one, so separators appear only
        // between ranges.
        boolean oneOpeningHours = true;
        // The logo starts hidden and is shown only in the no-photo branch below, when a logo is
        // found for the name.
        viewHolder.logo.setVisibility(View.GONE);
        if (restaurantDetails.getOpeningHours() != null) {
            for (Period period : restaurantDetails.getOpeningHours().getPeriods()) {
                // Periods use 0 for Sunday through 6 for Saturday, so the Calendar day is
                // remapped by currentDayOfWeek before comparing; a raw Calendar value would match
                // the wrong day.
                if (period.getOpen().getDay() == currentDayOfWeek()) {
                    if (!oneOpeningHours) {
                        resultOpeningHours += " | ";
                    }
                    // Times are read as four-character HHMM strings; an open time of 0930 and a
                    // close time of 2200 append 09:30 - 22:00, and a second period on the same day
                    // adds " | " before its range.
                    resultOpeningHours += period.getOpen().getTime().substring(0, 2) + ":" + period.getOpen().getTime().substring(2, 4);
                    resultOpeningHours += " - " + period.getClose().getTime().substring(0, 2) + ":" + period.getClose().getTime().substring(2, 4);
                    oneOpeningHours = false;
                }
            }
        }
        // When no period opens today, the format gets the not-available string instead of an empty
        // range.
        if (!resultOpeningHours.trim().isEmpty()) {
            resultOpeningHours = String.format(mActivity.getString(R.string.places_operating_hour), resultOpeningHours);
        } else {
            resultOpeningHours = String.format(mActivity.getString(R.string.places_operating_hour), mActivity.getString(R.string.not_available));
        }
        viewHolder.openingHour.setText(resultOpeningHours);
        viewHolder.address.setText(restaurantDetails.getFormattedAddress());

        // Without opening hours, the open/closed label is INVISIBLE rather than GONE, so it still
        // holds its place in the layout.
        if (restaurantDetails.getOpeningHours() != null) {
            viewHolder.operation.setVisibility(View.VISIBLE);
            if (restaurantDetails.getOpeningHours().isOpenNow()) {
                viewHolder.operation.setText(mActivity.getString(R.string.places_open));
                viewHolder.operation.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
            } else {
                viewHolder.operation.setText(mActivity.getString(R.string.places_close));
                viewHolder.operation.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            }
        } else {
            viewHolder.operation.setVisibility(View.INVISIBLE);
        }

        // With photos, the pager shows them and the count label is filled in; otherwise the pager
        // gets a static map of the location as its only page.
        if (restaurantDetails.getPhotos().size() > 0) {
            viewHolder.availablePhotos.setVisibility(View.VISIBLE);
            viewHolder.availablePhotos.setText(String.format(mActivity.getString(R.string.available_photos), restaurantDetails.getPhotos().size()));
            viewHolder.image.setAdapter(new RestaurantPhotosAdapter(mActivity, restaurantDetails, false, viewHolder.availablePhotos));
        } else {
            //static map image of the restaurant location
            String httpMapImageUrl = Constants.MAPS_API_BASE + "/staticmap?size=640x480&zoom=19&scale=2&markers=size:mid%7Ccolor:red%7C"
                    + restaurantDetails.getGeometry().getLocation().getLat() + "," + restaurantDetails.getGeometry().getLocation().getLng();
            // The map URL is carried as the reference of a single Photo and is passed with the
            // flag set to true, unlike the real-photo branch.
            List<Photo> photoList = new ArrayList<>();
            Photo photo = new Photo();
            photo.setPhotoReference(httpMapImageUrl);
            photoList.add(photo);
            restaurantDetails.setPhotos(photoList);
            viewHolder.image.setAdapter(new RestaurantPhotosAdapter(mActivity, restaurantDetails, true, viewHolder.availablePhotos));
            // Resets the photo list to empty after the pager adapter is built, so
            // getPhotos().size() stays zero and later binds take this branch again instead of
            // treating the map URL as a photo.
            restaurantDetails.setPhotos(new ArrayList<Photo>());

            //restaurant logo
            int logoId = RestaurantLogoPicker.getInstance().getLogo(restaurantDetails.getName());
            // A result of -1 leaves the logo hidden.
            if (logoId != -1) {
                GenUtil.picassoHelper(mActivity, logoId, -1, viewHolder.logo);
                viewHolder.logo.setVisibility(View.VISIBLE);
            }
        }

        //check if the device is on the landscape
        if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90
                || mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
            // In landscape rotations the map button is hidden; in portrait it asks the activity,
            // through FragmentViewSwap, to show the map for the user's location.
            viewHolder.map.setVisibility(View.GONE);
        } else {
            viewHolder.map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSwapView.ChangeView(MapHandler.getInstance(UserLocationData.getLatLng()));
                }
            });
        }

        //take care of call button
        if (restaurantDetails != null && restaurantDetails.getInternationalPhoneNumber() != null) {
            viewHolder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is checked again inside the click, and an empty number does
                    // nothing, because the outer test hides the button only when the number is
                    // null.
                    if (restaurantDetails.getInternationalPhoneNumber() != null && !restaurantDetails.getInternationalPhoneNumber().isEmpty()) {
                        //check device has call ability
                        if (hasCallAbility) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + restaurantDetails.getInternationalPhoneNumber()));
                            mActivity.startActivity(intent);
                        } else {
                            // Devices without telephony get the number shown in a long toast
                            // instead of a dial intent.
                            Toast.makeText(mActivity,
                                    String.format(mActivity.getString(R.string.tel), restaurantDetails.getInternationalPhoneNumber()),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            viewHolder.call.setVisibility(View.GONE);
        }

        //take care of website button
        viewHolder.website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage;
                // Falls back to the place's url when the website is null or empty.
                if (restaurantDetails.getWebsite() != null && !restaurantDetails.getWebsite().isEmpty()) {
                    webpage = Uri.parse(restaurantDetails.getWebsite());
                } else {
                    webpage = Uri.parse(restaurantDetails.getUrl());
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                mActivity.startActivity(intent);
            }
        });

        //take care of navigate button
        viewHolder.navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int zoom;
                // Zoom depends on the distance from the current location: under 500 gives 10,
                // under 5000 gives 4, and anything else gives 2, so a distance of 1200 gives zoom
                // 4.
                if (GenUtil.distanceCurrentLocationFloat(restaurantDetails) < 500) {
                    zoom = 10;
                } else if (GenUtil.distanceCurrentLocationFloat(restaurantDetails) < 5000) {
                    zoom = 4;
                } else {
                    zoom = 2;
                }
                // A null user location makes reading latitude throw NullPointerException, which is
                // caught to log it and show a short toast about location not being enabled.
                try {
                    Uri gmmIntentUri = Uri.parse(
                            "geo:" + UserLocationData.getLatLng().latitude + "," + UserLocationData.getLatLng().longitude + "?z="
                                    + zoom + "&q=" + restaurantDetails.getGeometry().getLocation().getLat() + "," + restaurantDetails.getGeometry().getLocation().getLng()
                    );
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // The intent is bound to a single maps app package and started only if that
                    // package resolves it, so the click does nothing when that app is missing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(mapIntent);
                    }
                } catch (NullPointerException e) {
                    GenUtil.Log(e);
                    Toast.makeText(mActivity, mActivity.getString(R.string.gps_network_not_enabled_sub), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //take care of favorite button
        if (isFavorite) {
            GenUtil.picassoHelper(mActivity, R.drawable.ic_favorite_black, -1, viewHolder.favorite);
        } else {
            GenUtil.picassoHelper(mActivity, R.drawable.ic_favorite_border_black, -1, viewHolder.favorite);
        }

        viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the stored state: it deletes or creates the favorite record for
                // placesResult, swaps the icon, updates isFavorite to match, and shows a toast.
                if (isFavorite) {
                    favoriteDataSource.deleteGooglePlaceData(placesResult);
                    GenUtil.picassoHelper(mActivity, R.drawable.ic_favorite_border_black, -1, viewHolder.favorite);
                    isFavorite = false;
                    GenUtil.showToast(mActivity, mActivity.getResources().getString(R.string.favorite_removed));
                } else {
                    favoriteDataSource.createGooglePlaceData(placesResult);
                    GenUtil.picassoHelper(mActivity, R.drawable.ic_favorite_black, -1, viewHolder.favorite);
                    isFavorite = true;
                    GenUtil.showToast(mActivity, mActivity.getResources().getString(R.string.favorite_saved));
                }
            }
        });
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) onto Sunday 0 to Saturday 6, e.g.
     * Calendar.SUNDAY becomes 0 and Calendar.MONDAY becomes 1.
     */
    public int currentDayOfWeek() {
        // Stays 0 if day holds no Calendar weekday constant.
        int dayOfWeek = 0;
        switch (day) {
            case Calendar.SUNDAY:
                dayOfWeek = 0;
                break;
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
        }
        return dayOfWeek;
    }

    /**
     * Holds the details card views, looked up once per inflated card; the enclosing adapter reads
     * and sets these private fields directly.
     */
    public static class RestaurantDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RatingBar overallRating;
        private TextView address;
        private TextView openingHour;
        private TextView operation;
        private TextView availablePhotos;
        private ViewPager image;
        private ImageView logo;
        private ImageView call;
        private ImageView website;
        private ImageView navigate;
        private ImageView favorite;
        private ImageView map;
        private ImageView share;

        public RestaurantDetailsViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            overallRating = (RatingBar) itemView.findViewById(R.id.overall_rating);
            address = (TextView) itemView.findViewById(R.id.address);
            openingHour = (TextView) itemView.findViewById(R.id.opening_hour);
            operation = (TextView) itemView.findViewById(R.id.operation);
            availablePhotos = (TextView) itemView.findViewById(R.id.available_photos);
            call = (ImageView) itemView.findViewById(R.id.call);
            website = (ImageView) itemView.findViewById(R.id.website);
            navigate = (ImageView) itemView.findViewById(R.id.navigate);
            favorite = (ImageView) itemView.findViewById(R.id.favorite);
            map = (ImageView) itemView.findViewById(R.id.map);
            image = (ViewPager) itemView.findViewById(R.id.image);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            share = (ImageView) itemView.findViewById(R.id.share);
        }
    }

    /**
     * Holds the four views of a review row, looked up once per inflated row and filled by
     * onBindViewHolder.
     */
    public static class UserReviewViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private RatingBar userRating;
        private TextView userPostTime;
        private TextView userReview;

        public UserReviewViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userRating = (RatingBar) itemView.findViewById(R.id.user_rating);
            userPostTime = (TextView) itemView.findViewById(R.id.user_post_time);
            userReview = (TextView) itemView.findViewById(R.id.user_review);
        }
    }
}
