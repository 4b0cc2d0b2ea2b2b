/*
 * Lists the meditations of one vault stored in the local database, keeping only the current user's
 * rows, and lets the user reorder them by dragging. onCreateView reads the vault id from the
 * arguments and loads that vault's rows through StarMagicDbHelper. It keeps the rows whose
 * file-name prefix matches the saved user_id and shows their count out of 21 on a seek bar. The
 * attached VaultDragCallback receives this fragment as its VaultItemMoveListener. onItemMoved
 * swaps rows in vaultItems, and onItemDropped writes every row's position to the ordering column.
 */
package app.ui.fragments;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.VaultAdapter;
import app.models.VaultItem;
import app.session.AppUtils;
import app.session.StarMagicDbHelper;
import app.ui.list.VaultDragCallback;
import app.ui.list.VaultItemMoveListener;

public class MyVaultFragment extends Fragment implements VaultItemMoveListener {
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public VaultAdapter adapter;
    public TextView emptyText,
            freeSpaceText;
    public String title;
    public IndicatorSeekBar spaceSeekBar;
    /**
     * allItems holds every row of the vault; vaultItems is the subset whose file name belongs to
     * the saved user, and the adapter is built from it.
     */
    public List<VaultItem> vaultItems, allItems, itemsById;
    public StarMagicDbHelper databaseHelper;
    public int vaultId;
    public SharedPreferences prefs;
    public String userId;
    public ConstraintLayout tutorialView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_vault, container, false);
        activity = getActivity();

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String token = prefs.getString("token", "");
        userId = prefs.getString("user_id", "");
        databaseHelper = new StarMagicDbHelper(activity);
        vaultItems = new ArrayList<>();

        if (getArguments() != null) {
            vaultId = getArguments().getInt("vault_id");
            allItems = databaseHelper.getMeditationsByVault(vaultId);
            itemsById = databaseHelper.getMeditationsByVault(getArguments().getInt("id"));
            title = getArguments().getString("title");
        }

        emptyText = view.findViewById(R.id.textVaultDataNotFound);
        spaceSeekBar = view.findViewById(R.id.seekBar);
        freeSpaceText = view.findViewById(R.id.freeSpace);
        recyclerView = view.findViewById(R.id.recyclerVaultList);
        tutorialView = view.findViewById(R.id.tutorialView);

        // The tutorial only shows on the first open of a vault holding at least two rows, counted
        // before the user filter. The flag is saved at once, so the tutorial does not show again
        // even if OK is never tapped.
        if (!prefs.getBoolean("is_opened_first_time_vault", false) && allItems.size() >= 2) {
            tutorialView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialView.setVisibility(View.GONE);
                }
            });
            prefs.edit().putBoolean("is_opened_first_time_vault", true).apply();
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (allItems.size() > 0) {
            for (int i = 0; i < allItems.size(); i++) {
                // Rows that AppUtils.isNotEmpty rejects are skipped. The others are split on "_"
                // and the first piece is compared without case to user_id; for example, "u7_track"
                // is only kept when user_id is "u7".
                if (AppUtils.isNotEmpty(allItems.get(i).fileName)) {
                    String[] names = allItems.get(i).fileName.split("_");
                    if (userId.equalsIgnoreCase(names[0])) {
                        vaultItems.add(allItems.get(i));
                    }
                }
            }
            // The adapter is only created when the user owns at least one row; otherwise the empty
            // text replaces the list.
            if (vaultItems.size() > 0) {
                adapter = new VaultAdapter(activity, vaultItems, emptyText, vaultId);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        // Drag support is attached even when the list is hidden.
        VaultDragCallback callback = new VaultDragCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The bar runs from 0 to 21 and shows the user's row count, so 5 rows read "5 / 21".
        spaceSeekBar.setMax(21);
        spaceSeekBar.setProgress(vaultItems.size());
        freeSpaceText.setText(vaultItems.size() + " / 21");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Log.d("vaultlog", "itemTouchOnMove() called with: oldPosition = [" + fromPosition + "], newPosition = ["
                + toPosition + "]");
        // For neighbouring positions, such as 2 and 3, swapping them in vaultItems and
        // notifyItemMoved(2, 3) describe the same change.
        Collections.swap(vaultItems, toPosition, fromPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDropped(int finalPosition) {
        // finalPosition is only logged; the whole list order is saved whatever position the row
        // ended at.
        Log.i("vaultlog", "finished: " + finalPosition);
        // store the new list order in the database
        for (int i = 0; i < vaultItems.size(); i++) {
            // One update per row sets ordering to the row's index in vaultItems. Moving the third
            // of three rows to the top gives it 0 and the others 1 and 2. The writable database is
            // opened and closed again for each row.
            String itemId = vaultItems.get(i).id;
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ordering", i);
            writableDatabase.update("MeditationLibrary", values, "id=?", new String[]{itemId});
            writableDatabase.close();
        }
        // rebinds the rows, so that each row's listeners take its new position
        adapter.notifyDataSetChanged();
    }
}
