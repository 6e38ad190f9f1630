package com.brarovia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;

/**
 * The phone's main looper where Robolectric's differs: on a phone, an exception that a handler
 * throws leaves a nested Looper.loop() on the main thread, which the app's firmware dialogs use to
 * end their nested loop. Robolectric's main looper instead waits for the test thread, which is its
 * own thread, and so never returns. After endNestedLoop(), the next such wait ends as on a phone:
 * the nested loop returns.
 */
public final class PhoneLooper {

    public static void endNestedLoop() {
        try {
            Object service = field(shadowOf(Looper.getMainLooper()), "looperControlService");
            Object lock = field(service, "lock");
            Object state = field(service, "state");
            Field stateField = service.getClass().getDeclaredField("state");
            stateField.setAccessible(true);
            @SuppressWarnings("unchecked")
            BlockingQueue<Object> control = (BlockingQueue<Object>) field(service, "controlQueue");
            Class<?> task = Class.forName(service.getClass().getName() + "$CancelableRunnableFuture");
            Object nothing = Proxy.newProxyInstance(task.getClassLoader(), new Class<?>[] {task},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
            ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
            Thread watcher = new Thread(() -> {
                while (true) {
                    synchronized (lock) {
                        try {
                            if ("CRASHED".equals(String.valueOf(stateField.get(service)))) {
                                stateField.set(service, state);
                                break;
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                control.offer(nothing);
                ShadowPausedLooper.setIgnoreUncaughtExceptions(false);
            });
            watcher.setDaemon(true);
            watcher.start();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
