package com.ctrip.jkcar.base.component.dialog;

/**
 * Kinds of dialog; each kind fixes its button count and callback interface.
 */
public enum CtripDialogType {
	SINGLE, // 一个按钮的对话框，点击了执行一个回调
	EXCUTE, // 两个按钮的对话框，点击了执行一个回调
	CUSTOMER, // 自定义对话框
	PROGRESS, // 进度对话框,无自带的按钮只有一个set进度的接口
}
