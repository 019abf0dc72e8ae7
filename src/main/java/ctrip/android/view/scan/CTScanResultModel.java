/*
 * Base data shared by ID card and passport results: card type, paths of saved scan images, raw
 * result text, an id and a source tag. It is Serializable, so a result can be passed as a whole.
 * Its one piece of logic picks a saved image by file-name suffix and returns it as a heavily
 * compressed Base64 JPEG.
 */
package ctrip.android.view.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ctrip.foundation.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CTScanResultModel implements Serializable {
	public static final String LOCAL_IMAGE_NAME_ORIGINAL = "original.jpg";//原始扫描图片
	public static final String LOCAL_IMAGE_NAME_SCAN_AREA = "scan_area.jpg";  //边缘扫描后小图
	public static final String LOCAL_FOLDER = "CardScan"; 
			
	private CTScanParamsModel.CTScanCardType cardType; // 证件类型 1：passport, 0:ID
	private ArrayList<String> bmpPathList;
	private String scanResultStr;
	private String uuid;
	private String scanSource;

	public void setBmpPathList(ArrayList<String> bmpPathList){
		this.bmpPathList=bmpPathList;
	}
	public void setScanResultStr(String scanResultStr){
		this.scanResultStr=scanResultStr;
	}
	public ArrayList<String> getBmpPathList(){
		return bmpPathList;
	}
	public String getScanResultStr(){
		return scanResultStr;
	}

	public CTScanParamsModel.CTScanCardType getCardType() {
		return cardType;
	}

	public void setCardType(CTScanParamsModel.CTScanCardType cardType) {
		this.cardType = cardType;
	}

	public void setUuid(String uuid){
		this.uuid=uuid;
	}

	public String getUuid(){
		return uuid;
	}

	public String getScanSource() {
		return scanSource;
	}

	public void setScanSource(String source) {
		this.scanSource = source;
	}

	/**
	 * Takes the first path in bmpPathList that ends with endName, such as
	 * LOCAL_IMAGE_NAME_SCAN_AREA. Returns an empty string when the list is null or empty, when no
	 * path matches, or when the matched file cannot be decoded.
	 */
	public String getBase64FromPath(String endName){
		Bitmap mBitmap=null;
		String base64Image="";
		if(bmpPathList!=null && bmpPathList.size()>0){
			for(String path:bmpPathList){
				if(path.endsWith(endName)){
					mBitmap = BitmapFactory.decodeFile(path);
					break;
				}
			}
			if (mBitmap == null) {
				return base64Image;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encodes at JPEG quality 10, then decodes those bytes again. This way the Base64
			// string is built from the low-quality bitmap, which keeps the payload small.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
			byte[] bytes = baos.toByteArray();

			mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if(mBitmap!=null){
				base64Image = BitmapUtil.bitmapToBase64(mBitmap);
			}
			mBitmap.recycle();
		}
		return base64Image;
	}
}
