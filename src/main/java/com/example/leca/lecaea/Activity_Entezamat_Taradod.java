/*
 * Lists the rows of View_Taradod from a chosen start date onward in a ListView. onCreate resolves
 * the connection string from the stored server location, creates taradodRows, binds the views,
 * applies a font and pre-fills the date. The report button calls Get_TaradodList, which queries
 * the database and rebuilds taradodRows with one map per row. It then attaches a new SimpleAdapter
 * over that list. taradodRows is shared between the method and the adapter and is created before
 * any click can happen.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Only the report click reads the database; onCreate performs no query.
 */
public class Activity_Entezamat_Taradod extends AppCompatActivity {


    //region variables
    TextView dateStartLabel;
    EditText dateStartInput;

    Button reportButton;
    ImageView backImage;
    ListView taradodList;
    /**
     * Each map is keyed by the adapter's from-keys, and the list is cleared and refilled on every
     * report, so it holds only the latest result.
     */
    ArrayList<HashMap<String, String>> taradodRows;


    TextView titleView;



    SharedPreferences prefs;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;

    /**
     * Stays null when the stored status is not 1 or serverLocation matches none of the five keys.
     */
    String connectionString;



    LecaBaseClass dbHelper = new LecaBaseClass();
    String serverLocation = "";
    String userName = "";
    //endregion

    //region events
    @Override
    public void onBackPressed(){
        // back button is disabled on this screen
    }
    //endregion

