/*
 * Callback with one method that receives an untyped Object payload.
 */
package com.brinera.massagechaircomm.ui.commdialog;

public interface   ClickedInterface {
	public abstract void onClicked(Object data);
}
