/*
 * Shows the vaults held in a StarMagicDbHelper in a RecyclerView and lets the user add or rename
 * them. onCreateView creates the store and a VaultPlaylistAdapter, then attaches
 * PlaybackCallbackOwner and ItemRefListener to the adapter. It also points MainActivity's shared
 * add button at AddVaultClickListener. showVaultDialog opens an AddPlaylistDialog whose result
 * goes to VaultNameCallback, and onResume shows the add button labelled "Add Vault".
 */
package app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import app.adapters.VaultPlaylistAdapter;
import common.helpers.EditTextHelper;
import app.session.StarMagicDbHelper;
import com.cyvolia.infinityapp.util.AddPlaylistDialog;

import java.util.ArrayList;

public class VaultFragment extends Fragment {

    public FragmentActivity activity;

    public StarMagicDbHelper vaultStore;
    public RecyclerView vaultList;
    public VaultPlaylistAdapter vaultAdapter;

    public VaultFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more_vault, container, false);
        activity = getActivity();
        vaultList = view.findViewById(R.id.recyclerVaults);

        // The store gets a new instance each time the view is created, and both the adapter and
        // the dialogs reach vaults through it.
        vaultStore = new StarMagicDbHelper(activity);
        new ArrayList<>();
        vaultAdapter = new VaultPlaylistAdapter(activity, vaultStore);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        vaultList.setLayoutManager(linearLayoutManager);
        vaultList.setAdapter(vaultAdapter);
        // The adapter's listener fields are assigned after setAdapter, so they are not yet set at
        // the moment the adapter is attached.
        vaultAdapter.listener = new PlaybackCallbackOwner(this);
        vaultAdapter.categoryListener = new ItemRefListener(this);

        // addButton is a static view shared across screens, so its click handler is replaced each
        // time this fragment creates its view.
        MainActivity.addButton.setOnClickListener(new AddVaultClickListener(this));

        return view;
    }

    /**
     * With isAdd true the dialog creates a vault. Otherwise it renames the vault with the given
     * vaultId shown at position, and both values are passed to VaultNameCallback.
     */
    public static void showVaultDialog(VaultFragment fragment, boolean isAdd, int vaultId, int position) {

        String title = isAdd ? "Add New Vault" : "Rename Vault";

        AddPlaylistDialog dialog = new AddPlaylistDialog(fragment.activity, title, "Vault Name");

        // The window is null-checked because the transparent background can only be applied to an
        // existing window.
        if (dialog.getWindow() != null) {
            EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        }

        dialog.listener = new VaultNameCallback(fragment, isAdd, vaultId, position);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.headerText.setText(getResources().getString(R.string.menu_MyVault));
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        // This screen makes the shared add button visible and relabels it. The other fragments
        // shown hide it in their onResume.
        MainActivity.addButton.setVisibility(View.VISIBLE);
        MainActivity.addButton.setText("Add Vault");
    }
}
