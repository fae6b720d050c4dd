/*
 * A checked exception that carries only the message given to its constructor.
 */
package com.quanedex.transfer.exception;

/**
 * 自定义应用实例异常处理类
 *
 */
public class AppException extends Exception {
	
	private static final long serialVersionUID = 3854772125385537971L;

	public AppException(String format){
		super(format);
	}
	
}
