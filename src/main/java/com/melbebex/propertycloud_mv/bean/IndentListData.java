/*
 * Describes one order for a list view: buyer details, state, refund reason, reply, payment way and
 * total, plus a list of OrderDetail line items. Both classes implement Serializable with a fixed
 * serial version. OrderDetail is a non-static inner class, so each line item keeps a hidden
 * reference to its parent order, and serializing a line item also writes that order. Most values,
 * including prices, counts and IDs, are strings; only the payment way is an int.
 */
package com.melbebex.propertycloud_mv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表bean
 * 
 */
public class IndentListData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String Time;
	private String NickName;
	private String HeadPhoto;
	private String Address;
	private String Tel;
	private String State;
	private String RefundReson;
	private String Reply;
    /**
     * The only numeric field of the order; it reads 0 until set, which looks the same as an
     * explicit 0.
     */
    private int PaymentWay;
	private String OrderPeopleID;
	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	/**
	 * Total is text like the line prices, and nothing here checks it against the sum of
	 * OrderDetail.
	 */
	private String Total;
	/**
	 * Null until setOrderDetail is called; the setter stores the given list reference, so later
	 * changes to that list show through getOrderDetail.
	 */
	private List<OrderDetail> OrderDetail;

	public String getOrderPeopleID() {
		return OrderPeopleID;
	}

	public void setOrderPeopleID(String orderPeopleID) {
		OrderPeopleID = orderPeopleID;
	}
	
	/**
	 * Static accessor for the serial version constant; it returns the same value whatever instance
	 * it is read through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getPaymentWay() {
		return PaymentWay;
	}

	public void setPaymentWay(int paymentWay) {
		PaymentWay = paymentWay;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getRefundReson() {
		return RefundReson;
	}

	public void setRefundReson(String refundReson) {
		RefundReson = refundReson;
	}

	public String getReply() {
		return Reply;
	}

	public void setReply(String reply) {
		Reply = reply;
	}

	public List<OrderDetail> getOrderDetail() {
		return OrderDetail;
	}

	public void setOrderDetail(List<OrderDetail> orderDetail) {
		OrderDetail = orderDetail;
	}

	/**
	 * A line item can only be built through an order instance, as in order.new OrderDetail(), and
	 * it keeps a reference to that order for as long as it exists.
	 */
	public class OrderDetail  implements Serializable{
		private static final long serialVersionUID = 1L;
		private String ID;
		private String OrderID;
		/**
		 * Price and Count are both strings, so a line amount such as Price "2.50" times Count "3"
		 * = 7.5 needs both parsed first.
		 */
		private String Price;
		private String Count;
		private String GoodsName;
		private String CoverPhoto;
		private String Type;
		private String UserID;
        private String GoodsID;
        private String Note;

        public String getNote() {
            return Note;
        }

        public void setNote(String note) {
            Note = note;
        }

        public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getOrderID() {
			return OrderID;
		}

		public void setOrderID(String orderID) {
			OrderID = orderID;
		}

		public String getPrice() {
			return Price;
		}

		public void setPrice(String price) {
			Price = price;
		}

		public String getCount() {
			return Count;
		}

		public void setCount(String count) {
			Count = count;
		}

		public String getGoodsName() {
			return GoodsName;
		}

		public void setGoodsName(String goodsName) {
			GoodsName = goodsName;
		}

		public String getCoverPhoto() {
			return CoverPhoto;
		}

		public void setCoverPhoto(String coverPhoto) {
			CoverPhoto = coverPhoto;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String userID) {
			UserID = userID;
		}

        public String getGoodsID() {
            return GoodsID;
        }

        public void setGoodsID(String goodsID) {
            GoodsID = goodsID;
        }
	}
}
