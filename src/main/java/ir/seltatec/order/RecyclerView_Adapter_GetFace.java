/*
 * Shows a list of orders in a RecyclerView, one card per DataGetFace entry, and wires each card's
 * buttons to actions on that order. onBindViewHolder reads the entry's fields, fills the order
 * number, date and image, then attaches click handlers: download the file through DownloadManager,
 * copy the file link to the clipboard, open the order detail screen, or send an error report. The
 * error report makes two Volley requests in order: first it fetches the current error count, then
 * it posts the report with that count plus one. Finally the send, progress_send and block flags
 * pick the status label and whether the action buttons are enabled.
 */
package ir.seltatec.order;

import android.Manifest;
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

/**
 * Adapter over a list the caller owns; the list reference is kept as passed, so the item count
 * always reflects that list's current size.
 */
public class RecyclerView_Adapter_GetFace extends RecyclerView.Adapter<RecyclerView_Adapter_GetFace.myViewHolder> {

    ArrayList<DataGetFace> dataGetFaces=new ArrayList<>();
    /**
     * Used for permission checks, toasts, dialogs, starting activities and system services;
     * requestStoragepermission casts it to Activity, so callers must pass an Activity here.
     */
    Context context;
    /**
     * Request code passed to ActivityCompat.requestPermissions; the owning Activity receives the
     * result under this value.
     */
    private int CODE_PERMISSION_CODE =1;
    /**
     * Filled lazily on the first copy-link click and reused afterwards.
     */
    ClipboardManager myClipboard;
    SharedPreferences shPref;  //تعریف مکانی که برنامه  در محل شارد پریفرنس دستگاه ذخیره می کند//



    /**
     * Replaces the default empty list with the caller's list.
     */
    public RecyclerView_Adapter_GetFace(ArrayList<DataGetFace> dataGetFaces,  Context context) {
        this.dataGetFaces = dataGetFaces;
        this.context=context;

    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {


        // Inflates the card without attaching it, because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_getorder,parent,false);

        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {

        // Every value below is read once per bind and captured by the click handlers, so each
        // handler acts on the entry bound at this position.
        final String Link_download = dataGetFaces.get(position).getLink_download();
        final String OrderNum = dataGetFaces.get(position).getOrder_num();
        final String error  = dataGetFaces.get(position).getError();
        final String send = dataGetFaces.get(position).getSend();
        final String progress_send = dataGetFaces.get(position).getProgress_send();
        final String block = dataGetFaces.get(position).getBlock();
        final String blocktext=dataGetFaces.get(position).getBlockText();


        // The order number shown here is read back from the TextView by the download handlers and
        // used as the file name.
        holder.datatime.setText(dataGetFaces.get(position).getDatatime());
        holder.order_num.setText(dataGetFaces.get(position).getOrder_num());





        // The card area and the image button below run identical download logic, so either one
        // triggers the same check and download.
        holder.RelativeLayout_download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Downloads need write access to shared storage; without it the handler only asks
                // for the permission, and the user must tap again after granting it.
                int resultPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (resultPermission == PackageManager.PERMISSION_GRANTED) {

                    // Only links with the expected https prefix and an .ezd ending are downloaded;
                    // any other link, for example an empty one before a file is sent, gives a
                    // toast instead.
                    if (Link_download.startsWith("https://data4u") && Link_download.endsWith(".ezd")) {


                        // Passes the displayed order number, which becomes the download's title
                        // and the saved file name.
                        startDownloading(Link_download , holder.order_num.getText().toString());


                    }else {

                        Toast.makeText(context , "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید " , Toast.LENGTH_SHORT).show();

                    }





                } else {

                    // Triggers the system permission prompt; the result goes to the Activity under
                    // CODE_PERMISSION_CODE.
                    requestStoragepermission();
                }


            }
        });

