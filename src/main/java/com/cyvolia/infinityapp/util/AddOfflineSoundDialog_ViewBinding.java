/*
 * Fills AddOfflineSoundDialog's view fields from the inflated layout and wires its close control.
 * findRequiredView throws if an id is missing, and the quoted strings name the field or method in
 * that error. The click goes through DebouncingOnClickListener, so rapid repeat taps collapse into
 * one. unbind does nothing.
 */
package com.cyvolia.infinityapp.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvolia.infinityapp.R;

public class AddOfflineSoundDialog_ViewBinding implements Unbinder {
  public AddOfflineSoundDialog_ViewBinding(AddOfflineSoundDialog target, View source) {
    target.txtDialogTitle = Utils.castView(Utils.findRequiredView(source, R.id.txtDialogTitle, "field 'txtDialogTitle'"), R.id.txtDialogTitle, "field 'txtDialogTitle'", TextView.class);
    target.recViewItems = Utils.castView(Utils.findRequiredView(source, R.id.recViewItems, "field 'recViewItems'"), R.id.recViewItems, "field 'recViewItems'", RecyclerView.class);
    Utils.findRequiredView(source, R.id.close, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
