/*
 * Room entity for a tb_userinfo row: one user's names, contact and address details, school and
 * class lists as strings, time strings and a boolean flag. All of these are reached through getter
 * and setter pairs that Room uses for the private fields.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_userinfo")
public class UserInfo {
    /**
     * Id is a caller-supplied key with no autoGenerate, so no two rows can share an Id.
     */
    @PrimaryKey
    private Integer Id;
    private String UserName;
    private String RealName;
    private Integer Sex;
    /**
     * A Byte, stored as INTEGER, holds only -128 through 127.
     */
    private Byte Age;
    private String Telephone;
    private String HeadPic;
    private Integer AddressId;
    private String Address;
    private String Birthday;
    private String Email;
    private Integer State;
    private Integer Identity;
    /**
     * School and class ids and names are single strings, and this class does no splitting or
     * joining.
     */
    private String SchoolIds;
    private String SchoolNames;
    private String ClassIds;
    private String ClassNames;
    /**
     * Times and the birthday stay as raw strings and are not parsed here.
     */
    private String CreateTime;
    private String TimeStamp;
    /**
     * The column name comes from the field, isYuhengUser, which matches the 4 to 5 migration in
     * AppDataBase. As a primitive it is NOT NULL and defaults to false.
     */
    private boolean isYuhengUser;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public Integer getSex() {
        return Sex;
    }

    public void setSex(Integer sex) {
        Sex = sex;
    }

    public Byte getAge() {
        return Age;
    }

    public void setAge(Byte age) {
        Age = age;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public Integer getAddressId() {
        return AddressId;
    }

    public void setAddressId(Integer addressId) {
        AddressId = addressId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public Integer getIdentity() {
        return Identity;
    }

    public void setIdentity(Integer identity) {
        Identity = identity;
    }

    public String getSchoolIds() {
        return SchoolIds;
    }

    public void setSchoolIds(String schoolIds) {
        SchoolIds = schoolIds;
    }

    public String getSchoolNames() {
        return SchoolNames;
    }

    public void setSchoolNames(String schoolNames) {
        SchoolNames = schoolNames;
    }

    public String getClassIds() {
        return ClassIds;
    }

    public void setClassIds(String classIds) {
        ClassIds = classIds;
    }

    public String getClassNames() {
        return ClassNames;
    }

    public void setClassNames(String classNames) {
        ClassNames = classNames;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    /**
     * Returns the primitive, so rows filled in by the migration read as false.
     */
    public boolean getYuhengUser() {
        return isYuhengUser;
    }

    /**
     * Takes a boxed Boolean and unboxes it on assignment, so passing null throws
     * NullPointerException.
     */
    public void setYuhengUser(Boolean yuhengUser) {
        isYuhengUser = yuhengUser;
    }
}
