/*
 * Shows a task reminder as a full-screen translucent dialog over the lock screen. The task comes
 * from the starting intent; its status picks the title text, the action button label and what the
 * content line shows. Every click goes through onClick, which reschedules the alarm for a delay,
 * starts a call, an SMS or the task screen for the action, or plays the task's first stored
 * recording. A wake lock is taken on each resume and let go on stop. The MediaPlayer and the
 * playRecord flag are shared by onClick, the completion listener and onDestroy.
 */
package com.telnolio.apps.simpletaskreminder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.RecordBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.AppUtil;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;

import java.io.IOException;
import java.util.List;

/**
 * Shows an activated reminder (sms, call, write task) over the lock screen.
 * The action button starts the matching activity (sending sms, opening the task, calling),
 * the delay buttons postpone the reminder and the mute button silences it.
 */
public class LockScreenActivity extends SimpleTaskReminderAppActivity implements View.OnClickListener {

    /**
     * All views and buttons live in this dialog, not in the activity's own layout, so lookups go
     * through mDialog.findViewById.
     */
    private Dialog mDialog;
    /**
     * Read once in myDialog; every branch in myDialog and onClick depends on its status.
     */
    private TaskBean task;
    private TextView tv_content;
    /**
     * Assigned only when the task has a recording, and used only by the play button's click and
     * completion handling.
     */
    private Button b_playRecord;
    /**
     * Non-null only while a recording is prepared or playing; completion, the stop branch and
     * onDestroy each release it and set it back to null.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Name of the task's first record, appended directly to AppConstants.FILE_PATH to form the
     * playback path.
     */
    private String mFileName;
    private PowerManager powermanager = null;
    /**
     * Taken on each resume and released in onStop, or before a new one replaces it.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * True means the next press on the play button starts playback; false means it stops playback.
     */
    private boolean playRecord = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // Builds and shows the dialog before tracking starts.
        myDialog(); // popup dialog
        initTracker();

    }

    private void myDialog() {
        // The translucent full-screen theme plus a transparent window background lets the activity
        // behind show through around the dialog layout.
        mDialog = new Dialog(LockScreenActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_lock_screen);

        // Precondition: the intent must carry extras holding a TaskBean under AppConstants.TASK;
        // without extras, getExtras() returns null and this line throws.
        task = (TaskBean) this.getIntent().getExtras().get(AppConstants.TASK);

        //design the alert dialog according to taskstatus
        TextView tv = (TextView) mDialog.findViewById(R.id.tv_locktasktit);
        tv_content = (TextView) mDialog.findViewById(R.id.tv_content);
        Button muteButton = (Button) mDialog.findViewById(R.id.b_mute);
        Button b_remiderAction = (Button) mDialog.findViewById(R.id.b_remiderAction);
        Button b_delay = (Button) mDialog.findViewById(R.id.b_delay);
        Button b_delay1 = (Button) mDialog.findViewById(R.id.b_delay1);
        Button b_delay2 = (Button) mDialog.findViewById(R.id.b_delay2);
        Button b_delay3 = (Button) mDialog.findViewById(R.id.b_delay3);
        Button b_delay4 = (Button) mDialog.findViewById(R.id.b_delay4);
        b_remiderAction.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        b_delay.setOnClickListener(this);
        b_delay1.setOnClickListener(this);
        b_delay2.setOnClickListener(this);
        b_delay3.setOnClickListener(this);
        b_delay4.setOnClickListener(this);

        List<RecordBean> records = DbOpenHelper.getInstance(getApplicationContext())
                .getRecordforTask(task.getTaskId());
        // Only the first record is used; with no records the play button is never wired and keeps
        // its layout visibility.
        if (records.size() > 0) {
            mFileName = records.get(0).getRecordName();

            b_playRecord = (Button) mDialog.findViewById(R.id.b_playRecord);
            b_playRecord.setOnClickListener(this);
            b_playRecord.setVisibility(View.VISIBLE);


        }
        // Format arguments for the title string; the write-task branch replaces this with a
        // one-element array.
        String[] args = new String[2];
        String textmsg = null;
        // Call reminder: the title is built from contact name and phone number, and the content
        // line is left untouched.
        if (task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
            b_remiderAction.setText(getResources().getString(R.string.call));

            args[0] = task.getContactName();
            args[1] = task.getPhoneVal();
            textmsg = getResources().getString(R.string.lock_call_tv, args);

        } else if (task.getStatus() == AppConstants.VALID_STATUS_SMS) {
            b_remiderAction.setText(getResources().getString(R.string.smsreminder));
            args[0] = task.getContactName();
            args[1] = task.getPhoneVal();
            textmsg = getResources().getString(R.string.lock_sms_tv, args);
            // Unlike a write task, an SMS reminder shows the full description with no truncation.
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(task.getTaskDesc());

        } else if (task.getStatus() == AppConstants.VALID_STATUS) {
            b_remiderAction.setText(getResources().getString(R.string.open));

            args = new String[1];
            args[0] = task.getTaskName();
            // Names longer than TASK_SHORT_DESCN_OF_LATTERS are cut and marked; with a limit of
            // 10, a 14-character name keeps its first 10 characters plus THREE_DOTS.
            if (!AppUtil.isEmptyOrNull(task.getTaskName()) && task.getTaskName().length() > AppConstants.TASK_SHORT_DESCN_OF_LATTERS) {
                args[0] = task.getTaskName().substring(0, AppConstants.TASK_SHORT_DESCN_OF_LATTERS);
                args[0] = args[0] + AppConstants.THREE_DOTS;

            }
            textmsg = getResources().getString(R.string.lock_write_tv, args);
            tv_content.setVisibility(View.VISIBLE);
            String taskDesc;
            // Same cut with its own limit; a null or empty description is set as it is.
            if (!AppUtil.isEmptyOrNull(task.getTaskDesc()) && task.getTaskDesc().length() > AppConstants.TASK_DESCN_OF_LATTERS) {
                taskDesc = task.getTaskDesc().substring(0, AppConstants.TASK_DESCN_OF_LATTERS);
                taskDesc = taskDesc + AppConstants.THREE_DOTS;

            } else {
                taskDesc = task.getTaskDesc();
            }
            tv_content.setText(taskDesc);

        }

        // For any other status, textmsg is still null here and the title is set to null.
        tv.setText(textmsg);

        // Cancelling the dialog, for example with the back key, posts a notification stamped with
        // the current time, then closes the dialog and the activity.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            private SimpleTaskNotification simpleTaskNotification;

            public void onCancel(DialogInterface dialog) {
                simpleTaskNotification = new SimpleTaskNotification();
                simpleTaskNotification.createSimpleTaskNotification(LockScreenActivity.this, task, System.currentTimeMillis(), true);
                mDialog.dismiss();
                finish();
            }
        });

        // Applies fixed x and y offsets to the dialog window; the attributes must be set before
        // show().
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.y = 225;
        params.x = 225;
        mDialog.getWindow().setAttributes(params);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK closes this screen; any other result leaves it open.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }


    }


    @Override
    protected void onResume() {
        // Each resume takes a fresh wake lock and reapplies the window flags, then records the
        // screen view.
        super.onResume();
        unlockScreen(this);
        trackScreen(AppConstants.LockScreen);
    }

    /**
     * Adds the same three window flags as unlockScreen(Context) but takes no wake lock.
     */
    private void unlockScreen() {
        //add flags so that we appear on the lock screen
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

    private void unlockScreen(Context context) {
        Log.d("dialog", "unlocking screen now");
        // Kept in a field, though only the wake lock it creates is used afterwards.
        powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // a lock still held from an earlier resume is let go before it is replaced
        lockScreen();
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; with no timeout the lock is
        // held until lockScreen releases it.
        wakeLock = powermanager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        wakeLock.acquire();

        // FLAG_SHOW_WHEN_LOCKED puts the window above the keyguard, FLAG_DISMISS_KEYGUARD lifts a
        // non-secure keyguard, and FLAG_TURN_SCREEN_ON wakes the display.
        Window wind = getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void lockScreen() {
        // let the screen turn off again once the reminder is no longer shown
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    public void onClick(View v) {

        // One helper per click, used by whichever branch runs.
        SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
        switch (v.getId()) {

            case R.id.b_delay1:

                // The alarm is set from task.getTaskNotiEndTime() read after delayTask, so it uses
                // whatever time delayTask left on the task.
                delayTask(task, AppConstants.DelayTime1);
                simpleTaskNotification.createAlarmForSimpleTaskNotification(this, task, task.getTaskNotiEndTime());
                break;
            case R.id.b_delay2:
                delayTask(task, AppConstants.DelayTime2);
                simpleTaskNotification.createAlarmForSimpleTaskNotification(this, task, task.getTaskNotiEndTime());
                break;
            case R.id.b_delay3:
                delayTask(task, AppConstants.DelayTime3);
                simpleTaskNotification.createAlarmForSimpleTaskNotification(this, task, task.getTaskNotiEndTime());
                break;
            case R.id.b_delay4:
                delayTask(task, AppConstants.DelayTime4);
                simpleTaskNotification.createAlarmForSimpleTaskNotification(this, task, task.getTaskNotiEndTime());
                break;
            case R.id.b_playRecord:
                if (playRecord) {
                    mPlayer = new MediaPlayer();
                    // If prepare() throws, the stop image is never set, but playRecord still flips
                    // below, so the next press takes the release branch.
                    try {
                        mPlayer.setDataSource(AppConstants.FILE_PATH + mFileName);
                        mPlayer.prepare();
                        setPlayImage(R.drawable.stop);

                        // On completion the player is released, and the button image and the flag
                        // are reset, so the next press starts a fresh player.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setPlayImage(R.drawable.play);
                                playRecord = true;
                                mp.release();
                                mPlayer = null;

                            }
                        });
                        mPlayer.start();
                    } catch (IOException e) {
                        Log.e(AppConstants.LOG_TAG, "prepare() failed");
                    }

                } else {
                    // Stop branch: releases the player and restores the play image; if no player
                    // exists, only the flag flips.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                        setPlayImage(R.drawable.play);
                    }

                }
                // Flips after either branch; the completion listener sets the flag to true itself,
                // so a finished recording starts over on the next press.
                playRecord = !playRecord;

                break;
            case R.id.b_remiderAction:
                // Each kind starts its action first, then clears its notification.
                if (task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
                    startCallIntent(task);
                    simpleTaskNotification.cancelNotification(this, task);

                } else if (task.getStatus() == AppConstants.VALID_STATUS_SMS) {
                    sendSms(task);
                    simpleTaskNotification.cancelNotification(this, task);
                } else if (task.getStatus() == AppConstants.VALID_STATUS) {
                    Intent i = new Intent();
                    i.putExtra(AppConstants.TASK, task);
                    i.setClass(this, TaskActivity.class);
                    startActivity(i);
                    simpleTaskNotification.cancelNotification(this, task);
                }
                break;
            case R.id.b_mute:
                // Posts a notification with the current time; the alarm is cancelled after the
                // switch.
                simpleTaskNotification.createSimpleTaskNotification(LockScreenActivity.this, task, System.currentTimeMillis(), true);

                break;
            case R.id.b_delay:
                //now show the delay options
                RelativeLayout rl_lockDialog1 = (RelativeLayout) mDialog.findViewById(R.id.rl_lockDialog1);
                rl_lockDialog1.setVisibility(View.GONE);
                RelativeLayout rl_lockDialog2 = (RelativeLayout) mDialog.findViewById(R.id.rl_lockDialog2);
                rl_lockDialog2.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
        // Mute and action end the reminder, so its alarm goes; delay buttons keep the new alarm
        // they just set.
        if (v.getId() == R.id.b_mute || v.getId() == R.id.b_remiderAction) {
            simpleTaskNotification.cancelAlarm(this, task);
        }

        // Every other id, including ones the switch does not handle, closes the dialog and the
        // activity; delay and play keep them open.
        if (v.getId() != R.id.b_delay && v.getId() != R.id.b_playRecord) {
            mDialog.dismiss();
            finish();
        }

    }

    @SuppressLint("NewApi")
    private void setPlayImage(int image) {
        // setBackground exists from API 16, the first level above ICE_CREAM_SANDWICH_MR1; older
        // levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            b_playRecord.setBackground(getResources().getDrawable(image));

        } else {
            b_playRecord.setBackgroundDrawable(getResources().getDrawable(image));
        }
    }


    protected void onDestroy() {
        // Releases a player still running when the activity goes away.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    protected void onStop() {
        // Lets the screen turn off again once the reminder is no longer visible.
        super.onStop();
        lockScreen();
    }
}
