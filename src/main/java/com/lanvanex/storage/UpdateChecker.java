/*
 * Checks a server for a newer build of the running app and tells the user about it. A single
 * shared instance keeps the Context, a main-looper Handler and an UpdateMessage, which is first
 * filled from JSON saved in private preferences. checkForUpdate downloads fresh JSON, saves it and
 * may then call notifyIfNeeded. notifyIfNeeded either starts that fetch, or compares the remote
 * version code with the installed one. When the remote one is newer, it shows a dialog if
 * AdController reports a screen showing, and posts a notification otherwise. Preferences also
 * store the last check time, which sets when the scheduled alarm fires.
 */
package com.lanvanex.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.widget.Button;

import com.lanvanex.AdController;
import com.lanvanex.util.AppUtils;
import com.lanvanex.util.DownloadCallback;
import com.lanvanex.util.HttpClient;

public final class UpdateChecker {
    /**
     * Set true once the update dialog is shown, and set back to false when either of its buttons
     * is clicked.
     */
    public static boolean dialogShowing;
    private static UpdateChecker instance;
    Context context;
    UpdateListener listener;
    UpdateMessage info;
    Handler handler;
    /**
     * Stops overlapping requests. It is set before the download and cleared in both download
     * callbacks.
     */
    volatile boolean checking;
    Dialog dialog;
    private String checkUrl;

    private UpdateChecker(Context context) {
        this.context = context;
        info = new UpdateMessage();
        this.handler = new Handler(context.getMainLooper());

        // A missing UPDATE_JSON gives null, which parseJson ignores, so info keeps its defaults
        // and its version code stays 0.
        String json = getPrefs().getString("UPDATE_JSON", null);
        info.parseJson(json);
        checkUrl = AdController.getBaseUrl(context) + "vc.php?app_id=" + this.context.getPackageName();
    }

    /**
     * Only the first call's context builds the instance. Later contexts are ignored unless
     * setContext is called.
     */
    public static UpdateChecker getInstance(Context context) {
        return instance == null ? instance = new UpdateChecker(context) : instance;
    }

    public final void checkForUpdate(final boolean notifyAfter) {
        if (checking)
            return;

        checking = true;

        // If the stored data already shows a newer version, no request is sent.
        if (hasNewerVersion())
            return;

        HttpClient.download(new DownloadCallback() {

            @Override
            public void onSuccess(byte[] data) {
                // Cleared first so a later call can start a new check even when the context has
                // been dropped.
                checking = false;
                if (context == null)
                    return;

                String resp = new String(data);

                // The raw response is saved so the next new instance can restore it.
                // notifyIfNeeded(false) then skips the fetch branch and goes straight to the alarm
                // and version check.
                putBoolPref("DOWNLOAD_SUCCESSFULLY", true);
                info.parseJson(resp);
                putStringPref("UPDATE_JSON", resp);
                if (notifyAfter)
                    notifyIfNeeded(false);
            }

            @Override
            public void onFailure(String error) {
                checking = false;
            }
        }, checkUrl);

    }

    /**
     * Stores now as LAST_TIME and sets alarm 1487 one interval later. For example, with a one-day
     * interval it fires at now + 86,400,000 ms. ALARM_SET then keeps notifyIfNeeded from
     * scheduling it again.
     */
    private void scheduleNextCheck() {
        long current = System.currentTimeMillis();
        SharedPreferences.Editor edt = getPrefs().edit();
        edt.putLong("LAST_TIME", current);
        edt.commit();

        long millis = current + info.getIntervalMillis();
        AppUtils.scheduleAlarm(context, 1487, millis);
        putBoolPref("ALARM_SET", true);
    }

    private long getLongPref(String key) {
        return getPrefs().getLong(key, -1);
    }

    /**
     * Returns false when no LAST_TIME is stored (-1), so until one exists only missing dialog text
     * triggers a fetch. Example: with LAST_TIME = T and nu = 2, the check is due once now ≥ T +
     * 172,800,000.
     */
    private boolean isCheckDue() {
        long lastTime = getLongPref("LAST_TIME");
        if (lastTime == -1)
            return false;

        long delta = lastTime + info.getIntervalMillis();
        long current = System.currentTimeMillis();

        if (current >= delta)
            return true;
        else
            return false;

    }

