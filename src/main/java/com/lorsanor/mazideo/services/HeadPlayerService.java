/*
 * Runs a floating video player drawn over other apps as four WindowManager overlays: a draggable
 * header with the title and a time text, the video area under it, and a bottom drop zone with its
 * background. The first matching start command builds the windows, wires the touch and click
 * listeners, attaches the current track of the shared MediaController and registers a receiver for
 * size, player-state and color broadcasts. Each size preset gives the header and the video one
 * width, and the video height follows at 16:9. Dragging moves both windows together inside the
 * screen. Dropping the player on the bottom edge, tapping close, or a resize request with no track
 * calls MediaController.destroy. onDestroy removes the windows, the pending callbacks and the
 * receiver.
 */
package com.lorsanor.mazideo.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.TimeUtils;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.lorsanor.mazideo.view.customview.player.VideoControllerView;

public class HeadPlayerService extends Service implements View.OnClickListener {

    /**
     * Shared controller, fetched in onCreate; it holds the current track, the duration and the
     * seek position that every handler here reads.
     */
    private MediaController mediaController;
    private BroadcastReceiver stateReceiver;
    WindowManager windowManager;
    /**
     * Each of headerLayout, videoLayout, destroyLayout and destroyBgLayout is its own overlay
     * window; controllerLayout sits inside videoLayout and is hidden 4 seconds after creation.
     */
    LinearLayout headerLayout, videoLayout, controllerLayout, destroyLayout, destroyBgLayout;
    /**
     * controllerParams is not used for a window; it only sizes the controller view inside
     * playerContainer.
     */
    WindowManager.LayoutParams headerParams, videoParams, destroyParams, controllerParams, destroyBgParams;
    VideoControllerView videoController;
    RelativeLayout destroyContent;
    FrameLayout playerContainer;
    RelativeLayout dragger;
    TextView mediaNameText, coolDownText;
    AppCompatImageView closeButton;
    /**
     * Pixel sizes. screenWidth and screenHeight always hold the portrait dimensions, because
     * initParams swaps them in landscape. videoHeight is kept at 16:9 of the current width, and
     * the drag clamp reads currentWidth, videoHeight and headerHeight.
     */
    int screenWidth, screenHeight, normalWidth, currentWidth, videoHeight, headerHeight, destroyHeight;
    /**
     * dragging is true from a touch down until the lift or cancel. destroyArmed records whether
     * the last move reached the bottom edge, and the lift acts on it.
     */
    boolean dragging, destroyArmed = false;
    /**
     * Last preset from 0 to 2 that was applied, or -1 before any. Preset 3 leaves it unchanged so
     * that leaving full width can restore it.
     */
    private int lastSizeMode=-1;
    /**
     * Both handlers are built with the service and bind to the main looper; one delays showing the
     * drop zone, the other hides the controller.
     */
    Handler showHandler = new Handler();
    Handler hideHandler = new Handler();

    /**
     * Set by a tap and cleared 500 ms later; a second tap inside that window opens the app.
     */
    private boolean doubleTapPending = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the player is driven only through start commands and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched before any start command, since onStartCommand and every callback dereference
        // it.
        mediaController = MediaController.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Views, listeners and the receiver are only set up for this action, once; any other or
        // repeated start command only returns.
        if (intent.getAction().equals("com.lorsanor.mazideo.media.service.head") && videoLayout == null) {
            AppLogger.logErrorTagged("Service ", "Started!");
            createViews();
            setListeners();
            attachMedia();
            registerStateReceiver();
            if(mediaController.getCurrentTrack()!=null&&mediaController.getCurrentTrack().isOffline()){

            }
        }
        // If the system kills the service, it is not recreated; the overlays come back only when
        // the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.logInfo("Status", "Destroyed!");
        // A non-null videoLayout means createViews ran and added all four windows. Windows added
        // through WindowManager stay on screen until they are removed.
        if (videoLayout != null) {
            windowManager.removeView(headerLayout);
            windowManager.removeView(videoLayout);
            windowManager.removeView(destroyLayout);
            windowManager.removeView(destroyBgLayout);
        }

