/*
 * Shared integer request codes and a storage path, all compile-time constants.
 */
package com.cyvator.bluebook.utils;

/**
 * 
 * Description : 存放常量值类
 * 
 * 
 */
public class Constant {
	/**
	 * Must stay distinct from 100 so result callbacks can tell the two requests apart.
	 */
	public final static int REQUEST_CODE_CAMER = 101;// 自定义一个请求码

	// 拍照存放的文件
	public final static String FILE_PATH_CAMER = "/mnt/sdcard/camera/";

	// 用相册选择图片时的参数
	public final static int SELECT_PIC_BY_PICK_PHOTO = 100;// 用相册中取图片的请求码

}
