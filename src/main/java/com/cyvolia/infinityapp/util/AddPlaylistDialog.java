/*
 * Asks the user for a name, with the title and hint given to the constructor. Save trims the text,
 * passes a non-blank result to PlaylistNameListener, and closes the dialog. Cancel only closes it.
 * The title and hint are applied in onCreate after binding, because the views exist only from then
 * on.
 */
package com.cyvolia.infinityapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvolia.infinityapp.R;

@SuppressWarnings("deprecation")
public class AddPlaylistDialog extends Dialog {

    public interface PlaylistNameListener {
        void onNameSaved(String name);
    }

    @BindView(R.id.edtPlaylistName) public EditText edtName;
    @BindView(R.id.btnSave) public Button btnSave;
    @BindView(R.id.txtDialogTitle) public TextView txtDialogTitle;

    public PlaylistNameListener listener;
    public final String title;
    public final String hint;

    public AddPlaylistDialog(Context context, String title, String hint) {
        super(context);
        this.title = title;
        this.hint = hint;
    }

    @OnClick(R.id.btnCancel)
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_playlist);
        ButterKnife.bind(this);

        txtDialogTitle.setText(title);
        edtName.setHint(hint);
    }


    @OnClick({R.id.btnSave})
    public void safeName() {
        // If no listener is set, Save does nothing and the dialog stays open.
        if (listener != null) {
            // Whitespace-only input closes the dialog without a callback. For example, "  Rock "
            // is reported as "Rock", while "   " only dismisses.
            if(!edtName.getText().toString().trim().equals("")){
                listener.onNameSaved(edtName.getText().toString().trim());
            }
            dismiss();
        }
    }
}
