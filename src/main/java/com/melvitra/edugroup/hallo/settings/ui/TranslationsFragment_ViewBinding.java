/*
 * Wires the translations screen's views into the fragment by id and clears them again on unbind.
 * The constructor must run before the fragment uses any of its view fields, and each binding may
 * be unbound only once.
 */
package com.melvitra.edugroup.hallo.settings.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class TranslationsFragment_ViewBinding implements Unbinder {
  private TranslationsFragment target;

  public TranslationsFragment_ViewBinding(TranslationsFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or its view has a different type.
    // progress, languagesLayout and emptyView are kept as plain views, so they only need to exist.
    target.recyclerViewTranslations = Utils.findRequiredViewAsType(source, R.id.recyclerview_translations, "field 'recyclerViewTranslations'", RecyclerView.class);
    target.languagesSrl = Utils.findRequiredViewAsType(source, R.id.srl_languages, "field 'languagesSrl'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressText'", TextView.class);
    target.languagesLayout = Utils.findRequiredView(source, R.id.languages_layout, "field 'languagesLayout'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    TranslationsFragment target = this.target;
    // A cleared target marks a used binding, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old view hierarchy be released while the fragment itself lives
    // on.
    target.recyclerViewTranslations = null;
    target.languagesSrl = null;
    target.progress = null;
    target.progressText = null;
    target.languagesLayout = null;
    target.emptyView = null;
  }
}
