/*
 * Keeps chat history and reactions in step across the database, the in-memory ChatHistoryCache and
 * the open ChatViewActivity. New messages go through storeNewMessage, which updates the contact's
 * in/out history status, saves the contact, updates the cache and then writes the row. Delivery
 * receipts and seen rows change delivery or read state in the database and cache, then schedule a
 * single delayed view refresh. The open chat view is held in static fields shared by all
 * instances, and shouldUpdateFragmentForChat decides whether a change concerns the chat being
 * shown. The two ORM objects are created lazily and dropped by resetContext, so the next call
 * rebuilds them with the new context.
 */
package com.talletra.ai._legacy.statemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistory;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.ReactionEvent;
import com.talletra.ai._legacy.dal.ReactionEventObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache;
import com.talletra.ai._legacy.ui.utils.StateManagerLoader;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

public class ChatViewStateManager extends StateManager
{
	/**
	 * Created on first use by getORM; releaseORM and resetContext set it back to null.
	 */
	public ChatHistory chatHistoryORM = null;
	public ReactionEvent reactionORM = null;
	/**
	 * Static and set through setFragment, so every instance sees the same open chat view; each
	 * view update checks it for null or goes through shouldUpdateFragmentForChat first.
	 */
	public static ChatViewActivity currentChatView;
	/**
	 * Maps a contact's public token, or its jid when the row has no token, to the Date its last
	 * message was stored; hasRecentMessageFor reads it.
	 */
	public static HashMap lastMessageTimes = new HashMap();
	/**
	 * Bound to the main looper, so the delayed refresh runs on the UI thread whatever thread posts
	 * it.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	private DelayedDeliveryStatusAnimationUpdateRunnable delayedDeliveryStatusAnimationUpdate = new DelayedDeliveryStatusAnimationUpdateRunnable();
	
	/**
	 * Refreshes the delivery-status display of the open chat view. isPosted stays true from
	 * posting until run ends, so any refreshes asked for in that window are merged into one.
	 */
	public class DelayedDeliveryStatusAnimationUpdateRunnable implements Runnable
	{
		public boolean isPosted = false;
		
		private DelayedDeliveryStatusAnimationUpdateRunnable()
		{ }
		
		@Override
		public void run()
		{
			// The view may have closed or gone to the background during the delay, so it is
			// checked again here.
			if (currentChatView != null && MyInfo.isInForeground(ChatViewActivity.class)) 
			{
				currentChatView.setNeedRefreshLastMessagesOfDeliveryStatusType();
				currentChatView.triggerUpdate(false);
			}
			// Cleared after the update so a later refresh request can post this runnable again.
			isPosted = false;
		}
	}
	
	/**
	 * Builds a new manager on each call; the per-instance ORM fields are not shared, though the
	 * static fields are.
	 */
	public static ChatViewStateManager getInstance(Context context,
			StateManagerLoader loader)
	{
		return new ChatViewStateManager(context, loader);
	}

	private ChatViewStateManager(Context context, StateManagerLoader loader)
	{
		super(context, loader);
	}

	/**
	 * Lazily builds the ChatHistory ORM from the current context; later calls reuse it until it is
	 * released.
	 */
	private ChatHistory getORM()
	{
		if (chatHistoryORM == null)
			chatHistoryORM = new ChatHistory(getContext());

		return chatHistoryORM;
	}

	public void storeNewMessage(ChatHistoryRow newChatwirth)
	{
		storeNewMessage(newChatwirth, null, false, 0, true);
	}

	public boolean hasMessage(ChatHistoryRow newChatwirth)
	{
		return getORM().hasMessage(newChatwirth);
	}
	
	public boolean hasMessage(String xmppId)
	{
		return getORM().hasMessage(xmppId);
	}
	
