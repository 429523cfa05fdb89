// Stand-in for the showcase GuideView library (no registry serves it): a dimmed overlay over the
// activity with a title and a text beside the target view. A touch dismisses it anywhere, or only
// on the target with DismissType.targetView; dismissing removes it and tells the listener.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View target;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout message;

    private GuideView(Builder builder) {
        super(builder.context);
        target = builder.target;
        dismissType = builder.dismissType;
        listener = builder.listener;
        // This stub dims the whole screen, target included, and draws no pointer. The library's
        // own GuideView keeps the target clear of the dim layer and links it to the message with a
        // line.
        setBackgroundColor(0xB0000000);
        message = new LinearLayout(builder.context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(24, 16, 24, 16);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextSize(builder.titleTextSize);
        title.setTextColor(Color.BLACK);
        TextView content = new TextView(builder.context);
        content.setText(builder.content);
        content.setTextSize(builder.contentTextSize);
        content.setTextColor(Color.DKGRAY);
        message.addView(title);
        message.addView(content);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the message below the target, or above it when there is no room below. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] where = targetBounds();
        if (where == null) {
            return;
        }
        int width = message.getMeasuredWidth();
        int height = message.getMeasuredHeight();
        int x = Math.max(0, Math.min(where[0], getWidth() - width));
        int y = where[3] + height <= getHeight() ? where[3] : Math.max(0, where[1] - height);
        message.layout(x, y, x + width, y + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int[] where = targetBounds();
            boolean onTarget = where != null && event.getX() >= where[0] && event.getX() < where[2]
                    && event.getY() >= where[1] && event.getY() < where[3];
            if (dismissType == DismissType.anywhere || onTarget) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onDismiss(target);
                }
            }
        }
        return true;
    }

    /** The target's left, top, right and bottom in this overlay's coordinates. */
    private int[] targetBounds() {
        if (target == null) {
            return null;
        }
        int[] origin = new int[2];
        int[] at = new int[2];
        getLocationInWindow(origin);
        target.getLocationInWindow(at);
        int x = at[0] - origin[0];
        int y = at[1] - origin[1];
        return new int[]{x, y, x + target.getWidth(), y + target.getHeight()};
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Spannable content;
        private View target;
        private int titleTextSize = 20;
        private int contentTextSize = 14;
        private DismissType dismissType = DismissType.targetView;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentSpan(Spannable content) {
            this.content = content;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
