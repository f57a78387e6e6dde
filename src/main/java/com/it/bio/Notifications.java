/*
 * Loads the current bio's requests one page at a time through TaskForNotification and shows them
 * with NotificationAdapter, which reads the same list. showType resets the page number, the list
 * and the paging flag for a tab, then loads page 1. The scroll listener raises Page and loads
 * again when the last item is visible. A footer view is shown while a page loads and hidden once a
 * reply brings no rows. Type and Page are static, so their values outlive any one instance.
 */
package com.it.bio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.bio.Adapter.NotificationAdapter;
import com.it.bio.DAO.UserDAO;
import com.it.bio.DTO.NotificationDTO;
import com.it.bio.DTO.NotificationListDTO;
import com.it.bio.utils.TaskForBaseURL;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests this bio received (Type "receive") and sent (Type "send"), paged as Search pages:
 * the first page replaces the list, and the next is appended when the list is scrolled to its end.
 * A row opens Profile with that request's services.
 */
public class Notifications extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** Which list is shown; NotificationAdapter words its rows by it. */
	public static String Type = "receive";
	/**
	 * Number of the page to request. Page 1 is the first page, which also gets a progress dialog.
	 */
	static int Page = 1;
	/** True only while another page may be fetched and no page request is running. */
	boolean checkCurrent = false;

	Context mContext = this;
	TextView tvReceive, tvSend, tvMsg;
	ListView lvBios;
	private View mFooterView;
	/**
	 * Backing list of the adapter. Rows are changed in place, so notifyDataSetChanged must follow
	 * each change.
	 */
	List<NotificationListDTO> list = new ArrayList<NotificationListDTO>();
	NotificationAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);
		tvReceive = (TextView) findViewById(R.id.tv_receive);
		tvSend = (TextView) findViewById(R.id.tv_send);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		lvBios = (ListView) findViewById(R.id.lv_bios);
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
		// Added before setAdapter, as older platforms require. The footer sits after the rows, so
		// row positions in onItemClick equal list indexes, and isSelectable false keeps it from
		// being clicked.
		lvBios.addFooterView(mFooterView, null, false);
		adapter = new NotificationAdapter(mContext, R.layout.list_item_notifications, list);
		lvBios.setAdapter(adapter);
		lvBios.setOnItemClickListener(this);
		lvBios.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires when the last item, counting the footer, is on screen. With 10 rows plus
				// the footer, totalItemCount is 11, and firstVisibleItem 5 plus visibleItemCount 6
				// reaches it. checkCurrent is cleared first, so the repeated onScroll calls of one
				// fling start only one load.
				if (checkCurrent && firstVisibleItem + visibleItemCount == totalItemCount
						&& view.getLastVisiblePosition() == totalItemCount - 1) {
					checkCurrent = false;
					Page = Page + 1;
					load();
				}
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(this);
		tvReceive.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// The first load shows received requests.
		showType("receive");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_receive:
			showType("receive");
			break;
		case R.id.tv_send:
			showType("send");
			break;
		default:
			break;
		}
	}

	/** Starts the list of type over from its first page. */
	private void showType(String type) {
		// Set before load, because load sends Type and the running task compares its own type with
		// it.
		Type = type;
		tvReceive.setBackgroundResource(type.equals("receive") ? R.drawable.tab1 : R.drawable.tab2);
		tvSend.setBackgroundResource(type.equals("receive") ? R.drawable.tab2 : R.drawable.tab1);
		Page = 1;
		// Cleared so that a scroll before the new first page arrives cannot request page 2.
		checkCurrent = false;
		// Emptied at once, so the old tab's rows are neither shown nor clickable while the new
		// page loads.
		list.clear();
		adapter.notifyDataSetChanged();
		load();
	}

	private void load() {
		if (isNetworkAvailable()) {
			if (appSession.getBaseUrl() == null || appSession.getBaseUrl().equals("")) {
				new TaskForBaseURL(mContext).execute();
			}
			if (appSession.getBaseUrl() != null) {
				// Shown again here because an earlier reply without rows may have hidden it.
				mFooterView.setVisibility(View.VISIBLE);
				// Type and Page are passed as their current values, so the task keeps them even if
				// the tab changes while it runs.
				new TaskForNotification().execute(Type, String.valueOf(Page));
			}
		} else {
			dialogOK(mContext, getResources().getString(R.string.network_error), false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, Profile.class);
		intent.putExtra("ViewUserId", list.get(position).getUserId());
		intent.putExtra("ViewUserMutipleBioid", list.get(position).getViewUserMutipleBioid());
		// Passes the current tab's Type, "receive" or "send".
		intent.putExtra("Type", Type);
		startActivity(intent);
	}

	/** params: the type and page asked for; a reply for a type no longer shown is dropped. */
	private class TaskForNotification extends AsyncTask<String, Void, NotificationDTO> {
		ProgressDialog pd;
		String type;
		boolean firstPage;

		@Override
		protected void onPreExecute() {
			// Decided before the request starts, from the Page value at this call.
			firstPage = Page == 1;
			if (firstPage) {
				pd = ProgressDialog.show(mContext, null, null);
				pd.setContentView(R.layout.progressbar);
			}
		}

		@Override
		protected NotificationDTO doInBackground(String... params) {
			type = params[0];
			return new UserDAO(mContext).notification(appSession.getUserId(), params[1], type,
					appSession.getCurrentBioId());
		}

		@Override
		protected void onPostExecute(NotificationDTO notificationDTO) {
			// pd exists only for a first page, and it is dismissed even when the reply is then
			// dropped. For example, switching to send while a receive page loads keeps receive's
			// rows out of the send list.
			if (pd != null) {
				pd.dismiss();
			}
			if (!type.equals(Type)) {
				return;
			}
			if (notificationDTO != null && notificationDTO.getSuccess().equals("1")) {
				tvMsg.setVisibility(View.GONE);
				// Rows are appended after those already shown; for a first page, showType has
				// already emptied the list.
				list.addAll(notificationDTO.getListDTOs());
				// Paging is re-enabled only after a successful page, so page N+1 is requested only
				// after page N has arrived.
				checkCurrent = true;
			} else {
				// No further page: paging stops, and an empty first page shows why.
				mFooterView.setVisibility(View.GONE);
				if (firstPage) {
					tvMsg.setVisibility(View.VISIBLE);
					// A null reply shows the server error; otherwise the server's own msg is
					// shown.
					tvMsg.setText(notificationDTO != null ? notificationDTO.getMsg()
							: getResources().getString(R.string.server_error));
				}
			}
			// Runs in both branches, after rows are appended and also after a failed reply.
			adapter.notifyDataSetChanged();
		}
	}
}
