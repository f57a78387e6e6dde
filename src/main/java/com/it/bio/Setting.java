/*
 * Settings screen that shows and toggles three "0"/"1" flags kept in AppSession: the master
 * notification switch, sound and vibrate. Sound and vibrate are flipped locally and redrawn at
 * once, while the master switch is sent to the server by TaskForChangeNotificationStatus and
 * changes locally only after the server reports success. While the master flag is "0", the sound
 * and vibrate rows are drawn grey and made unclickable, so every redraw of the master switch also
 * redraws both dependents. Logout clears the login flag, and onRestart closes this screen once
 * that flag is false.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.it.bio.DAO.UserDAO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

public class Setting extends BaseActivity implements View.OnClickListener, IFBio {

    /**
     * Used as the context for dialogs, resources and the background task, all of which run while
     * this activity is alive.
     */
    Context mContext = this;
    AppSession appSession = null;

    ImageView iv_back, iv_notification, iv_sound, iv_vibrate;
    TextView tv_sound, tv_vibrate;
    RelativeLayout rl_logout, rl_change_pass, rl_notification, rl_sound, rl_vibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // The session has to exist before initView and the redraw calls, and the views have to be
        // bound before setInitalValues2 writes to them, so this order must be kept.
        appSession = new AppSession(mContext);
        Log.i("noti Setting", "before noti--" + appSession.getNotification());
        Log.i("Sound", "before sound--" + appSession.getSoundNotification());
        Log.i("vibrate", "before vibrate--" + appSession.getVibrateNotification());
        initView();
        setInitalValues2();
    }

    private void initView() {
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        iv_vibrate = (ImageView) findViewById(R.id.iv_vibrate);

        tv_sound = (TextView) findViewById(R.id.tv_sound);
        tv_vibrate = (TextView) findViewById(R.id.tv_vibrate);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(this);
        rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
        rl_notification = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_sound = (RelativeLayout) findViewById(R.id.rl_sound);
        rl_vibrate = (RelativeLayout) findViewById(R.id.rl_vibrate);
        rl_change_pass = (RelativeLayout) findViewById(R.id.rl_change_pass);

        rl_change_pass.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
        rl_sound.setOnClickListener(this);
        rl_vibrate.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
    }

    /**
     * Turns a stored value of "null" or empty into "1" for each flag, writes all three back, then
     * redraws. For example, a stored sound value of "" becomes "1" and is shown checked.
     */
    private void setInitalValues() {
        String audio, vibrate, notification;
        audio = appSession.getSoundNotification();
        if (audio.equals(null) || audio.equals("null") || audio.equals("")) {
            audio = "1";
        }
        else {
            audio = appSession.getSoundNotification();
        }
        vibrate = appSession.getVibrateNotification();
        if (vibrate.equals(null) || vibrate.equals("null") || vibrate.equals("")) {
            vibrate = "1";
        }
        else {
            vibrate = appSession.getVibrateNotification();
        }
        notification = appSession.getNotification();
        if (notification.equals(null) || notification.equals("null") || notification.equals("")) {
            notification = "1";
        }
        else {
            notification = appSession.getNotification();
        }
        appSession.setSoundNotification(audio);
        appSession.setVibrateNotification(vibrate);
        appSession.setNotification(notification);
        soundSettings();
        vibrationSettings();
        notificationSettings();
    }

    /**
     * Redraws straight from the stored values without changing them; since notificationSettings
     * calls soundSettings and vibrationSettings again, both run twice here.
     */
    private void setInitalValues2() {
        soundSettings();
        vibrationSettings();
        notificationSettings();

    }

    /**
     * Row appearance depends on two flags: notification "0" gives grey text, hover icons and a
     * disabled row, and any other value gives black text, normal icons and a clickable row. A
     * sound value of "0" shows the unchecked image and anything else shows the checked one, so
     * notification "0" with sound "1" draws check_hover.
     */
    private void soundSettings() {
        String notification = appSession.getNotification();
        String sound = appSession.getSoundNotification();
        if (notification.equals("0")) {
            tv_sound.setTextColor(getResources().getColor(R.color.grey_setting));
            // Turning clickable off after the listener was set stops rl_sound from reaching
            // onClick while notifications are off.
            rl_sound.setClickable(false);
            tv_sound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.volume_icon_hover, 0, 0, 0);
            if (sound.equals("0")) {
                iv_sound.setBackgroundResource(R.drawable.uncheck_hover);
            }
            else {
                iv_sound.setBackgroundResource(R.drawable.check_hover);
            }
        }
        else {
            tv_sound.setTextColor(getResources().getColor(R.color.black));
            rl_sound.setClickable(true);
            tv_sound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.volume_icon, 0, 0, 0);
            if (sound.equals("0")) {
                iv_sound.setBackgroundResource(R.drawable.uncheck);
            }
            else {
                iv_sound.setBackgroundResource(R.drawable.check);
            }
        }
    }

    /**
     * Same rules as soundSettings, applied to the vibrate row and the vibrate flag.
     */
    private void vibrationSettings() {
        String vibrate = appSession.getVibrateNotification();
        if (appSession.getNotification().equals("0")) {
            tv_vibrate.setTextColor(getResources().getColor(R.color.grey_setting));
            rl_vibrate.setClickable(false);
            tv_vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vibrate_icon_hover, 0, 0, 0);
            if (vibrate.equals("0")) {
                iv_vibrate.setBackgroundResource(R.drawable.uncheck_hover);
            }
            else {
                iv_vibrate.setBackgroundResource(R.drawable.check_hover);
            }
        }
        else {
            tv_vibrate.setTextColor(getResources().getColor(R.color.black));
            rl_vibrate.setClickable(true);
            tv_vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vibrate_icon, 0, 0, 0);
            if (vibrate.equals("0")) {
                iv_vibrate.setBackgroundResource(R.drawable.uncheck);
            }
            else {
                iv_vibrate.setBackgroundResource(R.drawable.check);
            }
        }
    }

    /**
     * Only the switch image depends on the flag directly; the two calls after it refresh the rows
     * whose enabled state follows this flag.
     */
    private void notificationSettings() {
        if (appSession.getNotification().equals("0")) {
            iv_notification.setBackgroundResource(R.drawable.off);
        }
        else {
            iv_notification.setBackgroundResource(R.drawable.on);
        }
        soundSettings();
        vibrationSettings();
    }

    @Override
    public void onClick(View v) {
        // All three flags are read before the switch, so each branch toggles from the value that
        // was stored when the tap happened.
        String sound, vibrate, notification;
        sound = appSession.getSoundNotification();
        vibrate = appSession.getVibrateNotification();
        notification = appSession.getNotification();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_notification:
                // The requested status is the inverse of the current one: "1" asks for "0", and
                // any other stored value asks for "1".
                String status = "1";
                if (notification.equals("1")) {
                    status = "0";
                }
                else {
                    status = "1";
                }
                if (isNetworkAvailable()) {
                    if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
                        new TaskForBaseURL(mContext).execute();
                    }
                    // The request is sent whenever the stored base URL is non-null, an empty one
                    // included, no matter what the fetch started just above returns.
                    if (appSession.getBaseUrl() != null) {
                        new TaskForChangeNotificationStatus().execute(appSession.getUserId(), status);
                    }
                }
                else {
                    // Without a network nothing is sent and no flag changes.
                    dialogOK(mContext, getResources().getString(R.string.network_error), false);
                }
                break;
            case R.id.rl_sound:
                // Sound is toggled locally only; any value other than "1", such as "null", becomes
                // "1".
                if (sound.equals("1")) {
                    appSession.setSoundNotification("0");
                }
                else {
                    appSession.setSoundNotification("1");
                }
                soundSettings();
                break;
            case R.id.rl_vibrate:
                if (vibrate.equals("1")) {
                    appSession.setVibrateNotification("0");
                }
                else {
                    appSession.setVibrateNotification("1");
                }
                vibrationSettings();
                break;
            case R.id.rl_change_pass:
                Intent Intentpass = new Intent(Setting.this, ChangePassword.class);
                startActivity(Intentpass);
                break;
            case R.id.rl_logout:
                Intent intent = new Intent(Setting.this, SignIn.class);
                // On API 11 and above CLEAR_TASK starts SignIn as the only activity in a new task,
                // so back cannot return to logged-in screens; older devices only clear activities
                // above an existing SignIn.
                if (Build.VERSION.SDK_INT >= 11) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                Setting.this.finish();
                // These still run after finish(), because finish only schedules closing; the
                // cleared login flag is what onRestart checks.
                appSession.setProfilePicture("");
                appSession.setLoginFlage(false);
                break;
            default:
                break;
        }
        Log.i("noti", "After noti--" + appSession.getNotification());
        Log.i("Sound", "After sound--" + appSession.getSoundNotification());
        Log.i("vibrate", "After vibrate--" + appSession.getVibrateNotification());
    }

    /**
     * Sends the requested notification status; params[0] is the user id and params[1] the status,
     * and res holds the reply, with res[0] the success code and res[1] the message.
     */
    private class TaskForChangeNotificationStatus extends AsyncTask<String, Void, Void> {

        ProgressDialog pd;
        String[] res = new String[2];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog with a custom progress layout covers the screen during the request, and it
            // can be cancelled.
            pd = ProgressDialog.show(mContext, null, null);
            pd.setContentView(R.layout.progressbar);
            if (pd != null && pd.isShowing()) {
                pd.setCancelable(true);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the UI thread; the DAO result replaces the default array and may be null,
            // which onPostExecute reports as a server error.
            res = new UserDAO(mContext).changeNotificationStatus(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
                if (res != null) {
                    if (res[0].equals("1")) {
                        // On success the stored flag is inverted rather than set to the requested
                        // value, which gives the same result as long as the flag did not change
                        // while the request ran.
                        if (appSession.getNotification().equals("1")) {
                            appSession.setNotification("0");
                        }
                        else {
                            appSession.setNotification("1");
                        }
                        notificationSettings();
                    }
                    else {
                        // Any code other than "1" shows the server's own message from res[1].
                        dialogOK(mContext, res[1], false);
                    }
                }
                else {
                    dialogOK(mContext, mContext.getResources().getString(R.string.server_error), false);
                }
            }
            catch (Exception e) {

            }
        }
    }

    /**
     * Runs when the user comes back to this screen; after logout the login flag is false, so the
     * screen closes instead of showing settings.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!appSession.getLoginFlage()) {
            finish();
        }
    }
}
