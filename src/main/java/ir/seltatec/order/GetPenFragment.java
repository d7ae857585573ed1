/*
 * Shows a client's list of items from the server inside a fragment, reading the client id from the
 * default shared preferences under "userName". onCreateView inflates the layout, binds its views,
 * calls load and attaches the adapter over the shared list, and load sends a GET request that adds
 * one DataGetPen per JSON item. Pull-to-refresh clears the list, waits one second and loads again.
 * The callbacks check getActivity() because a response or the delayed refresh can arrive after the
 * fragment has left its activity.
 */
package ir.seltatec.order;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

public class GetPenFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView_Adapter_GetPen adapter;
    RelativeLayout relative_getpen,found;
    TextView no_txt;
    ImageView GoBackIcon;
    SwipeRefreshLayout swipeRefreshLayout;
    String url_path ="https://orders.example/manager/order/Get/Get_pen.php?clientid=";
    /**
     * onCreate replaces this list before onCreateView builds the adapter, so the adapter and load
     * refer to the same instance.
     */
    ArrayList<DataGetPen> dataGetPenArrayList=new ArrayList<>();
    String Imageorder= "https://www.orders.example/manager/order/Insert/Images/";
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String username = PreferenceManager
                .getDefaultSharedPreferences(getActivity())
                .getString("userName", null);
        dataGetPenArrayList = new ArrayList<DataGetPen>();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up on this freshly inflated view because the fragment's own view is not
        // set until onCreateView returns.
        view = inflater.inflate(R.layout.fragment_get_pen, container, false);

        recyclerView = (RecyclerView)view. findViewById(R.id.recycler_view_pen);
        no_txt=view.findViewById(R.id.no_txt);
        found=view.findViewById(R.id.found);
        GoBackIcon=view.findViewById(R.id.GoBackIcon);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout=view.findViewById(R.id.swiperefreshlayout);

        // Null when the preference is missing; the refresh callback captures this value, so a
        // later change to the preference is not seen until the view is created again.
        final String username = PreferenceManager
                .getDefaultSharedPreferences(getActivity())
                .getString("userName", null);

        // load runs before the adapter is set; Volley delivers the response later on the main
        // thread, by which time adapter is assigned.
        load(username);
        adapter =new RecyclerView_Adapter_GetPen(dataGetPenArrayList, getActivity());
        recyclerView.setAdapter(adapter);



        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.green  , R.color.colorAccent,R.color.green);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);
                // Clearing and notifying first empties the rows on screen so that the reload does
                // not append to old items.
                dataGetPenArrayList.clear();
                adapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The one-second delay can end after the fragment is detached; returning
                        // then skips both stopping the spinner and load, which needs getActivity()
                        // to reach the request queue.
                        if (getActivity() == null) return;
                        swipeRefreshLayout.setRefreshing(false);
                        load(username);
                    }
                },1000);
            }
        });




        return view;
    }
    /**
     * Requests the client's items and appends one DataGetPen per JSON item, in array order, to
     * dataGetPenArrayList; items already there stay.
     */
    public void load(String username) {

        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, url_path+username, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // err "2" means there are no items: no_txt is shown and the loop stops;
                        // any other value hides no_txt and adds the item.
                        if (!jsonObject.getString("err").equals("2")) {
                            no_txt.setVisibility(View.GONE);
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


                                // Each entry also carries the username the request was made with,
                                // and the adapter is notified per item so rows appear as they are
                                // added.
                                DataGetPen dataGetPen = new DataGetPen(file,date,id,file,des,dhalghe,send,progress,username,block,blocktext);
                                dataGetPenArrayList.add(dataGetPen);
                                adapter.notifyDataSetChanged();

                                Imageorder= "https://www.orders.example/manager/order/Insert/Images/";

                        }else {
                            no_txt.setVisibility(View.VISIBLE);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // return instead of break: without an activity there is no context for the
                        // toast, so onResponse exits at once.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as above, since the failure can be delivered after the fragment has
                // left its activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
            }
        });

        // getActivity() supplies the context here, so load must be called while the fragment is
        // attached.
        MySingleton.getInstance(getActivity()).addtoRequestQue(jsonArrayRequest);

    }


}
