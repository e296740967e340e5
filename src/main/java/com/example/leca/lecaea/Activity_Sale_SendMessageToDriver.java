/*
 * Sends a typed text message to the mobile numbers stored for a city. onCreate loads the server
 * location and connection string from shared preferences, and the send button passes the message
 * and city text to Send_SMS. Send_SMS queries up to 350 distinct numbers beginning with "09" for
 * that city on a background thread. It sends to each number, waits five seconds, and posts the
 * running count to the title on the UI thread. The back key does nothing here; the back image
 * returns home and logs the exit.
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Activity_Sale_SendMessageToDriver  extends AppCompatActivity {
    LecaBaseClass baseClass =new LecaBaseClass();
    /**
     * connectionString is chosen in onCreate from serverLocation and is null when no stored
     * location matches.
     */
    String connectionString,userName="";

    SharedPreferences prefs;
    String connectionStringIn;
    String connectionStringOut1;
    String connectionStringOut2;
    String connectionStringOut3;
    String connectionStringOut4;

    TextView TXT_Title;
    EditText TXT_Message,TXT_City;
    Button BTN_SendMessage;
    ImageView IMG_Back;
    String serverLocation="";

    /**
     * Message and City are final so the inner Runnable can read them. The method returns at once,
     * and each click starts its own thread, so two clicks send two rounds side by side.
     */
    public void Send_SMS(final String Message,final String City){

        // The texts go out from a thread of their own, so the pause between numbers does not
        // freeze the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connection = null;
                try
                {

                    String query=null;

                    //---------------------  Connection ----------------------------------
                    connection = baseClass.connectionclass(serverLocation,connectionString);
                    //--------------------------------------------------------------------

                    if(connection != null) {
                        int i;
                        i=0;
                        // The WHERE clause fixes City, so DISTINCT yields each mobile number once.
                        // TOP 350 caps the list; with the 5-second pause, 350 numbers take about
                        // 350 × 5 = 1750 seconds, roughly 29 minutes.
                        query = " SELECT DISTINCT TOP 350 mobile, City " +
                                "FROM View_Sale_HavaleDane  " +
                                " WHERE  City = ?  " +
                                "and  LEFT(mobile,2)='09'  ";
                        Log.i("MyApp", "Activity Send SMS Query : " + query);
                        // The result set is scroll-insensitive and read-only; it is only walked
                        // forward once.
                        PreparedStatement stmt = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        stmt.setString(1, City);
                        ResultSet rs = stmt.executeQuery();

                        // The connection is closed once the sending ends, whether rows came
                        // back or not.
                        if (rs.isBeforeFirst()) {
                            // When the city has no matching numbers, the loop is skipped and the
                            // title is left unchanged, with no message to the user.
                            while (rs.next()) {
                                // The first column is the mobile number passed to SmsManager as
                                // the destination.
                                String mobile=rs.getObject(1).toString();
                                // A text longer than one SMS is split into parts that arrive as one
                                // message; no delivery or sent callbacks are asked for.
                                SmsManager.getDefault().sendMultipartTextMessage(mobile, "+989000000000", SmsManager.getDefault().divideMessage(Message), null, null);

                                // The 5-second pause between numbers runs on this thread; the
                                // title shows the count sent so far.
                                Thread.sleep(5000);

                                // The count goes up after the pause, so the title shows each
                                // number about five seconds after its text was sent.
                                i=i+1;
                                // i keeps changing, so its current value is copied into a final
                                // local for the UI Runnable to read.
                                final int sent = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Views may only be changed on the UI thread, which is why
                                        // the title update goes through runOnUiThread.
                                        TXT_Title.setText("ارسال پیامک  " + sent);
                                    }
                                });

                            }


                            connection.close();
                        }

                    }


            } catch (Exception ex) {Log.i("MyApp", "Activity Manager Error : " + ex.toString());}
            finally { baseClass.CloseConnection(connection); }
            }
        }).start();

       }
    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_sendmessagetodriver);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)//API level 23
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)//API level 21-22
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        //Get shared user data
        prefs = this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A status of 1 marks saved user data; otherwise serverLocation stays "" and userName
        // keeps its default.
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

            // The stored location picks which of the five connection strings the send and the exit
            // log use.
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

        TXT_Title=findViewById(R.id.Activity_Sale_SendMessage_TXT_Title);
        TXT_Message=findViewById(R.id.Activity_Sale_SendMessage_TXT_Message);
        TXT_City=findViewById(R.id.Activity_Sale_SendMessage_TXT_City);
        BTN_SendMessage=findViewById(R.id.Activity_Sale_SendMessage_BTN_SendMessage);
        IMG_Back=findViewById(R.id.Activity_Sale_SendMessage_IMG_Back);

        //Fonts
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");
        TXT_Title.setTypeface(type);
        TXT_Message.setTypeface(type);
        TXT_City.setTypeface(type);
        BTN_SendMessage.setTypeface(type);

        //------------------------- Send SMS Button -------------------------------------------------
        BTN_SendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message and city are read at click time; the city text must equal the stored
                // City value to match any rows.
                Send_SMS(TXT_Message.getText().toString(),TXT_City.getText().toString());

            }
        });
        //-----------------------------------------------------------------------------------------------------
        //------------------------------------ Back Image Button ----------------------------------------------
        IMG_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home is started with the application context and this screen is finished, so it
                // leaves the back stack.
                Intent intent= new Intent(getApplicationContext(), Activity_Home.class);
                startActivity(intent);
                finish();

                // finish() does not end this method, so the exit is still logged with the current
                // user, location and connection string.
                baseClass.Register_Log(userName,"Sale SendMessag","بازگشت به صفحه اصلی",serverLocation,connectionString);

            }
        });
        //------------------------------------------------------------------------

    }
}
