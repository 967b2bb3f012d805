/*
 * Serializable pairing of one order's header with the list of products in it; both parts can be
 * read and set.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表项（订单和订单中的商品）
 */
public class OrderListItem implements Serializable {
	/**
	 * OrderInfo is used without an import, so it belongs to this same package.
	 */
	private OrderInfo order;

	private List<OrderProduct> orderProduct;

	public OrderInfo getOrder() {
		return order;
	}

	public void setOrder(OrderInfo order) {
		this.order = order;
	}

	public List<OrderProduct> getOrderProduct() {
		return orderProduct;
	}

	public void setOrderProduct(List<OrderProduct> orderProduct) {
		this.orderProduct = orderProduct;
	}
}
