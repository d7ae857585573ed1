/*
 * Shows the details of one design order, fetched from the server by the id passed in the launching
 * intent's "id" extra. onCreate binds the views, covers the screen with a touch-blocking progress
 * overlay and calls load; a swipe-to-refresh calls load again after a three-second delay. load
 * sends one Volley GET through the shared MySingleton queue and fills the views from the first
 * JSON object returned. It picks which order image to show, derives a coloured status label and
 * wires the download button to startDownloading, which hands the file to the system
 * DownloadManager. Tapping a real image passes the ImageView to the gallery screen through the
 * static OrderEnActivity.img_1 field.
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

public class description_order_design extends AppCompatActivity {
    TextView desc,datatime,order_id,status,order_halghe,order_dhalghe,order_error,order_errordes,blocktext_txtview;
    ImageView goback,order_image;
    ImageButton order_voice;
    Button download_file;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Base address of the order query; load appends the raw order id to it, so a missing extra
     * becomes the text "null" through string concatenation.
     */
    String url_path="https://orders.example/manager/order/Get/StatusOrderDesign.php?id=";
    /**
     * Base address that the voice file name from the response is appended to when the voice button
     * is tapped.
     */
    String url_path_voice="https://orders.example/manager/order/Get/voice/";
    /**
     * Image base used when the order's type is "1"; the chosen photo name is appended to it.
     */
    final String url_path_image_bot="https://orders.example/manager/order/Get/images/";
    /**
     * Progress overlay covering the screen during the first load; each of load's three outcomes
     * hides it again.
     */
    RelativeLayout lpb;
    LinearLayout linearLayout2,linearLayout3,linearLayout4,linearLayout5,linearLayout6,linearLayout7,linearLayout8,linearLayout9;
    LinearLayout space1,space2,space3,space4,space5,space6,space7,space8,space9,space10;
    LinearLayout linearLayout10;
    /**
     * Image base used when the order's type is "2".
     */
    String url_path_image_android="https://orders.example/manager/order/Insert/Images/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_order_design);
        lpb = findViewById(R.id.rl_progress_bar);
        lpb.setAlpha(0.9f);
        lpb.setVisibility(View.VISIBLE);
        // Blocks all touches on the window while the first load runs; the success path, a failed
        // parse and the error listener below all clear this flag and hide the overlay.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent intent = getIntent();
        // Kept final so the refresh listener and load's callbacks can capture it; the same id is
        // the query key, the displayed order number and the download's title and file name.
        final String id = intent.getStringExtra("id");

        goback = findViewById(R.id.GoBackIcon);

        order_image =findViewById(R.id.order_image);
        order_id = findViewById(R.id.order_id);
        desc =findViewById(R.id.order_desc);
        datatime=findViewById(R.id.order_datatime);
        status=findViewById(R.id.order_status);
        order_halghe = findViewById(R.id.order_halghe);
        order_dhalghe = findViewById(R.id.order_dhalghe);
        order_error = findViewById(R.id.order_error);
        order_errordes = findViewById(R.id.order_errordes);
        download_file = findViewById(R.id.download_file);
        order_voice = findViewById(R.id.order_voice);
        linearLayout2 =findViewById(R.id.linearlayout2);
        linearLayout3 =findViewById(R.id.linearlayout3);
        linearLayout4 =findViewById(R.id.linearlayout4);
        linearLayout5 =findViewById(R.id.linearlayout5);
        linearLayout6 =findViewById(R.id.linearlayout6);
        linearLayout7 =findViewById(R.id.linearlayout7);
        linearLayout8 =findViewById(R.id.linearlayout8);
        linearLayout9 =findViewById(R.id.linearlayout9);

        //spaces
        space1 =findViewById(R.id.space1);
        space2 =findViewById(R.id.space2);
        space3 =findViewById(R.id.space3);
        space4 =findViewById(R.id.space4);
        space5 =findViewById(R.id.space5);
        space6 =findViewById(R.id.space6);
        space7 =findViewById(R.id.space7);
        space8 =findViewById(R.id.space8);

        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        // The four colours cycle in the pull-to-refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.green, R.color.colorAccent, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // The spinner stays visible for 3000 ms before load runs again. A refresh does not
                // show the overlay or block touches, because only onCreate sets those; load's
                // clean-up calls are then harmless no-ops. The Handler is created on the main
                // thread inside onRefresh, so the Runnable also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        load(id);
                    }
                }, 3000);
            }
        });
        // First fetch, made while the overlay and touch block set above are active.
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
                // Skips the gallery when there is no drawable or when it shares its constant state
                // with the noimage2 placeholder set by load. A bitmap loaded by Glide has a
                // different constant state, so only a real order image opens the gallery.
                if(order_image.getDrawable() == null || order_image.getDrawable().getConstantState() == (getResources().getDrawable( R.drawable.noimage2 )).getConstantState()){
                }
                else {
                    // The gallery screen reads the image from this static field, so it has to be
                    // assigned before startActivity.
                    OrderEnActivity.img_1 = order_image;
                    Intent intent = new Intent(description_order_design.this, gallery.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches the order by id and updates every detail view. The request is added to the
     * application's shared Volley queue, and Volley delivers both the response and the error
     * callback on the main thread, so the views can be changed directly. A repeated call only
     * overwrites what the response covers, so branches that set nothing leave the previous values
     * on screen.
     */
    public void load(final String id)
    {
        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, url_path + id ,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                            // Only the first element of the returned array is used. An empty
                            // array, or any missing key in the getString calls below, throws
                            // JSONException, which is caught at the end so no view is updated;
                            // there the overlay is removed and a toast is shown.
                            JSONObject jsonObject = response.getJSONObject(0);
                            final String type = jsonObject.getString("type");
                            final String des = jsonObject.getString("des");
                            final String date = jsonObject.getString("date");
                            final String lphoto = jsonObject.getString("lphoto");
                            final String lphoto2 = jsonObject.getString("lphoto2");
                            final String lphoto3 = jsonObject.getString("lphoto3");
                            final String lphoto4 = jsonObject.getString("lphoto4");
                            final String halghe = jsonObject.getString("halghe");
                            final String dhalghe = jsonObject.getString("dhalghe");
                            final String send = jsonObject.getString("send");
                            final String progress = jsonObject.getString("progress");
                            final String file = jsonObject.getString("file");
                            final String error = jsonObject.getString("error");
                            final String errordes = jsonObject.getString("errordes");
                            final String blocktext = jsonObject.getString("blocktext");
                            final String block = jsonObject.getString("block");
                            final String voice = jsonObject.getString("voice");

                            // The order number shown comes from the intent id, not from the
                            // response.
                            order_id.setText(id);
                            datatime.setText(date);
                            order_halghe.setText(halghe);
                            // An empty dhalghe hides its whole row together with the spacer below
                            // it, so no blank row is left; any other value shows the row again,
                            // which matters after a refresh.
                            if(dhalghe.equals("")){
                                linearLayout7.setVisibility(View.GONE);
                                space5.setVisibility(View.GONE);
                            }
                            else{
                                linearLayout7.setVisibility(View.VISIBLE);
                                space5.setVisibility(View.VISIBLE);
                                order_dhalghe.setText(dhalghe);
                            }
                            order_error.setText(blocktext);
                            // Same hide-or-show rule as for dhalghe, applied to the error
                            // description row and its spacer.
                            if(errordes.equals("")){
                                linearLayout9.setVisibility(View.GONE);
                                space8.setVisibility(View.GONE);
                            }
                            else{
                                linearLayout9.setVisibility(View.VISIBLE);
                                space8.setVisibility(View.VISIBLE);
                                order_errordes.setText(errordes);
                            }
                            // The voice button replaces the text only when the description is
                            // empty and a voice name exists. Example: des "" and voice "a.mp3"
                            // hide the text, and a tap opens the voice base plus "a.mp3" with
                            // ACTION_VIEW, letting the system choose an app. In every other case
                            // the text is shown, even when it is empty.
                            if(des.equals("") && !voice.equals("")){
                                desc.setVisibility(View.GONE);
                                order_voice.setVisibility(View.VISIBLE);
                                order_voice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url_path_voice +voice));
                                        startActivity(i);
                                    }
                                });
                            }
                            else {
                                order_voice.setVisibility(View.GONE);
                                desc.setVisibility(View.VISIBLE);
                                desc.setText(des);
                            }
                            // The type selects the image base: "1" uses the bot base and "2" the
                            // Android base. Within either base the first photo field not equal to
                            // the text "null" wins, checked in the order lphoto, lphoto2, lphoto3,
                            // lphoto4. Example: lphoto "null" and lphoto2 "b.jpg" load base plus
                            // "b.jpg". When all four are "null" the placeholder is shown. An empty
                            // string counts as present, and any other type leaves the image
                            // unchanged.
                            if (type.equals("1")) {
                                if (lphoto.equals("null")) {
                                    if (lphoto2.equals("null")) {
                                        if (lphoto3.equals("null")) {
                                            if (lphoto4.equals("null")) {
                                                order_image.setImageResource(R.drawable.noimage2);
                                            } else {
                                                Glide.with(description_order_design.this).asBitmap()
                                                        .load(url_path_image_bot+ lphoto4)
                                                        .into(order_image);
                                            }
                                        } else {
                                            Glide.with(description_order_design.this).asBitmap()
                                                    .load(url_path_image_bot + lphoto3)
                                                    .into(order_image);
                                        }
                                    } else {
                                        Glide.with(description_order_design.this).asBitmap()
                                                .load(url_path_image_bot + lphoto2)
                                                .into(order_image);
                                    }
                                } else {
                                    Glide.with(description_order_design.this).asBitmap()
                                            .load(url_path_image_bot + lphoto)
                                            .into(order_image);
                                }
                            } else if (type.equals("2")) {
                                // Same fallback chain as type "1", resolved against the Android
                                // image base.
                                if (lphoto.equals("null")) {
                                    if (lphoto2.equals("null")) {
                                        if (lphoto3.equals("null")) {
                                            if (lphoto4.equals("null")) {
                                                order_image.setImageResource(R.drawable.noimage2);

                                            } else {
                                                Glide.with(description_order_design.this).asBitmap()
                                                        .load(url_path_image_android +lphoto4)
                                                        .into(order_image);
                                            }
                                        } else {
                                            Glide.with(description_order_design.this).asBitmap()
                                                    .load(url_path_image_android + lphoto3)
                                                    .into(order_image);
                                        }
                                    } else {
                                        Glide.with(description_order_design.this).asBitmap()
                                                .load(url_path_image_android + lphoto2)
                                                .into(order_image);
                                    }
                                } else {
                                    Glide.with(description_order_design.this).asBitmap()
                                            .load(url_path_image_android + lphoto)
                                            .into(order_image);
                                }
                            } else if (type.equals("3")) {

                            } else if (type.equals("4")) {

                            } else {

                            }
                            // The label is picked by the first matching combination of send,
                            // progress and block, each with its own colour. Both send "yes" cases
                            // ignore block, and block only separates the two send "no" with empty
                            // progress cases. A combination that matches none, such as send "no",
                            // progress "" and block "2", leaves the label and colour from before.
                            if(send.equals("yes") && progress.equals("")){
                                status.setText("سفارش طراحی شده");
                                status.setTextColor(ContextCompat.getColor(description_order_design.this,R.color.green));
                            }
                            else if(send.equals("yes") && progress.equals("yes")){
                                status.setText("سفارش در حال بررسی");
                                status.setTextColor(ContextCompat.getColor(description_order_design.this,R.color.red));
                            }
                            else if(send.equals("no") && progress.equals("yes")){
                                status.setText("در دست طراحی");
                                status.setTextColor(ContextCompat.getColor(description_order_design.this,R.color.orange));
                            }
                            else if(send.equals("no") && progress.equals("") && block.equals("0")){
                                status.setText("سفارش طراحی نشده");
                                status.setTextColor(ContextCompat.getColor(description_order_design.this,R.color.red));
                            }
                            else if(send.equals("no") && progress.equals("") && block.equals("1")){
                                status.setText("نقص سفارش");
                                status.setTextColor(ContextCompat.getColor(description_order_design.this,R.color.red));
                            }
                            // An empty file value disables the button and turns it white. The
                            // click listener below is still attached, but a disabled button does
                            // not receive clicks.
                            if(file.equals("")){
                                download_file.setEnabled(false);
                                download_file.setBackgroundColor(ContextCompat.getColor(description_order_design.this,R.color.fullwhite));
                            }
                            else {
                                download_file.setEnabled(true);
                                download_file.setBackgroundColor(ContextCompat.getColor(description_order_design.this,R.color.blue));
                            }
                            download_file.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Only links starting with these prefixes are downloaded. Any
                                    // other non-empty value shows a toast instead.
                                    if (file.startsWith("https://data4u") || file.startsWith("https://downloads.example")) {
                                        // The order id becomes both the download title and the
                                        // saved file name.
                                        startDownloading(file, id);
                                    }
                                    else {
                                        Toast.makeText(getBaseContext(), "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // Success clean-up: hides the overlay, lets touches through again and
                            // restores full alpha for the next time the overlay is shown.
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1.0f);
                } catch (JSONException e) {
                    // Reached on an empty array or a missing key. Views set before the failing key
                    // keep their new values, while none after it are changed.
                    e.printStackTrace();
                    Toast.makeText(description_order_design.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                    lpb.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    lpb.setAlpha(1.0f);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only removes the overlay and touch block; unlike a
                // parse failure it shows no toast, so the screen keeps whatever it showed before.
                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1.0f);
            }
        });
        // The request is only queued here, and load returns before either callback has run.
        MySingleton.getInstance(this).addtoRequestQue(jsonArrayRequest);
    }
    @Override
    public void onBackPressed()
    {
        // Shared by the system back button and the back icon set up in onCreate.
        super.onBackPressed();
        finish();
    }
    /**
     * Queues a system download of the given link and names it after the order. Only spaces are
     * percent-encoded: for example "a b" becomes "a%20b", while other characters are passed
     * through unchanged. Example: order id "57" is saved as "57.jpg" in the public Downloads
     * directory.
     */
    private void startDownloading(String linkdownloadfile,String nameorderfile) {
        String url = linkdownloadfile.replace(" ","%20");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Lets the download use either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(nameorderfile);
        request.setDescription("در حال دانلود فایل ...");
        request.allowScanningByMediaScanner();
        // The system notification stays visible while the file downloads and after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameorderfile + ".jpg");
        Toast.makeText(description_order_design.this,"در حال دانلود سفارش "+nameorderfile,Toast.LENGTH_SHORT).show();
        // DownloadManager does the transfer in the background, so the download carries on even if
        // this screen is closed.
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }
}
