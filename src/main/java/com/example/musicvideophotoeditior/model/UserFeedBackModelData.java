/*
 * Holds one set of feedback answers as plain string fields, each reachable both directly and
 * through a matching getter and setter, so callers may read or write the same value by either
 * route. The class is Java-serializable and marked to survive code shrinking, so instances can be
 * passed or stored whole.
 */
package com.example.musicvideophotoeditior.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops the shrinker from removing or renaming this class and its members, which matters when
 * fields are read or filled by name at run time.
 */
@Keep
public class UserFeedBackModelData implements Serializable {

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
     * The no-argument constructor leaves every field null until it is set.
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQ1(String q1) {
        this.q1 = q1;
    }

    public void setQ1a(String q1a) {
        this.q1a = q1a;
    }

    public void setQ2(String q2) {
        this.q2 = q2;
    }

    public void setQ2a(String q2a) {
        this.q2a = q2a;
    }

    public void setQ3(String q3) {
        this.q3 = q3;
    }

    public void setQ3a(String q3a) {
        this.q3a = q3a;
    }

    public void setQ4(String q4) {
        this.q4 = q4;
    }

    public void setQ4a(String q4a) {
        this.q4a = q4a;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
