/*
 * Pairs a raid string with one long ompId, the same types MyCarListBean1 and MyCarListBean3 use,
 * so cart values copy in without conversion.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

public class SubmitBean {
    private String raid;
    private long ompId;

    public String getRaid() {
        return raid;
    }

    public void setRaid(String raid) {
        this.raid = raid;
    }

    public long getOmpId() {
        return ompId;
    }

    public void setOmpId(long ompId) {
        this.ompId = ompId;
    }
}
