/*
 * Renders a text chat row into its view holder and adds controls around the bubble for some rows.
 * render first lets MessageCommon do the shared row setup and links row and holder both ways: the
 * holder keeps chatRow and the row keeps rowView. It then resets the body's size, gravity and
 * visibility, and picks system, incoming or outgoing styling. The text comes from renderMentions,
 * from Markwon when the body contains "https", or from a plain setText, in that order of
 * precedence. It ends with refreshImageRequestButton, which offers image and reroll buttons under
 * the last incoming reply from a character sidekick, and refreshRequestedVideoItem, which shows a
 * titled thumbnail above outgoing rows that reply to a video.
 */
package com.talletra.ai.chatview.message.types;

import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.ai._legacy.AWSImageHelper;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.ui.adapters.SidekickTypedItemsAdapter;
import com.talletra.ai._legacy.utils.Util;
import com.talletra.ai.chatview.adapter.ChatRowAdapter;
import com.talletra.ai.chatview.message.base.MessageCommon;
import com.talletra.ai.chatview.message.helper.LinkifyMarkwonPlugin;
import com.talletra.ai.data.models.SidekickItem;
import com.talletra.ai.utils.images.CoilImageUtils;
import com.talletra.ai.utils.unleash.FeatureFlags;
import com.talletra.ai.utils.unleash.Flag;

import io.noties.markwon.Markwon;
import io.noties.markwon.linkify.LinkifyPlugin;

import java.util.Collections;

public class MessageText extends MessageCommon {

	public static final int BIG_EMOJI_MAX_COUNT = 20;

	private int defaultEmojiSize;
	private int systemMessageEmojiSize;
	private int bigEmojiSize;

	public MessageText(ChatRowAdapter adapter) {
		super(adapter);
		// getDimension returns pixels for the current density as a float, and the int cast
		// truncates, e.g. 20.6 becomes 20.
		defaultEmojiSize = (int) activity.getResources().getDimension(R.dimen.default_message_emoji_size);
		systemMessageEmojiSize = (int) activity.getResources().getDimension(R.dimen.system_message_emoji_size);
		bigEmojiSize = (int) activity.getResources().getDimension(R.dimen.big_emoji_message_size);
	}

	@Override
	public int getLayoutId() {
		return R.layout.message_text;
	}

	@Override
	public ChatTextRowViewHolder createViewHolder(View view) {
		ChatTextRowViewHolder holder = new ChatTextRowViewHolder(view);
		setFullWidthLayoutParams(holder);
		return holder;
	}

