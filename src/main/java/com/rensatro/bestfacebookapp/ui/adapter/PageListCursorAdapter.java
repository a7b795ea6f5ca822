/*
 * Binds each cursor row to an icon, name and description, and opens DetailPageActivity with the
 * row's link when the row is tapped. bindView reads columns by fixed index and does not call
 * super.bindView, so the from/to mapping given to the constructor does not fill these views.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.utils.AppConstants;

public class PageListCursorAdapter extends SimpleCursorAdapter {
    /**
     * Constructor context, used for Glide and for starting the activity; the click handler casts
     * it to Activity, so it must be one.
     */
    private Context context = null;
    public  PageListCursorAdapter(Context context, int layout, Cursor cursor,
                                    String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return super.getView(position, convertView, parent);
    }

@Override
public void bindView(View view, Context context, Cursor cursor) {
    final ImageView imageView = (ImageView)view.findViewById(R.id.imageView_item_icon_left);

    TextView textName = (TextView)view.findViewById(R.id.textView_item_text);
    TextView textDescr = (TextView)view.findViewById(R.id.textView_item_subtext);

    // Column 4 holds the name, 3 the description, 2 the image URL and 1 the link; the query must
    // keep this column order.
    textName.setText(cursor.getString(4));
    textDescr.setText(cursor.getString(3));

    String url = cursor.getString(2);
    Glide.with(this.context)
            .load(url)
            .placeholder(R.drawable.bg_cover_default)
            .into(imageView);

    // Copied into a final local so each row's click opens its own link even after the cursor moves
    // on.
    final String link = cursor.getString(1);

    view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PageListCursorAdapter.this.context, DetailPageActivity.class);
            intent.putExtra(AppConstants.linkKey, link);
            PageListCursorAdapter.this.context.startActivity(intent);
            ((Activity) PageListCursorAdapter.this.context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    });

}
}
