/*
 * Shows a date-range report from View_Entezamat_Warehouse for one of three type values chosen by
 * radio buttons. onCreate loads the server location and connection strings from SharedPreferences
 * as Activity_Entezamat_Malat does, wires the widgets and fills both date fields with the current
 * date text. The report button maps the checked radio button to a type literal and calls
 * GetReport. GetReport queries on the calling thread, refills reportItems and binds a new
 * SimpleAdapter. The system back key does nothing; only the back image returns to Activity_Home.
 */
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
import java.util.Objects;

public class Activity_Entezamat_Masaleh extends AppCompatActivity {

    LecaBaseClass baseClass = new LecaBaseClass();
    /**
     * serverLocation starts empty so no location matches when UserData lacks status 1;
     * connectionString stays null when nothing matches.
     */
    String serverLocation = "", userName = "", connectionStringIn, connectionStringOut1, connectionStringOut2, connectionStringOut3, connectionStringOut4, connectionString;

    ListView reportListView;
    TextView titleText,startDateLabel,endDateLabel;
    EditText startDateInput,endDateInput;
    RadioButton abRadioButton,masalehRadioButton,simanRadioButton;
    Button reportButton;
    ImageView backButton;
    /**
     * Rows for the list; GetReport clears and refills it with one map per result row, keyed by the
     * adapter's from names.
     */
    ArrayList<HashMap<String, String>> reportItems;
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_masaleh);

        // getColor with a theme needs API 23, so API 21–22 use the older overload; below 21 the
        // status bar colour stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // Values are read only when this file's status int is 1.
        if (prefs.getInt("status",0)==1){
            serverLocation = prefs.getString("ServerLocation",null);
            userName = prefs.getString("UserName",null);
        }
        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        if (prefs.getInt("status",0)==1){
            connectionStringIn = prefs.getString("ConnectionString_IN",null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1",null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2",null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3",null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4",null);

            // Pick the connection string that belongs to the configured server location
            if (serverLocation.equals("IN")) connectionString = connectionStringIn;
            else if (serverLocation.equals("OUT_1")) connectionString=connectionStringOut1;
            else if (serverLocation.equals("OUT_2")) connectionString=connectionStringOut2;
            else if (serverLocation.equals("OUT_3")) connectionString=connectionStringOut3;
            else if (serverLocation.equals("OUT_4")) connectionString=connectionStringOut4;
        }

        // Created before the listeners are set, so GetReport always has a list to clear.
        reportItems = new ArrayList<HashMap<String, String>>();
        reportListView = findViewById(R.id.Activity_Entezamat_masaleh_ListView);
        titleText = findViewById(R.id.Activity_Entezamat_masaleh_TXT_Title);
        startDateLabel = findViewById(R.id.Activity_Entezamat_masaleh_LBL_Date_Start);
        startDateInput = findViewById(R.id.Activity_Entezamat_masaleh_TXT_Date_Start);
        endDateLabel = findViewById(R.id.Activity_Entezamat_masaleh_LBL_Date_End);
        endDateInput = findViewById(R.id.Activity_Entezamat_masaleh_TXT_Date_End);
        reportButton = findViewById(R.id.Activity_Entezamat_masaleh_BTN_Report);
        backButton = findViewById(R.id.Activity_Entezamat_masaleh_IMG_Back);
        abRadioButton = findViewById(R.id.Activity_Entezamat_masaleh_RDO_AB);
        masalehRadioButton = findViewById(R.id.Activity_Entezamat_masaleh_RDO_Masaleh);
        simanRadioButton = findViewById(R.id.Activity_Entezamat_masaleh_RDO_Siman);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText.setTypeface(face);
        startDateLabel.setTypeface(face);
        startDateInput.setTypeface(face);
        endDateLabel.setTypeface(face);
        endDateInput.setTypeface(face);
        reportButton.setTypeface(face);
        abRadioButton.setTypeface(face);
        masalehRadioButton.setTypeface(face);
        simanRadioButton.setTypeface(face);

        // Both fields start with the first 10 characters of the current date text from
        // LecaBaseClass.
        startDateInput.setText(baseClass.Date_Miladi_To_Shamsi().substring(0,10));
        endDateInput.setText(baseClass.Date_Miladi_To_Shamsi().substring(0,10));

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly one type literal is passed per click; if no radio button is checked, the
                // click does nothing.
                if (abRadioButton.isChecked()){
                    GetReport(startDateInput.getText().toString(),endDateInput.getText().toString(),"آب");
                }
                else if (masalehRadioButton.isChecked()){
                    GetReport(startDateInput.getText().toString(),endDateInput.getText().toString(),"مصالح");
                }
                else if (simanRadioButton.isChecked()) {
                    GetReport(startDateInput.getText().toString(),endDateInput.getText().toString(),"سیمان");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activityHome = new Intent(Activity_Entezamat_Masaleh.this, Activity_Home.class);
                startActivity(activityHome);
                finish();
            }
        });

    }

    /**
     * Queries rows whose Dat lies in the inclusive range and whose Type column equals groupType,
     * ordered by date, group type and entry time, and shows them in the list. Null columns become
     * empty strings, so rows with missing values still display. Exceptions are logged under MyApp,
     * and the finally block passes the connection to CloseConnection.
     */
    public void GetReport(String date_start, String date_end, String groupType){
        Connection con = null;
        try {
            // Null means the connection failed; the finally block still runs with con.
            con = baseClass.connectionclass(serverLocation,connectionString);
            if (con == null) {
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            } else {
                // The driver name is built in SQL. Under usual SQL Server rules, if any of the
                // three parts is NULL the whole Driver value is NULL, and it is then shown blank.
                String query = "  SELECT   Dat, Barname, GroupType, " +
                        "           name+' '+ family+' '+ m_number as Driver," +
                        "  name_location, Hcompany,  " +
                        "          Scompany, WeightH, WeightS, TimeIn, TimeOut, kargah  " +
                        "  FROM     View_Entezamat_Warehouse " +
                        "  WHERE    Dat >=? AND Dat <= ?"+
                        " AND Type="+"N'"+groupType+"'"+
                        "  ORDER BY Dat, GroupType, TimeIn";

                // groupType is written into the SQL text as an N'...' literal rather than bound,
                // so the bound parameters are only the dates, at positions 1 and 2. The filter
                // uses the Type column, while GroupType is only selected and sorted on.
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, date_start);
                st.setString(2, date_end);
                ResultSet rs = st.executeQuery();

                // An empty result clears the list; the adapter below is still rebound, so the
                // previous report disappears.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    reportItems.clear();
                }
                else{
                    HashMap<String, String> item;
                    reportItems.clear();
                    while (rs.next()){
                        item = new HashMap<String, String>();

                        // Objects.toString returns the empty string for a null column instead of
                        // throwing.
                        item.put("Dat",Objects.toString(rs.getObject(1), ""));
                        item.put("Barname",Objects.toString(rs.getObject(2), ""));
                        item.put("GroupType",Objects.toString(rs.getObject(3), ""));
                        item.put("Driver",Objects.toString(rs.getObject(4), ""));
                        item.put("name_location",Objects.toString(rs.getObject(5), ""));
                        item.put("Hcompany",Objects.toString(rs.getObject(6), ""));
                        item.put("Scompany",Objects.toString(rs.getObject(7), ""));
                        // Column 8 (WeightH) goes under key WeightS and column 9 (WeightS) under
                        // key WeightH. The adapter binds key WeightS to the WightHavale view, so
                        // the WeightH column value appears there.
                        item.put("WeightS", Objects.toString(rs.getObject(8), ""));
                        item.put("WeightH", Objects.toString(rs.getObject(9), ""));
                        item.put("TimeIn", Objects.toString(rs.getObject(10), ""));
                        item.put("TimeOut", Objects.toString(rs.getObject(11), ""));
                        item.put("kargah", Objects.toString(rs.getObject(12), ""));


                        reportItems.add(item);
                    }
                }

                // Keys and view ids are paired by position, 12 of each, so both arrays must change
                // together.
                SimpleAdapter ADA = new SimpleAdapter(Activity_Entezamat_Masaleh.this, reportItems,
                        R.layout.template_entezamat_masaleh,
                        new String[] {"Dat","Barname","GroupType","Driver","name_location","Hcompany","Scompany","WeightS","WeightH","TimeIn","TimeOut","kargah"},
                        new int[] {R.id.template_entezamat_taradod_txt_Dat,R.id.template_entezamat_masaleh_txt_barnameh
                                ,R.id.template_entezamat_masaleh_txt_grouptype,R.id.template_entezamat_masaleh_txt_driver,
                                R.id.template_entezamat_masaleh_txt_location,R.id.template_entezamat_masaleh_txt_HCompany,
                                R.id.template_entezamat_masaleh_txt_SCompany,R.id.template_entezamat_masaleh_txt_WightHavale,
                                R.id.template_entezamat_masaleh_txt_WightSazman,R.id.template_entezamat_masaleh_txt_TimeIn,
                                R.id.template_entezamat_masaleh_txt_TimeOut,R.id.template_entezamat_masaleh_txt_Kargah});

                reportListView.setAdapter(ADA);
            }
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            // Runs on every path, including a null connection and a caught exception.
            baseClass.CloseConnection(con);
        }
    }
}
