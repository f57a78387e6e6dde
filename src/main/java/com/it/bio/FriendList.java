/*
 * Shows a searchable, paged list of users from UserDAO.myUserlist, and tapping a row opens that
 * user's FriendProfile. performSearch sets Page back to 1 and starts TaskForUserList, which
 * refills the shared list, installs a new adapter and attaches a scroll listener. When the user
 * scrolls to the end, that listener increments Page and starts TaskForUserListScroll, which
 * appends the next page to the same list. The checkCurrent flag gates the listener so that a new
 * page is requested only after the previous one has been handled. Both tasks read the static Page
 * and the search box text when they build the request.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.Adapter.FriendListAdapter;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.SearchDTO;
import com.it.bio.DTO.SearchListDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

import java.util.ArrayList;
import java.util.List;

/**
 * @FriendList is used for search friend list
 **/
public class FriendList extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    EditText etSearch;
    ImageView ivSearch;
    ListView lvBios;
    TextView tvMsg;

    Context mContext = this;
    AppSession appSession = null;
    /**
     * True only while scrolling to the end may request another page. It is cleared when a search
     * or page request starts, and when the server reports no further results. It is set again
     * after a page arrives.
     */
    boolean checkCurrent = false;
    /**
     * 1-based page number, sent to myUserlist as a string. Because it is static, every FriendList
     * instance shares it. After two scroll loads it is 3.
     */
    static int Page = 1;
    /**
     * Backs the adapter; the same instance is cleared and refilled, so the adapter only reflects
     * changes after notifyDataSetChanged.
     */
    List<SearchListDTO> list = null;
    FriendListAdapter adapter = null;
    SearchDTO searchDTO = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.friend_list);
        appSession = new AppSession(mContext);
        initview();
        // Created before performSearch so that TaskForUserList.onPostExecute has a list to clear
        // and fill.
        list = new ArrayList<SearchListDTO>();
        performSearch();
    }

    private void initview() {
        tvMsg = (TextView)findViewById(R.id.tv_msg);
        etSearch = (EditText)findViewById(R.id.et_search);
        ivSearch = (ImageView)findViewById(R.id.iv_search);
        lvBios = (ListView)findViewById(R.id.lv_bios);

        lvBios.setOnItemClickListener(this);
        ivSearch.setOnClickListener(this);
        // The keyboard's search action runs the same search as the icon. Other editor actions
        // return false, so their default handling continues.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void performSearch() {
        // A new query starts from the first page. Clearing checkCurrent stops the scroll listener
        // from paging the previous results while the new request runs.
        Page = 1;
        checkCurrent = false;
        if (isNetworkAvailable()) {
            // The base URL is stored only when it is missing or empty, before execute() returns.
            // The user list is then requested.
            if (appSession.getBaseUrl() == null
                    || appSession.getBaseUrl().equals("")) {
                new TaskForBaseURL(mContext).execute();
            }
            // Only a null base URL blocks the request; an empty string still passes this check.
            if (appSession.getBaseUrl() != null) {
                new TaskForUserList().execute();
            }
        } else {
            dialogOK(mContext,
                    mContext.getResources()
                            .getString(R.string.network_error), false);
        }
    }

    /**
     * Returning to this screen re-runs the search with the current text, so only page 1 is shown
     * again and appended pages are dropped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        performSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_search:
                performSearch();
                break;

            default:

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, FriendProfile.class);
        // position indexes list, the adapter's backing list, so the ID matches the tapped row.
        intent.putExtra("ViewUserId", list.get(position).getUserId());
        startActivity(intent);
    }

    // AsynchTask
    private class TaskForUserList extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown with no title or message, and its content is replaced by the
            // progressbar layout. It can be cancelled.
            pd = ProgressDialog.show(mContext, null, null);
            pd.setContentView(R.layout.progressbar);

            if (pd != null && pd.isShowing()) {
                pd.setCancelable(true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends the current user ID, the trimmed search text and the page as a string, for
            // example "1" for a new search.
            searchDTO = new UserDAO(mContext).myUserlist(
                    appSession.getUserId(), etSearch.getText().toString()
                            .trim(), Page + "");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                if (searchDTO != null) {
                    // Success code "1" replaces the rows; any other code shows the server message
                    // and empties the adapter.
                    if (searchDTO.getSuccess().equals("1")) {
                        tvMsg.setVisibility(View.GONE);
                        if (list != null) {
                            list.clear();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (searchDTO.getSearchListDTOs() != null) {

                            list.addAll(searchDTO.getSearchListDTOs());
                            // A new adapter is built on every successful search, bound to the same
                            // list object that the scroll task later appends to.
                            adapter = new FriendListAdapter(mContext,
                                    R.layout.list_item_friend_list, list);
                            lvBios.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Enables paging now that the first page is shown.
                            checkCurrent = true;

                            // lazy loading

                            lvBios.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(
                                        AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view,
                                                     int firstVisibleItem, int visibleItemCount,
                                                     int totalItemCount) {
                                    if (checkCurrent) {
                                        int lastItem = view
                                                .getLastVisiblePosition();
                                        int lastInScreen = firstVisibleItem
                                                + visibleItemCount;
                                        // End-of-list test. For example, with 20 rows, 8 visible
                                        // and the first visible row at 12: lastInScreen is 20,
                                        // which equals totalItemCount, and the last visible
                                        // position is 19, which equals 19 and is at least 7, so
                                        // the next page is requested.
                                        if ((lastInScreen == totalItemCount)
                                                && (lastItem >= visibleItemCount - 1)
                                                && (lastItem == totalItemCount - 1)) {
                                            // Fast scroll stays off while a page loads;
                                            // TaskForUserListScroll.onPostExecute turns it back
                                            // on.
                                            lvBios.setFastScrollEnabled(false);
                                            if (isNetworkAvailable()) {
                                                if (appSession.getBaseUrl() == null
                                                        || appSession
                                                        .getBaseUrl()
                                                        .equals("")) {
                                                    new TaskForBaseURL(mContext)
                                                            .execute();
                                                }
                                                if (appSession.getBaseUrl() != null) {
                                                    // Cleared before the request so that further
                                                    // onScroll callbacks during loading do not start
                                                    // duplicate page requests.
                                                    checkCurrent = false;

                                                    Page = Page + 1;
                                                    new TaskForUserListScroll()
                                                            .execute();
                                                }
                                            }

                                        }
                                    }

                                }
                            });

                            // lazy loading
                        }
                    } else {

                        tvMsg.setVisibility(View.VISIBLE);
                        // Shows the message returned by the server in place of results.
                        tvMsg.setText(searchDTO.getMsg());

                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // With no response at all, a server error text is shown and the current rows
                    // are left as they are.
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(mContext.getResources().getString(
                            R.string.server_error));
                }

            } catch (Exception e) {
            }
        }
    }

    private class TaskForUserListScroll extends AsyncTask<Void, Void, Void> {
        SearchDTO localSearchDTO = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            localSearchDTO = new UserDAO(mContext).myUserlist(
                    appSession.getUserId(), etSearch.getText().toString()
                            .trim(), Page + "");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                lvBios.setFastScrollEnabled(true);
                // Re-enables paging by default; the branches below turn it off when the server
                // reports no more data or gives no response.
                checkCurrent = true;
                if (localSearchDTO != null) {
                    // Code "0" ends paging: checkCurrent stays false, so reaching the end no
                    // longer requests pages until the next search, even though Page was already
                    // incremented.
                    if (localSearchDTO.getSuccess().equals("0")) {
                        checkCurrent = false;
                    } else {
                        if (localSearchDTO.getSearchListDTOs() != null
                                && localSearchDTO.getSearchListDTOs().size() > 0) {
                            // New rows are appended after the earlier pages; an empty or null page
                            // adds nothing but keeps paging enabled.
                            list.addAll(localSearchDTO.getSearchListDTOs());
                        }
                        checkCurrent = true;
                    }
                } else {
                    checkCurrent = false;
                }

                // Redraws the list after rows were appended or paging state changed.
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
