/*
 * Shows a list of orders as cards and drives the actions on each card. The constructor stores the
 * caller's list, and onBindViewHolder fills one recycled ViewHolder from one DataGetIllus entry.
 * Each bind wires click handlers on that card: downloading the order's zip through the system
 * DownloadManager, copying its link to the clipboard, opening the order's detail screen, and
 * sending an error report. The error report is two Volley GET requests, one after the other: first
 * it fetches the current report count, then it posts the next count and a description. The order's
 * send, progress_send and block strings then choose which actions are enabled and how they look.
 */
package ir.seltatec.order;

import android.annotation.SuppressLint;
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

/**
 * RecyclerView adapter whose only state is the backing list, the context used for UI and system
 * services, and a clipboard reference set on first copy.
 */
public class RecyclerView_Adapter_GetIllus extends RecyclerView.Adapter<RecyclerView_Adapter_GetIllus.ViewHolder> {
    /**
     * Backing list; the initial empty list is replaced in the constructor, so getItemCount and
     * onBindViewHolder read the caller's list directly.
     */
    ArrayList<DataGetIllus> dataGetIlluses = new ArrayList<>();
    /**
     * Used for toasts, dialogs, Glide, system services and starting the detail activity, so it
     * must stay valid while cards can be clicked.
     */
    Context context;
    /**
     * Filled lazily by the copy-link handler each time it runs.
     */
    ClipboardManager myClipboard;
    SharedPreferences shPref;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are what
     * the adapter reads.
     */
    public RecyclerView_Adapter_GetIllus(ArrayList<DataGetIllus> dataGetIlluses, Context context) {
        this.dataGetIlluses = dataGetIlluses;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView_Adapter_GetIllus.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates one card from item_getorder; passing false leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_getorder, parent, false);
        return new RecyclerView_Adapter_GetIllus.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The per-row values are captured as finals here because the click listeners below are
        // anonymous classes that close over them.
        final String Link_download = dataGetIlluses.get(position).getLink_download();
        final String OrderNum = dataGetIlluses.get(position).getOrder_num();
        final String send = dataGetIlluses.get(position).getSend();
        final String progress_send = dataGetIlluses.get(position).getProgress_send();
        final String block = dataGetIlluses.get(position).getBlock();
        // Both text views are rewritten on every bind, so a recycled holder never shows a previous
        // row's date or number.
        holder.datatime.setText(dataGetIlluses.get(position).getDatatime());
        holder.order_num.setText(dataGetIlluses.get(position).getOrder_num());

