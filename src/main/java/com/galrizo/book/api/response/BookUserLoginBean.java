/*
 * Holds the result of a user login: user id, identity, token, last login time and IP, and a time
 * string, with plain getters and setters. A fluent builder obtained from anUserLoginBean fills the
 * same fields through those setters and hands back the bean it filled.
 */
package com.galrizo.book.api.response;

import java.io.Serializable;

public class BookUserLoginBean implements Serializable {

    private int UserId;

    private int Identity;

    private String Token;

    private String LastLoginTime;

    private String LastLoginIp;

    private String Time;

    /**
     * This is the only way to get a builder, since the builder's constructor is private.
     */
    public static UserLoginBeanBuilder anUserLoginBean() {
        return new UserLoginBeanBuilder();
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getLastLoginIp() {
        return LastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        LastLoginIp = lastLoginIp;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    @Override
    public String toString() {
        // Labels the output UserLoginBean and prints every field, the token included.
        return "UserLoginBean{" +
                "UserId=" + UserId +
                ", Identity=" + Identity +
                ", Token='" + Token + '\'' +
                ", LastLoginTime='" + LastLoginTime + '\'' +
                ", LastLoginIp='" + LastLoginIp + '\'' +
                ", Time='" + Time + '\'' +
                '}';
    }

    public static final class UserLoginBeanBuilder {
        /**
         * The builder creates one bean up front and every with* call writes into it. A field that
         * is never set keeps its default: 0 for the ints and null for the strings.
         */
        private BookUserLoginBean userLoginBean;

        private UserLoginBeanBuilder() {
            userLoginBean = new BookUserLoginBean();
        }

        public UserLoginBeanBuilder withUserId(int UserId) {
            userLoginBean.setUserId(UserId);
            return this;
        }

        public UserLoginBeanBuilder withIdentity(int Identity) {
            userLoginBean.setIdentity(Identity);
            return this;
        }

        public UserLoginBeanBuilder withToken(String Token) {
            userLoginBean.setToken(Token);
            return this;
        }

        public UserLoginBeanBuilder withLastLoginTime(String LastLoginTime) {
            userLoginBean.setLastLoginTime(LastLoginTime);
            return this;
        }

        public UserLoginBeanBuilder withLastLoginIp(String LastLoginIp) {
            userLoginBean.setLastLoginIp(LastLoginIp);
            return this;
        }

        public UserLoginBeanBuilder withTime(String Time) {
            userLoginBean.setTime(Time);
            return this;
        }

        /**
         * Returns the same instance each time rather than a copy, so calling with* after build, or
         * calling build twice, changes and shares that one bean.
         */
        public BookUserLoginBean build() {
            return userLoginBean;
        }
    }
}
