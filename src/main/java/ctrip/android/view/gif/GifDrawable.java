package ctrip.android.view.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

/**
 * An animated GIF as a Drawable. The stream is decoded as a GIF; anything else throws.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final Movie movie;
    private long startTime;
    private boolean running = true;
    private float speed = 1f;

    public GifDrawable(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("no gif stream");
        }
        if (stream.markSupported()) {
            stream.mark(6);
            byte[] head = new byte[6];
            int n = stream.read(head);
            stream.reset();
            String sig = n == 6 ? new String(head, "ISO-8859-1") : "";
            if (!sig.equals("GIF87a") && !sig.equals("GIF89a")) {
                throw new IOException("not a gif");
            }
        }
        movie = Movie.decodeStream(stream);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("gif decode failed");
        }
        startTime = SystemClock.uptimeMillis();
    }

    void setSpeed(float factor) {
        if (factor > 0) {
            speed = factor;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie.duration();
        if (duration > 0) {
            long now = SystemClock.uptimeMillis();
            movie.setTime((int) (((now - startTime) * speed) % duration));
        }
        float sx = getBounds().width() > 0 ? getBounds().width() / (float) movie.width() : 1f;
        float sy = getBounds().height() > 0 ? getBounds().height() / (float) movie.height() : 1f;
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(sx, sy);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (running && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
