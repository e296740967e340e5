/*
 * Shows a dialog that lists persons whose family name contains the typed text and whose VaziatKar
 * has one fixed value. On a long press it hands the chosen person's code to the hosting
 * Activity_Edari_ManagerTaradod. onCreateView reads the server location from "UserData" and the
 * matching connection string from "ConnectionStrings", wires the views, then runs a first search
 * with the empty field. Each search in GetUserList opens a connection through LecaBaseClass,
 * refills personMaps and personCodes in step, and sets a new list adapter. Both onDestroy and
 * onDismiss remove the fragment from the activity's fragment manager.
 */
package com.example.leca.lecaea;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_Edari_SelectPerson extends DialogFragment {

    //Components
    TextView titleText;
    EditText personNameEdit;
    ListView personList;

    //Database Components
    LecaBaseClass baseClass = new LecaBaseClass();


    // Person codes in the order of the list rows
    ArrayList<String> personCodes = new ArrayList<String>();
    ArrayList<HashMap<String,String>> personRows; //Arraylist of String, String which serves as column name then values of columns for each row
    /**
     * Holds one map per result row with the keys code_person and namefamily, and the adapter reads
     * this list directly.
     */
    ArrayList<HashMap<String,String>> personMaps ;

    //Variables
    String serverLocation = "";
    String userName = "";
    SharedPreferences preferences;

    /**
     * connectionString ends up as one of the five strings, chosen by serverLocation. It stays null
     * when "ConnectionStrings" lacks status 1 or the location matches none of the five names.
     */
    String connectionStringIn,connectionStringOut1,connectionStringOut2,connectionStringOut3
            ,connectionStringOut4 ,connectionString;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState).requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_edari_selectperson, container, false);

        try {

            //Get Server Location/SHaredpre
            preferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
            // Without status 1, serverLocation keeps its empty default. With status 1 but no
            // ServerLocation key it becomes null, and the equals checks below then throw; the
            // outer catch logs this and the rest of the view setup is skipped.
            if (preferences.getInt("status", 0) == 1) {
                serverLocation = preferences.getString("ServerLocation", null);
                userName = preferences.getString("UserName",null);
            }

            //Get ConnectionStrings
            preferences = getActivity().getSharedPreferences("ConnectionStrings", Context.MODE_PRIVATE);
            if (preferences.getInt("status", 0) == 1) {

                connectionStringIn = preferences.getString("ConnectionString_IN",null);
                connectionStringOut1 = preferences.getString("ConnectionString_OUT_1",null);
                connectionStringOut2 = preferences.getString("ConnectionString_OUT_2",null);
                connectionStringOut3 = preferences.getString("ConnectionString_OUT_3",null);
                connectionStringOut4 = preferences.getString("ConnectionString_OUT_4",null);

                //Set The proper ConnectionString
                if (serverLocation.equals("IN")){
                    connectionString = connectionStringIn;
                }else if(serverLocation.equals("OUT_1")){
                    connectionString = connectionStringOut1;
                }else if(serverLocation.equals("OUT_2")){
                    connectionString = connectionStringOut2;
                }else if(serverLocation.equals("OUT_3")){
                    connectionString = connectionStringOut3;
                }else if(serverLocation.equals("OUT_4")){
                    connectionString = connectionStringOut4;
                }
            }

            //Initialize
            personRows = new ArrayList<HashMap<String, String>>();
            personMaps = new ArrayList< >();

            //Components Initialize

            titleText = v.findViewById(R.id.Fragment_Edari_SelectPerson_LBL_Title);
            personNameEdit = v.findViewById(R.id.Fragment_Edari_SelectPerson_TXT_PersonName);
            personList = v.findViewById(R.id.Fragment_Edari_SelectPerson_List_PersonList);

            //TypeFace
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf");

            titleText.setTypeface(typeface);
            personNameEdit.setTypeface(typeface);

            //Events

            personNameEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // The listener fires for both key-down and key-up, so each hardware key press
                    // runs the search twice. Because it is called before the field handles the
                    // key, the key-down search still sees the old text.
                    GetUserList(personNameEdit.getText().toString());

                    // Returning false lets the EditText still handle the key, so typing keeps
                    // working.
                    return false;
                }
            });

            personList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // The code taken here is the raw column value, while the row on screen shows a
                    // trimmed copy.
                    String key = personCodes.get(position);

                    // A long press lists the selected person's rows on the screen and closes the dialog;
                    // dismiss() lets the dialog's own onDismiss run while the fragment is still attached.
                    ((Activity_Edari_ManagerTaradod) getActivity()).GetPersonTaradod(key);
                    dismiss();

                    // Returning true consumes the long press.
                    return true;
                }
            });

            // The field is empty at this point, so the first search uses the pattern %% and lists
            // every person with a non-null family.
            GetUserList(personNameEdit.getText().toString());

        }catch (Exception ex){
            Log.i("MyApp",ex.toString());
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where a plain commit would throw.
        getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dialog's dismiss message can arrive after the fragment has left its activity
        if (getActivity() != null) getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Runs one search on the calling thread and replaces the list contents; since it touches the
     * list view, it must run on the view's thread, as both callers here do. Any exception is only
     * logged, and the connection is closed in finally either way.
     */
    public void GetUserList(String NameFamily ){
        Connection connect = null;
        try
        {
            connect = baseClass.connectionclass(serverLocation,connectionString);
            if (connect == null)
            {
                connect.close();
            }
            else
            {

                String query;
                // Building query

                query = "  SELECT  code_person, name+' '+ family as namefamily " +
                        "  FROM   TBL_Per_Information " +
                        "where VaziatKar =N'مشغول بکار'  AND family  LIKE ?  Order BY family ";


                Log.i("MyApp", "SelectQuery Data: " + query);

                //Send Query and Save Result
                java.sql.PreparedStatement st = connect.prepareStatement(query);
                // The name is wrapped in wildcards, so "ab" becomes %ab% and matches any family
                // containing ab. Because it is bound as a parameter, quotes in it stay plain text.
                st.setString(1, "%" + NameFamily + "%");
                ResultSet result = st.executeQuery();



                // personCodes is reset with personMaps, so both hold the rows of this search only.
                personMaps.clear();
                personCodes.clear();
                // Converting Resultset of current partof table to Maps of string,string
                if (result.isBeforeFirst()) {
                    int i = 1; //Key of hm

                    //Scroll to next row
                    while (result.next()){
                        HashMap<String,String> hm = new HashMap<String,String>();

                        String namefamily = result.getObject(2).toString().trim();

                        // A blank name becomes _ so the row still shows visible text to
                        // long-press.
                        if (namefamily.trim().length() == 0){
                            namefamily = "_";
                        }

                        hm.put("code_person",result.getObject(1).toString().trim());
                        hm.put("namefamily", namefamily );
                        //Save the (hashmap of strings,strings) into ArrayList
                        personMaps.add(hm);

                        personCodes.add(result.getObject(1).toString());
                        i++;
                    }

                }
                    // The adapter copies code_person into the CodePerson text view and namefamily
                    // into the NameFamily view of each template row; each search builds a new
                    // adapter.
                    SimpleAdapter ADA = new SimpleAdapter(getActivity(),personMaps,R.layout.template_edari_managettaradod
                            ,new String[]{"code_person","namefamily"},
                            new int[]{R.id.template_Edari_Taradod_txt_CodePerson,
                                    R.id.template_Edari_Taradod_txt_NameFamily});

                    personList.setAdapter(ADA);


            }
        }
        catch (Exception ex)
        {
            Log.i("MyApp", "Error in List: " + ex.getMessage());
        }
        finally
        {
            baseClass.CloseConnection(connect);
        }

    }

}
