/*
 * Shows the rows of View_PRO_PMLineList for one date and one line in a list. onCreate reads the
 * server location and user name from the UserData preferences, then the five connection strings
 * from ConnectionStrings, and keeps the one whose key matches the location. Get_Day_Product needs
 * serverLocation and connectionString set this way before it can connect. The report button turns
 * the checked radio into the line text "1", "2" or "3", runs the query, fills the shared rows
 * list, binds it to listView and then writes a log entry. The hardware back key is ignored, so the
 * back image, which opens Activity_Home and finishes, is the way out.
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

public class Activity_Product_Dane_PM extends AppCompatActivity {

    ////Base Class For Use Connection to Server
    LecaBaseClass baseHelper = new LecaBaseClass();
    /**
     * Defaults to "" so that, when UserData has no status 1, the location match in onCreate finds
     * no branch rather than calling equals on an unset value.
     */
    String serverLocation="";
    String userName="";
    /**
     * Set in onCreate to one of the five strings below according to serverLocation. It stays null
     * when ConnectionStrings has no status 1 or when the location is none of IN or OUT_1 to OUT_4.
     * It is passed with serverLocation to connectionclass and Register_Log.
     */
    String connectionString;
    String spareText = "";
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    ///Base Class For Use Connection to Server

    ////Variables For Android Form
    TextView titleView , dateStartLabel;
    /**
     * Its text is sent unchanged as the first query parameter; onCreate fills it with the first
     * ten characters of Date_Miladi_To_Shamsi().
     */
    EditText dateStartInput ;
    /**
     * These are tested in the order 1, 2, 3, and the first checked one decides the line. If none
     * is checked no query runs, but the log entry is still written.
     */
    RadioButton line1Radio,line2Radio,line3Radio;
    Button reportButton;
    ListView listView;
    ImageView backImage;
    ////Variables For Android Form

    ////Variable For View Report
    ArrayList<HashMap<String, String>> rows;
    ////Variable For View Report

    ////Variables For Share Data Between Activities
    SharedPreferences prefs;
    ////Variables For Share Data Between Activities

    public void Get_Day_Product(String Date , String Line){
        // Declared outside the try so the finally block can pass it to CloseConnection on every
        // path, including a failed connect where it stays null.
        Connection connect = null;
        try{
            connect = baseHelper.connectionclass(serverLocation,connectionString);        // Connect to database
            // A null connection ends the call with a toast; rows and listView keep their previous
            // contents.
            if (connect == null)	    // Test if connection failed
            {
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();

            } else
            {
                // The date and line go in as ? parameters bound by the driver, not joined into the
                // SQL text. Rows come with the newest PMID first. The nine selected columns are
                // read by position 1 to 9 below, so reordering the SELECT list means changing
                // those indexes too.
                String query = " SELECT PMID, Dat, Line, TimeFrom, TimeTo, Operator, MachineName, What, Report" +
                        "    FROM   View_PRO_PMLineList   WHERE  Dat = ? AND  Line = ? order by pmid desc ";
                // Logs the SQL text with its placeholders, not the bound values.
                Log.i("MyApp", "Query IS : " + query);
                PreparedStatement stmt = connect.prepareStatement(query);
                stmt.setString(1, Date);
                stmt.setString(2, Line);
                ResultSet rs = stmt.executeQuery();
                // isBeforeFirst returns false when the result has no rows, which sends an empty
                // result to this branch.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    // Clearing still matters here because the adapter below is rebuilt from rows
                    // in both branches, so an empty result empties the ListView instead of leaving
                    // the last report on screen.
                    rows.clear();
                } else
                {
                    rows.clear();
                    while(rs.next())
                    {
                        // A new map is made per row. Each data key is paired with an LBL key
                        // holding a fixed caption for the template's label view, so every list
                        // item shows caption and value side by side.
                        HashMap<String,String> datanum=new HashMap<String,String>();
                        datanum.put("LBLPMID","شماره خرابی");
                        // Objects.toString with "" turns a SQL NULL into an empty string rather
                        // than the text "null".
                        datanum.put("PMID",Objects.toString(rs.getObject(1), ""));
                        datanum.put("LBLDat","تاریخ");
                        datanum.put("Dat",Objects.toString(rs.getObject(2), ""));
                        datanum.put("LBLLine","خط");
                        datanum.put("Line",Objects.toString(rs.getObject(3), ""));
                        datanum.put("LBLTimeFrom","از");
                        datanum.put("TimeFrom",Objects.toString(rs.getObject(4), ""));
                        datanum.put("LBLTimeTo","تا");
                        datanum.put("TimeTo",Objects.toString(rs.getObject(5), ""));
                        datanum.put("LBLOperator","اپراتور");
                        datanum.put("Operator",Objects.toString(rs.getObject(6), ""));
                        datanum.put("LBLMachineName","دستگاه");
                        datanum.put("MachineName",Objects.toString(rs.getObject(7), ""));
                        datanum.put("LBLWhat","علت");
                        datanum.put("What",Objects.toString(rs.getObject(8), ""));
                        datanum.put("LBLReport","گزارش");
                        datanum.put("Report",Objects.toString(rs.getObject(9), ""));
                        rows.add(datanum);
                    }
                    // Closed here only when rows were read; the finally block still hands the
                    // connection to CloseConnection on every path.
                    connect.close();
                }
                // SimpleAdapter pairs the key array and the id array by position, 18 keys to 18
                // view ids, so LBLPMID lands in lbl_pmid, PMID in txt_pmid, and so on. Adding a
                // column means adding a key and an id at the same index.
                SimpleAdapter sadapt = new SimpleAdapter(this, rows, R.layout.template_product_dane_pmlist,
                        new String[] { "LBLPMID","PMID","LBLDat","Dat","LBLLine","Line","LBLTimeFrom","TimeFrom","LBLTimeTo","TimeTo","LBLOperator","Operator","LBLMachineName","MachineName","LBLWhat","What"
                                ,"LBLReport","Report"},
                        new int[] { R.id.template_product_dane_pmlist_lbl_pmid,R.id.template_product_dane_pmlist_txt_pmid,
                                R.id.template_product_dane_pmlist_lbl_date,R.id.template_product_dane_pmlist_txt_date,
                                R.id.template_product_dane_pmlist_lbl_line,R.id.template_product_dane_pmlist_txt_line,
                                R.id.template_product_dane_pmlist_lbl_from,R.id.template_product_dane_pmlist_txt_from,
                                R.id.template_product_dane_pmlist_lbl_to,R.id.template_product_dane_pmlist_txt_to,
                                R.id.template_product_dane_pmlist_lbl_operator,R.id.template_product_dane_pmlist_txt_operator,
                                R.id.template_product_dane_pmlist_lbl_machine,R.id.template_product_dane_pmlist_txt_machine,

                                R.id.template_product_dane_pmlist_lbl_what,R.id.template_product_dane_pmlist_txt_what,
                                R.id.template_product_dane_pmlist_lbl_Report,R.id.template_product_dane_pmlist_txt_Report

                        });
                // Replaces any earlier adapter, so each button press shows only the latest result.
                listView.setAdapter(sadapt);
            }
        }
        catch (Exception ex)
        {
            // A failure here is only logged. The user sees no message and the list keeps its
            // previous adapter.
            Log.i("MyApp","Error 3 : " + ex.getMessage());
        }
        finally
        {
            baseHelper.CloseConnection(connect);
        }
    }

    /**
     * With the key ignored, the backImage listener is the only way off this screen within this
     * class.
     */
    @Override
    public void onBackPressed() {
        // Back button is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_product_dane_pm);


        //FOR CHANGE STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The theme-aware getColor overload needs API 23, so API 21 and 22 use the older
            // overload. Below API 21 the status bar colour is left unchanged, because
            // setStatusBarColor is not available there.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        //FOR CHANGE STATUS BAR COLOR


        //Receive Data From Shared Preferences
        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // Status 1 marks the stored values as present; otherwise serverLocation and userName keep
        // their "" defaults.
        int status = prefs.getInt("status",0);
        if(status==1){
            serverLocation = prefs.getString("ServerLocation",null);
            userName = prefs.getString("UserName",null);
        }
        //Receive Data From Shared Preferences


        //Receive Data From Shared Preferences
        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        // Same flag check, this time read from the second preferences file.
        status = prefs.getInt("status",0);
        if(status==1){
            connectionStringIn = prefs.getString("ConnectionString_IN",null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1",null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2",null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3",null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4",null);

            // For example, a ServerLocation of "OUT_2" selects ConnectionString_OUT_2. Any other
            // value leaves connectionString null, and that null is what connectionclass and
            // Register_Log then receive.
            if(serverLocation.equals("IN")) connectionString = connectionStringIn;
            else if(serverLocation.equals("OUT_1")) connectionString = connectionStringOut1;
            else if(serverLocation.equals("OUT_2")) connectionString = connectionStringOut2;
            else if(serverLocation.equals("OUT_3")) connectionString = connectionStringOut3;
            else if(serverLocation.equals("OUT_4")) connectionString = connectionStringOut4;

        }
        //Receive Data From Shared Preferences



        //INITIALISE VARIABLES
        rows = new ArrayList<HashMap<String, String>>();
        // findViewById returns null for an id missing from activity_product_dane_pm, and the
        // setTypeface calls below would then throw.
        titleView = findViewById(R.id.Activity_Product_PM_TXT_Title);
        dateStartLabel = findViewById(R.id.Activity_Product_Sub_3_TXT_LBL_Date_Start);
        dateStartInput = findViewById(R.id.Activity_Product_Sub_3_TXT_Date_Start);
        reportButton = findViewById(R.id.Activity_Product_BTN_Report_3);
        line1Radio = findViewById(R.id.Activity_Product_Sub_3_RDO_Line1);
        line2Radio = findViewById(R.id.Activity_Product_Sub_3_RDO_Line2);
        line3Radio = findViewById(R.id.Activity_Product_Sub_3_RDO_Line3);
        listView = findViewById(R.id.Activity_Product_PM_ListView);
        backImage = findViewById(R.id.Activity_Product_PM_IMG_Back);
        //INITIALISE VARIABLES


        //SET FORMS FONT
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleView.setTypeface(font);
        dateStartLabel.setTypeface(font);
        dateStartInput.setTypeface(font);
        reportButton.setTypeface(font);
        line1Radio.setTypeface(font);
        line2Radio.setTypeface(font);
        line3Radio.setTypeface(font);
        //SET FORMS FONT


        //SET STARTING VALUE FOR FORMS
        dateStartInput.setText(baseHelper.Date_Miladi_To_Shamsi().substring(0,10));
        line1Radio.setChecked(true);
        //SET STARTING VALUE FOR FORMS

        /*Button  Event*/
        reportButton.setOnClickListener(
                new View.OnClickListener() {
                    // The query runs first. Register_Log then records the request with userName,
                    // serverLocation and connectionString, whether the query found rows, found
                    // none or failed.
                    public void onClick(View v) {
                        //Report Result
                        if(line1Radio.isChecked() == true) Get_Day_Product(dateStartInput.getText().toString(),"1");
                        else if(line2Radio.isChecked() == true) Get_Day_Product(dateStartInput.getText().toString(),"2");
                        else if(line3Radio.isChecked() == true) Get_Day_Product(dateStartInput.getText().toString(),"3");
                        //Report Result
                        //Register Log
                        baseHelper.Register_Log(userName,"Activity Product Dane PM","گزارش تولید دانه خرابی",serverLocation,connectionString);
                        //Register Log
                    }
                }
        );
        /*Button  Event*/

        /*BackImage Event*/
        backImage.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // CHANGE ACTIVITY TO ACTIVITY_HOME
                        Intent i = new Intent(Activity_Product_Dane_PM.this ,Activity_Home.class);
                        // finish() after starting Home removes this screen, so returning from Home
                        // does not show it again.
                        startActivity(i);
                        // CHANGE ACTIVITY TO ACTIVITY_HOME
                        finish();
                    }
                }
        );
        /*BackImage Event*/

    }
}
