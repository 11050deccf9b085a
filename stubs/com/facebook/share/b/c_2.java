/* Stand-in for the Facebook SDK's game request content: title, message, recipients and data. */
package com.facebook.share.b;

import java.util.List;

public class c_2 {
    final String title;
    final String message;
    final List<String> recipients;
    final String data;

    c_2(b_2 b) {
        title = b.title;
        message = b.message;
        recipients = b.recipients;
        data = b.data;
    }

    @Override
    public String toString() {
        return "title=" + title + " message=" + message + " recipients=" + recipients;
    }

    public static class b_2 {
        private String title;
        private String message;
        private List<String> recipients;
        private String data;

        public b_2 c(String title) {
            this.title = title;
            return this;
        }

        public b_2 a(String message) {
            this.message = message;
            return this;
        }

        public b_2 a(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public b_2 b(String data) {
            this.data = data;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
