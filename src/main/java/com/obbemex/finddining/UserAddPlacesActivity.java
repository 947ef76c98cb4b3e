/*
 * Collects a new dining place from a form and posts it as JSON to an add-place endpoint. Checkbox
 * changes keep typeList in step with the chosen place types. The submit button validates the
 * fields, and only when every check passes does it ask LocationProvider for a fix.
 * handleNearbyLocation then builds the request from the current field values and that location.
 * The dialing-code field is pre-filled from the SIM country, and deletePlaceID sends a separate
 * delete request for a given place ID.
 */
package com.obbemex.finddining;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import misc.Constants;
import misc.GenUtil;
import misc.LocationProvider;
import misc.VolleyRequestQueue;

import objects.place_add.GooglePlaceAdd;
import objects.place_add.GooglePlaceDelete;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the location callback and as the shared checked-change listener for
 * every type checkbox.
 */
public class UserAddPlacesActivity extends AppCompatActivity implements LocationProvider.LocationCallback,CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private EditText name;
    private EditText countryCode;
    private EditText phoneNumber;
    private EditText website;
    private EditText address;

    /**
     * Place type strings in the order their checkboxes were ticked; the list is sent as-is as the
     * place's types and must be non-empty before submit.
     */
    private List<String> typeList = new ArrayList<>();

    /**
     * Created once per instance in onCreate. connect() is called on a valid submit, and
     * disconnect() is called after the add request is queued or when the screen is destroyed.
     */
    private LocationProvider mLocationProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        if (mLocationProvider == null) {
            mLocationProvider = new LocationProvider(this, this);
        }

        setContentView(R.layout.activity_add_places);

        name = (EditText)findViewById(R.id.name);
        countryCode = (EditText)findViewById(R.id.phone_number_country_code);
        phoneNumber = (EditText)findViewById(R.id.phone_number);
        website = (EditText)findViewById(R.id.website);
        address = (EditText)findViewById(R.id.address);

        CheckBox bakeryChkBox = (CheckBox)findViewById(R.id.type_bakery);
        CheckBox barChkBox = (CheckBox)findViewById(R.id.type_bar);
        CheckBox cafeChkBox = (CheckBox)findViewById(R.id.type_cafe);
        CheckBox convenienceStoreChkBox = (CheckBox)findViewById(R.id.type_convenience_store);
        CheckBox foodChkBox = (CheckBox)findViewById(R.id.type_food);
        CheckBox grocerySupermarketChkBox = (CheckBox)findViewById(R.id.type_grocery_or_supermarket);
        CheckBox takeawayChkBox = (CheckBox)findViewById(R.id.type_meal_takeaway);
        CheckBox nightClubChkBox = (CheckBox)findViewById(R.id.type_night_club);
        CheckBox restaurantChkBox = (CheckBox)findViewById(R.id.type_restaurant);

        bakeryChkBox.setOnCheckedChangeListener(this);
        barChkBox.setOnCheckedChangeListener(this);
        cafeChkBox.setOnCheckedChangeListener(this);
        convenienceStoreChkBox.setOnCheckedChangeListener(this);
        foodChkBox.setOnCheckedChangeListener(this);
        grocerySupermarketChkBox.setOnCheckedChangeListener(this);
        takeawayChkBox.setOnCheckedChangeListener(this);
        nightClubChkBox.setOnCheckedChangeListener(this);
        restaurantChkBox.setOnCheckedChangeListener(this);

        // Runs after the views are bound. The field is left empty when the SIM country has no
        // entry, and the submit check then reports the missing code.
        countryCode.setText(getCountryDialingCode());

        Button submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, showing one toast.
                // The website is optional and is only checked for URL form when it is filled.
                if (name.getText().toString().isEmpty()){
                    GenUtil.showToast(mContext,"Please Fill In the name");
                } else if (countryCode.getText().toString().isEmpty()){
                    GenUtil.showToast(mContext,"Please fill in Country Code");
                } else {
                    GenUtil.Log(""+Patterns.WEB_URL.matcher(website.getText().toString()).matches());
                    if (!website.getText().toString().isEmpty() && !Patterns.WEB_URL.matcher(website.getText().toString()).matches()){
                    GenUtil.showToast(mContext,"Not a valid URL");
                    } else if (phoneNumber.getText().toString().isEmpty()){
                        GenUtil.showToast(mContext,"Please fill in the phone number");
                    } else if (address.getText().toString().isEmpty()){
                        GenUtil.showToast(mContext,"Please fill In the address");
                    } else if (typeList.isEmpty()){
                        GenUtil.showToast(mContext,"Please choose a type");
                    } else {
                        // No request is built here. The form is read again in
                        // handleNearbyLocation, so edits made while waiting for the fix are what
                        // get sent.
                        mLocationProvider.connect();
                    }
                }
            }
        });
    }

    /**
     * Serializes a GooglePlaceDelete holding only the given ID and queues it on the shared Volley
     * queue; the response is only logged and errors are ignored.
     */
    public void deletePlaceID(String place_id){
        GooglePlaceDelete deletePlace = new GooglePlaceDelete();
        deletePlace.setPlaceId(place_id);

        // Stays null if Gson's output cannot be parsed into a JSONObject.
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject(new Gson().toJson(deletePlace,GooglePlaceDelete.class));
        } catch (JSONException e) {
            GenUtil.Log(e);
        }

        // Volley's four-argument JsonObjectRequest sends a POST when the body is non-null and a
        // GET otherwise.
        VolleyRequestQueue.getInstance(mContext).getRequestQueue().add(
                new JsonObjectRequest(Constants.MAP_DELETE_PLACE, jsonBody,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                GenUtil.Log(response.toString());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }
                ));
    }

    /**
     * Maps the SIM's ISO country to a dialing code using the CountryCodes array, whose entries
     * have the form "code,ISO". For example, a SIM ISO of "gb" is uppercased to "GB", matches an
     * entry "44,GB", and returns "44". Stops at the first match and returns an empty string when
     * no entry matches.
     */
    public String getCountryDialingCode(){
        String countryDialingCode="";

        TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso= manager.getSimCountryIso().toUpperCase();
        String[] countryCodes=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<countryCodes.length;i++){
            String[] entry=countryCodes[i].split(",");
            if(entry[1].trim().equals(countryIso.trim())){
                countryDialingCode=entry[0];
                break;
            }
        }
        return countryDialingCode;
    }

    /**
     * Called by LocationProvider once a fix arrives after submit. Accuracy is fixed at 10 and the
     * language at "en", while the name, phone and address are trimmed from the form.
     */
    @Override
    public void handleNearbyLocation(Location location) {
        objects.place_add.Location addPlaceLocation = new objects.place_add.Location();
        GooglePlaceAdd addPlace = new GooglePlaceAdd();
        addPlaceLocation.setLat(location.getLatitude());
        addPlaceLocation.setLng(location.getLongitude());
        addPlace.setLocation(addPlaceLocation);
        addPlace.setAccuracy(10);
        addPlace.setName(name.getText().toString().trim());
        String formattedCountryCode;

        // Prefixes "+" unless one already appears anywhere in the field. So "44" becomes "+44",
        // and the phone is sent as "+44 123456".
        if (!countryCode.getText().toString().contains("+")){
            formattedCountryCode = "+"+countryCode.getText().toString().trim();
        } else {
            formattedCountryCode = countryCode.getText().toString().trim();
        }

        addPlace.setPhoneNumber(formattedCountryCode+" "+phoneNumber.getText().toString().trim());
        addPlace.setAddress(address.getText().toString().trim());
        addPlace.setTypes(typeList);
        addPlace.setLanguage("en");

        // The website is only set when filled, so an empty field adds no website value to the
        // request.
        if (!website.getText().toString().isEmpty()){
            addPlace.setWebsite(website.getText().toString());
        }

        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject(new Gson().toJson(addPlace,GooglePlaceAdd.class));
        } catch (JSONException e) {
            GenUtil.Log(e);
        }

        VolleyRequestQueue.getInstance(this).getRequestQueue().add(
                new JsonObjectRequest(Constants.MAP_ADD_PLACE, jsonBody,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                GenUtil.Log(response.toString());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                GenUtil.showToast(mContext, "The place could not be added");
                            }
                        }
                ));
        // Releases the provider once the request is queued; the next submit calls connect() again.
        mLocationProvider.disconnect();
    }

    /**
     * A submit still waiting for its location fix ends with the screen.
     */
    @Override
    protected void onDestroy() {
        mLocationProvider.disconnect();
        super.onDestroy();
    }

    /**
     * Ticking a box appends the API type string mapped from the checkbox ID. Unticking looks for
     * an entry equal to the checkbox's label text and removes the entry at the found index, or at
     * index 0 when no entry is equal.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int btnId = compoundButton.getId();
        if(!isChecked) {
            int pos = 0;
            for (int i = 0; i < typeList.size(); i++){
                if (typeList.get(i).equals(compoundButton.getText().toString())){
                    pos = i;
                    break;
                }
            }
            typeList.remove(pos);
        }
        else {
            if (btnId == R.id.type_bakery){
                typeList.add("bakery");
            } else if (btnId == R.id.type_bar){
                typeList.add("bar");
            } else if (btnId == R.id.type_cafe){
                typeList.add("cafe");
            } else if (btnId == R.id.type_convenience_store){
                typeList.add("convenience_store");
            } else if (btnId == R.id.type_food){
                typeList.add("food");
            } else if (btnId == R.id.type_grocery_or_supermarket){
                typeList.add("grocery_or_supermarket");
            } else if (btnId == R.id.type_meal_takeaway){
                typeList.add("meal_takeaway");
            } else if (btnId == R.id.type_night_club){
                typeList.add("night_club");
            } else if (btnId == R.id.type_restaurant){
                typeList.add("restaurant");
            }
        }
    }
}
