package com.example.musicvideophotoeditior.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserFeedBackModelData implements Serializable {

    /**
     * Every value, including date and version, is held as a plain String, and nothing here checks
     * its format.
     */
    public String date;
    public String email;
    public String name;
    public String q1;
    public String q1a;
    public String q2;
    public String q2a;
    public String q3;
    public String q3a;
    public String q4;
    public String q4a;
    public String version;

    /**
     * Leaves every field null until a setter or a direct write on the public field fills it; both
     * reach the same value.
     */
    public UserFeedBackModelData() {
    }

    public String getDate() {
        return this.date;
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    public String getQ1() {
        return this.q1;
    }

    public String getQ1a() {
        return this.q1a;
    }

    public String getQ2() {
        return this.q2;
    }

    public String getQ2a() {
        return this.q2a;
    }

    public String getQ3() {
        return this.q3;
    }

    public String getQ3a() {
        return this.q3a;
    }

    public String getQ4() {
        return this.q4;
    }

    public String getQ4a() {
        return this.q4a;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDate(String str) {
        this.date = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setQ1(String str) {
        this.q1 = str;
    }

    public void setQ1a(String str) {
        this.q1a = str;
    }

    public void setQ2(String str) {
        this.q2 = str;
    }

    public void setQ2a(String str) {
        this.q2a = str;
    }

    public void setQ3(String str) {
        this.q3 = str;
    }

    public void setQ3a(String str) {
        this.q3a = str;
    }

    public void setQ4(String str) {
        this.q4 = str;
    }

    public void setQ4a(String str) {
        this.q4a = str;
    }

    public void setVersion(String str) {
        this.version = str;
    }
}
