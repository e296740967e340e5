package com.example.leca.lecaea;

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

public class Activity_Product_Dane_Hourly extends AppCompatActivity {


    /**
     * Supplies the connection, its closing, the current date string and the usage log for this
     * screen.
     */
    LecaBaseClass helper = new LecaBaseClass();


    /**
     * Each map uses the keys lbltime, time, lblcount and count; the list is cleared and refilled
     * on each report.
     */
    ArrayList<HashMap<String, String>> items;

    TextView titleText;
    TextView dateStartLabel;
    EditText dateStartInput;
    Button reportButton;
    ListView listView;
    ImageView backImage;
    RadioButton line1Radio;
    RadioButton line2Radio;
    RadioButton line3Radio;


    SharedPreferences prefs;


    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    /**
     * Chosen in onCreate from the stored location; stays null when the preferences are missing or
     * the location name is unknown.
     */
    String connectionString;
    String serverLocation = "";
    String userName = "";
    String lastQuery = "";


    /**
     * Queries on the calling thread, the UI thread when triggered by the button, with no progress
     * indicator. It depends on items and listView from onCreate. Line selects the data source
     * rather than serving as a filter value.
     */
    public void Get_Day_Product(String Date_Start, String Line) {


        Connection connection = null;
        try {

            String query = "";
            double count = 0;


            // Each line has its own view, and the name goes into the SQL text because a table name
            // cannot be a bound parameter; only these three fixed names are used for the values
            // the button sends.
            if (Line.equals("1")) {
                query = "View_PRO_KooreShift_Detail_1";
            } else if (Line.equals("2")) {
                query = "View_PRO_KooreShift_Detail_2";
            } else if (Line.equals("3")) {
                query = "View_PRO_KooreShift_Detail_3";
            }

            connection = helper.connectionclass(serverLocation, connectionString);
            if (connection == null) {
                Toast.makeText(Activity_Product_Dane_Hourly.this, "\u0627\u0645\u06a9\u0627\u0646 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u06cc\u0633\u0631 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
            } else {

                // Filters the chosen view to the single bound date and sorts by tim, so rows
                // appear in time order.
                String sql = " SELECT tim, Shift_Product  " +
                        "FROM  " + query + "  " +
                        "WHERE  Dat = ? order by tim";


                PreparedStatement stmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, Date_Start);
                ResultSet r = stmt.executeQuery();


                // isBeforeFirst is false for an empty result set, so the no-output toast shows and
                // the old rows are cleared.
                if (!r.isBeforeFirst()) {
                    Toast.makeText(Activity_Product_Dane_Hourly.this, "\u06af\u0632\u0627\u0631\u0634 \u062e\u0631\u0648\u062c\u06cc \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_LONG).show();
                    items.clear();
                } else {
                    items.clear();


                    // Rewinds to before the first row, which the scroll-insensitive result set
                    // type requested above allows.
                    r.beforeFirst();
                    while (r.next()) {
                        //Data Structure for Listview
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("lbltime", "\u0632\u0645\u0627\u0646");
                        map.put("time", r.getObject(1).toString());
                        map.put("lblcount", "\u0645\u0642\u062f\u0627\u0631");
                        map.put("count", r.getObject(2).toString());
                        // Keeps a running total of Shift_Product; rows of 30 and 45.5 give 75.5.
                        count = count + Double.valueOf(r.getObject(2).toString());
                        items.add(map);
                    }


                    // Added after all time rows, so the total is always last; whole totals print
                    // as for example 75.0 because count is a double.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("lbltime", "\u0645\u062c\u0645\u0648\u0639");
                    map.put("time", "\u06af\u0632\u0627\u0631\u0634");
                    map.put("lblcount", "\u0645\u062a\u0631\u0645\u06a9\u0639\u0628");
                    map.put("count", String.valueOf(count));
                    items.add(map);
                    connection.close();
                }

                // Reuses the daily row layout, mapping the time keys onto its date view ids.
                SimpleAdapter simpleAdapter = new SimpleAdapter(Activity_Product_Dane_Hourly.this, items, R.layout.template_product_dane_dailylist
                        , new String[]{"lbltime", "time", "lblcount", "count"}
                        , new int[]{R.id.template_product_dane_dailylist_lbl_date, R.id.template_product_dane_dailylist_txt_date, R.id.template_product_dane_dailylist_lbl_count, R.id.template_product_dane_dailylist_txt_count});

                listView.setAdapter(simpleAdapter);
            }

        } catch (Exception e) {
            // Failures are only logged, and toString keeps the exception type in the message.
            Log.i("MyApp", "Error : " + e.toString());
        } finally {
            // Runs on every path, including after the explicit close when rows were found.
            helper.CloseConnection(connection);
        }
    }

    /**
     * Left empty so the system back key does nothing; leaving goes through backImage.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_dane_hourly);

        //Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        //Data Structure
        items = new ArrayList<HashMap<String, String>>();

        //UserData
        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // Only read when the status flag is 1; otherwise serverLocation stays empty and no
        // connection string is selected below.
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


            // Maps the location name to one of the five stored connection strings; an unmatched
            // name leaves connectionString null.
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

        //Controls
        titleText = findViewById(R.id.Activity_Product_Hourly_TXT_Title);
        dateStartLabel = findViewById(R.id.Activity_Product_Sub_2_TXT_LBL_Date_Start);
        dateStartInput = findViewById(R.id.Activity_Product_Sub_2_TXT_Date_Start);
        reportButton = findViewById(R.id.Activity_Product_BTN_Report_2);
        line1Radio = findViewById(R.id.Activity_Product_Sub_2_RDO_Line1);
        line2Radio = findViewById(R.id.Activity_Product_Sub_2_RDO_Line2);
        line3Radio = findViewById(R.id.Activity_Product_Sub_2_RDO_Line3);
        listView = findViewById(R.id.Activity_Product_Hourly_ListView);
        backImage = findViewById(R.id.Activity_Product_Hourly_IMG_Back);

        //Set Farsi Font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText.setTypeface(typeface);
        dateStartLabel.setTypeface(typeface);
        dateStartInput.setTypeface(typeface);
        reportButton.setTypeface(typeface);
        line1Radio.setTypeface(typeface);
        line2Radio.setTypeface(typeface);
        line3Radio.setTypeface(typeface);

        //Default value of controls
        dateStartInput.setText(helper.Date_Miladi_To_Shamsi().substring(0, 10));
        line1Radio.setChecked(true);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checked radio button picks the line, and through it the view queried.
                if (line1Radio.isChecked()) {
                    Get_Day_Product(dateStartInput.getText().toString(), "1");
                } else if (line2Radio.isChecked()) {
                    Get_Day_Product(dateStartInput.getText().toString(), "2");
                } else if (line3Radio.isChecked()) {
                    Get_Day_Product(dateStartInput.getText().toString(), "3");
                }

                // Logged after every tap, whether or not the report returned rows.
                helper.Register_Log(userName, "Activity Product Dane Hourly", "\u06af\u0632\u0627\u0631\u0634 \u062a\u0648\u0644\u06cc\u062f \u062f\u0627\u0646\u0647 \u0633\u0627\u0639\u062a\u06cc", serverLocation, connectionString);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // Opens the home screen and finishes this activity, so it does not stay
                // underneath.
                i = new Intent(Activity_Product_Dane_Hourly.this, Activity_Home.class);
                startActivity(i);
                Activity_Product_Dane_Hourly.this.finish();
            }
        });
    }
}
