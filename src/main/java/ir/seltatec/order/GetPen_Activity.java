/*
 * Activity form of the same item list that GetPenFragment shows, taking the client id from the
 * launching intent's "username" extra instead of preferences and showing a loading layout while
 * load runs. load sends a GET request and appends one DataGetPen per JSON item to the list the
 * adapter displays, hiding the loading layout once an item arrives. Pull-to-refresh clears the
 * list, waits one second and reloads with the same id, and the back icon goes through
 * onBackPressed.
 */
package ir.seltatec.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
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

public class GetPen_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView_Adapter_GetPen adapter;
    RelativeLayout relative_getpen,found;
    ImageView GoBackIcon;
    SwipeRefreshLayout swipeRefreshLayout;
    String url_path = "https://orders.example/manager/order/Get/Get_pen.php?clientid=";
    /**
     * Shared by the adapter and load; load only appends, and only the refresh listener clears it.
     */
    ArrayList<DataGetPen> dataGetPenArrayList =new ArrayList<>();
    String Imageorder= "https://www.orders.example/manager/order/Insert/Images/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pen);

        recyclerView=findViewById(R.id.recycler_view_pen);
        relative_getpen=findViewById(R.id.relativ_getpen);
        found=findViewById(R.id.found);
        GoBackIcon=findViewById(R.id.GoBackIcon);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout=findViewById(R.id.swiperefreshlayout);

        // Null when the extra is absent; captured by the refresh callback, so every reload uses
        // the same id.
        final String username = getIntent().getStringExtra("username");
        relative_getpen.setVisibility(View.VISIBLE);
        // load runs before the adapter is assigned; the response arrives later on the main thread,
        // after onCreate has set adapter.
        load(username);
        adapter =new RecyclerView_Adapter_GetPen(dataGetPenArrayList,GetPen_Activity.this);
        recyclerView.setAdapter(adapter);


        GoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so both the icon and the system back key end in
                // finish.
                onBackPressed();
            }
        });


        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.green  , R.color.colorAccent,R.color.green);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);
                // Emptying and notifying first clears the rows on screen, so the reload does not
                // append to old items.
                dataGetPenArrayList.clear();
                adapter.notifyDataSetChanged();

                // After one second the spinner stops and load refills the list; the Handler
                // belongs to the main thread where it is created.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(false);
                        load(username);
                    }
                },1000);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Requests the client's items and appends one DataGetPen per JSON item, in array order;
     * existing entries stay, and an empty array adds nothing and leaves the loading layout shown.
     */
    public void load(String username) {

        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, url_path+username, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // err "2" marks that there are no items: the not-found layout replaces the
                        // list and the loop stops, ignoring later items.
                        if (!jsonObject.getString("err").equals("2")) {

                            String date = jsonObject.getString("date");
                            String file = jsonObject.getString("file");
                            String id = jsonObject.getString("id");
                            String des=jsonObject.getString("des");
                            String dhalghe=jsonObject.getString("dhalghe");
                            String lphoto = jsonObject.getString("lphoto");
                            String lphoto2 = jsonObject.getString("lphoto2");
                            String lphoto3 = jsonObject.getString("lphoto3");
                            String lphoto4 = jsonObject.getString("lphoto4");
                            String send=jsonObject.getString("send");
                            String progress=jsonObject.getString("progress");
                            String block=jsonObject.getString("block");
                            String blocktext=jsonObject.getString("blocktext");


                            // Each entry carries the username used for the request; notifying per
                            // item shows rows as they are added, and the loading layout hides
                            // after the first.
                            DataGetPen dataGetPen = new DataGetPen(file,date,id,file,des,dhalghe,send,progress,username,block,blocktext);
                            dataGetPenArrayList.add(dataGetPen);
                            adapter.notifyDataSetChanged();
                            relative_getpen.setVisibility(View.GONE);
                            Imageorder= "https://www.orders.example/manager/order/Insert/Images/";

                        }else {
                            found.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            relative_getpen.setVisibility(View.GONE);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(GetPen_Activity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        relative_getpen.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GetPen_Activity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                relative_getpen.setVisibility(View.GONE);
            }
        });

        // Building the request sends nothing; it is handed to addtoRequestQue on the MySingleton
        // instance.
        MySingleton.getInstance(GetPen_Activity.this).addtoRequestQue(jsonArrayRequest);

    }


}
