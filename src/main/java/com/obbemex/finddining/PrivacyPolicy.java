/*
 * Shows the privacy policy as a plain alert with a title, the policy text and an OK button.
 */
package com.obbemex.finddining;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Dialog showing the app's privacy policy text, opened from the drawer.
 */
public class PrivacyPolicy extends DialogFragment {

    /**
     * Takes no arguments; each call makes a new fragment for the caller to show.
     */
    public static PrivacyPolicy getInstance() {
        return new PrivacyPolicy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.privacy_policy_dialog_title);
        builder.setMessage(R.string.privacy_policy_dialog_text);
        // With a null listener, OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
