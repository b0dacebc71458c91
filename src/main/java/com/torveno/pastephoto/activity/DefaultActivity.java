/*
 * Shows a layout whose Start button opens MainActivity and then closes this screen.
 */
package com.torveno.pastephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torveno.pastephoto.R;

/**
 * Screen the online start opens; its Start button leads on to MainActivity.
 */
public class DefaultActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DefaultActivity.this, MainActivity.class));
                // Finishing here removes this screen from the back stack, so Back from
                // MainActivity leaves the task instead of returning here.
                finish();
            }
        });
    }
}
