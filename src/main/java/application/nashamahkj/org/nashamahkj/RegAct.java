/*
 * Collects a registration for one post and submits it to a web service. onCreate wires up the form
 * fields and fills the gender and city spinners from array resources. send is a click handler that
 * checks the fields in a fixed order and stops at the first failure, showing an error on that
 * field or a toast. When every check passes, it shows a blocking progress dialog, packs the
 * answers and the postId extra into one JSON object inside an array, and posts it through
 * NetworkRequestAsync. The reply then decides between a success toast that closes the screen and a
 * failure toast.
 */
package application.nashamahkj.org.nashamahkj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.nashamahkj.classes.NetworkRequestAsync;

public class RegAct extends ActionBarActivity {
    private Toolbar toolBar;

     private EditText name,age,phone,parentPhone,address;
    private RadioButton yesAt,noAt;
    private Spinner genderSpinner,citySpinner;
    private CheckBox agreeCHBox;
    protected ProgressDialog asyncProgressDialog;
    /**
     * This is the launching Intent; its "postId" extra is read only when the form is sent, so
     * callers must supply it.
     */
    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
       i=getIntent();
       toolBar=(Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        name=(EditText)findViewById(R.id.ed1);
        age=(EditText)findViewById(R.id.ed2);
        phone=(EditText)findViewById(R.id.ed3);
        address=(EditText)findViewById(R.id.ed5);
        parentPhone=(EditText)findViewById(R.id.editText);
        yesAt=(RadioButton)findViewById(R.id.yesRB);
        noAt=(RadioButton)findViewById(R.id.noRB);
        agreeCHBox=(CheckBox)findViewById(R.id.agrreCheckBox);
        genderSpinner=(Spinner)findViewById(R.id.genderSpinner);
        citySpinner=(Spinner)findViewById(R.id.citySpinner);

        // Both adapters use the platform's simple spinner layouts; send treats entry 0 of the
        // gender array as "nothing chosen".
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.genderArray, android.R.layout.simple_spinner_item);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.citySpin, android.R.layout.simple_spinner_item);


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(adapter);
        citySpinner.setAdapter(adapter2);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run as one else-if chain, so only the first failing rule reports and a single tap
     * shows at most one error.
     */
    public void send(View view){

        if(name.getText().toString().equals("")){
            name.setError(getString(R.string.fill_in_name));
        }



        else  if(age.getText().toString().equals("") || Integer.parseInt(age.getText().toString())<4){
            age.setError(getString(R.string.age_req));
        }

        else if(phone.getText().toString().equals("")|| phone.getText().toString().length()<8){
            phone.setError(getString(R.string.enter_valid_phone));
        }
        else if(!yesAt.isChecked() && !noAt.isChecked()){
            Toast.makeText(this, getString(R.string.cehck_if_reg), Toast.LENGTH_LONG).show();
        }
        else if(parentPhone.getText().toString().equals("")&& Integer.parseInt(age.getText().toString())<18){
            parentPhone.setError(getString(R.string.parent_req));
        }

        else if( !agreeCHBox.isChecked()){
            agreeCHBox.setError(getString(R.string.pls_agree));

        }
        else if(genderSpinner.getSelectedItemPosition()==0){
            Toast.makeText(this, getString(R.string.plz_gender), Toast.LENGTH_LONG).show();
        }
        else if(address.getText().toString().isEmpty() ){
            address.setError(getString(R.string.enter_Adress));
        }



        else {

            // This spinner dialog cannot be cancelled and stays up until onRequestComplete
            // dismisses it.
            asyncProgressDialog = new ProgressDialog(RegAct.this);
            asyncProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncProgressDialog.setIndeterminate(true);
            asyncProgressDialog.setMessage(getString(R.string.sending_));
            asyncProgressDialog.setCancelable(false);
            asyncProgressDialog.show();
            String url="http://registration.example/NashamaWebService.asmx/registerNashama";
            JSONArray array=new JSONArray();
            // Attendance is sent as the string "1" when yes is checked and "0" otherwise.
            int isAttend=0;
            if(yesAt.isChecked()){
                isAttend=1;
            }



            try {
                JSONObject object = new JSONObject();
                object.put("Name", name.getText().toString());

                object.put("Phone",phone.getText().toString());
                object.put("Age",age.getText().toString());
                // A space is appended to the parent phone, so an empty field is sent as " ".
                object.put("parentPhone",parentPhone.getText().toString()+" ");
                object.put("Gender",genderSpinner.getSelectedItem().toString());
                object.put("Attended",""+isAttend);
                // postId comes from the launching Intent rather than from a form field.
                object.put("postId",i.getExtras().getString("postId"));
                object.put("City",citySpinner.getSelectedItem().toString());
                object.put("RegAdress",address.getText().toString());
                // The single object is wrapped in an array. A JSON error in this block is only
                // logged, so the array may be sent empty.
                array.put(object);
            } catch (Exception e) {e.printStackTrace();}

            NetworkRequestAsync networkRequestAsync = new NetworkRequestAsync(this);

            // The request is configured with string mode names: no authentication, no progress
            // reporting, and POST.
            networkRequestAsync.setAuthenticationMode("auth_none");
            networkRequestAsync.setRequestUrl(url);
            networkRequestAsync.setProgressMode("mode_none");
            networkRequestAsync.setRequestMethod("method_post");
            networkRequestAsync.setRequestListener(new NetworkRequestAsync.RequestListener() {
                // Both progress callbacks are left empty because progress mode is off.
                @Override
                public void onProgressUpdate(long bytesWritten) {
                }
                @Override
                public void onProgressUpdate(int percent) {
                }
                @Override
                public void onRequestComplete(int statusCode, ArrayList<BasicNameValuePair> headers, String response) {
                    try{
                        // The expected reply is an object with a "contact" array whose first
                        // element has a "result" string; "1" means success.
                        JSONObject json=new JSONObject(response);
                        JSONArray userArray=json.getJSONArray("contact");
                        JSONObject userObj=userArray.getJSONObject(0);
                        String result=userObj.getString("result");
                        if(result.equals("1")){
                            Toast.makeText(RegAct.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else{
                            Toast.makeText(RegAct.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){e.printStackTrace();
                        Toast.makeText(RegAct.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed on every path, success or failure, after the toast
                    // is shown.
                    asyncProgressDialog.dismiss();
                }
            });

            // The whole array is sent as one form parameter named "JSONString".
            networkRequestAsync.execute(new BasicNameValuePair("JSONString",array.toString()));

        }

    }
}
