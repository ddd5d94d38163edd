/*
 * Lists option strings as checkable rows and checks the one at selectedIndex. A click hands the
 * row's current adapter position to the listener, and setSelectedIndex redraws every row so the
 * check moves.
 */
package com.lorsanor.mazideo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.utils.LocaleHelper;

/**
 * Single-choice list of option labels; a tapped row hands its index, as an Integer, to the
 * listener.
 */
public class OptionAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private Context context;
    private String[] options;
    private ObjectConsumer listener;
    /**
     * Null marks no row.
     */
    private Integer selectedIndex;

    public OptionAdapter(Context context, String[] options, ObjectConsumer listener) {
        this.options = options;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws all rows, so the old row loses its check and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_option, parent, false);
        return new OptionViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((OptionViewHolder) holder).optionText.setText(options[position]);
        ((OptionViewHolder) holder).optionText.setChecked(selectedIndex != null && selectedIndex == position);
        ((OptionViewHolder) holder).optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so the index stays right after
                // rows move. It is autoboxed to an Integer for the listener.
                listener.consume(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per option string.
        return options.length;
    }

    private static class OptionViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView optionText;

        OptionViewHolder(View itemView, Context context) {
            super(itemView);
            optionText = (CheckedTextView) itemView.findViewById(R.id.tvOption);
            // Applies the locale's typeface once, when the holder is created.
            LocaleHelper.applyTypeface(context, optionText);
        }
    }
}
