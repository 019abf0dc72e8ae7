package com.ctrip.jkcar.start;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * Host part: Fresco keeps encoded images in native memory chunks of its native library
 * imagepipeline, which a JVM can't load; this keeps each chunk's bytes in Java, at addresses of its
 * own, so Fresco reads and copies them and decodes through Android's own decoder
 * (robolectric.properties names it).
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    private static final TreeMap<Long, byte[]> CHUNKS = new TreeMap<>();
    private static long next = 1 << 16;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        next += size + 16;
        CHUNKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        CHUNKS.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long to, long from, int count) {
        byte[] bytes = new byte[count];
        nativeCopyToByteArray(from, bytes, 0, count);
        nativeCopyFromByteArray(to, bytes, 0, count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }
}
