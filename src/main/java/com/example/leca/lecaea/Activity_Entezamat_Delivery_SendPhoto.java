/*
 * Lets the user pick up to three photos and stores each one in a database table as soon as it is
 * picked. onCreate reads the server location and the matching connection string from shared
 * preferences, binds the views and wires three pick buttons, each launching an image picker with
 * its own request code. onActivityResult decodes the returned image into the matching image view,
 * re-encodes it as low-quality JPEG in Base64 into the shared imageBase64 field, and starts an
 * UploadImage task. That task reads the field and the selected connection string on a background
 * thread and inserts one row.
 */
package com.example.leca.lecaea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Activity_Entezamat_Delivery_SendPhoto extends AppCompatActivity {


    TextView   titleText;
    Button     sendButton , selectPhotoButton1 , selectPhotoButton2  , selectPhotoButton3;
    ImageView  backImage , imageView1 , imageView2 , imageView3;

    SharedPreferences preferences;

    LecaBaseClass dataHelper = new LecaBaseClass();

    /**
     * One connection string per server location; onCreate copies the one matching serverLocation
     * into selectedConnectionString, which UploadImage passes to dataHelper.
     */
    String   connectionStringIn  , connectionStringOut1  , connectionStringOut2  , connectionStringOut3  , connectionStringOut4  ;
    String   selectedConnectionString   ;
    /**
     * Both stay empty unless the UserData preferences have status 1; an empty serverLocation
     * matches no branch in onCreate, so selectedConnectionString stays null.
     */
    String   serverLocation = "" , userName="" ;


    String     emptyText = "" ;
    boolean    isReady = true ;


    String imageNameKey = "image_name";
    String imagePathKey = "image_path";

    /**
     * Written by onActivityResult before each upload, with imageBase64 holding its Base64 text.
     * UploadImage reads imageBase64 when its background step runs rather than at execute time, so
     * a later pick replaces what a task that has not yet started will send.
     */
    byte[] imageBytes;
    /**
     * Request code of the first pick button; the second and third use the next two codes, so
     * onActivityResult shows each picked photo in its own image view.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    String imageBase64;


    /**
     * Switches the thread policy to permit everything so the blocking network connect is not
     * rejected on the main thread, then opens a JDBC connection. The URL places server and
     * database side by side with nothing between them, so any port or separator must already be in
     * those arguments. Each failure type is logged under its own tag and null is returned, so
     * callers must check for null.
     */
    @SuppressLint("NewApi")
    public Connection connectionclass(String user, String password, String database, String server) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection connection = null;
        try {
            // Loading the driver class registers it with DriverManager before the connection is
            // requested.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + database + ";user=" + user + ";password=" + password + ";");
        } catch (SQLException se) {
            Log.e("error no 1", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("error no 2", e.getMessage());
        } catch (Exception e) {
            Log.e("error no 3", e.getMessage());
        }
        return connection;
    }




    /**
     * Handles the three pick requests: code 1 fills imageView1, code 2 fills imageView2 and code 3
     * fills imageView3. Any other code, a cancelled pick or a missing intent only logs. For
     * example, a pick from the second button returns requestCode 2, which passes the 1 to 3 range
     * test and selects imageView2.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= RESULT_LOAD_IMAGE && requestCode <= RESULT_LOAD_IMAGE + 2 && resultCode == RESULT_OK && data != null) {
            ImageView imageView = requestCode == RESULT_LOAD_IMAGE ? imageView1 : requestCode == RESULT_LOAD_IMAGE + 1 ? imageView2 : imageView3;
            Bitmap bitmap = null;
            final Uri currImageURI = data.getData();
            Toast.makeText(getApplicationContext(), currImageURI.toString(), Toast.LENGTH_LONG).show();
            try {
                // Reading through the content resolver works for both the chooser's content URIs
                // and MediaStore URIs. If the file is not found, or the data cannot be decoded,
                // the bitmap stays null and nothing is shown or uploaded.
                InputStream imageStream =   getContentResolver().openInputStream(currImageURI);
                bitmap = BitmapFactory.decodeStream(imageStream);

            } catch (FileNotFoundException e) {
                System.out.println(e.getMessage().toString());
            }

            if (bitmap != null ) {

                imageView.setImageBitmap(bitmap);
                Log.w("Image Setted in", "Done Loading Image");

                try {
                    // The bitmap is read back from the image view instead of reusing the decoded
                    // one. The cast holds because setImageBitmap installs a BitmapDrawable. Any
                    // exception here is logged and skips the upload.
                    Drawable d = imageView.getDrawable();
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
                    Bitmap drawableBitmap = bitmapDrawable.getBitmap();

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 20 on the 0 to 100 JPEG scale trades detail for a much smaller
                    // payload, since the bytes travel as text inside the SQL statement.
                    drawableBitmap.compress(Bitmap.CompressFormat.JPEG,20,byteArrayOutputStream);
                    imageBytes= byteArrayOutputStream.toByteArray();
                    // DEFAULT flags wrap the output in lines. Base64 text contains no single
                    // quote, so it can sit inside the quoted literal that UploadImage builds.
                    imageBase64= Base64.encodeToString(imageBytes,Base64.DEFAULT);


                   // Each successful pick starts its own upload immediately, so picking into all
                   // three views produces three separate inserts.
                   new UploadImage().execute("");


                    Log.i("MyApp", "Called Method");
                }
                catch (Exception e) {
                    Log.i("MyApp", "exception");
                }

            }

        } else {
            Log.i("MyApp", "Error Occured");
        }
    }

    /**
     * Starts Activity_Entezamat_Delivery and finishes this screen, the same as the back image
     * does, so this screen is not left behind.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Activity_Entezamat_Delivery_SendPhoto.this, Activity_Entezamat_Delivery.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entezamat_delivery_sendphoto);

        // setStatusBarColor exists from Lollipop onward. Marshmallow and later use the theme-aware
        // getColor overload, Lollipop uses the one-argument form, and below that the colour is
        // left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        // Read server location and user name from shared preferences
        preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if (preferences.getInt("status", 0) == 1) {
            serverLocation = preferences.getString("ServerLocation", null);
            userName       = preferences.getString("UserName", null);
        }



        // Get All Connection Strings from Shared
        preferences = getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
        // Connection strings are read only when this preference file has status 1; otherwise all
        // of them, and the selected one, stay null.
        if (preferences.getInt("status", 0) == 1) {
            connectionStringIn       = preferences.getString("ConnectionString_IN", null);
            connectionStringOut1       = preferences.getString("ConnectionString_OUT_1", null);
            connectionStringOut2       = preferences.getString("ConnectionString_OUT_2", null);
            connectionStringOut3       = preferences.getString("ConnectionString_OUT_3", null);
            connectionStringOut4       = preferences.getString("ConnectionString_OUT_4", null);

            // Select a Connection String base on ServerLocation
            if (serverLocation.equals("IN")) {
                selectedConnectionString = connectionStringIn;
            } else if (serverLocation.equals("OUT_1")) {
                selectedConnectionString = connectionStringOut1;
            } else if (serverLocation.equals("OUT_2")) {
                selectedConnectionString = connectionStringOut2;
            } else if (serverLocation.equals("OUT_3")) {
                selectedConnectionString = connectionStringOut3;
            } else if (serverLocation.equals("OUT_4")) {
                selectedConnectionString = connectionStringOut4;
            }

        }

        // Connect Variables
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleText        = findViewById(R.id.Activity_Entezamat_Delivery_SendPhoto_TXT_Title);
        backImage        = findViewById(R.id.Activity_Entezamat_Delivery_SendPhoto_IMG_Back);

        sendButton       = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_BTN_Send);
        selectPhotoButton1    = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_BTN_SelectPhoto_1);
        selectPhotoButton2    = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_BTN_SelectPhoto_2);
        selectPhotoButton3    = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_BTN_SelectPhoto_3);

        imageView1        = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_Image_1);
        imageView2        = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_Image_2);
        imageView3        = findViewById(R.id.Activity_Entezamat_Delivery_Sendphoto_Image_3);

        titleText.setTypeface(font);


        sendButton.setTypeface(font);
        selectPhotoButton1.setTypeface(font);
        selectPhotoButton2.setTypeface(font);
        selectPhotoButton3.setTypeface(font);




        // Back Image Click
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Activity_Entezamat_Delivery_SendPhoto.this, Activity_Entezamat_Delivery.class);
                startActivity(intent);
                finish();

            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        selectPhotoButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "انتخاب بنر از گالری"),
                        RESULT_LOAD_IMAGE);
            }
        }
        );

        selectPhotoButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "انتخاب بنر از گالری"), RESULT_LOAD_IMAGE + 1);

            }
        }
        );

        selectPhotoButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The third button opens the gallery picker over external media images directly,
                // without a chooser, and its MediaStore URI goes through the same result handler.
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_LOAD_IMAGE + 2);
            }
        }
        );



    }




    // Opens a connection and runs the insert statement for the encoded image
    public  class UploadImage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("MyApp", "onPreExecute ");
        }

        /**
         * Called from doInBackground, so it runs off the UI thread. It gets a connection from
         * dataHelper using the location and the selected connection string, then inserts one row
         * whose photo column holds the Base64 text. Exceptions are logged and not rethrown, and
         * the finally block hands the connection to CloseConnection.
         */
        protected String postRequest(String... params) {

            Connection connection = null;
            try {

                connection = dataHelper.connectionclass(serverLocation, selectedConnectionString);
                String query = "Insert into TBL_1 (photo) values ('" + imageBase64 + "')";
                Log.i("MyApp", query);
                connection.createStatement().executeUpdate(query);
            }catch(Exception e){
                Log.i("MyApp", e.toString()); }
            finally { dataHelper.CloseConnection(connection); }
            return "";
        }

        @Override
        protected String doInBackground(String... params) {
            return postRequest(params);
        }

        /**
         * Runs on the UI thread after the background step finishes, which is why a toast can be
         * shown here.
         */
        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(getApplicationContext() , "Image Inserted Succesfully" , Toast.LENGTH_LONG).show();
            Log.i("MyApp", "onPostExecute");
        }
    }


}
