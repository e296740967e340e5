/*
 * Lists the TBL_PRO_Malat rows whose Dat falls between two entered dates, ordered by date and then
 * line. onCreate creates the progress dialog, reads the server location and user name from
 * UserData, and picks the matching connection string from ConnectionStrings. It also fills both
 * date fields with the same first ten characters of Date_Miladi_To_Shamsi(). The report button
 * passes both date texts to GetProductList, which shows the dialog, queries, fills the shared rows
 * list, binds it to listView and cancels the dialog on each exit path. Both the back key and the
 * back image open Activity_Home and finish this screen.
 */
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Product_Malat_Daily extends AppCompatActivity {

    ////Base Class For Use Connection to Server
    LecaBaseClass baseHelper = new LecaBaseClass();
    /**
     * Defaults to "" so the location match in onCreate finds no branch when UserData has no status
     * 1.
     */
    String serverLocation="";
    String userName="";
    /**
     * Chosen in onCreate from the five strings below by serverLocation. It stays null if
     * ConnectionStrings has no status 1 or the location matches none of them.
     */
    String connectionString;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    ///Base Class For Use Connection to Server

    ////Variables For Android Form
    TextView titleView , dateStartLabel,dateEndLabel;
    /**
     * The text of both fields goes to the query parameters as typed, with no check of format or
     * order.
     */
    EditText dateStartInput , dateEndInput;
    Button reportButton ;
    ListView listView;
    ImageView backImage;
    ////Variables For Android Form

    ////Variable For View Report
    ArrayList<HashMap<String, String>> rows;
    ////Variable For View Report

    ////Variables For Share Data Between Activities
    SharedPreferences prefs;
    ////Variables For Share Data Between Activities

    ///Variable for Progress Bar
    ProgressDialog progressDialog;
    ///Variable for Progress Bar

    public void GetProductList(String DateStart, String DateEnd){
        // Kept outside the try so the finally block can pass it to CloseConnection even when
        // connecting failed.
        Connection connect = null;
        try{
            // The dialog is shown before connecting. setCancelable(false) stops the user
            // dismissing it, so every branch below has to cancel it itself.
            progressDialog.setMessage("در حال ساخت گزارش");
            progressDialog.setCancelable(false);
            progressDialog.show();
            connect = baseHelper.connectionclass(serverLocation,connectionString);        // Connect to database
            if (connect == null)	    // Test if connection failed
            {
                // On a failed connect a toast is shown and the dialog is cancelled; the list keeps
                // its previous contents.
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                progressDialog.cancel();
            } else
            {

                // The range is inclusive at both ends. For example, start and end both set to
                // today's text return that single day's rows, while an end earlier than the start
                // returns none. Both values are bound as strings.
                String query = " SELECT  Dat, Line, Shift, MalatType, Count_Tolid, TaeedShift " +
                        " FROM   TBL_PRO_Malat " +
                        " Where Dat >= ? AND Dat <= ? ORDER BY Dat, Line ";


                // Requests a scroll-insensitive, read-only result, though only isBeforeFirst and
                // next are used on it.
                PreparedStatement stmt = connect.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, DateStart);
                stmt.setString(2, DateEnd);
                ResultSet rs = stmt.executeQuery();
                // isBeforeFirst is false when no rows came back.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    // The adapter below is rebuilt from rows in both branches, so clearing here
                    // empties the ListView for an empty result.
                    rows.clear();
                } else
                {
                    rows.clear();
                    while(rs.next())
                    {
                        HashMap<String,String> datanum=new HashMap<String,String>();
                        // Values are read by position in SELECT order and stored under the keys
                        // the adapter maps below.
                        datanum.put("Dat",rs.getObject(1).toString());
                        datanum.put("Line",rs.getObject(2).toString());
                        datanum.put("Shift",rs.getObject(3).toString());
                        datanum.put("MalatType",rs.getObject(4).toString());
                        datanum.put("Count_Tolid",rs.getObject(5).toString());
                        datanum.put("TaeedShift",rs.getObject(6).toString());
                        rows.add(datanum);
                    }
                    // Closed here only when rows were read; the finally block still hands the
                    // connection to CloseConnection on every path.
                    connect.close();
                }
                // Keys and view ids pair by position, six to six, from Dat to txt_dat through
                // TaeedShift to txt_TaeedShift. A new column needs a key and an id at the same
                // index.
                SimpleAdapter sadapt = new SimpleAdapter(this, rows, R.layout.template_product_malat_dailylist,
                        new String[] {
                                "Dat","Line","Shift","MalatType","Count_Tolid","TaeedShift"
                        },
                        new int[] { R.id.template_product_malat_dailylist_txt_dat,R.id.template_product_malat_dailylist_txt_Line,
                                R.id.template_product_malat_dailylist_txt_Shift,R.id.template_product_malat_dailylist_txt_MalatType,
                                R.id.template_product_malat_dailylist_txt_Count_Tolid,R.id.template_product_malat_dailylist_txt_TaeedShift
                        });
                listView.setAdapter(sadapt);
                // Cancelled only after the new adapter is set, so the dialog stays up while the
                // list is built.
                progressDialog.cancel();
            }
        }
        catch (Exception ex)
        {
            // The error is only logged and the dialog is cancelled so the screen is not left
            // blocked. The list keeps its previous adapter.
            Log.i("MyApp","Error : " + ex.getMessage());
            progressDialog.cancel();
        }
        finally
        {
            // Runs after every branch, including after the explicit close on the success path.
            baseHelper.CloseConnection(connect);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the PM screen, the back key here goes to Activity_Home just as the back image
        // does.
        Intent i = new Intent(Activity_Product_Malat_Daily.this  , Activity_Home.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_product_malat_daily);


        //FOR CHANGE STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The theme-aware getColor overload needs API 23, so API 21 and 22 use the older
            // overload. Below API 21 the status bar colour is not set.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        //FOR CHANGE STATUS BAR COLOR

        //Progress Bar
        progressDialog  = new ProgressDialog(Activity_Product_Malat_Daily.this);
        //Progress Bar


        //Receive Data From Shared Preferences
        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // The dialog created above must exist before any button press, because GetProductList uses
        // it directly. Status 1 marks the stored user values as present.
        int status = prefs.getInt("status",0);
        if(status==1){
            serverLocation = prefs.getString("ServerLocation",null);
            userName = prefs.getString("UserName",null);
        }
        //Receive Data From Shared Preferences

        //Receive Data From Shared Preferences
        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        // Same status check, this time on the connection strings file.
        status = prefs.getInt("status",0);
        if(status==1){
            connectionStringIn = prefs.getString("ConnectionString_IN",null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1",null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2",null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3",null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4",null);

            // For example, a ServerLocation of "IN" selects ConnectionString_IN. Any value outside
            // IN and OUT_1 to OUT_4 leaves connectionString null.
            if(serverLocation.equals("IN")) connectionString = connectionStringIn;
            else if(serverLocation.equals("OUT_1")) connectionString = connectionStringOut1;
            else if(serverLocation.equals("OUT_2")) connectionString = connectionStringOut2;
            else if(serverLocation.equals("OUT_3")) connectionString = connectionStringOut3;
            else if(serverLocation.equals("OUT_4")) connectionString = connectionStringOut4;

        }
        //Receive Data From Shared Preferences


        //Initaialize VARIABLES
        rows = new ArrayList<HashMap<String, String>>();
        // findViewById returns null for an id missing from activity_product_malat_daily, which
        // would make the setTypeface calls below throw.
        titleView = findViewById(R.id.Activity_Product_Malat_TXT_Title);
        dateStartLabel = findViewById(R.id.Activity_Product_Malat_Sub_1_TXT_LBL_Date_Start);
        dateEndLabel = findViewById(R.id.Activity_Product_Malat_Sub_1_TXT_LBL_Date_End);
        dateStartInput = findViewById(R.id.Activity_Product_Malat_Sub_1_TXT_Date_Start);
        dateEndInput= findViewById(R.id.Activity_Product_Malat_Sub_1_TXT_Date_End);
        reportButton = findViewById(R.id.Activity_Product_Malat_BTN_Report_1);
        listView = findViewById(R.id.Activity_Product_Malat_Daily_ListView);
        backImage = findViewById(R.id.Activity_Product_Malat_Daily_IMG_Back);
        //Initaialize VARIABLES


        //Change Font
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleView.setTypeface(font);
        dateStartLabel.setTypeface(font);
        dateEndLabel.setTypeface(font);
        dateStartInput.setTypeface(font);
        dateEndInput.setTypeface(font);
        reportButton.setTypeface(font);
        //Change Font


        //Get Current Date
        dateStartInput.setText(baseHelper.Date_Miladi_To_Shamsi().substring(0,10));
        // Both dates start as the same text, so a first press reports a single day.
        // substring(0,10) throws StringIndexOutOfBoundsException if the returned date string is
        // shorter.
        dateEndInput.setText(baseHelper.Date_Miladi_To_Shamsi().substring(0,10));
        //Get Current Date



        /*Button  Event*/
        reportButton.setOnClickListener(
                new View.OnClickListener() {
                    // Reads both fields at click time, so edits made after onCreate are used.
                    public void onClick(View v) {
                        //Report Result
                        GetProductList(dateStartInput.getText().toString() , dateEndInput.getText().toString());
                    }
                }
        );
        /*Button  Event*/


        /*backImage  Event*/
        backImage.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // CHANGE ACTIVITY TO ACTIVITY_HOME
                        Intent i = new Intent(Activity_Product_Malat_Daily.this , Activity_Home.class);
                        // finish() after starting Home removes this screen, so returning from Home
                        // does not show it again.
                        startActivity(i);
                        // CHANGE ACTIVITY TO ACTIVITY_HOME
                        finish();
                    }
                }
        );
        /*backImage  Event*/


    }
}
