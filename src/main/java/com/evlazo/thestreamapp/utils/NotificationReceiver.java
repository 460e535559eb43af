/*
 * Posts a reminder notification each time a broadcast arrives and re-arms the reminder schedule.
 * onReceive first advances the stored interval in the "ah_firebase" preferences, then calls
 * NotificationAlarmHelper to schedule the next notification, and finally builds and shows a
 * notification that opens MainActivity. On Android O and later it also registers the channel the
 * notification is posted to.
 */
package com.evlazo.thestreamapp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateUtils;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The interval is advanced and committed before scheduleNotification is called, so the new
        // value is already stored when the next alarm is set.
        setNextIntervalTime(context);
        new NotificationAlarmHelper(context).scheduleNotification();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "notification_channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, "channel_name", importance);
            mChannel.setDescription("Reminder Description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // This runs on every broadcast; repeating it with the same id does not create a second
            // channel.
            mNotificationManager.createNotificationChannel(mChannel);
        }


        Intent notificationIntent = new Intent(context, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Adds the back stack for the Intent (but not the Intent itself).
        stackBuilder.addParentStack(MainActivity.class);
// Adds the Intent that starts the Activity to the top of the stack.
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts
        // instead of adding a new one each time.
        PendingIntent notificationPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setColor(Color.RED)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Jio DTH Channels Reminder")
                .setContentText("Check out latest videos from your favourite channel")
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal the id registered above, or the notification is not shown on Android O
            // and later.
            builder.setChannelId("notification_channel");
        }

        // The fixed id 0 replaces any reminder still on screen rather than stacking a new one.
        mNotificationManager.notify(0, builder.build());
    }

    // Advances the reminder interval: 1, 2, 4, 8, 13 days, then back to 1 day.
    private void setNextIntervalTime(Context context) {
        SharedPreferences mSharedPreferences;
        SharedPreferences.Editor editor;
        mSharedPreferences = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        long currentInterval = mSharedPreferences.getLong(context.getString(R.string.notification_interval), DateUtils.DAY_IN_MILLIS); //set one day as default when this interval was not changed before
        // Only these five values advance the cycle; any other stored value matches no branch and
        // is written back unchanged, so it stays fixed.
        if (currentInterval == DateUtils.DAY_IN_MILLIS) {
            editor.putLong(context.getString(R.string.notification_interval), 172800000L);
        } else if (currentInterval == 172800000L) {
            editor.putLong(context.getString(R.string.notification_interval), 345600000L);
        } else if (currentInterval == 345600000L) {
            editor.putLong(context.getString(R.string.notification_interval), 691200000L);
        } else if (currentInterval == 691200000L) {
            editor.putLong(context.getString(R.string.notification_interval), 1123200000L);
        } else if (currentInterval == 1123200000L) {
            editor.putLong(context.getString(R.string.notification_interval), DateUtils.DAY_IN_MILLIS);
        }
        // commit() writes synchronously, unlike apply(), so the new interval is on disk before
        // this method returns.
        editor.commit();
    }
}
