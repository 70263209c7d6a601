/*
 * Holds a goods page payload as a tree of public-field holders: a list of price items, a
 * description block, a question-and-answer block, a comment block, notice strings with
 * special-config entries, and a coupon filter list. Nested static classes give each block its
 * shape. GoodsPriceArrayBean is also reused by CouponPopupBean.CouponsBean, so any change to it
 * affects both. Every list getter hands back the stored list itself; unset references stay null
 * and unset numbers stay 0.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import java.util.List;

public class GoodListBean {
    /**
     * Price items are kept in list order. Each item carries its own selec flag, so which item
     * counts as chosen is stored on the items, not on this holder.
     */
    public List<GoodsPriceArrayBean> goods_price_array;
    public GoodsDescribeArrayBean goods_describe_array;
    public GoodsQaArrayBean goods_qa_array;
    public CommentBean comment;
    public List<String> goods_notice_array;
    public List<GoodsNoticeSpecialConfig> goods_notice_special_config;
    /**
     * Typed with the empty GoodsCouponBean.GoodsCouponItemBean, so its entries expose no readable
     * fields through this class.
     */
    public List<GoodsCouponBean.GoodsCouponItemBean> coupon_filter_list;

    public List<GoodsPriceArrayBean> getGoods_price_array() {
        return goods_price_array;
    }

    public GoodsDescribeArrayBean getGoods_describe_array() {
        return goods_describe_array;
    }

    public GoodsQaArrayBean getGoods_qa_array() {
        return goods_qa_array;
    }

    public CommentBean getComment() {
        return comment;
    }

    public List<String> getGoods_notice_array() {
        return goods_notice_array;
    }

    public List<GoodsNoticeSpecialConfig> getGoods_notice_special_config() {
        return goods_notice_special_config;
    }

    /**
     * Named without the get prefix, unlike every other accessor in this class. It returns the same
     * list object that is stored in coupon_filter_list.
     */
    public List<GoodsCouponBean.GoodsCouponItemBean> couponFilterList() {
        return coupon_filter_list;
    }

    /**
     * One price option. Both prices are held as strings, so the caller must parse them before any
     * comparison or arithmetic, and must handle a null or non-numeric value there.
     */
    public static class GoodsPriceArrayBean {
        public String goods_id;
        public String goods_name;
        public String goods_name_second;
        public String goods_price;
        public String goods_true_price;
        public String goods_price_detail;
        public String goods_marketing_label;
        public String remark;
        public String submit_btn_text;
        public String coupon_types;
        public int is_hot;
        public int pay_discount_channel;
        public String pay_discount_explanation;
        /**
         * The left and right name blocks each hold a selected style and an unselected style; see
         * GoodsNameBean.
         */
        public GoodsNameBean goods_name_left;
        public GoodsNameBean goods_name_right;
        /**
         * Mutable selection flag, false by default. Setting it on one item does not clear it on
         * the others, so keeping at most one item selected is up to the caller.
         */
        public boolean selec;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_name_second() {
            return goods_name_second;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_true_price() {
            return goods_true_price;
        }

        public String getGoods_price_detail() {
            return goods_price_detail;
        }

        public String getGoods_marketing_label() {
            return goods_marketing_label;
        }

        public String getRemark() {
            return remark;
        }

        public String getSubmit_btn_text() {
            return submit_btn_text;
        }

        public String getCoupon_types() {
            return coupon_types;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getPay_discount_channel() {
            return pay_discount_channel;
        }

        public String getPay_discount_explanation() {
            return pay_discount_explanation;
        }

        public GoodsNameBean getGoods_name_left() {
            return goods_name_left;
        }

        public GoodsNameBean getGoods_name_right() {
            return goods_name_right;
        }

        public boolean isSelec() {
            return selec;
        }

        public void setSelec(boolean selec) {
            this.selec = selec;
        }
    }

    /**
     * Holds a text plus two style sets: color, font and weight for the selected state, and the
     * unselected_ fields for the other state. Font sizes are ints that read 0 when never set;
     * colors and weights are strings.
     */
    public static class GoodsNameBean {
        public String text;
        public String color;
        public int font;
        public String weight;
        public String unselected_color;
        public int unselected_font;
        public String unselected_weight;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public int getFont() {
            return font;
        }

        public String getWeight() {
            return weight;
        }

        public String getUnselected_color() {
            return unselected_color;
        }

        public int getUnselected_font() {
            return unselected_font;
        }

        public String getUnselected_weight() {
            return unselected_weight;
        }
    }

    /**
     * Wraps the description list one level deep, so an entry is reached as
     * goods_describe_array.describe_array.get(i). Either level may be null.
     */
    public static class GoodsDescribeArrayBean {
        public List<DescribeArrayBean> describe_array;

        public List<DescribeArrayBean> getDescribe_array() {
            return describe_array;
        }

        public static class DescribeArrayBean {
            public String title;
            public String title_sub;
            public String icon_url;

            public String getTitle() {
                return title;
            }

            public String getTitle_sub() {
                return title_sub;
            }

            public String getIcon_url() {
                return icon_url;
            }
        }
    }

    /**
     * Holds a title plus a list of question-answer pairs. Each pair holds two QaTextBean values, q
     * and a, and each of those holds a header and a text.
     */
    public static class GoodsQaArrayBean {
        public String title;
        public List<GoodsQaItemBean> list;

        public String getTitle() {
            return title;
        }

        public List<GoodsQaItemBean> getList() {
            return list;
        }
    }

    public static class GoodsQaItemBean {
        public QaTextBean q;
        public QaTextBean a;

        public QaTextBean getQ() {
            return q;
        }

        public QaTextBean getA() {
            return a;
        }
    }

    public static class QaTextBean {
        public String text;
        public String header;

        public String getText() {
            return text;
        }

        public String getHeader() {
            return header;
        }
    }

    /**
     * Wraps comment_content one level deep. Each entry keeps name, desc, date and avatar as
     * strings, the date included, so no date parsing happens here.
     */
    public static class CommentBean {
        public List<CommentContentBean> comment_content;

        public List<CommentContentBean> getComment_content() {
            return comment_content;
        }

        public static class CommentContentBean {
            public String name;
            public String desc;
            public String date;
            public String avatar;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getDate() {
                return date;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }

    /**
     * One special-notice rule made of match_txt, an int type, a title, a value and a color.
     * Nothing in this class links it to goods_notice_array or matches match_txt against anything.
     */
    public static class GoodsNoticeSpecialConfig {
        public String match_txt;
        public int type;
        public String title;
        public String value;
        public String color;

        public String getMatch_txt() {
            return match_txt;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getColor() {
            return color;
        }
    }
}
