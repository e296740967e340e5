/*
 * Provides helpers that an Android app uses against a SQL Server database over jTDS. Each database
 * method opens its own connection through connectionclass, runs one statement and then closes that
 * connection, so no connection state is shared between calls. Date_Miladi_To_Shamsi turns the
 * device clock into a yyyy/MM/dd-HH:mm string using fixed month and day tables, and Register_Log
 * and SendMessage store that string as their timestamp. InternetState checks reachability by
 * running a ping process. Most failures are caught and logged under the tag MyApp and come back as
 * default return values instead of being thrown.
 */
package com.example.leca.lecaea;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.TimeZone;

public class LecaBaseClass {

    private SharedPreferences SP;

    public LecaBaseClass() {

    }


    // Convert the current date ( Miladi ) To DateTime ( shamsi ), formatted as yyyy/MM/dd-HH:mm
    public String Date_Miladi_To_Shamsi()  {
        String NewDateString = "";
        int Miladiyal = 0;
        int mahMiladi = 0;
        int rozMiladi = 0;
        int shamsiyal = 0;
        int mahShamsi = 1;
        int rozShamsi = 0;
        // The year, month, day, hour and minute all come from this one instance, so the date and
        // time parts of the result describe the same moment.
        final Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // This second instance feeds only the log line below; the returned string is built from c
        // alone.
        final Calendar c2 = Calendar.getInstance();
        Log.i("MyApp", c2.get(Calendar.YEAR) + "/" + (c2.get(Calendar.MONTH) + 1) + "/" + c2.get(Calendar.DATE));
        Miladiyal = c.get(Calendar.YEAR);
        mahMiladi = c.get(Calendar.MONTH) + 1;
        rozMiladi = c.get(Calendar.DATE);
        // The year turns over on March 21. For 25 March 2024 the test passes and shamsiyal is 2024
        // - 621 = 1403. For 10 February 2024 it fails and gives 2024 - 622 = 1402.
        if (mahMiladi >= 3 && (mahMiladi != 3 || rozMiladi >= 21))
            shamsiyal = Miladiyal - 621;
        else
            shamsiyal = Miladiyal - 622;

        // Each case splits its month at a cutoff day into two target months, and offsets the day
        // so the count restarts at 1 on the cutoff. The cutoffs and offsets are fixed per month
        // and do not change from year to year.
        switch (mahMiladi) {
            case 1: {
                // For example, 5 January gives month 10 and day 5 + 10 = 15, while 25 January
                // gives month 11 and day 25 - 20 = 5.
                if (rozMiladi < 21) {
                    mahShamsi = 10;
                    rozShamsi = rozMiladi + 10;
                } else {
                    mahShamsi = 11;
                    rozShamsi = rozMiladi - 20;
                }
            }
            break;
            case 2: {
                if (rozMiladi < 20) {
                    mahShamsi = 11;
                    rozShamsi = rozMiladi + 11;
                } else {
                    mahShamsi = 12;
                    rozShamsi = rozMiladi - 19;
                }
            }
            break;
            case 3: {
                if (rozMiladi < 21) {
                    mahShamsi = 12;
                    rozShamsi = rozMiladi + 9;
                } else {
                    mahShamsi = 1;
                    rozShamsi = rozMiladi - 20;
                }
            }
            break;
            case 4: {
                if (rozMiladi < 21) {
                    mahShamsi = 1;
                    rozShamsi = rozMiladi + 11;
                } else {
                    mahShamsi = 2;
                    rozShamsi = rozMiladi - 20;
                }
            }
            break;
            case 5: {
                if (rozMiladi < 22) {
                    // Months 5 to 9, 11 and 12 derive the target month from mahMiladi instead of a
                    // constant. So 10 May gives month 5 - 3 = 2 with day 20, and 25 May gives
                    // month 3 with day 4.
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 10;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 21;
                }
            }
            break;
            case 6: {
                if (rozMiladi < 22) {
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 10;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 21;
                } // 6
            }
            break;
            case 7: {
                if (rozMiladi < 23) {
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 9;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 22;
                } // 7
            }
            break;
            case 8: {
                if (rozMiladi < 23) {
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 9;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 22;
                } // 8
            }
            break;
            case 9: {
                if (rozMiladi < 23) {
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 9;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 22;
                } // 9
            }
            break;
            case 10: {
                if (rozMiladi < 23) {
                    mahShamsi = 7;
                    rozShamsi = rozMiladi + 8;
                } else {
                    mahShamsi = 8;
                    rozShamsi = rozMiladi - 22;
                } // 10
            }
            break;
            case 11: {
                if (rozMiladi < 22) {
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 9;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 21;
                } // 11
            }
            break;
            case 12: {
                if (rozMiladi < 22) {
                    mahShamsi = mahMiladi - 3;
                    rozShamsi = rozMiladi + 9;
                } else {
                    mahShamsi = mahMiladi - 2;
                    rozShamsi = rozMiladi - 21;
                } // 12
            }
            break;
            default:
                mahShamsi = mahMiladi;
        }

        String NewIran_Month = "";
        String NewIran_Day = "";
        String NewIran_Hour = "";
        String NewIran_Minute = "";
        rozShamsi = rozShamsi + 0;
        // Month, day, hour and minute are each padded to two digits so the string has a fixed
        // width, for example 1403/01/05-09:07.
        if (mahShamsi < 10)
            NewIran_Month = NewIran_Month + "0" + String.valueOf(mahShamsi);
        else
            NewIran_Month = NewIran_Month + String.valueOf(mahShamsi);

        if (rozShamsi < 10)
            NewIran_Day = NewIran_Day + "0" + String.valueOf(rozShamsi);
        else
            NewIran_Day = NewIran_Day + String.valueOf(rozShamsi);

        // HOUR_OF_DAY ranges from 0 to 23, so the time part is in 24-hour form.
        int NowHour = c.get(Calendar.HOUR_OF_DAY);
        if (NowHour < 10)
            NewIran_Hour = NewIran_Hour + "0" + String.valueOf(NowHour);
        else
            NewIran_Hour = NewIran_Hour + String.valueOf(NowHour);

        int NowMinute = c.get(Calendar.MINUTE);
        if (NowMinute < 10)
            NewIran_Minute = NewIran_Minute + "0" + String.valueOf(NowMinute);
        else
            NewIran_Minute = NewIran_Minute + String.valueOf(NowMinute);

        NewDateString = shamsiyal + "/" + NewIran_Month + "/" + NewIran_Day + "-" + NewIran_Hour + ":" + NewIran_Minute;
        return NewDateString;
    }

