// Stand-in for the app maker's modified Smack library (not available): a vcard-temp card. Simple fields
// (NOTE, JABBERID, PUBLICTOKEN, USERNAME, ...) live in one map; N gives the names, PHOTO/BINVAL the avatar,
// and each <PROFILEPHOTO url="" preview=""/> one profile photo. toString() gives the <vCard> element alone.
package org.jivesoftware.smackx.vcardtemp.packet;

import android.util.Pair;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smack.util.Base64;

/**
 * Keeps the names, the avatar bytes, the profile photos and a map of childless fields. The
 * constructor fills them from a parsed element, and getChildElementXML() writes them back out.
 */
public class VCard extends IQ {
    private final Map<String, String> otherSimpleFields = new LinkedHashMap<>();
    private final List<Pair<String, String>> profilePhotos = new ArrayList<>();
    private String firstName;
    private String lastName;
    private byte[] avatar;

    public VCard() {
    }

    /** Reads a received <vCard> element. */
    public VCard(XPacket vCard) {
        for (Packet p : vCard.getSubPackets()) {
            XPacket f = (XPacket) p;
            String name = f.getElementName();
            if (name.equals("N")) {
                for (Packet n : f.getSubPackets()) {
                    XPacket part = (XPacket) n;
                    if (part.getElementName().equals("GIVEN")) firstName = part.getText();
                    else if (part.getElementName().equals("FAMILY")) lastName = part.getText();
                }
            } else if (name.equals("PHOTO")) {
                for (Packet n : f.getSubPackets()) {
                    if (((XPacket) n).getElementName().equals("BINVAL") && ((XPacket) n).getText() != null) avatar = Base64.decode(((XPacket) n).getText().trim());
                }
            } else if (name.equals("PROFILEPHOTO")) {
                profilePhotos.add(new Pair<>(f.getAttr("url"), f.getAttr("preview")));
            } else if (f.getSubPackets().isEmpty()) {
                // Elements with children other than N and PHOTO, such as EMAIL, TEL or ADR, are
                // dropped in this stub, whereas Smack's VCard keeps them in their own fields.
                otherSimpleFields.put(name, f.getText());
            }
        }
    }

    public String getField(String field) { return otherSimpleFields.get(field); }

    public void setField(String field, String value) { otherSimpleFields.put(field, value); }

    public Map<String, String> getOtherSimpleFields() { return otherSimpleFields; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getJabberId() { return otherSimpleFields.get("JABBERID"); }

    public byte[] getAvatar() { return avatar; }

    public void setAvatar(byte[] avatar) { this.avatar = avatar; }

    /** Hex SHA-1 of the avatar bytes (as in vcard-temp:x:update), or null without an avatar. */
    public String getAvatarHash() {
        if (avatar == null) return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(avatar)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public List<Pair<String, String>> getProfilePhotos() { return profilePhotos; }

    @Override
    public CharSequence getChildElementXML() {
        StringBuilder sb = new StringBuilder("<vCard xmlns='vcard-temp'>");
        if (firstName != null || lastName != null) {
            sb.append("<N>");
            if (lastName != null) sb.append("<FAMILY>").append(XMLElement.escape(lastName)).append("</FAMILY>");
            if (firstName != null) sb.append("<GIVEN>").append(XMLElement.escape(firstName)).append("</GIVEN>");
            sb.append("</N>");
        }
        // The photo TYPE is always written as image/jpeg, because this stub reads only BINVAL;
        // Smack keeps the mime type it received.
        if (avatar != null) sb.append("<PHOTO><TYPE>image/jpeg</TYPE><BINVAL>").append(Base64.encodeBytes(avatar)).append("</BINVAL></PHOTO>");
        for (Pair<String, String> p : profilePhotos) {
            sb.append("<PROFILEPHOTO url='").append(XMLElement.escapeAttr(p.first)).append("' preview='").append(XMLElement.escapeAttr(p.second)).append("'/>");
        }
        for (Map.Entry<String, String> f : otherSimpleFields.entrySet()) {
            if (f.getValue() != null) sb.append('<').append(f.getKey()).append('>').append(XMLElement.escape(f.getValue())).append("</").append(f.getKey()).append('>');
        }
        return sb.append("</vCard>").toString();
    }

    @Override
    public String toString() { return getChildElementXML().toString(); }
}
