/*
 * Shows one user's bio detail: a name header, a profile picture and a list of shared items loaded
 * by TaskForUserServiceInfo from UserDAO.userServiceinfo. Intent extras fill the static
 * ViewUserId, ViewUserName, ViewUserImage and ViewUserMutipleBioid fields, so the header and
 * picture can appear before the request finishes. The response then overwrites the name and image,
 * and setProfilePicture loads the picture again. Cookie syncing starts in onCreate and stops in
 * onDestroy. Because the fields are static, an extra that is absent leaves the value from the
 * previous FriendsBio screen in place.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.Adapter.FriendsBioAdapter;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ShareDTO;
import com.it.bio.DTO.ShareListDTO;
import com.it.bio.DTO.UserDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.FullViewDig;
import com.it.bio.utils.RoundedTransformation;
import com.it.bio.utils.TaskForBaseURL;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * @FriendsBio is used for Bio detail
 **/
public class FriendsBio extends BaseActivity implements View.OnClickListener {

    Context mContext = this;
    ImageView iv_large_icon;
    // UI reference: top level
    TextView tvMsg, tvAddAll, tvUserBioId;
    ImageView ivProfile;
    ListView lvBios;

    UserDTO userDTO = null;
    AppSession appSession = null;
    /**
     * Static fields are shared by every FriendsBio instance and keep their last values until
     * overwritten.
     */
    public static String ViewUserId = "";
    public static String ViewUserName = "";
    public static String ViewUserImage = "";
    public static String ViewUserMutipleBioid = "";

    // Adapter object
    public static FriendsBioAdapter Adapter = null;
    /**
     * Static list and adapter are replaced on each successful load.
     */
    public static List<ShareDTO> list = null;
    public static ShareListDTO listDTO = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // StrictMode exists from API level 9. permitAll removes its thread checks for the main
        // thread.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // createInstance must come before getInstance. The sync started here is stopped in
        // onDestroy.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().startSync();
        setContentView(R.layout.friend_bio);
        // Must run before the extras are read, because the header text and picture are applied to
        // views found here.
        initView();
        list = new ArrayList<ShareDTO>();
        appSession = new AppSession(mContext);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (getIntent().hasExtra("ViewUserId")) {
                ViewUserId = getIntent().getStringExtra("ViewUserId");
            }
            if (getIntent().hasExtra("ViewUserName")) {
                ViewUserName = getIntent().getStringExtra("ViewUserName");
                tvUserBioId.setText(ViewUserName);
            }
            if (getIntent().hasExtra("ViewUserImage")) {
                ViewUserImage = getIntent().getStringExtra("ViewUserImage");
                // Loads the picture from the extra right away; the server response may replace it
                // later.
                setProfilePicture();
            }
            if (getIntent().hasExtra("ViewUserMutipleBioid")) {
                ViewUserMutipleBioid = getIntent().getStringExtra(
                        "ViewUserMutipleBioid");
            }
        }
        if (isNetworkAvailable()) {
            if (appSession.getBaseUrl() == null
                    || appSession.getBaseUrl().equals("")) {
                new TaskForBaseURL(mContext).execute();
            }
            if (appSession.getBaseUrl() != null) {
                new TaskForUserServiceInfo().execute();
            }
        } else {
            dialogOK(mContext,
                    mContext.getResources()
                            .getString(R.string.network_error), false);
        }
    }

    private void initView() {
        iv_large_icon = (ImageView) findViewById(R.id.iv_large_icon);
        iv_large_icon.setOnClickListener(this);

        tvMsg = (TextView) findViewById(R.id.tv_msg);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        ivProfile.setOnClickListener(this);

        tvAddAll = (TextView) findViewById(R.id.tv_add_all);

        tvUserBioId = (TextView) findViewById(R.id.tv_user_bio_id);

        lvBios = (ListView) findViewById(R.id.lv_bios);

        tvAddAll.setOnClickListener(this);
        tvUserBioId.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_profile:
                // Opens the full-size viewer only when an image URL is known.
                if (ViewUserImage != null && !ViewUserImage.equals("")) {
                    new FullViewDig(mContext, ViewUserImage,
                            R.drawable.default_user).show();
                }
                break;


            case R.id.iv_large_icon:
                // Opens Share and finishes this screen, so Back does not return here.
                startActivity(new Intent(FriendsBio.this, Share.class));
                finish();

                break;
            default:

                break;
        }
    }

    private void setProfilePicture() {
        // Loading happens only for a non-empty URL; otherwise ivProfile keeps its current
        // drawable.
        if (ViewUserImage != null && !ViewUserImage.equals("")) {
            try {
                // The image is resized to 140×140, center-cropped and rounded with
                // RoundedTransformation(70, 0). Exceptions thrown while starting the load are
                // ignored.
                Picasso.with(mContext).load(ViewUserImage)
                        .placeholder(R.drawable.profile_pic).resize(140, 140)
                        .centerCrop().transform(new RoundedTransformation(70, 0))
                        .into(ivProfile);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieSyncManager.getInstance().stopSync();
    }

    // AsynchTask
    private class TaskForUserServiceInfo extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(mContext, null, null);
            pd.setContentView(R.layout.progressbar);

            if (pd != null && pd.isShowing()) {
                pd.setCancelable(true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends the signed-in user's ID, the viewed user's ID, the session's current bio ID
            // and the multiple-bio ID from the intent.
            listDTO = new UserDAO(mContext).userServiceinfo(
                    appSession.getUserId(), ViewUserId,
                    appSession.getCurrentBioId(), ViewUserMutipleBioid);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                if (listDTO != null) {

                    // Only code "1" refills the list; otherwise the server message appears in
                    // tvMsg.
                    if (listDTO.getSuccess().equals("1")) {
                        tvMsg.setVisibility(View.GONE);
                        if (list != null) {
                            list.clear();
                        }
                        list.addAll(listDTO.getShareDTOs());
                        Adapter = new FriendsBioAdapter(mContext,
                                R.layout.list_item_friends_bio, list);
                        lvBios.setAdapter(Adapter);
                        Adapter.notifyDataSetChanged();

                        // Builds the header, for example "user1:First Last’s Bio", using a right
                        // single quotation mark.
                        ViewUserName = listDTO.getUserName() + ":"
                                + listDTO.getFirstName() + " "
                                + listDTO.getLastName()
                                + "\u2019s Bio";

                        if (listDTO.getProfileImage() != null
                                && !listDTO.getProfileImage().equals("")) {

                            // The image is replaced only when the response has a non-empty URL;
                            // otherwise the one from the intent stays.
                            ViewUserImage = listDTO.getProfileImage();

                        }

                    } else {

                        tvMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText(listDTO.getMsg());

                    }

                    // Runs for both success and failure codes; on failure, the name and image from
                    // the intent are applied again.
                    tvUserBioId.setText(ViewUserName);
                    setProfilePicture();
                } else {
                    // With no response, a server error text is shown and the header keeps its
                    // onCreate values.
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(mContext.getResources().getString(
                            R.string.server_error));

                }

            } catch (Exception e) {
            }
        }
    }
}