    // Count the messages addressed to the given id
    public int GetMessageCount(String pId,String pServerLocation,String pConnectionString) {

        // The value stays 0 on a failed connection, an empty result or any exception, so a caller
        // cannot tell an error apart from having no messages.
        int NumberOfMessages=0;  int messageCount = 0;  String Srt_Query = "";
        Connection con = null;
        try
        {
            con = connectionclass(pServerLocation, pConnectionString);
            if (con == null)  con.close();
            else
            {

                // The id is bound as a parameter rather than being concatenated into the SQL text.
                Srt_Query="  SELECT  Count(*) FROM  TBL_MES_Message   WHERE  MTo = ?";
                PreparedStatement stmt1 = con.prepareStatement(Srt_Query);
                stmt1.setString(1, pId);
                ResultSet rs1 = stmt1.executeQuery();
                // isBeforeFirst is true only when the result has rows. COUNT(*) yields a single
                // row, so the loop runs once and keeps that value.
                if (rs1.isBeforeFirst()) {
                    messageCount = 0;
                    while (rs1.next()) {
                        messageCount=Integer.valueOf(rs1.getObject(1).toString());
                    }
                    NumberOfMessages = messageCount;
                }
            }

        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error in List: " + ex.getMessage());
        }
        finally
        {
            // This runs on every path, including after an exception, so the connection opened
            // above is released.
            CloseConnection(con);
        }
        return NumberOfMessages;
    }

