/*
 * Stateless dialog button handler reached through one static instance; every button press just
 * dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener instance = new DismissDialogListener();

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
