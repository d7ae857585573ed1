/*
 * Fills a RecyclerView list of fiber devices, showing each entry's name and date in an item_dev
 * row. Tapping a row starts description_fiber_dev and passes all ten fields of that entry as
 * intent extras.
 */
package ir.seltatec.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerViewAdapterFiberRepair extends RecyclerView.Adapter<RecyclerViewAdapterFiberRepair.myViewHolder> {
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so
     * getItemCount and binding read whatever that list holds at the time.
     */
    ArrayList<DataFiberDev> datas_Fiber = new ArrayList<>();

    public RecyclerViewAdapterFiberRepair(ArrayList<DataFiberDev> datas_Fiber, Context context) {
        this.context = context;
        this.datas_Fiber = datas_Fiber;
    }
    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev,parent,false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        // All fields are read at bind time into finals so the click listener below keeps the
        // values of this position.
        final String GetName = datas_Fiber.get(position).getName();
        final String GetDate = datas_Fiber.get(position).getDate();
        final String GetSerial = datas_Fiber.get(position).getSerial();
        final String GetSource = datas_Fiber.get(position).getSource();
        final String GetCompany = datas_Fiber.get(position).getCompany();
        final String GetLenz = datas_Fiber.get(position).getLenz();
        final String GetPower = datas_Fiber.get(position).getPower();
        final String GetUsername = datas_Fiber.get(position).getUsername();
        final String GetId = datas_Fiber.get(position).getId();
        final String GetRepairNum = datas_Fiber.get(position).getRepair_num();
        holder.name_dev.setText(GetName);
        holder.date.setText(GetDate);
        // A new listener is set on every bind, so a recycled holder always opens the entry it
        // currently shows.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,description_fiber_dev.class);
                // The detail screen must read these exact keys; "username" is lowercase while the
                // others start with a capital.
                i.putExtra("username",GetUsername);
                i.putExtra("Name",GetName);
                i.putExtra("Date",GetDate);
                i.putExtra("Serial",GetSerial);
                i.putExtra("Source",GetSource);
                i.putExtra("Company",GetCompany);
                i.putExtra("Lenz",GetLenz);
                i.putExtra("Power",GetPower);
                i.putExtra("Id",GetId);
                i.putExtra("Repair_num",GetRepairNum);
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this call throw.
        return datas_Fiber.size();
    }

    /**
     * Looks up the row views once so that each bind only sets text and the listener.
     */
    public class myViewHolder extends RecyclerView.ViewHolder{
        TextView name_dev,date;
        RelativeLayout relativeLayout;
        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            name_dev = itemView.findViewById(R.id.name_dev);
            date = itemView.findViewById(R.id.date);
            relativeLayout = itemView.findViewById(R.id.RelativeLayout1);
        }
    }
}
