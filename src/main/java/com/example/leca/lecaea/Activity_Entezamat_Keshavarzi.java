/*
 * Shows a date-range report of records from View_Entezamat_Havale_Keshavarzi, with totals of
 * KiseCount split by status. onCreate loads the server location and matching connection string
 * from shared preferences, binds and styles the views, fills both date fields and checks only the
 * confirmed box. Each press of the report button calls Get_Day_Sale from the click handler.
 * Get_Day_Sale rebuilds the shared resultRows list from the query, updates the count and the two
 * sums, and binds a fresh SimpleAdapter to the list view.
 */
package com.example.leca.lecaea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import java.util.Objects;

public class Activity_Entezamat_Keshavarzi extends AppCompatActivity {




    CheckBox   confirmedCheckBox , pendingCheckBox;
    TextView   titleText, startDateLabel, endDateLabel, countSummaryText, sumMetrajText, sumEntezarText;
    EditText   startDateInput, endDateInput;
    Button     reportButton;
    ImageView  backImage;
    ListView   resultListView;
    /**
     * Rows for the list adapter, one map per record with label and value keys. The list is created
     * in onCreate before any report can run, and each report clears and refills it.
     */
    ArrayList<HashMap<String, String>> resultRows;

    SharedPreferences preferences;

    LecaBaseClass dataHelper = new LecaBaseClass();

    /**
     * One connection string per server location; onCreate copies the one matching serverLocation
     * into selectedConnectionString for Get_Day_Sale.
     */
    String   connectionStringIn      , connectionStringOut1      , connectionStringOut2      , connectionStringOut3  , connectionStringOut4  ;
    String   selectedConnectionString;
    /**
     * Both stay empty unless the UserData preferences have status 1; an empty serverLocation
     * matches no branch, so selectedConnectionString stays null.
     */
    String   serverLocation = "" , userName="";



