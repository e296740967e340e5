/*
 * Lists the ten newest sale havale rows where the logged-in user is the driver, and forwards a
 * tapped row to Activity_Entezamat_DeliveryReport. onCreate reads the server location, the
 * username and the connection string from SharedPreferences. It resolves the user's Code_Person
 * with GetCodePersonByUserName, and only when that is non-empty calls LoadDriveHavale to fill
 * MyList and bind it to the ListView. An item click hands its position to GoToSetDelivery, which
 * reads the matching map from MyList and sends its fields as intent extras. Both database methods
 * get a connection from LecaBaseClass and close it in finally.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Entezamat_Delivery extends AppCompatActivity {

    TextView Title, Desc;
    ListView ListHavale;
    ImageView BackImage;
    /**
     * Rows shown in ListHavale, in adapter order. GoToSetDelivery relies on a list position being
     * the same as an index into this list.
     */
    ArrayList<HashMap<String, String>> MyList;
    SharedPreferences prefs;
    LecaBaseClass base = new LecaBaseClass();
    String ServerLocation = "";
    String connectionString, connectionInString, connectionOutString1, connectionOutString2, connectionOutString3, connectionOutString4;
    /**
     * CodePerson is the Code_Person looked up for UserName. It is matched against RanandeID when
     * loading rows.
     */
    String UserName = "", CodePerson = "";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Activity_Entezamat_Delivery.this, Activity_Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_delivery);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Each preference file is used only when its status int is 1. Otherwise ServerLocation
        // stays empty and no connection string is chosen.
        prefs = this.getSharedPreferences("UserData", MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {
            ServerLocation = prefs.getString("ServerLocation", null);
            UserName = prefs.getString("UserName", null);
        }
        prefs = this.getSharedPreferences("ConnectionStrings", MODE_PRIVATE);
        if (prefs.getInt("status", 0) == 1) {
            connectionInString = prefs.getString("ConnectionString_IN", null);
            connectionOutString1 = prefs.getString("ConnectionString_OUT_1", null);
            connectionOutString2 = prefs.getString("ConnectionString_OUT_2", null);
            connectionOutString3 = prefs.getString("ConnectionString_OUT_3", null);
            connectionOutString4 = prefs.getString("ConnectionString_OUT_4", null);
            // An empty or unknown ServerLocation leaves connectionString null, and that null is
            // passed to base.connectionclass.
            if (ServerLocation.equals("IN")) {
                connectionString = connectionInString;
            } else if (ServerLocation.equals("OUT_1")) {
                connectionString = connectionOutString1;
            } else if (ServerLocation.equals("OUT_2")) {
                connectionString = connectionOutString2;
            } else if (ServerLocation.equals("OUT_3")) {
                connectionString = connectionOutString3;
            } else if (ServerLocation.equals("OUT_4")) {
                connectionString = connectionOutString4;
            }
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        Title = findViewById(R.id.Activity_Entezamat_Delivery_TXT_Title);
        Desc = findViewById(R.id.Activity_Entezamat_Delivery_TXT_Desc);
        BackImage = findViewById(R.id.Activity_Entezamat_Delivery_IMG_Back);
        MyList = new ArrayList<HashMap<String, String>>();
        ListHavale = findViewById(R.id.Activity_Entezamat_Delivery_ListView_HavaleList);
        Title.setTypeface(typeface);
        Desc.setTypeface(typeface);

        // Must run after connectionString is chosen, because it opens its own connection. An empty
        // result from a missing user, a connection failure or an exception skips LoadDriveHavale,
        // so the list stays empty.
        CodePerson = GetCodePersonByUserName(UserName).trim();
        if (CodePerson.length() > 0) {
            LoadDriveHavale(CodePerson);
        }


        // The position i is the index into MyList, because the adapter is built directly from
        // MyList with no header rows.
        ListHavale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GoToSetDelivery(i);

            }
        });

        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Entezamat_Delivery.this, Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Copies the fields of the row at position1 into extras, opens the report screen and finishes
     * this one. A position past the end of MyList leaves every extra as an empty string.
     */
    public void GoToSetDelivery(int position1) {
        String Dat = "", Havale = "", CodeProduct = "", CodeCustomer = "",
                NameCustomer = "", CodeDriver = "",
                NameDriver = "", NameProduct = "", Address = "";
        // Counts along the iteration until it reaches position1. This gives the same map as
        // MyList.get(position1) for indexes that are in range.
        int Possition = 0;
        for (HashMap<String, String> itemm : MyList) {
            if (Possition == position1) {
                Dat = itemm.get("Dat");
                CodeProduct = itemm.get("ProductType");
                Havale = itemm.get("Havale");
                CodeCustomer = itemm.get("Customer_ID");
                NameCustomer = itemm.get("Customer_Name");
                // DriverId and Customer_ID are kept in the map but not bound to any view. They
                // exist only to be passed on here.
                CodeDriver = itemm.get("DriverId");
                NameDriver = itemm.get("Ranande");
                NameProduct = itemm.get("Product");
                Address = itemm.get("Address");
                break;
            }
            Possition++;
        }
        // The extra keys differ from the map keys in places. For example, Dat is sent as
        // HavaleDate and Customer_ID as CustomerId, so the receiving screen must use the extra
        // names.
        Intent intent = new Intent(Activity_Entezamat_Delivery.this, Activity_Entezamat_DeliveryReport.class);
        intent.putExtra("HavaleDate", Dat);
        intent.putExtra("ProductType", CodeProduct);
        intent.putExtra("Havale", Havale);
        intent.putExtra("CustomerId", CodeCustomer);
        intent.putExtra("CustomerName", NameCustomer);
        intent.putExtra("DriverId", CodeDriver);
        intent.putExtra("DriverName", NameDriver);
        intent.putExtra("Product", NameProduct);
        intent.putExtra("Address", Address);
        startActivity(intent);
        finish();
    }

    /**
     * Loads rows for driver code Code into MyList and rebinds ListHavale. An empty result still
     * rebinds with the cleared list.
     */
    public void LoadDriveHavale(String Code) {
        Connection con = null;
        try {
            con = base.connectionclass(ServerLocation, connectionString);
            if (con == null) {
                Toast.makeText(Activity_Entezamat_Delivery.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();
            } else {
                // TOP 10 together with ORDER BY Dat DESC keeps only the ten rows with the latest
                // Dat for this RanandeID.
                String query = "" +
                        "  SELECT  top 10 Dat, Havale, ProductType, RanandeID, name, family, m_number,  " +
                        " ProductName, ProductScale, Customer_Name, Address, Customer_ID " +
                        "  FROM     View_Sale_Havale_AllProduct " +
                        "  WHERE    RanandeID = ? " +
                        " ORDER BY Dat DESC " +
                        "";
                Log.i("MyApp", "Select Query 2 : " + query);
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, Code);
                ResultSet rs = stmt.executeQuery();
                // No rows leaves MyList cleared, and the adapter below then shows an empty list.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(Activity_Entezamat_Delivery.this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    MyList.clear();
                } else {
                    MyList.clear();
                    while (rs.next()) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        {
                            item.put("LBL_Dat", "تاریخ");
                            item.put("Dat", rs.getObject(1).toString());
                            item.put("LBL_Havale", "حواله");
                            item.put("Havale", rs.getObject(2).toString());
                            item.put("LBL_ProductType", "نوع");
                            item.put("ProductType", rs.getObject(3).toString());
                            item.put("LBL_Ranande", "راننده");
                            item.put("DriverId", rs.getObject(4).toString());
                            // The driver field joins RanandeID, name, family and m_number with
                            // spaces. The bare RanandeID is also stored separately as DriverId.
                            item.put("Ranande", rs.getObject(4).toString() + " " + rs.getObject(5).toString() + " " + rs.getObject(6).toString() + " " + rs.getObject(7).toString());
                            item.put("LBL_Product", "محصول");
                            // Rows whose ProductType equals this literal get ProductScale appended
                            // to ProductName; all other types show only the name.
                            if (rs.getObject(3).toString().equals("بلوک")) {
                                item.put("Product", rs.getObject(8).toString() + " " + rs.getObject(9).toString());
                            } else {
                                item.put("Product", rs.getObject(8).toString());
                            }
                            item.put("LBL_Customer_Name", "مشتری");
                            item.put("Customer_Name", rs.getObject(10).toString());
                            item.put("LBL_Address", "آدرس");
                            item.put("Address", rs.getObject(11).toString());
                            item.put("Customer_ID", rs.getObject(12).toString());
                        }
                        MyList.add(item);
                    }
                }

                // Keys and view ids pair by position. Customer_ID and DriverId are left out on
                // purpose because they are not displayed.
                final SimpleAdapter simpleAdapter = new SimpleAdapter(this, MyList, R.layout.template_entezamat_delivery, new String[]{
                        "LBL_Dat", "Dat", "LBL_Havale", "Havale", "LBL_ProductType", "ProductType", "LBL_Ranande",
                        "Ranande", "LBL_Product", "Product",
                        "LBL_Customer_Name", "Customer_Name", "LBL_Address", "Address"},
                        new int[]{
                                R.id.template_entezamat_delivery_lbl_dat,
                                R.id.template_entezamat_delivery_txt_dat,
                                R.id.template_entezamat_delivery_lbl_havale,
                                R.id.template_entezamat_delivery_txt_havale,
                                R.id.template_entezamat_delivery_lbl_ProductType,
                                R.id.template_entezamat_delivery_txt_ProductType,
                                R.id.template_entezamat_delivery_lbl_deriver,
                                R.id.template_entezamat_delivery_txt_deriver,
                                R.id.template_entezamat_delivery_lbl_product,
                                R.id.template_entezamat_delivery_txt_product,
                                R.id.template_entezamat_delivery_lbl_customer,
                                R.id.template_entezamat_delivery_txt_customer,
                                R.id.template_entezamat_delivery_lbl_address,
                                R.id.template_entezamat_delivery_txt_address

                        }
                );
                ListHavale.setAdapter(simpleAdapter);
            }
        } catch (Exception ex) {
            // Any failure, such as a null column reached by toString, aborts the loop and is only
            // logged. ListHavale then keeps its previous adapter.
            Log.i("MyApp", "Error Loading: " + ex.getMessage());
        } finally {
            base.CloseConnection(con);
        }
    }

    /**
     * Returns the trimmed Code_Person for UserName. On a connection failure, no match or any
     * exception it returns an empty string, and the connection is closed in finally.
     */
    public String GetCodePersonByUserName(String UserName) {
        Connection cn = null;
        try {
            String CodePerson = "";
            cn = base.connectionclass(ServerLocation, connectionString);
            if (cn == null) {
                Toast.makeText(Activity_Entezamat_Delivery.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                cn.close();
            } else {
                // The username is trimmed before binding, so leading or trailing spaces in the
                // stored UserName do not stop a match.
                String queryz = " SELECT  Code_Person FROM TBL_UserName WHERE username = ? ";
                PreparedStatement stmt = cn.prepareStatement(queryz);
                stmt.setString(1, UserName.trim());
                ResultSet rs = stmt.executeQuery();
                // No match shows a toast, opens Activity_Home and finishes. The method still
                // returns an empty string, and onCreate continues after finish(), but that empty
                // code skips LoadDriveHavale.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(Activity_Entezamat_Delivery.this, "پرسنلی با مشخصات فوق یافت نشد", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Activity_Entezamat_Delivery.this, Activity_Home.class);
                    startActivity(intent);
                    finish();
                } else {
                    // When several rows match, each one overwrites CodePerson, so the last row
                    // returned wins.
                    while (rs.next()) {
                        CodePerson = rs.getObject(1).toString().trim();
                    }
                }
            }
            return CodePerson;
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
            // Errors are reduced to an empty string, which the caller treats the same as an
            // unknown user.
            return "";
        } finally {
            base.CloseConnection(cn);
        }
    }
}
