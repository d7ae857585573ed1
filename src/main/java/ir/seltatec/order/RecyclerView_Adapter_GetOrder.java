/*
 * Binds a list of order records to rows of a RecyclerView, showing each order's date, number,
 * image and a design status derived from three string flags, and wiring the row's action controls.
 * onBindViewHolder reads the DataGetOrder at the bound position and attaches click handlers that
 * download the order's zip through DownloadManager after a storage-permission check, copy the
 * download link to the clipboard, open description_order_design with the order number, or file an
 * error report through two chained Volley requests queued on MySingleton. A status branch then
 * enables or greys out the download, copy and report controls for that row. The adapter keeps the
 * caller's list and Context, and the Context must be an Activity because the permission request
 * casts it to one.
 */
package ir.seltatec.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerView_Adapter_GetOrder extends RecyclerView.Adapter<RecyclerView_Adapter_GetOrder.myViewHolder> {

    /**
     * Backing list for the rows; the constructor replaces this empty list with the caller's list
     * by reference, and getItemCount and every bind read from it by position.
     */
    ArrayList<DataGetOrder> datas = new ArrayList<DataGetOrder>();
    /**
     * Used for toasts, Glide, system services, dialogs and starting activities, and cast to
     * Activity when storage permission is requested.
     */
    Context context;
    /**
     * Looked up again on every copy click rather than once at construction.
     */
    ClipboardManager myClipboard;
    SharedPreferences shPref ;
    /**
     * Request code sent with the storage permission request so the hosting activity can match the
     * result in its permission callback.
     */
    private static final int REQUEST_RESPONSE = 1;


    public RecyclerView_Adapter_GetOrder(ArrayList<DataGetOrder> dataGetOrders, Context context) {

        this.datas=dataGetOrders;
        this.context=context;
    }
    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because the RecyclerView attaches row views itself;
        // passing the parent still lets the layout's params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_getorder,parent,false);
        return new myViewHolder(view);
    }

    /**
     * Every bind installs fresh listeners that capture this item's link and order number, so a
     * recycled row always acts on the item it currently shows. The status branch at the end resets
     * the same set of widgets in every case, so no enabled state or icon leaks from the previous
     * item.
     */
    @Override
    public void onBindViewHolder(@NonNull final myViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Captured by the anonymous listeners below, which is why it is final; a null link would
        // make the startsWith check throw when clicked.
        final String Link_download = datas.get(position).getLink_download();
        String OrderNum = datas.get(position).getOrder_num();
        String send = datas.get(position).getSend();
        String progress_send = datas.get(position).getProgress_send();
        String block = datas.get(position).getBlock();
        String BlockText = datas.get(position).getBlockText();

       holder.datatime.setText(datas.get(position).getDatatime());
       holder.order_num.setText(datas.get(position).getOrder_num());


        // Download flow: with storage permission granted, the link must start with the fixed
        // download host prefix and end in ".zip", otherwise a toast tells the user no file was
        // sent and points to the error report; without permission only the request is made, and
        // this handler does not retry the download itself.
        holder.RelativeLayout_download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    // An empty link or one ending in ".rar" fails this check and takes the toast
                    // branch instead of reaching DownloadManager.
                    if (Link_download.startsWith("https://downloads.example") && Link_download.endsWith(".zip")){
                        // The order number is read back from the row's TextView, which this bind
                        // set from the same item, and becomes the download title and file name.
                        startDownloading(Link_download , holder.order_num.getText().toString());
                    }
                    else {
                        Toast.makeText(context , "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    requestStoragepermission();
                }

            }
        });


        // Same logic as the row-area handler above, attached to the image button so both controls
        // behave identically; a change to one should be mirrored in the other.
        holder.download_file_ImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    if (Link_download.startsWith("https://downloads.example") && Link_download.endsWith(".zip")){
                        startDownloading(Link_download , holder.order_num.getText().toString());
                    }
                    else {
                        Toast.makeText(context , "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    requestStoragepermission();
                }

            }
        });


        // Copies the link with spaces turned into %20, so "order 12.zip" becomes "order%2012.zip";
        // unlike download, no prefix or suffix check is made, and "keyId" is only the clip's
        // label.
        holder.RelativeLayout_link_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String content = Link_download.replaceAll(" ", "%20");
                ClipData myClip = ClipData.newPlainText("keyId", content);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(context , "آدرس فایل کپی شد" , Toast.LENGTH_SHORT).show();
            }
        });


        // Tapping the row area or the order image both open the detail screen with the order
        // number under the "id" extra; neither control is ever disabled, so details open in every
        // status.
        holder.linearlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(context  , description_order_design.class);
                intent.putExtra("id" , OrderNum);
                context.startActivity(intent);
            }
        });

        holder.imageOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(context  , description_order_design.class);
                intent.putExtra("id" , OrderNum);
                context.startActivity(intent);
            }
        });

        // Error reporting is two-step: first fetch how many reports this order already has, and
        // only then show the dialog, so there is a network round trip before the dialog appears.
        holder.send_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url0 = "https://orders.example/manager/order/Get/GetNumOfError.php?id="+OrderNum ;
                JsonArrayRequest jsonArrayReq1 = new JsonArrayRequest(Request.Method.GET, url0, null,

                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                try {
                                    // The count is read as a string field from the first array
                                    // element; an empty array or missing field throws
                                    // JSONException, which lands in the catch below and shows the
                                    // connectivity toast.
                                    JSONObject obj =response.getJSONObject(0);
                                    String error = obj.getString("error");
                                    // at most two error reports are allowed per order
                                    if (error.equals("0") || error.equals("1")){

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("گزارش خرابی");
                                        // Get the layout inflater
                                        LayoutInflater inflater =  LayoutInflater.from(context);
                                        // Inflated with a null root because the dialog supplies
                                        // the parent; kept final so the positive button handler
                                        // can read the EditText from it.
                                        final View customLayout  =
                                                inflater.inflate(R.layout.layout_error_design, null);


                                        builder.setView(customLayout);

                                        builder.setPositiveButton("ارسال خرابی", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                EditText et = customLayout .findViewById(R.id.desc_error);
                                                // The trimmed text is what goes to the server, after
                                                // URL encoding below.
                                                String describtion = et.getText().toString().trim();
                                                sendDialogDataToActivity(et.getText().toString());

                                                // Safe to parse because this dialog only opens when
                                                // the count is "0" or "1", so the new count is 1 or
                                                // 2; a first report sends error=1.
                                                int error_int = Integer.parseInt(error)+1 ;


                                                // Uri.encode escapes the description, so "bad file"
                                                // is sent as "bad%20file" and characters like &
                                                // cannot break the query.
                                                String url1 = "https://orders.example/manager/order/Error/SendReportError.php?id="+OrderNum +"&error="+error_int+"&errordes="+Uri.encode(describtion) ;
                                                JsonArrayRequest jsonArrayReq2 = new JsonArrayRequest(Request.Method.GET, url1, null,

                                                        new Response.Listener<JSONArray>() {
                                                            @Override
                                                            public void onResponse(JSONArray response) {

                                                                try {
                                                                    JSONObject obj =response.getJSONObject(0);
                                                                    String code = obj.getString("code");
                                                                    // The server signals success only with code "true";
                                                                    // any other value shows the same connectivity toast
                                                                    // as a network failure.
                                                                    if (code.equals("true")) {
                                                                        Toast.makeText(context , "گزارش خرابی شما در صف سفارشات قرار گرفت", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    else {
                                                                        Toast.makeText(context , "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();
                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {

                                                        Toast.makeText(context , "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // Queued on the shared request queue from
                                                // MySingleton; Volley delivers the response on the
                                                // main thread, which is why toasts can be shown
                                                // directly in the listeners.
                                                MySingleton.getInstance(context).addtoRequestQue(jsonArrayReq2);



                                            }
                                        });
                                        // Cancel does nothing beyond the dialog's own dismissal,
                                        // so no report is sent.
                                        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                        // Building the dialog with the adapter's Context relies on
                                        // it being an Activity, the same precondition the
                                        // permission request has.
                                        builder.create().show();


                                    }
                                    else {
                                        // Reached for a count of "2" or any other value that is
                                        // not "0" or "1", so a third report is refused on the
                                        // client side.
                                        Toast.makeText(context , "برای این سفارش بیش از 2 بار ارسال خرابی ارسال شده است" , Toast.LENGTH_SHORT).show();
                                    }


                                } catch (JSONException e) {
                                    // Covers a missing or malformed count in the first response;
                                    // the user gets the connectivity toast and no dialog.
                                    e.printStackTrace();
                                    Toast.makeText(context , "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();
                                }


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(context , "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();
                    }
                });
                // Only this first request runs on click; the report request is created and queued
                // later, from the dialog's positive button.
                MySingleton.getInstance(context).addtoRequestQue(jsonArrayReq1);


            }

            private void sendDialogDataToActivity(String s) {
            }
        });


        // The literal string "null" marks an order without an image; any other value is handed to
        // Glide as the load source, which loads it asynchronously into the row.
        if (!"null".equals(datas.get(position).getImageview())){
            Glide.with(context)
                    .load(datas.get(position).getImageview()).into(holder.imageOrder);

        }
        else {
            // Setting the placeholder explicitly keeps a recycled row from showing the previous
            // item's image.
            holder.imageOrder.setImageResource(R.drawable.noimage2);
        }



        // Status comes from the three flags: send "no" with progress "yes" is in design, send
        // "yes" with empty progress is designed, send "no" with empty progress is not designed,
        // block "1" with send "no" and empty progress is an incomplete order, and send "yes" with
        // progress "yes" is under review. All three flags must be non-null or equals throws.
        if (send.equals("no") && progress_send.equals("yes") && block.equals("0")){

            holder.status_send_des.setText("در حال طراحی");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context , R.color.orange));


            // Disabled views do not fire their click listeners, so this blocks download, copy and
            // error reporting while the order is in design.
            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            // Swaps in the dimmed icons so the disabled state is visible; the send_error icon view
            // is the same one that carries the report click handler.
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);

            holder.download_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));



        }
        else if (send.equals("yes") && progress_send.equals("") && block.equals("0")) {
            // The only branch that enables the actions: for example send "yes", progress "" and
            // block "0" lets the user download, copy the link and report an error.
            holder.status_send_des.setText("طراحی شده");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context , R.color.green));

            holder.RelativeLayout_download_file.setEnabled(true);
            holder.RelativeLayout_send_error.setEnabled(true);
            holder.RelativeLayout_link_download.setEnabled(true);
            holder.download_file_ImgBtn.setEnabled(true);
            holder.send_error.setEnabled(true);

            holder.download_btn.setImageResource(R.drawable.download_file3);
            holder.send_error.setImageResource(R.drawable.send_error);
            holder.copy_btn.setImageResource(R.drawable.link_download);

            holder.download_txt.setTextColor(ContextCompat.getColor(context , R.color.green));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context , R.color.gray3));
            holder.error_txt.setTextColor(ContextCompat.getColor(context , R.color.red));


        }
        else if (send.equals("no") && progress_send.equals("") && block.equals("0")) {

            // Not yet designed: the same disabled controls and grey labels as the in-design case,
            // with red status text.
            holder.status_send_des.setText("طراحی نشده");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context , R.color.red));

            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);

            holder.download_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));



        }
        else if (send.equals("no") && progress_send.equals("") && block.equals("1")) {
            // Block "1" is only recognised together with send "no" and empty progress; other
            // combinations with block "1" fall to the final else.
            holder.status_send_des.setText("نقص سفارش");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context , R.color.red));

            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);

            holder.download_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));




        }
        else if (send.equals("yes") && progress_send.equals("yes") && block.equals("0")){
            // Under review: send and progress both "yes", so a design exists but actions stay
            // locked, with red status text.
            holder.status_send_des.setText("در حال بررسی");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context , R.color.red));

            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);

            holder.download_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));




        }else {
            // Any unlisted combination, such as send "yes" with block "1", gets a blank status and
            // every action disabled.
            holder.status_send_des.setText("");
            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context , R.color.gray));
        }


    }

    @Override
    public int getItemCount() {
        // Row count follows the backing list directly, so the caller must notify the adapter after
        // changing that list.
        return datas.size();
    }

    /**
     * Caches the row's child views once per inflated layout so binds do not repeat findViewById
     * lookups.
     */
    public class myViewHolder extends RecyclerView.ViewHolder{
        TextView datatime , order_num ,  status_send_des , download_txt , copy_txt , error_txt;
        ImageView imageOrder , download_btn , copy_btn , send_error ;
        RelativeLayout RelativeLayout_download_file , RelativeLayout_link_download , RelativeLayout_send_error ;
        LinearLayout linearlayout1;
        ImageButton  download_file_ImgBtn;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);

            datatime = itemView.findViewById(R.id.DateTime);
            imageOrder = itemView.findViewById(R.id.image_order);
            order_num = itemView.findViewById(R.id.order_num);
            download_btn = itemView.findViewById(R.id.download_file);
            copy_btn = itemView.findViewById(R.id.copy_btn);
            send_error = itemView.findViewById(R.id.send_error);
            status_send_des = itemView.findViewById(R.id.progress_send);
            RelativeLayout_download_file = itemView.findViewById(R.id.RelativeLayout_download_file);
            RelativeLayout_link_download = itemView.findViewById(R.id.RelativeLayout_link_download);
            RelativeLayout_send_error = itemView.findViewById(R.id.RelativeLayout_send_error);
            linearlayout1 = itemView.findViewById(R.id.linearlayout1);
            // Uses the same id as download_btn, so both fields refer to the same view; enabling,
            // icon changes and the click listener all apply to that one control.
            download_file_ImgBtn = itemView.findViewById(R.id.download_file);
            download_txt = itemView.findViewById(R.id.download_file_txt);
            copy_txt = itemView.findViewById(R.id.copy_btn_txt);
            error_txt = itemView.findViewById(R.id.send_error_txt);


        }
    }

    /**
     * Queues a download of the order's zip through the system DownloadManager, which runs it
     * outside the app and shows a notification during and after completion. Spaces are escaped
     * first, and the file is saved as the order number plus ".zip" in the public Downloads folder,
     * so order "1502" becomes Downloads/1502.zip. Both mobile and Wi-Fi networks are allowed, and
     * the id returned by enqueue is not kept.
     */
    private void startDownloading(String url , String OrderNum){

        url = url.replace(" ", "%20");

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(OrderNum);
        request.setDescription("در حال دانلود فایل ...");

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, OrderNum + ".zip");


        // The toast is shown before enqueue, so it appears even if queuing then fails.
        Toast.makeText(context, "در حال دانلود سفارش "+ OrderNum, Toast.LENGTH_SHORT).show();

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


        manager.enqueue(request);
    }

    /**
     * Casts the Context to Activity and asks the system for write access to external storage with
     * REQUEST_RESPONSE; both branches of the rationale check make the same request, so the user
     * sees the system prompt either way.
     */
    private void requestStoragepermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_RESPONSE);
        }
        else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_RESPONSE);
        }

    }


}
