/*
 * Loads the addon screen from its layout, then finds two LiveButton views and gives each a click
 * listener whose onClick body is empty, so a tap on either button has no effect.
 */
package ir.seltatec.order;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ru.katso.livebutton.LiveButton;

public class AddonActivity extends AppCompatActivity {


    LiveButton addon_package, addon_corelpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViewById below searches this content view and
        // would return null without it.
        setContentView(R.layout.activity_addon);



       addon_package = findViewById(R.id.addon_package);
       addon_corelpen = findViewById(R.id.addon_corelpen);

       addon_package.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           }
       });

       addon_corelpen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           }
       });
    }
}
