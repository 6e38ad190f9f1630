/*
 * Tracks bound connections and each receiver's filters. A repeated bind returns true without
 * reaching Robolectric, a repeated registration of the same receiver and filter returns null, and
 * unbinding or unregistering clears the record.
 */
package com.brarovia.stubs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric's context shadow with Android's rule for repeats, which Robolectric lacks: a
 * connection bound again from the same context gets no second onServiceConnected, and a receiver
 * registered again with the same filter is not registered twice.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class AndroidContext extends ShadowContextImpl {
    private final Set<ServiceConnection> connections = new HashSet<>();
    private final Map<BroadcastReceiver, Set<IntentFilter>> receivers = new IdentityHashMap<>();

    @Implementation
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        return !connections.add(connection) || super.bindService(service, connection, flags);
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        connections.remove(connection);
        super.unbindService(connection);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter, flags);
    }

    @Implementation
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
        super.unregisterReceiver(receiver);
    }

    private boolean registered(BroadcastReceiver receiver, IntentFilter filter) {
        return receiver != null && !receivers.computeIfAbsent(receiver, r -> new HashSet<>()).add(filter);
    }
}
