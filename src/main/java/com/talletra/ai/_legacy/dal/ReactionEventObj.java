/*
 * Plain holder for one reaction row as ReactionEvent reads and writes it, with public fields and
 * matching getters and setters.
 */
package com.talletra.ai._legacy.dal;

public class ReactionEventObj {
    public static final String WATCHED_REACTION = "200";

    /**
     * Stays -1 until ReactionEvent sets it from a stored row id.
     */
    public long id = -1;
    public String reaction;
    public String fromId;
    public String reacteeId;
    public String messageId;
    /**
     * Counter kept by ReactionEvent: addEvent raises it and removeEvent lowers it. Only rows above
     * zero come back from getEvents and getEventByID.
     */
    public int status;

    public String getFromID() {
        return fromId;
    }

    public long getId() {
        return id;
    }

    public String getMessageID() {
        return messageId;
    }

    public String getReacteeID() {
        return reacteeId;
    }

    public String getReaction() {
        return reaction;
    }

    public int getStatus() {
        return status;
    }

    public void setFromID(String fromID) {
        this.fromId = fromID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessageID(String messageId) {
        this.messageId = messageId;
    }

    public void setReacteeID(String reacteeId) {
        this.reacteeId = reacteeId;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
