/*
 * Binds one Post to an inflated card layout and turns taps on its parts into navigation.
 * setContent fills the avatar row, the media area (one video thumbnail or up to five positioned
 * image slots), a main image, the body text, a link or caption card, a shared-post block and the
 * footer rows, setting each part visible or gone. The post is kept in a field so that onClick,
 * which is registered on the children, can find the media, link or owner behind the tapped view's
 * id. setContent resets the GIF state in gifViewTarget, gifLoaded and gifPlaying, and onClick
 * advances it. Taps before the first setContent are ignored.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailOtherWebActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.MutiImageActivity;
import com.rensatro.bestfacebookapp.activity.PlayVideoActivity;
import com.rensatro.bestfacebookapp.activity.PostActivity;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.d.a.Banner;
import com.rensatro.bestfacebookapp.d.a.Caption;
import com.rensatro.bestfacebookapp.d.a.Conversation;
import com.rensatro.bestfacebookapp.d.a.EventInfo;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.d.a.Reaction;
import com.rensatro.bestfacebookapp.d.a.Summary;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Quota;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own children. onClick tells them apart only by view id, so
 * changing a child's id changes which branch a tap takes.
 */
public class ArticleLayout extends FrameLayout implements View.OnClickListener{
    /**
     * All three constructors end in initViews, so the layout is inflated and the child fields are
     * bound whether the view is built in code or inflated from XML.
     */
    public ArticleLayout(Context context) {
        super(context);
        this.initViews(context);
    }

    public ArticleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public ArticleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    private Context context;

    private TextView headerAction, eventTitle;
    private IconTextView headerContent, subTitle, likeText, sharePostTitle;
    private ImageView mainImage, avatar, shareAvatar, gifImage, playGifIcon;

    private HtmBodyTextView body;

    private ImageView eventBackground;
    private TextView commentCount, imageCount;
    private View numberLikeShareView;

    private HtmBodyTextView sharePostContent;

    private RelativeLayout sharePostLayout;

    private RelativeLayout eventLayout;
    private FrameLayout eventImageFrame;

    private FrameLayout imageFrame;
    private ArrayList<ImageView> contentImages;
    private ArrayList<View> playIcons;

    public ReActionLayout actionLayout;

    /**
     * Display width in pixels, read once at init. Together with imageHeight it is the fallback
     * size for media that report no usable dimensions, and the fixed size of the event image
     * frame.
     */
    private int screenWidth;
    private int imageHeight;
    /**
     * Wraps gifImage for the animated load. It is created in setContent only for caption URLs
     * containing ".gif&", which is also the only case where the frame gets a tap handler, so it
     * has been assigned by the time onClick reaches the imgEvent branch.
     */
    private GlideDrawableImageViewTarget gifViewTarget;
    /**
     * gifLoaded turns true once the full GIF has arrived; until then a frame tap starts a load.
     * gifPlaying tracks whether the target's animation runs, so that later taps can toggle it.
     */
    private boolean  gifLoaded, gifPlaying;

    /**
     * The post last passed to setContent. It is null before that, and onClick uses this to ignore
     * taps.
     */
    private Post article;

