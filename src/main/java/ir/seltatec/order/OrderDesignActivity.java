/*
 * Builds a design order from up to four photos, a written description and a ring-type choice, then
 * submits it over HTTP with Volley. Each picked photo is compressed and uploaded on its own
 * straight away, and the server-assigned file names are kept in fields. Pressing send checks the
 * form and blocks touches. It then asks the package endpoint whether the account may order, and
 * only then posts the order with the stored file names. Upload spinners, retry icons, the progress
 * overlay and the window's not-touchable flag are shared state that every network callback must
 * restore.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Registered as the click listener for the photo slots, the send button and the two toggle
 * headers, so onClick dispatches on the view id; other views get their own anonymous listeners in
 * onCreate.
 */
public class OrderDesignActivity extends AppCompatActivity implements View.OnClickListener {




    /**
     * UPLOADURL receives the whole order form in uploadimage; UPLOADSURL receives one Base64 photo
     * per request and answers with JSON holding a "name".
     */
    String UPLOADURL = "https://orders.example/manager/order/Insert/upload.php";
    String UPLOADSURL = "https://orders.example/manager/order/Insert/uploadsingle.php";

    /**
     * Queried by checkdata with the user id as the chatid query parameter before any order is
     * posted.
     */
    String url_path = "https://orders.example/manager/order/CheckPackage/CheckPackage.php";


    RadioGroup radioGroup;
    /**
     * lpb is the full-screen progress overlay; it is shown together with FLAG_NOT_TOUCHABLE, and
     * every exit path of checkdata and uploadimage hides it and clears the flag.
     */
    ProgressBar progressBar;
    RelativeLayout lpb;
    ImageView  img_1;
    ImageView  img_2;
    ImageView  img_3;
    ImageView GoBackIcon;

    ImageView  img_4;
    /**
     * Retry icons, one per photo slot: hidden while an upload runs or after it succeeds, shown
     * again when it fails, and a tap re-sends the slot's current bitmap.
     */
    ImageView imgpr1;
    ImageView imgpr2;
    ImageView imgpr3;
    ImageView imgpr4;
    /**
     * Per-slot upload spinners; send_order refuses to submit while any of them is visible, so
     * their visibility is the only record of an upload still in flight.
     */
    ProgressBar imgp1;
    ProgressBar imgp2;
    ProgressBar imgp3;




    ProgressBar imgp4;

    ImageView des_img2;
    ImageView halghe_img2;


    TextView desc_Ring;
    TextView desc_order;

    LinearLayout halghe_img;
    LinearLayout halghe_bt;
    LinearLayout des_img;
    LinearLayout des_bt;
    AppCompatRadioButton radio_one;
    AppCompatRadioButton radio_two;
    AppCompatRadioButton radio_three;
    AppCompatRadioButton radio_four;
    AppCompatRadioButton radio_five;
    AppCompatRadioButton radio_khas;
    AppCompatRadioButton radio_notRing;
    

    Button send_order;
    /**
     * Request codes that tie each ImagePickerActivity result back to its slot in onActivityResult;
     * slot N uses code N.
     */
    final int IMG_REQUEST = 1;
    final int IMG_REQUEST2 = 2;
    final int IMG_REQUEST3 = 3;
    final int IMG_REQUEST4 = 4;


    private int PICK_IMAGE_REQUEST = 1;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Compressed bitmap per slot, kept after upload so the retry icon can re-send it; all four are
     * set back to null after an order succeeds.
     */
    private Bitmap bitmap=null;
    private Bitmap bitmap2=null;
    private Bitmap bitmap3=null;
    private Bitmap bitmap4=null;
    /**
     * Name the single-image endpoint returned for each slot; stays null until that slot's upload
     * succeeds, and only non-null names are added to the order parameters.
     */
    String img_filename1;
    String img_filename2;
    String img_filename3;
    String img_filename4;

    SharedPreferences  sharedPreferences;
    SharedPreferences.Editor editor;

    private Uri filePath;

    /**
     * Ring choice sent as "halghe": "1" to "7" set by onRadioButtononClicked, default "1" to match
     * radio_one; "7" means radio_khas, which also requires desc_Ring text before sending.
     */
    String num_ring="1";
    String desc_ring_string;
    String desc_order_string;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds all views first; the listeners and the guide below reference these fields, so this
        // order must hold.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_design);


