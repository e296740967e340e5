/*
 * Shows the messages for the stored user name, either received or sent, read from a SQL database
 * over JDBC. onCreate reads the server location and user name from the "UserData" preferences and
 * picks one of five stored connection strings by that location. It then loads the received box at
 * once. The two box buttons call Get_Messages again with the same user and a different box type.
 * Get_Messages opens a connection through LecaBaseClass, fetches up to 500 of the newest rows,
 * refills the shared messages list with one map per row and binds a new SimpleAdapter to the
 * ListView. The back key and the back image both open Activity_Home and finish this activity.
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
import java.util.Objects;

public class Activity_Message_List extends AppCompatActivity{

    ListView messageListView;
    TextView titleText;
    TextView messageTypeText;
    Button inboxButton;
    Button sendboxButton;
    Button sendToEdariButton;
    ImageView backImage;

    /**
     * Rows shown by the list view, created in onCreate before the first Get_Messages call. The
     * same list object is cleared and refilled on each reload, so every adapter built below reads
     * this one list.
     */
    ArrayList<HashMap<String, String>> messages;
    String serverLocation = "";
    String userName = "";
    SharedPreferences sharedPreferences;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;
    /**
     * Chosen in onCreate from serverLocation and passed unchanged to connectionclass. It stays
     * null if either preference group lacks status 1 or the location is none of IN, OUT_1 to
     * OUT_4.
     */
    String activeConnectionString;
    LecaBaseClass MyBase = new LecaBaseClass();

    /**
     * Operator_ID fills the single placeholder and is matched against MTo for "inbox" or MFrom for
     * "sendbox". The method runs synchronously, so when called from onCreate or a click listener
     * the database work happens on the main thread.
     */
    public void Get_Messages(final String Operator_ID, final String BoxType) {
        String query = "";

        Connection conn = null;
        try {
            conn = MyBase.connectionclass(serverLocation, activeConnectionString);

            if (conn == null) {
                Toast.makeText(this, "امکان اتصال به سرور میسر نیست", Toast.LENGTH_LONG).show();
            } else {

                if (BoxType.equals("inbox") ) {
                    // "top 500" with the descending CTime order below keeps only the 500 most
                    // recently created messages.
                    query = "  SELECT top 500  MFrom, MTo, CTime, RTime, Message   FROM     TBL_MES_Message   WHERE    MTo  = ?" ;
                    query = query + "   ORDER BY CTime Desc";
                } else if (BoxType.equals("sendbox")) {
                    query = "  SELECT top 500  MFrom, MTo, CTime, RTime, Message   FROM     TBL_MES_Message   WHERE    MFrom  = ?" ;
                    query = query + "   ORDER BY CTime Desc";
                }

                PreparedStatement stmt = conn.prepareStatement(query);
                stmt.setString(1, Operator_ID);

                ResultSet rs = stmt.executeQuery();
                HashMap<String, String> datanum;
                // isBeforeFirst is false when the result set has no rows, so an empty box is
                // detected without consuming a row with next().
                if (!rs.isBeforeFirst()) {
                    Toast.makeText(this, "شما پیامی ندارید", Toast.LENGTH_LONG).show();
                    // The backing list is cleared and the adapter below is rebuilt on the empty
                    // list, so an earlier result disappears.
                    messages.clear();
                } else {


                    messages.clear();
                    while (rs.next()) {
                        datanum = new HashMap<>();

                        // Each row map carries the label text as well as the value, because the
                        // SimpleAdapter fills both the label and the value views from this map by
                        // key.
                        datanum.put("LBL_MFrom", "فرستنده");
                        // getObject returns null for SQL NULL, such as the read time of a message
                        // not seen yet; it is shown blank.
                        datanum.put("MFrom", Objects.toString(rs.getObject(1), ""));

                        datanum.put("LBL_MTo", "دریافت کننده");
                        datanum.put("MTo", Objects.toString(rs.getObject(2), ""));

                        datanum.put("LBL_CTime", "زمان ارسال");
                        if (Objects.toString(rs.getObject(3), "") == "") {
                            datanum.put("CTime", "");
                        }
                        else {
                            datanum.put("CTime", Objects.toString(rs.getObject(3), ""));
                        }

                        datanum.put("LBL_RTime", "زمان مشاهده");
                        if (Objects.toString(rs.getObject(4), "") == "") {
                            datanum.put("RTime", "");
                        }
                        else {
                            datanum.put("RTime", Objects.toString(rs.getObject(4), ""));
                        }

                        if (Objects.toString(rs.getObject(5), "") == "") {
                            datanum.put("Message", "");
                        }
                        else {
                            datanum.put("Message", Objects.toString(rs.getObject(5), ""));
                        }

                                messages.add(datanum);
                    }



                }
                    // The key array and the view ID array are paired by position, nine to nine. A
                    // new field must go at the same index in both arrays, or values land in the
                    // wrong views.
                    final ListAdapter adapter = new SimpleAdapter(
                            Activity_Message_List.this, messages,
                            R.layout.template_message_pattern ,
                            new String[] {
                                    "LBL_MFrom", "MFrom",
                                    "LBL_MTo", "MTo",
                                    "LBL_CTime", "CTime",
                                    "LBL_RTime", "RTime",
                                    "Message"
                            },
                            new int[] {

                                    R.id.template_message_pattern_lbl_sender,
                                    R.id.template_message_pattern_txt_sender,
                                    R.id.template_message_pattern_lbl_reciever,
                                    R.id.template_message_pattern_txt_reciever,
                                    R.id.template_message_pattern_lbl_SendTime,
                                    R.id.template_message_pattern_txt_SendTime,
                                    R.id.template_message_pattern_lbl_RecieveTime,
                                    R.id.template_message_pattern_txt_RecieveTime,
                                    R.id.template_message_pattern_TXT_Message
                            });
                    // A fresh adapter replaces the old one on each call rather than notifying it
                    // of changes.
                    messageListView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            // Any failure, including a lost connection, only reaches the log; the connection is
            // closed below on every path.
            Log.i("MyApp", "Error in List: " + ex.getMessage());
        } finally {
            MyBase.CloseConnection(conn);
        }
    }

    /**
     * Behaves like the back image: it opens Activity_Home and finishes, so this screen is not left
     * on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(this, Activity_Home.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // getColor with a Theme argument needs API 23 (M), so API 21 and 22 use the
        // single-argument form. Below 21 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        //Read Data File
        sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Values are read only when "status" is 1; otherwise serverLocation and userName keep
        // their "" defaults.
        if (sharedPreferences.getInt("status", 0) == 1) {
            serverLocation = sharedPreferences.getString("ServerLocation", null);
            userName = sharedPreferences.getString("UserName", null);

        }
        // The same sharedPreferences field is reused to read the second preference file.
        sharedPreferences = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("status", 0) == 1) {

            connectionStringIn = sharedPreferences.getString("ConnectionString_IN", null);
            connectionStringOut1 = sharedPreferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2 = sharedPreferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3 = sharedPreferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4 = sharedPreferences.getString("ConnectionString_OUT_4", null);

            // For example, a ServerLocation of "OUT_2" selects ConnectionString_OUT_2. A value
            // matching no branch leaves activeConnectionString unset.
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
        //Get Id Control
        messages = new ArrayList<HashMap<String, String>>();
        // View lookups must come after setContentView, which inflates the layout they search.
        messageListView = findViewById(R.id.Activity_Message_List_ListView_MEssage);
        titleText = findViewById(R.id.Activity_Message_List_LBL_Title);
        messageTypeText = findViewById(R.id.Activity_Message_List_TXT_MessageType);
        inboxButton = findViewById(R.id.Activity_Message_List_BTN_Inbox);
        sendboxButton = findViewById(R.id.Activity_Message_List_BTN_SendBox);
        sendToEdariButton = findViewById(R.id.Activity_Message_List_BTN_SendToEdari);
        backImage = findViewById(R.id.Activity_Message_List_IMG_Back);
        // The font is applied to the title, the box label and the three buttons. The list rows
        // keep their layout's own font.
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");
        titleText.setTypeface(type);
        messageTypeText.setTypeface(type);
        inboxButton.setTypeface(type);
        sendboxButton.setTypeface(type);
        sendToEdariButton.setTypeface(type);

        messageTypeText.setText("لیست پیام های دریافتی");
        // The received box is loaded as soon as the screen opens, before any button is pressed.
        Get_Messages(userName,"inbox");

        inboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageTypeText.setText("لیست پیام های دریافتی");
                Get_Messages(userName,"inbox");
            }
        });

        sendboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageTypeText.setText("لیست پیام های ارسالی");
                Get_Messages(userName,"sendbox");
            }
        });

        // Opens Activity_MessageToEdari and finishes this activity, so going back from there does
        // not return here.
        sendToEdariButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Activity_Message_List.this, Activity_MessageToEdari.class);
                startActivity(mIntent);
                finish();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Activity_Message_List.this,Activity_Home.class);
                startActivity(mIntent);
                finish();
            }
        });
    }
}
