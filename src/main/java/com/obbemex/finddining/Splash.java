/*
 * Runs at startup. On first launch it maps the device language to a language index and stores it
 * under the key the settings spinner reads. It then shows a splash layout and, after 1.5 seconds
 * on a background thread, opens MainActivity as a fresh task.
 */
package com.obbemex.finddining;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class Splash extends Activity {

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("user_filter_preference", MODE_PRIVATE);
        editor = settings.edit();
        // -1 marks that no index was ever stored; SettingsDialog reads the same key with a default
        // of 0.
        int language = settings.getInt("user_preference_language", -1);
        if (language == -1) { // User language preference not set
            // Any language not listed below keeps index 0, the English position.
            int pos = 0;
            if (getResources().getConfiguration().locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) { // English
                pos = 0;
            } else if (getResources().getConfiguration().locale.getLanguage().equals(Locale.FRENCH.getLanguage())) { // French
                pos = 1;
            } else if (getResources().getConfiguration().locale.getLanguage().equals(Locale.GERMAN.getLanguage())) { // German
                pos = 2;
            } else if (getResources().getConfiguration().locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) { // Italian
                pos = 3;
            } else if (getResources().getConfiguration().locale.getLanguage().equals(new Locale("pt", "PT").getLanguage())) { // Portuguese
                pos = 4;
            } else if (getResources().getConfiguration().locale.getLanguage().equals(new Locale("es", "ES").getLanguage())) { // Spanish
                pos = 5;
            }
            editor.putInt("user_preference_language", pos).apply();
        }
        setContentView(R.layout.splash);
        final Intent intent = new Intent(this, MainActivity.class);
        // Null only on first creation, so a recreated activity, e.g. after rotation, does not
        // start a second timer.
        if (savedInstanceState == null) {
            Thread logoTimer = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1500);
                        // Clearing the task removes Splash, so pressing back in MainActivity does
                        // not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } catch (InterruptedException e) {
                        // If the thread is interrupted during the sleep, MainActivity is never
                        // started.
                        Log.e("FindDiningHandledError", "Starting main activity timer interrupted");
                    }
                }
            };
            logoTimer.start();
        }
    }
}
