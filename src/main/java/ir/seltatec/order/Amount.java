/*
 * Shows a dialog where the user types an amount. If the amount is at least 1000, it opens a
 * payment page in a browser, with the stored user value and the amount in the query. The user
 * value travels through the fragment arguments and is read back in onCreateDialog. The positive
 * button checks the field before it builds the Intent.
 */
package ir.seltatec.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.math.BigInteger;

public class Amount extends AppCompatDialogFragment {

    EditText edittext_amount_dialog;
    amount_dialog listener;
    TextView Titel_alertDialog;
    String user;

    /**
     * Used when the framework recreates the fragment, which restores the arguments Bundle saved by
     * the other constructor, so onCreateDialog can still read the user value.
     */
    public Amount() {
    }

    /**
     * Puts user into the arguments Bundle rather than only a field, so the value survives
     * recreation after a configuration change.
     */
    public Amount(String user) {
        Bundle args = new Bundle();
        args.putString("user", user);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires an arguments Bundle to be present, which the user constructor or a restored
        // instance provides.
        user = getArguments().getString("user");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();


        View view_title = inflater.inflate(R.layout.titel_dialog_amount,null);

        Titel_alertDialog = view_title.findViewById(R.id.titel_alertdialog);

        View view = inflater.inflate(R.layout.layout_dialog_amount, null,false);

        edittext_amount_dialog = view.findViewById(R.id.edittext_amount_dialog);



        builder.setView(view)

                .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Empty or whitespace-only input skips the comparison and shows the prompt
                        // toast instead.
                        if (!edittext_amount_dialog.getText().toString().trim().equals("")) {

                            // The trimmed text is parsed as a BigInteger so long values compare
                            // without overflow: "1000" gives compareTo 0 and proceeds, while "999"
                            // gives -1 and shows the minimum-amount toast.
                            if (new BigInteger(edittext_amount_dialog.getText().toString().trim()).compareTo(BigInteger.valueOf(1000)) >= 0) {


                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://shop.example/Pay/api.php?chatid=" + user + "&price=" +edittext_amount_dialog.getText().toString()));

                                startActivity(intent);

                            } else {

                                Toast.makeText(getContext(), "مبلغ وارد شده باید بیشتر از 1000 تومان باشد", Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            Toast.makeText(getContext(), "لطفا مبلغ را وارد کنید", Toast.LENGTH_SHORT).show();

                        }
                    }
                });






        return builder.create();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // If the host does not implement amount_dialog, the cast fails, the stack trace is
            // printed and listener stays null.
            listener = (amount_dialog) context;
        }catch (ClassCastException e){

            e.printStackTrace();
        }
    }

    public interface amount_dialog{
        void applyTexts(String amount );
    }


}
