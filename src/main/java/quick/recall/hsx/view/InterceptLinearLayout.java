/*
 * Feeds a GestureDetector from dispatchTouchEvent before any child sees the event, and decides in
 * onInterceptTouchEvent when to take the gesture from the children. Without setDetector the layout
 * detects no flings and only does the interception. The position recorded on ACTION_DOWN is the
 * origin for the horizontal test on later moves.
 */
package quick.recall.hsx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout that hands every touch over it to a GestureDetector, so a fling across the week
 * strip reaches the detector even when it starts on a child button. Once a move turns mostly
 * horizontal the layout takes the gesture over and the child gets a cancel instead of a click.
 */
public class InterceptLinearLayout extends LinearLayout {

    private GestureDetector detector;
    private final int touchSlop;
    private float downX, downY;

    public InterceptLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is how far a finger may drift before it counts as a move, so small jitters
        // during a tap are not taken over.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDetector(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (detector != null) {
            // Fed every event, including the down and any cancel, so the detector sees the whole
            // stream even while a child handles it.
            detector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example with a slop of 16 px: 30 px right and 10 px down intercepts, while 30 px
                // right and 40 px down stays with the child.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps receiving the gesture (the detector is fed in dispatchTouchEvent).
        return detector != null || super.onTouchEvent(ev);
    }
}
