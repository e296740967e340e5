/*
 * Signs a user in against the database chosen in the server spinner. The login button trims the
 * user name and rejects empty fields, then calls Login. Login reads the JDBC URL saved under
 * ConnectionStrings for that server key and opens it through LecaBaseClass.connectionclass. It
 * then checks the allow flag in TBL_AllowAppWork and looks for a row matching the user name and
 * password. On success it writes status, ServerLocation and UserName to the UserData preferences
 * before starting Activity_Home, so later screens read the user from there.
 */
package com.example.leca.lecaea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Launcher screen: checks the user in TBL_UserName on the chosen server and, when the app is
 * allowed to work (TBL_AllowAppWork), stores the user in "UserData" and opens the home screen.
 */
public class Activity_Login extends AppCompatActivity {

    TextView titleText;
    EditText userNameEdit;
    EditText passwordEdit;
    Spinner serverLocationSpinner;
    Button loginButton;
    ImageView settingImage;

    /**
     * Login asks this helper for a connection for the chosen server key on each attempt and closes
     * it after the checks.
     */
    LecaBaseClass dataAccess = new LecaBaseClass();

    /**
     * Runs on the calling thread, which here is the click handler. serverLocation is the spinner
     * text; it picks the preference key and is also stored as ServerLocation. For example, "IN"
     * reads ConnectionString_IN.
     */
    public void Login(String userName, String password, String serverLocation) {
        SharedPreferences preferences = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        // Activity_Setting stores status 1 once it has saved the URLs. Without it there is no URL
        // to read, so the method stops with a toast before any connection attempt.
        if (preferences.getInt("status", 0) != 1) {
            Toast.makeText(Activity_Login.this, "لطفا ابتدا تنظیمات را انجام دهید", Toast.LENGTH_LONG).show();
            return;
        }
        // This is null when no URL was saved for this key, and the null is still passed on to
        // connectionclass.
        String connectionString = preferences.getString("ConnectionString_" + serverLocation, null);
        try {
            Connection connection = dataAccess.connectionclass(serverLocation, connectionString);
            // connectionclass reports a failed connection by returning null, which gives a toast
            // instead of an exception.
            if (connection == null) {
                Toast.makeText(Activity_Login.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                return;
            }
            ResultSet allow = connection.createStatement().executeQuery(" SELECT allow FROM TBL_AllowAppWork ");
            // Only the first row counts, and only the exact text "0" after trimming blocks the
            // login. An empty table or any other value lets the login go on.
            if (allow.next() && allow.getObject(1).toString().trim().equals("0")) {
                Toast.makeText(Activity_Login.this, "کار با برنامه در حال حاضر مجاز نیست", Toast.LENGTH_LONG).show();
            } else {
                // The typed values are bound as parameters rather than pasted into the SQL text.
                // Finding any row means the pair matched.
                PreparedStatement ps = connection.prepareStatement(" SELECT username FROM TBL_UserName WHERE username = ? AND password = ? ");
                ps.setString(1, userName);
                ps.setString(2, password);
                // Only whether a row exists is checked; the returned username column is never
                // read.
                if (!ps.executeQuery().next()) {
                    Toast.makeText(Activity_Login.this, "نام کاربری یا رمز عبور اشتباه است", Toast.LENGTH_LONG).show();
                } else {
                    // commit writes synchronously, so the user data is stored before Activity_Home
                    // starts and reads it.
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putInt("status", 1);
                    editor.putString("ServerLocation", serverLocation);
                    editor.putString("UserName", userName);
                    editor.commit();
                    startActivity(new Intent(Activity_Login.this, Activity_Home.class));
                    // Finishing removes the login screen, so Back from the home screen does not
                    // return here.
                    finish();
                }
            }
            connection.close();
        } catch (Exception e) {
            // SQL or driver errors are only logged under the tag MyApp; the user sees no toast and
            // stays on this screen.
            Log.i("MyApp", "Error : " + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A status bar color can only be set from Lollipop on. Marshmallow adds the getColor
        // overload that takes a theme, and older versions use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        titleText = findViewById(R.id.Activity_Login_TXT_Title);
        userNameEdit = findViewById(R.id.Activity_Login_TXT_UserName);
        passwordEdit = findViewById(R.id.Activity_Login_TXT_Password);
        serverLocationSpinner = findViewById(R.id.Activity_Login_Spin_ServerLocation);
        loginButton = findViewById(R.id.Activity_Login_BTN_Login);
        settingImage = findViewById(R.id.Activity_Login_IMG_Setting);

        // The font is loaded from assets once and set on the title, both fields and the button;
        // the spinner keeps its default font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText.setTypeface(typeface);
        userNameEdit.setTypeface(typeface);
        passwordEdit.setTypeface(typeface);
        loginButton.setTypeface(typeface);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so spaces in a password are
                // part of it.
                String userName = userNameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (userName.isEmpty() || password.isEmpty()) {
                    Toast.makeText(Activity_Login.this, "لطفا نام کاربری و رمز عبور را وارد کنید", Toast.LENGTH_LONG).show();
                } else {
                    // The selected item's text becomes the server key, for example IN.
                    Login(userName, password, serverLocationSpinner.getSelectedItem().toString());
                }
            }
        });

        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login finishes itself here, and the settings screen's back icon starts
                // Activity_Login again.
                startActivity(new Intent(Activity_Login.this, Activity_Setting.class));
                finish();
            }
        });
    }
}
