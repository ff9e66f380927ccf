/*
 * An EditText that sets its typeface from the text_font_typeface attribute, choosing a generic or
 * a numeric font from the app's assets. Each font is created once through the application context
 * and kept in a static field shared by every instance. In the layout editor's edit mode nothing is
 * loaded, and the default typeface stays.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RemoteViews;

import com.selvebex.tonyalarm.R;

@RemoteViews.RemoteView
public class StyledEditText extends EditText{
	
	/**
	 * These caches are null until the first view asks for that font, and they are separate from
	 * StyledTextView's caches.
	 */
	private static Typeface sGenericTypeFace = null, sNumberTypeFace = null;
	
	public static final int FONT_GENERIC = 0;
	public static final int FONT_NUMBER = 1;
	public StyledEditText(Context context) {
		super(context);
		initUI(context, null);
	}
	
	public StyledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}
	
	public StyledEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context, attrs);
	}
	
	private void initUI(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			int enumValue = FONT_GENERIC;
			if (null != attrs) {
				TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.text_font);
		        // Index 0 is the only attribute in text_font, and a missing value falls back to
		        // FONT_GENERIC.
		        enumValue = ta.getInt(R.styleable.text_font_typeface, FONT_GENERIC);
		        ta.recycle();
			}
	        // A value other than FONT_GENERIC or FONT_NUMBER matches no case, so the inherited
	        // typeface is left as it is.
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
