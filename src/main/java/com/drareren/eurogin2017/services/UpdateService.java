/*
 * Runs a repeating five-minute timer on a Handler and asks the app to refresh through EventBus: a
 * message refresh on every run and a session refresh on every second run. Each start command
 * cancels any pending run and schedules the next one a full interval later. onDestroy stops the
 * timer.
 */
package com.drareren.eurogin2017.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.drareren.eurogin2017.common.RefreshMessageEvent;
import com.drareren.eurogin2017.common.RefreshSessionEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends Service
{

    /**
     * Five minutes in milliseconds, 300000.
     */
    private final static long REFRESH_INTERVAL = 5 * 60 * 1000;
    private final Handler handler = new Handler();
    private int elapsedTicks = 0;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process, so the timer stays off until the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    private Runnable refreshRunnable = new Runnable()
    {
        public void run()
        {
            refreshData();
            // Rescheduling after each run keeps the cycle going until removeCallbacks cancels it.
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    // Posts a RefreshMessageEvent on every run and a RefreshSessionEvent on every second run
    private void refreshData()
    {
        // Counts minutes, 5 per run: first 5, then 10, which posts RefreshSessionEvent and resets to 0.
        elapsedTicks += 5;
        if (elapsedTicks == 10)
        {
            EventBus.getDefault().post(new RefreshSessionEvent());
            elapsedTicks = 0;
        }
        EventBus.getDefault().post(new RefreshMessageEvent());
    }
}
