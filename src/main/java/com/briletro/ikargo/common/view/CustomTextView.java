package com.briletro.ikargo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.briletro.ikargo.GlobalVariable;

public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor runs this, so text views made in code or inflated from XML all get the
	 * shared typeface.
	 */
	public void init() {
		setTypeface(GlobalVariable.getTypeface());
	}

}
