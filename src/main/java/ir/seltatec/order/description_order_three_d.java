/*
 * Shows the details of one design order. onCreate covers the screen with a semi-transparent
 * progress overlay, blocks touches, reads the order id from the launching Intent and calls load.
 * load fetches a JSON array from the status endpoint with that id appended and fills the views
 * from the array's first object. The success path, a JSON parse failure and a network error each
 * remove the overlay and restore touch. Swipe-to-refresh repeats load after a three-second delay.
 * Tapping the image passes it to the gallery screen through a static field on OrderEnActivity, and
 * the download button queues the order's zip file with the system DownloadManager.
 */
package ir.seltatec.order;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class description_order_three_d extends AppCompatActivity {


    /**
     * load appends the order id straight after the trailing "id=", with no URL encoding. For an id
     * of 42 the request ends in "id=42".
     */
    String url_path = "https://orders.example/manager/order/Get/StatusOrderDesign.php?id=";
    /**
     * The voice value from the response is appended to this base, and the result is opened with
     * ACTION_VIEW.
     */
    String url_path_voice = "https://orders.example/manager/order/Get/voice/";
    /**
     * Base for image names when the order's type is "1". Type "2" uses url_path_image_android, and
     * other types load no image.
     */
    final String url_path_image_bot = "https://orders.example/manager/order/Get/images/";
    String url_path_image_android = "https://orders.example/manager/order/Insert/Images/";

    ImageButton order_voice;
    ImageView goback, order_image;
    TextView order_id, desc, datatime, status, order_halghe, order_dhalghe, order_error, order_errordes, blocktext_txtview;
    RelativeLayout lpb;
    /**
     * load toggles only linearLayout7 with space5 and linearLayout9 with space8. They hide the
     * second-ring row and the error-description row when those fields are empty.
     */
    LinearLayout linearLayout2, space1, linearLayout3, space2, linearLayout4, space3, linearLayout5, space4, linearLayout6, space5, linearLayout7,
            space6, linearLayout8, space7, linearLayout9, space8, linearLayout10, space9, space10;

    SwipeRefreshLayout swipeRefreshLayout;
    Button download_file;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_order_three_d);

        lpb = (RelativeLayout) findViewById(R.id.rl_progress_bar);
        lpb.setAlpha(0.9f);
        lpb.setVisibility(View.VISIBLE);
        // block touches until the order has been loaded
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        Intent intent = getIntent();
        // If the extra is absent, id is null and string concatenation sends the literal text
        // "null" as the query value.
        final String id = intent.getStringExtra("id");

        goback = (ImageView) findViewById(R.id.GoBackIcon);
        order_image = (ImageView) findViewById(R.id.order_image);


        order_id = (TextView) findViewById(R.id.order_id);

        desc = (TextView) findViewById(R.id.order_desc);
        datatime = (TextView) findViewById(R.id.order_datatime);
        status = (TextView) findViewById(R.id.order_status);
        order_halghe = (TextView) findViewById(R.id.order_halghe);
        order_dhalghe = (TextView) findViewById(R.id.order_dhalghe);
        order_error = (TextView) findViewById(R.id.order_error);

        order_errordes = (TextView) findViewById(R.id.order_errordes);

        download_file = (Button) findViewById(R.id.download_file);

        order_voice = (ImageButton) findViewById(R.id.order_voice);

        linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearlayout3);
        linearLayout4 = (LinearLayout) findViewById(R.id.linearlayout4);


        linearLayout5 = (LinearLayout) findViewById(R.id.linearlayout5);
        linearLayout6 = (LinearLayout) findViewById(R.id.linearlayout6);
        linearLayout7 = (LinearLayout) findViewById(R.id.linearlayout7);
        linearLayout8 = (LinearLayout) findViewById(R.id.linearlayout8);

        linearLayout9 = (LinearLayout) findViewById(R.id.linearlayout9);


        space1 = (LinearLayout) findViewById(R.id.space1);
        space2 = (LinearLayout) findViewById(R.id.space2);
        space3 = (LinearLayout) findViewById(R.id.space3);
        space4 = (LinearLayout) findViewById(R.id.space4);


        space5 = (LinearLayout) findViewById(R.id.space5);
        space6 = (LinearLayout) findViewById(R.id.space6);
        space7 = (LinearLayout) findViewById(R.id.space7);
        space8 = (LinearLayout) findViewById(R.id.space8);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.green, R.color.colorAccent, R.color.green);
        // This listener does not show the overlay or block touches again. Only the swipe spinner
        // signals the refresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                // The spinner runs for a fixed three seconds and is hidden before load starts. The
                // network request therefore begins after the spinner is already gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        load(id);
                    }
                }, 3000);
            }
        });

        // The overlay and the touch block set above stay in place until one of load's callbacks
        // removes them.
        load(id);


        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        order_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // only open the gallery when a real image is shown
                if (order_image.getDrawable() == null || order_image.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.noimage2).getConstantState()) {
                } else {
                    // The gallery reads this static reference in its own onCreate, so it must be
                    // assigned before startActivity.
                    OrderEnActivity.img_1 = order_image;

                    Intent intent = new Intent(description_order_three_d.this, gallery.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The request runs asynchronously, so load returns before any view changes. Its callbacks
     * arrive later on the main thread. Calling it again attaches new click listeners to the voice
     * and download buttons, replacing the earlier ones.
     */
    public void load(final String id) {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url_path + id, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only index 0 is read. An empty array throws JSONException and goes
                            // to the catch block.
                            JSONObject object = response.getJSONObject(0);

                            // Every getString call runs before any view is touched. A missing key
                            // therefore throws before anything on screen changes.
                            final String type = object.getString("type");
                            String des = object.getString("des");
                            String date = object.getString("date");
                            String img1 = object.getString("lphoto");
                            String img2 = object.getString("lphoto2");
                            String img3 = object.getString("lphoto3");
                            String img4 = object.getString("lphoto4");
                            String halghe = object.getString("halghe");
                            String dhalghe = object.getString("dhalghe");
                            String orderstatus = object.getString("send");
                            String designstatus = object.getString("progress");


                            final String file = object.getString("file");

                            String error = object.getString("error");
                            String errordes = object.getString("errordes");

                            String blocktext = object.getString("blocktext");
                            String block = object.getString("block");

                            final String voice = object.getString("voice");

                            // The order number shown is the requested id, not a value taken from
                            // the response.
                            order_id.setText(id);
                            datatime.setText(date);

                            order_halghe.setText(halghe);

                            // An empty second-ring value hides both its row and the spacer below
                            // it, so no blank gap is left.
                            if (dhalghe.equals("")) {
                                linearLayout7.setVisibility(View.GONE);
                                space5.setVisibility(View.GONE);
                            } else {
                                linearLayout7.setVisibility(View.VISIBLE);
                                space5.setVisibility(View.VISIBLE);
                                order_dhalghe.setText(dhalghe);
                            }

                            // The error row's text comes from blocktext.
                            order_error.setText(blocktext);

                            if (errordes.equals("")) {
                                linearLayout9.setVisibility(View.GONE);
                                space8.setVisibility(View.GONE);
                            } else {
                                linearLayout9.setVisibility(View.VISIBLE);
                                space8.setVisibility(View.VISIBLE);
                                order_errordes.setText(errordes);
                            }

                            // The voice button appears only when the text description is empty and
                            // a voice file is named. In every other case the text view is shown,
                            // including when both are empty, where it stays blank.
                            if (des.equals("") && !voice.equals("")) {
                                desc.setVisibility(View.GONE);
                                order_voice.setVisibility(View.VISIBLE);


                                order_voice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url_path_voice + voice));
                                        startActivity(intent);
                                    }

                                });


                            } else {
                                order_voice.setVisibility(View.GONE);
                                desc.setVisibility(View.VISIBLE);
                                desc.setText(des);
                            }


                            // show the first available image of the order
                            if (type.equals("1")) {

                                // Fallback chain: the first of lphoto to lphoto4 whose value is
                                // not the text "null" is loaded. For example, lphoto "null" and
                                // lphoto2 "a.jpg" load base + "a.jpg". An empty string counts as
                                // present and loads the bare base.
                                if (img1.equals("null")) {
                                    if (img2.equals("null")) {
                                        if (img3.equals("null")) {
                                            if (img4.equals("null")) {
                                                // The image click handler compares against this
                                                // placeholder and will not open the gallery while it
                                                // is shown.
                                                order_image.setImageResource(R.drawable.noimage2);

                                            } else {
                                                Glide.with(description_order_three_d.this).asBitmap()
                                                        .load(url_path_image_bot + img4).into(order_image);
                                            }
                                        } else {

                                            Glide.with(description_order_three_d.this).asBitmap()
                                                    .load(url_path_image_bot + img3).into(order_image);
                                        }
                                    } else {

                                        Glide.with(description_order_three_d.this).asBitmap()
                                                .load(url_path_image_bot + img2).into(order_image);
                                    }
                                } else {

                                    Glide.with(description_order_three_d.this).asBitmap()
                                            .load(url_path_image_bot + img1).into(order_image);
                                }


                            } else if (type.equals("2")) {

                                // Same fallback order as type "1", but built on the Android upload
                                // base.
                                if (img1.equals("null")) {
                                    if (img2.equals("null")) {
                                        if (img3.equals("null")) {
                                            if (img4.equals("null")) {
                                                order_image.setImageResource(R.drawable.noimage2);

                                            } else {

                                                Glide.with(description_order_three_d.this).asBitmap()
                                                        .load(url_path_image_android + img4).into(order_image);
                                            }
                                        } else {

                                            Glide.with(description_order_three_d.this).asBitmap()
                                                    .load(url_path_image_android + img3).into(order_image);
                                        }
                                    } else {

                                        Glide.with(description_order_three_d.this).asBitmap()
                                                .load(url_path_image_android + img2).into(order_image);
                                    }
                                } else {

                                    Glide.with(description_order_three_d.this).asBitmap()
                                            .load(url_path_image_android + img1).into(order_image);
                                }
                            } else if (type.equals("3")) {

                            } else if (type.equals("4")) {
                            }


                            // Status mapping by send/progress. "yes" with "" shows a green label.
                            // "yes" with "yes" shows a red label. "no" with "yes" shows an orange
                            // label. "no" with "" picks a red label by block. Any other pair
                            // leaves the status text as it was.
                            if (orderstatus.equals("yes") && designstatus.equals("")) {

                                status.setText("سفارش طراحی شده");
                                status.setTextColor(ContextCompat.getColor(description_order_three_d.this, R.color.green));

                            } else if (orderstatus.equals("yes") && designstatus.equals("yes")) {

                                status.setText("سفارش در حال بررسی");
                                status.setTextColor(ContextCompat.getColor(description_order_three_d.this, R.color.red));

                            } else if (orderstatus.equals("no") && designstatus.equals("yes")) {
                                status.setText("در دست طراحی");
                                status.setTextColor(ContextCompat.getColor(description_order_three_d.this, R.color.orange));

                            } else if (orderstatus.equals("no") && designstatus.equals("")) {
                                // A block value other than "0" or "1" also leaves the status text
                                // unchanged.
                                if (block.equals("0")) {
                                    status.setText("سفارش طراحی نشده");
                                    status.setTextColor(ContextCompat.getColor(description_order_three_d.this, R.color.red));
                                } else if (block.equals("1")) {
                                    status.setText("نقص سفارش");
                                    status.setTextColor(ContextCompat.getColor(description_order_three_d.this, R.color.red));
                                }
                            }

                            // A disabled button receives no clicks, so the listener below only
                            // fires when file is non-empty.
                            if (file.equals("")) {
                                download_file.setEnabled(false);
                                download_file.setBackgroundColor(ContextCompat.getColor(description_order_three_d.this, R.color.fullwhite));
                            } else {
                                download_file.setEnabled(true);
                                download_file.setBackgroundColor(ContextCompat.getColor(description_order_three_d.this, R.color.blue));
                            }

                            download_file.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A download starts only for values that begin with the
                                    // expected file-host prefix and end in ".zip". Any other
                                    // non-empty value shows a toast instead.
                                    if (file.startsWith("https://files.example") && file.endsWith(".zip")) {
                                        startDownloading(file, id);
                                    } else {
                                        Toast.makeText(getBaseContext(), "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                            // Unlocking restores touch and the overlay's full alpha. The overlay
                            // is then ready for the next time something makes it visible.
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1f);

                        } catch (JSONException e) {
                            // The toast reports a connection failure even though the server did
                            // answer. The screen is then unlocked, as on success.
                            e.printStackTrace();
                            Toast.makeText(description_order_three_d.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1f);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors unlock the screen without showing any message. Views keep
                // whatever they showed before.
                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1f);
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
     * Only spaces are escaped. For example, "dir/my file.zip" becomes "dir/my%20file.zip", and
     * other special characters pass through unchanged.
     */
    private void startDownloading(String url, String id) {
        String url_new = url.replace(" ", "%20");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url_new));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The order id is used both as the notification title and as the saved file name.
        request.setTitle(id);
        request.setDescription("در حال دانلود فایل ...");
        request.allowScanningByMediaScanner();
        // The notification stays visible after the download completes, so the user can open the
        // file from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved as <id>.zip in the public Downloads folder, whatever name the source
        // URL had.
        String file_name_mobin = id + ".zip";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name_mobin);

        Toast.makeText(this, "در حال دانلود سفارش " + id, Toast.LENGTH_SHORT).show();


        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned download id is not kept. The system service carries on downloading even
        // after this activity finishes.
        manager.enqueue(request);

    }

}
