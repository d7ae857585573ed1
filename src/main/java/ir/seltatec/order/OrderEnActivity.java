/*
 * Shows a screen where the user types a text, loads an image for it from a web address built from
 * that text, and can save the shown image to the device gallery. onCreate wires the views and
 * listeners; onClick routes taps on the save and send buttons. Sending appends the encoded,
 * trimmed text to UPLOADURL, has Glide load that address into img_1, clears the input and reveals
 * the save button. Revealing the save button also lets a tap on the image open the gallery screen.
 * saveImage reads the bitmap currently shown in img_1 and inserts it into the MediaStore.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEnActivity extends AppCompatActivity implements View.OnClickListener {
    Button dl_img;
    Button send_order;
    EditText desc_ord;
    static ImageView img_1;
    RelativeLayout lpb;
    Bitmap bitmap;
    ProgressBar progressBar;
    String name;
    ImageView gobackicon, GoBackIconp;
    Button fullscreen;
    static ImageView imageView;
    private String fullScreenInd;
   /**
    * Ends with the message query key, so the send path only has to append the encoded text to get
    * a full image address.
    */
   String UPLOADURL = "https://images.example/Manager/order/Get/get_en2.php?message=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_en);

        // Each view must exist in activity_order_en, or the listener setup below throws on a null
        // view.
        img_1 = findViewById(R.id.en_imageen);
        send_order = findViewById( R.id.send_orderen);
        desc_ord = findViewById(R.id.en_orderen);
        lpb = findViewById(R.id.rl_progress_barp);
        dl_img = findViewById(R.id.dl_img);
        GoBackIconp = findViewById(R.id.GoBackIconp);



        send_order.setOnClickListener(this);
        dl_img.setOnClickListener(this);

        GoBackIconp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Taps on the image are ignored until the save button is visible, which only the send
        // branch makes it, so before the first send the gallery screen cannot be opened this way.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dl_img.getVisibility()== View.VISIBLE)
                {
                    Intent mintent=new Intent(OrderEnActivity.this,gallery.class);
                    startActivity(mintent);
                }
            }
        });
    }



    /**
     * Used both by the system back key and by the back icon above, so both paths end this screen
     * the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the save and send buttons are registered with this listener; any other id falls
        // through the switch and does nothing.
        switch (v.getId())
        {
            case R.id.dl_img:
                saveImage();
                break;

            case R.id.send_orderen:
                // The trimmed text is checked, as that is what is sent, so text made only of spaces
                // is refused here.
                if(desc_ord.getText().toString().trim().length() == 0)
                    Toast.makeText(getBaseContext(),"لطفا یک اسم برای ارسال بنویسید",Toast.LENGTH_SHORT).show();
                else
                {
                    // The overlay is made nearly opaque and touches to the window are blocked;
                    // both are undone a few lines below, where alpha goes back to 1.
                    lpb.setAlpha(0.9f);
                    lpb.setVisibility(View.VISIBLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // the message is encoded so it stays a single query value
                    Glide.with(this).load(UPLOADURL + Uri.encode(desc_ord.getText().toString().trim())).into(img_1);
                    // Cleared only after the address is built, because that address reads the same
                    // field; for input "  a b " the loaded address ends in "?message=a%20b".
                    desc_ord.setText("");
                    // Shows the save button, which also unlocks the image tap that opens the
                    // gallery screen.
                    dl_img.setVisibility(View.VISIBLE);
                    lpb.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    lpb.setAlpha(1f);
                }
                break;
        }
    }

    private void uploadimage(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String fileadd = jsonObject.getString("fileadd");
                    name = jsonObject.getString("name");
                    byte[]decodedString = Base64.decode(fileadd,Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decodedString,0,decodedString.length);
                    img_1.setImageBitmap(bitmap);
                    desc_ord.setText("");
                    dl_img.setVisibility(View.VISIBLE);
                    lpb.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    lpb.setAlpha(1f);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(),"ارتباط با سرور برقرار نیست",Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(),"ارتباط با سرور برقرار نیست",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("message",desc_ord.getText().toString().trim());
                return params;
            }
        };
        MySingleton.getInstance(OrderEnActivity.this).addtoRequestQue(stringRequest);
    }

    /**
     * The save button calls this; the check below skips any drawable that is not a BitmapDrawable,
     * so only a bitmap already shown in img_1 can be saved.
     */
    private void saveImage() {
        // Reads whatever drawable is currently in img_1; while an image is still loading (or after
        // its load failed) there is no bitmap in it, and nothing is saved.
        if (!(img_1.getDrawable() instanceof BitmapDrawable))
            return;
        Bitmap b = ((BitmapDrawable)img_1.getDrawable()).getBitmap();
        // insertImage returns the new entry's URI as a string, or null when the insert fails, and
        // that result picks which toast is shown.
        if (MediaStore.Images.Media.insertImage(getContentResolver(),b,"FontBaz","My Fonts") != null)
            Toast.makeText(OrderEnActivity.this,"عکس با موفقیت در گالری تصاویر ذخیره شد",Toast.LENGTH_LONG).show();
        else
            Toast.makeText(OrderEnActivity.this,"لطفا مجددا تلاش کنید",Toast.LENGTH_LONG).show();

    }
}
