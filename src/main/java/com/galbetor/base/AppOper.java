/*
 * Callback for custom views: OnAction passes an operation code and an arbitrary object.
 */
package com.galbetor.base;

//面向自定义视图（界面）操作接口
public interface AppOper {
	
	public void OnAction(int operation,Object obj);
	
}
