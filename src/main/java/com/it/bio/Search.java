/*
 * Searches users by the text in the search box and shows the results in pages. performSearch
 * resets the static Page to 1 and runs TaskForUserList, which fetches that page through UserDAO.
 * TaskForUserList then replaces the contents of the shared list, installs a new adapter and adds a
 * scroll listener. When the last row is on screen and checkCurrent is true, the listener raises
 * Page and runs TaskForUserListScroll, which appends the next page to the same list. checkCurrent
 * stops paging while a page request is running and after the server reports no more results; row
 * taps open FriendsBio for the user in that row.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.Adapter.SearchAdapter;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.SearchDTO;
import com.it.bio.DTO.SearchListDTO;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.TaskForBaseURL;

import java.util.ArrayList;
import java.util.List;

public class Search extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context mContext = this;
    /** views **/

    ImageView ivSearch;
    EditText etSearch;
    ListView lvBios;
    TextView tvMsg;
    /**
     * Static, so every Search instance shares it; it holds the page number sent on the next
     * request and is set back to 1 by each new search.
     */
    static int Page = 1;
    TextView tv_title;
    /**
     * This class uses its own AppSession, created in onCreate.
     */
    AppSession appSession = null;
    /**
     * Allows the scroll listener to request another page only while true; it is cleared while a
     * request runs and when paging ends.
     */
    boolean checkCurrent = false;
    /**
     * The list given to each new SearchAdapter, which scroll loads append to and row taps index
     * into.
     */
    List<SearchListDTO> list = null;
    SearchAdapter adapter = null;
    /**
     * A loading row added below the results; it is shown on each search and hidden once the server
     * reports no more pages.
     */
    private View mFooterView;

    SearchDTO searchDTO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        appSession = new AppSession(mContext);
        initview();
        list = new ArrayList<SearchListDTO>();
        // The first search runs as soon as the screen opens, using the empty search text.
        performSearch();
    }

    private void initview() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        lvBios = (ListView) findViewById(R.id.lv_bios);
        lvBios.setOnItemClickListener(this);
        // Added as not selectable, so taps on the loading row do not reach onItemClick.
        lvBios.addFooterView(mFooterView, null, false);
        ivSearch.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a search; other editor actions are left
                // unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                    closeKeyboard(mContext, v);
                }
                return handled;
            }
        });
    }

    private void performSearch() {
        Page = 1;
        checkCurrent = false;
        if (isNetworkAvailable()) {
            // A missing or empty base URL is stored before execute() returns, so the list task
            // then starts.
            if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
                new TaskForBaseURL(mContext).execute();
            }

            if (appSession.getBaseUrl() != null) {
                mFooterView.setVisibility(View.VISIBLE);
                new TaskForUserList().execute();
            }
        } else {
            dialogOK(mContext, mContext.getResources().getString(R.string.network_error), false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!appSession.getLoginFlage()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                performSearch();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, FriendsBio.class);
        // The position indexes straight into list, because the only extra row is the footer below
        // the results.
        intent.putExtra("ViewUserId", list.get(position).getUserId());
        intent.putExtra("ViewUserName", list.get(position).getUserName() + ":" + list.get(position).getUserFirstName() + " "
                + list.get(position).getUserLastName() + "’s Bio");
        intent.putExtra("ViewUserImage", list.get(position).getProfileImage());
        intent.putExtra("ViewUserMutipleBioid", list.get(position).getViewUserMutipleBioid());
        startActivity(intent);
    }

    /**
     * Loads the first page of the user search results
     * */

    private class TaskForUserList extends AsyncTask<Void, Void, Void> {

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
            // Sends the trimmed box text and the current Page, which is 1 here because
            // performSearch has just reset it.
            searchDTO = new UserDAO(mContext).userlist(appSession.getUserId(), etSearch.getText().toString().trim(), String.valueOf(Page));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                pd.dismiss();

                if (searchDTO != null) {

                    if (searchDTO.getSuccess().equals("1")) {

                        tv_title.setVisibility(View.VISIBLE);
                        tvMsg.setVisibility(View.GONE);
                        lvBios.setVisibility(View.VISIBLE);
                        // Old results are cleared and the adapter told, so the old rows disappear
                        // before the new page is added.
                        if (list != null) {
                            list.clear();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (searchDTO.getSearchListDTOs() != null) {

                            list.addAll(searchDTO.getSearchListDTOs());

                            adapter = new SearchAdapter(mContext, R.layout.list_item_search, list);
                            lvBios.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Turns paging back on; each successful search installs a fresh scroll
                            // listener in place of the old one.
                            checkCurrent = true;
                            lvBios.setOnScrollListener(new AbsListView.OnScrollListener() {

                                @Override
                                public void onScrollStateChanged(AbsListView arg0, int arg1) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                    int lastInScreen = firstVisibleItem + visibleItemCount;
                                    if (checkCurrent) {
                                        int lastItem = view.getLastVisiblePosition();
                                        // Fires when the last visible row is the last adapter row,
                                        // which counts the footer. Example: with 20 results plus
                                        // the footer, totalItemCount is 21; showing rows 15 to 20
                                        // gives lastInScreen 21 and lastItem 20, so the next page
                                        // is requested.
                                        if ((lastInScreen == totalItemCount) && (lastItem >= (visibleItemCount - 1))
                                                && (lastItem == (totalItemCount - 1))) {

                                            // Fast scroll stays off while a page loads;
                                            // TaskForUserListScroll turns it back on.
                                            lvBios.setFastScrollEnabled(false);

                                            if (isNetworkAvailable()) {
                                                if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
                                                    new TaskForBaseURL(mContext).execute();
                                                }

                                                if (appSession.getBaseUrl() != null) {

                                                    // The gate is closed before Page is raised and the
                                                    // task starts, so further scroll events during the
                                                    // request do not start a second one.
                                                    checkCurrent = false;
                                                    Page = Page + 1;

                                                    new TaskForUserListScroll().execute();
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    } else {
                        // On a failed search the list is hidden, the server message is shown and
                        // the old rows are dropped from the adapter.
                        tv_title.setVisibility(View.GONE);
                        lvBios.setVisibility(View.GONE);
                        tvMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText(searchDTO.getMsg());
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    tv_title.setVisibility(View.GONE);
                    lvBios.setVisibility(View.GONE);
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(mContext.getResources().getString(R.string.server_error));
                }
            } catch (Exception e) {
                // An exception while showing the result puts its message in place of the list.
                tv_title.setVisibility(View.GONE);
                lvBios.setVisibility(View.GONE);
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(e.getMessage());
            }
        }
    }

    /** Get from user list with page number **/

    private class TaskForUserListScroll extends AsyncTask<Void, Void, Void> {

        /**
         * Keeps each page's response in the task itself, so it never overwrites the first-page
         * searchDTO.
         */
        SearchDTO localSearchDTO = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            localSearchDTO = new UserDAO(mContext).userlist(appSession.getUserId(), etSearch.getText().toString().trim(), String.valueOf(Page));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                lvBios.setFastScrollEnabled(true);
                checkCurrent = true;
                if (localSearchDTO != null) {
                    // A success value of "0" means there are no more pages: the footer is hidden
                    // and paging stays off until the next search. Any other value appends the rows
                    // it has and keeps paging on.
                    if (localSearchDTO.getSuccess().equals("0")) {
                        mFooterView.setVisibility(View.GONE);
                        checkCurrent = false;
                    } else {
                        if (localSearchDTO.getSearchListDTOs() != null && localSearchDTO.getSearchListDTOs().size() > 0)
                            list.addAll(localSearchDTO.getSearchListDTOs());
                        checkCurrent = true;
                    }
                } else {
                    // A null response stops paging, and Page keeps the number it was raised to.
                    checkCurrent = false;
                }

                // Refreshes the rows after an append.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
