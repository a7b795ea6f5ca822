/*
 * Renders one titled section of an about page as a list row. setContent takes either a
 * PhotoSection or a TextSection, puts its title in the header and rebuilds the content column with
 * one inflated row per entry. Photo rows load their image with Glide and store the entry's link as
 * a tag on the image's parent; onClick reads that tag back and opens DetailPageActivity with it.
 * Text rows get only a title and a body. Any other object type leaves the view as it was,
 * including the rows from an earlier section.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.model.PhotoEntry;
import com.rensatro.bestfacebookapp.model.PhotoSection;
import com.rensatro.bestfacebookapp.model.TextEntry;
import com.rensatro.bestfacebookapp.model.TextSection;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.Utils;

public class AboutItemLayout extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;

    /**
     * One LayoutParams instance is shared by every row added to contentLayout, giving each row
     * full width and its own wrapped height.
     */
    private LinearLayout.LayoutParams itemParams;

    public AboutItemLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.about_item, this);

        this.context = context;
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Sets AbsListView params so the view can be returned directly as an adapter row of a
        // ListView or GridView.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    public void setContent(Object object) {
        if (object instanceof PhotoSection) {
            PhotoSection section = (PhotoSection) object;
            titleView.setText(section.getTitle());
            // Cleared first so a reused row shows only the new section's entries, not those left
            // from the section it showed before.
            contentLayout.removeAllViews();
            for (PhotoEntry entry : section.getEntries()) {
                // Inflated with a null parent, so the row's root params from XML are not applied;
                // the shared itemParams set after addView take their place.
                View itemView = inflater.inflate(R.layout.image_large_text_layout, null);
                if (!Utils.isEmpty(entry.getImage().getUrl())) {
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
                    imageView.setOnClickListener(this);
                    ((View) imageView.getParent()).setTag(entry.getImage().getLink());
                    Glide.with(context).load(entry.getImage().getUrl())
                            .placeholder(R.drawable.avatar).into(imageView);
                } else {
                    // With no image URL the image is hidden and gets no click listener, so the row
                    // is text only.
                    itemView.findViewById(R.id.img).setVisibility(View.GONE);
                }

                TextView textView = (TextView) itemView.findViewById(R.id.txt);
                textView.setText(entry.getText());
                textView.setMovementMethod(new PressableLinkMovementMethod());
                // setMovementMethod makes the TextView clickable, so clickable is reset
                // afterwards. Only presses on links are handled, and other taps reach the row.
                textView.setClickable(false);

                contentLayout.addView(itemView);
                itemView.setLayoutParams(itemParams);
            }
        } else if (object instanceof TextSection) {
            TextSection section = (TextSection) object;
            titleView.setText(section.getTitle());
            contentLayout.removeAllViews();
            for (TextEntry entry : section.getEntries()) {
                View itemView = inflater.inflate(R.layout.text_text_layout, null);
                ((TextView) itemView.findViewById(R.id.title)).setText(entry.getTitle());
                ((TextView) itemView.findViewById(R.id.txt)).setText(entry.getText());
                contentLayout.addView(itemView);
                itemView.setLayoutParams(itemParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                // The tag was set on the image's parent in setContent and is null when the entry
                // had no link.
                String url = (String) ((View) v.getParent()).getTag();
                if (url != null) {
                    Intent intent = new Intent(getContext(), DetailPageActivity.class);
                    intent.putExtra(AppConstants.linkKey, url);
                    getContext().startActivity(intent);
                }
                break;

        }
    }
}
