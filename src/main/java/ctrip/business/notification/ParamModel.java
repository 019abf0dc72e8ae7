/*
 * Carries the settings for one notification (type codes, texts, colours, image paths, actions, an
 * Intent and PendingIntent, version info and pid) across Android Parcel boundaries. writeToParcel
 * flattens the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly
 * that order. Adding, removing or reordering a field in one method without the same change in the
 * other shifts every later value.
 */
package ctrip.business.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ParamModel  implements Parcelable{
	/**
	 * Both type codes default to 0 when no value has been assigned.
	 */
	public int notifyType = 0 ; //通知类型   1 2 3 4
	public int businessType = 0 ; //业务类型  1 2 3 4
	public int notifyId = 0;
	public String title = "";  //默认
	public String subTitle = ""; //升级副标题
	public String content = "";  //默认
	public String titleColor = "";
	public String contentColor = "";
	public String buttonTitle = "";		//升级和产品文字
	public String proLargeIcon = "";	//产品 通知的左边的图标
	public String bigTitle = "";;	//产品 通知展开后的标题
	public String bigTitleColor = ""; //产品
	public String bigContent = "";;  //产品
	public String bigContentColor = ""; //产品
	public String imagePath = "";;  //升级和产品
	public String imagePath0 = "";;  // 产品
	public String imagePath1 = "";;  //产品
	public String text0 = "";; //产品
	public String text1 = "";;//产品
	public String action0 = "";;//产品和升级
	public String action1 = "";;//产品和升级
	public String action = "";;//产品和升级
	public String comAction = "";
	public String message = "";
	public String soundPath = "";
	public Intent intent = null; //默认
	public PendingIntent pendingIntent = null; //默认
	public String [] versionInfo = null;
	public String pid = "";
	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order differs from the declaration order (notifyId comes before notifyType and
		// businessType); the reader follows this write order, not the field list.
		dest.writeInt(notifyId);
		dest.writeInt(notifyType);
		dest.writeInt(businessType);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(titleColor);
		dest.writeString(contentColor);
		dest.writeString(subTitle);
		dest.writeString(buttonTitle);
		
		dest.writeString(proLargeIcon);
		dest.writeString(bigTitle);
		dest.writeString(bigContent);
		dest.writeString(bigContentColor);
		dest.writeString(bigTitleColor);
		
		dest.writeString(imagePath);
		dest.writeString(imagePath0);
		dest.writeString(imagePath1);
		dest.writeString(text0);
		dest.writeString(text1);
		dest.writeString(action);
		dest.writeString(action0);
		dest.writeString(action1);
		dest.writeString(comAction);
		dest.writeString(soundPath);
		dest.writeString(message);
		// The flags argument is the current millisecond time reduced modulo Integer.MAX_VALUE so
		// it fits in an int. A null intent or pendingIntent is written as a null marker and reads
		// back as null.
		dest.writeParcelable(intent, (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
		dest.writeParcelable(pendingIntent, (int) (System.currentTimeMillis()% Integer.MAX_VALUE));
		// A length of -1 marks a null array, so a null array and an empty one (length 0) stay
		// distinct after the round trip.
		if(versionInfo == null){
			dest.writeInt(-1);
		}else{
			dest.writeInt(versionInfo.length);
			// The explicit length lets the reader allocate an array of the right size before
			// readStringArray fills it.
			dest.writeStringArray(versionInfo);
		}
		dest.writeString(pid);
	}
	
	public static final Creator<ParamModel> CREATOR = new Creator<ParamModel>(){

		@Override
		public ParamModel createFromParcel(Parcel source) {
			// The thread's context class loader resolves the Intent and PendingIntent classes in
			// readParcelable.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			ParamModel paramModel = new ParamModel();
			paramModel.notifyId = source.readInt();
			paramModel.notifyType = source.readInt();	
			paramModel.businessType = source.readInt();	
			// A string field that was null when written reads back as null, not as the
			// empty-string default.
			paramModel.title  = source.readString();
			paramModel.content  = source.readString();
			paramModel.titleColor  = source.readString();
			paramModel.contentColor  = source.readString();
			paramModel.subTitle  = source.readString();
			paramModel.buttonTitle  = source.readString();
			
			paramModel.proLargeIcon  = source.readString();
			paramModel.bigTitle  = source.readString();
			paramModel.bigContent  = source.readString();
			paramModel.bigContentColor  = source.readString();
			paramModel.bigTitleColor  = source.readString();
			
			paramModel.imagePath  = source.readString();
			paramModel.imagePath0  = source.readString();
			paramModel.imagePath1  = source.readString();
			paramModel.text0  = source.readString();
			paramModel.text1  = source.readString();

			paramModel.action  = source.readString();
			paramModel.action0  = source.readString();
			paramModel.action1  = source.readString();
			paramModel.comAction  = source.readString();
			paramModel.soundPath  = source.readString();

			paramModel.message  = source.readString();
			paramModel.intent = source.readParcelable(loader);
			paramModel.pendingIntent = source.readParcelable(loader);
			int lenth = source.readInt();
			// When -1 is read, versionInfo keeps its null default.
			if(lenth != -1){
				paramModel.versionInfo = new String[lenth];
				source.readStringArray(paramModel.versionInfo);
			}
			// pid is written last, so it must also be read last.
			paramModel.pid = source.readString();
			return paramModel;
		}

		@Override
		public ParamModel[] newArray(int size) {
			return new ParamModel[size];
		}
		
	};
}
