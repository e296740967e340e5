/*
 * Registers a staff member as an app user from a five-character personnel code typed on screen.
 * The register button looks the code up in TBL_Per_Information through GetPersonInfo, which fills
 * the name, family and mobile fields. GetUserRegistrationState then creates the TBL_UserName row
 * and the Edari/ViewTaradod access row when they are missing, and shows each step in the status
 * label. The send-code button reads the mobile number stored in TBL_UserName and texts a random
 * four-digit code to it. Each database method opens its own connection from the connection string
 * chosen in onCreate, and the methods hand results to each other through shared fields.
 */
package com.example.leca.lecaea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Random;

public class Activity_Edari_PersonRegistration extends AppCompatActivity {

    
    /**
     * The five stored connection strings; onCreate copies one of them into connectionString
     * according to ServerLocation, and every query in this class uses that copy.
     */
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    String connectionString;
    TextView LBL_Title , LBL_StatusDescription;
    Button btn_register,btn_SendCode;
    ImageView IMG_Back;
    SharedPreferences prefrence;
    String connectionStringIn;
    String connectionStringOut1;
    /**
     * Both stay empty when the UserData preferences are not marked with status 1; an empty
     * ServerLocation matches no branch in onCreate, so connectionString then stays null.
     */
    String ServerLocation="";
    String UserName="";
    LecaBaseClass lecaBaseClass=new LecaBaseClass();
    TextView LBL_CodePerson,LBL_CodePerson_field;
    EditText txt_CodePerson,txt_CodePerson_field;
    /**
     * Set by the TBL_UserName lookups and reset to empty when a lookup finds no row; the send-code
     * button texts whatever number _PersonMobile_temp holds after GetCodePersonByUserName has run.
     */
    String CodePerson="";
    /**
     * Filled by GetPersonInfo from TBL_Per_Information and read by CreateUserName, so the lookup
     * has to run before a new user row is written.
     */
    String _PersonName,_PersonFamily , _PersonMobile;
    String sentSMS_User="";
    /**
     * Holds the last code texted by the send-code button, a value from 1000 to 9999.
     */
    int SMS_Number=0;
    String _PersonMobile_temp="";

