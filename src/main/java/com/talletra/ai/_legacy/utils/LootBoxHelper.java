/*
 * Keeps a fixed catalogue of colour skins built in memory, the user's chosen skin, an invite
 * counter and a congrats-popup state. Every persistent value is stored through PreferenceUtils
 * under the *_PREF keys. Each instance builds its own skin list, while the chosen skin and the
 * Gson instance are static and shared by all instances. getCurrentSkin and setCurrentSkin
 * round-trip the chosen skin as JSON, and the invite methods derive bulk sizes and unlock points
 * from the single stored invite count.
 */
package com.talletra.ai._legacy.utils;

import android.content.Context;

import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.LinkedList;

public class LootBoxHelper {

	public static final String ACTIVE_SKIN_PREF = "activeSkin";
	public static final String CONGRATS_STEPS_PREF = "congratsSteps";
	public static final String CURRENT_INVITES_SENT_PREF = "currentInvitesSent";
	public static final String LAST_OPENED_BUBBLES_COUNT_PREF = "lastActiveBubbles";

	public static final int SECOND_BULKS_COUNT = 10;
	public static final int FIRST_BULKS_COUNT = 2;

	/**
	 * The congrats state moves from 0 (nothing stored) to CONGRATS_SHOW_POPUP_NEEDED and then to
	 * CONGRATS_SHOWED_POPUP.
	 */
	public static final int CONGRATS_SHOW_POPUP_NEEDED = 1;
	public static final int CONGRATS_SHOWED_POPUP = 2;

	private static Gson gson;
	/**
	 * Static cache of the chosen skin, shared across instances. getCurrentSkin overwrites it from
	 * preferences on every call where a value is stored, and setCurrentSkin assigns it directly.
	 */
	private static SkinHolder currentSkin;

	private Context context;
	private LinkedList<SkinHolder> skinsData;

	public LootBoxHelper(Context parent) {
		// Holding the application context rather than the caller lets the helper outlive the
		// activity it was created from without keeping that activity referenced.
		context = parent.getApplicationContext();
		initData();
	}

	public static boolean isCongratsPopupNeedToBeShown(Context context) {
		return false;
	}

	public static void setCongratsPopupShowed(Context context) {
		PreferenceUtils.setIntegerPreference(context, CONGRATS_STEPS_PREF, CONGRATS_SHOWED_POPUP);
	}

	public static void setCongratsPopupShowIfNeeded(Context context) {
		// A missing preference reads as 0, so only a user who has reached neither state is moved
		// to CONGRATS_SHOW_POPUP_NEEDED. A stored CONGRATS_SHOWED_POPUP is never reset back.
		int intCongratsState = PreferenceUtils.getIntegerPreferenceWithDefaultValue(context, CONGRATS_STEPS_PREF, 0);
		if (intCongratsState == 0) {
			PreferenceUtils.setIntegerPreference(context, CONGRATS_STEPS_PREF, CONGRATS_SHOW_POPUP_NEEDED);
		}
	}

	public void clearAllNewColorInfo() {
		for (SkinHolder skin : skinsData) {
			if (skin.isNew()) {
				skin.setNew(false);
			}
		}

		// After the flags are cleared, stores how many skins are currently available, as counted
		// by getOpenedCount.
		PreferenceUtils.setIntegerPreference(context, LAST_OPENED_BUBBLES_COUNT_PREF, getOpenedCount());
	}

	public LinkedList<SkinHolder> getAllSkins() {
		return skinsData;
	}

	public int getCurrentInviteBulksCount() {
		int currentInvitesSentCount = getCurrentInvitesSentCount();

		// Invites up to FIRST_BULKS_COUNT * 4 = 8 are counted in bulks of 2, and later ones in
		// bulks of 10. For example, 8 sent gives 2 and 9 sent gives 10.
		// getRemainedInviteBulksCount and isNewLootBoxUnlocked use the same threshold.
		if (currentInvitesSentCount <= FIRST_BULKS_COUNT * 4) {
			return FIRST_BULKS_COUNT;
		} else {
			return LootBoxHelper.SECOND_BULKS_COUNT;
		}
	}

	public int getCurrentInvitesSentCount() {
		return PreferenceUtils.getIntegerPreferenceWithDefaultValue(context, CURRENT_INVITES_SENT_PREF, 0);
	}

