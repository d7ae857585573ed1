/*
 * Shows a list of 3D design orders as cards, each with its date, order number, image and a status
 * label, and lets the user download the order's zip file, copy its link, open the order's detail
 * screen or report a fault. The adapter holds the caller's list and reads one entry per bound row;
 * onBindViewHolder installs the click listeners first, then picks one of six display states from
 * the entry's send, progress and block strings, which decides whether the action views are
 * enabled. A fault report is a two-step Volley exchange: a GET fetches the current fault count,
 * and only when it is 0 or 1 does a dialog appear whose confirm button sends the count plus one
 * with the user's description. Downloads go through the system DownloadManager into the public
 * Downloads folder.
 */
package ir.seltatec.order;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Each row is an item_getorder card; the entries are DataGetThreeD objects whose fields are all
 * read as strings.
 */
public class RecyclerView_Adapter_GetThreeD extends  RecyclerView.Adapter<RecyclerView_Adapter_GetThreeD.myViewHolder> {
    SharedPreferences shPerf;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list appear only after the caller notifies the adapter.
     */
    ArrayList<DataGetThreeD> datas = new ArrayList<>();
    Context context;
    /**
     * Reassigned on every copy-link tap from the system clipboard service rather than set once.
     */
    ClipboardManager myClipboard;


    public RecyclerView_Adapter_GetThreeD(ArrayList<DataGetThreeD> data, Context context) {
        datas=data;
        this.context = context;
    }


    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root parameters are applied.
        View view = inflater.inflate(R.layout.item_getorder, parent, false);
        return new RecyclerView_Adapter_GetThreeD.myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final myViewHolder holder, int position) {

        // These values are captured as finals so the listeners below use the entry of the position
        // at bind time; a recycled holder gets fresh listeners on its next bind, replacing the old
        // ones.
        final String Link_download = datas.get(position).getLink_download();
        final String OrderNum = datas.get(position).getOrder_num();
        final String Send = datas.get(position).getSend();
        final String Progress_send = datas.get(position).getProgress_send();
        final String block = datas.get(position).getBlock();



        holder.datatime.setText(datas.get(position).getDatatime());
        holder.order_num.setText(datas.get(position).getOrder_num());


        // The whole download row and its image button perform the same check, so a tap on either
        // behaves the same way.
        holder.RelativeLayout_download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A download starts only for a link with the expected host prefix and a .zip
                // suffix; any other value, including an empty link, shows a toast telling the user
                // to use the fault report instead.
                if(Link_download.startsWith("https://files.example" ) && Link_download.endsWith(".zip"))
                {
                    // The order number is read back from the TextView set above and becomes both
                    // the notification title and the saved file name.
                    startDownloading(Link_download,holder.order_num.getText().toString());
                }
                else {

                    Toast.makeText(context,
                            "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ",
                            Toast.LENGTH_SHORT)
                            .show();
                }

            }

        });

        holder.download_file_ImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Link_download.startsWith("https://files.example" ) && Link_download.endsWith(".zip"))
                {
                    startDownloading(Link_download,holder.order_num.getText().toString());
                }
                else {

                    Toast.makeText(context,
                            "فایل ارسال شده وجود ندارد . لطفا روی ارسال خرابی کلیک کنید ",
                            Toast.LENGTH_SHORT)
                            .show();

                }

            }

        });


        // Copies the link with each space turned into %20, the same encoding startDownloading
        // applies, so a pasted link matches what would be downloaded.
        holder.RelativeLayout_link_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                String text = Link_download.replaceAll(" ", "%20");
                ClipData myClip = ClipData.newPlainText("keyId", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(context,
                        "آدرس فایل کپی شد",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });


        // Both the card body and the order image open the detail screen, passing the order number
        // under the extra key "id".
        holder.linearlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,description_order_three_d.class);
                intent.putExtra("id", OrderNum);
                context.startActivity(intent);
            }
        });
        holder.imageOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,description_order_three_d.class);
                intent.putExtra("id", OrderNum);
                context.startActivity(intent);
            }
        });




