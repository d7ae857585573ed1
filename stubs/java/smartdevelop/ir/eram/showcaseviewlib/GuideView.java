// Stand-in for the ShowCaseView library (smartdevelop.ir.eram.showcaseviewlib), written from this app's callers:
// a dimmed overlay with a title and a text on the activity; a touch anywhere removes it, then onDismiss.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    public enum Gravity { center }

    public enum DismissType { anywhere }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final TextView title, text;
    private View target;
    private GuideListener listener;

    private GuideView(Context context) {
        super(context);
        setBackgroundColor(0xB3000000);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(40, 30, 40, 30);
        box.addView(title = new TextView(context));
        title.setTypeface(null, Typeface.BOLD);
        box.addView(text = new TextView(context));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onDismiss(target);
        return true;
    }

    public static class Builder {
        private final GuideView g;

        public Builder(Context context) {
            g = new GuideView(context);
        }

        public Builder setTitle(String title) {
            g.title.setText(title);
            return this;
        }

        public Builder setContentText(String text) {
            g.text.setText(text);
            return this;
        }

        /**
         * Ignored here: the message box is always centered on the screen, while the library places
         * it by this gravity next to the target.
         */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /**
         * The target is only passed back to onDismiss; no highlight or cut-out is drawn around it,
         * unlike the library.
         */
        public Builder setTargetView(View target) {
            g.target = target;
            return this;
        }

        public Builder setDismissType(DismissType type) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            g.listener = listener;
            return this;
        }

        public GuideView build() {
            return g;
        }
    }
}
