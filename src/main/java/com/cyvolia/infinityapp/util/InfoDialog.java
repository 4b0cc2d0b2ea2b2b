/*
 * Shows a single message in the title view, with a Cancel button that dismisses. The message is
 * stored by the constructor and applied in onCreate after binding.
 */
package com.cyvolia.infinityapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvolia.infinityapp.R;

@SuppressWarnings("deprecation")
public class InfoDialog extends Dialog {

    @BindView(R.id.txtDialogTitle) public TextView txtDialogTitle;

    /**
     * This is read only in onCreate, which runs once, on the first show. Changing it after that
     * has no visible effect.
     */
    public String message;

    public InfoDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @OnClick(R.id.btnCancel)
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        ButterKnife.bind(this);

        txtDialogTitle.setText(message);
    }
}
