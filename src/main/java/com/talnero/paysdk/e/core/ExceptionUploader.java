/*
 * Sends stored crash reports to the server one at a time on a background thread, removing each
 * from ExceptionStore once its upload succeeds. uploadException only peeks at the store and starts
 * a worker when something is queued. The worker builds a UserAccessRequest from the head entry,
 * sends it, and waits for the listener to answer before moving on. Only the success and error
 * callbacks change the worker's state: success removes the entry and advances, while error stops
 * the run and leaves the remaining entries stored.
 */
package com.talnero.paysdk.e.core;

import android.content.Context;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.exception.CrashReport;
import com.talnero.paysdk.base.exception.ExceptionStore;
import com.talnero.paysdk.base.request.BaseRequestListener;
import com.talnero.paysdk.base.request.BaseResponse;
import com.talnero.paysdk.base.request.RequestListener.ErrorAction;
import com.talnero.paysdk.request.UserAccessRequest;

public class ExceptionUploader {
    public static void uploadException(final Context context)
    {
        // Only peeks at the head. The worker reads the head again itself, so the entry logged here
        // is not handed over to it.
        CrashReport crashreport = ExceptionStore.getInstance().getFirst();
        Logger.debug("SPExceptionUploadHelper", (new StringBuilder("uploadException entity=")).append(crashreport).toString());
        // No running worker is tracked here. PayManager.init is the caller, and its initialized
        // flag limits it to one call per PayManager instance.
        if(crashreport != null)
        {
            (new ExceptionUploadThread(context)).start();
        }
    }

    /**
     * Uploads stored exceptions one after another until the store is empty or an upload fails.
     */
    private static class ExceptionUploadThread extends Thread
    {

        /**
         * Handed to every request's send for the whole run.
         */
        private Context context;
        /**
         * The entry currently being uploaded. onSuccess replaces it with the next head, and null
         * ends the loop.
         */
        private volatile CrashReport entity;
        /**
         * True from just before send until the success or error callback answers.
         */
        private volatile boolean uploading;
        /**
         * Set by onError, or by onSuccess when the remove fails, so the loop stops even with
         * entries still stored.
         */
        private volatile boolean finished;

        public ExceptionUploadThread(Context context)
        {
            uploading = false;
            finished = false;
            this.context = context;
        }

        /**
         * Polls every 200 ms while a request is in flight. The listener callbacks clear uploading
         * and either advance entity or set finished; the fields are volatile, as the callbacks
         * write them on another thread.
         */
        public void run()
        {
            entity = ExceptionStore.getInstance().getFirst();
            Logger.debug("SPExceptionUploadHelper", "upload the exception begin");
            do
            {
                if(entity == null || finished)
                {
                    break;
                }
                if(uploading)
                {
                    // wait for the pending request to answer
                    try
                    {
                        Thread.sleep(200L);
                    }
                    catch(InterruptedException interruptedexception)
                    {
                        // An interrupt is only printed and the loop keeps polling, so interrupting
                        // the thread does not end the run.
                        interruptedexception.printStackTrace();
                    }
                } else
                {
                    UserAccessRequest useraccessrequest = new UserAccessRequest();
                    useraccessrequest.setDeviceInfo(entity.getDeviceInfo());
                    useraccessrequest.setExceptionInfo(entity.getExceptionInfo());
                    useraccessrequest.setLanguage(entity.getLanguage());
                    useraccessrequest.setMerchantId(entity.getMerchantId());
                    useraccessrequest.setUserInfo(entity.getUserInfo());
                    // Set before the listener is attached and the request sent. If a callback
                    // fired during send and this were set afterwards, the flag would stay true and
                    // the loop would sleep forever.
                    uploading = true;
                    useraccessrequest.setListener(new BaseRequestListener() {

                        @Override
                        public void onBackRequest(Exception exception, Context context1, BaseResponse baseresponse)
                        {
                        }

                        @Override
                        public void onDefaultError(Exception exception, Context context1, BaseResponse baseresponse)
                        {
                        }

                        @Override
                        public boolean onError(Exception exception, Context context1, BaseResponse baseresponse, ErrorAction erroraction)
                        {
                            String detail;
                            if(baseresponse != null)
                                detail = baseresponse.toString();
                            else if(exception != null)
                                detail = exception.getMessage();
                            else
                                detail = " e is null";
                            Logger.debug("SPExceptionUploadHelper", (new StringBuilder("onResponseFailure ")).append(detail).toString());
                            // An error ends the whole run, not just this entry. The entry stays in
                            // the store and is only retried when uploadException runs again.
                            uploading = false;
                            finished = true;
                            return false;
                        }

                        // onError follows a no-network or timeout too, and ends the run.
                        @Override
                        public void onNoNetwork(Exception exception, Context context1, BaseResponse baseresponse)
                        {
                        }

                        @Override
                        public void onSuccess(Context context1, BaseResponse baseresponse)
                        {
                            String detail;
                            if(baseresponse != null)
                                detail = baseresponse.toString();
                            else
                                detail = "result is null";
                            Logger.debug("SPExceptionUploadHelper", (new StringBuilder("onResponseSuccess ")).append(detail).toString());
                            // drop the uploaded entry and continue with the next one
                            if(entity != null && ExceptionStore.getInstance().remove(entity.getId()))
                            {
                                // Example: with entries A and B stored, removing A makes B the
                                // head, so the next loop pass sends B. Once B is removed, getFirst
                                // gives null and the loop exits.
                                entity = ExceptionStore.getInstance().getFirst();
                            } else
                            {
                                // A false result from remove stops the run rather than re-reading
                                // the head, which could still be the same entry.
                                finished = true;
                            }
                            // Cleared last, so the worker never sends the uploaded entry again.
                            uploading = false;
                        }

                        @Override
                        public void onTimeout(Exception exception, Context context1, BaseResponse baseresponse)
                        {
                        }

                    }
                    );
                    // Whether the answer arrives during send or later, the following passes see
                    // uploading still true and sleep until success or error clears it.
                    useraccessrequest.send(context);
                }
            } while(true);
            Logger.debug("SPExceptionUploadHelper", "upload the exception finish");
        }
    }
}
