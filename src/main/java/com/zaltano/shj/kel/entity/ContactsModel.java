package com.zaltano.shj.kel.entity;

/**
 * One entry of a received contact (a phone number), as it comes in the JSON.
 */
public class ContactsModel {
    /**
     * No setter: JSON parsing fills it by field name, so the name must match the key.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
