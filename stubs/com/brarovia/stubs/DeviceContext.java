package com.brarovia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A context as the phone's system serves it (register as a shadow where the app binds or
 * registers twice): binding a connection that is bound already connects it no second time, and a
 * receiver registered again with an equal filter gets each broadcast once.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceContext extends ShadowContextImpl {

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(connection)
                || super.bindService(intent, connection, flags);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver == receiver && registered.intentFilter.equals(filter)) return null;
        }
        return super.registerReceiver(receiver, filter, flags);
    }
}
