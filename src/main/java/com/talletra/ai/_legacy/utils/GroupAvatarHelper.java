package com.talletra.ai._legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Avatars of groups that have no picture of their own: the avatars (or letter placeholders) of up
 * to four members in a 2x2 grid; a group with no known members gets its own placeholder. Each is
 * kept in memory and as a PNG in the cache folder "group_avatars" until removeGroupAvatar, which
 * callers use when the members change.
 */
public class GroupAvatarHelper {
    private static final int SIZE = 192;
    private static final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<>();

    public static Bitmap getGroupAvatar(Context context, ContactObj group) {
        return getGroupAvatar(context, group, null);
    }

    /** stateManager: where members are looked up; null for one on the application context. */
    public static Bitmap getGroupAvatar(Context context, ContactObj group, ContactsStateManager stateManager) {
        String key = group.getJidOrPublicTokenIfNoJid();
        Bitmap avatar = memoryCache.get(key);
        if (avatar != null) return avatar;
        File file = getFile(context, group);
        avatar = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (avatar == null) {
            if (stateManager == null) stateManager = ContactsStateManager.getInstance(context.getApplicationContext(), null);
            avatar = compose(context, group, stateManager);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        memoryCache.put(key, avatar);
        return avatar;
    }

    private static Bitmap compose(Context context, ContactObj group, ContactsStateManager stateManager) {
        List<String> memberJids = new ArrayList<>(group.getGroupRosterShallowClone());
        Collections.sort(memberJids);
        List<ContactObj> members = memberJids.isEmpty() ? Collections.<ContactObj>emptyList()
                : stateManager.getContactsByJIDOrPublicToken(memberJids.subList(0, Math.min(4, memberJids.size())));
        if (members.isEmpty()) return group.getPlaceholderAvatar(context, SIZE, null);
        Bitmap avatar = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        int count = members.size(), half = SIZE / 2;
        for (int i = 0; i < count; i++) {
            ContactObj member = members.get(i);
            Bitmap tile = member.getSmallAvatar() != null ? ImageUtils.makeSquareImage(member.getSmallAvatar())
                    : member.getPlaceholderAvatar(context, SIZE, null);
            // One member fills the square, two split it in halves, three or four in quarters
            // (the third of three takes the whole bottom half).
            int left = count == 1 ? 0 : (i % 2) * half;
            int top = count <= 2 ? 0 : (i / 2) * half;
            int right = count == 1 || (count == 3 && i == 2) ? SIZE : left + half;
            int bottom = count <= 2 ? SIZE : top + half;
            canvas.drawBitmap(tile, null, new Rect(left, top, right, bottom), null);
        }
        return avatar;
    }

    private static File getDir(Context context) {
        return new File(AndroidUtil.getCacheDir(context), "group_avatars");
    }

    private static File getFile(Context context, ContactObj group) {
        String key = group.getJidOrPublicTokenIfNoJid();
        return new File(getDir(context), UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".png");
    }

    public static boolean isCacheEmpty(Context context) {
        String[] files = getDir(context).list();
        return files == null || files.length == 0;
    }

    /** Builds the avatars of the groups in the list on a background thread. */
    public static void precacheGroupAvatars(Context context, List<ContactObj> chats) {
        final Context appContext = context.getApplicationContext();
        final List<ContactObj> groups = new ArrayList<>();
        for (ContactObj chat : chats) {
            if (!chat.isSoloChat() && chat.getSmallAvatar() == null) groups.add(chat);
        }
        new Thread(() -> {
            for (ContactObj group : groups) getGroupAvatar(appContext, group);
        }, "GroupAvatarPrecache").start();
    }

    public static void removeGroupAvatar(Context context, ContactObj group) {
        memoryCache.remove(group.getJidOrPublicTokenIfNoJid());
        getFile(context, group).delete();
    }
}
