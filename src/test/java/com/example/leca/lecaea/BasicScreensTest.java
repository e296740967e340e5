/*
 * Runs quick checks of the simpler screens and helpers under Robolectric. These cover the number
 * screen, the settings screen that saves the JDBC URLs Activity_Login reads from
 * ConnectionStrings, and the contact screen's shared font and back icon. They also cover that the
 * plain screens, every layout file and every menu file inflate, and HttpHandler.makeServiceCall
 * against a local HTTP server. Each test creates its own activity and checks toasts, saved
 * preferences, started intents or return values.
 */
package com.example.leca.lecaea;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicScreensTest {

    @Test
    public void newTestAddsFiveOrAsksForText() {
        Activity_New_Test activity = Robolectric.setupActivity(Activity_New_Test.class);
        EditText box = activity.findViewById(R.id.textbox);
        Button button1 = activity.findViewById(R.id.Activity_New_Test_btn_1);
        Button button2 = activity.findViewById(R.id.Activity_New_Test_btn_2);

        // Button 2 adds five to the number in the box: 7 gives 12.
        box.setText("7");
        button2.performClick();
        assertEquals("12", ShadowToast.getTextOfLatestToast());

        box.setText("");
        button2.performClick();
        assertEquals("متنی را وارد کنید", ShadowToast.getTextOfLatestToast());
        // Text that is not a number gets the same prompt as an empty box.
        box.setText("seven");
        button2.performClick();
        assertEquals("متنی را وارد کنید", ShadowToast.getTextOfLatestToast());
        // Button 1 ignores the box and toasts a fixed text.
        button1.performClick();
        assertEquals("Sample", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingSavesFiveJtdsUrlsOnlyWithAPassword() {
        Activity_Setting activity = Robolectric.setupActivity(Activity_Setting.class);
        SharedPreferences saved = StandIn.prefs("ConnectionStrings");

        // Without a password nothing at all is saved, not even status, so Activity_Login keeps
        // asking for the settings.
        activity.findViewById(R.id.Activity_Setting_BTN_Register).performClick();
        assertEquals("Please Fill PassWord", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.getAll().isEmpty());

        ((EditText) activity.findViewById(R.id.Activity_Setting_TXT_Password)).setText("secret");
        activity.findViewById(R.id.Activity_Setting_BTN_Register).performClick();
        // status 1 is the flag Activity_Login checks before reading a URL. The five keys IN and
        // OUT_1 to OUT_4 are the server keys it can look up, and each URL embeds user sa and the
        // typed password.
        assertEquals(1, saved.getInt("status", 0));
        assertEquals("jdbc:jtds:sqlserver://192.168.61.2/lecamodule;user=sa;password=secret;", saved.getString("ConnectionString_IN", null));
        assertEquals("jdbc:jtds:sqlserver://203.0.113.10:2155/lecamodule;user=sa;password=secret;", saved.getString("ConnectionString_OUT_1", null));
        assertEquals("jdbc:jtds:sqlserver://module1.server.example:2155/lecamodule;user=sa;password=secret;", saved.getString("ConnectionString_OUT_2", null));
        assertEquals("jdbc:jtds:sqlserver://203.0.113.20:2155/lecamodule;user=sa;password=secret;", saved.getString("ConnectionString_OUT_3", null));
        assertEquals("jdbc:jtds:sqlserver://module2.server.example:2155/lecamodule;user=sa;password=secret;", saved.getString("ConnectionString_OUT_4", null));

        activity.findViewById(R.id.Activity_Setting_IMG_Back).performClick();
        // Back from settings starts Activity_Login, which finished itself when settings were
        // opened.
        assertEquals(Activity_Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsesTheSharedFontAndGoesHome() {
        Activity_Contact activity = Robolectric.setupActivity(Activity_Contact.class);
        Typeface title = ((TextView) activity.findViewById(R.id.Activity_Contact_TXT_Title)).getTypeface();
        // The title uses a non-default font, and assertSame shows that another label shares the
        // very same Typeface object.
        assertNotEquals(Typeface.DEFAULT, title);
        assertSame(title, ((TextView) activity.findViewById(R.id.activity_contact_txt_dp_ravabet)).getTypeface());

        activity.findViewById(R.id.Activity_Contact_IMG_Back).performClick();
        assertEquals(Activity_Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainScreensShowTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[]{Activity_Test.class, Activity_QC_HavaleComment.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            // A screen counts as shown when its content frame has at least one child view.
            assertTrue(((FrameLayout) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity_Test.class);
        // The path is relative to the working directory, so the test must run from the module
        // root. Each file name without .xml is looked up as an R.layout field by reflection.
        for (String layout : new File("src/main/res/layout").list()) {
            Field id = R.layout.class.getField(layout.replace(".xml", ""));
            assertNotNull(layout, LayoutInflater.from(activity).inflate(id.getInt(null), null));
        }
        for (String menu : new File("src/main/res/menu").list()) {
            // PopupMenu only supplies a Menu to inflate into; a menu file that adds no items fails
            // the check.
            PopupMenu popup = new PopupMenu(activity, new TextView(activity));
            popup.getMenuInflater().inflate(R.menu.class.getField(menu.replace(".xml", "")).getInt(null), popup.getMenu());
            assertTrue(menu, popup.getMenu().size() > 0);
        }
    }

    @Test
    public void httpHandlerReturnsTheBodyOrNull() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body uses CRLF and has no final newline; the expected value shows
            // makeServiceCall ending each line with a single \n.
            byte[] body = "first\r\nsecond".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            assertEquals("first\nsecond\n", new HttpHandler().makeServiceCall("http://127.0.0.1:" + port + "/"));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped the request fails, and makeServiceCall returns null instead
        // of throwing.
        assertNull(new HttpHandler().makeServiceCall("http://127.0.0.1:" + port + "/"));
    }
}