	/**
	 * @param resolvedContactObj contact of the row if already known, or null to resolve it from the row
	 * @param shouldDoDataRefreshOnlyIfMatch when true, the chat view is refreshed if it shows this contact
	 * @param cacheUpdatingMode 0 appends to the cached history, 1 prepends, 2 inserts sorted by timestamp
	 */
	public void storeNewMessage(ChatHistoryRow newChatwirth, ContactObj resolvedContactObj,
			boolean shouldDoDataRefreshOnlyIfMatch, int cacheUpdatingMode, boolean persistToDB)
	{
		// Callers that already resolved the contact skip this lookup; otherwise the row resolves
		// it through the contacts state manager.
		if (resolvedContactObj == null)
			resolvedContactObj = newChatwirth.getContact(getContactsStateManager());
			
		analyticsTrackNewMessage(newChatwirth, resolvedContactObj);
		ContactObj showingContact = ChatViewActivity.contact;
		boolean isActiveChat = false;
		// Remember when the last message for this contact was stored
		if (newChatwirth.contactpublictoken != null) 
		{
			lastMessageTimes.put(newChatwirth.contactpublictoken, new Date());
			
			// Marks the row as part of the chat now shown; a match on jid is only tried when the
			// row has no public token.
			if (currentChatView != null && showingContact != null && newChatwirth.contactpublictoken.equals(showingContact.getPublictoken())) 
			{
				isActiveChat = true;
			}
		}
		else if (newChatwirth.contactjid != null)
		{
			lastMessageTimes.put(newChatwirth.contactjid, new Date());
			
			if (currentChatView != null && showingContact != null && newChatwirth.contactjid.equals(showingContact.getJid())) 
			{
				isActiveChat = true;
			}
		}

		if (resolvedContactObj != null)
		{
			// Tracks which directions the contact's history has seen. For example, null plus an
			// outgoing row gives "out", and a later incoming row turns "out" into "both"; once
			// "both", it stays that way.
			String statusBefore = resolvedContactObj.getChatHistoryStatus();
			if (statusBefore == null)
			{
				resolvedContactObj.setChatHistoryStatus(newChatwirth.isoutgoing
						? "out"
						: "in");
			}
			else if (!statusBefore.equals("both"))
			{
				if ((statusBefore.equals("out") && !newChatwirth.isoutgoing) ||
						(statusBefore.equals("in") && newChatwirth.isoutgoing))	
				{
					resolvedContactObj.setChatHistoryStatus("both");
				}
			}
			
			performAdditionalNeededMessageProcessing(newChatwirth, resolvedContactObj, isActiveChat,
					cacheUpdatingMode, persistToDB);
			// The contact is saved before the row itself is written further down.
			if (persistToDB)
				getContactsStateManager().save(resolvedContactObj);

			// Runs before the row is cached so the cached copy already holds the replaced body.
			updateGeneratingMessageIfNeeded(newChatwirth);

			ArrayList<ChatHistoryRow> listOfOne = new ArrayList<>(1);
			listOfOne.add(newChatwirth);
			// Any mode other than 0, 1 or 2 leaves the cache untouched, but the history limit
			// below is still raised.
			switch(cacheUpdatingMode)
			{
				case 0:
					ChatHistoryCache.addToHistoryEnd(listOfOne, resolvedContactObj.getId());
					break;
				case 1:
					ChatHistoryCache.addToHistoryFront(listOfOne, resolvedContactObj.getId());
					break;
				case 2:
					ChatHistoryCache.addToHistoryAndSortByTimestamp(listOfOne, resolvedContactObj.getId());
					break;
			}
			
			// The new row extends the history loaded in the chat view
			ChatViewActivity.setHistoryLimit(ChatViewActivity.getHistoryLimit() + 1);
		}

		// With persistToDB false the row reaches only the cache and the view, not the database.
		if (persistToDB)
			addMessage(newChatwirth);

		// Refreshes the open chat only when the caller asked for it and the row belongs to the
		// chat being shown.
		updateFragmentForChatIfNeeded(newChatwirth.contactjid, newChatwirth.contactpublictoken, shouldDoDataRefreshOnlyIfMatch);
	}
	
	/**
	 * Hook for extra processing of a newly stored message; does nothing here.
	 */
	private void performAdditionalNeededMessageProcessing(ChatHistoryRow newChatwirth, ContactObj contactObj, boolean isActiveChat,
			int cacheUpdatingMode, boolean persistToDB)
	{ }
	
	private void analyticsTrackNewMessage(ChatHistoryRow newChatwirth, ContactObj cachedParticipant)
	{
		if (newChatwirth.isoutgoing)
		{
			AnalyticsUtils.track("Sent Message",AnalyticsUtils.createPropertiesForChatHistoryRow(newChatwirth,cachedParticipant));
		}
		else
		{
			AnalyticsUtils.track("Received Message",AnalyticsUtils.createPropertiesForChatHistoryRow(newChatwirth,cachedParticipant));
		}
	}
	
