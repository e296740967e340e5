/*
 * Lets the user type the database password and saves five SQL Server connection strings built from
 * it into the private "ConnectionStrings" preferences: one for an internal host and four for
 * outside addresses. The fragments read those strings only when the stored "status" is 1. They
 * pick one by the saved server location, whose values IN and OUT_1 to OUT_4 match the suffixes of
 * the keys written here. The back key does nothing on this screen, so the way out is the back
 * image, which opens the login screen.
 */
package com.example.leca.lecaea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Setting extends AppCompatActivity {

    //Variables
    TextView titleText;
    Button registerButton;
    EditText passwordEdit;
    ImageView backImage;

    /**
     * The host parts, database name and user are fixed in onCreate; only the password comes from
     * the screen.
     */
    String inServerHost,outServerAddress1,outServerAddress2,outServerAddress3,outServerAddress4,databaseName,userName;

    private SharedPreferences SP;

    /**
     * An empty body makes the system back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        inServerHost = "192.168.61.2";
        outServerAddress1 = "203.0.113.10:2155";
        outServerAddress2 = "module1.server.example:2155";
        outServerAddress3 = "203.0.113.20:2155";
        outServerAddress4 = "module2.server.example:2155";
        databaseName = "lecamodule";
        userName = "sa";

        titleText = findViewById(R.id.Activity_Setting_TXT_Title);
        registerButton = findViewById(R.id.Activity_Setting_BTN_Register);
        passwordEdit = findViewById(R.id.Activity_Setting_TXT_Password);
        backImage = findViewById(R.id.Activity_Setting_IMG_Back);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        titleText.setTypeface(typeface);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password stops here with a message and leaves the earlier saved
                // settings untouched.
                if (passwordEdit.getText().toString().isEmpty()){
                    Toast.makeText(Activity_Setting.this,"Please Fill PassWord",Toast.LENGTH_LONG).show();
                }else {
                    String connectionStringIn = "jdbc:jtds:sqlserver://" + inServerHost+ "/" + databaseName + ";user=" + userName + ";password=" + passwordEdit.getText().toString() + ";";
                    String connectionStringOut1 = "jdbc:jtds:sqlserver://" + outServerAddress1+ "/" + databaseName + ";user=" + userName + ";password=" + passwordEdit.getText().toString() + ";";
                    String connectionStringOut2 = "jdbc:jtds:sqlserver://" + outServerAddress2+ "/" + databaseName + ";user=" + userName + ";password=" + passwordEdit.getText().toString() + ";";
                    String connectionStringOut3 = "jdbc:jtds:sqlserver://" + outServerAddress3+ "/" + databaseName + ";user=" + userName + ";password=" + passwordEdit.getText().toString() + ";";
                    String connectionStringOut4 = "jdbc:jtds:sqlserver://" + outServerAddress4+ "/" + databaseName + ";user=" + userName + ";password=" + passwordEdit.getText().toString() + ";";

                    SP = getApplicationContext().getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    editor = SP.edit();
                    // Clearing first removes every other key in this preferences file, so after
                    // saving it holds exactly the five strings and the status flag.
                    editor.clear();
                    //Storing Data
                    editor.putString("ConnectionString_IN", connectionStringIn);
                    editor.putString("ConnectionString_OUT_1", connectionStringOut1);
                    editor.putString("ConnectionString_OUT_2", connectionStringOut2);
                    editor.putString("ConnectionString_OUT_3", connectionStringOut3);
                    editor.putString("ConnectionString_OUT_4", connectionStringOut4);
                    // Readers treat status 1 as the sign that the strings are present and skip
                    // reading them otherwise.
                    editor.putInt("status", 1);
                    // commit changes
                    editor.commit();

                    Toast.makeText(Activity_Setting.this,"SuccessFull",Toast.LENGTH_LONG).show();
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the login screen keeps this activity off the back
                // stack.
                Intent intent = new Intent(Activity_Setting.this , Activity_Login.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
