/*
 * Keeps a single long sequence number in a file as 8 bytes at offset 0, and guards it with an
 * exclusive lock on the same channel. Callers take lock(), then call read() and write(), then pass
 * the returned lock to unLock(). close() releases the file, and getNewChannel() closes and reopens
 * it. Failures are logged and turned into null, 0 or -1 results rather than thrown.
 */
package com.ctrip.ubt.mobile.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/** 
 * 序列号管理 
 */
public class MsgSequenceNumFile {
    /**
     * Null when opening failed or after close(); lock() then returns null, and read() and write()
     * fall into their catch blocks.
     */
    private FileChannel channel = null;
    private RandomAccessFile raf = null;
    private File lockFile = null;
    
    public MsgSequenceNumFile(String seqNumFileName) {
        try {
            lockFile = new File(seqNumFileName);

            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }
            else {
                // A directory at the path is deleted and replaced by an empty regular file so that
                // RandomAccessFile can open it.
                if (lockFile.isDirectory()) {
                    lockFile.delete();
                    lockFile.createNewFile();
                }
            }

            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
        }
        catch (IOException e) {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
    }
    
    public FileLock lock() {
        FileLock flock = null;
        try{
            if (channel != null) {
                // Blocks until an exclusive lock on the whole file is granted; a null result means
                // no lock was taken.
                flock = channel.lock();
            }
        }
        catch(Exception e){
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
        return flock;
    }
    
    public void unLock(FileLock flock) {
        // A null lock, as lock() returns on failure, is ignored, so lock() and unLock() can be
        // paired without a check.
        if (flock != null) {
            try{
                flock.release();
            }
            catch(IOException e){
                LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
            }
        }
    }
    
    public int write(long seqNum) {
        int len = 0;
        
        // Eight bytes hold the long in big-endian order, the ByteBuffer default.
        ByteBuffer buff = ByteBuffer.allocate(8);
        ((Buffer) buff).clear();
        buff.putLong(seqNum);
        
        try {
            // Writing at position 0 overwrites the previous value in place rather than appending.
            channel.position(0);
            ((Buffer) buff).flip();
            len = channel.write(buff);
            
            // Forces the content, without metadata, to the storage device before returning, so the
            // new number is stored before the caller unlocks.
            channel.force(false);
            
            LogCatUtil.i("UBTMobileAgent", "write seqNum:"+seqNum + " size: " + len);
        }
        catch(Throwable e) {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
        // The number of bytes written, normally 8, or 0 after a failure.
        return len;
    }
    
    public long read() {
        long ret = 0;
        ByteBuffer buff = ByteBuffer.allocate(8);
        ((Buffer) buff).clear();
        
        try {
            channel.position(0);
            int len = channel.read(buff);
            
            // A new or shorter file yields fewer than 8 bytes, so the number reads as 0; only an
            // exception gives -1.
            if (len == 8) {
                ((Buffer) buff).flip();
                ret = buff.getLong();
            }
        }
        catch(Throwable e) {
            ret = -1;
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
        
        return ret;
    }
    
    public void getNewChannel() {
        // Closing first releases the old descriptor, and any lock taken on the old channel becomes
        // invalid.
        close();

        try {
            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
        }
        catch(Throwable e) {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
    }
    
    public void close() {
        if(channel != null) {
            try {
                channel.close();
            }
            catch(IOException e) {
                LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
            }
            // Fields are nulled even when closing fails, so a second close() does nothing, and
            // reads and writes fail until getNewChannel() runs.
            channel = null;
        }
        
        if(raf != null) {
            try {
                raf.close();
            }
            catch(IOException e) {
                LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
            }
            raf = null;
        }
    }
}
