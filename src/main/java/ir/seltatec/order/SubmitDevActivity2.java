/*
 * Collects the address part of a device entry and sends the whole entry in one POST. The submit
 * button needs address, plak and num all non-empty; it then shows the rl_progress_bar overlay,
 * blocks touches and calls insert. The form merges the device fields passed as intent extras with
 * the three fields typed here. Each response path calls hideProgress first, and a reply with code
 * "true" opens FiberDevActivity and finishes this screen, while any other code asks the user to
 * retry.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

/**
 * Second step of the laser device entry: address, plak and num, then the whole device is sent.
 */
public class SubmitDevActivity2 extends AppCompatActivity {

    ImageView GobackIcon;
    Button submit_dev;
    EditText address, plak, num;
    RelativeLayout lpb;
    String url_path = "https://shop.example/manager/repair/InsertOrder.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_dev2);

        GobackIcon = findViewById(R.id.GoBackIcon);
        submit_dev = findViewById(R.id.submit_dev);
        address = findViewById(R.id.address);
        plak = findViewById(R.id.plak);
        num = findViewById(R.id.num);
        lpb = findViewById(R.id.rl_progress_bar);

        GobackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submit_dev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty. Otherwise a toast is shown and no request is
                // sent, so the overlay never appears.
                if (!address.getText().toString().equals("") && !plak.getText().toString().equals("")
                        && !num.getText().toString().equals("")) {
                    lpb.setAlpha(0.9f);
                    lpb.setVisibility(View.VISIBLE);
                    // FLAG_NOT_TOUCHABLE stops further taps, including a second submit, until
                    // hideProgress clears it, which is why every callback of insert must reach
                    // hideProgress.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    insert();
                } else {
                    Toast.makeText(SubmitDevActivity2.this, "اطلاعات آدرس را بصورت کامل وارد کنید", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Undoes the three changes made before insert: it hides the overlay, restores touches and
     * resets alpha to 1 for the next time the overlay is shown.
     */
    private void hideProgress() {
        lpb.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lpb.setAlpha(1.0f);
    }

    private void insert() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    // Expects a JSON array whose first object has a "code" key. An empty array, a
                    // body that isn't an array or a missing key throws JSONException and shows the
                    // connection toast.
                    if (new JSONArray(response).getJSONObject(0).getString("code").equals("true")) {
                        // finish() removes this form, so pressing back from the device list does
                        // not return to it.
                        startActivity(new Intent(SubmitDevActivity2.this, FiberDevActivity.class));
                        finish();
                    } else {
                        Toast.makeText(SubmitDevActivity2.this, "ثبت دستگاه انجام نشد، لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubmitDevActivity2.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(SubmitDevActivity2.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams when it builds the request body, so the fields are read at
            // send time. Intent extras from the previous step travel under keys that differ from
            // the form names: "username" becomes clientid, "name_device" becomes name and
            // "calender" becomes date.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Intent i = getIntent();
                Map<String, String> params = new HashMap<>();
                params.put("clientid", i.getStringExtra("username"));
                params.put("name", i.getStringExtra("name_device"));
                params.put("date", i.getStringExtra("calender"));
                params.put("serial", i.getStringExtra("serial"));
                params.put("source", i.getStringExtra("source"));
                params.put("company", i.getStringExtra("company"));
                params.put("lenz", i.getStringExtra("lenz"));
                params.put("power", i.getStringExtra("power"));
                params.put("address", address.getText().toString());
                params.put("plak", plak.getText().toString());
                params.put("num", num.getText().toString());
                return params;
            }
        };
        MySingleton.getInstance(this).addtoRequestQue(stringRequest);
    }
}
