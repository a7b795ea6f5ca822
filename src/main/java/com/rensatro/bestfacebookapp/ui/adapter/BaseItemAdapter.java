/*
 * Gives RecyclerView adapters a shared frame in which a null entry in the item list is drawn as a
 * loading row with an indeterminate progress bar. Subclasses supply every other row through three
 * abstract hooks: getItemType, createItemViewHolder and bindItemViewHolder. onCreateViewHolder and
 * onBindViewHolder deal with the loading row themselves and pass every other row to those hooks.
 * Each construction also records the screen width, and three quarters of it, in static fields that
 * every adapter instance shares.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pegroup.bestfacebooklite.R;

import java.util.ArrayList;

public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so the last adapter constructed sets the value that every instance reads.
     */
    public static int screenWidth;
    public static int threeQuarterScreenWidth;

    /**
     * onCreateViewHolder treats viewTypeLoading (1) as the loading row, so a subclass that returns
     * 1 from getItemType for a real item gets a loading holder for it.
     */
    public final int viewTypeBasic = 0;
    public final int viewTypeLoading = 1;
    public final int viewTypeSecondary = 2;
    public final int viewTypeTertiary = 3;
    public ArrayList<Object> items;
    public Context context;
    public FeedAdapter2.ActionListener loadMoreListener;
    public FeedAdapter2.OnItemClickListener itemClickListener;
    private String label = null;
    /**
     * This class never changes the flag; it is public and isLoading only reads it.
     */
    public boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    /**
     * Stores the caller's list reference itself, so clear empties the caller's list too. The width
     * keeps integer precision by multiplying first: 720 px gives 2160 / 4 = 540.
     */
    public BaseItemAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        threeQuarterScreenWidth = screenWidth * 3 / 4;
    }

    public void setLoadMoreListener(FeedAdapter2.ActionListener listener) {
        loadMoreListener = listener;
    }

    public void setItemClickListener(FeedAdapter2.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onAction();
        }
    }

    /**
     * The loading row layout is inflated here, so subclasses only ever build holders for
     * non-loading types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == viewTypeLoading) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        } else {
            vh = createItemViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The route is chosen by holder class rather than by position, matching the holder that
        // onCreateViewHolder built for the type.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    /**
     * An empty list skips the null check and asks getItemType. The subclasses here report a count
     * of 0 once clear has set items to null, so no position is asked for after that.
     */
    @Override
    public int getItemViewType(int position) {
        // a null item stands for the loading row
        return items.size() > 0 && items.get(position) == null ? viewTypeLoading : getItemType(position);
    }

    public abstract int getItemType(int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Holds the progress bar found by id progressBar1 in layout_loading_item; binding only turns
     * on its indeterminate mode.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Empties the list and then drops the reference, so a second call does nothing.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
