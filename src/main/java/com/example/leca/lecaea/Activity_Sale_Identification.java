/*
 * Records sales of identified blocks against a havale (a 6-character code) in a remote SQL
 * database over JDBC and lists the rows entered today. onCreate must run first. It reads the
 * server location, user name and matching connection string from shared preferences, wires up the
 * views and loads the list. Every database method opens its own connection through
 * connectionHelper and closes it in a finally block. RegisterIdentification chains the other query
 * methods to check the entry before it inserts a history row and moves stock from the exist counts
 * to the sale counts. GetCountOfExistBlock passes its result back through the existCount fields
 * instead of returning it.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each query method runs on the thread that calls it, so the click handlers wait for the database
 * before they show their toasts.
 */
public class Activity_Sale_Identification extends AppCompatActivity {

    /**
     * Opens and closes connections and gives the current date text that the list filter and the
     * insert both use.
     */
    LecaBaseClass connectionHelper = new LecaBaseClass();

    /**
     * Only connectionString is passed to the queries. onCreate copies it from one of the five
     * location strings and leaves it null when nothing matches.
     */
    String connectionString , connectionStringIn , connectionStringOut1 , connectionStringOut2 , connectionStringOut3 , connectionStringOut4;
    /**
     * Both start empty and stay that way unless the "UserData" preferences have status 1. userName
     * is written into Edit_User on every insert.
     */
    String serverLocation = "" , userName = "";
    /**
     * These hold the Exist_Count_D_1..3 values of the last identification passed to
     * GetCountOfExistBlock. Callers read them straight after that call.
     */
    int existCount1=0 , existCount2=0 , existCount3=0;

    TextView titleText , descriptionText;
    ImageView backImage;
    EditText havaleNumberInput , identificationInput , degree1CountInput ,degree2CountInput ,degree3CountInput;
    Button registerButton;
    ListView identificationListView;
    /**
     * Backs the list adapter. The map keys must match the from-array given to the SimpleAdapter in
     * LoadIdentificationList.
     */
    ArrayList<HashMap<String, String>> identificationRows;
    /**
     * onCreate reuses this field for two different preference files, one after the other.
     */
    SharedPreferences pref;

