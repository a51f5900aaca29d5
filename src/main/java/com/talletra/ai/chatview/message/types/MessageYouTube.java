/*
 * Renders a chat row as a rounded thumbnail image loaded from a local file, inside a container
 * that also holds overlay, duration, play and progress views. render runs MessageCommon's shared
 * setup, then renderYouTube styles the container, sizes it with calculateImageLayoutParams and
 * hands off to renderImage. renderImage tags the image view with the URI it loaded, and
 * isInitialized compares that tag so a holder rendered again for the same file skips the reload.
 */
package com.talletra.ai.chatview.message.types;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.talletra.ai.utils.images.CoilImageUtils;

public class MessageYouTube extends MessageCommon {

	public View.OnClickListener rowClickListener2;

	public MessageYouTube(final ChatRowAdapter adapter) {
		super(adapter);

		// Toggles the row's selection only while an action mode is active and the adapter accepts
		// the row for the action menu; otherwise, or when no holder is found for the view, the
		// click does nothing.
		rowClickListener2 = v -> {
			final ChatCommonRowViewHolder holder = this.adapter.getChatMessageFromMessageView(v);
			if (holder != null) {
				final ChatHistoryRow row = holder.chatRow;
				if (activity.getActionMode() == null || !this.adapter.isActionMenuAcceptable(row)) {
					return;
				} else {
					//Toggle selection
					this.adapter.toggleRowSelected(row);
				}
			}
		};
	}

	/**
	 * A null view or tag gives false; otherwise the tag must equal the given string.
	 */
	public static boolean isInitialized(ImageView view, String tag) {
		return view != null && view.getTag() != null && view.getTag().equals(tag);
	}

	@Override
	public int getLayoutId() {
		return R.layout.message_youtube;
	}

	@Override
	public ChatYouTubeRowViewHolder createViewHolder(View view) {
		ChatYouTubeRowViewHolder holder = new ChatYouTubeRowViewHolder(view);
		setFullWidthLayoutParams(holder);
		return holder;
	}

	@Override
	public void render(ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, int position) {
		super.render(holder, chatRow, position);
		renderYouTube((ChatYouTubeRowViewHolder) holder, chatRow);
	}

	public class ChatYouTubeRowViewHolder extends ChatImageCommonRowViewHolder {
		public FrameLayout message_img_container;
		public RelativeLayout video_overlay;
		public TextView video_duration;
		public ImageView video_play;
		public ProgressBar video_progress_bar;

		/**
		 * Besides finding the views, this gives the container, overlay and play icon the row
		 * long-press handler and points messageImg at the image inside this container.
		 */
		public ChatYouTubeRowViewHolder(View view) {
			super(view);
			//Set container
			View message_parent = view.findViewById(R.id.message_parent);
			message_img_container = (FrameLayout) message_parent.findViewById(R.id.message_image_container);
			message_img_container.setOnLongClickListener(rowLongClickListener);

			//Set original image view from common and put it there;
			messageImg = (ImageView) message_img_container.findViewById(R.id.messageImageContent);
			video_overlay = (RelativeLayout) message_img_container.findViewById(R.id.video_overlay);
			video_overlay.setOnLongClickListener(rowLongClickListener);
			video_duration = (TextView) message_img_container.findViewById(R.id.video_duration);
			video_play = (ImageView) message_img_container.findViewById(R.id.video_play);
			video_play.setOnLongClickListener(rowLongClickListener);
			video_progress_bar = (ProgressBar) message_img_container.findViewById(R.id.video_progress_bar);

			//Set width params to bubble width
			message_img_container.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}
	}

	private void renderYouTube(ChatYouTubeRowViewHolder holder, ChatHistoryRow row) {
		// Any exception while styling or loading is printed, leaving the row as far as it got.
		try {
			//First load image
			showImageCornersAndSetBackgroundColorAndAlpha(holder, Color.WHITE, 0.95f);
			holder.message_img_container.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = calculateImageLayoutParams(row);

			//Set Image params and load it
			holder.message_img_container.setLayoutParams(params);
			renderImage(holder, row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void renderImage(final ChatYouTubeRowViewHolder holder, final ChatHistoryRow row) {
		// The same file URI string is used both for loading and as the tag that marks the image as
		// already loaded.
		final String imageUri = "file://" + row.getImagePath();

		if (isInitialized(holder.messageImg, imageUri)) {
			return;
		}

		CoilImageUtils.loadAnimatedImageWithRoundedCornersAndOverlay(getActivity(), holder.messageImg, imageUri,
				getActivity().getResources().getDimension(R.dimen.image_round_corner_radius),
				getActivity().getResources().getColor(R.color.common_white),
				getActivity().getResources().getInteger(R.integer.fade_duration));
		// The tag is set as soon as the load starts, not when it ends, so a render during loading
		// also returns early; TAG_IS_LOADING is cleared here.
		holder.messageImg.setTag(imageUri);
		holder.messageImg.setTag(R.id.TAG_IS_LOADING, null);

	}

	private void showImageCornersAndSetBackgroundColorAndAlpha(ChatYouTubeRowViewHolder holder, final int color,
															   float alpha) {
		holder.message_img_container.setBackgroundColor(color);
		holder.messageImg.setAlpha(alpha);
	}

}
