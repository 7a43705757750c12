package com.velvarex.android.agentrob.bean.wallet2;

import com.velvarex.android.agentrob.bean.BaseBean;

import java.util.List;

/**
 * 钱包订单列表数据
 */
public class OrderListBean2 extends BaseBean {

	/**
	 * 数据总数
	 */
	public int count;
	/**
	 * 数据
	 */
	public List<OrderBean2> banceArray;

	/**
	 * Inner, not static: an instance needs an enclosing OrderListBean2, as in list.new
	 * OrderBean2().
	 */
	public class OrderBean2 {

		/**
		 * String fields start as empty strings, except status, which starts null.
		 */
		public String ordCode = "";// 订单编号？
		public double money;// 钱数
		public String fundsType = "";// 订单类型
		public int orderType; //订单类型编号(这是成交佣金时的编号)
		public int type;//入账金额首位符号
		public int projectId;//公司或项目id
		/**
		 * 订单状态
		 */
		public String status;// 完成; 待完成; 申请失败; 成功
		public String projectName = "";// 项目名
		public String customerPhone = "";// 客户电话
		public String customerName = "";// 客户姓名
		public long time;// 下单时间
		public int startId;// 订单id, 用于联网查看详情
		public String infoStr = "";
		public boolean isSelected = false;
		public String counts = ""; // 数量
		public String active = "";
		public String disable = "";
	}
}
