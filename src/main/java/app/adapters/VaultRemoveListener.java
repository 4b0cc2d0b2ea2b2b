/*
 * Asks for confirmation and then removes one saved vault meditation: its database row, its audio
 * and image files, and its list entry, refreshing the list and the empty-state text afterwards.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.models.VaultItem;
import app.session.StarMagicDbHelper;
import app.session.AppUtils;

import java.io.File;
import androidx.fragment.app.FragmentActivity;

public class VaultRemoveListener implements View.OnClickListener {
    public final VaultAdapter adapter;
    public final int position;

    public VaultRemoveListener(VaultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        // The dialog cannot be cancelled by back or outside taps, so only Yes or No closes it; No
        // does nothing further.
        builder.setMessage("Are you sure you want to remove this vault ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = VaultRemoveListener.this.adapter.activity;
                VaultItem item = VaultRemoveListener.this.adapter.items.get(VaultRemoveListener.this.position);
                // Position is fixed at bind time; a drag's end and a removal rebind the rows.
                int position = VaultRemoveListener.this.position;
                // A fresh database helper is created for this delete rather than reusing one from
                // the adapter.
                StarMagicDbHelper dbHelper = new StarMagicDbHelper(activity);
                dbHelper.deleteMeditationById(item.id);
                String strOfflineAudioName = AppUtils.getStorageDir("/ApplicationData", activity).getAbsolutePath() + "/" + item.fileName;
                String strAudioImagePath = AppUtils.getStorageDir("/Images", activity).getAbsolutePath() + "/" + item.imagePath;
                File offlineFile = new File(strOfflineAudioName);
                File imageFile = new File(strAudioImagePath);
                // Missing files are skipped; the row and list entry are removed either way.
                if (offlineFile.exists()) {
                    offlineFile.delete();
                }
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                VaultRemoveListener.this.adapter.items.remove(position);
                // notifyDataSetChanged rebinds every row, giving each a listener with its new
                // position.
                VaultRemoveListener.this.adapter.notifyDataSetChanged();
                Toast.makeText(activity, "Vault removed successfully.", Toast.LENGTH_SHORT).show();
                // totalText is shown only when the last item has gone, e.g. removing the only
                // entry leaves size 0 and reveals it.
                if (VaultRemoveListener.this.adapter.items.size() == 0) {
                    VaultRemoveListener.this.adapter.totalText.setVisibility(View.VISIBLE);
                } else {
                    VaultRemoveListener.this.adapter.totalText.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        // The dialog is shown only while the activity is not finishing, and any exception from
        // showing it is caught, so the tap ends without a dialog.
        if (!this.adapter.activity.isFinishing()) {
            try {
                alert.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }
}
