/*
 * Defines the fixed strings the app uses as analytics names: screen names, action and event names,
 * keys for event properties and user properties, and setting identifiers. Each member is a public
 * `const val` String on one singleton `object`. Kotlin inlines each value where it is used, and
 * Java callers see a static final field, so no state is kept and calls need no order. The recorded
 * text is what reports group on; the Kotlin identifier is only a handle. The region markers fold
 * the source in the IDE but do not scope names, so every constant shares one namespace whatever
 * region it sits in.
 */
package com.talletra.ai.utils.analytics

/**
 * Holds only compile-time constants, so nothing here is initialized lazily or changed at run time.
 * Because `const val` text is copied into callers when they compile, editing a string reaches only
 * code compiled after the edit; a module built earlier keeps the old text. Two identifiers may
 * hold the same string, and then what either records cannot be told apart by value.
 */
object AnalyticsEventsConstants {

    // region Screen names
    const val SCREEN_MAIN_TABS_VIEW: String = "Main Tabs View"
    const val SCREEN_PEOPLE_NEARBY: String = "People Nearby"
    const val SCREEN_ADDED_ME_VIEW: String = "ADDED ME View"
    const val SCREEN_ADD_FRIENDS_VIEW: String = "Add Friends View"
    const val SCREEN_INVITE_FRIENDS_VIEW: String = "Invite Friends View"
    const val SCREEN_MY_FRIENDS_VIEW: String = "My Friends View"
    const val SCREEN_MY_INFO_VIEW: String = "My Info View"
    const val SCREEN_INVITES_CONFIRM_VIEW: String = "Invites Confirm View"
    const val SCREEN_USERS_NEARBY_VIEW: String = "Users Nearby View"
    const val SCREEN_VALUE_PAGE: String = "Edit Value Page"
    const val SCREEN_CHAT_VIEW: String = "Chat View"
    const val SCREEN_INSTANT_INVITE_VIEW: String = "Instant Invite View"
    const val SCREEN_PHOTO_BROWSER_VIEW: String = "Photo Browser View"
    /**
     * The fragment and non-fragment forms of a screen, such as "Media Grid View" and "Media Grid
     * View Fragment", are distinct strings, so each is recorded under its own name. The same holds
     * for the custom camera pair below.
     */
    const val SCREEN_MEDIA_GRID_VIEW_FRAGMENT: String = "Media Grid View Fragment"
    const val SCREEN_MEDIA_GRID_VIEW: String = "Media Grid View"
    /**
     * The identifier says fullscreen but the recorded text is "Gif Search Send View". Anything
     * reading the records sees only the text, so search by value, not by the Kotlin name.
     */
    const val SCREEN_GIF_SEARCH_FULLSCREEN_VIEW: String = "Gif Search Send View"
    const val SCREEN_GIF_SEARCH_VIEW: String = "Gif Search View"
    const val SCREEN_CUSTOM_CAMERA_VIEW: String = "Custom Camera View"
    const val SCREEN_CUSTOM_CAMERA_VIEW_FRAGMENT: String = "Custom Camera View Fragment"
    const val SCREEN_DRAW_VIEW: String = "Draw View"
    const val SCREEN_PHOTO_EDITOR_VIEW: String = "Photo Editor View"
    const val SCREEN_PHOTO_SHARING_VIEW: String = "Photo Sharing View"
    const val SCREEN_VIDEO_VIEW: String = "Video View"
    const val SCREEN_LOCATION_PICKER: String = "Location Picker View"
    const val SCREEN_LOCATION_SEARCH: String = "Location Search View"
    const val SCREEN_LOCATION_VIEW: String = "Location View"
    const val SCREEN_GROUP_INFO_VIEW: String = "Group Info View"
    const val SCREEN_GROUP_CHAT_INFO_VIEW: String = "Group Chat Info View"
    const val SCREEN_GROUP_MEMBERS_VIEW: String = "Group Chat Members View"
    const val SCREEN_MODERATORS_AND_MEMBERS_VIEW: String = "Moderators and Members View"
    const val SCREEN_MANAGE_SUPER_GROUP_VIEW: String = "Manager Super Group View"
    /**
     * Holds "Super Group View", the same text as SCREEN_SUPER_GROUP_VIEW further down. Whichever
     * of the two a caller uses, the recorded screen name is identical.
     */
    const val SCREEN_TEAM_VIEW: String = "Super Group View"
    const val SCREEN_FRIENDS_LIST: String = "Friends List View"
    const val SCREEN_PROFILE_VIEW: String = "Profile View"
    const val SCREEN_PROFILE_TAB_VIEW: String = "Profile Tab"
    const val SCREEN_TERMS_OF_SERVICE: String = "Terms of Service View"
    const val SCREEN_PRIVACY_POLICY_VIEW: String = "Privacy Policy View"
    const val SCREEN_REGISTRATION_VIEW: String = "Registration View"
    /**
     * Though grouped with screens, this constant and the next use the ACTION_ prefix and a
     * "<ClassName> Showed" text. That matches ACTION_PHONE_ENTRY_FRAGMENT_SHOWED later on. The
     * region a constant sits in means nothing to the compiler.
     */
    const val ACTION_PROFILE_CREATION_FRAGMENT_SHOWED: String = "ProfileCreationFragment Showed"
    const val ACTION_WELCOME_FRAGMENT_SHOWED: String = "WelcomeFragment Showed"
    const val SCREEN_SETTINGS: String = "Settings View"
    /**
     * The nearby tab has two lists whose texts are "Nearby List " plus the subtab name. For
     * example, "Nearby List " + "History Tab" gives SCREEN_NEARBY_HISTORY_VIEW. A prefix match on
     * "Nearby List" returns both lists but not the tab itself.
     */
    const val SCREEN_NEARBY_TAB_VIEW: String = "Nearby Tab"
    const val SCREEN_NEARBY_NEARBY_VIEW: String = "Nearby List Nearby Tab"
    const val SCREEN_NEARBY_HISTORY_VIEW: String = "Nearby List History Tab"
    const val SCREEN_MEDIA_STORAGE_SETTINGS_VIEW: String = "Media Storage Settings View"
    const val SCREEN_COLOR_CHOOSER: String = "Color Chooser View"
    const val SCREEN_CHOOSE_BUBBLE_VIEW: String = "Choose Bubble View"
    const val SCREEN_CONTACT_REQUESTS: String = "Contact Requests View"
    const val SCREEN_PRIVACY_SETTINGS_VIEW: String = "Privacy Settings View"
    const val SCREEN_READ_RECEIPTS_SETTINGS_VIEW: String = "Read Receipts Settings View"
    const val SCREEN_COMPOSE_CHAT: String = "Compose Chat View"
    const val SCREEN_GROUP_CHAT_SETUP_VIEW: String = "Group Chat Setup View"
    const val SCREEN_GROUP_PROFILE_VIEW: String = "Group Profile View"
    const val SCREEN_GROUP_PROFILE_EDIT_TITLE: String = "Group Profile Edit Title View"
    const val SCREEN_REACTIONS_VIEW: String = "Reactions View"
    const val SCREEN_REACTIONS_USER_LIST: String = "Reactions User List"
    const val SCREEN_FORWARD_CONTENT_ACTIVITY: String = "Forward Content View"
    const val SCREEN_COMPOSE_GROUP_CHAT: String = "Compose Group Chat View"
    const val SCREEN_ADD_REACTION_PICKER: String = "Add Reaction View"
    const val SCREEN_CREATE_CHAT_VIEW: String = "Create Chat View"
    const val SCREEN_POLL_VIEW: String = "Poll View"
    const val SCREEN_EVENT_VIEW: String = "Event View"
    const val SCREEN_CREATE_SUPER_GROUP: String = "Create Super Group View"
    const val SCREEN_CREATE_SUBGROUP: String = "Create Subgroup View"
    const val SCREEN_SUPER_GROUP_VIEW: String = "Super Group View"
    const val SCREEN_SUPER_GROUP_PERMISSIONS: String = "Super Group Permissions View"
    const val SCREEN_SUBGROUP_PERMISSIONS: String = "Subgroup Permissions View"
    const val SCREEN_CREATE_SUPERGROUP_TAB_VIEW: String = "Create Supergroup Tab"
    const val SCREEN_CREATE_GROUP_SUPERGROUP_VIEW: String = "Create Group Super Group View"
    /**
     * Records "Super Groups User Profile View", which differs from
     * SUPER_GROUPS_USER_PROFILE_SCREEN ("Viewed User Profile Screen") at the end of this region.
     * The two are separate names in any report.
     */
    const val SCREEN_SG_USER_PROFILE: String = "Super Groups User Profile View"
    const val SCREEN_SUBGROUPS_FRAGMENT: String = "Subgroups View Fragment"
    /**
     * "Bot Creation View" differs from SCREEN_BOT_CREATION ("Bot Creation") below. The shorter
     * text is also the start of many EVENT_BOT_CREATION_* names, so a prefix match on "Bot
     * Creation" returns far more than this screen.
     */
    const val SCREEN_BOT_CREATION_VIEW: String = "Bot Creation View"
    const val SCREEN_EVENT_PARTICIPANTS_VIEW: String = "Event Participants View"

