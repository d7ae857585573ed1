/*
 * Builds the side menu: it shows the signed-in user's name, balance and an optional notification
 * banner, and routes taps to other screens, the dialer, a web page, a top-up dialog or an exit
 * prompt. onCreateView reads the name LoginActivity saved under userName and calls get_information
 * once. It then starts a thread that posts a refresh to the main thread every seven minutes. That
 * thread shares continue_or_stop with the main thread: the flag is cleared when isConnected
 * reports no network or when onDestroyView runs. Reply fields are kept in member strings that the
 * click listeners read later.
 */
package ir.seltatec.order;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {

    RelativeLayout HomePage;
    RelativeLayout InformationPage;
    RelativeLayout RepairFiberPage;
    RelativeLayout AboutUsPage;
    RelativeLayout CallPage;
    RelativeLayout ExitRelative ;
    TextView my_cash ;
    TextView namefamily;
    /**
     * Balance parsed from the amont string. When a reply cannot be parsed it keeps its previous
     * value, which starts at 0.
     */
    long cash;
    ImageView Increase_inventory_btn ;
    SharedPreferences sharedPreferences ; //گرفتن نام کاربر از ومپفید
    SharedPreferences.Editor editor;


    String firstname;
    String lastname;
    String amont ,amontbe;
    String corelNum ,penNum,packageNum;
    String corel_price,pen_price,Night,Vip,ThreeD_price,illus_price,qrcode_price,face_price,sms,datee,mobile,username_telegram,workname,password,addoncorel,addonpen;
    /**
     * Request code sent with the CALL_PHONE permission request.
     */
    private int CODE_PERMISSION_CODE = 1 ;
    RelativeLayout SupportPage;

    String support_phone;

    /**
     * Created on the main thread in onCreateView, so runnables posted from the refresh thread run
     * there and may update views.
     */
    public Handler loadHandler;
    /**
     * Written on the main thread and read by the refresh loop, hence volatile; false ends the loop
     * at its next check.
     */
    public volatile boolean continue_or_stop;
    Thread refreshThread;

    /**
     * The user name is appended directly as the chatid query value.
     */
    String url_information = "https://orders.example/manager/order/information/information.php?chatid=";

    String notification_menu_str,text_notif_str,icon_notif_str,link_notif;
    RelativeLayout notification_menu;
    TextView text_notif;
    LottieAnimationView icon_notif;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v =inflater.inflate(R.layout.fragment_menu, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication());
        // getString returns null here when no login has saved a name yet.
        final String username = sharedPreferences.getString("userName" , null);

        HomePage=(RelativeLayout) v.findViewById(R.id.Relativelayout1);
        InformationPage=(RelativeLayout) v.findViewById(R.id.Relativelayout2);
        RepairFiberPage=(RelativeLayout) v.findViewById(R.id.Relativelayout3);
        AboutUsPage=(RelativeLayout) v.findViewById(R.id.Relativelayout4);
        CallPage=(RelativeLayout) v.findViewById(R.id.Relativelayout5);
        ExitRelative=(RelativeLayout) v.findViewById(R.id.Relativelayout6);
        my_cash = (TextView) v.findViewById(R.id.my_cash);
        namefamily = (TextView) v.findViewById(R.id.namefamily);
        Increase_inventory_btn =(ImageView) v.findViewById(R.id.Increase_inventory_btn);

        notification_menu=(RelativeLayout) v.findViewById(R.id.notification_menu);
        text_notif=(TextView) v.findViewById(R.id.text_notif);
        icon_notif=(LottieAnimationView) v.findViewById(R.id.icon_notif);


        Increase_inventory_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(username);
            }
        });

        notification_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // link_notif comes from the last information reply. An empty string means the
                // banner has no link, and the tap does nothing.
                if (!link_notif.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link_notif));
                    startActivity(intent);}
            }
        });


        HomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent uses the application context only to name the component; the host
                // activity starts it, so no new-task flag is needed.
                Intent intent = new Intent(getActivity().getApplication(), StartActivity.class);
                getActivity().startActivity(intent);
            }
        });


        CallPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // ACTION_DIAL only opens the dialer with the number filled in, so this tap
                    // needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + "02100000000"));
                    startActivity(intent);



        }});



        InformationPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity().getApplication(), DetailAccountActivity.class);
                getActivity().startActivity(intent);
            }
        });

        RepairFiberPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity().getApplication(), FiberDevActivity.class);
                getActivity().startActivity(intent);
            }
        });

        AboutUsPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.orders.example"));
                startActivity(browserIntent);

            }
        });


        ExitRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle("خروج از نرم افزار هنر")
                        .setMessage("آیا می خواهید از نرم افزار خارج شوید ؟")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Sends the task to the background and then finishes the host
                                // activity, so the user leaves the app instead of returning to a
                                // prior screen.
                                getActivity().moveTaskToBack(true);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        
        // Initial load; later loads come from the refresh thread below.
        get_information(username,getActivity().getApplication());




        loadHandler = new Handler();
        continue_or_stop = true;
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (continue_or_stop) {


                    try {
                        // 420000 ms is seven minutes between refreshes. An interrupt from
                        // onDestroyView throws here, and the catch ends the thread.
                        Thread.sleep(420000);
                        loadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached while the post waited,
                                // leaving no activity to use.
                                if (getActivity() == null) return;
                                if (isConnected()) {
                                    get_information(username,getActivity().getApplication());
                                    continue_or_stop = true;
                                } else {
                                    // No network clears the flag. The loop exits at a later check,
                                    // and nothing restarts it until onCreateView runs again.
                                    continue_or_stop = false;
                                }

                            }
                        });
                    } catch (Exception ex) {
                        return;
                    }


                }
            }
        });
        refreshThread.start();


        return v;
    }

    @Override
    public void onDestroyView() {
        // The flag stops the loop at its next check, and the interrupt cuts short a pending sleep,
        // so the thread ends without waiting out the seven minutes.
        continue_or_stop = false;
        refreshThread.interrupt();
        super.onDestroyView();
    }
    public void get_information(String username, Context context){

        JsonArrayRequest jsonArrayRequest =new JsonArrayRequest(Request.Method.GET,url_information+username,null
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first object is read. A missing key or an empty array throws
                    // JSONException, which is only logged, and the views keep their earlier text.
                    JSONObject information = response.getJSONObject(0);
                    firstname=information.getString("firstname");
                    lastname=information.getString("lastname");
                    amont =information.getString("amont");
                    notification_menu_str=information.getString("notification_menu");
                    text_notif_str=information.getString("text_notif");
                    icon_notif_str=information.getString("icon_notif");
                    link_notif=information.getString("link_notif");


                    support_phone=information.getString("support_phone");


                    // Groups digits in threes. In a locale whose grouping separator is a comma,
                    // parse reads "1,250,000" or "1250000" as 1250000, and format writes it back
                    // as "1,250,000".
                    DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###,###,###");

                    try {
                        cash = formatter.parse(amont).longValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    my_cash.setText(formatter.format(cash));
                    namefamily.setText(firstname+" "+lastname);


                    // The banner shows only for the exact string 1; any other value hides it.
                    if (notification_menu_str.equals("1")){
                        notification_menu.setVisibility(View.VISIBLE);
                    }else {
                        notification_menu.setVisibility(View.GONE);
                    }

                    text_notif.setText(text_notif_str);

                    // The animated icon follows the same rule on its own flag, independently of
                    // the banner.
                    if (icon_notif_str.equals("1")){
                        icon_notif.setVisibility(View.VISIBLE);
                    }else {
                        icon_notif.setVisibility(View.GONE);
                    }





                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Volley delivers the reply on the main thread. Errors reach the empty listener above, so
        // a failed refresh leaves the screen as it was.
        MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);
    }
    public boolean isConnected() {
        boolean connected = false;
        try {
            // Any failure here, such as getActivity returning null after detach, is logged and
            // reported as not connected.
            ConnectivityManager cm =(ConnectivityManager)getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo=cm.getActiveNetworkInfo();
            // A network counts only when one is active, available and connected.
            connected=nInfo !=null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception ex){
            Log.e("Connectivity Exception", ex.getMessage());
        }
        return connected;
    }
    public void openDialog(String username){
        // The dialog receives the user name read at view creation and is shown under the tag
        // amount.
        Amount amount =new Amount(username);
        amount.show(getFragmentManager(),"amount");
    }




    private void requestCallPermission() {
        // Both branches request CALL_PHONE under CODE_PERMISSION_CODE, and the result is delivered
        // to the host activity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CALL_PHONE}, CODE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CALL_PHONE}, CODE_PERMISSION_CODE);
        }
    }
}
