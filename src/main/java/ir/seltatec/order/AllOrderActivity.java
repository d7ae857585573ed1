/*
 * Shows a read-only price list. onCreate binds seven TextViews and fills each one from a string
 * extra of the launching intent, and the back icon returns as the system back key would. A missing
 * extra yields null, which TextView shows as empty text.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AllOrderActivity extends AppCompatActivity {

    ImageView GoBackIcon;
    TextView corel, corel2, pen_price, ThreeD_price, Illus_price, Illus_price2, face_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);

        GoBackIcon = findViewById(R.id.GoBackIcon);
        corel = findViewById(R.id.corel_price);
        corel2 = findViewById(R.id.corel2_price);
        pen_price = findViewById(R.id.pen_price);
        ThreeD_price = findViewById(R.id.ThreeD_price);
        Illus_price = findViewById(R.id.Illus_price);
        Illus_price2 = findViewById(R.id.Illus_price2);
        face_price = findViewById(R.id.face_price);

        // The extra keys don't all match the view ids: the corel_price view reads "corel" and
        // corel2_price reads "corel2". A renamed key must change both here and in whatever intent
        // launches this screen.
        Intent i = getIntent();
        corel.setText(i.getStringExtra("corel"));
        corel2.setText(i.getStringExtra("corel2"));
        pen_price.setText(i.getStringExtra("pen_price"));
        ThreeD_price.setText(i.getStringExtra("ThreeD_price"));
        Illus_price.setText(i.getStringExtra("Illus_price"));
        Illus_price2.setText(i.getStringExtra("Illus_price2"));
        face_price.setText(i.getStringExtra("face_price"));

        GoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
