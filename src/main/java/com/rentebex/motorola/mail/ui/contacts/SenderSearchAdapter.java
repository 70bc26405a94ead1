/*
 * Lists sender phone numbers, each row showing the number plus SMS and call buttons that pass the
 * row's position to SenderSearchClickListener; when ErrorMessages.isPhoneCapable is false, the
 * buttons are hidden.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.util.ArrayList;

class SenderSearchAdapter extends ArrayAdapter {
	
	final ContactsSenderSearchActivity activity;
	private int layoutResource;

	public SenderSearchAdapter(ContactsSenderSearchActivity activity, Context context, int textViewResourceId) {
		super(context, textViewResourceId, activity.getNumbers());
		this.activity = activity;
		// Kept so getView inflates rows with the same layout given to ArrayAdapter.
		this.layoutResource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The activity's list is read on each call; when it is empty, ArrayAdapter's default row
		// is returned instead.
		ArrayList<String> numbers = activity.getNumbers();
		if (numbers.size() > 0) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(layoutResource, parent, false);
				SenderSearchViewHolder viewHolder = new SenderSearchViewHolder(this);
				viewHolder.smsButton = (ImageButton)convertView.findViewById(R.id.SenderSearch_Sms);
		        viewHolder.callButton = (ImageButton)convertView.findViewById(R.id.SenderSearch_Call);
		        viewHolder.numberText = (TextView)convertView.findViewById(R.id.SenderSearch_Number_Item);
				convertView.setTag(viewHolder);
			}
			SenderSearchViewHolder viewHolder = (SenderSearchViewHolder)convertView.getTag();
		
			viewHolder.numberText.setText(numbers.get(position));
			// Listeners are replaced on every bind because a recycled row may now show a different
			// position, and a kept listener would still hold the old one.
			if (ErrorMessages.isPhoneCapable(activity)) {
				// Action type 1 sends an SMS, 0 places a call
				viewHolder.smsButton.setOnClickListener(new SenderSearchClickListener(activity, position, 1));
		        viewHolder.callButton.setOnClickListener(new SenderSearchClickListener(activity, position, 0));
				viewHolder.smsButton.setVisibility(View.VISIBLE);
				viewHolder.callButton.setVisibility(View.VISIBLE);	
			}
			else {
				// GONE removes the buttons from the layout entirely.
				viewHolder.smsButton.setVisibility(View.GONE);
				viewHolder.callButton.setVisibility(View.GONE);
			}
		}
		else {
			convertView = super.getView(position, convertView, parent);
		}
		return (convertView);
	}

}
