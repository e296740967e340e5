/*
 * Lets a user record whether one delivery order (havale), passed in as intent extras, was
 * delivered, along with written feedback, and saves it to a SQL database over JDBC. onCreate picks
 * a connection string from SharedPreferences based on the stored server location, fills the
 * description, then calls LoadInsertedFeedBack. That call pre-fills the form from any existing
 * TBL_Project_Delivery_Data row and sets isDelivered. The report button calls SetFeedBack, which
 * reads isDelivered to choose between INSERT and UPDATE, then writes the Delivery value into two
 * product-specific tables. So the load must run before any save. On success, and on back, the user
 * returns to Activity_Entezamat_Delivery.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Every database call here runs synchronously inside the calling method, and each method opens its
 * own connection through baseClass.
 */
public class Activity_Entezamat_DeliveryReport extends AppCompatActivity
{
    TextView titleText;
    TextView descriptionText;
    ImageView backImage;
    Button reportButton;
    Button sendPhotoButton;
    RadioButton deliveredRadio;
    RadioButton notDeliveredRadio;
    EditText feedBackEdit;

    /**
     * Supplies connections, connection closing and the EditDateTime string used by the save
     * queries.
     */
    LecaBaseClass baseClass = new LecaBaseClass();
    SharedPreferences prefs;

    /**
     * Both stay empty unless the UserData preferences have status 1. An empty serverLocation
     * matches no branch in onCreate, so connectionString stays null.
     */
    String serverLocation = "";
    String userName = "";

    /**
     * Set in onCreate to exactly one of the four stored strings below, chosen by serverLocation.
     * It stays null when the location matches none of them.
     */
    String connectionString;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;

    /**
     * Copied from the intent extras in onCreate; the save and the description text read them from
     * here.
     */
    String havaleDate = "";
    String productType = "";
    String havaleNumber = "";
    String customerId = "";
    String customerName = "";
    String driverId = "";
    String driverName = "";
    String product = "";
    String address = "";
    /**
     * Despite its name, true means a delivery-data row already exists for this havale and product
     * type, as found by LoadInsertedFeedBack. SetFeedBack then updates that row instead of
     * inserting one.
     */
    Boolean isDelivered = false;

