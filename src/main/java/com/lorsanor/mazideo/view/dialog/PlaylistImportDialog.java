/*
 * Lists playlists offered for import, lets the user toggle each one, and hands the whole list back
 * on Import. The list comes in through the constructor and is shown as is. Each item click flips
 * that entry's prepared flag, refreshes the row, and rescans the list so that Import is enabled
 * only while at least one entry is flagged. The callback receives that same list object with
 * unselected entries still in it, so the receiver reads the flags to know what was chosen.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ArgsConsumer;
import com.lorsanor.mazideo.model.vo.PlaylistImportVo;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.adapter.PlaylistImportAdapter;
import com.lorsanor.mazideo.view.customview.NoScrollLinearLayoutManager;

import java.util.ArrayList;

public class PlaylistImportDialog extends BaseDialog implements View.OnClickListener {
    private TextView importButton;
    private TextView cancelButton;
    private RecyclerView playlistList;

    private ArrayList<PlaylistImportVo> playlists;
    private PlaylistImportAdapter adapter;
    private ArgsConsumer callback;

    public PlaylistImportDialog(Context context, ArrayList<PlaylistImportVo> playlists, ArgsConsumer callback) {
        super(context, 0);
        // Kept by reference, so toggles change the caller's objects directly.
        this.playlists = playlists;
        this.callback = callback;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupAdapter();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.dialog_import_playlists);

        cancelButton = (TextView) findViewById(R.id.tvCancel);
        importButton = (TextView) findViewById(R.id.tvImport);
        playlistList = (RecyclerView) findViewById(R.id.rvOptions);
        playlistList.setHasFixedSize(false);
        playlistList.setNestedScrollingEnabled(false);
        playlistList.setLayoutManager(new NoScrollLinearLayoutManager(appContext));

        // Starts disabled regardless of any incoming flags; it is re-evaluated only after the
        // first item click.
        importButton.setEnabled(false);
        importButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        LocaleHelper.applyTypeface(appContext, getWindow().getDecorView());
    }

    private void setupAdapter() {
        adapter = new PlaylistImportAdapter(getContext(), playlists, new PlaylistImportAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                if (position < 0 || position >= playlists.size()) return;
                playlists.get(position).setPrepareSelection(!playlists.get(position).isPrepareSelection());
                adapter.notifyItemChanged(position);
                // Import is only enabled while at least one playlist is selected
                boolean hasSelectedPlaylist = false;
                // Stops at the first flagged entry. For example, with flags false, true, false the
                // loop ends at index 1 and Import is enabled.
                for (PlaylistImportVo vo : playlists) {
                    if (vo.isPrepareSelection()) {
                        hasSelectedPlaylist = true;
                        break;
                    }
                }

                if (!hasSelectedPlaylist) {
                    importButton.setEnabled(false);
                    importButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                } else {
                    importButton.setEnabled(true);
                    importButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        });
        playlistList.setAdapter(adapter);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        } else if (view == importButton) {
            // Dismisses first, then passes the full list with its flags to the callback.
            dismiss();
            callback.consume(playlists);
        }
    }
}