    const val SCREEN_COMPLETE_PROFILE_VIEW: String = "Complete Profile View"
    const val SCREEN_EDIT_PROFILE_VIEW: String = "Edit Profile View"
    const val SCREEN_PLAIN_CONTACT_PROFILE_VIEW: String = "Plain Contact Profile View"
    const val SCREEN_BANNED_VIEW: String = "Banned View"
    /**
     * These two phone registration screens begin with "Viewed Reg: ", while the rest of this block
     * begins with "Reg: ". A filter for texts starting with "Reg: " therefore catches the later
     * entries and the ACTION_REG_* events, but not these two.
     */
    const val SCREEN_REG_PHONE_ENTRY_VIEW: String = "Viewed Reg: Phone Entry View Screen"
    const val SCREEN_REG_PHONE_VERIFICATION_VIEW: String = "Viewed Reg: Phone Verification View Screen"
    const val SCREEN_REG_CONTACTS_PERMISSION_VIEW: String = "Reg: Contacts Permission View"
    const val SCREEN_REG_BLUETOOTH_PERMISSION_VIEW: String = "Reg: Bluetooth Permission View"
    const val SCREEN_REG_CONTACTS_SYNC_VIEW: String = "Reg: Contacts Sync View"
    const val SCREEN_REG_NAME_ENTRY_VIEW: String = "Reg: Name Entry View"
    const val SCREEN_REG_LOADING_VIEW: String = "Reg: Loading View"
    const val SCREEN_REG_WELCOME_VIEW: String = "Reg: Welcome View"
    const val SCREEN_REG_WELCOME_SINGLE_CHAT_VIEW: String = "Reg: Welcome Single Chat View"
    const val SCREEN_REG_COUNTRY_CODE_SELECTION_VIEW: String = "Reg: Country Code Selection View"
    const val SCREEN_REG_COUNTRY_CODE_SELECT: String = "Reg: Country Code Select View"
    const val SCREEN_REG_INSTAGRAM_AUTH_VIEW: String = "Reg: Instagram Auth View"
    const val SCREEN_REG_SOCIAL_IMPORT_VIEW: String = "Reg: Social Import View"
    /**
     * Spelled "Sidekick" here and in FAILED_TO_GET_SIDEKICK_CONFIG, but "Side Kick" in
     * EVENT_FETCH_SIDE_KICK_* at the end. A text search for one spelling misses the other.
     */
    const val SCREEN_SIDEKICK_POPUP: String = "Sidekick Popup View"
    const val SCREEN_CHANNEL_PLUS_VIEW: String = "Channel Plus View"
    const val SCREEN_CHANNEL_ENERGY_VIEW: String = "Channel Energy View"
    const val SCREEN_RECENT_AGENTS_VIEW: String = "Recent Agents View"
    const val SCREEN_AI_DISCOVERY_LIST: String = "AI Discovery List"
    /**
     * "Contacts List All" and "Contacts List Sochat" share the prefix "Contacts List " with
     * SCREEN_CONTACTS_LIST ("Contacts List View"). A prefix match on "Contacts List" returns those
     * three, but not SCREEN_CONTACTS_AI_LIST, whose text is "Contacts AI List".
     */
    const val SCREEN_CONTACTS_LIST_ALL: String = "Contacts List All"
    const val SCREEN_CONTACTS_LIST_SOCHAT: String = "Contacts List Sochat"
    const val SCREEN_SUPER_GROUP_EXPLAINER_VIEW: String = "Super Group Explainer View"
    /**
     * "Image Generator" is also the text of IMAGE_GENERATE among the actions. A screen view
     * through this constant and an event through that one carry the same string.
     */
    const val SCREEN_IMAGE_GENERATOR_SELECTION: String = "Image Generator"
    const val SCREEN_CREATIONS: String = "Creations"
    const val SCREEN_CONNECTIONS_TAB_VIEW: String = "Connections Tab"
    const val SCREEN_BOT_CREATION: String = "Bot Creation"
    const val SCREEN_LOOTBOX_CONGRATS_VIEW: String = "Lootbox Congrats View"
    const val SCREEN_LOOTBOX_INVITE_FRIENDS_VIEW: String = "Lootbox Invite Friends View"
    const val SCREEN_IMAGE_SEARCH_LIST: String = "Image Search List"
    const val SCREEN_IMAGE_SHOWCASE_LIST: String = "Image Showcase List"
    /**
     * "Bot Creations List" is also the start of EVENT_BOT_CREATIONS_STARTED and
     * EVENT_BOT_CREATIONS_ENDED ("Bot Creations List Started" / "Ended"). Those two events extend
     * this value with a suffix.
     */
    const val BOT_CREATIONS_KEY: String = "Bot Creations List"
    const val SCREEN_SENSITIVE_CONTENT: String = "Sensitive Content View"
    const val SCREEN_ABOUT_PAGE: String = "About Page"
    const val SCREEN_SETTINGS_NOTIFICATIONS: String = "Notification Settings View"
    /**
     * The text is the single word "Avatar", while the related events use the full phrase "Avatar
     * and Background ...". A prefix match on "Avatar" returns this screen together with all four
     * AVATAR_AND_BACKGROUND texts.
     */
    const val SCREEN_AVATAR_AND_BACKGROUND_SELECTION: String = "Avatar"

    const val SCREEN_CONTACTS_LIST: String = "Contacts List View"
    const val SCREEN_CHAT_INFO: String = "Chat Info"
    const val SCREEN_CONTACTS_AI_LIST: String = "Contacts AI List"
    const val SCREEN_GROUP_NOTIFICATIONS: String = "Group Notification View"
    const val SCREEN_IMAGES_RABBIT_HOLE_VIEW: String = "Images Rabbit Hole View"
    const val SCREEN_MAGIC_WORDS_POPUP: String = "Magic Words Popup"
    const val SCREEN_MY_GROUPS_VIEW: String = "My Groups View"
    const val SCREEN_NEARBY_GROUPS_VIEW: String = "Nearby Groups View"
    const val SCREEN_PUBLISH_NEARBY_GROUP: String = "Publish Nearby Group"
    /**
     * Uses the "Viewed ... Screen" shape of the TEAMS_*_SCREEN constants rather than the "...
     * View" shape of this block.
     */
    const val SUPER_GROUPS_USER_PROFILE_SCREEN: String = "Viewed User Profile Screen"

    // endregion

