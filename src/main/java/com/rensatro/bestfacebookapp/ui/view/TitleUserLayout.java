/*
 * Renders a user's profile header from a LoadingItem (avatar, cover, name, action buttons, intro,
 * tabs, context rows, photo and friend previews) and routes taps on those views to activities,
 * dialogs or network calls. setTitleUser fills the views once and stores the item in profile,
 * which onClick and the dialogs read; taps before a profile is stored are ignored. Network calls
 * through SocialActions run on a Handler built in setThread, so setThread must be called before
 * any action that posts, and view changes from those tasks are sent back through runOnMain. The
 * header's action map is shared mutable state: clicks and dialog handlers swap the friend group's
 * items, rewrite the follow item and can remove key 2, while button ids equal the map keys so they
 * can be found again by id.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.SessionClient;
import com.rensatro.bestfacebookapp.actions.SocialActions;
import com.rensatro.bestfacebookapp.activity.AboutActivity;
import com.rensatro.bestfacebookapp.activity.AllFriendsUserActivity;
import com.rensatro.bestfacebookapp.activity.AllPhotosUserActivity;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.activity.PostActivity;
import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;
import com.rensatro.bestfacebookapp.model.FriendItem;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.model.profile.AboutSections;
import com.rensatro.bestfacebookapp.model.profile.ActionGroup;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.model.profile.ProfileHeader;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TitleUserLayout extends FrameLayout implements View.OnClickListener {
	/**
	 * Kept from init and used for Glide loads and for starting activities.
	 */
	private Context context;
	private ImageView coverImage;
	private ImageView avatarImage;
	private TextView nameText;

	private IconTextView friendButton;
	private IconTextView followButton;
	private IconTextView messengerButton;
	private IconTextView moreButton;

	private TextView introText;
	private TextView aboutText;
	private TextView photosText;
	private TextView friendsText;

	private IconTextView tabPhoto;
	private IconTextView tabFriend;

	private IconTextView seeAllPhotoButton;
	private IconTextView seeAllFriendButton;

	private FrameLayout photoFrame;
	private FrameLayout friendFrame;

	private LinearLayout actionLayout;
	private LinearLayout worksLayout;

	/**
	 * Shown only when the header reports a composer.
	 */
	protected PostUserLayout postLayout;
	/**
	 * Null until setThread runs. Each post below first clears this handler's queue, so a new
	 * action drops an older task that has not started yet.
	 */
	private Handler handler;
	private SocialActions actionApi;

	/**
	 * Fallback size for preview photos whose own width or height is zero or less.
	 */
	private int screenWidth;
	private int photoHeight;
	/**
	 * Fixed ids given to friend and photo preview views so onClick can tell them apart from the
	 * action keys and layout ids it also switches on.
	 */
	private final int friendItemId = 1213;
	private final int photoItemId = 1214;
	
	/**
	 * Once true, later calls without a source change nothing, so the first full header stays on
	 * screen.
	 */
	private boolean profileLoaded = false;

	/**
	 * The thread should already be started so its looper exists; every background task of this
	 * view runs on it.
	 */
	public void setThread(HandlerThread thread) {
		handler = new Handler(thread.getLooper());
	}

	public TitleUserLayout(Context context) {
		super(context);
		init(context);
	}

	public TitleUserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleUserLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here. Inflating with this as root attaches the layout's children,
	 * which the findViewById calls below then resolve.
	 */
	private void init(Context context) {
		this.context = context;

		actionApi = new SocialActions();

		LayoutInflater.from(context).inflate(R.layout.title_user_layout, this);
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Preview height is three quarters of the screen width, e.g. 1080 px wide gives 810 px.
		photoHeight = screenWidth * 3 / 4;
		coverImage = (ImageView) findViewById(R.id.imgCover);
		avatarImage = (ImageView) findViewById(R.id.imgAvatar);
		nameText = (TextView) findViewById(R.id.txtName);
		introText = (TextView) findViewById(R.id.txtIntro);
		friendButton = (IconTextView) findViewById(R.id.friend);
		followButton = (IconTextView) findViewById(R.id.follow);
		messengerButton = (IconTextView) findViewById(R.id.messenger);
		moreButton = (IconTextView) findViewById(R.id.more);
		worksLayout = (LinearLayout) findViewById(R.id.layoutWorks);
		aboutText = (TextView) findViewById(R.id.about);
		photosText = (TextView) findViewById(R.id.photos);
		friendsText = (TextView) findViewById(R.id.friends);
		tabFriend = (IconTextView) findViewById(R.id.tabFriend);
		tabPhoto = (IconTextView) findViewById(R.id.tabPhoto);
		seeAllFriendButton = (IconTextView) findViewById(R.id.txtSeeAllFrienda);
		seeAllPhotoButton = (IconTextView) findViewById(R.id.txtSeeAllPhoto);

		photoFrame = (FrameLayout) findViewById(R.id.framePhoto);
		friendFrame = (FrameLayout) findViewById(R.id.frameFriend);
		postLayout = (PostUserLayout) findViewById(R.id.postlayout);

		// All these views share onClick, which tells them apart by id.
		friendButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		messengerButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		photosText.setOnClickListener(this);
		friendsText.setOnClickListener(this);
		seeAllPhotoButton.setOnClickListener(this);
		seeAllFriendButton.setOnClickListener(this);

		// Its existing children are reused in order, one per header action.
		actionLayout = (LinearLayout) findViewById(R.id.layoutAction);

	}

	/**
	 * Set only by a full load; a source-only call leaves it null and onClick then returns at once.
	 */
	private LoadingItem profile;
	private SessionClient friendState;

	/**
	 * With a source, only the name and avatar are set. Without one, the whole header is built from
	 * getHeader, getSections and the item's other lists, once per view.
	 */
	public void setTitleUser(LoadingItem titleItem) {
		FeedSource source = titleItem.getSource();
		if (source != null) {
			nameText.setText(source.getName());
			// A missing avatar URL leaves the current image in place.
			if (source.getAvatarUrl() != null) {
				Glide.with(context)
						.load(source.getAvatarUrl()).placeholder(R.drawable.avatar).into(avatarImage);
			}
		} else {
			if(!profileLoaded) {
				profileLoaded = true;
				friendState = new SessionClient();
				profile = titleItem;
				ProfileHeader header = titleItem.getHeader();

				// The current drawable is the placeholder, so an avatar shown earlier stays until
				// the new one loads; dontAnimate turns off Glide's transition.
				Glide.with(context)
						.load(header.getAvatar().getUrl())
						.placeholder(avatarImage.getDrawable())
						.dontAnimate()
						.into(avatarImage);
				Glide.with(context)
						.load(header.getCover().getUrl())
						.placeholder(R.drawable.bg_cover_default)
						.into(coverImage);
				nameText.setText(header.getName());

				// LinkedHashMap keeps insertion order, so the i-th entry fills the i-th child of
				// actionLayout.
				LinkedHashMap<Integer, Object> actions = header.getActions();

				// Counts every entry, even those beyond the child count, which are skipped.
				int i = 0;
				for (Map.Entry<Integer, Object> action : actions.entrySet()) {
					Integer key = action.getKey();
					ActionItem item;
					// key 1 holds the friend status group, the others plain actions
					if (key.intValue() == 1) {
						// The key 1 value is a pair of items: getCurrent() is shown now and
						// getAlternate() is the alternate that clicks swap in.
						item = ((ActionGroup) action.getValue()).getCurrent();
					} else {
						item = (ActionItem) action.getValue();
					}
					if (i < actionLayout.getChildCount()) {
						IconTextView text = (IconTextView) actionLayout
								.getChildAt(i);
						text.setContent(item.getText());
						// The id becomes the map key, which onClick switches on and which later
						// code finds with findViewById(1) and (2); the tag holds the link onClick
						// reads.
						text.setId(key);
						text.setTag(item.getLink());
						// The follow action (key 2) gets the selected colour.
						if (key.intValue() == 2) {
							text.setTextColor(getResources().getColor(R.color.color_like_selected));
						}
					}
					i++;
				}

				// Hides children with no entry, e.g. 3 actions and 5 children hide children 3 and
				// 4.
				for (int j = actions.size(); j < actionLayout.getChildCount(); j++) {
					actionLayout.getChildAt(j).setVisibility(View.GONE);
				}

				// The intro is HTML; an empty one hides its view.
				if (!Utils.isEmpty(titleItem.getIntro())) {
					introText.setText(Html.fromHtml(titleItem.getIntro()));
				} else {
					introText.setVisibility(View.GONE);
				}

				postLayout.setVisibility(header.hasComposer() ? View.VISIBLE : View.GONE);

				// The labels are set only when there are exactly three items. onClick reads them
				// as about, photos, friends at indices 0, 1, 2, so with fewer the labels take no
				// taps.
				if (header.getTabs().size() == 3) {
					aboutText.setText(((ActionItem) header.getTabs().get(0)).getText());
					photosText.setText(((ActionItem) header.getTabs().get(1)).getText());
					friendsText.setText(((ActionItem) header.getTabs().get(2)).getText());
				} else if (header.getTabs().size() < 3) {
					aboutText.setOnClickListener(null);
					photosText.setOnClickListener(null);
					friendsText.setOnClickListener(null);
				}

				// Cleared before the context rows are added, one IconTextView per item.
				worksLayout.removeAllViews();

				ArrayList<ActionItem> works = titleItem.getContextItems();

				for (ActionItem work : works) {
					IconTextView textView = new IconTextView(context);
					textView.setContent(work.getText());
					worksLayout.addView(textView);
				}
				// No context rows hides the whole block.
				if (works.size() == 0) {
					worksLayout.setVisibility(View.GONE);
				}

				// Sections are assumed present; each tab or see-all entry that is null hides its
				// view.
				AboutSections sections = titleItem.getSections();

				if (sections.getPhotoTab() != null) {
					tabPhoto.setVisibility(View.VISIBLE);
					tabPhoto.setContent(sections.getPhotoTab().getText());
				} else {
					tabPhoto.setVisibility(View.GONE);
				}
				if (sections.getAllPhotos() != null) {
					seeAllPhotoButton.setVisibility(View.VISIBLE);
					seeAllPhotoButton.setContent(sections.getAllPhotos()
							.getText());
				} else {
					seeAllPhotoButton.setVisibility(View.GONE);
				}

				ArrayList<MediaItem> mediaList = sections.getPhotos();

				// A null photo list counts as empty and hides the frame.
				int mediaCount = mediaList == null ? 0 : mediaList.size();

				if (mediaCount == 0) {
					photoFrame.setVisibility(GONE);
				} else {
					photoFrame.setVisibility(VISIBLE);
					// The frame takes the frame size carried by the first media item.
					ViewGroup.LayoutParams parentParams = photoFrame
							.getLayoutParams();
					parentParams.width = mediaList.get(0).getFrameWidth();
					parentParams.height = mediaList.get(0).getFrameHeight();
					photoFrame.setLayoutParams(parentParams);

					// Reuses i. Each image is added before it is sized so addView gives it
					// FrameLayout.LayoutParams; the left and top margins then place it at its own
					// offset inside the frame.
					for (i = 0; i < mediaCount; i++) {
						MediaItem item = mediaList.get(i);
						int width = item.getWidth();
						int height = item.getHeight();
						ImageView imageView = new ImageView(context);

						photoFrame.addView(imageView);

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
								.getLayoutParams();
						// A size of zero or less falls back to the screen-based size, e.g. width 0
						// and height 0 on a 1080 px screen give 1080 x 810.
						params.width = width <= 0 ? screenWidth : width;
						params.height = height <= 0 ? photoHeight : height;
						params.setMargins(item.getLeft(), item.getTop(), 0, 0);
						imageView.setLayoutParams(params);

						// The image is loaded at exactly the view size and centre-cropped to fill
						// it.
						Glide.with(context)
								.load(item.getUrl())
								.override(params.width, params.height).centerCrop()
								.into(imageView);
						imageView
								.setBackgroundResource(R.drawable.image_border);
						imageView.setOnClickListener(this);
						// The link is kept as the tag and the id set to photoItemId; onClick opens
						// the photo only when the link is not empty.
						imageView.setTag(item.getLink());
						imageView.setId(photoItemId);
						imageView.setOnClickListener(this);
					}
				}

				if (sections.getFriendTab() != null) {
					tabFriend.setVisibility(View.VISIBLE);
					tabFriend.setContent(sections.getFriendTab()
							.getText());
				} else {
					tabFriend.setVisibility(View.GONE);
				}

				ArrayList<FriendItem> friendList = sections.getFriends();

				// A null friend list counts as empty and hides the frame.
				int countFriend = friendList == null ? 0 : friendList.size();

				if (countFriend == 0) {
					friendFrame.setVisibility(GONE);
				} else {
					friendFrame.setVisibility(VISIBLE);

					// Each friend view is bound with its index and tagged with the FriendItem
					// itself rather than a string, which onClick must handle.
					for (i = 0; i < countFriend; i++) {
						FriendItemView friendView = new FriendItemView(context);

						friendFrame.addView(friendView);
						friendView.bind(friendList.get(i), i);
						friendView.setId(friendItemId);
						friendView.setTag(friendList.get(i));
						friendView.setBackgroundResource(R.drawable.bg_btn_common);
						friendView.setOnClickListener(this);
					}
				}

				if (sections.getAllFriends() != null) {
					seeAllFriendButton.setVisibility(View.VISIBLE);
					seeAllFriendButton.setContent(sections.getAllFriends()
							.getText());
				} else {
					seeAllFriendButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Dispatches on the view id: ids 1 to 7 are header action keys from setTitleUser, the R.id
	 * cases are layout views, and the two fixed ids are preview items.
	 */
	@Override
	public void onClick(final View v) {
		if (profile == null)
			return;
		String link = null;
		// Friend views carry a FriendItem tag, so they get no link instead of a failing String
		// cast; untagged views also get null.
		if (v.getId() == friendItemId || v.getTag() == null) {
			link = null;
		} else {
			link = (String) v.getTag();
		}
		switch (v.getId()) {
		// A link with the add-friend marker sends the request in the background and swaps the
		// group's items at once, so the button shows the other state and link without waiting for
		// the call. Other links open the friend dialog instead.
		case 1: // friend status
			LinkedHashMap<Integer, Object> actions = profile.getHeader().getActions();
			final ActionGroup friendAction = (ActionGroup) actions
					.get(1);
			if (link != null && link.contains("profile_add_friend")) {
				handler.removeCallbacksAndMessages(null);
				final String url = link;
				handler.post(new Runnable() {

					@Override
					public void run() {
						actionApi.visitUrl(url);
					}
				});
				ActionItem tmp = friendAction.getCurrent();
				friendAction.setCurrent(friendAction.getAlternate());
				friendAction.setAlternate(tmp);
				IconTextView item = ((IconTextView) v);
				item.setContent(friendAction.getCurrent().getText());
				item.setTag(friendAction.getCurrent().getLink());
			} else {
				// Requested mode is chosen when both items exist and the alternate has a non-empty
				// link; it offers to cancel the request, the other mode offers unfriend and follow
				// toggling.
				if (friendAction.getAlternate() != null && friendAction.getCurrent() != null
						&& !Utils.isEmpty(friendAction.getAlternate().getLink())) {
					showFriendDialog((IconTextView) v, true, friendAction,
							(ActionItem) actions.get(2));
				} else {
					showFriendDialog((IconTextView) v, false, friendAction,
							(ActionItem) actions.get(2));
				}
			}
			break;
		case 3: // messenger
			// Expects "/messages/thread/<id>/...", e.g. "/messages/thread/123/x" gives "123". The
			// id runs to the next slash, or to the end.
			String ref = link.replace("/messages/thread/", "");
			String id = ref.split("/")[0];
			// Opens a one-to-one chat with the parsed thread id and an empty name.
			Intent intent = new Intent(getContext(), ChatActivity.class);
			intent.putExtra(AppConstants.threadIdKey, id);
			intent.putExtra(AppConstants.isGroupKey, false);
			intent.putExtra(AppConstants.nameValueKey, "");
			getContext().startActivity(intent);
			break;
		case 2: // follow
			// Passes the key 2 item, whose position picks the option preselected in the dialog.
			showFollowDialog((ActionItem) profile.getHeader().getActions().get(2));
			break;
		case 4: // more
			showMoreDialog();
			break;
		case 5: // post
			Intent postIntent = new Intent(getContext(), PostActivity.class);
			getContext().startActivity(postIntent);
			break;
		// Each tab label opens its activity with that tab's link under linkKey.
		case R.id.about:
			String aboutLink = ((ActionItem) profile.getHeader().getTabs().get(0)).getLink();
			Intent aboutIntent = new Intent(context, AboutActivity.class);
			aboutIntent.putExtra(AppConstants.linkKey, aboutLink);
			context.startActivity(aboutIntent);
			break;
		case R.id.photos:
			String photosLink = ((ActionItem) profile.getHeader().getTabs().get(1)).getLink();
			Intent photosIntent = new Intent(context,
					AllPhotosUserActivity.class);
			photosIntent.putExtra(AppConstants.linkKey, photosLink);
			context.startActivity(photosIntent);
			break;
		case R.id.friends:
			String friendsLink = ((ActionItem) profile.getHeader().getTabs().get(2)).getLink();
			Intent friendsIntent = new Intent(context,
					AllFriendsUserActivity.class);
			friendsIntent.putExtra(AppConstants.linkKey, friendsLink);
			context.startActivity(friendsIntent);
			break;
		// The see-all entries open only when the section still has the item.
		case R.id.txtSeeAllPhoto:
			ActionItem seeAllPhotos = profile.getSections().getAllPhotos();
			if (seeAllPhotos != null) {
				String seeAllPhotosLink = seeAllPhotos.getLink();
				Intent seeAllIntent = new Intent(context,
						AllPhotosUserActivity.class);
				seeAllIntent
						.putExtra(AppConstants.linkKey, seeAllPhotosLink);
				context.startActivity(seeAllIntent);
			}
			break;
		case R.id.txtSeeAllFrienda:
			ActionItem seeAllFriends = profile.getSections().getAllFriends();
			if (seeAllFriends != null) {
				String seeAllfriendsLink = seeAllFriends.getLink();
				Intent seeAllIntent = new Intent(context,
						AllFriendsUserActivity.class);
				seeAllIntent.putExtra(AppConstants.linkKey,
						seeAllfriendsLink);
				context.startActivity(seeAllIntent);
			}
			break;
		// Keys 6 and 7 carry a site-relative link, which is prefixed with the mobile site host and
		// opened in the web activity.
		case 6:
		case 7:
			Intent mainIntent = new Intent(getContext(), FBWebActivity.class);
			mainIntent
					.putExtra(AppConstants.linkKey, "https://m.facebook.com" + link);
			getContext().startActivity(mainIntent);
			break;
		// Opens the friend's page with their profile link, avatar URL and name, marked as type
		// User.
		case friendItemId:
			FriendItem item = (FriendItem) v.getTag();
			if (item != null) {
				Intent friendIntent = new Intent(context,
						DetailPageActivity.class);
				friendIntent.putExtra(AppConstants.linkKey, item
						.getProfile().getLink());
				friendIntent.putExtra(AppConstants.avatarDetailKey, item
						.getProfile().getUrl());
				friendIntent.putExtra(AppConstants.nameDetailKey,
						item.getName().toString());
				friendIntent
						.putExtra(AppConstants.typeDetailKey, "User");
				context.startActivity(friendIntent);
			}
			break;
		case photoItemId:
			String itemLink = (String) v.getTag();
			if (!Utils.isEmpty(itemLink)) {
				Intent detailIntent = new Intent(context,
						DetailArticeActivity.class);
				detailIntent.putExtra(AppConstants.linkKey, itemLink);
				context.startActivity(detailIntent);
			}
			break;
		}
	}

	/**
	 * Shows a bottom-anchored, untitled dialog with a transparent background. The requested flag
	 * picks the options; a tap on any wired view, including btnCancel, ends with dismiss.
	 */
	private void showFriendDialog(final IconTextView view,
			final boolean requested,
			final ActionGroup action,
			final ActionItem followAction) {
		final Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.dialogAnimationSlideUp);
		View dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.action_friend_dialog_layout, null);
		dialog.setContentView(dialogView);
		dialog.show();
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.text1:
					// Unfriend runs in the background. Only on success is the button turned into
					// an add-friend button and the follow action removed.
					handler.removeCallbacksAndMessages(null);
					handler.post(new Runnable() {

						@Override
						public void run() {
							boolean unfriended = actionApi
									.unfriend(profile.getHeader().getUserId());
							if (unfriended) {
								// Builds an add-friend link for the same subject id from getUserId(), so a
								// later tap on button 1 takes the add branch in onClick.
								final String link = "/a/mobile/friends/profile_add_friend.php?subjectid="
										+ profile.getHeader().getUserId()
										+ "&istimeline=1&hf=profile_button"
										+ "&fref=nf&refid=17&__xt__=48.%7B%22event%22%3A%22add_friend%22%2C%22intent_status%22"
										+ "%3Anull%2C%22intent_type%22%3Anull%2C%22profile_id%22%3A"
										+ profile.getHeader().getUserId()
										+ "%2C%22ref%22%3A3%7D";

								view.setTag(link);
								ActionItem follow;
								// With no alternate, a new add-friend item is built from the label
								// and an embedded icon; otherwise the alternate is reused and
								// given the built link if its own is empty.
								if (action.getAlternate() == null) {
									Bitmap icon = BitmapFactory
											.decodeResource(getResources(),
													R.mipmap.ic_add_friend);
									follow = new ActionItem(
											HtmlSpanUtils
													.embedBitmap(
															getResources()
																	.getString(
																			R.string.add_friend)
																	+ "\nbitmap",
															icon), link);
								} else {
									follow = action.getAlternate();
									if (Utils.isEmpty(action.getAlternate().getLink()))
										action.getAlternate().setLink(link);
								}

								// The current item is relabelled as cancel-request with its icon
								// before it moves to the alternate slot.
								ActionItem unfollow = action.getCurrent();
								Bitmap icon = BitmapFactory.decodeResource(
										getResources(),
										R.mipmap.ic_cancel_add_friend);
								unfollow.setText(HtmlSpanUtils
										.embedBitmap(
												getResources()
														.getString(
																R.string.cancel_request)
														+ "\nbitmap", icon));
								// After the swap the add item is shown and the cancel item waits
								// in getAlternate() for the next swap.
								action.setCurrent(follow);
								action.setAlternate(unfollow);

								// Drops the follow entry, so later get(2) calls on the map return
								// null.
								profile.getHeader().getActions()
										.remove(2);

								// This task runs on the handler thread, so the view changes are
								// posted to the main looper. Button 1 shows the new current text
								// and button 2 is hidden to match the removed entry.
								runOnMain(new Runnable() {

									@Override
									public void run() {
										((IconTextView) actionLayout
												.findViewById(1))
												.setContent(action.getCurrent().getText());
										actionLayout
												.findViewById(
														2)
												.setVisibility(View.GONE);
									}
								});
							}
						}
					});
					break;
				case R.id.text2:
					handler.removeCallbacksAndMessages(null);
					// Cancelling a request calls the API in the background but swaps the items and
					// updates the button at once on the main thread.
					if (requested) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								actionApi.cancelAddFriend(profile.getHeader().getUserId());
							}
						});

						ActionItem tmp = action.getCurrent();
						action.setCurrent(action.getAlternate());
						action.setAlternate(tmp);
						view.setContent(action.getCurrent().getText());
						view.setTag(action.getCurrent().getLink());
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Toggles between following and not following, e.g. position 0
								// gives 1 and any other position, such as 2, gives 0.
								int state = followAction.getPosition() == 0 ? 1 : 0;
								actionApi.setFollowState(state, profile.getHeader().getUserId());

								updateFollow(state);
							}
						});
					}
					break;
				}
				dialog.dismiss();
			}
		};

		TextView text1 = (TextView) dialog.findViewById(R.id.text1);
		TextView text2 = (TextView) dialog.findViewById(R.id.text2);

		// In requested mode text1 is only a title with no listener. Otherwise text1 offers
		// unfriend in red and text2 offers follow when the position is 0, else unfollow.
		if (requested) {
			text1.setText(R.string.cancel_request_title);
			text2.setText(R.string.cancel_request);
			text2.setOnClickListener(listener);
		} else {
			text1.setText(R.string.un_friend);
			text1.setTextColor(Color.RED);
			if (followAction.getPosition() == 0) {
				text2.setText(R.string.follow);
			} else {
				text2.setText(R.string.un_follow);
			}
			text2.setOnClickListener(listener);
			text1.setOnClickListener(listener);
		}
		dialogView.findViewById(R.id.btnCancel).setOnClickListener(listener);
		// The window wraps its content and sits at the bottom of the screen.
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(wlp);
	}

	/**
	 * Offers three options plus cancel: text1 removes the friend in the background and, on
	 * success, finishes the host when it is an Activity; text3 copies a fixed site address to the
	 * clipboard; text2 and cancel only close the dialog.
	 */
	private void showMoreDialog() {
		final Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.dialogAnimationSlideUp);
		View dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.action_more_dialog_layout, null);
		dialog.setContentView(dialogView);
		dialog.show();
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.text1:
					handler.removeCallbacksAndMessages(null);
					handler.post(new Runnable() {

						@Override
						public void run() {
							ActionGroup action = (ActionGroup) profile
									.getHeader()
									.getActions()
									.get(1);
							boolean removed = actionApi
									.removeFriend(profile.getHeader().getUserId());
							if (removed) {
								if (getContext() instanceof Activity) {
									((Activity) getContext()).finish();
								}
							}
						}
					});
					break;
				case R.id.text3:
					// Uses the ClipboardManager setText form, which stores plain text.
					ClipboardManager clipboard = (ClipboardManager) getContext()
							.getSystemService(getContext().CLIPBOARD_SERVICE);
					clipboard.setText("https://www.facebook.com");
					break;
				}
				dialog.dismiss();
			}
		};

		dialogView.findViewById(R.id.btnCancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.text1).setOnClickListener(listener);
		dialogView.findViewById(R.id.text2).setOnClickListener(listener);
		dialogView.findViewById(R.id.text3).setOnClickListener(listener);

		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(wlp);
	}

	/**
	 * Shows a full-width bottom sheet with three follow options whose tags 0, 1 and 2 match the
	 * cases of updateFollow. A tap moves the selection and sends the new state, and the dialog
	 * stays open.
	 */
	private void showFollowDialog(final ActionItem action) {
		final ActionGroup friendAction = (ActionGroup) profile
				.getHeader()
				.getActions()
				.get(1);
		final Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.dialogAnimationSlideUp);
		View dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.action_follow_dialog_layout, null);
		dialog.setContentView(dialogView);
		dialog.show();
		final TextView detailText = (TextView) dialog
				.findViewById(R.id.txt_detail);
		final LinearLayout followLayout = (LinearLayout) dialog
				.findViewById(R.id.follow);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Clears every option first so only the tapped one is selected.
				for (int i = 0; i < followLayout.getChildCount(); i++) {
					followLayout.getChildAt(i).setSelected(false);
				}

				selectFollowOption(v, detailText);

				handler.removeCallbacksAndMessages(null);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Tags are set further down, before any tap can happen, and are unboxed
						// here to the follow state.
						int type = (Integer) v.getTag();
						actionApi.setFollowState(type, profile.getHeader().getUserId());

						updateFollow(type);
					}
				});
			}
		};

		// The key 2 item's position indexes the option children, e.g. position 1 preselects the
		// second child, so their order must follow the tag values.
		selectFollowOption(followLayout.getChildAt(action.getPosition()), detailText);
		dialogView.findViewById(R.id.btn_unfollow).setTag(0);
		dialogView.findViewById(R.id.btn_follow).setTag(1);
		dialogView.findViewById(R.id.btn_see_first).setTag(2);

		dialogView.findViewById(R.id.btn_unfollow).setOnClickListener(listener);
		dialogView.findViewById(R.id.btn_follow).setOnClickListener(listener);
		dialogView.findViewById(R.id.btn_see_first)
				.setOnClickListener(listener);

		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(wlp);
	}

	/**
	 * Runs on the handler thread: it builds the label for states 0 to 2 (other values leave it
	 * empty), stores text and position on the key 2 item, then updates button 2 on the main
	 * thread. It needs key 2 to still be in the map.
	 */
	private void updateFollow(final int type) {
		String text = "";
		switch (type) {
		case 0:
			text = getResources().getString(R.string.follow)
					+ "[br] [img.sp_a3S145iTLY-_3x.sx_765215]";
			break;
		case 1:
			text = getResources().getString(R.string.following)
					+ "[br] [img.sp_a3S145iTLY-_3x.sx_765215]";
			break;
		case 2:
			text = getResources().getString(R.string.see_first)
					+ "[br] [img.sp_a3S145iTLY-_3x.sx_765215]";
			break;
		}
		final ActionItem followAction = (ActionItem) profile.getHeader().getActions()
				.get(2);
		followAction.setText(HtmlSpanUtils.linkifyAndEmbedImages(text));
		// The stored position is what the follow dialog preselects and the friend dialog toggles
		// from next time.
		followAction.setPosition(type);
		runOnMain(new Runnable() {

			@Override
			public void run() {
				((IconTextView) actionLayout
						.findViewById(2))
						.setContent(followAction.getText());
			}
		});
	}

	/**
	 * Marks the view selected and shows the explanation for its option; other ids keep the current
	 * text.
	 */
	private void selectFollowOption(final View v, final TextView detailText) {
		v.setSelected(true);
		switch (v.getId()) {
		case R.id.btn_unfollow:
			detailText.setText(R.string.txt_detail_unfollow);
			break;
		case R.id.btn_follow:
			detailText.setText(R.string.txt_detail_follow_default);
			break;
		case R.id.btn_see_first:
			detailText.setText(R.string.txt_detail_follow_seefirst);
			break;
		}
	}

	/**
	 * Posts to the main looper so view changes requested from the handler thread run on the UI
	 * thread.
	 */
	private void runOnMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
