/*
 * Signs a user in by posting the entered name and password to a login endpoint through
 * MySingleton's Volley queue. onCreate wires the views, prefills the name when the starting intent
 * carries a username extra, and hooks the login and sign-up links. A login tap trims both inputs,
 * shows the progress overlay and calls check. The response listener hides the overlay and then
 * either opens StartActivity and saves the name under userName, or shows an error toast.
 * MenuFragment later reads that saved userName to fetch account details.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    EditText username;
    EditText password;
    Button LoginBtn;
    TextView SingUp;
    RelativeLayout relative_login;
    ProgressBar pb_login;
    String username_str;
    String password_str;
    /**
     * Filled only after a successful login; holds the default preferences and the editor used to
     * persist the signed-in name.
     */
    SharedPreferences sharedPreferences ;
    SharedPreferences.Editor editor;

    /**
     * check posts form fields here and expects a JSON array whose first object carries a code
     * field.
     */
    String url_path ="https://orders.example/manager/order/Login/login111.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        username=(EditText) findViewById(R.id.username_edittext);
        password=(EditText) findViewById(R.id.password_edittext);
        LoginBtn=(Button) findViewById(R.id.LogInbtn);
        SingUp=(TextView) findViewById(R.id.SingUp_textview);
        relative_login=(RelativeLayout) findViewById(R.id.relativ_login);
        pb_login=(ProgressBar) findViewById(R.id.pb_login);


       Intent in=getIntent();
        // The extra is optional; when it is absent the field keeps whatever the layout provides.
        if (in.getStringExtra("username")!=null){
            username.setText(in.getStringExtra("username"));
        }


        LoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields, but check receives them as arguments, and its request body
                // uses those captured parameters.
                username_str= username.getText().toString().trim();
                password_str=password.getText().toString().trim();

                // The overlay stays visible until a reply or error arrives. Every path in check
                // hides it except a code other than yes or no, which matches no case.
                relative_login.setVisibility(View.VISIBLE);
                check(username_str,password_str);

            }
        });

        SingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent s =new Intent(LoginActivity.this,SingUpActivity.class);
                startActivity(s);
                // Finishing removes the login screen from the back stack, so back from sign-up
                // does not return here.
                finish();
            }
        });



    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void check(final String username_str, final String password_str) {
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url_path
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply of [{"code":"yes"}] yields yes. An empty array, a non-array body or
                    // a missing code throws and falls into the catch below.
                    String code = new JSONArray(response).getJSONObject(0).getString("code");
                    switch (code) {
                        case "yes":
                            relative_login.setVisibility(View.GONE);
                            Intent i =new Intent(LoginActivity.this,StartActivity.class);
                            startActivity(i);

                            // commit writes synchronously before this callback returns, and the
                            // launched activity only starts running after that, so screens it
                            // opens can read userName.
                            sharedPreferences =PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            editor=sharedPreferences.edit();
                            editor.putString("userName" , username_str);
                            editor.commit();

                            break;
                        case "no":
                            relative_login.setVisibility(View.GONE);
                            Toast.makeText(getBaseContext(), "اطلاعات وارد شده صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }catch (Exception e){
                    // Any parse failure is handled like a network failure: the overlay is hidden
                    // and a retry toast is shown.
                    relative_login.setVisibility(View.GONE);
                    e.printStackTrace();
                    relative_login.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and HTTP error statuses arrive here and get the same
                // retry toast as a malformed reply.
                relative_login.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // The server takes the user name under the chatid key. StringRequest sends these
                // parameters form-encoded in the POST body.
                map.put("chatid",username_str);
                map.put("password",password_str);
                return map;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they can update views
        // directly.
        MySingleton.getInstance(this).addtoRequestQue(stringRequest);
    }
}