	public void addMessage(ChatHistoryRow row)
	{
		getORM().addMessage(row);
	}
	
	public void addMessages(List<ChatHistoryRow> list)
	{
		getORM().addMessages(list);
	}
	
	public void clearHistoryForContact(ContactObj contactObj)
	{
		// The cache is cleared even for a null contact; only the database call is skipped.
		if (contactObj != null)
			getORM().clearChatHistory(contactObj);
		
		ChatHistoryCache.clearHistoryForContact(contactObj);
	}
	
	public void deleteRows(Collection<ChatHistoryRow> rows)
	{
		getORM().deleteRows(rows);
	}

	public List<ChatHistoryRow> getChatHistory(ContactObj cachedContactObj, int historyLimit)
	{
		// A null contact gives an empty mutable list instead of a database query; the other
		// history getters below follow the same rule.
		if (cachedContactObj == null)
			return new ArrayList<ChatHistoryRow>();
		
		return getORM().getChatHistory(cachedContactObj, historyLimit);
	}
	
	public List<ChatHistoryRow> getChatHistoryBeforeMessage(ContactObj contactObj, String
			xmppIdOfFirstMsg, long timeStampOfFirstMsg, int limit)
	{
		if (contactObj == null)
			return new ArrayList<ChatHistoryRow>();

		return getORM().getChatHistoryBeforeTimestamp(contactObj, xmppIdOfFirstMsg, timeStampOfFirstMsg, limit);
	}

	public List<ChatHistoryRow> getChatHistoryBetweenTimestamps(ContactObj contactObj, long beginTime,
			long endTime)
	{
		if (contactObj == null)
			return new ArrayList<ChatHistoryRow>();
		
		return getORM().getChatHistoryBetweenTimestamps(contactObj, beginTime,endTime);
	}
	
	/**
	 * Looks for the row owning an image URI in two passes: first video thumbnails and local image
	 * URIs, then remote image URLs. Local matches therefore win over a remote match for the same
	 * URI.
	 */
	public ChatHistoryRow getChatHistoryRowForImage(ContactObj contactObj, String imgUri)
	{
		if (imgUri==null||imgUri.length()==0) return null;
		List<ChatHistoryRow> rows=getChatHistory(contactObj,-1);
		//for videos, local uri saved as <uri>/<xmppId>.jpg
		for (ChatHistoryRow row:rows)
		{
			if (row.isVideo())
			{
				// Takes the last path segment and removes ".jpg", so "dir/m42.jpg" yields "m42",
				// which is compared to the row's xmppid.
				String xmppId=imgUri.substring(imgUri.lastIndexOf("/")+1);
				xmppId=xmppId.replace(".jpg","");
				if(row.xmppid.equals(xmppId))
				{
					return row;
				}
			}
			else if (row.hasImage()&&imgUri.equals(row.fullImgLocalUri))
			{
				return row;
			}
		}

		for (ChatHistoryRow row:rows)
		{
			if (row.hasImage() && imgUri.equals(row.fullImgURL)) return row;
		}

		return null;
	}

	public List<ChatHistoryRow> getChatImageHistory(ContactObj contactObj)
	{
		if (contactObj == null)
			return new ArrayList<ChatHistoryRow>();
		
		return getORM().getChatImageHistory(contactObj);
	}
	
	public long getChatMessagesCount(ContactObj contactObj)
	{
		return getORM().getChatMessagesCount(contactObj);
	}
	
	public ChatViewActivity getCurrentFragment()
	{
		return currentChatView;
	}
	
	/**
	 * Loads the contact's history with limit -1 and counts rows whose hasImage is true; a null
	 * contact gives 0.
	 */
	public int getImagesCount(ContactObj contactObj)
	{
		int imgCount = 0;
		for (ChatHistoryRow row: getChatHistory(contactObj, -1))
		{
			if (row.hasImage())
				imgCount++;
		}
		
		return imgCount;
	}

	public ChatHistoryRow getMessage(String xmppId)
	{
		return getORM().getMessage(xmppId);
	}
	
	public List<ReactionEventObj> getMessageReactions(String messageId)
	{
		return getReactionORM().getEvents(messageId);
	}

