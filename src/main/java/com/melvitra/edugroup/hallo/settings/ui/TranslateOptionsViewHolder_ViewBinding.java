/*
 * Connects a translation row's views to its holder. It looks up the language text and the tick
 * image by id, and sends clicks on the row container to onClickedTranslateOption; unbind undoes
 * all of it.
 */
package com.melvitra.edugroup.hallo.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class TranslateOptionsViewHolder_ViewBinding implements Unbinder {
  private TranslateOptionsViewHolder target;

  private View translateOptionView;

  public TranslateOptionsViewHolder_ViewBinding(final TranslateOptionsViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is missing or the view has another type; the quoted text names
    // the member in that error.
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.ivPickedLanguage = Utils.findRequiredViewAsType(source, R.id.iv_picked_language, "field 'ivPickedLanguage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.translate_option, "method 'onClickedTranslateOption'");
    translateOptionView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedTranslateOption();
      }
    });
  }

  @Override
  public void unbind() {
    TranslateOptionsViewHolder target = this.target;
    // A second unbind throws, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguage = null;
    target.ivPickedLanguage = null;

    // Removing the listener stops the row view from keeping a reference to the holder.
    translateOptionView.setOnClickListener(null);
    translateOptionView = null;
  }
}
