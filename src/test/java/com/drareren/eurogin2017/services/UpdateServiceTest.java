/*
 * Starts UpdateService under Robolectric, advances the main looper's clock and counts the
 * RefreshMessageEvent posts this test receives through the default EventBus. Five minutes give one
 * refresh. Once the service is destroyed, ten further minutes must not add another.
 */
package com.drareren.eurogin2017.services;

import android.os.Looper;

import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.common.RefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The five-minute refresh, which ends with the service. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * A fresh test instance starts at zero; onRefresh adds one per event received.
     */
    private int refreshes;

    @Before
    public void forgetEarlierTests() throws ReflectiveOperationException {
        TestSupport.reset();
    }

    @Subscribe
    public void onRefresh(RefreshMessageEvent event) {
        refreshes++;
    }

    @Test
    public void aDestroyedServiceRefreshesNothingMore() {
        EventBus.getDefault().register(this);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // Advancing five minutes of looper time runs the first scheduled refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, refreshes);
        service.destroy();
        // Ten more minutes would cover two more periods had the schedule survived destroy().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Unregistering before the assertion leaves no subscriber on the default bus if the test
        // fails.
        EventBus.getDefault().unregister(this);
        assertEquals(1, refreshes);
    }
}
