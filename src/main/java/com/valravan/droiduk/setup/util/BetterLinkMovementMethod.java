package com.valravan.droiduk.setup.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A LinkMovementMethod that hands a tapped link's URL to an OnLinkClickListener first. When the
 * listener takes the click (returns true), the link's own action is skipped.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {

    private OnLinkClickListener onLinkClickListener;

    public interface OnLinkClickListener {
        /**
         * @return true when the click is handled here and the link should not open by itself
         */
        boolean onClick(TextView view, String url);
    }

    public static BetterLinkMovementMethod newInstance() {
        return new BetterLinkMovementMethod();
    }

    /**
     * Adds links of the linkify mask (Linkify.WEB_URLS, ...) to every TextView on the activity's
     * screen and gives them all one new movement method, which is returned.
     */
    public static BetterLinkMovementMethod linkify(int linkifyMask, Activity activity) {
        BetterLinkMovementMethod movementMethod = newInstance();
        View content = activity.findViewById(android.R.id.content);
        linkifyAll(content, linkifyMask, movementMethod);
        return movementMethod;
    }

    private static void linkifyAll(View view, int linkifyMask, BetterLinkMovementMethod movementMethod) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Linkify.addLinks(textView, linkifyMask);
            textView.setMovementMethod(movementMethod);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                linkifyAll(group.getChildAt(i), linkifyMask, movementMethod);
            }
        }
    }

    public BetterLinkMovementMethod setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onLinkClickListener != null) {
            ClickableSpan span = findSpanAt(widget, buffer, event);
            if (span != null) {
                String url = span instanceof URLSpan ? ((URLSpan) span).getURL() : null;
                if (!onLinkClickListener.onClick(widget, url)) {
                    span.onClick(widget);
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private ClickableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
