/*
 * Fills a dialog-style screen from the intent's "version" and "download_url" extras. Download
 * opens the URL with an ACTION_VIEW intent and closes the screen. Ignore stores the version
 * through UiConfig.setIgnoreUpdateVersion and closes; GetConfigAsyncTask compares against that
 * stored version on an automatic check.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.tonyalarm.settings.UiConfig;

/**
 * Tells of a new version: download opens its URL, ignore stops the automatic check from
 * announcing it again.
 */
public class NewVersionDialogActivity extends Activity {

    private String mVersion;
    private String mDownloadUrl;

    private View.OnClickListener mOnDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
            // NEW_TASK lets the viewer open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    };

    private View.OnClickListener mOnIgnoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiConfig.setIgnoreUpdateVersion(mVersion);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_version_dialog_activity);

        mVersion = getIntent().getStringExtra("version");
        mDownloadUrl = getIntent().getStringExtra("download_url");

        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText(R.string.str_new_version_detected_title);
        TextView content = (TextView) findViewById(R.id.dialog_content_text);
        // The version fills the placeholder of str_new_version_detected_content.
        content.setText(getString(R.string.str_new_version_detected_content, mVersion));
        findViewById(R.id.btn_download).setOnClickListener(mOnDownloadClick);
        findViewById(R.id.btn_ignore).setOnClickListener(mOnIgnoreClick);
    }
}
