/*
 * Renders a preview of a post the current user is still sending: the avatar and header name come
 * from Utils.CurrentUser, the subtitle reads "posting...", and the body text and images come from
 * the PostData passed in. Every constructor calls init, which inflates article_layout, caches
 * child views in fields and measures the screen, so setContent can only run after construction.
 * Images are placed by giving each new ImageView a fixed width, height and left/top margins inside
 * imageFrame, so the grid shape depends only on how many image URLs the post has.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.NewsFeedLoader;
import com.rensatro.bestfacebookapp.actions.SessionInitializer;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class PostingLayoutView extends FrameLayout  {

    public PostingLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public PostingLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public PostingLayoutView(Context context) {
        super(context);
        init(context);
    }

    public ReActionLayout actionLayout;
    private HtmBodyTextView shareBody;
    private IconTextView shareTitle;
    private ArrayList<ImageView> imageViews;
    private ArrayList<View> playIcons;

    private RelativeLayout sharePostLayout;
    private RelativeLayout eventLayout;
    private FrameLayout eventImageFrame;

    private int imageSize;
    private ImageView mainImage;
    private int screenWidth;

    private SessionInitializer helper;
    private FrameLayout imageFrame;
    private IconTextView headerContent;
    private TextView subTitle;
    private HtmBodyTextView bodyText;
    private TextView eventTitle;
    private TextView imageCount;

    private TextView commentCount;
    private IconTextView likeIcon;
    private Context context;
    private CommentDetailsLayout commentDetails;
    private View likeShareLayout;
    private ImageView shareAvatar;

    private ImageView eventBackground;
    private ImageView avatar;
    private NewsFeedLoader model;

    private ImageView playGifIcon;
    private ImageView gifImage;

    /**
     * Inflating article_layout before the lookups is required, since findViewById only finds
     * children already attached to this layout.
     */
    private void init(Context context) {
        helper = new SessionInitializer();
        model = new NewsFeedLoader();
        LayoutInflater.from(context).inflate(R.layout.article_layout, this);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Three fifths of the screen width in pixels, for example 1080 * 3 / 5 = 648, truncated to
        // int by the cast.
        imageSize = (int)(screenWidth*3/5f);

        avatar = (ImageView) findViewById(R.id.imgAvatar);

        mainImage = (ImageView) findViewById(R.id.mainImage);
        headerContent= (IconTextView) findViewById(R.id.txtHeaderContent);
        subTitle = (TextView) findViewById(R.id.txtSubTitle);
        imageViews = new ArrayList<>();
        playIcons = new ArrayList<>();
        imageFrame = (FrameLayout)findViewById(R.id.frameImage);
        // The play icons are kept in index order 0 to 4, matching ic_play_img1 through
        // ic_play_img5.
        playIcons.add(findViewById(R.id.ic_play_img1));
        playIcons.add(findViewById(R.id.ic_play_img2));
        playIcons.add(findViewById(R.id.ic_play_img3));
        playIcons.add(findViewById(R.id.ic_play_img4));
        playIcons.add(findViewById(R.id.ic_play_img5));
        bodyText = (HtmBodyTextView) findViewById(R.id.txtBody);
        imageCount= (TextView) findViewById(R.id.number_image);

        shareBody = (HtmBodyTextView) findViewById(R.id.txtContentSharePost);
        shareTitle= (IconTextView) findViewById(R.id.txtTitleSharePost);
        sharePostLayout = (RelativeLayout)findViewById(R.id.sharePost);
        shareAvatar = (ImageView)findViewById(R.id.shareAvatar);

        eventLayout = (RelativeLayout)findViewById(R.id.EventContent);
        eventTitle = (TextView)findViewById(R.id.txtTitleEvent);
        eventImageFrame = (FrameLayout)findViewById(R.id.imgEvent);
        eventBackground = (ImageView)findViewById(R.id.imgBackgroundEventProfile);

        playGifIcon = (ImageView)findViewById(R.id.playGif);
        gifImage = (ImageView)findViewById(R.id.imageGif);
        likeShareLayout = findViewById(R.id.number_like_share);
        likeIcon = (IconTextView) findViewById(R.id.txtLike);
        commentCount = (TextView)findViewById(R.id.txtNumberComment);
        commentDetails = (CommentDetailsLayout)findViewById(R.id.layoutDetailComment);
        // The action text of the comment details is hidden once here for every instance, not per
        // post in setContent.
        commentDetails.actionText.setVisibility(GONE);
        actionLayout = (ReActionLayout) findViewById(R.id.layoutAction);
        actionLayout.openArticleOnComment = true;

    }

    /**
     * Fills the header, subtitle and body, then rebuilds imageFrame's children: one full-width
     * square for one image, two half squares side by side for two, a tall left image plus two
     * stacked right for three, a 2 by 2 grid for four, and two halves over three thirds for five
     * or more.
     */
    public void setContent(PostData article) {
        String imgURL = Utils.toAvatarUrl(Utils.CurrentUser.getId());
        // Any exception from starting the avatar load is caught so the text and images below are
        // still filled in; the load bypasses Glide's memory cache and shows a tenth-size thumbnail
        // first.
        try {
            Glide.with(context)
                    .load(imgURL)
                    .placeholder(R.drawable.avatar)
                    .animate(android.R.anim.fade_in)
                    .thumbnail(0.1f)
                    .skipMemoryCache(true)

                    .into(avatar);
        }
        catch(Exception e)
        {

        }
        // The user's name is wrapped in [h1]...[/h1] markers before HtmlSpanUtils.boldHeadings
        // turns it into the header text.
        headerContent.setContent(HtmlSpanUtils.boldHeadings("[h1]"+Utils.CurrentUser.getName()+"[/h1]"));
        subTitle.setText("posting...");
        bodyText.setContent(article.getContent());
        ArrayList<String> images = article.getImages();
        // With a null list the method returns after the text is set, so imageFrame keeps whatever
        // children and visibility it had before.
        if(images==null)
        {

            return;
        }
        int index =0;
        int size= images.size();
        // square is the full screen width in pixels and the side of the whole image block, for
        // example 1080; padding is the pixel size of one density unit truncated to int, for
        // example 2 at a density of 2.75.
        int square  =getResources().getDisplayMetrics().widthPixels;
        int padding= (int) getResources().getDisplayMetrics().density;

        // Old image views are removed first so that a repeated setContent call on the same view
        // does not stack new images over earlier ones.
        imageFrame.removeAllViews();
        if(size > 0)
        {
            imageFrame.setVisibility(VISIBLE);
        }
        else
        {
            imageFrame.setVisibility(VISIBLE);

        }
        // A single image fills a square as wide as the screen, for example 1080 by 1080.
        if(size==1)
        {
            ImageView view = new ImageView(context);
            imageFrame.addView(view);
            view.setPadding(padding,padding,padding,padding);
            // getLayoutParams is only non-null after addView, which gives the child FrameLayout
            // default params; those are then resized to the square.
            LayoutParams params = (LayoutParams)view.getLayoutParams();
            params.width = square;
            params.height = square;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.image_border);
            Glide.with(context)
                    .load(images.get(0))
                    .override(square,square)
                    .centerCrop()
                    .into(view);
        }
        else if(size==2)
        {
            for(index =0;index<size;index++) {
                int itemSize = square / 2;
                ImageView view = new ImageView(context);
                imageFrame.addView(view);
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.width = itemSize;
                params.height = itemSize;
                // The second image is shifted right by one half width, for example leftMargin 540
                // on a 1080 screen, so the two sit side by side.
                if (index == 1) {
                    params.leftMargin = itemSize;
                }
                view.setLayoutParams(params);
                view.setPadding(padding,padding,padding,padding);
                view.setBackgroundResource(R.drawable.image_border);
                Glide.with(context)
                        .load(images.get(index))
                        .override(itemSize, itemSize)
                        .centerCrop()
                    .into(view);
            }

        }
        else if(size==3)
        {
            // one tall image on the left, two stacked on the right
            for(index =0;index<size;index++) {
                int itemSize = square / 2;
                ImageView view = new ImageView(context);
                imageFrame.addView(view);
                LayoutParams params = (LayoutParams)view.getLayoutParams();
                params.width = itemSize;
                // Index 0 is square/2 wide and square tall on the left, for example 540 by 1080;
                // indexes 1 and 2 are 540 by 540 at leftMargin 540, with index 2 pushed down by
                // topMargin 540.
                if(index==0)
                {
                    params.height = square;
                }
                else
                {
                    params.height = itemSize;

                }
                if(index==1)
                {
                    params.leftMargin = itemSize;

                }else if(index==2){
                    params.leftMargin = itemSize;
                    params.topMargin = itemSize;
                }
                view.setLayoutParams(params);
                view.setPadding(padding,padding,padding,padding);
                view.setBackgroundResource(R.drawable.image_border);
                // Each image is decoded at its own cell size, so the tall left cell is cropped to
                // 540 by 1080 rather than to a square.
                Glide.with(context)
                        .load(images.get(index))
                        .override(params.width,params.height)
                        .centerCrop()
                        .into(view);
            }

        }
        else if(size==4)
        {
            for(index =0;index<size;index++) {
                int itemSize = square / 2;
                ImageView view = new ImageView(context);
                imageFrame.addView(view);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.width = itemSize;
                params.height = itemSize;
                // index % 2 picks the column and index / 2 the row: with itemSize 540, index 0
                // sits at (0,0), 1 at (540,0), 2 at (0,540) and 3 at (540,540).
                params.leftMargin = (index % 2) * itemSize;
                params.topMargin = (index / 2) * itemSize;
                view.setLayoutParams(params);
                view.setPadding(padding, padding, padding, padding);
                view.setBackgroundResource(R.drawable.image_border);
                Glide.with(context)
                        .load(images.get(index))
                        .override(params.width, params.height)
                        .centerCrop()
                        .into(view);
            }
        }
        else if(size>=5)
        {
            // two images on the first row, three on the second; the rest are not shown
            for(index =0;index<size;index++) {
                // Only the first five URLs get a view; any further ones are skipped by leaving the
                // loop.
                if(index==5)
                {
                    break;
                }
                int itemSize = square / 2;
                int thirdSize = square/3;
                ImageView view = new ImageView(context);
                imageFrame.addView(view);
                LayoutParams params = (LayoutParams)view.getLayoutParams();

                if(index<2)
                {
                    params.width = itemSize;
                    params.height = itemSize;
                    params.leftMargin = (index % 2) * itemSize;
                }
                else
                {
                    // (index+1) % 3 maps indexes 2, 3, 4 to columns 0, 1, 2: with thirdSize 360
                    // their leftMargins are 0, 360 and 720, all below the upper row at topMargin
                    // 540.
                    params.leftMargin = ((index+1) % 3) * thirdSize;
                    params.topMargin = itemSize;
                    params.width = thirdSize;
                    params.height = thirdSize;

                }
                view.setLayoutParams(params);
                view.setPadding(padding,padding,padding,padding);
                view.setBackgroundResource(R.drawable.image_border);

                Glide.with(context)
                        .load(images.get(index))
                        .override(params.width,params.height)
                        .centerCrop()
                        .into(view);
            }
        }

    }

}
