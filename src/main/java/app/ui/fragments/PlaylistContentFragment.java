/*
 * Shows the items of one playlist in a grid and lets the user reorder them by dragging and remove
 * them. onCreateView reads the playlist id from the arguments and the token from the default
 * preferences, then posts a getPlaylist request whose result reaches responseListener; that
 * listener sorts the content and builds the adapter over playlistItems. Drags arrive through
 * VaultDragCallback at onItemMoved and onItemDropped, and the drop sends the new position with
 * PlaylistResponseCallback. removeItem sends a removal whose JSON answer returns through
 * onApiSuccess or onApiFailure under "RemoveFromPlayList". A single progressDialog is shown by
 * each request, and the callback that finishes dismisses it.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;
import com.cyvolia.infinityapp.responsesBody.PlaylistData;

import app.adapters.PlaylistItemsAdapter;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.api.PlaylistCallback;
import app.api.ResponseCallback;
import app.ui.list.VaultDragCallback;
import app.ui.list.VaultItemMoveListener;
import app.models.PlaylistItem;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PlaylistContentFragment extends Fragment implements ApiResponseListener , PlaylistItemsAdapter.OnPlaylistItemClickListener, VaultItemMoveListener {
    public FragmentActivity activity;
    public long playlistId;
    public String token;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * The adapter is built over this very list, so removals and moves made here are what the grid
     * shows after a notify call.
     */
    public ArrayList<PlaylistItem> playlistItems;
    public PlaylistItemsAdapter adapter;
    public SharedPreferences preferences;
    public ProgressDialog progressDialog;
    /**
     * Only ever set to 1 here. Values other than 1 would make the failure paths hide the lazy
     * progressBar instead of showing the empty view.
     */
    public int page = 1;
    public String toolbarTitle;
    public ConstraintLayout tutorialLayout;
    public TextView emptyText;
    public ShimmerRecyclerView shimmerRecyclerView;
    /**
     * Passed unchanged to the adapter.
     */
    public String playlistTitle="";
    /**
     * Set by removeItem and read by onApiSuccess when the server confirms. It holds only the index
     * from the latest removeItem call.
     */
    public int removePosition;

    public PlaylistContentFragment() {
        // Required empty public constructor
    }
    /**
     * toolbarTitle is written to the MainActivity header in onResume and onDestroy. The
     * no-argument constructor leaves it null.
     */
    public PlaylistContentFragment(String toolbarTitle) {
        this.toolbarTitle=toolbarTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_play_list, container, false);
        activity=getActivity();
        if(getArguments()!=null)
        {
            // Without arguments playlistId stays 0, and that value is still sent in the requests.
            playlistId=getArguments().getLong("playlist_id");
        }

        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        // The dialog cannot be cancelled, so it blocks the screen until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        preferences= PreferenceManager.getDefaultSharedPreferences(activity);
        // The token falls back to an empty string when none has been stored.
        token = preferences.getString("token","");
        NestedScrollView nestedScrollView=(NestedScrollView) view.findViewById(R.id.nestedScrollView);
        emptyText=view.findViewById(R.id.text_Playlist_not_found);




        shimmerRecyclerView = view.findViewById(R.id.shimmer_recycler_view);
        shimmerRecyclerView.setVisibility(View.GONE);
        progressBar=view.findViewById(R.id.progressbarLazy);

        recyclerView =  view.findViewById(R.id.recyclerPlayList);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Dragging swaps entries in playlistItems through onItemMoved, so the list and the
        // adapter must stay the same object.
        VaultDragCallback dragCallback = new VaultDragCallback(this);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);




        // The list exists before the request is posted, so onSuccess can append to it.
        playlistItems = new ArrayList<>();


        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    page=1;
                    Call call = ApiClient.getService().getPlaylist(token,playlistId);
                    PlaylistCallback callback = new PlaylistCallback(responseListener);
                    call.enqueue(callback);
                }
            };
            // A zero delay posts the request to the main thread's queue, so it runs after
            // onCreateView has returned.
            handler.postDelayed(r, 0);

        } else {
            // Offline, no request is made and the empty text shows the connection message instead.
            AppUtils.showNoInternetDialog(activity);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }

        // Portrait always uses two columns. Landscape takes its column count from
        // AppUtils.calculateColumns with 200.0F, and onConfigurationChanged repeats the same
        // choice on rotation.
        if(recyclerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }else if(recyclerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            int spanCount=AppUtils.calculateColumns(getActivity(), 200.0F);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        }

        tutorialLayout = view.findViewById(R.id.tutorialView);
        View Btnok = view.findViewById(R.id.btnOk);
        Btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialLayout.setVisibility(View.GONE);
            }

        });
        return view;
    }
    /**
     * Receives the result of the getPlaylist request posted in onCreateView.
     */
    public final ApiCallback<PlaylistData> responseListener = new ApiCallback<PlaylistData>() {
        @Override
        public void onSuccess(PlaylistData playlistData) {
            ArrayList<PlaylistItem> playlistItemsNew = new ArrayList<>();

            if (playlistData != null && playlistData.getPlaylistContentResponses() != null) {
                if (playlistData.getPlaylistContentResponses().isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                } else {
                    List<PlaylistContentResponse> data = playlistData.getPlaylistContentResponses();
                    // The server list is sorted in place with ItemPositionComparator before rows
                    // are built, so the grid and the later drag indexes follow that order.
                    Collections.sort(data, ItemPositionComparator.INSTANCE);
                    for (int i = 0; i < data.size(); i++) {
                        String id = String.valueOf(data.get(i).getId());
                        String title = data.get(i).getTitle();
                        String description = data.get(i).getDescription();
                        String audioFile = data.get(i).getAudioFile();
                        String duration = data.get(i).getDuration();
                        String posterImage = data.get(i).getPosterImage();
                        // Every row here is marked "yes" because it comes from this playlist's own
                        // contents.
                        String addedToPlaylist = "yes";
                        String postType = data.get(i).getPostType();
                        long addedToPlaylistId=data.get(i).getAdded_to_playlist_id();
                        PlaylistItem item = new PlaylistItem(id, title, description, audioFile, duration, posterImage, addedToPlaylist, postType,addedToPlaylistId);
                        playlistItemsNew.add(item);
                    }
                    // New rows are appended and a fresh adapter is set on each success, which
                    // discards any earlier adapter.
                    playlistItems.addAll(playlistItemsNew);
                    adapter = new PlaylistItemsAdapter(activity, playlistId, toolbarTitle,playlistItems, playlistTitle, PlaylistContentFragment.this);
                    recyclerView.setAdapter(adapter);
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Show the drag tutorial only the first time a non-empty playlist is opened
                    boolean needTutorial = preferences.getBoolean("is_opened_first_time_playlist", false);
                    if (!needTutorial) {
                        if(!playlistItemsNew.isEmpty()){
                            tutorialLayout.setVisibility(View.VISIBLE);
                            preferences.edit().putBoolean("is_opened_first_time_playlist", true).apply();
                        }
                    }
                }
            } else {
                // A null response or a null content list on the first page closes the dialog,
                // shows the empty text and hides the grid.
                if (page != 1) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                if (page != 1) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                }
            }


            {
                // This runs on every success path, which is what closes the dialog after a
                // non-empty list is loaded, since that branch does not dismiss it itself.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Log.i("DFgd","onError: "+throwable.getMessage());
            // On the first page a failure closes the dialog and shows the empty text in place of
            // the grid.
            if (page != 1) {
                progressBar.setVisibility(View.GONE);
            } else {
                {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onItemMoved(int from, int to) {
        Log.d("taguhi", "itemTouchOnMove() called with: oldPosition = [" + from + "], newPosition = [" + to + "]");
        // The list moves the item as notifyItemMoved does, so the data matches the adapter
        // positions also when a drag in the grid passes a whole row at once.
        playlistItems.add(to, playlistItems.remove(from));
        adapter.notifyItemMoved(from, to);

    }




    @Override
    public void onApiFailure(String apiname, String errorMessage, String errorStatus) {
        // An expired session is handled before the API name is checked, and no dialog is dismissed
        // on that path.
        if (errorStatus.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)){
            AppUtils.handleSessionExpired(activity);
        } else {
            // A failed load on the first page shows the empty state; on later pages it only hides
            // the lazy progress bar.
            if (apiname.equalsIgnoreCase("GetPlayList")){
                if (page==1){
                    {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
            }else if (apiname.equalsIgnoreCase("RemoveFromPlayList")){
                {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        }
    }


    @Override
    public void onApiSuccess(String apiname, JSONObject response) {
        if (apiname.equalsIgnoreCase("RemoveFromPlayList")){
            {
                try {
                    String status=response.getString("status");
                    String message=response.getString("message");
                    // Example: with five items and removePosition 2, the item at index 2 is
                    // dropped, four remain and the empty text is hidden. Only the text "true" in
                    // any letter case counts as success; otherwise the server's message is shown.
                    if(status.equalsIgnoreCase("true"))
                    {
                        playlistItems.remove(removePosition);
                        adapter.notifyDataSetChanged();
                        if(playlistItems.size()==0)
                        {
                            emptyText.setVisibility(View.VISIBLE);
                        }else{
                            emptyText.setVisibility(View.GONE);
                        }
                        Toast.makeText(activity, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the header title set by whichever screen is showing.
        MainActivity.headerText.setText(toolbarTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also shows the home layout and hides the add button while this screen is in front.
        MainActivity.headerText.setText(toolbarTitle);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int spanCount=AppUtils.calculateColumns(getActivity(), 200.0F);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
    }

    @Override
    public void onItemDropped(int position) {
        // The show call is skipped when the dialog is already up.
        if ((progressDialog != null) && !progressDialog.isShowing()){
            progressDialog.show();
        }

        // position is the item's 0-based index after the drag, and the id of the item now at that
        // index is sent with it unchanged. Example: dragging the first item to the fourth slot
        // produces onItemMoved steps and then onItemDropped(3), which sends that item's id with
        // position 3.
        String mediaId = playlistItems.get(position).id;
        Log.i("sfghsf","orderPlaylistContent: mediaId "+mediaId+" position "+position);

        Call<ResponseBody> call = ApiClient.getService().setPlaylistPosition(token, mediaId , position, playlistId);

        // PlaylistResponseCallback only closes the dialog; the local order is not rolled back if
        // the request fails.
        PlaylistResponseCallback callback = new PlaylistResponseCallback( PlaylistContentFragment.this);
        call.enqueue(new ResponseCallback(callback));
        // rebinds the rows, so that each row's listeners take its new position
        adapter.notifyDataSetChanged();
    }
    public void removeItem(String itemId,int position)
    {
        // The index is stored even when there is no network, but then no request is sent.
        removePosition=position;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            {
                // itemId must be numeric text, since Long.parseLong receives it.
                Call call = ApiClient.getService().removeAudioFromPlaylist(token,playlistId,Long.parseLong(itemId));
                ApiClient.enqueue( call,"RemoveFromPlayList",PlaylistContentFragment.this);
            }
        }else{
            AppUtils.showNoInternetDialog(activity);
        }
    }
}
