/*
 * Holds one study material entry that Gson maps from the JSON keys name, url, mediaType, extension
 * and sort. It offers plain accessors and a fluent builder that fills the same fields through the
 * setters, and toString renders the fields as JSON-like text.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudyMaterialItem  implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    @SerializedName("mediaType")
    private MediaType mediaType;

    @SerializedName("extension")
    private String extension;

    /**
     * Boxed Integer, so an absent "sort" key leaves the field null rather than 0.
     */
    @SerializedName("sort")
    private Integer sort;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getExtension() {
        return extension;
    }

    public Integer getSort() {
        return sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes, while mediaType and sort are appended bare, so mediaType
        // shows as whatever its own toString returns; a null field prints as the text null, e.g. a
        // null url gives "url":"null".
        return "{" +
                "\"name\":\""
                + name + '\"' +
                ",\"url\":\""
                + url + '\"' +
                ",\"mediaType\":"
                + mediaType +
                ",\"extension\":\""
                + extension + '\"' +
                ",\"sort\":"
                + sort +
                '}';
    }

    public static StudyMaterialItemBuilder aStudyMaterialItem() {
        return new StudyMaterialItemBuilder();
    }

    /**
     * The builder creates its single instance in the constructor and each with call writes
     * straight into it, so build returns that same object every time, and a with call made after
     * build still changes it.
     */
    public static final class StudyMaterialItemBuilder {
        private StudyMaterialItem studyMaterialItem;

        private StudyMaterialItemBuilder() {
            studyMaterialItem = new StudyMaterialItem();
        }

        public StudyMaterialItemBuilder withName(String name) {
            studyMaterialItem.setName(name);
            return this;
        }

        public StudyMaterialItemBuilder withUrl(String url) {
            studyMaterialItem.setUrl(url);
            return this;
        }

        public StudyMaterialItemBuilder withMediaType(MediaType mediaType) {
            studyMaterialItem.setMediaType(mediaType);
            return this;
        }

        public StudyMaterialItemBuilder withExtension(String extension) {
            studyMaterialItem.setExtension(extension);
            return this;
        }

        public StudyMaterialItemBuilder withSort(Integer sort){
            studyMaterialItem.setSort(sort);
            return this;
        }

        public StudyMaterialItem build() {
            return studyMaterialItem;
        }
    }
}
