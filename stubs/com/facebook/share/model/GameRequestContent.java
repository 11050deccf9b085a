/* Stand-in for the Facebook SDK's game request content: title, message, recipients and data. */
package com.facebook.share.model;

import java.util.List;

public class GameRequestContent {
    final String title;
    final String message;
    final List<String> recipients;
    final String data;

    GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        recipients = b.recipients;
        data = b.data;
    }

    @Override
    public String toString() {
        return "title=" + title + " message=" + message + " recipients=" + recipients;
    }

    public static class Builder {
        private String title;
        private String message;
        private List<String> recipients;
        private String data;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
