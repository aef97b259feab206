package com.talriro.wyb_android.Bean;

/**
 * One family contact of the "me" page.
 */
public class ContactsListItemBean {
    /** 1 male, otherwise female. */
    public int patientSex;
    public String age;
    public String patientName;
    public boolean isDefault;
    public double height;
    public double weight;
    /** 1 A, 2 B, 3 O, 4 AB, 5 unknown. */
    public int bloodType;
    public String patientId;
}