    // region Actions
    const val ACTION_APP_LAUNCHED: String = "App Launched"
    const val ACTION_APP_FOREGROUNDED: String = "App Foregrounded"
    const val ACTION_APP_BACKGROUNDED: String = "App Backgrounded"
    const val ACTION_FOREGROUNDED_WITH_BLUETOOTH_STATE: String = "Foregrounded with Bluetooth State"
    const val ACTION_OPENED_CHAT_VIEW_CAMERA: String = "Opened Chat View Camera"
    /**
     * Photo and video sends each come in a chat-camera and a swipe-camera form, with the source
     * written into the name. Counting all sent photos therefore means summing "Sent Photo from
     * Chat Camera" and "Sent Photo from Swipe Camera".
     */
    const val ACTION_SEND_PHOTO_FROM_CHAT_CAMERA: String = "Sent Photo from Chat Camera"
    const val ACTION_SEND_PHOTO_FROM_SWIPE_CAMERA: String = "Sent Photo from Swipe Camera"
    /**
     * The identifier says pressed but the recorded text is "Toggled Voice Mode"; reports show the
     * text.
     */
    const val ACTION_PRESSED_VOICE: String = "Toggled Voice Mode"
    const val ACTION_UPLOAD_PHOTO_FAILED: String = "Upload Photo Failed"
    const val ACTION_SEARCHED_FOR_GIF: String = "Searched For GIF"
    const val ACTION_SHOW_RATE_US: String = "Prompted User to Rate App"
    /**
     * "Paperclip Pressed " begins this text and the send contact, share location and choose photo
     * texts below: four names in all. ACTION_PAPERCLIP_BUTTON_PRESSED reverses the word order
     * ("Pressed Paperclip Button"), so a prefix filter on "Paperclip Pressed" returns those four
     * and not the button press.
     */
    const val ACTION_PRESSED_TAKE_PHOTO: String = "Paperclip Pressed Take Photo"
    const val ACTION_MANUALLY_UPLOADED_AVATAR: String =
        "Manually Uploaded Avatar"
    const val ACTION_ADDED_PHOTO_TO_PROFILE: String = "Added Photo to Profile"
    const val ACTION_DELETED_PHOTO_FROM_PROFILE: String = "Deleted Photo from Profile"
    const val ACTION_SEND_VIDEO_FROM_CHAT_CAMERA: String = "Sent Video from Chat Camera"
    const val ACTION_SEND_VIDEO_FROM_SWIPE_CAMERA: String = "Sent Video from Swipe Camera"
    const val ACTION_CUSTOM_VIDEO_CREATED: String = "Custom Video Created"
    const val ACTION_DREW_ON_PHOTO_VIDEO: String = "Drew on Camera Photo/Video"
    const val ACTION_SHARE_BUTTON_PRESSED: String = "Share Button Pressed"
    /**
     * "Image Share Feedback Button Pressed" is distinct from IMAGE_SHARE_BUTTON_PRESSED ("Image
     * Share Button Pressed"), although both identifiers mention image sharing.
     */
    const val IMAGE_LAYOUT_SHARE_BUTTON_PRESSED: String =
        "Image Share Feedback Button Pressed"
    /**
     * Texts ending in "Share Button Pressed" are this one, ACTION_SHARE_BUTTON_PRESSED,
     * IMAGE_SHARE_BUTTON_PRESSED and EVENT_AI_SHARE_CLICKED. A suffix match on that phrase returns
     * all four but not the feedback variant above.
     */
    const val VIDEO_SHARE_BUTTON_PRESSED: String = "Video Share Button Pressed"
    const val ACTION_SHARE_GROUP_LINK: String = "Tried Share Group Link"
    const val ACTION_DISCONNECTED: String = "Disconnected"
    /**
     * Six gallery requests have names ending " Requested From Gallery": custom, normal,
     * interpolate, upscale, upscale-interpolate and plain make video. The combined
     * upscale-interpolate request is its own string, not a pair of events.
     * REQUESTED_IMAGE_VARIATION, placed among them, does not follow this pattern.
     */
    const val ACTION_MAKE_CUSTOM_VIDEO_REQUESTED_FROM_GALLERY: String =
        "Make Custom Video Requested From Gallery"
    const val ACTION_MAKE_NORMAL_VIDEO_REQUESTED_FROM_GALLERY: String =
        "Make Normal Video Requested From Gallery"
    const val REQUESTED_IMAGE_VARIATION: String = "Requested Image Variation"
    const val ACTION_INTERPOLATE_VIDEO_REQUESTED_FROM_GALLERY: String =
        "Interpolate Video Requested From Gallery"
    const val ACTION_UPSCALE_VIDEO_REQUESTED_FROM_GALLERY: String =
        "Upscale Video Requested From Gallery"
    const val ACTION_UPSCALE_INTERPOLATE_VIDEO_REQUESTED_FROM_GALLERY: String =
        "Upscale Interpolate Video Requested From Gallery"
    const val ACTION_MAKE_VIDEO_REQUESTED_FROM_GALLERY: String =
        "Make Video Requested From Gallery"
    const val ACTION_ENTER_TO_GUEST_MODE: String = "Enter to Guest Mode"
    const val ACTION_EXIT_FROM_GUEST_MODE: String = "Exit from Guest Mode"
    /**
     * Outside the gallery, a request is named "Make Video Requested From " plus its source. For
     * example, adding "Search" gives ACTION_MAKE_VIDEO_REQUESTED_FROM_SEARCH. A prefix match
     * returns the gallery, showcase, rabbit hole header and search forms together.
     */
    const val ACTION_MAKE_VIDEO_REQUESTED_FROM_SHOWCASE: String =
        "Make Video Requested From Showcase"
    const val ACTION_MAKE_VIDEO_REQUESTED_FROM_RABBIT_HOLE_HEADER: String =
        "Make Video Requested From Rabbit Hole Header"
    const val ACTION_MAKE_VIDEO_REQUESTED_FROM_SEARCH: String =
        "Make Video Requested From Search"
    /**
     * The video playback names differ in style. A search for "Track Video" returns the path and
     * fallback-success names, but not "Fallback playback also failed" or "Fallback playback
     * creation failed", and not "Video Path Is Empty".
     */
    const val ACTION_TRACK_VIDEO_PATH: String = "Track Video Path"
    const val ACTION_TRACK_VIDEO_FALLBACK_SUCCESSFULLY: String =
        "Track Video Fallback Successfully"
    const val ACTION_TRACK_VIDEO_FALLBACK_ERROR: String = "Fallback playback also failed"
    const val ACTION_TRACK_VIDEO_FALLBACK_CREATION_ERROR: String =
        "Fallback playback creation failed"
    const val ACTION_VIDEO_PATH_IS_EMPTY: String = "Video Path Is Empty"
    const val ACTION_BLUETOOTH_ERROR: String = "Bluetooth Error"
    const val ACTION_EMOJI_BUTTON_PRESSED: String = "Emoji Button Pressed"
    const val ACTION_GIF_SEARCH_PRESSED: String = "GIF Button Pressed"
    const val ACTION_PRESSED_MAGIC: String = "Magic Button Pressed"
    const val ACTION_PRESSED_BOMB: String = "Bomb Button Pressed"
    const val ACTION_PAPERCLIP_BUTTON_PRESSED: String = "Pressed Paperclip Button"
    const val ACTION_PRESSED_SEND_CONTACT: String = "Paperclip Pressed Send Contact"
    const val ACTION_PRESSED_SEND_LOCATION: String = "Paperclip Pressed Share Location"
    const val ACTION_PRESSED_CHOOSE_PHOTO: String = "Paperclip Pressed Choose Photo"
    const val ACTION_COMPOSED_CHAT: String = "Composed Chat"
    const val ACTION_RECEIVED_RESPONSE_TO_CONTACT_REQUEST: String =
        "Received Response to Contact Request"
    const val ACTION_RECEIVED_CONTACT_REQUEST: String = "Received Contact Request"
    const val ACTION_RESPONDED_TO_CHAT_REQUEST: String = "Responded To Chat Request"
    /**
     * Each reaction direction has its own string: sent, removed, received, and received removal. A
     * count of reactions seen by others and reactions received needs separate names.
     */
    const val ACTION_RECEIVED_REACTION: String = "Received Reaction"
    const val ACTION_REMOVED_REACTION: String = "Removed Reaction"
    const val ACTION_RECEIVED_REACTION_REMOVAL: String = "Received Reaction Removal"
    const val ACTION_SENT_REACTION: String = "Sent Reaction"
    const val ACTION_SENT_EVENT: String = "Sent Event"
    const val ACTION_SENT_POLL: String = "Sent Poll"
    const val ACTION_DELETED_CHAT: String = "Deleted Chat"
    /**
     * The failure text uses present tense ("Send Message Failed") while success is "Sent Message".
     * A prefix match on "Sent Message" therefore never includes the failure.
     */
    const val ACTION_SENT_MESSAGE_FAILED: String = "Send Message Failed"
    const val ACTION_SENT_MESSAGE: String = "Sent Message"
    const val ACTION_SENT_LOCATION: String = "Sent Location"
    const val ACTION_SENT_LATE_TIME: String = "Sent Late Time"
    const val ACTION_REPLIED_TO_CONTACT_REQUEST: String = "Replied to Contact Request"
    const val ACTION_TUTORIAL_DISMISSED: String = "Dismissed Tutorial Bubble"
    const val ACTION_AUTHENTICATED: String = "Authenticated"
    const val ACTION_NETWORK_ISSUE: String = "Network Issue"
    const val ACTION_LOW_MEMORY_WARNING: String = "Low Memory Warning"
    const val ACTION_CHAT_REPORT: String = "Chat Report Submitted"
    const val ACTION_CONTENT_REPORT: String = "Content Report Submitted"
    const val ACTION_SET_AVATAR_AFTER_REGISTRATION: String =
        "Set Avatar After Registration"
    const val ACTION_EDITED_AVATAR_AFTER_REGISTRATION: String =
        "Edited Avatar After Registration"
    const val ACTION_SEARCHED_YOUTUBE: String = "Searched YouTube"
    const val ACTION_RECEIVED_CHAT_REQUEST: String = "Received Chat Request"
    const val ACTION_COMPOSED_GROUP_CHAT: String = "Composed Group Chat"
    const val ACTION_CLEARED_CHAT: String = "Cleared Chat"
    const val ACTION_RECEIVED_MESSAGE: String = "Received Message"
    const val ACTION_RESET_CHAT: String = "Reset Chat History"
    const val ACTION_LAUNCHED_CREATE_GROUP: String = "Launched Create Group from Chat Tab"
    const val ACTION_ADDED_MEMBERS_TO_GROUP_CHAT: String = "Added Members to Group Chat"
    const val ACTION_NEW_GROUP_AVATAR_SET: String = "Composed Group Avatar Set"
    /**
     * Each profile field edit is "Edited " plus the field. The bio has three separate names:
     * ACTION_SET_BIO ("Set Bio"), ACTION_EDITED_BIO ("Edited Bio") and ACTION_MANUALLY_UPDATED_BIO
     * ("Manually Updated Bio").
     */
    const val ACTION_EDITED_GIVEN_NAME: String = "Edited Given Name"
    const val ACTION_EDITED_FAMILY_NAME: String = "Edited Family Name"
    const val ACTION_EDITED_GENDER: String = "Edited Gender"
    const val ACTION_EDITED_BIRTHDAY: String = "Edited Birthday"
    const val ACTION_SET_BIO: String = "Set Bio"
    const val ACTION_PUBLIC_MESSAGE_USER_NOT_NEARBY: String =
        "Public Message User Not Nearby"
    const val ACTION_REG_USER_RECEIVED_NAME_ENTRY_WARNING: String =
        "Reg: User Received Name Entry Warning"
    const val ACTION_REG_RESPONDED_TO_SMS_ALERT: String =
        "Reg: Responded To SMS Confirmation Alert"
    const val ACTION_REG_NOT_RESPONDED_TO_SMS_ALERT: String =
        "Reg: Not responded To SMS Confirmation Alert"
    const val ACTION_REG_GOOGLE_REGISTRATION_SUCCESSFUL: String =
        "Reg: Google Registration Successful"
    const val ACTION_REG_GUEST_REGISTRATION_SUCCESSFUL: String =
        "Reg: Guest Registration Successful"
    const val ACTION_REG_FACEBOOK_CONNECT_ISSUE: String = "Reg: User Received Name Entry Warning"
    const val ACTION_REG_FACEBOOK_CONNECT_PRESSED: String =
        "Reg: Pressed Facebook Connect Button"
    const val ACTION_REG_BEGAN_ENTERING_PHONE_NUMBER: String =
        "Reg: Began Entering Phone Number"
    /**
     * The phone steps have one name each: began entering the number, submitted, valid or bad
     * number, began entering the code, submitted the code, and success or error. The order in
     * which they are recorded is set by the callers, not here.
     */
    const val ACTION_REG_SUBMITTED_PHONE_NUMBER: String = "Reg: Submitted Phone Number"
    const val ACTION_REG_IS_VALID_PHONE_NUMBER: String = "Reg: Is Valid Phone Number"
    const val ACTION_REG_SUBMITTED_BAD_NUMBER: String = "Reg: Submitted Bad Number"
    const val ACTION_REG_BEGAN_ENTERING_VERIFICATION_CODE: String =
        "Reg: Began Entering Verification Code"
    const val ACTION_REG_SUBMITTED_VERIFICATION_CODE: String =
        "Reg: Submitted Verification Code"
    const val ACTION_REG_PHONE_VERIFICATION_SUCCESSFUL: String =
        "Reg: Phone Verification Successful"
    const val ACTION_REG_PHONE_VERIFICATION_ERROR: String = "Reg: Phone Verification Error"
    const val ACTION_RED_ERROR_SUBMITTING_PHONE: String =
        "Reg: Error Submitting Phone"
    const val ACTION_REG_PHONE_VERIFICATION_NETWORK_ERROR: String =
        "Reg: Phone Verification Network Error"
    const val ACTION_REG_SUBMITTED_PROFILE_INFO: String = "Reg: Submitted Profile Info"
    const val ACTION_REG_PROFILE_INFO_UPLOADED_OK: String =
        "Reg: Profile Info Uploaded Successfully"
    const val ACTION_REG_PROFILE_INFO_FAILED_UPLOAD: String =
        "Reg: Profile Info Failed to Upload"
    const val ACTION_IDENTIFY_SUPERWALL: String = "Identify Superwall"
    const val ACTION_REG_SET_AVATAR: String = "Reg: Set Avatar"
    /**
     * Each paywall outcome is "Show Paywall (" + outcome + ")", for example "Show Paywall
     * (ON_SKIP)". The parentheses and the upper-case outcome are part of the string, so matching
     * must include them.
     */
    const val ACTION_PAYWALL_ALREADY_PRESENTED: String =
        "Show Paywall (ALREADY PRESENTED)"
    const val ACTION_PAYWALL_ON_DISMISS: String = "Show Paywall (ON_DISMISS)"
    const val ACTION_PAYWALL_ON_ERROR: String = "Show Paywall (ON_ERROR)"
    const val ACTION_PAYWALL_ON_PRESENT: String = "Show Paywall (ON_PRESENT)"
    const val ACTION_PAYWALL_ON_SKIP: String = "Show Paywall (ON_SKIP)"
    const val ACTION_PAYWALL_STARTED: String = "Paywall started"
    const val ACTION_PAYWALL_CURRENT_DURATION: String = "Paywall Current Duration"
    const val ACTION_PAYWALL_CURRENT_ENTITLEMENT: String = "Paywall Current Entitlement"
    /**
     * Several texts lower-case the word after the first, such as "Purchase started" and "Restore
     * failed". ACTION_RESTORE_FAILED ("Restore failed") and ACTION_RESTORE_PURCHASES_FAILED
     * ("Restore Purchases Failed") are two distinct strings.
     */
    const val ACTION_PURCHASE_STARTED: String = "Purchase started"
    const val ACTION_PURCHASE_SUCCEEDED: String = "Purchase succeeded"
    const val ACTION_PURCHASE_RESTORED: String = "Purchase restored"
    const val ACTION_RESTORE_FAILED: String = "Restore failed"
    const val ACTION_RESTORE_NO_ACTIVE_SUBSCRIPTIONS: String =
        "Restore Purchases No Active Subscriptions"
    const val ACTION_PURCHASE_CANCELED_BY_THE_USER: String =
        "Purchase canceled by the user"
    const val ACTION_RESTORE_PURCHASES_FAILED: String = "Restore Purchases Failed"
    const val ACTION_RESTORE_PURCHASES_SUCCEEDED: String = "Restore Purchases Succeeded"
    const val ACTION_GET_STARTED_CLICKED: String = "GetStarted Clicked"
    const val ACTION_CONTINUE_WITH_PHONE_CLICKED: String = "Continue With Phone Registration Popup Clicked"
    const val ACTION_PAYWALL_SHOWING_RESULT: String = "Paywall Showing Result"
    const val ACTION_SHOW_VISIBLE_WELCOME_BUTTONS: String = "Show Visible Welcome buttons"
    /**
     * "Continue Registration Popup" appears in the show, close and terms-clicked names: three
     * texts. ACTION_CONTINUE_WITH_PHONE_CLICKED puts "With Phone" in the middle, so a substring
     * match on that phrase misses it.
     */
    const val ACTION_SHOW_CONTINUE_REGISTRATION_POPUP: String = "Show Continue Registration Popup"
    const val ACTION_CLOSE_CONTINUE_REGISTRATION_POPUP: String = "Close Continue Registration Popup"
    const val ACTION_CLICK_TERMS_CONTINUE_REGISTRATION_POPUP: String = "Terms Continue Registration Popup Clicked"
    const val ACTION_WELCOME_CLOSE_CLICKED: String = "Welcome Close Clicked"
    const val ACTION_WELCOME_FRAGMENT_VIDEO_ISSUE: String = "WelcomeFragment Video Issue"
    const val ACTION_CONTACT_SYNC: String = "Contact Sync"
    /**
     * Both generic error names start with "Android" and end with an upper-case "ERROR", unlike
     * failure names such as "Bluetooth Error". A case-sensitive search for "Error" misses these
     * two.
     */
    const val ACTION_XMPP_ERROR: String = "Android XMPP ERROR"
    const val ACTION_CONTACT_US_PRESSED: String = "Contact Us Pressed"
    const val ACTION_HELP_AND_FAQ_PRESSED: String = "Help and FAQ Pressed"
    const val ACTION_WEB_SETTINGS_WAS_OPENED: String = "Web Settings Was Opened (Android)"
    const val ACTION_TOGGLED_OFF_THE_RADAR_SWITCH: String = "Toggled Off the Radar Switch"
    const val ACTION_INVITE_BUTTON_PRESSED: String = "Invite Button Pressed"
    /**
     * The four IMAGE_SHARING texts share the prefix "Image Sharing ", as does IMAGE_SHARE_TARGETS
     * ("Image Sharing Available Targets"). IMAGE_SHARE_BUTTON_PRESSED reads "Image Share", so it
     * is not matched by that prefix.
     */
    const val IMAGE_SHARE_BUTTON_PRESSED: String = "Image Share Button Pressed"
    const val IMAGE_SHARE_X_BUTTON_PRESSED: String =
        "Image Share To X From Expanded Image Pressed"
    const val IMAGE_SHARING_COMPLETED: String = "Image Sharing Completed"
    const val IMAGE_SHARING_FAILED: String = "Image Sharing Failed"
    const val IMAGE_SHARING_X_STATUS: String = "Image Sharing X Status"
    const val ACTION_ANDROID_ERROR: String = "Android ERROR"
    const val ACTION_INITIALIZATION_ORCHESTRATOR_STEP: String =
        "Initialization Orchestrator Step"
    /**
     * These four names form two pairs, one for each address check. The result, TRUE or FALSE, is
     * written into the name rather than sent as a property. Each text begins with "[TMP] ",
     * brackets included.
     */
    const val TMP_CONNECTIVITY_API_ADDRESS_CHECK_FALSE: String =
        "[TMP] Connectivity API Address Check FALSE"
    const val TMP_CONNECTIVITY_API_ADDRESS_CHECK_TRUE: String =
        "[TMP] Connectivity API Address Check TRUE"
    const val TMP_CONNECTIVITY_GOOGLE_ADDRESS_CHECK_FALSE: String =
        "[TMP] Connectivity Google Address Check FALSE"
    const val TMP_CONNECTIVITY_GOOGLE_ADDRESS_CHECK_TRUE: String =
        "[TMP] Connectivity Google Address Check TRUE"
    const val ACTION_PHONE_VERIFICATION_OPENED: String = "Phone Verification Opened"
    const val ACTION_REGISTRATION_OPENED: String = "Registration Opened"
    const val ACTION_3_ERRORS_IN_VERIFICATION_CODE_PROCESS: String =
        "3 errors in verificationCodeProcess"
    const val ACTION_3_ERRORS_IN_PERFORM_VERIFICATION: String = "3 errors in performVerification"
    const val ACTION_DISCONNECTED_BEFORE_VERIFYING: String = "Disconnected Before Verifying"
    const val ACTION_MINIMIZED_APP_BEFORE_VERIFYING: String =
        "Minimized App Before Verifying"
    const val ACTION_SAW_USER_NEARBY: String = "Saw User Nearby"
    /**
     * The RC metadata names end with " RC Metadata Message". A suffix match on that returns the
     * received, shown-paywall, unavailable, dismissed and subscribed-user names, six texts in
     * total counting the one after the setting below.
     */
    const val ACTION_GOT_RC_METADATA_MESSAGE: String = "Got RC Metadata Message"
    const val ACTION_SHOWED_PAYWALL_FROM_RC_METADATA_MESSAGE: String =
        "Showed Paywall from RC Metadata Message"
    const val ACTION_PAYWALL_UNAVAILABLE_FROM_RC_METADATA_MESSAGE: String =
        "Paywall Unavailable from RC Metadata Message"
    const val ACTION_SHOWED_PAYWALL_DISMISSED_FROM_RC_METADATA_MESSAGE: String =
        "Showed Paywall Dismissed from RC Metadata Message"
    /**
     * Follows the "Setting Changed: " + key form of the setting region, with the key
     * "jidrequest_push_enabled", although it sits in this region.
     */
    const val ACTION_SETTING_CHANGED_JIDREQUEST_PUSH_ENABLED: String =
        "Setting Changed: jidrequest_push_enabled"
    const val ACTION_SUBSCRIBED_USER_GOT_RC_METADATA_MESSAGE: String =
        "Subscribed User Got RC Metadata Message"
    const val ACTION_FETCHED_PEOPLE_NEARBY: String = "Fetched People Nearby"
    const val ACTION_PARSED_SONG: String = "Parsed Song"
    const val ACTION_NUMBER_FIRST_NAME_WAS_CLEARED: String = "Number First Name was Cleared"
    /**
     * The nearby group names share no single prefix. A substring match on "Nearby Group" returns
     * setup, creation, join pressed, joined and join failed. It misses "Published Group Nearby"
     * and "Unpublished Group from Nearby" because those reverse the word order.
     */
    const val ACTION_NG_ENTERING_DATA_TO_NEW_NEARBY_GROUP: String = "Viewed Nearby Group Setup View Screen"
    const val ACTION_NG_PUBLISHED_NEARBY_GROUP: String = "Published Group Nearby"
    const val ACTION_NG_CREATED_GROUP_NEARBY: String = "Created Nearby Group"
    const val ACTION_NG_UNPUBLISHED_NEARBY_GROUP: String = "Unpublished Group from Nearby"
    const val ACTION_NG_JOIN_BUTTON_PRESSED: String = "Join Nearby Group Button Pressed"
    const val ACTION_NG_JOIN_SUCCESSFULLY: String = "Joined Nearby Group"
    const val ACTION_NG_JOIN_FAILED: String = "Join Nearby Group Failed"
    const val SHOWCASE_IMAGE_TAPPED: String = "Showcase Image Tapped"
    const val EVENT_BOT_CREATION_STARTED_FROM_IMAGE: String = "Bot Creation Started for Image"
    const val SHOWCASE_EXPANDED_IMAGE_DONE_CLICKED: String = "Showcase Expanded Image Done Clicked"
    const val SHOWCASE_EXPANDED_IMAGE_BOT_AVATAR_CLICKED: String = "Showcase Expanded Image Avatar Clicked"
    const val EVENT_IMAGE_FEEDBACK_BUTTON_CLICKED: String = "Image Feedback Button Clicked"