	@Override
	public void render(ChatCommonRowViewHolder holder, ChatHistoryRow chatRow, int position) {
		super.render(holder, chatRow, position);
		ChatTextRowViewHolder textHolder = (ChatTextRowViewHolder) holder;
		chatRow.rowView = ((ChatTextRowViewHolder) holder).rowView;

		//Set chat row
		textHolder.chatRow = chatRow;

		//Some default styles
		ViewGroup.LayoutParams params = textHolder.message_body.getLayoutParams();
		// The returned params object is the view's own, so editing it in place resets sizes a
		// reused holder may still have from another row.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		// LinkMovementMethod is what makes the URL and mention ClickableSpans in the body react to
		// taps.
		textHolder.message_body.setMovementMethod(LinkMovementMethod.getInstance());
		textHolder.message_body.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textHolder.message_body.setMaxWidth(maxMessageWidth);
		textHolder.message_main_bubble.setVisibility(View.VISIBLE);
		// The body stays hidden while its style and text are chosen and is shown again only at the
		// end of render.
		textHolder.message_body.setVisibility(View.GONE);

		final boolean renderAsSystemMessage = isRenderAsSystemMessage(chatRow);

		//Set styles here
		if (renderAsSystemMessage) {
			//SYSTEM MESSAGE
			textHolder.reactionIconRightSpace.setVisibility(View.GONE);
			textHolder.messageWithReactionsParent.setGravity(Gravity.CENTER_HORIZONTAL);
			textHolder.messageParent.setGravity(Gravity.CENTER_HORIZONTAL);
			textHolder.message_body.setGravity(Gravity.CENTER);
			// System rows drop the long-press handler, so they offer no row actions; the other
			// branches put rowLongClickListener back, because this holder may have rendered a
			// system row before.
			textHolder.message_body.setOnLongClickListener(null);
			((LinearLayout.LayoutParams) textHolder.message_bubbles.getLayoutParams()).gravity = Gravity.CENTER;
		} else if (!chatRow.isoutgoing) {
			textHolder.messageWithReactionsParent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textHolder.messageParent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textHolder.message_body.setOnLongClickListener(rowLongClickListener);
			((LinearLayout.LayoutParams) textHolder.message_bubbles.getLayoutParams()).gravity = Gravity.LEFT;
		} else {
			textHolder.messageWithReactionsParent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			textHolder.messageParent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			textHolder.message_body.setOnLongClickListener(rowLongClickListener);
			((LinearLayout.LayoutParams) textHolder.message_bubbles.getLayoutParams()).gravity = Gravity.RIGHT;
		}

		if (chatRow.messagebody != null) {
			if (renderAsSystemMessage) {
				// System messages have no bubble: the background is removed, the text is centred,
				// and the width may reach the screen width less Util.dpToPx(8) on each side, with
				// no side padding.
				textHolder.message_main_bubble.setBackgroundDrawable(null);
				textHolder.message_body.setTextSize(15);
				if (adapter.isDarkMode()) {
					textHolder.message_body.setTextColor(incomingForegroundColor);
				} else {
					textHolder.message_body.setTextColor(systemMessageTextColor);
				}
				textHolder.message_body.setMaxWidth(screenWidth - Util.dpToPx(8) * 2);

				textHolder.message_body.setPadding(0, bubbleSpacingSmall, 0, bubbleSpacingMedium);
			} else {
				// Bubble background.
				if (chatRow.isoutgoing) {
					// An existing GradientDrawable is kept, so the gradient is built once per
					// holder; incoming rows replace the background with a resource drawable, so a
					// holder that switches back to outgoing builds a new gradient here.
					if (!(textHolder.message_main_bubble.getBackground() instanceof GradientDrawable)) {
						int[] gradientColors = activity.getChatBubbleGradientColors();
						GradientDrawable gradientDrawable =
								new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
						gradientDrawable.setCornerRadius(
								getActivity().getResources().getDimension(R.dimen.button_bubble_corner_radius));
						textHolder.message_main_bubble.setBackground(gradientDrawable);
					}
					adapter.setNeedComputeChatBubbleGradients(true);
					textHolder.message_body.setTextColor(outgoingForegroundColor);
				} else {
					if (isDarkMode()) {
						textHolder.message_main_bubble.setBackground(
								getActivity().getDrawable(R.drawable.message_dark_button));
					} else {
						textHolder.message_main_bubble.setBackground(
								getActivity().getDrawable(R.drawable.message_light_gray_button));
					}

					textHolder.message_body.setTextColor(
							incomingForegroundColor);
				}

				textHolder.message_body.setTextSize(16);
				textHolder.message_body.setPadding(bubbleSpacingLarge, bubbleSpacingSmall, bubbleSpacingLarge,
						bubbleSpacingMedium);
			}

			// Outgoing links use the outgoing text colour and incoming ones blue, but the https
			// branch below sets blue for both.
			textHolder.message_body.setLinkTextColor(chatRow.isoutgoing ? outgoingForegroundColor : blueBubbleColor);
			// Mention data wins; otherwise a body containing the case-sensitive substring https
			// goes through Markwon, and anything else is set as plain text without link detection.
			if (chatRow.mentionsWithRangesAndAtNumbers != null) {
				renderMentions(textHolder, chatRow);
			} else if (chatRow.messagebody != null && chatRow.messagebody.contains("https")) {
				String textWithMarkdown = chatRow.messagebody;

				textHolder.message_body.setLinkTextColor(blueBubbleColor);
				// A new Markwon is built on every render with Linkify plus LinkifyMarkwonPlugin;
				// setMarkdown parses the body as markdown and puts the result on the TextView.
				Markwon markwon = Markwon.builder(getActivity())
						.usePlugin(LinkifyPlugin.create())
						.usePlugin(new LinkifyMarkwonPlugin(getActivity()))
						.build();
				markwon.setMarkdown(textHolder.message_body, textWithMarkdown);
			} else {
				textHolder.message_body.setText(chatRow.messagebody);
			}

		}

		// This runs even when messagebody is null, in which case the body keeps the text it
		// already had.
		textHolder.message_body.setVisibility(View.VISIBLE);
		refreshImageRequestButton(textHolder, chatRow);
		refreshRequestedVideoItem(textHolder, chatRow);
	}

