/*
 * Screen i sits at scrollX = i * width, so showing a screen means scrolling to that multiple;
 * curScreen holds the target and scroller animates toward it, with computeScroll applying each
 * step. A horizontal move past the touch slop is taken from the children, dragged with scrollBy,
 * and on release settled by fling speed or by the nearest screen. With isScroll false neither
 * touch method acts, so children receive every event.
 */
package talriro.com.lib_ui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen wide each, and shows one at a time. Screens change by
 * scrollToScreen (animated) or setToScreen (at once), or by a swipe when scrolling is allowed;
 * the listener hears of every change.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second, since velocity is computed per 1000 ms; above it a release
     * moves one screen whatever the position.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int curScreen;
    private int touchSlop;
    /**
     * X of the last handled event, shared by intercept and touch handling so a drag continues from
     * the point where the finger went down.
     */
    private float lastMotionX;
    private boolean isScroll = true;
    private OnViewChangeListener onViewChangeListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the layout's own size constraints, so each is as wide as the layout
            // and fills one screen.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children take no slot, so the children after them move one width left.
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        // Keeps the current screen in view when the width changes, e.g. on the first layout.
        if (scroller.isFinished()) {
            scrollTo(curScreen * getWidth(), 0);
        }
    }

    /**
     * Swiping between screens; off, the screens change only from code.
     */
    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.onViewChangeListener = listener;
    }

    /**
     * Shows the screen at once, without animation.
     */
    public void setToScreen(int whichScreen) {
        // Clamped to valid indices: with 3 children, 5 gives 2 and -1 gives 0; with no children it
        // gives 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Stops any slide in progress so computeScroll won't move the view away from the new
        // position.
        scroller.forceFinished(true);
        curScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
        notifyViewChange();
    }

    /**
     * Slides to the screen.
     */
    public void scrollToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Measured from the current scrollX, which may be part-way through a drag or a slide.
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // Duration is 2 ms per pixel, e.g. a full 1080-pixel screen takes 2160 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        }
        // curScreen and the listener change at once, before the slide has finished.
        curScreen = whichScreen;
        // The redraw calls computeScroll, which starts stepping the scroller.
        invalidate();
        notifyViewChange();
    }

    private void notifyViewChange() {
        if (onViewChangeListener != null) {
            onViewChangeListener.onViewChange(curScreen);
        }
    }

    private void snapToDestination() {
        int screenWidth = getWidth();
        if (screenWidth > 0) {
            // Rounds to the nearest screen: with width 1000, scrollX 1499 gives (1499 + 500) /
            // 1000 = 1, while 1500 gives 2.
            scrollToScreen((getScrollX() + screenWidth / 2) / screenWidth);
        }
    }

    @Override
    public void computeScroll() {
        // True while the slide runs; postInvalidate asks for another frame, so this repeats until
        // the slide ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over the gesture once the finger has moved more than touchSlop
                // horizontally from the down point; from then on onTouchEvent gets the events.
                return Math.abs(ev.getX() - lastMotionX) > touchSlop;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScroll) {
            return false;
        }
        // Obtained on the first event of a gesture and recycled on up or cancel, so each gesture
        // measures its own speed.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a slide stops it where it is, and the drag continues from there.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving right makes deltaX negative, which lowers scrollX toward the
                // previous screen.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Positive velocity is a swipe to the right, e.g. 800 px/s on screen 2 goes to
                // screen 1; at either end a fling falls back to snapping, which keeps the index in
                // range.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    scrollToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    scrollToScreen(curScreen + 1);
                } else {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Consumes every event while scrolling is on, so the rest of the gesture stays with this
        // layout.
        return true;
    }

    public interface OnViewChangeListener {
        void onViewChange(int position);
    }
}
