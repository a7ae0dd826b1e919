/*
 * The button kinds, each giving the base icon name that CButton loads. CButton also loads the same
 * name with "Over" appended for its hover image, so each kind needs both icons to show its
 * artwork.
 */
package com.xj.anylogic.components.cbutton;

public enum CButtonTypeEnum {
	add {
		@Override
		public String getImageName() {
			return "AddItem";
		}
	}, add2 {
		@Override
		public String getImageName() {
			return "AddItem2";
		}
	}, remove {
		@Override
		public String getImageName() {
			return "RemoveItem2";
		}
	}, left {
		@Override
		public String getImageName() {
			return "Left";
		}
	}, right {
		@Override
		public String getImageName() {
			return "Right";
		}
	}, up {
		@Override
		public String getImageName() {
			return "UpItem2";
		}
	}, down {
		@Override
		public String getImageName() {
			return "DownItem2";
		}
	}, sort {
		@Override
		public String getImageName() {
			return "Sort";
		}
	}, paste {

		@Override
		public String getImageName() {
			return "Paste";
		}

	};

	public abstract String getImageName();
}
