/*
 * A LinearLayout row that is Checkable by passing isChecked, setChecked and toggle through to its
 * child CheckBox with id R.id.CheckBox, so a list in choice mode can check the row.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.rentebex.motorola.mail.R;

public class CheckListItem extends LinearLayout implements Checkable {
    CheckBox checkBox = null;  

    public CheckListItem(Context context) {
        super(context);
        bindViews();
    }

    public CheckListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }
    
	/**
	 * findViewById in the constructors returns null when the children are added after
	 * construction, as with XML inflation, so each accessor repeats the lookup while the field is
	 * still null.
	 */
	@Override public boolean isChecked() {
        if(null == this.checkBox)
        	this.checkBox = (CheckBox) findViewById(R.id.CheckBox);
        return this.checkBox.isChecked();
	}
	
	@Override public void setChecked(boolean checked) {
        if(null == this.checkBox)
        	this.checkBox = (CheckBox) findViewById(R.id.CheckBox);
        this.checkBox.setChecked(checked);
	}
	
	@Override public void toggle() {
        if(null == this.checkBox)
        	this.checkBox = (CheckBox) findViewById(R.id.CheckBox);
		this.checkBox.setChecked(!this.checkBox.isChecked());
	}
	
	void bindViews()
	{
        this.checkBox = (CheckBox) findViewById(R.id.CheckBox);
	}
}