    //region methods
    public void Get_TaradodList(String date_start)
    {
        // Declared before the try so finally can close it even when an exception occurs before the
        // query runs.
        Connection con = null;
        try {

            con = dbHelper.connectionclass(serverLocation,connectionString);
            // Without a connection a fixed toast is shown and no new adapter is attached, so the
            // list keeps whatever it showed before.
            if (con == null)
            {
                Toast.makeText(this, "\u0627\u0645\u06a9\u0627\u0646 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0645\u06cc\u0633\u0631 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
                con.close();
            }
            else
            {
                // Only a lower bound is used, so every row with DatIn at or after the start date
                // is listed. Rows are ordered by DatIn ascending, then by TimeIn descending within
                // each DatIn.
                String query = "  SELECT   name, family, DatIn, TimeIn, DatOut, TimeOut, GroupType, description    FROM     View_Taradod " +
                        "  WHERE    DatIn >= ? AND kargah = N'کارخانه'  ORDER BY DatIn, TimeIn desc ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, date_start);
                ResultSet rs = stmt.executeQuery();
                // Clearing here empties the list when the result is empty, because the adapter set
                // below is built over the cleared list.
                if (rs.isBeforeFirst() == false)
                {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    taradodRows.clear();
                }
                else
                {
                    taradodRows.clear();
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<>();
                        // The fixed label text is stored in every row so the template's label
                        // views are filled by the same adapter.
                        map.put("lblName", "نام");
                        // The displayed name is "name  family - GroupType". A null column, such as
                        // the exit of a person not yet checked out, is shown blank.
                        map.put("Name", Objects.toString(rs.getObject(1), "") + "  " + Objects.toString(rs.getObject(2), "") + " - " + Objects.toString(rs.getObject(7), ""));
                        map.put("lblDatIn", "تاریخ  ورود");
                        // Objects.toString turns a null column into "", so a blank cell is shown
                        // instead of "null".
                        map.put("DatIn", Objects.toString(rs.getObject(3), ""));
                        map.put("lblTimeIn", "ورود");
                        map.put("TimeIn", Objects.toString(rs.getObject(4), ""));
                        map.put("lblDatOut", "تاریخ خروج");
                        map.put("DatOut", Objects.toString(rs.getObject(5), ""));
                        map.put("lblTimeOut", "خروج");
                        map.put("TimeOut", Objects.toString(rs.getObject(6), ""));
                        // Description has no label key, so its template row shows the value alone.
                        map.put("Description", Objects.toString(rs.getObject(8), ""));
                        taradodRows.add(map);
                    }
                }

                // from-keys and view ids are paired by position, 11 of each, so a new field needs
                // an entry at the same index in both arrays.
                SimpleAdapter adapterList = new SimpleAdapter (Activity_Entezamat_Taradod.this, taradodRows, R.layout.template_entezamat_taradod,
                        new String[]{ "lblName","Name" , "lblDatIn","DatIn" , "lblTimeIn","TimeIn", "lblDatOut","DatOut" , "lblTimeOut","TimeOut", "Description"} ,
                        new int[]{R.id.template_entezamat_taradod_lbl_name,R.id.template_entezamat_taradod_txt_name
                                ,R.id.template_entezamat_taradod_lbl_date_in,R.id.template_entezamat_taradod_txt_date_in
                                ,R.id.template_entezamat_taradod_lbl_time_in,R.id.template_entezamat_taradod_txt_time_in
                                ,R.id.template_entezamat_taradod_lbl_date_out,R.id.template_entezamat_taradod_txt_date_out
                                ,R.id.template_entezamat_taradod_lbl_time_out,R.id.template_entezamat_taradod_txt_time_out
                                ,R.id.template_entezamat_taradod_txt_description
                        });

                // A new adapter is attached on both the empty and the non-empty path.
                taradodList.setAdapter(adapterList);
            }
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(con);
        }

    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_taradod);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        int userStatus = prefs.getInt("status", 0);
        if (userStatus == 1)
        {
            serverLocation = prefs.getString("ServerLocation", null);
            userName = prefs.getString("UserName" , null);
        }

        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        int status = prefs.getInt("status", 0);
        if (status == 1)
        {

            connectionStringIn = prefs.getString("ConnectionString_IN", null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4", null);

            if (serverLocation.equals("IN")) {
                connectionString = connectionStringIn;
            }
            else if (serverLocation.equals("OUT_1")) {
                connectionString = connectionStringOut1;
            }
            else if (serverLocation.equals("OUT_2")) {
                connectionString = connectionStringOut2;
            }
            else if (serverLocation.equals("OUT_3")) {
                connectionString = connectionStringOut3;
            }
            else if (serverLocation.equals("OUT_4")) {
                connectionString = connectionStringOut4;
            }
        }


            // Created in onCreate, before the button listener is set, so Get_TaradodList never
            // sees a null list.
            taradodRows = new ArrayList<>();

        //region findViewById
        titleView = findViewById(R.id.Activity_Entezamat_Taradod_TXT_Title);
        dateStartLabel = findViewById(R.id.Activity_Entezamat_Taradod_LBL_Date_Start);
        dateStartInput = findViewById(R.id.Activity_Entezamat_Taradod_TXT_Date_Start);
        reportButton = findViewById(R.id.Activity_Entezamat_Taradod_BTN_Report_1);
        taradodList = findViewById(R.id.Activity_Entezamat_Taradod_ListView);
        backImage = findViewById(R.id.Activity_Entezamat_Taradod_IMG_Back);
        //endregion

        dateStartInput.setText(dbHelper.Date_Miladi_To_Shamsi().substring(0,10));

        //region font
        Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleView.setTypeface(typeFace);
        dateStartLabel.setTypeface(typeFace);
        dateStartInput.setTypeface(typeFace);
        reportButton.setTypeface(typeFace);
        //endregion

        //region button check click event
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The date text is read at click time, and the query runs on the calling thread.
                Get_TaradodList(dateStartInput.getText().toString());

            }
        });
        //endregion

        //region image check click event
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back key does nothing here, so this handler starts Activity_Home and
                // finishes this screen.
                Intent intent = new Intent(Activity_Entezamat_Taradod.this, Activity_Home.class);
                Activity_Entezamat_Taradod.this.startActivity(intent);
                Activity_Entezamat_Taradod.this.finish();

            }
        });
        //endregion
    }


}
