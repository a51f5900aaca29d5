/*
 * Turns outgoing chat rows into XMPP send actions queued on a BaseProximityInterface, uploading
 * any local media first. sendMessage picks the path from the row: rows without local media, or
 * whose media already has a remote URL, go straight to sendStandardMessage. Local images go
 * through UploadImageTask and local videos through UploadVideoTask. A video upload's
 * TransferListener either finishes the send by setting videoURL and calling sendStandardMessage,
 * or marks the row failed. Running video uploads sit in a static map keyed by xmppid so that
 * cancelUploading can stop them.
 */
package com.talletra.ai._legacy.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.tasks.UploadImageTask;
import com.talletra.ai._legacy.tasks.UploadVideoTask;
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache;
import com.talletra.ai._legacy.ui.activities.UploadImageHelper;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class MessageSender {

	private static final String TAG = "MessageSender";
	/**
	 * Shared by all callers. An entry is added just before its upload starts and removed by its
	 * listener on COMPLETED or on error.
	 */
	private static HashMap<String, UploadVideoTask> activeUploadVideoTasks = new HashMap<String, UploadVideoTask>();

	public static void sendMessage(BaseProximityInterface bpi, ChatHistoryRow row) {
		sendMessage(bpi, row, false);
	}

	/**
	 * Branch order matters. A row with no local uri is sent as plain. A video row is uploaded only
	 * while videoURL is empty, and an image row only while fullImgURL is null, so resending an
	 * already uploaded row skips the upload.
	 */
	public static void sendMessage(BaseProximityInterface bpi, ChatHistoryRow row, boolean compressed) {
		if (row.fullImgLocalUri == null) {
			sendStandardMessage(bpi, row);
		} else if (row.isVideo()) { // video
			if (!TextUtils.isEmpty(row.videoURL)) {
				sendStandardMessage(bpi, row);
			} else {
				sendVideoMessage(bpi, row);
			}
		} else if (row.fullImgURL != null) {
			sendStandardMessage(bpi, row);
		} else if (row.fullImgLocalUri != null) {
			sendImageMessage(bpi, row, compressed);
		}
	}

	/**
	 * Returns the static map itself, so callers see and can change the same entries that
	 * cancelUploading and the listeners use.
	 */
	public static HashMap getActiveUploadVideoTasks() {
		return activeUploadVideoTasks;
	}

	/**
	 * Does nothing when no upload is registered for this xmppid, for example after it has
	 * completed or failed.
	 */
	public static void cancelUploading(String xmppid) {
		UploadVideoTask task = activeUploadVideoTasks.get(xmppid);
		if (task != null) {
			task.stop();
		}
	}

	public static void sendFaceSwapReactionMessage(BaseProximityInterface bpi, ContactObj contact, String selectedImageXMPPID, String reactAt, String id, byte[] imageBytes) {
		// Each face-swap reaction gets a fresh random UUID as its own id and carries the given
		// image bytes. The reroll and variation reactions pass null bytes instead.
		bpi.addXMPPAction(new XMPPActions.SendImageVariationReactionMessageAction(bpi.getChatViewStateManager(), contact, UUID.randomUUID().toString(),
																				  "faceswap", reactAt, id, imageBytes));
	}

	private static void sendImageMessage(final BaseProximityInterface bpi, final ChatHistoryRow row, boolean compressed) {
		Uri fullImageFileUri = null;

		try {
			// bpi must also be a Context, since it is cast to one here for decoding.
			fullImageFileUri = Uri.parse(row.fullImgLocalUri);
			// The chat-size preview is set and saved before the upload starts, so the row can show
			// the image while the full file uploads. Any exception in this block is only printed,
			// and no upload is started.
			row.setImage(ImageUtils.decodeUriToChatSize((Context) bpi, fullImageFileUri));
			bpi.getChatViewStateManager().updateMessage(row);

			UploadImageHelper uploadImageHelper = new UploadImageHelper(bpi, row, compressed);
			new UploadImageTask(bpi, new Uri[] {fullImageFileUri}, null, uploadImageHelper,
								2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendImageRequestMessage(BaseProximityInterface bpi, ContactObj toContact, ChatHistoryRow row) {
		bpi.addXMPPAction(new XMPPActions.SendImageRequestMessageAction(toContact.getJid(), row));
	}

	/**
	 * Handles the first uploaded manifest of a live video, which may arrive before the row exists
	 * in the state manager.
	 */
	public static void sendLiveStreamMessageOnFirstManifestUploaded(BaseProximityInterface bpi, String videoURL, String xmppid) {
		ChatHistoryRow row = bpi.getChatViewStateManager().getMessage(xmppid);

		if (row == null) {
			Context ctx = (Context) bpi;
			// If the row is not known yet, the URL is appended, space-separated, to any pending
			// paths already stored for this xmppid.
			String pendingPaths = PreferenceUtils.getPendingLiveVideoGifAndM3U8ForXMPP(ctx, xmppid);

			PreferenceUtils.setPendingLiveVideoGifAndM3U8ForXMPP(ctx, xmppid, pendingPaths != null ? pendingPaths + " " + videoURL : videoURL);
		} else if (row.deliverystatus == 0) {
			SimpleContactObj contact = bpi.getContactsStateManager().getContactByJIDOrPublicToken(row.contactjid);
			if (contact != null) {
				// When present, the cached contact history row with the same xmppid is preferred,
				// so the URL is written onto that instance.
				ChatHistoryRow contactRow = ChatHistoryCache.getContactHistoryRowByXMPPID(contact.getId(), xmppid);
				if (contactRow != null) {
					row = contactRow;
				}
			}
			row.videoURL = videoURL;
			bpi.getChatViewStateManager().updateMessage(row);
			// With videoURL now set, a video row with a local uri routes to sendStandardMessage
			// instead of starting a new upload.
			sendMessage(bpi, row);

		}
	}

	public static void sendNudgeMessage(BaseProximityInterface bpi, ContactObj toContact, String payload) {
		bpi.addXMPPAction(new XMPPActions.SendNudgeMessageAction(bpi.getChatViewStateManager(), toContact, payload));
	}

	public static void sendReactionMessage(BaseProximityInterface bpi, ContactObj contact, String action, String reactAt, String id, String timeStamp, String realId) {
		bpi.addXMPPAction(new XMPPActions.SendReactionMessageAction(bpi.getChatViewStateManager(), contact, action, reactAt, id, timeStamp, realId));
	}

	public static void sendRerollReactionMessage(BaseProximityInterface bpi, ContactObj contact, String reactAt, String id) {
		bpi.addXMPPAction(new XMPPActions.SendImageVariationReactionMessageAction(bpi.getChatViewStateManager(), contact, UUID.randomUUID().toString(), "reroll",
																				  reactAt, id, null));
	}

	public static void sendStandardMessage(BaseProximityInterface bpi, ChatHistoryRow row) {
		ContactObj contact = null;

		// The contact is looked up by JID when the row has one, otherwise by public token. With no
		// match, the row is silently not sent.
		if (row.contactjid != null) {
			contact = bpi.getContactsStateManager().getContactByJIDOrPublicToken(row.contactjid);
		} else {
			contact = bpi.getContactsStateManager().getContactByJIDOrPublicToken(row.contactpublictoken);
		}

		if (contact == null) {
			return;
		}

		// Live video rows do not replace the contact's last-message entry.
		if (!row.isLiveVideo()) {
			bpi.getContactsStateManager().updateLastMessage(contact, row, false);
		}

		bpi.addXMPPAction(new XMPPActions.SendMessageAction(row));
	}

	public static void sendSystemMessage(BaseProximityInterface bpi, ContactObj toContact, String systemCode) {
		bpi.addXMPPAction(new XMPPActions.SendSystemMessageAction(bpi.getChatViewStateManager(), toContact, systemCode));
	}

	public static void sendVariationReactionMessage(BaseProximityInterface bpi, ContactObj contact, String action, String reactAt, String id) {
		bpi.addXMPPAction(new XMPPActions.SendImageVariationReactionMessageAction(bpi.getChatViewStateManager(), contact, UUID.randomUUID().toString(), action,
																				  reactAt, id, null));
	}

	private static void sendVideoMessage(final BaseProximityInterface bpi, final ChatHistoryRow row) {
		boolean isVideoCompressed;
		String originalVideoPath;

		try {
			// A local path containing "video" is treated as already compressed and uploaded in
			// place. Any other path is first copied to the row's own video path.
			isVideoCompressed = row.fullImgLocalUri.contains("video");
			originalVideoPath = row.fullImgLocalUri.replaceAll("file://", "");

			// Thumbnail and duration are applied only when VideoUtil returns them; missing values
			// leave the row unchanged.
			VideoUtil.VideoData videoData = VideoUtil.getVideoData(originalVideoPath);
			if (videoData != null) {
				if (videoData.getThumb() != null) {
					row.setImage(videoData.getThumb());
				}
				if (videoData.getDuration() != null) {
					row.setVideoDuration(videoData.getDuration());
				}
			}

			TransferListener listener = new TransferListener() {
				@Override public void onError(int id, Exception ex) {
					Log.d(TAG, "TransferListener.onError: " + id + " ex: " + ex);
					activeUploadVideoTasks.remove(row.xmppid);
					Log.d(TAG, "ON FAILED: " + row.xmppid);
					// Delivery status 4 is written on any transfer error. The chat view is then
					// refreshed if bpi is a ChatViewActivity.
					row.deliverystatus = 4;
					bpi.getChatViewStateManager().updateMessage(row);
					if (bpi instanceof ChatViewActivity) {
						((ChatViewActivity) bpi).triggerUpdate(false);
					}
					if (ex != null) {
						ex.printStackTrace();
					}
				}

				@Override public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					Log.d(TAG, "TransferListener.onProgressChanged: " + id + " bytesCurrent: " + bytesCurrent + " bytesTotal: " + bytesTotal);
				}

				@Override public void onStateChanged(int id, TransferState newState) {
					Log.d(TAG, "TransferListener.onStateChanged: " + id + " state: " + newState);
					// Only COMPLETED finishes the send. The S3 location becomes videoURL, which
					// also makes a later sendMessage on this row skip the upload.
					if (newState == TransferState.COMPLETED) {
						activeUploadVideoTasks.remove(row.xmppid);
						row.videoURL = VideoUtil.getS3VideoLocation(row);
						bpi.getChatViewStateManager().updateMessage(row);
						sendStandardMessage(bpi, row);
						Log.d(TAG, "ON SENT: " + row.xmppid);
					}
				}
			};

			if (isVideoCompressed) {
				Log.d(TAG, "already compressed " + row.xmppid);
				File videoFile = new File(originalVideoPath);
				UploadVideoTask up = new UploadVideoTask(bpi, row.xmppid, videoFile.getAbsolutePath());
				up.setTransferListener(listener);
				// The task is registered before it executes, so cancelUploading can find it as
				// soon as it runs.
				activeUploadVideoTasks.put(row.xmppid, up);
				up.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				File originalVideoFile = new File(originalVideoPath);
				File videoFile = new File(row.getVideoPath());
				// The original file is deleted only after the copy. fullImgLocalUri is then
				// repointed and saved, so later sends use the copied file.
				AndroidUtil.copyFile(originalVideoFile, videoFile);
				originalVideoFile.delete();
				row.fullImgLocalUri = row.getVideoPath();
				bpi.getChatViewStateManager().updateMessage(row);
				UploadVideoTask up = new UploadVideoTask(bpi, row.xmppid, videoFile.getAbsolutePath());
				up.setTransferListener(listener);
				activeUploadVideoTasks.put(row.xmppid, up);
				up.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			// A failure before the task is registered, including in copyFile, is only printed. The
			// row keeps its previous status and nothing is added to the upload map.
			e.printStackTrace();
		}
	}

	public static void sendWaveMessage(BaseProximityInterface bpi, ContactObj toContact, String payload) {
		bpi.addXMPPAction(new XMPPActions.SendWaveMessageAction(bpi.getChatViewStateManager(), toContact, payload));
	}
}
