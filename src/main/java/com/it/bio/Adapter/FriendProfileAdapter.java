/*
 * Binds each ShareDTO of a request to one row of list_item_friend_profile, showing its title, its
 * icon, an add button and a background that alternates by row. Tapping the add button stores the
 * row's position in the static pos. It then starts the device's contact-insert screen from the
 * hosting Activity with request code 101. The new contact's name comes from FriendProfile.listDTO,
 * and its details are either the row's phone number or its email.
 */
package com.it.bio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.bio.DTO.ShareDTO;
import com.it.bio.FriendProfile;
import com.it.bio.R;

import java.util.List;

/**
 * The services a request got from another user. A phone or email row not yet confirmed (BSMStatus
 * "1") offers to add it to the device's contacts; FriendProfile confirms row pos on RESULT_OK of
 * request 101.
 */
public class FriendProfileAdapter extends ArrayAdapter<ShareDTO> {

	/**
	 * Position of the last row whose add button was tapped. It is static so the hosting Activity
	 * can read it when the result arrives, and each tap overwrites it.
	 */
	public static int pos = 0;
	List<ShareDTO> list;
	Context context;
	private LayoutInflater mInflater;

	/**
	 * viewUserId is accepted but not kept. context must be an Activity, because it is cast here
	 * for the inflater and again on tap for startActivityForResult.
	 */
	public FriendProfileAdapter(Context context, String viewUserId, int resource, List<ShareDTO> list) {
		super(context, resource, list);
		this.list = list;
		this.context = context;
		mInflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every view below is reset for this position,
		// including the add button's visibility.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_friend_profile, null);
		}
		final ShareDTO dto = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(dto.getTitle());
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(dto.getIcon());

		// The kind of row is found by a substring of the lowercased title, so "Home Phone" counts
		// as a phone row and "Work Email" as an email row. A title containing both words is
		// treated as phone.
		final boolean phone = dto.getTitle().toLowerCase().contains("phone");
		ImageView ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
		// The button is shown only for unconfirmed phone or email rows. Every other row gets GONE,
		// so a recycled view never shows the button it had for another row.
		if (dto.getBSMStatus().equals("1")
				&& (phone || dto.getTitle().toLowerCase().contains("email"))) {
			ivAdd.setVisibility(View.VISIBLE);
			ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the intent starts, because the result goes to the Activity and
					// not back to this listener.
					pos = position;
					Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
					intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
					intent.putExtra(ContactsContract.Intents.Insert.NAME,
							FriendProfile.listDTO.getFirstName() + " "
									+ FriendProfile.listDTO.getLastName());
					if (phone) {
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, dto.getPhoneNumber());
					} else {
						intent.putExtra(ContactsContract.Intents.Insert.EMAIL, dto.getEmail());
					}
					((Activity) context).startActivityForResult(intent, 101);
				}
			});
		} else {
			ivAdd.setVisibility(View.GONE);
		}

		// Even positions get the gray background, and odd ones are cleared with 0. The clearing
		// matters with recycling: if row 3 reuses row 2's view, it would otherwise stay gray.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.light_gray_bg);
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}
}