/////////////////////////////////       ارسال خرابی  **************************////////////////////////
        holder.send_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step one of a fault report asks the server how many reports this order already
                // has; the reply is expected as a JSON array whose first object has an "error"
                // string.
                String url="https://orders.example/manager/order/Get/GetNumOfError.php?id="+OrderNum;

                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // An empty array makes getJSONObject(0) throw JSONException, which
                            // lands in the catch below and shows the connection toast.
                            JSONObject json = response.getJSONObject(0);
                            final String error = json.getString("error");


                            // Only counts "0" and "1" open the dialog; any other value, such as
                            // "2", shows a toast saying more than two reports were already sent,
                            // so an order can get at most two reports through this path.
                            if(error.equals("0") || error.equals("1")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("گزارش خرابی");

                                // Inflated without a parent because the AlertDialog owns the view;
                                // the description field is looked up from this same view when the
                                // confirm button is pressed.
                                final View customLayout = LayoutInflater.from(context).inflate(R.layout.layout_error_design, null);
                                builder.setView(customLayout);

                                builder.setPositiveButton("ارسال خرابی", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EditText Errordes=(EditText) customLayout.findViewById(R.id.desc_error);
                                        // The trimmed text goes into the request, while the
                                        // untrimmed text is what is passed to
                                        // sendDialogDataToActivity.
                                        String desc_error=Errordes.getText().toString().trim();
                                        sendDialogDataToActivity(Errordes.getText().toString());

                                        // Safe to parse because the branch above admits only "0"
                                        // or "1"; for example "1" becomes 2, which is sent as the
                                        // new count.
                                        int nextErrorCount = Integer.parseInt(error) + 1;

                                        // The description is percent-encoded with Uri.encode so
                                        // spaces and non-Latin text survive as a query value; the
                                        // order number is appended as is.
                                        String url="https://orders.example/manager/order/Error/SendReportError.php?id="+OrderNum+
                                                "&error="+nextErrorCount+"&errordes="+Uri.encode(desc_error);

                                        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                                                url,null, new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                JSONObject json = null;
                                                try {
                                                    json = response.getJSONObject(0);
                                                    String code = json.getString("code");
                                                    // Success is signalled only by a "code" string equal
                                                    // to "true"; any other value is reported to the user
                                                    // as a connection problem.
                                                    if(code.equals("true")){
                                                        Toast.makeText(context,
                                                                "گزارش خرابی شما در صف سفارشات قرار گرفت",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }else {
                                                        Toast.makeText(context,
                                                                "لطفا اتصال خود را به اینترنت چک کنید",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                } catch (JSONException e) {
                                                    // A malformed reply to the send step is only logged;
                                                    // unlike the first step, no toast appears.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(context,
                                                        "لطفا اتصال خود را به اینترنت چک کنید",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });
                                        // Volley delivers both listeners on the main thread, which
                                        // is what lets them show toasts directly.
                                        MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);

                                    }
                                });
                                // The cancel button has no action; AlertDialog dismisses itself
                                // when either button is pressed.
                                builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }else {
                                Toast.makeText(context,
                                        "برای این سفارش بیش از 2 بار ارسال خرابی ارسال شده است",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,
                                    "لطفا اتصال خود را به اینترنت چک کنید",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,
                                "لطفا اتصال خود را به اینترنت چک کنید",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                // The whole flow runs asynchronously: this click returns at once, and the dialog
                // appears only after the count arrives.
                MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);




            }

            // Called from the confirm handler with the raw description; its body is empty, so the
            // call has no effect.
            private void sendDialogDataToActivity(String data) {
            }
        });




