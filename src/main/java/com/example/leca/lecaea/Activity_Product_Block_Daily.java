/*
 * Lists the rows of View_PRO_BlockShift whose Dat lies in a date range entered by the user.
 * onCreate reads the server location and user name and picks one of five stored connection strings
 * by location. It also fills both date boxes with the first ten characters of
 * LecaBaseClass.Date_Miladi_To_Shamsi(). The report button passes the two box texts to
 * GetProductList, which shows a progress dialog, runs the query, refills the shared items list
 * with one map per row and binds a new SimpleAdapter. The back key is ignored; only the back image
 * returns to Activity_Home.
 */
package com.example.leca.lecaea;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Product_Block_Daily extends AppCompatActivity {

    TextView titleText;
    TextView startDateLabel;
    TextView endDateLabel;
    EditText startDateText;
    EditText endDateText;
    Button reportButton;
    ListView listView;
    ImageView backImage;

    LecaBaseClass baseClass = new LecaBaseClass();
    /**
     * Created in onCreate, so GetProductList must not run before onCreate has set it.
     */
    ProgressDialog progressDialog;

    String serverLocation = "";
    String userName = "";

    /**
     * Rows shown by the list view. The same list object is cleared and refilled on each report
     * run.
     */
    ArrayList<HashMap<String, String>> items;

    SharedPreferences preferences;

    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    String activeConnectionString;

    /**
     * Both date strings are bound as text, and both ends of the range are inclusive. The method
     * runs synchronously on the thread that calls it, here the click listener on the main thread.
     */
    public void GetProductList(final String startDate , final String endDate) {
        String query = "";

        Connection conn = null;
        try {

            // The dialog cannot be dismissed by the user, so every path must cancel it, the catch
            // block included.
            progressDialog.setMessage("در حال ساخت گزارش");
            progressDialog.setCancelable(false);
            progressDialog.show();

            conn = baseClass.connectionclass(serverLocation, activeConnectionString);

            if (conn == null) {
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                progressDialog.cancel();
            }
            else {

                query = "";
                // Each appended piece starts with a space, so the joined SQL keeps its tokens
                // apart.
                query = query + " SELECT  Dat, Manager_Taeed_Sabt, KargahName, Identification, Line, ShiftProduct, ";
                query = query + " ProductCount, BlockCount_Zayeat, BlockCount_Final, ";
                query = query + " BlockID, name, scale ";
                query = query + "  FROM   View_PRO_BlockShift ";
                query = query + " Where Dat >= ? AND Dat <= ?";
                // Rows come ordered by KargahID first, then by date, line and shift.
                query = query + " ORDER BY KargahID, Dat, Line, ShiftProduct ";

                // A scrollable, read-only cursor is requested, though the loop below only moves
                // forward with next().
                PreparedStatement stmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, startDate);
                stmt.setString(2, endDate);

                ResultSet rs = stmt.executeQuery();
                HashMap<String, String> datanum;
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    items.clear();
                } else {
                    items.clear();
                    while (rs.next()) {
                        datanum = new HashMap<>();

                        // Columns are read by position 1 to 12 in SELECT order, so reordering the
                        // SELECT list means changing these indices too.
                        datanum.put("Dat", rs.getObject(1).toString());
                        datanum.put("Manager_Taeed_Sabt", rs.getObject(2).toString());
                        datanum.put("KargahName", rs.getObject(3).toString());
                        datanum.put("Identification", rs.getObject(4).toString());
                        datanum.put("Line", rs.getObject(5).toString());
                        datanum.put("ShiftProduct", rs.getObject(6).toString());
                        datanum.put("ProductCount", rs.getObject(7).toString());
                        datanum.put("BlockCount_Zayeat", rs.getObject(8).toString());
                        datanum.put("BlockCount_Final", rs.getObject(9).toString());
                        // Columns 10, 11 and 12 are joined with single spaces into one display
                        // value. For example, 3, "B1" and 20 give "3 B1 20".
                        datanum.put("BlockID", rs.getObject(10).toString() + " " + rs.getObject(11).toString() + " " + rs.getObject(12).toString());

                        items.add(datanum);
                    }
                    // The connection is closed here after a non-empty result, and in the finally
                    // block on the empty and error paths.
                    conn.close();
                }
                // The ten keys are paired by position with the ten view IDs, so both arrays must
                // change together.
                final ListAdapter adapter = new SimpleAdapter(
                        Activity_Product_Block_Daily.this, items,
                        R.layout.template_product_block_dailylist,
                        new String[]{
                                "Dat", "Manager_Taeed_Sabt","KargahName",
                                "Identification", "Line","ShiftProduct",
                                "ProductCount", "BlockCount_Zayeat","BlockCount_Final",
                                "BlockID"
                        },
                        new int[]{
                                R.id.template_product_block_dailylist_txt_dat,
                                R.id.template_product_block_dailylist_txt_Taeed,
                                R.id.template_product_block_dailylist_txt_Kargah,
                                R.id.template_product_block_dailylist_txt_Identification,
                                R.id.template_product_block_dailylist_txt_Line,
                                R.id.template_product_block_dailylist_txt_Shift,
                                R.id.template_product_block_dailylist_txt_ProductCount,
                                R.id.template_product_block_dailylist_txt_BlockCount_Zayeat,
                                R.id.template_product_block_dailylist_txt_BlockCount_Final,
                                R.id.template_product_block_dailylist_txt_BlockName,
                        });
                listView.setAdapter(adapter);

                // The dialog is cancelled only after the adapter is set, so it stays up while the
                // rows are read and bound.
                progressDialog.cancel();
            }
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            progressDialog.cancel();
        } finally {
            baseClass.CloseConnection(conn);
        }
    }

    /**
     * The back key does nothing here, so the user leaves only through the back image.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_block_daily);
        // getColor with a Theme argument needs API 23 (M), so API 21 and 22 use the
        // single-argument form. Below 21 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Write Message Control
        progressDialog = new ProgressDialog(Activity_Product_Block_Daily.this);
        //Read Data File
        preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Values are read only when "status" is 1; otherwise serverLocation and userName keep
        // their "" defaults.
        if (preferences.getInt("status", 0) == 1) {
            serverLocation = preferences.getString("ServerLocation", null);
            userName = preferences.getString("UserName", null);

        }
        // The same preferences field is reused to read the connection string file.
        preferences = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if (preferences.getInt("status", 0) == 1) {

            connectionStringIn = preferences.getString("ConnectionString_IN", null);
            connectionStringOut1 = preferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = preferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = preferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = preferences.getString("ConnectionString_OUT_4", null);

            // For example, "OUT_3" selects ConnectionString_OUT_3. A location matching no branch
            // leaves activeConnectionString unset.
            if (serverLocation.equals("IN"))
                activeConnectionString = connectionStringIn;

            else if (serverLocation.equals("OUT_1"))
                activeConnectionString = connectionStringOut1;

            else if (serverLocation.equals("OUT_2"))
                activeConnectionString = connectionStringOut2;

            else if (serverLocation.equals("OUT_3"))
                activeConnectionString = connectionStringOut3;

            else if (serverLocation.equals("OUT_4"))
                activeConnectionString = connectionStringOut4;

        }
        // Created before any report can run, since GetProductList clears and fills this list.
        items = new ArrayList<>();
        titleText = findViewById(R.id.Activity_Product_Block_TXT_Title);
        startDateLabel = findViewById(R.id.Activity_Product_Block_Sub_1_TXT_LBL_Date_Start);
        endDateLabel = findViewById(R.id.Activity_Product_Block_Sub_1_TXT_LBL_Date_End);
        startDateText = findViewById(R.id.Activity_Product_Block_Sub_1_TXT_Date_Start);
        endDateText = findViewById(R.id.Activity_Product_Block_Sub_1_TXT_Date_End);
        reportButton = findViewById(R.id.Activity_Product_Block_BTN_Report_1);
        listView = findViewById(R.id.Activity_Product_Block_Daily_ListView);
        backImage = findViewById(R.id.Activity_Product_Block_Daily_IMG_Back);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");
        titleText.setTypeface(type);
        startDateLabel.setTypeface(type);
        endDateLabel.setTypeface(type);
        startDateText.setTypeface(type);
        endDateText.setTypeface(type);
        reportButton.setTypeface(type);
        // Both boxes get the same default, so an unedited first report covers a range that starts
        // and ends on the same value.
        startDateText.setText(baseClass.Date_Miladi_To_Shamsi().substring(0, 10));
        endDateText.setText(baseClass.Date_Miladi_To_Shamsi().substring(0, 10));

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box texts are passed as typed, with no format check before the query.
                GetProductList(startDateText.getText().toString(), endDateText.getText().toString());
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Activity_Home and finishes this activity, the only way out of this screen.
                Intent mIntent = new Intent(Activity_Product_Block_Daily.this,Activity_Home.class);
                startActivity(mIntent);
                finish();
            }
        });
    }
}