    /**
     * Back opens the home screen as a new activity and closes this one, instead of returning
     * through the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent back_activity = new Intent(getApplicationContext(),Activity_Home.class);
        startActivity(back_activity);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edari_person_registration);

        // Tints the status bar from API 21 on; from API 23 the theme-aware getColor overload is
        // used, and older devices keep their default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        prefrence=getSharedPreferences("UserData",Context.MODE_PRIVATE);
        if (prefrence.getInt("status",0)==1) {

            ServerLocation=prefrence.getString("ServerLocation",null);
            UserName=prefrence.getString("UserName",null);

        }

        // The same field is reused for the second preferences file; ServerLocation, read above,
        // must already be set because the branch below depends on it.
        prefrence=getSharedPreferences("ConnectionStrings",Context.MODE_PRIVATE);
        if (prefrence.getInt("status",0)==1) {

            connectionStringIn=prefrence.getString("ConnectionString_IN",null);
            connectionStringOut1=prefrence.getString("ConnectionString_OUT_1",null);
            connectionStringOut2=prefrence.getString("ConnectionString_OUT_2",null);
            connectionStringOut3=prefrence.getString("ConnectionString_OUT_3",null);
            connectionStringOut4=prefrence.getString("ConnectionString_OUT_4",null);


            // Picks the connection string that matches ServerLocation; for example "OUT_2" selects
            // ConnectionString_OUT_2, and any other value leaves connectionString unset.
            if (ServerLocation.equals("IN"))
            {
                connectionString=connectionStringIn;
            }

            else if (ServerLocation.equals("OUT_1"))
            {
                connectionString=connectionStringOut1;
            }

            else if (ServerLocation.equals("OUT_2"))
            {
                connectionString=connectionStringOut2;
            }

            else if (ServerLocation.equals("OUT_3"))
            {
                connectionString=connectionStringOut3;
            }

            else if (ServerLocation.equals("OUT_4"))
            {
                connectionString=connectionStringOut4;
            }


        }

        LBL_Title = findViewById(R.id.Activity_Edari_Person_registration_LBL_Title);
        btn_register = findViewById(R.id.Activity_Edari_Person_registration_btn_register);
        btn_SendCode = findViewById(R.id.Activity_Edari_Person_registration_btn_SendCode);
        IMG_Back = findViewById(R.id.Activity_Edari_Person_registration_IMG_Back);
        LBL_StatusDescription = findViewById(R.id.Activity_Edari_Person_registration_LBL_StatusDescription);
        LBL_CodePerson = findViewById(R.id.Activity_Edari_Person_registration_LBL_CodePerson);
        txt_CodePerson = findViewById(R.id.Activity_Edari_Person_registration_txt_CodePerson);
        // These two fields are bound to the same view ids as LBL_CodePerson and txt_CodePerson, so
        // both pairs refer to the same two views.
        LBL_CodePerson_field = findViewById(R.id.Activity_Edari_Person_registration_LBL_CodePerson);
        txt_CodePerson_field = findViewById(R.id.Activity_Edari_Person_registration_txt_CodePerson);


        Typeface typeFaceIranSans = Typeface.createFromAsset(getAssets(),  "fonts/IRANSansMobile.ttf");

        LBL_Title.setTypeface(typeFaceIranSans);
        btn_register.setTypeface(typeFaceIranSans);
        LBL_CodePerson.setTypeface(typeFaceIranSans);
        txt_CodePerson.setTypeface(typeFaceIranSans);
        btn_SendCode.setTypeface(typeFaceIranSans);
        LBL_CodePerson_field.setTypeface(typeFaceIranSans);
        txt_CodePerson_field.setTypeface(typeFaceIranSans);
        LBL_StatusDescription.setTypeface(typeFaceIranSans);


        IMG_Back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                Intent back_activity = new Intent(getApplicationContext(),Activity_Home.class);

                startActivity(back_activity);

                finish();

            }
        });


        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared first so that a name left by an earlier lookup cannot let registration
                // run after this lookup has failed.
                _PersonName = null;
                GetPersonInfo(txt_CodePerson.getText().toString());
                // GetPersonInfo finishes the screen when the code is not found, and leaves no name
                // when the lookup fails: nobody to register.
                if (!isFinishing() && _PersonName != null) GetUserRegistrationState(txt_CodePerson.getText().toString());

            }
        });
        
        btn_SendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only a code of exactly five characters goes on to the database; its content is
                // not checked further here.
                if (txt_CodePerson.getText().toString().length() != 5){

                    Toast.makeText(getApplicationContext(), "کد پرسنلی را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG).show();

                }

                else if (GetCodePersonByUserName(txt_CodePerson.getText().toString()).length() == 11){


                    // Reached when the TBL_UserName row for the code holds an 11-character mobile
                    // number; GetCodePersonByUserName has just stored that number in
                    // _PersonMobile_temp, which is why sendSMS is given the field.
                    Random r = new SecureRandom();
                    // nextInt(9000) yields 0 to 8999, so adding 1000 always gives four digits; for
                    // example a draw of 4321 gives the code 5321.
                    SMS_Number = r.nextInt(9000) + 1000;
                    String _message = "کد فوق را در کادر وارد نمایید" + "\n" + SMS_Number;

                    sendSMS(_PersonMobile_temp, _message);


                } else {

                    // Shown when no user row exists for the code, when its stored number is not 11
                    // characters long, or when the lookup failed.
                    Toast.makeText(getApplicationContext(), "مجدد تلاش کنید. اشکالی بوجود آمده است", Toast.LENGTH_LONG).show();


                }
                
            }
        });


    }

    /**
     * Inserts the row granting the Edari module's ViewTaradod sub-module with Access 'yes' for the
     * given user name. Returns 1 after the insert, 0 when no connection could be opened, and -1
     * when opening or the insert throws.
     */
    public int CreateAccess (String _UserName)
    {
        int ret = 0;

        Connection con = null;
        try
        {

            con = lecaBaseClass.connectionclass(ServerLocation , connectionString);
            if (con != null)
            {
                String UpdateSql = "  INSERT INTO   TBL_UserAccess_Application ( UserName, Module, SubModule, Access )  " +
                        "VALUES ( ?,N'Edari',N'ViewTaradod','yes')";

                PreparedStatement stmt = con.prepareStatement(UpdateSql);
                stmt.setString(1, _UserName);
                stmt.executeUpdate();

                ret = 1;
            }

            con.close();

        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            ret = -1;
        }
        finally
        {
            lecaBaseClass.CloseConnection(con);
        }

        return ret;

    }

