/*
 * Shows the signed-in account's details and lets the user toggle SMS notices, log out or go to
 * password reset. The user name saved under "userName" in default shared preferences is the key
 * for both server calls: loadData fetches name, password, balance and SMS state and fills the
 * views, while setting sends one changed value and shows the server's answer. The check_sms flag
 * sits between them. The radio group listener sends a request only for changes made after the data
 * has been shown, and the failure path of setting can undo the radio choice without sending again.
 */
package ir.seltatec.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAccountActivity extends AppCompatActivity {
    TextView sms_status;
    RadioGroup sms,autobuy;
    RadioButton turn_on,turn_off;
    Button btn_package,btn_amount;
    ImageView GoBackIcon;
    String url_path="https://shop.example/manager/order/information/information.php",url_path_sms="https://shop.example/manager/order/sms/sms.php";
    TextView username_txt,name_family_txt,amount_txt,password_txt_detail,package_name;
    String username,password,amount;
    String name_family;
    TextView Logout_txt,num_addoncorel,num_corel,num_addonpen,num_pen;
    LinearLayout reset_password_linear;
    RelativeLayout relativ_detailaccount;
    long cash ;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    // set once the account data is shown, so that loading it does not send a setting request
boolean check_sms=false;
    /**
     * Runs after onCreate and again each time the screen returns to the front, so the details are
     * fetched anew; the local name read here shadows the field.
     */
    @Override
    protected void onResume() {
        super.onResume();
         sharedPreferences =PreferenceManager.getDefaultSharedPreferences(this);
         final  String username=sharedPreferences.getString("userName",null);
        loadData(username);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_account);
        sms=findViewById(R.id.sms);
        turn_on=findViewById(R.id.turnOn_sms);
        turn_off=findViewById(R.id.turnOff_sms);
        sms_status=findViewById(R.id.sms_status);
        relativ_detailaccount=findViewById(R.id.relativ_detailaccount);
        amount_txt=findViewById(R.id.amount);
        GoBackIcon=findViewById(R.id.GoBackIcon);
        username_txt=findViewById(R.id.username_txt);
        name_family_txt=findViewById(R.id.name_family_detail);
        password_txt_detail=findViewById(R.id.password_txt_detail);
        reset_password_linear=findViewById(R.id.reset_password_linear);
        Logout_txt=findViewById(R.id.LogOut_txt);
        // The user name read here is kept in the field and is used both for the header text and by
        // the radio group listener when it calls setting.
        sharedPreferences =PreferenceManager.getDefaultSharedPreferences(this);
        username=sharedPreferences.getString("userName",null);
        username_txt.setText(username);
        GoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Logout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(DetailAccountActivity.this)
                        .setTitle("خروج از اکانت هنر")
                        .setMessage("آیا می خواهید از از اکانت خود خارج شوید ؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
//                        clear the saved login
                                sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                editor=sharedPreferences.edit();
                                editor.putString("userName","");
                                editor.putBoolean("hasLogin",false);
                                editor.commit();
//                        go to Login Activity
                                Intent intent = new Intent(DetailAccountActivity.this,LoginActivity.class);
                                startActivity(intent);
//                        close current activity
                                finish();
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            }
        });
        // Both the reset row and the password text open the reset screen and close this one, so it
        // is no longer in the back stack behind the reset screen.
        reset_password_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DetailAccountActivity.this,ResetPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        password_txt_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DetailAccountActivity.this,ResetPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The loading overlay stays visible until loadData's response or error handler hides it.
        relativ_detailaccount.setVisibility(View.VISIBLE);
        loadData(username);
        sms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only changes that follow a finished load go to the server; for example, tapping
                // turn_on sends setting(username, "sms", "1").
                if (check_sms){
                    if (turn_on.isChecked()){
                        setting(username,"sms","1");
                    }else if (turn_off.isChecked()){
                        setting(username,"sms","0");
                    }
                }

            }
        });
    }

    /**
     * Sends one setting to the server as a GET with chatid, key and fun in the query string, then
     * shows the state the server returns. The reply is read from its first array element; only key
     * "sms" changes the status text, green for "1" and red for "0", and any other key or value
     * leaves it as it is.
     */
    private void setting(String chatid,String key,String fun) {
    String url="https://shop.example/manager/order/Get/setting.php?chatid="+chatid+"&key="+key+"&fun="+fun;
    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {

            try {
                JSONObject result = response.getJSONObject(0);
                String key=result.getString("key");
                String fun=result.getString("fun");
                if (key.equals("sms")){
                   if (fun.equals("1")){
                       sms_status.setText("پیامک برای شما فعال می باشد");
                       sms_status.setTextColor(ContextCompat.getColor(DetailAccountActivity.this, R.color.green));
                   } else if (fun.equals("0")){
                       sms_status.setText("پیامک برای شما غیرفعال می باشد");
                       sms_status.setTextColor(ContextCompat.getColor(DetailAccountActivity.this, R.color.red));

                   }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DetailAccountActivity.this,"ارتباط اینترنتی شما قطع می باشد",Toast.LENGTH_SHORT).show();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a failed request the radio choice is set to the opposite of what was asked:
            // asking for "1" checks turn_off, anything else checks turn_on. Clearing check_sms
            // first keeps this programmatic check from calling setting again.
            check_sms=false;
            if (fun.equals("1")) {
                turn_off.setChecked(true);
            } else {
                turn_on.setChecked(true);
            }
            check_sms=true;
            Toast.makeText(DetailAccountActivity.this,"ارتباط اینترنتی شما قطع می باشد",Toast.LENGTH_SHORT).show();
        }
    });
    MySingleton.getInstance(this).addtoRequestQue(jsonArrayRequest);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Fetches the account row for the given user name and fills the views from the first array
     * element; a parse failure or a network error closes the screen.
     */
    public void loadData(String username) {
        final JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(Request.Method.GET, url_path + "?chatid=" + username, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject result = response.getJSONObject(0);
                    String sms=result.getString("sms");
                    String amont=result.getString("amont");
                    String lastname=result.getString("lastname");
                    String firstname=result.getString("firstname");
                    String password=result.getString("password");
                    name_family_txt.setText(firstname+" "+lastname);
                    password_txt_detail.setText(password);
                    // The pattern only groups digits by threes. A reply of "1250000" or
                    // "1,250,000" parses to 1250000 and is shown as "1,250,000".
                    DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###,###,###");
                    try {
                        cash = formatter.parse(amont).longValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    amount_txt.setText(formatter.format(cash));
                    // Values other than "1" and "0" leave both the radio group and the status text
                    // unchanged.
                    switch (sms) {
                        case "1":
                            turn_on.setChecked(true);
                            sms_status.setText("پیامک برای شما فعال می باشد");
                            sms_status.setTextColor(ContextCompat.getColor(DetailAccountActivity.this, R.color.green));
                            break;
                        case "0":
                            turn_off.setChecked(true);
                            sms_status.setText("پیامک برای شما غیرفعال می باشد");
                            sms_status.setTextColor(ContextCompat.getColor(DetailAccountActivity.this, R.color.red));
                            break;
                    }
                    relativ_detailaccount.setVisibility(View.GONE);
                    check_sms=true;
                } catch (JSONException e) {
                    // A reply missing any of the five fields read above lands here; the screen
                    // closes, and the overlay is hidden as well.
                    onBackPressed();
                    e.printStackTrace();
                    relativ_detailaccount.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onBackPressed();
                relativ_detailaccount.setVisibility(View.GONE);
            }
        });

        MySingleton.getInstance(DetailAccountActivity.this).addtoRequestQue(jsonArrayRequest);
    }
    /**
     * Builds an Amount dialog from the given text and shows it through the support fragment
     * manager under the tag "amount".
     */
    public void openDialog(String my_amount) {
        Amount amountDialog=new Amount(my_amount);
        amountDialog.show(getSupportFragmentManager(),"amount");
    }
}
