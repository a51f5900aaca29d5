/*
 * Runs a full-screen camera screen on the android.hardware.Camera API. A short press on the
 * capture button turns the latest cached preview frame into a photo, and a long press records up
 * to ten seconds of video through MediaRecorder. Either result then opens a preview mode where it
 * can be drawn on, saved with a save task, or returned to the calling activity as a file path. The
 * camera is opened in onCreateView, onStart and switchCamera in the order initCameraPreview,
 * initDisplayPreview, updateCameraView, and it is released in onStop. Device orientation changes
 * from OrientationManager are debounced through a Handler and stored in screenOrientation. That
 * value later drives photo rotation, the video orientation hint and the landscape lock used during
 * preview.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.talletra.ai.R;
import com.talletra.ai._legacy.tasks.SaveImageTask;
import com.talletra.ai._legacy.tasks.SaveVideoTask;
import com.talletra.ai._legacy.ui.OrientationManager;
import com.talletra.ai._legacy.ui.utils.AnimationHelper;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai._legacy.ui.widget.ColorPickerView;
import com.talletra.ai._legacy.ui.widget.DrawView;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.VideoUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own SurfaceHolder callback, so creating or resizing the surface reattaches and
 * reconfigures the camera. It is also its own Handler.Callback for the delayed orientation
 * messages that startDelayedRotate posts.
 */
public class CustomCameraFragment extends BaseProximityFragment implements SurfaceHolder.Callback, Handler.Callback {

    /**
     * Extra keys on the result intent that the send button builds: RESULT_PATH carries the photo
     * or video file and RESULT_DRAWINGS whether any strokes exist.
     */
    public static final String  RESULT_PATH                 = "result_path";
    public static final String  RESULT_TIME                 = "result_time";
    public static final String  RESULT_DRAWINGS             = "result_drawings";
    /**
     * Base name passed to ImageUtils when it creates the temporary photo and video files.
     */
    private static final String TEMP_FILE_NAME              = "temp";
    public static final String  DISAPPEARING_TIMER          = "disappearing timer";
    /**
     * Period of the progress-ring timer, and also the retry delay while showSendImageState waits
     * for the first preview frame.
     */
    private static final int    ANIMATION_FRAME_RATE_MS     = 16;
    /**
     * Delay between recorder.start() and showing the progress ring while hiding the top controls.
     */
    private static final int    MEDIA_RECORD_START_DELAY_MS = 300;
    /**
     * Passed to MediaRecorder.setMaxDuration and also used as the divisor for the progress ring,
     * whose percentage is elapsed time over this limit.
     */
    private static final int    MAX_VIDEO_DURATION_MS       = 10000;
    /**
     * Side length of the tap-to-focus square in camera area units, where the whole preview spans
     * -1000 to 1000 on each axis.
     */
    private static final int    FOCUS_AREA_SIZE             = 300;

    private OrientationManager       orientationManager;
    private MediaRecorder            recorder;
    private Camera                   camera;
    /**
     * Set at construction by scanning the device cameras; getFacingCameraId returns -1 when no
     * back camera exists. Elsewhere the id 1 is what selects mirroring and the flash simulation.
     */
    private int                      currentCameraId      = getBackFacingCameraId();
    private boolean                  flash                = false;
    private String                   videoPath;
    private String                   resultPath;
    private int                      cameraWidth;
    private int                      cameraHeight;
    private Timer                    cameraTakeProgressTimer;
    private int                      zoomYDistance;
    /**
     * Latest raw preview frame, written by the preview callback; showSendImageState decodes it as
     * YUV data of cameraWidth by cameraHeight.
     */
    private byte[]                   lastPreview;
    /**
     * False until the first onStart has run, so that start does not reopen the camera that
     * onCreateView already opened.
     */
    private boolean                  initialLoadingCompleted;
    /**
     * Display orientation that updateCameraView sets on the camera; it is reused for photo
     * rotation and for the video orientation hint.
     */
    private int                      rotationDegrees;
    private OnChatActionsCallback    onChatActionsCallback;
    /**
     * Last debounced device orientation, written only by handleMessage.
     */
    public OrientationManager.ScreenOrientation screenOrientation = OrientationManager.ScreenOrientation.PORTRAIT;
    /**
     * Orientation at the moment the photo was taken; the send button uses it to rotate the saved
     * file.
     */
    private OrientationManager.ScreenOrientation capturedOrientation = OrientationManager.ScreenOrientation.PORTRAIT;

    private SurfaceView              surfaceView;
    private ImageView                imagePreviewView;
    private VideoView                videoPreviewView;
    private DrawView                 drawView;
    private ImageView                colorPickerButton;
    private TextView                 colorPickerUndoButton;
    private ColorPickerView          colorPickerView;
    private TextView                 cameraFlash;
    private TextView                 cameraSwitch;
    private TextView                 cameraBack;
    private FrameLayout              cameraTake;
    private FrameLayout              cameraInnerWhiteCircle;
    private FrameLayout              cameraInnerRedCircle;
    private CircularProgressBar      cameraTakeProgress;
    private TextView                 previewClose;
    private TextView                 previewSave;
    private FrameLayout              sendButton;
    private View                     flashSimulation;
    /**
     * Delivers the debounced orientation messages to handleMessage.
     */
    private Handler                  rotateHandler = new Handler(this);
    private ViewGroup                root;
    /**
     * Debounce time in ms: an orientation must stay unchanged this long before it is applied.
     */
    public static final int          ROTATE_DELAY = 250;