	/**
	 * The actions start hidden and the loading animation stopped, so a reused holder shows them
	 * only when this row is the adapter's last row, incoming, not a system row and without a
	 * finished image request, and the sidekick's config type equals the CHARACTER tab's type.
	 */
	private void refreshImageRequestButton(final ChatTextRowViewHolder holder, final ChatHistoryRow row) {
		holder.characterActions.setVisibility(View.GONE);
		holder.loadingAnim.setVisibility(View.GONE);
		holder.loadingAnim.cancelAnimation();
		if (adapter.isLastRow(row) && !row.isoutgoing && !row.isSystem() && !row.completedImageRequest) {
			SidekickItem item = adapter.getSidekick();
			if (item != null && SidekickTypedItemsAdapter.AgentsTab.CHARACTER.getType()
					.equals(item.getSidekickConfig().getConfigType())) {
				holder.characterActions.setVisibility(View.VISIBLE);
				holder.imageRequestButton.setVisibility(View.VISIBLE);
				holder.message_main_bubble.setVisibility(View.VISIBLE);
				// The reroll button depends only on the AndroidCharactersReroll feature flag, and
				// the image button is then re-decided by getCanGenerateImages.
				if (FeatureFlags.Companion.isVariantEnabled(Flag.AndroidCharactersReroll)) {
					holder.textRerollButton.setVisibility(View.VISIBLE);
				} else {
					holder.textRerollButton.setVisibility(View.GONE);
				}
				if (item.getSidekickConfig().getCanGenerateImages()) {
					holder.imageRequestButton.setVisibility(View.VISIBLE);
				} else {
					holder.imageRequestButton.setVisibility(View.GONE);
				}

				if (isDarkMode()) {
					holder.imageRequestButton.setCompoundDrawablesWithIntrinsicBounds(
							getActivity().getDrawable(R.drawable.ic_image_magic_dark), null, null, null);
					holder.imageRequestButton.setBackground(
							getActivity().getDrawable(R.drawable.dark_rounded_14));

					holder.textRerollButton.setCompoundDrawablesWithIntrinsicBounds(
							getActivity().getDrawable(R.drawable.ic_image_reroll_dark), null, null, null);
					holder.textRerollButton.setBackground(
							getActivity().getDrawable(R.drawable.dark_rounded_14));
				} else {
					holder.imageRequestButton.setCompoundDrawablesWithIntrinsicBounds(
							getActivity().getDrawable(R.drawable.ic_image_magic), null, null, null);
					holder.imageRequestButton.setBackground(
							getActivity().getDrawable(R.drawable.white_rounded_14));

					holder.textRerollButton.setCompoundDrawablesWithIntrinsicBounds(
							getActivity().getDrawable(R.drawable.ic_image_reroll), null, null, null);
					holder.textRerollButton.setBackground(
							getActivity().getDrawable(R.drawable.white_rounded_14));
				}

				// Tapping sends the image request, hides the actions while keeping their space,
				// and sets completedImageRequest so later renders of this row skip the buttons.
				holder.imageRequestButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						adapter.sendImageRequestForMessage(row);
						holder.characterActions.setVisibility(View.INVISIBLE);
						row.completedImageRequest = true;
					}
				});

