/*
 * String constants for commands from web pages: JSON keys, parameter names and command codes, with
 * CLOSE matched in WebPublicActivity.onWebClick to finish the page.
 */
package com.pelvalix.main.web;

public class WebCommand {
    public static final String COMMAND_CODE = "commandCode";
    public static final String PARAM = "param";

    public static class CommandParam {
        public static final String CHAPTER_GUID = "ChapterGuid";
        public static final String SUBJECT_CODE = "SubjectCode";

    }

    public static class CommandCode {
        public static final String CLOSE = "finish_activity";
        public static final String JUMP_TO_WRONG_COLLECTION = "jumptowrongcollection";
    }

}
