/*
 * Models a detailed view of one order as a summary plus grouped contents. obj carries the order
 * id, the r- and s-prefixed contact fields, and the freight and total amounts. items holds groups,
 * each with products, each with specifications, nested four classes deep as non-static inner
 * classes. Constructing an inner level directly therefore needs an instance of every level above
 * it. Ids here are ints, whereas MyCarListBean uses longs for the same names.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.util.List;

public class MyCarListDetailBean {

    /**
     * Order summary, null until set.
     */
    private ObjBean obj;
    /**
     * Groups of products, null until set. getItems returns this list itself, not a copy.
     */
    private List<ItemsBean> items;

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public ObjBean getObj() {
        return obj;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Summary fields. omid is an int here, while MyCarListBean1 and SubmitOrderBean use long, so a
     * value from either must be cast to fit.
     */
    public class ObjBean {
        /**
         * omid : 12
         * raid : 80
         * said : 1
         * totalFreightPrices : 0
         * totalPrice : 1240.00
         */

        private int omid;
        /**
         * The r- and s-prefixed fields are all strings, including the ids raid and said, so they
         * compare with equals.
         */
        private String raddress;
        private String raid;
        private String rcellphone;
        private String rusername;
        private String said;
        private String scellphone;
        private String susername;
        /**
         * totalFreightPrices is an int, so it holds whole amounts only, while totalPrice keeps
         * decimals as text such as "1240.00".
         */
        private int totalFreightPrices;
        private String totalPrice;

        public void setOmid(int omid) {
            this.omid = omid;
        }

        public void setRaddress(String raddress) {
            this.raddress = raddress;
        }

        public void setRaid(String raid) {
            this.raid = raid;
        }

        public void setRcellphone(String rcellphone) {
            this.rcellphone = rcellphone;
        }

        public void setRusername(String rusername) {
            this.rusername = rusername;
        }

        public void setSaid(String said) {
            this.said = said;
        }

        public void setScellphone(String scellphone) {
            this.scellphone = scellphone;
        }

        public void setSusername(String susername) {
            this.susername = susername;
        }

        public void setTotalFreightPrices(int totalFreightPrices) {
            this.totalFreightPrices = totalFreightPrices;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getOmid() {
            return omid;
        }

        public String getRaddress() {
            return raddress;
        }

        public String getRaid() {
            return raid;
        }

        public String getRcellphone() {
            return rcellphone;
        }

        public String getRusername() {
            return rusername;
        }

        public String getSaid() {
            return said;
        }

        public String getScellphone() {
            return scellphone;
        }

        public String getSusername() {
            return susername;
        }

        public int getTotalFreightPrices() {
            return totalFreightPrices;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    /**
     * A group keyed by sid and labelled by sname (the sample shows "ffffffff"), holding product
     * entries.
     */
    public class ItemsBean {
        /**
         * sid : 10
         * sname : ffffffff
         */

        private int sid;
        private String sname;
        /**
         * Inside this class the name PitemsBean means the nested ItemsBean.PitemsBean below. It
         * shadows the top-level PitemsBean in the same package, which has a different field set.
         */
        private List<PitemsBean> pitems;

        public void setSid(int sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setPitems(List<PitemsBean> pitems) {
            this.pitems = pitems;
        }

        public int getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public List<PitemsBean> getPitems() {
            return pitems;
        }

        /**
         * Product entry. As an inner class of ItemsBean it needs an ItemsBean instance to be
         * constructed, and SpecitemsBean in turn needs one of these.
         */
        public class PitemsBean {
            /**
             * content : Java高并发队列详解1
             * imgUrl : 01.jpg
             * pid : 1
             * sellerId : 1
             * specitems : [{"num":1,"ompId":1,"specId":1,"specPrice":"1","specStatus":"30","specTitle":"1","stock":1},{"num":1,"ompId":2,"specId":2,"specPrice":"2","specStatus":"30","specTitle":"2","stock":2},{"num":1,"ompId":3,"specId":3,"specPrice":"3","specStatus":"30","specTitle":"3","stock":3},{"num":1,"ompId":4,"specId":4,"specPrice":"4","specStatus":"30","specTitle":"4","stock":40},{"num":1,"ompId":5,"specId":5,"specPrice":"5","specStatus":"30","specTitle":"5","stock":5}]
             */

            private String content;
            private String imgUrl;
            /**
             * pid and sellerId are ints, narrower than the long ids in MyCarListBean2.
             */
            private int pid;
            private int sellerId;
            private String status;
            /**
             * Each specPrice must be parsed before any total can be computed. For the sample's
             * five specs, each with num 1 and prices "1" to "5", num × price summed gives 15.
             */
            private List<SpecitemsBean> specitems;

            public void setContent(String content) {
                this.content = content;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public void setSellerId(int sellerId) {
                this.sellerId = sellerId;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setSpecitems(List<SpecitemsBean> specitems) {
                this.specitems = specitems;
            }

            public String getContent() {
                return content;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getPid() {
                return pid;
            }

            public int getSellerId() {
                return sellerId;
            }

            public String getStatus() {
                return status;
            }

            public List<SpecitemsBean> getSpecitems() {
                return specitems;
            }

            /**
             * Spec level. Its fields match MyCarListBean3 except that the ids are ints and there
             * is no selection flag.
             */
            public class SpecitemsBean {
                /**
                 * num : 1
                 * ompId : 1
                 * specId : 1
                 * specPrice : 1
                 * specStatus : 30
                 * specTitle : 1
                 * stock : 1
                 */

                private int num;
                private int ompId;
                private int specId;
                /**
                 * specPrice stays text, so arithmetic needs parsing, and parsing throws on a
                 * non-numeric value.
                 */
                private String specPrice;
                private String specStatus;
                private String specTitle;
                /**
                 * stock is an int alongside num, so a check that num does not exceed stock is a
                 * plain int comparison.
                 */
                private int stock;

                public void setNum(int num) {
                    this.num = num;
                }

                public void setOmpId(int ompId) {
                    this.ompId = ompId;
                }

                public void setSpecId(int specId) {
                    this.specId = specId;
                }

                public void setSpecPrice(String specPrice) {
                    this.specPrice = specPrice;
                }

                public void setSpecStatus(String specStatus) {
                    this.specStatus = specStatus;
                }

                public void setSpecTitle(String specTitle) {
                    this.specTitle = specTitle;
                }

                public void setStock(int stock) {
                    this.stock = stock;
                }

                public int getNum() {
                    return num;
                }

                public int getOmpId() {
                    return ompId;
                }

                public int getSpecId() {
                    return specId;
                }

                public String getSpecPrice() {
                    return specPrice;
                }

                public String getSpecStatus() {
                    return specStatus;
                }

                public String getSpecTitle() {
                    return specTitle;
                }

                public int getStock() {
                    return stock;
                }
            }
        }
    }
}
