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
import app.session.DatabaseHelper;
import app.ui.DividerDecoration;

import java.util.List;

@SuppressWarnings("deprecation")
public class AddOfflineSoundDialog extends Dialog {

    public interface VaultSelectListener {
        void onVaultSelected(int vaultId);
    }

    @BindView(R.id.txtDialogTitle) public TextView txtDialogTitle;
    @BindView(R.id.recViewItems) public RecyclerView recViewItems;

    public Context context;
    public VaultSelectListener listener;
    public VaultsAdapter adapter;
    public DatabaseHelper vaultRepository;
    public List<Counter> vaults;

    public AddOfflineSoundDialog(Context context, DatabaseHelper vaultRepository) {
        super(context);
        this.context = context;
        this.vaultRepository = vaultRepository;
        // The vault list is read once here, at construction, and not refreshed while the dialog is
        // open.
        this.vaults = vaultRepository.getAllVaults();
    }

    @OnClick
    public void onClick() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_offline_sound);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        txtDialogTitle.setText("Select Your Vault");
        // A second DatabaseHelper is built from the context for the adapter; the one passed to the
        // constructor is kept only in vaultRepository.
        DatabaseHelper db = new DatabaseHelper(context);
        this.adapter = new VaultsAdapter(context,db);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        recViewItems.setLayoutManager(lm);
        recViewItems.addItemDecoration(new DividerDecoration(context.getResources().getDrawable(R.drawable.divider)) );
        recViewItems.setAdapter(adapter);

        // An empty listener object is set on the adapter, so vault picks do not reach this
        // dialog's own listener.
        adapter.listener = new  VaultsAdapter.VaultSelectionListener() {};
    }
}
