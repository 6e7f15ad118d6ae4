/*
 * Holds one order line, a numeric spec id and a quantity; SaveOrderActivity serializes a list of
 * these with Gson into the pitems request value.
 */
package com.ellaza.weigongbao.app.activity.order.bean;

public class AddOrderItemBean {
    private int specId;
    private int num;

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
    public AddOrderItemBean(int specId, int num) {
        this.specId = specId;
        this.num = num;
    }
}