	public SkinHolder getCurrentSkin() {
		// Stored JSON always replaces the static cache when present. With nothing stored and
		// nothing cached, the first catalogue entry becomes the current skin.
		String currentSkinRaw = PreferenceUtils.getStringPreference(context, ACTIVE_SKIN_PREF);
		if (currentSkinRaw != null) {
			currentSkin = getGson().fromJson(currentSkinRaw, SkinHolder.class);
		}

		if (currentSkin == null) {
			currentSkin = skinsData.get(0);
		}

		return currentSkin;
	}

	public int[] getGrayNotOpenedSkinColor() {
		return new int[] {0xFFe5e8ea, 0xFFd4d7d9};
	}

	public Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}

		return gson;
	}

	/**
	 * initData marks every skin available, so this currently counts the whole list.
	 */
	public int getOpenedCount() {
		int counter = 0;
		for (SkinHolder skin : skinsData) {
			if (skin.isAvailable()) {
				counter++;
			}
		}
		return counter;
	}


	/**
	 * Gives progress inside the current bulk. With 5 sent, 5 % 2 = 1; with 13 sent, (13 - 8) % 10
	 * = 5.
	 */
	public int getRemainedInviteBulksCount() {
		int currentInvitesSentCount = getCurrentInvitesSentCount();

		if (currentInvitesSentCount <= FIRST_BULKS_COUNT * 4) {
			return currentInvitesSentCount % FIRST_BULKS_COUNT;
		} else {
			return (currentInvitesSentCount - FIRST_BULKS_COUNT * 4) % LootBoxHelper.SECOND_BULKS_COUNT;
		}
	}

	public void incrementCurrentInvitesSentCount() {
		int currentInvitesSentCount = PreferenceUtils.getIntegerPreferenceWithDefaultValue(context, CURRENT_INVITES_SENT_PREF, 0) + 1;
		PreferenceUtils.setIntegerPreference(context, CURRENT_INVITES_SENT_PREF, currentInvitesSentCount);
	}

	public boolean isCurrentSkin(SkinHolder skin) {
		// equals compares only the name and colour values, so a skin deserialized from preferences
		// matches its catalogue entry even though it is a different object.
		return getCurrentSkin().equals(skin);
	}

	public boolean isNewLootBoxUnlocked() {
		int currentInvitesSentCount = getCurrentInvitesSentCount();

		// True whenever the count lands on a bulk boundary, including 0. That means 0, 2, 4, 6 and
		// 8 in the first phase, then 18, 28 and so on.
		if (currentInvitesSentCount <= FIRST_BULKS_COUNT * 4) {
			return currentInvitesSentCount % FIRST_BULKS_COUNT == 0;
		} else {
			return (currentInvitesSentCount - FIRST_BULKS_COUNT * 4) % LootBoxHelper.SECOND_BULKS_COUNT == 0;
		}
	}

	public void setCurrentSkin(SkinHolder skin) {
		// The previous JSON is read before it is overwritten, so analytics fire only when the
		// serialized skin actually changes. Re-selecting the same skin stores it again but tracks
		// nothing.
		String oldSkinData = PreferenceUtils.getStringPreference(context, ACTIVE_SKIN_PREF);

		String currentSkinRaw = getGson().toJson(skin);
		PreferenceUtils.setStringPreference(context, ACTIVE_SKIN_PREF, currentSkinRaw);

		currentSkin = skin;

		if (!currentSkinRaw.equals(oldSkinData)) {
			AnalyticsUtils.track("Changed Bubble Skin", "skinName", skin.name);			
		}
	}

	private int getOpenedSkinsBulks(int openedSkins) {
		if (openedSkins <= FIRST_BULKS_COUNT * 4) {
			return openedSkins / FIRST_BULKS_COUNT;
		} else {
			return (openedSkins - FIRST_BULKS_COUNT * 4) / SECOND_BULKS_COUNT + 4;
		}
	}


	/**
	 * Builds the catalogue in display order; index 0 is the fallback that getCurrentSkin uses.
	 */
	private void initData() {

		skinsData = new LinkedList<>();
		skinsData.add(new SkinHolder("Default", new int[] {0xFF29a3fb, 0xFF735dfe}));
		skinsData.add(new SkinHolder("Gold Plated", new int[] {0xFFf4e932, 0xFFffc000}));
		skinsData.add(new SkinHolder("Fantasy", new int[] {0xFFb7f3ff, 0xFFe74df0}));

		skinsData.add(new SkinHolder("Message Blue", new int[] {0xFF4ac5fb, 0xFF007afe}));
		skinsData.add(new SkinHolder("Hot Fire", new int[] {0xFF5c68fd, 0xFFfe002c}));
		skinsData.add(new SkinHolder("Warm Sunset", new int[] {0xFFffeb56, 0xFFeb4d80}));
		skinsData.add(new SkinHolder("Big Sur", new int[] {0xFF68e2b1, 0xFF349bc5}));
		skinsData.add(new SkinHolder("Sun Kissed", new int[] {0xFFffbd1a, 0xFFf6813b}));
		skinsData.add(new SkinHolder("Deep Space", new int[] {0xFF190457, 0xFF1b42ba}));
		skinsData.add(new SkinHolder("En Rose", new int[] {0xFFfd5cac, 0xFFfe002c}));
		skinsData.add(new SkinHolder("Grow", new int[] {0xFF9ff065, 0xFF19cb44}));
		skinsData.add(new SkinHolder("Regalia", new int[] {0xFFad58ee, 0xFF5d38e3}));
		skinsData.add(new SkinHolder("3D Glasses", new int[] {0xFF4ac5fb, 0xFFfd00a9}));
		skinsData.add(new SkinHolder("Red Alert", new int[] {0xFFff9393, 0xFFff0000}));
		skinsData.add(new SkinHolder("Greenhaus", new int[] {0xFF00cb81, 0xFF1e9c6b}));
		skinsData.add(new SkinHolder("Rose Gold", new int[] {0xFFffe6cb, 0xFFf48a72}));
		skinsData.add(new SkinHolder("White Gold", new int[] {0xFFe7e7e7, 0xFFffe6cb}));
		skinsData.add(new SkinHolder("Seastone", new int[] {0xFF4ec7c2, 0xFF1c9dac}));
		skinsData.add(new SkinHolder("Autumn", new int[] {0xFFffe7a3, 0xFFf2651c}));
		skinsData.add(new SkinHolder("Rouge", new int[] {0xFFed53bf, 0xFFae0714}));
		skinsData.add(new SkinHolder("Explorer", new int[] {0xFFe5d99c, 0xFFa47d52}));
		skinsData.add(new SkinHolder("Cool Steel", new int[] {0xFFeaf1fe, 0xFF8d9099}));
		skinsData.add(new SkinHolder("All Black", new int[] {0xFF575857, 0xFF000000}));
		skinsData.add(new SkinHolder("Peachy", new int[] {0xFFf7c1b1, 0xFFef5f74}));
		skinsData.add(new SkinHolder("Blue Jean", new int[] {0xFF88c4ff, 0xFF428bd8}));
		skinsData.add(new SkinHolder("Life Force", new int[] {0xFF9ff065, 0xFF00dccc}));
		skinsData.add(new SkinHolder("Deep Forest", new int[] {0xFF00a90c, 0xFF004d23}));
		skinsData.add(new SkinHolder("Frozen", new int[] {0xFFd0d3d9, 0xFF4dade4}));
		skinsData.add(new SkinHolder("Cold Beach", new int[] {0xFFe5d99c, 0xFF525aa4}));
		skinsData.add(new SkinHolder("Unicorn", new int[] {0xFFecd0ff, 0xFFe794fd}));
		skinsData.add(new SkinHolder("Ether", new int[] {0xFF81d9d0, 0xFF6b47c6}));


		// Every skin is marked available here, and none is marked new.
		for (int index = 0; index < skinsData.size(); index++) {
			skinsData.get(index).setAvailable(true);
		}
	}

	/**
	 * Skin entry whose identity for equals and hashCode is its name plus its colour values. The
	 * new and available flags are mutable state excluded from both.
	 */
	public class SkinHolder {
		public String name;
		public int[] colors;
		private boolean newColor;
		private boolean available;

		public SkinHolder(String name, int[] colors) {
			this.name = name;
			this.colors = colors;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			SkinHolder that = (SkinHolder) o;

			// Compares names in a null-tolerant way: two null names match, while a null and a
			// non-null name do not.
			if (name != null ? !name.equals(that.name) : that.name != null) return false;
			// Arrays.equals compares the colour arrays element by element, not by reference.
			return Arrays.equals(colors, that.colors);
		}

		@Override
		public int hashCode() {
			int result = name != null ? name.hashCode() : 0;
			result = 31 * result + Arrays.hashCode(colors);
			return result;
		}

		public boolean isAvailable() {
			return available;
		}

		public boolean isNew() {
			return newColor;
		}

		public void setAvailable(boolean available) {
			this.available = available;
		}

		public void setNew(boolean newColor) {
			this.newColor = newColor;
		}
	}

}
