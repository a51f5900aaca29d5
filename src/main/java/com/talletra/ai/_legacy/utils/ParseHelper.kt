/*
 * Turns XMPP packet bodies into the app's data objects, and builds rows for the discovery list.
 * Most packet readers take the raw body of an XPacket and cut out repeated child elements with
 * bundledXMLElementsOfSameNameToList. They HTML-escape free-text fields with escapeXMLElement so
 * markup inside them is read as text, then pass each fragment to an XML-to-object parser from
 * XMLParserHelper. A fragment that throws is printed and dropped, so callers get a shorter list
 * rather than an exception. Packets that are not XPacket yield empty or default objects, or null
 * where the return type allows it, while prepareSidekicksItemsFromCategories works only on
 * category data.
 */
package com.talletra.ai._legacy.utils

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.talletra.ai._legacy.dal.ChannelObj
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.InviteLinksObj
import com.talletra.ai._legacy.dal.MucBadgeObj
import com.talletra.ai._legacy.dal.NearbyGroupObj
import com.talletra.ai._legacy.dal.NearbyGroupsObj
import com.talletra.ai._legacy.dal.NearbyUserObj
import com.talletra.ai._legacy.dal.SidekickUserConfigObj
import com.talletra.ai._legacy.dal.SidekickUserObj
import com.talletra.ai._legacy.dal.SubscriptionObj
import com.talletra.ai._legacy.dal.SuggestedInvitesListObj
import com.talletra.ai._legacy.dal.SuggestedUserObj
import com.talletra.ai._legacy.dal.TeamInfoObj
import com.talletra.ai._legacy.dal.TeamMemberObj
import com.talletra.ai._legacy.dal.TeamMembersListObj
import com.talletra.ai._legacy.dal.TeamObj
import com.talletra.ai._legacy.ui.adapters.SidekickTypedItemsAdapter
import com.talletra.ai.data.models.CategoryItem
import java.util.LinkedList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.PacketExtension
import org.jivesoftware.smack.packet.XMLElement
import org.jivesoftware.smack.packet.XPacket
import org.jivesoftware.smack.util.XmlStringBuilder
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields, only functions and nested types, so its calls need no particular order.
 */
object ParseHelper {

    /**
     * Row kinds for the discovery list, each carrying its int as type; UNKNOWN (-1) is what a
     * newly built SidekickTypedItem starts with.
     */
    enum class AIDiscoveryType(var type: Int) {
        SEARCH(0), TITLE(1), BANNER(2), GRID_FULL(3), GRID_COMPACT(4), TABS(5), UNKNOWN(-1)
    }

    /**
     * One row of the discovery list: a heading, the sidekicks to show and how to lay them out.
     * Title rows built below carry an empty user list.
     */
    class SidekickTypedItem {
        var title: String? = null
        var sidekickUsersList: List<SidekickUserObj> = ArrayList()

        var type: AIDiscoveryType = AIDiscoveryType.UNKNOWN

        override fun toString(): String {
            return "SidekickTypedItem{" +
                    "title='" + title + '\'' +
                    ", sidekickUsersList=" + sidekickUsersList +
                    ", type=" + type +
                    '}'
        }

        companion object {
            /**
             * Used by prepareSidekicksItemsFromCategories; the given list is stored as the row's
             * list directly.
             */
            fun create(
                title: String?,
                sidekickUsersList: List<SidekickUserObj>,
                type: AIDiscoveryType
            ): SidekickTypedItem {
                val sidekickTypedItem = SidekickTypedItem()
                sidekickTypedItem.title = title
                sidekickTypedItem.sidekickUsersList = sidekickUsersList
                sidekickTypedItem.type = type
                return sidekickTypedItem
            }
        }
    }

    /**
     * Result of getJoinNearbyGroupStatus.
     */
    enum class Status {
        OK, ERROR
    }

    /**
     * XML element whose body is written out as is, without escaping.
     */
    class UnEscapedXMLElement : XMLElement {

        constructor(elementName: String?, attrs: Map<String, String>?) : super(elementName, attrs)

