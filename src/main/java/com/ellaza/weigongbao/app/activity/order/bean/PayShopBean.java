/*
 * Holds a product id, a spec id kept as a string and a quantity. The no-argument and two-argument
 * constructors leave pid at its default 0, so only the three-argument form or setPid sets it.
 */
package com.ellaza.weigongbao.app.activity.order.bean;

public class PayShopBean {
    private int pid;
    private String specId;//规格id
    private int num;//数量

    public PayShopBean() {
    }

    public PayShopBean(String specId, int num) {
        this.specId = specId;
        this.num = num;
    }
    public PayShopBean(int pid, String specId, int num) {
        this.pid = pid;
        this.specId = specId;
        this.num = num;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
