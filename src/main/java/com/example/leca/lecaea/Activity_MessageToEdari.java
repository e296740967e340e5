/*
 * Screen for writing a text message and sending it through LecaBaseClass.SendMessage with the
 * current user name, server location and connection string. onCreate reads the location and user
 * name from UserData and selects the matching connection string from ConnectionStrings. It then
 * binds the views, applies the bundled font, and wires the send and back handlers. Both the back
 * key and the back image return to Activity_Message_List and finish this activity.
 */
package com.example.leca.lecaea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_MessageToEdari extends AppCompatActivity {

    //////////////////////////// TextView & Button
    Button sendButton;
    EditText messageEditText;
    ImageView backImage ;
    TextView titleTextView;
    //////////////////////////// SharedPreferences & User Data & Connection Strings
    SharedPreferences preferences ;
    String connectionStringIn, connectionStringOut1, connectionStringOut2, connectionStringOut3, connectionStringOut4 ;
    /**
     * Stays null when ConnectionStrings lacks status 1 or when serverLocation is not one of IN,
     * OUT_1 to OUT_4.
     */
    String connectionString;
    /**
     * Empty defaults keep the equals comparisons in onCreate from running on null when UserData
     * has no status 1.
     */
    String serverLocation = "", userName = "" ;
    //////////////////////////// Base Class
    LecaBaseClass baseClass = new LecaBaseClass();


    /**
     * Back key opens Activity_Message_List and finishes this activity, the same as backImage.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Activity_MessageToEdari.this, Activity_Message_List.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_to_edari);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary,this.getTheme()));
        }else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        //////////////////////////////// Get SharedPreferences Data
        preferences = this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Location and user name are read only when UserData's status flag is 1.
        if (preferences.getInt("status", 0) == 1) {
            serverLocation = preferences.getString("ServerLocation", null);
            userName = preferences.getString("UserName",null);
        }
        ///////////////////////////////// Connection Strings
        preferences = this.getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if (preferences.getInt("status", 0) == 1) {
            connectionStringIn = preferences.getString("ConnectionString_IN", null);
            connectionStringOut1 = preferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = preferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = preferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = preferences.getString("ConnectionString_OUT_4", null);
            // Same location-to-string mapping as the manager screen, with no default branch.
            if (serverLocation.equals("IN")) {
                connectionString = connectionStringIn;
            }else if (serverLocation.equals("OUT_1")){
                connectionString = connectionStringOut1;
            }else if (serverLocation.equals("OUT_2")){
                connectionString = connectionStringOut2;
            }else if (serverLocation.equals("OUT_3")){
                connectionString = connectionStringOut3;
            }else if (serverLocation.equals("OUT_4")){
                connectionString = connectionStringOut4;
            }
        }


        titleTextView = findViewById(R.id.Activity_Message_To_Edari_LBL_Title);
        sendButton = findViewById(R.id.activity_Message_To_Edari_button_send);
        backImage = findViewById(R.id.Activity_Message_To_Edari_IMG_Back);
        messageEditText = findViewById(R.id.activity_Message_To_Edari_txt_message);
        //////////////////////////// Change Font Type
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleTextView.setTypeface(font);
        sendButton.setTypeface(font);
        messageEditText.setTypeface(font);
        //////////////////////////// sendButton Code
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The empty-text check comes before any database call, so nothing is sent for
                    // an empty field and only a prompt toast appears.
                    if (messageEditText.getText().toString().length() > 0) {
                        // SendMessage's result is read as an error flag: false shows the success
                        // toast and clears the field, while true keeps the text so the user can
                        // retry.
                        if (!baseClass.SendMessage(userName, messageEditText.getText().toString(), serverLocation, connectionString)) {
                            Toast.makeText(Activity_MessageToEdari.this, "پیام با موفقیت ارسال شد", Toast.LENGTH_LONG).show();
                            messageEditText.setText("");
                        } else {
                            Toast.makeText(Activity_MessageToEdari.this, "در ارسال پیام خطایی بوجود آمدید. مجدد تلاش کنید", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Activity_MessageToEdari.this, "متن پیام را وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception from the send path is only logged, and no toast is shown for
                    // it.
                    Log.i("MyApp", "Error : " + e.getMessage());
                }
            }
        });
        //////////////////////////// backImage Code
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_MessageToEdari.this, Activity_Message_List.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
