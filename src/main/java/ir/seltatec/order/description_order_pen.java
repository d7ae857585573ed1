/*
 * Shows one order's details, passed in through the launching Intent, and fetches that order's send
 * and design status from a server. onCreate reads the extras, fills the views and calls load. load
 * sends a Volley GET that expects a JSON array. Its callbacks set the status label, show or hide
 * the block-text panel, and always end by hiding the progress overlay and restoring touch.
 * Swipe-to-refresh waits three seconds and then calls load again. The download button hands the
 * image URL to the system DownloadManager, and tapping a loaded image stores the ImageView in
 * OrderEnActivity.img_1 and opens the gallery activity.
 */
package ir.seltatec.order;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in view fields that onCreate binds once; the asynchronous callbacks in load then
 * update them.
 */
public class description_order_pen extends AppCompatActivity {

    ImageView imageorder;
    TextView order_id;
    TextView desc_order;
    ImageView back;
    Button download_file;
    TextView type_order;
    TextView datetime;

    RecyclerView_Adapter_GetPen adapter;
    ArrayList<DataGetPen> dataGetPenArrayList = new ArrayList<>();
    /**
     * The order number is appended as-is with no URL encoding, so order "123" requests the path
     * ending in "?id=123".
     */
    String url_path = "https://orders.example/manager/order/Get/StatusSendFile.php?id=";

    /**
     * The full-screen overlay is shown in onCreate and hidden by whichever load callback runs,
     * together with clearing the not-touchable window flag.
     */
    RelativeLayout lpb;
    TextView status_send;

