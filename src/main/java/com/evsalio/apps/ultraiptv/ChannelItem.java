/*
 * Holds the five string fields of one channel, set once in the constructor and read back through
 * getters; with no setters, an instance keeps its values after construction.
 */
package com.evsalio.apps.ultraiptv;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelItem {
    private String name;
    private String img;
    private String cid;
    private String ctype;
    private String extens;

    /**
     * Each argument goes through the Kotlin null check first, so a null for any of the five fields
     * throws before anything is stored.
     */
    public ChannelItem(String name,String img,String cid,String ctype,String extens) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(cid, "cid");
        Intrinsics.checkParameterIsNotNull(ctype, "ctype");
        Intrinsics.checkParameterIsNotNull(extens, "extens");

        this.name = name;
        this.img  = img;
        this.cid  = cid;
        this.ctype= ctype;
        this.extens = extens;
    }

    public final String getName() {
        return name;
    }

    public final String getImg() {
        return img;
    }

    public final String getCid() {
        return  cid;
    }

    public final String getCtype() {
        return ctype;
    }

    public final String getExtens() {
        return extens;
    }
}
