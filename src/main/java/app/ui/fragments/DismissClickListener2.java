/*
 * Dialog button handler that only closes the dialog; the DashboardFragment passed in is not kept.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class DismissClickListener2 implements DialogInterface.OnClickListener {
    public DismissClickListener2(DashboardFragment owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