    public final void notifyIfNeeded(boolean showDialog) {
        // fetch first if showDialog = true, online, (no stored update data or check is due)
        // and no newer version is known yet.
        if (showDialog && AppUtils.isOnline(context) && (info.getDialogMessage() == null || isCheckDue()) && !hasNewerVersion()) {
            // fetch the latest data from server.
            checkForUpdate(true);

        } else {

            // The alarm is scheduled here only while ALARM_SET is false.
            if (!getBoolPref("ALARM_SET"))
                scheduleNextCheck();

            if (!hasNewerVersion())
                return;

            // Posted to the main looper so the dialog or notification is built on the UI thread,
            // whichever thread called in.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog path is taken while a screen of the app is showing. Otherwise a
                    // notification is posted instead.
                    if (AdController.screenShowing) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null)
                                    dialog.show();
                                else {
                                    // The dialog ignores back presses and outside touches. Its
                                    // message is the dmsg HTML from the server.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setIcon(context.getApplicationInfo().icon);
                                    builder.setTitle("Update Notice");
                                    builder.setCancelable(false);
                                    String dialogMsg = info.getDialogMessage();
                                    builder.setMessage(Html.fromHtml(dialogMsg));
                                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.openStorePage(context, context.getPackageName());
                                            dialogShowing = false;
                                            if (listener != null)
                                                listener.onUpdate();
                                        }
                                    });

                                    builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {// 關閉提示框
                                            dialogShowing = false;
                                            if (listener != null)
                                                listener.onLater();

                                        }
                                    });

                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                    dialogShowing = true;
                                    // The Later button starts disabled and shows 5. A background
                                    // thread sleeps one second per step and posts the seconds left
                                    // to the button. After five steps it restores "Later" and
                                    // enables the button, so the user must wait about five seconds
                                    // before dismissing without updating.
                                    final int seconds = 5;
                                    final Button negBtn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    negBtn.setText(String.valueOf(seconds));
                                    negBtn.setEnabled(false);
                                    new Thread(new Runnable() {
                                        int count;

                                        @Override
                                        public void run() {
                                            while (count < seconds) {
                                                try {
                                                    Thread.sleep(1000L);
                                                } catch (InterruptedException e) {
                                                }
                                                count++;
                                                negBtn.post(new Runnable() {
                                                    public void run() {
                                                        negBtn.setText(String.valueOf(seconds - count));
                                                    }
                                                });

                                            }
                                            // 倒數完後，變回Later，並enable button
                                            negBtn.post(new Runnable() {
                                                public void run() {
                                                    negBtn.setText("Later");
                                                    negBtn.setEnabled(true);
                                                }
                                            });

                                        }
                                    }).start();

                                }
                            }
                        });

                    } else {

                        String pkgName = context.getPackageName();

                        // Tapping the notification opens the store details page for this package
                        // through a PendingIntent.
                        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, market, 0);

                        String title = info.getNotifyTitle();
                        String msg = info.getNotifyMessage();
                        // The nMsg text serves as both the notification body and its ticker.
                        String ticker = info.getNotifyMessage();
                        int icon = context.getApplicationInfo().icon;

                        AppUtils.showNotification(context, pendingIntent, title, msg, icon, ticker, 0);
                    }
                }
            });
        }
    }

    /**
     * True only when the server's version code is strictly greater than the installed versionCode.
     * It returns false when package info can't be read.
     */
    public final boolean hasNewerVersion() {
        boolean result = false;
        PackageInfo info = loadPackageInfo();
        if (info == null)
            return false;

        int cvc = info.versionCode;
        int rvc = this.info.getVersionCode();

        if (rvc > cvc)
            result = true;

        return result;
    }

    private PackageInfo loadPackageInfo() {
        PackageInfo result = null;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Replaces the context of an existing instance only. If no instance exists yet, it does
     * nothing.
     */
    public static void setContext(Context context) {
        if (instance != null)
            instance.context = context;
    }

    /**
     * The next getInstance builds a fresh instance, which rereads the stored JSON and rebuilds
     * checkUrl.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Cancels alarm 1487 and, if LAST_TIME exists, sets it again for LAST_TIME plus the current
     * interval, so a changed nu takes effect. With no LAST_TIME the alarm stays cancelled.
     */
    public final void rescheduleAlarm() {
        AppUtils.cancelAlarm(context, 1487);

        long lastTime = getLongPref("LAST_TIME");
        if (lastTime != -1)
            AppUtils.scheduleAlarm(context, 1487, lastTime + info.getIntervalMillis());
    }

    /**
     * Every key lives in one private file named after the package plus ".UPDATE_PREF".
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(context.getPackageName() + ".UPDATE_PREF", Context.MODE_PRIVATE);
    }

    public final boolean getBoolPref(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * commit writes synchronously and blocks until the value is stored.
     */
    public final void putBoolPref(String key, boolean value) {
        SharedPreferences.Editor edt = getPrefs().edit();
        edt.putBoolean(key, value);
        edt.commit();
    }

    public final void putStringPref(String key, String value) {
        SharedPreferences.Editor edt = getPrefs().edit();
        edt.putString(key, value);
        edt.commit();
    }

}
