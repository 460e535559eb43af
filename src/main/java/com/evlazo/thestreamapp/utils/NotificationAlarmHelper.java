/*
 * Schedules and cancels a repeating wake-up alarm that broadcasts to NotificationReceiver, with
 * the first delay read from the ah_firebase preferences.
 */
package com.evlazo.thestreamapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.evlazo.thestreamapp.R;

public class NotificationAlarmHelper {
    private Context mContext;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public NotificationAlarmHelper(Context context) {
        this.mContext = context;
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The PendingIntent is rebuilt from the same receiver intent with request code 0, so any
        // instance of this helper matches, and can cancel, an alarm set by another.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void scheduleNotification() {
        // Clears any alarm already set for this PendingIntent before setting the new one.
        alarmManager.cancel(pendingIntent);
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // The delay is read from the key named by R.string.notification_interval and defaults to
        // DateUtils.DAY_IN_MILLIS (86,400,000 ms) when never stored.
        long interval = mSharedPreferences.getLong(mContext.getString(R.string.notification_interval), DateUtils.DAY_IN_MILLIS);

        // First fires interval ms from now and then repeats about every 10,000 ms; being inexact,
        // the system may shift or batch the deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + interval), 10000, pendingIntent);
        Log.i("job", "scheduled for " + interval);
    }

    public void cancelJob() {
        alarmManager.cancel(pendingIntent);
        Log.i("job", "cancelled");
    }
}