        radioGroup=(RadioGroup)findViewById(R.id.radiop);
        radio_one=(AppCompatRadioButton)findViewById(R.id.radio_one);
        radio_two=(AppCompatRadioButton)findViewById(R.id.radio_two);
        radio_three=(AppCompatRadioButton)findViewById(R.id.radio_three);
        radio_four=(AppCompatRadioButton)findViewById(R.id.radio_four);
        radio_five=(AppCompatRadioButton)findViewById(R.id.radio_five);
        radio_notRing=(AppCompatRadioButton)findViewById(R.id.radio_notRing);
        radio_khas=(AppCompatRadioButton)findViewById(R.id.radio_khas);



        //        image

        img_1=findViewById(R.id.img_1);
        img_2=findViewById(R.id.img_2);
        img_3=findViewById(R.id.img_3);
        img_4=findViewById(R.id.img_4);

        imgpr1=findViewById(R.id.imgpr1);
        imgpr2=findViewById(R.id.imgpr2);
        imgpr3=findViewById(R.id.imgpr3);
        imgpr4=findViewById(R.id.imgpr4);

        halghe_bt=findViewById(R.id.textView_descRingclick);

        halghe_img=findViewById(R.id.halgheimg);

        halghe_img2=findViewById(R.id.halgheimg2);




        progressBar=findViewById(R.id.pb);
        lpb=findViewById(R.id.rl_progress_bar);
        des_bt=findViewById(R.id.desc_order_textView);
        des_img=findViewById(R.id.desimg);
        des_img2=findViewById(R.id.desimg2);

        desc_Ring=findViewById(R.id.specificRing_EditText);
        desc_order=findViewById(R.id.desc_order_editText);

        send_order=findViewById(R.id.send_order);


        // All four photo slots go through onClick, which opens the picker dialog for the matching
        // slot.
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_4.setOnClickListener(this);



        send_order.setOnClickListener(this);
        halghe_bt.setOnClickListener(this);
        halghe_img2.setOnClickListener(this);
        des_bt.setOnClickListener(this);
        des_img2.setOnClickListener(this);

        GoBackIcon=(ImageView)findViewById(R.id.GoBackIcond);

        imgp1=findViewById(R.id.imgp1);
        imgp2=findViewById(R.id.imgp2);
        imgp3=findViewById(R.id.imgp3);
        imgp4=findViewById(R.id.imgp4);

