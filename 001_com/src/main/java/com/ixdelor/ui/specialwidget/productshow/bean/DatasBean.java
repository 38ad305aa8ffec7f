/*
 * Holds the parsed product-show JSON: a list of items, each carrying the URL of one image for the
 * pager.
 */
package com.ixdelor.ui.specialwidget.productshow.bean;

import java.util.List;

/**
 * 产品展示组件解析数据
 */
public class DatasBean {
    public List<ItemDatas> items;
    public class ItemDatas {
        /**
         * 图片url
         */
        public String imgUrl;
        
    }
}
