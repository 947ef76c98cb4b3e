/*
 * Stores a title, message and one positive button in plain fields and turns them into an
 * AlertDialog only when the fragment framework calls onCreateDialog, so setter calls made after
 * that do not change a dialog that is already built.
 */
package misc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A plain alert (title, message, one positive button) shown as a DialogFragment. Set its texts
 * and button before show().
 */
public class GeneralDialog extends DialogFragment {

    private String title;
    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null title or message goes to the builder as is; the positive listener runs on the
        // click, and AlertDialog then dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }
}
