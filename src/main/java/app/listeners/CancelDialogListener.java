/*
 * Dialog button handler that dismisses the dialog whichever button was pressed; the which index is
 * never read.
 */
package app.listeners;

import android.content.DialogInterface;

import com.cyvolia.infinityapp.activities.MainActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(MainActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
