/*
 * Lists the rows of View_Per_GetIO_Factory for one person, read directly over JDBC. onCreate reads
 * the server location from the UserData preferences and picks the matching connection string from
 * ConnectionStrings. It then loads a fixed person code through GetPersonTaradod, which queries the
 * view ordered by begin date and time, rebuilds the shared items list and binds it to the ListView
 * with a new SimpleAdapter. The detail button opens a person-selection dialog, and both the back
 * image and the system back key go to a fresh Activity_Home.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Edari_ManagerTaradod extends AppCompatActivity {

    ListView TaradodList;

    TextView title;
    Button reportDashboard_Btn;
    Button reportDetail_Btn;
    ImageView backButton;

    SharedPreferences prefs;
    String serverLocation = "";
    String userName = "";
    /**
     * Only connectionString is used by the query. It stays null unless both preference sets have
     * status 1 and serverLocation is IN or OUT_1 to OUT_4.
     */
    String connectionString, connectionStringIn, connectionStringOut1, connectionStringOut2,connectionStringOut3, connectionStringOut4;

    LecaBaseClass base = new LecaBaseClass();
    String pendingPersonCode= "";
    String pendingPersonName= "";
    int requestCount=0;

    /**
     * Backing list of the adapter, created in onCreate, so GetPersonTaradod must not run before
     * that. Each row map has the keys code_person and namefamily.
     */
    ArrayList<HashMap<String,String>> items;


    /**
     * Runs synchronously on the caller's thread and binds personcode as the query's only
     * parameter. Any exception is only logged, and the connection is passed to CloseConnection in
     * finally whether or not the query worked.
     */
    public void GetPersonTaradod(String personcode)
    {
        Connection con = null;
        try
        {
            con = base.connectionclass(serverLocation, connectionString);

            if (con == null) {
                con.close();
            } else{
                String query = "  SELECT  name +' '+ family as namefamily, BEGINDATE, BEGINTIME, ENDDATE, ENDTIME FROM         View_Per_GetIO_Factory  Where CodePerson  = ?  Order BY BEGINDATE, BEGINTIME ";

                Log.i("MyApp", "SelectQuery Data: " + query);

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, personcode);
                ResultSet rs = stmt.executeQuery();

                items.clear();
                // isBeforeFirst is false when there are no rows. The adapter below is then set on
                // the empty list, so the previous person's rows disappear.
                if(rs.isBeforeFirst()){
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        // Column 2 (BEGINDATE) goes under namefamily, and a blank value becomes
                        // "_" so the row still shows text. Column 1, the joined name and family,
                        // goes under code_person.
                        String namefamily = rs.getObject(2).toString().trim();

                        if(namefamily.trim().length()==0)
                        {
                            namefamily = "_";
                        }

                        map.put("code_person", rs.getObject(1).toString().trim());
                        map.put("namefamily", namefamily);

                        items.add(map);
                    }

                }
                    // A new adapter is built on every call and maps code_person and namefamily to
                    // the two text views of each row template.
                    SimpleAdapter templateAdapter = new SimpleAdapter(this.getApplicationContext(), items,
                            R.layout.template_edari_managettaradod,
                            new String[] {"code_person","namefamily",},
                            new int[] {R.id.template_Edari_Taradod_txt_CodePerson, R.id.template_Edari_Taradod_txt_NameFamily});
                    TaradodList.setAdapter(templateAdapter);








            }
        }
        catch (Exception ex)
        {
            // Errors from the query, the row conversion or the adapter all end here, and the list
            // keeps whatever state it had reached.
            Log.i("MyApp", "Error in List: " + ex.getMessage());
        }
        finally
        {
            base.CloseConnection(con);
        }

    }



    /**
     * Behaves the same as the back image: it opens a fresh Activity_Home and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Activity_Home.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edari_manager_taradod);

        // The getColor overload that takes a theme needs API 23, so API 21–22 use the one-argument
        // form. Below API 21 the status bar color is not set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        items = new ArrayList<HashMap<String, String>>();

        TaradodList = findViewById(R.id.Activity_Edari_ManagerTaradod_List_TaradodList);
        title = findViewById(R.id.Activity_Edari_ManagerTaradod_TXT_Title);
        reportDashboard_Btn = findViewById(R.id.Activity_Edari_ManagerTaradod_BTN_Report);
        reportDetail_Btn = findViewById(R.id.Activity_Edari_ManagerTaradod_BTN_SetReport);
        backButton = findViewById(R.id.Activity_Edari_ManagerTaradod_IMG_Back);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        title.setTypeface(face);
        reportDashboard_Btn.setTypeface(face);
        reportDetail_Btn.setTypeface(face);

        //Get UserName & Server Location
        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // The values are read only when status is 1; otherwise serverLocation and userName keep
        // their empty defaults.
        if (prefs.getInt("status", 0) == 1) {

            serverLocation = prefs.getString("ServerLocation", null);
            userName = prefs.getString("UserName", null);
        }


        //Get Connection Strings
        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {

            connectionStringIn = prefs.getString("ConnectionString_IN", null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4", null);

            // For example, "OUT_2" selects ConnectionString_OUT_2. Any other value, including the
            // empty default, leaves connectionString null.
            if (serverLocation.equals("IN"))
            {
                connectionString = connectionStringIn;
            }
            else if(serverLocation.equals("OUT_1"))
            {
                connectionString = connectionStringOut1;
            }
            else if(serverLocation.equals("OUT_2"))
            {
                connectionString = connectionStringOut2;
            }
            else if(serverLocation.equals("OUT_3"))
            {
                connectionString = connectionStringOut3;
            }
            else if(serverLocation.equals("OUT_4"))
            {
                connectionString = connectionStringOut4;
            }

        }

        reportDashboard_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

            }
        });

        reportDetail_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Shows Fragment_Edari_SelectPerson as a dialog through the platform fragment
                // manager, with an empty argument bundle and the tag ManagerTaradod.
                Bundle args = new Bundle();

                Fragment_Edari_SelectPerson selectBaseFragment = new Fragment_Edari_SelectPerson();
                selectBaseFragment.setArguments(args);
                selectBaseFragment.show(getFragmentManager(),"ManagerTaradod");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Activity_Edari_ManagerTaradod.this,Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });

        // Runs only after connectionString has been chosen above, which the query needs. It fills
        // the list for a fixed code before any person is selected.
        GetPersonTaradod("86059");

    }

}