	/**
	 * Same matching rules and order as getChatHistoryRowForImage, but returns the row's xmppid,
	 * and an empty string when nothing matches or the URI is empty.
	 */
	public String getMsgXmppForImage(ContactObj contactVO, String imgUri)
	{
		if (imgUri==null||imgUri.length()==0) return "";
		List<ChatHistoryRow> rows=getChatHistory(contactVO,-1);
		//for videos, local uri saved as <uri>/<xmppId>.jpg
		for (ChatHistoryRow row:rows)
		{
			if (row.isVideo())
			{
				String xmppId=imgUri.substring(imgUri.lastIndexOf("/")+1);
				xmppId=xmppId.replace(".jpg","");
				if(row.xmppid.equals(xmppId))
				{
					return row.xmppid;
				}
			}
			else if (row.hasImage()&&imgUri.equals(row.fullImgLocalUri))
			{
				return row.xmppid;
			}
		}

		for (ChatHistoryRow row:rows)
		{
			if (row.hasImage() && imgUri.equals(row.fullImgURL)) return row.xmppid;
		}

		return "";
	}

	public List<ChatHistoryRow> getPendingSpecialMessages(ArrayList<String> messageTypes)
	{
		return getORM().getPendingSpecialMessages(messageTypes);
	}

	public ReactionEventObj getReactionByID(String reactionEventId)
	{
		return getReactionORM().getEventByID(reactionEventId);
	}
	
	public ReactionEvent getReactionORM()
	{
		if (reactionORM == null)
			reactionORM = new ReactionEvent(getContext());

		return reactionORM;
	}
	
	public long getSentMessagesCount()
	{	
		return getORM().getSentMessagesCount();
	}

	public long getTotalMessagesCount()
	{
		return getORM().getTotalMessagesCount();
	}
	
	/**
	 * True only when a message for this key was stored less than 5000 ms ago; a key never stored
	 * gives false.
	 */
	public boolean hasRecentMessageFor(String jid_or_publictoken)
	{
		if (!lastMessageTimes.containsKey(jid_or_publictoken))
			return false;
		else
		{
			return (System.currentTimeMillis() - ((Date) lastMessageTimes
					.get(jid_or_publictoken)).getTime()) < 5000;
		}
	}
	
	public boolean isReactionExists(String xmppId, String fullJidWithResourceId, String
			reaction)
	{
		return getReactionORM().isReactionExists(xmppId, fullJidWithResourceId, reaction);
	}
	
	public boolean messageHasReactions(ChatHistoryRow message)
	{
		if (message == null)
			return false;
		
		List<ReactionEventObj> reactions = getReactionORM().getEvents(message.xmppid);
		return reactions.size() > 0;
	}
	
	/**
	 * Returns the first DeliveryReceipt extension of the message, or null when it has none.
	 */
	private DeliveryReceipt findDeliveryReceipt(Message message)
	{
		//noinspection unchecked
		for (PacketExtension packetExtension : message.getExtensions())
		{
			if (packetExtension instanceof DeliveryReceipt)
				return (DeliveryReceipt) packetExtension;
		}

		return null;
	}
	
