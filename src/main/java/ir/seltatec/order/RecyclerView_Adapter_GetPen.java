/*
 * Shows a list of DataGetPen order records as RecyclerView rows, one row per list entry. For each
 * row, onBindViewHolder reads the record's fields once and fills in the date and order number. It
 * loads a preview image with Glide and chooses a status label, colours and enabled state for the
 * download and copy controls from the send, progres and block strings. Tapping the row or its
 * image opens description_order_pen with the record's values as extras, and the copy control puts
 * the link on the clipboard. The download control checks the storage permission, then either
 * passes the link to DownloadManager through startDownloading or asks for the permission through
 * requestStoragepermission, which needs context to be an Activity.
 */
package ir.seltatec.order;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecyclerView_Adapter_GetPen extends RecyclerView.Adapter<RecyclerView_Adapter_GetPen.myViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's own list object, so getItemCount
     * and binding follow whatever that list holds.
     */
    ArrayList<DataGetPen> datas_pen=new ArrayList<DataGetPen>();
    String Url_noimage="https://media.example/order/Get/no_image2.png";
    /**
     * Used for Glide, colours, system services and starting activities, and is cast to Activity
     * when asking for permissions.
     */
    Context context ;
    private String fullScreenInd;
    ClipboardManager myClipboard;

    public RecyclerView_Adapter_GetPen(ArrayList<DataGetPen> data, Context context){
        this.context = context;
        this.datas_pen=data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_getpen without attaching it, because RecyclerView attaches the row itself.
        // Passing parent still lets the layout's parameters be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_getpen, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {

        // The record's values are read into locals once per bind, and the click listeners below
        // capture them. Each bind installs new listeners on the holder, so a reused holder acts on
        // the record it was last bound to.
        String LinkDownload=datas_pen.get(position).getLink_download();
        String desc_order=datas_pen.get(position).getdesc();
        String type_order=datas_pen.get(position).getType_pen();
        String send=datas_pen.get(position).getsend();
        String progres=datas_pen.get(position).getprogres();
        String username=datas_pen.get(position).getusername();

        holder.datatime                    .setText(datas_pen.get(position).getDatatime());
        holder.order_num                   .setText(datas_pen.get(position).getOrder_num());

        String block=datas_pen.get(position).getBlock();
        String blockText=datas_pen.get(position).getBlockText();

        holder.download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // permission

                String  permission= Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // The permission is checked on every tap. A download starts only when the
                // permission is granted and the link begins with the expected prefix. With the
                // permission granted and any other link, the tap does nothing and shows nothing.
                int grant= ContextCompat.checkSelfPermission(context,permission);
                if(grant == PackageManager.PERMISSION_GRANTED){
                    if(LinkDownload.startsWith("https://data4u")){
                        // The file name is the order number shown in the row at tap time. For
                        // example, order "1024" is saved as 1024.jpg.
                        startDownloading(LinkDownload, holder.order_num.getText().toString());
                    }
                }
                else{
                    // Nothing here retries after the user answers, so the user has to tap again to
                    // download.
                    requestStoragepermission();
                }

            }
        });


        holder.copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link means no file exists yet, so only a short notice is shown and the
                // clipboard is left unchanged.
                if(LinkDownload.equals("")){
                    Toast.makeText(context, "سفارش شما هنوز طراحی نشده است", Toast.LENGTH_SHORT).show();
                }else {
                    myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Spaces become %20 before copying, so "a b.jpg" becomes "a%20b.jpg". This is
                    // the same replacement startDownloading makes before enqueueing.
                    ClipData myClip = ClipData.newPlainText("keyId", LinkDownload.replaceAll(" ", "%20"));
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context, "آدرس فایل کپی شد", Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // order_id and datatime come from getText(), so they travel as CharSequence extras
                // while the other extras are Strings. The receiving screen must read them to
                // match.
                Intent intent =new Intent(context, description_order_pen.class);
                intent.putExtra("order_id",holder.order_num.getText());
                intent.putExtra("image_order", LinkDownload);
                intent.putExtra("desc_order",desc_order);
                intent.putExtra("type_order", type_order );
                intent.putExtra("datatime",holder.datatime.getText());
                intent.putExtra("send",send);
                intent.putExtra("progres",progres);
                intent.putExtra("username",username);
                context.startActivity(intent);
            }
        });

        // LinkDownload also serves as the preview image URL. The bundled placeholder is shown when
        // send is "no" or the link is not a valid URL, which includes an empty link.
        if(send.equals("no")||!URLUtil.isValidUrl(datas_pen.get(position).getLink_download())){
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.noimage2)
                    .into(holder.imageOrder);
        }else{
            Glide.with(context)
                    .asBitmap()
                    .load(datas_pen.get(position).getLink_download())
                    .into(holder.imageOrder);
        }

        // Builds the same intent as the row tap, so the image and the rest of the row open the
        // same detail screen with the same extras.
        holder.imageOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(context, description_order_pen.class);
                intent.putExtra("order_id",holder.order_num.getText());
                intent.putExtra("image_order", LinkDownload );
                intent.putExtra("desc_order",desc_order);
                intent.putExtra("type_order", type_order );
                intent.putExtra("datatime",holder.datatime.getText());
                intent.putExtra("send",send);
                intent.putExtra("progres",progres);
                intent.putExtra("username",username);
                context.startActivity(intent);

            }
        });

        // Status depends on exact string values of send, progres and block. Only send "yes",
        // progres "" and block "0" enables download and copy. Any other combination shows no status
        // and no action.
        if(send.equals("no")&& progres.equals("yes")&&block.equals("0")){
            // Every branch sets the label, both enabled flags, both icons and both caption colours
            // because the holder may be reused from a row in another state. Leaving any of these
            // out would carry that old state into this row.
            holder.status_send_pen.setText("در حال طراحی");
            holder.status_send_pen.setTextColor(ContextCompat.getColor(context, R.color.orange));
            holder.download_btn.setEnabled(false);
            holder.copy_btn.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));

        }else if(send.equals("yes")&& progres.equals("")&&block.equals("0")){
            holder.status_send_pen.setText("طراحی شده");
            holder.status_send_pen.setTextColor(ContextCompat.getColor(context, R.color.green));
            // Even with the controls enabled, a download still needs the storage permission and
            // the link prefix checked in the tap handler.
            holder.download_btn.setEnabled(true);
            holder.copy_btn.setEnabled(true);
            holder.download_btn.setImageResource(R.drawable.download_file3);
            holder.copy_btn.setImageResource(R.drawable.link_download);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray3));

        }else if(send.equals("no")&& progres.equals("")&&block.equals("0")){
            holder.status_send_pen.setText("طراحی نشده");
            holder.status_send_pen.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.download_btn.setEnabled(false);
            holder.copy_btn.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }
        else if(send.equals("yes")&& progres.equals("yes")&&block.equals("0")){
            // Shares the red label colour with the undesigned and blocked cases but has its own
            // label text.
            holder.status_send_pen.setText("در حال بررسی");
            holder.status_send_pen.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.download_btn.setEnabled(false);
            holder.copy_btn.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));

        }
        else if(send.equals("no")&& progres.equals("")&&block.equals("1")){
            holder.status_send_pen.setText("نقص سفارش");
            holder.status_send_pen.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.download_btn.setEnabled(false);
            holder.copy_btn.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }else {
            // The label colour is not set here, so a reused holder keeps whatever colour the label
            // had before.
            holder.status_send_pen.setText("");
            holder.download_btn.setEnabled(false);
            holder.copy_btn.setEnabled(false);
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }

    }


    /**
     * Holds a row's views, looked up once when the row is inflated so that binding never searches
     * the layout again.
     */
    public class myViewHolder extends RecyclerView.ViewHolder{


        TextView    datatime      ,order_num   ,link_download, status_send_pen,copy_txt,download_txt;
        ImageView   download_btn  ,copy_btn    ,imageOrder;
        LinearLayout linearLayout;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each ID must exist in item_getpen, otherwise the field stays null and binding fails
            // when it uses that field.
            datatime      =(TextView) itemView.findViewById(R.id.DateTime_pen);
            imageOrder   =(ImageView) itemView.findViewById(R.id.image_order);
            order_num     =(TextView) itemView.findViewById(R.id.order_pen_num);
            download_btn  =(ImageView)itemView.findViewById(R.id.download_pen_btn);
            copy_btn      =(ImageView)itemView.findViewById(R.id.copy_pen_btn);
            linearLayout  =(LinearLayout) itemView.findViewById(R.id.linearlayout_date_order);
            status_send_pen   =(TextView) itemView.findViewById(R.id.status_send_pen);
            download_txt      =(TextView) itemView.findViewById(R.id.download_file_txt);
            copy_txt          =(TextView) itemView.findViewById(R.id.copy_txt_pen);
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the size of the caller's list. An empty list shows no rows and never
        // calls onBindViewHolder.
        return datas_pen.size();
    }
    private void startDownloading(String url, String name) {
        // DownloadManager receives the link with spaces encoded, e.g. "x y" becomes "x%20y". The
        // title and file name use the unencoded order number.
        String urlReplace=url.replace(" ","%20");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlReplace));
        // The download is allowed over mobile data or Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(name);
        request.setDescription("در حال دانلود فایل ...");
        request.allowScanningByMediaScanner();
        // The system notification stays visible during the download and after it finishes, and it
        // is the only feedback once the toast has gone.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes into the public Downloads folder as the name plus ".jpg", whatever the
        // link's own extension is.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,name+".jpg");
        Toast.makeText(context, "در حال دانلود سفارش "+name, Toast.LENGTH_SHORT).show();

        DownloadManager manager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is not kept, so this adapter neither tracks nor cancels the
        // download.
        manager.enqueue(request);

    }
    private void requestStoragepermission() {
        // Both branches make the same request with code 1, so the rationale check does not change
        // what happens. The result arrives in the Activity's permission callback with request code
        // 1. If context is not an Activity, the cast throws ClassCastException.
        if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1 );

        }else{
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1 );

        }

    }
}
