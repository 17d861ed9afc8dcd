package com.dalvilio.macpackmaps.skins;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One catalogue item as the API sends it. It travels in Intent extras ("data") and, through Gson,
 * in the stored bookmark list.
 */
public class ItemData implements Serializable {
    private int id, cateId, typeId, fixLike, downloadCount;
    private String name, typeName, cateName, description, tag, filesize, youtubeUrl;
    /**
     * A single file to download, or null when the item comes as a behaviour and a resource pack.
     */
    private String contentUrl, behaviour_pack, resource_pack;
    /**
     * For a skin, entry 0 is the skin file and entry 1 its preview.
     */
    private ArrayList<String> imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getFixLike() {
        return fixLike;
    }

    public void setFixLike(int fixLike) {
        this.fixLike = fixLike;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getBehaviour_pack() {
        return behaviour_pack;
    }

    public void setBehaviour_pack(String behaviour_pack) {
        this.behaviour_pack = behaviour_pack;
    }

    public String getResource_pack() {
        return resource_pack;
    }

    public void setResource_pack(String resource_pack) {
        this.resource_pack = resource_pack;
    }

    public ArrayList<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(ArrayList<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** A skin's preview: the second image, or the only one. */
    public String getSkinImageUrl() {
        return imageUrl.get(Math.min(1, imageUrl.size() - 1));
    }
}
