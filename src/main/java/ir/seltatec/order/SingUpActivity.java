/*
 * Handles new-account sign-up: it requires all five fields to be non-empty and both the privacy
 * and terms boxes to be ticked before calling SingUp. SingUp posts to the sign-up endpoint and
 * reads a "code" from the first object of the JSON array reply. A code of "true" opens
 * VerifyNumberPhoneActivity with the entered details as extras, "duplicate" shows a toast, and any
 * other code does nothing. The two underlined labels open web pages through a VIEW intent.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingUpActivity extends AppCompatActivity {
    EditText firstname, lastname, phoneNumber,WorkName,password;
    TextView Login , terms_txt , privacy_txt;
    Button SingUp_btn;
    String firstname_str , lastname_str , phonenumber_str,workname_str ,password_str;
    CheckBox privacy_checkbox , terms_checkbox;
    /**
     * Sign-up endpoint that receives the form POST built in SingUp.
     */
    String url_path = "https://shop-host.example/Manger_app/order/Singup/singup2.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up);

        Login = (TextView) findViewById(R.id.Log_In_Textview);
        SingUp_btn = (Button) findViewById(R.id.singup_btn);

        privacy_checkbox = (CheckBox) findViewById(R.id.privacy_checkbox);
        terms_checkbox = (CheckBox) findViewById(R.id.terms_checkbox);

        firstname = (EditText) findViewById(R.id.firstname_edittext);
        lastname = (EditText) findViewById(R.id.lastname_edittext);
        phoneNumber = (EditText) findViewById(R.id.phonenumer_edittext);
        WorkName = (EditText) findViewById(R.id.workname_edittext);
        password = (EditText) findViewById(R.id.password_edittext);

        privacy_txt = findViewById(R.id.privacy_txt);
        terms_txt = findViewById(R.id.terms_txt);

        // OR-ing in the underline flag keeps whatever paint flags the labels already have.
        privacy_txt.setPaintFlags(privacy_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms_txt.setPaintFlags(terms_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the linked page through whichever app handles a VIEW intent for this URI.
                intent.setData(Uri.parse("https://shop-host.example/shop/%d9%82%d9%88%d8%a7%d9%86%db%8c%d9%86-%d8%b3%d8%a7%db%8c%d8%aa/"));
                startActivity(intent);
            }
        });
        terms_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://shop-host.example/shop/%d9%82%d9%88%d8%a7%d9%86%db%8c%d9%86-%d8%ad%d8%b1%db%8c%d9%85-%d8%ae%d8%b5%d9%88%d8%b5%db%8c/"));
                startActivity(intent);
            }
        });

        SingUp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is tested on the untrimmed text, so whitespace-only input passes this
                // check.
                if(!firstname.getText().toString().isEmpty() && !lastname.getText().toString().isEmpty() && !phoneNumber.getText().toString().isEmpty() && !WorkName.getText().toString().isEmpty() && !password.getText().toString().isEmpty())
                {

                    // Both boxes must be ticked; if either is clear, nothing is sent and only the
                    // toast appears.
                    if(privacy_checkbox.isChecked() && terms_checkbox.isChecked()){
                        Calendar calendar = Calendar.getInstance();
                        // The pattern gives the time as year-month-day with a 24-hour clock, in
                        // the device's default time zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        String FirstDate = dateFormat.format(calendar.getTime());

                       // Every value except the password is trimmed, so spaces the user types
                       // around the password are kept.
                       SingUp(firstname.getText().toString().trim(),lastname.getText().toString().trim(),phoneNumber.getText().toString().trim(),WorkName.getText().toString().trim(),password.getText().toString(),FirstDate);
                    }else {
                        Toast.makeText(SingUpActivity.this, "لطفا قوانین و حریم خصوصی را مطالعه و تایید فرمایید", Toast.LENGTH_SHORT).show();
                    }

                }
                else{
                    Toast.makeText(SingUpActivity.this, "لطفا تمام فیلد ها را پر کنید", Toast.LENGTH_SHORT).show();

                }


            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * The parameters are final because the anonymous listener and the getParams override capture
     * them; the listener later forwards them as extras.
     */
    public void SingUp(final String firstname , final String lastname , final String  phonenumber,final String  workname, final String  password , final String  JoinedDate)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    // getString throws if "code" is missing, which lands in the catch below; a
                    // JSON boolean true is coerced to the text "true" and so also matches.
                    String status = jsonObject1.getString("code");



                     // Codes other than the two cases fall through silently, with no message and
                     // no navigation.
                     switch (status){
                         case "true":

                             // This screen is not finished, so pressing back on the verification
                             // screen returns here.
                             Intent i = new Intent(SingUpActivity.this, VerifyNumberPhoneActivity.class);
                             i.putExtra("firstname",firstname);
                             i.putExtra("lastname",lastname);
                             i.putExtra("phonenumber",phonenumber);
                             i.putExtra("workname",workname);
                             i.putExtra("password",password);
                             startActivity(i);
                            break;
                         case "duplicate":
                             // Unlike the other toasts, this one uses the base context and stays
                             // up longer.
                             Toast.makeText(getBaseContext(),"شماره تلفن همراه ثبت شده تکراری میباشد",Toast.LENGTH_LONG).show();
                             break;

                     }




                } catch (JSONException e) {
                    e.printStackTrace();
                    // The exception text itself is shown to the user.
                    Toast.makeText(SingUpActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error keeps the user on this screen with the form still
                // filled in.
                Toast.makeText(SingUpActivity.this, "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // Only the mobile number is posted; the other details go on to the verification screen
                map.put("mobile",phonenumber);

                return map;
            }
        };
        // Only queues the request; the listeners above run once Volley finishes it.
        MySingleton.getInstance(this).addtoRequestQue(stringRequest);


    }

}
