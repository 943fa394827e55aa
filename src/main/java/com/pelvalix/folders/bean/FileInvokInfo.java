/*
 * Holds the parsed reply of a file lookup: an optional token plus a list of per-file records. Each
 * FileListBean carries one file's id, checksum, size, storage key, path, display name, play
 * address and update time. The fields mirror the keys shown in the sample comments, and the
 * getters and setters only read and write those fields.
 */
package com.pelvalix.folders.bean;

import java.util.ArrayList;

public class FileInvokInfo {


    /**
     * FileList : [{"Id":"c6d4234d327b466ca45e0d0428d3dd4d","Md5":"B7914E9CF18BFEBC7BE283F3DF4ACA94","Size":145328,"Server":"M01_B7914E9CF18BFEBC7BE283F3DF4ACA94","Path":"C:\\Users\\Downloads\\cardink-v8_390fd1ae428310b993b14611ddd38b3c.apk","Name":"sun.jpg","PlayAddress":null,"UpdateTime":"2017-06-27 12:23:47","UpdateTimeTicks":"1498540821"}]
     * Token : null
     */

    private Object Token;
    /**
     * Stays null until setFileList is called; the setter stores the caller's list itself, so later
     * changes to that list show through getFileList.
     */
    private ArrayList<FileListBean> FileList;

    public Object getToken() {
        return Token;
    }

    public void setToken(Object Token) {
        this.Token = Token;
    }

    public ArrayList<FileListBean> getFileList() {
        return FileList;
    }

    public void setFileList(ArrayList<FileListBean> fileList) {
        FileList = fileList;
    }

    /**
     * One entry of FileList; it is a static nested class, so it can be created without an outer
     * FileInvokInfo.
     */
    public static class FileListBean {
        /**
         * Id : c6d4234d327b466ca45e0d0428d3dd4d
         * Md5 : B7914E9CF18BFEBC7BE283F3DF4ACA94
         * Size : 145328
         * Server : M01_B7914E9CF18BFEBC7BE283F3DF4ACA94
         * Path : C:\Users\Downloads\cardink-v8_390fd1ae428310b993b14611ddd38b3c.apk
         * Name : sun.jpg
         * PlayAddress : null
         * UpdateTime : 2017-06-27 12:23:47
         * UpdateTimeTicks : 1498540821
         */

        private String Id;
        private String Md5;
        /**
         * Kept as a primitive int, so an unset size reads as 0 and a size above 2147483647 bytes
         * cannot be held.
         */
        private int Size;
        private String Server;
        private String Path;
        private String Name;
        /**
         * Typed as Object, so callers must check its runtime type, or null, before using it.
         */
        private Object PlayAddress;
        /**
         * Kept as the text that was received; nothing here parses it into a date.
         */
        private String UpdateTime;
        /**
         * Kept as a String, so numeric comparisons need an explicit parse by the caller.
         */
        private String UpdateTimeTicks;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getMd5() {
            return Md5;
        }

        public void setMd5(String Md5) {
            this.Md5 = Md5;
        }

        public int getSize() {
            return Size;
        }

        public void setSize(int Size) {
            this.Size = Size;
        }

        public String getServer() {
            return Server;
        }

        public void setServer(String Server) {
            this.Server = Server;
        }

        public String getPath() {
            return Path;
        }

        public void setPath(String Path) {
            this.Path = Path;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public Object getPlayAddress() {
            return PlayAddress;
        }

        public void setPlayAddress(Object PlayAddress) {
            this.PlayAddress = PlayAddress;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public String getUpdateTimeTicks() {
            return UpdateTimeTicks;
        }

        public void setUpdateTimeTicks(String UpdateTimeTicks) {
            this.UpdateTimeTicks = UpdateTimeTicks;
        }
    }
}
