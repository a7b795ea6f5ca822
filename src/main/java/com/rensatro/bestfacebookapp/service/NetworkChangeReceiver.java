/*
 * Starts both NotiIntentService for a one-off fetch and the long-running NotiService poller
 * whenever a broadcast arrives and Utils.isOnline reports the device online; otherwise it does
 * nothing.
 */
package com.rensatro.bestfacebookapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensatro.bestfacebookapp.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (Utils.isOnline(context)) {
            NotiIntentService.startNotiIntentService(context);
            NotiService.startNotiService(context);
        }

    }

}
