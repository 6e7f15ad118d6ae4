/*
 * Models a paged list of orders: counters, an overall total price, and one ItemsBean per order.
 * Each ItemsBean carries the order's id, codes, user, money fields as strings, and its product
 * lines as ProdtctListBean entries. The class only stores values; it does not compute totals,
 * validate state codes or check paging.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.util.List;

/**
 * @title 我的订单Bean
 */
public class OrderBean {

    /**
     * total, pageSize, pageIndex and pageNum are ints that stay 0 when never set.
     */
    private int total;
    private int pageSize;
    private int pageIndex;
    private int pageNum;
    /**
     * Sum over all orders kept as text, so it is shown as received and needs parsing before any
     * arithmetic.
     */
    private String allTotalPrice;
    private List<ItemsBean> items;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setAllTotalPrice(String allTotalPrice) {
        this.allTotalPrice = allTotalPrice;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getAllTotalPrice() {
        return allTotalPrice;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One order. As a non-static inner class it carries a reference to its OrderBean and needs one
     * to be created directly.
     */
    public class ItemsBean {

        /**
         * address : 地址
         * status : 订单状态 (0 15 20 25 30 35 40)
         * refundStatus :
         (0:正常 1:申诉中 2:申诉成功 3:申诉失败)
         * oid : 3	订单id
         * productNum : 10	商品数量
         * userId : 5	用户id
         * orderNum : 10	订单号
         * userName : 用户名
         * freightPrices : 订单运费
         * createDate : 订单创建时间
         * totalPrice : 2169.00	总价
         * prodtctList : [{"content":"商品信息","imgUrl":"成品图片","pid":10,"productOrderId":10,
         "sellerId":1,"specTitle":"规格","specid":1,"specprice":"10","prodNum":10,"index":"判断是那一条规格"}]
         */
        private String refundStatus;

        private String address;
        /**
         * status and refundStatus hold codes as strings, so checks must use equals, e.g.
         * "30".equals(status). Comparing with == tests identity and can fail for equal text.
         */
        private String status;
        /**
         * oid, productNum and userId are ints, while orderNum is a string, so any leading zeros in
         * it are kept.
         */
        private int oid;
        private int productNum;
        private int userId;
        private String orderNum;
        private String userName;
        /**
         * Freight, creation time and total are strings and none is parsed here, so their format is
         * whatever the data carries.
         */
        private String freightPrices;
        private String createDate;
        private String totalPrice;
        /**
         * Product lines of this order, null until set.
         */
        private List<ProdtctListBean> prodtctList;

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setFreightPrices(String freightPrices) {
            this.freightPrices = freightPrices;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setProdtctList(List<ProdtctListBean> prodtctList) {
            this.prodtctList = prodtctList;
        }

        public String getAddress() {
            return address;
        }

        public String getStatus() {
            return status;
        }

        public int getOid() {
            return oid;
        }

        public int getProductNum() {
            return productNum;
        }

        public int getUserId() {
            return userId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getUserName() {
            return userName;
        }

        public String getFreightPrices() {
            return freightPrices;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public List<ProdtctListBean> getProdtctList() {
            return prodtctList;
        }
    }
}
