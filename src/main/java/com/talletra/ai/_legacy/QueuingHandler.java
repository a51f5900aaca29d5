package com.talletra.ai._legacy;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * A handler on the creating thread's looper that may also hold messages while the XMPP connection
 * is not ready, to be taken later with getAndClearQueue.
 */
public abstract class QueuingHandler extends Handler {

    public abstract boolean hasQueue();

    public abstract List<Message> getAndClearQueue();

    /** Keeps a copy of the message when this handler holds messages; else does nothing. */
    public abstract void queueMessageIfXMPPNotReady(Message msg);
}
