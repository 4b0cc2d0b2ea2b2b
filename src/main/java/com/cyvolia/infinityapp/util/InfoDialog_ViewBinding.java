/*
 * Binds InfoDialog's title field and wires Cancel to closeDialog through a
 * DebouncingOnClickListener, which drops rapid repeat taps. A missing view throws, and the quoted
 * text names what failed. unbind does nothing.
 */
package com.cyvolia.infinityapp.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvolia.infinityapp.R;

public class InfoDialog_ViewBinding implements Unbinder {
  public InfoDialog_ViewBinding(final InfoDialog target, View source) {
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
