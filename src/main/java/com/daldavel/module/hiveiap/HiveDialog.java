/*
 * Builds a modal dialog with an optional title, message, countdown timer and contact rows, and one
 * to three buttons. Callers fill a HiveDialogParams through the chained Builder setters. create()
 * passes that params object to the constructor, which inflates the layout by resource name, hides
 * each part whose value is empty, picks one of three button skins and wires the buttons. The
 * countdown runs on a java.util.Timer thread but posts every update to the main looper, and it
 * writes the remaining seconds back into the shared params object. A button click or the countdown
 * reaching zero ends the dialog.
 */
package com.daldavel.module.hiveiap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class HiveDialog extends Dialog {
    /**
     * Non-null only when a countdown was started; the click handler checks it before cancelling,
     * so dialogs without a timer still dismiss.
     */
    private Timer timerTask = null;

    /**
     * Protected, so instances come from Builder.create(). Every view, layout and drawable is found
     * through getResourceId, which resolves names against the app's own package at run time.
     */
    protected HiveDialog(final HiveDialogParams params) {
        super(params.context);

        // create dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel off, neither the back key nor a touch outside closes the dialog; only a
        // button press or the countdown reaching zero does.
        setCancelable(false);
        // The transparent window background lets the layout's own drawables define the dialog's
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With the dim flag set above, 0.8 darkens the screen behind the dialog to 80 percent.
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        setContentView(getResourceId("layout", "hivedialog"));

        // get layout
        final TextView title = (TextView) findViewById(getResourceId("id", "hivedialog_title"));
        final TextView message = (TextView) findViewById(getResourceId("id", "hivedialog_message"));
        final RelativeLayout timerLayout = (RelativeLayout) findViewById(getResourceId("id", "hivedialog_timer_layout"));
        final TextView timer = (TextView) findViewById(getResourceId("id", "hivedialog_timer"));
        final LinearLayout contactLayout = (LinearLayout) findViewById(getResourceId("id", "hivedialog_user_contact_layout"));
        final LinearLayout emailLayout = (LinearLayout) findViewById(getResourceId("id", "hivedialog_user_email_layout"));
        final LinearLayout mdnLayout = (LinearLayout) findViewById(getResourceId("id", "hivedialog_user_mdn_layout"));
        final TextView email = (TextView) findViewById(getResourceId("id", "hivedialog_icon_email_input"));
        final TextView mdn = (TextView) findViewById(getResourceId("id", "hivedialog_icon_mdn_input"));
        final RelativeLayout centerLayout = (RelativeLayout) findViewById(getResourceId("id", "hivedialog_3button_center_area_layout"));
        final RelativeLayout rightLayout = (RelativeLayout) findViewById(getResourceId("id", "hivedialog_3button_right_area_layout"));
        final TextView button1 = (TextView) findViewById(getResourceId("id", "hivedialog_3button_1_left"));
        final ImageView touch1 = (ImageView) findViewById(getResourceId("id", "hivedialog_3touch_1_left"));
        final TextView button2 = (TextView) findViewById(getResourceId("id", "hivedialog_3button_2_center"));
        final ImageView touch2 = (ImageView) findViewById(getResourceId("id", "hivedialog_3touch_2_center"));
        final TextView button3 = (TextView) findViewById(getResourceId("id", "hivedialog_3button_3_right"));
        final ImageView touch3 = (ImageView) findViewById(getResourceId("id", "hivedialog_3touch_3_right"));

        // set title
        if (TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(params.title);
            // The fake-bold flag thickens the strokes in software, so the title renders bold even
            // when the font has no bold face.
            title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }

        // set message
        if (TextUtils.isEmpty(params.message)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(params.message);
        }

        // set timer
        if (params.remainingTime > 0) {
            timer.setText(calTime(params.remainingTime));
            // The Timer starts here, at construction and not when the dialog is shown, so the
            // count runs from create() onward.
            timerTask = new Timer();
            // The first tick comes at once and later ticks every 1000 ms. Each tick decrements
            // before it displays, so with remainingTime 3 the initial 00:00:03 becomes 00:00:02
            // almost at once, then 01 and 00 follow a second apart, and the tick at about three
            // seconds finishes the countdown.
            timerTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own background thread, and views may only
                    // be changed on the UI thread, so the update is posted to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reaching zero cancels the Timer, dismisses the dialog and then ends
                            // the whole process with System.exit(0), not only the dialog.
                            if (params.remainingTime <= 0) {
                                params.remainingTime = 0;
                                timer.setText(calTime(params.remainingTime));
                                timerTask.cancel();
                                dismiss();
                                System.exit(0);
                            } else {
                                // The decrement writes into the params object that the Builder
                                // also holds, so a later create() from the same Builder starts
                                // from the counted-down value.
                                params.remainingTime--;
                                timer.setText(calTime(params.remainingTime));
                            }
                        }
                    });                }
            }, 0, 1000);
        } else {
            timerLayout.setVisibility(View.GONE);
        }

        // set email and mdn
        if (TextUtils.isEmpty(params.email) && TextUtils.isEmpty(params.mdn)) {
            contactLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(params.email)) {
                emailLayout.setVisibility(View.GONE);
            } else {
                email.setText(params.email);
            }
            if (TextUtils.isEmpty(params.mdn)) {
                mdnLayout.setVisibility(View.GONE);
            } else {
                mdn.setText(params.mdn);
            }
        }

        // set button
        if (!TextUtils.isEmpty(params.button3Text)) { // 3 buttons
            button1.setBackgroundResource(getResourceId("drawable", "hivedialog_3button_1_left"));
            touch1.setBackgroundResource(getResourceId("drawable", "hivedialog_3touch_1_left"));
            button2.setBackgroundResource(getResourceId("drawable", "hivedialog_3button_2_center"));
            touch2.setBackgroundResource(getResourceId("drawable", "hivedialog_3touch_2_center"));
            button3.setBackgroundResource(getResourceId("drawable", "hivedialog_3button_3_right"));
            touch3.setBackgroundResource(getResourceId("drawable", "hivedialog_3touch_3_right"));

            button1.setText(params.button1Text);
            button2.setText(params.button2Text);
            button3.setText(params.button3Text);
        } else {
            if (!TextUtils.isEmpty(params.button2Text)) { // 2 buttons
                button3.setVisibility(View.GONE);
                touch3.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);

                button1.setBackgroundResource(getResourceId("drawable", "hivedialog_2button_1_left"));
                touch1.setBackgroundResource(getResourceId("drawable", "hivedialog_2touch_1_left"));
                button2.setBackgroundResource(getResourceId("drawable", "hivedialog_2button_2_right"));
                touch2.setBackgroundResource(getResourceId("drawable", "hivedialog_2touch_2_right"));

                button1.setText(params.button1Text);
                button2.setText(params.button2Text);

                // button2 is now the rightmost visible button, so it copies the text colors of the
                // hidden button3, the right-hand button in the three-button layout.
                button2.setTextColor(button3.getTextColors());
            } else { // 1 button
                button2.setVisibility(View.GONE);
                touch2.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);

                button3.setVisibility(View.GONE);
                touch3.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);

                button1.setBackgroundResource(getResourceId("drawable", "hivedialog_1button_1"));
                touch1.setBackgroundResource(getResourceId("drawable", "hivedialog_1touch_1"));

                button1.setText(params.button1Text);

                // The lone button likewise takes button3's text colors.
                button1.setTextColor(button3.getTextColors());
            }
        }

        // set button click listener
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (v.getId() == button1.getId()) {
                                touch1.setVisibility(View.VISIBLE);
                            } else if (v.getId() == button2.getId()) {
                                touch2.setVisibility(View.VISIBLE);
                            } else if (v.getId() == button3.getId()) {
                                touch3.setVisibility(View.VISIBLE);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (v.getId() == button1.getId()) {
                                touch1.setVisibility(View.INVISIBLE);
                            } else if (v.getId() == button2.getId()) {
                                touch2.setVisibility(View.INVISIBLE);
                            } else if (v.getId() == button3.getId()) {
                                touch3.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs and the click listener below fires.
                return false;
            }
        };

        // Each button first runs its own listener if one was given. Every button, including one
        // with a null listener, then cancels the countdown and dismisses the dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(final View v) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        if (v.getId() == button1.getId()) {
                            if (null != params.button1Listener) {
                                params.button1Listener.onClick(v);
                            }
                        } else if (v.getId() == button2.getId()) {
                            if (null != params.button2Listener) {
                                params.button2Listener.onClick(v);
                            }
                        } else if (v.getId() == button3.getId()) {
                            if (null != params.button3Listener) {
                                params.button3Listener.onClick(v);
                            }
                        }

                        // Cancelling before dismiss stops later ticks, which would otherwise keep
                        // counting and exit the process after the dialog is gone.
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        dismiss();
                    }
                });
            }
        };

        // All three buttons share the same two listeners and are told apart by view id. Buttons
        // set to GONE above receive no touches, so only the visible ones react.
        button1.setOnTouchListener(touchListener);
        button1.setOnClickListener(clickListener);

        button2.setOnTouchListener(touchListener);
        button2.setOnClickListener(clickListener);

        button3.setOnTouchListener(touchListener);
        button3.setOnClickListener(clickListener);
    }

    /**
     * Splits a second count into hours, minutes and seconds and zero-pads each to at least two
     * digits. For 3725, h is 1, m is (3725-3600)/60 = 2 and s is 3725-3600-120 = 5, giving
     * 01:02:05. Only values under 10 are padded, so 100 or more hours print with three or more
     * digits.
     */
    final String calTime(int timeLeft) {
        String timeData = "";
        int h = timeLeft / (60 * 60);
        int m = (timeLeft - ((h * 60) * 60)) / 60;
        int s = timeLeft - ((h * 60) * 60) - (m * 60);

        if (h < 10) {
            timeData += "0" + String.valueOf(h) + ":";
        } else {
            timeData += String.valueOf(h) + ":";
        }

        if (m < 10) {
            timeData += "0" + String.valueOf(m) + ":";
        } else {
            timeData += String.valueOf(m) + ":";
        }

        if (s < 10) {
            timeData += "0" + String.valueOf(s);
        } else {
            timeData += String.valueOf(s);
        }

        return timeData;
    }

    /**
     * Looks up a resource by type and name in the app's package instead of through generated R
     * constants; Resources.getIdentifier returns 0 when no such resource exists.
     */
    private int getResourceId(String type, String name) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    // params
    static class HiveDialogParams {
        protected Context context = null;
        protected CharSequence title = null;
        protected CharSequence message = null;
        /**
         * Any value at or below zero disables the countdown; while the countdown runs, the dialog
         * lowers this field by one each second.
         */
        protected int remainingTime = -1;
        protected CharSequence email = null;
        protected CharSequence mdn = null;
        protected CharSequence button1Text = null;
        protected CharSequence button2Text = null;
        protected CharSequence button3Text = null;
        protected View.OnClickListener button1Listener = null;
        protected View.OnClickListener button2Listener = null;
        protected View.OnClickListener button3Listener = null;

        public HiveDialogParams(Context context) {
            this.context = context;
        }
    }

    // builder
    @TargetApi(Build.VERSION_CODES.N)
    public static class Builder {
        /**
         * There is one params object per Builder; every setter writes into it, and create() passes
         * this same instance on.
         */
        private final HiveDialogParams hiveDialogParams;

        public Builder(Context context) {
            hiveDialogParams = new HiveDialogParams(context);
        }

        /**
         * Parses the string as HTML, so tags become styled text. Below API 24 the one-argument
         * Html.fromHtml is used; otherwise the flags overload is called with 0, the legacy mode.
         */
        public Builder setTitle(final String title) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setTitle(Html.fromHtml(title));
            } else {
                return setTitle(Html.fromHtml(title, 0));
            }
        }

        /**
         * Stores the text as given, without HTML parsing; null or empty hides the title.
         */
        public Builder setTitle(CharSequence title) {
            hiveDialogParams.title = title;

            return this;
        }

        /**
         * Same HTML parsing and API-level split as setTitle(String).
         */
        public Builder setMessage(final String message) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setMessage(Html.fromHtml(message));
            } else {
                return setMessage(Html.fromHtml(message, 0));
            }
        }

        public Builder setMessage(CharSequence message) {
            hiveDialogParams.message = message;

            return this;
        }

        /**
         * Value in seconds. Above zero, the timer row shows and the countdown ends the process
         * when it reaches zero.
         */
        public Builder setTimer(int timer) {
            hiveDialogParams.remainingTime = timer;

            return this;
        }

        /**
         * Parsed as HTML like the other String setters; an empty result hides the email row.
         */
        public Builder setEmail(final String email) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setEmail(Html.fromHtml(email));
            } else {
                return setEmail(Html.fromHtml(email, 0));
            }
        }

        public Builder setEmail(CharSequence email) {
            hiveDialogParams.email = email;

            return this;
        }

        /**
         * Parsed as HTML like the other String setters; an empty result hides the mdn row.
         */
        public Builder setMdn(final String mdn) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setMdn(Html.fromHtml(mdn));
            } else {
                return setMdn(Html.fromHtml(mdn, 0));
            }
        }

        public Builder setMdn(CharSequence mdn) {
            hiveDialogParams.mdn = mdn;

            return this;
        }

        /**
         * The listener may be null; the button then only cancels the countdown and dismisses the
         * dialog.
         */
        public Builder setButton1(final String button1Text, final View.OnClickListener button1Listener) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setButton1(Html.fromHtml(button1Text), button1Listener);
            } else {
                return setButton1(Html.fromHtml(button1Text, 0), button1Listener);
            }
        }

        public Builder setButton1(CharSequence button1Text, final View.OnClickListener button1Listener) {
            hiveDialogParams.button1Text = button1Text;
            hiveDialogParams.button1Listener = button1Listener;

            return this;
        }

        /**
         * Setting a non-empty button2 text switches the dialog to two buttons unless a button3
         * text is also set.
         */
        public Builder setButton2(final String button2Text, final View.OnClickListener button2Listener) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setButton2(Html.fromHtml(button2Text), button2Listener);
            } else {
                return setButton2(Html.fromHtml(button2Text, 0), button2Listener);
            }
        }

        public Builder setButton2(CharSequence button2Text, final View.OnClickListener button2Listener) {
            hiveDialogParams.button2Text = button2Text;
            hiveDialogParams.button2Listener = button2Listener;

            return this;
        }

        /**
         * Any non-empty button3 text selects the three-button layout, whatever the other buttons
         * hold.
         */
        public Builder setButton3(final String button3Text, final View.OnClickListener button3Listener) {
            // backword compatible
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return setButton3(Html.fromHtml(button3Text), button3Listener);
            } else {
                return setButton3(Html.fromHtml(button3Text, 0), button3Listener);
            }
        }

        public Builder setButton3(CharSequence button3Text, final View.OnClickListener button3Listener) {
            hiveDialogParams.button3Text = button3Text;
            hiveDialogParams.button3Listener = button3Listener;

            return this;
        }

        /**
         * Each call builds a new dialog around the same params, so seconds already counted down by
         * an earlier dialog carry over.
         */
        public HiveDialog create() {
            return new HiveDialog(hiveDialogParams);
        }
    }
}
