/*
 * Shows a date-range report of rows from View_HavaleMalat as a list with a count and two totals,
 * filtered by the two status checkboxes. onCreate reads the server location and connection strings
 * from two SharedPreferences files, picks one connection string, wires the widgets and fills both
 * date fields with the current date text from LecaBaseClass. Tapping the report button passes the
 * two date texts to Get_Day_Sale. Get_Day_Sale opens a connection through LecaBaseClass and runs
 * the query on the calling UI thread, then rebuilds reportItems, sets the summary labels and binds
 * a new SimpleAdapter. Both the back key and the back image return to Activity_Home and finish
 * this activity.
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
import android.widget.CheckBox;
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

public class Activity_Entezamat_Malat extends AppCompatActivity {

    /**
     * One helper instance per activity, used for the connection, for closing it and for the
     * current date text.
     */
    LecaBaseClass baseClass = new LecaBaseClass();

    TextView titleText,startDateLabel,endDateLabel,countText,sumWeightText,sumWaitingText;
    EditText startDateInput,endDateInput;
    ListView reportListView;
    CheckBox approvedCheckBox,waitingCheckBox;
    Button reportButton;
    ImageView backButton;
    /**
     * Backing rows for the list, each map holding label and value strings under the keys the
     * adapter in Get_Day_Sale binds; every report clears and refills it.
     */
    ArrayList<HashMap<String, String>> reportItems;
    /**
     * Reused for two preference files in onCreate, first UserData and then ConnectionStrings.
     */
    SharedPreferences prefs;

    /**
     * serverLocation starts empty, so the location checks in onCreate match nothing unless
     * UserData had status 1; connectionString stays null when no location matches.
     */
    String serverLocation = "", userName = "", connectionStringIn, connectionStringOut1, connectionStringOut2,connectionStringOut3, connectionStringOut4, connectionString;

    @Override
    public void onBackPressed() {
        Intent activityHome = new Intent(this, Activity_Home.class);
        startActivity(activityHome);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_malat);

        // getColor with a theme needs API 23, so API 21–22 use the older overload; below 21 the
        // status bar colour is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // Values are read only when this file's status int is 1; otherwise the field defaults
        // stay.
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

        // Created before any listener can fire, so Get_Day_Sale always has a list to clear.
        reportItems = new ArrayList<HashMap<String, String>>();
        titleText = findViewById(R.id.Activity_Entezamat_Malat_TXT_Title);
        startDateLabel = findViewById(R.id.Activity_Entezamat_Malat_LBL_Date_Start);
        startDateInput = findViewById(R.id.Activity_Entezamat_Malat_TXT_Date_Start);
        endDateLabel = findViewById(R.id.Activity_Entezamat_Malat_LBL_Date_End);
        endDateInput = findViewById(R.id.Activity_Entezamat_Malat_TXT_Date_End);
        reportButton = findViewById(R.id.Activity_Entezamat_Malat_BTN_Report_1);
        approvedCheckBox = findViewById(R.id.Activity_Entezamat_Malat_Check_Taeed);
        waitingCheckBox = findViewById(R.id.Activity_Entezamat_Malat_Check_Entezar);
        countText = findViewById(R.id.Activity_Entezamat_Malat_LBL_Summary_Count);
        sumWeightText = findViewById(R.id.Activity_Entezamat_Malat_LBL_Summary_SumMetraj);
        sumWaitingText = findViewById(R.id.Activity_Entezamat_Malat_LBL_Summary_SumEntezar);
        reportListView = findViewById(R.id.Activity_Entezamat_Malat_ListView);
        backButton = findViewById(R.id.Activity_Entezamat_Malat_IMG_Back);

        // A single Typeface loaded from assets is shared by all the text widgets below.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText.setTypeface(face);
        startDateLabel.setTypeface(face);
        startDateInput.setTypeface(face);
        endDateLabel.setTypeface(face);
        endDateInput.setTypeface(face);
        reportButton.setTypeface(face);
        approvedCheckBox.setTypeface(face);
        waitingCheckBox.setTypeface(face);
        countText.setTypeface(face);
        sumWeightText.setTypeface(face);
        sumWaitingText.setTypeface(face);

        // Both fields start with the first 10 characters of the text Date_Miladi_To_Shamsi
        // returns; the query compares Dat against whatever strings the fields hold.
        startDateInput.setText(baseClass.Date_Miladi_To_Shamsi().substring(0,10));
        endDateInput.setText(baseClass.Date_Miladi_To_Shamsi().substring(0,10));

        // Default filter: only rows with the approved status.
        approvedCheckBox.setChecked(true);
        waitingCheckBox.setChecked(false);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field texts are passed as typed and bound as strings, so their format must match
                // how Dat is stored for the range comparison to work.
                Get_Day_Sale(startDateInput.getText().toString(),endDateInput.getText().toString());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activityHome = new Intent(Activity_Entezamat_Malat.this, Activity_Home.class);
                startActivity(activityHome);
                finish();
            }
        });

    }

    /**
     * Runs the report for an inclusive date range and refreshes the list and summary labels. count
     * is the number of rows. sum adds column 13 (KiseCount) for rows whose column 3 status equals
     * the approved literal, and sum_entezar adds it for every other row. Example: three rows with
     * statuses approved, approved, other and KiseCount 10, 5, 3 give count 3, sum 15.0 and
     * sum_entezar 3.0. Any exception is logged under MyApp, and steps not yet reached leave the
     * screen's previous values in place.
     */
    public void Get_Day_Sale(String date_start, String date_end){
        Connection con = null;
        try {
            double sum = 0, sum_entezar = 0;
            int count = 0;

            // Null means no connection could be made; the finally block passes con to
            // CloseConnection on every path, null included.
            con = baseClass.connectionclass(serverLocation,connectionString);
            if (con == null) {
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            } else {
                String query = "  SELECT   Dat, MalatHavale, vaziat, Customer_Name, City, " +
                        "          CodeHaml, name, family, m_number, MalatType, vazn, HamlType, " +
                        "           KiseCount, KiseType,   KhodroKhales, TimeIn, TimeOut  " +
                        "  FROM     View_HavaleMalat "+
                        "  WHERE    Dat >=? AND Dat <= ?";

                // The status filter is added only when exactly one checkbox is checked; with both
                // or neither checked, all statuses are returned.
                if (approvedCheckBox.isChecked() && !waitingCheckBox.isChecked())query = query + " AND vaziat = N'تأیید'";
                if (waitingCheckBox.isChecked() && !approvedCheckBox.isChecked())query = query + " AND vaziat = N'انتظار'";
                // Appended after the optional filter so that ORDER BY stays last in the statement.
                query = query + "  ORDER BY MalatHavale DESC";

                // Only the two dates are bound parameters, at positions 1 and 2.
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, date_start);
                st.setString(2, date_end);
                ResultSet rs = st.executeQuery();

                // isBeforeFirst is false when no rows matched; the list is cleared, and the code
                // below still shows zero totals and binds an empty adapter, which blanks the
                // previous report.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    reportItems.clear();
                }
                else{
                    HashMap<String, String> item;
                    reportItems.clear();
                    while (rs.next()){
                        item = new HashMap<String, String>();

                        // Each row stores a fixed label string beside its value, so the template
                        // shows both from the same map.
                        item.put("lblDat","تاریخ");
                        item.put("Dat",rs.getObject(1).toString());
                        item.put("lblMalatHavale","حواله");
                        // Havale number and status are shown together in one field, joined by " :
                        // ".
                        item.put("MalatHavale",rs.getObject(2).toString()+" : "+ rs.getObject(3).toString());
                        item.put("lblCustomer_Name","مشتری");
                        item.put("Customer_Name", rs.getObject(4).toString());
                        item.put("lblCity","شهر");
                        item.put("City", rs.getObject(5).toString());
                        item.put("CodeHaml", rs.getObject(6).toString());
                        item.put("lblname","نام راننده");
                        // Columns 7, 8 and 9 (name, family, m_number) are joined with single
                        // spaces into one driver field.
                        item.put("name", rs.getObject(7).toString()+" "+ rs.getObject(8).toString()+" "+rs.getObject(9).toString());
                        item.put("lblMalatType","نوع ملات");
                        item.put("MalatType", rs.getObject(10).toString());
                        item.put("lblvazn","وزن مجاز");
                        item.put("vazn", rs.getObject(11).toString());
                        item.put("lblHamlType","نوع حمل");
                        item.put("HamlType", rs.getObject(12).toString());
                        item.put("lblKiseCount","تعداد");
                        item.put("KiseCount", rs.getObject(13).toString());
                        item.put("lblKiseType","نوع کیسه");
                        item.put("KiseType", rs.getObject(14).toString());
                        item.put("lblPaletCount","تعداد پالت");
                        // Column 15 is KhodroKhales in the SELECT; it is stored under the
                        // PaletCount key.
                        item.put("PaletCount", rs.getObject(15).toString());
                        item.put("lblTimeIn","ورود");
                        item.put("TimeIn", rs.getObject(16).toString());
                        item.put("lblTimeOut","خروج");
                        item.put("TimeOut", rs.getObject(17).toString());

                        reportItems.add(item);
                        count = count + 1;

                        // Column 13 must parse as a double; a non-numeric value throws
                        // NumberFormatException, which the catch block logs, ending the loop
                        // before the labels and adapter are updated.
                        if (rs.getObject(3).toString().equals("تأیید")) sum = sum + Double.valueOf(rs.getObject(13).toString());
                        else sum_entezar = sum_entezar + Double.valueOf(rs.getObject(13).toString());
                    }
                }

                // Totals go through String.valueOf on doubles, so they always show a decimal part,
                // e.g. 15.0.
                countText.setText("تعداد: "+String.valueOf(count));
                sumWeightText.setText("مجموع: "+String.valueOf(sum));
                sumWaitingText.setText("انتظار: "+String.valueOf(sum_entezar));

                // SimpleAdapter pairs keys and view ids by position, 27 of each, so a new key
                // needs its id at the same index.
                SimpleAdapter ADA = new SimpleAdapter(Activity_Entezamat_Malat.this, reportItems,
                        R.layout.template_entezamat_dane,
                        new String[] {"lblDat","Dat","lblMalatHavale","MalatHavale","lblCustomer_Name","Customer_Name","lblCity","City","CodeHaml",
                                "lblname","name","lblMalatType",
                                "MalatType","lblvazn","vazn","lblHamlType","HamlType","lblKiseCount","KiseCount","lblKiseType","KiseType",
                                "lblPaletCount","PaletCount","lblTimeIn","TimeIn","lblTimeOut","TimeOut"},
                        new int[] {R.id.template_entezamat_dane_lbl_dat,R.id.template_entezamat_dane_txt_dat,R.id.template_entezamat_dane_lbl_havale
                                ,R.id.template_entezamat_dane_txt_havale,
                                R.id.template_entezamat_dane_lbl_customername,R.id.template_entezamat_dane_txt_customername,R.id.template_entezamat_dane_lbl_city,
                                R.id.template_entezamat_dane_txt_city,R.id.template_entezamat_dane_txt_codehaml,R.id.template_entezamat_dane_lbl_name,
                                R.id.template_entezamat_dane_txt_name,R.id.template_entezamat_dane_lbl_danename,R.id.template_entezamat_dane_txt_danename,
                                R.id.template_entezamat_dane_lbl_vazn,R.id.template_entezamat_dane_txt_vazn,R.id.template_entezamat_dane_lbl_hamltype,
                                R.id.template_entezamat_dane_txt_hamltype,R.id.template_entezamat_dane_lbl_metraj,
                                R.id.template_entezamat_dane_txt_metraj,R.id.template_entezamat_dane_lbl_KiseCount,R.id.template_entezamat_dane_txt_KiseCount
                                ,R.id.template_entezamat_dane_lbl_kisetype,R.id.template_entezamat_dane_txt_kisetype,R.id.template_entezamat_dane_lbl_TimeIn,
                                R.id.template_entezamat_dane_txt_TimeIn,R.id.template_entezamat_dane_lbl_TimeOut,R.id.template_entezamat_dane_txt_TimeOut});

                reportListView.setAdapter(ADA);
            }
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            // Runs after success, an empty result or an exception, so the connection goes to
            // CloseConnection on every path.
            baseClass.CloseConnection(con);
        }
    }
}