        constructor(elementName: String?) : super(elementName)

        /**
         * Writes a self-closing tag when there is neither a body nor a sub-element. Otherwise a
         * non-null body is appended raw and the children are not written; only with a null body
         * are sub-elements serialised, followed by sub-packets.
         */
        override fun toXML(): CharSequence {
            val builder = XmlStringBuilder()
            builder.halfOpenElement(elementName)
            for (entry in attrs.entries) {
                builder.optAttribute(entry.key as String?, entry.value as String?)
            }
            if (body == null && subElements.size == 0) {
                builder.append("/>")
            } else {
                builder.rightAngelBracket()
                if (body != null) {
                    builder.append(body)
                } else {
                    // Loops over copies of the child lists, so a change to the live lists while
                    // writing does not disturb the iteration.
                    for (subElement in ArrayList(subElements)) {
                        builder.append((subElement as PacketExtension).toXML().toString())
                    }
                    for (subPacket in ArrayList(subPackets)) {
                        builder.append((subPacket as Packet).toString())
                    }
                }
                builder.closeElement(elementName)
            }
            return builder
        }
    }

    /**
     * Returns each element named bundleElementName as a string, optionally only inside
     * parentElementName. By default each string keeps its tags; otherwise only the inner text is
     * returned.
     */
    @JvmStatic
    @JvmOverloads
    fun bundledXMLElementsOfSameNameToList(
        bundle: String,
        parentElementName: String?,
        bundleElementName: String,
        withBundleElementName: Boolean = true
    ): List<String> {
        val list: MutableList<String> = ArrayList()
        var xml = bundle
        // Narrows to the text between the first opening and the last closing parent tag; the +2
        // skips the "<" and ">" around the name. Only the bare tag without attributes matches, and
        // a missing parent gives an empty list.
        if (parentElementName != null) {
            val parentElementStartIndex = xml.indexOf("<$parentElementName>")
            val parentElementEndIndex = xml.lastIndexOf("</$parentElementName>")

            if (parentElementStartIndex != -1 && parentElementEndIndex != -1) {
                xml = xml.substring(
                    parentElementStartIndex + parentElementName.length + 2,
                    parentElementEndIndex
                )
            } else {
                return emptyList()
            }
        }

        val bundleElementStartTag = "<$bundleElementName>"
        val bundleElementEndTag = "</$bundleElementName>"

        if (xml.indexOf(bundleElementStartTag) == -1) return emptyList()

        // Both tags are used as regular expressions. Piece 0 is the text before the first start
        // tag and is skipped, and each later piece is cut at its first end tag. Example:
        // "<muc>a</muc><muc>b</muc>" splits into "", "a</muc>", "b</muc>", giving "<muc>a</muc>"
        // and "<muc>b</muc>", or "a" and "b" without names.
        val list1 = xml.split(bundleElementStartTag.toRegex())

        for (i in 1 until list1.size) {
            if (withBundleElementName) {
                list.add(
                    bundleElementStartTag + list1[i].split(bundleElementEndTag.toRegex())[0] + bundleElementEndTag
                )
            } else {
                list.add(list1[i].split(bundleElementEndTag.toRegex())[0])
            }
        }


        return list
    }

    /**
     * HTML-escapes the body of the first matching element only, leaving its tags and everything
     * around them unchanged. With a namespace the start tag must read exactly <name xmlns='ns'>
     * with single quotes. If either tag is missing the input comes back unchanged. Example:
     * "<name>a<b</name>" becomes "<name>a&lt;b</name>".
     */
    @JvmOverloads
    @JvmStatic
    fun escapeXMLElement(xml: String, fieldName: String, namespace: String? = null): String {
        var result = xml
        val fieldNameStartTag =
            if (namespace != null) "<$fieldName xmlns='$namespace'>" else "<$fieldName>"
        val startIndex = xml.indexOf(fieldNameStartTag)
        if (startIndex == -1) return xml

        val fieldNameEndTag = "</$fieldName>"
        val bodyStartIndex = startIndex + fieldNameStartTag.length
        // The end tag is searched from where the body starts, so the first closing tag after the
        // start tag ends the body.
        val bodyEndIndex = xml.indexOf(fieldNameEndTag, bodyStartIndex)
        if (bodyEndIndex == -1) return xml

        val openTag = xml.substring(0, bodyStartIndex)
        val body = xml.substring(bodyStartIndex, bodyEndIndex)
        val bodyEscaped = TextUtils.htmlEncode(body)
        val closeTag = xml.substring(bodyEndIndex)
        result = openTag + bodyEscaped + closeTag

        return result
    }

