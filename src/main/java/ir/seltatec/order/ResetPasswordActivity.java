/*
 * Lets a signed-in user change their password and sends the change to a server endpoint. The
 * button handler checks that all three fields are filled, that the new password and its repeat
 * match, and that the new password has at least four characters. It then posts the stored user
 * name with the old and new passwords through MySingleton's request queue. The first object of the
 * JSON array reply carries a "response" value: "Changed" returns to DetailAccountActivity, while
 * any other value clears the fields. The progress overlay is shown once a request is sent, and
 * every outcome, including errors, hides it again.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ResetPasswordActivity extends AppCompatActivity {
EditText NewPasswordEditText,TryNewPasswordEditText,OldPasswordEditText;
Button ResetPasswordbtn;
SharedPreferences sharedPreferences ;
String username;
ImageView closePage;
RelativeLayout rl_progress_bar;

/**
 * Endpoint that receives the password change as a form POST.
 */
String url_path = "https://shop-host.example/Manger_app/order/ResetPassword/ResetPassword.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        OldPasswordEditText = (EditText) findViewById(R.id.OldPasswordEditText2);
        NewPasswordEditText = (EditText) findViewById(R.id.NewPasswordEditText);
        TryNewPasswordEditText = (EditText) findViewById(R.id.TryNewPasswordEditText);
        ResetPasswordbtn = (Button) findViewById(R.id.ResetPasswordButton);
        closePage = (ImageView) findViewById(R.id.img1);
        rl_progress_bar = (RelativeLayout) findViewById(R.id.rl_progress_bar);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stays null when nothing is stored under "userName", and that null is what would be
        // posted.
        username = sharedPreferences.getString("userName",null);

        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon opens the account details screen and finishes this one, so back
                // does not return here.
                Intent intent = new Intent(ResetPasswordActivity.this,DetailAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ResetPasswordbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is tested on the untrimmed text, so a field of only spaces passes here
                // but trims to an empty string below.
                if(!OldPasswordEditText.getText().toString().isEmpty() && !NewPasswordEditText.getText().toString().isEmpty() && !TryNewPasswordEditText.getText().toString().isEmpty())
                {
                    String NewPasswordStr = NewPasswordEditText.getText().toString().trim();


                    String TryNewPasswordStr = TryNewPasswordEditText.getText().toString().trim();
                    String OldPasswordStr = OldPasswordEditText.getText().toString().trim();

                    // The trimmed values are compared, so "1234 " and "1234" count as a match.
                    if(NewPasswordStr.equals(TryNewPasswordStr))
                    {
                        // Length is checked only after the match, for example "abc" typed twice
                        // matches but 3 < 4, so only a toast is shown and nothing is sent.
                        if(NewPasswordStr.length() < 4)
                            Toast.makeText(ResetPasswordActivity.this, "رمز عبور باید حداقل ۴ رقم باشد", Toast.LENGTH_SHORT).show();

                        else
                        {
                           
                            // Volley delivers callbacks on the main thread, so the overlay shown
                            // on the next line is visible before any callback can hide it.
                            ResetPassword(username,NewPasswordStr,OldPasswordStr);

                            rl_progress_bar.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                        {
                        Toast.makeText(ResetPasswordActivity.this, "تکرار رمز عبور با رمز عبور یکسان نمی باشد", Toast.LENGTH_SHORT).show();
                    }



                }
                else
                    {
                    Toast.makeText(ResetPasswordActivity.this, "لطفا تمامی فیلد ها رو پر کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }






    /**
     * Builds and queues the POST; the parameters are final because the anonymous listener and
     * getParams override capture them.
     */
    public void ResetPassword(final String username , final String NewPasswordStr, final String OldPasswordStr)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_path,
                new Response.Listener<String>() {
                    public void onResponse(String response) {

                        try {
                            // Throws JSONException when the reply is not an array, the array is
                            // empty, or the first object has no "response" key, all of which fall
                            // to the catch below.
                            String status = new JSONArray(response).getJSONObject(0).getString("response");

                            // The raw server status is shown first, followed by the localized
                            // success or failure message.
                            Toast.makeText(ResetPasswordActivity.this, status, Toast.LENGTH_SHORT).show();
                            if (status.equals("Changed")) {
                                Toast.makeText(ResetPasswordActivity.this, "پسورد شما با موفقیت تغییر یافت", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ResetPasswordActivity.this,DetailAccountActivity.class);

                                // finish() only schedules the close, so startActivity below still
                                // launches the account screen from this context.
                                finish();



                                startActivity(intent);
                                rl_progress_bar.setVisibility(View.GONE);

                            }


                            else {
                                Toast.makeText(ResetPasswordActivity.this, "پسورد شما تغییر نیافت ، لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                                // A failed change clears all three fields, so the user must retype
                                // the old password as well.
                                OldPasswordEditText.setText("");
                                NewPasswordEditText.setText("");
                                TryNewPasswordEditText.setText("");
                                rl_progress_bar.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // An unreadable reply leaves the screen the same way a network error
                            // does, then asks the user to retry.
                            onBackPressed();
                            Toast.makeText(ResetPasswordActivity.this, "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            rl_progress_bar.setVisibility(View.GONE);
                        }

                      

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onBackPressed();
                Toast.makeText(ResetPasswordActivity.this, "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                rl_progress_bar.setVisibility(View.GONE);

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // The stored user name is sent under the key "chatid".
                map.put("chatid",username);
                map.put("OldPassword",OldPasswordStr);
                map.put("NewPassword",NewPasswordStr);
                return map;
            }
        };
        // Only queues the request; the listeners above run when Volley completes or fails it.
        MySingleton.getInstance(this).addtoRequestQue(stringRequest);





    }


}
