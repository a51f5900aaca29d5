package com.talletra.ai._legacy.xmpp;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Handles each incoming IQ by type, then fires the callback waiting on its packet ID.
 */
public class IQPacketListener implements PacketListener{
	
	public static void fireCallbackForPacket(Packet packet, boolean remove){
		/**
		 * IQ reply stuff here
		 */
		IQPacketCallback packetCallback;
		// Passing false keeps the callback registered so later packets with the same ID reach it
		// too.
		synchronized(IQPacketListener.class){
		if(remove)
			packetCallback=mPacketCallbacks.remove(packet.getPacketID());
		else
			packetCallback=mPacketCallbacks.get(packet.getPacketID());
		}
		
		if(packetCallback!=null)
			packetCallback.processResponse(packet);
	}
	
	public static void fireCallbackForPacket(Packet packet){
		fireCallbackForPacket(packet,true);
	}
	
	/**
	 * When a vcard is received, this method is called to handle the IQ callbacks
	 * that are waiting for it, both those registered under the vcard's JID and
	 * those registered under its public token
	 */

	public static void fireCallbacksForVCard(Packet packet,String vcardJid,String publicToken){
		// Removes the callback keyed by the vcard's own packet ID first, so if that ID is also
		// listed under the JID or token, the later remove returns null and the callback fires only
		// once.
		fireCallbackForPacket(packet);
		// A set, because the same packet ID may be listed under both the JID and the token, or
		// twice under one key; each callback still fires once.
		Set<String> callbackKeys=new HashSet<String>();

		synchronized(IQPacketListener.class){
		if(vcardJid!=null){
			// Removed rather than read, so once the vcard arrives the JID no longer counts as
			// pending.
			List<String> packetIds=jidOrPublicTokenToVCardRequestPacketXmppIdsMap.remove(vcardJid);
			if(packetIds!=null)
				callbackKeys.addAll(packetIds);
		}
		if(publicToken!=null){
			List<String> packetIds=jidOrPublicTokenToVCardRequestPacketXmppIdsMap.remove(publicToken);
			if(packetIds!=null)
				callbackKeys.addAll(packetIds);
		}
		}
		
		for(String key:callbackKeys){
			IQPacketCallback packetCallback;
			synchronized(IQPacketListener.class){
				packetCallback=mPacketCallbacks.remove(key);
			}
			if(packetCallback!=null)
				packetCallback.processResponse(packet);
		}
		
	}
	
	public static synchronized IQPacketCallback getCallbackForId(String packetId){
		return mPacketCallbacks.get(packetId);
	}
	
	public static synchronized void registerCallbackForID(String packetId,IQPacketCallback callback){
		mPacketCallbacks.put(packetId, callback);
	}
	
	
	/**
	 * If we are getting a vcard for a certain JID ot public token, we should hook this packet ID 
	 * so that when the vcard arrives, we can call back whatever is waiting on a list of vcards
	 * for a JID (of the user) or public token
	 */
	public static synchronized void registerVCardCallbackIDForJidOrPublicToken(String packetId,String jidorPublicToken){
		if(jidorPublicToken!=null){
			List<String> packetIdsForThisJIDorPublicToken=
					jidOrPublicTokenToVCardRequestPacketXmppIdsMap.get(jidorPublicToken);
			
			if(packetIdsForThisJIDorPublicToken==null){
				packetIdsForThisJIDorPublicToken=new ArrayList<String>();
				jidOrPublicTokenToVCardRequestPacketXmppIdsMap.put(jidorPublicToken, packetIdsForThisJIDorPublicToken);
			}
			
			// Duplicate IDs are kept here; they are collapsed only when the vcard arrives.
			packetIdsForThisJIDorPublicToken.add(packetId);
		}
	}
	
	/**
	 * Rough count of the vcard requests still awaiting arrival
	 */
	public static synchronized int vCardRequestPendingArrivalCount(){
		// Counts keys, not packet IDs, halved: 6 keys give 3, however many IDs each list holds.
		return jidOrPublicTokenToVCardRequestPacketXmppIdsMap.size()/2;
	}
	
	/**
	 * Whether a vcard request for this JID or public token is still awaiting arrival
	 */
	public static synchronized boolean vcardRequestForJidOrPublicTokenStillPendingArrival(String jidOrPublicToken){
		return jidOrPublicTokenToVCardRequestPacketXmppIdsMap.get(jidOrPublicToken)!=null;
		
		
	}
	

