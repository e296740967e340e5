/*
 * Drives the delivery screens under Robolectric against a database seeded with StandIn helpers.
 * The main test follows one havale from the driver's list, through the report form's refusals and
 * its saved and overwritten reports, and on to the photo screen. The report helper rebuilds the
 * form from the list's intent for each submission, so every attempt starts from what the screen
 * loads on create. The other tests cover a user with no personnel row and photos picked through
 * activity results.
 */
package com.example.leca.lecaea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static com.example.leca.lecaea.Screens.shown;
import static com.example.leca.lecaea.Screens.started;
import static com.example.leca.lecaea.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * The same toast is expected for both refusals below: feedback that is too short, and no radio
     * button chosen.
     */
    private static final String PROMPT = "لطفا بازخورد تحویل را ثبت نموده و گزینه تحویل یا عدم تحویل را انتخاب نمایید";

    /**
     * Builds a new report screen from the intent on each call, then types the feedback and clicks
     * Report; a choice of 0 leaves both radio buttons unchecked, because Android resource ids are
     * never 0.
     */
    private static Activity report(Intent intent, String feedBack, int choice) {
        Activity activity = Robolectric.buildActivity(Activity_Entezamat_DeliveryReport.class, intent).setup().get();
        type(activity, R.id.Activity_Entezamat_DeliveryReport_TXT_ReportFeedBack, feedBack);
        if (choice != 0) {
            ((RadioButton) activity.findViewById(choice)).setChecked(true);
        }
        activity.findViewById(R.id.Activity_Entezamat_DeliveryReport_BTN_Report).performClick();
        return activity;
    }

    @Test
    public void driverReportsTheDeliveryOfAHavale() throws Exception {
        // Code_Person '77' ties the logged-in user to the RanandeID of the seeded havales.
        String url = StandIn.loggedIn("ali", "IN");
        StandIn.exec(url, "INSERT INTO TBL_UserName (username, Code_Person) VALUES ('ali', '77')");
        // Eleven rows for driver 77: day 1 gives Dat 1403/01/01 and Havale "501", and day 11 gives
        // 1403/01/11 and "5011", so 5011 is the newest.
        for (int day = 1; day <= 11; day++) {
            StandIn.exec(url, "INSERT INTO View_Sale_Havale_AllProduct (Dat, Havale, ProductType, RanandeID, name, ProductName, Customer_Name, Address, Customer_ID) VALUES (?, ?, 'دانه', '77', 'Reza', 'Leca 4-10', 'Cust', 'Addr', 'C9')",
                    String.format("1403/01/%02d", day), "50" + day);
        }
        // A later row for driver 88; it would top the list if the list were not filtered by
        // driver.
        StandIn.exec(url, "INSERT INTO View_Sale_Havale_AllProduct (Dat, Havale, RanandeID) VALUES ('1403/01/30', '999', '88')");
        // One row for 5011 in each sale table, so the Delivery flag written by a report can be
        // read from both.
        StandIn.exec(url, "INSERT INTO TBL_Sale_Dane (DaneHavale) VALUES ('5011')");
        StandIn.exec(url, "INSERT INTO TBL_Dane (DaneHavale) VALUES ('5011')");

        Activity list = Robolectric.setupActivity(Activity_Entezamat_Delivery.class);
        // Eleven matching rows but ten shown, and the first one is 5011 dated day 11, so the list
        // keeps the ten newest.
        assertEquals(10, shown(list, R.id.Activity_Entezamat_Delivery_ListView_HavaleList, "Havale").size());
        assertEquals("5011", shown(list, R.id.Activity_Entezamat_Delivery_ListView_HavaleList, "Havale").get(0));
        ListView havales = list.findViewById(R.id.Activity_Entezamat_Delivery_ListView_HavaleList);
        havales.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_Entezamat_DeliveryReport.class.getName(), opened.getComponent().getClassName());
        // The extras carry the row's fields; DriverName is the id and name followed by two spaces,
        // as the list screen joins them.
        assertEquals(Arrays.asList("1403/01/11", "دانه", "5011", "C9", "Cust", "77", "77 Reza  ", "Leca 4-10", "Addr"),
                Arrays.asList(opened.getStringExtra("HavaleDate"), opened.getStringExtra("ProductType"), opened.getStringExtra("Havale"),
                        opened.getStringExtra("CustomerId"), opened.getStringExtra("CustomerName"), opened.getStringExtra("DriverId"),
                        opened.getStringExtra("DriverName"), opened.getStringExtra("Product"), opened.getStringExtra("Address")));

        // Neither refusal writes a report row, as the emptiness check below confirms.
        report(opened, "short", R.id.Activity_Entezamat_DeliveryReport_RDO_Delivered);
        assertEquals(PROMPT, ShadowToast.getTextOfLatestToast());
        report(opened, "left at the site gate", 0);
        assertEquals(PROMPT, ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.rows(url, "SELECT * FROM TBL_Project_Delivery_Data").isEmpty());

        // A valid report stores CustomerId as ProjectId, the logged-in user as EditUser and بلی
        // for Delivered.
        Activity saved = report(opened, "left at the site gate", R.id.Activity_Entezamat_DeliveryReport_RDO_Delivered);
        assertEquals("اطلاعات با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // After saving, the report screen starts the list screen again.
        assertEquals(Activity_Entezamat_Delivery.class.getName(), started(saved));
        assertEquals(Collections.singletonList("C9|77|دانه|5011|left at the site gate|Leca 4-10|بلی|1403/01/11|ali"),
                StandIn.rows(url, "SELECT ProjectId, RanandeId, ProductType, HavaleNumber, FeedBack, Product, Delivery, HavaleDate, EditUser FROM TBL_Project_Delivery_Data"));
        // UNION ALL reads the Delivery column of both sale tables, one row each.
        assertEquals(Arrays.asList("بلی", "بلی"), StandIn.rows(url, "SELECT Delivery FROM TBL_Sale_Dane UNION ALL SELECT Delivery FROM TBL_Dane"));

        // Reopening with the same intent loads the saved feedback and choice back into the form.
        Activity again = Robolectric.buildActivity(Activity_Entezamat_DeliveryReport.class, opened).setup().get();
        assertEquals("left at the site gate", Screens.text(again, R.id.Activity_Entezamat_DeliveryReport_TXT_ReportFeedBack));
        assertTrue(((RadioButton) again.findViewById(R.id.Activity_Entezamat_DeliveryReport_RDO_Delivered)).isChecked());
        // A second report for the same havale leaves one row, with the new feedback and خیر, and
        // flips both sale tables to خیر.
        report(opened, "customer was not there", R.id.Activity_Entezamat_DeliveryReport_RDO_NotDelivered);
        assertEquals(Collections.singletonList("customer was not there|خیر"), StandIn.rows(url, "SELECT FeedBack, Delivery FROM TBL_Project_Delivery_Data"));
        assertEquals(Arrays.asList("خیر", "خیر"), StandIn.rows(url, "SELECT Delivery FROM TBL_Sale_Dane UNION ALL SELECT Delivery FROM TBL_Dane"));

        again.findViewById(R.id.Activity_Entezamat_DeliveryReport_BTN_SendPhoto).performClick();
        assertEquals(Activity_Entezamat_Delivery_SendPhoto.class.getName(), started(again));
        // No connection is left open once every screen in the test has run.
        assertEquals(0, StandIn.openConnections(url));
    }

    @Test
    public void userWithoutAPersonnelRowIsSentHome() throws Exception {
        // bob has no TBL_UserName row with a Code_Person, so the list screen shows a toast and
        // goes home.
        StandIn.loggedIn("bob", "IN");
        Activity list = Robolectric.setupActivity(Activity_Entezamat_Delivery.class);
        assertEquals("پرسنلی با مشخصات فوق یافت نشد", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_Home.class.getName(), started(list));
    }

    @Test
    public void pickedPhotoIsShownAndStored() throws Exception {
        String url = StandIn.loggedIn("ali", "IN");
        // An 8x8 PNG in a temp file gives the picker result an image that decodes.
        File picture = File.createTempFile("delivery", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.setupActivity(Activity_Entezamat_Delivery_SendPhoto.class);
        activity.findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_BTN_SelectPhoto_1).performClick();
        // Answers the picker intent started by the click with RESULT_OK and the file's URI, as a
        // gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(((ImageView) activity.findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_Image_1)).getDrawable() instanceof BitmapDrawable);
        // The insert finishes asynchronously, so the loop waits up to 100 times 50 ms and runs the
        // main looper each time so that the success toast can be posted.
        for (int i = 0; i < 100 && !ShadowToast.showedToast("Image Inserted Succesfully"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("Image Inserted Succesfully"));
        // One stored photo with a nonzero length.
        assertEquals(1, StandIn.rows(url, "SELECT photo FROM TBL_1 WHERE LENGTH(photo) > 0").size());

        // Slot 3 fills only its own image view; image 2 stays without a bitmap.
        activity.findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_BTN_SelectPhoto_3).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(((ImageView) activity.findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_Image_3)).getDrawable() instanceof BitmapDrawable);
        assertFalse(((ImageView) activity.findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_Image_2)).getDrawable() instanceof BitmapDrawable);
    }
}
