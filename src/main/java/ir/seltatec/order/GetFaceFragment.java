/*
 * Loads the stored client's face records from a server endpoint and shows them as a
 * pull-to-refresh list. onCreate creates the backing list and starts the first load. onCreateView
 * then wraps that same list in the adapter, so rows the response handler adds appear once it calls
 * notifyDataSetChanged. For each row, load picks the first photo that is present and builds its
 * URL in the shared Imageorder field, which it resets afterwards. A refresh empties the list,
 * waits one second, then reloads.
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

public class GetFaceFragment extends Fragment {


    View view;
    RecyclerView recyclerView_face;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView no_txt;


    RecyclerView_Adapter_GetFace adapter;
    ArrayList<DataGetFace> dataGetFaces;
    /**
     * load appends the user name straight after clientid=. When no user name is stored, string
     * concatenation appends the text null.
     */
    String url_path = "https://orders.example/manager/order/Get/Get_face.php?clientid=";

    /**
     * This is scratch state for load. Each row appends one photo file name to this base, or
     * replaces it with the text "null", and load restores the base after the row is added.
     */
    String Imageorder = "https://www.orders.example/manager/order/Insert/Images/";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_get_face, container, false);

        recyclerView_face = (RecyclerView) view.findViewById(R.id.recycler_view_face);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout_face);
        no_txt = view.findViewById(R.id.no_txt);

        // dataGetFaces is created in onCreate, which runs before onCreateView, so the adapter and
        // the response handler share one list instance.
        adapter = new RecyclerView_Adapter_GetFace(dataGetFaces, getContext());

        recyclerView_face.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_face.setAdapter(adapter);


        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.green, R.color.colorAccent, R.color.green);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);

                // Emptying the list and notifying at once removes the old rows while the spinner
                // is showing, so reloaded rows are not added on top of them.
                dataGetFaces.clear();
                adapter.notifyDataSetChanged();

                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, and the reload runs 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The fragment may be detached during the delay. This check stops
                        // getActivity() from being passed as null to the preference lookup.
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

        dataGetFaces = new ArrayList<>();


        // This first load starts before any view exists, so the adapter and no_txt are only
        // touched once the response arrives.
        load(userName);

    }


    /**
     * Sends one GET for userName through Volley. Volley delivers the response on the main thread,
     * so onResponse updates the list, adapter and no_txt directly. Rows are only appended, never
     * replaced, so callers clear the list first, as the refresh path does.
     */
    public void load(String userName) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(

                Request.Method.GET, url_path + userName, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);


                        // A row whose err is "2" is treated as having no records. Every other row
                        // is parsed and shown.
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
                            if (Ilphoto.equals("null")) {
                                if (Ilphoto2.equals("null")) {
                                    if (Ilphoto3.equals("null")) {
                                        if (Ilphoto4.equals("null")) {
                                            // When all four photo fields are the text "null", the
                                            // value becomes the literal "null" rather than a URL,
                                            // and DataGetFace receives it that way.
                                            Imageorder = "null";

                                        } else {
                                            Imageorder += Ilphoto4;

                                        }
                                    } else {
                                        Imageorder += Ilphoto3;

                                    }
                                } else {
                                    Imageorder += Ilphoto2;

                                }
                            } else {
                                // Example: if lphoto is "a.jpg", the URL is the base followed by
                                // a.jpg, and lphoto2 to lphoto4 are not checked.
                                Imageorder += Ilphoto;

                            }


                            DataGetFace dataGetFace = new DataGetFace(file, date, id, Imageorder, error, progress, send, block, blocktext);
                            dataGetFaces.add(dataGetFace);
                            // The adapter is notified after every row, so the list grows one row
                            // at a time.
                            adapter.notifyDataSetChanged();

                            // Without this reset the next row would append its file name to this
                            // row's URL.
                            Imageorder = "https://www.orders.example/manager/order/Insert/Images/";

                        } else {
                            no_txt.setVisibility(View.VISIBLE);
                            // Rows after an err "2" row are skipped, but rows added before it stay
                            // on screen.
                            break;
                        }


                    } catch (JSONException e) {
                        // A missing key or bad row only skips that row. The loop goes on to the
                        // next index after the toast, which is the same one the network error
                        // listener shows.
                        e.printStackTrace();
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

        // The request goes out only once it is added to the queue from MySingleton, and one of the
        // two listeners above runs when it finishes.
        MySingleton.getInstance(getActivity()).addtoRequestQue(jsonArrayRequest);
    }
}
