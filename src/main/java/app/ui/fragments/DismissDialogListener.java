/*
 * Stateless dialog button handler that dismisses whichever dialog was clicked; the single static
 * instance can be shared across dialogs.
 */
package app.ui.fragments;

import android.content.DialogInterface;

/**
 * Click listener that only dismisses the dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