    /**
     * Writes the TBL_UserName row for a new user, using the personnel code as user name, initial
     * password and Code_Person, with the name, family and mobile that GetPersonInfo left in the
     * fields. Returns false when no connection is available or any step throws, and true
     * otherwise.
     */
    public Boolean CreateUserName (final String _UserName)
    {
        Boolean ret = true;

        Connection con = null;
        try
        {

            con = lecaBaseClass.connectionclass(ServerLocation , connectionString);
            if (con == null)
            {
                ret = false;
            }

            else
            {

                // The remaining columns get fixed values: group None, access Read, fixed state and
                // work-location texts, and both the change-password flag and the personnel flag
                // set to 1.
                String UpdateSql = "  INSERT INTO   TBL_UserName ( username, password, name, family, UserGroup, UserAccess, " +
                        "  Code_Person, MobileNumber, KarbariVaziat, WorkLocation, NeesChangePassWord, IsLecaPersonel )  " +
                        "VALUES" +
                        " (?,?,?,?,N'None',N'Read'," +
                        "?,?,N'فعال',N'کارخانه',N'1',N'1')";


                Log.i("MyApp", UpdateSql);

                PreparedStatement stmt = con.prepareStatement(UpdateSql);
                stmt.setString(1, _UserName);
                stmt.setString(2, _UserName);
                // String.valueOf turns a null field into the text "null" rather than a SQL NULL.
                stmt.setString(3, String.valueOf(_PersonName));
                stmt.setString(4, String.valueOf(_PersonFamily));
                stmt.setString(5, _UserName);
                stmt.setString(6, String.valueOf(_PersonMobile));
                stmt.executeUpdate();

            }

            con.close();

        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            ret = false;
        }
        finally
        {
            lecaBaseClass.CloseConnection(con);
        }

        return ret;

    }