    // ping google to check the internet connection
    public boolean InternetState() {
        boolean isOnline = false;
        try {
            final String web_Address = "www.google.com";
            // The -c 1 option sends one echo request, so the check waits for at most one reply.
            String command = "ping -c 1 " + web_Address;
            // waitFor blocks the calling thread until the process exits. Exit status 0 means a
            // reply came back; any other status, or an exception, leaves isOnline false.
            boolean check_internet = Runtime.getRuntime().exec(command).waitFor() == 0;
            if (check_internet) isOnline = true; else isOnline = false;
        } catch (Exception e) {

        }
        return isOnline;
    }
    /**
     * Returns true only when a connection opens and the query on TBL_UserName_Application returns
     * at least one row, so an empty table reads as not connected.
     */
    public boolean IsConnectToDataBase(String pServerLocation,String pConnectionString){
        boolean IsConnect=false;
        try
        {
            Connection con = connectionclass(pServerLocation, pConnectionString);
            if (con!=null){
                Statement st=con.createStatement();
                String Str_Query="  select username, password, Name  from TBL_UserName_Application ";
                ResultSet rs = st.executeQuery(Str_Query);
                if (rs.next()) IsConnect=true;
            }
            con.close();
        }
        catch (Exception e)
        {
            Log.i("MyApp", "Error : " + e.getMessage());
            IsConnect = false;
        }
        return IsConnect;
    }
    /**
     * Records which user called which module and function, stamped with Date_Miladi_To_Shamsi.
     * Failures are only logged, so the caller gets no result back.
     */
    public void Register_Log(String pUserName,String pModule,String pFunc,String pServerLocation,String pConnectionString){
        try
        {
            Connection con = connectionclass(pServerLocation, pConnectionString);
            if (con!=null){
                // All four values are bound as parameters, and FuncTime is stored as the formatted
                // text rather than as a database date.
                String Str_Query="  INSERT INTO TBL_Log_Application " +
                        "( UserName, Module, Func, FuncTime ) " +
                        " VALUES " +
                        "( ?, ?, ?, ? )";
                PreparedStatement st=con.prepareStatement(Str_Query);
                st.setString(1, pUserName);
                st.setString(2, pModule);
                st.setString(3, pFunc);
                st.setString(4, Date_Miladi_To_Shamsi());
                st.executeUpdate();
            }
            con.close();
        }
        catch (Exception e)
        {
            Log.i("MyApp", "Error : " + e.getMessage());
        }
    }

    // Send a message to 'edari' with the alert flag set; returns true when an error occurred
    public boolean SendMessage(String pSendUserName,String pMessage,String pServerLocation,String pConnectionString){

        // The sense is inverted: false means the insert ran, and true means an exception was
        // caught.
        boolean hasError = false;
        try
        {
            Connection con = connectionclass(pServerLocation, pConnectionString);
            if (con!=null){
                // The recipient and the alert flag are literals in the SQL, so only the sender,
                // time, subject and body vary between calls.
                String Str_Query="  INSERT INTO TBL_MES_Message " +
                        "( MFrom, MTo, CTime, Subject, Message, Alert ) " +
                        " VALUES " +
                        "( ?, 'edari', ?, ?, ?, '1')";
                Log.i("MyApp", "InsertQuery : " + Str_Query);

                PreparedStatement st=con.prepareStatement(Str_Query);
                st.setString(1, pSendUserName);
                st.setString(2, Date_Miladi_To_Shamsi());
                // The subject is a fixed text prefix followed by the sender's user name.
                st.setString(3, " پیام از طریق اپ از طرف " + pSendUserName);
                st.setString(4, pMessage);
                st.executeUpdate();
            }
            con.close();
        }
        catch (Exception e)
        {
            Log.i("MyApp", "Error : " + e.getMessage());
            hasError = true;
        }
        return hasError;
    }
    // Close a connection, and with it its statements and results; a connection never opened is left alone
    public void CloseConnection(Connection con) {
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
            Log.i("MyApp", "Error : " + e.getMessage());
        }
    }
    @SuppressLint("NewApi")
    // Open a jTDS connection to SQL Server; the second argument is used as the JDBC connection URL
    public Connection connectionclass(String serverLocation, String connectionString) {
        // A policy that permits everything lets the blocking JDBC network calls run on whatever
        // thread calls this, including the main thread, where Android would otherwise throw on
        // network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try {
            // Loading the driver class registers it with DriverManager, which then resolves the
            // jtds URL passed in as connectionString.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection(connectionString);

        } catch (SQLException se) {
            Log.e("error SQLException   : ", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("error here 2 : ", e.getMessage());
        } catch (Exception e) {
            Log.e("error here 3 : ", e.getMessage());
        }
        // This is null after any failure, and the callers branch on null before using the
        // connection.
        return connection;
    }
}
