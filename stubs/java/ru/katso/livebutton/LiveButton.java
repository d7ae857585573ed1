// Stand-in for the LiveButton library (ru.katso.livebutton), written from this app's callers.
package ru.katso.livebutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LiveButton extends AppCompatButton {
    public LiveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
