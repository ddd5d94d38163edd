package com.lorsanor.mazideo.view.customview.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorsanor.mazideo.model.ModelManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Frame that takes every touch first, then decides per gesture whether the sliding panel or the
 * child view gets it.
 */
public class PlaybackFragmentFrame extends FrameLayout {

    private final GestureDetector gestureDetector;
    private MotionEvent downEvent;
    private boolean cancelSent;
    private boolean gestureConsumed;
    private SlidingUpPanelLayout panelLayout;

    public PlaybackFragmentFrame(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context,new SwipeGestureListener());
    }

    public PlaybackFragmentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context,new SwipeGestureListener());
    }

    public void setPanelLayout(SlidingUpPanelLayout panelLayout){
        this.panelLayout = panelLayout;
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent event){
        // Returning true routes every event, including ACTION_DOWN, through onTouchEvent below, so
        // children only see what is forwarded to them by hand.
        return true;//let us (PlaybackFragmentFrame) eat all touches !
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;

        switch( event.getAction() ){
            case MotionEvent.ACTION_DOWN:
                // A copy of the down event is kept so it can be replayed to the panel if the
                // gesture is later handed over; it is recycled and set to null after that single
                // replay, or recycled when the next gesture's copy replaces it.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                gestureConsumed = false;
                cancelSent = false;
                break;
        }

        if(!gestureConsumed)
            gestureConsumed = gestureDetector.onTouchEvent(event);

        // Height of the 16:9 video area at full width
        double threshold = ModelManager.parentWidth/(double)(16f/9f);
        // The panel gets the gesture when it is not fully expanded, or when a downward swipe
        // started inside the video area. Example: parentWidth 1080 gives a threshold of 607.5 px.
        if((panelLayout != null && panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) || (gestureConsumed && threshold >= event.getY())) {
            getParent().requestDisallowInterceptTouchEvent(false);

            if( downEvent != null ){
                // Replay the saved down event first, so the panel sees a complete gesture and not
                // one that starts mid-move.
                super.onTouchEvent(downEvent);
                downEvent.recycle();
                downEvent = null;
            }

            super.onTouchEvent(event);
            // The child already saw the earlier events of this gesture, so it gets a cancel to
            // drop any pressed or dragging state.
            sendCancelToChild(event);

        } else if(panelLayout != null && panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
            // Stop the parent from stealing the gesture while the expanded player's child handles
            // it.
            getParent().requestDisallowInterceptTouchEvent(true);
            if(getChildAt(0) != null)
                getChildAt(0).dispatchTouchEvent(event);
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
            consumed = false;

        }
        return consumed;
    }

    private void sendCancelToChild( MotionEvent event ){
        // Send the cancel at most once per gesture; ACTION_DOWN clears the flag.
        if( !cancelSent ){

            cancelSent = true;

            //Copy the motion event as a cancel and send it to child
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction( MotionEvent.ACTION_CANCEL );
            getChildAt(0).dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll (MotionEvent e1,
                                 MotionEvent e2,
                                 float distanceX,
                                 float distanceY) {

            boolean movingDown = distanceY < 0;
            // Counts as a downward swipe only when the vertical movement is at least the horizontal
            // one. distanceY is previous minus current, so a negative value means the finger moved
            // down, as when pulling the expanded player down to collapse it.
            boolean swipingDown = Math.abs( distanceY ) >= Math.abs( distanceX ) && movingDown;

            return swipingDown;
        }
    }
}
