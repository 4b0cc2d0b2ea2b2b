/*
 * Shows a MembershipAdapter's comment dialog for one row when a view is tapped.
 */
package app.adapters;

import android.app.Dialog;
import android.view.View;

public class DialogClickListener implements View.OnClickListener {
    public final MembershipAdapter owner;
    public final MembershipAdapter.MembershipViewHolder holder;
    public final int index;

    public DialogClickListener(MembershipAdapter adapter, MembershipAdapter.MembershipViewHolder holder, int position) {
        this.owner = adapter;
        this.holder = holder;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        // CommentDialog is an inner class, so it is built through the owning adapter instance and
        // is given the row's holder and index.
        Dialog dialog = owner.new CommentDialog(owner.activity, holder, index);
        // Back presses and outside touches cannot dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
