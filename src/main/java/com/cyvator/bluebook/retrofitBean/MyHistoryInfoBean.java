/*
 * Response wrapper for a history detail request: a numeric code, a message and one nested
 * InfoEntity. InfoEntity holds the record's strings plus two lists, zsd of Zsd objects and shiti
 * of DatiKa objects. No field has a Gson annotation, so a default mapper binds keys by exact field
 * name, which is why shijuan_id and zsd_id keep their underscores. ZsdEntity and ShitiEntity are
 * standalone nested value types with their own getters and setters.
 */
package com.cyvator.bluebook.retrofitBean;

import java.util.List;

public class MyHistoryInfoBean {

    /**
     * A primitive int, so a response without this key leaves it at 0 rather than null.
     */
    private int code;
    private String msg;
    private InfoEntity info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    /**
     * Static nested, so Gson or any caller can create it without an outer MyHistoryInfoBean
     * instance.
     */
    public static class InfoEntity {

        private String kemu;
        private String tishu;
        private String type;
        private String zhengque;
        private String nandu;
        private String yongshi;
        private String shijuan_id;
        private String zsd_id;
        private String zhengquelv;
        private String testUrl;
        private String time;
        /**
         * Both lists stay null until they are set or filled from input, so callers that iterate
         * them must check for null first.
         */
        private List<Zsd> zsd;
        private List<DatiKa> shiti;

        public String getKemu() {
            return kemu;
        }

        public void setKemu(String kemu) {
            this.kemu = kemu;
        }

        public String getZhengque() {
            return zhengque;
        }

        public void setZhengque(String zhengque) {
            this.zhengque = zhengque;
        }

        public String getTishu() {
            return tishu;
        }

        public void setTishu(String tishu) {
            this.tishu = tishu;
        }

        public String getNandu() {
            return nandu;
        }

        public void setNandu(String nandu) {
            this.nandu = nandu;
        }

        public String getZhengquelv() {
            return zhengquelv;
        }

        public void setZhengquelv(String zhengquelv) {
            this.zhengquelv = zhengquelv;
        }

        public String getYongshi() {
            return yongshi;
        }

        public void setYongshi(String yongshi) {
            this.yongshi = yongshi;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getZsd_id() {
            return zsd_id;
        }

        public void setZsd_id(String zsd_id) {
            this.zsd_id = zsd_id;
        }

        public String getShijuan_id() {
            return shijuan_id;
        }

        public void setShijuan_id(String shijuan_id) {
            this.shijuan_id = shijuan_id;
        }

        /**
         * Returns the list itself, not a copy, so changes a caller makes show up in this entity.
         */
        public List<Zsd> getZsd() {
            return zsd;
        }

        public void setZsd(List<Zsd> zsd) {
            this.zsd = zsd;
        }

        public List<DatiKa> getShiti() {
            return shiti;
        }

        public void setShiti(List<DatiKa> shiti) {
            this.shiti = shiti;
        }

        /**
         * Holds name, tishu and zhengque all as Strings, while Zsd types zhengque as Integer, so
         * moving a value between them needs parsing.
         */
        public static class ZsdEntity {
            private String name;
            private String tishu;
            private String zhengque;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getZhengque() {
                return zhengque;
            }

            public void setZhengque(String zhengque) {
                this.zhengque = zhengque;
            }

            public String getTishu() {
                return tishu;
            }

            public void setTishu(String tishu) {
                this.tishu = tishu;
            }
        }

        public static class ShitiEntity {

            private String id;
            private String url;
            /**
             * falt is a primitive boolean, so it defaults to false, and its accessor follows the
             * isX pattern rather than getX.
             */
            private boolean falt;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isFalt() {
                return falt;
            }

            public void setFalt(boolean falt) {
                this.falt = falt;
            }
        }
    }
}
