/*
 * Main screen of the order app. On creation it marks the user as logged in, loads the user's
 * account and price data from the server, and wires each tile to an order screen, a history screen
 * or a web link. The design and pen order tiles first ask the server for the user's package and
 * balance, and the reply decides whether the order screen opens. A background thread wakes every
 * 10 seconds and posts getdata() to the main thread through loadHandler while a connection exists;
 * getdata() also runs on every onResume and refreshes the sliders, the notice banner, the lock
 * overlay and the update dialog. Fields filled by one server reply (prices, link_slider) are read
 * later by click listeners, so taps made before a reply arrives see null values.
 */
package ir.seltatec.order;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.models.SlideModel;
import com.smarteist.autoimageslider.DefaultSliderView;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Tile and container views bound once in onCreate; several of them are only referenced there.
     */
    LinearLayout linget, order_design, order_pen, get_design,
            get_pen, get_En, detailAccount, fileVista;

    RelativeLayout AllOrderRelativeLayout, GetAllOrderRelativeLayout;


    CardView cardView;

    LinearLayout design_package, contact_us;

    RelativeLayout lock;

    LinearLayout granes;

    RelativeLayout lpb;

    LinearLayout work;
    TextView work_text;

    ImageView repair;

    DrawerLayout drawerLayout;

    ImageView menu;

    ViewPager viewPager;

    /**
     * Written by main-thread runnables and by onDestroy, and read by the polling thread's loop,
     * hence volatile. Once it is false the loop ends, and nothing in this class starts a new
     * thread.
     */
    public volatile boolean continue_or_stop;
    Thread thread;
    /**
     * Holds the last update dialog shown, so polls that repeat every 10 seconds reuse the open
     * dialog instead of stacking a new one each time.
     */
    AlertDialog update_dialog;

    RecyclerViewAdapterFiberRepair adapter;
    /**
     * Created in onCreate on the main thread, so runnables the polling thread posts here run on
     * the UI thread and may touch views.
     */
    public Handler loadHandler;


    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    /**
     * Price strings filled only by get_information; a null or empty corel_price tells the AllOrder
     * tile that the reply has not arrived yet.
     */
    String corel2_price, corel_price, pen_price, ThreeD_price,
            illus_price, illus2_price, face_price,
            qrcode_price;

    /**
     * link_slider is set by each getdata reply and read when imageView1 is clicked. amont, Vip and
     * Night are filled by get_information; the order-check methods declare locals with the same
     * names, so they never touch these fields.
     */
    String amont, sms, link_slider, Vip, Night, amontbe;

    /**
     * Profile fields copied from the get_information reply; nothing else in this class reads them.
     */
    String firstname, lastname, datee, username_telegram,
            mobile, workname, corelNum, penNum, addoncorel,
            addonpen, packageNum, password;

    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private int CODE_PERMISSION_CODE = 1;
    ImageSlider imageSlider;

    ImageSlider imageSlider2;

    /**
     * True only during the 2000 ms after a first back press; see onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * The user name is appended as-is to build the query string.
     */
    String url_path_check = "https://orders.example/manager/order/CheckPackage/CheckPackage.php?chatid=";

    String url_data = "https://orders.example/manager/order/CheckData.php";

    String url_information = "https://orders.example/manager/order/information/information.php?chatid=";

    /**
     * Local app version; a server version above it opens the update dialog in getdata.
     */
    int version = 1;


    ArrayList<DataFiberDev> dataFiberDevs = new ArrayList<>();

    ArrayList<DataInformation> dataInfoArrayList = new ArrayList<>();

    /**
     * Raw list of SlideModel items, emptied and refilled with three slides on every getdata reply
     * before it is passed to imageSlider.
     */
    ArrayList slideModels = new ArrayList();
    ArrayList slideModels2 = new ArrayList();

    SliderLayout sliderLayout;
    SliderLayout SliderLayout2;

    ImageView imageView1;

    /**
     * Binds views, loads account data, attaches click handlers and starts the 10-second polling
     * thread that onDestroy stops.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The hasLogin flag is written with commit(), which writes synchronously, each time this
        // screen is created.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        editor = sharedPreferences.edit();
        editor.putBoolean("hasLogin", true);
        editor.commit();
        linget = findViewById(R.id.linget);
        order_design = findViewById(R.id.order_design);
        order_pen = findViewById(R.id.order_pen);
        get_design = findViewById(R.id.get_design);
        get_pen = findViewById(R.id.get_pen);
        get_En = findViewById(R.id.get_EN);
        detailAccount = findViewById(R.id.detailAccount);
        fileVista = findViewById(R.id.fileVista);
        lock = findViewById(R.id.lock);
        granes = findViewById(R.id.granesIcon);
        design_package = findViewById(R.id.design_package);
        contact_us = findViewById(R.id.contact_us);
        lpb = findViewById(R.id.rl_progress_bar);
        ImageView GoBackIcon = findViewById(R.id.GoBackIcon);
        work = findViewById(R.id.work);
        work_text = findViewById(R.id.work_text);
        repair = findViewById(R.id.repair);
        drawerLayout = findViewById(R.id.drawerLayout);
        menu = findViewById(R.id.menu);
        AllOrderRelativeLayout = findViewById(R.id.AllOrderRelativeLayout);
        GetAllOrderRelativeLayout = findViewById(R.id.GetAllOrderRelativeLayout);
        imageSlider = findViewById(R.id.image_slider);
        imageView1 = findViewById(R.id.imageView1);


        // Reads the stored user name, which is null if "userName" was never saved; string
        // concatenation then adds the text "null" to the request URLs.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        final String username = sharedPreferences.getString("userName", null);

        // The progress overlay stays up at 0.9 alpha until get_information's reply, parse failure
        // or network error sets it to INVISIBLE.
        lpb.setAlpha(0.9f);
        lpb.setVisibility(View.VISIBLE);
        get_information(username);

        // Storage permission is requested only when it has not been granted yet; the result is
        // handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragepermission();
        }

        // Opens the English order screen only when hasInternetConnection reports a link; otherwise
        // a toast is shown and nothing starts.
        get_En.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StartActivity.hasInternetConnection(getBaseContext()) == true) {
                    Intent i = new Intent(StartActivity.this, OrderEnActivity.class);
                    i.putExtra("username", username);
                    startActivity(i);
                } else {
                    Toast.makeText(getBaseContext(), "\"مشکل در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shows the overlay and sets FLAG_NOT_TOUCHABLE so the window ignores touches until
        // CheckDetailAccDes gets a reply. Both its success and error listeners clear the flag
        // again, which also stops double taps from queuing several checks.
        order_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lpb.setAlpha(0.9f);
                lpb.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                CheckDetailAccDes(username);
            }
        });

        // Same blocking sequence as the design tile, but the check decides whether
        // OrderPenActivity opens.
        order_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lpb.setAlpha(0.9f);
                lpb.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                CheckDetailAccPen(username);
            }
        });

        // History screens open straight away with the user name, without a connection check.
        get_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartActivity.this, GetOrder_Activity.class);
                i.putExtra("username", username);
                startActivity(i);
            }
        });

        get_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartActivity.this, GetPen_Activity.class);
                i.putExtra("username", username);
                startActivity(i);
            }
        });

        design_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StartActivity.this, "این بخش در اپدیت های بعدی فعال خواهد شد", Toast.LENGTH_SHORT).show();
            }
        });


        granes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StartActivity.hasInternetConnection(getBaseContext()) == true) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://orders.example/granesphp"));
                    startActivity(intent);

                } else {
                    Toast.makeText(getBaseContext(), "\"مشکل در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Opens link_slider only after a getdata reply has set it to a non-empty value; before
        // that, taps are ignored.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (link_slider != null && !link_slider.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link_slider));
                    startActivity(intent);

                }

            }
        });

        // The Bundle and MenuFragment built here are not used; the click only opens the drawer
        // from the END edge.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle MenuDataSend = new Bundle();
                MenuFragment menuFragment = new MenuFragment();
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

        // When the price fields are loaded they are passed as extras to AllOrderActivity.
        // Otherwise get_information is requested again and the activity does not open, so the user
        // has to tap once more after the reply arrives.
        AllOrderRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (corel_price != null && !corel_price.equals("")) {
                    Intent i = new Intent(StartActivity.this, AllOrderActivity.class);
                    i.putExtra("corel", corel_price);
                    i.putExtra("corel2", corel2_price);
                    i.putExtra("pen_price", pen_price);
                    i.putExtra("ThreeD_price", ThreeD_price);
                    i.putExtra("Illus_price", illus_price);
                    i.putExtra("Illus_price2", illus2_price);
                    i.putExtra("face_price", face_price);
                    startActivity(i);
                } else {
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
                    final String username = sharedPreferences.getString("userName", null);

                    get_information(username);
                }
            }
        });

        GetAllOrderRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, GetAllOrder.class);
                startActivity(intent);
            }
        });

        // Must exist before the thread starts, because the thread posts through it.
        loadHandler = new Handler();

        // Loop order is: sleep 10 s, post a check, test the flag. Because the post is
        // asynchronous, losing the connection is seen one cycle late. The posted runnable sets the
        // flag false, the thread sleeps 10 s more, posts one more runnable, then leaves the loop.
        continue_or_stop = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (continue_or_stop) {
                    try {
                        // An interrupt from onDestroy during this sleep throws
                        // InterruptedException, which the catch below turns into a return.
                        Thread.sleep(10000);
                        //Update the UI
                        loadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (StartActivity.hasInternetConnection(getBaseContext()) == true) {
                                    getdata();
                                    continue_or_stop = true;
                                } else {
                                    continue_or_stop = false;
                                }
                            }
                        });

                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Clears the flag and interrupts the sleep so the thread ends now instead of up to 10 s later.
     * Runnables already posted to loadHandler may still run afterwards.
     */
    @Override
    protected void onDestroy() {
        continue_or_stop = false;
        thread.interrupt();
        super.onDestroy();
    }


    /**
     * When checkConnection reports no link, shows a dialog that cannot be cancelled; its only
     * button sends the task to the background. getdata() still runs either way, so offline its
     * error listener also shows a toast.
     */
    @Override
    protected void onResume() {
        if (!checkConnection(getBaseContext())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.net_layout, null);

            dialog.setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(true);
                }
            });

            dialog.setCancelable(false);
            dialog.setView(view);
            dialog.show();
        }

        getdata();
        super.onResume();
    }

    /**
     * Returns true as soon as the Wi-Fi, then the mobile, then the active network reports
     * isConnected(); it returns false only if all three are absent or disconnected.
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }

        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Builds three DefaultSliderView items, with loop index 0, 1 and 2 taking slide1, slide2 and
     * slide3. Items 1 and 2 have their drawable set to 0 before their URL is set. Each item is
     * scaled with FIT_CENTER and gets a click listener that does nothing.
     */
    private void setSliderViews(String slide1, String slide2, String slide3) {
        for (int i = 0; i <= 2; i++) {
            DefaultSliderView sliderView = new DefaultSliderView(StartActivity.this);
            switch (i) {
                case 0:
                    sliderView.setImageUrl(slide1);
                    break;
                case 1:
                    sliderView.setImageDrawable(0);
                    sliderView.setImageUrl(slide2);
                    break;
                case 2:
                    sliderView.setImageDrawable(0);
                    sliderView.setImageUrl(slide3);
                    break;


            }
            sliderView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
            sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderView sliderView) {
                }
            });

        }

    }

    /**
     * Unlike hasInternetConnection, this checks only the type of the active network, not
     * isConnected(). An active Wi-Fi or mobile network gives true, while a null active network or
     * any other type, such as Ethernet, gives false.
     */
    public static boolean checkConnection(final Context context) {


        boolean weAreConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // No Connectivity Manager... So it can't be connected
            return false;
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    weAreConnected = true;
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    weAreConnected = true;
                }
            }
        }
        return weAreConnected;
    }

    /**
     * Both branches send the same request with CODE_PERMISSION_CODE; the answer comes back in
     * onRequestPermissionsResult.
     */
    private void requestStoragepermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_PERMISSION_CODE);
        }
    }


    /**
     * A grant does nothing more. A denial asks again only while
     * shouldShowRequestPermissionRationale is true, so after a permanent denial it stops asking.
     * An empty grantResults array, from a cancelled dialog, follows the denial path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CODE_PERMISSION_CODE);
            }
        }
    }

    /**
     * The first press sets the flag and shows a toast. A second press within 2000 ms sends the
     * task to the background instead of finishing the activity. After the delay, the runnable
     * posted here resets the flag.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            moveTaskToBack(true);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "برای خروج دوباره دکمه بازگشت را بفشارید", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Sends a GET request for the user's package count, balance ("amont") and order price, with
     * caching turned off. It opens OrderDesignActivity when the package count is above zero or the
     * balance covers the price.
     */
    public void CheckDetailAccDes(final String username) {

        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url_path_check + username,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // The overlay and touch block are cleared before parsing, so the
                            // screen becomes usable even when the reply cannot be parsed.
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1f);
                            // An empty reply array makes getJSONObject(0) throw JSONException,
                            // which ends in the toast in the catch below.
                            JSONObject jsonObject = response.getJSONObject(0);
                            String package_order_de = jsonObject.getString("package");
                            String amont = jsonObject.getString("amont");
                            String Vip = jsonObject.getString("Vip");
                            String Night = jsonObject.getString("Night");
                            String price = jsonObject.getString("price");

                            int packge = Integer.parseInt(package_order_de);
                            int amont_order = Integer.parseInt(amont);
                            int priser = Integer.parseInt(price);


                            // The first three branches all start the same activity, so the result
                            // is package > 0 OR amont >= price. For example, package 0, amont
                            // 50000 and price 30000 open the screen through the third branch,
                            // while package 0, amont 20000 and price 30000 fall through to the
                            // toast.
                            if (packge > 0 && amont_order >= priser) {
                                Intent intent = new Intent(StartActivity.this, OrderDesignActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("vip", Vip);
                                intent.putExtra("night", Night);
                                startActivity(intent);
                            } else if (packge > 0) {
                                Intent intent = new Intent(StartActivity.this, OrderDesignActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("vip", Vip);
                                intent.putExtra("night", Night);
                                startActivity(intent);

                            } else if (amont_order >= priser) {
                                Intent intent = new Intent(StartActivity.this, OrderDesignActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("vip", Vip);
                                intent.putExtra("night", Night);
                                startActivity(intent);

                            } else if (packge <= 0 && amont_order < priser) {
                                Toast.makeText(getBaseContext(), "شما پکیج فعال یا موجودی کافی ندارید", Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StartActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error, shows a toast, logs the error and releases
                        // the overlay and touch block set by the order_design click.
                        Toast.makeText(StartActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        Log.i("error", error.toString());
                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1f);
                    }
                }
        );
        arrayRequest.setShouldCache(false);
        MySingleton.getInstance(StartActivity.this).addtoRequestQue(arrayRequest);


    }

    /**
     * Same package-and-balance check as CheckDetailAccDes, against the same URL, but a passing
     * result opens OrderPenActivity. A parse failure shows a different toast here.
     */
    public void CheckDetailAccPen(final String username) {

        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url_path_check + username,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1f);

                            JSONObject jsonObject = response.getJSONObject(0);

                            String package_code = jsonObject.getString("package");
                            String amont = jsonObject.getString("amont");
                            String price = jsonObject.getString("price");
                            String Vip = jsonObject.getString("Vip");
                            String Night = jsonObject.getString("Night");

                            int packge = Integer.parseInt(package_code);
                            int amont_order = Integer.parseInt(amont);
                            int priser = Integer.parseInt(price);


                            // Same decision as the design check: the screen opens when package > 0
                            // or amont >= price, and otherwise a toast is shown.
                            if (packge > 0 && amont_order >= priser) {
                                Intent intent = new Intent(StartActivity.this, OrderPenActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("vip", Vip);
                                intent.putExtra("night", Night);
                                startActivity(intent);
                            } else if (packge > 0) {
                                Intent intent = new Intent(StartActivity.this, OrderPenActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("vip", Vip);
                                intent.putExtra("night", Night);

                                startActivity(intent);
                            } else if (amont_order >= priser) {
                                Intent intent = new Intent(StartActivity.this, OrderPenActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("vip", Vip);
                                intent.putExtra("night", Night);
                                startActivity(intent);
                            } else if (packge <= 0 && amont_order < priser) {
                                Toast.makeText(StartActivity.this, "شما پکیج فعال یا موجودی کافی ندارید", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(StartActivity.this, "دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(StartActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1f);
                        Log.i("error", error.toString());
                    }
                }
        );
        arrayRequest.setShouldCache(false);
        MySingleton.getInstance(StartActivity.this).addtoRequestQue(arrayRequest);
    }

    /**
     * Fetches the shared screen settings: banner text and colour, the "time" switch, four image
     * URLs, the slider link, the server version and a "repair" value. It applies them to the views
     * and is called from onResume and from every polling tick.
     */
    public void getdata() {

        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url_data, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            JSONObject jsonObject = response.getJSONObject(0);

                            String time = jsonObject.getString("time");
                            String slide1 = jsonObject.getString("slide1");
                            String slide2 = jsonObject.getString("slide2");
                            String slide3 = jsonObject.getString("slide3");
                            String slide12 = jsonObject.getString("slide12");
                            link_slider = jsonObject.getString("link_pic");

                            String repair = jsonObject.getString("repair");
                            String text_notif = jsonObject.getString("text_notif_startActivity");
                            String backgroundColor = jsonObject.getString("backgroundColor_notif_startActivity");
                            String version_server_string = jsonObject.getString("version");

                            // The version arrives as a string and is compared as an integer. For
                            // example, local 1 with server "2" shows the update dialog, while
                            // server "1" hides the lock overlay.
                            int version_server = Integer.parseInt(version_server_string);

                            if (version < version_server) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(StartActivity.this, R.style.MyAlertDialogTheme);
                                LayoutInflater layoutInflater = LayoutInflater.from(StartActivity.this);
                                View view = layoutInflater.inflate(R.layout.custom_layout, null);

                                dialog.setPositiveButton("آپدیت میکنم", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://orders.example/app.apk"));
                                        startActivity(intent);
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.setView(view);
                                // Shows a new dialog only when none has been shown or the last one
                                // was closed. The positive button closes the dialog, so the next
                                // poll shows it again while the server version is still higher.
                                if (update_dialog == null || !update_dialog.isShowing()) {
                                    update_dialog = dialog.show();
                                }

                            } else {
                                // The lock overlay is hidden only when no update is needed, so
                                // while an update is pending it keeps whatever visibility it had.
                                lock.setVisibility(View.GONE);
                            }

                            // The banner is hidden only when "time" is "0" after trimming; any
                            // other value, such as "1" or " 5 ", shows it.
                            if (time.trim().equals("0")) {
                                work.setVisibility(View.GONE);

                            } else {
                                work.setVisibility(View.VISIBLE);
                            }

                            // Removing the list's own elements from itself empties it, so each
                            // reply replaces the three slides instead of adding to them.
                            slideModels.removeAll(slideModels);

                            slideModels.add(new SlideModel(slide1, null));
                            slideModels.add(new SlideModel(slide2, null));
                            slideModels.add(new SlideModel(slide3, null));
                            imageSlider.setImageList(slideModels);

                            Picasso.get().load(slide12).into(imageView1);

                            work_text.setText(text_notif);
                            // The server sends the colour without the leading '#', so a value such
                            // as "FF8800" becomes "#FF8800" before parsing.
                            work.setBackgroundColor(Color.parseColor("#" + backgroundColor));


                        } catch (JSONException e) {
                            Toast.makeText(StartActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Besides the toast, clears the overlay and touch block in case an order
                        // check had set them.
                        Toast.makeText(StartActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1f);
                        Log.i("error", error.toString());
                    }
                }
        );

        arrayRequest.setShouldCache(false);
        MySingleton.getInstance(this).addtoRequestQue(arrayRequest);
    }


    //////////to get data from server
    public void get_information(String chatid) {

        // Sends a GET request for the user's profile, balance, package counts and price list, and
        // stores every value in fields. The lpb overlay becomes INVISIBLE on success, on parse
        // failure and on network error. This request does not call setShouldCache(false), so
        // Volley's default caching applies.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url_information + chatid, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(0);

                            // Every getString call throws JSONException if its key is missing, so
                            // one missing key leaves the fields after it unset.
                            password = jsonObject.getString("password");

                            firstname = jsonObject.getString("firstname");
                            lastname = jsonObject.getString("lastname");
                            username_telegram = jsonObject.getString("username");
                            mobile = jsonObject.getString("mobile");
                            workname = jsonObject.getString("workname");
                            datee = jsonObject.getString("date");

                            amont = jsonObject.getString("amont");
                            packageNum = jsonObject.getString("package");
                            corelNum = jsonObject.getString("corelNum");
                            penNum = jsonObject.getString("penNum");
                            addoncorel = jsonObject.getString("addoncorel");
                            addonpen = jsonObject.getString("addonpen");
                            Vip = jsonObject.getString("Vip");
                            Night = jsonObject.getString("Night");
                            sms = jsonObject.getString("sms");

                            corel_price = jsonObject.getString("corel_price");
                            corel2_price = jsonObject.getString("corel2_price");
                            pen_price = jsonObject.getString("pen_price");
                            // The server key "3d_price" is stored in ThreeD_price, which is passed
                            // on to AllOrderActivity.
                            ThreeD_price = jsonObject.getString("3d_price");
                            illus_price = jsonObject.getString("illus_price");
                            illus2_price = jsonObject.getString("illus2_price");
                            face_price = jsonObject.getString("face_price");
                            // Stored from the "qrcode" key; the AllOrder tile does not pass this
                            // price on.
                            qrcode_price = jsonObject.getString("qrcode");

                            lpb.setVisibility(View.INVISIBLE);


                        } catch (JSONException e) {
                            lpb.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lpb.setVisibility(View.INVISIBLE);
                    }
                }

        );
        MySingleton.getInstance(this).addtoRequestQue(arrayRequest);

    }


}
