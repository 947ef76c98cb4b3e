/*
 * Shows the app's settings as a non-cancelable dialog and keeps them in the
 * "user_filter_preference" SharedPreferences file: sort order, the closed-restaurant box,
 * kilometers versus miles, the default search radius and the language index. onCreateDialog sets
 * up the preferences and the keyboard service before initView, which restores each control from
 * storage and attaches listeners. Each sort, closed or unit change is written at once and
 * announced by posting the one shared FilterAndSort object on the MainApplication bus, with its
 * flags telling receivers what kind of change it was. The radius is saved on the keyboard's done
 * action and again on OK, which also restarts through Splash when the language changed. The
 * hosting activity must implement SettingsDialogInterface.
 */
package com.obbemex.finddining;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import interfaces.SettingsDialogInterface;

import misc.GenUtil;

import objects.FilterAndSort;

public class SettingsDialog extends DialogFragment {

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private RadioGroup radioGroup;
    private CheckBox checkBoxRestaurantClose;
    private EditText editTextSearchRadius;
    private InputMethodManager imm;
    private TextView textDistanceType;
    private CheckBox checkBoxKilometer;
    /**
     * One instance is reused for every bus post; its flags are rewritten just before each post, so
     * receivers see only the latest values.
     */
    private FilterAndSort filterAndSort;
    /**
     * Set when the spinner picks a language index different from the stored one; the OK handler
     * reads it to decide on a restart.
     */
    private boolean languageChange;

