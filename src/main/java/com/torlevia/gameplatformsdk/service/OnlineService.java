/*
 * Counts play time in one-minute ticks on a worker thread and calls a TimeOverListener once the
 * count reaches the expireTime read from the binding intent. A client binds, calls service() on
 * the returned OnlineBinder to reach this instance, sets the listener and then calls start().
 * stop() only clears the running flag, so the loop ends at its next check. playTime is reset only
 * in onCreate, so stopping and starting again resumes the count.
 */
package com.torlevia.gameplatformsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torlevia.gameplatformsdk.utils.LogUtil;

public class OnlineService extends Service{

    /**
     * Volatile so the worker thread sees a stop() made from another thread.
     */
    private volatile boolean isRunning = false;
    private int playTime;
    private int expireTime;
    public static final int INTERVAL =  60 * 1000;
    private Thread timeThread;
    private TimeOverListener listener;

    public long getPlayTime() {
        return playTime;
    }

    public void setOverListener(TimeOverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("OnlineService onCreate..");
        init();
    }

    private void init() {
        playTime = 0;
        isRunning = false;
        timeThread = new Thread(runnable);
    }

    public void start(){
        if (isRunning)
            return;
        // A Thread cannot be started twice, so each start makes a new one; the loop also exits
        // when timeThread no longer points at the thread running it.
        timeThread = new Thread(runnable);
        isRunning = true;
        timeThread.start();
    }

    public void stop(){
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra gives 0, so the first loop pass sees 0 >= 0 and calls over() at once.
        expireTime = intent.getIntExtra("expireTime", 0);
        LogUtil.d("OnlineService onBind...expireTime:" + expireTime);
        return new OnlineBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
        // Wakes the sleep; the exception is caught, and the loop re-checks isRunning, now false,
        // and ends.
        timeThread.interrupt();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (isRunning && timeThread == Thread.currentThread()){
                try {
                    if (playTime >= expireTime){
                        if (listener != null)
                            listener.over();
                        stop();
                        break;
                    }
                    LogUtil.d("playTime:" + playTime);
                    playTime += 1;
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public class OnlineBinder extends Binder {

        public OnlineService service() {
            return OnlineService.this;
        }

    }

    public interface TimeOverListener{
        public void over();
    }

}
