/*
 * A variant of the pin-key button that uses the blue pin background drawable and white text, with
 * the app-wide typeface.
 */
package com.briletro.ikargo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.briletro.ikargo.GlobalVariable;
import com.briletro.ikargo.R;

public class CustomPinButton_Blue extends Button {

	public CustomPinButton_Blue(Context context) {
		super(context);
		init();
	}
	
	public CustomPinButton_Blue(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomPinButton_Blue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Each constructor calls this last, so the background and text color set here override values
	 * from XML attributes or a style.
	 */
	public void init(){
		Typeface font = GlobalVariable.getTypeface();
		setTypeface(font);
		this.setBackgroundResource(R.drawable.pin_button_blue);
		this.setTextColor(Color.WHITE);
	}

}