    /**
     * Queries records whose Dat lies between dateFrom and dateEnd inclusive, with both bounds
     * bound as strings, so the inputs must use the same text form as Dat. It counts every returned
     * row and adds KiseCount to sumMetraj or sumEntezar by status. The connection is closed in
     * finally. An exception is logged and leaves the summary texts as they were.
     */
    public void Get_Day_Sale(String dateFrom , String dateEnd){


        Connection con = null;
        try {
            // Counters start at zero on every call, so totals never carry over between reports.
            int count  = 0   ;
            double sumMetraj = 0 ;
            double sumEntezar = 0 ;

            con = dataHelper.connectionclass(serverLocation, selectedConnectionString);

            if (con == null) {
                // Error in connection
                Toast.makeText(Activity_Entezamat_Keshavarzi.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();

            } else {

                String query =
                        "  SELECT " +
                        "  Dat, Havale, vaziat, Customer_Name, City, " +
                        "          CodeHaml, name, family, m_number, ProductName,  " +
                        "          KiseCount, TimeIn, TimeOut  " +
                        "  FROM " +
                        "    View_Entezamat_Havale_Keshavarzi  " +
                        " WHERE " +
                        "   Dat >= ? AND Dat <= ?";

                // A status filter is added only when exactly one box is checked; with both or
                // neither checked, no vaziat condition is added and every status is listed. The N
                // prefix makes the literal a Unicode string.
                if(confirmedCheckBox.isChecked() && !pendingCheckBox.isChecked()){
                    query += " AND vaziat = N'تأیید'";
                }
                if(pendingCheckBox.isChecked() && !confirmedCheckBox.isChecked()){
                    query += " AND vaziat = N'انتظار'";
                }

                // ORDER BY is appended after any status condition so the WHERE clause stays whole;
                // rows come sorted by Havale descending.
                query += "  ORDER BY Havale DESC";

                // Only the two dates are bound as parameters; the status text is fixed in the
                // query string.
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, dateFrom);
                stmt.setString(2, dateEnd);
                ResultSet rs = stmt.executeQuery();

                // isBeforeFirst is false when there are no rows, so an empty report clears the
                // list and leaves the count and sums at zero. The adapter below is still rebound,
                // which empties the list view.
                if (!rs.isBeforeFirst() ) {
                    Toast.makeText(Activity_Entezamat_Keshavarzi.this , "گزارش خروجی ندارد" , Toast.LENGTH_LONG).show();
                    resultRows.clear();
                    sumMetraj = 0;
                    sumEntezar = 0;

                }
                else{

                    sumMetraj = 0;sumEntezar = 0;
                    resultRows.clear();

                    while (rs.next()) {
                        HashMap<String, String> row1 = new HashMap<String, String>();
                        // Each field pairs a fixed label under an lbl key with its column value as
                        // text; the label keys feed the template's label views.
                        row1.put("lblDat", "تاریخ");  row1.put("Dat", Objects.toString(rs.getObject(1), ""));

                        row1.put("lblHavale", "حواله");
                        // A SQL NULL, such as the exit time of a pending record, is shown blank.
                        row1.put("Havale", Objects.toString(rs.getObject(2), "") + " : " + Objects.toString(rs.getObject(3), ""));
                        row1.put("lblCustomer_Name", "مشتری");  row1.put("Customer_Name", Objects.toString(rs.getObject(4), "") );
                        row1.put("lblCity", "شهر");  row1.put("City", Objects.toString(rs.getObject(5), ""));

                        // CodeHaml has no label entry, matching the single view it maps to in the
                        // adapter.
                        row1.put("CodeHaml", Objects.toString(rs.getObject(6), ""));
                        // name, family and m_number are joined with single spaces into one cell.
                        row1.put("lblname", "نام راننده");  row1.put("name", Objects.toString(rs.getObject(7), "") + " " + Objects.toString(rs.getObject(8), "") + " " + Objects.toString(rs.getObject(9), ""));

                        row1.put("lblProductName", "نوع محصول");  row1.put("ProductName", Objects.toString(rs.getObject(10), ""));
                        row1.put("lblKiseCount", "تعداد کیسه");  row1.put("KiseCount", Objects.toString(rs.getObject(11), ""));
                        row1.put("lblTimeIn", "ورود");  row1.put("TimeIn", Objects.toString(rs.getObject(12), ""));
                        row1.put("lblTimeOut", "خروج");  row1.put("TimeOut", Objects.toString(rs.getObject(13), ""));
                        resultRows.add(row1);

                        // The sum is chosen by exact status text: a row goes to sumMetraj only
                        // when vaziat equals the confirmed text, and any other value goes to
                        // sumEntezar. Example: a confirmed row with KiseCount 10 and a pending one
                        // with 4 give count 2, sumMetraj 10.0 and sumEntezar 4.0.
                        if(Objects.toString(rs.getObject(3), "").equals("تأیید")) {
                            // Double.valueOf throws NumberFormatException on a non-numeric
                            // KiseCount, and that ends the loop.
                            sumMetraj = sumMetraj + Double.valueOf( rs.getObject(11).toString() );
                        }
                        else{

                            sumEntezar = sumEntezar + Double.valueOf( rs.getObject(11).toString() );
                        }

                        count++;
                    }

                }


                // Update TextBox
                countSummaryText.setText("تعداد: " + String.valueOf(count));
                // String.valueOf on a double always shows a decimal part, so a total of 10 appears
                // as 10.0.
                sumMetrajText.setText("مجموع: " + String.valueOf(sumMetraj));
                sumEntezarText.setText("انتظار: " + String.valueOf(sumEntezar));



                // Show Data
                SimpleAdapter simpleAdapter = new SimpleAdapter(Activity_Entezamat_Keshavarzi.this, resultRows, R.layout.template_entezamat_keshavarzi,
                        //******** Define The Row
                        new String[]{ "lblDat" , "Dat" ,  "lblHavale" , "Havale" , "lblCustomer_Name",  "Customer_Name" , "lblCity" , "City" , "CodeHaml",   "lblname",    "name",  "lblProductName" ,  "ProductName" ,
                                "lblKiseCount" , "KiseCount" , "lblTimeIn" , "TimeIn" , "lblTimeOut" , "TimeOut" },
                        //******** Define The ListCell
                        new int[]{R.id.template_entezamat_dane_lbl_dat, R.id.template_entezamat_dane_txt_dat , R.id.template_entezamat_dane_lbl_havale , R.id.template_entezamat_dane_txt_havale ,
                                R.id.template_entezamat_dane_lbl_customername, R.id.template_entezamat_dane_txt_customername , R.id.template_entezamat_dane_lbl_city , R.id.template_entezamat_dane_txt_city,
                                R.id.template_entezamat_dane_txt_codehaml , R.id.template_entezamat_dane_lbl_name , R.id.template_entezamat_dane_txt_name, R.id.template_entezamat_dane_lbl_danename , R.id.template_entezamat_dane_txt_danename,
                                R.id.template_entezamat_dane_lbl_KiseCount , R.id.template_entezamat_dane_txt_KiseCount , R.id.template_entezamat_dane_lbl_TimeIn , R.id.template_entezamat_dane_txt_TimeIn ,R.id.template_entezamat_dane_lbl_TimeOut , R.id.template_entezamat_dane_txt_TimeOut });
                // The adapter built above pairs its from-keys with its to-ids by position, so a
                // new column needs an entry at the same index in both arrays.
                resultListView.setAdapter(simpleAdapter);

            }

        } catch (Exception ex) {

            Log.i("MyApp", "Error : " + ex.getMessage());

        } finally {
            // Runs on every path, including a failed query, so the connection is handed back even
            // after an exception was logged.
            dataHelper.CloseConnection(con);
        }

    }