        // Pending runnables are dropped so they cannot touch views that were just removed.
        if (showHandler != null) {
            showHandler.removeCallbacks(showViewsRunnable);
            showHandler = null;
        }

        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideControllerRunnable);
            hideHandler = null;
        }

        // The receiver exists only after a handled start command, hence the check.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }

        AppLogger.logError("deAttachVideo when HeadService destroy");

        if (videoController != null) {
            videoController.release();
            videoController = null;
        }

    }


    private void registerStateReceiver() {
        // The null check keeps the receiver from being registered twice. It handles three actions:
        // resize, player state and a primary-color refresh of the drag bar.
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent.getAction().equals("com.lorsanor.mazideo.media.ui.size")) {
                        // If the broadcast carries no size extra, the default popup size from
                        // preferences is used.
                        int size = intent.getIntExtra("MEDIA_PLAYER_POPUP_SIZE",
                                PreferenceManager.getInstance().getDefaultPopupSize());
                        setPopupSize(size);
                    } else if (intent.getAction().equals("com.lorsanor.mazideo.media.service.state")) {
                        onPlayerStateChanged(intent);
                    }else if (intent.getAction().equals("com.lorsanor.mazideo.notification.update")) {
                        updateDragBackground();
                    }
                }

            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lorsanor.mazideo.media.ui.size");
            filter.addAction("com.lorsanor.mazideo.media.service.state");
            filter.addAction("com.lorsanor.mazideo.notification.update");
            registerReceiver(stateReceiver, filter);
        }
    }

    private void setListeners() {
        // The header drag bar and the video controller share one touch listener, so dragging
        // either one moves both windows.
        closeButton.setOnClickListener(this);
        dragger.setOnTouchListener(dragListener);
        videoController.setOnTouchListener(dragListener);
    }

    private void createViews() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Must run first, because the window params and screen size it fills are used by the
        // addView calls below.
        initParams();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Go with header
        headerLayout = (LinearLayout) inflater.inflate(R.layout.layout_headplayer_header, null, false);
        dragger = (RelativeLayout) headerLayout.findViewById(R.id.layoutDragger);
        closeButton = (AppCompatImageView) headerLayout.findViewById(R.id.ivClose);
        coolDownText = (TextView) headerLayout.findViewById(R.id.tvCoolDown);
        mediaNameText = (TextView) headerLayout.findViewById(R.id.tvMediaName);
        dragger.setBackgroundColor(ModelManager.primaryColor);
        headerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(headerLayout, headerParams);
        // Measured height is known only after the first layout pass. The video window is then
        // moved down by exactly the header height so it sits right under the header.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the repositioning happens once; later header
                // layouts do not move the video window.
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerHeight = headerLayout.getMeasuredHeight();
                videoParams.y = headerHeight;
                windowManager.updateViewLayout(videoLayout, videoParams);
            }
        });
        /*Go with videoView*/
        videoLayout = (LinearLayout) inflater.inflate(R.layout.layout_headplayer_videoview, null, false);
        playerContainer = (FrameLayout) videoLayout.findViewById(R.id.playerContainer);
        controllerLayout = (LinearLayout) videoLayout.findViewById(R.id.layoutPlayerController);
        videoController = new VideoControllerView(getApplicationContext());
        videoController.showCompactMode();
        videoController.setZoomIcon(true);
        // Receives the controller's width-mode changes.
        videoController.setOnVideoCallback(new VideoControllerView.PlaybackListener() {
            @Override
            public void onWrapWidthChanged(boolean wrapWidth) {
                // A wrap request either restores the last preset, if full width is already on, or
                // switches to preset 3. For example, from preset 1 a zoom calls setPopupSize(3)
                // while lastSizeMode stays 1, and the next zoom calls setPopupSize(1). If no
                // preset was applied yet, lastSizeMode is -1, which matches no case.
                if (wrapWidth) {
                    if (videoController.isWrapWidth()) {
                        setPopupSize(lastSizeMode);
                    } else {
                        setPopupSize(3);
                    }
                } else {
                    toggleScreenMode();
                }
            }

            @Override
            public void onProgressChanged(long position) {
                // Progress positions from the controller go straight to the time text.
                updateTimeText(position);
            }
        });
        videoController.setOnOpenAppClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp();
            }
        });
        videoController.setSmallLayout(true);
        // The controller fills playerContainer through its MATCH_PARENT params.
        playerContainer.addView(videoController, controllerParams);
        videoParams.gravity = Gravity.LEFT | Gravity.TOP;
        // headerHeight is still 0 at this point, so the video window starts at the top until the
        // header's layout callback moves it.
        videoParams.y = headerHeight;
        windowManager.addView(videoLayout, videoParams);
        // After the first layout, the header height is taken from the drag bar and the default
        // preset is applied. setPopupSize needs that height to size the header window.
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                currentWidth = videoLayout.getMeasuredWidth();
                headerHeight = dragger.getMeasuredHeight();
                setPopupSize(PreferenceManager.getInstance().getDefaultPopupSize());

            }
        });
        // Destroy Bg
        destroyBgLayout = (LinearLayout) inflater.inflate(R.layout.layout_headplayer_destroy_bg, null, false);
        destroyBgParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // Both bottom windows start hidden; a drag that lasts 100 ms shows them.
        destroyBgLayout.setVisibility(View.GONE);
        windowManager.addView(destroyBgLayout, destroyBgParams);

        //Go with destroyView
        destroyLayout = (LinearLayout) inflater.inflate(R.layout.layout_headplayer_destroy, null, false);
        destroyParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        destroyLayout.setVisibility(View.GONE);
        windowManager.addView(destroyLayout, destroyParams);
        destroyContent = (RelativeLayout) destroyLayout.findViewById(R.id.layoutDestroy);
        destroyContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                destroyContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The drop zone's height is read only after its first layout, when measurement is
                // available.
                destroyHeight = destroyContent.getMeasuredHeight();
            }
        });

        // The controller row is hidden 4 seconds after the windows are built.
        hideHandler.postDelayed(hideControllerRunnable, 4000);
    }

    private void openApp() {
        Intent intent= new Intent(this, MainActivity.class);
        intent.putExtra("LAUNCHER_FROM_HEAD",true);
        // Required when starting an activity from a Service context, which has no task of its own.
        // The LAUNCHER_FROM_HEAD extra is set to true for the activity to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void attachMedia() {
        // Nothing is attached or labelled when no track is current.
        if (mediaController.getCurrentTrack() != null) {
            AppLogger.logError("attachVideo false when HeadService created");
            attachVideo();
            mediaNameText.setText(mediaController.getCurrentTrack().getTitle());
            // Shows the remaining time: a duration of 200000 with a seek position of 50000 gives
            // 150000 to format.
            updateTimeText(mediaController.getDuration() - mediaController.getSeekPosition());
        }
    }

    private void updateTimeText(long position) {
        // A zero or negative duration leaves the text as it was.
        if (mediaController.getDuration() > 0)
            coolDownText.setText(TimeUtils.formatDuration((int) position));
    }

    /**
     * Posted 100 ms after a touch down; the dragging check skips showing the drop zone if the
     * finger was lifted by then.
     */
    final Runnable showViewsRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragging) {
                destroyLayout.setVisibility(View.VISIBLE);
                destroyBgLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    final Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            // Null until createViews has found the controller row.
            if (controllerLayout != null) {
                controllerLayout.setVisibility(View.GONE);
            }
        }
    };

    private void onPlayerStateChanged(Intent intent) {
        // Broadcasts that arrive while no track is current are ignored.
        if (mediaController.getCurrentTrack() == null) return;
        MediaController.MEDIA_PLAYER_STATE playerState = (MediaController.MEDIA_PLAYER_STATE) intent.getSerializableExtra("MEDIA_PLAYER_STATE");
        // Only NEXT_MEDIA is handled. It shows the new title and the full duration, since the new
        // track starts from the beginning.
        if (playerState == MediaController.MEDIA_PLAYER_STATE.NEXT_MEDIA) {
            mediaNameText.setText(mediaController.getCurrentTrack().getTitle());
            updateTimeText(mediaController.getDuration());
        }
    }

    private void updateDragBackground() {
        // The drag bar exists only after createViews, so an early color broadcast does nothing.
        if(dragger!=null){
            dragger.setBackgroundColor(ModelManager.primaryColor);
        }
    }

    private void attachVideo() {
        if (videoController != null) {
            videoController.attachVideo(true);
        }
    }

    private void setPopupSize(int size) {
        // With no controller view or no current track there is nothing to size, so playback is
        // destroyed instead. This happens, for example, when a size broadcast arrives after the
        // track is gone.
        if (videoController == null || mediaController.getCurrentTrack() == null) {
            destroyPlayer();
            return;
        }
        boolean isWrapWidth = false;
        // Presets 0, 1 and 2 take 35%, 60% and 85% of the portrait width, and preset 3 takes the
        // full width in wrap mode. Any other value keeps the previous normalWidth. For example,
        // with screenWidth 1080, preset 1 gives 648.
        switch (size) {
            case 0:
                normalWidth = (int) (screenWidth * 0.35f);
                lastSizeMode=size;
                break;
            case 1:
                normalWidth = (int) (screenWidth * 0.6f);
                lastSizeMode=size;
                break;
            case 2:
                normalWidth = (int) (screenWidth * 0.85f);
                lastSizeMode=size;
                break;
            case 3:
                normalWidth = screenWidth;
                isWrapWidth = true;
                break;
        }

        //header size
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        layoutParams.width = normalWidth;
        // The header window is fixed at the height measured after its first layout.
        layoutParams.height = headerHeight;
        headerLayout.setLayoutParams(layoutParams);
        windowManager.updateViewLayout(headerLayout, layoutParams);
        //video view size
        layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = normalWidth;
        // 16:9 height from the width: 648 / (16/9) = 364.5, which is truncated to 364.
        layoutParams.height = (int) (layoutParams.width / (double) (16f / 9f));
        videoHeight = layoutParams.height;
        currentWidth = normalWidth;
        videoLayout.setLayoutParams(layoutParams);
        windowManager.updateViewLayout(videoLayout, layoutParams);
        // Copied into a final local so the anonymous listener below can read it.
        final boolean isFullScreen = isWrapWidth;
        videoController.setSmallLayout(!isWrapWidth);
        // setWrapWidth is deferred until the video window has been laid out at the new size. The
        // self-removing listener passes the width and height computed here.
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AppLogger.logError("setSize 2");
                videoController.setWrapWidth(isFullScreen, currentWidth, videoHeight);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered to this listener.
        switch (v.getId()) {
            case R.id.ivClose:
                destroyPlayer();
                break;
        }
    }

    private void destroyPlayer() {
        AppLogger.logInfo("Trying To Destroy ", "...");
        // Only playback is destroyed here; the service's windows are removed in onDestroy.
        mediaController.destroy();
    }

    /**
     * Reached when the controller reports that wrap mode was turned off. It resizes the windows,
     * the container and the controller together, to full width while the controller is still in
     * wrap mode and to the preset width otherwise. The height stays at 16:9.
     */
    private void toggleScreenMode() {
        if (videoController.isWrapWidth()) {
            headerParams.width = screenWidth;
            videoParams.width = screenWidth;
            ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (layoutParams.width / (double) (16f / 9f));
            videoHeight = layoutParams.height;
            playerContainer.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams controlParams = videoController.getLayoutParams();
            controlParams.width = screenWidth;
            playerContainer.updateViewLayout(videoController, controlParams);
            videoController.setSmallLayout(false);
        } else {
            headerParams.width = normalWidth;
            videoParams.width = normalWidth;
            ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
            layoutParams.width = normalWidth;
            layoutParams.height = (int) (layoutParams.width / (double) (16f / 9f));
            videoHeight = layoutParams.height;
            playerContainer.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams controlParams = videoController.getLayoutParams();
            controlParams.width = normalWidth;
            playerContainer.updateViewLayout(videoController, controlParams);
            videoController.setSmallLayout(true);
        }
        // Both windows snap to the left edge so a widened window does not extend past the right
        // side of the screen.
        headerParams.x = 0;
        videoParams.x = 0;
        windowManager.updateViewLayout(headerLayout, headerParams);
        windowManager.updateViewLayout(videoLayout, videoParams);
    }


    private void initParams() {
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = w.getDefaultDisplay();
        Point point = new Point();
        // Display size in the current orientation; in landscape it is swapped below, so 1920x1080
        // becomes screenWidth 1080 and screenHeight 1920.
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        if (!isPortrait) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        controllerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Overlay windows that never take focus, so key input stays with the app below.
        // FLAG_LAYOUT_NO_LIMITS allows placement past the screen edges, and translucency lets the
        // window content show through.
        headerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        videoParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        destroyParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // The drop zone background spans the full screen width at the bottom, behind the drop
        // target.
        destroyBgParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
    }

    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        // Window position and raw finger position at touch down; each move is measured against
        // them, not against the previous move.
        private int startX, startY;
        private float startRawX, startRawY;
        private float lastRawX, lastRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoController == null) {
                return false;
            }
            // Recomputed on every event so the horizontal clamp uses the width of the current
            // mode.
            if (videoController.isWrapWidth()) {
                currentWidth = screenWidth;
            } else {
                currentWidth = normalWidth;
            }

            WindowManager.LayoutParams headParams = (WindowManager.LayoutParams) headerLayout.getLayoutParams();
            WindowManager.LayoutParams playerParams = (WindowManager.LayoutParams) videoLayout.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The header's position serves as the origin for both windows, because the
                    // video window always sits headerHeight below it.
                    startX = headParams.x;
                    startY = headParams.y;
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    dragging = true;
                    // The drop zone appears only if the touch lasts longer than 100 ms.
                    showHandler.postDelayed(showViewsRunnable, 100);
                    videoController.showOverlay();
                    return true;
                case MotionEvent.ACTION_UP:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    dragging = false;
                    // Clears the pending show so a short touch never shows the drop zone.
                    showHandler.removeCallbacksAndMessages(null);
                    destroyLayout.setVisibility(View.GONE);
                    destroyBgLayout.setVisibility(View.GONE);
                    // A lift within 10 px of the start counts as a tap: a second tap within 500 ms
                    // opens the app, and every tap starts a new 500 ms window. A longer drag
                    // destroys playback only if the last move armed it.
                    if (isTap(startRawX, lastRawX, startRawY, lastRawY)) {
                        AppLogger.logError("ACTION_UP ==== 1");
                        if (doubleTapPending) {
                            openApp();
                        }
                        doubleTapPending = true;
                        // Created on the touch thread, which is the main thread, so the reset runs
                        // there too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleTapPending = false;
                            }
                        }, 500);
                    }else{
                        AppLogger.logError("ACTION_UP ==== 4");
                        if(destroyArmed){
                            destroyArmed=false;
                            destroyPlayer();
                        }
                    }
                    videoController.scheduleHideOverlay();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag ends as a lift does, with no tap and no destroy.
                    dragging = false;
                    showHandler.removeCallbacksAndMessages(null);
                    destroyLayout.setVisibility(View.GONE);
                    destroyBgLayout.setVisibility(View.GONE);
                    videoController.scheduleHideOverlay();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Calculate the X and Y coordinates of the view.
                    int x = startX + (int) (event.getRawX() - startRawX);
                    int y = startY + (int) (event.getRawY() - startRawY);

                    // x is clamped to [0, screenWidth - currentWidth]. For example, with
                    // screenWidth 1080 and width 648, an x of 500 becomes 432.
                    if (x < 0) {
                        headParams.x = 0;
                        playerParams.x = 0;
                    } else if (x + currentWidth > screenWidth) {
                        headParams.x = screenWidth - currentWidth;
                        playerParams.x = screenWidth - currentWidth;
                    } else {
                        headParams.x = x;
                        playerParams.x = x;
                    }

                    // The header and video stack is kept on screen. With screenHeight 1920, header
                    // 100 and video 364, a y of 1600 gives 2064, so the header goes to 1456 and
                    // the video to 1556.
                    if (y < 0) {
                        headParams.y = 0;
                        playerParams.y = headerHeight;
                    } else if (y + videoHeight + headerHeight > screenHeight) {
                        headParams.y = screenHeight - headerHeight - videoHeight;
                        playerParams.y = screenHeight - videoHeight;
                    } else {
                        headParams.y = y;
                        playerParams.y = headerHeight + y;
                    }

                    // The unclamped y is used here, so any drag that pushes the stack to or past
                    // the bottom edge arms destroy and darkens the drop zone.
                    if (y + videoHeight + headerHeight >= screenHeight) {
                        destroyBgLayout.setBackgroundColor(ContextCompat.getColor(HeadPlayerService.this, R.color.bg_destroy_bold));
                        destroyArmed = true;
                    } else {
                        destroyBgLayout.setBackgroundColor(ContextCompat.getColor(HeadPlayerService.this, R.color.bg_destroy_light));
                        destroyArmed = false;
                    }
                    // Both windows are updated on every move so the header and the video stay
                    // joined.
                    windowManager.updateViewLayout(headerLayout, headParams);
                    windowManager.updateViewLayout(videoLayout, playerParams);
                    return true;
            }
            return false;
        }

        // Both axes must move less than 10 px: from (100,100), a lift at (105,109) is a tap, but a
        // lift at (100,110) is not.
        private boolean isTap(float startRawX, float lastRawX, float startRawY, float lastRawY) {
            float deltaX = Math.abs(startRawX - lastRawX);
            float deltaY = Math.abs(startRawY - lastRawY);
            if (deltaX >= 10.0f || deltaY >= 10.0f)
                return false;
            else return true;
        }
    };

}
