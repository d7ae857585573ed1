/*
 * Splash screen. Each time it resumes, it starts a thread that waits three seconds. It then opens
 * StartActivity if the default SharedPreferences flag hasLogin is true, or LoginActivity
 * otherwise, and finishes itself. onPause interrupts that thread, so leaving during the wait
 * cancels navigation. A later resume starts a fresh wait.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class show extends AppCompatActivity {
    /**
     * Replaced on every onResume. onPause interrupts only the most recent thread.
     */
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

    }

    @Override
    protected void onResume() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt during this sleep jumps to the catch block, which skips both
                    // navigation and finish.
                    Thread.sleep(3000);
                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());

                    if (settings.getBoolean("hasLogin", false)) {
                        startActivity(new Intent(getApplicationContext(), StartActivity.class));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the thread has already passed the sleep, this interrupt does not stop the navigation.
        thread.interrupt();
    }
}
