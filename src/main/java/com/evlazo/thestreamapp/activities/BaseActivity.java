/*
 * A base activity for the app's screens that manages one daily reminder notification through
 * NotificationAlarmHelper. The reminder is cancelled whenever a subclass screen comes to the
 * foreground. When the screen is paused, a one-day interval is stored and the reminder is
 * rescheduled. So the reminder can only fire while no screen of the app is showing.
 */
package com.evlazo.thestreamapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.utils.NotificationAlarmHelper;

public class BaseActivity extends AppCompatActivity {

    private static final String REMINDER_JOB_TAG = "NotificationJob";
    /**
     * Created in onCreate, so onResume and onPause can rely on it being set.
     */
    private NotificationAlarmHelper mAlarmHelper;
    private int jobId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlarmHelper = new NotificationAlarmHelper(BaseActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming to the foreground cancels any reminder scheduled by an earlier pause.
        mAlarmHelper.cancelJob();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences mSharedPreferences = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(getString(R.string.notification_interval), DateUtils.DAY_IN_MILLIS);
        // Written with commit, which is synchronous, so the interval is stored before
        // scheduleNotification runs.
        editor.commit();
        mAlarmHelper.scheduleNotification();
    }
}
