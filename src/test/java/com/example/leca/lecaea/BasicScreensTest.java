package com.example.leca.lecaea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicScreensTest {

    @Test
    public void newTestAddsFiveOrAsksForText() {
        Activity_New_Test activity = Robolectric.setupActivity(Activity_New_Test.class);
        EditText box = activity.findViewById(R.id.textbox);
        Button button1 = activity.findViewById(R.id.Activity_New_Test_btn_1);
        Button button2 = activity.findViewById(R.id.Activity_New_Test_btn_2);

        box.setText("7");
        button2.performClick();
        assertEquals("12", ShadowToast.getTextOfLatestToast());

        box.setText("");
        button2.performClick();
        assertEquals("متنی را وارد کنید", ShadowToast.getTextOfLatestToast());
        button1.performClick();
        assertEquals("Sample", ShadowToast.getTextOfLatestToast());
    }
}
