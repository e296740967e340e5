package com.example.leca.lecaea;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Test helper: a fresh SQL Server stand-in database per test, and the settings that point at it. */
final class StandIn {

    private StandIn() {
    }

    /** Registers the stand-in driver in this sandbox and returns the URL of a new, empty database. */
    static String newDatabase() throws Exception {
        // Loading the driver class registers it with DriverManager.
        Class.forName("sqlserver.standin.StandInDriver");
        // A random name gives every test its own empty in-memory database.
        return "jdbc:standin:mem:" + UUID.randomUUID();
    }

    /** Writes the connection strings as Activity_Setting does, all pointing at the stand-in. */
    static void pointSettingsAt(String url) {
        // commit writes synchronously, so a screen created next reads these values.
        SharedPreferences.Editor editor = prefs("ConnectionStrings").edit().putInt("status", 1);
        // Every location gets the same URL, so whichever one a screen uses reaches this database.
        for (String location : new String[]{"IN", "OUT_1", "OUT_2", "OUT_3", "OUT_4"}) {
            editor.putString("ConnectionString_" + location, url);
        }
        editor.commit();
    }

    /** A database the settings point at, with the user logged in as Activity_Login leaves it. */
    static String loggedIn(String userName, String location) throws Exception {
        String url = newDatabase();
        pointSettingsAt(url);
        prefs("UserData").edit().putInt("status", 1).putString("ServerLocation", location).putString("UserName", userName).commit();
        return url;
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void exec(String url, String sql, Object... args) throws Exception {
        // Each call opens and closes its own connection, so helper calls never add to
        // openConnections.
        try (Connection connection = DriverManager.getConnection(url); PreparedStatement statement = prepare(connection, sql, args)) {
            statement.executeUpdate();
        }
    }

    /** Every row of the query, its columns joined with '|'. */
    static List<String> rows(String url, String sql, Object... args) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url); PreparedStatement statement = prepare(connection, sql, args)) {
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // A NULL column is appended as the text "null".
                    row.append(i > 1 ? "|" : "").append(rs.getObject(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** How many connections to the database are still open, this count's own left out. */
    static int openConnections(String url) throws Exception {
        // The session running this count is among those listed, hence the minus 1.
        return Integer.parseInt(rows(url, "SELECT COUNT(*) - 1 FROM INFORMATION_SCHEMA.SESSIONS").get(0));
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... args) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            // JDBC parameters are numbered from 1.
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }
}