    /**
     * Returns true when the query picked by Mode finds at least one row. "havale" searches
     * TBL_Block by BlockHavale and "identification" searches TBL_PRO_BlockShift. Any exception is
     * logged and gives false, so a failed lookup looks the same as a missing code to callers.
     */
    public Boolean ExistObject(String Code , String Mode)
    {
        Boolean exist = false;
        Connection con = null;
        try
        {
            String quary = "";
            con = connectionHelper.connectionclass(serverLocation , connectionString);
            if (con == null) {
                con.close();
            } else {

                // Only the identification lookup here is limited to KargahId '08'. GetBlockId runs
                // the same lookup without that filter.
                if(Mode.equals("havale")) quary = "  SELECT   BlockID   FROM   TBL_Block  WHERE  BlockHavale =?";
                else if(Mode.equals("identification"))  quary = "  SELECT   BlockID   FROM   TBL_PRO_BlockShift  WHERE  Identification =?" + " AND KargahId='08'";

                PreparedStatement stmt = con.prepareStatement(quary);
                stmt.setString(1, Code);
                ResultSet rs= stmt.executeQuery();

                Log.i("MyApp" , quary);

                // isBeforeFirst is false only when the result has no rows. Otherwise the loop sets
                // true once per row, so the row count does not change the answer.
                if(!rs.isBeforeFirst()){
                    exist = false;
                }
                else{
                    while (rs.next())
                    {
                        exist = true;
                    }
                }

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            exist = false;
        }
        finally
        {
            connectionHelper.CloseConnection(con);
        }
        return exist;
    }

    /**
     * Returns the BlockID of the matching row as text, or "-1" when there is no row or a query
     * error. RegisterIdentification compares the havale result with the identification result to
     * make sure both refer to the same block.
     */
    public String GetBlockId(String Code , String Mode)
    {
        String Result= "";
        Connection con = null;
        try
        {
            String quary = "";
            con = connectionHelper.connectionclass(serverLocation , connectionString);
            if (con == null) {
                con.close();
            } else {
                if(Mode.equals("havale")) quary = "  SELECT   BlockID   FROM   TBL_Block  WHERE  BlockHavale =?";
                else if(Mode.equals("identification"))  quary = "  SELECT   BlockID   FROM   TBL_PRO_BlockShift  WHERE  Identification =?";

                PreparedStatement stmt = con.prepareStatement(quary);
                stmt.setString(1, Code);
                ResultSet rs= stmt.executeQuery();

                if(!rs.isBeforeFirst()){
                    Result= "-1";
                }
                else{
                    while (rs.next())
                    {
                        // When several rows match, each pass overwrites Result, so the last row
                        // read decides the value.
                        Result= rs.getObject(1).toString();
                    }
                }

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            Result= "-1";
        }
        finally
        {
            connectionHelper.CloseConnection(con);
        }
        return Result;
    }

    /**
     * Returns nothing and writes the three Exist_Count columns of the identification into
     * existCount1..3. With no rows, or on any error (a null column or non-numeric text included),
     * all three are reset to 0, so a failure mid-row leaves no partial values.
     */
    public void GetCountOfExistBlock(String Code)
    {
        Connection con = null;
        try
        {
            String quary = "";
            con = connectionHelper.connectionclass(serverLocation , connectionString);
            if (con == null) {
                con.close();
            } else {

                quary = "  SELECT   Exist_Count_D_1, Exist_Count_D_2, Exist_Count_D_3   FROM   TBL_PRO_BlockShift  WHERE  Identification =?";

                PreparedStatement stmt = con.prepareStatement(quary);
                stmt.setString(1, Code);
                ResultSet rs= stmt.executeQuery();

                if(!rs.isBeforeFirst()){
                    existCount1 = 0;
                    existCount2 = 0;
                    existCount3 = 0;
                }
                else{
                    while (rs.next())
                    {
                        // If more than one row matches, the counts of the last row are the ones
                        // kept.
                        existCount1 =Integer.valueOf(rs.getObject(1).toString());
                        existCount2 =Integer.valueOf(rs.getObject(2).toString());
                        existCount3 =Integer.valueOf(rs.getObject(3).toString());
                    }
                }

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            existCount1 = 0;
            existCount2 = 0;
            existCount3 = 0;
        }
        finally
        {
            connectionHelper.CloseConnection(con);
        }
    }

    /**
     * Returns BlockCount of the last row matching the havale, or 0 when there are no rows or the
     * read fails. RegisterIdentification uses this as the upper limit for all identifications
     * recorded against the havale.
     */
    public int GetHavaleBlockCount(String Code)
    {
        int countBlock=0;
        Connection con = null;
        try
        {
            String quary = "";
            con = connectionHelper.connectionclass(serverLocation , connectionString);
            if (con == null) {
                con.close();
            } else {
                quary = "  SELECT  BlockCount  FROM  TBL_Block  WHERE  BlockHavale =?";

                PreparedStatement stmt = con.prepareStatement(quary);
                stmt.setString(1, Code);
                ResultSet rs= stmt.executeQuery();

                if(rs.isBeforeFirst()){
                    // only commit the value once all rows were read without error
                    int lastCount = 0;
                    while (rs.next())
                    {
                        lastCount =Integer.valueOf(rs.getObject(1).toString());
                    }
                    countBlock = lastCount;
                }

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
        }
        finally
        {
            connectionHelper.CloseConnection(con);
        }
        return countBlock;
    }

    /**
     * Returns D_1+D_2+D_3 added up over all matching rows. For example, rows of 4, 3, 1 and 2, 0, 0
     * give 10. It returns 0 when there are no rows or on error.
     */
    public int GetHavaleIdentificationSum(String Code)
    {
        int countIdentification=0;
        Connection con = null;
        try
        {
            String quary = "";
            con = connectionHelper.connectionclass(serverLocation , connectionString);
            if (con == null) {
                con.close();
            } else {
                // This reads the same table that RegisterIdentification inserts into, so the sum
                // covers every identification recorded for the havale on any date.
                quary = "  SELECT   BlockCount_D_1, BlockCount_D_2, BlockCount_D_3   FROM   TBL_PRO_BlockShift_RadYabi  WHERE  HavaleNumber =?";

                PreparedStatement stmt = con.prepareStatement(quary);
                stmt.setString(1, Code);
                ResultSet rs= stmt.executeQuery();

                if(rs.isBeforeFirst()){
                    // only commit the value once all rows were read without error
                    int lastSum = 0;
                    while (rs.next())
                    {
                        // A null in any of the three columns makes toString throw. The catch then
                        // leaves the whole result at 0, not at a partial sum.
                        lastSum += Integer.valueOf(rs.getObject(1).toString()) + Integer.valueOf(rs.getObject(2).toString()) + Integer.valueOf(rs.getObject(3).toString());
                    }
                    countIdentification = lastSum;
                }

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
        }
        finally
        {
            connectionHelper.CloseConnection(con);
        }
        return countIdentification;
    }

    /**
     * Rebuilds the list from View_PRO_BlockShift_RadYabi, limited to KargahID '08' and today's
     * date and ordered by HavaleNumber. Each call clears identificationRows and sets a fresh
     * SimpleAdapter. An empty result therefore shows an empty list plus a toast, while an
     * exception leaves the previous list on screen.
     */
    public void LoadIdentificationList()
    {
        Connection con = null;
        try
        {
            String quary = "";
            con = connectionHelper.connectionclass(serverLocation , connectionString);
            if (con == null)
            {
                Toast.makeText(this ,"امکان اتصال به سرور میسر نیست",Toast.LENGTH_LONG).show();
                con.close();
            }
            else
            {
                // The Block column is put together in SQL as "KargahName: BlockID name scale". The
                // date filter uses the first 10 characters of the helper's current date text, the
                // same prefix the insert writes into Date, so rows registered today show up here.
                quary = "  SELECT   Date, HavaleNumber, KargahName+': '+ BlockID+' '+ name+ ' '+ scale As Block,"
                        + "            Identification, BlockCount_D_1, BlockCount_D_2, BlockCount_D_3"
                        + "     FROM     View_PRO_BlockShift_RadYabi"
                        + "   WHERE   KargahID='08' AND  Date  ='" + connectionHelper.Date_Miladi_To_Shamsi().substring(0, 10) + "'"
                        + "  ORDER BY HavaleNumber";

                Statement stmt = con.createStatement();
                ResultSet rs= stmt.executeQuery(quary);

                if(!rs.isBeforeFirst()){
                    Toast.makeText(this ,"گزارش خروجی ندارد",Toast.LENGTH_LONG).show();
                    identificationRows.clear();
                }
                else {
                    // Clearing before the loop stops a second load from adding the same rows
                    // again.
                    identificationRows.clear();
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Every column is read with toString, so a null in any of the seven
                        // columns ends the load in the catch block before the adapter is replaced.
                        map.put("Date", rs.getObject(1).toString());
                        map.put("HavaleNumber", rs.getObject(2).toString());
                        map.put("Block", rs.getObject(3).toString());
                        map.put("Identification", rs.getObject(4).toString());
                        map.put("BlockCount_D_1", rs.getObject(5).toString());
                        map.put("BlockCount_D_2", rs.getObject(6).toString());
                        map.put("BlockCount_D_3", rs.getObject(7).toString());

                        identificationRows.add(map);
                    }
                }



                // The keys and the view ids are paired by position, so the two arrays must keep
                // the same order and length (seven each).
                ListAdapter adapter = new SimpleAdapter(
                        this, identificationRows,
                        R.layout.template_entezamat_identification,
                        new String[]{"Date", "HavaleNumber", "Block", "Identification", "BlockCount_D_1", "BlockCount_D_2", "BlockCount_D_3"},
                        new int[]{R.id.template_identification_txt_Dat,
                                R.id.template_identification_txt_HavaleNumber,
                                R.id.template_identification_txt_Block,
                                R.id.template_identification_txt_Iden,
                                R.id.template_identification_txt_Degree1,
                                R.id.template_identification_txt_Degree2,
                                R.id.template_identification_txt_Degree3,
                        });

                identificationListView.setAdapter(adapter);

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
        }
        finally
        {
            connectionHelper.CloseConnection(con);
        }

    }

    /**
     * Checks run in this order: havale exists, identification exists, both map to the same
     * BlockID, the new total stays within the havale's block count, each degree stays within the
     * identification's stock, and the havale is not already complete. Only when all pass does one
     * statement insert the history row and update the stock. The error flag set along the way
     * decides which toast the finally block shows.
     */
    public void RegisterIdentification(String HavaleNumber , String Identification , String BlockCount_D1 , String BlockCount_D2 , String BlockCount_D3){
        Boolean error = false;
        Connection con = null;
        try
        {
                String quary = "";
                con = connectionHelper.connectionclass(serverLocation , connectionString);
                // When no connection is obtained the checks are skipped, and the attempt ends in
                // the catch block with the failure toast.
                if (con != null)
                {

                    // Blank degree fields count as zero. For example, entering only D1=5 registers
                    // 5, 0, 0.
                    if(BlockCount_D1==null || BlockCount_D1.equals("")) BlockCount_D1 = "0";
                    if(BlockCount_D2==null || BlockCount_D2.equals("")) BlockCount_D2 = "0";
                    if(BlockCount_D3==null || BlockCount_D3.equals("")) BlockCount_D3 = "0";

                    // Each check opens and closes its own connection while con stays open for the
                    // final statement.
                    if(!ExistObject(HavaleNumber, "havale"))
                    {
                        error = true;
                        Toast.makeText(this, "این حواله وجود ندارد. بررسی نمایید", Toast.LENGTH_LONG).show();
                    }
                    else if(!ExistObject(Identification, "identification"))
                    {
                        error = true;
                        Toast.makeText(this, "این شماره شناسایی وجود ندارد. بررسی نمایید", Toast.LENGTH_LONG).show();
                    }
                    else if( !( GetBlockId(HavaleNumber , "havale").equals( GetBlockId(Identification , "identification") )) )
                    {
                        error = true;
                        Toast.makeText(this, "نوع بلوک حواله و شناسایی برابر نیست. لطفا کنترل نمایید", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Integer.valueOf throws on non-numeric text, for example "3a". The catch
                        // block then sets error and nothing is written.
                        int enteredIdentificationSum = (Integer.valueOf(BlockCount_D1) + Integer.valueOf(BlockCount_D2) + Integer.valueOf(BlockCount_D3));
                        int havaleCount  = GetHavaleBlockCount(HavaleNumber);
                        int existIdentificationSum = GetHavaleIdentificationSum(HavaleNumber);
                        // Loads existCount1..3 for this identification so the per-degree stock
                        // test below compares against fresh values.
                        GetCountOfExistBlock(Identification);

                        // The entered total is added to what is already recorded for the havale
                        // and checked against its block count. For example, D1=3, D2=2, D3=1
                        // gives 6, which is refused for a havaleCount of 10 with 7 recorded.
                        if(enteredIdentificationSum + existIdentificationSum > havaleCount) {
                            error = true;
                            Toast.makeText(this, "مجموع درجه 1 و 2 و 3 از تعداد حواله نمی تواند بیشتر باشد", Toast.LENGTH_LONG).show();
                        }
                        else if( ( Integer.valueOf(BlockCount_D1) <=this.existCount1) && ( Integer.valueOf(BlockCount_D2) <=this.existCount2) && (Integer.valueOf(BlockCount_D3) <=this.existCount3))
                        {
                            // This branch is reached only when entered + existing is at most
                            // havaleCount. It therefore refuses only when the havale is already
                            // full and the entered total is zero or less. For example, havaleCount
                            // 10, 10 already recorded and 0, 0, 0 entered is refused here.
                            if( existIdentificationSum >= havaleCount)
                            {
                                error = true;
                                Toast.makeText(this, "شناسایی ردیابی این بلوک به طور کامل ثبت شده است", Toast.LENGTH_LONG).show();
                            }
                            else {
                                // The text holds two statements sent as one. Date gets the
                                // 10-character date and Edit_Time gets the full date text. The
                                // three ? placeholders are, in order, Identification, HavaleNumber
                                // and the Identification in the update's WHERE. The setString
                                // calls below must follow that order.
                                quary = "  INSERT INTO TBL_PRO_BlockShift_RadYabi ";
                                quary += " (Date, Identification, HavaleNumber, BlockCount_D_1, BlockCount_D_2, BlockCount_D_3, Edit_User, Edit_Time, RadYabi_Description)";
                                quary +=" VALUES ('" + connectionHelper.Date_Miladi_To_Shamsi().substring(0,10) +
                                        "',?" +
                                        ",?" +
                                        ",'" + BlockCount_D1 +
                                        "','" + BlockCount_D2 +
                                        "','" + BlockCount_D3 +
                                        "','" + userName + "'," +
                                        "'" + connectionHelper.Date_Miladi_To_Shamsi() +
                                        "',N'ثبت با استفاده از اپلیکیشن');";
                                quary += "\n";

                                // Moves each degree's entered count from exist stock to sales. For
                                // example, D1=3 adds 3 to Sale_Count_D_1 and subtracts 3 from
                                // Exist_Count_D_1 for the identification.
                                quary += " Update TBL_PRO_BlockShift Set " +
                                        " Sale_Count_D_1 = Sale_Count_D_1+ " + BlockCount_D1 + ", Sale_Count_D_2 = Sale_Count_D_2+" + BlockCount_D2 + ", Sale_Count_D_3 = Sale_Count_D_3+" + BlockCount_D3 +
                                        ", Exist_Count_D_1 = Exist_Count_D_1- " + BlockCount_D1 + ", Exist_Count_D_2 = Exist_Count_D_2-" + BlockCount_D2 + ", Exist_Count_D_3 = Exist_Count_D_3-" + BlockCount_D3 +
                                        " Where Identification =?;";
                                PreparedStatement stmt = con.prepareStatement(quary);
                                stmt.setString(1, Identification);
                                stmt.setString(2, HavaleNumber);
                                stmt.setString(3, Identification);
                                // executeUpdate runs the insert and the update together in one
                                // call on this connection.
                                stmt.executeUpdate();
                            }
                        }
                        else {
                            error = true;
                            Toast.makeText(this, "تعداد درجه یک، دو یا سه از نمی تواند از موجودی آن کد شناسایی بیشتر باشد", Toast.LENGTH_LONG).show();
                        }
                    }

                }
                con.close();

        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            error = true;

        }
        finally {
            connectionHelper.CloseConnection(con);

            // Any refusal above sets error, so its specific toast is followed by this generic
            // failure toast. Only a completed write shows the success message.
            if (!error) Toast.makeText(this, "درخواست با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
            else Toast.makeText(this, "خطا در ثبت اتفاق افتاد مجدد تلاش کنید", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Going back opens the home screen and finishes this one so it does not stay on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Activity_Sale_Identification.this , Activity_Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_identification);


        // setStatusBarColor needs API 21. From API 23 the theme-aware getColor overload is used,
        // and older versions below 21 keep the default colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary , getTheme()));
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));



        // Server location and user name are read only when this file's status is 1. Otherwise both
        // stay as empty strings.
        pref = getSharedPreferences("UserData" , MODE_PRIVATE);
        if(pref.getInt("status" , 0) == 1)
        {
            serverLocation= pref.getString ("ServerLocation", null); // Getting string
            userName= pref.getString ("UserName", null);
        }

        identificationRows= new ArrayList<HashMap<String, String>>();


        // connectionString is set only when this file's status is 1 and serverLocation is one of
        // IN, OUT_1, OUT_2, OUT_3 or OUT_4. In every other case it stays null.
        pref = getSharedPreferences("ConnectionStrings" , MODE_PRIVATE);
        if(pref.getInt("status" , 0) == 1)
        {
            connectionStringIn= pref.getString ("ConnectionString_IN", null); // Getting string
            connectionStringOut1= pref.getString ("ConnectionString_OUT_1", null);
            connectionStringOut2= pref.getString ("ConnectionString_OUT_2", null);
            connectionStringOut3= pref.getString ("ConnectionString_OUT_3", null);
            connectionStringOut4= pref.getString ("ConnectionString_OUT_4", null);

            if(serverLocation.equals("IN")) connectionString= connectionStringIn;
            else if(serverLocation.equals("OUT_1")) connectionString= connectionStringOut1;
            else if(serverLocation.equals("OUT_2")) connectionString= connectionStringOut2;
            else if(serverLocation.equals("OUT_3")) connectionString= connectionStringOut3;
            else if(serverLocation.equals("OUT_4")) connectionString= connectionStringOut4;
        }

        titleText = findViewById(R.id.Activity_Sale_Identification_TXT_Title);
        descriptionText = findViewById(R.id.Activity_Sale_Identification_TXT_Description);
        backImage = findViewById(R.id.Activity_Sale_Identification_IMG_Back);
        havaleNumberInput = findViewById(R.id.Activity_Sale_Identification_TXT_HavaleNumber);
        identificationInput = findViewById(R.id.Activity_Sale_Identification_TXT_Identification);
        degree1CountInput = findViewById(R.id.Activity_Sale_Identification_TXT_Count_Degree_1);
        degree2CountInput =  findViewById(R.id.Activity_Sale_Identification_TXT_Count_Degree_2);
        degree3CountInput =  findViewById(R.id.Activity_Sale_Identification_TXT_Count_Degree_3);
        registerButton = findViewById(R.id.Activity_Sale_Identification_BTN_Register);
        identificationListView = findViewById(R.id.Activity_Sale_Identification_ListView);


        // The font is loaded from the app's assets and applied to the title, the five inputs and
        // the button.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText.setTypeface(face);
        havaleNumberInput.setTypeface(face);
        identificationInput.setTypeface(face);
        degree1CountInput.setTypeface(face);
        degree2CountInput.setTypeface(face);
        degree3CountInput.setTypeface(face);
        registerButton.setTypeface(face);

        // The list is loaded once at start-up. Registering does not reload it.
        LoadIdentificationList();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Registration is tried only when the havale is exactly 6 characters and the
                // identification exactly 9. Anything else only shows a prompt toast.
                if(havaleNumberInput.getText().toString().length()==6 && identificationInput.getText().toString().length()==9)
                    RegisterIdentification(havaleNumberInput.getText().toString() , identificationInput.getText().toString() ,
                        degree1CountInput.getText().toString() , degree2CountInput.getText().toString() , degree3CountInput.getText().toString());
                else
                {
                    Toast.makeText(Activity_Sale_Identification.this , "لطفا شماره حواله و شماره شناسایی را به درستی وارد نمایید" , Toast.LENGTH_LONG).show();
                }
            }
        });

        // Tapping the havale field with a 6-character value shows a summary: the havale's block
        // count, the total already recorded and its BlockID. The four lookups each open their own
        // connection, and all of them run even when the havale does not exist.
        havaleNumberInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(havaleNumberInput.getText().toString().length()==6) {

                    Boolean exist = ExistObject(havaleNumberInput.getText().toString(), "havale");

                    String blockID = GetBlockId(havaleNumberInput.getText().toString(), "havale");
                    int blockCount = GetHavaleBlockCount(havaleNumberInput.getText().toString());
                    int enteredIdentificationSum = GetHavaleIdentificationSum(havaleNumberInput.getText().toString());

                    if (exist == false)
                    {
                        Toast.makeText(Activity_Sale_Identification.this, "این شماره حواله در کارگاه شما وجود ندارد", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String value= " تعداد بلوک حواله " + blockCount + "\n";
                        value+=" مجوع شناسایی وارد شده " + enteredIdentificationSum + "\n";
                        value+=" کد بلوک " + blockID;
                        Toast.makeText( Activity_Sale_Identification.this, value , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // This handler runs when the havale field holds 6 characters, whatever the identification
        // length. It shows the identification's stock per degree and BlockID, and through
        // GetCountOfExistBlock it also overwrites the shared existCount fields.
        identificationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(havaleNumberInput.getText().toString().length()==6) {

                    Boolean exist = ExistObject(identificationInput.getText().toString(), "identification");

                    String blockID = GetBlockId(identificationInput.getText().toString(), "identification");
                    GetCountOfExistBlock(identificationInput.getText().toString());

                    if (exist == false)
                    {
                        Toast.makeText(Activity_Sale_Identification.this, "این کد شناسایی در کارگاه شما وجود ندارد", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String value= " تعداد موجودی بلوک درجه یک "+ existCount1 + "\n";
                        value+=" تعداد موجودی بلوک درجه دو "+ existCount2 + "\n";
                        value+=" تعداد موجودی بلوک درجه سه "+ existCount3 + "\n";
                        value+=" کد بلوک " + blockID;
                        Toast.makeText(Activity_Sale_Identification.this, value, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The back image does the same as the back key: it opens the home screen and finishes this
        // activity.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Sale_Identification.this , Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });


    }
}
