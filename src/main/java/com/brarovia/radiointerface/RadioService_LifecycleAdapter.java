/*
 * Forwards lifecycle events to a RadioService: ON_START calls onActivityStarted and ON_STOP calls
 * onActivityStopped, while other events and calls with onAny set do nothing.
 */
package com.brarovia.radiointerface;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RadioService_LifecycleAdapter implements GeneratedAdapter {
    final RadioService mReceiver;

    RadioService_LifecycleAdapter(RadioService receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a logger is present, the method runs only if approveCall allows it, which keeps
            // one method from being invoked twice for the same event.
            if (!hasLogger || logger.approveCall("onActivityStopped", 1)) {
                mReceiver.onActivityStopped();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onActivityStarted", 1)) {
                mReceiver.onActivityStarted();
            }
            return;
        }
    }
}