        // The back icon behaves like the system back key, which finishes the activity.
        GoBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Retry handlers re-upload the bitmap already held for the slot; no new photo is picked.
        imgpr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadsingleimage1(bitmap);
            }
        });
        imgpr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadsingleimage2(bitmap2);
            }
        });
        imgpr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadsingleimage3(bitmap3);
            }
        });
        imgpr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadsingleimage4(bitmap4);
            }
        });
        // Stores this view in the static OrderEnActivity.img_1 field and then starts the gallery
        // activity; this listener replaces the one set a few lines above.
        halghe_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderEnActivity.img_1=halghe_img2;


                Intent i = new Intent(OrderDesignActivity.this, gallery.class);
                startActivity(i);

            }
        });
        // Same as above for des_img2: the view is stored in OrderEnActivity.img_1 before the
        // gallery activity starts.
        des_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderEnActivity.img_1= des_img2;



                Intent i = new Intent(OrderDesignActivity.this, gallery.class);
                startActivity(i);
            }
        });

        // The default shared preferences hold the "hashelpd" flag that limits the feature guide to
        // the first visit.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor=sharedPreferences.edit();

        // The flag is written and committed before the guide is shown, so leaving mid-guide still
        // marks it as seen.
        if (!sharedPreferences.getBoolean("hashelpd",false)){
            editor.putBoolean("hashelpd",true);
            editor.commit();
            // Three guides run in a chain, each built in the previous one's onDismiss: photo slot
            // img_1, then the description field, then the ring radio group.
            new GuideView.Builder(this)
                    .setTitle("آپلود عکس")
                    .setContentText("از این طریق میتوانید \n عکس های خود را ارسال نمایید")
                    .setGravity(GuideView.Gravity.center)
                    .setTargetView(img_1)
                    .setDismissType(GuideView.DismissType.anywhere)
                    .setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            new GuideView.Builder(OrderDesignActivity.this)
                                    .setTitle("ارسال توضیحات")
                                    .setContentText("از این طریق میتوانید \n توضیحات سفارش خود را ارسال نمایید")
                                    .setGravity(GuideView.Gravity.center)
                                    .setTargetView(desc_order)
                                    .setDismissType(GuideView.DismissType.anywhere)
                                    .setGuideListener(new GuideView.GuideListener() {
                                        @Override
                                        public void onDismiss(View view) {
                                            new GuideView.Builder(OrderDesignActivity.this)
                                                    .setTitle("نوع حلقه چه")
                                                    .setContentText("از این طریق میتوانید \n نوع حلقه چه را برای طراحی ارسال کنید")
                                                    .setGravity(GuideView.Gravity.center)
                                                    .setTargetView(radioGroup)
                                                    .setDismissType(GuideView.DismissType.anywhere)
                                                    .setGuideListener(new GuideView.GuideListener() {
                                                        @Override
                                                        public void onDismiss(View view) {
                                                        }
                                                    })
                                                    .build()
                                                    .show();
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    })
                    .build().show();    }
    }

    /**
     * Besides the default back handling, finish() closes the activity explicitly; checkdata's
     * error paths also use this to leave the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Central click dispatcher: photo slots open pickers, send_order validates and submits, and
     * the header views toggle their help panels between GONE and VISIBLE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_1:
                showImagePickerOptions();

                break;
            case R.id.img_2:
                showImagePickerOptions2();
                break;

                case R.id.img_3:
                showImagePickerOptions3();
                break;

            case R.id.img_4:
                showImagePickerOptions4();
                break;


            case R.id.send_order:

                // Checks run in order and only the first failing one shows its toast: empty
                // description, then choice "7" with empty desc_Ring, then any photo upload still
                // running.
                if (desc_order.getText().length()==0)
                    Toast.makeText(getBaseContext(),"لطفا توضیحات حلقه چه را بنویسید",Toast.LENGTH_SHORT).show();
                else if (num_ring.equals("7") && desc_Ring.getText().length()==0)
                    Toast.makeText(getBaseContext(),"لطفا مجددا تلاش کنید",Toast.LENGTH_SHORT).show();

                else if(imgp1.getVisibility()==View.VISIBLE ||
                        imgp2.getVisibility()==View.VISIBLE ||
                        imgp3.getVisibility()==View.VISIBLE ||
                        imgp4.getVisibility()==View.VISIBLE)

                    Toast.makeText(getBaseContext(),"تا آپلود شدن عکس ها منتظر بمانید ...",Toast.LENGTH_LONG).show();

                else
                {

                    // Blocks the whole window and shows the overlay until checkdata or uploadimage
                    // finishes; each of their callbacks clears FLAG_NOT_TOUCHABLE again.
                    lpb.setAlpha(0.9f);
                    lpb.setVisibility(View.VISIBLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // username, vip and night come from the extras of the Intent that started this
                    // activity and are passed through checkdata to uploadimage.
                    Intent i =getIntent();
                    checkdata(i.getStringExtra("username"),
                            i.getStringExtra("vip"),i.getStringExtra("night"));
                }

                break;
            case R.id.textView_descRingclick:
                // Each header toggles its panel: GONE becomes VISIBLE, any other state becomes
                // GONE.
                if (halghe_img.getVisibility()==View.GONE)
                    halghe_img.setVisibility(View.VISIBLE);
                else
                    halghe_img.setVisibility(View.GONE);
                break;

            case R.id.desc_order_textView:
                if (des_img.getVisibility()==View.GONE)
                    des_img.setVisibility(View.VISIBLE);

                else
                    des_img.setVisibility(View.GONE);
                break;

            case R.id.desimg2:
                if (des_img.getVisibility()==View.GONE)
                    des_img.setVisibility(View.VISIBLE);

                else
                    des_img.setVisibility(View.GONE);
                break;
            case R.id.halgheimg2:
                if (halghe_img.getVisibility()==View.GONE)
                    halghe_img.setVisibility(View.VISIBLE);

                else
                    halghe_img.setVisibility(View.GONE);
            break;

        }
    }

    /**
     * Shows the camera-or-gallery dialog from ImagePickerActivity and routes the choice to the
     * slot 1 launchers; the numbered variants below differ only in slot.
     */
    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }
    private void showImagePickerOptions2() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent2();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent2();
            }
        });
    }

    private void showImagePickerOptions3() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent3();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent3();
            }
        });
    }

    private void showImagePickerOptions4() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent4();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent4();
            }
        });
    }




    /**
     * Starts ImagePickerActivity in camera mode (option 0) with a locked 1:1 crop and a 1000 by
     * 1000 bitmap cap; the result arrives in onActivityResult under IMG_REQUEST.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, IMG_REQUEST);
    }

    /**
     * Gallery mode (option 1) with the same 1:1 crop but no max width or height extras; the result
     * uses the same request code as the camera path.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, IMG_REQUEST);
    }

    private void launchCameraIntent2() {
        // Slot 2 opens only once slot 1 shows something other than the "off" placeholder, which is
        // compared by drawable constant state; otherwise the tap does nothing.
        if (img_1.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState())
        {

            Intent intent = new Intent(this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 0);

            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);

            // setting maximum bitmap width and height
            intent.putExtra("set_bitmap_max_width_height", true);
            intent.putExtra("max_width", 1000);
            intent.putExtra("max_height", 1000);

            startActivityForResult(intent, IMG_REQUEST2);
        }
    }

    private void launchGalleryIntent2() {
        // Same gate as the slot 2 camera path: slot 1 must already hold a picked image.
        if (img_1.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState())
        {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, IMG_REQUEST2);
        }
    }

    private void launchCameraIntent3() {
        // Slot 3 is gated on slot 2 no longer showing the placeholder, so photos are filled in
        // order.
        if (img_2.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState())
        {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, IMG_REQUEST3);
        }
    }

    private void launchGalleryIntent3() {
        // Gallery path for slot 3, with the same gate on slot 2.
        if (img_2.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState())
        {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, IMG_REQUEST3);
        }
    }
    private void launchCameraIntent4() {
        // Slot 4 is gated on slot 3 no longer showing the placeholder.
        if (img_3.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState())
        {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, IMG_REQUEST4);
        }
    }

    private void launchGalleryIntent4() {
        // Gallery path for slot 4, with the same gate on slot 3.
        if (img_3.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState())
        {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, IMG_REQUEST4);
        }
    }


    /**
     * Handles each picker result: reads the file Uri from the "path" extra, recompresses it,
     * starts its upload, shows it and reveals the next slot; cancelled or empty results change
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == IMG_REQUEST && resultCode == RESULT_OK && data != null) {

            // ImagePickerActivity returns a Uri whose path is opened directly as a File for
            // Compressor.
            Uri uri = data.getParcelableExtra("path");
            File path = new File(uri.getPath());

            // Compressor scales to at most 1080 by 1080 and re-encodes as JPEG at quality 90; slot
            // 4 below uses quality 100.
            bitmap = new Compressor.Builder(this)

                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(90)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(path);
            // The upload starts before the preview is set, so its spinner is already visible by
            // the time the user sees the photo.
            uploadsingleimage1(bitmap);

            img_1.setImageBitmap(bitmap);
            img_1.setVisibility(View.VISIBLE);
            // Making slot 2 visible is what lets the user add the next photo; slots 2 and 3 chain
            // the same way.
            img_2.setVisibility(View.VISIBLE);

        }
        if(requestCode == IMG_REQUEST2 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getParcelableExtra("path");
            File path = new File(uri.getPath());

            bitmap2 = new Compressor.Builder(this)

                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(90)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(path);


            uploadsingleimage2(bitmap2);
            img_2.setImageBitmap(bitmap2);
            img_2.setVisibility(View.VISIBLE);
            img_3.setVisibility(View.VISIBLE);


        }
        if(requestCode == IMG_REQUEST3 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getParcelableExtra("path");
            File path = new File(uri.getPath());

            bitmap3 = new Compressor.Builder(this)

                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(90)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(path);
            uploadsingleimage3(bitmap3);
            img_3.setImageBitmap(bitmap3);
            img_3.setVisibility(View.VISIBLE);
            img_4.setVisibility(View.VISIBLE);


        }
        if(requestCode == IMG_REQUEST4 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getParcelableExtra("path");
            File path = new File(uri.getPath());

            bitmap4 = new Compressor.Builder(this)

                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(path);
            // Slot 4 is the last slot, so no further slot is revealed here.
            uploadsingleimage4(bitmap4);
            img_4.setImageBitmap(bitmap4);
            img_4.setVisibility(View.VISIBLE);



        }





    }



    /**
     * Asks the package endpoint whether this user may order and calls uploadimage only if allowed;
     * on refusal it restores the UI, and on a parse or network error it closes the screen.
     */
    public void checkdata(String username,String vip,String night) {


        // The user id is appended to the URL as is, without encoding, as the chatid parameter.
        String url =url_path +"?chatid="+username;

        //creating a json array request
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {




                            // Only the first array element is read; an empty array throws
                            // JSONException and takes the catch path.
                            JSONObject mainobject = response.getJSONObject(0);//0 means the first element

                            String PKG = mainobject.getString("package");
                            String Corel = mainobject.getString("corel");
                            String amount = mainobject.getString("amont");
                            String price = mainobject.getString("price");
                            // With a package ("package" not "0"), only a non-zero "corel" value is
                            // needed; the balance check below applies only when there is no
                            // package.
                            if (!PKG.equals("0")  ){
                                if (!Corel.equals("0"))
                                {
                                    uploadimage(username,vip,night);
                                }
                                else
                                {
                                    Toast.makeText(getBaseContext(), "موجودی فایل کرل کافی نیست", Toast.LENGTH_SHORT).show();
                                    lpb.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    lpb.setAlpha(1.0f);
                                }
                            }
                            else{


                                // Balance check with parsed integers: for example amont "500" and
                                // price "300" gives 500 >= 300 and the order proceeds, while "200"
                                // against "300" shows the low-balance toast.
                                if (Integer.parseInt(amount) >= Integer.parseInt(price))
                                {
                                    uploadimage(username,vip,night);
                                }
                                else
                                {
                                    Toast.makeText(getBaseContext(), "موجودی حساب کافی نیست", Toast.LENGTH_SHORT).show();
                                    lpb.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    lpb.setAlpha(1.0f);
                                }
                            }



                        } catch (JSONException e) {
                            // A malformed reply leaves the screen through onBackPressed, then
                            // still restores the overlay and touch flag.
                            onBackPressed();
                            e.printStackTrace();
                            Toast.makeText(OrderDesignActivity.this,"ارتباط با سرور برقرار نشد",Toast.LENGTH_SHORT).show();
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1.0f);
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure also closes the activity; the overlay cleanup that follows runs
                // on the finishing activity.
                onBackPressed();
                Toast.makeText(OrderDesignActivity.this,"ارتباط اینترنتی شما قطع می باشد",Toast.LENGTH_SHORT).show();
                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1.0f);
            }
        }


        );



        MySingleton.getInstance(this).addtoRequestQue(request);
    }



    /**
     * Posts the order form to UPLOADURL; on a reply with a non-blank "id" it clears the whole form
     * for a new order and shows that id.
     */
    private void uploadimage(final String username, final String Vip, String Night){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //displaying the success/failure message
                try {


                    // The reply must be a JSON object with an "id" string; a missing key or
                    // non-JSON body lands in the catch block.
                    JSONObject obj = new JSONObject(s);

                    String orderId = obj.getString("id");

                    // A blank id after trimming means the server did not create the order; the
                    // form is kept so the user can retry.
                    if (orderId.trim().equals("")||(orderId.trim().equals(null)))
                    {

                        Toast.makeText(OrderDesignActivity.this, "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1.0f);
                    }

                    else{

                        // Resetting slots to the "off" drawable also re-arms the constant-state
                        // gates in the launch methods, so slots 2 to 4 stay locked until slot 1 is
                        // filled again.
                        img_1.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_2.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_3.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_4.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_2.setVisibility(View.GONE);
                        img_3.setVisibility(View.GONE);
                        img_4.setVisibility(View.GONE);
                        desc_order.setText("");
                        desc_Ring.setText("");
                        // Selects radio_one as a tap would, returning the ring choice to the first
                        // option.
                        radio_one.performClick();
                        // Clearing bitmaps and file names keeps the next order from resending this
                        // order's photos or retrying old uploads.
                        bitmap=null;
                        bitmap2=null;
                        bitmap3=null;
                        bitmap4=null;
                        img_filename1=img_filename2=img_filename3=img_filename4=null;




                        // The toast shows the order id returned by the server.
                        Toast.makeText(getBaseContext(), "شماره سفارش شما برابر  "+orderId+"  میباشد.", Toast.LENGTH_SHORT).show();

                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1.0f);

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderDesignActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                    lpb.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    lpb.setAlpha(1.0f);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(OrderDesignActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();

                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1.0f);
            }
        }) {
            // Volley calls this when it builds the request body, so the description, ring fields
            // and file names are read at send time rather than when uploadimage was called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                if(radio_khas.isChecked()) {
                    desc_ring_string=desc_Ring.getText().toString().trim();
                }

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Client-side local timestamp in year-month-day hours:minutes:seconds form, taken
                // from the device clock.
                String currentDateTimeString = sdf.format(cal.getTime());

                //creating parameters
                Map<String, String> params = new HashMap<>();

                //adding parameters
                params.put("clientid", username);
                params.put("des", desc_order.getText().toString());
                params.put("date", currentDateTimeString);
                // num_ring is always sent; "dhalghe" is added only while desc_Ring is enabled, and
                // the radio_khas branch is where the shown code enables it.
                params.put("halghe", num_ring);

                if (desc_Ring.isEnabled()) {


                    params.put("dhalghe", desc_Ring.getText().toString());
                }
                // Vip and Night are passed through unchanged from the starting Intent's extras.
                params.put("Vip", Vip);
                params.put("Night", Night);

                // Each photo key is sent only for slots whose upload succeeded; an order with no
                // finished uploads carries no photo keys.
                if (img_filename1!= null) {

                    params.put("lphoto", img_filename1);
                }

                if (img_filename2!= null) {

                    params.put("lphoto2", img_filename2);
                }

                if (img_filename3!= null) {

                    params.put("lphoto3", img_filename3);
                }

                if (img_filename4!= null) {

                    params.put("lphoto4", img_filename4);
                }


                //returning parameters
                return params;
            }
        };

        MySingleton.getInstance(this).addtoRequestQue(stringRequest);
    }

    /**
     * Uploads one slot's bitmap as Base64 to UPLOADSURL and stores the returned name in
     * img_filename1; the spinner shows for the whole request, and the retry icon appears only on
     * failure.
     */
    private void uploadsingleimage1(final Bitmap image){

        // The spinner is shown before queueing; send_order reads this visibility to hold
        // submission until the reply arrives.
        imgpr1.setVisibility(View.GONE);
        imgp1.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {


                    JSONObject obj = new JSONObject(s);

                    // The server's "name" overwrites any earlier name for this slot, so a re-pick
                    // replaces the previous photo in the order.
                    img_filename1= obj.getString("name");

                    imgp1.setVisibility(View.GONE);
                    imgpr1.setVisibility(View.GONE);




                } catch (JSONException e) {
                    // A reply without a "name" field is treated like a failure: the spinner hides
                    // and the retry icon appears.
                    e.printStackTrace();
                    imgp1.setVisibility(View.GONE);
                    imgpr1.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(OrderDesignActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();

                // On network error the previous img_filename1 is left as it was, so an earlier
                // successful name can still be sent.
                imgpr1.setVisibility(View.VISIBLE);
                imgp1.setVisibility(View.GONE);

            }
        }) {
            // A null bitmap produces an empty parameter map, so the request is still sent without
            // a "photo" field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                //creating parameters
                Map<String, String> params = new HashMap<>();
                //adding parameters

                if (image != null) {

                    params.put("photo", imagetostring(image));



                }





                //returning parameters
                return params;
            }
        };

        // Requests go through the MySingleton queue; parallel slot uploads may complete in any
        // order.
        MySingleton.getInstance(this).addtoRequestQue(stringRequest);


    }

    /**
     * Slot 2 version of uploadsingleimage1, writing img_filename2 and driving imgp2 and imgpr2.
     */
    private void uploadsingleimage2(final Bitmap image){

        imgpr2.setVisibility(View.GONE);
        imgp2.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {


                    JSONObject obj = new JSONObject(s);

                    img_filename2= obj.getString("name");

                    imgp2.setVisibility(View.GONE);
                    imgpr2.setVisibility(View.GONE);




                } catch (JSONException e) {
                    e.printStackTrace();
                    imgp2.setVisibility(View.GONE);
                    imgpr2.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getBaseContext(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();

                imgpr2.setVisibility(View.VISIBLE);
                imgp2.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                //creating parameters
                Map<String, String> params = new HashMap<>();
                //adding parameters

                if (image != null) {

                    params.put("photo", imagetostring(image));



                }





                //returning parameters
                return params;
            }
        };

        MySingleton.getInstance(this).addtoRequestQue(stringRequest);


    }

    /**
     * Slot 3 version, writing img_filename3 and driving imgp3 and imgpr3.
     */
    private void uploadsingleimage3(final Bitmap image){

        imgpr3.setVisibility(View.GONE);
        imgp3.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {


                    JSONObject obj = new JSONObject(s);

                    img_filename3= obj.getString("name");

                    imgp3.setVisibility(View.GONE);
                    imgpr3.setVisibility(View.GONE);




                } catch (JSONException e) {
                    e.printStackTrace();
                    imgp3.setVisibility(View.GONE);
                    imgpr3.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getBaseContext(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();

                imgpr3.setVisibility(View.VISIBLE);
                imgp3.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                //creating parameters
                Map<String, String> params = new HashMap<>();
                //adding parameters

                if (image != null) {

                    params.put("photo", imagetostring(image));



                }





                //returning parameters
                return params;
            }
        };

        MySingleton.getInstance(this).addtoRequestQue(stringRequest);


    }

    /**
     * Slot 4 version, writing img_filename4 and driving imgp4 and imgpr4.
     */
    private void uploadsingleimage4(final Bitmap image){

        imgpr4.setVisibility(View.GONE);
        imgp4.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {


                    JSONObject obj = new JSONObject(s);

                    img_filename4= obj.getString("name");

                    imgp4.setVisibility(View.GONE);
                    imgpr4.setVisibility(View.GONE);




                } catch (JSONException e) {
                    e.printStackTrace();
                    imgp4.setVisibility(View.GONE);
                    imgpr4.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getBaseContext(), "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();

                imgpr4.setVisibility(View.VISIBLE);
                imgp4.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                //creating parameters
                Map<String, String> params = new HashMap<>();
                //adding parameters

                if (image != null) {

                    params.put("photo", imagetostring(image));



                }





                //returning parameters
                return params;
            }
        };

        MySingleton.getInstance(this).addtoRequestQue(stringRequest);


    }






    /**
     * Converts a bitmap for the form post: a second JPEG pass at quality 60, then Base64. For
     * example, a 1080 by 1080 bitmap becomes one JPEG byte array, and its Base64 text is about
     * four thirds of that size.
     */
    private String imagetostring(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // This recompression applies on top of the Compressor pass in onActivityResult, so even
        // slot 4's quality-100 bitmap is sent at 60.
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        byte[]imagebyte = byteArrayOutputStream.toByteArray();

        // Base64.DEFAULT inserts line breaks into the output; the server receives the text with
        // them.
        return Base64.encodeToString(imagebyte, Base64.DEFAULT);

    }


    /**
     * Handles ring-type taps: the checked button's text turns white, every other option turns
     * black, and num_ring gets that option's code; desc_Ring is hidden except for radio_khas.
     */
    public void onRadioButtononClicked(View view){
        boolean checked=((AppCompatRadioButton)view).isChecked();


        switch (view.getId()){
            case R.id.radio_one:
                // The checked guard skips the update when the tapped button is not checked, so
                // num_ring and the colours stay unchanged.
                if (checked) {
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.black));
                    // Hiding desc_Ring does not disable it, so text typed while radio_khas was
                    // selected can still be sent as "dhalghe".
                    desc_Ring.setVisibility(View.GONE);
                    num_ring="1";
                }
                    break;
            case R.id.radio_two:
                if (checked) {
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.black));
                    desc_Ring.setVisibility(View.GONE);
                    num_ring="2";
                }
                break;
            case R.id.radio_three:
                if (checked) {
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.black));
                    desc_Ring.setVisibility(View.GONE);
                    num_ring = "3";
                }
                break;
            case R.id.radio_four:
                if (checked){
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.black));
                    desc_Ring.setVisibility(View.GONE);
                    num_ring = "4";
                }
                break;
            case R.id.radio_five:
                if (checked){
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.black));
                    desc_Ring.setVisibility(View.GONE);
                    num_ring = "5";
                }


                break;


            case R.id.radio_notRing:
                if (checked) {
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.black));
                    desc_Ring.setVisibility(View.GONE);
                    // radio_notRing maps to "6", after the five numbered options.
                    num_ring = "6";
                }
                break;

            case R.id.radio_khas:
                if (checked) {
                    radio_khas.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_two.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_three.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_four.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_five.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_notRing.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_one.setTextColor(ContextCompat.getColor(this, R.color.black));
                    // Only this branch enables desc_Ring, and "7" makes send_order require text in
                    // it before submitting.
                    desc_Ring.setEnabled(true);
                    desc_Ring.setVisibility(View.VISIBLE);
                    num_ring = "7";
                }
                    break;


        }
    }

}
