/*
 * Shows a short "Vault filled up!" toast, using the owning VaultsAdapter's context, whenever the
 * view it is attached to is clicked.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

public final class VaultFullClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Toast.makeText(this.owner.context, "Vault filled up!", Toast.LENGTH_SHORT).show();
    }

    public final VaultsAdapter owner;

    public VaultFullClickListener(VaultsAdapter vaultsAdapter) {
        owner = vaultsAdapter;
    }
}
