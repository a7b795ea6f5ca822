/*
 * A vertical card listing ActionItems. setContent adds one ImageTextView per item to the inflated
 * content column, each filled from its item and placed after any rows already there.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.ActionItem;

import java.util.ArrayList;

public class VerticalCardLayout extends FrameLayout {

    private Context context;

    private LinearLayout contentLayout;
    public VerticalCardLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cardview_vertical, this);

        this.context = context;
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
    }

    public void setContent(ArrayList<ActionItem> items){
        for (ActionItem item : items){
            ImageTextView imageTextView = new ImageTextView(context);
            imageTextView.setContent(item);
            // No params are set here, so each row gets the LinearLayout's default params from
            // addView.
            contentLayout.addView(imageTextView);
        }
    }
}
