// Stand-in for RongCloud IMKit 2.x: Event, the kit's events (a sent message's status).
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    public static class MessageSentStatusUpdateEvent {

        private final Message message;
        private final Message.SentStatus sentStatus;

        public MessageSentStatusUpdateEvent(Message message, Message.SentStatus sentStatus) {
            this.message = message;
            this.sentStatus = sentStatus;
        }

        public Message getMessage() {
            return message;
        }

        public Message.SentStatus getSentStatus() {
            return sentStatus;
        }
    }
}
