/*
 * Shows one employee's entry and exit records, leave records or supplementary-insurance cost
 * records for a date range, once the user types the four-digit code sent by SMS to the mobile
 * number stored for their account. onCreate reads the server choice and user name from shared
 * preferences and picks the matching connection string. It then looks up the person code and
 * mobile number for that user name. Sending an SMS stores a random code in a field, and each of
 * the three report buttons checks the person code, the mobile number and the typed code before
 * running its query. All three reports fill their own item list and then put a new adapter on the
 * same ListView, so only the latest report is visible.
 */
package com.example.leca.lecaea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Edari_PersonelTaradod extends AppCompatActivity
{
    /**
     * Read from the UserData preferences. onCreate matches it against IN and OUT_1 through OUT_4
     * to choose connectionString, and every connectionclass call receives it together with
     * connectionString.
     */
    String serverLocation = "";
    String userName = "";
    /**
     * Candidates loaded from the ConnectionStrings preferences; onCreate copies at most one of
     * them into connectionString.
     */
    String connStringIn, connStringOut1, connStringOut2, connStringOut3, connStringOut4;
    SharedPreferences pref;
    /**
     * Stays null when serverLocation matches none of the five keys or the ConnectionStrings status
     * is not 1.
     */
    String connectionString;
    LecaBaseClass lb = new LecaBaseClass();
    /**
     * Set once in onCreate from GetCodePersonByUserName. The report buttons require exactly five
     * characters after trimming, so the "" returned by a failed lookup blocks every report.
     */
    String personCode = "";
    /**
     * Filled as a side effect of GetCodePersonByUserName, not from its return value. It must be
     * eleven characters after trimming before any report runs, and sendSMS sends to it.
     */
    String mobile = "";
    /**
     * Holds the last SMS code sent, from 1000 to 9999. A report never resets it, so one code
     * unlocks all three reports until the next SMS replaces it.
     */
    int code=0;

    /**
     * Row maps for each report, keyed by the names passed to the matching SimpleAdapter; each
     * report method clears its list before refilling it.
     */
    ArrayList<HashMap<String, String>> TaradodItems;
    ArrayList<HashMap<String, String>> MorakhasiItems;
    ArrayList<HashMap<String, String>> BimeTakmiliItems;
    /**
     * One ListView shared by all three reports; each report call sets a new adapter on it.
     */
    ListView TaradodList;
    TextView TXT_Title;
    Button BTN_Report;
    Button BTN_SendSMS;
    Button BTN_Morakhasi;
    Button BTN_BimeTakmili;
    ImageView IMG_Back;
    EditText Date_Start;
    EditText Date_End;
    EditText SMS_Code;
    TextView LBL_Date_Start;
    TextView LBL_Date_End;
    TextView LBL_SMS_Code;

    /**
     * Looks up the person code for a user name and also stores the mobile number in the mobile
     * field. It returns the trimmed code, or "" when no row is found or anything throws. When no
     * row exists it also opens Activity_Home and calls finish, but onCreate still receives "" and
     * goes on setting up the screen. If several rows match, the loop overwrites both values each
     * time, so the last row wins.
     */
    public String GetCodePersonByUserName(String UserName) {
            Connection con = null;
            try {
                String result = "";
                con = lb.connectionclass(this.serverLocation, this.connectionString);
                if (con == null) {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "امکان اتصال به سرور میسر نیست"
                            , Toast.LENGTH_LONG).show();
                    con.close();
                } else {
                    String str = " SELECT  Code_Person, MobileNumber FROM TBL_UserName WHERE username = ? ";
                    PreparedStatement stmt = con.prepareStatement(str);
                    stmt.setString(1, UserName.trim());
                    ResultSet rs = stmt.executeQuery();

                    // isBeforeFirst is false when the result set has no rows, which detects an
                    // empty lookup without consuming a row.
                    if (!rs.isBeforeFirst()) {
                        Toast.makeText(Activity_Edari_PersonelTaradod.this
                                , "پرسنلی با مشخصات فوق یافت نشد"
                                , Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(this, Activity_Home.class);
                        startActivity(intent);
                        finish();
                    } else {
                        while (rs.next()) {
                            // A NULL in either column makes toString throw; the catch below then
                            // logs it and the method returns "".
                            result = rs.getObject(1).toString().trim();
                            mobile = rs.getObject(2).toString().trim();
                        }
                    }
                }
                return result;
            }
            catch (Exception ex) {
                Log.i("MyApp", "Error : " + ex.getMessage());
            } finally {
                // CloseConnection runs on every path, including the return above and the exception
                // path.
                lb.CloseConnection(con);
            }
            return "";
    }

    /**
     * Loads supplementary-insurance cost rows for one person whose send date lies between fromDate
     * and ToDate, builds a caption/value map per row and shows the rows in TaradodList through
     * template_edari_bime_takmili_list. It returns nothing, so the user sees the outcome only
     * through the list or a toast. The dates are bound exactly as typed into the date fields,
     * without parsing.
     */
    public void Get_Bime_Takmili_List(String PersonCode, String fromDate, String ToDate) {
        Connection con = null;
        try {
            con = lb.connectionclass(this.serverLocation, this.connectionString);
            if (con == null) {
                Toast.makeText(Activity_Edari_PersonelTaradod.this
                        , "امکان اتصال به سرور میسر نیست"
                        , Toast.LENGTH_LONG).show();
                con.close();
            }
            else
            {
                // Besides the two bound limits, a fixed date literal joined into the text sets a
                // lower limit on Date_Ersal, so a fromDate earlier than that literal still returns
                // nothing older than it. PersonName joins code, name and family with spaces inside
                // the SQL.
                String str_query = "  SELECT  Code_Person+' '+ name+' '+ family AS PersonName, OZV_Name+ ' '+ OZV_Family AS OzvName, " +
                        "  Date_Ersal, Date_Daryaft, Cost_Ersal, Cost_Daryaft, Hazineh_Type, Description " +
                        "   FROM     View_Per_BimeTakmili_Hazineh " +
                        "  WHERE   Date_Ersal >='" + "1399/10/01" + "'" +
                        " AND Date_Ersal >= ? " +
                        " AND Date_Ersal <= ? " +
                        "  AND Code_Person = ?" +
                        "  ORDER BY Date_Daryaft ";
                // Logs only the SQL text; the bound values do not appear in it.
                Log.i("MyApp", "" + str_query);
                PreparedStatement st = con.prepareStatement(str_query);
                // Parameter order must match the three placeholders: fromDate, ToDate, then
                // PersonCode.
                st.setString(1, fromDate);
                st.setString(2, ToDate);
                st.setString(3, PersonCode);
                ResultSet rs = st.executeQuery();

                // With no rows the list is cleared, and the adapter set below is built over the
                // empty list, which blanks whatever report was showing before.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "گزارش خروجی ندارد"
                            , Toast.LENGTH_LONG).show();
                    BimeTakmiliItems.clear();
                }
                else {
                    BimeTakmiliItems.clear();
                    while (rs.next()) {
                        // Each row pairs a fixed caption with its value; for example
                        // LBL_Cost_Ersal holds the caption and Cost_Ersal holds the fifth column.
                        // The SimpleAdapter arrays below depend on these exact keys.
                        HashMap<String, String> Value = new HashMap<String, String>();
                        Value.put("LBL_PersonName", "نفر اصلی");
                        Value.put("PersonName", rs.getObject(1).toString());
                        Value.put("LBL_OzvName", "نام عضو");
                        Value.put("OzvName", rs.getObject(2).toString());
                        Value.put("LBL_Date_Ersal", "تاریخ ارسال");
                        Value.put("Date_Ersal", rs.getObject(3).toString());
                        Value.put("LBL_Date_Daryaft", "تاریخ دریافت");
                        Value.put("Date_Daryaft", rs.getObject(4).toString());
                        Value.put("LBL_Cost_Ersal", "مبلغ ارسالی");
                        Value.put("Cost_Ersal", rs.getObject(5).toString());
                        Value.put("LBL_Cost_Daryaft", "مبلغ دریافتی");
                        Value.put("Cost_Daryaft", rs.getObject(6).toString());
                        Value.put("LBL_Hazineh_Type", "نوع هزینه");
                        Value.put("Hazineh_Type", rs.getObject(7).toString());
                        Value.put("LBL_Description", "توضیحات");
                        Value.put("Description", rs.getObject(8).toString());
                        BimeTakmiliItems.add(Value);
                    }
                }

                // The key array and the view-id array match by position, sixteen to sixteen; a new
                // field needs a key here and an id at the same index.
                SimpleAdapter Adapter = new SimpleAdapter(Activity_Edari_PersonelTaradod.this
                        , BimeTakmiliItems
                        , R.layout.template_edari_bime_takmili_list
                        , new String[]{"LBL_PersonName", "PersonName", "LBL_OzvName", "OzvName", "LBL_Date_Ersal", "Date_Ersal", "LBL_Date_Daryaft", "Date_Daryaft", "LBL_Cost_Ersal", "Cost_Ersal", "LBL_Cost_Daryaft", "Cost_Daryaft", "LBL_Hazineh_Type", "Hazineh_Type", "LBL_Description", "Description"}
                        , new int[]{R.id.template_edari_bime_takmili_lbl_PersonName, R.id.template_edari_bime_takmili_txt_PersonName, R.id.template_edari_bime_takmili_lbl_OzvName, R.id.template_edari_bime_takmili_txt_OzvName, R.id.template_edari_bime_takmili_lbl_DatErsal,
                        R.id.template_edari_bime_takmili_txt_DatErsal, R.id.template_edari_bime_takmili_lbl_DatDaryaft, R.id.template_edari_bime_takmili_txt_DatDaryaft, R.id.template_edari_bime_takmili_lbl_CostErsal, R.id.template_edari_bime_takmili_txt_CostErsal,
                        R.id.template_edari_bime_takmili_lbl_CostDaryaft, R.id.template_edari_bime_takmili_txt_CostDaryaft, R.id.template_edari_bime_takmili_lbl_Hazineh_Type, R.id.template_edari_bime_takmili_txt_Hazineh_Type, R.id.template_edari_bime_takmili_lbl_Description,
                        R.id.template_edari_bime_takmili_txt_Description});
                // Replaces any attendance or leave adapter that was on the shared list.
                TaradodList.setAdapter(Adapter);
                }
        } catch (Exception ex) {
            // Any failure, such as a NULL column value making toString throw, is only logged, and
            // setAdapter is then skipped.
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            lb.CloseConnection(con);
        }
    }


    /**
     * Loads leave records for one person between fromDate and ToDate and shows them in TaradodList
     * through template_edari_morakhasi_list, with the same clear, fill and set-adapter steps as
     * the insurance report.
     */
    public void Get_Morakhasi_List(String PersonCode, String fromDate, String ToDate) {
        Connection con = null;
        try {
            con = lb.connectionclass(this.serverLocation, this.connectionString);
            if (con == null) {
                Toast.makeText(Activity_Edari_PersonelTaradod.this
                        , "امکان اتصال به سرور میسر نیست"
                        , Toast.LENGTH_LONG).show();
                con.close();
            }
            else
            {
                // A leave is kept only when it starts on or after fromDate and ends on or before
                // ToDate. For the range 1400/05/01 to 1400/05/31, a leave from 1400/05/30 to
                // 1400/06/02 is left out. A fixed lower-limit literal on Dat_From is joined into
                // the text alongside the bound values.
                String str_query = "  SELECT   Dat_From, Dat_To, Time_From, Time_To, Morakhasi_Type, Response_Rep_YN, Response_Man_YN " +
                        "   FROM     View_Per_Morakhasi " +
                        "  WHERE   Dat_From >='" + "1400/01/01" + "'" +
                        " AND Dat_From >= ?" +
                        " AND Dat_To <= ?" +
                        "  AND Code_Person = ?" +
                        "  ORDER BY Dat_From, Time_From";
                PreparedStatement st = con.prepareStatement(str_query);
                st.setString(1, fromDate);
                st.setString(2, ToDate);
                st.setString(3, PersonCode);
                ResultSet rs = st.executeQuery();


                // With no rows, MorakhasiItems is cleared and the adapter set below shows an empty
                // list.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "گزارش خروجی ندارد"
                            , Toast.LENGTH_LONG).show();
                    MorakhasiItems.clear();
                }
                else {
                    MorakhasiItems.clear();
                    while (rs.next()) {
                        // Response_Rep_YN and Response_Man_YN keep the raw column values as
                        // strings; nothing here maps them to words.
                        HashMap<String, String> Value = new HashMap<String, String>();
                        Value.put("LBL_Date_From", "از تاریخ");
                        Value.put("Dat_From", rs.getObject(1).toString());
                        Value.put("LBL_Date_To", "تا تاریخ");
                        Value.put("Dat_To", rs.getObject(2).toString());
                        Value.put("LBL_Time_From", "از زمان");
                        Value.put("Time_From", rs.getObject(3).toString());
                        Value.put("LBL_Time_To", "تا زمان");
                        Value.put("Time_To", rs.getObject(4).toString());
                        Value.put("LBL_Morakhasi_Type", "نوع مرخصی");
                        Value.put("Morakhasi_Type", rs.getObject(5).toString());
                        Value.put("LBL_Replace_Idea", "نظر جایگزین");
                        Value.put("Response_Rep_YN", rs.getObject(6).toString());
                        Value.put("LBL_Manager_Idea", "نظر مدیر");
                        Value.put("Response_Man_YN", rs.getObject(7).toString());
                        MorakhasiItems.add(Value);
                    }
                }

                // Fourteen keys map by index to fourteen view ids in the leave template.
                SimpleAdapter Adapter = new SimpleAdapter(Activity_Edari_PersonelTaradod.this
                        , MorakhasiItems
                        , R.layout.template_edari_morakhasi_list
                        , new String[]{"LBL_Date_From", "Dat_From", "LBL_Date_To", "Dat_To", "LBL_Time_From", "Time_From", "LBL_Time_To", "Time_To", "LBL_Morakhasi_Type", "Morakhasi_Type", "LBL_Replace_Idea", "Response_Rep_YN", "LBL_Manager_Idea", "Response_Man_YN"}
                        , new int[]{R.id.template_edari_morakhasi_lbl_dat_from, R.id.template_edari_morakhasi_txt_dat_from, R.id.template_edari_morakhasi_lbl_dat_to, R.id.template_edari_morakhasi_txt_dat_to, R.id.template_edari_morakhasi_lbl_time_from,
                        R.id.template_edari_morakhasi_txt_time_from, R.id.template_edari_morakhasi_lbl_time_to, R.id.template_edari_morakhasi_txt_time_to, R.id.template_edari_morakhasi_lbl_morakhasi_type, R.id.template_edari_morakhasi_txt_morakhasi_type,
                        R.id.template_edari_morakhasi_lbl_replace_idea, R.id.template_edari_morakhasi_txt_replace_idea, R.id.template_edari_morakhasi_lbl_manager_idea, R.id.template_edari_morakhasi_txt_manager_idea});
                TaradodList.setAdapter(Adapter);
            }
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            lb.CloseConnection(con);
        }
    }


    /**
     * Loads entry and exit records for one person whose BEGINDATE falls in the range and shows
     * them through template_edari_taradod, ordered by date and then time. Only BEGINDATE is
     * filtered, so a record that starts on ToDate is kept whatever its ENDDATE.
     */
    public void Get_Taradod(String PersonCode, String fromDate, String ToDate) {
        Connection con = null;
        try {
            con = lb.connectionclass(this.serverLocation, this.connectionString);
            if (con == null) {
                Toast.makeText(Activity_Edari_PersonelTaradod.this
                        , "امکان اتصال به سرور میسر نیست"
                        , Toast.LENGTH_LONG).show();
                con.close();
            } else {
                // As in the other reports, a fixed lower-limit literal on BEGINDATE is joined into
                // the SQL text, and only the range limits and the person code are bound. This view
                // names its person column CodePerson, not Code_Person.
                String str_query = "  SELECT   BEGINDATE, BEGINTIME, ENDDATE, ENDTIME " +
                        "   FROM     View_Per_GetIO_AllYear_Factory " +
                        "  WHERE    BEGINDATE >='" + "1400/01/01" + "'" +
                        " AND BEGINDATE >= ?" +
                        " AND BEGINDATE <= ?" +
                        "  AND CodePerson = ?" +
                        "  ORDER BY BEGINDATE, BEGINTIME";
                PreparedStatement st = con.prepareStatement(str_query);
                st.setString(1, fromDate);
                st.setString(2, ToDate);
                st.setString(3, PersonCode);
                ResultSet rs = st.executeQuery();


                if (!rs.isBeforeFirst()) {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "گزارش خروجی ندارد"
                            , Toast.LENGTH_LONG).show();
                    TaradodItems.clear();
                } else {
                    TaradodItems.clear();
                    // Each record yields four caption/value pairs; both time captions use the same
                    // text.
                    while (rs.next()) {
                        HashMap<String, String> Value = new HashMap<String, String>();
                        Value.put("LBL_BEGINDATE", "تاریخ ورود");
                        Value.put("BEGINDATE", rs.getObject(1).toString());
                        Value.put("LBL_BEGINTIME", "زمان");
                        Value.put("BEGINTIME", rs.getObject(2).toString());
                        Value.put("LBL_ENDDATE", "تاریخ خروج");
                        Value.put("ENDDATE", rs.getObject(3).toString());
                        Value.put("LBL_ENDTIME", "زمان");
                        Value.put("ENDTIME", rs.getObject(4).toString());
                        TaradodItems.add(Value);
                    }
                }

                // Eight keys to eight view ids, matched by position.
                SimpleAdapter Adapter = new SimpleAdapter(Activity_Edari_PersonelTaradod.this
                        , TaradodItems
                        , R.layout.template_edari_taradod
                        , new String[]{"LBL_BEGINDATE", "BEGINDATE", "LBL_BEGINTIME", "BEGINTIME", "LBL_ENDDATE", "ENDDATE", "LBL_ENDTIME", "ENDTIME"}
                        , new int[]{R.id.template_Edari_Taradod_lbl_BeginDat, R.id.template_Edari_Taradod_txt_BeginDat, R.id.template_Edari_Taradod_lbl_BeginTime, R.id.template_Edari_Taradod_txt_BeginTime, R.id.template_Edari_Taradod_lbl_EndDat, R.id.template_Edari_Taradod_txt_EndDat, R.id.template_Edari_Taradod_lbl_EndTime, R.id.template_Edari_Taradod_txt_EndTime});
                TaradodList.setAdapter(Adapter);

                }
        }
        catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            // The connection is closed whether the query succeeded, found nothing or threw.
            lb.CloseConnection(con);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Activity_Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edari_taradod);

        // getColor(int, Theme) exists from API 23, Lollipop devices use the one-argument form, and
        // below API 21 the status bar is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // The item lists must exist before any button handler runs, since each report clears and
        // refills one of them.
        this.TaradodItems = new ArrayList<HashMap<String, String>>();
        this.MorakhasiItems = new ArrayList<HashMap<String, String>>();
        this.BimeTakmiliItems = new ArrayList<HashMap<String, String>>();
        TaradodList = findViewById(R.id.Activity_Edari_Taradod_List_TaradodList);
        TXT_Title = findViewById(R.id.Activity_Edari_Taradod_TXT_Title);
        BTN_Report = findViewById(R.id.Activity_Edari_Taradod_BTN_Report);
        BTN_SendSMS = findViewById(R.id.Activity_Edari_Taradod_BTN_SendSMS);
        BTN_Morakhasi = findViewById(R.id.Activity_Edari_Taradod_BTN_Report_Morakhasi);
        BTN_BimeTakmili = findViewById(R.id.Activity_Edari_Taradod_BTN_Report_BimeTakmili);
        IMG_Back = findViewById(R.id.Activity_Edari_Taradod_IMG_Back);
        LBL_Date_Start = findViewById(R.id.Activity_Edari_Taradod_LBL_Date_Start);
        Date_Start = findViewById(R.id.Activity_Edari_Taradod_TXT_Date_Start);
        LBL_Date_End = findViewById(R.id.Activity_Edari_Taradod_LBL_Date_End);
        Date_End = findViewById(R.id.Activity_Edari_Taradod_TXT_Date_End);
        LBL_SMS_Code = findViewById(R.id.Activity_Edari_Taradod_LBL_SMS);
        SMS_Code = findViewById(R.id.Activity_Edari_Taradod_TXT_SMS);

        // The font is loaded from the app assets once and applied to the labels, buttons and
        // inputs; the list rows keep the fonts of their templates.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        TXT_Title.setTypeface(font);
        BTN_Report.setTypeface(font);
        BTN_SendSMS.setTypeface(font);
        LBL_Date_Start.setTypeface(font);
        LBL_Date_End.setTypeface(font);
        Date_Start.setTypeface(font);
        Date_End.setTypeface(font);
        LBL_SMS_Code.setTypeface(font);
        SMS_Code.setTypeface(font);
        BTN_Morakhasi.setTypeface(font);
        BTN_BimeTakmili.setTypeface(font);


        // Server location and user name are read only when status is 1; otherwise they keep their
        // "" defaults.
        pref = getSharedPreferences("UserData", MODE_PRIVATE);
        int status = pref.getInt("status", 0);
        if (status == 1) {
            this.serverLocation = pref.getString("ServerLocation", null);
            this.userName = pref.getString("UserName", null);
        }

        // The pref field is reused for a second preferences file; the UserData values have already
        // been read.
        pref = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        status = pref.getInt("status", 0);
        if (status == 1) {
            connStringIn = pref.getString("ConnectionString_IN", null);
            connStringOut1 = pref.getString("ConnectionString_OUT_1", null);
            connStringOut2 = pref.getString("ConnectionString_OUT_2", null);
            connStringOut3 = pref.getString("ConnectionString_OUT_3", null);
            connStringOut4 = pref.getString("ConnectionString_OUT_4", null);

            // Selection is by exact string match: OUT_2 picks ConnectionString_OUT_2, and any
            // other value leaves connectionString null.
            if (this.serverLocation.equals("IN")) {
                this.connectionString = connStringIn;
            } else if (this.serverLocation.equals("OUT_1")) {
                this.connectionString = connStringOut1;
            } else if (this.serverLocation.equals("OUT_2")) {
                this.connectionString = connStringOut2;
            } else if (this.serverLocation.equals("OUT_3")) {
                this.connectionString = connStringOut3;
            } else if (this.serverLocation.equals("OUT_4")) {
                this.connectionString = connStringOut4;
            }
        }

        // Runs the database lookup while onCreate is still running; it also fills mobile, which
        // BTN_SendSMS needs.
        this.personCode = this.GetCodePersonByUserName(this.userName);
        // The start field gets the first eight characters of the current Shamsi date followed by
        // 01, and the end field the same followed by 31. For a value like 1400/05/12 that gives
        // 1400/05/01 and 1400/05/31, which covers the current month.
        Date_Start.setText(lb.Date_Miladi_To_Shamsi().substring(0,8) + "01");
        Date_End.setText(lb.Date_Miladi_To_Shamsi().substring(0,8) + "31");

        // Same navigation as onBackPressed.
        IMG_Back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Activity_Edari_PersonelTaradod.this, Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });

        BTN_Report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Five and eleven are the only lengths accepted, and a failed lookup leaves both
                // fields "", so it lands in the else branch. The typed code is compared untrimmed
                // with the ASCII digits of String.valueOf, so a trailing space makes it fail.
                if (personCode.trim().length() == 5 && mobile.trim().length() == 11) {
                    // code stays 0 until an SMS has been sent
                    if(code != 0 && SMS_Code.getText().toString().equals(String.valueOf(code))) {
                        Get_Taradod(personCode, Date_Start.getText().toString(), Date_End.getText().toString());
                    }
                    else
                    {
                        Toast.makeText(Activity_Edari_PersonelTaradod.this
                                , "کد پیامک صحیح نمی باشد. مجدد تلاش کنید"
                                , Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "موبایل یا کد پرسنلی صحیح نمی باشد"
                            , Toast.LENGTH_LONG).show();
                }
            }
        });

        BTN_SendSMS.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Every press makes a new code, so a code from an earlier SMS stops working as
                // soon as another is requested.
                SecureRandom rand = new SecureRandom();
                code = rand.nextInt(9000) + 1000; // Gives n such that 1000 <= n < 10000

                // The code follows a newline after the fixed message text.
                String Message = "کد فوق را در کادر برای مشاهده تردد خود وارد نمایید"+ "\n" + code ;
                sendSMS(mobile , Message);
            }
        });

        // Same two checks as BTN_Report, then the insurance report.
        BTN_BimeTakmili.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (personCode.trim().length() == 5 && mobile.trim().length() == 11) {
                    if(code != 0 && SMS_Code.getText().toString().equals(String.valueOf(code))) {
                        Get_Bime_Takmili_List(personCode, Date_Start.getText().toString(), Date_End.getText().toString());
                    }
                    else
                    {
                        Toast.makeText(Activity_Edari_PersonelTaradod.this
                                , "کد پیامک صحیح نمی باشد. مجدد تلاش کنید"
                                , Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "موبایل یا کد پرسنلی صحیح نمی باشد"
                            , Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same two checks as BTN_Report, then the leave report.
        BTN_Morakhasi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (personCode.trim().length() == 5 && mobile.trim().length() == 11) {
                    if(code != 0 && SMS_Code.getText().toString().equals(String.valueOf(code))) {
                        Get_Morakhasi_List(personCode, Date_Start.getText().toString(), Date_End.getText().toString());
                    }
                    else
                    {
                        Toast.makeText(Activity_Edari_PersonelTaradod.this
                                , "کد پیامک صحیح نمی باشد. مجدد تلاش کنید"
                                , Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(Activity_Edari_PersonelTaradod.this
                            , "موبایل یا کد پرسنلی صحیح نمی باشد"
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //---sends an SMS message to another device---
    public void sendSMS(String phoneNumber, String message) {
        // Passing null for both PendingIntents means there is no sent or delivery callback, so the
        // success toast only means the message was handed to SmsManager. Any exception is shown as
        // a toast with its message and its stack trace is printed.
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
            Toast.makeText(getApplicationContext(), "پیامک ارسال شد. کد را در کادر زیر وارد کنید",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),e.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
