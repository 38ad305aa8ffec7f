/*
 * Serves as the common type for parsed ticket rows and holds the static parser that turns a JSON
 * array into them. parseTickets picks parseTrain for type 0 or parseShip for type 1 and adds each
 * object that parses. The per-object parsers return null on any missing key, so bad entries are
 * skipped rather than ending the list. Both kinds of result are stored as TicketParser, so
 * TrainTicket and ProductDetail are its subclasses.
 */
package com.ixdelor.model;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的火车票、船票数据
 *
 */
public class TicketParser {
    public final String ticketTypeKey = "ticketType";
    public final String propsKey = "props";
    public String trainKey = "train";

    /**
     * 开始解析
     *
     * @param params     需要解析的参数
     * @param ticketType 0为火车票，1为船票
     * @return 通用model arraylist
     */
    public static ArrayList<TicketParser> parseTickets(String params, int ticketType) {
        // Null params gives null, while any other input gives a list, which is empty when the text
        // is not a valid array or ticketType is neither 0 nor 1.
        ArrayList<TicketParser> tickets = null;
        if (params != null) {
            try {
                // 创建arraylist,记录我们的结果
                tickets = new ArrayList<TicketParser>();
                // 创建整个jsonarray
                JSONArray jsonArray = new JSONArray(params);
                // 按类型解析
                if (ticketType == 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is cast to JSONObject; an element of another kind throws
                        // ClassCastException, which the JSONException handler below does not
                        // catch.
                        TrainTicket train = parseTrain((JSONObject) jsonArray.get(i));
                        if (train != null) {
                            tickets.add(train);
                        }
                    }
                } else if (ticketType == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProductDetail ship = parseShip((JSONObject) jsonArray.get(i));
                        if (ship != null) {
                            tickets.add(ship);
                        }
                    }
                }
            } catch (JSONException e) {
                Utils.printException(e);
            }
        }
        return tickets;
    }

    /**
     * 解析火车票
     *
     * @param obj json数据
     * @return 火车票数据
     */
    private static TrainTicket parseTrain(JSONObject obj) {
        // The object is created before the first read. A missing key discards the partly filled
        // TrainTicket and yields null.
        TrainTicket train = null;
        try {
            train = new TrainTicket();
            train.setOrg(obj.getString("org"));
            train.setDst(obj.getString("dst"));
            train.setNo(obj.getString("no"));//车次
            train.setType(obj.getString("type"));//类型
            train.setDepartDate(obj.getString("departDate"));//出发时间
            train.setArriveDate(obj.getString("arriveDate"));//到达时间
            train.setDistance(obj.getString("distance"));//里程
            train.setTime(obj.getString("time"));//花费时间
            train.setMinPrice(obj.getString("ticket_min_price"));//最小价格
            train.setMaxPrice(obj.getString("ticket_max_price"));//最大价格
            train.setUrl(obj.getString("url"));//url
        } catch (JSONException e) {
            Utils.printException(e);
            train = null;
        }
        return train;
    }

    /**
     * 解析船票
     *
     * @param obj json数据
     * @return 船票数据
     */
    private static ProductDetail parseShip(JSONObject obj) {
        // Ship data is carried in ProductDetail fields named for other uses: startAirport goes to
        // title, endAirport to subtitle, iconvoyage to code, voyageName to rate, numAndSeat to
        // period, org to amount, dst to term, amount to type, shipType to status, shipPrice to
        // phone and url to link; code that reads a ship entry must follow this mapping.
        ProductDetail ship = null;
        try {
            ship = new ProductDetail();
            ship.setTitle(obj.getString("startAirport"));
            ship.setSubtitle(obj.getString("endAirport"));
            ship.setCode(obj.getString("iconvoyage"));//图标
            ship.setRate(obj.getString("voyageName"));//船名
            ship.setPeriod(obj.getString("numAndSeat"));//船号+位置
            ship.setAmount(obj.getString("org"));//出发站
            ship.setTerm(obj.getString("dst"));//目的站
            ship.setType(obj.getString("amount"));
            ship.setStatus(obj.getString("shipType"));//类型
            ship.setPhone(obj.getString("shipPrice"));//价格
            ship.setLink(obj.getString("url"));//url
        } catch (JSONException e) {
            e.printStackTrace();
            ship = null;
        }
        return ship;
    }
}
