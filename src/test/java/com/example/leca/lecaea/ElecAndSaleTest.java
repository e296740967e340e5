/*
 * Exercises the electrical checklist screens and three sale screens (the order book, block
 * identification and driver SMS) under Robolectric against StandIn databases. Each test seeds
 * rows, works the screen through spinners, radio buttons, typed text, clicks and long presses, and
 * then checks both the values shown in lists and the rows written back. TODAY is taken from the
 * app's own date conversion, so expected rows that carry the current date match what the screens
 * write. Most tests end by asserting that no database connection is left open.
 */
package com.example.leca.lecaea;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElecAndSaleTest {

    /**
     * Keeps the first ten characters, the length of a date such as 1403/01/01, so it compares
     * equal to the Dat and Date values the screens store.
     */
    private static final String TODAY = new LecaBaseClass().Date_Miladi_To_Shamsi().substring(0, 10);

    /**
     * Calls the list's long-click listener directly with a null view and the position as the row
     * id; this throws if the screen set no listener.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void defineCheckListAddsOneChecklistPerUnitAndDay() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // 31 checklists with the same date; their CheckListIDs run from 1 to 31, as the assertions
        // below show.
        for (int i = 1; i <= 31; i++) {
            StandIn.exec(url, "INSERT INTO TBL_Elec_CheckList (Dat, Masool, Location) VALUES ('1402/01/01', 'op', 'u')");
        }
        Activity activity = Robolectric.setupActivity(Activity_Elec_DefineCheckList.class);
        int list = R.id.Activity_elec_define_checklist_ListViewCheckList;
        // Thirty shown with 31 first, so the list keeps the thirty highest ids in descending
        // order.
        assertEquals(30, shown(activity, list, "CheckListID").size());
        assertEquals("31", shown(activity, list, "CheckListID").get(0));

        ((Spinner) activity.findViewById(R.id.Activity_elec_define_checklist_Spin_Unit)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.Activity_elec_define_checklist_Spin_Operator)).setSelection(2);
        // Defines a checklist from entry 1 of ElecUnits and entry 2 of ElecOperator, read back
        // from the same arrays below, with today's date as Dat.
        activity.findViewById(R.id.Activity_elec_define_checklist_BTN_Define).performClick();
        String unit = activity.getResources().getStringArray(R.array.ElecUnits)[1];
        String operator = activity.getResources().getStringArray(R.array.ElecOperator)[2];
        assertEquals(Collections.singletonList(TODAY + "|" + operator + "|" + unit), StandIn.rows(url, "SELECT Dat, Masool, Location FROM TBL_Elec_CheckList WHERE CheckListID = 32"));
        // The list reloads after the insert, so the new id 32 comes first.
        assertEquals("32", shown(activity, list, "CheckListID").get(0));

        // The same unit on the same day is refused, and the row count stays at 32.
        activity.findViewById(R.id.Activity_elec_define_checklist_BTN_Define).performClick();
        assertEquals("این چک لیست قبلا وارد شده است", ShadowToast.getTextOfLatestToast());
        assertEquals(32, StandIn.rows(url, "SELECT * FROM TBL_Elec_CheckList").size());

        // After the reload, position 0 holds 32 and position 1 holds 31, so the detail screen
        // receives "31".
        longPress((ListView) activity.findViewById(list), 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Elec_UnitList_Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("CheckListID"));
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void checklistDetailSavesAMachinesReadings() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        StandIn.exec(url, "INSERT INTO TBL_Elec_CheckList (Dat, Masool, Location) VALUES ('1403/01/01', 'op', 'kiln')");
        StandIn.exec(url, "INSERT INTO TBL_Elec_Machine (MachineID, MachineName, Power, Cycle, BiMetal) VALUES ('M1', 'Pump', '5kW', '1450', '10'), ('M2', 'Fan', '2kW', '900', '4')");
        // Lets Jaryan_Calc hold NULL, so M2 can have no current reading.
        StandIn.exec(url, "ALTER TABLE TBL_Elec_CheckList_Detail ALTER COLUMN Jaryan_Calc SET NULL");
        // Checklist 2 has its own M1 row, which must stay untouched when checklist 1 is edited.
        StandIn.exec(url, "INSERT INTO TBL_Elec_CheckList_Detail (CheckListID, MachineID, Jaryan_Calc, Voltaj_Calc, Description) VALUES ('1', 'M1', '7', '220', 'old'), ('1', 'M2', NULL, '0', ''), ('2', 'M1', '0', '0', '')");
        ActivityController<Activity_Elec_UnitList_Detail> screen = Robolectric.buildActivity(Activity_Elec_UnitList_Detail.class,
                new Intent().putExtra("CheckListID", "1")).setup();
        Activity activity = screen.get();
        int list = R.id.Activity_elec_unitlist_detail_ListView;
        // The header joins the checklist's date, operator and location.
        assertEquals(" چک لیست تاریخ 1403/01/01 اپراتور op قسمت kiln", text(activity, R.id.Activity_elec_unitlist_detail_TXT_Desc));
        // Only checklist 1's machines are listed, M2 before M1, and the NULL reading shows as an
        // empty string.
        assertEquals(Arrays.asList("M2 Fan", "M1 Pump"), shown(activity, list, "MachineName"));
        assertEquals(Arrays.asList("", "7"), shown(activity, list, "Jaryan_Calc"));

        // Position 1 is M1 Pump; the long press adds a DialogFragment tagged CheckList, and idling
        // the looper runs that pending transaction.
        longPress((ListView) activity.findViewById(list), 1);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("CheckList")).getView();
        // The dialog opens prefilled with the machine's power and its existing reading and
        // description.
        assertEquals(" Pump", ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Machine)).getText().toString());
        assertEquals("قدرت: 5kW", ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Power)).getText().toString());
        assertEquals("7", ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Amper)).getText().toString());
        assertEquals("old", ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Desc)).getText().toString());

        ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Amper)).setText("");
        // An empty current value is refused before anything is written.
        dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_Btn_Sabt).performClick();
        assertEquals("ولتاژ و آمپیر را وارد نمایید", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Amper)).setText("12");
        ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Voltaj)).setText("380");
        ((TextView) dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Desc)).setText("checked");
        dialog.findViewById(R.id.Fragment_Elec_InsertCheckList_Btn_Sabt).performClick();
        assertEquals("اطلاعات ثبت با موفقیت شد", ShadowToast.getTextOfLatestToast());
        // Only the (1, M1) row changes; M2's NULL and checklist 2's row keep their values.
        assertEquals(Arrays.asList("1|M1|12|380|checked", "1|M2|null|0|", "2|M1|0|0|"),
                StandIn.rows(url, "SELECT CheckListID, MachineID, Jaryan_Calc, Voltaj_Calc, Description FROM TBL_Elec_CheckList_Detail ORDER BY CheckListID, MachineID"));

        // Refresh reads the rows again, so the new reading 12 appears.
        activity.findViewById(R.id.Activity_elec_unitlist_detail_BTN_Refesh).performClick();
        assertEquals(Arrays.asList("", "12"), shown(activity, list, "Jaryan_Calc"));
        StandIn.exec(url, "DELETE FROM TBL_Elec_CheckList_Detail WHERE CheckListID = '1'");
        activity.findViewById(R.id.Activity_elec_unitlist_detail_BTN_Refesh).performClick();
        // With checklist 1's rows deleted, a refresh leaves the list empty.
        assertEquals(0, ((ListView) activity.findViewById(list)).getCount());
        assertEquals(0, StandIn.openConnections(url));

        // Takes the screen through its full teardown and idles the looper, so any work posted on
        // destroy runs inside this test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unitListShowsTheUnitNames() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        StandIn.exec(url, "INSERT INTO TBL_Elec_Unit (UnitName) VALUES ('Kiln'), ('Crusher')");
        Activity activity = Robolectric.setupActivity(Activity_Elec_UnitList.class);
        assertEquals(Arrays.asList("Crusher", "Kiln"), shown(activity, R.id.Activity_unitlist_elec_ListView_Units, "UnitName"));
    }

    @Test
    public void daftarSefareshatListsFinalOrdersOfTheChosenProduct() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        String columns = " (Dat_Sefaresh, Vaziat_Sefaresh_Kargah, name, Count, Count_Sale, EditTime) VALUES (?, ?, ?, ?, ?, ?)";
        // Only the two rows dated in the range with a final status count; Draft has a different
        // status and Later falls in month 02.
        StandIn.exec(url, "INSERT INTO View_Sale_Sefareshat_Dane" + columns, "1403/01/05", "تأیید نهایی", "Leca", 10.4, 4, "2");
        StandIn.exec(url, "INSERT INTO View_Sale_Sefareshat_Dane" + columns, "1403/01/06", "تأیید نهایی-ویرایش", "Leca2", 5, 1.6, "3");
        StandIn.exec(url, "INSERT INTO View_Sale_Sefareshat_Dane" + columns, "1403/01/06", "ثبت اولیه", "Draft", 99, 0, "4");
        StandIn.exec(url, "INSERT INTO View_Sale_Sefareshat_Dane" + columns, "1403/02/06", "تأیید نهایی", "Later", 99, 0, "5");
        StandIn.exec(url, "INSERT INTO View_Sale_Sefareshat_Block" + columns, "1403/01/05", "تأیید نهایی", "بلوک سبک", 100, 50, "1");
        StandIn.exec(url, "INSERT INTO View_Sale_Sefareshat_Block" + columns, "1403/01/05", "تأیید نهایی", "ملات آماده", 30, 10, "1");
        // Addrress is made nullable so that only Leca keeps an address and the other rows read
        // NULL.
        StandIn.exec(url, "ALTER TABLE View_Sale_Sefareshat_Dane ALTER COLUMN Addrress SET NULL");
        StandIn.exec(url, "UPDATE View_Sale_Sefareshat_Dane SET Addrress = CASE name WHEN 'Leca' THEN 'Qazvin road' ELSE NULL END");
        Activity activity = Robolectric.setupActivity(Activity_Sale_DaftarSefareshat.class);
        type(activity, R.id.Activity_Sale_DaftarSefareshat_TXT_Date_Start, "1403/01/01");
        type(activity, R.id.Activity_Sale_DaftarSefareshat_TXT_Date_End, "1403/01/31");
        int list = R.id.Activity_Sale_DaftarSefareshat_ListView;

        ((RadioButton) activity.findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Dane)).setChecked(true);
        activity.findViewById(R.id.Activity_Sale_DaftarSefareshat_BTN_Report).performClick();
        // Newest first: 1403/01/06 (Leca2) before 1403/01/05 (Leca).
        assertEquals(Arrays.asList("1403/01/06", "1403/01/05"), shown(activity, list, "Dat_Sefaresh"));
        // The count is 2, and the sum and achieved labels total Count and Count_Sale over the same
        // two rows, printed with one decimal place.
        assertEquals("تعداد:2", text(activity, R.id.Activity_Sale_DaftarSefareshat_LBL_Summary_Count));
        assertEquals("مجموع:15.0", text(activity, R.id.Activity_Sale_DaftarSefareshat_LBL_Summary_Sum));
        assertEquals("محقق:6.0", text(activity, R.id.Activity_Sale_DaftarSefareshat_LBL_Summary_Tahaghogh));
        // Leca2's NULL address shows as an empty string.
        assertEquals(Arrays.asList("", "Qazvin road"), shown(activity, list, "Addrress"));

        ((RadioButton) activity.findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Block)).setChecked(true);
        activity.findViewById(R.id.Activity_Sale_DaftarSefareshat_BTN_Report).performClick();
        // Block and Malat both read View_Sale_Sefareshat_Block, but each radio shows only its own
        // one of the two rows, with a space after the name.
        assertEquals(Collections.singletonList("بلوک سبک "), shown(activity, list, "Product"));

        ((RadioButton) activity.findViewById(R.id.Activity_Sale_DaftarSefareshat_RDO_Malat)).setChecked(true);
        activity.findViewById(R.id.Activity_Sale_DaftarSefareshat_BTN_Report).performClick();
        assertEquals(Collections.singletonList("ملات آماده "), shown(activity, list, "Product"));
        assertEquals(0, StandIn.openConnections(url));
    }

    /**
     * Clears earlier toasts so that showedToast sees only this attempt; an empty grade string
     * leaves that field blank.
     */
    private static void register(Activity activity, String havale, String identification, String... grades) {
        ShadowToast.reset();
        type(activity, R.id.Activity_Sale_Identification_TXT_HavaleNumber, havale);
        type(activity, R.id.Activity_Sale_Identification_TXT_Identification, identification);
        type(activity, R.id.Activity_Sale_Identification_TXT_Count_Degree_1, grades[0]);
        type(activity, R.id.Activity_Sale_Identification_TXT_Count_Degree_2, grades[1]);
        type(activity, R.id.Activity_Sale_Identification_TXT_Count_Degree_3, grades[2]);
        activity.findViewById(R.id.Activity_Sale_Identification_BTN_Register).performClick();
    }

    @Test
    public void identificationMovesBlocksFromStockToSold() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // Havale 123456 is for block B10 with 10 blocks; havale 222222 is for B20.
        StandIn.exec(url, "INSERT INTO TBL_Block (BlockHavale, BlockID, BlockCount) VALUES ('123456', 'B10', 10), ('222222', 'B20', 10)");
        // Stock is 5 of each grade for 987654321 (B10, kargah 08), 111111111 (B20) and 333333333
        // (B10, kargah 09 only).
        StandIn.exec(url, "INSERT INTO TBL_PRO_BlockShift (Identification, BlockID, KargahId, Exist_Count_D_1, Exist_Count_D_2, Exist_Count_D_3) VALUES "
                + "('987654321', 'B10', '08', 5, 5, 5), ('111111111', 'B20', '08', 5, 5, 5), ('333333333', 'B10', '09', 5, 5, 5)");
        // Only the row dated TODAY is listed; the 1390 row for havale 654321 is left out.
        StandIn.exec(url, "INSERT INTO View_PRO_BlockShift_RadYabi (Date, HavaleNumber, KargahID, KargahName, BlockID, name, scale, Identification) VALUES "
                + "(?, '123456', '08', 'K8', 'B10', 'Leca', '10', '987654321'), ('1390/01/01', '654321', '08', 'K8', 'B10', 'Leca', '10', '987654321')", TODAY);
        Activity activity = Robolectric.setupActivity(Activity_Sale_Identification.class);
        assertEquals(Collections.singletonList("K8: B10 Leca 10"), shown(activity, R.id.Activity_Sale_Identification_ListView, "Block"));

        // Grades 3, 2 and blank are saved as 3, 2 and 0; stock drops to 5-3=2 and 5-2=3, and the
        // sale counts become 3, 2 and 0.
        register(activity, "123456", "987654321", "3", "2", "");
        assertEquals("درخواست با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(TODAY + "|987654321|123456|3|2|0|ali"),
                StandIn.rows(url, "SELECT Date, Identification, HavaleNumber, BlockCount_D_1, BlockCount_D_2, BlockCount_D_3, Edit_User FROM TBL_PRO_BlockShift_RadYabi"));
        assertEquals(Collections.singletonList("2|3|5|3|2|0"),
                StandIn.rows(url, "SELECT Exist_Count_D_1, Exist_Count_D_2, Exist_Count_D_3, Sale_Count_D_1, Sale_Count_D_2, Sale_Count_D_3 FROM TBL_PRO_BlockShift WHERE Identification = '987654321' AND KargahId = '08'"));

        // Each pair is refused with its own toast: a five-digit havale, a havale with no TBL_Block
        // row, an identification stocked only under kargah 09, and a B20 identification against a
        // B10 havale.
        Object[][] refusals = {
                {"12345", "987654321", "لطفا شماره حواله و شماره شناسایی را به درستی وارد نمایید"},
                {"654321", "987654321", "این حواله وجود ندارد. بررسی نمایید"},
                {"123456", "333333333", "این شماره شناسایی وجود ندارد. بررسی نمایید"},
                {"123456", "111111111", "نوع بلوک حواله و شناسایی برابر نیست. لطفا کنترل نمایید"},
        };
        for (Object[] refusal : refusals) {
            register(activity, (String) refusal[0], (String) refusal[1], "1", "", "");
            assertTrue((String) refusal[2], ShadowToast.showedToast((String) refusal[2]));
        }
        // 5+5+1=11 exceeds the havale's 10 blocks.
        register(activity, "123456", "987654321", "5", "5", "1");
        assertTrue(ShadowToast.showedToast("مجموع درجه 1 و 2 و 3 از تعداد حواله نمی تواند بیشتر باشد"));
        // 3 of grade 1 exceeds the 2 left in stock.
        register(activity, "123456", "987654321", "3", "", "");
        assertTrue(ShadowToast.showedToast("تعداد درجه یک، دو یا سه از نمی تواند از موجودی آن کد شناسایی بیشتر باشد"));
        // None of these attempts wrote a row.
        assertEquals(1, StandIn.rows(url, "SELECT * FROM TBL_PRO_BlockShift_RadYabi").size());

        // 2+3+1=6 on top of the 5 already saved gives 11, more than 10.
        register(activity, "123456", "987654321", "2", "3", "1");
        assertTrue(ShadowToast.showedToast("مجموع درجه 1 و 2 و 3 از تعداد حواله نمی تواند بیشتر باشد"));
        // 2+3 brings the total to exactly 10 and empties grades 1 and 2.
        register(activity, "123456", "987654321", "2", "3", "");
        assertEquals("درخواست با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // With all 10 blocks identified, any further attempt gets the completed toast.
        register(activity, "123456", "987654321", "", "", "");
        assertTrue(ShadowToast.showedToast("شناسایی ردیابی این بلوک به طور کامل ثبت شده است"));
        assertEquals(2, StandIn.rows(url, "SELECT * FROM TBL_PRO_BlockShift_RadYabi").size());

        activity.findViewById(R.id.Activity_Sale_Identification_TXT_HavaleNumber).performClick();
        // Clicking the havale field shows its block count, the total identified so far and the
        // block code.
        assertEquals(" تعداد بلوک حواله 10\n مجوع شناسایی وارد شده 10\n کد بلوک B10", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.Activity_Sale_Identification_TXT_Identification).performClick();
        // Clicking the identification field shows the stock left per grade: 0, 0 and 5.
        assertEquals(" تعداد موجودی بلوک درجه یک 0\n تعداد موجودی بلوک درجه دو 0\n تعداد موجودی بلوک درجه سه 5\n کد بلوک B10", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void sendMessageToDriversOfACity() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // Tehran has one mobile number listed twice and a number starting with 021; Shiraz's row
        // must not be sent to.
        StandIn.exec(url, "INSERT INTO View_Sale_HavaleDane (mobile, City) VALUES ('09121111111', 'Tehran'), ('09121111111', 'Tehran'), ('0211234567', 'Tehran'), ('09123333333', 'Shiraz')");
        Screens.smsService();
        Activity activity = Robolectric.setupActivity(Activity_Sale_SendMessageToDriver.class);
        String message = "بارگیری فردا ساعت هشت صبح از درب شماره دو کارخانه انجام می شود، لطفا به موقع حاضر شوید";
        type(activity, R.id.Activity_Sale_SendMessage_TXT_Message, message);
        type(activity, R.id.Activity_Sale_SendMessage_TXT_City, "Tehran");
        // The click must return within 2 s even though the screen waits between numbers, so the
        // sending runs off the main thread.
        long start = System.nanoTime();
        activity.findViewById(R.id.Activity_Sale_SendMessage_BTN_SendMessage).performClick();
        assertTrue("the five seconds between numbers do not hold the screen", System.nanoTime() - start < 2_000_000_000L);

        // Polls up to 300 times 50 ms, idling the main looper, until the title shows a count of 1
        // and every connection is closed.
        for (int i = 0; i < 300 && !(text(activity, R.id.Activity_Sale_SendMessage_TXT_Title).equals("ارسال پیامک  1") && StandIn.openConnections(url) == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A count of 1 means the duplicate row and the 021 number add no second send.
        assertEquals("ارسال پیامک  1", text(activity, R.id.Activity_Sale_SendMessage_TXT_Title));
        assertEquals(0, StandIn.openConnections(url));
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The last message goes to the mobile number with the service-centre address the screen
        // passes, and its parts join back into the whole text.
        assertEquals(Arrays.asList("09121111111", "+989000000000", message), Arrays.asList(sms.getDestinationAddress(), sms.getScAddress(), String.join("", sms.getParts())));
        // The message is too long for one SMS, so it is split into two parts.
        assertEquals(2, sms.getParts().size());

        activity.findViewById(R.id.Activity_Sale_SendMessage_IMG_Back).performClick();
        assertEquals(Activity_Home.class.getName(), started(activity));
        // Leaving through the back image logs one row, with the module text exactly as stored.
        assertEquals(Collections.singletonList("Sale SendMessag"), StandIn.rows(url, "SELECT Module FROM TBL_Log_Application"));
    }
}