    /**
     * Cuts the first matching element, tags included, out of the XML. Returns the XML without it
     * first and the cut element second, or the untouched XML and null when either tag is missing.
     * Example: "<user><id>1</id><vCard xmlns='vcard-temp'>v</vCard></user>" gives
     * "<user><id>1</id></user>" and "<vCard xmlns='vcard-temp'>v</vCard>".
     */
    @JvmOverloads
    @JvmStatic
    fun extractXMLElement(xml: String, fieldName: String, namespace: String? = null): Pair<String, String?> {
        val fieldNameStartTag =
            if (namespace != null) "<$fieldName xmlns='$namespace'>" else "<$fieldName>"
        val startIndex = xml.indexOf(fieldNameStartTag)
        if (startIndex == -1) return Pair(xml, null)

        val fieldNameEndTag = "</$fieldName>"
        val endIndex = xml.indexOf(fieldNameEndTag, startIndex + fieldNameStartTag.length)
        if (endIndex == -1) return Pair(xml, null)

        val resultXmlWithoutField = xml.substring(0, startIndex) + xml.substring(endIndex + fieldNameEndTag.length)
        val fieldValue = xml.substring(startIndex, endIndex + fieldNameEndTag.length)
        return Pair(resultXmlWithoutField, fieldValue)
    }

    /**
     * Only an XPacket with a non-null body is searched, and element tags are kept in the results;
     * any other packet gives an empty list.
     */
    @JvmStatic
    fun bundledXMLElementsOfSameNameToList(
        packet: Packet?,
        parentElementName: String?,
        bundleElementName: String
    ): List<String> {
        var list: List<String> = ArrayList()

        if (packet is XPacket) {
            val xml = packet.body
            if (xml != null) {
                list = bundledXMLElementsOfSameNameToList(xml, parentElementName, bundleElementName)
            }
        }
        return list
    }

