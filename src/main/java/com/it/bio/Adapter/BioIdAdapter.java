/*
 * Renders each BioIdDTO as a one-line row showing its name, and highlights entries whose
 * first-active flag is "1" with a different background and text color. getView inflates a row
 * layout only when the list hands it no view to reuse, and caches the row's TextView in a
 * ViewHolder stored as the view's tag. Every call then rebinds the text, colors and visibility,
 * because a recycled row still carries whatever the position it last showed set on it.
 */
package com.it.bio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.it.bio.DTO.BioIdDTO;
import com.it.bio.R;
import com.it.bio.utils.AppSession;
import com.it.bio.utils.ConnectionDetector;

import java.util.List;

public class BioIdAdapter extends ArrayAdapter<BioIdDTO>  {

private LayoutInflater mInflater; 
Context context; 
/**
 * Shared field that is overwritten on each getView call, so it only ever refers to the holder of
 * the row being bound at that moment.
 */
ViewHolder viewHolder = null;
AppSession appSession;
ConnectionDetector connectionDetector = null;
List<BioIdDTO> list;

	static class ViewHolder
	 {
	 	 TextView tvTitle;
	 }

	public BioIdAdapter(Context context, int textViewResourceId, List<BioIdDTO> objects) 
	{
		super(context, textViewResourceId, objects);
		// The same list given to the superclass, so getView reads exactly the items the adapter
		// counts.
		this.list = objects;
		this.context = context;
		appSession = new AppSession(context);
		connectionDetector = new ConnectionDetector(context);
    	// The context must be an Activity; any other Context makes this cast throw.
    	mInflater = ((Activity)context).getLayoutInflater();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
    {	
        if (convertView == null)
        {
        	viewHolder = new BioIdAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_bio_id, null);
            
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_user_bio_id);
            
            convertView.setTag(viewHolder);
        }else 
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }  
        
        viewHolder.tvTitle.setText(list.get(position).getBioName());
        // Both branches set the background and the text color, so a reused row never keeps the
        // previous item's highlight.
        if (list.get(position).getFirstActive().equals("1")) {
        	convertView.setBackgroundResource(R.drawable.tab1);
    		viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
    	}else{
    		convertView.setBackgroundResource(R.drawable.tab2);
    		viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.header_bg));
    	}
        
        // the third entry is never shown; a recycled row is shown again for the others
        if (position == 2) {
        	convertView.setVisibility(View.GONE);
    	} else {
    		convertView.setVisibility(View.VISIBLE);
    	}
        
        return convertView;
	}

}