    /**
     * Inflates article_layout into this view and caches child references. contentImages and
     * playIcons are parallel five-entry lists: index i of one is an image slot and the same index
     * of the other is its play icon, and setContent relies on that pairing.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.article_layout, this);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The int product is divided as a float and then truncated: on a 1080 px screen 3240 / 5f
        // = 648.0, stored as 648, and 1081 gives 648.6, also stored as 648.
        this.imageHeight = (int) (this.screenWidth * 3 / 5f);

        rightMenu = findViewById(R.id.rightMenu);
        avatar = (ImageView) findViewById(R.id.imgAvatar);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        this.headerContent = (IconTextView)findViewById(R.id.txtHeaderContent);
        // setMovementMethod switches the view to clickable, so setClickable(false) has to come
        // after it. With the two calls swapped, the view would stay clickable.
        this.headerContent.setMovementMethod(new PressableLinkMovementMethod());
        this.headerContent.setClickable(false);

        this.headerAction = (TextView)findViewById(R.id.txtHeaderAction);
        this.headerAction.setMovementMethod(new PressableLinkMovementMethod());
        this.headerAction.setClickable(false);

        this.subTitle = (IconTextView)findViewById(R.id.txtSubTitle);

        contentImages = new ArrayList<>();
        playIcons = new ArrayList<>();
        imageFrame = (FrameLayout)findViewById(R.id.frameImage);
        // Slot order matters: slot i shows media item i in setContent, and onClick maps
        // imgContent1 to imgContent5 to items 0 to 4.
        contentImages.add((ImageView) findViewById(R.id.imgContent1));
        contentImages.add((ImageView) findViewById(R.id.imgContent2));
        contentImages.add((ImageView) findViewById(R.id.imgContent3));
        contentImages.add((ImageView) findViewById(R.id.imgContent4));
        contentImages.add((ImageView) findViewById(R.id.imgContent5));
        playIcons.add(findViewById(R.id.ic_play_img1));
        playIcons.add(findViewById(R.id.ic_play_img2));
        playIcons.add(findViewById(R.id.ic_play_img3));
        playIcons.add(findViewById(R.id.ic_play_img4));
        playIcons.add(findViewById(R.id.ic_play_img5));

        body = (HtmBodyTextView) findViewById(R.id.txtBody);
        this.imageCount = (TextView)findViewById(R.id.number_image);

        // share post content
        sharePostContent = (HtmBodyTextView)findViewById(R.id.txtContentSharePost);

        sharePostTitle = (IconTextView)findViewById(R.id.txtTitleSharePost);

        sharePostLayout = (RelativeLayout)findViewById(R.id.sharePost);
        shareAvatar = (ImageView)findViewById(R.id.shareAvatar);

        eventLayout = (RelativeLayout)findViewById(R.id.EventContent);
        eventTitle = (TextView)findViewById(R.id.txtTitleEvent);

        eventImageFrame = (FrameLayout)findViewById(R.id.imgEvent);
        eventBackground = (ImageView)findViewById(R.id.imgBackgroundEventProfile);
        playGifIcon = (ImageView)findViewById(R.id.playGif);
        gifImage = (ImageView)findViewById(R.id.imageGif);
        numberLikeShareView = findViewById(R.id.number_like_share);
        likeText = (IconTextView)findViewById(R.id.txtLike);
        commentCount = (TextView)findViewById(R.id.txtNumberComment);

        commentDetails = (CommentDetailsLayout) findViewById(R.id.layoutDetailComment);
        // The comment preview block never shows its action text in this card. This is done once
        // here rather than on every bind.
        this.commentDetails.actionText.setVisibility(GONE);

        actionLayout = (ReActionLayout) findViewById(R.id.layoutAction);
        this.actionLayout.openArticleOnComment = true;
    }

    /**
     * getHeader() and getBody() are dereferenced without checks, so both must be non-null;
     * getFooter() may be null.
     */
    public void setContent(Post article) {
        // Size of a play icon, used to center it in its slot with margin = (slot size - iconSize)
        // / 2.
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.icon_play_video_size);
        this.article = article;
        Banner header = article.getHeader();
        Conversation content = article.getBody();
        Summary footer = article.getFooter();
        String thumnailUrl = "";
        if (header.getOwner() != null)
            thumnailUrl = header.getOwner().getImageUrl();

        try {
            // Loads the avatar with a placeholder and a 0.1 size-multiplier thumbnail shown first,
            // bypassing the memory cache. The try block keeps an exception from the request from
            // stopping the rest of the binding.
            Glide.with(context).load(thumnailUrl).placeholder(R.drawable.avatar).animate(android.R.anim.fade_in).thumbnail(0.1f).skipMemoryCache(true).into(avatar);
        } catch (Exception e) {

        }

        // The highlight line is shown only when it exists and is not blank after trimming, so a
        // value of "  " hides it just as null does.
        if (header.getHighlight() != null && ((header.getHighlight() == null ||
                header.getHighlight().toString().trim().length() != 0))) {
            headerAction.setVisibility(VISIBLE);
            headerAction.setText(header.getHighlight());
        } else {
            headerAction.setVisibility(GONE);
        }

        // An empty or null headline hides the avatar's whole parent row. The headline and subtitle
        // are bound only when that row is shown.
        if(TextUtils.isEmpty(header.getHeadline())){
            ((View)avatar.getParent()).setVisibility(GONE);
        }else {
            ((View)avatar.getParent()).setVisibility(VISIBLE);
            this.headerContent.setContent(header.getHeadline());
            this.subTitle.setContent(header.getSubtitle());
        }
        // show image content, show all or fixed image view(5)

