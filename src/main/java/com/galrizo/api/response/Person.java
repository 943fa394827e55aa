/*
 * Represents a Person as an IdItem whose equality and hash depend only on the id, and whose text
 * form is just the name.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * 人
 */

public class Person extends IdItem implements Serializable {

    public Person() {
    }

    public Person(Integer id, String name) {
        super(id, name);

    }

    /**
     * Uses an empty name when only the id is known.
     */
    public Person(Integer id) {
        this(id, "");
    }

    public Person(UserInfo info) {
        this(info.getId(), info.getRealName());
    }

    /**
     * Another object is equal when it is a Person, including a subclass such as Marker, that
     * accepts this one through canEqual and has an equal id. The name is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Person)) return false;
        final Person other = (Person) o;
        if (!other.canEqual(this)) return false;
        if (!this.getId().equals(other.getId())) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Person;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final Integer id = this.getId();
        // For example, id 7 gives 1 * 59 + 7 = 66. Like equals, the hash uses only the id.
        result = result * 59 + (id == null ? 43 : id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return getName();
    }
}
