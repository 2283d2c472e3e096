/*
 * Holds one order as a flat, serializable bundle of fields: ids and state strings, names, phone
 * numbers and addresses, m_ and u_ prefixed coordinates, money amounts, timing text, item counts
 * and two item lists. Most values are strings filled by setters and returned unchanged; origin and
 * price are doubles, menu_count and quantity ints, isNewUser a boolean. Line items live in two
 * separate lists, orderDetail of the nested OrderDetailBean and courierOrderDetail of Menu, and
 * nothing here copies between them. toString prints every field on one line.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息bean
 */

public class MyOrderBean implements Serializable {

    /**
     * Payment and order status values (pay_state, state, rstate) are plain strings; no allowed set
     * of values is enforced.
     */
    private String pay_state;
    /**
     * newuser is a String kept apart from the boolean isNewUser below; setNewuser and setNewUser
     * write different fields, so the two can disagree.
     */
    private String newuser;
    private String pay_id;
    private String m_phone;
    private String title;
    private String row_num;
    private String custType;
    private String remark;
    /**
     * Coordinates are stored as text in four fields, m_longitude/m_latitude and
     * u_longitude/u_latitude; parsing them is left to callers, and nothing here rejects a
     * non-numeric value.
     */
    private String m_longitude;
    private String realname;
    private String state;
    private String m_source;
    private String m_address;
    private String u_longitude;
    private String u_latitude;
    private String m_latitude;
    private String id;
    /**
     * from_type, m_source and m_sourceName are independent strings; setting m_source does not fill
     * m_sourceName.
     */
    private String from_type;
    /**
     * The money fields totalMoney, member_discount_money, otherCost, delivery_fee and score_money
     * are strings; the bean never computes totalMoney from the others.
     */
    private String totalMoney;
    private String m_sourceName;
    private String card;
    private String member_discount_money;
    private String otherCost;
    private String delivery_fee;
    private String score_money;
    private String rstate;
    /**
     * delivery_time, urgent_time, create_day and timeRemark are free text; no date parsing or
     * ordering check happens here.
     */
    private String delivery_time;
    private String urgent_time;
    private String order_type;

    /**
     * Boolean with an is-prefixed name; its accessors isNewUser() and setNewUser() follow the
     * JavaBean boolean convention, so its property name is newUser, which differs only in case
     * from the String property newuser.
     */
    private boolean isNewUser;
    private String mobile;
    private String order_num;
    private String address;
    private String create_day;
    /**
     * origin defaults to 0.0 when never set, so an unset value cannot be told apart from a real
     * zero.
     */
    private double origin;

    private String timeRemark;
    /**
     * menu_count and quantity default to 0 and price to 0.0; no link between them and the item
     * lists is enforced.
     */
    private int menu_count;
    private int quantity;
    private double price;
    private String type_name;

    /**
     * Line items as OrderDetailBean entries; the setter keeps the caller's list reference, and the
     * field is null until set.
     */
    private List<OrderDetailBean> orderDetail;

    public void setM_sourceName(String m_sourceName) {
        this.m_sourceName = m_sourceName;
    }

