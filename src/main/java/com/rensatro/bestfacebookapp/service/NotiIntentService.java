/*
 * Runs one fetch pass for the current account: it may resync stored account data, loads
 * notifications and message threads, and keeps the entries newer than the markers that the
 * previous pass saved in AppPreferences. It also saves the full lists to the account folder. Each
 * new entry is then either broadcast to the open main screen or posted as a system notification
 * through showNotification, which picks the activity to open from the entry's kind and URL. The
 * markers persist between passes, so a pass reports only what arrived since the last one. The work
 * runs on the FBApplication executor rather than on the IntentService worker thread.
 */
package com.rensatro.bestfacebookapp.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.DataSyncer;
import com.rensatro.bestfacebookapp.actions.MessengerApi;
import com.rensatro.bestfacebookapp.actions.NotificationLoader;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.activity.NoticeCommentActivity;
import com.rensatro.bestfacebookapp.activity.NoticeFollowActivity;
import com.rensatro.bestfacebookapp.activity.OnthisDayActivity;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.ContentItem;
import com.rensatro.bestfacebookapp.model.FriendRequest2;
import com.rensatro.bestfacebookapp.model.NotiEntry;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class NotiIntentService extends IntentService {
	/**
	 * Account for the current pass; it is written on the executor thread and replaced after a
	 * resync so the fetch uses the refreshed account data.
	 */
	private Session session;

	public NotiIntentService() {
		super("NotiIntentService");
	}

	/**
	 * Each call sends a start request; the IntentService queues the intents and hands them to
	 * onHandleIntent one by one.
	 */
	public static void startNotiIntentService(Context context) {
		context.startService(new Intent(context, NotiIntentService.class));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// onHandleIntent returns as soon as the task is queued, so the pass runs on the shared
		// executor and may still be running after this call ends.
		FBApplication.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				AccountDialog dialog = new AccountDialog(getApplicationContext(), null);

				AppPreferences preferences = new AppPreferences(getApplicationContext());

				// Only the day of month is compared. Saved on day 31 and checked on day 1 gives
				// |31 - 1| = 30 and a resync, while day 5 against day 6 gives 1 and no resync.
				int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

				int saveDay = dialog.getSessionDay();
				session = dialog.getCurrentAccount();
				// refresh the stored account data when it was saved two or more days ago
				if (Math.abs(saveDay - currentDay) >= 2 && session != null) {
					new DataSyncer(dialog).syncData(session.getFolderPath(), session.getSessionToken());
					session = dialog.getCurrentAccount();
				}

				// A null intent or no signed-in account skips the fetch, leaving the markers and
				// the saved lists untouched.
				if (intent != null && session != null) {
					NotificationLoader notiLoader = new NotificationLoader(session);
					MessengerApi api = new MessengerApi(session);
					// Any exception from loading, saving or posting is caught here and only
					// printed, so one failure ends the pass; markers already set before it stay
					// set.
					try {
						ArrayList<ContentItem> notis = notiLoader.loadNotifications();
						ArrayList<FriendRequest2> mess = api.loadThreads(true);

						ArrayList<NotiEntry> unreadList = new ArrayList<NotiEntry>();

						if (notis != null) {
							// index only singles out the first listed item, whose URL becomes the
							// marker for the next pass.
							int index = 0;
							// The previous run's marker is read before the newest URL replaces it.
							String lastNoti = preferences.getLastNoti();
							// Example: with marker "/a" and fetched URLs "/c", "/b", "/a", all
							// unread, "/c" becomes the new marker, "/c" and "/b" are collected,
							// and the loop stops at "/a". A read item also ends the loop, even if
							// unread items follow it.
							for (ContentItem notiItem : notis) {

								if (index == 0)
									preferences.setLastNoti(notiItem.getUrl());

								index++;

								// stop at a read or already seen one
								if (notiItem.isRead() || lastNoti.equals(notiItem.getUrl()))
									break;

								NotiEntry mNotiEntry = new NotiEntry(null, HtmlSpanUtils.boldHeadings(notiItem.getBody()), notiItem.getUrl(), notiItem.getAvatar(), false, null);
								unreadList.add(mNotiEntry);
							}
						}

						if (mess != null) {

							int index = 0;
							// Same marker scheme as for notifications, but the marker is the first
							// thread's message text, so a new message whose text equals the stored
							// marker counts as already seen.
							String lastMess = preferences.getLastMess();
							for (FriendRequest2 message : mess) {
								if (index == 0)
									preferences.setLastMess(message.getMessage());

								index++;

								// stop at an old or already seen one
								if (!message.isUnread() || lastMess.equals(message.getMessage()))
									break;

								NotiEntry mNotiEntry = new NotiEntry(message.getName(), new SpannableString(message.getMessage()), message.getThreadId(), null, true, message.isGroup() ? message.getThreadId() : null);
								unreadList.add(mNotiEntry);
							}
						}

						// The full fetched lists are saved, not only the unread entries, under the
						// account id that the notification and message tabs read them back with.
						FileStore.saveUserObject(session.getFolderPath() + "NOTIFI.txt", notis);
						FileStore.saveUserObject(session.getFolderPath() + "LIST_MESS.txt", mess);

						// The loop index doubles as the notification id, so one pass posts ids 0,
						// 1, 2 and so on, and the next pass's entries replace them position by
						// position.
						for (int i = 0; i < unreadList.size(); i++) {
							NotiEntry mNotiEntry = unreadList.get(i);
							// While FBApplication.mainScreenInFront is set, entries are broadcast on
							// ACTION.NOTICE instead of being posted as system notifications.
							if (FBApplication.mainScreenInFront) {
								// The broadcast carries only the chat flag and the entry key; the
								// title, text and URL are not sent.
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.rensatro.bestfacebookapp.ACTION.NOTICE");
								broadcastIntent.putExtra(AppConstants.isMessengerKey, mNotiEntry.isChat);
								broadcastIntent.putExtra(AppConstants.threadIdKey, mNotiEntry.getKey());
								sendBroadcast(broadcastIntent);
							} else
								showNotification(mNotiEntry, i);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Runs on the executor thread that calls it, including the Utils.loadBitmap call for the large
	 * icon, and posts one notification under the given id.
	 */
	public void showNotification(NotiEntry entry, int id) {
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;

		Bitmap largeIcon = null;
		// Non-chat entries use their own image URL, and chat entries use Utils.avatarUrl of the
		// entry key. A non-chat entry without an image gets no large icon.
		if (entry.imageUrl != null && !entry.isChat)
			largeIcon = Utils.loadBitmap(entry.imageUrl);
		else if (entry.isChat)
			largeIcon = Utils.loadBitmap(Utils.avatarUrl(entry.getKey()));

		entry.bitmap = largeIcon;

		String url = entry.url;

		Intent openMainActivity = null;

		if (entry.isChat) {
			openMainActivity = new Intent(getApplicationContext(), ChatActivity.class);
			openMainActivity.putExtra(AppConstants.threadIdKey, entry.getKey());
			openMainActivity.putExtra(AppConstants.isGroupKey, !Utils.isSingleChat(entry.threadId));
			openMainActivity.putExtra(AppConstants.nameValueKey, entry.title);
		} else {

			// Branches are tried in order and the first match wins. For example,
			// "/story.php?story_fbid=123&id=9" splits on "story_fbid=" into "/story.php?" and
			// "123&id=9", and the part before the first "&" gives the id "123".
			if (url.startsWith("/story.php?story_fbid")) {
				openMainActivity = new Intent(getApplicationContext(), DetailArticeActivity.class);
				String[] noteProfile = url.split("story_fbid=", 2);
				String id_fb = noteProfile[1].split("&", 2)[0];
				Log.d("jdoe", "fb_id:" + id_fb);
				openMainActivity.putExtra(AppConstants.idKey, id_fb);
			} else if (url.startsWith("/groups/")) {
				// Group URLs open the article view only when they point at a comment; otherwise
				// they open the page view.
				if (url.contains("comment_id")) {
					openMainActivity = new Intent(getApplicationContext(), DetailArticeActivity.class);
				} else
					openMainActivity = new Intent(getApplicationContext(), DetailPageActivity.class);

			} else if (url.startsWith("/comment/replies/")) {
				openMainActivity = new Intent(getApplicationContext(), NoticeCommentActivity.class);
				String[] noteProfile = url.split("ft_ent_identifier=", 2);
				String id_fb = noteProfile[1].split("&", 2)[0];
				Log.d("jdoe", "fb_id:" + id_fb);
				openMainActivity.putExtra(AppConstants.idKey, id_fb);
			} else if (url.startsWith("/photo.php?fbid")) {
				openMainActivity = new Intent(getApplicationContext(), DetailArticeActivity.class);
				// Splitting on "fbid=" with limit 2 cuts at the first occurrence, so
				// "/photo.php?fbid=77&set=a" gives "77".
				String[] noteProfile = url.split("fbid=", 2);
				String id_fb = noteProfile[1].split("&", 2)[0];
				Log.d("jdoe", "fb_id:" + id_fb);
				openMainActivity.putExtra(AppConstants.idKey, id_fb);
			} else if (url.startsWith("/browse/followers")) {
				openMainActivity = new Intent(getApplicationContext(), NoticeFollowActivity.class);

			} else if (url.startsWith("/onthisday/")) {
				openMainActivity = new Intent(getApplicationContext(), OnthisDayActivity.class);

			} else if (url.contains("comment_id")||url.contains("notif_t=comment_mention")) {
				openMainActivity = new Intent(getApplicationContext(), DetailArticeActivity.class);
			}

			// Every matched activity gets the relative URL as its link. Unmatched URLs fall
			// through to FBWebActivity with the mobile site host prefixed, so that activity
			// receives an absolute address.
			if (openMainActivity != null) {
				openMainActivity.putExtra(AppConstants.linkKey, url);
			} else {

				openMainActivity = new Intent(getApplicationContext(), FBWebActivity.class);
				openMainActivity.putExtra(AppConstants.linkKey, "https://m.facebook.com" + url);

			}
		}

		builder = new Notification.Builder(getApplicationContext()).setLargeIcon(largeIcon).setContentTitle(entry.title).setContentText(entry.text).setAutoCancel(true);

		if (entry.isChat) {
			builder.setSmallIcon(R.drawable.messenger);
			new Handler(getMainLooper());
		} else
			builder.setSmallIcon(R.drawable.notifications);

		// Category and lock-screen visibility are set only on Lollipop and later, where those
		// builder methods exist; VISIBILITY_PRIVATE hides the content on a secure lock screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			builder.setCategory(Notification.CATEGORY_SOCIAL).setVisibility(Notification.VISIBILITY_PRIVATE);

		// The stack builder wraps the target intent, so the pending intent launches it as a fresh
		// task stack.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
		stackBuilder.addNextIntent(openMainActivity);

		// The notification id is the request code, so each notification keeps its own extras; a
		// later one with the same id replaces them.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		mNotifyMgr.notify(id, builder.build());
	}

}
