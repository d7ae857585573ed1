/*
 * Shows five order-list fragments as swipeable tabs, titled in the order they are added to the
 * adapter, with a back icon that opens the start screen.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class GetAllOrder extends AppCompatActivity {
TabLayout tabLayout;
ViewPager viewPager;
    ImageView GoBackIconp;
AdapterFragmentTabLayout fragmentAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_order);
        tabLayout = findViewById(R.id.tablayout_get);
        viewPager = findViewById(R.id.viewPagerTabLayout);
        GoBackIconp = findViewById(R.id.GoBackIconp);
        // The tabs are linked before the adapter exists; TabLayout watches the pager for a new
        // adapter and builds its tabs from the page titles once setAdapter runs below.
        tabLayout.setupWithViewPager(viewPager);

        fragmentAdapter = new AdapterFragmentTabLayout(getSupportFragmentManager());
        fragmentAdapter.addFragment(new GetFaceFragment(), "چهره");
        fragmentAdapter.addFragment(new GetIllusFragment(), "تصویرسازی");
        fragmentAdapter.addFragment(new GetThreeDFragment(), "سه بعدی");
        fragmentAdapter.addFragment(new GetPenFragment(), "قلم");
        fragmentAdapter.addFragment(new GetOrderFragment(), "کرلی");
        viewPager.setAdapter(fragmentAdapter);
        GoBackIconp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start screen is opened without finishing this one, so it stays in the back
                // stack.
                Intent intent = new Intent(GetAllOrder.this,StartActivity.class);
                startActivity(intent);
            }
        });
    }
}
