/*
 * Shows a list of vaults and reports the one the user picks. The constructor reads every vault
 * from the repository. onCreate inflates the layout, binds views with ButterKnife, and gives a
 * VaultsAdapter backed by a freshly built StarMagicDbHelper to the RecyclerView. A tap closes the
 * dialog and passes the tapped row's count to VaultSelectListener. The close view only dismisses.
 */
package com.cyvolia.infinityapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvolia.infinityapp.R;

import app.adapters.VaultsAdapter;
import app.models.Counter;
import app.session.StarMagicDbHelper;
import app.ui.list.DividerItemDecoration;

import java.util.List;

@SuppressWarnings("deprecation")
public class AddOfflineSoundDialog extends Dialog {

    /**
     * This receives the picked Counter's count value, not the row position.
     */
    public interface VaultSelectListener {
        void onVaultSelected(int vaultId);
    }

    @BindView(R.id.txtDialogTitle) public TextView txtDialogTitle;
    @BindView(R.id.recViewItems) public RecyclerView recViewItems;

    public Context context;
    public VaultSelectListener listener;
    public VaultsAdapter adapter;
    public StarMagicDbHelper vaultRepository;
    public List<Counter> vaults;

    public AddOfflineSoundDialog(Context context, StarMagicDbHelper vaultRepository) {
        super(context);
        this.context = context;
        this.vaultRepository = vaultRepository;
        // The vaults are read once, at construction. This list is not given to the adapter, and
        // the value used at pick time comes from adapter.vaults.
        this.vaults = vaultRepository.getAllVaults();
    }

    @OnClick(R.id.close)
    public void onClick() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_offline_sound);
        // Binding must come after setContentView so the views exist. Until then txtDialogTitle and
        // recViewItems are null.
        ButterKnife.bind(this);

        txtDialogTitle.setText("Select Your Vault");
        // A second StarMagicDbHelper is built from the context for the adapter; the one passed to the
        // constructor is kept only in vaultRepository.
        StarMagicDbHelper db = new StarMagicDbHelper(context);
        this.adapter = new VaultsAdapter(context,db);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        recViewItems.setLayoutManager(lm);
        recViewItems.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.divider)) );
        recViewItems.setAdapter(adapter);

        // A picked vault closes the dialog and goes to this dialog's own listener by its id.
        adapter.listener = new  VaultsAdapter.VaultSelectionListener() {
            @Override
            public void onItemSelected(int position) {
                dismiss();
                // The listener is called without a null check, so it must be set before a row is
                // tapped. For example, tapping position 2, whose count is 7, calls
                // onVaultSelected(7).
                listener.onVaultSelected(adapter.vaults.get(position).count);
            }
        };
    }
}