    /**
     * Parses the first <channel> element of the body. Returns a new empty ChannelObj, never null,
     * when the packet is not an XPacket, the element is missing or parsing throws.
     */
    @JvmStatic
    fun getChannel(packet: Packet?): ChannelObj {
        var channelObj = ChannelObj()

        if (packet is XPacket) {
            val xml = packet.body
            val startIndex = xml.indexOf("<channel>", 0)
            if (startIndex != -1) {
                val endIndex = xml.indexOf("</channel>", startIndex)
                if (endIndex != -1) {
                    // The +10 is the length of "</channel>", so the slice ends with the closing
                    // tag.
                    var channel = xml.substring(startIndex, endIndex + 10)
                    // The node text is escaped first so markup inside it does not break the parse.
                    channel = escapeXMLElement(channel, "node")
                    try {
                        channelObj =
                            XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                                channel,
                                ChannelObj::class.java
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return channelObj
    }

    @JvmStatic
    fun getGroups(packet: Packet?): List<NearbyGroupObj> {
        var list: MutableList<NearbyGroupObj> = LinkedList()
        val groupObjList = bundledXMLElementsOfSameNameToList(packet, "mucs", "muc")
        for (xml in groupObjList) {
            var xmlAfterParsing = xml
            xmlAfterParsing = escapeXMLElement(xmlAfterParsing, "codename")
            try {
                list.add(
                    XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                        xmlAfterParsing,
                        NearbyGroupObj::class.java
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            if (packet is XPacket) {
                list = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    packet.body,
                    NearbyGroupsObj::class.java
                ).groups
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    @JvmStatic
    fun getHighVolumeSubgroupBadges(packet: Packet?): List<MucBadgeObj> {
        val list: MutableList<MucBadgeObj> = LinkedList()
        val groupObjList = bundledXMLElementsOfSameNameToList(packet, null, "muc_badge_info")
        for (xml in groupObjList) {
            var xmlAfterParsing = xml
            xmlAfterParsing = escapeXMLElement(xmlAfterParsing, "body")
            try {
                val obj = XMLParserHelper.getGsonXMLForXMLWithListElements().fromXml(
                    xmlAfterParsing,
                    MucBadgeObj::class.java
                )
                list.add(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return list
    }

    @JvmStatic
    fun getInviteLinks(packet: Packet?): InviteLinksObj {

        var inviteLinksObj = InviteLinksObj()
        try {
            if (packet is XPacket) {
                inviteLinksObj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    "<obj>" + packet.body + "</obj>",
                    InviteLinksObj::class.java
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return inviteLinksObj
    }

    @JvmStatic
    fun getJoinNearbyGroupStatus(packet: Packet): Status {
        try {
            return if (packet.error != null) {
                Status.ERROR
            } else Status.OK
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Status.ERROR
    }

    @JvmStatic
    fun getNearbyUsers(packet: Packet?): List<NearbyUserObj> {
        val list: MutableList<NearbyUserObj> = LinkedList()

        val xmlList = bundledXMLElementsOfSameNameToList(packet, "users", "user")
        for (xml in xmlList) {
            var xmlAfterParsing = xml
            xmlAfterParsing = escapeXMLElement(xmlAfterParsing, "name")
            try {
                val obj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    xmlAfterParsing,
                    NearbyUserObj::class.java
                )
                list.add(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    @JvmStatic
    fun getRolesAndPermissions(packet: Packet?): JSONObject? {
        if (packet is XPacket) {
            val xml = packet.body
            val startIndex = xml.indexOf("<roles>", 0)
            if (startIndex != -1) {
                // The +7 is the length of "<roles>", so the slice starts right after the opening
                // tag.
                val bodyStartIndex = startIndex + 7
                val bodyEndIndex = xml.lastIndexOf("</roles>")
                if (bodyEndIndex != -1) {
                    try {
                        return JSONObject(xml.substring(bodyStartIndex, bodyEndIndex))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getS3TokenInfo(packet: Packet): S3TokenInfo {
        val getTokenInfoResObj = S3TokenInfo(
            packet.getAttr("token"), packet.getAttr("access_key_id"),
            packet.getAttr("secret_access_key"), packet.getAttr("security_token")
        )
        return getTokenInfoResObj
    }

    @JvmStatic
    fun getSubscription(packet: Packet?): SubscriptionObj? {
        // The body is wrapped in <obj> to give the parser a single root; null is returned for a
        // non-XPacket or a failed parse.
        if (packet is XPacket) {
            try {
                return XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    "<obj>" + packet.body + "</obj>",
                    SubscriptionObj::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    @JvmStatic
    fun getSuggestedInvites(packet: Packet?): SuggestedInvitesListObj {

        // Same <obj> wrapping as getInviteLinks, with an empty SuggestedInvitesListObj as the
        // fallback.
        var suggestedInvitesListObj = SuggestedInvitesListObj()
        try {
            if (packet is XPacket) {
                suggestedInvitesListObj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    "<obj>" + packet.body + "</obj>",
                    SuggestedInvitesListObj::class.java
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return suggestedInvitesListObj
    }

    @JvmStatic
    fun getSuggestedUsers(packet: Packet?): List<SuggestedUserObj> {

        val list: MutableList<SuggestedUserObj> = LinkedList()

        val xmlList = bundledXMLElementsOfSameNameToList(packet, "users", "user")
        for (xml in xmlList) {
            val xmlElementExtracted = extractXMLElement(xml, "vCard", "vcard-temp")
            try {
                val obj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    xmlElementExtracted.first,
                    SuggestedUserObj::class.java
                )
                obj.vCard = xmlElementExtracted.second
                list.add(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    @JvmStatic
    fun parseAttributeValueFromXML(xml: String, attributeName: String): String? {
        val valueStartIndex = xml.indexOf("$attributeName='")
        if (valueStartIndex == -1) return null

        val valueEndIndex = xml.indexOf("'", valueStartIndex + attributeName.length + 2)
        if (valueEndIndex != -1) {
            return xml.substring(valueStartIndex + attributeName.length + 2, valueEndIndex)
        }

        return null
    }

    @JvmStatic
    fun parseElementValueFromXML(xml: String, elementName: String): String? {
        val elementStartIndex = xml.indexOf("<$elementName")
        if (elementStartIndex == -1) return null

        val elementEndTagIndex = xml.indexOf(">", elementStartIndex)
        if (elementEndTagIndex == -1) return null

        val elementEndIndex = xml.indexOf("</$elementName>")

        if (elementEndIndex != -1) {
            return xml.substring(elementEndTagIndex + 1, elementEndIndex)
        }

        return null
    }

    @JvmStatic
    fun getTeam(packet: Packet?): TeamObj {
        val teamObj = TeamObj()
        if (packet is XPacket) {
            val xml = packet.body
            val teamJid: String?
            val startIndex = xml.indexOf("<network>", 0)
            teamJid = if (startIndex != -1) {
                // The +9 is the length of "<network>".
                val bodyStartIndex = startIndex + 9
                val bodyEndIndex = xml.indexOf("</network>", bodyStartIndex)
                if (bodyEndIndex != -1) {
                    xml.substring(bodyStartIndex, bodyEndIndex)
                } else {
                    null
                }
            } else {
                null
            }

            val list = bundledXMLElementsOfSameNameToList(xml, "channels", "channel")
            val channelList: MutableList<ChannelObj> = ArrayList(list.size)
            for (s in list) {
                var xmlAfterParsing = s
                xmlAfterParsing = escapeXMLElement(xmlAfterParsing, "node")
                try {
                    val obj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                        xmlAfterParsing,
                        ChannelObj::class.java
                    )
                    channelList.add(obj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            teamObj.teamJID = teamJid
            teamObj.channelsList = channelList
        }
        return teamObj
    }


    @JvmStatic
    fun getTeamMembers(xmlString: String?): List<TeamMemberObj> {
        var list: MutableList<TeamMemberObj> = LinkedList()
        try {
            list = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                xmlString,
                TeamMembersListObj::class.java
            ).members
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    @JvmStatic
    fun getTeamsInfo(packet: Packet?): List<TeamInfoObj> {
        val list: MutableList<TeamInfoObj> = LinkedList()

        val xmlList = bundledXMLElementsOfSameNameToList(packet, "networks", "network")
        for (xml in xmlList) {
            var res = xml
            res = escapeXMLElement(res, "name")
            res = escapeXMLElement(res, "description")
            try {
                val teamObj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(
                    res,
                    TeamInfoObj::class.java
                )
                list.add(teamObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return list
    }

    @JvmStatic
    fun isGroupNearby(packet: Packet?): Boolean {
        try {
            if (packet is XPacket) {
                return packet.body.contains("1</status>")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun parseNotifications(context: Context?, packet: Packet, contact: ContactObj): String? {
        if (packet.error == null && !(packet is IQ && packet.type == IQ.Type.error)) {
            if (packet is XPacket) {
                val xml = packet.body

                if (xml != null) {
                    val notificationValue = parseElementValueFromXML(xml, "notifications")
                    if (notificationValue != null) {
                        val channelType = contact.type
                        if (channelType == ContactObj.ChatType.GROUP_CHAT.value) {
                            PreferenceUtils.setGroupChatNotification(
                                context,
                                contact.jid,
                                notificationValue
                            )
                        } else if (channelType == ContactObj.ChatType.PUBLIC_CHANNEL.value || channelType == ContactObj.ChatType.PRIVATE_CHANNEL.value) {
                            PreferenceUtils.setSubgroupNotification(
                                context,
                                contact.jid,
                                notificationValue
                            )
                        }
                        return notificationValue
                    }
                }
            }
        }
        return null
    }

    /**
     * FEATURED yields one BANNER row from the first category whose name starts with "featured",
     * ignoring case, even when that category has no sidekicks. Every other tab goes through each
     * category except the one named exactly "featured_bots". For each, it adds a TITLE row such as
     * "Writing (3)" followed by a grid row, GRID_FULL for IMAGE_GEN and GRID_COMPACT otherwise,
     * and leaves out categories with no matching sidekicks.
     */
    fun prepareSidekicksItemsFromCategories(
        categoriesItems: List<CategoryItem>,
        sidekicksType: SidekickTypedItemsAdapter.AgentsTab
    ): List<SidekickTypedItem> {
        val sidekicksItems: MutableList<SidekickTypedItem> =
            LinkedList()

        when (sidekicksType) {
            SidekickTypedItemsAdapter.AgentsTab.FEATURED -> {
                var featuredCategoryItem: CategoryItem? = null
                for (categoryItem in categoriesItems) {
                    if (categoryItem.category?.startsWith("featured", true) == true) {
                        featuredCategoryItem = categoryItem
                        break
                    }
                }

                val sidekicksList = featuredCategoryItem?.sidekicks?.map { sidekick ->
                    val sidekickUser = SidekickUserObj().apply {
                        username = sidekick.username
                        publicToken = sidekick.publicToken
                        displayName = sidekick.displayName
                        interactionCount = sidekick.interactionCount

                        config = SidekickUserConfigObj().apply {
                            // On this path each featured sidekick must have a config; a null one
                            // makes !! throw.
                            username = sidekick.sidekickConfig!!.username
                            id = sidekick.sidekickConfig!!.id
                            coverPhoto = sidekick.sidekickConfig!!.coverPhoto
                            gallery = sidekick.sidekickConfig!!.galleryList ?: emptyList()
                        }
                    }
                    sidekickUser
                } ?: emptyList()

                sidekicksItems.add(
                    SidekickTypedItem.create(
                        SidekickTypedItemsAdapter.AgentsTab.FEATURED.type.capitalize(),
                        sidekicksList,
                        AIDiscoveryType.BANNER
                    )
                )
            }
            else -> {

                for (categoryItem in categoriesItems.filter {
                    "featured_bots" != it.category
                }) {

                    val sidekicksList = categoryItem.sidekicks?.filter {

                        // ANY keeps every sidekick; other tabs keep only those whose config type
                        // equals the tab's type.
                        sidekicksType.type == it.sidekickConfig?.configType || sidekicksType == SidekickTypedItemsAdapter.AgentsTab.ANY
                    }

                    if (sidekicksList.isNullOrEmpty()) {

                        continue
                    }

                    val sidekicksUsersItems = sidekicksList.map { sidekick ->

                        SidekickUserObj().apply {
                            username = sidekick.username
                            publicToken = sidekick.publicToken
                            displayName = sidekick.displayName
                            interactionCount = sidekick.interactionCount

                            config = SidekickUserConfigObj().apply {
                                // Here a missing config is allowed; the fresh
                                // SidekickUserConfigObj is then left with its defaults.
                                sidekick.sidekickConfig?.let { sidekickConfig ->
                                    username = sidekickConfig.username
                                    id = sidekickConfig.id
                                    coverPhoto = sidekickConfig.coverPhoto
                                    gallery = sidekickConfig.galleryList ?: emptyList()
                                }
                            }
                        }
                    }

                    sidekicksItems.add(
                        SidekickTypedItem.create(
                            categoryItem.category?.trim() + " (${sidekicksUsersItems.size})",
                            emptyList(),
                            AIDiscoveryType.TITLE
                        )
                    )

                    sidekicksItems.add(
                        SidekickTypedItem.create(
                            SidekickTypedItemsAdapter.AgentsTab.FEATURED.type.capitalize(),
                            sidekicksUsersItems,
                            if (sidekicksType == SidekickTypedItemsAdapter.AgentsTab.IMAGE_GEN) AIDiscoveryType.GRID_FULL else AIDiscoveryType.GRID_COMPACT
                        )
                    )
                }
            }
        }


        return sidekicksItems
    }
}
