/*
 * Wires TranslationActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each view in source, stores it in the activity, and attaches listeners that call
 * onClickLanguage, onClickSend and onBackPress. The clickable views are also kept here, so that
 * unbind can detach their listeners and clear every reference, once only.
 */
package com.lorsanor.mazideo.view.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;

public class TranslationActivity_ViewBinding implements Unbinder {
    private TranslationActivity target;

    private View viewTvLanguage;

    private View viewTvSend;

    private View viewIvBack;

    public TranslationActivity_ViewBinding(final TranslationActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups fail with an error that quotes the given description text when the
        // view is absent or has another type.
        target.rvTranslation = Utils.findRequiredViewAsType(source, R.id.rvTranslation, "field 'rvTranslation'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tvLanguage, "field 'tvLanguage' and method 'onClickLanguage'");
        target.tvLanguage = Utils.castView(view, R.id.tvLanguage, "field 'tvLanguage'", TextView.class);
        viewTvLanguage = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLanguage();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvSend, "method 'onClickSend'");
        viewTvSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSend();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPress'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPress();
            }
        });
    }

    @Override
    public void unbind() {
        TranslationActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTranslation = null;
        target.tvLanguage = null;
        target.tvTitle = null;

        viewTvLanguage.setOnClickListener(null);
        viewTvLanguage = null;
        viewTvSend.setOnClickListener(null);
        viewTvSend = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
