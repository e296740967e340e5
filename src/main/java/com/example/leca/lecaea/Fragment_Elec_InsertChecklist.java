/*
 * Shows a dialog for one machine's row of a checklist: it shows the machine's details and lets the
 * user edit the amper, voltage and description values. The machine and checklist ids come from the
 * fragment arguments MachineID and CheckListID. The connection string is chosen from the UserData
 * and ConnectionStrings preferences the same way as in the person-selection dialog. onCreateView
 * loads the machine details with Get_Info and then the stored values with Get_Data, and the save
 * button writes the edited values back through InsertCheckList. Each of the three methods opens
 * its own connection through LecaBaseClass and closes it in finally.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.ResultSet;

public class Fragment_Elec_InsertChecklist extends DialogFragment {
    //Components
    TextView titleText,machineLabel,powerLabel,cycleLabel, bimetalLabel ,amperLabel,voltageLabel;
    EditText amperEdit,voltageEdit,descriptionEdit;
    Button saveButton;

    /**
     * Both ids are read once from the arguments in onCreateView, and InsertCheckList uses them to
     * pick the row it changes.
     */
    String checkListId,machineId;
    SharedPreferences preferences;

    //Database Components
    LecaBaseClass baseClass = new LecaBaseClass();

    //Variables
    String serverLocation = "";
    String userName = "";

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
        View v =inflater.inflate(R.layout.fragment_elec_insertchecklist, container, false);

        try {

            //Get Server Location/SHaredpre
            preferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
            // Without status 1, serverLocation stays empty, so no branch below matches and
            // connectionString stays null.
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

            //Components Initialize
            titleText = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Title);
            machineLabel = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Machine);
            powerLabel = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Power);
            cycleLabel = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Cycle);
            bimetalLabel = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Bimetal);
            amperLabel = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Amper);
            voltageLabel = v.findViewById(R.id.Fragment_Elec_InsertCheckList_LBL_Voltaj);
            amperEdit = v.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Amper);
            voltageEdit = v.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Voltaj);
            descriptionEdit = v.findViewById(R.id.Fragment_Elec_InsertCheckList_txt_Desc);
            saveButton = v.findViewById(R.id.Fragment_Elec_InsertCheckList_Btn_Sabt);

            //TypeFace
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf");
            titleText.setTypeface(typeface);
            machineLabel.setTypeface(typeface);
            powerLabel.setTypeface(typeface);
            cycleLabel.setTypeface(typeface);
            bimetalLabel.setTypeface(typeface);
            amperLabel.setTypeface(typeface);
            voltageLabel.setTypeface(typeface);
            amperEdit.setTypeface(typeface);
            voltageEdit.setTypeface(typeface);
            descriptionEdit.setTypeface(typeface);
            saveButton.setTypeface(typeface);

            // A fragment created without arguments gets null from getArguments, so this line
            // throws and the outer catch skips both loads.
            checkListId = getArguments().getString("CheckListID");
            machineId = getArguments().getString("MachineID");

            Log.i("MyApp", " Fragment MachineID: " + machineId);
            Log.i("MyApp", " Fragment CheckListID: " + checkListId);

            // Get_Info runs first so the labels are filled before the editable values. Both block
            // the calling thread until their queries return.
            Get_Info(machineId);
            Get_Data(machineId,checkListId);



        }catch (Exception ex){
            Log.i("MyApp",ex.toString());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Voltage and amper must both be non-empty; the description may be empty and is
                // then saved as an empty string.
                if (!voltageEdit.getText().toString().isEmpty() && !amperEdit.getText().toString().isEmpty()){
                    // Arguments go in the order voltage, amper, description, which lines up with
                    // the parameters Voltaj, Jaryan, Description.
                    InsertCheckList(voltageEdit.getText().toString(),amperEdit.getText().toString(),descriptionEdit.getText().toString());
                }else {
                    Toast.makeText(getActivity(),"ولتاژ و آمپیر را وارد نمایید",Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commitAllowingStateLoss lets the removal happen even after the activity has saved its
        // state.
        getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dialog's dismiss message can arrive after the fragment has left its activity
        if (getActivity() != null) getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Fills the three edit fields from the stored row for this machine and checklist. If several
     * rows match, the last one read wins; if none match, the fields get 0, 0 and _.
     */
    public void Get_Data(String machineID,String checkListID ){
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
                query = "  SELECT  Jaryan_Calc, Voltaj_Calc, ISNULL (Description, '_')  " +
                        "  FROM   TBL_Elec_CheckList_Detail  Where MachineID = ? AND CheckListID = ?";

                 Log.i("MyApp", "SelectQuery Data: " + query);

                //Send Query and Save Result
                java.sql.PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, machineID);
                st.setString(2, checkListID);
                ResultSet result = st.executeQuery();


                if (result.isBeforeFirst()) {
                    while (result.next()) {

                        // Jaryan_Calc goes to the amper field and Voltaj_Calc to the voltage
                        // field, the same pairing InsertCheckList writes back.
                        amperEdit.setText(result.getObject(1).toString().trim());
                        voltageEdit.setText(result.getObject(2).toString().trim());
                        descriptionEdit.setText(result.getObject(3).toString().trim());
                    }
                }else {
                    amperEdit.setText("0");
                    voltageEdit.setText("0");
                    descriptionEdit.setText("_");
                }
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

    /**
     * Sets the machine name, power, cycle and bimetal labels from columns 1 to 4 of the
     * TBL_Elec_Machine row, each after a fixed prefix. If no row matches, the labels keep the text
     * from the layout.
     */
    public void Get_Info(String machineID  ){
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
                query = "  SELECT  MachineName, Power, Cycle, BiMetal  " +
                        "  FROM   TBL_Elec_Machine Where MachineID = ?";

                //Send Query and Save Result
                java.sql.PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, machineID);
                ResultSet result = st.executeQuery();


                if (result.isBeforeFirst()) {
                    while (result.next()) {
                        machineLabel.setText(" "+result.getObject(1).toString().trim());
                        powerLabel.setText("قدرت: "+result.getObject(2).toString().trim());
                        cycleLabel.setText("دور: "+result.getObject(3).toString().trim());
                        bimetalLabel.setText("بی متال: "+result.getObject(4).toString().trim());
                    }
                }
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

    /**
     * Changes an existing row with an UPDATE. If no row has both ids, zero rows change and the
     * success message below still appears.
     */
    public void InsertCheckList(String Voltaj,String Jaryan,String Description ){
        Connection connect = null;
        try
        {

            connect = baseClass.connectionclass(serverLocation,connectionString);

            if (connect != null)
            {
                String query;
                // Building query

                query = "  UPDATE TBL_Elec_CheckList_Detail " +
                        "SET  Jaryan_Calc = ?, Voltaj_Calc= ?, Description = ?" +
                        " Where CheckListID = ? AND  MachineID = ?";

                 Log.i("MyApp", "InsertQuery : " + query);

                java.sql.PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, Jaryan);
                st.setString(2, Voltaj);
                st.setString(3, Description);
                // The WHERE ids come from the fields set in onCreateView, not from this method's
                // parameters.
                st.setString(4, checkListId);
                st.setString(5, machineId);
                st.executeUpdate();

            }
            connect.close();
        }
        catch (Exception ex)
        {
            // On a failed update no success message is shown
            Log.i("MyApp", "Error : " + ex.getMessage());
            return;
        }
        catch (Error err)
        {
            Toast.makeText(getActivity(),"اطلاعات ثبت با موفقیت شد",Toast.LENGTH_LONG).show();
            throw err;
        }
        finally
        {
            baseClass.CloseConnection(connect);
        }
        // Reached only when the try block completes normally, since the Exception handler returns
        // before this point.
        Toast.makeText(getActivity(),"اطلاعات ثبت با موفقیت شد",Toast.LENGTH_LONG).show();

    }
}
