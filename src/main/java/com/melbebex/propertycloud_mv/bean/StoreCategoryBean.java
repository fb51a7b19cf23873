/*
 * Models a two-level store category tree: a parent type with an ID and a name, and a list of
 * ChildStoreType entries, each holding its own parent ID and a selection flag. ChildStoreType is a
 * non-static inner class, so each child must be created through a StoreCategoryBean instance.
 */
package com.melbebex.propertycloud_mv.bean;

import java.util.List;

// 商家分类 bean
public class StoreCategoryBean {
	private String ID;
	private String TypeName;
	/**
	 * Null until set; the setter keeps the given list reference rather than a copy.
	 */
	private List<ChildStoreType> ChildStoreType;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public List<ChildStoreType> getChildStoreType() {
		return ChildStoreType;
	}

	public void setChildStoreType(List<ChildStoreType> childStoreType) {
		ChildStoreType = childStoreType;
	}

	public class ChildStoreType {
		private String ID;
		private String TypeName;
		/**
		 * ParentTypeID is stored on its own, so it can differ from the ID of the bean whose list
		 * holds this child; nothing here keeps the two in step.
		 */
		private String ParentTypeID;
		private String YXDID;
		/**
		 * The field is named isSelect, and its accessors are isSelect and setSelect; it is false
		 * until setSelect(true) is called.
		 */
		private boolean isSelect;
		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getTypeName() {
			return TypeName;
		}

		public void setTypeName(String typeName) {
			TypeName = typeName;
		}

		public String getParentTypeID() {
			return ParentTypeID;
		}

		public void setParentTypeID(String parentTypeID) {
			ParentTypeID = parentTypeID;
		}

		public String getYXDID() {
			return YXDID;
		}

		public void setYXDID(String yXDID) {
			YXDID = yXDID;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

	}
}
