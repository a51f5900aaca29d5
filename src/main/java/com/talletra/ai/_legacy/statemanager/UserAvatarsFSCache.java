package com.talletra.ai._legacy.statemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;

/**
 * Contacts' avatars kept as files (in files/avatars): the full image and a small thumbnail, named
 * after the contact's JID or public token. The vCard stored in "contacts" then needs only a small
 * avatar.
 */
public class UserAvatarsFSCache {

    private static final int THUMB_SIZE = 128;
    /** A stored vCard's avatar larger than this is replaced by the thumbnail. */
    private static final int MAX_STORED_AVATAR_BYTES = 16 * 1024;

    private static File file(ContactObj contact, String suffix) {
        Context context = MyInfo.getAppContext();
        String address = contact == null ? null : contact.getJid() != null ? contact.getJid() : contact.getPublictoken();
        if (context == null || address == null) return null;
        String name = ProximityXMPPService.strip_resource(address).replaceAll("[^A-Za-z0-9._@-]", "_");
        return new File(new File(context.getFilesDir(), "avatars"), name + suffix);
    }

    /** The full avatar kept for the contact, or null. */
    public static byte[] loadFSCacheIfExists(ContactObj contact) {
        File f = file(contact, ".jpg");
        try {
            return f != null && f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static File getAvatarThumbFile(ContactObj contact) {
        File f = file(contact, "_thumb.jpg");
        return f != null && f.exists() ? f : null;
    }

    /** Keeps the vCard's avatar as files; a large one is replaced in the vCard by the thumbnail. */
    public static void updateVCardToSmallerVersionIfNeeded(ContactObj contact, VCard vCard) {
        byte[] thumb = store(contact, vCard);
        if (thumb != null) vCard.setAvatar(thumb);
    }

    /** The vCard XML to store: as given, or with a large avatar replaced by the thumbnail. */
    public static String convertVCardToSmallerVersionIfNeeded(ContactObj contact, String vCardXml) {
        // The column holds a group's saved info (JSON), not a vCard, for other chat types.
        if (vCardXml == null || !vCardXml.trim().startsWith("<")) return vCardXml;
        try {
            VCard vCard = VCardProvider.createVCardFromXML(vCardXml);
            byte[] thumb = store(contact, vCard);
            if (thumb == null) return vCardXml;
            vCard.setAvatar(thumb);
            return vCard.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return vCardXml;
        }
    }

    /** Writes the avatar and its thumbnail; returns the thumbnail when the avatar is too large to store. */
    private static byte[] store(ContactObj contact, VCard vCard) {
        byte[] avatar = vCard == null ? null : vCard.getAvatar();
        File full = file(contact, ".jpg");
        File thumbFile = file(contact, "_thumb.jpg");
        if (avatar == null || full == null) return null;
        try {
            // A vCard read back from "contacts" carries the thumbnail itself: the files stay.
            if (thumbFile.exists() && Arrays.equals(avatar, Files.readAllBytes(thumbFile.toPath()))) return null;
        } catch (IOException e) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        if (bmp == null) return null;
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)), Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 85, thumb);
        full.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(full); OutputStream outThumb = new FileOutputStream(thumbFile)) {
            out.write(avatar);
            outThumb.write(thumb.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return avatar.length > MAX_STORED_AVATAR_BYTES ? thumb.toByteArray() : null;
    }
}
