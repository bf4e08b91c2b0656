/*
 * Mutable holder for one contact's name, phone and note, exposed both as public fields and through
 * getters and setters.
 */
package com.elmenex.app;

public class Contact {
    public String name;
    public String phone;
    public String note;

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Prints all three fields under a MyContacts label; a null field shows as the text null.
     */
    @Override
    public String toString() {
        return "MyContacts{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