    /**
     * Binds values to the placeholders in order, so values[0] fills ?1. For example, (delivery,
     * havaleNumber) fills "SET Delivery = ? WHERE DaneHavale = ?". The value count must match the
     * placeholder count, and the affected-row count it returns is ignored by every caller.
     */
    private static int executeUpdate(Connection connection, String queryText, String... values) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement(queryText);
        for (int i = 0; i < values.length; i++)
        {
            statement.setString(i + 1, values[i]);
        }
        return statement.executeUpdate();
    }

    /**
     * Pre-fills the feedback text and radio buttons from an existing row and marks isDelivered so
     * a later save updates rather than inserts. When no row matches, the form stays blank and
     * isDelivered stays false.
     */
    public void LoadInsertedFeedBack(String havaleNumber, String productType)
    {
        Connection connection = null;
        try
        {
            connection = baseClass.connectionclass(serverLocation,connectionString);
            String queryText = "";

            if (connection == null)
            {
                connection.close();
            }
            else
            {
                // Matches on the same two keys that the UPDATE in SetFeedBack uses in its WHERE
                // clause.
                queryText = "  SELECT  FeedBack, Delivery  FROM  TBL_Project_Delivery_Data   WHERE    ProductType =? AND HavaleNumber=?";
                Log.i("MyApp","Select Query 2 : " + queryText);
                PreparedStatement statement = connection.prepareStatement(queryText);
                statement.setString(1, productType);
                statement.setString(2, havaleNumber);
                ResultSet resultSet = statement.executeQuery();

                // isBeforeFirst is false for an empty result set, so isDelivered becomes true only
                // when at least one row came back.
                if (resultSet.isBeforeFirst()) // row exists -> later saves update it
                {
                    isDelivered = true;
                    Log.i("MyApp","isDelevered : " + isDelivered);

                    // If several rows match, each overwrites the form, so the last row's values
                    // remain shown.
                    while (resultSet.next())
                    {
                        // A NULL column makes toString throw here; the catch below only logs it,
                        // leaving the radios unset.
                        feedBackEdit.setText(resultSet.getObject(1).toString());

                        // Compares against the same string the delivered radio produces in the
                        // report handler. Any other stored value checks the not-delivered radio.
                        if (resultSet.getObject(2).toString().equals("بلی"))
                        {
                            deliveredRadio.setChecked(true);
                            notDeliveredRadio.setChecked(false);
                        }
                        else
                        {
                            notDeliveredRadio.setChecked(true);
                            deliveredRadio.setChecked(false);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are only logged. If the query itself fails, isDelivered stays false and a
            // later save inserts a new row.
            Log.i("MyApp","Error Loading: " + ex.getMessage());
        }
        finally
        {
            // Runs on every path, including after an exception.
            baseClass.CloseConnection(connection);
        }
    }

    /**
     * Returns true unless an exception is thrown inside the try, in which case it logs and returns
     * false. Most parameters are used only by the INSERT branch; customerName, driverName and
     * address are not written by any query here.
     */
    public Boolean SetFeedBack(String havaleDate, String productType, String havaleNumber, String customerId, String customerName, String driverId, String driverName, String product, String address, String delivery)
    {
        Boolean resultBool = true;
        try
        {
            Connection connection = baseClass.connectionclass(serverLocation,connectionString);
            if (connection != null)
            {
                String queryText_Tbl_Project_Delivery_Data = "";
                String queryText_Tbl_Mini_Sods = "";
                String queryText_Tbl_Mini = "";
                String feedBackText = feedBackEdit.getText().toString();
                // Stays empty only if neither branch below runs; the delivery-data query text is
                // then empty too and is skipped.
                String[] deliveryDataValues = new String[0];

                if (isDelivered == false) // Insert
                {
                    queryText_Tbl_Project_Delivery_Data = "  INSERT INTO TBL_Project_Delivery_Data ( ProjectId, RanandeId, ProductType, HavaleNumber, FeedBack, Product, Delivery, HavaleDate, EditUser, EditDateTime )  VALUES ( ?,?,?,?,?,?,?,?,?,? )";
                    // Ten values in the same order as the ten listed columns: customerId goes to
                    // ProjectId and driverId to RanandeId.
                    deliveryDataValues = new String[] { customerId, driverId, productType, havaleNumber, feedBackText, product, delivery, havaleDate, userName, baseClass.Date_Miladi_To_Shamsi() };
                }
                else if (isDelivered == true) // update
                {
                    queryText_Tbl_Project_Delivery_Data = "  Update TBL_Project_Delivery_Data Set Delivery = ?, FeedBack = ?, EditUser = ?,EditDateTime=? WHERE HavaleNumber =? AND ProductType = ?";
                    // The order follows the placeholders: the four SET values first, then
                    // havaleNumber and productType for the WHERE clause.
                    deliveryDataValues = new String[] { delivery, feedBackText, userName, baseClass.Date_Miladi_To_Shamsi(), havaleNumber, productType };
                }

                // Update HavaleDelivery fields in Mini Tables
                if (productType.equals("دانه"))
                {
                    // Each product type maps to a sale table and a second table, each keyed by its
                    // own havale column. An unrecognised product type leaves both texts empty, so
                    // only the delivery-data statement runs.
                    queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Dane SET Delivery = ? WHERE DaneHavale = ?";
                    queryText_Tbl_Mini = " Update  TBL_Dane SET Delivery = ? WHERE DaneHavale = ?";
                }
                else if (productType.equals("بلوک"))
                {
                    queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Block SET Delivery = ? WHERE BlockHavale = ?";
                    queryText_Tbl_Mini = " Update  TBL_Block SET Delivery = ? WHERE BlockHavale = ?";
                }
                else if (productType.equals("ملات"))
                {
                    queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Malat SET Delivery = ? WHERE MalatHavale = ?";
                    queryText_Tbl_Mini = " Update  TBL_Malat SET Delivery = ? WHERE MalatHavale = ?";
                }
                else if (productType.equals("کشاورزی"))
                {
                    queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Havale_Keshavarzi SET Delivery = ? WHERE Havale = ?";
                    queryText_Tbl_Mini = " Update  TBL_Entezamat_Havale_Keshavarzi SET Delivery = ? WHERE Havale = ?";
                }

                // Joined only for logging; the three statements are executed separately below.
                String QueryText = queryText_Tbl_Project_Delivery_Data + "  " + queryText_Tbl_Mini_Sods + "  " + queryText_Tbl_Mini;
                Log.i("MyApp","InsertQuery : " + QueryText);
                // The statements run in this order. An exception in any of them skips the rest and
                // makes the method return false.
                if (!queryText_Tbl_Project_Delivery_Data.equals(""))
                {
                    executeUpdate(connection, queryText_Tbl_Project_Delivery_Data, deliveryDataValues);
                }
                if (!queryText_Tbl_Mini_Sods.equals(""))
                {
                    // Both product tables receive the same two values: the delivery string for SET
                    // and the havale number for WHERE.
                    executeUpdate(connection, queryText_Tbl_Mini_Sods, delivery, havaleNumber);
                }
                if (!queryText_Tbl_Mini.equals(""))
                {
                    executeUpdate(connection, queryText_Tbl_Mini, delivery, havaleNumber);
                }

            }
            connection.close();
        }

        catch (Exception ex)
        {
            Log.i("MyApp","Error : " + ex.getMessage());
            resultBool = false;
        }
        return resultBool;
    }

    /**
     * Uses the same product-type mapping as SetFeedBack but executes only the sale-table
     * statement. It touches no delivery-data row and returns nothing, logging any error.
     */
    public void SetFeedBackInHavale(String productType, String havaleNumber, String delivery)
    {
        String queryText_Tbl_Mini_Sods = "";
        String queryText_Tbl_Mini = "";

        // Update HavaleDelivery fields in Mini Tables
        if (productType.equals("دانه"))
        {
            queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Dane SET Delivery = ? WHERE DaneHavale = ?";
            queryText_Tbl_Mini = " Update  TBL_Dane SET Delivery = ? WHERE DaneHavale = ?";
        }
        else if (productType.equals("بلوک"))
        {
            queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Block SET Delivery = ? WHERE BlockHavale = ?";
            queryText_Tbl_Mini = " Update  TBL_Block SET Delivery = ? WHERE BlockHavale = ?";
        }
        else if (productType.equals("ملات"))
        {
            queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Malat SET Delivery = ? WHERE MalatHavale = ?";
            queryText_Tbl_Mini = " Update  TBL_Malat SET Delivery = ? WHERE MalatHavale = ?";
        }
        else if (productType.equals("کشاورزی"))
        {
            queryText_Tbl_Mini_Sods = " Update  TBL_Sale_Havale_Keshavarzi SET Delivery = ? WHERE Havale = ?";
            queryText_Tbl_Mini = " Update  TBL_Entezamat_Havale_Keshavarzi SET Delivery = ? WHERE Havale = ?";
        }


        try
        {
            Connection connection = baseClass.connectionclass(serverLocation,connectionString);
            if (connection != null)
            {
                Log.i("MyApp","InsertQuery : " + queryText_Tbl_Mini_Sods);
                executeUpdate(connection, queryText_Tbl_Mini_Sods, delivery, havaleNumber);
            }
            connection.close();
        }

        catch (Exception ex)
        {
            Log.i("MyApp","Error : " + ex.getMessage());
        }
    }

    /**
     * Starts a new delivery-list activity and finishes this one, rather than relying on the
     * default back-stack pop.
     */
    @Override
    public void onBackPressed()
    {
        Intent myIntent = new Intent(Activity_Entezamat_DeliveryReport.this, Activity_Entezamat_Delivery.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_delivery_report);

        // API 23 and above use the theme-aware getColor overload. API 21–22 use the older one, and
        // below 21 the status bar colour is left unchanged because setStatusBarColor does not
        // exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Values are read only when the file's status int is exactly 1; the default of 0 skips the
        // block.
        prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if(prefs.getInt("status", 0) == 1)
        {
            serverLocation = prefs.getString("ServerLocation",null);
            userName = prefs.getString("UserName", null);
        }

        // prefs is reassigned here, so afterwards it refers to the ConnectionStrings file.
        prefs = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if(prefs.getInt("status", 0) == 1)
        {
            connectionStringIn = prefs.getString("ConnectionString_IN",null);
            connectionStringOut1 = prefs.getString("ConnectionString_OUT_1",null);
            connectionStringOut2 = prefs.getString("ConnectionString_OUT_2",null);
            connectionStringOut3 = prefs.getString("ConnectionString_OUT_3",null);
            connectionStringOut4 = prefs.getString("ConnectionString_OUT_4",null);

            // Expects serverLocation to be one of "IN" or "OUT_1" through "OUT_4", each selecting
            // the matching stored string.
            if (serverLocation.equals("IN"))
            {
                connectionString = connectionStringIn;
            }
            else if (serverLocation.equals("OUT_1"))
            {
                connectionString = connectionStringOut1;
            }
            else if(serverLocation.equals("OUT_2"))
            {
                connectionString = connectionStringOut2;
            }
            else if (serverLocation.equals("OUT_3"))
            {
                connectionString = connectionStringOut3;
            }
            else if (serverLocation.equals("OUT_4"))
            {
                connectionString = connectionStringOut4;
            }
        }

        // Receive data from previous activity
        Bundle extras = getIntent().getExtras();
        // The caller must supply these keys; note that the havale number arrives under the key
        // "Havale".
        havaleDate = extras.getString("HavaleDate");
        productType = extras.getString("ProductType");
        havaleNumber = extras.getString("Havale");
        customerId = extras.getString("CustomerId");
        customerName = extras.getString("CustomerName");
        driverId = extras.getString("DriverId");
        driverName = extras.getString("DriverName");
        product = extras.getString("Product");
        address = extras.getString("Address");

        // The typeface is loaded once and applied to every text view below.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText =  findViewById(R.id.Activity_Entezamat_DeliveryReport_TXT_Title);
        backImage =  findViewById(R.id.Activity_Entezamat_DeliveryReport_IMG_Back);
        descriptionText = findViewById(R.id.Activity_Entezamat_DeliveryReport_TXT_Desc);
        reportButton =  findViewById(R.id.Activity_Entezamat_DeliveryReport_BTN_Report);
        sendPhotoButton =  findViewById(R.id.Activity_Entezamat_DeliveryReport_BTN_SendPhoto);
        deliveredRadio =  findViewById(R.id.Activity_Entezamat_DeliveryReport_RDO_Delivered);
        notDeliveredRadio =  findViewById(R.id.Activity_Entezamat_DeliveryReport_RDO_NotDelivered);
        feedBackEdit =  findViewById(R.id.Activity_Entezamat_DeliveryReport_TXT_ReportFeedBack);

        // Set fonts
        titleText.setTypeface(font);
        descriptionText.setTypeface(font);
        reportButton.setTypeface(font);
        sendPhotoButton.setTypeface(font);
        deliveredRadio.setTypeface(font);
        notDeliveredRadio.setTypeface(font);
        feedBackEdit.setTypeface(font);

        // Manage description text
        String desc = "حواله به تاریخ " + havaleDate + " و شماره: " + havaleNumber + " نام محصول: " + product + " به راننده: " + driverName + " به مشتری: " + customerName + " و آدرس: " + address;
        // The description is built once from the extras and never refreshed.
        descriptionText.setText(desc);

        // Load pre-inserted feed-back
        LoadInsertedFeedBack(havaleNumber,productType);

        // LoadInsertedFeedBack has already run at this point, so isDelivered reflects the database
        // before any save can be triggered.
        reportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Remains empty when neither radio is checked, which fails the validation below.
                String delivered = "";

                if (deliveredRadio.isChecked())
                {
                    delivered = "بلی";
                }
                else if (notDeliveredRadio.isChecked())
                {
                    delivered = "خیر";
                }

                // Feedback must be at least six characters long and a radio must be chosen. For
                // example, "OK" with delivered checked shows the prompt toast and saves nothing.
                if (feedBackEdit.getText().toString().length() > 5 && !delivered.equals(""))
                {
                    // SetFeedBack runs on the UI thread, so the click blocks until all its queries
                    // finish.
                    if (SetFeedBack(havaleDate, productType, havaleNumber, customerId, customerName, driverId, driverName, product, address, delivered) == true)
                    {
                        Toast.makeText(getApplicationContext(),"اطلاعات با موفقیت ثبت شد",Toast.LENGTH_LONG).show();
                        // Clearing the form here only matters for the instant before finish closes
                        // this activity.
                        feedBackEdit.setText("");
                        deliveredRadio.setChecked(false);
                        notDeliveredRadio.setChecked(false);
                        Intent myIntent = new Intent(Activity_Entezamat_DeliveryReport.this, Activity_Entezamat_Delivery.class);
                        startActivity(myIntent);
                        finish();
                    }
                    else
                    {
                        // On failure the form keeps its contents, so the user can press report
                        // again; isDelivered is unchanged, so the same insert-or-update choice
                        // repeats.
                        Toast.makeText(getApplicationContext(),"در فرآیند ثبت خطایی پیش آمده است. لطفا مجدد ثبت نمایید",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"لطفا بازخورد تحویل را ثبت نموده و گزینه تحویل یا عدم تحویل را انتخاب نمایید",Toast.LENGTH_LONG).show();
                }
            }
        });


        sendPhotoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the photo screen without extras and without finishing this one, so going
                // back from it returns here.
                startActivity(new Intent(Activity_Entezamat_DeliveryReport.this, Activity_Entezamat_Delivery_SendPhoto.class));
            }
        });

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Behaves the same as onBackPressed: it opens a new delivery list and closes this
                // screen.
                Intent myIntent = new Intent(Activity_Entezamat_DeliveryReport.this, Activity_Entezamat_Delivery.class);
                startActivity(myIntent);
                finish();
            }
        });

    }
}
