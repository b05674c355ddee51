/*
 * Loads images from URLs into ImageViews off the main thread and keeps decoded GIF and bitmap
 * drawables in two in-memory LRU caches keyed by URL. One process-wide instance from client() owns
 * both caches and a set of running tasks. Each ImageAsyncTask tries, in order, the GIF cache, a
 * GIF download, the bitmap cache and a plain bitmap download. Back on the main thread it sets
 * whichever drawable it found, but only if the view's tag still equals the URL. cancel() asks
 * every tracked task to stop without interrupting it.
 */
package com.torlevia.gameplatformsdk.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifIOException;

public class ImageLoader {
    //第一级缓存
    private LruCache<String, BitmapDrawable> mMemoryCacheBitmap;
    //第一级缓存
    private LruCache<String, GifDrawable> mMemoryCacheGif;
    private Set<ImageAsyncTask> taskSet;
    /**
     * Static, and replaced by the application context on every client() call; tasks read its
     * Resources when wrapping downloaded bitmaps, so client() must run before any load.
     */
    private static Context mContext;

    private ImageLoader() {
        // Each cache is sized from one sixteenth of the VM heap limit, e.g. a 256 MB limit gives
        // 16 MB.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheMemory = maxMemory / 16;
        mMemoryCacheBitmap = new LruCache<String, BitmapDrawable>(cacheMemory) {
            //sizeOf函数:实现对缓存元素长度的计算
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Weighs each entry by its bitmap's byte count, so this cache's limit is in bytes.
                return value.getBitmap().getByteCount();
            }
        };
        mMemoryCacheGif = new LruCache<String, GifDrawable>(cacheMemory) {
            @Override
            protected int sizeOf(String key, GifDrawable value) {
                // Weighs each GIF by its frame buffer's byte count, so this limit is in bytes too.
                return value.getFrameByteCount();
            }
        };
        taskSet = new HashSet<>();
    }

    //单例
    public static ImageLoader client(Context context) {
        //获取applicationContext
        mContext = context.getApplicationContext();
        return SingleTonHolder.sInstance;
    }

    //向一级缓存中添加BitmapDrawable
    public void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
        // The first drawable stored for a key wins; a later one for the same URL is dropped rather
        // than replacing it.
        if (getBitmapFromMemoryCache(key) == null){
            mMemoryCacheBitmap.put(key, bitmap);
        }
    }

    //向一级缓存中添加GifDrawable
    public void addGifToMemoryCache(String key, GifDrawable drawable) {
        // The same first-wins rule as the bitmap cache.
        if (getGifDrawableFromMemoryCache(key) == null){
            mMemoryCacheGif.put(key, drawable);
        }
    }

    //在一级缓存中获取GifDrawable
    public GifDrawable getGifDrawableFromMemoryCache(String key){
        return mMemoryCacheGif.get(key);
    }

    //在一级缓存中获取BitmapDrawable
    public BitmapDrawable getBitmapFromMemoryCache(String key) {
        return mMemoryCacheBitmap.get(key);
    }

    /**
     * The caller must set the view's tag to this url beforehand, because onPostExecute compares
     * the two. The task is tracked so cancel() can reach it.
     */
    public void loadImageByAsyncTask(ImageView imageView, String url) {
        ImageAsyncTask task = new ImageAsyncTask(imageView, url);
        task.execute(url);
        taskSet.add(task);
    }

    public void cancel() {
        for (ImageAsyncTask task : taskSet) {
            if (task != null) {
                // Passing false lets a running download finish; a cancelled AsyncTask then gets
                // onCancelled instead of onPostExecute, so the view is left unchanged.
                task.cancel(false);
            }
        }
    }

    /**
     * Keeps its own result fields: doInBackground fills at most one of gifDrawable and
     * bitmapDrawable, and onPostExecute reads them on the main thread.
     */
    class ImageAsyncTask extends AsyncTask<String, Void, Void> {
        private ImageView imageView;
        private String url;
        private GifDrawable gifDrawable;
        private BitmapDrawable bitmapDrawable;

        public ImageAsyncTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
            gifDrawable = null;
            bitmapDrawable = null;
        }

        /**
         * Runs on a background thread and uses the url field, not the urls argument. GIF is tried
         * first, so any response that decodes as a GIF is kept as one.
         */
        @Override
        protected Void doInBackground(String... urls) {
            //先在一级缓存中查找gifDrawable
            gifDrawable = getGifDrawableFromMemoryCache(url);
            //找到直接返回
            if (gifDrawable != null) {
                return null;
            }
            //一级缓存查找不到
            //就去下载gif资源
            gifDrawable = downloadGif(url);
            //下载到后保存到一级缓存中
            if (gifDrawable != null){
                addGifToMemoryCache(url, gifDrawable);
                return null;
            }
            //先从一级缓存中获取，不行就去网上下载并存入缓存
            bitmapDrawable = getBitmapFromMemoryCache(url);
            if (bitmapDrawable != null) {
                return null;
            }
            //下载并添加至缓存
            Bitmap bitmap = downloadBitmap(url);
            // A failed or undecodable download leaves both fields null, so onPostExecute sets
            // nothing.
            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                addBitmapToMemoryCache(url, bitmapDrawable);
            }
            return null;
        }

        /**
         * Runs on the main thread. The tag comparison skips a view that has been bound to another
         * URL in the meantime, e.g. a recycled list row.
         */
        @Override
        protected void onPostExecute(Void results) {
            //gif图片
            if (imageView != null && imageView.getTag().equals(url)) {
                if (gifDrawable != null) {
                    LogUtil.d("设置gif图片...");
                    imageView.setImageDrawable(gifDrawable);
                } else if (bitmapDrawable != null) {
                    LogUtil.d("设置普通图片...");
                    imageView.setImageDrawable(bitmapDrawable);
                }
            }
            // Removes the finished task so the set holds only pending ones.
            taskSet.remove(this);
        }

        /**
         * Runs on the main thread in place of onPostExecute for a cancelled task, which leaves the
         * set the same way.
         */
        @Override
        protected void onCancelled() {
            taskSet.remove(this);
        }
    }

    /**
     * Uses a 5 s connect timeout and a 10 s read timeout and decodes the stream directly; any
     * exception is printed and gives null. A URL that is not a GIF is fetched twice, first by
     * downloadGif and then here.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        Bitmap bitmap = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Buffers the whole response in memory in 1024-byte reads, then lets GifDrawable decode the
     * bytes. A GifIOException, thrown for bytes that are not a decodable GIF, leads to null, and
     * the caller then falls back to a bitmap.
     */
    private GifDrawable downloadGif(String url){
        GifDrawable gifDrawable;
        HttpURLConnection urlConnection =null;
        InputStream is = null;
        try {
            //创建一个URL对象
            URL uri = new URL(url);
            //打开连接，获得HttpURLConnection
            urlConnection = (HttpURLConnection) uri.openConnection();
            // 设置连接超时
            urlConnection.setConnectTimeout(5000);
            // 设置读取超时
            urlConnection.setReadTimeout(10000);
            // 设置请求方法
            urlConnection.setRequestMethod("GET");
            // 设置是否可以读取数据
            urlConnection.setDoInput(true);
            //建立连接，通过输入流来获取相应的内容
            is= urlConnection.getInputStream();
            //用流将is内的图片数据读取到byte[]内保存
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b= new byte[1024];
            int len;
            while((len=is.read(b))!=-1){
                //将相应的内容读取到记录器内
                baos.write(b,0,len);
            }
            //获取下载下来的图片数据
            byte[] tmp = baos.toByteArray();
            gifDrawable = new GifDrawable(tmp);
            LogUtil.d("gif drawable tmp != null");
            return gifDrawable;
        }catch (GifIOException gifIOException) {
            gifIOException.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and disconnects on every path, including the successful return
            // inside try.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) urlConnection.disconnect(); // 关闭网络连接
        }
        LogUtil.d("gif drawable tmp == null");
        return null;
    }


    class TT extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    //基于静态内部类实现单例
    private static class SingleTonHolder {
        /**
         * Built on first access to the holder class, which the JVM initialises once and
         * thread-safely.
         */
        private static final ImageLoader sInstance = new ImageLoader();
    }
}
