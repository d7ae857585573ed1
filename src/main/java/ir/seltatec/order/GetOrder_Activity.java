/*
 * Lists a client's orders fetched from the server as rows in a RecyclerView. onCreate reads the
 * client id from the launching intent's "username" extra, shows a loading layout and calls load.
 * load sends a GET request and, for each JSON item, builds a DataGetOrder and adds it to the list
 * the adapter displays. A pull-to-refresh empties that list, waits one second and calls load again
 * with the same id, while layouts are shown or hidden to mark loading, an empty result and
 * failure.
 */
package ir.seltatec.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class GetOrder_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView_Adapter_GetOrder adapter;
    RelativeLayout relative_getorder,found;
    ProgressBar pb_getorder;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView GoBackIcon;
    /**
     * load appends the client id directly after the final equals sign to form the request URL.
     */
    String url_path = "https://orders.example/manager/order/Get/Get_order.php?clientid=";
    /**
     * Shared by the adapter and load; load only appends to it, and only the refresh listener
     * clears it.
     */
    ArrayList<DataGetOrder> dataArrayList = new ArrayList<>();
    /**
     * Base prefix for an item's picture; load appends one file name per item and restores this
     * base afterwards, so it must hold the base whenever an item starts.
     */
    String Imageorder= "https://www.orders.example/manager/order/Insert/Images/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_order);

        recyclerView=findViewById(R.id.recycler_view);
        relative_getorder=findViewById(R.id.relativ_getorder);
        pb_getorder=findViewById(R.id.pb_getorder);
        found=findViewById(R.id.found);
        GoBackIcon=findViewById(R.id.GoBackIcon);
        swipeRefreshLayout=findViewById(R.id.swiperefreshlayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Null when the extra is absent; the refresh callback captures this value, so every reload
        // asks for the same id.
        final String username = getIntent().getStringExtra("username");
        relative_getorder.setVisibility(View.VISIBLE);
        // load runs before the adapter is assigned, but Volley delivers its response later on the
        // main thread, after onCreate has set adapter.
        load(username);
        adapter =new RecyclerView_Adapter_GetOrder(dataArrayList,GetOrder_Activity.this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.green  , R.color.colorAccent,R.color.green);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);
                // Emptying and notifying first clears the rows on screen, so the reloaded items
                // are not appended after the old ones.
                dataArrayList.clear();
                adapter.notifyDataSetChanged();

                // After a one-second delay the spinner stops and load refills the list; the
                // Handler is created on the main thread, so the Runnable runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(false);
                        load(username);
                    }
                },1000);
            }
        });


        GoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Requests the client's orders and appends one entry per JSON item, in array order, to
     * dataArrayList; existing entries stay, so a caller wanting a fresh list clears it first, and
     * an empty array adds nothing and leaves the layouts as they are.
     */
    public void load(String username) {

        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, url_path+username, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // An item whose err field is "2" marks that there are no orders: the
                        // not-found layout replaces the list and the loop stops, ignoring any
                        // later items.
                        if (!jsonObject.getString("err").equals("2")) {

                            String date = jsonObject.getString("date");
                            String file = jsonObject.getString("file");
                            String id = jsonObject.getString("id");
                            String lphoto = jsonObject.getString("lphoto");
                            String lphoto2 = jsonObject.getString("lphoto2");
                            String lphoto3 = jsonObject.getString("lphoto3");
                            String lphoto4 = jsonObject.getString("lphoto4");
                            String error=jsonObject.getString("error");
                            String progress=jsonObject.getString("progress");
                            String send=jsonObject.getString("send");
                            String block=jsonObject.getString("block");
                            String blocktext=jsonObject.getString("blocktext");

                            // Uses the first of lphoto to lphoto4 that is not the text "null";
                            // e.g. lphoto "null" and lphoto2 "a.jpg" give the base followed by
                            // "a.jpg", and when all four are "null" the item's picture is just
                            // "null".
                            if (lphoto.equals("null")) {
                                if (lphoto2.equals("null")) {
                                    if (lphoto3.equals("null")) {
                                        if (lphoto4.equals("null")) {
                                            Imageorder = "null";
                                        } else {
                                            Imageorder = Imageorder + lphoto4;
                                        }
                                    } else {
                                        Imageorder = Imageorder + lphoto3;
                                    }
                                } else {
                                    Imageorder = Imageorder + lphoto2;
                                }
                            } else {
                                Imageorder = Imageorder + lphoto;
                            }

                            DataGetOrder dataOrder = new DataGetOrder(file, date, id, Imageorder,error,progress,send,block,blocktext);
                            dataArrayList.add(dataOrder);
                            // Notifying per item shows rows as they are added; the loading layout
                            // is hidden once the first item is in.
                            adapter.notifyDataSetChanged();
                            relative_getorder.setVisibility(View.GONE);
                            // Restores the base so the next item's file name is not appended to
                            // this item's URL.
                            Imageorder= "https://www.orders.example/manager/order/Insert/Images/";
                        }else {
                            found.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            relative_getorder.setVisibility(View.GONE);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(GetOrder_Activity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        relative_getorder.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GetOrder_Activity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                relative_getorder.setVisibility(View.GONE);
            }
        });

        // Building the request sends nothing by itself; it is handed to addtoRequestQue on the
        // MySingleton instance.
        MySingleton.getInstance(GetOrder_Activity.this).addtoRequestQue(jsonArrayRequest);

    }


}
