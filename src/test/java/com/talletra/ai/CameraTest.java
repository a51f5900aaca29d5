/*
 * Sends a camera photo from alice's chat with bob and checks he receives it. Two fake cameras and
 * the needed grants are set up first. The chat's camera button starts the camera activity for a
 * result, and one preview frame is fed to its camera before the shutter is pressed. The saved
 * file's bytes are read, the result is handed back to the chat, and the image bob gets a link to
 * must download as exactly those bytes.
 */
package com.talletra.ai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talletra.ai._legacy.ui.activities.CustomCameraActivity;
import com.talletra.ai._legacy.ui.fragments.CustomCameraFragment;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo taken with the chat's camera is sent, uploaded and received by the other account. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends TwoAccounts {

    /** The device's cameras: one on the back, one in front. */
    private static void addCameras() {
        // Facing 0 is the back camera and 1 the front, as in Camera.CameraInfo; each is mounted at
        // 90 degrees.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /**
     * Sends one touch event of the given action at the view's centre, with both the down time and
     * the event time set to now.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void photoFromTheChatCameraReachesTheOtherAccount() throws Exception {
        addCameras();
        // Camera and microphone are granted up front, so the camera screen opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openChatWithBob();
        Host.tap(chat.findViewById(R.id.chatview_look_button));
        Intent cameraIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CustomCameraActivity.class.getName(), cameraIntent.getComponent().getClassName());

        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, cameraIntent).setup().get();
        Fragment fragment = camera.getSupportFragmentManager().findFragmentById(R.id.root);
        // The fragment's opened camera is read from its private field so a preview frame can be
        // pushed into it.
        Camera device = ReflectionHelpers.getField(fragment, "camera");
        Camera.Size size = device.getParameters().getPreviewSize();
        // The frame is sized for NV21, twelve bits a pixel: a 640 by 480 preview needs 640*480*3/2
        // = 460800 bytes.
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        View shutter = camera.findViewById(R.id.camera_take);
        Host.idleFor(200);
        // The shutter must be shown and laid out with a width, since the touch is aimed at its
        // centre.
        assertTrue(shutter.isShown() && shutter.getWidth() > 0);
        // The shutter takes the photo on a down-then-up touch pair rather than a tap, and the idle
        // lets capture finish before preview mode is checked.
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        Host.idleFor(1000);
        assertTrue(((CustomCameraFragment) fragment).isPreviewMode());
        Host.tap(camera.findViewById(R.id.color_picker_button));
        Host.tap(camera.findViewById(R.id.send_button));

        Intent result = shadowOf(camera).getResultIntent();
        File photo = new File(result.getStringExtra(CustomCameraFragment.RESULT_PATH));
        // The file is read before the result reaches the chat, so the comparison uses the bytes as
        // captured.
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // The chat started the camera for a result, so the result has to be delivered by hand to
        // trigger the send.
        shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, result);

        // Bob's packets are searched for an image URL; the first one found is downloaded and must
        // match the saved file byte for byte.
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> MediaSendTest.receivedImageUrl(p) != null));
        String url = bobReceived.stream().map(MediaSendTest::receivedImageUrl).filter(u -> u != null).findFirst().get();
        assertArrayEquals(bytes, MediaSendTest.download(url));
    }
}