    @Override
    public String getScreenName() {
        return "Custom Camera View Fragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the camera layout is inflated here; initUI adds the controls on top of it.
        root = (ViewGroup) inflater.inflate(R.layout.custom_camera, container, false);
        surfaceView = (SurfaceView) root.findViewById(R.id.surface_view);
        // Registering the fragment as holder callback makes surfaceCreated and surfaceChanged
        // repeat the attach and sizing steps once the surface exists.
        surfaceView.getHolder().addCallback(this);
        initCameraPreview();
        initDisplayPreview();
        updateCameraView();
        // onCreateView runs on the main thread, where runOnUiThread executes the action at once,
        // so the controls exist before onStart reads videoPreviewView.
        getActivity().runOnUiThread(() -> initUI(inflater));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (orientationManager != null && orientationManager.canDetectOrientation()) {
            orientationManager.enable();
        }
        // While a recorded video is being previewed, the camera stays closed and only playback
        // resumes. Otherwise the camera released in onStop is reopened, except on the very first
        // start.
        if (videoPreviewView.getVisibility() == View.VISIBLE) {
            videoPreviewView.start();
        } else {
            if(initialLoadingCompleted) {
                initCameraPreview();
                initDisplayPreview();
                updateCameraView();
            }
        }
        initialLoadingCompleted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the camera on every stop; onStart reopens it.
        stopCamera();
        if (orientationManager != null && orientationManager.canDetectOrientation()) {
            orientationManager.disable();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reattaches the preview to the new surface, which needs the camera already open.
        initDisplayPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Recomputes the display orientation and preview size whenever the surface changes.
        updateCameraView();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Failures, including a camera that failed to open, are only printed, so callers such as
     * onCreateView continue to updateCameraView regardless.
     */
    public void initDisplayPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI(LayoutInflater inflater) {
        // Adds the controls into root on top of the surface; every view lookup below depends on
        // this inflate.
        inflater.inflate(R.layout.custom_camera_elements, root);
        imagePreviewView = (ImageView) root.findViewById(R.id.image_preview_view);
        videoPreviewView = (VideoView) root.findViewById(R.id.video_preview_view);
        drawView = (DrawView) root.findViewById(R.id.draw_view);
        colorPickerButton = (ImageView) root.findViewById(R.id.color_picker_button);
        colorPickerUndoButton = (TextView) root.findViewById(R.id.color_picker_undo_button);
        colorPickerView = (ColorPickerView) root.findViewById(R.id.color_picker_view);
        colorPickerView.setDrawView(drawView);
        colorPickerView.setContainer(root.findViewById(R.id.color_picker_ui_container));

        cameraFlash = (TextView) root.findViewById(R.id.camera_flash);
        cameraSwitch = (TextView) root.findViewById(R.id.camera_switch);
        cameraBack = (TextView) root.findViewById(R.id.camera_back);
        cameraTake = (FrameLayout) root.findViewById(R.id.camera_take);
        cameraInnerWhiteCircle = (FrameLayout) root.findViewById(R.id.camera_take_inner_white_circle);
        cameraInnerRedCircle = (FrameLayout) root.findViewById(R.id.camera_take_inner_red_circle);
        cameraTakeProgress = (CircularProgressBar) root.findViewById(R.id.camera_take_progress);
        previewClose = (TextView) root.findViewById(R.id.preview_close);
        previewSave = (TextView) root.findViewById(R.id.preview_save);
        sendButton = (FrameLayout) root.findViewById(R.id.send_button);
        flashSimulation = root.findViewById(R.id.flash_simulation);

        colorPickerView.setWithoutBackground();
        colorPickerView.setColorPickerButton(colorPickerButton);
        // A picked color is applied to new strokes and also tints the picker button.
        colorPickerView.setOnColorChangedListener(color -> {
            drawView.setColor(color);
            colorPickerButton.setColorFilter(color);
        });

        drawView.setOnDrawingStateChangeListener(new DrawView.OnDrawingStateChangeListener() {
            @Override
            public void onLineStarted() {

            }

            @Override
            public void onLineFinished() {
                // The undo button appears after a finished stroke when history exists;
                // refreshColorPickerUndoButton hides it again once undo empties that history.
                if (drawView.isUndoDataExists()) {
                    AnimationHelper.showWithFade(colorPickerUndoButton);
                }
            }
        });

        // Handles touches on the screen background: a double tap switches cameras and a single tap
        // focuses at the touch point. Returning true keeps the whole gesture stream going to the
        // detector.
        root.setOnTouchListener(new View.OnTouchListener() {

            private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    switchCamera();
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    focusOnTouch(e);
                    return super.onSingleTapUp(e);
                }

            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }

        });

        // Toggles the flash choice. refreshFlash then sets torch mode if the current camera
        // supports it, and with camera id 1 the same flag also enables the white-screen flash
        // simulation on capture.
        cameraFlash.setOnClickListener(v -> {
            flash = !flash;
            if (flash) {
                AnimationHelper.startJolting(cameraFlash, getResources().getDrawable(R.drawable.camera_flash_icon_2));
            } else {
                AnimationHelper.startJolting(cameraFlash, getResources().getDrawable(R.drawable.camera_noflash_icon_2));
            }
            refreshFlash();
        });

        cameraSwitch.setOnClickListener((v) -> switchCamera());


        // Capture button logic: a press starts timing, a press still held when the jolt animation
        // ends starts video, and the release decides between the photo and the video state.
        cameraTake.setOnTouchListener(new View.OnTouchListener() {

            private long  start;
            // Window brightness saved before the flash simulation forces full brightness; it is
            // restored on release.
            private float prevScreenBrightnesslayout;

            public boolean isFlashSimulationNeeded() {
                // Front camera with flash on: the shot is lit by a white overlay and full screen
                // brightness instead of the torch.
                return flash && currentCameraId == 1;
            }

            public boolean isVideoRecordingInProgress() {
                // The progress ring becomes visible only after recording has started, so it
                // doubles as the recording flag.
                return cameraTakeProgress.getVisibility() == View.VISIBLE;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stored in the fragment field so the animation callback below can tell whether
                // the finger was lifted before the animation ended.
                latestTouchAction = event.getAction();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start = System.currentTimeMillis();
                        // Clearing both paths lets showSendVideoState detect a press that never
                        // started a recorder and fall back to a photo.
                        videoPath = null;
                        resultPath = null;
                        if (isFlashSimulationNeeded()) {
                            flashSimulation.setVisibility(View.VISIBLE);
                            AnimationHelper.showWithFade(flashSimulation);
                            screenBrightnessON();
                        }
                        AnimationHelper.startMiniJolting(cameraInnerWhiteCircle, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The finger is still down after the animation, so the button
                                // switches to the red recording circle and starts recording.
                                if(latestTouchAction != MotionEvent.ACTION_UP) {
                                    AnimationHelper.startScaleOut(cameraInnerRedCircle, null);
                                    cameraInnerRedCircle.setVisibility(View.VISIBLE);
                                    startVideo();
                                }
                            }
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        // The switch to preview waits until at least 350 ms after the press, plus
                        // 500 ms when the flash simulation is lit. Example: a 100 ms tap gives
                        // post = 250, or 750 with the simulation.
                        long duration = System.currentTimeMillis() - start;
                        long min      = 350L;
                        long post     = duration < min ? min - duration : 0L;
                        if (isFlashSimulationNeeded()) {
                            post += 500L;
                        }
                        cameraInnerWhiteCircle.postDelayed(() -> {
                            if (isFlashSimulationNeeded()) {
                                screenBrightnessOFF();
                                flashSimulation.setVisibility(View.GONE);
                            }
                            cameraFlashOFF();
                            // The choice is made when the delayed action runs, so the delay counts
                            // toward it. A 200 ms tap runs at about 350 ms and yields a photo,
                            // while a press held past one second yields the video state.
                            if (System.currentTimeMillis() - start < 1000) {
                                showSendImageState();
                            } else {
                                showSendVideoState();
                            }
                        }, post);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long end = System.currentTimeMillis();
                        // Dragging above the button (negative y) after more than a second of
                        // recording zooms in proportion to the drag distance. Example: max zoom
                        // 30, zoomYDistance 300 px and y = -150 give zoom 15; values at or beyond
                        // max leave the zoom unchanged.
                        if (end - start > 1000 && event.getY() < 0 && isVideoRecordingInProgress()) {
                            try {
                                Camera.Parameters parameters = camera.getParameters();
                                int               max        = parameters.getMaxZoom();
                                int               value      = (int) (Math.abs(event.getY()) * max / zoomYDistance);
                                if (parameters.isZoomSupported() && value >= 0 && value < max) {
                                    parameters.setZoom(value);
                                }
                                camera.setParameters(parameters);
                                camera.startPreview();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                return false;
            }

            // Saves the current window brightness and forces the maximum, 1.0.
            public void screenBrightnessON() {
                WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
                prevScreenBrightnesslayout = localLayoutParams.screenBrightness;
                localLayoutParams.screenBrightness = 1.0f;
                getActivity().getWindow().setAttributes(localLayoutParams);
            }

            // Restores the brightness saved by screenBrightnessON.
            public void screenBrightnessOFF() {
                WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
                localLayoutParams.screenBrightness = prevScreenBrightnesslayout;
                getActivity().getWindow().setAttributes(localLayoutParams);
            }

        });

        previewClose.setOnClickListener((v) -> AnimationHelper.startJolting(previewClose, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }));

        cameraBack.setOnClickListener((v) -> AnimationHelper.startJolting(cameraBack, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }));

        // Saves a copy without leaving preview. A photo is taken from the image view, not the
        // file, and strokes are merged in when any exist; a video is handed to SaveVideoTask from
        // videoPath.
        previewSave.setOnClickListener((v) -> {
            AnimationHelper.startJolting(previewSave);
            if (imagePreviewView.getVisibility() == View.VISIBLE) {

                Bitmap bitmap = ((BitmapDrawable) imagePreviewView.getDrawable()).getBitmap();
                if (drawView.isUndoDataExists()) {
                    bitmap = renderDrawing(bitmap);
                }
                new SaveImageTask(getActivity(), bitmap, null).execute();

                Toast.makeText(getActivity(), R.string.photo_saved, Toast.LENGTH_SHORT).show();
            } else {

                new SaveVideoTask(getActivity(), videoPath, null).execute();
                Toast.makeText(getActivity(), R.string.video_saved, Toast.LENGTH_SHORT).show();
            }
        });

        // Merges any strokes into the file at resultPath, rotates a non-portrait photo by its
        // captured orientation and stops video playback. It then finishes the activity with
        // RESULT_OK and the file path.
        sendButton.setOnClickListener(v -> {
            Intent returnIntent = new Intent();

            if (drawView.isUndoDataExists()) {
                resaveWithDrawing(resultPath);
            }

            if (imagePreviewView.getVisibility() == View.VISIBLE) {
                if (capturedOrientation != OrientationManager.ScreenOrientation.PORTRAIT) {
                    // The saved photo was rotated by rotationDegrees only, so the device
                    // orientation at capture is applied here. Example: LANDSCAPE gives -90 and
                    // REVERSED_LANDSCAPE gives 90.
                    ImageUtils.fixRotation(new File(resultPath), - calcRotationAngle(capturedOrientation));
                }
            } else if(videoPreviewView.getVisibility() == View.VISIBLE) {
                videoPreviewView.stopPlayback();
            }

            returnIntent.putExtra(RESULT_PATH, resultPath);
            returnIntent.putExtra(RESULT_DRAWINGS, drawView.isUndoDataExists());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        });

        // Toggles drawing mode at animation start. Showing the picker also shows drawView, plus
        // the undo button when history exists; hiding the picker hides all three.
        colorPickerButton.setOnClickListener((v) -> AnimationHelper.startJolting(colorPickerButton, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (colorPickerView.getVisibility() == View.GONE) {
                    colorPickerButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_edit_white_24dp_border3_white));
                    colorPickerButton.setColorFilter(colorPickerView.getCurrentColor());
                    AnimationHelper.showWithFade(colorPickerView);
                    AnimationHelper.showWithFade(drawView);
                    refreshColorPickerUndoButton();
                } else {
                    colorPickerButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_edit_white_24dp_border3_bordered));
                    colorPickerButton.setColorFilter(null);
                    AnimationHelper.hideWithFade(colorPickerView);
                    AnimationHelper.hideWithFade(drawView);
                    AnimationHelper.hideWithFade(colorPickerUndoButton);
                }
            }
        }));

        colorPickerUndoButton.setOnClickListener(v -> AnimationHelper.startJolting(colorPickerUndoButton, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                drawView.undo();
                refreshColorPickerUndoButton();
            }
        }));

        // Upward drag distance in pixels that maps to maximum zoom in the capture button's move
        // handling.
        zoomYDistance = (int) getResources().getDimension(R.dimen.video_zoom_y_distance);
        // Created here so that onStart, which runs after onCreateView, can enable it.
        initOrientationManager();
    }

    /**
     * Last action seen by the capture button; its animation callback reads it.
     */
    private int latestTouchAction;

    /**
     * Shows the undo button only while drawView has undo history.
     */
    private void refreshColorPickerUndoButton() {
        if (drawView.isUndoDataExists()) {
            AnimationHelper.showWithFade(colorPickerUndoButton);
        } else {
            AnimationHelper.hideWithFade(colorPickerUndoButton);
        }
    }

    public void initOrientationManager() {
        // Each new orientation cancels any pending one and is queued for ROTATE_DELAY ms, so only
        // an orientation held that long reaches handleMessage.
        orientationManager = new OrientationManager(getActivity(), 3, orientation -> {
            if (orientation != screenOrientation) {
                cancelDelayedRotate();
                startDelayedRotate(orientation);
            }
        });
    }

    /**
     * Callback contract with a chat action and a send action that carries the result path and
     * whether drawings were used.
     */
    public interface OnChatActionsCallback {
        void onChatButtonClicked();

        void onSendButtonClicked(String resultPath, boolean isDrawingsUsed);
    }

    /**
     * Decodes the file, merges the strokes and writes the image back to the same path; failures
     * are only printed.
     */
    private void resaveWithDrawing(String resultPath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(resultPath);
            bitmap = renderDrawing(bitmap);
            ImageUtils.saveImage(getActivity(), bitmap, resultPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private Bitmap renderDrawing(Bitmap bitmap) {
        // A mutable ARGB_8888 copy is needed because a Canvas can draw only into a mutable bitmap.
        Bitmap canvasBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(canvasBitmap);
        // One factor, taken from the width ratio, scales both axes. Example: a 480 px wide photo
        // under a 1080 px wide drawView gives 0.444, which maps the strokes onto the smaller
        // bitmap.
        float scaleFactorX = (float) canvas.getWidth() / drawView.getWidth();
        canvas.scale(scaleFactorX, scaleFactorX);
        drawView.draw(canvas);
        canvas.scale(1, 1);
        return canvasBitmap;
    }

    /**
     * Turns the torch off and restarts the preview; errors such as a closed camera are only
     * printed.
     */
    private void cameraFlashOFF() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses torch mode so the light stays on during preview, and does nothing when the camera lists
     * no torch mode.
     */
    private void cameraFlashON() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFlash() {
        if (flash) {
            cameraFlashON();
        } else {
            cameraFlashOFF();
        }
    }

    /**
     * Switches the controls into preview mode and resets the drawing color to red. withRotationFix
     * is true only for video; it hides the camera surface, and hidePreview later uses that hidden
     * state to reset zoom.
     */
    private void showPreview(boolean withRotationFix) {
        if (withRotationFix) {
            surfaceView.setVisibility(View.GONE);
        }

        cameraFlash.clearAnimation();
        cameraSwitch.clearAnimation();
        cameraBack.clearAnimation();

        cameraFlash.setVisibility(View.GONE);
        cameraSwitch.setVisibility(View.GONE);
        cameraBack.setVisibility(View.GONE);
        cameraTake.setVisibility(View.GONE);

        previewClose.setVisibility(View.VISIBLE);
        previewSave.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);

        drawView.setColor(Color.RED);
        colorPickerView.setCurrentColor(Color.RED);
        colorPickerButton.setColorFilter(null);
    }

    private void hidePreview() {

        // Returns to capture mode. It stops the progress ring and playback, and a landscape lock
        // is undone back to portrait with the icons rotated to match. After a video preview it
        // reopens the camera, then restores the capture controls and clears the strokes.
        stopVideoProgress();
        videoPreviewView.setOnPreparedListener(null);
        videoPreviewView.stopPlayback();

        if (getActivity() != null && (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
            getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            AnimationHelper.startRotate(cameraFlash, calcRotationAngle(screenOrientation), calcRotationAngle
                (OrientationManager.ScreenOrientation.PORTRAIT));

            AnimationHelper.startRotate(cameraSwitch, calcRotationAngle(screenOrientation), calcRotationAngle
                (OrientationManager.ScreenOrientation.PORTRAIT));
        }

        if (videoPreviewView.getVisibility() == View.VISIBLE) {
            // After a video preview, the camera is opened again and reattached to the surface.
            initCameraPreview();
            initDisplayPreview();
        }

        // Only the video preview hides the surface, and drag zoom happens only while recording, so
        // zoom returns to 0 here.
        if (surfaceView.getVisibility() == View.GONE) {
            surfaceView.setVisibility(View.VISIBLE);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(0);
            camera.setParameters(parameters);
        }

        cameraFlash.setVisibility(View.VISIBLE);
        cameraSwitch.setVisibility(View.VISIBLE);
        cameraBack.setVisibility(View.VISIBLE);
        cameraTake.setVisibility(View.VISIBLE);
        cameraInnerRedCircle.setVisibility(View.GONE);
        imagePreviewView.setVisibility(View.GONE);
        videoPreviewView.setVisibility(View.GONE);
        previewClose.setVisibility(View.GONE);
        previewSave.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        drawView.clear();
        drawView.setVisibility(View.GONE);
        colorPickerButton.setVisibility(View.GONE);
        colorPickerView.setVisibility(View.GONE);
        colorPickerUndoButton.setVisibility(View.GONE);
    }

    private void startVideo() {
        AsyncTask.execute(() -> {
            try {
                videoPath = ImageUtils.createVideoFile(getActivity(), TEMP_FILE_NAME).getAbsolutePath();
                recorder = new MediaRecorder();
                camera.unlock();
                recorder.setCamera(camera);

                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                CamcorderProfile camcorderProfile;
                // Uses the 720p profile when the device has it and the high profile otherwise,
                // with the bitrate forced to 2.5 Mbps.
                if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                } else {
                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                }
                camcorderProfile.videoBitRate = 2500000;
                recorder.setProfile(camcorderProfile);

                recorder.setOutputFile(videoPath);
                // When this limit is reached, the info listener below switches to the video
                // preview.
                recorder.setMaxDuration(MAX_VIDEO_DURATION_MS);

                // Example: with rotationDegrees 90 in PORTRAIT, camera id 1 gets a hint of 270 and
                // other cameras get 90; in LANDSCAPE the back camera gets 0.
                if (currentCameraId == 1) {
                    int mirroredRotationDegrees = (rotationDegrees + 180 + calcRotationAngle(screenOrientation)) % 360;
                    recorder.setOrientationHint(mirroredRotationDegrees);
                } else {
                    int mirroredRotationDegrees = (rotationDegrees - calcRotationAngle(screenOrientation)) % 360;
                    recorder.setOrientationHint(mirroredRotationDegrees);
                }

                recorder.setOnInfoListener((mediaRecorder, what, extra) -> {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                            what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        showSendVideoState();
                    }
                });
                recorder.prepare();
                recorder.start();
                // Runs on the main thread after MEDIA_RECORD_START_DELAY_MS. It hides the top
                // controls, shows the ring and starts a timer that posts elapsed time over
                // MAX_VIDEO_DURATION_MS as a percent every 16 ms; for example, 2500 ms gives 25.
                cameraTakeProgress.postDelayed(() -> {
                    AnimationHelper.hideWithFade(cameraFlash);
                    AnimationHelper.hideWithFade(cameraSwitch);
                    AnimationHelper.hideWithFade(cameraBack);
                    cameraTakeProgress.setProgress(0f);
                    cameraTakeProgress.setVisibility(View.VISIBLE);
                    long startTime = System.currentTimeMillis();
                    final TimerTask sendTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    float value = System.currentTimeMillis() - startTime;
                                    cameraTakeProgress.setProgress(value / MAX_VIDEO_DURATION_MS * 100);
                                });
                            }
                        }
                    };
                    cameraTakeProgressTimer = new Timer();
                    cameraTakeProgressTimer.scheduleAtFixedRate(sendTask, 0L, ANIMATION_FRAME_RATE_MS);
                }, MEDIA_RECORD_START_DELAY_MS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Turns the cached preview frame into the photo: it stops any recording and decodes the YUV
     * frame. The copy shown on screen is rotated for the current device orientation. The copy
     * saved to a temp file is rotated by rotationDegrees only, and the send button corrects it
     * later.
     */
    private void showSendImageState() {
        if(!isAdded()) {
            return;
        }
        cameraInnerRedCircle.setVisibility(View.GONE);
        // Preview frames arrive on this (the main) thread, so with none yet this tries again a
        // frame later instead of waiting here. lastPreview is never cleared in this class, so once
        // any frame has arrived the most recent frame is used.
        if (lastPreview == null) {
            root.postDelayed(this::showSendImageState, ANIMATION_FRAME_RATE_MS);
            return;
        }
        stopVideo();
        Bitmap bitmap = VideoUtil.decodeYUVData(getActivity(), lastPreview, cameraWidth, cameraHeight);
        capturedOrientation = screenOrientation;
        int fixedRotation = rotationDegrees - (calcRotationAngle(screenOrientation)) % 360;
        // Camera id 1 is mirrored horizontally before rotating, so the photo matches the mirrored
        // front preview.
        Bitmap previewBitmap = rotateImage(bitmap, fixedRotation, currentCameraId == 1);

        // Locks the activity to landscape when the photo was taken in landscape, so the preview
        // stays as captured.
        updateOrientationIfNeeded();
        imagePreviewView.setVisibility(View.VISIBLE);

        int width  = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Fits the image to the screen while keeping its aspect ratio. Example: a 1080 x 1920
        // display and a 480 x 800 bitmap give a factor of 2.25 and a 1080 x 1800 view.
        if (height > width) {
            float factor = width * 1f / previewBitmap.getWidth();
            imagePreviewView.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (previewBitmap.getHeight() * factor)));
        } else {
            float factor = height * 1f / previewBitmap.getHeight();
            imagePreviewView.setLayoutParams(new RelativeLayout.LayoutParams((int) (previewBitmap.getWidth() * factor), height));
        }

        imagePreviewView.setImageBitmap(previewBitmap);
        try {
            resultPath = ImageUtils.createImageFile(getActivity(), TEMP_FILE_NAME).getAbsolutePath();
            Bitmap savedBitmap = rotateImage(bitmap, rotationDegrees, currentCameraId == 1);
            ImageUtils.saveImage(getActivity(), savedBitmap, resultPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        colorPickerButton.setVisibility(View.VISIBLE);
        // false keeps the camera surface visible behind the image.
        showPreview(false);
    }

    private void showSendVideoState() {
        if(!isAdded()) {
            return;
        }
        // Falls back to the photo path when no video file was created or no thumbnail can be read,
        // such as a recording that never started.
        if (videoPath == null) {
            showSendImageState();
            return;
        }

        // Stops the recorder and relocks the camera before the file is read.
        stopVideo();
        resultPath = videoPath;
        // The thumbnail only supplies the aspect ratio used to size the VideoView.
        VideoUtil.VideoData data = VideoUtil.getVideoData(videoPath);

        if (data == null || data.getThumb() == null) {
            showSendImageState();
            return;
        }

        updateOrientationIfNeeded();
        Bitmap bitmap = data.getThumb();

        int width  = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        if (height > width) {
            float factor = width * 1f / bitmap.getWidth();
            videoPreviewView.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (bitmap.getHeight() * factor)));
        } else {
            float factor = height * 1f / bitmap.getHeight();
            videoPreviewView.setLayoutParams(new RelativeLayout.LayoutParams((int) (bitmap.getWidth() * factor), height));
        }

        videoPreviewView.setVisibility(View.VISIBLE);
        videoPreviewView.setVideoPath(videoPath);
        // The preview loops until the user leaves or sends; hidePreview clears this listener.
        videoPreviewView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        videoPreviewView.start();
        colorPickerButton.setVisibility(View.GONE);
        showPreview(true);
    }

    private void updateOrientationIfNeeded() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Portrait is never requested here; hidePreview restores portrait after a landscape lock.
        if (screenOrientation == OrientationManager.ScreenOrientation.LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        updateOrientationUI(screenOrientation);
    }

    /**
     * True while either preview is showing; handleMessage uses it to freeze icon rotation during
     * preview.
     */
    public boolean isPreviewMode() {
        return imagePreviewView.getVisibility() == View.VISIBLE || videoPreviewView.getVisibility() ==
                View.VISIBLE;
    }

    /**
     * Applies the display orientation, the preview size chosen by findPrefferedCameraSize and
     * continuous focus when supported, then restarts the preview. It also stores the size for YUV
     * decoding and resizes the surface.
     */
    private void updateCameraView() {
        try {
            rotationDegrees = calcRotation();
            camera.setDisplayOrientation(rotationDegrees);
            Camera.Parameters params     = camera.getParameters();
            List<String>      focusModes = params.getSupportedFocusModes();
            Camera.Size       size       = findPrefferedCameraSize(params.getSupportedPreviewSizes());
            params.setPreviewSize(size.width, size.height);
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            camera.startPreview();

            cameraWidth = size.width;
            cameraHeight = size.height;
            int targetWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            // Width and height are swapped to fill a portrait screen: an 800 x 480 preview on a
            // 1080 px wide display gives a height of 800*1080/480 = 1800.
            getActivity().runOnUiThread(() -> {
                //noinspection SuspiciousNameCombination
                int targetHeight = size.width * targetWidth / size.height;
                surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(targetWidth, targetHeight));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tap to focus: it switches to auto focus and sets one area around the tap with the maximum
     * weight of 1000. It then runs autoFocus, whose callback returns the camera to continuous
     * focus.
     */
    private void focusOnTouch(MotionEvent event) {
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                Rect focusRect = calculateFocusArea(event.getX(), event.getY());
                Camera.Parameters parameters = camera.getParameters();
                List<String> supportedModes = parameters.getSupportedFocusModes();
                // The one-shot autoFocus call uses auto mode, which is set only when the camera
                // supports it.
                if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode())) {
                    if(supportedModes != null) {
                        if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                    }
                }
                // Focus areas are set only when the camera reports that it accepts at least one.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> mylist = new ArrayList<>();
                    mylist.add(new Camera.Area(focusRect, 1000));
                    parameters.setFocusAreas(mylist);
                }
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.startPreview();
                camera.autoFocus((success, camera) -> restoreContinuousFocus(camera, supportedModes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps view coordinates into the -1000..1000 camera area space. Example: a tap at the centre
     * maps to 0 and becomes a square from -150 to 150, while a tap at the right edge maps to 1000
     * and becomes 700 to 1000.
     */
    private Rect calculateFocusArea(float x, float y) {
        int left = clamp(Float.valueOf((x / surfaceView.getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top  = clamp(Float.valueOf((y / surfaceView.getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the low edge of the focus square, normally centred on the touch but pulled inward
     * when the square would pass 1000.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize;
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * Called from the autoFocus callback. If the mode is not already continuous picture, it
     * restores that mode when supported and clears the focus areas.
     */
    public void restoreContinuousFocus(Camera camera, List<String> supportedModes) {
        try {
            if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(camera.getParameters().getFocusMode())) {
                Camera.Parameters parameters = camera.getParameters();
                if (supportedModes != null && supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(null);
                }
                camera.setParameters(parameters);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the sensor orientation with the display rotation into the angle for
     * setDisplayOrientation. Example: a sensor at 90 on camera 0 at ROTATION_0 gives 90. A sensor
     * at 270 on camera id 1 gives 270 % 360 = 270, then (360 - 270) % 360 = 90.
     */
    private int calcRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, info);
        int    degrees       = 0;
        int    rotation      = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (currentCameraId == 1) {
            // Compensate for the mirror of the front camera
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Releases any camera this fragment holds before opening the selected one. If opening fails,
     * camera stays null and the later steps fail inside their own try blocks.
     */
    private void initCameraPreview() {
        try {
            releaseCameraAndPreview();
            camera = Camera.open(currentCameraId);
        } catch (Exception e) {
            SentryLogcatAdapter.e(getString(R.string.app_name), "failed to open Camera");
            e.printStackTrace();
        }
        // Reinstalls the frame cache on the newly opened camera.
        startSavingLastFrame();
    }

    private void startSavingLastFrame() {
        if (camera != null) {
            camera.setPreviewCallback((data, camera1) -> lastPreview = data);
        }
    }

    private int getBackFacingCameraId() {
        return getFacingCameraId(0);
    }

    private int getFrontFacingCameraId() {
        return getFacingCameraId(1);
    }

    /**
     * Returns the first camera whose facing matches (0 for back and 1 for front, as in
     * Camera.CameraInfo), or -1 when none matches.
     */
    private int getFacingCameraId(int facing) {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Toggles between the first back camera and the first front camera, swaps the icon after its
     * animation and reopens the camera on a background executor. When the current id is not the
     * back camera, the back camera is chosen.
     */
    private void switchCamera() {
        if (currentCameraId == getBackFacingCameraId()) {
            currentCameraId = getFrontFacingCameraId();
            AnimationHelper.startJolting(cameraSwitch, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cameraSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera_selfie_icon_2));
                }
            });
        } else {
            currentCameraId = getBackFacingCameraId();
            AnimationHelper.startJolting(cameraSwitch, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cameraSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera_front_icon_2));
                }
            });
        }
        AsyncTask.execute(() -> {
            initCameraPreview();
            initDisplayPreview();
            updateCameraView();
        });
    }

    /**
     * In landscape the send button takes half the screen width; otherwise it takes the full width.
     */
    private void updateOrientationUI(OrientationManager.ScreenOrientation screenOrientation) {
        if (!isAdded()) {
            return;
        }
        if (screenOrientation == OrientationManager.ScreenOrientation.LANDSCAPE ||
                screenOrientation == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE) {
            //make send button half size
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = sendButton.getLayoutParams();
            params.width = width / 2;
            sendButton.setLayoutParams(params);

        } else {
            //make send button full size
            ViewGroup.LayoutParams params = sendButton.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            sendButton.setLayoutParams(params);
        }
    }

    /**
     * Angle in degrees for each orientation. It drives the icon rotation and is also subtracted
     * from rotationDegrees for photos and videos.
     */
    private int calcRotationAngle(OrientationManager.ScreenOrientation screenOrientation) {
        if (screenOrientation == OrientationManager.ScreenOrientation.PORTRAIT) {
            return 0;
        } else if (screenOrientation == OrientationManager.ScreenOrientation.LANDSCAPE) {
            return 90;
        } else if(screenOrientation == OrientationManager.ScreenOrientation.REVERSED_PORTRAIT) {
            return 180;
        }else if(screenOrientation == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE) {
            return -90;
        } else {
            return 0;
        }
    }

    /**
     * Like releaseCameraAndPreview, but it turns the flash off first and prints failures instead
     * of throwing; onStop uses it.
     */
    private void stopCamera() {
        try {
            if (camera != null) {
                if (flash) {
                    cameraFlashOFF();
                }
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the ring and stops its timer. A cancelled Timer cannot be reused, so startVideo
     * creates a new one for each recording.
     */
    private void stopVideoProgress() {
        try {
            cameraTakeProgress.setVisibility(View.GONE);
            if(cameraTakeProgressTimer != null) {
                cameraTakeProgressTimer.cancel();
                cameraTakeProgressTimer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recorder if one was created, then locks the camera back to this process after
     * startVideo unlocked it. Each step catches its own failure, so the progress ring is reset in
     * every case.
     */
    private void stopVideo() {
        try {
            if(recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (camera != null) {
                camera.lock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopVideoProgress();
    }

    /**
     * Clears the frame callback, stops the preview and releases the camera. Unlike stopCamera,
     * exceptions reach the caller, where initCameraPreview catches them.
     */
    private void releaseCameraAndPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Leaves preview mode: restores the capture controls, reapplies the flash choice and
     * reinstalls the frame cache.
     */
    public void onBackPressed() {
        hidePreview();
        refreshFlash();
        startSavingLastFrame();
    }

    /**
     * Prefers a 480 x 800 preview in either orientation and otherwise takes the first size listed.
     */
    private Camera.Size findPrefferedCameraSize(List<Camera.Size> list) {
        for(Camera.Size size : list) {
            if(size.width == 480 && size.height == 800 || size.width == 800 && size.height == 480) {
                return size;
            }
        }
        return list.get(0);
    }

    /**
     * preScale puts the mirror before the rotation, so the flip runs along the source image's own
     * x axis; createBitmap is called with filtering on.
     */
    private Bitmap rotateImage(Bitmap src, int degree, boolean mirrored) {
        Matrix matrix = new Matrix();
        if(mirrored) {
            matrix.preScale(-1, 1);
        }
        // rotate the Bitmap
        matrix.postRotate(degree);
        // recreate the new Bitmap
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
            matrix, true);
        return bitmap;
    }

    /**
     * Message.what defaults to 0, which is the value cancelDelayedRotate removes.
     */
    private void startDelayedRotate(OrientationManager.ScreenOrientation screenOrientation) {
        Message message = new Message();
        message.obj = screenOrientation;
        rotateHandler.sendMessageDelayed(message, ROTATE_DELAY);
    }

    private void cancelDelayedRotate() {
        rotateHandler.removeMessages(0);
    }

    /**
     * Applies a debounced orientation. Outside preview it animates the flash and switch icons from
     * the old angle to the new one, and it records the new orientation in either case.
     */
    @Override public boolean
    handleMessage(Message msg) {
        OrientationManager.ScreenOrientation screenOrientation =
                (OrientationManager.ScreenOrientation) msg.obj;
        if (!isPreviewMode()) {
            AnimationHelper.startRotate(cameraFlash, calcRotationAngle(this.screenOrientation), calcRotationAngle(screenOrientation));
            AnimationHelper.startRotate(cameraSwitch, calcRotationAngle(this.screenOrientation), calcRotationAngle(screenOrientation));
        }
        this.screenOrientation = screenOrientation;
        return true;
    }
}
