/*
 * Finishes itself as soon as it is created, without setting a layout, so it shows nothing.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        finish();
    }
}
