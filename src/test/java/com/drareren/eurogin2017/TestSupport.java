package com.drareren.eurogin2017;

import android.os.Looper;

import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lets background work (AsyncTasks, Volley's network threads) finish: runs the main looper until
 * the condition holds, or fails after ten seconds.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Forgets what earlier tests left in the process's singletons: their requests still in flight,
     * App's in-memory navigation flags, screens they never closed (still subscribed to EventBus),
     * and SyncManager's first App.
     */
    public static void reset() throws ReflectiveOperationException {
        App.getRequestQueue().cancelAll(request -> true);
        App.setInternalNavigation(false);
        App.setBackNavigation(false);
        App.setInProgress(false);
        EventBus bus = EventBus.getDefault();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        Field instance = SyncManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
