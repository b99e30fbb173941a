/*
 * Shows the camera demo layout and opens the photo-taking screen when its click handler runs.
 */
package com.evmerel.lling.camerademo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnenix.parent.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }

    /**
     * The single View parameter matches the signature Android needs for a layout onClick handler;
     * the view itself is not used.
     */
    public void takePhote(View view){
        startActivity(new Intent(this, TakePhoteActivity.class));
    }
}
