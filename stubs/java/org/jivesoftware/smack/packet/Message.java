// Stand-in for the app maker's modified Smack library (not available): a <message> stanza, with the
// fork's extra "systemchat" and "publicchat" types.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Message extends Packet {
    public enum Type { normal, chat, groupchat, headline, error, systemchat, publicchat }

    private final List<Subject> subjects = new ArrayList<>();
    private final List<Body> bodies = new ArrayList<>();
    private String thread;

    public Type getType() {
        String t = getAttr("type");
        for (Type type : Type.values()) if (type.name().equals(t)) return type;
        return Type.normal;
    }

    public String getBody() {
        Body b = getMessageBody(null);
        return b != null ? b.message : bodies.isEmpty() ? null : bodies.get(0).message;
    }

    /**
     * A null language stays null here and repeated bodies are all kept; Smack fills a null
     * language with the message's or the default language, refuses a null text and drops an
     * identical second body.
     */
    public void addBody(String language, String body) { bodies.add(new Body(language, body)); }

    public Body getMessageBody(String language) {
        for (Body b : bodies) if (Objects.equals(language, b.language)) return b;
        return null;
    }

    public List<Body> getBodies() { return bodies; }

    public String getSubject() {
        Subject s = getMessageSubject(null);
        return s != null ? s.subject : subjects.isEmpty() ? null : subjects.get(0).subject;
    }

    public void addSubject(String language, String subject) { subjects.add(new Subject(language, subject)); }

    public Subject getMessageSubject(String language) {
        for (Subject s : subjects) if (Objects.equals(language, s.language)) return s;
        return null;
    }

    public List<Subject> getSubjects() { return subjects; }

    public String getThread() { return thread; }

    public void setThread(String thread) { this.thread = thread; }

    @Override
    public CharSequence toXML() {
        StringBuilder sb = new StringBuilder();
        for (Subject s : subjects) sb.append(text("subject", s.language, s.subject));
        for (Body b : bodies) sb.append(text("body", b.language, b.message));
        if (thread != null) sb.append(text("thread", null, thread));
        return stanza("message", sb);
    }

    private static String text(String name, String lang, String value) {
        return "<" + name + (lang != null ? " xml:lang='" + XMLElement.escapeAttr(lang) + "'" : "") + ">" + XMLElement.escape(value) + "</" + name + ">";
    }

    public static class Subject {
        private final String language;
        private final String subject;

        Subject(String language, String subject) { this.language = language; this.subject = subject; }

        public String getLanguage() { return language; }

        public String getSubject() { return subject; }
    }

    public static class Body {
        private final String language;
        private final String message;

        Body(String language, String message) { this.language = language; this.message = message; }

        public String getLanguage() { return language; }

        public String getMessage() { return message; }
    }
}
