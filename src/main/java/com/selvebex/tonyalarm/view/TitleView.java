/*
 * Builds a title bar by inflating R.layout.title_view into this FrameLayout and keeping references
 * to its left and right button containers, their icon and text children, the title text and a
 * divider. Both buttons start hidden and appear only when one of the update methods is called.
 * Each update shows either the icon or the text, not both, and attaches the click listener to the
 * whole container. All the setters act on views found in initUI, so they depend on that inflation
 * having run.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.tonyalarm.R;

public class TitleView extends FrameLayout {
    private LayoutInflater mInflater;
    
    private View mLeftButton;
    private ImageView mLeftImage;
    private TextView mLeftTextButton;
    
    private View mRightButton;
    private ImageView mRightImage;
    private TextView mRightTextButton;
    
    private TextView mTitleText;
    
    private View mTitleDevider;
    
    public TitleView(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        
        initUI(context);
    }
    
    public TitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initUI(context);
    }
    
    public TitleView(Context context)
    {
        super(context);
        
        initUI(context);
    }
    
    /**
     * Runs from each constructor. In the layout editor nothing is inflated and every view field
     * stays null. The root is inflated with no parent, so addView gives it FrameLayout's default
     * layout parameters.
     */
    private void initUI(Context context)
    {
        if (!isInEditMode())
        {
            mInflater = LayoutInflater.from(context);
            View titleRootView = mInflater.inflate(R.layout.title_view, null);
            addView(titleRootView);
            
            mLeftButton = titleRootView.findViewById(R.id.title_left_btn);
            mLeftImage = (ImageView) titleRootView.findViewById(R.id.title_left_btn_img);
            mLeftTextButton = (TextView) titleRootView.findViewById(R.id.title_left_btn_txt);
            mLeftButton.setVisibility(View.GONE);
            
            mRightButton = titleRootView.findViewById(R.id.title_right_btn);
            mRightImage = (ImageView) titleRootView.findViewById(R.id.title_right_btn_img);
            mRightTextButton = (TextView) titleRootView.findViewById(R.id.title_right_btn_txt);
            mRightButton.setVisibility(View.GONE);
            
            mTitleText = (TextView)titleRootView.findViewById(R.id.title_txt);
            
            mTitleDevider = titleRootView.findViewById(R.id.title_divider);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE; initUI leaves the divider as the layout
     * declares it.
     */
    public void setDeviderVisibility(int visibility) {
        mTitleDevider.setVisibility(visibility);
    }
    
    /**
     * Text variant: hides the icon so an earlier icon call leaves no trace, and binds the listener
     * to the container so a tap anywhere on the button fires it.
     */
    public void updateLeftButton(String lable, OnClickListener clickListener)
    {
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftImage.setVisibility(View.GONE);
        mLeftTextButton.setVisibility(View.VISIBLE);
        mLeftTextButton.setText(lable);
        mLeftButton.setOnClickListener(clickListener);
    }
    
    /**
     * Icon variant, the mirror of the text one: hides the label and shows iconResId in the image.
     */
    public void updateLeftButton(int iconResId, OnClickListener clickListener)
    {
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftImage.setVisibility(View.VISIBLE);
        mLeftTextButton.setVisibility(View.GONE);
        mLeftImage.setImageResource(iconResId);
        mLeftButton.setOnClickListener(clickListener);
    }
    
    /**
     * Same switching as the left text variant, applied to the right button.
     */
    public void updateRightButton(String lable, OnClickListener clickListener)
    {
        mRightButton.setVisibility(View.VISIBLE);
        mRightImage.setVisibility(View.GONE);
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setText(lable);
        mRightButton.setOnClickListener(clickListener);
    }
    
    public void updateRightButton(int iconResId, OnClickListener clickListener)
    {
        mRightButton.setVisibility(View.VISIBLE);
        mRightImage.setVisibility(View.VISIBLE);
        mRightTextButton.setVisibility(View.GONE);
        mRightImage.setImageResource(iconResId);
        mRightButton.setOnClickListener(clickListener);
    }
    
    public void setTitle(String title)
    {
        mTitleText.setText(title);
    }
}
