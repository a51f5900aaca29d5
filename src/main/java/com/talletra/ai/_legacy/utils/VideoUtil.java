/*
 * Helpers for video messages: turning NV21 camera frames into ARGB bitmaps through one lazily
 * created RenderScript context, formatting and parsing "m:ss" or "h:mm:ss" durations, splitting
 * the "videoPath|imagePath" string that getSerializedVideoInfo builds, building the CDN URL of an
 * uploaded clip, and reading a local file's duration and thumbnail. getVideoPath and getImagePath
 * undo getSerializedVideoInfo by cutting at the "|" that follows ".mp4" or "all.m3u8".
 */
package com.talletra.ai._legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

public class VideoUtil {
	private static final int ONE_HOUR_IN_SEC = 3600;

	/**
	 * nv21 must hold one NV21 frame of width by height. All calls share one RenderScript
	 * context.
	 */
	public static Bitmap decodeYUVData(Context context, byte[] nv21, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Allocation yuv888 = renderScriptNV21ToRGBA888(context, width, height, nv21);
		// The output allocation must be width by height to match the bitmap; once its pixels are
		// copied, it is destroyed here because the caller of renderScriptNV21ToRGBA888 owns it.
		yuv888.copyTo(bitmap);
		yuv888.destroy();

		return bitmap;
	}

	@NonNull
	private static String formatTimeValue(int durationInMs) {
		// Rounds to the nearest second, so 1500 ms becomes 2 s. Examples: 65000 ms gives "1:05";
		// 3725000 ms gives 1 h, 2 min, 5 s, printed "1:02:05", with minutes zero-padded only when
		// hours are shown.
		int durationInSec = Math.round(durationInMs / 1000F);
		int hours = 0;
		int min = 0;
		int sec = 0;
		if (durationInSec < ONE_HOUR_IN_SEC) {
			min = durationInSec / 60;
			sec = durationInSec % 60;
		} else {
			hours = durationInSec / 3600;
			min = (durationInSec - hours * ONE_HOUR_IN_SEC) / 60;
			sec = (durationInSec - hours * ONE_HOUR_IN_SEC) % 60;
		}

		StringBuilder durationSb = new StringBuilder();
		if (hours != 0)
			durationSb.append(hours).append(":");

		if (min < 10 && hours != 0)
			durationSb.append("0");
		durationSb.append(min).append(":");

		if (sec < 10) {
			durationSb.append("0");
			durationSb.append(sec);
		} else {
			durationSb.append(sec);
		}

		return durationSb.toString();
	}

