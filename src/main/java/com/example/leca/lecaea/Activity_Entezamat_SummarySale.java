/*
 * Shows four pairs of totals, one confirmed and one waiting, for a date range read from a
 * database. onCreate reads the server location and the matching connection string from two
 * SharedPreferences files, then binds the views, applies one font and pre-fills both date fields.
 * The report button runs the four Get_*_Data methods one after another. Each method opens its own
 * connection through dbHelper and runs a parameterised query bounded by the two date strings. It
 * then sums column 3 into two totals by the vaziat text, writes them to its pair of TextViews and
 * closes the connection in finally. The connectionString and serverLocation fields are shared by
 * all queries and are set only in onCreate.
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
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds no state between reports other than the view texts, because every report click recomputes
 * all eight totals from zero.
 */
public class Activity_Entezamat_SummarySale extends AppCompatActivity {

    //region varaibles
    TextView dateStartLabel;
    /**
     * The text of each date field is read at click time and bound unchanged as an inclusive bound
     * of every query.
     */
    EditText dateStartInput;
    TextView dateEndLabel;
    EditText dateEndInput;
    TextView daneSumLabel;
    /**
     * Each *SumView shows the confirmed total and each *WaitView the waiting total for its table,
     * or "0" when the range has no rows.
     */
    TextView daneSumView;
    TextView daneWaitLabel;
    TextView daneWaitView;
    TextView blockSumLabel;
    TextView blockSumView;
    TextView blockWaitLabel;
    TextView blockWaitView;
    TextView malatSumLabel;
    TextView malatSumView;
    TextView malatWaitLabel;
    TextView malatWaitView;
    TextView keshavarziSumLabel;
    TextView keshavarziSumView;
    TextView keshavarziWaitLabel;
    TextView keshavarziWaitView;
    Button reportButton;
    ImageView backImage;



    TextView titleView;



    /**
     * The same field is used for both preference files, so after onCreate it refers to
     * "ConnectionStrings", not "UserData".
     */
    SharedPreferences prefs;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;

    /**
     * Stays null unless the "ConnectionStrings" status is 1 and serverLocation matches one of the
     * five keys tested in onCreate; the null is then passed to connectionclass as it is.
     */
    String connectionString;



