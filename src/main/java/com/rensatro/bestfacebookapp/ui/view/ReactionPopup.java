/*
 * PopupWindow that shows a ReactionView bar over an anchor view and closes itself when the
 * reaction view reports it has finished. The constructor inflates the layout and wires the finish
 * callback once. Each showAt call binds the anchor and click callback, then positions the popup.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.callback.ClickCallback;
import com.rensatro.bestfacebookapp.core.reaction.DimenUtils;
import com.rensatro.bestfacebookapp.core.reaction.ReactionCallback;
import com.rensatro.bestfacebookapp.core.reaction.ReactionView;

public class ReactionPopup extends PopupWindow
{
  private View anchor;
  private Context context;
  private ReactionView reactionView;

  public ReactionPopup(Context context)
  {
    super(context);
    this.context = context;
    View contentView = LayoutInflater.from(context).inflate(R.layout.do_reaction_like, null);
    setContentView(contentView);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.reactionView = ((ReactionView)contentView.findViewById(R.id.reactionView));
    this.reactionView.setReactionCallback(new ReactionCallback()
    {
      @Override
      public void onStart()
      {
      }

      @Override
      public void onFinish()
      {
        ReactionPopup.this.dismiss();
      }
    });
    // Together with the transparent background set above, this lets a touch outside the popup
    // dismiss it.
    setOutsideTouchable(true);
  }

  // Shows the reaction bar just above the given view
  public void showAt(View anchorView, ClickCallback callback)
  {
    // Stops the anchor's parent from taking over the ongoing touch gesture while the popup opens.
    anchorView.getParent().requestDisallowInterceptTouchEvent(true);
    this.anchor = anchorView;
    this.reactionView.setmListener(callback);
    this.reactionView.bindAnchor(anchorView);
    int[] location = new int[2];
    this.anchor.getLocationInWindow(location);
    setHeight(this.context.getResources().getDimensionPixelOffset(R.dimen.reaction_parent_dialog_height));
    int parentHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.reaction_parent_dialog_height);
    // offsetY is the popup height left after the bar and an 8 dp gap. For example, a 200 px popup
    // with a 120 px bar at 2x density gives 200 - 120 - 16 = 64 px.
    this.reactionView.offsetY = (parentHeight - this.context.getResources().getDimensionPixelOffset(R.dimen.reaction_dialog_height) - DimenUtils.dpToPx(8.0F, this.context));
    // A y of the anchor's top minus the popup height puts the popup's bottom edge at the anchor's
    // top.
    showAtLocation(this.anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - parentHeight);
  }
}
