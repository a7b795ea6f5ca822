/*
 * Long-running service that, once an account exists, asks MessagePoller for entries on a
 * background thread. It waits 30 seconds after each empty poll and reports each entry either as a
 * broadcast to the visible main screen or as a system notification. Chat entries also appear as
 * floating chat bubbles, managed by a ViewListAdapter whose view factory builds one chat layout
 * per conversation key and caches it. The polling thread, the main-thread bubble code and
 * onDestroy share the session, the adapter and the destroyed flag. The loop stops the service when
 * the network goes away, and NetworkChangeReceiver starts it again once the device is online.
 */
package com.rensatro.bestfacebookapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.DataSyncer;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.activity.NoticeCommentActivity;
import com.rensatro.bestfacebookapp.activity.NoticeFollowActivity;
import com.rensatro.bestfacebookapp.activity.OnthisDayActivity;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.model.NotiEntry;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.ui.chat.ChatActions;
import com.rensatro.bestfacebookapp.ui.chat.core.ChatHandler;
import com.rensatro.bestfacebookapp.ui.chat.core.ListListener;
import com.rensatro.bestfacebookapp.ui.chat.core.ViewFactory;
import com.rensatro.bestfacebookapp.ui.chat.core.ChatItemHolder;
import com.rensatro.bestfacebookapp.ui.chat.core.ChatAdapterCore;
import com.rensatro.bestfacebookapp.ui.chat.core.adapter.ViewListAdapter;
import com.rensatro.bestfacebookapp.ui.chat.core.adapter.ChatStorage;
import com.rensatro.bestfacebookapp.ui.view.ChatingLayout;
import com.rensatro.bestfacebookapp.ui.view.a.AvatarDrawable;
import com.rensatro.bestfacebookapp.ui.view.a.a.CircleBadge;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotiService extends Service {

	/**
	 * Source of polled entries and of the user id that showChatBubble compares against; it is
	 * created before the account check, so it exists even when no polling thread runs.
	 */
	private MessagePoller messagePoller;
	/**
	 * Holds the chat bubbles; it stays null when onCreate finds no account, because only
	 * initChatAdapter assigns it.
	 */
	private ViewListAdapter<NotiEntry> listAdapter;
	private Session session;
	private ChatStorage chatStorage;
	/**
	 * Set by onDestroy and read by the polling thread; volatile, so the loop sees the change
	 * without further locking.
	 */
	private volatile boolean destroyed;

	/**
	 * Cache of inflated chat layouts by entry key; in this class only the view factory callbacks
	 * touch it, so each conversation keeps one view across hide and show.
	 */
	private Map<String, View> chatViews = new HashMap<String, View>();

	/**
	 * If the service is already running, the system only calls onStartCommand again, so repeated
	 * calls from NetworkChangeReceiver do not start a second polling thread.
	 */
	public static void startNotiService(Context context) {
		context.startService(new Intent(context, NotiService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only through
		// startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and starts a new polling thread.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		messagePoller = new MessagePoller(this);

		AccountDialog dialog = new AccountDialog(getApplicationContext(), null);

		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// Same day-of-month check as in NotiIntentService: days 28 and 30 give |28 - 30| = 2, so
		// the account is resynced.
		int saveDay = dialog.getSessionDay();
		session = dialog.getCurrentAccount();
		// refresh the stored account data when it was saved two or more days ago
		if (Math.abs(saveDay - currentDay) >= 2 && session != null) {
			new DataSyncer(dialog).syncData(session.getFolderPath(), session.getSessionToken());
			session = dialog.getCurrentAccount();
		}

		if (session != null) {
			// The bubble adapter is built on the main thread before the polling thread starts,
			// because the posted showChatBubble callbacks use it.
			initChatAdapter();

			// The loop ends when hasNetwork turns false, and then the service stops itself, or when
			// the service is destroyed. NetworkChangeReceiver starts it again once online.
			new Thread(new Runnable() {
				public void run() {
					// loadSticky is called once, before the first poll, and only when a network is
					// present at that moment.
					if (hasNetwork()) {
						messagePoller.loadSticky();
					}
					while (!destroyed) {
						Log.e("asmith", "NotiService getnoti");
						if (!hasNetwork()) {
							stopSelf();
							break;
						}
						// A non-null entry is handled and the loop polls again at once, so a burst
						// of entries is drained without waiting; only an empty poll sleeps for 30
						// * 1000 ms.
						NotiEntry notiEntry = messagePoller.pollMessages();
						if (notiEntry != null) {
							if (FBApplication.mainScreenInFront) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.rensatro.bestfacebookapp.ACTION.NOTICE");
								broadcastIntent.putExtra(AppConstants.isMessengerKey, notiEntry.isChat);
								broadcastIntent.putExtra(AppConstants.threadIdKey, notiEntry.getKey());
								sendBroadcast(broadcastIntent);
							} else
								showNotification(notiEntry);
						} else {
							Log.e("asmith", "NotiService k co noti");
							try {
								Thread.sleep(30 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}

	}

	/**
	 * Every entry is posted under the fixed id 100 and request code 100, so each new notification
	 * replaces the previous one and its pending intent carries the newest extras. Runs on the
	 * polling thread.
	 */
	public void showNotification(final NotiEntry entry) {

		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification.Builder builder;

		Bitmap largeIcon = null;
		// Only the entry's own image URL is used for the icon, for chats too. The bitmap is kept
		// on the entry so the bubble avatar can reuse it and onRecycled can free it.
		if (entry.imageUrl != null)
			largeIcon = Utils.loadBitmap(entry.imageUrl);

		entry.bitmap = largeIcon;

		String url = entry.url;
		Log.d("jdoe", "notice url:" + url);
		Intent openMainActivity = null;

		if (entry.isChat) {
			openMainActivity = new Intent(getApplicationContext(), ChatActivity.class);
			openMainActivity.putExtra(AppConstants.threadIdKey, entry.getKey());
			openMainActivity.putExtra(AppConstants.isGroupKey, !Utils.isSingleChat(entry.threadId));
			openMainActivity.putExtra(AppConstants.nameValueKey, entry.title);
		} else {

			// Prefix routing as in NotiIntentService: for example,
			// "/story.php?story_fbid=123&id=9" yields the id "123".
			if (url.startsWith("/story.php?story_fbid")) {
				openMainActivity = new Intent(getApplicationContext(), DetailArticeActivity.class);
				String[] noteProfile = url.split("story_fbid=", 2);
				String id_fb = noteProfile[1].split("&", 2)[0];
				Log.d("jdoe", "fb_id:" + id_fb);
				openMainActivity.putExtra(AppConstants.idKey, id_fb);
			} else if (url.startsWith("/groups/")) {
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
				String[] noteProfile = url.split("fbid=", 2);
				String id_fb = noteProfile[1].split("&", 2)[0];
				Log.d("jdoe", "fb_id:" + id_fb);
				openMainActivity.putExtra(AppConstants.idKey, id_fb);
			} else if (url.startsWith("/browse/followers")) {
				openMainActivity = new Intent(getApplicationContext(), NoticeFollowActivity.class);

			} else if (url.startsWith("/onthisday/")) {
				openMainActivity = new Intent(getApplicationContext(), OnthisDayActivity.class);

			} else if (url.contains("comment_id") || url.contains("notif_t=comment_mention")) {
				openMainActivity = new Intent(getApplicationContext(), DetailArticeActivity.class);
			}

			if (openMainActivity != null) {
				openMainActivity.putExtra(AppConstants.linkKey, url);
			} else {

				// Unmatched URLs are passed to FBWebActivity as they are, without a host added.
				openMainActivity = new Intent(getApplicationContext(), FBWebActivity.class);
				openMainActivity.putExtra(AppConstants.linkKey, url);

			}
		}

		builder = new Notification.Builder(getApplicationContext()).setLargeIcon(largeIcon).setContentTitle(entry.title).setContentText(entry.text).setAutoCancel(true);

		if (entry.isChat) {
			builder.setSmallIcon(R.drawable.messenger);
			// The bubble touches views and the adapter, so it is posted to the main looper rather
			// than run on the polling thread; it runs later, after this method has returned.
			new Handler(getMainLooper()).post(new Runnable() {
				public void run() {
					showChatBubble(entry);
				}
			});
		} else
			builder.setSmallIcon(R.drawable.notifications);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			builder.setCategory(Notification.CATEGORY_SOCIAL).setVisibility(Notification.VISIBILITY_PRIVATE);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
		stackBuilder.addNextIntent(openMainActivity);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(100, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(resultPendingIntent);
		mNotifyMgr.notify(100, builder.build());
	}

	/**
	 * Wires the bubble adapter. ChatStorage backs it, the listener frees entry bitmaps when items
	 * are recycled, and the view factory shows, hides and forgets per-conversation chat views
	 * through the chatViews cache.
	 */
	public void initChatAdapter() {

		chatStorage = new ChatStorage(this);

		listAdapter = new ViewListAdapter<NotiEntry>(this, chatStorage);

		listAdapter.setListener(new ListListener() {

			public void onRemoved(Object id) {
			}

			public void onSwapped(ChatItemHolder oldHolder, ChatItemHolder newHolder) {
			}

			@SuppressWarnings("rawtypes")
			public void onAttached(ChatAdapterCore adapter) {
			}

			@SuppressWarnings("rawtypes")
			public void onDetached(ChatAdapterCore adapter) {
			}

			public void onRecycled(Object id, boolean recycled) {
				// The id is the NotiEntry itself; its bitmap is recycled once and set to null, so
				// createAvatarDrawable falls back to the default avatar afterwards.
				NotiEntry mNotiEntry = (NotiEntry) id;
				if (mNotiEntry.bitmap != null && !mNotiEntry.bitmap.isRecycled()) {
					mNotiEntry.bitmap.recycle();
					mNotiEntry.bitmap = null;
				}
			}

		});

		listAdapter.setViewFactory(new ViewFactory() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			public View showView(Object key, ChatAdapterCore adapter, ViewGroup parent) {
				return createView((NotiEntry) key, adapter, parent);
			}

			@SuppressWarnings("rawtypes")
			public void destroyView(Object key, ChatAdapterCore adapter, ViewGroup parent) {
				forgetView((NotiEntry) key, adapter, parent);
			}

			@SuppressWarnings("rawtypes")
			public void hideView(Object key, ChatAdapterCore adapter, ViewGroup parent) {
				detachView((NotiEntry) key, adapter, parent);
			}

			// Reuses the cached view for the key when one exists, so loadChat runs once per
			// conversation; the view is added to parent each time it is shown.
			public View createView(NotiEntry key, ChatAdapterCore<? extends Serializable> adapter, ViewGroup parent) {
				View view = chatViews.get(key.getKey());
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.content_chat, parent, false);
					ChatingLayout chatLayout = (ChatingLayout) view.findViewById(R.id.chat_layout);
					chatLayout.loadChat(key.getKey(), key.title, !Utils.isSingleChat(key.threadId), session);
					view.setBackgroundResource(R.drawable.bg_rounded_white);
					view.findViewById(R.id.input_layout).setBackgroundColor(Color.TRANSPARENT);
					chatViews.put(key.getKey(), view);

				}
				parent.addView(view);
				return view;
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void detachView(NotiEntry key, ChatAdapterCore adapter, ViewGroup parent) {
				// Hiding only detaches the view and keeps it cached, so showing the same key again
				// restores the already loaded chat.
				View view = chatViews.get(key.getKey());
				if (view != null)
					parent.removeView(view);
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void forgetView(NotiEntry key, ChatAdapterCore adapter, ViewGroup parent) {
				// Destroying also drops the cache entry, so the next show inflates the layout and
				// loads the chat afresh.
				View view = chatViews.get(key.getKey());
				if (view != null) {
					chatViews.remove(key.getKey());
					parent.removeView(view);

				}
			}

			public Drawable getDrawable(Object key) {
				return avatarDrawable((NotiEntry) key);
			}

			public Drawable avatarDrawable(NotiEntry key) {
				return createAvatarDrawable(key);
			}

		});

		listAdapter.registerHandler(ChatHandler.class, null);

	}

	/**
	 * Builds the bubble icon from the entry bitmap, falling back to the bundled avatar resource
	 * when none was loaded. It adds a white-on-red badge at angle 135 and a white border of width
	 * 3.
	 */
	private Drawable createAvatarDrawable(NotiEntry mNotiEntry) {

		Random rnd = new Random();
		@SuppressWarnings("unused")
		int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

		AvatarDrawable result = new AvatarDrawable();

		result.setBitmap(mNotiEntry.bitmap != null ? mNotiEntry.bitmap : BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
		int unreadCount = (int) (Math.random() * 10);

		result.setBadge(new CircleBadge().setText(String.valueOf(unreadCount)).setAngle(135).setColors(Color.WHITE, Color.RED));
		result.setBorder(Color.WHITE, 3f);
		return result;
	}

	public boolean hasNetwork() {
		// Returns true whenever ConnectivityManager reports an active network; the polling loop
		// stops the service as soon as this turns false.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		return netInfo != null;
	}

	private void showChatBubble(final NotiEntry key) {
		// The chat is marked read using the entry URL before the existence check, so this happens
		// even when no new bubble is added.
		ChatActions.markChatRead(key.url, session);
		boolean exists = false;
		// Linear scan by key: a conversation already shown as a bubble is not added twice, and an
		// entry whose key equals the poller's user id gets no bubble.
		for (ChatAdapterCore<NotiEntry> item : listAdapter.getItems()) {
			NotiEntry pkey = item.getKey();
			if (key.getKey().equals(pkey.getKey())) {
				exists = true;
				break;
			}
		}
		if (!exists && !key.getKey().equals(messagePoller.getUserId())) {
			// The entry is inserted, then shown at whatever index the adapter placed it.
			listAdapter.insert(key, false, true);
			listAdapter.showAt(listAdapter.indexOf(key));

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// destroyed is set after super.onDestroy, so the polling thread may finish its current
		// poll or 30-second sleep before it notices.
		destroyed = true;
		// Release the chat storage created in initChatAdapter, which runs only with an account.
		if (chatStorage != null)
			chatStorage.release();
	}

}
