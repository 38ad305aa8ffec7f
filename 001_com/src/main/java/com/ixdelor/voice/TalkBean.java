/*
 * Pairs a payload with who said it: SAY_ME (1) or SAY_HE (2). Any int is accepted as type.
 */
package com.ixdelor.voice;

public class TalkBean<T> 
{
	
	public static final int SAY_ME = 1;
	
	public static final int SAY_HE = 2;
	
	private int type;
	
	private T bean;
	
	public TalkBean(int type,T bean)
	{
		this.type = type;
		this.bean = bean;
	}
	
	public T getBean()
	{
		return bean;
	}
	
	public int getType() 
	{
		return type;
	}
	
	public void setBean(T bean) 
	{
		this.bean = bean;
	}
	
	public void setType(int type) 
	{
		this.type = type;
	}
}
