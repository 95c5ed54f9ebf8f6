package com.ag.messenger.end.pro.data;

// 一条短信：packageName 存地址，label 存内容
public class SmsMessage {
    private String packageName;
    private String label;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
