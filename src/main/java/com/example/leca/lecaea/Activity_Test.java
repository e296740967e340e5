/*
 * Shows the activity_test layout and does nothing else.
 */
package com.example.leca.lecaea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Activity_Test extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