        // Tapping the download area and tapping the download button run the same check and
        // download.
        holder.RelativeLayout_download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a link with the fixed https prefix that ends in ".zip" starts a download.
                // For example, a link ending in ".rar", or an empty link, goes to the toast branch
                // instead.
                if (Link_download.startsWith("https://data4u") && Link_download.endsWith(".zip")) {
                    // The order number is read back from the text view, which this bind has just
                    // set from getOrder_num, so it matches OrderNum.
                    startDownloading(Link_download, holder.order_num.getText().toString());
                }
                else {
                // Fixed message shown when the link does not pass the check.
                Toast.makeText(context, "\u0641\u0627\u06cc\u0644 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f . \u0644\u0637\u0641\u0627 \u0631\u0648\u06cc \u0627\u0631\u0633\u0627\u0644 \u062e\u0631\u0627\u0628\u06cc \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f ", Toast.LENGTH_SHORT).show();
            }
            }
        });

        // Repeats the download-area handler for the button, so both targets behave the same.
        holder.download_file_ImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Link_download.startsWith("https://data4u") && Link_download.endsWith(".zip")) {
                    startDownloading(Link_download, holder.order_num.getText().toString());
                }
                else {
                    Toast.makeText(context, "\u0641\u0627\u06cc\u0644 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f . \u0644\u0637\u0641\u0627 \u0631\u0648\u06cc \u0627\u0631\u0633\u0627\u0644 \u062e\u0631\u0627\u0628\u06cc \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.RelativeLayout_link_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the clipboard service on each click and stores it in the shared field.
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                // Each space becomes %20 before copying, so "a b.zip" is copied as "a%20b.zip".
                // This matches the encoding that startDownloading uses.
                ClipData clip = ClipData.newPlainText("keyId", Link_download.replaceAll(" ", "%20"));
                myClipboard.setPrimaryClip(clip);
                Toast.makeText(context, "\u0622\u062f\u0631\u0633 \u0641\u0627\u06cc\u0644 \u06a9\u067e\u06cc \u0634\u062f", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the card body or its image opens description_order_design, with the order number
        // passed under the "id" extra.
        holder.linearlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, description_order_design.class);
                intent.putExtra("id", OrderNum);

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

        holder.send_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First request of the report flow. It asks the server how many reports this order
                // already has, and the dialog is shown only after that answer arrives.
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                        "https://orders.example/manager/order/Get/GetNumOfError.php?id=" + OrderNum,
                        null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    // The count is read as a string from the "error" field of the
                                    // first array element. A missing field or an empty array
                                    // throws JSONException and lands in the catch below.
                                    String errorCount=response.getJSONObject(0).getString("error");
                                    // at most two error reports are allowed per order
                                    if (errorCount.equals("0") || errorCount.equals("1")){
                                        // The dialog body comes from layout_error_design, whose
                                        // desc_error field holds the user's description.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("\u06af\u0632\u0627\u0631\u0634 \u062e\u0631\u0627\u0628\u06cc");
                                        // retrieve a LayoutInflater instance
                                        LayoutInflater inflater = LayoutInflater.from(context);
                                        // inflate the custom Alert dialog layout
                                        final View customLayout = inflater.inflate(R.layout.layout_error_design, null);
                                        // set view of custom Alert dialog
                                        builder.setView(customLayout);
                                        builder.setPositiveButton(
                                                "\u0627\u0631\u0633\u0627\u0644 \u062e\u0631\u0627\u0628\u06cc",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {


                                                        // The EditText is looked up on the custom layout
                                                        // when the button is pressed, so it reads whatever
                                                        // the user typed last.
                                                        EditText editText = customLayout.findViewById(R.id.desc_error);
                                                        String desc = editText.getText().toString().trim();
                                                        sendDialogDataToActivity(editText.getText().toString());
                                                        // parseInt cannot fail here because this branch runs
                                                        // only for "0" or "1". The next count is therefore 1
                                                        // or 2; for example, a stored count of "1" is sent
                                                        // as error=2.
                                                        int nextErrorCount = Integer.parseInt(errorCount) + 1;
                                                        // Second request. It sends the order id, the new
                                                        // count and the trimmed description. Uri.encode
                                                        // percent-escapes the description so spaces, "&" or
                                                        // "=" in it do not split the query string.
                                                        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                                                                "https://orders.example/manager/order/Error/SendReportError.php?id="
                                                                        + OrderNum + "&error=" + nextErrorCount + "&errordes=" + Uri.encode(desc),
                                                                null,
                                                                new Response.Listener<JSONArray>() {
                                                                    @SuppressLint("SetTextI18n")
                                                                    @Override
                                                                    public void onResponse(JSONArray response) {
                                                                        try {
                                                                            // The server's verdict is the string "code" in the
                                                                            // first array element; only the exact text "true"
                                                                            // counts as success.
                                                                            String success = response.getJSONObject(0).getString("code");

                                                                            if (success.equals("true")) {
                                                                                Toast.makeText(context, "\u06af\u0632\u0627\u0631\u0634 \u062e\u0631\u0627\u0628\u06cc \u0634\u0645\u0627 \u062f\u0631 \u0635\u0641 \u0633\u0641\u0627\u0631\u0634\u0627\u062a \u0642\u0631\u0627\u0631 \u06af\u0631\u0641\u062a", Toast.LENGTH_SHORT).show();

                                                                            } else {
                                                                                // Any other code falls through to the same fixed
                                                                                // message used for network failures.
                                                                                Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            // A malformed reply here is only printed to the log;
                                                                            // the user sees no toast.
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                            @SuppressLint("SetTextI18n")
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                        // The report is sent through the app-wide request
                                                        // queue held by MySingleton, as is the count lookup
                                                        // below.
                                                        MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);

                                                    }
                                                });

                                        // handle the negative button of the alert dialog
                                        builder.setNegativeButton("\u0644\u063a\u0648",

                                                new DialogInterface.OnClickListener() {
                                                    // The cancel button has an empty handler; the dialog
                                                    // closes on either button without sending anything.
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                    }
                                                });
                                        // create and show the alert dialog
                                        AlertDialog dialog = builder.create();
                                        // The dialog is built and shown inside the Volley
                                        // callback, so it appears only once the count lookup has
                                        // answered.
                                        dialog.show();
                                    }
                                    else {
                                        // Reached for any count other than "0" or "1", such as
                                        // "2", so no further report can be opened for this order.
                                        Toast.makeText(context, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0633\u0641\u0627\u0631\u0634 \u0628\u06cc\u0634 \u0627\u0632 2 \u0628\u0627\u0631 \u0627\u0631\u0633\u0627\u0644 \u062e\u0631\u0627\u0628\u06cc \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A malformed count reply is logged and reported to the user
                                    // with the network-failure message.
                                    e.printStackTrace();
                                    Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed count lookup, such as a timeout or an HTTP error, shows the
                        // same message and opens no dialog.
                        Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                    }
                });
                // The lookup is queued on every tap, so each tap asks the server for a fresh
                // count.
                MySingleton.getInstance(context).addtoRequestQue(jsonArrayRequest);

            }
            private void sendDialogDataToActivity(String data) {
            }
        });

        // The image field is compared with the literal text "null", which marks a missing image.
        // Any other value is passed to Glide to load into the card.
        if (!"null".equals(dataGetIlluses.get(position).getImageview())) {
            Glide.with(context)
                    .load(dataGetIlluses.get(position).getImageview())
                    .into(holder.imageOrder);
        }
        else {
            // Setting the placeholder explicitly replaces any image a recycled holder still shows
            // from an earlier row.
            holder.imageOrder.setImageResource(R.drawable.noimage2);
        }

        //#######################status_send##start
        if (send.equals("no") && progress_send.equals("yes") && block.equals("0")) {

            // send, progress_send and block are each compared by calling equals on the value, so
            // none of them may be null. This first case, "no"/"yes"/"0", shows the status in
            // orange with every action disabled.
            holder.status_send_des.setText("\u062f\u0631 \u062d\u0627\u0644 \u0637\u0631\u0627\u062d\u06cc");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.orange));

            // Every branch sets the enabled flag of all five clickable views, because a holder
            // recycled from an enabled row would otherwise keep accepting clicks.
            holder.RelativeLayout_download_file.setEnabled(false);
            holder.RelativeLayout_send_error.setEnabled(false);
            holder.RelativeLayout_link_download.setEnabled(false);
            holder.download_file_ImgBtn.setEnabled(false);
            holder.send_error.setEnabled(false);

            // The disabled drawables and gray labels only change how the card looks; setEnabled
            // above is what stops the clicks.
            holder.download_btn.setImageResource(R.drawable.download_file3_des);
            holder.send_error.setImageResource(R.drawable.send_error_des);
            holder.copy_btn.setImageResource(R.drawable.link_download_des);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.gray));

        }
        else if (send.equals("yes") && progress_send.equals("") && block.equals("0")) {
            // "yes"/""/"0" is the only combination that enables download, copy and error report.
            // Here progress_send must be exactly the empty string.
            holder.status_send_des.setText("\u0637\u0631\u0627\u062d\u06cc \u0634\u062f\u0647");
            holder.status_send_des.setTextColor(ContextCompat.getColor(context, R.color.green));

            // Re-enabling is needed because the same holder may have been disabled while bound to
            // another row.
            holder.RelativeLayout_download_file.setEnabled(true);
            holder.RelativeLayout_send_error.setEnabled(true);
            holder.RelativeLayout_link_download.setEnabled(true);
            holder.download_file_ImgBtn.setEnabled(true);
            holder.send_error.setEnabled(true);

            // These are the active drawables and colors: a green download label, a gray3 copy
            // label and a red error label.
            holder.download_btn.setImageResource(R.drawable.download_file3);
            holder.send_error.setImageResource(R.drawable.send_error);
            holder.copy_btn.setImageResource(R.drawable.link_download);
            holder.download_txt.setTextColor(ContextCompat.getColor(context, R.color.green));
            holder.copy_txt.setTextColor(ContextCompat.getColor(context, R.color.gray3));
            holder.error_txt.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        else if (send.equals("no") && progress_send.equals("") && block.equals("0")) {
            // "no"/""/"0": status in red, all actions disabled.
            holder.status_send_des.setText("\u0637\u0631\u0627\u062d\u06cc \u0646\u0634\u062f\u0647");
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
        else if (send.equals("no") && progress_send.equals("") && block.equals("1")) {
            // "no"/""/"1" is the only case that tests block equal to "1". Any other block value
            // with these flags falls to the final else.
            holder.status_send_des.setText("\u0646\u0642\u0635 \u0633\u0641\u0627\u0631\u0634");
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
        else if (send.equals("yes") && progress_send.equals("yes") && block.equals("0")) {
            // "yes"/"yes"/"0": status in red, all actions disabled.
            holder.status_send_des.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc");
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
            // Any combination not listed above clears the status text and disables every action.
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
        //#######################status_send##end
    }

    @Override
    public int getItemCount() {

        // The row count is the backing list's current size.
        return dataGetIlluses.size();
    }

    /**
     * Holds the card's views, found once per inflated card and reused on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView datatime, order_num;
        TextView status_send_des;
        ImageView imageOrder;
        ImageView send_error;
        ImageView download_btn, copy_btn;
        RelativeLayout RelativeLayout_download_file, RelativeLayout_link_download, RelativeLayout_send_error;
        ImageButton download_file_ImgBtn;
        LinearLayout linearlayout1;
        TextView download_txt, copy_txt, error_txt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each view is looked up by its id in item_getorder.
            datatime = itemView.findViewById(R.id.DateTime);
            imageOrder = itemView.findViewById(R.id.image_order);
            order_num = itemView.findViewById(R.id.order_num);

            // download_btn and download_file_ImgBtn are both looked up from R.id.download_file, so
            // they are the same view under two types. Images set through one show through the
            // other.
            download_btn = itemView.findViewById(R.id.download_file);
            copy_btn = itemView.findViewById(R.id.copy_btn);

            send_error = itemView.findViewById(R.id.send_error);

            // The status label is the view with id progress_send.
            status_send_des = itemView.findViewById(R.id.progress_send);

            RelativeLayout_download_file = itemView.findViewById(R.id.RelativeLayout_download_file);
            RelativeLayout_link_download = itemView.findViewById(R.id.RelativeLayout_link_download);
            RelativeLayout_send_error = itemView.findViewById(R.id.RelativeLayout_send_error);
            linearlayout1 = itemView.findViewById(R.id.linearlayout1);
            download_file_ImgBtn = itemView.findViewById(R.id.download_file);

            // The three action captions are recolored on each bind to match whether their action
            // is enabled.
            download_txt = (TextView) itemView.findViewById(R.id.download_file_txt);
            copy_txt = (TextView) itemView.findViewById(R.id.copy_btn_txt);
            error_txt = (TextView) itemView.findViewById(R.id.send_error_txt);
        }
    }


    private void startDownloading(String linkFile, String orderNum) {
        // Spaces become %20 so Uri.parse gets a usable URL; for example, "my file.zip" becomes
        // "my%20file.zip".
        String encodedUrl = linkFile.replace(" ", "%20");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodedUrl));
        // The download may use either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The order number is the notification title and also the saved file name.
        request.setTitle(orderNum);
        request.setDescription("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 ...");
        request.allowScanningByMediaScanner();

        // The system notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the public Downloads folder as the order number plus ".zip"; order
        // 1234 is saved as Downloads/1234.zip.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, orderNum + ".zip");
        // This toast appears before the download is queued, and it names the order being
        // downloaded.
        Toast.makeText(context, "\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0633\u0641\u0627\u0631\u0634 " + orderNum, Toast.LENGTH_SHORT).show();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue hands the request to the system DownloadManager, which downloads in the
        // background outside this adapter.
        downloadManager.enqueue(request);
    }
}
