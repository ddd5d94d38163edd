/*
 * Lists TranslationVo entries as rows with a 1-based index, the original text and an edit field
 * for a corrected translation. The overridden onCreateViewHolder and onBindViewHolder pass
 * straight to the public create and bind methods. What the user types is written back into the
 * entry's fixedText only when the field loses focus, so the list holds a field's text only after
 * focus has left that field.
 */
package com.lorsanor.mazideo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.vo.TranslationVo;

import java.util.ArrayList;

public class TranslationAdapter extends RecyclerView.Adapter<TranslationAdapter.TranslationViewHolder> {
    private Context context;
    /**
     * The caller's list itself; focus changes write edits into its entries in place.
     */
    private ArrayList<TranslationVo> translations;

    public TranslationAdapter(Context context, ArrayList<TranslationVo> translations) {
        this.translations = translations;
        this.context = context;
    }

    public TranslationViewHolder createTranslationViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with the parent's context rather than the stored one.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translation, parent, false);
        return new TranslationViewHolder(v);
    }

    public void bindTranslationViewHolder(TranslationViewHolder holder, int position) {
        TranslationVo translation = translations.get(position);
        // Position 0 shows as 1.
        holder.indexText.setText(String.valueOf(position + 1));
        holder.originalText.setText(translation.enText);
        // translatedText is only a hint, so it is visible only while the field holds no text.
        holder.translateEdit.setHint(translation.translatedText);
        holder.translateEdit.setText(translation.fixedText);
        // The edit's id holds its list position for the focus listener below
        holder.translateEdit.setId(position);
        // The listener is replaced on every bind, so a recycled field never keeps an earlier row's
        // listener.
        holder.translateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The position is read from the view id set at bind time, so it reflects the
                    // field's latest binding.
                    final int position = v.getId();
                    final EditText editText = (EditText) v;
                    // The text is trimmed before it is stored, so "  Hola " is saved as "Hola".
                    translations.get(position).fixedText = editText.getText().toString().trim();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // One row kind only, so every position uses the same holder.
        return 1;
    }

    @Override
    public TranslationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTranslationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TranslationViewHolder holder, int position) {
        bindTranslationViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return translations.size();
    }

    /**
     * Holds one row's index label, original text and edit field, looked up once when the holder is
     * created.
     */
    public static class TranslationViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        TextView originalText;
        EditText translateEdit;

        TranslationViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tvIndex);
            originalText = (TextView) itemView.findViewById(R.id.tvOriginal);
            translateEdit = (EditText) itemView.findViewById(R.id.edTranslate);
        }
    }
}