    /**
     * Lootbox texts vary in spelling: "Loot Box" with a space here and in the press name,
     * "Lootbox" in the screens. LOOTBOX_CONGRATS_SCREEN ("Viewed Lootbox Congrats Screen") is a
     * separate string from SCREEN_LOOTBOX_CONGRATS_VIEW ("Lootbox Congrats View").
     */
    const val LOOTBOX_GOT_NEW_LOOT_BOX: String = "Received New Loot Box"
    const val LOOTBOX_PRESSED_VIEW_LOOT_BOX: String =
        "Pressed View Loot Box Content on Prompt"
    const val LOOTBOX_PRESSED_UNLOCK_MORE: String =
        "Pressed Unlock More Button on Chat Bubble Page"
    const val LOOTBOX_CONGRATS_SCREEN: String = "Viewed Lootbox Congrats Screen"
    const val LOOTBOX_CHANGED_BUBBLE_SKIN: String = "Changed Bubble Skin"
    const val EVENT_BOT_CREATION_IMAGE_GENERATOR_TOGGLED: String = "Bot Creation Image Generator Toggled"
    const val EVENT_OPEN_INTENT_FAILED: String = "Open Intent Failed"
    /**
     * This upload-failure text is different from EVENT_IMAGE_UPLOAD_FAILED ("Image Upload
     * Failed"). Only the latter shares the "Image Upload " prefix with the completed name that
     * follows.
     */
    const val EVENT_UPLOAD_IMAGE_FAILED: String = "Failed to upload the image on aws"
    const val EVENT_IMAGE_UPLOAD_COMPLETED: String = "Image Upload Completed"