	public static int fromFormattedTimeFormatToSec(String durationStr) {
		if (durationStr == null || durationStr.length() == 0 || !durationStr.contains(":"))
			return 0;

		int hour = 0;
		int min = 0;
		int sec = 0;

		try {
			// Parses from the right: "1:02:05" gives sec 5, then "1:02" gives min 2 (125 s), then
			// hour 1, for 3725. A parse error returns whatever was summed so far, so "x:30"
			// returns 30.
			sec = Integer.parseInt(durationStr.substring(durationStr.lastIndexOf(":") + 1));
			String minHourStr = durationStr.substring(0, durationStr.lastIndexOf(":"));

			if (minHourStr.contains(":")) {
				min = Integer.parseInt(minHourStr.substring(minHourStr.lastIndexOf(":") + 1));
				String hourStr = minHourStr.substring(0, minHourStr.lastIndexOf(":"));
				sec += 60 * min;
				hour = Integer.parseInt(hourStr);
				sec += 3600 * hour;
			} else {
				min = Integer.parseInt(minHourStr);
				sec += 60 * min;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sec;
	}

	public static String getImagePath(String serialisedVideoPath) {
		if (serialisedVideoPath == null || serialisedVideoPath.length() == 0)
			return "";

		int videoPathDelimiter;
		// For "a.mp4|b.jpg", the index of ".mp4|" plus 4 lands on the "|", and the substring after
		// it is "b.jpg"; "all.m3u8|" is handled the same way with an offset of 8.
		if (serialisedVideoPath.contains(".mp4"))
			videoPathDelimiter = serialisedVideoPath.lastIndexOf(".mp4|") + 4;
		else
			videoPathDelimiter = serialisedVideoPath.lastIndexOf("all.m3u8|") + 8;

		return serialisedVideoPath.substring(videoPathDelimiter + 1);
	}

	public static String getS3VideoLocation(ChatHistoryRow row) {
		// A null row yields an empty string instead of a URL.
		if (row == null)
			return "";

		// The uploaded key ("<my public token>/<xmppid>.mp4") as the CDN in front of the bucket serves it.
		return AWSImageHelper.getCdnBaseUrl(AnalyticsUtils.getContext()) + MyInfo.getMyPublicTokenWithoutServerInfo() + "/" + row.xmppid + ".mp4";
	}

	public static String getSerializedVideoInfo(ChatHistoryRow row) {
		return row.getVideoPath() + "|" + row.getImagePath();
	}

	@Nullable
	public static VideoData getVideoData(String videoPath) {
		VideoData data = new VideoData();

		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever.setDataSource(videoPath);
			int durationInMs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

			data.setDuration(formatTimeValue(durationInMs));

			byte[] rawBytes = mediaMetadataRetriever.getEmbeddedPicture();
			// Prefers the embedded cover picture and falls back to a frame that getFrameAtTime
			// picks when there is none or it cannot be decoded.
			Bitmap thumb = rawBytes != null ? BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length) : null;
			if (thumb == null)
				thumb = mediaMetadataRetriever.getFrameAtTime();
			data.setThumb(thumb);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception ex) { // Ignore Exception
			}
		}

		return data;
	}

	public static String getVideoPath(String serialisedVideoPath) {

		if (serialisedVideoPath == null || serialisedVideoPath.length() == 0)
			return "";

		int videoPathDelimiter;
		// Keeps everything up to and including ".mp4": "a.mp4|b.jpg" gives "a.mp4"; any other path
		// yields "".
		if (serialisedVideoPath.contains(".mp4"))
			videoPathDelimiter = serialisedVideoPath.lastIndexOf(".mp4|") + 4;
		else {
			serialisedVideoPath.lastIndexOf("all.m3u8|");
			return "";
		}

		return serialisedVideoPath.substring(0, videoPathDelimiter);
	}

	public static boolean isVideo(String path) {
		return path != null && path.length() != 0 && (path.contains(".mp4") ||
				path.contains("all.m3u8"));
	}

	/**
	 * Shared by every conversion and created from the application context, so no Activity is held;
	 * the synchronized getter ensures concurrent first calls create only one.
	 */
	private static RenderScript sRenderScript;

	private static synchronized RenderScript getRenderScript(Context context) {
		if (sRenderScript == null)
			sRenderScript = RenderScript.create(context.getApplicationContext());
		return sRenderScript;
	}

	/**
	 * The input is a flat byte allocation of nv21.length bytes, and the output is a 2D RGBA grid;
	 * a 640x480 NV21 frame is 460800 bytes. The intrinsic and input are destroyed per call, and
	 * the caller must destroy the returned allocation.
	 */
	private static Allocation renderScriptNV21ToRGBA888(Context context, int width, int height, byte[] nv21) {
		RenderScript rs = getRenderScript(context);
		ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

		Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
		Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

		Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
		Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

		in.copyFrom(nv21);

		yuvToRgbIntrinsic.setInput(in);
		yuvToRgbIntrinsic.forEach(out);
		in.destroy();
		yuvToRgbIntrinsic.destroy();
		return out;
	}

	public static class VideoData {
		private String duration;
		private Bitmap thumb;

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public Bitmap getThumb() {
			return thumb;
		}

		public void setThumb(Bitmap thumb) {
			this.thumb = thumb;
		}
	}
}
