/*
 * Shows a fixed about text under a title bar whose left arrow closes the screen.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.tonyalarm.view.TitleView;

public class SettingAboutActivity extends Activity {

    private View.OnClickListener mOnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_about);

        TitleView titleView = (TitleView) findViewById(R.id.about_title);
        titleView.updateLeftButton(R.drawable.arrow_left, mOnBackClick);
        titleView.setTitle(getResources().getString(R.string.settings_about));

        TextView aboutText = (TextView) findViewById(R.id.about_text);
        // The text comes from the settings_about_content string resource.
        aboutText.setText(R.string.settings_about_content);
    }
}