    public static SettingsDialog getInstance() {
        return new SettingsDialog();
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset on each dialog creation so a change made in an earlier dialog does not trigger a
        // restart now.
        languageChange = false;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same file and language key that Splash writes, so the spinner position restored here is
        // the one Splash chose on first run.
        settings = getActivity().getSharedPreferences("user_filter_preference", Context.MODE_PRIVATE);
        editor = settings.edit();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_settings, null);
        // Must come after settings and editor are assigned, since initView reads stored values and
        // its listeners write through the editor.
        initView(v);
        // The cast throws ClassCastException if the host activity does not implement
        // SettingsDialogInterface; the host then gets the inflated view to set up further.
        SettingsDialogInterface mCallbacks = (SettingsDialogInterface) getActivity();
        mCallbacks.initSettingsView(v);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        // Not cancelable, so the dialog can only close through OK, which saves the radius and
        // applies a language change. The fragment's flag is the one applied to its dialog.
        setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), dismissDialogClick());
        return builder.create();
    }

    private void initView(View view) {
        filterAndSort = new FilterAndSort();
        radioGroup = view.findViewById(R.id.sort_group);
        checkBoxRestaurantClose = view.findViewById(R.id.restaurant_close);
        checkBoxKilometer = view.findViewById(R.id.kilometer);
        editTextSearchRadius = view.findViewById(R.id.init_search_radius);
        editTextSearchRadius.clearFocus();
        textDistanceType = view.findViewById(R.id.init_search_distance_type_text);
        Spinner translateToLanguage = view.findViewById(R.id.language);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_find_dining, getResources().getStringArray(R.array.language));
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_find_dining);
        translateToLanguage.setAdapter(dataAdapter);
        translateToLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is written with apply as soon as it changes, before OK is pressed;
                // comparing with the stored value keeps a selection of the already saved language,
                // such as the one restored below, from setting languageChange.
                if (settings.getInt("user_preference_language", 0) != i) {
                    editor.putInt("user_preference_language", i).apply();
                    languageChange = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // SharedPreferences.getInt throws ClassCastException when the key holds a non-int value;
        // the error is logged and the spinner keeps its first item.
        try {
            translateToLanguage.setSelection(settings.getInt("user_preference_language", 0), false);
        } catch (ClassCastException e) {
            GenUtil.Log(e);
        }

        // Checked in this order, so if several keys were true the first one wins; when none of the
        // three is true, for example after a price sort was saved, no radio button is checked.
        if (getFilterPreference("user_filter_preference_key_alphabetically")) {
            ((RadioButton) radioGroup.findViewById(R.id.sort_alphabetically)).setChecked(true);
        } else if (getFilterPreference("user_filter_preference_key_rating")) {
            ((RadioButton) radioGroup.findViewById(R.id.sort_rating)).setChecked(true);
        } else if (getFilterPreference("user_filter_preference_key_distance")) {
            ((RadioButton) radioGroup.findViewById(R.id.sort_distance)).setChecked(true);
        }
        checkBoxKilometer.setChecked(getFilterPreference("user_filter_preference_key_kilometer"));
        if (getFilterPreference("user_filter_preference_key_kilometer")) {
            // The stored radius is whatever saveRadiusSearch saved after GenUtil.toTypeMeters,
            // shown here converted to the unit the kilometer preference selects.
            editTextSearchRadius.setText(GenUtil.toTypeKm(getUserDefaultRadiusSearchPreference()));
            textDistanceType.setText(getString(R.string.km));
        } else {
            editTextSearchRadius.setText(GenUtil.toTypeMiles(getUserDefaultRadiusSearchPreference()));
            textDistanceType.setText(getString(R.string.miles));
        }
        checkBoxRestaurantClose.setChecked(getFilterPreference("user_filter_preference_key_closed"));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.sort_alphabetically) {
                    // saveFilterPreference clears all five sort keys before setting this one, so
                    // only one sort preference stays true.
                    saveFilterPreference("user_filter_preference_key_alphabetically", true);
                } else if (group.getCheckedRadioButtonId() == R.id.sort_rating) {
                    saveFilterPreference("user_filter_preference_key_rating", true);
                } else if (group.getCheckedRadioButtonId() == R.id.sort_distance) {
                    saveFilterPreference("user_filter_preference_key_distance", true);
                }
                // Sort-only tells receivers that the filter and the unit are unchanged.
                filterAndSort.setSortOnly(true);
                filterAndSort.setKmToggleOnly(false);
                MainApplication.getBus().post(filterAndSort);
            }
        });

        checkBoxRestaurantClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveFilterPreference("user_filter_preference_key_closed", b);
                // Both flags false mark a filter change rather than a sort or unit change.
                filterAndSort.setSortOnly(false);
                filterAndSort.setKmToggleOnly(false);
                MainApplication.getBus().post(filterAndSort);
            }
        });

        checkBoxKilometer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Redisplays the saved radius in the new unit, so any text typed but not yet
                    // saved is replaced.
                    editTextSearchRadius.setText(GenUtil.toTypeKm(getUserDefaultRadiusSearchPreference()));
                    textDistanceType.setText(getString(R.string.km));
                } else {
                    editTextSearchRadius.setText(GenUtil.toTypeMiles(getUserDefaultRadiusSearchPreference()));
                    textDistanceType.setText(getString(R.string.miles));
                }
                // Saved after the text update but before the post, so receivers that read the
                // preference see the new unit.
                saveFilterPreference("user_filter_preference_key_kilometer", b);
                filterAndSort.setSortOnly(false);
                filterAndSort.setKmToggleOnly(true);
                MainApplication.getBus().post(filterAndSort);
            }
        });

        editTextSearchRadius.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returning false below leaves the action unconsumed, so the editor's default
                    // handling of done still runs.
                    saveRadiusSearch(editTextSearchRadius);
                }
                return false;
            }
        });
    }

    public DialogInterface.OnClickListener dismissDialogClick() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                imm.hideSoftInputFromWindow(editTextSearchRadius.getWindowToken(), 0);
                // startActivity returns at once, so the radius below is still saved and the dialog
                // dismissed even when a restart is started.
                if (languageChange) {
                    restartForLanguageLocale();
                }
                saveRadiusSearch(editTextSearchRadius);
                dialogInterface.dismiss();
            }
        };
    }

    /**
     * Missing keys read as false, so on a fresh install no sort is selected and both check boxes
     * start unchecked, which means miles.
     */
    public boolean getFilterPreference(String key) {
        return settings.getBoolean(key, false);
    }

    public float getUserDefaultRadiusSearchPreference() {
        // 400 is the radius used until one is saved; it is in the same unit that saveRadiusSearch
        // stores.
        return settings.getFloat("user_preference_key_default_search_radius", 400);
    }

    public void saveUserDefaultRadiusSearchPreference(float radius) {
        editor.putFloat("user_preference_key_default_search_radius", radius);
        editor.apply();
    }

    public void saveFilterPreference(String key, boolean filter) {
        // The five sort keys, including the two price keys this dialog never checks, are mutually
        // exclusive: all are cleared before the chosen key is written. Other keys, such as the
        // closed or kilometer key, are written alone. Either way the writes go out in one apply.
        if (key.equals("user_filter_preference_key_alphabetically") || key.equals("user_filter_preference_key_rating") || key.equals("user_filter_preference_key_distance") || key.equals("user_filter_preference_key_low") || key.equals("user_filter_preference_key_high")) {
            editor.putBoolean("user_filter_preference_key_alphabetically", false);
            editor.putBoolean("user_filter_preference_key_rating", false);
            editor.putBoolean("user_filter_preference_key_distance", false);
            editor.putBoolean("user_filter_preference_key_low", false);
            editor.putBoolean("user_filter_preference_key_high", false);
        }
        editor.putBoolean(key, filter);
        editor.apply();
    }

    private void restartForLanguageLocale() {
        Intent myIntent = new Intent(getActivity(), Splash.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so the
        // app starts again from Splash and loads the new language.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
    }

    public void saveRadiusSearch(EditText editText) {
        // GenUtil's unit flag is synced with the stored preference first, because toTypeMeters and
        // distanceTypeConverter below work in that unit.
        if (settings.getBoolean("user_filter_preference_key_kilometer", false)) {
            GenUtil.setDistanceInKm(true);
        } else {
            GenUtil.setDistanceInKm(false);
        }
        float radius = GenUtil.toTypeMeters(editText.getText().toString());
        // Clamped to 100 through 50000: an input that converts to 60000 is rewritten as 50000 in
        // the current unit and 50000 is saved; one that converts to 50 becomes 100.
        if (radius > 50000) {
            editText.setText(GenUtil.distanceTypeConverter(50000f));
            saveUserDefaultRadiusSearchPreference(50000f);
        } else if (radius < 100) {
            editText.setText(GenUtil.distanceTypeConverter(100f));
            saveUserDefaultRadiusSearchPreference(100f);
        } else {
            saveUserDefaultRadiusSearchPreference(radius);
        }
    }
}
