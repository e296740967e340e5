/*
 * Lists every unit name from TBL_Elec_Unit in alphabetical order and, on a long press, opens
 * Activity_Elec_UnitList_Detail with that unit's name in the "UnitName" extra. onCreate resolves
 * the connection string from the UserData and ConnectionStrings preferences in the same way as the
 * checklist screen, then calls Load_UnitList once. Load_UnitList fills unitRows for display and
 * unitNames for the long-press lookup in the same order, so a list position maps directly to a
 * name.
 */
package com.example.leca.lecaea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Elec_UnitList extends AppCompatActivity {

    TextView titleLabel,descriptionLabel;
    ImageView backImage;
    ListView unitListView;
    ArrayList<HashMap<String, String>> unusedRows;
    /**
     * Display rows, each a map with the single key UnitName; index i matches unitNames at index i.
     */
    ArrayList<HashMap<String, String>> unitRows;
    SharedPreferences preferences;

    String serverLocation="",selectedConnectionString;
    String userName="";
    String connectionStringIn,connectionStringOut1,connectionStringOut2,connectionStringOut3,connectionStringOut4;

    /**
     * Untrimmed unit names by list position, read by the long-click handler.
     */
    ArrayList<String> unitNames = new ArrayList<String>();

    LecaBaseClass dataHelper = new LecaBaseClass();

    /**
     * Unlike the checklist query there is no row limit: all units are read and sorted by UnitName,
     * then bound through a new SimpleAdapter.
     */
    public void Load_UnitList(){
        Connection connection = null;
        try {

            connection = dataHelper.connectionclass(serverLocation, selectedConnectionString);
            int counter = 1;
            if (connection == null) {
                Toast.makeText(Activity_Elec_UnitList.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                connection.close();
            } else {
                String SelectQuery = "  SELECT  UnitName  FROM  TBL_Elec_Unit ORDER BY UnitName";

                Statement statement = connection.createStatement();
                ResultSet reslt = statement.executeQuery(SelectQuery);
                // An empty table shows a toast and clears unitRows; unitNames and the current
                // adapter are left as they are.
                if (!reslt.isBeforeFirst()) {
                    Toast.makeText(Activity_Elec_UnitList.this, "شما پیامی ندارید", Toast.LENGTH_LONG).show();
                    unitRows.clear();
                } else {
                    unitRows.clear();
                    unitNames.clear();

                    while (reslt.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        // A name with trailing spaces is shown trimmed but sent untrimmed, since
                        // unitNames stores the raw value.
                        map.put("UnitName", reslt.getObject(1).toString().trim());

                        unitRows.add(map);

                        unitNames.add(reslt.getObject(1).toString());

                        counter++;
                    }

                    // The single key UnitName maps to the single text view in each
                    // template_elec_units row.
                    ListAdapter adapter = new SimpleAdapter(Activity_Elec_UnitList.this,unitRows, R.layout.template_elec_units,
                            new String[]{"UnitName"},
                            new int[]{R.id.Template_Elec_Units_txt_Name});

                    unitListView.setAdapter(adapter);
                }
            }
        }
        catch (Exception e){
            Log.i("MyApp", "Error in List: " + e.getMessage());
        } finally {
            dataHelper.CloseConnection(connection);
        }
    }

    /**
     * Back opens Activity_Home and finishes this activity rather than returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, Activity_Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_elec_unitlist);

        // The two-argument getColor needs API 23; API 21 and 22 use the older form, and earlier
        // versions keep the default status bar colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // Stored values are read only when status is 1; otherwise serverLocation stays "" and
        // matches none of the keys below.
        if (preferences.getInt("status", 0) == 1) {
            serverLocation  = preferences.getString("ServerLocation", null);
            userName  = preferences.getString("UserName", null);
        }

        preferences = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        if (preferences.getInt("status", 0) == 1) {
            connectionStringIn  = preferences.getString("ConnectionString_IN", null);
            connectionStringOut1  = preferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2  = preferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3  = preferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4  = preferences.getString("ConnectionString_OUT_4", null);

            // For example "IN" selects connectionStringIn; any other unknown key leaves
            // selectedConnectionString null, so no connection can be opened.
            if(serverLocation.equals("IN")) selectedConnectionString=connectionStringIn;
            else if(serverLocation.equals("OUT_1")) selectedConnectionString=connectionStringOut1;
            else if(serverLocation.equals("OUT_2")) selectedConnectionString=connectionStringOut2;
            else if(serverLocation.equals("OUT_3")) selectedConnectionString=connectionStringOut3;
            else if(serverLocation.equals("OUT_4")) selectedConnectionString=connectionStringOut4;
        }

        unusedRows =new ArrayList<HashMap<String, String>>();
        // unitRows must exist before Load_UnitList clears and fills it.
        unitRows =new ArrayList<HashMap<String, String>>();

        unitListView=findViewById(R.id.Activity_unitlist_elec_ListView_Units);

        titleLabel=findViewById(R.id.Activity_unitlist_elec_LBL_Title);
        descriptionLabel=findViewById(R.id.Activity_unitlist_elec_TXT_Desc);

        backImage = findViewById(R.id.Activity_unitlist_elec_IMG_Back);

        Typeface iranSans = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");

        titleLabel.setTypeface(iranSans);
        descriptionLabel.setTypeface(iranSans);

        Load_UnitList();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Elec_UnitList.this, Activity_Home.class);
                startActivity(intent);
                finish();            }
        });
        unitListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes unitNames, which Load_UnitList fills in the same order as the
                // adapter rows.
                String unitname = unitNames.get(position);

                Intent myIntent = new Intent(Activity_Elec_UnitList.this, Activity_Elec_UnitList_Detail.class);
                myIntent.putExtra("UnitName",unitname);

                startActivity(myIntent);
                finish();

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }

        });
    }
}
