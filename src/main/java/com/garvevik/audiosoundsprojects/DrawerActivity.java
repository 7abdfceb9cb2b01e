/*
 * Adds a navigation drawer and shared app features to the screens that extend it: a sleep timer, a
 * rate prompt and a remove-ads prompt driven by saved launch counts and dates, links to suggested
 * apps, and a share chooser. The user picks a duration in the time picker, a LaunchCountdownTimer
 * shows the time left in the title each second, and when it finishes, playback fades out and the
 * activity closes. The hour, minute and launch counters are read from prefs in onCreate and
 * written back in onDestroy. showLaunchDialog must run before showRemoveAdsSuggestion because the
 * latter reads the counters the former loads.
 */
package com.garvevik.audiosoundsprojects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class DrawerActivity extends AbstractAdsActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Preference keys; the timer, launch and date keys are read and written in this class, the
     * others only declared here.
     */
    public static String timerMinuteKey = "TIMER_MINUTE";
    public static String timerHourKey = "TIMER_HOUR";
    public static String wallpaperPositionKey = "WALLPAPER_POSITION";
    public static String soundPositionKey = "SOUND_POSITION";
    public static String jsonFileDownloadedKey = "JSON_FILE_DOWNLOADED";
    public static String firstLaunchDateKey = "FIRST_LAUNCH_DATE";
    public static String lastSuggestionRemoveAdsDateKey = "LAST_SUGGESTION_REMOVE_ADS_DATE";
    protected static String launchNumberKey = "LAUNCH_NUMBER";
    protected static String controlLaunchNumberKey = "CONTROL_LAUNCH_NUMBER";
    protected TimePickerDialog timePickerDialog;
    protected LaunchCountdownTimer countDownTimer;
    /**
     * Last chosen timer duration, restored from prefs in onCreate and saved in onDestroy.
     */
    protected int hour;
    protected int minute;
    protected int second;
    /**
     * Count of launches so far; onDestroy increments and saves it, and showLaunchDialog reloads
     * it, so the constructor's value of 1 is replaced on create.
     */
    protected int launchNumber;
    /**
     * Launch number on which the rate dialog appears; declining moves it 30 launches later.
     */
    protected int controlLaunchNumber;
    /**
     * Keys are the package names offered in the drawer; HashMap key order is unspecified, so which
     * key fills which slot is not fixed.
     */
    protected HashMap<String, String> suggestedApps;
    protected TimePickerDialog.OnTimeSetListener timeSetListener;

    protected DrawerActivity() {
        this.launchNumber = 1;
        this.suggestedApps = new HashMap<>();
        // Each new time choice replaces any running countdown; choosing 00:00 only cancels it,
        // because a zero duration starts no new timer.
        this.timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                DrawerActivity.this.hour = hourOfDay;
                DrawerActivity.this.minute = minute;
                DrawerActivity.this.timePickerDialog.setTitle(R.string.timer_set_title);
                long millis = DrawerActivity.this.toMillis(DrawerActivity.this.hour, DrawerActivity.this.minute);
                if (DrawerActivity.this.countDownTimer != null) {
                    DrawerActivity.this.countDownTimer.cancel();
                }
                if (millis != 0L) {
                    DrawerActivity.this.countDownTimer = new LaunchCountdownTimer(millis, 1000L);
                    DrawerActivity.this.countDownTimer.start();
                }

                DrawerActivity.this.updateTitle();
            }
        };
    }

    /**
     * Used for every clock field, e.g. 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int number) {
        return number >= 10?String.valueOf(number):"0" + String.valueOf(number);
    }

    private void updateTitle() {
        this.setTitle(padTwoDigits(this.hour) + ":" + padTwoDigits(this.minute) + ":" + padTwoDigits(this.second));
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the remainder: 3,725,000
     * ms is 3725 s, that is 1 h, then 125 s gives 2 min, leaving 5 s, so "01:02:05".
     */
    private String formatCountdown(long time) {
        int totalSeconds = (int)(time / 1000L);
        int hours = totalSeconds / 3600;
        totalSeconds -= hours * 3600;
        int mins = totalSeconds / 60;
        totalSeconds -= mins * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(totalSeconds);
    }

    /**
     * Turns a picked time into a duration, e.g. 1 h 30 min is 60000 * (30 + 60) = 5,400,000 ms.
     */
    private long toMillis(int hours, int minutes) {
        return (long)(60000 * (minutes + 60 * hours));
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any views are built.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // With nothing saved, the timer defaults to 0 h 20 min.
        this.minute = this.prefs.getInt(timerMinuteKey, 20);
        this.hour = this.prefs.getInt(timerHourKey, 0);
        DrawerLayout drawer = this.findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = this.findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        this.showLaunchDialog();
        this.showRemoveAdsSuggestion();
        this.timingLogger.addSplit("AbstractActivity");
    }

    public void onDestroy() {
        super.onDestroy();
        // A countdown left running would later fade and close this destroyed screen.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        ++this.launchNumber;
        this.prefs.edit().putInt(launchNumberKey, this.launchNumber).putInt(controlLaunchNumberKey, this.controlLaunchNumber).putInt(timerMinuteKey, this.minute).putInt(timerHourKey, this.hour).apply();
    }

    public void showLaunchDialog() {
        // Defaults give a first prompt on the fifth launch: the count starts at 1 and the target
        // at 5.
        this.launchNumber = this.prefs.getInt(launchNumberKey, 1);
        this.controlLaunchNumber = this.prefs.getInt(controlLaunchNumberKey, 5);
        Log.d("ZDNPLX_MAIN", "launchNumber = " + this.launchNumber);
        // Only an exact match shows the dialog. Choosing yes leaves the target as it is, and since
        // the count only grows, the prompt never comes back; choosing no or cancelling moves the
        // target to 30 launches later.
        if (this.launchNumber == this.controlLaunchNumber) {
            (new AlertDialog.Builder(this, R.style.DialogTheme)).setTitle(R.string.rate_dialog_title).setMessage(R.string.rate_dialog_message).setNegativeButton(android.R.string.no, (dialog, which) -> {
                controlLaunchNumber += 30;
            }).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(this.getString(R.string.store_url_prefix) + this.getPackageName()));
                        this.startActivity(i);
            }).setOnCancelListener(dialog -> {
                controlLaunchNumber += 30;

            }).create().show();
        }

    }

    public void showRemoveAdsSuggestion() {
        Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog isRemoveAds" + this.savePremiumState());
        // Records the date of the first launch once, so later runs can measure how long the app
        // has been used.
        long firstLaunchDate = this.prefs.getLong(firstLaunchDateKey, -1L);
        if (firstLaunchDate == -1L) {
            firstLaunchDate = Calendar.getInstance().getTimeInMillis();
            this.prefs.edit().putLong(firstLaunchDateKey, firstLaunchDate).apply();
        }
        // savePremiumState() returning true skips the prompt entirely.
        if (!this.savePremiumState()) {
            long now = Calendar.getInstance().getTimeInMillis();
            long lastSuggestionDate = this.prefs.getLong(lastSuggestionRemoveAdsDateKey, -1L);
            // Measured from the last time the prompt was shown, or from the first launch if it
            // never has been.
            long diff = 0L;
            if (lastSuggestionDate != -1L) {
                Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog lastSuggestionDate" + lastSuggestionDate);
                diff = now - lastSuggestionDate;
            } else {
                Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog firstLaunchDate" + firstLaunchDate);
                diff = now - firstLaunchDate;
            }

            // Integer division keeps only whole days, so 2.9 days counts as 2.
            long days = diff /1000 / 60/60/ 24;
            // Needs strictly more days than the configured value and is skipped on the launch
            // where the rate dialog shows, so the two dialogs never appear together.
            if (days > this.getResources().getInteger(R.integer.remove_ads_suggestion_days) && this.launchNumber != this.controlLaunchNumber) {
                Log.d("ZDNPLX_MAIN", "showSuggestionToRemoveAdsDialog");
                Toast.makeText(this, "Would you like to remove ads for additional money?", Toast.LENGTH_SHORT).show();
                // Storing now restarts the wait, so the next prompt comes only after the same
                // number of days again.
                this.prefs.edit().putLong(lastSuggestionRemoveAdsDateKey, now).apply();
                (new AlertDialog.Builder(this, R.style.DialogTheme)).setTitle(R.string.remove_ads_suggestion_title).setMessage(R.string.remove_ads_suggestion_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DrawerActivity.this.showPurchaseDialog();
                    }
                }).create().show();
            }
        }

    }

    /**
     * Users for whom savePremiumState() returns true get dialog id 0 through the Activity dialog
     * API; everyone else gets a confirmation that leads to the purchase dialog.
     */
    public void onRemoveAdsClicked() {
        if (this.savePremiumState()) {
            this.showDialog(0);
        } else {
            (new AlertDialog.Builder(this, R.style.DialogTheme)).setTitle(R.string.remove_ads_dialog_title).setMessage(R.string.remove_ads_dialog_message).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                this.purchaseRemoveAds(dialog, which);
            }).create().show();
        }

    }

    private void purchaseRemoveAds(DialogInterface dialog, int which) {
        this.showPurchaseDialog();
    }

    /**
     * Opens the app if it is installed, otherwise its store details page through a market URI.
     * FLAG_ACTIVITY_NEW_TASK lets the call start an activity even when the given context is not an
     * activity.
     */
    public void launchApp(Context context, String applicationName) {
        PackageManager pm = context.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(applicationName);
        if (i == null) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + applicationName));
        }

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Copied into a list so the four slots can be read by index.
        List<String> appNames = new ArrayList<>(this.suggestedApps.keySet());
        Log.d("ZDNPLX_MAIN", "onNavigationItemSelected = " + this.suggestedApps.keySet());
        String appName;
        if (id == R.id.firstSimilarItem) {
            // A slot uses a key only when at least four apps are known; with fewer, all four slots
            // use their default string resources, so no index can go out of range.
            if (appNames.size() < 4) {
                appName = this.getString(R.string.default_suggested_app_1);
            } else {
                appName = appNames.get(0);
            }

            this.launchApp(this, appName);
        } else if (id == R.id.secondSimilarItem) {
            if (appNames.size() < 4) {
                appName = this.getString(R.string.default_suggested_app_2);
            } else {
                appName = appNames.get(1);
            }

            this.launchApp(this, appName);
        } else if (id == R.id.thirdSimilarItem) {
            if (appNames.size() < 4) {
                appName = this.getString(R.string.default_suggested_app_3);
            } else {
                appName = appNames.get(2);
            }

            this.launchApp(this, appName);
        } else if (id == R.id.fourthSimilarItem) {
            if (appNames.size() < 4) {
                appName = this.getString(R.string.default_suggested_app_4);
            } else {
                appName = appNames.get(3);
            }

            this.launchApp(this, appName);
        } else if (id == R.id.premiumItem) {
            this.showPurchaseDialog();
        } else if (id == R.id.nav_share) {
            this.shareApp();
        } else if (id == R.id.nav_rate) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = this.getString(R.string.store_url_prefix);
            i.setData(Uri.parse(url + this.getPackageName()));
            this.startActivity(i);
        } else if (id == R.id.nav_web_link) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = this.getString(R.string.web_link_url);
            i.setData(Uri.parse(url));
            this.startActivity(i);
        }

        // The drawer closes after any item, including unknown ids, and returning true marks the
        // item as handled.
        DrawerLayout drawer = this.findViewById(R.id.drawerLayout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void shareApp() {
        // The message is formatted with the app name and package name, then parsed as HTML for the
        // email intent.
        String message = String.format(this.getString(R.string.share_message_format), this.getString(R.string.app_name), this.getPackageName());
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        i.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
        i.setType("message/rfc822");
        PackageManager pm = this.getPackageManager();
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(i, this.getString(R.string.share_chooser_title));
        // Queries plain-text share targets so that chosen ones can be added as extra chooser
        // entries beside the email intent.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(textIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for(int j = 0; j < resInfo.size(); ++j) {
            ResolveInfo resolveInfo = resInfo.get(j);
            String packageName = resolveInfo.activityInfo.packageName;
            String name = resolveInfo.activityInfo.name;
            // Package and activity names are matched by substring, so any package whose name
            // contains one of these fragments is included.
            if (packageName.contains("android.email")) {
                i.setPackage(packageName);
            } else if (name.contains("twitter.android.composer") || packageName.contains("facebook") || packageName.contains("plus") || packageName.contains("vkontakte")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Most of these entries get the raw message as plain text; a package containing
                // "android.gm" instead gets the HTML text, a subject and the email type.
                if (!packageName.contains("twitter") && !packageName.contains("facebook")) {
                    if (packageName.contains("android.gm")) {
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                        intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
                        intent.setType("message/rfc822");
                    } else if (packageName.contains("plus") || packageName.contains("vkontakte")) {
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                    }
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                }

                // LabeledIntent keeps the target's own label and icon in the chooser.
                intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
            }
        }

        // EXTRA_INITIAL_INTENTS adds these entries in front of the targets the chooser finds for
        // the email intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        this.startActivity(openInChooser);
    }



    /**
     * Inner class, so it can update this activity's title and reach its sound service.
     */
    public class LaunchCountdownTimer extends CountDownTimer {
        LaunchCountdownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        public void onFinish() {
            // A daemon timer, so its thread does not keep the process alive.
            final Timer timer = new Timer(true);
            // Lowers the volume step by step, then stops playback and closes the activity once it reaches zero.
            timer.schedule(new TimerTask() {
                public void run() {
                    // With no bound service there is nothing to fade, so the first run, 200 ms in,
                    // goes straight to closing.
                    if(DrawerActivity.this.serviceBound) {
                        DrawerActivity.this.soundService.changeVolume(-5);
                        if (DrawerActivity.this.soundService.volume != 0) {
                            return;
                        }

                        DrawerActivity.this.soundService.stopPlayback();
                    }

                    // Cancelling stops further runs so finish() is called once.
                    timer.cancel();
                    timer.purge();
                    DrawerActivity.this.finish();
                }
            }, 200L, 200L);
        }

        /**
         * Started with a 1000 ms interval, so the title changes about once a second, e.g. "Timer:
         * 00:19:59".
         */
        public void onTick(long millisUntilFinished) {
            DrawerActivity.this.setTitle("Timer:  " + formatCountdown(millisUntilFinished));
        }
    }

    /**
     * Turns flings on a view into four swipe callbacks; the detector is built with the application
     * context when the listener is created.
     */
    public class SwipeTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new SwipeTouchListener.FlingListener());

        public void onSwipeLeft() {
            // Always fails with a NullPointerException.
            throw null;
        }

        public void onSwipeRight() {
            // Always fails with a NullPointerException.
            throw null;
        }

        /**
         * Vertical swipes are recognised but do nothing.
         */
        void onSwipeUp() {

        }

        void onSwipeDown() {

        }

        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View view, MotionEvent event) {
            return this.gestureDetector.onTouchEvent(event);
        }

        private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
            private FlingListener() {
            }

            /**
             * Returning true for the down event lets the detector follow the gesture and report
             * the fling.
             */
            public boolean onDown(MotionEvent e) {
                return true;
            }

            /**
             * Picks the dominant axis, then needs both more than 100 px travel and more than 100
             * px/s speed. Example: diffX -150, diffY 40 and velocityX -800 are horizontal and fast
             * enough, so onSwipeLeft runs. Exceptions from the handlers are caught and printed,
             * and false is always returned.
             */
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
                            if (diffX > 0.0F) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else if (Math.abs(diffY) > 100.0F && Math.abs(velocityY) > 100.0F) {
                        if (diffY > 0.0F) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        }
    }
}
