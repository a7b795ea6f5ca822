/*
 * Lays out a media screen where a Notice becomes a titled multi-image row and every other item
 * becomes an image row bound as an Entry. Tapping an image gathers the Entry items of the list
 * into photos and opens a MultiPhotoDialog at the tapped entry. The dialog is shown through the
 * activity's support fragment manager, which is why the constructor takes an AppCompatActivity
 * instead of a plain Context.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Notice;
import com.rensatro.bestfacebookapp.ui.view.ImageLayout;
import com.rensatro.bestfacebookapp.ui.view.MultiPhotoDialog;
import com.rensatro.bestfacebookapp.ui.view.TitleMultiImageLayout;

import java.util.ArrayList;

public class MediaAdapter extends BaseItemAdapter {
    public final  int               viewTypeCount = 3;
    public        AppCompatActivity activity;
    /**
     * Hides the inherited items field. It holds the same list passed to super and is the one read
     * by every method here.
     */
    private       ArrayList<Object> items;
    private       MultiPhotoDialog  photoViewer;
    /**
     * Built on the first image tap and reused for later taps. It holds only the Entry items in
     * list order, so its indices differ from adapter positions when a Notice comes before them.
     */
    private       ArrayList         photos;

    public MediaAdapter(AppCompatActivity context, ArrayList<Object> items) {
        super(context, items);
        this.items = items;
        activity = context;
    }

    @Override
    public int getItemType(int position) {

        // Only Notice gets the title layout, and everything else, null included, gets the image
        // layout. For example, [Notice, Entry, Entry] gives secondary, tertiary, tertiary.
        return items.get(position) instanceof Notice ? viewTypeSecondary : viewTypeTertiary;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeSecondary) {
            View view = LayoutInflater.from(activity).inflate(R.layout.title_image, parent, false);
            holder = new TitleImageViewHolder(view);
        } else if (viewType == viewTypeTertiary) {
            View view = LayoutInflater.from(activity).inflate(R.layout.image_item, parent, false);
            holder = new ImageViewHolder(view);
        }

        // Stays null for any other type, which getItemType never returns.
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleImageViewHolder) {
            // Reads item 0 instead of the bound position, so the Notice is expected at the head of
            // the list.
            Notice notice = (Notice) items.get(0);
            ((TitleImageViewHolder) holder).titleImageLayout.setContent(notice);

        } else if (holder instanceof ImageViewHolder) {

            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // The cast needs every non-Notice item to be an Entry. The variable is final so the
            // click listener can find it later with indexOf.
            final Entry entry = (Entry) items.get(position);
            imageHolder.imageLayout.setContent(entry);
            imageHolder.imageLayout.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collect all photo entries once, then open the viewer at the clicked one
                    if (photos == null) {
                        photos = new ArrayList();
                        for (Object item : items) {
                            if (item instanceof Entry) {
                                photos.add(item);
                            }
                        }
                    }
                    // Example: with items [Notice, A, B], photos becomes [A, B], and tapping B
                    // opens the dialog at index 1, although B sits at adapter position 2.
                    photoViewer = new MultiPhotoDialog(photos, photos.indexOf(entry));
                    // "photos" is the fragment tag under which the dialog is added to the
                    // activity's fragment manager.
                    photoViewer.show(activity.getSupportFragmentManager(), "photos");
                }
            });
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageLayout imageLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageLayout = (ImageLayout) itemView.findViewById(R.id.imgitem);
        }
    }

    static class TitleImageViewHolder extends RecyclerView.ViewHolder {
        public TitleMultiImageLayout titleImageLayout;

        public TitleImageViewHolder(View itemView) {
            super(itemView);
            titleImageLayout = (TitleMultiImageLayout) itemView.findViewById(R.id.titleImage);
        }
    }
}