	/**
	 * Process delivery receipt and update DB, and maybe reload chat view
	 * Returns XMPP id of receipt
	 */
	public String processReceipt(Message message, ContactObj contactObj, String messageChatStateReceived,
			long localTimestampOfMessageReceive)
	{
		String fromJid = message.getFrom();
		DeliveryReceipt deliveryReceipt = findDeliveryReceipt(message);
		String xmppId;
		// values as stored in ChatHistoryRow.deliverystatus
		int newStatus;
		// A message with no receipt extension is treated as a receipt for its own packet id, with
		// status 4.
		if (deliveryReceipt == null)
		{
			xmppId = message.getPacketID();
			newStatus = 4; 
		}
		else
		{
			xmppId = deliveryReceipt.getId();
			String type = deliveryReceipt.getType();
			
			if (type != null && type.equals("server"))
			{
				newStatus = 1;
			}
			else
			{
				newStatus = 2;			
			}
		}

		// Computed once up front from the sender's bare jid and the message's public token, and
		// then reused by every branch below.
		boolean refreshView = shouldUpdateFragmentForChat(ProximityXMPPService.strip_resource(fromJid),
				ProximityXMPPService.getPublicTokenFromMessage(message));
		
		if (newStatus == 2)
		{
			// Only the "active", "composing" and "thinking" chat states count as an active chat; a
			// null state does not.
			boolean isActiveChat = messageChatStateReceived != null && (messageChatStateReceived.equals
					("active") || messageChatStateReceived
					.equals("composing")||messageChatStateReceived
					.equals("thinking"));
			// For group chats, status 2 never reaches the plain status update below: the sender is
			// added to the row's readers when the chat is active, and the method returns in every
			// case.
			if (!contactObj.isSoloChat())
			{
				if (isActiveChat)
				{
					String strippedJidForCheck = ChatHistoryRow
							.extractSenderIDFromGroupJIDWithResource(fromJid);
					ChatHistoryRow messageRow = getMessage(xmppId);
					if (messageRow == null)
					{
						return xmppId;
					}
					if (strippedJidForCheck != null)
					{
						boolean updated = updateLastReadTimestampForGroupMember(contactObj, strippedJidForCheck, messageRow,
								false);
						
						if (updated && refreshView)
						{
							refreshDelayedDeliveryStatusAnimationUpdate();
						}
					}
				}
				return xmppId;
			}
			else
			{
				if (isActiveChat)
				{
					ChatHistoryRow messageRow = getMessage(xmppId);
					if (messageRow == null)
					{
						return xmppId;
					}
					// Marks the contact's messages between the read message's timestamp and the
					// local receive time as read.
					boolean updated = updateLastReadTimestampForSoloChat(contactObj, messageRow.timestamp,
							localTimestampOfMessageReceive);
					
					if (updated && refreshView)
					{
						refreshDelayedDeliveryStatusAnimationUpdate();
					}
					return xmppId;
				}
			}
		}

		// Client receipts outside an active solo chat fall through to a plain status update
		boolean updated = getORM().setMessageReceivedStatus(xmppId, newStatus);
		// Cache and view are touched only when the database row actually changed.
		if (updated)
		{
			ChatHistoryRow row = ChatHistoryCache.getContactHistoryRowByXMPPID(contactObj.getId(), xmppId);
			if (row != null) // not cached
			{
				row.deliverystatus = newStatus;
			}

			if (refreshView)
			{
				refreshDelayedDeliveryStatusAnimationUpdate();
			}
		}
		
		return xmppId;
	}
	
	/**
	 * Processes a seen or seen-target message referring to deliverystatusmsgid.
	 */
	public void processSeenOrSeenTargetMessage(ContactObj contactObj, ChatHistoryRow row,
			boolean interactive)
	{
		if (contactObj == null) return;
		
		// The cache is checked first; messageFromCache then decides whether the cached copy must
		// be removed too.
		ChatHistoryRow message = ChatHistoryCache.getContactHistoryRowByXMPPID(contactObj.getId(), row.deliverystatusmsgid);
		boolean messageFromCache = true;
		if (message == null)
		{
			// Message not in cache
			messageFromCache = false;
			message = getMessage(row.deliverystatusmsgid);
		}

		if (message == null) return;
		
		switch (row.deliverystatus)
		{
			// An outgoing message, not interactive: if its chat is shown, the view is only
			// refreshed; otherwise the message is removed from cache and database, and the
			// contact's last message is recomputed.
			case 5:
			{
				if (message.isoutgoing && !interactive)
				{
					if (shouldUpdateFragmentForChat(row.contactjid,null))
					{
						currentChatView.triggerUpdate(false);
					}
					else
					{
						if (messageFromCache)
						{
							ChatHistoryCache.removeContactHistoryRow(contactObj.getId(), message);
							ChatViewActivity.setNeedClearMessagesAdapter();
						}
						List<ChatHistoryRow> rows = new ArrayList<ChatHistoryRow>(1);
						rows.add(message);
						deleteRows(rows);
						getContactsStateManager().updateLastMessageAndCachedChat(contactObj);
					}
				}
				break;
			}
			case 6:
			{
				// Update last read timestamp if in group
				if (interactive)
				{
					// Interactive rows are treated as group reads: the sender is taken from the
					// row's full jid and added to the message's readers, skipping the user's own
					// jid.
					boolean any_cleared = false;
					String visitorID = 
							ChatHistoryRow.extractSenderIDFromGroupJIDWithResource(row.fulljidwithresource);
					if (visitorID != null && !visitorID.equals(MyInfo.getMyJID()))
					{
						any_cleared = updateLastReadTimestampForGroupMember(contactObj, visitorID, message, true);
					}
					
					if (any_cleared && shouldUpdateFragmentForChat(row.contactjid,null))
					{
						refreshDelayedDeliveryStatusAnimationUpdate();
					}
				}
				else
				{
					// Non-interactive rows mark the solo chat read between the message's timestamp
					// and this row's timestamp.
					boolean updated = updateLastReadTimestampForSoloChat(contactObj, message.timestamp, row.timestamp);
					
					if (updated && shouldUpdateFragmentForChat(row.contactjid,null))
					{
						refreshDelayedDeliveryStatusAnimationUpdate();
					}
				}

				break;
			}
		}
	}

