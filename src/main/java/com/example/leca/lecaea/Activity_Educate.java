/*
 * Lists the training items stored in TBL_Education, newest first, and opens an item's link when it
 * is tapped. onCreate reads the server location and connection strings from preferences, picks one
 * connection string, binds the views and then fills the list through LoadEducateList. EducateItems
 * holds one map per row and backs the adapter, so a tapped position indexes the same map. The
 * click handler adds one to that item's view count in the database before starting a viewer for
 * its link.
 */
package com.example.leca.lecaea;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class Activity_Educate extends AppCompatActivity {

    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    String connectionString;
    TextView LBL_Title;
    ImageView IMG_Back;
    String connectionStringIn;
    String connectionStringOut1;
    String ServerLocation="";
    String UserName="";
    ListView ListView_Educate;
    /**
     * One map per displayed row; a row's index here equals its ListView position because the
     * adapter is built directly on this list.
     */
    ArrayList<HashMap<String, String>> EducateItems;
    LecaBaseClass lecaBaseClass=new LecaBaseClass();
    SharedPreferences prefrence;

    /**
     * Reads every TBL_Education row ordered by CreateDateTime descending, rebuilds EducateItems
     * from them and attaches a new SimpleAdapter to the list view. A null column becomes an empty
     * string through Objects.toString. Errors are only logged, so a failed load leaves the earlier
     * list on screen.
     */
    public void LoadEducateList() {
        Connection con = null;
        try {

            con = lecaBaseClass.connectionclass(ServerLocation , connectionString);

            if (con == null) {

                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                con.close();

            } else {

                String Query = "  SELECT   EducateId, EducateTitle, EducateDescription, EducateViewCount, EdicateLink, CreateUserName, CreateDateTime    FROM     TBL_Education ORDER BY CreateDateTime DESC";


                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery(Query);

                int i=0;
                // With no rows a toast reports the empty result and the list is still cleared, so
                // the adapter attached below blanks the screen instead of showing stale items.
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "گزارش خروجی ندارد", Toast.LENGTH_LONG).show();
                    EducateItems.clear();
                } else {

                    EducateItems.clear();

                    while (rs.next()) {

                        HashMap<String, String> EducateObject = new HashMap<>();

                        // ItemId numbers the rows from 0 in the order the query returns them.
                        EducateObject.put("ItemId", String.valueOf(i++));
                        // Each value sits next to a fixed label entry because SimpleAdapter fills
                        // both the label text and the value text from the same map.
                        EducateObject.put("lblEducateId", "کد آموزش");
                        EducateObject.put("EducateId", Objects.toString(rs.getObject(1), ""));
                        EducateObject.put("lblEducateTitle", "عنوان آموزش");
                        EducateObject.put("EducateTitle", Objects.toString(rs.getObject(2), ""));
                        EducateObject.put("lblEducateDescription", "توضیحات");
                        EducateObject.put("EducateDescription", Objects.toString(rs.getObject(3), ""));
                        EducateObject.put("lblEducateViewCount", "تعداد بازدید");
                        EducateObject.put("EducateViewCount", Objects.toString(rs.getObject(4), ""));
                        EducateObject.put("lblEdicateLink", "لینک");
                        EducateObject.put("EdicateLink", Objects.toString(rs.getObject(5), ""));
                        EducateObject.put("lblCreateUserName", "ایجاد کننده");
                        EducateObject.put("CreateUserName", Objects.toString(rs.getObject(6), ""));
                        EducateObject.put("lblCreateDateTime", "زمان ایجاد");
                        EducateObject.put("CreateDateTime", Objects.toString(rs.getObject(7), ""));

                        EducateItems.add(EducateObject);

                    }

                }

                // The link and ItemId keys are bound to no view; the click handler reads the link
                // from the map instead.
                SimpleAdapter adapter = new SimpleAdapter(this, EducateItems, R.layout.template_educate_list,
                        new String[]{"lblEducateId","EducateId", "lblEducateTitle", "EducateTitle", "lblEducateDescription", "EducateDescription", "lblEducateViewCount", "EducateViewCount",
                                "lblCreateUserName", "CreateUserName", "lblCreateDateTime", "CreateDateTime"}
                        , new int[]{R.id.template_educate_list_lbl_EducateId,R.id.template_educate_list_txt_EducateId,
                        R.id.template_educate_list_lbl_EducateTitle, R.id.template_educate_list_txt_EducateTitle,
                        R.id.template_educate_list_lbl_EducateDescription, R.id.template_educate_list_txt_EducateDescription,
                        R.id.template_educate_list_lbl_EducateViewCount, R.id.template_educate_list_txt_EducateViewCount,
                        R.id.template_educate_list_lbl_CreateUserName, R.id.template_educate_list_txt_CreateUserName,
                        R.id.template_educate_list_lbl_CreateDateTime, R.id.template_educate_list_txt_CreateDateTime});

                ListView_Educate.setAdapter(adapter);

            }
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            lecaBaseClass.CloseConnection(con);
        }
    }

    /**
     * Adds one to EducateViewCount for the given id in a single UPDATE, so the increment is done
     * by the database rather than from the count on screen. The id is written into the statement
     * text as it came from the list row. Without a connection nothing is sent, errors are only
     * logged, and the displayed list is not reloaded afterwards.
     */
    public void Update_Increse_Count(String Increasing_EducateId) {
        Connection con = null;
        try {

            con = lecaBaseClass.connectionclass(ServerLocation , connectionString);

            if (con == null) {

            } else {

                String Query = "  Update TBL_Education Set  EducateViewCount = EducateViewCount + 1  Where EducateId = "+Increasing_EducateId;

                Statement stmt = con.createStatement();
                stmt.executeUpdate(Query);

            }
            con.close();
        } catch (Exception ex) {
            Log.i("MyApp", "Error : " + ex.getMessage());
        } finally {
            lecaBaseClass.CloseConnection(con);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen as a new activity and closes this one.
        Intent back_activity = new Intent(this,Activity_Home.class);
        startActivity(back_activity);
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educate);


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

        // Created before LoadEducateList runs below, since that method clears and fills this list.
        EducateItems = new ArrayList<>();

        prefrence=getSharedPreferences("ConnectionStrings",Context.MODE_PRIVATE);
        if (prefrence.getInt("status",0)==1) {

            connectionStringIn=prefrence.getString("ConnectionString_IN",null);
            connectionStringOut1=prefrence.getString("ConnectionString_OUT_1",null);
            connectionStringOut2=prefrence.getString("ConnectionString_OUT_2",null);
            connectionStringOut3=prefrence.getString("ConnectionString_OUT_3",null);
            connectionStringOut4=prefrence.getString("ConnectionString_OUT_4",null);


            // Any location other than the five names leaves connectionString null, and
            // LoadEducateList then opens its connection with that null string.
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

        LBL_Title = findViewById(R.id.Activity_Educate_TXT_Title);
        IMG_Back = findViewById(R.id.Activity_Educate_IMG_Back);
        ListView_Educate = findViewById(R.id.Activity_Educate_ListView);

        Typeface typeFaceIranSans = Typeface.createFromAsset(getAssets(),  "fonts/IRANSansMobile.ttf");

        LBL_Title.setTypeface(typeFaceIranSans);

        IMG_Back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent back_activity = new Intent(Activity_Educate.this,Activity_Home.class);

                startActivity(back_activity);

                finish();

            }
        });


        // Loaded only here in onCreate, so counts raised by taps show up only when the screen is
        // created again.
        LoadEducateList();



        ListView_Educate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes EducateItems directly, which holds because the adapter was
                // built over this same list.
                HashMap<String, String> _selectedItem = EducateItems.get(position);

                String _Link = _selectedItem.get("EdicateLink");
                String Increasing_EducateId = _selectedItem.get("EducateId");


               // The count is raised before the link is opened, so it goes up even when no app can
               // open the link.
               Update_Increse_Count(Increasing_EducateId);

                // startActivity throws ActivityNotFoundException when no installed app handles the
                // link's URI; that case shows a short toast instead of leaving the screen.
                try {
                    //Open the item's link in a viewer app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_Link));

                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    //Activity not found
                    Toast.makeText(Activity_Educate.this, "فایل یافت نشد", Toast.LENGTH_SHORT).show();
                }

            }
        });



    }

}
