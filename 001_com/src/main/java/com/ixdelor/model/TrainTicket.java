package com.ixdelor.model;

/**
 * 火车票
 *
 */
public final class TrainTicket extends TicketParser {
    /**
     * Every field keeps the raw JSON string. Dates, prices and distance are never converted here,
     * so callers must parse them and handle malformed values.
     */
    private String org, dst, no, type, departDate, arriveDate, time, minPrice, maxPrice, distance, url;

    /**
     * This assigns the same value TicketParser already gives trainKey. A TrainTicket is also a
     * TicketParser so it can go into the list that parseTickets returns.
     */
    public TrainTicket() {
        trainKey = "train";
    }

    /**
     * 获取网址URL
     *
     * @return 数据
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 设置URL
     *
     * @param u 数据
     */
    public final void setUrl(final String u) {
        this.url = u;
    }

    /**
     * 获取出发站信息
     *
     * @return 数据
     */
    public final String getOrg() {
        return org;
    }

    /**
     * 设置出发站信息
     *
     * @param org 数据
     */
    public final void setOrg(final String org) {
        this.org = org;
    }

    /**
     * 获取目的站信息
     *
     * @return 数据
     */
    public final String getDst() {
        return dst;
    }

    /**
     * 设置目的站信息
     *
     * @param dst 数据
     */
    public final void setDst(final String dst) {
        this.dst = dst;
    }

    /**
     * 获取车次号
     *
     * @return 数据
     */
    public final String getNo() {
        return no;
    }

    /**
     * 设置车次号
     *
     * @param no 数据
     */
    public final void setNo(final String no) {
        this.no = no;
    }

    /**
     * 获取类型信息
     *
     * @return 数据
     */
    public final String getType() {
        return type;
    }

    /**
     * 设置火车类型信息
     *
     * @param type 数据
     */
    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * 获取出发时间
     *
     * @return 数据
     */
    public final String getDepartDate() {
        return departDate;
    }

    /**
     * 设置出发时间
     *
     * @param departDate 数据
     */
    public final void setDepartDate(final String departDate) {
        this.departDate = departDate;
    }

    /**
     * 获取到达时间
     *
     * @return 数据
     */
    public final String getArriveDate() {
        return arriveDate;
    }

    /**
     * 设置到达时间
     *
     * @param arriveDate 数据
     */
    public final void setArriveDate(final String arriveDate) {
        this.arriveDate = arriveDate;
    }

    /**
     * 获取最小票价
     *
     * @return 数据
     */
    public final String getMinPrice() {
        // Filled from "ticket_min_price". Nothing here checks it against maxPrice.
        return minPrice;
    }

    /**
     * 设置最小票价
     *
     * @param minPrice 数据
     */
    public final void setMinPrice(final String minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * 获取最大票价
     *
     * @return 数据
     */
    public final String getMaxPrice() {
        // Filled from "ticket_max_price" as text. An empty or non-numeric value is kept as given.
        return maxPrice;
    }

    /**
     * 设置最大票价
     *
     * @param maxPrice 数据
     */
    public final void setMaxPrice(final String maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Holds the "time" key, which is the travel duration, not a clock time. departDate and
     * arriveDate carry those.
     */
    public final String getTime() {
        return time;
    }

    public final void setTime(final String time) {
        this.time = time;
    }

    /**
     * 获取路程信息
     *
     * @return 数据
     */
    public final String getDistance() {
        return distance;
    }

    /**
     * 设置路程信息
     *
     * @param distance 数据
     */
    public final void setDistance(final String distance) {
        this.distance = distance;
    }
}