    /**
     * Returns the mobile number of the TBL_UserName row whose Code_Person equals the trimmed code,
     * and also stores Code_Person in CodePerson and the number in _PersonMobile_temp. With several
     * matching rows the last one read wins. No row clears both fields and returns an empty string;
     * an exception is only logged, so the field's previous value comes back.
     */
    public String GetCodePersonByUserName(String _UserName)
    {

        Connection con = null;
        try
        {

            con = lecaBaseClass.connectionclass(ServerLocation, connectionString);

            if (con == null)
            {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            }

            else
            {
                String query = " SELECT  Code_Person, MobileNumber FROM TBL_UserName  WHERE Code_Person =? ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, _UserName.trim());
                ResultSet rs = stmt.executeQuery();
                // isBeforeFirst is true only when the result has at least one row; the return
                // inside makes this outer loop run at most once, acting as an if.
                while (rs.isBeforeFirst())
                {
                    while (rs.next()) {
                        CodePerson = rs.getObject(1).toString().trim();
                        _PersonMobile_temp = rs.getObject(2).toString().trim();

                    }

                    return _PersonMobile_temp;
                }

                _PersonMobile_temp="";
                CodePerson="";

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
        }
        finally
        {
            lecaBaseClass.CloseConnection(con);
        }

        return _PersonMobile_temp;
    }

    /**
     * Fills _PersonName, _PersonFamily and _PersonMobile from TBL_Per_Information for the trimmed
     * personnel code. With no match it shows a not-found toast, clears CodePerson and
     * _PersonMobile_temp and opens the home screen. The value returned is _PersonMobile_temp,
     * which a match leaves unchanged; the register button ignores it and uses the fields.
     */
    public String GetPersonInfo(String _UserName)
    {

        Connection con = null;
        try
        {

            con = lecaBaseClass.connectionclass(ServerLocation, connectionString);

            if (con == null)
            {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            }

            else
            {
                String query = " SELECT  Name, Family, phone FROM TBL_Per_Information  WHERE Code_Person =? ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, _UserName.trim());
                ResultSet rs = stmt.executeQuery();
                while (rs.isBeforeFirst())
                {
                    while (rs.next()) {
                        _PersonName = rs.getObject(1).toString().trim();
                        _PersonFamily = rs.getObject(2).toString().trim();
                        _PersonMobile = rs.getObject(3).toString().trim();

                        // Drop the separator characters at positions 4 and 8 of the stored phone number
                        String  _temp_mobile = _PersonMobile.substring(0,4)+_PersonMobile.substring(5,8)+_PersonMobile.substring(9,13);
                        // For example a stored "ABCD-EFG-HIJK" becomes "ABCDEFGHIJK", eleven
                        // characters; a value shorter than 13 characters throws in the line above,
                        // after name and family are already set, and the catch below only logs it.
                        _PersonMobile = _temp_mobile;
                        Log.i("MyApp", "_PersonMobile : " + _PersonMobile);

                    }

                    return _PersonMobile_temp;
                }

                Toast.makeText(getApplicationContext(), "پرسنلی با مشخصات فوق یافت نشد", Toast.LENGTH_LONG).show();
                _PersonMobile_temp="";
                CodePerson="";

                Intent back_activity = new Intent(getApplicationContext(),Activity_Home.class);

                startActivity(back_activity);

                finish();

            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
        }
        finally
        {
            lecaBaseClass.CloseConnection(con);
        }

        return _PersonMobile_temp;
    }
    
    /**
     * Builds the status text in two steps: ensure the user row exists, then ensure the access row
     * exists. Each isExistUserName call runs a fresh query, so the second-step check sees a row
     * CreateUserName has just written. For example a new code gives 0, the user row is created,
     * the next check gives 1, isSetAccess gives 0 and CreateAccess adds the access row, so two
     * messages appear.
     */
    public void GetUserRegistrationState (String _UserName)
    {

        String  RegistrationStatus="";

        if (isExistUserName(_UserName) == -1){

            RegistrationStatus += ""+ "\n" + "خطا در استعلام نام کاربری"+ "\n";

        }

        else if (isExistUserName(_UserName) == 0){

            // When the insert fails no message is added, and the check below finds no row, so no
            // access row is created either.
            if(CreateUserName(_UserName))
            {
                RegistrationStatus += ""+ "\n" + "نام کاربری ایجاد گردید"+ "\n";
            }

        }

        else if (isExistUserName(_UserName) == 1){

            RegistrationStatus += ""+ "\n" + "نام کاربری موجود می باشد"+ "\n";

        }

        if (isExistUserName(_UserName) == 1){

            // An existing access row produces the same message as a new one; an isSetAccess result
            // of -1 falls through to CreateAccess.
            if (isSetAccess(_UserName) == 1){

                RegistrationStatus += "" + "\n" + "سطح دسترسی ایجاد گردید" + "\n";

            }

            else if(CreateAccess(_UserName) == 1)
            {
                RegistrationStatus += ""+ "\n" + "سطح دسترسی ایجاد گردید"+ "\n";
            }

        }

        // Each message is wrapped in line breaks, so the steps appear one under another with a
        // blank line between them.
        LBL_StatusDescription.setText(RegistrationStatus);

    }

    /**
     * Returns 1 when at least one TBL_UserName row has this Code_Person, 0 when none does, and -1
     * when the lookup throws. Like GetCodePersonByUserName it also sets CodePerson and
     * _PersonMobile_temp, or clears them when no row is found.
     */
    public int isExistUserName (String _UserName)
    {
        int _UserIsExsit=0;

        Connection con = null;
        try
        {

            con = lecaBaseClass.connectionclass(ServerLocation , connectionString);

            if (con == null)
            {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            }

            else {

                String query = " SELECT  Code_Person, MobileNumber FROM TBL_UserName  WHERE Code_Person =? ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, _UserName.trim());
                ResultSet rs = stmt.executeQuery();
                while (rs.isBeforeFirst())
                {
                    while (rs.next()) {
                        CodePerson = rs.getObject(1).toString().trim();
                        _PersonMobile_temp = rs.getObject(2).toString().trim();

                        _UserIsExsit = 1;
                    }

                    return _UserIsExsit;
                }

                _PersonMobile_temp="";
                CodePerson="";

            }

        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            _UserIsExsit = -1;
        }
        finally
        {
            lecaBaseClass.CloseConnection(con);
        }

        return _UserIsExsit;

    }

    /**
     * Returns 1 when the user already has the Edari ViewTaradod row with Access 'yes', 0 when
     * there is none, and -1 when the lookup throws; unlike isExistUserName it changes no fields.
     */
    public int isSetAccess (String _UserName)
    {
        int _UserIsExsit=0;

        Connection con = null;
        try
        {

            con = lecaBaseClass.connectionclass(ServerLocation , connectionString);

            if (con == null)
            {
                Toast.makeText(getApplicationContext(), "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            }

            else {

                String query = " SELECT  UserName, Module, SubModule, Access  FROM    TBL_UserAccess_Application  " +
                        "WHERE   UserName =? AND Module=N'Edari' AND SubModule =N'ViewTaradod' AND  " +
                        "Access=N'yes'  ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, _UserName.trim());
                ResultSet rs = stmt.executeQuery();
                while (rs.isBeforeFirst())
                {
                    while (rs.next()) {

                        _UserIsExsit = 1;
                    }

                    return _UserIsExsit;
                }

            }

        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error : " + ex.getMessage());
            _UserIsExsit = -1;
        }
        finally
        {
            lecaBaseClass.CloseConnection(con);
        }

        return _UserIsExsit;

    }

    /**
     * Sends one plain text message through the default SmsManager with no sent or delivery
     * intents, so the success toast only means the platform accepted the request, not that the
     * message arrived. The parameter hides the field of the same name. Without the SEND_SMS
     * permission the call throws a SecurityException, whose message the catch shows in a toast.
     */
    public void sendSMS(String sentSMS_User , String sentSMS_Message) {

        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(sentSMS_User, null, sentSMS_Message, null, null);
            Toast.makeText(getApplicationContext(), "پیامک ارسال شد. کد را در کادر زیر وارد کنید", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), e.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }



}
