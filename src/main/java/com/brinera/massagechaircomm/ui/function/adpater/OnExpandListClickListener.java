/*
 * Declares three callbacks that pass list positions and the clicked item's data;
 * RefuseExpandableListAdapter calls onClickGroup and onClickChild.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

public interface OnExpandListClickListener {
	public void onClickChild(int groupPosition , int childPosition , Object data);
	public void onClickChildOther(int groupPosition , int childPosition , Object data);
	public void onClickGroup(int groupPosition , Object data);
}