    const val EVENT_BOT_CREATION_FAILED: String = "Bot Creation Failed"
    const val ACTION_TAPPED_CHAT_HEADER: String = "Tapped Chat Header"
    const val IMAGE_EXPANDED: String = "Image Expanded"
    const val INSTALL_REFERRER_ERROR: String = "Install Referrer Error"
    /**
     * Google sign-in has two families: "Google Native ..." here and "OAuth Google ..." further
     * down. They do not share a prefix, so each must be searched separately.
     */
    const val ACTION_GOOGLE_NATIVE_AUTH_SUCCESS: String = "Google Native Auth Success"
    const val ACTION_GOOGLE_NATIVE_AUTH_FAILED: String = "Google Native Auth Failed"
    const val ACTION_GOOGLE_NATIVE_CLICKED: String = "Google Native Clicked"
    const val ACTION_GOOGLE_NATIVE_CANCELED_MANUALLY: String = "Google Native Canceled Manually"
    const val ACTION_DEPRECATED_SEARCH_FALLBACK: String = "Deprecated Search Fallback"
    const val ACTION_SHOW_FACE_SWAP_POPUP: String = "Show Face Swap Popup"
    const val SCREEN_CHAT_LIST: String = "Chat List"

    /**
     * These two texts begin with "Install ", like INSTALL_REFERRER_ERROR above, so a prefix match
     * on "Install " returns all three.
     */
    const val INSTALL_SUPER_WALL_ERROR: String = "Install Super Wall Error"
    const val INSTALL_REVENUE_CAT_ERROR: String = "Install Revenue Cat Error"

