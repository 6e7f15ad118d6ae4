/*
 * Holds one product line as a Serializable value: description, image name, quantity, spec price
 * text and spec title. SubmitOrderBean.ItemsBean keeps its pitems as a list of this type, so a
 * submitted order can be serialized down to these lines.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.io.Serializable;

public class PitemsBean implements Serializable {
    /**
     * content : 商品信息
     * imgUrl : 04.jpg
     * num : 1
     * specPrice : 8000.00
     * specTitle : 抵押类型:银行按揭
     */

    private String content;
    private String imgUrl;
    private int num;
    /**
     * specPrice is text such as "8000.00". A line total needs parsing it and multiplying by num,
     * e.g. 1 × 8000.00 = 8000.00.
     */
    private String specPrice;
    private String specTitle;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSpecPrice(String specPrice) {
        this.specPrice = specPrice;
    }

    public void setSpecTitle(String specTitle) {
        this.specTitle = specTitle;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNum() {
        return num;
    }

    public String getSpecPrice() {
        return specPrice;
    }

    public String getSpecTitle() {
        return specTitle;
    }
}
