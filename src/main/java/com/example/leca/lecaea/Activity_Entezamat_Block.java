/*
 * Builds a report from View_HavaleBlock2 for a date range typed by the user, with optional
 * filtering on vaziat, and shows the rows in a list together with a count and two BlockCount
 * totals. onCreate loads the server location and connection strings from preferences, picks
 * connectionString, binds views and fonts, fills both date fields and checks only
 * approvedCheckBox. Pressing the report button passes the two date texts to Get_Day_Sale. That
 * method queries, refills reportRows, sums BlockCount by vaziat, updates the summary labels and
 * binds a new adapter. Both back paths open Activity_Home.
 */
package com.example.leca.lecaea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Entezamat_Block extends AppCompatActivity {
    //Define Internet Access variables
    String connectionString;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    //=====================================
    LecaBaseClass dbHelper=new LecaBaseClass();
    //Server location and user name
    String serverLocation="" ;
    String userName="";
    //=====* Objects =============
    CheckBox approvedCheckBox;
    CheckBox pendingCheckBox;
    TextView titleLabel;
    TextView startDateLabel;
    TextView endDateLabel;
    ListView listView;
    EditText startDateInput;
    EditText endDateInput;
    Button reportButton;
    TextView countLabel;
    TextView sumMetrajLabel;
    TextView sumPendingLabel;
    ImageView backImage;
    //=====* Shared pref =============
    SharedPreferences prefs;
    //=====* Lists =============
    ArrayList<HashMap<String,String>> reportRows;
    //=================================
    public void Get_Day_Sale(String startDate,String endDate) {
        // Each call reads the report between startDate and endDate and fully replaces the list
        // contents and summary labels; the finally block always passes conn to CloseConnection.
        Connection conn = null;
        try {
            // The totals are declared inside the method, so every report starts from zero rather
            // than adding to the previous run.
            double totalApproved = 0;
            double totalPending=0;
            //Connecting To Database
            conn = dbHelper.connectionclass(serverLocation, connectionString);
            //Used to show error network
            if (conn == null) {
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                conn.close();
            } else {
                //Query to run
                String query= "  SELECT   Dat, BlockHavale, vaziat, Customer_Name, City, " +
                        "          CodeHaml, name, family, m_number, BlockType + ' ' + scale as Block, vazn, HamlType, " +
                        "           BlockCount, PaletType, PaletCount, KhodroKhales, TimeIn, TimeOut" +
                        "    FROM     View_HavaleBlock2" +
                        "   WHERE    Dat >=? AND Dat <= ? and kargah = N'کارخانه'" ;
                //Filter by approval status
                if (approvedCheckBox.isChecked()==true && pendingCheckBox.isChecked()==false) {
                    // Filtering on status happens only when exactly one box is checked; with both
                    // boxes checked or both unchecked, no vaziat condition is added and every
                    // status is returned.
                    query = query + " AND vaziat = N'تأیید'" ;
                } else if (approvedCheckBox.isChecked()==false && pendingCheckBox.isChecked()==true) {
                    query = query + " AND vaziat = N'انتظار'" ;
                }
                //=====================================
                query = query + "  ORDER BY BlockHavale DESC";
                // Only the two dates are bound parameters, and the status filters are fixed
                // literals, so the statement has two placeholders in every branch.
                PreparedStatement stmt = conn.prepareStatement(query);
                // The placeholders are filled in order, start then end, and both bounds are
                // inclusive (>= and <=).
                stmt.setString(1, startDate);
                stmt.setString(2, endDate);
                ResultSet rs = stmt.executeQuery();
                //=============================================
                //Used to create row temporary list in loop
                HashMap<String,String> row ;
                //
                int rowCounter=0;
                ///If ResultSet is empty
                if (!rs.isBeforeFirst()) {
                    // On an empty result, reportRows is cleared and the counters stay at zero, so
                    // the labels show 0 and the list is rebound to an empty adapter.
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    reportRows.clear();
                } else {
                    // Clearing before the loop means the list holds only this run's rows.
                    reportRows.clear();
                    while (rs.next()) {
                        //Create row within listview (loop through listview rows)
                        // New row >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
                        row = new HashMap<String, String>();
                        //========= Fill Date array values ==================
                        row.put("lblDat","تاریخ");
                        row.put("Dat", rs.getObject(1).toString());
                        row.put("lblBlockHavale","حواله");
                        // The havale number is joined with vaziat; for example, havale 5021 with
                        // status S shows "5021 : S".
                        row.put("BlockHavale", rs.getObject(2).toString()+" : "+ rs.getObject(3).toString());
                        row.put("lblCustomer_Name","مشتری");
                        row.put("Customer_Name", rs.getObject(4).toString());
                        row.put("lblCity","شهر");
                        row.put("City", rs.getObject(5).toString());
                        // CodeHaml is the only value here with no caption key.
                        row.put("CodeHaml", rs.getObject(6).toString());
                        row.put("lblname","نام راننده");
                        // The driver column joins columns 7, 8 and 9 with single spaces.
                        row.put("name", rs.getObject(7).toString() +" "+ rs.getObject(8).toString()+" "+ rs.getObject(9).toString());
                        row.put("lblBlock_Name","نوع بلوک");
                        // Column 10 is the SQL expression BlockType + ' ' + scale, aliased as
                        // Block, and is stored under Block_Name.
                        row.put("Block_Name", rs.getObject(10).toString());
                        row.put("lblvazn","وزن مجاز");
                        row.put("vazn", rs.getObject(11).toString());
                        row.put("lblHamlType","نوع حمل");
                        row.put("HamlType", rs.getObject(12).toString());
                        row.put("lblBlockCount","تعداد");
                        row.put("BlockCount", rs.getObject(13).toString());
                        row.put("lblPaletType","نوع پالت");
                        row.put("PaletType", rs.getObject(14).toString());
                        row.put("lblPaletCount","تعداد پالت");
                        row.put("PaletCount", rs.getObject(15).toString());
                        row.put("lblTimeIn","ورود");
                        // Columns are read by position, so these indexes must follow the SELECT
                        // list order, in which TimeIn and TimeOut are the 17th and 18th columns.
                        row.put("TimeIn", rs.getObject(17).toString());
                        row.put("lblTimeOut","خروج");
                        row.put("TimeOut", rs.getObject(18).toString());
                        //=====================
                        reportRows.add(row);
                       //=======================
                        if (rs.getObject(3).toString().equals("تأیید")) {
                            // BlockCount text is parsed as a double, so String.valueOf later
                            // prints whole counts with a decimal point, such as "15.0".
                            totalApproved = totalApproved + Double.valueOf(rs.getObject(13).toString());
                        } else {
                            totalPending = totalPending + Double.valueOf(rs.getObject(13).toString());
                        }
                        //=======================
                        rowCounter=rowCounter+1;
                        //=======================
                    }
                }
                //=============================================
                countLabel.setText("تعداد: " + String.valueOf(rowCounter));
                sumMetrajLabel.setText("مجموع: " + String.valueOf(totalApproved));
                // After the labels are set, a new SimpleAdapter pairs its 27 keys with its 27 view
                // ids by position. For example, BlockCount lands in the txt_metraj view and
                // PaletType in txt_KiseCount, so the two arrays must be edited together.
                sumPendingLabel.setText("انتظار: "+ String.valueOf(totalPending));
                //=================================
                //Populating listViews data from arraylist with adapter
                ListAdapter adapter = new SimpleAdapter(Activity_Entezamat_Block.this, reportRows, R.layout.template_entezamat_dane, new String[]{
                        "lblDat","Dat","lblBlockHavale","BlockHavale","lblCustomer_Name","Customer_Name","lblCity","City"
                        ,"CodeHaml","lblname","name","lblBlock_Name","Block_Name","lblvazn","vazn","lblHamlType","HamlType",
                        "lblBlockCount","BlockCount","lblPaletType","PaletType","lblPaletCount","PaletCount","lblTimeIn",
                        "TimeIn","lblTimeOut","TimeOut"},
                        new int[]{R.id.template_entezamat_dane_lbl_dat , R.id.template_entezamat_dane_txt_dat ,
                                R.id.template_entezamat_dane_lbl_havale,R.id.template_entezamat_dane_txt_havale,
                                R.id.template_entezamat_dane_lbl_customername,R.id.template_entezamat_dane_txt_customername,
                                R.id.template_entezamat_dane_lbl_city, R.id.template_entezamat_dane_txt_city,
                                R.id.template_entezamat_dane_txt_codehaml,R.id.template_entezamat_dane_lbl_name,
                                R.id.template_entezamat_dane_txt_name,R.id.template_entezamat_dane_lbl_danename,
                                R.id.template_entezamat_dane_txt_danename,R.id.template_entezamat_dane_lbl_vazn,
                                R.id.template_entezamat_dane_txt_vazn,R.id.template_entezamat_dane_lbl_hamltype,
                                R.id.template_entezamat_dane_txt_hamltype,R.id.template_entezamat_dane_lbl_metraj,
                                R.id.template_entezamat_dane_txt_metraj,R.id.template_entezamat_dane_lbl_KiseCount,
                                R.id.template_entezamat_dane_txt_KiseCount,R.id.template_entezamat_dane_lbl_kisetype,
                                R.id.template_entezamat_dane_txt_kisetype,R.id.template_entezamat_dane_lbl_TimeIn,
                                R.id.template_entezamat_dane_txt_TimeIn,R.id.template_entezamat_dane_lbl_TimeOut,
                                R.id.template_entezamat_dane_txt_TimeOut
                        });
                //=================================
                listView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            // Any exception is only logged under MyApp with its message; labels already set before
            // the failure keep their new values.
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(conn);
        }
    }

    /**
     * Back opens Activity_Home and finishes this screen so it is not kept on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Activity_Home.class);
        startActivity(intent);
        finish();
    }

    /**
     * Preferences are read before the views are bound, and no report runs on open: the list stays
     * empty until the report button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_block);
        //Change statusbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        //---*----*-----*----*-----*----*-----*----*-----*----
        //retriving server location and user name
        prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Unless status is 1, serverLocation and userName keep their "" defaults.
        if (prefs.getInt("status", 0) == 1) {
            serverLocation = prefs.getString("ServerLocation", null);
            userName = prefs.getString("UserName", null);
        }
        //retrieving database connection string
        prefs = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        // The prefs field is reused for the second file, which holds one connection string per
        // server location.
        if (prefs.getInt("status", 0) == 1) {
            connectionStringIn = prefs.getString("ConnectionString_IN", null);
            connectionStringOut1  = prefs.getString("ConnectionString_OUT_1", null);
            connectionStringOut2  = prefs.getString("ConnectionString_OUT_2", null);
            connectionStringOut3  = prefs.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4", null);
            //===========================================
            if (serverLocation.equals("IN")) {
                // For example, ServerLocation "IN" selects ConnectionString_IN; any value other
                // than the five listed leaves connectionString unset.
                connectionString=connectionStringIn;
            } else if(serverLocation.equals("OUT_1")) {
                connectionString=connectionStringOut1;
            } else if (serverLocation.equals("OUT_2")) {
                connectionString=connectionStringOut2;
            } else if (serverLocation.equals("OUT_3")) {
                connectionString=connectionStringOut3;
            } else if (serverLocation.equals("OUT_4")) {
                connectionString=connectionStringOut4;
            }
        }
        //---*----*-----*----*-----*----*-----*----*-----*----
        reportRows  = new ArrayList<HashMap<String,String>>();
        //=====*Views=====*=====*=====*=====
        titleLabel = findViewById(R.id.Activity_Entezamat_Block_TXT_Title);
        startDateLabel = findViewById(R.id.Activity_Entezamat_Block_LBL_Date_Start);
        startDateInput = findViewById(R.id.Activity_Entezamat_Block_TXT_Date_Start);
        endDateLabel = findViewById(R.id.Activity_Entezamat_Block_LBL_Date_End);
        endDateInput = findViewById(R.id.Activity_Entezamat_Block_TXT_Date_End);
        reportButton= findViewById(R.id.Activity_Entezamat_Block_BTN_Report_1);
        approvedCheckBox =findViewById(R.id.Activity_Entezamat_Block_Check_Taeed);
        pendingCheckBox=findViewById(R.id.Activity_Entezamat_Block_Check_Entezar);
        countLabel=findViewById(R.id.Activity_Entezamat_Block_LBL_Summary_Count);
        sumMetrajLabel=findViewById(R.id.Activity_Entezamat_Block_LBL_Summary_SumMetraj);
        sumPendingLabel=findViewById(R.id.Activity_Entezamat_Block_LBL_Summary_SumEntezar);
        listView = findViewById(R.id.Activity_Entezamat_Block_ListView);
        backImage = findViewById(R.id.Activity_Entezamat_Block_IMG_Back);

        //=====*Setting font=====*=====*=====*=====
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        // The shared asset font is applied to the labels, inputs, button and checkboxes; list rows
        // use whatever the row template sets.
        titleLabel.setTypeface(font);
        startDateLabel.setTypeface(font);
        startDateInput.setTypeface(font);
        endDateLabel.setTypeface(font);
        endDateInput.setTypeface(font);
        reportButton.setTypeface(font);
        approvedCheckBox.setTypeface(font);
        pendingCheckBox.setTypeface(font);
        countLabel.setTypeface(font);
        sumMetrajLabel.setTypeface(font);
        sumPendingLabel.setTypeface(font);
        //=====*default=====*=====*=====*=====
        startDateInput.setText(dbHelper.Date_Miladi_To_Shamsi().substring(0,10));
        endDateInput.setText(dbHelper.Date_Miladi_To_Shamsi().substring(0,10));
        // With only approvedCheckBox checked, the first report adds the approved vaziat condition.
        approvedCheckBox.setChecked(true);
        pendingCheckBox.setChecked(false);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed texts are passed on unchanged and bound directly as the two query
                // parameters.
                Get_Day_Sale(startDateInput.getText().toString(),endDateInput.getText().toString());
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image repeats the onBackPressed navigation to Activity_Home.
                Intent intent = new Intent(Activity_Entezamat_Block.this, Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
