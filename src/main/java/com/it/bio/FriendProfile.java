/*
 * Shows another user's profile header, picture and list of shared items. TaskForMyUserServiceInfo
 * loads these from UserDAO.myUserServiceinfo using the ViewUserId intent extra. The items go into
 * the static list, and a FriendProfileAdapter is stored in the static Adapter field. When an
 * activity result with request code 101 and RESULT_OK arrives, TaskForAllowconfirm sends the item
 * at FriendProfileAdapter.pos to allowconfirm. On success it sets that item's status to "0" in
 * place and redraws the list. The result callback, the task and the adapter coordinate only
 * through list, Adapter and FriendProfileAdapter.pos.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.Adapter.FriendProfileAdapter;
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

public class FriendProfile extends BaseActivity {

    Context mContext = this;
    // UI reference: top level
    TextView tvUserBioId;
    ImageView ivProfile;
    ListView lvBios;

    UserDTO userDTO = null;
    AppSession appSession = null;
    /**
     * Stays "" when the intent carries no ViewUserId, and is then sent as is.
     */
    String ViewUserId = "";
    /**
     * Set only after a successful load with a non-empty image URL; until then, tapping the picture
     * does nothing.
     */
    private String ViewUserImage = null;

    // Adapter object
    public static FriendProfileAdapter Adapter = null;
    /**
     * These fields are static, so they are shared by every FriendProfile instance and replaced on
     * each load. onActivityResult and TaskForAllowconfirm read list and Adapter.
     */
    public static List<ShareDTO> list = null;
    /**
     * Holds the most recent profile response; onPostExecute reads it after the background call
     * assigns it.
     */
    public static ShareListDTO listDTO = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // StrictMode exists from API level 9, so the check guards the call. permitAll lets disk
        // and network access on this thread run without StrictMode penalties.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.friend_profile);
        initView();
        // Created before the load task starts, so onPostExecute can clear and fill it.
        list = new ArrayList<ShareDTO>();
        appSession = new AppSession(mContext);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (getIntent().hasExtra("ViewUserId")) {
                ViewUserId = getIntent().getStringExtra("ViewUserId");
            }

        }
        if (isNetworkAvailable()) {
            if (appSession.getBaseUrl() == null
                    || appSession.getBaseUrl().equals("")) {
                new TaskForBaseURL(mContext).execute();
            }
            if (appSession.getBaseUrl() != null) {
                new TaskForMyUserServiceInfo().execute();
            }
        } else {
            dialogOK(mContext,
                    mContext.getResources()
                            .getString(R.string.network_error), false);
        }
    }

    @Override
    protected void onRestart() {
        // Unlike FriendList, returning to this screen does not reload the profile.
        super.onRestart();
    }

    private void initView() {
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        ivProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ViewUserImage != null && !ViewUserImage.equals("")) {
                    new FullViewDig(mContext, ViewUserImage,
                            R.drawable.default_user).show();
                }
            }
        });

        tvUserBioId = (TextView) findViewById(R.id.tv_user_bio_id);

        lvBios = (ListView) findViewById(R.id.lv_bios);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("", "resultCode " + resultCode + " data" + data);
        Log.v("", "requestCode " + requestCode);
        // Only request code 101 is handled. For RESULT_OK, the item at the adapter's selected
        // position supplies the ID sent to allowconfirm.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (isNetworkAvailable()) {
                    if (appSession.getBaseUrl() == null
                            || appSession.getBaseUrl().equals("")) {
                        new TaskForBaseURL(mContext).execute();
                    }
                    if (appSession.getBaseUrl() != null) {
                        // getMainId of the selected row becomes params[0] in doInBackground.
                        new TaskForAllowconfirm().execute(list
                                .get(FriendProfileAdapter.pos).getMainId());
                    }
                } else {
                    dialogOK(mContext,
                            mContext.getResources()
                                    .getString(R.string.network_error), false);
                }
            } else {
                // Any result other than RESULT_OK shows a failure dialog and sends nothing.
                dialogOK(mContext, "Fail....", false);
            }
        }
    }

    // AsynchTask
    private class TaskForAllowconfirm extends AsyncTask<String, Void, Void> {

        ProgressDialog pd;
        /**
         * After the call, index 0 holds the status code and index 1 holds the message shown to the
         * user.
         */
        String res[] = new String[2];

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
        protected Void doInBackground(String... params) {
            res = new UserDAO(mContext).allowconfirm(appSession.getUserId(),
                    params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();
                if (res != null) {
                    // On "1", the row is marked "0" locally and redrawn without reloading from the
                    // server; the server message is shown on both branches.
                    if (res[0].equals("1")) {
                        list.get(FriendProfileAdapter.pos).setBSMStatus("0");
                        Adapter.notifyDataSetChanged();
                        dialogOK(mContext, res[1], false);
                    } else {
                        dialogOK(mContext, res[1], false);
                    }
                } else {
                    dialogOK(mContext,
                            mContext.getResources().getString(
                                    R.string.server_error), false);
                }
            } catch (Exception e) {
            }

        }
    }

    // AsynchTask
    private class TaskForMyUserServiceInfo extends AsyncTask<Void, Void, Void> {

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
            // Sends both the signed-in user's ID and the viewed user's ID.
            listDTO = new UserDAO(mContext).myUserServiceinfo(
                    appSession.getUserId(), ViewUserId);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                if (listDTO != null) {

                    // Only success code "1" fills the list; any other code shows the server
                    // message.
                    if (listDTO.getSuccess().equals("1")) {

                        if (list != null) {
                            list.clear();
                        }
                        list.addAll(listDTO.getShareDTOs());
                        Adapter = new FriendProfileAdapter(mContext,
                                ViewUserId,
                                R.layout.list_item_friend_profile, list);
                        // Each successful load binds a fresh adapter, stored statically so that
                        // TaskForAllowconfirm can refresh it.
                        lvBios.setAdapter(Adapter);
                        Adapter.notifyDataSetChanged();

                        // Header text joins user name, first and last name, for example
                        // "user1:First Last".
                        tvUserBioId.setText(listDTO.getUserName() + ":"
                                + listDTO.getFirstName() + " "
                                + listDTO.getLastName());

                        if (listDTO.getProfileImage() != null
                                && !listDTO.getProfileImage().equals("")) {

                            // Remembered so that tapping the picture can open it in FullViewDig.
                            ViewUserImage = listDTO.getProfileImage();

                            // The image is resized to 100×100, center-cropped and passed through
                            // RoundedTransformation(50, 0). profile_pic shows while it loads.
                            Picasso.with(mContext)
                                    .load(listDTO.getProfileImage())
                                    .placeholder(R.drawable.profile_pic)
                                    .resize(100, 100).centerCrop()
                                    .transform(new RoundedTransformation(50, 0))
                                    .into(ivProfile);
                        }

                    } else {

                        // The third argument is true here, unlike the network-error dialog.
                        dialogOK(mContext, listDTO.getMsg(),
                                true);

                    }

                } else {
                    dialogOK(mContext,
                            mContext.getResources().getString(
                                    R.string.server_error), true);

                }

            } catch (Exception e) {
            }
        }
    }
}
