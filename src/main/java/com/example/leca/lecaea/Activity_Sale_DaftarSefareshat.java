/*
 * Lists confirmed sales orders between two dates for one of four product groups, chosen by radio
 * button, and shows them in a list with totals. onCreate reads the server location and its
 * connection string from shared preferences, fills both date fields with today's date, and wires
 * the report button to Get_Sefareshat. Get_Sefareshat picks one of four queries by the checked
 * radio button and binds the two dates. It turns each result row into a caption/value map in
 * sefareshatRows and adds up the ordered and fulfilled amounts. The maps are bound to a row
 * template through a SimpleAdapter, and the back image returns to the home activity.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class Activity_Sale_DaftarSefareshat extends AppCompatActivity {

    /**
     * Supplies the database connection, its closing, and the converted current date used for the
     * default date range.
     */
    LecaBaseClass baseClass =new LecaBaseClass();
    /**
     * connectionString is picked in onCreate from serverLocation. It stays null when the
     * preferences status is not 1 or the location matches none of the five keys.
     */
    String connectionString,userName="";
    /**
     * One map per result row, whose keys match the adapter's key array. It is created in onCreate
     * and cleared at the start of each report that returns results, so rows from an earlier report
     * are not kept.
     */
    ArrayList<HashMap<String,String>> sefareshatRows;

    SharedPreferences prefs;
    /**
     * The five candidate connection strings; onCreate copies only the one matching serverLocation
     * into connectionString.
     */
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;

    Button BTN_Report;
    EditText TXT_Date_Start,TXT_Date_End;
    ListView listView;
    RadioButton RDO_Dane,RDO_Block,RDO_Malat,RDO_Keshavarzi;
    TextView TXT_Title,LBL_Start,LBL_End,lblCount,lblSum,LblChecked;
    ImageView IMG_Back;

    String serverLocation="";

    /**
     * Start and End are bound as text into the query and both ends are inclusive, so a report from
     * a day to the same day covers that one day. The method is called from the button's click
     * handler.
     */
    public void Get_Sefareshat(String Start,String End)
    {
        Connection connection = null;
        try
        {
            String query="";
            // Totals are sums of rounded values held in doubles, so they print with a decimal
            // part, such as "20.0".
            double sum = 0,checked=0;
            int count = 0;

            // The connection is opened on every report request and closed, with its statement and
            // result set, once the report is done.
            connection = baseClass.connectionclass(serverLocation,connectionString);

            // With no connection only the toast is shown; the list and totals keep whatever the
            // previous report left.
            if(connection == null)
            {
                Toast.makeText(Activity_Sale_DaftarSefareshat.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
            }
            else
            {

                // All four queries return the same ten columns in the same order. The grain and
                // agricultural queries fill the loading place with a fixed literal instead of
                // reading a column.
                if (RDO_Dane.isChecked() == true) {
                    //--------------------------------------------------------------------------------------------------------------  دانه
                    query = "" +
                            "  SELECT " +
                            "  Dat_Sefaresh, Vaziat_Sefaresh_Kargah, Customer_Name, name + ' ' + HamlType AS Product, " +
                            "            Count, Count_Sale, N'کارخانه نمونه' as Mahale_Bargiri, Haml_Konnande, Addrress, Sefaresh_Description " +
                            "   FROM " +
                            "    View_Sale_Sefareshat_Dane " +
                            "   WHERE " +
                            "   Dat_Sefaresh >= ? AND Dat_Sefaresh <= ?" +
                            " AND ( Vaziat_Sefaresh_Kargah =N'تأیید نهایی' OR  Vaziat_Sefaresh_Kargah =N'تأیید نهایی-ویرایش') " +
                            " ORDER BY EditTime DESC";

                } else if (RDO_Block.isChecked() == true) {
                    //-------------------------------------------------------------------------------------------------------------- بلوک
                    query = "" +
                            "  SELECT " +
                            "  Dat_Sefaresh, Vaziat_Sefaresh_Kargah, " +
                            "           Customer_Name, name + ' '+ scale AS Product, " +
                            "            Count, Count_Sale, Mahale_Bargiri, Haml_Konnande, Addrress, Sefaresh_Description " +
                            "   FROM " +
                            "    View_Sale_Sefareshat_Block " +
                            "   WHERE " +
                            "   Dat_Sefaresh >= ? AND Dat_Sefaresh <= ? " +
                            " AND ( Vaziat_Sefaresh_Kargah =N'تأیید نهایی' OR  Vaziat_Sefaresh_Kargah =N'تأیید نهایی-ویرایش') " +
                            " AND name NOT LIKE N'%ملات%' " +
                            "  ORDER BY EditTime DESC";


                }
                else if (RDO_Malat.isChecked() == true) {
                    //-------------------------------------------------------------------------------------------------------------- ملات
                    query = "" +
                            "  SELECT " +
                            "  Dat_Sefaresh, Vaziat_Sefaresh_Kargah, " +
                            "           Customer_Name, name + ' '+ scale AS Product, " +
                            "            Count, Count_Sale, Mahale_Bargiri, Haml_Konnande, Addrress, Sefaresh_Description " +
                            "   FROM " +
                            "    View_Sale_Sefareshat_Block " +
                            "   WHERE " +
                            "   Dat_Sefaresh >= ? AND Dat_Sefaresh <= ? " +
                            " AND ( Vaziat_Sefaresh_Kargah =N'تأیید نهایی' OR  Vaziat_Sefaresh_Kargah =N'تأیید نهایی-ویرایش') " +
                            " AND name LIKE N'%ملات%' " +
                            " ORDER BY EditTime DESC";


                }
                else if (RDO_Keshavarzi.isChecked() == true) {
                    //-------------------------------------------------------------------------------------------------------------- کشاورزی
                    query = "" +
                            "  SELECT " +
                            "  Dat_Sefaresh, Vaziat_Sefaresh_Kargah, Customer_Name, ProductName AS Product, " +
                            "            Count, Count_Sale, N'کارخانه نمونه' as Mahale_Bargiri, Haml_Konnande, Addrress, Sefaresh_Description " +
                            "   FROM " +
                            "    View_Sale_Sefareshat_Keshavarzi " +
                            "   WHERE " +
                            "   Dat_Sefaresh >= ? AND Dat_Sefaresh <= ?" +
                            " AND ( Vaziat_Sefaresh_Kargah =N'تأیید نهایی' OR  Vaziat_Sefaresh_Kargah =N'تأیید نهایی-ویرایش') " +
                            " ORDER BY EditTime DESC";

                }


                // Parameter 1 is the lower bound and 2 the upper bound of the order date.
                PreparedStatement stmt = connection.prepareStatement(query);
                stmt.setString(1, Start);
                stmt.setString(2, End);

                ResultSet rs = stmt.executeQuery();


                // isBeforeFirst is false when the query returned no rows. The list is then
                // cleared, so the adapter below shows an empty list and the totals read 0.
                if (!rs.isBeforeFirst())
                {
                    Toast.makeText(Activity_Sale_DaftarSefareshat.this,"گزارش خروجی ندارد",Toast.LENGTH_LONG).show();
                    sefareshatRows.clear();
                }
                else
                {

                    sefareshatRows.clear();

                    //--------------------------------------------------------------------------------------------------------
                    while (rs.next()) {

                        HashMap<String, String> row = new HashMap<>();

                        // Every value key has a matching "lbl" key with a fixed caption, so the
                        // template shows each caption beside its value.
                        row.put("lblDat_Sefaresh", "تاریخ سفارش");
                        // Columns are read by position 1 to 10, so every branch's SELECT must keep
                        // the same column order; a null column, such as an empty address, shows
                        // blank.
                        row.put("Dat_Sefaresh",Objects.toString(rs.getObject(1), ""));

                        row.put("lblVaziat_Sefaresh_Kargah", "وضعیت");
                        row.put("Vaziat_Sefaresh_Kargah",Objects.toString(rs.getObject(2), ""));

                        row.put("lblCustomer_Name","مشتری");
                        row.put("Customer_Name",Objects.toString(rs.getObject(3), ""));

                        row.put("lblProduct","محصول");
                        row.put("Product",Objects.toString(rs.getObject(4), ""));

                        row.put("lblCount","مقدار سفارش");
                        row.put("Count",Objects.toString(rs.getObject(5), ""));

                        row.put("lblCount_Sale", "مقدار تحقق");
                        row.put("Count_Sale", Objects.toString(rs.getObject(6), ""));

                        row.put("lblMahale_Bargiri", "محل بارگیری");
                        row.put("Mahale_Bargiri", Objects.toString(rs.getObject(7), ""));

                        row.put("lblHaml_Konnande","حمل کننده");
                        row.put("Haml_Konnande",Objects.toString(rs.getObject(8), ""));

                        row.put("lblAddrress","آدرس");
                        row.put("Addrress",Objects.toString(rs.getObject(9), ""));

                        row.put("lblSefaresh_Description", "توضیحات");
                        row.put("Sefaresh_Description", Objects.toString(rs.getObject(10), ""));

                        sefareshatRows.add(row);

                        // The amount is read through toString and Double.valueOf and rounded
                        // before it is added, e.g. amounts 12.4 and 7.6 add up as 12 + 8 = 20.0.
                        // The fulfilled total is built the same way.
                        sum+= Math.round(Double.valueOf(rs.getObject(5).toString()));
                        checked+= Math.round(Double.valueOf(rs.getObject(6).toString()));
                        count++;


                    }

                    //---------------------------------------------------------------------------------------------------------------------------------------------

                }

                // Totals are written even for an empty report, which shows count 0 and sums 0.0.
                lblCount.setText("تعداد:" + String.valueOf(count));
                lblSum.setText("مجموع:" + String.valueOf(sum));
                LblChecked.setText("محقق:" + String.valueOf(checked));

                // The key array and the view id array pair up by position, 20 entries each. A new
                // column needs a map entry, a key and a view id at the same index.
                SimpleAdapter adapter = new SimpleAdapter(this,sefareshatRows,R.layout.template_sale_sefareshat,
                        new String[]{"lblDat_Sefaresh","Dat_Sefaresh","lblVaziat_Sefaresh_Kargah","Vaziat_Sefaresh_Kargah","lblCustomer_Name","Customer_Name","lblProduct","Product","lblCount","Count","lblCount_Sale","Count_Sale","lblMahale_Bargiri","Mahale_Bargiri","lblHaml_Konnande","Haml_Konnande","lblAddrress","Addrress","lblSefaresh_Description","Sefaresh_Description"},
                        new int[]{R.id.Template_Sale_Sefaresh_lbl_Dat,R.id.Template_Sale_Sefaresh_txt_Dat,R.id.Template_Sale_Sefaresh_lbl_StateFavtory,R.id.Template_Sale_Sefaresh_txt_StateFavtory,R.id.Template_Sale_Sefaresh_lbl_CustomerName,R.id.Template_Sale_Sefaresh_txt_CustomerName,R.id.Template_Sale_Sefaresh_lbl_ProductName,R.id.Template_Sale_Sefaresh_txt_ProductName,R.id.Template_Sale_Sefaresh_lbl_Count,R.id.Template_Sale_Sefaresh_txt_Count,R.id.Template_Sale_Sefaresh_lbl_Tahaghogh,R.id.Template_Sale_Sefaresh_txt_Tahaghogh,R.id.Template_Sale_Sefaresh_lbl_MahaleBargiri,R.id.Template_Sale_Sefaresh_txt_MahaleBargiri,R.id.Template_Sale_Sefaresh_lbl_HamlKonande , R.id.Template_Sale_Sefaresh_txt_HamlKonande,R.id.Template_Sale_Sefaresh_lbl_Address,R.id.Template_Sale_Sefaresh_txt_Address,R.id.Template_Sale_Sefaresh_lbl_Desc,R.id.Template_Sale_Sefaresh_txt_Desc});
                // Each report sets a new adapter, replacing the one from the previous report.
                listView.setAdapter(adapter);

            }

        } catch (Exception ex) { Log.i("MyApp","Error : " + ex.getMessage()); }
        finally { baseClass.CloseConnection(connection); }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find the views.
        setContentView(R.layout.activity_sale_daftarsefareshat);

        // The two-argument getColor needs API 23; older versions from 21 use the one-argument
        // form, and below 21 the colour is left as it is.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)//API level 23
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)//API level 21-22
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));


        //Get shared user data
        prefs = this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A status of 1 marks saved data; otherwise serverLocation stays "" and userName keeps its
        // default.
        if(prefs.getInt("status",0)==1){
            serverLocation=prefs.getString("ServerLocation",null);
            userName=prefs.getString("UserName",null);
        }

        //Get shared connection strings
        prefs = this.getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if(prefs.getInt("status", 0)==1){
            connectionStringIn=prefs.getString("ConnectionString_IN",null);
            connectionStringOut1=prefs.getString("ConnectionString_OUT_1",null);
            connectionStringOut2=prefs.getString("ConnectionString_OUT_2",null);
            connectionStringOut3=prefs.getString("ConnectionString_OUT_3",null);
            connectionStringOut4=prefs.getString("ConnectionString_OUT_4",null);

            // The location string selects one of the five stored connection strings, e.g. "OUT_2"
            // uses connectionStringOut2.
            if (serverLocation.equals("IN"))
            { connectionString=connectionStringIn; }
            else if (serverLocation.equals("OUT_1"))
            { connectionString=connectionStringOut1; }
            else if (serverLocation.equals("OUT_2"))
            { connectionString=connectionStringOut2; }
            else if (serverLocation.equals("OUT_3"))
            { connectionString=connectionStringOut3; }
            else if (serverLocation.equals("OUT_4"))
            { connectionString=connectionStringOut4; }
        }

        // Created before any click, so Get_Sefareshat can clear and fill it.
        sefareshatRows=new ArrayList<>();

        TXT_Title=findViewById(R.id.Activity_Sale_DaftarSefareshat_TXT_Title);

        LBL_Start=findViewById(R.id.Activity_Sale_DaftarSefareshat_LBL_Date_Start);
        TXT_Date_Start=findViewById(R.id.Activity_Sale_DaftarSefareshat_TXT_Date_Start);

        LBL_End=findViewById(R.id.Activity_Sale_DaftarSefareshat_LBL_Date_End);
        TXT_Date_End=findViewById(R.id.Activity_Sale_DaftarSefareshat_TXT_Date_End);

        BTN_Report=findViewById(R.id.Activity_Sale_DaftarSefareshat_BTN_Report);
        RDO_Dane=findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Dane);
        RDO_Block=findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Block);
        RDO_Malat=findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Malat);
        RDO_Keshavarzi=findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Keshavarzi);

        lblCount=findViewById(R.id.Activity_Sale_DaftarSefareshat_LBL_Summary_Count);
        lblSum=findViewById(R.id.Activity_Sale_DaftarSefareshat_LBL_Summary_Sum);
        LblChecked=findViewById(R.id.Activity_Sale_DaftarSefareshat_LBL_Summary_Tahaghogh);

        listView=findViewById(R.id.Activity_Sale_DaftarSefareshat_ListView);
        IMG_Back=findViewById(R.id.Activity_Sale_DaftarSefareshat_IMG_Back);

        //Fonts
        Typeface  type = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        // The same asset typeface is applied to every title, label, field, button and radio
        // button.
        TXT_Title.setTypeface(type);
        LBL_Start.setTypeface(type);
        TXT_Date_Start.setTypeface(type);
        LBL_End.setTypeface(type);
        TXT_Date_End.setTypeface(type);
        BTN_Report.setTypeface(type);
        RDO_Dane.setTypeface(type);
        RDO_Block.setTypeface(type);
        RDO_Malat.setTypeface(type);
        RDO_Keshavarzi.setTypeface(type);
        lblCount.setTypeface(type);
        lblSum.setTypeface(type);
        LblChecked.setTypeface(type);


        // Both fields default to the first 10 characters of the converted current date, so the
        // first report covers today only.
        TXT_Date_Start.setText(baseClass.Date_Miladi_To_Shamsi().substring(0,10));
        TXT_Date_End.setText(baseClass.Date_Miladi_To_Shamsi().substring(0,10));

        //--------------------------- Report Button ----------------------------------------------
        BTN_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dates are read from the fields at the moment of the click, so edits made
                // before pressing the button are used.
                Get_Sefareshat(TXT_Date_Start.getText().toString(),TXT_Date_End.getText().toString());

            }
        });
        //-----------------------------------------------------------------------------------------------------
        //------------------------------------ Back Image Button ----------------------------------------------
        IMG_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home is started and finish removes this screen, so going back from home does not
                // return here.
                Intent intent= new Intent(Activity_Sale_DaftarSefareshat.this, Activity_Home.class);

                startActivity(intent);

                finish();

            }
        });
        //------------------------------------------------------------------------

    }


}
