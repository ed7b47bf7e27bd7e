/*
 * Holds only the Item row model: type 1 marks a section header and 0 a plain row, each with
 * mutable section and list positions.
 */
package com.raldaro.nlws.ui.mine;

/**
 * 旧版账户余额界面, 只剩下 SimpleAdapter_old 使用的列表项
 */
public class AccountBalanceActivity_old {

	/**
	 * type 1 为分组标题, 0 为普通项
	 */
	public static class Item {
		public final int type;
		public final String text;
		public int sectionPosition;
		public int listPosition;

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
