/*
 * Builds the app's home screen: a navigation drawer, a message-count label and buttons that open
 * popup menus or screens for each area of work. onCreate reads the saved server location and user
 * name, picks the matching connection string, sends a short TCP notice when the location is not
 * "IN", then loads the message count and this user's access rows from the database. Every menu
 * entry later looks up its module and sub-module in those rows through Check_Access. If the answer
 * is "yes", it starts the target activity, finishes this one and writes a log entry. Otherwise it
 * shows a toast.
 */
package com.example.leca.lecaea;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity registers itself as the drawer's item listener in onCreate, so drawer taps arrive
 * in onNavigationItemSelected.
 */
public class Activity_Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These buttons are bound in onCreate. Most of them open a PopupMenu anchored to the button.
     * The education and manager buttons start an activity directly.
     */
    Button elecButton ;
    Button edariButton;
    Button entezamatSelectionButton ;
    Button saleSelectionButton ;
    Button educateButton ;
    Button managerButton ;

    Button productDaneButton ;
    Button productBlockButton ;
    Button productMalatButton ;
    /**
     * Shows the message count fetched through dataAccess.GetMessageCount during onCreate.
     */
    TextView messageCountLabel ;

    TextView titleText;

    /**
     * Reused for two preference files: "UserData" first and then "ConnectionStrings". After
     * onCreate it points at the second one.
     */
    SharedPreferences preferences;

    /**
     * Filled only when the "ConnectionStrings" preferences have status 1. Each value stays null if
     * its key is missing.
     */
    String connectionStringIn ,connectionStringOut1 ,connectionStringOut2,connectionStringOut3,connectionStringOut4;
    String spareText = "" ;
    String spareText2 = "";
    /**
     * One of "IN", "OUT_1" to "OUT_4" as read from preferences. It stays "" when the saved
     * "UserData" status is not 1, and then no branch below matches it.
     */
    String serverLocation ="";
    /**
     * The connection string chosen for serverLocation in onCreate. It is passed with
     * serverLocation to every dataAccess call, and stays "" when no location matches.
     */
    String activeConnectionString = "";

    /**
     * Holds one map per access row, each with the keys UserName, Module, SubModule and Access. It
     * is created in onCreate before Get_user_Access_list fills it, and Check_Access reads it.
     */
    ArrayList<HashMap<String, String>> userAccessList;

    /**
     * Read from "UserData" preferences. It filters the access query, is passed to GetMessageCount
     * and is written into every log entry.
     */
    String userName= "";

    // قسمت ارتباط با دیتابیس


    LecaBaseClass dataAccess = new LecaBaseClass();


    /**
     * Returns the Access value of the row whose user, module and sub-module all match, or "no"
     * when there is none. Callers trim the result and compare it with "yes", so any other value,
     * including "no", denies entry. For example, a row (userName, "Sale", "Sefareshat", "yes ")
     * becomes "yes" after trim and lets the user into the orders screen.
     */
    public String Check_Access(String userName, String Module, String SubModule){
        String buf = "no";
        // The loop does not stop at the first match. If several rows match, the one added last
        // decides the result.
        for (HashMap<String , String > obj : userAccessList){

            // Each map built by Get_user_Access_list has all four keys, so these get calls find a
            // value for every row in the list.
            if (obj.get("UserName").equals(userName) && obj.get("Module").equals(Module) && obj.get("SubModule").equals(SubModule) )
                buf = obj.get("Access");
        }
        return buf;
    }

    // Sends a short notice to the outside server unless the internal server is used
    public void DoconnectionTCP() {

        // For the "IN" location nothing is sent. For an unknown or empty location no branch below
        // matches, so nothing is sent either.
        if (!(serverLocation.equals("IN"))) {
            try {
                // Each OUT location maps to its own host, and all four use the same port. The task
                // is only started here; the socket work happens later on a background thread.
                if (serverLocation.equals("OUT_1"))
                    new connectionTCP("203.0.113.10", 42937).execute();
                else if (serverLocation.equals("OUT_2"))
                    new connectionTCP("module1.company.example", 42937).execute();
                else if (serverLocation.equals("OUT_3"))
                    new connectionTCP("203.0.113.20", 42937).execute();
                else if (serverLocation.equals("OUT_4"))
                    new connectionTCP("module2.company.example", 42937).execute();
            } catch (Exception e) {
                // This catch only covers creating and starting the task. Network failures happen
                // inside doInBackground and are logged there.
                Log.i("MyApp", e.toString());
            }
        }
    }

    /**
     * Opens a socket to the given host and port, writes a fixed marker string, then closes the
     * socket. It is an AsyncTask so the socket work runs off the main thread, where Android
     * rejects network calls. Nothing is read back, and the result is not used.
     */
    public class connectionTCP extends AsyncTask<Void,Void,Void> {

        /**
         * Set once by the constructor and read by doInBackground.
         */
        private String ipStr ;
        private int port ;

        public connectionTCP(String ipStr , int port){
            this.ipStr = ipStr ;
            this.port = port ;
        }

        /**
         * Runs on the background thread. Any connect or write failure is caught below and logged,
         * so the home screen keeps working.
         */
        @Override
        protected Void doInBackground(Void... params){
            try {
                Socket sock = new Socket(ipStr, port);
                OutputStream out = sock.getOutputStream();
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                // For this ASCII text it gives one byte per character.
                byte[] data = "ConnectServer1".getBytes();
                out.write(data);
                // The stream is flushed before it is closed, so the bytes are written before the
                // socket closes.
                out.flush();
                out.close();
                sock.close();

            }catch (Exception e){
                Log.i("MyApp",e.toString());
            }
            return null;
        }

        /**
         * Nothing needs to run on the main thread afterwards, because the task has no result to
         * show.
         */
        @Override
        protected void onPostExecute(Void result) {
        }

    }

    /**
     * Replaces userAccessList with the rows of TBL_UserAccess_Application for the current
     * userName. It runs synchronously on the calling thread, so onCreate waits for the query
     * before it builds the menus. On any exception the error is logged and the list keeps whatever
     * it held at that moment.
     */
    public void Get_user_Access_list(){
        Connection connection = null;
        try {
            // dataAccess returns a connection for the given location and connection string, or
            // null when it cannot connect. The null case is handled first.
            connection = dataAccess.connectionclass(serverLocation , activeConnectionString);
            if (connection==null){
                Toast.makeText(Activity_Home.this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
                connection.close();
            }
            else {
                PreparedStatement ps;
                // The user name is bound as a parameter, not concatenated into the SQL text. This
                // way a name with quotes stays a plain value.
                String query =" SELECT UserName, Module, SubModule, Access FROM TBL_UserAccess_Application  WHERE  UserName = ?";
                // A scrollable result set is requested because the code below calls beforeFirst(),
                // which a forward-only result set does not support.
                ps = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, userName);

                ResultSet rs = ps.executeQuery();


                // isBeforeFirst() is false when the query returned no rows. In that case the list
                // is only emptied, so Check_Access then answers "no" for every module.
                if (!rs.isBeforeFirst() ) {
                    // در صورتیکه لیست خالی باشد
                    userAccessList.clear();
                }
                else {
                    userAccessList.clear();
                    // Puts the cursor back before the first row so that the while loop starts from
                    // row one.
                    rs.beforeFirst();
                    while (rs.next()){

                        // Each column is read with getObject().toString(). A NULL column throws
                        // here, and the catch below logs it, leaving only the rows added before
                        // that one.
                        HashMap<String,String> temp = new HashMap<>();
                        temp.put("UserName",rs.getObject(1).toString());
                        temp.put("Module",rs.getObject(2).toString());
                        temp.put("SubModule",rs.getObject(3).toString());
                        temp.put("Access",rs.getObject(4).toString());

                        userAccessList.add(temp);
                    }

                    connection.close();
                }
            }

        }catch (Exception e){
            Log.i("MyApp", "Error : " + e.toString());
        } finally {
            // Runs on success and on failure alike and hands the connection back to dataAccess for
            // closing.
            dataAccess.CloseConnection(connection);
        }
    }

    /**
     * While the drawer is open, the first back press only closes it. When the drawer is closed,
     * back behaves as the default does.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order of steps matters. Preferences must be read before the connection string is chosen,
     * and both are needed before the message count and access list are loaded. The access list
     * must be loaded before any menu click can call Check_Access.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);




        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer. syncState aligns the icon with
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        toggle.syncState();

        // Without this listener, drawer taps would not reach onNavigationItemSelected.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // API 23 and later use the getColor overload that takes a theme. API 21 and 22 use the
        // older one. Below API 21 the status bar colour is left unchanged, because
        // setStatusBarColor does not exist there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        // Must be created before Get_user_Access_list, which clears the list and fills it.
        userAccessList = new ArrayList<>();

        preferences = getSharedPreferences("UserData", MODE_PRIVATE);

        // A status of 1 marks the saved user data as complete. For any other value, serverLocation
        // and userName keep their "" defaults.
        int check = preferences.getInt("status",0 );

        if (check == 1 ){
            serverLocation = preferences.getString("ServerLocation" , null);
            userName = preferences.getString("UserName",null);

        }

        // Here the same field switches to the second preference file.
        preferences = getSharedPreferences("ConnectionStrings", MODE_PRIVATE);

        int check1 = preferences.getInt("status",0 );

        // The five connection strings are read only when this file's own status is 1.
        if (check1 == 1 ){
            connectionStringIn = preferences.getString("ConnectionString_IN" , null);
            connectionStringOut1 = preferences.getString("ConnectionString_OUT_1" , null);
            connectionStringOut2 = preferences.getString("ConnectionString_OUT_2" , null);
            connectionStringOut3 = preferences.getString("ConnectionString_OUT_3" , null);
            connectionStringOut4 = preferences.getString("ConnectionString_OUT_4" , null);

            // Picks the connection string for the saved location. For example, if serverLocation
            // is "OUT_2", the string stored under "ConnectionString_OUT_2" becomes active.
            if (serverLocation.equals("IN")){
                activeConnectionString = connectionStringIn ;
            }
            else if (serverLocation.equals("OUT_1")){
                activeConnectionString = connectionStringOut1 ;
            }
            else if (serverLocation.equals("OUT_2")){
                activeConnectionString = connectionStringOut2 ;
            }
            else if (serverLocation.equals("OUT_3")){
                activeConnectionString = connectionStringOut3 ;
            }
            else if (serverLocation.equals("OUT_4")){
                activeConnectionString = connectionStringOut4 ;
            }
        }



        // This uses only serverLocation. It starts the background notice and returns at once.
        DoconnectionTCP();



        // The font is loaded from the app assets and applied below to the title, all nine buttons
        // and the message label.
        Typeface myTypeFace = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");
        titleText = findViewById(R.id.Activity_Start_TXT_Title);
        productDaneButton = findViewById(R.id.Activity_Start_BTN_ProductDane);
        productBlockButton = findViewById(R.id.Activity_Start_BTN_ProductBlock);
        productMalatButton = findViewById(R.id.Activity_Start_BTN_ProductMalat);
        saleSelectionButton = findViewById(R.id.Activity_Start_BTN_SaleSelection);
        entezamatSelectionButton = findViewById(R.id.Activity_Start_BTN_EntezamatSelection);
        educateButton = findViewById(R.id.Activity_Home_BTN_Educate);
        elecButton = findViewById(R.id.Activity_Start_BTN_Elec);
        managerButton = findViewById(R.id.Activity_Home_BTN_Manager);
        edariButton = findViewById(R.id.Activity_Home_BTN_Edari);
        messageCountLabel = findViewById(R.id.Activity_Start_LBL_MessageCount);


        titleText.setTypeface(myTypeFace);
        productDaneButton.setTypeface(myTypeFace);
        productBlockButton.setTypeface(myTypeFace);
        productMalatButton.setTypeface(myTypeFace);
        saleSelectionButton.setTypeface(myTypeFace);
        entezamatSelectionButton.setTypeface(myTypeFace);
        educateButton.setTypeface(myTypeFace);
        elecButton.setTypeface(myTypeFace);
        managerButton.setTypeface(myTypeFace);
        edariButton.setTypeface(myTypeFace);
        messageCountLabel.setTypeface(myTypeFace);

        // This database call runs on the main thread. The label shows its result after the fixed
        // prefix text.
        String str = "تعداد پیام های دریافتی شما : " + dataAccess.GetMessageCount(userName , serverLocation , activeConnectionString);
        messageCountLabel.setText(str);

        // This loads the rows that every menu handler below checks, so it must run before the
        // menus are shown.
        Get_user_Access_list();

        // The popup menus are final so the click listeners below can capture them. Each one is
        // anchored to its button so it opens next to that button.
        final PopupMenu productDanMenu = new PopupMenu(Activity_Home.this,productDaneButton);
        productDanMenu.getMenuInflater().inflate(R.menu.menu_activity_home_product_dane , productDanMenu.getMenu());

        final  PopupMenu productBlockMenu = new PopupMenu(Activity_Home.this,productBlockButton);
        productBlockMenu.getMenuInflater().inflate(R.menu.menu_activity_home_product_block , productBlockMenu.getMenu());

        final PopupMenu productMalatMenu = new PopupMenu(Activity_Home.this,productMalatButton);
        productMalatMenu.getMenuInflater().inflate(R.menu.menu_activity_home_product_malat , productMalatMenu.getMenu());

        final PopupMenu entezamatMenu = new PopupMenu(Activity_Home.this,entezamatSelectionButton);
        entezamatMenu.getMenuInflater().inflate(R.menu.menu_activity_home_entezamat, entezamatMenu.getMenu());

        final PopupMenu elecMenu = new PopupMenu(Activity_Home.this,elecButton);
        elecMenu.getMenuInflater().inflate(R.menu.menu_activity_home_elec , elecMenu.getMenu());

        final PopupMenu saleMenu = new PopupMenu(Activity_Home.this,saleSelectionButton);
        saleMenu.getMenuInflater().inflate(R.menu.menu_activity_home_sale , saleMenu.getMenu());

        final PopupMenu edariMenu = new PopupMenu(Activity_Home.this,edariButton);
        edariMenu.getMenuInflater().inflate(R.menu.menu_activity_home_edari , edariMenu.getMenu());



        // table 1

        productDaneButton.setOnClickListener(new View.OnClickListener() {
            // Each of these three buttons only opens its menu. The access check happens later,
            // when a menu item is chosen.
            @Override
            public void onClick(View v) {

                productDanMenu.show();
            }
        });

        productBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productBlockMenu.show();
            }
        });


        productMalatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                productMalatMenu.show();
            }
        });


       // table 2


        saleSelectionButton.setOnClickListener(new View.OnClickListener() {
            // These three buttons open the sale, entezamat and edari menus. Each chosen item is
            // checked against userAccessList.
            @Override
            public void onClick(View v) {

                saleMenu.show();
            }
        });


        entezamatSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entezamatMenu.show();
            }
        });


        edariButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edariMenu.show();
            }
        });

        //table 3

        elecButton.setOnClickListener(new View.OnClickListener() {
            // Opens the elec menu. The single item in its handler is checked under module "Elec".
            @Override
            public void onClick(View v) {

                elecMenu.show();
            }
        });


        // table 4

        educateButton.setOnClickListener(new View.OnClickListener() {
            // Unlike the other entries, the education screen opens without an access check. Home
            // is finished, so back from the new screen does not return here. The log call still
            // runs after finish(), because finish() does not end this method.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Home.this,Activity_Educate.class);
                startActivity(intent);
                finish();
                dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول آموزش",serverLocation,activeConnectionString);
            }
        });

        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This entry is allowed only when the user has a ("Manager", "Manager") row whose
                // access, after trimming, is "yes".
                if (Check_Access(userName,"Manager","Manager").trim().equals("yes")){
                    Intent intent = new Intent(Activity_Home.this,Activity_Manager.class);
                    startActivity(intent);
                    finish();
                    dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول مدیریت",serverLocation,activeConnectionString);
                }
                else {
                    Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_SHORT).show();
                }

            }
        });



        //// قسمت copy menu ها

        saleMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Handles the three sale items. Each item checks its own sub-module under module
            // "Sale" before starting its screen. Item ids that are not listed fall through the
            // switch and do nothing.
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId())
                {
                    case R.id.sale_daftar_sefareshat:
                        if (Check_Access(userName,"Sale","Sefareshat").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this,Activity_Sale_DaftarSefareshat.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول دفتر سفارشات",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;


                    case R.id.sale_identification :
                        if (Check_Access(userName,"Sale","Identification").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this , Activity_Sale_Identification.class);
                            // Only this screen receives the user name as an intent extra, under
                            // the key "username".
                            intent.putExtra("username",userName);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول ثبت شناسایی و ردیابی",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }

                        break;


                    case R.id.sale_send_Message:
                        if (Check_Access(userName,"Sale","SendMessage").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Sale_SendMessageToDriver.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول ارسال پیامک به رانندگان",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;
                }

                // Returning true marks the click as handled, whether or not access was granted.
                return true;
            }
        });

        // Handles the daily, hourly and PM grain-production items, each checked under module
        // "ProductDane" with its own sub-module.
        productDanMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.product_dane_daily:
                        if (Check_Access(userName,"ProductDane","Daily").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Product_Dane_Daily.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تولید دانه روزانه",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.product_dane_hourly :
                        if (Check_Access(userName,"ProductDane","Hourly").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Product_Dane_Hourly.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تولید دانه ساعتی",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.product_dane_pm:
                        if (Check_Access(userName,"ProductDane","PM").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Product_Dane_PM.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تولید دانه خرابی",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;
                }

                return true;
            }
        });


        // This menu handles a single item, checked as ("ProductBlock", "Daily"). Any other item id
        // is ignored.
        productBlockMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.product_block_daily:
                        if (Check_Access(userName,"ProductBlock","Daily").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Product_Block_Daily.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تولید بلوک روزانه",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;


                }


                return true;
            }
        });

        // Handles the checklist item, checked as ("Elec", "CheckList").
        elecMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.elec_view_checklist :
                        if (Check_Access(userName,"Elec","CheckList").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this , Activity_Elec_DefineCheckList.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول ثبت چک لیست برق",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                return true;
            }
        });

        // Handles the daily item, checked as ("ProductMalat", "Daily").
        productMalatMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.product_malat_daily:
                        if (Check_Access(userName,"ProductMalat","Daily").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Product_Malat_Daily.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تولید ملات روزانه",serverLocation,activeConnectionString);
                        }
                        else {
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                return true;
            }
        });

        //////// پایان

        entezamatMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Handles eight items under module "Entezamat", one sub-module each. Access is checked
            // separately, so a user may be allowed into some of these screens and denied others.
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.product_entezamat_dane:
                        if (Check_Access(userName,"Entezamat","Dane").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Dane.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات دانه",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.product_entezamat_block :
                        if (Check_Access(userName,"Entezamat","Block").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Block.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات بلوک",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.product_entezamat_taradod :
                        if (Check_Access(userName,"Entezamat","Taradod").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Taradod.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات تردد",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.product_entezamat_malat:
                        if (Check_Access(userName,"Entezamat","Malat").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Malat.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات ملات",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;


                    case R.id.product_entezamat_keshavarzi:
                        if (Check_Access(userName,"Entezamat","Keshavarzi").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Keshavarzi.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات کشاورزی",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;


                    case R.id.product_entezamat_masaleh:
                        if (Check_Access(userName,"Entezamat","Masaleh").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Masaleh.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات مصالح",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;


                    case R.id.product_entezamat_summary :
                        if (Check_Access(userName,"Entezamat","Summary").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_SummarySale.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول انتظامات خلاصه حواله",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.product_entezamat_delivery :
                        if (Check_Access(userName,"Entezamat","Delivery").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Entezamat_Delivery.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول گزارش تحویل محموله",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;
                }

                return true;
            }
        });

        // Handles three items under module "Edari", with the sub-modules ViewTaradod,
        // ManagerTaradod and PersonRegistration.
        edariMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.edari_view_taradod:

                        if (Check_Access(userName,"Edari","ViewTaradod").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Edari_PersonelTaradod.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تردد اداری",serverLocation,activeConnectionString);
                        }
                        else{

                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.edari_view_ManagerTaradod:

                        if (Check_Access(userName,"Edari","ManagerTaradod").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Edari_ManagerTaradod.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول تردد توسط مدیر",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.edari_person_registration:

                        if (Check_Access(userName,"Edari","PersonRegistration").trim().equals("yes")){
                            Intent intent = new Intent(Activity_Home.this, Activity_Edari_PersonRegistration.class);
                            startActivity(intent);
                            finish();
                            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول ثبت نام پرسنل",serverLocation,activeConnectionString);
                        }
                        else{
                            Toast.makeText(Activity_Home.this, "مجوز دسترسی به این قسمت را ندارید", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Each branch handles one drawer entry, and the drawer closes at the end for every entry. The
     * website entry keeps this activity open. The contact and message entries finish it, and the
     * exit entry ends the process.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_website) {
            try {
                // If no installed app can handle the view intent, startActivity throws before
                // Register_Log runs. In that case only the toast is shown, and no log entry is
                // written.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example"));
                startActivity(browserIntent);

                dataAccess.Register_Log(userName,"Activity Home","ورود به وب سایت",serverLocation,activeConnectionString);
            }catch (ActivityNotFoundException e){
                Toast.makeText(Activity_Home.this, "آدرس سایت یافت نشد" , Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (id == R.id.nav_contact) {
            // Contact and message screens need no access check. This activity is finished after
            // starting them.
            Intent intent = new Intent(Activity_Home.this, Activity_Contact.class);
            startActivity(intent);
            finish();
            dataAccess.Register_Log(userName,"Activity Home","تماس با ما",serverLocation,activeConnectionString);

        } else if (id == R.id.nav_Message) {
            Intent intent = new Intent(Activity_Home.this, Activity_Message_List.class);
            startActivity(intent);
            finish();
            dataAccess.Register_Log(userName,"Activity Home","ورود به ماژول پیام ها",serverLocation,activeConnectionString);

        } else if (id == R.id.nav_exit) {
            // The exit is logged first, because System.exit stops the process and no code after it
            // runs.
            dataAccess.Register_Log(userName,"Activity Home","خروج",serverLocation,activeConnectionString);
            System.exit(0);
            finish();
        }

        // Reached for every drawer entry except exit, so the drawer is closed when the user comes
        // back to this screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
