/*
 * Connects AddPlaylistDialog to its layout. It looks up the name field, the Save button and the
 * title into the target's fields. Save is also wired to safeName, and Cancel, which has no field,
 * is wired to closeDialog. Each click listener is a DebouncingOnClickListener, so a quick double
 * tap on Save calls safeName only once. A required view that is missing throws, and the quoted
 * text names what was being bound.
 */
package com.cyvolia.infinityapp.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvolia.infinityapp.R;

public class AddPlaylistDialog_ViewBinding implements Unbinder {
  public AddPlaylistDialog_ViewBinding(final AddPlaylistDialog target, View source) {
    target.edtName = Utils.castView(Utils.findRequiredView(source, R.id.edtPlaylistName, "field 'edtName'"), R.id.edtPlaylistName, "field 'edtName'", EditText.class);
    View view;
    // One lookup serves both the field and the click handler. That is why the error label mentions
    // both of them.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'safeName'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.safeName();
      }
    });
    target.txtDialogTitle = Utils.castView(Utils.findRequiredView(source, R.id.txtDialogTitle, "field 'txtDialogTitle'"), R.id.txtDialogTitle, "field 'txtDialogTitle'", TextView.class);
    Utils.findRequiredView(source, R.id.btnCancel, "method 'closeDialog'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
