/*
 * Shows one fiber device's details read-only. onCreate binds eight TextViews and fills each one
 * from a string extra whose key starts with a capital letter, such as "Name", "Serial" or
 * "Repair_num". The back icon behaves like the system back key.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class description_fiber_dev extends AppCompatActivity {

    ImageView GoBackIcon;
    TextView name, date, serial, source, company, lenz, power, repair_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_fiber_dev);

        GoBackIcon = findViewById(R.id.GoBackIcon);
        name = findViewById(R.id.name_dev);
        date = findViewById(R.id.date);
        serial = findViewById(R.id.serial);
        source = findViewById(R.id.source);
        company = findViewById(R.id.company);
        lenz = findViewById(R.id.lenz);
        power = findViewById(R.id.power);
        repair_num = findViewById(R.id.repair_num);

        // Extra keys are case-sensitive, so a sender using "name" instead of "Name" leaves that
        // field empty. A missing extra gives null, which TextView shows as empty text.
        Intent i = getIntent();
        name.setText(i.getStringExtra("Name"));
        date.setText(i.getStringExtra("Date"));
        serial.setText(i.getStringExtra("Serial"));
        source.setText(i.getStringExtra("Source"));
        company.setText(i.getStringExtra("Company"));
        lenz.setText(i.getStringExtra("Lenz"));
        power.setText(i.getStringExtra("Power"));
        repair_num.setText(i.getStringExtra("Repair_num"));

        GoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