    const val ACTION_ADDED_MEMBERS_TO_SUBGROUP: String = "Added Members to Subgroup"
    const val ACTION_BLOCKED_CHAT: String = "Blocked Chat"
    const val ACTION_EDITED_BIO: String = "Edited Bio"
    const val ACTION_FETCH_WELCOME_BOTS_FAILED: String = "Fetch Welcome Bots Failed"
    const val ACTION_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE: String =
        "Google Play Services Is Not Available"
    const val ACTION_IMAGE_REPORT: String = "Image Report Submitted"
    const val ACTION_MAIN_SHOWED_FROM_REGISTRATION: String = "MAIN Showed (From registration)"
    /**
     * The three reset names all begin "Reset to registration", and the cause (none, "after
     * timeout", "from XMPPBinder") is part of the text. A prefix match returns all three.
     */
    const val ACTION_MOVE_TO_REGISTRATION: String = "Reset to registration"
    const val ACTION_MOVE_TO_REGISTRATION_AFTER_TIMEOUT: String =
        "Reset to registration after timeout"
    const val ACTION_MOVE_TO_REGISTRATION_FROM_XMPPBINDER: String =
        "Reset to registration from XMPPBinder"
    const val ACTION_OAUTH_GOOGLE_AUTH_FAILED: String = "OAuth Google Auth Failed"
    const val ACTION_OAUTH_GOOGLE_AUTH_SUCCESS: String = "OAuth Google Auth Success"
    const val ACTION_OAUTH_GOOGLE_CLICKED: String = "OAuth Google Clicked"
    const val ACTION_OAUTH_REGISTRATION_SUCCESSFUL: String = "OAuth Registration Successful"
    const val ACTION_OAUTH_SERVER_REG_FAILED: String = "OAuth Server Reg Failed"
    const val ACTION_OAUTH_SERVER_REG_STARTED: String = "OAuth Server Reg Started"
    const val ACTION_OAUTH_SERVER_RESPONSE_ERROR_ID_TOKEN: String =
        "OAuth Server Response Error Id Token"
    const val ACTION_OAUTH_SERVER_RESPONSE_IS_EMPTY: String = "OAuth Server Response Is Empty"
    const val ACTION_OAUTH_SERVER_RESPONSE_PASSWORD_IS_EMPTY: String =
        "OAuth Server Response Password Is Empty"
    const val ACTION_OAUTH_X_AUTH_FAILED: String = "OAuth X Auth Failed"
    const val ACTION_OAUTH_X_AUTH_SUCCESS: String = "OAuth X Auth Success"
    const val ACTION_OAUTH_X_CLICKED: String = "OAuth X Clicked"
    /**
     * The text starts with "oAuth" in lower case, so a case-sensitive prefix match on "OAuth"
     * returns the other OAuth names but not this one.
     */
    const val OAUTH_USERNAME_RESULT: String = "oAuth username result"
    const val ACTION_PHONE_ENTRY_FRAGMENT_SHOWED: String = "PhoneEntryFragment Showed"
    const val ACTION_REMOVED_FRIEND: String = "Removed Friend"
    const val ACTION_SENT_CONTACT_REQUEST: String = "Sent Contact Request"
    const val ACTION_SENT_WAVE: String = "Sent Wave"
    const val ACTION_SET_CUSTOM_NAME: String = "Set Custom Username"
    const val ACTION_SET_CUSTOM_NAME_FAILED: String = "Failed to Set Custom Username"
    const val ACTION_SUPERWALL_ACTION: String = "Superwall Action"
    const val ACTION_TAPPED_CHAT_HEADER_AVATAR: String = "Tapped Chat Header Avatar"
    const val ACTION_URL_CLICKED: String = "Url clicked"
    const val ACTION_VIEWS_PROFILE_WITH_PHOTOS: String = "Viewed Profile with Photos"
    const val FACE_SWAP_REQUESTED_PRESSED: String = "Face Swap Requested"
    const val FAILED_LOAD_CONTACT: String = "Load Contact Failed"
    const val FAILED_TO_GET_SIDEKICK_CONFIG: String = "Failed To Get Sidekick Config"
    const val IMAGE_GENERATE: String = "Image Generator"
    const val IMAGE_SHARE_TARGETS: String = "Image Sharing Available Targets"
    const val JWT_EXPIRED: String = "JWT Token is expired"
    const val PRESSED_MULTI_INVITE_NEXT_BUTTON: String = "Pressed Next on Multi Invite View"
    const val PRESSED_MULTI_INVITE_SKIP_BUTTON: String = "Pressed Skip on Multi Invite View"
    const val PRESSED_MULTI_INVITE_SMALL_NEXT_BUTTON: String =
        "Pressed Small Next on Multi Invite View"
    const val RECEIVED_INVITE: String = "Received Invite"
    const val TEMP_COUNTRY_VALUE: String = "Country value"
    const val TRIED_SEND_INVITE: String = "Tried Send Invite"
    const val TYPE_OF_JOURNEY: String = "Event Journey"
    /**
     * These two texts are lower-case snake_case, unlike the Title Case event names around them.
     * They must be matched exactly as written.
     */
    const val UNLEASH_ID_RESOLUTION: String = "unleash_id_resolution"
    const val UNLEASH_INITIALIZATION: String = "unleash_initialization"

    // region Super group actions
    const val ACTION_SG_ADDED_PEOPLE_TO_SUPER_GROUP: String = "Added People to Super Group"
    /**
     * Holds "Created Subgroup", the same text as TEAMS_CREATED_CHANNEL_ACTION in the next region.
     * Records through either name are identical.
     */
    const val ACTION_SG_CREATED_SUBGROUP: String = "Created Subgroup"
    const val ACTION_SG_CREATE_GROUP_TAPPED: String = "Create Group Tapped"
    const val ACTION_SG_CREATE_SUBGROUP_PRESSED: String = "Create Subgroup Pressed"
    const val ACTION_SG_EDITED_SUPER_GROUP_NAME: String = "Edited Super Group Name"
    const val ACTION_SG_GROUP_DRAWER_PRESSED: String = "Group Drawer Pressed"
    const val ACTION_SG_JOINED_GROUP: String = "Joined Group"
    const val ACTION_SG_KICKED_SOMEONE_FROM_GROUP: String = "Kicked Someone from Group"
    const val ACTION_SG_KICKED_SOMEONE_FROM_SUPER_GROUP: String =
        "Kicked Someone from Super Group"
    const val ACTION_SG_LEFT_GROUP: String = "Left Group"
    const val ACTION_SG_MUTED_SUBGROUP: String = "Muted Subgroup"
    const val ACTION_SG_OPENED_SUBGROUP: String = "Opened Subgroup"
    const val ACTION_SG_OPENED_SUPER_GROUP_DRAWER: String = "Opened Super Group Drawer"
    const val ACTION_SG_SHARE_GROUP_INVITE_LINK_TAPPED: String = "Share Group Invite Link Tapped"
    const val ACTION_SG_SHARE_SUPER_GROUP_INVITE_LINK_TAPPED: String =
        "Share Super Group Invite Link Tapped"
    /**
     * Holds "Subgroup Settings Pressed", the same text as TEAMS_CHANNEL_SETTINGS_PRESSED_ACTION
     * below.
     */
    const val ACTION_SG_SUBGROUP_SETTINGS_PRESSED: String = "Subgroup Settings Pressed"
    const val ACTION_SG_VIEWED_CREATE: String = "Viewed Create Subgroup"
    /**
     * Differs from SCREEN_SUPER_GROUP_EXPLAINER_VIEW only by the leading "Viewed ", so the two are
     * separate names.
     */
    const val ACTION_SG_VIEWED_SUPER_GROUP_EXPLAINER: String = "Viewed Super Group Explainer View"
    // endregion

    // region Teams/team actions
    const val TEAMS_TEAM_SETTINGS_COLOR_CHANGED_ACTION: String =
        "Super Group Settings Color Changed"
    const val TEAMS_TEAM_SETTINGS_DESCRIPTION_CHANGED_ACTION: String =
        "Super Group Settings Description Changed"
    const val TEAMS_TEAM_SETTINGS_ACTION: String = "Super Group Settings Pressed"
    const val TEAMS_TEAM_INVITE_LINK_COPIED_ACTION: String =
        "Super Group Invite Link Copied"
    const val TEAMS_ENTER_TEAM_NAME_ACTION: String = "Enter Super Group Name"
    const val TEAMS_ENTER_TEAM_DESCRIPTION_ACTION: String = "Enter Super Group Description"
    const val TEAMS_SET_TEAMS_COLOR_ACTION: String = "Set Super Group Color"
    const val TEAMS_CREATED_TEAM_ACTION: String = "Created Super Group"
    const val TEAMS_ADDED_USERS_TO_TEAM_ACTION: String = "Added Users to Super Group"
    const val TEAMS_A_TEAM_SCREEN: String = "Viewed Super Group Screen"
    const val TEAMS_TOGGLED_BADGE_TEAM_IN_FRIENDS_TAB_BUTTON_ACTION: String =
        "Toggled Badge Super Group in Friends Tab Button"
    const val TEAMS_SEND_CHANNEL_MESSAGE_ACTION: String = "Send Subgroup Message"
    const val TEAMS_MENTIONE_USER_IN_CHANNEL_ACTION: String =
        "Mentioned User In Subgroup"
    const val TEAMS_ADD_FRIENDS_TO_TEAM_PLUS_BUTTON_PRESSED_ACTION: String =
        "Add Friends to Super Group Plus Button Pressed"
    const val TEAMS_CHANNEL_PRESSED_ACTION: String = "Subgroup Pressed"
    const val TEAMS_ADDED_USERS_TO_CHANNEL_ACTION: String = "Added Users to Subgroup"
    const val TEAMS_CHANNEL_VIEW_SCREEN: String = "Viewed Subgroup Screen"
    const val TEAMS_TOGGLED_CHANNEL_NOTIFICATION_BUTTON_ACTION: String =
        "Toggled Subgroup Notification Button"
    const val TEAMS_CHANNEL_SETTINGS_PRESSED_ACTION: String =
        "Subgroup Settings Pressed"
    const val TEAMS_CHANNEL_SETTINGS_SCREEN: String = "Viewed Subgroup Settings Screen"
    const val TEAMS_CREATE_A_CHANNEL_BUTTON_PRESSED_ACTION: String =
        "Create A Subgroup Button Pressed"
    const val TEAMS_PRESSED_CREATE_BUTTON_FOR_TEAM_ACTION: String =
        "Pressed Create button for Super Group"
    const val TEAMS_TEAM_SETTINGS_SCREEN: String = "Viewed Super Group Settings Screen"
    const val TEAMS_CREATE_A_CHANNEL_SCREEN: String = "Viewed Create a Subgroup Screen"
    /**
     * "Join Button Pressed" is distinct from ACTION_NG_JOIN_BUTTON_PRESSED ("Join Nearby Group
     * Button Pressed"). A count of joins from both places needs both names.
     */
    const val TEAMS_JOIN_BUTTON_PRESSED_ACTION: String = "Join Button Pressed"
    const val TEAMS_DISMISSED_START_TEAM_WITH_SCREEN_ACTION: String =
        "Dismissed Start Super Group With Screen"
    const val TEAMS_START_TEAM_WITH_SCREEN: String = "Viewed Start Super Group With Screen"
    const val TEAMS_TYPED_IN_START_TEAM_WITH_SEARCH_BAR_ACTION: String =
        "Typed in Start Super Group With Search Bar"
    const val TEAMS_LEFT_TEAM_ACTION: String = "Left Team"
    const val TEAMS_CREATED_CHANNEL_ACTION: String = "Created Subgroup"
    const val TEAMS_CREATE_A_TEAM_SCREEN: String = "Viewed Create a Super Group Screen"
    const val TEAMS_DISMISSED_ADD_TO_TEAM_SCREEN_ACTION: String =
        "Dismissed Add to Super Group Screen"
    const val TEAMS_DISMISSED_START_CHANNEL_WITH_SCREEN_ACTION: String =
        "Dismissed Start Subgroup With Screen"
    const val TEAMS_START_CHANNEL_WITH_SCREEN: String = "Viewed Start Subgroup With Screen"
    const val TEAMS_TYPES_IN_START_CHANNEL_WITH_SERACH_BAR_ACTION: String =
        "Typed in Start Subgroup With Search Bar"
    const val TEAMS_ADD_TO_CHANNEL_SCREEN: String = "Viewed Add to Subgroup Screen"
    const val TEAMS_ADD_FRIENDS_TO_CHANNEL_PLUS_BUTTON_PRESSED_ACTION: String =
        "Add Friends to Subgroup Plus Button Pressed"
    const val TEAMS_TOGGLED_INCLUDE_IN_CHAT_LIST_BUTTON_ACTION: String =
        "Toggled Include In Chat List Button"
    const val TEAMS_DISMISSED_ADD_TO_CHANNEL_SCREEN_ACTION: String =
        "Dismissed Add to Subgroup Screen"
    const val TEAMS_TYPED_IN_ADD_TO_CHANNEL_SEARCH_BAR_ACTION: String =
        "Typed in Add to Subgroup Search Bar"
    // endregion
    // endregion

