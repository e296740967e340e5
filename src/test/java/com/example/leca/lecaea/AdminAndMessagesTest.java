/*
 * Drives the message, education, manager, attendance and person registration screens under
 * Robolectric against a database that each test seeds. A test gets a URL from StandIn.loggedIn for
 * a user and server key, inserts rows with StandIn.exec, and opens a screen. It then clicks or
 * types through the Screens helpers. Results are checked as toasts, started activities and list
 * contents, and as rows read back by StandIn.rows, whose columns are joined with "|". SMS output
 * is read from Robolectric's shadow SmsManager, and several tests end by asserting
 * StandIn.openConnections is 0.
 */
package com.example.leca.lecaea;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.example.leca.lecaea.Screens.shown;
import static com.example.leca.lecaea.Screens.started;
import static com.example.leca.lecaea.Screens.text;
import static com.example.leca.lecaea.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminAndMessagesTest {

    /**
     * Returns what the screen last passed to sendTextMessage, as recorded by the Robolectric
     * shadow.
     */
    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * performClick runs the click listener synchronously, so its effects can be asserted on the
     * next line.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void messageListShowsInboxAndSentBoxNewestFirst() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // RTime is made nullable so that one inbox row can hold NULL, which the list later shows
        // as empty text.
        StandIn.exec(url, "ALTER TABLE TBL_MES_Message ALTER COLUMN RTime SET NULL");
        // Two rows go to ali (inbox), one comes from ali (sent box), and one is between other
        // users that neither box may show.
        StandIn.exec(url, "INSERT INTO TBL_MES_Message (MFrom, MTo, CTime, RTime, Message) VALUES "
                + "('edari', 'ali', '1403/01/01-10:00', '1403/01/01-11:00', 'first'), ('edari', 'ali', '1403/01/02-09:00', NULL, 'second'), ('ali', 'edari', '1403/01/03-08:00', '', 'asked'), ('edari', 'bob', '1403/01/04-08:00', '', 'other')");
        Activity activity = Robolectric.setupActivity(Activity_Message_List.class);
        int list = R.id.Activity_Message_List_ListView_MEssage;

        click(activity, R.id.Activity_Message_List_BTN_Inbox);
        // The 1403/01/02 message is listed before the 1403/01/01 one, so the newest comes first.
        assertEquals(Arrays.asList("second", "first"), shown(activity, list, "Message"));
        // The NULL RTime of the second message is shown as an empty string.
        assertEquals(Arrays.asList("", "1403/01/01-11:00"), shown(activity, list, "RTime"));
        click(activity, R.id.Activity_Message_List_BTN_SendBox);
        assertEquals(Collections.singletonList("asked"), shown(activity, list, "Message"));

        // With ali's inbox emptied, pressing Inbox again must show the no-messages toast and clear
        // the list rather than keep the old rows.
        StandIn.exec(url, "DELETE FROM TBL_MES_Message WHERE MTo = 'ali'");
        click(activity, R.id.Activity_Message_List_BTN_Inbox);
        assertEquals("شما پیامی ندارید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(list)).getCount());

        click(activity, R.id.Activity_Message_List_BTN_SendToEdari);
        assertEquals(Activity_MessageToEdari.class.getName(), started(activity));
    }

    @Test
    public void messageToEdariIsSentAndShowsInTheSentBox() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        Activity activity = Robolectric.setupActivity(Activity_MessageToEdari.class);
        // Sending with an empty text box only shows a toast; the table stays empty.
        click(activity, R.id.activity_Message_To_Edari_button_send);
        assertEquals("متن پیام را وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.rows(url, "SELECT * FROM TBL_MES_Message").isEmpty());

        type(activity, R.id.activity_Message_To_Edari_txt_message, "please fix my leave");
        click(activity, R.id.activity_Message_To_Edari_button_send);
        assertEquals("پیام با موفقیت ارسال شد", ShadowToast.getTextOfLatestToast());
        // A successful send clears the text box.
        assertEquals("", text(activity, R.id.activity_Message_To_Edari_txt_message));
        // LEFT(CTime, 10) is compared with the first ten characters of Date_Miladi_To_Shamsi, so
        // the check ignores the time part. The expected values also show Alert stored as 1 and the
        // receiver fixed to edari.
        assertEquals(Collections.singletonList("ali|edari|" + new LecaBaseClass().Date_Miladi_To_Shamsi().substring(0, 10) + "|please fix my leave|1"),
                StandIn.rows(url, "SELECT MFrom, MTo, LEFT(CTime, 10), Message, Alert FROM TBL_MES_Message"));

        // A newly created list screen reads the sent box from the database and must show the new
        // row.
        Activity list = Robolectric.setupActivity(Activity_Message_List.class);
        click(list, R.id.Activity_Message_List_BTN_SendBox);
        assertEquals(Collections.singletonList("please fix my leave"), shown(list, R.id.Activity_Message_List_ListView_MEssage, "Message"));
    }

    @Test
    public void educateCountsAViewAndOpensTheLink() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // EducateDescription is made nullable so Kiln can carry NULL, which is later shown as
        // empty text.
        StandIn.exec(url, "ALTER TABLE TBL_Education ALTER COLUMN EducateDescription SET NULL");
        StandIn.exec(url, "INSERT INTO TBL_Education (EducateId, EducateTitle, EducateDescription, EducateViewCount, EdicateLink, CreateDateTime) VALUES "
                + "(1, 'Safety', 'helmets', 4, 'https://company.example/safety', '1403/01/01'), (2, 'Kiln', NULL, 0, 'https://company.example/kiln', '1403/02/01')");
        Activity activity = Robolectric.setupActivity(Activity_Educate.class);
        ListView list = activity.findViewById(R.id.Activity_Educate_ListView);
        // Kiln is listed first, so position 1 is Safety.
        assertEquals(Arrays.asList("Kiln", "Safety"), shown(activity, R.id.Activity_Educate_ListView, "EducateTitle"));

        // Clicking position 1 (Safety, id 1) raises its view count from 4 to 5 and starts an
        // ACTION_VIEW intent for its link. Kiln's count stays 0.
        list.performItemClick(null, 1, 1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://company.example/safety", link.getDataString());
        assertEquals(Arrays.asList("1|5", "2|0"), StandIn.rows(url, "SELECT EducateId, EducateViewCount FROM TBL_Education ORDER BY EducateId"));
        // Kiln's NULL description shows as empty text, and Safety shows its stored description.
        assertEquals(Arrays.asList("", "helmets"), shown(activity, R.id.Activity_Educate_ListView, "EducateDescription"));
        // Every connection the screen opened for the list and the view-count update must be
        // closed.
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void managerLocksDaysAndHavalesAndAllowsTheApp() throws Exception {
        String url = StandIn.loggedIn("boss", "IN");
        // Havale 123456 exists; 999999 does not and later gives the "No Exist or error!" toast.
        StandIn.exec(url, "INSERT INTO TBL_Sale_Block (BlockHavale) VALUES ('123456')");
        // This user lets the Activity_Login check below run once the app is allowed again.
        StandIn.exec(url, "INSERT INTO TBL_UserName (username, password) VALUES ('ali', 'pw')");
        Activity activity = Robolectric.setupActivity(Activity_Manager.class);

        // Lock with an empty date is refused with a toast. As the log assertion at the end shows,
        // the refused click is not written to TBL_Log_Application.
        click(activity, R.id.Activity_Manager_BTN_Lock);
        assertEquals("لطفا تاریخ را به صورت صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.Activity_Manager_TXT_Date, "1403/01/05");
        click(activity, R.id.Activity_Manager_BTN_Lock);
        // The first lock of a day inserts a row with Lock set to Lock.
        assertEquals(Collections.singletonList("1403/01/05|Lock"), StandIn.rows(url, "SELECT Dat, Lock FROM TBL_Date"));
        click(activity, R.id.Activity_Manager_BTN_Lock);
        // Locking an already locked day only toasts and leaves the row as is, though the attempt
        // is still logged; hence the doubled log entry.
        assertEquals("This day is Lock !", ShadowToast.getTextOfLatestToast());
        // Open updates the existing row to Open instead of adding a second row.
        click(activity, R.id.Activity_Manager_BTN_Open);
        assertEquals(Collections.singletonList("1403/01/05|Open"), StandIn.rows(url, "SELECT Dat, Lock FROM TBL_Date"));
        click(activity, R.id.Activity_Manager_BTN_Open);
        assertEquals("This day is Open !", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.Activity_Manager_TXT_HavaleNumber, "999999");
        click(activity, R.id.Activity_Manager_BTN_Lock_HavaleBlock);
        assertEquals("No Exist or error!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.Activity_Manager_TXT_HavaleNumber, "123456");
        click(activity, R.id.Activity_Manager_BTN_Lock_HavaleBlock);
        // Locking a havale sets TaeedDataForPrint to a fixed Persian word; opening it sets the
        // column back to empty text.
        assertEquals(Collections.singletonList("بلی"), StandIn.rows(url, "SELECT TaeedDataForPrint FROM TBL_Sale_Block"));
        click(activity, R.id.Activity_Manager_BTN_Open_HavaleBlock);
        assertEquals(Collections.singletonList(""), StandIn.rows(url, "SELECT TaeedDataForPrint FROM TBL_Sale_Block"));

        // DontAllowWorking writes allow = 0. Activity_Login reads that value on each attempt and
        // refuses the login, so no screen starts.
        click(activity, R.id.Activity_Manager_BTN_DontAllowWorking);
        assertEquals(Collections.singletonList("0"), StandIn.rows(url, "SELECT allow FROM TBL_AllowAppWork"));
        Activity login = Robolectric.setupActivity(Activity_Login.class);
        type(login, R.id.Activity_Login_TXT_UserName, "ali");
        type(login, R.id.Activity_Login_TXT_Password, "pw");
        click(login, R.id.Activity_Login_BTN_Login);
        assertNull(started(login));
        // After allowing work again, the same login screen succeeds on the next click, because
        // Login reads the flag again.
        click(activity, R.id.Activity_Manager_BTN_AllowWorjing);
        click(login, R.id.Activity_Login_BTN_Login);
        assertEquals(Activity_Home.class.getName(), started(login));

        // These constraints make opening 1403/01/06 and locking the havale fail in the database.
        // This checks that a failed statement shows "Not Commited" and leaves the rows as they
        // were.
        StandIn.exec(url, "ALTER TABLE TBL_Date ADD CHECK (Lock <> 'Open' OR Dat < '1403/01/06')");
        StandIn.exec(url, "ALTER TABLE TBL_Sale_Block ADD CHECK (TaeedDataForPrint <> N'بلی')");
        type(activity, R.id.Activity_Manager_TXT_Date, "1403/01/06");
        click(activity, R.id.Activity_Manager_BTN_Open);
        assertEquals("Not Commited", ShadowToast.getTextOfLatestToast());
        // Lock on 1403/01/06 passes the constraint and inserts a row, but the Open after it fails,
        // so the day stays locked.
        click(activity, R.id.Activity_Manager_BTN_Lock);
        click(activity, R.id.Activity_Manager_BTN_Open);
        assertEquals("Not Commited", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.Activity_Manager_BTN_Lock_HavaleBlock);
        assertEquals("Not Commited", ShadowToast.getTextOfLatestToast());
        // 1403/01/05 keeps its earlier Open, and 1403/01/06 keeps the Lock from the click above.
        assertEquals(Arrays.asList("1403/01/05|Open", "1403/01/06|Lock"), StandIn.rows(url, "SELECT Dat, Lock FROM TBL_Date ORDER BY Dat"));
        assertEquals(Collections.singletonList(""), StandIn.rows(url, "SELECT TaeedDataForPrint FROM TBL_Sale_Block"));

        // Back is logged too. The expected log has one entry per date or havale button click,
        // including repeats, failed statements and the 999999 havale. The empty-date click and the
        // allow and disallow clicks are not in it.
        click(activity, R.id.Activity_Manager_IMG_Back);
        assertEquals(Arrays.asList("قفل تاریخ 1403/01/05", "قفل تاریخ 1403/01/05", "بازکردن تاریخ 1403/01/05", "بازکردن تاریخ 1403/01/05",
                        "قفل کردن حواله 999999", "قفل کردن حواله 123456", "باز کردن حواله 123456",
                        "بازکردن تاریخ 1403/01/06", "قفل تاریخ 1403/01/06", "بازکردن تاریخ 1403/01/06", "قفل کردن حواله 123456", "بازگشت به صفحه اصلی"),
                StandIn.rows(url, "SELECT Func FROM TBL_Log_Application WHERE UserName = 'boss' AND Module = 'Activity Manager'"));
    }

    @Test
    public void managerTextsTheWorkingStaffOfTheFactory() throws Exception {
        String url = StandIn.loggedIn("boss", "IN");
        // Only working people at code_location 02 are messaged. The retired person and the 03 row
        // must not be messaged, and the last SMS goes to b's number with its dashes removed.
        StandIn.exec(url, "INSERT INTO TBL_Per_Information (phone, family, VaziatKar, code_location) VALUES "
                + "('0912-111-2222', 'a', 'مشغول بکار', '02'), ('0912-333-4444', 'b', 'مشغول بکار', '02'), ('0912-555-6666', 'c', 'مشغول بکار', '03'), ('0912-777-8888', 'd', 'بازنشسته', '02'), ('0000-000-0000', 'e', 'مشغول بکار', '02')");
        Screens.smsService();
        Activity activity = Robolectric.setupActivity(Activity_Manager.class);
        String message = "جلسه فردا ساعت نه صبح در سالن اجتماعات کارخانه برگزار می شود، حضور همه همکاران الزامی است";
        type(activity, R.id.Activity_Manager_TXT_Text_Message, message);
        click(activity, R.id.Activity_Manager_BTN_SendMessage);
        // The long text is sent as a multipart message, so it is read through the multipart params
        // rather than lastSms.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // This checks the cleaned destination, a fixed service center address, and that the joined
        // parts rebuild the original text.
        assertEquals(Arrays.asList("09123334444", "+989000000000", message), Arrays.asList(sms.getDestinationAddress(), sms.getScAddress(), String.join("", sms.getParts())));
        // The Persian text is longer than one SMS part allows, so it is split into two parts.
        assertEquals(2, sms.getParts().size());
    }

    @Test
    public void personelTaradodNeedsTheTextedCode() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // ali maps to personnel code 12345 and a mobile number. The reports filter by the code,
        // and the verification SMS goes to the number.
        StandIn.exec(url, "INSERT INTO TBL_UserName (username, Code_Person, MobileNumber) VALUES ('ali', '12345', '09121112222')");
        // The 99999 rows and the rows dated in month 02 check that each report filters by both
        // person and the typed date range.
        StandIn.exec(url, "INSERT INTO View_Per_GetIO_AllYear_Factory (CodePerson, BEGINDATE, BEGINTIME) VALUES ('12345', '1403/01/05', '07:00'), ('12345', '1403/02/05', '07:00'), ('99999', '1403/01/06', '07:00')");
        StandIn.exec(url, "INSERT INTO View_Per_BimeTakmili_Hazineh (Code_Person, name, family, OZV_Name, OZV_Family, Date_Ersal) VALUES ('12345', 'Ali', 'A', 'Sara', 'A', '1403/01/10'), ('12345', 'Ali', 'A', 'Sara', 'A', '1403/02/10'), ('99999', 'B', 'B', 'C', 'C', '1403/01/10')");
        StandIn.exec(url, "INSERT INTO View_Per_Morakhasi (Code_Person, Dat_From, Dat_To, Morakhasi_Type) VALUES ('12345', '1403/01/07', '1403/01/08', 'annual'), ('12345', '1403/01/20', '1403/02/02', 'long')");
        Activity activity = Robolectric.setupActivity(Activity_Edari_PersonelTaradod.class);
        type(activity, R.id.Activity_Edari_Taradod_TXT_Date_Start, "1403/01/01");
        type(activity, R.id.Activity_Edari_Taradod_TXT_Date_End, "1403/01/31");
        int list = R.id.Activity_Edari_Taradod_List_TaradodList;

        // A code typed before any SMS has been sent is refused with a toast.
        type(activity, R.id.Activity_Edari_Taradod_TXT_SMS, "1234");
        click(activity, R.id.Activity_Edari_Taradod_BTN_Report);
        assertEquals("کد پیامک صحیح نمی باشد. مجدد تلاش کنید", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.Activity_Edari_Taradod_BTN_SendSMS);
        assertEquals("09121112222", lastSms().getDestinationAddress());
        // The verification code is taken as the text after the last newline of the sent message.
        String code = lastSms().getText().substring(lastSms().getText().lastIndexOf('\n') + 1);
        type(activity, R.id.Activity_Edari_Taradod_TXT_SMS, code);

        click(activity, R.id.Activity_Edari_Taradod_BTN_Report);
        // Only 12345's attendance dated inside 1403/01/01 to 1403/01/31 is listed.
        assertEquals(Collections.singletonList("1403/01/05"), shown(activity, list, "BEGINDATE"));
        click(activity, R.id.Activity_Edari_Taradod_BTN_Report_BimeTakmili);
        // OzvName is built from OZV_Name and OZV_Family joined by a space, for example Sara A.
        assertEquals(Collections.singletonList("Sara A"), shown(activity, list, "OzvName"));
        click(activity, R.id.Activity_Edari_Taradod_BTN_Report_Morakhasi);
        // The leave that ends in month 02 is left out, even though it starts inside the range.
        assertEquals(Collections.singletonList("annual"), shown(activity, list, "Morakhasi_Type"));
        assertEquals(0, StandIn.openConnections(url));

        // With the stored mobile number cut to four digits, a fresh screen refuses the report with
        // a toast and leaves the list empty.
        StandIn.exec(url, "UPDATE TBL_UserName SET MobileNumber = '0912'");
        activity = Robolectric.setupActivity(Activity_Edari_PersonelTaradod.class);
        click(activity, R.id.Activity_Edari_Taradod_BTN_Report);
        assertEquals("موبایل یا کد پرسنلی صحیح نمی باشد", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(list)).getCount());
    }

    /**
     * Finds the person picker dialog by its tag ManagerTaradod and sets the family filter text. It
     * also sends a key-up event so that a key listener on the field sees input. It returns the
     * dialog's view so callers can reach its list.
     */
    private static View search(Activity activity, String family) {
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ManagerTaradod")).getView();
        EditText name = dialog.findViewById(R.id.Fragment_Edari_SelectPerson_TXT_PersonName);
        name.setText(family);
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        return dialog;
    }

    @Test
    public void managerTaradodListsThePersonPicked() throws Exception {
        String url = StandIn.loggedIn("boss", "IN");
        // Two people have the family Karimi, but 33333 is retired, so the search for Kar lists
        // only Ali Karimi. Nobari works but has no attendance rows.
        StandIn.exec(url, "INSERT INTO TBL_Per_Information (Code_Person, Name, Family, VaziatKar) VALUES "
                + "('11111', 'Ali', 'Karimi', 'مشغول بکار'), ('22222', 'Reza', 'Rahimi', 'مشغول بکار'), ('33333', 'Old', 'Karimi', 'بازنشسته'), ('44444', 'New', 'Nobari', 'مشغول بکار')");
        StandIn.exec(url, "INSERT INTO View_Per_GetIO_Factory (CodePerson, name, family, BEGINDATE, BEGINTIME) VALUES "
                + "('11111', 'Ali', 'Karimi', '1403/01/05', '07:00'), ('22222', 'Reza', 'Rahimi', '1403/01/05', '07:10'), ('22222', 'Reza', 'Rahimi', '1403/01/06', '07:05')");
        ActivityController<Activity_Edari_ManagerTaradod> screen = Robolectric.buildActivity(Activity_Edari_ManagerTaradod.class).setup();
        Activity activity = screen.get();
        click(activity, R.id.Activity_Edari_ManagerTaradod_BTN_SetReport);
        // Idling the main looper lets the pending fragment transaction run, so the dialog exists
        // before search looks it up.
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = search(activity, "Kar");
        ListView people = dialog.findViewById(R.id.Fragment_Edari_SelectPerson_List_PersonList);
        assertEquals("Ali Karimi", ((java.util.Map<?, ?>) people.getAdapter().getItem(0)).get("namefamily"));
        assertEquals(1, people.getAdapter().getCount());
        search(activity, "Zzz");
        // A filter with no match leaves the person list empty.
        assertEquals(0, people.getCount());
        search(activity, "Rah");
        // A long press on the one remaining person closes the dialog and loads that person's rows.
        people.getOnItemLongClickListener().onItemLongClick(people, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getFragmentManager().findFragmentByTag("ManagerTaradod"));
        // Both of Reza's days appear. In this list the code_person key carries the full name and
        // the namefamily key carries the date.
        assertEquals(Arrays.asList("Reza Rahimi", "Reza Rahimi"), shown(activity, R.id.Activity_Edari_ManagerTaradod_List_TaradodList, "code_person"));
        assertEquals(Arrays.asList("1403/01/05", "1403/01/06"), shown(activity, R.id.Activity_Edari_ManagerTaradod_List_TaradodList, "namefamily"));

        click(activity, R.id.Activity_Edari_ManagerTaradod_BTN_SetReport);
        shadowOf(Looper.getMainLooper()).idle();
        people = search(activity, "Nob").findViewById(R.id.Fragment_Edari_SelectPerson_List_PersonList);
        people.getOnItemLongClickListener().onItemLongClick(people, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a working person with no attendance leaves the list empty, and the connections
        // used are closed.
        assertEquals(0, ((ListView) activity.findViewById(R.id.Activity_Edari_ManagerTaradod_List_TaradodList)).getCount());
        assertEquals(0, StandIn.openConnections(url));

        // The picker is opened again and the activity is torn down while it is showing; the
        // teardown must not throw.
        click(activity, R.id.Activity_Edari_ManagerTaradod_BTN_SetReport);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void personRegistrationCreatesAUserWhoMayViewTaradod() throws Exception {
        String url = StandIn.loggedIn("edari", "IN");
        StandIn.exec(url, "INSERT INTO TBL_Per_Information (Code_Person, Name, Family, phone) VALUES ('12345', 'Ali', 'Karimi', '0912-111-2222')");
        Activity activity = Robolectric.setupActivity(Activity_Edari_PersonRegistration.class);
        type(activity, R.id.Activity_Edari_Person_registration_txt_CodePerson, "12345");
        // Registering copies name, family and code from TBL_Per_Information and uses the code as
        // both username and password. It stores the phone without dashes and sets
        // NeesChangePassWord to 1.
        click(activity, R.id.Activity_Edari_Person_registration_btn_register);
        assertEquals(Collections.singletonList("12345|12345|Ali|Karimi|12345|09121112222|1"),
                StandIn.rows(url, "SELECT username, password, name, family, Code_Person, MobileNumber, NeesChangePassWord FROM TBL_UserName"));
        assertTrue(text(activity, R.id.Activity_Edari_Person_registration_LBL_StatusDescription).contains("نام کاربری ایجاد گردید"));

        // A second register for the same code reports that the user exists and adds no second
        // access row.
        click(activity, R.id.Activity_Edari_Person_registration_btn_register);
        assertTrue(text(activity, R.id.Activity_Edari_Person_registration_LBL_StatusDescription).contains("نام کاربری موجود می باشد"));
        // Registration also adds exactly one TBL_UserAccess_Application row, which Check_Access
        // reads below.
        assertEquals(1, StandIn.rows(url, "SELECT * FROM TBL_UserAccess_Application").size());

        // SendCode texts the stored mobile of the person whose code is typed; the code 1234
        // instead gets a toast.
        click(activity, R.id.Activity_Edari_Person_registration_btn_SendCode);
        assertEquals("09121112222", lastSms().getDestinationAddress());
        type(activity, R.id.Activity_Edari_Person_registration_txt_CodePerson, "1234");
        click(activity, R.id.Activity_Edari_Person_registration_btn_SendCode);
        assertEquals("کد پرسنلی را به صورت صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());

        // UserData must name a user for Activity_Home to be set up. Check_Access then answers
        // "yes" for the Edari module's ViewTaradod access of the new user.
        StandIn.prefs("UserData").edit().putString("UserName", "12345").commit();
        assertEquals("yes", Robolectric.setupActivity(Activity_Home.class).Check_Access("12345", "Edari", "ViewTaradod"));

        // An unknown personnel code toasts, returns to Activity_Home, and adds no user.
        Activity unknown = Robolectric.setupActivity(Activity_Edari_PersonRegistration.class);
        type(unknown, R.id.Activity_Edari_Person_registration_txt_CodePerson, "54321");
        click(unknown, R.id.Activity_Edari_Person_registration_btn_register);
        assertEquals("پرسنلی با مشخصات فوق یافت نشد", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_Home.class.getName(), started(unknown));
        assertEquals(1, StandIn.rows(url, "SELECT * FROM TBL_UserName").size());

        // With the source table renamed, the registration query fails; no user is added and no
        // connection is left open.
        StandIn.exec(url, "ALTER TABLE TBL_Per_Information RENAME TO TBL_Per_Information_Moved");
        type(activity, R.id.Activity_Edari_Person_registration_txt_CodePerson, "54321");
        click(activity, R.id.Activity_Edari_Person_registration_btn_register);
        assertEquals(1, StandIn.rows(url, "SELECT * FROM TBL_UserName").size());
        assertEquals(0, StandIn.openConnections(url));
    }
}
