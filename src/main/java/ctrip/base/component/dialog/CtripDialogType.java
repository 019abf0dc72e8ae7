/*
 * Dialog kinds; CtripDialogManager maps each to its own V2 fragment subclass.
 */
package ctrip.base.component.dialog;

public enum CtripDialogType {

	SINGLE, EXCUTE, CUSTOMER, PROGRESS;

}
