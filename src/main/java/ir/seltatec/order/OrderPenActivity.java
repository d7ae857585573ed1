/*
 * Collects an order made of up to four pictures, a text description and a plate type, checks the
 * user's package or balance on the server, and then submits the order. Each picture slot opens
 * ImagePickerActivity. onActivityResult compresses the returned file and uploads it at once to the
 * single-image endpoint. The name the server returns is kept in img_filenameN, which is the only
 * link between a slot and the final order. Pressing send needs a description and no upload spinner
 * still showing; it then blocks touches behind an overlay and runs checkdata, which calls
 * uploadimage only when the package or balance rule passes. Every failure branch below hides the
 * overlay and clears FLAG_NOT_TOUCHABLE, and any new branch must do the same or the screen stays
 * locked.
 */
package ir.seltatec.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
 * One onClick handles the four picture slots, the send button and the two description toggles; the
 * retry icons, the back icon and the gallery shortcuts use their own anonymous listeners.
 */
public class OrderPenActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout halghe_bt, des_bt, halghe_img, des_img;
    Button send_order;
    TextView desc_order;
    /**
     * img_1 to img_4 are the picture slots; a slot showing the R.drawable.off image counts as
     * empty, and the launch methods read that to decide whether the next slot may be filled.
     * imgpr1 to imgpr4 are per-slot retry icons shown after a failed upload.
     */
    ImageView desimg2p, halgheimg2p, img_1, img_2, img_3, img_4, GoBackIconp, des_img2, halghe_img2, gobackicon, imgpr1, imgpr2, imgpr3, imgpr4;
    /**
     * imgp1 to imgp4 are per-slot upload spinners, and their visibility doubles as the "upload
     * still running" flag that the send case checks before it submits.
     */
    ProgressBar imgp1, imgp2, imgp3, imgp4, progressBar;
    RadioGroup radioGroup;
    AppCompatRadioButton radio_aviz, radio_dast, radio_ring;
    Spinner Ring_num_Spinner;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Overlay shown while the order is checked and submitted; the window is made untouchable for
     * the same span.
     */
    RelativeLayout lpb;

    /**
     * Request codes that send each picker result to its own slot in onActivityResult: 1 to img_1,
     * 2 to img_2, 3 to img_3, 4 to img_4.
     */
    final int IMG_REQUEST = 1, IMG_REQUEST2 = 2, IMG_REQUEST3 = 3, IMG_REQUEST4 = 4;
    /**
     * Selected plate type, sent as the "dhalghe" parameter; it starts as "aviz" and only
     * onRadioButtononClicked changes it.
     */
    String num_ring = "aviz";
    String UPLOADURL = "https://shop.example/manager/order/Insert/uploadpen.php";
    String UPLOADSURL = "https://shop.example/manager/order/Insert/uploadsingle.php";

    /**
     * Server-side names of the uploaded pictures; each stays null until its single upload
     * succeeds, and only non-null names are added to the order.
     */
    String img_filename1, img_filename2, img_filename3, img_filename4;

    String url_path = "https://shop.example/manager/order/CheckPackage/CheckPackage.php";

    private int PICK_IMAGE_REQUEST = 1;
    private Uri filePath;
    /**
     * Last compressed bitmap per slot, kept so the retry icons can upload it again; all four are
     * reset to null after an order succeeds.
     */
    private Bitmap bitmap = null, bitmap2 = null, bitmap3 = null, bitmap4 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds every view before any listener is attached, because the listeners below and the
        // guide chain use these fields directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pen);
        img_1 = findViewById(R.id.img_1p);
        img_2 = findViewById(R.id.img_2p);
        img_3 = findViewById(R.id.img_3p);
        img_4 = findViewById(R.id.img_4p);
        halgheimg2p = findViewById(R.id.halgheimg2p);
        desimg2p = findViewById(R.id.desimg2p);
        halghe_bt = findViewById(R.id.textView_descRingclickp);
        halghe_img = findViewById(R.id.halgheimgp);
        halghe_img2 = findViewById(R.id.halgheimg2p);
        progressBar = findViewById(R.id.pbp);
        lpb = findViewById(R.id.rl_progress_barp);

        GoBackIconp = findViewById(R.id.GoBackIconpp);
        des_bt = findViewById(R.id.desc_order_textViewp);
        des_img = findViewById(R.id.desimgp);
        des_img2 = findViewById(R.id.desimg2p);
        desc_order = findViewById(R.id.desc_order_editTextp);
        send_order = findViewById(R.id.send_orderp);
        gobackicon = findViewById(R.id.GoBackIconpp);
        radioGroup = findViewById(R.id.radiop);
        imgpr1 = findViewById(R.id.imgpr1);
        imgpr2 = findViewById(R.id.imgpr2);
        imgpr3 = findViewById(R.id.imgpr3);
        imgpr4 = findViewById(R.id.imgpr4);
        radio_aviz = findViewById(R.id.radio_avizi);
        radio_dast = findViewById(R.id.radio_dast);
        radio_ring = findViewById(R.id.radio_ring);
        // The four slots and the send button all go to this class's onClick, which tells them
        // apart by view id.
        img_1.setOnClickListener(OrderPenActivity.this);
        img_2.setOnClickListener(OrderPenActivity.this);
        img_3.setOnClickListener(OrderPenActivity.this);
        img_4.setOnClickListener(OrderPenActivity.this);
        send_order.setOnClickListener(OrderPenActivity.this);

        imgp1 = findViewById(R.id.imgp1);
        imgp2 = findViewById(R.id.imgp2);
        imgp3 = findViewById(R.id.imgp3);
        imgp4 = findViewById(R.id.imgp4);

        // The text label and the small icon for each section point at the same onClick, and there
        // both toggle the same panel.
        halghe_bt.setOnClickListener(this);
        halghe_img2.setOnClickListener(this);
        des_bt.setOnClickListener(this);
        des_img2.setOnClickListener(this);

        gobackicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Retry uploads whatever bitmap the slot holds now; if it is still null, getParams adds no
        // photo field and the server gets an empty form.
        imgpr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadsingleimage1(bitmap);
            }
        });

        imgpr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadsingleimage2(bitmap2);
            }
        });

        imgpr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadsingleimage3(bitmap3);
            }
        });

        imgpr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadsingleimage4(bitmap4);
            }
        });

        desimg2p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts this view in the static OrderEnActivity.img_1 before opening the gallery
                // screen, so the reference lives beyond this activity's fields; the intent itself
                // carries no extras.
                OrderEnActivity.img_1 = desimg2p;
                Intent intent = new Intent(OrderPenActivity.this, gallery.class);
                startActivity(intent);
            }
        });
        halgheimg2p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderEnActivity.img_1 = halgheimg2p;
                Intent intent = new Intent(OrderPenActivity.this, gallery.class);
                startActivity(intent);
            }
        });
        // First-launch walkthrough, controlled by the "hashelpp" flag in the default shared
        // preferences.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        // The flag is written and committed before the guide is shown, so the walkthrough appears
        // once even if the user leaves partway through it.
        if (!sharedPref.getBoolean("hashelpp", false)) {
            editor.putBoolean("hashelpp", true);
            editor.commit();
            // Three guides are chained: each is built inside the previous one's onDismiss, so they
            // appear one after another over img_1, then desc_order, then radioGroup.
            new GuideView.Builder(this)
                    .setTitle("آپلود عکس")
                    .setContentText("از این طریق میتوانید \n عکس های خود را ارسال نمایید")
                    .setGravity(GuideView.Gravity.center)
                    .setTargetView(img_1)
                    .setDismissType(GuideView.DismissType.anywhere)
                    .setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            new GuideView.Builder(OrderPenActivity.this)
                                    .setTitle("ارسال توضیحات")
                                    .setContentText("از این طریق میتوانید \n توضیحات سفارش خود را ارسال نمایید")
                                    .setGravity(GuideView.Gravity.center)
                                    .setTargetView(desc_order)
                                    .setDismissType(GuideView.DismissType.anywhere)
                                    .setGuideListener(new GuideView.GuideListener() {
                                        @Override
                                        public void onDismiss(View view) {
                                            new GuideView.Builder(OrderPenActivity.this)
                                                    .setTitle("نوع پلاک")
                                                    .setContentText("از این طریق میتوانید \n نوع پلاک را برای طراحی ارسال کنید")
                                                    .setGravity(GuideView.Gravity.center)
                                                    .setTargetView(radioGroup)
                                                    .setDismissType(GuideView.DismissType.anywhere)
                                                    .setGuideListener(new GuideView.GuideListener() {
                                                        // The last guide in the chain ends the walkthrough,
                                                        // so its dismiss callback has nothing to start.
                                                        @Override
                                                        public void onDismiss(View view) {
                                                        }
                                                    }).build().show();
                                        }
                                    }).build().show();
                        }
                    }).build().show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a view id missing from the cases does nothing.
        switch (v.getId()) {
            case R.id.img_1p:
                showImagePickerOptions();
                break;
            case R.id.img_2p:
                showImagePickerOptions2();
                break;
            case R.id.img_3p:
                showImagePickerOptions3();
                break;
            case R.id.img_4p:
                showImagePickerOptions4();
                break;
            case R.id.send_orderp:
                // The description is checked first, so an empty text stops the submit even when
                // pictures are ready.
                if (desc_order.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "لطفا توضیحات سفارش را بنویسید", Toast.LENGTH_SHORT).show();
                } else {
                    // A visible spinner means an upload has not answered yet; submitting then
                    // would leave that picture out, because getParams only adds names that are
                    // already set.
                    if (imgp1.getVisibility() == View.VISIBLE || imgp2.getVisibility() == View.VISIBLE || imgp3.getVisibility() == View.VISIBLE || imgp4.getVisibility() == View.VISIBLE) {
                        Toast.makeText(getBaseContext(), "تا آپلود شدن عکس ها منتظر بمانید ...", Toast.LENGTH_LONG).show();
                    } else {
                        // Overlay plus FLAG_NOT_TOUCHABLE block double submits; they stay until a
                        // checkdata or uploadimage callback clears them.
                        lpb.setAlpha(0.9f);
                        lpb.setVisibility(View.VISIBLE);
                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // username, vip and night come from the intent that started this screen;
                        // getStringExtra returns null for a missing extra, and the value is passed
                        // on unchanged to the query and the order form.
                        Intent i = getIntent();
                        String username = i.getStringExtra("username");
                        String Vip = i.getStringExtra("vip");
                        String Night = i.getStringExtra("night");
                        checkdata(username,Vip,Night);
                    }
                }
                break;
            case R.id.desc_order_textViewp:
                // Toggles the description panel between GONE and VISIBLE; any state other than
                // GONE, including INVISIBLE, turns it to GONE.
                if (des_img.getVisibility() == View.GONE) {
                    des_img.setVisibility(View.VISIBLE);
                } else
                    des_img.setVisibility(View.GONE);
                break;
            case R.id.desimg2p:
                if (des_img.getVisibility() == View.GONE) {
                    des_img.setVisibility(View.VISIBLE);
                } else
                    des_img.setVisibility(View.GONE);
                break;
            case R.id.halgheimg2p:
                // Same GONE/VISIBLE toggle for the halghe panel, shared by its label and its icon.
                if (halghe_img.getVisibility() == View.GONE) {
                    halghe_img.setVisibility(View.VISIBLE);
                } else
                    halghe_img.setVisibility(View.GONE);
                break;
            case R.id.textView_descRingclickp:
                if (halghe_img.getVisibility() == View.GONE) {
                    halghe_img.setVisibility(View.VISIBLE);
                } else
                    halghe_img.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows ImagePickerActivity's camera-or-gallery chooser; the four variants differ only in
     * which slot's launch methods they call.
     */
    @SuppressWarnings("unused")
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

    @SuppressWarnings("unused")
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

    @SuppressWarnings("unused")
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

    @SuppressWarnings("unused")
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
     * Camera pick for slot 1: option 0 with a 1:1 aspect lock and a 1000 by 1000 maximum as
     * extras; the result comes back under IMG_REQUEST.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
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
     * Gallery pick for slot 1: option 1 with the 1:1 lock but no size extras; the Compressor in
     * onActivityResult still limits the bitmap to 1080 by 1080.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, IMG_REQUEST);
    }

    /**
     * Slot 2 opens only when img_1 no longer shows the off image. The check compares ConstantState
     * with a freshly loaded off drawable and relies on drawables loaded from the same resource
     * sharing it. When slot 1 is empty, the tap does nothing and shows no message.
     */
    private void launchCameraIntent2() {
        // only allowed once the previous slot holds a picture
        if (img_1.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState()) {
            Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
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

    /**
     * Gallery counterpart of the slot 2 camera launch, with the same img_1 gate and no size
     * extras.
     */
    private void launchGalleryIntent2() {
        if (img_1.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState()) {
            Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 1);
            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, IMG_REQUEST2);
        }
    }

    /**
     * Slot 3 is gated on img_2 in the same way, so pictures fill in order: 1, then 2, then 3, then
     * 4.
     */
    private void launchCameraIntent3() {
        if (img_2.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState()) {
            Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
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

    /**
     * Gallery variant for slot 3, gated on img_2.
     */
    private void launchGalleryIntent3() {
        if (img_2.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState()) {
            Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 1);
            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, IMG_REQUEST3);
        }
    }

    /**
     * Slot 4 is gated on img_3; slot 4 is the last slot, so nothing is gated on it.
     */
    private void launchCameraIntent4() {
        if (img_3.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState()) {
            Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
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

    /**
     * Gallery variant for slot 4, gated on img_3.
     */
    private void launchGalleryIntent4() {
        if (img_3.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.off).getConstantState()) {
            Intent intent = new Intent(OrderPenActivity.this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 1);
            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, IMG_REQUEST4);
        }
    }

    /**
     * Navigates user to this app's details page in the system settings
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Each block handles one slot: it takes the Uri from the "path" extra, uses its path as a
     * local file, compresses it to at most 1080 by 1080 JPEG at quality 100, starts the upload and
     * shows the bitmap. Cancelled picks or a null intent leave the slot untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMG_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("path");
            Compressor compressor = new Compressor.Builder(this)
                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build();
            // The upload is only queued here and answers later, so showing the bitmap after it
            // does not delay the preview; the field is set first so retry can reuse it.
            bitmap = compressor.compressToBitmap(new File(uri.getPath()));
            uploadsingleimage1(bitmap);
            img_1.setImageBitmap(bitmap);
            img_1.setVisibility(View.VISIBLE);
            // Filling slot 1 reveals slot 2. Slots 2 and 3 reveal the next slot the same way, and
            // after a successful order uploadimage hides slots 2 to 4 again.
            img_2.setVisibility(View.VISIBLE);
        }
        if (requestCode == IMG_REQUEST2 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("path");
            Compressor compressor = new Compressor.Builder(this)
                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build();
            // Slot 2 result: stored in bitmap2 so its retry icon can upload it again.
            bitmap2 = compressor.compressToBitmap(new File(uri.getPath()));
            uploadsingleimage2(bitmap2);
            img_2.setImageBitmap(bitmap2);
            img_2.setVisibility(View.VISIBLE);
            img_3.setVisibility(View.VISIBLE);
        }
        if (requestCode == IMG_REQUEST3 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("path");
            Compressor compressor = new Compressor.Builder(this)
                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build();
            // Slot 3 result, stored in bitmap3 for retry.
            bitmap3 = compressor.compressToBitmap(new File(uri.getPath()));
            uploadsingleimage3(bitmap3);
            img_3.setImageBitmap(bitmap3);
            img_3.setVisibility(View.VISIBLE);
            img_4.setVisibility(View.VISIBLE);
        }
        if (requestCode == IMG_REQUEST4 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("path");
            Compressor compressor = new Compressor.Builder(this)
                    .setMaxWidth(1080)
                    .setMaxHeight(1080)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build();
            // Slot 4 result; this is the last slot, so no further slot is made visible.
            bitmap4 = compressor.compressToBitmap(new File(uri.getPath()));
            uploadsingleimage4(bitmap4);
            img_4.setImageBitmap(bitmap4);
            img_4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server about the user's package (the GET query carries username as chatid) and
     * decides on the reply whether to submit. Every branch either calls uploadimage or restores
     * the overlay and touch.
     */
    public void checkdata(final String username, final String Vip, final String Night) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, url_path + "?chatid=" + username, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first element of the array is read; an empty array or a
                            // missing key throws JSONException and goes to the catch below.
                            JSONObject mainobject = response.getJSONObject(0);
                            String Package = mainobject.getString("package");
                            String PenActive = mainobject.getString("pen");
                            String Amont = mainobject.getString("amont");
                            String Price = mainobject.getString("price");
                            // When "package" is not "0", the "pen" value alone decides; "amont"
                            // and "price" are read but not compared in this branch.
                            if(!Package.equals("0")){
                                if(!PenActive.equals("0")){
                                    uploadimage(username,Vip,Night);
                                }
                                else {
                                    Toast.makeText(getBaseContext(), "موجودی فایل قلم کافی نیست", Toast.LENGTH_SHORT).show();
                                    lpb.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    lpb.setAlpha(1F);
                                }
                            }
                            else {
                                // Without a package, the balance must cover the price, compared as
                                // ints: amont "50000" and price "40000" submit, while amont
                                // "30000" shows the low-balance toast and unlocks the screen.
                                if(Integer.parseInt(Amont)>=Integer.parseInt(Price)){
                                    uploadimage(username,Vip,Night);
                                }
                                else {
                                    Toast.makeText(getBaseContext(), "موجودی حساب شما کافی نیست", Toast.LENGTH_SHORT).show();
                                    lpb.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    lpb.setAlpha(1F);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply leaves the screen through onBackPressed, then
                            // still restores the overlay and touch flag before the toast.
                            onBackPressed();
                            e.printStackTrace();
                            Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                            lpb.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            lpb.setAlpha(1F);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure also leaves the screen, with the same overlay cleanup.
                onBackPressed();
                Toast.makeText(OrderPenActivity.this, "ارتباط اینترنتی شما قطع می باشد", Toast.LENGTH_SHORT).show();
                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1F);
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks back on it,
        // which is why they can touch views directly.
        MySingleton.getInstance(this).addtoRequestQue(jsonArrayRequest);
    }

    /**
     * Posts the order form and, on success, clears every slot so the screen is ready for a new
     * order.
     */
    private void uploadimage(final String clientid, final String Vip, final String Night) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String orderId = jsonObject.getString("id");
                    // An empty "id" is taken as a rejected order; the user stays on the screen
                    // with the pictures and text kept, so pressing send again resubmits them.
                    if (orderId.trim().equals("") == true || orderId.trim().equals(null) == true) {
                        Toast.makeText(OrderPenActivity.this, "لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1F);
                    } else {
                        // Putting the off image back makes the slot gating in the launch methods
                        // apply again from slot 1.
                        img_1.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_2.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_3.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_4.setImageDrawable(getResources().getDrawable(R.drawable.off));
                        img_2.setVisibility(View.GONE);
                        img_3.setVisibility(View.GONE);
                        img_4.setVisibility(View.GONE);
                        desc_order.setText("");
                        bitmap = null;
                        bitmap2 = null;
                        bitmap3 = null;
                        bitmap4 = null;
                        // Filenames are cleared as well, so a later order cannot silently include
                        // pictures from this one.
                        img_filename1 = img_filename2 = img_filename3 = img_filename4 = null;
                        // The order id from the server is shown to the user in a short toast; it
                        // is not stored anywhere.
                        String message = "شماره سفارش شما برابر  " + orderId + "  میباشد.";
                        lpb.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lpb.setAlpha(1F);
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderPenActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                    lpb.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    lpb.setAlpha(1F);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the raw Volley error text first, then a general message, before unlocking
                // the screen.
                Toast.makeText(OrderPenActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                lpb.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lpb.setAlpha(1F);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The order date is the device's local time in the yyyy-MM-dd HH:mm:ss pattern,
                // not a server time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                String date = dateFormat.format(cal.getTime());
                Map<String, String> params = new HashMap<>();

                params.put("clientid", clientid);
                params.put("des", desc_order.getText().toString());
                params.put("date", date);
                params.put("dhalghe", num_ring);
                params.put("Vip", Vip);
                params.put("Night", Night);

                // Only uploaded pictures are named. For example, with slots 1 and 2 uploaded and 3
                // still failed, the form carries lphoto and lphoto2 only.
                if (img_filename1 != null)
                    params.put("lphoto", img_filename1);
                if (img_filename2 != null)
                    params.put("lphoto2", img_filename2);
                if (img_filename3 != null)
                    params.put("lphoto3", img_filename3);
                if (img_filename4 != null)
                    params.put("lphoto4", img_filename4);
                return params;
            }
        };
        MySingleton.getInstance(OrderPenActivity.this).addtoRequestQue(stringRequest);
    }

    /**
     * Swaps the retry icon for the spinner, then posts the Base64 picture. A reply with a "name"
     * stores it and hides both. A bad reply or network error shows the retry icon again, and
     * img_filename1 keeps its previous value.
     */
    private void uploadsingleimage1(final Bitmap bitmap) {
        imgpr1.setVisibility(View.GONE);
        imgp1.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "name" throws JSONException, which is treated the same as a
                    // failed upload.
                    img_filename1 = jsonObject.getString("name");
                    imgpr1.setVisibility(View.GONE);
                    imgp1.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    imgpr1.setVisibility(View.VISIBLE);
                    imgp1.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                imgpr1.setVisibility(View.VISIBLE);
                imgp1.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The parameter shadows the field; the bitmap captured when the request was built
                // is the one that is sent.
                if (bitmap != null)
                    params.put("photo", imagetostring(bitmap));
                return params;
            }
        };
        MySingleton.getInstance(OrderPenActivity.this).addtoRequestQue(stringRequest);
    }

    /**
     * Same upload flow for slot 2, writing img_filename2 and switching imgpr2 and imgp2.
     */
    private void uploadsingleimage2(final Bitmap bitmap) {
        imgpr2.setVisibility(View.GONE);
        imgp2.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    img_filename2 = jsonObject.getString("name");
                    imgpr2.setVisibility(View.GONE);
                    imgp2.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    imgpr2.setVisibility(View.VISIBLE);
                    imgp2.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                imgpr2.setVisibility(View.VISIBLE);
                imgp2.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                if (bitmap != null)
                    params.put("photo", imagetostring(bitmap));
                return params;
            }
        };
        MySingleton.getInstance(OrderPenActivity.this).addtoRequestQue(stringRequest);
    }

    /**
     * Same upload flow for slot 3, writing img_filename3.
     */
    private void uploadsingleimage3(final Bitmap bitmap) {
        imgpr3.setVisibility(View.GONE);
        imgp3.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    img_filename3 = jsonObject.getString("name");
                    imgpr3.setVisibility(View.GONE);
                    imgp3.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    imgpr3.setVisibility(View.VISIBLE);
                    imgp3.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                imgpr3.setVisibility(View.VISIBLE);
                imgp3.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                if (bitmap != null)
                    params.put("photo", imagetostring(bitmap));
                return params;
            }
        };
        MySingleton.getInstance(OrderPenActivity.this).addtoRequestQue(stringRequest);
    }

    /**
     * Same upload flow for slot 4, writing img_filename4.
     */
    private void uploadsingleimage4(final Bitmap bitmap) {
        imgpr4.setVisibility(View.GONE);
        imgp4.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADSURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    img_filename4 = jsonObject.getString("name");
                    imgpr4.setVisibility(View.GONE);
                    imgp4.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    imgpr4.setVisibility(View.VISIBLE);
                    imgp4.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderPenActivity.this, "ارتباط با سرور برقرار نشد", Toast.LENGTH_SHORT).show();
                imgpr4.setVisibility(View.VISIBLE);
                imgp4.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                if (bitmap != null)
                    params.put("photo", imagetostring(bitmap));
                return params;
            }
        };
        MySingleton.getInstance(OrderPenActivity.this).addtoRequestQue(stringRequest);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and Base64-encodes it. Base64 makes 4
     * characters per 3 bytes, so a 300,000-byte JPEG becomes about 400,000 characters, plus the
     * line breaks that the DEFAULT flag inserts.
     */
    private String imagetostring(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imagebyte = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imagebyte, Base64.DEFAULT);
    }

    /**
     * Handles any of the three plate-type radios: the chosen one gets white text and the other two
     * black, and num_ring takes the matching value. Events from a radio becoming unchecked change
     * nothing.
     */
    public void onRadioButtononClicked(View v) {
        boolean ischecked = ((AppCompatRadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.radio_avizi:
                if (ischecked) {
                    radio_aviz.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_dast.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_ring.setTextColor(ContextCompat.getColor(this, R.color.black));
                    num_ring = "aviz";
                }
                break;
            case R.id.radio_dast:
                if (ischecked) {
                    radio_aviz.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_dast.setTextColor(ContextCompat.getColor(this, R.color.white));
                    radio_ring.setTextColor(ContextCompat.getColor(this, R.color.black));
                    num_ring = "dast";
                }
                break;
            case R.id.radio_ring:
                if (ischecked) {
                    radio_aviz.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_dast.setTextColor(ContextCompat.getColor(this, R.color.black));
                    radio_ring.setTextColor(ContextCompat.getColor(this, R.color.white));
                    num_ring = "ring";
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
