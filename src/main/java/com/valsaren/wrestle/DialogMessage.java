package com.valsaren.wrestle;

/**
 * 通用对话框信息
 */
public class DialogMessage {

	/** 标题 */
	public String title;

	/** 信息 */
	public String message;
}