    /**
     * Starts Activity_Home and finishes this screen, the same as the back image does.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Activity_Entezamat_Keshavarzi.this, Activity_Home.class);
        startActivity(intent);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_keshavarzi);

        // setStatusBarColor exists from Lollipop onward. Marshmallow and later use the theme-aware
        // getColor overload, Lollipop uses the one-argument form, and below that the colour is
        // left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        // Read server location and user name from shared preferences
        preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if (preferences.getInt("status", 0) == 1) {
            serverLocation = preferences.getString("ServerLocation", null);
            userName       = preferences.getString("UserName", null);
        }



        // Get All Connection Strings from Shared
        preferences = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        // Connection strings are read only when this preference file has status 1; otherwise they
        // and the selected one stay null.
        if (preferences.getInt("status", 0) == 1) {
            connectionStringIn       = preferences.getString("ConnectionString_IN", null);
            connectionStringOut1       = preferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2       = preferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3       = preferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4       = preferences.getString("ConnectionString_OUT_4", null);

            // Select a Connection String base on ServerLocation
            if (serverLocation.equals("IN")) {
                selectedConnectionString = connectionStringIn;
            } else if (serverLocation.equals("OUT_1")) {
                selectedConnectionString = connectionStringOut1;
            } else if (serverLocation.equals("OUT_2")) {
                selectedConnectionString = connectionStringOut2;
            } else if (serverLocation.equals("OUT_3")) {
                selectedConnectionString = connectionStringOut3;
            } else if (serverLocation.equals("OUT_4")) {
                selectedConnectionString = connectionStringOut4;
            }

        }


        // Connect Variables
        resultRows = new ArrayList<>();
        titleText        =  findViewById(R.id.Activity_Entezamat_Keshavarzi_TXT_Title);
        startDateLabel   = findViewById(R.id.Activity_Entezamat_Keshavarzi_LBL_Date_Start);
        startDateInput   = findViewById(R.id.Activity_Entezamat_Keshavarzi_TXT_Date_Start);
        endDateLabel     = findViewById(R.id.Activity_Entezamat_Keshavarzi_LBL_Date_End);
        endDateInput     = findViewById(R.id.Activity_Entezamat_Keshavarzi_TXT_Date_End);
        reportButton     = findViewById(R.id.Activity_Entezamat_Keshavarzi_BTN_Report_1);
        confirmedCheckBox     = findViewById(R.id.Activity_Entezamat_Keshavarzi_Check_Taeed);
        pendingCheckBox     = findViewById(R.id.Activity_Entezamat_Keshavarzi_Check_Entezar);
        countSummaryText      = findViewById(R.id.Activity_Entezamat_Keshavarzi_LBL_Summary_Count);
        sumMetrajText     = findViewById(R.id.Activity_Entezamat_Keshavarzi_LBL_Summary_SumMetraj);
        sumEntezarText     = findViewById(R.id.Activity_Entezamat_Keshavarzi_LBL_Summary_SumEntezar);
        resultListView       = findViewById(R.id.Activity_Entezamat_Keshavarzi_ListView);
        backImage        = findViewById(R.id.Activity_Entezamat_Keshavarzi_IMG_Back);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");


        // Change Font
        titleText.setTypeface(font);
        startDateLabel.setTypeface(font);
        startDateInput.setTypeface(font);
        endDateLabel.setTypeface(font);
        endDateInput.setTypeface(font);
        reportButton.setTypeface(font);
        confirmedCheckBox.setTypeface(font);
        pendingCheckBox.setTypeface(font);
        countSummaryText.setTypeface(font);
        sumMetrajText.setTypeface(font);
        sumEntezarText.setTypeface(font);



        // Show today's Shamsi date in both date fields
        startDateInput.setText(dataHelper.Date_Miladi_To_Shamsi().substring(0 ,10));
        // substring(0, 10) keeps only the first ten characters of the helper's result for the date
        // field.
        endDateInput.setText(dataHelper.Date_Miladi_To_Shamsi().substring(0 ,10));
        // By default the first report is filtered to confirmed records only.
        confirmedCheckBox.setChecked(true);
        pendingCheckBox.setChecked(false);




        // Get Report by Date
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field text is passed unchanged as the date bounds, so whatever the user
                // typed is compared with Dat.
                Get_Day_Sale(startDateInput.getText().toString() , endDateInput.getText().toString());
            }
        });


        // Back Image Click
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Activity_Entezamat_Keshavarzi.this, Activity_Home.class);
                startActivity(intent);
                finish();

            }
        });


    }
}
