/*
 * Shows another user's request or notification details and lets the viewer open that user's bio.
 * onCreate reads the extras (ViewUserId, ViewUserMutipleBioid, Type) and picks the header message
 * from Type. If the network is up, it runs TaskForUserServiceInfo, which fetches a ShareListDTO
 * through UserDAO off the UI thread. Back on the UI thread, that result fills the list, the labels
 * and the profile image. onClick reads the state that load leaves behind (listDTO, ViewUserImage),
 * so its image and name actions do nothing until a load has finished.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.Adapter.ProfileAdapter;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.ShareListDTO;
import com.it.bio.utils.FullViewDig;
import com.it.bio.utils.RoundedTransformation;
import com.it.bio.utils.TaskForBaseURL;
import com.squareup.picasso.Picasso;

public class Profile extends BaseActivity implements View.OnClickListener {
    /**
     * This screen's own result, overwritten by each of its loads. onClick and ProfileAdapter read
     * whatever the last load left here.
     */
    public ShareListDTO listDTO = null;
    ImageView ivBack;
    ImageView ivProfile;
    TextView tvProfileName;
    TextView tvUserBioId;
    ListView lvBios;
    ProfileAdapter adapter = null;
    /**
     * The activity itself, used as the Context for dialogs, tasks, adapters and intents.
     */
    Context mContext = this;
    /**
     * Stays "" when no ViewUserId extra is passed, and is then sent as-is to viewUserNotification.
     */
    String ViewUserId = "";
    String Type = "";
    TextView tv_msg;
    String ViewUserMutipleBioid = "";
    /**
     * Set only after a load that returns a non-empty image; until then a tap on the profile image
     * does nothing.
     */
    private String ViewUserImage = null;
    ImageView iv_right_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        initView();

        Bundle b = getIntent().getExtras();
        // The extras are read only when there is a bundle and it holds ViewUserId; otherwise the
        // ids and Type keep their "" defaults and tv_msg keeps its layout text.
        if (b != null)
            if (getIntent().hasExtra("ViewUserId")) {
                ViewUserId = getIntent().getStringExtra("ViewUserId");
                ViewUserMutipleBioid = getIntent().getStringExtra("ViewUserMutipleBioid");
                Type = getIntent().getStringExtra("Type");
                // Only the exact value "receive" shows the received-request message; any other
                // Type shows the sent-request message.
                if (Type.equals("receive")) {
                    tv_msg.setText(mContext.getResources().getString(R.string.has_sent_you_the_following_request));
                } else {
                    tv_msg.setText(mContext.getResources().getString(R.string.you_sent_the_following_request));
                }
            }

        if (isNetworkAvailable()) {
            // A missing or empty base URL is stored before execute() returns, so the user task
            // below then starts.
            if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
                new TaskForBaseURL(mContext).execute();
            }

            // With no base URL, no load runs, and the list and labels stay empty.
            if (appSession.getBaseUrl() != null) {
                new TaskForUserServiceInfo().execute();
            }
        } else {
            dialogOK(mContext, mContext.getResources().getString(R.string.network_error), false);
        }
    }

    private void initView() {
        iv_right_mark = (ImageView) findViewById(R.id.iv_right_mark);
        iv_right_mark.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        ivProfile.setOnClickListener(this);
        tvProfileName = (TextView) findViewById(R.id.tv_profile_name);
        tvProfileName.setOnClickListener(this);
        tvUserBioId = (TextView) findViewById(R.id.tv_user_bio_id);
        lvBios = (ListView) findViewById(R.id.lv_bios);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_profile:
                if (ViewUserImage != null && !ViewUserImage.equals(""))
                    new FullViewDig(mContext, ViewUserImage, R.drawable.default_user).show();
                break;
            case R.id.tv_profile_name:
                // Before the load finishes, listDTO is null and the tap is ignored; after a failed
                // load, the tap shows the server message again.
                if (listDTO != null) {
                    if (listDTO.getSuccess().equals("1")) {
                        Intent intent = new Intent(mContext, FriendsBio.class);
                        intent.putExtra("ViewUserId", ViewUserId);
                        // Builds a title such as "jdoe:Jane Doe’s Bio" from the user name, first
                        // name and last name.
                        intent.putExtra("ViewUserName", listDTO.getUserName() + ":" + listDTO.getFirstName() + " " + listDTO.getLastName() + "’s Bio");
                        intent.putExtra("ViewUserImage", ViewUserImage);
                        intent.putExtra("ViewUserMutipleBioid", ViewUserMutipleBioid);
                        startActivity(intent);
                    } else {
                        dialogOK(mContext, listDTO.getMsg(), false);
                    }
                }
                break;
            case R.id.iv_right_mark:
                // Finishing here means that going back from Share does not return to this screen.
                startActivity(new Intent(Profile.this, Share.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen comes back to the front after a logout, it closes itself.
        if (!appSession.getLoginFlage()) {
            finish();
        }
    }

    private class TaskForUserServiceInfo extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a bare progress dialog with a custom layout; it can be cancelled once it is
            // showing.
            pd = ProgressDialog.show(mContext, null, null);
            pd.setContentView(R.layout.progressbar);
            if (pd != null && pd.isShowing()) {
                pd.setCancelable(true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and writes this screen's field, which onPostExecute then
            // reads on the UI thread.
            listDTO = new UserDAO(mContext).viewUserNotification(appSession.getUserId(), ViewUserId, Type, appSession.getCurrentBioId(),
                    ViewUserMutipleBioid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed first, so it goes away whatever happens next; an
                // exception later in this block is caught and ignored, which can leave the screen
                // partly filled.
                pd.dismiss();

                if (listDTO != null) {
                    if (listDTO.getSuccess().equals("1")) {
                        // A new adapter over the fetched share entries is built on each successful
                        // load.
                        adapter = new ProfileAdapter(mContext, R.layout.list_item_share_on_bio, listDTO.getShareDTOs());
                        lvBios.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tvProfileName.setText("Visit " + listDTO.getUserName() + "'s Bio");
                        tvUserBioId.setText(listDTO.getFirstName() + " " + listDTO.getLastName());

                        // An empty or missing image URL leaves the placeholder layout image and
                        // keeps ViewUserImage null.
                        if (listDTO.getProfileImage() != null && !listDTO.getProfileImage().equals("")) {
                            ViewUserImage = listDTO.getProfileImage();
                            // Picasso shows profile_pic while it downloads, then scales the image
                            // to 150x150, center-crops it and applies RoundedTransformation before
                            // it sets ivProfile.
                            Picasso.with(mContext).load(listDTO.getProfileImage()).placeholder(R.drawable.profile_pic).resize(150, 150).centerCrop()
                                    .transform(new RoundedTransformation(75, 0)).into(ivProfile);
                        }
                    } else {
                        dialogOK(mContext, listDTO.getMsg(), false);
                    }
                } else {
                    dialogOK(mContext, mContext.getResources().getString(R.string.server_error), false);
                }
            } catch (Exception e) {
            }
        }
    }
}
