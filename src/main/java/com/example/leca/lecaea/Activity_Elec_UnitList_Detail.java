/*
 * Shows one checklist's header and its machine rows, read from the database through LecaBaseClass
 * with a connection string chosen from saved preferences. onCreate must run first: it loads the
 * server location and connection strings, creates machineList, binds the views, reads the
 * CheckListID extra, then calls GetCheckListInfo and GetMachineOfUnit. GetMachineOfUnit refills
 * machineList and machineIds in step, so a list position is also an index into machineIds. A long
 * press uses that index to open Fragment_Elec_InsertChecklist for one machine. The refresh button
 * reruns only the machine query, and both back paths return to Activity_Elec_DefineCheckList.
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
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.Objects;

public class Activity_Elec_UnitList_Detail extends AppCompatActivity {
    //Define Internet connection variables
    String serverLocation="";
    String userName="";
    /**
     * Set in onCreate from serverLocation; stays null when the ConnectionStrings status is not 1
     * or the location matches none of the five keys.
     */
    String connectionString;//Value of this string is one of the below variables
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    //=========================================
    //Define objects
    Button refreshButton;
    TextView titleLabel;
    TextView descriptionText;
    ImageView backImage;
    ListView listView;
    SharedPreferences prefs;
    /**
     * Backs the list adapter; each map holds the keys MachineName, Jaryan_Calc and Voltaj_Calc
     * that the SimpleAdapter binds to the row template.
     */
    ArrayList<HashMap<String,String>> machineList;
    ArrayList<HashMap<String,String>> itemList;
    /**
     * Parallel to machineList: index i holds the MachineID of row i, which the long-press handler
     * reads by row position.
     */
    ArrayList<String> machineIds = new ArrayList<String>();
    //Network controller class
    LecaBaseClass dbHelper = new LecaBaseClass();
    //================================
    String checkListId= "";
    //================================
    public void GetCheckListInfo(String checklistId) {
        // Reads the Dat, Masool and Location of one checklist and writes them into
        // descriptionText; the finally block hands conn to CloseConnection on every path, whether
        // the query succeeds or throws.
        Connection conn = null;
        try {
            //Connecting To Database
            conn = dbHelper.connectionclass(serverLocation, connectionString);
            //Used to show error network
            if (conn == null) {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                conn.close();
            } else {
                //Query to run
                String query = " SELECT Dat, Masool, Location FROM TBL_Elec_CheckList Where CheckListID=?";
                PreparedStatement stmt = conn.prepareStatement(query);
                // The checklist id fills the single ? placeholder as a string parameter, not by
                // building it into the SQL text.
                stmt.setString(1, checklistId);
                ResultSet rs = stmt.executeQuery();
                //=============================================
                String Dat="";
                String Masool = "";
                // These stay empty when no row matches, so the description is still written, with
                // blank parts.
                String Location="";
                    ///If ResultSet is empty
                    if (!rs.isBeforeFirst()) {
                        Toast.makeText(getApplicationContext(), "شما پیامی ندارید", Toast.LENGTH_LONG).show();
                    } else {
                        // If several rows share the CheckListID, each pass overwrites the three
                        // values, so the last row read wins.
                        while (rs.next()) {
                            Dat=rs.getObject(1).toString().trim();
                            Masool=rs.getObject(2).toString().trim();
                            Location=rs.getObject(3).toString().trim();
                        }
                    }
                // With Dat=D, Masool=M and Location=L, the text reads the fixed captions with D, M
                // and L placed between them, in that order.
                descriptionText.setText( " چک لیست تاریخ " +Dat+ " اپراتور " + Masool + " قسمت " + Location);
            }
        } catch (Exception ex) {
            // Any failure is only logged under the tag MyApp, and descriptionText keeps whatever
            // text it had before.
            Log.i("MyApp", "Error in List: " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(conn);
        }
    }

    /**
     * Queries the detail view for the field checkListId rather than a parameter, so onCreate must
     * set that field first. It clears and refills machineList and machineIds together, then binds
     * a fresh SimpleAdapter to the list.
     */
    public void GetMachineOfUnit() {
        int i=1;
        Connection conn = null;
        try {
            //Connecting To Database
            conn = dbHelper.connectionclass(serverLocation, connectionString);
            //Used to show error network
            if (conn == null) {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                conn.close();
            } else {
                //Query to run
                String query = " SELECT  MachineID, MachineName, Jaryan_Calc, Voltaj_Calc, Description  FROM   View_Elec_CheckList_Detail Where CheckListID=? ORDER BY MachineName ";
                PreparedStatement stmt = conn.prepareStatement(query);
                // Reads the field, so the refresh button reloads the same checklist that onCreate
                // received.
                stmt.setString(1, checkListId);
                ResultSet rs = stmt.executeQuery();
                //=============================================
                String Jaryan="";
                String Voltaj ="";
                    ///If ResultSet is empty
                    if (!rs.isBeforeFirst()) {
                        Toast.makeText(getApplicationContext(), "نتیجه ای نداشت", Toast.LENGTH_LONG).show();
                        // Cleared on an empty result as well, so rows from an earlier load do not
                        // linger and machineIds stays the same length as machineList.
                        machineList.clear();
                        machineIds.clear();
                    } else {
                        // Both lists are cleared before the refill to keep each index pointing at
                        // the same machine in both.
                        machineList.clear();
                        machineIds.clear();
                        while (rs.next()) {
                            //Populate item and add to arraylist
                            HashMap<String, String> map = new HashMap<String,String>();
                            // A machine not measured yet has no current or voltage; it shows blank.
                            Jaryan=Objects.toString(rs.getObject(3), "").trim();
                            Voltaj =Objects.toString(rs.getObject(4), "").trim();
                            // The shown name joins the trimmed MachineID and MachineName with a
                            // space; for example, ID 12 and name Pump give "12 Pump".
                            map.put("MachineName", rs.getObject(1).toString().trim() + " " + rs.getObject(2).toString().trim() );
                            map.put("Jaryan_Calc", Jaryan );
                            map.put("Voltaj_Calc",Voltaj );
                            machineList.add(map);
                            //===================================
                            machineIds.add(rs.getObject(1).toString());
                            //===================================
                            i=i+1;
                        }
                    }
                        //=============================================
                        //Show ListView
                        //=============================================
                        ListAdapter adapter = new SimpleAdapter(getApplicationContext(), machineList, R.layout.template_elec_unitmachines, new String[]{"MachineName", "Jaryan_Calc", "Voltaj_Calc"}, new int[]{R.id.Template_Elec_UnitMachines_txt_Name, R.id.Template_Elec_UnitMachines_TXT_Jaryam, R.id.Template_Elec_UnitMachines_TXT_Voltazh});
                        // A new adapter is built on every load, the empty one included, and bound
                        // to machineList, so the rows appear in the query's MachineName order.
                        listView.setAdapter(adapter);
                        //=============================================
            }
        } catch (Exception ex) {
            // Errors are only logged; the list keeps whatever adapter it already had.
            Log.i("MyApp", "Error in List: " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(conn);
        }
    }

    /**
     * Back replaces this screen with Activity_Elec_DefineCheckList and calls finish, so this
     * activity is not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Activity_Elec_DefineCheckList.class);
        startActivity(intent);
        finish();
    }

    /**
     * Setup order matters: the connection string, machineList and the views must all exist before
     * the two query methods run, because both methods use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_unitlist_detail);
        //Change statusbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and above use the theme-aware getColor; API 21 and 22 use the older overload;
            // below API 21 the status bar color is left unchanged.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        //---*----*-----*----*-----*----*-----*----*-----*----
        //retriving connection string data and sever location
        prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Unless the saved status is 1, serverLocation and userName keep their "" defaults.
        if (prefs.getInt("status", 0) == 1) {
            serverLocation = prefs.getString("ServerLocation", null);
            userName = prefs.getString("UserName", null);
        }
        // The prefs field is reused for the second preference file, which holds the connection
        // strings.
        prefs = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {
            connectionStringIn = prefs.getString("ConnectionString_IN", null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4", null);
            //===========================================
            if (serverLocation.equals("IN")) {
                connectionString = connectionStringIn;
            } else if (serverLocation.equals("OUT_1")) {
                connectionString = connectionStringOut1;
            } else if (serverLocation.equals("OUT_2")) {
                connectionString = connectionStringOut2;
            } else if (serverLocation.equals("OUT_3")) {
                connectionString = connectionStringOut3;
            } else if (serverLocation.equals("OUT_4")) {
                connectionString = connectionStringOut4;
            }
        }
        //=======================================
        itemList = new ArrayList<HashMap<String,String>>();
        // This list must exist before GetMachineOfUnit clears and fills it.
        machineList = new ArrayList<HashMap<String,String>>();
        //=========================
        listView = findViewById(R.id.Activity_elec_unitlist_detail_ListView);
        titleLabel = findViewById(R.id.Activity_elec_unitlist_detail_LBL_Title);
        descriptionText= findViewById(R.id.Activity_elec_unitlist_detail_TXT_Desc);
        backImage = findViewById(R.id.Activity_elec_unitlist_detail_IMG_Back);
        refreshButton = findViewById(R.id.Activity_elec_unitlist_detail_BTN_Refesh);
        //=============================================
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleLabel.setTypeface(font);
        descriptionText.setTypeface(font);
        refreshButton.setTypeface(font);
        //=============================================
        checkListId =  getIntent().getExtras().getString("CheckListID");
        GetCheckListInfo(checkListId);
        GetMachineOfUnit();
        //=================================================
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh reloads only the machine rows; the header text from GetCheckListInfo is
                // not queried again.
                GetMachineOfUnit();
            }

        });
        //=============================================
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                @Override
                                                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // The position i is valid here because machineIds
                                                    // and machineList are filled in the same order and
                                                    // the adapter is rebuilt after every refill.
                                                    String MachineId = machineIds.get(i);
                                                    Log.i("MyApp", "MachineID: " + MachineId);
                                                    Log.i("MyApp", "CheckListID: " + checkListId);
                                                    //Launching Dialog Fragment
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("CheckListID", checkListId);
                                                    bundle.putString("MachineID", MachineId);
                                                    //============================
                                                    Fragment_Elec_InsertChecklist dialog = new Fragment_Elec_InsertChecklist();
                                                    dialog.setArguments(bundle);
                                                    // The dialog gets CheckListID and MachineID through
                                                    // its arguments bundle and is shown with the tag
                                                    // "CheckList" through the framework fragment
                                                    // manager.
                                                    dialog.show(getFragmentManager(), "CheckList");
                                                    // Returning true consumes the long press.
                                                    return true;
                                                }
                                            }
        );
        //=================================================
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image repeats the onBackPressed navigation.
                Intent intent = new Intent(getApplicationContext(), Activity_Elec_DefineCheckList.class);
                startActivity(intent);
                finish();
            }
        });
        //=================================================
    }


}
