/*
 * Pairs a Person's id and name with a user role. The no-argument constructor serves Gson.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 批改者，批改者角色
 */
public class Marker extends Person implements Serializable {
    @SerializedName("role")
    protected UserRole role;

    /**
     * Copies only id and name from person, which must be non-null. Equality stays id-based as
     * inherited, so the role does not affect it.
     */
    public Marker(Person person, UserRole role) {
        super(person.getId(), person.getName());
        this.role = role;
    }

    public Marker() {
    }

}
