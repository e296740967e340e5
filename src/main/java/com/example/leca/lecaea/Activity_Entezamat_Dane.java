/*
 * Shows a date-range report of rows from View_HavaleDane2 in a list, with a row count and two
 * summed DaneMetraj totals. onCreate reads the server location and five stored connection strings
 * from SharedPreferences, picks one connection string, applies the font, and fills both date boxes
 * from LecaBaseClass.Date_Miladi_To_Shamsi(). The Show button calls Get_Day_Sale with the two box
 * texts. Get_Day_Sale builds the query from the Taeed and Mounde checkboxes, turns each row into a
 * HashMap of label and value strings in MyList, and binds MyList to the ListView through a
 * SimpleAdapter. Back press and the back image both open Activity_Home and finish this activity.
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

public class Activity_Entezamat_Dane extends AppCompatActivity {

    TextView Title_TextView, LBLDateStart, LBLDateEnd, Count, MetrajSum, Entezar;
    EditText DateStart, DateEnd;
    Button Show;
    CheckBox Taeed, Mounde;
    ListView ListViewEntezamat;
    ImageView BackImage;
    /**
     * Backing list for the ListView adapter. Get_Day_Sale clears and refills it on each call, so a
     * new report replaces the previous rows instead of appending to them.
     */
    ArrayList<HashMap<String, String>> MyList;
    SharedPreferences prefs;
    LecaBaseClass base = new LecaBaseClass();
    /**
     * Selects which stored connection string is used and is also passed to base.connectionclass.
     * Only the values IN, OUT_1, OUT_2, OUT_3 and OUT_4 lead to connectionString being set.
     */
    String ServerLocation = "";
    /**
     * connectionString is the one in use; it stays null unless both preference files have status 1
     * and ServerLocation matches one of the five keys.
     */
    String connectionString,
            connectionInString, connectionOutString1,
            connectionOutString2,
            connectionOutString3,
            connectionOutString4;
    String User = "";

    /**
     * Starts a new Activity_Home and finishes this screen, so back never returns here from Home.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Activity_Entezamat_Dane.this, Activity_Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_dane);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Each preference file is read only when its status int is 1. Otherwise ServerLocation
        // stays empty and User and the connection strings keep their defaults.
        prefs = this.getSharedPreferences("UserData", MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {
            ServerLocation = prefs.getString("ServerLocation", null);
            User = prefs.getString("UserName", null);
        }
        // The same prefs field is reused for the second file, so it points at ConnectionStrings
        // from here on.
        prefs = this.getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {
            connectionInString = prefs.getString("ConnectionString_IN", null);
            connectionOutString1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionOutString2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionOutString3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionOutString4 = prefs.getString("ConnectionString_OUT_4", null);
            // An empty or unrecognised location matches no branch and leaves connectionString
            // null, which is what base.connectionclass then receives.
            if (ServerLocation.equals("IN")) {
                connectionString = connectionInString;
            } else if (ServerLocation.equals("OUT_1")) {
                connectionString = connectionOutString1;
            } else if (ServerLocation.equals("OUT_2")) {
                connectionString = connectionOutString2;
            } else if (ServerLocation.equals("OUT_3")) {
                connectionString = connectionOutString3;
            } else if (ServerLocation.equals("OUT_4")) {
                connectionString = connectionOutString4;
            }
        }
        // Created before the click listener is set, so Get_Day_Sale always finds a list to clear.
        MyList = new ArrayList<HashMap<String, String>>();
        Title_TextView = findViewById(R.id.Activity_Entezamat_Dane_TXT_Title);
        LBLDateStart = findViewById(R.id.Activity_Entezamat_Dane_LBL_Date_Start);
        DateStart = findViewById(R.id.Activity_Entezamat_Dane_TXT_Date_Start);
        LBLDateEnd = findViewById(R.id.Activity_Entezamat_Dane_LBL_Date_End);
        DateEnd = findViewById(R.id.Activity_Entezamat_Dane_TXT_Date_End);
        Show = findViewById(R.id.Activity_Entezamat_Dane_BTN_Report_1);
        Taeed = findViewById(R.id.Activity_Entezamat_Dane_Check_Taeed);
        Mounde = findViewById(R.id.Activity_Entezamat_Dane_Check_Entezar);
        Count = findViewById(R.id.Activity_Entezamat_Dane_LBL_Summary_Count);
        MetrajSum = findViewById(R.id.Activity_Entezamat_Dane_LBL_Summary_SumMetraj);
        Entezar = findViewById(R.id.Activity_Entezamat_Dane_LBL_Summary_SumEntezar);
        ListViewEntezamat = findViewById(R.id.Activity_Entezamat_Dane_ListView);
        BackImage = findViewById(R.id.Activity_Entezamat_Dane_IMG_Back);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        Title_TextView.setTypeface(typeface);
        LBLDateStart.setTypeface(typeface);
        DateStart.setTypeface(typeface);
        LBLDateEnd.setTypeface(typeface);
        DateEnd.setTypeface(typeface);
        Show.setTypeface(typeface);
        Taeed.setTypeface(typeface);
        Mounde.setTypeface(typeface);
        Count.setTypeface(typeface);
        MetrajSum.setTypeface(typeface);
        Entezar.setTypeface(typeface);
        // Both boxes get the same first ten characters, so the default report covers a single-day
        // range.
        DateStart.setText(base.Date_Miladi_To_Shamsi().substring(0, 10));
        DateEnd.setText(base.Date_Miladi_To_Shamsi().substring(0, 10));
        // The default filter is Taeed only, which adds the Taeed status clause in Get_Day_Sale.
        Taeed.setChecked(true);
        Mounde.setChecked(false);

        Show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw box texts; they are not checked here and go straight into the
                // query as bound parameters.
                Get_Day_Sale(DateStart.getText().toString(), DateEnd.getText().toString());
            }
        });

        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(Activity_Entezamat_Dane.this, Activity_Home.class);
                startActivity(intent1);
                finish();
            }
        });
    }

    /**
     * Runs the report for D_S to D_E inclusive, because both ends use >= and <=. The dates are
     * bound as strings and compared against Dat by the database. The method fills MyList, sets the
     * three summary labels and replaces the list adapter, and it closes the connection in finally
     * on every path.
     */
    public void Get_Day_Sale(String D_S, String D_E) {
        Connection con = null;
        try {
            // The accumulators are local, so each call starts from zero instead of adding to the
            // last report.
            int HavaleCount = 0;
            double HavaleSumMetraj = 0;
            double HavaleSumEntezar = 0;
            con = base.connectionclass(ServerLocation, connectionString);
            if (con == null) {
                Toast.makeText(Activity_Entezamat_Dane.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            } else {
                // The status filter and ORDER BY are appended after this base text, so the WHERE
                // clause must stay last in it.
                String query = " " +
                        " SELECT   Dat, DaneHavale, vaziat, Customer_Name, City, " +
                        "          CodeHaml, name, family, m_number, Dane_Name, vazn, HamlType, " +
                        "           DaneMetraj, KiseType,KiseCount, KhodroKhales, TimeIn, TimeOut " +
                        "   FROM     View_HavaleDane2 " +
                        "  WHERE    Dat >= ? AND Dat <= ?" +
                        "";
                // Taeed only adds the first status literal, and Mounde only adds the second. Both
                // checked, or neither checked, matches neither condition, so no status clause is
                // added and all rows in the range are returned.
                if (Taeed.isChecked() && !Mounde.isChecked()) {
                    query += " AND vaziat = N'تأیید'";
                }
                if (!Taeed.isChecked() && Mounde.isChecked()) {
                    query += " AND vaziat = N'انتظار'";
                }
                if (Taeed.isChecked() && Mounde.isChecked()) {
                    //همه چیز
                }
                // Appended after any optional AND, so the clause order stays valid in all four
                // checkbox combinations.
                query += "  ORDER BY DaneHavale DESC";
                // Only the two dates are parameters; the status literals are fixed text chosen
                // above.
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, D_S);
                stmt.setString(2, D_E);
                ResultSet rs = stmt.executeQuery();
                // isBeforeFirst() is false when the result has no rows. MyList is still cleared,
                // so the adapter built below shows an empty list and the labels show 0 and 0.0.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(Activity_Entezamat_Dane.this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    MyList.clear();
                } else {
                    MyList.clear();
                    while (rs.next()) {
                        // Each map holds fixed label texts under lbl keys beside the row values,
                        // so the SimpleAdapter fills both the caption and the value views of a row
                        // from one map.
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("lblDat", "تاریخ");
                        item.put("Dat", rs.getObject(1).toString());
                        item.put("lblDaneHavale", "حواله");
                        // The havale number and its vaziat status are shown together in one field,
                        // separated by " : ".
                        item.put("DaneHavale", rs.getObject(2).toString() + " : " + rs.getObject(3).toString());
                        item.put("lblCustomer_Name", "مشتری");
                        item.put("Customer_Name", rs.getObject(4).toString());
                        item.put("lblCity", "شهر");
                        item.put("City", rs.getObject(5).toString());
                        item.put("CodeHaml", rs.getObject(6).toString());
                        item.put("lblname", "نام راننده");
                        // Columns 7, 8 and 9 are joined with single spaces into one driver field.
                        item.put("name", rs.getObject(7).toString() + " " + rs.getObject(8).toString() + " " + rs.getObject(9).toString());
                        item.put("lblDane_Name", "دانه بندی");
                        item.put("Dane_Name", rs.getObject(10).toString());
                        item.put("lblvazn", "وزن مجاز");
                        item.put("vazn", rs.getObject(11).toString());
                        item.put("lblHamlType", "نوع حمل");
                        item.put("HamlType", rs.getObject(12).toString());
                        item.put("lblDaneMetraj", "متراژ");
                        item.put("DaneMetraj", rs.getObject(13).toString());
                        item.put("lblKiseType", "نوع کیسه");
                        item.put("KiseType", rs.getObject(14).toString());
                        item.put("lblKiseCount", "تعداد کیسه");
                        item.put("KiseCount", rs.getObject(15).toString());
                        item.put("lblTimeIn", "ورود");
                        // TimeIn and TimeOut come from columns 17 and 18 of the select list, so
                        // inserting a column earlier in the SELECT shifts these indexes.
                        item.put("TimeIn", rs.getObject(17).toString());
                        item.put("lblTimeOut", "خروج");
                        item.put("TimeOut", rs.getObject(18).toString());
                        MyList.add(item);
                        // Rows whose vaziat equals the Taeed literal add to HavaleSumMetraj, and
                        // all others add to HavaleSumEntezar. For example, Taeed rows of 10 and
                        // 5.5 plus one other row of 4 give a count of 3, a sum of 15.5 and an
                        // Entezar total of 4.0.
                        if (rs.getObject(3).toString().equals("تأیید")) {
                            HavaleSumMetraj += Double.valueOf(rs.getObject(13).toString());
                        } else {
                            HavaleSumEntezar += Double.valueOf(rs.getObject(13).toString());
                        }
                        HavaleCount++;
                    }
                }
                // These lines also run when no rows came back, so the labels are reset to zero
                // rather than left showing the last report.
                Count.setText("تعداد: " + String.valueOf(HavaleCount));
                MetrajSum.setText("مجموع: " + String.valueOf(HavaleSumMetraj));
                Entezar.setText("انتظار: " + String.valueOf(HavaleSumEntezar));
                // The key array and the view-id array pair up by position, so any added field
                // needs an entry at the same index in both arrays.
                final SimpleAdapter simpleAdapter = new SimpleAdapter(this, MyList, R.layout.template_entezamat_dane, new String[]
                        {
                                "lblDat", "Dat", "lblDaneHavale", "DaneHavale", "lblCustomer_Name", "Customer_Name", "lblCity", "City", "CodeHaml", "lblname", "name", "lblDane_Name", "Dane_Name",
                                "lblvazn", "vazn", "lblHamlType", "HamlType", "lblDaneMetraj", "DaneMetraj", "lblKiseType", "KiseType", "lblKiseCount", "KiseCount",
                                "lblTimeIn", "TimeIn", "lblTimeOut", "TimeOut"
                        },
                        new int[]{
                                R.id.template_entezamat_dane_lbl_dat, R.id.template_entezamat_dane_txt_dat,
                                R.id.template_entezamat_dane_lbl_havale, R.id.template_entezamat_dane_txt_havale,
                                R.id.template_entezamat_dane_lbl_customername, R.id.template_entezamat_dane_txt_customername,
                                R.id.template_entezamat_dane_lbl_city, R.id.template_entezamat_dane_txt_city,
                                R.id.template_entezamat_dane_txt_codehaml,
                                R.id.template_entezamat_dane_lbl_name, R.id.template_entezamat_dane_txt_name,
                                R.id.template_entezamat_dane_lbl_danename, R.id.template_entezamat_dane_txt_danename,
                                R.id.template_entezamat_dane_lbl_vazn, R.id.template_entezamat_dane_txt_vazn,
                                R.id.template_entezamat_dane_lbl_hamltype, R.id.template_entezamat_dane_txt_hamltype,
                                R.id.template_entezamat_dane_lbl_metraj, R.id.template_entezamat_dane_txt_metraj,
                                R.id.template_entezamat_dane_lbl_KiseCount, R.id.template_entezamat_dane_txt_KiseCount,
                                R.id.template_entezamat_dane_lbl_kisetype, R.id.template_entezamat_dane_txt_kisetype,
                                R.id.template_entezamat_dane_lbl_TimeIn, R.id.template_entezamat_dane_txt_TimeIn,
                                R.id.template_entezamat_dane_lbl_TimeOut, R.id.template_entezamat_dane_txt_TimeOut

                        }
                );
                // A new adapter is set on every call instead of notifying the old one.
                ListViewEntezamat.setAdapter(simpleAdapter);
            }
        } catch (Exception ex) {
            // Any exception, such as a DaneMetraj value Double.valueOf cannot parse, stops
            // processing and is only logged. The labels and list then keep their previous content.
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            // Runs after the return path, the error path and the null-connection branch alike.
            base.CloseConnection(con);
        }
    }


}
