/*
 * Binds membership levels into RecyclerView rows and drives cancellation of the active level.
 * onBindViewHolder sets the visibility of the current-level badge, the cancel button and the
 * select button from each membership's status. It also wires select and cancel taps to listeners
 * that carry the row position. CommentDialog, an inner dialog with access to the adapter's list,
 * listener and token, collects a reason and queues the cancel request. The outcome is reported to
 * the listener, which must be a MembershipFragment.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import app.api.ApiClient;
import app.models.Membership;
import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.MembershipFragment;

import java.util.ArrayList;

import common.helpers.EditTextHelper;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

/**
 * Lists membership levels, offering select on inactive ones and showing the current-level badge and
 * cancel on the active one.
 */
public class MembershipAdapter extends RecyclerView.Adapter {

    public final ArrayList<Membership> memberships;
    public final FragmentActivity activity;
    public final MembershipListener listener;
    public final String token;
    public final MembershipCallback callback;
    public final LayoutInflater inflater;

    public MembershipAdapter(FragmentActivity activity, ArrayList<Membership> memberships, MembershipListener listener, MembershipCallback callback) {
        this.activity = activity;
        this.memberships = memberships;
        this.listener = listener;
        this.callback = callback;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The auth token is read once from default shared preferences and defaults to an empty
        // string; a token saved after the adapter is built is not seen.
        this.token = PreferenceManager.getDefaultSharedPreferences(activity).getString("token", "");
    }

    @Override
    public int getItemCount() {
        return memberships.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MembershipViewHolder membershipViewHolder = (MembershipViewHolder) holder;
        membershipViewHolder.levelView.setText(memberships.get(position).level);
        membershipViewHolder.billingView.setText(memberships.get(position).billingSchedule);
        // Status is compared case-insensitively, so "Active" and "ACTIVE" both mark the current
        // level.
        if (memberships.get(position).status.equalsIgnoreCase("active")) {
            membershipViewHolder.currentLevelLayout.setVisibility(View.VISIBLE);
            // Only the current level can be cancelled, through the comment dialog.
            membershipViewHolder.cancelLayout.setVisibility(View.VISIBLE);
            membershipViewHolder.selectLayout.setVisibility(View.GONE);
        } else {
            membershipViewHolder.currentLevelLayout.setVisibility(View.GONE);
            membershipViewHolder.cancelLayout.setVisibility(View.GONE);
            membershipViewHolder.selectLayout.setVisibility(View.VISIBLE);
        }
        // Both listeners are attached on every bind whatever the status; the hidden button cannot
        // be tapped because it is GONE.
        membershipViewHolder.selectLayout.setOnClickListener(new SubItemClickListener(this, position));
        membershipViewHolder.cancelLayout.setOnClickListener(new DialogClickListener(this, membershipViewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_membership_listing, parent, false);
        return new MembershipViewHolder(itemView);
    }

    public interface MembershipCallback {

    }

    /**
     * Declares no methods; the submit handler casts the instance passed as listener to
     * MembershipFragment, so it must be one.
     */
    public interface MembershipListener {

    }

    public class MembershipViewHolder extends RecyclerView.ViewHolder {
        public final TextView levelView;
        public final TextView billingView;
        public final RelativeLayout currentLevelLayout;
        public final RelativeLayout selectLayout;
        public final RelativeLayout cancelLayout;

        public MembershipViewHolder(View itemView) {
            super(itemView);
            levelView = itemView.findViewById(R.id.textLevel);
            billingView = itemView.findViewById(R.id.textBillingSchedule);
            currentLevelLayout = itemView.findViewById(R.id.relativeYourLevel);
            // The badge is made non-clickable and disabled so taps on it do nothing.
            currentLevelLayout.setClickable(false);
            currentLevelLayout.setEnabled(false);
            selectLayout = itemView.findViewById(R.id.relativeSelect);
            cancelLayout = itemView.findViewById(R.id.relativeCancel);
        }
    }

    /**
     * An inner rather than static class, so it can read the adapter's memberships, listener and
     * token; onDismiss drops its activity reference.
     */
    public class CommentDialog extends Dialog implements DialogInterface.OnDismissListener {
        public Activity activity;
        public EditText commentInput;
        public RelativeLayout closeLayout;
        public Button submitButton;
        public TextView messageView;
        public String membershipId;
        public int position;

        public CommentDialog(Activity activity, MembershipViewHolder holder, int position) {
            super(activity);
            this.activity = activity;
            // The id is captured here, but submit reads the id again from the list at this
            // position.
            this.membershipId = memberships.get(position).id;
            this.position = position;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the layout's own background show instead
            // of the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_coments);
            setOnDismissListener(this);
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            // Width is widened to MATCH_PARENT after setContentView so the dialog spans the screen
            // width instead of wrapping its content.
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(windowParams);
            commentInput = findViewById(R.id.edtComments);
            closeLayout = findViewById(R.id.relative_Close);
            submitButton = findViewById(R.id.btnSubmit);
            messageView = findViewById(R.id.textMessage);
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before dismissing so it does not stay open over the
                    // screen beneath.
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(closeLayout.getWindowToken(), 0);
                    CommentDialog.this.dismiss();
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
                    String input = EditTextHelper.getTrimmedText(commentInput);
                    String membershipId = getAdapter().memberships.get(CommentDialog.this.position).id;
                    // An empty trimmed comment shows the message view and leaves the dialog open;
                    // a cancel is only sent with non-empty text.
                    if (input.equalsIgnoreCase("")) {
                        messageView.setVisibility(View.VISIBLE);
                    } else {
                        messageView.setVisibility(View.GONE);
                        // Without a connection, the no-internet dialog is shown and this dialog
                        // stays open, so the typed text is kept.
                        if (NetworkUtils.isNetworkAvailable(MembershipAdapter.this.activity)) {
                            // The dialog is dismissed and the fragment's progress dialog shown
                            // before the call is queued; the result comes back to the fragment
                            // under the tag "MembershipCancel".
                            CommentDialog.this.dismiss();
                            // The listener is the hosting fragment, which shows progress and receives the API result
                            MembershipFragment fragment = (MembershipFragment) listener;
                            fragment.progressDialog.show();
                            String logTag = AppUtils.TAG;
                            ApiClient.enqueue(ApiClient.getService().cancelSubscription(token, membershipId, input), "MembershipCancel", fragment);
                        } else {
                            AppUtils.showNoInternetDialog(MembershipAdapter.this.activity);
                        }
                    }
                }
            });
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the reference stops the dismissed dialog from holding on to the activity.
            this.activity = null;
        }

        final MembershipAdapter getAdapter() {
            return MembershipAdapter.this;
        }
    }
}