	public XMPPBinder binder;
	
	/*
	 * the latter maps a JID or public token to a list of
	 * packet IDs, since several vcard requests may be
	 * waiting on the same user's vcard
	 */
	private static final HashMap<String,IQPacketCallback> mPacketCallbacks=
			new HashMap<String,IQPacketCallback>();
	private static final HashMap<String,List<String>>  jidOrPublicTokenToVCardRequestPacketXmppIdsMap =
			new HashMap<String, List<String>>();
	
	
	
	public IQPacketListener(XMPPBinder binder) {
		this.binder=binder;
	}
	@Override
	public void processPacket(Packet packet){
		binder.setConnectionStatus(3);
		if(packet.getError()!=null)
			AnalyticsUtils.trackError(packet);
		
		/*
		 * An item-not-found error coming from a group JID
		 * means the group's conversation is gone, so it is deleted
		 */
		if(packet.getError()!=null){
		// Error packets skip all type-specific handling below but still fire their callback and
		// clear the unacked record.
		if(packet.getError().getCondition()!=null){
			String condition=packet.getError().getCondition();
			switch(condition){
			case "item-not-found":
				String fromJid=packet.getFrom();
				fromJid=ProximityXMPPService.strip_resource(fromJid);
				if(ProximityXMPPService.isGroupJID(fromJid)){
					binder.getContactsStateManager().deleteAndOrLeaveConversation(fromJid);
				}
			}
		}
		}
		else if(packet instanceof VCard){
			
			ContactObj contact=binder.updateContactVCard(ProximityXMPPService.strip_resource(packet.getFrom()),(VCard) packet);

			// Only when the vcard matched a contact are the JID- and token-keyed waiters fired;
			// otherwise they stay pending and only the packet-ID callback runs below.
			if(contact!=null){
				fireCallbacksForVCard(packet, contact.getJid(), contact.getPublictoken());
				Dao.removeUnAckedPacket(packet.getPacketID());
				// Returns early because the packet-ID callback already fired in
				// fireCallbacksForVCard.
				return;
			}
		}
		else if(packet instanceof RosterPacket){
			RosterPacket rosterPacket=(RosterPacket)packet;
			binder.updateLocalRoster(rosterPacket);
		}
		else if(packet instanceof LastActivity){
			LastActivity lastActivityPacket=(LastActivity)packet;
			binder.updateLastStatus(lastActivityPacket);
		}
		else if(packet instanceof MUCAdmin){
			if(packet.getError()==null){
				//no error, so this is the group's roster
				MUCAdmin mucAdmin=(MUCAdmin)packet;
				binder.updateGroupRoster(mucAdmin);
			}
		}
		else if(packet instanceof  XPacket){
			 XPacket xPacket=(XPacket)packet;
			if(xPacket.getAttr("xmlns")!=null && xPacket.getAttr("xmlns").equals("proximity:seenevent")){
				List<String> seenEventUUIDs=new ArrayList<String>(xPacket.getSubPackets().size());
				List<Integer> seenEventLastTimestamps=new ArrayList<Integer>(xPacket.getSubPackets().size());
				List<String> seenEventbodies=new ArrayList<String>(xPacket.getSubPackets().size());
				//status attribute of each item
				List<String> seenEventStatusBytes=new ArrayList<String>(xPacket.getSubPackets().size());
				for(Packet subPacket:xPacket.getSubPackets()){
					// A missing timeout is stored as -1; the four lists stay index-aligned, one
					// entry per sub-packet.
					seenEventLastTimestamps.add(subPacket.getAttr("timeout")!=null?Integer.parseInt(subPacket.getAttr("timeout")):-1);
					XPacket seenEventMessage=(XPacket)subPacket;
					seenEventbodies.add(seenEventMessage.getBody().replace("</item>",""));
					seenEventStatusBytes.add(subPacket.getAttr("status"));
					seenEventUUIDs.add(subPacket.getAttr("temptoken"));
				}
				binder.registerSeenBy(seenEventUUIDs,seenEventStatusBytes,seenEventLastTimestamps,seenEventbodies);
			}
		}
		fireCallbackForPacket(packet);
		Dao.removeUnAckedPacket(packet.getPacketID());
	}
	
	public void setBinder(XMPPBinder binder) {
		this.binder = binder;
	}
}