    TextView blocktext_txt;
    LinearLayout linearLayout_blocktext;


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    SwipeRefreshLayout swiperefreshlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_order_pen);

        // show the progress overlay and block touches until the status is loaded
        lpb=(RelativeLayout) findViewById(R.id.rl_progress_bar);
        lpb.setAlpha(0.9f);
        lpb.setVisibility(View.VISIBLE);
        // The window ignores all touches until load finishes. The success path, a failed parse and
        // the error path all clear this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        final String order_num = getIntent().getStringExtra("order_id");
        final String image_order = getIntent().getStringExtra("image_order");
        String desc = getIntent().getStringExtra("desc_order");
        String typ = getIntent().getStringExtra("type_order");
        String dateti = getIntent().getStringExtra("datatime");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        swiperefreshlayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout);

        imageorder = findViewById(R.id.image_order);
        order_id = (TextView) findViewById(R.id.order_id);
        desc_order = (TextView) findViewById(R.id.desc_order);
        back = (ImageView) findViewById(R.id.GoBackIcon);
        type_order = (TextView) findViewById(R.id.type_order);
        datetime = (TextView) findViewById(R.id.Datetime);
        download_file = findViewById(R.id.download_file);
        status_send=findViewById(R.id.status_send);

        blocktext_txt=(TextView) findViewById(R.id.blocktext_txt);
        linearLayout_blocktext=findViewById(R.id.linearlayput12_pen);


        // Volley delivers its callbacks on the main thread after onCreate returns, so every view
        // used in the callbacks is bound by the time they run, even though load is called before
        // the text is filled in.
        load(order_num);

        swiperefreshlayout.setColorSchemeResources(R.color.colorAccent,R.color.green,R.color.colorAccent,R.color.green);
        // The spinner is shown for 3000 ms and turned off before load runs. load never re-shows
        // the overlay or blocks touch, so a refresh updates the status with no progress indicator
        // of its own.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiperefreshlayout.setRefreshing(true);
                // A Handler created here is bound to the UI thread's looper, so the delayed
                // Runnable may touch views directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefreshlayout.setRefreshing(false);
                        load(order_num);
                    }
                },3000);
            }
        });


        order_id.setText(order_num);

        // A null or malformed URL gets the placeholder drawable. The image click listener compares
        // against that same drawable to decide whether to open the gallery.
        if(!URLUtil.isValidUrl(image_order)){

            imageorder.setImageResource(R.drawable.noimage2);

        }else {
            Glide.with(this)
                    .asBitmap()
                    .load(image_order)
                    .into(imageorder);
        }

        desc_order.setText(desc);
        datetime.setText(dateti);

        // Only these three codes set a label; any other value leaves whatever text the layout
        // gives type_order.
        switch (typ){
            case "ring":
                type_order.setText("انگشتر");
                break;
            case "dast":
                type_order.setText("دستبندی");
                break;
            case "aviz":
                type_order.setText("آویزی");
                break;
        }

        if (image_order.startsWith("https://images.example") && image_order.endsWith(".JPG") || image_order.endsWith(".jpg")) {
            download_file.setEnabled(true);
            download_file.setBackgroundColor(ContextCompat.getColor(description_order_pen.this, R.color.blue));

        } else {
            download_file.setEnabled(false);
            download_file.setBackgroundColor(ContextCompat.getColor(description_order_pen.this, R.color.fullwhite));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloading(image_order,order_num);
            }
        });

        imageorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the placeholder, or before any image is set, are ignored. Only a loaded
                // image opens the gallery, which is checked by comparing drawable constant states.
                if (imageorder.getDrawable() != null && imageorder.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.noimage2).getConstantState()){
                    OrderEnActivity.img_1=imageorder;
                    Intent intent=new Intent(description_order_pen.this,gallery.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Uri.parse does not percent-encode, so only spaces are rewritten here. For example, "img/a
     * b.jpg" becomes "img/a%20b.jpg", and other characters pass through unchanged.
     */
    private void startDownloading(String image_order, String order_num) {

        if(image_order.contains(" ")){
            image_order = image_order.replace(" ","%20");
        }

        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(image_order));
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        // The order number serves as the notification title and as the saved file's base name.
        req.setTitle(order_num);
        req.setDescription("در حال دانلود فایل ...");
        req.allowScanningByMediaScanner();
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is always saved with a lowercase ".jpg" extension whatever the URL ends with,
        // so order "123" lands in the public Downloads folder as "123.jpg".
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,order_num+".jpg");

        Toast.makeText(this, "در حال دانلود سفارش " + order_num, Toast.LENGTH_SHORT).show();
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The system service performs the transfer and shows the completion notification even
        // after this activity closes. The returned download id is not kept.
        manager.enqueue(req);

    }

    /**
     * Builds the status URL from the order number and queues a request whose callbacks update the
     * status views and release the loading overlay.
     */
    public  void load(String num){
        String url = url_path+num;

        JsonArrayRequest jar = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try{
                            // Only the first element of the response array is read. An empty array
                            // throws JSONException, which skips everything below; the catch then
                            // hides the overlay and shows a toast.
                            JSONObject obj = response.getJSONObject(0);
                            // getString throws JSONException when a key is missing, so all four
                            // fields must be present or none of the views below are updated.
                            String send = obj.getString("send");
                            String progress = obj.getString("progress");
                            String blocktext=obj.getString("blocktext");
                            String block=obj.getString("block");

                            // The branches are exact string matches on the three fields. For
                            // example, send "no", progress "yes", block "0" picks the third branch
                            // in orange. A combination not listed, such as send "yes" with block
                            // "1", changes nothing, so the text from a previous load stays.
                            if (send.equals("yes") && progress.equals("") && block.equals("0")){
                                status_send.setText("سفارش طراحی شده");
                                status_send.setTextColor(ContextCompat.getColor(description_order_pen.this,R.color.green));
                            }else if(send.equals("yes") && progress.equals("yes") && block.equals("0")){
                                status_send.setText("سفارش در حال بررسی");
                                status_send.setTextColor(ContextCompat.getColor(description_order_pen.this,R.color.red));
                            }else if (send.equals("no") && progress.equals("yes") && block.equals("0")){
                                status_send.setText("در دست طراحی");
                                status_send.setTextColor(ContextCompat.getColor(description_order_pen.this,R.color.orange));
                            }else if (send.equals("no")&& progress.equals("") && block.equals("0")){
                                status_send.setText("سفارش طراحی نشده");
                                status_send.setTextColor(ContextCompat.getColor(description_order_pen.this,R.color.red));
                            }else if (send.equals("no")&& progress.equals("") && block.equals("1")){
                                status_send.setText("نقص در سفارش");
                                status_send.setTextColor(ContextCompat.getColor(description_order_pen.this,R.color.red));
                            }

                            // Block values other than "1" or "0" leave the panel's visibility as
                            // it was.
                            switch (block){
                                case "1":
                                    linearLayout_blocktext.setVisibility(View.VISIBLE);
                                    blocktext_txt.setText(blocktext);
                                    break;
                                case "0":
                                    linearLayout_blocktext.setVisibility(View.GONE);
                                    break;
                            }

                            // Here the overlay is removed and touches are restored only after all
                            // four fields parse, so these steps come last.
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1f);


                        }catch (JSONException e){
                            // This path covers an empty array, a non-object first element or a
                            // missing key, and it reports a connection failure to the user.
                            e.printStackTrace();
                            Toast.makeText(description_order_pen.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1f);
                        }

                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures only release the overlay and touch. No message is shown,
            // and the status label keeps its current text.
            @Override
            public void onErrorResponse(VolleyError error) {
                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1f);
            }
        });

        // The request runs on the shared queue from MySingleton. Its callbacks hold a reference to
        // this activity until the response or error arrives.
        MySingleton.getInstance(description_order_pen.this).addtoRequestQue(jar);
    }
}
