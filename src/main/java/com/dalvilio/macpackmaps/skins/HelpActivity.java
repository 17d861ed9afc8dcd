package com.dalvilio.macpackmaps.skins;

import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How to download, install and play an item.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#179cff'>Help</font>"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back to whichever screen opened the help.
        finish();
        return true;
    }
}
