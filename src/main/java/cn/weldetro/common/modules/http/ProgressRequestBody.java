package cn.weldetro.common.modules.http;

import c.aa;
import c.u;

import d.m;
import d.r;

import java.io.IOException;

public class ProgressRequestBody extends aa {


    public interface ProgressListener{
        void onProgress(long current,long total);
    }

    protected ProgressSink countingSink;
    protected aa delegate;
    protected ProgressListener listener;

    /**
     * listener must be non-null before a body is written, because every chunk written calls it.
     */
    public ProgressRequestBody(aa delegate, ProgressListener listener){
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public u a() {
        return delegate.a();
    }

    @Override
    public long b() {
        // Returns -1 when the delegate throws, so listeners can receive a total of -1.
        long contentLength = -1L;
        try {
            contentLength = delegate.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void a(d.d_2 sink) throws IOException {
        // A new counting sink is made on each call, so the byte count restarts at zero each time
        // the body is written.
        countingSink = new ProgressSink(sink);
         d.d_2 bufferedSink = m.a(countingSink);

        // The delegate writes through countingSink, so each chunk it passes down is counted.
        delegate.a(bufferedSink);
        bufferedSink.flush();

    }

    protected final class ProgressSink extends d.h {

        private long bytesWritten = 0;

        public ProgressSink(r delegate) {
            super(delegate);
        }

        @Override
        public void a_(d.c_2 source, long byteCount) throws IOException {
            super.a_(source, byteCount);
            // bytesWritten is cumulative. The listener gets it first and the total from b()
            // second; for example, 4096 of 10000.
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten,ProgressRequestBody.this.b());
        }
    }

}
