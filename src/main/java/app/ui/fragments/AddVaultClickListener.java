package app.ui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import common.helpers.EditTextHelper;
import com.cyvolia.infinityapp.util.InfoDialog;

import java.util.ArrayList;

/**
 * Click listener for the add vault button which
 * checks the vault limit in the store and shows a dialog accordingly.
 */
public class AddVaultClickListener implements View.OnClickListener {

    /**
     * The vault store and activity read in onClick come from this fragment.
     */
    public final VaultFragment owner;

    public AddVaultClickListener(final VaultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        //checks for if total vaults are less than 6 and then shows add vault alert dialog
        ArrayList<?> vaultList = (ArrayList<?>) owner.vaultStore.getAllVaults();

        // The limit is 6: a new vault is allowed while 0 to 5 exist, so the sixth can still be
        // added.
        if( vaultList.size() < 6 ) {
            // The flag true and the two zeros are passed as given to the add-vault dialog.
            VaultFragment.showVaultDialog(owner, true, 0, 0);
        } else {
            Dialog alertDialog = new InfoDialog(owner.activity, "You already have 6 vaults. Please delete an existing vault.");
            Window window = alertDialog.getWindow();

            if (window != null) {
                EditTextHelper.setWindowBackground(Color.TRANSPARENT, window);
            }
            alertDialog.show();
        }
    }
}