				// Rerolling sends the request, swaps the bubble for the themed typing animation
				// and hides both buttons; completedImageRequest is left alone, so rendering this
				// row again as the last row brings back the bubble and buttons.
				holder.textRerollButton.setOnClickListener(v -> {
					adapter.sendTextRerollRequestForMessage(row);
					holder.loadingAnim.setVisibility(View.VISIBLE);
					if (isDarkMode()) {
						holder.loadingAnim.setAnimation(R.raw.android_typing_dark);
					} else {
						holder.loadingAnim.setAnimation(R.raw.android_typing_lite);
					}
					holder.loadingAnim.playAnimation();
					holder.message_main_bubble.setVisibility(View.GONE);

					holder.imageRequestButton.setVisibility(View.GONE);
					holder.textRerollButton.setVisibility(View.GONE);
				});
			}
		}
	}

	/**
	 * The header appears only on outgoing rows with a non-empty replyMessageId; every other row
	 * hides its title, thumbnail and separator, so a reused holder drops an old header.
	 */
	private void refreshRequestedVideoItem(final ChatTextRowViewHolder holder, final ChatHistoryRow row) {
		if (row.isoutgoing && row.replyMessageId != null && !row.replyMessageId.isEmpty()) {
			if (row.replyVariation != null) {
				// replyVariation picks the title; null and any value not listed fall back to the
				// generic video title.
				switch (row.replyVariation) {
					case "interpolate":
						holder.requestedVideoTitle.setText(R.string.you_requested_a_higher_fps);
						break;
					case "extend":
						holder.requestedVideoTitle.setText(R.string.you_requested_a_video_extension);
						break;
					case "upscalevideo":
						holder.requestedVideoTitle.setText(R.string.you_requested_an_upscale);
						break;
					case "upscaleandinterpolate":
						holder.requestedVideoTitle.setText(R.string.you_requested_bigger_and_better);
						break;
					default:
						holder.requestedVideoTitle.setText(R.string.you_requested_a_video);
						break;
				}
			} else {
				holder.requestedVideoTitle.setText(R.string.you_requested_a_video);
			}
			holder.requestedVideoTitle.setVisibility(View.VISIBLE);

			holder.requestedVideoImage.setVisibility(View.VISIBLE);
			holder.requestedVideoImageSeparator.setVisibility(View.VISIBLE);
			String imageURL = row.replyThumbUrl;
			// Without a stored thumbnail URL, one is built from the CDN base, the reply id and
			// ".jpg", e.g. id abc gives the base followed by abc.jpg.
			if (imageURL == null) {
				String baseUrl = AWSImageHelper.getCdnBaseUrl(getActivity()) + row.replyMessageId + ".jpg";
				imageURL = baseUrl;
			}
			CoilImageUtils.loadAnimatedImageWithRoundedCorners(getActivity(), holder.requestedVideoImage,
					imageURL,
					Util.dpToPx(14));

			if (adapter.isDarkMode()) {
				holder.requestedVideoTitle.setTextColor(getActivity().getColor(R.color.sochat_text_white));
			} else {
				holder.requestedVideoTitle.setTextColor(getActivity().getColor(R.color.dark_grey_text_color));
			}
		} else {
			holder.requestedVideoTitle.setVisibility(View.GONE);
			holder.requestedVideoImage.setVisibility(View.GONE);
			holder.requestedVideoImageSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * Inner class so it can use the outer rowClickListener and rowLongClickListener; the bubble
	 * container gets fresh LinearLayout.LayoutParams here, which is what lets render cast them to
	 * set gravity.
	 */
	public class ChatTextRowViewHolder extends ChatCommonRowViewHolder {
		public TextView message_body;
		public LinearLayout message_bubbles;

		public ChatTextRowViewHolder(View view) {
			super(view);
			View message_parent = view.findViewById(R.id.message_parent);
			message_bubbles = (LinearLayout) message_parent.findViewById(R.id.message_bubbles);
			message_body = (TextView) view.findViewById(R.id.message_body);

			//Box on click
			message_body.setOnClickListener(rowClickListener);
			message_body.setOnLongClickListener(rowLongClickListener);

			//Set width params to bubble width
			message_bubbles.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Mention spans are added only when the text is a Spannable after Linkify and the list is
	 * non-empty; the field count of the first entry picks the format. A parse failure is caught
	 * and printed, keeping the spans added so far, and the text is set again at the end.
	 */
	public void renderMentions(final ChatTextRowViewHolder holder, final ChatHistoryRow row) {

		final String messagebody = row.messagebody;
		final TextView message_body = holder.message_body;

		message_body.setText(messagebody);
		Linkify.addLinks(message_body, Linkify.WEB_URLS);

		//Load mentions
		if ((message_body.getText() instanceof Spannable)
				&& row.mentionsWithRangesAndAtNumbers.size() != 0) {

			final Spannable text = (Spannable) message_body.getText();

			try {

				//Check which mention format is used
				String[] tem = row.mentionsWithRangesAndAtNumbers.get(0).split(" ");

				//Range format
				if (tem.length == 3) {
					//Load spannable list
					for (String range : row.mentionsWithRangesAndAtNumbers) {
						// Range format has three fields, the first "start-length" and the third
						// the click target; the span runs from start to start + length + 1, e.g.
						// 5-3 covers [5, 9). Entries with another shape, negative values or an end
						// past the text are skipped.
						final String[] parts = range.split(" ");
						if (parts.length != 3)
							continue;
						//Only support mentions between two ranges!
						final String[] distances = parts[0].split("-");
						if (distances.length != 2)
							continue;
						// parseInt throws on non-numeric text, and the catch below then stops
						// every remaining mention.
						final int start = Integer.parseInt(distances[0]);
						final int length = Integer.parseInt(distances[1]);
						if (start < 0 || start > text.length() || length < 0) {
							continue;
						}
						final int end = length + start + 1;
						if (end > text.length()) {
							continue;
						}

						text.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View view) {
								// Taps do nothing while any row is selected; the target "all"
								// opens the drawer and any other value opens that profile.
								if (adapter.getSelectedRows().size() != 0)
									return;

								if ("all".equals(parts[2])) {
									activity.openDrawer(true);
								} else {
									adapter.openProfileScreen(null, parts[2]);
								}
							}
						}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
				} else if (tem.length == 2) {
					//@-position format
					Collections.sort(row.mentionsWithRangesAndAtNumbers);

					// In the @-position format each entry is "n target", meaning the nth '@' in
					// the body. Entries are consumed in sorted order while walking each '@'; one
					// is used only when n equals the running '@' count, and its span runs from
					// that '@' to the next space or the end. E.g. "hi @ann and @bob" with entry "2
					// x": the '@' at 3 is count 1, no match; the '@' at 12 is count 2, giving [12,
					// 16).
					int sortedMentionSize = row.mentionsWithRangesAndAtNumbers.size();
					int atStartPos = 0;
					int atCount = 0;
					int sortedCount = 0;
					// The walk ends at the last '@' or once every entry is consumed; an entry
					// whose n never matches keeps all later entries from being used.
					while ((atStartPos = messagebody.indexOf('@', atStartPos)) != -1
							&& sortedCount < sortedMentionSize) {
						atCount++;

						String[] parts = row.mentionsWithRangesAndAtNumbers.get(sortedCount).split(" ");

						//When Position Match, increase sortedCount and set range
						if (parts.length == 2 && Integer.parseInt(parts[0]) == atCount) {
							sortedCount++;
							int blankEndPos = messagebody.indexOf(' ', atStartPos + 1);
							int start = atStartPos;
							if (blankEndPos == -1)
								blankEndPos = messagebody.length();

							int end = blankEndPos;

							text.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View view) {
									if (adapter.getSelectedRows().size() != 0)
										return;

									if ("all".equals(parts[1])) {
										activity.openDrawer(true);
									} else {
										adapter.openProfileScreen(null, parts[1]);
									}
								}
							}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						atStartPos++;
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Setting the same Spannable again makes the TextView show the spans added above.
			message_body.setText(text);
		}
	}

}
