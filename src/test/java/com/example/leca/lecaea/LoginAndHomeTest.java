/*
 * Covers login and the home screen under Robolectric. Login either stores the user in the UserData
 * preferences and opens home, or shows a refusal toast for missing settings, an unreachable
 * server, blank fields, a wrong password or a disabled app. Home counts the user's received
 * messages, opens menu entries only when TBL_UserAccess_Application allows them, and logs each
 * entry it opens in TBL_Log_Application. pick and findList work popup menus by item title, and
 * noticeSentBy listens on a local socket for what home sends when the location is an outside
 * server.
 */
package com.example.leca.lecaea;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.example.leca.lecaea.Screens.started;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {

    private static final String NO_ACCESS = "مجوز دسترسی به این قسمت را ندارید";

    /**
     * Chooses the server location by its text in ServerLocations; a text not in the array gives
     * indexOf -1.
     */
    private Activity_Login login(String userName, String password, String location) {
        Activity_Login activity = Robolectric.setupActivity(Activity_Login.class);
        ((EditText) activity.findViewById(R.id.Activity_Login_TXT_UserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.Activity_Login_TXT_Password)).setText(password);
        Spinner locations = activity.findViewById(R.id.Activity_Login_Spin_ServerLocation);
        locations.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.ServerLocations)).indexOf(location));
        activity.findViewById(R.id.Activity_Login_BTN_Login).performClick();
        return activity;
    }

    @Test
    public void loginWritesUserDataAndOpensHome() throws Exception {
        String url = StandIn.newDatabase();
        StandIn.pointSettingsAt(url);
        StandIn.exec(url, "INSERT INTO TBL_UserName (username, password) VALUES ('ali', 'pw1')");

        Activity_Login activity = login("ali", "pw1", "OUT_2");

        // A successful login starts home, finishes itself and stores status 1, the location and
        // the user name.
        assertEquals(Activity_Home.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        assertEquals(1, StandIn.prefs("UserData").getInt("status", 0));
        assertEquals("OUT_2", StandIn.prefs("UserData").getString("ServerLocation", null));
        assertEquals("ali", StandIn.prefs("UserData").getString("UserName", null));
    }

    @Test
    public void loginRefusals() throws Exception {
        // No settings have been saved yet, so this is the first refusal checked.
        Activity_Login activity = login("ali", "pw1", "IN");
        assertEquals("لطفا ابتدا تنظیمات را انجام دهید", ShadowToast.getTextOfLatestToast());

        // Settings point at a URL where no connection can be made.
        StandIn.pointSettingsAt("jdbc:standin-nothing:answers");
        login("ali", "pw1", "IN");
        assertEquals("امکان اتصال به سرور میسر نیست", ShadowToast.getTextOfLatestToast());

        String url = StandIn.newDatabase();
        StandIn.pointSettingsAt(url);
        StandIn.exec(url, "INSERT INTO TBL_UserName (username, password) VALUES ('ali', 'pw1')");
        // A blank password is refused before any lookup.
        login("ali", "", "IN");
        assertEquals("لطفا نام کاربری و رمز عبور را وارد کنید", ShadowToast.getTextOfLatestToast());
        activity = login("ali", "wrong", "IN");
        assertEquals("نام کاربری یا رمز عبور اشتباه است", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));

        // allow = '0' blocks even the right password, and no status is stored.
        StandIn.exec(url, "UPDATE TBL_AllowAppWork SET allow = '0'");
        activity = login("ali", "pw1", "IN");
        assertEquals("کار با برنامه در حال حاضر مجاز نیست", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
        assertFalse(StandIn.prefs("UserData").contains("status"));
    }

    @Test
    public void loginSettingsImageOpensSettings() {
        Activity_Login activity = Robolectric.setupActivity(Activity_Login.class);
        activity.findViewById(R.id.Activity_Login_IMG_Setting).performClick();
        assertEquals(Activity_Setting.class.getName(), started(activity));
    }

    /**
     * Two messages go to ali and one comes from ali, so home counts 2; ali's Hourly access is
     * 'no', and only bob has a Manager row.
     */
    private String homeUser() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        StandIn.exec(url, "INSERT INTO TBL_MES_Message (MFrom, MTo, Message) VALUES ('edari', 'ali', 'a'), ('edari', 'ali', 'b'), ('ali', 'edari', 'c')");
        StandIn.exec(url, "INSERT INTO TBL_UserAccess_Application (UserName, Module, SubModule, Access) VALUES "
                + "('ali', 'ProductDane', 'Daily', 'yes'), ('ali', 'Sale', 'Sefareshat', 'yes'), ('ali', 'ProductDane', 'Hourly', 'no'), ('bob', 'Manager', 'Manager', 'yes')");
        return url;
    }

    /** Opens a popup menu with its button and picks the item with the given title, as a person does. */
    private static void pick(View button, String title) {
        // Clicks the menu button, finds the list in the newest popup window and clicks the first
        // item whose text equals the title, giving it a fresh item view; the test fails if no item
        // matches.
        button.performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = findList(content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("no item " + title);
    }

    /**
     * Searches depth first and returns the first ListView found, or null; the loop stops at once
     * for views that are not ViewGroups.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheUsersMessageCountAndAccess() throws Exception {
        String url = homeUser();
        Activity_Home activity = Robolectric.setupActivity(Activity_Home.class);
        assertEquals(0, StandIn.openConnections(url));

        assertEquals("تعداد پیام های دریافتی شما : 2", ((TextView) activity.findViewById(R.id.Activity_Start_LBL_MessageCount)).getText().toString());
        // Check_Access returns the stored 'yes' or 'no' text for a user, module and submodule.
        assertEquals("yes", activity.Check_Access("ali", "ProductDane", "Daily"));
        assertEquals("no", activity.Check_Access("ali", "ProductDane", "Hourly"));
        assertEquals("no", activity.Check_Access("bob", "Manager", "Manager"));
    }

    @Test
    public void homeMenusCheckAccessAndLog() throws Exception {
        String url = homeUser();
        Activity_Home activity = Robolectric.setupActivity(Activity_Home.class);

        // Three denials: Hourly is 'no', and ali has no Manager row and no Edari row; each shows
        // NO_ACCESS and starts nothing.
        pick(activity.findViewById(R.id.Activity_Start_BTN_ProductDane), "تولید ساعتی");
        assertEquals(NO_ACCESS, ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
        activity.findViewById(R.id.Activity_Home_BTN_Manager).performClick();
        assertEquals(NO_ACCESS, ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
        pick(activity.findViewById(R.id.Activity_Home_BTN_Edari), "ثبت نام پرسنل");
        assertEquals(NO_ACCESS, ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));

        pick(activity.findViewById(R.id.Activity_Start_BTN_SaleSelection), "دفتر سفارشات");
        assertEquals(Activity_Sale_DaftarSefareshat.class.getName(), started(activity));
        // One allowed entry logs the user, "Activity Home" and the entry's text.
        assertEquals(Collections.singletonList("ali|Activity Home|ورود به ماژول دفتر سفارشات"),
                StandIn.rows(url, "SELECT UserName, Module, Func FROM TBL_Log_Application"));

        activity = Robolectric.setupActivity(Activity_Home.class);
        activity.findViewById(R.id.Activity_Home_BTN_Educate).performClick();
        assertEquals(Activity_Educate.class.getName(), started(activity));

        // An access value with a trailing space still opens the manager screen.
        StandIn.exec(url, "INSERT INTO TBL_UserAccess_Application (UserName, Module, SubModule, Access) VALUES ('ali', 'Manager', 'Manager', 'yes ')");
        activity = Robolectric.setupActivity(Activity_Home.class);
        activity.findViewById(R.id.Activity_Home_BTN_Manager).performClick();
        assertEquals(Activity_Manager.class.getName(), started(activity));

        StandIn.exec(url, "INSERT INTO TBL_UserAccess_Application (UserName, Module, SubModule, Access) VALUES ('ali', 'Edari', 'PersonRegistration', 'yes')");
        activity = Robolectric.setupActivity(Activity_Home.class);
        pick(activity.findViewById(R.id.Activity_Home_BTN_Edari), "ثبت نام پرسنل");
        assertEquals(Activity_Edari_PersonRegistration.class.getName(), started(activity));
        // The personnel entry is logged once.
        assertEquals(1, StandIn.rows(url, "SELECT Func FROM TBL_Log_Application WHERE Func = ?", "ورود به ماژول ثبت نام پرسنل").size());
    }

    @Test
    public void homeDrawerItems() throws Exception {
        String url = homeUser();
        Activity_Home activity = Robolectric.setupActivity(Activity_Home.class);
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        // The website item starts an ACTION_VIEW intent for the company site.
        drawer.getMenu().performIdentifierAction(R.id.nav_website, 0);
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://company.example", website.getDataString());

        drawer.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        assertEquals(Activity_Contact.class.getName(), started(activity));

        activity = Robolectric.setupActivity(Activity_Home.class);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Message, 0);
        assertEquals(Activity_Message_List.class.getName(), started(activity));

        // Swaps in a SecurityManager whose checkExit throws with the exit status, so the exit
        // item's System.exit ends in an exception instead of the JVM; checkPermission allows
        // everything else.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the earlier manager even when the assertion fails.
            System.setSecurityManager(previous);
        }
        // Every drawer item, exit included, logs one row before acting, in the order used.
        assertEquals(Arrays.asList("ورود به وب سایت", "تماس با ما", "ورود به ماژول پیام ها", "خروج"),
                StandIn.rows(url, "SELECT Func FROM TBL_Log_Application"));
    }

    @Test
    public void isConnectToDataBaseNeedsAnAnsweringServer() throws Exception {
        String url = StandIn.newDatabase();
        StandIn.exec(url, "INSERT INTO TBL_UserName_Application (username, password, Name) VALUES ('app', 'pw', 'App')");
        // Returns true where the database answers and has an application user row, and false where
        // no connection can be made.
        assertTrue(new LecaBaseClass().IsConnectToDataBase("IN", url));
        assertFalse(new LecaBaseClass().IsConnectToDataBase("IN", "jdbc:standin-nothing:answers"));
    }

    /** What the home screen sends to port 42937 of the outside server, or null when nothing comes. */
    private static String noticeSentBy(String location) throws Exception {
        StandIn.loggedIn("ali", location);
        try (ServerSocket server = new ServerSocket(42937, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(location.equals("IN") ? 1000 : 10000);
            Robolectric.setupActivity(Activity_Home.class);
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (SocketTimeoutException nothing) {
                return null;
            }
        }
    }

    @Test
    public void homeNotifiesOnlyAnOutsideServer() throws Exception {
        // Only the outside location sends the text ConnectServer1.
        assertEquals("ConnectServer1", noticeSentBy("OUT_2"));
        assertNull(noticeSentBy("IN"));
    }
}
