/*
 * Confirms a new account's mobile number with the code sent by SMS. onCreate keeps the sign-up
 * fields passed as extras: first and last name, phone number, work name and password. The verify
 * button sends them in one POST together with the typed code, which is trimmed and must be
 * non-empty before the overlay appears and touches are blocked. A reply with code "true" opens
 * LoginActivity with the phone number as "username" and finishes; any other code shows the
 * wrong-code toast and leaves the screen open for another try.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class VerifyNumberPhoneActivity extends AppCompatActivity {

    EditText code_edittext;
    Button verify_btn;
    RelativeLayout lpb;
    String firstname, lastname, phonenumber, workname, password;
    String url_path = "https://shop-host.example/Manger_app/order/Singup/verify.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_number_phone);

        code_edittext = findViewById(R.id.code_edittext);
        verify_btn = findViewById(R.id.verify_btn);
        lpb = findViewById(R.id.rl_progress_bar);

        // The extras are copied once here and resent unchanged with every verify attempt, so
        // retrying after a wrong code needs nothing from the previous screen.
        Intent i = getIntent();
        firstname = i.getStringExtra("firstname");
        lastname = i.getStringExtra("lastname");
        phonenumber = i.getStringExtra("phonenumber");
        workname = i.getStringExtra("workname");
        password = i.getStringExtra("password");

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a code of only spaces counts as empty, and any surrounding spaces
                // are not sent.
                String code = code_edittext.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(VerifyNumberPhoneActivity.this, "لطفا کد تایید را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    lpb.setAlpha(0.9f);
                    lpb.setVisibility(View.VISIBLE);
                    // Blocks taps, including repeated verify clicks, until hideProgress runs in
                    // either callback.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    verify(code);
                }
            }
        });
    }

    private void hideProgress() {
        lpb.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lpb.setAlpha(1.0f);
    }

    public void verify(final String code) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    // The first element of the reply array carries the status. A reply that isn't
                    // such an array gets the retry toast, while the connection toast is reserved
                    // for network errors.
                    String status = new JSONArray(response).getJSONObject(0).getString("code");
                    if (status.equals("true")) {
                        Intent intent = new Intent(VerifyNumberPhoneActivity.this, LoginActivity.class);
                        // The login screen receives the phone number under "username", which is
                        // how the new account's user name arrives there already filled in.
                        intent.putExtra("username", phonenumber);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(VerifyNumberPhoneActivity.this, "کد وارد شده صحیح نمی باشد", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(VerifyNumberPhoneActivity.this, "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(VerifyNumberPhoneActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The request is sent form-encoded. code is final so this anonymous request can read
            // it, and the other fields are the ones stored in onCreate.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phonenumber);
                map.put("code", code);
                map.put("firstname", firstname);
                map.put("lastname", lastname);
                map.put("workname", workname);
                map.put("password", password);
                return map;
            }
        };
        MySingleton.getInstance(this).addtoRequestQue(stringRequest);
    }
}
