/*
 * Lists the user's 3D orders in a pull-to-refresh RecyclerView. onCreate creates the shared list
 * and starts the first load before any view exists, and onCreateView builds the adapter on that
 * same list. A swipe clears the list, waits one second and loads again with the user name stored
 * under "userName" in the default preferences. load's response callback appends one DataGetThreeD
 * per row and notifies the adapter, or it shows no_txt when the server marks a row with err "2".
 */
package ir.seltatec.order;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class GetThreeDFragment extends Fragment {

    View view;
    RecyclerView recyclerView_three_d;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView no_txt;

    RecyclerView_Adapter_GetThreeD adapter;
    ArrayList<DataGetThreeD> dataGetThreeDs;
    /**
     * The user name is appended directly after "clientid=", so string concatenation turns a null
     * name from preferences into the text "null".
     */
    String url_path = "https://orders.example/manager/order/Get/Get_3d.php?clientid=";

    /**
     * Base image URL; the response loop appends one photo name to it for each row and restores
     * this value after each row, so names never pile up.
     */
    String Imageorder = "https://www.orders.example/manager/order/Insert/Images/";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_get_three_d, container, false);

        recyclerView_three_d = (RecyclerView) view.findViewById(R.id.recycler_view_three_d);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout_three_d);
        no_txt = view.findViewById(R.id.no_txt);

        // dataGetThreeDs was created in onCreate, which runs before onCreateView, so the adapter
        // and load() share one list and rows already loaded appear at once.
        adapter = new RecyclerView_Adapter_GetThreeD(dataGetThreeDs, getContext());

        recyclerView_three_d.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_three_d.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.green, R.color.colorAccent, R.color.green);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The list is cleared and redrawn first, so old rows don't stay on screen while
                // the reload waits out its one-second delay on the main-thread Handler.
                swipeRefreshLayout.setRefreshing(true);

                dataGetThreeDs.clear();
                adapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task can run after the fragment has left its activity, and
                        // without this check getDefaultSharedPreferences would receive a null
                        // context.
                        if (getActivity() == null) return;

                        swipeRefreshLayout.setRefreshing(false);

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        final String userName = preferences.getString("userName", null);

                        load(userName);
                    }
                }, 1000);
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String userName = preferences.getString("userName", null);

        dataGetThreeDs = new ArrayList<>();

        load(userName);
    }

    public void load(String userName) {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(

                Request.Method.GET, url_path + userName, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element is parsed on its own: a JSONException on one row shows the
                // connection toast, and the loop then moves on to the next row.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        // A row whose err is "2" marks an empty result: no_txt is shown and the
                        // loop stops, so any rows after it are ignored. A row without an "err" key
                        // throws and lands in the catch.
                        if (!jsonObject.getString("err").equals("2")) {

                            no_txt.setVisibility(View.GONE);

                            String date = jsonObject.getString("date");
                            String file = jsonObject.getString("file");
                            String id = jsonObject.getString("id");
                            String Ilphoto = jsonObject.getString("lphoto");
                            String Ilphoto2 = jsonObject.getString("lphoto2");
                            String Ilphoto3 = jsonObject.getString("lphoto3");
                            String Ilphoto4 = jsonObject.getString("lphoto4");
                            String error = jsonObject.getString("error");
                            String progress = jsonObject.getString("progress");
                            String send = jsonObject.getString("send");
                            String block = jsonObject.getString("block");
                            String blocktext = jsonObject.getString("blocktext");

                            // use the first photo that is present, or "null" when none is
                            if (!Ilphoto.equals("null")) {
                                Imageorder += Ilphoto;
                            } else if (!Ilphoto2.equals("null")) {
                                Imageorder += Ilphoto2;
                            } else if (!Ilphoto3.equals("null")) {
                                Imageorder += Ilphoto3;
                            } else if (!Ilphoto4.equals("null")) {
                                Imageorder += Ilphoto4;
                            } else {
                                Imageorder = "null";
                            }

                            // The photo choice above works like this: with lphoto "null" and
                            // lphoto2 "p2.jpg", the item gets the base URL followed by p2.jpg, and
                            // with all four "null" it gets the plain text "null".
                            DataGetThreeD dataGetThreeD = new DataGetThreeD(file, date, id, Imageorder, error, progress, send, block, blocktext);
                            dataGetThreeDs.add(dataGetThreeD);
                            // Redraws after each row is added, so rows appear as they are parsed.
                            adapter.notifyDataSetChanged();

                            // The branches above change the field in place, so it must be reset
                            // here. Without this, the next row's photo name would be appended
                            // after this row's name, or after "null".
                            Imageorder = "https://www.orders.example/manager/order/Insert/Images/";

                        } else {
                            no_txt.setVisibility(View.VISIBLE);
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The fragment may be detached by the time a response arrives, and Toast
                        // needs the activity as its context.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
            }
        });

        // The request goes onto the app-wide Volley queue, whose callbacks run later on the main
        // thread, so load returns before any row is added.
        MySingleton.getInstance(getActivity()).addtoRequestQue(jsonArrayRequest);
    }
}
