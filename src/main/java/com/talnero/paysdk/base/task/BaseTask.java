/*
 * Base for an asynchronous task that sends one request, then hands the parsed response to a
 * Context that it holds weakly. doWork fetches the response and stores it in a field. onComplete
 * later reads that field, calls the onResponse hook, and then calls either onSuccess or onFailure.
 * Each step first checks that the context is still alive; if it is not, the step logs the
 * context's class name and stops.
 */
package com.talnero.paysdk.base.task;

import android.app.Activity;
import android.content.Context;

import com.talnero.common.log.Logger;
import com.talnero.task.TaskHelper;
import com.talnero.paysdk.base.http.RestClientFacade;
import com.talnero.paysdk.base.http.RestException;
import com.talnero.paysdk.base.request.BaseRequest;
import com.talnero.paysdk.base.request.BaseResponse;
import com.talnero.paysdk.base.request.HttpResponse;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public abstract class BaseTask extends TaskHelper.Task{
    private BaseRequest request;
    /**
     * Held weakly so a pending task does not keep a finished Activity or other context from being
     * collected. Each use reads it again.
     */
    private WeakReference<Context> contextRef;
    /**
     * Captured at construction so the log can still name the context after it has been collected.
     */
    private String contextName;
    /**
     * Written by doWork and read by onComplete. It stays null if doWork returned early or threw.
     */
    private BaseResponse response;

    public BaseTask(Context context, BaseRequest request){
        contextRef = new WeakReference<>(context);
        contextName = context.getClass().getName();
        this.request = request;
    }

    /**
     * An Activity counts as gone once it is finishing, even while still referenced. Any other
     * context counts as gone only once it is collected.
     */
    private boolean isContextAlive(){
        Context context = contextRef.get();
        if(context instanceof Activity){
            return !((Activity) context).isFinishing();
        }
        return !(context == null);
    }

    /**
     * Sends the stored request and parses the body with the request's own parser. Network and
     * parse exceptions propagate out through doWork. Subclasses may override this to fetch
     * differently.
     */
    protected BaseResponse fetchResponse(Context context) throws RestException, JSONException{
        HttpResponse httpResponse = RestClientFacade.send(request);
        return  request.parseResponse(httpResponse.getData());
    }

    @Override
    public void doWork() throws RestException, JSONException {
        if(!isContextAlive()){
            logMissingContext();
            return ;
        }
        response = fetchResponse(contextRef.get());
    }

    protected abstract void onSuccess(Context context, BaseResponse response);

    @Override
    public void onComplete(Exception e){
        if(!isContextAlive()){
            logMissingContext();
            return ;
        }
        // onResponse runs for every outcome while the context is alive, before the success or
        // failure branch.
        onResponse(e, contextRef.get(), response);
        // biz code "0000" marks a successful response
        if(null != e || response == null ||
                response.getBizCode() == null ||
                !response.getBizCode().equals("0000")){
            onFailure(e, contextRef.get(), response);
        }else {
            onSuccess(contextRef.get(), response);
        }
    }

    protected abstract boolean onFailure(Exception e, Context context, BaseResponse response);

    protected void onResponse(Exception e, Context context, BaseResponse response){}

    protected void logMissingContext() {
        Logger.debug("task.basedContext", "context unavailable: " + contextName);
    }
}
