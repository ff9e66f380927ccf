/*
 * A TextView that picks its typeface from the text_font_typeface attribute, either a generic or a
 * numeric font read from the app's assets. Each font is loaded once through the application
 * context and then shared by all instances through static fields. In edit mode no asset is loaded,
 * so the layout preview keeps the default font.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.tonyalarm.R;

@RemoteViews.RemoteView
public class StyledTextView extends TextView{
	
	/**
	 * These caches are filled lazily, one per font, and they are separate from StyledEditText's
	 * caches.
	 */
	private static Typeface sGenericTypeFace = null, sNumberTypeFace = null;
	
	public static final int FONT_GENERIC = 0;
	public static final int FONT_NUMBER = 1;
	public StyledTextView(Context context) {
		super(context);
		initUI(context, null);
	}
	
	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}
	
	public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context, attrs);
	}
	
	private void initUI(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			int enumValue = FONT_GENERIC;
			if (null != attrs) {
				TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.text_font);
		        // An absent attribute defaults to FONT_GENERIC.
		        enumValue = ta.getInt(R.styleable.text_font_typeface, FONT_GENERIC);
		        ta.recycle();
			}
	        // Unknown attribute values fall through every case and leave the typeface set by
	        // TextView unchanged.
	        switch(enumValue) {
	        case FONT_GENERIC:
	        	if (null == sGenericTypeFace) {
		        	sGenericTypeFace = Typeface.createFromAsset(context.
		        			getApplicationContext().getAssets(), "fonts/generic.ttf");
	        	}
	        	setTypeface(sGenericTypeFace);
	        	break;
	        case FONT_NUMBER:
	        	if (null == sNumberTypeFace) {
	        		sNumberTypeFace = Typeface.createFromAsset(context.
	        				getApplicationContext().getAssets(), "fonts/number.ttf");
	        	}
	        	setTypeface(sNumberTypeFace);
	        	break;
	        }
		}
	}
}
