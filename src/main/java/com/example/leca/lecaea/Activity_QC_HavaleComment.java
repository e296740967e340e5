/*
 * Shows the activity_qc_havale_comment layout and does nothing else: it reads no data and sets no
 * listeners.
 */
package com.example.leca.lecaea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Activity_QC_HavaleComment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_havale_comment);
    }
}
