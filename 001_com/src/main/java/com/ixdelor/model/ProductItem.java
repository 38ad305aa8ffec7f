/*
 * Base type for product list entries. parseList turns a JSON array string into BenefitProduct
 * objects for view types 0 and 1, or AccountItem objects for view type 2, in array order.
 * Exceptions during parsing are swallowed, so callers get null, an empty list or a partial list
 * instead of an error.
 */
package com.ixdelor.model;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductItem {
	
	/**
	 * Any exception from the constructor yields null, and parseList adds that null to its list.
	 */
	private static ProductItem parseBenefitProduct(JSONObject jsObj) {
		ProductItem pItem = null;
		try {
			pItem = new BenefitProduct(jsObj);
		} catch (Exception e) {
		}
		return pItem;
	}

	private static ProductItem parseAccountItem(JSONObject jsObj) {
		ProductItem pItem = null;
		try {
			pItem = new AccountItem(jsObj);
		} catch (Exception e) {
		}
		return pItem;
	}
	
    /**
     * json 解析，获得一组产品列表
     *
     * @param json 产品数组的 json 文本
     * @param viewType 0、1 解析为产品详情，2 解析为账户项
     * @return 解析结果；json 为 null 时返回 null
     */
    public static List<ProductItem> parseList(String json, int viewType) {
        Utils.printOutToConsole("json parse-------------> " + json);
        ArrayList<ProductItem> listItem = null;
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                // The list is created only after the array parses, so malformed json returns null
                // rather than an empty list; an element that is not an object ends the loop,
                // keeping the entries already added.
                listItem = new ArrayList<ProductItem>();
                switch (viewType) {
                  case 0: {
                      for (int i = 0; i < array.length(); i++) {
                          ProductItem item = parseBenefitProduct((JSONObject) array.get(i));
                          listItem.add(item);
                      }
                      break;
                  }
                  case 1: {
                      for (int i = 0; i < array.length(); i++) {
                          ProductItem item = parseBenefitProduct((JSONObject) array.get(i));
                          listItem.add(item);
                      }
                      break;
                  }
                  case 2: {
                      for (int i = 0; i < array.length(); i++) {
                          ProductItem item = parseAccountItem((JSONObject) array.get(i));
                          listItem.add(item);
                      }
                      break;
                  }
                  // Unknown view types return an empty, non-null list.
                  default: {
                      break;
                  }
                }
            } catch (Exception e) {
            }
        }
        return listItem;
    }

}
