/*
 * Models a submitted order as an omid, a float grand total and one ItemsBean per group. Each group
 * carries price strings, recipient details, a name and its product lines. SubmitOrderAdapter2
 * reads each ItemsBean to fill one row, and passes pitems to a nested list. Every level implements
 * Serializable, so the whole order can be serialized as one object.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 提交订单Bean
 */
public class SubmitOrderBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    //        "totalPrice":25.00
    private float totalPrice;
    /**
     * omid is a long here, while MyCarListDetailBean stores it as an int.
     */
    private long omid;
    private List<ItemsBean> items;

    public long getOmid() {
        return omid;
    }

    public void setOmid(long omid) {
        this.omid = omid;
    }

    /**
     * The float form drops trailing zeros: 25.00 in the data prints as "25.0" through
     * String.valueOf.
     */
    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }


    public float getTotalPrice() {
        return totalPrice;
    }


    public List<ItemsBean> getItems() {
        return items;
    }


    /**
     * Non-static inner class, so serializing one also writes its enclosing SubmitOrderBean through
     * the hidden outer reference.
     */
    public class ItemsBean implements Serializable {

        //"freightPrices":"30.00",
        private String freightPrices;
        //"payPrice":"810",
        private String payPrice;
        //"productPrice":"780.00",
        private String productPrice;
        //收货地址
        private String raddress;
        //收货人电话
        private String rcellphone;
        //收货人
        private String rusername;
        //店铺名称
        private String sname;
        /**
         * Resolves to the top-level PitemsBean, because this class declares no nested type of that
         * name.
         */
        private List<PitemsBean> pitems;

        public void setFreightPrices(String freightPrices) {
            this.freightPrices = freightPrices;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public void setRaddress(String raddress) {
            this.raddress = raddress;
        }

        public void setRcellphone(String rcellphone) {
            this.rcellphone = rcellphone;
        }

        public void setRusername(String rusername) {
            this.rusername = rusername;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setPitems(List<PitemsBean> pitems) {
            this.pitems = pitems;
        }

        public String getFreightPrices() {
            return freightPrices;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public String getRaddress() {
            return raddress;
        }

        public String getRcellphone() {
            return rcellphone;
        }

        public String getRusername() {
            return rusername;
        }

        public String getSname() {
            return sname;
        }

        public List<PitemsBean> getPitems() {
            return pitems;
        }

    }
}
