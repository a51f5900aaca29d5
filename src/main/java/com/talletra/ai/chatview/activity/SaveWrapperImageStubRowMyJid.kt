/*
 * Property reference to MyInfo.myJID whose get reads the JID from MyInfo anew on every call, never
 * caching it.
 */
package com.talletra.ai.chatview.activity

import com.talletra.ai._legacy.dal.MyInfo

import kotlin.jvm.internal.PropertyReference0Impl

internal class SaveWrapperImageStubRowMyJid(receiver: Any?) : PropertyReference0Impl(receiver, MyInfo::class.java, "myJID", "getMyJID()Ljava/lang/String;", 0) {
    override fun get(): Any? = MyInfo.myJID
}
