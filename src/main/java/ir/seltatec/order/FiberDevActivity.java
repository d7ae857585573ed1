/*
 * Lists the user's fiber devices held on the server in a recycler view, keyed by the user name
 * saved under "userName". checkData does each fetch: it fills the dataFiberDevs list that the
 * adapter shares, hides the relativeLayout_dev loading view once devices arrive, and shows the
 * found view when the server reports none. Fetches start from onCreate, onStart, onResume and a
 * swipe refresh. Every response clears the list before filling it, so overlapping fetches replace
 * the rows rather than add to them.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiberDevActivity extends AppCompatActivity {
    RelativeLayout found;
    ImageView add_dev,GobackIcon;
    String url_check="https://shop.example/manager/repair/GetOrder.php?clientid=";
    // SharedPreferences and RecyclerView and ArrayList
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    RelativeLayout relativeLayout_dev,lpb;
    ArrayList<DataFiberDev> dataFiberDevs = new ArrayList<>();
    RecyclerViewAdapterFiberRepair adapter;
    SwipeRefreshLayout swiperefreshlayout;
    LinearLayout linearLayout_blocktext;
    // username
    String username;

    /**
     * onStart and onResume both run on every return to the screen; each empties the list at once
     * and starts a new fetch with the loading view shown. The adapter they notify is created in
     * onCreate, which runs first.
     */
    @Override
    protected void onStart() {
        dataFiberDevs.clear();
        adapter.notifyDataSetChanged();
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(FiberDevActivity.this);
        final String username=sharedPreferences.getString("userName",null);
        checkData(username);
        relativeLayout_dev.setVisibility(View.VISIBLE);
        super.onStart();
    }

    @Override
    protected void onResume() {
        dataFiberDevs.clear();
        adapter.notifyDataSetChanged();
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(FiberDevActivity.this);
        final String username=sharedPreferences.getString("userName",null);
        checkData(username);
        relativeLayout_dev.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * The back action always opens StartActivity and closes this screen, rather than only
     * returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(FiberDevActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiber_dev);
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(FiberDevActivity.this);
        final String username=sharedPreferences.getString("userName",null);
        add_dev=findViewById(R.id.add_dev);
        recyclerView = findViewById(R.id.recycler_view_Fiber);
        relativeLayout_dev=findViewById(R.id.relativ_getdevice);
        found=findViewById(R.id.found);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // checkData is called before the adapter is created below; this works because Volley
        // delivers the response later on the main thread, after onCreate has returned.
        checkData(username);
        relativeLayout_dev.setVisibility(View.VISIBLE);
        found.setVisibility(View.GONE);
        GobackIcon=findViewById(R.id.GoBackIcon);
        adapter=new RecyclerViewAdapterFiberRepair(dataFiberDevs,FiberDevActivity.this);
        recyclerView.setAdapter(adapter);
        GobackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swiperefreshlayout=findViewById(R.id.swiperefreshlayout);
        // The submit screen gets the user name as the "username" extra, and this screen is closed.
        add_dev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FiberDevActivity.this,SubmitDevActivity.class);
                intent.putExtra("username",username);
                startActivity(intent);
                finish();
            }
        });
        swiperefreshlayout.setColorSchemeResources(R.color.blue2,R.color.blue,R.color.blue3,R.color.blue2);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied at once; after 1000 ms the spinner stops and a fresh fetch
                // refills it. The Handler posts to the main thread because it is created there.
                swiperefreshlayout.setRefreshing(true);
                dataFiberDevs.clear();
                adapter.notifyDataSetChanged();
                // stop refreshing after 1 second and reload the list
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefreshlayout.setRefreshing(false);
                        checkData(username);
                    }
                }, 1*1000);
            }
        });

    }
    /**
     * Requests the devices for one client id appended to url_check and walks the returned array in
     * order. Each element has an error code: "1" shows a server message and "2" shows the empty
     * view. Either one stops the loop, so only the elements before it have been added, and any
     * other code is read as one device.
     */
    private void checkData(String username) {
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url_check+username, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                dataFiberDevs.clear();
                adapter.notifyDataSetChanged();

                for (int j = 0; j < response.length(); j++) {
                    try {
                        JSONObject result = response.getJSONObject(j);
                        String jsoncode = result.getString("error");
                        if (jsoncode.equals("1")){
                            Toast.makeText(FiberDevActivity.this,"مشکلی در ارتباط با سرور رخ داده است لطفا با پشتیبانی تماس بگیرید",Toast.LENGTH_SHORT).show();
                            break;
                        }else if (jsoncode.equals("2")){
                            // no device found
                            found.setVisibility(View.VISIBLE);
                            relativeLayout_dev.setVisibility(View.GONE);
                            break;

                        }else {
                            // Every field here is required: getString throws when one is missing,
                            // and the catch below skips that element and goes on with the next.
                            // address, plak and num are read but not put into the row.
                            String id=result.getString("id");
                            String name=result.getString("name");
                            String date=result.getString("date");
                            String serial=result.getString("serial");
                            String source=result.getString("source");
                            String company=result.getString("company");
                            String lenz=result.getString("lenz");
                            String power=result.getString("power");
                            String address=result.getString("address");
                            String plak=result.getString("plak");
                            String num=result.getString("num");
                            String repair_num=result.getString("repair_num");
                            // The row gets the username argument rather than a value from the
                            // reply.
                            DataFiberDev dataFiberDev=new DataFiberDev(name,date,serial,source,company,lenz,power,username,id,repair_num);
                            dataFiberDevs.add(dataFiberDev);
                            adapter.notifyDataSetChanged();
                            relativeLayout_dev.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error",error.toString());
                relativeLayout_dev.setVisibility(View.GONE);
                Toast.makeText(FiberDevActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
            }
        });
        // Turning off the cache makes every fetch go to the network, so a refresh cannot be served
        // the previous reply.
        jsonArrayRequest.setShouldCache(false);
        MySingleton.getInstance(FiberDevActivity.this).addtoRequestQue(jsonArrayRequest);
    }
}
