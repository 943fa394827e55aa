/*
 * Integer codes for how widely a resource is shared, from a group scope through private.
 */
package com.pelvalix.folders.data.file;

public class ResourceSharedLevel {
    public static final int SELFANDGROUPOWNER = 0; //自己、本组、组长
    public static final int GROUP = 1; //本组内
    public static final int PRIVATE = 2; //私有
    public static final int SELFANDSTUDENTANDTEACHER = 3; //自己、学生、老师
}
