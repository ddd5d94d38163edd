/*
 * Lets the user set a sleep timer of up to 180 minutes with an arc, four shortcut buttons and an
 * on/off switch. Each arc change stores the duration in preferences as milliseconds, while the
 * real timer lives in MediaPlayerService. The dialog runs its own CountDownTimer only to show the
 * remaining time; when it finishes, it turns the switch off and destroys the MediaController. On
 * open, restoreState reads the service's timer or the stored duration, with listeners detached so
 * that setting the controls starts or cancels nothing. Closing the dialog stops only the local
 * countdown.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.FriendlySwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.services.MediaPlayerService;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.utils.TimeUtils;
import com.lorsanor.mazideo.view.customview.SeekArc;

public class SleepTimerDialog extends BaseDialog {
    private EditText timeInput;
    private SeekArc seekArc;
    private TextView option180;
    private TextView option135;
    private TextView option45;
    private TextView option90;
    /**
     * Set by startTimer and cleared when the switch is turned off or the dialog is dismissed.
     * While it is set, arc moves also cancel the service timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Selected duration in milliseconds, derived from the arc progress in minutes.
     */
    private long sleepMillis = 0L;
    /**
     * Arc maximum in minutes; the shortcut buttons take fractions of it.
     */
    private int maxMinutes = 180;
    private FriendlySwitchCompat sleepSwitch;
    private SeekArc.OnSeekArcChangeListener seekListener;
    private CompoundButton.OnCheckedChangeListener switchListener;

    public SleepTimerDialog(final Context context) {
        super(context, 0);
        // Replaces the context BaseDialog stored with the application context, which is used for
        // typeface setup.
        this.appContext = context.getApplicationContext();
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm);

        bindViews();
        setupListeners();
        restoreState();
    }

    private void bindViews() {
        this.seekArc = (SeekArc) this.findViewById(R.id.timeSeek);
        this.timeInput = (EditText) this.findViewById(R.id.etTime);
        this.option90 = (TextView) this.findViewById(R.id.tv90);
        this.option180 = (TextView) this.findViewById(R.id.tv180);
        this.option45 = (TextView) this.findViewById(R.id.tv45);
        this.option135 = (TextView) this.findViewById(R.id.tv135);
        this.sleepSwitch = (FriendlySwitchCompat) this.findViewById(R.id.switchEnableAlarm);
        this.option45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 180 / 4 = 45 minutes.
                seekArc.setProgress(maxMinutes / 4);
            }
        });
        this.option90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekArc.setProgress(maxMinutes / 2);
            }
        });
        this.option135.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Divides first: 180 / 4 * 3 = 45 * 3 = 135, exact because 180 is a multiple of 4.
                seekArc.setProgress(maxMinutes / 4 * 3);
            }
        });
        this.option180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekArc.setProgress(maxMinutes);
            }
        });
        LocaleHelper.applyTypeface(this.appContext, this.findViewById(R.id.layoutRoot));
    }

    private void setupListeners() {
        this.seekArc.setMax(this.maxMinutes);
        this.seekListener = new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Any arc move stops both the local and the service timer. With the switch on,
                // onStopTrackingTouch restarts them after a drag, and a shortcut restarts them here.
                if (SleepTimerDialog.this.countDownTimer != null) {
                    SleepTimerDialog.this.countDownTimer.cancel();
                    MediaPlayerService.cancelSleepTimer();
                }
                // Int arithmetic. The 180-minute maximum gives 10,800,000 ms, well within int
                // range; progress 45 gives 2,700,000.
                sleepMillis = progress * 60 * 1000;
                PreferenceManager.getInstance().updateTimeSleep(sleepMillis);
                updateTimeText(sleepMillis);
                if (!fromUser && SleepTimerDialog.this.sleepSwitch.isChecked()) {
                    SleepTimerDialog.this.startTimer();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                // Stops the timers as soon as a drag begins, so the old countdown stops rewriting
                // the time text during the drag.
                if (SleepTimerDialog.this.countDownTimer != null) {
                    SleepTimerDialog.this.countDownTimer.cancel();
                    MediaPlayerService.cancelSleepTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                if (SleepTimerDialog.this.sleepSwitch.isChecked()) {
                    SleepTimerDialog.this.startTimer();
                }
            }
        };
        this.seekArc.setOnSeekArcChangeListener(this.seekListener);
        this.switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Starts with whatever duration the arc last put in sleepMillis.
                    SleepTimerDialog.this.startTimer();
                } else {
                    if (SleepTimerDialog.this.countDownTimer != null) {
                        SleepTimerDialog.this.countDownTimer.cancel();
                        // No timer runs now, so later arc moves leave the service's timer alone.
                        SleepTimerDialog.this.countDownTimer = null;
                        MediaPlayerService.cancelSleepTimer();
                    }
                }
            }
        };
        this.sleepSwitch.setOnCheckedChangeListener(switchListener);
    }

    private void restoreState() {
        // detach listeners while the initial state is applied
        this.sleepSwitch.setOnCheckedChangeListener(null);
        this.seekArc.setOnSeekArcChangeListener(null);
        // If the service is already counting down, both timers restart from its remaining time, so
        // the arc shows that remainder rather than the stored duration.
        if (MediaPlayerService.isSleepTimerActive()) {
            this.sleepMillis = MediaPlayerService.getSleepRemainingMillis();
            this.startTimer();
            this.sleepSwitch.setChecked(true);
        } else {
            this.sleepSwitch.setChecked(false);
            this.sleepMillis = PreferenceManager.getInstance().getTimeSleep();
            this.updateTimeText(sleepMillis);
        }
        // The cast applies to sleepMillis before dividing: 2,700,000 ms / 60 / 1000 = 45. Any
        // partial minute is dropped.
        this.seekArc.setProgress((int) sleepMillis / 60 / 1000);
        // Reattached only after the controls hold their initial values.
        this.seekArc.setOnSeekArcChangeListener(seekListener);
        this.sleepSwitch.setOnCheckedChangeListener(switchListener);
    }

    private void startTimer() {
        // The service runs the real timer. The CountDownTimer below, started from the same
        // sleepMillis, ticks each second only to update the shown time.
        MediaPlayerService.startSleepTimer(this.sleepMillis);
        this.countDownTimer = new CountDownTimer(this.sleepMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                SleepTimerDialog.this.updateTimeText((int) millisUntilFinished);
            }

            @Override
            public void onFinish() {
                SleepTimerDialog.this.updateTimeText(0L);
                // The switch listener is attached at this point, so turning the switch off cancels
                // and clears countDownTimer and calls MediaPlayerService.cancelSleepTimer before
                // the controller is destroyed.
                SleepTimerDialog.this.sleepSwitch.setChecked(false);
                MediaController.getInstance(MainApplication.getInstance()).destroy();
            }
        };
        this.countDownTimer.start();
    }

    private void updateTimeText(long timeInMillis) {
        this.timeInput.setText(TimeUtils.formatDuration(timeInMillis));
    }

    @Override
    public void dismiss() {
        // Only the display countdown is cancelled here; the service's timer keeps running after
        // the dialog closes.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

        super.dismiss();
    }
}
