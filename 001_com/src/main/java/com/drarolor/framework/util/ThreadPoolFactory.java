/*
 * Holds one cached thread pool, created when the class loads, behind a static instance. Callers
 * run background work with execute and stop all of it with showdown.
 */
package com.drarolor.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 文件名: ThreadPoolFactory.java
 * 
 * 说明: 线程池工厂
 */
public class ThreadPoolFactory {
    
    private static ThreadPoolFactory ourInstance = new ThreadPoolFactory();
    
    private ExecutorService threadPool;
    
    private ThreadPoolFactory(){
        threadPool = Executors.newCachedThreadPool();
    }
    
    public static ThreadPoolFactory getInstance(){
        return ourInstance;
    }
    
    
    public void execute(Runnable runnable){
        threadPool.execute(runnable);
    }
    
    public void showdown(){
        // shutdownNow interrupts running tasks and returns the ones that never started, and those
        // are not run.
        for(Runnable runnable : threadPool.shutdownNow()){
            
        }
    }
}