////////////////////////////////       حالت ارسال فایل         **************************////////////////////////
        if(!"null".equals(datas.get(position).getImageview())) {
            Glide.with(context)
                    .load(datas.get(position).getImageview())
                    .into(holder.imageOrder);
        }else{
            holder.imageOrder.setImageResource(R.drawable.noimage2);
        }


            // Six states are chosen by exact string matches. Only send "yes", progress "" and
            // block "0" (designed) enables the actions; in-design, not-designed, incomplete (block
            // "1"), under-review and every other combination disable them. Each branch sets every
            // enabled flag and icon, which a recycled holder needs so that no earlier row's state
            // carries over.
            if (Send.equals("no") && Progress_send.equals("yes") && block.equals("0")) {
                holder.status_send_des.setText("در حال طراحی");
                holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.orange));

                // Disabled views do not deliver taps to their click listeners, so the download,
                // copy and fault actions installed above do nothing in this state.
                holder.RelativeLayout_download_file.setEnabled(false);
                holder.RelativeLayout_send_error.setEnabled(false);
                holder.RelativeLayout_link_download.setEnabled(false);
                // download_file_ImgBtn and download_btn are found by the same id, so they are one
                // view; this call disables the button whose icon the line after next swaps to the
                // grey variant.
                holder.download_file_ImgBtn.setEnabled(false);
                holder.send_error.setEnabled(false);
                holder.download_btn.setImageResource(R.drawable.download_file3_des);
                holder.send_error.setImageResource(R.drawable.send_error_des);
                holder.copy_btn.setImageResource(R.drawable.link_download_des);

                holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
                holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
                holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));


            } else if (Send.equals("yes") && Progress_send.equals("") && block.equals("0")) {
                // The only enabled state: the download label turns green and the fault label red
                // to mark both actions as available.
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


            }
        else if (Send.equals("no") && Progress_send.equals("") && block.equals("0")) {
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

        }else if (Send.equals("no") && Progress_send.equals("") && block.equals("1")) {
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

        }else if (Send.equals("yes") && Progress_send.equals("yes") && block.equals("0")) {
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
            // Any combination not matched above, including unexpected values, clears the status
            // text and disables everything, while the label keeps whatever colour it had before.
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
        // The count follows the caller's list directly, so an empty list shows no rows.
        return datas.size();
    }

    ////////////// Initial views  and recycleview_//////////////////////////
    public class myViewHolder extends RecyclerView.ViewHolder {
        TextView datatime,order_num;
        ImageView imageOrder,copy_btn,download_btn,send_error;
        RelativeLayout RelativeLayout_download_file,RelativeLayout_send_error,RelativeLayout_link_download;
        LinearLayout linearlayout1;
        ImageButton download_file_ImgBtn;
        TextView status_send_des;
        TextView download_txt,copy_txt,error_txt;



        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            datatime=itemView.findViewById(R.id.DateTime);
            imageOrder=itemView.findViewById(R.id.image_order);
            order_num=itemView.findViewById(R.id.order_num);

            download_btn=itemView.findViewById(R.id.download_file);
            copy_btn=itemView.findViewById(R.id.copy_btn);
            send_error=itemView.findViewById(R.id.send_error);

            // The status label's id is progress_send in the layout, though it shows the combined
            // state text, not just the progress value.
            status_send_des=itemView.findViewById(R.id.progress_send);

            RelativeLayout_download_file=itemView.findViewById(R.id.RelativeLayout_download_file);
            RelativeLayout_link_download=itemView.findViewById(R.id.RelativeLayout_link_download);
            RelativeLayout_send_error=itemView.findViewById(R.id.RelativeLayout_send_error);

            linearlayout1=itemView.findViewById(R.id.linearlayout1);
            // Same id as download_btn above, viewed here as an ImageButton for enabling and
            // disabling.
            download_file_ImgBtn=itemView.findViewById(R.id.download_file);

            download_txt=itemView.findViewById(R.id.download_file_txt);
            copy_txt=itemView.findViewById(R.id.copy_btn_txt);
            error_txt=itemView.findViewById(R.id.send_error_txt);



        }
    }

    //////////////////////// code for downloading the order file from url

    private void startDownloading(String link,String f_name) {
        // Spaces are the only characters encoded here; the link is otherwise passed to Uri.parse
        // unchanged.
        String url = link.replace(" ", "%20");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Allows both mobile data and Wi-Fi, so the download does not wait for a particular
        // network.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(f_name);
        request.setDescription("در حال دانلود فایل ...");
        request.allowScanningByMediaScanner();
        // Keeps the system notification visible during the download and after it completes, so the
        // user can open the file from there.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves as the order number plus ".zip" in the public Downloads folder; for order 1234 the
        // file is Downloads/1234.zip.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, f_name+".zip");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Toast.makeText(context,
                "در حال دانلود سفارش "+f_name,
                Toast.LENGTH_SHORT)
                .show();
        // The toast is shown before enqueueing, and the download id that enqueue returns is not
        // kept, so the adapter does not track the download afterwards.
        manager.enqueue(request);
    }




}