        MediaItem videoInfo = content.getVideo();
        // Video posts use only slot 0, sized to the video's own width and height with zero
        // margins. Slots 1 to 4, their icons and the "+N" count are hidden.
        if (videoInfo != null) {
            // if display as video, display here
            imageFrame.setVisibility(View.VISIBLE);
            // Slot 0 takes the video's own width and height with zero margins, so it starts at the
            // frame's corner.
            ImageView imageView = contentImages.get(0);
            imageView.setVisibility(View.VISIBLE);
            View icon = playIcons.get(0);
            icon.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
            layoutParams.width = videoInfo.getWidth();
            layoutParams.height = videoInfo.getHeight();
            layoutParams.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            // gravity center for icon
            ViewGroup.MarginLayoutParams layoutparamIcon = (ViewGroup.MarginLayoutParams)icon.getLayoutParams();
            // Centers the icon inside that slot: a 640 x 360 video with a 96 px icon gives a left
            // margin of 272 and a top margin of 132. A video narrower than the icon gives a
            // negative margin.
            layoutparamIcon.leftMargin = (videoInfo.getWidth() - iconSize) / 2;
            layoutparamIcon.topMargin = (videoInfo.getHeight() - iconSize) / 2;
            icon.setLayoutParams(layoutparamIcon);
            for (int i = 1; i < contentImages.size(); i++) {
                imageView = contentImages.get(i);
                icon = playIcons.get(i);
                imageView.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            }
            imageCount.setVisibility(GONE);
            try {
                // centerCrop with override fills exactly the slot size set above.
                Glide.with(context).load(videoInfo.getImageUrl())
                        .centerCrop()
                        .override(videoInfo.getWidth(), videoInfo.getHeight())
                        .placeholder(R.drawable.bg_cover_default)
                        .skipMemoryCache(true).thumbnail(0.1f).into(contentImages.get(0));
            } catch (Exception e) {

            }
            // Swapping slot 0's id makes onClick take the playVideoId branch instead of the
            // imgContent1 branch. The image branch below puts R.id.imgContent1 back, so a view
            // rebound from a video post to an image post routes its taps correctly again.
            contentImages.get(0).setId(playVideoId);
        } else {
           contentImages.get(0).setId(R.id.imgContent1);
            // show image
            ArrayList<MediaItem> items = content.getMedia();

            // A null media list counts as zero items and hides the whole image frame.
            int imageTotalCount = (items != null) ? items.size() : 0;
            if (imageTotalCount == 0) {
                imageFrame.setVisibility(View.GONE);
            } else {
                // show less then 5 image in list
                for (int i = 0; i < contentImages.size(); i++) {
                    ImageView imageView = contentImages.get(i);
                    View icon = playIcons.get(i);
                    if (i >= imageTotalCount) {
                        imageView.setVisibility(View.GONE);
                        icon.setVisibility(View.GONE);
                    } else {
                        imageFrame.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        MediaItem media = items.get(i);
                        // Each slot is sized and placed from its item's own width, height, left
                        // and top, so the data decides the grid layout inside the frame.
                        int width = media.getWidth(), height =  media.getHeight();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
                        // A zero or negative dimension replaces both dimensions with the
                        // full-width default: on a 1080 px screen, an item reporting 0 x 400
                        // becomes 1080 x 648.
                        if(width <= 0 || height <= 0){
                            width = screenWidth;
                            height = imageHeight;
                        }
                        if(media.isVideo()) {
                            icon.setVisibility(View.VISIBLE);
                            ViewGroup.MarginLayoutParams layoutParamIcon = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                            // center icon
                            layoutParamIcon.leftMargin = media.getLeft() + (width - iconSize) / 2;
                            layoutParamIcon.topMargin = media.getTop() + (height - iconSize) / 2;
                            icon.setLayoutParams(layoutParamIcon);
                        }else
                        {
                            icon.setVisibility(View.GONE);
                        }
                        // override matches the request to the slot size applied just below. The
                        // try block keeps a failed request setup from aborting the loop.
                        try {
                            Glide.with(context)
                                    .load(media.getImageUrl()).override(width, height)
                                    .placeholder(R.drawable.bg_cover_default).skipMemoryCache(true).animate(android.R.anim.fade_in).thumbnail(0.1f).into(imageView);
                        } catch (Exception e) {

                        }

                        layoutParams.width = width;
                        layoutParams.height = height;
                        layoutParams.setMargins(media.getLeft(), media.getTop(),0,0);
                        imageView.setLayoutParams(layoutParams);

                        // Only slot 4, the fifth, shows the count overlay, which takes the same
                        // layout params as the slot so it covers it. A count of "3" becomes "+ 3",
                        // while "+3" is kept as is. Each earlier visible slot hides the overlay,
                        // so the last visible slot decides its final state.
                        if (i == 4 && !Utils.isEmpty(media.getCountText())) {
                            imageCount.setText(((media.getCountText().contains("+") ? "" : "+ ") + media.getCountText()));
                            imageCount.setVisibility(VISIBLE);
                            imageCount.setLayoutParams(layoutParams);
                        } else {
                            imageCount.setVisibility(GONE);
                        }
                    }
                }
            }
        }

