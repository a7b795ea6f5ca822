/*
 * Sends the system connectivity broadcast to the application twice, first offline and then on
 * Wi-Fi, and reads the queue of started services that Robolectric keeps. Offline, nothing starts.
 * Online, NotiIntentService has to start before NotiService, since getNextStartedService returns
 * them in the order they started.
 */
package com.rensatro.bestfacebookapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void theConnectivityBroadcastStartsBothServicesOnlyWhenOnline() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clears any services started while the application came up, so only those the broadcasts
        // start are counted.
        shadowApp.clearStartedServices();

        // A null active network stands for no connection at all.
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the receiver handles the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedService());

        // A connected, available Wi-Fi network.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotiIntentService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(NotiService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
