/*
 * Collects the first page of a device record: three typed fields, a date picked on a Persian
 * calendar, and one choice from each of three radio groups. It then opens SubmitDevActivity2 with
 * every value as a string extra. onCreate binds the views and installs the listeners. The three
 * radio handlers run on later clicks and rewrite the shared fields source_string, lenz_string and
 * power_string, which the next button reads when it builds the Intent. The stored user name is
 * read once during onCreate and carried along; if any required field is empty, a long Toast is
 * shown instead and nothing is launched.
 */
package ir.seltatec.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class SubmitDevActivity extends AppCompatActivity {

     ImageView GobackIcon;
     Button next_slide;
     TextView calender;
     EditText name_device ,serial_device ,company_device;
     /**
      * Radio buttons in three groups. Each handler paints the selected button white and the rest
      * of its group black, so these references must be bound in onCreate before any click arrives.
      */
     AppCompatRadioButton Reycus ,Max ,Ipg ,jpt ,seven , ten ,twenty ,thirty ,fifty_wat ,thirty_wat;
     SharedPreferences sharedPreferences;
     SharedPreferences.Editor editor;

     /**
      * Start values for the three groups. If the user never taps a radio in a group, the Intent
      * still carries these, so the source is "Reycus", lenz is "7" and power is "30".
      */
     String source_string= "Reycus";
     String lenz_string = "7";
     String power_string = "30";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_dev);
        next_slide =(Button)findViewById(R.id.next_slide);

        name_device =( EditText)findViewById(R.id.name_device);
        serial_device =( EditText)findViewById(R.id.serial);
        company_device =( EditText)findViewById(R.id.company);

        calender =(TextView) findViewById(R.id.date);

        //تعریف خطی برای دسته رادیویی Source
        Reycus = (AppCompatRadioButton)findViewById(R.id.REYCUSE);
        Max = (AppCompatRadioButton)findViewById(R.id.MAX);
        Ipg = (AppCompatRadioButton)findViewById(R.id.IPG);
        jpt = (AppCompatRadioButton)findViewById(R.id.JPT);

        seven = (AppCompatRadioButton)findViewById(R.id.seven);
        ten = (AppCompatRadioButton)findViewById(R.id.ten);
        twenty = (AppCompatRadioButton)findViewById(R.id.twenty);
        thirty = (AppCompatRadioButton)findViewById(R.id.thirty);

        fifty_wat = (AppCompatRadioButton)findViewById(R.id.fifty_wat);
        thirty_wat = (AppCompatRadioButton)findViewById(R.id.thirty_wat);

        GobackIcon = (ImageView) findViewById(R.id.GoBackIcon);

        // The on-screen back icon goes through onBackPressed so that it behaves the same as the
        // system back key.
        GobackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // The app's default shared preferences, the store this screen reads the user name from.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences( SubmitDevActivity.this);
        // Read once here and captured by the next button's listener. If no "userName" was ever
        // saved, the default null is what gets sent under "username".
        String username = sharedPreferences.getString("userName", null);


        // دریافت تاریخ از کاربر
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersianCalendar persianCalendar = new PersianCalendar();
                // The dialog opens on today's Persian date, taken from a fresh PersianCalendar.
                // The chosen date replaces the text of the date view, which later counts as one of
                // the required fields.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker counts months from 0.
                                // The parts are not zero padded: year 1402, month 5, day 9 gives
                                // "1402-5-9", so the length of the text varies.
                                String date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                                // setText overwrites any earlier choice, so the last date picked
                                // is the one sent.
                                calender.setText(date);
                            }
                        }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()
                );
                datePickerDialog.setThemeDark(true);
                // Shown through the framework fragment manager with the tag "tpd". Each tap on the
                // date view creates and shows a new dialog.
                datePickerDialog.show(getFragmentManager(), "tpd");

            }
        });

        next_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four texts must be non-empty. Only an exact empty string fails, so a field
                // holding just spaces passes the check.
                if (!name_device.getText().toString().equals("") && !calender.getText().equals("")
                        && !serial_device.getText().toString().equals("") && !company_device.getText().toString().equals("")  ) {
                    // Every value goes as a String extra. The radio choices come from the fields
                    // last set by the handlers, so picking the twenty button sends "20" under
                    // "lenz".
                    Intent intent = new Intent(SubmitDevActivity.this, SubmitDevActivity2.class);
                    intent.putExtra("name_device", name_device.getText().toString());
                    intent.putExtra("calender", calender.getText().toString());
                    intent.putExtra("serial", serial_device.getText().toString());
                    intent.putExtra("source", source_string);
                    intent.putExtra("company", company_device.getText().toString());
                    intent.putExtra("lenz", lenz_string);
                    intent.putExtra("power", power_string);
                    intent.putExtra("username", username);
                    startActivity(intent);
                }

                else {
                    // Shown when at least one required field is empty. The user stays on this
                    // screen with their input intact.
                    Toast.makeText(SubmitDevActivity.this , "اطلاعات دستگاه لیزر را بصورت کامل وارد کنید", Toast.LENGTH_LONG).show();
                }
            }
        });}

    /**
     * Called by both the system back key and the back icon. finish() follows the default handling
     * to end this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Public and taking the clicked View, which is the form Android needs for a handler named in a
     * layout onClick attribute. It casts the view to AppCompatRadioButton, so only those buttons
     * may be routed here. It acts only when the button is now checked: it whitens the chosen
     * source, blackens the other three and records its label, so tapping IPG stores "Ipg".
     */
    public void onSourceRadioButton(View view) {

        // Is the button now checked?
        boolean checked = ((AppCompatRadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.REYCUSE:
                if (checked) {
                    Reycus.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    Max.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    Ipg.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    jpt.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    source_string="Reycus";

                }
                break;
            case R.id.MAX:
                if (checked) {
                    Max.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    Reycus.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    Ipg.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    jpt.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    source_string="Max";
                }

                break;
            case R.id.IPG:
                if (checked) {
                    Ipg.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    Max.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    Reycus.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    jpt.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    source_string="Ipg";
                    }

                break;
            case R.id.JPT:
                if (checked) {
                    jpt.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    Reycus.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    Max.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    Ipg.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    source_string= "jpt";}

                break;
        }
    }

    /**
     * The lens group follows the same pattern. The checked button turns white, the other three
     * turn black, and lenz_string holds its number as text: "7", "10", "20" or "30". A click that
     * leaves the button unchecked changes nothing.
     */
    public void onLenzRadioButton(View view) {

        // Is the button now checked?
        boolean checked = ((AppCompatRadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.seven:
                if (checked) {
                    seven.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    ten.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    twenty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    thirty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    lenz_string = "7";
                }

                break;

            case R.id.ten:
                if (checked) {
                    ten.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    seven.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    twenty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    thirty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    lenz_string = "10"; }

                break;

            case R.id.twenty:
                if (checked) {
                    twenty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    seven.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    ten.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    thirty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    lenz_string = "20"; }
                break;

            case R.id.thirty:
                if (checked) {
                    thirty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    seven.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    ten.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    twenty.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    lenz_string = "30"; }

                break;
        }
    }
    /**
     * The two-button power group is handled the same way. power_string becomes "30" or "50", and
     * the other button is reset to black.
     */
    public void onPowerButtononClicked(View view) {

        // Is the button now checked?
        boolean checked = ((AppCompatRadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.thirty_wat:
                if (checked) {
                    thirty_wat.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    fifty_wat.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    power_string="30"; }
                break;

            case R.id.fifty_wat:
                if (checked) {
                    fifty_wat.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.white));
                    thirty_wat.setTextColor(ContextCompat.getColor(SubmitDevActivity.this, R.color.black));
                    power_string = "50"; }
                break;
        }
    }
}