        holder.download_file_ImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                int resultPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (resultPermission == PackageManager.PERMISSION_GRANTED) {

                    if (Link_download.startsWith("https://data4u") && Link_download.endsWith(".ezd")) {


                        startDownloading(Link_download , holder.order_num.getText().toString());


                    }else {

                        Toast.makeText(context , "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید " , Toast.LENGTH_SHORT).show();

                    }





                } else {

                    requestStoragepermission();
                }


            }
        });



        holder.RelativeLayout_link_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gets the clipboard service on each click and stores it in the field.
                myClipboard = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);


                // Spaces become %20 so the copied text is a usable URL, e.g. "file 1.ezd" becomes
                // "file%201.ezd"; the pattern is a single space, so the regex form behaves like a
                // plain replace.
                String encodedLink   =Link_download.replaceAll(" ", "%20");


                // The label "keyId" is only the clip's description; the pasted content is
                // encodedLink.
                ClipData myClip  = ClipData.newPlainText("keyId", encodedLink);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(context, "آدرس فایل کپی شد", Toast.LENGTH_SHORT).show();

            }
        });

        // Tapping the text area or the image below opens description_order_design with the order
        // number under the "id" extra.
        holder.linearlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(context, description_order_design.class);
                    intent.putExtra("id" , OrderNum);
                    context.startActivity(intent);


            }
        });

        holder.imageOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, description_order_design.class);
                intent.putExtra("id", OrderNum);
                context.startActivity(intent);
            }
        });




        // Two-step report: the first request reads how many reports this order already has, and
        // only if it is under two is the dialog shown that sends the next one.
        holder.send_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The order number goes into the query unencoded; Volley delivers the response or
                // the error on the main thread, so the handlers can show dialogs and toasts
                // directly.
                JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(Request.Method.GET,

                        "https://shop.example/Manager/order/Get/GetNumOfError.php?id="+ OrderNum ,
                        null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        try {

                            // The server is expected to answer with an array whose first object
                            // carries "error". An empty array throws JSONException, so no dialog
                            // appears and the connection message is shown instead.
                            JSONObject jsonObject1=response.getJSONObject(0);
                            final String errorCount = jsonObject1.getString("error");



                            // Only the strings "0" and "1" open the dialog; any other value,
                            // including "2" or a non-numeric answer, shows the limit toast
                            // instead.
                            if (errorCount.equals("0") ||
                                    errorCount.equals("1")) {



                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("گزارش خرابی");


                                final LayoutInflater inflater=LayoutInflater.from(context);
                                // Inflated with a null parent because the dialog supplies its own
                                // container through setView.
                                final View  customLayout=inflater.inflate(R.layout.layout_error_design,null);



                                builder.setView(customLayout);

                                // add a button
                                builder.setPositiveButton("ارسال خرابی", new DialogInterface.OnClickListener() {


                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {


                                        // The description field is read only when the positive
                                        // button is pressed, so it holds whatever the user typed.
                                        EditText editText = customLayout.findViewById(R.id.desc_error);
                                        final String desc_error = editText.getText().toString().trim();
                                        sendDialogDataToActivity(editText.getText().toString());


                                        // Safe to parse because only "0" or "1" reach this point;
                                        // for example "1" becomes "2", which is sent as the new
                                        // error count.
                                        String nextErrorCount   =Integer.toString( Integer.parseInt(errorCount)+1);
                                        // the description is free text, so it is encoded before going into the query
                                        String encodedDesc   = Uri.encode(desc_error);
                                        // Second request, queued only from the dialog's positive
                                        // button, so it always runs after the count lookup has
                                        // succeeded.
                                        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(Request.Method.GET,

                                                "https://shop.example/Manager/order/Error/SendReportError.php?id="+OrderNum+"&error="+nextErrorCount+"&errordes=" +encodedDesc,
                                                null, new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {


                                                try {

                                                    JSONObject jsonObject=response.getJSONObject(0);



                                                    // Success needs the first object's "code" to be
                                                    // exactly the string "true"; any other value gives
                                                    // the connection toast, and a malformed response is
                                                    // only logged.
                                                    if (jsonObject.getString("code").equals("true")) {
                                                        Toast.makeText(context, "گزارش خرابی شما در صف سفارشات قرار گرفت", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(context, "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();}
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(context, "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // Requests go through the shared MySingleton queue
                                        // obtained with this adapter's context.
                                        MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);


                                    }
                                });
                                // The cancel button has an empty handler; the dialog's default
                                // dismiss closes it with no request sent.
                                builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();




                            } else {
                                // Reached when the count is anything but "0" or "1", so the limit
                                // is enforced from the server's answer.
                                Toast.makeText(context, "برای این سفارش بیش از 2 بار ارسال خرابی ارسال شده است", Toast.LENGTH_SHORT).show();}





                        } catch (JSONException e) {
                            // A missing first element or a missing "error" key lands here and is
                            // treated like a network failure.
                            e.printStackTrace();
                            Toast.makeText(context, "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(context, "لطفا اتصال خود را به اینترنت چک کنید", Toast.LENGTH_SHORT).show();

                    }
                });
                // Queues the count lookup; nothing else happens on the click until the response
                // arrives.
                MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);





            }
            private void sendDialogDataToActivity(String data) {
            }
        });



        // The image field may hold the literal text "null" when there is no image; that case shows
        // the bundled placeholder instead of a Glide load.
        if (!"null".equals(dataGetFaces.get(position).getImageview())){

            Glide.with(context)
                    .load( dataGetFaces.get(position).getImageview())
                    .into(holder.imageOrder);

        }else {



            // Setting the placeholder explicitly also replaces any image left on a reused holder
            // from an earlier row.
            holder.imageOrder.setImageResource(R.drawable.noimage2);

        }

        // The combination of send, progress_send and block picks the status label and whether the
        // actions are available. Only send "yes", an empty progress_send and block "0" enable
        // them. A combination matching none of the other branches shows no status and no action.
        if (send.equals("no") && progress_send.equals("yes")&& block.equals("0")) {


            // Each branch sets the label, the enabled flags, the icons and the text colours
            // together, because holders are reused across rows and would otherwise keep the
            // previous row's state.
            holder.status_send_des.setText("در حال طراحی");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.orange));



            // Disabling the containers and the two buttons stops their click listeners from
            // firing, so the download, copy and report actions are unavailable while this status
            // holds.
            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);

            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);


            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));

        }
        else  if (send.equals("yes")&& progress_send.equals("")&& block.equals("0")){

            // The only state that enables every action; the coloured icons and texts show that the
            // buttons can be used.
            holder.status_send_des.setText("طراحی شده");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.green));

            holder.RelativeLayout_download_file.setEnabled(true);
            holder.RelativeLayout_send_error.setEnabled(true);
            holder.RelativeLayout_link_download.setEnabled(true);

            holder.download_file_ImgBtn.setEnabled(true);
            holder.send_error.setEnabled(true);

            holder.download_btn.setImageResource(R.drawable.download_file3);
            holder.send_error.setImageResource(R.drawable.send_error);
            holder.copy_btn.setImageResource(R.drawable.link_download);


            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray3));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.red));


        } else if (send.equals("no") && progress_send.equals("") && block.equals("0")) {
            // Same disabled look as the other states; only the label text and its red colour
            // differ.
            holder.status_send_des.setText("طراحی نشده");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.red));


            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);

            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);

            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));



        }
        else  if (send.equals("no")&& progress_send.equals("")&& block.equals("1")){


            // block "1" overrides the send flags here; this branch needs send "no" and an empty
            // progress_send, so block "1" with any other flags falls to the final else.
            holder.status_send_des.setText("نقص سفارش");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.red));

            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);

            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);


            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));



        }



        else  if (send.equals("yes")&& progress_send.equals("yes") && block.equals("0")){


            // Shown when the file has been sent and progress_send is "yes"; actions stay disabled.
            holder.status_send_des.setText("در حال بررسی");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.red));

            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);

            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);


            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));



        }else {
            // Fallback for unmatched flag combinations: it clears the label and disables every
            // action, but unlike the other branches it does not set the label colour.
            holder.status_send_des.setText("");
            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }




    }

    @Override
    public int getItemCount() {
        // Counts the shared list at call time, so callers must notify the adapter after changing
        // the list.
        return dataGetFaces.size();
    }



    /**
     * Holds the row's views, looked up once when the holder is created so bind calls can reuse
     * them.
     */
    public class myViewHolder extends RecyclerView.ViewHolder{

        TextView order_num , datatime , status_send_des;

        LinearLayout linearlayout1;
        ImageView imageOrder , send_error  ;
        RelativeLayout RelativeLayout_link_download , RelativeLayout_download_file , RelativeLayout_send_error;
        ImageButton download_file_ImgBtn;
        ImageView download_btn , copy_btn;

        TextView download_txt , copy_txt  ,error_txt ;


        public myViewHolder(View itemView) {
            super(itemView);
            datatime = itemView.findViewById(R.id.DateTime);
            imageOrder= itemView.findViewById(R.id.image_order);
            order_num = itemView.findViewById(R.id.order_num);

            // download_btn and download_file_ImgBtn below look up the same id, so both fields
            // point to one view; the icon is set through one field and the click listener through
            // the other.
            download_btn=itemView.findViewById(R.id.download_file);
            copy_btn=itemView.findViewById(R.id.copy_btn);
            send_error = itemView.findViewById(R.id.send_error);
            // status_send_des is bound to the layout's progress_send id and shows the status label
            // chosen in onBindViewHolder.
            status_send_des= itemView.findViewById(R.id.progress_send);
            RelativeLayout_download_file = itemView.findViewById(R.id.RelativeLayout_download_file);
            RelativeLayout_link_download = itemView.findViewById(R.id.RelativeLayout_link_download);
            RelativeLayout_send_error = itemView.findViewById(R.id.RelativeLayout_send_error);

            linearlayout1 = itemView.findViewById (R.id.linearlayout1);
            download_file_ImgBtn = itemView.findViewById(R.id.download_file);


            download_txt=itemView.findViewById(R.id.download_file_txt);
            copy_txt=itemView.findViewById(R.id.copy_btn_txt);
            error_txt=itemView.findViewById(R.id.send_error_txt);
        }
    }


    /**
     * Queues a system download of url into the public Downloads folder as "<order>.ezd", for
     * example order 1234 becomes Download/1234.ezd; the download continues after the adapter's row
     * is gone.
     */
    private void startDownloading(String url , String order) {



        // Encodes spaces the same way as the copy-link handler, so Uri.parse gets a valid URL.
        String  encodedUrl =url.replace(" " ,"%20");


        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(encodedUrl));
        // Either Wi-Fi or mobile data may be used.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(order);
        request.setDescription("در حال دانلود فایل ...");
        request.allowScanningByMediaScanner();
        // The system notification stays visible while downloading and after completion, so the
        // user can open the file from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,order+".ezd");

        Toast.makeText(context , "در حال دانلود سفارش " + order ,Toast.LENGTH_SHORT).show();
        DownloadManager manager=(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns an id that is not kept here, so the adapter does not track progress or
        // completion.
        manager.enqueue(request);

    }

    /**
     * Asks for write access to shared storage; context must be an Activity, otherwise the casts
     * throw ClassCastException.
     */
    private void requestStoragepermission() {

        // Both branches make the same request call, so the prompt is shown whether or not a
        // rationale would be suggested.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_PERMISSION_CODE);

        } else {

            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_PERMISSION_CODE);

        }


    }

}
