/*
 * Models one page of a three-level list: entries keyed by omid, the products under each entry, and
 * the specifications under each product. Paging counters sit beside the entry list. Each level
 * carries its own isSelect flag, which is absent from the sample records and starts false. Nothing
 * here links a parent's flag to its children's, so code that marks selections must keep the levels
 * consistent itself.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.util.List;

/**
 * Top-level page holding items and the int paging counters, which stay 0 when a value is never
 * set.
 */
public class MyCarListBean {


    /**
     * Null until set. getItems returns this list itself, so edits made through it change the bean.
     */
    private List<MyCarListBean1> items;
    /**
     * pageIndex : 1
     * pageNum : 1
     * pageSize : 20
     * total : 8
     */

    private int pageIndex;
    private int pageNum;
    private int pageSize;
    private int total;

    public List<MyCarListBean1> getItems() {
        return items;
    }

    public void setItems(List<MyCarListBean1> items) {
        this.items = items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One entry keyed by omid. As a non-static inner class it holds a reference to its enclosing
     * MyCarListBean, so direct construction needs one, as in page.new MyCarListBean1().
     */
    public class MyCarListBean1 {

        /**
         * The getter isSelect() and setter setSelect() expose this flag as the bean property
         * select, not isSelect.
         */
        private boolean isSelect;
        /**
         * omid : 10
         * pitems : [{"content":"Java高并发队列详解19200","imgUrl":"01.jpg","pid":179,"sellerId":13,"specitems":[{"num":1,"ompId":22,"specId":12,"specPrice":"139","specStatus":"30","specTitle":"10套内含上衣70裤子69","stock":10}],"status":"30"}]
         * raid : 80
         * said : 1
         * totalPrice : 10.0
         */

        private long omid;
        /**
         * raid and said are strings even though the sample values 80 and 1 are numeric, so
         * comparisons need equals rather than ==. totalPrice likewise holds text such as "10.0".
         */
        private String raddress;
        private String raid;
        private String rcellphone;
        private String rusername;
        private String said;
        private String scellphone;
        private String susername;
        private String totalPrice;
        /**
         * Second level of the nesting, holding the products under this entry. Null until set.
         */
        private List<MyCarListBean2> pitems;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public long getOmid() {
            return omid;
        }

        public void setOmid(long omid) {
            this.omid = omid;
        }

        public List<MyCarListBean2> getPitems() {
            return pitems;
        }

        public void setPitems(List<MyCarListBean2> pitems) {
            this.pitems = pitems;
        }

        public String getRaddress() {
            return raddress;
        }

        public void setRaddress(String raddress) {
            this.raddress = raddress;
        }

        public String getRaid() {
            return raid;
        }

        public void setRaid(String raid) {
            this.raid = raid;
        }

        public String getRcellphone() {
            return rcellphone;
        }

        public void setRcellphone(String rcellphone) {
            this.rcellphone = rcellphone;
        }

        public String getRusername() {
            return rusername;
        }

        public void setRusername(String rusername) {
            this.rusername = rusername;
        }

        public String getSaid() {
            return said;
        }

        public void setSaid(String said) {
            this.said = said;
        }

        public String getScellphone() {
            return scellphone;
        }

        public void setScellphone(String scellphone) {
            this.scellphone = scellphone;
        }

        public String getSusername() {
            return susername;
        }

        public void setSusername(String susername) {
            this.susername = susername;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

    }

    /**
     * Product level: description, image name, ids and a status string such as "30", with its
     * specification entries beneath.
     */
    public class MyCarListBean2 {

        /**
         * content : Java高并发队列详解19200
         * imgUrl : 01.jpg
         * pid : 179
         * sellerId : 13
         * specitems : [{"num":1,"ompId":22,"specId":12,"specPrice":"139","specStatus":"30","specTitle":"10套内含上衣70裤子69","stock":10}]
         * status : 30
         */

        private String content;
        private String imgUrl;
        /**
         * pid and sellerId are longs, unlike the int ids in MyCarListDetailBean, so copying
         * between the two needs a narrowing cast.
         */
        private long pid;
        private long sellerId;
        private String status;
        private List<MyCarListBean3> specitems;
        /**
         * Selection flag for this product alone. It is independent of the entry's and specs'
         * flags.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public List<MyCarListBean3> getSpecitems() {
            return specitems;
        }

        public void setSpecitems(List<MyCarListBean3> specitems) {
            this.specitems = specitems;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getPid() {
            return pid;
        }

        public void setPid(long pid) {
            this.pid = pid;
        }

        public long getSellerId() {
            return sellerId;
        }

        public void setSellerId(long sellerId) {
            this.sellerId = sellerId;
        }
    }


    /**
     * Specification level. num and stock are ints, while specPrice is text like "139", so a line
     * total needs parsing first; for the sample, 1 × 139 = 139.
     */
    public class MyCarListBean3 {
        /**
         * num : 1
         * ompId : 22
         * specId : 12
         * specPrice : 139
         * specStatus : 30
         * specTitle : 10套内含上衣70裤子69
         * stock : 10
         */

        private int num;
        /**
         * ompId and specId are longs, matching the long ompId in SubmitBean, so a value can be
         * copied across without a cast.
         */
        private long ompId;
        private long specId;
        private int stock;
        private String specPrice;
        private String specStatus;
        private String specTitle;
        /**
         * Third independent selection flag, false until set.
         */
        private boolean isSelect;


        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public long getOmpId() {
            return ompId;
        }

        public void setOmpId(long ompId) {
            this.ompId = ompId;
        }

        public long getSpecId() {
            return specId;
        }

        public void setSpecId(long specId) {
            this.specId = specId;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getSpecPrice() {
            return specPrice;
        }

        public void setSpecPrice(String specPrice) {
            this.specPrice = specPrice;
        }

        public String getSpecStatus() {
            return specStatus;
        }

        public void setSpecStatus(String specStatus) {
            this.specStatus = specStatus;
        }

        public String getSpecTitle() {
            return specTitle;
        }

        public void setSpecTitle(String specTitle) {
            this.specTitle = specTitle;
        }
    }


}
