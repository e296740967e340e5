/*
 * Manager screen that edits shared database state: it locks or opens a date in TBL_Date, locks or
 * opens a havale in TBL_Sale_Block, sets the app-wide work flag in TBL_AllowAppWork, and texts a
 * message to staff phones read from TBL_Per_Information. onCreate reads the server location and
 * user name from the UserData preferences, then picks the matching connection string from
 * ConnectionStrings. Every database method later passes that pair to
 * LecaBaseClass.connectionclass. Click handlers check the input, read the current state through
 * Check_Date or Check_Havale, choose an insert or update, and record the action with Register_Log.
 * Each database method opens its own connection, so no connection is held between clicks.
 */
package com.example.leca.lecaea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Activity_Manager extends AppCompatActivity {

    //////////////////////////// TextView & Button
    Button lockDayButton, openDayButton, lockHavaleButton, openHavaleButton, allowWorkingButton, dontAllowWorkingButton, sendMessageButton;
    EditText dateEditText, havaleNumberEditText, messageEditText;
    TextView titleTextView ;
    ImageView backImage ;
    //////////////////////////// SharedPreferences & User Data & Connection Strings
    SharedPreferences preferences ;
    /**
     * Raw connection strings, one per server location; only the one matching serverLocation is
     * copied into connectionString.
     */
    String connectionStringIn, connectionStringOut1, connectionStringOut2, connectionStringOut3, connectionStringOut4 ;
    /**
     * Connection string used by every query; it stays null when ConnectionStrings lacks status 1
     * or when serverLocation matches none of IN, OUT_1 to OUT_4.
     */
    String connectionString ;
    /**
     * Empty defaults let the location comparisons in onCreate run even when UserData has no status
     * 1; in that case no branch matches and connectionString stays null.
     */
    String serverLocation = "",userName = "" ;
    //////////////////////////// Base Class
    LecaBaseClass baseClass = new LecaBaseClass();


    /**
     * Empty override ignores the back key, so this screen is left only through backImage, which
     * opens Activity_Home and finishes.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);

        // API 23 and up resolves the colour against the current theme, API 21 and 22 use the older
        // getColor overload, and below 21 the status bar is left unchanged because
        // setStatusBarColor does not exist there.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary,this.getTheme()));
        }else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        lockDayButton = findViewById(R.id.Activity_Manager_BTN_Lock);
        openDayButton = findViewById(R.id.Activity_Manager_BTN_Open);
        lockHavaleButton = findViewById(R.id.Activity_Manager_BTN_Lock_HavaleBlock);
        openHavaleButton = findViewById(R.id.Activity_Manager_BTN_Open_HavaleBlock);
        dateEditText = findViewById(R.id.Activity_Manager_TXT_Date);
        havaleNumberEditText= findViewById(R.id.Activity_Manager_TXT_HavaleNumber);
        titleTextView = findViewById(R.id.Activity_Manager_TXT_Title);
        backImage = findViewById(R.id.Activity_Manager_IMG_Back);
        dontAllowWorkingButton = findViewById(R.id.Activity_Manager_BTN_DontAllowWorking);
        allowWorkingButton = findViewById(R.id.Activity_Manager_BTN_AllowWorjing);
        messageEditText= findViewById(R.id.Activity_Manager_TXT_Text_Message);
        sendMessageButton = findViewById(R.id.Activity_Manager_BTN_SendMessage);
        ///////////////////// Change Font Type
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        lockDayButton.setTypeface(font);
        openDayButton.setTypeface(font);
        lockHavaleButton.setTypeface(font);
        openHavaleButton.setTypeface(font);
        dateEditText.setTypeface(font);
        havaleNumberEditText.setTypeface(font);
        titleTextView.setTypeface(font);
        messageEditText.setTypeface(font);
        sendMessageButton.setTypeface(font);
        dontAllowWorkingButton.setTypeface(font);
        allowWorkingButton.setTypeface(font);
        //////////////////////////////// Get SharedPreferences Data
        preferences = this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // UserData counts as filled only when its status flag is 1; otherwise serverLocation and
        // userName keep their empty defaults.
        if (preferences.getInt("status", 0) == 1) {
            serverLocation = preferences.getString("ServerLocation", null);
            userName = preferences.getString("UserName",null);
        }
        ///////////////////////////////// Connection Strings
        preferences = this.getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if (preferences.getInt("status", 0) == 1) {
            connectionStringIn = preferences.getString("ConnectionString_IN", null);
            connectionStringOut1 = preferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = preferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = preferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = preferences.getString("ConnectionString_OUT_4", null);
            // Maps the location code to its connection string; an unknown code leaves
            // connectionString null, and that null is what connectionclass then receives.
            if (serverLocation.equals("IN")) {
                connectionString = connectionStringIn;
            }else if (serverLocation.equals("OUT_1")){
                connectionString = connectionStringOut1;
            }else if (serverLocation.equals("OUT_2")){
                connectionString = connectionStringOut2;
            }else if (serverLocation.equals("OUT_3")){
                connectionString = connectionStringOut3;
            }else if (serverLocation.equals("OUT_4")){
                connectionString = connectionStringOut4;
            }
        }
        // Both work-state buttons write a single-character flag through Set_Working_State: 0 from
        // this button, 1 from the allow button.
        dontAllowWorkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Working_State("0");
            }
        });
        allowWorkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Working_State("1");
            }
        });
        // Lock flow: Check_Date returns Error, NoExist, or the stored Lock column value. A missing
        // date is inserted as Lock, an Open date is updated to Lock, and a date already Lock only
        // shows a toast. Each comparison calls Check_Date again and runs a new query; an empty
        // result, returned when no connection is made, matches no branch.
        lockDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dateEditText.getText().toString().isEmpty()){
                    String dateString = dateEditText.getText().toString();
                    if (Check_Date(dateString).equals("Error")) {
                        Toast.makeText(Activity_Manager.this, "You Have a Error, try Again!", Toast.LENGTH_LONG).show();
                    } else if (Check_Date(dateString).equals("NoExist")){
                        Insert_Date(dateString,"Lock");
                    }else if (Check_Date(dateString).equals("Lock")) {
                        Toast.makeText(Activity_Manager.this, "This day is Lock !", Toast.LENGTH_LONG).show();
                    }else if (Check_Date(dateString).equals("Open")) {
                        Update_Date(dateString,"Lock");
                    }
                    // The log entry is written whatever the branch taken, including the error and
                    // already-locked cases.
                    baseClass.Register_Log(userName,"Activity Manager","قفل تاریخ "+dateString,serverLocation,connectionString);

                }else {
                    Toast.makeText(Activity_Manager.this, "لطفا تاریخ را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same flow as the lock handler with Open and Lock swapped: a missing date is inserted as
        // Open, and a Lock date is updated to Open.
        openDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dateEditText.getText().toString().isEmpty()){
                    String dateString = dateEditText.getText().toString();
                    if (Check_Date(dateString).equals("Error")) {
                        Toast.makeText(Activity_Manager.this, "You Have a Error, try Again!", Toast.LENGTH_LONG).show();
                    } else if (Check_Date(dateString).equals("NoExist")){
                        Insert_Date(dateString,"Open");
                    }else if (Check_Date(dateString).equals("Open")) {
                        Toast.makeText(Activity_Manager.this, "This day is Open !", Toast.LENGTH_LONG).show();
                    }else if (Check_Date(dateString).equals("Lock")) {
                        Update_Date(dateString,"Open");
                    }
                    baseClass.Register_Log(userName,"Activity Manager","بازکردن تاریخ "+dateString,serverLocation,connectionString);

                }else {
                    Toast.makeText(Activity_Manager.this, "لطفا تاریخ را به صورت وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Check_Havale gives false both when the number is absent and when the query fails, so
        // both cases show the same toast. Only a true result reaches Update_Havale_Lock.
        lockHavaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!havaleNumberEditText.getText().toString().isEmpty()){
                    String havaleNumberString = havaleNumberEditText.getText().toString();
                    if (!Check_Havale(havaleNumberString)){
                        Toast.makeText(Activity_Manager.this, "No Exist or error!", Toast.LENGTH_LONG).show();
                    }else if (Check_Havale(havaleNumberString)) {
                        Update_Havale_Lock(havaleNumberString);
                    }
                    baseClass.Register_Log(userName,"Activity Manager","قفل کردن حواله "+havaleNumberString,serverLocation,connectionString);

                }else {
                    Toast.makeText(Activity_Manager.this, "لطفا شماره حواله وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same flow as the havale lock handler, but a found number goes to Update_Havale_Open.
        openHavaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!havaleNumberEditText.getText().toString().isEmpty()){
                    String havaleNumberString = havaleNumberEditText.getText().toString();
                    if (!Check_Havale(havaleNumberString)){
                        Toast.makeText(Activity_Manager.this, "No Exist or error!", Toast.LENGTH_LONG).show();
                    }else if (Check_Havale(havaleNumberString)) {
                        Update_Havale_Open(havaleNumberString);
                    }
                    baseClass.Register_Log(userName,"Activity Manager","باز کردن حواله "+havaleNumberString,serverLocation,connectionString);

                }else {
                    Toast.makeText(Activity_Manager.this, "لطفا شماره حواله وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens Activity_Home and finishes this activity. The log call after finish still runs,
        // because finish only schedules the activity's destruction.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(Activity_Manager.this , Activity_Home.class);
                startActivity(intent);
                finish();
                baseClass.Register_Log(userName,"Activity Manager","بازگشت به صفحه اصلی",serverLocation,connectionString);

            }
        });

        messageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Long press shows the message's current character count. Returning false lets the
        // EditText's own long-click handling continue.
        messageEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(Activity_Manager.this,messageEditText.getText().toString().length()+"",Toast.LENGTH_LONG).show();
                return false;
            }
        });
        // The toast appears before Send_SMS runs and says nothing about how many messages went
        // out.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Activity_Manager.this, "ارسال پیامک شروع شد", Toast.LENGTH_LONG).show();
                Send_SMS(messageEditText.getText().toString());
            }
        });
    }

    /**
     * Returns the Lock column of the TBL_Date row whose Dat equals date, NoExist when no row
     * matches, Error on any exception, and an empty string when connectionclass returns null. The
     * scrollable result set lets isBeforeFirst report whether a row came back without consuming
     * it.
     */
    public String Check_Date(String date) {
        String dateStatus = "";
        Connection conn = null;
        try {
            conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = " SELECT Dat, Lock  FROM  TBL_Date   WHERE  Dat = ? ";
                PreparedStatement stmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, date);
                ResultSet rs = stmt.executeQuery();
                if (!rs.isBeforeFirst() ) {
                    dateStatus = "NoExist";
                }else {
                    // Only the first matching row is read. Its value goes through toString, so a
                    // null Lock column throws and the method returns Error.
                    rs.next();
                    dateStatus = rs.getObject(2).toString();
                    // Closed early on the found path; finally still hands conn to CloseConnection
                    // on every path.
                    conn.close();
                }
            }
        } catch (Exception e) {
            Log.i("MyApp", "Activity Manager Error : " + e.toString());
            dateStatus = "Error";
        } finally {
            baseClass.CloseConnection(conn);
        }
        return dateStatus;
    }
    /**
     * True only when at least one TBL_Sale_Block row has BlockHavale equal to numberHavale. It is
     * false when no row matches, when there is no connection, or on any exception, which is only
     * logged.
     */
    public boolean Check_Havale(String numberHavale) {
        boolean status = false;
        Connection conn = null;
        try {
            conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = " SELECT BlockHavale  FROM  TBL_Sale_Block   WHERE  BlockHavale = ? ";
                PreparedStatement stmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, numberHavale);
                ResultSet rs = stmt.executeQuery();
                if (!rs.isBeforeFirst() ) {
                    status = false;
                }else {
                    conn.close();
                    status = true;
                }
            }
        } catch (Exception e) {
            Log.i("MyApp", "Activity Manager Error : " + e.toString());
        } finally {
            baseClass.CloseConnection(conn);
        }
        return status;
    }
    /**
     * Adds a TBL_Date row holding the date text and situation (Lock or Open from the click
     * handlers). The toast in finally reports Success unless an exception was caught.
     */
    public void Insert_Date(String date , String situation) {

        boolean hasError = false;
        try {
            Connection conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = "  INSERT INTO TBL_Date ( Dat, Lock )  VALUES ( ?, ? )";
                Log.i("MyApp", "InsertQuery : " + query);
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, date);
                stmt.setString(2, situation);
                stmt.executeUpdate();
            }
            conn.close();
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            hasError = true;
        } finally {
            Toast.makeText(Activity_Manager.this, hasError ? "Not Commited" : "Success", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Overwrites Lock on every TBL_Date row whose Dat equals date. The click handlers call it only
     * after Check_Date found the row holding the opposite state.
     */
    public void Update_Date(String date , String situation) {

        boolean hasError = false;
        try {
            Connection conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = "  UPDATE  TBL_Date SET  Lock = ? WHERE Dat = ?";
                Log.i("MyApp", "UpdateQuery : " + query);
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, situation);
                stmt.setString(2, date);
                stmt.executeUpdate();
            }
            conn.close();
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            hasError = true;
        } finally {
            Toast.makeText(Activity_Manager.this, hasError ? "Not Commited" : "Success", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sets TaeedDataForPrint to a fixed N-prefixed Unicode value on every TBL_Sale_Block row with
     * the given BlockHavale. Update_Havale_Open writes a different value to the same rows.
     */
    public void Update_Havale_Lock(String numberHavale) {

        boolean hasError = false;
        try {
            Connection conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = "  UPDATE  TBL_Sale_Block SET  TaeedDataForPrint =N'بلی' WHERE BlockHavale = ?";
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, numberHavale);
                stmt.executeUpdate();
            }
            conn.close();
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            hasError = true;
        } finally {
            Toast.makeText(Activity_Manager.this, hasError ? "Not Commited" : "Success", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reverse of Update_Havale_Lock: the same rows get an empty N-string in TaeedDataForPrint, and
     * the same toast reports the outcome.
     */
    public void Update_Havale_Open(String numberHavale) {

        boolean hasError = false;
        try {
            Connection conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = "  UPDATE  TBL_Sale_Block SET  TaeedDataForPrint =N'' WHERE BlockHavale = ?";
                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, numberHavale);
                stmt.executeUpdate();
            }
            conn.close();
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            hasError = true;
        } finally {
            Toast.makeText(Activity_Manager.this, hasError ? "Not Commited" : "Success", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Writes state into the allow column of every TBL_AllowAppWork row, because the UPDATE has no
     * WHERE clause. The value is placed into the SQL text directly, and the click handlers pass
     * only the literals 0 and 1.
     */
    public void Set_Working_State(String state) {
        boolean hasError = false;
        try {
            Connection conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                String query = "  UPDATE TBL_AllowAppWork Set  allow ='"+state+"'";
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(query);
            }
            conn.close();
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            hasError = true;
        } finally {
            if (!hasError) {
                Toast.makeText(Activity_Manager.this, "Success", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Activity_Manager.this, "Not Commited", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Reads phone and family for staff matching fixed VaziatKar and code_location filters, then
     * sends messageString to each phone as a multipart SMS. divideMessage splits text longer than
     * one SMS into parts. Errors are only logged, so a failure partway leaves the earlier messages
     * already sent.
     */
    public void Send_SMS(String messageString) {
        Connection conn = null;
        try {
            conn = baseClass.connectionclass(serverLocation , connectionString);
            if (conn == null) {
            } else {
                Log.i("MyApp", "Activity Manager query : " + " SELECT phone, family FROM TBL_Per_Information   WHERE  VaziatKar =N'مشغول بکار' and code_location='02' ");
                Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = stmt.executeQuery(" SELECT phone, family FROM TBL_Per_Information   WHERE  VaziatKar =N'مشغول بکار' and code_location='02' ");
                if (rs.isBeforeFirst() ) {
                    while (rs.next()) {
                        String phone = rs.getObject(1).toString();
                        // Drops the characters at index 4 and 8, so a 13-character value shaped
                        // dddd-ddd-dddd becomes 4+3+4 = 11 digits. A shorter value throws
                        // StringIndexOutOfBoundsException, which the outer catch logs, and that
                        // ends the loop.
                        String modifiedString = phone.substring(0,4)+phone.substring(5,8)+phone.substring(9,13);
                        // Phones whose first four kept digits are 0000 are skipped.
                        if (!modifiedString.substring(0,4).equals("0000")) {
                            // The second argument is passed as the service-centre address. The
                            // null sent and delivery intent lists mean no callback reports
                            // per-part results.
                            SmsManager.getDefault().sendMultipartTextMessage(modifiedString, "+989000000000" , SmsManager.getDefault().divideMessage(messageString), null, null);
                            Log.i("MyApp", " MobileOfPersonel is: "+modifiedString);
                        }

                    }
                    conn.close();
                }
            }
        } catch (Exception e) {
            Log.i("MyApp", "Activity Manager Error : " + e.toString());
        } finally {
            baseClass.CloseConnection(conn);
        }
    }
}
