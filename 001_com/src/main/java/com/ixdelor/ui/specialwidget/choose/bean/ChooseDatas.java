package com.ixdelor.ui.specialwidget.choose.bean;

import java.util.List;

/** 顶部指示类，第一层 */
public class ChooseDatas {
	/** 该 tab 详细数据 */
	public List<Title> titles;
	/********************************************************
	 * 用来标记当点击带有下拉列表的label其间，重新回顾查询页面，默认选择为没有选中 的tab's id
	 **********************************************************/
	public String checkTitleId;

	/** 顶部指示类，第二层 */
	public class Title {

		/** titleId 每个tab的编号 */
		public String titleId;
		/** 每个tab上显示的名称 */
		public String titleName;
		/**
		 * 图片的名称
		 */
		public String imgName;
		/**
		 * 字体点击时候的颜色
		 */
		public String pressedColor;
		/**
		 * 字体未点击时候的颜色
		 */
		public String normalColor;
		/**
		 * 排序方式
		 */
		public boolean sequence;
		/**
		 * 是否倒序
		 */
		public boolean reverse;
		/** 第三层 */
		/*****
		 * 每个tab上点击是否弹出下拉列表，默认为 null，表示没有下拉列表
		 **************/
		public List<Selector> selectors;

		/** 顶部指示类，第四层 */
		public class Selector {
			/**
			 * 下拉列表的编号
			 */
			public String selectorId;
			/**
			 * 表示此次下拉的名称
			 */
			public String selectorName;
			/**
			 * 该下拉列表的所有选项
			 */
			public List<Property> selectorItems;

			/**
			 * 已选中的选项
			 */
			public Property selectedProp;

			/** 临时用来存放当前选中项 */
			public Property tempSelectedProp;

			/** 顶部指示类，第五层 */
			public class Property {
				/** 选项的编号 */
				public String propId;
				/** 选中的名称 */
				public String propName;
			}
		}
	}
}