        // The main image is independent of the slots. It is shown only when the body has one,
        // center-cropped to its reported size.
        if (content.getImage() != null) {
            mainImage.setVisibility(VISIBLE);
            try {
                Glide.with(context).load(content.getImage().getImageUrl())
                     .override(content.getImage().getWidth(), content.getImage().getHeight()).centerCrop().thumbnail(0.1f).skipMemoryCache(true).into(mainImage);
            } catch (Exception e) {

            }
        } else {
            mainImage.setVisibility(GONE);
        }


        // The body text is set on every bind, replacing the previous post's text.
        this.body.setContent(content.getPayload());

        EventInfo eventInfo = content.getSharedLink();
        Caption captionInfo = content.getCaption();
        // A shared link takes precedence over a caption, and with neither the card is hidden. With
        // either, the image frame is first sized to screenWidth x imageHeight.
        if (eventInfo == null && captionInfo == null) {
            eventLayout.setVisibility(GONE);
        } else {
            // init size for event view
            ViewGroup.LayoutParams param = eventImageFrame.getLayoutParams();
            param.width = this.screenWidth;
            param.height = this.imageHeight;
            eventImageFrame.setLayoutParams(param);
            if (eventInfo != null) {
                eventLayout.setVisibility(VISIBLE);
                this.eventBackground.setVisibility(GONE);
                playGifIcon.setVisibility(GONE);
                // For a link, the background and play icon are hidden and only the link image
                // appears, in gifImage.
                gifImage.setVisibility(View.VISIBLE);

                Glide.with(context).load(eventInfo.getImageUrl())
                        .placeholder(R.drawable.bg_cover_default).thumbnail(0.1f).skipMemoryCache(true).into(gifImage);

                eventTitle.setText(eventInfo.getTitle());

                // A tap anywhere on the card opens the link through the EventContent branch of
                // onClick. The frame's own handler is cleared so that it does not run the GIF
                // toggle left over from an earlier caption bind.
                this.eventImageFrame.setOnClickListener(null);
                eventLayout.setOnClickListener(this);
            } else if (captionInfo != null) {
                // For a caption, the card itself has no tap handler; only the frame may get one
                // below, when the image is a GIF.
                eventLayout.setOnClickListener(null);
                eventBackground.setVisibility(VISIBLE);
                eventLayout.setVisibility(VISIBLE);
                // Without a caption URL, the foreground image is hidden and only the optional
                // background shows.
                if (captionInfo.getUrl() != null) {
                    gifImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(captionInfo.getUrl()).placeholder(R.drawable.bg_cover_default).skipMemoryCache(true).thumbnail(0.1f).into(gifImage);
                } else
                    gifImage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(captionInfo.getBackgroundUrl())) {
                    eventBackground.setVisibility(VISIBLE);
                            Glide.with(context).load(captionInfo.getBackgroundUrl()).skipMemoryCache(true).into(eventBackground);
                } else {
                    eventBackground.setVisibility(GONE);
                }
                eventTitle.setText(captionInfo.getTitle());

                // if this gif image, enable action
                if(captionInfo.getUrl() != null && captionInfo.getUrl().contains(".gif&")) {
                    // Reached only when the caption URL contains ".gif&". The frame becomes
                    // tappable, a fresh target wraps gifImage for the later animated load, and the
                    // play icon is shown over the still image.
                    this.eventImageFrame.setOnClickListener(this);
                    this.gifViewTarget = new GlideDrawableImageViewTarget(gifImage);
                    gifImage.setVisibility(View.VISIBLE);
                    this.playGifIcon.setVisibility(View.VISIBLE);
                }else{
                    this.playGifIcon.setVisibility(View.GONE);
                    this.eventImageFrame.setOnClickListener(null);
                }
                // Reset on each caption bind, so the first frame tap after binding always starts a
                // fresh load rather than toggling a previous post's animation.
                this.gifLoaded = false;
                this.gifPlaying = false;
            }
        }
          // load share post
        Reaction reaction = content.getSharedPost();
        // The shared post's banner is dereferenced without a check, so a shared post must carry
        // one.
        if (reaction != null) {
            sharePostLayout.setVisibility(VISIBLE);
            Banner banner = reaction.getBanner();
            // bind data here
            SpannableStringBuilder ssb = new SpannableStringBuilder(banner.getHeadline());

            this.sharePostTitle.setClickable(false);
            this.sharePostTitle.setMovementMethod( new LinkMovementMethod() );

            // The title is the headline, then a separator, then the subtitle. With an owner, the
            // avatar shows and the subtitle goes on its own line ("A", newline, "B"); without one,
            // both share a line ("A B").
            if(banner.getOwner() == null){
                this.shareAvatar.setVisibility(GONE);
                ssb.append(" ");
            }else{
                this.shareAvatar.setVisibility(VISIBLE);
                // The avatar handler is attached only when there is an owner. onClick's
                // shareAvatar branch reads that same owner again.
                this.shareAvatar.setOnClickListener(this);
                ssb.append("\n");

                try {
                    Glide.with(context)
                            .load(banner.getOwner().getImageUrl()).placeholder(R.drawable.bg_cover_default).skipMemoryCache(true).into(shareAvatar);
                }catch (Exception e){

                }
            }
            ssb.append(banner.getSubtitle());
            this.sharePostTitle.setContent(SpannableString.valueOf(ssb));
            // set text here; without a conversation the text of an earlier post is hidden
            Conversation conversation = reaction.getConversation();
            if(conversation != null)
            {
                this.sharePostContent.setContent(conversation.getPayload());
            } else {
                this.sharePostContent.setContent(null);
            }
        } else {
            sharePostLayout.setVisibility(GONE);
        }

        // The footer drives three rows: the comment preview from the attachment, the counts row
        // from the body and subtitle, and the action row, which also receives the whole post.
        if (footer != null) {
            if(footer.getAttachment() != null) {
                this.commentDetails.setVisibility(VISIBLE);
                this.commentDetails.setContent(footer.getAttachment());
            }else {
                this.commentDetails.setVisibility(GONE);
            }
            // The counts row is shown when the body's text or the subtitle is non-empty. Tapping
            // it acts like the comment button, through onClick.
            if ((footer.getBody() != null && (footer.getBody() == null || !Utils.isEmpty(footer.getBody().toString()))) || !Utils.isEmpty(footer.getSubtitle())) {
                numberLikeShareView.setVisibility(VISIBLE);
                numberLikeShareView.setOnClickListener(this);
                likeText.setContent(footer.getBody());
                // The subtitle is parsed as HTML, and a null subtitle leaves the count empty.
                commentCount.setText(footer.getSubtitle() != null ? Html.fromHtml(footer.getSubtitle()) : "");
            } else {
                this.numberLikeShareView.setVisibility(GONE);
                numberLikeShareView.setOnClickListener(null);
            }
            actionLayout.setContent(footer.getAction());
            this.actionLayout.setArticle(article);
        } else {
            ((View) likeText.getParent()).setVisibility(GONE);
            // Without a footer, the row holding the like text is hidden along with the comment
            // preview.
            this.commentDetails.setVisibility(GONE);
        }

        // Handlers are attached at the end of each bind. All five slots get one, including hidden
        // slots, and slot 0 keeps whichever id the media branch gave it.
        rightMenu.setOnClickListener(this);
        avatar.setOnClickListener(this);
        for(ImageView item :contentImages){
            item.setOnClickListener(this);
        }
    }

    // view components
    // id given to the first image while it shows a video
    private final int playVideoId = 1231;
    private View rightMenu;
    private CommentDetailsLayout commentDetails;

    @Override
    public void onClick(View view) {
        // Taps before the first setContent are ignored. Any other tap first stores the post in
        // Utils.selectedArticle, even when its id matches no case below.
        if(article == null) return;
        Utils.selectedArticle = article;
        switch (view.getId())
        {
            case R.id.number_like_share:
                // Forwards the tap to the action row's comment button, so the counts row behaves
                // exactly like that button.
                actionLayout.findViewById(R.id.btn_commnent).callOnClick();
                break;
            case R.id.post:
                this.context.startActivity(new Intent(this.context, PostActivity.class));
                break;

            case R.id.imgContent1:
                // Slot ids map to media indexes 0 to 4, and the number passed on is the 1-based
                // slot number. The first slot opens an in-place photo viewer when the post has a
                // single item, and otherwise goes through openMedia like the other slots.
                MediaItem content1 = article.getBody().getMedia().get(0);
                if (content1 != null) {
                    if(this.article.getBody().getMedia().size() == 1)
                    {
                        showPhotoViewer(content1);
                    }
                    else {
                        openMedia(content1, 1);
                    }
                }
                break;
            case R.id.imgContent2:
                MediaItem content2 = article.getBody().getMedia().get(1);
                openMedia(content2, 2);
                break;
            case R.id.imgContent3:
                MediaItem content3 = article.getBody().getMedia().get(2);
                openMedia(content3, 3);
                break;
            case R.id.imgContent4:
                MediaItem content4 = article.getBody().getMedia().get(3);
                openMedia(content4, 4);
                break;
            case R.id.imgContent5:
                MediaItem content5 = article.getBody().getMedia().get(4);
                openMedia(content5, 5);
                break;
            case R.id.EventContent:
                // Opens the shared link's page. This is reached only for link cards, since caption
                // binds clear the card's handler.
                EventInfo eventInfo = article.getBody().getSharedLink();
                if (eventInfo != null) {
                    Intent intent = new Intent(context, DetailOtherWebActivity.class);
                    intent.putExtra(AppConstants.linkKey, eventInfo.getLink());
                    context.startActivity(intent);
                }
                break;
            case R.id.imgEvent:
                // The first tap loads the animated GIF, and later taps pause or resume it.
                final ImageView gifView = (ImageView)findViewById(R.id.imageGif);
                if(!this.gifLoaded) {
                    Caption captionInfo = article.getBody().getCaption();
                    // take the url= parameter up to the next &
                    String imgUrl = captionInfo.getUrl().split("url=",2 )[1].split("&",2 )[0];
                    String newGifUrl = null;
                    try {
                        // The extracted value is percent-decoded as UTF-8, so a part such as
                        // a%2Fb.gif becomes a/b.gif.
                        newGifUrl = URLDecoder.decode(imgUrl, "UTF-8");
                    }catch (UnsupportedEncodingException ex){
                        newGifUrl = Utils.decodeUrl(imgUrl);
                    }
                    Log.d("ArticleLayout", "url:" + newGifUrl);
                    // The play icon becomes a spinner: one full turn every 720 ms at a constant
                    // rate, repeating until a load callback cancels it.
                    final ObjectAnimator rotation = ObjectAnimator.ofFloat(playGifIcon, "rotation", 0f, 360f);
                    rotation.setDuration(720);
                    rotation.setRepeatCount(ObjectAnimator.INFINITE);
                    rotation.setRepeatMode(ObjectAnimator.RESTART);
                    rotation.setInterpolator(new LinearInterpolator());
                    final String gifUrl = newGifUrl;
                    rotation.addListener(new Animator.AnimatorListener() {
                        // The load starts when the spinner starts, so the icon is already turning
                        // while the GIF downloads. The still image already in gifView serves as
                        // the placeholder, and dontAnimate skips any fade, so the still image
                        // stays until the animated one replaces it.
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // do load gif image here
                            Glide.with(context).load(gifUrl)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model,
                                                Target<GlideDrawable> target,
                                                boolean isFirstResource) {
                                            // On failure the spinner stops but gifLoaded stays
                                            // false, so the icon remains and the next tap tries
                                            // the load again. Returning false lets Glide carry on
                                            // with its own error handling for the target.
                                            Log.d("ArticleLayout", "gif ex:" + e.toString());
                                            e.printStackTrace();
                                            rotation.cancel();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                Target<GlideDrawable> target,
                                                boolean isFromMemoryCache, boolean isFirstResource) {

                                            // Starts playback on the target, marks the GIF as
                                            // loaded and playing, and removes the spinner.
                                            // Returning false lets Glide still hand the drawable
                                            // to gifViewTarget.
                                            Log.d("ArticleLayout", "gif onResourceReady:");
                                            gifViewTarget.onStart();
                                            gifLoaded = true;
                                            gifPlaying = true;
                                            rotation.cancel();
                                            playGifIcon.setVisibility(GONE);
                                            return false;
                                        }
                                    }).placeholder(gifView.getDrawable()).dontAnimate().into(gifViewTarget);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    rotation.start();
                    // Returns instead of breaking, so the first tap only starts loading and does
                    // not also fall into the toggle below.
                    return;
                }
                // Once the GIF is loaded, taps alternate between stopping and starting the
                // target's animation, and the play icon is visible only while paused.
                if(this.gifPlaying){
                    this.gifViewTarget.onStop();
                    this.gifPlaying = false;
                    this.playGifIcon.setVisibility(View.VISIBLE);
                }else{
                    this.gifViewTarget.onStart();
                    this.gifPlaying = true;
                    this.playGifIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.shareAvatar:
            case R.id.imgAvatar:
                // Both avatars open the owner's page: the header avatar reads the header owner,
                // and the shared-post avatar reads the owner of the shared post's banner. No owner
                // means no navigation.
                MediaItem owner = null;
                // support for both case
                if(view.getId() == R.id.imgAvatar){
                   owner = article.getHeader().getOwner();
                }else{
                   owner = article.getBody().getSharedPost().getBanner().getOwner();
                }
                if (owner != null) {
                    Intent intent = new Intent(context, DetailPageActivity.class);
                    intent.putExtra(AppConstants.linkKey, owner.getLink());
                    intent.putExtra(AppConstants.avatarDetailKey, owner.getImageUrl());
                    context.startActivity(intent);
                }
                break;
            // playVideoId is a final field with a constant initializer, so Java accepts it as a
            // case label. Slot 0 carries this id only while it shows a video.
            case playVideoId:
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra(AppConstants.linkKey, this.article.getBody().getVideo().getLink());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Does nothing unless the context is an AppCompatActivity. Builds a list of one entry holding one photo and
     * opens it at index 0. Action, likes and comments are copied from the title only when it
     * exists.
     */
    private  void showPhotoViewer(MediaItem media){
        if(this.context instanceof AppCompatActivity){
            Entry entry = new Entry();
            if(article.getFooter() != null){
                entry.setAction(article.getFooter().getAction());
                entry.setBody(article.getFooter().getBody());
                entry.setSubtitle(article.getFooter().getSubtitle());
            }
            // The photo's size and URL travel in a Quota inside the single entry.
            Quota quota = new Quota();
            quota.setWidth(media.getWidth());
            quota.setHeight(media.getHeight());
            quota.setUrl(media.getImageUrl());
            entry.setQuota(quota);
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add(entry);
            AppCompatActivity activity =  (AppCompatActivity)context;
            MultiPhotoDialog fragment = new MultiPhotoDialog(entries, 0);
            fragment.show(activity.getSupportFragmentManager(),"photos");
        }
    }

    /**
     * Chooses where a slot tap goes. An item with no link opens the in-place photo viewer.
     * Otherwise a video opens the player, a link containing "photos/viewer/" opens the multi-image
     * screen, and any other link opens the article screen. Each started screen gets the link and
     * the 1-based slot number, and a null item does nothing.
     */
    private void openMedia(MediaItem media, int mediaId)
    {
        if (media != null) {
            if(Utils.isEmpty(media.getLink())) {
                showPhotoViewer(media);
            }else{
                Intent intent;
                if(media.isVideo())
                {
                    intent = new Intent(context, PlayVideoActivity.class);
                }
                else if (media.getLink().contains("photos/viewer/")) {
                    Banner header = article.getHeader();
                    intent = new Intent(context, MutiImageActivity.class);
                    // These static fields are set before the activity starts: the header owner's
                    // link (an empty string when there is no owner) and the headline.
                    MutiImageActivity.cachedUrl = header.getOwner() != null ? header.getOwner().getLink() : "";
                    MutiImageActivity.cachedTitle = header.getHeadline();
                } else
                    intent = new Intent(context, DetailArticeActivity.class);

                intent.putExtra(AppConstants.linkKey, media.getLink());
                intent.putExtra(AppConstants.idKey,  mediaId);
                context.startActivity(intent);
            }
        }
    }
}
