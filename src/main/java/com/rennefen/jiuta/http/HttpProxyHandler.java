/*
 * Wraps an HttpInterface implementation in a dynamic proxy that logs the request entity before
 * each call and any returned entity after it, forwarding every call to the target stored by
 * getProxy.
 */
package com.rennefen.jiuta.http;

import com.rennefen.jiuta.requestutil.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 这个类是封装的网络访问日志类
 */
class HttpProxyHandler implements InvocationHandler {
    /**
     * Target that receives forwarded calls; each getProxy call replaces it, so one handler serves
     * one target at a time.
     */
    private Object obj;

    /**
     * 返回一个代理对象
     */
    HttpInterface getProxy(Object o) {
        // The cast holds only if o's class directly lists HttpInterface among its interfaces.
        this.obj = o;
        return (HttpInterface) Proxy.newProxyInstance(o.getClass().getClassLoader(), o.getClass()
                .getInterfaces(), this);
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        Object result;
        //开始执行
        doBefore(objects);
        //开始调用方法
        result = method.invoke(obj, objects);
        //调用方法返回
        if (result != null) {
            //回调结果
            doAfter((HttpEntity) result);

        }
        return result;
    }

    private void doBefore(Object[] objects) {
        // Logs just the first HttpEntity argument, such as the entity in doPostAsync(entity,
        // callback).
        for (Object object : objects) {
            if (object instanceof HttpEntity) {
                HttpEntity httpEntity = (HttpEntity) object;
                LogUtil.d("HttpProxy", httpEntity.toString());
                break;
            }
        }
    }

    private void doAfter(HttpEntity result) {

    LogUtil.d("HttpProxy", result.toString());
}

}
