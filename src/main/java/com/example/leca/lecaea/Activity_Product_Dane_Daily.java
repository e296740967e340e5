package com.example.leca.lecaea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Product_Dane_Daily extends AppCompatActivity {

    /**
     * Supplies the database connection, its closing, the current date string and the usage log;
     * all database work below goes through it.
     */
    LecaBaseClass helper = new LecaBaseClass();
    ProgressDialog progressDialog;
    SharedPreferences prefs;

    //Data Structure
    ArrayList<HashMap<String, String>> items;

    //Controls
    TextView titleText;
    TextView dateStartLabel;
    TextView dateEndLabel;
    EditText dateStartInput;
    EditText dateEndInput;
    Button reportButton;
    ListView listView;
    ImageView backImage;
    RadioButton line1Radio;
    RadioButton line2Radio;
    RadioButton line3Radio;

    //ConnectionStrings
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    /**
     * Set in onCreate only when the ConnectionStrings preferences have status 1 and serverLocation
     * is one of the five known names; otherwise it stays null.
     */
    String connectionString;
    /**
     * Stays empty unless the UserData preferences have status 1; an empty value matches none of
     * the location branches in onCreate.
     */
    String serverLocation = "";
    String userName = "";

    String lastDate = "";
    String lastLine = "";
    String lastQuery = "";


    /**
     * Runs on the calling thread, which is the UI thread when called from the button, so the
     * dialog only shows around a blocking query. It needs progressDialog, items and listView,
     * which onCreate sets up first. The dates are bound as strings and compared with Dat by the
     * database.
     */
    public void Get_Day_Product(String Date_Start, String Date_End, String Line) {


        Connection connection = null;
        try {
            // The dialog is shown before connecting and cancelled on the null-connection path, the
            // success path and the error path.
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.show();


            // A null return is treated as a failed connection and reported with a toast rather
            // than an exception.
            connection = helper.connectionclass(serverLocation, connectionString);
            if (connection == null) {
                Toast.makeText(Activity_Product_Dane_Daily.this, "\u0627\u0645\u06a9\u0627\u0646 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u06cc\u0633\u0631 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
                progressDialog.cancel();
            } else {

                double count = 0;

                // Groups rows by date and line and sums Shift_Product per group; HAVING then keeps
                // only groups whose date lies in the inclusive range and whose line equals the
                // parameter, giving one row per date.
                String sql = " SELECT   Dat, SUM(Shift_Product) AS SUM_P, Line  " +
                        "FROM     TBL_PRO_KooreShift  " +
                        "GROUP BY Dat, Line " +
                        "Having Dat >= ? AND Dat <= ? AND Line = ?";


                // The date fields and line text are bound as parameters, so they reach the query
                // as values rather than as SQL text.
                PreparedStatement stmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, Date_Start);
                stmt.setString(2, Date_End);
                stmt.setString(3, Line);
                ResultSet r = stmt.executeQuery();


                // isBeforeFirst is false when the result set has no rows, so this detects an empty
                // report without moving the cursor; the list is still cleared so the previous
                // report disappears.
                if (!r.isBeforeFirst()) {
                    Toast.makeText(Activity_Product_Dane_Daily.this, "\u06af\u0632\u0627\u0631\u0634 \u062e\u0631\u0648\u062c\u06cc \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_LONG).show();
                    items.clear();
                } else {

                    items.clear();

                    while (r.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("lbldate", "\u062a\u0627\u0631\u06cc\u062e");
                        map.put("date", r.getObject(1).toString());
                        map.put("lblcount", "\u0645\u0642\u062f\u0627\u0631");
                        map.put("count", r.getObject(2).toString());

                        // Each daily sum is parsed as a double to build the grand total; for daily
                        // sums 120.5 and 80 the total becomes 200.5.
                        count += Double.valueOf(r.getObject(2).toString());
                        items.add(map);
                    }

                    // Added after all date rows, so the total is always the last item;
                    // String.valueOf prints a double, so a whole total such as 120 + 80 shows as
                    // 200.0.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("lbldate", "\u0645\u062c\u0645\u0648\u0639");
                    map.put("date", "\u06af\u0632\u0627\u0631\u0634");
                    map.put("lblcount", "\u0645\u062a\u0631\u0645\u06a9\u0639\u0628");
                    map.put("count", String.valueOf(count));
                    items.add(map);

                    connection.close();
                }

                // Runs for both the empty and non-empty result, so an empty result binds an empty
                // list and clears the view.
                SimpleAdapter simpleAdapter = new SimpleAdapter(Activity_Product_Dane_Daily.this, items, R.layout.template_product_dane_dailylist
                        , new String[]{"lbldate", "date", "lblcount", "count"}
                        , new int[]{R.id.template_product_dane_dailylist_lbl_date, R.id.template_product_dane_dailylist_txt_date, R.id.template_product_dane_dailylist_lbl_count, R.id.template_product_dane_dailylist_txt_count});

                listView.setAdapter(simpleAdapter);

                progressDialog.cancel();
            }
        } catch (Exception e) {
            // Any SQL or number-parsing failure is only logged and the dialog dismissed; items
            // keeps whatever rows it had reached.
            Log.i("MyApp", "Error : " + e.getMessage());
            progressDialog.cancel();
        } finally {
            // Runs on every path, including after the explicit close in the rows-found branch.
            helper.CloseConnection(connection);
        }
    }

    /**
     * Left empty so the system back key does nothing; leaving the screen goes through backImage.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_dane_daily);

        //Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        //Progress Dialog
        progressDialog = new ProgressDialog(this);

        //UserData
        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // Preferences are read only when their status flag is 1; otherwise serverLocation and
        // userName keep their empty defaults.
        if (prefs.getInt("status", 0) == 1) {
            serverLocation = prefs.getString("ServerLocation", null);
            userName = prefs.getString("UserName", null);
        }

        //ConnectionStrigs
        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {
            connectionStringIn = prefs.getString("ConnectionString_IN", null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4", null);


            // Maps the stored location name to one of the five connection strings; an unknown or
            // empty name leaves connectionString null, and that null is what the report passes to
            // helper.connectionclass.
            if (serverLocation.equals("IN")) {
                connectionString = connectionStringIn;
            } else if (serverLocation.equals("OUT_1")) {
                connectionString = connectionStringOut1;
            } else if (serverLocation.equals("OUT_2")) {
                connectionString = connectionStringOut2;
            } else if (serverLocation.equals("OUT_3")) {
                connectionString = connectionStringOut3;
            } else if (serverLocation.equals("OUT_4")) {
                connectionString = connectionStringOut4;
            }
        }

        //Data Structure
        items = new ArrayList<HashMap<String, String>>();

        //Controls,RadioButton
        titleText = findViewById(R.id.Activity_Product_TXT_Title);
        dateStartLabel = findViewById(R.id.Activity_Product_Sub_1_TXT_LBL_Date_Start);
        dateEndLabel = findViewById(R.id.Activity_Product_Sub_1_TXT_LBL_Date_End);
        dateStartInput = findViewById(R.id.Activity_Product_Sub_1_TXT_Date_Start);
        dateEndInput = findViewById(R.id.Activity_Product_Sub_1_TXT_Date_End);
        reportButton = findViewById(R.id.Activity_Product_BTN_Report_1);
        line1Radio = findViewById(R.id.Activity_Product_Sub_1_RDO_Line1);
        line2Radio = findViewById(R.id.Activity_Product_Sub_1_RDO_Line2);
        line3Radio = findViewById(R.id.Activity_Product_Sub_1_RDO_Line3);
        listView = findViewById(R.id.Activity_Product_Daily_ListView);
        backImage = findViewById(R.id.Activity_Product_Daily_IMG_Back);

        //Set Farsi Font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText.setTypeface(typeface);
        dateStartLabel.setTypeface(typeface);
        dateEndLabel.setTypeface(typeface);
        dateStartInput.setTypeface(typeface);
        dateEndInput.setTypeface(typeface);
        reportButton.setTypeface(typeface);
        line1Radio.setTypeface(typeface);
        line2Radio.setTypeface(typeface);
        line3Radio.setTypeface(typeface);

        //Default value of controls
        dateStartInput.setText(helper.Date_Miladi_To_Shamsi().substring(0, 10));
        dateEndInput.setText(helper.Date_Miladi_To_Shamsi().substring(0, 10));
        line1Radio.setChecked(true);

        //Events
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checked radio button decides the line argument, passed as the text 1, 2 or
                // 3.
                if (line1Radio.isChecked()) {
                    Get_Day_Product(dateStartInput.getText().toString(), dateEndInput.getText().toString(), "1");
                } else if (line2Radio.isChecked()) {
                    Get_Day_Product(dateStartInput.getText().toString(), dateEndInput.getText().toString(), "2");
                } else if (line3Radio.isChecked()) {
                    Get_Day_Product(dateStartInput.getText().toString(), dateEndInput.getText().toString(), "3");
                }

                // Logged after the report attempt whether or not rows came back, and even when no
                // radio button is checked.
                helper.Register_Log(userName, "Activity Product Dane Daily", "\u06af\u0632\u0627\u0631\u0634 \u062a\u0648\u0644\u06cc\u062f \u062f\u0627\u0646\u0647 \u0631\u0648\u0632\u0627\u0646\u0647", serverLocation, connectionString);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // Starts the home screen and finishes this one, so this activity does not stay
                // underneath it.
                i = new Intent(Activity_Product_Dane_Daily.this, Activity_Home.class);
                startActivity(i);
                Activity_Product_Dane_Daily.this.finish();
            }
        });
    }
}
