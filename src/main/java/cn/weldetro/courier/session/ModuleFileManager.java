/*
 * Builds file paths grouped by module, using external storage when it is mounted and the app's
 * internal files directory when it is not. getFile and getFilePath make the same storage check and
 * then call a storage-specific helper. That helper appends a fixed package-named folder and a
 * module folder, and creates any missing directories. getFileNameFromUrl is a separate helper that
 * has no link to the path logic.
 */
package cn.weldetro.courier.session;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 模块文件资源管理类
 */
public class ModuleFileManager {
	
	/**
	 * 获取文件对象
	 */
	public File getFile(Context context,ModuleType module, String fileName){
		// The storage state is read on every call, so two calls can return paths on different
		// storage if a card is mounted or removed in between.
		String filePath;
		if (isExternalStorageMounted()){
			filePath = getExternalFilePath(module, fileName);
		} else {
			filePath = getInternalFilePath(context, module, fileName);
		}
		File file = new File(filePath);
		return file;
	}
	
	/**
	 * 获取本地文件路径
	 */
	public String getFilePath(Context context,ModuleType module, String fileName){
		String filePath;
		if (isExternalStorageMounted()){
			filePath = getExternalFilePath(module, fileName);
		} else {
			filePath = getInternalFilePath(context, module, fileName);
		}
		return filePath;
	}
	
	/**
	 * 判断存储卡是否已挂载
	 */
	private boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取内部文件存储位置
	 */
	private String getInternalFilePath(Context context,ModuleType module, String fileName){
		String dirPath = context.getFilesDir().getAbsolutePath() + "/" + "cn.weldetro.courier" + "/" + getModuleFolderName(module) + "/" ;
		File dir = new File(dirPath);
		if(!dir.exists()){
			// Missing parent directories are created as a side effect of asking for a path, so
			// callers only need to create the file itself.
			dir.mkdirs();
		}
		return dirPath + fileName;
	}
	
	/**
	 * 获取外部文件存储位置
	 */
	private String getExternalFilePath(ModuleType module, String fileName){
		String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + "cn.weldetro.courier" + "/" + getModuleFolderName(module) + "/" ;
		File dir = new File(dirPath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dirPath + fileName;
	}
	
	/**
	 * 获取模块所在文件夹
	 */
	private String getModuleFolderName(ModuleType module){
		// The folder name is the enum constant's name; for example Activity becomes .Activity
		// while Order stays Order. Only the four constants checked below get the dot prefix.
		String floderName = "" + module;
		if(module.equals(ModuleType.Activity) 
				|| module.equals(ModuleType.CourierInfo)
				|| module.equals(ModuleType.DeliverInfo)
				|| module.equals(ModuleType.MyProfile)){
			floderName = "." + floderName;
		}
		return floderName;
	}
	
	/**
	 * 根据Url截取文件名
	 */
	public String getFileNameFromUrl(String url) {
		String fileName = "";
		if (url != null && !"".equals(url.trim())) {
			// Takes the text after the last slash: a/b/c.png gives c.png, a string without a slash
			// gives the whole string, and a trailing slash gives an empty name.
			fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		return fileName;
	}
	public enum ModuleType{
		Activity,
		CourierInfo,
		DeliverInfo,
		MyProfile,
		Order,
		Buy,
		expresses,  //快递码
		tmpvoice, //语音
		Privilege,        //特权
		update,
		hotfix,
	}
}