    // region ValueTypes
    const val VALUE_SETTING_LAST_SEEN: String = "last_seen_visible"
    const val VALUE_SETTING_SENSITIVE_CONTENT: String = "show_all_images"
    const val VALUE_SETTING_WATERMARK: String = "watermark"
    // endregion

    // region Setting actions
    const val ACTION_SETTING_UNKNOWN_CHANGED: String = "Setting Changed: unknown"
    const val ACTION_SETTING_CHANGED_GEO_PUSH_ENABLED: String =
        "Setting Changed: geo_push_enabled"
    const val ACTION_SETTING_CHANGED_MSG_PUSH_ENABLED: String =
        "Setting Changed: msg_push_enabled"
    const val ACTION_SETTING_CHANGED_PUBLIC_MSG_PUSH_ENABLED: String =
        "Setting Changed: public_msg_push_enabled"
    const val ACTION_SETTING_CHANGED_MUC_MSG_PUSH_ENABLED: String =
        "Setting Changed: muc_msg_push_enabled"
    const val ACTION_SETTING_CHANGED_PRIVATE_PHOTOS: String =
        "Setting Changed: private_photos"
    const val ACTION_SOCIAL_LINK_OPENED_FROM_SETTINGS: String =
        "Social Link Opened from Settings"
    /**
     * The bare "Setting Changed" has no colon and comes with the property keys "setting" and
     * "settingState" below. It is also a prefix of every per-setting text above, so a prefix match
     * on it returns those names as well.
     */
    const val EVENT_SETTING_CHANGED: String = "Setting Changed"
    const val EVENT_SETTING_CHANGED_PROPERTY_SETTING: String = "setting"
    const val EVENT_SETTING_CHANGED_PROPERTY_SETTING_STATE: String = "settingState"
    // endregion

    const val EVENT_AI_SHARE_CLICKED: String = "AI Share Button Pressed"

    // region Property keys
    const val PROPERTY_ERROR_MESSAGE: String = "error_message"
    /**
     * "error" and PROPERTY_ERROR_MESSAGE's "error_message" are two different keys, so values set
     * under one are not found under the other.
     */
    const val EVENT_SINGULAR_FAILED_PROPERTY_ERROR: String = "error"
    const val PROPERTY_BOT_CONFIG_TYPE: String = "chatBotConfigType"
    const val PROPERTY_BOT_INDEX: String = "botIndex"
    const val PROPERTY_BOT_DISPLAY_NAME: String = "botDisplayName"
    const val PROPERTY_BOT_JID: String = "botJID"
    const val PROPERTY_BOT_IS_IMAGE: String = "isBotImage"
    const val PROPERTY_BOT_ID: String = "bot_id"
    const val PROPERTY_IS_NSFW: String = "isNSFW"
    const val PROPERTY_SHARE_METHOD: String = "method"
    const val PROPERTY_SHARE_FAILURE_REASON: String = "reason"
    const val PROPERTY_SUBTAB_NAME: String = "subTabName"
    const val PROPERTY_CATEGORY_ID: String = "categoryId"
    const val PROPERTY_CATEGORY_NAME: String = "categoryName"
    const val PROPERTY_DEFAULT_HANDLER: String = "default_handler"
    const val PROPERTY_PREFERRED_HANDLERS: String = "preferred_handlers"
    const val PROPERTY_FAILED_DIRECT_X: String = "failed_direct_x"
    const val PROPERTY_FAILED_X_CHOOSER: String = "failed_x_chooser"
    const val PROPERTY_HAS_X_RESOLVER: String = "has_x_resolver"
    const val PROPERTY_HAS_X_TARGET: String = "has_x_target"
    const val PROPERTY_TOTAL_TARGETS: String = "total_targets"
    const val PROPERTY_IMAGE_SOURCE: String = "image_source"
    const val PROPERTY_IMAGE_STATE: String = "image_state"
    const val PROPERTY_DIALOG_RESULT: String = "dialog_result"
    const val PROPERTY_FIELD_NAME: String = "field_name"
    const val PROPERTY_FIELD_VALUE: String = "field_value"
    /**
     * Name and description each pair a "generated_" key with a "_state" key. "generated_greeting"
     * has no matching "_state" key, and "generator_state" stands alone.
     */
    const val PROPERTY_GENERATED_NAME: String = "generated_name"
    const val PROPERTY_NAME_STATE: String = "name_state"
    const val PROPERTY_GENERATED_DESCRIPTION: String = "generated_description"
    const val PROPERTY_DESCRIPTION_STATE: String = "description_state"
    const val PROPERTY_GENERATED_GREETING: String = "generated_greeting"
    const val PROPERTY_TARGETS: String = "targets"
    const val PROPERTY_GENERATOR_STATE: String = "generator_state"
    /**
     * The identifier says avatar ID but the key sent is "image_id".
     */
    const val PROPERTY_GENERATED_AVATAR_ID: String = "image_id"
    const val PROPERTY_JSON_RESPONSE: String = "json"
    const val PROPERTY_CHARACTER_NAME: String = "character_name"
    const val PROPERTY_CHARACTER_DESCRIPTION: String = "character_description"
    /**
     * The keys here are "Vcard Details" and "Bot Name", with spaces and capitals. The event names
     * below spell "VCard" with a capital C, so a case-sensitive search does not link the two.
     */
    const val PROPERTY_VCARD_JID: String = "Vcard Details"
    const val PROPERTY_VCARD_NAME: String = "Bot Name"
    const val PROPERTY_IS_INSTALLED: String = "is_installed"
    const val PROPERTY_AVATAR_IS_SET: String = "avatar_is_set"
    const val PROPERTY_AVATAR_URL: String = "avatar_url"
    // endregion

    // region UserProperty keys
    const val CUSTOMER_INFO: String = "customerInfo"
    const val RC_ACTIVE_ENTITLEMENTS: String = "rc_activeEntitlements"
    const val RC_ACTIVE_SUBSCRIPTIONS: String = "rc_activeSubscriptions"
    const val RC_FIRST_SEEN: String = "rc_firstSeen"
    const val RC_ORIGINAL_APPLICATION_VERSION: String = "rc_originalApplicationVersion"
    const val RC_ORIGINAL_APP_USER_ID: String = "rc_originalAppUserId"
    const val RC_ORIGINAL_PURCHASE_DATE: String = "rc_originalPurchaseDate"
    const val RC_SUBSCRIPTION_STATUS: String = "rc_subscription_status"
    /**
     * The four keys share one two-word leading phrase and differ only in the final part: Deeplink,
     * Is Deferred, Passthrough, URL Parameters.
     */
    const val USER_PROPERTIES_SINGULAR_DEEPLINK: String = "Client Singular Deeplink"
    const val USER_PROPERTIES_SINGULAR_IS_DEFERRED: String = "Client Singular Is Deferred"
    const val USER_PROPERTIES_SINGULAR_PASSTHROUGH: String = "Client Singular Passthrough"
    const val USER_PROPERTIES_SINGULAR_URL_PARAMETERS: String = "Client Singular URL Parameters"
    // endregion

