/*
 * Plain mutable holder for one text message's address and body, both null until their setters run.
 */
package com.ag.messenger.end.pro.data;

// 一条短信：地址和内容
public class SmsMessage {
    private String address;
    private String body;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
