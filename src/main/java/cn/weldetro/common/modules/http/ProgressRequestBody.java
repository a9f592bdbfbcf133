/*
 * Wraps an OkHttp request body so that writing it reports upload progress. writeTo routes the
 * delegate's output through a buffer into a counting sink, and each chunk that reaches the real
 * sink adds to a running total. That total goes to the listener together with contentLength.
 */
package cn.weldetro.common.modules.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {


    public interface ProgressListener{
        void onProgress(long current,long total);
    }

    protected ProgressSink countingSink;
    protected RequestBody delegate;
    protected ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener){
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // If the delegate's contentLength throws, -1 is returned to stand for an unknown length.
        long contentLength = -1L;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        // A fresh sink on each writeTo restarts the count at zero if the body is written again.
        countingSink = new ProgressSink(sink);
         okio.BufferedSink bufferedSink = Okio.buffer(countingSink);

        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through ProgressSink, so the final callback
        // reaches the full length.
        bufferedSink.flush();

    }

    protected final class ProgressSink extends okio.ForwardingSink {

        private long bytesWritten = 0;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(okio.Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // bytesWritten is cumulative. The listener gets it first and the total from contentLength()
            // second; for example, 4096 of 10000.
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten,ProgressRequestBody.this.contentLength());
        }
    }

}