    /**
     * Supplies the connections, closes them, and provides the string that seeds the date fields.
     */
    LecaBaseClass dbHelper = new LecaBaseClass();
    /**
     * Keeps its "" default unless the "UserData" status flag is 1; onCreate compares it with "IN"
     * and "OUT_1" to "OUT_4".
     */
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
    public void Get_Block_Data(String date_start , String date_end)
    {
        // Declared outside the try so finally can pass it to CloseConnection even when
        // connectionclass or the query throws; it may still be null at that point.
        Connection con = null;
        try {

            // The totals start at zero on every call, so repeated clicks never add to earlier
            // results.
            int countConfirmBlock = 0;
            int countWaitBlock = 0;

            con = dbHelper.connectionclass(serverLocation,connectionString);
            // When no connection is returned, nothing runs and the two views keep their earlier
            // text, with no toast.
            if (con != null)
            {
                // Both bounds are inclusive, and only rows whose kargah equals the given literal
                // are counted. The other three queries have no kargah filter.
                String query = "  SELECT   Dat, vaziat, BlockCount    FROM     TBL_Block      WHERE    " +
                        "Dat >= ? AND Dat <= ? AND kargah=N'کارخانه'";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, date_start);
                stmt.setString(2, date_end);
                ResultSet rs = stmt.executeQuery();
                // isBeforeFirst() returns false for an empty result, so this branch writes zeros
                // and shows a toast instead of summing.
                if (rs.isBeforeFirst() == false)
                {
                    Toast.makeText(this, "بلوک خروجی ندارد", Toast.LENGTH_LONG).show();
                    blockSumView.setText("0");
                    blockWaitView.setText("0");
                }
                else
                {
                    // Rows are sorted by the vaziat text: one literal goes to the confirmed total,
                    // a second to the waiting total, and any other value is skipped. For rows
                    // (confirm, 3), (wait, 2), (confirm, 5) and (other, 4), the views show 8 and
                    // 2.
                    while (rs.next()) {

                        // A null vaziat or count throws here. The catch below only logs it, and
                        // the views keep their old text because setText runs after the loop.
                        if(rs.getObject(2).toString().equals("تأیید"))
                        {
                            // Integer.valueOf parses the column's text form, so a value such as
                            // "3.0" throws NumberFormatException and aborts the whole sum.
                            countConfirmBlock = countConfirmBlock + Integer.valueOf(rs.getObject(3).toString());
                        }
                        else if(rs.getObject(2).toString().equals("انتظار"))
                        {
                            countWaitBlock = countWaitBlock + Integer.valueOf(rs.getObject(3).toString());
                        }

                    }
                    blockSumView.setText(String.valueOf(countConfirmBlock));
                    blockWaitView.setText(String.valueOf(countWaitBlock));
                }
            }

        } catch (Exception ex) {
            // Every failure, whether in SQL, parsing or a null value, is only logged under the
            // "MyApp" tag, and the user sees no message.
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(con);
        }

    }

    public void Get_Dane_Data(String date_start , String date_end)
    {
        Connection con = null;
        try {

            // These are doubles because DaneMetraj is parsed with Double.valueOf, so fractional
            // amounts add up exactly as stored.
            double countConfirmDane = 0.00;
            double countWaitDane = 0.00;

            con = dbHelper.connectionclass(serverLocation,connectionString);
            if (con != null)
            {
                // Unlike the block query, this one has no kargah filter, so every row in the range
                // is summed.
                String query = "  SELECT   Dat, vaziat, DaneMetraj    FROM     TBL_Dane   WHERE " +
                        "   Dat >= ? AND Dat <= ?";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, date_start);
                stmt.setString(2, date_end);
                ResultSet rs = stmt.executeQuery();
                if (rs.isBeforeFirst() == false)
                {
                    // On an empty result the views show "0", while a non-empty result is shown in
                    // double format, such as "0.0".
                    Toast.makeText(this, "دانه خروجی ندارد", Toast.LENGTH_LONG).show();
                    daneSumView.setText("0");
                    daneWaitView.setText("0");
                }
                else
                {
                    while (rs.next()) {

                        if(rs.getObject(2).toString().equals("تأیید"))
                        {
                            countConfirmDane = countConfirmDane + Double.valueOf(rs.getObject(3).toString());
                        }
                        else if(rs.getObject(2).toString().equals("انتظار"))
                        {
                            countWaitDane = countWaitDane + Double.valueOf(rs.getObject(3).toString());
                        }

                    }

                    // Math.round returns a long, which is stored back into the double, so the text
                    // ends in ".0". For example, 12.4 + 0.7 = 13.1 rounds to 13 and shows "13.0",
                    // and a total of 2.5 rounds up to "3.0".
                    countConfirmDane = Math.round(countConfirmDane);
                    countWaitDane = Math.round(countWaitDane);

                    daneSumView.setText(String.valueOf(countConfirmDane));
                    daneWaitView.setText(String.valueOf(countWaitDane));
                }
            }

        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(con);
        }
    }

    public void Get_Keshavarzi_Data(String date_start , String date_end)
    {
        Connection con = null;
        try {

            int countConfirmKeshavarzi = 0;
            int countWaitKeshavarzi = 0;

            con = dbHelper.connectionclass(serverLocation,connectionString);
            if (con != null)
            {
                // Reads from View_Entezamat_Havale_Keshavarzi rather than a table, summing its
                // KiseCount column as integers.
                String query = "  SELECT   Dat, vaziat, KiseCount    FROM     View_Entezamat_Havale_Keshavarzi " +
                        "  WHERE    Dat >= ? AND Dat <= ?";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, date_start);
                stmt.setString(2, date_end);
                ResultSet rs = stmt.executeQuery();
                if (rs.isBeforeFirst() == false)
                {
                    Toast.makeText(this, "دانه کشاورزی خروجی ندارد", Toast.LENGTH_LONG).show();
                    keshavarziSumView.setText("0");
                    keshavarziWaitView.setText("0");
                }
                else
                {
                    while (rs.next()) {

                        if(rs.getObject(2).toString().equals("تأیید"))
                        {
                            countConfirmKeshavarzi = countConfirmKeshavarzi + Integer.valueOf(rs.getObject(3).toString());
                        }
                        else if(rs.getObject(2).toString().equals("انتظار"))
                        {
                            countWaitKeshavarzi = countWaitKeshavarzi + Integer.valueOf(rs.getObject(3).toString());
                        }

                    }

                    keshavarziSumView.setText(String.valueOf(countConfirmKeshavarzi));
                    keshavarziWaitView.setText(String.valueOf(countWaitKeshavarzi));
                }
            }

        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            dbHelper.CloseConnection(con);
        }

    }

    public void Get_Malat_Data(String date_start , String date_end)
    {
        Connection con = null;
        try {

            int countConfirmMalat = 0;
            int countWaitMalat = 0;

            con = dbHelper.connectionclass(serverLocation,connectionString);
            if (con != null)
            {
                // Uses the same KiseCount column name as the Keshavarzi query, here taken from
                // TBL_Malat, with no kargah filter.
                String query = "  SELECT   Dat, vaziat, KiseCount    FROM     TBL_Malat   WHERE    " +
                        "Dat >= ? AND Dat <= ?";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, date_start);
                stmt.setString(2, date_end);
                ResultSet rs = stmt.executeQuery();
                if (rs.isBeforeFirst() == false)
                {
                    Toast.makeText(this, "ملات خروجی ندارد", Toast.LENGTH_LONG).show();
                    malatSumView.setText("0");
                    malatWaitView.setText("0");
                }
                else
                {
                    while (rs.next()) {

                        if(rs.getObject(2).toString().equals("تأیید"))
                        {
                            countConfirmMalat = countConfirmMalat + Integer.valueOf(rs.getObject(3).toString());
                        }
                        else if(rs.getObject(2).toString().equals("انتظار"))
                        {
                            countWaitMalat = countWaitMalat + Integer.valueOf(rs.getObject(3).toString());
                        }

                    }
                    malatSumView.setText(String.valueOf(countConfirmMalat));
                    malatWaitView.setText(String.valueOf(countWaitMalat));
                }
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
        setContentView(R.layout.activity_entezamat_summarysale);


        // API 23 and above use the theme-aware getColor overload and API 21 to 22 use the older
        // one. Below 21 the status bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // A status of 1 marks the stored user data as present; any other value leaves
        // serverLocation at "".
        int userStatus = prefs.getInt("status", 0);
        if (userStatus == 1)
        {
            serverLocation = prefs.getString("ServerLocation", null);
            userName = prefs.getString("UserName" , null);
        }

        // Must run after the "UserData" read, because the branch below picks the connection string
        // from serverLocation.
        prefs = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        int status = prefs.getInt("status", 0);
        if (status == 1)
        {

            connectionStringIn = prefs.getString("ConnectionString_IN", null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4", null);

            // When no key matches, for example when serverLocation is still "", connectionString
            // stays null.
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

        //region findViewById
        titleView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_Title);

        dateStartLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_Date_Start);
        dateStartInput = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_Date_Start);
        dateEndLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_Date_End);
        dateEndInput = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_Date_End);

        daneSumLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_DaneSum);
        daneSumView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_DaneSum);
        daneWaitLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_DaneWait);
        daneWaitView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_DaneWait);

        blockSumLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_BlockSum);
        blockSumView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_BlockSum);
        blockWaitLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_BlockWait);
        blockWaitView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_BlockWait);

        malatSumLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_MalatSum);
        malatSumView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_MalatSum);
        malatWaitLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_MalatWait);
        malatWaitView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_MalatkWait);

        keshavarziSumLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_KeshavarziSum);
        keshavarziWaitLabel = findViewById(R.id.Activity_Entezamat_SummarySale_LBL_KeshavarziWait);
        keshavarziSumView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_KeshavarziSum);
        keshavarziWaitView = findViewById(R.id.Activity_Entezamat_SummarySale_TXT_KeshavarziWait);

        reportButton = findViewById(R.id.Activity_Entezamat_SummarySale_BTN_Report);

        backImage = findViewById(R.id.Activity_Entezamat_SummarySale_IMG_Back);

        //endregion

        //region font
        Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleView.setTypeface(typeFace);
        dateStartLabel.setTypeface(typeFace);
        dateStartInput.setTypeface(typeFace);
        dateEndLabel.setTypeface(typeFace);
        dateEndInput.setTypeface(typeFace);
        reportButton.setTypeface(typeFace);
        daneSumLabel.setTypeface(typeFace);
        daneWaitLabel.setTypeface(typeFace);
        blockSumLabel.setTypeface(typeFace);
        blockWaitLabel.setTypeface(typeFace);
        malatSumLabel.setTypeface(typeFace);
        malatWaitLabel.setTypeface(typeFace);
        daneSumView.setTypeface(typeFace);
        daneWaitView.setTypeface(typeFace);
        blockSumView.setTypeface(typeFace);
        blockWaitView.setTypeface(typeFace);
        malatSumView.setTypeface(typeFace);
        malatWaitView.setTypeface(typeFace);
        keshavarziSumLabel.setTypeface(typeFace);
        keshavarziWaitLabel.setTypeface(typeFace);
        keshavarziSumView.setTypeface(typeFace);
        keshavarziWaitView.setTypeface(typeFace);
        //endregion

        dateStartInput.setText(dbHelper.Date_Miladi_To_Shamsi().substring(0,10));
        // Both fields get the same first ten characters of the dbHelper string, so the initial
        // range covers a single date value.
        dateEndInput.setText(dbHelper.Date_Miladi_To_Shamsi().substring(0,10));

        //region button check click event
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Four separate connections are opened and closed in sequence on the calling
                // thread. Each method catches its own exceptions, so a failure in one does not
                // stop the rest.
                Get_Dane_Data(dateStartInput.getText().toString() , dateEndInput.getText().toString());
                Get_Block_Data(dateStartInput.getText().toString() , dateEndInput.getText().toString());
                Get_Malat_Data(dateStartInput.getText().toString() , dateEndInput.getText().toString());
                Get_Keshavarzi_Data(dateStartInput.getText().toString() , dateEndInput.getText().toString());

            }
        });
        //endregion

        //region image check click event
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onBackPressed is overridden to do nothing, so this handler is the screen's own
                // way back. It starts Activity_Home and finishes this activity so it is not left
                // on the stack.
                Intent intent = new Intent(Activity_Entezamat_SummarySale.this, Activity_Home.class);
                Activity_Entezamat_SummarySale.this.startActivity(intent);
                Activity_Entezamat_SummarySale.this.finish();

            }
        });
        //endregion

    }
}
