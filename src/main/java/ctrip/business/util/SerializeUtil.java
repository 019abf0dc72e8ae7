/*
 * Writes one Serializable object graph to a file with Java serialization and reads it back,
 * reporting failure with false or null instead of throwing.
 */
package ctrip.business.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化/反序列化  工具
 */
public class SerializeUtil {



	/**
	 * Overwrites fileName and returns true only if writing and flushing succeed; any exception is
	 * printed and becomes false, and the stream is closed either way.
	 */
	public static boolean serialize(Serializable obj,String fileName){
		boolean result =false;
		ObjectOutput output = null;
		try {
			output =new ObjectOutputStream( new FileOutputStream(fileName) );
			output.writeObject(obj);
			output.flush();
			result = true;
		} catch(Exception ex) {
			ex.printStackTrace();
			result =false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	
	public static Serializable deSerialize(String fileName){
		Serializable result =null;
		ObjectInput input = null;
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(fileName);
			input =new ObjectInputStream( inputStream);
			result = (Serializable) input.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
			// 类结构已变化，删除无法读取的旧文件
			if(ex instanceof InvalidClassException) {
				File file = new File(fileName);
				file.delete();
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
}
