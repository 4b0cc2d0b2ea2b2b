/*
 * Binds AddSoundInPlaylistDialog's title, list and Add button fields from its layout. Add is both
 * stored and wired to onAdd, and the close control is wired only to onClick.
 * DebouncingOnClickListener drops rapid repeat taps, so a double tap on Add cannot deliver the
 * chosen ids twice. A required view that is missing throws, and the quoted text names the field or
 * method. unbind does nothing.
 */
package com.cyvolia.infinityapp.util;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvolia.infinityapp.R;

public class AddSoundInPlaylistDialog_ViewBinding implements Unbinder {
  public AddSoundInPlaylistDialog_ViewBinding(final AddSoundInPlaylistDialog target, View source) {
    target.txtDialogTitle = Utils.castView(Utils.findRequiredView(source, R.id.txtDialogTitle, "field 'txtDialogTitle'"), R.id.txtDialogTitle, "field 'txtDialogTitle'", TextView.class);
    target.recViewItems = Utils.castView(Utils.findRequiredView(source, R.id.recViewItems, "field 'recViewItems'"), R.id.recViewItems, "field 'recViewItems'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onAdd'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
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