    // region EventValue keys
    const val EVENT_FETCH_VCARD_SUCCESS: String = "Fetch VCard Success"
    const val EVENT_FETCH_VCARD_FAILURE: String = "Fetch VCard Failure"
    /**
     * "create" and "edit" are lower case in these two texts, while the next two end in "Started"
     * and "Stopped".
     */
    const val AVATAR_AND_BACKGROUND_CREATE: String = "Avatar and Background create"
    const val AVATAR_AND_BACKGROUND_EDIT: String = "Avatar and Background edit"
    const val EVENT_AVATAR_AND_BACKGROUND_STARTED: String = "Avatar and Background Started"
    const val EVENT_AVATAR_AND_BACKGROUND_STOPPED: String = "Avatar and Background Stopped"
    /**
     * "Bot Creation Create" is a prefix of "Bot Creation Create Image", so a prefix match on the
     * create text also returns the image variant.
     */
    const val BOT_CREATION_KEY_CREATE: String = "Bot Creation Create"
    const val BOT_CREATION_KEY_EDIT: String = "Bot Creation Edit"
    const val BOT_CREATION_KEY_IMAGE_CREATE: String = "Bot Creation Create Image"
    /**
     * Started and ended use the plural "Bot Creations List", but the clicked and show-all,
     * show-private and show-public names use the singular "Bot Creation List". A prefix match on
     * either spelling returns only its own group.
     */
    const val EVENT_BOT_CREATIONS_ENDED: String = "Bot Creations List Ended"
    const val EVENT_BOT_CREATIONS_LIST_BOT_CLICKED: String = "Bot Creation List Bot Clicked"
    const val EVENT_BOT_CREATIONS_LIST_SHOW_ALL: String = "Bot Creation List Show All"
    const val EVENT_BOT_CREATIONS_LIST_SHOW_PRIVATE: String = "Bot Creation List Show Private"
    const val EVENT_BOT_CREATIONS_LIST_SHOW_PUBLIC: String = "Bot Creation List Show Public"
    const val EVENT_BOT_CREATIONS_STARTED: String = "Bot Creations List Started"
    const val EVENT_BOT_CREATION_COMPLETED: String = "Bot Creation Completed"
    /**
     * The exit dialog and the missing-fields dialog each have a "Shown" and a "Result" name.
     * EVENT_BOT_CREATION_MISSING_FIELD_DIALOG ("Bot Creation Missing All Fields") is a third,
     * separate string.
     */
    const val EVENT_BOT_CREATION_EXIT_DIALOG_RESULT: String = "Bot Creation Exit Dialog Result"
    const val EVENT_BOT_CREATION_EXIT_DIALOG_SHOWN: String = "Bot Creation Exit Dialog Shown"
    const val EVENT_BOT_CREATION_FIELD_CHANGED: String = "Bot Creation Field Changed"
    /**
     * The identifiers end in _SUCCESS, but the texts are "Bot Creation Image Cropped" and "Bot
     * Creation Image Selected", with no success word.
     */
    const val EVENT_BOT_CREATION_IMAGE_CROPPED_SUCCESS: String = "Bot Creation Image Cropped"
    const val EVENT_BOT_CREATION_IMAGE_SELECTED_SUCCESS: String = "Bot Creation Image Selected"
    const val EVENT_BOT_CREATION_MISSING_FIELDS_DIALOG_RESULT: String =
        "Bot Creation Missing Fields Dialog Result"
    const val EVENT_BOT_CREATION_MISSING_FIELDS_DIALOG_SHOWN: String =
        "Bot Creation Missing Fields Dialog Shown"
    const val EVENT_BOT_CREATION_MISSING_FIELD_DIALOG: String = "Bot Creation Missing All Fields"
    /**
     * The prefetch texts use Started, Completed and Failed. The generate avatar texts use Started,
     * Success and Failure, and the generate details texts use Started, Completed and Failed.
     * Outcome words must match each family exactly.
     */
    const val EVENT_BOT_CREATION_PREFETCH_COMPLETED: String = "Bot Creation Prefetch Completed"
    const val EVENT_BOT_CREATION_PREFETCH_FAILED: String = "Bot Creation Prefetch Failed"
    const val EVENT_BOT_CREATION_PREFETCH_STARTED: String = "Bot Creation Prefetch Started"
    const val EVENT_BOT_CREATION_STARTED: String = "Bot Creation Started"
    /**
     * Success and failure read "Update Bot ..." while start reads "Bot Update Started". A prefix
     * match on "Bot Update" returns only the start.
     */
    const val EVENT_BOT_UPDATE_FAILURE: String = "Update Bot Failure"
    const val EVENT_BOT_UPDATE_STARTED: String = "Bot Update Started"
    const val EVENT_BOT_UPDATE_SUCCESS: String = "Update Bot Success"
    /**
     * The text includes "w/category", slash included. The other explore names use "Explore Page"
     * without that suffix.
     */
    const val EVENT_EXPLORE_BOT_CLICKED: String = "Bot Clicked From Explore Page w/category"
    const val EVENT_EXPLORE_CATEGORY_CLICKED: String = "Category Clicked From Explore Page"
    const val EVENT_EXPLORE_SCROLLED_TO_BOTTOM: String = "Explore Page Scrolled To Bottom"
    const val EVENT_EXPLORE_SUBTAB_VIEW: String = "Viewing subtab in explore page"
    const val EVENT_FACE_SWAP_IMAGE_SELECTION_FAILED: String = "Face swap image selection failed"
    const val EVENT_FETCH_MY_CHARACTERS_FAILURE: String = "Fetch from my-character Failure"
    const val EVENT_FETCH_MY_CHARACTERS_SUCCESS: String = "Fetch from my-character Success"
    const val EVENT_FETCH_RECOMMENDED_BOT_FAILURE: String = "Fetching Recommended Bots Failure"
    const val EVENT_FETCH_RECOMMENDED_BOT_SUCCESS: String = "Fetching Recommended Bots Success"
    const val EVENT_FETCH_SEARCH_BOT_FAILURE: String = "Fetching Search Bots Failure"
    const val EVENT_FETCH_SEARCH_BOT_SUCCESS: String = "Fetching Search Bots Success"
    const val EVENT_GENERATE_AVATAR_FAILURE: String = "Generate Avatar Failure"
    const val EVENT_GENERATE_AVATAR_STARTED: String = "Generate Avatar Started"
    const val EVENT_GENERATE_AVATAR_SUCCESS: String = "Generate Avatar Success"
    const val EVENT_GENERATE_DETAILS_COMPLETED: String = "Generate Details Completed"
    const val EVENT_GENERATE_DETAILS_FAILED: String = "Generate Details Failed"
    const val EVENT_GENERATE_DETAILS_STARTED: String = "Generate Details Started"
    const val EVENT_IMAGE_GENERATOR_ENDED: String = "Image Generator Ended"
    const val EVENT_IMAGE_GENERATOR_STARTED: String = "Image Generator Started"
    /**
     * These two and EVENT_EXPLORE_BOT_CLICKED begin with "Bot Clicked From ". A prefix match
     * returns all three, and the page is read from the rest of the text.
     */
    const val EVENT_IMAGE_SEARCH_BOT_CLICKED: String = "Bot Clicked From Image Search Page"
    const val EVENT_IMAGE_SHOWCASE_BOT_CLICKED: String = "Bot Clicked From Image Showcase Page"
    const val EVENT_IMAGE_UPLOAD_FAILED: String = "Image Upload Failed"
    const val EVENT_IMAGE_VIDEO_GEN_BUTTON_CLICKED: String = "Image Video Gen Clicked"
    const val EVENT_MULTIPLE_IMAGES_FAILED: String = "Multiple images selection failed"
    const val EVENT_SAVE_IMAGE_TO_GALLERY_FAILURE: String = "Save Image To Gallery Failure"
    const val EVENT_SAVE_IMAGE_TO_GALLERY_SUCCESS: String = "Save Image To Gallery Success"
    const val EVENT_SINGULAR_FAILED_SDK_INIT: String = "Singular SDK Init Failed"
    const val EVENT_SINGULAR_FAILED_TO_LOG_LINK_INFO: String = "Failed to log Singular link info"
    const val EVENT_SINGULAR_FAILED_TO_SAVE_LINK_PARAMS: String =
        "Failed to save Singular link params"
    // endregion

    // region Bot Fetch Events
    const val EVENT_FETCH_SIDE_KICK_FAILURE: String = "Fetch Side Kick Failure"
    const val EVENT_FETCH_SIDE_KICK_SUCCESS: String = "Fetch Side Kick Success"
    const val ACTION_MANUALLY_UPDATED_BIO: String = "Manually Updated Bio"
    /**
     * Follows the screen-name form "... View" even though it sits in this region; the region has
     * no effect on how the constant is used.
     */
    const val SCREEN_ACCOUNT_VIEW: String = "Account View"
    // endregion
}
