package interfaces;

import android.view.View;

/**
 * Implemented by the activity hosting the settings dialog, which hands it the dialog's view.
 */
public interface SettingsDialogInterface {

    /**
     * The host receives the inflated settings view to find and wire its controls.
     */
    void initSettingsView(View view);
}
