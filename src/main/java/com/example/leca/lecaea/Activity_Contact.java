/*
 * Shows a fixed contact screen. onCreate inflates the contact layout and applies one font from
 * assets to the title and to every contact and department text view. The screen can be left only
 * through the back image, which opens Activity_Home and finishes this activity; the system back
 * key does nothing here.
 */
package com.example.leca.lecaea;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_Contact extends AppCompatActivity {

    /**
     * Left empty so a hardware back press is ignored, which leaves the back image as the only way
     * out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        TextView title = findViewById(R.id.Activity_Contact_TXT_Title);
        TextView cell = findViewById(R.id.activity_contact_txt_phone);
        TextView email = findViewById(R.id.activity_contact_txt_email);
        TextView address = findViewById(R.id.activity_contact_txt_address);
        TextView headoffice = findViewById(R.id.activity_contact_txt_dp_title);
        TextView sale = findViewById(R.id.activity_contact_txt_dp_sale);
        TextView hesabdary = findViewById(R.id.activity_contact_txt_dp_hesabdary_sale);
        TextView tahvilkala = findViewById(R.id.activity_contact_txt_dp_tahvil_kala);
        TextView fani = findViewById(R.id.activity_contact_txt_dp_fani);
        TextView dabirkhane = findViewById(R.id.activity_contact_txt_dp_dabirkhane);
        TextView saleroffice = findViewById(R.id.activity_contact_txt_dp_saleroffice);
        TextView mashhadoffice = findViewById(R.id.activity_contact_txt_dp_mashhad);
        TextView esfahanoffice = findViewById(R.id.activity_contact_txt_dp_esfahan);
        TextView ravabetoffice = findViewById(R.id.activity_contact_txt_dp_ravabet);
        ImageView back = findViewById(R.id.Activity_Contact_IMG_Back);

        // Loaded once and shared by all fourteen text views below, so the asset is not read again
        // for each view.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        title.setTypeface(face);
        cell.setTypeface(face);
        email.setTypeface(face);
        address.setTypeface(face);
        headoffice.setTypeface(face);
        sale.setTypeface(face);
        hesabdary.setTypeface(face);
        tahvilkala.setTypeface(face);
        fani.setTypeface(face);
        dabirkhane.setTypeface(face);
        saleroffice.setTypeface(face);
        mashhadoffice.setTypeface(face);
        esfahanoffice.setTypeface(face);
        ravabetoffice.setTypeface(face);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens a new Activity_Home rather than returning to the previous screen, then
                // finishes this one so it is not left on the back stack.
                Intent intent = new Intent(Activity_Contact.this,Activity_Home.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
