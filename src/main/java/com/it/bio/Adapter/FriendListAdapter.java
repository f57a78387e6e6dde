/*
 * Shows each SearchListDTO as a row with a "user name: first last" title and a profile picture,
 * striping even positions with a light gray background. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag. It loads a non-empty image URL with Picasso, resized and
 * center-cropped to 62 by 62 and passed through RoundedTransformation, and uses a local
 * placeholder otherwise. Each branch resets the row's image and background so a reused view shows
 * nothing from its earlier position.
 */
package com.it.bio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.bio.DTO.SearchListDTO;
import com.it.bio.R;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;
import com.it.bio.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendListAdapter extends ArrayAdapter<SearchListDTO> 
{

	private LayoutInflater mInflater; 
	Context context; 
	/**
	 * Overwritten on every getView call; it refers only to the holder of the row currently being
	 * bound.
	 */
	ViewHolder viewHolder = null;
	ConnectionDetector connectionDetector = null;
	AppSession appSession;
	List<SearchListDTO> list;
	List<SearchListDTO> originalList;
	static class ViewHolder
	 {
	 	 TextView tvTitle;
	 	 ImageView ivIcon;
	 }

	
	public FriendListAdapter(Context context, int textViewResourceId, final List<SearchListDTO> objects)
    {
		super(context, textViewResourceId, objects);
        this.list = objects;
        this.context = context;
        appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
    	// Throws a ClassCastException unless the context passed in is an Activity.
    	mInflater = ((Activity)context).getLayoutInflater();
    	
    }
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {	
        if (convertView == null)
        {
        	viewHolder = new FriendListAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_friend_list, null);
            
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        }else 
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.tvTitle.setText(list.get(position).getUserName()+": "+list.get(position).getUserFirstName()+" "+list.get(position).getUserLastName());
        
        // A null or empty image string both fall through to the placeholder branch.
        if(list.get(position).getProfileImage() != null  && ! list.get(position).getProfileImage().equals("")){
			
        	// The placeholder shows until the download finishes. The radius of 31 is half the
        	// 62-pixel side the image is cropped to.
        	Picasso.with(context).load(list.get(position).getProfileImage())
        	.placeholder(R.drawable.pic)
        	.resize(62, 62).centerCrop()
        	.transform(new RoundedTransformation(31, 0)).into(viewHolder.ivIcon);
        	
		}else{
			
			// Set explicitly, and a load still pending for the row cancelled, so a recycled row does
			// not keep or later get the previous friend's picture.
			Picasso.with(context).cancelRequest(viewHolder.ivIcon);
			viewHolder.ivIcon.setBackgroundResource(R.drawable.pic);
			viewHolder.ivIcon.setImageResource(R.drawable.pic);
			
		}
		
		// Positions 0, 2, 4 and so on get the gray background, and odd positions get resource 0,
		// which clears any gray left over from a recycled row.
		if (position%2==0) {
		convertView.setBackgroundResource(R.drawable.light_gray_bg);
			
		}else{

			convertView.setBackgroundResource(0);
			
		}
		
		return convertView;
	  }
}