    public String getM_sourceName() {
        return m_sourceName;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getNewuser() {
        return newuser;
    }

    public void setNewuser(String newuser) {
        this.newuser = newuser;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getM_phone() {
        return m_phone;
    }

    public void setM_phone(String m_phone) {
        this.m_phone = m_phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRow_num() {
        return row_num;
    }

    public void setRow_num(String row_num) {
        this.row_num = row_num;
    }

    public String getCustType() {
        return custType;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getM_longitude() {
        return m_longitude;
    }

    public void setM_longitude(String m_longitude) {
        this.m_longitude = m_longitude;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getM_source() {
        return m_source;
    }

    public void setM_source(String m_source) {
        this.m_source = m_source;
    }

    public String getM_address() {
        return m_address;
    }

    public void setM_address(String m_address) {
        this.m_address = m_address;
    }

    public String getU_longitude() {
        return u_longitude;
    }

    public void setU_longitude(String u_longitude) {
        this.u_longitude = u_longitude;
    }

    public String getU_latitude() {
        return u_latitude;
    }

    public void setU_latitude(String u_latitude) {
        this.u_latitude = u_latitude;
    }

    public String getM_latitude() {
        return m_latitude;
    }

    public void setM_latitude(String m_latitude) {
        this.m_latitude = m_latitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getMember_discount_money() {
        return member_discount_money;
    }

    public void setMember_discount_money(String member_discount_money) {
        this.member_discount_money = member_discount_money;
    }

    public String getOtherCost() {
        return otherCost;
    }

    public void setOtherCost(String otherCost) {
        this.otherCost = otherCost;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getScore_money() {
        return score_money;
    }

    public void setScore_money(String score_money) {
        this.score_money = score_money;
    }

    public String getRstate() {
        return rstate;
    }

    public void setRstate(String rstate) {
        this.rstate = rstate;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getUrgent_time() {
        return urgent_time;
    }

    public void setUrgent_time(String urgent_time) {
        this.urgent_time = urgent_time;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Shares its name with the field, which Java allows because methods and fields live in
     * separate namespaces.
     */
    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_day() {
        return create_day;
    }

    public void setCreate_day(String create_day) {
        this.create_day = create_day;
    }

    public double getOrigin() {
        return origin;
    }

    public void setOrigin(double origin) {
        this.origin = origin;
    }

    public String getTimeRemark() {
        return timeRemark;
    }

    public void setTimeRemark(String timeRemark) {
        this.timeRemark = timeRemark;
    }

    public int getMenu_count() {
        return menu_count;
    }

    public void setMenu_count(int menu_count) {
        this.menu_count = menu_count;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Returns courierOrderDetail, which is declared further down; field order does not matter for
     * access from methods.
     */
    public List<Menu> getCourierOrderDetail() {
        return courierOrderDetail;
    }

    public void setCourierOrderDetail(List<Menu> courierOrderDetail) {
        this.courierOrderDetail = courierOrderDetail;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * A second item list, typed as Menu rather than OrderDetailBean; it is not derived from
     * orderDetail and starts as null.
     */
    private List<Menu> courierOrderDetail;

    public List<OrderDetailBean> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(List<OrderDetailBean> orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * Builds a one-line dump of every field: strings are wrapped in single quotes, while numbers,
     * the boolean and the lists are not. A null string prints as 'null', a null list as null, and
     * a list prints each element through its own toString. For example, with origin 12.5 and title
     * never set, the output contains title='null' and origin=12.5.
     */
    @Override
    public String toString() {
        return "MyOrderBean{id='" + id + "', title='" + title + "', delivery_time='" + delivery_time + "', timeRemark='"
                + timeRemark + "', realname='" + realname + "', urgent_time='" + urgent_time + "', order_type='"
                + order_type + "', row_num='" + row_num + "', mobile='" + mobile + "', order_num='" + order_num
                + "', address='" + address + "', origin=" + origin + ", menu_count=" + menu_count + ", quantity="
                + quantity + ", price=" + price + ", courierOrderDetail=" + courierOrderDetail + ", state='" + state
                + "', type_name='" + type_name + "', newuser='" + newuser + "', custType='" + custType
                + "', pay_state='" + pay_state + "', remark='" + remark + "', pay_id='" + pay_id + "', rstate='"
                + rstate + "', delivery_fee='" + delivery_fee + "', totalMoney='" + totalMoney + "', card='" + card
                + "', score_money='" + score_money + "', isNewUser=" + isNewUser + ", member_discount_money='"
                + member_discount_money + "', otherCost='" + otherCost + "', m_sourceName='" + m_sourceName
                + "', m_source='" + m_source + "', create_day='" + create_day + "', from_type='" + from_type
                + "', m_address='" + m_address + "', m_phone='" + m_phone + "', m_longitude='" + m_longitude
                + "', m_latitude='" + m_latitude + "', u_longitude='" + u_longitude + "', u_latitude='" + u_latitude
                + "', orderDetail=" + orderDetail + "}";
    }

    /**
     * Static nested, so it needs no enclosing MyOrderBean instance; it implements Serializable,
     * which Java serialization needs for the orderDetail entries when an order is serialized.
     */
    public static class OrderDetailBean implements Serializable {

        private String goodsName;
        private String jfcode;
        /**
         * goodsNum, price and totalPrice are stored independently; totalPrice is not computed, so
         * 3 items at 2.5 hold 7.5 only if a caller sets it.
         */
        private int goodsNum;
        private double price;
        private double totalPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getJfcode() {
            return jfcode;
        }

        public void setJfcode(String jfcode) {
            this.jfcode = jfcode;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        /**
         * Prints the five item fields in the same quoting style as the outer toString; goodsNum 2
         * and price 3.0 appear as goodsNum=2, price=3.0.
         */
        @Override
        public String toString() {
            return "OrderDetailBean{goodsName='" + goodsName + "', jfcode='" + jfcode + "', goodsNum=" + goodsNum
                    + ", price=" + price + ", totalPrice=" + totalPrice + "}";
        }
    }

}
