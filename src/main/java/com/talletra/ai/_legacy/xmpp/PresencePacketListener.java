/*
 * Handles each incoming Smack presence packet: it first marks the binder connected, stops early on
 * error presences, and otherwise routes by presence type to the XMPPBinder (availability, contact
 * request responses and incoming requests). It then reads the optional seen-event, vCard photo,
 * user-data and receipt-request extensions. Effects go through the binder passed in at
 * construction, plus analytics tracking on errors; the listener keeps no other state. The photo
 * and user-data steps run only while proximityInfoComplete is still true, and only the
 * publicjidrequest branch can change it.
 */
package com.talletra.ai._legacy.xmpp;

import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

public class PresencePacketListener implements PacketListener {
	public XMPPBinder xmppBinder;

	public PresencePacketListener(XMPPBinder xmppBinder) {
		this.xmppBinder = xmppBinder;

	}

	public void processPacket(Packet packet) {
		// 3 marks the connection as connected
		xmppBinder.setConnectionStatus(3);

		// Any packet that is not a Presence makes this cast throw ClassCastException.
		Presence presence = (Presence) packet;

		// The value after strip_resource is what the group check and every binder call below
		// receive.
		String from = ProximityXMPPService.strip_resource(presence.getFrom());

		boolean isGroupChat = ProximityXMPPService.isGroupJID(from);

		// Error presences are tracked and then end processing, so the type, seen-event, photo,
		// user-data and receipt steps never run for them; only item-not-found from a group JID
		// leads to deleting or leaving that conversation.
		if (presence.getError() != null) {

			AnalyticsUtils.trackError(packet);

			if (presence.getError().getCondition() != null) {
				switch (presence.getError().getCondition()) {
				case "item-not-found":
					if (isGroupChat) {
						// the group chat no longer exists
						xmppBinder.getContactsStateManager()
								.deleteAndOrLeaveConversation(from);
					}
					break;
				}
			}
			return;
		}

		// Group presences still fall through to the type switch, where the available and
		// unavailable cases skip them.
		if (isGroupChat) {
			xmppBinder.handleGroupPresence(presence);
		}

		// Stays true unless processJIDRequest returns false, and it gates the photo and user-data
		// updates below.
		boolean proximityInfoComplete = true;

		switch (presence.getType()) {
		case available:
			if (!isGroupChat) {
				String appStatus = presence.getAttr("appstatus");

				// A plain available presence does not mark the contact available; only an
				// appstatus attribute of exactly "active" does.
				if (appStatus != null
						&& appStatus
								.equals("active")) {
					xmppBinder.setAvailable(from);
				}
			}
			break;

		case unavailable:
			if (!isGroupChat) {
				xmppBinder.setUnavailable(from);
			}
			break;

		case publicjidresponse:
			// no "response" attribute means the request was accepted
			if (presence.getAttr("response") == null) {
				// Only an accepted response triggers a vCard lookup; both branches pass the
				// publictoken attribute through strip_resource.
				xmppBinder.lookupVCard(from);
				xmppBinder
						.processContactRequestResponse(
								from,
								ProximityXMPPService.strip_resource(presence
										.getAttr("publictoken")), true,
								null);
			} else {
				xmppBinder
						.processContactRequestResponse(
								from,
								ProximityXMPPService.strip_resource(presence
										.getAttr("publictoken")), false,
								null);
			}
			break;

		case publicjidrequest:
			String requestBody = null;

			// If several requestbody extensions appear, the last one wins; requestBody stays null
			// when none does.
			for (PacketExtension packetExtension : presence.getExtensions()) {
				if (packetExtension instanceof DefaultPacketExtension) {
					DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) packetExtension;

					if ("requestbody".equals(defaultPacketExtension
							.getElementName())) {
						requestBody = defaultPacketExtension.getCData();
					}
				}
			}

			proximityInfoComplete = xmppBinder
					.processJIDRequest(
							ProximityXMPPService.strip_resource(presence
									.getAttr("fromjid")),
							ProximityXMPPService.strip_resource(presence
									.getAttr("publictoken")), requestBody);

			break;

		default:
			break;
		}

		DefaultPacketExtension seenEvent = (DefaultPacketExtension) presence
				.getExtension("proximity:seenevent");

		if (seenEvent != null) {
			List<PacketExtension> seenTags = seenEvent.getExtensions();

			int len = seenTags.size();

			List<String> seenTokens = new ArrayList<String>(len);
			List<Integer> dismissTimeouts = new ArrayList<Integer>(len);
			List<String> placeOnServerUpdates = new ArrayList<String>(len);
			List<String> userQueries = new ArrayList<String>(len);

			for (PacketExtension seenTag : seenTags) {
				DefaultPacketExtension seenTagX = (DefaultPacketExtension) seenTag;

				// The four lists are filled in one loop, so index i in each belongs to the same
				// seen tag; a missing timeout becomes -1, and a non-numeric one throws
				// NumberFormatException out of processPacket.
				dismissTimeouts
						.add(seenTagX.getAttr("timeout") != null ? Integer
								.parseInt(seenTagX.getAttr("timeout")) : -1);
				userQueries.add(seenTagX.getCData());
				placeOnServerUpdates.add(seenTagX.getAttr("status"));
				seenTokens.add(seenTagX.getAttr("temptoken"));
			}

			xmppBinder.registerSeenBy(seenTokens, placeOnServerUpdates,
					dismissTimeouts, userQueries);
		}

		if (proximityInfoComplete) {
			DefaultPacketExtension vcardUpdatePacketError = (DefaultPacketExtension) presence
					.getExtension("vcard-temp:x:update");

			if (vcardUpdatePacketError != null) {
				List<PacketExtension> photoes = vcardUpdatePacketError
						.getExtensions();
				for (PacketExtension photo : photoes) {
					// Each photo child calls ensurePhoto, so two photo elements mean two calls.
					if (photo.getElementName().equals("photo")) {
						DefaultPacketExtension dphoto = (DefaultPacketExtension) photo;

						xmppBinder.ensurePhoto(from, dphoto.getCData());
					}
				}
			}

			DefaultPacketExtension userdata = (DefaultPacketExtension) presence
					.getExtension("proximity:userdata");

			if (userdata != null) {
				String userdataVal = userdata.getCData();
				// Missing or empty CData is ignored rather than passed on.
				if (userdataVal != null && userdataVal.length() > 0) {
					xmppBinder.ensureUserData(from, userdataVal);
				}
			}
		}

		PacketExtension requestedReceiptPackExt = presence
				.getExtension("request",
						"urn:xmpp:receipts");
		// Any non-error presence that asks for a receipt queues a delivered ack keyed by its
		// packet ID, even when the photo and user-data steps were skipped.
		if (requestedReceiptPackExt != null) {
			BaseProximityUtils
					.addXMPPAction(
							xmppBinder,
							new XMPPActions.SendDeliveredAckAction(from, presence
									.getPacketID()));
		}
	}
}
