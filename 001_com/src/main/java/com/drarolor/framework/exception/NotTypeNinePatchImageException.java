package com.drarolor.framework.exception;

/**
 * 
* 类描述：图片不是.9格式时抛出
 */
public class NotTypeNinePatchImageException extends Exception{
}