	/**
	 * Posts the refresh runnable 400 ms later unless it is already waiting, so a burst of receipts
	 * causes one view update.
	 */
	public void refreshDelayedDeliveryStatusAnimationUpdate()
	{
		if(!delayedDeliveryStatusAnimationUpdate.isPosted) {
			delayedDeliveryStatusAnimationUpdate.isPosted = true;
			mainHandler.postDelayed(delayedDeliveryStatusAnimationUpdate, 400);
		}
	}
	
	/**
	 * Releases the chat history ORM; errors are ignored
	 */
	public void releaseORM()
	{
		// The field is cleared before release, so even if release throws, the next getORM builds a
		// fresh ORM.
		try {
			if (chatHistoryORM != null)
			{
				ChatHistory localORM = chatHistoryORM;
				chatHistoryORM = null;
				localORM.release();
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * Releases the reaction ORM; errors are ignored
	 */
	public void releaseReactionORM()
	{
		try {
			if (reactionORM != null)
			{
				ReactionEvent localORM = reactionORM;
				reactionORM = null;
				localORM.release();
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * Sets the new context first, then drops both ORMs so the next access rebuilds them with that
	 * context.
	 */
	public void resetContext(Context newContext)
	{
		super.setContext(newContext);
		releaseORM();
		releaseReactionORM();
	}
	
	/**
	 * @return Total affected row count from DB set operation
	 */
	public int setMessagesForContactAsRead(ContactObj contactObj, long beforeTimestamp,long afterTimestamp)
	{
		return getORM().setMessagesForContactAsRead(contactObj, beforeTimestamp, afterTimestamp);
	}

	/**
	 * True only when a chat view is open, in the foreground and showing a contact, and that
	 * contact matches either by jid or by public token.
	 */
	public boolean shouldUpdateFragmentForChat(String jidOrPublicToken, String publictoken)
	{
		boolean should = (ChatViewStateManager.currentChatView != null
				&& MyInfo.isInForeground(ChatViewActivity.class));

		if(should)
		{
			ContactObj contactObj = ChatViewActivity.getShowingContact();
			if (contactObj == null)
			{
				return false;
			}
			// A public token passed as the first argument is also used for the token comparison.
			if (publictoken == null && ProximityXMPPService.isPublicToken(jidOrPublicToken))
			{
				publictoken = jidOrPublicToken;
			}

			String chatJid = contactObj.getJid();
			if ((chatJid != null && chatJid.equals(jidOrPublicToken))||(publictoken!=null&&publictoken.equals(contactObj.getPublictoken())))
			{
				should = true; // this is the chat being shown
			}
			else
			{
				should = false; // a different chat is shown
			}
		}
		
		return should;
	}
	
	/**
	 * Wraps the reaction in a fresh row stamped with the current time and stores it as own,
	 * without forcing a chat update.
	 */
	public void storeOwnReaction(String xmppId, ReactionEventObj reactionEvent,
			ContactObj chatContactObj, String senderJidWithResource)
	{
		ChatHistoryRow newOwnReactionEvent = new ChatHistoryRow();
		newOwnReactionEvent.reactionEventObj = reactionEvent;
		newOwnReactionEvent.timestamp = System.currentTimeMillis();
		newOwnReactionEvent.xmppid = xmppId;
		storeReaction(newOwnReactionEvent, true, chatContactObj, senderJidWithResource, false);
	}
	
	public void storeReaction(ChatHistoryRow chatHistoryRow, boolean reactionIsOwn,
			ContactObj chatContactObj, String senderJidWithResource, boolean forceChatUpdate)
	{
		ReactionEventObj reactionEvent = chatHistoryRow.reactionEventObj;
		// One reaction per message and sender, e.g. xmppid "m42" and sender "a@x/r" give
		// "m42|a@x/r"; without a sender, the message id alone is used.
		String reactionId = (senderJidWithResource != null) ? chatHistoryRow.xmppid + "|" + 
				senderJidWithResource : chatHistoryRow.xmppid;
				
		// Status 1 adds the event and tracks it; reaction "200" is added without tracking;
		// anything else removes the event and tracks the removal.
		if (reactionEvent.getStatus() == 1)
		{
			getReactionORM().addEvent(chatHistoryRow, reactionId);
			AnalyticsUtils.trackReactionEvent(reactionEvent,chatContactObj,getMessageReactions
					(chatHistoryRow.xmppid),true,reactionIsOwn);
		}
		else if ("200".equals(reactionEvent.getReaction()))
		{
			getReactionORM().addEvent(chatHistoryRow, reactionId);
		}
		else
		{
			getReactionORM().removeEvent(chatHistoryRow, reactionId);
			AnalyticsUtils.trackReactionEvent(reactionEvent,chatContactObj,
					getMessageReactions(chatHistoryRow.xmppid),false,reactionIsOwn);
		}
		
		// With id -1 only the event table changes: no recount, cache update, view refresh or
		// last-message update.
		if (reactionEvent.getId() != -1)
		{
			String messageId = reactionEvent.getMessageID();
			int reactionCount = updateReaction(messageId, reactionEvent);
			ChatHistoryRow row = ChatHistoryCache.getContactHistoryRowByXMPPID(chatContactObj.getId(), messageId);
			if (row != null)
			{
				row.containreaction = reactionCount > 0;
			}
			
			boolean updateReceivedEvent = shouldUpdateFragmentForChat(chatContactObj.getJid(),
					chatContactObj.getPublictoken());
			
			// Own reactions refresh the open view even when shouldUpdateFragmentForChat says
			// another chat is shown.
			if (currentChatView != null && (reactionIsOwn || updateReceivedEvent))
			{
				currentChatView.getAdapter().refreshView(messageId);
			}

			if (reactionEvent.getStatus() == 1)
			{
				getContactsStateManager().updateLastMessage(chatContactObj, chatHistoryRow,
						forceChatUpdate);
			}
			else
			{
				getContactsStateManager().updateLastMessageAndCachedChat(chatContactObj,
						reactionEvent.getId());
			}
		}
	}
	
	/**
	 * Does nothing unless the flag is true, so callers can store rows without touching the view.
	 */
	public void updateFragmentForChatIfNeeded(String jid, String publicToken, boolean enforceDataSetCheckOfUpdate)
	{
		if (enforceDataSetCheckOfUpdate && shouldUpdateFragmentForChat(jid, publicToken))
			currentChatView.triggerUpdate(false);
	}
	
	/**
	 * Replaces the image or video generation tag body with "hidden" and saves the row
	 */
	private void updateGeneratingMessageIfNeeded(ChatHistoryRow newChatwirth)
	{
		// Compares the body with the image and video generating tag strings from resources; on a
		// match, the body is replaced and the row is written through updateMessage.
		if (getContext().getString(R.string.generating_images_tag).equals(
				newChatwirth.messagebody) ||
			getContext().getString(R.string.generating_video_tag).equals(
				newChatwirth.messagebody))
		{
			newChatwirth.messagebody = "hidden";
			updateMessage(newChatwirth);
		}
	}
	
	public static void setFragment(ChatViewActivity fragment)
	{
		ChatViewStateManager.currentChatView = fragment;
	}

	/**
	 * Applies a last-activity result only when it comes from the contact being shown in the open
	 * chat view.
	 */
	public static void updateLastStatus(LastActivity activityIQ)
	{
		if (currentChatView == null) return;
		
		SimpleContactObj contact = ChatViewActivity.getShowingContact();
		
		if (contact == null) return;
		
		if (ProximityXMPPService
				.strip_resource(activityIQ.getFrom()).equals(contact.getJid()))
		{
			// lastActivity is taken as seconds back from now: 90 gives a date 90 seconds ago, and
			// 0 also flags the contact as active now.
			long s = activityIQ.lastActivity;
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			
			cal.add(Calendar.SECOND, (int) (-1 * s));
			
			currentChatView.setLastDate(cal.getTime(), s
					== 0L);
			currentChatView.triggerTitleUpdate();
		}
	}
	
	/**
	 * Recounts the message's reaction events and stores whether any remain on the database row;
	 * the count is returned so the caller can update the cached row too.
	 */
	private int updateReaction(String messageId, ReactionEventObj reactionEvent)
	{
		List<ReactionEventObj> reactions = getReactionORM().getEvents(reactionEvent.getMessageID());
		int reactionCount = reactions.size();
		ChatHistoryRow message = getMessage(messageId);
		if (message != null)
		{
			message.containreaction = reactionCount > 0;
			updateMessage(message);
		}
		
		return reactionCount;
	}
	
	/**
	 * Adds the member to the row's list of readers.
	 *
	 * @return true if the row changed
	 */
	public boolean updateLastReadTimestampForGroupMember(ContactObj contactObj, String senderJidStripped, ChatHistoryRow messageRow,
			boolean dontRefreshActive)
	{
		boolean updated = false;

		// readJids is a comma-separated list: null plus "a@x" gives "a@x", and adding "b@x" gives
		// "a@x,b@x". A jid already contained in the string changes nothing.
		if (messageRow.readJids == null)
		{
			messageRow.readJids = senderJidStripped;
			updated = true;
		}
		else if (!messageRow.readJids.contains(senderJidStripped))
		{
			messageRow.readJids = messageRow.readJids + ","
					+ senderJidStripped;
			updated = true;
		}

		if (updated)
		{
			updateMessage(messageRow);
			// With dontRefreshActive true, only the database row is updated and the cached row
			// keeps its old readers.
			if (!dontRefreshActive)
			{
				ChatHistoryRow row = ChatHistoryCache.getContactHistoryRowByXMPPID(contactObj.getId(), messageRow.xmppid);
				if (row != null)
				{
					row.readJids = messageRow.readJids;
				}
			}
		}

		return updated;
	}
	
	public boolean updateLastReadTimestampForSoloChat(ContactObj contactObj, long oldLastReadTimestamp, long newLastReadTimestamp)
	{
		// Counts as updated only when the database marked at least one row; only then is the
		// in-memory history changed to match.
		int record = setMessagesForContactAsRead(contactObj, oldLastReadTimestamp, newLastReadTimestamp);
		boolean updated = record != 0;

		if (updated)
		{
			ChatHistoryCache.updateReadStatusForInMemoryRecord(contactObj.getId(), oldLastReadTimestamp, newLastReadTimestamp);
		}
		
		return updated;
	}

	/**
	 * Updates the last seen date shown for the given jid if it is the contact being shown
	 */
	public void updateLastSeen(String jid, Date lastDate, boolean activeNow)
	{
		if (currentChatView == null)
			return;

		SimpleContactObj active = ChatViewActivity.getShowingContact();

		if (active == null)
			return;

		if (ProximityXMPPService.strip_resource(jid).equals(active.getJid()))
		{
			// When the contact is not active now, the shown date is cleared instead of being set
			// to lastDate.
			if (activeNow)
			{
				currentChatView.setLastDate(lastDate, activeNow);
			}
			else
			{
				currentChatView.setLastDate(null, false);
			}
			currentChatView.triggerTitleUpdate();
		}
	}

	public void updateMessage(ChatHistoryRow newChatwirth)
	{
		// A null row is ignored; updateRow below does the same write without that check.
		if (newChatwirth != null)
			getORM().updateMessage(newChatwirth.xmppid, newChatwirth);
	}
	
	public void updateRow(ChatHistoryRow chatHistoryRow)
	{
		getORM().updateMessage(chatHistoryRow.xmppid, chatHistoryRow);
	}

	public void updateTitleForChatIfShould(String jid, String publictoken)
	{
		if (shouldUpdateFragmentForChat(jid, publictoken))
		{
			currentChatView.triggerTitleUpdate();
		}
	}

	public void updateUsersViews()
	{
		if (currentChatView != null)
			currentChatView.refreshViewsWithUsersData();
	}
}
