package com.lorsanor.mazideo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.lorsanor.mazideo.R;

/**
 * Base of the list adapters, whose rows take any view type; holds the ad row they share.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Views of item_ad; the adapter loads the ad when it binds the row.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        /**
         * The holder only finds the AdView. The ad is loaded each time the adapter binds the row.
         */
        public AdViewHolder(View itemView, Context context) {
            super(itemView);
            // The cast requires the adView id in item_ad to be an AdView.
            adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }
}
