/*
 * Shows the 30 newest checklist rows from TBL_Elec_CheckList and lets the user add one for today
 * from a unit spinner and an operator spinner. onCreate reads the server location and connection
 * strings from SharedPreferences, picks selectedConnectionString, fills the spinners and calls
 * Load_CheckList. The define button runs IsExistCheckList, then Define_CheckList and
 * Load_CheckList, so a row is inserted only when none exists for today and that unit. A long press
 * on a row opens Activity_Elec_UnitList_Detail with that row's CheckListID, found through
 * checkListIds, which is kept in the same order as checkListItems.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Elec_DefineCheckList  extends AppCompatActivity {

    TextView titleLabel;
    ImageView backImage;

    ListView checkListView;
    /**
     * Rows bound to the list, each a map with keys CheckListID, Dat, Masool and Location; position
     * i here matches position i in checkListIds.
     */
    ArrayList<HashMap<String, String>> checkListItems;
    ArrayList<HashMap<String, String>> checkListRows;

    Spinner operatorSpinner;
    Spinner unitSpinner;

    Button defineButton;

    SharedPreferences preferences;

    /**
     * serverLocation holds a key such as "IN" or "OUT_1" to "OUT_4" that selects which stored
     * connection string becomes selectedConnectionString; if UserData status is not 1 it stays ""
     * and no connection string is chosen.
     */
    String serverLocation="",selectedConnectionString;
    String userName="";

    String connectionStringIn,connectionStringOut1,connectionStringOut2,connectionStringOut3,connectionStringOut4;

    /**
     * Untrimmed CheckListID values by list position, read by the long-click handler to build the
     * detail Intent.
     */
    ArrayList<String> checkListIds = new ArrayList<String>();

    LecaBaseClass dataHelper = new LecaBaseClass();

    /**
     * Inserts one row with today's date as Dat, operator as Masool and unit as Location. Errors
     * are only logged, so the caller cannot tell whether the insert worked and simply reloads the
     * list afterwards.
     */
    public void Define_CheckList(String unit,String operator) {
       String now= dataHelper.Date_Miladi_To_Shamsi();
       // Only the first ten characters of the converted date are stored, the same cut
       // IsExistCheckList makes, so both methods compare equal Dat values.
       String myDate=now.substring(0,10);

        boolean hasError=false;

        Connection connection = null;
        try {
            connection = dataHelper.connectionclass( serverLocation,selectedConnectionString);
            if (connection != null) {
                String InsertQuery="  INSERT INTO TBL_Elec_CheckList ( Dat, Masool, Location ) " +
                        " VALUES (?," +
                        "?," +
                        "?)";

                Log.i("MyApp", "InsertQuery : " + InsertQuery);

                // Parameters are bound by position: 1 is the date, 2 the operator, 3 the unit.
                PreparedStatement statement = connection.prepareStatement(InsertQuery);
                statement.setString(1, myDate);
                statement.setString(2, operator);
                statement.setString(3, unit);
                statement.executeUpdate();
            }
            connection.close();
        }
        catch (Exception ex)
        {
            hasError=true;
            Log.i("MyApp", "Error : " + ex.getMessage());
        }
        finally
        {
            dataHelper.CloseConnection(connection);
        }
    }
    // Returns true also when the check could not be made (no connection or an error).
    public boolean IsExistCheckList(String unit,String operator){
        boolean exists = true;
        Connection connection = null;
        try {

            String now= dataHelper.Date_Miladi_To_Shamsi();
            String myDate=now.substring(0,10);

            connection = dataHelper.connectionclass( serverLocation,selectedConnectionString);
            if (connection == null) {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                connection.close();
            }
            else
            {
                String SelectQuery= "  SELECT  Dat, Masool, Location  FROM  TBL_Elec_CheckList Where Dat=? " +
                        "AND  Location =?";

                PreparedStatement statement = connection.prepareStatement(SelectQuery);
                statement.setString(1, myDate);
                statement.setString(2, unit);
                ResultSet reslt = statement.executeQuery();
                // isBeforeFirst() returns false when the result set has no rows, which is the only
                // case that reports the checklist as new.
                if(!reslt.isBeforeFirst() ){
                    exists = false;
                }
            }
        }
        catch (Exception e){

        } finally {
            dataHelper.CloseConnection(connection);
        }
        return exists;
    }
    /**
     * Reads up to 30 rows with the highest CheckListID first (TOP is SQL Server syntax), rebuilds
     * checkListItems and checkListIds together, then binds a new SimpleAdapter to the ListView.
     */
    public void Load_CheckList(){
        Connection connection = null;
        try {

            connection = dataHelper.connectionclass(serverLocation, selectedConnectionString);
            int counter = 1;
            if (connection == null) {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                connection.close();
            } else {
                String SelectQuery = "  SELECT  top 30 CheckListID, Dat, Masool, Location  FROM  TBL_Elec_CheckList ORDER BY CheckListID DESC";

                Statement statement = connection.createStatement();
                ResultSet reslt = statement.executeQuery(SelectQuery);
                if (!reslt.isBeforeFirst()) {
                    Toast.makeText(getApplicationContext(), "چک لیستی وجود ندارد", Toast.LENGTH_LONG).show();
                    checkListItems.clear();
                } else {
                    checkListItems.clear();
                    checkListIds.clear();

                    while (reslt.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        // Values are trimmed for display, while checkListIds keeps the untrimmed
                        // ID that is passed on in the Intent.
                        map.put("CheckListID", reslt.getObject(1).toString().trim());
                        map.put("Dat", reslt.getObject(2).toString().trim());
                        map.put("Masool", reslt.getObject(3).toString().trim());
                        map.put("Location", reslt.getObject(4).toString().trim());

                        checkListItems.add(map);
                        checkListIds.add(reslt.getObject(1).toString());
                        counter++;
                    }

                    // The key array and the view-id array pair up by index, so CheckListID fills
                    // the code text, Dat the date, Masool the operator and Location the unit in
                    // each template row.
                    ListAdapter adapter = new SimpleAdapter(getApplicationContext(), checkListItems, R.layout.template_elec_define_checklist,
                            new String[]{"CheckListID", "Dat", "Masool", "Location"},
                            new int[]{R.id.Template_Elec_Define_txt_Code, R.id.Template_Elec_Define_txt_Date, R.id.Template_Elec_Define_txt_Operator, R.id.Template_Elec_Define_txt_Unit});

                    checkListView.setAdapter(adapter);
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
     * Back opens Activity_Home explicitly and finishes this activity instead of returning to
     * whatever screen launched it.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), Activity_Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_elec_define_check_list);

        // getColor(int, Theme) exists from API 23; API 21 and 22 use the single-argument form, and
        // below 21 the status bar colour is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        preferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // status 1 marks that the user data was saved; otherwise serverLocation and userName keep
        // their empty defaults.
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

            // For example serverLocation "OUT_2" selects connectionStringOut2; a value outside the
            // five known keys leaves selectedConnectionString null.
            if(serverLocation.equals("IN")) selectedConnectionString=connectionStringIn;
            else if(serverLocation.equals("OUT_1")) selectedConnectionString=connectionStringOut1;
            else if(serverLocation.equals("OUT_2")) selectedConnectionString=connectionStringOut2;
            else if(serverLocation.equals("OUT_3")) selectedConnectionString=connectionStringOut3;
            else if(serverLocation.equals("OUT_4")) selectedConnectionString=connectionStringOut4;
        }

        checkListRows =new ArrayList<HashMap<String, String>>();
        // The list must exist before Load_CheckList runs below, since that method clears and fills
        // it.
        checkListItems =new ArrayList<HashMap<String, String>>();

        checkListView=findViewById(R.id.Activity_elec_define_checklist_ListViewCheckList);
        defineButton=findViewById(R.id.Activity_elec_define_checklist_BTN_Define);
        operatorSpinner=findViewById(R.id.Activity_elec_define_checklist_Spin_Operator);
        unitSpinner=findViewById(R.id.Activity_elec_define_checklist_Spin_Unit);

        titleLabel=findViewById(R.id.Activity_elec_define_checklist_LBL_Title);
        backImage = findViewById(R.id.Activity_elec_define_checklist_IMG_Back);

        Typeface iranSans = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");

        titleLabel.setTypeface(iranSans);

        defineButton.setTypeface(iranSans);

        // Both spinners take their entries from string-array resources, so the allowed units and
        // operators are fixed in the app resources.
        ArrayAdapter<CharSequence> myOperatorAdapter = ArrayAdapter.createFromResource(this, R.array.ElecOperator, android.R.layout.simple_spinner_item );
        ArrayAdapter<CharSequence> myUnitAdapter = ArrayAdapter.createFromResource(this, R.array.ElecUnits, android.R.layout.simple_spinner_item );

        operatorSpinner.setAdapter(myOperatorAdapter);
        unitSpinner.setAdapter(myUnitAdapter);

        Load_CheckList();

        defineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (unitSpinner.getSelectedItem().toString().isEmpty() || operatorSpinner.getSelectedItem().toString().isEmpty()) {

                    Toast.makeText(getApplicationContext(), "لطفا واحد و اپراتور را وارد کنید", Toast.LENGTH_LONG).show();
                }
                else {

                    // Because IsExistCheckList also returns true when the check fails, a
                    // connection error shows the duplicate message and skips the insert.
                    if(IsExistCheckList(unitSpinner.getSelectedItem().toString(),operatorSpinner.getSelectedItem().toString()))
                    {
                        Toast.makeText(getApplicationContext(), "این چک لیست قبلا وارد شده است", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Define_CheckList(unitSpinner.getSelectedItem().toString(),operatorSpinner.getSelectedItem().toString());
                        // Reloading after the insert makes the new row appear in the list.
                        Load_CheckList();
                    }
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });

        checkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                    // position indexes checkListIds, which Load_CheckList fills in step with the
                    // adapter's rows.
                    String checklistId = checkListIds.get(position);

                    Intent myIntent = new Intent(getApplicationContext(), Activity_Elec_UnitList_Detail.class);
                    myIntent.putExtra("CheckListID",checklistId);

                    startActivity(myIntent);
                    finish();

                // Returning true consumes the long press so no normal item click is delivered
                // afterwards.
                return true;
            }

        });
    }
}
