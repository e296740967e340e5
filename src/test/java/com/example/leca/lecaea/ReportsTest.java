/*
 * Robolectric tests that drive each report screen the way a person would. Each test seeds a fresh
 * database through StandIn.loggedIn, types dates into the screen, clicks its report button, then
 * reads the list adapter's rows through Screens.shown or a label through Screens.text. Most tests
 * also check that a report writes one log row, that every click leaves no connection open, and
 * that a failing query leaves no dialog showing. gateReport runs one shared seed-and-check
 * sequence for four screens that differ only in view, column and id-prefix names.
 */
package com.example.leca.lecaea;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.example.leca.lecaea.Screens.shown;
import static com.example.leca.lecaea.Screens.text;
import static com.example.leca.lecaea.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Compared with ShadowToast's latest toast, so it must match the screen's message character
     * for character.
     */
    private static final String NO_REPORT = "گزارش خروجی ندارد";

    /**
     * Builds view ids from resource names so helpers can join a prefix and a suffix; getIdentifier
     * returns 0 when no id of that name exists.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The daily test's 1403/01/01 row shows for a start of 1403/01/01, so the start date is
     * inclusive.
     */
    private static void range(Activity activity, String start, String end, String from, String to) {
        type(activity, id(activity, start), from);
        type(activity, id(activity, end), to);
    }

    /**
     * rows returns one string per row, so its size is the number of log entries written for the
     * module.
     */
    private static int logRows(String url, String module) throws Exception {
        return StandIn.rows(url, "SELECT Func FROM TBL_Log_Application WHERE Module = ?", module).size();
    }

    @Test
    public void daneDailySumsEachDayOfTheLine() throws Exception {
        // loggedIn makes a database under a random UUID URL, points every connection string at it
        // and writes the user data, so each test starts empty and independent of the others.
        String url = StandIn.loggedIn("ali", "IN");
        StandIn.exec(url, "INSERT INTO TBL_PRO_KooreShift (Dat, Line, Shift_Product) VALUES "
                + "('1403/01/01', '1', 10.5), ('1403/01/01', '1', 4.5), ('1403/01/02', '1', 20), ('1403/01/02', '2', 100), ('1403/02/01', '1', 50)");
        Activity activity = Robolectric.setupActivity(Activity_Product_Dane_Daily.class);
        range(activity, "Activity_Product_Sub_1_TXT_Date_Start", "Activity_Product_Sub_1_TXT_Date_End", "1403/01/01", "1403/01/31");
        activity.findViewById(R.id.Activity_Product_BTN_Report_1).performClick();

        // The list ends with a summary row whose date key holds a fixed label; the lists compare
        // order, so days must come out ascending.
        assertEquals(Arrays.asList("1403/01/01", "1403/01/02", "گزارش"), shown(activity, R.id.Activity_Product_Daily_ListView, "date"));
        // The summary row's count is the range total, 15.0 + 20.0 = 35.0.
        assertEquals(Arrays.asList("15.0", "20.0", "35.0"), shown(activity, R.id.Activity_Product_Daily_ListView, "count"));
        assertEquals(1, logRows(url, "Activity Product Dane Daily"));

        // A range with no data; the click must still close its connection, which openConnections
        // reports as 0 because its own session is subtracted.
        range(activity, "Activity_Product_Sub_1_TXT_Date_Start", "Activity_Product_Sub_1_TXT_Date_End", "1402/01/01", "1402/01/31");
        activity.findViewById(R.id.Activity_Product_BTN_Report_1).performClick();
        assertEquals(0, StandIn.openConnections(url));
        // With the table dropped the next query fails; a latest dialog must exist, or the
        // assertion below throws, and it must not be left showing after the failure.
        StandIn.exec(url, "DROP TABLE TBL_PRO_KooreShift");
        activity.findViewById(R.id.Activity_Product_BTN_Report_1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void daneHourlyListsTheLinesViewByTime() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // Two of the three 1403/01/01 rows are inserted out of time order; the Detail_1 row has
        // the same date but must not show, because Line2 is chosen below.
        StandIn.exec(url, "INSERT INTO View_PRO_KooreShift_Detail_2 (Dat, tim, Shift_Product) VALUES ('1403/01/01', '10:00', 3), ('1403/01/01', '08:00', 2), ('1403/01/02', '09:00', 9)");
        StandIn.exec(url, "INSERT INTO View_PRO_KooreShift_Detail_1 (Dat, tim, Shift_Product) VALUES ('1403/01/01', '09:00', 40)");
        Activity activity = Robolectric.setupActivity(Activity_Product_Dane_Hourly.class);
        type(activity, R.id.Activity_Product_Sub_2_TXT_Date_Start, "1403/01/01");
        ((RadioButton) activity.findViewById(R.id.Activity_Product_Sub_2_RDO_Line2)).setChecked(true);
        activity.findViewById(R.id.Activity_Product_BTN_Report_2).performClick();

        // Times come out ascending despite insertion order, then a summary row with 2.0 + 3.0 =
        // 5.0; the 1403/01/02 row is left out, since only one date is typed.
        assertEquals(Arrays.asList("08:00", "10:00", "گزارش"), shown(activity, R.id.Activity_Product_Hourly_ListView, "time"));
        assertEquals(Arrays.asList("2.0", "3.0", "5.0"), shown(activity, R.id.Activity_Product_Hourly_ListView, "count"));
        assertEquals(1, logRows(url, "Activity Product Dane Hourly"));

        // A date with no rows must still leave no connection open.
        type(activity, R.id.Activity_Product_Sub_2_TXT_Date_Start, "1402/01/01");
        activity.findViewById(R.id.Activity_Product_BTN_Report_2).performClick();
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void danePmListsTheDaysBreakdownsNewestFirst() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        StandIn.exec(url, "INSERT INTO View_PRO_PMLineList (PMID, Dat, Line) VALUES (1, '1403/01/01', '3'), (2, '1403/01/01', '3'), (3, '1403/01/01', '1'), (4, '1403/01/02', '3')");
        // The Report column is made nullable so that PMID 2 can hold NULL.
        StandIn.exec(url, "ALTER TABLE View_PRO_PMLineList ALTER COLUMN Report SET NULL");
        StandIn.exec(url, "UPDATE View_PRO_PMLineList SET Report = CASE PMID WHEN 1 THEN 'fixed' ELSE NULL END");
        Activity activity = Robolectric.setupActivity(Activity_Product_Dane_PM.class);
        type(activity, R.id.Activity_Product_Sub_3_TXT_Date_Start, "1403/01/01");
        ((RadioButton) activity.findViewById(R.id.Activity_Product_Sub_3_RDO_Line3)).setChecked(true);
        activity.findViewById(R.id.Activity_Product_BTN_Report_3).performClick();

        // Newest first here means descending PMID, 2 before 1.
        assertEquals(Arrays.asList("2", "1"), shown(activity, R.id.Activity_Product_PM_ListView, "PMID"));
        // The NULL report of PMID 2 must show as an empty string.
        assertEquals(Arrays.asList("", "fixed"), shown(activity, R.id.Activity_Product_PM_ListView, "Report"));
        assertEquals(1, logRows(url, "Activity Product Dane PM"));

        type(activity, R.id.Activity_Product_Sub_3_TXT_Date_Start, "1402/01/01");
        activity.findViewById(R.id.Activity_Product_BTN_Report_3).performClick();
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void blockDailyListsTheRangeOrSaysThereIsNone() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // One row inside the range and one after it; the list's BlockID key joins BlockID, name
        // and scale with spaces, giving "B1 Block 10".
        StandIn.exec(url, "INSERT INTO View_PRO_BlockShift (Dat, KargahID, BlockID, name, scale) VALUES ('1403/01/05', '08', 'B1', 'Block', '10'), ('1403/03/01', '08', 'B2', 'Block', '20')");
        Activity activity = Robolectric.setupActivity(Activity_Product_Block_Daily.class);
        range(activity, "Activity_Product_Block_Sub_1_TXT_Date_Start", "Activity_Product_Block_Sub_1_TXT_Date_End", "1403/01/01", "1403/01/31");
        activity.findViewById(R.id.Activity_Product_Block_BTN_Report_1).performClick();
        assertEquals(Collections.singletonList("B1 Block 10"), shown(activity, R.id.Activity_Product_Block_Daily_ListView, "BlockID"));

        // A whole earlier year has no rows, so the screen must show the NO_REPORT toast instead of
        // a list and still close its connection.
        range(activity, "Activity_Product_Block_Sub_1_TXT_Date_Start", "Activity_Product_Block_Sub_1_TXT_Date_End", "1402/01/01", "1402/12/29");
        activity.findViewById(R.id.Activity_Product_Block_BTN_Report_1).performClick();
        assertEquals(NO_REPORT, ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.openConnections(url));

        // The same failure check as the daily test: after the drop, the latest dialog must not be
        // left showing.
        StandIn.exec(url, "DROP TABLE View_PRO_BlockShift");
        activity.findViewById(R.id.Activity_Product_Block_BTN_Report_1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void malatDailyListsTheRangeOrSaysThereIsNone() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // One row in the range and one on 1403/03/01 outside it; only M1 may show.
        StandIn.exec(url, "INSERT INTO TBL_PRO_Malat (Dat, Line, MalatType) VALUES ('1403/01/05', '1', 'M1'), ('1403/03/01', '1', 'M2')");
        Activity activity = Robolectric.setupActivity(Activity_Product_Malat_Daily.class);
        range(activity, "Activity_Product_Malat_Sub_1_TXT_Date_Start", "Activity_Product_Malat_Sub_1_TXT_Date_End", "1403/01/01", "1403/01/31");
        activity.findViewById(R.id.Activity_Product_Malat_BTN_Report_1).performClick();
        assertEquals(Collections.singletonList("M1"), shown(activity, R.id.Activity_Product_Malat_Daily_ListView, "MalatType"));

        range(activity, "Activity_Product_Malat_Sub_1_TXT_Date_Start", "Activity_Product_Malat_Sub_1_TXT_Date_End", "1402/01/01", "1402/12/29");
        activity.findViewById(R.id.Activity_Product_Malat_BTN_Report_1).performClick();
        assertEquals(NO_REPORT, ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.openConnections(url));
    }

    /**
     * Runs a gate report over rows 101 (confirmed, 12) and 102 (waiting, 4) in the range and 103
     * after it, with each choice of the two status boxes.
     */
    private static String gateReport(Class<? extends Activity> screen, String prefix, String view, String havale, String amount, String key) throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // Only View_HavaleBlock2 gets the extra kargah column and a fifth placeholder; for
        // View_HavaleDane2 this builds "INSERT INTO View_HavaleDane2 (Dat, DaneHavale, vaziat,
        // DaneMetraj) VALUES (?, ?, ?, ?)".
        String insert = "INSERT INTO " + view + " (Dat, " + havale + ", vaziat, " + amount + (view.equals("View_HavaleBlock2") ? ", kargah" : "") + ") VALUES (?, ?, ?, ?"
                + (view.equals("View_HavaleBlock2") ? ", ?" : "") + ")";
        // Rows 101 and 102 fall inside the range typed below; 103 on 1403/02/01 is after it and
        // must never appear.
        for (Object[] row : new Object[][]{{"1403/01/05", "101", "تأیید", 12}, {"1403/01/06", "102", "انتظار", 4}, {"1403/02/01", "103", "تأیید", 50}}) {
            if (view.equals("View_HavaleBlock2")) {
                // Each block row is inserted twice, once with its own id and once with a
                // 9-prefixed id (9101, 9102, 9103) under the other kargah value; only 101 and 102
                // are expected, so the screen must keep only the first kargah.
                StandIn.exec(url, insert, row[0], row[1], row[2], row[3], "کارخانه");
                StandIn.exec(url, insert, row[0], "9" + row[1], row[2], row[3], "دفتر");
            } else {
                // The row array itself becomes the varargs, so its four elements bind to the four
                // placeholders in order.
                StandIn.exec(url, insert, row);
            }
        }
        Activity activity = Robolectric.setupActivity(screen);
        range(activity, prefix + "_TXT_Date_Start", prefix + "_TXT_Date_End", "1403/01/01", "1403/01/31");
        CheckBox confirmed = activity.findViewById(id(activity, prefix + "_Check_Taeed"));
        CheckBox waiting = activity.findViewById(id(activity, prefix + "_Check_Entezar"));
        // All ids come from the prefix plus a fixed suffix, which is why every screen's layout
        // must follow the same naming.
        int list = id(activity, prefix + "_ListView");
        int report = id(activity, prefix + "_BTN_Report_1");

        // With both boxes checked both in-range rows show, newest first, keyed as "id : status";
        // the count is 2, the sum holds only row 101's 12.0 and the waiting label holds row 102's
        // 4.0.
        confirmed.setChecked(true);
        waiting.setChecked(true);
        activity.findViewById(report).performClick();
        assertEquals(Arrays.asList("102 : انتظار", "101 : تأیید"), shown(activity, list, key));
        assertEquals("تعداد: 2", text(activity, id(activity, prefix + "_LBL_Summary_Count")));
        assertEquals("مجموع: 12.0", text(activity, id(activity, prefix + "_LBL_Summary_SumMetraj")));
        assertEquals("انتظار: 4.0", text(activity, id(activity, prefix + "_LBL_Summary_SumEntezar")));

        // With only the first box checked, row 102 drops out.
        waiting.setChecked(false);
        activity.findViewById(report).performClick();
        assertEquals(Collections.singletonList("101 : تأیید"), shown(activity, list, key));

        // With only the waiting box checked, 102 shows and the sum reads 0.0, because no row of
        // 101's status is listed.
        confirmed.setChecked(false);
        waiting.setChecked(true);
        activity.findViewById(report).performClick();
        assertEquals(Collections.singletonList("102 : انتظار"), shown(activity, list, key));
        assertEquals("مجموع: 0.0", text(activity, id(activity, prefix + "_LBL_Summary_SumMetraj")));
        // None of the three clicks may leave a connection open.
        assertEquals(0, StandIn.openConnections(url));
        // Returned so a caller can add rows to the same database.
        return url;
    }

    @Test
    public void entezamatDaneFiltersByStatus() throws Exception {
        gateReport(Activity_Entezamat_Dane.class, "Activity_Entezamat_Dane", "View_HavaleDane2", "DaneHavale", "DaneMetraj", "DaneHavale");
    }

    @Test
    public void entezamatBlockFiltersByStatusAtTheFactory() throws Exception {
        // This call takes the duplicated-row path for View_HavaleBlock2.
        gateReport(Activity_Entezamat_Block.class, "Activity_Entezamat_Block", "View_HavaleBlock2", "BlockHavale", "BlockCount", "BlockHavale");
    }

    @Test
    public void entezamatMalatFiltersByStatus() throws Exception {
        gateReport(Activity_Entezamat_Malat.class, "Activity_Entezamat_Malat", "View_HavaleMalat", "MalatHavale", "KiseCount", "MalatHavale");
    }

    @Test
    public void entezamatKeshavarziFiltersByStatus() throws Exception {
        String url = gateReport(Activity_Entezamat_Keshavarzi.class, "Activity_Entezamat_Keshavarzi", "View_Entezamat_Havale_Keshavarzi", "Havale", "KiseCount", "Havale");
        // TimeOut is made nullable so row 104 can be inserted without a leave time.
        StandIn.exec(url, "ALTER TABLE View_Entezamat_Havale_Keshavarzi ALTER COLUMN TimeOut SET NULL");
        StandIn.exec(url, "INSERT INTO View_Entezamat_Havale_Keshavarzi (Dat, Havale, vaziat, KiseCount, TimeIn, TimeOut) VALUES ('1403/01/07', '104', 'انتظار', 1, '09:00', NULL)");
        // A new screen reads the same preferences and so the same database.
        Activity activity = Robolectric.setupActivity(Activity_Entezamat_Keshavarzi.class);
        range(activity, "Activity_Entezamat_Keshavarzi_TXT_Date_Start", "Activity_Entezamat_Keshavarzi_TXT_Date_End", "1403/01/01", "1403/01/31");
        ((CheckBox) activity.findViewById(R.id.Activity_Entezamat_Keshavarzi_Check_Entezar)).setChecked(true);
        activity.findViewById(R.id.Activity_Entezamat_Keshavarzi_BTN_Report_1).performClick();
        // 101 still shows although only the waiting box is set here, so the screen's starting
        // state must also admit it; order is newest first, 104, 102, 101.
        assertEquals(Arrays.asList("104 : انتظار", "102 : انتظار", "101 : تأیید"), shown(activity, R.id.Activity_Entezamat_Keshavarzi_ListView, "Havale"));
        // Row 104's NULL TimeOut must show as an empty string.
        assertEquals("", shown(activity, R.id.Activity_Entezamat_Keshavarzi_ListView, "TimeOut").get(0));
    }

    @Test
    public void entezamatMasalehShowsTheChosenGroupOnly() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // The first row has one Type, and the other three share a second Type; C3 on 1403/02/06
        // lies outside the range.
        StandIn.exec(url, "INSERT INTO View_Entezamat_Warehouse (Dat, Barname, Type) VALUES ('1403/01/05', 'W1', 'آب'), ('1403/01/05', 'C1', 'سیمان'), ('1403/01/06', 'C2', 'سیمان'), ('1403/02/06', 'C3', 'سیمان')");
        StandIn.exec(url, "ALTER TABLE View_Entezamat_Warehouse ALTER COLUMN m_number SET NULL");
        // Every row gets the same name and family, but only C1 gets an m_number.
        StandIn.exec(url, "UPDATE View_Entezamat_Warehouse SET name = 'Reza', family = 'Rahimi', m_number = CASE Barname WHEN 'C1' THEN '12' ELSE NULL END");
        Activity activity = Robolectric.setupActivity(Activity_Entezamat_Masaleh.class);
        range(activity, "Activity_Entezamat_masaleh_TXT_Date_Start", "Activity_Entezamat_masaleh_TXT_Date_End", "1403/01/01", "1403/01/31");
        ((RadioButton) activity.findViewById(R.id.Activity_Entezamat_masaleh_RDO_Siman)).setChecked(true);
        activity.findViewById(R.id.Activity_Entezamat_masaleh_BTN_Report).performClick();
        assertEquals(Arrays.asList("C1", "C2"), shown(activity, R.id.Activity_Entezamat_masaleh_ListView, "Barname"));
        // Driver joins name, family and m_number with spaces; for C2, whose m_number is NULL, the
        // whole entry is empty.
        assertEquals(Arrays.asList("Reza Rahimi 12", ""), shown(activity, R.id.Activity_Entezamat_masaleh_ListView, "Driver"));
        assertEquals(0, StandIn.openConnections(url));

        ((RadioButton) activity.findViewById(R.id.Activity_Entezamat_masaleh_RDO_AB)).setChecked(true);
        // Switching the radio to the other group must show only that group's W1.
        activity.findViewById(R.id.Activity_Entezamat_masaleh_BTN_Report).performClick();
        assertEquals(Collections.singletonList("W1"), shown(activity, R.id.Activity_Entezamat_masaleh_ListView, "Barname"));
    }

    @Test
    public void summarySaleTotalsEachProduct() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // 12.5 in range is expected as 13.0 below, so the sum is rounded before display; the
        // 1403/02/05 row is outside the range.
        StandIn.exec(url, "INSERT INTO TBL_Dane (Dat, vaziat, DaneMetraj) VALUES ('1403/01/05', 'تأیید', 12.5), ('1403/01/05', 'انتظار', 4), ('1403/02/05', 'تأیید', 100)");
        // Only the 30 under the first kargah counts as the sum; the 70 under the other is left
        // out, and 5 is waiting.
        StandIn.exec(url, "INSERT INTO TBL_Block (Dat, vaziat, BlockCount, kargah) VALUES ('1403/01/05', 'تأیید', 30, 'کارخانه'), ('1403/01/05', 'تأیید', 70, 'دفتر'), ('1403/01/06', 'انتظار', 5, 'کارخانه')");
        // 8 and 2 are the only rows, both in range.
        StandIn.exec(url, "INSERT INTO View_Entezamat_Havale_Keshavarzi (Dat, vaziat, KiseCount) VALUES ('1403/01/05', 'تأیید', 8), ('1403/01/05', 'انتظار', 2)");
        Activity activity = Robolectric.setupActivity(Activity_Entezamat_SummarySale.class);
        range(activity, "Activity_Entezamat_SummarySale_TXT_Date_Start", "Activity_Entezamat_SummarySale_TXT_Date_End", "1403/01/01", "1403/01/31");
        activity.findViewById(R.id.Activity_Entezamat_SummarySale_BTN_Report).performClick();

        assertEquals("13.0", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_DaneSum));
        assertEquals("4.0", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_DaneWait));
        assertEquals("30", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_BlockSum));
        assertEquals("5", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_BlockWait));
        // No malat rows are seeded, so both malat fields show 0.
        assertEquals("0", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_MalatSum));
        assertEquals("0", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_MalatkWait));
        assertEquals("8", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_KeshavarziSum));
        assertEquals("2", text(activity, R.id.Activity_Entezamat_SummarySale_TXT_KeshavarziWait));
        // showedToast checks every toast shown, not just the latest, so another toast may follow
        // this one.
        assertTrue(ShadowToast.showedToast("ملات خروجی ندارد"));
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void taradodListsTheFactorysTrafficFromTheDate() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // Only "a" is on or after the typed date under the first kargah; "b" is a day early and
        // "c" is under the other kargah.
        StandIn.exec(url, "INSERT INTO View_Taradod (name, family, DatIn, TimeIn, GroupType, kargah) VALUES "
                + "('a', 'one', '1403/01/05', '08:00', 'g', 'کارخانه'), ('b', 'two', '1403/01/04', '08:00', 'g', 'کارخانه'), ('c', 'three', '1403/01/06', '08:00', 'g', 'دفتر')");
        StandIn.exec(url, "ALTER TABLE View_Taradod ALTER COLUMN TimeOut SET NULL");
        // TimeOut is made nullable and cleared for "a".
        StandIn.exec(url, "UPDATE View_Taradod SET TimeOut = NULL WHERE name = 'a'");
        Activity activity = Robolectric.setupActivity(Activity_Entezamat_Taradod.class);
        type(activity, R.id.Activity_Entezamat_Taradod_TXT_Date_Start, "1403/01/05");
        activity.findViewById(R.id.Activity_Entezamat_Taradod_BTN_Report_1).performClick();
        // The Name key joins name, two spaces, family, " - " and GroupType, giving "a  one - g".
        assertEquals(Collections.singletonList("a  one - g"), shown(activity, R.id.Activity_Entezamat_Taradod_ListView, "Name"));
        // The NULL TimeOut must show as an empty string.
        assertEquals(Collections.singletonList(""), shown(activity, R.id.Activity_Entezamat_Taradod_ListView, "TimeOut"));
        assertEquals(0, StandIn.openConnections(url));
    }
}
